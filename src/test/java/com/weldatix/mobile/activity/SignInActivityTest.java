/*
 * Checks the sign-in location screen and the map viewer together. A GPS fix at fixed coordinates
 * is set on the shadow location manager, with fine-location permission granted, before the screen
 * is built. After idling, the sign-in screen must share its popup overlay with MyLocationMapView's
 * static popup. Confirming must finish it with RESULT_OK and a SigninEntity that holds those
 * coordinates, scale 14 and a label built from them. That entity is then handed to
 * ShowMapActivity, which must zoom to 14, draw one overlay and finish on its return control.
 */
package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.map.MapView;
import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.SigninEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SignInActivityTest extends AppTestBase {

	@Test
	public void confirmHandsBackTheReportedLocationAndShowMapShowsIt() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		here.setAccuracy(20);
		here.setTime(System.currentTimeMillis());
		// The fix is stored as the GPS provider's last known location, with its time set to the
		// current clock.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
		SignInActivity signIn = controller.get();
		idle();
		// Both references must be the same object, not just equal.
		assertSame(signIn.popupOverlay, MyLocationMapView.popup);
		signIn.findViewById(R.id.rlyt_contactchecked_confirms).performClick();

		assertTrue(signIn.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		SigninEntity signin = (SigninEntity) shadowOf(signIn).getResultIntent().getSerializableExtra("signin");
		// x holds the latitude and y the longitude, each compared to within 1e-9.
		assertEquals(31.2304, signin.getX(), 1e-9);
		assertEquals(121.4737, signin.getY(), 1e-9);
		assertEquals(14, signin.getScale());
		// Worked example: each coordinate is printed with six decimals, so 31.2304 becomes
		// 31.230400.
		assertEquals("当前位置(31.230400, 121.473700)", signin.getLabel());
		controller.pause().stop().destroy(); // the location client stops with the screen

		// Only the "signin" extra is passed, so the map screen takes its zoom and marker from the
		// entity alone.
		ShowMapActivity show = Robolectric.buildActivity(ShowMapActivity.class, new Intent().putExtra("signin", signin)).setup().get();
		MapView map = (MapView) show.findViewById(R.id.bmapsView);
		assertEquals(14f, map.getZoomLevel(), 0f);
		assertEquals(1, map.getOverlays().size());
		show.findViewById(R.id.rel_return).performClick();
		assertTrue(show.isFinishing());
	}
}
