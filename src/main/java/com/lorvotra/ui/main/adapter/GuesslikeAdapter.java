/*
 * Shows a list of HomeBiglistBean2 items, each row holding the item's short_name and its icon
 * loaded with Glide over a placeholder drawable. Each row holder uses a layout and view ids looked
 * up by name through ResourceHelper. DetailFgm fills this adapter from its server response and
 * sets the click listener.
 */
package com.lorvotra.ui.main.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.dcsdk.base.AppAdapter;
import com.lorvotra.ui.home.bean.HomeBiglistBean2;
import com.lorvotra.utils.glide.GlideApp;

public class GuesslikeAdapter extends AppAdapter<HomeBiglistBean2> {

    public GuesslikeAdapter(Context context) {
        super(context);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        /**
         * These field initializers run only after the super(...) call in the constructor below
         * returns, so the item layout id has already been passed when the views are looked up.
         */
        private ImageView lorvotra_guesslike_img = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_guesslike_img"));
        private TextView lorvotra_guesslike_tv = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_guesslike_tv"));

        private ViewHolder() {
            super(ResourceHelper.getResource(x.app(),"R.layout.lorvotra_home_gamedtail_guesslike_item"));

        }

        @Override
        public void onBindView(int position) {
            lorvotra_guesslike_tv.setText(getItem(position).short_name);
            // The placeholder shows until the icon URL finishes loading, and it stays if the load
            // fails.
            GlideApp.with(getContext()).load(getItem(position).icon)
                    .placeholder(ResourceHelper.getResource(x.app(),"R.drawable.lorvotra_home_placeholder_class"))
                    .into(lorvotra_guesslike_img);

        }
    }

}
