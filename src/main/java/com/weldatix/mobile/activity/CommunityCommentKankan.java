/*
 * Screen for writing a comment on one post, optionally also publishing it to selected ranges, with
 * @-mentions and an emoji panel. onCreate reads the post id, the initial range ids and a flag from
 * the PARAM_INFOSTR extra, then builds the emoji pager. The @ and range buttons open picker
 * activities whose results come back through onActivityResult into mAnte and mRanges. Send passes
 * the text, mentions and ranges to CommunityDataHandler.commentKankan. caseInt records whether the
 * emoji panel or the soft keyboard is showing, and the touch, button and result handlers all keep
 * it consistent.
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.weldatix.mobile.tool.FaceConversionUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommunityCommentKankan extends CommonBaseActivity {
	private String TAG = "CommunityForwardKankan";
	
	private int current = 0;
	private String account; // 账号
	private String passport;
	private SharedPreferences sp;
	private Context ct;
	private int mImageIndex = 0; 
	
	/**
	 * Id of the post being commented on; it is the first part of the intent extra.
	 */
	private String sourceKankanId;
	private boolean isExistForward;
	private String content;
	/**
	 * Selected ranges as {id, name} pairs; they are sent with the comment and shown in tvRange.
	 */
	private ArrayList<String[]> mRanges;
	/**
	 * Range ids from the intent, kept unchanged and passed to the range picker as its original
	 * selection.
	 */
	private ArrayList<String> oRanges;
	/**
	 * Mentioned contacts as {id, name} pairs; containsAnte keeps ids unique.
	 */
	private ArrayList<String[]> mAnte;
	
	private static final int CASE_DEFAULT = -1;
	private static final int CASE_BACK = 1;
	private static final int CASE_SEND = 2;
	private static final int CASE_BIAOQING = 4;
	private static final int CASE_ANTE = 5;
	private static final int CASE_RANGE = 6;
	/**
	 * Holds CASE_BIAOQING while the emoji panel is open and CASE_DEFAULT while the keyboard is in
	 * use.
	 */
	private int caseInt;
	/**
	 * Byte length passed to StrUtil.bSubstring for the range label in onCreate; the range-result
	 * path uses 12.
	 */
	private static final int rangeLegth = 16;
	
	private List<FaceAdapter> faceAdapters;
	
	Button btnBack;
	Button btnSend;
	EditText etContent;
	TextView tvRange;
	TextView tvTitle;
	ImageView ivOperBiaoqing;
	RelativeLayout rlytOperBiaoqing;
	ImageView ivOperAnte;
	RelativeLayout rlytOperAnte;
	ImageView ivOperRange;
	RelativeLayout rlytOperRange;
	CheckBox cbComment;
	RelativeLayout rlytFacechoose;
	ViewPager vpFace;
	LinearLayout llytFaceImage;
	private ArrayList<View> pageViews;
	private ArrayList<ImageView> pointViews;
	
	public static final String PARAM_INFOSTR= "inforStr";
	
	/**
	 * Handles no messages and is used only to post the delayed finish after a successful send.
	 */
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    }
	};
	
	OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On finger release it closes the emoji panel, restores its icon and reopens the
			// keyboard. Returning false lets the EditText still handle the touch, so the cursor
			// moves as usual.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				caseInt = CASE_DEFAULT;
				rlytFacechoose.setVisibility(View.GONE);
				ivOperBiaoqing.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.biaoqing));
				showSoftInput();
			}
			return false;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kankan_comment);
		
		ct = getApplicationContext();
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");
		caseInt = CASE_DEFAULT;
		mRanges = new ArrayList<String[]>();
		oRanges = new ArrayList<String>();
		mAnte = new ArrayList<String[]>();
		
		btnBack = (Button) findViewById(R.id.kankan_comment_btn_back);
		btnBack.setOnClickListener(onBtnClick(CASE_BACK));
		btnSend = (Button) findViewById(R.id.kankan_comment_btn_send);
		btnSend.setOnClickListener(onBtnClick(CASE_SEND));
		etContent = (EditText) findViewById(R.id.et_kankan_comment);
		etContent.setOnTouchListener(onTouchListener);
		tvRange = (TextView) findViewById(R.id.tv_kankan_comment_range);
		tvTitle = (TextView) findViewById(R.id.kankan_comment_title);
		ivOperBiaoqing = (ImageView) findViewById(R.id.iv_kankan_comment_oper_biaoqing);
		rlytOperBiaoqing = (RelativeLayout) findViewById(R.id.rlyt_kankan_comment_oper_biaoqing);
		rlytOperBiaoqing.setOnClickListener(onBtnClick(CASE_BIAOQING));
		ivOperAnte = (ImageView) findViewById(R.id.iv_kankan_comment_oper_ante);
		rlytOperAnte = (RelativeLayout) findViewById(R.id.rlyt_kankan_comment_oper_ante);
		rlytOperAnte.setOnClickListener(onBtnClick(CASE_ANTE));
		ivOperRange = (ImageView) findViewById(R.id.iv_kankan_comment_oper_range);
		rlytOperRange = (RelativeLayout) findViewById(R.id.rlyt_kankan_comment_oper_range);
		rlytOperRange.setOnClickListener(onBtnClick(CASE_RANGE));
		
		cbComment = (CheckBox) findViewById(R.id.cb_kankan_comment_ascomment);
		cbComment.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Range choice only applies when publishing as well. INVISIBLE keeps the button's
				// layout space.
				if (isChecked == true) {
					rlytOperRange.setVisibility(View.VISIBLE);
				} else {
					rlytOperRange.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		rlytFacechoose = (RelativeLayout) findViewById(R.id.rlytFacechoose);
		vpFace = (ViewPager) findViewById(R.id.vpFaceContains);
		llytFaceImage = (LinearLayout) findViewById(R.id.llytFaceImage);
		// Order matters: Init_Point sizes its dots from the pageViews list built by
		// Init_viewPager, and Init_Data hands that list to the pager.
		Init_viewPager();
		Init_Point();
		Init_Data();
		
		//初始化
		String [] infoParts = getIntent().getStringExtra(PARAM_INFOSTR).split(";");
		// The extra must hold at least three ';'-separated parts: post id, comma-separated range
		// ids and a boolean. An optional fourth part is the title.
		sourceKankanId = infoParts[0];
		
		String [] orange = infoParts[1].split(",");
		for (String s : orange) {
			// The all-zero id is kept only when MyApplication.isNotInWhiteList is false; every
			// other id is always kept. Names come from MyApplication.groupNames.
			if ("00000000-0000-0000-0000-000000000000".equals(s)) {
				if (!MyApplication.isNotInWhiteList) {
					String[] mr = {s,MyApplication.groupNames.get(s)};
					oRanges.add(mr[0]);
					mRanges.add(mr);
				}
			} else {
				String[] mr = {s,MyApplication.groupNames.get(s)};
				oRanges.add(mr[0]);
				mRanges.add(mr);
			}
		}
		
		isExistForward = Boolean.parseBoolean(infoParts[2]);
		
		if (mRanges != null && mRanges.size() > 1) {
			// With several ranges the label shows a count, for example three ranges give "已选3项";
			// with one range it shows that range's name.
			tvRange.setText(StrUtil.bSubstring("已选" +mRanges.size()+"项", rangeLegth));
		} else if(mRanges != null && mRanges.size() == 1) {
			tvRange.setText(StrUtil.bSubstring(mRanges.get(0)[1], rangeLegth));
		}
		
		if (infoParts.length > 3) {
			String title = infoParts[3];
			tvTitle.setText(title);
		}
		showSoftInput();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking start here and are ended in onPause.
		MobclickAgent.onPageStart("评论");
	    MobclickAgent.onResume(this);
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("评论");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, hides the keyboard and closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			hideSoftInput();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 监听点击事件
	 */
	private OnClickListener onBtnClick(final int caseValue) {
		// Every button shares this factory, and caseValue picks the action.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				switch (caseValue) {
				case CASE_SEND:
					content = etContent.getText().toString();// 获取用户输入的文本内容
					boolean pubAndForward = cbComment.isChecked();
					// Publishing without any range is refused with a toast, and nothing is sent.
					if (pubAndForward && (mRanges == null || mRanges.size() <=0)) {
						MyApplication.toastMiddleShort("请选择发布范围！");
						break;
					}
					// mAnte and mRanges are passed even when the checkbox is off; pubAndForward
					// tells the handler whether ranges apply.
					boolean result = CommunityDataHandler.commentKankan(account,passport, content, 
							sourceKankanId, isExistForward,pubAndForward,mAnte,mRanges);
					if (result) {
						// Disabling send blocks a second send during the 3000 ms before finish().
						btnSend.setEnabled(false);
						MyApplication.toastMiddleShort("成功加入队列中！");
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 3000);
					} else {
						MyApplication.toastMiddle("发送失败!");
					}
					break;
				case CASE_BACK:
					hideSoftInput();
					finish();
					break;
				case CASE_BIAOQING:
					// Toggles between emoji panel and keyboard, swapping the icon each time.
					if (caseInt != CASE_BIAOQING) {
						hideSoftInput();
						caseInt = CASE_BIAOQING;
						rlytFacechoose.setVisibility(View.VISIBLE);
						ivOperBiaoqing.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.big_jianpan_2));
					} else {
						caseInt = CASE_DEFAULT;
						rlytFacechoose.setVisibility(View.GONE);
						ivOperBiaoqing.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.biaoqing));
						showSoftInput();
					}
					break;
				case CASE_ANTE: //@ 
					Intent localIntent = new Intent(CommunityCommentKankan.this, ContactListCheckable.class);
					localIntent.putExtra(ContactListCheckable.PARAM_PICKTYPE, ContactListCheckable.PICKTYPE_WF);
					localIntent.putExtra(ContactListCheckable.PARAM_SINGLE, false);
					// Request code 2 matches the mention branch in onActivityResult.
					startActivityForResult(localIntent,2);
					break;
				case CASE_RANGE: //范围 
					Intent localIntent2 = new Intent(CommunityCommentKankan.this, CommunityKankanRange.class);
					
					//传入已选或未选
					ArrayList<String> sl = new ArrayList<>();
					// The picker receives only the current ids, along with the untouched original
					// ids.
					for (String[] strings : mRanges) {
						sl.add(strings[0]);
					}
					localIntent2.putStringArrayListExtra(CommunityKankanRange.PARAM_SELECTED, sl);
					localIntent2.putStringArrayListExtra(CommunityKankanRange.PARAM_ORIGINAL_SELECTED, oRanges);
					localIntent2.putExtra(CommunityKankanRange.PARAM_FROM, CommunityKankanRange.FROM_FORWARD); //public 发 send 转 forward
					
					startActivityForResult(localIntent2,CASE_RANGE);
					break;
				default:
					break;
				}
			}
		};
	}	
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		String toAppend = "";
		switch (requestCode) {
		case 2: //@
			if (resultCode == RESULT_OK) {
				// Each result string is ';'-separated; part 0 is the id and part 2 the name. For
				// example "u1;x;Tom" appends "@Tom " and stores {u1, Tom} if u1 is not yet
				// mentioned.
				ArrayList<String> temp = data.getExtras().getStringArrayList("result");
				for (String s : temp) {
					String[] ag = {s.split(";")[0],s.split(";")[2]};
					toAppend = toAppend + "@" + ag[1]+" ";
					if (!containsAnte(ag[0])) {
						mAnte.add(ag);
					}
				}
				// All mention tags are inserted at the cursor in a single edit.
				insertInto(toAppend);
			}
			// 如果不弹出软键盘
			if (caseInt == CASE_DEFAULT) {
				// The keyboard reopens only when the emoji panel was not left open.
				showSoftInput();
			}
			break;
		case CASE_RANGE: //范围				
			if (resultCode == RESULT_OK) {
				// The result alternates id and name. For example ["a","A","b","B"] becomes pairs
				// {a,A} and {b,B}, with label text "A、B".
				ArrayList<String> temp = data.getExtras().getStringArrayList("result");
				int i = 0;
				String str ="";
				String [] rg = new String[2];
				// The returned list replaces the previous selection entirely.
				mRanges.clear();
				for (String s : temp) {
					if (i%2 == 0) {
						rg[0] = s;
					} else {
						str += s+"、";
						rg[1] = s;
						mRanges.add(rg);
						// A fresh array is needed because the previous one is now held by mRanges.
						rg = new String[2];
					}
					 
					i++;
				}
				if (str.length() > 0) {
					// Drops the trailing "、". An empty result falls back to the default range
					// string.
					str = str.substring(0, str.length()-1); 
				} else {
					str = ct.getResources().getText(R.string.kankan_range).toString();
				}
				
				// More than one pair shows a count instead: four entries give "已选2项".
				if (temp != null && temp.size() > 2) {
					tvRange.setText(StrUtil.bSubstring("已选" +temp.size()/2+"项", 12));
				} else {
					tvRange.setText(StrUtil.bSubstring(str, 12));
				}
			}
			
			// 如果不弹出软键盘
			if (caseInt == CASE_DEFAULT) {
				showSoftInput();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 在光标所在处插入文字
	 * 
	 * @param toAppend
	 */
	private void insertInto(String toAppend) {
		// Inserts at the selection start, then moves the cursor to the end of the text rather than
		// after the inserted part.
		int start = etContent.getSelectionStart();
		StringBuilder str = new StringBuilder(etContent.getText());
		str.insert(start, toAppend);
		etContent.setText(str);
		etContent.setSelection(str.length());
	}

	/**
	 * 删除光标前的一个字符
	 */
	private void deleteInto() {
		// Removes only the character before the cursor, and does nothing at position 0. The cursor
		// then moves to the end.
		int start = etContent.getSelectionStart();
		StringBuilder str = new StringBuilder(etContent.getText());
		if (start > 0) {
			str.delete(start - 1, start);
		}
		etContent.setText(str);
		etContent.setSelection(str.length());
	}

	/**
	 * Linear search by id over mAnte, used to avoid duplicate mentions.
	 */
	private boolean containsAnte(String id) {
		for (String[] a : mAnte) {
			if (a[0].equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * pageViews is one empty view, one 8-column grid per face page, and another empty view. The
	 * empty pages at each end give the pager something to bounce off.
	 */
	private void Init_viewPager() {
		pageViews = new ArrayList<View>();
		View nullView1 = new View(ct);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		int i = 0;
		faceAdapters = new ArrayList<FaceAdapter>();
		while (i < FaceConversionUtil.getFacePageCount()) {

			GridView view = new GridView(ct);
			FaceAdapter adapter = new FaceAdapter(this,
					FaceConversionUtil.getFacePage(i));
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
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
			i++;
		}
		View nullView2 = new View(ct);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * Builds one dot per page view, hides the dots for the two empty pages, and lights dot 1
	 * because the pager starts on page 1.
	 */
	private void Init_Point() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(ct);
			imageView.setBackgroundResource(R.drawable.off_butten);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			
			llytFaceImage.addView(imageView, layoutParams);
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

		// Starts on the first real face page. current is 0 because faceAdapters has no entry for
		// the leading empty view.
		vpFace.setCurrentItem(1);
		current = 0;
		vpFace.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Pager index minus one gives the faceAdapters index. For example, with three face
				// pages, page 2 maps to adapter 1.
				current = arg0 - 1;
				// 描绘分页点
				draw_Point(arg0);
				// 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					// Landing on an empty end page jumps back one page inward: 0 goes to 1, and
					// the last page goes to the one before it. The dot for that page is then lit.
					if (arg0 == 0) {
						vpFace.setCurrentItem(arg0 + 1);// 第二屏会再跳转到第一屏，避免第一屏无法向右滑动
						pointViews.get(1).setBackgroundResource(
								R.drawable.on_butten);
					} else {
						vpFace.setCurrentItem(arg0 - 1);// 倒数第二屏会再跳转到倒数第一屏，避免倒数第一屏无法向左滑动
						pointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.on_butten);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Lights only the dot at index and turns off the others from 1 upward. Dot 0 belongs to a
	 * hidden empty page.
	 */
	public void draw_Point(int index) {
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.on_butten);
			} else {
				pointViews.get(i)
						.setBackgroundResource(R.drawable.off_butten);
			}
		}
	}
	
	OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 23 deletes the character before the cursor. Any other position inserts that
			// item's string from the adapter of the current page.
			if (position == 23) {
				deleteInto();
			} else {
				String face = (String) faceAdapters.get(current).getItem(
						position);
				insertInto(face);
			}
		}
	};
}
