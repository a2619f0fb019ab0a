/*
 * Handles the details screen's two fetch results on the main thread. What 1 stores the report and
 * fills the screen, or on failure toasts and closes. What 2 builds the footer type list from the
 * fetched comments and renders them.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.ReportEntity;
import java.util.ArrayList;

/**
 * 汇报详情取回(what 1)：显示，取不到时提示并关闭(改动后取不到的，即已删除，交回12和id)；评论取回(what 2)：列出评论，没有时显示“暂无评论”，取不到时显示重试
 */
public class ReportLoadHandler extends Handler {
	private final ReportDetailsActivity activity;

	public ReportLoadHandler(ReportDetailsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			CommonResult<ReportEntity> result = (CommonResult<ReportEntity>) msg.obj;
			activity.reportResult = result;
			activity.hideProgress();
			if (!result.isResult() || result.getEntity() == null) {
				MyApplication.getInstance().showToast(activity.getString(R.string.report_load_fail));
				// If the report changed during this visit, a failed reload is passed back as
				// result code 12 with the id, the code also used for deleted reports.
				if (activity.reportChanged) {
					activity.setResult(12, new Intent().putExtra("id", activity.reportId));
				}
				activity.finish();
				return;
			}
			activity.reportEntity = result.getEntity();
			activity.commentCount = activity.reportEntity.getCommentCount();
			activity.fillReportData();
		} else if (msg.what == 2) {
			CommonResult<KankanList> result = (CommonResult<KankanList>) msg.obj;
			activity.kankanResult = result;
			// footerTypes gets one entry per comment id, then a single marker: retry when the
			// fetch failed, nodata when no comments came back, and more otherwise. For example,
			// two comments give id1, id2, more.
			activity.footerTypes = new ArrayList<String>();
			if (!result.isResult() || result.getEntity() == null) {
				activity.footerTypes.add("retry");
			} else {
				activity.kankanList = result.getEntity();
				activity.kankanEntities = result.getEntity().getList();
				for (KankanEntity entity : activity.kankanEntities) {
					activity.footerTypes.add(entity.getID());
				}
				activity.footerTypes.add(activity.kankanEntities.isEmpty() ? "nodata" : "more");
			}
			activity.renderComments();
		}
	}
}
