package com.obnetia.framework.util;

import android.content.Context;

/**
 * 按 "R.<type>.<name>" 形式的名字取资源 id
 */
public class ResourceHelper {

    public static int getResource(Context context, String name) {
        return getIdentifier(context, name);
    }

    public static int getIdentifier(Context context, String name) {
        String[] parts = name.trim().split("\\.");
        // For "R.drawable.icon" the parts are R, drawable, icon, giving getIdentifier("icon",
        // "drawable", package); fewer than three parts throws, and an unknown name gives 0.
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
