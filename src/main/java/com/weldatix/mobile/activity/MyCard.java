/*
 * Shows the signed-in user's card: name, organisation, head image and a QR code. The QR content is
 * "erwei=" followed by the user's contact record as JSON. MyCardDrawQRCode saves the code as a
 * JPEG under the external root, and this screen then loads that file into the QR view. If the file
 * can't be read, the bundled erwei drawable is shown. The back button and the Back key close the
 * screen, the scan button opens the portrait scanner, and onDestroy recycles the loaded QR bitmap.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.PersonFullInfo;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.imgcache.ImageManager;
import com.umeng.analytics.MobclickAgent;

public class MyCard extends CommonBaseActivity {

	ImageView touxiang, erweima;
	TextView nameView, departView;
	Button btn_back, btn_scan;
	private String account, passport;
	private SharedPreferences sp;
	Bitmap bitmap;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_card);
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");

		// The calls below read this record directly for its JSON, name and organisation, so it
		// must be non-null here.
		PersonFullInfo info = CommonContacts.queryFullContactByUserId(getApplicationContext(), passport, account, passport);

		touxiang = (ImageView) findViewById(R.id.mycard_touxiang);
		String url = MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + passport;
		// A null bitmap is ignored, so the layout's default head image stays in place.
		ImageManager.asyncGetRemoteImage(url, MobileConstant.ROOT_External + "/heads/" + passport + ".jpg", new ImageManager.ImageCallback() {
			public void imageLoaded(Bitmap bmp) {
				if (bmp != null) {
					touxiang.setImageBitmap(bmp);
				}				
			}
		});

		String jsonStr = "erwei=" + info.toJSONObject().toString();
		MyCardDrawQRCode mysave = new MyCardDrawQRCode();
		// Passing true makes the drawer create a fresh bitmap and save it as
		// touxiang_<passport>.jpg. This call finishes before the file is read a few lines below.
		mysave.AndroidQREncode(passport, jsonStr, 10, true);
		erweima = (ImageView) findViewById(R.id.mycard_erweima);
		// Loads the JPEG written by the encoder call above. If the save failed, this returns
		// nothing and the drawable fallback applies.
		bitmap = ImageManager.getSdImage(MobileConstant.ROOT_External + "touxiang_" + passport + ".jpg");
		if (bitmap != null) {
			erweima.setImageBitmap(bitmap);
		} else {
			bitmap = ImageManager.getSdImage(MobileConstant.ROOT_External + "touxiang_" + passport + ".jpg");
			if (bitmap != null) {
				erweima.setImageBitmap(bitmap);
			} else {
				erweima.setImageResource(R.drawable.erwei);
			}
		}
		nameView = (TextView) findViewById(R.id.mycard_name);
		nameView.setText(info.getCnName());
		departView = (TextView) findViewById(R.id.mycard_department);
		departView.setText(info.getOrgName());
		
		btn_back = (Button) findViewById(R.id.mycard_btn_back);
		btn_back.setOnClickListener(onBtnBackClick());
		
		btn_scan = (Button) findViewById(R.id.mycard_btn_scan);
		btn_scan.setOnClickListener(onBtnScanClick());
	}

	/**
	 * Only the QR bitmap held in the field is recycled here; the head image bitmap comes from
	 * ImageManager and is not freed by this screen.
	 */
	public void onDestroy() {
		super.onDestroy();

		if (bitmap != null)
			bitmap.recycle();
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("i8名片"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("i8名片"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same first-press rule as the settings screen, but here Back closes this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener onBtnBackClick() {
		return new View.OnClickListener() {
			public void onClick(View paramView) {
				finish();
			}
		};
	}
	
	private View.OnClickListener onBtnScanClick() {
		return new View.OnClickListener() {
			public void onClick(View paramView) {
				// Opens the scanner screen on top of this one, leaving the card in the back stack.
				Intent localIntent = new Intent(MyCard.this,MyCardScanPortrait.class);
				MyCard.this.startActivity(localIntent);
			}
		};
	}

}
