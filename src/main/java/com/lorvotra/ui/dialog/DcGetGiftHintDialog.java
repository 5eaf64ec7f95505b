/*
 * Builds a centered dialog that shows a gift code with a copy icon and a close icon. setData
 * stores the code and displays it after a label prefix. The copy icon puts the stored code on the
 * system clipboard and shows a toast while the dialog stays open; only the close icon dismisses
 * it.
 */
package com.lorvotra.ui.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.BaseDialog;
import com.lorvotra.aop.SingleClick;

public class DcGetGiftHintDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {
        private final TextView lorvotra_gift_fragment_hiht_tv;
        private final ImageView lorvotra_gift_fragment_hiht_copy;
        private final ImageView lorvotra_gift_fragment_hiht_cancels;
        /**
         * Holds the bare code for copying, without the label prefix that the text view shows.
         */
        public String mcode;

        public Builder setData(String mcode) {
            this.mcode = mcode;
            lorvotra_gift_fragment_hiht_tv.setText("礼包码： " + mcode);
            return this;
        }

        public Builder(Context activity) {
            super(activity);
            setContentView(ResourceHelper.getResource(getContext(), "R.layout.lorvotra_gift_getgift_dialog_hiht_view"));
            setGravity(Gravity.CENTER);
            lorvotra_gift_fragment_hiht_tv = findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_gift_fragment_hiht_tv"));
            lorvotra_gift_fragment_hiht_copy = findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_gift_fragment_hiht_copy"));
            lorvotra_gift_fragment_hiht_cancels = findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_gift_fragment_hiht_cancels"));
            setOnClickListener(lorvotra_gift_fragment_hiht_copy, lorvotra_gift_fragment_hiht_cancels);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view == lorvotra_gift_fragment_hiht_copy) {
                // Copies mcode rather than the TextView text, so the clipboard gets the code
                // without the prefix; before setData runs, mcode is still null.
                ClipboardManager cm = (ClipboardManager) getActivity().
                        getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(mcode);
                DcToastUtil.showToast(getActivity(), "复制成功");
            } else if (view == lorvotra_gift_fragment_hiht_cancels) {
                // Close is the only path that dismisses; copying leaves the dialog open with the
                // code still visible.
                dismiss();
            }
        }
    }
}
