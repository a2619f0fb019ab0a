package com.weldatix.mobile.activity;

/**
 * 任务页面内部消息的what值
 */
public class MessageConstants {
	/** 关闭页面 */
	public static final int MSG_FINISH_ACTIVITY = 0x100;
	/** 后台操作完成 */
	public static final int MSG_PROCESS_COMPLETE = 0x101;
}
