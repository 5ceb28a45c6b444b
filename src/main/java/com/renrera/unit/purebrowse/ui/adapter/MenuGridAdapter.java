/*
 * A grid of menu entries, each drawn as a single AppCompatTextView with its icon above the label.
 * Each entry is a SparseArray whose key 0 holds the label string and key 1 the drawable resource
 * id, and onBindViewHolder casts them to those types. setItemIconTint recolours the top icon of a
 * cell that has already been bound.
 */
package com.renrera.unit.purebrowse.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.renrera.unit.purebrowse.utils.TintUtils;
import com.cn.zenlenix.ui.BaseRecyclerAdapter;
import com.cn.zenlenix.utils.SizeUtils;

import java.util.List;

public class MenuGridAdapter extends BaseRecyclerAdapter<MenuGridAdapter.ViewHolder> {

    private List<SparseArray<Object>> mArrays;

    public MenuGridAdapter(Context context, List<SparseArray<Object>> arrays) {
        super(context);
        mArrays = arrays;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        String menuName = (String) mArrays.get(position).get(0);
        // Key 1 must hold an Integer; a missing key gives null, and unboxing it throws
        // NullPointerException.
        int iconId = (int) mArrays.get(position).get(1);

        holder.menuItem.setText(menuName);
        // position / 4 is below 1 only for positions 0 to 3, the first four cells, which get 30dp
        // above and 15dp below; later cells get 15dp above and 30dp below. For example, position 5
        // gives 1, so it takes the second set.
        if (position / 4 < 1) {
            holder.menuItem.setPadding(0, SizeUtils.dp2px(mContext, 30f), 0, SizeUtils.dp2px(mContext, 15f));
        } else {
            holder.menuItem.setPadding(0, SizeUtils.dp2px(mContext, 15f), 0, SizeUtils.dp2px(mContext, 30f));
        }
        // The icon goes in the top slot, which setItemIconTint later reads as index 1 of
        // getCompoundDrawables.
        holder.menuItem.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        AppCompatTextView textView = new AppCompatTextView(parent.getContext());
        textView.setTextSize(13f);
        TypedValue typedValue = new TypedValue();
        // The borderless ripple attribute exists from Lollipop on; older versions fall back to the
        // bounded selectable background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            parent.getContext().getTheme().resolveAttribute(
                    android.R.attr.selectableItemBackgroundBorderless,
                    typedValue, true);
        } else {
            parent.getContext().getTheme().resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    typedValue, true);
        }

        textView.setBackgroundResource(typedValue.resourceId);
        // The content is centred horizontally and held at the bottom, so the icon and label sit
        // just above the bottom padding.
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        textView.setCompoundDrawablePadding(SizeUtils.dp2px(parent.getContext(), 5f));
        return new ViewHolder(textView);
    }

    @Override
    public int getItemCount() {
        return mArrays.size();
    }

    public static void setItemIconTint(View childView, int colorInt) {
        // childView must be a cell made by onCreateViewHolder; any other view fails this cast.
        AppCompatTextView textView = (AppCompatTextView) childView;
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the icon set in
        // onBindViewHolder; the drawable from TintUtils is put back on the view before tinting, so
        // the tint lands on the drawable that is shown.
        Drawable drawable = TintUtils.getCanTintDrawable(textView.getCompoundDrawables()[1]);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        DrawableCompat.setTint(drawable, colorInt);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView menuItem;

        ViewHolder(View itemView) {
            super(itemView);
            menuItem = (AppCompatTextView) itemView;
        }
    }
}
