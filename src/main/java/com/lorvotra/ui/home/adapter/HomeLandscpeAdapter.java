/*
 * Shows HomeBiglistBean2 items in a grid of landscape cards with five columns. Each card has the
 * item's banner with rounded corners, its short_name, and an overlay image pinned to the bottom of
 * a FrameLayout. Each ViewHolder inflates lorvotra_home_landscpe_item. On every bind, onBindView
 * builds a new overlay and reloads the banner for the item at the given position. It keeps the
 * overlay it added in mOverlay so that the next bind of the same holder can remove it from the
 * frame.
 */
package com.lorvotra.ui.home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.dcsdk.base.AppAdapter;
import com.dcsdk.base.BaseAdapter;
import com.lorvotra.ui.home.bean.HomeBiglistBean2;
import com.lorvotra.utils.glide.GlideApp;

public class HomeLandscpeAdapter extends AppAdapter<HomeBiglistBean2> {

    public HomeLandscpeAdapter(Context context) {
        super(context);
    }

    @Override
    public HomeLandscpeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Five spans per row, as in the class grid, so ten items fill two full rows.
        return new GridLayoutManager(context, 5);
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * These lookups run after the super call in ViewHolder() returns, because Java runs field
         * initializers after the superclass constructor, so they find views in the inflated
         * landscape item layout.
         */
        private final ImageView mImageView = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_banner_game_imghead"));
        private final TextView lorvotra_banner_game_name_tv = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_banner_game_name_tv"));
        /**
         * The FrameLayout with id lorvotra_home__banner_framl; the overlay image is added into it.
         */
        private final FrameLayout lorvotra_home__banner_framl = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_home__banner_framl"));
        /**
         * The overlay the last bind added; the next bind of this recycled holder replaces it.
         */
        private ImageView mOverlay;

        private ViewHolder() {
            super(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_landscpe_item"));
        }

        @Override
        public void onBindView(int position) {
            // A new overlay ImageView is created on every bind and takes the place of the one an
            // earlier bind of this recycled holder added, so the frame holds one overlay.
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_banner_mb"));
            // The overlay takes the frame's full width and its own height, and the gravity set
            // next pins it to the frame's bottom edge.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);//定位父布局的位置：底部位置
            layoutParams.gravity = Gravity.BOTTOM;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);//ImageView对应的布局的高会变化，如果ImageView设置了填充模式ImageView.ScaleType.FIT_XY的话就不用担心Bitmap的宽高比是怎么样的了

            // The old overlay must be removed before mOverlay is reassigned on the next line,
            // because after that the field no longer points at the view from the previous bind.
            lorvotra_home__banner_framl.removeView(mOverlay);
            mOverlay = imageView;
            // FrameLayout draws later children above earlier ones, so the overlay, added last,
            // sits on top of the banner image.
            lorvotra_home__banner_framl.addView(imageView, layoutParams);//给FrameLayout的布局里添加imageview

            // RoundedCorners is applied as a bitmap transform, so the loaded banner gets corners
            // with a 40-pixel radius, and the placeholder shows until loading ends.
            GlideApp.with(getContext())
                    .load(getItem(position).banner)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(40)))//设置圆角40px
                    .placeholder(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_placeholder_landicon")) //设置占位图
                    .into(mImageView);
            // The label uses short_name, so a card shows the short form even when a longer name
            // exists elsewhere in the bean.
            lorvotra_banner_game_name_tv.setText(getItem(position).short_name);
        }
    }

}
