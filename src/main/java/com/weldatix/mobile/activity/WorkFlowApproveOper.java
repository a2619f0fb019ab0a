/*
 * Approve-or-reject screen for one workflow item. onCreate copies the operation type, ids,
 * receiver, attachments and form data out of the starting intent, then wires the views. The return
 * and confirm areas share one listener class, told apart by the codes 0 and 1, and the main layout
 * gets its own listener. Dialog id 0 is a non-cancelable loading dialog. Both the back key and
 * closeWithAnimation finish with a shrink-out animation.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.ui.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * 流程审批，同意/拒绝
 */
public class WorkFlowApproveOper extends BaseActivity {

	/** 主布局 */
	private RelativeLayout mainLayout;
	private LinearLayout contentLayout;

	/**  同意/拒绝 */
	int operType;
	/** 流程ID */
	long procId;
	long workItemId;
	int actType;
	String receiver;
	List<CommonPicUploadVO> attachments;
	List<WFFieldsSubmitVO> formDatas;
	
	/** 返回层 */
	private RelativeLayout returnLayout;
	/** 确定层 */
	RelativeLayout confirmLayout;
	/** 审批信息 */
	EditText commentEdit;
	private Dialog submitDialog;
	String commentText;
	
	/** 返回操作 */
	private final int returnOper = 0;
	private final int confirmOper = 1;
	
	private final int defaultOper = 0;
	
	/** 返回/确认按钮事件*/
	private View.OnClickListener createClickListener(final int operType) {
		return new OperClickListener(this, operType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_oper);
		
		Intent dataIntent = getIntent();
		// Missing numeric extras default to -1, so -1 in operType, procId, workItemId or actType
		// means the caller did not send that value; receiver stays null when absent.
		operType = dataIntent.getIntExtra("oper", -1);
		
		procId = dataIntent.getLongExtra("procId", -1);
		workItemId = dataIntent.getLongExtra("mWorkItemId", -1);
		actType =  dataIntent.getIntExtra("mActType", -1);
		receiver = dataIntent.getStringExtra("mReceiver");
		Serializable objec = dataIntent.getSerializableExtra("mAttach");
		// Each list is cast only when present and otherwise stays null; the cast is unchecked, so
		// a wrong element type surfaces only when an element is read.
		if (objec != null) {
			attachments = (List<CommonPicUploadVO>) objec;
		}
		objec = dataIntent.getSerializableExtra("mFormDatas");
		if (objec != null) {
			formDatas = (List<WFFieldsSubmitVO>) objec;
		} 
		initViews();
	}

	/** 关闭 */
	final void closeWithAnimation() {
		// The transition override follows finish; 0 means no entering animation for the screen
		// underneath.
		this.finish();
		this.overridePendingTransition(0, R.anim.scale_hide_to_bottom_middle);
	}

	/** 初始化视图 */
	private void initViews() {
		mainLayout = (RelativeLayout) findViewById(R.id.rlyt_main);
		mainLayout.setOnClickListener(new MainClickListener(this));

		contentLayout = (LinearLayout) findViewById(R.id.llyt_content);
		returnLayout = (RelativeLayout) findViewById(R.id.workflow_oper_rlyt_return);
		returnLayout.setOnClickListener(createClickListener(returnOper));

		confirmLayout = (RelativeLayout) findViewById(R.id.workflow_oper_rlyt_confirm);
		confirmLayout.setOnClickListener(createClickListener(confirmOper));

		commentEdit = (EditText) findViewById(R.id.et_comment);
		// Focus goes to the comment box as soon as the views are ready.
		commentEdit.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			submitDialog = new LoadingDialog(this, R.style.DialogBlack, "审批意见正在提交");
			// The user cannot dismiss it with the back key; it has to be closed from code.
			submitDialog.setCancelable(false);
			return submitDialog;
		}
		// Any id other than 0 yields no dialog.
		return null;
	}
	
	Handler handler = new ApproveOperHandler(this);

	@Override
	protected void onResume() {
		super.onResume();
		// PageStart pairs with PageEnd in onPause under the same page name, so both strings must
		// change together.
		MobclickAgent.onPageStart("流程审批\u2014\u2014同意拒绝"); //统计页面
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("流程审批\u2014\u2014同意拒绝"); //统计页面
		MobclickAgent.onPause(this);
	}
}
