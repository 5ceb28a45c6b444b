/*
 * Adapter for the history and bookmark lists: each row shows the title of one HistoryBean, and
 * counting the items also shows or hides the inherited empty view.
 */
package com.renrera.unit.purebrowse.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrera.unit.purebrowse.R;
import com.renrera.unit.purebrowse.data.bean.HistoryBean;
import com.cn.zenlenix.ui.BaseRecyclerAdapter;

import java.util.List;

public class MarkHistoryAdapter extends BaseRecyclerAdapter<MarkHistoryAdapter.ViewHolder> {

    /**
     * Kept by reference, so changes the owner makes to the list appear once the adapter is
     * notified.
     */
    private List<? extends HistoryBean> mData;
    private boolean isHistory;

    public MarkHistoryAdapter(Context context, List<? extends HistoryBean> data, boolean isHistory) {
        super(context);
        mData = data;
        this.isHistory = isHistory;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Only the title is bound here; the row's icon keeps whatever the inflated layout gives
        // it.
        holder.content.setText(mData.get(position).getTitle());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_item_history_mark, parent, false));
    }

    @Override
    public int getItemCount() {
        // 空数据显示空页面
        if (mEmptyView != null && mData.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else if (mEmptyView != null && mData.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        }
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView icon;
        private TextView content;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imv_icon_mark);
            content = itemView.findViewById(R.id.tv_content_mark);
        }
    }
}
