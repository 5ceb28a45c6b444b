/*
 * Robolectric tests that drive one activity subclass through its action bar helpers, lazy fragment
 * loading, adapter click throttling and snackbar helpers. JUnit makes a new test instance for each
 * test, so each test gets a freshly built Screen whose content_view hosts fragments, a
 * RecyclerView and snackbars. Snackbar timing is checked by idling the main looper for set spans
 * and then looking up the snackbar's text view. The click checks sleep in real time, because the
 * throttle outlives a single test.
 */
package com.cn.zenlenix;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.*;
import android.net.*;
import android.os.*;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.TextView;

import com.cn.zenlenix.ui.*;
import com.cn.zenlenix.utils.NetworkUtils;
import com.cn.zenlenix.utils.SnackBarUtils;
import com.cn.zenlenix.utils.StatusBarUtils;
import com.renrera.unit.purebrowse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** BaseActivity, BaseFragment, BaseRecyclerAdapter, and the snackbars of NetworkUtils and SnackBarUtils. */
@RunWith(RobolectricTestRunner.class)
public class ZenlenixUiTest {
    /**
     * Minimal activity: the settings layout's toolbar becomes the support action bar, and the
     * transparent status mode is what baseActivity checks on the window.
     */
    public static class Screen extends BaseActivity {
        public int getLayoutId() { return R.layout.browse_activity_settings; }
        public void initViews(Bundle b) { setSupportActionBar((Toolbar) $(R.id.toolbar)); }
        public int getStatusMode() { return StatusBarUtils.MODE_TRANSPARENT; }
    }

    /**
     * Counts lazyLoad calls so the test can see when, and how often, the fragment loads.
     */
    public static class Page extends BaseFragment {
        int loads;
        public int getLayoutId() { return R.layout.browse_fragment_mark_history; }
        protected void initViews(View v, Bundle b) { }
        protected void lazyLoad() { loads++; }
    }

    /**
     * Three fixed rows, enough for rows 1 and 2 to be clicked separately; mContext comes from the
     * base adapter's constructor.
     */
    static class Rows extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
        Rows(Screen a) { super(a); }
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.browse_item_history_mark, p, false)) { };
        }
        public int getItemCount() { return 3; }
    }

    Screen a = Robolectric.buildActivity(Screen.class).setup().get();
    ViewGroup content = a.findViewById(R.id.content_view);

    /**
     * Reads back the resource a drawable was created from, so icons can be compared by id.
     */
    static int res(Drawable d) { return shadowOf(d).getCreatedFromResId(); }

    @Test
    public void baseActivity() {
        // Expects the base activity to lock portrait and, through getStatusMode, to leave a
        // transparent status bar with fullscreen layout.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        Toolbar bar = a.findViewById(R.id.toolbar);
        assertEquals(Color.TRANSPARENT, a.getWindow().getStatusBarColor());
        assertNotEquals(0, a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ActionBar ab = a.getSupportActionBar();
        // Expected to turn on home-as-up and to use the given drawable as the toolbar's navigation
        // icon.
        a.setDefaultActionBar(R.drawable.browse_ic_back);
        assertNotEquals(0, ab.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(R.drawable.browse_ic_back, res(bar.getNavigationIcon()));
        a.setCustomActionBar(R.drawable.browse_ic_home);
        assertEquals(R.drawable.browse_ic_home, res(bar.getLogo()));
        View v = new View(a);
        // A custom view should take the title's place, so DISPLAY_SHOW_TITLE must be off
        // afterwards.
        a.setCustomView(v);
        assertSame(v, ab.getCustomView());
        assertEquals(0, ab.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        ColorDrawable red = new ColorDrawable(Color.RED);
        a.setActionBarBackground(red);
        assertSame(red, bar.getBackground());
        // Home in the menu should be reported as handled and should finish the activity.
        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }

    @Test
    public void baseFragmentLoadsLazily() {
        FragmentManager fm = a.getSupportFragmentManager();
        Page p = new Page();
        // Hidden before it is added, so creating its view alone must not trigger a load.
        p.setUserVisibleHint(false);
        fm.beginTransaction().add(R.id.content_view, p).commitNow();
        assertNotNull(p.getView().findViewById(R.id.recyclerView_mark_history));
        assertEquals(0, p.loads);
        p.setUserVisibleHint(true);
        // A repeated visible hint must not load again, so the count stays at 1.
        p.setUserVisibleHint(true);
        assertEquals(1, p.loads);
        fm.beginTransaction().detach(p).commitNow();
        fm.beginTransaction().attach(p).commitNow(); // view re-created while shown
        // Each new view is expected to reset the loaded state, so the rebuilt view loads once
        // more, making 2.
        assertEquals(2, p.loads);
    }

    @Test
    public void adapterReportsClicks() throws Exception {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        Rows rows = new Rows(a);
        List<String> got = new ArrayList<>();
        rows.setOnItemClickListener((v, i) -> got.add("click " + i));
        rows.setOnItemLongClickListener((v, i) -> got.add("long " + i));
        rv.setAdapter(rows);
        content.addView(rv);
        // Idling the main looper lets the RecyclerView lay out its three children before they are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000); // the throttle is static: let earlier clicks' second pass
        // Row 1's click goes through and starts the shared one-second window.
        rv.getChildAt(1).performClick();
        rv.getChildAt(2).performClick(); // another row, within the second: dropped
        // Long clicks are not throttled: the one on row 2 is reported right after the dropped
        // click.
        assertTrue(rv.getChildAt(2).performLongClick());
        Thread.sleep(1000);
        rv.getChildAt(2).performClick();
        assertEquals(Arrays.asList("click 1", "long 2", "click 2"), got);
    }

    /** The snackbar's message after ms of the main clock, or null. */
    TextView bar(long ms) {
        // Advancing the main clock lets a snackbar show or time out; its text view can be found
        // only while a snackbar is attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return a.findViewById(R.id.snackbar_text);
    }

    TextView action() { return a.findViewById(R.id.snackbar_action); }

    /**
     * The message's grandparent is the snackbar's own layout, where the background color and the
     * bottom padding are checked.
     */
    static View frame(TextView t) { return (View) t.getParent().getParent(); }

    static int bg(TextView t) { return ((ColorDrawable) frame(t).getBackground()).getColor(); }

    @Test
    public void offlineOffersSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE));
        assertTrue(NetworkUtils.getConnectState(content));
        assertNull(bar(1000));
        // A network that exists but is disconnected still counts as offline.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtils.getConnectState());
        cm.setActiveNetworkInfo(null);
        // With no active network at all, the view form must show the offline snackbar and its
        // settings action.
        assertFalse(NetworkUtils.getConnectState(content));
        assertEquals("当前没有网络连接", bar(1000).getText().toString());
        assertEquals("前去设置", action().getText().toString());
        action().performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, i.getAction());
        // The action is expected to open wireless settings with FLAG_ACTIVITY_NEW_TASK set.
        assertNotEquals(0, i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void showSnackBarForms() {
        SnackBarUtils.showSnackBar(content, "short");
        TextView t = bar(1000);
        assertEquals(a.getResources().getColor(R.color.colorPrimary), bg(t));
        assertEquals(Color.WHITE, t.getCurrentTextColor());
        assertNull(bar(1500)); // LENGTH_SHORT

        SnackBarUtils.showSnackBar(content, "4s", 4000);
        // A 4000 ms duration is still showing at 3500 ms and gone by 5000 ms.
        assertNotNull(bar(3500));
        assertNull(bar(1500));

        SnackBarUtils.showSnackBar(content, "long", "ok");
        assertNotNull(bar(2500)); // LENGTH_LONG outlasts SHORT
        assertEquals(Color.WHITE, action().getCurrentTextColor());
        action().performClick();
        assertNull(bar(1000));

        // The color strings are read as background then text: black and red here.
        SnackBarUtils.showSnackBar(content, "c", "#000000", "#FF0000");
        t = bar(1000);
        assertEquals(Color.BLACK, bg(t));
        assertEquals(Color.RED, t.getCurrentTextColor());

        boolean[] clicked = {false};
        SnackBarUtils.showSnackBar(content, "act", Snackbar.LENGTH_INDEFINITE, "go", x -> clicked[0] = true);
        bar(1000);
        assertEquals("go", action().getText().toString());
        action().performClick();
        assertTrue(clicked[0]);

        SnackBarUtils.showSnackBar(content, "ind", Snackbar.LENGTH_INDEFINITE, "ok");
        // Indefinite means still there after 5000 ms; only the action click removes it.
        assertNotNull(bar(5000));
        action().performClick();
        assertNull(bar(1000));

        SnackBarUtils.showSnackBar(content, "nav", Snackbar.LENGTH_INDEFINITE, "go", x -> { }, 48);
        // The trailing int becomes the snackbar layout's bottom padding in pixels: 48 here, then
        // 96 for the short form with an action.
        assertEquals(48, frame(bar(1000)).getPaddingBottom());
        SnackBarUtils.showSnackBar(content, "nav2", "ok", 96);
        assertEquals(96, frame(bar(1000)).getPaddingBottom());
    }
}
