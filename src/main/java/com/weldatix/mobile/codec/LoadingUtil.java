/*
 * Closes the progress dialog of the activity added last to MyApplication.activityList; it does
 * nothing when the list is empty or that activity does not extend BaseActivity.
 */
package com.weldatix.mobile.codec;

import android.app.Activity;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;

/**
 * 加载提示：关闭最上层界面（新版界面）显示的进度框
 */
public class LoadingUtil {

	public static void hide() {
		if (MyApplication.activityList.isEmpty())
			return;
		Activity top = MyApplication.activityList.get(MyApplication.activityList.size() - 1);
		if (top instanceof BaseActivity)
			((BaseActivity) top).hideProgress();
	}
}
