/*
 * Process-wide static fields that SDK code reads and writes directly: platform and channel ids,
 * the logged-in user, the current role, flags, and home-popup settings.
 */
package com.obnetia.framework;

import org.json.JSONArray;

/**
 * SDK 运行时的共享状态
 */
public class DcSdkConfig {

    // 平台参数, JyslApplication 启动时从 PlatformConfig 填入
    public static String JYSL_GAMEID = "";
    public static String JYSL_PARTNERID = "";
    public static String JYSL_GAME_PKG = "";

    // 渠道: 未接入头条 / 广点通时为空
    public static String JYSL_CHANNEL_ID = "";
    public static String JYSL_PLUG_APPID_JRTT = "";
    public static String JYSL_PLUG_APPID_GDT = "";
    public static String JYSL_SEXISTUSER = "";

    // 当前登录用户; sUid 未登录时为 null (日志上报据此不带 uid)
    public static String sUid;
    public static String sAccount = "";
    public static String sNewUid = "";
    public static String sToken = "";
    public static String sSdkToken = "";
    public static String sUserName = "";

    // 当前角色
    public static String sServerId = "";
    public static String sRoleName = "";

    /**
     * Integer flags start at 0; the values for other states are not defined here.
     */
    public static int is_Logo = 0;
    public static int isPaySuccess = 0;
    public static String Show_Agreement = "";

    // 首页弹窗 (ct=slide)
    public static JSONArray JYSL_SHOWSCREEN_BGIMPATH;
    /**
     * The JSONArray above starts null while these strings start empty, so readers must null-check
     * the array separately.
     */
    public static String JYSL_SHOWSCREEN_BGIMPATH_MINPIC = "";
    public static String JYSL_SHOWSCREEN_BGIMPATH_URI = "";
    public static String JYSL_SHOWSCREEN_BGIMPATH_IS_SHOW = "";
    public static String JYSL_SHOWSCREEN_BGIMPATH_TYPE = "";
    public static String JYSL_SHOWSCREEN_BGIMPATH_GID = "";
}
