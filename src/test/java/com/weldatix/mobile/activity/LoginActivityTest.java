package com.weldatix.mobile.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void launcherShowsUserNameAndPasswordFields() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.usertext).isShown());
		assertTrue(activity.findViewById(R.id.passtext).isShown());
		assertTrue(activity.findViewById(R.id.loginbtn).getVisibility() == View.VISIBLE);
	}
}
