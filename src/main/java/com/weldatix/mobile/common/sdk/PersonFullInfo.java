/*
 * Holds one contact's details: the capitalized private fields are filled by Gson from the server's
 * JSON keys of the same name, while the lowercase public fields carry columns of the local
 * contacts table and are assigned directly.
 */
package com.weldatix.mobile.common.sdk;

/**
 * 通讯录人员完整信息(Gson解析服务端返回，也由本地通讯录表填充)
 */
public class PersonFullInfo {

	/**
	 * Field names must match the JSON keys exactly, so renaming one stops Gson from filling it.
	 */
	private String ID;
	private String CnName;// 姓名
	private String OrgName;// 部门
	private String Postion;// 职位
	private String Passport;// 邮箱账号
	private String MPhone;// 手机
	private String Tel;// 座机
	private String Qq;
	private String MainDomain;
	private String ImageID;// 头像
	private String Comment;// 备注
	/**
	 * Type and Status have no setters here, so their values come from JSON parsing.
	 */
	private String Type;
	/**
	 * Status stays 0 when the JSON has no such key.
	 */
	private int Status;

	/**
	 * 本地通讯录的附加列，由CommonContacts直接赋值
	 */
	public String firstLetter;// 姓名首字母
	public String allfirstname;// 所有字的首字母
	public String pinyin;// 姓名拼音
	public String belongId;// 所属用户
	public String biaoxing;// "1"为常用联系人

	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getCnName() {
		return CnName;
	}
	public void setCnName(String cnName) {
		CnName = cnName;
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
	public String getPassport() {
		return Passport;
	}
	public void setPassport(String passport) {
		Passport = passport;
	}
	public String getMPhone() {
		return MPhone;
	}
	public void setMPhone(String mPhone) {
		MPhone = mPhone;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getQq() {
		return Qq;
	}
	public void setQq(String qq) {
		Qq = qq;
	}
	public String getMainDomain() {
		return MainDomain;
	}
	public void setMainDomain(String mainDomain) {
		MainDomain = mainDomain;
	}
	public String getImageID() {
		return ImageID;
	}
	public void setImageID(String imageID) {
		ImageID = imageID;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public String getType() {
		return Type;
	}
	public int getStatus() {
		return Status;
	}
	/**
	 * setBelongId and setBiaoxing are the only setters for the public columns; the others are
	 * written as fields.
	 */
	public void setBelongId(String belongId) {
		this.belongId = belongId;
	}
	public void setBiaoxing(String biaoxing) {
		this.biaoxing = biaoxing;
	}
}
