/*
 * Click handler for the input-dialog test button. On each click it looks up the MyInputDialogView
 * by id in the given activity and shows that view's current text in a short toast.
 */
package com.weldatix.mobile.test;

import android.view.View;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.ui.MyInputDialogView;

/**
 * 输入框测试界面的测试按钮：提示输入框里现在的文字
 */
class ButtonClickListener implements View.OnClickListener {

	private final TestForChenInputDialog activity;

	ButtonClickListener(TestForChenInputDialog activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MyInputDialogView inputView = (MyInputDialogView) activity.findViewById(R.id.myview_input);
		Toast.makeText(activity, inputView.getEdStr(), Toast.LENGTH_SHORT).show();
	}
}
