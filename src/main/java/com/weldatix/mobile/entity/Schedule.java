/*
 * Holds one entry of a schedule listing: a ScheduleEntity with its core fields, plus list-level
 * extras such as attendee and attachment text, cycle values, start and end dates and a remind
 * time. Every member is a plain field with a getter and setter, so values appear only through
 * setter calls and nothing is checked or converted. Two flags, isTitle and isNull, sit beside the
 * data for callers to set and read. ScheduleList gathers these entries into a list with a count.
 */
package com.weldatix.mobile.entity;

public class Schedule {
	  private String AttarchmentList;
	  private String Attendees;
	  private String CycleValues;
	  private String endDate;
	  private boolean IsHaveMe;
	  /**
	   * IsRead is an int rather than a boolean, so any integer a caller sets is kept as is, and it
	   * reads 0 when never set.
	   */
	  private int IsRead;
	  private String RemindTime;
	  /**
	   * ScheduleModel starts null, so getScheduleModel returns null until setScheduleModel is
	   * called and readers of its nested fields must check for that.
	   */
	  private ScheduleEntity ScheduleModel;
	  /**
	   * ShareStaus is the only field with a non-default start value: a new instance reports true
	   * until setShareStaus(false) is called, while the other boolean fields start false.
	   */
	  private boolean ShareStaus = true;
	  private String startDate;
	  /**
	   * Both flags are declared on one line and start false; their accessors are isTitle/setTitle
	   * and isNull/setNull, without the "Is" prefix that isIsHaveMe keeps.
	   */
	  private boolean isTitle,isNull;
	  
	  public String getAttarchmentList()
	  {
	    return this.AttarchmentList;
	  }
	  
	  public String getAttendees()
	  {
	    return this.Attendees;
	  }
	  
	  public String getCycleValues()
	  {
	    return this.CycleValues;
	  }
	  
	  public String getEndDate()
	  {
	    return this.endDate;
	  }
	  
	  public int getIsRead()
	  {
	    return this.IsRead;
	  }
	  
	  public String getRemindTime()
	  {
	    return this.RemindTime;
	  }
	  
	  public ScheduleEntity getScheduleModel()
	  {
	    return this.ScheduleModel;
	  }
	  
	  public String getStartDate()
	  {
	    return this.startDate;
	  }
	  
	  public boolean isIsHaveMe()
	  {
	    return this.IsHaveMe;
	  }
	  
	public boolean isNull() {
		return isNull;
	}

	public boolean isShareStaus()
	  {
	    return this.ShareStaus;
	  }
	  
	  public boolean isTitle() {
		return isTitle;
	}

	public void setAttarchmentList(String attarchmentList)
	  {
	    this.AttarchmentList = attarchmentList;
	  }
	  
	  public void setAttendees(String attendees)
	  {
	    this.Attendees = attendees;
	  }
	  
	  public void setCycleValues(String cycleValues)
	  {
	    this.CycleValues = cycleValues;
	  }
	  
	  public void setEndDate(String endDate)
	  {
	    this.endDate = endDate;
	  }
	  
	  public void setIsHaveMe(boolean isHaveMe)
	  {
	    this.IsHaveMe = isHaveMe;
	  }
	  
	  public void setIsRead(int isRead)
	  {
	    this.IsRead = isRead;
	  }

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	public void setRemindTime(String remindTime)
	  {
	    this.RemindTime = remindTime;
	  }
	  
	  public void setScheduleModel(ScheduleEntity scheduleModel)
	  {
	    this.ScheduleModel = scheduleModel;
	  }
	  
	  public void setShareStaus(boolean shareStaus)
	  {
	    this.ShareStaus = shareStaus;
	  }
	  
	  public void setStartDate(String startDate)
	  {
	    this.startDate = startDate;
	  }
	  public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}
}
