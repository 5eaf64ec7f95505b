// Stand-in for the carrier one-tap sign-in plugin (not served): one-tap login is never available.
package com.obnetia.framework.plugin;

import android.content.Context;

import com.obnetia.framework.callback.JiYanCallback;

public class DcQuickLg {

    private static final DcQuickLg sInstance = new DcQuickLg();

    public static DcQuickLg getInstance() {
        return sInstance;
    }

    public void initAppPlug(Context context) {
    }

    // No number can be pre-fetched, so the hall keeps ShanYan_getPhoneInfo false.
    public void getPhoneInfo(JiYanCallback callback) {
        callback.fail();
    }

    // Authorisation fails, so the callers open the phone login page.
    public void openLoginAuth(JiYanCallback callback) {
        callback.fail();
    }
}
