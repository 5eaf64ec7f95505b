/*
 * Shows the detail page for one game and lets the user play, download, install or share it.
 * start() passes a game id and an optional serialized item. initData() uses that item, or fetches
 * the game by id. loadData() then fills the tabs, the video, the header and the play button's
 * label and download state. onClick() routes each tap by the game's platform value: 2 goes through
 * download and install, 1 through the WX manager, and any other value opens a web game screen. The
 * item field is shared between loading and clicks, and the lifecycle methods adjust the static
 * settings of the video player.
 */
package com.lorvotra.ui.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.obnetia.framework.httputil.OkHttpUtils;
import com.obnetia.framework.util.AppInfo;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import org.xutils.x;
import com.obnetia.framework.utils.ComUtil;
import com.obnetia.framework.utils.DcToastUtil;
import com.obnetia.framework.view.progressbutton.DownloadProgressButton;
import com.obnetia.openapi.JyslSDK;
import com.dcsdk.base.FragmentPagerAdapter;
import com.dcsdk.layout.XCollapsingToolbarLayout;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.third.basewx.WXManager;
import com.lorvotra.ui.dialog.LorvotraTipsDialog;
import com.lorvotra.ui.dialog.ShareDialog;
import com.lorvotra.ui.gift.GiftFragment2;
import com.lorvotra.ui.home.bean.HomeBiglistBean2;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.main.fragment.DetailFgm;
import com.lorvotra.ui.main.fragment.NewsFgm;
import com.lorvotra.ui.main.fragment.VersionFgm;
import com.lorvotra.utils.AccountGameSetMideo;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.DownloaderDB;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.JzvdStd.MyJzvdStd;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.download.Downloader;
import com.lorvotra.utils.download.DownloaderObserver;
import com.lorvotra.utils.glide.GlideApp;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 游戏详情
 */
public class LorvoTra_GameDetailActivity2 extends AppActivity implements XCollapsingToolbarLayout.OnScrimsListener {


    /**
     * The back, share and title views form the top bar; onScrimsStateChange swaps their
     * visibility, colour and icon as the toolbar scrim shows or hides.
     */
    private ImageView lorvotra_game_detail_back;
    private ImageView lorvotra_game_detail_share;
    private TextView lorvotra_game_detail_title;

    private XCollapsingToolbarLayout mCollapsingToolbarLayout;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * This stays null until loadData runs, because the tabs can only be built once the game is
     * known.
     */
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    private ImageView lorvotra_homepage_list_imghead, lorvotra_homepage_game_type;
    private TextView lorvotra_homepage_list_name_tv, lorvotra_homepage_game_type_name,
            lorvotra_homepage_game_score,lorvotra_homepage_list_name_decs,lorvotra_homepage_gamesize;
    private RelativeLayout lorvotra_homn_hot_Activities_Re, lorvotra_homn_Gift_Re, lorvotra_homn_voucher_Re;
    /**
     * The game on display. It is null until it comes from the launching intent or from a
     * successful fetch, and onClick ignores play and download taps while it is null.
     */
    private HomeBiglistBean2 item;

    /**
     * This is the container for the progress button; loadData shows it in place of the play button
     * when it restores a paused download.
     */
    private ViewGroup lorvotra_update_down_btn;
    /**
     * Built in code in initView rather than inflated, then added to lorvotra_update_down_btn so
     * that it fills that container.
     */
    private DownloadProgressButton lorvotra_update_btn;
    private Button lorvotra_gotoplay_btn;
    private MyJzvdStd jz_video;

    /**
     * The id is always put in the intent, while the item may be null; a null item makes initData
     * fetch the game by id.
     */
    public static void start(Context context, int id, HomeBiglistBean2 item) {   //启动当前activity的方法

        Intent intent = new Intent(context, LorvoTra_GameDetailActivity2.class);
        intent.putExtra("id", id);
        intent.putExtra("item", item);
        if (!(context instanceof Activity)) { //判断是不是activity
            // Starting an activity from a context that is not an Activity, such as an application
            // or service context, needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        // The layout is resolved at runtime from its resource name, not from a compiled R
        // constant; the view lookups below work the same way.
        return ResourceHelper.getResource(getContext(),"R.layout.lorvotra_game_details_act3");
    }

    @Override
    protected void initView() {

        // Each id is resolved by name against the application context from x.app(), so a renamed
        // layout id turns up only at runtime.
        mCollapsingToolbarLayout = findViewById(ResourceHelper.getResource(x.app(),"R.id.ctl_home_bar"));
        jz_video= findViewById(ResourceHelper.getResource(x.app(),"R.id.jz_video"));
        lorvotra_homepage_list_imghead = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_list_imghead"));
        lorvotra_homepage_game_type = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_game_type"));
        lorvotra_homepage_list_name_tv = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_list_name_tv"));
        lorvotra_homepage_game_type_name = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_game_type_name"));
        lorvotra_homepage_gamesize = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_gamesize"));
        lorvotra_homepage_game_score = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_game_score"));
        lorvotra_homepage_list_name_decs = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_list_name_decs"));

        lorvotra_homn_hot_Activities_Re = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homn_hot_Activities_Re"));
        lorvotra_homn_Gift_Re = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homn_Gift_Re"));
        lorvotra_homn_voucher_Re = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homn_voucher_Re"));
        lorvotra_game_detail_back = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_game_detail_back"));
        lorvotra_game_detail_title = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_game_detail_title"));
        lorvotra_game_detail_share = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_game_detail_share"));
        // The bar title stays hidden until the toolbar scrim shows, so the game name is not drawn
        // twice over the expanded header.
        lorvotra_game_detail_title.setVisibility(View.INVISIBLE);
        // These two views are looked up through ResourcesUtil.getViewID against this activity
        // instead of ResourceHelper.
        lorvotra_gotoplay_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_gotoplay_btn"));

        lorvotra_update_down_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_update_down_btn"));
        // The progress button is created here and given MATCH_PARENT params, so it fills
        // lorvotra_update_down_btn when it is added below.
        lorvotra_update_btn = new DownloadProgressButton(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lorvotra_update_btn.setLayoutParams(params);
        lorvotra_update_btn.setShowBorder(false);
        lorvotra_update_btn.setTextSize(20);
        lorvotra_update_btn.setTextProgress(true);
        lorvotra_update_btn.setButtonShape(999);

        // It starts in STATE_NORMAL with progress 0; onClick reads STATE_NORMAL or STATE_PAUSE as
        // "start the download", so this initial state makes the first tap start it.
        lorvotra_update_btn.setCurrentText("开始玩");
        lorvotra_update_btn.setState(DownloadProgressButton.STATE_NORMAL);
        lorvotra_update_btn.setProgress(0f);
        lorvotra_update_down_btn.addView(lorvotra_update_btn, params);

        mTabLayout = findViewById(ResourceHelper.getResource(x.app(),"R.id.tl_home_tab"));
        mViewPager = findViewById(ResourceHelper.getResource(x.app(),"R.id.vp_home_pager"));
        // Tabs get their custom view lazily on their first select or unselect. The selected tab is
        // drawn at 17 and bold, and the others at 15 and plain. Both callbacks look up
        // android.R.id.text1, so the custom tab layout must contain a view with that id.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(ResourceHelper.getResource(x.app(),"R.layout.lorvotra_custom_tab_layout_text"));
                }

                TextView tabView = tab.getCustomView().findViewById(android.R.id.text1);
                tabView.setTextColor(mTabLayout.getTabTextColors());
                tabView.setTextSize(17);
                tabView.setTypeface(Typeface.DEFAULT_BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                if (tab.getCustomView() == null) {
                    tab.setCustomView(ResourceHelper.getResource(x.app(),"R.layout.lorvotra_custom_tab_layout_text"));
                }
                TextView tabView = tab.getCustomView().findViewById(android.R.id.text1);
                tabView.setTextSize(15);
                tabView.setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // All seven views go to onClick; the play and download views act only once item is set.
        setOnClickListener(lorvotra_gotoplay_btn, lorvotra_update_down_btn, lorvotra_game_detail_share,
                lorvotra_game_detail_back, lorvotra_homn_hot_Activities_Re, lorvotra_homn_Gift_Re, lorvotra_homn_voucher_Re);

    }

    @Override
    protected void initData() {

        // The id is read every time but used only when no item was passed.
        int id = getInt("id");
        item = (HomeBiglistBean2) getSerializable("item");

        // With no item passed, the game is fetched by game_id. showDialog is paired with
        // hideDialog in onComplete, so the loading dialog closes whatever the outcome.
        if (item == null) {
            Map<String, String> params = new HashMap<>();
            params.put("game_id", id + "");
            showDialog();
            new BaseHttpUtils().doGet("https://sdk.gamebox.example/box/?ct=index&ac=game", params, 2, new DcHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    DcLogUtil.d("");
                    // The whole response object is mapped onto the bean. For platform 2 a
                    // downloader keyed by the game id is registered before loadData runs, so
                    // loadData's fallback lookup through DownloadManager.getDownloader can find it
                    // when the local database has no record.
                    item = JSON.parseObject(data.toString(), HomeBiglistBean2.class);

                    if (item.platform == 2) {
                        List<Downloader> downloads = new ArrayList<>();
                        downloads.add(getDownloader(item.id, item.url));
                        DownloadManager.addDownloader(downloads);
                    }

                    loadData(item);
                }

                @Override
                public void onSuccess(JSONArray s) {
                    DcLogUtil.d("");
                }

                @Override
                public void onMessage(String msg) {
                    DcToastUtil.showToast(getActivity(), msg);
                }

                @Override
                public void onFail(JSONObject msg) {

                }

                @Override
                public void onComplete() {
                    hideDialog();
                }
            });
        } else {
            loadData(item);
        }
    }

    /**
     * The task id is the game id as a string, for example 42 becomes "42". DownloadManager.start,
     * pause and getDownloader and DownloaderDB all look the task up by that same string.
     */
    private Downloader getDownloader(int taskid, String url) {

        DcLogUtil.d("taskid =" + taskid);
        // The downloader is built on the shared OkHttp client from OkHttpUtils rather than a new
        // client.
        return new Downloader.Builder().client(OkHttpUtils.getInstance().getOkHttpClient()).taskId(taskid + "").url(url).build();
    }

    /**
     * The adapter is set on the pager before setupWithViewPager, so the TabLayout builds its three
     * tabs from the adapter's titles. The scrim listener is attached only here, so the top bar
     * does not react to scrolling before a game is loaded.
     */
    public void loadData(HomeBiglistBean2 beans) {

        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(DetailFgm.newInstance(beans), "详情");
        mPagerAdapter.addFragment(NewsFgm.newInstance(beans), "资讯");
        mPagerAdapter.addFragment(VersionFgm.newInstance(beans.id), "版本");
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mCollapsingToolbarLayout.setOnScrimsListener(this);
        jz_video.setUp(beans.video, beans.short_name, 0);
        jz_video.titleTextView.setVisibility(View.GONE);

        GlideApp.with(getActivity())
                .load(beans.video_pic)
                .into(jz_video.posterImageView);
        // The icon shows a placeholder drawable until Glide finishes loading it.
        GlideApp.with(getActivity())
                .load(beans.icon)
                .placeholder(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_placeholder_icon"))
                .into(lorvotra_homepage_list_imghead);
        // For platform 2 the label depends on local state. An installed package gives "开始玩".
        // Otherwise the download record is checked, first in DownloaderDB and then in
        // DownloadManager: a finished download whose file exists gives "安装", and anything else
        // gives "下载 (size)". If neither source has a record, the button keeps its layout text.
        if (beans.platform == 2) {
            lorvotra_homepage_game_type.setImageResource(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_game_type_img2"));
            if (ComUtil.isAppInstalled(this, beans.package_name)) {
                lorvotra_gotoplay_btn.setText("开始玩");
            } else {
                if (beans.url.length() > 0) {
                    DownloaderDB downloaderDB = new DownloaderDB();
                    List<Downloader> downLoaders = downloaderDB.loadDownLoaderByTaskId(beans.id + "");
                    Downloader downLoader = null;

                    if (downLoaders != null && downLoaders.size() > 0) {
                        downLoader = downLoaders.get(0);

                    }
                    if (downLoader == null) {
                        downLoader = DownloadManager.getDownloader(beans.id+ "");
                    }

                    if (downLoader != null) {
                        // The file path is the downloader's folder and file name joined with "/";
                        // onClick builds the same path to decide between installing and
                        // downloading.
                        File downloadFile = new File(downLoader.getFilePath() + "/" + downLoader.getFileName());
                        if (downloadFile.exists() && downLoader.isDownDone()) {
                            lorvotra_gotoplay_btn.setText("安装");
                        } else {
                            lorvotra_gotoplay_btn.setText("下载 (" + beans.size + ")");
                        }
                    }

                }
            }

        }else if (beans.platform == 1){

            // Platform 1 always shows "开始玩", and any value other than 1 or 2 shows "在线玩", with a
            // different type badge for each.
            lorvotra_gotoplay_btn.setText("开始玩");
            lorvotra_homepage_game_type.setImageResource(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_game_type_img3"));
        }else {

            lorvotra_gotoplay_btn.setText("在线玩");
            lorvotra_homepage_game_type.setImageResource(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_game_type_img"));
        }
        lorvotra_homepage_list_name_tv.setText(beans.game_name);
        lorvotra_game_detail_title.setText(beans.game_name);
        lorvotra_homepage_game_type_name.setText(beans.game_type);
        // An empty or null size hides the size label instead of showing blank text.
        if(TextUtils.isEmpty(beans.size)){

            lorvotra_homepage_gamesize.setVisibility(View.GONE);
        }else {
            lorvotra_homepage_gamesize.setText(beans.size);
        }

        // The score is shown with a suffix, so a score of 8.5 becomes "8.5分".
        lorvotra_homepage_game_score.setText(beans.score + "分");
        lorvotra_homepage_list_name_decs.setText(beans.slogan);

        // Only platform 2 games with a non-empty url are bound to DownloaderObserver. Their saved
        // state is then read from shared maps keyed by the id string: "2" restores a paused
        // progress button, and "1" resumes the download at once. Any other value, or no entry,
        // leaves the normal play button.
        if (beans.url.length() > 0 && beans.platform == 2) {


            DownloaderObserver.getInstance().downLoadGame(this, lorvotra_update_down_btn, lorvotra_gotoplay_btn, lorvotra_update_btn, beans.url,
                    beans.id);

            if (LorvoTraUtils.getInstance().getMapDownloadState() != null && LorvoTraUtils.getInstance().getMapDownloadState().get(beans.id + "") != null) {

                if (LorvoTraUtils.getInstance().getMapDownloadState().get(beans.id + "").equals("2")) {

                    lorvotra_gotoplay_btn.setVisibility(View.GONE);
                    lorvotra_update_down_btn.setVisibility(View.VISIBLE);
                    // This branch runs only when the stored state is "2". The stored progress is
                    // then shown on the progress button and labelled "继续". It
                    // assumes this map holds an Integer for every id whose state is "2". A missing
                    // entry unboxes null and throws.
                    int progress = LorvoTraUtils.getInstance().getMapDownloadProgress().get(beans.id + "");
                    lorvotra_update_btn.setProgress(progress);
                    lorvotra_update_btn.setState(DownloadProgressButton.STATE_PAUSE);
                    lorvotra_update_btn.setProgressText("继续", progress);

                } else if (LorvoTraUtils.getInstance().getMapDownloadState().get(beans.id + "").equals("1")) {
                    DownloadManager.start(beans.id + "");
                }
            }
        }

    }

    @SingleClick
    @Override
    public void onClick(View view) {

        // Play and download act on the game, which a page opened by id has only once its fetch
        // succeeded; before that a tap on them does nothing.
        if (view == lorvotra_update_down_btn && item != null) {
            // The button toggles. In STATE_NORMAL or STATE_PAUSE it switches to downloading,
            // records the game and starts the task; in any other state it pauses the task.
            if (lorvotra_update_btn.getState() == DownloadProgressButton.STATE_NORMAL || lorvotra_update_btn.getState() == DownloadProgressButton.STATE_PAUSE) {

                lorvotra_update_btn.setState(DownloadProgressButton.STATE_DOWNLOADING);
                AccountGameSetMideo.RecordGame(getContext(), item.id+ "", item.game_pkg, item.platform);
                DownloadManager.start(item.id + "");

            } else {
                DownloadManager.pause(item.id + "");

            }


        } else if (view == lorvotra_gotoplay_btn && item != null) {

            // The game is recorded on every play tap, before the login check, so a tap that ends
            // at the login prompt is recorded as well.
            AccountGameSetMideo.RecordGame(getContext(), item.id+ "", item.game_pkg, item.platform);

            // Platforms 0 and 1 need a login. Without one, a sticky event goes out and the page
            // finishes. The event carries the name, url and platform for platform 0, while for
            // platform 1 it carries empty strings and 1. Because the event is sticky, a subscriber
            // that registers later still receives it.
            if (item.platform == 0 || item.platform == 1) {

                if (!LorvoTraUtils.getInstance().isLogin) {

                    DcToastUtil.showToast(this, "您还未登录，请先登录");
                    EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui",
                            item.platform == 0 ? item.game_name : "",
                            item.platform == 0 ? item.url : "",
                            item.platform == 0 ? item.platform : 1));
                    finish();

                    return;
                }
                if(item.platform == 1) {

                    try {
                        // WeChat is registered with the third-party login manager before the WX
                        // manager opens the game by its min_origin_id and min_path.
                        ThirdLoginManager.getInstance().toRegister("weixin", JyslSDK.getInstance().getActivity());

                        JSONObject param = new JSONObject();
                        param.put("uid", "test");
                        param.put("ad_code", "test");
                        WXManager.getInstance(JyslSDK.getInstance().getActivity()).ToWxXyx(item.min_origin_id,
                                item.min_path, item.game_pkg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Platform 0 opens the web game screen, which receives the game name and url
                    // as the "gamename" and "h5link" extras.
                    Intent it = new Intent(getContext(), LorvoTra_WebGameActivity3.class);

                    it.putExtra("gamename", item.game_name);

                    it.putExtra("h5link", item.url);
                    getContext().startActivity(it);
                }


            } else {

                // Any platform other than 0 or 1 needs a package name. An installed app is opened
                // directly. Otherwise the same DB-then-manager lookup as in loadData runs: a
                // finished file is installed, and a missing or unfinished one downloads at once on
                // Wi-Fi, asks first on mobile data, and gives a toast with no network. If no
                // downloader record exists, the tap does nothing.
                DcLogUtil.d("游戏详情点击native game" + item.package_name);
                if (TextUtils.isEmpty(item.package_name)) {

                    DcToastUtil.showToast(this, "打开游戏错误 package_name is empty");

                    return;
                }


                if (ComUtil.isAppInstalled(this, item.package_name)) {
                    DcLogUtil.d("游戏详情点击启动游戏");
                    LorvoTraUtils.openApp(this, item.package_name);
                } else {
                    if (item.url.length() > 0) {
                        DownloaderDB downloaderDB = new DownloaderDB();
                        List<Downloader> downLoaders = downloaderDB.loadDownLoaderByTaskId(item.id + "");
                        Downloader downLoader = null;

                        if (downLoaders != null && downLoaders.size() > 0) {

                            DcLogUtil.d("首页游戏列表点击读取本地downloaders=" + downLoaders.size());
                            downLoader = downLoaders.get(0);
                        }
                        if (downLoader == null) {
                            DcLogUtil.d("首页游戏列表点击读取本地downlaod为空");
                            downLoader = DownloadManager.getDownloader(item.id+ "");
                        }

                        if (downLoader != null) {
                            File downloadFile = new File(downLoader.getFilePath() + "/" + downLoader.getFileName());

                            DcLogUtil.d("首页游戏列表点击读取本地downloadFile=" + downloadFile.getAbsolutePath());

                            if (downloadFile.exists() && downLoader.isDownDone()) {
                                LorvoTraUtils.installApp(this, item.package_name, downloadFile);
                            } else {

                                if (AppInfo.isNetworkAvailable(this)) {
                                    if (AppInfo.isWifi(this)) {

                                        DownloadManager.start(item.id + "");
                                    } else {
                                        showWifiDialog(item.id + "");
                                    }
                                } else {

                                    DcToastUtil.showToast(this, "网络错误");
                                }
                            }
                        }
                    }
                }

            }
        } else if (view == lorvotra_game_detail_share) {
                            DcLogUtil.d("点击了分享");


            // WeChat is registered before the share dialog opens, and the listener only shows a
            // toast for success, error or cancel.
            ThirdLoginManager.getInstance().toRegister("weixin", getActivity());


            new ShareDialog.Builder(getActivity())
                    /** 分享的标题 */
                    .setShareTitle("游戏app正式上线！")
                    /** 分享的描述 */
                    .setShareDescription("豪华礼包免费领取！赶紧点击下载！")
                    /** 分享的地址 */
                    .setShareUrl("http://adapi.share-host.example/ld/874321.html")
                    /** 分享的 logo */
                    .setShareLogo(ResourceHelper.getResource(x.app(),"R.drawable.wx_icon"))
                    .setListener(new ShareDialog.OnShareListener() {
                        @Override
                        public void onSucceed(int platform) {
                            DcToastUtil.showToast(getActivity(), "分享成功");
                        }

                        @Override
                        public void onError(int platform, Throwable t) {

                            DcToastUtil.showToast(getActivity(), "分享出错");
                        }

                        @Override
                        public void onCancel(int platform) {

                            DcToastUtil.showToast(getActivity(), "分享取消");
                        }
                    })
                    .show();
        } else if (view == lorvotra_game_detail_back) {

            finish();
        } else if (view == lorvotra_homn_hot_Activities_Re) {
            DcLogUtil.d("点击了热门活动");
            DcToastUtil.showToast(getContext(), "敬请期待");
        } else if (view == lorvotra_homn_Gift_Re) {
            DcLogUtil.d("点击了礼包");
            LorvoTra_Activity.start(getActivity(), GiftFragment2.class);
        } else if (view == lorvotra_homn_voucher_Re) {
            DcLogUtil.d("点击了代金券");
            DcToastUtil.showToast(getContext(), "敬请期待");
        }


    }

    /**
     * This confirms a download over mobile data. Confirming starts the given task, and cancelling
     * leaves it as it is. The title and its right-hand button are hidden, so only the message and
     * the two buttons show.
     */
    private void showWifiDialog(String taskid) {

        LorvotraTipsDialog tipsDialog = new LorvotraTipsDialog(getContext());
        tipsDialog.replaceResource("", "继续下载", "去打开Wifi");
        tipsDialog.setCommitButtonMsgColor("lorvotra_f37000");
        tipsDialog.setMessage("您目前处于移动网络，继续下载将产生流量费用，是否继续下载");
        tipsDialog.setMessageColor("lorvotra_646464");
        tipsDialog.setDialogListener(new LorvotraTipsDialog.GameDialogListener() {
            @Override
            public void onclick() {

                DownloadManager.start(taskid + "");
            }

            @Override
            public void onCancelclick() {

            }


        });
        tipsDialog.setTitleShow(false);
        tipsDialog.setTitleRightButtonShow(false);
        tipsDialog.show();
    }

    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout xCollapsingToolbarLayout, boolean shown) {
        // While the scrim is shown, the bar shows the dark game title and the v2 back icon and
        // hides share. Once the scrim is gone, it returns to the white, invisible title, the v1
        // back icon and a visible share button.
        if (shown) {
            lorvotra_game_detail_share.setVisibility(View.GONE);
            lorvotra_game_detail_title.setVisibility(View.VISIBLE);
            lorvotra_game_detail_title.setTextColor(ContextCompat.getColor(getActivity(), ResourceHelper.getResource(getContext(), "R.color.lorvotra_333333")));
            lorvotra_game_detail_back.setImageResource(ResourceHelper.getResource(x.app(),"R.drawable.dcsdk_detail_back_v2"));
        } else {
            lorvotra_game_detail_share.setVisibility(View.VISIBLE);
            lorvotra_game_detail_title.setVisibility(View.INVISIBLE);
            lorvotra_game_detail_title.setTextColor(ContextCompat.getColor(getActivity(), ResourceHelper.getResource(getContext(), "R.color.white")));
            lorvotra_game_detail_back.setImageResource(ResourceHelper.getResource(x.app(),"R.drawable.dcsdk_detail_back_v1"));
        }
    }

    // 在onResume方法和onPause方法中分别增加 goOnPlayOnResume 和 goOnPlayOnPause

    @Override
    protected void onResume() {
        // FULLSCREEN_ORIENTATION and NORMAL_ORIENTATION are static fields of the player class. The
        // values set here hold for the whole process, and onPause swaps them back.
        super.onResume();

        MyJzvdStd.goOnPlayOnResume();
        MyJzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//只竖屏全屏
        MyJzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;//正常状态

    }

    @Override
    protected void onPause() {
        super.onPause();

        // All videos are released before goOnPlayOnPause, so no player keeps playing after the
        // page leaves the foreground.
        MyJzvdStd.releaseAllVideos();
        MyJzvdStd.goOnPlayOnPause();
        MyJzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        MyJzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * This page runs with both the status bar and the navigation bar hidden.
     */
    @Override
    protected ImmersionBar createStatusBarConfig() {
        // 隐藏状态栏和导航栏
        return super.createStatusBarConfig()
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releasing every video here stops any player still attached to this page once it is
        // destroyed.
        MyJzvdStd.releaseAllVideos();
    }

    // 在 Activity 或 Fragment 的 onBackPressd 中，要调用 Jzvd.backPress() 方法

    @Override
    public void onBackPressed() {
        // Jzvd.backPress() returns true when the player used the back press itself, for example to
        // leave fullscreen; in that case the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }

        finish();
    }


}
