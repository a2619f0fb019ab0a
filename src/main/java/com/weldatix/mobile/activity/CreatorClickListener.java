/*
 * Lists the texts of dataSourceValues in a dialog. Picking one stores its value as agentId and
 * shows its text in creatorView. Dismissing without a pick leaves both unchanged.
 */
package com.weldatix.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 发起流程界面的发起人：在自己和可代为发起的人中选一个（选代理人时提交其ID）
 */
class CreatorClickListener implements View.OnClickListener {
	private final WorkflowCustomSendActivity activity;

	CreatorClickListener(WorkflowCustomSendActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String[] names = new String[activity.dataSourceValues.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = activity.dataSourceValues.get(i).getText();
		new AlertDialog.Builder(activity).setTitle("选择发起人").setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which indexes dataSourceValues directly because names was built in the same
				// order.
				activity.agentId = activity.dataSourceValues.get(which).getValue();
				activity.creatorView.setText(activity.dataSourceValues.get(which).getText());
			}
		}).show();
	}
}
