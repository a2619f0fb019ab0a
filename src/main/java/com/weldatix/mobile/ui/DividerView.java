/*
 * Grey divider line for form rows, as wide as its parent.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 表单各项之间的分隔线：整行宽、1dp高
 */
public class DividerView extends View {

	public DividerView(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor("#dddddd"));
		// Density is truncated to an int with a minimum of 1: density 1.5 gives 1 px, and 3.0
		// gives 3 px.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Math.max(1, (int) context.getResources().getDisplayMetrics().density)));
	}
}
