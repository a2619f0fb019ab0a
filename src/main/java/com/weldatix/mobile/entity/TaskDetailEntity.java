/*
 * Bundles what one task's detail needs: the task record, the creator, owner and reviewer names,
 * two attachment lists and a list of workflow entries. It only holds references. The setters store
 * the given lists as they are, so later changes a caller makes to such a list show through the
 * getters.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 任务详情 实体
 */
public class TaskDetailEntity implements Serializable {
	private final long serialVersionUID = 7288000663391821489L;

	private List<TaskAttachmentEntity> Attachment;
	private String CreatorName;
	private String OwnerName;
	/**
	 * Result reuses TaskAttachmentEntity, so result files carry the same name, path, size and
	 * image fields as attachments.
	 */
	private List<TaskAttachmentEntity> Result;
	private String ReviewerName;
	private TaskModelEntity Task;
	private List<TaskWorkflowEntity> WorkFlow;

	public TaskDetailEntity() {

	}

	public List<TaskAttachmentEntity> getAttachment() {
		return Attachment;
	}

	public String getCreatorName() {
		return CreatorName;
	}

	public String getOwnerName() {
		return OwnerName;
	}

	public List<TaskAttachmentEntity> getResult() {
		return Result;
	}

	public String getReviewerName() {
		return ReviewerName;
	}

	public TaskModelEntity getTask() {
		return Task;
	}

	public List<TaskWorkflowEntity> getWorkFlow() {
		return WorkFlow;
	}

	public void setAttachment(List<TaskAttachmentEntity> attachment) {
		Attachment = attachment;
	}

	public void setCreatorName(String creatorName) {
		CreatorName = creatorName;
	}

	public void setOwnerName(String ownerName) {
		OwnerName = ownerName;
	}

	public void setResult(List<TaskAttachmentEntity> result) {
		Result = result;
	}

	public void setReviewerName(String reviewerName) {
		ReviewerName = reviewerName;
	}

	public void setTask(TaskModelEntity task) {
		Task = task;
	}

	public void setWorkFlow(List<TaskWorkflowEntity> workFlow) {
		WorkFlow = workFlow;
	}

}
