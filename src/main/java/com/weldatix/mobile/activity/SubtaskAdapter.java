/*
 * List adapter over the subtasks activity's entries. An entry with no task is a group header, and
 * the rest are subtask rows. Each row is wrapped in a TouchHandler with an action strip, and that
 * handler is stored on the entry. Action buttons call the task service on a new thread, then
 * reload the list or show the error.
 */
package com.weldatix.mobile.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.TaskModelEntity;
import com.weldatix.mobile.view.TouchHandler;

import org.json.JSONObject;

/**
 * 子任务列表：分组标题(未完成/已完成)和子任务行；可编辑时子任务行向左滑出“完成”或“恢复”和“删除”
 */
public class SubtaskAdapter extends BaseAdapter {
	private final TaskSubtasksActivity activity;

	public SubtaskAdapter(TaskSubtasksActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.entries.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call, and the handler stored on the entry always belongs to
		// the latest view.
		SubtaskEntry entry = activity.entries.get(position);
		final TaskModelEntity task = entry.subtask.getTask();
		TextView text = new TextView(activity);
		text.setPadding(20, 20, 20, 20);
		if (task == null) {// 分组标题
			// Headers are labelled by owner name: check_subtask_complete gives the completed
			// label, and any other name gives the open label.
			text.setText("check_subtask_complete".equals(entry.subtask.getOwnerName()) ? "已完成" : "未完成");
			text.setBackgroundColor(Color.parseColor("#f2f2f2"));
			// Headers clear touchHandler so the entry keeps no handler from an earlier row.
			entry.touchHandler = null;
			return text;
		}
		text.setText(task.getName() + "  " + entry.subtask.getOwnerName());
		LinearLayout actions = new LinearLayout(activity);
		// Without edit rights the action strip stays empty.
		if (activity.canEdit) {
			// Status 3 counts as closed, so its first action is restore with RedoSubTask; any
			// other status gets finish with FinishSubTask.
			final boolean closed = task.getStatus() == 3;
			actions.addView(action(closed ? "恢复" : "完成", "#78b819", closed ? Method.RedoSubTask : Method.FinishSubTask, task));
			actions.addView(action("删除", "#e96840", Method.DeleteSubTask, task));
		}
		// The activity is registered as the row's state listener.
		TouchHandler row = new TouchHandler(activity, text, actions);
		row.setStateListener(activity);
		entry.touchHandler = row;
		return row;
	}

	/**
	 * Builds one coloured action button. The method and task are final so the click's worker
	 * thread can use them.
	 */
	private TextView action(String label, String color, final Method method, final TaskModelEntity task) {
		TextView button = new TextView(activity);
		button.setText(label);
		button.setGravity(Gravity.CENTER);
		button.setPadding(30, 0, 30, 0);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(Color.parseColor(color));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						CommonResult<Object> result;
						try {
							JSONObject params = new JSONObject();
							params.put("taskId", task.getID());
							result = ApiProcess.callCommon(Service.TaskServiceHttp, method, params, null);
						} catch (Exception e) {
							// On an exception a fresh CommonResult is used, and its isResult value
							// decides the branch below.
							result = new CommonResult<Object>();
						}
						if (result.isResult()) {
							// Both the reload and the toast are started from this worker thread.
							activity.loadSubtasks();
						} else {
							MyApplication.getInstance().showToast(result.getDescription());
						}
					}
				}).start();
			}
		});
		return button;
	}
}
