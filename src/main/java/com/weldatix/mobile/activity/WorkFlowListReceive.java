/*
 * Shows the workflow items received by the signed-in account as a paged list that can be filtered
 * by process and read state and sorted by a chosen field and order. Each fetch runs in an
 * AsyncTask using the account and passport read from default shared preferences. Its CommonResult
 * is posted to a Handler on the main thread, which rebuilds the parallel lists receiveInstIds and
 * receiveInsts behind the adapter. A generation counter, listGen, tags each request so that late
 * results from an outdated refresh or page load are dropped. Replies from the filter dialogs and
 * the detail screen reset paging and start a new refresh, and the approve and receive badge counts
 * are read from a shared notification map on resume and on each broadcast.
 */
package com.weldatix.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.weldatix.mobile.common.sdk.WFParamEnums.SortField;
import com.weldatix.mobile.common.sdk.WFParamEnums.WorkItemStatus;
import com.weldatix.mobile.datahandler.CommonMessage;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.WorkFlowDataHandler;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.entity.WFReceiveEntity;
import com.weldatix.mobile.entity.WFReceiveList;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.MyListView.OnRefreshListener;
import com.weldatix.mobile.ui.MyListView.OnWfFilterListener;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the gesture listener for the GestureDetector built in onCreate, so the fling
 * callback below sees the list's touch events.
 */
public class WorkFlowListReceive extends CommonBaseActivity implements OnGestureListener {
	/**
	 * Values of Message.what for the Handler: refreshes post MSG_WHAT_REFRESH and the footer's
	 * load-more click posts MSG_WHAT_MORE.
	 */
	private static final int MSG_WHAT_LOADPIC=0;
	private static final int MSG_WHAT_INIT=1;
	private static final int MSG_WHAT_MORE=2;
	private static final int MSG_WHAT_REFRESH=3;
	
	/**
	 * Minimum rightward travel in pixels for a fling to switch to the approve list; see onFling.
	 */
	private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
	
	FrameLayout mainLayout;
	private MainServiceReceiver mReceiver;
	private GestureDetector mGestureDetector;
    /**
     * Page number the next load-more request asks for. An applied refresh leaves it at 2 when more
     * rows exist and at 1 otherwise, and each non-empty load-more page advances it by one.
     */
    private int pageIndex;
    private int pageSize;
    private int activeNum;
    /**
     * Total count from the last applied result; a "more" row is appended only while it exceeds
     * receiveInsts.size().
     */
    private int totalNum;
    private Context ct;
    /** 初始化进度条*/
    GifView progressBar = null;
    
    //以下是View
    LinearLayout llytSearch;
	MyListView listView;
	RelativeLayout sortFullName;
	RelativeLayout sortState;
	RelativeLayout sortOrder;
	RelativeLayout rlytApprove;
	RelativeLayout rlytReceive;
	Button btnBack;  
	
	ImageView fullNameImageLeft;
	ImageView fullNameImageArrow;
	ImageView sortStateImageArrow;
	ImageView orderByImageRight;
	ImageView orderByImageArrow;
	ImageView orderByImage;
	
	TextView fullNameText;
	TextView sortStateText;
	TextView orderByText;
	
	//以下是业务传入参数，均有默认值
	private String account;
	private String passport;
	private WFParamEnums.SortField sortField;//排序字段
	private WFParamEnums.OrderBy orderBy;//排序
	/**
	 * Read-state filter. Null means all states; it is then sent to the data handler as null and
	 * labelled 全部状态.
	 */
	private WFParamEnums.WorkItemStatus status;
	
	//以下是业务传出参数
	List<String> receiveInstIds;
	/**
	 * Parallel to receiveInstIds: index i of both describes the same data row. receiveInstIds may
	 * hold one extra trailing sentinel "more", or consist of a single sentinel "nodata" or "retry"
	 * while this list is empty, and getView picks the row kind from that string.
	 */
	List<WFReceiveEntity> receiveInsts;
	/**
	 * Holds the CommonResult of the message being handled; it is overwritten by each message that
	 * passes the generation check, before its branch runs.
	 */
	CommonResult<WFReceiveList> receiveResult;
	WFReceiveList receiveList;
	
	//以下是中间对象
	private BaseAdapter adapter;//关键
	private SharedPreferences sp; 
	/**
	 * Process filter whose getProcFullName is sent with every fetch; a fresh WFProcNameEntity is
	 * what the code uses when all processes are chosen.
	 */
	private WFProcNameEntity procNameEntity;
	public WorkFlowListReceive() {
	}
	
	//顶端搜索栏状态
	private boolean searchShown = true;
	/**
	 * Set when an item is opened and read back in onActivityResult.
	 */
	private boolean receiveAccess = false;
		
	private OnWfFilterListener filterLsn;
	private OnRefreshListener refreshLsn;
	// Incremented when a refresh starts and when its result is applied; results tagged
	// with an older value are dropped in handleMessage.
	private int listGen;
	
    /**
     * Caches the text views of one data row so that rebinding a recycled row skips findViewById.
     */
    private final class ViewHolder {
	    public TextView title;
	    public TextView applier;
	    public TextView fullname;
	    public TextView applydate;
	    public TextView status;
    }
    
	@Override
    public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	setContentView(R.layout.workflow_receive_list);
	
	    	// Initial paging and filters: page 1 of 10 rows, newest update first, unread items
	    	// only.
	    	pageIndex=1;
	    	pageSize=10;
	    	procNameEntity=new WFProcNameEntity();
	    	sortField=WFParamEnums.SortField.LastUpdateDate;
	    	orderBy=WFParamEnums.OrderBy.Desc;
    		status=WFParamEnums.WorkItemStatus.Active;
	    
	    	ct = this.getApplicationContext();
	    	sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
	    
	    	mainLayout=(FrameLayout)findViewById(R.id.workflow_list_receive_main);
	    	llytSearch=(LinearLayout)findViewById(R.id.workflow_list_receive_search);
			
			sortFullName=(RelativeLayout)findViewById(R.id.sort_fullname);
			sortFullName.setOnClickListener(onSortFullName());
			
			btnBack = (Button) findViewById(R.id.workflow_list_receive_btn_back);
			btnBack.setOnClickListener(onBtnClick(3));  
			
			sortState=(RelativeLayout)findViewById(R.id.sort_state);
			sortState.setOnClickListener(onSortState());
			
			sortOrder=(RelativeLayout)findViewById(R.id.sort_order);
			sortOrder.setOnClickListener(onSortOrder());
			
			rlytApprove=(RelativeLayout)findViewById(R.id.workflow_list_receive_rlyt_approve);
			rlytApprove.setOnClickListener(onBtnClick(1));
			rlytReceive=(RelativeLayout)findViewById(R.id.workflow_list_receive_rlyt_receive);
			rlytReceive.setOnClickListener(onBtnClick(2));
			
			fullNameImageLeft=(ImageView)findViewById(R.id.sort_fullname_left);
			fullNameImageArrow=(ImageView)findViewById(R.id.sort_fullname_arrow);
			sortStateImageArrow=(ImageView)findViewById(R.id.sort_state_arrow);
			orderByImageRight=(ImageView)findViewById(R.id.sort_order_right);
			orderByImageArrow=(ImageView)findViewById(R.id.sort_order_arrow);
			orderByImage=(ImageView)findViewById(R.id.sort_order_image);
			
			fullNameText=(TextView)findViewById(R.id.sort_fullname_text);
			sortStateText=(TextView)findViewById(R.id.sort_state_text);
			orderByText=(TextView)findViewById(R.id.sort_order_text);
			
			// These badge views must be bound here, because onResume calls setNotify, which writes
			// to them.
			approve_count=(TextView)findViewById(R.id.approve_count);
			receive_count=(TextView)findViewById(R.id.receive_count);
	    
			fullNameText.setText("全部流程");
	    	// status was just set to Active; the null branch keeps the label logic the same as in
	    	// onSelectFilterOff.
	    	if(status==null)
	    		sortStateText.setText("全部状态");
	    	else
	    		sortStateText.setText(status.equals(WFParamEnums.WorkItemStatus.Active)?"未读":"已读");
	    	orderByText.setText(getSortFieldStr(sortField));
	    	if(orderBy.equals(WFParamEnums.OrderBy.Desc)){
	    		orderByImage.setBackgroundResource(R.drawable.arrow_down);
	    	}
	    	else{
	    		orderByImage.setBackgroundResource(R.drawable.arrow_up);
	    	}
	    	
	    	// Empty strings are the defaults when nothing is stored, and they are passed to every
	    	// fetch unchanged.
	    	account = sp.getString("account","");
	    	passport=sp.getString("passport","");
	    	
			receiveInstIds = new ArrayList<String>();
			receiveInsts = new ArrayList<WFReceiveEntity>();
			
			// Uses this activity as its listener and is fed from the list's touch listener below.
			mGestureDetector = new GestureDetector(this);
	
			listView = (MyListView)findViewById(R.id.workflow_list_receive_listview);
			
	    	listView.setDividerHeight(0);
	    	// The row count follows receiveInstIds, so sentinel strings count as rows. The item
	    	// click handler reads receiveInsts directly rather than going through getItem.
	    	adapter = new BaseAdapter() {
				@Override
				public int getCount() {
					return receiveInstIds.size();
				}
	
				@Override
				public Object getItem(int position) {
					return null;
				}
	
				@Override
				public long getItemId(int position) {
					return 0;
				}
	
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
						// Rows are told apart by the string in receiveInstIds: "more", "nodata"
						// and "retry" each get their own layout, and any other string is the
						// message id of a data row. A recycled view is reused only if its tag
						// names the same kind; otherwise a fresh layout is inflated.
						if (receiveInstIds.get(position).equals("more")){
							if (convertView == null || !"more".equals(convertView.getTag())) {
								convertView = lif.inflate(R.layout.workflow_listview_footer, parent, false);
							}
							final RelativeLayout rlytMore=(RelativeLayout) convertView.findViewById(R.id.footer_more);
							final LinearLayout rlytLoadding=(LinearLayout) convertView.findViewById(R.id.footer_loading);
							// Every bind resets the footer to idle, with loading hidden and the
							// button shown, so a notifyDataSetChanged after a dropped or failed
							// load brings the button back.
							rlytLoadding.setVisibility(View.GONE);
							// progressBar ends up pointing at the GifView of the most recently
							// bound footer; onDestroy releases it.
							progressBar = (GifView) rlytLoadding.findViewById(R.id.gif);
							progressBar.setGifImage(R.drawable.loading);
							final Resources res = getResources();
							progressBar.setShowDimension(res.getDimensionPixelSize(R.dimen.listview_head_gif_width), res.getDimensionPixelSize(R.dimen.listview_head_gif_height));
							rlytMore.setVisibility(View.VISIBLE);
							// A new listener is set on each bind, so it captures this bind's
							// footer views.
							rlytMore.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
										rlytMore.setVisibility(View.GONE);   
								        rlytLoadding.setVisibility(View.VISIBLE);
								        // listGen and pageIndex are read on the main thread at
								        // click time. The background thread uses these copies, not
								        // the fields, which may change before it runs.
								        final int gen = listGen;
								        final int page = pageIndex;
								        new AsyncTask<Object, Void, Object>(){
								        	@Override  
								        	protected Object doInBackground(Object... params) {
									        		// The result travels in the message together with the
									        		// generation current at the click, so handleMessage can
									        		// drop it if a refresh has begun since.
									        		return WorkFlowDataHandler.getWFReceiveList(account,passport,page,pageSize,procNameEntity.getProcFullName(),status,sortField,orderBy);
									        	} 
									        	@Override
									        	protected void onPostExecute(Object result) {	
									        		    // arg1 carries the click-time generation for the
									        		    // check in handleMessage.
									        		    Message message = handler.obtainMessage(MSG_WHAT_MORE,gen,0,result);
									    		        handler.sendMessage(message);       
									        	}
									   }.execute();
								}
							});
					        convertView.setTag("more");
						}
						else if (receiveInstIds.get(position).equals("nodata")){
							if (convertView == null || !"nodata".equals(convertView.getTag())) {
								convertView = lif.inflate(R.layout.tishi_nodata, parent, false);
							}
					        convertView.setTag("nodata");
						}else if (receiveInstIds.get(position).equals("retry")){
							if (convertView == null || !"retry".equals(convertView.getTag())) {
								convertView = lif.inflate(R.layout.tishi_server_error, parent, false);
							}
					        convertView.setTag("retry");
						} else{
							final ViewHolder holder;
							if (convertView == null || !"data".equals(convertView.getTag())) {
								convertView = lif.inflate(R.layout.workflow_receive_list_item, parent, false);
							    holder = new ViewHolder();
							    holder.title = (TextView)convertView.findViewById(R.id.proc_title);
							    holder.applier = (TextView)convertView.findViewById(R.id.proc_applier);
							    holder.fullname= (TextView)convertView.findViewById(R.id.proc_fullname);
							    holder.applydate = (TextView)convertView.findViewById(R.id.proc_applydate);
								holder.status = (TextView)convertView.findViewById(R.id.proc_status);
							    // The holder is stored under the key R.id.proc_title because the
							    // plain tag slot is overwritten with the kind string "data" below;
							    // reuse needs both tags.
							    convertView.setTag(R.id.proc_title, holder);
							} else {
								holder = (ViewHolder)convertView.getTag(R.id.proc_title);
							}
							// Bind the data efficiently with the holder.
							WFReceiveEntity appSearch = receiveInsts.get(position);
							// position indexes receiveInsts directly: data rows come before any
							// sentinel, so every data-row position is in range.
							holder.title.setText(appSearch.getProcTitle());
							holder.applier.setText("申请人： "+appSearch.getOriginator());
							holder.fullname.setText("流程名称： "+appSearch.getProcName());
							holder.applydate.setText("申请时间： "+appSearch.getCreateTime());
							// The state string is compared with the name of WorkItemStatus.Active,
							// and any other value is shown as read.
							if(appSearch.getState().equals(WorkItemStatus.Active.toString())){
								holder.status.setTextColor(Color.parseColor("#78b819"));
								holder.status.setText("未读");
							}
							else
							{
								holder.status.setTextColor(Color.BLACK);
								holder.status.setText("已读");
							}
					        convertView.setTag("data");
						}
						return convertView;
					}
	    		};

			// searchShown mirrors the search bar's visibility, so repeated touch events with the
			// same value do nothing; hiding also requires the bar to be visible at that moment.
			filterLsn = new OnWfFilterListener() {
				@Override
				public void onTouchEvent(boolean show) {
					if (!searchShown && show) {
						if (llytSearch != null) {
							 llytSearch.setVisibility(View.VISIBLE);
							 searchShown = true;
						}
					} else if (searchShown && !show) {
						if (llytSearch != null && llytSearch.getVisibility() == View.VISIBLE) {
							 llytSearch.setVisibility(View.GONE);
							 searchShown = false;
						}
					}
				}
			};
			
			refreshLsn = new OnRefreshListener(){
				@Override
				public void onRefresh() {
					// Pre-increment gives this refresh a fresh generation, which makes every
					// load-more result still in flight stale.
					final int gen = ++listGen;
					new AsyncTask<Void, Void, Void>() {
						CommonResult<WFReceiveList> res;
						@Override
						protected Void doInBackground(Void... params) {
							try {
								 // Waits one second before fetching page 1. pageIndex is reset to 1
								 // when the result is applied, on the main thread.
								 Thread.sleep(1000);
							 } catch (Exception e) {
								 e.printStackTrace();
							 }
				        	 // Always requests page 1, with the filter fields as they stand when
				        	 // the sleep ends.
				        	 res=WorkFlowDataHandler.getWFReceiveList(account,passport,1,pageSize,procNameEntity.getProcFullName(),status,sortField,orderBy);
							 return null;
						}

						@Override
						protected void onPostExecute(Void result) {
					           // arg1 carries the generation taken when this refresh began.
					           Message message = handler.obtainMessage(MSG_WHAT_REFRESH,gen,0,res);
					           handler.sendMessage(message);
						}

					}.execute();
				}
			};
			
			listView.setAdapter(adapter);
			listView.setOnWfFilterListener(filterLsn);
			listView.setonRefreshListener(refreshLsn);
			// Feeds every list touch to the gesture detector and returns false, so the list still
			// scrolls and handles clicks itself.
			listView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mGestureDetector.onTouchEvent(event);
					return false;
				}
			});
			listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Positions are offset by one from receiveInsts, so position 1 opens index 0.
					// The upper bound keeps out the "more" footer, and the range is empty when
					// receiveInsts is empty, which covers the "nodata" and "retry" rows.
					if (position >= 1 && position <= receiveInsts.size()) {
						WFReceiveEntity app = receiveInsts.get(position -1);
						Intent localIntent = new Intent(WorkFlowListReceive.this, WorkFlowReceiveDetail.class);
						localIntent.putExtra("procId", app.getProcInstID());
						// Remembers whether the opened item was unread. MENUTYPE_RECEIVE_DETAIL in
						// onActivityResult reloads the list only in that case.
						receiveAccess=app.getState().equals(WorkItemStatus.Active.toString())?true:false;
						localIntent.putExtra("receiveAccess", receiveAccess);
						localIntent.putExtra("url",app.getViewUrl());
						startActivityForResult(localIntent, WorkFlowReceiveDetail.MENUTYPE_RECEIVE_DETAIL);
					}
				}
			});
			
			// Called last, once the adapter and both listeners are attached.
			listView.onRefreshing();
		}

		@Override
		public void onResume() {
			try
			{
				// Priority 1000 places this receiver ahead of lower-priority receivers when this
				// action is sent as an ordered broadcast.
				IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_NOTIFY");
				mFilterNotify.setPriority(1000);
				mReceiver = new MainServiceReceiver();
				// A new receiver is registered on each resume and unregistered in onPause. If
				// registration throws, the exception is swallowed and the badges then update only
				// on resume.
				registerReceiver(mReceiver, mFilterNotify);
			}
			catch (Exception e)
			{

			}
			// Redraws the badges right away, since counts may have changed while the screen was
			// paused.
			setNotify();
			super.onResume();
			MobclickAgent.onPageStart("流程收文"); //统计页面
			MobclickAgent.onResume(this); //统计时长
		}
		@Override
		protected void onPause() {
			// Pairs with the registration in onResume and uses the instance created there.
			unregisterReceiver(mReceiver);
			super.onPause();
			
			MobclickAgent.onPageEnd("流程收文"); 
		    MobclickAgent.onPause(this);
		}
		
		@Override
		public void onDestroy() {
			// listView is set to null so that the null check in handleMessage ignores any fetch
			// result that arrives later.
			if (listView != null) {
				listView.reCircle();
				listView = null;
			}
			if(progressBar!=null){
				progressBar.reCircle();
				progressBar=null;
			}
			super.onDestroy();
		}
		//内部类
		private Handler handler = new Handler(){
	        @Override
	        public void handleMessage(Message message) {
	        	 // Returns early after onDestroy; see the null assignment there.
	        	 if(listView==null) 
	        		 return;
	        	 
	             // A result requested before the latest refresh began is dropped, and the
	             // rebind shows the "more" button again. Applying a refresh result starts a
	             // new generation, so a "more" clicked while it was loading is dropped too.
	             if(message.arg1!=listGen){
	            	 adapter.notifyDataSetChanged();
	            	 return;
	             }
	             // Worked example: listGen is 0. A refresh takes gen 1 and sets listGen to 1; its
	             // result arrives with arg1 1, matches, and bumps listGen to 2. A load-more
	             // clicked after that carries 2 and is applied, while one clicked while the
	             // refresh was pending carried 1 and is dropped.
	             if(message.what==MSG_WHAT_REFRESH)
	            	 listGen++;
	             // Both tasks put a CommonResult of WFReceiveList in obj, so this cast holds for
	             // every message that reaches it.
	             receiveResult=(CommonResult<WFReceiveList>)message.obj;
	             switch (message.what) {
	             	 case MSG_WHAT_INIT:
		            	 if(receiveResult.isResult()){
		            	 	 receiveList = receiveResult.getEntity();
		            	 	 // A missing entity or list, like an empty list below, replaces all
		            	 	 // rows with the single "nodata" row.
		            	 	 if(receiveList==null||receiveList.getList()==null){
		            	 		 receiveInstIds = new ArrayList<String>();
			            		 receiveInsts = new ArrayList<WFReceiveEntity>();
			            		 receiveInstIds.add("nodata");
			            		 adapter.notifyDataSetChanged();
			    				 listView.onRefreshComplete();
			    				 break;
		            	 	 }else{
		            	 		//单独开一个线程来处理去除消息提醒
		            	 		handler.post(new Runnable()
		            	 		{
		            	 			@Override
		            	 			public void run()
		            	 			{
		            	 				CommonMessage.clearNotify(MobileConfig.NOTICE_WFRECEIVE);
		            	 				CommonMessage.clearNotify(MobileConfig.NOTICE_WFRECEIVE_AD);
		            	 			}
		            	 		});
		            	 		
		            	 	 }
			            	 
	            			 if(receiveList.getList().size()==0)
	            			 {
	            				 receiveInstIds = new ArrayList<String>();
			            		 receiveInsts = new ArrayList<WFReceiveEntity>();
			            		 receiveInstIds.add("nodata");
			            		 adapter.notifyDataSetChanged();
			    				 listView.onRefreshComplete();
			    				 break;
	            			 }
	            			 
	            			 activeNum=receiveList.getActiveNum();
		            		 totalNum=receiveList.getTotalNum();
		            		 receiveInstIds = new ArrayList<String>();
		            		 receiveInsts = new ArrayList<WFReceiveEntity>();
		            		 if(receiveList.getList()!=null){
		            			 // Advances past the page just shown, so the next load-more asks
		            			 // for the following page.
		            			 pageIndex++;
			            		 for(int i=0;i<receiveList.getList().size();i++){
		            				 WFReceiveEntity rec=receiveList.getList().get(i);
		            				 receiveInstIds.add(rec.getMsgID());
		            				 // The originator and process name are cut with
		            				 // StrUtil.bSubstring at a limit of 16, and the creation time
		            				 // is reformatted from yyyy-MM-dd HH:mm:ss to MM/dd HH:mm. The
		            				 // entity is changed in place before it is stored.
		            				 rec.setOriginator(StrUtil.bSubstring(rec.getOriginator(),16));
		            				 rec.setProcName(StrUtil.bSubstring(rec.getProcName(),16));
		            				 rec.setCreateTime(DateUtil.parseAndFormat(rec.getCreateTime(),"yyyy-MM-dd HH:mm:ss","MM/dd HH:mm"));
		            				 receiveInsts.add(rec);
		            			 }
		            		 }
		            		 
		            		 if(totalNum>receiveInsts.size()){
		            			 receiveInstIds.add("more");
		            		 }
		            		 adapter.notifyDataSetChanged();
		    				 listView.onRefreshComplete();
		            	 }else{
		            		 // Codes 105 and 104 only show a toast and stop the refresh indicator,
		            		 // leaving the rows already shown; any other failure replaces them
		            		 // with the "retry" row.
		            		 if(receiveResult.getCode()==105){
		            			MyApplication.toastMiddle( "哎呀，网络太不给力了，请检查网络连接！");
			            	 	listView.onRefreshComplete();
		            		 } else if(receiveResult.getCode()==104){
		            			MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
			            		listView.onRefreshComplete();
		            		 }else{
		            			 receiveInstIds = new ArrayList<String>();
			            		 receiveInsts = new ArrayList<WFReceiveEntity>();
			            		 receiveInstIds.add("retry");
			            		 adapter.notifyDataSetChanged();
			    				 listView.onRefreshComplete();
		            		 }
		            		 
		            	 }
	            	 	 break;
	                 case MSG_WHAT_MORE:
		            	 if(receiveResult.isResult()){
		            		 receiveList = receiveResult.getEntity();
		            		 // An empty or missing page changes nothing but the rebind, which
		            		 // restores the footer button.
		            		 if(receiveList!=null&&receiveList.getList()!=null&&(receiveList.getList()).size()>0){
		            			 activeNum=receiveList.getActiveNum();
		            			 totalNum=receiveList.getTotalNum();
		            			 if(receiveList.getList()!=null&&receiveList.getList().size()>0){
		            				 pageIndex++;
		            				 // Drops the trailing "more" sentinel before appending. It is
		            				 // the last entry whenever its button can be clicked, and a
		            				 // fresh one is added below if rows remain.
		            				 receiveInstIds.remove(receiveInstIds.size()-1);
		            				 for(WFReceiveEntity rec:receiveList.getList()){
		            					 // Skips message ids already listed, so an item that moved
		            					 // onto the next page is not shown twice. contains is a
		            					 // linear scan, so one page costs about rows shown times
		            					 // page size comparisons.
		            					 if(!receiveInstIds.contains(rec.getMsgID())){
		            						 receiveInstIds.add(rec.getMsgID());
		            						 rec.setOriginator(StrUtil.bSubstring(rec.getOriginator(),16));
		            						 rec.setProcName(StrUtil.bSubstring(rec.getProcName(),16));
		            						 rec.setCreateTime(DateUtil.parseAndFormat(rec.getCreateTime(),"yyyy-MM-dd HH:mm:ss","MM/dd HH:mm"));
		            						 receiveInsts.add(rec);
		            					 }
		            				 }
		            			 }
		            			 // With totalNum 23 and pageSize 10, the list shows 10 rows plus
		            			 // "more", then 20 plus "more", then 23 with no footer.
		            			 if(totalNum>receiveInsts.size()){
		            				 receiveInstIds.add("more");
		            			 }
		            		 }
		            		 adapter.notifyDataSetChanged();
		            		 listView.onRefreshComplete();
		            	 }else{
		            		 // Failures keep the current rows; the toast text depends on the code,
		            		 // and the rebind resets the footer so the user can try again.
		            		 if(receiveResult.getCode()==105){
		            			MyApplication.toastMiddle( "哎呀，网络太不给力了，请检查网络连接！");
			            		adapter.notifyDataSetChanged();
			            		listView.onRefreshComplete();
			            	 }  else if(receiveResult.getCode()==104){
			            		MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
			            		adapter.notifyDataSetChanged();
			            		listView.onRefreshComplete();
		            		 }else{
		            			 MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
		            			 adapter.notifyDataSetChanged();
		            			 listView.onRefreshComplete();
		            		 }
		            	 }
	            		 break;
	            	 case MSG_WHAT_REFRESH:
	            		 if(receiveResult.isResult()){
	            			receiveList = receiveResult.getEntity();
		            		 if(receiveList==null||receiveList.getList()==null){
		            			 receiveInstIds = new ArrayList<String>();
			            		 receiveInsts = new ArrayList<WFReceiveEntity>();
			            		 receiveInstIds.add("nodata");
			            		 adapter.notifyDataSetChanged();
			    				 listView.onRefreshComplete();
			    				 break;
		            	 	 }else{
		            	 		 handler.post(new Runnable(){
		            	 			public void run()
		            	 			{
		            	 				CommonMessage.clearNotify(MobileConfig.NOTICE_WFRECEIVE);
		            	 				CommonMessage.clearNotify(MobileConfig.NOTICE_WFRECEIVE_AD);
		            	 			}
		            	 		 });
		            	 		 
		            	 	 }
	            			 
	            			 if(receiveList.getList().size()==0)
	            			 {
	            				 receiveInstIds = new ArrayList<String>();
			            		 receiveInsts = new ArrayList<WFReceiveEntity>();
			            		 receiveInstIds.add("nodata");
			            		 adapter.notifyDataSetChanged();
			    				 listView.onRefreshComplete();
			    				 break;
	            			 }
	            			
	            			 
	            			 
	            			 activeNum=receiveList.getActiveNum();
		            		 totalNum=receiveList.getTotalNum();
		            		 // Unlike the other branch, the existing list objects are cleared and
		            		 // reused rather than replaced.
		            		 receiveInstIds.clear();
		            		 receiveInsts.clear();
		            		 if(receiveList.getList()!=null){
		            			 // Walks the page backwards and inserts at index 0. This keeps
		            			 // server order but keeps the last copy of a repeated id: for ids
		            			 // A, B, A the result is B, A.
		            			 for(int i=receiveList.getList().size()-1;i>=0;i--){
		            				 WFReceiveEntity rec=receiveList.getList().get(i);
		            				 if(!receiveInstIds.contains(rec.getMsgID())){
		            					 receiveInstIds.add(0,rec.getMsgID());
		            					 rec.setOriginator(StrUtil.bSubstring(rec.getOriginator(),16));
		            					 rec.setProcName(StrUtil.bSubstring(rec.getProcName(),16));
		            					 rec.setCreateTime(DateUtil.parseAndFormat(rec.getCreateTime(),"yyyy-MM-dd HH:mm:ss","MM/dd HH:mm"));
		            					 receiveInsts.add(0,rec);
		            				 }
		            			 }
		            		 }
		            		 // Here pageIndex is reset to 1 and advanced only when another page
		            		 // exists.
		            		 pageIndex=1;
		            		 // Example: totalNum 23 with 10 rows adds "more" and sets pageIndex to
		            		 // 2, so the first load-more asks for page 2.
		            		 if(totalNum>receiveInsts.size()){
		            			 receiveInstIds.add("more");
		            			 pageIndex++;
		            		 }
		            		 adapter.notifyDataSetChanged();
		            		 listView.onRefreshComplete();
	            		 }else{
	            			 // Same split by code as the other branch: 105 and 104 keep the rows,
	            			 // anything else shows "retry".
	            			 if(receiveResult.getCode()==105){
	            				MyApplication.toastMiddle( "哎呀，网络太不给力了，请检查网络连接！");
				            	listView.onRefreshComplete();
			            	 } else if(receiveResult.getCode()==104){
			            		MyApplication.toastMiddle( "哎呀，网络太不给力了，请稍后再试！");
		            			listView.onRefreshComplete();
		            		 }else{
		            			 receiveInstIds = new ArrayList<String>();
			            		 receiveInsts = new ArrayList<WFReceiveEntity>();
			            		 receiveInstIds.add("retry");
			            		 adapter.notifyDataSetChanged();
			    				 listView.onRefreshComplete();
		            		 }
	            		 }
	            		 break;
	             }
	         }
		};
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean result ;
			// Only the first back event is handled here; key repeats from a held button go to the
			// default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {	
				Intent intent = new Intent();
				// Returns RESULT_OK with an empty intent, the same as the title-bar back button
				// (type 3).
				setResult(RESULT_OK, intent);
				finish();
				result=true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			return result;
		}
		
		//内部方法
		private OnClickListener onBtnClick(final int btnType){
			return new OnClickListener(){
				@Override
				public void onClick(View view) {
					// Type 2, the receive tab, is this screen and falls through to the default
					// branch, doing nothing.
					switch(btnType){
						case 1://审批按钮
							// This screen is finished before the approve list is started by its
							// action string, so the approve list is not stacked on top of this
							// one.
							finish();
							Intent intent1 = new Intent("com.weldatix.mobile.activity.WorkFlowListApprove");
							startActivity(intent1);
							break;
						case 3:
							Intent intent3 = new Intent();
							setResult(RESULT_OK, intent3);
							finish();
							break;
						default:break;
					}
				}
			};	
		}
		private OnClickListener onSortFullName() {
			return new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Highlights the tab while the dialog is open; onActivityResult restores it
					// for either outcome.
					onSelectFilterOn(1);
					mainLayout.setVisibility(View.VISIBLE);
					final Intent localIntent = new Intent(WorkFlowListReceive.this,
					DialogMenuActivity.class);//点击打开对话框
					localIntent.putExtra("menuType", 1);
					localIntent.putExtra("WFProcNameEntityID", procNameEntity.getID());
					// Request code 1 routes the reply to case 1 of onActivityResult.
					startActivityForResult(localIntent, 1);
					overridePendingTransition(R.anim.scale_show, R.anim.push_left_out_slide);
				}
			};
		}
		
		private OnClickListener onSortState() {
			return new OnClickListener() {
				@Override
				public void onClick(View view) {
					onSelectFilterOn(3);
					mainLayout.setVisibility(View.VISIBLE);
					final Intent localIntent = new Intent(WorkFlowListReceive.this,
					DialogMenuActivity.class);//点击打开对话框
					localIntent.putExtra("menuType", 3);
					// No state extra is sent when all states are selected.
					if(status!=null){
						localIntent.putExtra("state",status.toString());
					}
					startActivityForResult(localIntent, 3);
					overridePendingTransition(R.anim.scale_show, R.anim.push_left_out_slide);
				}
			};
		}
		private OnClickListener onSortOrder() {
			return new OnClickListener() {
				@Override
				public void onClick(View view) {
					onSelectFilterOn(2);
					mainLayout.setVisibility(View.VISIBLE);
					final Intent localIntent = new Intent(WorkFlowListReceive.this,
					DialogMenuActivity.class);//点击打开对话框
					localIntent.putExtra("menuType", 2);
					// Sort field and order are sent as enum names; the reply is parsed back with
					// valueOf in onActivityResult.
					localIntent.putExtra("sort", sortField.toString());
					localIntent.putExtra("orderBy", orderBy.toString());
					startActivityForResult(localIntent, 2);
					overridePendingTransition(R.anim.scale_show, R.anim.push_left_out_slide);
				}
			};
		}
		
		/**
		 * Badge views for the approve and receive tabs, filled by setNotify.
		 */
		TextView approve_count;
		TextView receive_count;
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch(requestCode){
				case 1:
					// Request codes 1, 2 and 3 match the menuType sent
					// to DialogMenuActivity.
					if(resultCode==RESULT_OK){
						// Paging restarts at page 1 for the new filter before the refresh starts.
						pageIndex=1;
						procNameEntity=(WFProcNameEntity)data.getExtras().getSerializable("WFProcNameEntity");
						// A null entity, or one whose id is the all-processes label, becomes a
						// fresh WFProcNameEntity, meaning no process filter.
						if(procNameEntity==null||procNameEntity.getID().equals("全部流程")){
							procNameEntity=new WFProcNameEntity();
						}
						setNotify();
						onSelectFilterOff(1);
						listView.onRefreshing();
					}
					else
						onSelectFilterOff(1);
					break;
				case 2:
					if(resultCode==RESULT_OK){
						pageIndex=1;
						// valueOf throws IllegalArgumentException for any name that is not a
						// constant of the enum, so the reply must carry exact names.
						sortField=WFParamEnums.SortField.valueOf(data.getExtras().getString("SortField"));
						orderBy=WFParamEnums.OrderBy.valueOf(data.getExtras().getString("OrderBy"));
						setNotify();
						onSelectFilterOff(2);
						listView.onRefreshing();
					}
					else
						onSelectFilterOff(2);
					break;
				case 3:
					if(resultCode==RESULT_OK){
						pageIndex=1;
						// An empty state string means all states and sets status to null; any
						// other string is mapped by WorkItemStatus.get.
						if(data.getExtras().getString("state").equals(""))
							status=null;
						else
							status=WFParamEnums.WorkItemStatus.get(data.getExtras().getString("state"));
						setNotify();
						onSelectFilterOff(3);
						listView.onRefreshing();
					}
					else
						onSelectFilterOff(3);
					break;
				case WorkFlowReceiveDetail.MENUTYPE_RECEIVE_DETAIL:
					// Reloads only if the opened item was unread when tapped; opening a read item
					// leaves the list as it is.
					if(receiveAccess){
						pageIndex=1;
						setNotify();
						listView.onRefreshing();
					}
					break;
			}
		}

		/**
		 * Menu types 1, 2 and 3 are process name, sort order and read state, and match the request
		 * codes.
		 */
		private void onSelectFilterOn(int menuType){
			switch(menuType){
				case 1://流程名称
					fullNameImageLeft.setBackgroundResource(R.drawable.yuanjiao_on);
					fullNameImageArrow.setBackgroundResource(R.drawable.jiantou_shang_bai);
					sortFullName.setBackgroundResource(R.drawable.yuanjiao_2_on);
					fullNameText.setTextColor(Color.WHITE);
					fullNameText.setText("流程名称");
					break;
				case 2://排序
					orderByImageRight.setBackgroundResource(R.drawable.yuanjiao_on_2);
					orderByImageArrow.setBackgroundResource(R.drawable.jiantou_shang_bai);
					sortOrder.setBackgroundResource(R.drawable.yuanjiao_2_on);
					orderByImage.setVisibility(View.INVISIBLE);
					orderByText.setTextColor(Color.WHITE);
					orderByText.setText("排序");
					break;
				case 3://阅读状态
					sortStateImageArrow.setBackgroundResource(R.drawable.jiantou_shang_bai);
					sortState.setBackgroundResource(R.drawable.yuanjiao_2_on);
					sortStateText.setTextColor(Color.WHITE);
					sortStateText.setText("阅读状态");
					break;
			}
		}
		
		private void onSelectFilterOff(int menuType){
			switch(menuType){
				case 1:
					fullNameImageLeft.setBackgroundResource(R.drawable.yuanjiao_off);
					fullNameImageArrow.setBackgroundResource(R.drawable.jiantou_xia);
					sortFullName.setBackgroundResource(R.drawable.yuanjiao_2_off);
					fullNameText.setTextColor(Color.BLACK);
					// Shows the chosen process name cut with StrUtil.bSubstring at a limit of 12,
					// or 全部流程 when the name is empty.
					fullNameText.setText(StrUtil.bSubstring(procNameEntity.getProcName().equals("") ? "全部流程" : procNameEntity.getProcName(),12));
					break;
				case 2:
					orderByImageRight.setBackgroundResource(R.drawable.yuanjiao_off_2);
					orderByImageArrow.setBackgroundResource(R.drawable.jiantou_xia);
					sortOrder.setBackgroundResource(R.drawable.yuanjiao_2_off);
					orderByImage.setVisibility(View.VISIBLE);
					if(orderBy.equals(WFParamEnums.OrderBy.Desc))
					{
						orderByImage.setBackgroundResource(R.drawable.arrow_down);
					}else{
						orderByImage.setBackgroundResource(R.drawable.arrow_up);						
					}
					orderByText.setTextColor(Color.BLACK);
					String s=getSortFieldStr(sortField);
					orderByText.setText(s);
					break;
				case 3:
					sortStateImageArrow.setBackgroundResource(R.drawable.jiantou_xia);
					sortState.setBackgroundResource(R.drawable.yuanjiao_2_off);
					sortStateText.setTextColor(Color.BLACK);
					if(status==null)
						sortStateText.setText("全部状态");
					else
						sortStateText.setText(status.equals(WFParamEnums.WorkItemStatus.Active)?"未读":"已读");
					break;
			}
		}
		
		/**
		 * Any field other than Originator and CreateDate, including the default LastUpdateDate,
		 * gets the last label.
		 */
		private String getSortFieldStr(SortField sf){
			if(sf==SortField.Originator)
				return "发起人";
			else if(sf==SortField.CreateDate)
				return "发起时间";
			else
				return "最近更新时间";
		}
		
		/**
		 * 手势侦听
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 向右滑动时切换到审批列表
			if (e1 != null && e2 != null) {
				// Needs a rightward move of more than 50 pixels that is over twice the vertical
				// move: dx 120 with dy 40 gives 3 and switches, while dy 70 gives about 1.7 and
				// does not. A purely horizontal move divides by zero in float arithmetic, which
				// gives infinity and passes.
				if (e2.getX() - e1.getX() >FLING_MIN_DISTANCE && Math.abs(e2.getX() - e1.getX())/Math.abs(e2.getY() - e1.getY())>2) {
					this.finish();
					Intent intent = new Intent("com.weldatix.mobile.activity.WorkFlowListApprove");
					startActivity(intent);
				} 
			}
			
			// Returns false whether or not the screen was switched.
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
		 * Each broadcast only redraws the badges from the shared notification map.
		 */
		public class MainServiceReceiver extends BroadcastReceiver 
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				setNotify();
			}

		}
		
		/**
		 * Each badge shows the sum of the regular and the _AD count for its tab. It is hidden when
		 * the sum is zero or both entries are missing; approve counts of 3 and 2 show 5.
		 */
		private void setNotify()
		{
			int count=0;
			
			NotifyBean approveNotify = MyApplication.notifyMap.get(MobileConfig.NOTICE_WFAPPROVE);
			NotifyBean approveAdNotify = MyApplication.notifyMap.get(MobileConfig.NOTICE_WFAPPROVE_AD);
			if(approveNotify!=null)
				count+=approveNotify.getCountInt();
			if(approveAdNotify!=null)
				count+=approveAdNotify.getCountInt();
			if(count>0){
				approve_count.setText(""+count);
				approve_count.setVisibility(View.VISIBLE);
			}else{
				approve_count.setVisibility(View.GONE);
			}
			
			NotifyBean receiveNotify = MyApplication.notifyMap.get(MobileConfig.NOTICE_WFRECEIVE);
			NotifyBean receiveAdNotify = MyApplication.notifyMap.get(MobileConfig.NOTICE_WFRECEIVE_AD);
			int count1=0;
			if(receiveNotify!=null){
				count1+=receiveNotify.getCountInt();
			}
			if(receiveAdNotify!=null){
				count1+=receiveAdNotify.getCountInt();
			}
			if(count1>0){
				receive_count.setText(""+count1);
				receive_count.setVisibility(View.VISIBLE);
			}else{
				receive_count.setVisibility(View.GONE);
			}
			
		}
}
