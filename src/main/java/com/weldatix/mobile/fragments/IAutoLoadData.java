package com.weldatix.mobile.fragments;

/**
 * 可自动加载数据的页面
 */
public interface IAutoLoadData {

	/**
	 * 加载数据
	 */
	int loadData();

	/**
	 * 切换到该页面时是否自动加载数据
	 */
	boolean isAutoLoad();
}
