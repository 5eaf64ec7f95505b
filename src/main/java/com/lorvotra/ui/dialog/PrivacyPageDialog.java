/*
 * Shows a two-page privacy consent dialog and reports agreement through OnPermissionListener.
 * Builder inflates the layout, wires the two buttons and fills the message with text whose two
 * policy titles open web dialogs when tapped. Button presses move a status counter up or down.
 * statusPage then maps that counter to page one, page two, finishing the host activity, or saving
 * consent and calling the listener. status and the two page layouts are the shared state, and
 * every button transition goes through statusPage.
 */
package com.lorvotra.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.dcsdk.base.BaseDialog;
import com.lorvotra.aop.SingleClick;

public class PrivacyPageDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView tv_logos,dialog_messages;
        private final LinearLayout privacy_page_one, privacy_page_two;
        private final Button cancels, sures;
        /**
         * Page counter starting at 1: 1 is the first page and 0 the confirm-refusal page, while -1
         * and 2 are transient values that statusPage acts on and then resets.
         */
        private int status = 1;
        private OnPermissionListener onPermissionListener;

        public Builder(Activity activity) {
            super(activity);
            setContentView(ResourceHelper.getResource(getContext(), "R.layout.lorvotra_privacypage_dialog"));
            setAnimStyle(0);
            setGravity(Gravity.CENTER);
            // Back key and outside touches do not close the dialog, which leaves the two buttons
            // to drive it.
            setCancelable(false);
            tv_logos = findViewById(ResourceHelper.getResource(getContext(),"R.id.tv_logos"));
            privacy_page_one = findViewById(ResourceHelper.getResource(getContext(),"R.id.privacy_page_one"));
            dialog_messages = findViewById(ResourceHelper.getResource(getContext(),"R.id.dialog_messages"));
            privacy_page_two = findViewById(ResourceHelper.getResource(getContext(),"R.id.privacy_page_two"));
            cancels = findViewById(ResourceHelper.getResource(getContext(),"R.id.cancels"));
            sures = findViewById(ResourceHelper.getResource(getContext(),"R.id.sures"));
            // Routes both buttons to onClick below through the base builder's click handling.
            setOnClickListener(cancels, sures);
            PrivacyText(dialog_messages);
        }

        // 设置监听
        public Builder setListener(OnPermissionListener onPermissionListener) {
            this.onPermissionListener = onPermissionListener;
            return this;
        }

        /**
         * Builds the consent message. The span offsets are hard-coded character positions in this
         * exact text, so editing the wording means recounting them.
         */
        public void PrivacyText(TextView view){
            SpannableString ss=new SpannableString("如您之前未使用本产品及服务，在您使用本产品的服务前，请您务必审慎阅读、充分理解《用户协议》、《隐私政策》的各个条款，了解我们对您个人信息的处理规则。");
            // Offsets 40 to 44 cover the four characters inside the first pair of title brackets,
            // and 47 to 51 cover those inside the second. The end index is exclusive, so the
            // brackets themselves stay uncoloured.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF373C")),40,44,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF373C")),47,51,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan userAgreementClick = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // Opens the user agreement in a web dialog. The URL is read from
                    // PlatformConfig on each tap and is an empty string when the key is absent.
                    new DcWebDialog.Builder(getActivity())
                            .setTitle("用户协议")
                            .setwebUrl(PlatformConfig.getInstance().getData("JYSL_USERINFOURL", ""))
                            .show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.bgColor = Builder.this.getContext().getResources().getColor(android.R.color.white);
                }
            };
            ss.setSpan(userAgreementClick, 40, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置ClickableSpan 点击事件
            ClickableSpan privacyPolicyClick = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    new DcWebDialog.Builder(getActivity())
                            .setTitle("隐私政策")
                            .setwebUrl(PlatformConfig.getInstance().getData("JYSL_PERMISSIONURL", ""))
                            .show();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.bgColor = Builder.this.getContext().getResources().getColor(android.R.color.white);
                }
            };
            ss.setSpan(privacyPolicyClick, 47, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(ss);
            // The line count is only known after layout, so gravity is chosen just before each
            // draw. The listener stays registered and returns true so that drawing always
            // proceeds.
            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // A single line is centred, while wrapped text is left-aligned and vertically
                    // centred.
                    if(view.getLineCount()<=1){
                        view.setGravity(Gravity.CENTER);
                    }else{
                        view.setGravity(Gravity.LEFT | Gravity.CENTER);
                    }
                    return true;
                }
            });
            // Initial gravity, used until the first pre-draw pass replaces it.
            view.setGravity(Gravity.LEFT);
            // Needed for the ClickableSpans to receive taps; without a movement method the links
            // do nothing.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }


        @SingleClick
        @Override
        public void onClick(View v) {
            // Cancel steps the counter down and confirm steps it up. From page one, cancel leads
            // to the refusal page, and from there confirm returns to page one.
            if (v == cancels) {
                status--;
                statusPage();
            } else if (v == sures) {
                status++;
                statusPage();
            }
        }

        /**
         * Worked transitions: 1 to 0 by cancel shows page two; 0 to -1 by a second cancel finishes
         * the activity; 0 to 1 by confirm restores page one; 1 to 2 by confirm records consent.
         */
        public void statusPage(){
            if (status == 1) {
                cancels.setText("不同意");
                tv_logos.setText("隐私保证指引概要");
                privacy_page_one.setVisibility(View.VISIBLE);
                privacy_page_two.setVisibility(View.GONE);
            } else if (status == 0) {
                cancels.setText("确认不同意");
                tv_logos.setText("需要同意本隐私政策才能使用游戏");
                privacy_page_one.setVisibility(View.GONE);
                privacy_page_two.setVisibility(View.VISIBLE);
            } else if (status == -1) {
                // Puts the counter back to the refusal-page value before closing the host
                // activity.
                status = 0;
                getActivity().finish();
            } else if(status == 2){
                status = 1;
                // Stores the value 1 under key privacy_page in the private hall_version
                // preferences before dismissing, so the saved consent exists by the time the
                // listener runs.
                SharePreferencesHelper.getInstance().setCommonPreferences(getActivity(),Context.MODE_PRIVATE,
                "hall_version","privacy_page","1");
                dismiss();
                // Called without a null check, so setListener must have been given a listener
                // before the user can agree.
                onPermissionListener.onSucceed();
            }
        }
    }

    /**
     * Callback for the agree path only; refusal finishes the activity instead of calling back.
     */
    public interface OnPermissionListener {
        /**
         * 同意隐私政策
         */
        void onSucceed();
    }

}
