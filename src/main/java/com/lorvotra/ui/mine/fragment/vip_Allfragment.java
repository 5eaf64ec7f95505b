/*
 * Fragment that shows a list of point details it receives at creation, with no network request.
 * newInstance puts the list in the arguments. initView disables both refresh gestures. initData
 * attaches the adapter, reads the list back through setData and either fills the adapter or shows
 * the empty state.
 */
package com.lorvotra.ui.mine.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.dcsdk.base.action.StatusAction;
import com.dcsdk.layout.StatusLayout;
import com.dcsdk.layout.WrapRecyclerView;
import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;
import com.lorvotra.ui.mine.adapter.PointDetailAdapter;
import com.lorvotra.ui.mine.bean.VipPointDetailBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.List;

public class vip_Allfragment extends AppFragment<AppActivity> implements StatusAction {

    private WrapRecyclerView lorvotra_gift_wraplist;
    private StatusLayout gift_status_layout;
    private List<VipPointDetailBean> mvipPointDetailBeans;
    private PointDetailAdapter pointDetailAdapter;

    /**
     * The list goes in the arguments, so a fragment the system recreates still has it.
     */
    public static vip_Allfragment newInstance(List<VipPointDetailBean> listdata) {
        vip_Allfragment vipFragment = new vip_Allfragment();
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list implementation such as ArrayList; a list that is not
        // Serializable throws ClassCastException here, while null passes through.
        bundle.putSerializable("data", (Serializable) listdata);
        vipFragment.setArguments(bundle);
        return vipFragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_gift_list_fragment_v2");
    }

    @Override
    protected void initView() {
        lorvotra_gift_wraplist = (WrapRecyclerView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_wraplist"));
        gift_status_layout = (StatusLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.gift_status_layout"));
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.rl_status_refresh"));
        // Both gestures are turned off because the list is fixed when the fragment is created and
        // nothing here could reload it.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);
    }


    @Override
    protected void initData() {
        // The adapter is attached and given a vertical linear layout before any data arrives.
        pointDetailAdapter = new PointDetailAdapter(getContext());
        lorvotra_gift_wraplist.setAdapter(pointDetailAdapter);
        lorvotra_gift_wraplist.setLayoutManager(new LinearLayoutManager(getContext()));
        // Throws if newInstance got null; an empty list shows the empty view.
        setData((List<VipPointDetailBean>) getSerializable("data"));
        // With one or more items the list goes to the adapter; with zero the empty view shows and
        // the adapter stays empty.
        if (mvipPointDetailBeans.size() > 0)
            pointDetailAdapter.setData(mvipPointDetailBeans);
        else showEmptyPoint();

    }

    /**
     * Only stores the reference and does not touch the adapter, so a call after initData changes
     * nothing on screen.
     */
    public void setData(List<VipPointDetailBean> mvipPointDetailBeans) {
        this.mvipPointDetailBeans = mvipPointDetailBeans;
    }


    @Override
    public StatusLayout getStatusLayout() {
        // Gives StatusAction the layout that showEmptyPoint draws into.
        return gift_status_layout;
    }
}
