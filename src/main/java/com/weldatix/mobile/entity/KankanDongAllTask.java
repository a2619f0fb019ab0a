/*
 * Bundles one KankanDongtaiTask with a list of KankanDongtaiHistoryTask entries, both stored by
 * reference.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class KankanDongAllTask implements Serializable {
	private final long serialVersionUID = -4900384143676450917L;
	private KankanDongtaiTask Task;
	/**
	 * History starts null rather than empty, so readers should check it before iterating.
	 */
	private List<KankanDongtaiHistoryTask> History;
	
	public List<KankanDongtaiHistoryTask> getHistory() {
		return History;
	}
	public KankanDongtaiTask getTask() {
		return Task;
	}
	public void setHistory(List<KankanDongtaiHistoryTask> history) {
		History = history;
	}
	public void setTask(KankanDongtaiTask task) {
		Task = task;
	}
}
