/*
 * Holds one attachment as a mutable bean: file metadata, paths for three image sizes, audio fields
 * and status flags. Each field has a plain getter and setter with no checks or conversion, so
 * values are stored exactly as given. Instances are Serializable and every field is a primitive,
 * String or Date, so a whole attachment can be written as one object graph.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 附件
 */
public class KankanAttachEntity implements Serializable {
	
	/**
	 * Fixed stream version. Keeping it unchanged lets instances serialized earlier still be read
	 * after compatible edits; a new value makes reading them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -6760923081359762613L;
	
	/**
	 * FileSize and Length are long, so sizes above the int range fit. Like every primitive field
	 * here, they read 0 or false until a setter runs, while object fields start null.
	 */
	private long FileSize;//文件大小
	private String ImageMiddle;//中图
	private String ImageSmall;//缩略图
	private String ImageLarge;//大图
	/**
	 * Shared, ToStatus and FileType are int codes, not booleans. Nothing here limits their range,
	 * so any int is stored as given.
	 */
	private int Shared;//是否共享
	private String AccountID;//帐套ID
	private String Creator;//创建人
	private String FileName;//文件名称
	private Date CreateTime;//创建时间
	private String ID;//ID
	private String FilePath;//文件路径
	private Date LastUpdateTime;//最后更新时间
	private String DocID;//文档ID
	private String Num;//编号
	private String Comment;//注释
	private boolean IsDel;//是否删除
	private String Extension;//后缀
	private String AudioMP3;//MP3
	private int ToStatus;//状态
	private int FileType;//是否为图片
	private long Length;//语音长度
	private boolean IsPublic;//是否公开
	
	public long getFileSize() {
		return FileSize;
	}
	public void setFileSize(long fileSize) {
		FileSize = fileSize;
	}
	public String getImageMiddle() {
		return ImageMiddle;
	}
	public void setImageMiddle(String imageMiddle) {
		ImageMiddle = imageMiddle;
	}
	public String getImageSmall() {
		return ImageSmall;
	}
	public void setImageSmall(String imageSmall) {
		ImageSmall = imageSmall;
	}
	public String getImageLarge() {
		return ImageLarge;
	}
	public void setImageLarge(String imageLarge) {
		ImageLarge = imageLarge;
	}
	public int getShared() {
		return Shared;
	}
	public void setShared(int shared) {
		Shared = shared;
	}
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getCreator() {
		return Creator;
	}
	public void setCreator(String creator) {
		Creator = creator;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public Date getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}
	public String getID() {
		return ID;
	}
	/**
	 * The parameter iD differs in case from the field ID, so the bare assignment targets the
	 * field. If the parameter were renamed to ID it would assign to itself, and this.ID would be
	 * needed.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getFilePath() {
		return FilePath;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public Date getLastUpdateTime() {
		return LastUpdateTime;
	}
	public void setLastUpdateTime(Date lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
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
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	/**
	 * Under JavaBeans naming this getter exposes a boolean property named isDel, not IsDel;
	 * isIsPublic below works the same way.
	 */
	public boolean isIsDel() {
		return IsDel;
	}
	public void setIsDel(boolean isDel) {
		IsDel = isDel;
	}
	public String getExtension() {
		return Extension;
	}
	public void setExtension(String extension) {
		Extension = extension;
	}
	public String getAudioMP3() {
		return AudioMP3;
	}
	public void setAudioMP3(String audioMP3) {
		AudioMP3 = audioMP3;
	}
	public int getToStatus() {
		return ToStatus;
	}
	public void setToStatus(int toStatus) {
		ToStatus = toStatus;
	}
	public int getFileType() {
		return FileType;
	}
	public void setFileType(int fileType) {
		FileType = fileType;
	}
	public long getLength() {
		return Length;
	}
	public void setLength(long length) {
		Length = length;
	}
	public boolean isIsPublic() {
		return IsPublic;
	}
	public void setIsPublic(boolean isPublic) {
		IsPublic = isPublic;
	}
}
