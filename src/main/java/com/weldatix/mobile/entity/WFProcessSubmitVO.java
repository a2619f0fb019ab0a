/*
 * Mutable value object that gathers what a client sends to submit a process: name, title, type,
 * version, agent, a reference ID, filled-in fields, custom approvers, attachment data in two
 * forms, a receiver and the IDs of related process instances. Each field is written and read on
 * its own through plain accessors, and nothing cross-checks them.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class WFProcessSubmitVO {
	private String procFullName;
	private String procTitle;
	/**
	 * A String here, while WFProcessCreateDetail and WFProcessDetail keep ProcType as an int, so
	 * the value must be converted when copied between them.
	 */
	private String procType;
	private int version;
	private WFAgentSubmitVO agent;
	private String referID;
	private List<WFFieldsSubmitVO> fields;
	private List<CustomApproveEntity> approvers;
	/**
	 * Held as one string next to the attachVOs list; the two are separate fields, and neither is
	 * built from the other.
	 */
	private String attatchments;
	private String receiver;
	/**
	 * The array is stored and returned by reference, so a caller that edits it after setting it
	 * changes what this object holds; null is kept as null.
	 */
	private long[] relationProcInstId;
	private List<CommonPicUploadVO> attachVOs;
	
	public List<CommonPicUploadVO> getAttachVOs() {
		return attachVOs;
	}
	public void setAttachVOs(List<CommonPicUploadVO> attachVOs) {
		this.attachVOs = attachVOs;
	}
	
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getProcFullName() {
		return procFullName;
	}
	public void setProcFullName(String procFullName) {
		this.procFullName = procFullName;
	}
	public String getProcTitle() {
		return procTitle;
	}
	public void setProcTitle(String procTitle) {
		this.procTitle = procTitle;
	}
	public String getProcType() {
		return procType;
	}
	public void setProcType(String procType) {
		this.procType = procType;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public WFAgentSubmitVO getAgent() {
		return agent;
	}
	public void setAgent(WFAgentSubmitVO agent) {
		this.agent = agent;
	}
	public String getReferID() {
		return referID;
	}
	public void setReferID(String referID) {
		this.referID = referID;
	}
	public List<WFFieldsSubmitVO> getFields() {
		return fields;
	}
	public void setFields(List<WFFieldsSubmitVO> fields) {
		this.fields = fields;
	}
	public List<CustomApproveEntity> getApprovers() {
		return approvers;
	}
	public void setApprovers(List<CustomApproveEntity> approvers) {
		this.approvers = approvers;
	}
	public String getAttatchments() {
		return attatchments;
	}
	public void setAttatchments(String attatchments) {
		this.attatchments = attatchments;
	}
	public long[] getRelationProcInstId() {
		return relationProcInstId;
	}
	public void setRelationProcInstId(long[] relationProcInstId) {
		this.relationProcInstId = relationProcInstId;
	}
}
