/*
 * Builds an exit-account confirmation dialog. The constructor inflates the layout and wires both
 * buttons, setData fills the title and button texts, and onClick dismisses the dialog on either
 * button but calls OnExitAccountListener only for confirm.
 */
package com.lorvotra.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obnetia.framework.util.ResourceHelper;
import com.dcsdk.base.BaseDialog;

public class DcExitAccountDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {
        private final TextView plu_tv_logo;
        private final TextView plu_cancel;
        private final TextView plu_sure;
        private OnExitAccountListener exitAccountListener;

        public Builder setListener(OnExitAccountListener listener) {
            exitAccountListener = listener;
            return this;
        }

        /**
         * Writes straight into the views found in the constructor, so the texts can be set before
         * or after show.
         */
        public Builder setData(String title, String cancel, String sure) {
            plu_tv_logo.setText(title);
            plu_cancel.setText(cancel);
            plu_sure.setText(sure);
            return this;
        }

        public Builder(Activity activity) {
            super(activity);
            setContentView(ResourceHelper.getResource(getContext(), "R.layout.lorvotra_mine_exitaccount_dialog"));
            plu_tv_logo = (TextView) findViewById(ResourceHelper.getResource(getContext(), "R.id.plu_tv_logo"));
            plu_cancel = (TextView) findViewById(ResourceHelper.getResource(getContext(), "R.id.plu_cancel"));
            plu_sure = (TextView) findViewById(ResourceHelper.getResource(getContext(), "R.id.plu_sure"));
            setOnClickListener(plu_cancel, plu_sure);
        }

        @Override
        public void onClick(View view) {
            // Cancel only closes the dialog and sends no callback.
            if (view == plu_cancel) {
                dismiss();
            } else if (view == plu_sure) {
                // A missing listener causes a NullPointerException here.
                dismiss();
                exitAccountListener.onSucceed();
            }
        }

        /**
         * Single callback, fired after the confirm button has dismissed the dialog.
         */
        public interface OnExitAccountListener {
            void onSucceed();
        }
    }

}
