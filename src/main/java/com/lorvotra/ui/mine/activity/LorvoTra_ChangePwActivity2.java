/*
 * Lets the user set a new password by proving control of the bound phone: request a code for the
 * number, then submit number, code and new password. Clicks go from onClick through onClickAdvice,
 * which drops a repeat of the same call within the @SingleClick interval, to onClickBody, which
 * validates the inputs for the clicked view. Requesting a code needs the shared bindPhone_check
 * flag (raised by a successful phone bind) and a logged-in user. A submission goes through
 * DcUserModel.phoneChangePwd, and the screen closes only when the result code is 1.
 */
package com.lorvotra.ui.mine.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.view.CountdownView;
import com.dcsdk.view.InputTextManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.aop.SingleClickAspect;
import com.lorvotra.app.AppActivity;
import com.lorvotra.interfaces.DcBaseResult;
import com.lorvotra.interfaces.DcCallBack;
import com.lorvotra.model.DcCommonModel;
import com.lorvotra.model.DcUserInfo;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.runtime.reflect.Factory;

public class LorvoTra_ChangePwActivity2 extends AppActivity {
    /**
     * Join point for the execution of onClick(View), built once in the static initializer and
     * reused for every click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static Annotation onClickAnnotation;
    private LinearLayout lorvotra_title_left_callback;
    private EditText lorvotra_changepw_phone_number_edit;
    private EditText lorvotra_changepw_phone_code_edit;
    private EditText lorvotra_changepw_newpassword_edit;
    private Button lorvotra_changepw_newpassword_btn;
    /**
     * Set when a code request passes validation.
     */
    private boolean pwdIsFirClickCode = false;
    /**
     * Code request button. It is stopped after a successful change and released in onDestroy.
     */
    private CountdownView lorvotra_changepw_getcode_btn;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("LorvoTra_ChangePwActivity2.java", LorvoTra_ChangePwActivity2.class);
        // The signature names this class, so tags from this screen never equal tags from the bind
        // screen.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.lorvotra.ui.mine.activity.LorvoTra_ChangePwActivity2", "android.view.View", "view", "", "void"), 80);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            // The clicked view becomes the join point's only argument. The advice turns it into
            // part of the click tag.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint adviceJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                // Reflection runs only on the first click; the result is kept in the static field.
                onClickAnnotation = annotation = LorvoTra_ChangePwActivity2.class.getDeclaredMethod("onClick",
                        View.class).getAnnotation(SingleClick.class);
            }
            onClickAdvice(this, v, joinPoint, aspect, adviceJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Rethrows any Throwable unchanged, including checked exceptions, with no throws
            // clause needed.
            throw rethrow(throwable);
        }
    }

    /**
     * Builds "declaringClass.onClick(view)" as a tag and compares it with the aspect's last
     * accepted tag and time. onClickBody runs unless this is the same call within
     * annotation.value() milliseconds.
     */
    private static final void onClickAdvice(LorvoTra_ChangePwActivity2 activity, View v,
                                            JoinPoint joinPoint, SingleClickAspect aspect,
                                            ProceedingJoinPoint adviceJoinPoint, SingleClick annotation) {
        // Encase the signature method being breached
        CodeSignature codeSignature = (CodeSignature) adviceJoinPoint.getSignature();
        // Get class name
        String className = codeSignature.getDeclaringType().getName();
        // Get the method name
        String methodName = codeSignature.getName();
        // Gets the parameter value of the method
        StringBuilder builder = new StringBuilder(className + "." + methodName);
        builder.append("(");
        Object[] params = adviceJoinPoint.getArgs();
        for (int i = 0; i < params.length; i++) {
            Object arg = params[i];
            if (i == 0) {
                builder.append(arg);
            } else {
                builder.append(", ");
                builder.append(arg);
            }
        }
        builder.append(")");
        String logStr = builder.toString();
        // Used to determine whether to click fast
        boolean isFastClick = false;
        // Get the current time
        long currentTimeMillis = System.currentTimeMillis();
        // Get the time interval since the last click
        long intervalMillis = currentTimeMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTime(aspect);
        // Get the last click location
        String lastTag = SingleClickAspect.ajc$inlineAccessFieldGet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTag(aspect);
        // Minimum interval between two clicks
        int minInterval = annotation.value();
        // With value 1000 and the last accepted click on the same view at t=2000, a click at
        // t=2600 (interval 600) is dropped. A click at t=3100 (interval 1100) passes even with the
        // same tag.
        if (intervalMillis < minInterval) {
            // Compare the current call information with the last call information
            if (logStr.equals(lastTag)) {
                // Same call within the minimum interval: treat it as a rapid click
                isFastClick = true;
            }
        }

        // Only accepted clicks update the time and tag, so the window is measured from the last
        // accepted click, not from the last attempt.
        if (!isFastClick) {
            // Update the time and method of this click for the next check
            SingleClickAspect.ajc$inlineAccessFieldSet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTime(aspect, currentTimeMillis);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTag(aspect, logStr);
            onClickBody(activity, v, adviceJoinPoint);
        } else {
            // A dropped click is only logged.
            Log.i("9130SDK", "SingleClick");
            Log.i("9130SDK", String.format("%s \u6beb\u79d2\u5185\u53d1\u751f\u5feb\u901f\u70b9\u51fb\uff1a%s", annotation.value(), logStr));
        }
    }

    @Override
    protected int getLayoutId() {
        // Resolves the layout by name through the activity context.
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_mine_change_pw_act2");
    }

    @Override
    protected void initView() {
        // Analytics event sent each time the views are set up.
        DcHttpUtil.sendEvent("click_change_password_numbers", "event", "", "");
        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_changepw_phone_number_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_phone_number_edit"));
        lorvotra_changepw_phone_code_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_phone_code_edit"));
        lorvotra_changepw_newpassword_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_newpassword_edit"));
        lorvotra_changepw_getcode_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_getcode_btn"));
        lorvotra_changepw_newpassword_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_newpassword_btn"));
        // These three views are the only ones wired to onClick.
        setOnClickListener(lorvotra_title_left_callback, lorvotra_changepw_getcode_btn, lorvotra_changepw_newpassword_btn);

        // Ties all three input fields to the submit button as the main view.
        InputTextManager.with(this)
                .addView(lorvotra_changepw_phone_number_edit)
                .addView(lorvotra_changepw_phone_code_edit)
                .addView(lorvotra_changepw_newpassword_edit)
                .setMain(lorvotra_changepw_newpassword_btn)
                .build();
    }

    @Override
    protected void initData() {
        // Only shows a toast when no phone is bound; the screen stays open, and the code button
        // repeats this check.
        boolean check = LorvoTraUtils.getInstance().bindPhone_check;
        if (!check) {
            DcToastUtil.showToast(this, "\u8bf7\u5148\u7ed1\u5b9a\u624b\u673a\u53f7\u7801");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private static final void onClickBody(LorvoTra_ChangePwActivity2 activity, View v, JoinPoint joinPoint) {
        if (v == activity.lorvotra_title_left_callback) {
            activity.finish();
        } else if (v == activity.lorvotra_changepw_getcode_btn) {//Get verification code
            // The bound-phone check comes before any input validation, so an unbound account gets
            // this toast even with an empty field.
            boolean check = LorvoTraUtils.getInstance().bindPhone_check;
            if (!check) {
                DcToastUtil.showToast(activity, "\u8bf7\u5148\u7ed1\u5b9a\u624b\u673a\u53f7\u7801");
                return;
            }
            String mobile = activity.lorvotra_changepw_phone_number_edit.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                DcToastUtil.showToast(activity, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                return;
            } else if (mobile.length() < 11) {
                DcToastUtil.showToast(activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                return;
            }
            if (!activity.pwdIsFirClickCode) {
                activity.pwdIsFirClickCode = true;
            }
            // With no logged-in user the click ends silently, after the flag above has already
            // been set.
            DcUserInfo dcUserInfo = DcUserModel.getLoginUserInfo();
            if (dcUserInfo == null) {
                return;
            }
            // Sends the logged-in user's id with the "editpwd" type, unlike the bind screen's
            // empty id.
            DcCommonModel.getVerCode(activity,activity.lorvotra_changepw_getcode_btn, mobile, dcUserInfo.getUserId(), "editpwd");
        } else if (v == activity.lorvotra_changepw_newpassword_btn) {//Submit the new password
            // Submitting does not check bindPhone_check or whether a code was requested; it only
            // validates the three fields, in field order.
            String mobile = activity.lorvotra_changepw_phone_number_edit.getText().toString().trim();
            String phoneCode = activity.lorvotra_changepw_phone_code_edit.getText().toString().trim();
            String password = activity.lorvotra_changepw_newpassword_edit.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                DcToastUtil.showToast(activity, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                return;
            } else if (mobile.length() < 11) {
                DcToastUtil.showToast(activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                return;
            }
            if (TextUtils.isEmpty(phoneCode)) {
                DcToastUtil.showToast(activity, "\u8bf7\u8f93\u5165\u624b\u673a\u9a8c\u8bc1\u7801");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                DcToastUtil.showToast(activity, "\u8bf7\u8f93\u5165\u8981\u4fee\u6539\u7684\u5bc6\u7801");
                return;
            } else if (password.getBytes().length < 6 || password.getBytes().length > 12) {
                DcToastUtil.showToast(activity, "\u5bc6\u7801\u957f\u5ea6\u8fc7\u957f/\u8fc7\u77ed,\u8bf7\u8f93\u51656-12\u4e2a\u5b57\u6bcd\u6216\u6570\u5b57");
                return;
            }
            // The event is sent only after every check passes, just before the request.
            DcHttpUtil.sendEvent("submit_change_password_numbers", "event", "", "");
            activity.phoneChangePwd(mobile, phoneCode, password);
        }
    }

    private void phoneChangePwd(String phone, String code, String pwd) {
        // Only a result code of 1 counts as success. Any other code leaves the screen open with no
        // action from this callback.
        DcUserModel.phoneChangePwd(this, phone, code, pwd, new DcCallBack<DcBaseResult>() {
            @Override
            public void onCallback(DcBaseResult data) {
                if (data.getCode() == 1) {
                    //Reset countdown button
                    lorvotra_changepw_getcode_btn.stop();
                    DcHttpUtil.sendEvent("change_password_succ_numbers", "event", "", "");
                    DcToastUtil.showToast(LorvoTra_ChangePwActivity2.this, "\u4fee\u6539\u5bc6\u7801\u6210\u529f\uff01");
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the countdown view after the base teardown.
        lorvotra_changepw_getcode_btn.Destroy();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable lets checked exceptions escape unchecked. The method
        // always throws, so its return value is never produced.
        throw (T) thrown;
    }

}
