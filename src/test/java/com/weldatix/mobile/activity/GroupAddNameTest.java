/*
 * Drives the group-name entry screen through Robolectric. It opens with a name passed in the
 * GroupName extra and rejects a blank name and a 21-character name with toasts, staying open each
 * time. It finishes with RESULT_OK and returns a 20-character name under the lower-case groupName
 * extra. It cancels when the return row is tapped.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GroupAddNameTest extends AppTestBase {

	@Test
	public void refusesAnEmptyOrTooLongNameAndHandsBackAValidOne() {
		Intent start = new Intent().putExtra("GroupName", "研发组");
		GroupAddName page = Robolectric.buildActivity(GroupAddName.class, start).setup().get();
		EditText name = (EditText) page.findViewById(R.id.ed_groupname);
		assertEquals("研发组", name.getText().toString());

		// Spaces alone must be refused as an empty name. idle() runs the main looper so the toast
		// exists before it is read.
		name.setText("   ");
		page.findViewById(R.id.btn_send).performClick();
		idle();
		assertEquals("群组名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		// Twenty-one characters is one past the limit. The next text has exactly twenty and must
		// be accepted.
		name.setText("一二三四五六七八九十一二三四五六七八九十一");
		page.findViewById(R.id.btn_send).performClick();
		idle();
		assertEquals("长度大于20个字符", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		name.setText("一二三四五六七八九十一二三四五六七八九十");
		page.findViewById(R.id.btn_send).performClick();
		// No idle() is needed here, because finishing and the result are checked straight after
		// the click.
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("一二三四五六七八九十一二三四五六七八九十", shadowOf(page).getResultIntent().getStringExtra("groupName"));

		// This is a new screen built from the same intent, because the first one has already
		// finished.
		GroupAddName back = Robolectric.buildActivity(GroupAddName.class, start).setup().get();
		back.findViewById(R.id.rl_return).performClick();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}
}
