/*
 * Exercises the picture-picking flow. A folder grid lists device folders that hold pictures.
 * Opening a folder shows a grid whose selection is capped by "imagenum". Preview hands the
 * selected paths to the pager, and Done returns them as CommonPicUploadVO items in selection
 * order. The camera screen launches a capture into an attachment folder and returns the captured
 * file in the same form.
 */
package com.weldatix.mobile.imgcache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.CommonPicUploadVO;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

public class ImagePickersTest extends AppTestBase {

	/**
	 * Creates the folder if needed and writes a 30×20 PNG named name into it.
	 */
	static File picture(File folder, String name) throws Exception {
		folder.mkdirs();
		File f = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/**
	 * Builds the view for the position and fires an item click with that view, using the position
	 * as the item id.
	 */
	static void click(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void picturesOfADeviceFolderAreChosenPreviewedAndHandedBack() throws Exception {
		// Marks external storage as mounted so the public picture folders can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		File a = picture(camera, "a.jpg"), b = picture(camera, "b.png");
		// A non-picture file, so the Camera folder should still count only two pictures.
		new File(camera, "notes.txt").createNewFile();
		// A second folder holding one picture, so the folder grid should show two entries.
		picture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "c.jpg");

		MainImageActivity main = Robolectric.buildActivity(MainImageActivity.class, new Intent().putExtra("imagenum", 2)).setup().get();
		// Lets pending work settle before the folder grid is read.
		settle(300);
		GridView folders = (GridView) main.findViewById(R.id.main_grid);
		assertEquals(2, folders.getAdapter().getCount());
		// The folder order is not fixed, so the Camera entry is found by comparing paths.
		int at = ((ImageFolder) folders.getAdapter().getItem(0)).getFolderPath().equals(camera.getPath()) ? 0 : 1;
		View row = folders.getAdapter().getView(at, null, folders);
		assertEquals("Camera", ((TextView) row.findViewById(R.id.folder_name)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.folder_count)).getText().toString());

		click(folders, at);
		ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ShowImageActivity.class.getName(), open.intent.getComponent().getClassName());
		ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, open.intent).setup().get();
		GridView grid = (GridView) show.findViewById(R.id.child_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// The selection counter is hidden while nothing is selected.
		assertEquals(View.GONE, show.findViewById(R.id.rel_select_image_num).getVisibility());

		// b then a; the limit of two refuses nothing here, a third would be refused.
		click(grid, 1);
		click(grid, 0);
		// Two picks within a limit of two show a count of "2".
		assertEquals("2", ((TextView) show.findViewById(R.id.select_image_num)).getText().toString());
		assertTrue(((TextView) show.findViewById(R.id.tv_originalsize)).getText().toString().startsWith("原图( "));

		show.findViewById(R.id.select_preview).performClick();
		Intent preview = shadowOf(show).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), preview.getComponent().getClassName());
		// Preview passes the paths in the order they were picked, b before a, not in grid order.
		assertArrayEquals(new String[] { b.getPath(), a.getPath() }, preview.getStringArrayExtra("image_urls"));

		// Checking the original box makes the returned items carry the send-original flag; the
		// first item is checked below.
		show.originalCheckBox.setChecked(true);
		show.findViewById(R.id.select_done).performClick();
		assertTrue(show.isFinishing());
		@SuppressWarnings("unchecked")
		ArrayList<CommonPicUploadVO> chosen = (ArrayList<CommonPicUploadVO>) shadowOf(show).getResultIntent().getSerializableExtra("imagepath");
		assertEquals(b.getPath(), chosen.get(0).getPath());
		assertEquals(a.getPath(), chosen.get(1).getPath());
		assertTrue(chosen.get(0).isSendOriginal());

		// Feeds the folder screen's result back to the main screen, which finishes with RESULT_OK
		// and passes on a list of the same size.
		shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(show).getResultIntent());
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertEquals(chosen.size(), ((ArrayList<?>) shadowOf(main).getResultIntent().getSerializableExtra("imagepath")).size());
	}

	@Test
	public void aFullSelectionRefusesMoreAndPreviewWithoutSelectionStaysPut() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		ArrayList<Integer> sizes = new ArrayList<Integer>();
		File folder = new File(Environment.getExternalStorageDirectory(), "shots");
		for (String name : new String[] { "1.jpg", "2.jpg" }) {
			File f = picture(folder, name);
			paths.add(f.getPath());
			sizes.add((int) f.length());
		}
		// Gives the folder's paths and file sizes directly, with a limit of one picture.
		Intent start = new Intent().putStringArrayListExtra("data", paths).putIntegerArrayListExtra("size", sizes).putExtra("imagenum", 1);
		ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, start).setup().get();
		// Preview with an empty selection starts nothing.
		show.findViewById(R.id.select_preview).performClick();
		assertEquals(null, shadowOf(show).getNextStartedActivity());
		GridView grid = (GridView) show.findViewById(R.id.child_grid);
		click(grid, 0);
		// The limit of one refuses the second pick, so the selection stays [0].
		click(grid, 1);
		assertEquals("[0]", show.adapter.getSelectedItems().toString());
		// Clicking a selected item again deselects it, and the counter hides once the selection is
		// empty.
		click(grid, 0);
		assertEquals(View.GONE, show.findViewById(R.id.rel_select_image_num).getVisibility());
		// Done with nothing selected does not finish the screen.
		show.findViewById(R.id.select_done).performClick();
		assertFalse(show.isFinishing());
	}

	@Test
	public void aPictureTakenIntoTheAttachmentFolderIsShownWithItsSizeAndHandedBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Setup already starts the capture request, which is read back next.
		CameraImageActivity camera = Robolectric.buildActivity(CameraImageActivity.class).setup().get();
		ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		File shot = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The capture output is placed in an "attach" folder.
		assertTrue(shot.getPath().contains("/attach/"));
		// Writes the file that a camera app would have saved at the requested location.
		picture(shot.getParentFile(), shot.getName());

		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		TextView size = (TextView) camera.findViewById(R.id.tv_originalsize);
		assertEquals(View.VISIBLE, size.getVisibility());
		// The size label wraps the file size in bytes, like "原图( …B )".
		assertTrue(size.getText().toString(), size.getText().toString().matches("原图\\( .*B \\)"));
		camera.findViewById(R.id.select_done).performClick();
		@SuppressWarnings("unchecked")
		ArrayList<CommonPicUploadVO> taken = (ArrayList<CommonPicUploadVO>) shadowOf(camera).getResultIntent().getSerializableExtra("imagepath");
		assertEquals(shot.getPath(), taken.get(0).getPath());
		// Without checking the original box, the item is not marked as send-original.
		assertFalse(taken.get(0).isSendOriginal());

		// A cancelled capture closes the screen.
		CameraImageActivity cancelled = Robolectric.buildActivity(CameraImageActivity.class).setup().get();
		// A cancelled capture comes back with no data intent.
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
	}
}
