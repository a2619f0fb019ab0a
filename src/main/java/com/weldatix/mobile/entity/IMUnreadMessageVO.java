/*
 * Groups the unread messages of one conversation with a separate unread counter, as a plain
 * mutable holder.
 */
package com.weldatix.mobile.entity;

import java.util.List;

/**
 * 某个会话的未读消息
 */
public class IMUnreadMessageVO {

	private String groupId;
	private String p2pID;
	/**
	 * Stored apart from unReadList and never computed from it, so a caller that changes the list
	 * must also update this count.
	 */
	private int unReadNum;
	private List<IMMessageVO> unReadList;

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setP2pID(String p2pID) {
		this.p2pID = p2pID;
	}
	public int getUnReadNum() {
		return unReadNum;
	}
	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}
	public List<IMMessageVO> getUnReadList() {
		return unReadList;
	}
	public void setUnReadList(List<IMMessageVO> unReadList) {
		this.unReadList = unReadList;
	}
}
