/*
 * Generic list adapter that only holds the data and hands each row's creation to the callback
 * together with its item. setInitData replaces the list without notifying, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.weldatix.mobile.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 社区(企业)列表。每一行由 CommunityAdapter 回调生成。
 */
public class communityAdapter<T> extends BaseAdapter {

	private CommunityAdapter<T> mCallback;
	private List<T> mResult;

	public interface CommunityAdapter<T> {

		View getView(int pos, View convertView, ViewGroup parent, T t);

		List<T> nextPage(int start, int pageSize);
	}

	public communityAdapter(CommunityAdapter<T> callback) {
		mCallback = callback;
	}

	public void setInitData(List<T> iniData) {
		mResult = iniData;
	}

	public int getCount() {
		// Until setInitData is called the list is null and the count is 0.
		return mResult == null ? 0 : mResult.size();
	}

	public Object getItem(int position) {
		return mResult.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return mCallback.getView(position, convertView, parent, mResult.get(position));
	}
}
