/*
 * Sends GET or POST requests through DcHttpApi and turns the JSON reply into calls on a
 * DcHttp.HttpCallback. Both request methods pass the reply to paramJson, which checks the "state"
 * field. On state 1 it passes "data" to onSuccess as an object or array; otherwise it calls
 * onFail, then onMessage with the server text. onComplete always comes last when a callback is
 * given.
 */
package com.lorvotra.utils;

import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcHttpApi;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.utils.http.IHttpRequestJsonCallBack;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseHttpUtils {
    
    /**
     * jsonArray  返回是数组
     * jsonObj 返回是对象
     */
    public void doPost(String url, Map<String, String> map, int type, final DcHttp.HttpCallback handler) {
        DcHttpApi httpApi = new DcHttpApi();
        httpApi.send(DcHttpApi.ProxySdkHttpMethod.POST, url, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObj) {
                paramJson(handler, jsonObj, type);
            }
        });
    }

    /**
     * jsonArray  返回是数组
     * jsonObj 返回是对象
     */
    public void doGet(String url, Map<String, String> map, int type, final DcHttp.HttpCallback handler) {
        DcHttpApi httpApi = new DcHttpApi();
        httpApi.sendGet(DcHttpApi.ProxySdkHttpMethod.GET, url, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObj) {
                paramJson(handler, jsonObj, type);
            }
        });
    }


    private void paramJson(final DcHttp.HttpCallback callback, final JSONObject jsonObj, int msgType) {
        if (callback != null) {
            // A missing "state" counts as 0, so it is handled as a failure.
            if (jsonObj.optInt("state",0) == 1) {
                try {
                    // "data" is read as text and then parsed to find its shape. {"a":1} goes to
                    // onSuccess(JSONObject) and [1,2] goes to onSuccess(JSONArray). A bare string
                    // or number goes to onFail with the whole reply. A missing "data" throws and
                    // also ends in onFail.
                    Object json = new JSONTokener(jsonObj.getString("data")).nextValue();
                    if (json instanceof JSONObject) {
                        callback.onSuccess(jsonObj.optJSONObject("data"));
                    } else if (json instanceof JSONArray) {
                        callback.onSuccess((JSONArray) json);
                    } else {
                        callback.onFail(jsonObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(jsonObj);
                }
            }else{
                DcLogUtil.d("default jsObj=="+jsonObj);
                callback.onFail(jsonObj);
                // msgType 1 reads the text from "message"; every other type reads it from "msg".
                if(msgType == 1){
                    callback.onMessage(jsonObj.optString("message"));
                }else{
                    callback.onMessage(jsonObj.optString("msg"));
                }
            }
            // Runs after both success and failure paths, so callers can always finish their
            // cleanup here.
            callback.onComplete();
        }
    }
}
