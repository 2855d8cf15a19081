package com.mireto.feiyunlu.tv.library.utils;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class RegExpUtil {

    // 11 digits starting with 1
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    // the SMS verification code: 4 to 6 digits
    private static final Pattern CHECK_CODE = Pattern.compile("^\\d{4,6}$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isCheckCode(String code) {
        return code != null && CHECK_CODE.matcher(code.trim()).matches();
    }
}
