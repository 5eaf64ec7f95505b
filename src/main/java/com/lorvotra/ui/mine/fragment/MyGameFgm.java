/*
 * Fragment that fetches the user's game list from the server and shows it in a pull-to-refresh
 * list. initView binds the views and routes refresh gestures here. initData shows the loading
 * state, creates the adapter and starts the first load. loadData sends a GET whose callback
 * chooses the empty, content or error state and fills the shared adapter. The first load and error
 * retries attach the adapter to the list, while pull-to-refresh only swaps its data.
 */
package com.lorvotra.ui.mine.fragment;

import com.alibaba.fastjson.JSON;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.action.StatusAction;
import com.dcsdk.layout.StatusLayout;
import com.dcsdk.layout.WrapRecyclerView;
import com.lorvotra.app.AppFragment;
import com.lorvotra.ui.home.bean.HomeBiglistBean2;
import com.lorvotra.ui.mine.adapter.MinePortraitAdapter;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGameFgm extends AppFragment implements StatusAction, OnRefreshListener {

    private WrapRecyclerView lorvotra_gift_mygame_wrapview_frm;//列表
    private SmartRefreshLayout lorvotra_gift_mygame_Smart_frm;//刷新布局
    private StatusLayout lorvotra_gift_mygame_statisvoew_frm;//状态布局
    /**
     * Created once in initData and reused on every later load; the success callback writes into
     * it, so it must exist before loadData runs.
     */
    private MinePortraitAdapter minePortraitAdapter;


    public static MyGameFgm newInstance() {
        return new MyGameFgm();
    }

    @Override
    protected int getLayoutId() {
        // The layout and the views below are resolved by resource name at runtime instead of
        // through generated R constants.
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_mine_gift_mygame_fragment");
    }

    @Override
    protected void initView() {
        lorvotra_gift_mygame_wrapview_frm = (WrapRecyclerView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_mygame_wrapview_frm"));
        lorvotra_gift_mygame_Smart_frm = (SmartRefreshLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_mygame_Smart_frm"));
        lorvotra_gift_mygame_statisvoew_frm = (StatusLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_mygame_statisvoew_frm"));
        // Only pull-to-refresh is used, because the list arrives whole with no paging.
        lorvotra_gift_mygame_Smart_frm.setEnableLoadMore(false);
        // Refresh gestures go to onRefresh, which reloads without attaching the adapter again.
        lorvotra_gift_mygame_Smart_frm.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // The loading view stays until the callback replaces it with content, the empty view or
        // the error view.
        showLoading();
        // The adapter is made before the first loadData call so the success callback never finds
        // it null.
        minePortraitAdapter = new MinePortraitAdapter(getContext());
        loadData(true);
    }

    /**
     * attachAdapter true puts the adapter on the list; a refresh passes false because it is already
     * attached.
     */
    public void loadData(boolean attachAdapter) {
        Map<String, String> params = new HashMap<>();
        // With no user data the request still goes out, carrying an empty token instead of
        // failing.
        params.put("sdk_token", LorvoTraUtils.getInstance().getUserData() != null ? LorvoTraUtils.getInstance().getUserData().getSdkToken() : "");
        // The list arrives through the JSONArray overload of the callback; the JSONObject overload
        // does nothing here.
        new BaseHttpUtils().doGet("https://api.lorvotra.example/box/?ct=Log&ac=game", params, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                // The null check comes before length(), so a null array shows the empty view.
                if (jsonArray == null || jsonArray.length() == 0 || jsonArray.toString().equals("[]")) {
                    showEmptyGame();
                } else {
                    // fastjson parses the array's text form, which "" + jsonArray produces, so a
                    // two-element array gives a two-item list.
                    List<HomeBiglistBean2> gameBeans = JSON.parseArray("" + jsonArray, HomeBiglistBean2.class);
                    // If parsing returns null, the callback stops here: the loading view is not
                    // replaced and the adapter keeps its old data.
                    if (gameBeans == null) return;
                    DcLogUtil.d("");
                    showComplete();
                    minePortraitAdapter.setData(gameBeans);
                    if (attachAdapter)
                        lorvotra_gift_mygame_wrapview_frm.setAdapter(minePortraitAdapter);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // The error view goes up through post, and its retry runs loadData(true), so the
                // same adapter is set on the list again.
                post(() -> showError(view -> {
                    loadData(true);
                }));
            }

            @Override
            public void onMessage(String message) {
                // Messages from the server are shown as a toast on the host activity.
                DcToastUtil.showToast(getActivity(), message);
            }

            @Override
            public void onComplete() {
                // This is the only place in this class that stops the refresh animation, so any
                // refresh that onRefresh starts ends here.
                lorvotra_gift_mygame_Smart_frm.finishRefresh();
            }
        });

    }


    @Override
    public StatusLayout getStatusLayout() {
        // StatusAction's state methods that this class calls draw into this layout.
        return lorvotra_gift_mygame_statisvoew_frm;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // False keeps the adapter already on the list; only its contents are replaced.
        loadData(false);
    }
}
