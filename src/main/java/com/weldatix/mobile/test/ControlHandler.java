/*
 * Handler with no overridden methods; its constructor ignores the activity.
 */
package com.weldatix.mobile.test;

import android.os.Handler;

/**
 * 综合控件测试界面的消息处理：界面上的控件不向它发消息
 */
class ControlHandler extends Handler {

	ControlHandler(TestSomeControlActivity activity) {
	}
}
