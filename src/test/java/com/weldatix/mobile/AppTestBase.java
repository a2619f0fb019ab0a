package com.weldatix.mobile;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonDataHandler;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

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
		// MainActivity's tabs are LocalActivityManager children; Robolectric's ActivityThread has no system context
		// for the SDK-sandbox check that launching them makes, so that check (a flag) is turned off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	@After
	public void stopServer() throws InterruptedException {
		settle(100); // what the test's threads still post runs in this test, not in the next one's set-up
		server.stop();
	}

	/** Lets threads the app started finish, running what they posted to the main looper. */
	protected static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	/**
	 * Runs what is due on the main looper. Robolectric gives an ordered broadcast's result to its receiver when the
	 * broadcast is queued, not when it is delivered: of two queued for one receiver (two calls answered Code 3, say),
	 * the second delivery runs onReceive and then finds its result finished by the first. That report is let pass.
	 */
	protected static void idle() {
		while (true)
			try {
				ShadowLooper.idleMainLooper();
				return;
			} catch (IllegalStateException e) {
				if (!"Broadcast already finished".equals(e.getMessage()))
					throw e;
			}
	}
}
