package com.weldatix.mobile;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonDataHandler;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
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

	protected ReplacementServer server;

	@Before
	public void startServerAndPointAppAtIt() throws Exception {
		server = new ReplacementServer(0, Path.of("stubs/server/seed.json"));
		server.start();
		CommonDataHandler.removeArg("serverIp");
		CommonDataHandler.addArg("serverIp", server.address(), "");
		MyApplication.setServerIP(server.address());
		MyApplication.setServerIMUrl(null);
	}

	@After
	public void stopServer() {
		server.stop();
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
