/*
 * Builds a gift-detail dialog that animates in from the bottom, with four text fields and one
 * claim button. setData keeps the four strings in public fields and writes them into the views at
 * once. Tapping the button dismisses the dialog and then calls the OnGetGiftListener.
 */
package com.lorvotra.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnetia.framework.util.ResourceHelper;
import com.dcsdk.base.BaseDialog;

public class DcGetGiftDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {
        private final TextView lorvotra_gift_fragment_item_tv1;
        private final TextView lorvotra_gift_fragment_item_tv2;
        private final TextView lorvotra_gift_fragment_item_tv3;
        private final TextView lorvotra_gift_fragment_item_tv4;
        private final Button lorvotra_gift_btn_getGift;
        /**
         * Public copies of the last values passed to setData; they stay null until setData runs.
         */
        public String mtitle;
        public String mvalidity;
        public String mcontent;
        public String minstructions;
        public OnGetGiftListener mOnGetGiftListener;

        public Builder setData(String title, String validity, String content,String instructions) {
            mtitle =title;
            mvalidity =validity;
            mcontent =content;
            minstructions =instructions;
            // In order, the four views show title, validity, content and instructions.
            lorvotra_gift_fragment_item_tv1.setText(mtitle);
            lorvotra_gift_fragment_item_tv2.setText(mvalidity);
            lorvotra_gift_fragment_item_tv3.setText(mcontent);
            lorvotra_gift_fragment_item_tv4.setText(minstructions);
            return this;
        }

        public Builder setListener(OnGetGiftListener listener) {
            mOnGetGiftListener = listener;
            return this;
        }

        public Builder(Context activity) {
            super(activity);
            setContentView(ResourceHelper.getResource(getContext(), "R.layout.lorvotra_gift_getgift_dialog_view"));
            setAnimStyle(ANIM_BOTTOM);
            lorvotra_gift_fragment_item_tv1 = findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_gift_fragment_item_tv1"));
            lorvotra_gift_fragment_item_tv2 = findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_gift_fragment_item_tv2"));
            lorvotra_gift_fragment_item_tv3 = findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_gift_fragment_item_tv3"));
            lorvotra_gift_fragment_item_tv4 =findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_gift_fragment_item_tv4"));
            lorvotra_gift_btn_getGift = findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_gift_btn_getGift"));
            setOnClickListener(lorvotra_gift_btn_getGift);
        }

        @Override
        public void onClick(View view) {
            if (view == lorvotra_gift_btn_getGift) {
                // The listener is called without a null check, so setListener must be called
                // before the button can be tapped.
                dismiss();
                mOnGetGiftListener.OnClick();
            }
        }
    }

    /**
     * Declared on the outer class, not inside Builder, so callers refer to it as
     * DcGetGiftDialog.OnGetGiftListener.
     */
    public interface OnGetGiftListener {
        void OnClick();
    }

}
