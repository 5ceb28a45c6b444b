/*
 * Robolectric tests for the bottom-sheet dialog, the sheet selection list, its row adapter and the
 * menu popup. Dialog fragments are shown on the Host activity's support fragment manager and the
 * looper is drained. The test then reads their views and checks texts, window attributes, checked
 * radio buttons and circle colours. Clicks and taps go to listeners that append to `calls`, and
 * that list is compared at the end. The activity controller is kept so that one test can recreate
 * the activity and compare the fragment's saved state before and after.
 */
package com.renrera.dialog;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.*;
import android.widget.*;

import com.renrera.dialog.bottom.*;
import com.renrera.dialog.popup.MenuPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

import static com.renrera.dialog.Host.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BottomDialogsTest {
    /**
     * The controller, not just the activity, is held so that recreate() can be called on it.
     */
    private final ActivityController<Host> host = Host.start();
    private final List<Object> calls = new ArrayList<>();

    private FragmentManager fm() { return host.get().getSupportFragmentManager(); }

    /**
     * Splitting on "" yields the sixteen one-letter strings "a" to "p", enough for adapter
     * positions up to 15.
     */
    private static final List<String> ITEMS = asList("abcdefghijklmnop".split(""));

    private ListView show(SheetSelectDialog f) {
        f.show();
        idle();
        // The list is looked up on the dialog that show() created, so show must run first.
        return f.getDialog().findViewById(R.id.sheetDialog_listView);
    }

    /**
     * Each laid-out row's radio button must be checked exactly when its adapter position equals
     * `checked`. The adapter position is the first visible position plus the child index, and rows
     * not laid out are not checked.
     */
    private static void assertRadio(ListView list, int checked) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Checkable radio = list.getChildAt(i).findViewById(R.id.radioButton_sheet_dialog_item);
            assertEquals(list.getFirstVisiblePosition() + i == checked, radio.isChecked());
        }
    }

    @Test // each button closes it and calls its listener
    public void materialBottomDialog() {
        // A new dialog is built for each button, confirm first, so `calls` must end as ["ok",
        // "no"].
        for (int button : new int[]{R.id.bottomDialog_confirm, R.id.bottomDialog_cancel}) {
            MaterialBottomDialog f = MaterialBottomDialog.builder(fm()).setTitle("T").setContent("M")
                    .setCancelText("no").setConfirmText("ok")
                    .setConfirmListener(v -> calls.add("ok")).setCancelListener(v -> calls.add("no"));
            f.show();
            idle();
            Dialog d = f.getDialog();
            View v = d.getWindow().getDecorView();
            // Texts are read in the order title, content, cancel, confirm.
            assertEquals("T M no ok", text(v, R.id.bottomDialog_title,
                    R.id.bottomDialog_content, R.id.bottomDialog_cancel, R.id.bottomDialog_confirm));
            WindowManager.LayoutParams p = d.getWindow().getAttributes();
            // The window attributes must match the fragment's own getters: bottom gravity, full
            // width, its height, its dim amount and its cancel-on-touch-outside flag.
            assertEquals(asList(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, f.getHeight(), f.getDimAmount(),
                    f.getCancelOutside()), asList(p.gravity, p.width, p.height, p.dimAmount,
                    shadowOf(d).isCancelableOnTouchOutside()));
            v.findViewById(button).performClick();
            idle();
            assertFalse(d.isShowing());
        }
        assertEquals(asList("ok", "no"), calls);
    }

    @Test // height, dim, cancel-outside survive re-creation
    public void materialBottomDialogRecreated() {
        MaterialBottomDialog f = MaterialBottomDialog.builder(fm()).setTag("mine");
        f.show();
        idle();
        assertSame(f, fm().findFragmentByTag("mine"));
        Bundle before = new Bundle(), after = new Bundle();
        // State is saved before recreation so the values can be compared with those of the
        // restored fragment.
        f.onSaveInstanceState(before);
        host.recreate();
        idle();
        MaterialBottomDialog again = (MaterialBottomDialog) fm().findFragmentByTag(f.getFragmentTag());
        assertTrue(again.getDialog().isShowing());
        again.onSaveInstanceState(after);
        // Each key must be present after recreation and hold the same value as before.
        for (String key : asList("bottom_height", "bottom_dim", "bottom_cancel_outside")) {
            assertEquals(key, before.get(key), after.get(key));
            assertNotNull(key, after.get(key));
        }
    }

    @Test
    public void sheetSelectDialog() {
        List<String> items = asList("baidu", "sogou", "bing", "google");
        // Item 2 is preset as checked; the listener receives the chosen position.
        SheetSelectDialog f = SheetSelectDialog.builder(fm()).setSelectContents(items).setCheckedItem(2)
                .setItemSelectListener(calls::add);
        ListView list = show(f);
        assertEquals(items, rows(list, R.id.tv_item_content_sheet_dialog_item));
        assertRadio(list, 2);
        tap(list, 1);
        // A tap on a row dismisses the sheet, so the fragment no longer has a dialog.
        assertNull(f.getDialog());
        assertEquals(asList(1), calls);
    }

    @Test // circles: %5 before %3 before %2; new and recycled rows
    public void sheetCircles() {
        Host a = host.get();
        SheetContentAdapter adapter = new SheetContentAdapter(a, ITEMS);
        int[][] cases = {{15, R.color.dialoglib_circle_yellow}, {10, R.color.dialoglib_circle_yellow},
                {6, R.color.dialoglib_circle_purple}, {4, R.color.dialoglib_circle_green},
                {1, R.color.dialoglib_circle_blue}};
        // `row` starts null so the first call inflates a new row, and each later call passes the
        // previous row back for reuse.
        View row = null;
        for (int[] c : cases) {
            row = adapter.getView(c[0], row, new ListView(a));
            TextView circle = row.findViewById(R.id.tv_circle_sheet_dialog_item);
            assertEquals(a.getColor(c[1]), ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor());
            // The circle must show 'A' plus the position, so position 15 shows "P".
            assertEquals("" + (char) ('A' + c[0]), circle.getText().toString());
        }
    }

    @Test
    public void menuPopup() {
        Host a = host.get();
        // The popup is shown anchored to the decor view with no offset; the listener receives the
        // tapped position.
        MenuPopupWindow.builder(a).setMenuItemClickListener(calls::add).show(a.getWindow().getDecorView(), 0, 0);
        idle();
        // The popup is taken as the latest one the application shadow recorded.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listView_menu_popup);
        // Without setMenuTextList, the popup lists these four default entries.
        assertEquals(asList("复制链接地址", "新窗口打开", "复制文本", "页内查找"),
                rows(list, R.id.tv_popup_menu_item));
        // Tapping row 3 must report 3 and close the popup.
        tap(list, 3);
        assertEquals(asList(3), calls);
        assertFalse(popup.isShowing());
        // setMenuTextList replaces the default entries.
        MenuPopupWindow.builder(a).setMenuTextList(asList("x", "y")).show(a.getWindow().getDecorView(), 0, 0);
        idle();
        list = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView_menu_popup);
        assertEquals(asList("x", "y"), rows(list, R.id.tv_popup_menu_item));
    }
}
