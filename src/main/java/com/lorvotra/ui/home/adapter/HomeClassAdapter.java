/*
 * Shows HomeActivitiecBean items in a grid with five columns. Each cell displays the item's pic,
 * loaded through Glide, and its name. onCreateViewHolder makes a ViewHolder that inflates
 * lorvotra_home_class_item, and onBindView fills that holder from the item at the given position.
 */
package com.lorvotra.ui.home.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.dcsdk.base.AppAdapter;
import com.dcsdk.base.BaseAdapter;
import com.lorvotra.ui.home.bean.HomeActivitiecBean;
import com.lorvotra.utils.glide.GlideApp;

public class HomeClassAdapter extends AppAdapter<HomeActivitiecBean> {

    public HomeClassAdapter(Context context) {
        super(context);
    }

    @Override
    public HomeClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }


    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // A span count of 5 puts five items on each row, so the seventh item lands in row two,
        // column two.
        return new GridLayoutManager(context, 5);
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * Java runs these field initializers after the super call in ViewHolder() returns, so the
         * lookups search the layout passed to super.
         */
        private final ImageView mImageView = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_banner_game_imghead"));
        private final TextView lorvotra_banner_game_name_tv = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_banner_game_name_tv"));

        private ViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_class_item"));
        }

        @Override
        public void onBindView(int position) {
            // Glide shows the placeholder drawable until pic finishes loading, so a recycled cell
            // does not keep showing its previous image.
            GlideApp.with(getContext())
                    .load(getItem(position).pic)
                    .placeholder(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_placeholder_class")) //设置占位图
                    .into(mImageView);
            lorvotra_banner_game_name_tv.setText(getItem(position).name);
        }
    }

}
