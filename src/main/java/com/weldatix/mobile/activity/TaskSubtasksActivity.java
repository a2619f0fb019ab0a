/*
 * Shows the subtasks of one task, fetched from the task service, in two sections, open and
 * completed. Each section is headed by a marker entry and lists the current user's own subtasks
 * first. onCreate reads the task id, counts, edit permission and participants from the intent;
 * initViews then sets up the lists and progress bar, and loadSubtasks starts the fetch. The worker
 * stores allSubtasks and messages the handler, which regroups on the UI thread, recounts totalNum
 * and doneNum, rebuilds entries and refreshes the adapter. Leaving returns the counts and
 * participants to the caller, and the add and edit screens trigger a reload through
 * onActivityResult.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.TaskModelEntity;
import com.weldatix.mobile.entity.TaskSubTaskEntity;
import com.weldatix.mobile.entity.TaskSubTaskList;
import com.weldatix.mobile.tool.ListViewCompat;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.LoadingBlack;
import com.weldatix.mobile.view.TouchHandler;
import com.weldatix.mobile.view.TouchStateListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Show subtask list */
public class TaskSubtasksActivity extends BaseActivity implements OnItemClickListener, TouchStateListener {
	
	/*
	 * Magic string constants
	 */
	public static String totalNumKey = "totalnum", permissionsKey = "permissions";
	
	/**
	 * Extra names used in intents to the add and edit subtask screens and in the result; both
	 * sides must use the same strings.
	 */
	public static String ownerPasportKey = "owner_pasport";
	
	public static String doneNumKey = "donenum",parentIdKey = "parentid", subtaskIdKey = "subtaskid";
				
	public static String subtaskNameKey = "subtaskname", ownerIdKey = "ownerid", ownerNameKey = "ownername";

	public static String subtaskCompleteKey = "subtaskcomplete", subtaskJoinsKey = "subtask_joins", isDeleteKey="is_delete",isEditKey="is_edit";
	
	// Subtask list view widget
	private ListViewCompat listView;
	RelativeLayout emptyLayout;
	private Button returnButton;
	Button addButton;
	private RelativeLayout returnLayout;
	
	/********************************
	 * Intent values
	 ********************************/
	// Passed in task id
	String taskId;
	
	// List of participants
	String joins;
	String ownerPasport;
	
	private final int statusFive = 5;
	
	// Task list
	List<TaskSubTaskEntity> allSubtasks, displayList;
	/** Display in ListView */
	List<TaskSubTaskEntity> openSubtasks,completedSubtasks;
	
	// Entries for the ListView
	List<SubtaskEntry> entries;

	// Adapter for the  subtask list view
	private SubtaskAdapter adapter;
	
	RelativeLayout ownerLayout, progressLayout;
	private RelativeLayout doneLayout;// A small layout on top of the finished part, as the extra indication
	private TextView progressText;		// Text that shows how many subtasks are done
	
	// Measured in the pre-draw listener
	int barHeight = 0;
	int barWidth = 0;
	
	// Further initialization of the layout
	public void setupProgressLayout() {
		// A one-shot pre-draw listener. Measured sizes are only known after layout, so the bar
		// size is read just before the first draw, and the bar is drawn with the counts from the
		// intent. The listener then removes itself so later draws do not reset the bar, and
		// returning true lets the draw proceed.
		ViewTreeObserver vto = progressLayout.getViewTreeObserver(); 
		vto.addOnPreDrawListener(new OnPreDrawListener() { 
			@Override
			public boolean onPreDraw() {
				barHeight = progressLayout.getMeasuredHeight();
				barWidth = progressLayout.getMeasuredWidth();
				
				// We are only invoke once at the very beginning 
				updateProgress(doneNum, totalNum);
				// Remove the listener at the very start
				ViewTreeObserver vto = progressLayout.getViewTreeObserver(); 
				vto.removeOnPreDrawListener(this); 
				
				return true; 
			}
		});
	}
	private final int dialogExecuting = 0;
	private final int dialogLoading = 6;
	private Dialog progressDialog;
	int totalNum, doneNum;
	int subtaskCount = 0;
	int pendingTotal = 0;
	/**
	 * Message codes for the handler. handleMessage does not look at msg.what, so any of them
	 * triggers the same regroup and refresh.
	 */
	private final int msgLoadSuccess = 1, msgLoadFailure = 2, maxNameLength = 50, maxNameWordCount = 30, msgFinishSuccess = 3, msgFinishFailure = 4, msgDeleteSuccess = 20, msgDeleteFailure = 21, msgRedoSuccess = 22;
	private final int joinsRequestCode=11;
	/**
	 * Owner names placed on the two header entries in displayList.
	 */
	private final String markerNotComplete = "check_subtask_nocomplete";
	private final String markerComplete = "check_subtask_complete";
	private final String actionFinish = "finish";
	private final String actionRedo = "redo";
	boolean canEdit = false;				// Is subtask editable
	private final int editRequestCode = 10;
	
	// Regroups the subtasks and refreshes the list on the UI thread
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// groupSubtasks must run first, since it recomputes doneNum and totalNum and fills
			// displayList, which entries mirror one to one, markers included.
			groupSubtasks();
			updateProgress(doneNum, totalNum);
			entries.clear();
			for (TaskSubTaskEntity item : displayList) {
				SubtaskEntry entry = new SubtaskEntry();
				entry.subtask = item;
				entries.add(entry);
			}
			refreshList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.subtasksdetail);
		
		Intent intent = this.getIntent();
		this.taskId = intent.getStringExtra("TaskId");
		this.ownerPasport = intent.getStringExtra(TaskSubtasksActivity.ownerPasportKey);
		// Counts default to 0 and the permission to false when the extras are absent; these values
		// show in the bar until the first load replaces them.
		this.totalNum = intent.getIntExtra(totalNumKey, 0);
		this.doneNum = intent.getIntExtra(doneNumKey, 0);
		this.canEdit = intent.getBooleanExtra(permissionsKey, false);
		this.joins = intent.getStringExtra(subtaskJoinsKey);
		this.initViews();
		this.loadSubtasks();
	}
	
	// Bundle the intent results and finish this activity
	public void finishWithResult() {
		// The counts are the ones recomputed by the last grouping, so the caller sees current
		// totals.
		Intent intent = new Intent();
		intent.putExtra(totalNumKey, totalNum);
		intent.putExtra(doneNumKey, doneNum);
		intent.putExtra(subtaskJoinsKey, joins);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	// Load the subtask list
	final void loadSubtasks() {
		// The worker fetches the list and posts a message. All regrouping runs on the UI thread in the handler.
		Thread fetchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject params = new JSONObject();
					params.put("taskId", taskId);
					CommonResult<TaskSubTaskList> result = ApiProcess.callCommon(Service.TaskServiceHttp, Method.GetSubTaskList,
							params, TaskSubTaskList.class);
					// On failure allSubtasks keeps its previous content (empty on the first load),
					// and the message below is still sent, so the list is redrawn from the old
					// data.
					if (result.isResult()) {
						allSubtasks = result.getEntity().getTaskList();
					} else {
						MyApplication.getInstance().showToast(result.getDescription());
					}
				} catch (JSONException e) {
					MyApplication.getInstance().showToast(e.getMessage());
				}
				// Sent after the catch block on both success and JSON failure.
				handler.sendEmptyMessage(msgLoadSuccess);
			}
		});
		fetchThread.start();
	}
	
	// Refresh the subtask list on a worker thread
	public void refreshInBackground() {
		// Fetches nothing: it only posts the message, so the current allSubtasks are regrouped and
		// redrawn.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(msgLoadSuccess);
			}
		}).start();
	}
	
	/**
	 * Split the subtasks into open and completed ones, each headed by a marker entry
	 */
	public void groupSubtasks() {
		// Reset the list
		displayList.clear();
		// Example: five subtasks, two of them with status 3, give totalNum 5 and doneNum 2, and a
		// final display of marker, three open, marker, two completed.
		totalNum = allSubtasks.size();
		doneNum = 0;
		
		// To store the subtask list temporarily
		List<TaskSubTaskEntity> openSubtasksTemp = new ArrayList<TaskSubTaskEntity>();
		List<TaskSubTaskEntity> completeSubtasksTemp = new ArrayList<TaskSubTaskEntity>();
		
		// Add the not completed Subtask title
		TaskSubTaskEntity SubTaskEntity2 = new TaskSubTaskEntity();
		SubTaskEntity2.setOwnerName(markerNotComplete);
		// This first fill of displayList is replaced at the end by the own-first order, which
		// reuses the same marker objects.
		displayList.add(SubTaskEntity2);
		
		// Store the not completed subtasks
		for (int i = 0; i <= allSubtasks.size()-1; i++) {
			// Status 3 is treated as completed here and in onItemClick; any other status counts as
			// open.
			if (allSubtasks.get(i).getTask().getStatus()!=3) {
				displayList.add(allSubtasks.get(i));
				openSubtasksTemp.add(allSubtasks.get(i));
			}
		}
		
		// Add the completed Subtask title
		TaskSubTaskEntity SubTaskEntity4 = new TaskSubTaskEntity();
		SubTaskEntity4.setOwnerName(markerComplete);
		displayList.add(SubTaskEntity4);
		for (int i = 0; i <= allSubtasks.size() - 1; i++) {
			if (allSubtasks.get(i).getTask().getStatus()==3) {
				displayList.add(allSubtasks.get(i));
				completeSubtasksTemp.add(allSubtasks.get(i));
				doneNum++;
			}
		}
		
		// Reset, own subtasks first
		completedSubtasks.clear();
		for (int i = 0; i <= completeSubtasksTemp.size() - 1; i++) {
			// Two passes keep the service order within each half: subtasks created by the current
			// user come first, then the rest.
			if (MyApplication.getInstance().getCurrentUserId().equals(completeSubtasksTemp.get(i).getTask().getCreater())) {
				completedSubtasks.add(completeSubtasksTemp.get(i));
			}
		}
		
		for (int i = 0; i <= completeSubtasksTemp.size() - 1; i++) {
			if (!MyApplication.getInstance().getCurrentUserId().equals(completeSubtasksTemp.get(i).getTask().getCreater())) {
				completedSubtasks.add(completeSubtasksTemp.get(i));
			}
		}
		
		// Reset, own subtasks first
		openSubtasks.clear();
		for (int i = 0; i <= openSubtasksTemp.size() - 1; i++) {
			if (MyApplication.getInstance().getCurrentUserId().equals(openSubtasksTemp.get(i).getTask().getCreater())) {
				openSubtasks.add(openSubtasksTemp.get(i));
			}
		}
		
		for (int i = 0; i <= openSubtasksTemp.size() - 1; i++) {
			if (!MyApplication.getInstance().getCurrentUserId().equals(openSubtasksTemp.get(i).getTask().getCreater())) {
				openSubtasks.add(openSubtasksTemp.get(i));
			}
		}
		
		// Show the own-first ordering, each group headed by its marker entry
		displayList.clear();
		displayList.add(SubTaskEntity2);
		displayList.addAll(openSubtasks);
		displayList.add(SubTaskEntity4);
		displayList.addAll(completedSubtasks);
	}
	
	/**
	 * Init UI stuff
	 */
	private void initViews() {
		emptyLayout = (RelativeLayout)this.findViewById(R.id.rl_nodata);
		returnLayout = (RelativeLayout)this.findViewById(R.id.rl_return);
		// The lists must exist before any handler message arrives, since grouping clears and fills
		// them rather than creating them.
		this.openSubtasks = new ArrayList<TaskSubTaskEntity>();
		this.completedSubtasks = new ArrayList<TaskSubTaskEntity>();
		this.allSubtasks = new ArrayList<TaskSubTaskEntity>();
		this.entries = new ArrayList<SubtaskEntry>();
		returnButton = (Button) findViewById(R.id.btn_return);
		
		addButton = (Button) findViewById(R.id.task_add);
		listView=(ListViewCompat)findViewById(R.id.subtasks_listview);
		listView.setOnItemClickListener(this);
		displayList = new ArrayList<TaskSubTaskEntity>();

		ownerLayout = (RelativeLayout) findViewById(R.id.subtask_detail_zirenwu);
		progressLayout = (RelativeLayout) findViewById(R.id.subtask_detail_jindutiao);
		progressLayout = (RelativeLayout) findViewById(R.id.subtask_detail_jindutiao);
		doneLayout = (RelativeLayout) findViewById(R.id.subtask_detail_done);
		doneLayout = (RelativeLayout) findViewById(R.id.subtask_detail_done);
		progressText = (TextView) findViewById(R.id.subtask_detail_zirenwu_name);
		progressText = (TextView) findViewById(R.id.subtask_detail_zirenwu_name);
		
		returnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		
		returnButton.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		
		addButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stays disabled until onActivityResult re-enables it, so a second tap cannot open
				// the add screen twice.
				addButton.setEnabled(false);
				Intent intent = new Intent(TaskSubtasksActivity.this,TaskAddSubtasksActivity.class);
				intent.putExtra(ownerPasportKey, ownerPasport);
				intent.putExtra(TaskDetailsActivity.taskIdKey, taskId);
				intent.putExtra(subtaskJoinsKey, joins);
				startActivityForResult(intent,joinsRequestCode);
			}
		});
		
		// Called last, after progressLayout, doneLayout and progressText are found, because the
		// listener uses them.
		this.setupProgressLayout();
	}
	
	/** Keep only one list item in the touched state: close the previous one and remember the new one. */
	@Override
	public void onStateChanged(View view, int position) {
		if (this.selectedItemView != null && this.selectedItemView != view) {
			this.selectedItemView.close();
		}
		
		// Only a report of 2 makes this view the remembered one; other values only close a
		// different, previously remembered view.
		if (position==2) {
			this.selectedItemView = (TouchHandler) view;
		}
	}
	
	public void refreshList() {
		// The empty layout shows when there are no entries. The adapter is created on the first
		// call and only notified afterwards.
		if (entries.size()==0) {
			emptyLayout.setVisibility(View.VISIBLE);
		}else {
			emptyLayout.setVisibility(View.GONE);
		}
		
		if (this.adapter == null) {
			adapter = new SubtaskAdapter(this);
			listView.setAdapter(adapter);
		} else {
			this.adapter.notifyDataSetChanged();
		}
	}
	
	// Update the progress bar
	private void updateProgress(int doneNum, int totalNum) {
		// Set the bar to done-status in size
		if ( doneNum==0 ) {
			// With nothing done, the bar gets a width of 1 rather than 0.
			doneLayout.setLayoutParams(new RelativeLayout.LayoutParams(1, barHeight));
		} else {
			// The width is the done share of the measured width, truncated: 2 of 5 done on a
			// 300-wide bar gives 0.4 * 300 = 120. Before the pre-draw measurement barWidth is 0,
			// so the width is 0.
			double percentage = (doneNum/(double)totalNum);
			int width = (int) (percentage*barWidth);
			
			doneLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, barHeight));
		}
		
		// Setup the text
		progressText.setText("("+doneNum+"/"+totalNum+")");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			// Both dialogs are cancelable and stored in progressDialog; unknown ids return null.
			case dialogExecuting: {
				progressDialog = new LoadingBlack(this, R.style.DialogBlack, "执行中...");
				progressDialog.setCancelable(true);
				dialog = progressDialog;
				break;
			}
			case dialogLoading: {
				progressDialog = new LoadingBlack(this, R.style.DialogBlack, "加载中");
				progressDialog.setCancelable(true);
				dialog = progressDialog;
				break;
			}
			default: {
				dialog = null;
				break;
			}
		}
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Re-enabled for every result, so the add button works again after the add screen closes,
		// even when it was cancelled.
		addButton.setEnabled(true);
		switch ( requestCode ) {
			case joinsRequestCode: {
				if ( resultCode == Activity.RESULT_OK ) {
					// The add screen returns the updated participants, which are kept for the next
					// launch and for the final result; the list is then reloaded.
					joins = data.getStringExtra(subtaskJoinsKey);
					loadSubtasks();
				}
				break;
			}
			case editRequestCode: {
				if ( resultCode == Activity.RESULT_OK ) {
					loadSubtasks();
				}
				
				break;
			}
			default:
				break;
		}
		
	}
	
	private TouchHandler selectedItemView;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map directly to entries, markers included; entries without a task model are
		// ignored.
		SubtaskEntry tasksEntity = entries.get(position);
		TaskModelEntity taskModelEntity = tasksEntity.subtask.getTask();
		if (taskModelEntity != null) {
			if ( canEdit ) {
				Intent intent = new Intent(TaskSubtasksActivity.this, TaskEditSubtasksActivity.class);
				intent.putExtra(parentIdKey, taskModelEntity.getParentID());
				intent.putExtra(subtaskIdKey, taskModelEntity.getID());
				intent.putExtra(subtaskNameKey, taskModelEntity.getName());
				intent.putExtra(ownerIdKey, taskModelEntity.getOwner());
				intent.putExtra(TaskSubtasksActivity.ownerNameKey, taskModelEntity.getOwnerName());
				// Completion is passed as the string true or false, derived from status 3.
				intent.putExtra(subtaskCompleteKey, String.valueOf(taskModelEntity.getStatus() == 3));
				startActivityForResult(intent, editRequestCode);
				
			} else {
				// Without the permission extra, only a toast is shown.
				MyApplication.getInstance().showToast(StringUtils.getString(context, R.string.task_no_potence));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back returns the counts through finishWithResult, and the event is still forwarded to
		// the superclass.
		if ( keyCode==KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount()==0 ) {
			this.finishWithResult();
			
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
	
}
