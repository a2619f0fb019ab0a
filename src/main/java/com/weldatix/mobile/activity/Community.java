/*
 * Shows a feed of community posts for one group, with pull-to-refresh, paged loading from a footer
 * row, a slide-in group filter, and links to detail, gallery and download screens. Network calls
 * run in AsyncTasks, and their results reach the main-thread handler as messages. The handler
 * rebuilds the two parallel lists the adapter reads: kankanIds (post ids plus marker rows such as
 * "more" and "nodata") and kankanInsts (the posts). lastDate, taken from the last shown post, is
 * the cursor for the next page, and groupId is the group that every fetch and every new post uses.
 * Posts sent from elsewhere arrive through a broadcast and the MyApplication queue and are put at
 * the top, while the detail screen reports count, delete and favorite changes back through
 * onActivityResult.
 */
package com.weldatix.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.entity.ForwardBehaviorEntity;
import com.weldatix.mobile.entity.KankanAttachEntity;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.KankanUser;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.CommunityEntityUtil;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FileUtil;
import com.weldatix.mobile.tool.MicroMailUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.MySlidingDrawer;
import com.weldatix.mobile.ui.MySlidingDrawerDoor;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Community extends CommonBaseActivity implements
		GestureDetector.OnGestureListener {

	TextView tvTitle;
	LinearLayout llytTopbar;
	LinearLayout llytContent;
	
	RelativeLayout rlytContent;
	MyListView lvContent;

	GifView progressBar = null;
	
	FrameLayout flytMain;
	MySlidingDrawer svFilter;
	MySlidingDrawerDoor svdFilter;
	TextView tvNotify;
	
	ImageButton ibtnFilter;
	ImageButton ibtnNew;

	/**
	 * Most recent page returned by the server. The adapter reads its count to choose the footer
	 * text and its server time to format post times, so it must be set before any data or footer
	 * row is drawn.
	 */
	KankanList kankanList;
	/**
	 * Row keys for the adapter, one per row: a post id for each post, in the same order as
	 * kankanInsts. The list may end with the "more" footer marker, or hold only the lone "nodata"
	 * marker after an empty refresh. Because markers only come after the posts, a data row at
	 * position i is also index i in kankanInsts.
	 */
	List<String> kankanIds;
	List<KankanEntity> kankanInsts;
	
	/**
	 * Last fetch result. The INIT message reads it from this field rather than from msg.obj, so
	 * onCreate must assign it before posting INIT.
	 */
	CommonResult<KankanList> kankanResult;
	private BaseAdapter adapter;
	
	/**
	 * Row views and file views built by initAttachViews for the attachment list currently being
	 * bound. These, together with imgs, sources and imgSize, are overwritten on every call, so
	 * getView reads them right after each call.
	 */
	List<View> picViews;
	List<View> attachViews;

	private GestureDetector mGestureDetector;
	
	private Context ct;
	private String account;
	private String passport;
	private String groupId;
	private String groupStr;

	private MessageQueueReceiver mMsgReceiver;
	private MainServiceReceiver mReceiver;

	private SharedPreferences sp;
	
	private String from;
	
	/**
	 * Paging cursor: the time base of the last shown post, passed to getKankanMore to ask for the
	 * page after it. It is emptied when the group changes.
	 */
	private String lastDate;
	private String firstDate;
	
	private static final int CASE_DETAIL = 1;

	private static final int MSG_WHAT_INIT = 1;
	private static final int MSG_WHAT_MORE = 2;
	private static final int MSG_WHAT_REFRESH = 3;
	private static final int MSG_WHAT_SEND_SUCCESS = 4;
	
	public static final String FROM = "from";
	public static final String FROM_MAIN = "fromMain";
	public static final String FROM_MESSAGE = "fromMessage";

	/**
	 * Maps a post id to the "id;group ids;has forward" string built in getView. The map is filled
	 * as rows are drawn and handed to the detail screen on click.
	 */
	HashMap<String, String> operInfoMap;
	
	String index, imgs, sources;
	int imgSize;

	/**
	 * Runs on the main thread and applies every fetch result to the lists. It does nothing once
	 * onDestroy has set lvContent to null, so results that arrive after the screen is gone are
	 * dropped. The background is reset to bg on each message because the nodata and retry rows
	 * switch it to bg_tishi.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (lvContent != null) {
				rlytContent.setBackgroundResource(R.drawable.bg);
				switch (msg.what) {
				// Startup case that shows the page read by getLastDatas. Unlike REFRESH, it adds
				// no "more" marker and only fills the cursors if they are still empty. It then
				// calls onRefreshing whether or not any cached posts were found, as onBackTop
				// does.
				case MSG_WHAT_INIT:
					if (kankanResult.isResult()) {
						kankanList = kankanResult.getEntity();
						if (kankanList != null && kankanList.getList() != null
								&& kankanList.getList().size() > 0) {
							kankanIds = new ArrayList<String>();
							kankanInsts = new ArrayList<KankanEntity>();
	
							if (kankanList.getList() != null) {
								for (KankanEntity entity : kankanList.getList()) {
									kankanIds.add(entity.getID());
									kankanInsts.add(entity);
								}
							}
	
							if(StrUtil.isNull(lastDate)) {
								lastDate = kankanInsts.get(kankanInsts.size() - 1).getTimeBase();
							}
							
							if(StrUtil.isNull(firstDate)) {
								firstDate = kankanInsts.get(0).getTimeBase();
							}
							
							adapter.notifyDataSetChanged();
							lvContent.onRefreshComplete();
						}
					}
					lvContent.onRefreshing();
					break;
				// Next page, requested by the footer button. New posts are appended after the
				// current ones.
				case MSG_WHAT_MORE:
					kankanResult = (CommonResult<KankanList>) msg.obj;
					if (kankanResult.isResult()) {
						kankanList = kankanResult.getEntity();
						if (kankanList != null && kankanList.getList() != null
								&& kankanList.getList().size() > 0) {
	
							// Assumes the list ends with the "more" marker that REFRESH adds. The
							// marker is dropped, new ids not already present are appended, and the
							// marker is put back so the footer stays last.
							if (kankanList.getList() != null && kankanList.getList().size() > 0) {
								/* 去掉more标记，再添加数据 */
								kankanIds.remove(kankanIds.size() - 1);
								for (KankanEntity entity : kankanList.getList()) {
									if(!kankanIds.contains(entity.getID())) {
										kankanIds.add(entity.getID());
										kankanInsts.add(entity);
									}
								}
	
								// The cursor moves to the oldest post now shown, so the next click
								// asks for the page after it.
								lastDate = kankanInsts.get(kankanInsts.size() - 1).getTimeBase();
	
								if(StrUtil.isNull(firstDate)) {
									firstDate = kankanInsts.get(0).getTimeBase();
								}
								
								kankanIds.add("more");
							}
							adapter.notifyDataSetChanged();
							lvContent.onRefreshComplete();
						} else {
							adapter.notifyDataSetChanged();
							lvContent.onRefreshComplete();
						}
					} else {
						if(kankanResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION) {
							MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
							adapter.notifyDataSetChanged();
							lvContent.onRefreshComplete();
						} else if(kankanResult.getCode() == MobileConstant.ERROR_CODE_TIMEOUT) {
							MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
							adapter.notifyDataSetChanged();
							lvContent.onRefreshComplete();
						} else {
							MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
							adapter.notifyDataSetChanged();
							lvContent.onRefreshComplete();
						}
					}
	
					break;
				// Pull-to-refresh result, which replaces the whole list with the newest page.
				case MSG_WHAT_REFRESH:
					kankanResult = (CommonResult<KankanList>) msg.obj;
					if (kankanResult.isResult()) {
						kankanList = kankanResult.getEntity();
						if (kankanList != null && kankanList.getList() != null && kankanList.getList().size() > 0) {
	
							kankanIds.clear();
							kankanInsts.clear();
							
							if (kankanList.getList() != null) {
								// Walks the page from its end and inserts each post at the front,
								// keeping a post only if it is newer than the current front. For a
								// page [C 10:03, B 10:02, A 10:01] this gives C, B, A. For [B
								// 10:02, A 10:03], A goes in first and B, being older than A, is
								// dropped.
								for (int i = kankanList.getList().size() - 1; i >= 0; i--) {
									KankanEntity entity = kankanList.getList().get(i);
									if (!kankanIds.contains(entity.getID())) {
										if (kankanInsts.size() > 0) {
											KankanEntity fe = kankanInsts.get(0);
											if (fe.getCreateTime().before(entity.getCreateTime())) {
												kankanIds.add(0, entity.getID());
												kankanInsts.add(0, entity);
											}
										} else {
											kankanIds.add(0, entity.getID());
											kankanInsts.add(0, entity);
										}
									}
								}
							}
	
							lastDate = kankanInsts.get(kankanInsts.size() - 1).getTimeBase();
							firstDate = kankanInsts.get(0).getTimeBase();
							
							// Marker for the footer row; the MORE case expects it to be the last
							// key.
							kankanIds.add("more");
							
							adapter.notifyDataSetChanged();
							lvContent.onRefreshComplete();
						} else {
							kankanIds.clear();
							kankanInsts.clear();
							
							kankanIds.add("nodata");
							adapter.notifyDataSetChanged();
							
							lvContent.onRefreshComplete();
						}
					} else {
						if(kankanResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION) {
							MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
							lvContent.onRefreshComplete();
						} else if(kankanResult.getCode() == MobileConstant.ERROR_CODE_TIMEOUT) {
							MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
							lvContent.onRefreshComplete();
						} else {
							MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
							lvContent.onRefreshComplete();
						}
					}
					break;
				// A post this user just sent, parsed by checkMsgQueue, goes to the top unless its
				// id is already listed. Both cursors are then recomputed from the two ends of the
				// list.
				case MSG_WHAT_SEND_SUCCESS:
					KankanEntity e = (KankanEntity)msg.obj;
					if(e != null) {
						if(!kankanIds.contains(e.getID())) {
							kankanIds.add(0, e.getID());
							kankanInsts.add(0, e);
						}
	
						lastDate = kankanInsts.get(kankanInsts.size() - 1).getTimeBase();
						firstDate = kankanInsts.get(0).getTimeBase();
						
						adapter.notifyDataSetChanged();
						lvContent.onRefreshComplete();
					}
					break;
				}
			}
		}
	};
	private MyListView.OnRefreshListener refreshLsn;
	/**
	 * Called when a group is picked in the filter drawer.
	 */
	private MySlidingDrawer.MySlideViewOnClick listener = new MySlidingDrawer.MySlideViewOnClick() {
		public void onItemOnClick(String id, String name) {
			// groupStr keeps the id exactly as picked and is handed back to the drawer on the next
			// open. groupId is the value sent to the server, where "all" becomes the same id
			// string that onCreate starts with.
			groupId = id;
			groupStr = id;
			if(groupId.equals("all")) {
				groupId = "00000000-0000-0000-0000-000000000000";
			}
			tvTitle.setText(name);

			svdFilter.setVisibility(View.GONE);
			svFilter.setVisibility(View.GONE);
			llytTopbar.setVisibility(View.VISIBLE);
			llytContent.setVisibility(View.VISIBLE);

			svdFilter.showOrCloseSlideDoor();
			svFilter.slideViewEndClose();

			// Clearing the cursors and scrolling to the top restarts paging from the newest post
			// of the new group.
			lastDate = "";
			firstDate = "";
			
			lvContent.scrollTo(0, 0);
			lvContent.onRefreshing();
		}
	};

    /**
     * Reads account and passport from the default shared preferences, using empty strings when
     * they are absent, starts on the default group, and keeps the FROM extra for the back key. It
     * then wires the views, adapter and listeners, loads the cached page on the main thread, and
     * posts INIT to show it.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kankan_list);

		ct = this.getApplicationContext();
		sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");
		groupId = "00000000-0000-0000-0000-000000000000"; 
		groupStr = "all";
		from = this.getIntent().getStringExtra(FROM);
		
		lastDate = "";
		firstDate = "";
		
		flytMain = (FrameLayout) findViewById(R.id.kankan_main_flyt);
		rlytContent = (RelativeLayout) findViewById(R.id.kankan_main_rlyt);
		llytTopbar = (LinearLayout) findViewById(R.id.kankan_topbar_llyt);
		llytContent = (LinearLayout) findViewById(R.id.kankan_content_llyt);
		ibtnFilter = (ImageButton) findViewById(R.id.kankan_filter_ibtn);
		ibtnNew = (ImageButton) findViewById(R.id.kankan_edit_ibtn);
		
		tvTitle = (TextView) findViewById(R.id.kankan_title_tv);
		tvNotify = (TextView)findViewById(R.id.kankan_count_tv);
		svFilter = (MySlidingDrawer) findViewById(R.id.kankan_slideview);
		svdFilter = (MySlidingDrawerDoor) findViewById(R.id.kankan_slideviewdoor);

		// The door view stays hidden until showOrCloseSlide opens the filter.
		svdFilter.setVisibility(View.GONE);
		
		prepareListener();

		// These lists must exist before the adapter or handler can touch them.
		kankanIds = new ArrayList<String>();
		kankanInsts = new ArrayList<KankanEntity>();

		operInfoMap = new HashMap<String, String>();
		mGestureDetector = new GestureDetector(this);
		
		lvContent = (MyListView) findViewById(R.id.kankan_listview);
		lvContent.setDividerHeight(0);
		// Draws each row from kankanIds and kankanInsts; getItem and getItemId are not used for
		// lookups, because the click handler indexes kankanInsts directly.
		adapter = new BaseAdapter() {
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			// One row for each entry of kankanIds, marker entries included.
			public int getCount() {
				return kankanIds.size();
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				// Footer row. A view is reused only if it carries the same marker tag; otherwise a
				// new one is inflated, because each row type has its own layout.
				if(kankanIds.get(position).equals("more")) {
					if (convertView == null || !"more".equals(convertView.getTag())) {
						convertView = lif.inflate(R.layout.workflow_listview_footer, null, false);
					}
					
					// With more than 180 loaded posts, the footer shows only its more-data text
					// and takes no clicks. When the last page reports a count of 1 or less, it
					// shows no-more-data. Otherwise it acts as a load-more button.
					if(kankanInsts.size() > 180){
						final RelativeLayout rlytMore = (RelativeLayout)convertView.findViewById(R.id.footer_more);
						rlytMore.setVisibility(View.VISIBLE);
						final LinearLayout rlytLoadding = (LinearLayout)convertView.findViewById(R.id.footer_loading);
						rlytLoadding.setVisibility(View.GONE);
						TextView tvMore = (TextView)convertView.findViewById(R.id.tv_footer_more);
						tvMore.setText(StrUtil.getResourceText(ct, R.string.msg_wf_more_data));
						rlytMore.setOnClickListener(null);
					} else if(kankanList.getCount() <= 1) {
						final RelativeLayout rlytMore = (RelativeLayout)convertView.findViewById(R.id.footer_more);
						rlytMore.setVisibility(View.VISIBLE);
						final LinearLayout rlytLoadding = (LinearLayout)convertView.findViewById(R.id.footer_loading);
						rlytLoadding.setVisibility(View.GONE);
						TextView tvMore = (TextView)convertView.findViewById(R.id.tv_footer_more);
						tvMore.setText(StrUtil.getResourceText(ct, R.string.msg_wf_no_more_data));
						rlytMore.setOnClickListener(null);
					} else {
						final RelativeLayout rlytMore = (RelativeLayout)convertView.findViewById(R.id.footer_more);
						final LinearLayout rlytLoadding = (LinearLayout)convertView.findViewById(R.id.footer_loading);
						rlytLoadding.setVisibility(View.GONE);
						progressBar = (GifView)rlytLoadding.findViewById(R.id.gif);
						progressBar.setGifImage(R.drawable.loading);
						Resources r = getResources();
				        progressBar.setShowDimension(r.getDimensionPixelSize(R.dimen.listview_head_gif_width), 
				        		r.getDimensionPixelSize(R.dimen.listview_head_gif_height));
				        rlytMore.setVisibility(View.VISIBLE);
						// A click hides the button, shows the loading gif and fetches the page
						// after lastDate. The result goes to the handler as MSG_WHAT_MORE, which
						// redraws the list.
						rlytMore.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								rlytMore.setVisibility(View.GONE);
								rlytLoadding.setVisibility(View.VISIBLE);

								new AsyncTask() {
									@Override
									protected Object doInBackground(Object... params) {
										return CommunityDataHandler.getKankanMore(account, passport, groupId, lastDate);
									}

									@Override
									protected void onPostExecute(Object result) {
										Message message = handler.obtainMessage(MSG_WHAT_MORE, result);
										handler.sendMessage(message);
									}
								}.execute();
							}
						});
						
						TextView tvMore = (TextView)convertView.findViewById(R.id.tv_footer_more);
						tvMore.setText(StrUtil.getResourceText(ct, R.string.fullscreen_listitem_more));
					}
					
					convertView.setTag("more");
				} else if(kankanIds.get(position).equals("nodata")) {
					if (convertView == null || !"nodata".equals(convertView.getTag())) {
						convertView = lif.inflate(R.layout.tishi_nodata, null, false);
					}
					
					rlytContent.setBackgroundResource(R.drawable.bg_tishi);
					
					convertView.setTag("nodata");
				} else if(kankanIds.get(position).equals("retry")) {
					if (convertView == null || !"retry".equals(convertView.getTag())) {
						convertView = lif.inflate(R.layout.tishi_server_error, null, false);
					}
					
					rlytContent.setBackgroundResource(R.drawable.bg_tishi);
					
					convertView.setTag("retry");
				} else {
					// Data row. A reused view keeps its ViewHolder under a resource-id key, while
					// the plain tag "data" marks it as a data row. The attachment and
					// forwarded-post containers are emptied because they are refilled on every
					// bind.
					ViewHolder holder = null;
					if (convertView != null && "data".equals(convertView.getTag())) {
						holder = (ViewHolder) convertView.getTag(R.id.iv_kankan_content_touxiang);
						holder.attach.removeAllViews();
						holder.source.setVisibility(View.GONE);
						holder.source.removeAllViews();
					} else {
						convertView = lif.inflate(R.layout.kankan_list_item, parent, false);

						holder = new ViewHolder();
						holder.touxiang = (ImageView) convertView.findViewById(R.id.iv_kankan_content_touxiang);
						holder.author = (TextView) convertView.findViewById(R.id.tv_kankan_author);
						holder.time = (TextView) convertView.findViewById(R.id.tv_kankan_time);
						holder.message = (TextView) convertView.findViewById(R.id.tv_kankan_message);
						holder.kankanFrom = (TextView) convertView.findViewById(R.id.tv_kankan_from);
						holder.commentNum = (TextView) convertView.findViewById(R.id.tv_kankan_comment_num);
						holder.attach = (LinearLayout) convertView.findViewById(R.id.llyt_main_center_content_attach);
						holder.source = (LinearLayout) convertView.findViewById(R.id.llyt_main_center_content_source);

						convertView.setTag(R.id.iv_kankan_content_touxiang, holder);
					}

					// The index matches kankanInsts because marker rows only follow the posts.
					final KankanEntity entity = kankanInsts.get(position);

					// The avatar is looked up in the memory cache, then in heads/<user id>.jpg
					// under ROOT_External, then downloaded asynchronously to that file. The view
					// is tagged with the URL, and the callback sets the bitmap only if the tag
					// still matches, since a recycled row may show another user by then.
					Bitmap bmp = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP() + 
							"/HTTPAPI/file/head/4/" + entity.getUserID());
					if (bmp == null) {
						bmp = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP() + 
								"/HTTPAPI/file/head/4/" + entity.getUserID(), 
								MobileConstant.ROOT_External + "/heads/" + entity.getUserID() + ".jpg");
					}
					final String headUrl = MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + entity.getUserID();
					holder.touxiang.setTag(headUrl);
					if (bmp != null) {
						holder.touxiang.setImageBitmap(bmp);
					} else {
						final ViewHolder holderImg = holder;
						// Cleared so a recycled row does not keep the previous user's picture
						// while the new one loads.
						holderImg.touxiang.setImageDrawable(null);
						ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + entity.getUserID(),
								MobileConstant.ROOT_External + "/heads/" + entity.getUserID() + ".jpg",
								new ImageManager.ImageCallback() {
									public void imageLoaded(Bitmap bmp) {
										if (headUrl.equals(holderImg.touxiang.getTag())) {
											holderImg.touxiang.setImageBitmap(bmp);
										}
									}
								});
					}
					
					holder.author.setText(entity.getUserName());
					holder.time.setText(MicroMailUtil.dateToString(DateUtil.format(entity.getCreateTime(), "yyyy/MM/dd HH:mm:ss"),
							kankanList.getServerTime()));

					// Client source "1" maps to Android and "2" to iOS; any other value, or an
					// empty one, maps to PC.
					if(!StrUtil.isNull(entity.getClientSource())) {
						if(entity.getClientSource().equals("1")) {
							holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_android));
						} else if(entity.getClientSource().equals("2")) {
							holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_ios));
						} else {
							holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_pc));
						}
					} else {
						holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_pc));
					}

					holder.commentNum.setText(getCommentNum(ct.getResources(), entity.getForwardCount(), entity.getCommentCount()));

					// Builds the message HTML. When target groups exist, an image tag and each
					// group name cut by bSubstring to 15 come first in blue, separated by commas
					// and ended by a colon; a shared post puts the public group name first.
					// kankanUserStr collects the matching ids. For example, groups Sales (id s)
					// and Ops (id o), not shared, give "Sales,Ops:" before the text and "s,o".
					StringBuffer bf = new StringBuffer();
					String kankanUserStr = "";
					if(entity.getUsers() != null && entity.getUsers().size() > 0) {
						List<KankanUser> users = entity.getUsers();
						bf.append("<img src='[published_range]2130837793'/> ");
						if(entity.isShared()) {
							bf.append("<font color='#176da9'>" + StrUtil.bSubstring(ct.getResources().getText(R.string.pub_group_name).toString(), 15) + "</font>,");
							kankanUserStr = kankanUserStr + "00000000-0000-0000-0000-000000000000,";
						}
						for(int i = 0; i < users.size(); i ++) {
							KankanUser u = users.get(i);
							if(i == users.size() - 1) {
								bf.append("<font color='#176da9'>" + StrUtil.bSubstring(u.getGroupName(), 15) + "</font>:");
								kankanUserStr = kankanUserStr + u.getEntityID();
							} else {
								bf.append("<font color='#176da9'>" + StrUtil.bSubstring(u.getGroupName(), 15) + "</font>,");
								kankanUserStr = kankanUserStr + u.getEntityID() + ",";
							}
							// Keeps the app-wide groupNames map in step with the names seen in
							// posts.
							if(!u.getGroupName().equals(MyApplication.groupNames.get(u.getEntityID()))) {
								MyApplication.groupNames.put(u.getEntityID(), u.getGroupName());
							}
						}
					} else {
						// With no target groups, the id list is the same default id that onCreate
						// uses for groupId.
						kankanUserStr = "00000000-0000-0000-0000-000000000000";
					}
					bf.append(CommunityEntityUtil.parseMessage(entity.getMessage()));
					
					Spanned spa = StrUtil.fromHtmlWithImage(bf.toString(), getResources());
					holder.message.setText(spa);

					if (entity.getFiles() != null && entity.getFiles().size() > 0) {
						final List<KankanAttachEntity> attaches = entity.getFiles();
						final String kankanId = entity.getID();

						// 附件解析开始
						initAttachViews(attaches, kankanId);
	
						// initAttachViews has just filled the shared fields for this post. imgs
						// and sources are comma-joined with a trailing comma, so the last
						// character is cut. Picture i sits in row i/3, column i%3+1, and after a
						// row's last picture (column 3 or the final one) a divider and the row
						// view are added. With 4 pictures, row 0 is added at i = 2 and row 1 at i
						// = 3.
						if (!sources.equals("")) {
							imgs = imgs.substring(0, imgs.length() - 1);
							sources = sources.substring(0, sources.length() - 1);
							
							for (int i = 0; i < imgSize; i++) {
								int row = i / 3;
								int column = i % 3 + 1;
								View pv = picViews.get(row);
								ImageView ivIcon = null;
								switch (column) {
								case 1:
									ivIcon = (ImageView) pv.findViewById(R.id.attach_icon1);
									break;
								case 2:
									ivIcon = (ImageView) pv.findViewById(R.id.attach_icon2);
									break;
								case 3:
									ivIcon = (ImageView) pv.findViewById(R.id.attach_icon3);
									break;
								}
	
								final String fIndex = i + "";
								final String fImgs = imgs;
								final String fSources = sources;
								// Opens the gallery at this picture, passing all of the post's
								// pictures: imgs for display and sources for the full files.
								ivIcon.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										Intent localIntent = new Intent(Community.this, ComponentGallery.class);
										Bundle b = new Bundle();
										b.putString(ComponentGallery.PARAM_TYPE, ComponentGallery.TYPE_KANKAN);
										b.putString("kankanId", kankanId);
										b.putString("index", fIndex);
										b.putString("imgs", fImgs);
										b.putString("sources", fSources);
										localIntent.putExtras(b);
										startActivity(localIntent);
									}
								});
	
								if (column == 3 || i == imgSize - 1) {
									View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
									holder.attach.addView(dv);
									holder.attach.addView(pv);
								}
							}
						}
	
						// Non-picture files follow the picture rows, each after its own divider.
						for (int i = 0; i < attachViews.size(); i++) {
							View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
							holder.attach.addView(dv);
							holder.attach.addView(attachViews.get(i));
						}
						// 附件解析结束
					}

					// A forwarded post gets its own block. State 1 shows only the deleted notice.
					// Otherwise the block shows the original author, target groups and message,
					// built like the main message but without an id list, and lays out its
					// attachments the same way into llyt_source_attach.
					if (entity.getForwardBehavior() != null) {
						ForwardBehaviorEntity forward = entity.getForwardBehavior();

						View av = lif.inflate(R.layout.kankan_list_item_source, null, false);
						if (forward.getState() == 1) {
							TextView tvMessage = (TextView) av.findViewById(R.id.tv_source_message);
							tvMessage.setText(StrUtil.getResourceText(ct, R.string.kankan_deleted));
						} else {
							LinearLayout llytAttach = (LinearLayout) av.findViewById(R.id.llyt_source_attach);
							TextView tvMessage = (TextView) av.findViewById(R.id.tv_source_message);

							StringBuffer bfSource = new StringBuffer();
							bfSource.append("<font color='#176da9'>" + forward.getUserName() + "</font>");
							if(forward.getUsers() != null && forward.getUsers().size() > 0) {
								List<KankanUser> users = forward.getUsers();
								bfSource.append("<img src='[published_range]2130837793'/> ");
								if(forward.isShared()) {
									bfSource.append("<font color='#176da9'>" + StrUtil.bSubstring(ct.getResources().getText(R.string.pub_group_name).toString(), 15) + "</font>,");
								}
								for(int i = 0; i < users.size(); i ++) {
									KankanUser u = users.get(i);
									if(i == users.size() - 1) {
										bfSource.append("<font color='#176da9'>" + StrUtil.bSubstring(u.getGroupName(), 15) + "</font>");
									} else {
										bfSource.append("<font color='#176da9'>" + StrUtil.bSubstring(u.getGroupName(), 15) + "</font>,");
									}
								}
							}
							
							bfSource.append(": ");
							bfSource.append(CommunityEntityUtil.parseMessage(forward.getMessage()));
							
							spa = StrUtil.fromHtmlWithImage(bfSource.toString(), getResources());
							
							tvMessage.setText(spa);

							if (forward.getAttachment() != null && forward.getAttachment().size() > 0) {
								final List<KankanAttachEntity> attaches = forward.getAttachment();
								final String kankanId = forward.getID();

								initAttachViews(attaches, kankanId);

								if (!sources.equals("")) {
									imgs = imgs.substring(0, imgs.length() - 1);
									sources = sources.substring(0, sources.length() - 1);
									for (int i = 0; i < imgSize; i++) {
										int row = i / 3;
										int column = i % 3 + 1;
										View pv = picViews.get(row);
										ImageView ivIcon = null;
										switch (column) {
										case 1:
											ivIcon = (ImageView) pv.findViewById(R.id.attach_icon1);
											break;
										case 2:
											ivIcon = (ImageView) pv.findViewById(R.id.attach_icon2);
											break;
										case 3:
											ivIcon = (ImageView) pv.findViewById(R.id.attach_icon3);
											break;
										}

										final String fIndex = i + "";
										final String fImgs = imgs;
										final String fSources = sources;
										ivIcon.setOnClickListener(new View.OnClickListener() {
											public void onClick(View view) {
												Intent localIntent = new Intent(Community.this, ComponentGallery.class);
												Bundle b = new Bundle();
												b.putString(ComponentGallery.PARAM_TYPE, ComponentGallery.TYPE_KANKAN);
												b.putString("kankanId", kankanId);
												b.putString("index", fIndex);
												b.putString("imgs", fImgs);
												b.putString("sources", fSources);
												localIntent.putExtras(b);
												startActivity(localIntent);
											}
										});


										if (column == 3 || i == imgSize - 1) {
											View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
											llytAttach.addView(dv);
											llytAttach.addView(pv);
										}
									}
								}


								for (int i = 0; i < attachViews.size(); i++) {
									View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
									llytAttach.addView(dv);
									llytAttach.addView(attachViews.get(i));
								}
							}
						}
						
						holder.source.setVisibility(View.VISIBLE);
						holder.source.addView(av);
					}

					// For post p sent to groups s and o with no forward, this gives "p;s,o;false".
					String operInfo = entity.getID() + ";" + kankanUserStr + ";" + (entity.getForwardBehavior() != null);
					operInfoMap.put(entity.getID(), operInfo);
					convertView.setTag("data");
				}
				
				return convertView;
			}
		};

		// Pull-to-refresh waits one second in the background, then fetches the first page with an
		// empty cursor and posts MSG_WHAT_REFRESH.
		refreshLsn = new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, CommonResult<KankanList>>() {
					@Override
					protected CommonResult<KankanList> doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return CommunityDataHandler.getKankanMore(account, passport, groupId, "");
					}

					@Override
					protected void onPostExecute(CommonResult<KankanList> result) {
						Message message = handler.obtainMessage(MSG_WHAT_REFRESH, result);
						handler.sendMessage(message);
					}
				}.execute();
			}
		};

		lvContent.setAdapter(adapter);
		lvContent.setonRefreshListener(refreshLsn);
		// Touches go to the gesture detector so that a right swipe opens the filter. When the
		// detector returns false, the list handles the touch itself.
		lvContent.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		// List positions are one ahead of kankanInsts, so post k is at position k+1, and taps
		// outside 1..size do nothing. The detail screen is started for a result so its changes
		// come back to onActivityResult.
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 1 && position <= kankanInsts.size()) {
					KankanEntity entity = kankanInsts.get(position - 1);
					String operInfo = operInfoMap.get(entity.getID());

					Intent i = new Intent(Community.this, CommunityKankanDetail.class);
					i.putExtra(CommunityKankanDetail.PARAM_ENTITY, entity);
					i.putExtra(CommunityKankanDetail.PARAM_SERVERTIME, kankanList.getServerTime());
					i.putExtra(CommunityKankanDetail.PARAM_INFOSTR, operInfo);
					startActivityForResult(i, CASE_DETAIL);
				}
			}
		});

		// Reads the last data for "kankan" synchronously before the handler runs. The message
		// carries null because INIT reads kankanResult directly.
		kankanResult = CommunityDataHandler.getLastDatas(account, passport, "kankan");
		Message message = handler.obtainMessage(MSG_WHAT_INIT, null);
		handler.sendMessage(message);
	}
	
    /**
     * Registers both receivers on every resume, with priority 1000 and any failure ignored, then
     * applies a post that finished sending while the screen was away. onPause unregisters the
     * instances created here, so the two methods must stay paired.
     */
    @Override
    public void onResume() {
        try {
        	IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_NOTIFY");
            mFilterNotify.setPriority(1000);
            mReceiver = new MainServiceReceiver();
            Community.this.registerReceiver(mReceiver, mFilterNotify);
        } catch (Exception e) {
        }
        
        try {
            IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_MESSAGE_QUEUE");
            mFilterNotify.setPriority(1000);
            mMsgReceiver = new MessageQueueReceiver();
            Community.this.registerReceiver(mMsgReceiver, mFilterNotify);
        } catch (Exception e) {
        }
        
        checkMsgQueue();

        super.onResume();
        MobclickAgent.onPageStart("社区首页"); 
		MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	unregisterReceiver(mReceiver);
        unregisterReceiver(mMsgReceiver);
        
        super.onPause();
    	MobclickAgent.onPageEnd("社区首页");
    	MobclickAgent.onPause(this);
    }

	/**
	 * Calls reCircle on the list and the loading gif. Setting lvContent to null makes the handler
	 * ignore results that arrive later.
	 */
	@Override
	public void onDestroy() {
		if (lvContent != null) {
			lvContent.reCircle();
			lvContent = null;
		}
		if(progressBar != null) {
			progressBar.reCircle();
			progressBar = null;
		}

		super.onDestroy();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Scrolls to the top and puts the list into its refreshing state, the same steps a group
	 * change takes.
	 */
	public void onBackTop() {
		lvContent.scrollTo(0, 0);
		lvContent.onRefreshing();
	}
	
	/**
	 * Builds the count line under a post. For forward 2 and comment 3 it gives "<forward> (2) |
	 * <comment> (3)". For forward 0 and comment 3 it gives only the comment part. When both are 0
	 * or below, the result is empty.
	 */
	private String getCommentNum(Resources resource, int forward, int comment) {
		String result = "";
		if(comment > 0 && forward > 0) {
			result = resource.getText(R.string.forward) + " (" + forward + ") | " + resource.getText(R.string.comment) + " (" + comment + ")";
		} else {
			if(comment > 0 && forward <= 0) {
				result = resource.getText(R.string.comment) + " (" + comment + ")";
			} else if(comment <= 0 && forward > 0) {
				result = resource.getText(R.string.forward) + " (" + forward + ")";
			}
		}
		return result;
	}

	/**
	 * The filter button and a right fling both open the drawer for the current groupStr. The
	 * door's close and touch callbacks hide the drawer and bring back the top bar and content.
	 */
	protected void prepareListener() {
		ibtnFilter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Community.this.svFilter.InitTheView(listener, account, passport, groupStr);
				showOrCloseSlide(500);
			}
		});
		
		svdFilter.setSlideViewDoorChangeListener(new MySlidingDrawerDoor.MySlideViewDoorChanged() {
			@Override
			public void onClosed() {
				svdFilter.setVisibility(View.GONE);
				svFilter.setVisibility(View.GONE);
				llytTopbar.setVisibility(View.VISIBLE);
				llytContent.setVisibility(View.VISIBLE);
			}
			@Override
			public void onOpend() {}
			@Override
			public void onSlideTouch() {
				svdFilter.setVisibility(View.GONE);
				svFilter.setVisibility(View.GONE);
				llytTopbar.setVisibility(View.VISIBLE);
				llytContent.setVisibility(View.VISIBLE);
			}
			@Override
			public void startClose() {}
		});
		
		// Code 99 in onBtnClick opens the new-post screen for the current group.
		ibtnNew.setOnClickListener(onBtnClick(99));
	}
	
	/**
	 * Opens the filter. The main frame is drawn into a bitmap while its content is still visible,
	 * and that image goes to the door view. Only then are the top bar and content hidden, so the
	 * door shows the screen as it was.
	 */
	private void showOrCloseSlide(int slideDuration) {
		svFilter.slideViewStartOpen();
		
		flytMain.setDrawingCacheEnabled(true);
		flytMain.buildDrawingCache();
		Bitmap localBitmap = Bitmap.createBitmap(flytMain.getDrawingCache());
		flytMain.destroyDrawingCache();
		flytMain.setDrawingCacheEnabled(false);
		svdFilter.setTheImage(localBitmap);
		svdFilter.setVisibility(View.VISIBLE);
		llytTopbar.setVisibility(View.GONE);
		llytContent.setVisibility(View.GONE);
		svdFilter.showOrCloseSlideDoor();
		svFilter.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The first back press, not a key repeat, either finishes this screen when it was opened from
	 * messages, or starts the home screen and leaves this activity in place. Either way the key is
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(from != null && from.equals(FROM_MESSAGE)) {
				Community.this.finish();
			} else {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
			}
			z = true;
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}

	/**
	 * Returns a click listener for a fixed code: 0 finishes the screen, 99 opens the new-post
	 * screen with groupId, and other codes do nothing.
	 */
	private View.OnClickListener onBtnClick(final int i) {
		return new View.OnClickListener() {
			public void onClick(View view) {
				switch (i) {
				case 0:
					Community.this.finish();
					break;
				case 99:
					Intent i = new Intent(Community.this, CommunityNewKankan.class);
					i.putExtra(CommunityNewKankan.PARAM_GROUPID, groupId);
					Community.this.startActivity(i);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Each queue broadcast makes the screen check for a finished post.
	 */
	public class MessageQueueReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			checkMsgQueue();
		}
	}
	
	/**
	 * Registered for notify broadcasts; its onReceive takes no action.
	 */
	public class MainServiceReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
		}
	}
	
	/**
	 * Reads entries from getSuccessMessage until one is null, skipping types other than "kankan".
	 * The first "kankan" entry is parsed into a post and posted as MSG_WHAT_SEND_SUCCESS, and the
	 * method returns, so at most one post is shown per call. Parse errors are only logged.
	 */
	private void checkMsgQueue() {
		try {
			MessageEntity me = MyApplication.getSuccessMessage();
			while (me != null) {
				if ("kankan".equals(me.getType())) {
					KankanEntity e = JsonUtil.jsonToJava(me.getMsg().toString(), KankanEntity.class);
			    	
		    		Message message = handler.obtainMessage(MSG_WHAT_SEND_SUCCESS, e);
					handler.sendMessage(message);
					return;
				}
				me = MyApplication.getSuccessMessage();
			}
		} catch (Exception e) {
			LogUtil.e("checkMsgQueue error: " + e.getMessage());
		}
	}
	
	/**
	 * Child views of one data row, kept on the row so a reused view skips the findViewById
	 * lookups.
	 */
	public final class ViewHolder {
		public TextView author;
		public TextView time;
		public TextView message;
		public TextView kankanFrom;
		public TextView commentNum;

		public ImageView touxiang;

		public LinearLayout attach;
		public LinearLayout source;
	}

	/**
	 * Splits a post's attachments into picture rows of three and one view per other file, storing
	 * the results in picViews, attachViews, imgs, sources and imgSize for getView to read.
	 */
	private void initAttachViews(List<KankanAttachEntity> attches, final String kankanId) {
		picViews = new LinkedList<View>();
		attachViews = new LinkedList<View>();
		index = "0";
		imgs = "";
		sources = "";
		imgSize = 0;
		for (int i = 0; i < attches.size(); i++) {
			final KankanAttachEntity att = attches.get(i);
			String fileType = "";
			// The extension is the text after the last dot. Without a dot, the whole file name is
			// used.
			if (att.getFileName() != null && att.getFileName().indexOf(".") >= 0) {
				fileType = att.getFileName().substring(att.getFileName().lastIndexOf(".") + 1, att.getFileName().length());
			} else {
				fileType = att.getFileName();
			}
			if ("pic".equals(FileUtil.getFileType(fileType))) {
				// The gallery URL prefers the middle image, then the small one, then the file
				// itself. The thumbnail below prefers small, then middle.
				if(!StrUtil.isNull(att.getImageMiddle())) {
					imgs += MyApplication.getServerIP() + att.getImageMiddle() + ",";
				} else {
					if(!StrUtil.isNull(att.getImageSmall())) {
						imgs += MyApplication.getServerIP() + att.getImageSmall() + ",";
					} else {
						imgs += MyApplication.getServerIP() + att.getFilePath() + ",";
					}
				}
				sources += MyApplication.getServerIP() + att.getFilePath() + ",";
				imgSize++;

				// three pictures per row: start a new row view every third picture
				if ((imgSize - 1) % 3 == 0) {
					// Runs for imgSize 1, 4, 7 and so on: a new row view is inflated and its first
					// slot filled.
					View pv = lif.inflate(R.layout.kankan_list_item_attach_pic, null, false);
					RelativeLayout rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic1);
					final ImageView ivIcon = (ImageView) pv.findViewById(R.id.attach_icon1);

					rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
					final RelativeLayout rlytPic = rlyt;
					// Shows a pressed background while touched. Returning false lets the click
					// listener added in getView still fire.
					ivIcon.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if ((event.getAction() == MotionEvent.ACTION_DOWN))
								rlytPic.setBackgroundResource(R.drawable.fujian_on);
							else if ((event.getAction() == MotionEvent.ACTION_UP))
								rlytPic.setBackgroundResource(R.drawable.fujian_normal);
							else if ((event.getAction() == MotionEvent.ACTION_CANCEL))
								rlytPic.setBackgroundResource(R.drawable.fujian_normal);
							return false;
						}
					});
					
					String picUrl = "";
					if(!StrUtil.isNull(att.getImageSmall())) {
						picUrl = MyApplication.getServerIP() + att.getImageSmall();
					} else if(!StrUtil.isNull(att.getImageMiddle())) {
						picUrl = MyApplication.getServerIP() + att.getImageMiddle();
					} else {
						picUrl = MyApplication.getServerIP() + att.getFilePath();
					}

					// The thumbnail comes from the memory cache, or else from an async download
					// whose callback sets the icon directly.
					Bitmap bmp = ImageManager.getRemoteImageFromCache(picUrl);
					if (bmp != null) {
						ivIcon.setImageBitmap(bmp);
					} else {
						ImageManager.asyncGetRemoteImage(picUrl, new ImageManager.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bmp) {
								ivIcon.setImageBitmap(bmp);
							}
						});
					}

					picViews.add(pv);
				} else {
					// Otherwise the picture goes into slot 2 or 3 of the newest row; imgSize 5
					// gives row 1, column 2. row is always the last index, so removing and
					// re-adding the view keeps picViews in the same order.
					int row = (imgSize - 1) / 3;
					int column = (imgSize - 1) % 3 + 1;
					View pv = picViews.get(row);
					RelativeLayout rlyt = null;
					ImageView ivIcon = null;
					switch (column) {
					case 2:
						rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic2);
						ivIcon = (ImageView) pv.findViewById(R.id.attach_icon2);
						break;
					case 3:
						rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic3);
						ivIcon = (ImageView) pv.findViewById(R.id.attach_icon3);
						break;
					}
					rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
					final RelativeLayout rlytPic = rlyt;
					ivIcon.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if ((event.getAction() == MotionEvent.ACTION_DOWN))
								rlytPic.setBackgroundResource(R.drawable.fujian_on);
							else if ((event.getAction() == MotionEvent.ACTION_UP))
								rlytPic.setBackgroundResource(R.drawable.fujian_normal);
							else if ((event.getAction() == MotionEvent.ACTION_CANCEL))
								rlytPic.setBackgroundResource(R.drawable.fujian_normal);
							return false;
						}
					});
					
					String picUrl = "";
					if(!StrUtil.isNull(att.getImageSmall())) {
						picUrl = MyApplication.getServerIP() + att.getImageSmall();
					} else if(!StrUtil.isNull(att.getImageMiddle())) {
						picUrl = MyApplication.getServerIP() + att.getImageMiddle();
					} else {
						picUrl = MyApplication.getServerIP() + att.getFilePath();
					}

					final ImageView ivIconPic = ivIcon;
					Bitmap bmp = ImageManager.getRemoteImageFromCache(picUrl);
					if (bmp != null) {
						ivIconPic.setImageBitmap(bmp);
					} else {
						ImageManager.asyncGetRemoteImage(picUrl, new ImageManager.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bmp) {
								ivIconPic.setImageBitmap(bmp);
							}
						});
					}

					picViews.remove(row);
					picViews.add(pv);
				}
			} else {
				// Non-picture files get an icon by kind, plus the name and size. A click opens the
				// download screen.
				View av = lif.inflate(R.layout.common_attach_item, null, false);

				ImageView ivIcon = (ImageView) av.findViewById(R.id.attach_icon);
				TextView tvTitle = (TextView) av.findViewById(R.id.attach_title);
				TextView tvSize = (TextView) av.findViewById(R.id.attach_size);

				String fileKind = FileUtil.getFileType(fileType);
				if ("excel".equals(fileKind)) {
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.xls));
				} else if ("pdf".equals(fileKind)) {
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.pdf));
				} else if ("ppt".equals(fileKind)) {
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.ppt));
				} else if ("txt".equals(fileKind)) {
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.txt));
				} else if ("word".equals(fileKind)) {
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.doc));
				} else {
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.other));
				}
				tvTitle.setText(att.getFileName());
				tvSize.setText(FileUtil.getFileSize(att.getFileSize()));

				final String suffix = fileType;
				av.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// The local target is download/kankan<post id>/<attachment id>.<extension>
						// under ROOT_External, passed with PARAM_OVERRIDE set to false.
						String path = MobileConstant.ROOT_External + "/download/kankan" + kankanId + "/" + att.getID() + "." + suffix;
						Intent localIntent = new Intent(Community.this, ComponentAttachDownload.class);
						Bundle b = new Bundle();
						b.putString(ComponentAttachDownload.PARAM_TYPE, ComponentAttachDownload.TYPE_DOC);
						b.putString(ComponentAttachDownload.PARAM_URL, MyApplication.getServerIP() + att.getFilePath());
						b.putString(ComponentAttachDownload.PARAM_PATH, path);
						b.putBoolean(ComponentAttachDownload.PARAM_OVERRIDE, false);
						localIntent.putExtras(b);
						startActivity(localIntent);
					}
				});

				attachViews.add(av);
			}
		}
	}

	/**
	 * Applies what the detail screen reports for one post: new comment and forward counts,
	 * deletion, and a favorite toggle. Any result code other than RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CASE_DETAIL:
			if (resultCode != RESULT_OK) {
				return;
			}
			String kankanId = data.getExtras().getString(CommunityKankanDetail.PARAM_KANKANID);
			boolean isDelete = data.getExtras().getBoolean(CommunityKankanDetail.PARAM_ISDELETE);
			boolean isFavoriteChanged = data.getExtras().getBoolean(CommunityKankanDetail.PARAM_ISFAVORITECHANGED);
			int commentNum = data.getExtras().getInt(CommunityKankanDetail.PARAM_COMMENTNUM);
			int forwardNum = data.getExtras().getInt(CommunityKankanDetail.PARAM_FORWARDNUM);
			
			// Matches by id and breaks right after the match. Breaking is also what makes the
			// removal below possible inside the for-each loop, which would otherwise fail on the
			// next step.
			for (KankanEntity e : kankanInsts) {
				if (e.getID().equals(kankanId)) {
					boolean numChanged = false;
					if(e.getCommentCount() != commentNum) {
						numChanged = true;
						e.setCommentCount(commentNum);
					}
					if(e.getForwardCount() != forwardNum) {
						numChanged = true;
						e.setForwardCount(forwardNum);
					}
					
					if (isDelete) {
						kankanInsts.remove(e);
						kankanIds.remove(e.getID());
					}
					if(isFavoriteChanged) {
						e.setFavorite(!e.isFavorite());
					} 
					// The list is redrawn only when something actually changed.
					if(isDelete || isFavoriteChanged || numChanged) {
						adapter.notifyDataSetChanged();
					}
					break;
				}
			}
			break;
		default:
			return;
		}
	}
	
	/**
	 * All gesture callbacks other than onFling return false or do nothing, so only a fling is
	 * consumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A right swipe of more than 50 px whose horizontal distance is over twice the vertical
	 * distance opens the filter. dx 120 and dy 40 give 3 and open it, while dx 120 and dy 80 give
	 * 1.5 and do not. With dy 0, the float division gives Infinity, which also opens it.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 != null && e2 != null && (e2.getX() - e1.getX()) > 50 
				&& (Math.abs(e2.getX() - e1.getX()) / Math.abs(e2.getY() - e1.getY()) > 2)) {
			svFilter.InitTheView(listener, account, passport, groupStr);
			showOrCloseSlide(500);
			
			// Installs a door listener that behaves the same as the one set in prepareListener.
			svdFilter.setSlideViewDoorChangeListener(new MySlidingDrawerDoor.MySlideViewDoorChanged() {
				@Override
				public void onClosed() {
					svdFilter.setVisibility(View.GONE);
					svFilter.setVisibility(View.GONE);
					llytTopbar.setVisibility(View.VISIBLE);
					llytContent.setVisibility(View.VISIBLE);
				}
				@Override
				public void onOpend() {}
				@Override
				public void onSlideTouch() {
					svdFilter.setVisibility(View.GONE);
					svFilter.setVisibility(View.GONE);
					llytTopbar.setVisibility(View.VISIBLE);
					llytContent.setVisibility(View.VISIBLE);
				}
				@Override
				public void startClose() {}
			});
			
			return true;
		} else {
			return false;
		}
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
	
}
