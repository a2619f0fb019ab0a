/*
 * Click handler for one share-user item that toggles that item's delete button between VISIBLE and
 * GONE.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import com.weldatix.mobile.R;

/**
 * 点一个共享人：显示/收起他的删除按钮
 */
public class ShareUserClickListener implements View.OnClickListener {
	private final View itemView;

	public ShareUserClickListener(ReportEditActivity activity, String[] item, View itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		View delete = itemView.findViewById(R.id.btn_delete);
		// Any state other than VISIBLE, INVISIBLE included, flips to VISIBLE, while GONE also
		// frees the button's layout space.
		delete.setVisibility(delete.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
