/*
 * Builds a centered message dialog with a title, a message, a confirm button and a cancel icon,
 * filled from the constructor's three strings, and calls setCancelable(false). The builder handles
 * clicks on both views. onClick dismisses the dialog and then reports onClick or onCancel to the
 * optional OnConfigListener.
 */
package com.lorvotra.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetia.framework.util.ResourceHelper;
import com.dcsdk.base.BaseDialog;

public class MessageDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final Button plu_sure;

        private String tip;
        private  final TextView messageTextView;
        private  final TextView title_tv;
        private  final ImageView plu_cancel;

        private String sure;

        private String msg;

        private OnConfigListener listener;

        /**
         * tip becomes the title, msg the message and sure the confirm text. The stored fields are
         * not read again after the constructor.
         */
        public Builder(Activity activity, String tip, String sure, String msg) {
            super(activity);

            this.tip = tip;
            this.sure = sure;
            this.msg = msg;

            setContentView(ResourceHelper.getResource(getContext(), "R.layout.dcsdk_config_dialog_v2"));
            setGravity(Gravity.CENTER);
            setCancelable(false);

            //初始化button
             plu_cancel = (ImageView) findViewById(ResourceHelper.getResource(getContext(),"R.id.plu_cancel"));
             plu_sure = (Button) findViewById(ResourceHelper.getResource(getContext(),"R.id.plu_sure"));
             messageTextView = (TextView) findViewById(ResourceHelper.getResource(getContext(),"R.id.plu_dialog_message"));
             title_tv = (TextView) findViewById(ResourceHelper.getResource(getContext(),"R.id.plu_tv_logo"));

             // These two views are the ones onClick below compares by identity.
             setOnClickListener(plu_cancel, plu_sure);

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
            if(v == plu_sure){
                // dismiss is guarded by isShowing, but the listener is called even when the dialog
                // was no longer showing.
                if(isShowing()){
                    dismiss();
                }
                // With no listener set, a click only dismisses the dialog.
                if (listener != null) {
                    listener.onClick();
                }
            }

            if(v == plu_cancel){
                if(isShowing()){
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }

        public interface OnConfigListener {
            void onClick();

            void onCancel();
        }
    }
}
