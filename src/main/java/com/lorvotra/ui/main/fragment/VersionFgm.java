/*
 * Shows a refreshable list of version entries for one game. newInstance stores the game id in the
 * arguments, initData reads it back and starts loadData, and loadData sends a GET with that id as
 * "game_id". The callback parses the returned array into VersionBean items for the adapter and
 * switches the status layout between loading, empty, complete and error. Pull-to-refresh calls
 * loadData again. The callbacks use the views bound in initView, so those views must exist before
 * any request runs.
 */
package com.lorvotra.ui.main.fragment;

import android.os.Bundle;
import android.view.View;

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
import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;
import com.lorvotra.ui.main.adapter.gameVersionAdapter;
import com.lorvotra.ui.main.bean.VersionBean;
import com.lorvotra.utils.BaseHttpUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionFgm extends AppFragment<AppActivity> implements BaseAdapter.OnItemClickListener, StatusAction, OnRefreshListener {

    private StatusLayout lorvotra_version_status_layout;

    private SmartRefreshLayout rl_status_refresh;
    private WrapRecyclerView rv_status_list;
    private gameVersionAdapter adapter;
    /**
     * Filled from the arguments in initData and sent with every request, including refreshes.
     */
    private int gameid;

    /**
     * Stores the id under the key "gameid", which initData reads back. Both places must use the
     * same key. Android restores fragment arguments when it recreates the fragment, so the id is
     * kept.
     */
    public static VersionFgm newInstance(int gameid) {
        VersionFgm fragment = new VersionFgm();
        Bundle args = new Bundle();
        args.putInt("gameid", gameid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_home_version_fragment");
    }

    @Override
    protected void initView() {
        rl_status_refresh = findViewById(ResourceHelper.getResource(x.app(), "R.id.rl_status_refresh"));
        rv_status_list = findViewById(ResourceHelper.getResource(x.app(), "R.id.rv_status_list"));
        lorvotra_version_status_layout = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_version_status_layout"));
        adapter = new gameVersionAdapter(getContext());
        adapter.setOnItemClickListener(this);
        // Only pull-down refresh is enabled, since loadData sends no page parameter and gets the
        // whole list in one response.
        rl_status_refresh.setEnableLoadMore(false);
        rl_status_refresh.setOnRefreshListener(this);
        // The adapter is not attached here; it is set on the list only after the first non-empty
        // response.
        rv_status_list.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initData() {
        // The loading state covers the list until a callback chooses empty, complete or error.
        showLoading();
        gameid = getInt("gameid");
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // The map holds only strings, so the id is converted to text, e.g. 42 becomes "42".
        map.put("game_id", gameid + "");
        BaseHttpUtils baseHttpUtils = new BaseHttpUtils();
        baseHttpUtils.doGet("https://api.example/box/?ct=index&ac=version", map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                DcLogUtil.d("");
            }

            @Override
            public void onSuccess(JSONArray data) {
                try {
                    // A null or zero-length array shows the empty state instead of a list.
                    if (data == null || data.length() == 0 || data.toString().equals("[]")) {
                        showEmpty();
                    } else {
                        DcLogUtil.d("");
                        // fastjson parses the array's text form into beans; any exception here is
                        // caught and printed below.
                        List<VersionBean> list = JSON.parseArray(data + "", VersionBean.class);
                        showComplete();
                        adapter.setData(list);
                        rv_status_list.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject code) {
                // The status change goes through post. Retry calls initData, which shows loading
                // again and re-reads the id before fetching.
                VersionFgm.this.post(() -> {
                    showError(view -> initData());
                });
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onComplete() {
                // Stops the pull-to-refresh indicator so the list can be pulled again.
                rl_status_refresh.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Every item shows the same fixed toast; the position is ignored.
        DcToastUtil.showToast(getContext(), "敬请期待");
    }

    @Override
    public StatusLayout getStatusLayout() {
        // StatusAction shows its loading, empty, error and complete states in this layout.
        return lorvotra_version_status_layout;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh skips showLoading, so the current list stays visible while new data loads.
        loadData();
    }
}
