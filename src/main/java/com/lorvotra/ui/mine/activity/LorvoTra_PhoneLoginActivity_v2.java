/*
 * Runs a phone-number and SMS-code login screen: initView looks up the views by resource name and
 * ties the buttons' state to the input fields, initData registers every clickable view with the
 * shared onClick dispatcher, and the click branches open the account-login, registration, help and
 * agreement screens or start the code flow. Requesting a code goes through getCode, which
 * validates the number, sets isFirClickCode and hands the countdown button to
 * DcCommonModel.getVerCode. Logging in requires the agreement box to be checked, then goLogin
 * repeats the number checks, requires that a code was requested and sends the request through
 * codelogin. A successful response writes check flags onto the shared LorvoTraUtils instance
 * before DcUserModel.parseSuccessLogin finishes the login.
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
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.view.CountdownView;
import com.dcsdk.view.InputTextManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.model.DcCommonModel;
import com.lorvotra.model.DcUserInfo;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.ui.dialog.DcConfigDialog;
import com.lorvotra.ui.dialog.DcWebDialog;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.utils.LorvoTraUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LorvoTra_PhoneLoginActivity_v2 extends AppActivity {
    TextView lorvotra_title_tv;
    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_right_tv;

    EditText lorvotra_phone_number_edit;
    EditText lorvotra_phone_code_edit;
    CountdownView lorvotra_phone_login_getcode_btn;
    CheckBox lorvotra_iv_agree;
    TextView lorvotra_tv_agree;
    TextView lorvotra_tv_permission;
    Button lorvotra_login_btn;
    LinearLayout lorvotra_ll_agree;
    private TextView lorvotra_account_login;
    private TextView lorvotra_account_reg;
    /**
     * Set to true by the first getCode call that passes number validation and never reset here, so
     * once one code request has gone out goLogin no longer blocks on it, even if that request
     * failed.
     */
    private boolean isFirClickCode = false;

    @Override
    protected int getLayoutId() {
        // The layout is resolved by name at runtime instead of through a generated R constant, and
        // every view below is looked up the same way.
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_mine_phone_login_act_v2");
    }

    @Override
    public void initView() {
        // Logs a screen-shown event as soon as the views are being built, before any lookups
        // happen.
        DcHttpUtil.sendEvent("show_sjyzmdly","event","","");

        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));

        // The right-hand title area is made visible here and relabelled as the help entry, whose
        // click opens the customer-service page in myCustomer.
        lorvotra_title_right_ll.setVisibility(View.VISIBLE);
        lorvotra_title_right_tv.setText("遇到问题");
        lorvotra_title_tv.setText("手机登录");

        lorvotra_phone_number_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_phone_number_edit"));
        lorvotra_phone_code_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_phone_code_edit"));
        lorvotra_phone_login_getcode_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_phone_login_getcode_btn"));

        lorvotra_ll_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_ll_agree"));
        lorvotra_iv_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_iv_agree"));
        lorvotra_tv_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_tv_agree"));
        lorvotra_tv_permission = findViewById(ResourcesUtil.getViewID(this, "lorvotra_tv_permission"));

        lorvotra_login_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_btn"));

        lorvotra_account_login = findViewById(ResourcesUtil.getViewID(this, "lorvotra_account_login"));
        lorvotra_account_reg = findViewById(ResourcesUtil.getViewID(this, "lorvotra_account_reg"));
        //绑定监听器
        InputTextManager.with(this)
                .addView(lorvotra_phone_number_edit)
                .setMain(lorvotra_phone_login_getcode_btn)
                .build();
        // Two managers are built over the same phone field: the first ties only the get-code
        // button to it, and this one ties the login button to both the phone and code fields.
        InputTextManager.with(this)
                .addView(lorvotra_phone_number_edit)
                .addView(lorvotra_phone_code_edit)
                .setMain(lorvotra_login_btn)
                .build();
    }

    @Override
    protected void initData() {
        // The phone field is included so that tapping it reaches the branch in onClick that turns
        // its cursor on.
        setOnClickListener(lorvotra_account_login, lorvotra_account_reg, lorvotra_title_left_callback,
                lorvotra_title_right_ll, lorvotra_phone_number_edit, lorvotra_phone_login_getcode_btn,
                lorvotra_login_btn, lorvotra_iv_agree, lorvotra_tv_agree, lorvotra_tv_permission);
    }

    /**
     * All registered views share this one method and are told apart by reference comparison, so a
     * new clickable view needs both a setOnClickListener entry and a branch here.
     */
    @SingleClick //标记此方法为快速点击检查
    @Override
    public void onClick(View v) {
        if (v == lorvotra_account_login) {
            Intent intent = new Intent(this, LorvoTra_AccountLoginActivity_v2.class);
            startActivity(intent);
        } else if (v == lorvotra_account_reg) {
            Intent intent = new Intent(this, LorvoTra_RegActivity_v2.class);
            startActivity(intent);
        } else if (v == lorvotra_title_left_callback) {
            finish();
        } else if (v == lorvotra_title_right_ll) {
            myCustomer();
        } else if (v == lorvotra_phone_number_edit) {
            lorvotra_phone_number_edit.setCursorVisible(true);
        } else if (v == lorvotra_phone_login_getcode_btn) {
            getCode();
        } else if (v == lorvotra_login_btn) {
            // With the box unchecked, the login is held back and a confirmation dialog is shown,
            // and only its confirm button continues.
            if (!lorvotra_iv_agree.isChecked()) {
                DcConfigDialog.Builder builder = new DcConfigDialog.Builder(this, "用户协议和隐私政策", "同意并登录账户", "为了更好地保障你的合法权益，进入下一步前，请阅读并同意《用户协议》和《隐私政策》");
                builder.setListener(new DcConfigDialog.Builder.OnConfigListener() {
                    @Override
                    public void onClick() {
                        // Confirming in the dialog counts as agreeing, so the box is checked
                        // before goLogin runs, and a later tap on the login button skips the
                        // dialog.
                        lorvotra_iv_agree.setChecked(true);
                        goLogin();
                    }

                    @Override
                    public void onCancel() {
                        DcLogUtil.d("点击了关闭");
                    }
                });
                builder.show();
            } else {
                goLogin();
            }
        } else if (v == lorvotra_iv_agree) {
            // Whenever this branch runs the box ends up checked, so the box cannot be unchecked
            // through this handler.
            lorvotra_iv_agree.setChecked(true);
        } else if (v == lorvotra_tv_agree) {
            DcLogUtil.d("点击打开用户协议");
            // The agreement and privacy URLs come from PlatformConfig keys with an empty-string
            // default, and each opens in a web dialog with its own title.
            new DcWebDialog.Builder(LorvoTra_PhoneLoginActivity_v2.this).setTitle("用户协议").setwebUrl(PlatformConfig.getInstance().getData("JYSL_USERINFOURL", "")).show();
        } else if (v == lorvotra_tv_permission) {
            DcLogUtil.d("点击打开隐私政策");
            new DcWebDialog.Builder(LorvoTra_PhoneLoginActivity_v2.this).setTitle("隐私政策").setwebUrl(PlatformConfig.getInstance().getData("JYSL_PERMISSIONURL", "")).show();

        }

    }

    //客服中心
    public void myCustomer() {
        // With no logged-in user, uid and token stay empty strings and the page URL is still built
        // and opened.
        DcUserInfo userInfo = DcUserModel.getLoginUserInfo();
        String uid = "";
        String token = "";
        if (userInfo != null) {
            uid = userInfo.getUserId();
            token = userInfo.getSdkToken();
        }
        // The URL is built for the "kefu" page type and passed to the web activity under the
        // "h5link" extra, with "gamename" as its title.
        String url = DcHttp.SdkOpenUrl(uid, token, "kefu");
        DcLogUtil.d("客服中心: " + url);
        Intent intent = new Intent(this, LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", "客服中心");
        intent.putExtra("h5link", url);
        startActivity(intent);
    }

    private void getCode() {
        String userPhone = lorvotra_phone_number_edit.getText().toString().trim();
        if (TextUtils.isEmpty(userPhone)) {
            DcToastUtil.showToast(this, "请输入手机号码");
            return;
        }

        // Only short numbers are rejected: a 10-digit entry fails here, while 11 or more
        // characters pass, since no upper bound or digit check is applied.
        if (userPhone.length() < 11) {
            DcToastUtil.showToast(this, "请输入正确的手机号码");
            return;
        }
        if (!isFirClickCode) {
            isFirClickCode = true;
        }
        // The countdown button is passed along with the number and the "phoneLogin" type, so the
        // model that sends the request can drive the button's countdown.
        DcCommonModel.getVerCode(this, lorvotra_phone_login_getcode_btn, userPhone, "", "phoneLogin");
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure with one toast: empty
     * number, short number, no code requested yet, empty code, short code.
     */
    final void goLogin() {
        String userPhone = lorvotra_phone_number_edit.getText().toString().trim();
        String code = lorvotra_phone_code_edit.getText().toString().trim();
        if (TextUtils.isEmpty(userPhone)) {
            DcToastUtil.showToast(this, "请输入手机号码");
            return;
        }

        if (userPhone.length() < 11) {
            DcToastUtil.showToast(this, "请输入正确的手机号码");
            return;
        }

        if (!isFirClickCode) {
            DcToastUtil.showToast(this, "请先获取验证码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            DcToastUtil.showToast(this, "请输入验证码");
            return;
        }


        // Only a minimum length is checked: "12345" is rejected while any code of six or more
        // characters is sent to the server.
        if (code.length() < 6) {
            DcToastUtil.showToast(this, "验证码错误，请重新输入");
            return;
        }
        codelogin(userPhone, code);
    }

    //验证码登录
    private void codelogin(String userphone, String codes) {
        // The progress dialog shown here is closed in the callback's onComplete.
        showDialog("正在登录");
        DcHttp.SdkUserCodeLogin(userphone, codes, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jsObj) {
                // Response fields are read with optString, so a missing key gives an empty string
                // instead of an exception.
                String sdktoken = jsObj.optString("sdk_token");
                //实名认证
                String id_check = jsObj.optString("id_check");
                String sdk_check_id = jsObj.optString("sdk_check_id");

                // These fields are written on the shared LorvoTraUtils instance before
                // parseSuccessLogin runs, so code reached from that call already sees this login's
                // check types.
                LorvoTraUtils.getInstance().idno_check_Type = sdk_check_id;
                String bind_phone = jsObj.optString("bind_phone");
                String sdk_phone_bind = jsObj.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = sdk_phone_bind;
                // Only "0" and "1" change bindPhone_check; any other value, including an empty
                // one, leaves the previous value on the shared instance.
                if (bind_phone.equals("0")) {
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                } else if (bind_phone.equals("1")) {
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }
                // id_check is parsed as a decimal integer, for example "1" becomes 1, and this
                // line runs before parseSuccessLogin.
                LorvoTraUtils.getInstance().idno_checks = Integer.parseInt(id_check);
                // The token is passed separately from the full response object, and the empty
                // string and true arguments are the fixed values used for code login.
                DcUserModel.parseSuccessLogin(LorvoTra_PhoneLoginActivity_v2.this.getActivity(), jsObj, sdktoken, "",true);
            }

            @Override
            public void onFail(JSONObject jsObj) {
                // A failed login only clears the shared isLogin flag; any message to show arrives
                // through onMessage.
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(LorvoTra_PhoneLoginActivity_v2.this, message);
            }

            @Override
            public void onSuccess(JSONArray jsObj) {

            }

            @Override
            public void onComplete() {
                // Closes the dialog opened at the start of codelogin.
                hideDialog();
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
        // The countdown view's own Destroy is called after the superclass teardown, since this
        // activity holds the only reference to it here.
        lorvotra_phone_login_getcode_btn.Destroy();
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
        // Back closes the screen directly through finish without going through the superclass
        // handler.
        this.finish();
    }
}
