/*
 * Holds one carbon-copy (cc) record as plain strings, with getters and setters only. No getter
 * supplies a default, so any field that was never set reads as null.
 */
package com.weldatix.mobile.entity;

/**
 * 抄送实体
 * @ClassName: WFReceiveEntity 
 */
public class WFReceiveEntity {
	/**MSGID**/
	private String MsgID;
	/**流程实例ID**/
	private String ProcInstID;
	/**流程名称**/
	private String ProcName;
	/**流程版本**/
	private String Version;
	/**流程标题**/
	private String ProcTitle;
	/**分类**/
	private String Category;
	/**FOLIO**/
	private String Folio;
	/**发送人**/
	private String Sender;
	/**Receiver**/
	private String Receiver;
	/**最后审批人**/
	private String LastApprover;
	/**保存时间**/
	private String SaveTime;
	/**状态**/
	private String State;
	/**URL地址**/
	private String ViewUrl;
	/**原始流程实例ID**/
	private String OriginProcInstId;
	/**创建时间**/
	private String CreateTime;
	/**发起人**/
	private String Originator;
	
	
	/**
	 * MsgID is stored separately from ProcInstID; nothing here links or derives one from the
	 * other.
	 */
	public String getMsgID() {
		return MsgID;
	}
	public void setMsgID(String msgID) {
		MsgID = msgID;
	}
	/**
	 * A String here, while WFWorkItemEntity holds its process instance id as a long, so comparing
	 * them needs a conversion.
	 */
	public String getProcInstID() {
		return ProcInstID;
	}
	public void setProcInstID(String procInstID) {
		ProcInstID = procInstID;
	}
	public String getProcName() {
		return ProcName;
	}
	public void setProcName(String procName) {
		ProcName = procName;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getProcTitle() {
		return ProcTitle;
	}
	public void setProcTitle(String procTitle) {
		ProcTitle = procTitle;
	}
	public String getCategory() {
		return Category;
	}
	public void setCategory(String category) {
		Category = category;
	}
	public String getFolio() {
		return Folio;
	}
	public void setFolio(String folio) {
		Folio = folio;
	}
	public String getSender() {
		return Sender;
	}
	public void setSender(String sender) {
		Sender = sender;
	}
	/**
	 * Receiver and Sender are independent strings; nothing here checks that they differ.
	 */
	public String getReceiver() {
		return Receiver;
	}
	public void setReceiver(String receiver) {
		Receiver = receiver;
	}
	public String getLastApprover() {
		return LastApprover;
	}
	public void setLastApprover(String lastApprover) {
		LastApprover = lastApprover;
	}
	/**
	 * SaveTime and CreateTime stay in whatever text format they were given; this class neither
	 * parses nor orders them.
	 */
	public String getSaveTime() {
		return SaveTime;
	}
	public void setSaveTime(String saveTime) {
		SaveTime = saveTime;
	}
	/**
	 * A free-form string; no set of allowed values is enforced here.
	 */
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getViewUrl() {
		return ViewUrl;
	}
	public void setViewUrl(String viewUrl) {
		ViewUrl = viewUrl;
	}
	/**
	 * Held independently of ProcInstID, so a record may carry both an instance id and an origin
	 * instance id.
	 */
	public String getOriginProcInstId() {
		return OriginProcInstId;
	}
	public void setOriginProcInstId(String originProcInstId) {
		OriginProcInstId = originProcInstId;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getOriginator() {
		return Originator;
	}
	public void setOriginator(String originator) {
		Originator = originator;
	}
	
}
