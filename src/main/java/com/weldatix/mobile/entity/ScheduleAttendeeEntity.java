/*
 * Describes one attendee of a schedule through CnName, ID, Icon and Passport strings. It is
 * Serializable and ScheduleDetailEntity holds a list of these; setters store values with no
 * checks, and a field never set reads as null.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ScheduleAttendeeEntity implements Serializable{

	/**
	 * 参会者实体Entity
	 */
    private String CnName;
    private String ID;
    private String Icon;
    private String Passport;
    private final long serialVersionUID = -2863691861873554952L;
    
    public String getCnName()
    {
      return this.CnName;
    }
    
    public String getID()
    {
      return this.ID;
    }
    
    public String getIcon()
    {
      return this.Icon;
    }
    
    public String getPassport()
    {
      return this.Passport;
    }
    
    public void setCnName(String cnName)
    {
      this.CnName = cnName;
    }
    
    public void setID(String id)
    {
      this.ID = id;
    }
    
    public void setIcon(String icon)
    {
      this.Icon = icon;
    }
    
    public void setPassport(String passport)
    {
      this.Passport = passport;
    }
}
