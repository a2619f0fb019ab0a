/*
 * Collects per-field settings: length limits, a date format string, font and line styling,
 * calculation and parent field references, selector settings, dropdown item lists and a list of
 * GridConfig column settings. CustomItems and GridConfig are non-static inner classes, so outside
 * code creates them from an existing instance, e.g. config.new GridConfig(), and each keeps a
 * reference to that enclosing config. Every member is a plain field behind a getter and setter
 * with no validation. List getters return the stored reference unchanged. WFFieldsEntity reaches
 * this class through its Config field.
 */
package com.weldatix.mobile.entity;

import java.util.List;

public class WFFieldsConfigEntity {
	/** 下拉框项 */
	public class CustomItems {
		/**
		 * Both parts are plain strings, and nothing here checks that keys in a list are unique.
		 */
		private String Key;
		private String Value;

		public String getKey() {
			return Key;
		}

		public String getValue() {
			return Value;
		}

		public void setKey(String key) {
			Key = key;
		}

		public void setValue(String value) {
			Value = value;
		}

	}

	/** GridConfig 配置 */
	public class GridConfig {
		/**
		 * Settings for one grid column; until a setter runs, auth and the other int fields read 0
		 * and every boolean reads false.
		 */
		private int auth;
		private String colName;
		private String colText;
		private String colType;
		/**
		 * Kept as text rather than a number, so any width arithmetic needs the caller to parse it
		 * first.
		 */
		private String colWidth;
		/** 控件类型 */
		private int ControlType;
		private String dataSource;
		/** 基础数据类型 */
		private int DataType;
		private String defalult;
		private String formula;
		
		/**
		 * 求和公式 是否求和
		 */
		private boolean isSumFormula;
		private boolean iscolchinese;
		private boolean iscolsum;
		private boolean isparam;
		private boolean mustInput;
		private String valuetype;

		public int getAuth() {
			return auth;
		}

		public String getColName() {
			return colName;
		}

		public String getColText() {
			return colText;
		}

		public String getColType() {
			return colType;
		}

		public String getColWidth() {
			return colWidth;
		}

		public int getControlType() {
			return ControlType;
		}

		public String getDataSource() {
			return dataSource;
		}

		public int getDataType() {
			return DataType;
		}

		public String getDefalult() {
			return defalult;
		}

		public String getFormula() {
			return formula;
		}

		public String getValuetype() {
			return valuetype;
		}

		public boolean isIscolchinese() {
			return iscolchinese;
		}

		public boolean isIscolsum() {
			return iscolsum;
		}

		public boolean isIsparam() {
			return isparam;
		}

		public boolean isMustInput() {
			return mustInput;
		}
		
		/**
		 * Because this getter is named isSumFormula, JavaBeans introspection reports the property
		 * as sumFormula, while flags such as iscolsum keep their full field names through getters
		 * like isIscolsum.
		 */
		public boolean isSumFormula() {
			return isSumFormula;
		}

		public void setAuth(int auth) {
			this.auth = auth;
		}

		public void setColName(String colName) {
			this.colName = colName;
		}

		public void setColText(String colText) {
			this.colText = colText;
		}

		public void setColType(String colType) {
			this.colType = colType;
		}

		public void setColWidth(String colWidth) {
			this.colWidth = colWidth;
		}

		public void setControlType(int controlType) {
			ControlType = controlType;
		}

		public void setDataSource(String dataSource) {
			this.dataSource = dataSource;
		}

		public void setDataType(int dataType) {
			DataType = dataType;
		}

		public void setDefalult(String defalult) {
			this.defalult = defalult;
		}

		public void setFormula(String formula) {
			this.formula = formula;
		}

		public void setIscolchinese(boolean iscolchinese) {
			this.iscolchinese = iscolchinese;
		}

		public void setIscolsum(boolean iscolsum) {
			this.iscolsum = iscolsum;
		}

		public void setIsparam(boolean isparam) {
			this.isparam = isparam;
		}

		public void setMustInput(boolean mustInput) {
			this.mustInput = mustInput;
		}

		public void setSumFormula(boolean isSumFormula) {
			this.isSumFormula = isSumFormula;
		}
		
		public void setValuetype(String valuetype) {
			this.valuetype = valuetype;
		}

	}

	private String calcField;
	private int calcIndex;
	private String Content;
	private String CustomGridName;
	/** 自定义下拉框类型 */
	private List<CustomItems> CustomItems;
	/** 日期格式 */
	private String DateFormatStr;
	private String FontColor;
	private String FontSize;
	/** 数据表整体配置 */
	private List<GridConfig> GridConfig;
	private int InitRowNum;
	/** 兼容CustomItems*/
	private List<CustomItems> Items;
	private String linecolor;
	private String lineheight;
	/**
	 * maxLength and minLength are stored independently, with no check that minLength is at most
	 * maxLength; both read 0 when unset.
	 */
	private int maxLength;
	private int minLength;
	/** 是否转换大写 */
	private boolean toChinese;
	private String moneyType;
	/** 是否多选 */
	private boolean MultiSelect;
	private String parentField;
	private int selIndex;
	private String selectorID;
	private String txtValueType;
	private int sType;

	public String getCalcField() {
		return calcField;
	}

	public int getCalcIndex() {
		return calcIndex;
	}

	public String getContent() {
		return Content;
	}

	public String getCustomGridName() {
		return CustomGridName;
	}

	/**
	 * Returns the stored list, or null if setCustomItems was never called; the field and its
	 * element type are both named CustomItems, and Java tells them apart by context.
	 */
	public List<CustomItems> getCustomItems() {
		return CustomItems;
	}

	public String getDateFormatStr() {
		return DateFormatStr;
	}

	public String getFontColor() {
		return FontColor;
	}

	public String getFontSize() {
		return FontSize;
	}

	/**
	 * Callers receive the live column list, so adding or removing entries through it changes this
	 * config directly.
	 */
	public List<GridConfig> getGridConfig() {
		return GridConfig;
	}

	public int getInitRowNum() {
		return InitRowNum;
	}

	/**
	 * Items has the same element type as CustomItems but is a separate field; nothing in this
	 * class fills one list from the other.
	 */
	public List<CustomItems> getItems() {
		return Items;
	}

	public String getLinecolor() {
		return linecolor;
	}

	public String getLineheight() {
		return lineheight;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public int getMinLength() {
		return minLength;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public String getParentField() {
		return parentField;
	}

	public int getSelIndex() {
		return selIndex;
	}

	public String getSelectorID() {
		return selectorID;
	}

	public String getTxtValueType() {
		return txtValueType;
	}

	/**
	 * The accessor names keep the field's lower-case s, so JavaBeans introspection names this
	 * property sType.
	 */
	public int getsType() {
		return sType;
	}

	public boolean isMultiSelect() {
		return MultiSelect;
	}

	public boolean isToChinese() {
		return toChinese;
	}

	public void setCalcField(String calcField) {
		this.calcField = calcField;
	}

	public void setCalcIndex(int calcIndex) {
		this.calcIndex = calcIndex;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setCustomGridName(String customGridName) {
		CustomGridName = customGridName;
	}

	public void setCustomItems(List<CustomItems> customItems) {
		CustomItems = customItems;
	}

	public void setDateFormatStr(String dateFormatStr) {
		DateFormatStr = dateFormatStr;
	}

	public void setFontColor(String fontColor) {
		FontColor = fontColor;
	}

	public void setFontSize(String fontSize) {
		FontSize = fontSize;
	}

	public void setGridConfig(List<GridConfig> gridConfig) {
		GridConfig = gridConfig;
	}

	public void setInitRowNum(int initRowNum) {
		InitRowNum = initRowNum;
	}


	public void setItems(List<CustomItems> items) {
		Items = items;
	}

	public void setLinecolor(String linecolor) {
		this.linecolor = linecolor;
	}

	public void setLineheight(String lineheight) {
		this.lineheight = lineheight;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}

	public void setMultiSelect(boolean multiSelect) {
		MultiSelect = multiSelect;
	}

	public void setParentField(String parentField) {
		this.parentField = parentField;
	}

	public void setSelIndex(int selIndex) {
		this.selIndex = selIndex;
	}

	public void setSelectorID(String selectorID) {
		this.selectorID = selectorID;
	}

	public void setToChinese(boolean toChinese) {
		this.toChinese = toChinese;
	}

	public void setTxtValueType(String txtValueType) {
		this.txtValueType = txtValueType;
	}

	public void setsType(int sType) {
		this.sType = sType;
	}

}
