/*
 * Touch listener for the role filter button, plus the toggle helper that the deadline button also
 * uses. toggle records the new open state for the current tab and resets the tab styles. If the
 * panel was closed, it then shows the panel and highlights its label.
 */
package com.weldatix.mobile.activity;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * “我的任务”的类型按钮：开关角色筛选面板
 */
public class TypeTouchListener implements View.OnTouchListener {
	private final TaskActivity activity;

	public TypeTouchListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The returned state must be stored back, because the next tap passes it in as
			// wasOpen.
			activity.rolePanelOpen = toggle(activity, activity.rolePanel, activity.rolePanelOpen, activity.myTypeText);
		}
		return true;
	}

	/** 当前选项卡的面板是否打开(决定刷新箭头的方向) */
	static void setPanelOpen(TaskActivity a, boolean open) {
		// Tabs 1 and 2 have their own flags; any other value falls to thirdPanelOpen.
		if (a.currentTab == 1) {
			a.firstPanelOpen = open;
		} else if (a.currentTab == 2) {
			a.secondPanelOpen = open;
		} else {
			a.thirdPanelOpen = open;
		}
	}

	/** 收起所有面板，原来没打开的这个面板打开并突出它的按钮文字；返回它现在是否打开 */
	static boolean toggle(TaskActivity a, View panel, boolean wasOpen, TextView label) {
		setPanelOpen(a, !wasOpen);
		// Styles are reset before the panel is shown and coloured, so the highlight applied next
		// is not overwritten.
		a.resetTabStyles();
		if (!wasOpen) {
			panel.setVisibility(View.VISIBLE);
			label.setTextColor(Color.parseColor("#f8b62d"));
		}
		// Callers must store this value in their own open flag, as both touch listeners do.
		return !wasOpen;
	}
}
