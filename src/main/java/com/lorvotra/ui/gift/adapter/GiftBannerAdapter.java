/*
 * Feeds giftBannerBean2 items to a banner: onCreateHolder inflates the item layout found by name,
 * the holder looks up its image and two text views once, and onBindView fills them with
 * short_name, gift_name and the banner image.
 */
package com.lorvotra.ui.gift.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.lorvotra.ui.gift.bean.giftBannerBean2;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * @describe：创建一个Adapter 来装载item
 **/

public class GiftBannerAdapter extends BannerAdapter<giftBannerBean2, GiftBannerAdapter.BannerViewHolder> {
    public GiftBannerAdapter(List<giftBannerBean2> arrayList) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(arrayList);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceHelper.getResource(x.app(), "R.layout.lorvotra_home_view_banner_item4"), parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, giftBannerBean2 data, int position, int size) {
        //可以通过也可以holder.getAdapterPosition() 获取当前position
        holder.lorvotra_gift_banner_title.setText(data.short_name);
        holder.lorvotra_gift_banner_dces.setText(data.gift_name);

        // Glide ties the load to the item view and shows the placeholder until the banner image
        // arrives; each rebind of a reused holder starts a new load.
        Glide.with(holder.itemView)
                .load(data.banner).placeholder(ResourceHelper.getResource(x.app(), "R.drawable.lorvotra_home_placeholder_landicon"))
                .into(holder.imageView);

    }

    /**
     * Holds the views looked up once per inflated page, so binding needs no further lookups.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView lorvotra_gift_banner_title; // 第一行标题
        TextView lorvotra_gift_banner_dces; //第二行 描述

        public BannerViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_banner_imgbg"));
            lorvotra_gift_banner_title = view.findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_banner_title"));
            lorvotra_gift_banner_dces = view.findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_gift_banner_dces"));
        }
    }
}
