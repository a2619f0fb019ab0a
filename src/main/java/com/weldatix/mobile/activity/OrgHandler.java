/*
 * Main-thread handler shared by two screens. Whichever constructor is used sets one activity
 * field, and that field chooses the branch. The edit branch installs the loaded tree adapter and
 * handles the submit outcome. The select branch fills the department list and, after group
 * creation, reports failures and moves on to the manager screen.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatix.mobile.adapters.OrgAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.OrgTreeListEntity;

import java.util.ArrayList;

/**
 * 部门树的消息：新建或编辑部门页（树加载完、提交完），选择全部部门页（树加载完、群组创建进度）
 */
class OrgHandler extends Handler {
	static final int MSG_ORGS_LOADED = 1, MSG_SUBMITTED = 2;
	/**
	 * MSG_ORG_LOADED has the same value as MSG_SUBMITTED; the two never meet, because each
	 * instance serves only one kind of activity.
	 */
	static final int MSG_ORG_LOADED = 2, MSG_GROUP_CREATED = 4, MSG_GROUP_FAILED = 5, MSG_GROUP_DONE = 6;
	private OrgAddOrEditActivity editActivity;
	private SelectAllDepartmentActivity selectActivity;

	OrgHandler(OrgAddOrEditActivity activity) {
		super(Looper.getMainLooper());
		editActivity = activity;
	}

	OrgHandler(SelectAllDepartmentActivity activity) {
		super(Looper.getMainLooper());
		selectActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The edit screen is checked first; if editActivity is null, the message goes to the
		// select branch.
		if (editActivity != null) {
			handleEdit(editActivity, msg);
		} else {
			handleSelect(selectActivity, msg);
		}
	}

	private void handleEdit(OrgAddOrEditActivity a, Message msg) {
		if (msg.what == MSG_ORGS_LOADED) {
			// A null or failed orgResult stops here with a toast, and the list is left unchanged.
			if (a.orgResult == null || !a.orgResult.isResult()) {
				MyApplication.getInstance().showToast(a.orgResult == null ? "加载部门失败" : a.orgResult.getDescription());
				return;
			}
			// The timeline is copied into a new list, which the adapter and the activity's orgs
			// field then share.
			a.orgs = new ArrayList<>(a.orgResult.getEntity().getOrgTreeTimeLine());
			a.orgAdapter = new OrgAdapter(a, a.orgs);
			a.orgList.setAdapter(a.orgAdapter);
			a.orgList.setOnItemClickListener(a.orgAdapter);
		} else if (msg.what == MSG_SUBMITTED) {
			// The button is re-enabled before the outcome is checked, so a failed submit can be
			// tried again.
			a.submitButton.setEnabled(true);
			CommonResult<?> result = (CommonResult<?>) msg.obj;
			if (result.isResult()) {
				Intent data = new Intent();
				// On success the trimmed name from titleEdit is returned to the caller as the name
				// extra.
				data.putExtra("name", a.titleEdit.getText().toString().trim());
				a.setResult(android.app.Activity.RESULT_OK, data);
				a.finish();
			} else {
				MyApplication.getInstance().showToast(result.getDescription());
			}
		}
	}

	private void handleSelect(SelectAllDepartmentActivity a, Message msg) {
		switch (msg.what) {
		case MSG_ORG_LOADED:
			OrgTreeListEntity tree = (OrgTreeListEntity) msg.obj;
			// A null tree in msg.obj means failure; the toast uses orgResult's description when
			// one exists.
			if (tree == null) {
				MyApplication.getInstance().showToast(a.orgResult == null ? "加载部门失败" : a.orgResult.getDescription());
				return;
			}
			a.orgList.clear();
			a.orgList.addAll(tree.getOrgTreeTimeLine());
			a.refreshOrgAdapter();
			break;
		case MSG_GROUP_CREATED:
		// Per-group progress messages are accepted but change nothing; only MSG_GROUP_DONE acts.
		case MSG_GROUP_FAILED:
			break;
		case MSG_GROUP_DONE:
			a.hideProgress();
			int failed = 0;
			// Counts the failed results, for example 2 of 5. Any count above zero gets a toast,
			// and the manager screen opens in every case.
			for (CommonResult<?> result : a.groupResults) {
				failed += result.isResult() ? 0 : 1;
			}
			if (failed > 0) {
				MyApplication.getInstance().showToast(failed + "个部门的群组创建失败");
			}
			a.openSetCenterManager();
			a.finish();
			break;
		default:
			break;
		}
	}
}
