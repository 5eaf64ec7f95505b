/*
 * Accepts any 15 digits as they are. For 18 characters, the first 17 digits are multiplied by
 * their weights and summed, and sum % 11 picks the expected last character from CHECK_CODES; a
 * remainder of 2 expects 'X', matched in either case.
 */
package com.obnetia.framework.util;

/**
 * 身份证号校验: 15 位旧号, 或带校验位的 18 位号
 */
public class IDCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isIdCardNum(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
