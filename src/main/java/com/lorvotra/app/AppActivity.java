/*
 * Activity base that, on create, sets the layout from getLayoutId, applies the status bar config,
 * and then runs initView and initData in that order. It also offers intent-extra getters, a
 * main-thread Handler for posted work, and one wait dialog at a time; onDestroy cleans up both the
 * handler and the dialog.
 */
package com.lorvotra.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dcsdk.base.BaseDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvotra.ui.dialog.WaitDialog;

import java.io.Serializable;

/**
 * 项目中 Activity 的基类：getLayoutId / initView / initData 模板、沉浸式状态栏、等待对话框
 */
public abstract class AppActivity extends AppCompatActivity implements View.OnClickListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    protected void initActivity() {
        // Setting the content first means the layout's views already exist by the time initView
        // runs.
        setContentView(getLayoutId());
        createStatusBarConfig().init();
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 状态栏沉浸的配置，子类可在此基础上修改
     */
    protected ImmersionBar createStatusBarConfig() {
        // Subclasses can override this and chain more settings onto the builder; initActivity
        // calls init on whatever is returned.
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(true)
                .navigationBarColor(android.R.color.white)
                .autoDarkModeEnable(true, 0.2F);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {}

    public int getInt(String name) {
        // Returns 0 when the extra is absent, the same as a stored 0.
        return getIntent().getIntExtra(name, 0);
    }

    public String getString(String name) {
        return getIntent().getStringExtra(name);
    }

    public Serializable getSerializable(String name) {
        return getIntent().getSerializableExtra(name);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void showDialog() {
        showDialog("加载中…");
    }

    /**
     * 显示等待对话框，替换正在显示的那个
     */
    public void showDialog(String message) {
        // Dismisses any dialog still showing first so wait dialogs don't stack; the old reference
        // is then replaced.
        hideDialog();
        mDialog = new WaitDialog.Builder(this).setMessage(message).create();
        mDialog.show();
    }

    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            // The reference is kept after dismissing; the next showDialog builds a new dialog
            // anyway.
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued posts so none run after destroy, and dismisses the dialog, because a dialog
        // still showing on a destroyed activity leaks its window.
        mHandler.removeCallbacksAndMessages(null);
        hideDialog();
    }
}
