/*
 * Backs the contact list and its letter index. mAll keeps the full list given at construction and
 * mData holds the rows now shown. search replaces mData, and buildLetters must run after every
 * such change: getView reads mData and mLetters at the same position, so they must match in length
 * and order. A row shows its section title only when its letter differs from the row above, which
 * relies on the input already being grouped by letter.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.PersonSimpleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录列表(已按标星、首字母排序)。每个字母的第一行显示字母标题;可选模式下每行带勾选框,
 * 勾选状态按人员id记在 checkedMap 中。search 按姓名、拼音、姓名首字母过滤。
 */
public class ContactAdapter extends BaseAdapter {

	/** 标星联系人的索引 */
	public static final String STAR = "★";

	private LayoutInflater mInflater;
	private int mSelectedColor;
	private boolean mCheckable;
	/**
	 * Never reassigned here, so clearing the search always returns to this list.
	 */
	private List<PersonSimpleInfo> mAll;
	private List<PersonSimpleInfo> mData;
	/** 每一行的索引字母,与 mData 一一对应 */
	private List<String> mLetters = new ArrayList<String>();
	/**
	 * Keyed by person id, so the check state follows the person when filtering moves row
	 * positions; only TRUE counts as checked.
	 */
	private Map<String, Boolean> mCheckedMap = new HashMap<String, Boolean>();
	/**
	 * -1 means that no row is highlighted.
	 */
	private int mSelectedPosition = -1;

	public ContactAdapter(Context context, boolean checkable, List<PersonSimpleInfo> data, MyApplication app) {
		mInflater = LayoutInflater.from(context);
		mSelectedColor = context.getResources().getColor(R.color.gray);
		mCheckable = checkable;
		mAll = data;
		mData = data;
		buildLetters();
	}

	public static class ViewHolder {
		public TextView catalog;
		public View content;
		public ImageView star;
		public TextView name;
		public TextView org;
		public CheckBox checkBox;
	}

	public List<PersonSimpleInfo> getData() {
		return mData;
	}

	public Map<String, Boolean> getCheckedMap() {
		return mCheckedMap;
	}

	/**
	 * 每一行的索引字母(A-Z、"#",标星联系人为 STAR),顺序与列表行相同;过滤后随之更新。
	 */
	public List<String> getAllFirstLetters() {
		return mLetters;
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
	}

	/**
	 * 空串恢复全部联系人。
	 */
	public void search(String key) {
		if (key == null || key.length() == 0) {
			mData = mAll;
		} else {
			// The key is lower-cased once and every field is lower-cased in contains, so matching
			// ignores case. For example, "ZH" matches the pinyin "zhang1san1" once its tone digits
			// are removed, giving "zhangsan".
			String k = key.toLowerCase();
			List<PersonSimpleInfo> result = new ArrayList<PersonSimpleInfo>();
			for (PersonSimpleInfo p : mAll) {
				if (contains(p.getCnName(), k) || (p.getPinyin() != null && contains(p.getPinyin().replaceAll("[0-9]", ""), k)) // 去掉声调数字
						|| contains(p.getAllfirstname(), k)) {
					result.add(p);
				}
			}
			mData = result;
		}
		// Letters are rebuilt before notifying, so getView never sees mLetters out of step with
		// the new mData.
		buildLetters();
		notifyDataSetChanged();
	}

	private static boolean contains(String s, String key) {
		return s != null && s.toLowerCase().contains(key);
	}

	private void buildLetters() {
		mLetters.clear();
		for (PersonSimpleInfo p : mData) {
			mLetters.add(letterOf(p));
		}
	}

	private static String letterOf(PersonSimpleInfo p) {
		// Starred people go under STAR whatever their first letter is.
		if ("1".equals(p.getBiaoxing())) {
			return STAR;
		}
		String f = p.getFirstLetter();
		if (f == null || f.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(f.charAt(0));
		// Lower-case "b" becomes "B"; anything outside A to Z, such as a digit or a Chinese
		// character, falls under "#".
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// mCheckable is fixed at construction, so every recycled view already has the matching
			// layout.
			convertView = mInflater.inflate(mCheckable ? R.layout.item_contact_checked
					: R.layout.item_contact_nochecked, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
			holder.content = convertView.findViewById(R.id.contactitem_layout);
			holder.star = (ImageView) convertView.findViewById(R.id.star);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.org = (TextView) convertView.findViewById(R.id.item_bumen);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.contactitem_select_cb);
			// The star image is the same for every row, so it is set once here and only its
			// visibility changes per row.
			holder.star.setImageResource(R.drawable.contacts_star_on);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonSimpleInfo p = mData.get(position);
		String letter = mLetters.get(position);
		// With the letters [★, A, A, B], rows 0, 1 and 3 show titles and row 2 hides its title.
		if (position == 0 || !letter.equals(mLetters.get(position - 1))) {
			holder.catalog.setText(STAR.equals(letter) ? STAR + " 星标联系人" : letter);
			holder.catalog.setVisibility(View.VISIBLE);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.content.setBackgroundColor(position == mSelectedPosition ? mSelectedColor : Color.TRANSPARENT);
		holder.star.setVisibility("1".equals(p.getBiaoxing()) ? View.VISIBLE : View.GONE);
		holder.name.setText(p.getCnName());
		holder.org.setText(p.getOrgName() == null ? "" : p.getOrgName());
		if (mCheckable) {
			// An id missing from the map reads as unchecked; setting the state on every bind
			// clears any state left by a recycled row.
			holder.checkBox.setChecked(Boolean.TRUE.equals(mCheckedMap.get(p.getId())));
		}
		return convertView;
	}
}
