/*
 * Shows the signed-in user's received comments as a list and lets them reply to, delete or open
 * each one. onCreate first feeds cached data through the main handler, and pull-to-refresh and the
 * "more" footer later send fresh results through the same handler. That handler rebuilds two
 * index-aligned lists: kankanIds holds entity ids plus trailing marker strings, and kankanInsts
 * holds the entities. The adapter renders rows from those lists, and each row's long press opens a
 * dialog whose choices come back to operDialogHandler. Notification receivers are registered in
 * onResume and unregistered in onPause, so those two calls must stay paired.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.datahandler.CommonMessage;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.entity.CommentBehaviorEntity;
import com.weldatix.mobile.entity.KankanAttachEntity;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.KankanUser;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.tool.CommunityEntityUtil;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FileUtil;
import com.weldatix.mobile.tool.MicroMailUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.CommunityOperDialog;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads account and passport from the inherited preferences, and uses the inherited inflater and
 * context, for every server call and row.
 */
public class CommunityMyComment extends CommonBaseActivity{
	Button btnBack;
	MyListView lvContent;
	RelativeLayout rlytContent;
	/**
	 * Every load sends its result with its message. The handler copies it here before applying it.
	 */
	CommonResult<KankanList> kankanResult;
	
	private BaseAdapter adapter;
	private MessageQueueReceiver mMsgReceiver;
	private MainServiceReceiver mReceiver;
	private MyListView.OnRefreshListener refreshLsn;
	/**
	 * Time base of the oldest loaded entity; the "more" footer passes it to getMyCommentList to
	 * fetch the page after it.
	 */
	private String lastDate;
	/**
	 * Time base of the newest loaded entity; INIT and MORE set it only while it is still empty,
	 * and REFRESH always resets it.
	 */
	private String firstDate;
	TextView tvNotify;
	
	/**
	 * Row keys for the adapter: one entity id per data row, optionally followed by a single marker
	 * ("more", "nodata" or "retry"). Data rows use the same position in kankanInsts, so markers
	 * may only sit after all ids and every add or remove must touch both lists.
	 */
	List<String> kankanIds;
	/**
	 * Entities in display order, index-aligned with the id entries of kankanIds.
	 */
	List<KankanEntity> kankanInsts;
	String account;
	String passport;
	
	/**
	 * Loading animation of the most recently built clickable footer; onDestroy releases it.
	 */
	GifView progressBar = null;
	
	/**
	 * Scratch output of initAttachViews: picture rows of up to three icons, the other attachment
	 * views, and comma-joined image and source URLs. getView reads these straight after each call,
	 * before the next call overwrites them.
	 */
	List<View> picViews;
	List<View> attachViews;
	int imgSize;
	String index;
	String imgs;
	String sources;
	
	/**
	 * The most recent list received; getView reads its count for the footer and its server time
	 * for row timestamps, so it must be set before any data or "more" row is drawn.
	 */
	KankanList kankanList;
	
	/**
	 * Message kinds for the main handler: INIT for cached data, MORE for the next page, REFRESH
	 * for a full reload.
	 */
	private final static int MSG_WHAT_INIT = 1;
	private final static int MSG_WHAT_MORE = 2;
	private final static int MSG_WHAT_REFRESH = 3;
	
	/**
	 * Request code for the detail screen, matched again in onActivityResult.
	 */
	private final static int CASE_DETAIL = 1;
	
	/**
	 * Applies every load result on the handler's thread, so the two lists and the adapter are only
	 * changed there.
	 */
	private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
        	// A message without a result reuses the previous kankanResult.
        	if (msg.obj != null) kankanResult = (CommonResult<KankanList>) msg.obj;
        	// onDestroy sets lvContent to null, so results that arrive after destruction are
        	// dropped here.
        	if (lvContent != null){
        		// The "nodata" and "retry" rows switch the background to bg_tishi, so every result
        		// resets it first.
        		rlytContent.setBackgroundResource(R.drawable.bg);
        		switch (msg.what) {
                case MSG_WHAT_INIT:
                	//加载初始数据
                	if (kankanResult.isResult()){
                		kankanList = kankanResult.getEntity();
                		// The size check is always true once the list exists, so the notification
                		// clear runs even for an empty cached list.
                		if (kankanList != null && kankanList.getList() != null && kankanList.getList().size() >= 0){
                			// Posted rather than run inline, so the clear happens after this
                			// message is fully handled.
                			handler.post(new Runnable() {
            		            @Override
            		            public void run() {
            		            	// Clears the notification under the same fixed key that
            		            	// setNotify reads.
            		            	CommonMessage.clearNotify("fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f");
            		            }
            		        });
                			// Cached rows replace both lists outright. No "more" marker is added
                			// here, so the footer only appears after a refresh.
                			if (kankanList.getList().size() > 0){
                				kankanIds = new ArrayList<String>();
                    			kankanInsts = new ArrayList<KankanEntity>();
                    			if (kankanList.getList() != null){
                    				for (KankanEntity entity : kankanList.getList()){
                    					kankanIds.add(entity.getID());
                    					kankanInsts.add(entity);
                    				}
                    			}
                    			// Dates are only filled when still empty. A cached list [C, B, A]
                    			// sets firstDate from C and lastDate from A.
                    			if (StrUtil.isNull(lastDate)){
                    				lastDate = kankanInsts.get(kankanInsts.size() - 1).getTimeBase();
                    			}
                    			if (StrUtil.isNull(firstDate)){
                    				firstDate = kankanInsts.get(0).getTimeBase();
                    			}
                    			adapter.notifyDataSetChanged();
                    			lvContent.onRefreshComplete();
                			}
                		}
                	}
                	// Whatever the cached outcome, the list is then put into its refreshing state.
                	lvContent.onRefreshing();
                    break;
                // Appends the next page. This branch is only reached from the footer, which exists
                // only when the last id is the "more" marker.
                case MSG_WHAT_MORE:
                	//加载更多数据
                	if (kankanResult.isResult()){
                		kankanList = kankanResult.getEntity();
                		if (kankanList != null && kankanList.getList() != null && kankanList.getList().size() > 0){
                			
                			if (kankanList.getList() != null && kankanList.getList().size() > 0){
                				
                				//删除list最后移除more标志
                    			kankanIds.remove(kankanIds.size() - 1);
                    			// Removes the trailing "more" marker first, so new ids land after
                    			// the existing entities, then skips ids that are already listed so
                    			// a page overlapping the previous one adds nothing twice.
                    			for (KankanEntity entity : kankanList.getList()){
                    				//判断重复数据
                    				if (!kankanIds.contains(entity.getID())){
                    					kankanIds.add(entity.getID());
                    					kankanInsts.add(entity);
                    				}
                    			}
                    			// lastDate always moves to the new tail, so the next footer click
                    			// continues from there. The marker is re-added without the 180
                    			// limit used by REFRESH; getView shows a non-clickable footer past
                    			// that limit.
                    			lastDate = kankanInsts.get(kankanInsts.size() - 1).getTimeBase();
                    			if (StrUtil.isNull(firstDate)){
                    				firstDate = kankanInsts.get(0).getTimeBase();
                    			}
                    			//添加more标志
                    			kankanIds.add("more");
                			}
                			adapter.notifyDataSetChanged();
                			lvContent.onRefreshComplete();
                		} else {
                			adapter.notifyDataSetChanged();
                			lvContent.onRefreshComplete();
                		}
                	} else {
                		// On failure the loaded rows stay. No-connection and busy errors redraw
                		// the footer, while a timeout only ends the refresh state.
                		if (kankanResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION) {
                			MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
                			adapter.notifyDataSetChanged();
                			lvContent.onRefreshComplete();
                		} else if (kankanResult.getCode() == MobileConstant.ERROR_CODE_TIMEOUT) {
                			MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
                			lvContent.onRefreshComplete();
                		} else {
                    		MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
                    		adapter.notifyDataSetChanged();
                    		lvContent.onRefreshComplete();
                        }
                	}
                    break;
                // Full reload. Both lists are rebuilt from the response, and an empty response
                // leaves only the "nodata" marker.
                case MSG_WHAT_REFRESH:
                	//刷新数据
                	if (kankanResult.isResult()){
                		kankanList = kankanResult.getEntity();
                		if (kankanList != null && kankanList.getList() != null && kankanList.getList().size() >= 0){
                			handler.post(new Runnable() {
            		            @Override
            		            public void run() {
            		            	CommonMessage.clearNotify("fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f");
            		            }
            		        });
                			// An empty list shows the "nodata" row. Redraw is left to
                			// onRefreshComplete, since notifyDataSetChanged is not called here.
                			if (kankanList.getList().size() == 0){
                				kankanIds.clear();
                    			kankanInsts.clear();
                    			kankanIds.add("nodata");
                				lvContent.onRefreshComplete();
                			} else {
                				// Both lists are cleared first, so the contains check below only
                				// guards against duplicates within this response.
                				kankanIds.clear();
                    			kankanInsts.clear();
                    			if (kankanList.getList() != null){
                    				//倒序遍历，只插入比当前第一条更新的数据
                    				for (int i = kankanList.getList().size() - 1; i >= 0; i--){
                    					// Walks the response from its end and inserts each entity
                    					// at the front only if it is newer than the current front.
                    					// For [C(t3), B(t2), A(t1)], A goes in, then B, then C,
                    					// giving [C, B, A]; if B had a time before A's, B would be
                    					// dropped.
                    					KankanEntity entity = kankanList.getList().get(i);
                    					
                    					if (!kankanIds.contains(entity.getID())){
                    						
                    						if (kankanInsts.size() > 0){
                        						KankanEntity fe = kankanInsts.get(0);
                        						if (fe.getCreateTime().before(entity.getCreateTime())){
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
                    			// The list cannot be empty here: the first entity visited is
                    			// always inserted, because kankanInsts starts empty.
                    			lastDate = kankanInsts.get(kankanInsts.size() - 1).getTimeBase();
                    			firstDate = kankanInsts.get(0).getTimeBase();
                    			// The footer marker is added only while at most 180 entities are
                    			// loaded and the server count is above 1. For example, 20 entities
                    			// with count 2 get a footer, while count 1 gets none.
                    			if (kankanInsts.size() <= 180 && kankanList.getCount() > 1){
                    				//添加more标志
                        			kankanIds.add("more");
                    			}
                    			adapter.notifyDataSetChanged();
                    			lvContent.onRefreshComplete();
                			}
                		} else {
                			// A successful result with no list is treated like an empty one.
                			kankanIds.clear();
                			kankanInsts.clear();
                			kankanIds.add("nodata");
                			lvContent.onRefreshComplete();
                		}
                	} else {
                		// Refresh failures leave the current rows and footer in place and only end
                		// the refresh state.
                		if (kankanResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION){
                			MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
                			lvContent.onRefreshComplete();
                		} else if (kankanResult.getCode() == MobileConstant.ERROR_CODE_TIMEOUT) {
                			MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
                			lvContent.onRefreshComplete();
                		} else {
                    		MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
                    		lvContent.onRefreshComplete();
                        }
                	}
                    break;
                default:
                    break;
                }
        	}
        }
    };
    
    /**
     * Receives the choice made in CommunityOperDialog. msg.obj is the semicolon-joined operInfo
     * built in getView: user id; root id; entity id; comma-joined user ids; "true"; reply label.
     */
    private Handler operDialogHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			//回复评论
			case CommunityOperDialog.OPER_REPLY_COMMENT:
				// A reply passes fields 2 to 5 (entity id, user ids, flag, label) to the comment
				// screen as one string.
				String[] infoStrs = msg.obj.toString().split(";");
				Intent i = new Intent(CommunityMyComment.this, CommunityCommentKankan.class);
				i.putExtra(CommunityCommentKankan.PARAM_INFOSTR, infoStrs[2] + ";" + infoStrs[3] + ";" + infoStrs[4] + ";" + infoStrs[5]);
				startActivity(i);
				break;
			//删除
			case CommunityOperDialog.OPER_DELETE_COMMENT:
				String[] infoStrs2 = msg.obj.toString().split(";");
				// The delete runs synchronously in this handler, using the entity id at field 2.
				boolean result2 = CommunityDataHandler.deleteKankan(account, passport, infoStrs2[2]);
				if (result2){
					MyApplication.toastMiddleShort("成功删除评论！");
					// The loop breaks right after removing, so the for-each never steps on over
					// the changed list. The id and the entity are removed together to keep the
					// lists aligned.
					for (KankanEntity entity : kankanInsts){
						if (infoStrs2[2].equals(entity.getID())){
							kankanInsts.remove(entity);
							kankanIds.remove(entity.getID());
							adapter.notifyDataSetChanged();
							break;
						}
					}
				} else {
					MyApplication.toastMiddle("删除评论失败，请稍后再试!");
				}
				break;
				//查看个人详细
			case CommunityOperDialog.OPER_VISIT_COMMENTOR:
				// Field 0 is the comment author's user id.
				String infoStr = msg.obj.toString();
				Intent i2 = new Intent(CommunityMyComment.this, ContactDetailActivity.class);
				i2.putExtra("id", infoStr.split(";")[0]);
				startActivity(i2);
				break;
			//查看评论详情
			case CommunityOperDialog.OPER_VISIT_PARENT_KANKAN:
				// Field 1 is the root id worked out in getView. The parent item is fetched
				// synchronously, and on failure no screen is opened.
				String[] infoStrs3 = msg.obj.toString().split(";");
				Intent intent = new Intent(CommunityMyComment.this, CommunityKankanDetail.class);
				String kankanId = infoStrs3[1];
				CommonResult<?> kr = CommunityDataHandler.getKankan(account, passport, kankanId);
				if (!kr.isResult()) {
					MyApplication.toastMiddle("获取原侃侃数据失败，请稍后再试！");
					break;
				}
				KankanEntity entity = (KankanEntity) kr.getEntity();
				
				intent.putExtra(CommunityKankanDetail.PARAM_ENTITY, entity);
				// Uses the server time of the last loaded list, so this needs kankanList to be
				// set.
				intent.putExtra(CommunityKankanDetail.PARAM_SERVERTIME, kankanList.getServerTime());
				intent.putExtra(CommunityKankanDetail.PARAM_INFOSTR, infoStrs3[2] + ";" + infoStrs3[3] + ";" + infoStrs3[4]);
				startActivityForResult(intent, CASE_DETAIL);
				break;
			default:
				break;
			}
			
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局文件
		setContentView(R.layout.kankan_mycomment_list);

		// Empty strings are the fallback when no account or passport is stored.
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");
		
		lastDate = "";
		firstDate = "";

		rlytContent = (RelativeLayout) findViewById(R.id.kankan_mycomment_main_rlyt);
		
		btnBack = (Button) findViewById(R.id.kankan_mycomment_btn_back);
		btnBack.setOnClickListener(onBtnClick(0));
		
		tvNotify = (TextView)findViewById(R.id.kankan_mycomment_count_tv);
        
		// The lists start empty, so the adapter shows zero rows until the INIT message is handled.
		kankanIds = new ArrayList<String>();
		kankanInsts = new ArrayList<KankanEntity>();
		
		lvContent = (MyListView) findViewById(R.id.kankan_mycomment_listview);
		lvContent.setDividerHeight(0);

		// Row count follows kankanIds, including any trailing marker. getItem and getItemId return
		// placeholder values, so the adapter has no item lookup.
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return kankanIds.size();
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

				// Each row kind is stored in the view's plain tag, and a recycled view is reused
				// only when its tag matches the kind needed now.
				if (kankanIds.get(position).equals("more")) {
					if (convertView != null && "more".equals(convertView.getTag())) {
					} else {
						convertView = lif.inflate(R.layout.workflow_listview_footer, null, false);
					}
					// Past 180 entities the footer only shows a text and takes no clicks.
					if (kankanInsts.size() > 180) {
						final RelativeLayout rlytMore = (RelativeLayout) convertView.findViewById(R.id.footer_more);
						rlytMore.setVisibility(View.VISIBLE);
						final LinearLayout rlytLoadding = (LinearLayout) convertView.findViewById(R.id.footer_loading);
						rlytLoadding.setVisibility(View.GONE);
						TextView tvMore = (TextView) convertView.findViewById(R.id.tv_footer_more);
						tvMore.setText(StrUtil.getResourceText(ct, R.string.msg_wf_more_data));

					} else {

						// A server count of 1 or less shows the "no more data" text.
						if (kankanList.getCount() <= 1) {
							RelativeLayout rlytMore = (RelativeLayout) convertView.findViewById(R.id.footer_more);
							rlytMore.setVisibility(View.VISIBLE);
							LinearLayout rlytLoadding = (LinearLayout) convertView.findViewById(R.id.footer_loading);
							rlytLoadding.setVisibility(View.GONE);
							TextView tvMore = (TextView) convertView.findViewById(R.id.tv_footer_more);
							tvMore.setText(StrUtil.getResourceText(ct, R.string.msg_wf_no_more_data));
						} else {
							// A clickable footer. Clicking swaps the text for the loading
							// animation and fetches the page after lastDate; the result comes back
							// as a MORE message, whose redraw rebuilds this footer.
							final RelativeLayout rlytMore = (RelativeLayout) convertView.findViewById(R.id.footer_more);
							final LinearLayout rlytLoadding = (LinearLayout) convertView.findViewById(R.id.footer_loading);
							rlytLoadding.setVisibility(View.GONE);
							progressBar = (GifView)rlytLoadding.findViewById(R.id.gif);
							progressBar.setGifImage(R.drawable.loading);
							Resources r = getResources();
							progressBar.setShowDimension(r.getDimensionPixelSize(R.dimen.listview_head_gif_width), r.getDimensionPixelSize(R.dimen.listview_head_gif_height));
							rlytMore.setVisibility(View.VISIBLE);
							rlytMore.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 处理更多的逻辑
									rlytMore.setVisibility(View.GONE);
									rlytLoadding.setVisibility(View.VISIBLE);
									// The fetch runs in doInBackground, and onPostExecute hands
									// the result to the main handler, so list changes stay on one
									// thread.
									new AsyncTask<Void, Void, CommonResult<KankanList>>() {
										@Override
										protected CommonResult<KankanList> doInBackground(Void... params) {
											return CommunityDataHandler.getMyCommentList(account, passport, "receive", lastDate);
										}

										@Override
										protected void onPostExecute(CommonResult<KankanList> result) {
											Message message = handler.obtainMessage(MSG_WHAT_MORE, result);
											handler.sendMessage(message);
										}
									}.execute();
								}
							});
							TextView tvMore = (TextView) convertView.findViewById(R.id.tv_footer_more);
							tvMore.setText(StrUtil.getResourceText(ct, R.string.fullscreen_listitem_more));
						}
					}
					// Tagged "more" only after it is filled, so a recycled view of another kind
					// never keeps a wrong tag.
					convertView.setTag("more");
				} else if (kankanIds.get(position).equals("nodata")){
					if (convertView != null && "nodata".equals(convertView.getTag())) {
					} else {
						convertView = lif.inflate(R.layout.tishi_nodata, null, false);
					}
					// Shows the empty-state background while the "nodata" row is displayed; the
					// main handler resets it on the next result.
					rlytContent.setBackgroundResource(R.drawable.bg_tishi);
					convertView.setTag("nodata");
				} else if (kankanIds.get(position).equals("retry")){
					if (convertView != null && "retry".equals(convertView.getTag())) {
					} else {
						convertView = lif.inflate(R.layout.tishi_server_error, null, false);
					}
					rlytContent.setBackgroundResource(R.drawable.bg_tishi);
					convertView.setTag("retry");
				} else {
					final ViewHolder holder;
					
					// The ViewHolder lives under a keyed tag, while the plain tag holds the row
					// kind. Reused rows drop the attachment and source views added last time,
					// because this method appends them again.
					if (convertView != null && "data".equals(convertView.getTag())) {
						holder = (ViewHolder)convertView.getTag(R.id.iv_kankan_content_touxiang);
						holder.attach.removeAllViews();
						holder.source.setVisibility(View.GONE);
						holder.source.removeAllViews();
			        } else {
						convertView = lif.inflate(R.layout.kankan_list_item, parent, false);
						
						holder = new ViewHolder();
						holder.touxiang = (ImageView)convertView.findViewById(R.id.iv_kankan_content_touxiang);
						holder.author = (TextView) convertView.findViewById(R.id.tv_kankan_author);
			            holder.time = (TextView) convertView.findViewById(R.id.tv_kankan_time);
			            holder.message = (TextView) convertView.findViewById(R.id.tv_kankan_message);
			            holder.kankanFrom = (TextView) convertView.findViewById(R.id.tv_kankan_from);
			            holder.commentNum = (TextView) convertView.findViewById(R.id.tv_kankan_comment_num);
			            holder.attach = (LinearLayout) convertView.findViewById(R.id.llyt_main_center_content_attach);
			            holder.source = (LinearLayout) convertView.findViewById(R.id.llyt_main_center_content_source);

						convertView.setTag(R.id.iv_kankan_content_touxiang, holder);
					}
					
					// Data rows index kankanInsts by the same position as kankanIds, which relies
					// on the two lists being aligned.
					final KankanEntity entity = kankanInsts.get(position);
					holder.touxiang.setTag(entity);
					// The avatar image arrives asynchronously. The view is tagged with its entity
					// so a recycled row does not receive another entity's picture.
					ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/"
                            + entity.getUserID(), MobileConstant.ROOT_External
	                            + "/heads/" + entity.getUserID() + ".jpg", new ImageManager.ImageCallback() {
	                        @Override
	                        public void imageLoaded(Bitmap bmp) {
	                        	if (holder.touxiang.getTag() == entity) {
	                        		holder.touxiang.setImageBitmap(bmp);
	                        	}
	                        }
	                });
					
					// When the parent id equals the all-zero constant, the line reads "<name>
					// 的评论"; otherwise it reads "<name> 回复 <name>". Either name becomes "我" when
					// its user id equals passport.
					if (entity.getCommentBehavior().getCommentParentID().equals("00000000-0000-0000-0000-000000000000")){
						String userName = "";
						if (entity.getUserID().equals(passport)){
							userName = "我";
						} else {
							userName = entity.getUserName();
						}
						holder.author.setText(Html.fromHtml("<font color='#176da9'>" + userName + "</font>" + "的" + "评论"));
					} else {
						String userName = "";
						if (entity.getUserID().equals(passport)){
							userName = "我";
						} else {
							userName = entity.getUserName();
						}
						
						String userName2 = "";
						if (entity.getCommentBehavior().getUserID().equals(passport)){
							userName2 = "我";
						} else {
							userName2 = entity.getCommentBehavior().getUserName();
						}
						
						holder.author.setText(Html.fromHtml("<font color='#176da9'>" + userName + "</font>" + "回复" + "<font color='#176da9'>" + userName2 + "</font>"));
					}
					
					// The creation time is formatted and passed with the list's server time to
					// MicroMailUtil.dateToString.
					holder.time.setText(MicroMailUtil.dateToString(DateUtil.format(entity.getCreateTime(), "yyyy/MM/dd HH:mm:ss"), kankanList.getServerTime()));
					
						
					// Client source "1" shows the Android label and "2" the iOS label; any other
					// or empty value shows the PC label.
					if (!StrUtil.isNull(entity.getClientSource())){
						if (entity.getClientSource().equals("1")){
							holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_android));
						} else if (entity.getClientSource().equals("2")){
							holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_ios));
						} else {
							holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_pc));
						}
					} else {
						holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_pc));
					}
					
					// Builds the forward and comment count label (see getCommentNum).
					holder.commentNum.setText(getCommentNum(ct.getResources(), entity.getForwardCount(), entity.getCommentCount()));
					
					StringBuffer bf = new StringBuffer();
					
					String kankanUserStr = "";
					
					// Builds the comma-joined user id string passed on in operInfo. Shared
					// entities get the all-zero id first, and an entity with no users gets only
					// that id. For users X and Y on a shared entity, the result is the all-zero id
					// followed by X and Y, separated by commas.
					if (entity.getUsers() != null && entity.getUsers().size() > 0){

	                    List<KankanUser> users = entity.getUsers();
						if (entity.isShared()){
	            			kankanUserStr += "00000000-0000-0000-0000-000000000000,";
	            		}
	                    for (int i = 0; i < users.size(); i++){
	                    	KankanUser u = users.get(i);
	                    	if (i == users.size() - 1){
	                    		kankanUserStr += u.getEntityID();
	                    	} else {
	                    		kankanUserStr += u.getEntityID() + ",";
	                    	}
	                    	//声明在MyApplication中，存储组名
	                    	if (!u.getGroupName().equals(MyApplication.groupNames.get(u.getEntityID()))){
	                    		// Keeps the global group-name map in step with the names carried
	                    		// by this entity.
	                    		MyApplication.groupNames.put(u.getEntityID(), u.getGroupName());
	                    	}
	                    }
					}else {
	                    	kankanUserStr = "00000000-0000-0000-0000-000000000000";
	                }
                    
					// Message text is run through CommunityEntityUtil.parseMessage, then rendered
					// as HTML with embedded images.
					bf.append(CommunityEntityUtil.parseMessage(entity.getMessage()));
					Spanned spa = StrUtil.fromHtmlWithImage(bf.toString(), getResources());
					holder.message.setText(spa);
					
					// initAttachViews fills the shared scratch fields for this entity's files.
					// They must be used here, before the quoted item's attachments overwrite them
					// further down.
					if (entity.getFiles() != null && entity.getFiles().size() > 0){
						List<KankanAttachEntity> attaches = entity.getFiles();
						final String kankanId = entity.getID();
						
						initAttachViews(attaches, kankanId);
						
						// sources is empty when there are no pictures. Otherwise both URL lists
						// lose their trailing comma before being handed to the gallery.
						if (!sources.equals("")){
							 imgs = imgs.substring(0, imgs.length() - 1);
							 sources = sources.substring(0, sources.length() - 1);
							 // Lays the pictures out three to a row. For 5 images, i = 0..2 use
							 // row 0, columns 1..3, and i = 3..4 use row 1, columns 1..2.
							 for (int i = 0; i < imgSize; i++){
								 int row = i / 3;
								 int column = i % 3 + 1;
								 View pv = picViews.get(row);
								 ImageView ivIcon = null;
								 switch (column) {
									case 1:
										ivIcon = (ImageView)pv.findViewById(R.id.attach_icon1);
										break;
									case 2:
										ivIcon = (ImageView)pv.findViewById(R.id.attach_icon2);
										break;
									case 3:
										ivIcon = (ImageView)pv.findViewById(R.id.attach_icon3);
										break;
									default:
										break;
								}
								// Each icon's click opens the gallery at its own index, with all
								// the image and source URLs of this entity.
								final String fIndex = "" + i;
								final String fImgs = imgs;
								final String fSources = sources;
								ivIcon.setOnClickListener(new View.OnClickListener() {
									public void onClick(View arg0) {
										Intent localIntent = new Intent(CommunityMyComment.this, ComponentGallery.class);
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
								
								// A row is added once, after its third icon or at the last image.
								// For 5 images that happens at i = 2 and i = 4.
								if (column == 3 || i == imgSize - 1){
									View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
									holder.attach.addView(dv);
									holder.attach.addView(pv);
								} 
							 }
						}
						
						// Non-picture attachments follow the picture rows, each preceded by a
						// divider.
						for (int i = 0; i < attachViews.size(); i++){
							View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
							holder.attach.addView(dv);
							holder.attach.addView(attachViews.get(i));
						}
					}
					
                	// The quoted item is rendered into a separate view appended to holder.source,
                	// which the reuse branch hides and empties.
                	if (entity.getCommentBehavior() != null){
                		final CommentBehaviorEntity comment = entity.getCommentBehavior();
                		View av = lif.inflate(R.layout.kankan_list_item_source, null, false);
                		// State 1 shows only the "deleted" text in place of the quoted message.
                		if (comment.getState() == 1){
                			TextView tvMessage = (TextView)av.findViewById(R.id.tv_source_message);
                			tvMessage.setText(StrUtil.getResourceText(ct, R.string.kankan_deleted));
                			
                		} else {
                			LinearLayout llytAttach = (LinearLayout) av.findViewById(R.id.llyt_source_attach);
                    		TextView tvMessage = (TextView) av.findViewById(R.id.tv_source_message);
                    		
                            StringBuffer bfSource = new StringBuffer();
                            String userName = "";
    						if (comment.getUserID().equals(passport)){
    							userName = "我";
    						} else {
    							userName = comment.getUserName();
    						}
    						// The all-zero parent id selects the "的侃侃" label; any other value
    						// selects "的评论".
    						if (comment.getCommentParentID().equals("00000000-0000-0000-0000-000000000000")){
    							bfSource.append("<font color='#176da9'>" + userName + "</font>").append("的" + "侃侃");
    						} else {
    							bfSource.append("<font color='#176da9'>" + userName + "</font>").append("的" + "评论");
    						}
    						bfSource.append(": ");
    						bfSource.append(CommunityEntityUtil.parseMessage(comment.getMessage()));
    						spa = StrUtil.fromHtmlWithImage(bfSource.toString(), CommunityMyComment.this.getResources());
    						tvMessage.setText(spa);
    						
    						// initAttachViews is reused for the quoted item's files and overwrites
    						// the scratch fields left by the entity's own files.
    						if (comment.getAttachment() != null && comment.getAttachment().size() > 0){
    							List<KankanAttachEntity> attaches = comment.getAttachment();
    							final String kankanId = comment.getID();
    							
    							// Picture indexes in this block count within the quoted item's own
    							// pictures, and the gallery receives the quoted item's id.
    							initAttachViews(attaches, kankanId);
    							
    							if (!sources.equals("")){
    								 imgs = imgs.substring(0, imgs.length() - 1);
    								 sources = sources.substring(0, sources.length() - 1);
    								 for (int i = 0; i < imgSize; i++){
    									 int row = i / 3;
    									 int column = i % 3 + 1;
    									 View pv = picViews.get(row);
    									 ImageView ivIcon = null;
    									 switch (column) {
    										case 1:
    											ivIcon = (ImageView)pv.findViewById(R.id.attach_icon1);
    											break;
    										case 2:
    											ivIcon = (ImageView)pv.findViewById(R.id.attach_icon2);
    											break;
    										case 3:
    											ivIcon = (ImageView)pv.findViewById(R.id.attach_icon3);
    											break;
    										default:
    											break;
    									}
    									final String fIndex = "" + i;
    									final String fImgs = imgs;
    									final String fSources = sources;
    									ivIcon.setOnClickListener(new View.OnClickListener() {
    										public void onClick(View arg0) {
    											Intent localIntent = new Intent(CommunityMyComment.this, ComponentGallery.class);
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
    									
    									if (column == 3 || i == imgSize - 1){
    										View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
    										llytAttach.addView(dv);
    										llytAttach.addView(pv);
    									} 
    								 }
    							}
    							
    							for (int i = 0; i < attachViews.size(); i++){
    								View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
    								llytAttach.addView(dv);
    								llytAttach.addView(attachViews.get(i));
    							}
    						}
                		}
                		
                		// Made visible only when a quoted view was added, since reuse hides it.
                		holder.source.setVisibility(View.VISIBLE);
                		holder.source.addView(av);
                	} 
                	
					// Root id for operInfo: the comment's own id when its parent id or its root id
					// is the all-zero constant, otherwise its root id.
					final CommentBehaviorEntity comment = entity.getCommentBehavior();
					final String operInfo;
					String rootId;
					if (comment.getCommentParentID().equals("00000000-0000-0000-0000-000000000000")){
						rootId = comment.getID();
					} else {
						if (comment.getRootID().equals("00000000-0000-0000-0000-000000000000")){
							rootId = comment.getID();
						} else {
							rootId = comment.getRootID();
						}
					}
					// The field order here must match the indexes read in operDialogHandler (0
					// user, 1 root, 2 entity, 3 users, 4 flag, 5 label).
					operInfo = entity.getUserID() + ";" + rootId + ";" + entity.getID() + ";" + kankanUserStr + ";true;回复"
							+ entity.getUserName();
					// A long press opens the action dialog. The delete option is offered only when
					// the entity reports isCanDelete.
					convertView.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							CommunityOperDialog dialog;
							if (entity.isCanDelete()){
								dialog = new CommunityOperDialog(CommunityMyComment.this, operDialogHandler, operInfo, new int[]{CommunityOperDialog.OPER_CANCLE,CommunityOperDialog.OPER_REPLY_COMMENT,CommunityOperDialog.OPER_DELETE_COMMENT,CommunityOperDialog.OPER_VISIT_COMMENTOR,CommunityOperDialog.OPER_VISIT_PARENT_KANKAN});
								dialog.show();
							} else {
								dialog = new CommunityOperDialog(CommunityMyComment.this, operDialogHandler, operInfo, new int[]{CommunityOperDialog.OPER_CANCLE,CommunityOperDialog.OPER_REPLY_COMMENT,CommunityOperDialog.OPER_VISIT_COMMENTOR,CommunityOperDialog.OPER_VISIT_PARENT_KANKAN});
								dialog.show();
							}
							return true;
						}
						
					});
					
					
					// The plain tag is set last, after the holder is stored under its key, so the
					// reuse check above finds both.
					convertView.setTag("data");
				}
				return convertView;
			}
		};
		
		// Pull-to-refresh waits one second in the background, then requests the first page with an
		// empty date and hands the result to the handler as a REFRESH message.
		refreshLsn = new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, CommonResult<KankanList>>() {

					@Override
					protected CommonResult<KankanList> doInBackground(Void... params) {
						try{Thread.sleep(1000);}catch(Exception ex){ex.printStackTrace();}
						return CommunityDataHandler.getMyCommentList(account, passport, "receive", "");
					}

					@Override
					protected void onPostExecute(CommonResult<KankanList> result) {
						Message message = handler.obtainMessage(MSG_WHAT_REFRESH, result);
						handler.sendMessage(message);
					}

				}.execute();
			}
		};
		// The adapter and the listener are attached before the cached data is posted, so the INIT
		// message has a list to update.
		lvContent.setAdapter(adapter);
		lvContent.setonRefreshListener(refreshLsn);
        
		//先读取缓存数据
        kankanResult = CommunityDataHandler.getLastDatas(account, passport, "kankanMyComment");
		// The cached result goes through the same handler as network results. It is sent as a
		// message, not applied inline, so it is handled after onCreate returns.
		Message message = handler.obtainMessage(MSG_WHAT_INIT, kankanResult);
		handler.sendMessage(message);
	}

	@Override
	public void onResume() {
		// Both receivers use priority 1000. Registration errors are swallowed, so the matching
		// unregister in onPause relies on registration having succeeded.
		try{
			IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_NOTIFY");
			mFilterNotify.setPriority(1000);
			mReceiver = new MainServiceReceiver();
			registerReceiver(mReceiver, mFilterNotify);
		}catch(Exception ex){
			
		}
		
		try{
			IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_MESSAGE_QUEUE");
			mFilterNotify.setPriority(1000);
			mMsgReceiver = new MessageQueueReceiver();
			registerReceiver(mMsgReceiver, mFilterNotify);
		}catch(Exception ex){
			
		}
		
		// Refreshes the badge and the cached-message queue on every resume, because broadcasts are
		// not received while paused.
		setNotify();
		checkMsgQueue();
		super.onResume();
		MobclickAgent.onPageStart("收到的评论");
        MobclickAgent.onResume(this);
	}
	
	@Override
    protected void onPause() {
		// Unregisters the two receivers created in onResume.
		unregisterReceiver(mReceiver);
		unregisterReceiver(mMsgReceiver);
        super.onPause();
        MobclickAgent.onPageEnd("收到的评论");
        MobclickAgent.onPause(this);
    }

	@Override
	public void onDestroy() {
		// Releases the list view and the footer animation. Nulling lvContent also makes the main
		// handler ignore results that arrive late.
		if (lvContent != null){
			lvContent.reCircle();
			lvContent = null;
		}
		if (progressBar != null){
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
	 * Builds the count label. With forward 2 and comment 3 it gives "<forward> (2) | <comment>
	 * (3)"; with only one of them positive, only that part; with both at zero or below, an empty
	 * string.
	 */
	private String getCommentNum(Resources resource, int forward, int comment) {
		String commentNum = "";
		if (comment > 0 && forward > 0){
			commentNum = resource.getText(R.string.forward) + " (" + forward + ") | " + resource.getText(R.string.comment) + " (" + comment + ")";
		} else if (comment > 0 && forward <= 0) {
			commentNum = resource.getText(R.string.comment) + " (" + comment + ")";
		} else if (comment <= 0 && forward > 0){
			commentNum = resource.getText(R.string.forward) + " (" + forward + ")";
		}
		return commentNum;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z;
		// Only the first back-key event finishes the screen; repeated key events go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// 按下退出的处理
			this.finish();
			z = true;
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}
	
	/**
	 * Index 0 is the back button and finishes the activity; other indexes do nothing.
	 */
	private View.OnClickListener onBtnClick(final int i) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				switch (i) {
				case 0:
					finish();
					break;
				default:
					break;
				}
			}

		};
	}
	
	/**
	 * Row view references kept under a keyed tag so recycled rows skip the findViewById calls.
	 */
	private final class ViewHolder
    {
        public TextView author;
        public TextView time;
        public ImageView touxiang;
        public TextView message;
        public TextView commentNum;
        public TextView kankanFrom;
        public LinearLayout attach;
        public LinearLayout source;
    }
	
	//接收推送
    public class MainServiceReceiver extends BroadcastReceiver {
    	/**
    	 * Each notification broadcast updates the badge count.
    	 */
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		setNotify();
    	}           
    }
    
    //设置推送
    private void setNotify(){
    	// Shows the count stored under the fixed notification key when it is above zero, for
    	// example 3 shows "3", and hides the badge otherwise.
    	NotifyBean rb = MyApplication.notifyMap.get("fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f");
    	
    	if (rb != null && rb.getCountInt() > 0){
			tvNotify.setText("" + rb.getCountInt());
			tvNotify.setVisibility(View.VISIBLE);
    	} else {
    		tvNotify.setVisibility(View.GONE);
    	}
    }
    
    //本地缓存接收推送
    public class MessageQueueReceiver extends BroadcastReceiver {
    	/**
    	 * Each message-queue broadcast re-runs the queue check.
    	 */
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		checkMsgQueue();
    	}           
    }
    
    //组装缓存消息
    private void checkMsgQueue(){
    	// Delegates to MyApplication.getSuccessMessage, on resume and on each queue broadcast.
    	MyApplication.getSuccessMessage();
    }
    
    /**
     * Splits the attachments into picture rows and other attachment views, and builds the
     * comma-joined URL lists; every output is reset on entry. Each picture adds to imgs (middle
     * size, else small, else the file path) and to sources (the file path).
     */
    private void initAttachViews(List<KankanAttachEntity> attches, String kankanId){
    	picViews = new LinkedList<View>();
		attachViews = new LinkedList<View>();
		
		index = "0";
		imgs = "";
		sources = "";
		imgSize = 0;
		for (int i = 0; i < attches.size(); i++){
			final KankanAttachEntity att = attches.get(i);
			String fileType = "";
			// The type is the text after the last dot, or the whole name when there is no dot. For
			// "a.b.pdf" it is "pdf".
			if (att.getFileName() != null && att.getFileName().indexOf(".") >= 0){
				fileType = att.getFileName().substring(att.getFileName().lastIndexOf(".") + 1, att.getFileName().length());
			} else {
				fileType = att.getFileName();
			}
			if ("pic".equals(FileUtil.getFileType(fileType))){
				if (!StrUtil.isNull(att.getImageMiddle())){
					imgs += MyApplication.getServerIP() + att.getImageMiddle() + ",";
				} else if (!StrUtil.isNull(att.getImageSmall())) {
					imgs += MyApplication.getServerIP() + att.getImageSmall() + ",";
				} else {
					imgs += MyApplication.getServerIP() + att.getFilePath() + ",";
				}
				sources += MyApplication.getServerIP() + att.getFilePath() + ",";
				
				// imgSize is the 1-based count of pictures so far. A count of 1, 4, 7 and so on
				// starts a new three-icon row.
				imgSize += 1;
				//如果以1为开头,那么每一行从第一个开始
				if ((imgSize - 1) % 3 == 0){
					// Starting a row inflates it and sets up only icon 1. Its thumbnail prefers
					// the small image, then the middle one, then the file path, and the touch
					// listener switches the frame background while pressed.
					final View pv = lif.inflate(R.layout.kankan_list_item_attach_pic, null, false);
					final RelativeLayout rlyt = (RelativeLayout)pv.findViewById(R.id.attach_pic1);
					final ImageView ivIcon = (ImageView)pv.findViewById(R.id.attach_icon1);
					rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
					
					ivIcon.setOnTouchListener(new View.OnTouchListener() {
                		public boolean onTouch(View v, MotionEvent event) {
                			if (event.getAction()==MotionEvent.ACTION_DOWN) 
                			{
                				rlyt.setBackgroundResource(R.drawable.fujian_on);
                			} else if (event.getAction()==MotionEvent.ACTION_UP){
                				rlyt.setBackgroundResource(R.drawable.fujian_normal);
                			} else if (event.getAction()==MotionEvent.ACTION_CANCEL){
                				rlyt.setBackgroundResource(R.drawable.fujian_normal);
                			}
                			return false;
                		}
                	});
					String picUrl = "";
					if (!StrUtil.isNull(att.getImageSmall())){
						picUrl = MyApplication.getServerIP() + att.getImageSmall();
					} else if (!StrUtil.isNull(att.getImageMiddle())){
						picUrl = MyApplication.getServerIP() + att.getImageMiddle();
					} else {
						picUrl = MyApplication.getServerIP() + att.getFilePath();
					}
					ImageManager.asyncGetRemoteImage(picUrl, new ImageManager.ImageCallback() {
            			@Override
            			public void imageLoaded(Bitmap bmp) {
            				ivIcon.setImageBitmap(bmp);
            			}
                	});
					picViews.add(pv);
				} else {
					// A later picture joins the last row: count 5 gives row 1, column 2. Only
					// columns 2 and 3 can occur here, because column 1 always starts a new row.
					int row = (imgSize - 1) / 3;
					int column = (imgSize - 1) % 3 + 1;
					View pv = picViews.get(row);
					RelativeLayout rlyt = null;
					ImageView ivIcon = null; 
					switch (column) {
						case 2:
							rlyt = (RelativeLayout)pv.findViewById(R.id.attach_pic2);
							ivIcon = (ImageView)pv.findViewById(R.id.attach_icon2);
							break;
						case 3:
							rlyt = (RelativeLayout)pv.findViewById(R.id.attach_pic3);
							ivIcon = (ImageView)pv.findViewById(R.id.attach_icon3);	
							break;
						default:
							break;
					}
					
					rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
					
					final RelativeLayout rlytF = rlyt;
					
					ivIcon.setOnTouchListener(new View.OnTouchListener() {
                		public boolean onTouch(View v, MotionEvent event) {
                			if (event.getAction()==MotionEvent.ACTION_DOWN) 
                			{
                				rlytF.setBackgroundResource(R.drawable.fujian_on);
                			} else if (event.getAction()==MotionEvent.ACTION_UP){
                				rlytF.setBackgroundResource(R.drawable.fujian_normal);
                			} else if (event.getAction()==MotionEvent.ACTION_CANCEL){
                				rlytF.setBackgroundResource(R.drawable.fujian_normal);
                			}
                			return false;
                		}
                	});
					String picUrl = "";
					if (!StrUtil.isNull(att.getImageSmall())){
						picUrl = MyApplication.getServerIP() + att.getImageSmall();
					} else if (!StrUtil.isNull(att.getImageMiddle())){
						picUrl = MyApplication.getServerIP() + att.getImageMiddle();
					} else {
						picUrl = MyApplication.getServerIP() + att.getFilePath();
					}
					final ImageView ivIconF = ivIcon;
					ImageManager.asyncGetRemoteImage(picUrl, new ImageManager.ImageCallback() {
            			@Override
            			public void imageLoaded(Bitmap bmp) {
            				ivIconF.setImageBitmap(bmp);
            			}
                	});
					// The row being filled is always the last one, so removing and re-adding it
					// leaves the order unchanged.
					picViews.remove(row);
					picViews.add(pv);
				}
			} else {
				// Non-picture attachments get a type icon, a name and a size. Clicking one opens
				// the download screen with a local path built from the item id, the attachment id
				// and the file type.
				final View av = lif.inflate(R.layout.common_attach_item, null, false);
				ImageView ivIcon = (ImageView) av.findViewById(R.id.attach_icon);
				TextView tvTitle = (TextView) av.findViewById(R.id.attach_title);
				TextView tvSize = (TextView) av.findViewById(R.id.attach_size);
				
				// Types other than excel, pdf, ppt, txt and word get the generic icon.
				String t = FileUtil.getFileType(fileType);
				if ("excel".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.xls));
				} else if ("pdf".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.pdf));
				} else if ("ppt".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.ppt));
				} else if ("txt".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.txt));
				} else if ("word".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.doc));
				} else {
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.other));
				}
				tvTitle.setText(att.getFileName());
				tvSize.setText(FileUtil.getFileSize(att.getFileSize()));
				
				// Captured in finals so the click listener builds the path from this attachment's
				// values.
				final String s = fileType;
				final String fKankanId = kankanId;
				av.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						String path = MobileConstant.ROOT_External + "/download/kankan"
	                    		+ fKankanId + "/" + att.getID()
	                    		+ "." + s;
						Intent localIntent = new Intent(CommunityMyComment.this, ComponentAttachDownload.class);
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
     * Applies changes made on the detail screen: a delete removes the matching entity from both
     * lists, and a favorite change flips its flag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch (requestCode) {
		case CASE_DETAIL:
			if (resultCode == Activity.RESULT_OK) {
				String kankanId = data.getExtras().getString(CommunityKankanDetail.PARAM_KANKANID);
				boolean isDelete = data.getExtras().getBoolean(CommunityKankanDetail.PARAM_ISDELETE);
				boolean isFavoriteChanged = data.getExtras().getBoolean(CommunityKankanDetail.PARAM_ISFAVORITECHANGED);
				if (isDelete || isFavoriteChanged){
					// Returns right after the first match, so the for-each never goes on over the
					// changed list. With both flags set, the removed entity's flag is still
					// flipped.
					for (KankanEntity e : kankanInsts){
						if (e.getID().equals(kankanId)){
							if (isDelete) {
								kankanInsts.remove(e);
								kankanIds.remove(e.getID());
							}
							if (isFavoriteChanged)
								e.setFavorite(!e.isFavorite());
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
}
