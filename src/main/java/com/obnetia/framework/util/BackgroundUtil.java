package com.obnetia.framework.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class BackgroundUtil {

    /**
     * 创建一个圆角shape
     *
     * @param context     上下文
     * @param radius      圆角半径
     * @param fillColor   填充色
     * @param strokeColor 描边色
     */
    public static LayerDrawable createRoundRect(Context context, float radius[],
                                                int fillColor, int strokeColor) {
        // Defaults the stroke width to 1 dip.
        return createRoundRect(context, radius, 1, fillColor, strokeColor);
    }


    /**
     * 创建一个圆角shape
     *
     * @param context     上下文
     * @param radius      圆角半径
     * @param strokeWidth 描边宽度:单位dip
     * @param fillColor   填充色
     * @param strokeColor 描边色
     */
    public static LayerDrawable createRoundRect(Context context, float radius[], float strokeWidth, int fillColor, int strokeColor) {
        ShapeDrawable fillRoundRect = new ShapeDrawable(new RoundRectShape(
                radius, null, null));
        fillRoundRect.getPaint().setColor(fillColor);

        ShapeDrawable strokeRoundRect = new ShapeDrawable(new RoundRectShape(
                radius, null, null));
        strokeRoundRect.getPaint().setColor(strokeColor);

        // The result of ScreenUtils.dipToPx is used as pixel padding for the stroke layer.
        int strokeWidthPx = ScreenUtils.dipToPx(context, strokeWidth);
        // Padding insets the next layer, so the fill sits strokeWidthPx inside the stroke colour,
        // which shows as a border.
        strokeRoundRect.setPadding(strokeWidthPx, strokeWidthPx, strokeWidthPx, strokeWidthPx);


        // Order matters: the stroke is drawn first, underneath, and the fill is drawn over it.
        Drawable[] drawables = new Drawable[]{strokeRoundRect, fillRoundRect};

        return new LayerDrawable(drawables);
    }

    /**
     * A single fill colour with no border.
     */
    public static ShapeDrawable createRoundRect(Context context, float radius[], int color) {
        ShapeDrawable bgdRoundRect = new ShapeDrawable(new RoundRectShape(
                radius, null, null));
        bgdRoundRect.getPaint().setColor(color);
        return bgdRoundRect;
    }
}
