/*
 * Renders a view, attached or not, into a bitmap. It measures the view unconstrained at its
 * natural size, lays it out at that size, and draws it onto a canvas backed by the bitmap.
 */
package com.weldatix.mobile.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 把未加入界面的视图按其内容大小画成图片（地图上的弹出框用）
 */
public class ViewUtils {

	public static Bitmap toBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Each side is at least 1 pixel, because createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
