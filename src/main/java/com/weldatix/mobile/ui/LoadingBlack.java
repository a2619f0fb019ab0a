package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.weldatix.mobile.R;

/**
 * 加载中对话框: a spinner with a message, shown in the dark dialog theme the caller passes.
 */
public class LoadingBlack extends Dialog {

	private String message;

	public LoadingBlack(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		((TextView) findViewById(R.id.msg)).setText(message);
	}
}
