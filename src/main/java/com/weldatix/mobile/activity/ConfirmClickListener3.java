/*
 * Returns the edited department names under the key names with RESULT_OK, then closes. A null
 * value is sent as an empty string, so the caller always gets a String.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.app.Activity;
import android.content.Intent;

/**
 * 编辑部门页的确定：带回以“;”分隔的部门名称
 */
class ConfirmClickListener3 implements View.OnClickListener {
	private final EditDepartmentActivity activity;

	ConfirmClickListener3(EditDepartmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("names", activity.names == null ? "" : activity.names);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
