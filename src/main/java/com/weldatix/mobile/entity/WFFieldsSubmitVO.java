/*
 * Carries one submitted form control: its ID, title, raw and display values, type, grid rows and
 * header, and key-value tags. ChildControls holds further WFFieldsSubmitVO objects, so a form is
 * submitted as a tree of controls. The class and its inner KeyValuePairItem are Serializable with
 * fixed serialVersionUID values. Every array is stored and returned as the same reference.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 流程字段提交实体VO<br>
 */
public class WFFieldsSubmitVO implements Serializable {
	/**
	 * Returns the child array as stored, or null if none was set; walking the whole form means
	 * recursing into each child's own ChildControls.
	 */
	public WFFieldsSubmitVO[] getChildControls() {
		return ChildControls;
	}
	
	public void setChildControls(WFFieldsSubmitVO[] childControls) {
		ChildControls = childControls;
	}


	private static final long serialVersionUID = -5605312322158380563L;
	/** 控件ID.  */
	private String ControlID;
	/** 控件标题. */
	private String ControlName;
	/**  原值<br> */
	private String ControlValue;
	/**  显示文本值<br> */
	private String ControlValueGrid;
	
	/** 控件类型 */
	private String ControlType;
	
	/** 输出表单子控件 */
	private WFFieldsSubmitVO[] ChildControls;
	/** 表格所有值内容 */
	private String[][] RowItems;
	/** 表格头 */
	private String[] RowHeader;
	
	/**<br>
	 * <br>
	 *将属性类的按照Keys-Value键值对存放<br>
	 **/
	private KeyValuePairItem[] Tags; 
	
	/**<br>
	 * <br>
	 *属性键值对<br>
	 */
	public class KeyValuePairItem implements Serializable
	{
		/**
		 * KeyValuePairItem is a non-static inner class, so it is built from an existing submit
		 * object, e.g. vo.new KeyValuePairItem(), and serializing it also writes that enclosing
		 * object.
		 */
		private static final long serialVersionUID = -2319985668679887911L;
		private String Key;
		private String Value;
		
		public String getKey() {
			return Key;
		}
		public void setKey(String key) {
			Key = key;
		}
		public String getValue() {
			return Value;
		}
		public void setValue(String value) {
			Value = value;
		}
	}

	public String getControlID() {
		return ControlID;
	}

	public void setControlID(String controlID) {
		ControlID = controlID;
	}

	public String getControlName() {
		return ControlName;
	}

	public void setControlName(String controlName) {
		ControlName = controlName;
	}

	public String getControlValue() {
		return ControlValue;
	}

	public void setControlValue(String controlValue) {
		ControlValue = controlValue;
	}

	public String getControlValueGrid() {
		return ControlValueGrid;
	}

	public void setControlValueGrid(String controlValueGrid) {
		ControlValueGrid = controlValueGrid;
	}

	public String getControlType() {
		return ControlType;
	}

	public void setControlType(String controlType) {
		ControlType = controlType;
	}

	public String[][] getRowItems() {
		return RowItems;
	}

	public void setRowItems(String[][] rowItems) {
		RowItems = rowItems;
	}

	public String[] getRowHeader() {
		return RowHeader;
	}

	public void setRowHeader(String[] rowHeader) {
		RowHeader = rowHeader;
	}

	public KeyValuePairItem[] getTags() {
		return Tags;
	}

	public void setTags(KeyValuePairItem[] tags) {
		Tags = tags;
	}
	
}
