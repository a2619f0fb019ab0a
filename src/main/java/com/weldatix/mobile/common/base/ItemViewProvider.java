/*
 * Builds one row view; ListAdapter calls it with the position, recycled view, parent and item.
 */
package com.weldatix.mobile.common.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表行视图的提供者：ListAdapter为每一行回调它
 */
public interface ItemViewProvider<T> {
	View getView(int position, View convertView, ViewGroup parent, T item);
}
