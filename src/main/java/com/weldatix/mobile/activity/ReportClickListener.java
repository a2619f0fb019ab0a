/*
 * Routes each click on the new-report screen by view id and works only through fields and methods
 * of the ReportNewActivity it was built with. The return views close the screen, and the title
 * views toggle the day/week chooser. The type rows switch the form between day and week, and the
 * date rows open pickers preset to the stored dates. Confirm submits under a guard, and the share
 * and attach views start pickers whose results come back to the activity.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.R;
import java.util.ArrayList;

/**
 * 新建汇报界面的点击：返回；类型选择(日报/周报)；日期；共享人(通讯录多选)；添加图片附件；提交
 */
public class ReportClickListener implements View.OnClickListener {
	private final ReportNewActivity activity;

	public ReportClickListener(ReportNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_text:
		case R.id.btn_return:
		case R.id.rl_return:
			activity.finish();
			break;
		case R.id.type_change_img:
		case R.id.report_page_title:
		case R.id.titlelinear:
			// A visible chooser is hidden; a hidden or invisible one is shown.
			activity.dialogCreateLayout.setVisibility(activity.dialogCreateLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.rl_dialog_create:
			activity.dialogCreateLayout.setVisibility(View.GONE);
			break;
		case R.id.ll_day:
		case R.id.ll_week:
			// The day row picks DAY_TYPE and the week row WEEK_TYPE. From that flag, day shows the
			// single date row and day layout and hides the week start/end rows and week layout,
			// and week does the reverse.
			activity.reportType = v.getId() == R.id.ll_day ? activity.DAY_TYPE : activity.WEEK_TYPE;
			boolean day = activity.reportType == activity.DAY_TYPE;
			activity.titleText.setText(activity.getString(day ? R.string.report_new_add_day : R.string.report_new_add_week));
			activity.timeLayout.setVisibility(day ? View.VISIBLE : View.GONE);
			activity.weekTimeLayout.setVisibility(day ? View.GONE : View.VISIBLE);
			activity.dayLayout.setVisibility(day ? View.VISIBLE : View.GONE);
			activity.weekLayout.setVisibility(day ? View.GONE : View.VISIBLE);
			activity.dialogCreateLayout.setVisibility(View.GONE);
			// Runs after the type and layouts are switched, so the date fields are updated for the
			// type just chosen.
			activity.updateDateFields();
			break;
		case R.id.report_time_liner:
			// Stored months are 1-based and the picker takes 0-based months, so reportMonth 3 is
			// passed as 2.
			activity.reportDatePicker.updateDate(activity.reportYear, activity.reportMonth - 1, activity.reportDay);
			activity.reportDatePicker.show();
			break;
		case R.id.report_week_starttime_liner:
			activity.startDatePicker.updateDate(activity.startYear, activity.startMonth - 1, activity.startDay);
			activity.startDatePicker.show();
			break;
		case R.id.report_week_endtime_liner:
			activity.endDatePicker.updateDate(activity.endYear, activity.endMonth - 1, activity.endDay);
			activity.endDatePicker.show();
			break;
		case R.id.btn_confirm:
			// The flag and the disabled button block a second submit while one runs. After
			// submitReport returns, submitting stays true only while the button is still disabled,
			// so a path that re-enables the button also clears the flag.
			if (!activity.submitting) {
				activity.submitting = true;
				activity.confirmButton.setEnabled(false);
				activity.submitReport();
				activity.submitting = !activity.confirmButton.isEnabled();
			}
			break;
		case R.id.defaulte_sharetopeople_linear:
		case R.id.sharetopeople_icon:
		case R.id.iv_touxiang:
			// Opens the contact list for multiple choice, seeded with a copy of the current share
			// ids; its result comes back under request code 2.
			Intent pick = new Intent(activity, ContactListCheckable.class);
			pick.putExtra(ContactListCheckable.PARAM_PICKTYPE, ContactListCheckable.PICKTYPE_WF);
			pick.putExtra(ContactListCheckable.PARAM_SINGLE, false);
			pick.putStringArrayListExtra(ContactListCheckable.PARAM_SELECTED, new ArrayList<String>(activity.shareIds));
			activity.startActivityForResult(pick, 2);
			break;
		case R.id.report_attch_add:
		case R.id.attach_icon1:
			Intent image = new Intent(activity, MainImageActivity.class);
			// The picked images come back under request code 20.
			activity.startActivityForResult(image, 20);
			break;
		default:
			break;
		}
	}
}
