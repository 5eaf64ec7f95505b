/*
 * Sets up the app process at start. onCreate initializes the plugin layer and the activity
 * manager, registers process-wide defaults for SmartRefreshLayout, records a one-time activation
 * event, then starts the downloader and the audit check. The two memory callbacks pass system
 * memory pressure on to the Glide instance so it can trim its caches.
 */
package com.lorvotra.ui;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.obnetia.framework.plugin.DcQuickLg;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.obnetia.openapi.JyslApplication;
import com.dcsdk.manager.ActivityManager;
import com.lorvotra.model.DcCommonModel;
import com.lorvotra.ui.view.SmartBallPulseFooter;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.glide.GlideApp;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class LorvoTra_Application extends JyslApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DcQuickLg.getInstance().initAppPlug(this);

        //Activity管理类初始化
        ActivityManager.getInstance().init(this);

        // These creators and the initializer are static defaults, so they only affect
        // SmartRefreshLayout instances built after this point; registering them in onCreate puts
        // them ahead of any screen.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // The header color is looked up from a color resource by its name string through
            // ResourceHelper, not through a compiled R field.
            return new MaterialHeader(context)
                    .setColorSchemeColors(ContextCompat.getColor(context,
                            ResourceHelper.getResource(context, "R.color.dcsdk_gray_text_FE545F")));
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            //使用自定义的 BallPulseFooter
            return new SmartBallPulseFooter(context);
        });

        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            //刷新头部是否跟随内容偏移
            layout.setEnableHeaderTranslationContent(false)
                    //刷新尾部是否跟随内容偏移
                    .setEnableFooterTranslationContent(true)
                    // 是否跟随内容
                    .setEnableFooterFollowWhenNoMoreData(true)
                    //是否在列表不满一页时候开启上拉加载功能
                    .setEnableLoadMoreWhenContentNotFull(false)
                    //是否开启越界拖动（仿苹果效果）
                    .setEnableOverScrollDrag(false);
        });

        // 激活数得统计
        if(SharePreferencesHelper.getInstance().getCommonPreferences(this,Context.MODE_PRIVATE, "DcSdkData", "DcSdkFirstStartActivation", "1").equals("1")){
            // The stored flag defaults to "1", so on a fresh install this event is sent once and
            // the flag is then saved as "0"; every later launch reads "0" and skips the block. The
            // flag is written right after sendEvent returns, and nothing from that call is
            // checked.
            DcHttpUtil.sendEvent("activation_total", "event", "", "");
            SharePreferencesHelper.getInstance().setCommonPreferences(this,Context.MODE_PRIVATE, "DcSdkData", "DcSdkFirstStartActivation","0");
        }

        DownloadManager.initDownloader(this);
        DcCommonModel.checkAudit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarding lets Glide drop cached images when the system runs low on memory.
        GlideApp.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level through so Glide can decide how much of its cache to release.
        GlideApp.get(this).onTrimMemory(level);

    }
}
