/*
 * Wraps one private SharedPreferences file with typed put and get methods. All writes share a
 * single editor made in the constructor, and each put applies immediately, so later reads see the
 * value at once. Getters without a default return null for strings and sets, -1 for numbers and
 * false for booleans. get(context) opens the "Dc_prefs" file.
 */
package com.obnetia.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * 个人定义SharedPreferences
 *
 */
@SuppressWarnings("unused")
public class DcSpUtils {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public DcSpUtils(Context context, String fileName) {
        // The file is opened in private mode. The editor is kept and reused by every write method.
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }
    
    public void put(String key, String value) {
    	editor.putString(key, value).apply();
    }
    
    public String getString(String key) {
    	// null default, so a missing key reads as null.
    	return getString(key, null);
    }
    
    public String getString(String key, String defaultValue) {
    	return sp.getString(key, defaultValue);
    }
    
    public void put(String key, int value) {
    	editor.putInt(key, value).apply();
    }
    
    public int getInt(String key) {
    	// A stored -1 reads the same as a missing key; use contains to tell them apart.
    	return getInt(key, -1);
    }
    
    public int getInt(String key, int defaultValue) {
    	return sp.getInt(key, defaultValue);
    }
    
    public void put(String key, long value) {
    	editor.putLong(key, value).apply();
    }
    
    public long getLong(String key) {
    	return getLong(key, -1);
    }
    
    public long getLong(String key, long defaultValue) {
    	return sp.getLong(key, defaultValue);
    }
    
    public void put(String key, float value) {
    	editor.putFloat(key, value).apply();
    }
    
    public float getFloat(String key) {
    	return getFloat(key, -1);
    }
    
    public float getFloat(String key, float defaultValue) {
    	return sp.getFloat(key, defaultValue);
    }
    
    public void put(String key, boolean value) {
    	editor.putBoolean(key, value).apply();
    }
    
    public boolean getBoolean(String key) {
    	// A stored false and a missing key both read false.
    	return getBoolean(key, false);
    }
    
    public boolean getBoolean(String key, boolean defaultValue) {
    	return sp.getBoolean(key, defaultValue);
    }
    
    public void put(String key, Set<String> value) {
    	editor.putStringSet(key, value).apply();
    }
    
    public Set<String> getStringSet(String key) {
    	return getStringSet(key, null);
    }
    
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
    	return sp.getStringSet(key, defaultValue);
    }
    
    public Map<String, ?> getAll() {
    	return sp.getAll();
    }
    
    public void remove(String key) {
    	editor.remove(key).apply();
    }
    
    public boolean contains(String key) {
    	return sp.contains(key);
    }
    
    public void clear() {
    	// Removes every key in this file only.
    	editor.clear().apply();
    }

    public static DcSpUtils get(Context context, String spName) {
        // Builds a new wrapper on every call; nothing is cached here.
        return new DcSpUtils(context, spName);
    }
    
    private static final String Dc_PREFS = "Dc_prefs";

    public static DcSpUtils get(Context context) {
        return DcSpUtils.get(context, Dc_PREFS);
    }
}
