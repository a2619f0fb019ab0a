package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.LoginResult;

import org.junit.Test;
import org.robolectric.Robolectric;

import weldatix.server.ReplacementServer;

public class RegisterActivityTest extends AppTestBase {

	/** Types text into a field, taps a button and waits (up to 10 s) for the activity the screen starts next. */
	static Intent enter(Activity activity, int field, String text, int button) throws Exception {
		((EditText) activity.findViewById(field)).setText(text);
		activity.findViewById(button).performClick();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			settle(100);
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	/** Enters the mailed code on the verification screen that the intent opens. */
	static Intent verify(ReplacementServer server, Intent verification, String mail) throws Exception {
		assertEquals(VerificationActivity.class.getName(), verification.getComponent().getClassName());
		String code = server.accounts.mailCodes.get(mail).split(":")[1];
		Activity activity = Robolectric.buildActivity(VerificationActivity.class, verification).setup().get();
		return enter(activity, R.id.mailaddress, code, R.id.btn_queding);
	}

	@Test
	public void registersVerifiesTheMailedCodeSetsAPasswordAndLogsIn() throws Exception {
		String mail = "xiaoming@weldatix.example";
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Intent next = verify(server, enter(register, R.id.mailaddress, mail, R.id.btn_zhuce), mail);
		assertEquals(AddloginPasswordActivity.class.getName(), next.getComponent().getClassName());

		Activity password = Robolectric.buildActivity(AddloginPasswordActivity.class, next).setup().get();
		next = enter(password, R.id.persional_password, "abcd1234", R.id.btn_queding);
		// a new user of the company's mail domain is logged in and offered the company to join
		assertEquals(AddcommunityActivity.class.getName(), next.getComponent().getClassName());
		LoginResult login = (LoginResult) next.getSerializableExtra("data");
		assertEquals(mail, login.getSession().getLoginID());
		assertEquals(login.getSession().getPassportID(), server.accounts.sessions.get(login.getSession().getID()));
	}
}
