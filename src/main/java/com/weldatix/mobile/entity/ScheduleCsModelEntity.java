/*
 * Holds only the cycle settings of a schedule: begin time, end time, cycle type and cycle values.
 * The same four fields with the same types also appear in ScheduleCsEntity and ScheduleNewVO;
 * ScheduleDetailEntity keeps one of these as CSModel. It is Serializable, and its setters store
 * values without checks.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class ScheduleCsModelEntity implements Serializable{

	/**
	 * 日程周期实体Entity
	 */
    private String CycleBTime;
    private String CycleETime;
    /**
     * CycleType defaults to 0 when never set, and any int is accepted.
     */
    private int CycleType;
    private String CycleValues;
    private final long serialVersionUID = -26082848507468523L;
    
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
	
}
