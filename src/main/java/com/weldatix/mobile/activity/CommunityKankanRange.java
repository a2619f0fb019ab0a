/*
 * Lets the user choose which groups a post is published to, then returns the checked groups to the
 * calling screen. onCreate reads the account and passport from the default shared preferences and
 * fetches the user's groups on a background task. The result is handed back to the main thread
 * through a Handler message, and the handler inflates one checkable row per group. When a
 * non-empty "from" extra is given, the originally selected IDs limit which rows can be enabled.
 * The back button gathers the checked rows into a "result" string list, sets it as the activity
 * result and finishes.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.tool.StrUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布看看，选择发布范围
 * 
 */
public class CommunityKankanRange extends CommonBaseActivity {

	private String TAG = "CommunityKankanRange";
	private Context ct;

	/**
	 * Read from shared preferences with an empty-string default and passed unchanged to the group
	 * request.
	 */
	private String passport, account;
	private static final int MSG_WHAT_INIT = 0x01;
	/**
	 * The code only checks whether the "from" extra is non-empty, never which of these two values
	 * it holds.
	 */
	public static final String FROM_COMMENT = "comment";
	public static final String FROM_FORWARD = "forward";
	public static final String PARAM_SELECTED = "selected";
	public static final String PARAM_ORIGINAL_SELECTED = "originalSelected";
	public static final String PARAM_FROM = "from";

	/**
	 * Holds one checkbox per row, added in the same order as groupList, so index i in both lists
	 * refers to the same group; the back button relies on this pairing.
	 */
	private List<CheckBox> cbList;
	private CommonResult<List<GroupEntity>> groupResult;

	private List<GroupEntity> groupList;
	private String from;
	private LinearLayout llytGroup;
	private Button btnBack;


	/**
	 * IDs the caller marked as already selected; buildGroup calls contains() on it for every row.
	 */
	private ArrayList<String> mRangeIds;
	/**
	 * 如果进入看范围界面是点转发、评论的，需要传进来判断可传递
	 * */
	private ArrayList<String> oRangeIds;
	/**
	 * Filled on back press with alternating entries, ID then name, for each checked group; for
	 * example, two checked groups give four strings.
	 */
	private ArrayList<String> returnRangeIds;
	private String selectedId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kankan_range);

		ct = getApplicationContext();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");
		llytGroup = (LinearLayout) findViewById(R.id.kankan_range_content);
		btnBack = (Button) findViewById(R.id.kankan_range_btn_back);
		mRangeIds = getIntent().getStringArrayListExtra(PARAM_SELECTED);
		from = getIntent().getStringExtra(PARAM_FROM);
		// The original selection is read only when "from" is non-empty. Otherwise oRangeIds stays
		// null, and buildGroup never dereferences it because selectAble is then true and each
		// check short-circuits first.
		if (!StrUtil.isNull(from)) {
			oRangeIds = getIntent().getStringArrayListExtra(PARAM_ORIGINAL_SELECTED);
		}

		cbList = new ArrayList<CheckBox>();
		returnRangeIds = new ArrayList<String>();

		// The network call runs off the main thread and leaves its outcome in the groupResult
		// field, which the handler reads afterwards.
		new AsyncTask<Object, Void, Object>() {

			@Override
			protected Object doInBackground(Object... arg0) {

				groupResult = CommunityDataHandler.getMyGroup(account, passport);

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				// onPostExecute already runs on the main thread; the message passes control to the
				// handler, which builds the rows.
				Message message = handler.obtainMessage(MSG_WHAT_INIT, null);
				handler.sendMessage(message);
			}
		}.execute();

		// 返回按钮监听，回传所选范围
		prepareListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择发布范围"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择发布范围");
		MobclickAgent.onPause(this);
	}

	private void prepareListener() {

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			
				// If the rows were never built, cbList is empty and an empty result list is
				// returned.
				for (int i = 0; i < cbList.size(); i++) {
					CheckBox cb = cbList.get(i);
					if (cb.isChecked()) {
						GroupEntity en = groupList.get(i);				
						returnRangeIds.add(en.getID());
						returnRangeIds.add(en.getName());
					}
				}
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("result", returnRangeIds);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);			
			
				finish();
			}
		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_INIT:
				// On failure, no rows are built and a toast tells apart a missing connection from
				// any other error code.
				if (groupResult.isResult()) {
					groupList = groupResult.getEntity();
					if (groupList == null) {
						groupList = new ArrayList<GroupEntity>();
					}				
					// 不在白名单内时不添加企业社区
					if (!MyApplication.isNotInWhiteList) {
						GroupEntity pub = new GroupEntity();
						pub.setGType(0);
						pub.setID("00000000-0000-0000-0000-000000000000");
						pub.setName("企业社区");
						groupList.add(0, pub);
					}
					// Rows are built only when there is at least one group; otherwise the
					// container is never made visible.
					if (groupList != null && groupList.size() > 0) {
						buildGroup(groupList);
					}					
				} else {
					if (groupResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION) {
						MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
					} else {
						MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
					}
				}
				break;
			}
		}
	};
	
	private void buildGroup(List<GroupEntity> groupList){
		int size = groupList.size();
		boolean selectAble = false;
		// With an origin, rows become freely selectable only if some originally selected group has
		// type 0 or carries the fixed ID set on the prepended entry. Without an origin, every row
		// is selectable.
		if (!StrUtil.isNull(from)) {
			for (int i = 0; i < size; i++) {
				GroupEntity en = groupList.get(i);
				if (oRangeIds.contains(en.getID()) && (en.getGType() == 0 || en.getID().equals("00000000-0000-0000-0000-000000000000"))) {
					selectAble = true;
					break;
				}
			}
		} else {
			selectAble = true;
		}

		for (int i = 0; i < size; i++) {
			final GroupEntity en = groupList.get(i);
		
			View pv = LayoutInflater.from(ct).inflate(R.layout.kankan_range_item, null);
			LinearLayout llytMain = (LinearLayout)pv.findViewById(R.id.llyt_kankan_range_main) ;
		
			
			// The background follows the row's position so the rows form one rounded block. One
			// row gets both corners; with three rows, row 0 gets top corners, row 1 square edges
			// and row 2 bottom corners. The grey variant marks a disabled row.
			if(size == 1){
				if(!selectAble&&!oRangeIds.contains(en.getID())){				
					llytMain.setBackgroundResource(R.drawable.shape_corner_no_top_line_grey);
				}else{
					llytMain.setBackgroundResource(R.drawable.shape_corner_no_top_line);
				}
			}else if(size == 2){
				if(i==0){
					if(!selectAble&&!oRangeIds.contains(en.getID())){		
						llytMain.setBackgroundResource(R.drawable.shape_top_corner_no_bottom_line_grey);
					}else{
						llytMain.setBackgroundResource(R.drawable.shape_top_corner_no_bottom_line);
					}
				}else{
					if(!selectAble&&!oRangeIds.contains(en.getID())){		
						llytMain.setBackgroundResource(R.drawable.shape_bottom_corner_with_top_line_grey);
					}else{
						llytMain.setBackgroundResource(R.drawable.shape_bottom_corner_with_top_line);
					}
				}			
			}else if(size > 2){
				if(i==0){
					if(!selectAble&&!oRangeIds.contains(en.getID())){							
						llytMain.setBackgroundResource(R.drawable.shape_top_corner_no_bottom_line_grey);
					}else{
						llytMain.setBackgroundResource(R.drawable.shape_top_corner_no_bottom_line);
					}				
				}else if(i==(size-1)){
					if(!selectAble&&!oRangeIds.contains(en.getID())){
					
						llytMain.setBackgroundResource(R.drawable.shape_bottom_corner_with_top_line_grey);
					}else{					
						llytMain.setBackgroundResource(R.drawable.shape_bottom_corner_with_top_line);
					}
				}else{
					if(!selectAble&&!oRangeIds.contains(en.getID())){						
						
						llytMain.setBackgroundResource(R.drawable.shape_no_corner_without_bottom_grey);
					}else{
						llytMain.setBackgroundResource(R.drawable.shape_no_corner_without_bottom);
					}
				}				
			}
				
			llytMain.setMinimumHeight(ct.getResources().getDimensionPixelSize(R.dimen.kankan_range_item_height));
			final CheckBox cb = (CheckBox) pv.findViewById(R.id.cb_kankan_range_check);
			cbList.add(cb);
			TextView tvName = (TextView) pv.findViewById(R.id.tv_kankan_range_name);
			ImageView ivIcon = (ImageView) pv.findViewById(R.id.iv_kankan_range_lock);
			// The preselection is applied before disabling, so a disabled row can still show as
			// checked and will still be returned.
			if (mRangeIds.contains(en.getID())) {
				cb.setChecked(true);
			}
			// When not selectAble, only groups from the original selection stay usable; every
			// other row is greyed out and cannot be toggled.
			if (!selectAble && !oRangeIds.contains(en.getID())) {
				cb.setClickable(false);
				cb.setEnabled(false);				
			}
				
			tvName.setText(en.getName());
			// The lock icon stays visible only for group types 1 and 2.
			if (en.getGType() != 2 && en.getGType() != 1) {
				ivIcon.setVisibility(View.INVISIBLE);
			}

			// Tapping anywhere on the row toggles its checkbox, but only if the box is enabled, so
			// disabled rows ignore taps.
			pv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cb.isEnabled()){
						if(cb.isChecked()){
							cb.setChecked(false);
						}else{
							cb.setChecked(true);
						}
					}			
				}
	
			});
			
			llytGroup.addView(pv);
		}
		llytGroup.setVisibility(View.VISIBLE);
	}
	
}
