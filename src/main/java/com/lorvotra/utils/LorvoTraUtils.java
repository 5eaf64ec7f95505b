/*
 * Holds process-wide session state (login flags, user data, ids, tokens, chosen game, download
 * caches) in a lazily created singleton. It also has static helpers to read the app's version
 * name, install a downloaded APK and launch another installed app. The ACTION_ strings name
 * broadcast actions shared across screens. setUserData also writes the user to a file through
 * AppUtil, while getUserData returns only the copy held in memory. Both download maps stay null
 * until their setter is first called, so their getters can return null.
 */
package com.lorvotra.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.obnetia.framework.util.AppUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.UserData;
import com.obnetia.framework.utils.DcToastUtil;
import com.lorvotra.ui.main.LorvoTra_Activity;

import java.io.File;
import java.util.SortedMap;
import java.util.TreeMap;

public class LorvoTraUtils {

    public static final String ACTION_GOTOMINE_TOLOGIN_UI = "action_gotomine_tologin_ui";
    public static final String ACTION_GOTOHOMESTEP1_UI = "action_gotohomestep1_ui";
    public static final String ACTION_BINDORAUTH_UI = "action_bindorauth_ui";//绑定手机号或实名认证了
    public static final String ACTION_GAMETOMINE_LOGIN_UI = "action_gametomine_login_ui";//从游戏界面跳转到登录界面
    public static final String ACTION_GIFT_TO_GAME_REFRESH = "action_gift_to_game_refresh";// 在礼包界面领取后跳转到游戏界面刷新
    public static final String ACTION_LOGINDATA_REFRESH = "action_logindata_refresh";// 登录后通知当前登录界面刷新数据
    public static final String ACTION_POINTS_REFRESH = "action_points_refresh";//积分刷新
    public static final String ACTION_JUMPGIFTLIST_REFRESH = "action_jumpgiftlist_refresh";//跳回礼包界面刷新
    public static final String ACTION_REFRESH_DATA = "action_refresh_data";//刷新数据
    public static final String ACTION_LOGOUT_LOGIN = "action_logout_login";//退出之后返回登录
    public static boolean APP_AGT = true;
    private static LorvoTraUtils sLorvoTraUtils;
    /**
     * This zero-length array is used only as the monitor for the synchronized block in
     * getInstance.
     */
    private static byte[] lock = new byte[0];
    /**
     * sd卡根目录
     */
    public static final String SDCARD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    /**
     * If SDCARD_PATH is S, then ROOT_PATH is S/Android/data/Game9130Sdk/ and DOWNFILE_DATA_PATH is
     * S/Android/data/Game9130Sdk//DownFile/; the doubled slash comes from joining the two strings.
     */
    public static final String ROOT_PATH = SDCARD_PATH
            + "/Android/data/" + "Game9130Sdk" + "/";
    // 文件下载相关
    /**
     * 下载文件目录
     */
    public static final String DOWNFILE_DATA_PATH = ROOT_PATH + "/DownFile/";
    /**
     * 是否首次登录
     */
    private static boolean sFirstLogin = false;
    public static LorvoTra_Activity mActLorvoTraMain = null;
    public boolean isHaveGameData = false;//玩过的游戏是否有数据
    public boolean LorvoTra_isInit = false;
    private UserData mUserData;
    public boolean isLogin = false;
    public int VIP_LEVEL = 0;
    public static int idno_checks;
    public int LorvoTra_QQ_OPEN = 0;
    public int LorvoTra_WeiXin_OPEN = 0;
    public boolean ShanYan_getPhoneInfo = false;
    public SortedMap<String, String> mapDownloadState = null;//下载应用状态缓存
    public SortedMap<String, Integer> mapDownloadProgress = null;//下载应用进度缓存
    public String idno_check_Type = "";//判断是否实名认证及游客
    public String bind_phone_check_Type = "";//判断是否绑定手机号及游客
    public boolean bindPhone_check = false;//判断绑定
    public String LorvoTra_Uid = "";
    public String LorvoTra_UserName = "";
    public String LorvoTra_Token = "";
    public String LorvoTra_QQ_APPID = "YOUR_QQ_APPID";
    public String LorvoTra_WeiXin_APPID = "YOUR_WEIXIN_APPID";
    public String gamePackageName = "";
    public String gameMainActivityPath = "";

    public LorvoTraUtils() {
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static LorvoTraUtils getInstance() {
        if (sLorvoTraUtils == null) {
            synchronized (lock) {
                if (sLorvoTraUtils == null) {
                    sLorvoTraUtils = new LorvoTraUtils();
                }
            }
        }
        return sLorvoTraUtils;
    }

    public static boolean isFirstLogin() {
        return sFirstLogin;
    }

    public static void setFirstLogin(boolean firstLogin) {
        sFirstLogin = firstLogin;
    }

    /**
     * 获取应用的版本名
     */
    public static String getPackageVersionName(Context mContext) {
        // An unknown package name gives an empty string rather than an exception.
        String versionName = "";
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }

        return versionName;
    }

    public UserData getUserData() {
        return mUserData;
    }

    /**
     * The in-memory copy is replaced before it is saved, so getUserData shows the new user even if
     * the save fails.
     */
    public void setUserData(UserData mUserData) {
        this.mUserData = mUserData;
        AppUtil.saveDatatoFile(mUserData);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * A missing file only shows a toast and starts nothing. FLAG_ACTIVITY_NEW_TASK lets pContext
     * be a non-Activity context.
     */
    public static void installApp(Context pContext, String folderName, File savePath) {
        if (savePath.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 必须加入，要不然执行异常
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                DcLogUtil.d("输出下载后：" + pContext.getPackageName() + ".fileprovider");
                Uri apkUri = FileProvider.getUriForFile(
                        pContext, pContext.getPackageName() + ".fileprovider", savePath);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(savePath),
                        "application/vnd.android.package-archive");
            }
            pContext.startActivity(intent);
        } else {
            DcToastUtil.showToast(pContext, "文件不存在");
        }
    }

    /**
     * 启动指定包名的app
     *
     * @param packageName app包名
     * @return -2为本应用 -1启动失败 0启动成功
     */
    public static int openApp(Context context, String packageName) {
        // This is checked before any lookup, so openApp(ctx, its own package name) returns -2
        // without starting anything.
        if (packageName.equals(getAppPackageName(context))) {
            return -2;
        }
        try {
            // Any exception from the lookup or from starting the activity is reported as -1; 0
            // means startActivity returned normally.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public SortedMap<String, String> getMapDownloadState() {
        return mapDownloadState;
    }

    /**
     * The map is created on first use and sorted by package name; a second put for the same
     * package replaces the earlier state.
     */
    public void setMapDownloadState(String packageName, String state) {
        if (mapDownloadState == null) {
            mapDownloadState = new TreeMap<String, String>();
        }
        mapDownloadState.put(packageName, state);
    }

    public SortedMap<String, Integer> getMapDownloadProgress() {
        return mapDownloadProgress;
    }

    /**
     * Same lazy creation as the state map; each call overwrites the stored progress for that
     * package, for example 40 then 75 leaves 75.
     */
    public void setMapDownloadProgress(String packageName, int progress) {
        if (mapDownloadProgress == null) {
            mapDownloadProgress = new TreeMap<String, Integer>();
        }
        mapDownloadProgress.put(packageName, progress);
    }
}
