/*
 * Keeps a reference to the report details screen for use within the package and adds no behaviour.
 */
package com.weldatix.mobile.activity;

/**
 * 汇报详情界面的帮手(持有界面)
 */
public class ReportDetailsHelper {
	final ReportDetailsActivity activity;

	public ReportDetailsHelper(ReportDetailsActivity activity) {
		this.activity = activity;
	}
}
