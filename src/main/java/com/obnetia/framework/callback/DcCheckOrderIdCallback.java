/*
 * Holds one process-wide order-check listener in a static field; setting replaces any earlier
 * listener, and the getter returns null until one is set.
 */
package com.obnetia.framework.callback;

import org.json.JSONObject;

/**
 * 查单结果的全局监听
 */
public class DcCheckOrderIdCallback {

    private static onCheckOrderListener sListener;

    public interface onCheckOrderListener {
        void onFinished(int code, String tag, JSONObject jsonObject);
    }

    public static onCheckOrderListener getCheckOrderListener() {
        return sListener;
    }

    public static void setCheckOrderListener(onCheckOrderListener listener) {
        sListener = listener;
    }
}
