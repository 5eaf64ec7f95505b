/*
 * EditText with an eye icon in the end-side compound drawable slot; tapping the icon switches
 * between masked and plain text. The constructor loads both icons, shows the masked-state icon,
 * and installs the view as its own touch, focus and text listener through super. The public
 * setters for touch and focus listeners are overridden to only store the caller's listener, which
 * is called after the view's own handling. onTouch checks whether the touch x falls within the
 * icon's width at the end edge for the current layout direction. On ACTION_UP inside the icon it
 * swaps the icon and transformation method and moves the cursor to the end.
 */
package com.lorvotra.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obnetia.framework.util.ResourcesUtil;

public class PasswordEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    //Drawable
    private final Drawable mVisibleDrawable;

    /**
     * Shown while the text is plain; tapping it masks the text again.
     */
    private final Drawable mInvisibleDrawable;

    /**
     * Compared by identity in onTouch, so it must always be one of the two final drawables.
     */
    private Drawable mCurrentDrawable;

    /**
     * Caller's touch listener, consulted only for touches outside the icon.
     */
    private View.OnTouchListener mTouchListener;

    /**
     * Caller's focus listener, called after this view's own focus handling.
     */
    private OnFocusChangeListener mFocusChangeListener;


    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mVisibleDrawable = context.getResources().getDrawable(ResourcesUtil.getDrawableId(context,"dcsdk_see_pwd"));
        // setCompoundDrawablesRelative uses each drawable's own bounds, so they are set to
        // intrinsic size here.
        mVisibleDrawable.setBounds(0, 0, mVisibleDrawable.getIntrinsicWidth(), mVisibleDrawable.getIntrinsicHeight());
        mInvisibleDrawable = context.getResources().getDrawable(ResourcesUtil.getDrawableId(context,"dcsdk_nosee_pwd"));
        mInvisibleDrawable.setBounds(0, 0, mInvisibleDrawable.getIntrinsicWidth(), mInvisibleDrawable.getIntrinsicHeight());
        mCurrentDrawable = mVisibleDrawable;

        setDrawableVisible(false);
        // super is required because the overridden setters would only store this view as the
        // caller's listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        super.addTextChangedListener(this);
    }

    // 设置右侧Drawable
    private void setDrawableVisible(boolean visible) {

        // The visible argument is not read; the current icon is always placed in the end slot, and
        // the other three slots are kept.
        Drawable[] compoundDrawables = getCompoundDrawablesRelative();

        setCompoundDrawablesRelative(compoundDrawables[0], compoundDrawables[1]
                , mCurrentDrawable, compoundDrawables[3]);
    }

    // 刷新Drawable状态
    private void refreshDrawableStatus() {

        Drawable[] compoundDrawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(compoundDrawables[0], compoundDrawables[1]
                , mCurrentDrawable, compoundDrawables[3]);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {

        this.mFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {

        this.mTouchListener = onTouchListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus && getText() != null) {
            // Both branches leave the current icon in place; the caller's listener is then told of
            // the focus change.
            setDrawableVisible(getText().length() > 0);
        } else {
            setDrawableVisible(false);
        }

        if (mFocusChangeListener != null) {
            mFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        //touch坐标
        int x = (int) event.getX();

        boolean isInnerWidth = false;
        int layoutDirection = getLayoutDirection();
        if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            //触摸点在Drawable的整体Width以内
            isInnerWidth = (x > (getWidth() - mCurrentDrawable.getIntrinsicWidth() - this.getPaddingEnd()))
                    && (x < (getWidth() - this.getPaddingEnd()));
        } else if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            // In RTL the end edge is on the left, so the band is measured from getPaddingEnd()
            // toward the centre.
            isInnerWidth = (x > this.getPaddingEnd())
                    && (x < (this.getPaddingEnd() + mCurrentDrawable.getIntrinsicWidth()));
        }

        //Drawable可视
        if (mCurrentDrawable.isVisible() && isInnerWidth) {

            // Only ACTION_UP toggles, but DOWN and MOVE inside the icon are still consumed below,
            // so the caller's listener never sees taps on the icon.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                //当前分状态Drawable
                if (mCurrentDrawable == mVisibleDrawable) {
                    mCurrentDrawable = mInvisibleDrawable;
                    this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    refreshDrawableStatus();
                } else if (mCurrentDrawable == mInvisibleDrawable) {
                    mCurrentDrawable = mVisibleDrawable;
                    this.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    refreshDrawableStatus();
                }
                //光标定位尾部
                Editable text = getText();
                if (text != null) {
                    // Putting the cursor at the end keeps typing at the tail after the
                    // transformation method changes.
                    this.setSelection(text.toString().length());
                }
            }

            return true;
        }

        // Outside the icon, false lets EditText's normal touch handling run, unless the caller's
        // listener consumes the event.
        return (mTouchListener != null) && mTouchListener.onTouch(v, event);
    }

    /**
     * The text watcher callbacks do nothing; the icon is not tied to text changes.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
