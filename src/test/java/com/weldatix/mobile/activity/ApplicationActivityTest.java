/*
 * Drives the main screen to its fourth toolbar tab through Robolectric and checks that each of the
 * four tiles on that page starts its own screen. It then checks that the schedule screen's return
 * button finishes that screen.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ApplicationActivityTest extends AppTestBase {

	@Test
	public void eachTileOpensItsScreen() throws Exception {
		MainActivity main = MainActivityTest.logInToMain("zhangwei@weldatix.example");
		((GridView) main.findViewById(R.id.main_toolbar_gv)).getChildAt(3).performClick();
		// The tab's page runs inside main's LocalActivityManager, so the page just switched to is
		// the manager's current activity.
		ApplicationActivity page = (ApplicationActivity) main.getLocalActivityManager().getCurrentActivity();
		int[] tiles = { R.id.module_iamge1, R.id.module_iamge2, R.id.module_iamge3, R.id.module_iamge1_two };
		// The two arrays pair by index, and the second and third tiles both lead to ContactList.
		Class<?>[] screens = { WorkFlowListApprove.class, ContactList.class, ContactList.class, ScheduleActivity.class };
		Intent started = null;
		for (int i = 0; i < tiles.length; i++) {
			page.findViewById(tiles[i]).performClick();
			// A page hosted in main's LocalActivityManager starts screens through main, so each
			// start is recorded on main and each call takes the next one.
			started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// After the loop, started holds the fourth tile's intent, so the schedule screen is built
		// from exactly what the page sent.
		ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, started).setup().get();
		schedule.findViewById(R.id.btn_return).performClick();
		assertTrue(schedule.isFinishing());
	}
}
