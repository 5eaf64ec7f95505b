/*
 * Base dialog with two setups: the single-argument constructor stretches the window to fill its
 * parent, and the themed one removes the title bar and can only be closed from code.
 */
package com.lorvotra.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

public class DcBaseDialog extends Dialog {
    public DcBaseDialog(Context context) {
        super(context);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    public DcBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Title removal is requested in the constructor because Android accepts window features
        // only before content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
