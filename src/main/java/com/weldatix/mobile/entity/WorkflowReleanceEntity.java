/*
 * Serializable record of one process instance: its originator, folio, process names, creation
 * time, version, instance ID and title. It can be built empty and filled through setters, or
 * filled at once through the nine-argument constructor; the accessors are independent of each
 * other.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class WorkflowReleanceEntity implements Serializable{

	
	/**
	 * Changing this value makes previously serialized instances unreadable by this class.
	 */
	private static final long serialVersionUID = -8443380286186762873L;
	
	private String OriginatorName; 
    private String Folio; 
    private String ProcFullName; 
    /**
     * Kept as a string; nothing here parses it or checks its format.
     */
    private String CreateTime; 
    private String ProcName; 
    private int Version; 
    /**
     * An int, so instance IDs held here are limited to the int range.
     */
    private int ProcInstId; 
    private String OriginatorID; 
    private String Title; 
	
	/**
	 * Leaves every String field null and Version and ProcInstId at 0 until setters are called.
	 */
	public WorkflowReleanceEntity(){
		
	}
	
	/**
	 * The arguments are positional and mostly Strings, so swapping two of them, such as Folio and
	 * ProcFullName, still compiles but stores the values in the wrong fields; Version comes before
	 * ProcInstId.
	 */
	public WorkflowReleanceEntity(String OriginatorName,String Folio,String ProcFullName,String CreateTime,String ProcName
			,int Version,int ProcInstId,String OriginatorID,String Title){
		
		this.OriginatorName = OriginatorName;
		this.Folio = Folio;
		this.ProcFullName = ProcFullName;
		this.CreateTime = CreateTime;
		this.ProcName = ProcName;
		this.Version = Version;
		this.ProcInstId = ProcInstId;
		this.OriginatorID = OriginatorID;
		this.Title = Title;
		
	}

    public void setCreateTime(String value) { 
    this.CreateTime = value;
    }

    public String getCreateTime() {
    return this.CreateTime;
    }

    public void setFolio(String value) { 
    this.Folio = value;
    }

    public String getFolio() {
    return this.Folio;
    }

    public void setOriginatorID(String value) { 
    this.OriginatorID = value;
    }

    public String getOriginatorID() {
    return this.OriginatorID;
    }

    public void setOriginatorName(String value) { 
    this.OriginatorName = value;
    }

    public String getOriginatorName() {
    return this.OriginatorName;
    }

    public void setProcFullName(String value) { 
    this.ProcFullName = value;
    }

    public String getProcFullName() {
    return this.ProcFullName;
    }

    public void setProcInstId(int value) { 
    this.ProcInstId = value;
    }

    public int getProcInstId() {
    return this.ProcInstId;
    }

    public void setProcName(String value) { 
    this.ProcName = value;
    }

    public String getProcName() {
    return this.ProcName;
    }

    public void setTitle(String value) { 
    this.Title = value;
    }

    public String getTitle() {
    return this.Title;
    }

    public void setVersion(int value) { 
    this.Version = value;
    }

    public int getVersion() {
    return this.Version;
    }
	
}
