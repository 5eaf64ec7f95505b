/*
 * Builds a single-button variant of the message dialog from dcsdk_config_dialog_v3, filling title,
 * message and button text from the constructor strings. Only the confirm button is registered for
 * clicks. A confirm click dismisses the dialog if it is showing, then calls the optional
 * OnConfigListener, whose only callback is onClick.
 */
package com.lorvotra.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnetia.framework.util.ResourceHelper;
import com.dcsdk.base.BaseDialog;

public class MessageDialog_v3 {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final Button plu_sure;

        private String tip;
        private  final TextView messageTextView;
        private  final TextView title_tv;

        private String sure;

        private String msg;

        private OnConfigListener listener;

        public Builder(Activity activity, String tip, String sure, String msg) {
            super(activity);

            this.tip = tip;
            this.sure = sure;
            this.msg = msg;

            setContentView(ResourceHelper.getResource(getContext(), "R.layout.dcsdk_config_dialog_v3"));
            setGravity(Gravity.CENTER);
            setCancelable(false);

            //初始化button
             plu_sure = (Button) findViewById(ResourceHelper.getResource(getContext(),"R.id.plu_sure"));
             messageTextView = (TextView) findViewById(ResourceHelper.getResource(getContext(),"R.id.plu_dialog_message"));
             title_tv = (TextView) findViewById(ResourceHelper.getResource(getContext(),"R.id.plu_tv_logo"));

            // Only plu_sure is passed here, so onClick below is never handed any other view from
            // this layout.
            setOnClickListener(plu_sure);

             title_tv.setText(this.tip);
             messageTextView.setText(this.msg);
             plu_sure.setText(this.sure);
        }

        public Builder setListener(OnConfigListener listener){
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // The button is matched by identity. The listener runs even when isShowing was false,
            // and a null listener turns the click into a plain dismiss.
            if(v == plu_sure){
                if(isShowing()){
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick();
                }
            }
        }

        public interface OnConfigListener {
            void onClick();
        }
    }
}
