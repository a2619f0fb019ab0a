/*
 * Wraps one subtask as a full task record plus an owner name. That owner name is held apart from
 * the task's own OwnerName, so the two may differ unless the caller keeps them equal.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 子任务 实体
 */
public class TaskSubTaskEntity implements Serializable {
    /**
     * this is serialVersionUID
     */
    private final long serialVersionUID = 6702789478753554977L;

    private String OwnerName;
    private TaskModelEntity Task;



    public TaskSubTaskEntity() {

    }

    public String getOwnerName() {
        return OwnerName;
    }

    public TaskModelEntity getTask() {
        return Task;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public void setTask(TaskModelEntity task) {
        Task = task;
    }



}
