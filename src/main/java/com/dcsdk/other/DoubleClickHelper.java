/*
 * Detects a second call within 1500 ms, using static state that every caller in the process
 * shares.
 */
package com.dcsdk.other;

import android.os.SystemClock;

/**
 * 双击判断（如再按一次退出）
 */
public final class DoubleClickHelper {

    private static final long INTERVAL = 1500;

    private static long sLastTime;

    /**
     * 距上次调用不到 1.5 秒时返回 true
     */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean twice = sLastTime != 0 && now - sLastTime < INTERVAL;
        // A hit resets the time to 0, so a third quick call counts as a new first press.
        sLastTime = twice ? 0 : now;
        return twice;
    }
}
