package com.solrebex.stubserver;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Part of the stand-in of the app's server (StubServer): the account endpoints of UserApi. Phone
 * accounts log in with phone and password; SMS codes, kept per phone and purpose, are printed to
 * the log (no message leaves this machine) and each serves once.
 */
class AccountEndpoints {
    private static final Set<String> SMS_PURPOSES = Set.of("register_user", "find_password");
    private final State state;

    AccountEndpoints(State state) {
        this.state = state;
    }

    /** user/login: username is the phone number; answers user and a new token. */
    Object login(Call call) {
        Account account = state.byPhone(call.required("username"));
        if (account == null || !call.required("password").equals(account.password)) {
            throw new Refusal(400, "用户名或密码错误");
        }
        return loginAnswer(account);
    }

    /** user/thirdPartyLogin: the account of the platform's uid, made at its first login from name, gender and iconurl. */
    Object thirdPartyLogin(Call call) {
        String social = call.required("type") + ":" + call.required("uid");
        Account account = state.bySocial(social);
        if (account == null) {
            account = new Account();
            account.social = social;
            account.nickname = call.param("name");
            String gender = call.param("gender");
            account.sex = "男".equals(gender) ? "male" : "女".equals(gender) ? "female" : null;
            account.avatarUrl = call.param("iconurl");
            state.add(account);
        }
        return loginAnswer(account);
    }

    private Map<String, Object> loginAnswer(Account account) {
        return Map.of("user", state.userSeenBy(account, account), "token", state.login(account));
    }

    /** sms/send: a new code for phone and type (the purpose), replacing one not used yet. */
    Object sendSmsCode(Call call) {
        String phone = phone(call);
        String purpose = call.required("type");
        if (!SMS_PURPOSES.contains(purpose)) {
            throw new Refusal(400, "unknown type " + purpose);
        }
        boolean registered = state.byPhone(phone) != null;
        if (purpose.equals("register_user") && registered) {
            throw new Refusal(400, "该手机号已注册");
        }
        if (purpose.equals("find_password") && !registered) {
            throw new Refusal(400, "该手机号未注册");
        }
        String code = state.randomDigits(6);
        state.smsCodes.put(State.smsKey(phone, purpose), code);
        System.out.println("[stub server] SMS to " + phone + " (" + purpose + "): " + code);
        return StubServer.NOTHING;
    }

    /** user/register: a phone account, with the code sent for "register_user"; answers its id. */
    Object register(Call call) {
        String phone = phone(call);
        String password = password(call, "password");
        if (state.byPhone(phone) != null) {
            throw new Refusal(400, "该手机号已注册");
        }
        useSmsCode(call, phone, "register_user");
        Account account = new Account();
        account.phone = phone;
        account.password = password;
        account.nickname = "用户" + phone.substring(7);
        return Map.of("id", state.add(account).id);
    }

    /** user/resetPassword: a new password, with the code sent for "find_password"; answers the id. */
    Object resetPassword(Call call) {
        String phone = phone(call);
        String password = password(call, "password");
        Account account = state.byPhone(phone);
        if (account == null) {
            throw new Refusal(400, "该手机号未注册");
        }
        useSmsCode(call, phone, "find_password");
        account.password = password;
        return Map.of("id", account.id);
    }

    /** user/modifyPassword: answers 1 when the old password was right and the new one is set. */
    Object modifyPassword(Call call) {
        if (!Objects.equals(call.user.password, call.required("oldPassword"))) {
            throw new Refusal(400, "原密码错误");
        }
        call.user.password = password(call, "newPassword");
        return 1;
    }

    /** user/edit: only the fields sent change; avatar is the hash of an uploaded file. Answers the id. */
    Object edit(Call call) {
        String nickname = call.param("nickname");
        String sex = call.param("sex");
        String avatar = call.param("avatar");
        if ("".equals(nickname)) {
            throw new Refusal(400, "昵称不能为空");
        }
        if (sex != null && !sex.equals("male") && !sex.equals("female")) {
            throw new Refusal(400, "sex is male or female");
        }
        if (avatar != null && !state.files.containsKey(avatar)) {
            throw new Refusal(400, "头像文件不存在");
        }
        Account user = call.user;
        user.nickname = nickname != null ? nickname : user.nickname;
        user.sex = sex != null ? sex : user.sex;
        user.avatarUrl = avatar != null ? call.url("file/" + avatar) : user.avatarUrl;
        user.intro = call.param("intro") != null ? call.param("intro") : user.intro;
        return Map.of("id", user.id);
    }

    /** user/info */
    Object info(Call call) {
        return state.userSeenBy(state.account(call), call.user);
    }

    private static String phone(Call call) {
        String phone = call.required("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal(400, "手机号格式不正确");
        }
        return phone;
    }

    private static String password(Call call, String name) {
        String password = call.required(name);
        if (password.length() < 6 || password.length() > 16) {
            throw new Refusal(400, "密码长度应为6到16位");
        }
        return password;
    }

    /** Refuses a missing or wrong code; the right one is used up. */
    private void useSmsCode(Call call, String phone, String purpose) {
        String code = state.smsCodes.get(State.smsKey(phone, purpose));
        if (code == null) {
            throw new Refusal(400, "请先获取验证码");
        }
        if (!code.equals(call.param("verifyCode"))) {
            throw new Refusal(400, "验证码错误");
        }
        state.smsCodes.remove(State.smsKey(phone, purpose));
    }
}
