/*
 * Holds the signed-in account in one static field and turns a server login response into that
 * account, saved records and SDK-wide session values. parseSuccessLogin builds a DcUserInfo from
 * the JSON, picks a login type and password source, and stores it through setLoginUserInfo. It
 * then copies ids and tokens into DcSdkConfig, saves a UserData record to AccountCache and a file,
 * posts refresh events and restarts LorvoTra_Activity. The two password-change methods call DcHttp
 * and, on success, rewrite the saved password and turn auto login off. isLogin, getUserToken and
 * the getters all read the static field last set here.
 */
package com.lorvotra.model;

import android.app.Activity;
import android.content.Context;

import com.obnetia.framework.DcSdkConfig;
import com.obnetia.framework.plugin.DcStatisticsPlugin;
import com.obnetia.framework.util.AccountCache;
import com.obnetia.framework.util.AppUtil;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.MessageService;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.obnetia.framework.util.UserData;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.manager.ActivityManager;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.interfaces.DcBaseResult;
import com.lorvotra.interfaces.DcCallBack;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.utils.AccountSetMideo;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class DcUserModel {
    /**
     * Null means no one is signed in; isLogin and getUserToken both test this field.
     */
    private static DcUserInfo user;

    /**
     * Both branches end with user equal to the argument, so passing null signs the user out as far
     * as isLogin is concerned.
     */
    public static void setLoginUserInfo(DcUserInfo userInfo) {
        if (userInfo == null) {
            user = null;
            return;
        }

        user = userInfo;
    }

    public static DcUserInfo getLoginUserInfo() {
        return user;
    }

    /**
     * Returns the same field as getLoginUserInfo.
     */
    public static DcUserInfo getUser() {
        return user;
    }

    public static boolean isLogin() {
        return getUser() != null;
    }

    /**
     * Returns null when signed out, and also when the stored user's token is null.
     */
    public static String getUserToken() {
        if (user == null) return null;
        return user.getToken();
    }

    /**
     * Answered from AccountCache, not from the static user field.
     */
    public static boolean isGuestLogin(Context context) {
        return AccountCache.isGuestLogin(context);
    }

    /**
     * Kept as the text "YES" or "NO" under key firstReg in the private "data" preferences.
     */
    public static void setFirstRegister(boolean isFirst) {
        if (isFirst) {
            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "firstReg", "YES");
        } else {
            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "firstReg", "NO");
        }
    }

    public static boolean getFirstRegister() {
        // The default "YES" makes a device that never wrote the flag count as a first
        // registration; any stored text other than "YES" reads as false.
        String first_flag = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "firstReg", "YES");
        if (first_flag.equals("YES")) {
            return true;
        }
        return false;
    }


    /**
     * A non-empty openType marks a third-party login and isMobile marks a phone login. The whole
     * body sits in one try, so an exception prints its trace and skips every later step, including
     * saving and the activity restart.
     */
    public static void parseSuccessLogin(Context context, final JSONObject
            result, String password, String openType, boolean isMobile) {
        try {
            DcUserInfo userInfo = new DcUserInfo();
            userInfo.setUserId(result.optString("user_id"));


            String token = result.optString("token");

            String checktoken = result.optString("sdk_token");
            // id_check defaults to "0" when absent; a non-numeric value makes parseInt throw, and
            // the outer catch then ends the whole login handling.
            String idno_check = "0";
            if (result.has("id_check")) {
                idno_check = result.optString("id_check");
            }
            String usertype = result.optString("user_type");

            LorvoTraUtils.getInstance().idno_checks = Integer.parseInt(idno_check);
            String username = result.optString("username");

            String pwd = password;
            userInfo.setUserName(username);
            userInfo.setSpecialUser(result.optString("specialUser"));
            userInfo.setUserStatus(result.optInt("userStatus"));
            userInfo.setNickName(result.optString("nick_name"));
            userInfo.setChannelId(result.optString("channelId"));
            userInfo.setGameId(result.optString("gameId"));

            userInfo.setMobile(isMobile);
            // Precedence: a phone login gives "2", else a non-empty openType, else the server's
            // user_type; the saved-account lookup below may still change it to "6". Example:
            // isMobile false and openType "3" give "3".
            String loginType;
            if (userInfo.isMobile()) {
                loginType = "2";
            } else if (!openType.isEmpty()) {
                loginType = openType;
            } else {
                loginType = result.optString("user_type");
            }

            // For user_type "1" or "5" the password comes from the locally saved account with the
            // same user_id, not from the argument; other types get an empty password. If no saved
            // record matches, pwd keeps the passed value while userInfo's password is not set.
            if (isMobile) {
                if (usertype.equals("1") || usertype.equals("5")) {
                    ArrayList<UserData> userDataList = AppUtil.getAllUserData(context);
                    if (userDataList != null && userDataList.size() > 0) {
                        // The loop does not stop at the first match, so when uids repeat, the last
                        // matching record sets the password and login type.
                        for (int i = 0; i < userDataList.size(); i++) {
                            if (userDataList.get(i).getUid().equals(userInfo.getUserId())) {
                                pwd = userDataList.get(i).getPassword();
                                userInfo.setPassword(pwd);
                                userInfo.setPassword(pwd);


                                if (userDataList.get(i).getLogin_type().equals("6")) {
                                    loginType = "6";
                                }
                            }
                        }
                    }
                } else {
                    userInfo.setPassword("");
                }
            } else {
                // A plain account login keeps the typed password; third-party logins use the same
                // saved-account lookup as phone logins.
                if (openType.isEmpty()) {
                    pwd = password;
                    userInfo.setPassword(password);
                } else {
                    if (usertype.equals("1") || usertype.equals("5")) {
                        ArrayList<UserData> userDataList = AppUtil.getAllUserData(context);
                        if (userDataList != null && userDataList.size() > 0) {
                            for (int i = 0; i < userDataList.size(); i++) {
                                if (userDataList.get(i).getUid().equals(userInfo.getUserId())) {
                                    pwd = userDataList.get(i).getPassword();
                                    userInfo.setPassword(pwd);
                                    userInfo.setPassword(pwd);


                                    if (userDataList.get(i).getLogin_type().equals("6")) {
                                        loginType = "6";
                                    }
                                }
                            }
                        }
                    } else {
                        userInfo.setPassword("");
                    }
                }
            }

            userInfo.setToken(token);

            userInfo.setSdkToken(checktoken);

            // Parsed in their own try, so a non-numeric user_type only leaves the user type unset
            // and the login still goes on.
            try {
                userInfo.setBindPhone(result.optInt("bind_phone"));
                userInfo.setUserType(Integer.parseInt(result.optString("user_type")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // From here isLogin returns true and getUserToken returns the new token.
            setLoginUserInfo(userInfo);

            String nowtime = System.currentTimeMillis() + "";
            // The same record is handed to LorvoTraUtils, AccountCache and the data file; nowtime
            // is the current epoch time in milliseconds, as text.
            final UserData saveuserdata = new UserData(userInfo.getUserId(), username, username, pwd, token, checktoken, nowtime, true, "", "", usertype, loginType);

            LorvoTraUtils.getInstance().setUserData(saveuserdata);
            userInfo.getNickName().equals("");


            // sUid, sAccount and sNewUid all receive the user id.
            DcSdkConfig.sUid = userInfo.getUserId();
            DcSdkConfig.sAccount = userInfo.getUserId();
            DcSdkConfig.sNewUid = userInfo.getUserId();
            DcSdkConfig.sToken = userInfo.getToken();
            DcSdkConfig.sSdkToken = userInfo.getSdkToken();
            DcSdkConfig.sUserName = userInfo.getUserName();

            try {
                // The registration event is sent with type "mobile" whatever the login kind, when
                // ReportMideo returns true; if ReportMideo throws, the event is sent anyway.
                boolean isreport = AccountSetMideo.ReportMideo(x.app(), result.optString("user_id"), 1);
                if (isreport) {
                    upThirdRegisterEvent("mobile", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                upThirdRegisterEvent("mobile", true);
            }

            AccountCache.setUserInfo(context, saveuserdata);

            AppUtil.saveDatatoFile(saveuserdata);

            // Called with false on every login path, third-party logins included, and auto login
            // is enabled each time.
            AccountCache.setThirdLoginType(false);
            AccountCache.setCanAutoLogin(true);
            MessageService.getConnect(context);
            setFirstRegister(false);
            LorvoTraUtils.getInstance().setFirstLogin(false);


            // Posted after the record is saved, so subscribers that reload read the new account.
            EventBus.getDefault().post(new ActionMsgEvent("action_logindata_refresh"));
            EventBus.getDefault().post(new ActionMsgEvent("action_gift_to_game_refresh"));

            // Calls finishAllActivities with LorvoTra_Activity.class, then starts
            // LorvoTra_Activity with the given context.
            com.dcsdk.manager.ActivityManager.getInstance().finishAllActivities(LorvoTra_Activity.class);
            LorvoTra_Activity.start(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * ischeck is passed on as registerEvent's flag; both call sites in this class pass true.
     */
    private static void upThirdRegisterEvent(String type, boolean ischeck) {
        DcLogUtil.d("注册和登录已上报媒体:  " + type + "  状态： " + ischeck);
        DcStatisticsPlugin.getInstance().registerEvent(type, ischeck);
    }

    /**
     * Resets the password with a phone number and SMS code. On success the local records change
     * only when the signed-in user's name matches the current UserData. The callback gets
     * 1/"success" or 0/"fail", and server messages show as toasts.
     */
    public static void phoneChangePwd(final Activity context, final String mobile, final String code, final String newPwd, final DcCallBack<DcBaseResult> callBack) {
        try {
            DcHttp.SdkEditPwd(mobile, code, newPwd, new DcHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject result) {

                    DcUserInfo loginUserInfo = DcUserModel.getLoginUserInfo();
                    // With no one signed in this returns before the callback, so callBack gets no
                    // result and no success toast shows.
                    if (loginUserInfo == null) {
                        return;
                    }

                    UserData userData = LorvoTraUtils.getInstance().getUserData();
                    if (loginUserInfo.getUserName().equals(userData.getUserName())) {
                        userData.setPassword(newPwd);
                        if (DcUserModel.getLoginUserInfo().getUserName().equals(loginUserInfo.getUserName())) {
                            DcUserModel.getLoginUserInfo().setPassword(newPwd);
                        }
                        AccountCache.setUserInfo(context, userData);
                        // Auto login is set to "NO" and the record's login type to "1" before it
                        // is written back to LorvoTraUtils and the data file.
                        SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data", "autoLogin", "NO");
                        userData.setLogin_type("1");
                        LorvoTraUtils.getInstance().setUserData(userData);
                        AppUtil.saveDatatoFile(userData);
                    }

                    // Runs whether or not the local records were updated above.
                    if (callBack != null) callBack.onCallback(new DcBaseResult(1, "success"));
                    DcToastUtil.showToast(context, "修改密码成功！");
                }

                @Override
                public void onFail(JSONObject error) {
                    if (callBack != null) callBack.onCallback(new DcBaseResult(0, "fail"));
                }

                @Override
                public void onMessage(String message) {
                    DcToastUtil.showToast(context, message);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSuccess(JSONArray array) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the password using the old one. On success the saved record is updated only when it
     * exists and its user name equals the username argument; the in-memory user is updated only
     * when its name also matches.
     */
    public static void changePwd(final Context context, final String uid, final String token, final String username, final String oldpass, final String resetpass, final DcCallBack<DcBaseResult> callBack) {
        try {
            DcHttp.SdkEditPwdByOld(uid, token, oldpass, resetpass, new DcHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject result) {

                    UserData userData = LorvoTraUtils.getInstance().getUserData();
                    if (userData != null && username.equals(userData.getUserName())) {
                        userData.setPassword(resetpass);
                        if (DcUserModel.getLoginUserInfo() != null && DcUserModel.getLoginUserInfo().getUserName().equals(username)) {
                            DcUserModel.getLoginUserInfo().setPassword(resetpass);
                        }
                        AccountCache.setUserInfo(context, userData);
                        SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "data", "autoLogin", "NO");
                        userData.setLogin_type("1");
                        LorvoTraUtils.getInstance().setUserData(userData);
                        AppUtil.saveDatatoFile(userData);
                    }

                    if (callBack != null) callBack.onCallback(new DcBaseResult(1, "success"));
                    DcToastUtil.showToast(context, "修改密码成功！");
                }

                @Override
                public void onFail(JSONObject error) {
                    if (callBack != null) callBack.onCallback(new DcBaseResult(0, "fail"));
                }

                @Override
                public void onMessage(String message) {
                    DcToastUtil.showToast(context, message);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSuccess(JSONArray array) {

                }
            });
        } catch (Exception e) {
            // If starting the request throws, the trace is printed and callBack is never called.
            e.printStackTrace();
        }

    }
}
