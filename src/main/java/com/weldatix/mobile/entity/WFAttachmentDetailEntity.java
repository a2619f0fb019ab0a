/*
 * Describes one attachment file as a mutable bean, mixing scalar fields with an org.json
 * JSONObject; every accessor reads or writes one private field directly with no checks. Length and
 * size, and the three image fields, are stored separately and nothing here derives one from
 * another, so code that fills the bean must set each one it needs.
 */
package com.weldatix.mobile.entity;

import org.json.JSONObject;

public class WFAttachmentDetailEntity {
	private String ID;
	private String AccountID;
	private String CreateTime;
	private String LastUpdateTime;
	private String Num;
	private String Creator;
	/**
	 * Length is a long, so sizes beyond the int range fit; it stays 0 when never set.
	 */
	private long Length;
	private String FilePath;
	private String Extension;
	private String Comment;
	private String FileType;
	/**
	 * Under JavaBeans naming, isIsPublic and setIsPublic together expose a property called
	 * isPublic, so tools that map by that convention see that name rather than IsPublic.
	 */
	private boolean IsPublic;
	private int ToStatus;
	/**
	 * ToStatus and Shared are ints that start at 0, so an unset value looks the same as an
	 * explicit 0.
	 */
	private int Shared;
	private String Title;
	private String VKey;
	private String DocID;
	private String size;
	private String ImageSmall;
	private String ImageMiddle;
	private String ImageLarge;
	
	/**
	 * getExtFile returns the stored JSONObject itself, so a caller that edits it changes this
	 * entity as well.
	 */
	private JSONObject ExtFile;
	
	public String getImageSmall() {
		return ImageSmall;
	}
	public void setImageSmall(String imageSmall) {
		ImageSmall = imageSmall;
	}
	public String getImageMiddle() {
		return ImageMiddle;
	}
	public void setImageMiddle(String imageMiddle) {
		ImageMiddle = imageMiddle;
	}
	public String getImageLarge() {
		return ImageLarge;
	}
	public void setImageLarge(String imageLarge) {
		ImageLarge = imageLarge;
	}
	public String getSize() {
		return size;
	}
	/**
	 * size is the only lowercase field, so its setter needs this. to tell the field from the
	 * parameter of the same name.
	 */
	public void setSize(String size) {
		this.size = size;
	}
	public String getDocID() {
		return DocID;
	}
	public void setDocID(String docID) {
		DocID = docID;
	}
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}
	public String getCreator() {
		return Creator;
	}
	public void setCreator(String creator) {
		Creator = creator;
	}
	public long getLength() {
		return Length;
	}
	public void setLength(long length) {
		Length = length;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public String getExtension() {
		return Extension;
	}
	public void setExtension(String extension) {
		Extension = extension;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public String getFileType() {
		return FileType;
	}
	public void setFileType(String fileType) {
		FileType = fileType;
	}
	public boolean isIsPublic() {
		return IsPublic;
	}
	public void setIsPublic(boolean isPublic) {
		IsPublic = isPublic;
	}
	public int getToStatus() {
		return ToStatus;
	}
	public void setToStatus(int toStatus) {
		ToStatus = toStatus;
	}
	
	public JSONObject getExtFile() {
		return ExtFile;
	}
	public void setExtFile(JSONObject extFile) {
		ExtFile = extFile;
	}
	public int getShared() {
		return Shared;
	}
	public void setShared(int shared) {
		Shared = shared;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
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
		return ID;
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
	
	
}
