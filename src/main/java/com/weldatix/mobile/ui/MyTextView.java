/*
 * A TextView that turns a string into one clickable span and highlights that span while it is
 * pressed. setHtmlText passes the text through buildLinkText and installs LinkMovementMethod when
 * a span was made. onTouchEvent runs the normal handling first, then finds the character under the
 * finger. selectionStart and selectionEnd remember the highlighted range between the press and the
 * release.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.R;

public class MyTextView extends TextView {
	final String tag = MyTextView.class.getSimpleName();

	/**
	 * -1 means no highlighted range; both are set on ACTION_DOWN over a span and reset to -1 when
	 * the highlight is cleared.
	 */
	private int selectionStart = -1;
	private int selectionEnd = -1;

	private Context context;

	public MyTextView(Context context) {
		super(context);
		this.context = context;
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	final void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

	}

	/**
	 * 把给的文字生成可点击的link
	 * 
	 * @param text 文字
	 * @return 可点击的文字，文字为空时返回null
	 */
	private Spannable buildLinkText(String text) {
		// Returns null for null or empty text. Otherwise one link covers characters 10 to 18,
		// clamped to the text length.
		Spannable spans = null;
		if (TextUtils.isEmpty(text)) {

		} else {
			spans = new SpannableString(text);
			spans.setSpan(new ClickSpan(this), Math.min(10, text.length()),
					Math.min(18, text.length()),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spans;
	}

	@Override
	public boolean hasFocusable() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);

		int action = event.getAction();
		int x1 = (int) event.getX();
		int y1 = (int) event.getY();
		// Converts view coordinates into layout coordinates by subtracting the padding and adding
		// the scroll offset, then maps them to a line and a character offset.
		x1 -= getTotalPaddingLeft();
		y1 -= getTotalPaddingTop();
		x1 += getScrollX();
		y1 += getScrollY();
		Layout layout = getLayout();

		int line = layout.getLineForVertical(y1);
		int offset = layout.getOffsetForHorizontal(line, x1);

		CharSequence text = getText();

		if (!TextUtils.isEmpty(text)) {
			if (text instanceof Spannable) {
				Spannable buffer = (Spannable) text;
				ClickableSpan[] links = buffer.getSpans(offset, offset,
						ClickableSpan.class);
				// A move over a span returns false; a press, release or cancel over it returns
				// true.
				if (links.length != 0) { // 有参加点击的内容
					if (action == MotionEvent.ACTION_MOVE) { // 移动
						ret = false;
					} else {
						// A press paints the first span's range gray. A release or cancel adds a
						// color-0 background over the range and forgets it.
						if (action == MotionEvent.ACTION_DOWN) {
							selectionStart = buffer.getSpanStart(links[0]);
							selectionEnd = buffer.getSpanEnd(links[0]);
							if (selectionStart >= 0
									&& selectionEnd >= selectionStart) {
								buffer.setSpan(
										new BackgroundColorSpan(
												getResources().getColor(
														R.color.gray)),
										selectionStart, selectionEnd,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						} else if (action == MotionEvent.ACTION_UP
								|| action == MotionEvent.ACTION_CANCEL) {
							if (selectionStart >= 0
									&& selectionEnd >= selectionStart) {
								buffer.setSpan(new BackgroundColorSpan(0),
										selectionStart, selectionEnd,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								selectionStart = -1;
								selectionEnd = -1;
							}
						}
						ret = true;
					}
				} else {
					// Touching outside any span clears a pending highlight, removes the text
					// selection and returns false.
					if (selectionStart >= 0 && selectionEnd >= selectionStart) {
						buffer.setSpan(new BackgroundColorSpan(0),
								selectionStart, selectionEnd,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						selectionStart = -1;
						selectionEnd = -1;
					}
					Selection.removeSelection(buffer);
					ret = false;
				}
			}
		}

		return ret;
	}

	/**
	 * No HTML is parsed: buildLinkText makes the single span, and null or empty input goes to
	 * setText unchanged.
	 */
	public void setHtmlText(String html) {
		Spannable sp;
		if ((sp = buildLinkText(html)) != null) {
			this.setMovementMethod(LinkMovementMethod.getInstance());
			this.setText(sp);
		} else {
			this.setText(html);
		}
	}

}
