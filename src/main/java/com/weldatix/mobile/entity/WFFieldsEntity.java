/*
 * Represents one workflow form field: its ID, name, type codes, default and current values, flags,
 * a WFFieldsConfigEntity of settings and an optional sumFields list of other fields. It implements
 * Comparable on SortIndex, so a list of fields can be sorted into ascending order.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class WFFieldsEntity implements Comparable<WFFieldsEntity> {

	/**
	 * Orders by SortIndex ascending and returns 1 for null, placing it first. For example,
	 * this=2.5 gives 1 against 1.0, 0 against 2.5 and -1 against 3.0. Fields with equal SortIndex
	 * compare as 0 whatever their other values, so the stable Collections.sort keeps them in input
	 * order.
	 */
	@Override
	public int compareTo(WFFieldsEntity o) {
		if (o == null || o.getSortIndex() < this.SortIndex)
			return 1;
		if (o.getSortIndex() == this.SortIndex)
			return 0;
		return -1;
	}

	private int Auth;
	private WFFieldsConfigEntity Config;
	private int DataType;
	private String DefaultValue;
	private String gridDefault;
	private String FieldID;
	private String FieldName;
	private int FieldType;
	private boolean IsBind;
	private boolean IsParam;
	private boolean Require;
	/**
	 * A double, so a fractional index such as 1.5 places a field between 1 and 2.
	 */
	private double SortIndex;
	private String SourceID;
	private String value;
	
	/**
	 * Holds other WFFieldsEntity objects by reference; the getter and setter pass the list through
	 * without copying.
	 */
	private List<WFFieldsEntity> sumFields;
	

	public int getAuth() {
		return Auth;
	}

	public WFFieldsConfigEntity getConfig() {
		return Config;
	}

	public int getDataType() {
		return DataType;
	}

	public String getDefaultValue() {
		return DefaultValue;
	}

	public String getFieldID() {
		return FieldID;
	}

	public String getFieldName() {
		return FieldName;
	}

	public int getFieldType() {
		return FieldType;
	}

	public String getGridDefault() {
		return gridDefault;
	}

	public double getSortIndex() {
		return SortIndex;
	}

	public String getSourceID() {
		return SourceID;
	}

	public String getValue() {
		return value;
	}

	public boolean isIsBind() {
		return IsBind;
	}

	public boolean isIsParam() {
		return IsParam;
	}

	public boolean isRequire() {
		return Require;
	}
	
	

	public List<WFFieldsEntity> getSumFields() {
		return sumFields;
	}

	public void setAuth(int auth) {
		Auth = auth;
	}

	public void setConfig(WFFieldsConfigEntity config) {
		Config = config;
	}

	public void setDataType(int dataType) {
		DataType = dataType;
	}

	public void setDefaultValue(String defaultValue) {
		DefaultValue = defaultValue;
	}

	public void setFieldID(String fieldID) {
		FieldID = fieldID;
	}

	public void setFieldName(String fieldName) {
		FieldName = fieldName;
	}

	public void setFieldType(int fieldType) {
		FieldType = fieldType;
	}

	public void setGridDefault(String gridDefault) {
		this.gridDefault = gridDefault;
	}

	public void setIsBind(boolean isBind) {
		IsBind = isBind;
	}

	public void setIsParam(boolean isParam) {
		IsParam = isParam;
	}

	public void setRequire(boolean require) {
		Require = require;
	}

	public void setSortIndex(double sortIndex) {
		SortIndex = sortIndex;
	}

	public void setSourceID(String sourceID) {
		SourceID = sourceID;
	}

	public void setSumFields(List<WFFieldsEntity> sumFields) {
		this.sumFields = sumFields;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
