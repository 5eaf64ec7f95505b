/*
 * Runs a two-step password reset by account name. The get-code tap looks up the phone bound to the
 * typed account and requests an SMS code for it. The confirm tap submits that code with a new
 * password, and on success logs straight in with it. The steps share the fields username, mPhone
 * and isFirClickCode, so the lookup must succeed before a reset can pass validation. The title
 * bar's right item opens the customer service page in a web activity instead.
 */
package com.lorvotra.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.obnetia.framework.util.AccountCache;
import com.obnetia.framework.util.AppUtil;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.obnetia.framework.util.UserData;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.view.CountdownView;
import com.dcsdk.view.InputTextManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.model.DcCommonModel;
import com.lorvotra.model.DcUserInfo;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LorvoTra_FindPwActivity_v2 extends AppActivity {

    private EditText lorvotra_findpw_username_edit;
    private EditText lorvotra_findpw_phone_code_edit;
    private CountdownView lorvotra_findpw_getcode_btn;
    private Button lorvotra_login_btn;
    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_tv;
    TextView lorvotra_title_right_tv;
    private EditText lorvotra_findpw_newpassword_edit;
    /**
     * Phone number from the lookup response, not typed by the user; stays empty until a lookup
     * succeeds and is also the number sent to the reset request.
     */
    private String mPhone = "";
    /**
     * Set true by the first successful lookup and never cleared, so it only gates the very first
     * reset attempt on this screen.
     */
    private boolean isFirClickCode=false;
    private FragmentTransaction ft;

    @Override
    protected int getLayoutId() {
        // The layout, like every view id below, is resolved by name at runtime rather than through
        // generated R constants.
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_mine_find_pw_act_v2");
    }

    @Override
    public void initView() {
        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));
        lorvotra_title_tv.setText("找回密码");
        lorvotra_findpw_username_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_findpw_username_edit"));
        lorvotra_findpw_phone_code_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_findpw_phone_code_edit"));
        lorvotra_findpw_newpassword_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_findpw_newpassword_edit"));
        lorvotra_findpw_getcode_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_findpw_getcode_btn"));
        lorvotra_login_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_btn"));
        // The get-code button is tied to the username field alone, while the confirm button below
        // is tied to all three inputs.
        InputTextManager.with(this)
                .addView(lorvotra_findpw_username_edit)
                .setMain(lorvotra_findpw_getcode_btn)
                .build();
        InputTextManager.with(this)
                .addView(lorvotra_findpw_username_edit)
                .addView(lorvotra_findpw_phone_code_edit)
                .addView(lorvotra_findpw_newpassword_edit)
                .setMain(lorvotra_login_btn)
                .build();
    }

    @Override
    protected void initData() {
        // All four views share this activity as click listener; onClick tells them apart by
        // reference.
        setOnClickListener(lorvotra_title_right_ll, lorvotra_title_left_callback,lorvotra_findpw_getcode_btn,lorvotra_login_btn);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == lorvotra_title_right_ll) {
            myCustomer();
        } else if (v == lorvotra_title_left_callback) {//返回
            finish();
        }else if (v==lorvotra_findpw_getcode_btn){//点击下一步，请求手机号码
            getCode();
        }else if (v==lorvotra_login_btn){//点击确定，请求找回密码接口
            // Only the code and the new password come from the inputs here; the phone is the value
            // stored by the earlier lookup.
            String phoneCode=lorvotra_findpw_phone_code_edit.getText().toString().trim();
            String newpassword=lorvotra_findpw_newpassword_edit.getText().toString().trim();
            userNameFind(mPhone,phoneCode,newpassword);
        }
    }

    /**
     * 点击获取验证码
     */
    private String username="";
    /**
     * Stores the trimmed account name in a field because the reset's success callback compares it
     * with the cached user and reuses it for the automatic login. Later edits to the input after
     * this tap are not seen by the reset.
     */
    private void getCode() {
        DcLogUtil.d("点击下一步");
        username = lorvotra_findpw_username_edit.getText().toString().trim();
        DcLogUtil.d("点击下一步 username="+username);
        if (TextUtils.isEmpty(username)){
            DcToastUtil.showToast(getContext(),"请输入账号");
            return;
        }
        userNameFindPhone(username);

    }

    /**
     * With no logged-in user, empty strings are passed as user id and token when building the
     * service page link.
     */
    public void myCustomer() {
        String userId = "";
        String sdkToken = "";
        DcUserInfo dcUserInfo = DcUserModel.getLoginUserInfo();
        if (dcUserInfo != null) {
            userId = dcUserInfo.getUserId();
            sdkToken = dcUserInfo.getSdkToken();
        }
        String h5link = DcHttp.SdkOpenUrl(userId, sdkToken,"kefu");
        DcLogUtil.d("客服中心: " + h5link);
        Intent intent = new Intent(LorvoTra_FindPwActivity_v2.this, LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", "客服中心");
        intent.putExtra("h5link", h5link);
        startActivity(intent);
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and returns without any
     * request. Passwords are measured after trimming and must be 6 to 12 characters inclusive:
     * "abc12" (5) is rejected, "abc123" (6) passes.
     */
    private void userNameFind(String mobile, String smsCode, final String newPwd) {
        if (!isFirClickCode){
            DcToastUtil.showToast(this,"请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(mobile)){
            DcToastUtil.showToast(this,"请输入手机号码");
            return;
        }

        if (TextUtils.isEmpty(smsCode)){
            DcToastUtil.showToast(this,"请输入验证码");
            return;
        }
        // A phone value shorter than 11 characters, such as a 10-digit number from the lookup,
        // stops the reset here.
        if (mPhone.length()<11){
            DcToastUtil.showToast(this,"请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)){
            DcToastUtil.showToast(this,"请输入密码");
            return;
        }
        if (newPwd.length()<6||newPwd.length()>12){
            DcToastUtil.showToast(this,"密码长度过长/过短,请输入6-12个字母或数字");
            return;
        }

        // The success callback updates local data and then logs in; failures show only the server
        // message through onMessage.
        DcHttp.SdkEditPwd(mobile, smsCode, newPwd, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                UserData userData=LorvoTraUtils.getInstance().getUserData();
                // Local data is touched only when the cached account is the same one whose
                // password was just reset.
                if (userData!=null){
                    if (username.equals(userData.getUserName())){
                        userData.setPassword(newPwd);
                        DcUserInfo loginUserInfo = DcUserModel.getLoginUserInfo();
                        if (loginUserInfo != null && username.equals(loginUserInfo.getUserName())){
                            loginUserInfo.setPassword(newPwd);
                        }
                        // Writes the updated account with the new password to the account cache
                        // before the preference and file updates below.
                        AccountCache.setUserInfo(LorvoTra_FindPwActivity_v2.this,userData);
                        //如果密码被修改了，就关闭自动登录
                        String autoLoginValue="NO";
                        //将是否自动登录的记录写入preferences中
                        SharePreferencesHelper.getInstance().setCommonPreferences(LorvoTra_FindPwActivity_v2.this,
                                Context.MODE_PRIVATE,
                                "data", "autoLogin", autoLoginValue);

                        //如果密码被修改了，就重置登录类型
                        userData.setLogin_type("1");
                        // Stores the object again after the login type change so the shared
                        // instance holds the final state.
                        LorvoTraUtils.getInstance().setUserData(userData);
                        //缓存整个账号数据
                        AppUtil.saveDatatoFile(userData);
                    }
                }
                DcLogUtil.d("找回密码成功");
                DcLogUtil.d("进入登录");
                // The login runs even when no cached account matched, using the stored account
                // name and the new password.
                loginData(username,newPwd);
            }

            @Override
            public void onSuccess(JSONArray array) {

            }

            @Override
            public void onFail(JSONObject object) {

            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(LorvoTra_FindPwActivity_v2.this,msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 登录游戏
     */
    private void loginData(String username, String password) {
        // The progress dialog opened here is closed in onComplete of the login request.
        showDialog("正在登录");
        SortedMap<String, String> params = DcHttp.mapParam();
        params.put("username",username);
        params.put("password",password);
        // The signature covers the parameters present at this point, so "sign" is added only after
        // it is computed; anything put into the map later is not part of the signature.
        String sign = DcHttp.createSign("UTF-8", params);
        params.put("sign",sign);
        new BaseHttpUtils().doPost(DcHttp.SDK_LOGIN, params, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // The check types and phone-binding flags from the response are copied into the
                // shared utility state before the login itself is parsed.
                String id_check = object.optString("id_check");
                String sdk_check_id = object.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type=sdk_check_id;
                String bind_phone = object.optString("bind_phone");
                String sdk_phone_bind = object.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type=sdk_phone_bind;
                // A bind_phone value other than "0" or "1" leaves the previous flag unchanged.
                if (bind_phone.equals("0")){//未绑定手机
                    LorvoTraUtils.getInstance().bindPhone_check=false;
                }else if (bind_phone.equals("1")){//绑定手机
                    LorvoTraUtils.getInstance().bindPhone_check=true;
                }
                // id_check must be a numeric string here, since Integer.parseInt throws
                // NumberFormatException on an empty or non-numeric value.
                LorvoTraUtils.idno_checks = Integer.parseInt(id_check);
                // The plain password is handed to the login parser along with the response object.
                DcUserModel.parseSuccessLogin(LorvoTra_FindPwActivity_v2.this, object, password, "", false);
            }

            @Override
            public void onSuccess(JSONArray array) {

            }

            @Override
            public void onFail(JSONObject object) {
                // A failed login marks the shared state as logged out; the server's message
                // arrives separately through onMessage.
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(LorvoTra_FindPwActivity_v2.this, msg);
            }

            @Override
            public void onComplete() {
                hideDialog();
            }
        });
    }

    /**
     * On success the phone and uid from the response feed the verification code request with
     * purpose "editpwd", and the countdown button is passed along with them.
     */
    private void userNameFindPhone(String username) {
        DcHttp.phoneByUsername(username, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                String uid = object.optString("uid");
                mPhone = object.optString("phone");
                object.optString("maskPhone");
                // From here on the reset step's first check passes.
                if (!isFirClickCode){
                    isFirClickCode=true;
                }
                DcCommonModel.getVerCode(LorvoTra_FindPwActivity_v2.this,lorvotra_findpw_getcode_btn,mPhone,uid,"editpwd");
            }

            @Override
            public void onSuccess(JSONArray array) {

            }

            @Override
            public void onFail(JSONObject object) {
                // Any failure of the lookup is reported as the account having no bound phone,
                // using the name passed to this method.
                DcToastUtil.showToast(LorvoTra_FindPwActivity_v2.this, "账号: " + username + " 未绑定手机，请联系客服找回密码");
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(LorvoTra_FindPwActivity_v2.this, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown view is released after the superclass teardown so it does not outlive the
        // screen.
        lorvotra_findpw_getcode_btn.Destroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, the same as the title bar's back item.
        finish();
    }

}
