/*
 * Covers the life of a login session and the version prompt on the login screen. The static
 * helpers do most of the driving. logIn fills in and submits the form, waits until the login has
 * started a service, and returns the last activity the app started. lastStarted drains the
 * app-wide queue of started activities, and waitFor polls a condition. The tests rebuild each next
 * screen from those drained intents, so the order of draining and building matters. The server's
 * session store and version settings are changed directly to set up each case.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.service.MainService;
import com.weldatix.mobile.tool.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import weldatix.server.HubEndpoints.Connection;

public class SessionTest extends AppTestBase {

	/**
	 * Polls up to 250 rounds with settle(20) between them, 5000 ms of settling in total. It then
	 * asserts once more, so a condition that never holds fails the test instead of returning
	 * quietly.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
			settle(20);
		assertTrue(done.getAsBoolean());
	}

	/** The activity the app started last (the queue is the app's, not one activity's). */
	static Intent lastStarted() {
		Application app = RuntimeEnvironment.getApplication();
		Intent last = null;
		// Only the last intent is kept and earlier starts are dropped, so a caller that needs an
		// earlier one must read it before this runs; with nothing started it returns null.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			last = i;
		return last;
	}

	/** Logs in through the login screen; that screen is left (paused) with the session saved. */
	static Intent logIn(String user) throws Exception {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		((EditText) login.get().findViewById(R.id.usertext)).setText(user);
		((EditText) login.get().findViewById(R.id.passtext)).setText("123456");
		login.get().findViewById(R.id.loginbtn).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null); // doLogin's last step
		login.pause().stop();
		// The intent returned is whatever the login started last, and the tests build the main
		// screen from it.
		return lastStarted();
	}

	@Test
	public void savedSessionOpensMainAndASessionTheServerEndedBringsBackLogin() throws Exception {
		// Clearing the server's sessions after logging in leaves the app holding a saved session
		// that the server no longer knows.
		logIn("zhangwei@weldatix.example");
		server.accounts.sessions.clear();

		// A fresh login screen with a saved session skips the form: it starts the main screen and
		// finishes itself, as the next three checks show.
		ActivityController<LoginActivity> launch = Robolectric.buildActivity(LoginActivity.class).setup();
		Intent main = lastStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(launch.get().isFinishing());
		launch.pause().stop().destroy();

		// Its first tab asks the server at once (several calls): the answers, Code 3, reach the screens' receivers.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).create().start().postCreate(null).resume().get();
		// The app dropping its stored "session" argument marks that the expired answer was
		// handled; only then is the login intent looked for.
		waitFor(() -> CommonDataHandler.getArg("session") == null);
		Intent back = lastStarted();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// The expiry flag travels as the string "true", not as a boolean extra.
		assertEquals("true", back.getStringExtra("typeSessionExpire"));
		// The tab hosted in the main screen's local activity manager is the screen that finishes.
		assertTrue(home.getLocalActivityManager().getCurrentActivity().isFinishing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		// Unlike the launch with a saved session, this login screen stays open, because the
		// session is gone.
		assertFalse(login.isFinishing());
	}

	@Test
	public void exitInMoreReturnsToLoginAndEndsTheImSessionOnTheServer() throws Exception {
		Intent main = logIn("zhangwei@weldatix.example");
		// The session id is read before logging out, so the hub connection tied to it can still be
		// found afterwards.
		String session = CommonDataHandler.getArg("session")[0];
		// MainService, started by the login, connects the hub a second later while the app is in front.
		Application app = RuntimeEnvironment.getApplication();
		// The service is built from the intent the login started and gets flags 0 and start id 1.
		Robolectric.buildService(MainService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// A fake running task whose top activity is the main screen makes the app look as if it is
		// in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = main.getComponent();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		// Moving the main looper on by one second lets the delayed connect run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFor(() -> server.hub.connections.values().stream().anyMatch(c -> session.equals(c.session)));
		// The connection object is kept so that its session field can be watched after logout.
		Connection im = server.hub.connections.values().stream().filter(c -> session.equals(c.session)).findFirst().get();

		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		((GridView) home.findViewById(R.id.main_toolbar_gv)).getChildAt(4).performClick();
		More more = (More) home.getLocalActivityManager().getCurrentActivity();
		more.findViewById(R.id.more_btn_exit).performClick();
		Intent back = lastStarted();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("true", back.getStringExtra("logout"));
		assertTrue(more.isFinishing());
		// The stored session is cleared at once, before the hub side has let go of it.
		assertNull(CommonDataHandler.getArg("session"));
		waitFor(() -> im.session == null); // quitIM untied it; the login session itself stays (see HubEndpoints)
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		assertFalse(login.isFinishing());
	}

	@Test
	public void newerVersionPromptsOnceAWeekAndAForcedOneExitsWhenRefused() throws Exception {
		server.settings.version.addProperty("V", 2); // the app is versionCode 1
		server.settings.version.addProperty("Description", "新增审批提醒");
		// With server version 2 above the app's 1, the first login screen shows the prompt, and
		// tip1 holds the server's description.
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("新增审批提醒", ((TextView) prompt.findViewById(R.id.tip1)).getText().toString());
		assertTrue(first.findViewById(R.id.loginbtn).isEnabled()); // an optional prompt leaves login open
		// A second screen in the same week opens no new dialog: the latest dialog is still the
		// first prompt.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertSame(prompt, ShadowDialog.getLatestDialog());
		assertTrue(next.findViewById(R.id.loginbtn).isEnabled());

		// With Force set, a new dialog appears even though this week's prompt was already shown.
		server.settings.version.addProperty("Force", true);
		LoginActivity forced = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Dialog force = ShadowDialog.getLatestDialog();
		assertNotSame(prompt, force);
		force.findViewById(R.id.btn_cancel).performClick();
		waitFor(() -> "当前版本已停止使用，请更新到最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The exit (log out, finish all, System.exit) waits 3 s on the main looper; the clock is not moved past it.
		long exitIn = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
		assertTrue(exitIn > 2000 && exitIn <= 3000);
		// While the forced exit is pending, the login button is disabled.
		assertFalse(forced.findViewById(R.id.loginbtn).isEnabled());
	}

	@Test
	public void aPromptOfAnEarlierWeekComesBackOnceThisWeek() throws Exception {
		server.settings.version.addProperty("V", 2);
		// A last-notify date seven days back, in "yyyy/MM/dd HH:mm:ss" form, puts the earlier
		// prompt in a previous week, so the prompt shows again.
		CommonDataHandler.addArg("lastVersionNotifyDate", DateUtil.format(DateUtil.minusDay(new Date(), 7), "yyyy/MM/dd HH:mm:ss"), "");
		Robolectric.buildActivity(LoginActivity.class).setup();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		Robolectric.buildActivity(LoginActivity.class).setup();
		// The second screen reuses the prompt just shown, as in the same-week case.
		assertSame(prompt, ShadowDialog.getLatestDialog());
	}
}
