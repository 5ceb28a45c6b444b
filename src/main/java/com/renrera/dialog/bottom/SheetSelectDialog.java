/*
 * A bottom dialog that lists strings with one row pre-checked and calls a listener with the tapped
 * position. The setters store the title, the list, the checked index and the listener. bindView
 * then wires the item click and builds a SheetContentAdapter over the stored list. After the list
 * has laid out, it checks the row at checkedItem. A tap dismisses the dialog before the listener
 * runs.
 */
package com.renrera.dialog.bottom;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.dialog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Note：BottomSheetSelectDialog
 */

public class SheetSelectDialog extends BaseBottomDialog {
    private ListView mListView;
    private TextView title;

    private SheetContentAdapter mAdapter;
    private onItemSelectListener mSelectListener;
    private FragmentManager mFragmentManager;

    /**
     * Empty by default, so without setSelectContents only the title shows. The list is handed to
     * the adapter as is.
     */
    private List<String> selectContents = new ArrayList<>();
    private String       titleText;
    /**
     * Index of the row checked when shown. It is 0, the first row, unless setCheckedItem changes
     * it.
     */
    private int          checkedItem    = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.dialoglib_widget_sheet_selelct_dialog;
    }

    @Override
    public void bindView(View v) {
        mListView = v.findViewById(R.id.sheetDialog_listView);
        title = v.findViewById(R.id.sheetDialog_title);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mSelectListener != null) {
                    mSelectListener.onItemSelect(position);
                }
            }
        });
        title.setText(titleText);
        mAdapter = new SheetContentAdapter(getContext(), selectContents);
        mListView.setAdapter(mAdapter);
        //必须放到post中等待View绘制完成，否则setAdapter实在异步完成，调用setCheckedItem()时，RadioButton还为null
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // getChildAt counts visible children, which match positions while the list sits at
                // its top after the first layout. An index past the visible rows gives null, and
                // then no row is checked.
                View checkedChild = mListView.getChildAt(checkedItem);
                if (checkedChild != null) {
                    mAdapter.setCheckedItem(checkedChild);
                }
            }
        });
    }

    public static SheetSelectDialog builder(@NonNull FragmentManager fm) {
        SheetSelectDialog dialog = new SheetSelectDialog();
        dialog.setFragmentManager(fm);
        return dialog;
    }

    /**
     * Needed by show(). builder() sets it, and calling it again replaces the manager.
     */
    public SheetSelectDialog setFragmentManager(@NonNull FragmentManager fm) {
        mFragmentManager = fm;
        return this;
    }

    /**
     * 设置标题
     *
     * @param titleText 标题
     * @return 对话框
     */
    public SheetSelectDialog setTitle(@NonNull String titleText) {
        this.titleText = titleText;
        return this;
    }

    public SheetSelectDialog setSelectContents(@NonNull List<String> selectContents) {
        this.selectContents = selectContents;
        return this;
    }

    public SheetSelectDialog setCheckedItem(int checkedItem) {
        this.checkedItem = checkedItem;
        return this;
    }

    public SheetSelectDialog setItemSelectListener(@NonNull onItemSelectListener listener) {
        this.mSelectListener = listener;
        return this;
    }

    public BaseBottomDialog show() {
        super.show(mFragmentManager);
        return this;
    }

    public interface onItemSelectListener {
        void onItemSelect(int which);
    }
}
