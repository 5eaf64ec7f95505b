/*
 * Eager singleton that reads and writes single string values in a named preferences file. apply
 * updates the in-memory copy at once and writes the file in the background, so a following get
 * already sees the new value.
 */
package com.obnetia.framework.util;

import android.content.Context;

public class SharePreferencesHelper {

    private static final SharePreferencesHelper sInstance = new SharePreferencesHelper();

    public static SharePreferencesHelper getInstance() {
        return sInstance;
    }

    public String getCommonPreferences(Context context, int mode, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, mode).getString(key, defaultValue);
    }

    public void setCommonPreferences(Context context, int mode, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, mode).edit().putString(key, value).apply();
    }
}
