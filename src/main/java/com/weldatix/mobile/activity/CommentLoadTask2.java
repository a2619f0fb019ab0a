/*
 * Fetches every page of a report's comments from the behaviour service and folds them into
 * threads. Rows with no comment parent become top-level comments. Each reply is copied into a
 * reply entry on the thread that holds its parent. run posts the outcome to refreshHandler as what
 * 2, and load is static so it can be used without running the task.
 */
package com.weldatix.mobile.activity;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommentBehaviorEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.KankanCommentBlogEntity;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * 取汇报的评论(看看中以汇报为评论对象的各条，取全所有页)：直接评论汇报的为一条，对它们的回复按先后挂在各自那条下面
 * (新的在前)。结果交给详情界面的refreshHandler(what 2)
 */
public class CommentLoadTask2 implements Runnable {
	private final ReportDetailsActivity activity;

	public CommentLoadTask2(ReportDetailsActivity activity, String param) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshHandler.obtainMessage(2, load(activity.reportId)).sendToTarget();
	}

	/**
	 * Pages are requested until the gathered rows reach the server's count or a page comes back
	 * empty. A failed page or a missing entity is returned as is, and rows gathered so far are
	 * dropped.
	 */
	static CommonResult<KankanList> load(String reportId) {
		List<KankanEntity> rows = new ArrayList<KankanEntity>();
		CommonResult<KankanList> page;
		int pageIndex = 0;
		do {
			JSONObject json = new JSONObject();
			JSONObject params = new JSONObject();
			try {
				json.put("AccountID", MyApplication.getInstance().getAccountId());
				json.put("PassportID", MyApplication.getInstance().getCurrentUserId());
				json.put("Range", "ct");
				json.put("ID", reportId);
				// The post-increment sends the current index and then advances it, so requests go
				// 0, 1, 2 and so on.
				json.put("pageIndex", pageIndex++);
				params.put("json", json.toString());
			} catch (Exception e) {
			}
			page = ApiProcess.callCommon(Service.BeHaviorServiceHttp, Method.GetKankanData, params, KankanList.class);
			if (!page.isResult() || page.getEntity() == null) {
				return page;
			}
			rows.addAll(page.getEntity().getList());
		} while (rows.size() < page.getEntity().getCount() && !page.getEntity().getList().isEmpty());

		List<KankanEntity> threads = new ArrayList<KankanEntity>();
		// Rows are walked from last to first, inserting at the front, so top-level comments keep
		// the fetched order. A reply is matched only against threads already built, that is, rows
		// at later positions.
		for (int i = rows.size() - 1; i >= 0; i--) {
			KankanEntity row = rows.get(i);
			CommentBehaviorEntity parent = row.getCommentBehavior();
			if (parent == null) {
				threads.add(0, row);
				continue;
			}
			for (KankanEntity thread : threads) {
				// A row belongs to a thread when its parent is the thread itself or any reply
				// already attached to it. This is how a reply to a reply lands in the same thread.
				boolean direct = thread.getID().equals(parent.getID());
				boolean inThread = direct;
				for (int j = 0; !inThread && thread.getCommentBlogs() != null && j < thread.getCommentBlogs().size(); j++) {
					inThread = thread.getCommentBlogs().get(j).getID().equals(parent.getID());
				}
				if (inThread) {
					KankanCommentBlogEntity blog = new KankanCommentBlogEntity();
					blog.setID(row.getID());
					blog.setMessage(row.getMessage());
					blog.setUserID(row.getUserID());
					blog.setUserName(row.getUserName());
					blog.setMessageType(row.getMessageType());
					// Direct replies to the thread get a null commentBehavior; only replies to
					// other replies keep their parent.
					blog.setCommentBehavior(direct ? null : parent);
					if (thread.getCommentBlogs() == null) {
						thread.setCommentBlogs(new ArrayList<KankanCommentBlogEntity>());
					}
					// Inserting at index 0 during the backward walk leaves replies in the same
					// relative order they had in rows.
					thread.getCommentBlogs().add(0, blog);
					// The break attaches each reply to the first matching thread only.
					break;
				}
			}
		}
		KankanList list = new KankanList();
		list.setList(threads);
		// Count becomes the number of top-level threads, not fetched rows; for example, 3 comments
		// with 5 replies give 3.
		list.setCount(threads.size());
		// The last page's result object carries the merged list, so its success flag is what the
		// caller sees.
		page.setEntity(list);
		return page;
	}
}
