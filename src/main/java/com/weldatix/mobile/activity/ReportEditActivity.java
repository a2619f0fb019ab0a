/*
 * Edits an existing day or week report: onCreate binds the views and takes the ReportEntity passed
 * in the intent, then bindReport fills the date, text, share-user and attachment areas from it.
 * Two lists, shareUserRows and attachments, drive the share-user strip and the attachment strip,
 * and each keeps a trailing null entry that is drawn as the "add" tile. Every change to either
 * list removes that null, adds the new rows, adds the null back and then calls refreshShareUsers
 * or refreshAttachments to rebuild the views. Newly picked images are marked with nativeImageId,
 * so they are drawn from local files and are not uploaded by a worker thread. Saving runs on a
 * worker thread started by submitReport.
 */
package com.weldatix.mobile.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.common.constant.ImageRoundType;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.log.Logger;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.NewReportAttchEntity;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.entity.ReportContentEntity;
import com.weldatix.mobile.entity.ReportEntity;
import com.weldatix.mobile.entity.TaskAttachmentEntity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.tool.AttachDirUtil;
import com.weldatix.mobile.tool.BitmapUtils;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.CustomDatePicker;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 编辑日报周报界面 .
 * 
 */
public class ReportEditActivity extends BaseActivity {
	/** 周报布局文件 */
	private RelativeLayout weekStartLayout, weekEndLayout;
	/** 日报周报线性布局 */
	private LinearLayout dayTimeLayout, weekTimeLayout, attachLayout;
	LinearLayout shareUsersLayout;
	/** 返回按钮 */
	private RelativeLayout returnLayout;
	private Button returnButton;
	/** 确定按钮 */
	Button confirmButton;
	/** 标题日报，周报 */
	private TextView titleText;
	/** 编辑日报创建时间 */
	private TextView dayTimeText;
	/** 编辑周报开始时间 */
	private TextView weekStartText;
	/** 编辑周报结束时间 */
	private TextView weekEndText;
	/** 日报或周报布局 */
	private RelativeLayout weekLayout, dayLayout;
	/** 分享人滚动视图 */
	ScrollViewCustom shareScroll;
	private ScrollViewCustom attachScroll;
	ScrollView scrollView;
	/** 删除编辑按钮 */
	private Button deleteButton;
	/** 现在要做的工作总结编辑 */
	private EditText nowSummaryEdit;
	/** 下一步工作计划编辑 */
	private EditText nextPlanEdit;
	/** 附件 */
	private LinearLayout attchTextLayout, attchLinear, attchFileLayout;
	/**
	 * Attachments shown in the strip; once bindReport has run, the last element is always null and
	 * stands for the add tile.
	 */
	List<ReportAttchEntity> attachments;
	/**
	 * Images picked in this screen, each stored under a fresh UUID that matches the ID of its
	 * ReportAttchEntity in attachments.
	 */
	List<NewReportAttchEntity> newAttachments;
	/** 周报开始时间年份 */
	int startYear, startMonth, startDay;
	/** 周报结束时间年份 */
	int endYear, endMonth, endDay;
	/** 日报时间年份 */
	int dayYear, dayMonth, dayOfMonth;
	/** 日报时间 */
	String dayDate;
	/** 周报开始时间 */
	String startDate;
	/** 周报结束时间 */
	String endDate;
	/** 选择时间 */
	CustomDatePicker weekStartPicker, weekEndPicker, dayPicker;
	/** 分享人id列表 */
	String shareUserIdsText;
	CommonResult commonResult;
	private CommonResult<ReportEntity> reportResult;
	/** 分享人信息 */
	List<String[]> shareUserRows;
	/** 每次单击事件 */
	private ReportEditClickListener clickListener;
	/** 从上一个页面获得的编辑报告对象 */
	ReportEntity report;
	private final int requestCode1 = 1;
	/** 选择多张图片 */
	final int requestAttachImage = 20;
	private final int requestPickFile = 3;
	private final int requestCamera = 4;
	private final int requestCode9 = 9;
	/** 从通讯录获得联系人信息 */
	private final int requestContacts = 5;
	/**
	 * Message code that uploadAttachment sends to the handler for an image still marked with
	 * nativeImageId, in place of starting an upload thread.
	 */
	private final int msgAttachUploaded = 6;
	private final int requestCode7 = 7;
	private final int requestCode12 = 12;
	/**
	 * Cleared at the start of each refreshAttachments run.
	 */
	List<NewReportAttchEntity> attachmentsCache = null;
	/**
	 * Parallel to shareUserRows but without the trailing null: entry i holds the id, or the
	 * display name, of row i.
	 */
	ArrayList<String> shareUserIds, shareUserNames;
	private String startDateText = "";
	private String endDateText = "";
	int uploadCount = 0;
	int uploadedCount = 0;
	int uploadFailCount = 0;
	int uploadIndex = 0;
	/** 分享人头像 */
	ArrayList<String> shareUserImageKeys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initViews, because every findViewById there looks in
		// this layout.
		setContentView(R.layout.report_edit);
		initViews();
	}

	/**
	 * Looks up and wires every view, creates the working lists, and only then reads the report.
	 * The lists must exist before loadReportFromIntent, because later binding appends to
	 * shareUserRows, shareUserIds and shareUserNames.
	 */
	public void initViews() {
		shareUserImageKeys = new ArrayList<String>();
		attchFileLayout = (LinearLayout) findViewById(R.id.attchfilelinear);
		scrollView = (ScrollView) findViewById(R.id.myscroll);
		commonResult = new CommonResult();
		newAttachments = new ArrayList<NewReportAttchEntity>();
		reportResult = new CommonResult<ReportEntity>();
		shareUserIds = new ArrayList<String>();
		shareUserNames = new ArrayList<String>();
		clickListener = new ReportEditClickListener(this);
		attachmentsCache = new ArrayList<NewReportAttchEntity>();
		shareUserRows = new ArrayList<String[]>();
		attchTextLayout = (LinearLayout) this
				.findViewById(R.id.attch_linear_txt);
		dayTimeLayout = (LinearLayout) findViewById(R.id.report_time_liner);
		dayTimeLayout.setOnClickListener(clickListener);
		attchFileLayout = (LinearLayout) findViewById(R.id.attchfilelinear);

		weekTimeLayout = (LinearLayout) this
				.findViewById(R.id.report_week_time_liner);
		weekStartLayout = (RelativeLayout) this
				.findViewById(R.id.report_week_starttime_liner);
		weekStartLayout.setOnClickListener(clickListener);
		weekEndLayout = (RelativeLayout) this
				.findViewById(R.id.report_week_endtime_liner);
		weekEndLayout.setOnClickListener(clickListener);

		attachLayout = (LinearLayout) this.findViewById(R.id.report_attch_linear);
		shareUsersLayout = (LinearLayout) findViewById(R.id.llyt_report_sharetoppeople_content);

		shareScroll = (ScrollViewCustom) findViewById(R.id.svc_report_sharetopeople);
		attachScroll = (ScrollViewCustom) findViewById(R.id.svc_report_attch);

		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(clickListener);
		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(clickListener);

		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(clickListener);
		titleText = (TextView) this.findViewById(R.id.report_page_title);
		dayTimeText = (TextView) this.findViewById(R.id.report_time);
		weekStartText = (TextView) this.findViewById(R.id.report_start_time);
		weekEndText = (TextView) this.findViewById(R.id.report_end_time);
		shareScroll = (ScrollViewCustom) this
				.findViewById(R.id.svc_report_sharetopeople);
		nowSummaryEdit = (EditText) findViewById(R.id.report_nowsummary);
		nextPlanEdit = (EditText) findViewById(R.id.report_nextplan);
		attachments = new ArrayList<ReportAttchEntity>();
		attchLinear = (LinearLayout) this.findViewById(R.id.attch_linear);
		deleteButton = (Button) this.findViewById(R.id.report_delete);
		deleteButton.setOnClickListener(clickListener);
		weekLayout = (RelativeLayout) this.findViewById(R.id.weekliner);
		dayLayout = (RelativeLayout) this.findViewById(R.id.report_day_linear);
		// Runs last so that all views and lists already exist when the report is bound.
		loadReportFromIntent();
	}

	@Override
	public void onBroadcastReceived(Intent intent) {
		// Only broadcasts that carry a "type" extra are inspected; all broadcasts still reach the
		// superclass at the end.
		if (intent.hasExtra("type")) {
			final String type = intent.getStringExtra("type");
			Logger.i(getLocalClassName() + "  onReceive PARAM_TYPE: " + type);
			// 附件上传完成
			if ("typeMessageQueueSended".equals(type)) {
				try {
					MessageEntity msg = (MessageEntity) intent
							.getSerializableExtra("data");
					// A queued message counts only when its type is report_edit_attch and the
					// taskId in its JSON extra equals this report's id. A parse failure or a
					// missing key throws, and the catch block below only logs it.
					if (msg != null
							&& "report_edit_attch".equals(msg.getType())) {
						String extra = msg.getExtra().toString();
						JSONObject obj = new JSONObject(extra);
						String taskId = obj.getString("taskId");
						if (report.getId().equals(taskId)) {
							AttachmentEntity entity = (AttachmentEntity) JsonUtil.parseObject(
									msg.getMsg().toString(),
									AttachmentEntity.class);
							TaskAttachmentEntity task = new TaskAttachmentEntity();
							task.setID(entity.getFileId());
							task.setImageMiddle(entity.getUrl());
							task.setFilePath(entity.getUrl());
							task.setFileName(entity.getName());
							task.setFileSize(entity.getSize());
							ReportAttchEntity attach = new ReportAttchEntity();
							attach.setID(entity.getFileId());
							attach.setImageMiddle(entity.getUrl());
							attach.setFilePath(entity.getUrl());
							attach.setFileName(entity.getName());
							// The extension is forced to .jpg, so refreshAttachments classifies
							// every attachment that arrives this way as a picture.
							attach.setExtension(".jpg");
							// Drops the trailing null add tile, appends the uploaded file, then
							// puts the null back so the add tile stays last.
							attachments.remove(attachments.size() - 1);
							attachments.add(attach);
							attachments.add(null);
							refreshAttachments();
						}
					}
				} catch (Exception e) {
					Logger.e(getLocalClassName() + " receiveBroadcast error: "
							+ e.getMessage());
				}
			}
		}
		super.onBroadcastReceived(intent);
	}

	/**
	 * Fills the screen from report: it picks the day or week layout, sets the date fields and
	 * pickers, builds the share-user rows, joins the text entries and appends the add-tile
	 * sentinel to both lists.
	 */
	public void bindReport() {
		// Type 0 is handled as a day report; any other value shows the week layout.
		if (report.getReportType() == 0) {
			dayLayout.setVisibility(View.VISIBLE);
			weekLayout.setVisibility(View.GONE);
			dayTimeLayout.setVisibility(View.VISIBLE);
			weekTimeLayout.setVisibility(View.GONE);
			titleText.setText(getResources().getString(
					R.string.report_edit_type_day));
		} else {
			dayLayout.setVisibility(View.GONE);
			weekLayout.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getString(
					R.string.report_edit_type_week));
			dayTimeLayout.setVisibility(View.GONE);
			weekTimeLayout.setVisibility(View.VISIBLE);
		}
		// Must run before the pickers are built, because it sets the year, month and day fields
		// that the pickers start from.
		setDateFields();
		// The month is passed minus one because Android date pickers count months from zero; a
		// stored month of 3 opens the picker on index 2.
		weekStartPicker = new CustomDatePicker(this, weekStartListener,
				startYear, startMonth - 1, startDay);
		weekEndPicker = new CustomDatePicker(this, weekEndListener, endYear,
				endMonth - 1, endDay);

		dayPicker = new CustomDatePicker(this, dayListener, dayYear,
				dayMonth - 1, dayOfMonth);

		// 初始化分享人列表
		if (!StringUtils.isEmpty(report.getShareUsers())) {
			// The stored share users form a comma-separated id list. Each id becomes a row of id,
			// image key and display name, and the id also serves as the image key.
			String[] userids = report.getShareUsers().split(",");
			for (int i = 0; i < userids.length; i++) {
				shareUserIds.add(userids[i]);
				shareUserNames.add(NameFormatter.getDisplayName(userids[i], false));// 人名
				String[] temp = new String[3];
				temp[0] = userids[i];
				temp[1] = userids[i];// 人头像
				temp[2] = NameFormatter.getDisplayName(userids[i], false);
				shareUserRows.add(temp);
			}
			// Both branches end with the null sentinel, so even a report with no share users shows
			// the add-person tile.
			shareUserRows.add(null);
		} else
			shareUserRows.add(null);
		// Joins the content of each entry with newlines and no trailing newline; the entries "a",
		// "b" and "c" give "a\nb\nc". An empty list gives an empty string.
		String nowSummaryText = "";
		List<ReportContentEntity> nowSummarys = report.getNowSumaray();
		for (int i = 0; i < nowSummarys.size(); i++) {
			if (i == nowSummarys.size() - 1)
				nowSummaryText = nowSummaryText
						+ nowSummarys.get(i).getContent();
			else
				nowSummaryText = nowSummaryText
						+ nowSummarys.get(i).getContent() + "\n";
		}
		String nextPlanText = "";
		List<ReportContentEntity> nextPlans = report.getNextPlan();
		for (int i = 0; i < nextPlans.size(); i++) {
			if (i == nextPlans.size() - 1)
				nextPlanText = nextPlanText + nextPlans.get(i).getContent();
			else
				nextPlanText = nextPlanText + nextPlans.get(i).getContent()
						+ "\n";
		}
		nowSummaryEdit.setText(nowSummaryText);
		nextPlanEdit.setText(nextPlanText);

		refreshShareUsers();
		// The report's own attachment list is used directly, so the sentinel added below also goes
		// into that list.
		attachments = report.getAttchs();
		if (attachments == null || attachments.size() <= 0)
			attachments = new ArrayList<ReportAttchEntity>();
		attachments.add(null);
		refreshAttachments();
	}

	/**
	 * Rebuilds the share-user strip from shareUserRows: a non-null row gives a head with name,
	 * click and delete handlers, and the null row gives the add-person tile.
	 */
	public void refreshShareUsers() {
		shareUsersLayout.removeAllViews();
		shareUserImageKeys.clear();

		// Stops one short of the end because the last row is assumed to be the null sentinel; if
		// the list were empty, size() - 1 would be -1 and the loop would not run.
		for (int i = 0; i < shareUserRows.size() - 1; i++) {
			shareUserImageKeys.add(shareUserRows.get(i)[1]);
		}

		if (shareUserRows != null && shareUserRows.size() > 0) {
			for (final String[] item : shareUserRows) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.common_parts_heads_item, shareUsersLayout,
						false);
				final ImageView bearHead = (ImageView) view
						.findViewById(R.id.iv_touxiang);
				TextView bearName = (TextView) view.findViewById(R.id.tv_name);
				Button deleteBtn = (Button) view.findViewById(R.id.btn_delete);
				// Row layout: [0] user id, [1] image key for the head loader, [2] display name.
				if (item != null) {
					bearName.setText(item[2]);
					ImageLoader.loadHead(bearHead, item[1]);
					view.setOnClickListener(new ShareUserClickListener(this,
							item, view));
					deleteBtn.setOnClickListener(new ShareUserDeleteClickListener(this,item,view));

				} else {
					// The sentinel tile cannot be deleted; only its head image opens the
					// add-share-user flow.
					deleteBtn.setVisibility(View.GONE);
					bearHead.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.common_addperson_icon));
					bearHead.setOnClickListener(new AddShareUserClickListener(this));
				}
				shareUsersLayout.addView(view);
			}
			// Posts refreshTask 100 ms later, so it runs after the new child views have been
			// added.
			handler.postDelayed(refreshTask, 100);
		}
	}

	/**
	 * 附件展示视图
	 */
	public void refreshAttachments() {
		// The file list starts hidden and is shown again only if the second loop below meets a
		// non-picture attachment.
		attchFileLayout.removeAllViews();
		attchFileLayout.setVisibility(View.GONE);
		if (attachments.size() >= 0 && attachments != null) {
			attachLayout.removeAllViews();
			attchLinear.removeAllViews();
		}
		String fullImageUrl = "";
		String fullImageUrlThumb = "";
		int firstPicIndex = 0;
		// The first loop classifies each non-null attachment by extension; the second loop builds
		// one view per entry, the null sentinel included.
		attachmentsCache.clear();
		for (int i = 0; i < attachments.size(); i++) {
			ReportAttchEntity attachment = attachments.get(i);
			if (attachments.get(i) != null) {
				// The extension match ignores case, so ".JPG" and ".png" both make the entry a
				// "pic"; every other extension, null included, makes it a "file".
				if (".png".equalsIgnoreCase(attachments.get(i).getExtension())
						|| ".jpeg".equalsIgnoreCase(attachments.get(i)
								.getExtension())
						|| ".bmp".equalsIgnoreCase(attachments.get(i)
								.getExtension())
						|| ".jpg".equalsIgnoreCase(attachments.get(i)
								.getExtension())) {
					attachments.get(i).setFiletype("pic");
					// The thumbnail URL prefers the small image, then the middle, then the large,
					// then the file path, taking the first that is not empty.
					if (!StringUtils.isEmpty(attachment.getImageSmall()))
						fullImageUrlThumb = fullImageUrlThumb
								+ MyApplication.getInstance().getFullUrl(
										attachment.getImageSmall())
								+ ",";
					else if (!StringUtils.isEmpty(attachment.getImageMiddle()))
						fullImageUrlThumb = fullImageUrlThumb
								+ MyApplication.getInstance().getFullUrl(
										attachment.getImageMiddle())
								+ ",";
					else if (!StringUtils.isEmpty(attachment.getImageLarge()))
						fullImageUrlThumb = fullImageUrlThumb
								+ MyApplication.getInstance().getFullUrl(
										attachment.getImageLarge())
								+ ",";
					else
						fullImageUrlThumb = fullImageUrlThumb
								+ MyApplication.getInstance().getFullUrl(attachment.getFilePath())
								+ ",";
					if (nativeImageId.equals(attachment.getDocID()))
						fullImageUrl = fullImageUrl + attachment.getFilePath();
					else
						fullImageUrl = fullImageUrl
								+ MyApplication.getInstance().getFullUrl(attachment.getFilePath())
								+ ",";
					fullImageUrl = fullImageUrl
							+ MyApplication.getInstance().getFullUrl(attachment.getFilePath())
							+ ",";
					// Pictures are numbered in list order, from 0, skipping non-picture entries;
					// with [pic, file, pic] the two pictures get 0 and 1.
					attachments.get(i).setPicid(firstPicIndex);
					firstPicIndex++;
					attachScroll.setVisibility(View.VISIBLE);
				} else {
					attachments.get(i).setFiletype("file");
				}
			}
		}
		// 图片增加到图片栏，文档增加到文档布局
		for (int i = 0; i < attachments.size(); i++) {
			final ReportAttchEntity attchs = attachments.get(i);
			View view = layoutInflater.inflate(R.layout.report_attch_item, null, false);
			ImageView attchImg = (ImageView) view
					.findViewById(R.id.attach_icon1);
			final RelativeLayout attchPic1 = (RelativeLayout) view
					.findViewById(R.id.attach_pic1);
			RelativeLayout close = (RelativeLayout) view
					.findViewById(R.id.rlyt_close1);
			// The null sentinel becomes the add tile. It has no close button and shares
			// clickListener with the other buttons on the screen.
			if (attchs == null) {
				close.setVisibility(View.INVISIBLE);
				attchImg.setBackgroundResource(R.drawable.community_add_icon);
				attchImg.setOnClickListener(clickListener);
				attchPic1.setBackgroundDrawable(null);
				attchLinear.addView(view);
			} else {

				if ("pic".equals(attchs.getFiletype())) {
					attchImg.setOnTouchListener(new AttachmentTouchListener(this,
							attchPic1));
					// 删除附件
					close.setOnClickListener(new PicAttachmentDeleteClickListener(this,
							attchs));
					attchPic1
							.setBackgroundResource(R.drawable.fujian_normal);
					int index = attchs.getPicid();
					List<String> urlList = new ArrayList<String>();
					urlList.add(attchs.getImageSmall());
					urlList.add(attchs.getImageMiddle());
					urlList.add(attchs.getImageLarge());
					urlList.add(attchs.getFilePath());
					// Walks the small, middle, large and file-path URLs in that order and skips
					// null or blank ones.
					for (int m = 0; m < urlList.size(); m++) {
						String urlstr = urlList.get(m);

						if (urlstr != null && urlstr.trim().length() > 0) {
							// A remote attachment always loads its file path as a full URL, then
							// stops after the first non-blank candidate.
							if (!nativeImageId.equals(
									attchs.getDocID()))// 根据文档ID判断是否是下载的还是本地的
							{
								ImageLoader.loadImage(attchImg,
										MyApplication.getInstance().getFullUrl(
												attchs.getFilePath()),
										ImageRoundType.ROUND_NONE);
								break;
							} else {
								// A local image decodes each non-blank path at up to 256x256
								// without breaking out, so the last non-blank candidate, the file
								// path, is what stays on screen.
								attchImg.setImageBitmap(BitmapUtils
										.decodeFile(urlList.get(m), 256, 256));
							}
						}
					}
					attchLinear.addView(view);
				} else {
					attchFileLayout.setVisibility(View.VISIBLE);
					// 创建文件附件布局实例
					View temp = layoutInflater.inflate(
							R.layout.report_attch_file_delete, null);
					TextView fileType = (TextView) temp
							.findViewById(R.id.filetype);
					TextView fileName = (TextView) temp
							.findViewById(R.id.attch_name);
					TextView fileSize = (TextView) temp
							.findViewById(R.id.filesize);
					TextView fileTime = (TextView) temp
							.findViewById(R.id.filetime);
					ImageView deleteAttach = (ImageView) temp
							.findViewById(R.id.iv_delete);
					// The extension is the text after the last dot: "plan.v2.pdf" gives "pdf". A
					// name without a dot is used whole, and a null name stays null.
					String kzm = null;
					if (attchs.getFileName() != null
							&& attchs.getFileName().indexOf(".") >= 0)
						kzm = attchs.getFileName().substring(
								attchs.getFileName().lastIndexOf(".") + 1,
								attchs.getFileName().length());
					else
						kzm = attchs.getFileName();

					// Only the Excel, PDF, PPT, TXT and Word types get their own label; any other
					// result is shown as unknown.
					FileType type = FileTypeUtil.getFileType(kzm);

					if (FileType.TYPE_EXCEL.equals(type)) {
						fileType.setText(FileType.TYPE_EXCEL.getLabel());
					} else if (FileType.TYPE_PDF.equals(type)) {
						fileType.setText(FileType.TYPE_PDF.getLabel());
					} else if (FileType.TYPE_PPT.equals(type)) {
						fileType.setText(FileType.TYPE_PPT.getLabel());
					} else if (FileType.TYPE_TXT.equals(type)) {
						fileType.setText(FileType.TYPE_TXT.getLabel());
					} else if (FileType.TYPE_WORD.equals(type)) {
						fileType.setText(FileType.TYPE_WORD.getLabel());
					} else {
						fileType.setText("未知文件");
					}
					fileName.setText(attchs.getFileName());
					// Integer division truncates: 1,572,864 bytes is over 1 MiB and shows "1M",
					// while 524,288 bytes shows "512KB".
					long size = attchs.getLength();
					if (size > 1024 * 1024)
						fileSize.setText(size / 1024 / 1024 + "M");
					else
						fileSize.setText(size / 1024 + "KB");
					// Reparses the stored creation time and drops the seconds for display.
					String simpleDate = DateUtil
							.format(DateUtil
									.parse(attchs.getCreateTime(),
											"yyyy-MM-dd HH:mm:ss"),
									"yyyy-MM-dd HH:mm");
					fileTime.setText(simpleDate);

					deleteAttach.setOnClickListener(new FileAttachmentDeleteClickListener(this,
							attchs));
					temp.setOnClickListener(new FileAttachmentClickListener(this,
							type, attchs, kzm));
					attchFileLayout.addView(temp);
				}
				attchImg.setOnClickListener(new AttachmentClickListener(this,
						attchs));
			}

		}

	}

	/**
	 * Sets the date labels, the yyyy-MM-dd strings and the numeric year, month and day fields from
	 * the report. Type 0 fills the day fields and type 1 fills the week start and end fields; any
	 * other type leaves them all untouched.
	 */
	public void setDateFields() {
		// A number that fails to parse is skipped without notice, and its field keeps its previous
		// value, 0 when the screen first opens.
		if (report.getReportType() == 0) {
			String date = DateUtil.format(report.getStartTime(), "yyyy年MM月dd日");
			dayTimeText.setText(date);
			dayDate = DateUtil.format(report.getStartTime(), "yyyy-MM-dd");
			try {
				dayYear = Integer.parseInt(DateUtil.format(report.getStartTime(),
						"yyyy"));
				dayMonth = Integer.parseInt(DateUtil.format(report.getStartTime(),
						"MM"));
				dayOfMonth = Integer.parseInt(DateUtil.format(report.getStartTime(),
						"dd"));
			} catch (Exception e) {
			}
		} else if (report.getReportType() == 1) {
			// The week start label is set before its numeric parts are parsed, so the label still
			// appears if parsing fails.
			weekStartText.setText(DateUtil.format(report.getStartTime(), "yyyy年MM月dd日"));
			try {
				startYear = Integer.parseInt(DateUtil.format(report.getStartTime(),
						"yyyy"));
				startMonth = Integer.parseInt(DateUtil.format(report.getStartTime(),
						"MM"));
				startDay = Integer.parseInt(DateUtil.format(report.getStartTime(),
						"dd"));
			} catch (Exception e) {
			}
			startDate = DateUtil.format(report.getStartTime(), "yyyy-MM-dd");
			endDate = DateUtil.format(report.getEndTime(), "yyyy-MM-dd");
			weekEndText.setText(DateUtil.format(report.getEndTime(), "yyyy年MM月dd日"));
			try {

				endYear = Integer
						.parseInt(DateUtil.format(report.getEndTime(), "yyyy"));
				endMonth = Integer
						.parseInt(DateUtil.format(report.getEndTime(), "MM"));
				endDay = Integer
						.parseInt(DateUtil.format(report.getEndTime(), "dd"));

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads the report passed under "reportEdit" and posts what-code 1 to the handler; report is
	 * assigned before the message is posted.
	 */
	public void loadReportFromIntent() {
		report = (ReportEntity) getIntent().getSerializableExtra("reportEdit");
		handler.sendEmptyMessage(1);

	}

	/**
	 * Runs FetchReportRunnable on a new background thread, off the UI thread.
	 */
	public void fetchReportAsync() {
		new Thread(new FetchReportRunnable(this)).start();
	}

	/**
	 * Rebuilds the three yyyy-MM-dd strings and the three on-screen labels from the numeric year,
	 * month and day fields. Both the day and the week values are refreshed each time, whatever the
	 * report type.
	 */
	public void updateDateLabels()

	{
		Date stime = DateUtil.parse(startYear + "-" + startMonth + "-" + startDay,
				"yyyy-MM-dd");
		Date ctime = DateUtil.parse(endYear + "-" + endMonth + "-" + endDay,
				"yyyy-MM-dd");
		Date dtime = DateUtil.parse(dayYear + "-" + dayMonth + "-" + dayOfMonth,
				"yyyy-MM-dd");
		dayDate = DateUtil.format(dtime, "yyyy-MM-dd");
		startDate = DateUtil.format(stime, "yyyy-MM-dd");
		endDate = DateUtil.format(ctime, "yyyy-MM-dd");
		dayTimeText.setText(DateUtil.format(dtime, "yyyy年MM月dd日"));
		weekStartText.setText(DateUtil.format(stime, "yyyy年MM月dd日"));
		weekEndText.setText(DateUtil.format(ctime, "yyyy年MM月dd日"));
	}

	/**
	 * These listeners are created in field initializers, so they already hold this activity before
	 * onCreate runs.
	 */
	DatePickerDialog.OnDateSetListener weekStartListener = new WeekStartDateSetListener(
			this);
	DatePickerDialog.OnDateSetListener weekEndListener = new WeekEndDateSetListener(this);
	DatePickerDialog.OnDateSetListener dayListener = new DayDateSetListener(this);

	Runnable refreshTask = new ShareUsersRefreshRunnable(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<String> curromUsers;
		// Request codes 2 and requestContacts replace the share-user list; requestAttachImage and
		// 21 append picked images to the attachments.
		switch (requestCode) {
		// After a result with RESULT_OK, the old rows are replaced. The strip is refreshed in
		// every case, even when the pick was cancelled.
		case 2:// 共享人增删
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				curromUsers = bundle.getStringArrayList("result");
				// 清空列表
				shareUserRows.clear();
				shareUserIds.clear();
				shareUserNames.clear();
				if (curromUsers != null && curromUsers.size() > 0) {
					for (String user : curromUsers) {
						String array[] = null;
						// Each returned entry is split on ';'. Only entries with exactly three
						// parts are kept, with part 0 used as both id and image key, part 2 as the
						// name and part 1 ignored.
						array = user.split(";");
						if (array != null && array.length == 3) {
							String item[] = new String[3];
							item[0] = array[0];// 用户ID
							item[1] = array[0];// 用户头像
							item[2] = array[2];// 用户名字用于显示
							shareUserIds.add(item[0]);
							shareUserNames.add(item[2]);
							shareUserRows.add(item);
						}
					}
				}
				// The sentinel is added again after the new rows, so the add tile stays last for
				// refreshShareUsers.
				shareUserRows.add(null);
			}
			refreshShareUsers();
			break;
		case requestContacts:// 得到联系人返回的数据
			if (resultCode == RESULT_OK) {
				shareUserRows.clear();
				shareUserIds.clear();
				shareUserNames.clear();
				if (data != null && data.getExtras() != null) {
					ArrayList<String> contactsIds = data.getExtras()
							.getStringArrayList("contactsId");
					ArrayList<String> cnNames = data.getExtras()
							.getStringArrayList("cnNames");
					// contactsIds and cnNames are read as parallel lists, with name i belonging to
					// id i.
					for (int i = 0; i < contactsIds.size(); i++) {
						String[] item = new String[3];
						item[0] = contactsIds.get(i);
						item[1] = contactsIds.get(i);
						item[2] = cnNames.get(i);
						if (!shareUserIds.contains(item[0])) {
							shareUserIds.add(item[0]);
						}
						if (!shareUserNames.contains(item[0]))
							shareUserNames.add(item[0]);
						if (!shareUserRows.contains(item))
							shareUserRows.add(item);
					}

				}
			}
			refreshShareUsers();
			break;
		case requestAttachImage:
			if (resultCode == RESULT_OK) {
				// Removes the sentinel first so that the new images go before it; the sentinel is
				// added again below.
				attachments.remove(attachments.size() - 1);
				ArrayList<CommonPicUploadVO> tempImages = (ArrayList<CommonPicUploadVO>) data
						.getSerializableExtra("imagepath");
				if (tempImages != null && tempImages.size() > 0) {
					for (int i = 0; i < tempImages.size(); i++) {
						NewReportAttchEntity newAttach = new NewReportAttchEntity();
						ReportAttchEntity attach = new ReportAttchEntity();
						String picPath = tempImages.get(i).getPath();
						if (picPath != null) {
							// 拷贝至软件文件目录
							String pictureFolder = AttachDirUtil
									.getDir(FileType.TYPE_PIC);
							// Creates the app's picture folder if needed before the copy. The
							// attachment entry still points at the original path that was picked.
							File picFolderFile = new File(pictureFolder);
							if (!picFolderFile.exists())
								picFolderFile.mkdirs();
							FileTypeUtil.copyFile(picPath,
									pictureFolder);
							// One random UUID ties the upload record in newAttachments to the
							// display entry in attachments.
							String docID = UUID.randomUUID().toString();
							newAttach.setId(docID);
							newAttach.setPath(picPath);
							newAttach.setFileType("pic");
							newAttach.setName("onkonwn");
							newAttach.setId(docID);
							newAttachments.add(newAttach);

							attach.setID(docID);
							attach.setImageLarge(picPath);
							attach.setImageMiddle(picPath);
							attach.setImageSmall(picPath);
							attach.setFilePath(picPath);
							attach.setFiletype("pic");
							attach.setExtension(".jpg");
							attach.setFileName("noname.jpg");
							// Marks the entry as local, so refreshAttachments decodes it from disk
							// and uploadAttachment does not start an upload thread for it.
							attach.setDocID(nativeImageId);
							attachments.add(attach);
						}
					}
				}
				// The sentinel goes back on whether or not any images were returned, so the add
				// tile is never lost.
				attachments.add(null);
				refreshAttachments();
			}
			break;

		case 21:
			if (resultCode == RESULT_OK) {
				attachments.remove(attachments.size() - 1);
				ArrayList<CommonPicUploadVO> tempImages = (ArrayList<CommonPicUploadVO>) data
						.getSerializableExtra("imagepath");
				if (tempImages != null && tempImages.size() > 0) {
					// This request code takes only the first returned image. Unlike
					// requestAttachImage, it does not create the picture folder before copying.
					CommonPicUploadVO temp = tempImages.get(0);
					NewReportAttchEntity newAttach = new NewReportAttchEntity();
					ReportAttchEntity attach = new ReportAttchEntity();
					File file = new File(temp.getPath());
					String pictureFolder = AttachDirUtil
							.getDir(FileType.TYPE_PIC);
					FileTypeUtil.copyFile(
							file.getAbsolutePath(), pictureFolder);
					String picPath = file.getAbsolutePath();
					String docID = UUID.randomUUID().toString();
					newAttach.setId(docID);
					newAttach.setFileType("pic");
					newAttach.setPath(picPath);
					newAttach.setName("onKnown");
					newAttach.setId(docID);
					newAttachments.add(newAttach);
					attach.setImageLarge(picPath);
					attach.setImageMiddle(picPath);
					attach.setImageSmall(picPath);
					attach.setFilePath(picPath);
					attach.setID(docID);
					attach.setFiletype("pic");
					attach.setExtension(".jpg");
					attach.setFileName("noname.jpg");
					attach.setDocID(nativeImageId);
					attachments.add(attach);
				}
				attachments.add(null);
				refreshAttachments();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Flags read by the helper classes that are given this activity.
	 */
	boolean saving = false;
	/**
	 * Created in a field initializer, on the thread that builds the activity.
	 */
	Handler handler = new ReportEditHandler(this);

	// 提交日报信息
	public void submitReport() {
		// The button is disabled at once to block a second submit, and each validation failure
		// below enables it again before returning.
		confirmButton.setEnabled(false);
		StringBuffer sb = new StringBuffer();
		if (shareUserIds != null && shareUserIds.size() > 0) {
			for (int i = 0; i < shareUserIds.size(); i++) {
				sb.append(shareUserIds.get(i) + ",");
			}
			// Joins the ids with commas and cuts off the last one: ids a and b give "a,b," and
			// then "a,b". With no ids, the previous value of the field stays.
			shareUserIdsText = sb.toString().substring(0, sb.length() - 1);
		}
		String nowSummary = nowSummaryEdit.getText().toString();
		String nextPlan = nextPlanEdit.getText().toString();
		// getText().toString() does not return null here, so in practice these checks reject only
		// empty text; whitespace-only text passes.
		if (nowSummary == null || nowSummary.length() <= 0) {
			confirmButton.setEnabled(true);
			MyApplication
					.getInstance()
					.showToast(getResources().getString(R.string.report_please_write_summary));
			return;
		}
		if (nextPlan == null || nextPlan.length() <= 0) {
			confirmButton.setEnabled(true);
			MyApplication
					.getInstance()
					.showToast(getResources().getString(R.string.report_please_write_nextplan));
			return;
		}
		// The texts are wrapped in one-element final arrays before they are handed to the worker
		// thread.
		final String[] nowTemp = { nowSummary };
		final String[] nextTemp = { nextPlan };
		new Thread(new SubmitReportRunnable(this, nowTemp, nextTemp)).start();
	}

	boolean uploading = false;

	// 上传一个附件
	void uploadAttachment(ReportAttchEntity item) {
		// Local images, marked with nativeImageId, are handed straight to the handler as
		// msgAttachUploaded with the item as payload; any other item is uploaded on a new thread
		// with the report id and the item's ID.
		String reportId = report.getId();
		final String UUID = item.getID();
		// Calling equals on getDocID() needs a non-null docID on every item passed in.
		if (item.getDocID().equals(nativeImageId)) {
			Message msg = new Message();
			msg.what = msgAttachUploaded;
			msg.obj = item;
			handler.sendMessage(msg);
		} else
			new Thread(new UploadAttachmentRunnable(this, reportId, UUID, item))
					.start();
	}

	/**
	 * Marker stored in docID for images picked on this device, as opposed to attachments that came
	 * from the server.
	 */
	String nativeImageId = "native_img_id";

	/**
	 * Every key goes to the default branch, so this matches the superclass behavior.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		// The page-end and pause calls here pair with the page-start and resume calls in onResume,
		// under the same page name.
		MobclickAgent.onPageEnd("周报日报-编辑");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("周报日报-编辑");
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
