/*
 * Shows a list menu inside a BasePopupWindow. The constructor inflates the list layout, fills an
 * ArrayAdapter with four default entries and wires item clicks to the listener. Callers get an
 * instance through builder(), may swap the entries with setMenuTextList, and must set a listener
 * before any item is tapped, because the click handler calls it without a check. After that,
 * show() displays the popup at the given offsets. A tap reports the position and then closes the
 * popup.
 */
package com.renrera.dialog.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renrera.dialog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Discription : 浏览器弹出菜单
 */

public class MenuPopupWindow {

    private BasePopupWindow mPopupWindow;

    private List<String> mMenuTextList = new ArrayList<>();

    private OnMenuItemClickListener mMenuItemClickListener;

    /**
     * This adapter backs the list for the whole life of the popup, so setMenuTextList can change
     * the entries without building a new window.
     */
    private ArrayAdapter<String> mAdapter;

    /**
     * The default menu entries are set here; setMenuTextList replaces them. The position passed to
     * the listener follows the shown order (0 is the first entry).
     */
    private MenuPopupWindow(Context context) {
        List<String> menuTextList = new ArrayList<>();
        menuTextList.add("复制链接地址");
        menuTextList.add("新窗口打开");
        menuTextList.add("复制文本");
        menuTextList.add("页内查找");
        View v = LayoutInflater.from(context).inflate(R.layout.dialoglib_menu_popup, null);
        ListView listView = v.findViewById(R.id.listView_menu_popup);
        mAdapter = new ArrayAdapter<>(context,
                R.layout.dialoglib_item_popup_menu, R.id.tv_popup_menu_item, menuTextList);
        listView.setAdapter(mAdapter);

        mPopupWindow = new BasePopupWindow(context)
                .setContentView(v)
                .setAnimationStyle(R.style.DialogLibPopupMenuAnimStyle)
                .setFocusAndOutsideEnable(true)
                .createPopup();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, so the callback sees the popup still showing;
                // the position indexes the adapter's current entries.
                mMenuItemClickListener.onMenuItemClick(position);
                mPopupWindow.dismiss();
            }
        });
    }

    public static MenuPopupWindow builder(Context context) {
        return new MenuPopupWindow(context);
    }

    public MenuPopupWindow setMenuTextList(List<String> menuTextList) {
        this.mMenuTextList = menuTextList;
        // Clearing before addAll replaces every old entry; for example ["A","B"] makes position 1
        // mean "B", and an empty list leaves the menu empty.
        mAdapter.clear();
        mAdapter.addAll(menuTextList);
        return this;
    }

    public MenuPopupWindow setMenuItemClickListener(@NonNull OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
        return this;
    }

    public void show(View anchor, int xOff, int yOff){
        mPopupWindow.showAtLocation(anchor, 2, xOff, yOff);
    }

    public void dismiss(){
        mPopupWindow.dismiss();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

}
