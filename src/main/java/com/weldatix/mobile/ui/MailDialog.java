/*
 * Offers to copy an e-mail address to the clipboard. The copy button trims the address, writes it
 * through android.text.ClipboardManager, then posts ContactDetailActivity.MSG_MAIL_COPY to the
 * caller's Handler. The cancel button and the back key only close the dialog. The Dialog is
 * created on the first show() call and reused after that.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.ContactDetailActivity;
import com.weldatix.mobile.logutil.LogUtil;

public class MailDialog {
	private LayoutInflater mInflater;
	private View mView;
	private String mMail;
	private Button mBtn_copy;
	private Button mBtn_cancel;
	private Dialog mDialog;
	private Context mContext;
	private Handler mHandler;

	public MailDialog(Context context, String mail, Handler handler) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mMail = mail;
		mHandler = handler;

		initView();
	}

	private void initView() {
		mView = mInflater.inflate(R.layout.maildialog, null);
		if (null != mView) {
			// The buttons are kept in fields, but the shown code uses them only to attach their
			// listeners.
			mBtn_copy = (Button) mView.findViewById(R.id.mail_copy);
			mBtn_cancel = (Button) mView.findViewById(R.id.mail_cancel);
			mBtn_copy.setOnClickListener(new Button.OnClickListener() {

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					// CLIPBOARD_SERVICE is a static constant reached through the instance, which
					// is what the static-access warning suppression covers. The result is cast to
					// the android.text variant of ClipboardManager.
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
					// trim drops surrounding whitespace before copying. A null mMail would throw a
					// NullPointerException here.
					cmb.setText(mMail.trim());
					// Posted only after the clipboard write, so the handler runs once the text is
					// already copied.
					mHandler.sendEmptyMessage(ContactDetailActivity.MSG_MAIL_COPY);
					mDialog.dismiss();
				}
			});

			mBtn_cancel.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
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
