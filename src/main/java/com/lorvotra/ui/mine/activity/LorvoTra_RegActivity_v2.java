/*
 * Account-registration screen where the user enters a username and password, and the input is
 * validated before it is handed to the registration model. initView resolves every view by its
 * resource name and groups the two input fields with the register button through InputTextManager.
 * initData then sends taps to onClick and the password field's keyboard Done action to
 * registration. Every registration path reads the trimmed field text and calls userNameRegister:
 * the button, the consent dialog's confirm and the Done action. The button registers directly only
 * when the consent box is checked; otherwise it first shows an agreement dialog.
 */
package com.lorvotra.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.obnetia.framework.util.VerifyUtil;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.view.InputTextManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.model.DcRegisterModel;
import com.lorvotra.model.DcUserInfo;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.ui.dialog.DcConfigDialog;
import com.lorvotra.ui.dialog.DcWebDialog;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;

/**
 * @ClassName: LorvoTra_RegActivity_v2
 * @Description: 注册Activity
 */

public class LorvoTra_RegActivity_v2 extends AppActivity {
    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_tv;
    TextView lorvotra_title_right_tv;
    EditText lorvotra_reg_username_edit;
    EditText lorvotra_reg_password_edit;
    Button lorvotra_reg_btn;
    LinearLayout lorvotra_ll_agree;
    TextView lorvotra_tv_agree;
    TextView lorvotra_tv_permission;
    CheckBox lorvotra_iv_agree;

    @Override
    protected int getLayoutId() {
        // The layout is looked up by its string name at runtime rather than through a generated R
        // constant, so renaming the layout file breaks this lookup without a compile error.
        return ResourceHelper.getResource(getContext(),"R.layout.lorvotra_mine_reg_act_v2");
    }

    @Override
    public void initView() {
        // Each view ID is resolved by name through ResourcesUtil, so these strings must match the
        // IDs in the layout exactly or the lookup will not find the view.
        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_left_callback"));
        lorvotra_title_right_ll = (LinearLayout) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_right_ll"));
        lorvotra_title_tv = (TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_tv"));
        lorvotra_title_right_tv = (TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_right_tv"));
        lorvotra_title_tv.setText("账号注册");

        lorvotra_reg_username_edit = (EditText) findViewById(ResourcesUtil.getViewID(this,"lorvotra_reg_username_edit"));
        lorvotra_reg_password_edit = (EditText) findViewById(ResourcesUtil.getViewID(this,"lorvotra_reg_password_edit"));
        lorvotra_ll_agree = (LinearLayout) findViewById(ResourcesUtil.getViewID(this,"lorvotra_ll_agree"));
        lorvotra_iv_agree = (CheckBox) findViewById(ResourcesUtil.getViewID(this,"lorvotra_iv_agree"));
        lorvotra_tv_agree = (TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_tv_agree"));
        lorvotra_tv_permission = (TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_tv_permission"));
        lorvotra_reg_btn = (Button) findViewById(ResourcesUtil.getViewID(this,"lorvotra_reg_btn"));

        InputTextManager.with(this)
                .addView(lorvotra_reg_username_edit)
                .addView(lorvotra_reg_password_edit)
                .setMain(lorvotra_reg_btn)
                .build();
    }

    @Override
    protected void initData() {
        // Every view passed here routes its taps into onClick, which tells them apart by
        // reference; a view that is added here also needs a branch there, or its taps are ignored.
        setOnClickListener(lorvotra_title_right_ll, lorvotra_title_left_callback,lorvotra_reg_password_edit, lorvotra_reg_btn,lorvotra_iv_agree,lorvotra_tv_agree,lorvotra_tv_permission);
        lorvotra_reg_password_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 如果actionId是完成的id，则进行下一步的操作
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 隐藏软键盘
                    InputMethodManager imm =
                            (InputMethodManager) lorvotra_reg_password_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before validation, so a toast from userNameRegister
                    // is not covered by the soft input.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String userName = lorvotra_reg_username_edit.getText().toString().trim();
                    String userPwd = lorvotra_reg_password_edit.getText().toString().trim();
                    // This path registers straight away with the current text and does not consult
                    // the consent checkbox; returning true marks the Done action as handled.
                    userNameRegister(userName, userPwd);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == lorvotra_title_right_ll) {
            myCustomer();
        } else if(view == lorvotra_title_left_callback){
            finish();
        } else if(view == lorvotra_reg_btn){
            // Consent is checked only at this point, so registration through the button always
            // passes either the checked box or the dialog below.
            if (!lorvotra_iv_agree.isChecked()) {
                DcConfigDialog.Builder builder = new DcConfigDialog.Builder(LorvoTra_RegActivity_v2.this,
                        "用户协议和隐私政策",
                        "同意并登录账户",
                        "为了更好地保障你的合法权益，进入下一步前，请阅读并同意《用户协议》和《隐私政策》");
                builder.setListener(new DcConfigDialog.Builder.OnConfigListener() {
                    @Override
                    public void onClick() {
                        // Confirming the dialog counts as agreement: the box is checked so a later
                        // tap skips the dialog, and registration proceeds with the field text as
                        // it is when confirm is pressed.
                        lorvotra_iv_agree.setChecked(true);
                        String userName = lorvotra_reg_username_edit.getText().toString().trim();
                        String userPwd = lorvotra_reg_password_edit.getText().toString().trim();
                        userNameRegister(userName, userPwd);
                    }
                    @Override
                    public void onCancel() {
                        // Cancel only logs, which leaves the box unchecked and nothing submitted.
                        DcLogUtil.d("点击了关闭");
                    }

                });
                builder.show();
            } else {
                String userName = lorvotra_reg_username_edit.getText().toString().trim();
                String userPwd = lorvotra_reg_password_edit.getText().toString().trim();
                userNameRegister(userName, userPwd);
            }
        } else if(view == lorvotra_iv_agree){
            // By the time onClick runs, the CheckBox has already toggled itself; forcing it to
            // true means a tap here always leaves the box checked.
            lorvotra_iv_agree.setChecked(true);
        } else if(view == lorvotra_tv_agree){
            DcLogUtil.d("点击打开用户协议");
            // The agreement page address is read from PlatformConfig on each tap, so a config
            // change takes effect on the next open without recreating the screen.
            new DcWebDialog.Builder(LorvoTra_RegActivity_v2.this).setTitle("用户协议").setwebUrl(PlatformConfig.getInstance().getData("JYSL_USERINFOURL","")).show();
        } else if(view == lorvotra_tv_permission){
            DcLogUtil.d("点击打开隐私政策");
            new DcWebDialog.Builder(LorvoTra_RegActivity_v2.this).setTitle("隐私政策").setwebUrl(PlatformConfig.getInstance().getData("JYSL_PERMISSIONURL","")).show();
        }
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


    @Override
    public void onBackPressed() {
        // Back closes this screen directly instead of deferring to the default back handling.
        finish();
    }

    public void myCustomer() {
        // These stay as empty strings when no user is logged in, and are passed to SdkOpenUrl that
        // way.
        String userId = "";
        String token = "";
        DcUserInfo userInfo = DcUserModel.getLoginUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUserId();
            token = userInfo.getSdkToken();
        }
        // The support URL is built from the logged-in user's ID and SDK token together with the
        // "kefu" tag, and is logged before being opened.
        String url = DcHttp.SdkOpenUrl(userId,token,"kefu");
        DcLogUtil.d("客服中心: "+url);
        Intent intent = new Intent(this, LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", "客服中心");
        // The target web activity receives the page title under "gamename" and the URL under
        // "h5link".
        intent.putExtra("h5link", url);
        startActivity(intent);
    }

    /**
     * 账号注册：校验账号和密码后提交注册
     */
    final void userNameRegister(String userName, String userPwd) {
        if (TextUtils.isEmpty(userName)) {
            DcToastUtil.showToast(this, "请输入账号");
            return;
        }
        // The phone-number check runs before the password and length checks, so an account such as
        // an 11-digit number gets the phone message even when the password is empty.
        if (VerifyUtil.isPhone(userName)) {
            DcToastUtil.showToast(this, "账号注册不能用手机号，请用手机登录方式");
            return;
        }
        if (TextUtils.isEmpty(userPwd)) {
            DcToastUtil.showToast(this, "请输入密码");
            return;
        }
        // Length is measured on the trimmed string: "abc12" (5) is rejected, "abcdef" (6) and a
        // 12-character name pass, and 13 characters are rejected. The message asks for letters or
        // digits, but no character check is made here.
        if(userName.length() < 6 || userName.length() > 12){
            DcToastUtil.showToast(this, "账号长度过长/过短,请输入6-12个字母或数字");
            return;
        }
        // The same 6 to 12 bound applies to the password, checked only after the account has
        // passed all its checks, so the user sees at most one problem per attempt.
        if(userPwd.length() < 6 || userPwd.length() > 12){
            DcToastUtil.showToast(this, "密码长度过长/过短,请输入6-12个字母或数字");
            return;
        }
        // This point is reached only when every check above passes; the result of registration is
        // handled inside DcRegisterModel, not in this activity.
        DcRegisterModel.registerSDK(LorvoTra_RegActivity_v2.this, userName, userPwd,"0");
    }
}
