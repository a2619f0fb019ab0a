/*
 * Holds one reply shown on the micro-mail details page: display time, sender name, body, avatar
 * URL, sender passport and the reply's attachments. It is a plain mutable holder.
 */
package com.weldatix.mobile.entity;

import java.util.List;

/**
 * 微邮件详情中的一条回复
 */
public class MicroMailDetail {

	/**
	 * Already formatted for display, so it is not meant to be sorted or compared as a time.
	 */
	private String createTime;// 显示用的时间
	private String cnName;// 发件人
	private String content;
	private String picUrl;// 头像
	private String passport;
	/**
	 * Left null until set, so a reply with no attachments list must be treated as having none.
	 */
	private List<WFAttachmentDetailEntity> attachments;

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCnName() {
		return cnName;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setPassport(String passport) {
		this.passport = passport;
	}
	public List<WFAttachmentDetailEntity> getAttachments() {
		return attachments;
	}
	public void setAttachments(List<WFAttachmentDetailEntity> attachments) {
		this.attachments = attachments;
	}
}
