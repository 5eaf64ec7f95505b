/*
 * Shows two fragment pages, games and gifts, in a ViewPager whose tabs come from a linked
 * TabLayout. The caller picks the starting page with an "index" intent extra, and both the title's
 * back item and the system back key close the screen.
 */
package com.lorvotra.ui.mine.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.dcsdk.base.FragmentPagerAdapter;
import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;
import com.lorvotra.ui.mine.fragment.MyGameFgm;
import com.lorvotra.ui.mine.fragment.MyGiftFgm;
import com.google.android.material.tabs.TabLayout;

public class LorvoTra_MyGiftActivity extends AppActivity {

    private LinearLayout lorvotra_title_left_callback;
    private TabLayout tl_home_tab;
    private ViewPager vp_home_pager;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getResource(getContext(),"R.layout.lorvotra_mine_mygift_act");
    }

    @Override
    protected void initView() {
        // View ids are resolved by name through the application context from x.app() rather than
        // from this activity.
        lorvotra_title_left_callback = findViewById(ResourceHelper.getResource(x.app(),
                "R.id.lorvotra_title_left_callback"));
        tl_home_tab = findViewById(ResourceHelper.getResource(x.app(),
                "R.id.tl_home_tab"));
        vp_home_pager = findViewById(ResourceHelper.getResource(x.app(),
                "R.id.vp_home_pager"));
        setOnClickListener(lorvotra_title_left_callback);
    }

    @Override
    public void onClick(View v) {
        if (v == lorvotra_title_left_callback) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void initData() {
        /* 初始化 Fragment Adapter */
        mPagerAdapter = new FragmentPagerAdapter<>(this);

        // Insertion order fixes page positions: games at 0, gifts at 1, which is what the "index"
        // extra refers to.
        mPagerAdapter.addFragment(MyGameFgm.newInstance(), "我的游戏");
        mPagerAdapter.addFragment(MyGiftFgm.newInstance(), "我的礼包");

        vp_home_pager.setAdapter(mPagerAdapter);
        tl_home_tab.setupWithViewPager(vp_home_pager);

        // Without the extra the index is -1; ViewPager clamps out-of-range values, so -1 opens the
        // first page and 5 opens the last.
        int index=getIntent().getIntExtra("index",-1);
        vp_home_pager.setCurrentItem(index);
    }

}
