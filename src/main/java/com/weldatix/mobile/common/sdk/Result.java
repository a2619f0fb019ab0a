/*
 * Parses one HTTP response of the service into its envelope fields and keeps ReturnObject as a raw
 * JSON tree; the typed getters convert that tree on each call using the class passed to
 * setResponse, so setResponse must run before reading entities.
 */
package com.weldatix.mobile.common.sdk;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 服务端返回 {Result, Code, Description, ReturnObject, AppID, Ticket} 的解析结果
 */
public class Result<T> implements IResult<T> {

	private boolean result;
	private int code;
	private String description;
	private String appID;
	private String ticket;
	private String date;
	/**
	 * Starts as JSON null so every getter works when the response had no ReturnObject or
	 * setResponse never got that far.
	 */
	private JsonElement returnObject = JsonNull.INSTANCE;
	private Class<T> type;

	public void setResponse(HttpResponse response, Class<T> type) throws Exception {
		this.type = type;
		Header header = response.getFirstHeader("Date");
		if (header != null)
			date = header.toString();
		int status = response.getStatusLine().getStatusCode();
		// A non-200 status skips body parsing: the status becomes the code and the reason phrase
		// the description, for example 500 with its phrase.
		if (status != 200) {
			setError(status, response.getStatusLine().getReasonPhrase());
			return;
		}
		JsonObject json = JsonParser.parseString(EntityUtils.toString(response.getEntity(), "UTF-8")).getAsJsonObject();
		// A missing Result counts as failure, and a missing or null Code as 0.
		result = json.has("Result") && json.get("Result").getAsBoolean();
		code = json.has("Code") && !json.get("Code").isJsonNull() ? json.get("Code").getAsInt() : 0;
		description = getString(json, "Description");
		appID = getString(json, "AppID");
		ticket = getString(json, "Ticket");
		if (json.has("ReturnObject"))
			returnObject = json.get("ReturnObject");
	}

	private static String getString(JsonObject json, String key) {
		JsonElement e = json.get(key);
		// Missing keys and JSON nulls both give null rather than the text "null".
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	@Override
	public boolean isResult() {
		return result;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * ReturnObject为计数时的数值
	 */
	@Override
	public int getNum() {
		// An object, array or null ReturnObject gives 0.
		return returnObject.isJsonPrimitive() ? returnObject.getAsInt() : 0;
	}

	@Override
	public String getTicket() {
		return ticket;
	}

	/**
	 * 服务端响应头Date，如 "Date: Tue, 15 Nov 2011 08:12:31 GMT"
	 */
	@Override
	public String getDate() {
		return date;
	}

	@Override
	public String getAppID() {
		return appID;
	}

	@Override
	public T getEntity() {
		return getReturnObject();
	}

	@Override
	public ArrayList<T> getEntityList() {
		ArrayList<T> list = new ArrayList<T>();
		// A ReturnObject that is not an array yields an empty list, not null.
		if (returnObject.isJsonArray()) {
			for (JsonElement e : returnObject.getAsJsonArray())
				list.add(convert(e));
		}
		return list;
	}

	@Override
	public T getReturnObject() {
		return convert(returnObject);
	}

	@SuppressWarnings("unchecked")
	private T convert(JsonElement e) {
		if (e == null || e.isJsonNull())
			return null;
		// With no class or with String, a primitive comes back as its text and an object or array
		// as its JSON, so 42 gives "42".
		if (type == null || type == String.class)
			return (T) (e.isJsonPrimitive() ? e.getAsString() : e.toString());
		return JsonUtil.jsonToJava(e.toString(), type);
	}

	@Override
	public String getReturnObjectJson() {
		return returnObject.isJsonNull() ? null : returnObject.toString();
	}

	@Override
	public void setError(int code, String error) {
		this.result = false;
		this.code = code;
		this.description = error;
	}
}
