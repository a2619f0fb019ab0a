/*
 * Handles clicks on the edit-report screen by view id. Return closes it, and the three date rows
 * open pickers preset to the stored dates. The attach icon starts image picking under the screen's
 * request code, and confirm submits under a saving guard. Delete first asks for confirmation, then
 * calls the delete service on a new thread and posts the result to the screen's handler as message
 * 5.
 */
package com.weldatix.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import org.json.JSONObject;

/**
 * 编辑汇报界面的点击：返回；日期；添加图片附件；删除汇报(确认后)；提交
 */
public class ReportEditClickListener implements View.OnClickListener {
	private final ReportEditActivity activity;

	public ReportEditClickListener(ReportEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
		case R.id.btn_return:
			activity.finish();
			break;
		case R.id.report_time_liner:
			// Stored months are 1-based while pickers take 0-based ones, so dayMonth 12 is passed
			// as 11.
			activity.dayPicker.updateDate(activity.dayYear, activity.dayMonth - 1, activity.dayOfMonth);
			activity.dayPicker.show();
			break;
		case R.id.report_week_starttime_liner:
			activity.weekStartPicker.updateDate(activity.startYear, activity.startMonth - 1, activity.startDay);
			activity.weekStartPicker.show();
			break;
		case R.id.report_week_endtime_liner:
			activity.weekEndPicker.updateDate(activity.endYear, activity.endMonth - 1, activity.endDay);
			activity.weekEndPicker.show();
			break;
		case R.id.attach_icon1:
			Intent image = new Intent(activity, MainImageActivity.class);
			activity.startActivityForResult(image, activity.requestAttachImage);
			break;
		case R.id.btn_confirm:
			// saving blocks repeat submits; once submitReport returns, it stays true only while
			// the confirm button is disabled.
			if (!activity.saving) {
				activity.saving = true;
				activity.submitReport();
				activity.saving = !activity.confirmButton.isEnabled();
			}
			break;
		case R.id.report_delete:
			new AlertDialog.Builder(activity).setMessage(R.string.report_delete_confirm)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The service call runs off the main thread, and its result goes back
							// through the screen's handler as what 5.
							new Thread(new Runnable() {
								@Override
								public void run() {
									CommonResult<Object> result = ApiProcess.callCommon(Service.ReportServiceHttp, Method.DeleteReport,
											params("id", activity.report.getId()), null);
									activity.handler.obtainMessage(5, result).sendToTarget();
								}
							}).start();
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a one-key JSON object for service parameters and is also used by the report loader.
	 * If put throws, the exception is swallowed and the object comes back without that key.
	 */
	static JSONObject params(String key, Object value) {
		JSONObject params = new JSONObject();
		try {
			params.put(key, value);
		} catch (Exception e) {
		}
		return params;
	}
}
