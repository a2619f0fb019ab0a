package com.weldatix.mobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;


import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestBase {

	/** Logs in as user and starts the main screen the login screen asked for. */
	public static MainActivity logInToMain(String user) throws Exception {
		Intent next = AccountSetupScreensTest.started(LoginActivityTest.logIn(user, "123456"), MainActivity.class);
		// The login thread starts the main screen, then keeps the session and starts MainService.
		Application app = RuntimeEnvironment.getApplication();
		settleUntil(() -> shadowOf(app).peekNextStartedService() != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle(500);
		return main;
	}

	/** Settles until ready holds, for at most ten seconds. */
	public static void settleUntil(BooleanSupplier ready) throws InterruptedException {
		for (int i = 0; i < 100 && !ready.getAsBoolean(); i++)
			settle(100);
	}

	@Test
	public void showsTheFiveTabsAndATapShowsTheTabsPage() throws Exception {
		MainActivity main = logInToMain("zhangwei@weldatix.example");
		GridView tabs = (GridView) main.findViewById(R.id.main_toolbar_gv);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++)
			names.append(((TextView) tabs.getChildAt(i).findViewById(R.id.itemText)).getText()).append(' ');
		assertEquals("消息 聊天 社区 应用 更多 ", names.toString());
		ViewFlipper pages = (ViewFlipper) main.findViewById(R.id.main_vf);
		Class<?>[] shown = { MyMessage.class, IMDialogList.class, Community.class, ApplicationActivity.class, More.class };
		// Not the chat tab here: its list waits up to 16 s for the IM channel on the AsyncTask
		// thread that later tests share.
		for (int i : new int[] { 3, 2, 4, 0 }) {
			tabs.getChildAt(i).performClick();
			settle(300);
			Activity page = main.getLocalActivityManager().getCurrentActivity();
			assertEquals(shown[i], page.getClass());
			assertEquals(page.getWindow().getDecorView(), pages.getChildAt(0));
		}
	}

	@Test
	public void theHeadPictureHandedToTheMainScreenIsUploadedAsTheUsersAvatar() throws Exception {
		Intent next = AccountSetupScreensTest.started(LoginActivityTest.logIn("zhangwei@weldatix.example", "123456"),
				MainActivity.class);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
		byte[] bytes = "\u00ff\u00d8 head picture".getBytes("UTF-8");
		Files.write(picture.toPath(), bytes);
		Robolectric.buildActivity(MainActivity.class, next.putExtra("path", picture.getPath())).setup();
		String user = "p1000000-0000-0000-0000-000000000001";
		settleUntil(() -> server.files.heads.containsKey(user));
		assertArrayEquals(bytes, server.files.heads.get(user));
	}
}
