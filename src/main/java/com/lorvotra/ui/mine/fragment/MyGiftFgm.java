/*
 * Fragment that loads the gifts the user has claimed and lists them with pull-to-refresh. initView
 * binds the list, the refresh layout and the status layout and disables load-more. initData shows
 * loading, creates one adapter and calls loadData(true). The request callback moves the status
 * layout to the empty, content or error state. On success it hands the parsed list to that shared
 * adapter, which a refresh reuses and a retry attaches again.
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
import com.lorvotra.ui.mine.adapter.MyGiftFmAdapter;
import com.lorvotra.ui.mine.bean.MyGiftlistBean;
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

public class MyGiftFgm extends AppFragment implements StatusAction, OnRefreshListener {

    private WrapRecyclerView lorvotra_gift_mygift_wrapview_frm;//列表
    private SmartRefreshLayout lorvotra_gift_mygift_Smart_frm;//刷新布局
    private StatusLayout lorvotra_gift_mygift_statisvoew_frm;//状态布局
    /**
     * Made once in initData with the host activity and kept for the fragment's life; every
     * successful load replaces its data.
     */
    private MyGiftFmAdapter myGiftFmAdapter;

    public static MyGiftFgm newInstance() {
        return new MyGiftFgm();
    }


    @Override
    protected int getLayoutId() {
        // The layout is found by name through ResourceHelper at runtime, as are the three views
        // bound in initView.
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_mine_gift_mygift_fragment");
    }

    @Override
    protected void initView() {
        lorvotra_gift_mygift_wrapview_frm = (WrapRecyclerView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_mygift_wrapview_frm"));
        lorvotra_gift_mygift_Smart_frm = (SmartRefreshLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_mygift_Smart_frm"));
        lorvotra_gift_mygift_statisvoew_frm = (StatusLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_mygift_statisvoew_frm"));
        // Load-more is off because the whole list comes back in one response.
        lorvotra_gift_mygift_Smart_frm.setEnableLoadMore(false);
        // A pull calls onRefresh on this fragment.
        lorvotra_gift_mygift_Smart_frm.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // The loading state holds until the request callback picks a final state.
        showLoading();
        // The adapter has to exist before the request, because the success callback writes to it
        // directly.
        myGiftFmAdapter = new MyGiftFmAdapter(getActivity());
        loadData(true);
    }

    @Override
    public StatusLayout getStatusLayout() {
        // StatusAction's state methods called here switch this layout between loading, empty,
        // content and error.
        return lorvotra_gift_mygift_statisvoew_frm;
    }

    /**
     * attachAdapter is true on the first load; a refresh passes false to keep the
     * existing one.
     */
    public void loadData(boolean attachAdapter) {
        Map<String, String> params = new HashMap<>();
        // A missing user sends an empty sdk_token, so the request is made even when logged out.
        params.put("sdk_token", LorvoTraUtils.getInstance().getUserData() != null ? LorvoTraUtils.getInstance().getUserData().getSdkToken() : "");
        // Results come back through the JSONArray overload of the callback; the JSONObject
        // overload is left empty.
        new BaseHttpUtils().doGet("https://api.lorvotra.example/box/?ct=gift&ac=draw_list", params, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                // A null array counts as empty: it is tested before length() is called.
                if (jsonArray == null || jsonArray.length() == 0 || jsonArray.toString().equals("[]")) {
                    showEmptyGift();
                } else {
                    // The array is turned into text with "" + jsonArray and parsed by fastjson
                    // into one MyGiftlistBean for each element.
                    List<MyGiftlistBean> giftBeans = JSON.parseArray("" + jsonArray, MyGiftlistBean.class);
                    // A null parse result leaves the loading view in place and the adapter
                    // untouched.
                    if (giftBeans == null) return;
                    DcLogUtil.d("");
                    // Content is shown before the data is set, so the list area is visible when
                    // the adapter fills.
                    showComplete();
                    myGiftFmAdapter.setData(giftBeans);
                    if (attachAdapter)
                        lorvotra_gift_mygift_wrapview_frm.setAdapter(myGiftFmAdapter);

                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // The error view is queued through post; tapping retry calls loadData(true), which
                // sets the existing adapter on the list again.
                post(() -> showError(view -> {
                    loadData(true);
                }));
            }

            @Override
            public void onMessage(String message) {
                // Server messages appear as a toast on the host activity.
                DcToastUtil.showToast(getActivity(), message);
            }

            @Override
            public void onComplete() {
                // Ends the pull-to-refresh animation; nothing else in this class stops it.
                lorvotra_gift_mygift_Smart_frm.finishRefresh();
            }
        });

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh passes false, so the adapter stays attached and only its items change.
        loadData(false);
    }
}
