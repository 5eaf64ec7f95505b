/*
 * Declares image loading over xUtils. The bind overloads put a picture from a URL into an
 * ImageView, optionally with ImageOptions and a completion callback.
 */
package com.obnetia.framework.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

import java.io.File;

public interface ImageManager{

    void bind(final ImageView view, String url);

    void bind(final ImageView view, String url, final Callback.CommonCallback<Drawable> callback);

    void bind(final ImageView view, String url, final ImageOptions options);

    void bind(final ImageView view, String url, final ImageOptions options,final Callback.CommonCallback<Drawable> callback);

    /**
     * Loads a Drawable without a target view; the result arrives through the callback, and the
     * returned handle cancels the load.
     */
    Callback.Cancelable loadDrawable(String url, final ImageOptions options, final Callback.CommonCallback<Drawable> callback);

    /**
     * Delivers the image as a File through a CacheCallback instead of as a Drawable.
     */
    Callback.Cancelable loadFile(final String url, final ImageOptions options, final Callback.CacheCallback<File> callback);

    /**
     * Cache clearing is split across two calls, this one and clearMemCache.
     */
    void clearCacheFiles();

    void clearMemCache();

}
