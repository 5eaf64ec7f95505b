/*
 * Null-or-empty check and lenient JSON parsing: text that is not a JSON object yields an empty
 * JSONObject instead of an exception.
 */
package com.obnetia.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 解析失败时返回空对象
     */
    public static JSONObject toJSON(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
