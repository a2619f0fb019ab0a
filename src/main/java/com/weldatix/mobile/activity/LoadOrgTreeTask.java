/*
 * Fetches the organization tree off the UI thread for the department edit screen. doInBackground
 * calls the static load. onPostExecute then runs on the main thread: it stores the result in the
 * activity's orgResult and only afterwards posts MSG_ORGS_LOADED, so the handler always finds the
 * field set. OrgTreeLoadTask also calls the static load directly, without running this task.
 */
package com.weldatix.mobile.activity;

import android.os.AsyncTask;

import com.weldatix.mobile.codec.ConfigReader;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.OrgTreeListEntity;

import org.json.JSONObject;

/**
 * 读取部门树（各部门及人数），新建或编辑部门页加载上级部门时在后台执行
 */
class LoadOrgTreeTask extends AsyncTask<Void, Void, CommonResult<OrgTreeListEntity>> {
	private final OrgAddOrEditActivity activity;

	LoadOrgTreeTask(OrgAddOrEditActivity activity) {
		this.activity = activity;
	}

	/** 从服务器取部门树 */
	static CommonResult<OrgTreeListEntity> load() {
		return ApiProcess.callCommon(Service.OrgServiceHttp, Method.GetOrgTreeList, new JSONObject(), OrgTreeListEntity.class);
	}

	/** 把取到的部门树存为本地缓存：标记项和树的json */
	static void cache(String flagKey, String jsonKey, OrgTreeListEntity tree) {
		// The tree JSON is saved before the flag, so whenever the flag save has run the tree entry
		// was written first.
		ConfigReader.save(jsonKey, JsonUtil.javaToJson(tree), "");
		ConfigReader.save(flagKey, "1", "");
	}

	@Override
	protected CommonResult<OrgTreeListEntity> doInBackground(Void... params) {
		return load();
	}

	@Override
	protected void onPostExecute(CommonResult<OrgTreeListEntity> result) {
		activity.orgResult = result;
		activity.handler.sendEmptyMessage(OrgHandler.MSG_ORGS_LOADED);
	}
}
