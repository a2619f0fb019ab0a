/*
 * One click handler serves every option row in the task filter panels. It maps the clicked view id
 * to a filter value and stores it; stage, sort and deadline values go to a field chosen by the
 * current tab. It then closes the panels, restyles the tabs, updates the labels, resets to page 1
 * and restarts the list refresh.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.R;

/**
 * 各筛选面板里的条目：记下所选的值(归当前选项卡)，收起面板，更新筛选按钮的文字，从第一页重新加载
 */
public class StageFilterClickListener implements View.OnClickListener {
	private final TaskActivity activity;

	public StageFilterClickListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		TaskActivity a = activity;
		if (id == R.id.rl_task_all_stage || id == R.id.rel_task_carray_out || id == R.id.rel_task_wait_review
				|| id == R.id.rel_task_closed) {
			// All stages maps to -1, and the other three ids map to 1, 2 and 3 in the order they
			// are tested.
			String stage = id == R.id.rl_task_all_stage ? "-1" : id == R.id.rel_task_carray_out ? "1"
					: id == R.id.rel_task_wait_review ? "2" : "3";
			// Tab 2 keeps its own stage filter, and every other tab shares currentStageFilter.
			if (a.currentTab == 2) {
				a.savedStageFilter = stage;
			} else {
				a.currentStageFilter = stage;
			}
		} else if (id == R.id.rel_task_ionly_join) {
			// Role, role mode and completion choices ignore the tab and go to single shared
			// fields.
			a.roleFilter = 1;
		} else if (id == R.id.rel_task_role_havesubtask) {
			a.roleFilter = 2;
		} else if (id == R.id.rel_task_role_allrole) {
			a.roleFilter = -1;
		} else if (id == R.id.rel_task_jiaose1) {
			a.roleFilterMode = 1;
		} else if (id == R.id.rel_task_jiaose2) {
			a.roleFilterMode = 2;
		} else if (id == R.id.rel_task_jiaose5) {
			a.roleFilterMode = 3;
		} else if (id == R.id.rel_task_jiaose6) {
			a.roleFilterMode = -1;
		} else if (id == R.id.rel_task_jieduan1) {
			a.completionState = 0;
		} else if (id == R.id.rel_task_jieduan2) {
			a.completionState = 1;
		} else if (id == R.id.rel_task_jieduan3) {
			a.completionState = 2;
		} else {
			// Sort and deadline ids are matched by position. Sort index i stores mode i+1, so
			// rel_paixu3 gives 3. Deadline index i stores deadlineValues[i], so rel_task_daoqi1
			// gives -1 and rel_task_daoqi5 gives 4. An id found in neither array changes no field,
			// but the panels still close and the list reloads.
			int[] sorts = { R.id.rel_paixu1, R.id.rel_paixu2, R.id.rel_paixu3, R.id.rel_paixu4, R.id.rel_paixu5, R.id.rel_paixu6 };
			int[] deadlines = { R.id.rel_task_daoqi1, R.id.rel_task_daoqi2, R.id.rel_task_daoqi3, R.id.rel_task_daoqi4,
					R.id.rel_task_daoqi5 };
			int[] deadlineValues = { -1, 1, 2, 3, 4 };
			for (int i = 0; i < sorts.length; i++) {
				if (id == sorts[i]) {
					// Tabs 1 and 2 each have their own sort field, and any other tab writes
					// currentSortMode; the deadline loop below splits the same way.
					if (a.currentTab == 1) {
						a.refreshSortMode = i + 1;
					} else if (a.currentTab == 2) {
						a.savedSortMode = i + 1;
					} else {
						a.currentSortMode = i + 1;
					}
				}
			}
			for (int i = 0; i < deadlines.length; i++) {
				if (id == deadlines[i]) {
					if (a.currentTab == 1) {
						a.deadlineFilterMode = deadlineValues[i];
					} else if (a.currentTab == 2) {
						a.savedDeadlineFilter = deadlineValues[i];
					} else {
						a.currentDeadlineFilter = deadlineValues[i];
					}
				}
			}
		}
		// The filter value is written before the labels are recomputed, and pageNumber is reset
		// before startRefresh so the reload starts from the first page.
		TypeTouchListener.setPanelOpen(a, false);
		a.resetTabStyles();
		updateLabels(a);
		a.pageNumber = 1;
		a.taskListView.startRefresh();
	}

	/** 按当前选项卡更新筛选按钮的文字和勾选 */
	static void updateLabels(TaskActivity a) {
		if (a.currentTab == 1) {
			a.updateAllFilterLabels();
		} else if (a.currentTab == 2) {
			a.updateSavedFilterLabels();
			// Copies stageText's current text onto stage2Text so both stage buttons show the same
			// choice.
			a.stage2Text.setText(a.stageText.getText());
		} else {
			a.updateCurrentFilterLabels();
		}
	}
}
