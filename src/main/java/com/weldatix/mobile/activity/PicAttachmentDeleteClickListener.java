/*
 * Removes one attachment from the report being edited. A locally added image (its docID equals
 * nativeImageId) is only dropped from the pending upload list. Any other attachment is also
 * deleted on the server from a background thread, and the result is posted back to the activity's
 * handler as message 7.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ReportAttchEntity;
import org.json.JSONObject;

/**
 * 删除一个附件：本地新加的直接去掉，服务端的同时从汇报上删除
 */
public class PicAttachmentDeleteClickListener implements View.OnClickListener {
	private final ReportEditActivity activity;
	private final ReportAttchEntity item;

	public PicAttachmentDeleteClickListener(ReportEditActivity activity, ReportAttchEntity item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The displayed list loses the item in both branches.
		activity.attachments.remove(item);
		if (activity.nativeImageId.equals(item.getDocID())) {
			// The loop walks backwards so that removing index i never shifts an element that has
			// not been checked yet; with three entries, removing index 2 and then index 1 still
			// visits index 0.
			for (int i = activity.newAttachments.size() - 1; i >= 0; i--) {
				if (activity.newAttachments.get(i).getId().equals(item.getID())) {
					activity.newAttachments.remove(i);
				}
			}
		} else {
			// The request carries the report id plus the file id; if putting fileId fails, the
			// request is sent without it.
			final JSONObject params = ReportEditClickListener.params("id", activity.report.getId());
			try {
				params.put("fileId", item.getID());
			} catch (Exception e) {
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					CommonResult<Object> result = ApiProcess.callCommon(Service.ReportServiceHttp, Method.DeleteReportFile, params, null);
					// Message 7 carries the raw CommonResult, and the activity's handler reports
					// success or failure.
					activity.handler.obtainMessage(7, result).sendToTarget();
				}
			}).start();
		}
		// The view refreshes right away, without waiting for the server delete to finish.
		activity.refreshAttachments();
	}
}
