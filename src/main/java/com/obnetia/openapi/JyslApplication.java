/*
 * Sets up the app process: xUtils first, then the three platform IDs copied from the config file
 * into DcSdkConfig, then a lifecycle callback that keeps JyslSDK's current activity pointing at
 * the last resumed one.
 */
package com.obnetia.openapi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obnetia.framework.DcSdkConfig;
import com.obnetia.framework.util.PlatformConfig;

import org.xutils.x;

/**
 * 应用基类: 先初始化 xUtils 和平台参数, 并记录当前 Activity
 */
public class JyslApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before PlatformConfig.getInstance, whose constructor reads assets through
        // x.app().
        x.Ext.init(this);

        // Missing keys give empty strings.
        DcSdkConfig.JYSL_GAMEID = PlatformConfig.getInstance().getData("JYSL_GAMEID", "");
        DcSdkConfig.JYSL_PARTNERID = PlatformConfig.getInstance().getData("JYSL_PARTNERID", "");
        DcSdkConfig.JYSL_GAME_PKG = PlatformConfig.getInstance().getData("JYSL_GAME_PKG", "");

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                JyslSDK.getInstance().setActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // An activity destroyed in the background must not clear the one now in front, so
                // only the current one is cleared.
                if (JyslSDK.getInstance().getActivity() == activity) {
                    JyslSDK.getInstance().setActivity(null);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
