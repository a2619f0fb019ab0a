/*
 * Acts on the registration invite step on the main looper. STEP_TWO opens department selection
 * with is_from_register set to true, and STEP_THREE only shows a toast asking the user to bind the
 * token first. Other codes are ignored.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;

/**
 * 注册时邀请页的下一步：已绑定动态密码令牌时进入选择部门（建群），未绑定时提示先绑定
 */
class InvitationHandler extends Handler {
	static final int STEP_TWO = 2, STEP_THREE = 3;
	private final InvitationActivity activity;

	InvitationHandler(InvitationActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == STEP_TWO) {
			Intent intent = new Intent(activity, SelectAllDepartmentActivity.class);
			intent.putExtra("is_from_register", true);
			activity.startActivity(intent);
		} else if (msg.what == STEP_THREE) {
			MyApplication.getInstance().showToast("请先绑定动态密码令牌");
		}
	}
}
