/*
 * Forwards every touch event the list receives to a per-row handler before normal list handling.
 * On each press the row under the finger is looked up, and its ListItem's touchHandler becomes the
 * target; later moves and releases go to that same handler. A press outside any row keeps the
 * previous target, and every event still reaches ListView.onTouchEvent.
 */
package com.weldatix.mobile.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

import com.weldatix.mobile.activity.ListItem;
import com.weldatix.mobile.view.TouchHandler;

public class ListViewCompat extends ListView {
	private final String tag = "ListViewCompat";
	private TouchHandler touchedItemView;
	
	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int postion = this.pointToPosition((int) event.getX(),
					(int) event.getY());// 得到主页面滑动过后的item在listview中的索引
			Log.e(tag, "postion=" + postion);
			// 判断索引合法性
			if (postion != ListView.INVALID_POSITION) {
				ListItem item = (ListItem) this.getItemAtPosition(postion);
				touchedItemView = item.touchHandler;
				Log.e(tag, "FocusedItemView=" + touchedItemView);
			}
			break;
		default:
			break;
		}

		if (touchedItemView != null) {
			touchedItemView.handleTouch(event);
		}

		return super.onTouchEvent(event);
	}
	
}
