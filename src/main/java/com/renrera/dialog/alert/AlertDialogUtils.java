/*
 * Wraps an AlertDialog.Builder in a fluent helper. The private constructor presets cancelable, a
 * default title and a confirm button that dismisses. Each setter forwards to the builder and
 * returns this, and show() builds the dialog and then restyles it. The static helpers chain
 * builder() with a message and, for confirm dialogs, a cancel button that dismisses.
 * showProgressDialog skips the wrapper and builds its own dialog from a custom layout.
 */
package com.renrera.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renrera.dialog.R;

/**
 * Note：自定义的AlertDialog
 */

public class AlertDialogUtils {

    //默认使用的是AlertDialog的样式style，所以会有一定的限制
    private AlertDialog.Builder mBuilder;

    /**
     * Keeps the default title and the dismissing confirm button from the constructor and adds only
     * the message. The returned dialog is already on screen.
     */
    public static Dialog showMessageDialog(@NonNull Context context, @NonNull String message) {
        return AlertDialogUtils.builder(context)
                .setMessage(message)
                .show();
    }

    public static Dialog showMessageDialog(@NonNull Context context, @NonNull String title, @NonNull String message) {
        return AlertDialogUtils.builder(context)
                .setTitle(title)
                .setMessage(message)
                .show();
    }

    /**
     * Cancel only dismisses and confirm runs positiveListener. Nothing is returned, so the caller
     * has no handle to close the dialog from code.
     */
    public static void showConfirmDialog(@NonNull Context context, @NonNull String message,
                                         @NonNull DialogInterface.OnClickListener positiveListener) {
        AlertDialogUtils.builder(context)
                .setMessage(message)
                .setNegativeButton(R.string.dialoglib_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //关闭对话框
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialoglib_confirm, positiveListener)
                .show();
    }

    /**
     * Same as the form above, but the confirm button shows positiveText instead of the library's
     * confirm string.
     */
    public static void showConfirmDialog(@NonNull Context context, @NonNull String message,
                                         @NonNull String positiveText,
                                         @NonNull DialogInterface.OnClickListener positiveListener) {
        AlertDialogUtils.builder(context)
                .setMessage(message)
                .setNegativeButton(R.string.dialoglib_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(positiveText, positiveListener)
                .show();
    }

    /**
     * Built without the wrapper, so it gets no default title, no buttons and none of the restyling
     * from setDialogStyle.
     */
    public static AlertDialog showProgressDialog(Context context, String msg) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(R.layout.dialoglib_dialog_progress)
                .setCancelable(true)
                .show();

        // The text view belongs to the custom layout, so it can only be found after show() has
        // created the content. A null result leaves the layout's own text.
        TextView textView = dialog.findViewById(R.id.tv_progress);
        if (textView != null) {
            textView.setText(msg);
        }

        // 162dp goes through dp2px: at density 2.75 that is (int)(445.5 + 0.5) = 446px. The
        // attributes must be set back on the window for the new width to apply.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = dp2px(context, 162);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }


    /**
     * Each call makes a fresh builder, so settings never carry over between dialogs.
     */
    @NonNull
    public static AlertDialogUtils builder(@NonNull Context context) {
        return new AlertDialogUtils(context);
    }

    /**
     * Starts from builder() and adds a cancel button that only dismisses, so the chain already has
     * confirm and cancel before any further setters.
     */
    @NonNull
    public static AlertDialogUtils builder3Button(@NonNull Context context) {
        return new AlertDialogUtils(context)
                .setNegativeButton(R.string.dialoglib_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * These presets apply to every dialog from this class unless a setter replaces them.
     */
    private AlertDialogUtils(@NonNull Context context) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭对话框
                dialog.dismiss();
            }
        };

        mBuilder = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle(R.string.dialoglib_default_title)
                .setPositiveButton(R.string.dialoglib_confirm, positiveListener);
    }

    @NonNull
    public AlertDialogUtils setTitle(@NonNull String title) {
        mBuilder.setTitle(title);
        return this;
    }

    @NonNull
    public AlertDialogUtils setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    /**
     * 设置title
     *
     * @param title stringRes
     * @return 对话框
     */
    @NonNull
    public AlertDialogUtils setTitle(@StringRes int title) {
        mBuilder.setTitle(title);
        return this;
    }

    @NonNull
    public AlertDialogUtils setMessage(@NonNull String message) {
        mBuilder.setMessage(message);
        return this;
    }

    @NonNull
    public AlertDialogUtils setMessage(@StringRes int message) {
        mBuilder.setMessage(message);
        return this;
    }

    @NonNull
    public AlertDialogUtils setNegativeButton(@NonNull String text, @Nullable DialogInterface.OnClickListener negativeListener) {
        mBuilder.setNegativeButton(text, negativeListener);
        return this;
    }

    @NonNull
    public AlertDialogUtils setNegativeButton(@StringRes int text,
                                              @Nullable DialogInterface.OnClickListener negativeListener) {
        mBuilder.setNegativeButton(text, negativeListener);
        return this;
    }

    @NonNull
    public AlertDialogUtils setPositiveButton(@NonNull String text, DialogInterface.OnClickListener positiveListener) {
        mBuilder.setPositiveButton(text, positiveListener);
        return this;
    }

    @NonNull
    public AlertDialogUtils setPositiveButton(@StringRes int text,
                                              @NonNull DialogInterface.OnClickListener positiveListener) {
        mBuilder.setPositiveButton(text, positiveListener);
        return this;
    }

    @NonNull
    public AlertDialogUtils setNeutralButton(@StringRes int text, @NonNull DialogInterface.OnClickListener neutralListener) {
        mBuilder.setNeutralButton(text, neutralListener);
        return this;
    }

    @NonNull
    public AlertDialogUtils setNeutralButton(@NonNull String text, @NonNull DialogInterface.OnClickListener neutralListener) {
        mBuilder.setNeutralButton(text, neutralListener);
        return this;
    }

    /**
     * Also overwrites the positive slot with a button that only dismisses. This replaces any
     * positive button set earlier, and one set after this call replaces it in turn.
     */
    @NonNull
    public AlertDialogUtils setSingleChoiceItems(@NonNull String[] items, int checkedItem, @NonNull DialogInterface.OnClickListener itemClickListener) {
        mBuilder.setSingleChoiceItems(items, checkedItem, itemClickListener);

        mBuilder.setPositiveButton(R.string.dialoglib_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return this;
    }


    public AlertDialogUtils setView(View view) {
        mBuilder.setView(view);
        return this;
    }


    /**
     * Each call builds and shows a new dialog from the same builder and then restyles it, so
     * calling it twice gives two dialogs.
     */
    public AlertDialog show() {
        AlertDialog dialog = mBuilder.show();
        setDialogStyle(dialog);
        return dialog;
    }

    /**
     * Must run after show(), because the message view and buttons are null before the dialog is
     * created. Every change is skipped when there is no window.
     */
    private static void setDialogStyle(@NonNull AlertDialog dialog) {
        if (dialog.getWindow() != null) {
            // APP的显示比例
            float appScale = dialog.getContext().getResources().getDisplayMetrics().density;
            WindowManager wm = (WindowManager) dialog.getContext().getSystemService(Context.WINDOW_SERVICE);

            // Width comes from the whole display: on a 1080px-wide screen the dialog becomes
            // (int)(1080 * 0.8) = 864px wide.
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            // 设置对话框控件的宽高
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (dm.widthPixels * 0.8);  // 设置宽度
            dialog.getWindow().setAttributes(params);

            //Message部分
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                // At density 3 the extra line spacing is 4 * 3 + 0.5 = 12.5px, and the top padding
                // is (int)(30 + 0.5) = 30px. The other three paddings keep their theme values.
                message.setLineSpacing(4 * appScale + 0.5f, 1.0f);

                // 使用 setPadding() 沿左上右下的顺序设置控件内容与Dialog的距离
                message.setPadding(message.getPaddingLeft(), (int) (10 * appScale + 0.5f),
                        message.getPaddingRight(), message.getPaddingBottom());
            }

            // Only the negative button is recoloured. getButton gives null when none was set, as
            // with the message-only helpers.
            Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (btnNegative != null) {
                btnNegative.setTextColor(Color.parseColor("#808080"));
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 7dp at
     * density 1.5 gives (int)(10.5 + 0.5) = 11px.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
