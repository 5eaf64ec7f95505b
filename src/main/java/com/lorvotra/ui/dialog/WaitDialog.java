/*
 * Builds a wait dialog that the user cannot cancel, with a toast-style animation and no background
 * dimming; the constructor loads the layout by resource name and keeps its message view, which
 * both setMessage overloads then fill.
 */
package com.lorvotra.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.obnetia.framework.util.ResourceHelper;
import com.dcsdk.base.BaseDialog;

/**
 *    desc   : 等待对话框
 */
public class WaitDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(ResourceHelper.getResource(getContext(),"R.layout.wait_dialog"));
            setAnimStyle(android.R.style.Animation_Toast);
            setBackgroundDimEnabled(false);
            setCancelable(false);

            mMessageView = findViewById(ResourceHelper.getResource(getContext(),"R.id.tv_wait_message"));
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            // A null text hides the view with GONE so it takes no space; any non-null text, even
            // an empty one, shows it again.
            mMessageView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
