/*
 * Holds the brief form of one schedule as shown in a list: ID, CSID, title, place, attendee text,
 * start and end times, a status, a cycle flag and a passport ID. Schedule wraps one of these as
 * its ScheduleModel. Unlike ScheduleCsEntity and ScheduleRtEntity it is not Serializable and has
 * no reminder or content fields. All members are plain fields whose setters store values without
 * conversion.
 */
package com.weldatix.mobile.entity;

public class ScheduleEntity {


	/**
     * 日程实体Entity
     */
	    private String Attendees;
	    /**
	     * CSID is kept next to ID as a separate string, and nothing here checks that it refers to
	     * an existing record.
	     */
	    private String CSID;
	    private String EndTime;
	    private String ID;
	    /**
	     * IsCycle is only a flag: the cycle details themselves are not held here but in
	     * ScheduleCsEntity or ScheduleCsModelEntity.
	     */
	    private boolean IsCycle;
	    private String PassportID;
	    private String Place;
	    private String StartTime;
	    /**
	     * Status is an int that reads 0 when never set.
	     */
	    private int Status;
	    private String Title;
	    public String getAttendees()
	    {
	      return this.Attendees;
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
	    
	    /**
	     * The accessor is named isIsCycle because the field name itself begins with Is.
	     */
	    public boolean isIsCycle()
	    {
	      return this.IsCycle;
	    }
	    
	    public void setAttendees(String attendees)
	    {
	      this.Attendees = attendees;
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
