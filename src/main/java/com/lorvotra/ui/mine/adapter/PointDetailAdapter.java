/*
 * Shows a list of point records, one row per VipPointDetailBean. The adapter only creates view
 * holders. Each holder inflates its row layout and finds its four text views by resource name.
 * onBindView then fills them from the item at the given position and styles the amount by the
 * record's type.
 */
package com.lorvotra.ui.mine.adapter;

import static com.obnetia.framework.util.ResourceHelper.getResource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.x;
import com.lorvotra.app.AppAdapter;
import com.lorvotra.ui.mine.bean.VipPointDetailBean;

public class PointDetailAdapter extends AppAdapter<VipPointDetailBean> {
    public PointDetailAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public PointDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PointDetailAdapter.ViewHolder();
    }

    @SuppressLint("ResourceType")
    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView lorvotra_mine_viphall_point_title;
        private final TextView lorvotra_mine_viphall_point_description;
        private final TextView lorvotra_mine_viphall_point_time;
        private final TextView lorvotra_mine_viphall_point_money;

        /**
         * The layout and every view id are resolved by name through getResource on the application
         * context, so renaming any of these resources breaks the lookup at runtime.
         */
        private ViewHolder() {
            super(getResource(x.app(), "R.layout.lorvotra_mine_viphall_pointdatail_item"));
            lorvotra_mine_viphall_point_title = findViewById(getResource(x.app(),"R.id.lorvotra_mine_viphall_point_title"));
            lorvotra_mine_viphall_point_description = findViewById(getResource(x.app(),"R.id.lorvotra_mine_viphall_point_description"));
            lorvotra_mine_viphall_point_time = findViewById(getResource(x.app(),"R.id.lorvotra_mine_viphall_point_time"));
            lorvotra_mine_viphall_point_money = findViewById(getResource(x.app(),"R.id.lorvotra_mine_viphall_point_money"));
        }
        @Override
        public void onBindView(int position) {
            VipPointDetailBean info=getItem(position);
            lorvotra_mine_viphall_point_title.setText(info.title);
            lorvotra_mine_viphall_point_description.setText(info.description);
            lorvotra_mine_viphall_point_time.setText(info.time);
            // type must hold a decimal integer, since parseInt throws otherwise. Type 0 counts as
            // a gain, so a score of 25 shows as "+25" in the orange color. Any other type shows
            // the score as stored, in the grey color.
            if(Integer.parseInt(info.type)==0){
                lorvotra_mine_viphall_point_money.setText("+"+info.score);
                lorvotra_mine_viphall_point_money.setTextColor(getColor(getResource(x.app(),"R.color.lorvotra_FF8C38")));
            } else {
                lorvotra_mine_viphall_point_money.setTextColor(getColor(getResource(x.app(),"R.color.lorvotra_cccccc")));
                lorvotra_mine_viphall_point_money.setText(info.score);
            }
        }
    }
}
