/*
 * Checks that the background service polls for notices and posts a status-bar notification whose
 * tap leads to the notices list. The test logs in, sets a polling interval in the config store,
 * and fakes a connected long-polling IM channel. It then advances the main looper and watches the
 * notification text. The After hook clears the static IM state the test sets.
 */
package com.weldatix.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.activity.ComponentNotifyIntent;
import com.weldatix.mobile.activity.MainActivityTest;
import com.weldatix.mobile.activity.WorkFlowListReceive;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.signala.ConnectionState;
import com.weldatix.mobile.signala.hubs.HubConnection;
import com.weldatix.mobile.signala.longpolling.LongPollingTransport;
import com.weldatix.mobile.signala.transport.StateBase;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainServiceTest extends AppTestBase {

	@After
	public void leaveIM() {
		// Resets the static IM connection and transport flag so later tests start without a live
		// channel.
		MyApplication.imCon = null;
		MyApplication.usingLongPolling = false;
	}

	/** The status-bar notification's text, once it reads expected or after ten seconds. */
	static String shownNotice(String expected) throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String[] text = new String[1];
		// Polls until the notification text equals expected or the wait ends. The last text seen
		// is returned, so a failed assertion shows the actual text.
		MainActivityTest.settleUntil(() -> {
			Notification n = shadowOf(nm).getNotification(MyNotifyReceiver.NOTIFY_BROADCAST_ID1);
			// No notification yet reads as null.
			text[0] = n == null ? null : n.tickerText.toString();
			return expected.equals(text[0]);
		});
		return text[0];
	}

	@Test
	public void pollsAtTheConfiguredIntervalAndTheNotificationLeadsToTheNoticesList() throws Exception {
		MainActivityTest.logInToMain("lina@weldatix.example");
		Application app = RuntimeEnvironment.getApplication();
		// Logging in started MainService, and its start intent is reused to build the service.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), started.getComponent().getClassName());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		// Stores an interval of "2" under this account and passport.
		CommonDataHandler.addConfig("interval", sp.getString("account", ""), sp.getString("passport", ""), "interval", "2");
		// The configured interval applies while the IM channel is up over long polling.
		MyApplication.imCon = new HubConnection(MyApplication.getServerIMUrl(), app, new LongPollingTransport());
		// The hub must report Connected, not just exist.
		MyApplication.imCon.SetNewState(new StateBase(ConnectionState.Connected));
		MyApplication.usingLongPolling = true;
		Robolectric.buildService(MainService.class, started).create();

		// Within the first 30 seconds a poll shows the two notices already on the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("您有2条抄送流程", shownNotice("您有2条抄送流程"));
		JsonObject notice = new JsonObject();
		notice.addProperty("To", sp.getString("passport", ""));
		notice.addProperty("Account", sp.getString("account", ""));
		notice.addProperty("NoticeID", "401f6e79-c3ae-441c-ab1c-343646df5da7");
		// Adds a notice for this user to the fake server, which the next poll should count.
		server.notices.all.add(notice);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		settle(1000); // no poll at the default minute
		assertEquals("您有2条抄送流程", shownNotice("您有2条抄送流程"));
		// At 150 seconds the count rises to 3, after no change at 90 seconds. This fits an
		// interval of two minutes rather than the default minute.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("您有3条抄送流程", shownNotice("您有3条抄送流程"));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the intent wrapped in the notification's pending intent and checks it resolves to
		// the routing activity.
		Intent tap = shadowOf(nm.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
		assertEquals(ComponentNotifyIntent.class.getName(),
				app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
		// The router forwards the tap to the list of received workflow items.
		ComponentNotifyIntent router = Robolectric.buildActivity(ComponentNotifyIntent.class, tap).setup().get();
		assertEquals(WorkFlowListReceive.class.getName(),
				shadowOf(router).getNextStartedActivity().getComponent().getClassName());
	}
}
