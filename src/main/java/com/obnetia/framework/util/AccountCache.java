/*
 * Saves and reads account state in two preference stores. The user record is encoded to JSON by
 * UserData and kept as one string in the Dc_prefs store through DcSpUtils. Login flags live in a
 * separate JYSLUserInfo SharedPreferences file, reached through the xUtils application context. A
 * helper turns a flat JSON object into string pairs.
 */
package com.obnetia.framework.util;

import org.xutils.x;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AccountCache {

    private static final String Dc_PREFS = "Dc_prefs";
    private static final String USER_INFO = "user_info";

    /**
     * The auto-login, third-party and guest flags share this file, which is kept apart from the
     * Dc_PREFS store that holds the user record.
     */
    private static final String JYSL_USERINFO = "JYSLUserInfo";

    public static void setUserInfo(Context context, UserData userInfo) {
        DcSpUtils prefs = DcSpUtils.get(context, Dc_PREFS);
        JSONObject jsonData = UserData.encodeToJson(userInfo);
        prefs.put(USER_INFO, jsonData.toString());
    }

    public static UserData getUserInfo(Context context) {
        DcSpUtils prefs = DcSpUtils.get(context, Dc_PREFS);
        String jsonData = prefs.getString(USER_INFO, "");
        // When no record is stored, or it is an empty string, the method returns null without
        // trying to parse it.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        UserData userData = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            userData = UserData.decodeFromJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userData;
    }

    public static boolean getCanAutoLogin() {
        SharedPreferences mSp = x.app().getSharedPreferences(JYSL_USERINFO, Context.MODE_PRIVATE);
        return mSp.getBoolean("autoLogin", false);
    }

    public static void setCanAutoLogin(boolean canAutoLogin) {
        SharedPreferences mSp = x.app().getSharedPreferences(JYSL_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mSp.edit();
        ed.putBoolean("autoLogin", canAutoLogin);
        // commit writes synchronously and returns a success flag, which this code does not check.
        ed.commit();
    }

    public static void setThirdLoginType(boolean isThird) {
        SharedPreferences shared = x.app().getSharedPreferences(JYSL_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = shared.edit();
        // 始终写入 false，参数不使用
        ed.putBoolean("isThird", false);
        ed.commit();
    }

    /**
     * 判断是否是游客登录过
     */
    public static boolean isGuestLogin(Context con) {
        SharedPreferences mSp = con.getSharedPreferences(JYSL_USERINFO,
                Context.MODE_PRIVATE);
        return mSp.getBoolean("guestLoin", false);
    }

    public static Map<String, String> getMapForJson(String extra) {
        JSONObject jsonObject;
        Map<String, String> interfaceParams = null;
        try {
            jsonObject = new JSONObject(extra);
            Iterator<String> keyIter = jsonObject.keys();
            // The map is created only after the text parses, so invalid JSON returns null. A
            // failure inside the loop returns the pairs gathered so far.
            interfaceParams = new HashMap<>();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                // For example, {"a":"x","b":2} gives a=x and b="2", because Android's getString
                // converts values that are not strings.
                String value = jsonObject.getString(key);
                interfaceParams.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return interfaceParams;
    }

}
