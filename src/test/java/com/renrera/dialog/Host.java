/*
 * An AppCompat activity that applies the app theme, hosting the dialogs under test, plus the
 * static helpers the dialog tests share. start builds the activity and runs it to the resumed
 * state. idle moves the main looper forward. text and rows read displayed strings, and tap
 * delivers a touch to a list row.
 */
package com.renrera.dialog;

import android.os.*;
import android.support.v7.app.AppCompatActivity;
import android.view.*;
import android.widget.*;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.*;

import static org.robolectric.Shadows.shadowOf;

/** Hosts the dialogs in the app's theme; test helpers. */
public class Host extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle state) {
        // The theme is set before super.onCreate so every view inflated afterwards uses it.
        setTheme(R.style.AppTheme);
        super.onCreate(state);
    }

    static ActivityController<Host> start() { return Robolectric.buildActivity(Host.class).setup(); }

    /**
     * Advancing one second also runs posts delayed by up to that long, such as dismissals and row
     * clicks.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }

    /**
     * Each id must resolve to a TextView under root. For texts "T" and "M" the string builds as "
     * T M" and is trimmed to "T M".
     */
    static String text(View root, int... ids) {
        String s = "";
        for (int id : ids) s += " " + ((TextView) root.findViewById(id)).getText();
        return s.trim();
    }

    /**
     * Only the rows currently laid out are read, not every adapter item.
     */
    static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    // a finger's tap on a row
    static void tap(ListView list, int position) {
        // position is a child index; it equals the adapter position only while the list is
        // scrolled to the top.
        View row = list.getChildAt(position);
        // The touch lands at the centre of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, too soon for a long press, so the
        // list treats it as a click.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The list posts the item click, so the looper must run before listeners have fired.
        idle();
    }
}
