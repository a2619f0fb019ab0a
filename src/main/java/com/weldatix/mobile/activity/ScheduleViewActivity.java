/*
 * Shows the detail of one schedule. initViews reads the schedule ID from the launching intent,
 * shows a loading indicator and starts a background thread. bindScheduleDetail fills the time,
 * reminder, recurrence, description, attachment, participant and creator sections from the shared
 * scheduleDetail field, and queues a further detail load through ScheduleService.
 * renderAttachments and renderParticipants clear their containers before drawing, so binding again
 * replaces views instead of adding to them. When a child screen started with one of the two
 * request codes reports a result, this screen either closes with a deletion result or replaces
 * scheduleDetail, binds again and sets changed, so the back key hands the updated entity to the
 * caller.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.common.constant.ImageRoundType;
import com.weldatix.mobile.entity.ScheduleAttachEntity;
import com.weldatix.mobile.entity.ScheduleAttendeeEntity;
import com.weldatix.mobile.entity.ScheduleCsModelEntity;
import com.weldatix.mobile.entity.ScheduleDetailEntity;
import com.weldatix.mobile.entity.ScheduleRtEntity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.service.ScheduleService;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ScheduleViewActivity extends BaseActivity {
	private TextView startDateText;
	private TextView endDateText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView cycleText;
	private TextView remindText;
	private TextView subjectText;
	private TextView locationText;
	private TextView detailText;

	Button editButton;

	private LinearLayout startLayout;
	private LinearLayout endLayout;

	private LinearLayout participantsLayout;
	private LinearLayout participantsContent;
	private LinearLayout creatorContent;
	private LinearLayout locationLayout;
	private LinearLayout detailInfoLayout;
	private LinearLayout attachLayout;
	private LinearLayout attachFileLayout;
	private LinearLayout subjectLayout;
	ScrollViewCustom participantsScroll;
	private Button returnButton;
	private RelativeLayout gobackLayout;
	private RelativeLayout locationContainer;
	private RelativeLayout descriptionLayout;
	private RelativeLayout attachShowLayout;
	private RelativeLayout locationLinear;

	/**
	 * Deduplicated participants built by bindScheduleDetail. Each entry is a triple of {ID, ID,
	 * display name}; renderParticipants reads slot 1 for the avatar and slot 2 for the label.
	 */
	private List<String[]> participants;

	/**
	 * The entity on screen. It is replaced by the changedEntity extra when a child screen reports
	 * a change, and it is returned to the caller on back once changed is set.
	 */
	ScheduleDetailEntity scheduleDetail; 
	
	/**
	 * Request codes that onActivityResult switches on; results for any other code are ignored.
	 */
	final int REQUEST_EDIT = 1;
	private final int REQUEST_DETAIL = 2;

	private final int PAGE_SIZE = 14;
	/**
	 * Image attachments in the same order as the entries in imageUrls and imageSources, so one
	 * index selects the same image in all three.
	 */
	private List<ScheduleAttachEntity> imageAttachments;

	/**
	 * Set when a child screen reports a change; onKeyDown then returns the updated entity instead
	 * of finishing without a result.
	 */
	boolean changed;
	
	/**
	 * Comma-terminated lists rebuilt by renderAttachments. imageUrls holds the preview URL chosen
	 * for each image and imageSources holds the original file URL; openImagePreview strips the
	 * final comma before using them.
	 */
	private String imageUrls = "";
	private String imageSources = "";
	/**
	 * Position of the image that openImagePreview opens; it indexes both imageAttachments and the
	 * split source list.
	 */
	int currentImageIndex = 0;
	private String[] weekdayNames;
	
	/**
	 * Read from the launching intent's ID extra and sent back as param_id when the edit screen
	 * reports a deletion.
	 */
	String scheduleId;
	Handler handler = new ScheduleHandler(this);
	/**
	 * Row index of the image grid, updated on each pass of renderAttachments before that row's
	 * click listeners are created.
	 */
	int currentAttachRow;

	/**
	 * Posted 100 ms after renderParticipants fills the participant strip.
	 */
	private Runnable refreshRunnable = new ParticipantsRefreshRunnable(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For both request codes the edit button is enabled again first. After that, the child's
		// result is acted on only when it is RESULT_OK; a cancelled result leaves the screen as it
		// was.
		switch (requestCode) {

		case REQUEST_EDIT:
			editButton.setEnabled(true);// 编辑按钮再次可用
			if (resultCode == RESULT_OK) {
				// 1、日程是否删除
				if (data.getExtras().getBoolean("isDeleted")) {
					editButton.setEnabled(false);
					// 删除日程后跳回到之前的界面，父活动改变即可
					Bundle bundleNew = new Bundle();
					// The caller receives isDeleted, the deleteType the child passed back, and
					// this screen's scheduleId as param_id. This screen then finishes.
					bundleNew.putBoolean("isDeleted", true);
					bundleNew.putInt("deleteType", data.getExtras().getInt("deleteType"));
					bundleNew.putString("param_id", scheduleId);
					Intent intentNew = new Intent();
					intentNew.putExtras(bundleNew);
					ScheduleViewActivity.this.setResult(RESULT_OK, intentNew);
					ScheduleViewActivity.this.finish();
				} else if (data.getExtras().getBoolean("isChanged")) {
					// 是否有变动
					changed = true;
					// The changed entity replaces the displayed one and the whole screen is bound
					// again from it. changed stays true from then on, so the back key reports the
					// change.
					scheduleDetail = (ScheduleDetailEntity) data.getExtras().getSerializable("changedEntity");
					bindScheduleDetail();
				}
			}
			break;
		case REQUEST_DETAIL:
			editButton.setEnabled(true);// 编辑按钮再次可用
			if (resultCode == RESULT_OK) {
				if (data.getExtras().getBoolean("isDeleted")) {
					editButton.setEnabled(false);
					// 跳回到之前的界面，父活动改变即可
					Intent intentNew = new Intent();
					// Unlike the edit path, the detail screen's extras are passed on to the caller
					// as they are, not rebuilt.
					intentNew.putExtras(data.getExtras());
					ScheduleViewActivity.this.setResult(RESULT_OK, intentNew);
					ScheduleViewActivity.this.finish();
				} else if (data.getExtras().getBoolean("isChanged")) {
					// 是否有变动
					changed = true;
					scheduleDetail = (ScheduleDetailEntity) data.getExtras().getSerializable("changedEntity");
					bindScheduleDetail();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		// The layout must be set before initViews, because every findViewById call there looks up
		// views in this layout.
		super.onCreate(saveInstanceState);
		setContentView(R.layout.schedule_view);
		initViews();
	}

	/**
	 * The recurrence text looks up weekday names by integer code, so the array built here must
	 * keep seven entries in this order.
	 */
	private void initViews() {
		// 星期名称，下标 0 为星期日
		weekdayNames = new String[] { StringUtils.getString(
				context, R.string.sunday),
				StringUtils.getString(context, R.string.monday),
				StringUtils.getString(context, R.string.tuesday),
				StringUtils.getString(context, R.string.wednesday),
				StringUtils.getString(context, R.string.thursday),
				StringUtils.getString(context, R.string.friday),
				StringUtils.getString(context, R.string.saturday) };

		// Created once here; renderAttachments only clears and refills this list.
		imageAttachments = new ArrayList<ScheduleAttachEntity>();
		locationContainer = (RelativeLayout) findViewById(R.id.rl_schedule_location);
		
		returnButton = (Button) findViewById(R.id.btn_return);
		editButton = (Button) findViewById(R.id.btn_edit);

		attachFileLayout = (LinearLayout) findViewById(R.id.ll_attch_file);
		attachShowLayout = (RelativeLayout) findViewById(R.id.rl_attch_show);
		
		startDateText = (TextView) findViewById(R.id.tv_schedule_start_date);
		endDateText = (TextView) findViewById(R.id.tv_schedule_end_date);
		startTimeText = (TextView) findViewById(R.id.tv_schedule_start_time);
		endTimeText = (TextView) findViewById(R.id.tv_schedule_end_time);
		
		cycleText = (TextView) findViewById(R.id.tv_schedule_circle);
		
		remindText = (TextView) findViewById(R.id.tv_schedule_remind);
		subjectText = (TextView) findViewById(R.id.tv_schedule_subject);
		locationText = (TextView) findViewById(R.id.tv_schedule_location);
		detailText = (TextView) findViewById(R.id.tv_schedule_detailinfo);
		
		descriptionLayout = (RelativeLayout) findViewById(R.id.rl_description);

		participantsScroll = (ScrollViewCustom) findViewById(R.id.svc_schedule_participants);

		subjectLayout = (LinearLayout) findViewById(R.id.llyt_schedule_subject);
		startLayout = (LinearLayout) findViewById(R.id.llyt_schedule_start);
		endLayout = (LinearLayout) findViewById(R.id.llyt_schedule_end);
		participantsLayout = (LinearLayout) findViewById(R.id.llyt_schedule_participants);
		participantsContent = (LinearLayout) findViewById(R.id.llyt_schedule_participants_content);
		creatorContent = (LinearLayout) findViewById(R.id.llyt_schedule_creator_content);
		locationLayout = (LinearLayout) findViewById(R.id.llyt_schedule_location);
		detailInfoLayout = (LinearLayout) findViewById(R.id.llyt_schedule_detailinfo);
		attachLayout = (LinearLayout) findViewById(R.id.llyt_schedule_attach);
		locationLinear = (RelativeLayout) findViewById(R.id.rl_location_linear);

		gobackLayout = (RelativeLayout) findViewById(R.id.rl_return);
		gobackLayout.setOnClickListener(new ReturnClickListener2(this));
		returnButton.setOnClickListener(new CloseClickListener(this));

		Intent intent = getIntent();
		// A missing ID extra leaves scheduleId null.
		scheduleId = intent.getStringExtra("ID");
		
		// The loading indicator is shown before the loading thread starts, so it is visible for
		// the whole load.
		showLoading(0, true);
		Thread thread = new Thread(new ScheduleLoadTask2(this));
		thread.start();
	}

	final void bindScheduleDetail() {
		// Each section follows the same pattern: fill the view and show its row when the field is
		// non-empty, otherwise hide the row. Binding again after an edit therefore also hides
		// sections that have become empty.
		ScheduleRtEntity scheduleEntity = scheduleDetail.getRt();
		// Queues a fresh detail load for the bound schedule's ID on every bind, including the
		// binds that follow an edit.
		loadSchedule(scheduleEntity.getID());
		// 是否能编辑
		if(scheduleEntity.getPassportID().equals(MyApplication.getInstance().getPassportId())){
			// Owning the schedule shows the edit button. The later isIsEdit check can also show it
			// for users who are not the owner, but that check never hides it. The passport ID must
			// not be null, because equals is called on it.
			editButton.setVisibility(View.VISIBLE);
		}else{
			editButton.setVisibility(View.GONE);
		}
		
		// 日程主题
		if (!StringUtils.isEmpty(scheduleEntity.getTitle())) {
			subjectText.setText(scheduleEntity.getTitle());
			subjectLayout.setVisibility(View.VISIBLE);
		} else {
			subjectLayout.setVisibility(View.GONE);
		}
		
		// 日程是否已删除
		if (scheduleEntity.getStatus() == -1) {
			// A status of -1 makes the screen show the deleted-schedule toast and then call
			// finish.
			MyApplication.getInstance().showToast(StringUtils.getString(context,
							R.string.schedule_this_schedule_be_delete));
			finish();
		}

		// 日程开始时间
		if (!StringUtils.isEmpty(scheduleEntity.getStartTime())
				&& !StringUtils.isEmpty(scheduleEntity.getEndTime())) {

			// Both times must be in yyyy-MM-dd HH:mm:ss form. The date part is shown as yyyy/MM/dd
			// and the clock part as HH:mm, and the start and end rows are always shown or hidden
			// together.
			Date startDate = DateUtil.parse(scheduleEntity.getStartTime(),
					"yyyy-MM-dd HH:mm:ss");
			Date endDate = DateUtil.parse(scheduleEntity.getEndTime(),
					"yyyy-MM-dd HH:mm:ss");
			String start = DateUtil.format(startDate, "yyyy/MM/dd");
			String end = DateUtil.format(endDate, "yyyy/MM/dd");
			startDateText.setText(StringUtils.truncate(start, 30));
			endDateText.setText(StringUtils.truncate(end, 30));
			startTimeText.setText(DateUtil.format(startDate, "HH:mm"));
			endTimeText.setText(DateUtil.format(endDate, "HH:mm"));
			startLayout.setVisibility(View.VISIBLE);
			endLayout.setVisibility(View.VISIBLE);
		} else {
			startLayout.setVisibility(View.GONE);
			endLayout.setVisibility(View.GONE);
		}

		// 地点
		if (!StringUtils.isEmpty(scheduleEntity.getPlace())) {
			locationLayout.setVisibility(View.VISIBLE);
			locationContainer.setVisibility(View.VISIBLE);
			locationLinear.setVisibility(View.VISIBLE);
			locationText.setText(StringUtils.truncate(
					scheduleEntity.getPlace(), 30));
		} else {
			locationLayout.setVisibility(View.GONE);
			locationContainer.setVisibility(View.GONE);
			locationLinear.setVisibility(View.GONE);
		}

		// 提醒
		if (scheduleEntity.getBeforeTime() <= 0) {
			// A reminder count of zero or less shows the no-reminder text, whatever the type.
			remindText.setText(StringUtils.getString(context,
							R.string.schedule_loop_no));
		} else {
			// The reminder text is the prefix, then the count, then a unit. beforeTimeType gives
			// the unit's length in minutes: 1 means minutes, 60 hours, 1440 days and 10080 weeks.
			// For example, a count of 2 with type "60" gives the prefix, 2 and the hour string.
			// Any other type falls back to the no-reminder text, and the result is cut to 30
			// characters.
			String remindText1 = "";
			if ("1".equals(scheduleEntity.getBeforeTimeType())) {
				remindText1 = StringUtils.getString(context,
						R.string.schedule_remind_pre)
						+ scheduleEntity.getBeforeTime()
						+ StringUtils
								.getString(context, R.string.minute);
			} else if ("60".equals(scheduleEntity
					.getBeforeTimeType())) {
				remindText1 = StringUtils.getString(context,
						R.string.schedule_remind_pre)
						+ scheduleEntity.getBeforeTime()
						+ StringUtils
								.getString(context, R.string.hour);
			} else if ("1440".equals(scheduleEntity
					.getBeforeTimeType())) {
				remindText1 = StringUtils.getString(context,
						R.string.schedule_remind_pre)
						+ scheduleEntity.getBeforeTime()
						+ StringUtils
								.getString(context, R.string.day);
			} else if ("10080".equals(scheduleEntity
					.getBeforeTimeType())) {
				remindText1 = StringUtils.getString(context,
						R.string.schedule_remind_pre)
						+ scheduleEntity.getBeforeTime()
						+ StringUtils
								.getString(context, R.string.week);
			} else {
				remindText1 = StringUtils.getString(context,
						R.string.schedule_loop_no);
			}
			remindText.setText(StringUtils.truncate(
					remindText1, 30));
		}

		// 循环
		if (!scheduleEntity.isIsCycle()) {
			cycleText.setText(StringUtils.getString(context,
					R.string.schedule_loop_no));
		} else {
			// A cyclic schedule must carry a CS model, because its cycle type is read without a
			// null check. Type 1 and type 7 list weekday names joined by 、. Every other type shows
			// the no-repeat text.
			ScheduleCsModelEntity item = scheduleDetail
					.getCSModel();
			if (item.getCycleType() == 1) {
				// Each code indexes weekdayNames, so 1 is Monday and 0 is Sunday. Putting 0 last
				// places Sunday at the end of the Monday-to-Saturday list.
				String temp = "1,2,3,4,5,6,0";
				String[] temps = temp.split(",");
				String weekText = null;
				for (String t : temps) {
					if (weekText == null)
						weekText = weekdayNames[Integer
								.parseInt(t)];
					else
						weekText += "、"
								+ weekdayNames[Integer.parseInt(t)];
				}
				cycleText.setText(StringUtils.truncate(
						weekText, 30));
			} else if (item.getCycleType() == 7) {
				// For type 7, each comma-separated code must be an integer from 0 to 6. For
				// example, "1,3" gives the Monday and Wednesday names joined by 、, while a code
				// that is not a number or is out of range throws. Empty values show the no-repeat
				// text.
				if (!StringUtils.isEmpty(item
						.getCycleValues())
						&& item.getCycleValues().split(",").length > 0) {
					String[] temps = item
							.getCycleValues().split(",");
					String weekText = null;
					for (String t : temps) {
						if (weekText == null)
							weekText = weekdayNames[Integer
									.parseInt(t)];
						else
							weekText += "、"
									+ weekdayNames[Integer
											.parseInt(t)];
					}
					cycleText.setText(StringUtils.truncate(
							weekText, 30));
				} else {
					cycleText.setText(StringUtils.getString(
							context,
							R.string.schedule_loop_no));
				}
			} else {
				cycleText.setText(StringUtils.getString(context,
						R.string.schedule_loop_no));
			}

		}

		// 详细信息
		if (!StringUtils.isEmpty(scheduleEntity.getSContent())) {
			detailText.setText(scheduleEntity.getSContent());
			descriptionLayout.setVisibility(View.VISIBLE);
			detailInfoLayout.setVisibility(View.VISIBLE);
		} else {
			detailInfoLayout.setVisibility(View.GONE);
			descriptionLayout.setVisibility(View.GONE);
		}

		// 附件图片
		List<ScheduleAttachEntity> attachList = scheduleDetail
				.getFileList();
		// Attachments are rebuilt only when the list has entries; a null or empty list hides both
		// the attachment section and its header row.
		if (attachList != null && attachList.size() > 0) {
			renderAttachments(attachList);
			attachShowLayout.setVisibility(View.VISIBLE);
			attachLayout.setVisibility(View.VISIBLE);
		} else {
			attachShowLayout.setVisibility(View.GONE);
			attachLayout.setVisibility(View.GONE);
		}

		// 是否具有编辑权限
		if (scheduleDetail.isIsEdit()) {
			editButton.setVisibility(View.VISIBLE);
		}

		// The edit listener is set again on every bind, replacing the previous one.
		editButton.setOnClickListener(new EditClickListener(this));

		// A new list is created on every bind, so binding again does not add to the participants
		// from an earlier bind.
		participants = new LinkedList<String[]>();
		Map<String, String> peronMap = new HashMap<String, String>();
		List<ScheduleAttendeeEntity> pList = scheduleDetail
				.getAttendeesList();
		// 刨去已存在的参与人
		if (pList != null && pList.size() > 0) {
			// Attendees are deduplicated by ID, keeping the first occurrence and its name. The ID
			// fills both of the first two slots of the triple.
			for (ScheduleAttendeeEntity person : pList) {
				String[] temp = { person.getID(),
						person.getID(), person.getCnName() };
				if (!peronMap.containsKey(temp[0])) {
					participants.add(temp);
					peronMap.put(temp[0], temp[0]);
				}
			}

			// 参与人总数大于1，则表示有其他人。按参与人绘图
			if (participants.size() > 1) {
				// With two or more distinct attendees the strip is always shown; a single attendee
				// is shown only if it is not the current user.
				participantsLayout.setVisibility(View.VISIBLE);
				renderParticipants();
			} else if (participants.size() == 1) {
				// 参与人等于自己
				if (participants.get(0)[0].equals(MyApplication.getInstance()
						.getPassportId())) {
					// 参与人团队不展示
					participantsLayout.setVisibility(View.GONE);
				} else {
					// 参与人是其他人，按参与人绘图
					participantsLayout.setVisibility(View.VISIBLE);
					renderParticipants();
				}
			} else {
				participantsLayout.setVisibility(View.GONE);
			}
		} else {
			participantsLayout.setVisibility(View.GONE);
		}

		// 创建人
		{
			// The creator container is cleared and refilled with one avatar-and-name item only
			// when the schedule has a passport ID.
			if (!StringUtils.isEmpty(scheduleEntity
					.getPassportID())) {
				creatorContent.removeAllViews();
				// This local, named context, holds the inflated item and hides the field of the
				// same name, which is why the inflater reads this.context.
				View context = LayoutInflater
						.from(this.context)
						.inflate(
								R.layout.common_parts_heads_nodelete_item,
								creatorContent, false);

				ImageView iv = (ImageView) context
						.findViewById(R.id.iv_touxiang);
				ImageLoader
						.displayAvatar(iv,
								scheduleEntity
										.getPassportID());
				TextView tv = (TextView) context
						.findViewById(R.id.tv_name);
				String name = NameFormatter
						.format(scheduleEntity
								.getPassportID(),
										false);
				tv.setText(name);
				creatorContent.addView(context);
			}
		}
	}

	/**
	 * Opens a full-screen viewer starting at currentImageIndex. At least one image must have been
	 * rendered, because removing the trailing comma from an empty string throws.
	 */
	public void openImagePreview(){
		String urls=this.imageUrls;
		String sources=this.imageSources;
		String index=currentImageIndex+"";
		String attachId=null;
		// Picks the attachment whose position equals currentImageIndex; if the index is outside
		// the list, attachId stays null.
		for (int i = 0; i < imageAttachments.size(); i++) {
			if(i==currentImageIndex)
				attachId=imageAttachments.get(i).getID();
		}
		
		String imgs = urls.substring(0, urls.length() - 1);
		String srcs = sources.substring(0, sources.length() - 1);

		// From SDK level 16 the pager viewer gets the original-file URLs as an array plus the
		// start index. Older levels use ComponentGallery, which gets both URL lists as
		// comma-joined strings, the index as text and the selected attachment's ID.
		if (MyApplication.getSdkVersion() >= 16) {
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("image_urls", srcs.split(","));
			intent.putExtra("image_index", Integer.parseInt(index));
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ComponentGallery.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "reportdetails");
			bundle.putString("reportDetails", attachId);
			bundle.putString("index", index);
			bundle.putString("imgs", imgs);
			bundle.putString("sources", srcs);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	/**
	 * 绘制附件
	 * @param attachList
	 */
	private void renderAttachments(List<ScheduleAttachEntity> attachList) {
		// All shared image state and both containers are reset first, so calling this again after
		// an edit replaces the attachment views instead of appending to them.
		imageAttachments.clear();
		imageUrls = "";
		imageSources = "";
		attachLayout.removeAllViews();
		attachFileLayout.removeAllViews();
		List<ScheduleAttachEntity> images = new ArrayList<ScheduleAttachEntity>();
		List<ScheduleAttachEntity> files = new ArrayList<ScheduleAttachEntity>();
		for (int i = 0; i < attachList.size(); i++) {
			ScheduleAttachEntity attach = attachList.get(i);
			// The suffix is the text after the last dot, so "report.v2.pdf" gives "pdf". A name
			// without a dot is used whole, and a null name stays null when FileTypeUtil classifies
			// it.
			String suffix = "";
			if (attach.getFileName() != null
					&& (attach.getFileName().indexOf(".") >= 0)) {
				suffix = attach.getFileName().substring(
						attach.getFileName().lastIndexOf(".") + 1,
						attach.getFileName().length());
			} else {
				suffix = attach.getFileName();
			}
			// 判断是否为图片。
			FileType fileType = FileTypeUtil
					.getFileType(suffix);
			if (FileType.TYPE_PIC.equals(fileType)) {
				// The preview URL uses the middle image if there is one, then the small image,
				// then the original file. imageSources always gets the original, so each image
				// adds exactly one comma-terminated entry to both strings and they stay in line
				// with imageAttachments.
				if(!StringUtils.isEmpty(attach.getImageMiddle()))
					imageUrls = imageUrls+MyApplication.getInstance().buildFileUrl(attach.getImageMiddle()) + ",";
				else if(!StringUtils.isEmpty(attach.getImageSmall()))
					imageUrls = imageUrls+MyApplication.getInstance().buildFileUrl(attach.getImageSmall()) + ",";
				else
					imageUrls = imageUrls+MyApplication.getInstance().buildFileUrl(attach.getFilePath()) + ",";
				
				imageSources = imageSources + MyApplication.getInstance().buildFileUrl(attach.getFilePath()) + ",";
				images.add(attach);
				imageAttachments.add(attach);
			} else {
				files.add(attach);
			}
		}

		////////////////// 附件File /////////////////
		for (int i = 0; i < files.size(); i++) {
			// 得到附件里的文件.
			ScheduleAttachEntity attach = files
					.get(i);
			String suffix = "";
			if (attach.getFileName() != null
					&& (attach.getFileName().indexOf(".") >= 0)) {
				suffix = attach.getFileName().substring(
						attach.getFileName().lastIndexOf(".") + 1,
						attach.getFileName().length());
			} else {
				suffix = attach.getFileName();
			}

			// Each non-image attachment gets its own inflated row showing a type label, the file
			// name, the creation time and the size.
			View attachFileView = layoutInflater.inflate(R.layout.task_attch_file,
					null);
			TextView fileText = (TextView) attachFileView
					.findViewById(R.id.filetype);
			TextView fileNameText = (TextView) attachFileView
					.findViewById(R.id.attch_name);
			TextView fileTimeText = (TextView) attachFileView
					.findViewById(R.id.filetime);
			TextView fileSizeText = (TextView) attachFileView
					.findViewById(R.id.filesize);

			// 判断文件类型
			FileType fileType = FileTypeUtil
					.getFileType(suffix);
			// Only the five listed document types show their display name; any other type is
			// labelled as an unknown file.
			if (FileType.TYPE_EXCEL.equals(fileType)) {
				fileText.setText(FileType.TYPE_EXCEL
						.getDisplayName());
			} else if (FileType.TYPE_PDF.equals(fileType)) {
				fileText.setText(FileType.TYPE_PDF.getDisplayName());
			} else if (FileType.TYPE_PPT.equals(fileType)) {
				fileText.setText(FileType.TYPE_PPT.getDisplayName());
			} else if (FileType.TYPE_TXT.equals(fileType)) {
				fileText.setText(FileType.TYPE_TXT.getDisplayName());
			} else if (FileType.TYPE_WORD.equals(fileType)) {
				fileText.setText(FileType.TYPE_WORD.getDisplayName());
			} else {
				fileText.setText("未知文件");
			}

			fileNameText.setText(attach.getFileName());
			// The creation time must be in yyyy-MM-dd HH:mm:ss form; it is shown to the minute.
			fileTimeText.setText(DateUtil.format(DateUtil.parse(
					attach.getCreateTime(), "yyyy-MM-dd HH:mm:ss"),
					"yyyy-MM-dd HH:mm"));
			// The size thresholds are powers of 1024, shown with up to two decimals. For example,
			// 512 shows 512bytes, 1536 shows 1.5KB, and 5242880 shows 5MB. A size of 1073741824
			// bytes or more shows the too-large text instead.
			long s = attach.getLength();
			DecimalFormat formater = new DecimalFormat("##.##");
			if (s < 1024) {
				fileSizeText.setText(s + "bytes");
			} else if (s < 1048576) {
				fileSizeText.setText(formater.format(s / 1024.0) + "KB");
			} else if (s < 1073741824) {
				fileSizeText.setText(formater.format(s / 1024.0 / 1024.0) + "MB");
			} else {
				fileSizeText.setText("文件过大");
			}
			// 点击附件
			attachFileView.setOnClickListener(new AttachFileClickListener(this,
					fileType,
					attach, suffix));

			attachFileLayout.addView(attachFileView);
		}

		////////////////////////// 图片附件 /////////////////////////

		// 图片分为有几排
		int pages = images.size() / 5;
		if (images.size() % 5 != 0)
			pages++;
		for (int i = 0; i < pages; i++) {
			View imageRow = layoutInflater.inflate(R.layout.schedule_attch_item,
					null);

			ImageView imgNew1 = (ImageView) imageRow
					.findViewById(R.id.attch_img1);
			ImageView imgNew2 = (ImageView) imageRow
					.findViewById(R.id.attch_img2);
			ImageView imgNew3 = (ImageView) imageRow
					.findViewById(R.id.attch_img3);
			ImageView imgNew4 = (ImageView) imageRow
					.findViewById(R.id.attch_img4);
			ImageView imgNew5 = (ImageView) imageRow
					.findViewById(R.id.attch_img5);

			// All five slots start hidden, so each case only has to show the slots it uses.
			imgNew1.setVisibility(View.GONE);
			imgNew2.setVisibility(View.GONE);
			imgNew3.setVisibility(View.GONE);
			imgNew4.setVisibility(View.GONE);
			imgNew5.setVisibility(View.GONE);

			// rest counts the images from this row onward. A value of 5 or more fills all five
			// slots through the default case; values of 1 to 4 occur only on the last row and fill
			// that many slots. With 12 images, the rows see rest values of 12, 7 and 2.
			int rest = images.size() - (i * 5);
			// Updated before this row's click listeners are built; each listener also receives the
			// total row count.
			currentAttachRow = i;
			switch (rest) {
			case 1:
				imgNew1.setVisibility(View.VISIBLE);
				imgNew1.setOnClickListener(new AttachImageClickListener1(this,
						pages));
				// 第5个位置开始，下一行排放
				ScheduleAttachEntity image1Attach = images
						.get((i * 5) + 0);
				// Grid thumbnails always load the small image URL, without the fallbacks used when
				// building imageUrls.
				ImageLoader.displayImage(imgNew1,
						MyApplication.getInstance().buildFileUrl(image1Attach.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				break;
			case 2:
				imgNew1.setVisibility(View.VISIBLE);
				imgNew1.setOnClickListener(new AttachImageClickListener2(this,
						pages));
				imgNew2.setVisibility(View.VISIBLE);
				imgNew2.setOnClickListener(new AttachImageClickListener3(this,
						pages));
				// 第5个位置开始，下一行排放
				ScheduleAttachEntity image1Attach1 = images
						.get((i * 5) + 0);
				ScheduleAttachEntity image2Attach2 = images
						.get((i * 5) + 1);
				ImageLoader.displayImage(imgNew1,
						MyApplication.getInstance().buildFileUrl(image1Attach1.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				ImageLoader.displayImage(imgNew2,
						MyApplication.getInstance().buildFileUrl(image2Attach2.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				break;
			case 3:
				imgNew1.setVisibility(View.VISIBLE);
				imgNew2.setVisibility(View.VISIBLE);
				imgNew3.setVisibility(View.VISIBLE);
				imgNew1.setOnClickListener(new AttachImageClickListener4(this,
						pages));
				imgNew2.setOnClickListener(new AttachImageClickListener5(this,
						pages));
				imgNew3.setOnClickListener(new AttachImageClickListener6(this,
						pages));

				// 第5个位置开始，下一行排放
				ScheduleAttachEntity image1Attach2 = images
						.get((i * 5) + 0);
				ScheduleAttachEntity image2Attach3 = images
						.get((i * 5) + 1);
				ScheduleAttachEntity image3Attach4 = images
						.get((i * 5) + 2);
				ImageLoader.displayImage(imgNew1,
						MyApplication.getInstance().buildFileUrl(image1Attach2.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				ImageLoader.displayImage(imgNew2,
						MyApplication.getInstance().buildFileUrl(image2Attach3.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				ImageLoader.displayImage(imgNew3,
						MyApplication.getInstance().buildFileUrl(image3Attach4.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				break;
			case 4:
				imgNew1.setVisibility(View.VISIBLE);
				imgNew2.setVisibility(View.VISIBLE);
				imgNew3.setVisibility(View.VISIBLE);
				imgNew4.setVisibility(View.VISIBLE);
				imgNew1.setOnClickListener(new AttachImageClickListener7(this,
						pages));
				imgNew2.setOnClickListener(new AttachImageClickListener8(this,
						pages));
				imgNew3.setOnClickListener(new AttachImageClickListener9(this,
						pages));
				imgNew4.setOnClickListener(new AttachImageClickListener10(this,
						pages));

				// 第5个位置开始，下一行排放
				ScheduleAttachEntity image1Attach3 = images
						.get((i * 5) + 0);
				ScheduleAttachEntity image2Attach4 = images
						.get((i * 5) + 1);
				ScheduleAttachEntity image3Attach5 = images
						.get((i * 5) + 2);
				ScheduleAttachEntity image4Attach5 = images
						.get((i * 5) + 3);
				ImageLoader.displayImage(imgNew1,
						MyApplication.getInstance().buildFileUrl(image1Attach3.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				ImageLoader.displayImage(imgNew2,
						MyApplication.getInstance().buildFileUrl(image2Attach4.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				ImageLoader.displayImage(imgNew3,
						MyApplication.getInstance().buildFileUrl(image3Attach5.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				ImageLoader.displayImage(imgNew4,
						MyApplication.getInstance().buildFileUrl(image4Attach5.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				break;
			default:
				imgNew1.setVisibility(View.VISIBLE);
				imgNew2.setVisibility(View.VISIBLE);
				imgNew3.setVisibility(View.VISIBLE);
				imgNew4.setVisibility(View.VISIBLE);
				imgNew5.setVisibility(View.VISIBLE);
				imgNew1.setOnClickListener(new AttachImageClickListener11(this,
						pages));
				imgNew2.setOnClickListener(new AttachImageClickListener12(this,
						pages));
				imgNew3.setOnClickListener(new AttachImageClickListener13(this,
						pages));
				imgNew4.setOnClickListener(new AttachImageClickListener14(this,
						pages));
				imgNew5.setOnClickListener(new AttachImageClickListener15(this,
						pages));
				// 第5个位置开始，下一行排放
				ScheduleAttachEntity image1Attach4 = images
						.get((i * 5) + 0);
				ScheduleAttachEntity image2Attach5 = images
						.get((i * 5) + 1);
				ScheduleAttachEntity image3Attach6 = images
						.get((i * 5) + 2);
				ScheduleAttachEntity image4Attach6 = images
						.get((i * 5) + 3);
				ScheduleAttachEntity image5Attach6 = images
						.get((i * 5) + 4);
				ImageLoader.displayImage(imgNew1,
						MyApplication.getInstance().buildFileUrl(image1Attach4.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				ImageLoader.displayImage(imgNew2,
						MyApplication.getInstance().buildFileUrl(image2Attach5.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				ImageLoader.displayImage(imgNew3,
						MyApplication.getInstance().buildFileUrl(image3Attach6.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				ImageLoader.displayImage(imgNew4,
						MyApplication.getInstance().buildFileUrl(image4Attach6.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				ImageLoader.displayImage(imgNew5,
						MyApplication.getInstance().buildFileUrl(image5Attach6.getImageSmall()),
						ImageRoundType.ROUND_NONE);
				break;
			}
			// Image rows go into attachLayout, while the file rows above went into
			// attachFileLayout.
			attachLayout.addView(imageRow);
		}
	}

	private void renderParticipants() {
		// The strip is cleared first, so binding again replaces the avatars instead of adding
		// more.
		participantsContent.removeAllViews();

		if (participants != null && participants.size() > 0) {
			for (String[] shareUser : participants) {
				View context = LayoutInflater
						.from(this.context)
						.inflate(
								R.layout.common_parts_heads_nodelete_item,
								participantsContent, false);

				ImageView iv = (ImageView) context
						.findViewById(R.id.iv_touxiang);
				// The avatar is loaded from the triple's second slot and the label comes from its
				// third.
				ImageLoader.displayAvatar(iv, shareUser[1]);
				TextView tv = (TextView) context
						.findViewById(R.id.tv_name);
				tv.setText(shareUser[2]);
				participantsContent.addView(context);
			}
			// The refresh runnable is posted only when at least one participant was drawn, 100 ms
			// after the views are added.
			handler.postDelayed(refreshRunnable, 100);
		}

	}

	/**
	 * Wraps the ID and this activity in a ScheduleDetailLoadTask and hands it to the shared
	 * ScheduleService instance to execute.
	 */
	public void loadSchedule(String scheduleId) {
		ScheduleDetailLoadTask task = new ScheduleDetailLoadTask(this,scheduleId);
		ScheduleService.getInstance().execute(task);
	}

	@Override
	protected void onDestroy() {
		// No cleanup is done here beyond the base class's.
		super.onDestroy();
	}

	/**
	 * 打开页面统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts under this screen's page name, then the session resume is recorded.
		// onPause ends the same page name, so the two strings must match.
		MobclickAgent.onPageStart("日程日历-日程详情"); 
		MobclickAgent.onResume(this);
	}
	/**
	 * 关闭页面统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("日程日历-日程详情");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back-key event is handled, so a held key that repeats is passed to the
		// default handling instead of finishing the screen again.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0){
			// If a child screen changed the schedule, the caller gets RESULT_OK with edit set and
			// the current entity. Otherwise the screen finishes without setting a result here.
			if (changed) {
				Bundle b = new Bundle();
				b.putBoolean("edit", true);
				b.putSerializable("changedEntity", scheduleDetail);
				Intent intent = new Intent();
				intent.putExtras(b);
				ScheduleViewActivity.this.setResult(RESULT_OK, intent);
				ScheduleViewActivity.this.finish();
			} else {
				ScheduleViewActivity.this.finish();
			}
			handled = true;
		}else{
		 // All other keys get the base class's handling, and its return value is passed on.
		 handled =  super.onKeyDown(keyCode, event);
		}
		return  handled;
	}
}
