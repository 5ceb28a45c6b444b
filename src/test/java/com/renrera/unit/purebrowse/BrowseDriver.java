package com.renrera.unit.purebrowse;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewProvider;

import com.renrera.unit.purebrowse.data.local.BrowseDBManager;
import com.renrera.unit.purebrowse.ui.activity.BrowseActivity;
import com.renrera.unit.purebrowse.utils.AdFilterUtils;
import com.renrera.unit.purebrowse.widget.BrowseWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the WebView engine's part under Robolectric: its callbacks for a page load, and a record
 * of the calls that reach it.
 */
final class BrowseDriver {
    static final String HOME = "file:///android_asset/home.html";

    private BrowseDriver() {
    }

    /** Starts the browser on a database of this test's own: the manager is a process-wide singleton. */
    static BrowseActivity start() {
        ReflectionHelpers.setStaticField(BrowseDBManager.class, "INSTANCE", null);
        BrowseDBManager.initializeInstance(RuntimeEnvironment.getApplication());
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        page(webView(activity), HOME, "主页");
        return activity;
    }

    /** BrowseActivity puts its WebView at index 1 of the root. */
    static BrowseWebView webView(Activity activity) {
        return (BrowseWebView) ((ViewGroup) activity.findViewById(R.id.rootView_browse)).getChildAt(1);
    }

    /** The engine's callbacks for a page that loads with the given title. */
    static void page(WebView webView, String url, String title) {
        if (!url.equals(shadowOf(webView).getLastLoadedUrl())) {
            webView.loadUrl(url);
        }
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
    }

    /** Records the calls that reach the engine (find, stop ...), as "name[args]". */
    static List<String> record(WebView webView) {
        final Object engine = webView.getWebViewProvider();
        final List<String> calls = new ArrayList<>();
        ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(
                WebViewProvider.class.getClassLoader(), new Class<?>[]{WebViewProvider.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return method.invoke(engine, args);
                }));
        return calls;
    }

    /** Waits up to 5 s for the ad host list, read in the background, to match the url. */
    static boolean hostListed(String url) throws InterruptedException {
        for (int i = 0; i < 250 && !AdFilterUtils.hasAd(url); i++) {
            Thread.sleep(20);
        }
        return AdFilterUtils.hasAd(url);
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
