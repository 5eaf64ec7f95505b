package com.lorvotra.ui.gift.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.lorvotra.app.AppAdapter;
import com.lorvotra.ui.gift.bean.giftBannerBean2;
import com.lorvotra.utils.LorvoTraUtils;

public class GiftListItemAdapter extends AppAdapter<giftBannerBean2> {
    public GiftListItemAdapter(Context context) {
        super(context);
    }

    @Override
    public GiftListItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GiftListItemAdapter.ViewHolder();
    }

    final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final android.widget.TextView lorvotra_gift_fragment_item_tv1;
        private final android.widget.TextView lorvotra_gift_fragment_item_tv2;
        private final android.widget.TextView lorvotra_gift_fragment_item_tv3;
        private final ProgressBar lorvotra_gift_fragment_item_progress_bar;
        private final android.widget.TextView lorvotra_gift_fragment_item_tv4;
        private final android.widget.TextView lorvotra_gift_fragment_item_getgift;

        private ViewHolder() {
            // Layout and view ids are looked up by name at runtime, so renaming a resource breaks
            // this only when the holder is created, not at build time.
            super(ResourceHelper.getResource(x.app(),"R.layout.lorvotra_gift_list_fragment_v4"));
            lorvotra_gift_fragment_item_tv1 = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_gift_fragment_item_tv1"));
            lorvotra_gift_fragment_item_tv2 = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_gift_fragment_item_tv2"));
            lorvotra_gift_fragment_item_tv3 = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_gift_fragment_item_tv3"));
            lorvotra_gift_fragment_item_progress_bar = findViewById(ResourceHelper.getResource(x.app(),"R.id._lorvotra_gift_fragment_item_progress_bar"));
            lorvotra_gift_fragment_item_tv4 = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_gift_fragment_item_tv4"));
            lorvotra_gift_fragment_item_getgift = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_gift_fragment_item_getgift"));
        }

        @Override
        public void onBindView(final int position) {
            giftBannerBean2 item = getItem(position);
            // Status 1 means already claimed: a successful claim sets it, and a click on such a
            // row copies the code. Status 2 greys out the button and the remaining-percentage
            // text. Any other value leaves the button as it was.
            switch (item.status) {
                case 0:
                    // Type must be a numeric string; anything else throws NumberFormatException
                    // here. Only types 1 to 3 can lock the button; others fall through to
                    // claimable.
                    int vip=Integer.parseInt(item.type);
                    // Example: type "2" with VIP_LEVEL 1 shows "V2可领" disabled; with VIP_LEVEL 2
                    // or higher the row shows "可领取".
                    if (vip==1&&LorvoTraUtils.getInstance().VIP_LEVEL<vip){
                        lorvotra_gift_fragment_item_getgift.setText("V1可领");
                        lorvotra_gift_fragment_item_getgift.setBackground(getResources().getDrawable(ResourceHelper.getResource(x.app(),"R.drawable.dcsdk_btn_selector_red_shape")));
                        lorvotra_gift_fragment_item_getgift.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.dcsdk_gray_text_999999")));
                        lorvotra_gift_fragment_item_getgift.setEnabled(false);
                    }else if (vip==2&&LorvoTraUtils.getInstance().VIP_LEVEL<vip){
                        lorvotra_gift_fragment_item_getgift.setText("V2可领");
                        lorvotra_gift_fragment_item_getgift.setBackground(getResources().getDrawable(ResourceHelper.getResource(x.app(),"R.drawable.dcsdk_btn_selector_red_shape")));
                        lorvotra_gift_fragment_item_getgift.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.dcsdk_gray_text_999999")));
                        lorvotra_gift_fragment_item_getgift.setEnabled(false);
                    }else if (vip==3&&LorvoTraUtils.getInstance().VIP_LEVEL<vip){
                        lorvotra_gift_fragment_item_getgift.setText("V3可领");
                        lorvotra_gift_fragment_item_getgift.setBackground(getResources().getDrawable(ResourceHelper.getResource(x.app(),"R.drawable.dcsdk_btn_selector_red_shape")));
                        lorvotra_gift_fragment_item_getgift.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.dcsdk_gray_text_999999")));
                        lorvotra_gift_fragment_item_getgift.setEnabled(false);
                    }else {
                        lorvotra_gift_fragment_item_getgift.setText("可领取");
                        lorvotra_gift_fragment_item_getgift.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.white")));
                        lorvotra_gift_fragment_item_getgift.setEnabled(true);
                    }

                    break;
                case 1:
                    lorvotra_gift_fragment_item_getgift.setText("已领取");
                    lorvotra_gift_fragment_item_getgift.setBackground(getResources().getDrawable(ResourceHelper.getResource(x.app(),"R.drawable.dcsdk_btn_red_brod_shape")));
                    lorvotra_gift_fragment_item_getgift.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.dcsdk_gray_text_FE545F")));
                    lorvotra_gift_fragment_item_getgift.setEnabled(true);
                    break;
                case 2:
                    lorvotra_gift_fragment_item_getgift.setText("已抢完");
                    lorvotra_gift_fragment_item_getgift.setBackground(getResources().getDrawable(ResourceHelper.getResource(x.app(),"R.drawable.dcsdk_btn_selector_red_shape")));
                    lorvotra_gift_fragment_item_getgift.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.dcsdk_gray_text_999999")));
                    lorvotra_gift_fragment_item_getgift.setEnabled(false);
                    lorvotra_gift_fragment_item_tv4.setTextColor(getResources().getColor(ResourceHelper.getResource(x.app(),"R.color.dcsdk_gray_text_999999")));
                    break;
            }
            lorvotra_gift_fragment_item_tv1.setText(item.gift_name);
            lorvotra_gift_fragment_item_tv2.setText(item.content);
            lorvotra_gift_fragment_item_tv3.setText(item.instructions);
            // The same percentage feeds the bar and the label, e.g. 40 gives a bar at 40 and the
            // text "剩余40%".
            lorvotra_gift_fragment_item_progress_bar.setProgress(item.last_percent);
            lorvotra_gift_fragment_item_tv4.setText("剩余" + item.last_percent + "%");
            // A fresh listener is made on every bind so it holds this row's item and position as
            // of this bind.
            lorvotra_gift_fragment_item_getgift.setOnClickListener(new GiftListItemAdapter$ViewHolder$1(this, item, position));
        }

        // Lets the click listener reach the adapter that owns this holder
        GiftListItemAdapter getOwnerAdapter() {
            // Gives the listener the adapter that encloses this holder, whose data list and
            // context it uses.
            return GiftListItemAdapter.this;
        }

    }
}
