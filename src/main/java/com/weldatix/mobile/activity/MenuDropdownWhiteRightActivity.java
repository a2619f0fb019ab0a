/*
 * Shows a small white dropdown menu whose contents depend on the integer extra menuType, which
 * defaults to 1. Type 1 starts LoadWorkflowTask with a process-name extra. Types 2, 5 and 6 build
 * sort rows from a set of fields crossed with two orders, type 3 builds an approval-state filter
 * and type 4 a status filter. Each row builder inflates one item layout per choice, marks the row
 * that matches the current selection passed in the intent, and appends it to contentLayout with a
 * click listener that carries this activity and the choice.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.enums.ApprovalState;
import com.weldatix.mobile.common.enums.EnumLabels;
import com.weldatix.mobile.common.enums.SortField;
import com.weldatix.mobile.common.enums.SortOrder;
import com.weldatix.mobile.common.enums.StatusFilter;
import com.umeng.analytics.MobclickAgent;

public class MenuDropdownWhiteRightActivity extends BaseActivity {

	ListView contentList;
	private RelativeLayout mainLayout;
	LinearLayout contentLayout;

	/**
	 * Fields and orders for the sort menu; onCreate fills both before it calls buildSortMenu,
	 * which reads them without a null check.
	 */
	private SortField[] sortFields;
	private SortOrder[] sortOrders;

	private void loadItems(String procName) {
		new LoadWorkflowTask(this, procName).execute();
	}

	/**
	 * Builds one row per field and order pair, with fields in the outer loop, so the two rows for
	 * a field share its label and differ only in the arrow. With two fields and two orders the
	 * rows are Originator-Asc, Originator-Desc, CreateDate-Asc, CreateDate-Desc, and only the
	 * fourth has no divider.
	 */
	private void buildSortMenu(String sort, String orderBy) {
		for (int i = 0; i < sortFields.length; i++) {
			for (int j = 0; j < sortOrders.length; j++) {
				SortField field = sortFields[i];
				SortOrder order = sortOrders[j];

				String s = EnumLabels.getLabel(field);
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.menu_dropdown_item_orderby, null);
				((TextView) view.findViewById(R.id.dialog_menu_text)).setText(s);
				if (!(i == sortFields.length - 1 && j == sortOrders.length - 1)) {
					((ImageView) view.findViewById(R.id.dialog_menu_divider)).setVisibility(View.VISIBLE);
				}
				// The tick appears only on the row whose field and order strings both equal the
				// sort and orderBy extras, so null extras tick no row.
				if (field.toString().equals(sort) && order.toString().equals(orderBy)) {
					((ImageView) view.findViewById(R.id.dialog_menu_checked)).setVisibility(View.VISIBLE);
				}

				ImageView ivOrder = (ImageView) view.findViewById(R.id.dialog_menu_order);
				// Desc gets a down arrow; any other order gets an up arrow.
				if (order.equals(SortOrder.Desc)) {
					ivOrder.setBackgroundResource(R.drawable.arrow_down);
				} else {
					ivOrder.setBackgroundResource(R.drawable.arrow_up);
				}

				view.setOnClickListener(new SortClickListener(this, field, order));
				contentLayout.addView(view);
			}
		}
	}

	private void initViews() {
		mainLayout = (RelativeLayout) findViewById(R.id.rlyt_main);
		mainLayout.setOnClickListener(new CloseClickListener2(this));

		contentList = (ListView) findViewById(R.id.lv_content);
		// The build methods add their rows to contentLayout, so that container is shown and the
		// list view is hidden.
		contentList.setVisibility(View.GONE);

		contentLayout = (LinearLayout) findViewById(R.id.llyt_content);
		contentLayout.setVisibility(View.VISIBLE);
	}

	private void buildFilterMenu(String state) {
		// The leading null entry is the all-states row: its label falls back to fixed text when
		// EnumLabels returns null, and it is ticked when the state extra is null.
		ApprovalState[] as = { null, ApprovalState.Active, ApprovalState.Completed };
		for (int i = 0; i < as.length; i++) {
			ApprovalState a = as[i];
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.menu_dropdown_item_filter, null);
			((TextView) view.findViewById(R.id.dialog_menu_text)).setText(EnumLabels.getLabel(a) == null ? "全部状态" : EnumLabels.getLabel(a));
			if (i != as.length - 1) {
				((ImageView) view.findViewById(R.id.dialog_menu_divider)).setVisibility(View.VISIBLE);
			}
			// A non-null entry is ticked when its toString equals the state extra.
			if ((a == null && state == null) || (a != null && a.toString().equals(state))) {
				((ImageView) view.findViewById(R.id.dialog_menu_checked)).setVisibility(View.VISIBLE);
			}

			view.setOnClickListener(new FilterClickListener(this, a));
			contentLayout.addView(view);
		}
	}

	final void close() {
		this.finish();
		// Finishes with no enter animation for the screen beneath and uses scale_hide as this
		// screen's exit animation.
		overridePendingTransition(0, R.anim.scale_hide);
	}

	private void buildStatusMenu(String state) {
		// Uses the same scheme as the filter menu but with four rows: the null all-row plus three
		// statuses, with the divider left off the last row only.
		StatusFilter[] as = { null, StatusFilter.Active, StatusFilter.Completed, StatusFilter.Stopped };
		for (int i = 0; i < as.length; i++) {
			StatusFilter a = as[i];
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.menu_dropdown_item_filter, null);
			((TextView) view.findViewById(R.id.dialog_menu_text)).setText(EnumLabels.getLabel(a) == null ? "全部" : EnumLabels.getLabel(a));

			if (i != as.length - 1) {
				((ImageView) view.findViewById(R.id.dialog_menu_divider)).setVisibility(View.VISIBLE);
			}
			if ((a == null && state == null) || (a != null && a.toString().equals(state))) {
				((ImageView) view.findViewById(R.id.dialog_menu_checked)).setVisibility(View.VISIBLE);
			}

			view.setOnClickListener(new StatusClickListener(this, a));
			contentLayout.addView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_dropdown_right_white);
		initViews();

		// A menuType outside 1 to 6 matches no case and leaves contentLayout empty.
		int menuType = this.getIntent().getIntExtra("menuType", 1);
		switch (menuType) {
		case 1: {
			loadItems(this.getIntent().getStringExtra("WFProcNameEntityID"));
		}
			break;
		case 2: {
			sortFields = new SortField[2];
			sortFields[0] = SortField.Originator;
			sortFields[1] = SortField.CreateDate;
			sortOrders = new SortOrder[2];
			sortOrders[0] = SortOrder.Asc;
			sortOrders[1] = SortOrder.Desc;
			buildSortMenu(this.getIntent().getStringExtra("sort"), this.getIntent().getStringExtra("orderBy"));
		}
			break;
		case 3: {
			buildFilterMenu(this.getIntent().getStringExtra("state"));
		}
			break;
		case 4: {
			buildStatusMenu(this.getIntent().getStringExtra("state"));
		}
			break;
		case 5: {
			// Cases 5 and 6 offer a single field, so buildSortMenu yields two rows, ascending then
			// descending.
			sortFields = new SortField[1];
			sortFields[0] = SortField.CreateDate;
			sortOrders = new SortOrder[2];
			sortOrders[0] = SortOrder.Asc;
			sortOrders[1] = SortOrder.Desc;
			buildSortMenu(this.getIntent().getStringExtra("sort"), this.getIntent().getStringExtra("orderBy"));
		}
			break;
		case 6: {
			sortFields = new SortField[1];
			sortFields[0] = SortField.ApprovalDate;
			sortOrders = new SortOrder[2];
			sortOrders[0] = SortOrder.Asc;
			sortOrders[1] = SortOrder.Desc;
			buildSortMenu(this.getIntent().getStringExtra("sort"), this.getIntent().getStringExtra("orderBy"));
		}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd here and onPageStart in onResume must stay paired across pause and resume so
		// Umeng can time the page.
		MobclickAgent.onPageEnd("右侧黑色下拉菜单");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("右侧黑色下拉菜单");
		MobclickAgent.onResume(this);
	}
}
