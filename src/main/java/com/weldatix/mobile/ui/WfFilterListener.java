package com.weldatix.mobile.ui;

/**
 * 列表的筛选栏随滑动显示/收起的监听，即MyListView.OnWfFilterListener
 */
public interface WfFilterListener extends MyListView.OnWfFilterListener {
}
