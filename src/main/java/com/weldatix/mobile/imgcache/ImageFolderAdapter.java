/*
 * Backs the folder list in MainImageActivity, one row per ImageFolder, recycling rows through
 * convertView. Every bind decodes the first image again at 120×120 and sets the name from the
 * folder path's last segment and the count as text. Decoding runs inside getView, on the thread
 * that lays out the list.
 */
package com.weldatix.mobile.imgcache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.tool.BitmapUtils;

import java.io.File;
import java.util.List;

/**
 * 图片文件夹列表：第一张图片的缩略图、文件夹名与图片数
 */
class ImageFolderAdapter extends BaseAdapter {

	/**
	 * Width and height in pixels passed to BitmapUtils.decodeFile for each row's thumbnail.
	 */
	private static final int THUMB_SIZE = 120;

	private final LayoutInflater inflater;
	private final List<ImageFolder> folders;

	ImageFolderAdapter(Context context, List<ImageFolder> folders) {
		this.inflater = LayoutInflater.from(context);
		this.folders = folders;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public ImageFolder getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, since folders have no other stable key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; a recycled row keeps its views, and every field below is
		// overwritten so no old folder's data shows.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.image_folder_item, parent, false);
		ImageFolder folder = folders.get(position);
		((ImageView) convertView.findViewById(R.id.folder_image)).setImageBitmap(BitmapUtils.decodeFile(
				folder.getFirstImagePath(), THUMB_SIZE, THUMB_SIZE));
		((TextView) convertView.findViewById(R.id.folder_name)).setText(new File(folder.getFolderPath()).getName());
		((TextView) convertView.findViewById(R.id.folder_count)).setText(String.valueOf(folder.getImageCount()));
		return convertView;
	}
}
