/*
 * Runs the activity's collectMembers for one department on the calling thread, then posts
 * MSG_REFRESH so the UI thread redraws the member list.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.entity.OrgTreeEntity;

/**
 * 把一个部门及其下级部门的人员加入新群组的成员
 */
class OrgMembersRunnable implements Runnable {
	private final GroupNewActivity activity;
	private final OrgTreeEntity entity;

	OrgMembersRunnable(GroupNewActivity activity, OrgTreeEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void run() {
		activity.collectMembers(entity);
		activity.handler.sendEmptyMessage(GroupNewHandler.MSG_REFRESH);
	}
}
