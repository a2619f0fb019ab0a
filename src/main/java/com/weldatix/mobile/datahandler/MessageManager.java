/*
 * Holds a static list of notification listeners and passes each notification result to every
 * registered listener in list order.
 */
package com.weldatix.mobile.datahandler;

import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.service.InotificationMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {

	/**
	 * Public and lazily created. Nothing in this class adds listeners, and sendMessage creates the
	 * list empty if it is still null.
	 */
	public static List<InotificationMessage> mListenersMessage;// 消息侦听器

	/**
	 * 将通知消息分发给所有已注册的消息侦听器
	 * 
	 * @param NotifyBeans
	 *            通知消息结果
	 */
	public static void sendMessage(CommonResult<ArrayList<NotifyBean>> NotifyBeans) {
		if (mListenersMessage == null) {// 如果对象未创建，先创建对象
			mListenersMessage = new ArrayList<InotificationMessage>();
		}
		// Listeners are called synchronously on the caller's thread; with none registered, nothing
		// happens.
		for (int i = 0; i < mListenersMessage.size(); i++) {
			mListenersMessage.get(i).getMessage(NotifyBeans);
		}
	}
}
