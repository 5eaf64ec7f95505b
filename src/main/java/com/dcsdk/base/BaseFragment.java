/*
 * Fragment base, typed to its hosting activity A, that inflates a layout once and runs initView
 * and then initData on that first inflation. onAttach captures the activity, and onCreateView
 * either builds the root view or reuses it. onDestroy drops any Runnable still queued through post
 * or postDelayed on the main-thread handler. The argument getters read from the fragment's
 * arguments bundle.
 */
package com.dcsdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

/**
 * Fragment 基类：getLayoutId / initView / initData 模板
 */
public abstract class BaseFragment<A extends FragmentActivity> extends Fragment implements View.OnClickListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private A mActivity;
    private View mRootView;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Because of erasure the cast is unchecked, so a host of the wrong type shows up only
        // where getAttachActivity's result is used as A.
        mActivity = (A) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewPager 切走再切回时重建视图：沿用同一个根视图，initView / initData 只执行一次
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            initView();
            initData();
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so posted work never runs after
        // the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    public A getAttachActivity() {
        return mActivity;
    }

    public <V extends View> V findViewById(int id) {
        // Valid only after onCreateView has built the root view; before that, mRootView is null.
        return mRootView.findViewById(id);
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {}

    public int getInt(String name) {
        // Requires that arguments were set on the fragment; otherwise getArguments returns null.
        return getArguments().getInt(name);
    }

    public String getString(String name) {
        return getArguments().getString(name);
    }

    public Serializable getSerializable(String name) {
        return getArguments().getSerializable(name);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }
}
