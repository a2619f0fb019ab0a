/*
 * Handles the start-process screen's messages. A loaded detail fills the activity's form fields
 * and agent data. Failures show a toast with the reason. A successful submit shows a toast and
 * closes the screen.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;

/**
 * 发起流程界面的消息：表单取回后建表单和可选的提交人；提交成功后关闭界面，失败时提示原因
 */
class MessageHandler3 extends Handler {
	static final int DETAIL_LOADED = 1, DETAIL_FAILED = 2, SUBMITTED = 3, SUBMIT_FAILED = 4;

	private final WorkflowCustomSendActivity activity;

	MessageHandler3(WorkflowCustomSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DETAIL_LOADED:
			// The detail comes from the activity's detailResult, which must be set before
			// DETAIL_LOADED is sent; the progress indicator is not hidden in this branch.
			activity.procDetail = activity.detailResult.getEntity();
			activity.formFields = activity.procDetail.getFields();
			activity.procType = activity.procDetail.getProcType();
			activity.buildFormFields();
			activity.buildAgentData();
			break;
		case DETAIL_FAILED:
			activity.hideProgress();
			MyApplication.getInstance().showToast("加载流程表单失败:" + activity.detailResult.getDescription());
			break;
		case SUBMITTED:
			activity.hideProgress();
			MyApplication.getInstance().showToast("流程已提交");
			activity.closeActivity();
			break;
		case SUBMIT_FAILED:
			activity.hideProgress();
			// msg.obj carries the failure text, which is appended to the toast.
			MyApplication.getInstance().showToast("提交失败:" + msg.obj);
			break;
		}
	}
}
