/*
 * Supplies a ViewPager with one fragment per entry of imageUrls. Each fragment carries its URL and
 * the local flag in its arguments. Local entries are decoded at once through
 * ImageManager.getSdImage; remote ones go through ImageLoader asynchronously.
 */
package com.weldatix.mobile.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldatix.mobile.common.constant.ImageRoundType;
import com.weldatix.mobile.view.MutilTouchImageView;

/**
 * 图片浏览：每页一张图，本地文件路径或网络地址
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
	private String[] imageUrls;
	private boolean isLocal;

	public ImagePagerAdapter(Context context, FragmentManager fm, String[] imageUrls, boolean isLocal) {
		super(fm);
		// A null array gives a pager with no pages.
		this.imageUrls = imageUrls == null ? new String[0] : imageUrls;
		this.isLocal = isLocal;
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Arguments, not fields, so a FragmentStatePagerAdapter page recreated from saved state
		// still knows its image.
		Bundle args = new Bundle();
		args.putString("url", imageUrls[position]);
		args.putBoolean("local", isLocal);
		ImageFragment fragment = new ImageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/** 一页：可缩放的图片 */
	public static class ImageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Each page is a fresh zoomable view built in code; nothing is inflated.
			MutilTouchImageView imageView = new MutilTouchImageView(getActivity());
			String url = getArguments().getString("url");
			if (getArguments().getBoolean("local")) {
				Bitmap bitmap = ImageManager.getSdImage(url);
				// A local file that can't be decoded leaves the page blank.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			} else {
				ImageLoader.loadImage(imageView, url, ImageRoundType.ROUND_NONE);
			}
			return imageView;
		}
	}
}
