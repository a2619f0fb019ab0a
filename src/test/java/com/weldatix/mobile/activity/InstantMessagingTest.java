/*
 * Runs instant-messaging scenarios end to end against the test server. A second user logs in, is
 * logged out of the app while her server session is kept, and then drives the hub as Peer over
 * long polling, recording the hub calls pushed to her. Before each test the static hub state in
 * MyApplication is cleared, the app's user logs in, contacts are synced and the app connects to
 * the hub. After each test both connections are stopped. Each test then works a screen and checks
 * what it shows, what the server holds or what Peer received.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.ContactAdapter;
import com.weldatix.mobile.adapters.ViewPagerAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.datahandler.IMDataHandler;
import com.weldatix.mobile.datahandler.IMSignalAHandler;
import com.weldatix.mobile.service.MainService;
import com.weldatix.mobile.service.MyNotifyReceiver;
import com.weldatix.mobile.signala.hubs.HubConnection;
import com.weldatix.mobile.signala.hubs.HubInvokeCallback;
import com.weldatix.mobile.signala.hubs.HubOnDataCallback;
import com.weldatix.mobile.signala.hubs.IHubProxy;
import com.weldatix.mobile.signala.longpolling.LongPollingTransport;
import com.weldatix.mobile.ui.MyListViewMore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import weldatix.server.HubEndpoints.Connection;

/**
 * Chats between 张伟, the app's user, and 李娜, the other user: both log in through the login screen; 李娜's session
 * stays on the server and she talks to the hub through the app's hub client (the test is her side).
 */
public class InstantMessagingTest extends AppTestBase {

	/**
	 * These are the three users' person ids. received() keeps only the last three characters of a
	 * sender id, so ZHANGWEI is listed as 001.
	 */
	static final String ZHANGWEI = "p1000000-0000-0000-0000-000000000001", LINA = "p1000000-0000-0000-0000-000000000002",
			WANGQIANG = "p1000000-0000-0000-0000-000000000003";

	/** The other user on the hub: the calls pushed to her, as "event args". */
	class Peer {
		/**
		 * Her session and account, read from the app's storage before the app's user logs in and
		 * replaces them.
		 */
		final String session, account;
		final HubConnection con;
		final IHubProxy hub;
		final List<String> events = new CopyOnWriteArrayList<>();

		Peer(String mail) throws Exception {
			// Logging her in through the app makes the server hold her session, which the hub
			// connection below is then tied to.
			SessionTest.logIn(mail);
			session = CommonDataHandler.getArg("session")[0];
			account = sp().getString("account", "");
			CommconLoginandRegister.doLogout(app()); // the app's user logs in next; her session stays
			// Logout queues a service start. Taking it off here keeps later getNextStartedService
			// calls from seeing it.
			shadowOf(app()).getNextStartedService();
			// A separate hub client keeps her traffic apart from the app's own
			// MyApplication.imCon.
			con = new HubConnection(server.address() + "/signalr", app(), new LongPollingTransport());
			hub = con.CreateHubProxy("iMHub");
			// The hub's setIdentity push is answered with connectAppIM, carrying the push's first
			// argument, her account and her session, which ties this connection to her on the
			// server.
			hub.On("setIdentity", new HubOnDataCallback() {
				public void OnReceived(JSONArray args) {
					hub.Invoke("connectAppIM", Arrays.asList(args.optString(0), account, session, "key", "token"), null);
				}
			});
			// Each event is recorded as its name, a space and the JSON argument array, which is
			// the form received() and the tests parse.
			for (String event : new String[] { "receive", "sendMessage", "readMessage", "groupChanged", "createGroup",
					"inviteToGroup", "removeFromGroup" })
				hub.On(event, new HubOnDataCallback() {
					public void OnReceived(JSONArray args) {
						events.add(event + " " + args);
					}
				});
			con.Start();
			// Start is asynchronous, so this blocks until the server lists a connection carrying
			// her session.
			SessionTest.waitFor(() -> tied(session));
		}

		/** Calls the hub method and answers its ReturnObject. */
		Object call(String method, Object... args) throws Exception {
			String[] reply = new String[1];
			// The callback keeps either the raw reply or the exception's text. Error text is not
			// JSON, so parsing it below throws and fails the call.
			hub.Invoke(method, Arrays.asList(args), new HubInvokeCallback() {
				public void OnResult(boolean succeeded, String response) {
					reply[0] = response;
				}

				public void OnError(Exception ex) {
					reply[0] = String.valueOf(ex);
				}
			});
			SessionTest.waitFor(() -> reply[0] != null);
			JSONObject envelope = new JSONObject(reply[0]);
			assertTrue(reply[0], envelope.getBoolean("Result"));
			return envelope.opt("ReturnObject");
		}

		/**
		 * Creates a conversation with the given people, sending type "0" for one other person and
		 * "1" for several. For example, chatWith(ZHANGWEI) sends "0", and it returns the new
		 * group's ID.
		 */
		String chatWith(String... ids) throws Exception {
			return ((JSONObject) call("createGroup", ids.length > 1 ? "1" : "0", new JSONArray(ids))).getString("ID");
		}

		/**
		 * Sends a plain text message of Type 0 to the conversation.
		 */
		void say(String groupId, String text) throws Exception {
			call("sendMessage", new JSONObject().put("ReceiverID", groupId).put("Type", 0).put("Content", text));
		}

		/** The messages pushed to her, as "sender: content" or "sender: extension file". */
		List<String> received() throws Exception {
			List<String> list = new ArrayList<>();
			for (String e : events)
				if (e.startsWith("receive ")) {
					// substring(8) drops the 8 characters of "receive ", leaving the argument
					// array whose first entry is the message.
					JSONObject m = new JSONArray(e.substring(8)).getJSONObject(0);
					// An empty Content marks an attachment. Its Attachment field is itself a JSON
					// string whose Extension gives the file type, such as .jpg.
					String content = m.getString("Content").isEmpty()
							? new JSONObject(m.getString("Attachment")).getString("Extension") + " file"
							: m.getString("Content");
					// substring(33) keeps the last three characters of the 36-character id. For
					// example, a message from ZHANGWEI is listed as "001: text".
					list.add(m.getString("SenderID").substring(33) + ": " + content);
				}
			return list;
		}
	}

	/**
	 * lina is rebuilt before every test. main is the intent the login returns, and it is used to
	 * start MainActivity.
	 */
	Peer lina;
	Intent main;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Login stores the account here, and the local history lookups use it as their first key.
	 */
	static SharedPreferences sp() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/**
	 * True when any hub connection held by the server carries this session, meaning that client
	 * has finished identifying itself.
	 */
	boolean tied(String session) {
		return server.hub.connections.values().stream().anyMatch(c -> session.equals(c.session));
	}

	@Before
	public void logInBothAndConnectTheApp() throws Exception {
		// The hub client's state is static and survives between tests, so it is cleared before
		// anyone connects. imHisList is reset through reflection.
		MyApplication.imCon = null;
		MyApplication.imHub = null;
		MyApplication.imTicket = null;
		MyApplication.usingLongPolling = false;
		MyApplication.notifyMap.clear();
		MyApplication.notifyTotal = 0;
		ReflectionHelpers.setStaticField(MyApplication.class, "imHisList", null);
		// The peer must be created first, because building it logs out, leaving the app's user to
		// log in last and own the stored session.
		lina = new Peer("lina@weldatix.example");
		main = SessionTest.logIn("zhangwei@weldatix.example");
		CommonContacts.updateTongxunlu(app()); // MainService's contact sync, which gives the names
		IMSignalAHandler.connect(false); // as MainService keeps the app on the hub
		String session = CommonDataHandler.getArg("session")[0];
		// Waits until the app's session is tied on the server and the client has switched to long
		// polling.
		SessionTest.waitFor(() -> tied(session) && MyApplication.usingLongPolling);
	}

	@After
	public void leaveTheHub() {
		// Stopping both clients keeps their polling from running on into the next test.
		lina.con.Stop();
		if (MyApplication.imCon != null)
			MyApplication.imCon.Stop();
		MyApplication.imCon = null;
		MyApplication.imHub = null;
	}

	/** The app is in front with the activity on top, as ActivityManager tells CommonDataHandler. */
	static void onTop(Class<?> activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), activity);
		// setTasks replaces the whole task list, so each call overrides the one before.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	/** The conversation rows as "title [unread] : last message", top first. */
	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		// Header and footer views are skipped so only conversation rows are read. The unread count
		// is added only while its badge is visible, for example "title [2] : last".
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView unread = row.findViewById(R.id.tv_im_list_item_unread_count);
			s.append(((TextView) row.findViewById(R.id.tv_im_list_item_title)).getText())
					.append(unread.getVisibility() == View.VISIBLE ? " [" + unread.getText() + "]" : "").append(" : ")
					.append(((TextView) row.findViewById(R.id.tv_im_list_item_last_message)).getText()).append('\n');
		}
		return s.toString();
	}

	/**
	 * Polls until the text matches, then asserts once more so a mismatch fails with both texts
	 * shown.
	 */
	static void waitForText(String expected, Supplier<String> actual) throws InterruptedException {
		MainActivityTest.settleUntil(() -> expected.equals(actual.get()));
		assertEquals(expected, actual.get());
	}

	/**
	 * Builds the chat screen directly from id, title and type extras. These tests pass type 0 for
	 * a two-person chat.
	 */
	ImDetailActivity openChat(String groupId, String title, int type) {
		Intent chat = new Intent(app(), ImDetailActivity.class).putExtra("id", groupId).putExtra("title", title)
				.putExtra("type", type);
		return Robolectric.buildActivity(ImDetailActivity.class, chat).setup().get();
	}

	@Test
	public void theChatTabListsConversationsWithUnreadCountsAndANewMessageMovesItsOneToTheTop() throws Exception {
		// In the background MainService ends the app's IM session: what comes meanwhile waits on the server.
		String session = CommonDataHandler.getArg("session")[0];
		// Ending the app's IM session unties it on the server, so the messages sent next are held
		// there.
		IMSignalAHandler.quitIM(null);
		SessionTest.waitFor(() -> !tied(session));
		String pair = lina.chatWith(ZHANGWEI);
		lina.say(pair, "你好");
		lina.say(pair, "在吗");
		String group = lina.chatWith(ZHANGWEI, WANGQIANG);
		lina.say(group, "开会了");
		// The old client is kept so it can be stopped once reConnect has replaced
		// MyApplication.imCon.
		HubConnection untied = MyApplication.imCon;
		IMSignalAHandler.reConnect(); // back in front
		SessionTest.waitFor(() -> tied(session));
		untied.Stop();
		// No local conversation exists yet, so the chat tab's rows below must come from what the
		// server held.
		assertEquals(null, IMDataHandler.queryHistoryContactById(sp().getString("account", ""), ZHANGWEI, pair));

		// The app must count as in front with MainActivity on top before the home screen is built.
		onTop(MainActivity.class);
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		((GridView) home.findViewById(R.id.main_toolbar_gv)).getChildAt(1).performClick();
		// The toolbar's second tile, tapped just above, shows the chat tab as the local activity
		// manager's current activity.
		IMDialogList chats = (IMDialogList) home.getLocalActivityManager().getCurrentActivity();
		ListView list = chats.findViewById(R.id.im_dialoglist_listview);
		// The group comes first, with one unread message and its last message prefixed by the
		// sender. The pair follows with two unread. A new message to the pair then moves it to the
		// top with three unread.
		waitForText("李娜、王强 [1] : 李娜 : 开会了\n李娜 [2] : 在吗\n", () -> rows(list));

		lina.say(pair, "还在吗");
		waitForText("李娜 [3] : 还在吗\n李娜、王强 [1] : 李娜 : 开会了\n", () -> rows(list));
	}

	/** Ticks the picker's rows of these people, as a tap on each does. */
	static void pick(ContactListCheckable picker, String... names) throws InterruptedException {
		ListView contacts = picker.findViewById(R.id.ListView_catalog);
		// The adapter is set only once contacts have loaded, so this waits for it before scanning.
		MainActivityTest.settleUntil(() -> contacts.getAdapter() != null);
		// Each name is matched by getCnName against every row. A name missing from the list is
		// skipped without error, and performItemClick with the row view ticks it as a tap would.
		for (String name : names)
			for (int i = 0; i < contacts.getAdapter().getCount(); i++)
				if (name.equals(((ContactAdapter) contacts
						.getAdapter()).getData().get(i).getCnName()))
					contacts.performItemClick(contacts.getAdapter().getView(i, null, contacts), i, i);
	}

	/** The chat screen the app starts next: "title type", with its conversation's id. */
	static String[] startedChat() throws InterruptedException {
		Intent[] chat = new Intent[1];
		MainActivityTest.settleUntil(() -> {
			// Drains the started activities, skipping any that are not the chat screen. For
			// example, title 群聊(3) with type 1 yields "群聊(3) 1" plus the conversation's id.
			for (Intent i; chat[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null;)
				if (ImDetailActivity.class.getName().equals(i.getComponent().getClassName()))
					chat[0] = i;
			return chat[0] != null;
		});
		return new String[] { chat[0].getStringExtra("title") + " " + chat[0].getIntExtra("type", -1), chat[0].getStringExtra("id") };
	}

	IMCreateDialog newConversation() throws InterruptedException {
		IMCreateDialog create = Robolectric.buildActivity(IMCreateDialog.class).setup().get();
		// Gives the hosted picker and group list time to load before the caller reaches into them.
		settle(200);
		return create;
	}

	@Test
	public void aNewConversationWithOnePersonIsTheirTwoPersonChatWithTwoAGroupAndGroupsAreListedToReopen() throws Exception {
		onTop(MainActivity.class);
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		((GridView) home.findViewById(R.id.main_toolbar_gv)).getChildAt(1).performClick();
		home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.im_dialoglist_new_ibtn).performClick();
		// Robolectric only records started activities, so the dialog is built separately next.
		assertEquals(IMCreateDialog.class.getName(), SessionTest.lastStarted().getComponent().getClassName());

		IMCreateDialog create = newConversation();
		// The picker runs inside the dialog as a local activity registered under the id
		// ContactListCheckable.
		ContactListCheckable picker = (ContactListCheckable) create.getLocalActivityManager().getActivity("ContactListCheckable");
		pick(picker, "李娜");
		picker.findViewById(R.id.makesureBtn).performClick();
		String[] pair = startedChat();
		assertEquals("李娜 0", pair[0]);
		// The server stores the pair with the creator first and the picked person second.
		assertEquals(List.of(ZHANGWEI, LINA), new ArrayList<>(server.im.groups.get(pair[1]).members.keySet()));
		assertTrue(picker.isFinishing());

		create = newConversation();
		picker = (ContactListCheckable) create.getLocalActivityManager().getActivity("ContactListCheckable");
		pick(picker, "李娜");
		picker.findViewById(R.id.makesureBtn).performClick();
		assertEquals(pair[1], startedChat()[1]); // the pair's chat again

		create = newConversation();
		picker = (ContactListCheckable) create.getLocalActivityManager().getActivity("ContactListCheckable");
		pick(picker, "李娜", "王强");
		picker.findViewById(R.id.makesureBtn).performClick();
		String[] group = startedChat();
		// Picking two people titles the chat 群聊(3), counting the user, and type 1 marks it as a
		// group.
		assertEquals("群聊(3) 1", group[0]);
		assertEquals(List.of(ZHANGWEI, LINA, WANGQIANG), new ArrayList<>(server.im.groups.get(group[1]).members.keySet()));
		// The peer is told about the new group, with its id as the first argument.
		assertTrue(lina.events.toString().contains("createGroup [\"" + group[1] + "\""));

		lina.say(group[1], "大家好"); // the group's first message brings it into the conversations
		// The group must be in the local history before the group filter can list it.
		SessionTest.waitFor(() -> IMDataHandler.queryHistoryContactById(sp().getString("account", ""), ZHANGWEI, group[1]) != null);
		create = newConversation();
		create.findViewById(R.id.filter_group).performClick();
		ListView groups = create.getLocalActivityManager().getActivity("IMGroupList").findViewById(R.id.im_grouplist_listview);
		// Exactly one group lies between the header and footer views. It is clicked at position 1,
		// past the header.
		assertEquals(1, groups.getAdapter().getCount() - groups.getHeaderViewsCount() - groups.getFooterViewsCount());
		groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 1);
		assertEquals(group[1], startedChat()[1]);
	}

	@Test
	public void aChatSendsTextWithFacesAPictureAndAVoiceClipWhichTheOtherUserReceives() throws Exception {
		String pair = lina.chatWith(ZHANGWEI);
		ImDetailActivity chat = openChat(pair, "李娜", 0);
		// Lets the chat screen finish loading before typing.
		settle(300);
		EditText input = chat.findViewById(R.id.edit_wenzi);
		input.setText("你好");
		// The cursor goes after the two typed characters, so the face is appended at the end.
		input.setSelection(2);
		chat.findViewById(R.id.im_image_biaoqing).performClick();
		ViewPager faces = chat.findViewById(R.id.vpFaceContains);
		// instantiateItem builds the pager's page at index 1, which the test treats as the first
		// page of faces. Clicking item 0 inserts that item's string at the cursor.
		GridView firstPage = (GridView) ((ViewPagerAdapter) faces.getAdapter()).instantiateItem(faces, 1);
		firstPage.performItemClick(null, 0, 0);
		String face = (String) firstPage.getAdapter().getItem(0);
		assertEquals("你好" + face, input.getText().toString());
		chat.findViewById(R.id.btn_send).performClick();
		// The peer must receive the text with the face string unchanged. 001 is the user's id
		// suffix.
		waitForText("[001: 你好" + face + "]", () -> received(lina));

		// A picture from the gallery: the media store tells the chat the picked picture's file.
		chat.findViewById(R.id.im_image_tupian).performClick();
		// The picture source dialog's btn_native goes to the device gallery.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_native).performClick();
		settle(100);
		Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File photo = new File(app().getCacheDir(), "photo.jpg");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Encodes a real 4×4 JPEG on the host so the upload carries valid image bytes to compare.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] picture = jpeg.toByteArray();
		Files.write(photo.toPath(), picture);
		// Gallery answers every query with this path, so the picked content URI resolves to this
		// file.
		Gallery.picked = photo.getPath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		waitForText("[001: 你好" + face + ", 001: .jpg file]", () -> received(lina));
		// FilePath is the key under which the server's file store keeps the upload. The stored
		// bytes must equal the JPEG byte for byte.
		JSONObject sent = new JSONObject(new JSONObject(last(lina)).getString("Attachment"));
		assertTrue(Arrays.equals(picture, server.files.files.get(sent.getString("FilePath"))));

		// Under the host MediaRecorder records nothing: the test stands in the recorded file.
		chat.findViewById(R.id.btn_yuyin).performClick(); // with no view focused (the host keeps no focus of its own)
		View talk = chat.findViewById(R.id.btn_shuohua);
		talk.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The press starts recording into a new .amr file in the app's weixin folder on external
		// storage. The test finds that file and writes its own bytes into it.
		File clip = Arrays.stream(new File(Environment.getExternalStorageDirectory(), "com.weldatix.mobile/weixin").listFiles())
				.filter(f -> f.getName().endsWith(".amr")).findFirst().get();
		// The bytes begin with the AMR header. ISO-8859-1 maps each character to exactly one byte.
		byte[] voice = "#!AMR\n a voice clip".getBytes("ISO-8859-1");
		Files.write(clip.toPath(), voice);
		settle(2100); // the clip's length is measured on the wall clock
		talk.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		waitForText("[001: 你好" + face + ", 001: .jpg file, 001: .amr file]", () -> received(lina));
		sent = new JSONObject(new JSONObject(last(lina)).getString("Attachment"));
		// With more than two seconds between press and release, the reported Size must be at least
		// 2.
		assertTrue(sent.getString("Size"), Integer.parseInt(sent.getString("Size")) >= 2);
		assertTrue(Arrays.equals(voice, server.files.files.get(sent.getString("FilePath"))));
		// touching the list with the text box hidden and nothing focused closes the panels
		chat.findViewById(R.id.list_imdetail).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		// rel_add is the panel that the touch on the list must hide.
		assertEquals(View.GONE, chat.findViewById(R.id.rel_add).getVisibility());
	}

	/** The media store, as far as the chat asks it: the file of a picked picture. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the result is delivered, and returned by query as its only row.
		 */
		static String picked;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// addRow needs one value per requested column, so this answers only a single-column
			// projection.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picked });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * The chat only queries, so the write methods change nothing.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Catching here lets waitForText poll freely. A parse error becomes the returned text and
	 * simply fails the comparison.
	 */
	static String received(Peer peer) {
		try {
			return peer.received().toString();
		} catch (Exception e) {
			return String.valueOf(e);
		}
	}

	static String last(Peer peer) throws Exception {
		// Keeps the last receive event's message. get() throws if no message has arrived yet.
		String e = peer.events.stream().filter(x -> x.startsWith("receive ")).reduce((a, b) -> b).get();
		return new JSONArray(e.substring(8)).getJSONObject(0).toString();
	}

	/** The chat's message rows as "sender: text", a failed one of the user's marked "(!)". */
	static String messages(ImDetailActivity chat) {
		ListView list = chat.findViewById(R.id.list_imdetail);
		StringBuilder s = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		// The adapter may still be null right after the screen opens. The loop then yields an
		// empty string, and polling continues.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			// A row is the user's own when its right-hand bubble is visible. The send-state mark
			// beside it shows only for a failed message.
			boolean mine = row.findViewById(R.id.item_right).getVisibility() == View.VISIBLE;
			TextView text = row.findViewById(mine ? R.id.session_content_right : R.id.session_content_left);
			s.append(mine ? "我: " : "她: ").append(text.getText())
					.append(mine && row.findViewById(R.id.image_send_state_right).getVisibility() == View.VISIBLE ? " (!)" : "")
					.append('\n');
		}
		return s.toString();
	}

	@Test
	public void openingAChatShowsItsLastPageAndReadsItAndPullingDownLoadsThePageBefore() throws Exception {
		String pair = lina.chatWith(ZHANGWEI);
		StringBuilder all = new StringBuilder();
		// Twelve messages. The chat opens on its last page, showing messages 3 to 12, which makes
		// ten. The first two appear only after the pull-down.
		for (int i = 1; i <= 12; i++) {
			lina.say(pair, "消息" + i);
			all.append("她: 消息").append(i).append('\n');
		}

		ImDetailActivity chat = openChat(pair, "李娜", 0);
		waitForText(all.substring(all.indexOf("她: 消息3")), () -> messages(chat));
		// Opening the chat marks it read, so the server's unread list becomes empty and the local
		// unread count drops to 0.
		waitForText("[]", () -> unread());
		assertEquals(0, IMDataHandler.queryHistoryContactById(sp().getString("account", ""), ZHANGWEI, pair).getUnreadNum());

		((MyListViewMore) chat.findViewById(R.id.list_imdetail)).onRefreshing();
		// onRefreshing, called directly just above, stands for the pull-down gesture and must put
		// all twelve messages on screen.
		waitForText(all.toString(), () -> messages(chat));
	}

	/** What the server answers the app's getUnReadMessageList. */
	static String unread() {
		String[] reply = new String[1];
		IMSignalAHandler.getUnReadMessageList(new HubInvokeCallback() {
			public void OnResult(boolean succeeded, String response) {
				reply[0] = response;
			}

			public void OnError(Exception ex) {
			}
		});
		try {
			MainActivityTest.settleUntil(() -> reply[0] != null);
			// Only ReturnObject is kept, which is [] when nothing is unread.
			return new JSONObject(reply[0]).get("ReturnObject").toString();
		} catch (Exception e) {
			return String.valueOf(e);
		}
	}

	@Test
	public void aMessageThatFailedToSendIsSentAgainFromItsMark() throws Exception {
		String pair = lina.chatWith(ZHANGWEI);
		ImDetailActivity chat = openChat(pair, "李娜", 0);
		settle(300);
		String session = CommonDataHandler.getArg("session")[0];
		HubConnection lost = MyApplication.imCon;
		// Only the server's record changes. The app's client keeps polling on a connection the
		// server no longer ties to a session.
		for (Connection c : server.hub.connections.values())
			if (session.equals(c.session))
				c.session = null; // the server no longer knows the app's hub connection
		((EditText) chat.findViewById(R.id.edit_wenzi)).setText("收到");
		chat.findViewById(R.id.btn_send).performClick();
		// The send fails, so the message shows with its (!) mark.
		waitForText("我: 收到 (!)\n", () -> messages(chat));
		SessionTest.waitFor(() -> tied(session)); // the 1009 answer made the app connect again
		// The old client is stopped only once the new one is tied, so exactly one client then
		// polls for this session.
		lost.Stop();

		ListView list = chat.findViewById(R.id.list_imdetail);
		// The user's message is the first row after the headers, and tapping its state mark sends
		// it again.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rel_left_state_right).performClick();
		waitForText("我: 收到\n", () -> messages(chat));
		waitForText("[001: 收到]", () -> received(lina));
	}

	/** The people of the edit screen's table, by name, and whether each shows a delete mark. */
	static String people(IMGroupEdit edit) {
		TableLayout table = edit.findViewById(R.id.im_groupedit_people_table);
		int[] names = { R.id.people_name1, R.id.people_name2, R.id.people_name3, R.id.people_name4, R.id.people_name5 };
		int[] deletes = { R.id.people_delete1, R.id.people_delete2, R.id.people_delete3, R.id.people_delete4, R.id.people_delete5 };
		StringBuilder s = new StringBuilder();
		// Walks each table row's five slots. A name counts only when it and its parent are
		// visible, and (-) follows it when its delete mark shows, for example "张伟 王强(-)".
		for (int r = 0; r < table.getChildCount(); r++)
			for (int j = 0; j < 5; j++) {
				TextView name = table.getChildAt(r).findViewById(names[j]);
				if (name.getVisibility() == View.VISIBLE && ((View) name.getParent()).getVisibility() == View.VISIBLE)
					s.append(name.getText()).append(table.getChildAt(r).findViewById(deletes[j]).getVisibility() == View.VISIBLE ? "(-) " : " ");
			}
		return s.toString().trim();
	}

	@Test
	public void addingSomeoneToATwoPersonChatStartsANewGroupWithThemAll() throws Exception {
		String pair = lina.chatWith(ZHANGWEI);
		IMGroupEdit edit = Robolectric.buildActivity(IMGroupEdit.class, new Intent().putExtra("groupId", pair)).setup().get();
		waitForText("李娜 张伟", () -> people(edit)); // fetched from the server: the chat is not kept here yet
		// A conversation with one other person is titled as a two-person chat.
		assertEquals("两人对话", ((TextView) edit.findViewById(R.id.im_groupedit_title_tv)).getText().toString());

		edit.findViewById(R.id.people_touxiang3).performClick(); // the add mark after the two
		// The edit screen started the picker for a result. The picker is built from that intent,
		// and its result is handed back by hand.
		Intent pickPeople = shadowOf(edit).getNextStartedActivityForResult().intent;
		ContactListCheckable picker = Robolectric.buildActivity(ContactListCheckable.class, pickPeople).setup().get();
		pick(picker, "王强");
		picker.findViewById(R.id.makesureBtn).performClick();
		// The picker's own result code and intent are passed on, as the platform would do.
		shadowOf(edit).receiveResult(pickPeople, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		String[] group = startedChat();
		assertEquals("群聊(3) 1", group[0]);
		// A new group is made of the user, the picked person and then the pair's other member. The
		// pair itself keeps its two members in their original order.
		assertEquals(List.of(ZHANGWEI, WANGQIANG, LINA), new ArrayList<>(server.im.groups.get(group[1]).members.keySet()));
		assertEquals(List.of(LINA, ZHANGWEI), new ArrayList<>(server.im.groups.get(pair).members.keySet()));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void theGroupsCreatorAddsSomeoneRenamesItRemovesThemAndQuits() throws Exception {
		String[] created = new String[1];
		// The app's user creates a type 1 group with WANGQIANG through the app's hub handler.
		// ReturnObject.ID in the reply is the new group's id.
		IMSignalAHandler.createGroup(new ArrayList<>(List.of("1", new JSONArray(List.of(WANGQIANG)))), new HubInvokeCallback() {
			public void OnResult(boolean succeeded, String response) {
				created[0] = response;
			}

			public void OnError(Exception ex) {
			}
		});
		SessionTest.waitFor(() -> created[0] != null);
		String group = new JSONObject(created[0]).getJSONObject("ReturnObject").getString("ID");
		IMGroupEdit edit = Robolectric.buildActivity(IMGroupEdit.class, new Intent().putExtra("groupId", group)).setup().get();
		// The creator shows with no delete mark, and the other member shows with one.
		waitForText("张伟 王强(-)", () -> people(edit));

		edit.findViewById(R.id.people_touxiang3).performClick();
		Intent pickPeople = shadowOf(edit).getNextStartedActivityForResult().intent;
		ContactListCheckable picker = Robolectric.buildActivity(ContactListCheckable.class, pickPeople).setup().get();
		pick(picker, "李娜");
		picker.findViewById(R.id.makesureBtn).performClick();
		shadowOf(edit).receiveResult(pickPeople, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry).performClick(); // 允许 (her to see the history)
		waitForText("张伟 王强(-) 李娜(-)", () -> people(edit));
		assertEquals(List.of(ZHANGWEI, WANGQIANG, LINA), new ArrayList<>(server.im.groups.get(group).members.keySet()));
		// The peer receives inviteToGroup with the group's id and an array of the added ids.
		assertTrue(lina.events.contains("inviteToGroup [\"" + group + "\",[\"" + LINA + "\"]]"));
		lina.say(group, "大家好");
		String account = sp().getString("account", "");
		// The rename is later checked in local storage, so the test first waits until the peer's
		// message has stored the group there.
		SessionTest.waitFor(() -> IMDataHandler.queryHistoryContactById(account, ZHANGWEI, group) != null);
		edit.findViewById(R.id.im_groupedit_name_llyt).performClick();
		Intent rename = shadowOf(edit).getNextStartedActivityForResult().intent;
		ActivityController<IMGroupNameEdit> nameEdit = Robolectric.buildActivity(IMGroupNameEdit.class, rename).setup();
		((EditText) nameEdit.get().findViewById(R.id.im_groupname_edit_name_et)).setText("项目组");
		nameEdit.get().findViewById(R.id.im_groupname_edit_sure_btn).performClick();
		// Advances the looper in 200 ms steps until the rename screen finishes.
		MainActivityTest.settleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // it closes a second after its toast
			return nameEdit.get().isFinishing();
		});
		// Hands the rename screen's result back to the edit screen, as the platform would.
		shadowOf(edit).receiveResult(rename, shadowOf(nameEdit.get()).getResultCode(), shadowOf(nameEdit.get()).getResultIntent());
		// The new name must show on the edit screen, on the server, in local storage and in a
		// groupChanged push to the peer.
		assertEquals("项目组", ((TextView) edit.findViewById(R.id.im_groupedit_name_tv)).getText().toString());
		assertEquals("项目组", server.im.groups.get(group).name());
		assertEquals("项目组", IMDataHandler.queryGroupById(account, ZHANGWEI, group).getName());
		assertTrue(lina.events.contains("groupChanged [\"" + group + "\",\"项目组\"]"));

		// Slot 3 holds the member added above.
		edit.findViewById(R.id.people_delete3).performClick();
		waitForText("张伟 王强(-)", () -> people(edit));
		assertEquals(List.of(ZHANGWEI, WANGQIANG), new ArrayList<>(server.im.groups.get(group).members.keySet()));
		// removeFromGroup carries the group's id, an empty array, the remover's id and the removed
		// ids.
		assertTrue(lina.events.toString().contains("removeFromGroup [\"" + group + "\",[],\"" + ZHANGWEI + "\",[\"" + LINA + "\"]]"));

		// Quitting finishes with an exsit extra of true. The server keeps the remaining member,
		// and the local copy is deleted.
		edit.findViewById(R.id.im_groupedit_exit_btn).performClick();
		MainActivityTest.settleUntil(edit::isFinishing);
		assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("exsit", false));
		assertEquals(List.of(WANGQIANG), new ArrayList<>(server.im.groups.get(group).members.keySet()));
		assertEquals(null, IMDataHandler.queryGroupById(account, ZHANGWEI, group));
	}

	@Test
	public void aMessageWhileTheAppIsInTheBackgroundRaisesTheNotificationThatOpensTheChat() throws Exception {
		// Creates MainService from the service start that login queued, so it is running when the
		// message arrives.
		Robolectric.buildService(MainService.class, shadowOf(app()).getNextStartedService()).create();
		String pair = lina.chatWith(ZHANGWEI);
		lina.say(pair, "晚上聚餐");
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The ticker names the sender and a count of one new message.
		waitForText("李娜 发来1条新消息", () -> {
			Notification n = shadowOf(nm).getNotification(MyNotifyReceiver.NOTIFY_BROADCAST_ID1);
			return n == null ? null : n.tickerText.toString();
		});

		// getSavedIntent reads the intent the notification's PendingIntent was made from, so the
		// tap can be replayed on the router activity.
		Intent tap = shadowOf(shadowOf(nm).getNotification(MyNotifyReceiver.NOTIFY_BROADCAST_ID1).contentIntent).getSavedIntent();
		// The router receives the tap and starts the chat screen with the conversation's id and
		// title.
		ComponentNotifyIntent router = Robolectric.buildActivity(ComponentNotifyIntent.class, tap).setup().get();
		Intent chat = shadowOf(router).getNextStartedActivity();
		assertEquals(ImDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(pair, chat.getStringExtra("id"));
		assertEquals("李娜", chat.getStringExtra("title"));
	}

	@Test
	public void whenTheHubDropsTheAppsConnectionTheAppConnectsAgainAndReceives() throws Exception {
		String pair = lina.chatWith(ZHANGWEI);
		ImDetailActivity chat = openChat(pair, "李娜", 0);
		// The dropped client is kept so it can be told apart from the one that replaces it.
		HubConnection dropped = MyApplication.imCon;
		String session = CommonDataHandler.getArg("session")[0];
		server.hub.connections.values().removeIf(c -> session.equals(c.session)); // as after a restart of the hub
		// The app must replace MyApplication.imCon with a new client tied to the same session.
		MainActivityTest.settleUntil(() -> MyApplication.imCon != dropped && tied(session));
		assertTrue(tied(session));
		// With the chat screen marked on top, the incoming message is expected to appear in the
		// open chat.
		onTop(ImDetailActivity.class);
		lina.say(pair, "刚才断线了");
		waitForText("她: 刚才断线了\n", () -> messages(chat));
	}
}
