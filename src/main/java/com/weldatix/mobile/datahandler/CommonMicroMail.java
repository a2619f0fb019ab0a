/*
 * Wraps the mail service's HTTP API as static calls. Each method reads session, account and
 * passport from the application's default SharedPreferences, puts its arguments into a JSON
 * parameter object and signs it with an MD5 ticket over account, session, that JSON text and a
 * salt. It then configures an ApiProcess with prefix, data type, POST, service, method and
 * version, and reads the IResult that call() returns. Successful responses are parsed by
 * MicroMailUtil into entities wrapped in CommonResult, or reduced to int status codes. Exceptions
 * are caught and printed, and the V2 inbox and outbox calls can also store the raw response
 * through CommonDataHandler.
 */
package com.weldatix.mobile.datahandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.CoderUtil;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.SdkConstant;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.common.sdk.ServicePrefix;
import com.weldatix.mobile.common.sdk.WrapRequest;
import com.weldatix.mobile.entity.DetailsEntity;
import com.weldatix.mobile.entity.MicroMailInfo;
import com.weldatix.mobile.entity.MicroMails;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.JSONUtil;
import com.weldatix.mobile.tool.MicroMailUtil;

import java.util.List;

import org.json.JSONObject;

public class CommonMicroMail {
	/**
	 * 收件箱(分页获取)<br>
	 * V1:http请求<br>
	 * @param pageIndex
	 * @param pageSize
	 */
	public static CommonResult<MicroMails> getMicroMailInbox(int pageIndex,int pageSize){
		// The result starts empty; if an exception is thrown before either branch below runs, it
		// is returned without setResult, setEntity or setCode having been called.
		CommonResult<MicroMails> res = new CommonResult<MicroMails>();
		try {
			// An empty anonymous subclass is created with String as the type argument, and the
			// same pattern is used in every method.
			ApiProcess<String> p = new ApiProcess<String>() {};
			Context context = MyApplication.nowApplication;
			// Missing preference keys fall back to empty strings, so the request is still built
			// and sent with blank credentials instead of failing here.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
			//获取session
			String session = prefs.getString("session", "");
			//获取account
			String account = prefs.getString("account", "");
			//获取passportId
			String passportId = prefs.getString("passport","");
			WrapRequest request = new WrapRequest("YOUR_APP_ID",
					account, session);
			//构建请求参数
			JSONObject obj = new JSONObject();
			// Each value is concatenated inside literal double quotes before being put. For
			// example, pageIndex 2 becomes the Java string "2" with quotes included, so
			// obj.toString() contains "pageIndex":"\"2\"".
			obj.put("PassportID", "\""+passportId+"\"");
			obj.put("pageIndex", "\""+pageIndex+"\"");
			obj.put("PageSize", "\""+pageSize+"\"");
			
			// The ticket on the next line must hash this exact obj.toString() text; a parameter
			// put after this point would be missing from the sent JSON but present in any later
			// hash, so both would disagree.
			request.setParamsJsonString(obj.toString());
			// Ticket = MD5(account + session + params JSON + salt), so the signature changes
			// whenever the session or any parameter changes.
			String ticket = CoderUtil.encryptMd5(account + session
					+ obj.toString() + "YOUR_TICKET_SALT");
			request.setTicket(ticket);

			p.setRequest(request);
			p.setServicePrefix(ServicePrefix.HTTPAPI);
			p.setDataType(SdkConstant.DataType.JSON);
			p.setUrlType(SdkConstant.UrlType.POST);
			p.setService(Service.VMailServiceHttp);// 微邮编号
			p.setMethod(Method.GetInBoxList);// 方法
			p.setVersion(SdkConstant.Version.V1);// 版本
			// call() hands back the finished IResult directly, and isResult() selects between the
			// success and failure branches.
			IResult<String> result = p.call();//执行http请求
			if (result.isResult()) {//成功
				MicroMails inboxInfos;		
				// The parser receives both the returned JSON and the server date that came with
				// the response.
				inboxInfos=MicroMailUtil.parsingMicroMailInbox(result.getReturnObjectJson(),result.getDate());
				res.setResult(true);
				res.setEntity(inboxInfos);
			} else {//失败
				res.setResult(false);
				// On failure the server's code and description are copied through so callers can
				// show or branch on them.
				res.setCode(result.getCode());
				res.setDescription(result.getDescription());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception message is also logged as a warning, in addition to the stack trace.
			LogUtil.w("ERROR : "+e.getMessage());
		}
		
		return res;
	}
	
	
	/**
	 * 获取微邮数
	 * */
	
	public static int getMicroMailNum(){
		// Zero is returned both when the server reports no count and on any failure or exception,
		// so callers cannot tell the two apart.
		int num=0;
		try {
			ApiProcess<String> p = new ApiProcess<String>() {};
			Context context = MyApplication.nowApplication;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			//获取session
			String session = prefs.getString("session", "");
			//获取account
			String account = prefs.getString("account", "");
			WrapRequest request = new WrapRequest("YOUR_APP_ID",account, session);
			
			//构建请求参数
			JSONObject obj = new JSONObject();	
			request.setParamsJsonString(obj.toString());
			String ticket = CoderUtil.encryptMd5(account + session
					+ obj.toString() + "YOUR_TICKET_SALT");
			request.setTicket(ticket);

			p.setRequest(request);
			p.setServicePrefix(ServicePrefix.HTTPAPI);
			p.setDataType(SdkConstant.DataType.JSON);
			p.setUrlType(SdkConstant.UrlType.POST);
			p.setService(Service.VMailServiceHttp);// 微邮编号
			p.setMethod(Method.GetNoReadNum);// 方法
			p.setVersion(SdkConstant.Version.V1);// 版本
			IResult<String> result = p.call();//执行http请求
			if (result.isResult()) {
				// The count comes from IResult.getNum() rather than from parsing the returned
				// JSON.
				num = result.getNum();
					
			}
		}catch(Exception e){
			e.printStackTrace();			
		}
		return num;		
	}
	
	
	
	/**
	 * 收件箱(分页获取)<br>
	 * V2:http请求<br>
	 * @param pageIndex 第几页
	 * @param pageSize 一页条数
	 */
	public static CommonResult<MicroMails> getMicroMailInbox(int pageIndex,int pageSize,String rtime,String rtype){
		CommonResult<MicroMails> res = new CommonResult<MicroMails>();
		try {
			ApiProcess<String> p = new ApiProcess<String>() {};
			Context context = MyApplication.nowApplication;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
			//获取session
			String session = prefs.getString("session", "");
			//获取account
			String account = prefs.getString("account", "");
			//获取passportId
			String passportId = prefs.getString("passport","");
			WrapRequest request = new WrapRequest("YOUR_APP_ID",
					account, session);
			//构建请求参数
			JSONObject obj = new JSONObject();
			obj.put("PassportID", "\""+passportId+"\"");
			obj.put("PageIndex", "\""+pageIndex+"\"");
			obj.put("PageSize", "\""+pageSize+"\"");
			// refreshTime is sent only when rtime is non-null and non-empty; for example, rtime ""
			// leaves the key out entirely.
			if(rtime!=null&&!rtime.equals("")){
				obj.put("refreshTime","\""+rtime+"\"");
			}
			// rtype is always sent; a null rtype is concatenated as the text null inside the
			// quotes.
			obj.put("rtype","\""+rtype+"\"");
			request.setParamsJsonString(obj.toString());
			String ticket = CoderUtil.encryptMd5(account + session
					+ obj.toString() + "YOUR_TICKET_SALT");
			request.setTicket(ticket);

			p.setRequest(request);
			p.setServicePrefix(ServicePrefix.HTTPAPI);
			p.setDataType(SdkConstant.DataType.JSON);
			p.setUrlType(SdkConstant.UrlType.POST);
			p.setService(Service.VMailServiceHttp);// 微邮编号
			p.setMethod(Method.GetInBoxList);// 方法
			//V2版本 
			p.setVersion(SdkConstant.Version.V2);// 版本
			IResult<String> result = p.call();//执行http请求
			if (result.isResult()) {//成功
				MicroMails inboxInfos;		
				inboxInfos=MicroMailUtil.parsingMicroMailInbox(result.getReturnObjectJson(),result.getDate());
				// The raw response is stored only when rtype is "1" and rtime equals the literal
				// on the next line. It is saved under "mail_receive" as the return JSON followed
				// by "systemdate:" and the server date.
				if(rtype.equals("1")){
				// Calling equals on the literal keeps this comparison from dereferencing rtime.
				if("2012-05-20 00:30:20".equals(rtime)){					
				CommonDataHandler.saveLastData(account, passportId, "mail_receive",result.getReturnObjectJson()+"systemdate:"+result.getDate());
				}
			   }
				
				res.setResult(true);
				res.setEntity(inboxInfos);
			} else {//失败
				res.setResult(false);
				res.setCode(result.getCode());
				res.setDescription(result.getDescription());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.w("ERROR : "+e.getMessage());
		}		
		return res;
	}
	
	/**
	 * 发件箱(分页获取)
	 * V1:http请求
	 * @param pageIndex
	 * @param pageSize
	 */
	public static CommonResult<List<MicroMailInfo>> getMicroMailOutbox(int pageIndex,int pageSize){
		// Same flow as the V1 inbox, but GetOutBoxList is parsed into a list of MicroMailInfo
		// instead of a MicroMails object.
		CommonResult<List<MicroMailInfo>> res = new CommonResult<List<MicroMailInfo>>();
		try {
			ApiProcess<String> p = new ApiProcess<String>() {};
			Context context = MyApplication.nowApplication;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
			//获取session
			String session = prefs.getString("session", "");
			//获取account
			String account = prefs.getString("account", "");
			//获取passportId
			String passportId = prefs.getString("passport","");
			WrapRequest request = new WrapRequest("YOUR_APP_ID",
					account, session);
			//构建请求参数
			JSONObject obj = new JSONObject();
			obj.put("PassportID", "\""+passportId+"\"");
			obj.put("pageIndex", "\""+pageIndex+"\"");
			obj.put("PageSize", "\""+pageSize+"\"");
			
			request.setParamsJsonString(obj.toString());
			String ticket = CoderUtil.encryptMd5(account + session
					+ obj.toString() + "YOUR_TICKET_SALT");
			request.setTicket(ticket);

			p.setRequest(request);
			p.setServicePrefix(ServicePrefix.HTTPAPI);
			p.setDataType(SdkConstant.DataType.JSON);
			p.setUrlType(SdkConstant.UrlType.POST);
			p.setService(Service.VMailServiceHttp);// 微邮编号
			p.setMethod(Method.GetOutBoxList);// 方法
			p.setVersion(SdkConstant.Version.V1);// 版本
			IResult<String> result = p.call();//执行http请求
			if (result.isResult()) {//成功
				List<MicroMailInfo> outboxinfos;		
				outboxinfos=MicroMailUtil.parsingMicroMailOutbox(result.getReturnObjectJson(),result.getDate());
				res.setResult(true);
				res.setEntity(outboxinfos);
			} else {//失败
				res.setResult(false);
				res.setCode(result.getCode());
				res.setDescription(result.getDescription());
			}
		} catch (Exception e) {
			// Unlike the inbox calls, the exception here is only printed and not logged through
			// LogUtil.
			e.printStackTrace();
		}
		
		return res;
	}

	/**
	 * 发件箱(分页获取)
	 * V2:http请求
	 * @param pageIndex
	 * @param pageSize
	 */
	public static CommonResult<List<MicroMailInfo>> getMicroMailOutbox(int pageIndex,int pageSize,String rtime,String rtype){
		CommonResult<List<MicroMailInfo>> res = new CommonResult<List<MicroMailInfo>>();
		try {
			ApiProcess<String> p = new ApiProcess<String>() {};
			Context context = MyApplication.nowApplication;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
			//获取session
			String session = prefs.getString("session", "");
			//获取account
			String account = prefs.getString("account", "");
			//获取passportId
			String passportId = prefs.getString("passport","");
			WrapRequest request = new WrapRequest("YOUR_APP_ID",
					account, session);
			//构建请求参数
			JSONObject obj = new JSONObject();
			obj.put("PassportID", "\""+passportId+"\"");
			obj.put("pageIndex", "\""+pageIndex+"\"");
			obj.put("PageSize", "\""+pageSize+"\"");
			// Unlike the V2 inbox, refreshTime is put unconditionally, so an empty rtime is sent
			// as a quoted empty string.
			obj.put("refreshTime", "\""+rtime+"\"");
			obj.put("rtype","\""+rtype+"\"");
			request.setParamsJsonString(obj.toString());
			String ticket = CoderUtil.encryptMd5(account + session
					+ obj.toString() + "YOUR_TICKET_SALT");
			request.setTicket(ticket);

			p.setRequest(request);
			p.setServicePrefix(ServicePrefix.HTTPAPI);
			p.setDataType(SdkConstant.DataType.JSON);
			p.setUrlType(SdkConstant.UrlType.POST);
			p.setService(Service.VMailServiceHttp);// 微邮编号
			p.setMethod(Method.GetOutBoxList);// 方法
			//V2版本 
			p.setVersion(SdkConstant.Version.V2);// 版本
			IResult<String> result = p.call();//执行http请求
			if (result.isResult()) {//成功
				List<MicroMailInfo> outboxinfos;		
				outboxinfos=MicroMailUtil.parsingMicroMailOutbox(result.getReturnObjectJson(),result.getDate());
				// Only rtype "1" combined with the exact rtime literal stores the response, here
				// under "mail_send", in the same JSON + "systemdate:" + date format as the inbox.
				if(rtype.equals("1")){
					if(rtime.equals("2012-05-20 00:30:20")){					
					CommonDataHandler.saveLastData(account, passportId, "mail_send", result.getReturnObjectJson()+"systemdate:"+result.getDate());
					}
				 }		   
				res.setResult(true);
				res.setEntity(outboxinfos);
			} else {//失败
				res.setResult(false);
				res.setCode(result.getCode());
				res.setDescription(result.getDescription());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * 获取微邮明细
	 * */
	public static CommonResult<DetailsEntity> getDetailMicro(String id,int pageIndex,int pageSize){		
		// On success the entity is the parsed detail; on server failure it carries code and
		// description; on an exception it is returned untouched.
		CommonResult<DetailsEntity> res=new CommonResult<DetailsEntity>();
		try {
			ApiProcess<String> p = new ApiProcess<String>() {
			};
			Context context = MyApplication.nowApplication;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context); 
			//获取session
			String session = prefs.getString("session", "");
			//获取account
			String account = prefs.getString("account", "");
			//获取passportId
			String passportId = prefs.getString("passport","");

			WrapRequest request = new WrapRequest(
					"YOUR_APP_ID", account, session);
			JSONObject obj = new JSONObject();
			obj.put("PassportID", "\""+passportId+"\"");
			// The mail id is sent together with paging values, so the detail request is paged as
			// well.
			obj.put("id", "\""+id+"\"");
			obj.put("PageIndex", "\""+pageIndex+"\"");
			obj.put("PageSize", "\""+pageSize+"\"");
			request.setParamsJsonString(obj.toString());
			String ticket = CoderUtil.encryptMd5(account + session
					+ obj.toString() + "YOUR_TICKET_SALT");
			request.setTicket(ticket);
			p.setRequest(request);
			p.setServicePrefix(ServicePrefix.HTTPAPI);
			p.setDataType(SdkConstant.DataType.JSON);
			p.setUrlType(SdkConstant.UrlType.POST);
			p.setService(Service.VMailServiceHttp);// 微邮编号
			p.setMethod(Method.GetVMail);// 方法
			p.setVersion(SdkConstant.Version.V1);// 版本
			IResult<String> result = p.call();
			DetailsEntity detailsEntity = null;
			
			if (result.isResult()) {
				// parsingMicroMailDetail takes the return JSON and server date, like the list
				// parsers.
				detailsEntity=MicroMailUtil.parsingMicroMailDetail(result.getReturnObjectJson(),result.getDate());
					
				res.setResult(true);						
				res.setEntity(detailsEntity);				
			}else{
				res.setResult(false);
				res.setCode(result.getCode());
				res.setDescription(result.getDescription());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 			
		return res;
		
	}
	
	/**
	 * 删除微邮
	 * */
	public static int deleteMicroMailById(String id){
		// -1 is the default and is only replaced with 0 when the server reports success, so both
		// failure paths return -1.
		int state=-1;		
		try {
			ApiProcess<String> p = new ApiProcess<String>() {
			};
			Context context = MyApplication.nowApplication;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context); 
			//获取session
			String session = prefs.getString("session", "");
			//获取account
			String account = prefs.getString("account", "");
			WrapRequest request = new WrapRequest(
					"YOUR_APP_ID", account, session);
			JSONObject obj = new JSONObject();
			// Only the mail id is sent; unlike most calls, no PassportID is included.
			obj.put("id", "\""+id+"\"");
			request.setParamsJsonString(obj.toString());
			String ticket = CoderUtil.encryptMd5(account + session
					+ obj.toString() + "YOUR_TICKET_SALT");
			request.setTicket(ticket);

			p.setRequest(request);
			p.setServicePrefix(ServicePrefix.HTTPAPI);
			p.setDataType(SdkConstant.DataType.JSON);
			p.setUrlType(SdkConstant.UrlType.POST);
			p.setService(Service.VMailServiceHttp);// 微邮编号
			// Deletion is requested through the ChangeState method, not through a separate delete
			// method.
			p.setMethod(Method.ChangeState);// 方法删除对应的id
			p.setVersion(SdkConstant.Version.V1);// 版本
			IResult<String> result = p.call();// 执行
			if (result.isResult()) {
				state=0;				
			}
		} catch (Exception e) {
			state=-1;
			e.printStackTrace();
		}
		return state;
		
	}
	
	
	/**
	 * 获取微邮明细,失败时返回null
	 * */
	public static DetailsEntity getDetailMicro2(String id,int pageIndex,int pageSize){
		// Starts as an empty instance but is replaced by the parsed entity on success or set to
		// null on any failure, so callers need a null check.
		DetailsEntity detailsEntity = new DetailsEntity();
		try {
			ApiProcess<String> p = new ApiProcess<String>() {
			};
			Context context = MyApplication.nowApplication;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context); 
			//获取session
			String session = prefs.getString("session", "");
			//获取account
			String account = prefs.getString("account", "");
			//获取passportId
			String passportId = prefs.getString("passport","");

			WrapRequest request = new WrapRequest(
					"YOUR_APP_ID", account, session);
			JSONObject obj = new JSONObject();
			obj.put("PassportID", "\""+passportId+"\"");
			obj.put("id", "\""+id+"\"");
			obj.put("PageIndex", "\""+pageIndex+"\"");
			obj.put("PageSize", "\""+pageSize+"\"");
			request.setParamsJsonString(obj.toString());
			String ticket = CoderUtil.encryptMd5(account + session
					+ obj.toString() + "YOUR_TICKET_SALT");
			request.setTicket(ticket);

			p.setRequest(request);
			p.setServicePrefix(ServicePrefix.HTTPAPI);
			p.setDataType(SdkConstant.DataType.JSON);
			p.setUrlType(SdkConstant.UrlType.POST);
			p.setService(Service.VMailServiceHttp);// 微邮编号
			p.setMethod(Method.GetVMail);// 方法
			p.setVersion(SdkConstant.Version.V1);// 版本
			IResult<String> result = p.call();
			if (result.isResult()) {
				detailsEntity=MicroMailUtil.parsingMicroMailDetail(result.getReturnObjectJson(),result.getDate());
			} else {
				// A server-side failure and a thrown exception both end as null, and the error
				// code and description are discarded.
				detailsEntity = null;
			}
		} catch (Exception e) {
			detailsEntity = null;
			e.printStackTrace();
		}
		return detailsEntity;
		
	}
	
	
	/***
	 * 发送微邮
	 * @param titel
	 * @param content
	 * @param tfiles
	 * @param recivers
	 * */
	public static int sendMicroMail(String titel,String content,String tfiles,String recivers,String attarchment,String size){
		// The return value is 0 when the server reports success, -1 when it reports failure, and 1
		// when an exception is thrown.
		int state=-1;
		try {
			ApiProcess<String> p = new ApiProcess<String>() {};
			Context context = MyApplication.nowApplication;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
			//获取session
			String session = prefs.getString("session", "");
			//获取account
			String account = prefs.getString("account", "");
			//获取passportId
			String passportId = prefs.getString("passport","");
			WrapRequest request = new WrapRequest("YOUR_APP_ID",
					account, session);
			//构建请求参数
			JSONObject obj = new JSONObject();
			// Values here go through JSONUtil.jsonToString instead of the manual quote wrapping
			// used by the list and detail requests, and the key is lowercase "passportid".
			obj.put("passportid", JSONUtil.jsonToString(passportId));
			obj.put("title", JSONUtil.jsonToString(titel));
			obj.put("tfiles", JSONUtil.jsonToString(tfiles));
			obj.put("content", JSONUtil.jsonToString(content));
			obj.put("recivers", JSONUtil.jsonToString(recivers));
			// The attachment is sent under the key "attarchment", spelled as shown; replyMicroMail
			// sends the same argument under "files".
			obj.put("attarchment", JSONUtil.jsonToString(attarchment));
			obj.put("size", JSONUtil.jsonToString(size));
			
		
			request.setParamsJsonString(obj.toString());
			// The full parameter JSON, including title and content, is written to the warning log
			// before the request is sent.
			LogUtil.w("sendMicroMail()--->  json: "+obj.toString());
			String ticket = CoderUtil.encryptMd5(account + session
					+ obj.toString() + "YOUR_TICKET_SALT");
			request.setTicket(ticket);

			p.setRequest(request);
			p.setServicePrefix(ServicePrefix.HTTPAPI);
			p.setDataType(SdkConstant.DataType.JSON);
			p.setUrlType(SdkConstant.UrlType.POST);
			p.setService(Service.VMailServiceHttp);// 微邮编号
			// AddMsg is the service method for a new message; replyMicroMail uses ReplyMsg with
			// the same transport settings.
			p.setMethod(Method.AddMsg);
			p.setVersion(SdkConstant.Version.V1);// 版本
			IResult<String> result = p.call();			
			if(result.isResult()){
				state=0;			
			}
		}catch (Exception e) {
			// An exception yields 1, which callers can tell apart from the -1 returned when the
			// server reports failure.
			state=1;
			e.printStackTrace();
		}
		
		
		return state;
	}
	
	/**
	 * 回复微邮
	 * @param titelId 被回复的微邮Id
	 * @param content
	 * @param tfiles
	 * @param recivers
	 * @param attarchment
	 * @param size
	 * @return
	 * */
	public static int replyMicroMail(String titelId,String content,String tfiles,String recivers,String attarchment,String size){

		// Same status codes as sendMicroMail: 0 on success, -1 when the server reports failure, 1
		// on an exception.
		int state=-1;
		try {
			ApiProcess<String> p = new ApiProcess<String>() {};
			Context context = MyApplication.nowApplication;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
			//获取session
			String session = prefs.getString("session", "");
			//获取account
			String account = prefs.getString("account", "");
			//获取passportId
			String passportId = prefs.getString("passport","");
			WrapRequest request = new WrapRequest("YOUR_APP_ID",
					account, session);
			//构建请求参数
			JSONObject obj = new JSONObject();
			obj.put("passportid", JSONUtil.jsonToString(passportId));
			// The id of the message being replied to goes under "id", and no title is sent.
			obj.put("id", JSONUtil.jsonToString(titelId));
			obj.put("tfiles", JSONUtil.jsonToString(tfiles));
			// The attarchment argument is sent under the key "files" here.
			obj.put("files", JSONUtil.jsonToString(attarchment));
			obj.put("content", JSONUtil.jsonToString(content));
			obj.put("recivers", JSONUtil.jsonToString(recivers));
			obj.put("size", JSONUtil.jsonToString(size));
					
			request.setParamsJsonString(obj.toString());
			String ticket = CoderUtil.encryptMd5(account + session
					+ obj.toString() + "YOUR_TICKET_SALT");
			request.setTicket(ticket);

			p.setRequest(request);
			p.setServicePrefix(ServicePrefix.HTTPAPI);
			p.setDataType(SdkConstant.DataType.JSON);
			p.setUrlType(SdkConstant.UrlType.POST);
			p.setService(Service.VMailServiceHttp);// 微邮编号
			p.setMethod(Method.ReplyMsg);
			p.setVersion(SdkConstant.Version.V1);// 版本
			IResult<String> result = p.call();			
			if(result.isResult()){
				state=0;			
			}
		}catch (Exception e) {
			state=1;
			e.printStackTrace();
		}
		return state;
	}


}
