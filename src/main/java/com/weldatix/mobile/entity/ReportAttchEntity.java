/*
 * Describes one file attached to a document: its name, size, extension, path, three thumbnail
 * strings, the owning DocID, creation time, a file type string and an int picture id. All members
 * are plain accessors; filetype and picid are declared after the methods but work like every other
 * field.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ReportAttchEntity implements Serializable{
	/**
	 * 
	 * 附件
	 */
	private final long serialVersionUID = -5586357839833579410L;
	private String ID;        //Id标识
	private String FileName;  //文件名称
	/**
	 * Length is a long, so values above Integer.MAX_VALUE (2,147,483,647) fit; the unit is
	 * whatever the code filling it supplies.
	 */
	private long Length;		//文件大小
	private String Extension;	//文件扩展名
	private String FilePath;		//文件路径
	/**
	 * The three thumbnail fields are independent strings; nothing here derives one size from
	 * another or from FilePath.
	 */
	private String ImageSmall;	//文件缩略图(小)
	private String ImageMiddle;	//文件缩略图（中）
	private String ImageLarge;	//文件缩略图（大）
	private String DocID;		//所属文档Id
	private String CreateTime;	//创建日期
	
	public String getCreateTime() {
		return CreateTime;
	}
	public String getDocID() {
		return DocID;
	}
	public String getExtension() {
		return Extension;
	}
	public String getFileName() {
		return FileName;
	}
	public String getFilePath() {
		return FilePath;
	}
	public String getFiletype() {
		return filetype;
	}
	public String getID() {
		return ID;
	}
	public String getImageLarge() {
		return ImageLarge;
	}
	public String getImageMiddle() {
		return ImageMiddle;
	}
	public String getImageSmall() {
		return ImageSmall;
	}
	public long getLength() {
		return Length;
	}
	public int getPicid() {
		return picid;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setDocID(String docID) {
		DocID = docID;
	}
	public void setExtension(String extension) {
		Extension = extension;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setImageLarge(String imageLarge) {
		ImageLarge = imageLarge;
	}
	public void setImageMiddle(String imageMiddle) {
		ImageMiddle = imageMiddle;
	}
	public void setImageSmall(String imageSmall) {
		ImageSmall = imageSmall;
	}
	public void setLength(long length) {
		Length = length;
	}
	public void setPicid(int picid) {
		this.picid = picid;
	}
	private String filetype ;	// 文件类型
	private int picid;			//图片id
	
	
}
