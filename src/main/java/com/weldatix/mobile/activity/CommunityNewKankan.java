/*
 * Runs the screen for composing and queueing a new kankan post: text with inline @mentions and
 * faces, up to five pictures, and a list of groups that will see it. Start-up reads the stored
 * account and passport, takes the group id and an optional @ target from the launching intent, and
 * builds the face pager. The bottom buttons switch among the keyboard, the picture panel and the
 * face panel through caseInt, or open the contact and range pickers. Picker, gallery and camera
 * results all arrive in onActivityResult, which fills mAnte, mRanges and mPics and redraws the
 * views. Send hands everything to CommunityDataHandler.newKankan and closes the screen three
 * seconds after a successful call.
 */
package com.weldatix.mobile.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.FaceAdapter;
import com.weldatix.mobile.adapters.ViewPagerAdapter;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.entity.CommonImageInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.FaceConversionUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.PhotoDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 发侃侃
 * 
 */
public class CommunityNewKankan extends CommonBaseActivity {
	private java.lang.String TAG = "CommunityNewKankan";
	/**
	 * Intent extra keys. The atId value is split on ';' and needs at least two fields, because the
	 * second one becomes the text after '@'.
	 */
	public static final String PARAM_ATID = "atId";
	public static final String PARAM_GROUPID = "groupId";

	/**
	 * Each value both picks the action in onBtnClick and, for CASE_PIC and CASE_RANGE, serves as a
	 * request code. CASE_PIC has the same value as CAMERA_FROM_LOCAL, so gallery and camera
	 * results are handled by the CASE_PIC branch of onActivityResult.
	 */
	private static final int CASE_DEFAULT = -1;
	private static final int CASE_BACK = 1;
	private static final int CASE_SEND = 2;
	private static final int CASE_PIC = 3;
	private static final int CASE_BIAOQING = 4;
	private static final int CASE_ANTE = 5;
	private static final int CASE_RANGE = 6;

	/**
	 * Handler message shown as a toast when no picture can be read. Its value stays clear of
	 * CAMERA_FROM_LOCAL (3) and CAMERA_TAKE (4), which share the same handler.
	 */
	private static final int MSG_IMAGE_NULL = 12;

	Button btnBack, btnSend;
	EditText etContent;
	TextView tvRange, tvPicNum;
	ImageView ivOperPic, ivOperBiaoqing, ivOperAnte, ivOperRange;
	RelativeLayout rlytOperPic, rlytOperBiaoqing, rlytOperAnte, rlytOperRange;
	// 正常内容的区域，包含图片的显示
	RelativeLayout rlytPic;
	// 表情的区域
	RelativeLayout rlytFacechoose;
	// 图片缩略图
	ImageView mAddbutView1, mAddbutView2, mAddbutView3, mAddbutView4, mAddbutView5;
	// 图片删除的按钮
	ImageView mDeleteImg1, mDeleteImg2, mDeleteImg3, mDeleteImg4, mDeleteImg5;
	// 图片的显示区域
	View mRel_image1, mRel_image2, mRel_image3, mRel_image4, mRel_image5;

	private String account, passport, content;
	/**
	 * Attached pictures in thumbnail slot order. Index n is shown in mAddbutView(n+1), and
	 * mImageIndex is kept equal to its size as pictures are added and removed.
	 */
	private List<CommonImageInfo> mPics = new ArrayList<CommonImageInfo>();
	/**
	 * Index into faceAdapters of the face page on screen. It is the pager position minus one,
	 * because pager position 0 is a blank padding page.
	 */
	private int current = 0;
	private SharedPreferences sp;
	/**
	 * Which bottom panel is open: CASE_PIC, CASE_BIAOQING or CASE_DEFAULT when only the keyboard
	 * is used. Pressing the same button twice returns it to CASE_DEFAULT.
	 */
	private int caseInt;
	/* 记录选择的范围和@关系 */
	private ArrayList<String[]> mRanges, mAnte;
	/**
	 * Length limit passed to StrUtil.bSubstring for the range label set in onCreate. The range
	 * picker result uses its own limit of 12.
	 */
	private static final int rangeLegth = 16;
	private Context ct;

	/**
	 * The init calls run in order: the face pager views must exist before the dots that mirror
	 * them, and both before the adapter and page listener are attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kankan_new);

		ct = this.getApplicationContext();
		// Account and passport default to empty strings when nothing is stored. They are only read
		// here and then passed to newKankan on send.
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");
		caseInt = CASE_DEFAULT;
		mRanges = new ArrayList<String[]>();
		mAnte = new ArrayList<String[]>();

		btnBack = (Button) findViewById(R.id.kankan_new_btn_back);
		btnBack.setOnClickListener(onBtnClick(CASE_BACK));
		btnSend = (Button) findViewById(R.id.kankan_new_btn_send);
		btnSend.setOnClickListener(onBtnClick(CASE_SEND));
		etContent = (EditText) findViewById(R.id.et_kankan_new);
		// Touching the text box closes any open panel and brings back the keyboard. See
		// onTouchListener.
		etContent.setOnTouchListener(onTouchListener);
		tvRange = (TextView) findViewById(R.id.tv_kankan_new_range);
		ivOperPic = (ImageView) findViewById(R.id.iv_kankan_new_oper_pic);
		rlytOperPic = (RelativeLayout) findViewById(R.id.rlyt_kankan_new_oper_pic);
		rlytOperPic.setOnClickListener(onBtnClick(CASE_PIC));
		ivOperBiaoqing = (ImageView) findViewById(R.id.iv_kankan_new_oper_biaoqing);
		rlytOperBiaoqing = (RelativeLayout) findViewById(R.id.rlyt_kankan_new_oper_biaoqing);
		rlytOperBiaoqing.setOnClickListener(onBtnClick(CASE_BIAOQING));
		ivOperAnte = (ImageView) findViewById(R.id.iv_kankan_new_oper_ante);
		rlytOperAnte = (RelativeLayout) findViewById(R.id.rlyt_kankan_new_oper_ante);
		rlytOperAnte.setOnClickListener(onBtnClick(CASE_ANTE));
		ivOperRange = (ImageView) findViewById(R.id.iv_kankan_new_oper_range);
		rlytOperRange = (RelativeLayout) findViewById(R.id.rlyt_kankan_new_oper_range);
		rlytOperRange.setOnClickListener(onBtnClick(CASE_RANGE));
		rlytPic = (RelativeLayout) findViewById(R.id.rlyt_kankan_new_pic);
		tvPicNum = (TextView) findViewById(R.id.tv_kankan_new_picNum);
		// 初始化图片的初始的时候的view
		mAddbutView1 = (ImageView) findViewById(R.id.iv_kankan_new_pic1);
		mAddbutView2 = (ImageView) findViewById(R.id.iv_kankan_new_pic2);
		mAddbutView3 = (ImageView) findViewById(R.id.iv_kankan_new_pic3);
		mAddbutView4 = (ImageView) findViewById(R.id.iv_kankan_new_pic4);
		mAddbutView5 = (ImageView) findViewById(R.id.iv_kankan_new_pic5);
		// 图片删除的按钮
		mDeleteImg1 = (ImageView) findViewById(R.id.iv_kankan_new_pic_delete1);
		mDeleteImg2 = (ImageView) findViewById(R.id.iv_kankan_new_pic_delete2);
		mDeleteImg3 = (ImageView) findViewById(R.id.iv_kankan_new_pic_delete3);
		mDeleteImg4 = (ImageView) findViewById(R.id.iv_kankan_new_pic_delete4);
		mDeleteImg5 = (ImageView) findViewById(R.id.iv_kankan_new_pic_delete5);
		// 获取五个图片的显示区域
		mRel_image1 = findViewById(R.id.rlyt_kankan_new_pic1);
		mRel_image2 = findViewById(R.id.rlyt_kankan_new_pic2);
		mRel_image3 = findViewById(R.id.rlyt_kankan_new_pic3);
		mRel_image4 = findViewById(R.id.rlyt_kankan_new_pic4);
		mRel_image5 = findViewById(R.id.rlyt_kankan_new_pic5);

		/* 添加监听 */
		mAddbutView1.setOnClickListener(addView);
		mAddbutView2.setOnClickListener(addView);
		mAddbutView3.setOnClickListener(addView);
		mAddbutView4.setOnClickListener(addView);
		mAddbutView5.setOnClickListener(addView);

		// 表情
		rlytFacechoose = (RelativeLayout) findViewById(R.id.rlytFacechoose);
		vpFace = (ViewPager) findViewById(R.id.vpFaceContains);
		llytFaceImage = (LinearLayout) findViewById(R.id.llytFaceImage);
		// Seeds the range list from the caller's group id. Each entry in mRanges is {groupId,
		// display name}, and the name comes from MyApplication.groupNames.
		Intent it = getIntent();
		String groupId = it.getStringExtra(PARAM_GROUPID);
		String[] range = { groupId, MyApplication.groupNames.get(groupId) };
		// For this one fixed id the group is added only when MyApplication.isNotInWhiteList is
		// false. Any other id is always added, so the list can start empty.
		if ("00000000-0000-0000-0000-000000000000".equals(groupId)) {
			if (!MyApplication.isNotInWhiteList) {
				mRanges.add(range);
			}
		} else {
			mRanges.add(range);
		}
		// The label shows "已选N项" for two or more groups, the single group's name for one, and
		// keeps the layout text when the list is empty.
		if (mRanges != null && mRanges.size() > 1) {
			tvRange.setText(StrUtil.bSubstring("已选" + mRanges.size() + "项", rangeLegth));
		} else if (mRanges != null && mRanges.size() == 1) {
			tvRange.setText(StrUtil.bSubstring(mRanges.get(0)[1], rangeLegth));
		}
		// A preset @ target is stored whole as the split array and inserted as "@name " at the
		// cursor. With an extra of "id;Li" the box gets "@Li ".
		if (it.hasExtra(PARAM_ATID)) {
			String[] atIds = it.getStringExtra(PARAM_ATID).split(";");
			String toAppend = "@" + atIds[1] + " ";
			mAnte.add(atIds);
			insertInto(toAppend);
		}

		// Init_Point sizes its dots from pageViews, so Init_viewPager must run first. Init_Data
		// then attaches both to vpFace.
		Init_viewPager();
		Init_Point();
		Init_Data();
		showSoftInput();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause so each visit is counted as one page
		// session.
		MobclickAgent.onPageStart("发侃侃"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发侃侃"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause
											// 中会保存信息
		MobclickAgent.onPause(this);
	}

	/**
	 * 硬返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监控/拦截/屏蔽返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Only the first back-key event is handled here, which hides the keyboard and closes
			// the screen. Held-key repeats fall through to the default handling.
			hideSoftInput();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @Title: onBtnClick
	 * @Description: 按钮点击事件
	 * @param: @param i
	 * @param: @return
	 * @return: OnClickListener
	 * @throws:
	 */
	private View.OnClickListener onBtnClick(final int i) {
		// Each button gets its own listener instance that remembers its case value in i, so one
		// method serves all six buttons.
		return new View.OnClickListener() {
			public void onClick(View view) {
				switch (i) {
				case CASE_BACK: // 返回
					hideSoftInput();
					finish();
					break;
				case CASE_SEND: // 发送
					// The text is read at click time and kept in the content field for newKankan.
					content = etContent.getText().toString();
					// The range check comes first, so a post with neither range nor content
					// reports the missing range.
					if (mRanges == null || mRanges.size() <= 0) {
						MyApplication.toastMiddleShort("请选择发布范围！");
						break;
					}
					// A post needs text or at least one picture. Blank text with one picture
					// passes.
					if (StrUtil.isNull(content) && mPics.size() <= 0) {
						MyApplication.toastMiddleShort("请输入内容！");
						break;
					}
					// mRanges, mAnte and mPics are passed as the live lists. A true result only
					// means the post was queued, as the toast says.
					boolean success = CommunityDataHandler.newKankan(account, passport, content, mPics, mAnte, mRanges);
					if (success) {
						MyApplication.toastMiddleShort("成功加入队列中！");
						// Disabling send stops a second queue while the screen waits three seconds
						// and then finishes through the delayed runnable.
						btnSend.setEnabled(false);
						handler.postDelayed(new Runnable() {
							public void run() {
								CommunityNewKankan.this.finish();
							}
						}, 3000);
					} else {
						MyApplication.toastMiddle("发送失败!");
					}
					break;
				case CASE_PIC: // 图片附件
					// First press opens the picture panel, hides the face panel and swaps the icon
					// to a keyboard image. A second press closes both panels, restores the icons
					// and shows the keyboard again.
					if (caseInt != CASE_PIC) {
						hideSoftInput();
						caseInt = CASE_PIC;
						rlytPic.setVisibility(View.VISIBLE);
						rlytFacechoose.setVisibility(View.GONE);
						ivOperPic.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.big_jianpan_2));
						ivOperBiaoqing.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.biaoqing));
					} else {
						caseInt = CASE_DEFAULT;
						rlytPic.setVisibility(View.GONE);
						rlytFacechoose.setVisibility(View.GONE);
						ivOperPic.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.fujian_icon));
						ivOperBiaoqing.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.biaoqing));
						showSoftInput();
					}
					break;
				case CASE_BIAOQING: // 表情
					// Same toggle as the picture case, with the face panel taking the place of the
					// picture panel.
					if (caseInt != CASE_BIAOQING) {
						hideSoftInput();
						caseInt = CASE_BIAOQING;
						rlytPic.setVisibility(View.GONE);
						rlytFacechoose.setVisibility(View.VISIBLE);
						ivOperPic.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.fujian_icon));
						ivOperBiaoqing.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.big_jianpan_2));
					} else {
						caseInt = CASE_DEFAULT;
						rlytPic.setVisibility(View.GONE);
						rlytFacechoose.setVisibility(View.GONE);
						ivOperPic.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.fujian_icon));
						ivOperBiaoqing.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.biaoqing));
						showSoftInput();
					}
					break;
				case CASE_ANTE: // @谁
					// Opens the contact picker in multi-select mode.
					Intent localIntent = new Intent(CommunityNewKankan.this, ContactListCheckable.class);
					localIntent.putExtra(ContactListCheckable.PARAM_PICKTYPE, ContactListCheckable.PICKTYPE_WF);
					localIntent.putExtra(ContactListCheckable.PARAM_SINGLE, false);
					// 结果在 onActivityResult 的请求码 2 中处理
					startActivityForResult(localIntent, 2);
					break;
				case CASE_RANGE: // 查看范围
					// 选择查看范围
					Intent rangeIntent = new Intent(CommunityNewKankan.this, CommunityKankanRange.class);
					// Only the group ids of the current ranges are sent, so the picker can
					// pre-check them.
					ArrayList<String> sl = new ArrayList<String>();
					for (String[] s : mRanges) {
						sl.add(s[0]);
					}
					rangeIntent.putStringArrayListExtra(CommunityKankanRange.PARAM_SELECTED, sl);
					startActivityForResult(rangeIntent, CASE_RANGE);
					break;
				}
			}
		};
	}

	/**
	 * Three request codes reach this method: 2 for @ contacts, CASE_PIC for both gallery and
	 * camera pictures, and CASE_RANGE for the range picker. Cancelled pickers change no data but
	 * may still bring back the keyboard.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2: // 选择@联系人
			if (resultCode == RESULT_OK) {
				// Each result string is split on ';'. Fields 0 and 2 are stored, and field 2
				// becomes the inserted "@name " text.
				ArrayList<String> temp = data.getExtras().getStringArrayList("result");
				String toAppend = "";
				for (String s : temp) {
					// With "u1;x;Wang" this gives {"u1","Wang"} and adds "@Wang " to the text.
					String[] ag = new String[] { s.split(";")[0], s.split(";")[2] };
					toAppend += ("@" + ag[1] + " ");
					if (!containsAnte(ag)) {
						mAnte.add(ag);
					}
				}
				// All picked names are inserted in one call at the cursor. A name already in mAnte
				// is still typed again, but it is not stored twice.
				insertInto(toAppend);
			}
			// The keyboard returns only when no panel is open, so an open picture or face panel
			// stays in place.
			if (caseInt == CASE_DEFAULT) {
				showSoftInput();
			}
			break;
		case CASE_PIC: // 图片附件
			if (resultCode == RESULT_OK) {
				// The gallery path fills bitmap from the content URI. If it stays null, the code
				// falls back to the camera file below.
				Bitmap bitmap = null;
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Looks up the file path for the returned URI through the media DATA column. A
					// null cursor, no row or a null path leaves bitmap null.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						String path = cursor.getString(column_index);
						LogUtil.v("获取的图片地址是: " + path);
						if (path != null) {
							try {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(path, options);

								// Bounds-only decode first, then a divisor that keeps both sides
								// near or under 2048. For 5000×3000: 5000/2048+1 = 3 and
								// 3000/2048+1 = 2, so the larger value, 3, is used. An image of
								// 2048×2048 or smaller decodes at full size.
								int be = 1;
								if (options.outHeight > 2048 || options.outWidth > 2048) {
									int heightRatio = (options.outHeight / 2048) + 1;
									int widthRatio = (options.outWidth / 2048) + 1;
									be = heightRatio > widthRatio ? heightRatio : widthRatio;
								}
								// Purgeable and input-shareable options let the platform reclaim
								// the decoded pixels under memory pressure on the versions that
								// honour them.
								BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inSampleSize = be;
								opts.inPurgeable = true;
								opts.inInputShareable = true;
								bitmap = BitmapFactory.decodeFile(path, opts);

								// saveImage writes each picture to its own uniquely named file.
								path = saveImage(bitmap);
								// A decoded picture that could not be written to disk is dropped.
								// This break leaves the whole requestCode switch, so no thumbnail
								// or count is updated.
								if (bitmap != null && path == null) {
									break;
								}
								// At five pictures a further decode is discarded, and the slot
								// redraw below runs with the unchanged count.
								if (bitmap != null && mImageIndex < 5) {
									mImageIndex++;
									CommonImageInfo imageInfo = new CommonImageInfo(UUID.randomUUID().toString(), path, bitmap);
									mPics.add(imageInfo);
								}
							} catch (Exception ex) {
								LogUtil.e("本地获取图片异常:  " + ex);
								break;
							}
						}
					}
				}
				// The camera is started with EXTRA_OUTPUT, so its result may carry no URI. In that
				// case the picture is read from the file the camera was told to write.
				if (bitmap == null) {
					// This path matches the camera output file built from mPathWeldatix in the
					// handler.
					File f2 = new File(MobileConstant.ROOT_External + "/temp/kankanimgs/weldatix.jpg");
					if (!f2.exists()) {
						handler.sendEmptyMessage(MSG_IMAGE_NULL);
						return;
					} else {
						// This branch checks the decoded bitmap for null before adding it, so a
						// fallback with no readable file is not counted as a picture.
						if (mImageIndex < 5) {
							try {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(f2.getAbsolutePath(), options);

								int be = 1;
								if (options.outHeight > 2048 || options.outWidth > 2048) {
									int heightRatio = (options.outHeight / 2048) + 1;
									int widthRatio = (options.outWidth / 2048) + 1;
									be = heightRatio > widthRatio ? heightRatio : widthRatio;
								}
								BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inSampleSize = be;
								opts.inPurgeable = true;
								opts.inInputShareable = true;
								bitmap = BitmapFactory.decodeFile(f2.getAbsolutePath(), opts);
								// The capture file is deleted once decoded, so a later result with
								// no picture cannot pick up the same photo again.
								f2.delete();
								if (bitmap == null) {
									handler.sendEmptyMessage(MSG_IMAGE_NULL);
									return;
								}

								String path = saveImage(bitmap);
								if (path == null) {
									break;
								}
								mImageIndex++;
								CommonImageInfo imageInfo = new CommonImageInfo(UUID.randomUUID().toString(), path, bitmap);
								mPics.add(imageInfo);
							} catch (Exception e) {
								LogUtil.e("获取图片异常:  " + e);
								break;
							}
						}
					}
				}
				// The counter label is left unchanged when no picture is attached.
				if (mImageIndex > 0) {
					tvPicNum.setText("(" + mImageIndex + "/5" + ")");
				}
				LogUtil.v("mImageIndex : " + mImageIndex);
				// mImageIndex is the new picture count. Slot n gets the new bitmap, and slot n+1
				// is shown with the add background as the next empty slot. With a count of 5 no
				// add slot follows.
				switch (mImageIndex) {
				case 1:
					mAddbutView1.setImageBitmap(bitmap);
					mAddbutView1.setVisibility(View.VISIBLE);
					mAddbutView2.setVisibility(View.VISIBLE);
					mRel_image1.setVisibility(View.VISIBLE);
					mRel_image2.setVisibility(View.VISIBLE);
					mDeleteImg1.setVisibility(View.VISIBLE);
					mDeleteImg2.setVisibility(View.GONE);
					mDeleteImg3.setVisibility(View.GONE);
					mDeleteImg4.setVisibility(View.GONE);
					mDeleteImg5.setVisibility(View.GONE);
					mRel_image1.setBackgroundResource(R.drawable.fujian_normal);
					mRel_image2.setBackgroundResource(R.drawable.add_fujian);
					break;
				case 2:
					mAddbutView2.setImageBitmap(bitmap);
					mAddbutView3.setVisibility(View.VISIBLE);
					mRel_image3.setVisibility(View.VISIBLE);
					mDeleteImg2.setVisibility(View.VISIBLE);
					mDeleteImg3.setVisibility(View.GONE);
					mDeleteImg4.setVisibility(View.GONE);
					mDeleteImg5.setVisibility(View.GONE);
					mRel_image2.setBackgroundResource(R.drawable.fujian_normal);
					mRel_image3.setBackgroundResource(R.drawable.add_fujian);
					break;
				case 3:
					mAddbutView3.setImageBitmap(bitmap);
					mAddbutView4.setVisibility(View.VISIBLE);
					mRel_image4.setVisibility(View.VISIBLE);
					mDeleteImg3.setVisibility(View.VISIBLE);
					mDeleteImg4.setVisibility(View.GONE);
					mDeleteImg5.setVisibility(View.GONE);
					mRel_image3.setBackgroundResource(R.drawable.fujian_normal);
					mRel_image4.setBackgroundResource(R.drawable.add_fujian);
					break;
				case 4:
					mAddbutView4.setImageBitmap(bitmap);
					mAddbutView5.setVisibility(View.VISIBLE);
					mRel_image5.setVisibility(View.VISIBLE);
					mDeleteImg4.setVisibility(View.VISIBLE);
					mDeleteImg5.setVisibility(View.GONE);
					mRel_image4.setBackgroundResource(R.drawable.fujian_normal);
					mRel_image5.setBackgroundResource(R.drawable.add_fujian);
					break;
				case 5:
					mAddbutView5.setImageBitmap(bitmap);
					mRel_image5.setBackgroundResource(R.drawable.fujian_normal);
					mDeleteImg5.setVisibility(View.VISIBLE);
					break;
				}
			}
			break;
		case CASE_RANGE: // 查看范围
			if (resultCode == RESULT_OK) {
				ArrayList<String> temp = data.getExtras().getStringArrayList("result");
				int index = 0;
				int textLength = 12;
				String selectedText = "";
				String[] rg = new String[2];
				// The picker's list replaces the current ranges entirely.
				mRanges.clear();
				// The result alternates id and name. ["g1","A","g2","B"] yields {g1,A} and {g2,B},
				// with selectedText "A、B". A fresh array is made after each pair, so the entries
				// do not share one array.
				for (String s : temp) {
					if (index % 2 == 0) {
						rg[0] = s;
					} else {
						selectedText += s + "、";
						rg[1] = s;
						mRanges.add(rg);
						rg = new String[2];
					}
					index++;
				}
				// Drops the trailing "、". An empty selection falls back to the kankan_range string
				// resource.
				if (selectedText.length() > 0) {
					selectedText = selectedText.substring(0, selectedText.length() - 1);
				} else {
					selectedText = ct.getResources().getText(R.string.kankan_range).toString();
				}

				// More than one pair shows a count: four strings give "已选2项". One pair shows the
				// group name.
				if (temp != null && temp.size() > 2) {
					// 显示选择的项的条数
					tvRange.setText(StrUtil.bSubstring("已选" + temp.size() / 2 + "项", textLength));
				} else {
					tvRange.setText(StrUtil.bSubstring(selectedText, textLength));
				}

			}
			if (caseInt == CASE_DEFAULT) {
				showSoftInput();
			}
			break;
		}
	}

	/**
	 * Arrays.equals matches on length and each element in order, so only an entry with exactly the
	 * same fields counts as a duplicate.
	 */
	private boolean containsAnte(String[] ag) {
		for (String[] a : mAnte) {
			if (Arrays.equals(a, ag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @Title: insertInto
	 * @Description: 将内容插入插入框
	 * @param @param toAppend
	 * @return void
	 * @throws
	 */
	private void insertInto(String toAppend) {
		// 获取光标位置
		int start = etContent.getSelectionStart();
		// Inserts at the cursor, then moves the cursor to the end of the whole text rather than
		// just past the insertion. With "abc", cursor 1 and "@X ", the result is "a@X bc" and the
		// cursor ends at 6.
		StringBuilder builder = new StringBuilder(etContent.getText());
		builder.insert(start, toAppend);
		etContent.setText(builder);
		etContent.setSelection(builder.length());

	}

	/**
	 * @Title: deleteInto
	 * @Description: 删除一个字符
	 * @param
	 * @return void
	 * @throws
	 */
	private void deleteInto() {
		// 获取光标位置
		int start = etContent.getSelectionStart();
		// Removes the one char before the cursor. At position 0 nothing is removed, but the text
		// is still reset and the cursor moved to the end.
		StringBuilder builder = new StringBuilder(etContent.getText());
		if (start > 0) {
			builder.delete(start - 1, start);
		}
		etContent.setText(builder);
		etContent.setSelection(builder.length());
	}

	/**
	 * Tapping a filled slot removes that picture. Tapping the first empty slot opens PhotoDialog,
	 * which gets the handler so it can send CAMERA_TAKE or CAMERA_FROM_LOCAL back.
	 */
	View.OnClickListener addView = new View.OnClickListener() {
		public void onClick(View v) {
			PhotoDialog photoDialog = new PhotoDialog(CommunityNewKankan.this, handler);
			boolean isDelete = true; // 是添加还是删除显示的图片
			// Slot n is filled when mImageIndex > n-1. With two pictures, tapping slot 2 removes
			// mPics[1], the count drops to 1 and loadImage redraws the slots.
			if (v == mAddbutView1 && mImageIndex > 0) {
				LogUtil.v("点击了删除第一张图片");
				mPics.remove(0);
				mImageIndex--;
				loadImage();
				isDelete = false;
			} else if (v == mAddbutView2 && mImageIndex > 1) {
				LogUtil.v("点击了删除第二张图片");
				mPics.remove(1);
				mImageIndex--;
				loadImage();
				isDelete = false;
			} else if (v == mAddbutView3 && mImageIndex > 2) {
				LogUtil.v("点击了删除第三张图片");
				mPics.remove(2);
				mImageIndex--;
				loadImage();
				isDelete = false;
			} else if (v == mAddbutView4 && mImageIndex > 3) {
				LogUtil.v("点击了删除第四张图片");
				mPics.remove(3);
				mImageIndex--;
				loadImage();
				isDelete = false;
			} else if (v == mAddbutView5 && mImageIndex > 4) {
				LogUtil.v("点击了删除第五张图片");
				mPics.remove(4);
				mImageIndex--;
				loadImage();
				isDelete = false;
			}
			// isDelete stays true only when nothing was removed. The dialog then opens only if the
			// tapped view is the slot right after the last picture, so later empty slots do
			// nothing.
			if (isDelete) {
				switch (mImageIndex) {
				case 0:
					if (v == mAddbutView1) {
						photoDialog.show();
					}
					break;
				case 1:
					if (v == mAddbutView2) {
						photoDialog.show();
					}
					break;
				case 2:
					if (v == mAddbutView3) {
						photoDialog.show();
					}
					break;
				case 3:
					if (v == mAddbutView4) {
						photoDialog.show();
					}
					break;
				case 4:
					if (v == mAddbutView5) {
						photoDialog.show();
					}
					break;
				}
			}
		}
	};

	/**
	 * @Description 保存图片到本地的缓存
	 * @return 保存后的文件路径
	 */
	private String saveImage(Bitmap bitmap) {
		// Returns the absolute path of the written JPEG, or null if any step throws. Callers treat
		// null as a failed save.
		ByteArrayOutputStream baos = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		String pictureDir = null;
		try {
			baos = new ByteArrayOutputStream();
			// Encodes at quality 100 into memory first, so the file is written in a single write.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] byteArray = baos.toByteArray();
			String tempDir = MobileConstant.ROOT_External + "/temp/kankanimgs";
			File dir = new File(tempDir);
			if (!dir.exists())
				dir.mkdirs();
			File myCaptureFile = new File(tempDir, UUID.randomUUID().toString() + ".jpg");
			// The name is a fresh UUID, so the delete and existence check only cover a name that
			// is already taken.
			myCaptureFile.delete();
			if (!myCaptureFile.exists()) {
				myCaptureFile.createNewFile();
			}
			fos = new FileOutputStream(myCaptureFile);
			bos = new BufferedOutputStream(fos);
			bos.write(byteArray);
			pictureDir = myCaptureFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The buffered stream is closed before the file stream so its buffered bytes are
			// flushed into the file.
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return pictureDir;
	}

	/**
	 * Rebuilds the thumbnails from mPics after a removal. Sizes 1–4 fill the first i slots, clear
	 * slot i+1 as the add slot and hide the slots after it. A size of 5 cannot occur here because
	 * a removal always comes first.
	 */
	private void loadImage() {
		int i = mPics.size();
		tvPicNum.setText("(" + i + "/5" + ")");
		if (i > 0) {
			if (i == 1) {
				mAddbutView1.setImageBitmap(mPics.get(0).getBitmap());
				mAddbutView2.setImageBitmap(null);
				mRel_image2.setBackgroundResource(R.drawable.add_fujian);
				mRel_image3.setVisibility(View.INVISIBLE);
				mRel_image4.setVisibility(View.INVISIBLE);
				mRel_image5.setVisibility(View.INVISIBLE);
				mDeleteImg2.setVisibility(View.GONE);
				mDeleteImg3.setVisibility(View.GONE);
				mDeleteImg4.setVisibility(View.GONE);
				mDeleteImg5.setVisibility(View.GONE);
			} else if (i == 2) {
				mAddbutView1.setImageBitmap(mPics.get(0).getBitmap());
				mAddbutView2.setImageBitmap(mPics.get(1).getBitmap());
				mAddbutView3.setImageBitmap(null);
				mRel_image3.setBackgroundResource(R.drawable.add_fujian);
				mRel_image4.setVisibility(View.INVISIBLE);
				mRel_image5.setVisibility(View.INVISIBLE);
				mDeleteImg3.setVisibility(View.GONE);
				mDeleteImg4.setVisibility(View.GONE);
				mDeleteImg5.setVisibility(View.GONE);
			} else if (i == 3) {
				mAddbutView1.setImageBitmap(mPics.get(0).getBitmap());
				mAddbutView2.setImageBitmap(mPics.get(1).getBitmap());
				mAddbutView3.setImageBitmap(mPics.get(2).getBitmap());
				mAddbutView4.setImageBitmap(null);
				mRel_image4.setBackgroundResource(R.drawable.add_fujian);
				mRel_image5.setVisibility(View.INVISIBLE);
				mDeleteImg4.setVisibility(View.GONE);
				mDeleteImg5.setVisibility(View.GONE);
			} else if (i == 4) {
				mAddbutView1.setImageBitmap(mPics.get(0).getBitmap());
				mAddbutView2.setImageBitmap(mPics.get(1).getBitmap());
				mAddbutView3.setImageBitmap(mPics.get(2).getBitmap());
				mAddbutView4.setImageBitmap(mPics.get(3).getBitmap());
				mAddbutView5.setImageBitmap(null);
				mRel_image5.setBackgroundResource(R.drawable.add_fujian);
				mDeleteImg5.setVisibility(View.GONE);
			}
		} else {
			// With no pictures left, the counter is reset and only slot 1 is shown, as the add
			// slot.
			mImageIndex = 0;
			mAddbutView1.setImageBitmap(null);
			mRel_image1.setBackgroundResource(R.drawable.add_fujian);
			mRel_image2.setVisibility(View.INVISIBLE);
			mRel_image3.setVisibility(View.INVISIBLE);
			mRel_image4.setVisibility(View.INVISIBLE);
			mRel_image5.setVisibility(View.INVISIBLE);
			mDeleteImg1.setVisibility(View.GONE);
			mDeleteImg2.setVisibility(View.GONE);
			mDeleteImg3.setVisibility(View.GONE);
			mDeleteImg4.setVisibility(View.GONE);
			mDeleteImg5.setVisibility(View.GONE);
		}
	}

	// 图片选择对话框发来的消息
	private static final int CAMERA_TAKE = 4;
	private static final int CAMERA_FROM_LOCAL = 3;
	// 拍照的临时文件名
	private final String mPathWeldatix = "/weldatix.jpg";
	/**
	 * Count of attached pictures. It caps additions at five and picks which slot the next result
	 * fills.
	 */
	private int mImageIndex = 0;
	/**
	 * Runs on the main thread that creates the activity, so its messages can start activities and
	 * show toasts directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CAMERA_FROM_LOCAL:
				LogUtil.v("从本地相册取图片");
				// Opens any app that can return an image. Its result comes back under
				// CAMERA_FROM_LOCAL, which is the CASE_PIC branch.
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, CAMERA_FROM_LOCAL);
				break;
			case CAMERA_TAKE:
				LogUtil.v("调用系统的拍照功能.");
				try {
					// The camera writes to a fixed file in the same directory saveImage uses. That
					// is the file read back in the CASE_PIC fallback.
					File file = new File(MobileConstant.ROOT_External + "/temp/kankanimgs");
					if (!file.exists())
						file.mkdirs();
					Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File f = new File(file, mPathWeldatix);
					Uri uri = Uri.fromFile(f);
					intent2.putExtra("orientation", 0);
					intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					// The camera result uses the gallery's request code, so both go through the
					// same CASE_PIC branch.
					startActivityForResult(intent2, CAMERA_FROM_LOCAL);
				} catch (ActivityNotFoundException e) {
					LogUtil.e("调用系统的拍照功能出错: " + e.getMessage());
				}
				break;
			case MSG_IMAGE_NULL: // 图片为空
				// Sent when neither the returned URI nor the camera file gives a picture.
				Toast.makeText(CommunityNewKankan.this, "图片不存在!", 1000).show();
				break;
			}
		}
	};

	/* 表情的部分 */
	ViewPager vpFace;
	/**
	 * Pager pages, with one blank page at each end around the face grids. The dot list has one dot
	 * per page.
	 */
	private ArrayList<View> pageViews;
	private ArrayList<ImageView> pointViews;
	LinearLayout llytFaceImage;
	private List<FaceAdapter> faceAdapters;

	private void Init_viewPager() {
		pageViews = new ArrayList<View>();
		// 左侧添加空页
		View nullView1 = new View(ct);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		faceAdapters = new ArrayList<FaceAdapter>();
		// 中间添加表情页
		for (int i = 0; i < FaceConversionUtil.getFacePageCount(); i++) {
			// One eight-column grid per face page. Each adapter is kept in faceAdapters, in page
			// order, for lookups on tap.
			GridView view = new GridView(ct);
			FaceAdapter adapter = new FaceAdapter(CommunityNewKankan.this, FaceConversionUtil.getFacePage(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(onItemClickListener);
			view.setNumColumns(8);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		// 右侧添加空页面
		View nullView2 = new View(ct);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	private void Init_Point() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(ct);
			imageView.setBackgroundResource(R.drawable.off_butten);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			llytFaceImage.addView(imageView, layoutParams);
			// The dots for the two blank end pages are hidden. Dot 1 starts highlighted to match
			// the initial page set in Init_Data.
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.on_butten);
			}
			pointViews.add(imageView);
		}
	}

	private void Init_Data() {
		vpFace.setAdapter(new ViewPagerAdapter(pageViews));
		// Starts on the first face page, skipping the blank page at 0, so current is 0.
		vpFace.setCurrentItem(1);
		current = 0;
		vpFace.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Set before any bounce below. Landing on a blank page gives a bad index for a
				// moment, but the setCurrentItem call selects a real page again and corrects it.
				current = arg0 - 1;
				draw_Point(arg0);
				// 滑到两侧的空页时退回到相邻的表情页
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					// The blank end pages bounce back to the neighbouring face page, so the user
					// can never rest on them.
					if (arg0 == 0) {
						vpFace.setCurrentItem(arg0 + 1);// 手动设置当前页
						pointViews.get(1).setBackgroundResource(R.drawable.on_butten);
					} else {
						vpFace.setCurrentItem(arg0 - 1);// 手动设置当前页
						pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.on_butten);
					}
				}
			}
		});
	}

	/**
	 * 绘制游标背景
	 */
	public void draw_Point(int index) {
		// Starts at 1 because dot 0 belongs to the hidden blank page. The last, hidden dot is
		// still reset but never shown.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.on_butten);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.off_butten);
			}
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
			// Position 23 is the 24th cell, the last in the third row of the eight-column grid,
			// and is treated as backspace. Every other cell inserts the face text from the current
			// page's adapter.
			if (arg2 == 23) {
				// 删除
				deleteInto();
			} else {
				// 表情
				String face = (String) faceAdapters.get(current).getItem(arg2);
				insertInto(face);
			}
		}
	};

	/**
	 * 输入框函数监听
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the finger-up event resets the panels, so a drag does not toggle them
			// mid-gesture.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				caseInt = CASE_DEFAULT;
				rlytPic.setVisibility(View.GONE);
				rlytFacechoose.setVisibility(View.GONE);
				ivOperPic.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.fujian_icon));
				ivOperBiaoqing.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.biaoqing));
				showSoftInput();
			}
			// Returning false lets the EditText still handle the touch itself, for focus and
			// cursor placement.
			return false;
		}
	};

}
