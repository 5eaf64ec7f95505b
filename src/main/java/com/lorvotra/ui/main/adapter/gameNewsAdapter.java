/*
 * Shows NewsBean articles as rows holding a title, a time text and a picture with rounded corners.
 * Rows are built from a layout and view ids that ResourceHelper resolves by name, and each row is
 * bound only from the item at its position. The id, url and content fields are not shown here, but
 * NewsFgm reads url from this adapter's data when a row is clicked to open the article page.
 */
package com.lorvotra.ui.main.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.dcsdk.base.AppAdapter;
import com.lorvotra.ui.main.bean.NewsBean;
import com.lorvotra.utils.glide.GlideApp;

public class gameNewsAdapter extends AppAdapter<NewsBean> {

    public gameNewsAdapter(Context context) {
        super(context);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final TextView lorvotra_news_title = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_news_title"));
        private final TextView lorvotra_news_time = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_news_time"));
        private final ImageView lorvotra_news_img = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_news_img"));

        private ViewHolder() {
            // Each holder has its own row layout, so a new holder is built for each call to
            // onCreateViewHolder.
            super(ResourceHelper.getResource(x.app(),"R.layout.lorvotra_gamedetail_news_item"));

        }

        @Override
        public void onBindView(int position) {
            lorvotra_news_title.setText(getItem(position).title);
            lorvotra_news_time.setText(getItem(position).time);

            // The rounded corners have a radius of 15 pixels. No placeholder is set, so the view
            // shows no image until the picture loads.
            GlideApp.with(getContext()).load(getItem(position).pic)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                    .into(lorvotra_news_img);
        }

    }

}
