/*
 * Opens the contact picker in single-select mode so the subtask's owner can be replaced; the
 * result returns to the activity under its personPickRequest code.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

/**
 * 换子任务的负责人：单选同事，结果按请求码10回到添加子任务页
 */
public class PersonEditListener implements View.OnClickListener {
	private final TaskAddSubtasksActivity activity;

	public PersonEditListener(TaskAddSubtasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ContactListCheckable.class);
		intent.putExtra(ContactListCheckable.PARAM_SINGLE, true);
		// The request code comes from the activity, so its result handling must check that same
		// field.
		activity.startActivityForResult(intent, activity.personPickRequest);
	}
}
