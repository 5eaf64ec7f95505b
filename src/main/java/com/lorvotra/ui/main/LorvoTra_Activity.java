/*
 * Hosts the main screen of the hall: a bottom navigation bar drives a swipe-locked pager of four
 * or five pages, and the set of pages depends on LorvoTraUtils.APP_AGT. start() puts the target
 * page's class into the launch intent under "index", and onNewIntent() maps that class to a pager
 * index and a menu id. On first creation the activity checks permission settings, collects device
 * info and sends an init request. The reply sets shared login flags and may open an update dialog.
 * onResume() reads any launch URI and either begins a third-party login or jumps to page 1.
 */
package com.lorvotra.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.obnetia.framework.DcSdkConfig;
import com.obnetia.framework.callback.JiYanCallback;
import com.obnetia.framework.plugin.DcOaid;
import com.obnetia.framework.plugin.DcQuickLg;
import com.obnetia.framework.plugin.DcStatisticsPlugin;
import com.obnetia.framework.util.AppUtil;
import com.obnetia.framework.util.DcDeviceUtil;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.util.SharePreferencesHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.obnetia.openapi.JyslSDK;
import com.dcsdk.base.BaseFragment;
import com.dcsdk.base.FragmentPagerAdapter;
import com.dcsdk.layout.NoScrollViewPager;
import com.dcsdk.manager.ActivityManager;
import com.dcsdk.other.DoubleClickHelper;
import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.ui.dialog.DcUpdateDialog;
import com.lorvotra.ui.gift.GiftFragment2;
import com.lorvotra.ui.home.HomeFragment2;
import com.lorvotra.ui.hov.HovFragment2;
import com.lorvotra.ui.mine.fragment.MineFragment2;
import com.lorvotra.ui.welfare.DemoCentreFragment2;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.permissions.DcPermissions;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页界面
 */
public class LorvoTra_Activity extends AppActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {

    private int type;
    public ArrayList<BaseFragment> fragments = new ArrayList<>();
    private BottomNavigationView mBottomNavigationView;
    private NoScrollViewPager vp_home_pager;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    private ImageView tab_post_icon;
    private Boolean isNotch = false;

    /**
     * Opens the hall on the home page. This is the same as passing HomeFragment2 to the overload
     * below.
     */
    public static void start(Context context) {
        start(context, HomeFragment2.class);
    }

    /**
     * Stores the page class as a Serializable extra under "index"; onNewIntent() reads it back and
     * looks up its position in the adapter.
     */
    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, LorvoTra_Activity.class);
        intent.putExtra("index", fragmentClass);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);


    }

    /**
     * Both layouts are looked up by name at runtime. The v2 layout is used when APP_AGT is set,
     * matching the extra page that initGame() adds in that mode.
     */
    @Override
    protected int getLayoutId() {

        if (LorvoTraUtils.APP_AGT) {
            return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_homepage_act_v2");
        } else {
            return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_homepage_act");
        }
    }

    /**
     * The order matters here. The activity is registered with JyslSDK first, because later calls
     * fetch it back through JyslSDK.getInstance().getActivity(). The views must be bound before
     * initGame() uses them.
     */
    @Override
    protected void initView() {
        JyslSDK.getInstance().setActivity(this);
        DcOaid.getInstance().startRun();
        vp_home_pager = findViewById(ResourcesUtil.getViewID(this, "vp_home_pager"));
        mBottomNavigationView = findViewById(ResourcesUtil.getViewID(this, "bv_home_navigation"));
        tab_post_icon = findViewById(ResourcesUtil.getViewID(this, "tab_post_icon"));
        setOnClickListener(tab_post_icon);
        DcStatisticsPlugin.getInstance().initStatistics(this);
        // The init request is sent only while the shared LorvoTra_isInit flag is false. sendInit()
        // sets that flag on success, so a later creation of this screen in the same process skips
        // the request.
        if (!LorvoTraUtils.getInstance().LorvoTra_isInit) {
            goInit();
        }
        initGame();

    }


    /**
     * Wires the navigation bar, builds the pager pages and then selects the start page from the
     * launch intent. It must run after the views are bound in initView().
     */
    public void initGame() {
        // 给 BottomNavigationView 设置导航监听
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        mBottomNavigationView.setItemIconTintList(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        // 禁止长按图标时显示对应的名称
        Menu menu = mBottomNavigationView.getMenu();
        // Each menu item's view is found by the item's id, and its long press is consumed by
        // returning true.
        for (int i = 0; i < menu.size(); i++) {
            View v = mBottomNavigationView.findViewById(menu.getItem(i).getItemId());
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }

            });
        }

        // The download pool limits are set here, before any page is created.
        DownloadManager.setCorePoolSize(1);
        DownloadManager.setMaxPoolSize(2);
        // The order in which pages are added fixes their pager indexes. With APP_AGT the order is
        // home 0, DemoCentre 1, Hov 2, Gift 3, Mine 4. Without it the order is home 0, Hov 1, Gift
        // 2, Mine 3. onNavigationItemSelected(), onNewIntent() and SetBottomNavigationView() all
        // hard-code these indexes.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment2.newInstance());
        if (LorvoTraUtils.APP_AGT) {
            mPagerAdapter.addFragment(DemoCentreFragment2.newInstance());
        }
        mPagerAdapter.addFragment(HovFragment2.newInstance());
        mPagerAdapter.addFragment(GiftFragment2.newInstance());
        mPagerAdapter.addFragment(MineFragment2.newInstance());
        vp_home_pager.setAdapter(mPagerAdapter);
        // The offscreen limit equals the page count, so every page stays attached once created.
        // For example, five pages give a limit of 5.
        vp_home_pager.setOffscreenPageLimit(mPagerAdapter.getCount());

        // Runs the same index lookup used for later intents, so the first tab shown comes from the
        // "index" extra of the launching intent.
        onNewIntent(getIntent());
    }


    /**
     * 显示小红点
     */
    public void showPoint(boolean state) {
        // Relies on the navigation bar's first child being the menu view, and takes the item view
        // at position 3 from it.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) mBottomNavigationView.getChildAt(0);
        //消息
        View view = null;
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(3);
        // Any badge added earlier is removed first, so calling this repeatedly with true never
        // stacks two badges. The badge is taken to be the item view's third child, which is why
        // the count is checked against 2.
        removeMenuChild(itemView);

        //添加小红点
        if (state) {
            // The badge is inflated with menuView as the layout-params parent but is not attached
            // to it. It is then added to the item view, where removeMenuChild() can find it later.
            view = LayoutInflater.from(this).inflate(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_notice_badge"), menuView, false);
            view.setTag(3);
            itemView.addView(view);

        }

    }

    private void removeMenuChild(BottomNavigationItemView itemView) {
        if (itemView.getChildCount() > 2) {
            itemView.removeView(itemView.getChildAt(2));
        }
    }


    /**
     * Maps the tapped menu id to a pager index that matches the add order in initGame(). For
     * example, without APP_AGT, home_message goes to index 2, the Gift page. Returning true marks
     * the item as selected. Any other id returns false, and the bar keeps its current selection.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (LorvoTraUtils.APP_AGT) {
            final int id = item.getItemId();
            if (id == ResourceHelper.getResource(x.app(), "R.id.menu_home")) {
                vp_home_pager.setCurrentItem(0);
                return true;
            } else if (id == ResourceHelper.getResource(x.app(), "R.id.home_found")) {
                vp_home_pager.setCurrentItem(1);
                return true;
            } else if (id == ResourceHelper.getResource(x.app(), "R.id.home_hov")) {
                vp_home_pager.setCurrentItem(2);
                return true;
            } else if (id == ResourceHelper.getResource(x.app(), "R.id.home_message")) {
                vp_home_pager.setCurrentItem(3);
                return true;
            } else if (id == ResourceHelper.getResource(x.app(), "R.id.home_me")) {
                vp_home_pager.setCurrentItem(4);
                return true;
            }
        } else {
            final int id = item.getItemId();
            if (id == ResourceHelper.getResource(x.app(), "R.id.menu_home")) {
                vp_home_pager.setCurrentItem(0);
                return true;
            } else if (id == ResourceHelper.getResource(x.app(), "R.id.home_hov")) {
                vp_home_pager.setCurrentItem(1);
                return true;
            } else if (id == ResourceHelper.getResource(x.app(), "R.id.home_message")) {
                vp_home_pager.setCurrentItem(2);
                return true;
            } else if (id == ResourceHelper.getResource(x.app(), "R.id.home_me")) {
                vp_home_pager.setCurrentItem(3);
                return true;
            }
        }

        return false;
    }

    /**
     * Called by the system for a repeated launch of a running instance, and called directly by
     * initGame() for the first launch. A class that is not one of the adapter's pages gives -1,
     * and nothing changes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so getSerializable("index") and getIntentData() in onResume()
        // read the latest launch data rather than the first.
        setIntent(intent);
        int fragmentIndex;
        if (LorvoTraUtils.APP_AGT) {
            fragmentIndex =
                    mPagerAdapter.getFragmentIndex((Class) getSerializable("index"));
            if (fragmentIndex == -1) {
                return;
            }
            vp_home_pager.setCurrentItem(fragmentIndex);
            // The navigation bar is switched as well as the pager. setSelectedItemId() also
            // notifies the item-selected listener, which sets the same index again.
            switch (fragmentIndex) {
                case 0:
                    mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.menu_home"));
                    break;
                case 1:
                    mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.home_found"));
                    break;
                case 2:
                    mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.home_hov"));
                    break;
                case 3:
                    mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.home_message"));
                    break;
                case 4:
                    mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.home_me"));
                    break;
            }

        } else {
            fragmentIndex =
                    mPagerAdapter.getFragmentIndex((Class) getSerializable("index"));
            if (fragmentIndex == -1) {
                return;
            }
            vp_home_pager.setCurrentItem(fragmentIndex);
            switch (fragmentIndex) {
                case 0:
                    mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.menu_home"));
                    break;
                case 1:
                    mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.home_hov"));
                    break;
                case 2:
                    mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.home_message"));
                    break;
                case 3:
                    mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.home_me"));
                    break;
            }
        }

    }

    /**
     * Selects a page and its bar item by index, using the APP_AGT mapping where index 1 is
     * home_found. An index of -1 is ignored.
     */
    private void SetBottomNavigationView(int fragmentIndex) {
        if (fragmentIndex == -1) {
            return;
        }
        vp_home_pager.setCurrentItem(fragmentIndex);
        switch (fragmentIndex) {
            case 0:
                mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.menu_home"));
                break;
            case 1:
                mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.home_found"));
                break;
            case 2:
                mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.home_hov"));
                break;
            case 3:
                mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.home_message"));
                break;
            case 4:
                mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.home_me"));
                break;
        }
    }

    /**
     * Decides whether the permission path is taken before the shared initData() runs.
     * Pre-Marshmallow devices take the direct path, and so does an OPEN_CHECK_PERMISSION value of
     * "0", which is the default when the key is absent.
     */
    public void goInit() {
        String OPEN_CHECK_PERMISSION = PlatformConfig.getInstance().getData("OPEN_CHECK_PERMISSION", "0");
        if (!DcPermissions.isOverMarshmallow() || OPEN_CHECK_PERMISSION.equals("0")) {
            initData(false);
            return;
        }

        // This stored switch defaults to "1" when it has never been written. Only that value takes
        // the branch that logs the READ_PHONE_STATE grant state and continues with initData(true).
        // Any other value continues with initData(false).
        String DcSdkOpenPerMission = SharePreferencesHelper.getInstance().getCommonPreferences(this,
                Context.MODE_PRIVATE, "DcSdkData", "DcSdkOpenPerMission", "1");
        if (DcSdkOpenPerMission.equals("1")) {
            boolean pers = DcPermissions.isGrantedPermission(JyslSDK.getInstance().getActivity(), Manifest.permission.READ_PHONE_STATE);
            DcLogUtil.d(" 权限管理 pers = " + pers);

            initData(true);

        } else {
            initData(false);
        }
    }

    /**
     * Requests READ_PHONE_STATE through the SDK's activity. Granting, and every branch of the
     * denial callback, continue with initData(true), so startup goes on whatever the user chooses.
     */
    private void pullOnPermissionTips() {
        DcPermissions.with(JyslSDK.getInstance().getActivity())
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(new DcPermissions.DcOnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        initData(true);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                        String OPEN_CHECK_PERMISSION = PlatformConfig.getInstance().getData("OPEN_CHECK_PERMISSION", "0");
                        if (OPEN_CHECK_PERMISSION.equals("1")) {
                            initData(true);
                        } else if (OPEN_CHECK_PERMISSION.equals("2")) {
                            initData(true);
                        } else {
                            initData(true);
                        }
                    }

                });

    }

    /**
     * 初始化游戏内容
     */
    public void initData(boolean bl) {
        // Prepares local storage and device identifiers before sendInit(), so the init request
        // runs after both have been set up.
        AppUtil.createFirstFolder(this);

        //初始化设置手机信息
        DcDeviceUtil.initDeviceInfo(this);
        DcDeviceUtil.initCleanImei26();
        sendInit();
    }


    /**
     * Sends the platform init request. Only the success callback changes state, so after a failure
     * LorvoTra_isInit stays false and the next creation of this screen tries again.
     */
    private void sendInit() {
        DcHttpUtil.init(new DcHttpUtil.SuccessCallback() {

            @Override
            public void onSuccess(JSONObject object) {
                LorvoTraUtils.getInstance().LorvoTra_isInit = true;
                // Writes "0" under DcSdkInstall in the shared "DcSdkData" preferences once init
                // has succeeded.
                SharePreferencesHelper.getInstance().setCommonPreferences(LorvoTra_Activity.this, Context.MODE_PRIVATE, "DcSdkData", "DcSdkInstall", "0");
                try {

                    // Every field is read with has() and a default, so missing keys give "" or 0
                    // rather than an exception. If a key is present with the wrong type, for
                    // example a non-numeric wx_login, a JSONException is raised. Every step after
                    // that point is then skipped, and the login flags and update dialog are left
                    // untouched.
                    DcSdkConfig.Show_Agreement = object.has("show_privacy") ? object.getString("show_privacy") : "";

                    // Starts the asynchronous phone lookup. Its result arrives later through the
                    // callback in ShanYanGetPhone().
                    ShanYanGetPhone();
                    final int WeiXin_Open = object.has("wx_login") ? object.getInt("wx_login") : 0;
                    final String WeiXin_Appid = object.has("wx_app_id") ? object.getString("wx_app_id") : "";
                    final String WeiXin_Secret = object.has("wx_secret") ? object.getString("wx_secret") : "";

                    final int QQ_Open = object.has("qq_login") ? object.getInt("qq_login") : 0;
                    final String QQ_Appid = object.has("qq_app_id") ? object.getString("qq_app_id") : "";
                    final String QQ_Secret = object.has("qq_secret") ? object.getString("qq_secret") : "";

                    // 密钥不写入日志
                    DcLogUtil.d("wx_login=" + WeiXin_Open + "\nwx_appid=" + WeiXin_Appid + "\nwx_secret=" +
                            (WeiXin_Secret.isEmpty() ? "" : "***") + "\nqq_login=" + QQ_Open + "\nqq_app_id=" + QQ_Appid +
                            "\nqq_secret=" + (QQ_Secret.isEmpty() ? "" : "***") + "\n");

                    // These flags live on the shared LorvoTraUtils instance, so other screens read
                    // the login switches from there.
                    LorvoTraUtils.getInstance().LorvoTra_WeiXin_OPEN = WeiXin_Open;
                    LorvoTraUtils.getInstance().LorvoTra_QQ_OPEN = QQ_Open;

                    //解析 update
                    JSONObject update;
                    // A missing "update" object is replaced by an empty one, so the reads below
                    // all fall back to their defaults and no dialog is shown.
                    if (object.has("update")) {
                        update = object.getJSONObject("update");
                    } else {
                        update = new JSONObject();
                    }
                    String update_url = update.has("update_url") ? update.getString("update_url") : "";
                    int update_type = update.has("update_type") ? update.getInt("update_type") : 0;
                    String content = update.has("content") ? update.getString("content") : "";
                    String ver = update.has("ver") ? update.getString("ver") : "";
                    String size = update.has("size") ? update.getString("size") : "";
                    if (update_url.length() > 0) {
                        // The dialog is shown only when update_url is non-empty. The size has "M"
                        // appended, so "35" is shown as "35M" and an absent size is shown as just
                        // "M".
                        new DcUpdateDialog.Builder(LorvoTra_Activity.this).CheckUpdate(update_type, update_url,
                                content,
                                size + "M").show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String message) {
            }
        });
    }

    /**
     * 获取意图里面的数据
     */
    private void getIntentData() {
        // Runs on every resume. When the intent carries a URI, its query parameters choose between
        // starting a third-party login and switching pages.
        Intent intent = getIntent();
        Uri uri = intent.getData();
        DcLogUtil.d("intent.getData()=" + uri);
        if (uri != null) {
            LorvoTraUtils.getInstance().isHaveGameData = true;
            // scheme部分

            String scheme = uri.getScheme();

            // host部分
            String host = uri.getHost();

            // 访问路径
            String path = uri.getPath();

            String game_id = uri.getQueryParameter("game_id");
            String pkg_gameid_pkg = uri.getQueryParameter("game_pkg");
            String pkg_package_name = uri.getQueryParameter("packagename");
            String pkg_login_type = uri.getQueryParameter("loginType");
            String pkg_act_MainActivityPath = uri.getQueryParameter("mainActivityPath");
            String act_page = uri.getQueryParameter("act_page");

            DcLogUtil.d("game_sdk pkg_gameid = " + game_id);
            DcLogUtil.d("game_sdk pkg_gameid_pkg = " + pkg_gameid_pkg);
            DcLogUtil.d("game_sdk pkg_package_name = " + pkg_package_name);
            DcLogUtil.d("game_sdk pkg_login_type = " + pkg_login_type);
            DcLogUtil.d("game_sdk act_page = " + act_page);

            // Clears the URI once it has been read, so the next onResume() does not handle the
            // same link again.
            intent.setData(null);
            // A login type with no act_page first stores the game package name and main activity
            // path on the shared LorvoTraUtils instance, then starts the login. Any non-empty
            // act_page switches the pager to index 1 instead. That is DemoCentre with APP_AGT and
            // Hov without it.
            if (TextUtils.isEmpty(act_page) && !TextUtils.isEmpty(pkg_login_type) && pkg_login_type.length() > 0) {
                LorvoTraUtils.getInstance().gamePackageName = pkg_package_name;
                LorvoTraUtils.getInstance().gameMainActivityPath = pkg_act_MainActivityPath;
                thirdLogin(pkg_login_type);
            } else if (!TextUtils.isEmpty(act_page)) {
                if (vp_home_pager != null) {
                    vp_home_pager.setCurrentItem(1);
                }
            }
        }
    }

    /**
     * 第三方登录
     */
    private void thirdLogin(String loginType) {
        // Registration with this activity comes before login, both for the same login type.
        ThirdLoginManager.getInstance().toRegister(loginType, this);
        ThirdLoginManager.getInstance().toLogin(loginType);
    }


    /**
     * 一键登录
     */
    private void ShanYanGetPhone() {
        // The lookup result is stored as a shared boolean: code 1022 sets it to true and any other
        // code sets it to false. fail() leaves the previous value in place.
        DcQuickLg.getInstance().getPhoneInfo(new JiYanCallback() {

            @Override
            public void getPhone(int code, SortedMap<String, String> result) {
                if (code == 1022) {
                    LorvoTraUtils.getInstance().ShanYan_getPhoneInfo = true;
                }else {
                    LorvoTraUtils.getInstance().ShanYan_getPhoneInfo = false;
                }

            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * The post icon selects the home_hov menu item. Through the selection listener, this also
     * moves the pager to that page's index.
     */
    @Override
    public void onClick(View view) {
        if (view == tab_post_icon) {
            mBottomNavigationView.setSelectedItemId(ResourceHelper.getResource(x.app(), "R.id.home_hov"));
        }
    }

    /**
     * Left empty. The startup work is done in initData(boolean), which goInit() reaches.
     */
    @Override
    protected void initData() {

    }


    /**
     * Rechecks READ_PHONE_STATE after a return from the settings screen. When it is still missing,
     * the permission is requested again, and a grant or a denial both continue with
     * initData(true). When it is granted, goInit() re-evaluates the configuration switches.
     */
    private void checkSdkPermission() {
        boolean pers = DcPermissions.isGrantedPermission(JyslSDK.getInstance().getActivity(), Manifest.permission.READ_PHONE_STATE);
        DcLogUtil.d(" 权限管理 pers = " + pers);
        if (!pers) {
            DcPermissions.with(JyslSDK.getInstance().getActivity())
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .request(new DcPermissions.DcOnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            initData(true);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {

                            String OPEN_CHECK_PERMISSION = PlatformConfig.getInstance().getData("OPEN_CHECK_PERMISSION", "0");
                            if (OPEN_CHECK_PERMISSION.equals("1")) {
                                initData(true);
                            } else if (OPEN_CHECK_PERMISSION.equals("2")) {
                                initData(true);
                            } else {
                                initData(true);
                            }
                        }

                    });


        } else {
            goInit();
        }
    }

    /**
     * Only request code 2121 triggers the permission recheck. Other results are just logged after
     * the base class has handled them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DcLogUtil.d("权限管理页回调 requestCode=" + requestCode);
        if (requestCode == 2121) {
            DcLogUtil.d("权限管理页回调");
            checkSdkPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected ImmersionBar createStatusBarConfig() {
        // 隐藏状态栏和导航栏
        return super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    /**
     * Statistics are reported only once the SDK holds an activity, which initView() sets.
     * Launch-URI handling follows after that on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (JyslSDK.getInstance().getActivity() != null) {
            DcStatisticsPlugin.getInstance().eventOnResume(JyslSDK.getInstance().getActivity());
        }
        //初始化数据
        getIntentData();
    }

    /**
     * Mirrors onResume(): the pause event is sent only while the SDK holds an activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (JyslSDK.getInstance().getActivity() != null) {
            DcStatisticsPlugin.getInstance().eventOnPause(JyslSDK.getInstance().getActivity());
        }
    }

    /**
     * Detaching the adapter and the listener drops the pager's hold on its pages and the bar's
     * reference back to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清除适配器
        vp_home_pager.setAdapter(null);
        // 移除导航监听
        mBottomNavigationView.setOnNavigationItemSelectedListener(null);
    }

    /**
     * The first press only shows a toast. A second press that DoubleClickHelper counts as a double
     * click moves the task to the background.
     */
    @Override
    public void onBackPressed() {
        if (!DoubleClickHelper.isOnDoubleClick()) {
            DcToastUtil.showToast(this,"再按一次退出游戏大厅");
            return;
        }
        // 移到后台
        moveTaskToBack(false);
        // The task is moved to the background first, so the screen disappears at once. After a 300
        // ms delay, every activity tracked by ActivityManager is finished.
        postDelayed(() -> {
            // 销毁掉所有的界面
            ActivityManager.getInstance().finishAllActivities();
        }, 300);
    }
}
