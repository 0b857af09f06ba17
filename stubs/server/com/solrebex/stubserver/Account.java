package com.solrebex.stubserver;

/**
 * Part of the stand-in of the app's server (StubServer): a user. Answers carry the fields the app's
 * User model reads, the follow status and counts filled in a copy for each answer (State.userSeenBy);
 * the transient ones (phone, password, social sign-in) stay on the server, and
 * only the seed file sets them besides the handlers (State reads it with transient fields).
 */
public class Account extends Record {
    public int id;
    public String nickname;
    public String avatarUrl;
    /** "male" or "female". */
    public String sex;
    public String intro;
    public String followStatus;
    public int videoCount;
    public int fans;
    public int follow;
    /** The login name of a phone account. */
    public transient String phone;
    public transient String password;
    /** "platform:uid" of an account made by a social sign-in. */
    public transient String social;
}
