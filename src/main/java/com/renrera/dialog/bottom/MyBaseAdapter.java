/*
 * A generic ListView adapter that reuses row views through a view holder. getView inflates the
 * subclass's layout only when no recycled view is given, builds the holder once and stores it in
 * the view's tag. On every call it then passes holder, position and item to setView. A null item
 * list gives zero rows.
 */
package com.renrera.dialog.bottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个通用的ListView适配器
 */

public abstract class MyBaseAdapter<H, T> extends BaseAdapter {
    /**
     * The list given to the second constructor is kept as passed, not copied, so changes to it
     * reach the adapter.
     */
    protected List<T> mData = new ArrayList<>();
    protected Context mContext;
    private LayoutInflater inflater;

    public MyBaseAdapter(Context context) {
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public MyBaseAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 获取这个位置的数据
     *
     * @param position 位置
     * @return 数据
     */
    @Override
    public T getItem(int position) {
        // With a null list this returns null. A position outside the list throws from List.get.
        return mData == null ? null : mData.get(position);
    }

    /**
     * 返回position
     *
     * @param position position
     * @return 返回id
     */
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = inflater.inflate(getItemViewLayout(), parent, false);
            // initHolder sees only the position the view was first made for, so per-row content
            // belongs in setView.
            holder = initHolder(convertView,position);
            convertView.setTag(holder);
        } else {
            // Unchecked cast: the tag must hold the H stored when the view was inflated.
            holder = (H) convertView.getTag();
        }
        setView(holder, position, convertView, parent, getItem(position));
        return convertView;
    }

    public abstract int getItemViewLayout();

    public abstract H initHolder(View view, int position);

    /**
     * 使用Holder保存，避免重复用findViewById
     *
     * @param holder   holder
     * @param position position
     * @param view     view
     * @param parent   parent
     * @param t        t
     */
    public abstract void setView(H holder, int position, View view, ViewGroup parent, T t);
}
