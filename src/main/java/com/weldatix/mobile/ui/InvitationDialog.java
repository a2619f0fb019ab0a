/*
 * Three-button dialog for one InvitationEntity. Two buttons forward the entity to the caller's
 * Handler, with what set to CheckInvitationActivity.MSG_JIESHOU or MSG_JUJUE. The third button
 * only closes the dialog. The Handler does all the actual processing. The Dialog is built on the
 * first show() call and reused on later calls.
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
import com.weldatix.mobile.activity.CheckInvitationActivity;
import com.weldatix.mobile.entity.InvitationEntity;
import com.weldatix.mobile.logutil.LogUtil;

public class InvitationDialog {
	private LayoutInflater mInflater;
	private View mView;
	private Context mContext;
	private InvitationEntity mEntity;
	private Dialog mDialog;
	private Handler mHandler;

	public InvitationDialog(Context context, Handler handler, InvitationEntity en) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mHandler = handler;
		mEntity = en;
		initView();
	}

	private void initView() {
		mView = mInflater.inflate(R.layout.invitationdialog, null);
		Button btn_jieshou = (Button) mView.findViewById(R.id.btn_jieshou);
		Button btn_jujue = (Button) mView.findViewById(R.id.btn_jujue);
		Button btn_quxiao = (Button) mView.findViewById(R.id.btn_quxiao);

		btn_jieshou.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// obj holds the entity given to the constructor. what alone tells the handler
				// which of the two actions was picked.
				Message m = new Message();
				m.obj = mEntity;
				m.what = CheckInvitationActivity.MSG_JIESHOU;
				mHandler.sendMessage(m);
				mDialog.dismiss();
			}
		});

		btn_jujue.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same payload as the first button; only the what code differs.
				Message m = new Message();
				m.obj = mEntity;
				m.what = CheckInvitationActivity.MSG_JUJUE;
				mHandler.sendMessage(m);
				mDialog.dismiss();
			}
		});

		btn_quxiao.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button sends nothing, so the invitation is left unchanged and the handler
				// is not told about it.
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
