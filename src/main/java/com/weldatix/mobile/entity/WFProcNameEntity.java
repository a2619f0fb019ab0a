/*
 * Holds one process design record as strings and can be Java-serialized. The getters for ID,
 * ProcName and ProcFullName return an empty string in place of null. Every other getter returns
 * its field exactly as it was set. getAllNameSpell reads the process name through getProcName and
 * builds upper-case pinyin keys from it with PingYinUtil.getPy.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.tool.PingYinUtil;

import java.io.Serializable;
import java.util.Locale;

/**
 * 流程设计名称实体
 * @ClassName: WFProcNameEntity 
 */
public class WFProcNameEntity implements Serializable {

	/**
	 * Serialization checks the class against this fixed value rather than against a value computed
	 * from the class's shape, so changing fields does not by itself break reading earlier
	 * serialized instances.
	 */
	private static final long serialVersionUID = 5545108412725283653L;
	/**流程ID**/
	private String ID;
	/**流程名称**/
	private String ProcName;
	/**流程全名**/
	private String ProcFullName;
	/**流程类别名称**/
	private String ProcCategoryName;
	/**起始页面**/
	private String StartUrl;
	/**流程版本ID**/
	private String VersionID;
	/**版本号**/
	private String Version;
	/**流程类别ID**/
	private String CategoryID;
	/**设计状态**/
	private String ProcDesignStatus;
	/**状态**/
	private String Status;
	/**绑定的审批人**/
	private String BindApprover;
	/**是否可生成应用**/
	private String IsGenerate;
	/**创建帐号ID**/
	private String AccountID;
	/**创建时间**/
	private String CreateTime;
	/**最后更新时间**/
	private String LastUpdateTime;
	/**
	 * Stored and returned exactly as set, with no null default.
	 */
	private String VKey;
	/** 列表中的分组（常用/其他），界面设置 */
	private String type;
	
	
	public String getProcName() {
		// Because null becomes "", getAllNameSpell always passes getPy a non-null string.
		return ProcName == null ? "" : ProcName;
	}
	public void setProcName(String procName) {
		ProcName = procName;
	}
	public String getProcFullName() {
		return ProcFullName == null ? "" : ProcFullName;
	}
	public void setProcFullName(String procFullName) {
		ProcFullName = procFullName;
	}
	public String getProcCategoryName() {
		// This getter and the others without a ternary can return null, unlike the ProcName,
		// ProcFullName and ID getters.
		return ProcCategoryName;
	}
	public void setProcCategoryName(String procCategoryName) {
		ProcCategoryName = procCategoryName;
	}
	public String getStartUrl() {
		return StartUrl;
	}
	public void setStartUrl(String startUrl) {
		StartUrl = startUrl;
	}
	public String getVersionID() {
		return VersionID;
	}
	public void setVersionID(String versionID) {
		VersionID = versionID;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getCategoryID() {
		return CategoryID;
	}
	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}
	public String getProcDesignStatus() {
		return ProcDesignStatus;
	}
	public void setProcDesignStatus(String procDesignStatus) {
		ProcDesignStatus = procDesignStatus;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getBindApprover() {
		return BindApprover;
	}
	public void setBindApprover(String bindApprover) {
		BindApprover = bindApprover;
	}
	public String getIsGenerate() {
		return IsGenerate;
	}
	public void setIsGenerate(String isGenerate) {
		IsGenerate = isGenerate;
	}
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}
	public String getID() {
		// A missing ID reads as "", so callers that compare IDs see "" rather than a null
		// reference.
		return ID == null ? "" : ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getVKey() {
		return VKey;
	}
	public void setVKey(String vKey) {
		VKey = vKey;
	}
	
	/**
	 * Holds the list group label that the interface assigns, not a server field; it is null until
	 * setType is called.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/** 流程名的拼音（大写）：{各字首字母, 第一个字的首字母, 全拼（不带声调）} */
	public String[] getAllNameSpell() {
		// getPy must return at least three elements, because indexes 0 to 2 are read below. The
		// result reorders them, so py[2] becomes element 0 and py[0] becomes element 2.
		String[] py = PingYinUtil.getPy(getProcName());
		// Locale.US keeps upper-casing the same on every device locale. Every digit 0-9 is removed
		// from py[0] before upper-casing, so a value such as "ab1c2" becomes "ABC".
		return new String[] { py[2].toUpperCase(Locale.US), py[1].toUpperCase(Locale.US),
				py[0].replaceAll("[0-9]", "").toUpperCase(Locale.US) };
	}
}
