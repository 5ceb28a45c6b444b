/*
 * A search screen that opens with the current page address filled in and fully selected, and hands
 * the typed text back to BrowseActivity. The keyboard's Go or Search action and the search icon
 * both run goSearch, which hides the keyboard, sends the trimmed text through
 * BrowseActivity.sendSearchReceiver and closes with a fade. Tapping the backdrop view or pressing
 * back closes the screen the same way without sending anything.
 */
package com.renrera.unit.purebrowse.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.unit.purebrowse.R;
import com.cn.zenlenix.ui.BaseActivity;
import com.cn.zenlenix.utils.KeyboardUtils;

public class BrowseSearchActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SearchActivity";

    private ImageView imvClose; // 清除搜索框
    private ImageView imvSearch; // 搜索
    private EditText etSearch;
    private View mView;

    /**
     * The address travels under the "current_url" extra, and initViews reads it back by that same
     * key, so both places must change together.
     */
    public static void startActivity(Context context, String currentUrl) {
        Intent intent = new Intent(context, BrowseSearchActivity.class);
        intent.putExtra("current_url", currentUrl);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.browse_activity_search_browse;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // 初始化视图
        mView = findViewById(R.id.view_browse_search);
        mView.setOnClickListener(this);
        etSearch = $(R.id.et_search_browse);
        imvClose = $(R.id.imv_exit_browse);
        imvSearch = $(R.id.imv_refresh_browse);
        imvClose.setOnClickListener(this);
        imvSearch.setOnClickListener(this);

        // 获取当前url
        String currentUrl = getIntent().getStringExtra("current_url");
        etSearch.setText(currentUrl);
        // Selecting the whole text lets the first keystroke replace the old address instead of
        // adding to it.
        etSearch.setSelection(0, etSearch.getText().toString().length());
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only the Go and Search keyboard actions start a search; for any other action
                // false is returned, so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handled = true;
                }
                if (handled) {
                    // 搜索
                    goSearch();
                }


                return handled;
            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v == imvClose) {
            // 清空搜索框
            etSearch.setText("");
        } else if (v == imvSearch) {
            // 搜索
            goSearch();

        } else if (v == mView) {
            // The backdrop acts as a tap outside the box and closes through onBackPressed, so the
            // keyboard is hidden and the same fade runs.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInput(this);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void goSearch() {
        KeyboardUtils.hideSoftInput(this);
        // The text is trimmed before sending, so a box holding only spaces sends an empty string;
        // nothing here checks for empty input.
        BrowseActivity.sendSearchReceiver(this, etSearch.getText().toString().trim());
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
