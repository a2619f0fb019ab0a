/*
 * Tests each screen the login routes a user to. A seeded user logs in against the server
 * AppTestBase starts, the routed screen is built from the started intent and tapped through, and
 * then the next screen and the server's stored data are checked. The screens answer on background
 * threads, so the helpers poll with up to a hundred 50 ms settles before asserting.
 */
package com.weldatix.mobile.activity;

import static com.weldatix.mobile.activity.LoginActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The screens the login router sends a user to, each from the login screen through to its outcome. */
public class AccountSetupScreensTest extends AppTestBase {

	/**
	 * The company that the joining, default-choice and invitation tests expect first in the user's
	 * joined list.
	 */
	static final String A1 = "a1000000-0000-0000-0000-000000000001";

	/** Waits for the next screen that from starts and checks it is cls. */
	static Intent started(Activity from, Class<?> cls) throws InterruptedException {
		// Peeking leaves the intent queued, and the get below takes it, so a later call waits for
		// the screen after it. If nothing started in time, next is null and the test fails here.
		for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++)
			settle(50);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Logs user in and builds the screen the router starts, from the intent it starts it with. */
	static <T extends Activity> T routedTo(String user, Class<T> cls) throws Exception {
		// Every user here logs in with the same password. The router's intent carries the login
		// result as its data extra, which joined reads later.
		return Robolectric.buildActivity(cls, started(logIn(user, "123456"), cls)).setup().get();
	}

	/** Taps the row at index of the screen's company or invitation list. */
	static void tapRow(Activity screen, int index) throws InterruptedException {
		ListView list = screen.findViewById(R.id.list_community);
		// The adapter is set only once the list's data has come back, so the loop waits for it
		// first.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++)
			settle(50);
		// Robolectric lays out no rows by itself, so populating makes getChildAt(index) return a
		// row view to click.
		shadowOf(list).populateItems();
		list.getChildAt(index).performClick();
	}

	/** Waits for the session that doLogin stores and checks the server holds it for passport. */
	void assertLoggedIn(String passport) throws InterruptedException {
		// The session can be stored after the next screen has started, so it is polled for
		// separately.
		for (int i = 0; i < 100 && CommonDataHandler.getArg("session") == null; i++)
			settle(50);
		// The stored arg's first value is the session ID, and the server's sessions map turns it
		// into the passport ID that owns it.
		assertEquals(passport, server.accounts.sessions.get(CommonDataHandler.getArg("session")[0]));
	}

	/** The companies the server has the screen's user in, asked with the login's session. */
	static List<LoginAccount> joined(Activity screen) {
		LoginResult lr = (LoginResult) screen.getIntent().getSerializableExtra("data");
		return CommconLoginandRegister.GetJoinedAccountList(lr.getSession().getID(), "00000000-0000-0000-0000-000000000000");
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void joiningTheCompanyOfTheMailDomainMakesItTheDefault() throws Exception {
		AddcommunityActivity screen = routedTo("liuyang@weldatix.example", AddcommunityActivity.class);
		tapRow(screen, 0);
		screen.findViewById(R.id.btn_confirm).performClick();
		started(screen, EditPersonalInfoActivity.class); // no department or phone yet
		List<LoginAccount> joined = joined(screen);
		// This reads from the server, so it checks the stored join and default, not the list on
		// screen.
		assertEquals(A1, joined.get(0).getID());
		assertTrue(joined.get(0).isDefaultCommunity());
	}

	@Test
	public void creatingACompanyJoinsItsCreator() throws Exception {
		CreatecommunityActivity screen = routedTo("chenjing@newco.example", CreatecommunityActivity.class);
		type(screen, R.id.edit_community_name, "新焊科技");
		screen.findViewById(R.id.btn_create).performClick();
		started(screen, EditPersonalInfoActivity.class);
		assertEquals("新焊科技", joined(screen).get(0).getName());
	}

	@Test
	public void choosingTheDefaultCompanyOpensTheMainScreen() throws Exception {
		// This user is in at least two companies: row 0 here is A1, while the token test below
		// taps row 1.
		SelectDefaultCommunityActivity screen = routedTo("sunli@weldatix.example", SelectDefaultCommunityActivity.class);
		tapRow(screen, 0);
		screen.findViewById(R.id.btn_confirm).performClick();
		started(screen, MainActivity.class);
		// Choosing a default finishes the login, so the server must now hold a session for this
		// user's passport.
		assertLoggedIn("p1000000-0000-0000-0000-000000000007");
		assertEquals(A1, joined(screen).get(0).getID());
		assertTrue(joined(screen).get(0).isDefaultCommunity());
	}

	@Test
	public void invitationsAreSkippedRejectedAndAccepted() throws Exception {
		CheckInvitationActivity screen = routedTo("zhaomin@partner.example", CheckInvitationActivity.class);
		ListView list = screen.findViewById(R.id.list_community);
		// next with invitations unanswered asks first; going on finds nothing joined or joinable
		screen.findViewById(R.id.btn_next).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
		started(screen, CreatecommunityActivity.class);

		// The second row is rejected first so that the row to accept is still at index 0 after the
		// list shrinks.
		tapRow(screen, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_jujue).performClick();
		// Each answer reloads the list, and one row left shows the rejection was applied.
		for (int i = 0; i < 100 && list.getAdapter().getCount() > 1; i++)
			settle(50);
		tapRow(screen, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_jieshou).performClick();
		for (int i = 0; i < 100 && list.getAdapter().getCount() > 0; i++)
			settle(50);
		// With no invitation left unanswered, next asks nothing, and a user with a company goes on
		// to the profile screen.
		screen.findViewById(R.id.btn_next).performClick();
		started(screen, EditPersonalInfoActivity.class);
		List<LoginAccount> joined = joined(screen);
		assertEquals(1, joined.size());
		assertEquals(A1, joined.get(0).getID());
	}

	@Test
	public void completingTheProfileOpensTheMainScreen() throws Exception {
		EditPersonalInfoActivity screen = routedTo("zhouhao@weldatix.example", EditPersonalInfoActivity.class);
		type(screen, R.id.persional_name, "周浩");
		type(screen, R.id.persional_bumen, "研发部");
		type(screen, R.id.persional_zhiwei, "工程师");
		type(screen, R.id.persional_telephone, "13800000008");
		screen.findViewById(R.id.btn_queding).performClick();
		started(screen, MainActivity.class);
		assertLoggedIn("p1000000-0000-0000-0000-000000000008");
		// The saved profile shows on the server as the joined company's base-info flag being
		// unset.
		assertFalse(joined(screen).get(0).isBaseInfoFlag());
		// the saved profile closes this screen and its loading dialog
		for (int i = 0; i < 100 && !screen.isFinishing(); i++)
			settle(50);
		// One more settle lets the dialog's dismissal, which may be posted after the finish, run
		// before it is checked.
		settle(50);
		assertTrue(screen.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void choosingATokenCompanyAsDefaultGoesOnThroughTheTokenBinding() throws Exception {
		SelectDefaultCommunityActivity select = routedTo("sunli@weldatix.example", SelectDefaultCommunityActivity.class);
		tapRow(select, 1);
		select.findViewById(R.id.btn_confirm).performClick();
		// The screen is built from the intent the default choice started, so binding gets that
		// login's data.
		BindingTokenActivity screen = Robolectric.buildActivity(BindingTokenActivity.class,
				started(select, BindingTokenActivity.class)).setup().get();
		type(screen, R.id.binding_edit_name, "20130003");
		// The server holds each token's current dynamic code, and the test reads it instead of
		// producing one.
		type(screen, R.id.binding_edit_password, server.accounts.tokenCodes.get("20130003"));
		screen.findViewById(R.id.btn_confirm).performClick();
		started(screen, MainActivity.class);
		assertLoggedIn("p1000000-0000-0000-0000-000000000007");
	}

	@Test
	public void bindingATokenOpensTheMainScreen() throws Exception {
		BindingTokenActivity screen = routedTo("wujun@precision.weldatix.example", BindingTokenActivity.class);
		type(screen, R.id.binding_edit_name, "20130002");
		type(screen, R.id.binding_edit_password, server.accounts.tokenCodes.get("20130002"));
		screen.findViewById(R.id.btn_confirm).performClick();
		started(screen, MainActivity.class);
		assertLoggedIn("p1000000-0000-0000-0000-000000000009");
		assertEquals("20130002", joined(screen).get(0).getTokenSN());
	}

	@Test
	public void theTokensDynamicCodeOpensTheMainScreen() throws Exception {
		// This user's login asks for a token's dynamic code in a dialog; retry submits it, and the
		// main screen starts from the login screen.
		Activity login = logIn("zhengyu@precision.weldatix.example", "123456");
		Dialog dialog = ShadowDialog.getLatestDialog();
		String code = server.accounts.tokenCodes.get("20130001");
		((EditText) dialog.findViewById(R.id.authentication_edit_password)).setText(code);
		dialog.findViewById(R.id.btn_retry).performClick();
		started(login, MainActivity.class);
		assertLoggedIn("p1000000-0000-0000-0000-000000000010");
		assertFalse(dialog.isShowing());
		assertNotEquals(code, server.accounts.tokenCodes.get("20130001")); // a code is used once
	}
}
