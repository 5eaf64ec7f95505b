/*
 * Lists the news articles for one game, with pull-to-refresh turned on and load-more turned off. A
 * StatusLayout shows the loading, empty, error and content states. newInstance stores the game's
 * id and short name. initData shows the loading state, reads both values back and calls loadData.
 * loadData requests the articles with the game_id parameter, then shows the empty state, the list,
 * or an error view whose retry runs initData again. Clicking a row opens LorvoTra_WebGameActivity3
 * with the game name and the article's url.
 */
package com.lorvotra.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.BaseAdapter;
import com.dcsdk.base.action.StatusAction;
import com.dcsdk.layout.StatusLayout;
import com.dcsdk.layout.WrapRecyclerView;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;
import com.lorvotra.ui.home.bean.HomeBiglistBean2;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.main.adapter.gameNewsAdapter;
import com.lorvotra.ui.main.bean.NewsBean;
import com.lorvotra.utils.BaseHttpUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFgm extends AppFragment<AppActivity> implements BaseAdapter.OnItemClickListener, StatusAction, OnRefreshListener {


    /**
     * This default stays only until initData replaces it with the argument value.
     */
    private  String gamename = "游戏";
    private SmartRefreshLayout rl_status_refresh;
    private WrapRecyclerView rv_status_list;
    private int gameid;
    private gameNewsAdapter adapter;
    private StatusLayout gamegall_news_status_layuot;
    /**
     * Only the id and short_name go into the arguments, not the whole item.
     */
    public static NewsFgm newInstance(HomeBiglistBean2 item ) {
        NewsFgm newFragment = new NewsFgm();
        Bundle bundle = new Bundle();
        bundle.putInt("gameid", item.id);
        bundle.putString("gamename", item.short_name);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getResource(getContext(),"R.layout.lorvotra_home_news_fragment");
    }

    @Override
    protected void initView() {
        rl_status_refresh = findViewById(ResourceHelper.getResource(x.app(),"R.id.rl_status_refresh"));
        rv_status_list = findViewById(ResourceHelper.getResource(x.app(),"R.id.rv_status_list"));
        gamegall_news_status_layuot = findViewById(ResourceHelper.getResource(x.app(),"R.id.gamegall_news_status_layuot"));
        // The adapter is created in initView, which runs before initData. Because of this order,
        // onItemClick and the loadData callback always find it set.
        adapter =  new gameNewsAdapter(getContext());
        adapter.setOnItemClickListener(this);
        rl_status_refresh.setOnRefreshListener(this);
        rl_status_refresh.setEnableLoadMore(false);
    }

    @SingleClick
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The article URL is read from the adapter's current data at the clicked position, and it
        // is passed under the key "h5link".
        Intent intent = new Intent(getActivity(), LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", gamename);
        intent.putExtra("h5link", adapter.getData().get(position).url);
        getActivity().startActivity(intent);

    }

    @Override
    protected void initData() {
        // The loading state stays until the request callback replaces it with the content, empty
        // or error state.
        showLoading();

        gameid = getInt("gameid");
        gamename = getString("gamename");
        loadData();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return gamegall_news_status_layuot;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh requests the whole list again, and setData replaces the old items instead of
        // adding to them.
        loadData();
    }


    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // The integer id goes in as a string, so 42 becomes "42".
        map.put("game_id", gameid + "");

        BaseHttpUtils baseHttpUtils = new BaseHttpUtils();
        baseHttpUtils.doGet("https://box.example/box/?ct=index&ac=article", map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(getActivity(), message);
            }

            @Override
            public void onFail(JSONObject errorMsg) {
                post(()->{
                    // The retry runs initData, which shows loading again and re-reads the
                    // arguments before making a new request.
                    showError(view -> {
                        initData();
                    });
                });

            }

            @Override
            public void onSuccess(JSONArray data) {
                try {
                    // data.length() is checked first. An empty array shows the empty state and
                    // leaves the list as it was.
                    if (data.length() == 0 || data == null || data.toString().equals("[]")) {
                        showEmpty();
                        return;
                    }
                    List<NewsBean> resultData = JSON.parseArray(data + "", NewsBean.class);
                    showComplete();
                    adapter.setData(resultData);
                    // The layout manager and adapter are set again on each successful load,
                    // including after a refresh.
                    rv_status_list.setLayoutManager(new LinearLayoutManager(getContext()));
                    rv_status_list.setAdapter(adapter);
                } catch (Exception e) {
                    // Any exception from parsing or binding shows a toast and then the error state
                    // with the same retry as onFail.
                    e.printStackTrace();
                    DcToastUtil.showToast(getActivity(), "数据加载失败");
                    showError(view -> initData());
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                DcLogUtil.d("");
            }

            @Override
            public void onComplete() {
                // This ends the pull-to-refresh indicator that onRefresh started.
                rl_status_refresh.finishRefresh();
            }
        });
    }
}
