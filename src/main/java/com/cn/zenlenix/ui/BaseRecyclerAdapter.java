/*
 * Base RecyclerView adapter that keeps a Context and an optional empty view for subclasses and
 * attaches click and long-click listeners to each bound row. Listeners must be set before rows
 * bind. Subclasses overriding onBindViewHolder must call super, or their rows get no listeners.
 */
package com.cn.zenlenix.ui;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerAdapter<H extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<H> {

    protected Context mContext;
    /**
     * Only stored here; showing or hiding it is left to subclasses.
     */
    protected View mEmptyView;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @CallSuper
    @Override
    public void onBindViewHolder(final H holder, int position) {
        // Clicks go through OnSingleClickListener, so a click within a second of the last accepted
        // click in any such listener is dropped.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it reflects items that moved without a rebind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
        // When a listener is null, nothing is set, so a recycled row keeps any handler attached by
        // an earlier bind.
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * 设置空视图
     */
    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
    }


    /**
     * item长按响应事件接口
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * item点击事件接口
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }
}
