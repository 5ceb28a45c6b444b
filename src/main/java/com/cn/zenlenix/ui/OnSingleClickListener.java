/*
 * Forwards a click to onSingleClick only if 1000 ms have passed since the last accepted click; the
 * static lastClickTime makes every instance share that window.
 */
package com.cn.zenlenix.ui;

import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {
	private static final int MIN_CLICK_DELAY = 1_000;
	private static long lastClickTime;

	@Override
	public void onClick(View v) {
		long currentClickTime = System.currentTimeMillis();

		if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY) {
			lastClickTime = currentClickTime;
			onSingleClick(v);
		}
	}

	public abstract void onSingleClick(View view);
}
