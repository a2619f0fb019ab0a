/*
 * Bundles the data for viewing one carbon-copied process: the instance record, the raw XML form,
 * attachments, comments, field-permission entries and the server time. It has the same fields and
 * accessors as WFProcessInfo, with no logic of its own.
 */
package com.weldatix.mobile.entity;

import java.util.List;

/**
 * 抄送流程信息
 * @ClassName: WFReceiveInfo 
 */
public class WFReceiveInfo {
	/**实例**/
	private WFInstanceEntity InstanceData;
	/**XML表单数据**/
	private String XmlFormData;
	/**
	 * These lists are stored by reference; a null list stays null, because no getter replaces it
	 * with an empty list.
	 */
	private List<WFAttachmentEntity> Attachments;
	private List<WFAttachmentDetailEntity> AttachmentDetails;
	private List<WFCommentEntity> Comments;
	/**
	 * Holds field-permission entries as given; nothing in this class applies them to XmlFormData.
	 */
	private List<WFDataFieldAuthEntity> DataFieldAuthConfig;
	
	/**服务器当前时间**/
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
	 * Returned as set, with no conversion to a date type.
	 */
	public String getServerTime() {
		return serverTime;
	}
	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	
	
	
}
