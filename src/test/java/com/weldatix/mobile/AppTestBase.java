package com.weldatix.mobile;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonDataHandler;

import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import weldatix.server.ReplacementServer;

/**
 * Starts the replacement server on 127.0.0.1 and points the app's serverIp setting at it, as
 * ServerConfigActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ReplacementServer(0, Path.of("stubs/server/seed.json"));
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAppAtServer() {
		CommonDataHandler.removeArg("serverIp");
		CommonDataHandler.addArg("serverIp", server.address(), "");
		MyApplication.setServerIP(server.address());
		MyApplication.setServerIMUrl(null);
	}

	/** Lets threads the app started finish, running what they posted to the main looper. */
	protected static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}
}
