/*
 * Shows the details of one VIP benefit, chosen from a list passed in through the extras, above a
 * horizontal strip that lists every benefit. initData reads the start index "id", a "title" and
 * the serializable "data" list. It highlights the items whose title matches, then fills in the
 * header, the slogan, a bulleted HTML body and an action button whose label and state depend on
 * the item's type. Tapping a strip item with vip_status 0 repeats that rendering for the tapped
 * item, and onClick then acts on the type at tposition, which is the state the two paths share.
 */
package com.lorvotra.ui.mine.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnetia.framework.util.DcHttp;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.BaseAdapter;
import com.dcsdk.layout.WrapRecyclerView;
import com.lorvotra.app.AppActivity;
import com.lorvotra.model.DcUserInfo;
import com.lorvotra.model.DcUserModel;
import com.lorvotra.ui.gift.GiftFragment2;
import com.lorvotra.ui.main.LorvoTra_Activity;
import com.lorvotra.ui.main.activity.LorvoTra_WebGameActivity3;
import com.lorvotra.ui.mine.adapter.Interests_adapter;
import com.lorvotra.ui.mine.bean.VipTipBean;

import java.util.List;

/**
 * Acts as the item click listener for its own adapter; initData registers it, so onItemClick only
 * fires after initData has run.
 */
public class viphall_Interests_activity extends AppActivity implements   BaseAdapter.OnItemClickListener {


    private TextView lorvotra_mine_viphall_desc,lorvotra_mine_viphall_t_name;
    private Interests_adapter interests_adapter;
    private WrapRecyclerView rv_album_list;
    private TextView  lorvotra_mine_vipgall_t1_text,lorvotra_mine_vipgall_interests_btn;

    /**
     * Index into the adapter's data of the benefit now shown. initData sets it from the "id"
     * extra, onItemClick moves it, and onClick reads it to decide what the action button does.
     */
    private  int  tposition=0;

    private LinearLayout lorvotra_title_left_callback;

    @Override
    protected int getLayoutId() {
        // Layouts and view ids are looked up by resource-name strings through ResourceHelper, so
        // these names must match the resource names exactly.
        return ResourceHelper.getResource(x.app(), "R.layout.viphall_interests_actiivty");
    }

    @Override
    protected void initView() {
        rv_album_list=findViewById(ResourceHelper.getResource(x.app(), "R.id.rv_album_list"));
        lorvotra_title_left_callback=findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_title_left_callback"));
        lorvotra_mine_viphall_t_name=findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_t_name"));
        lorvotra_mine_viphall_desc=findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_desc"));
        lorvotra_mine_vipgall_t1_text=findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_vipgall_t1_text"));
        lorvotra_mine_vipgall_interests_btn=findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_vipgall_interests_btn"));

        // Only these two views send clicks to onClick; taps on strip items go to onItemClick
        // instead.
        setOnClickListener(lorvotra_mine_vipgall_interests_btn,lorvotra_title_left_callback);
    }

    @Override
    public void onClick(View view) {
        if (view==lorvotra_mine_vipgall_interests_btn){
             //客服中心，跳转到客服中心,
             //gift 跳转到礼包中心
             //暂未开发
            if (interests_adapter.getData().get(tposition).type.equals("customer_service")){
                // "customer_service" opens the web customer service page built by myCustomer.
                myCustomer();
            }else  if (interests_adapter.getData().get(tposition).type.equals("gift")){
                // The activity finishes before the gift screen starts, so pressing back there does
                // not return to this page.
                this.finish();
                LorvoTra_Activity.start(getContext(), GiftFragment2.class);
            }else {
                // Any other type shows a "stay tuned" toast. The renderers disable the button for
                // such types, except "identity", where it is hidden.
                DcToastUtil.showToast(getContext(),"敬请期待");
            }

        }
        else if (view==lorvotra_title_left_callback){
            // The title bar's back area simply closes the page.
            finish();
        }

    }

    /**
     * Builds the customer service URL from the logged-in user's id and SDK token and opens it in
     * LorvoTra_WebGameActivity3, passing the page title as "gamename" and the URL as "h5link".
     */
    public void myCustomer() {
        // 客服中心
        DcUserInfo loginUser = DcUserModel.getLoginUserInfo();
        // These stay empty strings when no user is logged in, so a URL is still built and opened.
        String userId = "", token = "";
        if (loginUser != null) {
            userId = loginUser.getUserId();
            token = loginUser.getSdkToken();
        }
        String webUrl = DcHttp.SdkOpenUrl(userId, token,"kefu");
        DcLogUtil.d("客服中心: " + webUrl);
        Intent intent = new Intent(getActivity(), LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", "客服中心");
        intent.putExtra("h5link", webUrl);
        getActivity().startActivity(intent);
    }

    @Override
    protected void initData() {
        // Used as a list index below, so it must lie between 0 and the list size minus 1, or get()
        // throws.
        tposition = getInt("id");
        String title = getString("title");
        // The "data" extra must hold a non-null List of VipTipBean; size() is called on it at
        // once.
        List<VipTipBean> listdata = (List<VipTipBean>) getSerializable("data");
        // Selection follows the "title" extra, not "id". If no title matches, nothing is
        // highlighted, and if two items share the title, both are.
        for (int i=0;i<listdata.size();i++){
            //用来回显选中的
            if (listdata.get(i).title.equals(title)){
                listdata.get(i).isSelected=true;
            }else {
                listdata.get(i).isSelected=false;
            }
        }


        List<String>  content=listdata.get(tposition).content;
        //添加内容
        String contentHtml="";
        for (int i=0;i<content.size();i++){
            // Each entry becomes a coloured bullet, its raw text and a line break, so ["A","B"]
            // gives two bulleted lines. Markup inside an entry is parsed as HTML, and an empty
            // list leaves the text blank.
            contentHtml=contentHtml+"<font color='#FFDA77'>&#8226;</font>"+content.get(i) +"<br/>";
        }

        lorvotra_mine_vipgall_t1_text.setText(Html.fromHtml(contentHtml));


        interests_adapter = new Interests_adapter(getContext());
        interests_adapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Benefits scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rv_album_list.setLayoutManager(linearLayoutManager);
        rv_album_list.setAdapter(interests_adapter);
        // The adapter gets the same list objects whose isSelected flags were just set, so its rows
        // show that highlight.
        interests_adapter.addData(listdata);

        // The header, slogan and button are set for the selected position, the first one included.
            lorvotra_mine_viphall_t_name.setText(listdata.get(tposition).title);
            lorvotra_mine_viphall_desc.setText(listdata.get(tposition).slogan);

             // type is dereferenced, so every item needs a non-null type.
             String  type=listdata.get(tposition).type;
            // This type-to-button mapping is repeated in onItemClick; change both together.
            if (type.equals("customer_service")){
                lorvotra_mine_vipgall_interests_btn.setVisibility(View.VISIBLE);
                lorvotra_mine_vipgall_interests_btn.setEnabled(true);
                lorvotra_mine_vipgall_interests_btn.setText("联系客服");
                lorvotra_mine_vipgall_interests_btn.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(), "R.color.lorvotra_FFDA77")));
            }else if (type.equals("gift")){
                lorvotra_mine_vipgall_interests_btn.setVisibility(View.VISIBLE);
                lorvotra_mine_vipgall_interests_btn.setEnabled(true);
                lorvotra_mine_vipgall_interests_btn.setText("礼包中心");
                lorvotra_mine_vipgall_interests_btn.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(), "R.color.lorvotra_FFDA77")));
            }
            else if (type.equals("identity")){
                // "identity" items have no action, so the button is removed from the layout.
                lorvotra_mine_vipgall_interests_btn.setVisibility(View.GONE);
            } else {
                // Unknown types show a grey, disabled "stay tuned" button.
                lorvotra_mine_vipgall_interests_btn.setVisibility(View.VISIBLE);
                lorvotra_mine_vipgall_interests_btn.setEnabled(false);
                lorvotra_mine_vipgall_interests_btn.setText("敬请期待");
                lorvotra_mine_vipgall_interests_btn.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(), "R.color.lorvotra_cccccc")));
            }



        // Brings the selected item into view, which matters when the start index is off screen.
        rv_album_list.smoothScrollToPosition(tposition);
    }




    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        VipTipBean item = interests_adapter.getItem(position);
        // Only vip_status 0 items can be selected. Status 1 shows a "to be unlocked" toast, any
        // other value a "to be developed" toast, and neither changes the view.
        if (item.vip_status == 0) {
            //                    正常的
            for (int i=0;i<interests_adapter.getData().size();i++){
                //用来回显选中的
                if (item.title.equals(interests_adapter.getData().get(i).title)){
                    // Matching is by title, so every item sharing the tapped title is highlighted
                    // and the header update below runs once for each.
                    interests_adapter.getData().get(i).isSelected=true;
                    lorvotra_mine_viphall_t_name.setText(interests_adapter.getItem(position).title);
                    lorvotra_mine_viphall_desc.setText(interests_adapter.getItem(position).slogan);
                    // The tapped position, not i, becomes current, so the action button acts on
                    // the tapped item.
                    tposition=position;

                    List<String>  content=interests_adapter.getItem(position).content;
                    //添加内容
                    String contentHtml="";
                    for (int j=0;j<content.size();j++){
                        // Same bullet markup as in initData, giving one coloured bullet line per
                        // entry.
                        contentHtml=contentHtml+"<font color='#FFDA77'>&#8226;</font>"+content.get(j) +"<br/>";
                    }

                    lorvotra_mine_vipgall_t1_text.setText(Html.fromHtml(contentHtml));

                    String type=interests_adapter.getItem(position).type;
                    // Must stay in step with the button mapping in initData.
                    if (type.equals("customer_service")){
                        lorvotra_mine_vipgall_interests_btn.setVisibility(View.VISIBLE);
                        lorvotra_mine_vipgall_interests_btn.setEnabled(true);
                        lorvotra_mine_vipgall_interests_btn.setText("联系客服");
                        lorvotra_mine_vipgall_interests_btn.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(), "R.color.lorvotra_FFDA77")));
                    }else if (type.equals("gift")){
                        lorvotra_mine_vipgall_interests_btn.setVisibility(View.VISIBLE);
                        lorvotra_mine_vipgall_interests_btn.setEnabled(true);
                        lorvotra_mine_vipgall_interests_btn.setText("礼包中心");
                        lorvotra_mine_vipgall_interests_btn.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(), "R.color.lorvotra_FFDA77")));
                    }
                    else if (type.equals("identity")){
                        lorvotra_mine_vipgall_interests_btn.setVisibility(View.GONE);
                    } else {
                        lorvotra_mine_vipgall_interests_btn.setVisibility(View.VISIBLE);
                        lorvotra_mine_vipgall_interests_btn.setEnabled(false);
                        lorvotra_mine_vipgall_interests_btn.setText("敬请期待");
                        lorvotra_mine_vipgall_interests_btn.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(), "R.color.lorvotra_cccccc")));
                    }

                }else {
                    // Clears the old highlight so only matching titles stay selected.
                    interests_adapter.getData().get(i).isSelected=false;

                }
            }
            // Rebinds every row so the highlight moves from the old item to the new one.
            interests_adapter.notifyDataSetChanged();

        }else if (item.vip_status == 1) {
            DcToastUtil.showToast(getContext(), "待解锁");

        } else {
            DcToastUtil.showToast(getContext(), "待开发");

        }

    }
}
