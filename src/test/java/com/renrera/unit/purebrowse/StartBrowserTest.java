/*
 * Starts the app the way a launcher does: the manifest's MAIN/LAUNCHER activity is resolved
 * through the package manager, not named in code, and is built by reflection inside the
 * application Robolectric created. After setup the test checks the home page load, the toolbar,
 * the bottom bar, the closed drawer and the ad host list. It then draws the window's decor view
 * into a PNG and prints a summary line.
 */
package com.renrera.unit.purebrowse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.renrera.unit.purebrowse.app.BrowseApp;
import com.renrera.unit.purebrowse.widget.BrowseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as its host makes it: the manifest's launcher activity inside BrowseApp,
 * with the engine's callbacks for the home page. Prints what the first screen holds and saves a
 * picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartBrowserTest {

    @Test
    public void startsFromTheLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, so this checks that
        // class.
        assertTrue(app instanceof BrowseApp);
        // setPackage limits the lookup to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("no launcher activity in the manifest", info);
        // Makes the intent explicit, so the activity receives the same intent a launch would give
        // it.
        launcher.setClassName(app, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        BrowseWebView webView = BrowseDriver.webView(activity);
        // The first URL loaded after setup must be the home page.
        assertEquals(BrowseDriver.HOME, shadowOf(webView).getLastLoadedUrl());
        BrowseDriver.page(webView, BrowseDriver.HOME, "主页");

        TextView title = activity.findViewById(R.id.tv_title_browse);
        // The title comes from the page title given to BrowseDriver.page.
        assertEquals("主页", title.getText().toString());
        assertTrue(activity.findViewById(R.id.imv_refresh_browse).isShown());
        assertTrue(activity.findViewById(R.id.bottom_bar_browse).isShown());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        // the ad host list is read in the background
        assertTrue(BrowseDriver.hostListed("http://ad.doubleclick.net/x"));

        View decor = activity.getWindow().getDecorView();
        // setup() has laid the window out; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getSimpleName() + " in "
                + app.getClass().getSimpleName() + ": toolbar with title \"" + title.getText()
                + "\" and refresh, WebView on " + webView.getUrl()
                + ", bottom bar (back, forward, stop, home, menu), drawer closed."
                + " Picture (" + decor.getWidth() + "x" + decor.getHeight() + "): target/start-screen.png");
    }
}
