/*
 * Runs the account login screen: it reads a username and password, requires the agreement
 * checkbox, checks the fields locally, then posts a signed login request and passes a successful
 * response to DcUserModel.parseSuccessLogin. initView looks up every view by its string name, and
 * initData attaches one shared click listener to them. onClick then sends each tap to the matching
 * action: register, find password, customer service, back, opening the agreement pages, or login.
 * The response handler writes the server's check flags onto the shared LorvoTraUtils instance
 * before the user model parses the login.
 */
package com.lorvotra.ui.mine.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.view.InputTextManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.model.DcUserInfo;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.ui.dialog.DcConfigDialog;
import com.lorvotra.ui.dialog.DcWebDialog;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 账号登录页
 */
public class LorvoTra_AccountLoginActivity_v2 extends AppActivity {

    /**
     * Title bar views. The right-hand area is reused as a "遇到问题" entry that opens the customer
     * service page.
     */
    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_right_tv;
    TextView lorvotra_title_tv;

    EditText lorvotra_login_username_edit;//账号登录-用户名输入框
    EditText lorvotra_login_password_edit;//账号登录-密码输入框
    TextView lorvotra_account_reg;//账号登录-注册按钮
    TextView lorvotra_login_tv_forgotpw;//账号登录-找回密码
    Button lorvotra_login_btn;//账号登录-登录按钮

    /**
     * 协议相关
     */
    LinearLayout lorvotra_ll_agree;
    /**
     * Gates the login button. With it unchecked, a login tap shows the agreement dialog instead of
     * sending a request.
     */
    CheckBox lorvotra_iv_agree;
    TextView lorvotra_tv_agree;
    TextView lorvotra_tv_permission;

    /**
     * Resolves the layout by its resource name at runtime through ResourceHelper, so the layout
     * must exist under exactly this name.
     */
    @Override
    protected int getLayoutId() {
        return ResourceHelper.getResource(x.app(), "R.layout.lorvotra_mine_account_login_act_v2");
    }

    @Override
    public void initView() {
        // Every view is found by string ID name through ResourcesUtil. A renamed layout ID would
        // leave the field unresolved, and the calls below would then fail on it.
        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));//标题左返回
        lorvotra_title_right_ll = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));//标题右侧区域
        lorvotra_title_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));//标题title
        lorvotra_title_right_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));//标题右tv

        lorvotra_title_right_ll.setVisibility(View.VISIBLE);
        lorvotra_title_right_tv.setText("遇到问题");
        lorvotra_title_tv.setText("账号登录");

        lorvotra_login_username_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_username_edit"));
        lorvotra_login_password_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_password_edit"));
        lorvotra_account_reg = findViewById(ResourcesUtil.getViewID(this, "lorvotra_account_reg"));
        lorvotra_login_tv_forgotpw = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_tv_forgotpw"));

        lorvotra_ll_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_ll_agree"));
        lorvotra_iv_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_iv_agree"));
        lorvotra_tv_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_tv_agree"));
        lorvotra_tv_permission = findViewById(ResourcesUtil.getViewID(this, "lorvotra_tv_permission"));

        lorvotra_login_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_btn"));
        // Registers both input fields with the login button through InputTextManager. onClick
        // still checks each field itself before any request is sent.
        InputTextManager.with(this)
                .addView(lorvotra_login_username_edit)
                .addView(lorvotra_login_password_edit)
                .setMain(lorvotra_login_btn)
                .build();
    }

    @Override
    protected void initData() {
        // Relies on initView having already assigned these fields. Every listed view shares the
        // single onClick below.
        setOnClickListener(lorvotra_account_reg, lorvotra_title_left_callback, lorvotra_title_right_ll, lorvotra_login_tv_forgotpw, lorvotra_login_btn, lorvotra_iv_agree,
                lorvotra_tv_agree,lorvotra_tv_permission);
    }

    /**
     * Compares the tapped view by reference against each field in turn. Any view not listed in
     * initData never reaches this method.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == lorvotra_account_reg) {
            startActivity(new Intent(LorvoTra_AccountLoginActivity_v2.this, LorvoTra_RegActivity_v2.class));
        } else if (view == lorvotra_title_left_callback) {
            finish();
        } else if (view == lorvotra_title_right_ll) {
            myCustomer();//联系客服
        } else if (view == lorvotra_login_tv_forgotpw) {
            jumpFindPw();
        } else if (view == lorvotra_login_btn) {
            //账号登录
            if (lorvotra_iv_agree.isChecked()) {
                // Both values are trimmed first, so input made only of spaces counts as empty. The
                // checks run in order: empty name, empty password, short name, short password, and
                // the first failure shows a toast and stops. For example, name "abc12" (5
                // characters) with any password shows "账号过短…" and sends nothing. A password of 5
                // characters gets the generic "账号或是密码错误" message.
                String name = lorvotra_login_username_edit.getText().toString().trim();
                String password = lorvotra_login_password_edit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    DcToastUtil.showToast(this, "请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    DcToastUtil.showToast(this, "请输入密码");
                    return;
                }
                if (name.length() < 6) {
                    DcToastUtil.showToast(this, "账号过短，用户名为6-12个字母或数字");
                    return;
                }
                if (password.length() < 6) {
                    DcToastUtil.showToast(this, "账号或是密码错误");
                    return;
                }
                loginData(name, password);
            } else {
                // 未勾选协议时弹窗，确认后自动勾选并登录
                DcConfigDialog.Builder builder = new DcConfigDialog.Builder(this,
                        "用户协议和隐私政策",
                        "同意并登录账户",
                        "为了更好地保障你的合法权益，进入下一步前，请阅读并同意《用户协议》和《隐私政策》");
                // Confirming ticks the checkbox first and then repeats the same four checks. If a
                // check fails, the box stays ticked, so the next tap on login goes straight to the
                // validation path. Cancelling only logs.
                builder.setListener(new DcConfigDialog.Builder.OnConfigListener() {
                    @Override
                    public void onClick() {
                        lorvotra_iv_agree.setChecked(true);
                        String name = lorvotra_login_username_edit.getText().toString().trim();
                        String password = lorvotra_login_password_edit.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "请输入账号");
                            return;
                        }
                        if (TextUtils.isEmpty(password)) {
                            DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "请输入密码");
                            return;
                        }
                        if (name.length() < 6) {
                            DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "账号过短，用户名为6-12个字母或数字");
                            return;
                        }
                        if (password.length() < 6) {
                            DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "账号或是密码错误");
                            return;
                        }
                        loginData(name, password);
                    }

                    @Override
                    public void onCancel() {
                        DcLogUtil.d("点击了关闭");
                    }
                });
                // 显示Dialog
                builder.show();
            }
        } else if (view == lorvotra_iv_agree) {
            // A CheckBox toggles itself before its click listener runs, and this line then forces
            // it back to checked. After any tap the box ends up ticked, so it cannot be unticked
            // by tapping it.
            lorvotra_iv_agree.setChecked(true);
        } else if (view == lorvotra_tv_agree) {
            DcLogUtil.d("点击打开用户协议");
            // The agreement URL comes from PlatformConfig under this key, and falls back to an
            // empty string when the key is absent.
            new DcWebDialog.Builder(this).setTitle("用户协议").setwebUrl(PlatformConfig.getInstance().getData("JYSL_USERINFOURL", "")).show();
        } else if (view == lorvotra_tv_permission) {
            DcLogUtil.d("点击打开隐私政策");
            new DcWebDialog.Builder(this).setTitle("隐私政策").setwebUrl(PlatformConfig.getInstance().getData("JYSL_PERMISSIONURL", "")).show();
        }
    }

    /**
     * Builds the customer service URL from the current login's user ID and SDK token. When no user
     * is logged in, both stay empty strings and the URL is built without them. The page opens in
     * the web activity, which reads the title from "gamename" and the address from "h5link".
     */
    public void myCustomer() {
        String userId = "";
        String token = "";
        DcUserInfo dcUserInfo = DcUserModel.getLoginUserInfo();
        if (dcUserInfo != null) {
            userId = dcUserInfo.getUserId();
            token = dcUserInfo.getSdkToken();
        }
        String url = DcHttp.SdkOpenUrl(userId, token, "kefu");
        DcLogUtil.d("客服中心: " + url);
        Intent intent = new Intent(LorvoTra_AccountLoginActivity_v2.this, LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", "客服中心");
        intent.putExtra("h5link", url);
        LorvoTra_AccountLoginActivity_v2.this.startActivity(intent);
    }


    /**
     * 登录接口
     */
    final void loginData(final String name, final String password) {
        //登录请求，实现登录逻辑
        showDialog("正在登录");
        // mapParam gives a sorted map, so the parameters are kept in key order while the signature
        // is built.
        SortedMap<String, String> params = DcHttp.mapParam();
        params.put("username", name);
        params.put("password", password);
        // The signature is computed before "sign" is added, so it covers only the username,
        // password and the base parameters. Adding "sign" first would make it part of its own
        // input.
        String sign = DcHttp.createSign("UTF-8", params);
        params.put("sign", sign);
        // The progress dialog shown above is closed only in onComplete.
        new BaseHttpUtils().doPost((DcHttp.SDK_LOGIN), params, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONArray result) {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optString returns "" for a missing key. The flag strings are read here, before
                // any user state is updated.
                String idno_check = jsonObject.optString("id_check");//是否需要填写实名
                String idno_check_Type = jsonObject.optString("sdk_check_id");
                // These check types are stored on the shared LorvoTraUtils instance before
                // parseSuccessLogin runs, so code reached from that call sees this login's values.
                LorvoTraUtils.getInstance().idno_check_Type = idno_check_Type;
                String bindPhone_check = jsonObject.optString("bind_phone");//是否需要绑定手机
                String bind_phone_check_Type = jsonObject.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = bind_phone_check_Type;
                // Only the exact strings "0" and "1" change bindPhone_check; any other value,
                // including a missing key, leaves the previous login's setting in place on the
                // shared LorvoTraUtils instance.
                if (bindPhone_check.equals("0")) {
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                } else if (bindPhone_check.equals("1")) {
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }
                // id_check must be an integer string. A missing or non-numeric value makes
                // parseInt throw NumberFormatException, and parseSuccessLogin is then never
                // reached.
                LorvoTraUtils.getInstance().idno_checks = Integer.parseInt(idno_check);
                // Receives the whole response together with the password as typed, after the
                // LorvoTraUtils flags above are already set.
                DcUserModel.parseSuccessLogin(LorvoTra_AccountLoginActivity_v2.this, jsonObject, password, "", false);
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // On failure only the shared login flag is cleared. The user-facing text arrives
                // separately through onMessage.
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onMessage(String message) {
                // Server messages are shown as toasts, independently of whether the request
                // succeeded or failed.
                DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, message);
            }

            @Override
            public void onComplete() {
                hideDialog();
            }
        });
    }

    /**
     * 跳转找回密码页面
     */
    private void jumpFindPw() {
        startActivity(new Intent(LorvoTra_AccountLoginActivity_v2.this, LorvoTra_FindPwActivity_v2.class));
    }

    /**
     * This override and the lifecycle overrides after it only delegate to the superclass. The
     * screen keeps no state of its own across them.
     */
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


    /**
     * Back closes the screen directly, the same as the title bar's left button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
