/*
 * Exercises the app's attachment upload and its message queue against the test server reached
 * through the inherited server field. logIn leaves a stored session and mounted storage; picture
 * and file put image bytes on disk, and get reads back what the server serves. queued registers a
 * counter for queue broadcasts, builds a message whose picture entries each carry a local path and
 * an upload URL that embeds the session and a file id, and hands it to MyApplication.addMessage.
 * The queue tests then let the main looper run until the broadcast count or the send count reaches
 * the expected value, and check what the server kept.
 */
package com.weldatix.mobile.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.activity.LoginActivityTest;
import com.weldatix.mobile.activity.MainActivityTest;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.MessageEntity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

public class MessageQueueTest extends AppTestBase {

	/** Logs the user in through the login screen, waits for the session it keeps, and mounts external storage. */
	public static void logIn(String user) throws Exception {
		LoginActivityTest.logIn(user, "123456");
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Login counts as finished only when both hold: a started activity has been recorded and
		// the "session" preference is no longer its empty default.
		MainActivityTest.settleUntil(() -> app.peekNextStartedActivity() != null && !PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("session", "").isEmpty());
		app.clearNextStartedActivities(); // the main screen, not opened here
		// The files written by file() live under MobileConstant.ROOT_External, so storage is
		// reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A w x h picture in the given format, as bytes. */
	public static byte[] picture(String format, int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is blank black; the format name ("jpg" or "png") selects the ImageIO writer.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, out);
		return out.toByteArray();
	}

	/** Writes the bytes to a file of that name under the app's storage directory. */
	public static String file(String name, byte[] bytes) throws Exception {
		File f = new File(MobileConstant.ROOT_External + "/test/" + name);
		// Creates the test directory on first use; a file with the same name is overwritten.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		return f.getPath();
	}

	public static byte[] get(String url) throws Exception {
		// Reads the whole reply body; an HTTP error status surfaces as an IOException from
		// openStream.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void anUploadIsKeptAndServedAtThePathsTheServerAnswers() throws Exception {
		logIn("zhangwei@weldatix.example");
		byte[] jpeg = picture("jpg", 40, 30);
		// The non-ASCII name checks that the filename survives the round trip to the server.
		AttachmentEntity a = MyApplication.upLoadFile(RuntimeEnvironment.getApplication(), file("图1.jpg", jpeg), 0);
		assertEquals(200, a.getState());
		assertEquals("图1.jpg", a.getFilename());
		assertArrayEquals(jpeg, get(server.address() + a.getFilepath()));
		// The server keeps one map per attachment id; each of the three size paths serves the
		// original bytes unchanged.
		Map<String, String> kept = server.files.attachments.get(a.getIds());
		for (String size : new String[] { "ImageSmall", "ImageMiddle", "ImageLarge" })
			assertArrayEquals(jpeg, get(server.address() + kept.get(size)));

		// upLoadFiles names the attachment by the id the caller chose.
		AttachmentEntity b = MyApplication.upLoadFiles(RuntimeEnvironment.getApplication(), file("b.jpg", jpeg), 0, "f-1");
		assertEquals("f-1", b.getIds());
	}

	static int broadcasts;

	/** A picture-only post for the queue, its pictures uploaded under the ids given, as CommunityDataHandler builds them. */
	static MessageEntity queued(String... pics) throws Exception {
		// Reset on each call so a test counts only broadcasts for its own message.
		broadcasts = 0;
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts++;
			}
		}, new IntentFilter("com.weldatix.ACTION_MESSAGE_QUEUE"));
		String session = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("session", "");
		JSONObject msg = new JSONObject();
		for (int i = 0; i < pics.length; i++) {
			// For index 0 this is
			// {"SessionID":session,"ParamsJsonString":"{\"uploadtype\":0,\"fileid\":\"pic0\"}"},
			// stored under the key pic1, so key numbers start at 1 and file ids at 0.
			JSONObject jd = new JSONObject().put("SessionID", session)
					.put("ParamsJsonString", new JSONObject().put("uploadtype", 0).put("fileid", "pic" + i).toString());
			msg.put("pic" + (i + 1), new JSONObject().put("uri", pics[i])
					.put("postUrl", MyApplication.getServerIP() + "/upload.aspx?jsonData=" + jd));
		}
		MessageEntity me = new MessageEntity();
		me.setType("kankan");
		me.setMsg(msg);
		MyApplication.addMessage(RuntimeEnvironment.getApplication(), me);
		return me;
	}

	@Test
	public void theQueueUploadsAMessagesPicturesAndBroadcastsItsSuccess() throws Exception {
		logIn("zhangwei@weldatix.example");
		// The two pictures differ in format and size, so their stored copies cannot be confused.
		byte[] one = picture("jpg", 40, 30), two = picture("png", 20, 10);
		MessageEntity me = queued(file("one", one), file("two", two));
		MainActivityTest.settleUntil(() -> broadcasts == 1);
		assertEquals(1, broadcasts);
		assertArrayEquals(one, get(server.address() + server.files.attachments.get("pic0").get("Filepath")));
		// The file "two" holds PNG bytes, but the server records the name "two.jpg".
		assertEquals("two.jpg", server.files.attachments.get("pic1").get("Filename"));
		assertSame(me, MyApplication.getSuccessMessage());
	}

	@Test
	public void aSendThatFailsIsTriedThreeTimesAndThenGivenUp() throws Exception {
		logIn("zhangwei@weldatix.example");
		// The second path is never written, so its upload fails while the first picture still
		// reaches the server.
		MessageEntity me = queued(file("one", picture("jpg", 40, 30)), MobileConstant.ROOT_External + "/test/deleted");
		MainActivityTest.settleUntil(() -> me.getSendTime() == 3);
		// Extra settling time shows that no fourth attempt and no late broadcast follow the third
		// failure.
		settle(500);
		assertEquals(3, me.getSendTime());
		assertEquals(0, broadcasts);
		assertNull(MyApplication.getSuccessMessage());
		// A failed message does not remove the pictures that were already uploaded for it.
		assertEquals(true, server.files.attachments.containsKey("pic0"));
	}
}
