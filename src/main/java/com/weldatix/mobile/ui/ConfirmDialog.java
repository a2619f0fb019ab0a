/*
 * Shows a two-button confirmation whose title, two message lines and button captions come from a
 * five-slot tips array. By default, each button posts OPER_CONFIRM or OPER_CANCLE with the
 * caller's parameter string to a Handler, then closes the dialog. setConfirmListener and
 * setCancelListener replace that with a listener that closes the dialog and then runs a callback.
 * The view exists from construction, so setMessage and the listener setters work before show. show
 * creates the Dialog only once.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.StrUtil;

public class ConfirmDialog {
	
	/**
	 * 确认：
	 */
	public static final int OPER_CONFIRM	 = 0;
	
	/**
	 * 取消：
	 */
	public static final int OPER_CANCLE	 	 = 1;

	private View mView;
	
	private Dialog mDialog;
	
	private Context mContext;
	
	private LayoutInflater mInflater;
	
	/**
	 * 弹出框的显示数据（"hidden" 表示隐藏）：
	 * [0] => 标题
	 * [1] => 显示数据1
	 * [2] => 显示数据2
	 * [3] => 确认按钮文字
	 * [4] => 取消按钮文字
	 */
	private String[] mTips;
	
	/**
	 * 确认，取消操作值：
	 */
	private String mParamMsg;
	
	private Handler mHandler;
	
	/**
	 * A non-null tips array needs at least five entries, because indexes 0 to 4 are read without a
	 * length check.
	 */
	public ConfirmDialog(Context context, String paramMsg, String[] tips, Handler handler){
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mParamMsg = paramMsg;
		this.mTips = tips;
		this.mHandler = handler;
		
		initView();
	}
	
	/** The plain form: the message goes in through setMessage, the buttons' actions through the two listeners. */
	public ConfirmDialog(Context context) {
		// With null tips, the layout's texts stay as they are. With a null handler, the default
		// button listeners cannot post, so callers of this form set both listeners before any
		// click.
		this(context, null, null, null);
	}

	private void initView(){
		mView = mInflater.inflate(R.layout.confirm_dialog, null);

		Button btnRetry = (Button) mView.findViewById(R.id.btn_retry);
		Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
		TextView tvTitle = (TextView)mView.findViewById(R.id.tip);
		TextView tvMessage = (TextView)mView.findViewById(R.id.tip1);
		TextView tvMessage2 = (TextView)mView.findViewById(R.id.tip2);
		
		// For each slot, an entry that StrUtil.isNull rejects keeps the layout's text, "hidden"
		// removes the view with GONE, and any other value becomes its text. For example,
		// {"hidden", "Delete?", null, "OK", "hidden"} hides the title and the cancel button, sets
		// the first message line to "Delete?" and labels the confirm button OK.
		if(mTips != null){
			if(!StrUtil.isNull(mTips[0])){
				if(mTips[0].equals("hidden")){
					tvTitle.setVisibility(View.GONE);
				}else{
					tvTitle.setText(mTips[0]);
				}
			}
			if(!StrUtil.isNull(mTips[1])){
				if(mTips[1].equals("hidden")){
					tvMessage.setVisibility(View.GONE);
				}else{
					// The first message line is left-aligned with 10 px side padding only when the
					// title equals the tip_new_version resource string. The second line gets the
					// same treatment only for tip_new_version_forceup.
					if(StrUtil.getResourceText(MyApplication.nowApplication, R.string.tip_new_version).equals(mTips[0])){
						tvMessage.setGravity(Gravity.LEFT);
						tvMessage.setPadding(10, 0, 10, 0);
					}
					tvMessage.setText(mTips[1]);
				}
			}
			if(!StrUtil.isNull(mTips[2])){
				if(mTips[2].equals("hidden")){
					tvMessage2.setVisibility(View.GONE);
				}else{
					if(StrUtil.getResourceText(MyApplication.nowApplication, R.string.tip_new_version_forceup).equals(mTips[0])){
						tvMessage2.setGravity(Gravity.LEFT);
						tvMessage2.setPadding(10, 0, 10, 0);
					}
					tvMessage2.setText(mTips[2]);
				}
			}
			
			if(!StrUtil.isNull(mTips[3])){
				if(mTips[3].equals("hidden")){
					btnRetry.setVisibility(View.GONE);
				}else{
					btnRetry.setText(mTips[3]);
				}
			}
			if(!StrUtil.isNull(mTips[4])){
				if(mTips[4].equals("hidden")){
					btnCancel.setVisibility(View.GONE);
				}else{
					btnCancel.setText(mTips[4]);
				}
			}
		}
		
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler receives the operation code as what and mParamMsg as obj, so one
				// handler can tell several dialogs apart.
				Message m = mHandler.obtainMessage(OPER_CONFIRM, mParamMsg);
				mHandler.sendMessage(m);
				mDialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message m = mHandler.obtainMessage(OPER_CANCLE, mParamMsg);
				mHandler.sendMessage(m);
				mDialog.dismiss();
			}
		});
	}
	
	public void show(){
		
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

	public void setMessage(String message) {
		((TextView) mView.findViewById(R.id.tip1)).setText(message);
	}

	public void showDialog() {
		show();
	}

	public void dismiss() {
		// Does nothing before show has built the Dialog.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/** The confirm button closes the dialog, then runs the listener. */
	public void setConfirmListener(final View.OnClickListener listener) {
		setButtonListener(R.id.btn_retry, listener);
	}

	/** The cancel button closes the dialog, then runs the listener. */
	public void setCancelListener(final View.OnClickListener listener) {
		setButtonListener(R.id.btn_cancel, listener);
	}

	private void setButtonListener(int buttonId, final View.OnClickListener listener) {
		// A view holds a single click listener, so this replaces the handler-posting listener set
		// in initView.
		mView.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the dialog is already closing even if the
				// callback throws.
				dismiss();
				listener.onClick(v);
			}
		});
	}
}
