/*
 * Adds no behaviour to TaskFinishHandler; it only narrows the constructor to the judge screen.
 */
package com.weldatix.mobile.activity;

/**
 * 评审任务页面的消息：同完成任务页面
 */
public class TaskJudgeHandler extends TaskFinishHandler {
	public TaskJudgeHandler(TaskJudgeActivity activity) {
		super(activity);
	}
}
