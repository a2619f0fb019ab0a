/*
 * Row model with a public touch handler field that starts null until the row assigns it.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.view.TouchHandler;

/**
 * ListViewCompat的一行：按下时列表把触摸交给它的touchHandler
 */
public class ListItem {
	public TouchHandler touchHandler;
}
