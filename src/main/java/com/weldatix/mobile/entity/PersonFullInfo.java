/*
 * Carries one person's directory data: names, phones, passport number, organisation, position,
 * email, image ID, pinyin and an int status. Every member is a plain accessor except
 * getFirstLetter, which checks the stored index letter against FirstLetterIndex.LETTERS on each
 * read and falls back to "#". Raw input can therefore be stored unchecked and is only filtered
 * when read.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.common.FirstLetterIndex;

import java.util.Locale;

public class PersonFullInfo {
	private String ID;
	private String CnName;
	private String allfirstname;
	private String Tel;
	private String MPhone;
	private String Passport;
	private String OrgName;
	private String Postion;
	private String Email;
	private String FullInsert;
	private String ImageID;
	private String pinyin;
	private String firstLetter ;
	private String Comment;
	private int Status;
	
	public String getAllfirstname() {
		return allfirstname;
	}
	public String getCnName() {
		return CnName;
	}
	public String getComment() {
		return Comment;
	}
	public String getEmail() {
		return Email;
	}
	public String getFirstLetter() {
		// Returns the stored value only if it is non-null, not blank after trimming, and its
		// upper-case form wrapped in semicolons appears in LETTERS. For example, "b" is looked up
		// as ";B;" and, if found, is returned still lower-case as "b", while null or "  " gives
		// "#". The lookup uses the untrimmed value, so " b" is searched as "; B;". Upper-casing
		// with Locale.US makes the result the same whatever the device's default locale is.
		if (firstLetter != null && !firstLetter.trim().equals("")
				&& FirstLetterIndex.LETTERS.contains(";"+firstLetter.toUpperCase(Locale.US)+";"))
			return firstLetter;
		else
			return "#";
	}
	public String getFullInsert() {
		return FullInsert;
	}
	public String getID() {
		return ID;
	}
	public String getImageID() {
		return ImageID;
	}
	public String getMPhone() {
		return MPhone;
	}
	public String getOrgName() {
		return OrgName;
	}
	public String getPassport() {
		return Passport;
	}
	public String getPinyin() {
		return pinyin;
	}
	public String getPostion() {
		return Postion;
	}
	public int getStatus() {
		return Status;
	}
	public String getTel() {
		return Tel;
	}
	public void setAllfirstname(String allfirstname) {
		this.allfirstname = allfirstname;
	}
	public void setCnName(String cnName) {
		CnName = cnName;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
	public void setFullInsert(String fullInsert) {
		FullInsert = fullInsert;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setImageID(String imageID) {
		ImageID = imageID;
	}
	public void setMPhone(String mPhone) {
		MPhone = mPhone;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	public void setPassport(String passport) {
		Passport = passport;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public void setPostion(String postion) {
		Postion = postion;
	}
	public void setStatus(int status) {
		Status = status;
	}
	
	public void setTel(String tel) {
		Tel = tel;
	}
	
	
	
}
