/*
 * Screen that loads one task's detail from the task service, using the id in the "parentid" extra.
 * It fills the labels and shows the edit, finish and judge buttons according to the current user's
 * role and the task status. Each button or row opens a child screen for a result. When a child
 * returns RESULT_OK the detail is reloaded, except for the workflow screen, and an edit screen
 * reporting isDeleted closes this screen at once. Leaving by either return control or the back key
 * goes through finishWithResult, so the caller gets the latest loaded detail.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.TaskDetailEntity;
import com.weldatix.mobile.entity.TaskModelEntity;

import org.json.JSONObject;

/**
 * 任务详情：显示任务，打开编辑、完成、评审、子任务、附件和相关流程(各自读"taskDetail"，编辑读"mTaskDetail")；
 * 返回时交回"taskdetail"(最新的详情)和"isDeleted"
 */
public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener {
	/** 任务ID的键；子任务页把它和添加子任务页的"parentid"当作同一个键 */
	public static final String taskIdKey = "parentid";

	/**
	 * Distinct request codes let onActivityResult tell which child screen returned; only
	 * requestEdit and requestWorkflow get special handling there.
	 */
	private final int requestEdit = 1, requestFinish = 2, requestJudge = 3, requestSubtasks = 4, requestAttach = 5,
			requestWorkflow = 6;

	/**
	 * Read once in onCreate and reused by every reload.
	 */
	String taskId;
	/**
	 * Null until the first successful load. onClick and finishWithResult both check it, so actions
	 * do nothing and no result is set before then.
	 */
	TaskDetailEntity taskDetail;
	/**
	 * Set only when the edit screen reports a deletion, and sent back in the result.
	 */
	boolean isDeleted;
	private TextView nameText, descriptionText, statusText, beginText, endText, creatorText, ownerText, reviewerText,
			scoreText, subtasksText, attachText, workflowText;
	private Button editButton, finishButton, judgeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_details);
		taskId = getIntent().getStringExtra(taskIdKey);
		nameText = (TextView) findViewById(R.id.tv_task_detail_name);
		descriptionText = (TextView) findViewById(R.id.tv_task_detail_description);
		statusText = (TextView) findViewById(R.id.tv_task_detail_status);
		beginText = (TextView) findViewById(R.id.tv_task_detail_begin);
		endText = (TextView) findViewById(R.id.tv_task_detail_end);
		creatorText = (TextView) findViewById(R.id.tv_task_detail_creator);
		ownerText = (TextView) findViewById(R.id.tv_task_detail_owner);
		reviewerText = (TextView) findViewById(R.id.tv_task_detail_reviewer);
		scoreText = (TextView) findViewById(R.id.tv_task_detail_score);
		subtasksText = (TextView) findViewById(R.id.tv_task_detail_subtasks);
		attachText = (TextView) findViewById(R.id.tv_task_detail_attach);
		workflowText = (TextView) findViewById(R.id.tv_task_detail_workflow);
		editButton = (Button) findViewById(R.id.btn_task_edit);
		finishButton = (Button) findViewById(R.id.btn_task_finish);
		judgeButton = (Button) findViewById(R.id.btn_task_judge);
		// One listener serves all eight clickable views; onClick dispatches on the view id.
		for (int id : new int[] { R.id.rl_return, R.id.btn_return, R.id.btn_task_edit, R.id.btn_task_finish,
				R.id.btn_task_judge, R.id.rl_task_detail_subtasks, R.id.rl_task_detail_attach, R.id.rl_task_detail_workflow }) {
			findViewById(id).setOnClickListener(this);
		}
		// The load starts at once; the labels keep their layout text until it completes.
		loadDetail();
	}

	/** 从服务器取任务详情 */
	final void loadDetail() {
		// Progress shown here is hidden in showDetail on either outcome.
		showProgress(0, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult<TaskDetailEntity> result;
				try {
					JSONObject params = new JSONObject();
					params.put("taskId", taskId);
					// The request runs on this worker thread. The result is handed to the UI
					// thread because the views may only be touched there.
					result = ApiProcess.callCommon(Service.TaskServiceHttp, Method.GetTaskDetail, params, TaskDetailEntity.class);
				} catch (Exception e) {
					// Any exception becomes a new empty CommonResult, so showDetail still runs and
					// hides the progress.
					result = new CommonResult<TaskDetailEntity>();
				}
				// Copied into a final local so the inner Runnable can capture it.
				final CommonResult<TaskDetailEntity> loaded = result;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDetail(loaded);
					}
				});
			}
		}).start();
	}

	final void showDetail(CommonResult<TaskDetailEntity> result) {
		hideProgress();
		// A failed call, a missing entity and a missing task all end in the same load-failure
		// toast, and any detail loaded earlier stays in place.
		if (!result.isResult() || result.getEntity() == null || result.getEntity().getTask() == null) {
			MyApplication.getInstance().showToast(getString(R.string.task_loaddata_fail));
			return;
		}
		taskDetail = result.getEntity();
		TaskModelEntity task = taskDetail.getTask();
		// Current user id, compared below with the task's creator, owner and reviewer; equals is
		// called on it, so it must be non-null.
		String me = MyApplication.getInstance().getCurrentUserId();
		nameText.setText(task.getName());
		descriptionText.setText(task.getDescription());
		// Status 3 maps to task_jieduan3 and 2 to task_jieduan1. Any other value, including 1,
		// maps to task_jieduan2.
		statusText.setText(getString(task.getStatus() == 3 ? R.string.task_jieduan3
				: task.getStatus() == 2 ? R.string.task_jieduan1 : R.string.task_jieduan2));
		beginText.setText(task.getBeginTime());
		endText.setText(task.getEndTime());
		creatorText.setText(taskDetail.getCreatorName());
		ownerText.setText(taskDetail.getOwnerName());
		reviewerText.setText(taskDetail.getReviewerName());
		// The score is shown only for status 3; for any other status the label is cleared.
		scoreText.setText(task.getStatus() == 3 ? String.valueOf(task.getScore()) : "");
		// Shown as finished/total: 2 finished of 5 children gives "2/5".
		subtasksText.setText(task.getFinishNum() + "/" + task.getChildNum());
		// Attachment and result files are counted together, and a null list counts as 0. For
		// example, 3 attachments and a null result list give 3.
		int attachments = (taskDetail.getAttachment() == null ? 0 : taskDetail.getAttachment().size())
				+ (taskDetail.getResult() == null ? 0 : taskDetail.getResult().size());
		attachText.setText(String.valueOf(attachments));
		workflowText.setText(String.valueOf(taskDetail.getWorkFlow() == null ? 0 : taskDetail.getWorkFlow().size()));
		// 创建人和负责人可编辑；负责人完成执行中的任务，评审人评审待评审的任务
		editButton.setVisibility(canEdit(task, me) ? View.VISIBLE : View.GONE);
		// Finish is shown only to the owner while status is 1; judge only to the reviewer while
		// status is 2.
		finishButton.setVisibility(me.equals(task.getOwner()) && task.getStatus() == 1 ? View.VISIBLE : View.GONE);
		judgeButton.setVisibility(me.equals(task.getReviewer()) && task.getStatus() == 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * True when userId matches the task's creator or owner. It drives both the edit button and the
	 * permission extra passed to the subtasks screen.
	 */
	static boolean canEdit(TaskModelEntity task, String userId) {
		return userId.equals(task.getCreater()) || userId.equals(task.getOwner());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Return works even before the detail loads; finishWithResult then just finishes without
		// setting a result.
		if (id == R.id.rl_return || id == R.id.btn_return) {
			finishWithResult();
			return;
		}
		// Every other action needs the loaded detail, so these taps are ignored until the first
		// load succeeds.
		if (taskDetail == null) {
			return;
		}
		TaskModelEntity task = taskDetail.getTask();
		if (id == R.id.btn_task_edit) {
			startActivityForResult(new Intent(this, TaskEditActivity.class).putExtra("mTaskDetail", taskDetail), requestEdit);
		} else if (id == R.id.btn_task_finish) {
			startActivityForResult(new Intent(this, TaskFinishActivity.class).putExtra("taskDetail", taskDetail), requestFinish);
		} else if (id == R.id.btn_task_judge) {
			startActivityForResult(new Intent(this, TaskJudgeActivity.class).putExtra("taskDetail", taskDetail), requestJudge);
		} else if (id == R.id.rl_task_detail_subtasks) {
			Intent intent = new Intent(this, TaskSubtasksActivity.class);
			// The subtasks screen receives ids and counts rather than the detail object: the task
			// id under "TaskId", the owner, whether the current user may edit, and the child and
			// finished counts.
			intent.putExtra("TaskId", task.getID());
			intent.putExtra(TaskSubtasksActivity.ownerPasportKey, task.getOwner());
			intent.putExtra(TaskSubtasksActivity.permissionsKey, canEdit(task, MyApplication.getInstance().getCurrentUserId()));
			intent.putExtra(TaskSubtasksActivity.totalNumKey, task.getChildNum());
			intent.putExtra(TaskSubtasksActivity.doneNumKey, task.getFinishNum());
			intent.putExtra(TaskSubtasksActivity.subtaskJoinsKey, "");
			startActivityForResult(intent, requestSubtasks);
		} else if (id == R.id.rl_task_detail_attach) {
			startActivityForResult(new Intent(this, TaskAttachActivity.class).putExtra("taskDetail", taskDetail), requestAttach);
		} else if (id == R.id.rl_task_detail_workflow) {
			startActivityForResult(new Intent(this, TaskWorkflowActivity.class).putExtra("taskDetail", taskDetail), requestWorkflow);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled children change nothing and trigger no reload.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// data may be null even with RESULT_OK, hence the check before reading isDeleted.
		if (requestCode == requestEdit && data != null && data.getBooleanExtra("isDeleted", false)) {
			isDeleted = true;
			finishWithResult();
		} else if (requestCode != requestWorkflow) {
			loadDetail();
		}
	}

	/** 交回最新的详情(或已删除)给任务列表 */
	final void finishWithResult() {
		// Without a loaded detail no result is set, so the caller sees Android's default cancelled
		// result.
		if (taskDetail != null) {
			Intent intent = new Intent();
			intent.putExtra("isDeleted", isDeleted);
			intent.putExtra("taskdetail", taskDetail);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is taken over; repeats fall through to the base
		// class. Returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
