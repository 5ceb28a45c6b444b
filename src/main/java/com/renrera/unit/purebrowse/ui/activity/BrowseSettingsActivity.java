/*
 * A settings screen with a transparent status bar: its toolbar is padded below the status bar,
 * becomes the action bar with the title 设置, and BrowseSettingsFragment is placed in the
 * content_view container.
 */
package com.renrera.unit.purebrowse.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.renrera.unit.purebrowse.R;
import com.renrera.unit.purebrowse.ui.fragment.BrowseSettingsFragment;
import com.cn.zenlenix.ui.BaseActivity;
import com.cn.zenlenix.utils.StatusBarUtils;

public class BrowseSettingsActivity extends BaseActivity {

    @Override
    public int getStatusMode() {
        // Same status mode as MarkHistoryActivity; BaseActivity applies it.
        return StatusBarUtils.MODE_TRANSPARENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.browse_activity_settings;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        Toolbar toolbar = $(R.id.toolbar);
        // From KitKat on, the transparent status bar is drawn over the layout, so the toolbar is
        // pushed down by the status bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 为状态栏留出间距
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        setSupportActionBar(toolbar);
        setDefaultActionBar();

        setTitle("设置");

        // replace leaves a single BrowseSettingsFragment in content_view even if one is already
        // there, and the tag browse_settings lets it be found later.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_view, new BrowseSettingsFragment(), "browse_settings")
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
