/*
 * Shows the posts of one community topic as a paged list with pull-to-refresh and a
 * tap-to-load-more footer. onCreate reads the account and passport from default preferences and
 * the topic from the intent, then builds an adapter over two parallel lists: kankanIds holds one
 * string per row, either a post ID or one of the markers "more", "nodata" or "retry", and
 * kankanInsts holds the post entities in the same order. Every fetch runs in a background task and
 * ends by posting a message to the handler, which merges the result into both lists on the main
 * thread and calls notifyDataSetChanged. While a row is bound, initAttachViews fills shared fields
 * that getView reads straight after, so each call's results must be used before the next call.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.entity.ForwardBehaviorEntity;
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
import com.weldatix.mobile.ui.LoadingBlack;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CommunityTopic extends CommonBaseActivity
{

	/**
	 * Message code for the first page load. It is also the DataLoader type, and only this type
	 * makes DataLoader show its waiting dialog.
	 */
	private static final int MSG_WHAT_INIT = 0x01;

	/**
	 * Message code for a page appended from the "more" footer; the handler expects the footer
	 * marker to be the last entry of kankanIds.
	 */
	private static final int MSG_WHAT_MORE = 0x02;

	/**
	 * Message code for pull-to-refresh, which always fetches page 1 and only inserts newer posts
	 * at the head.
	 */
	private static final int MSG_WHAT_REFRESH = 0x03;

	/**
	 * Request code for the detail screen; onActivityResult only acts on results carrying it.
	 */
	private static final int CASE_DETAIL = 1;

	/**
	 * 传入的话题参数。
	 */
	public static final String PARAM_TOPIC = "topic";

	// SharedPreferences
	private SharedPreferences sp = null;

	// Application Context;
	private Context ct = null;

	/**
	 * Read once from default preferences with "" as fallback and passed to every list request.
	 */
	private String account = null;

	/**
	 * Read once in onCreate like account, with "" as fallback, and sent with every list request.
	 */
	private String passport = null;

	/**
	 * Used both as the screen title and as the query; a missing or blank extra becomes the literal
	 * "topic".
	 */
	private String topic = null;

	/**
	 * Anonymous adapter built in onCreate; its row count is the size of kankanIds.
	 */
	private BaseAdapter adapter;

	/**
	 * Root layout; its background switches to a hint image for the "nodata" and "retry" rows and
	 * back to the normal one at every handler message.
	 */
	RelativeLayout rlytContent;

	TextView tvTitle;

	Button btnBack;

	/**
	 * Given to the list view; runs the refresh task when the user pulls down.
	 */
	private MyListView.OnRefreshListener refreshLsn;

	/**
	 * Set to null in onDestroy after its resources are released.
	 */
	MyListView lvContent;

	/**
	 * The initial load writes this field in the background. Refresh and "more" results travel in
	 * the handler message, and the handler stores them here before reading it.
	 */
	CommonResult<KankanList> kankanResult;

	/**
	 * Last page entity received. Every data row reads its server time to format the post time, and
	 * the detail screen receives it too, so each newly loaded page replaces the reference time for
	 * all rows.
	 */
	KankanList kankanList;

	/**
	 * Loading animation of the footer bound most recently; kept so onDestroy can release it.
	 */
	GifView progressBar = null;

	/**
	 * One entry per row: post IDs in display order, followed by at most one marker. A marker never
	 * sits before a post, so a post's position here equals its index in kankanInsts.
	 */
	List<String> kankanIds;

	/**
	 * Post entities parallel to the ID entries of kankanIds; getView fetches the entity by row
	 * position.
	 */
	List<KankanEntity> kankanInsts;

	// 每页数据量
	private int pageSize;

	// 页数
	private int pageIndex;

	/**
	 * Total reported by the server. A "more" footer is added while it exceeds the number of loaded
	 * posts: with 25 posts and pages of 10, the footer follows pages 1 and 2 and is dropped after
	 * page 3, when 25 is not greater than 25.
	 */
	private int count;

	/**
	 * Last dialog built by onCreateDialog.
	 */
	private Dialog dialog = null;

	// 附件VIEW
	List<View> attachViews;

	// 照片View
	List<View> picViews;

	/**
	 * Picture attachments counted by the last initAttachViews call; getView lays them out three
	 * per row.
	 */
	int imgSize;

	// 照片查看路径串
	String imgs;

	// 图片查看原用路径串
	String sources;

	// 图片查看时显示的图片index
	String index;

	/**
	 * Setup order matters: views are looked up before prepareListener uses the back button, the
	 * lists exist before the adapter is attached so the first count is 0, and the initial load
	 * starts last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kankan_topic_list);
		// The application context is used for resource texts and file-type icons in the rows.
		ct = this.getApplicationContext();
		sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");
		topic = getIntent().getStringExtra(PARAM_TOPIC);
		// Blank is checked after trim, so an extra of only spaces also falls back.
		if(topic == null || topic.trim().equals("")){
			topic = "topic";
		}
		// Page numbering starts at 1 with 10 posts per page; pageIndex advances only after a page
		// that contained posts.
		pageIndex = 1;
		pageSize = 10;
		rlytContent = (RelativeLayout)findViewById(R.id.kankan_topic_main_rlyt);
		btnBack = (Button)findViewById(R.id.kankan_topic_btn_back);
		tvTitle = (TextView)findViewById(R.id.kankan_topic_title);
		tvTitle.setText(topic);

		// Needs btnBack, so it must follow the findViewById calls above.
		prepareListener();
		kankanIds = new ArrayList<String>();
		kankanInsts = new ArrayList<KankanEntity>();
		lvContent = (MyListView)findViewById(R.id.kankan_topic_listview);
		lvContent.setDividerHeight(0);
		adapter = new BaseAdapter()
		{
			// Includes marker rows, so a footer or hint shows as one extra item.
			public int getCount()
			{
				return kankanIds.size();
			}

			// No item lookup is offered; rows read kankanInsts by position instead.
			public Object getItem(int position)
			{
				return null;
			}

			public long getItemId(int position)
			{
				return 0;
			}

			// Picks the row type from the kankanIds entry. Each branch tags its view with a type
			// string so a recycled view is reused only for a row of the same type and is inflated
			// afresh otherwise.
			public View getView(int position, View convertView, ViewGroup parent)
			{
				if(kankanIds.get(position).equals("more"))
				{
					if(convertView == null || !"more".equals(convertView.getTag()))
					{
						convertView = lif.inflate(R.layout.workflow_listview_footer, null, false);
					}
					final RelativeLayout rlytMore = (RelativeLayout)convertView.findViewById(R.id.footer_more);
					final LinearLayout rlytLoadding = (LinearLayout)convertView.findViewById(R.id.footer_loading);
					// Rebinding a footer replaces the field, so only the latest footer animation
					// is released in onDestroy.
					progressBar = (GifView)rlytLoadding.findViewById(R.id.gif);
					progressBar.setGifImage(R.drawable.loading);
					Resources r = getResources();
					progressBar.setShowDimension(r.getDimensionPixelSize(R.dimen.listview_head_gif_width), r
							.getDimensionPixelSize(R.dimen.listview_head_gif_height));
					// 更多
					rlytMore.setVisibility(View.VISIBLE);
					rlytLoadding.setVisibility(View.GONE);
					rlytMore.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							rlytMore.setVisibility(View.GONE);
							rlytLoadding.setVisibility(View.VISIBLE);
							// Requests the current pageIndex in the background. The result travels
							// in the message object, which the handler stores into kankanResult
							// before reading it.
							new AsyncTask()
							{
								CommonResult<KankanList> res;

								protected Object doInBackground(Object... params)
								{
									res = CommunityDataHandler.getKankanTopicList(account, passport, topic, pageIndex, pageSize);
									return null;
								}

								protected void onPostExecute(Object result)
								{
									Message message = handler.obtainMessage(MSG_WHAT_MORE, res);
									handler.sendMessage(message);
								}
							}.execute();
						}
					});
					convertView.setTag("more");
				}
				else if(kankanIds.get(position).equals("nodata"))
				{
					// Hint rows also change the root background; the handler restores it on the
					// next message.
					if(convertView == null || !"nodata".equals(convertView.getTag()))
					{
						convertView = lif.inflate(R.layout.tishi_nodata, null, false);
					}
					rlytContent.setBackgroundResource(R.drawable.bg_tishi);
					convertView.setTag("nodata");
				}
				else if(kankanIds.get(position).equals("retry"))
				{
					if(convertView == null || !"retry".equals(convertView.getTag()))
					{
						convertView = lif.inflate(R.layout.tishi_server_error, null, false);
					}
					rlytContent.setBackgroundResource(R.drawable.bg_tishi);
					convertView.setTag("retry");
				}
				else
				{
					ViewHolder holder = null;
					// Data views are recognised by the plain tag while the holder sits under a
					// keyed tag. The attachment and forward areas are filled with addView, so a
					// reused view must be emptied first or items from earlier posts would pile up.
					if(convertView != null && "data".equals(convertView.getTag()))
					{
						holder = (ViewHolder)convertView.getTag(R.id.iv_kankan_content_touxiang);
						// 清除附件区
						holder.attach.removeAllViews();
						holder.source.setVisibility(View.GONE);
						holder.source.removeAllViews();
					}
					else
					{
						convertView = lif.inflate(R.layout.kankan_list_item, parent, false);
						holder = new ViewHolder();
						holder.touxiang = (ImageView)convertView.findViewById(R.id.iv_kankan_content_touxiang);
						holder.author = (TextView)convertView.findViewById(R.id.tv_kankan_author);
						holder.time = (TextView)convertView.findViewById(R.id.tv_kankan_time);
						holder.message = (TextView)convertView.findViewById(R.id.tv_kankan_message);
						holder.kankanFrom = (TextView)convertView.findViewById(R.id.tv_kankan_from);
						holder.commentNum = (TextView)convertView.findViewById(R.id.tv_kankan_comment_num);
						holder.attach = (LinearLayout)convertView.findViewById(R.id.llyt_main_center_content_attach);
						holder.source = (LinearLayout)convertView.findViewById(R.id.llyt_main_center_content_source);
						convertView.setTag(R.id.iv_kankan_content_touxiang, holder);
					}
					// Valid because posts precede any marker in kankanIds.
					final KankanEntity entity = kankanInsts.get(position);
					final ViewHolder holder1 = holder;
					// The avatar loads asynchronously; the identity check in the callback keeps an
					// image that arrives after the view was rebound to another post from replacing
					// that post's avatar.
					holder1.touxiang.setTag(entity);
					ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/"
							+ entity.getUserID(), MobileConstant.ROOT_External + "/heads/" + entity.getUserID() + ".jpg", new ImageManager.ImageCallback()
					{
						public void imageLoaded(Bitmap bmp)
						{
							if (holder1.touxiang.getTag() == entity)
							{
								holder1.touxiang.setImageBitmap(bmp);
							}
						}
					});
					holder.author.setText(entity.getUserName());
					// The creation time is formatted as text and then turned into a display string
					// relative to the last page's server time.
					holder.time.setText(MicroMailUtil.dateToString(DateUtil.format(entity.getCreateTime(), "yyyy/MM/dd HH:mm:ss"), kankanList
							.getServerTime()));
					// "1" picks the Android label and "2" the iOS label; any other value, and a
					// null or empty source, shows the PC label.
					if(!StrUtil.isNull(entity.getClientSource()))
					{
						if(entity.getClientSource().equals("1"))
						{
							holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_android));
						}
						else if(entity.getClientSource().equals("2"))
						{
							holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_ios));
						}
						else
						{
							holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_pc));
						}
					}
					else
					{
						holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_pc));
					}
					holder.commentNum.setText(getCommentNum(ct.getResources(), entity.getForwardCount(), entity.getCommentCount()));

					// 消息
					StringBuffer bf = new StringBuffer();
					String kankanUserStr = "";
					// Each group name is cut by bSubstring with limit 15; names are joined by
					// commas and the last ends with a colon. kankanUserStr gathers entity IDs the
					// same way, starting with the fixed all-zero ID string when the post is shared
					// and being only that string when there are no users. Example: a shared post
					// to groups A (ID a) and B (ID b) gives text "<icon> pub_group_name text, A,
					// B:" and the ID string "<all-zero ID>,a,b".
					if(entity.getUsers() != null && entity.getUsers().size() > 0)
					{
						List<KankanUser> users = entity.getUsers();
						bf.append("<img src='[published_range]2130837793'/> ");
						// 是否公开内容
						if(entity.isShared())
						{
							bf.append("<font color='#176da9'>" + StrUtil.bSubstring(ct.getResources().getText(R.string.pub_group_name).toString(), 15)
									+ "</font>,");
							kankanUserStr = kankanUserStr + "00000000-0000-0000-0000-000000000000,";
						}
						for(int i = 0; i < users.size(); i++)
						{
							KankanUser u = users.get(i);
							if(i == users.size() - 1)
							{
								bf.append("<font color='#176da9'>" + StrUtil.bSubstring(u.getGroupName(), 15) + "</font>:");
								kankanUserStr = kankanUserStr + u.getEntityID();
							}
							else
							{
								bf.append("<font color='#176da9'>" + StrUtil.bSubstring(u.getGroupName(), 15) + "</font>,");
								kankanUserStr = kankanUserStr + u.getEntityID() + ",";
							}
							// Keeps the application-wide name map current with the name carried by
							// this post.
							if(!u.getGroupName().equals(MyApplication.groupNames.get(u.getEntityID())))
							{
								MyApplication.groupNames.put(u.getEntityID(), u.getGroupName());
							}
						}
					}
					else
					{
						kankanUserStr = "00000000-0000-0000-0000-000000000000";
					}
					bf.append(CommunityEntityUtil.parseMessage(entity.getMessage()));
					Spanned spa = StrUtil.fromHtmlWithImage(bf.toString(), CommunityTopic.this.getResources());
					holder.message.setText(spa);
					// 附件处理
					if(entity.getFiles() != null && entity.getFiles().size() > 0)
					{
						List<KankanAttachEntity> attaches = entity.getFiles();
						final String kankanId = entity.getID();
						// 初始化View
						initAttachViews(attaches, kankanId);
						// A non-empty sources string means at least one picture; both joined
						// strings lose their trailing comma before being handed to the gallery.
						if(!sources.equals(""))
						{
							imgs = imgs.substring(0, imgs.length() - 1);
							sources = sources.substring(0, sources.length() - 1);
							// Picture i sits in row i / 3 and column i % 3 + 1; for i = 4 that is
							// row 1, column 2. Each click opens the gallery at index i with the
							// full joined lists.
							for(int i = 0; i < imgSize; i++)
							{
								int row = i / 3;
								int column = i % 3 + 1;
								View pv = picViews.get(row);
								ImageView ivIcon = null;
								switch(column)
								{
								case 1:
									ivIcon = (ImageView)pv.findViewById(R.id.attach_icon1);
									break;
								case 2:
									ivIcon = (ImageView)pv.findViewById(R.id.attach_icon2);
									break;
								case 3:
									ivIcon = (ImageView)pv.findViewById(R.id.attach_icon3);
									break;
								}
								final String fIndex = "" + i;
								final String fImgs = imgs;
								final String fSources = sources;
								ivIcon.setOnClickListener(new View.OnClickListener()
								{
									public void onClick(View arg0)
									{
										Intent localIntent = new Intent(CommunityTopic.this, ComponentGallery.class);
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
								// 第三列或循环结束将该行View加入附件区
								if(column == 3 || i == imgSize - 1)
								{
									View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
									holder.attach.addView(dv);
									holder.attach.addView(pv);
								}
							}
						}
						// 依次向附件区加入View
						for(int i = 0; i < attachViews.size(); i++)
						{
							View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
							holder.attach.addView(dv);
							holder.attach.addView(attachViews.get(i));
						}
					}
					// 转发
					if(entity.getForwardBehavior() != null)
					{
						ForwardBehaviorEntity forward = entity.getForwardBehavior();
						View av = lif.inflate(R.layout.kankan_list_item_source, null, false);
						// 已删除
						if(forward.getState() == 1)
						{
							TextView tvMessage = (TextView)av.findViewById(R.id.tv_source_message);
							tvMessage.setText(StrUtil.getResourceText(ct, R.string.kankan_deleted));
						}
						else
						{
							LinearLayout llytAttach = (LinearLayout)av.findViewById(R.id.llyt_source_attach);
							TextView tvMessage = (TextView)av.findViewById(R.id.tv_source_message);
							StringBuffer bfSource = new StringBuffer();
							// Author, then recipients as in the main message but with no colon
							// after the last group, since ": " is appended once after the block
							// whether or not there are recipients.
							bfSource.append("<font color='#176da9'>" + forward.getUserName() + "</font>");
							if(forward.getUsers() != null && forward.getUsers().size() > 0)
							{
								List<KankanUser> users = forward.getUsers();
								bfSource.append("<img src='[published_range]2130837793'/> ");
								// 是否公开内容
								if(forward.isShared())
								{
									bfSource.append("<font color='#176da9'>"
											+ StrUtil.bSubstring(ct.getResources().getText(R.string.pub_group_name).toString(), 15) + "</font>,");
								}
								for(int i = 0; i < users.size(); i++)
								{
									KankanUser u = users.get(i);
									if(i == users.size() - 1)
									{
										bfSource.append("<font color='#176da9'>" + StrUtil.bSubstring(u.getGroupName(), 15) + "</font>");
									}
									else
									{
										bfSource.append("<font color='#176da9'>" + StrUtil.bSubstring(u.getGroupName(), 15) + "</font>,");
									}
								}
							}
							bfSource.append(": ");
							bfSource.append(CommunityEntityUtil.parseMessage(forward.getMessage()));
							spa = StrUtil.fromHtmlWithImage(bfSource.toString(), CommunityTopic.this.getResources());
							tvMessage.setText(spa);
							// Calls initAttachViews again; the post's own attachment views are
							// already added, so overwriting the shared fields here does not affect
							// them.
							if(forward.getAttachment() != null && forward.getAttachment().size() > 0)
							{
								List<KankanAttachEntity> attaches = forward.getAttachment();
								final String kankanId = forward.getID();
								// 初始化View
								initAttachViews(attaches, kankanId);
								if(!sources.equals(""))
								{
									imgs = imgs.substring(0, imgs.length() - 1);
									sources = sources.substring(0, sources.length() - 1);
									for(int i = 0; i < imgSize; i++)
									{
										int row = i / 3;
										int column = i % 3 + 1;
										View pv = picViews.get(row);
										ImageView ivIcon = null;
										switch(column)
										{
										case 1:
											ivIcon = (ImageView)pv.findViewById(R.id.attach_icon1);
											break;
										case 2:
											ivIcon = (ImageView)pv.findViewById(R.id.attach_icon2);
											break;
										case 3:
											ivIcon = (ImageView)pv.findViewById(R.id.attach_icon3);
											break;
										}
										final String fIndex = "" + i;
										final String fImgs = imgs;
										final String fSources = sources;
										ivIcon.setOnClickListener(new View.OnClickListener()
										{
											public void onClick(View arg0)
											{
												Intent localIntent = new Intent(CommunityTopic.this, ComponentGallery.class);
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
										// 第三列或循环结束将该行View加入附件区
										if(column == 3 || i == imgSize - 1)
										{
											View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
											llytAttach.addView(dv);
											llytAttach.addView(pv);
										}
									}
								}
								// 依次向附件区加入View
								for(int i = 0; i < attachViews.size(); i++)
								{
									View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
									llytAttach.addView(dv);
									llytAttach.addView(attachViews.get(i));
								}
							}
						}
						holder.source.setVisibility(View.VISIBLE);
						holder.source.addView(av);
					}
					// Detail info string "ID;recipient IDs;forwarded flag", for example
					// "p1;a,b;false".
					final String operInfo = entity.getID() + ";" + kankanUserStr + ";" + (entity.getForwardBehavior() != null);
					// Opening the detail for a result lets onActivityResult apply a delete or a
					// favourite change to this list.
					convertView.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							Intent i = new Intent(CommunityTopic.this, CommunityKankanDetail.class);
							// 设置参数
							i.putExtra(CommunityKankanDetail.PARAM_ENTITY, entity);
							i.putExtra(CommunityKankanDetail.PARAM_SERVERTIME, kankanList.getServerTime());
							i.putExtra(CommunityKankanDetail.PARAM_INFOSTR, operInfo);
							startActivityForResult(i, CASE_DETAIL);
						}
					});
					convertView.setTag("data");
				}
				return convertView;
			}
		};
		// Waits one second, then always asks for page 1; pageIndex is left alone so "more"
		// continues where it was.
		refreshLsn = new MyListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				new AsyncTask<Void, Void, Void>()
				{
					CommonResult<KankanList> res;

					protected Void doInBackground(Void... params)
					{
						try
						{
							Thread.sleep(1000);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						res = CommunityDataHandler.getKankanTopicList(account, passport, topic, 1, pageSize);
						return null;
					}

					protected void onPostExecute(Void result)
					{
						Message message = handler.obtainMessage(MSG_WHAT_REFRESH, res);
						handler.sendMessage(message);
					}
				}.execute();
			}
		};
		lvContent.setAdapter(adapter);
		lvContent.setonRefreshListener(refreshLsn);
		// 对话框1：正在加载中
		new DataLoader(MSG_WHAT_INIT, 1).execute(new String[]
		{ "" });
	}

	/**
	 * Releases the list's and the footer animation's resources via reCircle before the base class
	 * is destroyed; the fields are nulled so the checks skip a second release.
	 */
	@Override
	public void onDestroy()
	{
		if(lvContent != null)
		{
			lvContent.reCircle();
			lvContent = null;
		}
		if(progressBar != null)
		{
			progressBar.reCircle();
			progressBar = null;
		}
		super.onDestroy();
	}

	/**
	 * Starts the page timing that onPause ends; the two calls must stay paired.
	 */
	protected void onResume()
	{
		super.onResume();
		// 此处，用于分析页面统计
		MobclickAgent.onPageStart("社区话题");
		MobclickAgent.onResume(this);// 统计时长

	}

	protected void onPause()
	{
		super.onPause();
		// 此处，用于分析页面统计
		MobclickAgent.onPageEnd("社区话题");
		MobclickAgent.onPause(this);

	}

	@Override
	public void onRestart()
	{
		super.onRestart();
	}

	/**
	 * Builds the counts label and leaves out any count of zero or less. Forward 2 and comment 3
	 * give "forward (2) | comment (3)" with the resource labels; forward 2 and comment 0 give only
	 * "forward (2)"; both zero give "".
	 */
	private String getCommentNum(Resources resource, int forward, int comment)
	{
		String result = "";
		if(comment > 0 && forward > 0)
		{
			result = resource.getText(R.string.forward) + " (" + forward + ") | " + resource.getText(R.string.comment) + " (" + comment + ")";
		}
		else if(comment > 0 && forward <= 0)
		{
			result = resource.getText(R.string.comment) + " (" + comment + ")";
		}
		else if(comment <= 0 && forward > 0)
		{
			result = resource.getText(R.string.forward) + " (" + forward + ")";
		}
		return result;
	}

	/**
	 * Keys 1 and 3 build non-cancelable loading dialogs with different texts; other keys return
	 * null. The dialog is also kept in the field.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch(id)
		{
		case 1:
			this.dialog = new LoadingBlack(CommunityTopic.this, R.style.DialogBlack, "正在加载中...");
			this.dialog.setCancelable(false);
			return dialog;
		case 3:
			this.dialog = new LoadingBlack(CommunityTopic.this, R.style.DialogBlack, "正在刷新...");
			this.dialog.setCancelable(false);
			return dialog;
		}
		return null;
	}

	/**
	 * 设置事件监听。
	 */
	protected void prepareListener()
	{
		btnBack.setOnClickListener(onBtnClick(0));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event finishes; repeated back events and other keys go to the base
		// class.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 返回按钮点击事件。
	 * 
	 * @param i
	 *            按钮编号
	 */
	private View.OnClickListener onBtnClick(final int i)
	{
		// Only number 0 is handled, finishing the activity; any other number gives a listener that
		// does nothing.
		return new View.OnClickListener()
		{
			public void onClick(View paramView)
			{
				switch(i)
				{
				case 0:
					finish();
					break;
				}
			}
		};
	}

	/**
	 * 初始化附件区
	 * 
	 * @param attaches
	 *            附件集合
	 * @param kankanId
	 *            看看ID
	 */
	private void initAttachViews(List<KankanAttachEntity> attaches, final String kankanId)
	{
		// Starts from empty collections and strings on every call; callers read the fields
		// immediately, so the call for the forwarded post overwrites the one for the post itself.
		picViews = new LinkedList<View>();
		attachViews = new LinkedList<View>();
		index = "0";
		imgs = "";
		sources = "";
		imgSize = 0;
		for(int i = 0; i < attaches.size(); i++)
		{
			final KankanAttachEntity att = attaches.get(i);
			String fileType = "";
			// The extension is the text after the last dot: "a.b.JPG" gives "JPG". Without a dot
			// the whole name, possibly null, is passed to FileUtil.
			if(att.getFileName() != null && att.getFileName().indexOf(".") >= 0)
			{
				fileType = att.getFileName().substring(att.getFileName().lastIndexOf(".") + 1, att.getFileName().length());
			}
			else
			{
				fileType = att.getFileName();
			}
			// 图片
			if("pic".equals(FileUtil.getFileType(fileType)))
			{
				// 优先获取中图
				if(!StrUtil.isNull(att.getImageMiddle()))
				{
					// The gallery list prefers the middle image, then the small one, then the
					// original file; sources always receives the original path. Every entry ends
					// with a comma that getView trims once.
					imgs = imgs + MyApplication.getServerIP() + att.getImageMiddle() + ",";
				}
				else if(!StrUtil.isNull(att.getImageSmall()))
				{
					imgs = imgs + MyApplication.getServerIP() + att.getImageSmall() + ",";
				}
				else
				{
					imgs = imgs + MyApplication.getServerIP() + att.getFilePath() + ",";
				}
				sources = sources + MyApplication.getServerIP() + att.getFilePath() + ",";
				imgSize++;
				// A new three-slot row is inflated for the 1st, 4th, 7th picture and so on; other
				// pictures fill slot 2 or 3 of the latest row. For the 5th, row (5-1)/3 = 1 and
				// column (5-1)%3+1 = 2.
				if((imgSize - 1) % 3 == 0)
				{
					View pv = lif.inflate(R.layout.kankan_list_item_attach_pic, null, false);
					final RelativeLayout rlyt = (RelativeLayout)pv.findViewById(R.id.attach_pic1);
					final ImageView ivIcon = (ImageView)pv.findViewById(R.id.attach_icon1);
					rlyt.setBackgroundDrawable(CommunityTopic.this.getResources().getDrawable(R.drawable.fujian_normal));
					// Shows a pressed background on down and restores it on up or cancel;
					// returning false lets the click listener set in getView still fire.
					ivIcon.setOnTouchListener(new View.OnTouchListener()
					{
						public boolean onTouch(View v, MotionEvent event)
						{
							if(event.getAction() == MotionEvent.ACTION_DOWN)
							{
								rlyt.setBackgroundResource(R.drawable.fujian_on);
							}
							else if(event.getAction() == MotionEvent.ACTION_UP)
							{
								rlyt.setBackgroundResource(R.drawable.fujian_normal);
							}
							else if(event.getAction() == MotionEvent.ACTION_CANCEL)
							{
								rlyt.setBackgroundResource(R.drawable.fujian_normal);
							}
							return false;
						}
					});
					// Thumbnails use the reverse preference: small first, then middle, then the
					// original.
					String picUrl = "";
					// 优先获取小图
					if(!StrUtil.isNull(att.getImageSmall()))
					{
						picUrl = MyApplication.getServerIP() + att.getImageSmall();
					}
					else if(!StrUtil.isNull(att.getImageMiddle()))
					{
						picUrl = MyApplication.getServerIP() + att.getImageMiddle();
					}
					else
					{
						picUrl = MyApplication.getServerIP() + att.getFilePath();
					}
					ImageManager.asyncGetRemoteImage(picUrl, new ImageManager.ImageCallback()
					{
						public void imageLoaded(Bitmap bmp)
						{
							ivIcon.setImageBitmap(bmp);
						}
					});
					picViews.add(pv);
				}
				else
				{
					int row = (imgSize - 1) / 3;
					int column = (imgSize - 1) % 3 + 1;
					View pv = picViews.get(row);
					RelativeLayout rlyt = null;
					ImageView ivIcon = null;
					switch(column)
					{
					case 2:
						rlyt = (RelativeLayout)pv.findViewById(R.id.attach_pic2);
						ivIcon = (ImageView)pv.findViewById(R.id.attach_icon2);
						break;
					case 3:
						rlyt = (RelativeLayout)pv.findViewById(R.id.attach_pic3);
						ivIcon = (ImageView)pv.findViewById(R.id.attach_icon3);
						break;
					}
					rlyt.setBackgroundDrawable(CommunityTopic.this.getResources().getDrawable(R.drawable.fujian_normal));
					final RelativeLayout rlytF = rlyt;
					ivIcon.setOnTouchListener(new View.OnTouchListener()
					{
						public boolean onTouch(View v, MotionEvent event)
						{
							if(event.getAction() == MotionEvent.ACTION_DOWN)
							{
								rlytF.setBackgroundResource(R.drawable.fujian_on);
							}
							else if(event.getAction() == MotionEvent.ACTION_UP)
							{
								rlytF.setBackgroundResource(R.drawable.fujian_normal);
							}
							else if(event.getAction() == MotionEvent.ACTION_CANCEL)
							{
								rlytF.setBackgroundResource(R.drawable.fujian_normal);
							}
							return false;
						}
					});
					String picUrl = "";
					// 优先获取小图
					if(!StrUtil.isNull(att.getImageSmall()))
					{
						picUrl = MyApplication.getServerIP() + att.getImageSmall();
					}
					else if(!StrUtil.isNull(att.getImageMiddle()))
					{
						picUrl = MyApplication.getServerIP() + att.getImageMiddle();
					}
					else
					{
						picUrl = MyApplication.getServerIP() + att.getFilePath();
					}
					final ImageView ivIconF = ivIcon;
					ImageManager.asyncGetRemoteImage(picUrl, new ImageManager.ImageCallback()
					{
						public void imageLoaded(Bitmap bmp)
						{
							ivIconF.setImageBitmap(bmp);
						}
					});
					// row is always the last index, since a new row starts every third picture, so
					// removing it and appending the same view leaves the order unchanged.
					picViews.remove(row);
					picViews.add(pv);
				}
			}
			else
			{
				// Other files get an icon by type plus name and size; tapping opens the download
				// screen with the server URL and a local path under "download/kankan" plus the
				// post ID, named by attachment ID and extension, with overwrite off.
				View av = lif.inflate(R.layout.common_attach_item, null, false);
				ImageView ivIcon = (ImageView)av.findViewById(R.id.attach_icon);
				TextView tvTitle = (TextView)av.findViewById(R.id.attach_title);
				TextView tvSize = (TextView)av.findViewById(R.id.attach_size);
				String t = FileUtil.getFileType(fileType);
				if("excel".equals(t))
				{
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.xls));
				}
				else if("pdf".equals(t))
				{
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.pdf));
				}
				else if("ppt".equals(t))
				{
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.ppt));
				}
				else if("txt".equals(t))
				{
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.txt));
				}
				else if("word".equals(t))
				{
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.doc));
				}
				else
				{
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.other));
				}
				tvTitle.setText(att.getFileName());
				tvSize.setText(FileUtil.getFileSize(att.getFileSize()));
				final String s = fileType;
				av.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						String path = MobileConstant.ROOT_External + "/download/kankan" + kankanId + "/" + att.getID() + "." + s;
						Intent localIntent = new Intent(CommunityTopic.this, ComponentAttachDownload.class);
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
	 * Finds the post by ID, removes it from both lists on delete, flips its favourite flag on a
	 * favourite change, rebinds, and stops at the first match, which also ends the loop right
	 * after a removal.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
		case CASE_DETAIL:
			// 用户删除了该条看看或更改了收藏状态
			if(resultCode == RESULT_OK)
			{
				String kankanId = data.getExtras().getString(CommunityKankanDetail.PARAM_KANKANID);
				final boolean isDelete = data.getExtras().getBoolean(CommunityKankanDetail.PARAM_ISDELETE);
				final boolean isFavoriteChanged = data.getExtras().getBoolean(CommunityKankanDetail.PARAM_ISFAVORITECHANGED);
				if(isDelete || isFavoriteChanged)
				{
					for(KankanEntity e : kankanInsts)
					{
						if(e.getID().equals(kankanId))
						{
							if(isDelete)
							{
								kankanInsts.remove(e);
								kankanIds.remove(kankanId);
							}
							if(isFavoriteChanged)
							{
								e.setFavorite(!e.isFavorite());
							}
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Used for the initial load. It writes kankanResult directly in the background and sends a
	 * message with a null object, so the handler uses the field as set.
	 */
	private class DataLoader extends AsyncTask<String, String, String>
	{
		private int type;

		private int dialogKey;

		private boolean showWaitting;

		public DataLoader(int type, int dialogKey)
		{
			this.type = type;
			this.dialogKey = dialogKey;
			// Only the initial load shows the waiting dialog.
			switch(type)
			{
			case MSG_WHAT_INIT:
				showWaitting = true;
				break;
			}
		}

		public String doInBackground(String... params)
		{
			kankanResult = CommunityDataHandler.getKankanTopicList(account, passport, topic, pageIndex, pageSize);
			return "";
		}

		protected void onPreExecute()
		{
			if(showWaitting)
			{
				CommunityTopic.this.showDialog(dialogKey);
			}
		}

		/**
		 * The dialog is removed before the message is posted; removeDialog also drops the cached
		 * instance, so a later showDialog builds a new one.
		 */
		public void onPostExecute(String result)
		{
			if(showWaitting)
			{
				CommunityTopic.this.removeDialog(dialogKey);
			}
			Message message = handler.obtainMessage(type, null);
			handler.sendMessage(message);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so every message and every list
	 * change runs on that thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Restores the normal background each time; a marker row bound afterwards changes it
			// again.
			rlytContent.setBackgroundResource(R.drawable.bg);
			if(msg.obj != null)
			{
				kankanResult = (CommonResult<KankanList>)msg.obj;
			}
			switch(msg.what)
			{
			// Success replaces both lists with the page, advances pageIndex and adds "more" if
			// posts remain; an empty page leaves a single "nodata" row. A no-connection or timeout
			// failure only shows a toast and keeps the lists; other failures leave a single
			// "retry" row.
			case MSG_WHAT_INIT:
				if(kankanResult.isResult())
				{
					kankanList = kankanResult.getEntity();
					if(kankanList == null || kankanList.getList() == null || kankanList.getList().size() <= 0)
					{
						kankanIds = new ArrayList<String>();
						kankanInsts = new ArrayList<KankanEntity>();
						kankanIds.add("nodata");
						adapter.notifyDataSetChanged();
						lvContent.onRefreshComplete();
						break;
					}
					count = kankanList.getCount();
					kankanIds = new ArrayList<String>();
					kankanInsts = new ArrayList<KankanEntity>();
					if(kankanList.getList() != null)
					{
						pageIndex += 1;
						for(KankanEntity entity : kankanList.getList())
						{
							kankanIds.add(entity.getID());
							kankanInsts.add(entity);
						}
					}
					if(count > kankanInsts.size())
					{
						kankanIds.add("more");
					}
					adapter.notifyDataSetChanged();
					lvContent.onRefreshComplete();
				}
				else
				{
					if(kankanResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION)
					{
						MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
						lvContent.onRefreshComplete();
					}
					else if(kankanResult.getCode() == MobileConstant.ERROR_CODE_TIMEOUT)
					{
						MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
						lvContent.onRefreshComplete();
					}
					else
					{
						kankanIds = new ArrayList<String>();
						kankanInsts = new ArrayList<KankanEntity>();
						kankanIds.add("retry");
						adapter.notifyDataSetChanged();
						lvContent.onRefreshComplete();
					}
				}
				break;
			// An empty page only rebinds, which resets the footer. Otherwise the last entry, the
			// "more" marker behind the tapped footer, is dropped, IDs already present are skipped,
			// and the marker returns while count exceeds the loaded posts. If page 2 repeats an ID
			// already loaded, that post is shown once, yet pageIndex still advances.
			case MSG_WHAT_MORE:
				if(kankanResult.isResult())
				{
					kankanList = kankanResult.getEntity();
					if(kankanList == null || kankanList.getList() == null || kankanList.getList().size() <= 0)
					{
						adapter.notifyDataSetChanged();
						lvContent.onRefreshComplete();
						break;
					}
					count = kankanList.getCount();
					if(kankanList.getList() != null && kankanList.getList().size() > 0)
					{
						pageIndex += 1;
						// 移除标示footerView的more
						kankanIds.remove(kankanIds.size() - 1);
						// 加入新数据
						for(KankanEntity entity : kankanList.getList())
						{
							if(!kankanIds.contains(entity.getID()))
							{
								kankanIds.add(entity.getID());
								kankanInsts.add(entity);
							}
						}
						if(count > kankanInsts.size())
						{
							kankanIds.add("more");
						}
					}
					adapter.notifyDataSetChanged();
					lvContent.onRefreshComplete();
				}
				else
				{
					// The toast text depends on the code; no-connection and other errors rebind so
					// the footer returns to its tap state, while timeout only ends the refresh.
					if(kankanResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION)
					{
						MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
						adapter.notifyDataSetChanged();
						lvContent.onRefreshComplete();
					}
					else if(kankanResult.getCode() == MobileConstant.ERROR_CODE_TIMEOUT)
					{
						MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
						lvContent.onRefreshComplete();
					}
					else
					{
						MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
						adapter.notifyDataSetChanged();
						lvContent.onRefreshComplete();
					}
				}
				break;
			// Page 1 is walked from last to first and a post is inserted at the head only if newer
			// than the current head, so the list stays newest first. With a head at 10:00 and a
			// page of 10:05, 10:03, 10:00, the 10:00 ID is skipped as present, then 10:03 and
			// 10:05 are inserted in turn. count is updated but no "more" marker is added, and
			// pageIndex is unchanged.
			case MSG_WHAT_REFRESH:
				if(kankanResult.isResult())
				{
					kankanList = kankanResult.getEntity();
					if(kankanList == null || kankanList.getList() == null || kankanList.getList().size() <= 0)
					{
						lvContent.onRefreshComplete();
						break;
					}
					count = kankanList.getCount();
					// A "nodata" or "retry" row is then the only entry and kankanInsts is empty,
					// so clearing the IDs keeps both lists in step.
					if(kankanIds.contains("nodata") || kankanIds.contains("retry"))
					{
						kankanIds.clear();
					}
					if(kankanList.getList() != null)
					{
						// 倒序遍历，较新的数据插入列表头部
						for(int j = kankanList.getList().size() - 1; j >= 0; j--)
						{
							KankanEntity entity = kankanList.getList().get(j);
							if(kankanIds.contains(entity.getID()))
							{
								continue;
							}
							if(kankanInsts.size() > 0)
							{
								KankanEntity fe = kankanInsts.get(0);
								if(fe.getCreateTime().before(entity.getCreateTime()))
								{
									kankanIds.add(0, entity.getID());
									kankanInsts.add(0, entity);
								}
							}
							else
							{
								kankanIds.add(0, entity.getID());
								kankanInsts.add(0, entity);
							}
						}
					}
					adapter.notifyDataSetChanged();
					lvContent.onRefreshComplete();
				}
				else
				{
					// Failures only show a toast; the rows already loaded stay as they are.
					if(kankanResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION)
					{
						MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
						lvContent.onRefreshComplete();
					}
					else if(kankanResult.getCode() == MobileConstant.ERROR_CODE_TIMEOUT)
					{
						MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
						lvContent.onRefreshComplete();
					}
					else
					{
						MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
						lvContent.onRefreshComplete();
					}
				}
				break;
			}
		}
	};

	/**
	 * Stored under a keyed tag on each data row so its child views are looked up once per inflated
	 * view.
	 */
	private final class ViewHolder
	{
		public ImageView touxiang;

		public TextView author;

		public TextView time;

		public TextView message;

		public TextView kankanFrom;

		public TextView commentNum;

		public LinearLayout attach;

		public LinearLayout source;
	}
}
