/*
 * Shows VersionBean entries as rows made of a header line and an ExpandTextView for the content.
 * The header puts the version in parentheses in front of the title. The content view's text size
 * and line setting are applied once, when the holder is built, rather than on each bind. The time
 * field is never shown.
 */
package com.lorvotra.ui.main.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;
import com.dcsdk.base.AppAdapter;
import com.lorvotra.ui.main.bean.VersionBean;
import com.lorvotra.ui.view.ExpandTextView;

public class gameVersionAdapter extends AppAdapter<VersionBean> {

    public gameVersionAdapter(Context context) {
        super(context);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final TextView lorvotra_version_tv = findViewById(ResourceHelper.getResource(x.app(), "R.id.lorvotra_version_tv"));
        private final ExpandTextView lorvotra_version_content_tv = findViewById(ResourceHelper.getResource(x.app(),"R.id.lorvotra_version_content_tv"));

        private ViewHolder() {
            super(ResourceHelper.getResource(x.app(),"R.layout.lorvotra_gamedetail_version_item"));

            // These settings are made in the constructor, so a recycled holder keeps them when it
            // is bound to a different entry.
            lorvotra_version_content_tv.setTextSize(14);
            lorvotra_version_content_tv.setTextLines(8);
        }

        @Override
        public void onBindView(int position) {
            // For example, version "2.1" and title "Fixes" give the header "(2.1)Fixes".
            lorvotra_version_tv.setText("(" + getItem(position).version + ")" + getItem(position).title);
            lorvotra_version_content_tv.setText(getItem(position).content);
        }
    }

}
