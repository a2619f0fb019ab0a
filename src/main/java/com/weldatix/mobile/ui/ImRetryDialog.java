/*
 * Shows a choice for one IMMessageEntity that was fixed at construction. The btn_native button
 * hands that entity back to the caller's Handler in a message whose what is
 * ImDetailActivity.MSG_RETRY_SEND. Cancel and the back key only log and close. The Dialog is
 * created on the first show() call and reused on later calls.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.ImDetailActivity;
import com.weldatix.mobile.entity.IMMessageEntity;
import com.weldatix.mobile.logutil.LogUtil;

public class ImRetryDialog {
	private LayoutInflater mInflater;
	private View mView;
	private Context mContext;
	private IMMessageEntity mEntity;
	private Dialog mDialog;
	private Handler mHandler;

	public ImRetryDialog(Context context, Handler handler, IMMessageEntity en) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mHandler = handler;
		mEntity = en;
		initView();
	}

	private void initView() {
		mView = mInflater.inflate(R.layout.imretrydialog, null);
		Button btnNative = (Button) mView.findViewById(R.id.btn_native);
		Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);

		btnNative.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// obj carries the entity given to the constructor, so the handler learns which
				// message to act on without any other lookup.
				Message m = new Message();
				m.obj = mEntity;
				m.what = ImDetailActivity.MSG_RETRY_SEND;
				mHandler.sendMessage(m);
				// The message is sent before dismissing. The Dialog exists by now because the view
				// is only attached to it in show().
				mDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w("TAG", "点击取消");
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
