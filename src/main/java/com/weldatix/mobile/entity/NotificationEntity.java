package com.weldatix.mobile.entity;

import com.weldatix.mobile.tool.StringUtils;

import java.util.Date;

public class NotificationEntity {
	private String Content;

	private String ID;
	private String LUT;

	private Date lastMessageTime;

	private int Tips;

	private String TipsDetail;

	private int Todo;
	private int[] TodoDetail;

	public String getContent() {
		return Content;
	}

	public String getID() {
		return ID;
	}

	public String getLUT() {
		return LUT;
	}

	public Date getLastMessageTime() {
		return lastMessageTime;
	}

	public int getTips() {
		return Tips;
	}

	public int[] getTipsDetail() {
		// Returns null, not an empty array, when StringUtils.isEmpty reports the text empty.
		// Otherwise "3;x;5" gives [3, 0, 5], since an unparsable piece becomes 0, and "1;2;" gives
		// [1, 2] because String.split drops trailing empty pieces. A fresh array is built on each
		// call.
		int[] tipsInt = null;
		if (!StringUtils.isEmpty(TipsDetail)) {
			String[] tipsStrsToArray = TipsDetail.split(";");
			tipsInt = new int[tipsStrsToArray.length];
			for (int i = 0; i < tipsInt.length; i++) {
				try {
					tipsInt[i] = Integer.parseInt(tipsStrsToArray[i]);
				} catch (Exception e) {
					tipsInt[i] = 0;
				}
			}
		}
		return tipsInt;
	}

	public int getTodo() {
		return Todo;
	}

	public int[] getTodoDetail() {
		// Returns the stored array itself, so edits by the caller change this entity.
		return TodoDetail;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setLUT(String lUT) {
		LUT = lUT;
	}

	public void setLastMessageTime(Date lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	public void setTips(int tips) {
		Tips = tips;
	}

	public void setTipsDetail(String tipsDetail) {
		TipsDetail = tipsDetail;
	}

	public void setTodo(int todo) {
		Todo = todo;
	}

	public void setTodoDetail(int[] todoDetail) {
		TodoDetail = todoDetail;
	}

}
