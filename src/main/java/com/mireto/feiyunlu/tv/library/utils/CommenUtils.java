/*
 * String and count helpers for display. fansCountTrans delegates to transWithOne, which
 * abbreviates counts of ten thousand and more in 万 units.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.text.TextUtils;

/**
 * String and number helpers.
 */
public class CommenUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits, while a leading sign or a
            // decimal point fails.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts of 10000 and more in 万 with one decimal: 12345 gives "1.2万", 999 gives "999".
     */
    public static String transWithOne(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Truncates rather than rounds: 12999 / 1000 is 12, giving 1 and 2, so "1.2万". 100000
        // gives "10.0万". Negative counts are below 10000 and come back as they are.
        return (count / 1000) / 10 + "." + (count / 1000) % 10 + "万";
    }

    /**
     * The fans count as shown in the profile header.
     */
    public static String fansCountTrans(int fans) {
        return transWithOne(fans);
    }
}
