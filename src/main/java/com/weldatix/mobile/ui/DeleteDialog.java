/*
 * Confirms deletion of one micro-mail item, identified by the id given to the constructor.
 * Confirming calls CommonMicroMail.deleteMicroMailById on a new background thread. Any result
 * other than -1 is reported to the caller's Handler as a message with what 1 and arg1 set to the
 * list position passed in. The Dialog is built on the first show() call and reused after that.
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
import com.weldatix.mobile.datahandler.CommonMicroMail;
import com.weldatix.mobile.logutil.LogUtil;

public class DeleteDialog {
	private LayoutInflater mInflater;
	private View mView;
	private Context mContext;
	private String mId;
	private Dialog mDialog;
	private int mPosition;
	private Handler mHandler;

	public DeleteDialog(Context context, int position, String id, Handler handler) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mPosition = position;
		mId = id;
		mHandler = handler;

		initView();
	}

	private void initView() {
		mView = mInflater.inflate(R.layout.deletedialog, null);
		Button btnRetry = (Button) mView.findViewById(R.id.btn_retry);
		Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);

		btnRetry.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click starts its own thread for the delete call. The Handler delivers the
				// resulting message on its own looper thread.
				new Thread(new Runnable() {
					public void run() {
						int state = CommonMicroMail.deleteMicroMailById(mId);
						// -1 means the delete failed. In that case no message is sent, so the
						// caller's list stays as it is, but the dialog is still dismissed below.
						if (-1 != state) {
							LogUtil.w("微邮删除成功!");
							Message msg = new Message();
							msg.what = 1;
							// arg1 carries the position fixed at construction, so the handler can
							// drop that row without looking it up again.
							msg.arg1 = mPosition;
							mHandler.sendMessage(msg);
						}
						// dismiss is called from the worker thread, after the message has been
						// sent, on both success and failure.
						mDialog.dismiss();
					}
				}).start();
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
