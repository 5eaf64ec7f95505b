/*
 * Collects device facts: an IMEI cached in a static field, a GUID kept in shared preferences as
 * fallback, model name, network kind and the app's version. initDeviceInfo and then
 * initCleanImei26 fill and clean the cache; getImei returns it, or the GUID when it is empty.
 */
package com.obnetia.framework.util;

import org.xutils.x;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DcDeviceUtil {

    /**
     * Empty until initDeviceInfo succeeds; an empty value makes getImei use the GUID.
     */
    private static String sImei = "";

    /**
     * 有读手机状态权限时读取 IMEI; 系统不给时留空
     */
    public static void initDeviceInfo(Context context) {
        // Without the permission the previous value is kept.
        if (AppInfo.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                sImei = imei == null ? "" : imei;
            } catch (SecurityException e) {
                sImei = "";
            }
        }
    }

    /**
     * Android 8.0 (API 26) 起常取到空或全 0 的 IMEI: 清掉, 由 getImei 改用 GUID
     */
    public static void initCleanImei26() {
        // Below API 26 any value is kept as read.
        if (Build.VERSION.SDK_INT >= 26 && sImei.replace("0", "").isEmpty()) {
            sImei = "";
        }
    }

    public static String getImei() {
        return TextUtils.isEmpty(sImei) ? getGUIDDeviceId() : sImei;
    }

    /**
     * 首次调用时生成并保存的设备 GUID
     */
    public static String getGUIDDeviceId() {
        // Stored under key DcSdkGuid in the preferences file DcSdkData, so the same value returns
        // across launches until app data is cleared.
        String guid = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "DcSdkData", "DcSdkGuid", "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "DcSdkData", "DcSdkGuid", guid);
        }
        return guid;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getNetWork(Context context) {
        NetworkInfo info = AppInfo.activeNetwork(context);
        if (info == null) {
            return "none";
        }
        // Any connected non-Wi-Fi network, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private static PackageInfo packageInfo() {
        try {
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0);
        } catch (Exception e) {
            // An empty PackageInfo makes getVersionCode return "0" and getVersionName return null.
            return new PackageInfo();
        }
    }

    public static String getVersionCode() {
        return packageInfo().versionCode + "";
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }
}
