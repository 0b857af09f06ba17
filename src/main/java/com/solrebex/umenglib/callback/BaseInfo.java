package com.solrebex.umenglib.callback;

/**
 * The profile a social platform hands back after authorization.
 */
public class BaseInfo {
    public String accessToken;
    public String city;
    public String expiration;
    public String gender;
    public String iconUrl;
    public String name;
    public String province;
    public String refreshToken;
    public String uid;
}
