/*
 * Builds a new task from a name, description, start and end date-time and a list of people, then
 * sends it to the task service. The form starts with the current user as the only person, and with
 * start and end both set to the current minute. Picker dialogs write into the start and end int
 * fields and their text views, and results from the contact picker replace the person list, which
 * showPersons redraws. Submitting runs saveTask on a worker thread, guarded by pendingSave; the
 * handler clears the guard and redraws afterwards, and a successful save posts goBack, which
 * returns the new id to the caller.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.ui.CustomDatePicker;
import com.weldatix.mobile.ui.CustomTimePicker;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskNewActivity extends BaseActivity{
	
	//参与人编辑
	String[] personEntry;
	/**
	 * Each entry holds three strings: index 0 is the id sent to the server, index 1 is the key
	 * given to ImageLoader for the avatar, and index 2 is the displayed name. Entry 0 becomes the
	 * task owner in saveTask.
	 */
	List<String[]> personList;
	/**
	 * Passed to the contact picker under SelectPersons; initViews creates it empty.
	 */
	private ArrayList<String> selectedNames;
	
	private RelativeLayout returnLayout;
	private RelativeLayout startDateLayout,endDateLayout,startTimeLayout,endTimeLayout;
	
	/**
	 * Its input type is set to TYPE_NULL in initViews, and every picker click clears it before
	 * opening a dialog.
	 */
	EditText hiddenInput;
	EditText nameEdit, detailEdit;
	Button returnButton, submitButton;
	TextView startDateView,endDateView;
	TextView startTimeView,endTimeView;
	ImageView personEditIcon;
	ScrollViewCustom personScroll;				// Person in charge scroll container
	LinearLayout personContainer;							// Person in charge list layout
	
	CustomDatePicker startDatePicker;
	CustomDatePicker endDatePicker;
	CustomTimePicker startTimePicker;
	CustomTimePicker endTimePicker;
	
	/**
	 * Set only after the server accepts the task; goBack returns a result to the caller only when
	 * it is true.
	 */
	boolean dataChanged;
	/**
	 * True while a save is in flight, so repeated submit taps are ignored; the handler clears it
	 * once the worker ends.
	 */
	boolean pendingSave;
	String taskId;
	
	/**
	 * Start and end date-time parts are kept as plain ints. Months are stored 1-based, so they are
	 * reduced by one for the pickers and raised by one in the date listeners.
	 */
	int startYear, endYear;
	int startMonth, endMonth;
	int startDay, endDay;
	int startHour, endHour;
	int startMinute, endMinute;
	
	/**
	 * Request code for the contact picker, matched in onActivityResult.
	 */
	private final int personPickRequest=1;//人员选择activity
	private final int personEditRequest = 5;
	
	// Finishes a save started from the worker thread and refreshes the person list
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so the person list is redrawn from the UI thread even
			// though the save ran on a worker; the message's what value is not checked.
			pendingSave = false;
			showPersons(personList);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.task_new);

		this.initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean flag = true;
		// Only the first back event is handled here and consumed by returning true. It goes
		// through goBack so that a created task is still reported, while held-key repeats go to
		// the superclass.
		if ( keyCode==KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount()==0 ) {
			this.goBack();
		} else {
			flag = super.onKeyDown(keyCode, keyEvent);
		}
		return flag;
	}
	
	/** 显示参与人列表
	 * @param personList
	 */
	private void showPersons(List<String[]> personList){
		
		// Old rows are cleared first, so repeated calls rebuild the list rather than append to it;
		// a null or empty list leaves the container empty.
		personContainer.removeAllViews();

		if (personList != null && personList.size() > 0) {
			for (int i = 0; i < personList.size(); i++) {

				View view = LayoutInflater.from(context).inflate(R.layout.common_parts_heads_nodelete_item, personContainer, false);
				ImageView headImage = (ImageView) view.findViewById(R.id.iv_touxiang);
				TextView nameText = (TextView) view.findViewById(R.id.tv_name);

				// 显示人员
				if (personList.get(i) != null && personList.get(i).length > 0) {
					ImageLoader.loadImage(headImage, personList.get(i)[1]);
					nameText.setText(personList.get(i)[2]);
				}
				personContainer.addView(view);
			}
		}
		
	}
	
	private void initViews() {
		
		this.selectedNames = new ArrayList<String>();
		this.personList = new ArrayList<String[]>();
		this.personEntry = new String[3];
		// The list starts with the current user as its only person: the id serves as both server
		// id and image key, and the display name comes from NameFormatter. This entry is the
		// default owner.
		String zhiban_bendiren=NameFormatter.getDisplayName(MyApplication.getInstance().getCurrentUserId(),false);
		personEntry = new String[] { MyApplication.getInstance().getCurrentUserId(), MyApplication.getInstance().getCurrentUserId(), zhiban_bendiren};
		personList.add(personEntry);
		
		hiddenInput = (EditText)this.findViewById(R.id.et_task_hidden);
		hiddenInput.setInputType(InputType.TYPE_NULL);
		
		nameEdit = (EditText)this.findViewById(R.id.et_task_name);
		detailEdit = (EditText)this.findViewById(R.id.et_task_detailinfo);
		
		returnButton = (Button)this.findViewById(R.id.btn_return);
		submitButton = (Button)this.findViewById(R.id.btn_submit);
		
		startDateView = (TextView)this.findViewById(R.id.tv_task_start_date);
		endDateView = (TextView)this.findViewById(R.id.tv_task_end_date);
		startTimeView = (TextView)this.findViewById(R.id.tv_task_start_time);
		endTimeView = (TextView)this.findViewById(R.id.tv_task_end_time);
		startDateLayout = (RelativeLayout)findViewById(R.id.rl_task_start_date);
		startTimeLayout = (RelativeLayout)findViewById(R.id.rl_task_start_time);
		endDateLayout = (RelativeLayout)findViewById(R.id.rl_task_end_date);
		endTimeLayout = (RelativeLayout)findViewById(R.id.rl_task_end_time);
		
		personEditIcon = (ImageView)this.findViewById(R.id.iv_task_personincharge_edit);
		personContainer = (LinearLayout)this.findViewById(R.id.llyt_task_personincharge_content);
		personScroll = (ScrollViewCustom)this.findViewById(R.id.svc_task_personincharge);
		
		// Start and end both come from one Date, so the initial range has zero length until the
		// user picks values.
		Date now = new Date();
		String year = DateUtil.format(now, "yyyy");
		startYear = Integer.parseInt(year);
		endYear = startYear;
		String month = DateUtil.format(now, "MM");
		startMonth = Integer.parseInt(month);
		endMonth = startMonth;
		String day = DateUtil.format(now, "dd");
		startDay = Integer.parseInt(day);
		endDay = startDay;
		String hour = DateUtil.format(now, "HH");
		startHour = Integer.parseInt(hour);
		endHour = startHour;
		String minute = DateUtil.format(now, "mm");
		startMinute = Integer.parseInt(minute);
		endMinute = startMinute;
		
		// Must run after the fields above are set, because it rebuilds the label text from them.
		this.showDateTimes();
		
		// The pickers take a 0-based month, hence startMonth-1 and endMonth-1.
		this.startDatePicker = new CustomDatePicker(this, startDateListener, startYear, startMonth-1, startDay);
		this.endDatePicker = new CustomDatePicker(this, endDateListener, endYear, endMonth-1, endDay);
		this.startTimePicker = new CustomTimePicker(this, startTimeListener, startHour, startMinute, true);
		this.endTimePicker = new CustomTimePicker(this, endTimeListener, endHour, endMinute, true);
		
		returnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();//返回方法,返回到任务详情
			}
		});
		
		// This layout finishes directly rather than through goBack, so no result is set from here.
		returnLayout = (RelativeLayout)findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//不弹出输入法
		    	((InputMethodManager) TaskNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow( TaskNewActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// Taps are ignored while a save is still running.
				if ( pendingSave ) {
					return ;
				}
				
				pendingSave = true;
				// The network call runs off the main thread, and its outcome comes back through
				// the handler.
				new Thread(saveTask).start();
			}
		});
		
		startDateLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//不弹出输入法
				((InputMethodManager) TaskNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow( TaskNewActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				 
				hiddenInput.setText(null);
				startDatePicker.show();
				// After the dialog is shown, if the picker's year differs from the stored start
				// year, the picker is reset to startYear, keeping the month and day it reports.
				int realPickerYear=startDatePicker.getYear();
				if (startYear!=realPickerYear) {
					startDatePicker.updateDate(startYear, Integer.valueOf(startDatePicker.getMonth())-1, Integer.valueOf(startDatePicker.getDay()));
				}
				
			}
		});
		
		// Same as the layout click above, but without the year check.
		startDateView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//不弹出输入法
				((InputMethodManager) TaskNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow( TaskNewActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				 
				hiddenInput.setText(null);
				startDatePicker.show();
			}
		});
		
		endDateLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//不弹出输入法
				((InputMethodManager) TaskNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow( TaskNewActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				 
				hiddenInput.setText(null);
				endDatePicker.show();
				// Same year check as for the start date, against endYear.
				int realPickerYear=endDatePicker.getYear();
				if (endYear!=realPickerYear) {
					endDatePicker.updateDate(endYear, Integer.valueOf(endDatePicker.getMonth())-1, Integer.valueOf(endDatePicker.getDay()));
				}
			}
		});
		
		endDateView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//不弹出输入法
				((InputMethodManager) TaskNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow( TaskNewActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				 
				hiddenInput.setText(null);
				endDatePicker.show();
			}
		});
		
		startTimeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//不弹出输入法
				((InputMethodManager) TaskNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow( TaskNewActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				 
				hiddenInput.setText(null);
				startTimePicker.show();
			}
		});
		
		startTimeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//不弹出输入法
				((InputMethodManager) TaskNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow( TaskNewActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				 
				hiddenInput.setText(null);
				startTimePicker.show();
			}
		});
		
		endTimeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//不弹出输入法
				((InputMethodManager) TaskNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow( TaskNewActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				 
				hiddenInput.setText(null);
				endTimePicker.show();
			}
		});
		
		endTimeView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//不弹出输入法
				((InputMethodManager) TaskNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow( TaskNewActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				 
				hiddenInput.setText(null);
				endTimePicker.show();
			}
		});
		
		personEditIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					//不弹出输入法
				((InputMethodManager) TaskNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow( TaskNewActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				//直接弹出本应用的选择人页面
				Intent intent = new Intent(TaskNewActivity.this, ContactListCheckable.class);
				// Starts the contact picker with the current selection and select type 19; the
				// picked people arrive in onActivityResult under personPickRequest.
				intent.putStringArrayListExtra("SelectPersons", selectedNames);
				intent.putExtra("SelectType", 19);
				startActivityForResult(intent, personPickRequest);
				
			}
		});
		
		// Draws the default list, which holds only the current user.
		this.showPersons(personList);
	}
	
	/**
	 * DatePicker reports a 0-based month, which is stored here as 1-based. Month and day are
	 * zero-padded to two digits, so month index 0 and day 5 give the text year/01/05.
	 */
	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker p, int year, int month, int day) {
			startYear = year;
			startMonth = month+1;
			startDay = day;
			String dateStr = year+"/"+((month+1)>9?(month+1):("0"+(month+1)))+"/"+(day>9?day:("0"+day));
			startDateView.setText(dateStr);
		}
	};
	
	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker p, int year, int month, int day) {
			endYear = year;
			endMonth = month+1;
			endDay = day;
			String dateStr = year+"/"+((month+1)>9?(month+1):("0"+(month+1)))+"/"+(day>9?day:("0"+day));
			endDateView.setText(dateStr);
		}
	};
	
	/**
	 * Hour and minute are zero-padded, so 9 and 5 give 09:05; values above 9 are printed as they
	 * are.
	 */
	TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker v, int hour, int minute) {
			startHour = hour;
			startMinute = minute;
			String timeStr = (hour>9?hour:("0"+hour))+":"+(minute>9?minute:("0"+minute));
			startTimeView.setText(timeStr);
		}
	};
	
	TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker v, int hour, int minute) {
			endHour = hour;
			endMinute = minute;
			String timeStr = (hour>9?hour:("0"+hour))+":"+(minute>9?minute:("0"+minute));
			endTimeView.setText(timeStr);
		}
	};
	
	// Runs on a worker thread and reports back through the handler
	private Runnable saveTask = new Runnable() {
		
		@Override
		public void run() {
			try {
				// 第一位负责人是任务的负责人，其余的是参与人
				JSONObject task = new JSONObject();
				task.put("Name", nameEdit.getText().toString());
				task.put("Description", detailEdit.getText().toString());
				// The parts are joined unpadded, parsed with yyyy-MM-dd HH:mm and formatted
				// through DateUtil with a seconds field, so BeginTime and EndTime are sent in
				// yyyy-MM-dd HH:mm:ss form.
				task.put("BeginTime", DateUtil.format(DateUtil.parse(startYear + "-" + startMonth + "-" + startDay + " " + startHour
						+ ":" + startMinute, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm:ss"));
				task.put("EndTime", DateUtil.format(DateUtil.parse(endYear + "-" + endMonth + "-" + endDay + " " + endHour + ":"
						+ endMinute, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm:ss"));
				String participants = "";
				// Participants are joined with ';' and no leading separator, so ids A, B and C
				// give Owner A and Participant B;C. An empty list puts no Owner and an empty
				// Participant.
				for (int i = 0; i < personList.size(); i++) {
					if (i == 0) {
						task.put("Owner", personList.get(i)[0]);
					} else {
						participants += (participants.length() > 0 ? ";" : "") + personList.get(i)[0];
					}
				}
				task.put("Participant", participants);
				JSONObject params = new JSONObject();
				params.put("task", task);
				// A blocking call on this worker thread; the entity of a successful result is the
				// new task id.
				CommonResult<String> result = ApiProcess.callCommon(Service.TaskServiceHttp, Method.AddTask, params, String.class);
				if (result.isResult()) {
					taskId = result.getEntity();
					dataChanged = true;
					// goBack acts on the activity, so it is posted to the main thread through the
					// handler rather than called here.
					handler.post(new Runnable() {
						@Override
						public void run() {
							goBack();
						}
					});
				} else {
					MyApplication.getInstance().showToast(result.getDescription());
				}
			} catch (JSONException e) {
				MyApplication.getInstance().showToast(e.getMessage());
			}
			// Sent after the try block on both success and JSON failure, so the handler clears
			// pendingSave in both cases. It is queued after the goBack post.
			handler.sendEmptyMessage(0);
		}
	};
	
	/**
	 * Rebuilds the four labels from the int fields by parsing them as one date-time, then
	 * formatting the date part as yyyy/MM/dd and the time part as HH:mm.
	 */
	final void showDateTimes() {
		Date startDate = DateUtil.parse(startYear+"-"+startMonth+"-"+startDay+" "+startHour+":"+startMinute, "yyyy-MM-dd HH:mm");
		Date endDate = DateUtil.parse(endYear+"-"+endMonth+"-"+endDay+" "+endHour+":"+endMinute, "yyyy-MM-dd HH:mm");
		
		String startDateString = DateUtil.format(startDate, "yyyy/MM/dd");
		String endDateString = DateUtil.format(endDate, "yyyy/MM/dd");
		startDateView.setText(startDateString);
		endDateView.setText(endDateString);
		startTimeView.setText(DateUtil.format(startDate, "HH:mm"));
		endTimeView.setText(DateUtil.format(endDate, "HH:mm"));
	}
	
	/**
	 * When a task was created, returns RESULT_OK with isAdd true and the new taskId; otherwise it
	 * finishes without setting a result.
	 */
	final void goBack() {
		if ( this.dataChanged ) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAdd", true);
			bundle.putString("taskId", this.taskId);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Replaces the whole person list with the picker result. Each string is split on ';':
			// the first part becomes both id and image key, and the third becomes the name. An
			// empty or missing list clears the people, so the next save sends no Owner.
			case personPickRequest:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null && data.getExtras() != null) {
						ArrayList<String> names = data.getExtras().getStringArrayList("result");
						List<String[]> selectPersonList = new ArrayList<String[]>();
						if (names != null && names.size() > 0) {
							for (int index = 0; index < names.size(); index++) {
								String[] tempStr = names.get(index).split(";");
								personEntry = new String[3];
								personEntry[0] = tempStr[0];
								personEntry[1] = tempStr[0];
								personEntry[2] = tempStr[2];
								selectPersonList.add(personEntry);
							}
						} else {
							personEntry = null;
						}
						
						personList = selectPersonList;
						showPersons(selectPersonList);
					}
				}
				break;
				
			// Code 2 rebuilds personList in place, keeping only strings that split into exactly
			// three parts; the list is redrawn even when the result is not OK.
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					ArrayList<String> pList = data.getExtras().getStringArrayList("result");
					this.personList.clear();
					if (pList !=null&& pList.size() > 0) {
						for (String item : pList) {
							String[] temp = item.split(";");
							if (temp != null && temp.length == 3) {
								String[] person = { temp[0], temp[0], temp[2] };
								this.personList.add(person);//现有参与人;
							}
						}
						
					}
				}
				this.showPersons(this.personList);
				break;
				
			default:
				break;
		}
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page timing: onPageEnd here pairs with onPageStart in onResume under the same
		// page name.
		MobclickAgent.onPageEnd("任务-新建任务");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("任务-新建任务");
		MobclickAgent.onResume(this);
	}

}
