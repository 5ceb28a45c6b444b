/*
 * Builds a PopupWindow in a fluent chain: the setters only record the content view, the animation
 * and the focus choice, and createPopup applies them to a new window. createPopup must run before
 * showAtLocation or dismiss, because until then the window field is null. Each createPopup call
 * makes a fresh window and leaves any earlier one as it was.
 */
package com.renrera.dialog.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Builds a PopupWindow around a content view: set the view and options, then createPopup().
 */
public class BasePopupWindow {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    /**
     * -1 marks that no animation was chosen, so createPopup keeps the window's default.
     */
    private int mAnimationStyle = -1;
    private boolean mFocusAndOutsideEnable;

    public BasePopupWindow(Context context) {
        mContext = context;
    }

    public BasePopupWindow setContentView(View contentView) {
        mContentView = contentView;
        return this;
    }

    public BasePopupWindow setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    /**
     * Focusable, and a touch outside the popup closes it.
     */
    public BasePopupWindow setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        mFocusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    public BasePopupWindow createPopup() {
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mAnimationStyle != -1) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        // One flag sets both: a focusable popup takes key events, and touches outside it reach it
        // so that they close it.
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        // A background is what lets an outside touch dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        return this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
