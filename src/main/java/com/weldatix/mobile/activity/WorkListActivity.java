/*
 * Shows a work list of applications and a quick-create panel built from allApps, four cells per
 * row. Each list row shows an icon, a name, a badge count, content text and a relative time, all
 * read from the application-wide notification map keyed by application ID. The activity is its own
 * row provider: the ListAdapter built in onCreate calls back into getView. A "typeTips" broadcast
 * handled in onReceive makes the adapter redraw, so rows re-read the current map. Back sends the
 * user to the home screen instead of closing the activity.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.log.Logger;
import com.weldatix.mobile.entity.ApplicationEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.NotificationEntity;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkListActivity extends BaseActivity implements ItemViewProvider<ApplicationEntity> {

	MyListView listView;
	CommonResult<List<NotificationEntity>> notificationResult;
	private RelativeLayout communityMenu;
	LinearLayout newCreateLayout;//quick-create panel
	private RelativeLayout workBar;//bottom bar that toggles the quick-create panel
	LinearLayout shadeLayout;//shade shown behind the quick-create panel
	boolean loaded=false;
	/**
	 * Source list for the quick-create panel; fillNewCreateGrid copies it into newCreateApps
	 * before laying out rows.
	 */
	ArrayList<ApplicationEntity> allApps=new ArrayList<ApplicationEntity>();
	/**
	 * Working copy indexed while the grid is built; it is cleared and refilled on each fill.
	 */
	ArrayList<ApplicationEntity> newCreateApps=new ArrayList<ApplicationEntity>();
	private final int typeOne=1;
	private final int typeTwo=2;
	private final int typeThree=3;
	private final int typeFour=4;
	Handler handler=new MessageHandler2(this);
	/**
	 * Sets one quick-create cell's label and icon by matching the entity ID case-insensitively
	 * against five fixed IDs. Any other ID gets a fixed fallback label and the notice icon. It
	 * then attaches a click listener carrying the entity. A null ID throws NullPointerException at
	 * the first comparison.
	 */
	private void bindCreateItem(ImageView img,TextView txt,ApplicationEntity entity,RelativeLayout relativeLayout){
		if(entity.getID().equalsIgnoreCase("00000000-0000-0000-0000-000000000001")){
			txt.setText(appContext.getString(R.string.workitem_im));
			img.setImageResource(R.drawable.work_create_session);
		}else
		if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99")){
			txt.setText(appContext.getString(R.string.workitem_workflow));
			img.setImageResource(R.drawable.work_create_process);
		}else
		if(entity.getID().equalsIgnoreCase("568d9564-09e0-40e6-945b-db2bd86854dd")){
			txt.setText(appContext.getString(R.string.workitem_report));
			img.setImageResource(R.drawable.work_create_daily);
		}else
		if(entity.getID().equalsIgnoreCase("92af1586-4fc4-4f79-a908-269a6c904fc5")){
			txt.setText(appContext.getString(R.string.workitem_schedule));
			img.setImageResource(R.drawable.work_create_schedule);
		}else
		if(entity.getID().equalsIgnoreCase("1a289157-8af2-4379-94e0-2b04b1b5395d")){
			txt.setText(appContext.getString(R.string.workitem_task));
			img.setImageResource(R.drawable.work_create_task);
		}else{
			txt.setText("未识别的应用");
			img.setImageResource(R.drawable.work_create_notice);
		}
		//点击的快捷菜单监听事件
		relativeLayout.setOnClickListener(new WorkItemClickListener(this,entity));
	}

	/**
	 * Set in onCreate; getView and fillNewCreateGrid both inflate through it, so neither may run
	 * before onCreate.
	 */
	private LayoutInflater inflater;
	/**
	 * Created in onCreate with this activity as its item view provider; onReceive calls
	 * notifyDataSetChanged on it.
	 */
	ListAdapter<ApplicationEntity> adapter;
	
	/**
	 * Looks up children of the work_list layout, so it must run after setContentView; the refresh
	 * listener it attaches is given this activity.
	 */
	private void initViews() {
		listView = (MyListView) findViewById(R.id.work_listview);
		communityMenu=(RelativeLayout)findViewById(R.id.rel_community_menu);
		
		newCreateLayout = (LinearLayout) findViewById(R.id.lly_newcreate);
		workBar = (RelativeLayout) findViewById(R.id.rel_work_bar);
		shadeLayout = (LinearLayout) findViewById(R.id.lly_shade);
		RefreshListener2 refreshListener=new RefreshListener2(this);
		listView.setonRefreshListener(refreshListener);
		
	}
	/**
	 * Builds the quick-create panel, four items per row.
	 */
	final void fillNewCreateGrid(){
		// When allApps is null or empty nothing changes: the old panel rows stay and no panel
		// listeners are attached.
		if(allApps!=null&&allApps.size()>0){
			newCreateApps.clear();
			for(int i=0;i<allApps.size();i++){
				newCreateApps.add(allApps.get(i));
			}
			newCreateLayout.removeAllViews();
			int countNum = newCreateApps.size();
			// Row count is the ceiling of count/4. For 6 apps, 6/4 gives 1 and the remainder 2
			// adds one more row, so there are 2 rows.
			int rowNum = countNum / 4;
			if (countNum % 4 != 0) {
				rowNum = rowNum + 1;
			}
			for (int i = 0; i < rowNum; i++) {//one pass per row
				int startNum = i * 4;
				// Each row is inflated without a parent and is added to newCreateLayout at the end
				// of its pass.
				View view = inflater.inflate(R.layout.work_newcreate_item, null);
				ImageView image_newcreate1 = (ImageView) view.findViewById(R.id.image_newcreate1);
				ImageView image_newcreate2 = (ImageView) view.findViewById(R.id.image_newcreate2);
				ImageView image_newcreate3 = (ImageView) view.findViewById(R.id.image_newcreate3);
				ImageView image_newcreate4 = (ImageView) view.findViewById(R.id.image_newcreate4);

				TextView text_newcreate1 = (TextView) view.findViewById(R.id.text_newcreate1);
				TextView text_newcreate2 = (TextView) view.findViewById(R.id.text_newcreate2);
				TextView text_newcreate3 = (TextView) view.findViewById(R.id.text_newcreate3);
				TextView text_newcreate4 = (TextView) view.findViewById(R.id.text_newcreate4);
				
				RelativeLayout rel_newcreateview1 = (RelativeLayout) view.findViewById(R.id.rel_newcreateview1);
				RelativeLayout rel_newcreateview2 = (RelativeLayout) view.findViewById(R.id.rel_newcreateview2);
				RelativeLayout rel_newcreateview3 = (RelativeLayout) view.findViewById(R.id.rel_newcreateview3);
				RelativeLayout rel_newcreateview4 = (RelativeLayout) view.findViewById(R.id.rel_newcreateview4);
				
				RelativeLayout rel_newcreate1 = (RelativeLayout) view.findViewById(R.id.rel_newcreate1);
				RelativeLayout rel_newcreate2 = (RelativeLayout) view.findViewById(R.id.rel_newcreate2);
				RelativeLayout rel_newcreate3 = (RelativeLayout) view.findViewById(R.id.rel_newcreate3);
				RelativeLayout rel_newcreate4 = (RelativeLayout) view.findViewById(R.id.rel_newcreate4);
				
				// The apps remaining from this row's start decide how many cells show. With 6
				// apps, row 0 has 6 left and takes the default branch, filling all four cells. Row
				// 1 has 2 left and shows cells one and two, hiding three and four. The default
				// case covers any remainder of four or more, since a row holds only four cells.
				switch(countNum-startNum){
					case 1:
						rel_newcreateview1.setVisibility(View.VISIBLE);
						rel_newcreateview2.setVisibility(View.GONE);
						rel_newcreateview3.setVisibility(View.GONE);
						rel_newcreateview4.setVisibility(View.GONE);
						bindCreateItem(image_newcreate1,text_newcreate1,newCreateApps.get(startNum),rel_newcreate1);
						break;	
					case 2:
						rel_newcreateview1.setVisibility(View.VISIBLE);
						rel_newcreateview2.setVisibility(View.VISIBLE);
						rel_newcreateview3.setVisibility(View.GONE);
						rel_newcreateview4.setVisibility(View.GONE);
						bindCreateItem(image_newcreate1,text_newcreate1,newCreateApps.get(startNum),rel_newcreate1);
						bindCreateItem(image_newcreate2,text_newcreate2,newCreateApps.get(startNum+1),rel_newcreate2);
						break;	
					case 3:
						rel_newcreateview1.setVisibility(View.VISIBLE);
						rel_newcreateview2.setVisibility(View.VISIBLE);
						rel_newcreateview3.setVisibility(View.VISIBLE);
						rel_newcreateview4.setVisibility(View.GONE);
						bindCreateItem(image_newcreate1,text_newcreate1,newCreateApps.get(startNum),rel_newcreate1);
						bindCreateItem(image_newcreate2,text_newcreate2,newCreateApps.get(startNum+1),rel_newcreate2);
						bindCreateItem(image_newcreate3,text_newcreate3,newCreateApps.get(startNum+2),rel_newcreate3);
						break;
					default:
						rel_newcreateview1.setVisibility(View.VISIBLE);
						rel_newcreateview2.setVisibility(View.VISIBLE);
						rel_newcreateview3.setVisibility(View.VISIBLE);
						rel_newcreateview4.setVisibility(View.VISIBLE);
						bindCreateItem(image_newcreate1,text_newcreate1,newCreateApps.get(startNum),rel_newcreate1);
						bindCreateItem(image_newcreate2,text_newcreate2,newCreateApps.get(startNum+1),rel_newcreate2);
						bindCreateItem(image_newcreate3,text_newcreate3,newCreateApps.get(startNum+2),rel_newcreate3);
						bindCreateItem(image_newcreate4,text_newcreate4,newCreateApps.get(startNum+3),rel_newcreate4);
						break;
				}
				
				newCreateLayout.addView(view);
			}
			// Touch and click handlers for the panel, shade, community menu and bottom bar are
			// attached only after at least one row has been built.
			newCreateLayout.setOnTouchListener(new NewCreateTouchListener(this));
			shadeLayout.setOnClickListener(new ShadeClickListener(this));
			communityMenu.setOnClickListener(new CommunityMenuClickListener(this));
			workBar.setOnTouchListener(new WorkBarTouchListener(this));
		}
	}
	/**
	 * Row provider for the adapter, using the view-holder pattern. A new row is inflated and its
	 * child views are cached in an ItemViewHolder stored as the row's tag; a recycled row reuses
	 * the holder from its tag. Label, icon, badge, content and time are then chosen by matching
	 * the entity ID against the same five fixed IDs used for the quick-create panel.
	 */
	@Override
	public View getView(final int index, View view, ViewGroup vg, final ApplicationEntity entity){
		ItemViewHolder holder;
		View rowView = view;
		NotificationEntity notificationEntity = null;
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.work_list_item, vg, false);
			holder = new ItemViewHolder(this);
			holder.iconImage = (ImageView) rowView.findViewById(R.id.image_work_icon);
			holder.nameText = (TextView) rowView.findViewById(R.id.text_work_name);
			holder.timeText = (TextView) rowView.findViewById(R.id.text_work_time);
			holder.contentText = (TextView) rowView.findViewById(R.id.text_work_last);
			holder.tipCountText=(TextView)rowView.findViewById(R.id.text_tip_num);
			holder.tipLayout=(RelativeLayout)rowView.findViewById(R.id.rel_image_tip_num);
			
			rowView.setTag(holder);
		} else {
			holder = (ItemViewHolder) rowView.getTag();
		}
		// A null map or a missing key leaves notificationEntity null, which the branches below
		// treat as having no notification.
		if(MyApplication.getInstance().getNotificationMap()!=null){
			notificationEntity = MyApplication.getInstance().getNotificationMap().get(entity.getID());
		}
		
		// A recycled row still shows what the previous entity wrote, so the branches below write
		// badge visibility, content and time for the current entity rather than relying on the
		// row's earlier state.
		if(entity.getID().equalsIgnoreCase("00000000-0000-0000-0000-000000000001")){
			holder.nameText.setText(appContext.getString(R.string.workitem_im));
			holder.iconImage.setImageResource(R.drawable.work_session_icon);
			// The badge shows only for a positive tip count; the content is the same formatted
			// text either way.
			if(notificationEntity!=null){
				if(notificationEntity.getTips() > 0){
					holder.tipLayout.setVisibility(View.VISIBLE);
					holder.tipCountText.setText(notificationEntity.getTips()+"");
					// Content passes through formatContent and toDisplayText; any exception there
					// falls back to the raw content string.
					try {
						holder.contentText.setText(StringUtils.toDisplayText(StringUtils.formatContent(notificationEntity.getContent()), context));
					} catch (Exception e) {
						holder.contentText.setText(notificationEntity.getContent());
					}
				}else{
					holder.tipLayout.setVisibility(View.GONE);
					try {
						holder.contentText.setText(StringUtils.toDisplayText(StringUtils.formatContent(notificationEntity.getContent()), context));
					} catch (Exception e) {
						holder.contentText.setText(notificationEntity.getContent());
					}
				}
				// The time text is the span from the last message time to now, formatted by
				// DateUtil.
				holder.timeText.setText(DateUtil.formatTimeSince(notificationEntity.getLastMessageTime(), new Date()));
			}else{
				holder.tipLayout.setVisibility(View.GONE);
				holder.timeText.setText("");
				holder.contentText.setText("");
			}
		}else if(entity.getID().equalsIgnoreCase("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99")){
			holder.nameText.setText(appContext.getString(R.string.workitem_workflow));
			holder.iconImage.setImageResource(R.drawable.work_flow_icon);
			if(notificationEntity!=null){
				if(notificationEntity.getTips() > 0){
					holder.tipLayout.setVisibility(View.VISIBLE);
					holder.tipCountText.setText(notificationEntity.getTips()+"");
					holder.contentText.setText(notificationEntity.getContent());
				}else{
					holder.tipLayout.setVisibility(View.GONE);
					if(notificationEntity.getTodoDetail() == null || notificationEntity.getTodoDetail().length==0 || (notificationEntity.getTodoDetail()[0] == 0 && notificationEntity.getTodoDetail()[1] == 0)){
						holder.contentText.setText("\u5f88\u52e4\u5feb\u54e6\uff0c\u65e0\u5f85\u529e\u6d41\u7a0b");
					}else if(notificationEntity.getTodoDetail()[0] > 0 && notificationEntity.getTodoDetail()[1] > 0){//pending approvals and pending reads
						holder.contentText.setText("\u60a8\u6709 "+notificationEntity.getTodoDetail()[0]+" \u6761\u5f85\u5ba1\u6279\u6d41\u7a0b\uff0c "+
								notificationEntity.getTodoDetail()[1]+" \u6761\u5f85\u9605\u8bfb\u6536\u6587");
					}else if(notificationEntity.getTodoDetail()[0] > 0 && notificationEntity.getTodoDetail()[1] <= 0){//only pending approvals
						holder.contentText.setText("\u60a8\u6709 "+notificationEntity.getTodoDetail()[0]+" \u6761\u5f85\u5ba1\u6279\u6d41\u7a0b");
					}else if(notificationEntity.getTodoDetail()[0] <= 0 && notificationEntity.getTodoDetail()[1] > 0){//only pending reads
						holder.contentText.setText("\u60a8\u6709 "+notificationEntity.getTodoDetail()[1]+" \u6761\u5f85\u9605\u8bfb\u6536\u6587");
					}
				}
				holder.timeText.setText(DateUtil.formatTimeSince(notificationEntity.getLastMessageTime(), new Date()));
			}else{
				holder.tipLayout.setVisibility(View.GONE);
				holder.timeText.setText("");
				holder.contentText.setText("\u5f88\u52e4\u5feb\u54e6\uff0c\u65e0\u5f85\u529e\u6d41\u7a0b");
			}
		}else if(entity.getID().equalsIgnoreCase("568d9564-09e0-40e6-945b-db2bd86854dd")){
			holder.nameText.setText(appContext.getString(R.string.workitem_report));
			holder.iconImage.setImageResource(R.drawable.work_daily_icon);
			if(notificationEntity!=null){
				if(notificationEntity.getTips() > 0){
					holder.tipLayout.setVisibility(View.VISIBLE);
					holder.tipCountText.setText(notificationEntity.getTips()+"");
					holder.contentText.setText(notificationEntity.getContent());
				}else{
					holder.tipLayout.setVisibility(View.GONE);
					if(notificationEntity.getTodo()>0){
						holder.contentText.setText("\u4eca\u5929\u5df2\u63d0\u4ea4 "+notificationEntity.getTodo()+" \u6761\u5468\u65e5\u62a5");
					}else{
						holder.contentText.setText("\u5f88\u52e4\u5feb\u54e6\uff0c\u65e0\u5f85\u9605\u8bfb\u7684\u5468\u65e5\u62a5");
					}
				}
				holder.timeText.setText(DateUtil.formatTimeSince(notificationEntity.getLastMessageTime(), new Date()));
			}else{
				holder.tipLayout.setVisibility(View.GONE);
				holder.timeText.setText("");
				holder.contentText.setText("\u5f88\u52e4\u5feb\u54e6\uff0c\u65e0\u5f85\u9605\u8bfb\u7684\u5468\u65e5\u62a5");
			}
		}else if(entity.getID().equalsIgnoreCase("92af1586-4fc4-4f79-a908-269a6c904fc5")){
			holder.nameText.setText(appContext.getString(R.string.workitem_schedule));
			holder.iconImage.setImageResource(R.drawable.work_schedule_icon);
			if(notificationEntity!=null){
				if(notificationEntity.getTips() > 0){
					holder.tipLayout.setVisibility(View.VISIBLE);
					holder.tipCountText.setText(notificationEntity.getTips()+"");
					holder.contentText.setText(notificationEntity.getContent());
				}else{
					holder.tipLayout.setVisibility(View.GONE);
					if(notificationEntity.getTodo() > 0){
						holder.contentText.setText("\u60a87\u5929\u5185\u6709 "+notificationEntity.getTodo()+" \u4e2a\u5f85\u529e\u65e5\u7a0b");
					}else{
						holder.contentText.setText("\u6700\u8fd1\u6ca1\u6709\u65e5\u7a0b\u5b89\u6392");
					}
				}
				holder.timeText.setText(DateUtil.formatTimeSince(notificationEntity.getLastMessageTime(), new Date()));
			}else{
				holder.tipLayout.setVisibility(View.GONE);
				holder.timeText.setText("");
				holder.contentText.setText("\u6700\u8fd1\u6ca1\u6709\u65e5\u7a0b\u5b89\u6392");
			}
		}else if(entity.getID().equalsIgnoreCase("1a289157-8af2-4379-94e0-2b04b1b5395d")){
			holder.nameText.setText(appContext.getString(R.string.workitem_task));
			holder.iconImage.setImageResource(R.drawable.work_task_icon);
			if(notificationEntity!=null){
				if(notificationEntity.getTips() > 0){
					holder.tipLayout.setVisibility(View.VISIBLE);
					holder.tipCountText.setText(notificationEntity.getTips()+"");
					holder.contentText.setText(notificationEntity.getContent());
				}else{
					holder.tipLayout.setVisibility(View.GONE);
					if(notificationEntity.getTodo() >0){
						holder.contentText.setText("\u60a8\u6709 "+notificationEntity.getTodo()+" \u6761\u5f85\u529e\u4efb\u52a1");
					}else{
						holder.contentText.setText("\u5f88\u52e4\u5feb\u54e6\uff0c\u65e0\u5f85\u529e\u4efb\u52a1");
					}
					
				}
				holder.timeText.setText(DateUtil.formatTimeSince(notificationEntity.getLastMessageTime(), new Date()));
			}else{
				holder.tipLayout.setVisibility(View.GONE);
				holder.timeText.setText("");
				holder.contentText.setText("\u5f88\u52e4\u5feb\u54e6\uff0c\u65e0\u5f85\u529e\u4efb\u52a1");
			}
		}else{
			// Any other ID gets a fixed fallback label and the generic notification icon, with the
			// badge hidden and both texts cleared.
			holder.nameText.setText("未识别的应用");
			holder.iconImage.setImageResource(R.drawable.work_notification_icon);
			holder.tipLayout.setVisibility(View.GONE);
			holder.timeText.setText("");
			holder.contentText.setText("");
		}
		// A new listener carrying this row's entity replaces the old one on every bind, so a
		// recycled row does not act on the entity it showed before.
		rowView.setOnClickListener(new ItemClickListener(this,entity));

		return rowView;
	}
	/**
	 * Starts the background load task.
	 */
	private void loadNotifications() {
		// LoadTask runs off the main thread, where Android does not allow views to be touched
		// directly.
		new Thread(new LoadTask(this)).start();
	}
	/**
	 * Only an intent whose type extra equals "typeTips" triggers a redraw; notifyDataSetChanged
	 * makes getView read the notification map again. Other types are only logged.
	 */
	@Override
	public void onReceive(Intent intent) {
		if (intent.hasExtra("type")) {
			String data_type = intent.getStringExtra("type");
			Logger.log(getLocalClassName() + "  onReceive PARAM_TYPE: " + data_type);
			if ("typeTips".equals(data_type)) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Order matters here. FEATURE_NO_TITLE must be requested before setContentView, and the
	 * content view must exist before initViews looks up its children. The inflater and adapter
	 * must also be set before any row can be built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_list);
		inflater = LayoutInflater.from(this);
		adapter=new ListAdapter<ApplicationEntity>(this, this);
		initViews();
		loadNotifications();
		Logger.log("WorkListActivity onCreate");
	}
	
	/**
	 * Releases the custom list view and clears the field before the base class runs its own
	 * teardown.
	 */
	@Override
	public void onDestroy() {
		if(listView != null ){
			listView.release();
			listView =null;
		}
		super.onDestroy();
	}
	/**
	 * A first back press (repeat count 0) launches the home screen in a new task and consumes the
	 * event, so this activity goes to the background rather than finishing. Held-key repeats and
	 * all other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Ends the analytics page and session timing started in onResume, using the same page name.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("工作列表");
		MobclickAgent.onPause(this);
	}

	/**
	 * Starts analytics page and session timing; onPause ends both.
	 */
	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("工作列表");
		MobclickAgent.onResume(this);
	}

}
