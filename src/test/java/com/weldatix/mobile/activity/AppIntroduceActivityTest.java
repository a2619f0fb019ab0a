/*
 * Checks that the introduction screen's button passes all of its string extras unchanged to
 * AppCompleteTwoActivity, and that this screen shows the name and package it was given.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppIntroduceActivityTest extends AppTestBase {

	@Test
	public void itsButtonHandsTheSevenExtrasOnToTheScreenThatShowsTheApplication() {
		// Each extra's value is made from its own key, so a dropped or swapped extra fails the
		// check loop below.
		String[] keys = { "packageName", "applicationName", "resultJson", "UDID", "applicationID", "serverIdOuter", "sessionID" };
		Intent start = new Intent();
		for (String key : keys)
			start.putExtra(key, key + "-value");
		AppIntroduceActivity intro = Robolectric.buildActivity(AppIntroduceActivity.class, start).setup().get();
		intro.findViewById(R.id.btn_into).performClick();
		// Idling runs anything the click posted to the main looper before the started intent is
		// read.
		idle();

		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(AppCompleteTwoActivity.class.getName(), next.getComponent().getClassName());
		for (String key : keys)
			assertEquals(key + "-value", next.getStringExtra(key));

		// The screen is built from the forwarded intent, so the two texts checked below come from
		// its extras.
		AppCompleteTwoActivity app = Robolectric.buildActivity(AppCompleteTwoActivity.class, next).setup().get();
		assertEquals("applicationName-value", ((TextView) app.findViewById(R.id.tv_app_name)).getText().toString());
		assertEquals("packageName-value", ((TextView) app.findViewById(R.id.tv_app_package)).getText().toString());
	}
}
