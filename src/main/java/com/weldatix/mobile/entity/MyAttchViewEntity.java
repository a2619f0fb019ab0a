/*
 * Describes one attachment shown in a list, whether picked on the device or received from the
 * server, with FileFrom holding one of the two string constants to tell them apart. It can be
 * built in one call or filled through setters. Neither path checks that FileFrom matches a
 * constant or that FileLength is non-negative.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class MyAttchViewEntity implements Serializable{
	/**
	 * Compare FileFrom against these with equals, not ==, because the field may hold a String with
	 * the same text built elsewhere.
	 */
	public static final String  FILE_FROM_NATIVE = "file_from_native";
	public static final String  FILE_FROM_INTERNET = "file_from_internet";



	private static final long serialVersionUID = 3523372490959104520L;
	private String FileCreateTime;
	private String FileFrom;
	/**
	 * A long, so values past Integer.MAX_VALUE fit without overflow; the unit is not fixed by this
	 * class.
	 */
	private long FileLength;
	private String FileName;
	private String FilePath;
	private String FileType;
	private String UUID;
	public MyAttchViewEntity(){
		
	}
	/**
	 * Parameter order differs from field order: UUID comes first and fileFrom last.
	 */
	public MyAttchViewEntity(String UUID, String fileType, String filePath,
			String fileName, long fileLength, String fileCreateTime, String fileFrom) {
		super();
		this.UUID = UUID;
		this.FileType = fileType;
		this.FilePath = filePath;
		this.FileName = fileName;
		this.FileLength = fileLength;
		this.FileCreateTime = fileCreateTime;
		this.FileFrom = fileFrom;
	}
	public String getFileCreateTime() {
		return FileCreateTime;
	}
	/**
	 * FILE_FROM_INTERNET表示来自服务器，FILE_FROM_NATIVE表示本地新选择的文件
	 */
	public String getFileFrom() {
		return FileFrom;
	}
	public long getFileLength() {
		return FileLength;
	}
	public String getFileName() {
		return FileName;
	}
	public String getFilePath() {
		return FilePath;
	}
	public String getFileType() {
		return FileType;
	}
	public String getUUID() {
		return UUID;
	}
	public void setFileCreateTime(String fileCreateTime) {
		FileCreateTime = fileCreateTime;
	}
	/**
	 * FILE_FROM_INTERNET表示来自服务器，FILE_FROM_NATIVE表示本地新选择的文件
	 */
	public void setFileFrom(String fileFrom) {
		FileFrom = fileFrom;
	}
	public void setFileLength(long fileLength) {
		FileLength = fileLength;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
	public void setFileType(String fileType) {
		FileType = fileType;
	}
	public void setUUID(String uUID) {
		UUID = uUID;
	}
	
}
