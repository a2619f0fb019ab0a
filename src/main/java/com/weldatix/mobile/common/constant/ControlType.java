/*
 * Maps the server's numeric control codes, sent as strings, to form control types; fromValue reads
 * a code and toString writes it back.
 */
package com.weldatix.mobile.common.constant;

/**
 * 流程表单字段的控件类型：服务端以数字（字符串形式）给出，toString()即该数字
 */
public enum ControlType {
	TextBox("1"),
	TextArea("2"),
	Hidden("3"),
	DropdownList("4"),
	Radio("5"),
	CheckBox("6"),
	UserKey("7"),
	DepartmentKey("8"),
	Calendar("9"),
	RichTextBox("10"),
	Grid("11"),
	MoneyBox("12"),
	UserInfoComponent("13"),
	SubSet("14"),
	TextDescription("15"),
	SplitLineBar("16"),
	CustomObjectComponent("17"),
	CustomTableCompoent("18"),
	CustomGroupComponent("19"),
	VacationSummaryComponent("20"),
	BudgetApplicationComponent("21"),
	BudgetVerifyComponent("22"),
	BudgetUsedComponent("23"),
	BudgetAdjustComponent("24"),
	kdeditor("25"),
	text("26");

	private final String value;

	ControlType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** 数字对应的类型，没有时为null */
	public static ControlType fromValue(String value) {
		// Compares exact text: "10" yields RichTextBox, while "010", "27" or null yield null.
		for (ControlType type : values())
			if (type.value.equals(value))
				return type;
		return null;
	}

	@Override
	public String toString() {
		// Returns the code, not the name, so putting a type into a string yields, for example, "4"
		// for DropdownList.
		return value;
	}
}
