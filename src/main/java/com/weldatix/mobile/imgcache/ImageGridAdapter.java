/*
 * Backs the image grid of one folder and keeps the selection as positions in click order, capped
 * at maxCount. A tap toggles a position, redraws the checkboxes and asks the activity to refresh
 * its selection UI. Thumbnails are decoded lazily: binding a new path clears the image and waits
 * for MyImageView to report its measured size. The decode is then posted for that size, and the
 * view's tag, set to the path, drops results for rows rebound in the meantime.
 */
package com.weldatix.mobile.imgcache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.tool.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个文件夹里的图片：点一张选中或取消（最多maxCount张，按选中的先后记下），缩略图按量好的大小解码
 */
class ImageGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final Context context;
	private final LayoutInflater inflater;
	private final List<String> imagePaths;
	private final ShowImageActivity activity;
	private final int maxCount;
	/**
	 * Grid positions, not paths, in the order tapped; DoneClickListener maps them back through
	 * activity.imagePaths.
	 */
	private final List<Integer> selectedItems = new ArrayList<Integer>();

	ImageGridAdapter(Context context, List<String> imagePaths, GridView grid, ShowImageActivity activity, int maxCount) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null list becomes empty, so the grid shows zero cells instead of failing in getCount.
		this.imagePaths = imagePaths == null ? new ArrayList<String>() : imagePaths;
		this.activity = activity;
		this.maxCount = maxCount;
		grid.setOnItemClickListener(this);
	}

	/** 选中图片的序号，按选中的先后 */
	List<Integer> getSelectedItems() {
		// A copy, so callers can't change the selection or see later taps change their list.
		return new ArrayList<Integer>(selectedItems);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Boxing matters: remove(Object) below drops the value, while remove(int) would drop
		// whatever sits at that index.
		Integer index = Integer.valueOf(position);
		if (selectedItems.contains(index)) {
			selectedItems.remove(index);
		} else if (selectedItems.size() >= maxCount) {
			Toast.makeText(context, context.getString(R.string.select_image_max, maxCount), Toast.LENGTH_SHORT).show();
			return;
		} else {
			selectedItems.add(index);
		}
		// Redraws every checkbox from selectedItems, then lets the activity update its counts.
		notifyDataSetChanged();
		activity.refreshSelectionUi();
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public String getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.select_image_item, parent, false);
		final MyImageView imageView = (MyImageView) convertView.findViewById(R.id.child_image);
		final String path = imagePaths.get(position);
		// A rebind of the same path keeps its bitmap, so notifyDataSetChanged after each tap
		// doesn't decode every visible cell again.
		if (!path.equals(imageView.getTag())) {
			imageView.setTag(path);
			// Clears the recycled cell so it doesn't show the previous path's picture while
			// waiting.
			imageView.setImageBitmap(null);
			imageView.setOnMeasureListener(new MeasureListener() {
				@Override
				public void onMeasureSize(final int width, final int height) {
					// A zero or negative size is ignored and the listener stays registered until a
					// real measurement arrives.
					if (width <= 0 || height <= 0)
						return;
					// Unregistered first, so one bind decodes only once even if the view is
					// measured again.
					imageView.setOnMeasureListener(null);
					// Posting defers the decode until after the measure pass.
					imageView.post(new Runnable() {
						public void run() {
							// The cell may have been rebound to another path before this runs;
							// then the decode is skipped.
							if (path.equals(imageView.getTag()))
								imageView.setImageBitmap(BitmapUtils.decodeFile(path, width, height));
						}
					});
				}
			});
		}
		((CheckBox) convertView.findViewById(R.id.child_checkbox)).setChecked(selectedItems.contains(position));
		return convertView;
	}
}
