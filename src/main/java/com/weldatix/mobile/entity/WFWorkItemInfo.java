/*
 * Holds everything shown for one approval task: the instance record, the current work item, the
 * raw XML form, attachments, comments, field-permission entries, an edit flag and the server time.
 * Its fields are a superset of WFProcessInfo's, adding CurrentWorkItem and dataFieldEdit. There is
 * no logic beyond getters and setters.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class WFWorkItemInfo {
	
	private WFInstanceEntity InstanceData;
	/**
	 * Null until set; callers that read its ProcInstId or FinalActivity must check for null first.
	 */
	private WFWorkItemEntity CurrentWorkItem;	
	private String XmlFormData;
	private List<WFAttachmentEntity> Attachments;
	private List<WFAttachmentDetailEntity> AttachmentDetails;
	private List<WFCommentEntity> Comments;
	private List<WFDataFieldAuthEntity> DataFieldAuthConfig;
	/**
	 * A primitive flag that defaults to false, so data fields count as not editable unless this is
	 * explicitly set to true.
	 */
	private boolean dataFieldEdit;
	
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
	
	public WFWorkItemEntity getCurrentWorkItem() {
		return CurrentWorkItem;
	}
	
	public void setCurrentWorkItem(WFWorkItemEntity currentWorkItem) {
		CurrentWorkItem = currentWorkItem;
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
	
	/**
	 * The list reference is stored as passed; it is not copied.
	 */
	public void setAttachmentDetails(
			List<WFAttachmentDetailEntity> attachmentDetails) {
		AttachmentDetails = attachmentDetails;
	}

	public List<WFCommentEntity> getComments() {
		return Comments;
	}

	public void setComments(List<WFCommentEntity> comments) {
		Comments = comments;
	}

	/**
	 * Returned as the same list instance that was set, or null if none was set.
	 */
	public List<WFDataFieldAuthEntity> getDataFieldAuthConfig() {
		return DataFieldAuthConfig;
	}

	public void setDataFieldAuthConfig(
			List<WFDataFieldAuthEntity> dataFieldAuthConfig) {
		DataFieldAuthConfig = dataFieldAuthConfig;
	}

	/**
	 * Nothing here ties this flag to DataFieldAuthConfig; the two are set independently.
	 */
	public boolean isDataFieldEdit() {
		return dataFieldEdit;
	}

	public void setDataFieldEdit(boolean dataFieldEdit) {
		this.dataFieldEdit = dataFieldEdit;
	}

	/**
	 * Returned as the raw string it was set to.
	 */
	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
	
}
