package com.belrovio.http;

/**
 * The envelope of every server answer: code 200 is success, 401 an expired login, any other code
 * a failure described by msg.
 */
public class BaseResponse<T> {
    public static final int CODE_OK = 200;
    public static final int CODE_LOGIN_EXPIRED = 401;

    public int code;
    public String msg;
    public T data;
}
