/*
 * Opens the checkable contact picker with the current participants' ids preselected and waits for
 * the result under request code 4, which the new schedule screen handles when the picker returns.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 添加参与人：在通讯录中选人，已选的参与人预先选中；结果(id;头像;姓名)由请求码4交回
 */
public class AddParticipantClickListener implements View.OnClickListener {
	private final ScheduleNewActivity activity;

	public AddParticipantClickListener(ScheduleNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> selected = new ArrayList<String>();
		// Only slot 0 of each participant array is read as the id, and entries with a null id are
		// skipped; an empty list sends an empty selection.
		for (String[] participant : activity.participants) {
			if (participant[0] != null)
				selected.add(participant[0]);
		}
		Intent intent = new Intent(activity, ContactListCheckable.class);
		intent.putExtra(ContactListCheckable.PARAM_PICKTYPE, ContactListCheckable.PICKTYPE_WF);
		intent.putStringArrayListExtra(ContactListCheckable.PARAM_SELECTED, selected);
		activity.startActivityForResult(intent, 4);
	}
}
