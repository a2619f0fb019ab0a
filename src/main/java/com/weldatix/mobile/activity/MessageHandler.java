/*
 * Main-thread handling of one loaded page of relatable processes. Page 1 replaces the list, later
 * pages append to it. Entries the caller had already chosen are marked as selected. Footer loading
 * is turned off once every item has arrived.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.WFProcNameListEntity;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;

/**
 * 关联流程选择界面的消息：一页取回后，第一页替换列表、其后各页接在后面；原来已选的实例显示为选中；取完后不再加载更多
 */
class MessageHandler extends Handler {
	static final int LOADED = 1;

	private final WorkflowSelectRelevanceActivity activity;

	MessageHandler(WorkflowSelectRelevanceActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// The progress indicator is hidden first, on both the success and the failure path.
		activity.hideProgress();
		activity.result = (CommonResult<WFProcNameListEntity>) msg.obj;
		if (!activity.result.isResult() || activity.result.getEntity() == null) {
			MyApplication.getInstance().showToast("加载流程失败:" + activity.result.getDescription());
			// A failed later page restores pageIndex to the previous page; for example, a failure
			// on page 3 sets it to 2.
			if (msg.arg1 > 1)
				activity.pageIndex = msg.arg1 - 1;
			return;
		}
		WFProcNameListEntity page = activity.result.getEntity();
		if (msg.arg1 == 1)
			activity.allItems.clear();
		if (page.getList() != null)
			for (WorkflowReleanceEntity entity : page.getList()) {
				activity.allItems.add(entity);
				// Instances whose id was passed in as already chosen are added to selectedItems as
				// they arrive.
				if (activity.procInstIds != null && activity.procInstIds.contains(entity.getProcInstId()))
					activity.selectedItems.add(entity);
			}
		// Footer loading stays on while fewer items are held than the total: 40 of 45 keeps it on,
		// 45 of 45 turns it off.
		activity.listView.setEnableFooterRefresh(activity.allItems.size() < page.getTotalCount());
		activity.refreshAdapter();
	}
}
