/*
 * Login and config requests built on ApiProcess. Each method fills a form map with an app id, its
 * arguments and a lowercased MD5 ticket, then posts it as JSON to a path made of the HTTPAPI
 * prefix and a Method name. The IProcess methods are empty and call() returns null, so callers use
 * the named methods directly. Thrown exceptions become results with code 100 in callLoginEx and -1
 * elsewhere.
 */
package com.weldatix.mobile.common.sdk;

import com.weldatix.mobile.common.sdk.SdkConstant.DataType;
import com.weldatix.mobile.common.sdk.SdkConstant.UrlType;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.tool.LoginUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginProcess implements IProcess<TBase_Session>{
	
	@Override
	public IResult<TBase_Session> call() {
		return null;
	}

	@Override
	public void setMethod(Method method){
	}

	@Override
	public void addParams(String[] params){
	}
	
	/**
	 * On success only the LoginResult that LoginUtil parses from the ReturnObject JSON is kept; on
	 * failure the code and description are copied from the ApiProcess result.
	 */
	public CommonResult<LoginResult> callLoginEx(String userName, String passWord){
		CommonResult<LoginResult> res = new CommonResult<LoginResult>();
		try{
			String ticket = CoderUtil.encryptMd5(userName + passWord + "YOUR_SECRET_KEY");
			HashMap<String,String> arg = new HashMap<String,String>();
		    arg.put("appid", "YOUR_APP_ID");
		    arg.put("username", userName);
		    arg.put("password", passWord);
		    arg.put("ticket", ticket.toLowerCase());
			
			ApiProcess<TBase_Session> p = new ApiProcess<TBase_Session>(){};
			p.setDataType(DataType.JSON);
			p.setUrlType(UrlType.POST);
			// The path is the ServicePrefix and Method toString values joined with a trailing
			// slash; ApiProcess prefixes the server IP.
			p.setPostUrl(""+ ServicePrefix.HTTPAPI + Method.jsonpostloginex + "/");
			p.setPostParams(arg);
			IResult<TBase_Session> r = p.call();
			if(r.isResult()){
			    res.setResult(true);
			    LoginResult entity = LoginUtil.getLoginResult(r.getReturnObjectJson());
			    res.setEntity(entity);
			} else {
				res.setResult(false);
				res.setCode(r.getCode());
				res.setDescription(r.getDescription());
			}
		}catch(Exception ex){
			res.setResult(false);
			res.setCode(100);
			res.setDescription(ex.getMessage());
		}
		return res;
	}
	
	/**
	 * isBind enters the hash as the text "true" or "false"; tokenSN is hashed only when binding
	 * but is sent in the form either way.
	 */
	public IResult<TBase_Session> callLoginByTokensn(String appId, String passport, String tokenSN, String dynamicode, boolean isBind){
		IResult<TBase_Session> res = null;
		try{
			String ticket;
			if(isBind)
				ticket = CoderUtil.encryptMd5(passport + tokenSN + dynamicode + isBind + "YOUR_SECRET_KEY");
			else 
				ticket = CoderUtil.encryptMd5(passport + dynamicode + isBind + "YOUR_SECRET_KEY");
			
			HashMap<String,Object> arg = new HashMap<String,Object>();
		    arg.put("appid", appId);
		    arg.put("passportID", passport);
		    arg.put("tokenSN", tokenSN);
		    arg.put("dynamicode", dynamicode);
		    arg.put("isBind", isBind);
		    arg.put("ticket", ticket.toLowerCase());
			
			ApiProcess<TBase_Session> p = new ApiProcess<TBase_Session>(){};
			p.setDataType(DataType.JSON);
			p.setUrlType(UrlType.POST);
			p.setPostUrl(""+ ServicePrefix.HTTPAPI + Method.jsonloginbytokensn + "/");
			p.setPostParams(arg);
			res = p.call();
		}catch(Exception ex){
			ex.printStackTrace();
			// A thrown exception yields a fresh Result with code -1 rather than null.
			res = new Result<TBase_Session>();
			res.setError(-1, ex.getMessage());
		}
		return res;
	}

	/**
	 * The four identity values travel as one JSON string under "param", and the ticket hashes that
	 * same serialized text plus the fixed key.
	 */
	public IResult<TBase_Session> callLoginByTokensnex(String appId, String passport, String tokenSN, String dynamicode, String account){
		IResult<TBase_Session> res = null;
		try{
			HashMap<String,Object> arg = new HashMap<String,Object>();
		    arg.put("appid", appId);
		    
		    JSONObject js = new JSONObject();
		    js.put("PassportID", passport);
		    js.put("TokenSN", tokenSN);
		    js.put("DynamicCode", dynamicode);
		    js.put("AccountID", account);
		    arg.put("param", js.toString());
		    
		    arg.put("ticket", CoderUtil.encryptMd5(js.toString() + "YOUR_SECRET_KEY").toLowerCase());
			
			ApiProcess<TBase_Session> p = new ApiProcess<TBase_Session>(){};
			p.setDataType(DataType.JSON);
			p.setUrlType(UrlType.POST);
			p.setPostUrl(""+ ServicePrefix.HTTPAPI + Method.jsonloginbytokensnex + "/");
			p.setPostParams(arg);
			res = p.call();
		}catch(Exception ex){
			ex.printStackTrace();
			res = new Result<TBase_Session>();
			res.setError(-1, ex.getMessage());
		}
		return res;
	}
	
	/**
	 * Requests the runtime config entry keyed "IMSiteURL"; the ticket hashes that key with the
	 * fixed key.
	 */
	public IResult<String> getIMUrl(){
		// Created before the try so the catch can always record -1 on a non-null result.
		IResult<String> res = new Result<String>();
		try{
			HashMap<String,Object> arg = new HashMap<String,Object>();
			arg.put("appid", "YOUR_APP_ID");
		    arg.put("configKey", "IMSiteURL");
		    arg.put("ticket", CoderUtil.encryptMd5("IMSiteURL" + "YOUR_SECRET_KEY").toLowerCase());
		    
			ApiProcess<String> p = new ApiProcess<String>(){};
			p.setDataType(DataType.JSON);
			p.setUrlType(UrlType.POST);
			p.setPostUrl(""+ ServicePrefix.HTTPAPI + Method.getruntimeconfig + "/");
			p.setPostParams(arg);
			res = p.call();
		}catch(Exception ex){
			res.setError(-1, ex.getMessage());
		}
		return res;
	}
}
