/*
 * Tracks live activities in creation order through application lifecycle callbacks, adding each on
 * create and removing it on destroy, so that finishAllActivities can close them in one pass. Only
 * activities created after init registers the callbacks are tracked.
 */
package com.dcsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity 管理类：记录存活的界面，以便一次关闭
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivitySet = new ArrayList<>();

    private ActivityManager() {}

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 关闭除指定类型以外的所有界面（不传则全部关闭）
     */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... classArray) {
        // Empty varargs give an empty keep list, so every tracked activity is finished.
        List<Class<? extends Activity>> keep = Arrays.asList(classArray);
        // Iterates over a copy because the loop removes entries from the live list.
        for (Activity activity : new ArrayList<>(mActivitySet)) {
            // The class must match exactly, so an activity whose class is a subclass of a kept
            // class is still finished.
            if (!keep.contains(activity.getClass())) {
                activity.finish();
                // Removed now rather than at destroy; the later removal in onActivityDestroyed
                // then does nothing.
                mActivitySet.remove(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivitySet.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivitySet.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
