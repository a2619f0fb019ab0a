/*
 * Makes the unit buttons behave as one radio group: a click checks the button at this listener's
 * index and unchecks all the others.
 */
package com.weldatix.mobile.activity;

import android.view.View;

/**
 * 自定义提醒界面的单位选择：只选中点中的那个单位
 */
public class UnitRadioClickListener implements View.OnClickListener {
	private final ScheduleNotificationCustomActivity activity;
	private final int index;

	public UnitRadioClickListener(ScheduleNotificationCustomActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// An index outside unitButtons leaves every button unchecked.
		for (int i = 0; i < activity.unitButtons.length; i++) {
			activity.unitButtons[i].setChecked(i == index);
		}
	}
}
