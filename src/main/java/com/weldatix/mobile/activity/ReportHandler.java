/*
 * Serves two screens with one handler type: each constructor sets only its own activity field, and
 * handleMessage dispatches on which field is set. For the report list it merges fetched pages,
 * rebuilds the rows with at most one trailing placeholder and fills the personnel filter. For the
 * new-report screen it loads the default share people and handles the submit result.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ReportListEntity;
import com.weldatix.mobile.entity.ReportShareEntity;
import com.weldatix.mobile.entity.ReportShareListEntity;
import com.weldatix.mobile.entity.ReportSharePeopleEntity;
import com.weldatix.mobile.entity.ReportsEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * 汇报列表：取回的一页汇报(what 0，arg1为1时接在已有的后面，跳过已列出的)、列表重画(what 1)、人员筛选的头像(what 2)；
 * 新建汇报：默认共享人(what 3)、提交结果(what 4，放入发送队列后关闭；队列发出后广播给列表)
 */
public class ReportHandler extends Handler {
	private ReportActivity listActivity;
	private ReportNewActivity newActivity;

	public ReportHandler(ReportActivity activity) {
		super(Looper.getMainLooper());
		this.listActivity = activity;
	}

	public ReportHandler(ReportNewActivity activity) {
		super(Looper.getMainLooper());
		this.newActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A handler built for the new-report screen leaves listActivity null, so its messages take
		// the second branch.
		if (listActivity != null) {
			handleList(listActivity, msg);
		} else {
			handleNew(newActivity, msg);
		}
	}

	private void handleList(ReportActivity activity, Message msg) {
		// Messages that arrive once the list view is gone are dropped.
		if (activity.listView == null) {
			return;
		}
		if (msg.what == 0) {
			activity.isLoading = false;
			CommonResult<ReportListEntity> result = (CommonResult<ReportListEntity>) msg.obj;
			activity.reportListResult = result;
			if (!result.isResult() || result.getEntity() == null) {
				activity.listView.onRefreshComplete();
				MyApplication.getInstance().showToast(activity.getString(R.string.report_load_fail));
				return;
			}
			activity.totalCount = result.getEntity().getTotalCount();
			// arg1 of 0 means a fresh load that replaces the list; any other value appends the
			// page.
			if (msg.arg1 == 0) {
				activity.reports.clear();
			}
			List<ReportsEntity> page = result.getEntity().getReports();
			for (int i = 0; page != null && i < page.size(); i++) {
				boolean listed = false;
				// Each incoming id is compared with every listed report, so overlapping pages add
				// no duplicates. For example, with a and b listed and a page of b and c, only c is
				// added.
				for (ReportsEntity r : activity.reports) {
					listed = listed || r.getID().equals(page.get(i).getID());
				}
				if (!listed) {
					activity.reports.add(page.get(i));
				}
			}
			// hasMore compares the merged count with the server total, so 20 listed out of 45
			// gives true.
			activity.hasMore = activity.reports.size() < activity.totalCount;
		} else if (msg.what == 2) {
			CommonResult<List<ReportShareEntity>> result = (CommonResult<List<ReportShareEntity>>) msg.obj;
			activity.shareUsers.clear();
			if (result.isResult() && result.getEntity() != null) {
				activity.shareUsers.addAll(result.getEntity());
			}
			activity.selectedUsers.clear();
			// The filter selection starts with the user's own entry, followed by all share users,
			// and everything is marked selected.
			activity.selectedUsers.add(activity.selfEntity);
			activity.selectedUsers.addAll(activity.shareUsers);
			activity.markAllSelected();
			activity.showPersonnel(activity.shareUsers);
			return;
		}
		// Messages other than 0 and 2 also reach this point and only redraw the rows from the
		// current list.
		List<ReportsEntity> rows = new ArrayList<ReportsEntity>(activity.reports);
		// At most one placeholder is added: the no-data tag when the list is empty, or the
		// next-page tag when fewer reports are listed than the total. For example, 0 reports give
		// one no-data row, and 20 of 45 give 21 rows ending in next-page.
		if (rows.isEmpty() || activity.reports.size() < activity.totalCount) {
			ReportsEntity placeholder = new ReportsEntity();
			placeholder.setID(rows.isEmpty() ? activity.notNextPageTag : activity.nextPageTag);
			rows.add(placeholder);
		}
		activity.adapter.setData(rows);
		activity.listView.onRefreshComplete();
	}

	private void handleNew(ReportNewActivity activity, Message msg) {
		if (msg.what == 3) {
			CommonResult<ReportShareListEntity> result = (CommonResult<ReportShareListEntity>) msg.obj;
			activity.shareResult = result;
			activity.isReady = true;
			activity.shareIcon.setVisibility(View.VISIBLE);
			activity.loadingText.setVisibility(View.GONE);
			activity.shareEntries.clear();
			activity.shareIds.clear();
			activity.shareUserNames.clear();
			if (result.isResult() && result.getEntity() != null && result.getEntity().getSharelist() != null) {
				for (ReportSharePeopleEntity p : result.getEntity().getSharelist()) {
					// Each entry holds the id twice, then the name.
					activity.shareEntries.add(new String[] { p.getID(), p.getID(), p.getName() });
					activity.shareIds.add(p.getID());
					activity.shareUserNames.add(p.getName());
				}
			}
			// A null entry is appended after the share people even when the fetch failed or
			// returned none.
			activity.shareEntries.add(null);
			activity.refreshShareViews();
		} else if (msg.what == 4) {
			CommonResult<String> result = (CommonResult<String>) msg.obj;
			// On failure the flag is cleared and the button re-enabled so the user can resubmit;
			// on success isFinished is set before the screen closes.
			activity.submitting = false;
			activity.hideProgress();
			if (!result.isResult()) {
				activity.confirmButton.setEnabled(true);
				MyApplication.getInstance().showToast(activity.getString(R.string.report_submit_fail) + result.getDescription());
				return;
			}
			activity.isFinished = true;
			MyApplication.getInstance().showToast(activity.getString(R.string.report_submit_success));
			activity.finish();
		}
	}
}
