/*
 * Base for the app's fragments, typed by their host AppActivity; the dialog methods forward to the
 * activity returned by getAttachActivity.
 */
package com.lorvotra.app;

import com.dcsdk.base.BaseFragment;

/**
 * 项目中 Fragment 的基类
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A> {

    /**
     * 显示等待对话框
     */
    public void showDialog(String message) {
        getAttachActivity().showDialog(message);
    }

    public void hideDialog() {
        getAttachActivity().hideDialog();
    }
}
