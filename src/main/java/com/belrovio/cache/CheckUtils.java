package com.belrovio.cache;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public class CheckUtils {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private CheckUtils() {
    }

    public static boolean containsChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    /**
     * A password is 6 to 16 characters long, both ends included.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }
}
