/*
 * Holds subtasks together with a count. The count is a long set by its own setter and is not
 * computed from the list, so it may differ from taskList.size().
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 子任务列表 实体
 */
public class TaskSubTaskList implements Serializable {
    /**
     * this is serialVersionUID
     */
    private final long serialVersionUID = 6702789478753554977L;

    private long count;

    /**
     * Stored by reference and null until set.
     */
    private List<TaskSubTaskEntity> taskList;

    public TaskSubTaskList() {

    }

    public long getCount() {
        return count;
    }

    public List<TaskSubTaskEntity> getTaskList() {
        return taskList;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setTaskList(List<TaskSubTaskEntity> taskList) {
        this.taskList = taskList;
    }

}
