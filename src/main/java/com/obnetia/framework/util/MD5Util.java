/*
 * Hashes text with MD5 and renders the digest as lowercase hex, two digits per byte, so a result
 * always has 32 characters.
 */
package com.obnetia.framework.util;

import java.security.MessageDigest;

public class MD5Util {

    public static String getMd5(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown charset name ends up here as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String getMd5(String text) {
        return getMd5(text, "UTF-8");
    }

    public static String encode(String text) {
        return getMd5(text);
    }
}
