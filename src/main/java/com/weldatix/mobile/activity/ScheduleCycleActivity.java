/*
 * Lists the schedules of one repeating series in a paged list that grows as the user scrolls; the
 * series comes from the "id" intent extra. onCreate binds the views, then loadData shows a
 * progress dialog and starts a background task. querySchedules fetches page pageIndex of pageSize
 * items into the shared result field, and onLoadMore advances pageIndex before starting the next
 * task. This class draws each row itself as the adapter's ItemViewProvider, using the header flags
 * that markDateTitles sets. When the edit screen returns, it either removes deleted rows or
 * finishes with a result for its own caller.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.Schedule;
import com.weldatix.mobile.entity.ScheduleDetailEntity;
import com.weldatix.mobile.entity.ScheduleList;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.service.ScheduleService;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.LoadMoreListener;
import com.weldatix.mobile.ui.MyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ScheduleCycleActivity extends BaseActivity implements
		ItemViewProvider<Schedule>, LoadMoreListener {

	MyListView listView;
	ListAdapter<Schedule> adapter;
	List<Schedule> schedules;
	String id;
	String extraText = "";
	int count;

	/**
	 * Page numbers start at 1, and onLoadMore increments before fetching, so the first load-more
	 * asks for page 2.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	
	/**
	 * Compared with the "deleteType" extra returned by the edit screen.
	 */
	private final int deleteTypeThis = 1;
	private final int deleteTypeAfter = 2;
	private final int deleteTypeAll = 3;
	private final int modeTwelve = 12;
	private final int modeThirteen = 13;

	private final String checkedNextPageMarker = "checked_next_page";
	/**
	 * A row whose model ID equals this value is drawn as the footer only, with its content and
	 * date header hidden.
	 */
	private final String noNextPageMarker = "no_next_page";

	private Date lastDate;

	private LayoutInflater inflater;

	/**
	 * Semicolon-joined IDs of rows bound while their isRead value is non-zero. An ID is appended
	 * each time its row is bound, so a row drawn twice adds its ID twice.
	 */
	private String readIds;
	
	// 日程的修改requestCode;
	final int editRequestCode = 5;

	CommonResult<ScheduleList> result;
	private RelativeLayout returnLayout;

	private void loadPage(int page, String action) {
		LoadingExtendActivity task = new LoadingExtendActivity(
				ScheduleCycleActivity.this, action, page);
		ScheduleService.getExecutor().execute(task);
	}

	Handler handler = new ScheduleCycleHandler(this);

	/**
	 *  按开始日期分组，标记每组的第一条日程显示日期标题
	 */
	final void markDateTitles() {
		// Reset so the first parsed item always opens a new date group. A schedule with a
		// non-empty start date gets a title, and the walk goes on with the next one.
		lastDate = null;
		for (int i = 0; i < schedules.size(); i++) {
			if (schedules.get(i).getStartDate() != null
					&& !"".equals(schedules.get(i).getStartDate())) {
				schedules.get(i).setTitle(true);
				// lastDate is not updated here, so the next row that is parsed is still compared
				// with the group before this one.
				continue;
			}

			Date tempDate = DateUtil.parse(schedules.get(i).getScheduleModel()
					.getStartTime(), "yyyy-MM-dd HH:mm:ss");

			// A row on the same day as the current group gets no header, except where an isRead of
			// 0 follows a non-zero one, which opens a new header. For example, three same-day rows
			// with isRead 1, 1, 0 get titles true, false, true.
			if (lastDate != null && DateUtil.isSameDay(tempDate, lastDate)) {
				schedules.get(i).setTitle(false);
				if (i > 0
						&& schedules.get(i).getIsRead() == 0
						&& schedules.get(i - 1).getIsRead() != 0) {
					schedules.get(i).setTitle(true);
				}
			} else {
				// A new day opens a group and becomes the reference for the rows that follow.
				schedules.get(i).setTitle(true);
				lastDate = tempDate;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			Schedule schedule) {

		// Rows are recycled, so each branch below must reset any visibility, text or listener that
		// a previous row may have set.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.schedule_item, parent,
					false);
		}

		LinearLayout footerLayout = (LinearLayout) convertView
				.findViewById(R.id.rl_nodata);
		LinearLayout dateLayout = (LinearLayout) convertView
				.findViewById(R.id.rl_time);
		
		LinearLayout ll_loop = (LinearLayout) convertView
				.findViewById(R.id.ll_loop);
		RelativeLayout loactionLayout = (RelativeLayout) convertView
				.findViewById(R.id.rl_location);
		
		LinearLayout dateInfoLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_content);

		if (noNextPageMarker.equals(schedule.getScheduleModel().getID())) {

			dateInfoLayout.setVisibility(View.GONE);
			footerLayout.setVisibility(View.VISIBLE);
			dateLayout.setVisibility(View.GONE);
		} else {
			dateInfoLayout.setVisibility(View.VISIBLE);
			footerLayout.setVisibility(View.GONE);
			dateLayout.setVisibility(View.VISIBLE);

			LinearLayout item_refresh = (LinearLayout) convertView
					.findViewById(R.id.footer_loading);

			footerLayout.setVisibility(View.GONE);
			item_refresh.setVisibility(View.GONE);
			TextView schedule_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			TextView schedule_loop = (TextView) convertView
					.findViewById(R.id.tv_loop);
			TextView schedule_create = (TextView) convertView
					.findViewById(R.id.tv_create);
			TextView schedule_parts = (TextView) convertView
					.findViewById(R.id.tv_parts);
			TextView schedule_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			TextView schedule_location = (TextView) convertView
					.findViewById(R.id.tv_location);

			schedule_content.setText(schedule.getScheduleModel().getTitle());
			schedule_create.setText(NameFormatter.getUserName(schedule
					.getScheduleModel().getPassportID(), false));
			
			
			if(schedule.getCycleValues()!=null && schedule.getCycleValues().trim().length()!=0){
				ll_loop.setVisibility(View.VISIBLE);
				StringBuffer temp = new StringBuffer();
				String[] str = schedule.getCycleValues().split(",");
				// Seven comma-separated entries are shown as every day, whatever their values.
				// Otherwise codes 0 to 6 map to Sunday through Saturday and any other code is
				// skipped; for example, "1,3,5" gives Monday, Wednesday and Friday.
				if(str.length == 7){
					temp.append("每天、");
				}else{
					for (int i = 0; i < str.length; i++) {
						if("1".equals(str[i])){
							temp.append("周一、");
						}else if("2".equals(str[i])){
							temp.append("周二、");
						}else if("3".equals(str[i])){
							temp.append("周三、");
						}else if("4".equals(str[i])){
							temp.append("周四、");
						}else if("5".equals(str[i])){
							temp.append("周五、");
						}else if("6".equals(str[i])){
							temp.append("周六、");
						}else if("0".equals(str[i])){
							temp.append("周日、");
						}
					}
				}
				// Drops the trailing separator, and leaves the text empty when no code matched.
				schedule_loop.setText(temp.length() > 0 ? temp.substring(0, temp.length()-1) : "");
			}else{
				ll_loop.setVisibility(View.GONE);
			}
			
			
			//开始时间 和结束时间 
			schedule_time.setText(DateUtil.format(DateUtil.parse(schedule.getScheduleModel().getStartTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm")
					+ "-"
					+ DateUtil.format(DateUtil.parse(schedule.getScheduleModel().getEndTime(), "yyyy-MM-dd HH:mm:ss"), "HH:mm"));

			if (schedule.getScheduleModel().getPlace() != null
					&& schedule.getScheduleModel().getPlace().trim().length() > 0) {
				schedule_location.setText(schedule.getScheduleModel().getPlace());
				loactionLayout.setVisibility(View.VISIBLE);
			} else {
				// A blank place still shows the location row, filled with a placeholder message.
				schedule_location
						.setText("目前还未指定地点！");
				loactionLayout.setVisibility(View.VISIBLE);
			}
			String[] passportid;
			String unicodeStr = "";
			try {
				// schedule.getAttendees() is parsed as a JSON object and looked up with each
				// semicolon-separated ID from the model's attendee list, and the values are joined
				// with spaces. If parsing or a lookup throws, the text built before the failure is
				// still shown.
				JSONObject obj = new JSONObject(schedule.getAttendees());
				passportid = schedule.getScheduleModel().getAttendees()
						.split(";");
				if (passportid != null && passportid.length > 0) {
					for (int i = 0; i < passportid.length; i++) {
						unicodeStr = unicodeStr
								+ obj.getString(passportid[i].trim()) + " ";
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			schedule_parts.setText(unicodeStr);
			
			if (schedule.getIsRead() == 2) {
			}
			
			Date startDate = DateUtil.parse(schedule
					.getScheduleModel().getStartTime(),"yyyy-MM-dd HH:mm:ss");
			// Header rows show a today label in the common colour, or an MM月dd日 date in black. A
			// non-zero isRead then forces black and shows the new-item image.
			if (schedule.isTitle()) {
				dateLayout.setVisibility(View.VISIBLE);
				TextView dateTV = (TextView) convertView
						.findViewById(R.id.schedule_date1);
				TextView dateM = (TextView) convertView
						.findViewById(R.id.schedule_date2);
				dateM.setText(DateUtil.formatDayLabel(startDate));
				boolean isToday = DateUtil.isSameDay(
						startDate,
						new Date(System.currentTimeMillis()));
				if (isToday) {
					dateTV.setText(getString(R.string.schedule_today));
					dateTV.setTextColor(getResources().getColor(
							R.color.commom_textcolor));
					dateM.setTextColor(getResources().getColor(
							R.color.commom_textcolor));
				} else {
					String dateStr = DateUtil.convert(schedule
							.getScheduleModel().getStartTime(),"yyyy-MM-dd HH:mm:ss","MM月dd日");
					dateTV.setText(dateStr);
					dateTV.setTextColor(Color.BLACK);
					dateM.setTextColor(Color.BLACK);
				}

				ImageView ivNewImg = (ImageView) convertView
						.findViewById(R.id.iv_schedule_new_img);

				if (schedule.getIsRead() != 0) {
					dateTV.setTextColor(Color.BLACK);
					dateM.setTextColor(Color.BLACK);
					ivNewImg.setVisibility(View.VISIBLE);
					if (readIds == null) {
						readIds = schedule.getScheduleModel().getID();
					} else {
						readIds = readIds + ";"
								+ schedule.getScheduleModel().getID();
					}
				} else {
					ivNewImg.setVisibility(View.GONE);
				}

			} else {
				dateLayout.setVisibility(View.GONE);
				if (schedule.getIsRead() != 0) {
					if (readIds == null) {
						readIds = schedule.getScheduleModel().getID();
					} else {
						readIds = readIds + ";"
								+ schedule.getScheduleModel().getID();
					}
				}
			}

			// Rows whose owner matches the current passport ID get click and long-click handlers,
			// the long click also receiving the row position. Rows owned by others are clickable
			// only when shared.
			if (schedule.getScheduleModel().getPassportID()
					.equals(MyApplication.getInstance().getPassportID())) {
				dateInfoLayout.setOnClickListener(new ScheduleItemClickListener(this, schedule));
				dateInfoLayout.setOnLongClickListener(new ScheduleItemLongClickListener(this, schedule, position));
			} else {
				if (schedule.isShareStaus()) {
					dateInfoLayout.setOnClickListener(new ShareItemClickListener(this, schedule));
				} else {
					// Cleared explicitly so that a recycled view does not keep a previous row's
					// click handler.
					dateInfoLayout.setOnClickListener(null);
				}
				dateInfoLayout.setOnLongClickListener(new ShareItemLongClickListener(this));
			}
			
		}
		return convertView;
	}
	
	/**
	 * The first call creates the adapter over the schedules list and attaches it to the list view;
	 * later calls only notify the existing adapter.
	 */
	public void updateAdapter(){
		if (adapter == null) {
			adapter = new ListAdapter<Schedule>(context,
					ScheduleCycleActivity.this);
			adapter.setData(schedules);
			listView.setAdapter(adapter);
		} else {

			adapter.notifyDataSetChanged();
		}
	}

	

	@Override
	public void onLoadMore() {
		// Incremented before the task starts, so a fetch that reads pageIndex gets the next page.
		pageIndex++;

		new Thread(new LoadMoreTask(this)).start();

	}

	public void initViews() {
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(new ReturnClickListener(this));
		listView = (MyListView) findViewById(R.id.schedule_list);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Starts empty; the adapter is not built until updateAdapter's first call.
		schedules = new ArrayList<Schedule>();
		listView.setOnLoadingMoreListener(this);
	}

	public void loadData() {
		showProgress("正在加载", true);
		new Thread(new LoadScheduleTask(this)).start();
	}
	
	public void querySchedules(){
		result = ScheduleService.getCycleSchedules(ScheduleCycleActivity.this, id, pageIndex, pageSize);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case editRequestCode:
			if (resultCode == RESULT_OK) {

				Bundle extra = data.getExtras();

				boolean edit = extra.getBoolean("edit");

				boolean isDeleted = extra.getBoolean("isDeleted");
				ScheduleDetailEntity changedItem = (ScheduleDetailEntity) extra
						.getSerializable("changedEntity");

				int deleteType = extra.getInt("deleteType");
				String id = extra.getString("param_id");

				/* 执行删除操作 */
				if (isDeleted) {
					if (deleteType == deleteTypeThis) {

						// Removes every row carrying the returned ID; i-- revisits the index that
						// the next row shifted into.
						for (int i = 0; i < schedules.size(); i++) {
							if (id.equals(schedules.get(i).getScheduleModel()
									.getID())) {
								schedules.remove(schedules.get(i));
								i--;
							}
						}
					} else if (deleteType == deleteTypeAfter) {

						// Finds the last row with the returned ID, then removes every row that
						// starts strictly later than it, keeping rows with the same start time.
						// With rows at 9:00, 10:00 and 11:00 and the match at 10:00, the 9:00 and
						// 10:00 rows remain.
						Schedule lastMatch = null;
						for (int i = 0; i < schedules.size(); i++) {
							if (id.equals(schedules.get(i).getScheduleModel()
									.getID())) {
								lastMatch = schedules.get(i);
							}
						}

						if (lastMatch != null) {
							for (int i = 0; i < schedules.size(); i++) {
								if (DateUtil.parse(lastMatch
										.getScheduleModel().getStartTime(), "yyyy-MM-dd HH:mm:ss").before(
										DateUtil.parse(schedules.get(i)
												.getScheduleModel()
												.getStartTime(), "yyyy-MM-dd HH:mm:ss"))) {
									schedules.remove(schedules.get(i));
									i--;
								}
							}
						}

					} else if (deleteType == deleteTypeAll) {
						// Deleting the whole series closes this list and tells the caller which ID
						// and delete type applied.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isDeleted", true);
						bundle.putBoolean("isChanged", false);
						bundle.putInt("deleteType", deleteTypeAll);
						bundle.putString("param_id", id);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					}
				}

				else if (edit) {
					// An edit closes this screen and reports only that something changed.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isDeleted", false);
					bundle.putBoolean("isChanged", true);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);

					finish();
				}
				// Refreshes the list after any OK result from the edit screen, including the row
				// removals above.
				updateAdapter();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.cycle_schedule);
    	// Read before loadData so that the query has the series id.
    	id =  getIntent().getStringExtra("id");
		initViews();
		loadData();
	}

	@Override
	public void onDestroy() {
		// The list view is released and dropped before the base class tears down.
		if (listView != null) {
			listView.release();
			listView = null;
		}
		super.onDestroy();
	}



}
