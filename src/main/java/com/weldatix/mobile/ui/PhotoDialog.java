/*
 * Lets the user choose between two photo sources and reports the choice to the caller's Handler as
 * a bare message code. The constructor inflates the layout and wires all three buttons; show()
 * creates the Dialog on its first call and reuses it. Each choice posts its code and closes the
 * dialog; cancel and the back key only close it.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.R;
import com.weldatix.mobile.logutil.LogUtil;

public class PhotoDialog {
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
    private Handler mHandler;

	/**
	 * @param context
	 * @Description 初始化
	 */
	public PhotoDialog(Context context, Handler handler) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mHandler = handler;
		// 初始化
		initView();
	}

	/**
	 * @Description 初始化控件和事件
	 */
	private void initView() {
		mView = mInflater.inflate(R.layout.photodialog, null);
		Button btnNative = (Button) mView.findViewById(R.id.btn_native);
		Button btnPicture = (Button) mView.findViewById(R.id.btn_picture);
		Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
		
        // 本地图片
		btnNative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts code 3 for this button and 4 for the other; the receiving handler must
                // treat them as the two distinct choices, so changing either value needs a
                // matching change there.
                mHandler.sendEmptyMessage(3);
                mDialog.dismiss();
            }
		});
		
		
		// Picture系统相册选取照片
		btnPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mHandler.sendEmptyMessage(4);
                mDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.w("TAG","点击取消");
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		// Lazy creation; mDialog is set before any button can be pressed, since the buttons only
		// become visible through this call.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.Theme_dialog);
			mDialog.setContentView(mView);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LogUtil.w("TAG","点击返回按钮");
				}
			});
		}
		mDialog.show();
	}
}
