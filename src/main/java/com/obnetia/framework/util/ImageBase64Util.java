/*
 * Decodes Base64 strings into a Bitmap, or into a nine-patch drawable built from separately
 * encoded image and chunk strings. toNinePatchDrawable calls decode for the image, so both methods
 * lock on the same class monitor. Missing inputs give null. Malformed Base64 makes Android's
 * decoder throw rather than return null.
 */
package com.obnetia.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Base64;

/**
 * base64工具类
 */
public class ImageBase64Util {
    /**
     * 解码成Bitmap
     *
     * @param base64 base64图片
     * @return Bitmap 图片Bitmap
     */
    public static synchronized Bitmap decode(String base64) {
        if (base64 == null) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException on malformed input instead of returning
        // null.
        byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);

        if (imageBytes == null) {
            return null;
        }
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    /**
     * 解码成Drawable, .9图片
     * @param context           context
     * @param base64Image       base64图片
     * @param base64NineChunk   .9图的chunk
     * @return Drawable         .9图片
     */
    public static synchronized NinePatchDrawable toNinePatchDrawable(Context context, String base64Image, String base64NineChunk) {
        // Any Throwable raised by the input checks also yields null.
        try {
            if (context == null) {
                return null;
            } else if (StringUtil.isEmpty(base64Image)) {
                return null;
            } else if (StringUtil.isEmpty(base64NineChunk)) {
                return null;
            }
        } catch (Throwable t) {
            return null;
        }

        // The image is decoded first. A null bitmap stops the method before the chunk is decoded.
        Bitmap bmp = ImageBase64Util.decode(base64Image);
        if (bmp == null) {
            return null;
        }
        byte[] chunk = Base64.decode(base64NineChunk, Base64.DEFAULT);
        if (chunk == null) {
            return null;
        }

        // The chunk bytes give the stretch and padding layout. The name argument is null.
        NinePatch np = new NinePatch(bmp, chunk, null);
        return new NinePatchDrawable(context.getResources(), np);
    }
}
