/*
 * Exercises the community screens end to end against the server field inherited from AppTestBase:
 * the feed and its group filter, new posts with mentions, faces and pictures, comments,
 * favourites, forwards, deletes, mention lists and topics. The static helpers chain together.
 * community logs in and waits for the feed, detail taps a post, and open builds whichever screen
 * the last one started. rows, tab and text read what the screens show, with picture spans turned
 * into □. Results between screens are handed back by hand through receiveResult. sent compares the
 * server's post count before and after a tap, so a queued send has reached the server before the
 * next step runs.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.google.gson.JsonObject;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.entity.KankanEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommunityTest extends AppTestBase {

	/** Logs in as user and opens the community tab. */
	static Community community(String user) throws Exception {
		MainActivity main = MainActivityTest.logInToMain(user);
		((GridView) main.findViewById(R.id.main_toolbar_gv)).getChildAt(2).performClick();
		// Gives the tab switch time to run before the current activity is read.
		settle(300);
		// Index 2 of the toolbar grid is the community tab, and its page is the activity the
		// LocalActivityManager now holds.
		Community page = (Community) main.getLocalActivityManager().getCurrentActivity();
		// Waits until the feed shows at least one row, whether a post or the footer, so callers
		// can read it at once.
		MainActivityTest.settleUntil(() -> !rows(page, R.id.kankan_listview).isEmpty());
		return page;
	}

	/** The texts a list's rows show: a post's message (faces and the range icon as "□"), or its footer's text. */
	static List<String> rows(Activity page, int list) {
		ListView lv = (ListView) page.findViewById(list);
		ListAdapter adapter = lv.getAdapter();
		List<String> texts = new ArrayList<>();
		// The loop starts past the header views, so the first entry is the first post. A list
		// without an adapter yields an empty list, because the null check is part of the loop
		// condition.
		for (int i = lv.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, lv);
			// A post row has the message view and a footer row has the footer text. A row with
			// neither adds "", which keeps the indices aligned with the adapter.
			TextView t = (TextView) row.findViewById(R.id.tv_kankan_message);
			if (t == null)
				t = (TextView) row.findViewById(R.id.tv_footer_more);
			// U+FFFC, the object replacement character, is what the message text holds under each
			// picture span, so tests can spell pictures as □.
			texts.add(t == null ? "" : t.getText().toString().replace('\uFFFC', '□'));
		}
		return texts;
	}

	static View lastRow(Activity page, int list) {
		ListView lv = (ListView) page.findViewById(list);
		// Builds a fresh view for the last adapter position, not the one on screen. Clicking it
		// works only through listeners the adapter sets in getView.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	@Test
	public void theFeedShowsNewestFirstPagesOnAndTheDrawerFiltersByGroup() throws Exception {
		Community page = community("zhangwei@weldatix.example");
		List<String> shown = rows(page, R.id.kankan_listview);
		// Worked count: 10 posts (the management post, then the 11th down to the 3rd) plus the
		// footer give 11 rows, with the footer last.
		assertEquals(11, shown.size());
		assertEquals("□ 管理层:管理层周会纪要 #周报# 请查收", shown.get(0));
		assertEquals("第11条侃侃□", shown.get(1));
		assertEquals("□ 研发交流:第10条侃侃□", shown.get(2));
		assertEquals("第3条侃侃□", shown.get(9));
		assertEquals("点击加载更多", shown.get(10));

		lastRow(page, R.id.kankan_listview).findViewById(R.id.footer_more).performClick();
		// After the next page loads, 13 posts and the footer make 14 rows. The footer text has
		// changed to say there is nothing more.
		MainActivityTest.settleUntil(() -> rows(page, R.id.kankan_listview).size() == 14);
		shown = rows(page, R.id.kankan_listview);
		assertEquals("□ 研发交流:第2条侃侃□", shown.get(10));
		assertEquals("第1条侃侃□", shown.get(11));
		assertEquals("□ 研发交流:李娜 周五的评审请准备材料", shown.get(12));
		assertEquals("暂无内容", shown.get(13));

		page.findViewById(R.id.kankan_filter_ibtn).performClick();
		ViewGroup groups = (ViewGroup) page.findViewById(R.id.llyt_kankan_group);
		// The drawer holds two group rows, and the one at index 1 is the management group checked
		// next.
		MainActivityTest.settleUntil(() -> groups.getChildCount() == 2);
		assertEquals("管理层", ((TextView) groups.getChildAt(1).findViewById(R.id.tv_group_name)).getText());
		groups.getChildAt(1).performClick();
		// The filtered feed holds one post plus the footer, so it shows two rows, and the title
		// now names the group.
		MainActivityTest.settleUntil(() -> rows(page, R.id.kankan_listview).size() == 2);
		assertEquals("管理层", ((TextView) page.findViewById(R.id.kankan_title_tv)).getText());
		assertEquals("□ 管理层:管理层周会纪要 #周报# 请查收", rows(page, R.id.kankan_listview).get(0));
	}

	/** The media store as the gallery's answer is read: the picture's file under DATA. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test after the provider is registered. Every query answers with a one-row
		 * cursor holding this path under DATA, whatever the uri or projection.
		 */
		String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One DATA column is enough for a reader that asks the media store for the picture's
			// file path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Starts the screen that the activity asked for last, as the system would. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails if a start made earlier is still queued, because getNextStartedActivity takes the
		// oldest one, not the newest.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume, so the returned screen is ready for clicks.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** In the range screen, ticks the groups named (unticking the others) and goes back with the choice. */
	static void chooseRange(Activity from, String... names) throws Exception {
		// peek leaves the request queued so open can take it, while asked keeps the request that
		// receiveResult needs to route the answer back to it.
		Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
		CommunityKankanRange range = open(from, CommunityKankanRange.class);
		ViewGroup groups = (ViewGroup) range.findViewById(R.id.kankan_range_content);
		MainActivityTest.settleUntil(() -> groups.getChildCount() > 0);
		for (int i = 0; i < groups.getChildCount(); i++) {
			View row = groups.getChildAt(i);
			String name = ((TextView) row.findViewById(R.id.tv_kankan_range_name)).getText().toString();
			// Clicks only rows whose tick differs from the wanted state. For example, if 研发交流 is
			// named but unticked, it is clicked; if 管理层 is ticked but not named, it is clicked to
			// untick it. This relies on a row click toggling its box.
			if (((CheckBox) row.findViewById(R.id.cb_kankan_range_check)).isChecked() != List.of(names).contains(name))
				row.performClick();
		}
		range.findViewById(R.id.kankan_range_btn_back).performClick();
		// The range screen's own result intent is delivered as RESULT_OK to the screen that asked.
		shadowOf(from).receiveResult(asked, Activity.RESULT_OK, shadowOf(range).getResultIntent());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: the picture is read with java.io opened to Robolectric
	public void aNewPostWithAFaceAMentionAndAPictureGoesThroughTheQueueToTheTopOfBothFeeds() throws Exception {
		Community page = community("zhangwei@weldatix.example");
		page.findViewById(R.id.kankan_edit_ibtn).performClick();
		CommunityNewKankan write = open(page, CommunityNewKankan.class);
		EditText text = (EditText) write.findViewById(R.id.et_kankan_new);
		shadowOf(write).setCurrentFocus(text); // the host keeps its own record of the focused view
		text.setText("周会改到三点 ");
		// With the cursor at the end, the mention and the face land after the typed text, giving
		// the asserted "周会改到三点 @李娜 [微笑]".
		text.setSelection(text.length());

		write.findViewById(R.id.rlyt_kankan_new_oper_ante).performClick();
		Intent contacts = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(ContactListCheckable.class.getName(), contacts.getComponent().getClassName());
		// Each picked contact is passed as the id, two semicolons, then the name, under the
		// "result" key.
		ArrayList<String> picked = new ArrayList<>(List.of("p1000000-0000-0000-0000-000000000002;;李娜"));
		shadowOf(write).receiveResult(contacts, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));

		write.findViewById(R.id.rlyt_kankan_new_oper_biaoqing).performClick();
		idle();
		ViewPager faces = (ViewPager) write.findViewById(R.id.vpFaceContains);
		// The pager may hold other children, so the first GridView found is used, and its item 0
		// is the face inserted.
		for (int i = 0; i < faces.getChildCount(); i++)
			if (faces.getChildAt(i) instanceof GridView) { // the first page of faces
				((GridView) faces.getChildAt(i)).performItemClick(null, 0, 0);
				break;
			}
		assertEquals("周会改到三点 @李娜 [微笑]", text.getText().toString());

		write.findViewById(R.id.rlyt_kankan_new_oper_range).performClick();
		chooseRange(write, "研发交流");
		assertEquals("研发交流", ((TextView) write.findViewById(R.id.tv_kankan_new_range)).getText().toString());

		// Writes a real 40×30 JPEG to the cache dir so that the picture screen has a readable
		// file.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.setupContentProvider(Gallery.class, "media").path = picture.getPath();
		write.findViewById(R.id.iv_kankan_new_pic1).performClick();
		// The dialog's btn_native choice is the one that leads to the ACTION_GET_CONTENT request
		// checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_native).performClick();
		idle();
		Intent gallery = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(write).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The counter shows one picture attached.
		assertEquals("(1/5)", ((TextView) write.findViewById(R.id.tv_kankan_new_picNum)).getText().toString());

		write.findViewById(R.id.kankan_new_btn_send).performClick();
		MainActivityTest.settleUntil(() -> rows(page, R.id.kankan_listview).get(0).startsWith("□ 研发交流:周会"));
		// The feed drops the "@" of the mention and shows the face as □, after the range icon (□)
		// and the group name.
		String expected = "□ 研发交流:周会改到三点 李娜 □";
		assertEquals(expected, rows(page, R.id.kankan_listview).get(0));
		// The last element of server.feed.posts is the newest post. Its first file path keys the
		// uploaded bytes in server.files.files.
		JsonObject post = server.feed.posts.get(server.feed.posts.size() - 1).getAsJsonObject();
		String kept = post.getAsJsonArray("Files").get(0).getAsJsonObject().get("FilePath").getAsString();
		assertTrue(server.files.files.get(kept).length > 0);

		Community other = community("lina@weldatix.example");
		assertEquals(expected, rows(other, R.id.kankan_listview).get(0));
		// Adapter position 1 is the first post, because the header row takes position 0.
		View row = ((ListView) other.findViewById(R.id.kankan_listview)).getAdapter().getView(1, null, null);
		// Dividing by two counts one picture, which means each attached picture puts two children
		// into the container.
		assertEquals(1, ((ViewGroup) row.findViewById(R.id.llyt_main_center_content_attach)).getChildCount() / 2);
	}

	/** Taps the feed's row of the post (the list's header row comes first) and opens its detail. */
	static CommunityKankanDetail detail(Community page, int post) {
		ListView lv = (ListView) page.findViewById(R.id.kankan_listview);
		// The header row takes adapter position 0, so post 1 (the second post in rows) is tapped
		// at position 2.
		lv.performItemClick(lv.getAdapter().getView(post + 1, null, lv), post + 1, 0);
		return open(page, CommunityKankanDetail.class);
	}

	static String text(Activity a, int id) {
		// Going through the decor view lets one lookup serve both activities and views.
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View a, int id) {
		// The view must hold a TextView with that id.
		return ((TextView) a.findViewById(id)).getText().toString().replace('\uFFFC', '□');
	}

	/** The message of each row a detail tab shows. */
	static List<String> tab(Activity detail, int tab, int message) {
		ViewGroup rows = (ViewGroup) detail.findViewById(tab);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Only rows that hold the message view are counted, so other children of the tab give
			// no entry.
			TextView t = (TextView) rows.getChildAt(i).findViewById(message);
			if (t != null)
				texts.add(t.getText().toString().replace('\uFFFC', '□'));
		}
		return texts;
	}

	/** Puts the user in the logged-in user's contact list, as the contact sync leaves a person it fetched. */
	static void knownContact(String id, String name, String department) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		ContentValues row = new ContentValues();
		row.put("contact_id", id);
		row.put("name", name);
		row.put("bumen", department);
		row.put("qq", "");
		// The account values are read from the default preferences, so this must run after a
		// login, as the tests call it, to tie the row to that user.
		row.put("accountId", sp.getString("account", ""));
		row.put("belongId", sp.getString("passport", ""));
		RuntimeEnvironment.getApplication().getContentResolver().insert(MobileProvider.CONTACT_URI, row);
	}

	/** Waits for the message queue to have sent what the screen queued, so that the server holds one more row. */
	void sent(Activity screen, int button) throws Exception {
		// The count is taken before the tap, so the wait ends only once the server holds a row the
		// tap sent.
		int before = server.feed.posts.size();
		screen.findViewById(button).performClick();
		MainActivityTest.settleUntil(() -> server.feed.posts.size() > before);
	}

	@Test
	public void aPostsDetailTakesACommentAFavouriteAndItsAuthorDeletesIt() throws Exception {
		CommunityKankanDetail detail = detail(community("zhangwei@weldatix.example"), 1);
		assertEquals("第11条侃侃□", text(detail, R.id.tv_kankan_message));
		// The post starts with no comments, so after the send the count must reach 1.
		assertEquals("0", text(detail, R.id.tv_kankan_comment));

		detail.findViewById(R.id.kankan_oper_comment).performClick();
		CommunityCommentKankan comment = open(detail, CommunityCommentKankan.class);
		((EditText) comment.findViewById(R.id.et_kankan_comment)).setText("收到，下午讨论");
		sent(comment, R.id.kankan_comment_btn_send);
		// The refresh reloads the detail, which is what brings the comment count to 1 and fills
		// the comment tab.
		detail.findViewById(R.id.kankan_oper_refresh).performClick();
		MainActivityTest.settleUntil(() -> text(detail, R.id.tv_kankan_comment).equals("1"));
		assertEquals(List.of("收到，下午讨论"), tab(detail, R.id.kankan_detail_tab_comment_llyt, R.id.kankan_comment_item_message_tv));

		detail.findViewById(R.id.kankan_oper_favorite).performClick();
		JsonObject post = server.feed.row("c1000000-0000-0000-0000-000000000011");
		// FavoredBy lists the ids of the users who favoured the post, here only the logged-in
		// user.
		assertEquals("[\"p1000000-0000-0000-0000-000000000001\"]", post.get("FavoredBy").toString());

		Community linas = community("lina@weldatix.example");
		// Added before the detail opens, so the author's department can be shown from the local
		// contacts.
		knownContact("p1000000-0000-0000-0000-000000000002", "李娜", "研发部");
		CommunityKankanDetail own = detail(linas, 1);
		assertEquals("研发部", text(own, R.id.tv_kankan_detail_author_depart));
		assertEquals("1", text(own, R.id.tv_kankan_comment));
		// The delete operation is visible because this user is the post's author.
		assertEquals(View.VISIBLE, own.findViewById(R.id.kankan_oper_delete).getVisibility());
		own.findViewById(R.id.kankan_oper_delete).performClick();
		// The server keeps the row and marks it with State 1 instead of removing it.
		assertEquals(1, post.get("State").getAsInt());
		assertTrue(own.isFinishing());
		// Handing the detail's result back to the feed removes the row, so the 10th post moves up
		// to index 1.
		shadowOf(linas).receiveResult(own.getIntent(), Activity.RESULT_OK, shadowOf(own).getResultIntent());
		assertEquals("□ 研发交流:第10条侃侃□", rows(linas, R.id.kankan_listview).get(1));
	}

	@Test
	public void aForwardToAChosenGroupShowsItsOriginalAndIsListedUnderIt() throws Exception {
		CommunityKankanDetail detail = detail(community("zhangwei@weldatix.example"), 1);
		detail.findViewById(R.id.kankan_oper_forward).performClick();
		CommunityForwardKankan forward = open(detail, CommunityForwardKankan.class);
		((EditText) forward.findViewById(R.id.et_kankan_forward)).setText("转给大家");
		forward.findViewById(R.id.rlyt_kankan_forward_oper_range).performClick();
		chooseRange(forward, "研发交流");
		sent(forward, R.id.kankan_forward_btn_send);

		Community linas = community("lina@weldatix.example");
		// The forward heads the feed under the chosen group, and its row also shows the source
		// post's author and message.
		assertEquals("□ 研发交流:转给大家", rows(linas, R.id.kankan_listview).get(0));
		View row = ((ListView) linas.findViewById(R.id.kankan_listview)).getAdapter().getView(1, null, null);
		assertEquals("李娜: 第11条侃侃□", ((TextView) row.findViewById(R.id.tv_source_message)).getText().toString()
				.replace('\uFFFC', '□'));
		// The original is at feed index 2 now that the forward heads the list.
		CommunityKankanDetail original = detail(linas, 2);
		MainActivityTest.settleUntil(() -> !tab(original, R.id.kankan_detail_tab_forward_llyt,
				R.id.kankan_forward_item_message_tv).isEmpty());
		assertEquals("1", text(original, R.id.tv_kankan_forward));
		assertEquals(List.of("□ 研发交流:转给大家"), tab(original, R.id.kankan_detail_tab_forward_llyt, R.id.kankan_forward_item_message_tv));
	}

	/** Starts a list screen as MyMessage's rows do and waits for its first page. */
	static <T extends Activity> T list(Class<T> screen, int list) throws Exception {
		T page = Robolectric.buildActivity(screen, new Intent()).setup().get();
		// The screen is built with an empty intent and returned once its list shows a row.
		MainActivityTest.settleUntil(() -> !rows(page, list).isEmpty());
		return page;
	}

	/** Long-presses the list's first row and taps the operation in CommunityOperDialog. */
	static void operate(Activity page, int list, int operation) {
		ListView lv = (ListView) page.findViewById(list);
		// Long-presses a freshly built view of the first post after the headers. The operation is
		// then taken from the dialog shown last.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(operation).performClick();
		idle();
	}

	@Test
	public void mentionsAndCommentsReachTheirUserWhoRepliesAndOpensThePostFromTheMenu() throws Exception {
		CommunityKankanDetail detail = detail(community("zhangwei@weldatix.example"), 1);
		detail.findViewById(R.id.kankan_oper_comment).performClick();
		CommunityCommentKankan comment = open(detail, CommunityCommentKankan.class);
		comment.findViewById(R.id.rlyt_kankan_comment_oper_ante).performClick();
		Intent contacts = shadowOf(comment).getNextStartedActivityForResult().intent;
		ArrayList<String> picked = new ArrayList<>(List.of("p1000000-0000-0000-0000-000000000002;;李娜"));
		// The mention is inserted first and the text is appended after it, so the comment reads
		// "李娜 这个方案可以" in the lists.
		shadowOf(comment).receiveResult(contacts, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
		EditText text = (EditText) comment.findViewById(R.id.et_kankan_comment);
		text.append("这个方案可以");
		sent(comment, R.id.kankan_comment_btn_send);

		community("lina@weldatix.example");
		CommunityAtme atme = list(CommunityAtme.class, R.id.kankan_atme_listview);
		// The mention list shows posts naming the user, headed here by a post that was already on
		// the server.
		assertEquals("□ 研发交流:李娜 周五的评审请准备材料", rows(atme, R.id.kankan_atme_listview).get(0));
		CommunityAtmeComment atmeComment = list(CommunityAtmeComment.class, R.id.kankan_atme_comment_listview);
		assertEquals("李娜 这个方案可以", rows(atmeComment, R.id.kankan_atme_comment_listview).get(0));
		CommunityMyComment received = list(CommunityMyComment.class, R.id.kankan_mycomment_listview);
		assertEquals("李娜 这个方案可以", rows(received, R.id.kankan_mycomment_listview).get(0));

		operate(received, R.id.kankan_mycomment_listview, R.id.community_visitParentKankan);
		Intent post = shadowOf(received).getNextStartedActivity();
		assertEquals(CommunityKankanDetail.class.getName(), post.getComponent().getClassName());
		// Visiting the parent starts the detail with the root post's entity, whose id is the
		// commented post.
		assertEquals("c1000000-0000-0000-0000-000000000011", ((KankanEntity) post.getSerializableExtra("entity")).getID());

		operate(atmeComment, R.id.kankan_atme_comment_listview, R.id.community_replyComment);
		CommunityCommentKankan reply = open(atmeComment, CommunityCommentKankan.class);
		// The reply screen's title names the author of the comment being answered.
		assertEquals("回复张伟", text(reply, R.id.kankan_comment_title));
		((EditText) reply.findViewById(R.id.et_kankan_comment)).setText("好的");
		sent(reply, R.id.kankan_comment_btn_send);
		JsonObject answer = server.feed.posts.get(server.feed.posts.size() - 1).getAsJsonObject();
		// The second-to-last server row is the comment answered, so the reply links to it as
		// CommentParentID and keeps the original post as RootID.
		JsonObject answered = server.feed.posts.get(server.feed.posts.size() - 2).getAsJsonObject();
		assertEquals(answered.get("ID"), answer.get("CommentParentID"));
		assertEquals("c1000000-0000-0000-0000-000000000011", answer.get("RootID").getAsString());
	}

	@Test
	public void aTopicLinkInAPostOpensThePostsOfThatTopic() throws Exception {
		// Post 0 is the management post, whose message holds the #周报# topic link.
		CommunityKankanDetail detail = detail(community("zhangwei@weldatix.example"), 0);
		TextView message = (TextView) detail.findViewById(R.id.tv_kankan_message);
		Spanned shown = (Spanned) message.getText();
		// Only the span whose covered text is exactly #周报# is clicked, which starts the topic
		// screen.
		for (ClickableSpan link : shown.getSpans(0, shown.length(), ClickableSpan.class))
			if (shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString().equals("#周报#"))
				link.onClick(message);
		CommunityTopic topic = open(detail, CommunityTopic.class);
		// The wait asks for more than one row so that at least one post is shown beside the
		// footer.
		MainActivityTest.settleUntil(() -> rows(topic, R.id.kankan_topic_listview).size() > 1);
		assertEquals("周报", text(topic, R.id.kankan_topic_title));
		assertEquals(List.of("□ 管理层:管理层周会纪要 #周报# 请查收", "这周的 #周报# 已经发到邮箱了"),
				rows(topic, R.id.kankan_topic_listview).subList(0, 2));
	}

	/** The resource each picture in a row's message was drawn from. */
	static List<Integer> pictures(Activity page, int post) {
		ListView lv = (ListView) page.findViewById(R.id.kankan_listview);
		// The header offset turns the post index into an adapter position.
		View row = lv.getAdapter().getView(post + lv.getHeaderViewsCount(), null, lv);
		Spanned message = (Spanned) ((TextView) row.findViewById(R.id.tv_kankan_message)).getText();
		List<Integer> ids = new ArrayList<>();
		for (ImageSpan picture : message.getSpans(0, message.length(), ImageSpan.class))
			ids.add(shadowOf(picture.getDrawable()).getCreatedFromResId());
		return ids;
	}

	@Test
	public void facesAndTheRangeIconShowFromTheirDrawables() throws Exception {
		Community page = community("zhangwei@weldatix.example");
		// Post 2 is a group post, so its range icon comes first and the face follows. Post 1 has
		// only the face.
		assertEquals(List.of(R.drawable.kankan_published_range, R.drawable.face_xiao), pictures(page, 2));
		assertEquals(List.of(R.drawable.face_xiao), pictures(page, 1));
	}

	/** The names the range screen offers to the screen that opened it. */
	static List<String> offered(Activity from) throws Exception {
		CommunityKankanRange range = open(from, CommunityKankanRange.class);
		ViewGroup groups = (ViewGroup) range.findViewById(R.id.kankan_range_content);
		MainActivityTest.settleUntil(() -> groups.getChildCount() > 0);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < groups.getChildCount(); i++)
			names.add(text(groups.getChildAt(i), R.id.tv_kankan_range_name));
		return names;
	}

	@Test
	public void onlyUsersTheServerAllowsPostToTheCompanyWideGroup() throws Exception {
		Community page = community("wangqiang@weldatix.example");
		page.findViewById(R.id.kankan_edit_ibtn).performClick();
		CommunityNewKankan write = open(page, CommunityNewKankan.class);
		// A user with one offered group starts without a chosen range.
		assertEquals("选择范围", text(write, R.id.tv_kankan_new_range));
		write.findViewById(R.id.rlyt_kankan_new_oper_range).performClick();
		assertEquals(List.of("研发交流"), offered(write));

		page = community("zhangwei@weldatix.example");
		page.findViewById(R.id.kankan_edit_ibtn).performClick();
		write = open(page, CommunityNewKankan.class);
		// A user allowed to post company-wide starts with the company-wide group chosen and is
		// offered all three groups.
		assertEquals("企业社区", text(write, R.id.tv_kankan_new_range));
		write.findViewById(R.id.rlyt_kankan_new_oper_range).performClick();
		assertEquals(List.of("企业社区", "研发交流", "管理层"), offered(write));

		// The app keeps the permission it was given at login; the server takes it back and refuses the post.
		server.feed.publishers.getAsJsonArray("a1000000-0000-0000-0000-000000000001").remove(0);
		int before = server.feed.posts.size();
		((EditText) write.findViewById(R.id.et_kankan_new)).setText("全员通知");
		write.findViewById(R.id.kankan_new_btn_send).performClick();
		// Waits until the message thread is idle, so the refused send has run before the count is
		// compared.
		MainActivityTest.settleUntil(() -> !MyApplication.messageThread.isActive());
		assertEquals(before, server.feed.posts.size());
	}

	/** Comments "收到" on the detail's post and waits until the server holds it; answers the comment screen. */
	CommunityCommentKankan commentOn(CommunityKankanDetail detail) throws Exception {
		detail.findViewById(R.id.kankan_oper_comment).performClick();
		CommunityCommentKankan comment = open(detail, CommunityCommentKankan.class);
		((EditText) comment.findViewById(R.id.et_kankan_comment)).setText("收到");
		sent(comment, R.id.kankan_comment_btn_send);
		return comment;
	}

	@Test
	public void aCommentIsSentOnceAndAFavouriteMadeBeforeARefreshIsReportedBack() throws Exception {
		CommunityKankanDetail detail = detail(community("zhangwei@weldatix.example"), 1);
		CommunityCommentKankan comment = commentOn(detail);
		// The send button stays disabled after the tap.
		assertFalse(comment.findViewById(R.id.kankan_comment_btn_send).isEnabled()); // no second send while it closes

		detail.findViewById(R.id.kankan_oper_favorite).performClick();
		detail.findViewById(R.id.kankan_oper_refresh).performClick(); // the server's copy is favoured now too
		MainActivityTest.settleUntil(() -> text(detail, R.id.tv_kankan_comment).equals("1"));
		detail.findViewById(R.id.kankan_detail_btn_back).performClick();
		// The back tap finishes the detail, which sets the result intent read next.
		MainActivityTest.settleUntil(detail::isFinishing);
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra(CommunityKankanDetail.PARAM_ISFAVORITECHANGED, false));
	}

	@Test
	public void theOriginalOfACommentIsNotOpenedOnceThePostIsDeleted() throws Exception {
		commentOn(detail(community("zhangwei@weldatix.example"), 1));

		community("lina@weldatix.example");
		CommunityMyComment received = list(CommunityMyComment.class, R.id.kankan_mycomment_listview);
		// The post is marked deleted on the server only after the comment list has loaded.
		server.feed.row("c1000000-0000-0000-0000-000000000011").addProperty("State", 1);
		// Drains the starts queued earlier, so the null check below sees only what the operation
		// started.
		while (shadowOf(received).getNextStartedActivity() != null) // the screens started before
			;
		operate(received, R.id.kankan_mycomment_listview, R.id.community_visitParentKankan);
		assertNull(shadowOf(received).getNextStartedActivity());
		// No detail is started. The user gets a toast instead.
		assertEquals("获取原侃侃数据失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
	}
}
