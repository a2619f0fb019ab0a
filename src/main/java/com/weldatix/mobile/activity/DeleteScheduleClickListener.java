/*
 * Lets the delete-schedule layout reuse the delete button's behaviour without change.
 */
package com.weldatix.mobile.activity;

/**
 * 删除日程的布局：同删除按钮
 */
public class DeleteScheduleClickListener extends DeleteClickListener {

	public DeleteScheduleClickListener(ScheduleEditActivity activity) {
		super(activity);
	}
}
