/*
 * Describes one control from a parsed workflow form XML. Simple controls use Tag, Control, Title
 * and Content; table controls also fill Columns, Rows and TotalCount; Userinfos holds user-related
 * values keyed by name. It is a plain mutable holder with no logic.
 */
package com.weldatix.mobile.entity;

import java.util.List;
import java.util.Map;

/**
 * 流程表单中的一个控件(由表单XML解析)
 */
public class WFFormElement {

	private String Tag;// 数据字段
	private String Control;// 控件类型
	private String Title;
	private String Content;
	/**
	 * Left null for controls that are not tables, so readers must check before use.
	 */
	private List<String> Columns;// 表格列名
	/**
	 * Each inner list holds the cell strings of one table row.
	 */
	private List<List<String>> Rows;// 表格行
	/**
	 * Kept as the raw string from the form rather than a number.
	 */
	private String TotalCount;
	private Map<String, String> Userinfos;// userid、departmentid、division

	public String getTag() {
		return Tag;
	}
	public void setTag(String tag) {
		Tag = tag;
	}
	public String getControl() {
		return Control;
	}
	public void setControl(String control) {
		Control = control;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public List<String> getColumns() {
		return Columns;
	}
	public void setColumns(List<String> columns) {
		Columns = columns;
	}
	public List<List<String>> getRows() {
		return Rows;
	}
	public void setRows(List<List<String>> rows) {
		Rows = rows;
	}
	public String getTotalCount() {
		return TotalCount;
	}
	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}
	public Map<String, String> getUserinfos() {
		return Userinfos;
	}
	public void setUserinfos(Map<String, String> userinfos) {
		Userinfos = userinfos;
	}
}
