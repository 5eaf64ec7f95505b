/*
 * Text view that counts down once a second from 60 while disabled, then restores the text that
 * start saved.
 */
package com.dcsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 验证码倒计时按钮：倒计时期间不可点击，结束后恢复原文字
 */
public final class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECOND = 60;

    private CharSequence mRecordText;
    private int mCurrentSecond;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        mRecordText = getText();
        setEnabled(false);
        // run shows the value before decrementing, so the view reads 60秒 down to 1秒, and the 61st
        // run, about 60 seconds in, calls stop.
        mCurrentSecond = TOTAL_SECOND;
        post(this);
    }

    public void stop() {
        removeCallbacks(this);
        if (mRecordText != null) {
            setText(mRecordText);
        }
        setEnabled(true);
    }

    /**
     * 界面销毁时调用，停止计时
     */
    public void Destroy() {
        // Only cancels the pending tick; unlike stop, it leaves the text and the disabled state as
        // they are.
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (mCurrentSecond == 0) {
            stop();
            return;
        }
        setText(mCurrentSecond + "秒");
        mCurrentSecond--;
        postDelayed(this, 1000);
    }
}
