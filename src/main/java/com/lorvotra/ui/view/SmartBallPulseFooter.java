/*
 * Load-more footer that is the SmartRefreshLayout ball-pulse footer, adding only a context-only
 * constructor.
 */
package com.lorvotra.ui.view;

import android.content.Context;

import com.scwang.smart.refresh.footer.BallPulseFooter;

/**
 * 加载更多的球形脉冲底部视图
 */
public class SmartBallPulseFooter extends BallPulseFooter {

    public SmartBallPulseFooter(Context context) {
        super(context);
    }
}
