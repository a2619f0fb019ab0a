/*
 * Exercises the picture gallery, the zoomable image screen and the attachment downloader against
 * the test server and a local HTTP server. Pictures are uploaded through MyApplication.upLoadFile,
 * and the fields the server stored become the URLs handed to each screen as intent extras. The
 * tests then drive the main looper until a screen's progress view hides or its next activity
 * starts. After that they inspect the written files, the shown bitmaps and the GIF frames read by
 * reflection. The last test holds one download open with a latch to check that a download left
 * with back stops while a second one runs.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.imgcache.GifFrame;
import com.weldatix.mobile.service.MessageQueueTest;
import com.weldatix.mobile.view.GifView;
import com.weldatix.mobile.view.MutilTouchImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class PicturesTest extends AppTestBase {

	/** An animated GIF: one w x h frame of each colour. */
	static byte[] gif(int w, int h, int... colours) throws Exception {
		// Takes the first GIF writer ImageIO offers; prepareWriteSequence lets several frames go
		// into one file, and each colour fills one whole frame, so gif(4, 3, a, b) yields two 4x3
		// frames.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			writer.setOutput(ios);
			writer.prepareWriteSequence(null);
			for (int colour : colours) {
				BufferedImage frame = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < w; x++)
					for (int y = 0; y < h; y++)
						frame.setRGB(x, y, colour);
				writer.writeToSequence(new IIOImage(frame, null, null), null);
			}
			// endWriteSequence closes the sequence before the stream closes, and the bytes are
			// read only after the try block has flushed and closed the stream.
			writer.endWriteSequence();
		}
		return out.toByteArray();
	}

	/** Uploads the bytes as a file of that name, as the app does, and returns what the server kept. */
	Map<String, String> uploaded(String name, byte[] bytes) throws Exception {
		// Goes through the app's own upload call, with the bytes written to a named file, then
		// looks up the map the server stored by the returned ids; the tests read its ImageSmall,
		// ImageLarge, Filepath and Ids keys.
		AttachmentEntity a = MyApplication.upLoadFile(RuntimeEnvironment.getApplication(),
				MessageQueueTest.file(name, bytes), 0);
		return server.files.attachments.get(a.getIds());
	}

	static Bitmap shown(MutilTouchImageView view) {
		// Assumes the view holds a BitmapDrawable; the cast fails if it shows anything else.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static <T extends Activity> T started(Activity from, Class<T> screen) {
		// Takes the next intent the source activity started, checks that it targets the expected
		// screen, and builds that screen with the intent so its extras arrive as the app sent
		// them.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The page the gallery added last, the one it shows (the host's ViewFlipper does not track which one it shows). */
	static View newest(ViewFlipper flipper) {
		return flipper.getChildAt(flipper.getChildCount() - 1);
	}

	static void swipeLeft(Activity screen) {
		// Sends one gesture of four events that share a down time and are 10 ms apart, moving left
		// from x 300 to x 60 at a fixed height: the first is DOWN, the last is UP and the two
		// between are MOVE.
		long t = SystemClock.uptimeMillis();
		float[] xs = { 300, 220, 140, 60 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 300, 0));
		}
	}

	@Test
	public void theGalleryDownloadsThePicturesPlaysTheGifSwipesAndOpensTheOriginal() throws Exception {
		MessageQueueTest.logIn("zhangwei@weldatix.example");
		// Three pictures of different formats and sizes; the last, a 20x10 PNG, is kept as bytes
		// so the downloaded files can be compared with it.
		Map<String, String> jpg = uploaded("a.jpg", MessageQueueTest.picture("jpg", 40, 30));
		Map<String, String> gif = uploaded("b.gif", gif(4, 3, 0xff0000, 0x0000ff));
		byte[] png = MessageQueueTest.picture("png", 20, 10);
		Map<String, String> last = uploaded("c.png", png);
		StringBuilder imgs = new StringBuilder(), sources = new StringBuilder();
		// Both lists are built from the server address plus the stored path, with a comma after
		// each entry, including the third.
		for (Map<String, String> a : new Map[] { jpg, gif, last }) {
			imgs.append(server.address()).append(a.get("ImageSmall")).append(',');
			sources.append(server.address()).append(a.get("ImageLarge")).append(',');
		}
		// As the approval's detail screen opens it on its second picture.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ComponentGallery.class);
		// Index "1" opens the gallery on the second picture, the GIF; the type and procInstId
		// decide the folder the previews are saved in, checked below as .../workflow/procp9/.
		open.putExtra("type", "workflow").putExtra("procInstId", "p9").putExtra("index", "1")
				.putExtra("imgs", imgs.toString()).putExtra("sources", sources.toString());
		ComponentGallery gallery = Robolectric.buildActivity(ComponentGallery.class, open).setup().get();
		ViewFlipper flipper = (ViewFlipper) gallery.findViewById(R.id.details);
		// The progress layout turns GONE once the previews are downloaded, so this waits for the
		// downloads.
		MainActivityTest.settleUntil(() -> gallery.findViewById(R.id.gallery_rlyt_jindu).getVisibility() == View.GONE);
		String folder = MobileConstant.ROOT_External + "/download/workflow/procp9/";
		// The third picture is saved as index2.jpg, counting from zero, under a .jpg name though
		// its bytes are the PNG unchanged.
		assertArrayEquals(png, Files.readAllBytes(new File(folder + "index2.jpg").toPath()));
		assertEquals(View.GONE, gallery.findViewById(R.id.gallery_rlyt_jindu).getVisibility());

		// The GIF plays: its two frames take turns.
		View page = newest(flipper);
		assertEquals(View.VISIBLE, page.findViewById(R.id.rlytGif).getVisibility());
		GifView gifView = (GifView) page.findViewById(R.id.gifView);
		// The GifView's current frame is read by reflection; it stays null until decoding has
		// produced a first frame.
		MainActivityTest.settleUntil(() -> ReflectionHelpers.getField(gifView, "current") != null);
		int[] colours = new int[3];
		// Samples the shown frame three times and after each advances the main looper by that
		// frame's delay, or 100 ms if it has none, so the next frame replaces it; two alternating
		// frames give first, second, first.
		for (int i = 0; i < 3; i++) {
			GifFrame frame = ReflectionHelpers.getField(gifView, "current");
			colours[i] = frame.image.getPixel(1, 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frame.delay > 0 ? frame.delay : 100));
		}
		// Pixels come back as ARGB, so the 24-bit colours written above gain an opaque alpha byte.
		assertArrayEquals(new int[] { 0xffff0000, 0xff0000ff, 0xffff0000 }, colours);

		// A swipe to the left shows the next picture.
		swipeLeft(gallery);
		// Gives the flipper's page change and the next picture's load time to run before the
		// newest page is read.
		settle(100);
		MutilTouchImageView image = (MutilTouchImageView) newest(flipper).findViewById(R.id.imgView);
		// 20x10 is the PNG's size, which shows the swipe moved from the GIF to the third picture.
		assertEquals(20, shown(image).getWidth());
		assertEquals(10, shown(image).getHeight());

		// "Source" downloads the original beside the previews and shows it.
		gallery.findViewById(R.id.sourceBtn).performClick();
		ComponentAttachDownload download = started(gallery, ComponentAttachDownload.class);
		MainActivityTest.settleUntil(() -> shadowOf(download).peekNextStartedActivity() != null);
		// The original is saved beside the previews under a sourceIndex name with the same index.
		assertArrayEquals(png, Files.readAllBytes(new File(folder + "sourceIndex2.jpg").toPath()));
		ComponentImage original = started(download, ComponentImage.class);
		assertEquals(20, shown((MutilTouchImageView) original.findViewById(R.id.newImage)).getWidth());
	}

	@Test
	public void aPostsGalleryShowsThePicturesFromTheFilesItDownloaded() throws Exception {
		MessageQueueTest.logIn("zhangwei@weldatix.example");
		// This time both lists carry the full file path, and the kankan type with its id selects
		// the post's download folder.
		String jpg = server.address() + uploaded("a.jpg", MessageQueueTest.picture("jpg", 40, 30)).get("Filepath");
		String gif = server.address() + uploaded("b.gif", gif(4, 3, 0xff0000, 0x0000ff)).get("Filepath");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ComponentGallery.class);
		open.putExtra("type", "kankan").putExtra("kankanId", "k1").putExtra("index", "0")
				.putExtra("imgs", jpg + "," + gif).putExtra("sources", jpg + "," + gif);
		ComponentGallery gallery = Robolectric.buildActivity(ComponentGallery.class, open).setup().get();
		ViewFlipper flipper = (ViewFlipper) gallery.findViewById(R.id.details);
		MainActivityTest.settleUntil(() -> gallery.findViewById(R.id.gallery_rlyt_jindu).getVisibility() == View.GONE);
		server.files.files.clear(); // gone from the server: the GIF is played from the post's download folder
		swipeLeft(gallery);
		// Index 0 opens on the JPEG, so one swipe brings the GIF; its newest page is read once
		// decoding has a first frame.
		MainActivityTest.settleUntil(() -> ReflectionHelpers.getField(newest(flipper).findViewById(R.id.gifView), "current") != null);
		GifFrame frame = ReflectionHelpers.getField(newest(flipper).findViewById(R.id.gifView), "current");
		assertEquals(0xffff0000, frame.image.getPixel(0, 0));
	}

	@Test
	public void theImageScreenZoomsInStepsUpToTheViewsLimitAndBackToFitted() throws Exception {
		MessageQueueTest.logIn("zhangwei@weldatix.example");
		Map<String, String> jpg = uploaded("big.jpg", MessageQueueTest.picture("jpg", 1600, 1200));
		// PARAM_LOCALADDRESS names a file the test never writes, so the picture measured below
		// comes from the URL.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ComponentImage.class)
				.putExtra(ComponentImage.PARAM_URL, server.address() + jpg.get("Filepath"))
				.putExtra(ComponentImage.PARAM_LOCALADDRESS, MobileConstant.ROOT_External + "/none.jpg");
		ComponentImage screen = Robolectric.buildActivity(ComponentImage.class, open).setup().get();
		MutilTouchImageView view = (MutilTouchImageView) screen.findViewById(R.id.newImage);
		MainActivityTest.settleUntil(() -> shown(view).getWidth() == 1600); // downloaded off the UI thread
		assertEquals(1600, shown(view).getWidth());
		// One tap of the zoom-in button scales the fitted picture by 1.4.
		screen.findViewById(R.id.bigger).performClick();
		assertEquals(1.4f, view.getScale(), 0.01f);
		// Sixty taps are enough to reach the view's maxZoom, and the assertion shows the scale
		// stops there; sixty zoom-out taps likewise end at 1, the fitted scale.
		for (int i = 0; i < 60; i++)
			screen.findViewById(R.id.bigger).performClick();
		assertEquals(view.maxZoom(), view.getScale(), 0.01f);
		for (int i = 0; i < 60; i++)
			screen.findViewById(R.id.smaller).performClick();
		assertEquals(1f, view.getScale(), 0.01f);

		// A pinch on the fitted picture: one finger goes down, a second follows, and they move apart.
		long t = SystemClock.uptimeMillis();
		// The first finger goes down at x 70; each row below gives both fingers' x at y 200, so
		// they start 180 apart and spread to 240, 280 and 310.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 70, 200, 0));
		float[][] fingers = { { 70, 250 }, { 40, 280 }, { 20, 300 }, { 5, 315 } };
		for (int i = 0; i < fingers.length; i++) {
			MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			for (int p = 0; p < 2; p++) {
				ids[p].id = p;
				at[p].x = fingers[i][p];
				at[p].y = 200;
			}
			// The first event is POINTER_DOWN for pointer index 1, which is encoded by shifting
			// the index into the action; the later events are MOVEs that carry both pointers.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			// After the two pointers' ids and coordinates, the arguments set meta and button state
			// to 0, both precisions to 1, and device, edge flags, source and flags to 0.
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * (i + 1), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// Spreading the fingers must raise the scale from the fitted 1 to above 1.1.
		assertTrue(view.getScale() > 1.1f);
	}

	@Test
	public void anAttachmentIsDownloadedWithProgressAndOpenedByItsType() throws Exception {
		MessageQueueTest.logIn("zhangwei@weldatix.example");
		// 300 KB of varying bytes, so the byte-for-byte comparison catches misplaced blocks and
		// the progress text ends at 300KB/300KB.
		byte[] doc = new byte[300 * 1024];
		for (int i = 0; i < doc.length; i++)
			doc[i] = (byte) (i * 31);
		Map<String, String> a = uploaded("report.doc", doc);
		String path = MobileConstant.ROOT_External + "/download/kankan7/" + a.get("Ids") + ".doc";
		// The screen reads type, url, path and override from these extras; with type doc, the
		// intent it starts to open the file carries application/msword.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ComponentAttachDownload.class)
				.putExtra("type", "doc").putExtra("url", server.address() + a.get("Filepath"))
				.putExtra("path", path).putExtra("override", false);
		ComponentAttachDownload screen = Robolectric.buildActivity(ComponentAttachDownload.class, open).setup().get();
		// The screen starts the viewer only after the download completes, so waiting for a started
		// activity waits for the whole file.
		MainActivityTest.settleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("下载完成(300KB/300KB)",
				((TextView) screen.findViewById(R.id.common_attach_download_tv_desc)).getText().toString());
		assertArrayEquals(doc, Files.readAllBytes(new File(path).toPath()));
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/msword", view.getType());
		assertEquals(new File(path).getPath(), view.getData().getPath());
		// After handing the file to a viewer, the download screen finishes itself.
		assertEquals(true, screen.isFinishing());
	}

	static ComponentAttachDownload download(String url, String path) {
		// Builds the download screen for a doc at the given URL and path and runs it through
		// setup, which begins the download.
		return Robolectric.buildActivity(ComponentAttachDownload.class, new Intent(RuntimeEnvironment.getApplication(), ComponentAttachDownload.class)
				.putExtra("type", "doc").putExtra("url", url).putExtra("path", path)).setup().get();
	}

	@Test
	public void aDownloadLeftWithBackStopsWhileTheNextOneRunsWithItsBarInBounds() throws Exception {
		MessageQueueTest.logIn("zhangwei@weldatix.example");
		byte[] big = new byte[10 * 1024 * 1024]; // bar width times bytes read passes the int range
		// The first download is held after its first kilobyte until the next screen is open.
		CountDownLatch held = new CountDownLatch(1);
		// Port 0 lets the system pick a free loopback port, which is read back through getAddress
		// to build the URL.
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			// The full length is declared first, so the client knows the real total while only the
			// first kilobyte has arrived; the handler then blocks on the latch.
			exchange.sendResponseHeaders(200, big.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(big, 0, 1024);
				out.flush();
				// If the wait is interrupted, the rest is never written and the body closes short.
				held.await();
				out.write(big, 1024, big.length - 1024);
			} catch (InterruptedException e) {
			}
		});
		slow.start();
		String left = MobileConstant.ROOT_External + "/download/kankan7/left.doc";
		ComponentAttachDownload first = download("http://localhost:" + slow.getAddress().getPort() + "/left.doc", left);
		// Back is pressed while the first download is still held after one kilobyte.
		first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Map<String, String> a = uploaded("big.doc", big);
		String path = MobileConstant.ROOT_External + "/download/kankan7/" + a.get("Ids") + ".doc";
		ComponentAttachDownload next = download(server.address() + a.get("Filepath"), path);
		// Released only after the second screen has begun its download, so the two transfers
		// overlap.
		held.countDown();
		View bar = next.findViewById(R.id.common_attach_download_rlyt_jindutiao);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Runs the main looper one task at a time, sleeping while it is idle, for up to 60 s, and
		// after every step checks that the progress bar's layout width is zero or more.
		for (long end = System.currentTimeMillis() + 60000; shadowOf(next).peekNextStartedActivity() == null && System.currentTimeMillis() < end;) {
			if (main.isIdle())
				Thread.sleep(5);
			else
				main.runOneTask();
			assertTrue(bar.getLayoutParams().width >= 0);
		}
		assertEquals(big.length, new File(path).length());
		assertEquals(new File(path).getPath(), shadowOf(next).getNextStartedActivity().getData().getPath());
		// Gives the first screen up to forty waits of 50 ms to start anything, now that its server
		// has sent the rest.
		for (int i = 0; i < 40 && shadowOf(first).peekNextStartedActivity() == null; i++)
			settle(50);
		assertNull(shadowOf(first).peekNextStartedActivity()); // the download left with back stopped, so it opens nothing
		assertFalse(new File(left).exists()); // and its part was deleted
		// Stops the local server with no delay.
		slow.stop(0);
	}
}
