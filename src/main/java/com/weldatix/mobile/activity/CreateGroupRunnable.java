/*
 * For each selected organisation, creates a group named after it; if that works and the
 * organisation has direct members, adds them. Group results collect in groupResults and member
 * results in results. Each organisation posts a created or failed message, and MSG_GROUP_DONE
 * follows the last one.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;
import com.weldatix.mobile.entity.OrgTreeEntity;

/**
 * 注册时为每个选中的部门建一个同名群组，成员为该部门的人员；全部完成后接着设置管理员
 */
class CreateGroupRunnable implements Runnable {
	private final SelectAllDepartmentActivity activity;

	CreateGroupRunnable(SelectAllDepartmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.groupResults.clear();
		for (OrgTreeEntity org : activity.selectedOrgs) {
			CommonResult<GroupManageEntity> result = GroupCreateRunnable.create(org.getOrgName(), "", "0");
			if (result.isResult() && org.getDirectPersonsIDList() != null && org.getDirectPersonsIDList().size() > 0) {
				StringBuilder ids = new StringBuilder();
				for (String id : org.getDirectPersonsIDList()) {
					// The separator goes before every id but the first, so ids a, b and c give
					// a;b;c.
					ids.append(ids.length() == 0 ? "" : ";").append(id);
				}
				CommonResult<GroupManageEntity> added = GroupSubmitRunnable.addMembers(result.getEntity().getID(), ids.toString());
				activity.results.add(added);
			}
			activity.groupResults.add(result);
			activity.handler.sendEmptyMessage(result.isResult() ? OrgHandler.MSG_GROUP_CREATED : OrgHandler.MSG_GROUP_FAILED);
		}
		activity.handler.sendEmptyMessage(OrgHandler.MSG_GROUP_DONE);
	}
}
