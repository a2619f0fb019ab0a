/*
 * Shows a pageable list of daily and weekly reports and lets the user narrow it by a start and end
 * date and by people. onCreate puts today's date into the start and end fields, finds the views
 * and attaches listeners in initViews, then sets the ListAdapter, whose rows come from getView. It
 * finishes with loadData, which loads the first page and the personnel list on background threads.
 * Each later page is requested through onLoadMore, using lastDate as its cursor. Results from a
 * report's detail screen are merged into the reports list, and then message 1 goes to handler.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.ReportListEntity;
import com.weldatix.mobile.entity.ReportShareEntity;
import com.weldatix.mobile.entity.ReportsEntity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.log.Logger;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.LoadMoreListener;
import com.weldatix.mobile.ui.CustomDatePicker;
import com.weldatix.mobile.ui.MyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * As an ItemViewProvider it supplies every row of the ListAdapter through getView; as a
 * LoadMoreListener it is registered on the list view in onCreate, and onLoadMore requests the next
 * page.
 */
public class ReportActivity extends BaseActivity 
		implements ItemViewProvider<ReportsEntity>, LoadMoreListener{

	boolean isLoading = false;
	private TextView pageTitle;
	RelativeLayout reportLeftRel;
	RelativeLayout reportZhongRel;
	RelativeLayout scheduleRightRel;
	TextView reportPersonnel;
	TextView reportPersonnelZhong;
	TextView scheduleDate;
	
	LinearLayout checkLayout;
	LinearLayout listLayout;
	RelativeLayout daoqiRel;
	private RelativeLayout personnelRel;
	LinearLayout daoqiItemLayout;
	private RelativeLayout daoqiRel1;
	private RelativeLayout daoqiRel2;
	private RelativeLayout daoqiRel3;
	ImageView pingshenImage;
	ImageView fuzheImage;
	ImageView canyuImage;
	private ImageView headImage; // 个人头像
	private RelativeLayout personnelZhongRel;
	private RelativeLayout scheduleDateRel;
	private ImageButton newCreateButton; // 新建按钮
	private Button scheduleOkButton;
	private Button scheduleCancelButton;
	TextView scheduleStartText;
	TextView scheduleEndText;
	ImageView scheduleStartClose;
	ImageView scheduleEndClose;
	RelativeLayout scheduleDateSelect;
	RelativeLayout scheduleRenyuanSelect;
	ListAdapter<ReportsEntity> adapter;
	private com.weldatix.mobile.ui.WfFilterListener filterListener;
	RelativeLayout editDeleteDialog;

	private RelativeLayout returnRel;

	private RelativeLayout newDayRel;

	private RelativeLayout newWeekRel;

	MyListView listView;

	int pageSize = 2;
	int pageIndex = 1;
	boolean hasMore = true;
	/**
	 * onLoadMore asks for another page only while reports holds fewer entries than totalCount.
	 */
	int totalCount;
	private final int constant1 = 1;
	private final int constant2 = 2;
	private final int constant3 = 3;
	private final int constant4 = 4;
	private final int constant5 = 5;
	private final int constant6 = 6;
	private final int constant7 = 7;
	/**
	 * CASE_DETAIL and constant21 serve as case labels in onActivityResult, so they must stay final
	 * with constant initializers, otherwise that switch no longer compiles. CASE_DETAIL is the
	 * request code of a report's detail screen.
	 */
	final int CASE_DETAIL = 20;
	private final int constant21 = 21;
	private final int constant12 = 12;
	private final int constant13 = 13;
	private final int constant14 = 14;
	private final int constant15 = 15;

	List<View> viewList = new ArrayList<View>();
	
	private LayoutInflater inflater;
	CommonResult<ReportListEntity> reportListResult;
	
	LinearLayout dialogLayout;
	List<ReportShareEntity> shareUsers = new ArrayList<ReportShareEntity>();

	LinearLayout touxiangItemLayout; // 人员总布局

	RelativeLayout selectRenyuanRel;
	
	
	String selectedUserIds = "";
	private List<ImageView> checkedImages = new ArrayList<ImageView>(); // 所有头像的选中状态标志
	List<ReportShareEntity> selectedUsers = new ArrayList<ReportShareEntity>();
	ArrayList<String> names = new ArrayList<String>();
	RelativeLayout selectQuyuRel;
	private final int constant20Alt = 20;

	/**
	 * 自己的ReportShareEntity
	 */
	ReportShareEntity selfEntity = new ReportShareEntity(MyApplication.getInstance().getCurrentUserId(), "我");

	private final String idKey = "id";
	private final String idsKey = "ids";

	/**
	 * Date fields hold the calendar month as 1..12 (parsed from the "MM" pattern in initDate).
	 * They are zero-padded for display by showScheduleDate, and passed to the pickers as month
	 * minus one.
	 */
	int startYear;

	int startMonth;

	int startDay;

	int endYear;

	int endMonth;

	int endDay;

	CustomDatePicker startDatePicker;

	CustomDatePicker endDatePicker;

	/**
	 * An entry whose id equals one of these two tags is a sentinel row, not a report. getView
	 * draws it as a load-more trigger or as the no-data panel instead of report content.
	 */
	final String nextPageTag = "nextpage";
	/**
	 * Created in onCreate before loadData starts. onActivityResult edits or removes its entries in
	 * place, matching them by id.
	 */
	List<ReportsEntity> reports;
	final String notNextPageTag = "not_nextpage";

	String startDate = "";
	String endDate = "";
	/**
	 * Paging cursor, written by onLoadMore just before loadReports(true) is started.
	 */
	String lastDate = "";
	
	List<ImageView> imageViews;
	
	ReportsEntity selectedReport;
	int count = 0;
	
	boolean allSelected = false;
	
	boolean refreshing = false; 
	
	boolean continueRefresh = false; 
	
	boolean loadMoreMarked = false; 
	
	boolean loadingMore = false; 
	
	/**
	 * handler receives message 1 after onActivityResult has changed reports.
	 */
	Handler handler;
	Runnable refreshTask;

	public ReportActivity() {
		// Both helpers get this activity at construction, so they already exist before onCreate
		// runs.
		handler = new ReportHandler(this);
		refreshTask = new RefreshRunnable(this);
	}

	final void markNotAllSelected() {
		allSelected = false;
	}

	/**
	 * allSelected is set only when selectedUsers holds exactly one more entry than shareUsers, e.g.
	 * 4 shared users and 5 selected. Any other count leaves the flag as it was; only
	 * markNotAllSelected clears it.
	 */
	final void markAllSelected() {
		if (shareUsers.size() + 1 == selectedUsers.size()) {
			allSelected = true;
		}
	}

	/**
	 * 根据当前选择的时间更新页面显示
	 * 
	 * @param vstartorend
	 *            0表示开始时间，1表示结束时间
	 */
	void showScheduleDate(int vstartorend) {
		// Month and day are padded to two digits. For example, month 3 and day 7 give the suffix
		// "-03-07" after the year, and month 12 and day 25 give "-12-25".
		String monthStr = "";
		String dayStr = "";
		// Any value other than 0 is treated as the end date.
		if (vstartorend == 0) {
			if (startMonth < 10)
				monthStr = "0" + startMonth;
			else
				monthStr = "" + startMonth;
			if (startDay < 10)
				dayStr = "0" + startDay;
			else
				dayStr = "" + startDay;
			String timeStr = startYear + "-" + monthStr + "-"
					+ dayStr;
			scheduleStartText.setText(timeStr);
			// The clear icon is made visible only once a date has been shown; initViews hides it
			// at first.
			scheduleStartClose.setVisibility(View.VISIBLE);
		} else {
			if (endMonth < 10)
				monthStr = "0" + endMonth;
			else
				monthStr = "" + endMonth;
			if (endDay < 10)
				dayStr = "0" + endDay;
			else
				dayStr = "" + endDay;
			String timeStr = endYear + "-" + monthStr + "-"
					+ dayStr;
			scheduleEndText.setText(timeStr);
			scheduleEndClose.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示所有人员
	 * 
	 * @param users
	 */
	void showPersonnel(List<ReportShareEntity> users) {
		// The current user's own avatar is loaded first, separately from the rows built below.
		ImageLoader.displayImage(headImage, MyApplication.getInstance().getCurrentUserId());
		// A null or empty list adds no rows at all.
		if (users != null && users.size() > 0) {
			View view = null;
			ImageView imageHead1;
			ImageView imageHead2;
			ImageView imageHead3;
			ImageView imageHead4;
			ImageView imageHead5;
			ImageView imageHeadNot1;
			ImageView imageHeadNot2;
			ImageView imageHeadNot3;
			ImageView imageHeadNot4;
			ImageView imageHeadNot5;
			TextView name1;
			TextView name2;
			TextView name3;
			TextView name4;
			TextView name5;
			// Users are laid out five per row. Rows needed = total / 5, plus one if there is a
			// remainder. For example, 12 users give 2 + 1 = 3 rows.
			int total = users.size();
			int pageSize = 5;
			int vsize = total / pageSize;
			if ((total % pageSize) != 0) {
				vsize++;
			}
			// Each pass handles the users starting at lineIndex = 5 * row. With 12 users the
			// passes start at 0, 5 and 10, leaving 12, 7 and 2 users. So the first two rows take
			// the default branch and the last takes case 2.
			for (int ac = 0; ac < vsize; ac++) { // 重复添加一行的布局文件并添加数据
				int lineIndex = pageSize * ac;
				int vremainSize = total - lineIndex;
				// The remaining count picks how many of the five slots to fill. Cases 1 to 4 fill
				// that many slots, and default fills all five whenever five or more remain.
				switch (vremainSize) {
				case 1: {
					view = LayoutInflater.from(context).inflate(
							R.layout.personnel_item, null);
					imageHead1 = (ImageView) view
							.findViewById(R.id.personnel_image1);
					imageHead2 = (ImageView) view
							.findViewById(R.id.personnel_image2);
					imageHead3 = (ImageView) view
							.findViewById(R.id.personnel_image3);
					imageHead4 = (ImageView) view
							.findViewById(R.id.personnel_image4);
					imageHead5 = (ImageView) view
							.findViewById(R.id.personnel_image5);
					// Every avatar and marker view in the freshly inflated row is hidden first.
					// Then only the slots that have a user are made visible again, so empty slots
					// at the end of a short row stay gone.
					imageHead1.setVisibility(View.GONE);
					imageHead2.setVisibility(View.GONE);
					imageHead3.setVisibility(View.GONE);
					imageHead4.setVisibility(View.GONE);
					imageHead5.setVisibility(View.GONE);
					imageHeadNot1 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image1);
					imageHeadNot2 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image2);
					imageHeadNot3 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image3);
					imageHeadNot4 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image4);
					imageHeadNot5 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image5);
					imageHeadNot1.setVisibility(View.GONE);
					imageHeadNot2.setVisibility(View.GONE);
					imageHeadNot3.setVisibility(View.GONE);
					imageHeadNot4.setVisibility(View.GONE);
					imageHeadNot5.setVisibility(View.GONE);
					name1 = (TextView) view.findViewById(R.id.personnel_name1);
					name2 = (TextView) view.findViewById(R.id.personnel_name2);
					name3 = (TextView) view.findViewById(R.id.personnel_name3);
					name4 = (TextView) view.findViewById(R.id.personnel_name4);
					name5 = (TextView) view.findViewById(R.id.personnel_name5);

					// Markers are added in the same order as the users they belong to, one per
					// visible avatar. checkedImages is never cleared here, so repeated calls keep
					// appending to it.
					checkedImages.add(imageHeadNot1);
					imageHead1.setVisibility(View.VISIBLE);
					imageHeadNot1.setVisibility(View.VISIBLE);

					ReportShareEntity image1 = users.get(lineIndex);
					ImageLoader.displayImage(imageHead1, image1.getGuid());
					name1.setText(image1.getName());
					// Each avatar's click listener gets this activity, that avatar's marker view
					// and its ReportShareEntity. A tap can therefore act on that single user and
					// marker.
					imageHead1.setOnClickListener(new PersonnelOneOfOneListener(this,
							imageHeadNot1, image1));
					break;
				}
				case 2: {
					view = LayoutInflater.from(context).inflate(
							R.layout.personnel_item, null);
					imageHead1 = (ImageView) view
							.findViewById(R.id.personnel_image1);
					imageHead2 = (ImageView) view
							.findViewById(R.id.personnel_image2);
					imageHead3 = (ImageView) view
							.findViewById(R.id.personnel_image3);
					imageHead4 = (ImageView) view
							.findViewById(R.id.personnel_image4);
					imageHead5 = (ImageView) view
							.findViewById(R.id.personnel_image5);
					imageHead1.setVisibility(View.GONE);
					imageHead2.setVisibility(View.GONE);
					imageHead3.setVisibility(View.GONE);
					imageHead4.setVisibility(View.GONE);
					imageHead5.setVisibility(View.GONE);
					imageHeadNot1 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image1);
					imageHeadNot2 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image2);
					imageHeadNot3 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image3);
					imageHeadNot4 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image4);
					imageHeadNot5 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image5);
					imageHeadNot1.setVisibility(View.GONE);
					imageHeadNot2.setVisibility(View.GONE);
					imageHeadNot3.setVisibility(View.GONE);
					imageHeadNot4.setVisibility(View.GONE);
					imageHeadNot5.setVisibility(View.GONE);
					name1 = (TextView) view.findViewById(R.id.personnel_name1);
					name2 = (TextView) view.findViewById(R.id.personnel_name2);
					name3 = (TextView) view.findViewById(R.id.personnel_name3);
					name4 = (TextView) view.findViewById(R.id.personnel_name4);
					name5 = (TextView) view.findViewById(R.id.personnel_name5);

					checkedImages.add(imageHeadNot1);
					imageHead1.setVisibility(View.VISIBLE);
					imageHeadNot1.setVisibility(View.VISIBLE);
					checkedImages.add(imageHeadNot2);
					imageHead2.setVisibility(View.VISIBLE);
					imageHeadNot2.setVisibility(View.VISIBLE);

					ReportShareEntity image1 = users.get(lineIndex);
					ReportShareEntity image2 = users.get(lineIndex + 1);
					ImageLoader.displayImage(imageHead1, image1.getGuid());
					name1.setText(image1.getName());
					ImageLoader.displayImage(imageHead2, image2.getGuid());
					name2.setText(image2.getName());
					imageHead1.setOnClickListener(new PersonnelOneOfTwoListener(this,
							imageHeadNot1, image1));
					imageHead2.setOnClickListener(new PersonnelTwoOfTwoListener(this,
							imageHeadNot2, image2));
					break;
				}
				case 3: {
					view = LayoutInflater.from(context).inflate(
							R.layout.personnel_item, null);
					imageHead1 = (ImageView) view
							.findViewById(R.id.personnel_image1);
					imageHead2 = (ImageView) view
							.findViewById(R.id.personnel_image2);
					imageHead3 = (ImageView) view
							.findViewById(R.id.personnel_image3);
					imageHead4 = (ImageView) view
							.findViewById(R.id.personnel_image4);
					imageHead5 = (ImageView) view
							.findViewById(R.id.personnel_image5);
					imageHead1.setVisibility(View.GONE);
					imageHead2.setVisibility(View.GONE);
					imageHead3.setVisibility(View.GONE);
					imageHead4.setVisibility(View.GONE);
					imageHead5.setVisibility(View.GONE);
					imageHeadNot1 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image1);
					imageHeadNot2 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image2);
					imageHeadNot3 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image3);
					imageHeadNot4 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image4);
					imageHeadNot5 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image5);
					imageHeadNot1.setVisibility(View.GONE);
					imageHeadNot2.setVisibility(View.GONE);
					imageHeadNot3.setVisibility(View.GONE);
					imageHeadNot4.setVisibility(View.GONE);
					imageHeadNot5.setVisibility(View.GONE);
					name1 = (TextView) view.findViewById(R.id.personnel_name1);
					name2 = (TextView) view.findViewById(R.id.personnel_name2);
					name3 = (TextView) view.findViewById(R.id.personnel_name3);
					name4 = (TextView) view.findViewById(R.id.personnel_name4);
					name5 = (TextView) view.findViewById(R.id.personnel_name5);

					checkedImages.add(imageHeadNot1);
					imageHead1.setVisibility(View.VISIBLE);
					imageHeadNot1.setVisibility(View.VISIBLE);
					checkedImages.add(imageHeadNot2);
					imageHead2.setVisibility(View.VISIBLE);
					imageHeadNot2.setVisibility(View.VISIBLE);
					checkedImages.add(imageHeadNot3);
					imageHead3.setVisibility(View.VISIBLE);
					imageHeadNot3.setVisibility(View.VISIBLE);

					ReportShareEntity image1 = users.get(lineIndex);
					ReportShareEntity image2 = users.get(lineIndex + 1);
					ReportShareEntity image3 = users.get(lineIndex + 2);
					ImageLoader.displayImage(imageHead1, image1.getGuid());
					name1.setText(image1.getName());
					ImageLoader.displayImage(imageHead2, image2.getGuid());
					name2.setText(image2.getName());
					ImageLoader.displayImage(imageHead3, image3.getGuid());
					name3.setText(image3.getName());
					imageHead1.setOnClickListener(new PersonnelOneOfThreeListener(this,
							imageHeadNot1, image1));
					imageHead2.setOnClickListener(new PersonnelTwoOfThreeListener(this,
							imageHeadNot2, image2));
					imageHead3.setOnClickListener(new PersonnelThreeOfThreeListener(this,
							imageHeadNot3, image3));
					break;
				}
				case 4: {
					view = LayoutInflater.from(context).inflate(
							R.layout.personnel_item, null);
					imageHead1 = (ImageView) view
							.findViewById(R.id.personnel_image1);
					imageHead2 = (ImageView) view
							.findViewById(R.id.personnel_image2);
					imageHead3 = (ImageView) view
							.findViewById(R.id.personnel_image3);
					imageHead4 = (ImageView) view
							.findViewById(R.id.personnel_image4);
					imageHead5 = (ImageView) view
							.findViewById(R.id.personnel_image5);
					imageHead1.setVisibility(View.GONE);
					imageHead2.setVisibility(View.GONE);
					imageHead3.setVisibility(View.GONE);
					imageHead4.setVisibility(View.GONE);
					imageHead5.setVisibility(View.GONE);
					imageHeadNot1 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image1);
					imageHeadNot2 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image2);
					imageHeadNot3 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image3);
					imageHeadNot4 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image4);
					imageHeadNot5 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image5);
					imageHeadNot1.setVisibility(View.GONE);
					imageHeadNot2.setVisibility(View.GONE);
					imageHeadNot3.setVisibility(View.GONE);
					imageHeadNot4.setVisibility(View.GONE);
					imageHeadNot5.setVisibility(View.GONE);
					name1 = (TextView) view.findViewById(R.id.personnel_name1);
					name2 = (TextView) view.findViewById(R.id.personnel_name2);
					name3 = (TextView) view.findViewById(R.id.personnel_name3);
					name4 = (TextView) view.findViewById(R.id.personnel_name4);
					name5 = (TextView) view.findViewById(R.id.personnel_name5);

					checkedImages.add(imageHeadNot1);
					imageHead1.setVisibility(View.VISIBLE);
					imageHeadNot1.setVisibility(View.VISIBLE);
					checkedImages.add(imageHeadNot2);
					imageHead2.setVisibility(View.VISIBLE);
					imageHeadNot2.setVisibility(View.VISIBLE);
					checkedImages.add(imageHeadNot3);
					imageHead3.setVisibility(View.VISIBLE);
					imageHeadNot3.setVisibility(View.VISIBLE);
					checkedImages.add(imageHeadNot4);
					imageHead4.setVisibility(View.VISIBLE);
					imageHeadNot4.setVisibility(View.VISIBLE);

					ReportShareEntity image1 = users.get(lineIndex);
					ReportShareEntity image2 = users.get(lineIndex + 1);
					ReportShareEntity image3 = users.get(lineIndex + 2);
					ReportShareEntity image4 = users.get(lineIndex + 3);
					ImageLoader.displayImage(imageHead1, image1.getGuid());
					name1.setText(image1.getName());
					ImageLoader.displayImage(imageHead2, image2.getGuid());
					name2.setText(image2.getName());
					ImageLoader.displayImage(imageHead3, image3.getGuid());
					name3.setText(image3.getName());
					ImageLoader.displayImage(imageHead4, image4.getGuid());
					name4.setText(image4.getName());
					imageHead1.setOnClickListener(new PersonnelOneOfFourListener(this,
							imageHeadNot1, image1));
					imageHead2.setOnClickListener(new PersonnelTwoOfFourListener(this,
							imageHeadNot2, image2));
					imageHead3.setOnClickListener(new PersonnelThreeOfFourListener(this,
							imageHeadNot3, image3));
					imageHead4.setOnClickListener(new PersonnelFourOfFourListener(this,
							imageHeadNot4, image4));
					break;
				}
				default: {
					view = LayoutInflater.from(context).inflate(
							R.layout.personnel_item, null);
					imageHead1 = (ImageView) view
							.findViewById(R.id.personnel_image1);
					imageHead2 = (ImageView) view
							.findViewById(R.id.personnel_image2);
					imageHead3 = (ImageView) view
							.findViewById(R.id.personnel_image3);
					imageHead4 = (ImageView) view
							.findViewById(R.id.personnel_image4);
					imageHead5 = (ImageView) view
							.findViewById(R.id.personnel_image5);
					imageHead1.setVisibility(View.GONE);
					imageHead2.setVisibility(View.GONE);
					imageHead3.setVisibility(View.GONE);
					imageHead4.setVisibility(View.GONE);
					imageHead5.setVisibility(View.GONE);
					imageHeadNot1 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image1);
					imageHeadNot2 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image2);
					imageHeadNot3 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image3);
					imageHeadNot4 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image4);
					imageHeadNot5 = (ImageView) view
							.findViewById(R.id.personnel_xuanzhong_image5);
					imageHeadNot1.setVisibility(View.GONE);
					imageHeadNot2.setVisibility(View.GONE);
					imageHeadNot3.setVisibility(View.GONE);
					imageHeadNot4.setVisibility(View.GONE);
					imageHeadNot5.setVisibility(View.GONE);
					name1 = (TextView) view.findViewById(R.id.personnel_name1);
					name2 = (TextView) view.findViewById(R.id.personnel_name2);
					name3 = (TextView) view.findViewById(R.id.personnel_name3);
					name4 = (TextView) view.findViewById(R.id.personnel_name4);
					name5 = (TextView) view.findViewById(R.id.personnel_name5);

					checkedImages.add(imageHeadNot1);
					imageHead1.setVisibility(View.VISIBLE);
					imageHeadNot1.setVisibility(View.VISIBLE);
					checkedImages.add(imageHeadNot2);
					imageHead2.setVisibility(View.VISIBLE);
					imageHeadNot2.setVisibility(View.VISIBLE);
					checkedImages.add(imageHeadNot3);
					imageHead3.setVisibility(View.VISIBLE);
					imageHeadNot3.setVisibility(View.VISIBLE);
					checkedImages.add(imageHeadNot4);
					imageHead4.setVisibility(View.VISIBLE);
					imageHeadNot4.setVisibility(View.VISIBLE);
					checkedImages.add(imageHeadNot5);
					imageHead5.setVisibility(View.VISIBLE);
					imageHeadNot5.setVisibility(View.VISIBLE);

					ReportShareEntity image1 = users.get(lineIndex);
					ReportShareEntity image2 = users.get(lineIndex + 1);
					ReportShareEntity image3 = users.get(lineIndex + 2);
					ReportShareEntity image4 = users.get(lineIndex + 3);
					ReportShareEntity image5 = users.get(lineIndex + 4);
					ImageLoader.displayImage(imageHead1, image1.getGuid());
					name1.setText(image1.getName());
					ImageLoader.displayImage(imageHead2, image2.getGuid());
					name2.setText(image2.getName());
					ImageLoader.displayImage(imageHead3, image3.getGuid());
					name3.setText(image3.getName());
					ImageLoader.displayImage(imageHead4, image4.getGuid());
					name4.setText(image4.getName());
					ImageLoader.displayImage(imageHead5, image5.getGuid());
					name5.setText(image5.getName());
					imageHead1.setOnClickListener(new PersonnelOneOfFiveListener(this,
							imageHeadNot1, image1));
					imageHead2.setOnClickListener(new PersonnelTwoOfFiveListener(this,
							imageHeadNot2, image2));
					imageHead3.setOnClickListener(new PersonnelThreeOfFiveListener(this,
							imageHeadNot3, image3));
					imageHead4.setOnClickListener(new PersonnelFourOfFiveListener(this,
							imageHeadNot4, image4));
					imageHead5.setOnClickListener(new PersonnelFiveOfFiveListener(this,
							imageHeadNot5, image5));
					break;
				}
				}
				// Rows are appended to touxiangItemLayout; rows added by earlier calls are not
				// removed.
				touxiangItemLayout.addView(view);
			}
		}
	}
	
	/**
	 * The fetch runs on a new thread so that it does not block the UI thread. loadMore is passed
	 * to LoadReportsTask as is: false is used for the first page and for reloads, true by
	 * onLoadMore.
	 */
	void loadReports(boolean loadMore) {
		new Thread(new LoadReportsTask(this, loadMore)).start();
	}
	/**
	 * Start and end are both set to today's year, month and day. Each part is read by formatting
	 * the current date with a single pattern and parsing it as an integer.
	 */
	private void initDate() {
		Date date = new Date();
		String year = DateUtil.format(date, "yyyy");
		startYear = Integer.parseInt(year);
		endYear = startYear;

		String month = DateUtil.format(date, "MM");
		startMonth = Integer.parseInt(month);
		endMonth = startMonth;

		String day = DateUtil.format(date, "dd");
		startDay = Integer.parseInt(day);
		endDay = startDay;
	}

	/**
	 * 实例化控件
	 */
	private void initViews() {

		reportListResult = new CommonResult<ReportListEntity>();
		touxiangItemLayout = (LinearLayout) findViewById(R.id.llt_touxiang_item); // 头像的总布局
		selectQuyuRel = (RelativeLayout) findViewById(R.id.rel_select_quyu); // 选择区域的布局
		selectRenyuanRel = (RelativeLayout) findViewById(R.id.rel_select_quyu_renyuan); // 选择区域-人员布局
		imageViews = new ArrayList<ImageView>();
		
		
		editDeleteDialog = (RelativeLayout) findViewById(R.id.rl_edit_delete_dialog);
		dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
		
		reportPersonnel = (TextView) findViewById(R.id.report_personnel);
		reportPersonnelZhong = (TextView) findViewById(R.id.report_personnel_zhong);
		scheduleDate = (TextView) findViewById(R.id.schedule_date);
		reportLeftRel = (RelativeLayout) findViewById(R.id.report_rel_left);
		reportZhongRel = (RelativeLayout) findViewById(R.id.report_rel_zhong);
		scheduleRightRel = (RelativeLayout) findViewById(R.id.schedule_rel_rigth);
		newCreateButton = (ImageButton) findViewById(R.id.report_newcreate);
		listView = (MyListView)findViewById(R.id.listview_report_list);
		checkLayout = (LinearLayout)findViewById(R.id.report_check);

		pageTitle = (TextView) findViewById(R.id.report_page_title);
		pageTitle.setOnClickListener(new PageTitleClickListener(this));

		personnelRel = (RelativeLayout) findViewById(R.id.report_rel_personnel);
		daoqiItemLayout = (LinearLayout) findViewById(R.id.task_daoqi_item);
		daoqiRel = (RelativeLayout) findViewById(R.id.rel_task_daoqi);
		// The filter panels and both date clear icons start hidden. Only the first role marker
		// (pingshenImage) starts visible.
		daoqiRel.setVisibility(View.GONE);
		personnelZhongRel = (RelativeLayout) findViewById(R.id.report_rel_personnel_zhong);
		scheduleDateSelect = (RelativeLayout) findViewById(R.id.schedule_date_select);
		scheduleDateSelect.setVisibility(View.GONE);
		scheduleDateRel = (RelativeLayout) findViewById(R.id.schedule_rel_date);
		scheduleRenyuanSelect = (RelativeLayout) findViewById(R.id.schedule_renyuan_select);
		scheduleRenyuanSelect.setVisibility(View.GONE);

		daoqiRel1 = (RelativeLayout) findViewById(R.id.rel_task_daoqi1);
		daoqiRel2 = (RelativeLayout) findViewById(R.id.rel_task_daoqi2);
		daoqiRel3 = (RelativeLayout) findViewById(R.id.rel_task_daoqi3);
		pingshenImage = (ImageView) findViewById(R.id.task_daoqi_item_pingshen_image);
		pingshenImage.setVisibility(View.VISIBLE);
		fuzheImage = (ImageView) findViewById(R.id.task_daoqi_item_fuzhe_image);
		fuzheImage.setVisibility(View.GONE);
		canyuImage = (ImageView) findViewById(R.id.task_daoqi_item_canyu_image);
		canyuImage.setVisibility(View.GONE);
		scheduleOkButton = (Button) findViewById(R.id.btn_schedule_queding);
		scheduleCancelButton = (Button) findViewById(R.id.btn_schedule_quxiao);
		scheduleStartText = (TextView) findViewById(R.id.txt_schedule_start);
		scheduleEndText = (TextView) findViewById(R.id.txt_schedule_end);
		scheduleStartClose = (ImageView) findViewById(R.id.image_schedule_start_close);
		scheduleEndClose = (ImageView) findViewById(R.id.image_schedule_end_close);
		scheduleStartClose.setVisibility(View.GONE);
		scheduleEndClose.setVisibility(View.GONE);

		newDayRel = (RelativeLayout) findViewById(R.id.rl_new_day);
		newWeekRel = (RelativeLayout) findViewById(R.id.rl_new_week);
		newDayRel.setOnClickListener(new NewDayReportClickListener(this));
		newWeekRel.setOnClickListener(new NewWeekReportClickListener(this));

		// Listeners are created here, so filterListener is already set when onCreate hands it to
		// the list view.
		filterListener = new ReportFilterListener(this);
		final StartDateSetListener dateListener0 = new StartDateSetListener(this);
		final EndDateSetListener dateListener1 = new EndDateSetListener(this);

		// initViews must run after initDate: the pickers take the start and end fields as their
		// starting date. Otherwise they would be built from zeros, with a month of -1.
		startDatePicker = new com.weldatix.mobile.ui.CustomDatePicker(this, dateListener0,
				startYear, startMonth - 1, startDay);
		endDatePicker = new com.weldatix.mobile.ui.CustomDatePicker(this, dateListener1, endYear,
				endMonth - 1, endDay);
		// The close icons and date texts each get their own start or end listener, so the two
		// dates are cleared and picked independently.
		scheduleStartClose.setOnClickListener(new StartDateClearListener(this));
		scheduleEndClose.setOnClickListener(new EndDateClearListener(this));
		scheduleStartText.setOnClickListener(new StartDateClickListener(this));
		scheduleEndText.setOnClickListener(new EndDateClickListener(this));

		scheduleOkButton.setOnClickListener(new ScheduleConfirmClickListener(this));

		scheduleCancelButton.setOnClickListener(new ScheduleCancelClickListener(this));

		listView.setonRefreshListener(new ReportRefreshListener(this));

		daoqiRel.setOnClickListener(new DaoqiClickListener(this));

		scheduleDateSelect.setOnClickListener(new DateSelectClickListener(this));
		scheduleRenyuanSelect.setOnClickListener(new RenyuanSelectClickListener(this));

		personnelRel.setOnClickListener(new PersonnelClickListener(this));

		personnelZhongRel.setOnClickListener(new PersonnelZhongClickListener(this));

		scheduleDateRel.setOnClickListener(new DateRelClickListener(this));

		daoqiRel1.setOnClickListener(new DaoqiFirstClickListener(this));
		daoqiRel2.setOnClickListener(new DaoqiSecondClickListener(this));
		daoqiRel3.setOnClickListener(new DaoqiThirdClickListener(this));

		returnRel = (RelativeLayout) findViewById(R.id.rl_return);
		returnRel.setOnClickListener(new ReturnClickListener(this));
		editDeleteDialog.setOnClickListener(new DialogBackgroundClickListener(this));
		
		newCreateButton.setOnClickListener(new NewCreateClickListener(this));
	}
	
	/**
	 * The first page of reports and the personnel list load on two separate threads, so either may
	 * finish first.
	 */
	private void loadData() {
		loadReports(false);
		new Thread(new LoadPersonnelTask(this)).start();
	}
	
	@Override
	public View getView(int i, View convertView, ViewGroup parent, ReportsEntity item) {
		// Standard holder reuse: a new row is inflated and its views are looked up once. A
		// recycled convertView brings back its holder from the R.id.item_view tag.
		View v = null;
		ReportViewHolder holder = null;
		if (convertView == null) {
			holder = new ReportViewHolder(this);
			v = inflater.inflate(R.layout.report_list_item, parent, false);
			
			holder.noDataLayout = (LinearLayout) v.findViewById(R.id.ll_nodata);
			
			holder.startLayout = (LinearLayout) v.findViewById(R.id.start_linear);

			holder.nextPageLayout = (RelativeLayout) v.findViewById(R.id.task_nextpage);
			
			holder.contentLayout = (RelativeLayout) v.findViewById(R.id.report_sb);
			
			holder.bottomLayout = (LinearLayout) v.findViewById(R.id.bottom_linear);

			holder.avatarImage = (ImageView) v.findViewById(R.id.report_touxiang);

			holder.nameText = (TextView) v.findViewById(R.id.report_name);

			holder.timeText = (TextView) v.findViewById(R.id.report_time);

			holder.summarizeText = (TextView) v.findViewById(R.id.report_content);

			holder.nextPlanText = (TextView) v.findViewById(R.id.report_content_xia);

			holder.fileCountText = (TextView) v.findViewById(R.id.fj_num);

			holder.commentCountText = (TextView) v.findViewById(R.id.pl_num);

			holder.summarizeTitleText = (TextView) v.findViewById(R.id.report_txt_benqizongjie);
			holder.nextPlanTitleText = (TextView) v.findViewById(R.id.report_txt_xiaqijihua);
			v.setTag(R.id.item_view, holder);
		} else {
			holder = (ReportViewHolder) convertView.getTag(R.id.item_view);
			v = convertView;
		}
		// The first row hides its startLayout; every other row shows it.
		if (i == 0) {
			holder.startLayout.setVisibility(View.GONE);
		} else {
			holder.startLayout.setVisibility(View.VISIBLE);
		}
		// A next-page sentinel hides all four sections of the row, and its click is handled by
		// NextPageClickListener. Footer refresh is switched on each time such a row is bound.
		if (item.getID().equals(nextPageTag)) {
			holder.nextPageLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
			holder.noDataLayout.setVisibility(View.GONE);
			View.OnClickListener itemListener = new NextPageClickListener(this);
			v.setOnClickListener(itemListener);
			listView.setEnableFooterRefresh(true);
		} else if (item.getID().equals(notNextPageTag)) {
			holder.noDataLayout.setVisibility(View.VISIBLE);
			holder.nextPageLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.GONE);
		} else {
			holder.nextPageLayout.setVisibility(View.GONE);
			holder.noDataLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.VISIBLE);

			int height = MyApplication.getInstance().getScreenHeight();
			int width = MyApplication.getInstance().getScreenWidth();
			// Only on a 960 by 540 screen are both text blocks limited to two lines; other sizes
			// keep the layout default.
			if (height == 960 && width == 540) {
				holder.summarizeText.setLines(2);
				holder.nextPlanText.setLines(2);
			}
			ImageLoader.displayImage(holder.avatarImage, item.getUserID());
			holder.nameText.setText(NameFormatter.getName(item.getUserID(), false));
			// Start and end times arrive as "yyyy-MM-dd HH:mm:ss" and are shown as "yyyy/MM/dd",
			// without the time.
			String startTime = DateUtil.format(DateUtil.parse(
					item.getStartTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd");
			String endTime = DateUtil
					.format(DateUtil.parse(item.getEndTime(),
							"yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd");
			String summarizeContent = "";
			// Entries are joined with a newline after each, so two entries "a" and "b" become
			// "a\nb\n". An empty list gives an empty string.
			for (int ac = 0; ac < item.getSummarize().size(); ac++) {
				summarizeContent = summarizeContent
						+ item.getSummarize().get(ac).getContent() + "\n";
			}
			String nextPlanContent = "";
			for (int ac = 0; ac < item.getNextPlan().size(); ac++) {
				nextPlanContent = nextPlanContent
						+ item.getNextPlan().get(ac).getContent() + "\n";
			}
			holder.summarizeText.setText(summarizeContent);
			holder.nextPlanText.setText(nextPlanContent);
			// rpType 0 shows only the start date with the day titles. Any other value shows "start
			// - end" with the week titles.
			if (item.getRpType() == 0) { // 日报
				holder.timeText.setText(startTime);
				holder.summarizeTitleText.setText(getString(R.string.report_benqizongjie));
				holder.nextPlanTitleText.setText(getString(R.string.report_xiaqijihua));
			} else { // 周报
				holder.timeText.setText(startTime + " - " + endTime);
				holder.summarizeTitleText.setText(getString(R.string.report_benzhouzongjie));
				holder.nextPlanTitleText.setText(getString(R.string.report_xiazhoujihua));
			}
			holder.fileCountText.setText("" + item.getFileCount()); // 附件数目
			holder.commentCountText.setText("" + item.getCommentCount()); // 评论数目
			// Tapping a report row hands its id to ReportItemClickListener.
			final String id = item.getID();
			View.OnClickListener itemListener = new ReportItemClickListener(this,id);
			v.setOnClickListener(itemListener);
		}
		return v;
	}

	@Override
	public void onBroadcastReceived(Intent intent) {
		// Only a "type" extra of "typeMessageQueueSended" is acted on, and only when the attached
		// MessageEntity has type "report". In that case the first page is loaded again; all other
		// broadcasts are ignored.
		if (intent.hasExtra("type")) {
			String receType = intent.getStringExtra("type");
			Logger.i(getLocalClassName() + " onReceive PARAM_TYPE: "
					+ receType);
			if ("typeMessageQueueSended".equals(receType)) {
				// A wrong object type under "data" or any other failure is logged and swallowed,
				// so the broadcast never reloads in that case.
				try {
					MessageEntity entity = (MessageEntity) intent
							.getSerializableExtra("data");
					if (entity != null) {
						String type = entity.getType();
						if ("report".equals(type)) {
							loadReports(false);
						}
					}
				} catch (Exception e) {
					Logger.e(getLocalClassName() + " receiveBroadcast error: "
							+ e.getMessage());
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Nothing is requested once reports holds totalCount or more entries.
		if (reports.size() < totalCount) {
			// The cursor comes from the start time of the entry just before the last one in
			// reports.
			Date tempDate = DateUtil.parse(
					reports.get(reports.size() - 2).getStartTime(),
					"yyyy-MM-dd HH:mm:ss");
			// One second is taken off that start time, so a start time ending in 10:00:00 becomes
			// a cursor ending in 09:59:59.
			long newTime = tempDate.getTime() - 1000;
			lastDate = DateUtil.format(new Date(newTime), "yyyy-MM-dd HH:mm:ss");
			loadReports(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only CASE_DETAIL and constant21 are handled; any other request code only reaches the
		// superclass.
		switch (requestCode) {
		// RESULT_OK updates the matching report in place by id. Code 12 removes it instead, and
		// any other result leaves reports untouched.
		case CASE_DETAIL:
			if (resultCode == RESULT_OK) {
				ReportsEntity updated = (ReportsEntity) data
						.getSerializableExtra("ReportsEntity");
				String id = updated.getID();
				for (int ac = 0; ac < reports.size(); ac++) {
					if (reports.get(ac).getID().equals(id)) {
						reports.get(ac).setShareUsers(updated.getShareUsers());
						reports.get(ac).setStartTime(updated.getStartTime());
						reports.get(ac).setEndTime(updated.getEndTime());
						reports.get(ac).setSummarize(updated.getSummarize());
						reports.get(ac).setNextPlan(updated.getNextPlan());
						// Unlike the other fields, which are replaced, the returned comment count
						// is added to the stored one. For example, 3 stored plus 2 returned gives
						// 5.
						reports.get(ac).setCommentCount(reports.get(ac).getCommentCount() + updated.getCommentCount());
						reports.get(ac).setFileCount(updated.getFileCount());
						break;
					}
				}
				// Message 1 is sent whether or not a report with that id was found.
				handler.sendEmptyMessage(1);
			} else if (resultCode == 12) {
				String id = data.getStringExtra("id");
				for (int j = 0; j < reports.size(); j++) {
					if (reports.get(j).getID().equals(id)) {
						reports.remove(j);
						break;
					}
				}
				handler.sendEmptyMessage(1);
			}
			break;
		// With RESULT_OK the returned report is stored in selectedReport; reports itself is not
		// changed.
		case constant21:
			if (resultCode == RESULT_OK) {
				selectedReport = (ReportsEntity) data
						.getSerializableExtra("ReportsEntity");
			}
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views. The inflater must exist before
		// getView runs, and reports must exist before loadData starts.
		setContentView(R.layout.report_list);
		inflater = LayoutInflater.from(this);
		adapter = new ListAdapter<ReportsEntity>(context, this);
		reports = new ArrayList<ReportsEntity>();
		// initDate has to come before initViews, which builds the date pickers from these fields.
		initDate();
		initViews();
		// The adapter is attached and the list initialised before loading starts, and this
		// activity is registered as the list's load-more listener.
		listView.setAdapter(adapter);
		listView.init();
		listView.setOnLoadingMoreListener(this);

		loadData();
		// filterListener was created in initViews, so it is set here after the first load has been
		// started.
		listView.setOnWfFilterListener(filterListener);
	}

	@Override
	public void onDestroy() {
		// The list view is released and the field set to null before the superclass teardown. Code
		// that still uses listView afterwards has to handle null.
		if (listView != null) {
			listView.release();
			listView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
