/*
 * Shows a centered tips dialog with a title bar, a message, and confirm and cancel buttons, all
 * bound in the constructor by resource name. Callers set texts, colors and visibility through the
 * setters and register a GameDialogListener. The dialog is the click handler for the confirm
 * button, the cancel button and the close area in the title bar. Each of those clicks dismisses
 * the dialog first, then reports onclick for confirm or onCancelclick for the other two.
 */
package com.lorvotra.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnetia.framework.util.ResourcesUtil;

public class LorvotraTipsDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView messageTextView;
    private RelativeLayout lorvotra_tips_title_layout;
    private TextView title_tv;
    private Button commitBtn;
    private Button cancelBtn;
    private View button_divide_view;
    private GameDialogListener listener;
    private LinearLayout buttonLayout;
    private LinearLayout lorvotra_tips_title_right_ll;

    /**
     * Both callbacks need real bodies even when the cancel button is hidden, because the title-bar
     * close area also reports onCancelclick.
     */
    public interface GameDialogListener {
        void onclick();

        void onCancelclick();
    }

    public LorvotraTipsDialog(Context context) {
        // The style and the layout are looked up by name through ResourcesUtil rather than through
        // generated R fields.
        super(context, ResourcesUtil.getStyleId(context, "DcSdk_ProgressDialog"));
        mContext = context;
        setContentView(ResourcesUtil.getLayoutId(mContext, "lorvotra_tips_dialog"));
        getWindow().getAttributes().gravity = Gravity.CENTER;

        lorvotra_tips_title_layout = (RelativeLayout) findViewById(ResourcesUtil.getViewID(context, "lorvotra_tips_title_layout"));
        buttonLayout = (LinearLayout) this.findViewById(ResourcesUtil.getViewID(mContext, "tips_dialog_layout"));

        //取消按钮
        lorvotra_tips_title_right_ll = (LinearLayout) findViewById(ResourcesUtil.getViewID(context, "lorvotra_tips_title_right_ll"));
        lorvotra_tips_title_right_ll.setOnClickListener(this);

        messageTextView = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "dialog_message"));
        title_tv = (TextView) findViewById(ResourcesUtil.getViewID(context, "lorvotra_tips_title_tv"));

        // Both buttons are searched inside tips_dialog_layout, so that container has to hold both
        // ids.
        commitBtn = (Button) buttonLayout.findViewById(ResourcesUtil.getViewID(mContext, "tips_sure"));
        commitBtn.setOnClickListener(this);

        cancelBtn = (Button) buttonLayout.findViewById(ResourcesUtil.getViewID(mContext, "tips_cancel"));
        cancelBtn.setOnClickListener(this);
        button_divide_view = findViewById(ResourcesUtil.getViewID(mContext, "button_divide_view"));
        // Only outside touches are blocked. The dialog stays cancelable, so the back key can still
        // close it without any listener callback.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sets only the three texts; the visibility of the title bar and of the cancel button is left
     * as it is.
     */
    public void replaceResource(String title, String commitText, String cancelText) {
        title_tv.setText(title);
        commitBtn.setText(commitText);
        cancelBtn.setText(cancelText);
    }

    public void setMessage(String msg) {
        messageTextView.setText(msg);
        // Alignment is decided at draw time because the line count is only known after layout. The
        // listener removes itself after the first draw; each call to setMessage adds one.
        messageTextView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // A single line, or an empty message, is centered both ways; longer text
                        // is left-aligned and stays vertically centered.
                        if (messageTextView.getLineCount() <= 1)
                            messageTextView.setGravity(Gravity.CENTER);
                        else
                            messageTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        messageTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Returning true lets the frame that triggered this callback draw.
                        return true;
                    }
                });
    }

    public void setMessageColor(String color) {
        // mContext is cast to Activity here and in both button color setters, so these three
        // setters need the dialog to have been created with an Activity. Any other Context throws
        // ClassCastException.
        messageTextView.setTextColor(ResourcesUtil.getColorState((Activity) mContext, color));
    }

    public void setTitleShow(boolean show) {
        if (show)
            lorvotra_tips_title_layout.setVisibility(View.VISIBLE);
        else {
            // GONE frees the title bar's space in the layout, unlike INVISIBLE.
            lorvotra_tips_title_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置按钮右边是否显示
     */
    public void setTitleRightButtonShow(boolean show) {
        if (show) {
            lorvotra_tips_title_right_ll.setVisibility(View.VISIBLE);
        } else {
            lorvotra_tips_title_right_ll.setVisibility(View.GONE);
        }
    }

    public void setCancelButtonShow(boolean show) {
        if (show) {
            button_divide_view.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            // The divider is made INVISIBLE, not GONE, so it keeps its space. Showing the cancel
            // button again shows the divider again.
            button_divide_view.setVisibility(View.INVISIBLE);
            cancelBtn.setVisibility(View.GONE);
        }
    }

    public void setCancelButtonMsg(String msg) {
        cancelBtn.setText(msg);
    }

    public void setCancelButtonMsgColor(String color) {
        cancelBtn.setTextColor(ResourcesUtil.getColorState((Activity) mContext, color));
    }

    public void setCommitButtonMsg(String msg) {
        commitBtn.setText(msg);
    }

    public void setCommitButtonMsgColor(String color) {
        commitBtn.setTextColor(ResourcesUtil.getColorState((Activity) mContext, color));
    }

    public void setDialogListener(GameDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == commitBtn.getId()) {
            // dismiss runs before the listener is checked, so with no listener set the click still
            // closes the dialog.
            dismiss();
            if (listener != null) {
                listener.onclick();
            }
        }

        // The title-bar close area is handled exactly like the cancel button below.
        if (v.getId() == lorvotra_tips_title_right_ll.getId()) {
            dismiss();
            if (listener != null) {
                listener.onCancelclick();
            }
        }

        if (v.getId() == cancelBtn.getId()) {
            dismiss();
            if (listener != null) {
                listener.onCancelclick();
            }
        }
    }
}
