/*
 * Posts a username/password login to the fixed "/HTTPAPI/jsonpostlogin/" path through ApiProcess,
 * using the app id, user name, password and key supplied by setters before call(). The ticket is a
 * lowercased MD5 of user name, password and key. Any thrown exception is printed and call()
 * returns null, while setMethod and addParams do nothing.
 */
package com.weldatix.mobile.common.sdk;

import com.weldatix.mobile.common.sdk.SdkConstant.DataType;
import com.weldatix.mobile.common.sdk.SdkConstant.UrlType;

import java.util.HashMap;

/**
 * 通知进程
 *
 */
public class NofityProcess implements IProcess<TBase_Session>{

	private String userName;
	private String passWord;
	private String key;
	private String appId;
	private String ticket;  //验证票据
	
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public IResult<TBase_Session> call() {
		IResult<TBase_Session> res = null;
		try{
			// A field left unset is concatenated as the text "null", and the ticket field is
			// overwritten on every call.
			this.ticket = CoderUtil.encryptMd5(userName + passWord + key);
			
			HashMap arg = new HashMap();
		    arg.put("appid", appId);
		    arg.put("username", userName);
		    arg.put("password", passWord);
		    arg.put("ticket", ticket.toLowerCase());
			
			ApiProcess<TBase_Session> p = new ApiProcess<TBase_Session>(){};
			p.setDataType(DataType.JSON);
			p.setUrlType(UrlType.POST);
			p.setPostUrl("/HTTPAPI/jsonpostlogin/");
			p.setPostParams(arg);
		
			
			res = p.call();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return res;
	}

	@Override
	public void setMethod(Method method) {
		
		
	}

	@Override
	public void addParams(String[] params) {
		
	}


	public void setAppId(String appId) {
		this.appId = appId;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	

}
