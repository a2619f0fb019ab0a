/*
 * Takes the add-subtask result. MSG_ADDED appends the new id from msg.obj to subtaskIds and
 * returns the list to the caller. Any other code re-enables the save button and shows msg.obj as a
 * toast.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;

/**
 * 添加子任务的结果：成功时带着新的子任务ID串返回，失败时提示并可再次保存
 */
public class TaskHandler2 extends Handler {
	static final int MSG_ADDED = 1;
	static final int MSG_FAIL = 2;
	private final TaskAddSubtasksActivity activity;

	public TaskHandler2(TaskAddSubtasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Progress is hidden on both outcomes.
		activity.hideProgress();
		if (msg.what == MSG_ADDED) {
			activity.subtaskIds.add(String.valueOf(msg.obj));
			activity.returnSubtasks();
		} else {
			activity.saveButton.setEnabled(true);
			MyApplication.getInstance().showToast(String.valueOf(msg.obj));
		}
	}
}
