/*
 * Mutable data holder describing a process as offered for creation: an action string, an agent
 * list, initial app data and data sources (each kept as both a list and a string-keyed map),
 * default recipients, field definitions, help text, names, a numeric type and version, and a
 * server time string. Each accessor only reads or replaces its own field, so no method depends on
 * another and calls can come in any order.
 */
package com.weldatix.mobile.entity;

import java.util.List;
import java.util.Map;

public class WFProcessCreateDetail {

    private String Action;

    private List<WFAgent> Agent;

    private List<WFAppInitData> AppInitData;

    /**
     * Kept apart from the AppInitData list: setting one never updates the other, so whoever fills
     * this object must keep the list and map consistent if both are read.
     */
    private Map<String,WFAppInitData> AppInitDataMap;
    
    private List<WFDataSource> DataSource;

    /**
     * Same pairing as AppInitDataMap: independent of the DataSource list, and nothing here keeps
     * them in step.
     */
    private Map<String,WFDataSource> DataSourceMap;
    
    private List<String> DefaultRecvs;
    
    private List<WFFieldsEntity> Fields;

    private WFProcHelpEntity HelpDesc;

    private String ProcFullName;

    private String ProcName;

    private int ProcType;

    private int Version;
    
    /**
     * Stored as the raw string received; nothing here parses or validates it, so any format check
     * belongs to the caller.
     */
    private String serverTime;
    

    public void setAction(String value) { 
        this.Action = value;
    }

    public String getAction() {
        return this.Action;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getAgent; the same holds for every list and map setter in this class.
     */
    public void setAgent(List<WFAgent> value) { 
        this.Agent = value;
    }

    public List<WFAgent> getAgent() {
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
    
    public void setDefaultRecvs(List<String> value) { 
        this.DefaultRecvs = value;
    }

    public List<String> getDefaultRecvs() {
        return this.DefaultRecvs;
    }

    public void setFields(List<WFFieldsEntity> value) { 
        this.Fields = value;
    }

    public List<WFFieldsEntity> getFields() {
        return this.Fields;
    }

    public void setHelpDesc(WFProcHelpEntity value) { 
        this.HelpDesc = value;
    }

    public WFProcHelpEntity getHelpDesc() {
        return this.HelpDesc;
    }

    public void setProcFullName(String value) { 
        this.ProcFullName = value;
    }

    public String getProcFullName() {
        return this.ProcFullName;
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

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
}
