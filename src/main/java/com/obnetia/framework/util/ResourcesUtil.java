/*
 * Looks up resource ids by name and type in the app's own package, so resources can be chosen by
 * string at run time. Each getter fixes the type; getIdentifier yields 0 for an unknown name.
 */
package com.obnetia.framework.util;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

/**
 * 按资源名取 id
 */
public class ResourcesUtil {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static ColorStateList getColorState(Context context, String name) {
        // With an unknown name the id is 0 and the lookup throws Resources.NotFoundException.
        return ContextCompat.getColorStateList(context, getId(context, name, "color"));
    }

    public static String getStringFromResource(Context context, String name) {
        // Same for strings: a name with no string resource throws instead of returning empty text.
        return context.getString(getId(context, name, "string"));
    }
}
