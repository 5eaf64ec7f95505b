/*
 * Lets a logged-in user bind a phone number: the user first requests a verification code for the
 * typed number, then submits the number and code to the bind endpoint. Each click on the title
 * back row, the code button or the confirm button enters onClick. onClick wraps the call as an
 * AspectJ join point and hands it to onClickAdvice, which drops a repeat of the same call inside
 * the @SingleClick interval and otherwise forwards it to onClickBody. The bindIsFirClickCode flag
 * links the two steps, and a successful bind raises the shared bindPhone_check flag and posts
 * events before the screen closes.
 */
package com.lorvotra.ui.mine.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.view.CountdownView;
import com.dcsdk.view.InputTextManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.aop.SingleClickAspect;
import com.lorvotra.app.AppActivity;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.model.DcCommonModel;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class LorvoTra_BindPhoneActivity2 extends AppActivity {

    /**
     * Join point for the execution of onClick(View), built once in the static initializer and
     * reused for every click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static Annotation onClickAnnotation;
    private LinearLayout lorvotra_title_left_callback;
    private EditText lorvotra_bind_phone_number_edit;
    private EditText lorvotra_bind_phone_code_edit;
    private Button lorvotra_bind_confirm_btn;
    /**
     * Becomes true once a code request passes the phone checks, and goBindPhone refuses to submit
     * while it is false. Nothing resets it, so it stays true for the rest of this activity's life.
     */
    private boolean bindIsFirClickCode = false;
    /**
     * Button that requests the code. It is stopped after a successful bind and released in
     * onDestroy.
     */
    private CountdownView lorvotra_changepw_getcode_btn;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        // Static join point describing onClick(View)
        Factory factory = new Factory("LorvoTra_BindPhoneActivity2.java", LorvoTra_BindPhoneActivity2.class);
        // The signature names this class, one View parameter and a void return, so the advice's
        // getSignature reports this class and onClick.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.lorvotra.ui.mine.activity.LorvoTra_BindPhoneActivity2", "android.view.View", "view", "", "void"), 64);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            // Records target, this and the clicked view as the call's arguments. The advice later
            // reads the view back through getArgs.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint adviceJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = onClickAnnotation;
            // Only the first click pays for the reflective lookup; later clicks reuse the static
            // cache.
            if (annotation == null) {
                onClickAnnotation = annotation = LorvoTra_BindPhoneActivity2.class.getDeclaredMethod("onClick",
                        View.class).getAnnotation(SingleClick.class);
            }
            onClickAdvice(this, v, joinPoint, aspect, adviceJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Passes any Throwable on unchanged, including checked ones such as
            // NoSuchMethodException, without a throws clause on onClick.
            throw rethrow(throwable);
        }
    }

    /**
     * Builds a tag of the form "declaringClass.onClick(view)" from the join point and compares it
     * with the last accepted tag and time held by the aspect. onClickBody runs only if this click
     * is not a quick repeat.
     */
    private static final void onClickAdvice(LorvoTra_BindPhoneActivity2 activity, View v,
                                            JoinPoint joinPoint, SingleClickAspect aspect,
                                            ProceedingJoinPoint adviceJoinPoint, SingleClick annotation) {
        // Gets the signature of the function being tangent to the section
        CodeSignature codeSignature = (CodeSignature) adviceJoinPoint.getSignature();
        // Get class name
        String className = codeSignature.getDeclaringType().getName();
        // Get the method name
        String methodName = codeSignature.getName();
        // Gets the parameter value of the method
        StringBuilder builder = new StringBuilder(className + "." + methodName);
        builder.append("(");
        Object[] params = adviceJoinPoint.getArgs();
        // Joins the arguments with ", ". With the single View argument, the tag embeds that view's
        // toString, so two different views give two different tags.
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
        // Both conditions must hold. With value 1000, if a click on the same view was accepted at
        // t=5000, a click at t=5400 gives interval 400 and the same tag, so it is dropped. A click
        // on another view at t=5400 has a different tag and passes.
        if (intervalMillis < minInterval) {
            // Compare the current call information with the last call information
            if (logStr.equals(lastTag)) {
                // Same call within the minimum interval: treat it as a rapid click
                isFastClick = true;
            }
        }

        // The time and tag are saved only for accepted clicks, so dropped clicks do not extend the
        // window. After an accepted click at 5000, a click at 5900 is dropped (900 < 1000) and one
        // at 6100 passes.
        if (!isFastClick) {
            // Update the time and method of this click for the next check
            SingleClickAspect.ajc$inlineAccessFieldSet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTime(aspect, currentTimeMillis);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_lorvotra_aop_SingleClickAspect$com_lorvotra_aop_SingleClickAspect$mLastTag(aspect, logStr);
            onClickBody(activity, v, adviceJoinPoint);
        } else {
            // A dropped click is only logged and has no other effect.
            Log.i("9130SDK","SingleClick");
            Log.i("9130SDK", String.format("%s \u6beb\u79d2\u5185\u53d1\u751f\u5feb\u901f\u70b9\u51fb\uff1a%s", annotation.value(), logStr));
        }
    }


    @Override
    protected int getLayoutId() {
        // Resolves the layout by its resource name at runtime rather than through a compiled R
        // constant.
        return ResourceHelper.getResource(x.app(), "R.layout.lorvotra_mine_bindphone_act");
    }

    @Override
    protected void initView() {
        // Sends the analytics event every time the screen's views are set up, before any input.
        DcHttpUtil.sendEvent("click_phone_number_bound_total", "event", "", "");
        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_bind_phone_number_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_bind_phone_number_edit"));
        lorvotra_bind_phone_code_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_bind_phone_code_edit"));
        lorvotra_changepw_getcode_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_getcode_btn"));
        lorvotra_bind_confirm_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_bind_confirm_btn"));
        // Only these three views get the click listener, so onClickBody sees no other view.
        setOnClickListener(lorvotra_title_left_callback, lorvotra_bind_confirm_btn, lorvotra_changepw_getcode_btn);

        InputTextManager.with(this)
                .addView(lorvotra_bind_phone_number_edit)
                .addView(lorvotra_bind_phone_code_edit)
                .setMain(lorvotra_bind_confirm_btn)
                .build();
    }

    /*
     * Actual click handling, run by the single-click advice
     * */
    private static final void onClickBody(LorvoTra_BindPhoneActivity2 activity, View v, JoinPoint joinPoint) {
        // Matches the view by reference against the fields filled in initView.
        if (v == activity.lorvotra_title_left_callback) {
            activity.finish();
        } else if (v == activity.lorvotra_bind_confirm_btn) {//Confirm the binding
            activity.goBindPhone();
        } else if (v == activity.lorvotra_changepw_getcode_btn) {//Get Captcha
            // Only surrounding whitespace is trimmed. An empty field and anything shorter than 11
            // characters are rejected; there is no upper bound, so a 12-character entry passes.
            String mobile = activity.lorvotra_bind_phone_number_edit.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                DcToastUtil.showToast(activity, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                return;
            } else if (mobile.length() < 11) {
                DcToastUtil.showToast(activity, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                return;
            }
            // The flag is raised as soon as the request is issued, before getVerCode reports any
            // result.
            if (!activity.bindIsFirClickCode) {
                activity.bindIsFirClickCode = true;
            }
            // Passes an empty user id and the "bind" type. The countdown view goes along with the
            // request.
            DcCommonModel.getVerCode(activity,activity.lorvotra_changepw_getcode_btn, mobile, "", "bind");
        }
    }

    /**
     * Checks run in a fixed order: code requested, then phone, then code. The first failure shows
     * a toast and stops, so nothing is sent until all three pass.
     */
    private void goBindPhone() {
        String phone = lorvotra_bind_phone_number_edit.getText().toString().trim();
        String code = lorvotra_bind_phone_code_edit.getText().toString().trim();
        if (!bindIsFirClickCode) {
            DcToastUtil.showToast(this, "\u8bf7\u5148\u83b7\u53d6\u9a8c\u8bc1\u7801");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            DcToastUtil.showToast(this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
            return;
        } else if (phone.length() < 11) {
            DcToastUtil.showToast(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            DcToastUtil.showToast(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return;
        }
        DcHttpUtil.sendEvent("submit_phone_number_bound_total", "event", "", "");
        // The progress dialog shown here is hidden in onComplete.
        showDialog("\u6b63\u5728\u7ed1\u5b9a");
        // Reads the user id and token from the current login info for the request.
        DcHttp.SdkBindPhone(phone, code, DcUserModel.getLoginUserInfo().getUserId(), DcUserModel.getLoginUserInfo().getSdkToken(), new DcHttp.HttpCallback() {
            @Override
            public void onComplete() {
                hideDialog();
            }

            @Override
            public void onSuccess(JSONArray data) {

            }

            @Override
            public void onSuccess(JSONObject data) {
                // On success it stops the countdown and sets the shared bindPhone_check that the
                // change-password screen reads. The sticky event is kept for subscribers that
                // register later, while the points refresh is posted only to current subscribers.
                DcToastUtil.showToast(LorvoTra_BindPhoneActivity2.this, "\u624b\u673a\u7ed1\u5b9a\u6210\u529f\uff01");
                DcHttpUtil.sendEvent("phone_number_bound_succ_total", "event", "", "");
                //Reset countdown button
                lorvotra_changepw_getcode_btn.stop();
                //Mark the phone as bound
                LorvoTraUtils.getInstance().bindPhone_check = true;
                //Change the UI status on the Binding and Real Name
                EventBus.getDefault().postSticky(new ActionMsgEvent("action_bindorauth_ui"));
                //Refresh points
                EventBus.getDefault().post ( new ActionMsgEvent ( "action_points_refresh" ) );
                // Closes the screen only after the flag is set and both events are posted.
                finish();
            }

            @Override
            public void onFail(JSONObject data) {

            }

            @Override
            public void onMessage(String msg) {
                // Shows whatever message text the request reports.
                DcToastUtil.showToast(LorvoTra_BindPhoneActivity2.this, msg);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the countdown view after the base class has finished its own teardown.
        lorvotra_changepw_getcode_btn.Destroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, the same as the title back row.
        finish();
    }

    /**
     * The unchecked cast to the type variable T lets any Throwable, checked or not, escape without
     * a throws declaration. The RuntimeException return type only lets callers write "throw
     * rethrow(...)"; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
