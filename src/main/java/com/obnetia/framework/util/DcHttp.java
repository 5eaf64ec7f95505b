/*
 * Builds signed requests to the game SDK server and turns its JSON replies into callback calls.
 * Each sending method starts from a fresh sorted map of common fields from mapParam, adds its own
 * fields, signs the map with createSign and hands it to a new DcHttpApi. SdkGiftUrl sends with GET
 * and the others with POST, and every reply is routed through paramJson to the caller's
 * HttpCallback. SdkPay, SdkOpenUrl and SdkGameUrl only return URL strings built with createUrl and
 * send nothing. The channel id is shared through SharedPreferences: readAdChannel stores the id
 * packaged in the APK, and getChannelId reads it back or caches an id obtained by reflection from
 * an ad plugin.
 */
package com.obnetia.framework.util;

import org.xutils.x;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obnetia.framework.DcSdkConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.framework.plugin.DcOaid;
import com.obnetia.framework.utils.http.IHttpRequestJsonCallBack;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * http请求
 */

public class DcHttp{

    /**
     * Appended by createSign to the end of the joined parameter text before hashing, so changing
     * it changes every sign value this class produces.
     */
    public static String Key = "YOUR_SIGN_KEY";
    /**
     * Every endpoint constant below is built by string concatenation in static initializers when
     * the class loads. Reassigning SDK_BASE_HOST afterwards leaves those URLs pointing at the old
     * host.
     */
    public static String SDK_BASE_HOST = "https://sdk.gamesdk.example"; //正式环境

    /**
     * Only SDK_ONLINE is built on this host; every other endpoint constant uses SDK_BASE_HOST.
     */
    public static String SDK_EVENT_HOST = "https://event.gamesdk.example"; //正式环境

    //初始化
    public static String SDK_INIT = SDK_BASE_HOST + "/?method=user.init";

    //闪验登录
    public static String SDK_ShanLogin = SDK_BASE_HOST + "/?method=user.shanLogin2";

    //极验登录
    public static String SDK_JiYanLogin = SDK_BASE_HOST + "/?method=user.jiYanLogin";

    //随机获取用户名
    public static String SDK_RANDNAME = SDK_BASE_HOST + "/?method=user.getRandUser";
    //注册
    public static String SDK_REG = SDK_BASE_HOST + "/?method=user.userReg";
    //登录
    public static String SDK_LOGIN = SDK_BASE_HOST + "/?method=user.login";
    //手机注册
    public static String SDK_PHONEREG = SDK_BASE_HOST + "/?method=user.phoneReg";
    //验证码
    public static String SDK_SMSCODE = SDK_BASE_HOST + "/?method=user.sendSmsCode";
    //通过账号获取绑定手机号
    public static String SDK_BYNAMEBACKPHONE = SDK_BASE_HOST + "/?method=user.getBindPhoneByUserName";
    //通过UID获取完整信息
    public static String SDK_BYUIDBACKAUTH = SDK_BASE_HOST + "/?method=user.getFullInfoByUid";
    //手机登录
    public static String SDK_PHONELOGIN = SDK_BASE_HOST + "/?method=user.phoneLogin2";
    //token登录
    public static String SDK_TOKENLOGIN = SDK_BASE_HOST + "/?method=user.tokenLogin";
    //第三方登录
    public static String SDK_THIRDLOGIN = SDK_BASE_HOST + "/?method=user.openLogin";
    //绑定手机
    public static String SDK_BINDPHONE = SDK_BASE_HOST + "/?method=user.bindPhone";
    //重置密码
    public static String SDK_EDITPWD = SDK_BASE_HOST + "/?method=user.editPwd";
    //修改密码
    public static String SDK_EDITPWDBYOLD = SDK_BASE_HOST + "/?method=user.editPwdByOld";
    //游客登录
    public static String SDK_GUESTLOGIN = SDK_BASE_HOST + "/?method=user.guestLogin";
    //跳转页面
    public static String SDK_GOURL = SDK_BASE_HOST + "/game/?ct=goUrl";
    //客服链接
    public static String SDK_KEFUURL = SDK_BASE_HOST + "/game/?ct=kfUrl";
    //礼包列表url
    public static String SDK_GIFTLISTURL = SDK_BASE_HOST + "/gw/?ct=gift&ac=gameMoreGift";
    //获取礼包codeurl
    public static String SDK_GIFTCODE = SDK_BASE_HOST + "/?method=gw.gift.getCode2";
    //上报行为数据
    public static String SDK_LOG = SDK_BASE_HOST + "/?method=user.log";
    //游戏官网备案
    public static String SDK_GAMEURL = SDK_BASE_HOST + "/game/?ct=GamesGW&page=guanwang";
    //订单
    public static String SDK_PAYORDER = SDK_BASE_HOST + "/?method=pay.order";
    /**
     * No request method here sends to this URL. SdkPay appends its query with '&', which works
     * because the constant already holds a '?'.
     */
    public static String SDK_PAY = SDK_BASE_HOST + "/?method=pay.pay";
    //H5游戏入口
    public static String SDK_H5GO = SDK_BASE_HOST + "/game/play/";
    //查询订单
    public static String SDK_ORDERCHECK = SDK_BASE_HOST + "/?method=pay.check";
    //实名认证
    public static String SDK_IDCHECK = SDK_BASE_HOST + "/?method=user.editIdCheck";
    //事件日志上报
    public static String SDK_ONLINE = SDK_EVENT_HOST + "/?method=user.log";
    //获取sdk订单号
    public static String SDK_PARTNER_ORDERID = SDK_BASE_HOST + "/partner/order/";
    //授权登录
    public static String SDK_AUTHLOGIN = SDK_BASE_HOST + "/partner/auth";
    //渠道支付
    public static String SDK_PARTNER_PAY = SDK_BASE_HOST + "/partner/pay";
    //推送参数上报
    public static String SDK_PUSH = SDK_BASE_HOST + "/?method=user.push";
    //上报渠道码
    public static String SDK_PUSHSIGN = SDK_BASE_HOST + "/?method=user.pushSign";

    //上报盒子安装
    public static String SDK_BOXHASINSTALL = SDK_BASE_HOST + "/?method=user.boxHasInstall";

    //在线时长回调
    public static String SDK_TIPSONLINE = SDK_BASE_HOST + "/?method=user.tipsOnline";

    //崩溃上报回调
    public static String SDK_CRASHREPORT = SDK_BASE_HOST + "/?method=user.crash";

    //接口返回的结果
    public interface HttpCallback {
        /**
         * For each reply, paramJson calls exactly one of the two onSuccess overloads or onFail. It
         * adds onMessage only when state is not 1, and it always ends with onComplete.
         */
        void onSuccess(JSONObject json);
        void onSuccess(JSONArray json);
        void onFail(JSONObject json);
        void onMessage(String string);
        void onComplete();
    }

    //签名
    public static String createSign(String characterEncoding, SortedMap<String, String> sParaTemp) {
        StringBuffer sg = new StringBuffer();
        for (Map.Entry<String, String> entry : sParaTemp.entrySet()) {
            String k = entry.getKey();
            Object v = entry.getValue();
            // The first entry is always written, even with a null value (rendered as 'null'). For
            // a plain mapParam map the first key is 'ad_code', the alphabetically smallest common
            // key, so request fields added later never take this branch unless they sort before
            // it.
            if (("").equals(sg.toString())) {
                sg.append(k + "=" + v);
            } else {
                if (v != null && !("sign").equals(k)) {
                    sg.append("&" + k + "=" + v);
                }
            }
        }
        // An empty map gives the digest of Key alone.
        return MD5Util.getMd5(sg.append(Key).toString(), characterEncoding).toLowerCase();
    }

    //获取公参
    public static SortedMap<String, String> mapParam() {
        SortedMap<String, String> map = new TreeMap<>();
        map.put("game_id", PlatformConfig.getInstance().getData("JYSL_GAMEID",""));
        map.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG",""));
        map.put("partner_id", PlatformConfig.getInstance().getData("JYSL_PARTNERID",""));
        map.put("ad_code", getChannelId());
        // Device identifiers are sent only when the stored privacy_page flag in the hall_version
        // preferences is '1' and READ_PHONE_STATE is granted. Otherwise uuid is the fixed zero
        // string.
        if(SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "hall_version", "privacy_page", "0").equals("1")){
            if(AppInfo.checkPermission(x.app(),"android.permission.READ_PHONE_STATE")){
                map.put("uuid", DcDeviceUtil.getImei());
                // oaid is added only on this path, so a request without consent or without the
                // permission carries no oaid key at all.
                map.put("oaid", DcOaid.getInstance().getOaid());
            }else {
                map.put("uuid","0000000000000000");
            }
        }else {
            map.put("uuid","0000000000000000");
        }
        map.put("dname", DcDeviceUtil.getDeviceName());
        map.put("net_type", DcDeviceUtil.getNetWork(x.app()));
        map.put("os_ver", Build.VERSION.RELEASE);
        // sdk_ver is a literal rather than a build value, so it changes only by editing this line.
        map.put("sdk_ver", "5.2.4.5");
        map.put("game_ver", DcDeviceUtil.getVersionCode());
        map.put("device", "1");
        // The millisecond timestamp gives each call a different map, and therefore a different
        // sign, even when two requests are otherwise identical.
        map.put("time", System.currentTimeMillis() + "");
        map.put("thirdextra", PlatformConfig.getInstance().getData("JYSL_Thrid_Extra",""));
        map.put("is_from_hall", "1");
        // idfv is always empty. createSign still includes 'idfv=' in the signed text because the
        // value is non-null, while createUrl drops it because it is empty.
        map.put("idfv", "");
        return map;
    }
    /**
     * A smaller common set with no game_id, game_pkg, partner_id, sdk_ver or is_from_hall. uuid is
     * added when privacy_page is '1' with no READ_PHONE_STATE check; otherwise it is absent rather
     * than zero-filled, and oaid is never added.
     */
    public static SortedMap<String, String> webgameParam() {
        SortedMap<String, String> map = new TreeMap<>();
        map.put("ad_code", getChannelId());
        if(SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "hall_version", "privacy_page", "0").equals("1")){
            map.put("uuid", DcDeviceUtil.getImei());
        }
        map.put("dname", DcDeviceUtil.getDeviceName());
        map.put("net_type", DcDeviceUtil.getNetWork(x.app()));
        map.put("os_ver", Build.VERSION.RELEASE);
        map.put("game_ver", DcDeviceUtil.getVersionCode());
        map.put("device", "1");
        map.put("time", System.currentTimeMillis() + "");
        map.put("thirdextra", PlatformConfig.getInstance().getData("JYSL_Thrid_Extra",""));
        map.put("idfv", "");
        return map;
    }

    //读取渠道id------------------------
    public static void readAdChannel() {
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(x.app().getApplicationContext());
        DcLogUtil.d("Walle -- readChannel---channelInfo=" + channelInfo);
        if (channelInfo != null) {
            String ad_code = WalleChannelReader.get(x.app(), "AK_CHANNEL_ID");
            if (ad_code != null && ad_code.length() > 0) {
                setChannelId(ad_code);
                DcLogUtil.d("Walle --readChannel---ad_code=" + ad_code);
            }
        }
    }

    /**
     * Writes the 'channelid' key in the channelData preferences, the same key that getChannelId
     * reads, defaulting to 'official', in its non-reflection branches.
     */
    public static void setChannelId(String channelId) {
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,"channelData","channelid",channelId);
    }

    /**
     * The configured ad plugin decides the source. A non-empty JRTT app id is checked first, then
     * a non-empty GDT app id, and otherwise the stored Walle channel is used. In either plugin
     * branch, a JYSL_CHANNEL_ID of 'official' switches to an id cached from reflection; any other
     * value uses the stored 'channelid'.
     */
    public static String getChannelId() {
        String channelId = "";
        if(!TextUtils.isEmpty(DcSdkConfig.JYSL_PLUG_APPID_JRTT)){
            if(DcSdkConfig.JYSL_CHANNEL_ID.equals("official")){
                channelId = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(),Context.MODE_PRIVATE,"channelData","Humchannelid","official");
                // Reflection runs only when the cached Humchannelid is 'official' or empty.
                // Example: the cache holds 'official' and getChannel returns 'abc'. 'abc' is
                // saved, and the next call returns it without reflection.
                if(channelId.equals("official") || TextUtils.isEmpty(channelId)){
                    try {
                        // Hume读取渠道号
                        Class<?> c = Class.forName("com.bytedance.hume.readapk.HumeSDK");
                        Method cm = c.getDeclaredMethod("getChannel", Context.class);
                        cm.setAccessible(true);
                        channelId = (String) cm.invoke(null,x.app());
                        DcLogUtil.d("头条参数   通过反射获取:  "+channelId);
                    } catch (ClassNotFoundException e) {
                        channelId = "";
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        channelId = "";
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        channelId = "";
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        channelId = "";
                        e.printStackTrace();
                    }
                    // The result is cached even when it is empty after a failure. An empty value
                    // fails the check above, so reflection is tried again on the next call.
                    SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,"channelData","Humchannelid",channelId);
                }
            }else{
                channelId = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(),Context.MODE_PRIVATE,"channelData","channelid","official");
            }
        }else if(!TextUtils.isEmpty(DcSdkConfig.JYSL_PLUG_APPID_GDT)){
            if(DcSdkConfig.JYSL_CHANNEL_ID.equals("official")){
                channelId = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(),Context.MODE_PRIVATE,"channelData","Gdtchannelid","official");
                // Uses the same caching scheme as the JRTT branch, with the Gdtchannelid key and
                // the VasDolly ChannelReaderUtil class read by reflection.
                if(channelId.equals("official") || TextUtils.isEmpty(channelId)){
                    try {
                        // 广点通渠道号读取
                        Class<?> c = Class.forName("com.tencent.vasdolly.helper.ChannelReaderUtil");
                        Method cm = c.getDeclaredMethod("getChannel", Context.class);
                        cm.setAccessible(true);
                        channelId = (String) cm.invoke(null,x.app());
                        DcLogUtil.d("广点通参数   通过反射获取:  "+channelId);
                    } catch (ClassNotFoundException e) {
                        channelId = "";
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        channelId = "";
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        channelId = "";
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        channelId = "";
                        e.printStackTrace();
                    }
                    SharePreferencesHelper.getInstance().setCommonPreferences(x.app(),Context.MODE_PRIVATE,"channelData","Gdtchannelid",channelId);
                }
            }else{
                channelId = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(),Context.MODE_PRIVATE,"channelData","channelid","official");
            }
        }else{
            // With neither plugin id set, this returns the id stored by readAdChannel, or
            // 'official' when none was stored.
            channelId = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(),Context.MODE_PRIVATE,"channelData","channelid","official");
        }
        return channelId;
    }

    /**
     * Does nothing when callback is null. A state of 1 means success; a missing state reads as 0
     * and counts as failure.
     */
    public static void paramJson(HttpCallback callback, JSONObject responseInfo) {
        if (callback != null) {
            int state = responseInfo.optInt("state", 0);
            if (state == 1) {
                try {
                    // getString renders the data value as text, and JSONTokener parses that text
                    // back to learn its type. A missing data key throws JSONException, which ends
                    // in onFail. Example: data [1,2] yields onSuccess(JSONArray), while data "ok"
                    // or 5 parses to a String or a number and goes to onFail.
                    Object objData = new JSONTokener(responseInfo.getString("data")).nextValue();
                    if (objData instanceof JSONObject) {
                        callback.onSuccess(responseInfo.optJSONObject("data"));
                    } else if (objData instanceof JSONArray) {
                        callback.onSuccess((JSONArray) objData);
                    } else {
                        callback.onFail(responseInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(responseInfo);
                }
            } else {
                // The whole reply goes to onFail, then its message field goes to onMessage;
                // optString gives an empty string when the field is absent.
                callback.onFail(responseInfo);
                callback.onMessage(responseInfo.optString("message"));
            }
            // Runs after every branch, including parse failures, so it is the one call every
            // non-null callback receives for each reply.
            callback.onComplete();
        }
    }

    /**
     * 初始化
     */
    public static void SdkInit(final HttpCallback callback){
        // install is read from DcSdkData/DcSdkInstall and defaults to '1' when nothing was stored.
        // It is put before signing so that the sign covers it.
        SortedMap<String, String> param = mapParam();
        String install = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "DcSdkData", "DcSdkInstall", "1");
        param.put("install", install);
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_INIT, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }
    //随机获取用户名
    public static void SdkRandUser(final HttpCallback callback){
        // Sends only the common fields plus sign.
        SortedMap<String, String> param = mapParam();
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_RANDNAME, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }
    //注册
    public static void SdkUserReg(String username, String password, String guest, final HttpCallback callback){
        // The password leaves the device only as the lower-cased MD5Util.encode result. username,
        // guest and that hash join the common fields before the sign is computed.
        SortedMap<String, String> param = mapParam();
        String md5password = MD5Util.encode(password).toLowerCase();
        param.put("username", username);
        param.put("password", md5password);
        param.put("guest", guest);
        param.put("sign", DcHttp.createSign("UTF-8", param));

        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_REG, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }
    //手机注册
    public static void SdkPhoneReg(String phone, String password, String code, final HttpCallback callback){
        // The password is hashed the same way as in SdkUserReg. phone and code are sent exactly as
        // given.
        SortedMap<String, String> param = mapParam();
        String md5password = MD5Util.encode(password).toLowerCase();
        param.put("phone", phone);
        param.put("password", md5password);
        param.put("code", code);
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_PHONEREG, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }
    //登录
    public static void SdkUserLogin(String username, String password, final HttpCallback callback){
        // The password is hashed exactly as SdkUserReg hashes it, so the value sent here matches
        // the one sent at registration for the same password.
        SortedMap<String, String> param = mapParam();
        String md5password = MD5Util.encode(password).toLowerCase();
        param.put("username", username);
        param.put("password", md5password);
        param.put("sign", DcHttp.createSign("UTF-8", param));

        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_LOGIN, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    // 手机验证码登录
    public static void SdkUserCodeLogin(String phone, String code, final HttpCallback callback) {
        // Unlike the password flows, nothing is hashed here: phone and code are sent as given.
        SortedMap<String, String> param = mapParam();
        param.put("phone", phone);
        param.put("code", code);
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_PHONELOGIN, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    // 闪验登录
    public static void SdkShanYanLogin(SortedMap<String, String> extra, final HttpCallback callback) {
        // extra is merged after the common fields, so an extra key such as time or uuid replaces
        // the common value. A null extra sends only the common fields.
        SortedMap<String, String> param = mapParam();
        if (extra != null) {
            param.putAll(extra);
        }
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_ShanLogin, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    // Token登录
    public static void SdkUserTokenLogin(String user_id, String sdk_token, final HttpCallback callback) {
        // The user_id and sdk_token pair is sent as given; neither value is hashed.
        SortedMap<String, String> param = mapParam();
        param.put("user_id", user_id);
        param.put("sdk_token", sdk_token);
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_TOKENLOGIN, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }
    // 第三方登录
    public static void SdkThirdLogin(String auth,String app_id,String open_type,final HttpCallback callback) {
        // auth, app_id and open_type are passed through unchanged. None of them shares a name with
        // a common key, so no common field is replaced.
        SortedMap<String, String> param = mapParam();
        param.put("auth", auth);
        param.put("app_id", app_id);
        param.put("open_type", open_type);
        param.put("sign", DcHttp.createSign("UTF-8", param));

        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_THIRDLOGIN, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }
    // 验证码
    public static void SdkSmsCode(String phone, String type, String uid, final HttpCallback callback) {
        // A null phone, type or uid is still put into the map, but createSign leaves it out of the
        // signed text because these keys never sort first.
        SortedMap<String, String> param = mapParam();
        param.put("phone", phone);
        param.put("type", type);
        param.put("uid", uid);
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_SMSCODE, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    //绑定手机
    public static void SdkBindPhone(String phone, String code, String user_id, String sdk_token, final HttpCallback callback) {
        // Binding sends the SMS code together with the user_id/sdk_token session pair in one
        // signed request.
        SortedMap<String, String> param = mapParam();
        param.put("phone", phone);
        param.put("code", code);
        param.put("user_id", user_id);
        param.put("sdk_token", sdk_token);
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_BINDPHONE, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    // 通过账号获取绑定手机号
    public static void phoneByUsername(String username, final HttpCallback callback) {
        // Sends only username beyond the common fields.
        SortedMap<String, String> param = mapParam();
        param.put("username", username);
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_BYNAMEBACKPHONE, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    // 通过UID获取认证信息
    public static void authByUserId(String user_id, final HttpCallback callback) {
        // Sends only user_id beyond the common fields.
        SortedMap<String, String> param = mapParam();
        param.put("user_id", user_id);
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_BYUIDBACKAUTH, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    // 手机验证码重置新密码
    public static void SdkEditPwd(String phone, String code, String password, final HttpCallback callback) {
        // Only the new password is hashed; phone and code are sent as given.
        SortedMap<String, String> param = mapParam();
        String md5password = MD5Util.encode(password).toLowerCase();
        param.put("phone", phone);
        param.put("code", code);
        param.put("password", md5password);
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_EDITPWD, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    // 修改密码
    public static void SdkEditPwdByOld(String user_id, String sdk_token, String old_password, String password, final HttpCallback callback) {
        // Old and new passwords are both hashed the same way, so neither is sent in plain form by
        // this request.
        SortedMap<String, String> param = mapParam();
        String md5oldpassword = MD5Util.encode(old_password).toLowerCase();
        String md5password = MD5Util.encode(password).toLowerCase();
        param.put("user_id", user_id);
        param.put("sdk_token", sdk_token);
        param.put("old_password", md5oldpassword);
        param.put("password", md5password);
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_EDITPWDBYOLD, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    //行为日志上报
    public static void SdkLog(String type, String user_id, String user_name, String role_id,
                              String role_lev, String role_name, String server_id, String server_name,
                              final HttpCallback callback) {
        // Posts to SDK_LOG on the base host, unlike the event methods, which post to SDK_ONLINE on
        // the event host.
        SortedMap<String, String> param = mapParam();
        param.put("type", type);
        param.put("user_id", user_id);
        param.put("user_name", user_name);
        param.put("role_id", role_id);
        param.put("role_lev", role_lev);
        param.put("role_name", role_name);
        param.put("server_id", server_id);
        param.put("server_name", server_name);
        param.put("sign", DcHttp.createSign("UTF-8", param));

        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_LOG, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    //行为日志上报
    public static void SdkArriveRoleLog(String type, String event, String ext1,
                                        String ext2, final HttpCallback callback) {
        // ext1 and ext2 are sent under the keys user_id and user_name, not ext1/ext2, and no uid
        // is added here.
        SortedMap<String, String> param = mapParam();
        param.put("type", type);
        param.put("event", event);
        param.put("user_id", ext1);
        param.put("user_name", ext2);
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_ONLINE, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }
    public static void SdkEventLog(String type, String event, String ext1, String ext2, final HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("type", type);
        map.put("event", event);
        map.put("ext1", ext1);
        map.put("ext2", ext2);
        // Only the null test decides the result. A non-null sUid is sent as uid, even when it is
        // empty, and a null sUid leaves uid out.
        if (DcSdkConfig.sUid != null || !TextUtils.isEmpty(DcSdkConfig.sUid)) {
            map.put("uid", DcSdkConfig.sUid);
        }
        map.put("sign", DcHttp.createSign("UTF-8", map));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_ONLINE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    /**
     * Builds the same request as the overload above, plus ext3.
     */
    public static void SdkEventLog(String type, String event, String ext1, String ext2, String ext3, final HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("type", type);
        map.put("event", event);
        map.put("ext1", ext1);
        map.put("ext2", ext2);
        map.put("ext3", ext3);
        if (DcSdkConfig.sUid != null || !TextUtils.isEmpty(DcSdkConfig.sUid)) {
            map.put("uid", DcSdkConfig.sUid);
        }
        map.put("sign", DcHttp.createSign("UTF-8", map));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_ONLINE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    //在线时长上报
    public static void SdkTipsOnline(String type, String user_id, String user_name, String role_id,
                                     String role_lev, String role_name, String server_id, String server_name,
                                     final HttpCallback callback) {
        // Uses the same field set as SdkLog, but posts to SDK_TIPSONLINE.
        SortedMap<String, String> param = mapParam();
        param.put("type", type);
        param.put("user_id", user_id);
        param.put("user_name", user_name);
        param.put("role_id", role_id);
        param.put("role_lev", role_lev);
        param.put("role_name", role_name);
        param.put("server_id", server_id);
        param.put("server_name", server_name);
        param.put("sign", DcHttp.createSign("UTF-8", param));

        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_TIPSONLINE, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    /**
     * Uses the same fields and uid rule as SdkEventLog, but posts to SDK_CRASHREPORT on the base
     * host instead of the event host.
     */
    public static void SdkCrashEventLog(String type, String event, String ext1, String ext2, final HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("type", type);
        map.put("event", event);
        map.put("ext1", ext1);
        map.put("ext2", ext2);
        if (DcSdkConfig.sUid != null || !TextUtils.isEmpty(DcSdkConfig.sUid)) {
            map.put("uid", DcSdkConfig.sUid);
        }
        map.put("sign", DcHttp.createSign("UTF-8", map));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_CRASHREPORT, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    /**
     * Like SdkLog with type fixed to 'online', but posted to SDK_ONLINE on the event host.
     */
    public static void EventLog(String user_id, String user_name, String role_id,
                                String role_lev, String role_name, String server_id, String server_name,
                                final HttpCallback callback) {
        SortedMap<String, String> param = mapParam();
        param.put("type", "online");
        param.put("user_id", user_id);
        param.put("user_name", user_name);
        param.put("role_id", role_id);
        param.put("role_lev", role_lev);
        param.put("role_name", role_name);
        param.put("server_id", server_id);
        param.put("server_name", server_name);
        param.put("sign", DcHttp.createSign("UTF-8", param));

        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_ONLINE, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    /**
     * Builds and sends exactly the same request as EventLog.
     */
    public static void pushEventLog(String user_id, String user_name, String role_id,
                                    String role_lev, String role_name, String server_id, String server_name,
                                    final HttpCallback callback) {
        SortedMap<String, String> param = mapParam();
        param.put("type", "online");
        param.put("user_id", user_id);
        param.put("user_name", user_name);
        param.put("role_id", role_id);
        param.put("role_lev", role_lev);
        param.put("role_name", role_name);
        param.put("server_id", server_id);
        param.put("server_name", server_name);
        param.put("sign", DcHttp.createSign("UTF-8", param));

        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_ONLINE, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    //实名认证
    public static void SdkIdCheck(String user_id, String sdk_token, String truename, String idno, final HttpCallback callback) {
        SortedMap<String, String> param = mapParam();
        param.put("user_id", user_id);
        param.put("sdk_token", sdk_token);
        param.put("truename", truename);
        param.put("idno", idno);
        param.put("sign", DcHttp.createSign("UTF-8", param));

        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_IDCHECK, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    //拓展参数转字符串
    public static String createUrl(String characterEncoding, SortedMap<String, String> sParaTemp) {
        // Builds a query string from the sorted map. Values are URL-encoded through toURLEncoded,
        // keys are written as they are, and entries with null or empty values are dropped.
        // Example: {game='a b', pkg=''} gives 'game=a+b'.
        StringBuffer sg = new StringBuffer();
        for (Map.Entry<String, String> entry : sParaTemp.entrySet()) {
            String k = entry.getKey();
            Object v = entry.getValue();
            // The leading entry needs only a non-empty value. An empty one leaves the buffer
            // empty, so the next entry becomes the leading one without a '&'.
            if (("").equals(sg.toString()) && v != null && !v.equals("")) {
                sg.append(k + "=" + DcHttp.toURLEncoded(v.toString()));
            } else {
                // Later 'sign' entries are skipped, so callers that need a sign append it
                // themselves, as SdkPay does.
                if (v != null && !("sign").equals(k) && !v.equals("")) {
                    sg.append("&" + k + "=" +  DcHttp.toURLEncoded(v.toString()));
                }
            }
        }
        return sg.toString();
    }
    public static void SdkPayOrder(String user_id, String user_name, String product_id, String product_name, String product_desc,
                                   String money, String role_id, String role_name, String cp_bill,
                                   String extension, String server_id, String server_name, final HttpCallback callback) {
        // All order fields are put before createSign; a field added after that call would be sent
        // without being covered by the sign.
        SortedMap<String, String> param = mapParam();
        param.put("user_id", user_id);
        param.put("product_id", product_id);
        param.put("product_name", product_name);
        param.put("product_desc", product_desc);
        param.put("money", money);
        param.put("role_id", role_id);
        param.put("role_name", role_name);
        param.put("cp_bill", cp_bill);
        param.put("extension", extension);
        param.put("server_id", server_id);
        param.put("server_name", server_name);
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_PAYORDER, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }
    //订单
    public static String SdkPay(String user_id, String orderId, String pay_channel) {
        // Starts from an empty TreeMap rather than mapParam, so the pay URL carries only order_id,
        // pay_channel and sign. The sign is computed over raw values while the URL carries encoded
        // ones. Example: order '1' and channel 'x' give SDK_PAY +
        // '&order_id=1&pay_channel=x&sign=' plus the digest of 'order_id=1&pay_channel=x' followed
        // by Key.
        SortedMap<String, String> param = new TreeMap<>();
        param.put("order_id", orderId);
        param.put("pay_channel", pay_channel);
        //sign
        String sign = DcHttp.createSign("UTF-8", param);
        return SDK_PAY + "&" + DcHttp.createUrl("UTF-8", param) + "&sign=" + sign;
    }

    //礼包url
    public static void SdkGiftUrl(String uid, final HttpCallback callback) {
        // This is the one request here sent with GET; the signed map is passed to DcHttpApi the
        // same way as in the POST methods.
        SortedMap<String, String> param = mapParam();
        param.put("uid", uid);
        param.put("sign", DcHttp.createSign("UTF-8", param));

        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.GET, SDK_GIFTLISTURL, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }
    //获取礼包code
    public static void getGiftCode(String uid, int gift_id,final HttpCallback callback){
        // The uid argument is sent under the key user_id, and gift_id is turned into decimal text.
        SortedMap<String, String> param = mapParam();
        param.put("user_id", uid + "");
        param.put("gift_id", gift_id + "");
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_GIFTCODE, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    //拼接跳转页面url
    public static String SdkOpenUrl(String user_id, String sdk_token, String page) {
        // Returns a URL and sends nothing. The game_id and game_pkg values from mapParam are
        // replaced with the DcSdkConfig values, and server_id and role_name come from DcSdkConfig
        // state. createUrl then drops any of these that are null or empty, and no sign field is
        // added.
        SortedMap<String, String> param = mapParam();
        param.put("user_id", user_id);
        param.put("sdk_token", sdk_token);
        param.put("page", page);
        param.put("game_id", DcSdkConfig.JYSL_GAMEID);
        param.put("game_pkg", DcSdkConfig.JYSL_GAME_PKG);
        param.put("server_id", DcSdkConfig.sServerId);
        param.put("role_name", DcSdkConfig.sRoleName);
        return SDK_GOURL + "&" + DcHttp.createUrl("UTF-8", param);
    }

    //游戏官网备案
    public static String SdkGameUrl() {
        // Uses only the game name and package, with no common fields or sign. createUrl drops
        // either one when it is empty, which leaves a bare '?' when both are empty.
        SortedMap<String, String> param = new TreeMap<>();
        param.put("game", PlatformConfig.getInstance().getData("JYSL_GAMENAME", ""));
        param.put("pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
        return "http://gw.gamesdk.example/?" + createUrl("UTF-8", param);
    }

    //urlencode
    public static String toURLEncoded(String paramString) {
        // Null and empty input both return '' after a debug log, so callers cannot tell them apart
        // from a failed encoding.
        if (paramString == null || ("").equals(paramString)) {
            DcLogUtil.d("toURLEncoded error:" + paramString);
            return "";
        }
        try {
            // The text is re-read from default-charset bytes as UTF-8; Android's default charset
            // is UTF-8, so it is unchanged there. URLEncoder then form-encodes it. Example: 'a
            // b&c' becomes 'a+b%26c'.
            String str = new String(paramString.getBytes(), "UTF-8");
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception localException) {
            DcLogUtil.e("toURLEncoded error:" + localException.getMessage());
        }
        // Reached only when encoding threw; the caller gets '' in that case too.
        return "";
    }

    //推送参数上报
    public static void SdkPush(SortedMap<String, String> pushParam, String user_id, String user_name, DcRoleParam roleParam, final HttpCallback callback) {
        // pushParam is merged first, so the user and role fields put afterwards win on any shared
        // key. user_id and user_name are put even when null. Role fields are added only when
        // roleParam is given, with the level turned into text.
        SortedMap<String, String> param = mapParam();
        if (pushParam != null) {
            param.putAll(pushParam);
        }
        param.put("user_id", user_id);
        param.put("user_name", user_name);
        if (roleParam != null) {
            param.put("role_id", roleParam.getRoleId());
            param.put("role_lev", roleParam.getRoleLevel() + "");
            param.put("role_name", roleParam.getRoleName());
            param.put("server_id", roleParam.getServerId());
            param.put("server_name", roleParam.getServerName());
        }
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_PUSH, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    //上报渠道码
    public static void SdkPushSign(SortedMap<String, String> pushParam, String user_id, String user_name,
                                   DcRoleParam roleParam, final HttpCallback callback) {
        // Differs from SdkPush by leaving out user_id and user_name when they are null or empty,
        // so in that case any values pushParam supplied for those keys are kept.
        SortedMap<String, String> param = mapParam();
        if (pushParam != null) {
            param.putAll(pushParam);
        }
        if (user_id != null && !user_id.equals("")) {
            param.put("user_id", user_id);
        }
        if (user_name != null && !user_name.equals("")) {
            param.put("user_name", user_name);
        }
        if (roleParam != null) {
            param.put("role_id", roleParam.getRoleId());
            param.put("role_lev", roleParam.getRoleLevel() + "");
            param.put("role_name", roleParam.getRoleName());
            param.put("server_id", roleParam.getServerId());
            param.put("server_name", roleParam.getServerName());
        }
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_PUSHSIGN, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    /**
     * 上报盒子安装
     */
    public static void sendCreateBoxHasInstall(final HttpCallback callback) {
        // Sends only the common fields plus sign.
        SortedMap<String, String> param = mapParam();
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_BOXHASINSTALL, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    //urldecode
    public static String toURLDecoded(String paramString) {
        // Null or empty input returns ''. A malformed percent sequence makes URLDecoder throw
        // IllegalArgumentException, which is caught and also returns ''. Example: 'a+b%26c'
        // decodes to 'a b&c'.
        if (paramString == null || ("").equals(paramString)) {
            DcLogUtil.d("toURLDecoded error:" + paramString);
            return "";
        }
        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception localException) {
            return "";
        }
    }

    //获取授权
    public static void SdkAuthLogin(SortedMap<String, String> gameParam, final HttpCallback callback) {
        // gameParam must be non-null because putAll is called on it directly. Its entries replace
        // common fields that share a key.
        SortedMap<String, String> param = mapParam();
        param.putAll(gameParam);
        param.put("sign", DcHttp.createSign("UTF-8", param));

        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_AUTHLOGIN, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    //获取渠道order
    public static void SdkPartneridOrderId(SortedMap<String, String> extParam, DcPayParam payParam, final HttpCallback callback) {
        // extParam goes in first, so the order fields put after it take precedence. user_id comes
        // from DcSdkConfig.sNewUid rather than an argument, and payParam must be non-null because
        // it is dereferenced directly.
        SortedMap<String, String> param = mapParam();
        if (extParam != null) {
            param.putAll(extParam);
        }
        param.put("user_id", DcSdkConfig.sNewUid);
        param.put("product_id", payParam.getProductId());
        param.put("product_name", payParam.getProductName());
        param.put("product_desc", payParam.getProductDesc());
        param.put("money", payParam.getPrice() + "");
        param.put("role_id", payParam.getRoleId());
        param.put("role_name", payParam.getRoleName());
        param.put("cp_bill", payParam.getCpBill());
        param.put("extension", payParam.getExtension());
        param.put("server_id", payParam.getServerId());
        param.put("server_name", payParam.getServerName());
        //签名
        String sign = DcHttp.createSign("UTF-8", param);
        param.put("sign", sign);
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_PARTNER_ORDERID, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    //渠道支付
    public static void SdkPartneridPay(SortedMap<String, String> extParam, String order_id, final HttpCallback callback) {
        // The sign covers the common fields, extParam and order_id. The URL path below is built
        // from the same PlatformConfig keys that fill the partner_id and game_pkg fields.
        SortedMap<String, String> param = mapParam();
        if (extParam != null) {
            param.putAll(extParam);
        }
        param.put("order_id", order_id);
        String sign = DcHttp.createSign("UTF-8", param);
        param.put("sign", sign);
        // Example: partner id '7' and package 'p' give SDK_PARTNER_PAY + '/7/p/'.
        String fussionUrl = SDK_PARTNER_PAY + "/" + PlatformConfig.getInstance().getData("JYSL_PARTNERID","") + "/" + PlatformConfig.getInstance().getData("JYSL_GAME_PKG","") + "/";
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, fussionUrl, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }

    // 渠道日志上报
    public static void SdkEventChannelLog(String type, String event, SortedMap<String, String> extParam, final HttpCallback callback) {
        // extParam must be non-null. It is merged after type and event, so it can replace them,
        // and before uid, so a non-null sUid replaces any uid it carries.
        SortedMap<String, String> param = mapParam();
        param.put("type", type);
        param.put("event", event);
        param.putAll(extParam);
        if (DcSdkConfig.sUid != null || !TextUtils.isEmpty(DcSdkConfig.sUid)) {
            param.put("uid", DcSdkConfig.sUid);
        }
        param.put("sign", DcHttp.createSign("UTF-8", param));
        DcHttpApi sdkHttpClient = new DcHttpApi();
        sdkHttpClient.send(DcHttpApi.ProxySdkHttpMethod.POST, SDK_ONLINE, param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject responseInfo) {
                paramJson(callback, responseInfo);
            }
        });
    }
}
