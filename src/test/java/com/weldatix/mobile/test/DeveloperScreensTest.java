package com.weldatix.mobile.test;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;
import com.weldatix.mobile.ui.DescriptionView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeveloperScreensTest extends AppTestBase {

	@Test
	public void theInputScreenShowsItsFiveDescriptions() {
		TestEditextActivity screen = Robolectric.buildActivity(TestEditextActivity.class).setup().get();
		LinearLayout container = (LinearLayout) screen.findViewById(R.id.ll_addview);
		assertEquals(5, container.getChildCount());
		assertEquals("钱钱钱", ((TextView) container.getChildAt(0)).getText().toString());
		assertEquals("最大字符数 20个", ((DescriptionView) container.getChildAt(3)).getText().toString());
	}
}
