/*
 * Wraps every call to the remote workflow service in a static method that returns app entities,
 * lists or a success flag. Each method reads the stored session from the default SharedPreferences
 * and builds a JSONObject of parameters. It signs the parameters with an MD5 ticket, sends them as
 * a JSON POST through an ApiProcess to WorkflowService V1 under a method-specific Method, and maps
 * the returned JSON through WFEntityUtil. The class holds no state of its own. The shared state is
 * the preference-stored session (and, for the process-name list, the account) plus the static
 * MyApplication.workFlowRemovedList, which the three approval actions append to after a successful
 * call.
 */
package com.weldatix.mobile.datahandler;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.CoderUtil;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.SdkConstant;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.common.sdk.WFParamEnums;
import com.weldatix.mobile.common.sdk.WrapRequest;
import com.weldatix.mobile.entity.WFAppliedList;
import com.weldatix.mobile.entity.WFApproveList;
import com.weldatix.mobile.entity.WFApprovedList;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.entity.WFProcessInfo;
import com.weldatix.mobile.entity.WFReceiveInfo;
import com.weldatix.mobile.entity.WFReceiveList;
import com.weldatix.mobile.entity.WFWorkItemInfo;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.WFEntityUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class WorkFlowDataHandler {
	/**
	 * Fetches the received-item list and always returns a CommonResult rather than throwing. A
	 * server-reported failure copies the server's code and description into it; any exception sets
	 * code 100 instead. Paging is rewritten before sending, so the server is always asked for
	 * everything from the first row to the end of the requested page; for example, pageIndex 3
	 * with pageSize 10 sends pageIndex "1" and pageSize 30.
	 */
	public static CommonResult<WFReceiveList> getWFReceiveList(String account,
			String passport, int pageIndex, int pageSize, String procFullName,
			WFParamEnums.WorkItemStatus status, WFParamEnums.SortField field,
			WFParamEnums.OrderBy sort) {
		CommonResult<WFReceiveList> res = new CommonResult<WFReceiveList>();
		try {
			WFReceiveList rl = new WFReceiveList();
			rl.setTotalNum(-1);

			// The empty braces make an anonymous subclass, so by Java's rules the String type
			// argument is kept in that subclass's generic superclass rather than being erased.
			ApiProcess<String> process = new ApiProcess<String>() {
			};
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(MyApplication.nowApplication);
			// With no stored session the empty string is used; the same value feeds both the
			// WrapRequest and the ticket below, so the two always agree.
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_KEY", account, session);
			JSONObject paramsJson = new JSONObject();
			// Text values are wrapped in literal quote characters before being stored, so
			// JSONObject escapes them on output; an account abc serializes as "account":"\"abc\"",
			// while numeric values put later serialize as bare numbers.
			paramsJson.put("account", "\"" + account + "\"");
			paramsJson.put("user", "\"" + passport + "\"");
			// The "1" here is a Java String, so it serializes quoted, unlike the int product put
			// as pageSize on the next line.
			paramsJson.put("pageIndex", "1");// 不采用APP传过来的pageIndex和pageSize，重新计算
			paramsJson.put("pageSize", pageSize * pageIndex);
			paramsJson.put("procFullName", "\"" + procFullName + "\"");
			// A null status is sent as the four-character text null, not a JSON null; a non-null
			// status is stored as the enum itself, without the literal quotes added around field
			// and sort.
			paramsJson.put("status", (status == null) ? "null" : status);
			// String concatenation turns a null field or sort into the text null between the added
			// quotes rather than failing.
			paramsJson.put("field", "\"" + field + "\"");
			paramsJson.put("sort", "\"" + sort + "\"");
			// The ticket below hashes a second toString() of this same unchanged object, so the
			// signed text matches the sent text; any put after this line would make them differ.
			request.setParamsJsonString(paramsJson.toString());

			// The signature is the MD5 of account, session, parameter JSON and application secret
			// concatenated with no separators, in exactly that order.
			String ticket = CoderUtil.encryptMd5(account + session
					+ paramsJson.toString() + "YOUR_APP_SECRET");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.WorkflowService);
			process.setMethod(Method.ProcReceiveRecords);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			// On success the returned JSON replaces the local list with a freshly parsed one; on
			// failure the server's code and description are passed through unchanged.
			if (result.isResult()) {
				rl = WFEntityUtil.getWFReceiveList(result.getReturnObjectJson());
				res.setResult(true);
				res.setEntity(rl);
			} else {
				res.setResult(false);
				res.setCode(result.getCode());
				res.setDescription(result.getDescription());
			}
		} catch (Exception e) {
			res.setResult(false);
			// Code 100 is set for any exception raised in the try block, whether from JSON put,
			// the call itself or the parsing; the description is the exception message, which may
			// be null.
			res.setCode(100);
			res.setDescription(e.getMessage());
		}
		return res;
	}

	/**
	 * Same request shape and CommonResult contract as getWFReceiveList, but it calls
	 * ProcTaskRecords and sends no status field.
	 */
	public static CommonResult<WFApproveList> getWFApproveList(String account,
			String passport, int pageIndex, int pageSize, String procFullName,
			WFParamEnums.SortField field, WFParamEnums.OrderBy sort) {
		CommonResult<WFApproveList> res = new CommonResult<WFApproveList>();
		try {
			WFApproveList rl = new WFApproveList();
			rl.setTotalNum(-1);

			ApiProcess<String> process = new ApiProcess<String>() {
			};
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_KEY", account, session);
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("account", "\"" + account + "\"");
			paramsJson.put("user", "\"" + passport + "\"");
			paramsJson.put("pageIndex", "1");// 不采用APP传过来的pageIndex和pageSize，重新计算
			// As above, the page is widened to cover all rows up to the requested page; for
			// example, pageIndex 2 with pageSize 20 asks for 40 rows starting at page 1.
			paramsJson.put("pageSize", pageSize * pageIndex);
			paramsJson.put("procFullName", "\"" + procFullName + "\"");
			paramsJson.put("field", "\"" + field + "\"");
			paramsJson.put("sort", "\"" + sort + "\"");
			request.setParamsJsonString(paramsJson.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ paramsJson.toString() + "YOUR_APP_SECRET");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.WorkflowService);
			process.setMethod(Method.ProcTaskRecords);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			if (result.isResult()) {
				rl = WFEntityUtil.getWFApproveList(result.getReturnObjectJson());
				res.setResult(true);
				res.setEntity(rl);
			} else {
				res.setResult(false);
				res.setCode(result.getCode());
				res.setDescription(result.getDescription());
			}
		} catch (Exception e) {
			res.setResult(false);
			res.setCode(100);
			res.setDescription(e.getMessage());
		}
		return res;
	}

	/**
	 * Returns the list entity directly instead of a CommonResult. When the server reports failure
	 * or any exception occurs, the caller gets the new list created here, whose totalNum is -1.
	 */
	public static WFApprovedList getWFApprovedList(String account,
			String passport, int pageIndex, int pageSize, String procFullName,
			WFParamEnums.ProcInstStatus status, WFParamEnums.SortField field,
			WFParamEnums.OrderBy sort) {
		WFApprovedList rl = new WFApprovedList();
		rl.setTotalNum(-1);
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_KEY", account, session);
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("account", "\"" + account + "\"");
			paramsJson.put("user", "\"" + passport + "\"");
			// Unlike the two CommonResult methods, pageIndex and pageSize are sent unchanged as
			// JSON numbers.
			paramsJson.put("pageIndex", pageIndex);
			paramsJson.put("pageSize", pageSize);
			paramsJson.put("procFullName", "\"" + procFullName + "\"");
			paramsJson.put("status", (status == null ? "null" : status));
			paramsJson.put("field", "\"" + field + "\"");
			paramsJson.put("sort", "\"" + sort + "\"");
			request.setParamsJsonString(paramsJson.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ paramsJson.toString() + "YOUR_APP_SECRET");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.WorkflowService);
			process.setMethod(Method.ProcApproveRecords);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			if (result.isResult()) {
				rl = WFEntityUtil.getWFApprovedList(result.getReturnObjectJson());
			}
		} catch (Exception e) {
			// The exception is swallowed; a no-network toast is shown only when the network check
			// fails, otherwise nothing is reported.
			if (!NetUtil.isNetworkAvailable(MyApplication.nowApplication)) {
				MyApplication.toastMiddle(MobileConstant.MSG_NO_NETWORK);
			}
		}
		return rl;
	}

	/**
	 * Same contract as getWFApprovedList, including the totalNum -1 list on failure, but it calls
	 * ProcApplicationRecords.
	 */
	public static WFAppliedList getWFAppliedList(String account,
			String passport, int pageIndex, int pageSize, String procFullName,
			WFParamEnums.ProcInstStatus status, WFParamEnums.SortField field,
			WFParamEnums.OrderBy sort) {
		WFAppliedList rl = new WFAppliedList();
		rl.setTotalNum(-1);
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_KEY", account, session);
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("account", "\"" + account + "\"");
			paramsJson.put("user", "\"" + passport + "\"");
			paramsJson.put("pageIndex", pageIndex);
			paramsJson.put("pageSize", pageSize);
			paramsJson.put("procFullName", "\"" + procFullName + "\"");
			paramsJson.put("status", (status == null ? "null" : status));
			paramsJson.put("field", "\"" + field + "\"");
			paramsJson.put("sort", "\"" + sort + "\"");
			request.setParamsJsonString(paramsJson.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ paramsJson.toString() + "YOUR_APP_SECRET");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.WorkflowService);
			process.setMethod(Method.ProcApplicationRecords);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			if (result.isResult()) {
				rl = WFEntityUtil
						.getWFAppliedList(result.getReturnObjectJson());
			}
		} catch (Exception e) {
			if (!NetUtil.isNetworkAvailable(MyApplication.nowApplication)) {
				MyApplication.toastMiddle(MobileConstant.MSG_NO_NETWORK);
			}
		}
		return rl;
	}

	/**
	 * Takes no arguments and reads both account and session from preferences. It returns an empty
	 * LinkedList when the call fails or throws, so callers never receive null.
	 */
	public static List<WFProcNameEntity> getWFProcNameList() {
		List<WFProcNameEntity> rl = new LinkedList<WFProcNameEntity>();
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(MyApplication.nowApplication);
			// Both values default to the empty string, and that value is used consistently in the
			// request, the parameters and the ticket.
			String account = sp.getString("account", "");
			String session = sp.getString("session", "");

			WrapRequest request = new WrapRequest("YOUR_APP_KEY", account, session);
			JSONObject paramsJson = new JSONObject();
			// Only the account is sent; there is no user or paging field for this call.
			paramsJson.put("account", "\"" + account + "\"");
			request.setParamsJsonString(paramsJson.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ paramsJson.toString() + "YOUR_APP_SECRET");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.WorkflowService);
			process.setMethod(Method.GetProcessList);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			if (result.isResult()) {
				rl = WFEntityUtil.getWFProcNameList(result
						.getReturnObjectJson());
			}
		} catch (Exception e) {
			if (!NetUtil.isNetworkAvailable(MyApplication.nowApplication)) {
				MyApplication.toastMiddle(MobileConstant.MSG_NO_NETWORK);
			} else {
				// With the network available the exception is logged under the method name instead
				// of shown to the user.
				LogUtil.e("getWFProcNameList", e.getMessage());
			}
		}
		return rl;
	}

	/**
	 * Returns null whenever the server reports failure or an exception occurs, so callers must
	 * null-check. If the parser returns null, the setServerTime call throws, the exception is
	 * logged, and null is still returned.
	 */
	public static WFProcessInfo wFLoadProcessInfo(String account,
			String passport, long procInstId) {
		WFProcessInfo wi = null;
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_KEY", account, session);
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("account", "\"" + account + "\"");
			paramsJson.put("user", "\"" + passport + "\"");
			// The instance id is a long and serializes as a bare JSON number, unlike the quoted
			// text fields.
			paramsJson.put("procInstId", procInstId);
			request.setParamsJsonString(paramsJson.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ paramsJson.toString() + "YOUR_APP_SECRET");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.WorkflowService);
			process.setMethod(Method.LoadProcessInfo);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			if (result.isResult()) {
				wi = WFEntityUtil.getWFProcessInfo(result.getReturnObjectJson());
				// Stamps the entity with the date reported alongside the result, so later logic
				// can compare against server time rather than device time.
				wi.setServerTime(result.getDate());
			}
		} catch (Exception e) {
			if (!NetUtil.isNetworkAvailable(MyApplication.nowApplication)) {
				MyApplication.toastMiddle(MobileConstant.MSG_NO_NETWORK);
			} else {
				LogUtil.e("wFLoadProcessInfo", e.getMessage());
			}
		}
		return wi;

	}

	/**
	 * Same null-on-failure contract as wFLoadProcessInfo, but it sends both the process instance
	 * id and the work item id to OpenWorkItem.
	 */
	public static WFWorkItemInfo wFOpenWorkItem(String account,
			String passport, long procInstId, long workItemId) {
		WFWorkItemInfo wi = null;
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_KEY", account, session);
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("account", "\"" + account + "\"");
			paramsJson.put("user", "\"" + passport + "\"");
			paramsJson.put("procInstId", procInstId);
			paramsJson.put("workItemId", workItemId);
			request.setParamsJsonString(paramsJson.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ paramsJson.toString() + "YOUR_APP_SECRET");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.WorkflowService);
			process.setMethod(Method.OpenWorkItem);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			if (result.isResult()) {
				wi = WFEntityUtil.getWFWorkItemInfo(result.getReturnObjectJson());
				wi.setServerTime(result.getDate());
			}
		} catch (Exception e) {
			if (!NetUtil.isNetworkAvailable(MyApplication.nowApplication)) {
				MyApplication.toastMiddle(MobileConstant.MSG_NO_NETWORK);
			} else {
				LogUtil.e("wFOpenWorkItem", e.getMessage());
			}
		}
		return wi;
	}

	/**
	 * Same null-on-failure contract as the two methods above, calling ReadReceive with the
	 * instance id and an access flag.
	 */
	public static WFReceiveInfo wFReadReceive(String account, String passport,
			long procInstId, boolean receiveAccess) {
		WFReceiveInfo wi = null;
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_KEY", account, session);
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("account", "\"" + account + "\"");
			paramsJson.put("user", "\"" + passport + "\"");
			paramsJson.put("procInstId", procInstId);
			// The boolean is concatenated into quoted text, so true is sent as the string
			// "\"true\"" rather than a JSON boolean.
			paramsJson.put("receiveAccess", "\"" + receiveAccess + "\"");
			request.setParamsJsonString(paramsJson.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ paramsJson.toString() + "YOUR_APP_SECRET");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.WorkflowService);
			process.setMethod(Method.ReadReceive);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			if (result.isResult()) {
				wi = WFEntityUtil
						.getWFReceiveInfo(result.getReturnObjectJson());
				// The server date is copied in the same way as for process and work-item info.
				wi.setServerTime(result.getDate());
			}
		} catch (Exception e) {
			if (!NetUtil.isNetworkAvailable(MyApplication.nowApplication)) {
				MyApplication.toastMiddle(MobileConstant.MSG_NO_NETWORK);
			} else {
				LogUtil.e("wFOpenWorkItem", e.getMessage());
			}
		}
		return wi;
	}

	// 审批动作处理
	public static boolean wFApprove(String account, String user,
			WFParamEnums.ApproveAction action, long procInstanceId, long workItemId,
			String actionDesc, String comments, String receivers,
			String attachments) {
		// Each path assigns this flag: the server's result on a completed call, and false on any
		// exception. It submits the chosen action with its comments, receivers and attachments to
		// Approve. On success the instance id is queued in the shared removed list before true is
		// returned.
		boolean success;
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_KEY", account, session);
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("account", "\"" + account + "\"");
			paramsJson.put("user", "\"" + user + "\"");
			// The enum is converted with its toString() and wrapped in literal quotes like the
			// other text fields.
			paramsJson.put("action", "\"" + action + "\"");
			paramsJson.put("procInstanceId", procInstanceId);
			paramsJson.put("workItemId", workItemId);
			paramsJson.put("actionDesc", "\"" + actionDesc + "\"");
			paramsJson.put("comments", "\"" + comments + "\"");
			// Receivers and attachments each travel as one quoted string; a null value becomes the
			// text null between quotes.
			paramsJson.put("receivers", "\"" + receivers + "\"");
			paramsJson.put("attachments", "\"" + attachments + "\"");
			request.setParamsJsonString(paramsJson.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ paramsJson.toString() + "YOUR_APP_SECRET");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.WorkflowService);
			process.setMethod(Method.Approve);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			if(result.isResult()) {
				// The long id is recorded as its decimal text, for example 1024 becomes "1024",
				// and only when the server accepted the action.
				MyApplication.workFlowRemovedList.add(""+procInstanceId); 
			}
			// Reads the same result object again, so the returned flag always matches whether the
			// id was recorded.
			success = result.isResult();
		} catch (Exception e) {
			if (!NetUtil.isNetworkAvailable(MyApplication.nowApplication)) {
				MyApplication.toastMiddle(MobileConstant.MSG_NO_NETWORK);
			}
			// Any exception, including one raised after the call returned, yields false; the
			// no-network toast appears only when the network check fails.
			success = false;
		}
		return success;
	}

	// 加签
	public static boolean wFApproveAdd(String account, String user,
			long procInstanceId, long workItemId, String comments,
			String addUser, String attachments) {
		// Follows the same flag and removed-list rules as wFApprove, but it calls ApproveForAdd
		// with the extra signer in addUser and sends no action or receivers.
		boolean success;
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_KEY", account, session);
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("account", "\"" + account + "\"");
			paramsJson.put("user", "\"" + user + "\"");
			paramsJson.put("procInstanceId", procInstanceId);
			paramsJson.put("workItemId", workItemId);
			paramsJson.put("comments", "\"" + comments + "\"");
			// The added user is sent as quoted text; a null argument becomes the text null.
			paramsJson.put("addUser", "\"" + addUser + "\"");
			paramsJson.put("attachments", "\"" + attachments + "\"");
			request.setParamsJsonString(paramsJson.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ paramsJson.toString() + "YOUR_APP_SECRET");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.WorkflowService);
			process.setMethod(Method.ApproveForAdd);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			if(result.isResult()) {
				MyApplication.workFlowRemovedList.add(""+procInstanceId); 
			}
			success = result.isResult();
		} catch (Exception e) {
			if (!NetUtil.isNetworkAvailable(MyApplication.nowApplication)) {
				MyApplication.toastMiddle(MobileConstant.MSG_NO_NETWORK);
			}
			success = false;
		}
		return success;
	}

	// 转签
	public static boolean wFApproveRedirect(String account, String user,
			long procInstanceId, long workItemId, String comments,
			String toUser, String attachments) {
		// Follows the same flag and removed-list rules as wFApprove, but it calls
		// ApproveForRedirect with the target user in toUser.
		boolean success;
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_KEY", account, session);
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("account", "\"" + account + "\"");
			paramsJson.put("user", "\"" + user + "\"");
			paramsJson.put("procInstanceId", procInstanceId);
			paramsJson.put("workItemId", workItemId);
			paramsJson.put("comments", "\"" + comments + "\"");
			paramsJson.put("toUser", "\"" + toUser + "\"");
			paramsJson.put("attachments", "\"" + attachments + "\"");
			request.setParamsJsonString(paramsJson.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ paramsJson.toString() + "YOUR_APP_SECRET");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.WorkflowService);
			process.setMethod(Method.ApproveForRedirect);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			if(result.isResult()) {
				// A successful redirect records the instance id exactly as the other two approval
				// actions do.
				MyApplication.workFlowRemovedList.add(""+procInstanceId); 
			}
			success = result.isResult();
		} catch (Exception e) {
			if (!NetUtil.isNetworkAvailable(MyApplication.nowApplication)) {
				MyApplication.toastMiddle(MobileConstant.MSG_NO_NETWORK);
			}
			success = false;
		}
		return success;
	}
}
