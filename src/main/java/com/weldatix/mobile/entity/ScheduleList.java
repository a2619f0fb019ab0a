/*
 * Bundles a list of Schedule entries with a count. The two are set separately, and nothing keeps
 * count equal to the list size, so they may differ.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class ScheduleList implements Serializable{

	/**
	 * 日程清单实体Entity
	 */
	  
	  private int count;
	  /**
	   * schedules starts null until setSchedules is called.
	   */
	  private List<Schedule> schedules;
	  
	  
	  private final long serialVersionUID = -8665323001440380456L;
	  
	  
	  public int getCount()
	  {
	    return this.count;
	  }
	  
	  public List<Schedule> getSchedules()
	  {
	    return this.schedules;
	  }
	  
	  public void setCount(int count)
	  {
	    this.count = count;
	  }
	  
	  public void setSchedules(List<Schedule> schedules)
	  {
	    this.schedules = schedules;
	  }
}
