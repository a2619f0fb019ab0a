/*
 * Shows seven notification types as checkboxes and keeps each one's on/off state in step with
 * CommonDataHandler. On creation it reads the default preferences, wires every view in initView,
 * then ticks the boxes for the type ids returned by queryNoticeType. After that, any change to a
 * box, whether made by tapping the box or its row, calls addNoticeType with that box's fixed id
 * and "true" or "false". Each box id string appears twice, once in loadData and once in that box's
 * listener, so both places must be kept identical. A separate row opens the interval screen, and a
 * button closes this one.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weldatix.mobile.R;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NotificationsSettingsActivity extends CommonBaseActivity{
	
	private Button mBtn_return;
	/**
	 * Each mViewMessageN is the tappable row paired with mCheckBoxN, while mViewTimeinterval only
	 * opens the interval screen and toggles nothing.
	 */
	private View mViewTimeinterval,mViewMessage1,mViewMessage2,mViewMessage3,mViewMessage4,mViewMessage5,mViewMessage6,mViewMessage7;
	private CheckBox mCheckBox1,mCheckBox2,mCheckBox3,mCheckBox4,mCheckBox5,mCheckBox6,mCheckBox7;
	/**
	 * Read on every query and every update for "account" and "passport"; a missing key gives an
	 * empty string, which is passed on unchanged.
	 */
	private SharedPreferences mSp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificationssettings);
		// mSp must be set before initView and loadData because both read it, and initView must run
		// before loadData so the checkbox fields are non-null when loadData ticks them.
		mSp = PreferenceManager.getDefaultSharedPreferences(this);
		initView();
		loadData();
	}
	/**
	 * Only ticks boxes and never clears them, so a type absent from the list keeps the layout's
	 * initial state. Because initView has already attached the listeners, each tick that changes a
	 * box fires its listener, which calls addNoticeType with "true" for that id. An id matching no
	 * branch is ignored, and a repeated id changes nothing the second time, since setChecked(true)
	 * on a ticked box fires no callback.
	 */
	private void loadData(){
		List<String> noticeTypes = CommonDataHandler.queryNoticeType(mSp.getString("account", ""), mSp.getString("passport", ""));
		for(int i=0;i<noticeTypes.size();i++){
			String notifId=noticeTypes.get(i);
			if(notifId.equals("14cade64-c761-4471-85e7-beebf15851a5")){
				mCheckBox1.setChecked(true);
			}else if(notifId.equals("401f6e79-c3ae-441c-ab1c-343646df5da7")){
				mCheckBox2.setChecked(true);
			}else if(notifId.equals("8e56b06b-404b-4ee2-ad1b-ae06a2d46ef0")){
				mCheckBox3.setChecked(true);
			}else if(notifId.equals("fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f")){
				mCheckBox4.setChecked(true);
			}else if(notifId.equals("a04bf0a9-488a-439d-b723-01f4ebd2848d")){
				mCheckBox5.setChecked(true);
			}else if(notifId.equals("78b9e6e7-d9d3-430c-8acb-bd934feee940")){
				mCheckBox6.setChecked(true);
			}else if(notifId.equals("3c711986-2ac0-4734-af9b-2b0b3ac15434")){
				mCheckBox7.setChecked(true);
			}
		}
	}
	
	private void initView(){
		// The interval row uses the layout id message8, not a checkbox row id.
		mViewTimeinterval=findViewById(R.id.message8);
		mBtn_return=(Button)findViewById(R.id.btn_return);
		mCheckBox1=(CheckBox)findViewById(R.id.notification_checkbox1);
		mCheckBox2=(CheckBox)findViewById(R.id.notification_checkbox2);
		mCheckBox3=(CheckBox)findViewById(R.id.notification_checkbox3);
		mCheckBox4=(CheckBox)findViewById(R.id.notification_checkbox4);
		mCheckBox5=(CheckBox)findViewById(R.id.notification_checkbox5);
		mCheckBox6=(CheckBox)findViewById(R.id.notification_checkbox6);
		mCheckBox7=(CheckBox)findViewById(R.id.notification_checkbox7);
		mViewMessage1=findViewById(R.id.message1);
		mViewMessage2=findViewById(R.id.message2);
		mViewMessage3=findViewById(R.id.message3);
		mViewMessage4=findViewById(R.id.message4);
		mViewMessage5=findViewById(R.id.message5);
		mViewMessage6=findViewById(R.id.message6);
		mViewMessage7=findViewById(R.id.message7);
		
		// Flipping the box here fires its change listener below, so tapping the row saves the
		// state exactly as tapping the box does. Rows 2 to 7 follow the same pattern for their own
		// boxes.
		mViewMessage1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCheckBox1.isChecked()){
					mCheckBox1.setChecked(false);
				}else{
					mCheckBox1.setChecked(true);
				}
			}
		});
		
		mViewMessage2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCheckBox2.isChecked()){
					mCheckBox2.setChecked(false);
				}else{
					mCheckBox2.setChecked(true);
				}
			}
		});
		
		mViewMessage3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCheckBox3.isChecked()){
					mCheckBox3.setChecked(false);
				}else{
					mCheckBox3.setChecked(true);
				}
			}
		});
		
		mViewMessage4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCheckBox4.isChecked()){
					mCheckBox4.setChecked(false);
				}else{
					mCheckBox4.setChecked(true);
				}
			}
		});
		
		mViewMessage5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCheckBox5.isChecked()){
					mCheckBox5.setChecked(false);
				}else{
					mCheckBox5.setChecked(true);
				}
			}
		});
		
		mViewMessage6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCheckBox6.isChecked()){
					mCheckBox6.setChecked(false);
				}else{
					mCheckBox6.setChecked(true);
				}
			}
		});
		
		mViewMessage7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCheckBox7.isChecked()){
					mCheckBox7.setChecked(false);
				}else{
					mCheckBox7.setChecked(true);
				}
			}
		});
		
		// Sends the new state as the string "true" or "false", together with the account and
		// passport read at that moment. For example, unticking box 1 calls addNoticeType with box
		// 1's id, account, passport and "false". Boxes 2 to 7 do the same with their own ids,
		// which must match the ids tested in loadData.
		mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String isCheck;
				if(isChecked){
					isCheck= "true";
				}else{
					isCheck="false";
				}
				String account = mSp.getString("account", "");
				String passport = mSp.getString("passport", "");
				CommonDataHandler.addNoticeType("14cade64-c761-4471-85e7-beebf15851a5", account, passport, isCheck);
			}
		});
		
		mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String isCheck;
				if(isChecked){
					isCheck= "true";
				}else{
					isCheck="false";
				}String account = mSp.getString("account", "");
				String passport = mSp.getString("passport", "");
				CommonDataHandler.addNoticeType("401f6e79-c3ae-441c-ab1c-343646df5da7", account, passport, isCheck);
			}
		});
		
		mCheckBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String isCheck;
				if(isChecked){
					isCheck= "true";
				}else{
					isCheck="false";
				}
				String account = mSp.getString("account", "");
				String passport = mSp.getString("passport", "");
				CommonDataHandler.addNoticeType("8e56b06b-404b-4ee2-ad1b-ae06a2d46ef0", account, passport, isCheck);
			}
		});
		
		mCheckBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String isCheck;
				if(isChecked){
					isCheck= "true";
				}else{
					isCheck="false";
				}
				String account = mSp.getString("account", "");
				String passport = mSp.getString("passport", "");
				CommonDataHandler.addNoticeType("fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f", account, passport, isCheck);
			}
		});
		
		mCheckBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String isCheck;
				if(isChecked){
					isCheck= "true";
				}else{
					isCheck="false";
				}
				String account = mSp.getString("account", "");
				String passport = mSp.getString("passport", "");
				CommonDataHandler.addNoticeType("a04bf0a9-488a-439d-b723-01f4ebd2848d", account, passport, isCheck);
			}
		});
		
		mCheckBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String isCheck;
				if(isChecked){
					isCheck= "true";
				}else{
					isCheck="false";
				}
				String account = mSp.getString("account", "");
				String passport = mSp.getString("passport", "");
				CommonDataHandler.addNoticeType("78b9e6e7-d9d3-430c-8acb-bd934feee940", account, passport, isCheck);
			}
		});
		
		mCheckBox7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String isCheck;
				if(isChecked){
					isCheck= "true";
				}else{
					isCheck="false";
				}
				String account = mSp.getString("account", "");
				String passport = mSp.getString("passport", "");
				CommonDataHandler.addNoticeType("3c711986-2ac0-4734-af9b-2b0b3ac15434", account, passport, isCheck);
			}
		});
		
		// Starts the interval screen on top of this one, so returning from it comes back here with
		// the ticks this screen already shows.
		mViewTimeinterval.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i= new Intent(NotificationsSettingsActivity.this,NotificationsTimeSettingsActivity.class);
				startActivity(i);
			}
		});
		
		// Closes the screen and returns to whatever started it; every change has already been sent
		// by the listeners, so nothing is saved here.
		mBtn_return.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			NotificationsSettingsActivity.this.finish();
		}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed to onPageStart must equal the one passed to onPageEnd in onPause so
		// that the analytics library pairs the two calls.
		MobclickAgent.onPageStart("设置提醒");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置提醒");
		MobclickAgent.onPause(this);
	}
}
