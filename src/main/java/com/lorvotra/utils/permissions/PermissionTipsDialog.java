/*
 * Shows a title and description in a dialog whose style, layout and view ids are looked up by
 * resource name at runtime; the constructor binds both text views and setDesc fills them.
 */
package com.lorvotra.utils.permissions;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obnetia.framework.util.ResourcesUtil;

public class PermissionTipsDialog extends Dialog {

    protected TextView tvTitle;
    protected TextView tv_desc;

    public PermissionTipsDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "dcsdk_ActDialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "lorvotra_common_blank_dialog"));

        tvTitle = findViewById(ResourcesUtil.getViewID(getContext(), "tv_title"));
        tv_desc = findViewById(ResourcesUtil.getViewID(getContext(), "tv_desc"));
    }


    public void setDesc(String title,String desc){
        // If either view was not found, both texts stay unset rather than updating only one.
        if (tvTitle != null && tv_desc != null){
            tvTitle.setText(title);
            tv_desc.setText(desc);
        }
    }

}
