/*
 * Describes a link between a workflow instance and a related process instance: who created it and
 * when, the related process's folio, names, title and creation date, and a URL for viewing it.
 * Times and dates are kept as strings exactly as given, with no parsing or format check. The class
 * is Serializable with a fixed serialVersionUID.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class WFInstRelationsEntity implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -6183592547093760503L;

	private String AccountID;// : 帐号ID
	private String CategoryName;
	/**
	 * Kept as text, so comparing by time needs parsing; string order matches time order only if
	 * every value uses the same fixed-width format.
	 */
	private String CreateTime;// : 创建时间
	private String CreateUser;// : 创建人工作ID
	private String CreateUserName;// : 创建人名称
	private String ID;
	private String LastUpdateTime;// 修改时间
	private String ProcFolio;// : 流水号
	private String ProcFullName;// : 流程全名称
	/**
	 * ProcInstID and RelationProcInstID are primitive longs, so an unset ID reads as 0 instead of
	 * null, and a null check cannot detect a missing ID.
	 */
	private long ProcInstID;
	private String ProcName;// : 流程名称
	private String ProcTitle;// : 流程标题
	private String RelationProcCreateDate;// : 关联流程创建时间
	private long RelationProcInstID;// : 关联流程实例ID
	private String ViewUrl;// : 查看URL

	public String getAccountID() {
		return AccountID;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getCreateUser() {
		return CreateUser;
	}

	public String getCreateUserName() {
		return CreateUserName;
	}

	public String getID() {
		return ID;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}

	public String getProcFolio() {
		return ProcFolio;
	}

	public String getProcFullName() {
		return ProcFullName;
	}

	public long getProcInstID() {
		return ProcInstID;
	}

	public String getProcName() {
		return ProcName;
	}

	public String getProcTitle() {
		return ProcTitle;
	}

	public String getRelationProcCreateDate() {
		return RelationProcCreateDate;
	}

	public long getRelationProcInstID() {
		return RelationProcInstID;
	}

	public String getViewUrl() {
		return ViewUrl;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setCreateUser(String createUser) {
		CreateUser = createUser;
	}

	public void setCreateUserName(String createUserName) {
		CreateUserName = createUserName;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public void setProcFolio(String procFolio) {
		ProcFolio = procFolio;
	}

	public void setProcFullName(String procFullName) {
		ProcFullName = procFullName;
	}

	public void setProcInstID(long procInstID) {
		ProcInstID = procInstID;
	}

	public void setProcName(String procName) {
		ProcName = procName;
	}

	public void setProcTitle(String procTitle) {
		ProcTitle = procTitle;
	}

	public void setRelationProcCreateDate(String relationProcCreateDate) {
		RelationProcCreateDate = relationProcCreateDate;
	}

	public void setRelationProcInstID(long relationProcInstID) {
		RelationProcInstID = relationProcInstID;
	}

	public void setViewUrl(String viewUrl) {
		ViewUrl = viewUrl;
	}

}
