/*
 * ViewPager subclass that adds only the XML constructor, so it pages exactly like ViewPager.
 */
package com.dcsdk.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 嵌套在可滚动布局中使用的 ViewPager
 */
public final class NestedViewPager extends ViewPager {

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
