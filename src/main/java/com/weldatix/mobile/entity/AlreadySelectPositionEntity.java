/*
 * Records one selected position as a Serializable bean: its id and name, a person's name and the
 * isFz flag, set either through the four-argument constructor or through setters.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class AlreadySelectPositionEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps saved instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -7917002780230135816L;
	
	private String positionId;//岗位ID
	private String positionName;//岗位名称
	private String name;//姓名
	private boolean isFz;//是否负责人
	
	public AlreadySelectPositionEntity(){}
	
	public AlreadySelectPositionEntity(String positionId, String positionName, String name, boolean isFz) {
		super();
		this.positionId = positionId;
		this.positionName = positionName;
		this.name = name;
		this.isFz = isFz;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPositionId() {
		return positionId;
	}
	
	public String getPositionName() {
		return positionName;
	}
	
	/**
	 * A boolean getter isFz with setter setFz gives the JavaBean property the name fz, not isFz.
	 */
	public boolean isFz() {
		return isFz;
	}
	
	public void setFz(boolean isFz) {
		this.isFz = isFz;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}
	
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	
}
