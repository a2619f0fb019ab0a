/*
 * Lays out one page of the emoji panel as a fixed number of cells, one more than
 * FaceConversionUtil.pageSize, and the last cell is always the delete key. Faces fill the cells
 * from the start, and cells beyond the supplied list are blank and disabled.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.tool.FaceConversionUtil;

import java.util.List;

/**
 * 一页表情: 24 格,前 23 格是表情(不足的补空格,getItem 返回 ""),第 24 格(位置 23)是删除键。
 */
public class FaceAdapter extends BaseAdapter {

	private static final int COUNT = FaceConversionUtil.pageSize + 1;

	private LayoutInflater mInflater;
	private List<String> mFaces;

	public FaceAdapter(Context context, List<String> faces) {
		mInflater = LayoutInflater.from(context);
		mFaces = faces;
	}

	public int getCount() {
		return COUNT;
	}

	/**
	 * 表情的文字标记,如"[微笑]"
	 */
	public Object getItem(int position) {
		// Both checks are needed: a list longer than the page still never puts a face in the
		// delete cell, and a short list yields "" for the padding cells.
		return position < mFaces.size() && position < COUNT - 1 ? mFaces.get(position) : "";
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Blank padding cells cannot be clicked; the delete cell always can.
		return position == COUNT - 1 || position < mFaces.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.common_face_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.face_icon);
		if (position == COUNT - 1) {
			icon.setImageResource(R.drawable.shanchu_icon);
		} else if (position < mFaces.size()) {
			icon.setImageResource(FaceConversionUtil.getFaceId(mFaces.get(position)));
		} else {
			icon.setImageDrawable(null);
		}
		return convertView;
	}
}
