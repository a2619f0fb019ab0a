/*
 * Shows the workflow steps of one task passed in through the starting intent, as a vertical stack
 * of inflated rows. onCreate sets the layout and calls loadTaskDetail. loadTaskDetail binds the
 * views and listeners only when the "taskDetail" extra exists, then hands off to renderWorkflow;
 * without the extra it shows a failure toast and finishes. Each row gets its own click listener
 * bound to its workflow entry. Back returns RESULT_OK to the caller.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.TaskDetailEntity;
import com.weldatix.mobile.entity.TaskWorkflowEntity;
import com.weldatix.mobile.tool.StringUtils;
import com.umeng.analytics.MobclickAgent;

/***
 * 查看任务流程列表
 */
public class TaskWorkflowActivity extends BaseActivity {

	private Handler handler = new TaskWorkflowHandler(this);
	private final int requestCode = 1;
	private TaskDetailEntity taskDetail;
	private LinearLayout workflowContainer;
	private RelativeLayout noDataLayout;
	/** 返回 */
	private RelativeLayout returnLayout;
	/** 返回按钮 */
	private Button returnButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_workflow);
		loadTaskDetail();
		
	}

	/**
	 * 加载数据
	 */
	private void loadTaskDetail() {
		Intent intent = this.getIntent();
		if (intent.hasExtra("taskDetail")) {
			// Views are looked up only on this path, so renderWorkflow must not run before these
			// lookups or its view fields are still null.
			taskDetail = (TaskDetailEntity) intent.getSerializableExtra("taskDetail");
			noDataLayout=(RelativeLayout) findViewById(R.id.rl_nodata);
			returnLayout=(RelativeLayout) findViewById(R.id.rl_return);
			returnLayout.setOnClickListener(new ReturnLayoutClickListener(this));
			returnButton=(Button) findViewById(R.id.btn_return);
			returnButton.setOnClickListener(new ButtonClickListener(this));
			workflowContainer = (LinearLayout) findViewById(R.id.llyt_task_workflow);
			renderWorkflow();
		} else {
			MyApplication.getInstance().showToast(StringUtils.getString(context, R.string.task_loaddata_fail));
			this.finish();
		}
	}

	/**
	 * 渲染流程列表
	 */
	private void renderWorkflow() {
		// Clearing first means a repeated call rebuilds the rows instead of appending duplicates.
		workflowContainer.removeAllViews();
		// A null detail, a null workflow list and an empty one all fall to the no-data layout.
		if (taskDetail != null && taskDetail.getWorkFlow() != null && taskDetail.getWorkFlow().size() > 0) {
			noDataLayout.setVisibility(View.GONE);
			int count = 0;
			for (TaskWorkflowEntity workflowEntity : taskDetail.getWorkFlow()) {
				View view = layoutInflater.inflate(R.layout.workflow_list_item, null, false);
				WorkflowItemHolder holder = new WorkflowItemHolder(this);
				holder.titleView = (TextView) view.findViewById(R.id.tv_title);
				holder.fromView = (TextView) view.findViewById(R.id.tv_from);
				holder.procNameView = (TextView) view.findViewById(R.id.tv_procname);
				holder.timeView = (TextView) view.findViewById(R.id.tv_time);
				holder.splitBar = (LinearLayout) view.findViewById(R.id.llyt_split_bar);
				holder.statusLayout = (LinearLayout) view.findViewById(R.id.llyt_status);
				// INVISIBLE rather than GONE keeps the status area's space in each row, though it
				// is never shown here.
				holder.statusLayout.setVisibility(View.INVISIBLE);		
				// 第一项不显示分隔条
				if (count == 0) {
					holder.splitBar.setVisibility(View.GONE);
				} else {
					holder.splitBar.setVisibility(View.VISIBLE);
				}
				holder.titleView.setText(workflowEntity.getProcTitle());
				// Only the originator goes through NameFormatter, with false, before display; the
				// other fields are shown as they come.
				String originator = NameFormatter.format(workflowEntity.getOriginator(), false);
				holder.fromView.setText(originator);
				holder.procNameView.setText(workflowEntity.getProcName());
				holder.timeView.setText(workflowEntity.getCreateTime());
				view.setOnClickListener(new WorkflowItemClickListener(this, workflowEntity));
				workflowContainer.addView(view);
				count += 1;
			}
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches do nothing, so results from any started activity are ignored.
		switch (requestCode) {
		case 1:
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; held-key repeats fall through. The empty intent gives the
		// caller RESULT_OK with no extras.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Intent mIntent = new Intent();
			setResult(Activity.RESULT_OK, mIntent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// PageStart here pairs with PageEnd in onPause under the same page name, so both strings
		// must change together.
		MobclickAgent.onPageStart("任务-流程列表"); //统计页面
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("任务-流程列表"); //统计页面
		MobclickAgent.onPause(this);
	}

}
