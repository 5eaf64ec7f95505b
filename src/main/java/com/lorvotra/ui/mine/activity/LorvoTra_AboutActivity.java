/*
 * Static about screen: the title-bar back area and the system back key both close it. The layout
 * and view ids are looked up by name at runtime.
 */
package com.lorvotra.ui.mine.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import org.xutils.x;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;

public class LorvoTra_AboutActivity extends AppActivity{

    private LinearLayout lorvotra_title_left_callback;

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getResource(x.app(), "R.layout.lorvotra_mine_about_activty");
    }

    @Override
    protected void initView() {
        // Registering the view routes its taps to onClick below.
        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        setOnClickListener(lorvotra_title_left_callback);
    }

    @Override
    protected void initData() {
    }

    // 后退
    @Override
    public void onBackPressed(){
        // Calls finish directly to close this screen.
        finish();
    }

    @Override
    @SingleClick  //标记此方法为快速点击检测
    public void onClick(View view) {
        // Matches by reference against the bound view; other views are ignored.
        if(view == lorvotra_title_left_callback){
        finish();
        }
    }
}
