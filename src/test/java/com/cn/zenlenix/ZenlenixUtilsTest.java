/*
 * Robolectric tests for the app utilities: double-press exit with a toast, the version name,
 * sharing the APK, app details and market rating, clearing each data folder, recursive delete,
 * address and domain matching, and preferences shared with a PreferenceManager. The double-press
 * helpers keep a static two-second window, so press sleeps past it before each first press. The
 * file tests make real folders under the emulated app data directory and check them on disk.
 */
package com.cn.zenlenix;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import com.cn.zenlenix.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowEnvironment.setExternalStorageState;

/** AppUtils, ClearUtils and the rules of FileUtils, RegexUtils and SPUtils. */
@RunWith(RobolectricTestRunner.class)
public class ZenlenixUtilsTest {
    /**
     * A fresh application for each test, with a shadow that records the activities it starts.
     */
    Application c = RuntimeEnvironment.getApplication();
    ShadowApplication sa = shadowOf(c);

    /** A first press: the toast, no exit. Returns the toast's gravity. */
    static int press(Activity a, boolean top) throws Exception {
        Thread.sleep(2100); // the window is static: let an earlier press's pass
        // A first press only shows the toast; the caller makes the second press, which exits.
        if (top) AppUtils.exitByDoubleClickTop(a); else AppUtils.exitByDoubleClick(a);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        return ShadowToast.getLatestToast().getGravity();
    }

    @Test
    public void doublePressExits() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain form keeps a new Toast's default gravity.
        assertEquals(new Toast(a).getGravity(), press(a, false)); // the default: bottom
        AppUtils.exitByDoubleClick(a);
        assertTrue(a.isFinishing());
        a = Robolectric.buildActivity(Activity.class).setup().get();
        // The top form only needs TOP as its vertical gravity; the horizontal bits are masked off.
        assertEquals(Gravity.TOP, press(a, true) & Gravity.VERTICAL_GRAVITY_MASK);
        AppUtils.exitByDoubleClickTop(a);
        assertTrue(a.isFinishing());
        // Only the two first presses showed toasts; the exiting presses add none.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void versionShareGradeDetails() {
        assertEquals("1.0", AppUtils.getAppVersionName(c));

        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.shareApk(a, "分享");
        // The share goes out as a chooser, so the real send intent is its EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.android.package-archive", send.getType());
        Uri apk = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The APK is offered through a file provider whose authority is the package name plus
        // .fileProvider, with read permission granted.
        assertEquals(c.getPackageName() + ".fileProvider", apk.getAuthority());
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        AppUtils.enterAppDetails(c, "com.x");
        Intent details = sa.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.x", details.getDataString());

        // From here on, started activities must resolve, so with no market present gradeApp shows
        // a toast instead.
        sa.checkActivities(true);
        AppUtils.gradeApp(c, "com.x");
        assertEquals("找不到应用市场", ShadowToast.getTextOfLatestToast());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.x"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = store.activityInfo.name = "store";
        shadowOf(c.getPackageManager()).addResolveInfoForIntent(market, store);
        // An empty package name is expected to start nothing and show no toast.
        AppUtils.gradeApp(c, "");
        assertNull(sa.getNextStartedActivity());
        AppUtils.gradeApp(c, "com.x");
        // With a market registered, the view intent for the package starts, and the only toast is
        // the earlier one.
        assertTrue(market.filterEquals(sa.getNextStartedActivity()));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** cache, external cache, databases, shared_prefs, files: each holds a file. */
    File[] fill() throws Exception {
        // The files dir's parent is the app data dir, under which databases and shared_prefs sit.
        File data = c.getFilesDir().getParentFile();
        File[] parts = {c.getCacheDir(), c.getExternalCacheDir(), new File(data, "databases"),
                new File(data, "shared_prefs"), c.getFilesDir()};
        for (File p : parts) {
            p.mkdirs();
            assertTrue(new File(p, "x").createNewFile());
        }
        return parts;
    }

    @Test
    public void clearsEachPart() throws Exception {
        setExternalStorageState(Environment.MEDIA_MOUNTED);
        File[] p = fill();
        BooleanSupplier[] clear = {() -> ClearUtils.cleanInternalCache(c), () -> ClearUtils.cleanExternalCache(c),
                () -> ClearUtils.cleanDatabases(c), () -> ClearUtils.cleanSharedPreference(c),
                () -> ClearUtils.cleanInternalFiles(c)};
        for (int i = 0; i < p.length; i++) {
            // The cleaners are in the same order as the folders that fill returns, so clear[i]
            // must delete all of p[i].
            assertTrue(clear[i].getAsBoolean());
            assertFalse(p[i].exists());
            if (i + 1 < p.length) assertTrue(p[i + 1].list().length > 0); // only its own part
        }
        p = fill();
        // cleanApplicationData is expected to remove all five folders in one call.
        assertTrue(ClearUtils.cleanApplicationData(c));
        for (File f : p) assertFalse(f.exists());

        c.openOrCreateDatabase("one.db", 0, null).close();
        assertTrue(ClearUtils.cleanDatabaseByName(c, "one.db"));
        assertFalse(c.getDatabasePath("one.db").exists());
        // A second delete of the same database returns false, since nothing is left to remove.
        assertFalse(ClearUtils.cleanDatabaseByName(c, "one.db"));

        File given = new File(c.getFilesDir(), "given");
        assertTrue(given.createNewFile());
        assertTrue(ClearUtils.cleanCustomCache(given.getPath()));
        assertFalse(given.exists());

        File ext = new File(c.getExternalCacheDir(), "kept");
        assertTrue(ext.createNewFile());
        setExternalStorageState(Environment.MEDIA_REMOVED);
        assertTrue(ClearUtils.cleanExternalCache(c)); // not mounted: nothing to clear
        assertTrue(ext.exists());
    }

    @Test
    public void deleteDirRemovesNestedAndMissing() throws Exception {
        File top = new File(c.getFilesDir(), "top");
        File deep = new File(top, "a/b");
        assertTrue(deep.mkdirs());
        assertTrue(new File(deep, "f").createNewFile());
        assertTrue(new File(top, "g").createNewFile());
        // Nested folders and files are removed depth first, and the result is true.
        assertTrue(FileUtils.deleteDir(top));
        assertFalse(top.exists());
        assertTrue(FileUtils.deleteDir(top)); // a missing one counts as gone
        // Only the named folder goes; the files dir above it stays.
        assertTrue(c.getFilesDir().exists());
    }

    @Test
    public void regexTellsAddressesDomainsAndWords() {
        assertTrue(RegexUtils.isUrl("https://example.com/a?b=1"));
        // A full address matches URL but not DOMAIN, because the colon after the scheme fits no
        // host label.
        assertFalse(RegexUtils.isDomain("https://example.com/a?b=1"));
        for (String s : new String[]{"example.com", "www.example.com/news"}) {
            assertFalse(s, RegexUtils.isUrl(s));
            assertTrue(s, RegexUtils.isDomain(s));
        }
        // Words with a space, non-Latin text and null match neither pattern; null is caught before
        // any matching.
        for (String s : new String[]{"android tips", "天气", null}) {
            assertFalse(s, RegexUtils.isUrl(s) || RegexUtils.isDomain(s));
        }
    }

    @Test
    public void spUtilsSharesTheSettingsFile() {
        PreferenceManager pm = new PreferenceManager(c);
        pm.setSharedPreferencesName("e");
        // commit writes at once, so the value is there when SPUtils opens the same name.
        pm.getSharedPreferences().edit().putString("ec", "2").commit();
        assertEquals("2", SPUtils.getInstance("e").getString("ec", "0"));
        SPUtils.getInstance("e").put("ee", true);
        // The other way round: a boolean put through SPUtils is seen through the
        // PreferenceManager.
        assertTrue(pm.getSharedPreferences().getBoolean("ee", false));
    }
}
