/*
 * Carries one process instance's full view: the instance record, the form data as an unparsed XML
 * string, attachment lists, comments, field-permission entries and the server's time string. It
 * has only getters and setters.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class WFProcessInfo {

	private WFInstanceEntity InstanceData;
	
	/**
	 * Kept as raw text; nothing here parses or checks the XML.
	 */
	private String XmlFormData;
	
	private List<WFAttachmentEntity> Attachments;
	private List<WFAttachmentDetailEntity> AttachmentDetails;
	private List<WFCommentEntity> Comments;
	private List<WFDataFieldAuthEntity> DataFieldAuthConfig;

	
	/**
	 * 服务器当前时间
	 */
	private String serverTime;
	
	public WFInstanceEntity getInstanceData() {
		return InstanceData;
	}
	
	public void setInstanceData(WFInstanceEntity instanceData) {
		InstanceData = instanceData;
	}
	
	public String getXmlFormData() {
		return XmlFormData;
	}
	
	public void setXmlFormData(String xmlFormData) {
		XmlFormData = xmlFormData;
	}

	/**
	 * The getters return the same list object that was set, so changes a caller makes to it are
	 * seen through this holder as well.
	 */
	public List<WFAttachmentEntity> getAttachments() {
		return Attachments;
	}

	public void setAttachments(List<WFAttachmentEntity> attachments) {
		Attachments = attachments;
	}

	public List<WFAttachmentDetailEntity> getAttachmentDetails() {
		return AttachmentDetails;
	}

	public void setAttachmentDetails(List<WFAttachmentDetailEntity> attachmentDetails) {
		AttachmentDetails = attachmentDetails;
	}

	public List<WFCommentEntity> getComments() {
		return Comments;
	}

	public void setComments(List<WFCommentEntity> comments) {
		Comments = comments;
	}

	public List<WFDataFieldAuthEntity> getDataFieldAuthConfig() {
		return DataFieldAuthConfig;
	}

	public void setDataFieldAuthConfig(List<WFDataFieldAuthEntity> dataFieldAuthConfig) {
		DataFieldAuthConfig = dataFieldAuthConfig;
	}

	/**
	 * A plain string; no parsing or time-zone handling happens here.
	 */
	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	
}
