/*
 * Handles clicks in the task list title area by view ID. The title and arrow toggle the three-tab
 * dropdown, tapping its backdrop closes it, each tab row switches the list mode, and two views
 * start task creation for a result. switchTab writes several activity fields directly and then
 * restarts the list from page 1.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.R;

/**
 * 标题处的点击：标题和箭头开关三个选项卡的下拉框，下拉框里选我的任务/我参与的/我的待办，右上角新建任务
 */
public class FilterClickListener implements View.OnClickListener {
	private final TaskActivity activity;

	public FilterClickListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.titlelinear || id == R.id.type_arrow) {
			// Any state other than VISIBLE, including INVISIBLE, counts as closed, so the click
			// opens the dropdown.
			boolean open = activity.threeSelectLayout.getVisibility() != View.VISIBLE;
			activity.threeSelectLayout.setVisibility(open ? View.VISIBLE : View.GONE);
		} else if (id == R.id.rl_three_select) {
			activity.threeSelectLayout.setVisibility(View.GONE);
		} else if (id == R.id.ll_mycreate) {
			switchTab(1, "我的任务");
		} else if (id == R.id.ll_myjoin) {
			switchTab(2, "我参与的");
		} else if (id == R.id.ll_mydaiban) {
			switchTab(3, "我的待办");
		} else if (id == R.id.ll_selectlinear || id == R.id.btn_confirm) {
			// The request code comes from the activity, so its result handling can recognise the
			// return from task creation.
			activity.startActivityForResult(new Intent(activity, TaskNewActivity.class), activity.requestCodeCreate);
		}
	}

	/** 换选项卡：换标题和筛选按钮行，显示该选项卡自己的筛选条件，从第一页重新加载 */
	private void switchTab(int mode, String title) {
		activity.threeSelectLayout.setVisibility(View.GONE);
		activity.currentTab = mode;
		activity.titleText.setText(title);
		// Exactly one filter row is shown per mode: 1 shows the status row, 2 the stage tab and 3
		// the role row.
		activity.statusLinear.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		activity.stage2Tab.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		activity.roleLinear.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
		activity.resetTabStyles();
		StageFilterClickListener.updateLabels(activity);
		// The page number is reset before refreshing, so the new tab loads from its first page
		// instead of continuing the old tab's paging.
		activity.pageNumber = 1;
		activity.taskListView.startRefresh();
	}
}
