/*
 * Sends user-entered data to the server: feedback text with a phone number, or personal profile
 * fields. Each method builds a WrapRequest from account and session and serializes a JSON params
 * object. It signs that object with an MD5 ticket over account, session, the exact params string
 * and a fixed suffix, then posts it through ApiProcess. feedback and saveInfo read account,
 * session and passport from default shared preferences; saveInfo2 takes them as arguments instead.
 * Each returns true only when the call reports success; exceptions are logged and yield false.
 */
package com.weldatix.mobile.datahandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.CoderUtil;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.SdkConstant;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.common.sdk.ServicePrefix;
import com.weldatix.mobile.common.sdk.WrapRequest;
import com.weldatix.mobile.logutil.LogUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CommonSeting {

	// 意见反馈提交反馈内容
	public static boolean feedback(Context context, String content,
			String telephone) {
		boolean isSuccess = false;
		try {
			ApiProcess<String> apiProcess = new ApiProcess<String>() {
			};
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			String account = sp.getString("account", "");
			String session = sp.getString("session", "");
			String passport = sp.getString("passport", "");
			WrapRequest request = new WrapRequest("YOUR_APP_ID", account,
					session);
			JSONObject json = new JSONObject();
			// Each value is wrapped in literal double quotes before being put, so the serialized
			// JSON carries escaped quotes, e.g. account abc becomes "AccountID":"\"abc\"".
			json.put("AccountID", "\"" + account + "\"");
			json.put("PassportID", "\"" + passport + "\"");
			json.put("feedback", "\"" + content + "\"");
			json.put("telephoneNum", "\"" + telephone + "\"");
			request.setParamsJsonString(json.toString());
			// The ticket must be built from the same string given to setParamsJsonString; changing
			// json after this line would make the two disagree.
			String ticket = CoderUtil.encryptMd5(account + session
					+ json.toString() + "YOUR_TICKET_SECRET");
			request.setTicket(ticket);
			apiProcess.setRequest(request);
			// Unlike getWholeOrg in CommonOrgs, these calls set the HTTPAPI service prefix
			// explicitly.
			apiProcess.setServicePrefix(ServicePrefix.HTTPAPI);
			apiProcess.setDataType(SdkConstant.DataType.JSON);
			apiProcess.setUrlType(SdkConstant.UrlType.POST);
			apiProcess.setService(Service.FeedBackServiceHttp);
			apiProcess.setMethod(Method.AddFeedBack);
			apiProcess.setVersion(SdkConstant.Version.V1);
			IResult<String> result = apiProcess.call();

			// The response body is only logged; success depends solely on isResult.
			if (result.isResult()) // 获取返回成功
			{
				String s = result.getReturnObjectJson();
				LogUtil.w(s);
				isSuccess = true;
			}
		} catch (Exception e) {
			Log.w("CommonSeting", "feedback failed", e);
		}
		return isSuccess;
	}

	// 通讯录编辑，保存个人信息
	public static boolean saveInfo(Context context, String name,
			String department, String position, String tel, String myphone) {
		boolean isSuccess = false;
		try {
			ApiProcess<String> apiProcess = new ApiProcess<String>() {
			};

			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			String account = sp.getString("account", "");
			String session = sp.getString("session", "");
			String passport = sp.getString("passport", "");

			WrapRequest request = new WrapRequest("YOUR_APP_ID", account,
					session);
			JSONObject kvpJsonObject = new JSONObject();
			// Null arguments are left out of kvp, so only the supplied fields are sent. Name,
			// department and position are URL-encoded with the single-argument URLEncoder.encode,
			// which uses the platform default charset. Tel is sent unencoded, and myphone is sent
			// unencoded under the key mobile.
			if (name != null)
				kvpJsonObject.put("name", URLEncoder.encode(name));
			if (department != null)
				kvpJsonObject.put("department", URLEncoder.encode(department));

			if (position != null)
				kvpJsonObject.put("position", URLEncoder.encode(position));

			if (tel != null)
				kvpJsonObject.put("tel", tel);
			if (myphone != null)
				kvpJsonObject.put("mobile", myphone);

			JSONObject json = new JSONObject();

			json.put("accountID", "\"" + account + "\"");
			json.put("passportID", "\"" + passport + "\"");
			// kvp is nested as a JSON string rather than an object, so it appears as escaped JSON
			// text inside the params.
			json.put("kvp", kvpJsonObject.toString());
			String aa = json.toString();
			request.setParamsJsonString(aa);
			String ticket = CoderUtil.encryptMd5(account + session + aa
					+ "YOUR_TICKET_SECRET");
			request.setTicket(ticket);
			apiProcess.setRequest(request);
			apiProcess.setServicePrefix(ServicePrefix.HTTPAPI);
			apiProcess.setDataType(SdkConstant.DataType.JSON);
			apiProcess.setUrlType(SdkConstant.UrlType.POST);
			apiProcess.setService(Service.PBIHttpService);
			apiProcess.setMethod(Method.UpdatePersonInfo);
			apiProcess.setVersion(SdkConstant.Version.V1);
			IResult<String> result = apiProcess.call();
			if (result.isResult()) // 获取返回成功
			{
				isSuccess = true;
			}
		} catch (Exception e) {
			Log.w("CommonSeting", "saveInfo failed", e);
		}
		return isSuccess;
	}

	
	/**
	 * 通讯录编辑，保存个人信息(直接调用)
	 */
	public static boolean saveInfo2(Context context, String name,
			String department, String position, String tel, String myphone,String account,String session,String passport) {
		// Builds the same request as saveInfo, with the same field rules and signing, but account,
		// session and passport come from the caller rather than shared preferences.
		boolean isSuccess = false;
		try {
			ApiProcess<String> apiProcess = new ApiProcess<String>() {
			};

			WrapRequest request = new WrapRequest("YOUR_APP_ID", account,
					session);
			JSONObject kvpJsonObject = new JSONObject();
			if (name != null)
				kvpJsonObject.put("name", URLEncoder.encode(name));
			if (department != null)
				kvpJsonObject.put("department", URLEncoder.encode(department));

			if (position != null)
				kvpJsonObject.put("position", URLEncoder.encode(position));

			if (tel != null)
				kvpJsonObject.put("tel", tel);
			if (myphone != null)
				kvpJsonObject.put("mobile", myphone);

			JSONObject json = new JSONObject();

			json.put("accountID", "\"" + account + "\"");
			json.put("passportID", "\"" + passport + "\"");
			json.put("kvp", kvpJsonObject.toString());
			String aa = json.toString();
			request.setParamsJsonString(aa);
			String ticket = CoderUtil.encryptMd5(account + session + aa
					+ "YOUR_TICKET_SECRET");
			request.setTicket(ticket);
			apiProcess.setRequest(request);
			apiProcess.setServicePrefix(ServicePrefix.HTTPAPI);
			apiProcess.setDataType(SdkConstant.DataType.JSON);
			apiProcess.setUrlType(SdkConstant.UrlType.POST);
			apiProcess.setService(Service.PBIHttpService);
			apiProcess.setMethod(Method.UpdatePersonInfo);
			apiProcess.setVersion(SdkConstant.Version.V1);
			IResult<String> result = apiProcess.call();
			if (result.isResult()) // 获取返回成功
			{
				isSuccess = true;
			}
		} catch (Exception e) {
			Log.w("CommonSeting", "saveInfo2 failed", e);
		}
		return isSuccess;
	}
}
