/*
 * Builds and shows Material Snackbars anchored to a given view, through a set of static
 * showSnackBar overloads. Each overload calls one of three private initSnackBar builders, then
 * chains optional setDuration and setAction calls before show(). The default builder colours the
 * bar with the theme's colorPrimary and white text. The navigation-bar builder also replaces the
 * bar's bottom padding, and the last builder takes colour strings. Nothing is cached between
 * calls, so every call creates a new Snackbar.
 */
package com.cn.zenlenix.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.cn.zenlenix.R;

public class SnackBarUtils {

    private static final String TAG = SnackBarUtils.class.getSimpleName();

    /**
     * Throwing here, rather than only keeping the constructor private, also stops creation through
     * reflection.
     */
    private SnackBarUtils() {
        throw new UnsupportedOperationException("u can't instantiate me");
    }


    /**
     * Starts with LENGTH_SHORT, which the overloads that take a duration or action replace through
     * setDuration.
     */
    private static Snackbar initSnackBar(View anchorView,String msg ) {
        Snackbar snackbar = Snackbar.make(anchorView, msg, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        // Turned off so the snackbar view doesn't fit system windows itself. The navigation-bar
        // variant also drops the bar's insets listener and sets its bottom padding itself.
        ViewCompat.setFitsSystemWindows(view, false);
        view.setBackgroundColor(getPrimaryColor(anchorView.getContext()));
        // The message TextView is found by the design library's snackbar_text id, while the action
        // button's colour goes through setActionTextColor instead.
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(Color.WHITE);
        return snackbar;
    }

    /**
     * navigationBarHeight is in pixels. It replaces the bottom padding rather than adding to it,
     * so passing 0 removes all bottom padding.
     */
    private static Snackbar initSnackBar(View anchorView,String msg,int navigationBarHeight ) {
        Snackbar snackbar = Snackbar.make(anchorView, msg, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        ViewCompat.setFitsSystemWindows(view, false);
        // The bar's own insets listener would overwrite the bottom padding set here.
        ViewCompat.setOnApplyWindowInsetsListener(view, null);
        // We dont need to apply left and right insets, only bottom
        view.setPadding(view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                navigationBarHeight);
        view.setBackgroundColor(getPrimaryColor(anchorView.getContext()));
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(Color.WHITE);
        return snackbar;
    }


    /**
     * With resolveRefs set to true, a colorPrimary that points at a colour resource is followed
     * down to its final colour value in data.
     */
    public static int getPrimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    /**
     * Color.parseColor takes strings such as "#FF5722" or "#80FF5722" and throws
     * IllegalArgumentException on text it cannot parse. The action text stays white whatever
     * textColor is, and fitsSystemWindows is left unchanged here.
     */
    private static Snackbar initSnackBar(View anchorView,String msg,String bgColor, String textColor) {
        Snackbar snackbar = Snackbar.make(anchorView, msg, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        view.setBackgroundColor(Color.parseColor(bgColor));
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor(textColor));
        snackbar.setActionTextColor(Color.WHITE);
        return snackbar;
    }


    public static void showSnackBar(View anchorView,String msg) {
        Snackbar snackbar = initSnackBar(anchorView,msg);
        snackbar.show();
    }

    public static void showSnackBar(View anchorView,String msg,String bgColor, String textColor) {
        Snackbar snackbar = initSnackBar(anchorView,msg,bgColor,textColor);
        snackbar.show();
    }

    /**
     * duration is either a Snackbar constant (LENGTH_SHORT, LENGTH_LONG, LENGTH_INDEFINITE) or a
     * positive time in milliseconds.
     */
    public static void showSnackBar(View anchorView,String msg,int duration) {
        Snackbar snackbar = initSnackBar(anchorView,msg);
        snackbar.setDuration(duration);
        snackbar.show();
    }


    public static void showSnackBar(View anchorView,String msg,int duration, String actionName,View.OnClickListener onClickListener) {
        Snackbar snackbar = initSnackBar(anchorView,msg).setDuration(duration).setAction(actionName,onClickListener);
        snackbar.show();
    }


    /**
     * When no duration is passed, the action overloads use LENGTH_LONG so that the action stays
     * visible longer.
     */
    public static void showSnackBar(View anchorView,String msg,String actionName,View.OnClickListener onClickListener) {
        Snackbar snackbar = initSnackBar(anchorView,msg).setDuration(Snackbar.LENGTH_LONG).setAction(actionName,onClickListener);
        snackbar.show();
    }



    /**
     * Snackbar shows no action button for a null listener, so this empty listener is what makes
     * the button appear at all.
     */
    public static void showSnackBar(View anchorView,String msg,int duration, String actionName) {
        Snackbar snackbar = initSnackBar(anchorView,msg).setDuration(duration).setAction(actionName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.show();
    }

    public static void showSnackBar(View anchorView,String msg,String actionName) {
        Snackbar snackbar = initSnackBar(anchorView,msg).setDuration(Snackbar.LENGTH_LONG).setAction(actionName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.show();
    }



    //navigationBar
    public static void showSnackBar(View anchorView,String msg,int duration, String actionName,View.OnClickListener onClickListener,int navigationBarHeight ) {
        // Passes navigationBarHeight to the padded builder, so the text sits above a navigation
        // bar that the bar would otherwise overlap.
        Snackbar snackbar = initSnackBar(anchorView,msg,navigationBarHeight).setDuration(duration).setAction(actionName, onClickListener);
        snackbar.show();
    }

    /**
     * Combines the LENGTH_LONG default, the empty action listener and the navigation-bar padding
     * in one call.
     */
    public static void showSnackBar(View anchorView,String msg,String actionName,int navigationBarHeight) {
        Snackbar snackbar = initSnackBar(anchorView,msg,navigationBarHeight).setDuration(Snackbar.LENGTH_LONG).setAction(actionName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        snackbar.show();
    }
}
