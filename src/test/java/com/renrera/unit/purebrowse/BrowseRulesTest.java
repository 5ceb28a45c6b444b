/*
 * Checks, under Robolectric, the browser's rules apart from its screens: which URLs count as ads,
 * how typed text becomes a URL, how a search is built from the engine index stored under "ec" in
 * the "e" preferences, per-user history and bookmark rows, folder size sums in each unit, and
 * cache deletion. Tests that touch the WebView or the database call BrowseDriver.start() before
 * anything else. The size and cache tests build real files of set lengths through file(). The
 * cache test swaps the static WEB_VIEW_CACHE_PATHS and puts it back in a finally block, so later
 * tests see the configured paths.
 */
package com.renrera.unit.purebrowse;

import com.cn.zenlenix.utils.SPUtils;
import com.renrera.unit.purebrowse.app.BrowseConstants;
import com.renrera.unit.purebrowse.data.bean.HistoryBean;
import com.renrera.unit.purebrowse.data.local.BrowseDBManager;
import com.renrera.unit.purebrowse.ui.activity.BrowseActivity;
import com.renrera.unit.purebrowse.utils.AdFilterUtils;
import com.renrera.unit.purebrowse.utils.FileSizeUtils;
import com.renrera.unit.purebrowse.utils.WebViewUtils;
import com.renrera.unit.purebrowse.widget.BrowseWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the browser's features rest on. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {
    /**
     * Gives each test a fresh root folder and deletes it afterwards, so files from one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Creates a file of exactly size bytes under the temporary root and returns it, so callers can
     * take its path or its parent folder.
     */
    private File file(String path, long size) throws Exception {
        File file = new File(temp.getRoot(), path);
        // Needed for nested paths such as "tree/sub/b": opening a RandomAccessFile in "rw" mode
        // creates the file but not missing folders.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    @Test
    public void adFilterMatchesListedHostsAndAdPathsOnly() throws Exception {
        BrowseDriver.start();
        // The scheme and host are upper case and a query follows, so the host check must ignore
        // case and the rest of the URL.
        assertTrue(BrowseDriver.hostListed("HTTP://POS.BAIDU.COM/s?x=1"));
        assertTrue("comment after a host", AdFilterUtils.hasAd("https://cpro.baidustatic.com/cpro.js"));
        // news.example is not expected to be a listed host, so this match has to come from the
        // ad-like image path alone.
        assertTrue(AdFilterUtils.hasAd("https://news.example/images/ad_top.png"));
        assertFalse("localhost is not an ad host", AdFilterUtils.hasAd("http://localhost/page"));
        // A plain article path on the same host must not match, so path matching cannot be too
        // broad.
        assertFalse(AdFilterUtils.hasAd("https://news.example/article/1"));
    }

    @Test
    public void createUrlAddsTheSchemeOnlyWhenMissing() {
        assertNull(BrowseActivity.createUrl(null));
        assertEquals("http://example.com/a", BrowseActivity.createUrl("example.com/a"));
        assertEquals("https://example.com/a", BrowseActivity.createUrl("https://example.com/a"));
    }

    @Test
    public void searchLoadsAddressesAndSearchesWordsOnTheChosenEngine() {
        BrowseWebView webView = BrowseDriver.webView(BrowseDriver.start());
        // Text that is already an address is loaded as it is, with its query intact.
        webView.searchMethod("https://example.com/a?b=1");
        assertEquals("https://example.com/a?b=1", shadowOf(webView).getLastLoadedUrl());
        webView.searchMethod("www.example.com/news");
        assertEquals("http://www.example.com/news", shadowOf(webView).getLastLoadedUrl());
        // The array index is the value stored under "ec": 0 Baidu, 1 Sogou, 2 Bing, 3 Google.
        String[] engines = {BrowseConstants.SearchEngine.Baidu, BrowseConstants.SearchEngine.Sogou,
                BrowseConstants.SearchEngine.Bing, BrowseConstants.SearchEngine.Google};
        for (int engine = 0; engine < engines.length; engine++) {
            // The preference holds the index as a string, so it is written with String.valueOf.
            SPUtils.getInstance("e").put("ec", String.valueOf(engine));
            webView.searchMethod("a&b c#d");
            // "a&b c#d" is treated as words, not an address, and is percent-encoded onto the
            // engine prefix: & becomes %26, the space %20 (not +), and # becomes %23.
            assertEquals(engines[engine] + "a%26b%20c%23d", shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void historyAndBookmarksBelongToTheirUser() {
        BrowseDriver.start();
        BrowseDBManager db = BrowseDBManager.getInstance();
        db.insertHistory("A", "https://a.example/", 1);
        db.insertHistory("B", "https://b.example/", 2);
        db.insertBookMark("M", "https://m.example/", 1, "news");
        // A null fourth argument must be accepted.
        db.insertBookMark("N", "https://n.example/", 2, null);
        List<HistoryBean> histories = db.getHistories(1);
        assertEquals(1, histories.size());
        assertEquals("A", histories.get(0).getTitle());
        assertEquals("https://m.example/", db.getBookMarks(1).get(0).getUrl());

        // Deletes by row id, so only that row goes, and user 1 is left with no history.
        db.deleteHistory(histories.get(0).getId());
        assertTrue(db.getHistories(1).isEmpty());
        db.deleteBookMark(db.getBookMarks(2).get(0).getId());
        db.deleteAllBookMark(1);
        // User 3 has no rows, so nothing may be removed; the next line checks that user 2's
        // history is still there.
        db.deleteAllHistory(3);
        assertEquals(1, db.getHistories(2).size());
        assertTrue(db.getBookMarks(1).isEmpty() && db.getBookMarks(2).isEmpty());
    }

    @Test
    public void fileSizesAddUpOverAFolderTreeInEachUnit() throws Exception {
        // 512 + 1024 = 1536 bytes, spread over a subfolder, so the sum has to recurse.
        file("tree/a", 512);
        file("tree/sub/b", 1024);
        String tree = new File(temp.getRoot(), "tree").getPath();
        String missing = new File(temp.getRoot(), "missing").getPath();
        // The missing path adds nothing; 1536 / 1024 = 1.5, shown as "1.50KB".
        assertEquals("1.50KB", FileSizeUtils.getAutoFileOrFilesSize(new String[]{tree, missing}));
        assertEquals(1536L, FileSizeUtils.getAutoFileOrFilesSize(tree));
        Locale locale = Locale.getDefault();
        // With a comma before the decimals, 1.5 in unit 2 (KB) must still come back as the number
        // 1.5.
        Locale.setDefault(Locale.GERMANY); // a comma before the decimals
        assertEquals(1.5, FileSizeUtils.getFileOrFilesSize(tree, 2), 0);
        Locale.setDefault(locale);
        assertEquals(1536.0, FileSizeUtils.getFileOrFilesSize(tree, 1), 0);
        // An unknown unit code such as 9 gives 0.
        assertEquals(0, FileSizeUtils.getFileOrFilesSize(tree, 9), 0);
        assertEquals("0B", FileSizeUtils.getAutoFileOrFilesSize(new String[]{missing}));
        // Sizes below 1024 stay in bytes and keep two decimals, while a size of zero is shown as
        // "0B".
        assertEquals("512.00B", FileSizeUtils.getAutoFileOrFilesSize(new String[]{tree + "/a"}));
        // 3 << 20 = 3,145,728 bytes = 3 × 1,048,576, so "3.00MB".
        assertEquals("3.00MB", FileSizeUtils.getAutoFileOrFilesSize(
                new String[]{file("big", 3 << 20).getPath()}));
    }

    @Test
    public void deleteCacheIsTrueOnlyWhenEveryPathIsGone() throws Exception {
        String[] paths = WebViewUtils.WEB_VIEW_CACHE_PATHS;
        // The file's parent's parent is the "cache" folder, so deletion must remove a folder that
        // holds another folder.
        File cache = file("cache/sub/page", 10).getParentFile().getParentFile();
        File kept = file("kept/page", 10);
        try {
            WebViewUtils.WEB_VIEW_CACHE_PATHS = new String[]{cache.getPath(), temp.getRoot() + "/none"};
            // The second path never existed, yet the result is true: a path that is already gone
            // counts as deleted.
            assertTrue(WebViewUtils.deleteCache());
            assertFalse(cache.exists());
            // a proc file cannot be deleted, even by root; the paths after it stay
            WebViewUtils.WEB_VIEW_CACHE_PATHS = new String[]{"/proc/self/status", kept.getPath()};
            assertFalse(WebViewUtils.deleteCache());
            assertTrue(kept.exists());
        } finally {
            WebViewUtils.WEB_VIEW_CACHE_PATHS = paths;
        }
    }
}
