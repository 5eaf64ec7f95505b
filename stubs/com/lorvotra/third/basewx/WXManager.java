// Stand-in for the WeChat SDK wrapper (not served; WeChat is not on this device): login fails, share and mini programs report WeChat not available.
package com.lorvotra.third.basewx;

import android.app.Activity;
import android.content.Context;

import com.obnetia.framework.utils.DcToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class WXManager {

    public static final String NOT_AVAILABLE = "未安装微信，无法使用微信功能";
    private static final WXManager sInstance = new WXManager();
    private String mWxAppId = "";
    private String mTemplateID = "";
    private String mScene = "";

    public interface WxLoginCallBack {
        void onFinished(int code, JSONObject json);
    }

    public interface WxOfficeAccountCallBack {
        void onFinished(int code, JSONObject json);
    }

    public static WXManager getInstance(Context context) {
        return sInstance;
    }

    public void setWxAppId(String appId) {
        mWxAppId = appId;
    }

    public String getWxAppId() {
        return mWxAppId;
    }

    public void registerApp() {
    }

    public void setWxData(String templateID, String scene) {
        mTemplateID = templateID;
        mScene = scene;
    }

    public String getTemplateID() {
        return mTemplateID;
    }

    public String getScene() {
        return mScene;
    }

    public void setWxShow(String appId) {
    }

    public boolean IsShow() {
        return false;
    }

    public void sendAuth_Login(Activity activity, WxLoginCallBack callBack) {
        callBack.onFinished(-1, notAvailable());
    }

    public void sendAuthOffice_Account(Activity activity, String scene, String templateID, WxOfficeAccountCallBack callBack) {
        callBack.onFinished(-1, notAvailable());
    }

    public void shareToWx(int shareType, String imgUrl, String title, String content, int shareVoucherType) {
        notAvailable();
    }

    public void ToWxXyx(String originId, String path, String gamePkg) {
        notAvailable();
    }

    private static JSONObject notAvailable() {
        DcToastUtil.showToast(x.app(), NOT_AVAILABLE);
        JSONObject json = new JSONObject();
        try {
            json.put("msg", NOT_AVAILABLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
