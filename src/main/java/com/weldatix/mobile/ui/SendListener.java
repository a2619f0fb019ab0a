/*
 * Single-method callback; the implementing screen does the sending when sendComment is called.
 */
package com.weldatix.mobile.ui;

/**
 * 输入框(MyInputDialogView)的发送按钮交给宿主界面
 */
public interface SendListener {
	void sendComment();
}
