/*
 * Offers a menu of actions on one community entity and reports the chosen action to a Handler that
 * the caller supplies. Callers pass the OPER_* codes to show, and may pass replacement labels as
 * well. Each code is both the Message what value and the button's slot in an eight-element array,
 * so codes must stay between 0 and 7. Picking an action posts a Message that carries the entity
 * id, then closes the dialog. The cancel button and the back key close the dialog without posting
 * anything.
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
import com.weldatix.mobile.logutil.LogUtil;

public class CommunityOperDialog {
	
	/**
	 * 取消：
	 */
	public static final int OPER_CANCLE	 	 		= 0;
	/**
	 * 转发：
	 */
	public static final int OPER_FORWARD	 	 	= 1;
	/**
	 * 评论：
	 */
	public static final int OPER_COMMENT	 		= 2;
	/**
	 * 删除：
	 */
	public static final int OPER_DELETE		 		= 3;
	/**
	 * 回复评论：
	 */
	public static final int OPER_REPLY_COMMENT 	 	= 4;
	/**
	 * 删除评论：
	 */
	public static final int OPER_DELETE_COMMENT	 	= 5;
	/**
	 * 访问评论人：
	 */
	public static final int OPER_VISIT_COMMENTOR 	= 6;
	
	/**
	 * 访问看看：
	 */
	public static final int OPER_VISIT_PARENT_KANKAN = 7;
	
	/**
	 * Sent as Message.obj with every action, so the handler knows which item the action targets.
	 */
	private String entityId;
	
	private View mView;
	
	private Dialog mDialog;
	
	private Context mContext;
	
	private LayoutInflater mInflater;
	
	private Handler mHandler;
	
	public CommunityOperDialog(Context context, Handler handler, String entityId, int[] opers){
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mHandler = handler;
		this.entityId = entityId;
		
		// Without labels, every shown button keeps the text from the layout.
		initView(opers, null);
	}
	
	public CommunityOperDialog(Context context, Handler handler, String entityId, int[] opers, String[] opersDesc){
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.mHandler = handler;
		this.entityId = entityId;
		
		initView(opers, opersDesc);
	}
	
	private void initView(int[] opers, String[] opersDesc){
		mView = mInflater.inflate(R.layout.dialog_community_oper, null);

		// indexed by the OPER_* values
		Button[] btns = new Button[8];
		
		Button btnCancel = (Button) mView.findViewById(R.id.community_cancel);
		Button btnForward= (Button) mView.findViewById(R.id.community_forward);
		Button btnComment= (Button) mView.findViewById(R.id.community_comment);
		Button btnDelete = (Button) mView.findViewById(R.id.community_delete);
		
		Button btn4 = (Button) mView.findViewById(R.id.community_replyComment);
		Button btn5 = (Button) mView.findViewById(R.id.community_deleteComment);
		Button btn6 = (Button) mView.findViewById(R.id.community_visitCommentor);
		Button btn7 = (Button) mView.findViewById(R.id.community_visitParentKankan);
		
		// Slot order must match the OPER_* values, because the loop at the end finds buttons by
		// code. Moving a button to another slot here would show the wrong one.
		btns[0] = btnCancel;
		btns[1] = btnForward;
		btns[2] = btnComment;
		btns[3] = btnDelete;
		btns[4] = btn4;
		btns[5] = btn5;
		btns[6] = btn6;
		btns[7] = btn7;
		
		// Every action listener follows one pattern: obtain a Message whose what is the OPER code
		// and whose obj is entityId, send it, then dismiss. The handler gets the message later, on
		// its own looper thread.
		btnForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message m = mHandler.obtainMessage(CommunityOperDialog.OPER_FORWARD, entityId);
				mHandler.sendMessage(m);
				mDialog.dismiss();
			}
		});
		
		btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message m = mHandler.obtainMessage(CommunityOperDialog.OPER_COMMENT, entityId);
				mHandler.sendMessage(m);
				mDialog.dismiss();
			}
		});
		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message m = mHandler.obtainMessage(CommunityOperDialog.OPER_DELETE, entityId);
				mHandler.sendMessage(m);
				mDialog.dismiss();
			}
		});
		
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message m = mHandler.obtainMessage(CommunityOperDialog.OPER_REPLY_COMMENT, entityId);
				mHandler.sendMessage(m);
				mDialog.dismiss();
			}
		});
		
		btn5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message m = mHandler.obtainMessage(CommunityOperDialog.OPER_DELETE_COMMENT, entityId);
				mHandler.sendMessage(m);
				mDialog.dismiss();
			}
		});
		
		btn6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message m = mHandler.obtainMessage(CommunityOperDialog.OPER_VISIT_COMMENTOR, entityId);
				mHandler.sendMessage(m);
				mDialog.dismiss();
			}
		});
		
		btn7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message m = mHandler.obtainMessage(CommunityOperDialog.OPER_VISIT_PARENT_KANKAN, entityId);
				mHandler.sendMessage(m);
				mDialog.dismiss();
			}
		});
		
		// The cancel button posts no OPER_CANCLE message, so the handler never learns the menu was
		// closed.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		// Only codes listed in opers are made visible. For example, opers {1, 3} with opersDesc
		// {"Share", null} shows forward labelled "Share" and delete with its layout label. A code
		// outside 0 to 7 throws ArrayIndexOutOfBoundsException. A repeated code touches the same
		// button again, so the last non-null label given for it wins.
		for(int i=0; i<opers.length; i++){
			btns[opers[i]].setVisibility(View.VISIBLE);
			// Labels pair with opers by position. A null or shorter array, or a null entry, leaves
			// the layout label in place.
			if(opersDesc != null && opersDesc.length > i && opersDesc[i] != null){
				btns[opers[i]].setText(opersDesc[i]);
			}
		}
	}
	
	public void show(){
		
		// The Dialog is built on the first show and reused afterwards, so every listener above
		// reaches it through the mDialog field.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.Theme_dialog_empty);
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
