/*
 * Keeps at most one loading dialog in a static field; showing a new one dismisses the previous one
 * first, and hide ignores its activity argument.
 */
package com.obnetia.framework.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 请求期间的加载框
 */
public class ProgressBarUtil {

    private static ProgressDialog sDialog;

    public static void showProgressBar(Activity activity) {
        hideProgressBar(activity);
        sDialog = ProgressDialog.show(activity, null, "加载中...", true, false);
    }

    public static void hideProgressBar(Activity activity) {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
