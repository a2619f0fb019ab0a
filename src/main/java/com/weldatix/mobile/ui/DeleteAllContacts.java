/*
 * Builds a confirmation dialog for deleting all contacts. The constructor inflates the shared
 * delete layout, puts two tip texts in it and wires both buttons. show() creates the Dialog only
 * on its first call and reuses it after that. Confirming posts ContactEditActivity.MSG_DELETEALL
 * to the caller's Handler, and whoever handles that message does the deletion; cancel and the back
 * key only log.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.ContactEditActivity;
import com.weldatix.mobile.logutil.LogUtil;

public class DeleteAllContacts {
	private LayoutInflater mInflater;
	private View mView;
	private Context mContext;
	private Dialog mDialog;
	private Handler mHandler;

	public DeleteAllContacts(Context context, Handler handler) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mHandler = handler;
		initView();
	}

	private void initView() {
		// The deletedialog layout is also used by DeleteDialog; here its two tip TextViews get
		// texts for the delete-all case.
		mView = mInflater.inflate(R.layout.deletedialog, null);
		Button btnRetry = (Button) mView.findViewById(R.id.btn_retry);
		Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
		TextView tip1 = (TextView) mView.findViewById(R.id.tip1);
		TextView tip2 = (TextView) mView.findViewById(R.id.tip2);
		tip1.setText(R.string.deleteTip2);
		tip2.setText(R.string.deleteTip3);

		btnRetry.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mDialog is assigned only in show(), and the view is attached to a window only
				// there, so this button can only be clicked after mDialog exists.
				mHandler.sendEmptyMessage(ContactEditActivity.MSG_DELETEALL);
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
