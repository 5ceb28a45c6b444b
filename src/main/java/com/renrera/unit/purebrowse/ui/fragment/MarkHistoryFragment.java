/*
 * Lists either the browsing history or the bookmarks of the current user, depending on a boolean
 * argument set through newInstance. initViews loads the records from BrowseDBManager into mData,
 * and the adapter shows that same list, so each delete changes the list and then notifies the
 * adapter. Tapping a row sends its URL to the browse activity and closes the host activity. A long
 * press asks before deleting one record. onDeleteAll is called by the host through
 * DeleteAllListener; after confirmation it clears every record for the user, from both the list
 * and the database.
 */
package com.renrera.unit.purebrowse.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrera.dialog.alert.AlertDialogUtils;
import com.renrera.unit.purebrowse.R;
import com.renrera.unit.purebrowse.data.bean.HistoryBean;
import com.renrera.unit.purebrowse.data.local.BrowseDBManager;
import com.renrera.unit.purebrowse.ui.activity.BrowseActivity;
import com.renrera.unit.purebrowse.ui.activity.MarkHistoryActivity;
import com.renrera.unit.purebrowse.ui.adapter.MarkHistoryAdapter;
import com.cn.zenlenix.ui.BaseFragment;
import com.cn.zenlenix.ui.BaseRecyclerAdapter;

import java.util.List;

public class MarkHistoryFragment extends BaseFragment implements MarkHistoryActivity.DeleteAllListener {
    /**
     * Replaced by the argument in initViews; true means history and false means bookmarks.
     */
    private boolean isHistory = true;
    private RecyclerView mRecyclerView;
    /**
     * The same list object the adapter was built with, so removing items from it changes what the
     * adapter shows.
     */
    private List<? extends HistoryBean> mData;
    private MarkHistoryAdapter adapter;

    /**
     * The mode is passed in the arguments bundle so it is restored when the system re-creates the
     * fragment.
     */
    public static MarkHistoryFragment newInstance(boolean isHistory) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHistory", isHistory);
        MarkHistoryFragment markHistoryFragment = new MarkHistoryFragment();
        markHistoryFragment.setArguments(bundle);
        return markHistoryFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.browse_fragment_mark_history;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mRecyclerView = $(view, R.id.recyclerView_mark_history);
        // Must be read before initData, which uses it to choose between history and bookmarks.
        isHistory = getArguments().getBoolean("isHistory", true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // mData is loaded before the adapter is built, because the adapter takes the list
        // reference.
        initData();
        adapter = new MarkHistoryAdapter(getContext(), mData, isHistory);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                delete(position);
            }
        });
        adapter.setEmptyView(view.findViewById(R.id.emptyView_mark_history));
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter, which shows mData, so it indexes the same
                // list.
                String url = mData.get(position).getUrl();
                BrowseActivity.sendSearchReceiver(getActivity(), url);
                getActivity().finish();
            }
        });
    }

    /**
     * 删除这一条
     *
     * @param position
     */
    private void delete(final int position) {
        AlertDialogUtils.showConfirmDialog(getActivity(), "确定删除该条记录？", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Uses the position captured when the long press opened the dialog. The record is
                // deleted from the database by its id first, then removed from the list.
                int id = mData.get(position).getId();
                if (isHistory) {
                    BrowseDBManager.getInstance().deleteHistory(id);
                } else {
                    BrowseDBManager.getInstance().deleteBookMark(id);
                }
                mData.remove(position);
                adapter.notifyItemRemoved(position);
                // Rebinds every row after the removed one so each shows its new position. Example:
                // with five rows, deleting position 1 leaves four and rebinds the three rows from
                // position 1 on.
                adapter.notifyItemRangeChanged(position, mData.size() - position);
            }
        });
    }

    private void initData() {
        // Both queries use the static BrowseActivity.currentUserId, so the list shows the user who
        // is current when the data is loaded.
        if (isHistory) {
            mData = BrowseDBManager.getInstance().getHistories(BrowseActivity
                    .currentUserId);
        } else {
            mData = BrowseDBManager.getInstance().getBookMarks(BrowseActivity
                    .currentUserId);
        }
    }

    /**
     * 删除所有记录，包括数据库
     */
    private void deleteAll() {
        // Clears the list first, then deletes the current user's rows from the database, then
        // redraws the now-empty list.
        mData.clear();
        if (isHistory) {
            BrowseDBManager.getInstance().deleteAllHistory(BrowseActivity
                    .currentUserId);
        } else {
            BrowseDBManager.getInstance().deleteAllBookMark(BrowseActivity
                    .currentUserId);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteAll() {
        // Nothing is deleted unless the user confirms.
        AlertDialogUtils.showConfirmDialog(getActivity(), "确认删除所有记录？", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteAll();
            }
        });
    }
}
