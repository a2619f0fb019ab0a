/*
 * Invites someone by opening a messaging app with a prefilled download message. The constructor
 * inflates the layout and wires its buttons; show() creates the Dialog on its first call and
 * reuses it. The send button starts the SMS intent on a new thread and then closes the dialog;
 * cancel and the back key only close it.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.R;
import com.weldatix.mobile.logutil.LogUtil;

public class inviteDialog {

	/**
	 * 对话框
	 */
	private Dialog mDialog;
	/**
	 * 填充器
	 */
	private LayoutInflater mInflater;
	/**
	 * 将要填充的界面
	 */
	private View mView;
	/**
	 * 上下文
	 */
	private Context mContext;
	
	/**
	 * @param context
	 * @Description 初始化
	 */
	public inviteDialog(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// 初始化
		initView();
	}

	/**
	 * @Description 初始化控件和事件
	 */
	private void initView() {
		mView = mInflater.inflate(R.layout.invitedialog, null);	
		Button btnRetry = (Button) mView.findViewById(R.id.btn_retry);
		Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// smsto: with no number leaves the recipient for the user to pick, while
						// the sms_body extra fills in the text from R.string.sms_download.
						Uri uri = Uri.parse("smsto:");
						Intent mIntent = new Intent(Intent.ACTION_SENDTO, uri);
						mIntent.putExtra("sms_body", mContext.getString(R.string.sms_download));
						mContext.startActivity(mIntent);
						// Dismiss follows startActivity on the same worker thread, so the dialog
						// closes only after the intent has been handed over.
						mDialog.dismiss();
					}
				}).start();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.Theme_dialog);
			mDialog.setContentView(mView);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LogUtil.w("TAG", "点击返回按钮");
				}
			});
		}
		mDialog.show();
	}
}
