/*
 * Only afterTextChanged acts. It sets searchActive from whether the box has text, filters the
 * processes by the text, then shows the results. The filter must run before showing, or the old
 * results would be displayed.
 */
package com.weldatix.mobile.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 常用流程界面的搜索框：按输入（流程名或其拼音）筛出流程显示在搜索框下
 */
class SearchTextWatcher implements TextWatcher {
	private final WorkFlowSelectUsesActivity activity;

	SearchTextWatcher(WorkFlowSelectUsesActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// An empty box turns search mode off, so the results view shows no search.
		activity.searchActive = s.length() > 0;
		activity.filterBySearch(s.toString());
		activity.showSearchResults();
	}
}
