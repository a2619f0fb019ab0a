/*
 * Builds and runs the requests for the community ("kankan") feature. The read methods fill a JSON
 * payload, sign it, send it through ApiProcess and wrap the outcome in a CommonResult. Posting,
 * forwarding and commenting send nothing themselves: they assemble a signed request description
 * and queue it as a MessageEntity through MyApplication.addMessage. Every request reads the
 * session from the default SharedPreferences and signs with an MD5 ticket over account, session,
 * the exact parameter text and the app key. getKankanRefresh, and getKankanMore, getAtmeList and
 * getMyCommentList when no lastDate is given, store the raw response through
 * CommonDataHandler.saveLastData, which getLastDatas parses back later; post bodies carry an XML
 * fragment from getStrXml or getStrXmlComment.
 */
package com.weldatix.mobile.datahandler;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.CoderUtil;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.SdkConstant;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.common.sdk.ServicePrefix;
import com.weldatix.mobile.common.sdk.WrapRequest;
import com.weldatix.mobile.entity.CommonImageInfo;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.CommunityEntityUtil;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.StrUtil;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * 微社区的逻辑处理类
 *
 */
public class CommunityDataHandler {

	/**
	 * Log tag passed to LogUtil.e by the three queueing methods and the two XML builders when they
	 * catch an exception.
	 */
	private static String TAG = "CommunityDataHandler";
	
	/**
	 * 获取刷新的最新数据
	 * @param account
	 * @param passport
	 * @param groupId
	 * @param firstDate
	 * @return
	 */
	public static CommonResult<KankanList> getKankanRefresh(String account,String passport,String groupId,String firstDate){
		// Every path below either sets result true with the parsed entity, or sets false with a
		// code and description; exceptions map to code 100 carrying the exception message, so
		// callers must check isResult before reading the entity.
		CommonResult<KankanList> res = new CommonResult<KankanList>();
		try {
			KankanList rl = new KankanList();
			rl.setCount(-1);
					
			final ApiProcess<String> process = new ApiProcess<String>(){};
			
			// The session comes from the default shared preferences; when none is stored the empty
			// string is used both in the request and in the ticket.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
			
			// Inner request fields; this object is serialized to text and nested as the string
			// value of key "json", so the server receives JSON inside a JSON string.
			JSONObject json = new JSONObject();
			json.put("AccountID", account);//用户邮箱账号
			json.put("PassportID", passport);//用户ID
			json.put("Total", "0");
			json.put("Range", "pub");//范围
			json.put("TP", "all");
			json.put("FP", "all");
			json.put("GID", groupId);//组ID
			json.put("Pid", "00000000-0000-0000-0000-000000000000");
			json.put("ID", "");
			json.put("PageIndex", "1");
			json.put("PageSize", 20);
			json.put("UserID", passport);
			// firstDate is sent exactly as the caller passes it, whereas getKankanMore converts
			// its date through DateUtil.getTimeInMillis.
			json.put("StrlastDate", firstDate);
			
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("json", json.toString());
			
			request.setParamsJsonString(paramsJson.toString());
			// The ticket is the MD5 of account + session + the exact parameter text + app key, and
			// it is computed over the same string that is set on the request; changing paramsJson
			// after this point would make the ticket and the body disagree.
			String ticket = CoderUtil.encryptMd5(account + session + paramsJson.toString() + "YOUR_APP_KEY");
			request.setTicket(ticket);
			process.setRequest(request);

			// JSON data type, POST, the BeHaviorServiceHttp service, the method and version V1
			// together select the endpoint; across the reads in this class mostly the method and
			// the payload differ.
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.BeHaviorServiceHttp);
			process.setMethod(Method.PubKanKanNew);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();

			if (result.isResult() == true) {
				// The raw response is cached under "kankan" before it is parsed, so
				// getLastDatas(..., "kankan") can replay this page later; the cache is written
				// even if parsing below throws, in which case the call still reports failure with
				// code 100.
				CommonDataHandler.saveLastData(account, passport, "kankan", result.getReturnObjectJson());
				KankanList rl_temp = CommunityEntityUtil.getKankanList(result.getReturnObjectJson());
				rl_temp.setServerTime(result.getDate());
				res.setResult(true);
				res.setEntity(rl_temp);
			} else {
				res.setResult(false);
				// Server-side failures keep the code and description from the SDK result instead
				// of the generic 100.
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
	 * 获取加载更多的数据
	 * @param account
	 * @param passport
	 * @param groupId
	 * @param lastDate 
	 * @return
	 */
	public static CommonResult<KankanList> getKankanMore(String account,String passport,String groupId,String lastDate){
		CommonResult<KankanList> res = new CommonResult<KankanList>();
		try {
			KankanList rl = new KankanList();
			rl.setCount(-1);
					
			final ApiProcess<String> process = new ApiProcess<String>(){};
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
			
			JSONObject json = new JSONObject();
			json.put("AccountID", account);//用户邮箱账号
			json.put("PassportID", passport);//用户ID
			json.put("Total", "0");
			json.put("Range", "pub");//范围
			json.put("TP", "all");
			json.put("FP", "all");
			json.put("GID", groupId);//组ID
			json.put("Pid", "00000000-0000-0000-0000-000000000000");
			json.put("ID", "");
			json.put("pageIndex", "1");
			json.put("UserID", passport);
			
			// An empty lastDate asks for the first page and sends a blank StrlastDate; otherwise
			// the date is converted by DateUtil.getTimeInMillis before it is sent.
			if(StrUtil.isNull(lastDate)){
				json.put("StrlastDate", "");
			}else{
				json.put("StrlastDate", DateUtil.getTimeInMillis(lastDate));
			}
			
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("json", json.toString());
			
			request.setParamsJsonString(paramsJson.toString());
			String ticket = CoderUtil.encryptMd5(account + session + paramsJson.toString() + "YOUR_APP_KEY");
			request.setTicket(ticket);
			process.setRequest(request);

			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.BeHaviorServiceHttp);
			process.setMethod(Method.GetKankanData);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();

			if (result.isResult() == true) {
				// Only a first-page call (no lastDate) replaces the cached "kankan" data, so later
				// pages never overwrite the head of the list that getLastDatas restores.
				if(StrUtil.isNull(lastDate)){
					CommonDataHandler.saveLastData(account, passport, "kankan", result.getReturnObjectJson());
				}
				KankanList rl_temp = CommunityEntityUtil.getKankanList(result.getReturnObjectJson());
				rl_temp.setServerTime(result.getDate());
				res.setResult(true);
				res.setEntity(rl_temp);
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
	 * 获取上次缓存的数据
	 * @param account
	 * @param passport
	 * @param dataType 数据的类型 kankan,kankanTopic,kankanAtme,kankanAtmeComment,kankanMyComment
	 * @return
	 */
	public static CommonResult<KankanList> getLastDatas(String account,String passport,String dataType){
		CommonResult<KankanList> res = new CommonResult<KankanList>();
		try {
			KankanList rl = new KankanList();
			rl.setCount(-1);
			
			// Reads back the raw response text that a live call stored under the same dataType
			// key.
			String lastDataStr = CommonDataHandler.queryLastData(account, passport, dataType);
			
			// Each cached type is parsed with the same CommunityEntityUtil parser its live call
			// uses, and both @-me variants go through getAtmeList; "kankanTopic" and any unknown
			// type match no parser, so they return the empty list created above, with count -1.
			if(StrUtil.isNull(lastDataStr) == false){
				if("kankan".equals(dataType)){
					rl = CommunityEntityUtil.getKankanList(lastDataStr);
				}else if("kankanAtme".equals(dataType)){
					rl = CommunityEntityUtil.getAtmeList(lastDataStr);
				}else if("kankanAtmeComment".equals(dataType)){
					rl = CommunityEntityUtil.getAtmeList(lastDataStr);
				}else if("kankanMyComment".equals(dataType)){
					rl = CommunityEntityUtil.getMyCommentList(lastDataStr);
				}else if("kankanTopic".equals(dataType)){
				}
				// Cached data carries no server date, so the device's current time as GMT text,
				// prefixed with "Date: ", is stored instead.
				rl.setServerTime("Date: " + new Date().toGMTString());
				res.setResult(true);
				res.setEntity(rl);				
			}else{
				// A missing or empty cache entry, as judged by StrUtil.isNull, is reported as
				// failure code 100 with an empty description, the same code used for exceptions.
				res.setResult(false);
				res.setCode(100);
				res.setDescription("");
			}			
		} catch (Exception e) {
			res.setResult(false);
			res.setCode(100);
			res.setDescription(e.getMessage());
		}
		
		return res;
	}
	
	/**
	 * 看看的详情
	 * @param account
	 * @param passport
	 * @param kankanId
	 * @return
	 */
	public static CommonResult<KankanEntity> getKankan(String account,String passport,String kankanId){
		CommonResult<KankanEntity> res = new CommonResult<KankanEntity>();
		try {
					
			final ApiProcess<String> process = new ApiProcess<String>(){};
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
			
			JSONObject json = new JSONObject();
			json.put("AccountID", account);//用户邮箱账号
			json.put("PassportID", passport);//用户ID
			// Range "single" together with the target ID requests one item; the same GetKankanData
			// method also serves getKankanMore and getKankanFC, which differ only in Range, ID,
			// the date and the page fields.
			json.put("Range", "single");
			json.put("StrlastDate", "");
			json.put("Total", "0");
			json.put("TP", "all");
			json.put("FP", "all");
			json.put("GID", "00000000-0000-0000-0000-000000000000");//组ID
			json.put("Pid", "00000000-0000-0000-0000-000000000000");
			json.put("ID", kankanId);
			json.put("pageIndex", "1");
			
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("json", json.toString());
			
			request.setParamsJsonString(paramsJson.toString());
			String ticket = CoderUtil.encryptMd5(account + session + paramsJson.toString() + "YOUR_APP_KEY");
			request.setTicket(ticket);
			process.setRequest(request);

			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.BeHaviorServiceHttp);
			process.setMethod(Method.GetKankanData);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();

			if (result.isResult() == true) {
				res.setResult(true);
				// The response is parsed by getKankan into a single entity, and detail responses
				// are never cached.
				res.setEntity(CommunityEntityUtil.getKankan(result.getReturnObjectJson()));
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
	 * 获取@我的 二合一
	 * @param account
	 * @param passport
	 * @param range 范围，"kk"时缓存为kankanAtme，否则为kankanAtmeComment
	 * @param lastDate 最后的时间
	 * @return
	 */
	public static CommonResult<KankanList> getAtmeList(String account,String passport,String range,String lastDate){
		CommonResult<KankanList> res = new CommonResult<KankanList>();
		try {
			KankanList rl = new KankanList();
			rl.setCount(-1);
					
			final ApiProcess<String> process = new ApiProcess<String>(){};
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
			
			JSONObject json = new JSONObject();
			json.put("AccountID", account);//用户邮箱账号
			json.put("PassportID", passport);//用户ID
			// @-me requests send the range under "rg" and carry no group, TP or FP fields, unlike
			// the kankan list requests.
			json.put("UserID", passport);
			json.put("rg", range);
			if(StrUtil.isNull(lastDate)){
				json.put("StrlastDate", "");
			}else{
				json.put("StrlastDate", DateUtil.getTimeInMillis(lastDate));
			}
			json.put("Total", "0");
			json.put("ID", "");
			json.put("pageIndex", "1");
			
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("json", json.toString());
			
			request.setParamsJsonString(paramsJson.toString());
			String ticket = CoderUtil.encryptMd5(account + session + paramsJson.toString() + "YOUR_APP_KEY");
			request.setTicket(ticket);
			process.setRequest(request);

			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.BeHaviorServiceHttp);
			process.setMethod(Method.AtMe);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();

			if (result.isResult() == true) {
				if(StrUtil.isNull(lastDate)){
					// range "kk" selects the "kankanAtme" cache key and any other value selects
					// "kankanAtmeComment"; as with the other lists, only a call without lastDate
					// writes the cache.
					if("kk".equals(range)){
						CommonDataHandler.saveLastData(account, passport, "kankanAtme", result.getReturnObjectJson());
					}else{
						CommonDataHandler.saveLastData(account, passport, "kankanAtmeComment", result.getReturnObjectJson());
					}
				}
				KankanList rl_temp = CommunityEntityUtil.getAtmeList(result.getReturnObjectJson());
				rl_temp.setServerTime(result.getDate());
				res.setResult(true);
				res.setEntity(rl_temp);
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
	 * 我的评论列表
	 * @param account
	 * @param passport
	 * @param range
	 * @param lastDate
	 * @return
	 */
	public static CommonResult<KankanList> getMyCommentList(String account,String passport,String range,String lastDate){
		CommonResult<KankanList> res = new CommonResult<KankanList>();
		try {
			KankanList rl = new KankanList();
			rl.setCount(-1);
					
			final ApiProcess<String> process = new ApiProcess<String>(){};
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
			
			JSONObject json = new JSONObject();
			json.put("AccountID", account);//用户邮箱账号
			json.put("PassportID", passport);//用户ID
			json.put("UserID", passport);
			// The same range value is sent under both "rg" and "Range".
			json.put("rg", range);
			json.put("Range", range);
			if(StrUtil.isNull(lastDate)){
				json.put("StrlastDate", "");
			}else{
				json.put("StrlastDate", DateUtil.getTimeInMillis(lastDate));
			}
			json.put("Total", "0");
			json.put("ID", "");
			json.put("pageIndex", "1");
			
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("json", json.toString());
			
			request.setParamsJsonString(paramsJson.toString());
			String ticket = CoderUtil.encryptMd5(account + session + paramsJson.toString() + "YOUR_APP_KEY");
			request.setTicket(ticket);
			process.setRequest(request);

			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.BeHaviorServiceHttp);
			process.setMethod(Method.MyComments);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();

			if (result.isResult() == true) {
				if(StrUtil.isNull(lastDate)){
					// Only the first page is cached, under "kankanMyComment", which getLastDatas
					// parses with getMyCommentList.
					CommonDataHandler.saveLastData(account, passport, "kankanMyComment", result.getReturnObjectJson());
				}
				KankanList rl_temp = CommunityEntityUtil.getMyCommentList(result.getReturnObjectJson());
				rl_temp.setServerTime(result.getDate());
				res.setResult(true);
				res.setEntity(rl_temp);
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
	 * 获取看看下面的转发或评论列表
	 * @param account
	 * @param passport
	 * @param kankanId 看看的Id
	 * @param range 范围
	 * @param pageIndex 页码
	 * @param count 总条数
	 * @return
	 */
	public static CommonResult<KankanList> getKankanFC(String account,String passport,String kankanId,String range,int pageIndex,int count){
		CommonResult<KankanList> res = new CommonResult<KankanList>();
		try {
			KankanList rl = new KankanList();
			rl.setCount(-1);
					
			final ApiProcess<String> process = new ApiProcess<String>(){};
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
			
			JSONObject json = new JSONObject();
			json.put("AccountID", account);//用户邮箱账号
			json.put("PassportID", passport);//用户ID
			json.put("Total", "0");
			json.put("Range", range);//范围
			json.put("TP", "all");
			json.put("FP", "all");
			json.put("GID", "00000000-0000-0000-0000-000000000000");//组ID
			json.put("Pid", "00000000-0000-0000-0000-000000000000");
			json.put("ID", kankanId);
			// pageIndex is sent as text; for example 3 becomes "3".
			json.put("pageIndex", pageIndex+"");
			json.put("StrlastDate", "");
			
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("json", json.toString());
			
			request.setParamsJsonString(paramsJson.toString());
			String ticket = CoderUtil.encryptMd5(account + session + paramsJson.toString() + "YOUR_APP_KEY");
			request.setTicket(ticket);
			process.setRequest(request);

			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.BeHaviorServiceHttp);
			process.setMethod(Method.GetKankanData);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();

			if (result.isResult() == true) {
				// The list is parsed with getFCList, then the caller's count replaces whatever
				// count the parser set, so the total stays as the caller supplied it.
				KankanList rl_temp = CommunityEntityUtil.getFCList(result.getReturnObjectJson());
				rl_temp.setServerTime(result.getDate());
				rl_temp.setCount(count);
				res.setResult(true);
				res.setEntity(rl_temp);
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
	 * 获取话题的列表
	 * @param account
	 * @param passport
	 * @param topic 话题
	 * @param pageIndex 页码
	 * @param pageSize 每页大小
	 * @return
	 */
	public static CommonResult<KankanList> getKankanTopicList(String account,String passport,String topic,int pageIndex,int pageSize){
		CommonResult<KankanList> res = new CommonResult<KankanList>();
		try {
			KankanList rl = new KankanList();
			rl.setCount(-1);
					
			final ApiProcess<String> process = new ApiProcess<String>(){};
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
			
			// Topic search puts its fields at the top level of the parameter JSON, without the
			// nested "json" wrapper the other reads use, and the ticket is computed over this
			// flatter text.
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("AccountID", account);
			paramsJson.put("PassportID", passport);
			// The topic is URL-encoded before it goes into the JSON, so "a b" becomes "a+b"; the
			// single-argument URLEncoder.encode uses the platform default charset.
			paramsJson.put("q", URLEncoder.encode(topic));
			paramsJson.put("pageIndex", pageIndex+"");
			paramsJson.put("PageSize", pageSize+"");
			
			request.setParamsJsonString(paramsJson.toString());
			String ticket = CoderUtil.encryptMd5(account + session + paramsJson.toString() + "YOUR_APP_KEY");
			request.setTicket(ticket);
			process.setRequest(request);

			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.BeHaviorServiceHttp);
			process.setMethod(Method.SearchTopic);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();

			if (result.isResult() == true) {
				// Topic results use the kankan list parser and are never cached, so getLastDatas
				// has nothing to restore for "kankanTopic".
				KankanList rl_temp = CommunityEntityUtil.getKankanList(result.getReturnObjectJson());
				rl_temp.setServerTime(result.getDate());
				res.setResult(true);
				res.setEntity(rl_temp);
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
	 * 获取用户所在的组列表的
	 * @param account
	 * @param passport
	 * @return
	 */
	public static CommonResult<List<GroupEntity>> getMyGroup(String account,String passport){
		CommonResult<List<GroupEntity>> res = new CommonResult<List<GroupEntity>>();
		try {
			
			List<GroupEntity> rl = new LinkedList<GroupEntity>();
					
			final ApiProcess<String> process = new ApiProcess<String>(){};
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
			
			JSONObject json = new JSONObject();
			json.put("AccountID", "\""+account+"\"");//用户邮箱账号
			json.put("PassportID", "\""+passport+"\"");//用户ID
			
			request.setParamsJsonString(json.toString());
			String ticket = CoderUtil.encryptMd5(account + session + json.toString() + "YOUR_APP_KEY");
			request.setTicket(ticket);
			process.setRequest(request);
			// This call sets the HTTPAPI service prefix explicitly, as the delete, favorite and
			// permission calls do; the list reads above do not set it.
			process.setServicePrefix(ServicePrefix.HTTPAPI);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.BeHaviorServiceHttp);
			process.setMethod(Method.Mygourps);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();

			if (result.isResult() == true) {
				// Groups come back as a List from getGroupList, and nothing is cached.
				List<GroupEntity> rl_temp = CommunityEntityUtil.getGroupList(result.getReturnObjectJson());
				res.setResult(true);
				res.setEntity(rl_temp);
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
	 * 杯子分享
	 * @param account
	 * @param passport
	 * @param content
	 * @param pics
	 * @param ante
	 * @param range
	 * @return
	 */
	public static boolean newKankan(final String account,final String passport,final String content,List<CommonImageInfo> pics,List<String[]> ante,List<String[]> range){
		// The post is queued rather than sent: the method returns true once
		// MyApplication.addMessage has been called, and any exception is logged and yields false.
		boolean success = false;
		try {
			MessageEntity message = new MessageEntity();
			message.setType("kankan");
			JSONObject msg = new JSONObject();
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			
			JSONObject kankantext = new JSONObject();	
			// Besides the signed body stored under "data", the queued entry carries the target
			// path, the content type and the data type.
			kankantext.put("url", "/HTTPAPI/postjson/BeHaviorServiceHttp/AddKanKan/1/");
			kankantext.put("contentType", "application/json; charset=utf-8");
			kankantext.put("dataType", "json");
			JSONObject jsonData = new JSONObject();
			
			JSONObject info = new JSONObject();	
			info.put("PassportID", passport);
			info.put("AccountID", account);
			info.put("Gid", "00000000-0000-0000-0000-000000000000");
			
			JSONObject m = new JSONObject();	
			m.put("Message", content);//杯子分享的内容
			m.put("MessageType", "001");
			// Action "1" is the only value this method sends; forwardKankan and commentKankan
			// choose other Action values.
			m.put("Action", "1");
			m.put("ClientSource", "1");
			// getStrXml returns an empty string when building fails, including when range is null,
			// and in that case the post is not queued.
			String strXml = getStrXml(m, pics, ante, range);
			if(strXml.length() == 0){
				return false;
			}
			info.put("StrXml", strXml);
			// Three layers of JSON text: the XML goes into info as StrXml, info's text goes under
			// "json" in jsonData, and jsonData's text becomes ParamsJsonString inside j, which is
			// itself stored as a string under "data".
			jsonData.put("json", info.toString());
			
			JSONObject j = new JSONObject();
			j.put("AppID", "YOUR_APP_ID");
			j.put("AccountID", account);
			j.put("SessionID", session);
			
			// The ticket covers jsonData's text, the same string that is stored as
			// ParamsJsonString below.
			String ticket = CoderUtil.encryptMd5(account + session + jsonData.toString() + "YOUR_APP_KEY");
			j.put("Ticket", ticket);

			j.put("ParamsJsonString", jsonData.toString());
			kankantext.put("data", j.toString());
			
			msg.put("kankan", kankantext);
			
			// Each picture gets its own one-based entry pic1, pic2, and so on, holding the local
			// path under "uri" and an upload URL whose jsonData query carries a separately signed
			// request naming the file id with uploadtype 0.
			if(pics != null && pics.size() > 0){
				for(int i = 0;i < pics.size();i ++){
					CommonImageInfo pic = pics.get(i);
					JSONObject picJo = new JSONObject();

					JSONObject paramsJsonString = new JSONObject();
					paramsJsonString.put("uploadtype", 0);
					paramsJsonString.put("fileid", pic.getId());

					JSONObject jd = new JSONObject();
					jd.put("AppID", "YOUR_APP_ID");
					jd.put("AccountID", account);
					jd.put("SessionID", session);
					jd.put("ParamsJsonString", paramsJsonString.toString());

					String tic = CoderUtil.encryptMd5(account + session + paramsJsonString.toString() + "YOUR_APP_KEY");
					jd.put("Ticket", tic);
					picJo.put("uri", pic.getPath());
					picJo.put("postUrl", MyApplication.getServerIP() + "/upload.aspx?jsonData=" + jd.toString());
					msg.put("pic"+(i+1), picJo);
				}					
			}
			message.setMsg(msg);
			message.setExtra(new JSONObject());
			// Queueing uses the application instance; true afterwards means only that the message
			// was added, not that the server accepted it.
			MyApplication.addMessage(MyApplication.nowApplication, message);
			success = true;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return success;
	}
	
	/**
	 * 看看 同步/不同步 转发
	 * @param account
	 * @param passport
	 * @param content
	 * @param sourceKankanId
	 * @param isExistForward
	 * @param pubAsComment
	 * @param ante
	 * @param range
	 * @return
	 */
	public static boolean forwardKankan(final String account,final String passport,final String content,final String sourceKankanId,final boolean isExistForward,final boolean pubAsComment,
			List<String[]> ante,List<String[]> range){
		boolean success = false;
		try {
			MessageEntity message = new MessageEntity();
			// The type "kankanForward" distinguishes this queued message from "kankan" posts and
			// "kankanComment" entries.
			message.setType("kankanForward");
			JSONObject msg = new JSONObject();
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			
			JSONObject kankantext = new JSONObject();	
			kankantext.put("url", "/HTTPAPI/postjson/BeHaviorServiceHttp/AddKanKan/1/");
			kankantext.put("contentType", "application/json; charset=utf-8");
			kankantext.put("dataType", "json");
			JSONObject jsonData = new JSONObject();
			
			JSONObject info = new JSONObject();	
			info.put("PassportID", passport);
			info.put("AccountID", account);
			info.put("Gid", "00000000-0000-0000-0000-000000000000");
			
			JSONObject m = new JSONObject();	
			m.put("Message", content);//杯子分享的内容
			m.put("MessageType", "001");
			// Action depends on the flags: pubAsComment with isExistForward gives "8" and
			// pubAsComment alone gives "6", both setting both parent ids to the source; otherwise
			// "3" is sent with only ForwardParentID.
			if(pubAsComment){
				if(isExistForward){
					m.put("Action", "8");
				}else{
					m.put("Action", "6");
				}
				m.put("ForwardParentID", sourceKankanId);
				m.put("CommentParentID", sourceKankanId);
			}else{
				m.put("Action", "3");
				m.put("ForwardParentID", sourceKankanId);
			}
			m.put("ClientSource", "1");
			// No pictures are passed, so the XML contains no Attachment elements.
			info.put("StrXml", getStrXml(m, null, ante, range));
			jsonData.put("json", info.toString());
			
			JSONObject j = new JSONObject();
			j.put("AppID", "YOUR_APP_ID");
			j.put("AccountID", account);
			j.put("SessionID", session);
			
			String ticket = CoderUtil.encryptMd5(account + session + jsonData.toString() + "YOUR_APP_KEY");
			j.put("Ticket", ticket);

			j.put("ParamsJsonString", jsonData.toString());
			kankantext.put("data", j.toString());
			
			
			msg.put("kankan", kankantext);
			
			message.setMsg(msg);
			message.setExtra(new JSONObject());
			MyApplication.addMessage(MyApplication.nowApplication, message);
			success = true;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return success;
	}
	
	/**
	 * 看看 评论/同步评论并转发
	 * @param account
	 * @param passport
	 * @param content
	 * @param sourceKankanId
	 * @param isExistForward
	 * @param pubAndForward 同步评论并转发
	 * @param ante
	 * @param range
	 * @return
	 */
	public static boolean commentKankan(final String account,final String passport,final String content,final String sourceKankanId,final boolean isExistForward,final boolean pubAndForward,
			List<String[]> ante,List<String[]> range){
		boolean success = false;
		try {
			MessageEntity message = new MessageEntity();
			message.setType("kankanComment");
			JSONObject msg = new JSONObject();
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			
			JSONObject kankantext = new JSONObject();	
			kankantext.put("url", "/HTTPAPI/postjson/BeHaviorServiceHttp/AddKanKan/1/");
			kankantext.put("contentType", "application/json; charset=utf-8");
			kankantext.put("dataType", "json");
			JSONObject jsonData = new JSONObject();
			
			JSONObject info = new JSONObject();	
			info.put("PassportID", passport);
			info.put("AccountID", account);
			info.put("Gid", "00000000-0000-0000-0000-000000000000");
			
			JSONObject m = new JSONObject();	
			m.put("Message", content);//杯子分享的内容
			m.put("MessageType", "001");
			// With pubAndForward the Action is "5" whatever isExistForward holds, and both parent
			// ids point to the source; a plain comment uses "2" with only CommentParentID.
			if(pubAndForward){//同步评论并转发
				if(isExistForward){
					m.put("Action", "5");
				}else{
					m.put("Action", "5");
				}
				m.put("ForwardParentID", sourceKankanId);
				m.put("CommentParentID", sourceKankanId);
			}else{
				m.put("Action", "2");
				m.put("CommentParentID", sourceKankanId);
			}
			m.put("ClientSource", "1");
			// getStrXmlComment writes IsPublic and the Share elements only when pubAndForward is
			// set.
			info.put("StrXml", getStrXmlComment(m, pubAndForward, ante, range));
			jsonData.put("json", info.toString());
			
			JSONObject j = new JSONObject();
			j.put("AppID", "YOUR_APP_ID");
			j.put("AccountID", account);
			j.put("SessionID", session);
			
			String ticket = CoderUtil.encryptMd5(account + session + jsonData.toString() + "YOUR_APP_KEY");
			j.put("Ticket", ticket);

			j.put("ParamsJsonString", jsonData.toString());
			kankantext.put("data", j.toString());
			
			
			msg.put("kankan", kankantext);
			
			message.setMsg(msg);
			message.setExtra(new JSONObject());
			MyApplication.addMessage(MyApplication.nowApplication, message);
			success = true;
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return success;
	}
	
	/**
	 * 删除看看
	 * @param account
	 * @param passport
	 * @param kankanIds 看看的id
	 * @return
	 */
	public static boolean deleteKankan(String account,String passport,String kankanIds){
		boolean success = false;
		try {
					
			final ApiProcess<String> process = new ApiProcess<String>(){};
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
			
			JSONObject json = new JSONObject();
			json.put("AccountID", "\""+account+"\"");//用户邮箱账号
			json.put("PassportID", "\""+passport+"\"");//用户ID
			// The ids are passed through as one string, wrapped in literal quotes like the other
			// fields.
			json.put("ids", "\""+kankanIds+"\"");
			
			request.setParamsJsonString(json.toString());
			String ticket = CoderUtil.encryptMd5(account + session + json.toString() + "YOUR_APP_KEY");
			request.setTicket(ticket);
			process.setRequest(request);
			process.setServicePrefix(ServicePrefix.HTTPAPI);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.BeHaviorServiceHttp);
			process.setMethod(Method.Delete);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();

			// Only result.isResult() is returned; an exception leaves false without a code or a
			// log entry.
			success = result.isResult();
			
		} catch (Exception e) {
		}		
		return success;
	}
	
	/**
	 * 收藏看看
	 * @param account
	 * @param passport
	 * @param kankanId
	 * @param type 收藏的操作类型
	 * @return
	 */
	public static boolean favoriteKankan(String account,String passport,String kankanId,String type){
		boolean success = false;
		try {
					
			final ApiProcess<String> process = new ApiProcess<String>(){};
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
			
			JSONObject json = new JSONObject();
			json.put("AccountID", "\""+account+"\"");//用户邮箱账号
			json.put("PassportID", "\""+passport+"\"");//用户ID
			json.put("id", "\""+kankanId+"\"");
			// The operation type is sent under "Rg", quoted like the other values.
			json.put("Rg", "\""+type+"\"");
			
			request.setParamsJsonString(json.toString());
			String ticket = CoderUtil.encryptMd5(account + session + json.toString() + "YOUR_APP_KEY");
			request.setTicket(ticket);
			process.setRequest(request);
			process.setServicePrefix(ServicePrefix.HTTPAPI);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.BeHaviorServiceHttp);
			process.setMethod(Method.Favorites);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();

			success = result.isResult();
			
		} catch (Exception e) {
		}		
		return success;
	}
	
	/**
	 * 是否有操作权限
	 * @return true _代表不能操作
	 */
	public static boolean isNotInWhiteList(){
		boolean res = false;
		try {
			// When offline, the last known flag in MyApplication is returned and no request is
			// made.
			if(NetUtil.isNetworkAvailable(MyApplication.nowApplication) == false){
				res = MyApplication.isNotInWhiteList;
			}else{
				final ApiProcess<Boolean> process = new ApiProcess<Boolean>(){};
				
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
				String session = sp.getString("session", "");
				String account = sp.getString("account", "");
				String passport = sp.getString("passport", "");
				
				// Account and passport come from shared preferences here rather than from
				// parameters, and missing values become empty strings; the parameters are an empty
				// JSON object, so the ticket covers the text "{}".
				WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
				JSONObject json = new JSONObject();
				request.setParamsJsonString(json.toString());
				String ticket = CoderUtil.encryptMd5(account + session + json.toString() + "YOUR_APP_KEY");
				request.setTicket(ticket);
				process.setRequest(request);
				process.setServicePrefix(ServicePrefix.HTTPAPI);
				process.setDataType(SdkConstant.DataType.JSON);
				process.setUrlType(SdkConstant.UrlType.POST);
				process.setService(Service.BeHaviorServiceHttp);
				process.setMethod(Method.CheckPermission);
				process.setVersion(SdkConstant.Version.V1);
				
				IResult<Boolean> result = process.call();
				
				if(result.isResult() == true){//如果成功
					// The server entity is negated, so an entity of true stores false; the flag is
					// persisted as the text "true" or "false" under "kankanWhiteList". A null
					// entity throws on unboxing and takes the catch path.
					MyApplication.isNotInWhiteList = !result.getEntity();
					CommonDataHandler.saveLastData(account, passport, "kankanWhiteList", MyApplication.isNotInWhiteList+"");
					res = MyApplication.isNotInWhiteList;
				}else{//如果失败
					// Codes 102, 103 and 104 leave the previous flag untouched; any other failure
					// denies access and persists true.
					if(result.getCode() == 102 || result.getCode() == 103 || result.getCode() == 104){
						res = MyApplication.isNotInWhiteList;
					}else{
						MyApplication.isNotInWhiteList = true;
						CommonDataHandler.saveLastData(account, passport, "kankanWhiteList", MyApplication.isNotInWhiteList+"");
						res = true;
					}
				}
			}
		} catch (Exception e) {
			// On an exception the network is checked again: offline keeps the cached flag, while
			// online denies access (true) without persisting it.
			if(NetUtil.isNetworkAvailable(MyApplication.nowApplication) == false){
				res = MyApplication.isNotInWhiteList;
			}else{
				MyApplication.isNotInWhiteList = true;
				res = true;
			}
		}		
		return res;
	}
	
	/**
	 * 发看看时获取xml
	 * @param m 构造时需要的其它参数
	 * @param pics 添加的图片的信息
	 * @param ante 需要@的用户
	 * @param range 范围
	 * @return
	 */
	private static String getStrXml(JSONObject m,List<CommonImageInfo> pics,List<String[]> ante,List<String[]> range){
		
		// Returns "" when serialization throws, which newKankan treats as failure.
		String output = "";
		try {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			// startDocument writes an XML declaration, which is stripped again after
			// serialization.
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "kk");
	
			// All attributes of kk must be written right after startTag and before any child
			// element or text, which is why IsPublic is written before the Share loop.
			serializer.attribute("", "ID", "");
			serializer.attribute("", "CementTitle","");
			serializer.attribute("", "UserID","");
			serializer.attribute("", "AccountID","");
			serializer.attribute("", "RootID","");
			String mStr = m.getString("Message");
			if(ante != null && ante.size() > 0){
				for(String[] ag : ante){
					// ag[1] is the text that follows '@' and ag[0] is appended after it. Only
					// "@name" followed by a space is rewritten, so a mention at the very end of
					// the message with no trailing space stays plain text. For example, "hi @Tom
					// ok" with {"42","Tom"} becomes "hi $%$Tom,42$%$ ok". replace matches and
					// inserts the text literally.
					mStr = mStr.replace("@"+ag[1]+" ", "$%$"+ag[1]+","+ag[0]+"$%$ ");
				}
			}
			// The rewritten message is URL-encoded, so spaces become '+' and each "$%$" marker
			// becomes "%24%25%24".
			serializer.attribute("", "Message", URLEncoder.encode(mStr));
			serializer.attribute("", "FormatMsg","");
			serializer.attribute("", "ReferID","");
			serializer.attribute("", "CreateTime","");
			serializer.attribute("", "MessageType", m.getString("MessageType"));
			serializer.attribute("", "CommentCount","");
			serializer.attribute("", "ForwardCount","");
			serializer.attribute("", "Source","");
			serializer.attribute("", "AppID","");
			serializer.attribute("", "State","");
			serializer.attribute("", "ClientSource", m.getString("ClientSource"));
			serializer.attribute("", "Action", m.getString("Action"));
			// Parent ids are copied only if the caller set them; a missing key is written as an
			// empty attribute rather than omitted.
			if(m.has("ForwardParentID")){
				serializer.attribute("", "ForwardParentID", m.getString("ForwardParentID"));
			}else{
				serializer.attribute("", "ForwardParentID", "");
			}
			if(m.has("CommentParentID")){
				serializer.attribute("", "CommentParentID", m.getString("CommentParentID"));
			}else{
				serializer.attribute("", "CommentParentID", "");
			}
			// IsPublic is "true" if any range entry's first element equals the all-zero id. That
			// entry is skipped in the Share loop, and every other entry becomes a Share with
			// shareType 1; for example {{all-zero id},{"g1"}} gives IsPublic true and one Share
			// with ID g1. A null range throws and the method returns "".
			String isPublic = "false";
			for(String[] rg : range){
				if(rg[0].equals("00000000-0000-0000-0000-000000000000")){
					isPublic = "true";
					break;
				}
			}
	        serializer.attribute("", "IsPublic", isPublic);
			
			for(String[] rg : range){
				if(rg[0].equals("00000000-0000-0000-0000-000000000000")){
					continue;
				}else{
					serializer.startTag("", "Share");  
					serializer.attribute("", "shareType", "1");
					serializer.attribute("", "ID", rg[0]);
					// Writing empty text closes the start tag, so the element ends with a separate
					// end tag instead of being self-closed.
					serializer.text("");  
					serializer.endTag("", "Share"); 
				}				
			}
			
			if(pics != null && pics.size() > 0){
				for(CommonImageInfo pic : pics){
					serializer.startTag("", "Attachment");  
					serializer.attribute("", "ID", "");
					serializer.attribute("", "AType", "0");
					// The URL is "0/" + id + ".jpgtemp", so id abc gives "0/abc.jpgtemp". FileName
					// is the part of the path after the last '/', so /sdcard/a.jpg gives a.jpg; a
					// path with no '/' is used whole, since lastIndexOf returns -1.
					serializer.attribute("", "URL", "0/"+pic.getId()+".jpg"+"temp");
					serializer.attribute("", "FileName", pic.getPath().substring(pic.getPath().lastIndexOf("/")+1));
					serializer.text("");  
					serializer.endTag("", "Attachment"); 
				}
			}
			
			serializer.text("");
			serializer.endTag("", "kk");
			serializer.endDocument();
			
			String strXml = writer.toString();
			// The declaration ends at the first '>', so the text after it is the kk element alone;
			// for example "<?xml ... ?><kk ...>...</kk>" becomes "<kk ...>...</kk>".
			output = strXml.substring(strXml.indexOf(">")+1, strXml.length());
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return output;
	}
	
	/**
	 * 发评论时获取xml
	 * @param m 构造时需要的其它参数
	 * @param pubAndForward 是否同步评论并转发
	 * @param ante 需要@的用户
	 * @param range 范围
	 * @return
	 */
	private static String getStrXmlComment(JSONObject m,boolean pubAndForward,List<String[]> ante,List<String[]> range){
		// Same element layout and failure result as getStrXml, but with no attachments, and
		// visibility is written only for pubAndForward.
		String output = "";
		try {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "kk");
	
			serializer.attribute("", "ID", "");
			serializer.attribute("", "CementTitle","");
			serializer.attribute("", "UserID","");
			serializer.attribute("", "AccountID","");
			serializer.attribute("", "RootID","");
			String mStr = m.getString("Message");
			if(ante != null && ante.size() > 0){
				for(String[] ag : ante){
					mStr = mStr.replace("@"+ag[1]+" ", "$%$"+ag[1]+","+ag[0]+"$%$ ");
				}
			}
			serializer.attribute("", "Message", URLEncoder.encode(mStr));
			serializer.attribute("", "FormatMsg","");
			serializer.attribute("", "ReferID","");
			serializer.attribute("", "CreateTime","");
			serializer.attribute("", "MessageType", m.getString("MessageType"));
			serializer.attribute("", "CommentCount","");
			serializer.attribute("", "ForwardCount","");
			serializer.attribute("", "Source","");
			serializer.attribute("", "AppID","");
			serializer.attribute("", "State","");
			serializer.attribute("", "ClientSource", m.getString("ClientSource"));
			serializer.attribute("", "Action", m.getString("Action"));
			if(m.has("ForwardParentID")){
				serializer.attribute("", "ForwardParentID", m.getString("ForwardParentID"));
			}else{
				serializer.attribute("", "ForwardParentID", "");
			}
			if(m.has("CommentParentID")){
				serializer.attribute("", "CommentParentID", m.getString("CommentParentID"));
			}else{
				serializer.attribute("", "CommentParentID", "");
			}
			
			// Without pubAndForward the range list is never read, so it may be null or empty; with
			// pubAndForward, a null range throws and the method returns "".
			if(pubAndForward == true){
				String isPublic = "false";
				for(String[] rg : range){
					if(rg[0].equals("00000000-0000-0000-0000-000000000000")){
						isPublic = "true";
						break;
					}
				}
				serializer.attribute("", "IsPublic", isPublic);
				
				for(String[] rg : range){
					if(rg[0].equals("00000000-0000-0000-0000-000000000000")){
						continue;
					}else{
						serializer.startTag("", "Share");  
						serializer.attribute("", "shareType", "1");
						serializer.attribute("", "ID", rg[0]);
						serializer.text("");  
						serializer.endTag("", "Share"); 
					}					
				}
			}			
			
			serializer.text("");
			serializer.endTag("", "kk");
			serializer.endDocument();
			
			String strXml = writer.toString();
			// The declaration is stripped the same way as in getStrXml.
			output = strXml.substring(strXml.indexOf(">")+1, strXml.length());
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return output;
	}

	
}
