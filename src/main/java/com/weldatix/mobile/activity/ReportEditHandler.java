/*
 * Carries out the edit-report screen's main-thread steps by message code. Code 1 starts the fetch,
 * and 2 binds either the fetched report or the one already held. Code 3 handles the save result, 5
 * the delete result, 6 queues one image upload and 7 reports an attachment result. Both a
 * successful save and a successful delete set a result for the caller and close the screen.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.entity.ReportEntity;
import org.json.JSONObject;

/**
 * 编辑汇报：1 取服务端的最新汇报；2 取回后显示(取不到时显示带来的汇报)；3 提交结果：成功后本地新加的图片交消息队列上传，
 * 把改后的汇报交回并关闭；5 删除结果：成功后交回12和id；6 一张本地图片放入消息队列(report_edit_attch)上传；7 附件挂上结果
 */
public class ReportEditHandler extends Handler {
	private final ReportEditActivity activity;

	public ReportEditHandler(ReportEditActivity activity) {
		// Bound to the main looper, so messages posted from worker threads are handled on the UI
		// thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.fetchReportAsync();
			break;
		case 2: {
			CommonResult<ReportEntity> result = (CommonResult<ReportEntity>) msg.obj;
			// A failed or empty fetch falls back to the report already on the screen; only when
			// that is also null does the screen toast and close.
			if (result.isResult() && result.getEntity() != null) {
				activity.report = result.getEntity();
			}
			if (activity.report == null) {
				MyApplication.getInstance().showToast(activity.getString(R.string.report_load_fail));
				activity.finish();
				return;
			}
			activity.bindReport();
			break;
		}
		case 3: {
			CommonResult<ReportEntity> result = (CommonResult<ReportEntity>) msg.obj;
			// Cleared first so that after a failure, with the button re-enabled, the user can
			// submit again.
			activity.saving = false;
			if (!result.isResult()) {
				activity.confirmButton.setEnabled(true);
				MyApplication.getInstance().showToast(activity.getString(R.string.report_submit_fail) + result.getDescription());
				return;
			}
			// Only attachments whose document id equals nativeImageId are handed to
			// uploadAttachment, and null entries are skipped.
			for (ReportAttchEntity item : activity.attachments) {
				if (item != null && activity.nativeImageId.equals(item.getDocID())) {
					activity.uploadAttachment(item);
				}
			}
			Intent data = new Intent();
			data.putExtra("reportEntity", result.getEntity());
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
			break;
		}
		case 5: {
			CommonResult<Object> result = (CommonResult<Object>) msg.obj;
			if (!result.isResult()) {
				MyApplication.getInstance().showToast(result.getDescription());
				return;
			}
			Intent data = new Intent();
			data.putExtra("id", activity.report.getId());
			// Result code 12 plus the report id tells the caller this report was deleted.
			activity.setResult(12, data);
			activity.finish();
			break;
		}
		case 6: {
			ReportAttchEntity item = (ReportAttchEntity) msg.obj;
			try {
				MessageEntity upload = new MessageEntity();
				upload.setType("report_edit_attch");
				// The queued message carries the local file path as uri and the report id as
				// taskId; a JSON error is shown as a toast and nothing is queued.
				upload.setMsg(new JSONObject().put("uri", item.getFilePath()));
				upload.setExtra(new JSONObject().put("taskId", activity.report.getId()));
				MyApplication.getInstance().addToMessageQueue(activity, upload);
			} catch (Exception e) {
				MyApplication.getInstance().showToast(e.getMessage());
			}
			break;
		}
		case 7: {
			CommonResult<Object> result = (CommonResult<Object>) msg.obj;
			if (!result.isResult()) {
				MyApplication.getInstance().showToast(result.getDescription());
			}
			break;
		}
		default:
			break;
		}
	}
}
