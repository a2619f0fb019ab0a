/*
 * Shows a paged list of workflow items waiting for approval, with badges, filter and sort menus,
 * and navigation to the item detail and the receive list. Each fetch runs in an AsyncTask that
 * calls WorkFlowDataHandler.getWFApproveList and posts the result to the handler. The handler
 * rebuilds or extends approveInstIds and approveInsts, which the adapter reads on every bind.
 * Pull-to-refresh always loads page 1. A "more" footer loads the page in pageIndex, and refreshSeq
 * lets the handler drop pages fetched before the latest refresh result. Filter and sort choices
 * come back through onActivityResult, which resets paging and starts a new refresh.
 */
package com.weldatix.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConfig;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.common.sdk.WFParamEnums;
import com.weldatix.mobile.datahandler.CommonMessage;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.WorkFlowDataHandler;
import com.weldatix.mobile.entity.WFApproveEntity;
import com.weldatix.mobile.entity.WFApproveList;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowListApprove extends CommonBaseActivity implements
		GestureDetector.OnGestureListener {

	private String TAG = "WorkFlowListApprove";
	
	/**
	 * Number of the next page a "more" tap requests. A refresh always fetches page 1 and then sets
	 * this past the pages already shown.
	 */
	private int pageIndex;
	/**
	 * Counts refresh results handled so far. A load-more request is stamped with this value when
	 * it is tapped, and its result is used only if the count has not changed since.
	 */
	private int refreshSeq;
	private int pageSize;
	/**
	 * Both credentials come from default shared preferences and are "" when no value is stored
	 * there. They are sent unchanged with every fetch.
	 */
	private String account;
	private String passport;
	private int activeNum;
	private int totalNum;
	
	private WFProcNameEntity procNameEntity;		//流程对象
	private WFParamEnums.SortField sortField;
	private WFParamEnums.OrderBy orderBy;
	
	private SharedPreferences sp;
	private Context ct;
	
	/**
	 * Holds the last result the handler stored. The MSG_WHAT_INIT branch reads this field rather
	 * than the message object.
	 */
	CommonResult<WFApproveList> approveResult;
	WFApproveList approveList;
	/**
	 * One entry per adapter row. Normal rows hold work item ids, followed by at most one "more"
	 * sentinel, or the list holds only "nodata" or "retry". Because data rows always come first,
	 * row i matches approveInsts index i.
	 */
	List<String> approveInstIds;
	List<WFApproveEntity> approveInsts;
	
	Button btnBack;
	MyListView listView;
	/**
	 * Set each time the footer row is bound and released in onDestroy.
	 */
	GifView progressBar = null;//进度条

	RelativeLayout rlytApprove;
	RelativeLayout rlytReceive;
	
	FrameLayout mainLayout;		
	LinearLayout llytSearch;	//搜索框标签
	RelativeLayout sortFullName;//准备搜索的选项
	RelativeLayout sortOrder;
	ImageView fullNameImageLeft; //与搜索框样式一致的那个东西
	ImageView fullNameImageArrow;//搜索框中的箭头(左侧)
	ImageView orderByImageRight; //与搜索框样式一致的那个东西
	ImageView orderByImageArrow; //箭头(右侧)
	ImageView orderByImage;		 //排序方向的箭头
	TextView fullNameText;		//搜索框中间的字样("全部流程")
	TextView orderByText;		//搜索框中间的字样("最近更新时间")
	
	TextView approve_count;	//待审
	TextView receive_count;	//知会
	
	private BaseAdapter adapter;
	private MyListView.OnWfFilterListener filterLsn;
	private MyListView.OnRefreshListener refreshLsn;
	
	private MainServiceReceiver mReceiver;
	
	private static final int MSG_WHAT_REFRESH = 3;
	
	private static final int MSG_WHAT_LOADPIC = 0;
	
	private GestureDetector mGestureDetector;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workflow_approve_list);
		
		{
			// Starting query: page 1, ten rows per page, an empty process entity standing for all
			// processes, and most recently updated first.
			pageIndex = 1;
			pageSize = 10;
			procNameEntity = new WFProcNameEntity();
			sortField = WFParamEnums.SortField.LastUpdateDate;
			orderBy = WFParamEnums.OrderBy.Desc;
			
			ct = this.getApplicationContext();
			sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			
			mainLayout = (FrameLayout) findViewById(R.id.workflow_list_approve_main);
			llytSearch = (LinearLayout) findViewById(R.id.workflow_list_approve_search);	
			sortFullName = (RelativeLayout) findViewById(R.id.sort_fullname);
			sortFullName.setOnClickListener(onSortFullName());
			{
				btnBack = (Button) findViewById(R.id.workflow_list_approve_btn_back);
				btnBack.setOnClickListener(onBtnClick(3));
								
				sortOrder = (RelativeLayout) findViewById(R.id.sort_order);
				sortOrder.setOnClickListener(onSortOrder());
								
				rlytApprove = (RelativeLayout) findViewById(R.id.workflow_list_approve_rlyt_approve);
				rlytApprove.setOnClickListener(onBtnClick(1));
				
				rlytReceive = (RelativeLayout) findViewById(R.id.workflow_list_approve_rlyt_receive);
				rlytReceive.setOnClickListener(onBtnClick(2));
				
				fullNameImageLeft = (ImageView) findViewById(R.id.sort_fullname_left);
				fullNameImageArrow = (ImageView) findViewById(R.id.sort_fullname_arrow);
				orderByImageRight = (ImageView) findViewById(R.id.sort_order_right);
				orderByImageArrow = (ImageView) findViewById(R.id.sort_order_arrow);
				orderByImage = (ImageView) findViewById(R.id.sort_order_image);
				
				fullNameText = (TextView) findViewById(R.id.sort_fullname_text);
				orderByText = (TextView) findViewById(R.id.sort_order_text);
				
				fullNameText.setText("全部流程");
				String sortFieldStr = getSortFieldStr(sortField);
				orderByText.setText(sortFieldStr);
				
				// The arrow shows the current direction: down for Desc, up otherwise.
				if (orderBy.equals(WFParamEnums.OrderBy.Desc))
					orderByImage.setBackgroundResource(R.drawable.arrow_down);
				else
					orderByImage.setBackgroundResource(R.drawable.arrow_up);
				
				approve_count = (TextView) findViewById(R.id.approve_count);
				receive_count = (TextView) findViewById(R.id.receive_count);
			}
			{
				account = sp.getString("account", "");
				passport = sp.getString("passport", "");
				approveInstIds = new ArrayList<String>();
				approveInsts = new ArrayList<WFApproveEntity>();

				// 手势识别
				mGestureDetector = new GestureDetector(this);
				listView = (MyListView) findViewById(R.id.workflow_list_approve_listview);
				listView.setDividerHeight(0);
				
				adapter = new BaseAdapter() {
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent){
						//如果显示的内容是"加载更多",则执行判断
						if (approveInstIds.get(position).equals("more")) {
							// The view's plain tag records which layout it holds. A recycled view
							// is reused only when it already holds the footer layout.
							if (convertView == null || !"more".equals(convertView.getTag()))
								convertView = lif.inflate(R.layout.workflow_listview_footer, parent, false);
							
							final RelativeLayout rlytMore = (RelativeLayout) convertView.findViewById(R.id.footer_more);
							final LinearLayout rlytLoadding = (LinearLayout) convertView.findViewById(R.id.footer_loading);
							
							// Each bind puts the footer back into its "more" state. That is why
							// the handler calls notifyDataSetChanged after a load-more fails or is
							// dropped: the button comes back and the user can tap again.
							rlytLoadding.setVisibility(View.GONE);
							progressBar = (GifView) rlytLoadding.findViewById(R.id.gif);
							progressBar.setGifImage(R.drawable.loading);
							progressBar.setShowDimension(res.getDimensionPixelSize(R.dimen.listview_head_gif_width),
									res.getDimensionPixelSize(R.dimen.listview_head_gif_height));
							
							rlytMore.setVisibility(View.VISIBLE);
							rlytMore.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									rlytMore.setVisibility(View.GONE);
									rlytLoadding.setVisibility(LinearLayout.VISIBLE);
									// Page and sequence are captured at tap time, so a refresh
									// that finishes while this request is in flight changes
									// neither the page requested nor the stamp checked by the
									// handler.
									final int page = pageIndex;
									final int seq = refreshSeq;
									
									new AsyncTask<Object, Object, Object>() {

										@Override
										protected Object doInBackground(Object... params) {
											return WorkFlowDataHandler.getWFApproveList(
													account, passport, page, pageSize, procNameEntity.getProcFullName(), sortField, orderBy);
										}

										@Override
										protected void onPostExecute(Object result) {
											// arg1 carries the captured refreshSeq for the stale
											// check in MSG_WHAT_MORE.
											Message msg = handler.obtainMessage(MSG_WHAT_MORE, seq, 0, result);
											handler.sendMessage(msg);
										}
									}.execute();
								}
							});
							
							convertView.setTag("more");
						}
						//如果不是加载,如果是空数据,
						else if (approveInstIds.get(position).equals("nodata")) {
							if (convertView == null || !"nodata".equals(convertView.getTag()))
								convertView = lif.inflate(R.layout.tishi_nodata, parent, false);
							
							convertView.setTag("nodata");
						}
						//如果不是加载,也不是空数据,如果是服务器异常
						else if (approveInstIds.get(position).equals("retry")) {
							if (convertView == null || !"retry".equals(convertView.getTag()))
								convertView = lif.inflate(R.layout.tishi_server_error, parent, false);
							
							convertView.setTag("retry");
						} 
						//如果正常
						else {
							
							ViewHolder holder;
							
							// The holder is kept under a keyed tag because the plain tag already
							// holds the row type string "data".
							if (convertView != null && "data".equals(convertView.getTag())) {
								holder = (ViewHolder) convertView.getTag(R.id.proc_title);
							}
							else {
								convertView = lif.inflate(R.layout.workflow_approve_list_item, parent, false);
								
								holder = new ViewHolder();
								holder.title = (TextView) convertView.findViewById(R.id.proc_title);
								holder.applier = (TextView) convertView.findViewById(R.id.proc_applier);
								holder.fullname = (TextView) convertView.findViewById(R.id.proc_fullname);
								holder.applydate = (TextView) convertView.findViewById(R.id.proc_applydate);
								holder.status = (TextView) convertView.findViewById(R.id.proc_status);
								
								convertView.setTag(R.id.proc_title, holder);
							}
							
							
							// This index is valid only because the sentinel rows sit after all
							// data rows.
							WFApproveEntity entity = approveInsts.get(position);
							
							holder.title.setText(entity.getProcTitle());
							holder.applier.setText("申请人： " + entity.getOriginator());
							holder.fullname.setText("流程名称： " + entity.getProcName());
							holder.applydate.setText("申请时间： " + entity.getCreateTime());
							holder.status.setText("类别： " + entity.getCategory());
							
							// The type tag is set after binding, so the next reuse check can
							// recognise this layout.
							convertView.setTag("data");
						}
										
						return convertView;
					}
					
					@Override
					public long getItemId(int position) {
						// Neither the id nor the item object is used. Clicks are resolved by
						// position against approveInsts.
						return 0;
					}
					
					@Override
					public Object getItem(int position) {
						return null;
					}
					
					@Override
					public int getCount() {
						return approveInstIds.size();
					}
				};
				
				filterLsn = new MyListView.OnWfFilterListener() {
					
					// up == true shows the search bar if it is hidden, and up == false hides it if
					// it is visible. searchShown starts true, matching a visible bar.
					@Override
					public void onTouchEvent(boolean up) {
						if (!searchShown && up) {
							if (llytSearch != null) {
								llytSearch.setVisibility(LinearLayout.VISIBLE);
								searchShown = true;
							}
						}
						else if (searchShown && !up) {
							if (llytSearch != null && llytSearch.getVisibility() == LinearLayout.VISIBLE) {
								llytSearch.setVisibility(LinearLayout.GONE);
								searchShown = false;
							}
						}
					}
				};
				
				refreshLsn = new MyListView.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						// Waits one second before fetching page 1 with the current filter and
						// sort. onPostExecute runs on the main thread and forwards the result as
						// MSG_WHAT_REFRESH.
						new AsyncTask<Void, Void, Object>() {
							@Override
							protected Object doInBackground(Void... params) {
								try {
									Thread.sleep(1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								return WorkFlowDataHandler.getWFApproveList(account, passport, 1, pageSize, procNameEntity.getProcFullName(), sortField, orderBy);
							}
							
							@Override
							protected void onPostExecute(Object result) {
								Message msg = handler.obtainMessage(MSG_WHAT_REFRESH, result);
								handler.sendMessage(msg);
							}
						}.execute();
					}
				};
				
				listView.setAdapter(adapter);
				listView.setOnWfFilterListener(filterLsn);
				listView.setonRefreshListener(refreshLsn);
				listView.setOnTouchListener( new View.OnTouchListener() {
					// Returning false lets the list go on handling scrolls and clicks. The gesture
					// detector only observes the events.
					public boolean onTouch(View v, MotionEvent event) {
						mGestureDetector.onTouchEvent(event);
						return false;
					}
				});
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Click positions run one ahead of approveInsts indexes. Position 0 is
						// ignored, and so is any position past the last data row, which includes
						// the "more" footer.
						if (position < 1 || position > approveInsts.size())
							return;

						WFApproveEntity entity = approveInsts.get(position - 1);
						
						Intent localIntent = new Intent(ct, WorkFlowApproveDetail.class);
						localIntent.putExtra("procId", entity.getProcInstId());
						localIntent.putExtra("workItemId", entity.getWorkItemId());
						startActivityForResult(localIntent, WorkFlowApproveDetail.MENUTYPE_APPROVE_DETAIL);
					}
				});
				
				// The same call follows each filter, sort or detail change in onActivityResult,
				// after pageIndex and the query fields are updated.
				listView.onRefreshing();
			}
		}
	}

	@Override
	public void onResume() {

		try {
			// The receiver is registered here and unregistered in onPause, so badges update only
			// while the screen is in front. Any failure to register is silently ignored.
			IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_NOTIFY");
			mFilterNotify.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			mReceiver = new MainServiceReceiver();
			this.registerReceiver(mReceiver, mFilterNotify);
		}
		catch (Exception e) {
		}
	    
		LogUtil.v(TAG, "onResume");
		setNotify();
		super.onResume();
		MobclickAgent.onPageStart("流程审批"); //统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {

		// Balances the registration made in onResume.
		unregisterReceiver(mReceiver);
		
		super.onPause();
		MobclickAgent.onPageEnd("流程审批");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		// Setting listView to null also makes the handler ignore any fetch result that arrives
		// after the activity is destroyed.
		if (listView != null){
			listView.reCircle();
			listView = null;
		}

		if(progressBar!=null) {
			progressBar.reCircle();
			progressBar = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event ends the screen, and it returns RESULT_OK. Held-key repeats
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

				Intent intent = new Intent();
				setResult(RESULT_OK, intent);	
				finish();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Action 2 closes this screen and opens the receive list by its action string. Action 3
	 * returns RESULT_OK and closes. Action 1, the approve tab already shown, falls to default and
	 * does nothing.
	 */
	private View.OnClickListener onBtnClick(final int action) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (action) {
				case 2:
					 WorkFlowListApprove.this.finish();
					 Intent intent = new Intent("com.weldatix.mobile.activity.WorkFlowListReceive");
					 startActivity(intent);
					break;
				case 3: {
					Intent intent1 = new Intent();
					setResult(RESULT_OK, intent1);	
					finish();
					break;
				}
				default:
					break;
				}
			}
		};
	}
	
	private View.OnClickListener onSortFullName() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The filter button is highlighted before the menu opens. onActivityResult turns
				// it off whether the user picks an entry or cancels.
				onSelectFilterOn(1);
				mainLayout.setVisibility(FrameLayout.VISIBLE);
				
				Intent localIntent = new Intent(WorkFlowListApprove.this,DialogMenuActivity.class);
				localIntent.putExtra("menuType", 1);
				localIntent.putExtra("WFProcNameEntityID", procNameEntity.getID());				
				startActivityForResult(localIntent, 1);
				overridePendingTransition(R.anim.scale_show, R.anim.push_left_out_slide);
			}
		};
	}
	
	private View.OnClickListener onSortOrder() {
		return new View.OnClickListener() {
			public void onClick(View view) {
				// The current sort field and direction are sent by enum name, so the menu can mark
				// them. Its reply is parsed back with valueOf.
				onSelectFilterOn(2);
				mainLayout.setVisibility(FrameLayout.VISIBLE);
				
				Intent localIntent = new Intent(WorkFlowListApprove.this,DialogMenuActivity.class);
				localIntent.putExtra("menuType", 2);
				localIntent.putExtra("sort", sortField.toString());
				localIntent.putExtra("orderBy", orderBy.toString());							
				startActivityForResult(localIntent, 2);
				overridePendingTransition(R.anim.scale_show, R.anim.push_left_out_slide);
			}
		};
	}
	
	/**
	 * Request codes 1 and 2 match the filter and sort menus started above. On a picked entry each
	 * one resets pageIndex, refreshes the badges, restores the button and reloads. On cancel it
	 * only restores the button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		
		switch(requestCode){
		case 1://流程主题
			if (resultCode == RESULT_OK) {
				pageIndex = 1;
				procNameEntity = (WFProcNameEntity)data.getExtras().getSerializable("WFProcNameEntity");
				
				// A null entity, or the entry whose ID is "全部流程", is replaced by a new empty
				// entity, so the query covers all processes again.
				if (procNameEntity == null || procNameEntity.getID().equals("全部流程")) {
					procNameEntity = new WFProcNameEntity();
				}

				setNotify();
				
				onSelectFilterOff(1);
				listView.onRefreshing();
			}
			else
				onSelectFilterOff(1);
			break;
			
		case 2://排序方式
			if (resultCode == RESULT_OK) {
				pageIndex = 1;
				// valueOf throws if a returned name matches no constant of its enum.
				sortField = WFParamEnums.SortField.valueOf(data.getExtras().getString("SortField"));
				orderBy = WFParamEnums.OrderBy.valueOf(data.getExtras().getString("OrderBy"));
				setNotify();
				
				onSelectFilterOff(2);
				listView.onRefreshing();
			}
			else
				onSelectFilterOff(2);
			break;
		case WorkFlowApproveDetail.MENUTYPE_APPROVE_DETAIL:
			// The list reloads only when something was recorded in the shared removal list while
			// the detail screen was open. Clearing the list first stops the next return from
			// reloading again.
			if ( MyApplication.workFlowRemovedList.size() > 0) {				
				MyApplication.workFlowRemovedList.clear();
				setNotify();
				listView.onRefreshing();
				
			}
			break;
		}
	}
	
	private void onSelectFilterOn(int menuType) {
		
		switch (menuType) {
		case 1:
			// Highlighted state: white text and an up arrow, and the label is replaced by the menu
			// title while the menu is open.
			fullNameImageLeft.setBackgroundResource(R.drawable.yuanjiao_on);
			fullNameImageArrow.setBackgroundResource(R.drawable.jiantou_shang_bai);
			sortFullName.setBackgroundResource(R.drawable.yuanjiao_2_on);
			fullNameText.setTextColor(Color.WHITE);
			fullNameText.setText("流程名称");
			break;
		case 2:
			orderByImageRight.setBackgroundResource(R.drawable.yuanjiao_on_2);
			orderByImageArrow.setBackgroundResource(R.drawable.jiantou_shang_bai);
			sortOrder.setBackgroundResource(R.drawable.yuanjiao_2_on);
			// While the sort menu is open, the direction arrow is hidden. onSelectFilterOff shows
			// it again.
			orderByImage.setVisibility(View.INVISIBLE);
			orderByText.setTextColor(Color.WHITE);
			orderByText.setText("排序");
			break;
		default:
			break;
		}
	}
	
	private void onSelectFilterOff(int menuType) {
		
		switch (menuType) {
		case 1:
			fullNameImageLeft.setBackgroundResource(R.drawable.yuanjiao_off);
			fullNameImageArrow.setBackgroundResource(R.drawable.jiantou_xia);
			sortFullName.setBackgroundResource(R.drawable.yuanjiao_2_off);
			fullNameText.setTextColor(Color.BLACK);
			// Falls back to "全部流程" when the process name is empty, and passes the label through
			// StrUtil.bSubstring with limit 16 so long names stay short.
			fullNameText.setText(StrUtil.bSubstring(procNameEntity.getProcName().equals("") ? "全部流程" : procNameEntity.getProcName(), 16));
			break;
			
		case 2:
			orderByImageRight.setBackgroundResource(R.drawable.yuanjiao_off_2);
			orderByImageArrow.setBackgroundResource(R.drawable.jiantou_xia);
			sortOrder.setBackgroundResource(R.drawable.yuanjiao_2_off);
			orderByImage.setVisibility(View.VISIBLE);
			if (orderBy.equals(WFParamEnums.OrderBy.Desc))
				orderByImage.setBackgroundResource(R.drawable.arrow_down);
			else
				orderByImage.setBackgroundResource(R.drawable.arrow_up);
			orderByText.setTextColor(Color.BLACK);
			String sortFieldStr = getSortFieldStr(sortField);
			orderByText.setText(sortFieldStr);
			break;	
			

		default:
			break;
		}
	}
	
	/**
	 * Originator maps to "发起人" and CreateDate to "发起时间". Every other value, including the default
	 * LastUpdateDate, maps to "最近更新时间".
	 */
	private String getSortFieldStr(WFParamEnums.SortField sf) {
		String sortFieldStr = "";
		
		if (sf == WFParamEnums.SortField.Originator) {
			sortFieldStr = "发起人";
		}
		else if (sf == WFParamEnums.SortField.CreateDate) {
			sortFieldStr = "发起时间";
		}
		else {
			sortFieldStr = "最近更新时间";
		}
		
		return sortFieldStr;
	}
	
		
	/**
	 * Each badge is the sum of a normal count and an "_AD" count from MyApplication.notifyMap, and
	 * a missing entry counts as 0. For example, 3 plus 2 shows "5" on the approve badge, while a
	 * sum of 0 hides it.
	 */
	private void setNotify() {
				
		int aCount = 0;
		NotifyBean notifyBean;
		notifyBean = MyApplication.notifyMap.get(MobileConfig.NOTICE_WFAPPROVE);
		if (notifyBean != null) {
			aCount = notifyBean.getCountInt();
		}
		NotifyBean notifyBean2 = MyApplication.notifyMap.get(MobileConfig.NOTICE_WFAPPROVE_AD);
		if (notifyBean2 != null) {
			aCount += notifyBean2.getCountInt(); 
		}
		
		if (aCount > 0) {
			approve_count.setText("" + aCount);
			approve_count.setVisibility(View.VISIBLE);
		}
		else {
			approve_count.setVisibility(View.GONE);
		}
		
		int rCount = 0;
		notifyBean = MyApplication.notifyMap.get(MobileConfig.NOTICE_WFRECEIVE);
		if (notifyBean != null) {
			rCount = notifyBean.getCountInt();
		}
		NotifyBean notifyBean3 = MyApplication.notifyMap.get(MobileConfig.NOTICE_WFRECEIVE_AD);
		if (notifyBean3 != null) {
			rCount += notifyBean3.getCountInt();
		}
		
		if (rCount > 0) {
			receive_count.setText("" + rCount);
			receive_count.setVisibility(View.VISIBLE);
		}
		else {
			receive_count.setVisibility(View.GONE);
		}
	
		
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A swipe counts when it moves more than 50 px to the left and its horizontal distance is
		// more than twice its vertical distance. For example, 100 px left and 30 px down gives
		// 3.3, which switches to the receive list. With no vertical movement, the float division
		// gives Infinity, which also passes.
		if (e1 != null && e2 != null && (e1.getX() - e2.getX()) > 50
				&& Math.abs(e1.getX() - e2.getX())/Math.abs(e1.getY() - e2.getY()) > 2) {			
				// 当用户从右向左滑动时
				WorkFlowListApprove.this.finish();
				Intent intent = new Intent("com.weldatix.mobile.activity.WorkFlowListReceive");
                startActivity(intent);		
		}
		// Returning false leaves the event to other listeners.
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {

	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Caches the five text views of a data row, so rebinding avoids findViewById.
	 */
	private final class ViewHolder {
		public TextView title;
		public TextView applier;
		public TextView fullname;
		public TextView applydate;
		public TextView status;
	}
	private static final int MSG_WHAT_MORE = 2;
	private static final int MSG_WHAT_INIT = 1;
	private boolean searchShown = true;
	
	
		/**
		 * Fires for the notify broadcast registered in onResume and only recounts the badges.
		 */
		public class MainServiceReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				setNotify();
				
			}
		}
		
		
		/**
		 * Runs on the main thread that created the activity, so it can change the lists and the
		 * adapter directly.
		 */
		private Handler handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {

				// listView is null only after onDestroy, and then every result is dropped.
				if (listView != null) {
					switch (msg.what) {
					case MSG_WHAT_INIT:
						
						// This branch works from the approveResult field. It uses the same rules
						// as MSG_WHAT_REFRESH, but rebuilds the lists and advances pageIndex from
						// its current value.
						if (approveResult.isResult()) {
							approveList = approveResult.getEntity();
							
							if (approveList != null && approveList.getList() != null) {
								
								// The badge counts are cleared after this message is handled, once
								// a successful list has arrived.
								handler.post(new Runnable() {
									public void run() {
										CommonMessage.clearNotify(MobileConfig.NOTICE_WFAPPROVE);
										CommonMessage.clearNotify(MobileConfig.NOTICE_WFAPPROVE_AD);
									}
								});
								
								// An empty page replaces the lists with a single "nodata" row.
								if (approveList.getList().size() == 0) {
									approveInstIds = new ArrayList<String>();
									approveInsts = new ArrayList<WFApproveEntity>();
									
									approveInstIds.add("nodata");
									adapter.notifyDataSetChanged();
									listView.onRefreshComplete();
									break;
								}
								
								activeNum = approveList.getActiveNum();
								totalNum = approveList.getTotalNum();
								approveInstIds = new ArrayList<String>();
								approveInsts = new ArrayList<WFApproveEntity>();
														
								if (approveList.getList() != null) {
									// pageIndex advances by one for the page just shown.
									pageIndex += 1;
									for (WFApproveEntity entity : approveList.getList()) {
										approveInstIds.add(entity.getWorkItemId());
										
										entity.setOriginator(StrUtil.bSubstring(entity.getOriginator(), 16));
										entity.setProcName(StrUtil.bSubstring(entity.getProcName(), 16));

										// Creation time is re-formatted from "yyyy-MM-dd HH:mm:ss"
										// to the shorter "MM/dd HH:mm".
										entity.setCreateTime(DateUtil.parseAndFormat(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm"));
										entity.setCategory(StrUtil.bSubstring(entity.getCategory(), 16));
										approveInsts.add(entity);
									}
								}
								
								// A footer is added only while the server reports more rows than
								// are held.
								if (totalNum > approveInsts.size()) {
									approveInstIds.add("more");
								}
								
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
								
							}
							else {
								approveInstIds = new ArrayList<String>();
								approveInsts = new ArrayList<WFApproveEntity>();
								
								approveInstIds.add("nodata");
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
						}
						else {
							if (approveResult.getCode() == 105)
							{
								MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
								
								listView.onRefreshComplete();
							}
							else if (approveResult.getCode() == 104)
							{
								MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
								listView.onRefreshComplete();
							}
							else
							{
								approveInstIds = new ArrayList<String>();
								approveInsts = new ArrayList<WFApproveEntity>();
								
								approveInstIds.add("retry");
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
						}
						
						break;
						
					case MSG_WHAT_MORE:
						// A page requested before the latest refresh result no longer fits the list.
						if (msg.arg1 != refreshSeq) {
							// A stale page is dropped. The rebind restores the footer's "more"
							// button, which was left showing the loading view.
							adapter.notifyDataSetChanged();
							break;
						}
						// The result is stored only after the stale check, so a dropped page never
						// replaces the field.
						approveResult = (CommonResult<WFApproveList>) msg.obj;
						
						if (approveResult.isResult()) {
							approveList = approveResult.getEntity();
							
							if (approveList != null && approveList.getList() != null && approveList.getList().size() > 0) {
								activeNum = approveList.getActiveNum();
								totalNum = approveList.getTotalNum();
								
								if (approveList.getList() != null && approveList.getList().size() > 0) {
									// The tap came from the footer, so the last entry is the
									// "more" sentinel, and it is removed before new rows are
									// appended.
									pageIndex += 1;
									// 去掉末尾的"more"项
									approveInstIds.remove(approveInstIds.size() - 1);
									
									for (WFApproveEntity entity : approveList.getList()) {
										// Ids already listed are skipped. This lets pages that
										// overlap after server-side changes add no duplicate rows.
										if (approveInstIds.contains(entity.getWorkItemId()))
											continue;
										approveInstIds.add(entity.getWorkItemId());
										
										entity.setOriginator(StrUtil.bSubstring(entity.getOriginator(), 16));
										entity.setProcName(StrUtil.bSubstring(entity.getProcName(), 16));
										entity.setCreateTime(DateUtil.parseAndFormat(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm"));
										entity.setCategory(StrUtil.bSubstring(entity.getCategory(), 16));
										approveInsts.add(entity);
									}
									
									if (totalNum > approveInsts.size()) {
										approveInstIds.add("more");
									}
								}
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
								
							}
							else {
								// An empty page keeps the current rows and only rebinds. The
								// rebind turns the footer back into a "more" button.
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
						}
						else {
							// Every load-more failure keeps the rows already shown and shows a
							// toast. Code 105 asks the user to check the connection, code 104 to
							// retry later, and anything else reports a busy server.
							if (approveResult.getCode() == 105)
							{
								MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
							else if (approveResult.getCode() == 104)
							{
								MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
							else
							{
								MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
						}
						
						break;
						
					case MSG_WHAT_REFRESH:
						// The count rises for every refresh result, including failures. Any
						// load-more tapped before this point is then treated as stale.
						refreshSeq += 1;
						approveResult = (CommonResult<WFApproveList>) msg.obj;
						
						if (approveResult.isResult()) {
							approveList = approveResult.getEntity();
							
							if (approveList != null && approveList.getList() != null) {
								
								handler.post(new Runnable() {
									public void run() {
										CommonMessage.clearNotify(MobileConfig.NOTICE_WFAPPROVE);
										CommonMessage.clearNotify(MobileConfig.NOTICE_WFAPPROVE_AD);
									}
								});
								
								if (approveList.getList().size() == 0) {
									approveInstIds = new ArrayList<String>();
									approveInsts = new ArrayList<WFApproveEntity>();
									
									approveInstIds.add("nodata");
									adapter.notifyDataSetChanged();
									listView.onRefreshComplete();
									break;
								}
								
								activeNum = approveList.getActiveNum();
								totalNum = approveList.getTotalNum();

								// The lists are cleared in place rather than replaced. The adapter
								// reads the fields on each bind, so either way works.
								approveInstIds.clear();
								approveInsts.clear();
								pageIndex = 1;
								
								if (approveList.getList() != null) {
									
									// Walking backwards and inserting at index 0 keeps the server
									// order. When an id repeats, the later entry wins: for [A, B,
									// A'], A' goes in first, then B, and the earlier A is skipped.
									for (int i=approveList.getList().size()-1; i>=0; i--) {
										WFApproveEntity entity = approveList.getList().get(i);
										
										if (approveInstIds.contains(entity.getWorkItemId()))
											continue;
										
										approveInstIds.add(0, entity.getWorkItemId());
										
										entity.setOriginator(StrUtil.bSubstring(entity.getOriginator(), 16));
										entity.setProcName(StrUtil.bSubstring(entity.getProcName(), 16));
										entity.setCreateTime(DateUtil.parseAndFormat(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm"));
										entity.setCategory(StrUtil.bSubstring(entity.getCategory(), 16));
										approveInsts.add(0, entity);
									}
								}
								
								// pageIndex is reset to 1 above and only moves on
								// when more rows remain. Example: with pageSize 10 and totalNum
								// 25, refresh loads 10, appends "more" and sets pageIndex 2. Page
								// 2 brings it to 20 and pageIndex 3. Page 3 brings it to 25 and no
								// "more" row is added.
								if (totalNum > approveInsts.size()) {
									approveInstIds.add("more");
									pageIndex += 1;
								}
								
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
								
							}
							else {
								approveInstIds = new ArrayList<String>();
								approveInsts = new ArrayList<WFApproveEntity>();
								
								approveInstIds.add("nodata");
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
						}
						else {
							// For codes 105 and 104, the rows already shown stay in place and only
							// a toast explains the failure. Any other failure replaces the list
							// with a single "retry" row.
							if (approveResult.getCode() == 105)
							{
								MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
								
								listView.onRefreshComplete();
							}
							else if (approveResult.getCode() == 104)
							{
								MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
								listView.onRefreshComplete();
							}
							else
							{
								approveInstIds = new ArrayList<String>();
								approveInsts = new ArrayList<WFApproveEntity>();
								
								approveInstIds.add("retry");
								adapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
						}
						
						break;	
					}
				}
				
			}
		};

}
