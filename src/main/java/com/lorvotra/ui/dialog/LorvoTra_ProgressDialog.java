/*
 * Keeps a single static progress dialog and replaces it whenever createDialog is given a different
 * context. A new instance is made non-cancelable, centered and given the loading layout. On a
 * focus change its loading image's frame animation is started, and started again 50 ms later.
 * setMessage writes into the shared instance's message view and returns that instance for
 * chaining.
 */
package com.lorvotra.ui.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetia.framework.util.ResourcesUtil;

public class LorvoTra_ProgressDialog  extends DcBaseDialog {
    /**
     * Shared instance returned by createDialog and by setMessage.
     */
    private static LorvoTra_ProgressDialog customProgressDialog = null;
    private Context context = null;
    private Handler handler = new Handler();
    /**
     * Id of the loading image, resolved on focus and reused by the delayed runnable.
     */
    private int AniId = 0;

    public LorvoTra_ProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LorvoTra_ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }
    public static LorvoTra_ProgressDialog createDialog(Context context) {
        // Context is compared by identity, so the same context always gets back the same instance,
        // already configured.
        if(customProgressDialog == null || customProgressDialog.getContext() != context){
            customProgressDialog = new LorvoTra_ProgressDialog(context, ResourcesUtil.getStyleId(context, "lorvotra_ProgressDialog"));
            customProgressDialog.setCancelable(false);
            customProgressDialog.setCanceledOnTouchOutside(false);
            customProgressDialog.setContentView(ResourcesUtil.getLayoutId(context, "lorvotra_progress_dialog"));

            WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
        }

        return customProgressDialog;
    }

    /**
     * Runs on every focus change, whether focus is gained or lost, since hasFocus is not checked.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (customProgressDialog == null) {
            return;
        }

        ImageView imageView = findViewById(this.AniId = this.context.getResources().getIdentifier("lorvotra_game_loading", "id", this.context.getPackageName()));
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

        // The animation is started a second time 50 ms later, using the id stored above.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = findViewById(LorvoTra_ProgressDialog.this.AniId);
                AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
                animationDrawable.start();
            }
        }, 50);

    }

    /**
     * Updates the static instance rather than this, and quietly skips the update when the layout
     * has no message view.
     */
    public LorvoTra_ProgressDialog setMessage(String message) {
        TextView showText = customProgressDialog.findViewById(ResourcesUtil.getViewID(context, "lorvotra_tv_loadingmsg"));
        if (showText != null){
            showText.setText(message);
        }

        return customProgressDialog;
    }

}
