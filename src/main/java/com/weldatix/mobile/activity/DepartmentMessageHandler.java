/*
 * Applies background results on the main looper. A loaded tree replaces allOrgs and shows the
 * level below the root organization. A finished list copies orgPartList into subPartList and
 * refreshes. A failure shows a toast.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.OrgTreeListEntity;

/**
 * 部门树页的消息：树已加载（显示根组织的下一层）、列表已生成、加载失败
 */
class DepartmentMessageHandler extends Handler {
	static final int MSG_ORG_LOADED = 2, MSG_PERSON_LOADED = 3, MSG_DONE = 4;
	private final OrganizationSelectDepartmentActivity activity;

	DepartmentMessageHandler(OrganizationSelectDepartmentActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ORG_LOADED:
			// Replaces the contents rather than the list object, so anything holding allOrgs sees
			// the new tree.
			activity.allOrgs.clear();
			activity.allOrgs.addAll(((OrgTreeListEntity) msg.obj).getOrgTreeTimeLine());
			// The selected-department views are rebuilt before selectRootOrg draws the root's
			// children.
			activity.refreshSelectedOrgs();
			activity.selectRootOrg();
			break;
		case MSG_PERSON_LOADED:
			activity.subPartList.clear();
			activity.subPartList.addAll(activity.orgPartList);
			activity.refreshAdapter();
			break;
		case MSG_DONE:
			// orgResult is set by the load task before it posts this message.
			MyApplication.getInstance().showToast(activity.orgResult.getDescription());
			break;
		default:
			break;
		}
	}
}
