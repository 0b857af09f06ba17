package com.solrebex.stubserver;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Part of the stand-in of the app's server (StubServer): follow relations (UserApi). Follow and
 * unfollow answer the followed account's number of fans; the status is how the caller stands to
 * the account (State.followStatus). Fans and follows are pages of rows of an account and that status.
 */
class FollowEndpoints {
    private final State state;

    FollowEndpoints(State state) {
        this.state = state;
    }

    /** follow/add */
    Object follow(Call call) {
        Account account = state.account(call);
        if (account.id == call.user.id) {
            throw new Refusal(400, "不能关注自己");
        }
        state.related(state.follows, call.user.id).add(account.id);
        return state.userSeenBy(account, call.user).fans;
    }

    /** follow/cancel */
    Object unfollow(Call call) {
        Account account = state.account(call);
        state.related(state.follows, call.user.id).remove(account.id);
        return state.userSeenBy(account, call.user).fans;
    }

    /** follow/status */
    Object status(Call call) {
        return state.followStatus(call.user, state.account(call).id);
    }

    /** user/fans: a page of the accounts that follow the user, the newest account first. */
    Object fans(Call call) {
        int userId = state.account(call).id;
        return rows(call, state.follows.entrySet().stream().filter(e -> e.getValue().contains(userId))
                .map(Map.Entry::getKey).sorted(Comparator.reverseOrder()).collect(Collectors.toList()));
    }

    /** user/follows: a page of the accounts the user follows, the newest follow first. */
    Object follows(Call call) {
        return rows(call, state.newestFirst(state.follows, state.account(call).id));
    }

    /** The page of the accounts as the app's Fans rows under "data": each account and the caller's status towards it. */
    private Map<String, Object> rows(Call call, List<Integer> ids) {
        return Map.of("data", call.page(ids).stream().map(id -> {
            Account user = state.userSeenBy(state.accounts.get(id), call.user);
            return Map.of("user", user, "followStatus", user.followStatus);
        }).collect(Collectors.toList()));
    }
}
