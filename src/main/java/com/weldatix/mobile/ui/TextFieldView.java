/*
 * Wraps one EditText as a form field. The constructor sets money input, then the default text,
 * then the enabled state. getValue returns the raw text. check runs the base check first, then
 * applies the configured length limits and the numeric rule only to a non-empty, editable value.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import com.weldatix.mobile.common.constant.ControlType;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;

/**
 * 单行文本字段（金额字段只收数字）：默认值先填好；配置了最短、最长字数时按字数校验，金额须是数字
 */
public class TextFieldView extends FormFieldView {
	protected final EditText editText;

	public TextFieldView(Activity activity, WFFieldsEntity field) {
		super(activity, field);
		editText = new EditText(activity);
		editText.setTextSize(15);
		// Money fields accept signed decimals, e.g. "-12.5".
		if (isMoney())
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		if (field.getDefaultValue() != null)
			editText.setText(field.getDefaultValue());
		editText.setEnabled(editable());
		addContent(editText);
	}

	private boolean isMoney() {
		// Concatenating "" avoids calling a method on a null field type; "null" matches no control
		// type.
		return ControlType.MoneyBox.toString().equals(field.getFieldType() + "");
	}

	/** 字段标题，空串时不显示标题 */
	public void setEditTextTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
	}

	public void setValue(String value) {
		editText.setText(value);
	}

	@Override
	public String getValue() {
		return editText.getText().toString();
	}

	@Override
	protected String check() {
		String problem = super.check();
		// An empty or non-editable value returns whatever the base check returned, so the length
		// and number rules never apply to it.
		if (problem != null || !editable() || getValue().length() == 0)
			return problem;
		WFFieldsConfigEntity config = field.getConfig();
		// Limits of 0 or below mean no limit; e.g. a minimum of 5 with "abc" returns "…至少5个字!".
		// Lengths count Java chars.
		if (config != null && config.getMinLength() > 0 && getValue().length() < config.getMinLength())
			return field.getFieldName() + "至少" + config.getMinLength() + "个字!";
		if (config != null && config.getMaxLength() > 0 && getValue().length() > config.getMaxLength())
			return field.getFieldName() + "最多" + config.getMaxLength() + "个字!";
		if (isMoney())
			try {
				// Double.parseDouble also accepts forms such as "1e3" or " 2.5 ".
				Double.parseDouble(getValue());
			} catch (NumberFormatException e) {
				return field.getFieldName() + "须是数字!";
			}
		return null;
	}
}
