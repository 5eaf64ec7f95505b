/*
 * Presents a grid of share targets and hands the chosen one to ThirdLoginManager, together with
 * the title, description, link and image resource set on the builder. The builder fills a
 * ShareAdapter with ShareBean entries, each pairing an icon and label with a platform constant,
 * and registers itself as the item listener. onItemClick switches on that constant to pick the
 * channel string and numeric type passed to share, or copies the link to the clipboard for COPY,
 * then closes the dialog. The setters only store values, so they must be called before an item is
 * tapped.
 */
package com.lorvotra.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnetia.framework.util.ResourceHelper;
import com.obnetia.framework.utils.DcToastUtil;
import com.dcsdk.base.AppAdapter;
import com.dcsdk.base.BaseAdapter;
import com.dcsdk.base.BaseDialog;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.third.ThirdLoginManager;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    /**
     * Share result callback passed through to ThirdLoginManager. Only onSucceed must be
     * implemented; error and cancel default to doing nothing.
     */
    public interface OnShareListener {

        /**
         * 分享成功
         */
        void onSucceed(int platform);
        /**
         * 分享失败
         */
        default void onError(int platform, Throwable t) {}
        /**
         * 分享取消
         */
        default void onCancel(int platform) {}
    }

    /**
     * Implements both listener interfaces itself: View clicks for the close control and adapter
     * item clicks for the share targets.
     */
    public static final class Builder extends BaseDialog.Builder<Builder>implements BaseAdapter.OnItemClickListener, View.OnClickListener{

        private final TextView rv_share_colse;
        private final ShareAdapter mAdapter;
        private String ShareTitle;
        private String ShareDescription;
        private int resId;
        private String ShareUrl;
        private OnShareListener shareListener;

        public Builder(Context context) {
            super(context);
            setContentView(ResourceHelper.getResource(getContext(), "R.layout.share_dialog"));
            rv_share_colse = findViewById(ResourceHelper.getResource(getContext(), "R.id.rv_share_colse"));
            // Registered directly on the view, which sends taps to the onClick override below.
            rv_share_colse.setOnClickListener(this);
            // 初始化列表
            List<ShareBean> list = new ArrayList<>();
            // Each entry's platform constant is what onItemClick switches on; the label is only
            // displayed.
            list.add(new ShareBean(getDrawable(ResourceHelper.getResource(getContext(), "R.drawable.share_wechat_ic")), "微信", WECHAT));
            list.add(new ShareBean(getDrawable(ResourceHelper.getResource(getContext(), "R.drawable.share_moment_ic")), "朋友圈", MOMENT));
            mAdapter = new ShareAdapter(context);
            mAdapter.setData(list);
            // 设置点击事件监听
            mAdapter.setOnItemClickListener(this);
            RecyclerView recyclerView = findViewById(ResourceHelper.getResource(getContext(), "R.id.rv_share_list"));
            // The column count equals the number of entries, so the two targets sit side by side
            // in one row.
            recyclerView.setLayoutManager(new GridLayoutManager(context, list.size()));
            recyclerView.setAdapter(mAdapter);
        }

        public Builder setShareTitle(String title) {
            this.ShareTitle = title;
            return this;
        }

        public Builder setShareDescription(String description) {
            this.ShareDescription = description;
            return this;
        }

        /**
         * A drawable resource id forwarded to share as the image; it stays 0 unless set.
         */
        public Builder setShareLogo(int res) {
            this.resId = res;
            return this;
        }

        public Builder setShareLogo(String logoUrl) {
            return this;
        }

        public Builder setShareUrl(String url) {
            this.ShareUrl = url;
            return this;
        }

        public Builder setListener(OnShareListener listener) {
            this.shareListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (v==rv_share_colse){
                dismiss();
            }
        }

        @SingleClick
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // The adapter position is mapped back to its ShareBean, so the platform constant, not
            // the position, decides the action. For example, tapping the second entry gives
            // MOMENT, which calls share with weixin and type 2.
            switch (mAdapter.getItem(position).getSharePlatform()) {
                case MOMENT:
                    ThirdLoginManager.getInstance().share("weixin",2,
                            ShareTitle,ShareDescription,ShareUrl,resId,shareListener);
                    break;
                case WECHAT:
                    ThirdLoginManager.getInstance().share("weixin",1,
                            ShareTitle,ShareDescription,ShareUrl,resId,shareListener);
                    break;
                case QQ:
                    ThirdLoginManager.getInstance().share("QQ",3,
                            ShareTitle,ShareDescription,ShareUrl,resId,shareListener);
                    break;
                case COPY:
                    // Places ShareUrl on the clipboard as plain text labelled url and confirms
                    // with a toast.
                    ClipboardManager mClipboardManager = getSystemService(ClipboardManager.class);
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText("url",ShareUrl));
                    DcToastUtil.showToast(getActivity(), "已复制到剪贴板");
                    break;
                default:
                    break;
            }
            // Runs after every branch, including default, so any item tap closes the dialog.
            dismiss();
        }
    }

    /**
     * Platform identifiers stored in ShareBean. WECHAT, MOMENT and QQ equal the numeric type
     * passed to share in their branches, and COPY selects the clipboard branch.
     */
    private final static int WECHAT = 1;
    private final static int MOMENT = 2;
    private final static int QQ = 3;
    private final static int COPY = 0;

    /**
     * Immutable description of one share target displayed by ShareAdapter.
     */
    private static class ShareBean {

        /** 分享图标 */
        private final Drawable mShareIcon;
        /** 分享名称 */
        private final String mShareName;
        /** 分享平台 */
        private final int mSharePlatform;

        private ShareBean(Drawable shareIcon, String shareName, int sharePlatform) {
            mShareIcon = shareIcon;
            mShareName = shareName;
            mSharePlatform = sharePlatform;
        }

        private Drawable getShareIcon() {
            return mShareIcon;
        }
        private String getShareName() {
            return mShareName;
        }

        private int getSharePlatform() {
            return mSharePlatform;
        }
    }

    /**
     * 分享适配器
     */
    private static class ShareAdapter extends AppAdapter<ShareBean> {

        private ShareAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder inflates its own share_item layout, so viewType plays no part.
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final ImageView mImageView;
            private final TextView mTextView;

            private ViewHolder() {
                super(ResourceHelper.getResource(ShareAdapter.this.getContext(), "R.layout.share_item"));
                mImageView = findViewById(ResourceHelper.getResource(ShareAdapter.this.getContext(), "R.id.iv_share_image"));
                mTextView = findViewById(ResourceHelper.getResource(ShareAdapter.this.getContext(), "R.id.tv_share_text"));
            }

            @Override
            public void onBindView(int position) {
                // Reads the bean at this position from the adapter's data and copies its icon and
                // label into the item views.
                ShareBean item = getItem(position);
                mImageView.setImageDrawable(item.getShareIcon());
                mTextView.setText(item.getShareName());
            }
        }
    }
}
