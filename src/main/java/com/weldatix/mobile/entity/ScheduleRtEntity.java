/*
 * Holds one schedule record with reminder settings (BeforeTime and BeforeTimeType), content, type,
 * status, times, place, a cycle flag and the CSID of a related record. It is Serializable, and
 * ScheduleDetailEntity keeps one in rt next to the ScheduleCsEntity in cs. Compared with
 * ScheduleEntity it adds content, type and reminder fields but has no Attendees. Values are stored
 * as given, with no validation.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ScheduleRtEntity implements Serializable{

    private int BeforeTime;
    /**
     * BeforeTimeType is a String here, matching ScheduleCsEntity but not ScheduleNewVO, where it
     * is an int.
     */
    private String BeforeTimeType;
    /**
     * CSID refers to a separate record by string; nothing here loads or checks it.
     */
    private String CSID;
    private String EndTime;
    private String ID;
    /**
     * IsCycle is only a flag; the cycle rules themselves are carried by ScheduleCsEntity or
     * ScheduleCsModelEntity.
     */
    private boolean IsCycle;
    private String PassportID;
    private String Place;
    private String SContent;
    private int SType;
    private String StartTime;
    /**
     * Status and SType default to 0 when unset, so a stored 0 looks the same as no value.
     */
    private int Status;
    private String Title;
    private final long serialVersionUID = -4180950235237501261L;
    
    public int getBeforeTime()
    {
      return this.BeforeTime;
    }
    
    public String getBeforeTimeType()
    {
      return this.BeforeTimeType;
    }
    
    public String getCSID()
    {
      return this.CSID;
    }
    
    public String getEndTime()
    {
      return this.EndTime;
    }
    
    public String getID()
    {
      return this.ID;
    }
    
    public String getPassportID()
    {
      return this.PassportID;
    }
    
    public String getPlace()
    {
      return this.Place;
    }
    
    public String getSContent()
    {
      return this.SContent;
    }
    
    public int getSType()
    {
      return this.SType;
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
    
    public boolean isIsCycle()
    {
      return this.IsCycle;
    }
    
    public void setBeforeTime(int beforeTime)
    {
      this.BeforeTime = beforeTime;
    }
    
    public void setBeforeTimeType(String beforeTimeType)
    {
      this.BeforeTimeType = beforeTimeType;
    }
    
    public void setCSID(String csid)
    {
      this.CSID = csid;
    }
    
    public void setEndTime(String endTime)
    {
      this.EndTime = endTime;
    }
    
    public void setID(String id)
    {
      this.ID = id;
    }
    
    public void setIsCycle(boolean isCycle)
    {
      this.IsCycle = isCycle;
    }
    
    public void setPassportID(String passportID)
    {
      this.PassportID = passportID;
    }
    
    public void setPlace(String place)
    {
      this.Place = place;
    }
    
    public void setSContent(String content)
    {
      this.SContent = content;
    }
    
    public void setSType(int type)
    {
      this.SType = type;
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
