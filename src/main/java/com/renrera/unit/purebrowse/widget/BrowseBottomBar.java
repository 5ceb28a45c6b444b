/*
 * Browser navigation bar that inflates a five-button layout into itself and passes each button tap
 * to one MenuClickListener callback. The host sets the listener, which may be null, and calls the
 * enable setters to show what the page can do. Back, forward and stop are tinted from a color
 * state list, so their look follows the enabled state those setters change. Before Lollipop the
 * shadow comes from a view in the layout; from Lollipop on it comes from view elevation.
 */
package com.renrera.unit.purebrowse.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.renrera.unit.purebrowse.R;
import com.renrera.unit.purebrowse.utils.TintUtils;
import com.cn.zenlenix.utils.SizeUtils;

public class BrowseBottomBar extends FrameLayout {

    /**
     * One receiver serves all five buttons; while it is null, taps are dropped, since every click
     * handler checks it first.
     */
    private MenuClickListener mMenuClickListener;

    public void setMenuClickListener(@Nullable MenuClickListener menuClickListener) {
        mMenuClickListener = menuClickListener;
    }

    /**
     * One callback per button; the bar only passes taps on and decides nothing about navigation
     * itself.
     */
    public interface MenuClickListener {
        void onBackClick();

        void onForwardClick();

        void onStopClick();

        void onHomeClick();

        void onMenuClick();
    }

    public BrowseBottomBar(Context context) {
        this(context, null);
    }

    public BrowseBottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initView runs once per instance and the button fields are
     * set before construction returns.
     */
    public BrowseBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private AppCompatImageButton imbBack;
    private AppCompatImageButton imbForward;
    private AppCompatImageButton imbStop;
    private AppCompatImageButton imbHome;
    private AppCompatImageButton imbMenu;
    /**
     * Loaded once in initView and shared by every button passed to setImageViewTint.
     */
    private ColorStateList stateList;

    private void initView(Context context) {
        // Attaches the inflated children directly to this FrameLayout, so the findViewById calls
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.browse_widget_browse_bottom_bar, this, true);
        setBackgroundColor(Color.WHITE);
        stateList = getResources().getColorStateList(R.color.browse_color_tint_bottom_button);

        imbBack = findViewById(R.id.imb_back_browse);
        imbForward = findViewById(R.id.imb_forward_browse);
        imbHome = findViewById(R.id.imb_home_browse);
        imbStop = findViewById(R.id.imb_stop_browse);
        imbMenu = findViewById(R.id.imb_menu_browse);

        // Only the three buttons whose enabled state the public setters change are tinted; home
        // and menu are not tinted here.
        setImageViewTint(imbBack, imbForward, imbStop);

        View bottomShadow = findViewById(R.id.bottom_bar_shadow_browse);
        // Before Lollipop, elevation draws no shadow, so the layout's shadow view is shown
        // instead; from Lollipop on it is hidden so the shadow is not drawn twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            bottomShadow.setVisibility(View.VISIBLE);
        } else {
            bottomShadow.setVisibility(View.GONE);
        }

        //android5.0后处理阴影效果
        ViewCompat.setElevation(this, SizeUtils.dp2px(context, 16));

        // Runs last, after every button field has been found, because the handlers are attached to
        // those fields.
        setListener();
    }

    private void setListener() {
        imbBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onBackClick();
                }
            }
        });

        imbStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onStopClick();
                }
            }
        });

        imbForward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onForwardClick();
                }
            }
        });

        imbHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onHomeClick();
                }
            }
        });

        imbMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onMenuClick();
                }
            }
        });
    }

    /**
     * Varargs lets callers pass any number of buttons; each one gets the same state list through
     * TintUtils.
     */
    private void setImageViewTint(AppCompatImageButton... imageButtons) {
        for (AppCompatImageButton imageButton : imageButtons) {
            TintUtils.setImageButtonTintList(imageButton, stateList);
        }
    }

    public void setBackEnable(boolean enable) {
        imbBack.setEnabled(enable);
    }

    public void setForwardEnable(boolean enable) {
        imbForward.setEnabled(enable);
    }

    public void setStopEnable(boolean enable) {
        imbStop.setEnabled(enable);
    }

    /**
     * Reads back the flag last set by setStopEnable, or the layout's default if it was never set.
     */
    public boolean getStopEnable() {
        return imbStop.isEnabled();
    }
}
