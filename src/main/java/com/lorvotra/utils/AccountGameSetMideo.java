/*
 * Reports that a logged-in user played a game, at most once per user and game pair. RecordGame
 * checks the login flag, then uses ReportMideo as a first-time gate backed by a JSON map in
 * SharedPreferences, and only then calls SetGame. For type 2, SetGame sends an analytics event and
 * a click report with device ids. For every type, it then sends a log request with the user's
 * token and the game id when user data exists. Responses are only logged, except that a failure
 * message from the log request is shown as a toast.
 */
package com.lorvotra.utils;

import android.Manifest;
import android.content.Context;

import com.obnetia.framework.plugin.DcOaid;
import com.obnetia.framework.util.AppInfo;
import com.obnetia.framework.util.DcDeviceUtil;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.obnetia.framework.util.StrUtil;
import com.obnetia.framework.utils.DcToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountGameSetMideo {
    // gid 是游戏的id。type1 是游戏是否从其他渠道游玩上报。
    private static void SetGame(Context context,String gid,String gpkg, int type){
        // type  2是 表示是从福利列表点击游玩进来的
        if(type == 2){
            // The analytics event and the click report below are sent only for type 2.
            DcHttpUtil.sendEvent("giftbag_game_download_count", "event", gid+"", "");
            // 默认是默认渠道，游戏盒子的渠道
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("game_pkg", gpkg);
            paramMap.put("ad_code", DcHttp.getChannelId());

            // Device ids are sent only when READ_PHONE_STATE is granted. Otherwise a fixed uuid
            // string is sent and no oaid.
            if (AppInfo.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                paramMap.put("oaid", DcOaid.getInstance().getOaid());
                paramMap.put("uuid", DcDeviceUtil.getImei());
            }else{
                paramMap.put("uuid", "0000000000000000");
            }
            // 福利中心 统计数据用

            BaseHttpUtils httpUtils = new BaseHttpUtils();
            // Type 2 makes BaseHttpUtils read a failure text from "msg"; a successful response is
            // only logged.
            httpUtils.doGet("http://adapi.gamebox-sdk.example/?ct=box&ac=click", paramMap, 2, new DcHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    DcLogUtil.d(jsonObject+"");
                    // 福利中心的统计数据上报有返回数据。

                }

                @Override
                public void onSuccess(JSONArray jsonArray) {

                }

                @Override
                public void onFail(JSONObject jsonObject) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onMessage(String s) {
                    DcLogUtil.d(s);
                }
            });
        }

        Map<String, String> params = new HashMap<>();

        // With no user data the log request is skipped, even though a type-2 click report may
        // already have been sent.
        if (LorvoTraUtils.getInstance().getUserData() == null)
            return;
        params.put("sdk_token", LorvoTraUtils.getInstance().getUserData().getSdkToken());
        params.put("game_id", gid);
        BaseHttpUtils httpUtils = new BaseHttpUtils();
        httpUtils.doGet("https://sdk.gamebox-sdk.example/box/?ct=Log", params, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onMessage(String s) {
                // BaseHttpUtils calls onMessage only after a failed request, so the toast shows
                // the server's failure text.
                DcToastUtil.showToast(context,s);
            }
        });
    }
    
    
    // gid 是游戏的id。type1 是游戏是否从其他渠道游玩上报。
    public static void RecordGame(Context context, String gid,String gpkg, int type){
        if(LorvoTraUtils.getInstance().isLogin != false){
            // The key is uid plus "_" plus gid; for example uid "1001" and gid "57" give
            // "1001_57". The gate passes only the first time a key is seen, and it remembers keys
            // across app runs. Passing type 1 lets the report go out even if the preference store
            // fails.
            if(ReportMideo(context, LorvoTraUtils.getInstance().LorvoTra_Uid + "_"+gid,1)){
                // 执行上报A
                SetGame(context,gid,gpkg,type);
            }
        }else{
            DcLogUtil.d("未登录");
        }
    }

    // type == 1  表示发网络情况特殊情况下
    private static boolean ReportMideo(Context context,String key,int type){
        // Keys are kept as one JSON object under "onceLogin" in the "DcSdkData" preferences; the
        // default "0" means nothing has been saved yet.
        String once   = "onceLogin";
        String saved = "0";
        int oldNumber = 0;
        int newNumber = 0;
        try {
            Map<String, Object> datamap = new HashMap<>();
            saved = SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE,
                    "DcSdkData", once, "0");
            if(saved.equals("0")){
            }else{
                datamap.putAll(StrUtil.jsonToMap(new JSONObject(saved)));
            }
            // The map grows only when the key is new. With {"1001_57":"userid"} saved, key
            // "1001_57" gives 1 and 1, so false; key "1001_58" gives 2 and 1, so true. The map is
            // written back in both cases.
            oldNumber = datamap.size();
            datamap.put(key,"userid");
            newNumber = datamap.size();
            JSONObject jObject=new JSONObject(datamap);
            SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE,
                    "DcSdkData",once, jObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            DcLogUtil.e("数据储存出现问题，上报失效，用原方案上报");
            // Reached when reading, parsing or saving fails; the new key is not stored then. Type
            // 1 treats the failure as a first time, and any other type as already seen.
            return (type == 1)? true:false;
        }
        return newNumber>oldNumber;
    }

}
