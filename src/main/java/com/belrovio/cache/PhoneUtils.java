package com.belrovio.cache;

import java.util.regex.Pattern;

/**
 * Phone number checks.
 */
public class PhoneUtils {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    private PhoneUtils() {
    }

    /**
     * Whether text is a mainland China mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }
}
