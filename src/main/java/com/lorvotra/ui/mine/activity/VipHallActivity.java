/*
 * Shows a membership hall screen. initView looks up the views by resource name, and initData
 * builds four local level cards, then sends a GET request carrying the logged-in user's sdk token.
 * From the JSON reply it fills the level banner, the privilege list, the gift row and the featured
 * activity. initView must run before initData, because the request callback writes into the views
 * it looked up. The callback stores the parsed privilege list and activity in fields that the
 * item-click handler and onClick read later, so those taps act on the last successful reply.
 */
package com.lorvotra.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.util.SharePreferencesHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.BaseAdapter;
import com.dcsdk.base.action.StatusAction;
import com.dcsdk.layout.StatusLayout;
import com.dcsdk.layout.WrapRecyclerView;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.model.DcUserInfo;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.mine.adapter.Interests_adapter_v1;
import com.lorvotra.ui.mine.adapter.Viphall_gift_adapter;
import com.lorvotra.ui.mine.adapter.level_adapter;
import com.lorvotra.ui.mine.bean.VipActivityBean;
import com.lorvotra.ui.mine.bean.VipGiftBean;
import com.lorvotra.ui.mine.bean.VipTipBean;
import com.lorvotra.ui.mine.bean.Vip_LevelBean;
import com.lorvotra.utils.BaseHttpUtils;
import com.lorvotra.utils.glide.GlideApp;
import com.youth.banner.Banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Supplying its StatusLayout through getStatusLayout lets the inherited showLoading, showEmpty and
 * showComplete calls switch the hall's own status view.
 */
public class VipHallActivity extends AppActivity implements StatusAction {
    // 顶部返回键
    private LinearLayout lorvotra_title_left_callback;

    private StatusLayout lorvotra_viphall_statuslayout;
    // 积分明细入口
    private ImageView lorvotra_mine_myinterests_im;
    // 会员规则
    private ImageView lorvotra_mine_interests_rules_im;
    // 特权列表
    private WrapRecyclerView lorvotra_mine_viphall_recy_act;
    // 点击查看全部
    private LinearLayout lorvotra_mine__viphall_see_all;
    // 等级轮播
    private Banner lorvotra_mine_viphall__pager;
    // 已解锁特权数量
    private TextView lorvotra_mine__viphall_tq;
    // 活跃值
    private TextView lorvotra_mine_action_tvt;
    //vip专属礼包
    private WrapRecyclerView lorvotra_mine_viphall_vipgift_recy;
    // 专属活动 名称
    private TextView lorvotra_exclusive_hov_title;
    // 专属活动 图标
    private ImageView lorvotra_exclusive_hov_im;

    @Override
    protected int getLayoutId() {
        // The layout id is resolved by name at run time through ResourceHelper rather than through
        // a compiled R constant; every view id in initView is found the same way.
        return ResourceHelper.getResource(getContext(), "R.layout.lorvotra_mine_viphall_activit");
    }
    //当前选中的位置
    private int mSelectedPos_id=0;
    //当前选中的特权 标题
    private String mSelected_title="专属客服";
    @Override
    protected void initView() {
        DcLogUtil.d("Start VipHallActivity");
        lorvotra_title_left_callback = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_title_left_callback"));
        lorvotra_viphall_statuslayout = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_viphall_statuslayout"));
        lorvotra_mine_myinterests_im = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_myinterests_im"));
        lorvotra_mine_interests_rules_im = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_interests_rules_im"));
        lorvotra_mine_viphall_recy_act = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_recy_act"));
        lorvotra_mine__viphall_see_all = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine__viphall_see_all"));
        lorvotra_mine_viphall__pager = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall__pager"));
        // Auto-looping is off, so the banner stays on the card it is started at instead of cycling
        // through the levels.
        lorvotra_mine_viphall__pager.isAutoLoop(false);
        lorvotra_mine__viphall_tq = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine__viphall_tq"));
        lorvotra_mine_action_tvt = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_action_tvt"));
        lorvotra_mine_viphall_vipgift_recy = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_vipgift_recy"));
        lorvotra_exclusive_hov_title = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_exclusive_hov_title"));
        lorvotra_exclusive_hov_im = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_exclusive_hov_im"));
        // One listener serves all five views, and onClick tells them apart by comparing the
        // clicked view against these fields.
        setOnClickListener(lorvotra_mine_myinterests_im, lorvotra_mine_interests_rules_im,lorvotra_mine__viphall_see_all,lorvotra_exclusive_hov_im,lorvotra_title_left_callback);
    }
    //等级数据
    public List<Vip_LevelBean> initdatas(){
        // Builds four cards with index 0 to 3, and each index selects drawables by name suffix;
        // for example, i=2 loads "lorvotra_mine_vip_level_im2". Each card gets the same title text
        // and a memey of 0, and nothing in the server reply changes them.
        List<Vip_LevelBean> Vip_LevelBeans = new ArrayList<>();
        // Gives each card its max_score by index: card 0 gets 0, card 1 gets 100, card 2 gets 1000
        // and card 3 gets 1001.
        int []max_scores=new int[]{0,100,1000,1001};
        for (int i=0;i<4;i++){
            Vip_LevelBean levelBean=new Vip_LevelBean();
            levelBean.pic=ResourcesUtil.getDrawableId(getContext(),"lorvotra_mine_vip_level_im"+i);
            levelBean.phone_pic=ResourcesUtil.getDrawableId(getContext(),"lorvotra_mine_vip_level_phone_im"+i);
            levelBean.title="还需0点成长值可升级为V1会员";
            levelBean.max_score=max_scores[i];
            levelBean.memey=0;
            Vip_LevelBeans.add(levelBean);
        }
        return Vip_LevelBeans;
    }
    /**
     * Stays null until a reply parses; it is shared by the item-click handler,
     * countUnlockedPrivileges and the see-all click.
     */
    private List<VipTipBean> tip_Data;
    @Override
    protected void initData() {
        // Loading stays visible until the request answers: the hall with usable data, else the
        // empty state.
        showLoading();
        //特权 适配器
        Interests_adapter_v1 interests_adapter_v1=new Interests_adapter_v1(getContext());
        interests_adapter_v1.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // The position is used directly as an index into tip_Data, which works because the
                // adapter shows tip_Data from its start, either whole or as its first five
                // entries.
                VipTipBean tipBean= tip_Data.get(position);
                // A vip_status of 0 counts as unlocked, the same test that countUnlockedPrivileges
                // uses. A status of 1 shows the locked toast, and any other value shows the
                // not-developed toast.
                if (tipBean.vip_status==0){
                    //记录选中的标题和位置，供查看全部使用
                    mSelected_title=tipBean.title;
                    mSelectedPos_id=position;
                    Intent intent=new Intent(getContext(),viphall_Interests_activity.class);
                    intent.putExtra("id",position);
                    intent.putExtra("title",mSelected_title);
                    // The detail screen receives the full privilege list, not just the entries
                    // shown here, together with the tapped position and title.
                    intent.putExtra("data",(Serializable)tip_Data);
                    startActivity(intent);
                }else if (tipBean.vip_status==1){
                    DcToastUtil.showToast(getContext(),"待解锁");
                }else {
                    DcToastUtil.showToast(getContext(),"待开发");
                }

            }
        });
        //vip礼包推送
        Viphall_gift_adapter viphall_gift_adapter=new Viphall_gift_adapter(getContext());
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lorvotra_mine_viphall_vipgift_recy.setLayoutManager(linearLayoutManager);
        lorvotra_mine_viphall_vipgift_recy.setAdapter(viphall_gift_adapter);
        // The level cards are built before the request, so the callback can hand them straight to
        // the banner adapter.
        List<Vip_LevelBean> Vip_LevelBeans=initdatas();
        //动画特效
        lorvotra_mine_viphall__pager.setBannerGalleryEffect(30,10);
        //网络请求 获取接口数据
        Map<String,String>map=new HashMap<>();
        // A logged-in user is required here, because getSdkToken is called on the result without a
        // check.
        DcUserInfo userInfo = DcUserModel.getLoginUserInfo();
        map.put("sdk_token",userInfo.getSdkToken());
        DcLogUtil.d("loading  VipHallActivity");
        // Only the JSONObject onSuccess fills the screen; onFail shows the empty state and
        // onMessage shows the server's text as a toast.
        new BaseHttpUtils().doGet("https://sdk.lorvotra.example/box/?ct=user&ac=index",map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A null reply, an object with no keys, or a reply whose text is "[]" all
                    // count as no data and show the empty state.
                    if (jsonObject==null||jsonObject.length()==0||jsonObject.toString().equals("[]")){
                        showEmpty();
                        return;
                    }
                    //当前活跃值
                    int  current_score=jsonObject.getInt("score");
                    int level = jsonObject.getInt("level");
                    int next_level = jsonObject.getInt("next_level");
                    int next_score = jsonObject.getInt("next_score");
                    JSONArray gift=jsonObject.getJSONArray("gift");
                    JSONObject activity=jsonObject.getJSONObject("activity");
                    JSONArray tip=jsonObject.getJSONArray("tip");
                    // Level and score are saved as strings in the "hall_version" preferences file,
                    // so they persist after the screen closes.
                    SharePreferencesHelper.getInstance().setCommonPreferences(getActivity(),Context.MODE_PRIVATE,"hall_version","lorvotra_viphall_level",""+level);
                    SharePreferencesHelper.getInstance().setCommonPreferences(getActivity(),Context.MODE_PRIVATE,"hall_version","lorvotra_viphall_score",""+current_score);
                    // The server's level selects which of the four local cards the banner opens
                    // on.
                    lorvotra_mine_viphall__pager.setStartPosition(level);
                    lorvotra_mine_viphall__pager.setAdapter(new level_adapter(Vip_LevelBeans));
                    // The JSON arrays are turned back into text and parsed again by fastjson into
                    // bean lists.
                    List<VipGiftBean> vipGiftBeans= JSON.parseArray(gift+"",VipGiftBean.class);
                    //专属活动数据
                    activity_Data= JSON.parseObject(activity+"",VipActivityBean.class);
                    // The activity is kept in a field for the click handler. When parsing gives
                    // null, the title and image keep whatever the layout already shows.
                    if (activity_Data!=null){
                        lorvotra_exclusive_hov_title.setText(activity_Data.title);
                        // The image loads with corners rounded by 40 pixels, and the placeholder
                        // drawable shows until it arrives.
                        GlideApp.with(getContext())
                                .load(activity_Data.pic)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(40)))
                                .placeholder(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_placeholder_move"))
                                .into(lorvotra_exclusive_hov_im);
                    }
                    //vip 特权数据
                    tip_Data= JSON.parseArray(tip+"",VipTipBean.class);
                    //统计已解锁的特权数量
                    countUnlockedPrivileges();
                    lorvotra_mine_action_tvt.setText("活跃值"+current_score);
                    DcLogUtil.d(""+jsonObject);
                    // The layout depends on the privilege count. Four or more go into a
                    // five-column grid that shows at most the first five, so 7 entries show 5 and
                    // 4 show 4. Fewer than four go into a horizontal list that shows them all.
                    if (tip_Data.size()>=4){
                        GridLayoutManager gridLayoutManager=new GridLayoutManager(getContext(),5);
                        lorvotra_mine_viphall_recy_act.setLayoutManager(gridLayoutManager);
                        lorvotra_mine_viphall_recy_act.setAdapter(interests_adapter_v1);
                        List<VipTipBean> vipTipBeans=tip_Data.subList(0,Math.min(5,tip_Data.size()));
                        interests_adapter_v1.setData(vipTipBeans);
                    }else {
                        LinearLayoutManager linearLayoutManager1=new LinearLayoutManager(getContext());
                        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                        lorvotra_mine_viphall_recy_act.setLayoutManager(linearLayoutManager1);
                        lorvotra_mine_viphall_recy_act.setAdapter(interests_adapter_v1);
                        interests_adapter_v1.setData(tip_Data);
                    }
                    viphall_gift_adapter.setData(vipGiftBeans);
                    // The complete state is shown only after every view has been filled.
                    showComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    DcToastUtil.showToast(getActivity(),"数据加载失败");
                }

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // A failed request replaces the loading view with the empty state.
                showEmpty();
            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(getActivity(),message);
            }

            // A reply that is a JSON array is ignored, and the status view is left unchanged.
            @Override
            public void onSuccess(JSONArray jsonArray) {

            }
        });
    }
    /**
     * Null until a reply includes an activity; onClick checks it before opening the activity page.
     */
    private VipActivityBean activity_Data;
    //统计已解锁的特权数量
    public void countUnlockedPrivileges(){
        // Counts the entries whose vip_status is 0; for example, statuses [0,1,0,2] give 2. This
        // must run after tip_Data is assigned, because it reads the list's size.
        int unlockedCount=0;
        for (int i=0;i<tip_Data.size();i++){
            if (tip_Data.get(i).vip_status==0){
                unlockedCount+=1;
            }
        }
        // A count above zero shows the see-all entry, and zero hides it; both branches write the
        // same "unlocked N" text.
        if (unlockedCount>0){
            lorvotra_mine__viphall_see_all.setVisibility(View.VISIBLE);
            lorvotra_mine__viphall_tq.setText("已解锁"+unlockedCount+"项特权");
        }else {
            lorvotra_mine__viphall_tq.setText("已解锁"+unlockedCount+"项特权");
            lorvotra_mine__viphall_see_all.setVisibility(View.GONE);
        }
    }

    @SingleClick//设置点击事件
    @Override
    public void onClick(View v) {
          // The clicked view is matched by reference against the fields that initView registered.
          if (v==lorvotra_mine_myinterests_im){//前往积分
              startActivity(PointsDetailsAcitivty.class);
        }else if (v==lorvotra_mine_interests_rules_im){//会员规则
            // The rules page opens in the web activity, which receives a fixed title under
            // "gamename" and the page address under "h5link".
            Intent intent=new Intent(getActivity(), LorvoTra_WebGameActivity3.class);
            intent.putExtra("gamename","会员说明");
            intent.putExtra("h5link","https://sdk.lorvotra.example/box/?ct=user&ac=rules");
            getActivity().startActivity(intent);
        }else if (v==lorvotra_mine__viphall_see_all){//点击查看全部
            Intent intent=new Intent(getContext(),viphall_Interests_activity.class);
            // Uses the position and title of the last unlocked privilege tapped. Before any tap
            // these are 0 and the default title.
            intent.putExtra("id",mSelectedPos_id);
            intent.putExtra("title",mSelected_title);
            intent.putExtra("data",(Serializable)tip_Data);
            startActivity(intent);
        }else if (v==lorvotra_exclusive_hov_im){//点击活动专属
            // Until a reply has given an activity, tapping the image does nothing.
            if (activity_Data!=null){
                Intent intent=new Intent(getActivity(), LorvoTra_WebGameActivity3.class);
                intent.putExtra("gamename",activity_Data.title);
                intent.putExtra("h5link",activity_Data.url);
                getActivity().startActivity(intent);
            }
          }else if (v==lorvotra_title_left_callback){
              // The back button in the title bar closes the screen.
              finish();
          }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return lorvotra_viphall_statuslayout;
    }
}
