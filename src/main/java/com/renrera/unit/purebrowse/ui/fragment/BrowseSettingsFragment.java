/*
 * Shows the browser settings screen, stored in its own shared-preferences file, and handles clicks
 * on two entries: the search engine and the cache cleaner. At creation it reads the stored engine
 * index to set the engine summary. It also starts an RxJava job that sums the WebView cache
 * folders on an IO thread and writes the size into the cache entry's summary on the main thread.
 * The cache summary also acts as state: the no-cache text is shown to the user and also tells the
 * clear handler to skip deleting. Every subscription goes into one CompositeSubscription, which
 * onDestroy unsubscribes.
 */
package com.renrera.unit.purebrowse.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.Preference;

import com.renrera.dialog.alert.AlertDialogUtils;
import com.renrera.unit.purebrowse.R;
import com.renrera.unit.purebrowse.app.BrowseConstants;
import com.renrera.unit.purebrowse.utils.FileSizeUtils;
import com.renrera.unit.purebrowse.utils.WebViewUtils;
import com.cn.zenlenix.utils.LogUtils;
import com.cn.zenlenix.utils.SPUtils;
import com.cn.zenlenix.utils.ToastUtils;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompatDividers;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BrowseSettingsFragment extends PreferenceFragmentCompatDividers implements Preference
        .OnPreferenceClickListener {
    private static final String TAG = "BrowseSettingsFragment";
    /**
     * Shown as the cache summary when the computed size is "0B" or after a successful clear. The
     * click handler compares the summary against this exact text, so every place must use the same
     * constant.
     */
    private static final String SUMMARY_NO_CACHE = "没有缓存";
    private Preference searchEngine;
    private Preference deleteCache;
    /**
     * Display names of the engines, indexed by the stored engine value. For example, the stored
     * string "2" selects the third name.
     */
    private String[] engineValues;
    /**
     * Kept in step with the stored value so the choice dialog opens with the current engine
     * checked.
     */
    private int engineIndex;
    /**
     * Collects the size and delete subscriptions so onDestroy can cancel work that has not
     * finished.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void onCreatePreferencesFix(@Nullable Bundle savedInstanceState, String rootKey) {
        //有单独的sp文件
        getPreferenceManager().setSharedPreferencesName(BrowseConstants.SP.NAME_BROWSE_SETTINGS);
        // This must come after the preferences name is set, so the preferences read and write the
        // browse settings file. That is the same file SPUtils reads below.
        setPreferencesFromResource(R.xml.browse_settings, rootKey);

        searchEngine = findPreference(BrowseConstants.SP.KEY_SEARCH_ENGINE);
        deleteCache = findPreference(BrowseConstants.SP.KEY_DELETE_CACHE);
        deleteCache.setOnPreferenceClickListener(this);
        searchEngine.setOnPreferenceClickListener(this);
        // The engine is stored as a numeric string, defaulting to "0". It must parse and be a
        // valid index into engineValues, or the setSummary call below throws.
        engineIndex = Integer.valueOf(SPUtils.getInstance(BrowseConstants.SP.NAME_BROWSE_SETTINGS).getString(BrowseConstants.SP.KEY_SEARCH_ENGINE, "0"));
        engineValues = getResources().getStringArray(R.array
                .browse_entries_search_engine);
        searchEngine.setSummary(engineValues[engineIndex]);
        // Runs asynchronously, so the cache summary is only set once the scan finishes.
        initCacheSize();
    }

    /**
     * 获取到缓存大小
     */
    private void initCacheSize() {
        // All cache paths are summed in one call on an IO thread, since walking directories can be
        // slow. The formatted string comes back on the main thread, where the preference can be
        // changed.
        mCompositeSubscription.add(Observable.just(WebViewUtils.WEB_VIEW_CACHE_PATHS).map(new Func1<String[], String>() {
            @Override
            public String call(String[] strings) {
                return FileSizeUtils.getAutoFileOrFilesSize(strings);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String string) {
                // formatFileSize returns exactly "0B" only for a total of zero bytes, so only an
                // empty or absent cache shows the no-cache summary.
                if (string.equals("0B")) {
                    deleteCache.setSummary(SUMMARY_NO_CACHE);
                } else {
                    deleteCache.setSummary("缓存大小/" + string);
                    LogUtils.d(TAG, "缓存大小/" + string);
                }
            }
        }));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Comparing by reference works because both fields hold the instances found in
        // onCreatePreferencesFix.
        if (preference == searchEngine) {
            // The dialog pre-checks engineIndex, and picking an item applies it and closes the
            // dialog at once.
            AlertDialogUtils.builder(getActivity()).setTitle("选择搜索引擎").setSingleChoiceItems(engineValues,
                    engineIndex, new
                            DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            engineIndex = which;
                            // Written as a string to the same file the screen uses, so the read in
                            // onCreatePreferencesFix parses it back. Example: picking the third
                            // entry stores "2".
                            SPUtils.getInstance(BrowseConstants.SP.NAME_BROWSE_SETTINGS).put(BrowseConstants.SP.KEY_SEARCH_ENGINE, String.valueOf(which));
                            searchEngine.setSummary(engineValues[which]);
                        }
                    }).show();
            return true;
        } else {
            if (preference == deleteCache) {
                // The pipeline starts from the current summary. If it still shows the no-cache
                // text, the filter shows a toast and drops the item, so nothing is deleted.
                mCompositeSubscription.add(Observable.just(deleteCache.getSummary()).filter(new Func1<CharSequence,
                        Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        if (charSequence.toString().equals(SUMMARY_NO_CACHE)) {
                            ToastUtils.showShortToast(getContext(), "没有缓存可供清理");
                            return false;
                        } else {
                            return true;
                        }
                    }
                }).observeOn(Schedulers.io()).map(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence summary) {
                        return WebViewUtils.deleteCache();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                        Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    ToastUtils.showShortToast(getContext(), "清除成功");
                                    // After a successful clear, a second click only shows the
                                    // nothing-to-clear toast. On failure the old size summary
                                    // stays.
                                    deleteCache.setSummary(SUMMARY_NO_CACHE);
                                } else {
                                    ToastUtils.showShortToast(getContext(), "清除失败");
                                }
                            }
                        }));
            }
        }
        // Cache clicks reach this line and return false, while engine clicks return true above.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
