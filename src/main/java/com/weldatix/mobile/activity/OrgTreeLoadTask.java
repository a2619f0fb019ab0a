/*
 * Calls LoadOrgTreeTask.load on the calling thread, repackages the tree result as a list result,
 * stores it in orgTree and then signals MSG_LOADED.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.OrgTreeEntity;
import com.weldatix.mobile.entity.OrgTreeListEntity;

import java.util.List;

/**
 * 完善组织页读取部门树（根组织在前，各部门按层级排在其上级之后）
 */
class OrgTreeLoadTask implements Runnable {
	private final ImproveOrganizationActivity activity;

	OrgTreeLoadTask(ImproveOrganizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CommonResult<OrgTreeListEntity> tree = LoadOrgTreeTask.load();
		CommonResult<List<OrgTreeEntity>> orgs = new CommonResult<List<OrgTreeEntity>>();
		orgs.setResult(tree.isResult());
		orgs.setDescription(tree.getDescription());
		if (tree.isResult()) {
			// The entity is set only on success; on failure orgTree carries the flag and
			// description but no list.
			orgs.setEntity(tree.getEntity().getOrgTreeTimeLine());
		}
		activity.orgTree = orgs;
		activity.handler.sendEmptyMessage(OrgTreeHandler.MSG_LOADED);
	}
}
