/*
 * Lays a full-size white hint text over this FrameLayout's content. The hint view is created on
 * the first show and reused afterwards, and hide only makes it gone.
 */
package com.dcsdk.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 状态布局：在内容之上显示加载中、空数据、错误等提示
 */
public final class StatusLayout extends FrameLayout {

    private TextView mStatusView;

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示提示文字，listener 不为空时点击提示重试
     */
    public void show(CharSequence hint, OnRetryListener listener) {
        if (mStatusView == null) {
            mStatusView = new TextView(getContext());
            mStatusView.setGravity(Gravity.CENTER);
            mStatusView.setBackgroundColor(Color.WHITE);
            // MATCH_PARENT in both directions plus a white background covers the content
            // completely.
            addView(mStatusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mStatusView.setText(hint);
        mStatusView.setOnClickListener(listener == null ? null : v -> listener.onRetry(this));
        // The overlay is clickable even without a listener, so it swallows taps instead of letting
        // them reach the content underneath.
        mStatusView.setClickable(true);
        mStatusView.setVisibility(VISIBLE);
        // Otherwise, children added after the overlay would draw above it.
        mStatusView.bringToFront();
    }

    public void hide() {
        if (mStatusView != null) {
            mStatusView.setVisibility(GONE);
        }
    }

    public interface OnRetryListener {
        void onRetry(StatusLayout layout);
    }
}
