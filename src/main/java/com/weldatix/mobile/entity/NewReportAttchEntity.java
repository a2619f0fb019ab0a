/*
 * Holds one attachment chosen for a new report: an id, a file path, a display name, a file type
 * string and an int picid. The five-argument constructor fills every data field in one call. The
 * empty one leaves the strings null and picid 0 for the setters to fill.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class NewReportAttchEntity implements Serializable{
	private final long serialVersionUID;

	private String id;
	private String path;
	private String Name;
	private String fileType;
	/**
	 * picid is an int while id is a String; they are separate values and nothing here ties one to
	 * the other.
	 */
	private int picid;
	
	public NewReportAttchEntity(){
		serialVersionUID = 5154729720596773396L;
	}

	public NewReportAttchEntity(String id, String path, String name,
			String fileType, int picid) {
		super();
		this.serialVersionUID = 5154729720596773396L;
		this.id = id;
		this.path = path;
		Name = name;
		this.fileType = fileType;
		this.picid =picid;
	}
	public String getFileType() {
		return fileType;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return Name;
	}
	public String getPath() {
		return path;
	}
	public int getPicid() {
		return picid;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setPicid(int picid) {
		this.picid = picid;
	}
	

}
