/*
 * Holds a short, Serializable view of one person: id, name, name initials, pinyin, phones,
 * passport number, organisation name, a string status and a biaoxing value. getFirstLetter applies
 * the same check as PersonFullInfo, returning the stored letter only when its upper-case form is
 * listed in FirstLetterIndex.LETTERS and "#" otherwise. All other members just store and return
 * their field.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.common.FirstLetterIndex;

import java.io.Serializable;
import java.util.Locale;

public class PersonSimpleInfo implements Serializable{
	/**
	 *  人员简展示实体
	 */
	private final long serialVersionUID = 7950770448857278926L;
	private String id; // 人员id
	private String cnName; // 人员姓名
	private String allfirstname;	//所有姓名首字母
	private String pinyin; // 人员姓名拼音
	private String firstLetter ;
	private String passport;//身份证/护照号
	private String tel;//座机
	private String mPhone;//手机
	/**
	 * Status is a String here, whereas PersonFullInfo keeps it as an int.
	 */
	private String Status;
	private String orgName;//组织名称
	
	private String biaoxing; // 人员表性
	
	public PersonSimpleInfo(){
		
	}
	

	
	public String getAllfirstname() {
		return allfirstname;
	}
	public String getBiaoxing() {
		return biaoxing;
	}
	public String getCnName() {
		return cnName;
	}
	public String getFirstLetter() {
		// For example, "z" is searched as ";Z;" in LETTERS. A null, empty or blank value, or one
		// not listed there, yields "#", so callers always receive a non-null string.
		if (firstLetter != null && !firstLetter.trim().equals("")
				&& FirstLetterIndex.LETTERS.contains(";"+firstLetter.toUpperCase(Locale.US)+";"))
			return firstLetter;
		else
			return "#";
	}
	public String getId() {
		return id;
	}
	public String getOrgName() {
		return orgName;
	}
	public String getPassport() {
		return passport;
	}
	public String getPinyin() {
		return pinyin;
	}
	public String getStatus() {
		return Status;
	}
	public String getTel() {
		return tel;
	}
	public String getmPhone() {
		return mPhone;
	}
	public void setAllfirstname(String allfirstname) {
		this.allfirstname = allfirstname;
	}
	public void setBiaoxing(String biaoxing) {
		this.biaoxing = biaoxing;
	}
	public void setCnName(String cnName) {
		this.cnName = cnName;
	}
	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public void setPassport(String passport) {
		this.passport = passport;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	
	
}
