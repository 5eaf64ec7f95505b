/*
 * Logs errors under the OkHttp tag only while the debug flag, which starts false, is set.
 */
package com.obnetia.framework.httputil.utils;

import android.util.Log;

public class L
{
    private static boolean debug = false;

    public static void e(String msg)
    {
        if (debug)
        {
            Log.e("OkHttp", msg);
        }
    }

}
