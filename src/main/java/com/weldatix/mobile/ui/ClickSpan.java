/*
 * Clickable span for MyTextView. When tapped, it finds its own start and end in the view's current
 * text and shows that substring through showToast.
 */
package com.weldatix.mobile.ui;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * MyTextView里可点击的一段文字：点击时提示这段文字
 */
class ClickSpan extends ClickableSpan {

	private final MyTextView textView;

	ClickSpan(MyTextView textView) {
		this.textView = textView;
	}

	@Override
	public void onClick(View widget) {
		// The cast relies on the text carrying this span, which makes it a Spanned.
		Spanned text = (Spanned) textView.getText();
		textView.showToast(text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString());
	}
}
