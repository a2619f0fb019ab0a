/*
 * Enum with a single constant, LOC.
 */
package com.weldatix.mobile.activity;

/**
 * 签到界面定位按钮的模式：LOC为重新定位到当前位置
 */
enum LocationMode {
	LOC
}
