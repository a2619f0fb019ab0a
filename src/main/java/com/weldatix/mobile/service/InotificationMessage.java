/*
 * Declares a single callback through which an implementer receives a CommonResult carrying a list
 * of NotifyBean notifications.
 */
package com.weldatix.mobile.service;

import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.datahandler.CommonResult;

import java.util.ArrayList;

public interface InotificationMessage {
	void getMessage(CommonResult<ArrayList<NotifyBean>> notifyBeans);
}
