/*
 * Extends LogUtil so its static v/d/i/w/e are reachable as Logger. debug forwards to d, and error
 * to e.
 */
package com.weldatix.mobile.log;

import com.weldatix.mobile.logutil.LogUtil;

/**
 * 新版界面的日志入口：即LogUtil（v/d/i/w/e），另有debug/error两种写法
 */
public class Logger extends LogUtil {

	public static void debug(String msg) {
		d(msg);
	}

	public static void error(String msg) {
		e(msg);
	}

	public static void error(String msg, Throwable tr) {
		e(msg, tr);
	}
}
