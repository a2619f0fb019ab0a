/*
 * Single callback, onLoadMore, with no arguments and no result.
 */
package com.weldatix.mobile.tool;

public interface LoadMoreListener {
	void onLoadMore();
}
