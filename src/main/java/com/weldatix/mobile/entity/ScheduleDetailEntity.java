/*
 * Groups everything held for one schedule: the ScheduleCsEntity record in cs, the ScheduleRtEntity
 * in rt, the cycle-only ScheduleCsModelEntity, lists of attachments and attendees, plus an edit
 * flag, a creator name and a passport ID. It stores references only: the lists are kept and
 * returned exactly as given, so a change a caller makes to a returned list shows up here too.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class ScheduleDetailEntity implements Serializable{

	/**
	 * 是否可编辑标志
	 */
    private boolean IsEdit;
 // 创建者姓名
    private String CreaterName;
    public String getPassportID() {
		return PassportID;
	}

	public void setPassportID(String passportID) {
		PassportID = passportID;
	}

	/**
	 * PassportID is declared after its accessors; declaration order has no effect on defaults, so
	 * it starts null like the other references.
	 */
	private String PassportID;
    /**
     * cs and rt are set independently and may each be null; nothing here ties rt's CSID to cs's
     * ID.
     */
    private ScheduleCsEntity cs;
    private ScheduleRtEntity rt;
    
    /**
     * isIsEdit returns false unless setIsEdit(true) has been called.
     */
    public boolean isIsEdit() {
		return IsEdit;
	}

	public void setIsEdit(boolean isEdit) {
		IsEdit = isEdit;
	}

    public String getCreaterName() {
		return CreaterName;
	}

	public void setCreaterName(String createrName) {
		CreaterName = createrName;
	}
	
    /**
     * FileList and AttendeesList start null, not empty, so code iterating them must check for null
     * first.
     */
    private List<ScheduleAttachEntity> FileList;
    private List<ScheduleAttendeeEntity> AttendeesList;
    private ScheduleCsModelEntity CSModel;
    private final long serialVersionUID = 7288000663391821489L;
    
    public List<ScheduleAttendeeEntity> getAttendeesList()
    {
      return this.AttendeesList;
    }
    
    public ScheduleCsModelEntity getCSModel()
    {
      return this.CSModel;
    }
    
    public ScheduleCsEntity getCs()
    {
      return this.cs;
    }
    
    public List<ScheduleAttachEntity> getFileList()
    {
      return this.FileList;
    }
    
    public ScheduleRtEntity getRt()
    {
      return this.rt;
    }
    
    public void setAttendeesList(List<ScheduleAttendeeEntity> attendeesList)
    {
      this.AttendeesList = attendeesList;
    }
    
    public void setCSModel(ScheduleCsModelEntity csModel)
    {
      this.CSModel = csModel;
    }
    
    public void setCs(ScheduleCsEntity cs)
    {
      this.cs = cs;
    }
    
    public void setFileList(List<ScheduleAttachEntity> fileList)
    {
      this.FileList = fileList;
    }
    
    public void setRt(ScheduleRtEntity rt)
    {
      this.rt = rt;
    }
}
