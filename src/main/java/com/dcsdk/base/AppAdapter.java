/*
 * Keeps a list of items for a BaseAdapter-based RecyclerView adapter, reports its size as the item
 * count, and tells the view to refresh after each change. The list may stay null until data
 * arrives, and a null list counts as zero items.
 */
package com.dcsdk.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 带数据集的 RecyclerView 适配器
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    private List<T> mDataSet;

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public void setData(List<T> data) {
        // Stores the caller's list itself, so later addData, addItem and clearData change that
        // same list; passing null resets the count to zero.
        mDataSet = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataSet;
    }

    /**
     * 追加数据
     */
    public void addData(List<T> data) {
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        mDataSet.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mDataSet != null) {
            mDataSet.clear();
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        // Needs a list from setData, addData or addItem first; with a null list this throws
        // NullPointerException.
        return mDataSet.get(position);
    }

    public void addItem(T item) {
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        mDataSet.add(item);
        // Only the new last row is announced; for example, adding to a list of 3 notifies position
        // 3.
        notifyItemInserted(mDataSet.size() - 1);
    }

    /**
     * 不绑定数据的条目
     */
    public final class SimpleHolder extends ViewHolder {

        public SimpleHolder(int id) {
            super(id);
        }

        @Override
        public void onBindView(int position) {}
    }
}
