/*
 * Feeds the strip of selected-contact avatars. Each cell first gets a local image, and for real
 * contacts that image is then replaced by a head image fetched asynchronously from the server.
 * Cells are recycled through the ViewHolder tag. The avatar view's own tag records which
 * CheckedImg the cell currently shows, so a download that finishes late is discarded.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.ContactListCheckable.CheckedImg;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.imgcache.ImageManager;

import java.util.List;

/**
 * 选人界面底部"已选择"的头像条。每格的头像 ImageView 以 CheckedImg 为 tag,
 * 整格以 ViewHolder 为 tag;id 为 "default" 的是空位占位图。
 */
public class CheckedImgAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CheckedImg> mList;

	public CheckedImgAdapter(Context context, List<CheckedImg> list, MyApplication app) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	public static class ViewHolder {
		public ImageView touxiang;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.checked_contact_item, parent, false);
			holder = new ViewHolder();
			holder.touxiang = (ImageView) convertView.findViewById(R.id.contactitem_touxiang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CheckedImg img = mList.get(position);
		final ImageView iv = holder.touxiang;
		// The tag is set before the request starts, so the callback can check that the cell still
		// belongs to this contact.
		iv.setTag(img);
		if ("default".equals(img.id)) {
			iv.setImageResource(R.drawable.xuxian);
		} else {
			iv.setImageResource(R.drawable.touxiang);
			// The URL is the server address, then a fixed head-image path, then the contact's
			// touxiang value. The generic avatar set just above stays visible until the bitmap
			// arrives.
			ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + img.touxiang,
					new ImageManager.ImageCallback() {
						public void imageLoaded(Bitmap bitmap) {
							// 该格可能已被复用给其他联系人
							if (iv.getTag() == img) {
								iv.setImageBitmap(bitmap);
							}
						}
					});
		}
		return convertView;
	}
}
