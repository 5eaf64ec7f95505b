/*
 * Shows the home screen's list of game sections and, on first load, a queue of promotional
 * pop-ups. initData starts the first page request, then may log in silently with the first saved
 * account, either by token or by password. A successful list response is parsed into sections,
 * download tasks are registered for downloadable games, and the data goes to the adapter. On the
 * first load only, showScreen runs 1.5 seconds later; it fetches the pop-up list into boxBean and
 * calls showBox, which shows the entries one at a time. Pull-to-refresh reloads the list into the
 * same adapter, and load-more only closes the footer.
 */
package com.lorvotra.ui.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obnetia.framework.DcSdkConfig;
import com.obnetia.framework.httputil.OkHttpUtils;
import com.obnetia.framework.util.AccountCache;
import com.obnetia.framework.util.AppUtil;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.UserData;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.action.StatusAction;
import com.dcsdk.layout.StatusLayout;
import com.dcsdk.layout.WrapRecyclerView;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.ui.dialog.DcShowScreen;
import com.lorvotra.ui.home.adapter.HomeMultiDataAdapter2;
import com.lorvotra.ui.home.bean.BoxBean;
import com.lorvotra.ui.home.bean.HomeBiglistBean2;
import com.lorvotra.ui.home.bean.HomeMultipleItem2;
import com.lorvotra.ui.home.bean.HomelistBean2;
import com.lorvotra.ui.home.bean.ShowcaseBean;
import com.lorvotra.ui.home.bean.ShowcaseGameBean;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.mine.fragment.DcBarFragments;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.download.Downloader;
import com.lorvotra.utils.glide.GlideApp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the refresh/load-more listener for the SmartRefreshLayout, and as the
 * StatusAction whose loading, empty, error and complete states are shown in home_status_page.
 */
public class HomeFragment2 extends DcBarFragments<LorvoTra_Activity> implements OnRefreshLoadMoreListener, StatusAction {

    private StatusLayout home_status_page;
    private SmartRefreshLayout rl_status_refresh;
    private WrapRecyclerView mHome_recyclerview;
    private HomeMultiDataAdapter2 multiDataAdapter2;
    /**
     * Sent as the "page" request parameter only while it is above zero; it starts at 1.
     */
    private int page_Now = 1;
    private int old_page_Now = -1;
    private int list_Size_Now = 1;
    private int old_list_Size_Now = -1;
    private static final int REQUEST_COUNT = 8;
    private List<HomeMultipleItem2> mMainListData = new ArrayList<>();
    /**
     * Stays null until showScreen gets a successful pop-up response. Each entry's is_show flag
     * records whether showBox has already used it.
     */
    private List<BoxBean> boxBean = null;
    private ImageView imageViewts;

    public HomeFragment2() {
    }


    public static HomeFragment2 newInstance() {
        return new HomeFragment2();
    }


    @Override
    protected int getLayoutId() {
        // Finds the layout id by its resource name at run time through ResourceHelper instead of
        // using a compiled R constant.
        return ResourceHelper.getIdentifier(getContext(), "R.layout.lorvotra_home_fragment2");
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the inverse of the parent's setting, so the status-bar behaviour is flipped for
        // this screen.
        return !super.isStatusBarEnabled();
    }

    @Override
    protected void initView() {
        // Sends the page-view analytics event each time the view is set up, before any data is
        // loaded.
        DcHttpUtil.sendEvent("home_page_view", "event", "", "");
        home_status_page = findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.home_status_page"));
        rl_status_refresh = findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.rl_status_refresh"));
        mHome_recyclerview = findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.home_recyclerview"));
        rl_status_refresh.setOnRefreshLoadMoreListener(this);
        rl_status_refresh.setEnableRefresh(true);
        // Load-more stays off at first. The empty-response branch of loadHomeListData turns it on
        // when mMainListData already holds items.
        rl_status_refresh.setEnableLoadMore(false);
        rl_status_refresh.setEnableAutoLoadMore(false);
        // Creates the adapter here, but it is attached to the RecyclerView only after the first
        // load returns a non-empty list.
        multiDataAdapter2 = new HomeMultiDataAdapter2(getActivity(), this);
    }

    /**
     * Requests the pop-up configuration for this game package, adding the uid only when a user is
     * logged in. It stores the response fields in DcSdkConfig statics and then starts the pop-up
     * queue.
     */
    public void showScreen() {
        Map<String, String> map = new HashMap<>();
        map.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
        if (LorvoTraUtils.getInstance().isLogin) {
            map.put("uid", LorvoTraUtils.getInstance().getUserData().getUid());
        }
        new BaseHttpUtils().doGet("https://sdk.lorvotra.example/box/?ct=slide", map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onMessage(String message) {
                DcLogUtil.d("盒子接口加载失败");
            }

            @Override
            public void onSuccess(JSONArray dataObjects) {
            }

            @Override
            public void onFail(JSONObject json) {

            }

            @Override
            public void onSuccess(JSONObject dataObjects) {
                // An object with no keys is treated as no pop-up being configured, and only a log
                // line is written.
                if (dataObjects.length() != 0 && dataObjects != null && !dataObjects.toString().equals("[]")) {
                    try {
                        // pic, min_pic, url, type and is_show are required: getJSONArray and
                        // getString throw JSONException if any is missing, so nothing is stored
                        // and no pop-up appears.
                        JSONArray pic = dataObjects.getJSONArray("pic");
                        String minPic = dataObjects.getString("min_pic");
                        String url = dataObjects.getString("url");
                        String type = dataObjects.getString("type");
                        String is_show = dataObjects.getString("is_show");
                        // gid is optional and stays an empty string when the key is absent.
                        String gid = "";
                        if (dataObjects.has("gid")) {
                            gid = dataObjects.getString("gid");
                        }
                        DcSdkConfig.JYSL_SHOWSCREEN_BGIMPATH = pic;
                        DcSdkConfig.JYSL_SHOWSCREEN_BGIMPATH_MINPIC = minPic;
                        DcSdkConfig.JYSL_SHOWSCREEN_BGIMPATH_URI = url;
                        DcSdkConfig.JYSL_SHOWSCREEN_BGIMPATH_IS_SHOW = is_show;
                        DcSdkConfig.JYSL_SHOWSCREEN_BGIMPATH_TYPE = type;
                        DcSdkConfig.JYSL_SHOWSCREEN_BGIMPATH_GID = gid;
                        // Re-parses the same pic array with fastjson into BoxBean objects, so
                        // showBox works from typed entries while DcSdkConfig keeps the raw
                        // JSONArray.
                        boxBean = JSON.parseArray(pic + "", BoxBean.class);
                        showBox();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    DcLogUtil.d("没配置弹窗功能");
                }
            }

            @Override
            public void onComplete() {

            }

        });
    }

    /**
     * Shows at most one pop-up per call: it takes the first entry whose is_show is false, marks
     * it, and returns after starting its image load. Closing that dialog calls showBox again,
     * which moves on to the next unshown entry. For example, with three fresh entries, the calls
     * show indexes 0, 1 and 2 in turn, and the fourth call finds none and does nothing.
     */
    public void showBox() {
        if (boxBean.size() > 0) {
            for (int i = 0; i < boxBean.size(); i++) {
                if (boxBean.get(i).is_show == false) {
                    //展示活动
                    boxBean.get(i).is_show = true;
                    // Copies the loop index into an effectively final local so the anonymous Glide
                    // and Runnable classes can capture it.
                    int finalI = i;
                    GlideApp.with(getActivity())
                            .load(boxBean.get(i).pic)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    DcLogUtil.d("加载完成,展开活动页:  " + boxBean.get(finalI).pic);
                                    // Posts the dialog creation so it runs through the fragment's
                                    // handler after Glide delivers the resource, rather than
                                    // inside the Glide callback.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dialog gets the whole list plus the index of the
                                            // entry to show, and uses home_status_page as its
                                            // anchor view.
                                            new DcShowScreen.Builder(getActivity(), home_status_page, boxBean, finalI).setListener(new DcShowScreen.OnScreenListener() {
                                                @Override
                                                public void onCancel() {
                                                    // Chains to the next pop-up, so the entries appear
                                                    // one after another and never at the same time.
                                                    showBox();
                                                }
                                            }).show();
                                        }
                                    });

                                }

                                @Override
                                public void onLoadCleared(Drawable drawable) {
                                    DcLogUtil.d("加载失败");

                                }
                            });
                    // Returning here stops the loop after the first unshown entry and keeps to one
                    // dialog at a time.
                    return;
                }
            }

        }
    }


    @Override
    protected void initData() {
        // The loading state covers the page until loadHomeListData's callback switches it to
        // complete, empty or error.
        showLoading();
        loadHomeListData(false);
        // Auto-login is tried only when nobody is logged in and AccountCache still allows it. It
        // is started after the list request, so the two run independently.
        if (!LorvoTraUtils.getInstance().isLogin && AccountCache.getCanAutoLogin()) {
            try {
                // Only the first entry of the filtered saved accounts is used for the silent
                // login.
                ArrayList<UserData> userDataArray = AppUtil.getFilterUserData((AppUtil.getAllUserData(getActivity())));
                if (userDataArray != null && userDataArray.size() > 0) {
                    String user_type = userDataArray.get(0).getUser_type();
                    String login_type = userDataArray.get(0).getLogin_type();
                    // user_type "2" always logs in by token with an empty login_type. Any other
                    // user type chooses by login_type.
                    if (user_type.equals("2")) {
                        //Token用户登录
                        String userId = userDataArray.get(0).getUserUid();
                        String sdk_token = userDataArray.get(0).getSdkToken();
                        if (sdk_token != null && sdk_token.length() > 0) {
                            DcLogUtil.d("首页手机用户token登录");
                            loginTokenData(userId, sdk_token, "");
                        }
                    } else {
                        //账号用户登录
                        DcLogUtil.d("首页账号用户登录");
                        // login_type "2", "3" or "4" logs in by saved token; any other value falls
                        // back to the saved passport and password.
                        if (login_type.equals("2") || login_type.equals("3") || login_type.equals("4")) {
                            //token登录
                            String userId = userDataArray.get(0).getUserUid();
                            String sdk_token = userDataArray.get(0).getSdkToken();
                            if (sdk_token != null && sdk_token.length() > 0) {
                                DcLogUtil.d("首页账号用户token登录");
                                // For login_type "2" an empty login_type is passed on; "3" and "4"
                                // are passed through to parseSuccessLogin unchanged.
                                if (login_type.equals("2")) {
                                    loginTokenData(userId, sdk_token, "");
                                } else {
                                    loginTokenData(userId, sdk_token, login_type);
                                }
                            }
                        } else {
                            //账号密码登录
                            DcLogUtil.d("首页账号用户密码登录");
                            loginData(userDataArray.get(0).getPassport(), userDataArray.get(0).getPassword());
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a null user_type or login_type, turns off auto-login in
                // AccountCache, so later initData calls skip this block.
                AccountCache.setCanAutoLogin(false);
                e.printStackTrace();
            }

        }
    }

    /**
     * token登录
     *
     * @param uid
     * @param sdkToken
     */
    private void loginTokenData(String uid, String sdkToken, String login_type) {
        // Starts from DcHttp's base sorted parameter map and then adds the account fields. Because
        // the map is sorted, the signature input has a fixed key order.
        SortedMap<String, String> data = DcHttp.mapParam();
        data.put("user_id", uid);
        data.put("sdk_token", sdkToken);
        // The sign is computed after every other parameter is in the map and is added last, so it
        // covers user_id and sdk_token but not itself. Adding a parameter after this line would
        // leave it unsigned.
        data.put("sign", DcHttp.createSign("UTF-8", data));
        new BaseHttpUtils().doGet(DcHttp.SDK_TOKENLOGIN, data, 1, new DcHttp.HttpCallback() {
            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(getActivity(), message);
            }

            @Override
            public void onSuccess(JSONArray dataObjects) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // A rejected token leaves the session logged out; no retry or fallback to password
                // login follows.
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onSuccess(JSONObject dataObjects) {
                //登录成功
                //缓存用户信息
                LorvoTraUtils.getInstance().LorvoTra_UserName = dataObjects.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = dataObjects.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = dataObjects.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;
                DcSdkConfig.sToken = dataObjects.optString("sdk_token");
                String id_no_check_num = dataObjects.optString("id_check");
                String id_no_type = dataObjects.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = id_no_type;
                String bind_phone_check_num = dataObjects.optString("bind_phone");
                String bind_phone_type = dataObjects.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = bind_phone_type;
                // bind_phone "0" or "1" maps to false or true; any other value leaves the previous
                // bindPhone_check unchanged.
                if (bind_phone_check_num.equals("0")) {
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                } else if (bind_phone_check_num.equals("1")) {
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }
                // id_check must be a decimal integer string. optString gives an empty string for a
                // missing key, and parseInt throws on it before parseSuccessLogin runs.
                LorvoTraUtils.getInstance().idno_checks = Integer.parseInt(id_no_check_num);
                // Passes the token that was sent (not the one returned), the chosen login_type,
                // and true to mark a token login.
                DcUserModel.parseSuccessLogin(getActivity(), dataObjects, sdkToken, login_type, true);

            }

            @Override
            public void onComplete() {

            }

        });
    }

    /**
     * 登录
     *
     * @param username
     * @param password
     */
    private void loginData(String username, String password) {
        SortedMap<String, String> data = DcHttp.mapParam();
        data.put("username", username);
        data.put("password", password);
        data.put("sign", DcHttp.createSign("UTF-8", data));

        new BaseHttpUtils().doPost(DcHttp.SDK_LOGIN, data, 1, new DcHttp.HttpCallback() {
            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(getActivity(), message);
            }

            @Override
            public void onSuccess(JSONArray dataObjects) {

            }

            @Override
            public void onSuccess(JSONObject dataObjects) {
                //缓存用户信息
                LorvoTraUtils.getInstance().LorvoTra_UserName = dataObjects.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = dataObjects.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = dataObjects.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;
                String id_no_check_num = dataObjects.optString("id_check");
                String id_no_type = dataObjects.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = id_no_type;
                String bind_phone_check_num = dataObjects.optString("bind_phone");
                String bind_phone_type = dataObjects.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = bind_phone_type;
                if (bind_phone_check_num.equals("0")) {
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                } else if (bind_phone_check_num.equals("1")) {
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }
                LorvoTraUtils.getInstance().idno_checks = Integer.parseInt(id_no_check_num);
                // Passes the password in place of a token and false with an empty login_type,
                // which separates this from a token login in parseSuccessLogin.
                DcUserModel.parseSuccessLogin(getActivity(), dataObjects, password, "", false);
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                LorvoTraUtils.getInstance().isLogin = false;

            }

            @Override
            public void onComplete() {

            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the showcase list for type "1". Refresh_flag chooses between replacing the adapter's
     * data (refresh) and the first-load setup, which also installs the adapter and schedules the
     * pop-ups.
     */
    private void loadHomeListData(final boolean Refresh_flag) {

        Map<String, String> dataMap = new HashMap<>();
        if (page_Now > 0) {
            dataMap.put("page", page_Now + "");
            old_page_Now = page_Now;
        }
        // Saves the current page and size before the request is sent.
        old_list_Size_Now = list_Size_Now;
        dataMap.put("type", "1");
        new BaseHttpUtils().doGet("https://sdk.lorvotra.example/box/?ct=index&ac=showcase", dataMap, 2,
                new DcHttp.HttpCallback() {
                    @Override
                    public void onMessage(String message) {
                        DcToastUtil.showToast(getActivity(), message);
                    }

                    @Override
                    public void onSuccess(JSONObject dataObjects) {

                    }

                    @Override
                    public void onSuccess(JSONArray dataObjects) {
                        try {
                            // The refresh spinner is closed first so it stops on every success
                            // path, including empty or failing parses.
                            rl_status_refresh.finishRefresh();
                            if (dataObjects.length() == 0 || dataObjects == null || dataObjects.toString().equals("[]")) {
                                // With an empty array, items already in mMainListData stay and
                                // load-more is enabled. Otherwise the list is hidden and an error
                                // view is posted whose retry runs initData again.
                                showEmpty();
                                if (mMainListData != null && mMainListData.size() > 0) {
                                    rl_status_refresh.setEnableLoadMore(true);
                                } else {
                                    post(() -> showError(view -> initData()));
                                    mHome_recyclerview.setVisibility(View.GONE);
                                }
                                return;
                            }
                            // fastjson parses the array by round-tripping it through its string
                            // form into typed section beans.
                            List<HomelistBean2> dataList = JSON.parseArray(dataObjects + "", HomelistBean2.class);

                            if(dataList==null){

                                return;
                            }


                            for (int i = 0; i < dataList.size(); i++) {
                                HomelistBean2 listDatabean = dataList.get(i);
                                int show_type = listDatabean.show_type;
                                List<HomeBiglistBean2> dataListBeans = listDatabean.game;
                                List<Downloader> listDownloads = new ArrayList<>();

                                // Section types 3 and 4 hold games directly in game; types 5 and 6
                                // hold them in showcase.game. Only games with platform 2 get a
                                // download task.
                                if ((show_type == 3 || show_type == 4) && dataListBeans != null) {
                                    for (int j = 0; j < dataListBeans.size(); j++) {
                                        HomeBiglistBean2 listItembean = dataListBeans.get(j);
                                        if (dataListBeans.get(j).platform == 2) {//下载

                                            // Each download task is keyed by the game's numeric
                                            // id, passed through getDownloader.
                                            listDownloads.add(getDownloader(listItembean.id, listItembean.url));
                                        }


                                    }
                                }

                                ShowcaseBean game_showcase = listDatabean.showcase;
                                if ((show_type == 5 || show_type == 6) && game_showcase != null) {
                                    List<ShowcaseGameBean> game_items = game_showcase.game;
                                    // game_items is read without a null check, so a type 5 or 6
                                    // showcase with no game list throws, and the catch below shows
                                    // the error view.
                                    for (int j = 0; j < game_items.size(); j++) {
                                        ShowcaseGameBean showcaseGameBean = game_items.get(j);
                                        if (showcaseGameBean.platform == 2) {//下载

                                            listDownloads.add(getDownloader(showcaseGameBean.id, showcaseGameBean.url));
                                        }

                                    }
                                }
                                // Download tasks are registered in one batch per section, and only
                                // when that section has at least one.
                                if (listDownloads.size() > 0) {
                                    DownloadManager.addDownloader(listDownloads);
                                }


                            }


                            showComplete();
                            mHome_recyclerview.setVisibility(View.VISIBLE);

                            // A refresh only swaps the data: the layout manager, the adapter link
                            // and the pop-up schedule were set on the first load and are not
                            // repeated.
                            if (Refresh_flag) {
                                multiDataAdapter2.clearData();
                                multiDataAdapter2.setData(dataList);

                            } else {
                                multiDataAdapter2.setData(dataList);
                                DcLogUtil.d("");
                                // The pop-up request starts 1.5 seconds after the first list is
                                // shown, and never on refresh.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showScreen();
                                    }
                                }, 1500);

                                mHome_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                                DcLogUtil.d("列表大小：" + dataList.size());
                                // An empty but valid list leaves the RecyclerView without an
                                // adapter, so nothing is drawn even though the complete state is
                                // shown.
                                if (dataList.size() > 0) {
                                    mHome_recyclerview.setAdapter(multiDataAdapter2);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            DcToastUtil.showToast(getActivity(), "数据加载失败");
                            // Any parsing or binding exception shows a toast and then the same
                            // retryable error view as a failed request.
                            post(() -> showError(view -> initData()));
                        }
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        // A failed request stops the spinner and offers a retry that runs initData
                        // again, which also shows loading and retries auto-login.
                        rl_status_refresh.finishRefresh();
                        post(() -> showError(view -> initData()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Every task shares the one OkHttp client from OkHttpUtils, and the integer id becomes the
     * task id string; for example, id 42 gives "42".
     */
    private Downloader getDownloader(int taskId, String url) {
        DcLogUtil.d("taskid =" + taskId);
        return new Downloader.Builder()
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .taskId(taskId + "")
                .url(url)
                .build();

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        DcLogUtil.d("下拉刷新");
        // No request is sent: the footer is closed and marked as having no more data, so the list
        // never pages past the first response.
        rl_status_refresh.finishLoadMore();
        rl_status_refresh.finishLoadMoreWithNoMoreData();


    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears mMainListData before the reload, then reloads with Refresh_flag true so the
        // adapter's data is cleared and replaced.
        if (mMainListData.size() > 0) {
            mMainListData.clear();
        }
        loadHomeListData(true);
        DcLogUtil.d("上拉刷新");


    }

    @Override
    public StatusLayout getStatusLayout() {
        // Returns the view found as home_status_page in initView, so it is null until initView has
        // run.
        return home_status_page;
    }


}
