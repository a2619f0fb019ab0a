/*
 * Gathers the values for creating or changing a schedule: title, content, times, type, place,
 * attendees, cycle settings, reminder settings, attachment JSON, the tfiles text, and ChangeType,
 * UpdateType and ClientSource codes. All members are stored fields with accessors, and nothing is
 * validated. Unlike ScheduleCsEntity it is not Serializable, and several fields mirror that class
 * with different types.
 */
package com.weldatix.mobile.entity;

public class ScheduleNewVO {


	private String ID;
	private String Title;
	private String SContent;
	private String StartTime;
	private String EndTime;
	private int SType;
	private String Place;
	private String Attendees;
	/**
	 * IsCycle and CycleType are separate fields; setting one does not change the other, and
	 * nothing here keeps them consistent.
	 */
	private boolean IsCycle;
	private int CycleType;
	private String CycleBTime;
	private String CycleETime;
	private String CycleValues;
	private int BeforeTime;
	/**
	 * BeforeTimeType is an int here, while ScheduleCsEntity and ScheduleRtEntity keep it as a
	 * String, so copying between them requires a conversion by the caller.
	 */
	private int BeforeTimeType;
	/**
	 * UpdateType is explicitly set to 0, the same as the int default; ChangeType and ClientSource
	 * also start at 0, implicitly.
	 */
	private int UpdateType = 0;
	/**
	 * tfiles is a string separate from AttarchmentJson, and the two are not kept in step.
	 */
	private String tfiles;
	
	private int ChangeType;
	
	private int ClientSource;
	
	private String AttarchmentJson;
	
	public String getAttarchmentJson() {
		return AttarchmentJson;
	}

	public void setAttarchmentJson(String attarchmentJson) {
		AttarchmentJson = attarchmentJson;
	}

	public int getChangeType() {
		return ChangeType;
	}

	public void setChangeType(int changeType) {
		ChangeType = changeType;
	}

	public String getID() {
		return ID;
	}

	/**
	 * Unlike most setters here, setID names its parameter ID, so the this qualifier is what stops
	 * the assignment from writing the parameter back to itself.
	 */
	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSContent() {
		return SContent;
	}

	public void setSContent(String content) {
		SContent = content;
	}

	public String getStartTime() {
  		return StartTime;  
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getSType() {
		return SType;
	}

	public void setSType(int type) {
		SType = type;
	}

	public String getPlace() {
		return Place;
	}

	public void setPlace(String place) {
		Place = place;
	}

	public String getAttendees() {
		return Attendees;
	}

	public void setAttendees(String attendees) {
		Attendees = attendees;
	}

	public boolean isIsCycle() {
		return IsCycle;
	}

	public void setIsCycle(boolean isCycle) {
		IsCycle = isCycle;
	}

	public int getCycleType() {
		return CycleType;
	}

	public void setCycleType(int cycleType) {
		CycleType = cycleType;
	}

	public String getCycleBTime() {
		return CycleBTime;
	}

	public void setCycleBTime(String cycleBTime) {
		CycleBTime = cycleBTime;
	}

	public String getCycleETime() {
		return CycleETime;
	}

	public void setCycleETime(String cycleETime) {
		CycleETime = cycleETime;
	}

	public String getCycleValues() {
		return CycleValues;
	}

	public void setCycleValues(String cycleValues) {
		CycleValues = cycleValues;
	}

	public int getBeforeTime() {
		return BeforeTime;
	}

	public void setBeforeTime(int beforeTime) {
		BeforeTime = beforeTime;
	}

	public int getBeforeTimeType() {
		return BeforeTimeType;
	}

	public void setBeforeTimeType(int beforeTimetype) {
		BeforeTimeType = beforeTimetype;
	}
	
	public int getUpdateType() {
		return UpdateType;
	}

	public void setUpdateType(int updateType) {
		UpdateType = updateType;
	}

	public int getClientSource() {
		return ClientSource;
	}

	public void setClientSource(int clientSource) {
		ClientSource = clientSource;
	}

	public String getTfiles() {
		return tfiles;
	}

	public void setTfiles(String tfiles) {
		this.tfiles = tfiles;
	}
}
