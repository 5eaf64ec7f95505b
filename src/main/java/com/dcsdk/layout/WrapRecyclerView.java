/*
 * RecyclerView subclass that adds only the XML constructor and otherwise behaves exactly as
 * RecyclerView.
 */
package com.dcsdk.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表控件
 */
public final class WrapRecyclerView extends RecyclerView {

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
