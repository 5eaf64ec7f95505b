/*
 * Builds a non-cancelable confirmation dialog with a title, a confirm button and a message. Two
 * fixed character ranges of the message are colored, underlined links, and each opens a
 * DcWebDialog with a URL read from PlatformConfig. The constructor inflates the layout, finds
 * views by resource name and fills them through replaceResource. onClick dismisses the dialog and
 * then reports confirm or cancel to an optional OnConfigListener.
 */
package com.lorvotra.ui.dialog;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourceHelper;
import com.dcsdk.base.BaseDialog;

public class DcConfigDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {
        /**
         * Optional; onClick checks it for null before reporting either button.
         */
        private OnConfigListener listener;
        private final TextView title_tv;
        private final TextView messageTextView;
        private String tip;
        private String sure;
        private String msg;
        private final ImageView plu_cancel;
        private final Button plu_sure;

        public Builder(Activity activity, String tip, String sure, String msg) {
            super(activity);
            this.tip = tip;
            this.sure = sure;
            this.msg = msg;
            // Views are found by resource-name strings, so this layout must contain plu_cancel,
            // plu_sure, plu_dialog_message and plu_tv_logo.
            setContentView(ResourceHelper.getResource(getContext(), "R.layout.dcsdk_config_dialog_v2"));
            setAnimStyle(0);

            setGravity(Gravity.CENTER);
            setCancelable(false);

            plu_cancel = (ImageView) findViewById(ResourceHelper.getResource(getContext(), "R.id.plu_cancel"));
            plu_sure = (Button) findViewById(ResourceHelper.getResource(getContext(), "R.id.plu_sure"));
            setOnClickListener(plu_cancel, plu_sure);

            messageTextView = findViewById(ResourceHelper.getResource(getContext(), "R.id.plu_dialog_message"));
            title_tv = findViewById(ResourceHelper.getResource(getContext(), "R.id.plu_tv_logo"));

            replaceResource();
        }

        public Builder setListener(OnConfigListener listener) {
            this.listener = listener;
            return this;
        }

        private void replaceResource() {

            title_tv.setText(tip);
            plu_sure.setText(sure);

            // The span offsets below are fixed indexes into msg, so msg must be at least 39
            // characters long or setSpan throws. End offsets are exclusive: 28 to 32 covers the
            // four characters at indexes 28 through 31, and 35 to 39 covers indexes 35 through 38.
            SpannableString matcherSpannableString = new SpannableString(msg);
            matcherSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FE545F")), 28, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            matcherSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FE545F")), 35, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Each ClickableSpan covers exactly the range colored above it, so the same four
            // characters are both tinted and tappable.
            matcherSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    DcLogUtil.d("点击打开用户协议");
                    // If the config key has no value, the web dialog is given an empty URL.
                    new DcWebDialog.Builder(getActivity())
                            .setTitle("用户协议")
                            .setwebUrl(PlatformConfig.getInstance().getData("JYSL_USERINFOURL", ""))
                            .show();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Underlines the link text and sets a white background behind it.
                    ds.setUnderlineText(true);
                    // 点击后背景颜色
                    ds.bgColor = getContext().getResources().getColor(android.R.color.white);
                }
            }, 28, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Same handling as the first link, for indexes 35 through 38 and a different config
            // key.
            matcherSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    DcLogUtil.d("点击打开隐私政策");
                    new DcWebDialog.Builder(getActivity())
                            .setTitle("隐私政策")
                            .setwebUrl(PlatformConfig.getInstance().getData("JYSL_PERMISSIONURL", ""))
                            .show();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(true);
                    // 点击后背景颜色
                    ds.bgColor = getContext().getResources().getColor(android.R.color.white);
                }
            }, 35, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setMessage(matcherSpannableString);
        }

        private void setMessage(SpannableString message) {
            // An empty message hides the text view instead of leaving blank space.
            if (message != null && message.length() > 0) {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
                // The listener is never removed, so the check runs before every draw. Text that
                // fits on one line is centered; wrapped text is left-aligned and vertically
                // centered. Returning true lets each draw go ahead.
                messageTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (messageTextView.getLineCount() <= 1) {
                            messageTextView.setGravity(Gravity.CENTER);
                        } else {
                            messageTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        return true;
                    }
                });

                // Left gravity is only the starting state; the pre-draw listener replaces it once
                // the line count is known.
                messageTextView.setGravity(Gravity.LEFT);
                // Without LinkMovementMethod, the TextView does not pass taps to the
                // ClickableSpans, so the links would not open.
                messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

            } else {
                messageTextView.setVisibility(View.GONE);
            }
        }


        @Override
        public void onClick(View view) {
            // Each button first dismisses the dialog if it is showing and then notifies the
            // listener.
            if (view == plu_sure) {
                if (isShowing()) dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }

            if (view == plu_cancel) {
                if (isShowing()) dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }

        /**
         * onClick reports the confirm button and onCancel reports the close icon.
         */
        public interface OnConfigListener {
            void onClick();

            void onCancel();
        }
    }

}
