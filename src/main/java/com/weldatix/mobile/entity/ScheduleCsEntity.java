/*
 * Carries the full record of a schedule: title, content, place, start and end times, attendee and
 * attachment JSON text, reminder settings through BeforeTime and BeforeTimeType, cycle settings
 * through CycleType, CycleValues and cycle begin and end times, a status and bookkeeping fields
 * such as creation and last-update time. It is Serializable, and ScheduleDetailEntity holds one in
 * its cs field next to the ScheduleRtEntity in rt. Every member is a stored value with a getter
 * and setter; nothing is parsed, validated or derived, so the time fields keep whatever text the
 * setters got.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ScheduleCsEntity implements Serializable{

	/**
     * 日程实体Entity
     */
    
	    private String AccountID;
	    private String AppID;
	    /**
	     * AttarchmentJson holds the attachments as one JSON string; ScheduleDetailEntity also
	     * carries a FileList of ScheduleAttachEntity objects, and nothing here keeps the two in
	     * step.
	     */
	    private String AttarchmentJson;
	    /**
	     * Attendees is a single string, separate from the AttendeesList in ScheduleDetailEntity,
	     * and the two are not synchronised.
	     */
	    private String Attendees;
	    /**
	     * BeforeTime is an int count while BeforeTimeType is a String here; ScheduleNewVO stores
	     * BeforeTimeType as an int, so moving the value between those classes needs a conversion
	     * by the caller.
	     */
	    private int BeforeTime;
	    private String BeforeTimeType;
	    private String CreateTime;
	    /**
	     * The four cycle fields match those in ScheduleCsModelEntity in name and type, so a copy
	     * between the two classes goes field for field with no conversion.
	     */
	    private String CycleBTime;
	    private String CycleETime;
	    private int CycleType;
	    private String CycleValues;
	    private String EndTime;
	    private String ID;
	    /**
	     * LastUpdateTime is stored text like CreateTime; no setter here touches it, so it changes
	     * only when setLastUpdateTime itself is called.
	     */
	    private String LastUpdateTime;
	    private String Notes;
	    private String PID;
	    private String PassportID;
	    private String Place;
	    private String ReferID;
	    private String SContent;
	    /**
	     * SType, Status and CycleType are ints that default to 0 when unset, so a stored 0 cannot
	     * be told apart from a value never set.
	     */
	    private int SType;
	    private String SendMailTime;
	    private String StartTime;
	    private int Status;
	    private String Title;
	    private final long serialVersionUID = -3621698874095358124L;
	    
	    public String getAccountID()
	    {
	      return this.AccountID;
	    }
	    
	    public String getAppID()
	    {
	      return this.AppID;
	    }
	    
	    public String getAttarchmentJson()
	    {
	      return this.AttarchmentJson;
	    }
	    
	    public String getAttendees()
	    {
	      return this.Attendees;
	    }
	    
	    public int getBeforeTime()
	    {
	      return this.BeforeTime;
	    }
	    
	    public String getBeforeTimeType()
	    {
	      return this.BeforeTimeType;
	    }
	    
	    public String getCreateTime()
	    {
	      return this.CreateTime;
	    }
	    
	    public String getCycleBTime()
	    {
	      return this.CycleBTime;
	    }
	    
	    public String getCycleETime()
	    {
	      return this.CycleETime;
	    }
	    
	    public int getCycleType()
	    {
	      return this.CycleType;
	    }
	    
	    public String getCycleValues()
	    {
	      return this.CycleValues;
	    }
	    
	    public String getEndTime()
	    {
	      return this.EndTime;
	    }
	    
	    public String getID()
	    {
	      return this.ID;
	    }
	    
	    public String getLastUpdateTime()
	    {
	      return this.LastUpdateTime;
	    }
	    
	    public String getNotes()
	    {
	      return this.Notes;
	    }
	    
	    public String getPID()
	    {
	      return this.PID;
	    }
	    
	    public String getPassportID()
	    {
	      return this.PassportID;
	    }
	    
	    public String getPlace()
	    {
	      return this.Place;
	    }
	    
	    public String getReferID()
	    {
	      return this.ReferID;
	    }
	    
	    public String getSContent()
	    {
	      return this.SContent;
	    }
	    
	    public int getSType()
	    {
	      return this.SType;
	    }
	    
	    public String getSendMailTime()
	    {
	      return this.SendMailTime;
	    }
	    
	    public String getStartTime()
	    {
	      return this.StartTime;
	    }
	    
	    public int getStatus()
	    {
	      return this.Status;
	    }
	    
	    public String getTitle()
	    {
	      return this.Title;
	    }
	    
	    public void setAccountID(String accountID)
	    {
	      this.AccountID = accountID;
	    }
	    
	    public void setAppID(String appID)
	    {
	      this.AppID = appID;
	    }
	    
	    public void setAttarchmentJson(String attarchmentJson)
	    {
	      this.AttarchmentJson = attarchmentJson;
	    }
	    
	    public void setAttendees(String attendees)
	    {
	      this.Attendees = attendees;
	    }
	    
	    public void setBeforeTime(int beforeTime)
	    {
	      this.BeforeTime = beforeTime;
	    }
	    
	    public void setBeforeTimeType(String beforeTimeType)
	    {
	      this.BeforeTimeType = beforeTimeType;
	    }
	    
	    public void setCreateTime(String createTime)
	    {
	      this.CreateTime = createTime;
	    }
	    
	    public void setCycleBTime(String cycleBTime)
	    {
	      this.CycleBTime = cycleBTime;
	    }
	    
	    public void setCycleETime(String cycleETime)
	    {
	      this.CycleETime = cycleETime;
	    }
	    
	    public void setCycleType(int cycleType)
	    {
	      this.CycleType = cycleType;
	    }
	    
	    public void setCycleValues(String cycleValues)
	    {
	      this.CycleValues = cycleValues;
	    }
	    
	    public void setEndTime(String endTime)
	    {
	      this.EndTime = endTime;
	    }
	    
	    public void setID(String id)
	    {
	      this.ID = id;
	    }
	    
	    public void setLastUpdateTime(String lastUpdateTime)
	    {
	      this.LastUpdateTime = lastUpdateTime;
	    }
	    
	    public void setNotes(String notes)
	    {
	      this.Notes = notes;
	    }
	    
	    public void setPID(String pid)
	    {
	      this.PID = pid;
	    }
	    
	    public void setPassportID(String passportID)
	    {
	      this.PassportID = passportID;
	    }
	    
	    public void setPlace(String place)
	    {
	      this.Place = place;
	    }
	    
	    public void setReferID(String referID)
	    {
	      this.ReferID = referID;
	    }
	    
	    /**
	     * The exposed property name is SContent, from getSContent and setSContent, not the
	     * parameter name content.
	     */
	    public void setSContent(String content)
	    {
	      this.SContent = content;
	    }
	    
	    /**
	     * Likewise, the property here is SType, and the parameter name type does not change it.
	     */
	    public void setSType(int type)
	    {
	      this.SType = type;
	    }
	    
	    public void setSendMailTime(String sendMailTime)
	    {
	      this.SendMailTime = sendMailTime;
	    }
	    
	    public void setStartTime(String startTime)
	    {
	      this.StartTime = startTime;
	    }
	    
	    public void setStatus(int status)
	    {
	      this.Status = status;
	    }
	    
	    public void setTitle(String title)
	    {
	      this.Title = title;
	    }
	
	}
