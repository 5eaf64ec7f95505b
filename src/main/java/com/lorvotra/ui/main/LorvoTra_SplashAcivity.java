/*
 * Shows a three-page image guide in a ViewPager2 with a circle indicator and a finish button. As
 * soon as the view is built, it saves the current version name under "hall_version"/"splash". The
 * guide activity compares that value to decide whether to show this screen again. A page-change
 * callback shows the indicator on the earlier pages and the button only on the last one. Tapping
 * the button or the guide image sends a click event and opens the main activity.
 */
package com.lorvotra.ui.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;

import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.util.SharePreferencesHelper;
import org.xutils.x;
import com.dcsdk.base.AppAdapter;
import com.dcsdk.base.BaseAdapter;
import me.relex.circleindicator.CircleIndicator3;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.utils.LorvoTraUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

/**
 *
 * 启动页
 *
 */
public class LorvoTra_SplashAcivity extends AppActivity {

    private ViewPager2 mViewPager;
    private CircleIndicator3 mIndicatorView;
    private AppCompatButton mCompleteView;
    private ImageView gamhall_splash_guide_im;
    /**
     * Holds the drawable ids for the pages. Its count defines which page is last in the
     * page-change callback.
     */
    private GuideAdapters mAdapter;

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getResource(getContext(),"R.layout.gamelhall_splash_act");
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(ResourcesUtil.getViewID(this,"splash_guide_pager"));
        mIndicatorView = findViewById(ResourcesUtil.getViewID(this,"splash_guide_indicator"));
        mCompleteView = findViewById(ResourcesUtil.getViewID(this,"splash_click_button"));
        gamhall_splash_guide_im = findViewById(ResourcesUtil.getViewID(this,"gamhall_splash_guide_im"));

        LorvoTraUtils.getInstance();
        String versionName = LorvoTraUtils.getPackageVersionName(LorvoTra_SplashAcivity.this);
        // The version is saved in initView, before the user finishes the pages. Leaving this
        // screen in any way still counts as having seen the guide for this version.
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE,"hall_version", "splash", versionName);

        setOnClickListener(mCompleteView,gamhall_splash_guide_im);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Both views lead to the same jump. @SingleClick guards the handler against repeated taps.
        if (view == mCompleteView) {
            onJumpClick();
        } else if (view == gamhall_splash_guide_im){
            onJumpClick();
        }
    }

    @Override
    protected void initData() {
        // The pages are added before the adapter is set. The callback and indicator are attached
        // only after the pager has its adapter.
        mAdapter = new GuideAdapters(this);
        // Each item is an int drawable id found by its resource name. The ViewHolder later binds
        // it to an image.
        mAdapter.addItem(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_splash_page1"));
        mAdapter.addItem(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_splash_page2"));
        mAdapter.addItem(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_splash_page3"));
        mViewPager.setAdapter(mAdapter);
        mViewPager.registerOnPageChangeCallback(mCallback);
        mIndicatorView.setViewPager(mViewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback and detaches the adapter so the pager no longer holds the page
        // images or this listener.
        mViewPager.unregisterOnPageChangeCallback(mCallback);
        // 回收图片内存
        mViewPager.setAdapter(null);
    }

    private final ViewPager2.OnPageChangeCallback mCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // This hides the button while the user drags away from the last page. With three items
            // the last index is 2, so a drag with a positive pixel offset there hides the button
            // before the scroll settles.
            if (mViewPager.getCurrentItem() == mAdapter.getCount() - 1 && positionOffsetPixels > 0) {
                mIndicatorView.setVisibility(View.VISIBLE);
                mCompleteView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Visibility is only decided once scrolling is idle. For example, if the current page
            // is 2 and the count is 3, it is the last page, so the indicator is hidden and the
            // button shown.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                boolean last = mViewPager.getCurrentItem() == mAdapter.getCount() - 1;
                mIndicatorView.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
                mCompleteView.setVisibility(last ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };

    public void onJumpClick(){
        // Sends the click event before navigating. finish() stops Back from returning to the
        // guide.
        DcHttpUtil.sendEvent("click_gxsmyc_jrzy","event","","");
        startActivity(new Intent(this, LorvoTra_Activity.class));
        finish();
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    /**
     * Adapter over Integer drawable ids. Each position shows one full-page image.
     */
    private class GuideAdapters extends AppAdapter<Integer> {

        public GuideAdapters(Context context) {
            super(context);
        }

        @Override
        public GuideAdapters.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // All view types get the same holder, because every page is a single image.
            return new GuideAdapters.ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
            private final ImageView mImageView;

            private ViewHolder() {
                // The item view is inflated from the layout found by name. Its root is cast to
                // ImageView, so the layout's root must be an ImageView, or a ClassCastException is
                // thrown here.
                super(ResourceHelper.getResource(x.app(),"R.layout.lorvotra_guide_item"));
                mImageView = (ImageView) getItemView();
            }

            @Override
            public void onBindView(int position) {
                // getItem returns the drawable id stored at this position, which is unboxed from
                // Integer to int for setImageResource.
                mImageView.setImageResource(GuideAdapters.this.getItem(position));
            }
        }
    }
}
