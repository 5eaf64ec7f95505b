/*
 * Abstract fragment base that sets up an immersive status bar with ImmersionBar when its view is
 * created and again on every resume. The bar settings are built once by createStatusBarConfig and
 * cached, so subclasses adjust them by overriding isStatusBarDarkFont, createStatusBarConfig or
 * isStatusBarEnabled. Returning false from isStatusBarEnabled skips both init calls.
 */
package com.lorvotra.ui.mine.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;
import com.gyf.immersionbar.ImmersionBar;

public abstract class DcBarFragments<A extends AppActivity> extends AppFragment<A> {
    private ImmersionBar mImmersionBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化沉浸式
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 重新初始化状态栏
        if (isStatusBarEnabled()) {
            // Applying the same cached settings again on resume restores the bars each time the
            // fragment comes back to the foreground.
            getStatusBarConfig().init();
        }
    }


    // 状态栏 ----------------------------------------------------------------------

    /**
     * 获取状态栏沉浸的配置对象
     */

    protected ImmersionBar getStatusBarConfig() {
        // Built lazily on first use and then reused, so an override of createStatusBarConfig only
        // matters before that first call.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColor(android.R.color.white)
                .autoDarkModeEnable(true, 0.2F);
    }

    /**
     * 状态栏字体深色模式
     */
    protected boolean isStatusBarDarkFont() {
        // 返回true表示黑色字体 反之
        return true;
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }
}
