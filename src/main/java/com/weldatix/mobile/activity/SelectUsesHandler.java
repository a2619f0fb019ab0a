/*
 * Coordinates the favourite-workflow screen. LOADED messages from the two parallel loads fill
 * allEntities or savedUses, chosen by KEY_WHICH, and the selection is synced only once both have
 * arrived. RESHOW redraws the list. LIST_BUILT replaces listData with the list in msg.obj, then
 * redraws.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.WFProcNameEntity;

import java.util.List;

/**
 * 常用流程界面的消息：两次加载（全部流程、常用流程）都回来后整理列表；列表重排后显示；编辑状态切换后重画各行
 */
class SelectUsesHandler extends Handler {
	static final int LOADED = 1, RESHOW = 2, LIST_BUILT = 3;
	static final String KEY_WHICH = "which", KEY_ERROR = "error";
	/**
	 * These values are put under KEY_WHICH by the loaders, so LOADED can tell the two results
	 * apart.
	 */
	static final String LOAD_ALL = "loadall_one", LOAD_USES = "loaduses_two";

	private final WorkFlowSelectUsesActivity activity;
	/**
	 * Each flag is set when its load succeeds. Neither is cleared anywhere in this handler.
	 */
	private boolean allLoaded, usesLoaded;

	SelectUsesHandler(WorkFlowSelectUsesActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LOADED:
			String error = msg.getData().getString(KEY_ERROR);
			if (error != null)
				MyApplication.getInstance().showToast(error);
			else if (LOAD_ALL.equals(msg.getData().getString(KEY_WHICH))) {
				activity.allEntities.addAll((List<WFProcNameEntity>) msg.obj);
				allLoaded = true;
			} else {
				activity.savedUses.addAll((List<WFProcNameEntity>) msg.obj);
				usesLoaded = true;
			}
			// The sync waits for both lists, because it needs all processes and the saved
			// favourites together.
			if (allLoaded && usesLoaded) {
				activity.loading = false;
				activity.hideProgress();
				activity.syncSelection();
			} else if (error != null)
				activity.hideProgress();
			break;
		case RESHOW:
			activity.showList();
			break;
		case LIST_BUILT:
			// The list is replaced in place, which keeps the same list object the adapter uses.
			activity.listData.clear();
			activity.listData.addAll((List<WFProcNameEntity>) msg.obj);
			activity.showList();
			break;
		}
	}
}
