/*
 * One row in the micro-mail inbox or outbox list. FragmentOutbox uses tId to find rows and open
 * the details page, uses id when deleting, and uses originalDate as the time cursor for paging.
 */
package com.weldatix.mobile.entity;

/**
 * 微邮件列表中的一封
 */
public class MicroMailInfo {

	/**
	 * The message ID handed to the delete dialog on a long press.
	 */
	private String id;// 消息ID
	/**
	 * The thread key: FragmentOutbox uses it to drop duplicate rows and sends it as "id" to the
	 * details page.
	 */
	private String tId;// 主题ID
	private String title;
	private String sender;// 发送者(发件箱中为接收者)
	private String picUrl;// 头像
	/**
	 * The unread count: FragmentOutbox shows it as "N条未读" when it is above 0 and resets it to 0
	 * when the details page returns.
	 */
	private int num;
	private String date;// 显示用的时间
	/**
	 * Sent back to the server unchanged as the "since" cursor, so it must keep the server's own
	 * format rather than the display text in date.
	 */
	private String originalDate;// 服务端原始时间

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String gettId() {
		return tId;
	}
	public void settId(String tId) {
		this.tId = tId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getOriginalDate() {
		return originalDate;
	}
	public void setOriginalDate(String originalDate) {
		this.originalDate = originalDate;
	}
}
