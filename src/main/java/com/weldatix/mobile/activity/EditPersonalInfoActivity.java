/*
 * Collects a name, department, position and telephone from a form, checks them on the UI thread,
 * then saves them on a worker thread through CommonSeting.saveInfo2 using the LoginResult passed
 * in the launching intent's "data" extra. Check failures and a failed save are reported by posting
 * message codes to mHandler, which shows toasts on the main thread. A successful save opens
 * MainActivity, logs in through CommconLoginandRegister.doLogin and closes this screen, while the
 * Back key logs out and opens LoginActivity instead. Picked or captured images are decoded,
 * written to one fixed JPEG file by saveImage, and that file's path is kept in mPath.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.TBase_Session;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.datahandler.CommonSeting;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.service.MainService;
import com.weldatix.mobile.ui.LoadingBlack;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class EditPersonalInfoActivity extends CommonBaseActivity {

	private Button mBtn_queding;
	private EditText mEdit_name, mEdit_bumen, mEdit_zhiwei, mEdit_telephone;
	private Dialog mDialog;
	private LoginResult mLr;
	/**
	 * Message codes for mHandler; they only have to differ from each other and from the literal 3
	 * and 4 cases that handleMessage also switches on.
	 */
	private final int MSG_ERROR = 1;
	private final int MSG_ERROR_NULL = 2;
	private final int MSG_IMAGE_NULL = 7;
	private final int MSG_ERROR_ZHONGWEN = 10;
	private final int MSG_ERROR_LENG = 11;
	private final int MSG_ERROR_BUMEN = 12;
	private final int MSG_ERROR_KONGGE = 13;
	private final int MSG_ERROR_ZHIWEI = 14;
	private final int MSG_ERROR_SAVE_FAILED = 15;
	private ImageView mImageView;
	/**
	 * Read only by the MSG_ERROR branch of mHandler to pick its toast text; the starting value -1
	 * matches no listed code and so selects the generic server-busy message.
	 */
	private int mState = -1;
	/**
	 * Absolute path returned by saveImage for the most recent image; it becomes null when
	 * saveImage fails, because saveImage returns null then.
	 */
	private String mPath;
	private final String mPathTemp = "/com.weldatix.mobile/assets";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		setContentView(R.layout.persionalinfo);
 		
 		Intent localIntent = getIntent();
		Bundle localBundle = localIntent.getExtras();
		// Without extras mLr stays null.
		if (localBundle != null)
			mLr = (LoginResult) localBundle.get("data");
 		initView();
	}
	
	/**
	 * Binds the form fields and attaches the confirm handler, which checks name, department,
	 * position and telephone in that order and stops at the first failure, so only one problem is
	 * reported per tap.
	 */
	private void initView(){
		mEdit_name = (EditText)findViewById(R.id.persional_name);
		mEdit_zhiwei = (EditText)findViewById(R.id.persional_zhiwei);
		mEdit_bumen = (EditText)findViewById(R.id.persional_bumen);
		mEdit_telephone = (EditText)findViewById(R.id.persional_telephone);
		mBtn_queding = (Button)findViewById(R.id.btn_queding);
		mBtn_queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String name = mEdit_name.getText().toString();
				// An empty field posts MSG_ERROR_NULL and returns before any later field is read.
				if(name==null || name.equals("")){
					mHandler.sendEmptyMessage(MSG_ERROR_NULL);
					return;
				}
				
				final String bumen = mEdit_bumen.getText().toString();
				if(bumen==null || bumen.equals("")){
					mHandler.sendEmptyMessage(MSG_ERROR_NULL);
					return;
				}
				
				// Length is counted in Java chars, inclusive from 2 to 12: "ab" passes, while a
				// 13-char department posts MSG_ERROR_BUMEN.
				if (bumen.length() < 2 || bumen.length() > 12) {
					mHandler.sendEmptyMessage(MSG_ERROR_BUMEN);
					return;
				}
				
				final String zhiwei = mEdit_zhiwei.getText().toString();
				if(zhiwei==null || zhiwei.equals("")){
					mHandler.sendEmptyMessage(MSG_ERROR_NULL);
					return;
				}
				
				// Same 2 to 12 inclusive rule as the department, reported with MSG_ERROR_ZHIWEI.
				if (zhiwei.length() < 2 || zhiwei.length() > 12) {
					mHandler.sendEmptyMessage(MSG_ERROR_ZHIWEI);
					return;
				}
				
				// The telephone is only checked for being empty; no length or format rule applies.
				final String telephone = mEdit_telephone.getText().toString();
				if(telephone==null || telephone.equals("")){
					mHandler.sendEmptyMessage(MSG_ERROR_NULL);
					return;
				}
				
				// The loading dialog is shown on the UI thread before the save thread starts. The
				// save thread dismisses it when the save ends.
				mDialog = new LoadingBlack(EditPersonalInfoActivity.this,
						R.style.DialogBlack, "正在加载中...");
				mDialog.show();
				
				// The save runs on a separate thread, and the failure result comes back to the UI
				// through mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {

						// The fifth argument is passed as an empty string; the session ID and
						// passport ID come from the LoginResult, and the account ID comes from the
						// app-wide MyApplication.mAccountId.
						final boolean isSaved = CommonSeting.saveInfo2(
								EditPersonalInfoActivity.this, name, bumen,
								zhiwei, "", telephone,
								MyApplication.mAccountId, mLr.getSession().getID(),
								mLr.getSession().getPassportID());
						// On success this thread starts MainActivity, logs in, dismisses the
						// dialog and finishes; on failure MSG_ERROR_SAVE_FAILED lets the handler
						// dismiss the dialog and leaves the form open so the user can try again.
						if (isSaved) {
							if (mLr != null) {
								Intent mainIntent = new Intent(
										EditPersonalInfoActivity.this,
										MainActivity.class);
								startActivity(mainIntent);
								CommconLoginandRegister.doLogin(
										EditPersonalInfoActivity.this,
										mLr.getSession().getID(), mLr.getSession()
												.getLoginID(),
										MyApplication.mAccountId, mLr.getSession()
												.getPassportID());
							}
							mDialog.dismiss();
							finish();
						} else {
							mHandler.sendEmptyMessage(MSG_ERROR_SAVE_FAILED);
						}
					}
				}).start();
			}
		});
	}
	
	/**
	 * Stores the session fields in the default SharedPreferences and starts MainActivity with
	 * "path" and "type" extras. It seeds default settings for the account, records the last login
	 * ID, starts MainService and finishes. Any exception ends the method silently, so the steps
	 * done before the failing one stay done.
	 */
	private void initLogin(TBase_Session result, String path, String type) {
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor mEditor = sp.edit();
			mEditor.putString("session", result.getId());
			mEditor.putString("loginid", result.getPassport());
			mEditor.putString("account", result.getAccountID());
			mEditor.putString("passport", result.getPassportID());
			mEditor.putString("version",
					CommonDataHandler.getVersionStr(this));
			mEditor.commit();

			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.putExtra("path", path);
			mainIntent.putExtra("type", type);
			startActivity(mainIntent);			
			// Defaults are added only when no "interval" config row exists for this account and
			// passport pair. A first login therefore sets interval "1" and enables four notice
			// types, while a later login adds no duplicates.
			if (CommonDataHandler.queryConfig(
					"interval", result.getAccountID(),
					result.getPassportID(), "interval").size() < 1) {
				CommonDataHandler.addConfig("interval",
						result.getAccountID(), result.getPassportID(),
						"interval", "1");
				CommonDataHandler.addNoticeType(
						"a04bf0a9-488a-439d-b723-01f4ebd2848d",
						result.getAccountID(), result.getPassportID(),
						"true");
				CommonDataHandler.addNoticeType(
						"78b9e6e7-d9d3-430c-8acb-bd934feee940",
						result.getAccountID(), result.getPassportID(),
						"true");
				CommonDataHandler.addNoticeType(
						"3c711986-2ac0-4734-af9b-2b0b3ac15434",
						result.getAccountID(), result.getPassportID(),
						"true");
				CommonDataHandler.addNoticeType(
						"fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f",
						result.getAccountID(), result.getPassportID(),
						"true");
			}			
			CommonDataHandler.addArg("lastLoginId",result.getPassport(), "");
			Intent servicetIntent = new Intent(this, MainService.class);
			// MainService is started only after the preferences are committed, and this happens on
			// every successful pass, not only on the first login.
			startService(servicetIntent);
			finish();
		} catch (Exception e) {
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread even when a worker thread posts to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The toast text depends on mState: for example 1003 gives "account already exists",
			// 1010 or 1011 gives the platform-unavailable text, and any unlisted value such as -1
			// gives the server-busy text.
			case MSG_ERROR:
				String m = "";
				if (mState == 0) {
					m = "验证码已发送!";
				} else if (mState == 1001 || mState == 1002) {
					m = "账号必须为您的企业邮箱!";
				} else if (mState == 1003) {
					m = "账号已存在!";
				} else if (mState == 1004) {
					m = "账号不存在!";
				} else if (mState == 1010 || mState == 1011) {
					m = "该账号不可用于示例协同平台,请与客服联系!";
				}else {
					m = "服务器繁忙,请重试!";
				}
				MyApplication.toastMiddleShort(m);
				break;
			case MSG_ERROR_NULL:
				MyApplication.toastMiddleShort("不能为空!");
				break;
			// This is the failure path for the save thread; it closes the loading dialog that the
			// confirm handler opened.
			case MSG_ERROR_SAVE_FAILED:
				mDialog.dismiss();
				MyApplication.toastMiddleShort("保存失败!");
				break;
			// Code 3 opens a content picker limited to image types, and code 4 opens the camera.
			// Both use request code 1, and onActivityResult handles both results the same way
			// without checking requestCode.
			case 3: {
				Intent intent = new Intent();
				intent.setType("image/*"); // 设置文件类型
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 1);
				break;
			}

			case 4: {
				Intent intent1 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent1, 1);
				break;
			}
			case MSG_IMAGE_NULL:
				MyApplication.toastMiddleShort("图片不存在!");
				break;
			case MSG_ERROR_ZHONGWEN:
				MyApplication.toastMiddleShort("密码不能用中文!");
				break;
			case MSG_ERROR_LENG:
				MyApplication.toastMiddleShort("密码长度只能在8-20个字符之间!");
				break;
			case MSG_ERROR_BUMEN:
				MyApplication.toastMiddleShort("部门长度只能在2-12个字符之间!");
				break;
			case MSG_ERROR_KONGGE:
				MyApplication.toastMiddleShort("密码不能有空格!");
				break;
			case MSG_ERROR_ZHIWEI:
				MyApplication.toastMiddleShort("职位长度只能在2-12个字符之间!");
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			CommconLoginandRegister.doLogout(this);
			Intent localIntent = new Intent(this, LoginActivity.class);
			startActivity(localIntent);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are used; a cancelled pick leaves mPath and the image view as
		// they were.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			// The first attempt resolves the content URI to a file path through the MediaStore
			// DATA column and decodes the file at a reduced size, using inSampleSize 5 to save
			// memory.
			Uri uri = data.getData();
			if (uri != null) {

				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor != null && cursor.moveToFirst()) {
					final String path = cursor.getString(column_index);
					if (path != null) {
						final BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 5;
						bitmap = BitmapFactory.decodeFile(path, opts);
						if (bitmap != null) {
							mPath = saveImage(bitmap);
							mImageView.setImageBitmap(bitmap);
						}
					}
				}
			}
			// This is the fallback when there is no URI or decoding gave nothing: a camera capture
			// started without an output target returns a small bitmap in the "data" extra.
			if (bitmap == null) {
				Bundle extras = data.getExtras();
				// With neither a decodable URI nor extras, MSG_IMAGE_NULL reports that the image
				// does not exist.
				if (extras == null) {
					mHandler.sendEmptyMessage(MSG_IMAGE_NULL);
					return;
				}
				bitmap = (Bitmap) extras.get("data");
				if (bitmap != null) {
					mPath = saveImage(bitmap);
					mImageView.setImageBitmap(bitmap);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Compresses the bitmap to JPEG at quality 100 in memory, then writes it to the fixed file
	 * headportrait.jpg under the external-storage images folder, replacing the earlier image. It
	 * returns the absolute path, or null if any step throws. Each stream is closed in its own try
	 * block, so one failing close does not skip the others.
	 */
	private String saveImage(Bitmap bitmapOrg) {
		ByteArrayOutputStream baos = null;
		FileOutputStream out = null;
		BufferedOutputStream bos = null;
		String path = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bitmapByte = baos.toByteArray();
			String fileImageFolder = Environment
					.getExternalStorageDirectory()
					+ "/com.weldatix.mobile/assets/images";
			File folderFile = new File(fileImageFolder);
			if (!folderFile.exists()) {
				// mkdir creates only the last directory, so it succeeds only when the parent path
				// already exists; otherwise the file steps below throw and the method returns
				// null.
				folderFile.mkdir();
			}
			File imageFile = new File(fileImageFolder, "headportrait.jpg");
			// The old file is deleted first so every save starts from an empty file with the same
			// name.
			imageFile.delete();
			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
		    out = new FileOutputStream(imageFile);
			bos = new BufferedOutputStream(out);
			bos.write(bitmapByte);
			path = imageFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
					baos = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (bos != null) {
					// The buffered stream is closed before the file stream so that its buffered
					// bytes are flushed into the file first.
					bos.close();
					bos = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (out != null) {
					out.close();
					out = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page label opened here is closed in onPause, so analytics counts the time the form
		// is visible.
		MobclickAgent.onPageStart("完善个人信息");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
		MobclickAgent.onPageEnd("完善个人信息");
        MobclickAgent.onPause(this);
	}
}
