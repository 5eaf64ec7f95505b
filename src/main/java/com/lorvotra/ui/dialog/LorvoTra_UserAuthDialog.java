/*
 * Builds a real-name verification dialog. It collects a name and an ID number, checks them
 * locally, and submits them for the logged-in user. The constructor inflates the layout, ties both
 * fields to the confirm button through InputTextManager, and calls NoAuth to attach the submit
 * handler. A confirm click runs goUserAuth, which validates the input, throttles repeat submits,
 * shows a progress dialog and calls SdkIdCheck. A nonzero status leads to setAuthAge, which stores
 * the fetched check status in the shared LorvoTraUtils field, posts EventBus events and closes the
 * dialog.
 */
package com.lorvotra.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obnetia.framework.util.AppUtil;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.IDCardUtil;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.BaseDialog;
import com.dcsdk.view.InputTextManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.model.DcUserInfo;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LorvoTra_UserAuthDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private EditText lorvotra_userauth_name_edit;
        private EditText lorvotra_userauth_id_edit;
        private Button lorvotra_userauth_confirm_btn;
        private final ImageView lorvotra_title_right_ll;
        /**
         * Minimum gap in milliseconds between two submissions that pass validation.
         */
        private long mTimeOut = 4000L;
        /**
         * Time of the last accepted submission; starting at zero lets the first valid click
         * through, because the current time minus zero far exceeds the timeout.
         */
        private long mLastIdCheckTime = 0L;

        public Builder(Activity activity) {
            super(activity);

            // The layout and the view IDs below are looked up by name at runtime rather than
            // through generated R constants.
            setContentView(ResourceHelper.getResource(getContext(), "R.layout.lorvotra_mine_userauth_act_v2"));
            // An analytics event is recorded each time the dialog is built, whether or not the
            // user submits.
            DcHttpUtil.sendEvent("click_my_page_real_name_count", "event", "", "");
            lorvotra_userauth_name_edit = findViewById(ResourcesUtil.getViewID(getContext(), "lorvotra_userauth_name_edit"));
            lorvotra_userauth_id_edit = findViewById(ResourcesUtil.getViewID(getContext(), "lorvotra_userauth_id_edit"));
            lorvotra_userauth_confirm_btn = findViewById(ResourcesUtil.getViewID(getContext(), "lorvotra_userauth_confirm_btn"));
            InputTextManager.with(this.getActivity()).addView(lorvotra_userauth_name_edit).addView(lorvotra_userauth_id_edit).setMain(lorvotra_userauth_confirm_btn).build();

            // The close icon dismisses the dialog without submitting anything.
            lorvotra_title_right_ll = findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_title_right_ll"));
            lorvotra_title_right_ll.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Must run after the confirm button has been looked up, since NoAuth sets its
            // listener.
            NoAuth();
        }

        public void NoAuth() {
            lorvotra_userauth_confirm_btn.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    goUserAuth();
                }
            });
            // idno_checks is shared singleton state written by setAuthAge; when it equals 3, the
            // failure prompt appears 500 ms after the dialog is built, through mHandler.
            if (LorvoTraUtils.getInstance().idno_checks == 3) {
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        }

        /**
         * Checks run in a fixed order: empty name, name format, empty ID, ID format, throttle,
         * then the network call. Each failed input check shows a toast and stops; the throttle
         * only logs.
         */
        final void goUserAuth() {
            String temp_name = lorvotra_userauth_name_edit.getText().toString().trim();
            final String temp_id = lorvotra_userauth_id_edit.getText().toString().trim();
            if (temp_name.equals("")) {
                DcToastUtil.showToast(getActivity(), "请输入姓名");
                return;
            } else {
                if (!AppUtil.isLegalName(temp_name)) {
                    DcToastUtil.showToast(getActivity(),
                            "请输入正确的实名认证信息");
                    return;
                }
            }
            if (temp_id.equals("")) {
                DcToastUtil.showToast(getActivity(), "请输入证件号码");
                return;
            } else {
                if (!IDCardUtil.isIdCardNum(temp_id)) {
                    DcToastUtil.showToast(getActivity(),
                            "证件号不正确，请重新输入");
                    return;
                }
            }
            //拦截短时间内的重复提交
            long curClickTime = System.currentTimeMillis();
            // Example: last accepted at 10000 ms and a click at 12500 ms gives 2500 < 4000, so the
            // click is dropped. The stamp is not moved on rejection, and it is set before the
            // request, so even a failed request blocks a retry for 4 seconds.
            if ((curClickTime - mLastIdCheckTime) < mTimeOut) {
                DcLogUtil.d(mTimeOut / 1000 + "秒钟之内调用过该pay接口，无法继续调用");
                return;
            } else {
                mLastIdCheckTime = System.currentTimeMillis();
            }
            DcHttpUtil.sendEvent("submit_my_page_real_name_numbers", "event", "", "");

            // With no logged-in user, nothing visible happens after the analytics event: no toast
            // and no request.
            final DcUserInfo user = DcUserModel.getLoginUserInfo();
            if (user != null) {
                final LorvoTra_ProgressDialog dialog = LorvoTra_ProgressDialog.createDialog(getActivity());
                dialog.setMessage("正在认证");
                dialog.show();
                DcHttp.SdkIdCheck(user.getUserId(), user.getSdkToken(),
                        temp_name, temp_id, new DcHttp.HttpCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    // getInt throws JSONException if status is absent; the catch
                                    // only prints the trace, so no toast appears and the dialog
                                    // stays open.
                                    if (response.getInt("status") == 0) {
                                        DcToastUtil.showToast(getActivity(), "验证失败");
                                    } else {
                                        //认证成功，需要再次设置成功标识
                                        if (response.optInt("status") == 2) {
                                            DcToastUtil.showToast(getActivity(), "你的信息正在审核中!");
                                        } else {
                                            DcToastUtil.showToast(getActivity(), "实名认证成功！");
                                        }
                                        //需要设置认证成功标识
                                        setAuthAge();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(JSONArray response) {
                            }

                            // Failure bodies are ignored here; the user sees only text delivered
                            // through onMessage.
                            @Override
                            public void onFail(JSONObject response) {
                            }

                            @Override
                            public void onMessage(String message) {
                                DcToastUtil.showToast(getActivity(), message);
                            }

                            @Override
                            public void onComplete() {
                                // The progress dialog is closed here, whatever the outcome of the
                                // response.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });

            }
        }

        /**
         * Re-fetches the user's verification state from the server, rather than trusting the
         * submit response, before closing the dialog.
         */
        private void setAuthAge() {
            DcHttp.authByUserId(DcUserModel.getLoginUserInfo().getUserId(), new DcHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // id_check holds a JSON object encoded as a string, so it is parsed a second
                    // time. If it is not valid JSON, the constructor throws and the catch skips
                    // the events and the dismiss.
                    String jsonStr = response.optString("id_check");
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Stored in the singleton, so the NoAuth check of the next dialog built
                        // sees this value.
                        LorvoTraUtils.getInstance().idno_checks = (jsonObject.optInt("status"));
                        DcHttpUtil.sendEvent("my_page_real_name_succ_total", "event", "", "");
                        // Posted sticky so subscribers that register later still receive the
                        // bind-or-auth UI action; the points refresh that follows is an ordinary
                        // post.
                        EventBus.getDefault().postSticky(new ActionMsgEvent("action_bindorauth_ui"));
                        EventBus.getDefault().post(new ActionMsgEvent("action_points_refresh"));

                        // Dismissed only after the state is stored and the events are posted.
                        dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(JSONArray response) {

                }

                @Override
                public void onFail(JSONObject response) {

                }

                @Override
                public void onMessage(String message) {

                    DcToastUtil.showToast(getActivity(), message);
                }

                @Override
                public void onComplete() {

                }
            });
        }

        /**
         * Any message shows the failure dialog; the message's what field and contents are ignored.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showUserFail();
            }
        };

        public void showUserFail() {
            // The arguments are the title, the button text and the body of the prompt asking the
            // user to re-enter their identity details.
            MessageDialog.Builder builder = new MessageDialog.Builder(this.getActivity(), "实名失败", "重新输入", "您输入的身份信息有误，请您重新填写实名信息");
            builder.setListener(new MessageDialog.Builder.OnConfigListener() {
                @SingleClick
                @Override
                public void onClick() {
                    // Both buttons only log; neither clears the fields nor resets idno_checks.
                    DcLogUtil.d("点击了确认");
                }

                @SingleClick
                @Override
                public void onCancel() {
                    DcLogUtil.d("点击了关闭");
                }
            });
            builder.show();
        }
    }
}
