/*
 * Robolectric tests of the browser's launcher activity. Each test starts it through BrowseDriver
 * on a fresh database with the home page loaded. The test then plays the engine's callbacks on the
 * shadowed WebView: page loads, progress, certificate errors, downloads, requests and new windows.
 * It checks the resulting views, toasts, SPUtils flags, database rows, clipboard and started
 * intents. Drawer actions go through select and toolbar buttons through click, and both drain the
 * main looper afterwards. BrowseDriver.record replaces the WebView's provider where a test must
 * see engine calls that the shadow does not count.
 */
package com.renrera.unit.purebrowse;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.zenlenix.utils.AppUtils;
import com.cn.zenlenix.utils.SPUtils;
import com.renrera.dialog.bottom.MaterialBottomDialog;
import com.renrera.unit.purebrowse.app.BrowseConstants;
import com.renrera.unit.purebrowse.data.bean.HistoryBean;
import com.renrera.unit.purebrowse.data.local.BrowseDBManager;
import com.renrera.unit.purebrowse.ui.activity.BrowseActivity;
import com.renrera.unit.purebrowse.ui.activity.BrowseSettingsActivity;
import com.renrera.unit.purebrowse.ui.activity.MarkHistoryActivity;
import com.renrera.unit.purebrowse.widget.BrowseWebView;
import com.renrera.unit.purebrowse.widget.FinderBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.renrera.unit.purebrowse.BrowseDriver.HOME;
import static com.renrera.unit.purebrowse.BrowseDriver.idle;
import static com.renrera.unit.purebrowse.BrowseDriver.page;
import static com.renrera.unit.purebrowse.BrowseDriver.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the browser does, from the launcher activity, with the engine's callbacks driven. */
@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {
    /**
     * An https page that differs from the home page, so actions refused on the home page are
     * allowed on it.
     */
    private static final String PAGE = "https://a.example/";

    private BrowseActivity activity;
    private BrowseWebView webView;

    @Before
    public void setUp() {
        activity = BrowseDriver.start();
        webView = BrowseDriver.webView(activity);
    }

    /**
     * Runs the drawer menu item's action directly, without opening the drawer.
     */
    private void select(int menuId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuId, 0);
        idle();
    }

    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    private MaterialBottomDialog bottomDialog() {
        // The bottom dialog is found by its fragment tag, which gives null once it has been
        // dismissed.
        return (MaterialBottomDialog) activity.getSupportFragmentManager().findFragmentByTag("base_bottom_dialog");
    }

    /**
     * Returns the resource id of the start drawable beside the title, or 0 when there is none.
     */
    private int leftIcon() {
        TextView title = activity.findViewById(R.id.tv_title_browse);
        return title.getCompoundDrawablesRelative()[0] == null ? 0
                : shadowOf(title.getCompoundDrawablesRelative()[0]).getCreatedFromResId();
    }

    @Test
    public void homePageSearchBoxSearches() throws Exception {
        // The page-facing object is the one the activity registered under the name "JsInterface".
        Object js = shadowOf(webView).getJavascriptInterface("JsInterface");
        Method search = js.getClass().getMethod("search", String.class);
        // Pages can reach only methods that carry this annotation, so its presence is part of the
        // contract.
        assertTrue(search.isAnnotationPresent(JavascriptInterface.class));
        search.setAccessible(true);
        search.invoke(js, "天气");
        idle();
        // The query is appended as UTF-8 percent-encoding: each of the two characters takes three
        // bytes, giving six %XX groups.
        assertEquals(BrowseConstants.SearchEngine.Baidu + "%E5%A4%A9%E6%B0%94", shadowOf(webView).getLastLoadedUrl());
        page(webView, PAGE, "A");
        // After another page has loaded, the call loads nothing and the last URL stays PAGE.
        search.invoke(js, "天气"); // the pages opened from there may not
        idle();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bottomBarFollowsHistoryAndLoading() {
        // stopLoading is not counted by the shadow, so engine calls are recorded instead.
        List<String> engine = BrowseDriver.record(webView);
        // Only the home page is in history at start, so back is disabled; after PAGE is pushed it
        // becomes enabled.
        assertFalse(activity.findViewById(R.id.imb_back_browse).isEnabled());
        page(webView, PAGE, "A");
        assertTrue(activity.findViewById(R.id.imb_back_browse).isEnabled());
        assertFalse(activity.findViewById(R.id.imb_forward_browse).isEnabled());
        // page() ends at progress 100, so stop is disabled again.
        assertFalse(activity.findViewById(R.id.imb_stop_browse).isEnabled());
        click(R.id.imb_back_browse);
        click(R.id.imb_forward_browse);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());

        // Progress below 100 counts as loading and enables stop.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 10);
        assertTrue(activity.findViewById(R.id.imb_stop_browse).isEnabled());
        click(R.id.imb_stop_browse);
        assertTrue(engine.contains("stopLoading"));
        click(R.id.imb_menu_browse);
        click(R.id.imv_refresh_browse);
        assertEquals(2, shadowOf(webView).getReloadInvocations());
        click(R.id.imb_home_browse);
        // The home button loads the bundled home page.
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void titleIconAndProgressFollowThePage() {
        assertEquals(0, leftIcon());
        // An http page gets the not-safe icon and an https page the safe one.
        page(webView, "http://a.example/", "A");
        assertEquals("A", ((TextView) activity.findViewById(R.id.tv_title_browse)).getText().toString());
        assertEquals(R.drawable.browse_ic_not_safe_website, leftIcon());
        page(webView, PAGE, "B");
        assertEquals(R.drawable.browse_ic_safe_website, leftIcon());
        // "https" in the query does not count; the URL must itself start as an https page.
        page(webView, "http://a.example/?next=https", "C");
        assertEquals(R.drawable.browse_ic_not_safe_website, leftIcon());

        // The progress bar is the web view's first child.
        ProgressBar progress = (ProgressBar) webView.getChildAt(0);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(30, progress.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        // At 100 the bar is hidden rather than left full.
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void certificateErrorAsksThenCancelsOrProceeds() {
        final List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An expired certificate must show the dangerous icon and the expiry message, and the
        // confirm button is labelled for cancelling the visit.
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, PAGE));
        idle();
        assertEquals(R.drawable.browse_ic_dangerous_website, leftIcon());
        View dialog = bottomDialog().getView();
        assertEquals("网站证书已过期。继续访问可能会泄露隐私！",
                ((TextView) dialog.findViewById(R.id.bottomDialog_content)).getText().toString());
        assertEquals("取消访问", ((TextView) dialog.findViewById(R.id.bottomDialog_confirm)).getText().toString());
        // Confirm calls handler.cancel and removes the dialog fragment.
        dialog.findViewById(R.id.bottomDialog_confirm).performClick();
        idle();
        assertNull(bottomDialog());

        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, PAGE));
        idle();
        // On the sheet, cancel is the choice that calls proceed.
        bottomDialog().getView().findViewById(R.id.bottomDialog_cancel).performClick();
        // The order proves confirm cancelled the first visit and cancel let the second proceed.
        assertEquals(Arrays.asList("cancel", "proceed"), answers);
    }

    @Test
    public void finishedPagesButHomeGoToHistoryUnlessNoTrace() {
        // Only PAGE is stored: the home page loaded by start is left out, and B loads after
        // no-trace is on.
        page(webView, PAGE, "A");
        select(R.id.action_no_trace);
        page(webView, "https://b.example/", "B");
        List<HistoryBean> history = BrowseDBManager.getInstance().getHistories(BrowseActivity.currentUserId);
        assertEquals(1, history.size());
        assertEquals(PAGE, history.get(0).getUrl());
    }

    @Test
    public void noTraceTogglesAndIsSaved() {
        select(R.id.action_no_trace);
        assertEquals("您已开启无痕浏览", ShadowToast.getTextOfLatestToast());
        // The default false makes the assertion fail unless "ee" really was written as true; the
        // default true below does the same for false.
        assertTrue(SPUtils.getInstance("e").getBoolean("ee", false));
        select(R.id.action_no_trace);
        assertEquals("您已关闭无痕浏览", ShadowToast.getTextOfLatestToast());
        assertFalse(SPUtils.getInstance("e").getBoolean("ee", true));
    }

    @Test
    public void desktopModeSwitchesTheUserAgentReloadsAndIsAppliedAtStart() {
        select(R.id.action_desktop_mode);
        assertEquals(BrowseConstants.AGENT_DESKTOP, webView.getSettings().getUserAgentString());
        assertTrue(SPUtils.getInstance("e").getBoolean("ef", false));
        assertEquals("已切换到电脑模式", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // A second activity, started after the flag was stored, must come up with the desktop
        // agent already set.
        assertEquals(BrowseConstants.AGENT_DESKTOP,
                BrowseDriver.webView(BrowseDriver.start()).getSettings().getUserAgentString());
        select(R.id.action_desktop_mode);
        // Turning the mode off must set an agent other than the desktop one.
        assertFalse(BrowseConstants.AGENT_DESKTOP.equals(webView.getSettings().getUserAgentString()));
        assertEquals("已关闭电脑模式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarkIsRefusedOnHomeAndStoredElsewhere() {
        // On the home page the bookmark is refused with a toast and nothing is stored.
        select(R.id.action_add_bookmark);
        assertEquals("主页不支持添加到书签", ShadowToast.getTextOfLatestToast());
        page(webView, PAGE, "A");
        select(R.id.action_add_bookmark);
        assertEquals("已成功添加书签", ShadowToast.getTextOfLatestToast());
        // Only one bookmark exists, so entry 0 must be PAGE.
        assertEquals(PAGE, BrowseDBManager.getInstance().getBookMarks(BrowseActivity.currentUserId).get(0).getUrl());
    }

    @Test
    public void shareAndCopyLinkAreRefusedOnHome() {
        select(R.id.action_share);
        // Share on the home page starts no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        select(R.id.action_copy_link);
        assertEquals("主页不支持该操作", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link on the home page leaves the clipboard empty.
        assertFalse(clipboard.hasPrimaryClip());
    }

    @Test
    public void shareSendsTheUrlThroughAChooser() {
        page(webView, PAGE, "A");
        select(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text is the current URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyLinkPutsTheUrlOnTheClipboard() {
        page(webView, PAGE, "A");
        select(R.id.action_copy_link);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The clip must also carry this label.
        assertEquals("链接", clipboard.getPrimaryClip().getDescription().getLabel().toString());
    }

    @Test
    public void findInPageFindsCountsMovesAndCloses() {
        List<String> engine = BrowseDriver.record(webView);
        FinderBar finder = activity.findViewById(R.id.finder_bar);
        select(R.id.action_page_finder);
        assertEquals(View.VISIBLE, finder.getVisibility());
        // idle() runs only tasks already due, so the clock is advanced 60 ms to run the delayed
        // focus and keyboard steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        EditText keys = finder.getEtKeyWords();
        assertTrue(keys.hasFocus());
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        // The trailing space is dropped before searching, so the engine receives just the one
        // character.
        keys.setText("中 ");
        assertTrue(engine.contains("findAllAsync[中]"));
        // The listener the activity set on the WebView is read back from its field so the engine's
        // result can be delivered.
        WebView.FindListener engineListener = ReflectionHelpers.getField(webView, "mFindListener");
        // The active match ordinal is zero-based, so match 1 of 3 is shown as "2/3".
        engineListener.onFindResultReceived(1, 3, true);
        assertEquals("2/3", ((TextView) finder.findViewById(R.id.tv_matches_finder)).getText().toString());
        finder.findViewById(R.id.btn_next_finder).performClick();
        finder.findViewById(R.id.btn_pre_finder).performClick();
        // Next searches forward (true) and previous searches backward (false).
        assertTrue(engine.containsAll(Arrays.asList("findNext[true]", "findNext[false]")));

        // Close must hide the bar, empty the keyword field and clear the highlighted matches.
        finder.findViewById(R.id.btn_close_finder).performClick();
        assertEquals(View.GONE, finder.getVisibility());
        assertEquals("", keys.getText().toString());
        assertTrue(engine.contains("clearMatches"));
    }

    @Test
    public void backClosesDrawerThenFinderThenGoesBackThenExitsOnSecondPress() {
        // A zero exit time makes the first exit press open a new double-press window, whatever
        // earlier tests left in the static.
        ReflectionHelpers.setStaticField(AppUtils.class, "exitTime", 0L);
        page(webView, PAGE, "A");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer opens without animation so the back press finds it fully open.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // the close animation, run to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each computeScroll call advances the drawer's settling, bringing it to its closed state.
        drawer.computeScroll();
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        select(R.id.action_page_finder);
        // With the finder open, back only closes the finder and does not go back.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.finder_bar).getVisibility());
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        // The next press goes back, because the page has history.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(webView).setCanGoBack(false);
        // With no history, the first press only shows the toast; a second press soon after
        // finishes the activity.
        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerOpensCollectionSettingsAndExits() {
        select(R.id.action_collection);
        assertEquals(MarkHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(R.id.action_settings);
        assertEquals(BrowseSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(R.id.action_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadAsksThenQueuesOnlyWhenPermitted() throws Exception {
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The same download runs twice, denied first and then granted, so exactly one request must
        // reach the manager.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            shadowOf(webView).getDownloadListener().onDownloadStart(
                    "https://a.example/files/report.pdf?v=2", "agent", "", "application/pdf", 10);
            idle();
            View dialog = bottomDialog().getView();
            assertEquals("是否确定下载report.pdf？",
                    ((TextView) dialog.findViewById(R.id.bottomDialog_content)).getText().toString());
            // The last request is kept so that a new one can be told apart from it.
            ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
            dialog.findViewById(R.id.bottomDialog_confirm).performClick();
            ShadowActivity.PermissionsRequest asked = before;
            // The permission request comes after the click, so the test sleeps 10 ms and drains
            // the looper, up to 300 times or about 3 s, until a new request appears.
            for (int i = 0; i < 300 && asked == before; i++) {
                Thread.sleep(10);
                idle();
                asked = shadowOf(activity).getLastRequestedPermission();
            }
            assertTrue(asked != before);
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
            // the system's answer, delivered as Android delivers it
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, new Intent()
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer})));
            // Drains the looper so the result is handled before the next pass or the final checks.
            idle();
        }
        // The denied pass must not have queued anything.
        assertEquals(1, shadowOf(manager).getRequestCount());
        Cursor queued = manager.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals("https://a.example/files/report.pdf?v=2",
                queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        // The file is saved under the public Downloads directory with the derived name.
        assertTrue(queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                .endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/report.pdf"));
    }

    @Test
    public void adRequestsGetAnEmptyAnswerWhileTheFilterIsOn() throws Exception {
        // The host list is read in the background, so the test waits until it matches before
        // checking interception.
        assertTrue(BrowseDriver.hostListed("http://ad.doubleclick.net/"));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceResponse empty = client.shouldInterceptRequest(webView, request("http://ad.doubleclick.net/x.js"));
        // Ad requests get a response whose body is empty: the first read returns -1.
        assertEquals(-1, empty.getData().read());
        // Other hosts get null, so the WebView loads them itself.
        assertNull(client.shouldInterceptRequest(webView, request(PAGE)));
        SPUtils.getInstance("e").put("eb", false);
        // With "eb" false the filter is off and ad hosts load too.
        assertNull(client.shouldInterceptRequest(webView, request("http://ad.doubleclick.net/x.js")));
    }

    @Test
    public void otherLinksOpenTheirAppAndWindowsOpenAndClose() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An https page stays in the WebView, so false is returned.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(PAGE)));
        // Any other scheme is handed to an activity whose data is that URL, and true is returned
        // so the WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("weixin://dl/chat")));
        assertEquals("weixin://dl/chat", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/chat")); // as before Android 7.0
        assertEquals("weixin://dl/chat", shadowOf(activity).getNextStartedActivity().getDataString());
        // From here a start with no matching activity throws, so the failure toast must appear.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(webView, request("weixin://dl/chat"));
        assertEquals("无法打开应用,请确认是否安装", ShadowToast.getTextOfLatestToast());

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The WebView's new-window contract carries the transport in the message's obj.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;
        assertTrue(chrome.onCreateWindow(webView, false, true, message));
        WebView window = transport.getWebView();
        // The new window is added as a child of the main web view.
        assertSame(webView, window.getParent());
        chrome.onCloseWindow(window);
        assertNull(window.getParent());
        // Closing removes the window from its parent and destroys it.
        assertTrue(shadowOf(window).wasDestroyCalled());
    }
}
