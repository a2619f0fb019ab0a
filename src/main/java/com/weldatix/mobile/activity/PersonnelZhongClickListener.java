/*
 * Reuses PersonnelClickListener's panel toggling without change.
 */
package com.weldatix.mobile.activity;

/**
 * 人员筛选(中间的标签)：同人员筛选
 */
public class PersonnelZhongClickListener extends PersonnelClickListener {
	public PersonnelZhongClickListener(ReportActivity activity) {
		super(activity);
	}
}
