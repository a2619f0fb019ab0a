/*
 * Fetches unread notice counts and clears notices of one kind, both through call, which signs and
 * posts to the notice service. Results go into MyApplication's shared notifyMap and notifyTotal,
 * changed under a lock on notifyMap, and ordered broadcasts tell listeners to refresh.
 */
package com.weldatix.mobile.datahandler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.CoderUtil;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.common.sdk.SdkConstant;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.common.sdk.ServicePrefix;
import com.weldatix.mobile.common.sdk.WrapRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 顶部通知：取未读通知计数，清除某类通知
 */
public class CommonMessage {

	/**
	 * Only receivers holding this permission get the broadcasts.
	 */
	private static final String PERMISSION = "com.weldatix.permission.RECEIVE_BROADCAST_PERMISSION";

	/**
	 * Adds the passport and account IDs to params, changing the caller's object; both the sent
	 * JSON and the MD5 ticket are taken from params only after that, so they cover the same text.
	 */
	private static IResult<String> call(Context context, Method method, JSONObject params) throws Exception {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String account = sp.getString("account", "");
		String session = sp.getString("session", "");
		params.put("PassportID", sp.getString("passport", ""));
		params.put("AccountID", account);
		WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
		request.setParamsJsonString(params.toString());
		request.setTicket(CoderUtil.encryptMd5(account + session + params.toString() + "YOUR_APP_KEY"));
		ApiProcess<String> p = new ApiProcess<String>() {
		};
		p.setRequest(request);
		p.setServicePrefix(ServicePrefix.HTTPAPI);
		p.setDataType(SdkConstant.DataType.JSON);
		p.setUrlType(SdkConstant.UrlType.POST);
		p.setService(Service.NoticeServiceHttp);
		p.setMethod(method);
		p.setVersion(SdkConstant.Version.V1);
		return p.call();
	}

	/**
	 * 取各类未读通知，只保留用户订阅的通知类型，更新MyApplication.notifyMap/notifyTotal并广播
	 */
	public static CommonResult<ArrayList<NotifyBean>> getNotify(Context context) {
		CommonResult<ArrayList<NotifyBean>> res = new CommonResult<ArrayList<NotifyBean>>();
		try {
			IResult<String> result = call(context, Method.GetNoticeList, new JSONObject());
			res.setResult(result.isResult());
			res.setCode(result.getCode());
			res.setDescription(result.getDescription());
			if (result.isResult()) {
				ArrayList<NotifyBean> beans = (ArrayList<NotifyBean>) JsonUtil.jsonToComplexJava(
						result.getReturnObjectJson(), new TypeToken<ArrayList<NotifyBean>>() {
						}.getType());
				// Gson returns null for a null ReturnObject, so an absent list becomes empty.
				if (beans == null)
					beans = new ArrayList<NotifyBean>();
				synchronized (MyApplication.notifyMap) {
					if (MyApplication.noticeTypes.isEmpty()) // 登录时clearTenantDatas清空了订阅类型，先从配置载入
						MyApplication.updateNoticeTypes(MyApplication.mContactId);
					// Rebuilt from scratch each time, counting only types with a positive count
					// that the user subscribes to: A with 3 and subscribed, B with 0, and C with 5
					// but not subscribed leave map {A} and total 3.
					MyApplication.notifyMap.clear();
					MyApplication.notifyTotal = 0;
					for (NotifyBean bean : beans) {
						if (bean.getCountInt() > 0 && MyApplication.noticeTypes.contains(bean.getNoticeID())) {
							MyApplication.notifyMap.put(bean.getNoticeID(), bean);
							MyApplication.notifyTotal += bean.getCountInt();
						}
					}
				}
				// The entity holds every bean returned, including ones left out of notifyMap.
				res.setEntity(beans);
				context.sendOrderedBroadcast(new Intent(MobileConstant.ACTION_NOTIFY), PERMISSION);
				context.sendOrderedBroadcast(new Intent(MobileConstant.ACTION_BAR_NOTIFICATION), PERMISSION);
			}
		} catch (Exception e) {
			// Any exception reports code 100 with the exception message.
			res.setResult(false);
			res.setCode(100);
			res.setDescription(e.getMessage());
		}
		return res;
	}

	/**
	 * 清除一类通知：本地计数立即清零，服务端在后台清除
	 */
	public static void clearNotify(final String noticeId) {
		// An unknown noticeId removes nothing and leaves the total as it is; otherwise a total of
		// 8 minus a count of 3 leaves 5.
		synchronized (MyApplication.notifyMap) {
			NotifyBean bean = MyApplication.notifyMap.remove(noticeId);
			if (bean != null)
				MyApplication.notifyTotal -= bean.getCountInt();
		}
		final Context context = MyApplication.nowApplication;
		context.sendOrderedBroadcast(new Intent(MobileConstant.ACTION_NOTIFY), PERMISSION);
		// The server call runs on its own thread and its failure is ignored, so the local count
		// stays cleared even if the server still holds the notice.
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject params = new JSONObject();
					params.put("NoticeID", noticeId);
					call(context, Method.ClearNotice, params);
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
