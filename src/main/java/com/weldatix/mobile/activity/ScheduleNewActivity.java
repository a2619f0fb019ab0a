/*
 * Builds the screen for creating a new schedule entry. initViews runs from onCreate after the
 * layout is set: it fills default start and end fields, repeat and reminder state and a
 * participant strip, then binds click listeners. Those listeners are separate classes that receive
 * this activity. The start and end year, month, day, hour and minute fields are the shared state:
 * the pickers are seeded from them and updateDateTimeTexts turns them into display text.
 * participants and participantIds are kept in step, with a trailing all-null entry that
 * refreshParticipants draws as the add button. onActivityResult folds results for request codes 4,
 * 5 and 10 back into this state, and the back key goes through closeWithResult to report whether
 * an entry was added.
 */
package com.weldatix.mobile.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.CustomDatePicker;
import com.weldatix.mobile.ui.CustomTimePicker;
import com.weldatix.mobile.ui.DialogHelper;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleNewActivity extends BaseActivity {
	/**
	 * Used by refreshParticipants to run scrollTask 100 ms after the participant strip has been
	 * rebuilt.
	 */
	Handler handler=new ScheduleNewHandler(this);
	/**返回按钮、图标布局*/
	private RelativeLayout returnLayout;
	/**返回按钮*/
	Button returnButton;
	/**隐藏输入框*/
	EditText hiddenInput;
	/**标题输入框*/
	EditText subjectInput;
	/**位置输入框*/
	EditText locationInput;
	/**详细信息输入框*/
	EditText detailInput;
	/**完成按钮*/
	Button submitButton;
	/**开始日期布局*/
	private RelativeLayout startDateLayout;
	/**开始日期显示框*/
	TextView startDateText;
	/**开始时间布局*/
	private RelativeLayout startTimeLayout;
	/**开始时间显示框*/
	TextView startTimeText;
	/**开始时间图标*/
	ImageView startTimeIcon;
	/**结束时间布局*/
	private RelativeLayout endTimeLayout;
	/**结束日期显示框*/
	TextView endDateText;
	/**结束时间显示框*/
	TextView endTimeText;
	/**结束时间图标*/
	ImageView endTimeIcon;
	/**选择重复日期布局*/
	LinearLayout circleLayout;
	/**选择重复显示框*/
	TextView circleText;
	/**提醒布局*/
	LinearLayout remindLayout;
	/**提醒选择显示框*/
	TextView remindText;
	/**参与人滚动容器*/
	ScrollViewCustom participantsScroll;
	/**参与人布局容器*/
	LinearLayout participantsLayout;
	/**初始日期*/
	private String initialDate;
	/**开始日期选择*/
	CustomDatePicker startDatePicker;
	/**结束日期选择*/
	CustomDatePicker endDatePicker;
	/**开始时间选择*/
	CustomTimePicker startTimePicker;
	/**结束时间选择*/
	CustomTimePicker endTimePicker;
	/**开始年*/
	int startYear;
	/**开始月（1-12）*/
	int startMonth;
	/**开始日*/
	int startDay;
	/**结束年*/
	int endYear;
	/**结束月（1-12）*/
	int endMonth;
	/**结束日*/
	int endDay;
	/**开始小时*/
	int startHour;
	/**开始分钟*/
	int startMinute;
	/**结束小时*/
	int endHour;
	/**结束分钟*/
	int endMinute;
	/**重复星期选中标记，0为未选中*/
	int[] repeatWeekdays;
	/**星期简称*/
	private String[] weekdayNames;
	/**提醒设置*/
	int[] remindSetting;
	/**提醒名称*/
	private String[] remindNames;
	/**提醒适配器*/
	DialogHelper remindAdapter;
	/**参与人*/
	List<String[]> participants;
	/**参与人员工id列表*/
	ArrayList<String> participantIds;
	/**日程是否新增*/
	boolean added;
	/**开始日期设置侦听*/
	DatePickerDialog.OnDateSetListener startDateListener=new StartDateSetListener(this);
	/**结束日期设置侦听*/
	DatePickerDialog.OnDateSetListener endDateListener=new EndDateSetListener(this);
	/**开始时间设置侦听*/
	TimePickerDialog.OnTimeSetListener startTimeListener=new StartTimeSetListener(this);
	/**结束时间设置侦听*/
	TimePickerDialog.OnTimeSetListener endTimeListener=new EndTimeSetListener(this);
	/**参与人滚动任务*/
	Runnable scrollTask=new ParticipantsScrollRunnable(this);
	/**
	 * 布局初始化，界面初始化
	 */
	private void initViews(){
		// The current time; it supplies the start date when no date extra is given, and its hour
		// always drives the default start hour.
		Date initialDate=new Date();
		int initialHour;
		// Optional extra in yyyy/MM/dd form; when present only its day is used, and the hours
		// still come from the current clock.
		this.initialDate=getIntent().getStringExtra("date");
		participantIds=new ArrayList<String>();
		weekdayNames=new String[]{
				StringUtils.getString(context,R.string.monday),StringUtils.getString(context,R.string.tuesday),
				StringUtils.getString(context,R.string.wednesday),StringUtils.getString(context,R.string.thursday),
				StringUtils.getString(context,R.string.friday),StringUtils.getString(context,R.string.saturday),
				StringUtils.getString(context,R.string.sunday)};
		remindNames=new String[]{
				StringUtils.getString(context,R.string.schedule_remind_no),StringUtils.getString(context,R.string.schedule_remind_15m),
				StringUtils.getString(context,R.string.schedule_remind_30m),
				StringUtils.getString(context,R.string.schedule_remind_1h),StringUtils.getString(context,R.string.schedule_remind_1d),
		};
		//初始化参与人面板，默认加入我
		participants=new ArrayList<String[]>();
		// A participant row is three strings: slot 0 being null marks the add placeholder, slot 1
		// is the id used for the avatar and for participantIds, and slot 2 is the shown name; the
		// current user fills both id slots.
		String[] me=new String[3];
		me[0]=MyApplication.getInstance().getCurrentUserId();
		me[1]=MyApplication.getInstance().getCurrentUserId();
		me[2]=NameFormatter.getDisplayName(MyApplication.getInstance().getCurrentUserId(),false);
		participants.add(me);
		// participantIds mirrors slot 1 of each real participant, in the same order as
		// participants.
		participantIds.add(me[1]);
		returnLayout=(RelativeLayout)this.findViewById(R.id.rl_return);
		hiddenInput=(EditText)this.findViewById(R.id.et_schedule_hidden);
		hiddenInput.setInputType(InputType.TYPE_NULL);
		subjectInput=(EditText)this.findViewById(R.id.et_schedule_subject);
		locationInput=(EditText)this.findViewById(R.id.et_schedule_location);
		detailInput=(EditText)this.findViewById(R.id.et_schedule_detailinfo);
		returnButton=(Button)this.findViewById(R.id.btn_return);
		submitButton=(Button)this.findViewById(R.id.btn_submit);
		startDateText=(TextView)this.findViewById(R.id.tv_schedule_start_date);
		endDateText=(TextView)this.findViewById(R.id.tv_schedule_end_date);
		startTimeText=(TextView)this.findViewById(R.id.tv_schedule_start_time);
		endTimeText=(TextView)this.findViewById(R.id.tv_schedule_end_time);
		circleText=(TextView)this.findViewById(R.id.tv_schedule_circle);
		remindText=(TextView)this.findViewById(R.id.tv_schedule_remind);
		startTimeIcon=(ImageView)this.findViewById(R.id.iv_schedule_start_time);
		endTimeIcon=(ImageView)this.findViewById(R.id.iv_schedule_end_time);
		circleLayout=(LinearLayout)this.findViewById(R.id.llyt_schedule_circle);
		remindLayout=(LinearLayout)this.findViewById(R.id.llyt_schedule_remind);
		participantsLayout=(LinearLayout)this.findViewById(R.id.llyt_schedule_participants_content);
		startDateLayout=(RelativeLayout)this.findViewById(R.id.rl_schedule_start_date);
		startTimeLayout=(RelativeLayout)this.findViewById(R.id.rl_schedule_start_time);
		endTimeLayout=(RelativeLayout)this.findViewById(R.id.rl_schedule_end_time);
		participantsScroll=(ScrollViewCustom)this.findViewById(R.id.svc_schedule_participants);
		// All seven flags start at zero, so no weekday is selected; index 0 is Monday, matching
		// the order of weekdayNames.
		repeatWeekdays=new int[7];
		for(int i=0;i<repeatWeekdays.length;i++){
			repeatWeekdays[i]=0;
		}
		// The reminder is a code and count pair: code 1 selects remindNames[1], so the default
		// shows the 15-minute entry; the count only matters for codes 5 to 8.
		remindSetting=new int[2];
		remindSetting[0]=1;
		remindSetting[1]=0;
		// Must run after remindNames is filled, since codes below 5 index into it.
		updateRemindText();
		//初始化日期时间
		initialHour=(initialDate.getHours()+1)%24;
		// Start is the next full hour, and initialHour has already wrapped to 0-23. At 10:15 start
		// is 11:00 and end is 13:00. At 23:40 initialHour is 0, so the date moves to the next day
		// and the entry runs 00:00-02:00. At 22:xx the end wraps to 0 and is capped at 23:59 on
		// the same day.
		// (At 22:xx the end would pass midnight, so it is capped at 23:59 on the same day.)
		if(StringUtils.isEmpty(this.initialDate)){
			if(initialHour==0){
				initialDate=DateUtil.addDays(initialDate, 1);
			}
			startYear=Integer.parseInt(DateUtil.format(initialDate,"yyyy"));
			endYear=startYear;
			startMonth=Integer.parseInt(DateUtil.format(initialDate,"MM"));
			endMonth=startMonth;
			startDay=Integer.parseInt(DateUtil.format(initialDate,"dd"));
			endDay=startDay;
			startHour=initialHour==0?0:initialHour;
			startMinute=0;
			int endHourValue=initialHour+2;
			endHour=endHourValue>=24?23:endHourValue;
			endMinute=endHourValue>=24?59:0;
		}else{
			// The date extra is parsed as yyyy/MM/dd, yet it still moves one day forward when the
			// current hour is 23, just as in the no-date branch.
			initialDate=DateUtil.parse(this.initialDate,"yyyy/MM/dd");
			if(initialHour==0){
				initialDate=DateUtil.addDays(initialDate, 1);
			}
			startYear=Integer.parseInt(DateUtil.format(initialDate,"yyyy"));
			endYear=startYear;
			startMonth=Integer.parseInt(DateUtil.format(initialDate,"MM"));
			endMonth=startMonth;
			startDay=Integer.parseInt(DateUtil.format(initialDate,"dd"));
			endDay=startDay;
			startHour=initialHour==0?0:initialHour;
			startMinute=0;
			// With a date extra the default length is one hour: at 10:15 the entry is 11:00-12:00,
			// and at 22:xx initialHour is 23, the end hour wraps to 0 and becomes 23:59.
			int endHourValue=(initialHour+1)%24;
			endHour=endHourValue==0?23:endHourValue;
			endMinute=endHourValue==0?59:0;
		}
		updateDateTimeTexts();
		circleText.setText(StringUtils.getString(context,R.string.schedule_loop_no));
		// Month fields hold 1-12 while the date pickers take a 0-based month, hence the minus one;
		// the time pickers are built in 24-hour mode.
		startDatePicker=new CustomDatePicker(this,startDateListener,startYear,startMonth-1,startDay);
		endDatePicker=new CustomDatePicker(this,endDateListener,endYear,endMonth-1,endDay);
		startTimePicker=new CustomTimePicker(this,startTimeListener,startHour,startMinute,true);
		endTimePicker=new CustomTimePicker(this,endTimeListener,endHour,endMinute,true);
		//返回,submit
		returnLayout.setOnClickListener(new ReturnLayoutClickListener(this));
		returnButton.setOnClickListener(new ReturnButtonClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
		//开始时间
		startDateLayout.setOnClickListener(new StartDateLayoutClickListener(this));
		startDateText.setOnClickListener(new StartDateTextClickListener(this));
		startTimeLayout.setOnClickListener(new StartTimeLayoutClickListener(this));
		startTimeText.setOnClickListener(new StartTimeTextClickListener(this));
		//结束时间
		endTimeLayout.setOnClickListener(new EndTimeLayoutClickListener(this));
		endTimeText.setOnClickListener(new EndTimeTextClickListener(this));
		//设置循环
		circleLayout.setOnClickListener(new CircleLayoutClickListener(this));
		//设置提醒
		remindLayout.setOnClickListener(new RemindLayoutClickListener(this));
		//加载参与人
		String [] empty=new String[3];
		empty[0]=null;
		empty[1]=null;
		empty[2]=null;
		participants.add(empty);
		refreshParticipants();
	}
	/**
	 * 更新日期和时间显示
	 */
	final void updateDateTimeTexts(){
		// The fields are joined without zero padding and parsed back into a Date, and the text
		// views show that Date formatted with the yyyy/MM/dd and HH:mm patterns, so hour 9 with
		// minute 0 comes back as 09:00.
		Date tempStartDateTime=DateUtil.parse(startYear+"-"+startMonth+"-"+startDay+" "+startHour+":"+startMinute,"yyyy-MM-dd HH:mm");
		Date tempEndDateTime=DateUtil.parse(endYear+"-"+endMonth+"-"+endDay+" "+endHour+":"+endMinute,"yyyy-MM-dd HH:mm");
		String startDateString=DateUtil.format(tempStartDateTime, "yyyy/MM/dd");
		String endDateString=DateUtil.format(tempEndDateTime, "yyyy/MM/dd");
		startDateText.setText(startDateString);
		endDateText.setText(endDateString);
		startTimeText.setText(DateUtil.format(tempStartDateTime, "HH:mm"));
		endTimeText.setText(DateUtil.format(tempEndDateTime, "HH:mm"));
	}
	/**
	 * 更新重复设置
	 */
	final void updateRepeatText(){
		String repeatText=null;
		// Selected weekdays are joined in array order, Monday first, with the enumeration comma,
		// so flags {1,0,1,0,0,0,0} give Monday、Wednesday; the result goes through
		// StringUtils.truncate with a limit of 30, and no flag at all shows the no-repeat text.
		if(repeatWeekdays!=null&&repeatWeekdays.length==7){
			for(int i=0;i<7;i++)
			if(repeatWeekdays[i]!=0){
				if(repeatText==null){
					repeatText=weekdayNames[i];
				}else{
					repeatText+="、"+weekdayNames[i];
				}
			}
		}
		repeatText=repeatText==null?StringUtils.getString(context,R.string.schedule_loop_no):StringUtils.truncate(repeatText,30);
		circleText.setText(repeatText);
	}
	/**
	 * 更新提醒设置
	 */
	final void updateRemindText(){
		String remindText=null;
		if(remindSetting!=null&&remindSetting.length==2){
			// Codes 0-4 index remindNames directly; codes 5-8 are custom and combine the prefix,
			// the count in remindSetting[1] and a unit, so {6,2} reads prefix, 2, hour. Any other
			// code leaves the text null, which falls back to the schedule_loop_no string.
			if(remindSetting[0]<5){
				remindText=remindNames[remindSetting[0]];
			}else{
				switch(remindSetting[0]){
				case 5:
					remindText=StringUtils.getString(context,R.string.schedule_remind_pre)+remindSetting[1]+StringUtils.getString(context,R.string.minute);
					break;
				case 6:
					remindText=StringUtils.getString(context,R.string.schedule_remind_pre)+remindSetting[1]+StringUtils.getString(context,R.string.hour);
					break;
				case 7:
					remindText=StringUtils.getString(context,R.string.schedule_remind_pre)+remindSetting[1]+StringUtils.getString(context,R.string.day);
					break;
				case 8:
					remindText=StringUtils.getString(context,R.string.schedule_remind_pre)+remindSetting[1]+StringUtils.getString(context,R.string.week);
					break;
				}
			}
		}
		remindText=remindText==null?StringUtils.getString(context,R.string.schedule_loop_no):StringUtils.truncate(remindText,30);
		this.remindText.setText(remindText);
	}
	/**
	 * 参与人更新
	 */
	private void refreshParticipants(){
		// The whole strip is rebuilt from participants on each call, so every change to that list
		// needs this call afterwards to show up.
		participantsLayout.removeAllViews();
		LayoutInflater inflater =LayoutInflater.from(context);
		View convertView;
		if (participants != null && participants.size()>0) {
			for (final String[] participant : participants) {
				convertView = inflater.inflate(R.layout.common_parts_heads_item, participantsLayout,false);
				ImageView avatar = (ImageView)convertView.findViewById(R.id.iv_touxiang);
				Button delete = (Button)convertView.findViewById(R.id.btn_delete);
				TextView name = (TextView)convertView.findViewById(R.id.tv_name);
				// A null slot 0 marks the placeholder: name and delete are hidden and the avatar
				// becomes the add-person button.
				if(participant[0]==null){
					name.setVisibility(View.GONE);
					delete.setVisibility(View.GONE);
					avatar.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_addperson_icon));
					//添加
					avatar.setOnClickListener(new AddParticipantClickListener(this));
				}else{
					ImageLoader.loadAvatar(avatar,participant[1]);
					name.setText(participant[2]);
					//人员点击
					convertView.setOnClickListener(new ParticipantItemClickListener(this,participant,convertView));
					//删除人员
					delete.setOnClickListener(new ParticipantDeleteClickListener(this,participant,convertView));
				}
				participantsLayout.addView(convertView);
			}
			// scrollTask is only posted when there were rows, and only after their views have been
			// added to the layout.
			handler.postDelayed(scrollTask, 100L);
		}
	}
	/**
	 * 关闭，有结果回调
	 */
	final void closeWithResult(){
		// Only when added is set does the caller get RESULT_OK with isAdd true; otherwise the
		// activity finishes without setting a result, which Android reports to the caller as
		// RESULT_CANCELED.
		if(added){
			Bundle bundle=new Bundle();
			bundle.putBoolean("isAdd", added);
			Intent intent=new Intent();
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else{
			this.finish();
		}
	}
	/**
	 * Activity返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		//返回人选择结果
		case 4:
			if (resultCode==RESULT_OK) {
				// Each result string holds three semicolon-separated fields copied into slots 0, 1
				// and 2; the list is replaced outright, so the current user stays only if the
				// picker returned them.
				ArrayList<String> result=data.getExtras().getStringArrayList("result");
				participants.clear();
				participantIds.clear();
				String[] participant;
				for(String person:result){
					participant=new String[3];
					participant[0]=person.split(";")[0];
					participant[1]=person.split(";")[1];
					participant[2]=person.split(";")[2];
					if(!participants.contains(participant)){
						participants.add(participant);
						participantIds.add(participant[1]);
					}
				}
				String[] empty=new String[3];
				empty[0]=null;
				empty[1]=null;
				empty[2]=null;
				participants.add(empty);
				this.refreshParticipants();
			}
			break;
		//返回人,群选择结果
		case 5:
			if(resultCode==RESULT_OK){
				participants.clear();
				participantIds.clear();
				if(data!=null&&data.getExtras()!=null){
					// contactsId and cnNames are parallel lists: the id at index i fills both id
					// slots and the name at the same index fills slot 2. With no extras the strip
					// ends up holding only the add placeholder.
					ArrayList<String> cnIds = data.getExtras().getStringArrayList("contactsId");
					ArrayList<String> userIds = data.getExtras().getStringArrayList("cnNames");
					String[] temp;
					for (int i=0; i<cnIds.size(); i++) {
						temp = new String[]{cnIds.get(i), cnIds.get(i), userIds.get(i)};
						if (!participants.contains(temp)){
							participants.add(temp);
							participantIds.add(temp[1]);
						}
					}
				}
				String[] empty=new String[3];
				empty[0]=null;
				empty[1]=null;
				empty[2]=null;
				participants.add(empty);
				this.refreshParticipants();
			}
			break;
		//返回提醒设置结果
		case 10:
			if (resultCode==RESULT_OK) {
				// A missing or wrong-sized array is replaced by {0,0}, which shows remindNames[0];
				// the remindAdapter dialog is dismissed before the text is redrawn.
				remindSetting=data.getExtras().getIntArray("notification");
				if(remindSetting==null||remindSetting.length!=2){
					remindSetting=new int[2];
				}
				remindAdapter.dismiss();
				updateRemindText();
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.schedule_new);
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, through closeWithResult, so the added flag reaches
		// the caller; repeats from a held key fall to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one given to onPageStart in onResume so the analytics start
		// and end calls pair up.
		MobclickAgent.onPageEnd("日程日历-新增日程");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("日程日历-新增日程");
		MobclickAgent.onResume(this);
	}
}
