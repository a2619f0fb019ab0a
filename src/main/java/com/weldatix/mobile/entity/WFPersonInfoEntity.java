/*
 * Holds a person's profile as strings: avatar address, birthday, job title, department, contact
 * details, employee number, entry date, identity document numbers, level, names and organization.
 * Every field has a plain getter and setter with no validation or formatting.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class WFPersonInfoEntity implements Serializable {

	/**
	 * This value matches WFProcHelpEntity's serialVersionUID, which causes no conflict because
	 * Java checks the ID only against the same class. It must stay fixed for stored instances to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1713819216975026372L;
	private String AvatarUrl;// 用户照片地址
	/**
	 * Birthday and EntryTime are plain strings, so age or tenure calculations must parse them
	 * first; empty or malformed values are accepted unchanged.
	 */
	private String Birthday;// 生日
	private String ClassName;// 职位名称
	private String Division;// 所属部门
	private String Email;
	private String EmpNo;
	private String EntryTime;// 入职时间
	/**
	 * No field is transient, so Java serialization writes all of them, including IDCard and
	 * PassportID.
	 */
	private String IDCard;// 身份证
	private String LevelName;// 职等
	private String MPhone;
	private String Name;
	private String NamePinyin;
	private String OrgID;
	private String OrgName;
	private String PassportID;// 护照id
	private String Postion;
	private String Tel;

	public String getAvatarUrl() {
		return AvatarUrl;
	}

	public String getBirthday() {
		return Birthday;
	}

	public String getClassName() {
		return ClassName;
	}

	public String getDivision() {
		return Division;
	}

	public String getEmail() {
		return Email;
	}

	public String getEmpNo() {
		return EmpNo;
	}

	public String getEntryTime() {
		return EntryTime;
	}

	public String getIDCard() {
		return IDCard;
	}

	public String getLevelName() {
		return LevelName;
	}

	public String getMPhone() {
		return MPhone;
	}

	public String getName() {
		return Name;
	}

	public String getNamePinyin() {
		return NamePinyin;
	}

	public String getOrgID() {
		return OrgID;
	}

	public String getOrgName() {
		return OrgName;
	}

	public String getPassportID() {
		return PassportID;
	}

	public String getPostion() {
		return Postion;
	}

	public String getTel() {
		return Tel;
	}

	public void setAvatarUrl(String avatarUrl) {
		AvatarUrl = avatarUrl;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public void setDivision(String division) {
		Division = division;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setEmpNo(String empNo) {
		EmpNo = empNo;
	}

	public void setEntryTime(String entryTime) {
		EntryTime = entryTime;
	}

	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}

	public void setLevelName(String levelName) {
		LevelName = levelName;
	}

	public void setMPhone(String mPhone) {
		MPhone = mPhone;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setNamePinyin(String namePinyin) {
		NamePinyin = namePinyin;
	}

	public void setOrgID(String orgID) {
		OrgID = orgID;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public void setPassportID(String passportID) {
		PassportID = passportID;
	}

	public void setPostion(String postion) {
		Postion = postion;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

}
