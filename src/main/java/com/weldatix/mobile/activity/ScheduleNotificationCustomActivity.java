/*
 * Lets the user set a custom reminder lead time as a number plus a unit of minute, hour, day or
 * week. initViews, called from onCreate after the layout is set, reads a two-int notification
 * array from the intent and maps it onto the unit radio buttons and the number field. It then
 * binds the return, back, save and per-unit listeners, which are separate classes given this
 * activity. The array uses the codes ScheduleNewActivity reads under the same notification key:
 * 0-4 are presets, 5-8 a count in one of the four units.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 日程提醒时间自定义界面
 *
 */
public class ScheduleNotificationCustomActivity extends BaseActivity {
	/**返回按钮、图标布局*/
	private RelativeLayout returnLayout;
	/**返回按钮*/
	Button backButton;
	/**保存按钮 */
	Button saveButton;
	/**自定义数输入框*/
	EditText numInput;
	/**单位选择*/
	RadioButton[] unitButtons;
	/**提醒设置*/
	int[] notification;
	/**
	 * 界面初始化，布局初始化
	 */
	private void initViews(){
		notification=this.getIntent().getIntArrayExtra("notification");
		returnLayout=(RelativeLayout)this.findViewById(R.id.rl_return);
		backButton=(Button)this.findViewById(R.id.btn_return);
		saveButton=(Button)this.findViewById(R.id.btn_save);
		numInput=(EditText)this.findViewById(R.id.et_schedule_notification_custom_num);
		// Button order minute, hour, day, week matches custom codes 5 to 8, so code minus 5 gives
		// the index; each listener is given its own index.
		unitButtons=new RadioButton[4];
		unitButtons[0]=(RadioButton)this.findViewById(R.id.rb_schedule_notification_minute);
		unitButtons[1]=(RadioButton)this.findViewById(R.id.rb_schedule_notification_hour);
		unitButtons[2]=(RadioButton)this.findViewById(R.id.rb_schedule_notification_day);
		unitButtons[3]=(RadioButton)this.findViewById(R.id.rb_schedule_notification_week);
		for(int i=0;i<unitButtons.length;i++){
			unitButtons[i].setOnClickListener(new UnitRadioClickListener(this,i));
		}
		//初始化
		int unitIndex=2;
		String numString="";
		// Without a valid two-int array the state becomes custom minutes {5,0}, shown with an
		// empty number.
		if(notification==null||notification.length!=2){
			notification=new int[2];
			notification[0]=5;
			unitIndex=0;
		}else{
			if(notification[0]>=5&&notification[0]<9) {
				unitIndex=notification[0]-5;
				numString=notification[1]+"";
			}else if(notification[0]==4) {
				unitIndex=2;
				numString="1";
			}else if(notification[0]==3) {
				unitIndex=1;
				numString="1";
			}else if(notification[0]==2) {
				unitIndex=0;
				numString="30";
			}else if(notification[0]==1) {
				unitIndex=0;
				numString="15";
			}else {
				unitIndex=0;
				numString="";
			}
		}
		// Every button is cleared first, so only the chosen unit ends up checked.
		for(int i=0;i<unitButtons.length;i++){
			unitButtons[i].setChecked(false);
		}
		unitButtons[unitIndex].setChecked(true);
		numInput.setText(numString);
		//返回事件
		returnLayout.setOnClickListener(new NotificationReturnLayoutClickListener(this));
		//返回按钮事件
		backButton.setOnClickListener(new NotificationBackButtonClickListener(this));
		//保存按钮
		saveButton.setOnClickListener(new NotificationSaveClickListener(this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.schedule_notification_custom);
		initViews();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 友盟
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one given to onPageStart in onResume so the analytics start
		// and end calls pair up.
		MobclickAgent.onPageEnd("日程日历-设置日程提醒时间");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("日程日历-设置日程提醒时间");
		MobclickAgent.onResume(this);
	}
}
