/*
 * Runs password recovery end to end against the test server. The retrieve screen takes a mail
 * address, and RegisterActivityTest.verify turns that step into the intent for the reset screen.
 * Saving a new password there must open MainActivity with a stored session. A separate login with
 * the new password must then succeed as well.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RetrievePasswordActivityTest extends AppTestBase {

	@Test
	public void resetsThePasswordByMailedCodeAndLogsInWithTheNewOne() throws Exception {
		String mail = "lina@weldatix.example";
		Activity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
		// The screen's next intent comes from RegisterActivityTest.verify, given the server, the
		// address and the intent from submitting it; it must lead to the reset screen.
		Intent next = RegisterActivityTest.verify(server, RegisterActivityTest.enter(retrieve, R.id.mailaddress, mail, R.id.btn_queding), mail);
		assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());

		Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
		next = RegisterActivityTest.enter(reset, R.id.reset_newpassword, "newpass88", R.id.btn_confirm);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		String session = PreferenceManager.getDefaultSharedPreferences(reset).getString("session", "");
		// The session saved in default preferences must be one the server's account store maps to
		// the second test account's id, so the reset also signs that account in.
		assertEquals("p1000000-0000-0000-0000-000000000002", server.accounts.sessions.get(session));

		// A fresh login with the new password proves the server stored it.
		next = shadowOf(LoginActivityTest.logIn(mail, "newpass88")).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
