/*
 * Shows an app-update prompt that the user cannot dismiss by touching outside it. The caller
 * builds it, then calls CheckUpdate to fill in the message, the button label, the download URI and
 * the update mode. The download button opens the URI through an ACTION_VIEW intent. The close icon
 * either finishes the activity held by JyslSDK, for a forced update, or just dismisses the dialog.
 * CheckUpDateType records the last mode chosen by CheckUpdate or by a tap.
 */
package com.lorvotra.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.openapi.JyslSDK;
import com.dcsdk.base.BaseDialog;
import com.lorvotra.aop.SingleClick;

public class DcUpdateDialog {
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView lorvotra_update_context_tv;
        private final TextView lorvotra_update_btn;
        private final ImageView lorvotra_update_colse_im;

        private String downloadUri;
        private String downloadMsg;
        private String downloadInfo;
        /**
         * Starts false and changes only when CheckUpdate gets a non-empty URI with the optional or
         * forced mode; the close button reads it to choose between finishing and dismissing.
         */
        public boolean isForcedDownload;
        /**
         * These are constant-initialized final ints, so the switch in CheckUpdate can use them as
         * case labels.
         */
        public final int UPDATE_NOTHING = 0;
        public final int UPDATE_OPTIONAL = 1;
        public final int UPDATE_FORCED = 2;
        public final int UPDATE_NOCHECK = 3;


        /**
         * Starts as UPDATE_NOCHECK and stays that way until CheckUpdate or a button tap changes
         * it.
         */
        public int CheckUpDateType = UPDATE_NOCHECK;


        public Builder(Context context) {
            super(context);
            setContentView(ResourceHelper.getResource(getContext(), "R.layout.lorvotra_update_dialog"));

            //点击dialog以外不会dismiss
            setCancelable(false);
            setGravity(Gravity.CENTER);

            lorvotra_update_context_tv = (TextView) findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_update_context_tv"));
            lorvotra_update_btn = (TextView) findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_update_btn"));
            lorvotra_update_colse_im = (ImageView) findViewById(ResourceHelper.getResource(getContext(), "R.id.lorvotra_update_colse_im"));

            setOnClickListener(lorvotra_update_btn, lorvotra_update_colse_im);
            // downloadInfo is still null here, so the label reads "null" until CheckUpdate sets
            // the real text.
            lorvotra_update_btn.setText("立即下载(" + downloadInfo + ")");
        }


        /**
         * Must run before the download button is tapped, because downloadUri is null until this
         * assigns it. The message is rendered as HTML.
         */
        public Builder CheckUpdate(int updateType, String uri, String update_msg, String update_info) {


            downloadUri = uri;
            downloadMsg = update_msg;
            downloadInfo = update_info;
            lorvotra_update_context_tv.setText(Html.fromHtml(downloadMsg));
            lorvotra_update_btn.setText("立即下载(" + downloadInfo + ")");

            // For example, 2 hides the close icon and, with a non-empty uri, marks the update
            // forced; 3 leaves CheckUpDateType unchanged; any unlisted value such as 7 sets it to
            // UPDATE_NOTHING.
            switch (updateType) {
                case UPDATE_NOTHING:
                    CheckUpDateType = UPDATE_NOTHING;

                    break;
                case UPDATE_OPTIONAL:
                    CheckUpDateType = UPDATE_OPTIONAL;

                    // An empty uri leaves isForcedDownload at its previous value.
                    if (uri.length() > 0) {
                        isForcedDownload = false;
                    }
                    break;
                case UPDATE_FORCED:
                    // With the close icon gone, the download button is the only control left,
                    // since the dialog also ignores outside touches.
                    lorvotra_update_colse_im.setVisibility(View.GONE);
                    CheckUpDateType = UPDATE_FORCED;

                    if (uri.length() > 0) {
                        isForcedDownload = true;
                    }
                    break;
                case UPDATE_NOCHECK:
                    break;
                default:
                    CheckUpDateType = UPDATE_NOTHING;

                    break;
            }

            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {

            if (v == lorvotra_update_btn) {
                // The type is recomputed from the flag, so a tap sets FORCED or OPTIONAL whatever
                // mode CheckUpdate chose.
                CheckUpDateType=isForcedDownload?UPDATE_FORCED:UPDATE_OPTIONAL;
                //用于跳转到浏览器下载链接
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUri));
                getContext().startActivity(intent);

            } else if (v == lorvotra_update_colse_im) {

                // A forced update finishes the SDK's current activity and does not dismiss the
                // dialog; when that activity is null, the tap does nothing more.
                if (isForcedDownload) {
                    CheckUpDateType = UPDATE_FORCED;
                    //异常退出应用
                    if (JyslSDK.getInstance().getActivity() != null) {
                        JyslSDK.getInstance().getActivity().finish();
                    }
                } else {
                    CheckUpDateType = UPDATE_OPTIONAL;
                    //非强制更新取消了更新提示
                    dismiss();
                }

            }
        }
    }
}
