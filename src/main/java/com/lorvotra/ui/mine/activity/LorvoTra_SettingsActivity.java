/*
 * Builds the settings screen, whose rows are looked up by resource name and routed through one
 * onClick. The rows open a disclaimer, user agreement or privacy page in a DcWebDialog, using
 * links read from PlatformConfig, or open the about screen, clear caches, show a placeholder
 * toast, or log out. Cache clearing spans two threads: Glide's memory cache is cleared on the UI
 * thread, the disk and app caches are cleared on a ThreadPoolManager thread, and the new size is
 * then posted back to the cache TextView. Logout clears the shared LorvoTraUtils login flag and
 * broadcasts a logout event on EventBus.
 */
package com.lorvotra.ui.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.manager.CacheDataManager;
import com.dcsdk.manager.ThreadPoolManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.ui.dialog.DcExitAccountDialog;
import com.lorvotra.ui.dialog.DcWebDialog;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.glide.GlideApp;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps only view references; each click branch compares the clicked view by identity against
 * these fields.
 */
public class LorvoTra_SettingsActivity extends AppActivity {
    /**
     * 设置页面的Activity
     */
    private RelativeLayout rect1,rect2,rect3,rect4,rect5,rect6;
    private LinearLayout lorvotra_title_left_callback;
    private TextView lorvotra_exit_game;
    private TextView lorvotra_mine_cache_tv;

    @Override
    protected int getLayoutId() {
        // The layout is found by its name string at runtime, so this text must match the layout
        // file name exactly.
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_mine_set_setting_act");
    }

    @Override
    protected void initView() {
        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_SettingsActivity.this, "lorvotra_title_left_callback"));
        rect1 = (RelativeLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect1"));
        rect2 = (RelativeLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect2"));
        rect3 = (RelativeLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect3"));
        rect4 = (RelativeLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect4"));
        rect5 = (RelativeLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect5"));
        rect6 = (RelativeLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect6"));
        lorvotra_mine_cache_tv = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_cache_tv"));
        lorvotra_exit_game = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_exit_game"));
        // All eight views share this activity's onClick; a view left out of this call never
        // reaches any branch below.
        setOnClickListener(lorvotra_title_left_callback, rect1,rect2, rect3,rect4, rect5,rect6,lorvotra_exit_game);

        //是否要显示退出登录
        if (LorvoTraUtils.getInstance().isLogin){
            // The login flag is read once while the screen is built, so the exit button keeps this
            // visibility until the activity is recreated.
            lorvotra_exit_game.setVisibility(View.VISIBLE);
        }else {
            lorvotra_exit_game.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press simply finishes, matching the title back button.
        finish();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == lorvotra_title_left_callback) {
            finish();

        } else if (v == rect1) {
            DcLogUtil.d("点击打开免责声明");
            // The page link comes from PlatformConfig, with an empty string as the default when
            // the key is absent.
            new DcWebDialog.Builder(getActivity())
                    .setTitle("免责声明")
                    .setwebUrl(PlatformConfig.getInstance().getData("JYSL_DISCLAIMERS",""))
                    .show();

        } else if (v == rect2) {
            DcLogUtil.d("点击打开用户协议");
            new DcWebDialog.Builder(getActivity())
                    .setTitle("用户协议")
                    .setwebUrl(PlatformConfig.getInstance().getData("JYSL_USERINFOURL",""))
                    .show();

        } else if (v == rect3) {
            DcLogUtil.d("点击打开隐私政策");
            new DcWebDialog.Builder(getActivity())
                    .setTitle("隐私政策")
                    .setwebUrl(PlatformConfig.getInstance().getData("JYSL_PERMISSIONURL",""))
                    .show();

        } else if (v == rect4) {
            DcLogUtil.d("点击关于我们");
            Intent intent = new Intent(getActivity(), LorvoTra_AboutActivity.class);
            getActivity().startActivity(intent);

        } else if ((v == rect5)) {
            DcToastUtil.showToast(getContext(), "清除缓存成功");
            // Glide requires clearMemory on the main thread and clearDiskCache off it, which is
            // why the work is split here and in clearCache.
            Glide.get(LorvoTra_SettingsActivity.this).clearMemory();     //清除内存缓存  可以在UI主线程中进行
            ThreadPoolManager.getInstance().execute(() -> {
                clearCache();
            });

        } else if (v == rect6) {
            DcLogUtil.d("点击打开用户反馈");
            DcToastUtil.showToast(getContext(), "敬请期待");

        } else if (v == lorvotra_exit_game) {
            DcLogUtil.d("点击打开用户退出");
            // Logout state changes only once the dialog reports success: the flag is cleared, then
            // other subscribers are notified, then this screen closes.
            new DcExitAccountDialog.Builder(getActivity())
                .setListener(new DcExitAccountDialog.Builder.OnExitAccountListener() {
                    @Override
                    public void onSucceed() {
                        LorvoTraUtils.getInstance().isLogin = false;
                        EventBus.getDefault().post(new ActionMsgEvent("action_logout_login"));
                        finish();
                    }
                }).show();

        }
    }

    private void clearCache() {
        // Runs on a pool thread, so the view update below must be posted back to the UI thread.
        CacheDataManager.clearAllCache(this);
        GlideApp.get(getActivity()).clearDiskCache();
        post(() -> {
            // Recomputes the size after both clears have finished on this thread.
            lorvotra_mine_cache_tv.setText(CacheDataManager.getTotalCacheSize(getActivity()));
        });
    }

    @Override
    protected void initData() {
        // Reads a field that initView assigns, so initView must already have run.
        lorvotra_mine_cache_tv.setText(CacheDataManager.getTotalCacheSize(this));
    }

}
