/*
 * Holds one schedule entry filled through setters: times, place and title are plain Strings, and
 * the attendees stay as an org.json JSONArray, so callers read them with the org.json accessors
 * instead of a typed list. The array passed to setAttendeesArray is kept and handed back as the
 * same object.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

import org.json.JSONArray;

public class KankanDongtaiSchedule implements Serializable{
	private final long serialVersionUID;
	
	private String EndTime;
	private String ID;
	private String Place;
	private String StartTime;
	private String Title;
	private JSONArray AttendeesArray;
	public KankanDongtaiSchedule(){
		serialVersionUID = 6114027950459393383L;
	}
	
	public JSONArray getAttendeesArray() {
		return AttendeesArray;
	}
	public String getEndTime() {
		return EndTime;
	}
	public String getID() {
		return ID;
	}
	public String getPlace() {
		return Place;
	}
	public String getStartTime() {
		return StartTime;
	}
	public String getTitle() {
		return Title;
	}
	public void setAttendeesArray(JSONArray arrayList) {
		AttendeesArray = arrayList;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setPlace(String place) {
		Place = place;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public void setTitle(String title) {
		Title = title;
	}
	
	
}
