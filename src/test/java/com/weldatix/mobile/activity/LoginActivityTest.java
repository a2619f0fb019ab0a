/*
 * Exercises the login screen against the test server: the fields shown at launch, a login that
 * leaves a session the server knows, refusals shown in an alert, and the screen each seeded user
 * is routed to. logIn is shared with other test classes. It types the credentials, taps login, and
 * polls the loading dialog until the login thread closes it. alertText reads the message of the
 * newest alert.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.datahandler.CommonDataHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void launcherShowsUserNameAndPasswordFields() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.usertext).isShown());
		assertTrue(activity.findViewById(R.id.passtext).isShown());
		assertTrue(activity.findViewById(R.id.loginbtn).isEnabled());
	}

	/** Types the user name and password, taps login and waits for the login thread. */
	public static LoginActivity logIn(String user, String password) throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.usertext)).setText(user);
		((EditText) activity.findViewById(R.id.passtext)).setText(password);
		activity.findViewById(R.id.loginbtn).performClick();
		// Taken right after the tap, so the latest dialog is the loading one.
		Dialog loading = ShadowDialog.getLatestDialog(); // shown until the login thread has its answer
		// At most 200 polls of 50 ms, so about ten seconds before giving up.
		for (int i = 0; i < 200 && loading.isShowing(); i++)
			settle(50);
		// Extra time for what the login thread does after closing the dialog, such as starting the
		// next screen.
		settle(200);
		return activity;
	}

	static String alertText() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void logsInWithMailAndPasswordAndOpensTheMainScreen() throws Exception {
		LoginActivity activity = logIn("zhangwei@weldatix.example", "123456");
		AccountSetupScreensTest.started(activity, MainActivity.class);
		// The session is stored after the main screen starts, so it is polled for up to five
		// seconds.
		for (int i = 0; i < 100 && CommonDataHandler.getArg("session") == null; i++)
			settle(50);
		String session = CommonDataHandler.getArg("session")[0];
		// The server maps the session to this user's id, which shows the login went through it.
		assertEquals("p1000000-0000-0000-0000-000000000001", server.accounts.sessions.get(session));
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndEmptyFieldsAreRefused() throws Exception {
		LoginActivity activity = logIn("zhangwei@weldatix.example", "wrong");
		assertEquals("用户名或密码错误!", alertText());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A blank password gets the empty-field message. Neither attempt opens a screen or leaves
		// a session on the server.
		activity = logIn("zhangwei@weldatix.example", " ");
		assertEquals("帐号、密码不能为空！", alertText());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(server.accounts.sessions.isEmpty());
	}

	@Test
	public void routerSendsEachUserToTheScreenTheirStateCallsFor() throws Exception {
		String[][] cases = { { "liuyang@weldatix.example", AddcommunityActivity.class.getName() },
				{ "chenjing@newco.example", CreatecommunityActivity.class.getName() },
				{ "zhaomin@partner.example", CheckInvitationActivity.class.getName() },
				{ "sunli@weldatix.example", SelectDefaultCommunityActivity.class.getName() },
				{ "zhouhao@weldatix.example", EditPersonalInfoActivity.class.getName() },
				{ "wujun@precision.weldatix.example", BindingTokenActivity.class.getName() } };
		for (String[] c : cases)
			AccountSetupScreensTest.started(logIn(c[0], "123456"), Class.forName(c[1]));
		// This user gets a password dialog over the login screen instead of a new screen.
		Activity activity = logIn("zhengyu@precision.weldatix.example", "123456");
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing() && shown.findViewById(R.id.authentication_edit_password) != null);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
