/*
 * Submit handler for the department add or edit page. It trims and checks the name, and when
 * adding it waits until the parent list is loaded. It then disables the button and, on a
 * background thread, sends RenameOrg if orgId is set or AddOrg under the adapter's selected
 * parent. The result is posted as MSG_SUBMITTED.
 */
package com.weldatix.mobile.activity;

import android.view.View;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.tool.StringUtils;

import org.json.JSONObject;

/**
 * 新建或编辑部门页的提交：有orgId时改名，否则在选中的上级部门下新建
 */
class SubmitClickListener3 implements View.OnClickListener {
	private final OrgAddOrEditActivity activity;

	SubmitClickListener3(OrgAddOrEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String name = activity.titleEdit.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			MyApplication.getInstance().showToast("部门名称不能为空!");
			return;
		}
		// Only adding needs orgAdapter for the parent id, so this wait applies only while orgId is
		// empty.
		if (StringUtils.isEmpty(activity.orgId) && activity.orgAdapter == null) {
			MyApplication.getInstance().showToast("部门还未加载完成");
			return;
		}
		activity.submitButton.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject params = new JSONObject();
				CommonResult<Object> result;
				try {
					params.put("OrgName", name);
					if (!StringUtils.isEmpty(activity.orgId)) {
						params.put("OrgID", activity.orgId);
						result = ApiProcess.callCommon(Service.OrgServiceHttp, Method.RenameOrg, params, null);
					} else {
						params.put("ParentOrgID", activity.orgAdapter.getSelectedId());
						result = ApiProcess.callCommon(Service.OrgServiceHttp, Method.AddOrg, params, null);
					}
				} catch (Exception e) {
					result = new CommonResult<Object>();
					result.setDescription(e.getMessage());
				}
				activity.handler.obtainMessage(OrgHandler.MSG_SUBMITTED, result).sendToTarget();
			}
		}).start();
	}
}
