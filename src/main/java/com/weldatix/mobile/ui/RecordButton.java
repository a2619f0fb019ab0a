/*
 * Button that logs press, release and cancel touches and consumes every touch event it receives.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.weldatix.mobile.logutil.LogUtil;

public class RecordButton extends Button{

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN :
			LogUtil.e("按下");
			break;
		case MotionEvent.ACTION_UP :
			LogUtil.e("放开");
			break;
		case MotionEvent.ACTION_MOVE :		
			break;	
		case MotionEvent.ACTION_CANCEL :
			LogUtil.e("移动到view外面");
			break;
		default:
			break;
		}
		// Returning true for every action keeps the whole gesture coming here, and because super
		// is never called the Button's own click and press handling does not run.
		return true;
	}

}
