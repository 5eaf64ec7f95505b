/*
 * Holds one stored login and converts it to and from the JSON object that AppUtil writes into the
 * user file. encodeToJson and decodeFromJson use the same keys, several of which differ from the
 * field names (username, sdk_token, login_time, nick_name), so a new field needs both methods
 * changed.
 */
package com.obnetia.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机保存的登录用户
 */
public class UserData {

    private String uid;
    private String userName;
    private String passport;
    private String password;
    private String token;
    private String sdkToken;
    /**
     * Kept as text; AppUtil orders users by comparing these strings.
     */
    private String loginTime;
    private boolean remember;
    private String phone;
    private String nickName;
    private String user_type;
    private String login_type;

    public UserData(String uid, String userName, String passport, String password, String token, String sdkToken,
                    String loginTime, boolean remember, String phone, String nickName, String user_type, String login_type) {
        this.uid = uid;
        this.userName = userName;
        this.passport = passport;
        this.password = password;
        this.token = token;
        this.sdkToken = sdkToken;
        this.loginTime = loginTime;
        this.remember = remember;
        this.phone = phone;
        this.nickName = nickName;
        this.user_type = user_type;
        this.login_type = login_type;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Same value as getUid.
     */
    public String getUserUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassport() {
        return passport;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Password and login type are the only fields with setters; the rest are fixed at
     * construction.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public static JSONObject encodeToJson(UserData data) {
        JSONObject json = new JSONObject();
        // put with a null value leaves the key out, so null fields are absent from the stored
        // JSON.
        try {
            json.put("uid", data.uid);
            json.put("username", data.userName);
            json.put("passport", data.passport);
            json.put("password", data.password);
            json.put("token", data.token);
            json.put("sdk_token", data.sdkToken);
            json.put("login_time", data.loginTime);
            json.put("remember", data.remember);
            json.put("phone", data.phone);
            json.put("nick_name", data.nickName);
            json.put("user_type", data.user_type);
            json.put("login_type", data.login_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * optString turns a missing key into "" and optBoolean into false, so a null field comes back
     * as "" after a round trip, and a file lacking a key still loads.
     */
    public static UserData decodeFromJson(JSONObject json) {
        return new UserData(json.optString("uid"), json.optString("username"), json.optString("passport"),
                json.optString("password"), json.optString("token"), json.optString("sdk_token"),
                json.optString("login_time"), json.optBoolean("remember"), json.optString("phone"),
                json.optString("nick_name"), json.optString("user_type"), json.optString("login_type"));
    }
}
