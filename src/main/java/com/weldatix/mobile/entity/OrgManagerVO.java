/*
 * A flat record that combines a user, the organization they belong to, their contact details and
 * login and logout activity. All values are Strings or ints with plain getters and setters.
 * Timestamps are kept both as CreateTime and LastUpdateTime and as separate String-suffixed
 * fields, and nothing keeps each pair in sync. It does not implement Serializable.
 */
package com.weldatix.mobile.entity;

public class OrgManagerVO {
	/**
	 * ID here is the user's ID and OrgID names the organization, whereas in OrgEntity ID is the
	 * organization itself.
	 */
	private String ID;// 用户ID
	private String OrgID; // 组织ID
	private String OrgName;//组织名称
	/**
	 * The field and its accessors are spelled Postion, so name-based bean tools see a property
	 * called postion.
	 */
	private String Postion;//职位
	private int Type;//类型
	private int PersonInfoType; // 个人信息
	private String CompanyName;//公司名称
	private String Passport;
	private String Name;//用户名称
	private String Tel;//电话
	private String MPhone;//手机
	private String VKey;//密钥
	private String LoginTime;
	/**
	 * OnlineMinutes and LoginCount are ints that default to 0, with no range check.
	 */
	private int OnlineMinutes;
	private String LoginIP;
	private int LoginCount;
	private String LogoutUrl;
	private String LogoutTime;
	private String LogoutIP;
	private String AccountID;
	/**
	 * All four time fields are Strings, so CreateTime and CreateTimeString, or LastUpdateTime and
	 * LastUpdateTimeString, can hold different text. Setting one field leaves its partner
	 * unchanged.
	 */
	private String CreateTime;
	private String LastUpdateTime;
	private String CreateTimeString;
	private String LastUpdateTimeString;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getOrgID() {
		return OrgID;
	}
	public void setOrgID(String orgID) {
		OrgID = orgID;
	}
	public String getOrgName() {
		return OrgName;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	public String getPostion() {
		return Postion;
	}
	public void setPostion(String postion) {
		Postion = postion;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getPersonInfoType() {
		return PersonInfoType;
	}
	public void setPersonInfoType(int personInfoType) {
		PersonInfoType = personInfoType;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public String getPassport() {
		return Passport;
	}
	public void setPassport(String passport) {
		Passport = passport;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	/**
	 * Because the first two letters of MPhone are uppercase, JavaBeans naming keeps the property
	 * name MPhone rather than mPhone; getVKey likewise yields VKey.
	 */
	public String getMPhone() {
		return MPhone;
	}
	public void setMPhone(String mPhone) {
		MPhone = mPhone;
	}
	public String getVKey() {
		return VKey;
	}
	public void setVKey(String vKey) {
		VKey = vKey;
	}
	public String getLoginTime() {
		return LoginTime;
	}
	public void setLoginTime(String loginTime) {
		LoginTime = loginTime;
	}
	public int getOnlineMinutes() {
		return OnlineMinutes;
	}
	public void setOnlineMinutes(int onlineMinutes) {
		OnlineMinutes = onlineMinutes;
	}
	public String getLoginIP() {
		return LoginIP;
	}
	public void setLoginIP(String loginIP) {
		LoginIP = loginIP;
	}
	public int getLoginCount() {
		return LoginCount;
	}
	public void setLoginCount(int loginCount) {
		LoginCount = loginCount;
	}
	public String getLogoutUrl() {
		return LogoutUrl;
	}
	public void setLogoutUrl(String logoutUrl) {
		LogoutUrl = logoutUrl;
	}
	public String getLogoutTime() {
		return LogoutTime;
	}
	public void setLogoutTime(String logoutTime) {
		LogoutTime = logoutTime;
	}
	public String getLogoutIP() {
		return LogoutIP;
	}
	public void setLogoutIP(String logoutIP) {
		LogoutIP = logoutIP;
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
	public String getCreateTimeString() {
		return CreateTimeString;
	}
	public void setCreateTimeString(String createTimeString) {
		CreateTimeString = createTimeString;
	}
	public String getLastUpdateTimeString() {
		return LastUpdateTimeString;
	}
	public void setLastUpdateTimeString(String lastUpdateTimeString) {
		LastUpdateTimeString = lastUpdateTimeString;
	}
	
}
