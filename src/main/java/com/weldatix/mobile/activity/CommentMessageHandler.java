/*
 * Runs on the main looper and turns numeric codes posted from worker threads into calls on the
 * detail activity. The send codes pass their text to the activity as the String in obj.
 */
package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.weldatix.mobile.entity.KankanEntity;
import java.util.ArrayList;

/**
 * 详情界面的消息：7 重画评论(本地插入的评论也在内)；11 重新取汇报；23 评论汇报；24 评论一条评论；22 回复评论中的一条
 */
public class CommentMessageHandler extends Handler {
	private final ReportDetailsActivity activity;

	public CommentMessageHandler(ReportDetailsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 7:
			// footerTypes holds one entry per comment id plus a trailing marker: nodata when the
			// list is empty, more otherwise. For example, two comments give id1, id2, more.
			activity.footerTypes = new ArrayList<String>();
			for (KankanEntity entity : activity.kankanEntities) {
				activity.footerTypes.add(entity.getID());
			}
			activity.footerTypes.add(activity.kankanEntities.isEmpty() ? "nodata" : "more");
			// Count is reset from the local list so that local inserts and deletes are counted.
			activity.kankanList.setCount(activity.kankanEntities.size());
			activity.renderComments();
			break;
		case 11:
			activity.loadReport();
			break;
		case 23:
			activity.sendReport((String) msg.obj);
			break;
		case 24:
			activity.sendKankanComment((String) msg.obj);
			break;
		case 22:
			activity.sendReplyComment((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
