/*
 * Base for one form field. It stacks a top divider, a title taken from the field name, a middle
 * divider, a content container for subclass controls and a bottom divider, and all dividers stay
 * hidden until setDividers is called. The field's auth decides whether the field is visible and
 * editable. Subclasses supply getValue and may supply getDisplayValue; getSubmitVO packs these for
 * submission, and validate wraps check() into a ValidationEntity.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.constant.AuthType;
import com.weldatix.mobile.common.constant.ControlType;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.tool.StringUtils;

/**
 * 发起流程表单中的一个字段：标题、填写部分，上、中、下三条可选的分隔线。隐藏的字段不显示，只读的字段不能改。
 * 提交的是字段ID、名称、值（及显示文本）和控件类型名；必填而没有填的字段校验不通过，说明即字段名
 */
public abstract class FormFieldView extends LinearLayout {
	protected final Activity activity;
	protected final WFFieldsEntity field;
	protected final TextView titleView;
	/**
	 * All three dividers start hidden and only setDividers shows them.
	 */
	private final View topDivider, middleDivider, bottomDivider;
	private final LinearLayout content;

	public FormFieldView(Activity activity, WFFieldsEntity field) {
		super(activity);
		this.activity = activity;
		this.field = field;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		topDivider = divider();
		titleView = new TextView(activity);
		titleView.setText(field.getFieldName());
		titleView.setTextSize(15);
		titleView.setTextColor(Color.parseColor("#333333"));
		// For example, density 2.0 turns 10dp into 20 px.
		int padding = dip(10);
		titleView.setPadding(padding, padding, padding, 0);
		middleDivider = divider();
		content = new LinearLayout(activity);
		content.setOrientation(VERTICAL);
		content.setPadding(padding, padding / 2, padding, padding);
		bottomDivider = divider();
		addView(topDivider);
		addView(titleView);
		addView(middleDivider);
		addView(content);
		addView(bottomDivider);
		// Hidden fields stay in the view tree with visibility GONE, so their values can still be
		// read and submitted.
		if (field.getAuth() == AuthType.Hide.getValue())
			setVisibility(GONE);
	}

	private View divider() {
		View line = new View(getContext());
		// Exactly 1 px high at every density, unlike DividerView.
		line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(Color.parseColor("#dddddd"));
		line.setVisibility(GONE);
		return line;
	}

	protected int dip(int dp) {
		// Truncates the result: 8dp at density 1.5 gives 12 px, and 10dp at 1.33 gives 13 px.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	/** 填写部分加一个控件 */
	protected void addContent(View view) {
		content.addView(view);
	}

	/** 字段可以填写（有编辑权限） */
	protected boolean editable() {
		// Only Edit auth allows input; every other auth, including Hide, leaves the field
		// read-only.
		return field.getAuth() == AuthType.Edit.getValue();
	}

	/** 字段的值（提交的原值），没填时为空串 */
	public abstract String getValue();

	/** 值的显示文本（与值不同时），否则为null */
	protected String getDisplayValue() {
		return null;
	}

	public WFFieldsEntity getField() {
		return field;
	}

	/** 上、下分隔线及其颜色（颜色资源，0为默认） */
	public void setDividers(boolean top, boolean bottom, int topColor, int bottomColor) {
		// The middle divider is hidden, and passing 0 as its color keeps its current color.
		setDividers(top, false, bottom, topColor, 0, bottomColor);
	}

	/** 上、中（标题与填写部分之间）、下分隔线及其颜色（颜色资源，0为默认） */
	public void setDividers(boolean top, boolean middle, boolean bottom, int topColor, int middleColor, int bottomColor) {
		show(topDivider, top, topColor);
		show(middleDivider, middle, middleColor);
		show(bottomDivider, bottom, bottomColor);
	}

	private void show(View line, boolean visible, int color) {
		line.setVisibility(visible ? VISIBLE : GONE);
		// color is a resource id, not an ARGB value; 0 leaves the current color in place.
		if (color != 0)
			line.setBackgroundColor(getResources().getColor(color));
	}

	public WFFieldsSubmitVO getSubmitVO() {
		WFFieldsSubmitVO vo = new WFFieldsSubmitVO();
		vo.setControlID(field.getFieldID());
		vo.setControlName(field.getFieldName());
		vo.setControlValue(getValue());
		vo.setControlValueGrid(getDisplayValue());
		// fieldType is turned into a string to look up ControlType, and the name of the enum
		// constant is what gets sent.
		vo.setControlType(ControlType.fromValue(field.getFieldType() + "").name());
		return vo;
	}

	public ValidationEntity validate() {
		String problem = check();
		ValidationEntity validation = new ValidationEntity();
		// specification is true exactly when check() found no problem; the description is then
		// null.
		validation.setSpecification(problem == null);
		validation.setDescribe(problem);
		return validation;
	}

	/** 校验不通过的说明，通过时为null：可填写的必填字段不能为空 */
	protected String check() {
		// Required fields that are read-only or hidden pass even when empty, because only editable
		// ones are checked. Whitespace-only text counts as empty.
		if (field.isRequire() && editable() && StringUtils.isBlank(getValue()))
			return "请填写" + field.getFieldName() + "!";
		return null;
	}
}
