/*
 * WebView that adds a thin progress bar, ad blocking, handing non-http links to other apps, popup
 * windows and a search entry point, and reports page events to one onPageStateChangeListener.
 * initView installs MyWebViewClient and MyWebChromeClient, which update the progress bar and
 * currentUrl and pass start, finish, progress, title and SSL events to the listener. Both clients
 * call the listener without a null check, so it must be set before any page loads. Searches come
 * either from searchMethod directly or from page script through JsInterface, which runs them on
 * the UI thread.
 */
package com.renrera.unit.purebrowse.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.renrera.unit.purebrowse.R;
import com.renrera.unit.purebrowse.app.BrowseConstants;
import com.renrera.unit.purebrowse.ui.activity.BrowseActivity;
import com.renrera.unit.purebrowse.utils.AdFilterUtils;
import com.renrera.unit.purebrowse.utils.WebViewUtils;
import com.cn.zenlenix.utils.LogUtils;
import com.cn.zenlenix.utils.RegexUtils;
import com.cn.zenlenix.utils.SPUtils;
import com.cn.zenlenix.utils.SizeUtils;
import com.cn.zenlenix.utils.ToastUtils;

import java.io.ByteArrayInputStream;

public class BrowseWebView extends WebView {
    private onPageStateChangeListener mPageStateChangeListener;

    public void setPaddingBottom(int paddingBottom) {
        // Runs script in the current page, with the dp argument converted to pixels; the trailing
        // void 0 makes the javascript: URL evaluate to undefined, so the page is not replaced by
        // the assignment's string result.
        loadUrl("javascript:document.body.style.paddingBottom=\"" + SizeUtils.dp2px(getContext(), paddingBottom) + "px\"; void 0");
    }

    public interface onPageStateChangeListener {
        void onPageFinished(WebView view, String url);

        void onPageStart(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedSslError(SslErrorHandler handler, SslError error);

        void onReceivedTitle(WebView view, String title);
    }

    public void setOnPageStateChangeListener(onPageStateChangeListener listener) {
        mPageStateChangeListener = listener;
    }

    private static final String TAG = "BrowseWebView";
    private ProgressBar progressBar;

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Set when each page starts and again when it finishes, so it holds the latest main-page URL;
     * it is null until the first page starts.
     */
    private String currentUrl;

    public BrowseWebView(Context context) {
        this(context, null);
    }

    public BrowseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public BrowseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Pinned to the top-left corner at full width and 3dp high; WebView lays out its children
        // with AbsoluteLayout params.
        AbsoluteLayout.LayoutParams progressParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(context, 3), 0, 0);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.browse_progress_drawable_horizontal));
        addView(progressBar, progressParams);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // Skipped in the layout editor, where the engine setup and host reading do not run.
        if (!isInEditMode()) {
            AdFilterUtils.executeReadHost();
            WebViewUtils.setDefaultBrowseOption(this);
            setWebViewClient(new MyWebViewClient());
            setClickable(false);
            setWebChromeClient(new MyWebChromeClient());
            // Exposed to page script under the name JsInterface; only its methods marked
            // @JavascriptInterface can be called.
            addJavascriptInterface(new JsInterface(), "JsInterface");
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(getContext());
            WebViewUtils.setDefaultBrowseOption(newWebView);
            newWebView.setWebViewClient(new MyWebViewClient());
            newWebView.setWebChromeClient(new MyWebChromeClient());
            addView(newWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            WebViewUtils.destroyWebView(window);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty or null titles are not forwarded, so the listener keeps the last real title.
            if (title != null && title.length() != 0) {
                mPageStateChangeListener.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again if it is hidden, so the bar
            // comes back when the next load starts.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progressBar.getVisibility() == GONE) {//开始加载网页时显示进度条
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);//设置进度值
            }
            mPageStateChangeListener.onProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            } else {
                url = request.toString();
            }
            // Both forms end in the string overload, so one rule decides every link.
            return shouldOverrideUrlLoading(view, url);
        }

        // Before Android 7.0 the engine calls this form only.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //处理http协议外的情况
            if (!url.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector makes the system resolve the intent only
                    // by its action, category and data, whatever the link named.
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    // NEW_TASK lets startActivity work even when the view's context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    //找不到则会抛异常
                    ToastUtils.showLongToast(getContext(), "无法打开应用,请确认是否安装");
                }
                return true;
            } else {
                // Returning false lets the WebView load http and https links itself.
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mPageStateChangeListener.onPageFinished(view, url);
            currentUrl = url;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mPageStateChangeListener.onPageStart(view, url);
            currentUrl = url;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // super is not called, so the default cancel is skipped; the listener gets the handler
            // and must call proceed or cancel on it.
            mPageStateChangeListener.onReceivedSslError(handler, error);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Blocked URLs get an empty text/plain body instead of the real resource; returning
            // super's result lets the request load normally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isOpenAdFilter()) {
                String url = request.getUrl().toString();
                if (AdFilterUtils.hasAd(url)) {
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response;
            // The SDK checks split the work so that only one overload filters on any version,
            // because on Lollipop and later the request form's super call reaches this one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && isOpenAdFilter()) {
                //api21以下
                if (AdFilterUtils.hasAd(url)) {
                    ByteArrayInputStream emptyStream = new ByteArrayInputStream("".getBytes());
                    response = new WebResourceResponse("text/plain", "utf-8", emptyStream);
                } else {
                    response = super.shouldInterceptRequest(view, url);//usually null
                }
            } else {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }
    }

    private boolean isOpenAdFilter() {
        // Ad blocking is on unless the setting has been stored as false.
        return SPUtils.getInstance(BrowseConstants.SP.NAME_BROWSE_SETTINGS).getBoolean(BrowseConstants.SP.KEY_AD_BLOCK, true);
    }

    public void searchMethod(String inputStr) {
        // Input that looks like a URL or domain is opened directly; anything else is treated as a
        // search query.
        if (RegexUtils.isUrl(inputStr) || RegexUtils.isDomain(inputStr)) {

            loadUrl(BrowseActivity.createUrl(inputStr));
        } else {
            // Encodes the query so it can follow the engine prefix; for example, hello world
            // becomes hello%20world.
            inputStr = Uri.encode(inputStr);
            // The setting is stored as a decimal string; an index outside 0 to 3 falls to the
            // default branch and loads nothing.
            int searchEngineIndex = Integer.valueOf(SPUtils.getInstance(BrowseConstants.SP.NAME_BROWSE_SETTINGS).getString(BrowseConstants.SP.KEY_SEARCH_ENGINE, "0"));//0是百度
            switch (searchEngineIndex) {
                case 0:
                    loadUrl(BrowseConstants.SearchEngine.Baidu + inputStr);
                    break;
                case 1:
                    loadUrl(BrowseConstants.SearchEngine.Sogou + inputStr);
                    break;
                case 2:
                    loadUrl(BrowseConstants.SearchEngine.Bing + inputStr);
                    break;
                case 3:
                    loadUrl(BrowseConstants.SearchEngine.Google + inputStr);
                    break;
                default:
                    break;
            }
        }
    }

    private class JsInterface {

        @JavascriptInterface
        public void search(final String key) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Only the home page may search through the bridge, not the pages it opens.
                    if (BrowseConstants.HOME_URL.equals(getUrl())) {
                        searchMethod(key);
                        LogUtils.d(TAG, "JS调用了search");
                    }
                }
            });
        }
    }
}
