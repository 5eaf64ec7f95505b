/*
 * Drives a banner of VIP level cards, one page per Vip_LevelBean. Each page shows the bean's
 * background and phone images, plus a line computed from the growth score stored in shared
 * preferences. Pages 0 to 3 compare the score with thresholds of 1, 100, 10000 and 10000. Each
 * page either reports its level as unlocked or states how many points are still missing.
 */
package com.lorvotra.ui.mine.adapter;

import static com.obnetia.framework.util.ResourceHelper.getResource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnetia.framework.util.SharePreferencesHelper;
import org.xutils.x;
import com.lorvotra.ui.mine.bean.Vip_LevelBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class level_adapter extends BannerAdapter<Vip_LevelBean, level_adapter.BannerViewHolder> {
    public level_adapter(List<Vip_LevelBean> datas) {
        super(datas);
    }


    @Override public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getResource(x.app(), "R.layout.lorvotra_mine_viphall_level_item"), parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Vip_LevelBean data, int position, int size) {
        // pic and phone_pic are used as drawable resource ids, not as image addresses.
        holder.imageView.setImageResource(data.pic);
        holder.lorvotra_mine_viphall_phone_im.setImageResource(data.phone_pic);
        // The score is read fresh on every bind from "hall_version" under
        // "lorvotra_viphall_score", defaulting to "0"; a non-numeric stored value makes parseInt
        // throw.
        int score = Integer.parseInt(SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE,
                "hall_version", "lorvotra_viphall_score", "0"));
        // Each page subtracts the score from its threshold to get the missing points. With score
        // 40, page 0 reports unlocked while page 1 asks for 60 more and page 2 for 9960. Any
        // position above 3 leaves the text unchanged.
        if (position == 0) {
            if (score >= 1) {
                holder.lorvotra_mine_viphall_decs_tv.setText("已解锁青铜会员权益");
            } else {
                holder.lorvotra_mine_viphall_decs_tv.setText("还需"+(1-score)+"点成长值可升级为V1会员");
            }
        } else if (position == 1) {
            if (score >= 100) {
                holder.lorvotra_mine_viphall_decs_tv.setText("已解锁白银会员权益");
            } else {
                holder.lorvotra_mine_viphall_decs_tv.setText("还需"+(100-score)+"点成长值可升级为V2会员");
            }
        } else if (position == 2) {
            if (score >= 10000) {
                holder.lorvotra_mine_viphall_decs_tv.setText("已解锁黄金会员权益");
            } else {
                holder.lorvotra_mine_viphall_decs_tv.setText("还需"+(10000-score)+"点成长值可升级为V3会员");
            }
        } else if (position == 3) {
            // From 10000 on every level is unlocked, as position 2 reads too.
            if (score >= 10000) {
                holder.lorvotra_mine_viphall_decs_tv.setText("已解锁所有的会员等级权益");
            } else {
                holder.lorvotra_mine_viphall_decs_tv.setText("还需"+(10000-score)+"点成长值可升级为V3会员");
            }
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView lorvotra_mine_viphall_phone_im;
        ImageView imageView;
        TextView  lorvotra_mine_viphall_decs_tv;
        public BannerViewHolder(View view) {
            super(view);
            // The three views are found by resource name, so each id must exist in the level item
            // layout inflated in onCreateHolder.
            imageView = (ImageView) view.findViewById(getResource(x.app(), "R.id.lorvotra_banner_imgbg"));
            lorvotra_mine_viphall_phone_im = (ImageView) view.findViewById(getResource(x.app(),
                    "R.id.lorvotra_mine_viphall_phone_im"));
            lorvotra_mine_viphall_decs_tv = (TextView) view.findViewById(getResource(x.app(),
                    "R.id.lorvotra_mine_viphall_decs_tv"));
        }

    }
}
