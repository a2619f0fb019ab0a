/*
 * Checks that the full-screen picture pager opens on the requested picture and keeps its position
 * indicator in step with the current page. Three cache-dir PNGs of different widths let the test
 * tell which page shows which picture.
 */
package com.weldatix.mobile.imgcache;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ImagePagerActivityTest extends AppTestBase {

	/**
	 * Writes a blank PNG that is width pixels wide and 20 pixels high into the app's cache
	 * directory and returns its path. Each picture gets a distinct width so it can be recognised
	 * later.
	 */
	static String picture(String name, int width) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	@Test
	public void opensOnTheGivenPictureAndTheIndicatorFollowsTheSwipes() throws Exception {
		String[] paths = { picture("a.png", 30), picture("b.png", 40), picture("c.png", 50) };
		// Index 1 selects the second of the three paths, which are local cache files.
		Intent start = new Intent().putExtra("image_urls", paths).putExtra("image_index", 1).putExtra("image_local", true);
		ImagePagerActivity page = Robolectric.buildActivity(ImagePagerActivity.class, start).setup().get();
		HackyViewPager pager = (HackyViewPager) page.findViewById(R.id.pager);
		TextView indicator = (TextView) page.findViewById(R.id.indicator);
		assertEquals(1, pager.getCurrentItem());
		// The indicator shows a one-based position over the count, so index 1 of 3 reads "2/3".
		assertEquals("2/3", indicator.getText().toString());
		// The current page and its neighbours are built, each showing its own picture.
		java.util.Set<Integer> widths = new java.util.TreeSet<Integer>();
		// Each pager child is a page whose first child is the picture view. A TreeSet sorts the
		// widths, so the order of the children does not matter.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView shown = (ImageView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			widths.add(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		}
		assertEquals("[30, 40, 50]", widths.toString());

		// Moving to another page updates the indicator: index 2 shows "3/3" and index 0 shows
		// "1/3".
		pager.setCurrentItem(2);
		assertEquals("3/3", indicator.getText().toString());
		pager.setCurrentItem(0);
		assertEquals("1/3", indicator.getText().toString());
	}
}
