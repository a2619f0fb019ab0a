/*
 * One entry in the outgoing send queue: a type string that selects how the entry is sent, the JSON
 * payload, optional extra data and a count of attempts made so far.
 */
package com.weldatix.mobile.entity;

import org.json.JSONObject;

/**
 * 发送队列中的一条消息
 */
public class MessageEntity implements java.io.Serializable {

	private String type;// kankan、kankanComment、kankanForward、sendmicromail、replymicromail
	/**
	 * Replaced after a successful send, so which content this field holds depends on whether the
	 * entry has been sent.
	 */
	private JSONObject msg;// 发送内容，成功后换成服务端返回
	private JSONObject extra;// 附加数据，可含Java列表
	/**
	 * Starts at 0 on a new entry and only goes up through addSendTime.
	 */
	private int sendTime;// 已尝试次数

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public JSONObject getMsg() {
		return msg;
	}
	public void setMsg(JSONObject msg) {
		this.msg = msg;
	}
	public JSONObject getExtra() {
		return extra;
	}
	public void setExtra(JSONObject extra) {
		this.extra = extra;
	}
	public int getSendTime() {
		return sendTime;
	}
	/**
	 * 尝试次数加一
	 */
	public void addSendTime() {
		// The count has no cap here, so any retry limit has to be checked by the code that calls
		// this.
		sendTime++;
	}
}
