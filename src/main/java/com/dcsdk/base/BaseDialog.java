/*
 * Builds a title-less AppCompat dialog from a content view and window settings that a fluent
 * Builder collects. The Builder's self type B lets subclass builders keep chaining their own
 * setters after these ones. create makes a new dialog and applies the content's layout width and
 * height to the window, along with gravity, animation and dimming. show creates a dialog only if
 * none exists yet, while dismiss and isShowing act on the dialog made last.
 */
package com.dcsdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

/**
 * 对话框基类，由 {@link Builder} 构建
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
        // The no-title request has to come before any content is set; that holds because create
        // calls setContentView only after construction.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        /** 底部弹出动画 */
        public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;
        private int mAnimStyle = android.R.style.Animation_Dialog;
        private int mGravity = Gravity.CENTER;
        private boolean mCancelable = true;
        private boolean mDimEnabled = true;
        private float mDimAmount = 0.5f;

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(int id) {
            // 借一个父布局解析，保留布局里的宽高参数
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            return (B) this;
        }

        public B setAnimStyle(int id) {
            mAnimStyle = id;
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        public B setBackgroundDimEnabled(boolean enabled) {
            mDimEnabled = enabled;
            return (B) this;
        }

        public B setBackgroundDimAmount(float dimAmount) {
            mDimAmount = dimAmount;
            return (B) this;
        }

        public B setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
            return (B) this;
        }

        /**
         * 子类覆写以处理 {@link #setOnClickListener(View...)} 设置的点击
         */
        @Override
        public void onClick(View view) {}

        public BaseDialog create() {
            // Each call makes a fresh dialog and overwrites mDialog, so show, dismiss and
            // isShowing no longer reach a dialog made earlier.
            mDialog = new BaseDialog(mContext);
            // A content view must have been set first, because create reads its layout params
            // below.
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            // Touching outside cancels only when the dialog is cancelable at all.
            mDialog.setCanceledOnTouchOutside(mCancelable);
            Window window = mDialog.getWindow();
            // A transparent window background leaves the content view's own background as the
            // visible shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(mAnimStyle);
            window.setGravity(mGravity);
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            // A view set directly without layout params keeps the window's default size; a view
            // inflated through setContentView(int) carries its layout_width and layout_height
            // here.
            if (params != null) {
                window.setLayout(params.width, params.height);
            }
            if (mDimEnabled) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(mDimAmount);
            } else {
                // Clearing the flag explicitly turns off any dim the dialog window would otherwise
                // apply.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return mDialog;
        }

        public void show() {
            // Later show calls reuse the dialog that already exists, so setters called after it
            // was created no longer take effect.
            if (mDialog == null) {
                create();
            }
            mDialog.show();
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        public <V extends View> V findViewById(int id) {
            return mContentView.findViewById(id);
        }

        public Context getContext() {
            return mContext;
        }

        public Activity getActivity() {
            Context context = mContext;
            // Walks down the wrapper chain: a ContextThemeWrapper around an Activity yields that
            // Activity, and a chain that ends without reaching an Activity returns null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        public String getString(int id) {
            return mContext.getString(id);
        }

        public Drawable getDrawable(int id) {
            return ContextCompat.getDrawable(mContext, id);
        }

        public int getColor(int id) {
            return ContextCompat.getColor(mContext, id);
        }

        public <S> S getSystemService(Class<S> serviceClass) {
            return ContextCompat.getSystemService(mContext, serviceClass);
        }
    }
}
