/*
 * A multi-line variant of TextFieldView that keeps its EditText, value and validation, and only
 * changes the box to at least three lines anchored top-left. Hidden-type fields are laid out GONE.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.view.Gravity;

import com.weldatix.mobile.common.constant.ControlType;
import com.weldatix.mobile.entity.WFFieldsEntity;

/**
 * 多行文本字段（也用于富文本字段）；隐藏字段（Hidden）不显示，只提交其值
 */
public class TextAreaFieldView extends TextFieldView {

	public TextAreaFieldView(Activity activity, WFFieldsEntity field) {
		super(activity, field);
		editText.setSingleLine(false);
		editText.setMinLines(3);
		editText.setGravity(Gravity.TOP | Gravity.LEFT);
		// Appending "" turns a null field type into "null", which never matches.
		if (ControlType.Hidden.toString().equals(field.getFieldType() + ""))
			setVisibility(GONE);
	}
}
