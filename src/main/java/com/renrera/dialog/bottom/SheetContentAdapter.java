/*
 * Binds a list of strings to rows that show a coloured circle with the first letter, the text cut
 * to fit the row width, and a radio button. The circle colour depends only on the position.
 * Ellipsizing waits for a layout pass, because the text view has no width yet while the row is
 * bound. A row is marked through setCheckedItem, since the radio buttons ignore clicks.
 */
package com.renrera.dialog.bottom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.renrera.dialog.R;

import java.util.List;

/**
 * 内容显示容器的adapter
 */

public class SheetContentAdapter extends MyBaseAdapter<SheetContentAdapter.ViewHolder, String> {
    public SheetContentAdapter(@NonNull Context context, @NonNull List<String> data) {
        super(context, data);
    }

    @Override
    public int getItemViewLayout() {
        return R.layout.dialoglib_item_sheet_dialog;
    }

    @Override
    public ViewHolder initHolder(View view, int position) {
        return new ViewHolder(view);
    }

    @Override
    public void setView(ViewHolder holder, int position, View view, ViewGroup parent, String itemData) {

        //设置circleText
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // Order matters because multiples of 5 are tested first: 0, 10 and 15 are yellow; 3, 6 and
        // 9 are purple; 2, 4 and 8 are green; 1, 7 and 11 are blue.
        if (position % 5 == 0) {
            drawable.setColor(mContext.getResources().getColor(R.color.dialoglib_circle_yellow));
        } else if (position % 3 == 0) {
            drawable.setColor(mContext.getResources().getColor(R.color.dialoglib_circle_purple));
        } else if (position % 2 == 0) {
            drawable.setColor(mContext.getResources().getColor(R.color.dialoglib_circle_green));
        } else {
            drawable.setColor(mContext.getResources().getColor(R.color.dialoglib_circle_blue));
        }
        //API 16
        holder.circle.setBackground(drawable);
        // Items must be non-empty, because substring(0, 1) throws on an empty string.
        holder.circle.setText(itemData.substring(0, 1).toUpperCase());

        holder.itemContent.requestFocus();
        ellipsizeText(holder.itemContent, itemData);
    }

    /**
     * Adds a layout listener on every bind. The listener removes itself only once it sees a width
     * above zero. One text size in pixels is kept free at the end: a 600px-wide view with 48px
     * text is ellipsized into 552px.
     */
    private static void ellipsizeText(@NonNull final TextView textView, @NonNull final CharSequence content) {
        ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
        //因为这个方法是在绘制之前就调用，那么有时候会出现宽度为0， 因此判断宽度有效后再设定
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before the first layout the width is 0, so the listener stays attached until a
                // real width arrives.
                if (textView.getWidth() > 0) {
                    TextPaint paint = textView.getPaint();

                    //一个中文字符的size，注意单位px，这样就确定了省略号的长度
                    int endWidth = (int) paint.getTextSize();
                    int contentWidth = textView.getWidth() - endWidth;

                    String ellipsizeStr = (String) TextUtils.ellipsize(content,
                            paint, contentWidth, TextUtils.TruncateAt.END);
                    textView.setText(ellipsizeStr);
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * 选中某个item,设置对应的RadioButton为true
     *
     * @param childView 子View
     */
    public void setCheckedItem(@NonNull View childView) {
        ((AppCompatRadioButton) (childView.findViewById(R.id.radioButton_sheet_dialog_item)))
                .setChecked(true);
    }

    /**
     * 缓存查找到的View
     */
    static class ViewHolder {
        private TextView circle;
        private TextView itemContent;
        private AppCompatRadioButton radioSelect;

        private ViewHolder(@NonNull View view) {
            circle = view.findViewById(R.id.tv_circle_sheet_dialog_item);
            itemContent = view.findViewById(R.id.tv_item_content_sheet_dialog_item);
            radioSelect = view.findViewById(R.id.radioButton_sheet_dialog_item);

            //RadioButton不可以点击，整体item点击后setChecked()
            radioSelect.setClickable(false);
        }
    }


}
