/*
 * Tappable row for choosing one person to delegate to. A tap opens the shared people picker
 * through UserSelectView, with the current choice preselected. The host later routes the result to
 * handleActivityResult, which keeps the first picked id, shows its name and tells the listener.
 * The process instance id, full name and version given to the constructor are not stored.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.tool.ActivityResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 转办人（发起的流程：实例ID为0，及其流程全名、版本）：从通讯录选一人，选好后告诉listener
 */
public class AgentSelectView extends LinearLayout implements View.OnClickListener, ActivityResultHandler {
	/**
	 * Request code for the picker. The form's views use distinct codes (32 to 35), so each one
	 * ignores results meant for another.
	 */
	static final int REQUEST_AGENT = 34;

	/** 选好转办人后回调 */
	public interface AgentListener {
		void onAgentSelected(String agentId);
	}

	private final BaseActivity host;
	private final AgentListener listener;
	private final TextView agentText;
	private String agentId;

	public AgentSelectView(BaseActivity host, long procInstId, String procFullName, String version, AgentListener listener) {
		super(host);
		this.host = host;
		this.listener = listener;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		TextView title = new TextView(host);
		title.setText("转办人");
		title.setTextSize(15);
		title.setTextColor(Color.parseColor("#333333"));
		addView(title);
		agentText = new TextView(host);
		agentText.setHint("点击选择转办人");
		agentText.setPadding(0, padding / 2, 0, 0);
		addView(agentText);
		setOnClickListener(this);
	}

	public void setAgentID(String agentId) {
		this.agentId = agentId;
		// Shows the formatted name rather than the raw id; null clears the text.
		agentText.setText(agentId == null ? "" : NameFormatter.getName(agentId, false));
	}

	public void onClick(View v) {
		List<String> selected = new ArrayList<String>();
		if (agentId != null)
			selected.add(agentId);
		// Passes this view, so the picker's result comes back to handleActivityResult.
		UserSelectView.pickPeople(host, this, REQUEST_AGENT, true, selected);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_AGENT || resultCode != Activity.RESULT_OK)
			return;
		List<String> picked = UserSelectView.pickedIds(data);
		// An empty pick keeps the previous agent and does not call the listener.
		if (picked.isEmpty())
			return;
		// Only the first id is kept if several come back.
		setAgentID(picked.get(0));
		listener.onAgentSelected(agentId);
	}
}
