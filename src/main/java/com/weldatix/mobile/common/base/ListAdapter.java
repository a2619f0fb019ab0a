/*
 * Holds a list and answers BaseAdapter's queries from it, handing each row's view to the
 * ItemViewProvider along with that row's item.
 */
package com.weldatix.mobile.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：持有数据，行视图交给ItemViewProvider
 */
public class ListAdapter<T> extends BaseAdapter {
	protected Context context;
	private ItemViewProvider<T> provider;
	private List<T> data = new ArrayList<T>();

	public ListAdapter(Context context, ItemViewProvider<T> provider) {
		this.context = context;
		this.provider = provider;
	}

	/**
	 * A null list is replaced by an empty one so getCount never sees null; a non-null list is kept
	 * by reference, not copied.
	 */
	public void setData(List<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return provider.getView(position, convertView, parent, getItem(position));
	}
}
