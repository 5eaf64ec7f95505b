/*
 * Binds VipTipBean items to strip rows that show an icon loaded with Glide, the title, a selection
 * background when isSelected is set, and a badge for vip_status 1 or 2. The adapter only reads the
 * items. The activity flips isSelected and calls notifyDataSetChanged, which makes onBindView run
 * again and move the highlight.
 */
package com.lorvotra.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.lorvotra.app.AppAdapter;
import com.lorvotra.ui.mine.bean.VipTipBean;
import com.lorvotra.utils.glide.GlideApp;

//vip 权益
public class Interests_adapter   extends AppAdapter<VipTipBean> {


    public Interests_adapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout; each new holder inflates its
        // own copy.
        return new ViewHolder();
    }

    /**
     * Each holder inflates lorvotra_mine_interests_item and looks up its four views once.
     */
    private final class ViewHolder extends AppAdapter.ViewHolder {

        private final ImageView lorvotra_mine_viphall_q_name_im;
        private final TextView lorvotra_mine_viphall_q_name_tv;
        /**
         * Container whose background marks the selected row.
         */
        private final LinearLayout lorvotra_mine_viphall_q_line;
        private final ImageView lorvotra_mine_viphall_q_name_status;



        private ViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_mine_interests_item"));
            lorvotra_mine_viphall_q_name_im = (ImageView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_q_name_im"));
            lorvotra_mine_viphall_q_name_tv = (TextView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_q_name_tv"));
            lorvotra_mine_viphall_q_line = (LinearLayout) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_q_line"));
            lorvotra_mine_viphall_q_name_status = (ImageView) findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_mine_viphall_q_name_status"));
        }

        @Override
        public void onBindView(int position) {

            // Reads the item at the adapter position on every bind, so flag changes made by the
            // activity appear after a rebind.
            VipTipBean model = getData().get(position);
            lorvotra_mine_viphall_q_name_tv.setText(model.title);
            // The icon field is handed straight to Glide, which loads it into this row's image
            // view.
            GlideApp.with(getContext())
                    .load(getData().get(position).icon)
                    .into(lorvotra_mine_viphall_q_name_im);

            // Selected rows get the selector drawable as their background.
            if (model.isSelected) {
                lorvotra_mine_viphall_q_line.setBackground(getResources().getDrawable(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_mine_viphall_seletor_tr")));
            } else {
                // A recycled holder may still carry the highlight from another item, so it is
                // cleared here.
                lorvotra_mine_viphall_q_line.setBackground(null);
            }

            // No badge unless the status below asks for one, even when this holder showed one before.
            lorvotra_mine_viphall_q_name_status.setVisibility(View.GONE);
            //待解锁
            if (getData().get(position).vip_status == 1) {
                // vip_status 1 shows the "to be unlocked" badge.
                lorvotra_mine_viphall_q_name_status.setVisibility(View.VISIBLE);
                lorvotra_mine_viphall_q_name_status.setImageDrawable(getDrawable(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_mine_viphall_q_name_im_js")));
            }
            //专享客服
            if (getData().get(position).vip_status == 2) {
                // vip_status 2 shows the exclusive customer service badge. Status 0 and any other
                // value keep the badge hidden.
                lorvotra_mine_viphall_q_name_status.setVisibility(View.VISIBLE);
                lorvotra_mine_viphall_q_name_status.setImageDrawable(getDrawable(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_mine_viphall_q_name_im_kf")));


            }


        }
    }


}
