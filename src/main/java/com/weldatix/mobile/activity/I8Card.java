/*
 * Shows a card screen with no title bar and closes it when the layout's back button or the
 * hardware Back key is pressed.
 */
package com.weldatix.mobile.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.weldatix.mobile.R;
import com.umeng.analytics.MobclickAgent;

public class I8Card extends CommonBaseActivity {

	 Button btn_back;
	 ImageView erweima;
	 Bitmap bitmap;
	 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.i8_card);
		btn_back = (Button) findViewById(R.id.mycard_btn_back);
		btn_back.setOnClickListener(onBtnBackClick());
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled only when it has been set, which frees its pixel memory as the
		// screen is destroyed.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("i8名片");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("i8名片");
        MobclickAgent.onPause(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press finishes the screen and returns true to consume the key; repeated
		// or other key events go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	 
			 	
	/**
	 * Each call returns a new listener whose only action is to finish the activity.
	 */
	private View.OnClickListener onBtnBackClick(){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				finish();
			}
		};
	}
		
}
