/*
 * Builds the screen for writing a new daily or weekly report. onCreate reads the report type from
 * the intent, then initViews binds the widgets, computes default dates and starts loading share
 * recipients on a background thread. Share recipients and attachments are each kept in a list
 * whose last element is null, a placeholder drawn as the add tile, and refreshShareViews and
 * refreshAttachViews rebuild their containers from those lists. onActivityResult rewrites the
 * lists from picker results and redraws them. submitReport checks both text fields and passes the
 * text to a background runnable; helper listeners and runnables receive this activity and work on
 * its package-visible fields.
 */
package com.weldatix.mobile.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.NewReportAttchEntity;
import com.weldatix.mobile.entity.ReportShareListEntity;
import com.weldatix.mobile.entity.ReportsEntity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.tool.AttachDirUtil;
import com.weldatix.mobile.tool.BitmapUtils;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.ui.CustomDatePicker;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ReportNewActivity extends BaseActivity {

	ImageView shareIcon;

	private EditText summaryEdit;

	private ImageView attachAddIcon;

	private EditText nextPlanEdit;

	private LinearLayout titleLayout;

	LinearLayout timeLayout;

	LinearLayout weekTimeLayout;
	
	LinearLayout dialogLayout;


	private RelativeLayout weekStartTimeLayout;
	private RelativeLayout weekEndTimeLayout;

	Button confirmButton;

	private TextView timeText;

	private TextView startTimeText;

	private TextView endTimeText;

	private Button returnButton;

	private LinearLayout defaultShareLayout;


	ScrollViewCustom shareScrollView;

	private LinearLayout attachContainer;

	final int DAY_TYPE = 0;

	final int WEEK_TYPE = 1;

	private final int TYPE_TEN = 10;

	private final int TYPE_ELEVEN = 11;

	/**
	 * Comma-joined recipient ids built by submitReport; it keeps its previous value, initially
	 * empty, when shareIds is empty.
	 */
	String shareIdsJoined = "";
	/**
	 * Each element is {id, image key, display name}; the last element is null and is drawn as the
	 * add-person tile.
	 */
	List<String[]> shareEntries;

	CustomDatePicker startDatePicker;
	CustomDatePicker endDatePicker;
	CustomDatePicker reportDatePicker;

	ReportsEntity report;

	RelativeLayout dialogCreateLayout;

    TextView loadingText;

	CommonResult<ReportShareListEntity> shareResult;


	RelativeLayout dayLayout;
	RelativeLayout weekLayout;

	private RelativeLayout returnLayout;

	TextView titleText;

	private TextView returnText;

	ImageView typeChangeIcon;

	/**
	 * One shared listener for most widgets in the layout, so it tells them apart by the clicked
	 * view.
	 */
	ReportClickListener clickListener;

	boolean submitting = false;

	private LinearLayout dayTypeLayout;

	private LinearLayout weekTypeLayout;

	/* 0代表编写日报， 1代表编写周报 */
	int reportType = 0;

	/**
	 * Screen width divided by 57, computed once in initViews.
	 */
	double screenScale;
	
	ScrollView scrollView;


	/* 编写进展的时间 */
	String reportDate;
	int reportYear;
	int reportMonth;
	int reportDay;

	/* 周报开始日期 */
	int startYear;
	int startMonth;
	int startDay;

	String weekStartDate;

	/* 周报结束日期 */
	int endYear;
	int endMonth;
	int endDay;

	String weekEndDate;

	List<String> selectedNames;

	ArrayList<String> shareUserNames;

	ArrayList<String> shareIds;

	ArrayList<String> displayNames;

	/* 手机端附件上传 */
	List<NewReportAttchEntity> attachments;

	/**
	 * Rebuilt on every refreshAttachViews call: pictures first, then files, each with a fresh
	 * random id.
	 */
	List<NewReportAttchEntity> uploadList = null;

	int picIndex = 0;
	int fileIndex = 0;
	int spareCount = 0;
	int spareIndex = 0;

	boolean isLoading = false;

	boolean isReady = false;

	boolean isFinished = false;

	public ReportNewActivity() {

	}

	/**
	 * Created with this activity, so background work can post its results back to the UI thread.
	 */
	Handler handler = new ReportHandler(this);

	/******************** 处理共享人员显示 **************************************/
	final void refreshShareViews() {
		shareContainer.removeAllViews();
		displayNames.clear();
		// Stops one short of the end so the trailing null placeholder is not read; with {a, b,
		// null}, only a[1] and b[1] are copied.
		for (int i = 0; i < shareEntries.size() - 1; i++) {
			displayNames.add(shareEntries.get(i)[1]);
		}

		if (shareEntries != null && shareEntries.size() > 0) {

			for (String[] share : shareEntries) {
				View itemView = LayoutInflater.from(context)
						.inflate(R.layout.common_parts_heads_item, shareContainer, false);
				ImageView sharePhoto = (ImageView) itemView.findViewById(R.id.iv_touxiang);
				TextView shareUserName = (TextView) itemView.findViewById(R.id.tv_name);
				Button deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
				// The null placeholder has no name or delete button; tapping its photo goes to the
				// shared click listener to add people.
				if (share == null) {
					deleteButton.setVisibility(View.INVISIBLE);
					shareUserName.setVisibility(View.INVISIBLE);
					sharePhoto.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_addperson_icon));
					sharePhoto.setOnClickListener(clickListener);
				} else {
					deleteButton.setVisibility(View.VISIBLE);
					shareUserName.setVisibility(View.VISIBLE);
					// Element 1 is the image key; both result paths in onActivityResult set it to
					// the user id.
					ImageLoader.loadImage(sharePhoto, share[1]);
					shareUserName.setText(share[2]);
				}

				// The delete listener gets the entry and its view, so it can remove that one
				// recipient.
				deleteButton.setOnClickListener(new ShareDeleteClickListener(this, share, itemView));
				shareContainer.addView(itemView);
			}
			// The scroll waits 100 ms so the new child views can be laid out before scrolling.
			handler.postDelayed(scrollRunnable, 100L);

		}
	}

	LinearLayout shareContainer;

	/**
	 * Must run after setContentView. It binds every widget and sets the default dates before the
	 * date pickers are built, so each picker opens on those dates.
	 */
	public void initViews() {

		displayNames = new ArrayList<>();
		clickListener = new ReportClickListener(this);
		returnText = (TextView) this.findViewById(R.id.return_text);
		returnText.setOnClickListener(clickListener);

		screenScale = MyApplication.getScreenWidth() / 57.00;
		scrollView = (ScrollView) findViewById(R.id.scro);

		typeChangeIcon = (ImageView) findViewById(R.id.type_change_img);
		typeChangeIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_pull_down_arrows));
		typeChangeIcon.setOnClickListener(clickListener);

		shareEntries = new ArrayList<String[]>();

		uploadList = new ArrayList<>();

		shareIds = new ArrayList<>();

		shareUserNames = new ArrayList<>();

		dayTypeLayout = (LinearLayout) this.findViewById(R.id.ll_day);
		dayTypeLayout.setOnClickListener(clickListener);

		weekTypeLayout = (LinearLayout) this.findViewById(R.id.ll_week);
		weekTypeLayout.setOnClickListener(clickListener);

		dialogCreateLayout = (RelativeLayout) this.findViewById(R.id.rl_dialog_create);
		dialogCreateLayout.setOnClickListener(clickListener);

		titleText = (TextView) this.findViewById(R.id.report_page_title);
		titleText.setOnClickListener(clickListener);

		titleLayout = (LinearLayout) this.findViewById(R.id.titlelinear);
		titleLayout.setOnClickListener(clickListener);

		// 日报，周报的整体界面的切换
		dayLayout = (RelativeLayout) this.findViewById(R.id.report_day_linear);
		weekLayout = (RelativeLayout) this.findViewById(R.id.report_week_linear);

		// 日报时间layout
		timeLayout = (LinearLayout) this.findViewById(R.id.report_time_liner);
		timeLayout.setOnClickListener(clickListener);

		// 周报整体时间layout
		weekTimeLayout = (LinearLayout) this.findViewById(R.id.report_week_time_liner);

		// 周报开始时间，结束时间layout
		startTimeText = (TextView) this.findViewById(R.id.report_start_time);
		endTimeText = (TextView) this.findViewById(R.id.report_end_time);

		weekStartTimeLayout = (RelativeLayout) this.findViewById(R.id.report_week_starttime_liner);
		weekStartTimeLayout.setOnClickListener(clickListener);
		weekEndTimeLayout = (RelativeLayout) this.findViewById(R.id.report_week_endtime_liner);
		weekEndTimeLayout.setOnClickListener(clickListener);

		confirmButton = (Button) this.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(clickListener);

		returnButton = (Button) this.findViewById(R.id.btn_return);
		returnButton.setOnClickListener(clickListener);

		returnLayout = (RelativeLayout) this.findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(clickListener);

		summaryEdit = (EditText) this.findViewById(R.id.report_nowsummary);
		nextPlanEdit = (EditText) this.findViewById(R.id.report_nextplan);

		defaultShareLayout = (LinearLayout) this.findViewById(R.id.defaulte_sharetopeople_linear);
		defaultShareLayout.setOnClickListener(clickListener);

		shareContainer = (LinearLayout) this.findViewById(R.id.llyt_report_sharetoppeople_content);

		shareScrollView = (ScrollViewCustom) this.findViewById(R.id.svc_report_sharetopeople);

		attachments = new ArrayList<>();
		// The null element is the placeholder for the add-attachment tile and must stay last;
		// onActivityResult removes it and adds it back around each new attachment.
		attachments.add(null);
		attachContainer = (LinearLayout) this.findViewById(R.id.report_attch_linear);

		timeText = (TextView) this.findViewById(R.id.report_time);

		// initDates writes to timeText, startTimeText and endTimeText, so it has to run after
		// those views are looked up.
		initDates();

		// The stored months come from the MM pattern and are 1-based, so 1 is subtracted for the
		// listener's zero-based month; March, stored as 3, is passed as 2.
		startDatePicker = new CustomDatePicker(ReportNewActivity.this, startDateListener, startYear, startMonth - 1,
				startDay);

		endDatePicker = new CustomDatePicker(ReportNewActivity.this, endDateListener, endYear, endMonth - 1, endDay);

		reportDatePicker = new CustomDatePicker(ReportNewActivity.this, reportDateListener, reportYear,
				reportMonth - 1, reportDay);

		shareIcon = (ImageView) this.findViewById(R.id.sharetopeople_icon);
		shareIcon.setOnClickListener(clickListener);

		attachAddIcon = (ImageView) this.findViewById(R.id.report_attch_add);
		attachAddIcon.setOnClickListener(clickListener);

		shareResult = new CommonResult<>();

		loadingText = (TextView) findViewById(R.id.get_sharepeople_txt);
		
		dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);

		// reportType is set in onCreate before this method runs, and it decides whether the
		// single-date row or the week range row is shown.
		if (reportType == DAY_TYPE) {
			titleText.setText(getResources().getString(R.string.report_new_add_day));
			timeLayout.setVisibility(View.VISIBLE);
			weekTimeLayout.setVisibility(View.GONE);
			dayLayout.setVisibility(View.VISIBLE);
			weekLayout.setVisibility(View.GONE);
		} else {
			titleText.setText(getResources().getString(R.string.report_new_add_week));
			timeLayout.setVisibility(View.GONE);
			weekTimeLayout.setVisibility(View.VISIBLE);
			dayLayout.setVisibility(View.GONE);
			weekLayout.setVisibility(View.VISIBLE);
		}

		loadShareData();
		refreshAttachViews();

	}

	/**
	 * Shows the loading text in place of the share icon while a background thread fetches the
	 * default recipients.
	 */
	public void loadShareData() {
        loadingText.setText(getResources().getString(R.string.report_new_loading_share));

        loadingText.setVisibility(View.VISIBLE);
        shareIcon.setVisibility(View.GONE);

        new Thread(new LoadShareListThread(this)).start();
	    // Runs right after the thread starts, without waiting for it, and recomputes the dates for
	    // the current report type.
	    updateDateFields();
    }

	/********************************************************************************
	 * 以下为处理附件显示，上传
	 **************************************************************************************/

	public void refreshAttachViews() {
		if (attachments.size() >= 0 && attachments != null) {
			attachContainer.removeAllViews();
		}


		// The add icon stays hidden; the add action is the null placeholder tile drawn at the end
		// of the list.
		attachAddIcon.setVisibility(View.GONE);

		/* 要上传的列表先清空 */
		uploadList.clear();

		// Counts pictures so they are numbered 0, 1, 2 in list order; with {file, pic, pic, null}
		// the two pictures get picid 0 and 1.
		int tmp = 0;
		/*
		 * 要上传的列表重新添加entry，图片排列在前面，图片序号从0开始
		 */
		for (int i = 0; i < attachments.size(); i++) {
			// A new UUID is set on each refresh, so an entry's id changes whenever the list is
			// redrawn.
			if (attachments.get(i) != null && "pic".equals(attachments.get(i).getFileType())) {
				attachments.get(i).setPicid(tmp);
				NewReportAttchEntity entry = attachments.get(i);
				entry.setId(UUID.randomUUID().toString());
				uploadList.add(entry);
				tmp++;
			}
		}

		/* 将文件依次排列在后 */
		for (int i = 0; i < attachments.size(); i++) {
			if (attachments.get(i) != null && "file".equals(attachments.get(i).getFileType())) {
				NewReportAttchEntity entry = attachments.get(i);
				entry.setId(UUID.randomUUID().toString());
				uploadList.add(entry);
				tmp++;
			}
		}

		// Draws every attachment in list order, including the trailing null placeholder, which
		// becomes the add tile.
		for (int i = 0; i < attachments.size(); i++) {
			NewReportAttchEntity entry = attachments.get(i);
			View view = layoutInflater.inflate(R.layout.report_attch_item, null, false);
			ImageView image = (ImageView) view.findViewById(R.id.attach_icon1);
			RelativeLayout imageBack = (RelativeLayout) view.findViewById(R.id.attach_pic1);

			RelativeLayout closeLayout = (RelativeLayout) view.findViewById(R.id.rlyt_close1);
			if (attachments.get(i) == null) {
				closeLayout.setVisibility(View.GONE);
				image.setBackgroundResource(R.drawable.community_add_icon);
				image.setOnClickListener(clickListener);
				imageBack.setBackgroundDrawable(null);
				attachContainer.addView(view);
			} else {
				if ("pic".equals(entry.getFileType())) {
					/* 添加图片 */
					image.setOnTouchListener(new PicTouchListener(this, imageBack));

					closeLayout.setOnClickListener(new PicCloseClickListener(this, entry));

					// Decodes a small 256 by 256 bounded thumbnail from the file path rather than
					// the full image.
					Bitmap temp = BitmapUtils.decodeBitmap(entry.getPath(), 256, 256);

					imageBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
					image.setImageBitmap(temp);
					attachContainer.addView(view);

				} else if ("file".equals(entry.getFileType())) {
					/* 添加文件 */
					View fileView = layoutInflater.inflate(R.layout.report_attch_file, null, false);
					RelativeLayout fileImageBack = (RelativeLayout) fileView.findViewById(R.id.attach_pic1);
					ImageView fileImage = (ImageView) fileView.findViewById(R.id.attach_icon1);
					fileImage.setOnTouchListener(new FileTouchListener(this, fileImageBack));

					fileImage.setOnClickListener(new FileClickListener(this, entry));

					RelativeLayout closeFile = (RelativeLayout) fileView.findViewById(R.id.rlyt_close1);
					
					closeFile.setOnClickListener(new FileCloseClickListener(this, entry));

					TextView fileNameText = (TextView) fileView.findViewById(R.id.filename);

					fileImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.doc));
					fileImageBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));

					fileNameText.setText(entry.getName());

					attachContainer.addView(fileView);
				}
				/* 每个子View对应的点击监听 */
				image.setOnClickListener(new AttachClickListener(this, entry));

			}
		}
	}
	
	/*********************下面处理时间相关**************************************************/
	public void initDates() {
		Date temp = new Date(System.currentTimeMillis());
		String tmp = DateUtil.format(temp, "yyyy/MM/dd");

		timeText.setText(tmp);

		/* 初始日报时间的数字表示 */
		reportDate = DateUtil.format(temp, "yyyy-MM-dd");
		reportYear = Integer.parseInt(DateUtil.format(temp, "yyyy"));
		reportMonth = Integer.parseInt(DateUtil.format(temp, "MM"));
		reportDay = Integer.parseInt(DateUtil.format(temp, "dd"));

		/* 初始周报开始， 结束时间的数字表示 */
		Calendar calendar = Calendar.getInstance();
		int week = calendar.get(Calendar.DAY_OF_WEEK);

		/* 从周日到周六表示的数字是 1,2,3,4,5,6,7 */
		/* 如果是周日的话，应该先改成周一 */
		if (week == 1) {
			temp.setDate(temp.getDate() - 7);
		}

		Date start = new Date();

		int offset = week;

		// Subtracts week minus 2 days to reach Monday; on Wednesday (week 4) that is 2 days back,
		// and on Sunday it is 7 days back then 1 forward, so 6 days back. Date normalizes a day
		// number out of range into the nearby month.
		int startDays = temp.getDate() - (offset - 2);

		temp.setDate(startDays);

		int month = temp.getMonth();

		start.setTime(temp.getTime());
		start.setMonth(temp.getMonth());
		start.setYear(temp.getYear());

		startTimeText.setText(DateUtil.format(start, "yyyy/MM/dd"));
		startYear = Integer.parseInt(DateUtil.format(start, "yyyy"));
		startMonth = Integer.parseInt(DateUtil.format(start, "MM"));
		startDay = Integer.parseInt(DateUtil.format(start, "dd"));

		weekStartDate = DateUtil.format(start, "yyyy-MM-dd");

		Date end = new Date();

		// temp already holds Monday here, so adding 6 gives the Sunday that ends the week; its
		// day, month and year are copied into end.
		temp.setDate(start.getDate() + 6);
		end.setDate(temp.getDate());
		end.setMonth(temp.getMonth());
		end.setYear(temp.getYear());

		weekEndDate = DateUtil.format(end, "yyyy-MM-dd");

		endTimeText.setText(DateUtil.format(end, "yyyy/MM/dd"));

		endYear = Integer.parseInt(DateUtil.format(end, "yyyy"));
		endMonth = Integer.parseInt(DateUtil.format(end, "MM"));
		endDay = Integer.parseInt(DateUtil.format(end, "dd"));
	}

	/* 根据报告类型更新时间显示 */
	public void updateDateFields() {
		if (reportType == DAY_TYPE) {
			Date temp = new Date(System.currentTimeMillis());
			String time = DateUtil.format(temp, "yyyy/MM/dd");
			timeText.setText(time);

			/* 初始日报时间的数字表示 */
			reportDate = DateUtil.format(temp, "yyyy-MM-dd");
			reportYear = Integer.parseInt(DateUtil.format(temp, "yyyy"));
			reportMonth = Integer.parseInt(DateUtil.format(temp, "MM"));
			reportDay = Integer.parseInt(DateUtil.format(temp, "dd"));
		} else if (reportType == WEEK_TYPE) {
			Calendar calendar = Calendar.getInstance();
			int week = calendar.get(Calendar.DAY_OF_WEEK);

			/* 从周日到周六表示的数字是 1,2,3,4,5,6,7 */
			/* 如果是周日的话，应该先改成周一 */
			Date myTime = new Date(System.currentTimeMillis());
			// Same Sunday handling as in initDates: Sunday belongs to the week that ends on it.
			if (week == 1) {
				myTime.setDate(myTime.getDate() - 7);
			}

			Date start = new Date();

			int offset = week;

			int startDays = myTime.getDate() - (offset - 2);

			myTime.setDate(startDays);

			int month = myTime.getMonth();

			start.setTime(myTime.getTime());
			start.setMonth(myTime.getMonth());
			start.setYear(myTime.getYear());

			startTimeText.setText(DateUtil.format(start, "yyyy/MM/dd"));
			startYear = Integer.parseInt(DateUtil.format(start, "yyyy"));
			startMonth = Integer.parseInt(DateUtil.format(start, "MM"));
			startDay = Integer.parseInt(DateUtil.format(start, "dd"));

			weekStartDate = DateUtil.format(start, "yyyy-MM-dd");

			Date end = new Date();

			myTime.setDate(start.getDate() + 6);
			end.setDate(myTime.getDate());
			end.setMonth(myTime.getMonth());
			end.setYear(myTime.getYear());

			weekEndDate = DateUtil.format(end, "yyyy-MM-dd");

			endTimeText.setText(DateUtil.format(end, "yyyy/MM/dd"));

			endYear = Integer.parseInt(DateUtil.format(end, "yyyy"));
			endMonth = Integer.parseInt(DateUtil.format(end, "MM"));
			endDay = Integer.parseInt(DateUtil.format(end, "dd"));
		}
	}

	/* 对选择的时间做更新处理 */
	public void applyDateFields() {
		// The parts are joined without padding, for example 2024-3-5, and then parsed with the
		// yyyy-MM-dd pattern through DateUtil.
		String start = startYear + "-" + startMonth + "-" + startDay;
		String end = endYear + "-" + endMonth + "-" + endDay;
		String reportTime = reportYear + "-" + reportMonth + "-" + reportDay;
		Date startTemp = DateUtil.parse(start, "yyyy-MM-dd");
		Date endTemp = DateUtil.parse(end, "yyyy-MM-dd");
		Date reportTemp = DateUtil.parse(reportTime, "yyyy-MM-dd");

		weekStartDate = DateUtil.format(startTemp, "yyyy-MM-dd");
		weekEndDate = DateUtil.format(endTemp, "yyyy-MM-dd");
		reportDate = DateUtil.format(reportTemp, "yyyy-MM-dd");

		timeText.setText(DateUtil.format(reportTemp, "yyyy/MM/dd"));
		startTimeText.setText(DateUtil.format(startTemp, "yyyy/MM/dd"));
		endTimeText.setText(DateUtil.format(endTemp, "yyyy/MM/dd"));
	}
	
	/*********************下面处理提交************************************************/
	public void submitReport() {
		StringBuffer tmp = new StringBuffer();
		/* 获取共享人id */
		if (shareIds != null && shareIds.size() > 0) {
			for (int i = 0; i < shareIds.size(); i++) {
				tmp.append(shareIds.get(i) + ",");
			}
			// Drops the trailing comma; ids a and b build "a,b," and leave "a,b".
			shareIdsJoined = tmp.toString().substring(0, tmp.length() - 1);
		}

		  // The two fields are looked up again here, so they point to the current layout views
		  // before their text is read.
		  summaryEdit = (EditText) this.findViewById(R.id.report_nowsummary);
		  nextPlanEdit = (EditText) this.findViewById(R.id.report_nextplan);

		
		String nowSummary = summaryEdit.getText().toString();
		String nextPlan = nextPlanEdit.getText().toString();

		// When a field is empty, the button is enabled again and a toast is shown, so the user can
		// fix the text and submit again.
		if (nowSummary == null || nowSummary.length() <= 0) {

			confirmButton.setEnabled(true);
			MyApplication.getInstance().showToast(getResources().getString(R.string.report_please_write_summary));

			return;
		}

		if (nextPlan == null || nextPlan.length() <= 0) {
			confirmButton.setEnabled(true);
			MyApplication.getInstance().showToast(getResources().getString(R.string.report_please_write_nextplan));
			return;
		}

		// The text is wrapped in one-element arrays before being passed to the runnable.
		final String[] nowSummaryFinal = new String[] { nowSummary };

		final String[] nextPlanFinal = new String[] { nextPlan };

		new Thread(new SubmitReportRunnable(this, nowSummaryFinal,
				nextPlanFinal)).start();

		
	}

	Runnable scrollRunnable = new ScrollToShareRunnable(this);

	private Runnable shareLayoutRunnable = new ShareLayoutRunnable(this);

	/**
	 * Reads the platform's internal status_bar_height dimension by reflection and converts it to
	 * pixels; it returns 0 if any step throws.
	 */
	public int getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		switch (requestCode) {
		// Contact picker result: each string must split on ';' into exactly 3 parts, id;?;name,
		// and any other string is skipped.
		case 2:
			if (resultCode == RESULT_OK) {
				ArrayList<String> contactsIdTmp = data.getExtras().getStringArrayList("result");

				shareEntries.clear();
				shareIds.clear();
				shareUserNames.clear();
				if (contactsIdTmp != null && contactsIdTmp.size() > 0) {
					for (String id : contactsIdTmp) {
						String[] shareInfo = id.split(";");
						if(shareInfo == null || shareInfo.length != 3) {
							continue;
						}
						String[] entry = new String[3];
						entry[0] = shareInfo[0];
						// The id is stored in both the first and second slots; refreshShareViews
						// loads the photo using the second slot as its key.
						entry[1] = shareInfo[0];
						entry[2] = shareInfo[2];

						shareUserNames.add(shareInfo[2]);

						shareIds.add(shareInfo[0]);

						shareEntries.add(entry);

					}
				}
				// The placeholder is added back last, so the add-person tile stays at the end of
				// the row.
				shareEntries.add(null);

			}
			refreshShareViews();
			break;
			// Second contact result, with parallel lists: uids.get(i) goes with cnNames.get(i), so
			// both lists must be the same length.
			case 5:
				if(resultCode==RESULT_OK){

					shareEntries.clear();
					shareIds.clear();
					shareUserNames.clear();

					if(data != null && data.getExtras() != null){

						ArrayList<String> uids = data.getExtras().getStringArrayList("contactsId");
						ArrayList<String> cnNames = data.getExtras().getStringArrayList("cnNames");

						loadingText.setVisibility(View.GONE);

						for(int i=0; i<uids.size(); i++) {
							String[] entry = new String[3];
							entry[0] = uids.get(i);
							entry[1] = uids.get(i);
							entry[2] = cnNames.get(i);
							if(!shareIds.contains(uids.get(i))) {
								shareIds.add(uids.get(i));
							}

							if(!shareUserNames.contains(cnNames.get(i))) {
								shareUserNames.add(cnNames.get(i));
							}
							// contains compares array references and entry is a new array, so this
							// check never finds a match and every entry is added.
							if(!shareEntries.contains(entry)) {
								shareEntries.add(entry);
							}
						}
					}
				}
				shareEntries.add(null);
				refreshShareViews();
				break;
		case 6:
			if (resultCode == RESULT_OK) {
				NewReportAttchEntity fileEntry = new NewReportAttchEntity();
				Bundle b = data.getExtras();
				fileEntry.setName(b.getString("fileName"));
				fileEntry.setPath(b.getString("path"));

				fileEntry.setFileType(b.getString("filetype"));

				// 此时将add（null）的记录先删去
				attachments.remove(attachments.size() - 1);

				attachments.add(fileEntry);

				// 将加号add(null)重新添加
				attachments.add(null);

				refreshAttachViews();
			}
			break;
		// Multiple image picks: each image is copied into the picture attachment folder, which is
		// created if missing, while the entry keeps the image's original path.
		case 20:
			if (resultCode == RESULT_OK) {

				/* 此时将add（null）先删去 */
				attachments.remove(attachments.size() - 1);

				ArrayList<CommonPicUploadVO> list = (ArrayList<CommonPicUploadVO>) data
						.getSerializableExtra("imagepath");
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						String originPath;

						NewReportAttchEntity entry = new NewReportAttchEntity();
						originPath = list.get(i).getPath();

						if (originPath != null) {

							String compressDirPath = AttachDirUtil.getAttachPath(FileType.TYPE_PIC);

							File destDir = new File(compressDirPath);
							if (!destDir.exists()) {
								destDir.mkdirs();
							}

							FileTypeUtil.copyFile(originPath, compressDirPath);

							entry.setPath(originPath);
							entry.setFileType("pic");
							entry.setName("onkonwn");
							attachments.add(entry);
						}
					}
				}
				// 将加号add(null)重新添加
				attachments.add(null);

				refreshAttachViews();
			}
			break;
		// Single image result: only the first image in the returned list is used, and it replaces
		// the placeholder position before the placeholder is added back.
		case 21:
			if (resultCode == RESULT_OK) {
				ArrayList<CommonPicUploadVO> list = null;
				list = (ArrayList<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
				if (list != null && list.size() > 0) {
					CommonPicUploadVO vo = list.get(0);
					NewReportAttchEntity entry = new NewReportAttchEntity();
					File tmp = new File(vo.getPath());
					String compressDirPath = AttachDirUtil.getAttachPath(FileType.TYPE_PIC);
					FileTypeUtil.copyFile(tmp.getAbsolutePath(), compressDirPath);

					entry.setFileType("pic");
					entry.setPath(compressDirPath);
					entry.setName("onKnown");
					attachments.remove(attachments.size() - 1);
					attachments.add(entry);
					attachments.add(null);
					refreshAttachViews();
				}
			}

			break;
		default:
			break;
		}
		// The result is also passed to the base class after this activity has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Runnable dismissRunnable = new DismissRunnable(this);

	DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener2(this);

	DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener2(this);

	DatePickerDialog.OnDateSetListener reportDateListener = new ReportDateSetListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_new);

		// The type must be read before initViews, which picks the daily or weekly layout from it;
		// DAY_TYPE is used when the extra is absent.
		reportType = getIntent().getIntExtra("reportType", DAY_TYPE);

		initViews();
	}

	@Override
	protected void onPause() {
	    // Ends the analytics page timing started in onResume, using the same page name.
	    MobclickAgent.onPageEnd("周报日报-新建");
        MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
        MobclickAgent.onPageStart("周报日报-新建");
        MobclickAgent.onResume(this);
		super.onResume();
	}

}
