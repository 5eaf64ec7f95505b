/*
 * Short alias returning the lowercase hex MD5 of the text's UTF-8 bytes.
 */
package com.obnetia.framework.utils;

import com.obnetia.framework.util.MD5Util;

public class StringUtil {

    public static String MD5(String text) {
        return MD5Util.getMd5(text);
    }
}
