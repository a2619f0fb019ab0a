/*
 * Adds nothing to communityAdapter: the nested interface only gives the row-building callback a
 * session-specific name.
 */
package com.weldatix.mobile.adapters;

/**
 * 即时通讯会话的消息列表。每一行由 IsessionDetailAdapter 回调(ImDetailActivity)生成，行为同 communityAdapter。
 */
public class ImDetailAdapter<T> extends communityAdapter<T> {

	public interface IsessionDetailAdapter<T> extends communityAdapter.CommunityAdapter<T> {
	}

	public ImDetailAdapter(IsessionDetailAdapter<T> callback) {
		super(callback);
	}
}
