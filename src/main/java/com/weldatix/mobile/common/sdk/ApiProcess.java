/*
 * Sends one HTTP request to the app's server and turns the reply into a Result<T> parsed against a
 * target class. Callers fill in fields through setters, then invoke call(). These fields are
 * service, method, version, URL and data type, path params, form params, and an optional
 * WrapRequest or relative postUrl. call() checks connectivity, builds the URL, posts through
 * HttpClientUtil with one retry on most failures, and hands the response to the shared result
 * field. callCommon packages a signed request and maps the result code to an ErrorType for
 * CommonResult callers.
 */
package com.weldatix.mobile.common.sdk;

import android.content.Intent;

import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.SdkConstant.DataType;
import com.weldatix.mobile.common.sdk.SdkConstant.Encoding;
import com.weldatix.mobile.common.sdk.SdkConstant.UrlType;
import com.weldatix.mobile.common.sdk.SdkConstant.Version;
import com.weldatix.mobile.common.error.ErrorType;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.NetUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

public class ApiProcess<T> implements IProcess<T> {

	/**
	 * call() records errors and the parsed response here and returns this very object, so repeated
	 * calls on one instance keep writing into the same Result.
	 */
	public Result<T> result = new Result<T>();

	private Service service;

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	private WrapRequest request;

	private ServicePrefix servicePrefix;

	public WrapRequest getRequest() {
		return request;
	}

	public ServicePrefix getServicePrefix() {
		return servicePrefix;
	}

	public void setServicePrefix(ServicePrefix servicePrefix) {
		this.servicePrefix = servicePrefix;
	}

	public void setRequest(WrapRequest request) {
		this.request = request;
	}

	/**
	 * When set, the non-GET path in call() posts to the server IP plus this path and skips
	 * getUrl(), so service and method are then not required.
	 */
	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

	/**
	 * 指定相对于服务器地址的路径进行post通信
	 */
	private String postUrl;

	/**
	 * Relies on getCls(), which only works for a subclass that fixes T, as in new
	 * ApiProcess<String>(){}; with a plain new ApiProcess<String>() the generic superclass is
	 * Object, not a ParameterizedType, and the cast throws ClassCastException.
	 */
	public ApiProcess() {
		type = getCls();
	}

	public ApiProcess(Class<T> cls) {
		this.type = cls;
	}

	public Version getVersion() {
		return version;
	}

	public UrlType getUrlType() {
		return urlType;
	}

	public void setUrlType(UrlType urlType) {
		this.urlType = urlType;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	private UrlType urlType;

	/**
	 * 接口方法
	 */
	private Method method;
	/**
	 * Form fields for the request; when a WrapRequest is set, call() creates this map if null and
	 * puts a "jsonData" entry into it, so a map passed in by the caller is changed.
	 */
	private Map postParams;

	public Method getMethod() {
		return method;
	}

	public Map getPostParams() {
		return postParams;
	}

	public void setPostParams(Map postParams) {
		this.postParams = postParams;
	}

	public List<String> getParams() {
		return params;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public String getAppKey() {
		return appKey;
	}

	/**
	 * 应用程序安全key
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * SDK版本号
	 */
	private Version version;

	/**
	 * 返回数据类型
	 */
	private DataType dataType;
	/**
	 * 访问地址参数
	 */
	private List<String> params;

	/**
	 * 返回数据类型
	 */
	private Class<T> type;

	public Class<T> getType() {
		return type;
	}

	public void setType(Class<T> type) {
		this.type = type;
	}

	/**
	 * 应用程序安全key
	 */
	private String appKey;

	/**
	 * Returns the shared result in every case: without a network it sets ERROR_CODE_NOCONNECTION
	 * and sends nothing; otherwise it tries at most twice, keeps the error of the last failed try,
	 * and only parses a response once an attempt succeeds.
	 */
	@Override
	public IResult<T> call() {

		HttpResponse httpResponse = null;
		if (NetUtil.isNetworkAvailable(MyApplication.nowApplication)) {
			int repeatTime = 0;
			final int REPEAT_TIME = 1;
			// 出错时最多重试REPEAT_TIME次，请求超时则直接返回
			while (repeatTime <= REPEAT_TIME) {
				try {
					boolean isJson = false;
					if (dataType == DataType.JSON)
						isJson = true;
					// The GET case still goes through HttpClientUtil.postUrl, built from getUrl()
					// and postParams only; postUrl and request have no effect here.
					if (urlType == UrlType.GET)
						httpResponse = HttpClientUtil.postUrl(getUrl(), postParams, true, Encoding.UTF_8.toString(), isJson);
					else {
						String url;
						if (postUrl != null)
							url = MyApplication.getServerIP() + postUrl;
						else
							url = getUrl();
						if (request != null) {
							if (postParams == null)
								postParams = new HashMap();
							postParams.put("jsonData", JsonUtil.javaToJson(request).toString());
						}
						httpResponse = HttpClientUtil.postUrl(url, postParams, true, Encoding.UTF_8.toString(), isJson);
					}
					break;

				} catch (IllegalArgumentException e) {
					// getUrl() throws this when service or method is missing; the attempt is still
					// retried once and fails the same way.
					LogUtil.e("参数错误:" + e);
					result.setError(MobileConstant.ERROR_CODE_PARAM, e.getMessage());
				} catch (HttpHostConnectException e) {
					LogUtil.e("连接错误:" + e);
					result.setError(MobileConstant.ERROR_CODE_CONNECTION, e.getMessage());
				} catch (ConnectTimeoutException e) {
					LogUtil.e("连接超时:" + e);
					result.setError(MobileConstant.ERROR_CODE_TIMEOUT, e.getMessage());
				} catch (SocketTimeoutException e) {
					LogUtil.e("请求超时:" + e);
					result.setError(MobileConstant.ERROR_CODE_TIMEOUT, e.getMessage());
					return result;
				} catch (Exception e) {
					LogUtil.e("调用异常:" + e);
					result.setError(101, e.getMessage());
				}
				// Trace: a first failure raises repeatTime to 1, not above REPEAT_TIME, so the
				// loop runs again; a second failure raises it to 2 and returns the result carrying
				// that error.
				if (++repeatTime > REPEAT_TIME) {
					return result;
				}
			}

			try {
				result.setResponse(httpResponse, type);

				// 如果session过期
				if (!result.isResult() && result.getCode() == 3) {
					Intent intent = new Intent("com.weldatix.ACTION_SYSTEM");
					intent.putExtra("type", "typeSessionExpire");
					MyApplication.nowApplication.sendOrderedBroadcast(intent, "com.weldatix.permission.RECEIVE_BROADCAST_PERMISSION");
				}

			} catch (Exception e) {
				LogUtil.d("调用正常返回，但处理返回值出错: " + e.getMessage());
				LogUtil.e("调用正常返回，但处理返回值出错!");
				// A reply that arrived but could not be handled is reported with the same code as
				// the generic call failure in the retry loop.
				result.setError(101, e.getMessage());
			}
		} else {
			result.setError(MobileConstant.ERROR_CODE_NOCONNECTION, "");
		}
		return result;
	}

	/**
	 * Appends each value in order as one more URL path segment for getUrl(); a null or empty array
	 * still leaves params as an empty list.
	 */
	@Override
	public void addParams(String[] params) {
		if (this.params == null) {
			this.params = new ArrayList<String>();
		}

		if (params != null && params.length > 0) {
			for (String s : params) {
				this.params.add(s);
			}
		}
	}

	/**
	 * Example: with no servicePrefix, POST, JSON, a version and params ["a","b"], the URL is
	 * server IP + HTTPAPI prefix + "postjson/" + service + "/" + method + "/" + version + "/a/b" +
	 * "/". Throws IllegalArgumentException when service or method is null, which call() catches.
	 */
	private String getUrl() {
		if (service == null) {
			throw new IllegalArgumentException("必须含有service");
		}

		if (method == null || method.equals("")) {
			throw new IllegalArgumentException("必须含有method");
		}

		StringBuffer buf = new StringBuffer();
		if (servicePrefix == null)
			buf.append(MyApplication.getServerIP() + ServicePrefix.HTTPAPI.toString());
		else
			buf.append(MyApplication.getServerIP() + servicePrefix.toString());

		if (UrlType.GET == urlType)
			buf.append("get");
		else
			buf.append("post");

		if (dataType == DataType.XML)
			buf.append("xml/");
		else
			buf.append("json/");

		buf.append(service.toString() + "/");
		// 输出访问接口
		buf.append(method);

		// SDK版本号
		if (version != null) {
			buf.append("/" + version.toString());
		}

		if (params != null) {
			for (String param : params) {
				buf.append("/" + param);
			}
		}

		buf.append("/");

		return buf.toString();
	}

	@Override
	public void setMethod(Method method) {
		this.method = method;
	}

	/**
	 * Reads the first type argument of the direct generic superclass; the cast to Class fails when
	 * T is itself parameterised, such as List<String>.
	 */
	public Class<T> getCls() {
		// 通过反射获取到当前类泛型信息
		ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
		// 返回泛型参数的类型
		return (Class<T>) parameterizedType.getActualTypeArguments()[0];
	}


	/**
	 * 新版界面的调用：以登录保存的公司和session签名请求，返回entity.CommonResult。
	 * 成功时ReturnObject按entityType解析为entity（entityType为null时不解析）
	 */
	@SuppressWarnings("unchecked")
	public static <E> CommonResult<E> callCommon(Service service, Method method, JSONObject params, Type entityType) {
		CommonResult<E> commonResult = new CommonResult<E>();
		String account = MyApplication.mAccountId;
		String session = MyApplication.getInstance().getSessionId();
		String paramsJson = params.toString();
		// The empty braces create an anonymous subclass so getCls() can resolve String as the
		// target class.
		ApiProcess<String> p = new ApiProcess<String>() {
		};
		WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
		request.setParamsJsonString(paramsJson);
		// The ticket hashes account, session, the exact params JSON text and a fixed application
		// string, concatenated in that order; the same paramsJson string is both sent and hashed.
		request.setTicket(CoderUtil.encryptMd5(account + session + paramsJson + "YOUR_APP_SECRET"));
		p.setRequest(request);
		p.setServicePrefix(ServicePrefix.HTTPAPI);
		p.setDataType(DataType.JSON);
		p.setUrlType(UrlType.POST);
		p.setService(service);
		p.setMethod(method);
		p.setVersion(Version.V1);
		IResult<String> result = p.call();
		commonResult.setErrorCode(result.getCode());
		if (result.isResult()) {
			try {
				if (entityType != null) {
					commonResult.setEntity((E) JsonUtil.fromJson(result.getReturnObjectJson(), entityType));
				}
				commonResult.setResult(true);
			} catch (Exception e) {
				LogUtil.e("处理返回值出错:" + e);
				commonResult.setError(ErrorType.LOCAL, e.getMessage());
			}
		} else if (result.getCode() >= 103 && result.getCode() <= 105) {
			commonResult.setError(ErrorType.NETWORK, result.getDescription());
		} else if (result.getCode() > 100) {
			commonResult.setError(ErrorType.LOCAL, result.getDescription());
		} else {
			commonResult.setError(ErrorType.SERVER, result.getDescription());
		}
		return commonResult;
	}
}
