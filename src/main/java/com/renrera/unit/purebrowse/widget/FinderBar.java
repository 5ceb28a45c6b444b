/*
 * A horizontal find-in-page bar that inflates its own layout into itself and passes user actions
 * to one FinderListener: every edit of the key words, the previous and next buttons, and closing.
 * The owner sets the listener, searches as the key changes, and writes back the current match and
 * the total through setMatchesNumber. Closing hides the bar and clears both fields. With no
 * listener set, events are dropped, though closing still hides and clears.
 */
package com.renrera.unit.purebrowse.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrera.unit.purebrowse.R;

/**
 * 页内查找栏: the key words, the match count and the previous, next and close buttons.
 */
public class FinderBar extends LinearLayout {

    private EditText etKeyWords;
    private TextView tvMatches;
    /**
     * The one receiver of bar events; it may be null, so every call site checks it first.
     */
    private FinderListener mFinderListener;

    public interface FinderListener {
        void onNextClick();

        void onPreClick();

        void onFindKeyChanged(CharSequence key);

        void onClosed();
    }

    public FinderBar(Context context) {
        // Bars built in code go through the two-argument constructor, so both paths inflate the
        // same layout.
        this(context, null);
    }

    public FinderBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this layout adds the inflated views as its children, which the findViewById
        // calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.browse_widget_finder_bar, this, true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        etKeyWords = findViewById(R.id.et_keywords_finder);
        tvMatches = findViewById(R.id.tv_matches_finder);
        etKeyWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mFinderListener != null) {
                    // Fires on every edit, including the clear made by closeFinderBar, so the
                    // listener sees an empty key just before onClosed.
                    mFinderListener.onFindKeyChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.btn_pre_finder).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFinderListener != null) {
                    mFinderListener.onPreClick();
                }
            }
        });
        findViewById(R.id.btn_next_finder).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFinderListener != null) {
                    mFinderListener.onNextClick();
                }
            }
        });
        findViewById(R.id.btn_close_finder).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFinderBar();
            }
        });
    }

    public EditText getEtKeyWords() {
        return etKeyWords;
    }

    public void setFinderListener(FinderListener finderListener) {
        mFinderListener = finderListener;
    }

    public void setMatchesNumber(int current, int total) {
        // Shows the count as current/total, for example 2/7; the caller decides whether current
        // counts from 0 or 1.
        tvMatches.setText(current + "/" + total);
    }

    /**
     * Hides the bar, clears the key words and the count, then tells the listener.
     */
    public void closeFinderBar() {
        setVisibility(GONE);
        etKeyWords.setText("");
        tvMatches.setText("");
        if (mFinderListener != null) {
            mFinderListener.onClosed();
        }
    }
}
