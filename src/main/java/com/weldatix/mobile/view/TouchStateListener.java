/*
 * The callback a swipe row uses to report opening or closing.
 */
package com.weldatix.mobile.view;

import android.view.View;

/**
 * 可滑动的行打开(2)或关闭(0)时的回调
 */
public interface TouchStateListener {
	void onStateChanged(View view, int position);
}
