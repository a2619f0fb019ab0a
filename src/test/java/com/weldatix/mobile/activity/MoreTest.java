/*
 * Drives the settings tab and the screens it opens after a login through the login screen. It
 * checks what each screen shows and what reaches the test server, shared preferences or
 * MyApplication. logIn returns the intent the login screen starts; more() also waits for a session
 * before building the tab. open taps a view, checks which screen it started and builds that
 * screen. waitFor settles in 50 ms steps up to 200 times and then asserts, so a condition that
 * never holds fails the test.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.entity.LoginAccount;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab (More) and the screens it opens, logged in against the replacement server. */
public class MoreTest extends AppTestBase {

	/**
	 * Account ids matched against preferences, server records and MyApplication.mAccountId.
	 */
	static final String A1 = "a1000000-0000-0000-0000-000000000001", A2 = "a1000000-0000-0000-0000-000000000002";

	/** Logs in through the login screen and returns the screen it goes on to. */
	static Intent logIn(String user) throws Exception {
		LoginActivity login = LoginActivityTest.logIn(user, "123456");
		// The login screen starts its next screen asynchronously, so the test waits for it before
		// taking it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Logs in, then opens the settings tab's screen as MainActivity does. */
	static More more(String user) throws Exception {
		// Requires the login to lead straight to MainActivity, so the user must not need to pick a
		// default community.
		assertEquals(MainActivity.class.getName(), logIn(user).getComponent().getClassName());
		// The session must be known before More is built, since its screens call the server with
		// it.
		waitFor(() -> CommonDataHandler.getArg("session") != null);
		return Robolectric.buildActivity(More.class).setup().get();
	}

	/** Taps the view and opens the screen it starts, which must be the given one. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails at once if the tap started some other screen, rather than building the wrong
		// activity.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			settle(50);
		// Asserts one final time, so a condition still false after all 200 rounds fails here.
		assertTrue(done.getAsBoolean());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static View row(Activity activity, int index) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.list_community);
		waitFor(() -> list.getAdapter() != null);
		// The list has no child views until populated, so without this getChildAt would return
		// null.
		shadowOf(list).populateItems();
		return list.getChildAt(index);
	}

	static String pref(String key) {
		// A missing key reads as "", not null.
		return PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication).getString(key, "");
	}

	@Test
	public void settingsListOpensItsScreensAndClearsTheCache() throws Exception {
		More more = more("zhangwei@weldatix.example");
		assertEquals("V1.0", text(more, R.id.more_tv_version));
		// Pairs of a settings row and the screen its tap must start; these screens are only
		// checked, not built.
		Object[][] rows = { { R.id.more_personinfor, PersonalInformationActivity.class },
				{ R.id.more_notifyset, NotificationsSettingsActivity.class }, { R.id.more_advise, FeedbackActivity.class },
				{ R.id.more_version, VersionActivity.class }, { R.id.more_community_switch, SwitchcommunityActivity.class },
				{ R.id.more_community_default, DefaultcommunityActivity.class },
				{ R.id.more_community_invitation, CheckInvitationActivity.class } };
		for (Object[] r : rows) {
			more.findViewById((Integer) r[0]).performClick();
			assertEquals(((Class<?>) r[1]).getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
		I8Card card = open(more, R.id.more_mycard, I8Card.class);
		card.findViewById(R.id.mycard_btn_back).performClick();
		assertTrue(card.isFinishing());

		// One file each under the heads and download folders of the external root; clearing the
		// cache must delete both.
		File head = new File(MobileConstant.ROOT_External + "/heads/p1.jpg"), apk = new File(MobileConstant.ROOT_External + "/download/a.apk");
		for (File f : new File[] { head, apk }) {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), new byte[] { 1 });
		}
		more.findViewById(R.id.more_cache).performClick();
		// The files are gone as soon as the click returns, while the success toast is awaited
		// afterwards.
		assertFalse(head.exists() || apk.exists());
		waitFor(() -> "缓存清除成功!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void personalInformationShowsTheProfileFromTheLocalContactStore() throws Exception {
		More more = more("zhangwei@weldatix.example");
		// The profile screen reads the local contact store, so the test waits until it holds
		// contacts for A1.
		waitFor(() -> CommonContacts.queryContactCount(more, A1, pref("passport"), false) > 0);
		PersonalInformationActivity info = open(more, R.id.more_personinfor, PersonalInformationActivity.class);
		waitFor(() -> "张伟".equals(text(info, R.id.persionalinfo_name_txt)));
		assertEquals("总经办", text(info, R.id.persionalinfo_department_txt));
		assertEquals("13800000001", text(info, R.id.persionalinfo_phone_txt));
	}

	@Test
	public void feedbackIsSentUnderTheUsersAccountAndAnEmptyTextIsRefused() throws Exception {
		FeedbackActivity feedback = open(more("zhangwei@weldatix.example"), R.id.more_advise, FeedbackActivity.class);
		// Sending with no text must only show the prompt toast.
		feedback.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加日程提醒");
		feedback.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one feedback reached the server, so the refused attempt sent nothing.
		assertEquals(1, server.settings.feedbacks.size());
		JsonObject sent = server.settings.feedbacks.get(0);
		assertEquals(A1, sent.get("AccountID").getAsString());
		assertEquals("p1000000-0000-0000-0000-000000000001", sent.get("PassportID").getAsString());
		assertEquals("希望增加日程提醒", sent.get("feedback").getAsString());
	}

	@Test
	public void notificationSettingsAreKeptWhereMainServicesPollingReadsThem() throws Exception {
		NotificationsSettingsActivity notify = open(more("zhangwei@weldatix.example"), R.id.more_notifyset,
				NotificationsSettingsActivity.class);
		CheckBox approvals = (CheckBox) notify.findViewById(R.id.notification_checkbox1);
		assertTrue(approvals.isChecked());
		// Tapping the row toggles its checkbox and drops the approval notice type from
		// MyApplication.noticeTypes, while the receipt notice type stays.
		notify.findViewById(R.id.message1).performClick();
		assertFalse(approvals.isChecked());
		assertFalse(MyApplication.noticeTypes.contains("14cade64-c761-4471-85e7-beebf15851a5"));
		assertTrue(MyApplication.noticeTypes.contains("401f6e79-c3ae-441c-ab1c-343646df5da7"));

		NotificationsTimeSettingsActivity interval = open(notify, R.id.message8, NotificationsTimeSettingsActivity.class);
		// The first interval option is checked by default; choosing message3 stores "5" in the
		// config.
		assertTrue(((RadioButton) interval.findViewById(R.id.notification_radiobutton1)).isChecked());
		interval.findViewById(R.id.message3).performClick();
		// read as MainService's notice loop reads it
		assertEquals(Arrays.asList("5"), CommonDataHandler.queryConfig("interval", pref("account"), pref("passport"), "interval"));
	}

	@Test
	public void versionCheckDownloadsTheOfferedFileAndHandsItToTheInstaller() throws Exception {
		More more = more("zhangwei@weldatix.example");
		// Raising the server's version to 2 makes the check offer a download, which btn_retry
		// accepts.
		server.settings.version.addProperty("V", 2);
		VersionActivity version = open(more, R.id.more_version, VersionActivity.class);
		version.findViewById(R.id.more_version_btn_check).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
		waitFor(() -> shadowOf(version).peekNextStartedActivity() != null);
		Intent install = shadowOf(version).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer is handed the downloaded file itself, whose bytes are the server's package
		// content.
		assertEquals("weldatix-mobile V2", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void defaultCommunityIsSetOnTheServerAndSwitchingLogsInWithTheOtherCompany() throws Exception {
		// This user's login leads to choosing a default community first, so the started intent
		// builds that screen.
		Intent select = logIn("sunli@weldatix.example");
		SelectDefaultCommunityActivity first = Robolectric.buildActivity(SelectDefaultCommunityActivity.class, select).setup().get();
		row(first, 0).performClick();
		first.findViewById(R.id.btn_confirm).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		// Confirming the first row logs in under A1.
		assertEquals(A1, pref("account"));
		More more = Robolectric.buildActivity(More.class).setup().get();

		DefaultcommunityActivity defaults = open(more, R.id.more_community_default, DefaultcommunityActivity.class);
		// Choosing row 1 here makes the second joined account the default on the server, as the
		// joined list then shows.
		row(defaults, 1).performClick();
		List<LoginAccount> joined = CommconLoginandRegister.GetJoinedAccountList(pref("session"), A1);
		assertFalse(joined.get(0).isDefaultCommunity());
		assertTrue(joined.get(1).isDefaultCommunity());

		SwitchcommunityActivity switcher = open(more, R.id.more_community_switch, SwitchcommunityActivity.class);
		// The first row of the switcher shows its community image.
		assertEquals(View.VISIBLE, row(switcher, 0).findViewById(R.id.community_image).getVisibility());
		row(switcher, 1).performClick();
		// Switching to row 1 moves the stored account and MyApplication to A2, and opens a new
		// session for passport p1…007.
		assertEquals(A2, pref("account"));
		assertEquals(A2, MyApplication.mAccountId);
		assertEquals("p1000000-0000-0000-0000-000000000007", server.accounts.sessions.get(CommonDataHandler.getArg("session")[0]));
		// the other company asks for a token that sunli has not bound
		settle(50);
		assertEquals(BindingTokenActivity.class.getName(), shadowOf(switcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void invitationOpenedFromMoreIsAccepted() throws Exception {
		More more = more("wangqiang@weldatix.example");
		// The tab's invitation counter shows one pending invitation.
		assertTrue(text(more, R.id.txt_invitaion_num).contains("(1)"));
		CheckInvitationActivity invitations = open(more, R.id.more_community_invitation, CheckInvitationActivity.class);
		row(invitations, 0).performClick();
		// btn_jieshou accepts the invitation in the dialog that the row opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_jieshou).performClick();
		waitFor(() -> "接受邀请成功!".equals(ShadowToast.getTextOfLatestToast()));
		// After accepting, the user has joined two accounts and has no invitations left.
		assertEquals(2, CommconLoginandRegister.GetJoinedAccountList(pref("session"), A1).size());
		assertTrue(CommconLoginandRegister.QueryInvitations().isEmpty());
	}

	@Test
	public void updateDataSavesOneProfileField() throws Exception {
		more("zhangwei@weldatix.example");
		// The "position" type sets the screen's title to "修改职位" and the field it saves.
		Intent start = new Intent(MyApplication.nowApplication, UpdateDataActivity.class).putExtra("type", "position");
		UpdateDataActivity update = Robolectric.buildActivity(UpdateDataActivity.class, start).setup().get();
		assertEquals("修改职位", text(update, R.id.txt_name));
		((EditText) update.findViewById(R.id.updatedata_edit)).setText("工程师");
		update.findViewById(R.id.btn_confirm).performClick();
		// The screen finishes only after the save completes, and it returns the new value as
		// "value" in its result.
		waitFor(update::isFinishing);
		assertEquals("工程师", shadowOf(update).getResultIntent().getStringExtra("value"));
		// The saved value is read back through the contact store's profile for the logged-in
		// passport.
		assertEquals("工程师", CommonContacts.getPersonInfoByUserId(pref("passport")).getEntity().getPostion());
	}
}
