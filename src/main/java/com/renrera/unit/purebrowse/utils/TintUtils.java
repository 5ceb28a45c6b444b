/*
 * Tints the image of an ImageView or ImageButton without changing other places that share the same
 * drawable. getCanTintDrawable makes a wrapped, mutated drawable, and each setter puts it in the
 * view and then tints it with one colour or a ColorStateList.
 */
package com.renrera.unit.purebrowse.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * 工具类，用于给图片染色
 */

public class TintUtils {
    public static void setImageButtonTintList(ImageButton imageButton,ColorStateList colorStateList){
     Drawable drawable=getCanTintDrawable(imageButton.getDrawable());
        // The new drawable must be set on the view, or the tint would apply to a drawable that is
        // not shown.
        imageButton.setImageDrawable(drawable);
        DrawableCompat.setTintList(drawable,colorStateList);
    }
    public static void setImageViewTint(ImageView imageView,int color){
        Drawable drawable=getCanTintDrawable(imageView.getDrawable());
        imageView.setImageDrawable(drawable);
        DrawableCompat.setTint(drawable,color);
    }
    public static void setImageButtonTint(ImageButton imageButton,int color){
        Drawable drawable=getCanTintDrawable(imageButton.getDrawable());
        imageButton.setImageDrawable(drawable);
        DrawableCompat.setTint(drawable,color);
    }
    /**
     * When a constant state exists, a fresh copy is built from it so mutate affects only that
     * copy. Otherwise the given drawable itself is wrapped and mutated. A null drawable is not
     * accepted.
     */
    public static Drawable getCanTintDrawable(@NonNull Drawable drawable){
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState != null) {
            drawable = DrawableCompat.wrap(constantState.newDrawable()).mutate();
        } else {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        return drawable;
    }
}
