/*
 * Plain text view for form notes, with 10dp padding on every side and 15sp black text.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * 表单中的说明文字
 */
public class DescriptionView extends TextView {

	public DescriptionView(Context context) {
		super(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setTextSize(15);
		setTextColor(Color.BLACK);
	}

	public void setContent(String content) {
		setText(content);
	}

	/** 文字颜色，如"#ff0000" */
	public void setContentColor(String color) {
		// parseColor throws IllegalArgumentException for a string it cannot read, such as one
		// without the leading #.
		setTextColor(Color.parseColor(color));
	}
}
