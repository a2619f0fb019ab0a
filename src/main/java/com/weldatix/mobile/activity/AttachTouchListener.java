/*
 * Reuses PicTouchListener's pressed-state handling on the given background; the report details
 * activity is not kept.
 */
package com.weldatix.mobile.activity;

import android.widget.RelativeLayout;

/**
 * 按住附件时其底框显示按下状态(同PicTouchListener)
 */
public class AttachTouchListener extends PicTouchListener {
	public AttachTouchListener(ReportDetailsActivity activity, RelativeLayout back) {
		super(back);
	}
}
