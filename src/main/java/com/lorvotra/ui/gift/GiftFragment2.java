/*
 * Shows the gift list in a status layout with pull-to-refresh. initView finds the views and sets
 * up refreshing, then initData shows loading, sends the first request and registers for sticky
 * EventBus events, whose login and logout messages reload the list. loadGiftListData sends page
 * and sdk_token in a GET, queues batch downloads for some games in the reply and fills the
 * adapter, replacing old data on a refresh. page_Now is shared by the request and both refresh
 * handlers.
 */
package com.lorvotra.ui.gift;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.obnetia.framework.httputil.OkHttpUtils;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcHttpUtil;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.action.StatusAction;
import com.dcsdk.layout.StatusLayout;
import com.dcsdk.layout.WrapRecyclerView;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.ui.gift.adapter.GiftMultiDataAdapter_v2;
import com.lorvotra.ui.gift.bean.GiftGameItemlistBean;
import com.lorvotra.ui.gift.bean.GiftItemlistBean;
import com.lorvotra.ui.gift.bean.GiftlistBean2;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.mine.fragment.DcBarFragments;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.download.Downloader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class GiftFragment2 extends DcBarFragments<LorvoTra_Activity> implements
        StatusAction, OnRefreshLoadMoreListener{


    private StatusLayout gift_status_layout;
    private SmartRefreshLayout rl_status_refresh;
    private WrapRecyclerView gift_list_view;
    private GiftMultiDataAdapter_v2  giftMultiDataAdapter_v2;
    /**
     * Page sent with each request; it starts at 1, onRefresh sets it back to 1 and onLoadMore adds
     * 1, while loads started by EventBus messages use whatever value it holds.
     */
    private int page_Now = 1;
    public static GiftFragment2 newInstance() {
        return new GiftFragment2();
    }


    @Override
    protected int getLayoutId() {
        return  ResourceHelper.getResource(getContext(), "R.layout.lorvotra_gift_list_fragment_v2");
    }

    @Override
    protected void initView() {
        DcHttpUtil.sendEvent("giftbag_view", "event", "", "");
        gift_status_layout = (StatusLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.gift_status_layout"));
        gift_list_view = (WrapRecyclerView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_wraplist"));
        rl_status_refresh = (SmartRefreshLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.rl_status_refresh"));
        rl_status_refresh.setOnRefreshLoadMoreListener(this);
        rl_status_refresh.setEnableRefresh(true);
        rl_status_refresh.setEnableLoadMore(false);
        rl_status_refresh.setEnableAutoLoadMore(false);
        // The adapter is created here but attached to the list only in the success path of
        // loadGiftListData.
        giftMultiDataAdapter_v2 =  new GiftMultiDataAdapter_v2(getContext());
    }

    @Override
    protected void initData() {
        showLoading();
        loadGiftListData(false);
        //在EventBus订阅（注册）当前界面 fragment 启动
        EventBus.getDefault().register(this);
    }


    //接收监听消息
    @Subscribe(sticky = true)
    public void onMessageEvent(ActionMsgEvent event) {
        // Because the subscription is sticky, a matching event posted before registration arrives
        // on register and can start a second load right after the first. Both messages reload with
        // Refresh_flag true, so an attached adapter has its data replaced.
        if (event.message.equals("action_logindata_refresh") ) { //刷新信息
            DcLogUtil.d("");
            LorvoTraUtils.getInstance().isLogin = true;
            loadGiftListData(true);
        }else if(event.message.equals("action_logout_login")){ //登出
            LorvoTraUtils.getInstance().isLogin = false;
            loadGiftListData(true);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return gift_status_layout;
    }


    private void loadGiftListData(boolean Refresh_flag) {
        Map<String, String> paramMap = new HashMap<>();
        // With no user data the request is still sent, with an empty sdk_token.
        String sdktoken = "";
        if (LorvoTraUtils.getInstance().getUserData() != null) {
            sdktoken = LorvoTraUtils.getInstance().getUserData().getSdkToken();
        }
        // page_Now never falls below 1 in this class, so the page parameter is always sent, e.g.
        // page=1 after onRefresh.
        if (page_Now > 0) {
            paramMap.put("page", "" + page_Now);
        }
        paramMap.put("sdk_token", sdktoken);

        new BaseHttpUtils().doGet("https://sdk.gamebox.example/box/?ct=gift", paramMap, 2, new DcHttp.HttpCallback() {
            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onSuccess(JSONArray arrayData) {

                try {
                    // A null or empty array shows the empty state and leaves the adapter
                    // untouched.
                    if (arrayData == null || arrayData.length() == 0) {
                        //如果有数据就展示 否则就拿空数据
                        showEmptyGift();
                        return;
                    }
                    if (arrayData.toString().equals("[]")) {
                        showEmptyGift();
                        return;
                    }

                    List<GiftlistBean2> giftlist = JSON.parseArray("" + arrayData, GiftlistBean2.class);

                    // A null parse result returns without changing the status or the list.
                    if (giftlist == null) {
                        return;
                    }

                    DcLogUtil.d("");

                    // Each group with gifts and show_type 1 yields one batch of downloaders for
                    // its platform 2 games, e.g. three gifts of which two are platform 2 give a
                    // batch of two; a group with none still passes an empty list.
                    for (int i = 0; i < giftlist.size(); i++) {
                        List<GiftItemlistBean> gift = giftlist.get(i).gift;
                        if ((gift != null && gift.size() > 0)) {
                            List<Downloader> downloaderList = new ArrayList<>();
                            if (giftlist.get(i).show_type == 1) {
                                //批量下载安装
                                for (int j = 0; j < gift.size(); j++) {
                                    GiftGameItemlistBean game = gift.get(j).game;
                                    if (game.platform == 2) {
                                        // A game id that is not a whole number throws
                                        // NumberFormatException, which the catch below swallows,
                                        // so the status and the adapter are not updated.
                                        downloaderList.add(getDownloader(Integer.parseInt("" + game.id), game.url));
                                    }
                                }
                                //批量添加开启下载
                                DownloadManager.addDownloader(downloaderList);
                            }
                        }
                    }
                    showComplete(); //显示内容
                    // A refresh only swaps the adapter data once the layout manager and adapter are
                    // attached; until a load has attached them, it attaches them as the first load does.
                    if (Refresh_flag && gift_list_view.getAdapter() != null) {
                        // Clearing first drops the old groups so the new reply replaces rather
                        // than extends them.
                        giftMultiDataAdapter_v2.clearData();//清楚原有Item
                        giftMultiDataAdapter_v2.setData(giftlist);
                        return;
                    }
                    // First-load path: each time it runs it also installs a new
                    // LinearLayoutManager on the list.
                    giftMultiDataAdapter_v2.setData(giftlist);
                    gift_list_view.setLayoutManager(new LinearLayoutManager(getActivity()));
                    DcLogUtil.d("列表大小：" + giftlist.size());
                    // An empty list does not attach the adapter; a later load or refresh with gifts
                    // attaches it.
                    if(giftlist.size()>0) gift_list_view.setAdapter(giftMultiDataAdapter_v2);

                } catch (NumberFormatException e) {

                    // Only a NumberFormatException is caught; the trace is printed and the screen
                    // keeps its current state, such as loading on the first request.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject response) {
                // Retry loads again as initData does, without registering with EventBus a second time.
                post(() -> showError(view -> { showLoading(); loadGiftListData(false); }));
            }

            @Override
            public void onComplete() {
                rl_status_refresh.finishRefresh();
            }

        });
    }


    /**
     * Builds a downloader on the shared OkHttp client keyed by the game id as text; since the id
     * was parsed first, an id of "0057" becomes task id "57".
     */
    private Downloader getDownloader(int taskid, String url) {
        DcLogUtil.d("taskid =" + taskid);
        return new Downloader.Builder()
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .taskId("" + taskid)
                .url(url)
                .build();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Starts over from page 1 and reloads with Refresh_flag true, so the adapter data is
        // replaced.
        page_Now = 1;
        loadGiftListData(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        DcLogUtil.d("下拉刷新");
        // The page advances without a request and load-more is closed with no more data; a later
        // load from an EventBus message then sends the advanced page, e.g. page=2 after one
        // load-more.
        page_Now++;
        rl_status_refresh.finishLoadMore();
        rl_status_refresh.finishLoadMoreWithNoMoreData();
    }




}
