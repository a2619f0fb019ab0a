/*
 * Check-box field with one box per data-source item, in SortIndex order, preset from the default
 * Values separated by ';'. When multiple is false, checking a box by hand unchecks the others. The
 * value and the display value join the checked items' Value or Text with ';', in item order.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 复选字段：数据源的每一项一个勾选框（不可多选时勾一项即取消其他项）；值为勾选项的Value，以";"分隔，显示其Text。
 * 默认值（";"分隔的Value）先勾好
 */
public class CheckBoxFieldView extends FormFieldView implements CompoundButton.OnCheckedChangeListener {
	private final List<WFDataSourceValue> items;
	private final List<CheckBox> boxes = new ArrayList<CheckBox>();
	private final boolean multiple;

	public CheckBoxFieldView(Activity activity, WFFieldsEntity field, Map<String, WFDataSource> dataSources, boolean multiple) {
		super(activity, field);
		this.multiple = multiple;
		items = DropdownFieldView.items(field, dataSources);
		// Wrapping the defaults in ';' makes contains match whole values only: "1;12" becomes
		// ";1;12;", which contains ";1;" but not ";2;".
		String defaults = ";" + (field.getDefaultValue() == null ? "" : field.getDefaultValue()) + ";";
		for (WFDataSourceValue item : items) {
			CheckBox box = new CheckBox(activity);
			box.setText(item.getText());
			box.setChecked(defaults.contains(";" + item.getValue() + ";"));
			box.setEnabled(editable());
			// The listener is attached after the preset, so in single mode several matching
			// defaults all stay checked.
			box.setOnCheckedChangeListener(this);
			boxes.add(box);
			addContent(box);
		}
	}

	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Unchecking another box fires this listener again with checked false, which does nothing,
		// so there is no loop.
		if (checked && !multiple)
			for (CheckBox box : boxes)
				if (box != button)
					box.setChecked(false);
	}

	private String join(boolean values) {
		StringBuilder joined = new StringBuilder();
		// boxes and items share indices, because the constructor fills both in one loop.
		for (int i = 0; i < items.size(); i++)
			if (boxes.get(i).isChecked())
				joined.append(joined.length() == 0 ? "" : ";").append(values ? items.get(i).getValue() : items.get(i).getText());
		return joined.toString();
	}

	@Override
	public String getValue() {
		return join(true);
	}

	@Override
	protected String getDisplayValue() {
		return join(false);
	}
}
