/*
 * Shows the user's points history in three tabs: all entries, income and spending. initView binds
 * views by resource name, and initData sends a GET request with the logged-in user's sdk_token.
 * The success callback parses the returned JSON array into VipPointDetailBean objects and splits
 * them on the type field. It then builds one vip_Allfragment per list, attaches the adapter to the
 * pager and links it to the TabLayout. A short list shrinks the container, and showComplete
 * updates the status layout exposed through StatusAction. The rules link opens
 * LorvoTra_WebGameActivity3.
 */
package com.lorvotra.ui.mine.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.FragmentPagerAdapter;
import com.dcsdk.base.action.StatusAction;
import com.dcsdk.layout.NestedViewPager;
import com.dcsdk.layout.StatusLayout;
import com.lorvotra.app.AppActivity;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.mine.bean.VipPointDetailBean;
import com.lorvotra.ui.mine.fragment.vip_Allfragment;
import com.lorvotra.utils.BaseHttpUtils;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分明细页面Activity
 */
public class PointsDetailsAcitivty extends AppActivity implements StatusAction {

    private NestedViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Created in initData but filled only inside the success callback, so the pager has no adapter
     * until the request succeeds.
     */
    private FragmentPagerAdapter<Fragment> mPagerAdapter;

    private StatusLayout lorvotra_mine_interests_detaols_status;
    private LinearLayout lorvotra_title_left_callback;
    private TextView lorvotra_mine_interests_rules;
    private LinearLayout lorvotra_mine_viphal_linlayout;


    @Override
    protected int getLayoutId() {
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_mine_interests_details_activity");
    }

    @Override
    protected void initView() {
        // IDs are resolved by name against the xUtils application context rather than through
        // generated R fields.
        mTabLayout = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_tab"));
        mViewPager = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_pager"));
        lorvotra_mine_interests_detaols_status = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_interests_detaols_status"));
        lorvotra_title_left_callback = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_title_left_callback"));
        lorvotra_mine_interests_rules = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_interests_rules"));
        lorvotra_mine_viphal_linlayout = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphal_linlayout"));
        setOnClickListener(lorvotra_title_left_callback, lorvotra_mine_interests_rules);
    }

    @Override
    public void onClick(View v) {
        if (v == lorvotra_title_left_callback){

            finish();

        } else if (v == lorvotra_mine_interests_rules){
            //打开积分规则
            Intent intent = new Intent(getActivity(), LorvoTra_WebGameActivity3.class);
            // The title and page link travel as extras under the keys gamename and h5link.
            intent.putExtra("gamename", "积分规则");
            intent.putExtra("h5link", "https://sdk.gamebox.example/box/?ct=user&ac=rules");
            getActivity().startActivity(intent);
        }
    }

    @Override
    protected void initData() {

        mPagerAdapter = new FragmentPagerAdapter<>(this);

        Map<String, String> params = new HashMap<>();
        // The token is read from the stored login info when the request is sent.
        params.put("sdk_token", DcUserModel.getLoginUserInfo().getSdkToken());
        new BaseHttpUtils().doGet("https://sdk.gamebox.example/box/?ct=user&ac=getScoreLog",
                params, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONArray data) {
                try{
                    // The JSONArray is turned into its string form by concatenation, then parsed
                    // by fastjson into typed beans.
                    List<VipPointDetailBean> pointDetailBeans = JSON.parseArray("" + data, VipPointDetailBean.class);
                    DcLogUtil.d("");
                    //做一个支出和收入的统计
                    List<VipPointDetailBean> lorvotraSendPoint = new ArrayList<>();
                    List<VipPointDetailBean> lorvotraIncoming = new ArrayList<>();
                    //type=0为收入，其余为支出
                    for (int i = 0; i < pointDetailBeans.size(); i++) {
                        // The type is compared as a string: types "0", "1" and "2" put the first
                        // entry in income and the other two in spending. A bean whose type is null
                        // throws here, and the catch below turns that into the failure toast.
                        if (pointDetailBeans.get(i).type.equals("0")){
                            lorvotraIncoming.add(pointDetailBeans.get(i));
                        }else {
                            lorvotraSendPoint.add(pointDetailBeans.get(i));
                        }
                    }

                    // The tab order is fixed as all, income, spending, and each list gets its own
                    // fragment instance.
                    mPagerAdapter.addFragment(vip_Allfragment.newInstance(pointDetailBeans), "全部");
                    mPagerAdapter.addFragment(vip_Allfragment.newInstance(lorvotraIncoming), "收入");
                    mPagerAdapter.addFragment(vip_Allfragment.newInstance(lorvotraSendPoint), "支出");


                    // With fewer than four records (for example three), the container height is
                    // set to 300dp converted to pixels. With four or more, the layout's own height
                    // stays.
                    if (pointDetailBeans.size() < 4){
                        ViewGroup.LayoutParams layoutParams = lorvotra_mine_viphal_linlayout.getLayoutParams();
                        layoutParams.height = SmartUtil.dp2px(300.0F);
                    }
                    // The adapter is attached only after all three fragments are added, so the
                    // TabLayout builds its tabs from the complete set of titles.
                    mViewPager.setAdapter(mPagerAdapter);
                    mTabLayout.setupWithViewPager(mViewPager);

                    showComplete();

                }catch (Exception e){
                    // Any parse error or view error in the block above ends here.
                    e.printStackTrace();
                    DcToastUtil.showToast(getActivity(),"数据加载失败");
                }

            }

            @Override
            public void onSuccess(JSONObject data) {

            }

            @Override
            public void onMessage(String msg) {
                // Server messages are shown to the user as a toast.
                DcToastUtil.showToast(getActivity(),msg);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFail(JSONObject data) {

            }
        });

    }

    @Override
    public StatusLayout getStatusLayout() {
        // Supplies the layout that StatusAction methods such as showComplete act on.
        return lorvotra_mine_interests_detaols_status;
    }
}
