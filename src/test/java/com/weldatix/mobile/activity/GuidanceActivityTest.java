/*
 * Checks the first-run guide. Opening it stores is_install under guidance_check, and its pager
 * holds five pages. A left swipe on a page before the last only turns the page. A left swipe on
 * the last page finishes the guide and starts the login screen, unless the from_locarion extra
 * marks it as opened from inside the app, in which case it only closes.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.datahandler.CommonDataHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuidanceActivityTest extends AppTestBase {

	/**
	 * Sends a drag from x 400 to x 100 as three touch events 100 ms apart, with little vertical
	 * drift. The pager reads this as a swipe towards the next page.
	 */
	static void swipeLeft(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 250, 305, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 310, 0));
	}

	@Test
	public void keepsTheFlagShowsFivePagesAndASwipePastTheLastEndsTheGuide() {
		// Removing the flag first ensures the assertion below sees the value the guide itself
		// writes on opening.
		CommonDataHandler.removeArg("guidance_check");
		GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
		assertEquals("is_install", CommonDataHandler.getArg("guidance_check")[0]);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vierpage);
		assertEquals(5, pager.getAdapter().getCount());

		// A swipe on an earlier page only turns the page.
		pager.setCurrentItem(3);
		// The guide's own pageIndex must already match the pager before the swipe, because the
		// outcome differs between earlier pages and the last one.
		assertEquals(3, guide.pageIndex);
		swipeLeft(pager);
		assertFalse(guide.isFinishing());

		pager.setCurrentItem(4);
		assertEquals(4, guide.pageIndex);
		swipeLeft(pager);
		assertTrue(guide.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// Opened from inside the app, the guide only closes.
		Intent fromApp = new Intent().putExtra("from_locarion", true);
		GuidanceActivity again = Robolectric.buildActivity(GuidanceActivity.class, fromApp).setup().get();
		ViewPager pager2 = (ViewPager) again.findViewById(R.id.vierpage);
		pager2.setCurrentItem(4);
		swipeLeft(pager2);
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
