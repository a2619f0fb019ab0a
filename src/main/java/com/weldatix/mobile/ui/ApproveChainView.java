/*
 * Builds a custom approval chain as an ordered list of levels. Each tap on the add button opens
 * the people picker, and each non-empty result becomes a new last level with its own row. Tapping
 * a row removes that level. showLevels renumbers every row after any change, so labels stay
 * 1-based and without gaps; getCustomApproveData returns the levels in order.
 */
package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.CustomApproveEntity;
import com.weldatix.mobile.tool.ActivityResultHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 自定义审批链：每次选人（可多选）加一级审批人，点一级即去掉它；各级依次审批
 */
public class ApproveChainView extends LinearLayout implements View.OnClickListener, ActivityResultHandler {
	/**
	 * Request code checked in handleActivityResult, so results for other views are ignored.
	 */
	static final int REQUEST_APPROVERS = 33;

	private final BaseActivity host;
	private final LinearLayout levels;
	private final List<CustomApproveEntity> chain = new ArrayList<CustomApproveEntity>();

	public ApproveChainView(Activity activity, BaseActivity host) {
		super(activity);
		this.host = host;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		TextView title = new TextView(activity);
		title.setText("审批链");
		title.setTextSize(15);
		title.setTextColor(Color.parseColor("#333333"));
		addView(title);
		levels = new LinearLayout(activity);
		levels.setOrientation(VERTICAL);
		addView(levels);
		Button add = new Button(activity);
		add.setText("添加审批人");
		add.setOnClickListener(this);
		addView(add);
	}

	public void onClick(View v) {
		UserSelectView.pickPeople(host, this, REQUEST_APPROVERS, false, new ArrayList<String>());
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_APPROVERS || resultCode != Activity.RESULT_OK)
			return;
		// The picked ids are copied into an ArrayList before the level entity receives them.
		ArrayList<String> ids = new ArrayList<String>(UserSelectView.pickedIds(data));
		if (ids.isEmpty())
			return;
		TextView row = new TextView(getContext());
		row.setPadding(0, 8, 0, 8);
		final CustomApproveEntity level = new CustomApproveEntity(levels, ids, row, UUID.randomUUID().toString());
		// The listener captures this level, so a tap removes it from both the list and the
		// container whatever position it holds by then.
		row.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				chain.remove(level);
				levels.removeView(level.getView());
				showLevels();
			}
		});
		// The level goes into chain before showLevels runs, so its row gets a label straight away.
		chain.add(level);
		levels.addView(row);
		showLevels();
	}

	private void showLevels() {
		// Labels come from list position: with three levels, removing the first relabels the
		// remaining two as levels 1 and 2.
		for (int i = 0; i < chain.size(); i++) {
			StringBuilder names = new StringBuilder();
			for (String id : chain.get(i).getIds())
				names.append(names.length() == 0 ? "" : "、").append(NameFormatter.getName(id, false));
			((TextView) chain.get(i).getView()).setText("第" + (i + 1) + "级审批人:" + names);
		}
	}

	/**
	 * A new list, so callers adding or removing entries do not change the chain; the entities
	 * themselves are shared.
	 */
	public List<CustomApproveEntity> getCustomApproveData() {
		return new ArrayList<CustomApproveEntity>(chain);
	}
}
