/*
 * Lists the current user's schedules from today onward, grouped under a date header for each day.
 * Each row is bound by bindRow from the shared schedules list, which loadSchedules replaces after
 * a fetch on the ScheduleService executor. The detail, repeat and new screens are opened for a
 * result, and any RESULT_OK reply triggers a full reload, whatever the request code.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.Schedule;
import com.weldatix.mobile.entity.ScheduleEntity;
import com.weldatix.mobile.entity.ScheduleList;
import com.weldatix.mobile.service.ScheduleService;
import com.weldatix.mobile.tool.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 日程(由"应用"页的日程入口打开)：当前用户从今天起的日程，按天分组。
 * 点一条打开日程详情，点重复日程的重复一栏打开它的各次日程，新建按钮新建日程(点日期标题则新建那一天的日程)；
 * 这些界面交回的新增、修改、删除都重新取列表
 */
public class ScheduleActivity extends CommonBaseActivity {

	/**
	 * The request codes are never told apart in onActivityResult; they only label which screen was
	 * opened.
	 */
	private static final int REQUEST_VIEW = 1;
	private static final int REQUEST_CYCLE = 2;
	private static final int REQUEST_NEW = 3;

	/**
	 * Backing list for the adapter. It is replaced only on the UI thread in loadSchedules.
	 */
	private final List<Schedule> schedules = new ArrayList<Schedule>();
	private BaseAdapter adapter;
	private ListView listView;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schedule);
		Button btnReturn = (Button) findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ScheduleActivity.this, ScheduleNewActivity.class), REQUEST_NEW);
			}
		});
		emptyText = (TextView) findViewById(R.id.tv_schedule_empty);
		listView = (ListView) findViewById(R.id.schedule_list);
		adapter = new BaseAdapter() {
			public int getCount() {
				return schedules.size();
			}

			public Object getItem(int position) {
				return schedules.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as is; bindRow resets every view it touches, including
				// visibility, so old state does not leak between rows.
				return bindRow(position, convertView == null ? lif.inflate(R.layout.schedule_item, parent, false) : convertView);
			}
		};
		listView.setAdapter(adapter);
		loadSchedules();
	}

	/** 从服务端重新取从今天起的日程 */
	private void loadSchedules() {
		// Today is computed on each call, so a reload after midnight starts from the new day.
		final String today = DateUtil.format(new Date(), "yyyy-MM-dd");
		ScheduleService.getInstance().execute(new Runnable() {
			public void run() {
				// Only page 1, with up to 100 entries, is fetched; later schedules are not shown.
				final CommonResult<ScheduleList> result = ScheduleService.getSchedules(ScheduleActivity.this, today, 1, 100);
				runOnUiThread(new Runnable() {
					public void run() {
						if (!result.isResult()) {
							// On failure the previous list stays on screen and only a toast is
							// shown.
							MyApplication.getInstance().showToast(result.getDescription());
							return;
						}
						schedules.clear();
						schedules.addAll(result.getEntity().getSchedules());
						// An empty result shows the empty text in place of the list.
						emptyText.setVisibility(schedules.isEmpty() ? View.VISIBLE : View.GONE);
						listView.setVisibility(schedules.isEmpty() ? View.GONE : View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * Fills one row. A date header appears only on the first schedule of each day.
	 */
	private View bindRow(int position, View row) {
		final Schedule schedule = schedules.get(position);
		final ScheduleEntity model = schedule.getScheduleModel();
		Date start = DateUtil.parse(model.getStartTime(), "yyyy-MM-dd HH:mm:ss");
		String day = DateUtil.format(start, "yyyy-MM-dd");
		// The header is shown at position 0, or when this row's day differs from the previous
		// row's day. For example, with days A, A, B, headers appear on rows 0 and 2. This relies
		// on the list coming back ordered by start time.
		boolean title = position == 0
				|| !day.equals(DateUtil.format(DateUtil.parse(schedules.get(position - 1).getScheduleModel().getStartTime(),
						"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd"));
		View header = row.findViewById(R.id.rl_time);
		header.setVisibility(title ? View.VISIBLE : View.GONE);
		// This is the date format the new-schedule screen receives in its "date" extra, so a
		// header tap pre-fills that day.
		final String chosen = DateUtil.format(start, "yyyy/MM/dd");
		header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleActivity.this, ScheduleNewActivity.class);
				intent.putExtra("date", chosen);
				startActivityForResult(intent, REQUEST_NEW);
			}
		});
		// The row layout also carries the no-data and loading-footer views; they are always hidden
		// here.
		row.findViewById(R.id.rl_nodata).setVisibility(View.GONE);
		row.findViewById(R.id.footer_loading).setVisibility(View.GONE);
		((TextView) row.findViewById(R.id.schedule_date1)).setText(day.equals(DateUtil.format(new Date(), "yyyy-MM-dd"))
				? getString(R.string.schedule_today) : DateUtil.format(start, "MM月dd日"));
		((TextView) row.findViewById(R.id.schedule_date2)).setText(DateUtil.format(start, "EEEE"));
		// Any non-zero isRead shows the new-item marker; a click sets it to 0, which hides it.
		row.findViewById(R.id.iv_schedule_new_img).setVisibility(schedule.getIsRead() != 0 ? View.VISIBLE : View.GONE);
		((TextView) row.findViewById(R.id.tv_content)).setText(model.getTitle());
		((TextView) row.findViewById(R.id.tv_time)).setText(DateUtil.format(start, "HH:mm") + "-"
				+ DateUtil.format(DateUtil.parse(model.getEndTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
		((TextView) row.findViewById(R.id.tv_location)).setText(model.getPlace());
		// The location line is hidden when the place is null or empty.
		row.findViewById(R.id.rl_location).setVisibility(model.getPlace() == null || model.getPlace().length() == 0 ? View.GONE : View.VISIBLE);
		((TextView) row.findViewById(R.id.tv_loop)).setText(loopText(schedule.getCycleValues()));
		// The repeat line is visible only for repeating schedules. Its click opens
		// ScheduleCycleActivity for that schedule's id.
		View loop = row.findViewById(R.id.ll_loop);
		loop.setVisibility(model.isIsCycle() ? View.VISIBLE : View.GONE);
		loop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleActivity.this, ScheduleCycleActivity.class);
				intent.putExtra("id", model.getID());
				startActivityForResult(intent, REQUEST_CYCLE);
			}
		});
		// schedule.getAttendees() is read as a JSON object from id to name, and
		// model.getAttendees() as ids separated by ";". Ids missing from the object add an empty
		// name. Any exception stops the loop and keeps the names gathered so far.
		String names = "";
		try {
			JSONObject attendees = new JSONObject(schedule.getAttendees());
			for (String id : model.getAttendees().split(";"))
				names += attendees.optString(id) + " ";
		} catch (Exception e) {
		}
		((TextView) row.findViewById(R.id.tv_parts)).setText(names.trim());
		((TextView) row.findViewById(R.id.tv_create)).setText(NameFormatter.getUserName(model.getPassportID(), false));
		row.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The row is marked read locally and redrawn before the detail screen opens, so
				// the marker disappears at once.
				schedule.setIsRead(0);
				adapter.notifyDataSetChanged();
				Intent intent = new Intent(ScheduleActivity.this, ScheduleViewActivity.class);
				intent.putExtra("ID", model.getID());
				startActivityForResult(intent, REQUEST_VIEW);
			}
		});
		return row;
	}

	/** 重复的星期：0为周日，七天都选为每天 */
	private String loopText(String cycleValues) {
		if (cycleValues == null || cycleValues.trim().length() == 0)
			return getString(R.string.schedule_loop_no);
		String[] values = cycleValues.split(",");
		// Any seven entries count as every day; the values themselves are not checked.
		if (values.length == 7)
			return "每天";
		int[] names = { R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday,
				R.string.friday, R.string.saturday };
		String text = "";
		for (String value : values)
			text += (text.length() == 0 ? "" : "、") + getString(names[Integer.parseInt(value.trim())]);
		return text;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results leave the list as it is; any OK result reloads it.
		if (resultCode == RESULT_OK)
			loadSchedules();
	}
}
