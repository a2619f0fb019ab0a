/*
 * Tests the grey dropdown menu activity. It puts notices into the shared static
 * MyApplication.notifyMap and builds the screen. Then it checks each row's label, badge and last
 * divider, and checks that tapping a row finishes the screen with a result code and value.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.NotifyBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuDropdownGreyCenterActivityTest extends AppTestBase {

	/** The menu as the app has it; only notes the result it holds when it finishes, which is what Android hands back. */
	public static class ResultAtFinish extends MenuDropdownGreyCenterActivity {
		/**
		 * Result code the activity had set when it finished; the test reads it in place of asking
		 * a screen that is already gone.
		 */
		int code;
		/**
		 * The "value" extra of the result intent, or null when no result intent was set.
		 */
		String value;

		@Override
		public void finish() {
			// Read before super.finish(), so the fields hold exactly what the activity had set at
			// the moment it decided to finish.
			code = shadowOf(this).getResultCode();
			value = shadowOf(this).getResultIntent() == null ? null : shadowOf(this).getResultIntent().getStringExtra("value");
			super.finish();
		}
	}

	/**
	 * Stores a notice keyed by its id, so a second call with the same id replaces the first rather
	 * than adding to it.
	 */
	static void notice(String id, String count) {
		NotifyBean bean = new NotifyBean();
		bean.setNoticeID(id);
		bean.setCount(count);
		MyApplication.notifyMap.put(id, bean);
	}

	@Test
	public void badgesComeFromTheKeptNoticesAndTheChosenBoxGoesBackToTheCaller() {
		// The map is static and shared by every test in the run, so it is emptied before seeding
		// and again at the end.
		MyApplication.notifyMap.clear();
		notice("14cade64-c761-4471-85e7-beebf15851a5", "2"); // 待审批
		// Together with the "2" above, this count makes the first row's badge read "3", so the
		// counts of these two notices are expected to be added and shown as a whole number.
		notice("b4510a44-2f13-485a-a720-0c32adc06f70", "1.0");
		notice("401f6e79-c3ae-441c-ab1c-343646df5da7", "4"); // 收文
		ResultAtFinish menu = Robolectric.buildActivity(ResultAtFinish.class).setup().get();

		LinearLayout content = (LinearLayout) menu.findViewById(R.id.llyt_content);
		assertEquals(4, content.getChildCount());
		String[] names = { "待审批", "已申请", "已审批", "收文" };
		String[] badges = { "3", null, null, "4" };
		for (int i = 0; i < 4; i++) {
			View item = content.getChildAt(i);
			assertEquals(names[i], ((TextView) item.findViewById(R.id.dialog_menu_tv_text)).getText().toString());
			TextView badge = (TextView) item.findViewById(R.id.dialog_menu_tv_number);
			assertEquals(badges[i] == null ? View.GONE : View.VISIBLE, badge.getVisibility());
			if (badges[i] != null)
				assertEquals(badges[i], badge.getText().toString());
		}
		// Only the last of the four rows hides its divider.
		assertEquals(View.GONE, content.getChildAt(3).findViewById(R.id.dialog_menu_divider).getVisibility());

		// The third row, "已审批", is expected to finish the menu with result code 1000 and value
		// "approved".
		content.getChildAt(2).performClick();
		assertTrue(menu.isFinishing());
		assertEquals(1000, menu.code);
		assertEquals("approved", menu.value);
		MyApplication.notifyMap.clear();
	}
}
