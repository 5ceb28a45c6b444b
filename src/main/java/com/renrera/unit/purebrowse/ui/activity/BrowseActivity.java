/*
 * Runs the browser screen. It builds a WebView that fills the space between the toolbar and the
 * bottom bar, then connects the bottom bar, drawer menu, find-in-page bar and page callbacks to
 * it. Visited pages are stored as history unless no-trace is on. Search text reaches the WebView
 * through a local broadcast: sendSearchReceiver sends it, and the receiver registered in initViews
 * hands it to searchMethod until onDestroy unregisters it. A download first asks the user to
 * confirm, then on a worker thread requests storage permission and queues the file with the system
 * DownloadManager.
 */
package com.renrera.unit.purebrowse.ui.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.dialog.bottom.MaterialBottomDialog;
import com.renrera.unit.purebrowse.R;
import com.renrera.unit.purebrowse.app.BrowseConstants;
import com.renrera.unit.purebrowse.data.local.BrowseDBManager;
import com.renrera.unit.purebrowse.utils.WebViewUtils;
import com.renrera.unit.purebrowse.widget.BrowseBottomBar;
import com.renrera.unit.purebrowse.widget.BrowseWebView;
import com.renrera.unit.purebrowse.widget.FinderBar;
import com.cn.zenlenix.ui.BaseActivity;
import com.cn.zenlenix.utils.AppUtils;
import com.cn.zenlenix.utils.ClipboardUtils;
import com.cn.zenlenix.utils.KeyboardUtils;
import com.cn.zenlenix.utils.RegexUtils;
import com.cn.zenlenix.utils.SPUtils;
import com.cn.zenlenix.utils.SizeUtils;
import com.cn.zenlenix.utils.StatusBarUtils;
import com.cn.zenlenix.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

/**
 * Main Browse UI
 * <ul>
 * <li>{@link BrowseWebView} webview for browse</li>
 * <li>{@link BrowseBottomBar} bottom bar for menu operation</li>
 * </ul>
 *
 * @see MarkHistoryActivity 用户收藏夹和历史记录的入口
 * @see BrowseSettingsActivity 关于设置界面的跳转入口
 * @see FinderBar 寻找关键字后的操作显示
 */
public class BrowseActivity extends BaseActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {
    public static final int REQUEST_MENU_RESULT = 0x1;
    private static final String TAG = BrowseActivity.class.getSimpleName();
    // 检索关键字广播
    public static final String ACTION_SEARCH = "action_search";

    private BrowseBottomBar bottomBar;

    private BrowseWebView webView;
    private TextView tvTitle;
    private ImageView imvRefresh;

    // 当前用户id
    public static int currentUserId = 0;
    private RxPermissions rxPermissions;

    //标记状态
    static boolean isDesktopMode = false;
    /**
     * Read by onPageFinished before each history insert and flipped by noTrace(). Because the
     * field is static, every instance sees the latest value.
     */
    static boolean isNoTrace = false;
    private LocalBroadcastManager mBroadcastManager;
    private SearchBroadCastReceiver mSearchReceiver;
    private FinderBar mFinderBar;
    /**
     * Created while the activity is being built, so posted runnables run on the main thread.
     * pageFinder uses it to delay showing the keyboard.
     */
    private Handler mHandler = new Handler();

    @Override
    public int getStatusMode() {
        return StatusBarUtils.MODE_TRANSPARENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Kept for the download listener, which requests the storage permission through it after
        // the user confirms a download.
        rxPermissions = new RxPermissions(this);
        // init toolbar
        Toolbar toolbar = $(R.id.toolbar);

        // The WebView's top margin is the toolbar height, plus the status bar height on KitKat and
        // up, where the toolbar is padded down under the transparent status bar. Example at
        // density 2 with a 48 px status bar: 56dp gives 112 px, so the margin is 160 px.
        int toolbarH = SizeUtils.dp2px(getApplicationContext(), 56);
        // 支持透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbarH += StatusBarUtils.getStatusBarHeight(this);
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        setSupportActionBar(toolbar);

        // init rootView
        CoordinatorLayout rootView = $(R.id.rootView_browse);
        // Top margin clears the toolbar and the 50dp bottom margin clears the bottom bar, so the
        // page is never drawn under either.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);
        // 设置浏览器界面
        params.setMargins(0, toolbarH, 0, SizeUtils.dp2px(getApplicationContext(), 50));
        // Built in code so the margins above can be applied. Inserting at index 1 draws it above
        // the root's first child and below the later ones.
        webView = new BrowseWebView(this);
        webView.setLayoutParams(params);
        rootView.addView(webView, 1);

        // init title
        tvTitle = $(R.id.tv_title_browse);
        // 设置图标于标题间的距离
        tvTitle.setCompoundDrawablePadding(SizeUtils.dp2px(getApplicationContext(), 5));
        tvTitle.setOnClickListener(this);
        imvRefresh = $(R.id.imv_refresh_browse);
        imvRefresh.setOnClickListener(this);
        //  init drawerLayout
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // 去掉滚动条
        NavigationMenuView menuView = (NavigationMenuView) navigationView.getChildAt(0);
        // getChildAt(0) is cast to the menu's internal list view; the null check skips hiding the
        // scroll bar when there is no child.
        if (menuView != null) {
            menuView.setVerticalScrollBarEnabled(false);
        }
        // get sp data
        isDesktopMode = SPUtils.getInstance(BrowseConstants.SP.NAME_BROWSE_SETTINGS).getBoolean(BrowseConstants.SP.KEY_DESKTOP_MODE, false);
        if (isDesktopMode) {
            webView.getSettings().setUserAgentString(BrowseConstants.AGENT_DESKTOP);
        }
        // The flags are loaded from the browse settings, defaulting to false. They
        // are static, so every instance shares them. desktopMode() and noTrace() write both the
        // store and these fields; a saved desktop mode is applied to the new WebView here.
        isNoTrace = SPUtils.getInstance(BrowseConstants.SP.NAME_BROWSE_SETTINGS).getBoolean(BrowseConstants.SP.KEY_NO_TRACE, false);

        bottomBar = $(R.id.bottom_bar_browse);
        mFinderBar = $(R.id.finder_bar);
        // Reuses the bar's existing layout params and only sets a top margin equal to the status
        // bar height, so the bar sits below the transparent status bar.
        CoordinatorLayout.LayoutParams finderParams = (CoordinatorLayout.LayoutParams) mFinderBar.getLayoutParams();
        finderParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        mFinderBar.setLayoutParams(finderParams);
        imvRefresh.setOnClickListener(this);
        // set menu and webView listener
        setListener();
        // load home page
        webView.loadUrl(BrowseConstants.HOME_URL);

        // The registration must be undone in onDestroy; sendSearchReceiver reaches this receiver
        // only while the activity is alive.
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mSearchReceiver = new SearchBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SEARCH);
        mBroadcastManager.registerReceiver(mSearchReceiver, filter);

        // The activity itself is the context, and the listener later casts it to AppCompatActivity
        // to get a fragment manager for its dialog.
        webView.setDownloadListener(new BrowseDownLoadListener(this));
    }

    /**
     * set listener for webView and menu
     */
    private void setListener() {

        // Home loads the home asset, Stop halts loading, and the menu button reloads the current
        // page.
        bottomBar.setMenuClickListener(new BrowseBottomBar.MenuClickListener() {
            @Override
            public void onHomeClick() {
                webView.loadUrl(BrowseConstants.HOME_URL);
            }

            @Override
            public void onBackClick() {
                // Back and forward are guarded, so pressing them at either end of the history does
                // nothing.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }

            @Override
            public void onForwardClick() {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }

            @Override
            public void onStopClick() {
                webView.stopLoading();
            }

            @Override
            public void onMenuClick() {
                webView.reload();
            }
        });
        // Page callbacks update the title, icon, navigation buttons and stop button, and record
        // history.
        webView.setOnPageStateChangeListener(new BrowseWebView.onPageStateChangeListener() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                tvTitle.setText(title);
                // The home asset gets no icon. Every other page gets an icon chosen by whether its
                // URL starts with "https://".
                if (webView.getUrl().equals(BrowseConstants.HOME_URL)) {
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                } else if (!webView.getUrl().startsWith("https://")) {
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.browse_ic_not_safe_website, 0, 0, 0);
                } else {
                    tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.browse_ic_safe_website, 0, 0, 0);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The callback's parameter shadows the field, so the outer WebView is named
                // explicitly. Back and forward state is refreshed on both page start and page
                // finish.
                bottomBar.setBackEnable(BrowseActivity.this.webView.canGoBack());
                bottomBar.setForwardEnable(BrowseActivity.this.webView.canGoForward());
                // History is written only for pages other than the home asset, only while no-trace
                // is off, and under the current user id.
                if (!url.equals(BrowseConstants.HOME_URL)) {
                    if (!isNoTrace) {
                        BrowseDBManager.getInstance().insertHistory(webView.getTitle(), url, currentUserId);
                    }
                }
            }

            @Override
            public void onPageStart(WebView webView, String url) {
                bottomBar.setBackEnable(BrowseActivity.this.webView.canGoBack());
                bottomBar.setForwardEnable(BrowseActivity.this.webView.canGoForward());
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Stop is enabled while loading and disabled at 100. Example: progress 10 enables
                // it, 60 makes no call because it is already on, and 100 turns it off.
                if (newProgress == 100) {
                    bottomBar.setStopEnable(false);
                } else {
                    if (!bottomBar.getStopEnable()) {
                        bottomBar.setStopEnable(true);
                    }
                }
            }

            @Override
            public void onReceivedSslError(SslErrorHandler handler, SslError error) {
                // Any certificate error replaces the title icon with the danger icon, whatever the
                // URL.
                tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.browse_ic_dangerous_website, 0, 0, 0);

                // The general message stays for any primary error code that no case below matches.
                String errorTip = "证书认证失败";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_DATE_INVALID:
                        errorTip = "网站证书日期无效";
                        break;
                    case SslError.SSL_EXPIRED:
                        errorTip = "网站证书已过期";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        errorTip = "主域名不匹配";
                        break;
                    case SslError.SSL_INVALID:
                        errorTip = "通用错误";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        errorTip = "网站证书尚未生效";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        errorTip = "网站证书颁发机构不受信任";
                        break;
                }

                // The confirm button cancels the load through handler.cancel(); the other button
                // continues with handler.proceed().
                MaterialBottomDialog.builder(getSupportFragmentManager())
                        .setTitle("安全警告")
                        .setContent(errorTip + "。继续访问可能会泄露隐私！")
                        .setConfirmText("取消访问")
                        .setCancelText("继续访问")
                        .setConfirmListener(new MaterialBottomDialog.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handler.cancel();
                            }
                        }).setCancelListener(new MaterialBottomDialog.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handler.proceed();
                    }
                }).show();
            }
        });

        mFinderBar.setFinderListener(new FinderBar.FinderListener() {
            @Override
            public void onNextClick() {
                // true searches forward and false searches backward through the matches found by
                // findAllAsync.
                webView.findNext(true);
            }

            @Override
            public void onPreClick() {
                webView.findNext(false);
            }

            @Override
            public void onFindKeyChanged(CharSequence key) {
                // Spaces around the key are trimmed. Results arrive asynchronously in the
                // FindListener set below.
                webView.findAllAsync(key.toString().trim());
            }

            @Override
            public void onClosed() {
                // Returns the soft input mode to ADJUST_NOTHING, undoing pageFinder's
                // ADJUST_RESIZE, then hides the keyboard and removes the match highlights.
                BrowseActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                KeyboardUtils.hideSoftInput(BrowseActivity.this);
                webView.clearMatches();
            }
        });

        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                // activeMatchOrdinal counts from zero, so one is added for display. With the first
                // of 5 matches active, the bar shows 1 and 5.
                mFinderBar.setMatchesNumber(activeMatchOrdinal + 1, numberOfMatches);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the title opens the search screen with the current URL, while the refresh icon
        // reloads the page.
        if (v == tvTitle) {
            BrowseSearchActivity.startActivity(BrowseActivity.this, webView.getCurrentUrl());
        } else if (v == imvRefresh) {
            webView.reload();
        }
    }

    /**
     * Sends the text as a broadcast local to this process under the "input_search" extra;
     * SearchBroadCastReceiver reads the same key.
     */
    public static void sendSearchReceiver(Context context, String searchData) {
        Intent intent = new Intent();
        intent.setAction(ACTION_SEARCH);
        intent.putExtra("input_search", searchData);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * process back key
     */
    @Override
    public void onBackPressed() {

        // Back closes the drawer first, then the finder bar, then steps back in web history, and
        // only then falls through to the double-press exit.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (mFinderBar.getVisibility() == View.VISIBLE) {
                mFinderBar.closeFinderBar();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // 双击退出模式
                AppUtils.exitByDoubleClick(BrowseActivity.this);
            }
        }
    }


    /**
     * deal with left menu item click
     *
     * @param item the item list
     * @return boolean
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each menu item runs its action. Afterwards the drawer is closed for every item, exit
        // included, and true is returned so the item counts as handled.
        if (id == R.id.action_collection) {
            //打开收藏
            openCollection();
        } else if (id == R.id.action_page_finder) {
            //本页查找
            pageFinder();
        } else if (id == R.id.action_no_trace) {
            //无痕浏览
            noTrace();
        } else if (id == R.id.action_share) {
            // Shares the current URL as plain text through a chooser; the home asset is refused.
            shareUrl();
        } else if (id == R.id.action_copy_link) {
            //复制链接
            copyLink();
        } else if (id == R.id.action_desktop_mode) {
            //电脑模式
            desktopMode();
        } else if (id == R.id.action_add_bookmark) {
            //添加至书签
            addBookMark();
        } else if (id == R.id.action_settings) {
            //设置
            startActivity(new Intent(BrowseActivity.this, BrowseSettingsActivity.class));
        } else if (id == R.id.action_exit) {
            // Ends the activity, so onDestroy releases the receiver, WebView and database.
            finish();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void desktopMode() {
        // The new value is the inverse of the stored one, which defaults to false, so the first
        // call turns desktop mode on. It is saved, mirrored in the static field and applied as the
        // user agent.
        boolean isDesktopMode = !SPUtils.getInstance(BrowseConstants.SP.NAME_BROWSE_SETTINGS).getBoolean(BrowseConstants.SP.KEY_DESKTOP_MODE, false);
        if (isDesktopMode) {
            ToastUtils.showLongToast(getApplicationContext(), "已切换到电脑模式");
        } else {
            ToastUtils.showLongToast(getApplicationContext(), "已关闭电脑模式");
        }

        // save to sp
        SPUtils.getInstance(BrowseConstants.SP.NAME_BROWSE_SETTINGS).put(BrowseConstants.SP.KEY_DESKTOP_MODE, isDesktopMode);
        BrowseActivity.isDesktopMode = isDesktopMode;
        // set data
        if (BrowseActivity.isDesktopMode) {
            webView.getSettings().setUserAgentString(BrowseConstants.AGENT_DESKTOP);
        } else {
            // Turning the mode off restores the system default agent rather than the agent the
            // WebView started with.
            webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(getApplicationContext()));
        }
        // Reloads so the page is fetched again with the new user agent.
        webView.reload();
    }

    /**
     * 无痕浏览
     */
    private void noTrace() {

        // Toggles the stored value the same way desktopMode does. It affects only later
        // onPageFinished inserts, so no reload is needed.
        boolean isNoTrace = !SPUtils.getInstance(BrowseConstants.SP.NAME_BROWSE_SETTINGS).getBoolean(BrowseConstants.SP.KEY_NO_TRACE, false);
        if (isNoTrace) {
            ToastUtils.showLongToast(getApplicationContext(), "您已开启无痕浏览");
        } else {
            ToastUtils.showLongToast(getApplicationContext(), "您已关闭无痕浏览");
        }

        // save to sp
        SPUtils.getInstance(BrowseConstants.SP.NAME_BROWSE_SETTINGS).put(BrowseConstants.SP.KEY_NO_TRACE, isNoTrace);
        BrowseActivity.isNoTrace = isNoTrace;
    }


    private void shareUrl() {
        // Share, copy link and bookmark all refuse the home asset by comparing getCurrentUrl with
        // HOME_URL.
        if (webView.getCurrentUrl().equals(BrowseConstants.HOME_URL)) {
            ToastUtils.showShortToast(getApplicationContext(), "主页不支持该操作");
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享自" + getString(R.string.app_name));
            // 分享内容
            shareIntent.putExtra(Intent.EXTRA_TEXT, webView.getCurrentUrl());
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "分享"));
        }
    }

    private void addBookMark() {
        if (webView.getCurrentUrl().equals(BrowseConstants.HOME_URL)) {
            ToastUtils.showShortToast(getApplicationContext(), "主页不支持添加到书签");
        } else {
            // insertBookMark reports success as a boolean, which picks the toast. The bookmark
            // gets the page title, current URL and user id.
            boolean insertSuccess = BrowseDBManager.getInstance().insertBookMark(webView.getTitle(), webView.getCurrentUrl(), currentUserId, null);
            if (insertSuccess) {
                ToastUtils.showLongToast(getApplicationContext(), "已成功添加书签");
            } else {
                ToastUtils.showLongToast(getApplicationContext(), "添加书签失败！");
            }
        }
    }

    /**
     * 页面查找
     */
    private void pageFinder() {
        // ADJUST_RESIZE keeps the finder bar above the keyboard. The keyboard is shown 60 ms
        // later, after the bar becomes visible. onClosed restores the mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mFinderBar.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(mFinderBar.getEtKeyWords());
            }
        }, 60);
    }

    private void copyLink() {
        if (webView.getCurrentUrl().equals(BrowseConstants.HOME_URL)) {
            ToastUtils.showShortToast(getApplicationContext(), "主页不支持该操作");
        } else {
            // Puts the current URL on the clipboard; the home asset is refused as in shareUrl.
            ClipboardUtils.copyText(webView.getCurrentUrl(), "链接");
        }
    }

    private void openCollection() {
        // Opens the bookmarks and history screen.
        startActivity(new Intent(BrowseActivity.this, MarkHistoryActivity.class));
    }


    /**
     * 类方法
     * 判断字符串是否为网址格式。
     * 为null：返回null；
     * 是网址格式：直接返回；
     * 否网址格式：在前面补上"http://"后返回。
     */
    public static String createUrl(String url) {
        //判空转换
        if (url == null) {
            return null;
        } else if (!RegexUtils.isUrl(url)) {
            StringBuilder sbUrl = new StringBuilder(url);
            return sbUrl.insert(0, "http://").toString();
        } else {
            return url;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first so no search reaches a destroyed WebView. Closing the
        // shared database is the last step.
        mBroadcastManager.unregisterReceiver(mSearchReceiver);
        WebViewUtils.destroyWebView(webView);
        BrowseDBManager.getInstance().forceCloseDatabase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pauses and resumes the WebView together with the activity's own lifecycle.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    private class SearchBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the same "input_search" key that sendSearchReceiver writes and passes it
            // straight to the WebView's search.
            String inputStr = intent.getStringExtra("input_search");
            webView.searchMethod(inputStr);
        }
    }

    private class BrowseDownLoadListener implements DownloadListener {
        /**
         * The activity passed in initViews; onDownloadStart casts it to AppCompatActivity.
         */
        private Context mContext;
        private String fileName;

        BrowseDownLoadListener(Context context) {
            this.mContext = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            //直接下载
            String[] strings = url.split("/");
            fileName = strings[strings.length - 1];
            // 去掉文件名后的查询参数
            if (fileName.contains("?")) {
                fileName = fileName.split("\\?")[0];
            }
            // The confirmed download keeps its own name: a later download sets the field again.
            final String name = fileName;
            // Only the confirm button starts the download; the dialog's other button starts
            // nothing.
            MaterialBottomDialog.builder(((AppCompatActivity) mContext).getSupportFragmentManager())
                    .setTitle("下载提醒")
                    .setContent("是否确定下载" + fileName + "？")
                    .setConfirmListener(new MaterialBottomDialog.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The download call runs on a new thread, not on the main thread that
                            // runs the dialog listener.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 6.0动态权限
                                    download(url, name, mContext);
                                }
                            }).start();
                        }
                    }).show();
        }

        private void okDown(String url, String fileName) {
            // okDownload 断点下载
            OkDownload okDownload = OkDownload.getInstance();
            //设置第三方下载管理的断点下载文件极其路径。
            String path = Environment.getExternalStorageDirectory().getPath() + "/downLoad";
            okDownload.setFolder(path);
            okDownload.getThreadPool().setCorePoolSize(3);
            GetRequest<File> request = OkGo.get(url);
            OkDownload.request("browse", request)
                    .folder("path/downLoad")    //保存的目录
                    .fileName("zsBrowse.apk")       //保存文件的文件名
                    .register(new com.lzy.okserver.download.DownloadListener("browse") {
                        @Override
                        public void onStart(Progress progress) {
                            Log.d(TAG, "onStart");
                        }

                        @Override
                        public void onProgress(Progress progress) {
                            Log.d(TAG, "progress:" + progress);
                        }

                        @Override
                        public void onError(Progress progress) {
                            Log.d(TAG, "onError");
                        }

                        @Override
                        public void onFinish(File file, Progress progress) {
                            Log.d(TAG, "onFinish");
                        }

                        @Override
                        public void onRemove(Progress progress) {
                            Log.d(TAG, "onRemove:");
                        }
                    });


        }

        private void download(String downloadUrl, String fileName, Context context) {
            // The download is queued only if the storage permission is granted; a refusal is only
            // logged. A granted download shows a notification while running and after completing,
            // and is saved in the public Downloads directory under the given name.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            // 申请的权限全部允许
                            Log.i("zs", "success");
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            File saveFile = new File(Environment.getExternalStorageDirectory(), fileName);
                            request.setDestinationUri(Uri.fromFile(saveFile));
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                            // The system download service fetches the file on its own, and enqueue
                            // returns as soon as the request is queued.
                            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                            downloadManager.enqueue(request);
                        } else {
                            // 只要有一个权限被拒绝，就会执行
                            Log.i("zs", "获取权限失败！~");
                        }
                    });
        }
    }
}
