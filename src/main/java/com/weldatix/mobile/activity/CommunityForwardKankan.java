/*
 * Lets the user forward an existing post. It reads the source id, the visible ranges and a forward
 * flag from the launching intent, can restore earlier forwarded text and @-mentions, and passes
 * everything to CommunityDataHandler.forwardKankan when send is tapped. Two child screens report
 * back through onActivityResult: a contact picker appends @names and adds mention pairs, and a
 * range picker replaces the chosen ranges. An emoji panel built from FaceConversionUtil pages
 * shares the edit box with the keyboard, and caseInt records whether the panel is open so the
 * keyboard is reopened only when it is closed.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.FaceAdapter;
import com.weldatix.mobile.adapters.ViewPagerAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.tool.CommunityEntityUtil;
import com.weldatix.mobile.tool.FaceConversionUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**************************************
 * 描述：转发看看Activity
 ***********************************************************************/
public class CommunityForwardKankan extends CommonBaseActivity {

	/**
	 * The CASE_ values serve as click categories for onBtnClick and as the input-mode state kept
	 * in caseInt; CASE_RANGE is also the request code of the range picker.
	 */
	private static final int CASE_DEFAULT = -1;
	private static final int CASE_BACK = 1;
	private static final int CASE_SEND = 2;
	private static final int CASE_BIAOQING = 4;
	private static final int CASE_ANTE = 5;
	private static final int CASE_RANGE = 6;

	public static final String PARAM_INFOSTR = "inforStr",
			PARAM_FORWARDSTR = "forwardStr";

	/**
	 * Byte-length limit passed to StrUtil.bSubstring for the range label set in onCreate; the
	 * label rebuilt after the range picker uses 12 instead.
	 */
	private static final int rangeLegth = 16;

	private Context ct;

	private String account;
	private String passport;
	private String content;

	private String sourceKankanId;
	/**
	 * Current visible ranges, each entry {id, name}; seeded from the intent, replaced in full by
	 * the range picker, sent with the forward, and it must not be empty for a send to go ahead.
	 */
	private ArrayList<String[]> mRanges;
	/**
	 * Range ids from the launch intent only; nothing changes them afterwards, and they go to the
	 * range picker as the original selection.
	 */
	private ArrayList<String> oRanges;
	private boolean isExistForward;
	/**
	 * Each entry is {user id, display name}; onActivityResult skips a pair that is already
	 * present.
	 */
	private ArrayList<String[]> mAnte;// - 分享前端@用户

	private SharedPreferences sp;

	/**
	 * CASE_BIAOQING while the emoji panel is shown, otherwise CASE_DEFAULT.
	 */
	private int caseInt;

	Button btnBack, btnSend;

	EditText etContent;

	CheckBox cbComment;

	ImageView ivOperBiaoqing, ivOperAnte, ivOperRange;
	RelativeLayout rlytOperBiaoqing, rlytOperAnte, rlytOperRange, rlytFacechoose;
	ViewPager vpFace;

	TextView tvRange;
	LinearLayout llytFaceImage;

	// 表情界面
	private int current = 0;
	/**
	 * Adapter i backs pager page i + 1 because a blank page sits at each end; current stores that
	 * adapter index.
	 */
	private List<FaceAdapter> faceAdapters;
	private ArrayList<View> pageViews;
	private ArrayList<ImageView> pointViews;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title must be turned off before setContentView, or the window feature request
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kankan_forward);
		ct = getApplicationContext();
		sp = PreferenceManager.getDefaultSharedPreferences(ct);

		// 获取SharedPreferences参数
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");
		caseInt = CASE_DEFAULT;
		mRanges = new ArrayList<String[]>();
		oRanges = new ArrayList<String>();
		mAnte = new ArrayList<String[]>();

		btnBack = (Button) findViewById(R.id.kankan_forward_btn_back);
		btnBack.setOnClickListener(onBtnClick(CASE_BACK));

		btnSend = (Button) findViewById(R.id.kankan_forward_btn_send);
		btnSend.setOnClickListener(onBtnClick(CASE_SEND));

		etContent = (EditText) findViewById(R.id.et_kankan_forward);
		etContent.setOnTouchListener(onTouchListener);

		tvRange = (TextView) findViewById(R.id.tv_kankan_forward_range);

		ivOperBiaoqing = (ImageView) findViewById(R.id.iv_kankan_forward_oper_biaoqing);
		rlytOperBiaoqing = (RelativeLayout) findViewById(R.id.rlyt_kankan_forward_oper_biaoqing);
		rlytOperBiaoqing.setOnClickListener(onBtnClick(CASE_BIAOQING));

		ivOperAnte = (ImageView) findViewById(R.id.iv_kankan_forward_oper_ante);
		rlytOperAnte = (RelativeLayout) findViewById(R.id.rlyt_kankan_forward_oper_ante);
		rlytOperAnte.setOnClickListener(onBtnClick(CASE_ANTE));

		ivOperRange = (ImageView) findViewById(R.id.iv_kankan_forward_oper_range);
		rlytOperRange = (RelativeLayout) findViewById(R.id.rlyt_kankan_forward_oper_range);
		rlytOperRange.setOnClickListener(onBtnClick(CASE_RANGE));

		cbComment = (CheckBox) findViewById(R.id.cb_kankan_forward_ascomment);

		rlytFacechoose = (RelativeLayout) findViewById(R.id.rlytFacechoose);
		vpFace = (ViewPager) findViewById(R.id.vpFaceContains);
		llytFaceImage = (LinearLayout) findViewById(R.id.llytFaceImage);

		// Order matters: the dots are counted from pageViews, and the page listener set in
		// Init_Data reads pointViews.
		Init_viewPager();
		Init_Point();
		Init_Data();

		// 获取传递过来的参数
		Intent i = getIntent();
		// Expects "sourceId;rangeId1,rangeId2;flag"; for example "k1;g1,g2;true" gives
		// sourceKankanId "k1", two range ids and a true flag. Fewer than three parts throws.
		String[] infoParts = i.getStringExtra(PARAM_INFOSTR).split(";");
		sourceKankanId = infoParts[0];
		// 可见范围转换：每项为 {范围ID, 范围名称}
		String[] orange = infoParts[1].split(",");
		for (String s : orange) {
			// This one fixed id is kept only when MyApplication.isNotInWhiteList is false; any
			// other id is always kept, with its name looked up in groupNames.
			if ("00000000-0000-0000-0000-000000000000".equals(s)) {
				// 空ID的范围只在白名单内时保留
				if (!MyApplication.isNotInWhiteList) {
					String[] mr = { s, MyApplication.groupNames.get(s) };
					oRanges.add(mr[0]);
					mRanges.add(mr);
				}
			} else {
				String[] mr = { s, MyApplication.groupNames.get(s) };
				oRanges.add(mr[0]);
				mRanges.add(mr);
			}
		}
		// The same third part is read again below to decide whether forwarded text is restored.
		isExistForward = Boolean.parseBoolean(infoParts[2]);

		// 显示当前已选择的内容
		if (mRanges != null && mRanges.size() > 1)
			tvRange.setText(StrUtil
					.bSubstring("已选" + mRanges.size() + "项", rangeLegth));
		else if (mRanges != null && mRanges.size() == 1)
			tvRange.setText(StrUtil.bSubstring(mRanges.get(0)[1], rangeLegth));

		// 接收并还原来转发看看命令
		if (i.hasExtra(PARAM_FORWARDSTR)) {
			// Restores text only when both the forward extra is present and the flag is true.
			boolean isForward = Boolean.parseBoolean(infoParts[2]);
			if (isForward) {
				String forwardStr = i.getStringExtra(PARAM_FORWARDSTR);
				mAnte = CommunityEntityUtil.getAtInfo(forwardStr);
				String toAppend = CommunityEntityUtil.getMessage(forwardStr);
				// The mention pairs replace mAnte, and the message text goes in at the cursor.
				insertInto(toAppend);
				// insertInto leaves the cursor at the end; moving it to 0 lets new text go before
				// the restored forward text.
				etContent.setSelection(0);
			}
		}

		// 输入法自动打开
		showSoftInput();
	}

	/**
	 * The page-start and resume calls here are paired with the page-end and pause calls in
	 * onPause.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("转发");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("转发");
		MobclickAgent.onPause(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the first back event, not to auto-repeats, and hides the keyboard before
		// closing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			hideSoftInput();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each listener captures its category when it is created, so one switch serves every button.
	 */
	private View.OnClickListener onBtnClick(final int categary) {
		return new Button.OnClickListener() {
			public void onClick(View v) {

				switch (categary) {
				case CASE_BACK:
					hideSoftInput();
					finish();
					break;

				case CASE_SEND:

					content = etContent.getText().toString();
					// Only the range is required; empty content is still sent.
					if (null == mRanges || mRanges.size() <= 0) {
						MyApplication.toastMiddleShort("请选择发布范围！");
						return;
					}
					
					boolean pubAsComment = cbComment.isChecked();
					boolean result = CommunityDataHandler.forwardKankan(
							account, passport, content,
							sourceKankanId, isExistForward,
							pubAsComment, // 是否同时在原微博发表评论
							mAnte, mRanges);// 分享前端@用户和可见范围
					if (result) {
						MyApplication.toastMiddleShort("成功加入队列中！");
						// Disabling send keeps a second tap from queuing the forward again during
						// the 3000 ms before finish runs on handler.
						btnSend.setEnabled(false);
						handler.postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 3000);
					} else {
						MyApplication.toastMiddle("发送失败!");
					}
					break;

				case CASE_BIAOQING:

					// Toggles between the emoji panel and the keyboard: the first tap hides the
					// keyboard and shows the panel, and a second tap reverses it.
					if (caseInt != CASE_BIAOQING) {
						hideSoftInput();
						caseInt = CASE_BIAOQING;
						rlytFacechoose.setVisibility(View.VISIBLE);
						
						ivOperBiaoqing.setImageBitmap(ImageManager
								.getResourceImage(ct, R.drawable.big_jianpan_2));
					} else {
						caseInt = CASE_DEFAULT;
						rlytFacechoose.setVisibility(View.GONE);
						ivOperBiaoqing.setImageBitmap(ImageManager
								.getResourceImage(ct, R.drawable.biaoqing));
						
						showSoftInput();
					}

					break;

				case CASE_ANTE:
					Intent localIntent = new Intent(
							CommunityForwardKankan.this,
							ContactListCheckable.class);
					// Requests multi-select contact picking.
					localIntent.putExtra(ContactListCheckable.PARAM_PICKTYPE, ContactListCheckable.PICKTYPE_WF);
					localIntent.putExtra(ContactListCheckable.PARAM_SINGLE, false);
					// Request codes 2 and CASE_RANGE must match the cases in onActivityResult.
					startActivityForResult(localIntent, 2);
					break;

				case CASE_RANGE:
					Intent localIntent2 = new Intent(
							CommunityForwardKankan.this,
							CommunityKankanRange.class);
					ArrayList<String> sl = new ArrayList<String>();
					for (String[] s : mRanges) {
						sl.add(s[0]);
					}
					// 把已选择的范围和原始可见范围一起传给CommunityKankanRange
					localIntent2.putStringArrayListExtra(CommunityKankanRange.PARAM_SELECTED, sl);
					// The picker receives the current ids (sl) and the launch ids (oRanges) as two
					// lists.
					localIntent2.putStringArrayListExtra(CommunityKankanRange.PARAM_ORIGINAL_SELECTED,
							oRanges);
					localIntent2.putExtra(CommunityKankanRange.PARAM_FROM, CommunityKankanRange.FROM_FORWARD);
					startActivityForResult(localIntent2, CASE_RANGE);
					break;

				default:
					break;
				}
			}
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case 2:
			if (resultCode == RESULT_OK) {
				// Each item is split on ";" and fields 0 and 2 are kept; for example "u1;x;Tom"
				// gives the pair {"u1","Tom"} and appends "@Tom ". The "@name " text is appended
				// even when the pair is already in mAnte.
				ArrayList<String> temp = data.getExtras().getStringArrayList(
						"result");
				String toAppend = "";
				for (String s : temp) {
					String[] atInfo = new String[] { s.split(";")[0],
							s.split(";")[2] };
					toAppend = toAppend + "@" + atInfo[1] + " ";
					boolean exists = false;
					for (String[] ante : mAnte) {
						// Compares arrays by content, so the same id and name is added once.
						if (Arrays.equals(ante, atInfo)) {
							exists = true;
							break;
						}
					}
					if (!exists)
						mAnte.add(atInfo);
				}
				insertInto(toAppend);
			}
			// Reopens the keyboard only if the emoji panel is closed, which also applies when the
			// picker was cancelled.
			if (caseInt == CASE_DEFAULT) {
				// 输入法自动打开
				showSoftInput();
			}
			break;

		case CASE_RANGE:
			if (resultCode == RESULT_OK) {
				// The result alternates id and name; for example ["g1","A","g2","B"] yields {g1,A}
				// and {g2,B}. A trailing id with no name is dropped because rg is added only on
				// odd positions.
				ArrayList<String> temp = data.getExtras().getStringArrayList("result");
				int i = 0;
				int legth = 12;
				String text = "";
				String[] rg = new String[2];

				// The previous selection is fully replaced; an empty result leaves mRanges empty,
				// so send is refused.
				mRanges.clear();
				for (String s : temp) {
					if (i % 2 == 0) {
						rg[0] = s;// id
					} else {
						text = text + s + "、";
						rg[1] = s;// name
						mRanges.add(rg);
						rg = new String[2];
					}
					i++;
				}
				// Drops the final "、"; with no names, the label falls back to the kankan_range
				// string.
				if (text.length() > 0) {
					text = text.substring(0, text.length() - 1);
				} else {
					text = ct.getResources().getText(R.string.kankan_range).toString();
				}

				// More than one pair shows a count, e.g. size 4 gives "已选2项"; one pair shows its
				// name.
				if (temp != null && temp.size() > 2)
					tvRange.setText(StrUtil.bSubstring("已选" + (temp.size() / 2) + "项", legth));
				else
					tvRange.setText(StrUtil.bSubstring(text, legth));
			}
			if (caseInt == CASE_DEFAULT) {
				// 输入法自动打开
				showSoftInput();
			}
			break;

		}
	}

	// 插入内容
	private void insertInto(String toAppend) {
		// Inserts at the cursor and then puts the cursor at the end of the whole text, not after
		// the inserted piece.
		int start = etContent.getSelectionStart();
		StringBuilder text = new StringBuilder(etContent.getText());
		text.insert(start, toAppend);
		etContent.setText(text);
		etContent.setSelection(text.length());
	}

	// 删除内容
	private void deleteInto() {
		int start = etContent.getSelectionStart();
		StringBuilder text = new StringBuilder(etContent.getText());
		// Removes the one character before the cursor; at position 0 nothing is removed, but the
		// text is still reset and the cursor moved to the end.
		if (start > 0)
			text.delete(start - 1, start);
		etContent.setText(text);
		etContent.setSelection(text.length());
	}

	/**************************************
	 * 描述：点击编辑区
	 ***********************************************************************/
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// On finger-up in the edit box, the emoji panel closes and the keyboard opens.
		public boolean onTouch(View v, MotionEvent event) {
			if (MotionEvent.ACTION_UP == event.getAction()) {
				caseInt = CASE_DEFAULT;
				rlytFacechoose.setVisibility(View.GONE);
				ivOperBiaoqing.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.biaoqing));
				// 输入法自动打开
				showSoftInput();
			}
			// Returning false lets the EditText still handle the touch, for example to place the
			// cursor.
			return false;
		}
	};

	/**************************************
	 * 描述：初始化表情
	 ***********************************************************************/
	@SuppressWarnings({ "deprecation" })
	private void Init_viewPager() {
		// Builds blank, N emoji grids, blank; the blank ends are used by the snap-back in
		// Init_Data.
		pageViews = new ArrayList<View>();
		// 左侧添加空页
		View nullView1 = new View(ct);// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		// 中央添加表情页
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < FaceConversionUtil.getFacePageCount(); i++) {
			GridView view = new GridView(ct);
			FaceAdapter adapter = new FaceAdapter(CommunityForwardKankan.this, FaceConversionUtil.getFacePage(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(onItemClickListener);

			// Eight columns per grid; the cell positions are what onItemClickListener receives as
			// arg2.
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
		// 右侧添加空页
		View nullView2 = new View(ct);// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**************************************
	 * 描述：初始化点
	 ***********************************************************************/
	private void Init_Point() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		// One dot per page, blanks included, so dot indexes match pager indexes.
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(ct);
			imageView.setBackgroundResource(R.drawable.off_butten);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			llytFaceImage.addView(imageView, layoutParams);
			// Dots for the two blank pages are hidden, and dot 1 (the first emoji page) starts
			// lit.
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.on_butten);
			}
			pointViews.add(imageView);
		}
	}

	/**************************************
	 * 描述：初始化数据
	 ***********************************************************************/
	private void Init_Data() {
		vpFace.setAdapter(new ViewPagerAdapter(pageViews));
		// Opens on the first emoji page; current is set by hand because the listener is attached
		// only afterwards.
		vpFace.setCurrentItem(1);
		current = 0;

		vpFace.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				// Turns the pager index into the adapter index, for example page 1 to adapter 0.
				current = arg0 - 1;
				// 描绘分页点
				draw_Point(arg0);
				// 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vpFace.setCurrentItem(arg0 + 1);// 第二屏 ,
						pointViews.get(1).setBackgroundResource(R.drawable.on_butten);
					} else {
						vpFace.setCurrentItem(arg0 - 1);// 倒数第二屏
						pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.on_butten);
					}
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**************************************
	 * 描述：绘制分页点
	 ***********************************************************************/
	public void draw_Point(int index) {
		// Starts at 1 because dot 0 belongs to the hidden left blank page.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.on_butten);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.off_butten);
			}
		}
	}

	/**************************************
	 * 描述：表情选择监听
	 ***********************************************************************/
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Position 23 acts as delete; any other position inserts that cell's string from the
			// adapter of the current page.
			if (arg2 == 23) {
				// 如果点击了最后一个回退按钮,则调用删除键事件
				deleteInto();
			} else {
				String face = (String) faceAdapters.get(current).getItem(arg2);
				insertInto(face);
			}
		}
	};
}
