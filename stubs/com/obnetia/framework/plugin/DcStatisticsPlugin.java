// Stand-in for the ad attribution plugin (not served): records nothing.
package com.obnetia.framework.plugin;

import android.app.Activity;
import android.content.Context;

public class DcStatisticsPlugin {

    private static final DcStatisticsPlugin sInstance = new DcStatisticsPlugin();

    public static DcStatisticsPlugin getInstance() {
        return sInstance;
    }

    public void initStatistics(Context context) {
    }

    public void registerEvent(String type, boolean isSuccess) {
    }

    public void eventOnResume(Activity activity) {
    }

    public void eventOnPause(Activity activity) {
    }
}
