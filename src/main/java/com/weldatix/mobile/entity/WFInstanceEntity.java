/*
 * Holds one process instance as a mutable bean: strings for people, titles, form data and times,
 * plus numeric ids and status codes. Each accessor touches one private field with no validation,
 * but the setters for ProcInstID and VKey take an int while their fields and getters are long, so
 * the setters accept a narrower range than the getters return.
 */
package com.weldatix.mobile.entity;

public class WFInstanceEntity {
	private String Approvers;
	private String Originator;
	private String AccountID;
	private String OriginatorName;
	private String Department;
	private String Receivers;
	/**
	 * FormData is kept as an unparsed string; any structure in it is handled outside this class.
	 */
	private String FormData;
	private String LastUpdateTime;
	private String ProcTitle;
	private long ProcInstID;
	private String Folio;
	/**
	 * Status and StatusCode are separate ints that both start at 0; neither setter updates the
	 * other.
	 */
	private int Status;
	private String ProcFullName;
	private String CreateTime;
	private String ID;
	private String ProcName;
	private long VKey;
	private int Version;
	private int StatusCode;
	
	public int getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(int statusCode) {
		StatusCode = statusCode;
	}
	public String getOriginatorName() {
		return OriginatorName;
	}
	public void setOriginatorName(String originatorName) {
		OriginatorName = originatorName;
	}
	
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getOriginator() {
		return Originator;
	}
	public void setOriginator(String originator) {
		Originator = originator;
	}

	public String getFormData() {
		return FormData;
	}
	public void setFormData(String formData) {
		FormData = formData;
	}

	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public String getProcTitle() {
		return ProcTitle;
	}
	public void setProcTitle(String procTitle) {
		ProcTitle = procTitle;
	}
	public long getProcInstID() {
		return ProcInstID;
	}
	/**
	 * The int argument widens to the long field, so only values from Integer.MIN_VALUE to
	 * Integer.MAX_VALUE can be set, for example 2147483647 but not 2147483648.
	 */
	public void setProcInstID(int procInstID) {
		ProcInstID = procInstID;
	}
	public String getFolio() {
		return Folio;
	}
	public void setFolio(String folio) {
		Folio = folio;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	
	public String getApprovers() {
		return Approvers;
	}
	public void setApprovers(String approvers) {
		Approvers = approvers;
	}
	public String getProcFullName() {
		return ProcFullName;
	}
	public void setProcFullName(String procFullName) {
		ProcFullName = procFullName;
	}

	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getProcName() {
		return ProcName;
	}
	public void setProcName(String procName) {
		ProcName = procName;
	}
	public long getVKey() {
		return VKey;
	}
	/**
	 * Like setProcInstID, this widens an int into the long field, so only int-range values can be
	 * stored through it.
	 */
	public void setVKey(int vKey) {
		VKey = vKey;
	}
	public int getVersion() {
		return Version;
	}
	public void setVersion(int version) {
		Version = version;
	}
	public String getDepartment() {
		return Department;
	}
	public void setDepartment(String department) {
		Department = department;
	}
	public String getReceivers() {
		return Receivers;
	}
	public void setReceivers(String receivers) {
		Receivers = receivers;
	}
}
