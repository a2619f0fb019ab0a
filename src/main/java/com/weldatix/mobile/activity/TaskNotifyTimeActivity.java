/*
 * Lets the user edit a reminder offset, given as a number followed by a unit letter (m, h or d),
 * and returns it in the notification extra. The incoming value picks the checked unit and fills
 * the number field. UnitChangeListener keeps the radio buttons exclusive, and save turns the
 * checked index back into a letter.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class TaskNotifyTimeActivity extends BaseActivity{
	
	Button returnButton, saveButton;
	RadioButton[] unitButtons;
	EditText customNumEdit;
	/**
	 * Index 0 holds the unit (0 minutes, 1 hours, 2 days) and index 1 holds the number.
	 */
	int[] notificationValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.schedule_notification_custom);
		this.initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initViews() {
		this.notificationValue = new int[2];
		String[] types = new String[] { "m", "h", "d"};
		String notification = this.getIntent().getStringExtra("notification");
		// The suffix chooses the unit and the rest is parsed as the number, so 30m gives unit 0
		// and 30. A null value or any other suffix falls back to 4 hours.
		if ( notification!= null && notification.endsWith("m") ) {
			this.notificationValue[0] = 0;
			this.notificationValue[1] = Integer.parseInt(notification.replace("m", ""));
		} else if ( notification!=null && notification.endsWith("h") ) {
			this.notificationValue[0] = 1;
			this.notificationValue[1] = Integer.parseInt(notification.replace("h", ""));
		} else if ( notification!=null && notification.endsWith("d") ) {
			this.notificationValue[0] = 2;
			this.notificationValue[1] = Integer.parseInt(notification.replace("d", ""));
		} else {
			this.notificationValue[0] = 1;
			this.notificationValue[1] = 4;
		}
		
		this.returnButton = (Button)this.findViewById(R.id.btn_return);
		this.saveButton = (Button)this.findViewById(R.id.btn_save);
		
		this.customNumEdit = (EditText)this.findViewById(R.id.et_schedule_notification_custom_num);
		
		// Four buttons are wired, but the week row is hidden below, so in use the checked index
		// stays within the three letters of types.
		this.unitButtons = new RadioButton[4];
		this.unitButtons[0] = (RadioButton)this.findViewById(R.id.rb_schedule_notification_minute);
		this.unitButtons[1] = (RadioButton)this.findViewById(R.id.rb_schedule_notification_hour);
		this.unitButtons[2] = (RadioButton)this.findViewById(R.id.rb_schedule_notification_day);
		this.unitButtons[3] = (RadioButton)this.findViewById(R.id.rb_schedule_notification_week);
		
		LinearLayout weekUnitLayout = (LinearLayout)this.findViewById(R.id.llyt_schedule_notification_custom_unit_week);
		weekUnitLayout.setVisibility(View.GONE);
		
		for (int i = 0; i < this.unitButtons.length; i++) {
			this.unitButtons[i].setOnClickListener(new UnitChangeListener(i) );
		}
		
		int unit = this.notificationValue[0];
		String num = this.notificationValue[1] + "";
		
		// All buttons are cleared before the stored unit is checked, so exactly one starts
		// checked.
		for (int i = 0; i < this.unitButtons.length; i++) {
			this.unitButtons[i].setChecked(false);
		}
		this.unitButtons[unit].setChecked(true);
		this.customNumEdit.setText(num);
		
		this.returnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String numStr = customNumEdit.getText().toString();
				// Empty text, text that is not an int, and zero are each rejected with a toast,
				// and the screen stays open.
				if ( numStr == null || numStr.equals("") ) {
					MyApplication.getInstance().showToast("请输入自定义时间数量");
					return ;
				} else {
					int num;
					try {
						num = Integer.parseInt(numStr);
					} catch (NumberFormatException e) {
						MyApplication.getInstance().showToast("自定义时间数量无效");
						return ;
					}
					if ( num == 0 ) {
						MyApplication.getInstance().showToast("自定义时间数量不能为0");
						return ;
					} else {
						String numPattern = "";
						for (int i = 0; i < unitButtons.length; i++) {
							if ( unitButtons[i].isChecked() ) {
								numPattern = types[i];
								break;
							}
						}
						// Uses the typed text rather than the parsed number, so 15 with hours
						// checked gives 15h. If no button were checked, the letter would be empty.
						String notification = numStr + numPattern;
						Intent intent = new Intent();
						intent.putExtra("notification", notification);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}
	
	/**
	 * Clicking button i checks it and unchecks all the others.
	 */
	class UnitChangeListener implements OnClickListener {
		int index;
		
		public UnitChangeListener(int index) {
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			for (int i = 0; i < unitButtons.length; i++) {
				unitButtons[i].setChecked(i==this.index?true:false);
			}
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page end here and page start in onResume use the same page name, so the visit is timed.
		MobclickAgent.onPageEnd("任务-设置任务提醒时间");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("任务-设置任务提醒时间");
		MobclickAgent.onResume(this);
	}
	
}
