/*
 * Applies the chosen date range to the report list. A date counts as chosen only while its clear
 * button is visible. An unchosen side becomes an empty string. The label shows "start - end", or
 * the all-dates text when neither is chosen. Paging restarts from the beginning.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import com.weldatix.mobile.R;

/**
 * 日期选择确定：按所选的开始、结束日期(各自可不选)筛选，从第一页重新加载
 */
public class ScheduleConfirmClickListener implements View.OnClickListener {
	private final ReportActivity activity;

	public ScheduleConfirmClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean hasStart = activity.scheduleStartClose.getVisibility() == View.VISIBLE;
		boolean hasEnd = activity.scheduleEndClose.getVisibility() == View.VISIBLE;
		activity.startDate = hasStart ? activity.scheduleStartText.getText().toString() : "";
		activity.endDate = hasEnd ? activity.scheduleEndText.getText().toString() : "";
		// With only a start date the label reads "start - " with an empty end.
		activity.scheduleDate.setText(hasStart || hasEnd ? activity.startDate + " - " + activity.endDate : activity.getString(R.string.report_all_date));
		activity.scheduleDateSelect.setVisibility(View.GONE);
		// Clearing lastDate makes loadReports start again from the first page instead of
		// continuing after the old last item.
		activity.lastDate = "";
		activity.loadReports(false);
	}
}
