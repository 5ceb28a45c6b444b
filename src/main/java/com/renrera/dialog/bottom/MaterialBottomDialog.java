/*
 * A bottom dialog with a title, a message, and cancel and confirm buttons. It is created through
 * builder(fm) and configured with chained setters before show(). The setters only store strings
 * and listeners in fields. bindView later finds the layout's views, copies those fields into them,
 * and wires both buttons to dismiss and then call the matching listener. Height, dim amount and
 * the cancel-outside flag are written to the saved state and read back in onCreate.
 */
package com.renrera.dialog.bottom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrera.dialog.R;

public class MaterialBottomDialog extends BaseBottomDialog {
    /**
     * Bundle keys for the three values kept across recreation.
     */
    private static final String KEY_HEIGHT     = "bottom_height";
    private static final String KEY_DIM        = "bottom_dim";
    private static final String KEY_CANCEL_OUTSIDE = "bottom_cancel_outside";

    private TextView title;
    private TextView content;
    private Button   cancel;
    private Button   confirm;

    private FragmentManager mFragmentManager;

    /**
     * Defaults shown when the matching setter is not called before the view is bound.
     */
    private String   contentText         = "内容";
    private String   titleText           = "标题";
    private String   cancelText          = "取消";
    private String   confirmText         = "确认";
    private OnClickListener confirmListener;
    private OnClickListener cancelListener;
    /**
     * Field initialisers run after the base constructor, so these start from the base class's
     * values. mTag uses the base getFragmentTag explicitly because that method is overridden
     * below.
     */
    private boolean  mIsCancelOutside = super.getCancelOutside();

    private String  mTag     = super.getFragmentTag();
    private float   mDimAmount= super.getDimAmount();
    private int     mHeight  = super.getHeight();

    public void setFragmentManager(FragmentManager fm) {
        this.mFragmentManager = fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment receives a bundle. For a missing key, getInt, getFloat and
        // getBoolean return 0, 0f and false.
        if (savedInstanceState != null) {
            mHeight  = savedInstanceState.getInt(KEY_HEIGHT);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM);
            mIsCancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_HEIGHT, mHeight);
        outState.putFloat(KEY_DIM, mDimAmount);
        outState.putBoolean(KEY_CANCEL_OUTSIDE, mIsCancelOutside);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialoglib_bottom_dialog_material;
    }

    @Override
    public void bindView(View v) {

        cancel = v.findViewById(R.id.bottomDialog_cancel);
        confirm = v.findViewById(R.id.bottomDialog_confirm);
        content = v.findViewById(R.id.bottomDialog_content);
        title = v.findViewById(R.id.bottomDialog_title);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and the listener receives the
                // clicked button view.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        // Text is applied only here, so setter calls made after binding do not change what is
        // shown.
        title.setText(titleText);
        content.setText(contentText);
        cancel.setText(cancelText);
        confirm.setText(confirmText);
    }

    /**
     * The manager is kept for show(), which takes no argument.
     */
    public static MaterialBottomDialog builder(@NonNull FragmentManager fm) {
        MaterialBottomDialog dialog = new MaterialBottomDialog();
        dialog.setFragmentManager(fm);
        return dialog;
    }

    public MaterialBottomDialog setContent(@NonNull String content) {
        this.contentText = content;
        return this;
    }

    public MaterialBottomDialog setTitle(@NonNull String title) {
        this.titleText = title;
        return this;
    }

    public MaterialBottomDialog setCancelText(@NonNull String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public MaterialBottomDialog setConfirmText(@NonNull String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public MaterialBottomDialog setCancelListener(@NonNull OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public MaterialBottomDialog setConfirmListener(@NonNull OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public MaterialBottomDialog setTag(@NonNull String tag) {
        mTag = tag;
        return this;
    }

    /**
     * Passes the stored manager to the base show. builder() is the only place that sets it.
     */
    public BaseBottomDialog show() {
        super.show(mFragmentManager);
        return this;
    }

    /**
     * The tag given by setTag, else the base class's.
     */
    @Override
    public String getFragmentTag() {
        return mTag;
    }

    @Override
    public boolean getCancelOutside() {
        return false;
    }

    /**
     * A listener type of its own, so callers get the clicked View rather than a DialogInterface.
     */
    public interface OnClickListener{
        void onClick(View view);
    }


}
