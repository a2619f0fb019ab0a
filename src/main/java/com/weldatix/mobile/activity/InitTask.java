/*
 * Loads the report's comments in the background through CommentLoadTask2.load, then on the main
 * thread posts the CommonResult to refreshHandler with what 2, whether or not it succeeded.
 */
package com.weldatix.mobile.activity;

import android.os.AsyncTask;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.KankanList;

/**
 * 打开详情时取评论，取回后交给refreshHandler(what 2)
 */
public class InitTask extends AsyncTask<Void, Void, CommonResult<KankanList>> {
	private final ReportDetailsActivity activity;

	public InitTask(ReportDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected CommonResult<KankanList> doInBackground(Void... params) {
		return CommentLoadTask2.load(activity.reportId);
	}

	@Override
	protected void onPostExecute(CommonResult<KankanList> result) {
		activity.refreshHandler.obtainMessage(2, result).sendToTarget();
	}
}
