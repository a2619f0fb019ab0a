/*
 * Gives a file attachment's back frame the same pressed look as a picture by reusing the picture
 * touch behaviour with that frame.
 */
package com.weldatix.mobile.activity;

import android.widget.RelativeLayout;

/**
 * 按住附件时其底框显示按下状态(同PicTouchListener)
 */
public class FileTouchListener extends PicTouchListener {
	public FileTouchListener(ReportNewActivity activity, RelativeLayout back) {
		super(back);
	}
}
