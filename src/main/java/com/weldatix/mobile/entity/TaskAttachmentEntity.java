/*
 * Describes one task attachment: file name, path, size and length, creation time, an identifier,
 * and three image strings at large, middle and small sizes. It is Serializable, so whole instances
 * can be written out or passed along. Every field is set and read directly through its accessor,
 * with no checks.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 任务附件实体与原图地址
 */
public class TaskAttachmentEntity implements Serializable {

	private final long serialVersionUID = 6584501076862231027L;

	private String CreateTime;
	private String FileName;
	private String FilePath;
	/**
	 * FileSize and Length are separate ints, both 0 until set, and nothing here relates one to the
	 * other.
	 */
	private int FileSize;
	private String ID;
	private String ImageLarge;
	private String ImageMiddle;
	private String ImageSmall;
	private int Length;

	public TaskAttachmentEntity() {}
	public String getCreateTime() {
		return CreateTime;
	}

	public String getFileName() {
		return FileName;
	}

	public String getFilePath() {
		return FilePath;
	}

	public int getFileSize() {
		return FileSize;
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

	public int getLength() {
		return Length;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public void setFileSize(int fileSize) {
		FileSize = fileSize;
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

	public void setLength(int length) {
		Length = length;
	}



}
