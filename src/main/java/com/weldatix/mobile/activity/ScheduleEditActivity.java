/*
 * Edits an existing schedule that arrives as the "detail" extra of the launching Intent. onCreate
 * sets the layout, and initViews fills the title, place, content, date and time, reminder, weekly
 * repeat, attachments and attendees from that entity, then wires the click listeners. The user's
 * choices live in fields: the date and time ints, remindOption, cycleWeekFlags and the attendees
 * list. The refresh methods redraw the text and views from those fields. submitSchedule checks the
 * form, packs the fields into a ScheduleNewVO and hands it to a SubmitThread, while onKeyDown
 * returns isChanged and changedEntity to the caller unless a submit is still running.
 */
package com.weldatix.mobile.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.common.constant.ImageRoundType;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ScheduleAttachEntity;
import com.weldatix.mobile.entity.ScheduleAttendeeEntity;
import com.weldatix.mobile.entity.ScheduleCsModelEntity;
import com.weldatix.mobile.entity.ScheduleDetailEntity;
import com.weldatix.mobile.entity.ScheduleNewVO;
import com.weldatix.mobile.entity.ScheduleRtEntity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.CustomDatePicker;
import com.weldatix.mobile.ui.CustomTimePicker;
import com.weldatix.mobile.ui.DialogHelper;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑日程。INTENT_EXTRA参数，key为detail，value为当前日程详情
 * {@link com.weldatix.mobile.entity.ScheduleDetailEntity}，
 * 必须为{@code ScheduleDetailEntity}的实例。 返回时设置了{@code RESULT_OK}响应代码。
 * INTENT_EXTRA参数，key为isChanged，value为是否更改了日程信息。key为changedEntity，
 * value为更改后的日程信息，必须为{@code ScheduleDetailEntity}的实例。if isChanged为true。
 */
public class ScheduleEditActivity extends BaseActivity
{
	/** 文件附件类 */
	List<ScheduleAttachEntity> fileAttachments;
	
	/**
	 * Holds one row per non-image attachment. showAttachments clears and rebuilds it on every
	 * call.
	 */
	private LinearLayout attachFileList;

	/**
	 * initViews makes this section visible only when the schedule detail has at least one
	 * attachment, and hides it otherwise.
	 */
	private LinearLayout attachLayout;

	/**
	 * Its click is handled by BackClickListener, which initViews wires.
	 */
	private RelativeLayout returnLayout;
	
	/** 日程实体 */
	ScheduleDetailEntity scheduleDetail;
	
	/** 图片附件 */
	List<ScheduleAttachEntity> imageAttachments;

	/**
	 * Its click is handled by DeleteScheduleClickListener, and the inner deleteButton gets a
	 * separate DeleteClickListener.
	 */
	private LinearLayout deleteLayout;

	Button deleteButton;

	/** 标记是否编辑过日程 */
	boolean changed;

	/** 是否正在提交日程数据，提交完成之前阻止返回 */
	boolean submitting;

	CommonResult<String> result;

	/**
	 * The VO most recently handed to SubmitThread. It is assigned just before the thread starts,
	 * so a callback can read what was sent.
	 */
	ScheduleNewVO pendingSchedule;

	/**
	 * Copied unchanged into the VO's SType by submitSchedule.
	 */
	private int scheduleType;

	private final int REQUEST_CODE_2 = 2;
	private final int REQUEST_CODE_6 = 6;
	private final int REQUEST_CODE_7 = 7;
	private final int REQUEST_CODE_14 = 14;
	private final int REQUEST_CODE_0 = 0;
	private final int REQUEST_CODE_1 = 1;
	private final int REQUEST_CODE_9 = 9;
	private final int REQUEST_CODE_10 = 10;
	/**
	 * showAttachments appends one thumbnail URL for each image attachment here, each followed by a
	 * comma.
	 */
	private String imageUrls = "";
	/**
	 * Holds full-size file URLs for image attachments, in the same order as imageUrls, each
	 * followed by a comma.
	 */
	private String imagePaths = "";
	private int attachIndex = 0;
	
	/** 保持开始与结束时间间隔不变 */
	boolean keepDuration = false;
	/** 开始与结束时间间隔毫秒数 */
	private long durationMillis = 0;

	/** 隐藏的输入框 */
	EditText hiddenInput;

	/** 输入主题 */
	EditText subjectInput;

	/** 输入地点 */
	EditText locationInput;

	/** 输入日程详情 */
	EditText detailInput;

	Button returnButton;

	/**
	 * submitSchedule disables this button while a submit is in flight, so a second tap cannot
	 * start another thread.
	 */
	Button submitButton;

	/** 显示开始日期 */
	TextView startDateText;

	/** 显示结束日期 */
	TextView endDateText;

	/** 显示开始时间 */
	TextView startTimeText;

	/** 显示结束时间 */
	TextView endTimeText;

	/** 显示循环偏好 */
	TextView cycleText;

	/** 显示提醒时间 */
	TextView remindText;

	ImageView startTimeIcon;

	ImageView endTimeIcon;

	/** 日程参与人容器滚动视图 */
	ScrollViewCustom participantsScroll;

	/** 设置循环 */
	LinearLayout cycleLayout;

	/** 设置提醒时间 */
	LinearLayout remindLayout;

	/** 日程参与人容器 */
	LinearLayout participantsLayout;

	/** 图片附件容器 */
	LinearLayout attachContainer;

	/** 选择开始日期 */
	CustomDatePicker startDatePicker;

	/** 选择结束日期 */
	CustomDatePicker endDatePicker;

	/** 选择开始时间 */
	CustomTimePicker startTimePicker;

	/** 选择结束时间 */
	CustomTimePicker endTimePicker;

	/** 周一到周日的名称 */
	private String[] weekNames;

	/** 提醒时间选项的名称 */
	private String[] remindNames;

	/** 用户选择的重复周期标记，索引值0到6。 */
	int[] cycleWeekFlags;

	/** 用户选择的提醒选项和提前时间，索引值0为所选选项，索引值1为提前时间。 */
	int[] remindOption;

	/**
	 * 日程参与人，每行元素为联系人ID、联系人ID、联系人名称，最后一行的所有元素均为null，表示增加联系人。
	 */
	List<String[]> attendees;

	/** 用户ID的字符串列表 */
	ArrayList<String> attendeeIds;

	/** 用户选择的开始日期 */
	int startYear, startMonth, startDay;

	/** 用户选择的结束日期 */
	int endYear, endMonth, endDay;

	/** 用户选择的开始时间 */
	int startHour, startMinute;

	/** 用户选择的结束时间 */
	int endHour, endMinute;

	DialogHelper dialogHelper;
	
	/**
	 * Set to each image row's index while showAttachments builds the rows, so afterwards it holds
	 * the last row's index (row count minus one).
	 */
	int attachRowIndex;

	boolean initialized = false;

	boolean finishing = false;

	/**
	 * refreshAttendees posts scrollRunnable through this handler 100 ms after it rebuilds the
	 * attendee strip.
	 */
	Handler scrollHandler = new ActivityHandler(this);

	/**
	 * The date and time listeners are created at field initialization, so they already exist when
	 * initViews passes them to the four picker constructors.
	 */
	DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener(
			this);

	DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener(
			this);

	TimePickerDialog.OnTimeSetListener startTimeListener = new StartTimeSetListener(
			this);

	TimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeSetListener(
			this);

	/**
	 * Each of these Handler subclasses receives this activity in its constructor, and its message
	 * handling lives in that class.
	 */
	Handler updateHandler = new UpdateHandler(this);

	Handler timeHandler = new TimeHandler(this);

	Handler remindHandler = new RemindHandler(this);

	Handler dialogHandler = new DialogHandler(this);

	Runnable scrollRunnable = new ScrollRunnable(this);

	/** 恢复用户选择的日期时间到编辑框 */
	final void refreshDateText()
	{
		// Builds the start instant from the six start fields, with months 1-based as initViews
		// stored them. For example, 2024, 3, 9, 8 and 5 parse as 2024-3-9 8:5 under the pattern
		// yyyy-MM-dd HH:mm.
		Date startDateTime = DateUtil.parse(startYear + "-" + startMonth + "-"
				+ startDay + " " + startHour + ":" + startMinute,
				"yyyy-MM-dd HH:mm");
		Date endDateTime;
		// With keepDuration, the end follows the start by the original gap. For example, a start
		// of 09:30 with durationMillis of 5400000 (90 minutes) gives an end of 11:00. The end date
		// fields are copied from the start date, and only the hour and minute are taken from the
		// shifted instant.
		if(keepDuration)
		{
			endDateTime = new Date(startDateTime.getTime() + durationMillis);
			endYear = startYear;
			endMonth = startMonth;
			endDay = startDay;
			endHour = endDateTime.getHours();
			endMinute = endDateTime.getMinutes();
		}
		else
		{
			endDateTime = DateUtil.parse(endYear + "-" + endMonth + "-"
					+ endDay + " " + endHour + ":" + endMinute,
					"yyyy-MM-dd HH:mm");
		}
		// 重新设置开始日期文本框
		String startDateStr = DateUtil.format(startDateTime, "yyyy/MM/dd");
		// 重新设置结束日期文本框
		String endDateStr = DateUtil.format(endDateTime, "yyyy/MM/dd");
		// Dates are shown as yyyy/MM/dd and times as HH:mm, both formatted from the rebuilt Date
		// objects rather than from the raw fields.
		startDateText.setText(startDateStr);
		endDateText.setText(endDateStr);

		// 重新设置开始时间文本框
		startTimeText.setText(DateUtil.format(startDateTime, "HH:mm"));
		// 重新设置结束时间文本框
		endTimeText.setText(DateUtil.format(endDateTime, "HH:mm"));
	}

	/** 恢复用户选择的提醒时间到编辑框 */
	final void refreshRemindText()
	{
		// Staying null means no label could be built, and the fallback text below is then used.
		String displayText = null;
		// A missing array, or one whose length is not two, is treated as no reminder.
		if(remindOption == null || remindOption.length != 2)
		{
		}
		else if(remindOption[0] < 5)
		{
			displayText = remindNames[remindOption[0]];
		}
		else
		{
			// Options 5 to 8 are custom reminders built as prefix + amount + unit, with the amount
			// in remindOption[1]. For example, {6, 3} gives the prefix, then 3, then the hour
			// string.
			switch(remindOption[0])
			{
				case 5:
					displayText = StringUtils
							.getString(context,
									R.string.schedule_remind_pre)
							+ remindOption[1]
							+ StringUtils
									.getString(context, R.string.minute);
					break;
				case 6:
					displayText = StringUtils
							.getString(context,
									R.string.schedule_remind_pre)
							+ remindOption[1]
							+ StringUtils
									.getString(context, R.string.hour);
					break;
				case 7:
					displayText = StringUtils
							.getString(context,
									R.string.schedule_remind_pre)
							+ remindOption[1]
							+ StringUtils
									.getString(context, R.string.day);
					break;
				case 8:
					displayText = StringUtils
							.getString(context,
									R.string.schedule_remind_pre)
							+ remindOption[1]
							+ StringUtils
									.getString(context, R.string.week);
					break;
			}
		}
		
		// Any option above 8 leaves displayText null and shows the schedule_loop_no string.
		if(displayText == null)
		{
			displayText = StringUtils.getString(context,
							R.string.schedule_loop_no);
		}
		else
		{
			// Labels are cut to 30 characters by StringUtils.truncate so they fit the row.
			displayText = StringUtils.truncate(displayText, 30);
		}
		remindText.setText(displayText);
	}
	
	/** 恢复用户选择的循环时间到编辑框 */
	final void refreshCycleText()
	{
		String displayText = null;
		// Exactly seven flags are required. Index 0 is Monday and index 6 is Sunday, matching the
		// order of weekNames.
		if(cycleWeekFlags == null || cycleWeekFlags.length != 7)
		{
		}
		else
		{
			// Joins the names of the flagged days with "、". For example, flags {1,0,1,0,0,0,0}
			// give the Monday and Wednesday names joined by "、".
			for(int i = 0; i < 7; i++)
			{
				if(cycleWeekFlags[i] != 0)
				{
					displayText = (displayText == null) ? weekNames[i]
							: displayText + "、" + weekNames[i];
				}
			}
		}
		
		if(displayText == null)
		{
			displayText = StringUtils.getString(context,
							R.string.schedule_loop_no);
		}
		else
		{
			displayText = StringUtils.truncate(displayText, 30);
		}
		cycleText.setText(displayText);
	}

	/** 刷新日程参与人容器视图 */
	private void refreshAttendees()
	{
		// The whole strip is rebuilt from attendees on every call, so the list is the only source
		// of truth for the chips shown.
		participantsLayout.removeAllViews();
		if(attendees != null && attendees.size() > 0)
		{
			for(final String[] attendee : attendees)
			{
				View view = LayoutInflater.from(context).inflate
						(R.layout.common_parts_heads_item, participantsLayout, false);
				ImageView parent = (ImageView) view.findViewById(R.id.iv_touxiang);
				TextView nameLabel = (TextView) view.findViewById(R.id.tv_name);
				Button deleteButton = (Button) view.findViewById(R.id.btn_delete);
				// A null id in slot 1 marks the add-person placeholder that initViews and the
				// picker results put at the end. It shows only the add icon, and tapping it runs
				// AddAttendeeClickListener.
				if(attendee[1] == null)
				{
					deleteButton.setVisibility(View.GONE);
					parent.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.common_addperson_icon));
					nameLabel.setVisibility(View.GONE);

					parent.setOnClickListener(new AddAttendeeClickListener(this));
				}
				else
				{
					nameLabel.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
					// Real attendees load their head image by the id in slot 1 and show the name
					// in slot 2. Tapping the chip and tapping its delete button each get a
					// listener that carries the row array and its view.
					ImageLoader.loadHeadImage(parent, attendee[1]);
					nameLabel.setText(attendee[2]);
					
					view.setOnClickListener(new AttendeeItemClickListener(this, attendee, view));

					deleteButton.setOnClickListener(new AttendeeRemoveListener(this, attendee, view));
				}
				participantsLayout.addView(view);
			}
			// The delay lets the newly added children lay out before scrollRunnable scrolls the
			// strip.
			scrollHandler.postDelayed(scrollRunnable, 100);
		}
	}

	/**
	 * Returns early with a toast when the title is empty, when the start and end dates differ, or
	 * when no real attendee is left. Otherwise it builds a ScheduleNewVO, passes changeType
	 * through unchanged, and starts the submit on a background thread.
	 */
	void submitSchedule(final int changeType)
	{
		String sTitle = subjectInput.getText().toString();
		if(StringUtils.isEmpty(sTitle))
		{
			MyApplication.getInstance().showToast(
					StringUtils
							.getString(context,
									R.string.schedule_please_input_title));
			return;
		}
		// Compares the unpadded date strings, so start and end must fall on the same calendar day.
		// The times themselves are not compared here.
		if(!(startYear + "-" + startMonth + "-" + startDay).equals(
				(endYear + "-" + endMonth + "-" + endDay)))
		{
			MyApplication
					.getInstance()
					.showToast(
							StringUtils
									.getString(context,
											R.string.schedule_starttime_equals_endtime));
			return;
		}
		// Copies the list so that dropping the trailing element, which is taken to be the
		// add-person placeholder, leaves attendees and the on-screen strip untouched.
		List<String[]> participants = new ArrayList<String[]>();
		participants.addAll(attendees);
		// 去掉最后增加联系人按钮
		participants.remove(participants.size() - 1);

		// participants is never null here. Only the size check matters: at least one real attendee
		// must remain once the placeholder is gone.
		if(participants != null && participants.size() > 0)
		{
			String sLocation = locationInput.getText().toString();
			String sContent = detailInput.getText().toString();
			String sAttendees = "";
			if((participants != null) && (participants.size() > 0))
			{
				for(String[] participant : participants)
				{
					// Joins the ids in slot 0 with ";". For example, ids a, b and c give "a;b;c".
					sAttendees += sAttendees.equals("") ? participant[0]
							: ";" + participant[0];
				}
			}
			ScheduleNewVO scheduleNewVO = new ScheduleNewVO();
			// 修改时赋值当前日程的ID
			scheduleNewVO.setID(scheduleDetail.getRt().getID());
			scheduleNewVO.setChangeType(changeType);
			scheduleNewVO.setTitle(sTitle);
			// Pads each part to two digits. For example, startHour 9 and startMinute 5 become "09"
			// and "05", so the time part reads "09:05:00".
			String startHour1 = startHour < 10 ? "0" + startHour
					: "" + startHour;
			String startMinute1 = startMinute < 10 ? "0" + startMinute
					: "" + startMinute;
			String startMonth1 = startMonth < 10 ? "0" + startMonth
					: "" + startMonth;
			String startDay1 = startDay < 10 ? "0" + startDay
					: "" + startDay;
			String endMonth1 = endMonth < 10 ? "0" + endMonth
					: "" + endMonth;
			String endDay1 = endDay < 10 ? "0" + endDay : "" + endDay;
			String endHour1 = endHour < 10 ? "0" + endHour : "" + endHour;
			String endMinute1 = endMinute < 10 ? "0" + endMinute
					: "" + endMinute;

			// Both timestamps follow the pattern yyyy-MM-dd HH:mm:ss, and the seconds are always
			// "00".
			scheduleNewVO.setStartTime(startYear + "-" + startMonth1 + "-"
					+ startDay1 + " " + startHour1 + ":" + startMinute1
					+ ":00");
			scheduleNewVO.setEndTime(endYear + "-" + endMonth1 + "-" + endDay1
					+ " " + endHour1 + ":" + endMinute1 + ":00");
			scheduleNewVO.setSType(scheduleType);
			scheduleNewVO.setPlace(sLocation);
			scheduleNewVO.setSContent(sContent);
			scheduleNewVO.setAttendees(sAttendees);
			// BeforeTimeType is the unit in minutes (1, 60, 1440 or 7*1440 = 10080) and BeforeTime
			// is the count. Option 3 therefore becomes 60 × 1, one hour. Options 5 to 8 take the
			// count from remindOption[1]. This is the inverse of the decoding in initViews, where
			// a count of 0 or less is read back as no reminder.
			switch(remindOption[0])
			{
				case 0:
					scheduleNewVO.setBeforeTimeType(1);
					scheduleNewVO.setBeforeTime(0);
					break;
				case 1:
					scheduleNewVO.setBeforeTimeType(1);
					scheduleNewVO.setBeforeTime(15);
					break;
				case 2:
					scheduleNewVO.setBeforeTimeType(1);
					scheduleNewVO.setBeforeTime(30);
					break;
				case 3:
					scheduleNewVO.setBeforeTimeType(60);
					scheduleNewVO.setBeforeTime(1);
					break;
				case 4:
					scheduleNewVO.setBeforeTimeType(1440);
					scheduleNewVO.setBeforeTime(1);
					break;
				case 5:
					scheduleNewVO.setBeforeTimeType(1);
					scheduleNewVO.setBeforeTime(remindOption[1]);
					break;
				case 6:
					scheduleNewVO.setBeforeTimeType(60);
					scheduleNewVO.setBeforeTime(remindOption[1]);
					break;
				case 7:
					scheduleNewVO.setBeforeTimeType(1440);
					scheduleNewVO.setBeforeTime(remindOption[1]);
					break;
				case 8:
					scheduleNewVO.setBeforeTimeType(7 * 1440);
					scheduleNewVO.setBeforeTime(remindOption[1]);
					break;
			}

			String cycleValues = null;
			if(cycleWeekFlags != null && cycleWeekFlags.length == 7)
			{
				// Converts a flag index to a weekday number with (i+1)%7: Monday at index 0
				// becomes 1 and Sunday at index 6 becomes 0. Flags for Monday and Sunday give
				// "1,0", the inverse of the (v+6)%7 mapping in initViews.
				for(int i = 0; i < 7; i++)
				{
					if(cycleWeekFlags[i] != 0)
					{
						if(cycleValues == null)
						{
							cycleValues = ((i + 1) % 7) + "";
						}
						else
						{
							cycleValues += ("," + ((i + 1) % 7));
						}
					}
				}
			}

			// With no day selected, the schedule is sent as non-repeating with cycle type 1, empty
			// values, and both cycle bounds set to the current time.
			if(cycleValues == null)
			{
				scheduleNewVO.setIsCycle(false);
				scheduleNewVO.setCycleType(1);
				scheduleNewVO.setCycleValues("");
				scheduleNewVO.setCycleBTime(DateUtil
						.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
				scheduleNewVO.setCycleETime(DateUtil
						.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
			}
			else
			{
				// With selected days, it is sent as cycle type 7. The repeat window runs from now
				// to now plus 90 days, as computed by DateUtil.addDays.
				scheduleNewVO.setIsCycle(true);
				scheduleNewVO.setCycleType(7);
				scheduleNewVO.setCycleValues(cycleValues);
				// 循环结束时间为开始后90天
				Date now = new Date();
				scheduleNewVO.setCycleBTime(DateUtil.format(now, "yyyy-MM-dd HH:mm:ss"));
				scheduleNewVO
						.setCycleETime(DateUtil
								.format(DateUtil.addDays(now, 90),
										"yyyy-MM-dd HH:mm:ss"));
			}
			// Attachments are read from scheduleDetail's file list, so a removed attachment is
			// dropped from the submit only if that list itself changes. The JSON maps file path to
			// file name, and the document ids are joined with ";".
			if(scheduleDetail.getFileList() != null && scheduleDetail.getFileList().size() > 0)
			{
				// 添加附件信息
				List<ScheduleAttachEntity> attach = scheduleDetail.getFileList();
				JSONObject json = new JSONObject();
				String attarchmentJsons = null;
				for(ScheduleAttachEntity one : attach)
				{
					try
					{
						json.put(one.getFilePath(), one.getFileName());
					}
					catch(JSONException e)
					{
					}
					attarchmentJsons = ((attarchmentJsons == null) ? one.getDocID()
							: attarchmentJsons + ";" + one.getDocID());
				}
				scheduleNewVO.setTfiles(json.toString());
				scheduleNewVO.setAttarchmentJson(attarchmentJsons);
			}

			// The disabled button, the progress dialog and the submitting flag stay in effect
			// until later code resets them. While submitting is set, onKeyDown refuses to close
			// the screen.
			submitButton.setEnabled(false);

			showProgressDialog(2, true);
			submitting = true;

			pendingSchedule = scheduleNewVO;

			// The network work runs off the UI thread. SubmitThread receives this activity and the
			// VO it should send.
			new Thread(new SubmitThread(this, scheduleNewVO)).start();
		}
		else
		{
			MyApplication
					.getInstance()
					.showToast(
							StringUtils
									.getString(context,
											R.string.schedule_please_select_participation_person));
		}
	}

	/**
	 * 显示附件
	 * @param attach
	 */
	void showAttachments(List<ScheduleAttachEntity> attach)
	{
		// An empty list hides the container. A non-empty list clears the old image rows first, so
		// rows do not pile up across calls.
		if(attach != null && attach.size() > 0)
		{
			attachContainer.removeAllViews();
			attachContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			attachContainer.setVisibility(View.GONE);
		}
		
		// Both lists and the file rows are rebuilt from attach on every call.
		imageAttachments.clear();
		fileAttachments.clear();
		attachFileList.removeAllViews();

		// The extension is the text after the last dot, or the whole name when there is no dot.
		// For example, "a.b.jpg" gives "jpg". The extension then decides whether the item is an
		// image or a file.
		String sf;
		// 获取图片和文件
		for(int i = 0; i < attach.size(); i++)
		{
			ScheduleAttachEntity onefile = attach.get(i);
			// 获取文件扩展名
			if(onefile.getFileName() != null
					&& onefile.getFileName().indexOf(".") >= 0)
			{
				sf = onefile.getFileName().substring(
						onefile.getFileName().lastIndexOf(".") + 1,
						onefile.getFileName().length());
			}
			else
			{
				sf = onefile.getFileName();
			}
			// 获取大中小图标，加到路径集合中
			if(FileType.TYPE_PIC.equals(FileTypeUtil.getFileType(sf)))
			{
				// Prefers the middle thumbnail, then the small one, then the full file for the
				// thumbnail URL. imagePaths always gets the full file URL.
				if(!StringUtils.isEmpty(onefile.getImageMiddle()))
				{
					imageUrls += (MyApplication.getInstance().getFileUrl(onefile.getImageMiddle()) + ",");
				}
				else if(!StringUtils.isEmpty(onefile.getImageSmall()))
				{
					imageUrls += (MyApplication.getInstance().getFileUrl(onefile.getImageSmall()) + ",");
				}
				else
				{
					imageUrls += (MyApplication.getInstance().getFileUrl(onefile.getFilePath()) + ",");
				}
				imagePaths += (MyApplication.getInstance().getFileUrl(onefile.getFilePath()) + ",");
				imageUrls += "1";
				imageAttachments.add(onefile);
			}
			else
			{
				fileAttachments.add(onefile);
			}
		}

		// Builds one removable row per non-image attachment, showing its type label, name,
		// creation time and size.
		for (int i = 0; i < fileAttachments.size(); i++) 
		{
			final ScheduleAttachEntity onefile = fileAttachments.get(i);
			String fileFix;
			if(onefile.getFileName() != null
					&& onefile.getFileName().lastIndexOf(".") >= 0)
			{
				fileFix = onefile.getFileName().substring(
						onefile.getFileName().lastIndexOf(".") + 1,
						onefile.getFileName().length());
			}
			else
			{
				fileFix = onefile.getFileName();
			}
			final String currentFileFix = fileFix;
			
			View view = layoutInflater.inflate(R.layout.report_attch_file_delete, null);
			TextView fileTypeView = (TextView) view
					.findViewById(R.id.filetype);
			TextView fileNameView = (TextView) view
					.findViewById(R.id.attch_name);
			TextView fileTimeView = (TextView) view
					.findViewById(R.id.filetime);
			TextView fileSizeView = (TextView) view
					.findViewById(R.id.filesize);
			ImageView delete = (ImageView) view
					.findViewById(R.id.iv_delete);
			// Excel, PDF, PPT, TXT and Word show their display names. Every other type gets the
			// fixed unknown-file label.
			final FileType fileType = FileTypeUtil.getFileType(fileFix);
			
			
			if(FileType.TYPE_EXCEL.equals(fileType))
			{
				fileTypeView.setText(FileType.TYPE_EXCEL.getDisplayName());
			}
			else if(FileType.TYPE_PDF.equals(fileType))
			{
				fileTypeView.setText(FileType.TYPE_PDF.getDisplayName());
			}
			else if(FileType.TYPE_PPT.equals(fileType))
			{
				fileTypeView.setText(FileType.TYPE_PPT.getDisplayName());
			}
			else if(FileType.TYPE_TXT.equals(fileType))
			{
				fileTypeView.setText(FileType.TYPE_TXT.getDisplayName());
			}
			else if(FileType.TYPE_WORD.equals(fileType))
			{
				fileTypeView.setText(FileType.TYPE_WORD.getDisplayName());
			}
			else
			{
				fileTypeView.setText("未知文件");
			}
			fileNameView.setText(onefile.getFileName());
			// The creation time is parsed as yyyy-MM-dd HH:mm:ss and shown without seconds.
			fileTimeView.setText(DateUtil.format(DateUtil.parse(
					onefile.getCreateTime(), "yyyy-MM-dd HH:mm:ss"),
					"yyyy-MM-dd HH:mm"));
			// Picks the unit by size. Under 1024 shows bytes. 1536 is 1.5 times 1024, shown with
			// two decimals and KB. Sizes up to 1024³ use MB. That bound, 1073741824, still fits in
			// an int, and anything at or above it shows the too-large text.
			long size = onefile.getLength();
			if(size < 1024)
			{
				fileSizeView.setText(size + "bytes");
			}
			else if(size < 1024 * 1024)
			{
				fileSizeView.setText(StringUtils.formatDecimal(
						size / 1024.0d, 2)
						+ "KB");
			}
			else if(size < 1024 * 1024 * 1024)
			{
				fileSizeView.setText(StringUtils.formatDecimal(
						size / 1024.0d / 1024.0d, 2)
						+ "MB");
			}
			else
			{
				fileSizeView.setText("文件过大");
			}

			// The remove listener gets the entity. The open listener also gets the resolved
			// FileType and extension, so it can choose how to open the file.
			delete.setOnClickListener(new AttachmentRemoveListener(this, onefile));

			// 点击附件列表中的一项打开
			view.setOnClickListener(new AttachmentOpenListener(this, fileType, onefile, currentFileFix));
			attachFileList.addView(view);
		}
		
		// Images are laid out five per row, with h as the ceiling of el/5. For example, 12 images
		// give 3 rows holding 5, 5 and 2.
		int el = imageAttachments.size();
		int h = el / 5;
		if(el % 5 != 0)
		{
			h += 1;
		}
		for(int i = 0; i < h; i++)
		{
			// 每行都分别需要生成新view
			final View row = layoutInflater.inflate(
					R.layout.common_attch_deltet_item, null);
			ImageView attch_img1 = (ImageView) row
					.findViewById(R.id.attch_img1);
			ImageView attch_img2 = (ImageView) row
					.findViewById(R.id.attch_img2);
			ImageView attch_img3 = (ImageView) row
					.findViewById(R.id.attch_img3);
			ImageView attch_img4 = (ImageView) row
					.findViewById(R.id.attch_img4);
			ImageView attch_img5 = (ImageView) row
					.findViewById(R.id.attch_img5);
			ImageView attch_delt1 = (ImageView) row
					.findViewById(R.id.tv_delete1);
			ImageView attch_delt2 = (ImageView) row
					.findViewById(R.id.tv_delete2);
			ImageView attch_delt3 = (ImageView) row
					.findViewById(R.id.tv_delete3);
			ImageView attch_delt4 = (ImageView) row
					.findViewById(R.id.tv_delete4);
			ImageView attch_delt5 = (ImageView) row
					.findViewById(R.id.tv_delete5);
			// 默认隐藏每个图标的删除按钮
			attch_delt1.setVisibility(View.GONE);
			attch_delt2.setVisibility(View.GONE);
			attch_delt3.setVisibility(View.GONE);
			attch_delt4.setVisibility(View.GONE);
			attch_delt5.setVisibility(View.GONE);
			// 默认隐藏5个附件，供按需加载
			attch_img1.setVisibility(View.GONE);
			attch_img2.setVisibility(View.GONE);
			attch_img3.setVisibility(View.GONE);
			attch_img4.setVisibility(View.GONE);
			attch_img5.setVisibility(View.GONE);
			// 参数处理
			final int row_count = h;
			// row_index is the index of the row's first image, and el - row_index is how many
			// images remain. Values 1 to 4 fill a partial last row, and any value of 5 or more
			// falls to default and fills all five slots. With 12 images, rows 0 and 1 have 12 and
			// 7 remaining and use default, while row 2 has 2 remaining and uses case 2.
			final int row_index = i * 5;
			attachRowIndex = i;
			// 每轮只显示一行图片
			switch(el - row_index)
			{
				case 1:
					attch_img1.setVisibility(View.VISIBLE);
					attch_delt1.setVisibility(View.VISIBLE);
					// Click listeners receive only the row count. Delete listeners receive the
					// exact attachment entity shown in their slot.
					attch_img1.setOnClickListener(new RowImageClick1Listener(this, row_count));

					final ScheduleAttachEntity attchobj = imageAttachments
							.get(row_index);
					// Thumbnails always load the small image URL, with no rounding.
					ImageLoader.loadImage(attch_img1, MyApplication.getInstance().getFileUrl(
							attchobj.getImageSmall()),
							ImageRoundType.ROUND_NONE);
					// 增加删除方法
					attch_delt1.setOnClickListener(new RowImageDelete1Listener(this, attchobj));

					break;
				case 2:
					attch_img1.setVisibility(View.VISIBLE);
					attch_img1.setOnClickListener(new RowImageClick2Listener(this, row_count));
					attch_img2.setVisibility(View.VISIBLE);
					attch_img2.setOnClickListener(new RowImageClick3Listener(this, row_count));
					attch_delt1.setVisibility(View.VISIBLE);
					attch_delt2.setVisibility(View.VISIBLE);

					final ScheduleAttachEntity attchobj1 = imageAttachments
							.get(row_index);
					final ScheduleAttachEntity attchobj2 = imageAttachments
							.get(row_index + 1);
					ImageLoader.loadImage(attch_img1, MyApplication.getInstance().getFileUrl(
							attchobj1.getImageSmall()),
							ImageRoundType.ROUND_NONE);
					ImageLoader.loadImage(attch_img2, MyApplication.getInstance().getFileUrl(
							attchobj2.getImageSmall()),
							ImageRoundType.ROUND_NONE);

					attch_delt1.setVisibility(View.VISIBLE);
					attch_delt2.setVisibility(View.VISIBLE);

					attch_delt1.setOnClickListener(new RowImageDelete2Listener(this, attchobj1));
					attch_delt2.setOnClickListener(new RowImageDelete3Listener(this, attchobj2));
					break;
				case 3:
					attch_img1.setVisibility(View.VISIBLE);
					attch_img2.setVisibility(View.VISIBLE);
					attch_img3.setVisibility(View.VISIBLE);
					attch_img1.setOnClickListener(new RowImageClick4Listener(this, row_count));
					attch_img2.setOnClickListener(new RowImageClick5Listener(this, row_count));
					attch_img3.setOnClickListener(new RowImageClick6Listener(this, row_count));

					final ScheduleAttachEntity attchobj3 = imageAttachments
							.get(row_index);
					final ScheduleAttachEntity attchobj4 = imageAttachments
							.get(row_index + 1);
					final ScheduleAttachEntity attchobj5 = imageAttachments
							.get(row_index + 2);
					ImageLoader.loadImage(attch_img1, MyApplication.getInstance().getFileUrl(
							attchobj3.getImageSmall()),
							ImageRoundType.ROUND_NONE);
					ImageLoader.loadImage(attch_img2, MyApplication.getInstance().getFileUrl(
							attchobj4.getImageSmall()),
							ImageRoundType.ROUND_NONE);
					ImageLoader.loadImage(attch_img3, MyApplication.getInstance().getFileUrl(
							attchobj5.getImageSmall()),
							ImageRoundType.ROUND_NONE);

					attch_delt1.setVisibility(View.VISIBLE);
					attch_delt2.setVisibility(View.VISIBLE);
					attch_delt3.setVisibility(View.VISIBLE);

					attch_delt1.setOnClickListener(new RowImageDelete4Listener(this, attchobj3));
					attch_delt2.setOnClickListener(new RowImageDelete5Listener(this, attchobj4));
					attch_delt3.setOnClickListener(new RowImageDelete6Listener(this, attchobj5));
					break;
				case 4:
					attch_img1.setVisibility(View.VISIBLE);
					attch_img2.setVisibility(View.VISIBLE);
					attch_img3.setVisibility(View.VISIBLE);
					attch_img4.setVisibility(View.VISIBLE);
					attch_img1.setOnClickListener(new RowImageClick7Listener(this, row_count));
					attch_img2.setOnClickListener(new RowImageClick8Listener(this, row_count));
					attch_img3.setOnClickListener(new RowImageClick9Listener(this, row_count));
					attch_img4.setOnClickListener(new RowImageClick10Listener(this, row_count));

					attch_delt1.setVisibility(View.VISIBLE);
					attch_delt2.setVisibility(View.VISIBLE);
					attch_delt3.setVisibility(View.VISIBLE);
					attch_delt4.setVisibility(View.VISIBLE);

					final ScheduleAttachEntity attchobj6 = imageAttachments
							.get(row_index);
					final ScheduleAttachEntity attchobj7 = imageAttachments
							.get(row_index + 1);
					final ScheduleAttachEntity attchobj8 = imageAttachments
							.get(row_index + 2);
					final ScheduleAttachEntity attchobj9 = imageAttachments
							.get(row_index + 3);
					ImageLoader.loadImage(attch_img1, MyApplication.getInstance().getFileUrl(
							attchobj6.getImageSmall()),
							ImageRoundType.ROUND_NONE);
					ImageLoader.loadImage(attch_img2, MyApplication.getInstance().getFileUrl(
							attchobj7.getImageSmall()),
							ImageRoundType.ROUND_NONE);
					ImageLoader.loadImage(attch_img3, MyApplication.getInstance().getFileUrl(
							attchobj8.getImageSmall()),
							ImageRoundType.ROUND_NONE);
					ImageLoader.loadImage(attch_img4, MyApplication.getInstance().getFileUrl(
							attchobj9.getImageSmall()),
							ImageRoundType.ROUND_NONE);

					attch_delt1.setVisibility(View.VISIBLE);
					attch_delt2.setVisibility(View.VISIBLE);
					attch_delt3.setVisibility(View.VISIBLE);
					attch_delt4.setVisibility(View.VISIBLE);

					attch_delt1.setOnClickListener(new RowImageDelete7Listener(this, attchobj6));
					attch_delt2.setOnClickListener(new RowImageDelete8Listener(this, attchobj7));
					attch_delt3.setOnClickListener(new RowImageDelete9Listener(this, attchobj8));
					attch_delt4.setOnClickListener(new RowImageDelete10Listener(this, attchobj9));
					break;
				default:
					attch_img1.setVisibility(View.VISIBLE);
					attch_img2.setVisibility(View.VISIBLE);
					attch_img3.setVisibility(View.VISIBLE);
					attch_img4.setVisibility(View.VISIBLE);
					attch_img5.setVisibility(View.VISIBLE);
					attch_img1.setOnClickListener(new RowImageClick11Listener(this, row_count));
					attch_img2.setOnClickListener(new RowImageClick12Listener(this, row_count));
					attch_img3.setOnClickListener(new RowImageClick13Listener(this, row_count));
					attch_img4.setOnClickListener(new RowImageClick14Listener(this, row_count));
					attch_img5.setOnClickListener(new RowImageClick15Listener(this, row_count));

					final ScheduleAttachEntity attchobj11 = imageAttachments
							.get(row_index);
					final ScheduleAttachEntity attchobj12 = imageAttachments
							.get(row_index + 1);
					final ScheduleAttachEntity attchobj13 = imageAttachments
							.get(row_index + 2);
					final ScheduleAttachEntity attchobj14 = imageAttachments
							.get(row_index + 3);
					final ScheduleAttachEntity attchobj15 = imageAttachments
							.get(row_index + 4);
					ImageLoader.loadImage(attch_img1, MyApplication.getInstance().getFileUrl(
							attchobj11.getImageSmall()),
							ImageRoundType.ROUND_NONE);
					ImageLoader.loadImage(attch_img2, MyApplication.getInstance().getFileUrl(
							attchobj12.getImageSmall()),
							ImageRoundType.ROUND_NONE);
					ImageLoader.loadImage(attch_img3, MyApplication.getInstance().getFileUrl(
							attchobj13.getImageSmall()),
							ImageRoundType.ROUND_NONE);
					ImageLoader.loadImage(attch_img4, MyApplication.getInstance().getFileUrl(
							attchobj14.getImageSmall()),
							ImageRoundType.ROUND_NONE);
					ImageLoader.loadImage(attch_img5, MyApplication.getInstance().getFileUrl(
							attchobj15.getImageSmall()),
							ImageRoundType.ROUND_NONE);

					attch_delt1.setVisibility(View.VISIBLE);
					attch_delt2.setVisibility(View.VISIBLE);
					attch_delt3.setVisibility(View.VISIBLE);
					attch_delt4.setVisibility(View.VISIBLE);
					attch_delt5.setVisibility(View.VISIBLE);

					attch_delt1.setOnClickListener(new RowImageDelete11Listener(this, attchobj11));
					attch_delt2.setOnClickListener(new RowImageDelete12Listener(this, attchobj12));
					attch_delt3.setOnClickListener(new RowImageDelete13Listener(this, attchobj13));
					attch_delt4.setOnClickListener(new RowImageDelete14Listener(this, attchobj14));
					attch_delt5.setOnClickListener(new RowImageDelete15Listener(this, attchobj15));
					break;
			}

			// Rows are appended in order, so image i sits in row i/5 at slot i%5.
			attachContainer.addView(row);
		}
	}

	/**
	 * Must run after setContentView, since it looks up views. When the "detail" extra is missing
	 * it shows a toast and finishes right away, so later fields stay unset.
	 */
	private void initViews()
	{
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		deleteLayout = (LinearLayout) findViewById(R.id.llyt_schedule_delete);
		attachLayout = (LinearLayout) findViewById(R.id.rl_attch);
		//图片附件列表集合
		imageAttachments = new ArrayList<ScheduleAttachEntity>();
		// 附件文件列表集合
		fileAttachments = new ArrayList<ScheduleAttachEntity>();
		attachFileList = (LinearLayout) findViewById(R.id.ll_attch_file);
		attendeeIds = new ArrayList<String>();
		// The extra must be a ScheduleDetailEntity, or the cast throws.
		scheduleDetail = (ScheduleDetailEntity) getIntent().getSerializableExtra(
				"detail");

		//如果没有接收到scheduleDetail，加载失败
		if(scheduleDetail == null)
		{
			MyApplication.getInstance()
				.showToast(
						StringUtils
								.getString(context,
										R.string.schedule_loaddate_fail));
			finish();
			return;
		}
		else
		{
			// Monday comes first so that indexes 0 to 6 line up with cycleWeekFlags and with the
			// weekday mapping used on submit.
			weekNames = new String[] {
					StringUtils.getString(context, R.string.monday),
					StringUtils.getString(context, R.string.tuesday),
					StringUtils.getString(context, R.string.wednesday),
					StringUtils.getString(context, R.string.thursday),
					StringUtils.getString(context, R.string.friday),
					StringUtils.getString(context, R.string.saturday),
					StringUtils.getString(context, R.string.sunday) };
			// These five labels are for preset reminder options 0 to 4, in the same order
			// submitSchedule encodes them.
			remindNames = new String[] {
					StringUtils
							.getString(context, R.string.schedule_remind_no),
					StringUtils
							.getString(context,
									R.string.schedule_remind_15m),
					StringUtils
							.getString(context,
									R.string.schedule_remind_30m),
					StringUtils
							.getString(context, R.string.schedule_remind_1h),
					StringUtils
							.getString(context, R.string.schedule_remind_1d) };

			attendees = new ArrayList<String[]>();
			String[] currentAttendee = new String[] {
					MyApplication.getInstance().getCurrentUserId(),
					MyApplication.getInstance().getCurrentUserId(),
					NameFormatter.getUserName(MyApplication.getInstance().getCurrentUserId(), false) };
			attendees.add(currentAttendee);

			hiddenInput = (EditText) this.findViewById(R.id.et_schedule_hidden);
			// TYPE_NULL keeps the soft keyboard from opening for this input.
			hiddenInput.setInputType(EditorInfo.TYPE_NULL);

			subjectInput = (EditText) this.findViewById(R.id.et_schedule_subject);

			locationInput = (EditText) this.findViewById(R.id.et_schedule_location);

			detailInput = (EditText) this.findViewById(R.id.et_schedule_detailinfo);

			returnButton = (Button) this.findViewById(R.id.btn_return);

			submitButton = (Button) this.findViewById(R.id.btn_submit);

			deleteButton = (Button) this.findViewById(R.id.btn_delete);

			startDateText = (TextView) this
					.findViewById(R.id.tv_schedule_start_date);

			endDateText = (TextView) this
					.findViewById(R.id.tv_schedule_end_date);

			startTimeText = (TextView) this
					.findViewById(R.id.tv_schedule_start_time);

			endTimeText = (TextView) this
					.findViewById(R.id.tv_schedule_end_time);

			cycleText = (TextView) this.findViewById(R.id.tv_schedule_circle);

			remindText = (TextView) this.findViewById(R.id.tv_schedule_remind);

			startTimeIcon = (ImageView) this
					.findViewById(R.id.iv_schedule_start_time);

			endTimeIcon = (ImageView) this
					.findViewById(R.id.iv_schedule_end_time);

			cycleLayout = (LinearLayout) this
					.findViewById(R.id.llyt_schedule_circle);

			remindLayout = (LinearLayout) this
					.findViewById(R.id.llyt_schedule_remind);

			participantsLayout = (LinearLayout) this
					.findViewById(R.id.llyt_schedule_participants_content);

			attachContainer = (LinearLayout) this
					.findViewById(R.id.llyt_schedule_attach);

			participantsScroll = (ScrollViewCustom) this
					.findViewById(R.id.svc_schedule_participants);
			
			ScheduleRtEntity rtScheduleEntity = scheduleDetail.getRt();
			
			// The original gap between start and end is kept in durationMillis, which
			// refreshDateText applies when keepDuration is set.
			long startMillis = DateUtil
					.parse(rtScheduleEntity.getStartTime(),
							"yyyy-MM-dd HH:mm:ss").getTime();
			long endMillis = DateUtil
					.parse(rtScheduleEntity.getEndTime(),
							"yyyy-MM-dd HH:mm:ss").getTime();
			durationMillis = endMillis - startMillis;
			
			// 日程主题
			if(!StringUtils.isEmpty(rtScheduleEntity.getTitle()))
			{
				subjectInput.setText(rtScheduleEntity.getTitle());
			}
			// 日程日期
			if(!StringUtils.isEmpty(rtScheduleEntity.getStartTime())
					&& !StringUtils.isEmpty(rtScheduleEntity.getEndTime()))
			{
				// 解析开始日期：显示开始日期为仅年月日，编辑框为年月日时分
				Date startDateTimed = DateUtil.parse(scheduleDetail
						.getRt().getStartTime(), "yyyy-MM-dd HH:mm:ss");
				Date endDateTimed = DateUtil.parse(scheduleDetail.getRt()
						.getEndTime(), "yyyy-MM-dd HH:mm:ss");
				// 显示开始日期
				startYear = Integer.parseInt(DateUtil.format(startDateTimed,
						"yyyy"));
				startMonth = Integer.parseInt(DateUtil.format(startDateTimed,
						"MM"));
				startDay = Integer.parseInt(DateUtil.format(startDateTimed,
						"dd"));
				// The end date fields take the start date, and only the end hour and minute come
				// from the stored end time. This matches the same-day check in submitSchedule.
				endYear = startYear;
				endMonth = startMonth;
				endDay = startDay;
				// 开始与结束的时分
				startHour = startDateTimed.getHours();
				startMinute = startDateTimed.getMinutes();
				endHour = endDateTimed.getHours();
				endMinute = endDateTimed.getMinutes();
				// 刷新日期时间文本
				refreshDateText();
			}
			// 地点
			if(!StringUtils.isEmpty(rtScheduleEntity.getPlace()))
			{
				locationInput.setText(rtScheduleEntity.getPlace());
			}
			// 日程提醒
			remindOption = new int[2];
			// A count of 0 or less shows no reminder and leaves remindOption at {0,0}. Otherwise
			// the unit string picks the option. For example, unit "1" with count 15 gives option
			// 1, unit "60" with count 2 gives {6,2}, and an unknown unit shows the fallback text
			// with option 0.
			if(rtScheduleEntity.getBeforeTime() <= 0)
			{
				remindText.setText(StringUtils
						.getString(context, R.string.schedule_loop_no));
			}
			else
			{
				String reminds = null;
				// 日程提前提醒类型：1分钟，60小时，1440天，10080周。
				if("1".equals(rtScheduleEntity.getBeforeTimeType()))
				{// 分钟
					reminds = StringUtils
							.getString(context, R.string.schedule_remind_pre)
							+ rtScheduleEntity.getBeforeTime()
							+ StringUtils
									.getString(context, R.string.minute);
					if(rtScheduleEntity.getBeforeTime() == 15)
					{
						remindOption[0] = 1;
					}
					else if(rtScheduleEntity.getBeforeTime() == 30)
					{
						remindOption[0] = 2;
					}
					else
					{
						remindOption[0] = 5;
						remindOption[1] = rtScheduleEntity.getBeforeTime();
					}
				}
				else if("60".equals(rtScheduleEntity.getBeforeTimeType()))
				{// 小时
					reminds = StringUtils
							.getString(context, R.string.schedule_remind_pre)
							+ rtScheduleEntity.getBeforeTime()
							+ StringUtils
									.getString(context, R.string.hour);
					if(rtScheduleEntity.getBeforeTime() == 1)
					{
						remindOption[0] = 3;
					}
					else
					{
						remindOption[0] = 6;
						remindOption[1] = rtScheduleEntity.getBeforeTime();
					}
				}
				else if("1440".equals(rtScheduleEntity.getBeforeTimeType()))
				{// 天
					reminds = StringUtils
							.getString(context, R.string.schedule_remind_pre)
							+ rtScheduleEntity.getBeforeTime()
							+ StringUtils
									.getString(context, R.string.day);
					if(rtScheduleEntity.getBeforeTime() == 1)
					{
						remindOption[0] = 4;
					}
					else
					{
						remindOption[0] = 7;
						remindOption[1] = rtScheduleEntity.getBeforeTime();
					}
				}
				else if("10080".equals(rtScheduleEntity.getBeforeTimeType()))
				{// 周
					reminds = StringUtils
							.getString(context, R.string.schedule_remind_pre)
							+ rtScheduleEntity.getBeforeTime()
							+ StringUtils
									.getString(context, R.string.week);
					remindOption[0] = 8;
					remindOption[1] = rtScheduleEntity.getBeforeTime();
				}
				else
				{
					reminds = StringUtils.getString(context,
							R.string.schedule_loop_no);
				}
				remindText.setText(StringUtils.truncate(reminds, 30));
			}
			// 循环偏好
			cycleWeekFlags = new int[7];
			if(!rtScheduleEntity.isIsCycle())
			{
				cycleText.setText(StringUtils
						.getString(context, R.string.schedule_loop_no));
			}
			else
			{
				String cycleTexts;
				ScheduleCsModelEntity csModel = scheduleDetail
						.getCSModel();
				// Cycle type 1 flags all seven days from the fixed list "1,2,3,4,5,6,0".
				if(csModel.getCycleType() == 1)
				{
					cycleTexts = null;
					String[] values = "1,2,3,4,5,6,0".split(",");
					for(String value : values)
					{
						int valueInt = Integer.parseInt(value);
						// (v+6)%7 maps weekday 1 to index 0 (Monday) and 0 to index 6 (Sunday). A
						// non-numeric token would make Integer.parseInt throw
						// NumberFormatException.
						int index = (valueInt + 7 - 1) % 7;
						cycleTexts = (cycleTexts == null) ? weekNames[index]
								: cycleTexts + "、" + weekNames[index];
						cycleWeekFlags[index] = 1;
					}
					cycleText.setText(StringUtils.truncate(cycleTexts, 30));
				}
				else if(csModel.getCycleType() == 7)
				{
					// Only cycle type 7 reads the stored weekday values. Empty values, or any
					// other type, show the no-repeat text and leave every flag at 0.
					if(!StringUtils.isEmpty(csModel.getCycleValues())
							&& csModel.getCycleValues().split(",").length > 0)
					{
						cycleTexts = null;
						String[] values = csModel.getCycleValues()
								.split(",");
						for(String value : values)
						{
							int valueInt = Integer.parseInt(value);
							int index = (valueInt + 7 - 1) % 7;
							cycleTexts = (cycleTexts == null) ? weekNames[index]
									: cycleTexts + "、"
											+ weekNames[index];
							cycleWeekFlags[index] = 1;
						}
						cycleText.setText(StringUtils.truncate(cycleTexts, 30));
					}
					else
					{
						cycleText.setText(StringUtils.getString(context,
								R.string.schedule_loop_no));
					}
				}
				else
				{
					cycleText.setText(StringUtils.getString(context,
							R.string.schedule_loop_no));
				}
			}
			// 内容
			if(!StringUtils.isEmpty(rtScheduleEntity.getSContent()))
			{
				detailInput.setText(rtScheduleEntity.getSContent());
			}
			
			List<ScheduleAttachEntity> attach = scheduleDetail
					.getFileList();
			// showAttachments is called only with a non-empty list. Otherwise both the container
			// and the section are hidden.
			if(attach != null && attach.size() > 0)
			{
				showAttachments(attach);
				attachLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				attachContainer.setVisibility(View.GONE);
				attachLayout.setVisibility(View.GONE);
			}
			// 参与人
			attendees = new LinkedList<String[]>();

			// The local attendees list shadows the field, so this.attendees is used for the field.
			// The map works as a set of ids already seen, so an id is added only once.
			Map<String, String> map = new HashMap<String, String>();
			List<ScheduleAttendeeEntity> attendees = scheduleDetail
					.getAttendeesList();
			if(attendees != null && attendees.size() > 0)
			{
				for(ScheduleAttendeeEntity one : attendees)
				{
					String[] curAttent = new String[] { one.getID(),
							one.getID(), one.getCnName() };
					if(!map.containsKey(curAttent[0]))
					{
						this.attendees.add(curAttent);
						this.attendeeIds.add(curAttent[1]);
						map.put(curAttent[0], curAttent[0]);
					}
				}
			}
			// The picker dialogs take 0-based months, hence the minus 1 on the stored 1-based
			// months.
			startDatePicker = new CustomDatePicker(this,
					startDateListener, startYear, startMonth - 1,
					startDay);
			endDatePicker = new CustomDatePicker(this,
					endDateListener, endYear, endMonth - 1, endDay);
			startTimePicker = new CustomTimePicker(this,
					startTimeListener, startHour, startMinute, true);
			endTimePicker = new CustomTimePicker(this,
					endTimeListener, endHour, endMinute, true);
			// 处理点击事件
			returnLayout.setOnClickListener(new BackClickListener(this));

			returnButton.setOnClickListener(new ReturnClickListener(this));

			submitButton.setOnClickListener(new SubmitClickListener(this));

			startDateText.setOnClickListener(new StartDateClickListener(this));

			startTimeText.setOnClickListener(new StartTimeClickListener(this));

			endTimeText.setOnClickListener(new EndTimeClickListener(this));

			cycleLayout.setOnClickListener(new CycleClickListener(this));

			remindLayout.setOnClickListener(new RemindClickListener(this));
			
			deleteLayout.setOnClickListener(new DeleteScheduleClickListener(this));

			deleteButton.setOnClickListener(new DeleteClickListener(this));

			// 添加联系人图标
			String[] addPerson = new String[] { null, null, null };
			this.attendees.add(addPerson);
			refreshAttendees();
		}
	}

	/**
	 * Handles request codes 2, 4 and 5, and ignores results for any other code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent)
	{
		switch(requestCode)
		{
			//添加联系人完成后
			case 2:
				if(resultCode == RESULT_OK)
				{
					// Each entry in "result" is "id;id;name" and is split into the three slots of
					// an attendee row. For example, "a;a;X" becomes {a, a, X}. The intent and its
					// extras are used without a null check here.
					ArrayList<String> selectedList = intent.getExtras()
							.getStringArrayList("result");
					attendees.clear();
					attendeeIds.clear();
					for(String selected : selectedList)
					{
						String[] curs = new String[] {
								selected.split(";")[0],
								selected.split(";")[1], selected.split(";")[2] };
						if(!this.attendees.contains(curs))
						{
							attendees.add(curs);
							attendeeIds.add(curs[1]);
						}
					}
					// 最后添加一行增加联系人图标
					String[] addPerson = new String[] { null, null, null };
					attendees.add(addPerson);
					refreshAttendees();
				}
				break;
			case 4:
				if(resultCode == RESULT_OK)
				{
					// Handled the same way as request code 2: the "result" list replaces the
					// attendees, and the placeholder is appended again.
					ArrayList<String> selectedList1 = intent.getExtras()
					.getStringArrayList("result");
					attendees.clear();
					attendeeIds.clear();
					for(String selected : selectedList1)
					{
						String[] curs = new String[] {
								selected.split(";")[0],
								selected.split(";")[1], selected.split(";")[2] };
						if(!this.attendees.contains(curs))
						{
							attendees.add(curs);
							attendeeIds.add(curs[1]);
						}
					}
					//最后添加一行增加联系人图标
					String[] addPerson1 = new String[] { null, null, null };
					attendees.add(addPerson1);
					refreshAttendees();
				}
				break;
			case 5:
				if(resultCode == RESULT_OK)
				{
					attendees.clear();
					attendeeIds.clear();
					// Reads the parallel lists "contactsId" and "cnNames" by index, so both must
					// have the same length. With no intent or extras, the list stays empty.
					if(intent != null && intent.getExtras() != null)
					{
						ArrayList<String> contactIds = intent.getExtras()
								.getStringArrayList("contactsId");
						ArrayList<String> cnNames = intent.getExtras()
								.getStringArrayList("cnNames");
						for(int i = 0; i < contactIds.size(); i++)
						{
							String[] curs = new String[] {
									contactIds.get(i),
									contactIds.get(i), cnNames.get(i) };
							if(!this.attendees.contains(curs))
							{
								attendees.add(curs);
								attendeeIds.add(curs[1]);
							}
						}
					}
					refreshAttendees();
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be in place before initViews looks up its views.
		setContentView(R.layout.schedule_edit);
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press counts, because a repeat count of 0 ignores auto-repeat from a
		// held key.
		if((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0))
		{
			// While a submit is running, the key is consumed with a toast, so the screen stays
			// open until the thread's result is handled.
			if(submitting)
			{
				MyApplication
						.getInstance()
						.showToast(
								StringUtils
										.getString(context,
												R.string.schedule_wait_operate));
			}
			else
			{
				// isDeleted is always false on this path. changedEntity is attached only when
				// changed is true, as the caller reads it only in that case.
				Bundle data = new Bundle();
				data.putBoolean("isDeleted", false);
				data.putBoolean("isChanged", changed);
				if(changed)
				{
					data.putSerializable("changedEntity", scheduleDetail);
				}
				Intent intent = new Intent();
				intent.putExtras(data);
				setResult(RESULT_OK, intent);
				finish();
			}
			// Returning true consumes the back key, so the default handler never closes the screen
			// a second time.
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The page-end call is paired with the page-start in onResume under the same page name, so
		// MobclickAgent can time each visit.
		MobclickAgent.onPageEnd("日程日历-编辑日程");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Started on every resume and ended in onPause, so each visit to this screen is counted
		// separately.
		MobclickAgent.onPageStart("日程日历-编辑日程");
		MobclickAgent.onResume(this);
	}
	
}
