/*
 * Delegates to LoadAllRunnable's static load with GetFavProcessList and wraps the result as a
 * LOAD_USES message for the activity's handler.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.sdk.Method;

/**
 * 取用户的常用流程（GetFavProcessList），交给界面的Handler
 */
class LoadUsesRunnable implements Runnable {
	private final WorkFlowSelectUsesActivity activity;

	LoadUsesRunnable(WorkFlowSelectUsesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendMessage(LoadAllRunnable.message(LoadAllRunnable.load(Method.GetFavProcessList),
				SelectUsesHandler.LOAD_USES));
	}
}
