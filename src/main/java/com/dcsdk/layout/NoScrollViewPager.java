/*
 * Turns off swipe paging and makes setCurrentItem(int) jump to the page without animation.
 */
package com.dcsdk.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止手势滑动、切换时不带动画的 ViewPager
 */
public final class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves touches to the child pages, so a drag cannot start a page
        // change.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload is forced to skip the animation; setCurrentItem(int, boolean) still
        // follows its argument.
        super.setCurrentItem(item, false);
    }
}
