/*
 * Binds each VipTipBean to a row showing its icon loaded with Glide, its title and, for vip_status
 * 1 or 2, a badge image. It reads the items and never changes them, so a changed list only shows
 * up once the adapter is notified and its rows are bound again.
 */
package com.lorvotra.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.lorvotra.app.AppAdapter;
import com.lorvotra.ui.mine.bean.VipTipBean;
import com.lorvotra.utils.glide.GlideApp;

/**
 * This variant of the benefits adapter uses layout lorvotra_mine_interests_item_v2. It has no
 * selection highlight, only an icon, a title and a status badge.
 */
public class Interests_adapter_v1  extends AppAdapter<VipTipBean> {


    public Interests_adapter_v1(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is built from the same layout by a new holder.
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter.ViewHolder {

        private final ImageView lorvotra_mine_viphall_q_name_im;
        private final TextView lorvotra_mine_viphall_q_name_tv;
        private final ImageView lorvotra_mine_viphall_q_name_status;



        private ViewHolder() {
            // The id strings below must exist in this layout, or the lookups cannot find the
            // views.
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_mine_interests_item_v2"));
            lorvotra_mine_viphall_q_name_im = (ImageView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_q_name_im"));
            lorvotra_mine_viphall_q_name_tv = (TextView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_q_name_tv"));
            lorvotra_mine_viphall_q_name_status = (ImageView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_q_name_status"));
        }

        @Override
        public void onBindView(int position) {
            // The icon field of the item at this position goes straight to Glide, which replaces
            // any image left from a recycled row.
            GlideApp.with(getContext())
                 .load(getData().get(position).icon)
                 .into(lorvotra_mine_viphall_q_name_im);
            // The title is set on every bind, so a recycled row never keeps an older title.
            lorvotra_mine_viphall_q_name_tv.setText(getData().get(position).title);

            // No badge unless the status below asks for one, even when this holder showed one before.
            lorvotra_mine_viphall_q_name_status.setVisibility(View.GONE);
            //待解锁
            if (getData().get(position).vip_status==1){
                // vip_status 1 shows the "to be unlocked" badge.
                lorvotra_mine_viphall_q_name_status.setVisibility(View.VISIBLE);
                lorvotra_mine_viphall_q_name_status.setImageDrawable(getDrawable(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_mine_viphall_q_name_im_js")));
            }
            //专享客服
            if (getData().get(position).vip_status==2){
                // vip_status 2 shows the exclusive customer service badge. For any other value the
                // badge stays hidden, as set just above.
                lorvotra_mine_viphall_q_name_status.setVisibility(View.VISIBLE);
                lorvotra_mine_viphall_q_name_status.setImageDrawable(getDrawable(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_mine_viphall_q_name_im_kf")));


            }

        }
    }
}
