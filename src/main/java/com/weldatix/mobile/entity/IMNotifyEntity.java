/*
 * Gson target for one conversation inside a notification, pairing the conversation ID with the
 * unread messages pushed for it.
 */
package com.weldatix.mobile.entity;

import java.util.List;

/**
 * 通知中某个会话的未读IM消息(NotifyBean.IM的元素，Gson解析)
 */
public class IMNotifyEntity {

	private String GroupID;
	/**
	 * Gson leaves this null when the key is missing, so readers must check for null before
	 * iterating.
	 */
	private List<IMMessageVO> UnReadMessages;

	public String getGroupID() {
		return GroupID;
	}
	public void setGroupID(String groupID) {
		GroupID = groupID;
	}
	public List<IMMessageVO> getUnReadMessages() {
		return UnReadMessages;
	}
	public void setUnReadMessages(List<IMMessageVO> unReadMessages) {
		UnReadMessages = unReadMessages;
	}
}
