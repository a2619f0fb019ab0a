package com.weldatix.mobile.ui;

import java.util.List;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.R;

/**
 * A-Z 索引条 (★ = starred contacts, # = others). Touching a letter shows it in the overlay TextView
 * and scrolls the list to the first row with that first letter (or the next letter that has rows).
 * Attributes: fontSize, itemHeight.
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float itemHeight;
	private ListView list;
	private List<String> firstLetters;
	private TextView textView;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SideBar);
		float fontSize = a.getDimension(R.styleable.SideBar_fontSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
		itemHeight = a.getDimension(R.styleable.SideBar_itemHeight,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
		a.recycle();
		paint.setTextSize(fontSize);
		paint.setColor(0xff666666);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param firstLetters the first letter of each adapter row, in list order
	 */
	public void setListView(ListView list, List<String> firstLetters) {
		this.list = list;
		this.firstLetters = firstLetters;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	private float rowHeight() {
		return Math.min(itemHeight, (float) getHeight() / LETTERS.length);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = rowHeight();
		float top = (getHeight() - h * LETTERS.length) / 2;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, top + h * i + (h + paint.getTextSize()) / 2 - paint.descent() / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		setBackgroundColor(0x33000000);
		float h = rowHeight();
		int idx = (int) ((event.getY() - (getHeight() - h * LETTERS.length) / 2) / h);
		idx = Math.max(0, Math.min(LETTERS.length - 1, idx));
		if (textView != null) {
			textView.setText(LETTERS[idx]);
			textView.setVisibility(View.VISIBLE);
		}
		int pos = positionOf(idx);
		if (list != null && pos >= 0) {
			list.setSelection(pos + list.getHeaderViewsCount());
		}
		return true;
	}

	/** First row whose letter is LETTERS[idx] or, failing that, a later letter of the bar; -1 if none. */
	private int positionOf(int idx) {
		if (firstLetters == null) {
			return -1;
		}
		for (int k = idx; k < LETTERS.length; k++) {
			for (int i = 0; i < firstLetters.size(); i++) {
				if (LETTERS[k].equalsIgnoreCase(firstLetters.get(i))) {
					return i;
				}
			}
		}
		return -1;
	}
}
