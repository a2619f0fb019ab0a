/*
 * Draws the five bottom tabs of the main screen from three parallel arrays indexed by tab
 * position, and highlights the tab equal to mCheckedIndex. A click passes the clicked position and
 * the current checked index to the listener. The adapter never changes mCheckedIndex itself, so
 * the caller must call setCheckedIndex and refresh the grid. A red dot shows unread counts taken
 * from MyApplication.notifyMap.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.NotifyBean;

import java.util.HashMap;
import java.util.Map;

/**
 * MainActivity 底部的五个选项卡。点击时把点击的位置和之前选中的位置交给 MainMenuListener;
 * 未读提醒(MyApplication.notifyMap)在"我的i8"(非即时通讯)和"消息"(即时通讯)上显示红点。
 */
public class GridAdapter extends BaseAdapter {

	/** 即时通讯的提醒编号 */
	private static final String NOTICE_IM = "983e10db-975d-40ea-acd7-064d7b33cba1";

	/**
	 * TEXTS, ICONS_OFF and ICONS_ON must keep the same length and order, because getCount uses
	 * TEXTS.length and getView indexes all three by position.
	 */
	private static final int[] TEXTS = { R.string.menu_myi8, R.string.menu_im,
			R.string.menu_community, R.string.menu_app, R.string.menu_more };
	private static final int[] ICONS_OFF = { R.drawable.myi8_off, R.drawable.im_icon_off,
			R.drawable.shequ_off, R.drawable.yingyong_off, R.drawable.settings_off };
	private static final int[] ICONS_ON = { R.drawable.myi8_on, R.drawable.im_icon_on,
			R.drawable.shequ_on, R.drawable.yingyong_on, R.drawable.settings_on };

	private LayoutInflater mInflater;
	private int mCheckedIndex;
	private MainActivity.MainMenuListener mListener;

	public GridAdapter(Context context, int checkedIndex, MainActivity.MainMenuListener listener) {
		mInflater = LayoutInflater.from(context);
		mCheckedIndex = checkedIndex;
		mListener = listener;
	}

	public void setCheckedIndex(int index) {
		mCheckedIndex = index;
	}

	public int getCount() {
		return TEXTS.length;
	}

	public Object getItem(int position) {
		return TEXTS[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.toolbar_menu, parent, false);
		}
		View cell = convertView.findViewById(R.id.rlyt_toolbar_menu);
		ImageView icon = (ImageView) convertView.findViewById(R.id.itemIcon);
		TextView text = (TextView) convertView.findViewById(R.id.itemText);
		ImageView dot = (ImageView) convertView.findViewById(R.id.noread_dot);
		boolean checked = position == mCheckedIndex;
		text.setText(TEXTS[position]);
		icon.setImageResource(checked ? ICONS_ON[position] : ICONS_OFF[position]);
		text.setTextColor(checked ? 0xff2f7fd0 : 0xff555555);
		cell.setBackgroundColor(checked ? 0xffd6e6f7 : Color.TRANSPARENT);
		dot.setVisibility(hasUnread(position) ? View.VISIBLE : View.GONE);
		// The listener is attached again on every bind, so a recycled cell reports its new
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onMenuClick(position, mCheckedIndex);
			}
		});
		return convertView;
	}

	/**
	 * 选项卡0: 除即时通讯外任一提醒未读; 选项卡1: 即时通讯未读
	 */
	private boolean hasUnread(int position) {
		// Only the first two tabs can ever show a dot.
		if (position > 1) {
			return false;
		}
		try {
			// Looping over a copy keeps the loop apart from later changes to the shared map. Any
			// failure while copying or reading a count is caught below and treated as nothing
			// unread.
			Map<String, NotifyBean> beans = new HashMap<String, NotifyBean>(MyApplication.notifyMap);
			for (Map.Entry<String, NotifyBean> e : beans.entrySet()) {
				NotifyBean nb = e.getValue();
				if (nb != null && nb.getCountInt() > 0
						&& NOTICE_IM.equals(e.getKey()) == (position == 1)) {
					return true;
				}
			}
		} catch (RuntimeException e) { // 其他线程正在修改,或数量不是数字
		}
		return false;
	}
}
