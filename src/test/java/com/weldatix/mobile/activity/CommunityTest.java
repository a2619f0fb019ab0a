package com.weldatix.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.AppTestBase;
import com.weldatix.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CommunityTest extends AppTestBase {

	/** Logs in as user and opens the community tab. */
	static Community community(String user) throws Exception {
		MainActivity main = MainActivityTest.logInToMain(user);
		((GridView) main.findViewById(R.id.main_toolbar_gv)).getChildAt(2).performClick();
		settle(300);
		Community page = (Community) main.getLocalActivityManager().getCurrentActivity();
		MainActivityTest.settleUntil(() -> !rows(page, R.id.kankan_listview).isEmpty());
		return page;
	}

	/** The texts a list's rows show: a post's message (faces and the range icon as "□"), or its footer's text. */
	static List<String> rows(android.app.Activity page, int list) {
		ListView lv = (ListView) page.findViewById(list);
		ListAdapter adapter = lv.getAdapter();
		List<String> texts = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, lv);
			TextView t = (TextView) row.findViewById(R.id.tv_kankan_message);
			if (t == null)
				t = (TextView) row.findViewById(R.id.tv_footer_more);
			texts.add(t == null ? "" : t.getText().toString().replace('\uFFFC', '□'));
		}
		return texts;
	}

	static View lastRow(android.app.Activity page, int list) {
		ListView lv = (ListView) page.findViewById(list);
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	@Test
	public void theFeedShowsNewestFirstPagesOnAndTheDrawerFiltersByGroup() throws Exception {
		Community page = community("zhangwei@weldatix.example");
		List<String> shown = rows(page, R.id.kankan_listview);
		assertEquals(11, shown.size());
		assertEquals("□ 管理层:管理层周会纪要 #周报# 请查收", shown.get(0));
		assertEquals("第11条侃侃□", shown.get(1));
		assertEquals("□ 研发交流:第10条侃侃□", shown.get(2));
		assertEquals("第3条侃侃□", shown.get(9));
		assertEquals("点击加载更多", shown.get(10));

		lastRow(page, R.id.kankan_listview).findViewById(R.id.footer_more).performClick();
		MainActivityTest.settleUntil(() -> rows(page, R.id.kankan_listview).size() == 13);
		shown = rows(page, R.id.kankan_listview);
		assertEquals("□ 研发交流:第2条侃侃□", shown.get(10));
		assertEquals("第1条侃侃□", shown.get(11));
		assertEquals("暂无内容", shown.get(12));

		page.findViewById(R.id.kankan_filter_ibtn).performClick();
		ViewGroup groups = (ViewGroup) page.findViewById(R.id.llyt_kankan_group);
		MainActivityTest.settleUntil(() -> groups.getChildCount() == 2);
		assertEquals("管理层", ((TextView) groups.getChildAt(1).findViewById(R.id.tv_group_name)).getText());
		groups.getChildAt(1).performClick();
		MainActivityTest.settleUntil(() -> rows(page, R.id.kankan_listview).size() == 2);
		assertEquals("管理层", ((TextView) page.findViewById(R.id.kankan_title_tv)).getText());
		assertEquals("□ 管理层:管理层周会纪要 #周报# 请查收", rows(page, R.id.kankan_listview).get(0));
	}
}
