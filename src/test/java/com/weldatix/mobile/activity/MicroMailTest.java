/*
 * Drives the micro-mail feature end to end against the test server held in `server`. It covers
 * writing with a contact picker, photo and voice attachments, sending, the inbox and outbox lists,
 * paging, pull-to-refresh, thread details with replies, deletion, refused input and an unreachable
 * server. Screens are chained as the app does: each started intent is taken with
 * getNextStartedActivity and built, and results are fed back with receiveResult, through a parcel
 * where the receiving screen needs one. Asynchronous work is awaited with settle or
 * MainActivityTest.settleUntil. Counts such as 11, 12 and index 11 follow from the server holding
 * eleven threads before a test sends anything.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.ContactAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonMicroMail;
import com.weldatix.mobile.ui.MyListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import weldatix.server.MailEndpoints;

public class MicroMailTest extends AppTestBase {

	/**
	 * Person ids and the mail notice type, matched against thread member keys and the server's
	 * notice list.
	 */
	static final String ZHANGWEI = "p1000000-0000-0000-0000-000000000001", LINA = "p1000000-0000-0000-0000-000000000002",
			WANGQIANG = "p1000000-0000-0000-0000-000000000003", MAIL_NOTICE = "8e56b06b-404b-4ee2-ad1b-ae06a2d46ef0";

	/** The list's rows as "title|sender|unread", drawn through its adapter (the list's header row left out). */
	static String rows(ListView list) {
		// Renders every adapter position with a fresh view (no recycled view passed). Positions
		// whose view has no micromail_title, such as the pull header and the paging footer, are
		// skipped, so an empty box gives "". One unread mail gives "周会纪要|发件人: 张伟|1条未读\n".
		StringBuilder b = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView title = (TextView) row.findViewById(R.id.micromail_title);
			if (title != null)
				b.append(title.getText()).append('|').append(((TextView) row.findViewById(R.id.senderName)).getText())
						.append('|').append(((TextView) row.findViewById(R.id.num)).getText()).append('\n');
		}
		return b.toString();
	}

	/** The inbox (page 0) or outbox (page 1) list of the micro-mail screen. */
	static ListView box(MicroMailActivity mail, int page) {
		// The pager's fragments are found by the tag FragmentPagerAdapter gives them,
		// "android:switcher:<pager id>:<position>". The page's fragment must already exist and
		// have a view, or this throws.
		return (ListView) mail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
				.getView().findViewById(R.id.inboxList);
	}

	/** Writes a mail to the people as the picker hands them to MicroMailNew, sends it and waits for the server. */
	void send(String title, String... people) throws Exception {
		// The thread count before sending; the wait below ends only once the server holds more
		// threads than this.
		int before = server.mail.threads.size();
		ArrayList<String> result = new ArrayList<>();
		// Each entry has the "id;id;name" shape of the picker's result. The id is used for both of
		// the first two fields and the name is a fixed "name".
		for (String p : people)
			result.add(p + ";" + p + ";name");
		Intent picked = new Intent().putStringArrayListExtra("result", result);
		MicroMailNew write = Robolectric.buildActivity(MicroMailNew.class, picked).setup().get();
		((EditText) write.findViewById(R.id.titel_edit)).setText(title);
		write.findViewById(R.id.btn_send).performClick();
		// The send click returns before the server has the mail, so the test polls the server's
		// thread map.
		MainActivityTest.settleUntil(() -> server.mail.threads.size() > before);
	}

	/** Opens the micro-mail screen from the message page's mail row, as the user does. */
	static MicroMailActivity openMail(MainActivity main) throws Exception {
		// The message page must be the activity MainActivity's local manager currently shows;
		// otherwise the cast fails.
		MyMessage page = (MyMessage) main.getLocalActivityManager().getCurrentActivity();
		page.findViewById(R.id.message3).performClick();
		MicroMailActivity mail = Robolectric.buildActivity(MicroMailActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		// Gives the screen time to load its boxes before callers read the lists.
		settle(1000);
		return mail;
	}

	/** Ticks the named people in the picker the intent starts and confirms; returns the picker. */
	static ContactListCheckable pick(Intent intent, String... names) throws Exception {
		ContactListCheckable picker = Robolectric.buildActivity(ContactListCheckable.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.ListView_catalog);
		// The picker fills its list asynchronously, so its adapter is null at first.
		MainActivityTest.settleUntil(() -> list.getAdapter() != null);
		ContactAdapter adapter = (ContactAdapter) list.getAdapter();
		// Each given name clicks every row with that Chinese name; a name with no matching row is
		// passed over without failing.
		for (String name : names)
			for (int i = 0; i < adapter.getData().size(); i++)
				if (name.equals(adapter.getData().get(i).getCnName()))
					list.performItemClick(adapter.getView(i, null, list), i, i);
		picker.findViewById(R.id.makesureBtn).performClick();
		return picker;
	}

	/** The intent as the receiving screen gets it, through a parcel (Robolectric hands the sender's lists on as is). */
	static Intent parceled(Intent intent) {
		// Writing the intent out and reading it back gives the receiver copies of its lists rather
		// than the sender's own objects.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds to the start; without it, createFromParcel would read from the end of what was
		// just written.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** The system's media scanner, which a camera intent's file uri is handed to on its way (MediaStore.scanFile). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static void touch(View v, int action) {
		// Sends a single event at point (1,1) whose down time and event time are both the current
		// uptime.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	@Test
	public void writesAMailWithAPictureAndAVoiceClipToPeoplePickedAndSendsItThroughTheQueue() throws Exception {
		// Marks external storage as mounted so the app's camera and recorder paths under it are
		// usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		MainActivity main = MainActivityTest.logInToMain("zhangwei@weldatix.example");
		MicroMailActivity mail = openMail(main);
		mail.findViewById(R.id.new_mail).performClick();
		// new_mail starts the picker; confirming 李娜 starts MicroMailNew with one recipient, as the
		// next assertion checks.
		ContactListCheckable picker = pick(shadowOf(mail).getNextStartedActivity(), "李娜");
		MicroMailNew write = Robolectric.buildActivity(MicroMailNew.class, shadowOf(picker).getNextStartedActivity())
				.setup().get();
		Button recipients = (Button) write.findViewById(R.id.btn_contacts);
		assertEquals("收文人(1)", recipients.getText().toString());

		// The recipient grid adds 王强 through the picker.
		recipients.performClick();
		Intent editIntent = shadowOf(write).getNextStartedActivity();
		// Built from a parceled copy of the intent, so the edit screen works on its own lists and
		// not the writer's.
		ContactEditActivity edit = Robolectric.buildActivity(ContactEditActivity.class, parceled(editIntent)).setup().get();
		edit.findViewById(R.id.people_touxiang2).performClick();
		Intent pickIntent = shadowOf(edit).getNextStartedActivity();
		picker = pick(pickIntent, "王强");
		// The picker's result also goes through a parcel before the edit screen receives it.
		shadowOf(edit).receiveResult(pickIntent, Activity.RESULT_OK, parceled(shadowOf(picker).getResultIntent()));
		edit.findViewById(R.id.btn_return).performClick();
		shadowOf(write).receiveResult(editIntent, Activity.RESULT_OK, parceled(shadowOf(edit).getResultIntent()));
		assertEquals("收文人(2)", recipients.getText().toString());

		EditText title = (EditText) write.findViewById(R.id.titel_edit);
		title.requestFocus();
		shadowOf(write).setCurrentFocus(title); // Robolectric's activity reports the focus it is given
		title.setText("项目进度");
		((EditText) write.findViewById(R.id.content)).setText("请看附件。");
		// A picture from the camera.
		write.findViewById(R.id.btn_zhaoxiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
		// Lets the dialog's click start the camera intent before the test reads it.
		settle(100);
		Intent camera = shadowOf(write).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] picture = jpeg.toByteArray();
		// The photo is written to the path the test expects the app to read once the camera
		// reports RESULT_OK. That is why it comes before receiveResult, which passes no data
		// intent.
		File shot = new File(Environment.getExternalStorageDirectory(), "com.weldatix.mobile/newMail/weldatix.jpg");
		Files.write(shot.toPath(), picture);
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
		// A voice clip held for two seconds.
		write.findViewById(R.id.btn_yuyin).performClick();
		View record = write.findViewById(R.id.record);
		touch(record, MotionEvent.ACTION_DOWN);
		// ISO-8859-1 maps each character to one byte, so these exact bytes can be compared with
		// the uploaded file.
		byte[] voice = "#!AMR a voice clip".getBytes("ISO-8859-1");
		File clip = new File(Environment.getExternalStorageDirectory(),
				"com.weldatix.mobile/newMail/recorder/weldatixRecord.amr");
		Files.write(clip.toPath(), voice);
		// Holding for just over two seconds makes the clip's length read 2, shown as "2''" and
		// later sent as Size "2".
		Thread.sleep(2100);
		touch(record, MotionEvent.ACTION_UP);
		assertEquals("2''", ((TextView) write.findViewById(R.id.play_record)).getText().toString());

		write.findViewById(R.id.btn_send).performClick();
		// Twelve means the eleven threads already there plus this one, which is why the new thread
		// is read at index 11.
		MainActivityTest.settleUntil(() -> server.mail.threads.size() == 12);
		MailEndpoints.Thread sent = new ArrayList<>(server.mail.threads.values()).get(11);
		assertEquals("项目进度", sent.title);
		// The sender comes first among the members, followed by the two picked recipients in the
		// order they were added.
		assertEquals("[" + ZHANGWEI + ", " + LINA + ", " + WANGQIANG + "]", sent.members.keySet().toString());
		MailEndpoints.Message m = sent.messages.get(0);
		assertEquals("请看附件。", m.content);
		assertEquals(2, m.files.size());
		// Each attachment's FilePath is the key under which the server stored the uploaded bytes,
		// so the bytes must match what was written.
		assertArrayEquals(picture, server.files.files.get(m.files.get(0).get("FilePath").getAsString()));
		assertArrayEquals(voice, server.files.files.get(m.files.get(1).get("FilePath").getAsString()));
		assertEquals("2", m.files.get(1).get("Size").getAsString());
		// The sender's outbox, open behind, takes the mail in when the queue reports it sent.
		((ViewGroup) mail.findViewById(R.id.tabs_container)).getChildAt(1).performClick();
		settle(100);
		assertEquals(1, ((ViewPager) mail.findViewById(R.id.pager)).getCurrentItem());
		ListView outbox = box(mail, 1);
		// The outbox fills only after the send completes, so the test waits for any row to appear.
		MainActivityTest.settleUntil(() -> rows(outbox).length() > 0);
		// Outbox rows show the recipients in place of the sender, and their unread field is empty.
		assertEquals("项目进度|收件人: 李娜,王强|\n", rows(outbox));
	}

	@Test
	public void theReceiverSeesTheNewMailWithItsUnreadCountAndTheMessagePageCountsIt() throws Exception {
		MainActivityTest.logInToMain("zhangwei@weldatix.example");
		send("周会纪要", LINA);
		// Sending must raise the mail notice on the server before the receiver logs in.
		assertTrue(server.notices.all.toString().contains(MAIL_NOTICE));
		MainActivity main = MainActivityTest.logInToMain("lina@weldatix.example");
		MyMessage page = (MyMessage) main.getLocalActivityManager().getCurrentActivity();
		// "微邮" alone is two characters, so waiting for more than two waits for the count suffix,
		// here "（1）".
		MainActivityTest.settleUntil(() -> MyMessageTest.shown(page, R.id.message_txt3).length() > 2);
		assertEquals("微邮（1）", MyMessageTest.shown(page, R.id.message_txt3));
		MicroMailActivity mail = openMail(main);
		ListView inbox = box(mail, 0);
		assertEquals("周会纪要|发件人: 张伟|1条未读\n", rows(inbox));
		// recreated from saved state, as after a rotation, the screen shows its boxes again
		MicroMailActivity recreated = Robolectric.buildActivity(MicroMailActivity.class).setup(new Bundle()).get();
		// More than one item is needed because the pull header counts as position 0.
		MainActivityTest.settleUntil(() -> box(recreated, 0).getAdapter() != null && box(recreated, 0).getAdapter().getCount() > 1);
		assertEquals("周会纪要|发件人: 张伟|1条未读\n", rows(box(recreated, 0)));
		// Position 1 is the first mail, position 0 being the pull header.
		View row = inbox.getAdapter().getView(1, null, inbox); // dated by the reply's Date header: sent moments ago
		// Accepts either "刚刚" or a whole number of minutes ago, so the check holds however long
		// the test took.
		assertTrue(((TextView) row.findViewById(R.id.sendDate)).getText().toString().matches("刚刚|\\d+分钟前"));
		// Showing the inbox clears the mail notice the server raised for her.
		MainActivityTest.settleUntil(() -> !server.notices.all.toString().contains(MAIL_NOTICE));
		assertFalse(server.notices.all.toString().contains(MAIL_NOTICE));
	}

	@Test
	public void theBoxesPageOnAndAPullBringsInNewMail() throws Exception {
		MainActivity main = MainActivityTest.logInToMain("wangqiang@weldatix.example");
		MicroMailActivity mail = openMail(main);
		ListView inbox = box(mail, 0);
		StringBuilder seeded = new StringBuilder();
		// Eleven weekly reports from 李娜, listed newest first from week 11 down to week 1.
		for (int week = 11; week >= 1; week--)
			seeded.append("第" + week + "周周报|发件人: 李娜|1条未读\n");
		// The first page holds weeks 11 down to 2, ten rows; week 1 is on the next page.
		String firstPage = seeded.substring(0, seeded.indexOf("第1周"));
		assertEquals(firstPage, rows(inbox));
		assertEquals(12, inbox.getAdapter().getCount()); // the pull header, ten mails and the footer that pages on
		// Position 11 is the paging footer after the header and ten mails; clicking it loads the
		// next page.
		inbox.getAdapter().getView(11, null, inbox).performClick();
		// Twelve items again, now the header plus eleven mails with the footer gone, and week 1
		// must be among them.
		MainActivityTest.settleUntil(() -> inbox.getAdapter().getCount() == 12 && rows(inbox).contains("第1周"));
		assertEquals(seeded.toString(), rows(inbox));
		assertEquals(12, inbox.getAdapter().getCount()); // all eleven: no footer

		// The sender's outbox pages on the same way.
		MicroMailActivity sent = openMail(MainActivityTest.logInToMain("lina@weldatix.example"));
		ListView outbox = box(sent, 1);
		// Outbox rows carry the same titles, with 王强 as recipient and an empty unread field.
		String sentRows = seeded.toString().replace("发件人: 李娜|1条未读", "收件人: 王强|");
		assertEquals(sentRows.substring(0, sentRows.indexOf("第1周")), rows(outbox));
		outbox.getAdapter().getView(11, null, outbox).performClick();
		MainActivityTest.settleUntil(() -> rows(outbox).contains("第1周"));
		assertEquals(sentRows, rows(outbox));
		// Sent as 李娜 to 王强; logging in as 王强 again makes the refresh below read his inbox.
		send("第12周周报", WANGQIANG);
		MainActivityTest.logInToMain("wangqiang@weldatix.example");
		((MyListView) inbox).onRefreshing(); // the pull let go
		MainActivityTest.settleUntil(() -> {
			try {
				return rows(inbox).startsWith("第12周");
			} catch (IndexOutOfBoundsException refilling) { // the refresh refills the list off the main thread
				return false;
			}
		});
		String newest = "第12周周报|发件人: 李娜|1条未读\n";
		// The refresh reloads only the first page of ten: week 12 plus weeks 11 down to 3, which
		// is the first page cut before week 2.
		assertEquals(newest + firstPage.substring(0, firstPage.indexOf("第2周")), rows(inbox));
	}

	@Test
	public void aThreadShowsItsAttachmentsAndRecipientsTakesAReplyAndTheSenderDeletesIt() throws Exception {
		MainActivityTest.logInToMain("zhangwei@weldatix.example");
		// A mail with a picture and a voice clip, uploaded and sent as the message queue does.
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File picture = new File(dir, "0.jpg"), clip = new File(dir, "weldatixRecord.amr");
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		Files.write(clip.toPath(), "#!AMR a voice clip".getBytes("ISO-8859-1"));
		Context app = RuntimeEnvironment.getApplication();
		// Each upload's ids are joined with ";", the same form in which the send call takes its
		// attachments.
		String files = MyApplication.upLoadFile(app, picture.getPath(), 0).getIds() + ";"
				+ MyApplication.upLoadFile(app, clip.getPath(), 0).getIds();
		// A return of 0 is what the test takes as success. The final "3" reappears as the voice
		// clip's "3''" in the thread view.
		assertEquals(0, CommonMicroMail.sendMicroMail("项目进度", "请看附件。", "{}", LINA, files, "3"));

		MainActivity main = MainActivityTest.logInToMain("lina@weldatix.example");
		MicroMailActivity mail = openMail(main);
		ListView inbox = box(mail, 0);
		// Position 1 is the only mail under the pull header; clicking it starts the details
		// screen.
		inbox.getAdapter().getView(1, null, inbox).performClick();
		Intent open = shadowOf(mail).getNextStartedActivity();
		MicroDetailsActivity details = Robolectric.buildActivity(MicroDetailsActivity.class, open).setup().get();
		ListView thread = (ListView) details.findViewById(R.id.detailList);
		MainActivityTest.settleUntil(() -> thread.getAdapter() != null);
		// Position 1 is the first message, after the thread list's header row.
		View first = thread.getAdapter().getView(1, null, thread);
		assertEquals("张伟", ((TextView) first.findViewById(R.id.micromail_name)).getText().toString());
		assertEquals("请看附件。", ((TextView) first.findViewById(R.id.txt)).getText().toString());
		ViewGroup attachments = (ViewGroup) first.findViewById(R.id.attachment_detail);
		assertEquals(4, attachments.getChildCount()); // the picture row and the voice clip, each with its divider
		// Child 2 is the voice clip row, which follows the picture row and its divider.
		assertEquals("3''", ((TextView) attachments.getChildAt(2).findViewById(R.id.common_time)).getText().toString());
		Button recipients = (Button) details.findViewById(R.id.btn_lianxiren);
		assertEquals("收文人(1)", recipients.getText().toString());
		recipients.performClick();
		Intent edit = shadowOf(details).getNextStartedActivity();
		// The recipient editor is handed the sender's id and, as a parallel list, type 1 for that
		// id.
		assertEquals(Arrays.asList(ZHANGWEI), edit.getStringArrayListExtra("contactId"));
		assertEquals(Arrays.asList(1), edit.getIntegerArrayListExtra("contactType"));

		details.findViewById(R.id.btn_huifu).performClick();
		settle(100);
		EditText reply = (EditText) details.findViewById(R.id.txt_xinxi);
		shadowOf(details).setCurrentFocus(reply); // Robolectric's activity reports the focus it is given
		reply.setText("收到，谢谢。");
		details.findViewById(R.id.btn_send).performClick();
		// Sending the reply sets RESULT_OK, which is then delivered to the mail screen as if the
		// details screen had returned.
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		shadowOf(mail).receiveResult(open, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		// The thread index 11 is the one sent above; the reply reaches the server asynchronously,
		// so the test waits for a second message.
		MailEndpoints.Thread sent = new ArrayList<>(server.mail.threads.values()).get(11);
		MainActivityTest.settleUntil(() -> sent.messages.size() == 2);
		assertEquals("收到，谢谢。", sent.messages.get(1).content);
		settle(500);
		// A short settle lets the inbox redraw after the result before its rows are read.
		assertEquals("项目进度|发件人: 张伟|\n", rows(inbox)); // read here, and her own reply is no news to her

		main = MainActivityTest.logInToMain("zhangwei@weldatix.example");
		mail = openMail(main);
		inbox = box(mail, 0);
		// For the original sender the reply is unread, and it shows in both the inbox and the
		// outbox.
		assertEquals("项目进度|发件人: 李娜|1条未读\n", rows(inbox));
		assertEquals("项目进度|收件人: 李娜|1条未读\n", rows(box(mail, 1)));
		// A long press opens the delete dialog, and btn_retry confirms it.
		inbox.getAdapter().getView(1, null, inbox).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick();
		// inbox was reassigned above, so the lambda needs this unchanged copy.
		ListView deleted = inbox;
		MainActivityTest.settleUntil(() -> rows(deleted).isEmpty());
		// With no rows left, the box shows its no-data view.
		assertEquals(View.VISIBLE, ((View) inbox.getParent()).findViewById(R.id.nodata_view).getVisibility());
		// After deleting, the app reports no unread micro-mail at all.
		assertEquals(0, CommonMicroMail.getMicroMailNum());
	}

	@Test
	public void aMailWithoutRecipientsOrAnythingToSayIsRefusedAndNothingIsQueued() throws Exception {
		// An empty recipient list must be refused before anything else is checked.
		MicroMailNew write = Robolectric.buildActivity(MicroMailNew.class,
				new Intent().putStringArrayListExtra("result", new ArrayList<String>())).setup().get();
		write.findViewById(R.id.btn_send).performClick();
		settle(100);
		assertEquals("收文人,不能为空!", ShadowToast.getTextOfLatestToast());
		write = Robolectric.buildActivity(MicroMailNew.class, new Intent().putStringArrayListExtra("result",
				new ArrayList<>(Arrays.asList(LINA + ";" + LINA + ";李娜")))).setup().get();
		((EditText) write.findViewById(R.id.titel_edit)).setText("  ");
		write.findViewById(R.id.btn_send).performClick();
		settle(100);
		assertEquals("您的新建微邮中,没有任何数据!", ShadowToast.getTextOfLatestToast());
		// The screen stays open after the refusal so the user can fix the mail.
		assertFalse(write.isFinishing());
		settle(500);
		// Still only the eleven threads there before the test, so neither refused mail reached the
		// server.
		assertEquals(11, server.mail.threads.size());
	}

	@Test
	public void theInboxKeepsShowingTheMailItHadWhenTheServerCannotBeReached() throws Exception {
		MainActivity main = MainActivityTest.logInToMain("wangqiang@weldatix.example");
		String shown = rows(box(openMail(main), 0));
		assertTrue(shown.startsWith("第11周周报|"));
		// Port 1 on the loopback address is expected to refuse connections, so the second open
		// shows only what the app kept from the first.
		MyApplication.setServerIP("http://127.0.0.1:1"); // nothing listens there
		assertEquals(shown, rows(box(openMail(main), 0)));
	}

	@Test
	public void aLongThreadOpensOnItsNewestTenAndAPullAtTheTopBringsTheOlderOnesAbove() throws Exception {
		MainActivityTest.logInToMain("zhangwei@weldatix.example");
		// One opening message and ten replies make an eleven-message thread, newest at the end.
		assertEquals(0, CommonMicroMail.sendMicroMail("长讨论", "第1条", "{}", LINA, "", ""));
		String id = new ArrayList<>(server.mail.threads.keySet()).get(11);
		for (int i = 2; i <= 11; i++)
			assertEquals(0, CommonMicroMail.replyMicroMail(id, "第" + i + "条", "{}", LINA + ",2", "", ""));
		MainActivityTest.logInToMain("lina@weldatix.example");
		MicroDetailsActivity details = Robolectric.buildActivity(MicroDetailsActivity.class,
				new Intent().putExtra("id", id).putExtra("theme", "长讨论")).setup().get();
		ListView thread = (ListView) details.findViewById(R.id.detailList);
		MainActivityTest.settleUntil(() -> thread.getAdapter() != null);
		// The thread opens on its newest ten messages, the 2nd to the 11th.
		assertEquals("第2条 … 第11条", texts(thread));
		((MyListView) thread).onRefreshing(); // the pull at the top let go
		// Twelve items are the header plus all eleven messages once the older one is loaded above.
		MainActivityTest.settleUntil(() -> thread.getAdapter().getCount() == 12);
		assertEquals("第1条 … 第11条", texts(thread));
	}

	/** The first and last messages of a thread's list (the list's header row left out). */
	static String texts(ListView list) {
		// Position 1 is the first message after the header and count − 1 is the last, so the list
		// needs at least one message.
		ListAdapter a = list.getAdapter();
		return ((TextView) a.getView(1, null, list).findViewById(R.id.txt)).getText() + " … "
				+ ((TextView) a.getView(a.getCount() - 1, null, list).findViewById(R.id.txt)).getText();
	}
}
