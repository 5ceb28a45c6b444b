/*
 * Base for the app's activities, with a fixed order in onCreate. It locks the screen to portrait
 * and inflates the subclass layout when getLayoutId is positive. It then applies the subclass's
 * status mode, forces the overflow menu button to show, and finally hands off to initViews. The
 * action-bar helpers work only when the theme supplies a support action bar, and the home/up item
 * is routed to onBackPressed.
 */
package com.cn.zenlenix.ui;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;

import com.cn.zenlenix.utils.StatusBarUtils;

import java.lang.reflect.Field;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A zero or negative id skips setContentView, so a subclass can build its content itself
        // inside initViews.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        StatusBarUtils.setStatusMode(this, getStatusMode());
        showOverflowButton();
        // Runs last, so the layout, status bar mode and overflow setting are already in place when
        // subclasses look up views.
        initViews(savedInstanceState);
    }

    /**
     * Unchecked: the expected view type is not verified, so a mismatch fails with
     * ClassCastException where the result is used.
     */
    protected <T extends View> T $(@IdRes int resId) {
        return findViewById(resId);
    }

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    /**
     * Each action-bar helper silently does nothing when getSupportActionBar returns null.
     */
    public final void setActionBarBackground(ColorDrawable colorDrawable) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
        }
    }

    public final void setDefaultActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void setDefaultActionBar(int drawableId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(drawableId);
        }
    }

    public final void setCustomActionBar(int drawableId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setIcon(drawableId);
        }
    }

    public final void setCustomView(int layoutId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(layoutId);
        }
    }

    public final void setCustomView(View customView) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setCustomView(customView);
        }
    }

    static {
        // Runs once when the class loads, before any subclass onCreate, so compat vector drawables
        // can be loaded from resources in every subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * 显示右上角按钮
     */
    private void showOverflowButton() {
        // Clears the ViewConfiguration flag that reports a hardware menu key, so the action bar
        // shows its overflow button. If the field is missing or inaccessible, the stack trace is
        // printed and the platform default stays.
        ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
        try {
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(viewConfiguration, false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses override this to choose the mode passed to StatusBarUtils in onCreate; 0 is the
     * default.
     */
    public int getStatusMode() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up arrow enabled by setDefaultActionBar acts as back and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
