/*
 * Shows a pop-up menu for choosing a workflow search condition: a process, a sort field with
 * direction, or a status. The int extra PARAM_MENUTYPE chooses which menu, defaulting to
 * MENUTYPE_APPROVE_SORT_FULLNAME. onCreate runs init to size the container and make a tap outside
 * the rows close the menu, then calls one builder method. That method inflates a row per option
 * into ll_top and marks the row that matches the current value passed in the intent. Tapping a row
 * returns the choice via setResult(RESULT_OK) and closes the menu with the scale_hide animation.
 * onResume and onPause report the page start and end to MobclickAgent.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.WFParamEnums;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DialogMenuActivity extends CommonBaseActivity {

	/**
	 * ll_top is the container that every builder method adds rows to. rootView is the outer area
	 * that closes the menu when tapped.
	 */
	LinearLayout ll_top;
	RelativeLayout rootView;
	
	// 传递参数
	public static final String PARAM_MENUTYPE = "menuType";
	/**
	 * Callers pass PARAM_MENUTYPE plus the key for the current value. The results use
	 * PARAM_WFPROCNAMEENTITY, PARAM_STATE, or the literal keys "SortField" and "OrderBy".
	 */
	public static final String PARAM_WFPROCNAMEENTITY = "WFProcNameEntity";
	public static final String PARAM_WFPROCNAMEENTITY_ID = "WFProcNameEntityID";
	public static final String PARAM_SORT = "sort";
	public static final String PARAM_ORDERBY = "orderBy";
	public static final String PARAM_FULLNAME = "fullName";
	public static final String PARAM_STATE = "state";
	
	/**
	 * Static arrays that onCreate refills for each order-by menu type just before initOrderByItem
	 * reads them, so they must be assigned before that call.
	 */
	private static WFParamEnums.SortField[] fields;
	private static WFParamEnums.OrderBy[] sorts;
	
	// 菜单类型
	public static final int MENUTYPE_APPROVE_SORT_FULLNAME = 1;
	public static final int MENUTYPE_APPROVE_ORDERBY = 2;
	public static final int MENUTYPE_RECEIVE_STATE = 3;
	public static final int MENUTYPE_APPLIED_STATE = 4;
	public static final int MENUTYPE_APPLIED_ORDERBY = 5;
	public static final int MENUTYPE_APPROVED_ORDERBY = 6;

	/**
	 * Finishes first, then sets no enter animation and scale_hide as the exit animation for this
	 * activity.
	 */
	private void hideThis(){
		finish();
		overridePendingTransition(0, R.anim.scale_hide);
	}
	
	@SuppressWarnings("deprecation")
	private void init(){
		rootView = (RelativeLayout) findViewById(R.id.dialog_menu_linearLayout_main);
		// A tap outside the rows closes the menu without calling setResult, so the caller gets the
		// default RESULT_CANCELED.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideThis();
			}
		});
		ll_top = (LinearLayout) findViewById(R.id.dialog_menu_linearLayout1);
		
		DisplayMetrics dm = new DisplayMetrics();
		// ll_top's parent must be a FrameLayout for this cast. The height is forced to wrap
		// content so the menu is only as tall as its rows.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ll_top.getLayoutParams();
		lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		
		ll_top.setLayoutParams(lp);
	}
	
	// 菜单项_审批流程
	private void initApproveNameItem(String ProcNameID){
		// Rows are built from a new local list filled from MyApplication.getProcNameList, so the
		// extra entry inserted below goes only into this list.
		List<WFProcNameEntity> procNameCollection = new ArrayList<WFProcNameEntity>();
		procNameCollection.addAll(MyApplication.getProcNameList());
		
		
		// 添加全部流程这个项目
		WFProcNameEntity allEntity = new WFProcNameEntity();
		allEntity.setID("全部流程");
		allEntity.setProcFullName("全部流程");
		allEntity.setProcName("全部流程");
		procNameCollection.add(0, allEntity);

		// 如果 要对比 的流程ID 为空,则默认为 全部流程
		if(ProcNameID.equals("")){
			ProcNameID = "全部流程";
		}
		
		for(int i = 0;i < procNameCollection.size(); i++){
			final WFProcNameEntity entity = procNameCollection.get(i);
			View lay = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_menu_item_filter, null);
			TextView text = (TextView)lay.findViewById(R.id.dialog_menu_text);
			text.setText(entity.getProcFullName());
			
			// 分割线
			if(i != procNameCollection.size() - 1){ // 不添加最后一个下方的分割线
				ImageView image = (ImageView)lay.findViewById(R.id.dialog_menu_divider);
				image.setVisibility(View.VISIBLE);;
			}
			
			// 确定当前项
			if(entity.getID().equals(ProcNameID)){
				ImageView image = (ImageView)lay.findViewById(R.id.dialog_menu_checked);
				image.setVisibility(View.VISIBLE);;
			}
			
			lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The whole selected entity is returned as a Serializable, including the added
					// "all" entry.
					bundle.putSerializable(PARAM_WFPROCNAMEENTITY, entity);
					
					Intent intent = new Intent();
					intent.putExtras(bundle);
					DialogMenuActivity.this.setResult(RESULT_OK, intent);
					hideThis();	
				}
			});
			
			ll_top.addView(lay);
		}
	}
	
	// 菜单项_审批排序
	private void initOrderByItem(String field,String order){
		// One row per field and direction pair. For MENUTYPE_APPROVE_ORDERBY that is 3 × 2 = 6
		// rows: Originator Asc, Originator Desc, CreateDate Asc, and so on. The text shows only
		// the field; the arrow icon shows the direction.
		for(int i = 0;i < fields.length; i++){
			for(int j = 0;j < sorts.length; j++){
				final WFParamEnums.SortField f = fields[i];
				final WFParamEnums.OrderBy s = sorts[j];
				View lay = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_menu_item_orderby, null);
				TextView text = (TextView)lay.findViewById(R.id.dialog_menu_text);
				text.setText(WFParamEnums.getSortFieldText(f));
				
				// 不是最后一项要添加分割线
				if(i != fields.length - 1 || j != sorts.length -1){
					ImageView image = (ImageView)lay.findViewById(R.id.dialog_menu_divider);
					image.setVisibility(View.VISIBLE);;
				}
				
				// 确定当前项
				if(f.toString().equals(field) && s.toString().equals(order)){
					ImageView image = (ImageView)lay.findViewById(R.id.dialog_menu_checked);
					image.setVisibility(View.VISIBLE);;
				}
				
				ImageView image = (ImageView)lay.findViewById(R.id.dialog_menu_order);
				if(s.equals(WFParamEnums.OrderBy.Desc)){
					image.setBackgroundResource(R.drawable.arrow_down);
				}else{
					image.setBackgroundResource(R.drawable.arrow_up);
				}
				
				lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The choice is returned under the literal keys "SortField" and "OrderBy",
						// not under PARAM_SORT and PARAM_ORDERBY.
						bundle.putString("SortField", f.toString());
						bundle.putString("OrderBy", s.toString());
						
						Intent intent = new Intent();
						intent.putExtras(bundle);
						DialogMenuActivity.this.setResult(RESULT_OK, intent);
						hideThis();	
					}
				});
				
				ll_top.addView(lay);
			}
		}
	}
	
	// 我的待办_菜单项_流程状态
	private void initReceiveStateItem(String currentState){
		// The leading null is the "all statuses" row. Its text is the fallback "全部状态" used
		// whenever getWorkItemStatusText returns null.
		WFParamEnums.WorkItemStatus[] workItemStatusList = {null,WFParamEnums.WorkItemStatus.Active,WFParamEnums.WorkItemStatus.Completed};
		for(int i = 0; i < workItemStatusList.length; i++){
			final WFParamEnums.WorkItemStatus s = workItemStatusList[i];
			View lay = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_menu_item_filter, null);
			TextView text = (TextView)lay.findViewById(R.id.dialog_menu_text);
			text.setText(WFParamEnums.getWorkItemStatusText(s) == null ? "全部状态" : WFParamEnums.getWorkItemStatusText(s));
			
			// 分割线
			if(i != workItemStatusList.length - 1){ // 不添加最后一个下方的分割线
				ImageView image = (ImageView)lay.findViewById(R.id.dialog_menu_divider);
				image.setVisibility(View.VISIBLE);;
			}

			// The "all" row is marked only when currentState is null. An empty string matches the
			// null row only if it also equals a status's toString.
			if((s == null && currentState == null) || (s != null && s.toString().equals(currentState))){
				// 确定当前项
				ImageView image = (ImageView)lay.findViewById(R.id.dialog_menu_checked);
				image.setVisibility(View.VISIBLE);;
			}
			
			lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Choosing the "all" row returns an empty string rather than null.
					bundle.putString(PARAM_STATE, s == null ? "" : s.toString());
					
					Intent intent = new Intent();
					intent.putExtras(bundle);
					DialogMenuActivity.this.setResult(RESULT_OK, intent);
					hideThis();	
				}
			});
			
			ll_top.addView(lay);
		}
	}
	
	// 我发起的_菜单项_流程状态
	private void initAppliedStateItem(String currentState){
		// Same scheme as the work-item status menu, with a fourth option, Stopped, and "全部" as the
		// fallback text for the null row.
		WFParamEnums.ProcInstStatus[] procInstStatusList = {null, WFParamEnums.ProcInstStatus.Active, WFParamEnums.ProcInstStatus.Completed, WFParamEnums.ProcInstStatus.Stopped};
		for(int i = 0; i < procInstStatusList.length; i++){
			final WFParamEnums.ProcInstStatus s = procInstStatusList[i];
			View lay = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_menu_item_filter, null);
			TextView text = (TextView)lay.findViewById(R.id.dialog_menu_text);
			text.setText(WFParamEnums.getProcInstStatusText(s) == null ? "全部" : WFParamEnums.getProcInstStatusText(s));
			
			// 分割线
			if(i != procInstStatusList.length - 1){ // 不添加最后一个下方的分割线
				ImageView image = (ImageView)lay.findViewById(R.id.dialog_menu_divider);
				image.setVisibility(View.VISIBLE);;
			}
			
			if((s == null && currentState == null) || (s != null && s.toString().equals(currentState))){
				// 确定当前项
				ImageView image = (ImageView)lay.findViewById(R.id.dialog_menu_checked);
				image.setVisibility(View.VISIBLE);;
			}
			
			lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString(PARAM_STATE, s == null ? "" : s.toString());
					
					Intent intent = new Intent();
					intent.putExtras(bundle);
					DialogMenuActivity.this.setResult(RESULT_OK, intent);
					hideThis();	
				}
			});
			
			ll_top.addView(lay);
		}
	}
	
	// 请求码为 2 的页面返回时，直接返回上一级
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When requestCode is 2, the menu returns RESULT_OK with an empty bundle and finishes
		// without the scale_hide animation.
		if(requestCode == 2){
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			intent.putExtras(bundle);
			DialogMenuActivity.this.setResult(RESULT_OK, intent);
			finish();	
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_menu_activity_top);
		init();
		
		// The switch has no default, so an unknown menu type leaves the menu with no rows.
		switch (getIntent().getIntExtra(PARAM_MENUTYPE, MENUTYPE_APPROVE_SORT_FULLNAME)) {
			case MENUTYPE_APPROVE_SORT_FULLNAME:
				initApproveNameItem(getIntent().getStringExtra(PARAM_WFPROCNAMEENTITY_ID));
				break;
			case MENUTYPE_APPLIED_ORDERBY:
				// The applied order-by menu has only CreateDate, giving two rows (ascending and
				// descending).
				fields = new WFParamEnums.SortField[1];
				fields[0] = WFParamEnums.SortField.CreateDate;
				sorts = new WFParamEnums.OrderBy[2];
				sorts[0] = WFParamEnums.OrderBy.Asc;
				sorts[1] = WFParamEnums.OrderBy.Desc;
				initOrderByItem(getIntent().getStringExtra(PARAM_SORT), getIntent().getStringExtra(PARAM_ORDERBY));
				break;
			case MENUTYPE_APPROVE_ORDERBY:
				fields = new WFParamEnums.SortField[3];
				fields[0] = WFParamEnums.SortField.Originator;
				fields[1] = WFParamEnums.SortField.CreateDate;
				fields[2] = WFParamEnums.SortField.LastUpdateDate;
				sorts = new WFParamEnums.OrderBy[2];
				sorts[0] = WFParamEnums.OrderBy.Asc;
				sorts[1] = WFParamEnums.OrderBy.Desc;
				initOrderByItem(getIntent().getStringExtra(PARAM_SORT), getIntent().getStringExtra(PARAM_ORDERBY));
				break;
			case MENUTYPE_APPROVED_ORDERBY: 
				// The approved order-by menu has Originator and ApprovalDate, giving four rows.
				fields = new WFParamEnums.SortField[2];
				fields[0] = WFParamEnums.SortField.Originator;
				fields[1] = WFParamEnums.SortField.ApprovalDate;
				sorts = new WFParamEnums.OrderBy[2];
				sorts[0] = WFParamEnums.OrderBy.Asc;
				sorts[1] = WFParamEnums.OrderBy.Desc;
				initOrderByItem(getIntent().getStringExtra(PARAM_SORT), getIntent().getStringExtra(PARAM_ORDERBY));
				break;
			case MENUTYPE_APPLIED_STATE:
				initAppliedStateItem(getIntent().getStringExtra(PARAM_STATE));
				break;
			case MENUTYPE_RECEIVE_STATE:
				initReceiveStateItem(getIntent().getStringExtra(PARAM_STATE));
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is used in onPause, so start and end are paired for analytics.
		MobclickAgent.onPageStart("流程搜索条件选择");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("流程搜索条件选择");
		MobclickAgent.onPause(this);
	}

	public void prepareListener() {
		
	}
}
