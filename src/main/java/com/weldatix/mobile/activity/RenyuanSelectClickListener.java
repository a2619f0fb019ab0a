/*
 * Applies the personnel filter when its panel is closed. It collects the chosen users' GUIDs and
 * names, sets the filter id string and the label (the all-personnel text when every user is
 * chosen), clears lastDate, and reloads the reports.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.text.TextUtils;
import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.ReportShareEntity;

/**
 * 人员选择收起：按勾选的人筛选(全选即不限人员)，从第一页重新加载
 */
public class RenyuanSelectClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public RenyuanSelectClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scheduleRenyuanSelect.setVisibility(View.GONE);
		// Names are rebuilt from scratch on each apply, so earlier selections do not linger.
		activity.names.clear();
		StringBuilder ids = new StringBuilder();
		for (ReportShareEntity user : activity.selectedUsers) {
			// The separator is added only after the first id; two users with GUIDs g1 and g2 give
			// "g1,g2".
			ids.append(ids.length() > 0 ? "," : "").append(user.getGuid());
			activity.names.add(user.getName());
		}
		// When everyone is selected the id list is replaced by an empty string instead of listing
		// every GUID.
		activity.selectedUserIds = activity.allSelected ? "" : ids.toString();
		// Names are joined with the Chinese list comma; for example, two chosen names are shown as
		// "A、B".
		activity.reportPersonnel.setText(activity.allSelected ? activity.getString(R.string.report_all_personnel) : TextUtils.join("、", activity.names));
		// lastDate is cleared before loadReports, the same step RefreshRunnable uses to reload
		// from the start.
		activity.lastDate = "";
		activity.loadReports(false);
	}
}
