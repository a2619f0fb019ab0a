/*
 * Starts the update screen with the address of an APK held by the test server and checks the
 * result. The screen must finish at once, the download must be saved byte for byte as temp.apk
 * under the external root, and an install intent for that saved file must be started.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.common.MobileConstant;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateApkTest extends AppTestBase {

	@Test
	public void downloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		// The bytes cycle through every byte value across 5000 entries, so a download that is cut
		// short, padded or reordered fails the array comparison below.
		byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) i;
		server.files.files.put("/upload/v2/weldatix.apk", apk);
		new File(MobileConstant.ROOT_External).mkdirs();

		Intent start = new Intent().putExtra("url", server.address() + "/upload/v2/weldatix.apk");
		UpdateApk update = Robolectric.buildActivity(UpdateApk.class, start).setup().get();
		// The screen is finishing as soon as setup ends, while the saved file and the installer
		// intent are only checked after idle() lets pending work run.
		assertTrue(update.isFinishing());
		idle();

		File saved = new File(MobileConstant.ROOT_External, "temp.apk");
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved.getPath(), install.getData().getPath());
	}
}
