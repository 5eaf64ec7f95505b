/*
 * Converts dp to pixels with the display density, rounded to the nearest pixel: 3 dp at density
 * 1.5 gives 4.5 + 0.5, so 5 px.
 */
package com.obnetia.framework.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * dp 转 px
     */
    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
