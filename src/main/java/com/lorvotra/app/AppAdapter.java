/*
 * Project-level list adapter that inherits all data handling from com.dcsdk.base.AppAdapter
 * unchanged.
 */
package com.lorvotra.app;

import android.content.Context;

/**
 * 项目中带数据集的列表适配器
 */
public abstract class AppAdapter<T> extends com.dcsdk.base.AppAdapter<T> {

    public AppAdapter(Context context) {
        super(context);
    }
}
