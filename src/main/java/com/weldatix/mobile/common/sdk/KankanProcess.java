/*
 * Forwards a POST of postParams to a caller-set relative url through ApiProcess, parsing the reply
 * as TBase_Session. setMethod and addParams do nothing, and a thrown exception is printed and
 * leaves the returned value null.
 */
package com.weldatix.mobile.common.sdk;

import com.weldatix.mobile.common.sdk.SdkConstant.DataType;
import com.weldatix.mobile.common.sdk.SdkConstant.UrlType;

import java.util.Map;

public class KankanProcess implements IProcess<TBase_Session>{
	private String url;
	private Map postParams;
	@Override
	public IResult<TBase_Session> call() {
		IResult<TBase_Session> res = null;
		try{
			ApiProcess<TBase_Session> p = new ApiProcess<TBase_Session>(){};
			p.setDataType(DataType.JSON);
			p.setUrlType(UrlType.POST);
			// ApiProcess appends this to the server IP, so it should be a path relative to the
			// server address.
			p.setPostUrl(url);
			p.setPostParams(postParams);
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map getPostParams() {
		return postParams;
	}

	public void setPostParams(Map postParams) {
		this.postParams = postParams;
	}

}
