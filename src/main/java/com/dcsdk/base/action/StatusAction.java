/*
 * Lets any screen that can supply a StatusLayout show loading, empty and error hints through
 * default methods. Only showError passes a retry listener; the others pass null, so tapping their
 * hint does nothing.
 */
package com.dcsdk.base.action;

import com.dcsdk.layout.StatusLayout;

/**
 * 状态布局意图
 */
public interface StatusAction {

    StatusLayout getStatusLayout();

    default void showLoading() {
        getStatusLayout().show("加载中…", null);
    }

    default void showComplete() {
        getStatusLayout().hide();
    }

    default void showEmpty() {
        getStatusLayout().show("暂无数据", null);
    }

    default void showEmptyGame() {
        getStatusLayout().show("暂无游戏", null);
    }

    default void showEmptyGift() {
        getStatusLayout().show("暂无礼包", null);
    }

    default void showEmptyPoint() {
        getStatusLayout().show("暂无积分记录", null);
    }

    default void showError(StatusLayout.OnRetryListener listener) {
        getStatusLayout().show("网络错误，点击重试", listener);
    }
}
