/*
 * Base RecyclerView adapter whose holders inflate their own layout and bind themselves.
 * onAttachedToRecyclerView records the list view and supplies a vertical LinearLayoutManager if
 * none is set. Holders then inflate against that recorded view and read the click listener when
 * they are built. onBindViewHolder only forwards the position to the holder's onBindView, and
 * holder clicks go back out through OnItemClickListener with the layout position.
 */
package com.dcsdk.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 适配器基类
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Must run before any holder is built, since the ViewHolder constructor uses this field as
        // the inflate parent.
        mRecyclerView = recyclerView;
        // 没有设置布局管理器时使用默认的
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(generateDefaultLayoutManager(mContext));
        }
    }

    /**
     * 默认的布局管理器：纵向列表
     */
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(mContext, id);
    }

    public int getColor(int id) {
        return ContextCompat.getColor(mContext, id);
    }

    /**
     * 条目点击监听，需在 RecyclerView 创建条目之前设置
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(int id) {
            // Inflating against the list view with attach set to false turns the layout root's
            // width and height into real layout params without adding the row yet.
            super(LayoutInflater.from(getContext()).inflate(id, mRecyclerView, false));
            // Read once at construction, so a holder built while no listener was set never
            // forwards its clicks.
            if (mItemClickListener != null) {
                itemView.setOnClickListener(this);
            }
        }

        public abstract void onBindView(int position);

        public View getItemView() {
            return itemView;
        }

        public <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
            if (view == itemView && mItemClickListener != null) {
                // getLayoutPosition gives the row's position in the current layout, which can
                // differ from the adapter position while updates are pending.
                mItemClickListener.onItemClick(mRecyclerView, view, getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }
}
