/*
 * Eager singleton that holds the current activity, a result callback and a main-thread helper, and
 * routes logout through EventBus.
 */
package com.obnetia.openapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lorvotra.eventmodel.ActionMsgEvent;
import com.obnetia.framework.util.DcLogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * SDK 入口: 当前 Activity (JyslApplication 按生命周期更新), 主线程执行, 结果回调, 登出
 */
public class JyslSDK {

    private static final JyslSDK sInstance = new JyslSDK();
    private Activity mActivity;
    /**
     * Until setResultCallback is called, results are only logged.
     */
    private ResultCallback mResultCallback = (code, data) -> DcLogUtil.d("onResult code=" + code + " data=" + data);

    /**
     * code: 3 登录成功, 4 登录失败, 9 补单查到已支付, 11 支付失败
     */
    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }

    public static JyslSDK getInstance() {
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        // JyslApplication sets it to null when the current activity is destroyed, so callers must
        // expect null.
        mActivity = activity;
    }

    public ResultCallback getResultCallback() {
        return mResultCallback;
    }

    public void setResultCallback(ResultCallback callback) {
        mResultCallback = callback;
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns; from any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * 走大厅自己的登出流程 (与设置页的退出登录相同)
     */
    public void logout() {
        // Only posts the event; the subscribers that receive it carry out the logout.
        EventBus.getDefault().post(new ActionMsgEvent("action_logout_login"));
    }
}
