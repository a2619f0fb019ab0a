/*
 * Mutable data holder for one process instance as a participant sees it: the current activity,
 * agent, creator, instance and work item objects, their numeric IDs, field definitions, initial
 * data and data sources (each as a list plus a map), participant names, process naming, type,
 * version and a server time string. Unlike WFProcessCreateDetail, Agent here is a single object
 * rather than a list. Getters and setters are independent one-field accessors with no required
 * order.
 */
package com.weldatix.mobile.entity;

import java.util.List;
import java.util.Map;

public class WFProcessDetail {


	private String Action;

	private WFActivityEntity Activity;

	private WFAgent Agent;

	private List<WFAppInitData> AppInitData;
	
	/**
	 * Not derived from AppInitData; both must be set separately, and nothing here checks that they
	 * agree.
	 */
	private Map<String,WFAppInitData> AppInitDataMap;

	private WFCreatorEntity Creator;

	private List<WFDataSource> DataSource;
	
	/**
	 * Independent of the DataSource list, the same as AppInitDataMap.
	 */
	private Map<String,WFDataSource> DataSourceMap;

	private List<WFFieldsEntity> Fields;

	private WFInstanceEntity Instance;

	private List<String> Participates;

	private String ProcFullName;

	/**
	 * A long, whereas WorkflowReleanceEntity holds its ProcInstId as an int, so copying from here
	 * to there keeps the value only below Integer.MAX_VALUE.
	 */
	private long ProcInstID;

	private String ProcName;

	private int ProcType;

	private int Version;

	private WFWorkItemEntity WorkItem;

	/**
	 * Primitive fields start at 0, so a 0 here cannot be told apart from a value that was never
	 * set.
	 */
	private long WorkItemID;

	/**
	 * Kept as the raw string; never parsed here.
	 */
	private String serverTime; 
	
	
	public void setAction(String value) { 
		this.Action = value;
	}

	public String getAction() {
		return this.Action;
	}

	public void setActivity(WFActivityEntity value) { 
		this.Activity = value;
	}

	public WFActivityEntity getActivity() {
		return this.Activity;
	}

	public void setAgent(WFAgent value) { 
		this.Agent = value;
	}

	public WFAgent getAgent() {
		return this.Agent;
	}

	public void setAppInitData(List<WFAppInitData> value) { 
		this.AppInitData = value;
	}

	public List<WFAppInitData> getAppInitData() {
		return this.AppInitData;
	}

	public void setAppInitDataMap(Map<String,WFAppInitData> value) { 
		this.AppInitDataMap = value;
	}

	public Map<String,WFAppInitData> getAppInitDataMap() {
		return this.AppInitDataMap;
	}
	
	public void setCreator(WFCreatorEntity value) { 
		this.Creator = value;
	}

	public WFCreatorEntity getCreator() {
		return this.Creator;
	}

	public void setDataSource(List<WFDataSource> value) { 
		this.DataSource = value;
	}

	public List<WFDataSource> getDataSource() {
		return this.DataSource;
	}

	public void setDataSourceMap(Map<String,WFDataSource> value) { 
		this.DataSourceMap = value;
	}

	public Map<String,WFDataSource> getDataSourceMap() {
		return this.DataSourceMap;
	}
	
	public void setFields(List<WFFieldsEntity> value) { 
		this.Fields = value;
	}

	public List<WFFieldsEntity> getFields() {
		return this.Fields;
	}

	public void setInstance(WFInstanceEntity value) { 
		this.Instance = value;
	}

	public WFInstanceEntity getInstance() {
		return this.Instance;
	}

	public void setParticipates(List<String> value) { 
		this.Participates = value;
	}

	public List<String> getParticipates() {
		return this.Participates;
	}

	public void setProcFullName(String value) { 
		this.ProcFullName = value;
	}

	public String getProcFullName() {
		return this.ProcFullName;
	}

	public void setProcInstID(long value) { 
		this.ProcInstID = value;
	}

	public long getProcInstID() {
		return this.ProcInstID;
	}

	public void setProcName(String value) { 
		this.ProcName = value;
	}

	public String getProcName() {
		return this.ProcName;
	}

	public void setProcType(int value) { 
		this.ProcType = value;
	}

	public int getProcType() {
		return this.ProcType;
	}

	public void setVersion(int value) { 
		this.Version = value;
	}

	public int getVersion() {
		return this.Version;
	}

	public void setWorkItem(WFWorkItemEntity value) { 
		this.WorkItem = value;
	}

	public WFWorkItemEntity getWorkItem() {
		return this.WorkItem;
	}

	public void setWorkItemID(long value) { 
		this.WorkItemID = value;
	}

	public long getWorkItemID() {
		return this.WorkItemID;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

}
