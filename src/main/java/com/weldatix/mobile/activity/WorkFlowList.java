/*
 * Lists workflow items in one of four modes: pending approval, received documents, applied and
 * approved. Proc-name, status and sort filters sit along the top. onCreate sets defaults and wires
 * every clickable area to SearchClickListener with a mark. It attaches adapter, refresh, load-more
 * and item listeners to the MyListView, and may switch to the received mode when opened from a
 * notification. It then triggers a refresh and starts LoadDataTask. Results under request codes 1
 * to 5 update the filter fields, restore the filter bar through updateSearchUnselected and refresh
 * the list. The tip counter is re-read whenever a typeTips broadcast arrives.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.BaseListAdapter;
import com.weldatix.mobile.common.enums.ApprovalState;
import com.weldatix.mobile.common.enums.EnumLabels;
import com.weldatix.mobile.common.enums.SortField;
import com.weldatix.mobile.common.enums.SortOrder;
import com.weldatix.mobile.common.enums.StatusFilter;
import com.weldatix.mobile.log.Logger;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.NotificationEntity;
import com.weldatix.mobile.entity.WFAppliedEntity;
import com.weldatix.mobile.entity.WFAppliedList;
import com.weldatix.mobile.entity.WFApproveEntity;
import com.weldatix.mobile.entity.WFApproveList;
import com.weldatix.mobile.entity.WFApprovedEntity;
import com.weldatix.mobile.entity.WFApprovedList;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.entity.WFReceiveEntity;
import com.weldatix.mobile.entity.WFReceiveList;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.RefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程列表
 */
public class WorkFlowList<T> extends BaseActivity {

	/** 待审批 */
	List<String> approveNames;
	/**
	 * Each mode keeps its own names list, entity list and last CommonResult; all eight lists are
	 * created empty in onCreate.
	 */
	List<WFApproveEntity> approveList;
	CommonResult<WFApproveList> approveResult;
	/** 发起申请 */
	List<String> appliedNames;
	List<WFAppliedEntity> appliedList;
	CommonResult<WFAppliedList> appliedResult;
	/** 收文 */
	List<String> receiveNames;
	List<WFReceiveEntity> receiveList;
	CommonResult<WFReceiveList> receiveResult;
	/** 审批完成 */
	List<String> approvedNames;
	List<WFApprovedEntity> approvedList;
	CommonResult<WFApprovedList> approvedResult;

	/** 1 待审批  2 收文 3 已申请 4 已审批*/
	int listType;
	MyListView listView;
	
	/** 顶部提示 */
	private RelativeLayout tipsLayout;
	/** 顶部提示数量 */
	private TextView tipsText;
	
	/** 类型筛选 */
	private LinearLayout filterLayout;
	/** 类型标题 */
	private TextView typeText;
	
	/** 左侧搜索层 */
	private RelativeLayout leftSearchLayout;
	/** 左侧搜索标题 */
	private TextView leftSearchText;
	/** 右侧搜索层 */
	private RelativeLayout rightSearchLayout;
	/** 右侧搜索标题 */
	private TextView rightSearchText;
	/** 中间搜索层 */
	private RelativeLayout centerSearchLayout;
	/** 中间搜索标题 */
	private TextView centerSearchText;
	private ImageView rightArrow;
	ImageView filterArrow;
	
	/** 返回层 */
	private RelativeLayout returnLayout;
	/** 创建按钮 */
	private ImageButton createButton;

	/**
	 * Typed as Object rather than one entity type; rows are bound through ListItemBinder.
	 */
	BaseListAdapter<Object> listAdapter;
	/** 接收通知后进入 */
	private boolean fromNotify;
	/** 刷新数据 */
	private RefreshListener refreshListener;
	
	/** 是否刷新 */
	int reloadFlag;
	/** 页码 */
	int pageIndex;
	// 条件过滤所需 字段   
	WFProcNameEntity procFilter;
	/** 收文状态 */
	ApprovalState approvalStateFilter;
	/** 状态 */
	StatusFilter stateFilter;
	/** 排序 */
	SortField sortField;
	SortOrder sortOrder;
	
	/** 请求码 */
	private final int procNameRequest = 1;
	/**
	 * Request codes 1 and 2 cover proc name and sort. onActivityResult also handles the literals 3
	 * (filter rules), 4 (mode switch) and 5 (status).
	 */
	private final int sortRequest = 2;
	
	/** 点击返回按钮 */
	private final int returnClick = 1;
	/** 点击创建按钮 */
	private final int createClick = 2;
	/** 点击类型筛选 */
	private final int filterClick = 3;
	/** 流程筛选 */
	private final int leftSearchClick = 4;
	/** 排序筛选 */
	private final int rightSearchClick = 5;
	/** 状态筛选 */
	private final int centerSearchClick = 6;
	
	
	/** 待审批 */
	private final int approveTypeId = 1;
	/** 收文 */
	private final int receiveTypeId = 2;
	/** 已申请 */
	private final int appliedTypeId = 3;
	/** 已审批 */
	private final int approvedTypeId = 4;
	
	private final int approveTypeTab = 1;
	private final int receiveTypeTab = 2;
	private final int appliedTypeTab = 3;
	private final int approvedTypeTab = 4;
	private final int allTypeTab = 5;
	
	/** 点击事件*/
	private View.OnClickListener createClickListener(final int mark) {
		return new SearchClickListener(this, mark);
	}	
	
	/** 选中筛选  */
	final void updateSearchSelected(int mark) {
		// Marks here are request codes, not the click marks: 1 proc name, 2 sort, 5 status. The
		// selected look is white text on the selected shape with a generic title; any other mark
		// changes nothing.
		switch (mark) {
		case procNameRequest: {
			leftSearchLayout.setBackgroundResource(R.drawable.commom_left_selected_shape);
			leftSearchText.setTextColor(Color.WHITE);
			
			leftSearchText.setText("流程名称");
			break;
		}
		case sortRequest: {
			rightSearchLayout.setBackgroundResource(R.drawable.commom_right_selected_shape);
			rightArrow.setBackgroundResource(R.drawable.common_blue_arrows_up);
			rightSearchText.setTextColor(Color.WHITE);
			
			rightSearchText.setText("排序");
			break;
		}
		case 5: {
			centerSearchLayout.setBackgroundResource(R.drawable.commom_center_selected_shape);
			centerSearchText.setTextColor(Color.WHITE);
			centerSearchText.setText("状态");
			break;
		}
		}
	}
	
	/** 未选中筛选 */
	private void updateSearchUnselected(int mark) {
		switch (mark) {
		case procNameRequest: {
			leftSearchLayout.setBackgroundResource(R.drawable.commom_left_unselected_shape);
			leftSearchText.setTextColor(resources.getColor(R.color.commom_textcolor));
			// An empty proc name means no proc filter and is shown as 全部流程. The label is passed
			// through StringUtils.truncate with a limit of 16.
			String title = procFilter.getProcName();
			if(title.equals(""))
				title = "全部流程";
			leftSearchText.setText(StringUtils.truncate(title, 16));
			break;
		}
		case sortRequest: {
			rightSearchLayout.setBackgroundResource(R.drawable.commom_right_unselected_shape);
			// Desc shows the down arrow; every other order shows the up arrow. The label comes
			// from EnumLabels for the current sortField.
			if (sortOrder.equals(SortOrder.Desc)) {
				rightArrow.setBackgroundResource(R.drawable.common_blue_arrows_down);
			} else {
				rightArrow.setBackgroundResource(R.drawable.common_blue_arrows_up);
			}
			rightSearchText.setTextColor(resources.getColor(R.color.commom_textcolor));
			String sortTitle = EnumLabels.getLabel(sortField);
			rightSearchText.setText(sortTitle);
			break;
		}
		case 5: {
			centerSearchLayout.setBackgroundResource(R.drawable.commom_center_unselected_shape);
			centerSearchText.setTextColor(resources.getColor(R.color.commom_textcolor));
			
			centerSearchText.setText(currentStatusText());
			break;
		}
		}
	}

	
	/** 刷新提示 */
	private void refreshTips() {
		try {
			// The tip entry is looked up under a fixed key in the application's notification map.
			// Any exception is swallowed, leaving the tip view as it was.
			NotificationEntity entity = (NotificationEntity) MyApplication.getInstance().getNotifications()
					.get("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99");
			// No entry or a count of 0 or less hides the tip; a count of 7 shows "7".
			if (entity != null && entity.getTips() > 0) {
				tipsLayout.setVisibility(View.VISIBLE);
				tipsText.setText(entity.getTips() + "");
			} else {
				tipsLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
	
	// 关闭事件 
	final void closeActivity() {
		this.finish();
	}
		
	Handler handler = new WorkFlowListHandler(this);
	
	/** 获取当前状态 */
	private String currentStatusText() {
		String statusText;
		// The received mode labels approvalStateFilter; every other mode labels stateFilter. When
		// the label comes back null, the all-status string is used.
		if (listType == receiveTypeId) {
			statusText = EnumLabels.getLabel(approvalStateFilter);
			if (statusText == null)
				statusText = StringUtils.getString(context, R.string.workflow_all_status);
		} else {
			statusText = EnumLabels.getLabel(stateFilter);
			if (statusText == null)
				statusText = StringUtils.getString(context, R.string.workflow_all_status);
		}
		return statusText;
	}

	@Override
	public void onReceive(Intent intent) {
		// Only broadcasts whose type extra is typeTips refresh the tip; others are just logged.
		if (intent.hasExtra("type")) {
			String type = intent.getStringExtra("type");
			Logger.log(this.getLocalClassName() + "  onReceive PARAM_TYPE: " + type);
			if ("typeTips".equals(type)) {
				refreshTips();
			}
		}
	}

	/**
	 * 创建结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case procNameRequest: {
			// 选择的流程
			if (resultCode == Activity.RESULT_OK) {
				reloadFlag = 1; 
				procFilter = (WFProcNameEntity) data.getExtras().getSerializable("WFProcNameEntity");
				if(procFilter == null || procFilter.getID().equals("全部流程")){
					procFilter = new WFProcNameEntity();
				}
				updateSearchUnselected(procNameRequest);
				listView.refresh();
			} else {
				updateSearchUnselected(procNameRequest);
			}
			break;
		}
		case sortRequest: {
			// 选择的排序规则	
			if (resultCode == Activity.RESULT_OK) { 
				reloadFlag = 1;
				// Both strings must match a constant name exactly, or valueOf throws.
				sortField = SortField.valueOf(data.getExtras().getString("SortField"));
				sortOrder = SortOrder.valueOf(data.getExtras().getString("OrderBy"));
				updateSearchUnselected(sortRequest);
				listView.refresh();
			} else {
				updateSearchUnselected(sortRequest);
			}
			break;
		}
		case 3: {
			// Runs whatever the result code is. If the application holds filter rules, they are
			// cleared and the list refreshed; with none, nothing happens.
			if(MyApplication.getInstance().getFilterRules().size() > 0){
				MyApplication.getInstance().getFilterRules().clear();
				listView.refresh();
			}
			break;
		}
		case 4: {
			// 切换流程类型，刷新数据
			filterArrow.setBackgroundResource(R.drawable.common_pull_down_arrows);
			if(resultCode == Activity.RESULT_OK){
				String mark = data.getExtras().getString("workflowItem");
				// A mode switch resets every filter: empty proc filter, both status filters null,
				// descending order. The sort field is then picked per mode below.
				procFilter = new WFProcNameEntity();
				approvalStateFilter = null;
				stateFilter = null;
				sortOrder = SortOrder.Desc;
				
				leftSearchText.setTextColor(resources.getColor(R.color.commom_textcolor));
				String title = procFilter.getProcName();
				if(title.equals(""))
					title = "全部流程";
				leftSearchText.setText(StringUtils.truncate(title, 16));

				centerSearchText.setText(StringUtils.getString(context, R.string.workflow_all_status));
				
				
				rightArrow.setBackgroundResource(R.drawable.common_blue_arrows_down);
				rightSearchText.setTextColor(resources.getColor(R.color.commom_textcolor));
				
				// approve hides the status filter and sorts by CreateDate. approved sorts by
				// ApprovalDate; applied and receive sort by CreateDate, and all three show the
				// status filter. An unmatched mark keeps the previous listType, title, sortField
				// and status visibility, but the resets above still apply.
				if (mark.equals("approve")) {
					//待审批
					listType = approveTypeId;
					
					typeText.setText("待审批");
					
					sortField = SortField.CreateDate;
					centerSearchLayout.setVisibility(View.GONE);
				} else if (mark.equals("approved")) {
					// 已审批
					listType = approvedTypeId;
					typeText.setText("已审批");
					
					sortField = SortField.ApprovalDate;
					centerSearchLayout.setVisibility(View.VISIBLE);
				} else if (mark.equals("applied")) {
					// 已申请
					listType = appliedTypeId;
					typeText.setText("已申请");
					
					sortField = SortField.CreateDate;
					centerSearchLayout.setVisibility(View.VISIBLE);
				} else if (mark.equals("receive")) {
					// 收文箱
					listType = receiveTypeId;
					typeText.setText("收文");
					
					sortField = SortField.CreateDate;
					centerSearchLayout.setVisibility(View.VISIBLE);
				} 
				
				String sortTitle = EnumLabels.getLabel(sortField);
				rightSearchText.setText(sortTitle);
				listView.refresh();
			}
			break;
		}
		case 5: {
			// 选择的状态
			if (resultCode == Activity.RESULT_OK) { 	
				reloadFlag = 1;
				
				// The same state string feeds ApprovalState.fromValue in the received mode and
				// StatusFilter.fromValue in all others, so only one of the two filters changes per
				// pick.
				if (listType == receiveTypeId) {
					approvalStateFilter = ApprovalState.fromValue(data.getExtras().getString("state"));
				} else {
					stateFilter = StatusFilter.fromValue(data.getExtras().getString("state"));
				}
				updateSearchUnselected(5);
				listView.refresh();
			} else {
				updateSearchUnselected(5);
			}
			break;
		}
		}
	}

	/**
	 * 创建时调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workflow_list);
		
		// ---------- 逻辑开始  ----------
		listType = 1;// 待审批
		// reloadFlag starts at 1 and is set back to 1 after each accepted proc, sort or status
		// pick.
		reloadFlag = 1;
		procFilter = new WFProcNameEntity();
		// Defaults: no proc filter, sorted by creation date, descending.
		sortField = SortField.CreateDate;
		sortOrder = SortOrder.Desc;
		// ---------- 逻辑结束 ----------
		
		fromNotify = this.getIntent().getBooleanExtra("fromNotify", false);
		approveNames = new ArrayList<String>();
		approveList = new ArrayList<WFApproveEntity>();
		appliedList = new ArrayList<WFAppliedEntity>();
		appliedNames = new ArrayList<String>();
		receiveList = new ArrayList<WFReceiveEntity>();
		receiveNames = new ArrayList<String>();
		approvedList = new ArrayList<WFApprovedEntity>();
		approvedNames = new ArrayList<String>();
		

		returnLayout = (RelativeLayout) findViewById(R.id.rlyt_return);
		returnLayout.setOnClickListener(createClickListener(returnClick));
		
		createButton = (ImageButton) findViewById(R.id.workflow_list_ib_create);
		createButton.setOnClickListener(createClickListener(createClick));
		
		// 左侧流程名称
		leftSearchLayout = (RelativeLayout) findViewById(R.id.workflow_list_rlyt_search_left);
		// Each search area, its label and its arrow share one click mark, so tapping any part of
		// an area does the same thing.
		leftSearchLayout.setOnClickListener(createClickListener(leftSearchClick));
		// 右侧 排序
		rightSearchLayout = (RelativeLayout) findViewById(R.id.workflow_list_rlyt_search_right);
		rightSearchLayout.setOnClickListener(createClickListener(rightSearchClick));
		// 中间 状态
		centerSearchLayout = (RelativeLayout) findViewById(R.id.workflow_list_rlyt_search_center);
		centerSearchLayout.setOnClickListener(createClickListener(centerSearchClick));
		// 点击类型 切换所属菜单
		filterLayout = (LinearLayout) findViewById(R.id.workflow_list_llyt_filter);
		filterLayout.setOnClickListener(createClickListener(filterClick));

		tipsLayout = (RelativeLayout) findViewById(R.id.workflow_list_rlyt_tips);
		tipsText = (TextView) findViewById(R.id.workflow_list_tv_tips);
		typeText = (TextView) findViewById(R.id.workflow_list_tv_type);
		
		leftSearchText = (TextView) findViewById(R.id.workflow_list_tv_search_left);
		leftSearchText.setOnClickListener(createClickListener(leftSearchClick));
		
		rightSearchText = (TextView) findViewById(R.id.workflow_list_tv_search_right);
		rightSearchText.setOnClickListener(createClickListener(rightSearchClick));
		
		centerSearchText = (TextView) findViewById(R.id.workflow_list_tv_search_center);
		centerSearchText.setOnClickListener(createClickListener(centerSearchClick));
		
		rightArrow = (ImageView) findViewById(R.id.workflow_list_iv_search_right);
		rightArrow.setOnClickListener(createClickListener(rightSearchClick));
		
		filterArrow = (ImageView) findViewById(R.id.workflow_list_iv_arrow);
		filterArrow.setOnClickListener(createClickListener(filterClick));
		
		listView = (MyListView) findViewById(R.id.workflow_list_lv);
		listView.setDividerHeight(0);
		
		listView.setOnLoadingMoreListener(new LoadMoreListener(this));

		listAdapter = new BaseListAdapter<Object>(context, new ListItemBinder(this));
		refreshListener = new ListRefreshListener(this);
		listView.setAdapter(listAdapter);
		listView.setonRefreshListener(refreshListener);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		
		// data[0] and data[1] are read only when the array has at least two entries. When the
		// first is 0 or less and the second above 0, e.g. {0, 3}, the screen starts in received
		// mode with the same resets as a mode switch. {2, 3} or a shorter array keeps the
		// pending-approval default.
		if(fromNotify){
			NotificationEntity entity = (NotificationEntity) MyApplication.getInstance().getNotifications()
					.get("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99");
			if (entity != null) {
				int[] data = entity.getTipsDetail();
				if(data != null && data.length > 1){
					int approveData = data[0];
					int receiveData = data[1];
					if(approveData <= 0 && receiveData > 0){
						procFilter = new WFProcNameEntity();
						approvalStateFilter = null;
						stateFilter = null;
						sortOrder = SortOrder.Desc;
						listType = receiveTypeId;
						typeText.setText("收文");
						sortField = SortField.CreateDate;
						centerSearchLayout.setVisibility(View.VISIBLE);
						
						String sortTitle = EnumLabels.getLabel(sortField);
						rightSearchText.setText(sortTitle);
					}
				}
			}
		}
		// The refresh and LoadDataTask both run after the defaults and the notification override
		// are set, so they see the final listType and filters.
		listView.refresh();
		
		new LoadDataTask(this).execute();

		refreshTips();
	}

	/**
	 * 释放列表
	 */
	@Override
	public void onDestroy() {
		// The list is released and nulled before the base teardown; any later access to listView
		// has to allow for null.
		if (listView != null) {
			listView.release();
			listView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes; repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// PageStart pairs with PageEnd in onPause under the same page name, so both strings must
		// change together.
		MobclickAgent.onPageStart("流程列表"); //统计页面
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("流程列表"); //统计页面
		MobclickAgent.onPause(this);
	}
}
