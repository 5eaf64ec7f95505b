/*
 * Whole-string match: 11 digits, the first 1 and the second 3 to 9.
 */
package com.obnetia.framework.util;

public class VerifyUtil {

    /**
     * 大陆 11 位手机号
     */
    public static boolean isPhone(String text) {
        return text.matches("1[3-9]\\d{9}");
    }
}
