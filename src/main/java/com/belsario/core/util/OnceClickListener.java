/*
 * Click listener that passes a click on to onOnceClick only when the gap check allows it; onClick
 * is final, so subclasses implement onOnceClick.
 */
package com.belsario.core.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：距上次点击不足 MIN_INTERVAL 毫秒的点击被忽略
 */
public abstract class OnceClickListener implements View.OnClickListener {
	private static final long MIN_INTERVAL = 800;
	/**
	 * Starting at -800 lets the first click through even at uptime 0, since 0 - (-800) = 800 is
	 * not below the interval.
	 */
	private long lastClickTime = -MIN_INTERVAL;

	@Override
	public final void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (now - lastClickTime >= MIN_INTERVAL) {
			lastClickTime = now;
			onOnceClick(v);
		}
	}

	public abstract void onOnceClick(View v);
}
