/*
 * Singleton that drives third-party sign-in, mostly WeChat, through WXManager. toRegister must run
 * first: it stores the activity that toLogin and share use and registers the WeChat app id from
 * PlatformConfig. toLogin gets a WeChat auth code and passes it to SdkThirdlogin, which swaps it
 * for an account on the server, fills LorvoTraUtils, hands the response to
 * DcUserModel.parseSuccessLogin and may return to a game activity. sendWxLogin and
 * sendWxOfficeAccount instead pass raw WeChat results to a caller's ThirdCallBack, kept in a
 * field. Every "qq" branch does nothing.
 */
package com.lorvotra.third;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.utils.DcToastUtil;
import com.obnetia.openapi.JyslSDK;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.third.basewx.WXManager;
import com.lorvotra.ui.dialog.ShareDialog;
import com.lorvotra.utils.LorvoTraUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdLoginManager {
    /**
     * Set only by toRegister; toLogin and share read it, so they rely on toRegister having run.
     */
    private Activity _act;
    /**
     * Replaced by each sendWxLogin or sendWxOfficeAccount call, so only the latest caller gets
     * results.
     */
    private ThirdCallBack _ThirdCallBack;
    private static ThirdLoginManager instance;

    /**
     * Creates the instance lazily; the second null check inside the lock keeps two racing threads
     * from both creating one.
     */
    public static ThirdLoginManager getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginManager.class){
                if(instance==null){
                    instance = new ThirdLoginManager();
                }
            }
        }
        return instance;
    }

    public ThirdCallBack getThirdCallBack(){
        return _ThirdCallBack;
    }


    public void toRegister(String type,Activity act)
    {
        _act = act;

        if(type.equals("weixin"))
        {
            // The app id comes from PlatformConfig key JYSL_APPKEY_WXLOGIN, with an empty string
            // as the default.
            WXManager.getInstance(_act).setWxAppId(PlatformConfig.getInstance().getData("JYSL_APPKEY_WXLOGIN",""));
            WXManager.getInstance(_act).registerApp();
        }
        else if(type.equals("qq"))
        {

        }
    }

    public void toLogin(String type)
    {
        if(type.equals("weixin"))
        {
            WXManager.getInstance(_act).sendAuth_Login(_act, new WXManager.WxLoginCallBack() {
                @Override
                public void onFinished(int code, JSONObject result) {
                    // Non-zero codes are dropped with no message; an empty code or the text "null"
                    // is treated as the player cancelling.
                    if(code==0){
                        String wxcode = result.optString("code");
                        if(wxcode!=null&&!wxcode.equals("null")&&wxcode.length()>0)
                            SdkThirdlogin(_act,wxcode,WXManager.getInstance(_act).getWxAppId(),"wx");
                        else{
                            DcToastUtil.showToast(_act,"玩家取消授权～");
                        }
                    }
                }
            });
        }
        else if(type.equals("qq"))
        {

        }
    }


    /**
     * Each argument is trimmed before it is stored; WXManager is fetched for JyslSDK's current
     * activity, not _act.
     */
    public void showWxOffice_Account(String wxId,String templateID ,String scene,String APPID)
    {
        WXManager.getInstance(JyslSDK.getInstance().getActivity()).setWxAppId(wxId.trim());
        WXManager.getInstance(JyslSDK.getInstance().getActivity()).setWxData(templateID.trim(),scene.trim());
        WXManager.getInstance(JyslSDK.getInstance().getActivity()).setWxShow(APPID.trim());
    }

    public boolean isWxShow()
    {
        return WXManager.getInstance(JyslSDK.getInstance().getActivity()).IsShow();
    }

    public void share(String type,int shareType,String title,String content,String imgurl,int shareVoucherType,ShareDialog.OnShareListener callbacks)
    {
        // Only "weixin" acts; other types do nothing.
        if(type.equals("weixin"))
        {
            WXManager.getInstance(_act).shareToWx(shareType,imgurl,title,content,shareVoucherType);
        }
    }

    public void onActivityResult(String type,int requestCode, int resultCode, Intent data)
    {
        if(type.equals("qq"))
        {

        }
    }



    /**
     * open_type "wx" maps to login type "3" and "qq" to "4"; any other value leaves it empty, so
     * parseSuccessLogin falls back to the server's user_type. The sdk_token goes into
     * parseSuccessLogin's password argument, with isMobile false.
     */
    public void SdkThirdlogin(final Activity activity, final String code, String appid, final String open_type) {

        DcHttp.SdkThirdLogin(code, appid, open_type, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // These fields are set before parseSuccessLogin runs; onFail only clears isLogin.
                LorvoTraUtils.getInstance().LorvoTra_UserName = result.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = result.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = result.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin=true;

                final String uid = result.optString("user_id");
                final String token = result.optString("sdk_token");
                final String name = result.optString("username");

                result.optInt("is_new");
                String openType = "";
                if (open_type.equals("wx")) {
                    openType = "3";
                } else if (open_type.equals("qq")) {
                    openType = "4";
                }

                DcUserModel.parseSuccessLogin(activity, result, token, openType, false);
                // Status 3 is sent to the game together with the uid, sdk_token and username.
                backGame(activity, 3, uid, token, name);
            }

            @Override
            public void onFail(JSONObject error) {
                LorvoTraUtils.getInstance().isLogin=false;
            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(activity, message);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(JSONArray array) {

            }
        });
    }

    private void backGame(Activity activity, int loginStatus, String uid, String token, String username) {
        // Runs only when a game package name is pending in LorvoTraUtils; both fields are cleared
        // after launch, so a later login does not launch the game again.
        if (!TextUtils.isEmpty(LorvoTraUtils.getInstance().gamePackageName)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(LorvoTraUtils.getInstance().gamePackageName, LorvoTraUtils.getInstance().gameMainActivityPath));
            intent.putExtra("lorvotra_login_status", loginStatus);
            intent.putExtra("lorvotra_uid", uid);
            intent.putExtra("lorvotra_sdk_token", token);
            intent.putExtra("lorvotra_username", username);
            activity.startActivity(intent);
            LorvoTraUtils.getInstance().gamePackageName = "";
            LorvoTraUtils.getInstance().gameMainActivityPath = "";
        }
    }

    /**
     * The WeChat result, auth code included, goes unchanged to the caller; no server exchange
     * happens here.
     */
    public void sendWxLogin(final Activity activity, final ThirdCallBack callback)
    {
        _ThirdCallBack = callback;
        WXManager.getInstance(activity).sendAuth_Login(activity, new WXManager.WxLoginCallBack() {
            @Override
            public void onFinished(int code, JSONObject result) {
                _ThirdCallBack.onFinished(code,result);
            }
        });
    }

    public void sendWxOfficeAccount(final Activity activity,final ThirdCallBack callback)
    {
        _ThirdCallBack = callback;
        // Scene and template id are the values stored earlier by showWxOffice_Account.
        WXManager.getInstance(activity).sendAuthOffice_Account(activity, WXManager.getInstance(activity).getScene(), WXManager.getInstance(activity).getTemplateID(), new WXManager.WxOfficeAccountCallBack() {
            @Override
            public void onFinished(int code, JSONObject result) {
                _ThirdCallBack.onFinished(code,result);
            }
        });
    }

    public interface ThirdCallBack{
        void onFinished(int code, JSONObject result);
    }
}
