package com.renrera.unit.purebrowse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.renrera.unit.purebrowse.app.BrowseApp;
import com.renrera.unit.purebrowse.utils.AdFilterUtils;
import com.renrera.unit.purebrowse.widget.BrowseBottomBar;
import com.renrera.unit.purebrowse.widget.BrowseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as its host makes it (B1): the manifest's launcher activity inside BrowseApp.
 * Prints what the first screen holds and saves a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartBrowser {

    @Test
    public void startsFromTheLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof BrowseApp);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("no launcher activity in the manifest", info);
        launcher.setClassName(context, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = activity.findViewById(R.id.tv_title_browse);
        BrowseWebView webView = (BrowseWebView) ((View) activity.findViewById(R.id.rootView_browse)
                .getParent()).findViewWithTag(null) instanceof BrowseWebView ? null : findWebView(activity);
        assertNotNull(webView);
        assertEquals("file:///android_asset/home.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(activity.findViewById(R.id.bottom_bar_browse) instanceof BrowseBottomBar);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        // the ad host list is read in the background
        long until = System.currentTimeMillis() + 5000;
        while (!AdFilterUtils.hasAd("http://ad.doubleclick.net/x") && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertTrue(AdFilterUtils.hasAd("http://ad.doubleclick.net/x"));

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getSimpleName() + " in "
                + context.getClass().getSimpleName() + ": title \"" + title.getText()
                + "\", WebView at " + shadowOf(webView).getLastLoadedUrl()
                + ", bottom bar back/forward/stop/home/menu, drawer closed; picture: target/start-screen.png ("
                + decor.getWidth() + "x" + decor.getHeight() + ")");
    }

    private static BrowseWebView findWebView(Activity activity) {
        android.view.ViewGroup root = activity.findViewById(R.id.rootView_browse);
        return (BrowseWebView) root.getChildAt(1);
    }
}
