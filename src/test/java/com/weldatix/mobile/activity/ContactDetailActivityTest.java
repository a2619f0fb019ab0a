/*
 * Tests the contact card screen against the inherited test server. It checks which details the
 * card shows and where they come from, how follow and frequent-contact marks are kept on the
 * server and locally across a resync, and what the call, text, copy, save and mention dialogs do.
 * openCard finds a person's row through ContactListTest, taps it, and builds the card from the
 * started intent, waiting until its frequent-contact label has been loaded. PhoneContacts takes
 * the place of the phone's contacts provider and records every insert, so a save can be read back
 * as rows.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.ContactAdapter;
import com.weldatix.mobile.entity.PersonSimpleInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactDetailActivityTest extends AppTestBase {

	/**
	 * The server keys follows and frequent contacts by the account id, a slash and this id, as the
	 * assertions below look them up.
	 */
	static final String ME = "p1000000-0000-0000-0000-000000000001";
	static final String LINA = ContactListTest.LINA;
	static final String WANG = "p1000000-0000-0000-0000-000000000003";

	/** Taps the person's row of the contact list and opens the card it starts. */
	static ContactDetailActivity openCard(ContactList list, String name) throws Exception {
		ListView rows = list.findViewById(R.id.ListView_catalog);
		ContactAdapter adapter = (ContactAdapter) rows.getAdapter();
		int i = ContactListTest.names(rows).indexOf(name);
		// The child index subtracts the first visible position, so the person's row must be on
		// screen.
		rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, i);
		Intent started = shadowOf(list).getNextStartedActivity();
		// The started intent must carry the id of the adapter item that was tapped.
		assertEquals(((PersonSimpleInfo) adapter.getItem(i)).getId(), started.getStringExtra("id"));
		ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class, started).setup().get();
		// The follow and frequent-contact states are asked for; the frequent-contact label is set last.
		MainActivityTest.settleUntil(() -> !"设为常用".equals(text(card, R.id.contacts_ischangyong)));
		return card;
	}

	static String text(ContactDetailActivity card, int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	@Test
	public void theCardOfABundledOrMissingRowIsFetchedFromTheServerWithTheAvatar() throws Exception {
		BufferedImage head = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(head, "png", png);
		// A 7×5 PNG is served as the head for LINA. The width of 7 checked below shows that the
		// card decoded this image.
		server.files.heads.put(LINA, png.toByteArray());
		ContactDetailActivity card = openCard(ContactListTest.openContactList("zhangwei@weldatix.example"), "李娜");
		assertEquals("李娜", text(card, R.id.contacts_name));
		assertEquals("研发部", text(card, R.id.contacts_content_txt1));
		assertEquals("13800000002", text(card, R.id.contacts_content_txt4));
		assertEquals("lina@weldatix.example", text(card, R.id.contacts_content_txt5));
		assertEquals("13800000002", ContactListTest.column(LINA, "mphone")); // kept: the next card is read locally
		ImageView avatar = card.findViewById(R.id.img_touxiang);
		MainActivityTest.settleUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
		assertEquals(7, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

		// Not in the bundled list: her card, opened by id as the post screens open it, comes from the server too.
		Intent sun = new Intent().putExtra("id", "p1000000-0000-0000-0000-000000000007");
		// A card can also be built from an id alone, with no list row.
		card = Robolectric.buildActivity(ContactDetailActivity.class, sun).setup().get();
		assertEquals("孙丽", text(card, R.id.contacts_name));
		assertEquals("销售部", text(card, R.id.contacts_content_txt1));
	}

	@Test
	public void followAndFrequentContactAreKeptByTheServerAndSurviveTheNextSync() throws Exception {
		ContactList list = ContactListTest.openContactList("zhangwei@weldatix.example");
		ContactDetailActivity card = openCard(list, "王强");
		Button follow = card.findViewById(R.id.contacts_guanzhu);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		MainActivityTest.settleUntil(() -> "取消关注".equals(follow.getText().toString()));
		// Following one person leaves that id as the only entry in the server's set for this
		// account and user.
		assertEquals(Set.of(WANG), server.contacts.follows.get("a1000000-0000-0000-0000-000000000001/" + ME));
		card.findViewById(R.id.changyong).performClick();
		MainActivityTest.settleUntil(() -> "取消常用联系人".equals(text(card, R.id.contacts_ischangyong)));
		assertEquals(Set.of(WANG), server.contacts.contracts.get("a1000000-0000-0000-0000-000000000001/" + ME));
		// The xihuan column is set to "1" locally as well, which the resync must not undo.
		assertEquals("1", ContactListTest.column(WANG, "xihuan"));

		list.findViewById(R.id.refreshButton1).performClick(); // every card comes again: the snapshot is old
		ListView rows = list.findViewById(R.id.ListView_catalog);
		// The resync is done once all five rows are shown again.
		ContactListTest.waitForRows(rows, 5);
		assertEquals("1", ContactListTest.column(WANG, "xihuan"));
		// The frequent contact now heads the list.
		assertEquals("王强", ContactListTest.names(rows).get(0));

		ContactDetailActivity again = openCard(list, "王强");
		assertEquals("取消关注", ((Button) again.findViewById(R.id.contacts_guanzhu)).getText().toString());
		again.findViewById(R.id.contacts_guanzhu).performClick();
		again.findViewById(R.id.changyong).performClick();
		MainActivityTest.settleUntil(() -> "关注".equals(text(again, R.id.contacts_guanzhu))
				&& "设为常用联系人".equals(text(again, R.id.contacts_ischangyong)));
		assertTrue(server.contacts.follows.get("a1000000-0000-0000-0000-000000000001/" + ME).isEmpty());
		assertTrue(server.contacts.contracts.get("a1000000-0000-0000-0000-000000000001/" + ME).isEmpty());
		// Undoing both marks empties the server's sets and sets the local column back to "0".
		assertEquals("0", ContactListTest.column(WANG, "xihuan"));
	}

	/** Stands for the phone's contacts provider: keeps what is inserted. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * The rows are static, so they are shared by every provider instance and by the tests, and
		 * they are cleared before use.
		 */
		static final List<ContentValues> rows = new ArrayList<>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// Each insert returns its position, counted from 1: the first insert gives the uri
			// plus /1.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Taps the button of the dialog shown last. */
	static void tapInDialog(int id) throws InterruptedException {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		// Lets the tap's work run before the test reads what it started.
		settle(100);
	}

	@Test
	public void callTextCopyAndSaveGoThroughTheirDialogs() throws Exception {
		// The server's second user, the one whose card is opened, gets a desk phone before the
		// card loads it.
		server.contacts.users.get(1).getAsJsonObject().addProperty("Tel", "010-62345678");
		ContactDetailActivity card = openCard(ContactListTest.openContactList("zhangwei@weldatix.example"), "李娜");

		card.findViewById(R.id.contacts_list3).performClick(); // the desk phone: call only
		tapInDialog(R.id.phone_call);
		Intent call = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-62345678", call.getDataString());

		card.findViewById(R.id.contacts_list4).performClick(); // the mobile: call or text
		tapInDialog(R.id.phone_sendMSM);
		Intent sms = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000002", sms.getDataString());

		card.findViewById(R.id.contacts_list5).performClick();
		tapInDialog(R.id.mail_copy);
		ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("lina@weldatix.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		MainActivityTest.settleUntil(() -> "邮箱地址已复制".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("邮箱地址已复制", ShadowToast.getTextOfLatestToast());

		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		PhoneContacts.rows.clear();
		card.findViewById(R.id.gengduocaozuo).performClick();
		tapInDialog(R.id.phone_call); // save to the phone's contacts
		MainActivityTest.settleUntil(() -> "已保存到手机通讯录".equals(ShadowToast.getTextOfLatestToast()));
		List<String> saved = new ArrayList<>();
		// The first insert is skipped. A row with no DATA4 prints as "null", for example
		// "李娜|null", and the department row has an empty DATA1, giving "|研发部".
		for (ContentValues v : PhoneContacts.rows.subList(1, PhoneContacts.rows.size()))
			saved.add(v.getAsString(ContactsContract.Data.DATA1) + "|" + v.getAsString(ContactsContract.Data.DATA4));
		assertEquals(List.of("李娜|null", "13800000002|null", "010-62345678|null", "lina@weldatix.example|null", "|研发部"),
				saved);

		card.findViewById(R.id.gengduocaozuo).performClick();
		tapInDialog(R.id.phone_sendMSM); // @ta: a new post naming the person
		Intent post = shadowOf(card).getNextStartedActivity();
		assertEquals(CommunityNewKankan.class.getName(), post.getComponent().getClassName());
		// The new post is given the person as id;name, and the dialog is closed afterwards.
		assertEquals(LINA + ";李娜", post.getStringExtra("atId"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
