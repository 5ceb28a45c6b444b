/*
 * A two-tab screen, history first and bookmarks second, each a MarkHistoryFragment in a ViewPager
 * linked to a TabLayout. The activity listens for page changes to keep the visible index in
 * currentPosition, and the toolbar's delete-all item forwards to the DeleteAllListener at that
 * index. The fragment list and the listener list hold the same objects in the same order, so tab,
 * page and listener indexes always match.
 */
package com.renrera.unit.purebrowse.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.renrera.unit.purebrowse.R;
import com.renrera.unit.purebrowse.ui.fragment.MarkHistoryFragment;
import com.cn.zenlenix.ui.BaseActivity;
import com.cn.zenlenix.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MarkHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Tab labels by page index: 0 is history, 1 is bookmarks; MyPagerAdapter reads its page titles
     * from this same array.
     */
    private String[] mTitles = {"历史", "书签"};

    private ViewPager mViewPager;
    private List<MarkHistoryFragment> mFragments;
    /**
     * Starts at 0, the history tab selected at start; only onPageSelected changes it.
     */
    private int currentPosition;
    /**
     * Filled in initViews with the fragments in page order and cleared in onDestroy;
     * onOptionsItemSelected indexes it with currentPosition.
     */
    private List<DeleteAllListener> mDeleteAllListeners = new ArrayList<>();

    @Override
    public int getStatusMode() {
        return StatusBarUtils.MODE_TRANSPARENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.browse_activity_mark_history;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        Toolbar toolbar = $(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 为状态栏留出间距
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // Zero elevation removes the shadow under the toolbar.
        ViewCompat.setElevation(toolbar, 0);
        setSupportActionBar(toolbar);
        setDefaultActionBar();

        TabLayout mTabLayout = $(R.id.tabLayout_mark_history);
        mViewPager = $(R.id.viewPager_mark_history);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[0]), 0, true);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[1]), 1, false);
        mFragments = new ArrayList<>();
        // The boolean order must match mTitles: true at index 0 beside 历史, false at index 1 beside
        // 书签.
        mFragments.add(MarkHistoryFragment.newInstance(true));
        mFragments.add(MarkHistoryFragment.newInstance(false));
        // After re-creation the pager shows the restored pages, found by the tags that
        // FragmentPagerAdapter gives them, and they take the new pages' places.
        for (int i = 0; i < mFragments.size(); i++) {
            // The tag has the form android:switcher:<pager id>:<position>; for example, a pager id
            // of 7 and i = 1 gives "android:switcher:7:1".
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + i);
            if (restored != null) {
                mFragments.set(i, (MarkHistoryFragment) restored);
            }
        }
        mViewPager.setAdapter(new MyPagerAdapter(mFragments, mTitles, getSupportFragmentManager()));
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the labels come
        // from mTitles through getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);

        // This runs after any restored fragments have been swapped in, so delete-all reaches the
        // pages actually shown.
        mDeleteAllListeners.addAll(mFragments);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unhooking the listener stops page callbacks after destruction, and clearing the list
        // drops the references to the fragments.
        mViewPager.removeOnPageChangeListener(this);
        mDeleteAllListeners.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.browse_activity_mark, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        int id = item.getItemId();

        if (id == R.id.action_delete_all) {
            // currentPosition picks the listener, so delete-all acts only on the visible tab; with
            // two pages it is 0 or 1.
            mDeleteAllListeners.get(currentPosition).onDeleteAll();
            success = true;
        } else {
            success = super.onOptionsItemSelected(item);
        }

        return success;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public interface DeleteAllListener {
        void onDeleteAll();
    }

    /**
     * getItem hands back the fragments already built, so the list passed in sets the page count
     * and order; the list is kept, not copied.
     */
    private static class MyPagerAdapter extends FragmentPagerAdapter {

        private List<MarkHistoryFragment> mFragments;
        private String[] mTitles;

        MyPagerAdapter(List<MarkHistoryFragment> fragments, String[] titles, FragmentManager fm) {
            super(fm);
            mFragments = fragments;
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
