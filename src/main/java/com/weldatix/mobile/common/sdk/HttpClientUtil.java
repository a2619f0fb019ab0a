/*
 * Sends one form-encoded POST with a fresh HTTP client per call and returns the response with its
 * body already buffered, so the caller can read it after the client is closed.
 */
package com.weldatix.mobile.common.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;

public class HttpClientUtil {

	private static final int TIMEOUT = 30000;

	/**
	 * 以表单字段POST到url，返回已读完内容的响应
	 */
	public static HttpResponse postUrl(String url, Map postParams, boolean keepAlive, String encoding, boolean isJson)
			throws Exception {
		HttpPost post = new HttpPost(url);
		// Both connecting and waiting for data give up after 30000 ms.
		post.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build());
		if (!keepAlive)
			post.setHeader("Connection", "close");
		if (isJson)
			post.setHeader("Accept", "application/json");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (postParams != null) {
			for (Object key : postParams.keySet()) {
				Object value = postParams.get(key);
				// Keys and values are turned into text with String.valueOf; a null value is sent
				// as an empty field, so {a=1, b=null} encodes as a=1&b=.
				pairs.add(new BasicNameValuePair(String.valueOf(key), value == null ? "" : String.valueOf(value)));
			}
		}
		// encoding names the charset used to percent-encode the fields.
		post.setEntity(new UrlEncodedFormEntity(pairs, encoding));
		// 只注册http：不加载与Android自带旧版同名的SSL类
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
		try {
			HttpResponse response = client.execute(post);
			// Reads the whole body into memory now; without this the stream would be unreadable
			// once the finally block closes the client.
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
			return response;
		} finally {
			client.close();
		}
	}
}
