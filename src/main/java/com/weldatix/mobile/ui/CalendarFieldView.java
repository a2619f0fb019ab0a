/*
 * Date field of the form. It shows the value as text and, when the field is editable, a tap opens
 * CustomDatePicker seeded from that text. The chosen date is written back as yyyy-MM-dd, and
 * getValue returns exactly that text.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.weldatix.mobile.entity.WFFieldsEntity;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期字段：点开日期选择，值为yyyy-MM-dd
 */
public class CalendarFieldView extends FormFieldView implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
	private final TextView dateText;

	public CalendarFieldView(Activity activity, WFFieldsEntity field) {
		super(activity, field);
		dateText = new TextView(activity);
		dateText.setTextSize(15);
		dateText.setHint("请选择日期");
		dateText.setPadding(0, dip(8), 0, dip(8));
		if (field.getDefaultValue() != null)
			dateText.setText(field.getDefaultValue());
		if (editable())
			dateText.setOnClickListener(this);
		addContent(dateText);
	}

	/**
	 * Replaces the title that was taken from the field name.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void onClick(View v) {
		Calendar c = Calendar.getInstance();
		// Text that does not split into three parts leaves the calendar at today. The month is
		// shifted to the 0-based form that Calendar uses; a non-numeric part makes parseInt throw.
		String[] ymd = getValue().split("-");
		if (ymd.length == 3)
			c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		new CustomDatePicker(activity, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		// month arrives 0-based, hence the +1; zero-padding keeps a fixed yyyy-MM-dd width.
		dateText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
	}

	@Override
	public String getValue() {
		return dateText.getText().toString();
	}
}
