/*
 * Uploads one local file as a multipart/form-data POST holding a single part. The jsonData query
 * value is URL-encoded, then the part header, the file bytes and the closing boundary are
 * streamed. The status and body are read before disconnecting. Only a 200 reply is parsed; any
 * other status gives an empty entity carrying that status. I/O errors are thrown to the caller.
 */
package com.weldatix.mobile.service;

import android.content.Context;

import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.entity.AttachmentEntity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart表单上传本地文件，返回服务端记录的附件
 */
public class MessageQueueFileTransfer {

	/**
	 * @param uri     本地文件路径
	 * @param postUrl 上传地址，查询串jsonData为JSON原文
	 * @param params  fileKey(表单字段名)、fileName、mimeType
	 */
	public static AttachmentEntity upload(String uri, String postUrl, Map<String, String> params, Context context)
			throws Exception {
		// Everything after "?jsonData=" is encoded as one value, e.g. {"a":1} becomes
		// %7B%22a%22%3A1%7D, including any later &-parameters.
		int q = postUrl.indexOf("?jsonData=");
		if (q >= 0) {
			String head = postUrl.substring(0, q + "?jsonData=".length());
			postUrl = head + URLEncoder.encode(postUrl.substring(head.length()), "UTF-8");
		}
		// A random UUID as boundary is unlikely to appear inside the file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(postUrl).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(60000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		int state;
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			byte[] buf = new byte[8192];
			int n;
			try {
				// fileKey, fileName and mimeType from params go into the part header as given.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params.get("fileKey")
						+ "\"; filename=\"" + params.get("fileName") + "\"\r\nContent-Type: " + params.get("mimeType")
						+ "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(uri);
				try {
					// read returns -1 at end of file, which ends the copy.
					while ((n = in.read(buf)) > 0)
						out.write(buf, 0, n);
				} finally {
					in.close();
				}
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}

			// Asked only after the body is closed, so the whole request has been sent.
			state = conn.getResponseCode();
			// Error statuses carry their body on the error stream, which can be null; the loop
			// then reads nothing.
			InputStream body = state < 400 ? conn.getInputStream() : conn.getErrorStream();
			while (body != null && (n = body.read(buf)) > 0)
				reply.write(buf, 0, n);
		} finally {
			conn.disconnect();
		}
		AttachmentEntity entity = null;
		// Any status other than 200, even another 2xx, leaves the reply unparsed.
		if (state == 200)
			entity = JsonUtil.jsonToJava(reply.toString("UTF-8"), AttachmentEntity.class);
		// A parse that yields null also falls back to an empty entity, so the caller always gets
		// one carrying the status.
		if (entity == null)
			entity = new AttachmentEntity();
		entity.setState(state);
		return entity;
	}
}
