/*
 * Drives the real activities through Robolectric: the search screen opened from the browser's
 * title and sending its text back to the browser's WebView, the paged history and bookmark lists,
 * the settings screen, and the menu grid adapter. list() switches the pager and finds the shown
 * fragment's RecyclerView, confirm() presses the positive button of the latest AlertDialog, and
 * idle() from BrowseDriver runs posted work before each check. waitFor() polls a preference
 * summary that is filled in later. Before a click the test expects to be handled,
 * OnSingleClickListener's static lastClickTime is set to 0.
 */
package com.renrera.unit.purebrowse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.zenlenix.ui.BaseRecyclerAdapter;
import com.cn.zenlenix.ui.OnSingleClickListener;
import com.cn.zenlenix.utils.SPUtils;
import com.cn.zenlenix.utils.SizeUtils;
import com.renrera.unit.purebrowse.app.BrowseConstants;
import com.renrera.unit.purebrowse.data.bean.HistoryBean;
import com.renrera.unit.purebrowse.data.local.BrowseDBManager;
import com.renrera.unit.purebrowse.ui.activity.BrowseActivity;
import com.renrera.unit.purebrowse.ui.activity.BrowseSearchActivity;
import com.renrera.unit.purebrowse.ui.activity.BrowseSettingsActivity;
import com.renrera.unit.purebrowse.ui.activity.MarkHistoryActivity;
import com.renrera.unit.purebrowse.ui.adapter.MenuGridAdapter;
import com.renrera.unit.purebrowse.ui.fragment.BrowseSettingsFragment;
import com.renrera.unit.purebrowse.utils.WebViewUtils;
import com.renrera.unit.purebrowse.widget.BrowseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.renrera.unit.purebrowse.BrowseDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search, history and bookmarks, and settings screens, and the menu grid. */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest {
    /**
     * Loaded into the WebView, then expected back in the search field, in the history list and in
     * the WebView after a click on a history row.
     */
    private static final String PAGE = "https://a.example/";

    private static BrowseSearchActivity search(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and respond to clicks.
        return Robolectric.buildActivity(BrowseSearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchScreenOpensFromTheTitleAndSendsItsTextBack() {
        BrowseActivity browser = BrowseDriver.start();
        BrowseWebView webView = BrowseDriver.webView(browser);
        BrowseDriver.page(webView, PAGE, "A");
        browser.findViewById(R.id.tv_title_browse).performClick();
        // The intent the browser started is kept and reused to open fresh search screens further
        // down.
        Intent opened = shadowOf(browser).getNextStartedActivity();

        BrowseSearchActivity screen = search(opened);
        EditText text = screen.findViewById(R.id.et_search_browse);
        assertEquals(PAGE, text.getText().toString());
        // The whole URL is selected, so typing replaces it at once.
        assertEquals(PAGE.length(), text.getSelectionEnd() - text.getSelectionStart());
        // The exit button only clears the field; the screen stays open.
        screen.findViewById(R.id.imv_exit_browse).performClick();
        assertEquals("", text.getText().toString());
        text.setText("example.com/news");
        text.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertTrue(screen.isFinishing());
        assertEquals("http://example.com/news", shadowOf(webView).getLastLoadedUrl());

        screen = search(opened);
        ((EditText) screen.findViewById(R.id.et_search_browse)).setText("android tips");
        screen.findViewById(R.id.imv_refresh_browse).performClick();
        idle();
        // Nothing has set an engine here, so the default index 0 (Baidu) is used, with the space
        // encoded as %20.
        assertEquals(BrowseConstants.SearchEngine.Baidu + "android%20tips", shadowOf(webView).getLastLoadedUrl());

        screen = search(opened);
        screen.findViewById(R.id.view_browse_search).performClick();
        assertTrue(screen.isFinishing());
    }

    private static RecyclerView list(MarkHistoryActivity screen, int page) {
        ((ViewPager) screen.findViewById(R.id.viewPager_mark_history)).setCurrentItem(page, false);
        // Lets the pager create the page's fragment view before it is looked up.
        idle();
        // Takes the fragment at the same index as the page: 0 is history and 1 is bookmarks.
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(page);
        return fragment.getView().findViewById(R.id.recyclerView_mark_history);
    }

    private static void longPressAndConfirm(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
        // visible rows can be pressed.
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        confirm();
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * The wildcard lets lists of HistoryBean subtypes through; the URLs are compared through
     * List.toString.
     */
    private static List<String> urls(List<? extends HistoryBean> rows) {
        List<String> urls = new ArrayList<>();
        for (HistoryBean row : rows) {
            urls.add(row.getUrl());
        }
        return urls;
    }

    @Test
    public void collectionListsAndOpensAnEntry() {
        BrowseActivity browser = BrowseDriver.start();
        BrowseDriver.page(BrowseDriver.webView(browser), PAGE, "A");
        ((NavigationView) browser.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.action_add_bookmark, 0);
        MarkHistoryActivity screen = Robolectric.buildActivity(MarkHistoryActivity.class).setup().get();
        RecyclerView history = list(screen, 0);
        // The first history row shows the WebView's current title.
        assertEquals(BrowseDriver.webView(browser).getTitle(), ((TextView) history.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_content_mark)).getText().toString());
        // The bookmark added through the drawer menu is the only one.
        assertEquals(1, list(screen, 1).getAdapter().getItemCount());

        // Moves the WebView away from PAGE, so loading PAGE again on the row click can be seen.
        BrowseDriver.page(BrowseDriver.webView(browser), BrowseDriver.HOME, "主页");
        ReflectionHelpers.setStaticField(OnSingleClickListener.class, "lastClickTime", 0L);
        list(screen, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(PAGE, shadowOf(BrowseDriver.webView(browser)).getLastLoadedUrl());
    }

    @Test
    public void deletesTheRightRowsAndOnlyTheShownTab() {
        BrowseDriver.start();
        BrowseDBManager db = BrowseDBManager.getInstance();
        for (String url : new String[]{"https://1.example/", "https://2.example/", "https://3.example/"}) {
            db.insertHistory(url, url, BrowseActivity.currentUserId);
        }
        // The other user's history row and bookmark must survive every deletion that follows.
        db.insertHistory("other", "https://other.example/", BrowseActivity.currentUserId + 1);
        db.insertBookMark("m", "https://m.example/", BrowseActivity.currentUserId, null);
        db.insertBookMark("m", "https://m.example/", BrowseActivity.currentUserId + 1, null);
        ActivityController<MarkHistoryActivity> controller = Robolectric.buildActivity(MarkHistoryActivity.class).setup();
        MarkHistoryActivity screen = controller.get();

        RecyclerView history = list(screen, 0);
        longPressAndConfirm(history, 0);
        // Position 1 is read after the first removal. Either order leaves 2.example: newest first,
        // [3,2,1] loses 3 and then 1; oldest first, [1,2,3] loses 1 and then 3. Any other row left
        // means the position pointed at the wrong row.
        longPressAndConfirm(history, 1);
        // The adapter must shrink as well as the database.
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("[https://2.example/]", urls(db.getHistories(BrowseActivity.currentUserId)).toString());

        list(screen, 1);
        screen = controller.recreate().get(); // rotated: the bookmarks page is restored, still shown
        idle();
        // The recreated screen has new fragments, so the list is looked up again instead of
        // reusing the old one.
        RecyclerView marks = screen.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.recyclerView_mark_history);
        // Delete-all acts only on the shown bookmarks tab, for the current user.
        shadowOf(screen).clickMenuItem(R.id.action_delete_all);
        confirm();
        idle();
        assertEquals(0, marks.getAdapter().getItemCount());
        // The empty view sits beside the list in the same parent.
        View empty = ((View) marks.getParent()).findViewById(R.id.emptyView_mark_history);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(db.getBookMarks(BrowseActivity.currentUserId).isEmpty());
        assertEquals(1, db.getBookMarks(BrowseActivity.currentUserId + 1).size());
        // History, on the hidden tab, keeps its one row.
        assertEquals(1, db.getHistories(BrowseActivity.currentUserId).size());
        assertEquals(1, db.getHistories(BrowseActivity.currentUserId + 1).size());
    }

    private static void waitFor(Preference preference, String summary) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart (about 5 s), running posted work each time, because
        // the summary is set after work done elsewhere. String.valueOf turns a null summary into
        // "null" instead of throwing.
        for (int i = 0; i < 250 && !summary.equals(String.valueOf(preference.getSummary())); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(summary, String.valueOf(preference.getSummary()));
    }

    @Test
    public void settingsChooseTheEngineAndClearTheCache() throws Exception {
        // Writes 1536 bytes into the first configured cache folder, so the summary should read
        // 1536 / 1024 = 1.50KB.
        File cache = new File(WebViewUtils.WEB_VIEW_CACHE_PATHS[0], "page");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[1536]);
        }
        BrowseSettingsActivity screen = Robolectric.buildActivity(BrowseSettingsActivity.class).setup().get();
        BrowseSettingsFragment fragment = (BrowseSettingsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("browse_settings");
        Preference engine = fragment.findPreference("ec");
        Preference clear = fragment.findPreference("ed");
        // With no stored choice, the summary names the engine at index 0.
        assertEquals("百度", engine.getSummary().toString());
        waitFor(clear, "缓存大小/1.50KB");

        engine.performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks list position 2, which is Bing in the SearchEngine order.
        choice.getListView().performItemClick(null, 2, 2);
        idle();
        assertFalse(choice.isShowing());
        // Stored as the string "2" under "ec" in the "e" preferences, the same value searchMethod
        // reads.
        assertEquals("2", SPUtils.getInstance("e").getString("ec", "0"));
        assertEquals("必应", engine.getSummary().toString());

        // Clearing removes the file, sets the summary to the no-cache text and shows a success
        // toast.
        clear.performClick();
        waitFor(clear, "没有缓存");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cache.exists());
        // A second clear with nothing cached gives a different toast.
        clear.performClick();
        idle();
        assertEquals("没有缓存可供清理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuGridShowsItsEntriesReportsClicksAndTintsIcons() {
        Context context = RuntimeEnvironment.getApplication();
        List<SparseArray<Object>> entries = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            SparseArray<Object> entry = new SparseArray<>();
            // Key 0 holds the label and key 1 the drawable resource.
            entry.put(0, "菜单" + i);
            entry.put(1, R.drawable.browse_ic_home);
            entries.add(entry);
        }
        MenuGridAdapter adapter = new MenuGridAdapter(context, entries);
        final List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked.add(position);
            }
        });
        RecyclerView grid = new RecyclerView(context);
        // Four columns: positions 0 to 3 form the first row and 4 to 7 the second.
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        grid.setAdapter(adapter);
        // Measuring and laying out by hand creates the child views without an activity.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 480);

        TextView first = (TextView) grid.getChildAt(0);
        TextView fifth = (TextView) grid.getChildAt(4);
        assertEquals("菜单0", first.getText().toString());
        // The first row has 30dp above and 15dp below; the second row has the opposite, so the
        // padding depends on the row.
        assertEquals(SizeUtils.dp2px(context, 30), first.getPaddingTop());
        assertEquals(SizeUtils.dp2px(context, 15), first.getPaddingBottom());
        assertEquals(SizeUtils.dp2px(context, 15), fifth.getPaddingTop());
        assertEquals(SizeUtils.dp2px(context, 30), fifth.getPaddingBottom());
        ReflectionHelpers.setStaticField(OnSingleClickListener.class, "lastClickTime", 0L);
        fifth.performClick();
        // The listener receives the adapter position, 4.
        assertEquals("[4]", clicked.toString());

        MenuGridAdapter.setItemIconTint(first, Color.RED);
        // Index 1 of getCompoundDrawables is the top drawable, where the icon sits.
        Drawable icon = first.getCompoundDrawables()[1];
        Bitmap drawn = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
        icon.draw(new Canvas(drawn));
        // Samples a point 3 pixels in at mid-height, which must be a drawn part of the icon for
        // the tint to show.
        assertEquals(Color.RED, drawn.getPixel(3, drawn.getHeight() / 2));
    }
}
