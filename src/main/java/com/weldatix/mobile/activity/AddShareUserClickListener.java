/*
 * Opens the contact picker in multi-select mode with the current share user ids preselected, under
 * request code 2.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;
import java.util.ArrayList;

/**
 * 添加共享人：通讯录多选，已共享的人带入
 */
public class AddShareUserClickListener implements View.OnClickListener {
	private final ReportEditActivity activity;

	public AddShareUserClickListener(ReportEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent pick = new Intent(activity, ContactListCheckable.class);
		pick.putExtra(ContactListCheckable.PARAM_PICKTYPE, ContactListCheckable.PICKTYPE_WF);
		pick.putExtra(ContactListCheckable.PARAM_SINGLE, false);
		// The ids are copied into a fresh ArrayList because putStringArrayListExtra takes that
		// type.
		pick.putStringArrayListExtra(ContactListCheckable.PARAM_SELECTED, new ArrayList<String>(activity.shareUserIds));
		activity.startActivityForResult(pick, 2);
	}
}
