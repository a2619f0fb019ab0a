/*
 * Related-process section. A tap opens WorkflowRelevanceListActivity with a copy of the current
 * choices, where entries are added or removed. On return, the list is replaced by the activity's
 * data_return extra and the titles are shown one per line. getRelationProcIds turns that list into
 * process instance ids, in the same order.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.activity.WorkflowRelevanceListActivity;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;
import com.weldatix.mobile.tool.ActivityResultHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 关联流程：点开已选的关联流程界面（在那里增删），回来后显示所选实例的标题，提交其实例ID
 */
public class ChooserView extends LinearLayout implements View.OnClickListener, ActivityResultHandler {
	/**
	 * Request code; results carrying any other code are ignored.
	 */
	static final int REQUEST_RELEVANCE = 32;

	private final BaseActivity host;
	private final TextView chosenText;
	private List<WorkflowReleanceEntity> chosen = new ArrayList<WorkflowReleanceEntity>();

	public ChooserView(Context context, BaseActivity host) {
		super(context);
		this.host = host;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		TextView title = new TextView(context);
		title.setText("关联流程");
		title.setTextSize(15);
		title.setTextColor(Color.parseColor("#333333"));
		addView(title);
		chosenText = new TextView(context);
		chosenText.setHint("点击选择关联流程");
		chosenText.setPadding(0, padding / 2, 0, 0);
		addView(chosenText);
		setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intent = new Intent(host, WorkflowRelevanceListActivity.class);
		// The cast selects the Serializable putExtra overload; a copy is sent, so the other
		// screen's edits reach this view only through the result.
		intent.putExtra("data_from_myrelevance", (Serializable) new ArrayList<WorkflowReleanceEntity>(chosen));
		// Registers this view before starting, so the host forwards the result to
		// handleActivityResult.
		host.setActivityResultHandler(this);
		host.startActivityForResult(intent, REQUEST_RELEVANCE);
	}

	@SuppressWarnings("unchecked")
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel or a result without data keeps the previous choice.
		if (requestCode != REQUEST_RELEVANCE || resultCode != Activity.RESULT_OK || data == null)
			return;
		// The whole list is replaced, so removals made in the other screen take effect here too.
		chosen = (List<WorkflowReleanceEntity>) data.getSerializableExtra("data_return");
		StringBuilder titles = new StringBuilder();
		for (WorkflowReleanceEntity entity : chosen)
			titles.append(titles.length() == 0 ? "" : "\n").append(entity.getTitle());
		chosenText.setText(titles);
	}

	public long[] getRelationProcIds() {
		// An empty choice gives an empty array, not null.
		long[] ids = new long[chosen.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = chosen.get(i).getProcInstId();
		return ids;
	}
}
