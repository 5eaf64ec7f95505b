/*
 * Binds the user's claimed gifts into rows showing icon, gift name, claim time and gift code, and
 * copies a row's code to the system clipboard when its copy text is tapped. The holder registers
 * itself as the copy view's click listener and handles the tap in its own onClick.
 */
package com.lorvotra.ui.mine.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.AppAdapter;
import com.dcsdk.base.BaseAdapter;
import com.lorvotra.ui.mine.bean.MyGiftlistBean;
import com.lorvotra.utils.glide.GlideApp;

/**
 * 我的-我的页面礼包列表适配器
 */
public class MyGiftFmAdapter extends AppAdapter<MyGiftlistBean> {

    public MyGiftFmAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
        private ImageView lorvotra_homepage_list_imghead;
        private TextView lorvotra_mine_list_name_tv, lorvotra_mine_line_two, lorvotra_mine_giftcode_tv, lorvotra_mine_copy_tv;

        private ViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_mine_mygift_item"));
            lorvotra_homepage_list_imghead = (ImageView) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_homepage_list_imghead"));
            lorvotra_mine_list_name_tv = (TextView) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_mine_list_name_tv"));
            lorvotra_mine_line_two = (TextView) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_mine_line_two"));
            lorvotra_mine_giftcode_tv = (TextView) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_mine_giftcode_tv"));
            lorvotra_mine_copy_tv = (TextView) findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_mine_copy_tv"));
            // The holder itself is the listener; onClick below picks out this view.
            lorvotra_mine_copy_tv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The base handler runs first, then only a tap on the copy view copies the code.
            super.onClick(v);
            if (v == lorvotra_mine_copy_tv) {
                // getLayoutPosition selects the item at the row's current layout position, so the
                // copied code belongs to the row as displayed.
                MyGiftlistBean itemdata = getItem(getLayoutPosition());
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                // Copies the raw code string, the same text shown in the code view, then confirms
                // with a toast.
                cm.setText(itemdata.code);
                DcToastUtil.showToast(getContext(), "已把礼包码复制到剪切板");
            }
        }

        @Override
        public void onBindView(int position) {
            MyGiftlistBean itemdata = getItem(position);
            GlideApp.with(getContext()).load(itemdata.icon)
                    .into(lorvotra_homepage_list_imghead);
            lorvotra_mine_list_name_tv.setText(itemdata.gift_name);
            // The claim time is shown after "领取时间: " exactly as received, with no formatting.
            lorvotra_mine_line_two.setText("领取时间: " + itemdata.draw_time);
            lorvotra_mine_giftcode_tv.setText(itemdata.code);
        }
    }
}
