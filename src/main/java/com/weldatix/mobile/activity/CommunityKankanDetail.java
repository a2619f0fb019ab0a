/*
 * Shows one kankan post in full: its author, its rich-text message, its picture and file
 * attachments, any forwarded source post, and two tabs that list its comments and its forwards
 * page by page. onCreate reads the post from the intent and queues MSG_WHAT_INIT so buildContent
 * draws the body. It then starts a background fetch of the first comment and forward pages, which
 * posts MSG_WHAT_LOADDATAS so handler can fill the lists on the main thread. commentResult and
 * forwardResult carry data from the background tasks to handler, and the page indexes track how
 * far each list has loaded. initAttachViews writes shared scratch fields that its callers read
 * right after it returns. The back button, the back key and a successful delete all return a
 * result bundle keyed by the PARAM_ constants.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.PersonFullInfo;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.entity.CommentBehaviorEntity;
import com.weldatix.mobile.entity.ForwardBehaviorEntity;
import com.weldatix.mobile.entity.KankanAttachEntity;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.KankanUser;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.imgcache.ImageManager.ImageCallback;
import com.weldatix.mobile.tool.CommunityEntityUtil;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FileUtil;
import com.weldatix.mobile.tool.MicroMailUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.CommunityOperDialog;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能说明：微信资讯查看页面
 */
public class CommunityKankanDetail extends CommonBaseActivity
{
	// 传递参数KEY值
	public static final String PARAM_SERVERTIME = "serverTime";// 服务器时间
	/**
	 * PARAM_SERVERTIME, PARAM_ENTITY and PARAM_INFOSTR are read from the launching intent in
	 * onCreate. PARAM_KANKANID through PARAM_FORWARDNUM are written into the result bundle on
	 * back, on the back key and after a delete. The counts in that bundle come from entity, which
	 * buildComment and buildForward may have refreshed from the server.
	 */
	public static final String PARAM_ENTITY = "entity";// 当前查看的资讯对象
	public static final String PARAM_INFOSTR = "infoStr";// 执行操作的资讯对象信息
	public static final String PARAM_KANKANID = "kankanId";// 当前有改变的微信资讯id
	public static final String PARAM_ISDELETE = "isDelete";// 当前查看的微信资讯是否被删除
	public static final String PARAM_ISFAVORITECHANGED = "isFavoriteChanged";// 当前查看的微信资讯收藏状态是否改变
	public static final String PARAM_COMMENTNUM = "commentNum";// 当前查看的微信资讯评论数
	public static final String PARAM_FORWARDNUM = "forwardNum";// 当前查看的微信资讯转发数
	
	/**
	 * handler dispatches these codes. INIT is sent once from onCreate. LOADDATAS follows the first
	 * load, a refresh and a message-queue reload, and it replaces both lists. The MORE codes
	 * follow a footer click, and they prepend one extra page to a single list.
	 */
	private static final int MSG_WHAT_INIT = 0;// 初始化界面信息
	private static final int MSG_WHAT_LOADDATAS = 1;// 加载所有数据信息
	private static final int MSG_WHAT_MORE_COMMENT = 2;//分页加载更多评论数据
	private static final int MSG_WHAT_MORE_FORWARD = 3;//分页加载更多转发数据

	/**
	 * cfType is changed only by the two tab clicks. setFC reads it to decide which list container
	 * and which indicator view are visible.
	 */
	private static final int CFTYPE_COMMENT = 0;// 评论
	private static final int CFTYPE_FORWARD = 1;// 转发

	/**
	 * Each value picks one branch of the listener that onBtnClick returns. Every control gets its
	 * own listener, with the value captured when the listener is made.
	 */
	private static final int CASE_BACK = 0;// 返回
	private static final int CASE_COMMENT = 1;// 显示评论列表
	private static final int CASE_FORWARD = 2;// 显示转发列表
	private static final int CASE_OPER_REFRESH = 3;// 功能操作：刷新
	private static final int CASE_OPER_FORWARD = 4;// 功能操作:转发
	private static final int CASE_OPER_COMMENT = 5;// 功能操作:评论
	private static final int CASE_OPER_FAVORITE = 6;// 功能操作:收藏
	private static final int CASE_OPER_DELETE = 7;// 功能操作:删除
	private static final int CASE_TO_PERSONINFO = 8;// 前往个人信息页
	
	private Context ct;// 上下文对象
	GifView progressBar = null;//加载更多时的动画
	private SharedPreferences sp;// 系统属性存储类
	private String passport;// 当前登录人Id
	private String account;// 系统登录帐号
	private String serverTime;// 服务器时间(用于时间计算)
	private boolean favorite;//当前收藏状态
	private boolean initialFavorite;//进入页面时的收藏状态
	private int cfType = CFTYPE_COMMENT;// 记录评论/转发的类型
	private KankanEntity entity;// 当前看到的微信资讯内容
	/**
	 * Taken unchanged from the intent and handed to the forward and comment screens for the post
	 * itself. Comment rows build their own per-row strings instead.
	 */
	private String operInfo;//当前资讯相关操作参数
	/**
	 * Built by buildContent from the post's author and message. It is empty until the
	 * MSG_WHAT_INIT message has been handled.
	 */
	private String forwardInfo;//转发资讯相关参数
	/**
	 * Both indexes start at 0 and are reset to 0 by refresh and checkMsgQueue. Each one is
	 * incremented on the background thread just before its next "more" request, so page 0 is
	 * always the first page fetched.
	 */
	private int commentPageIndex;//评论分步加载所使用的分页标志
	private int forwardPageIndex;//转发分布加载所使用的分页标志
	/**
	 * Written in doInBackground and read by handler only after onPostExecute has posted a message,
	 * which keeps reads on the main thread. On the first load a result stays null when the post's
	 * count is zero, and the handler treats null as "build the empty list".
	 */
	CommonResult<KankanList> commentResult;//评论查询结果对象
	CommonResult<KankanList> forwardResult;//转发查询结果对象
	KankanList commentList;//评论查询结果
	KankanList forwardList;//转发查询结果
	/**
	 * Replaced as a whole on LOADDATAS and grown at the front on MORE_COMMENT. The OPER_DELETE
	 * branch also removes entries from it. buildComment draws every entry in list order.
	 */
	List<KankanEntity> commentEntityList;//评论资讯集合
	List<KankanEntity> forwardEntityList;//转发资讯集合
	private PersonFullInfo author; //作者信息
	
	Button btnBack;// 返回按钮
	Button btnFavorite;// 收藏按钮
	ImageView ivAuthorIcon;// 微信作者头像
	TextView tvAuthorName;// 微信作者真实姓名
	TextView tvAuthorDep;//微信作者部门信息
	TextView tvKankanMessage;// 微信内容文本信息
	TextView tvKankanSource;// 微信发布来源(发布时间+发布客户端来源)
	TextView tvCommentNum;// 评论数量
	TextView tvForwardNum;// 转发数量
	LinearLayout llytAttach;// 微信如果有附件,在这里显示
	LinearLayout llytSource;//源资讯
	LinearLayout llytTabComment;// 评论列表
	LinearLayout llytTabForward;// 转发列表
	RelativeLayout rlytBtnComment;// 显示评论
	RelativeLayout rlytBtnForward;// 显示转发
	RelativeLayout rlytOperRefresh;//操作:刷新
	RelativeLayout rlytOperForward;//操作:转发
	RelativeLayout rlytOperComment;//操作:评论
	RelativeLayout rlytOperFavorite;//操作:收藏
	RelativeLayout rlytOperDelete;//操作:删除
	View vComment;// 评论显示状态
	View vForward;// 转发显示状态
	/**
	 * attachViews, picViews, imgs, sources, index and imgSize are scratch output of
	 * initAttachViews and are reset on every call. imgs holds comma-joined preview URLs, sources
	 * holds comma-joined full file URLs, imgSize counts pictures, and picViews holds one view per
	 * row of three pictures.
	 */
	List<View> attachViews;//附件视图集合
	List<View> picViews;//图片附件显示集合
	String imgs;
	String sources;
	String index;
	int imgSize;
	
	/** 微信资讯功能操作 Hanlder 事件处理器 **/
	private Handler operDialogHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			Intent i;
			String infoStr;
			String forwardStr;
			boolean result;
			switch (msg.what) 
			{
				case CommunityOperDialog.OPER_FORWARD: //转发
					infoStr = msg.obj.toString();
					i = new Intent(CommunityKankanDetail.this, CommunityForwardKankan.class);
					// This branch expects the string to contain "&%&", and only forward rows build
					// strings that do. The part before the first separator becomes PARAM_INFOSTR
					// and the part after it becomes PARAM_FORWARDSTR; the +3 skips the separator
					// itself. For example, "f1;g1;true&%&//$%$N,U$%$: hi" splits into "f1;g1;true"
					// and "//$%$N,U$%$: hi".
					forwardStr = infoStr.substring(0,infoStr.indexOf("&%&"));
					String detailInfoStr = infoStr.substring(infoStr.indexOf("&%&")+3);
					i.putExtra(CommunityForwardKankan.PARAM_INFOSTR, forwardStr);
					i.putExtra(CommunityForwardKankan.PARAM_FORWARDSTR, detailInfoStr);
					startActivity(i);
					break;
				case CommunityOperDialog.OPER_COMMENT: //回复(评论)
					infoStr = msg.obj.toString();
					i = new Intent(CommunityKankanDetail.this, CommunityCommentKankan.class);
					i.putExtra(CommunityCommentKankan.PARAM_INFOSTR, infoStr);
					startActivity(i);
					break;
				case CommunityOperDialog.OPER_DELETE: //删除评论
					// Field 0 of the ";"-separated comment info is the comment id. The delete call
					// runs directly in this handler. Only when it succeeds is the matching entry
					// removed and the comment tab rebuilt; an id that is not in the list leaves
					// the screen as it was.
					infoStr = msg.obj.toString().split(";")[0];
					result = CommunityDataHandler.deleteKankan(account, passport, infoStr);
					if(result)
					{
						if(commentEntityList!=null&&commentEntityList.size()>0)
						{
							for(Iterator<KankanEntity> iterator = commentEntityList.iterator();iterator.hasNext();)
							{
								KankanEntity e = iterator.next();
								if(e.getID().equals(infoStr))
								{
									// The loop breaks right after remove, so the iterator is never
									// advanced over a list it did not modify itself. Advancing it
									// would throw ConcurrentModificationException.
									commentEntityList.remove(e);
									buildComment();
									break;
								}
							}
						}
					}
					else
					{
						MyApplication.toastMiddle("删除评论失败，请稍后再试!");
					}
					break;
			}
		}
	};
	
	/**
	 * The handler is created on the main thread with the activity, so every view update below runs
	 * on the UI thread even when a background task triggered it.
	 */
	private Handler handler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch(msg.what)
			{
				case MSG_WHAT_INIT: //初始化资讯内容信息
					buildContent();
					break;
				case MSG_WHAT_LOADDATAS: //初始化评论及转发信息
					// A null result means no request was made because the count was zero, so
					// buildComment shows the empty tip. A successful result with a null entity
					// leaves the old list as it is. On failure, only the no-connection and timeout
					// codes produce a toast here; other codes are silent, unlike the MORE
					// branches.
					if(commentResult==null)
					{
						buildComment();
					}
					else if(commentResult.isResult())
					{
						commentList = commentResult.getEntity();
						if(commentList!=null)
						{
							commentEntityList = commentList.getList();
							buildComment();
						}
					}
					else
					{
						if(commentResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION)
							MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
						else if(commentResult.getCode()==MobileConstant.ERROR_CODE_TIMEOUT)
							MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
					}
					
					if(forwardResult==null)
					{
						buildForward();
					}
					else if(forwardResult.isResult())
					{
						forwardList = forwardResult.getEntity();
						if(forwardList!=null)
						{
							forwardEntityList = forwardList.getList();
							buildForward();
						}
					}
					else
					{
						if(forwardResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION)
							MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
						else if(forwardResult.getCode()==MobileConstant.ERROR_CODE_TIMEOUT)
							MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
					}
					
					// Applied after both lists are rebuilt, so the tab the user last picked stays
					// selected across refreshes.
					setFC();
					break;
				case MSG_WHAT_MORE_COMMENT: //加载更多评论
					if(commentResult==null)
					{
						buildComment();
					}
					else if(commentResult.isResult())
					{
						commentList = commentResult.getEntity();
						if(commentList!=null)
						{
							List<KankanEntity> tempEntityList = commentList.getList();
							// Walking the new page from its last entry to its first, and inserting
							// each at index 0, keeps the page's own order and places it ahead of
							// what was already loaded. For example, with the list [c3,c4] and the
							// page [c1,c2], i=1 gives [c2,c3,c4] and i=0 gives [c1,c2,c3,c4].
							// contains uses KankanEntity.equals to skip entries that are already
							// present.
							for(int i=tempEntityList.size()-1;i>=0;i--)
							{
								KankanEntity e = tempEntityList.get(i);
								if(!commentEntityList.contains(e))
								{
									commentEntityList.add(0,e);
								}
							}
							buildComment();
						}
					}
					else
					{
						if(commentResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION)
							MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
						else if(commentResult.getCode()==MobileConstant.ERROR_CODE_TIMEOUT)
							MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
						else
							MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
						
						// Rebuilding after a failure redraws the footer in its "more" state,
						// replacing the loading animation, so the user can tap again.
						buildComment();
					}
					break;
				case MSG_WHAT_MORE_FORWARD://加载更多转发
					if(forwardResult==null)
					{
						buildForward();
					}
					else if(forwardResult.isResult())
					{
						forwardList = forwardResult.getEntity();
						if(forwardList!=null)
						{
							List<KankanEntity> tempEntityList = forwardList.getList();
							// This mirrors the comment case. The page is prepended in its own
							// order and duplicates found by equals are skipped. For example, with
							// the list [f3] and the page [f1,f2], the result is [f1,f2,f3].
							for(int i=tempEntityList.size()-1;i>=0;i--)
							{
								KankanEntity e = tempEntityList.get(i);
								if(!forwardEntityList.contains(e))
								{
									forwardEntityList.add(0,e);
								}
							}
							buildForward();
						}
					}
					else
					{
						if(forwardResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION)
							MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
						else if(forwardResult.getCode()==MobileConstant.ERROR_CODE_TIMEOUT)
							MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
						else
							MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
						
						// As in the comment branch, the rebuild restores a tappable "more" footer
						// after a failed page load.
						buildForward();
					}
					break;
			}
		};
	};
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; Android throws if a
		// window feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.kankan_detail);
		ct = this.getApplicationContext();
		// account and passport default to "" and are passed to every CommunityDataHandler call.
		// passport is also compared with user ids to decide who may delete the post or a comment.
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");
		
		Intent intent = getIntent();
		// entity must be present in the intent. onCreate reads isFavorite from it at once, and
		// almost every method dereferences it.
		entity = (KankanEntity)intent.getSerializableExtra(PARAM_ENTITY);
		serverTime = intent.getStringExtra(PARAM_SERVERTIME);
		operInfo = intent.getStringExtra(PARAM_INFOSTR);
		
		/** 获取页面控件,并进行初始化 **/
		tvAuthorName = (TextView) findViewById(R.id.tv_kankan_detail_author_name);
		tvAuthorName.setOnClickListener(onBtnClick(CASE_TO_PERSONINFO));
		tvAuthorDep = (TextView) findViewById(R.id.tv_kankan_detail_author_depart);
		tvAuthorDep.setOnClickListener(onBtnClick(CASE_TO_PERSONINFO));
		btnBack = (Button) findViewById(R.id.kankan_detail_btn_back);
		btnBack.setOnClickListener(onBtnClick(CASE_BACK));
		btnFavorite = (Button) findViewById(R.id.kankan_oper_btn_favorite);
		ivAuthorIcon = (ImageView) findViewById(R.id.iv_kankan_detail_author_touxiang);
		ivAuthorIcon.setOnClickListener(onBtnClick(CASE_TO_PERSONINFO));
		tvKankanMessage = (TextView) findViewById(R.id.tv_kankan_message);
		tvKankanSource = (TextView) findViewById(R.id.tv_kankan_source);
		tvCommentNum = (TextView) findViewById(R.id.tv_kankan_comment);
		tvForwardNum = (TextView) findViewById(R.id.tv_kankan_forward);
		llytAttach = (LinearLayout) findViewById(R.id.llyt_kankan_detail_content_attach);
		llytSource = (LinearLayout) findViewById(R.id.llyt_kankan_detail_content_source);
		vComment = findViewById(R.id.kankan_detail_comment_v);
		vForward = findViewById(R.id.kankan_detail_forward_v);
		rlytOperRefresh = (RelativeLayout) findViewById(R.id.kankan_oper_refresh);
		rlytOperRefresh.setOnClickListener(onBtnClick(CASE_OPER_REFRESH));
		rlytOperForward = (RelativeLayout) findViewById(R.id.kankan_oper_forward);
		rlytOperForward.setOnClickListener(onBtnClick(CASE_OPER_FORWARD));
		rlytOperComment = (RelativeLayout) findViewById(R.id.kankan_oper_comment);
		rlytOperComment.setOnClickListener(onBtnClick(CASE_OPER_COMMENT));
		rlytOperFavorite = (RelativeLayout) findViewById(R.id.kankan_oper_favorite);
		rlytOperFavorite.setOnClickListener(onBtnClick(CASE_OPER_FAVORITE));
		rlytOperDelete = (RelativeLayout) findViewById(R.id.kankan_oper_delete);
		rlytOperDelete.setOnClickListener(onBtnClick(CASE_OPER_DELETE));
		
		rlytBtnComment = (RelativeLayout) findViewById(R.id.kankan_detail_comment_rlyt);
		rlytBtnComment.setOnClickListener(onBtnClick(CASE_COMMENT));
		rlytBtnForward = (RelativeLayout) findViewById(R.id.kankan_detail_forward_rlyt);
		rlytBtnForward.setOnClickListener(onBtnClick(CASE_FORWARD));
		llytTabComment = (LinearLayout) findViewById(R.id.kankan_detail_tab_comment_llyt);
		llytTabForward = (LinearLayout) findViewById(R.id.kankan_detail_tab_forward_llyt);
		
		commentPageIndex = 0;
		forwardPageIndex = 0;
		// This is the starting state. The result sent back reports a favorite change by comparing
		// this flag with initialFavorite.
		favorite = entity.isFavorite();
		initialFavorite = favorite;
		
		// Sending the message, rather than calling buildContent directly, runs the build after
		// onCreate returns. INIT is queued before the fetch starts, so the body is drawn before
		// LOADDATAS fills the tabs.
		Message m = handler.obtainMessage(MSG_WHAT_INIT, null);
		handler.sendMessage(m);
		
		new android.os.AsyncTask<Object, Object, Object>() {
			
			@Override
			protected Object doInBackground(Object... params) 
			{
				// A list is requested only when its count is above zero; otherwise its result
				// stays null. Each call asks for page 0 and passes the current total count.
				if(entity.getCommentCount()>0)
					commentResult = CommunityDataHandler.getKankanFC(account, passport, entity.getID(), "ct",commentPageIndex, entity.getCommentCount());
				if(entity.getForwardCount()>0)
					forwardResult = CommunityDataHandler.getKankanFC(account, passport, entity.getID(), "fw",forwardPageIndex, entity.getForwardCount());
				return null;
			}
			
			protected void onPostExecute(Object result) 
			{
				Message m = handler.obtainMessage(MSG_WHAT_LOADDATAS, null);
				handler.sendMessage(m);
			};
		}.execute();
	}
	
	/**
	 * 方法: onBtnClick <br>
	 * 功能描述：按钮事件处理
	 * @param caseInt 事件标识
	 * @return 事件监听器实例
	 */
	private OnClickListener onBtnClick(final int caseInt)
	{
		// A new listener is created for each control, so one method serves every button through
		// the captured caseInt.
		return new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i;
				boolean result;
				switch (caseInt)
				{
					case CASE_OPER_REFRESH : //操作:刷新
						// Refresh resets both page indexes and fetches the first pages whatever
						// the counts are. LOADDATAS then replaces both lists, dropping any pages
						// loaded through "more".
						commentPageIndex = 0;
						forwardPageIndex = 0;
						new android.os.AsyncTask<Object, Object, Object>() {
							
							@Override
							protected Object doInBackground(Object... params) 
							{
								commentResult = CommunityDataHandler.getKankanFC(account, passport, entity.getID(), "ct",commentPageIndex, entity.getCommentCount());
								forwardResult = CommunityDataHandler.getKankanFC(account, passport, entity.getID(), "fw",forwardPageIndex, entity.getForwardCount());
								return null;
							}
							
							protected void onPostExecute(Object result) 
							{
								Message m = handler.obtainMessage(MSG_WHAT_LOADDATAS, null);
								handler.sendMessage(m);
							};
						}.execute();
						break;
					case CASE_OPER_FORWARD : //操作:转发
						i = new Intent(CommunityKankanDetail.this, CommunityForwardKankan.class);
						// forwardInfo comes from buildContent. Together with operInfo it gives the
						// forward screen the post's info string and the quoted text of the
						// original.
						i.putExtra(CommunityForwardKankan.PARAM_INFOSTR, operInfo);
						i.putExtra(CommunityForwardKankan.PARAM_FORWARDSTR, forwardInfo);
						startActivity(i);
						break;
					case CASE_OPER_COMMENT : //操作:评论
						i = new Intent(CommunityKankanDetail.this, CommunityCommentKankan.class);
						i.putExtra(CommunityCommentKankan.PARAM_INFOSTR, operInfo);
						startActivity(i);
						break;
					case CASE_OPER_FAVORITE : //操作:收藏
						// The server call runs on the click thread. It sends "del" when the post
						// is currently a favorite and "add" otherwise. The local flag and the
						// button image flip only after success, so a failed call leaves both as
						// they were.
						result = CommunityDataHandler.favoriteKankan(account, passport, entity.getID(), favorite ? "del": "add");
						if(result)
						{
							favorite = !favorite;
							setFavorite();
						}
						else
						{
							MyApplication.toastMiddle("收藏侃侃失败，请稍后再试!");
						}
						break;
					case CASE_OPER_DELETE : //操作:删除
						// After a successful delete the result bundle reports PARAM_ISDELETE as
						// true, and the activity finishes, so the caller can drop the post from
						// its list.
						result = CommunityDataHandler.deleteKankan(account, passport, entity.getID());
						if(result)
						{
							MyApplication.toastMiddleShort("成功删除侃侃！");
							Bundle bundle = new Bundle();
							bundle.putString(PARAM_KANKANID, entity.getID());
							bundle.putBoolean(PARAM_ISDELETE, true);
							bundle.putBoolean(PARAM_ISFAVORITECHANGED, favorite != initialFavorite);
							bundle.putInt(PARAM_COMMENTNUM, entity.getCommentCount());
							bundle.putInt(PARAM_FORWARDNUM, entity.getForwardCount());
							i = new Intent();
							i.putExtras(bundle);
							setResult(Activity.RESULT_OK, i);
							finish();
						}
						else
						{
							MyApplication.toastMiddle("删除侃侃失败，请稍后再试!");
						}
						break;
					case CASE_BACK : //返回
						// This bundle matches the one built in onKeyDown. For example, if the post
						// was entered as a favorite and favorite was toggled once, favorite is
						// false, so false != true reports a change; after two toggles it reports
						// none.
						Bundle bundle = new Bundle();
						bundle.putString(PARAM_KANKANID, entity.getID());
						bundle.putBoolean(PARAM_ISDELETE, false);
						bundle.putBoolean(PARAM_ISFAVORITECHANGED, favorite != initialFavorite);
						bundle.putInt(PARAM_COMMENTNUM, entity.getCommentCount());
						bundle.putInt(PARAM_FORWARDNUM, entity.getForwardCount());
						i = new Intent();
						i.putExtras(bundle);
						setResult(Activity.RESULT_OK, i);
						finish();
						break;
					case CASE_COMMENT : //显示评论列表
						// Switching tabs only changes visibility. Both lists were already built,
						// so no data is reloaded.
						cfType = CFTYPE_COMMENT;
						setFC();
						break;
					case CASE_FORWARD : //显示转发列表
						cfType = CFTYPE_FORWARD;
						setFC();
						break;
					case CASE_TO_PERSONINFO: // 前往个人资料
						i = new Intent(CommunityKankanDetail.this, ContactDetailActivity.class);
						// The contact screen receives the author's user id under the "id" extra.
						i.putExtra("id", entity.getUserID());
						startActivity(i);
						break;
				}
			}
		};
	}
	
	/**
	 * 方法: buildContent <br>
	 * 功能描述：生成页面中间的微信内容信息
	 */
	private void buildContent()
	{
		// The author lookup runs once and is cached in author for later calls. A null result
		// leaves the department empty and counts as someone else's post below.
		if(author==null){
			author = CommonContacts.queryFullContactByUserId(ct,entity.getUserID(), account, passport);
		}
		// When the viewer wrote the post, the favorite control is hidden and delete stays visible.
		// For anyone else, delete is hidden and the favorite button image is set from the current
		// flag.
		if(author!=null&&passport.equals(author.getID()))
		{
			rlytOperFavorite.setVisibility(View.GONE);
		}
		else
		{
			rlytOperDelete.setVisibility(View.GONE);
			setFavorite();
		}
		
		tvAuthorName.setText(entity.getUserName());
		if(author!=null){
			tvAuthorDep.setText(author.getOrgName());
		}
		// The avatar is requested by user id from the server and cached as a jpg under
		// ROOT_External/heads. The callback sets the bitmap when the load finishes.
		ImageManager
				.asyncGetRemoteImage(
						MyApplication.getServerIP() + "/HTTPAPI/file/head/4/"
								+ entity.getUserID(),
						MobileConstant.ROOT_External + "/heads/"
								+ entity.getUserID() + ".jpg",
						new ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bmp) {
								ivAuthorIcon.setImageBitmap(bmp);
							}
						});
		// The time text is formed from the creation time and serverTime. The client code then adds
		// a "来自" suffix: "1" gives the Android label, "2" gives the iOS label, and any other
		// value, an empty value or a null value gives the PC label.
		String source = MicroMailUtil.dateToString(DateUtil
				.format(entity.getCreateTime(), "yyyy/MM/dd HH:mm:ss"),serverTime);
		if(!StrUtil.isNull(entity.getClientSource()))
		{
			if(entity.getClientSource().equals("1"))
			{
				source+=" 来自 "+StrUtil.getResourceText(ct, R.string.clientsource_android);
			}
			else if(entity.getClientSource().equals("2"))
			{
				source+=" 来自 "+StrUtil.getResourceText(ct, R.string.clientsource_ios);
			}
			else
			{
				source+=" 来自 "+StrUtil.getResourceText(ct, R.string.clientsource_pc);
			}
		}
		else
		{
			source+=" 来自 "+StrUtil.getResourceText(ct, R.string.clientsource_pc);
		}
		tvKankanSource.setText(source);
		
		tvCommentNum.setText(entity.getCommentCount()+"");
		tvForwardNum.setText(entity.getForwardCount()+"");
		
		// The message HTML starts with the range list when ranges exist: an image tag, an optional
		// shared-group link, then one "$$"-prefixed link per group, with each label cut by
		// bSubstring to 15. Links are separated by commas, and the last one ends with ":". For
		// example, groups A and B give "<a href=\"$$A\">A</a>,<a href=\"$$B\">B</a>:" followed by
		// the parsed message.
		StringBuffer bf = new StringBuffer();
		String kankanUserStr = "";
		if(entity.getUsers()!=null&&entity.getUsers().size()>0)
		{
			List<KankanUser> users = entity.getUsers();
			bf.append("<img src='[published_range]2130837793'/> ");
			if(entity.isShared())
			{
				bf.append("<a href=\"$$"+ct.getResources().getText(R.string.pub_group_name).toString()+"\">").append(StrUtil.bSubstring(ct.getResources().getText(R.string.pub_group_name).toString(),15)).append("</a>,");
				kankanUserStr = kankanUserStr+"00000000-0000-0000-0000-000000000000,";
			}
			for(int i=0;i<users.size();i++)
			{
				KankanUser u = users.get(i);
				if(i==users.size()-1)
				{
					bf.append("<a href=\"$$"+u.getGroupName()+"\">").append(StrUtil.bSubstring(u.getGroupName(),15)).append("</a>:");
					kankanUserStr = kankanUserStr+u.getEntityID();
				}
				else
				{
					bf.append("<a href=\"$$"+u.getGroupName()+"\">").append(StrUtil.bSubstring(u.getGroupName(),15)).append("</a>,");
					kankanUserStr = kankanUserStr+u.getEntityID()+",";
				}
				// The app-wide groupNames map is updated so each group's entity id maps to the
				// name the server sent now. The write happens only when the stored name differs.
				if(!u.getGroupName().equals(MyApplication.groupNames.get(u.getEntityID())))
					MyApplication.groupNames.put(u.getEntityID(), u.getGroupName());
			}
		}
		// The text takes the form "//$%$name,id$%$: message". For example, author N with id U and
		// message "hi" gives "//$%$N,U$%$: hi", the same shape as the part after "&%&" in forward
		// rows.
		forwardInfo = "//$%$"+entity.getUserName()+","+entity.getUserID()+"$%$: "+entity.getMessage();
		bf.append(CommunityEntityUtil.parseMessage(entity.getMessage()));
		
		tvKankanMessage.setText(StrUtil.fromHtmlWithImage(
				bf.toString(), getResources(), this));
		// LinkMovementMethod makes the anchors built above respond to taps.
		tvKankanMessage.setMovementMethod(LinkMovementMethod.getInstance());
		tvKankanMessage.setFocusable(false);
		
		if(entity.getFiles()!=null&&entity.getFiles().size()>0)
		{
			List<KankanAttachEntity> attaches = entity.getFiles();
			final String kankanId = entity.getID();
			// After this call, an empty sources means that no attachment was a picture. Otherwise
			// the trailing comma is cut from both lists, so "a,b," becomes "a,b" before the lists
			// go to the gallery.
			initAttachViews(attaches, kankanId);
			if(!sources.equals("")){
				imgs=imgs.substring(0, imgs.length()-1);
				sources=sources.substring(0, sources.length()-1);
				// Pictures sit in rows of three: picture i goes to row i/3 and column i%3+1. For
				// example, with five pictures, i=0..2 fill row 0 and i=3..4 fill columns 1 and 2
				// of row 1. A row is added, after a divider, once its third picture or the last
				// picture is reached, so each row is added exactly once.
				for(int i=0;i<imgSize;i++){
					int row = i/3;
					int column = (i%3)+1;
					View pv = picViews.get(row);
					ImageView ivIcon = null;
					switch(column){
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
					// Each icon captures its own index plus the full preview and source lists, so
					// the gallery opens on the tapped picture and can page through the rest.
					final String fIndex = ""+i;
					final String fImgs = imgs;
					final String fSources = sources;
					ivIcon.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent localIntent = new Intent(CommunityKankanDetail.this,ComponentGallery.class);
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
					if(column==3||i==imgSize-1){
						View dv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_divider, null);
						llytAttach.addView(dv);
						llytAttach.addView(pv);
					}
				}
			}
			
			// File attachments follow the picture rows, each with a divider above it, in the order
			// initAttachViews met them.
			for(int i=0;i<attachViews.size();i++)
			{
				View dv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_divider, null);
				llytAttach.addView(dv);
				llytAttach.addView(attachViews.get(i));
			}
		}
		
		// A forwarded source with state 1 shows only the deleted notice. Otherwise the source item
		// gets counts, author, ranges, message and attachments. The local llytAttach hides the
		// field of the same name, so the source's attachments go inside the source item and not
		// into the main attachment area.
		if(entity.getForwardBehavior()!=null)
		{
			ForwardBehaviorEntity forward = entity.getForwardBehavior();
			View av = LayoutInflater.from(ct).inflate(R.layout.kankan_list_item_source, null);
			if(forward.getState()==1)
			{
				TextView tvMessage = (TextView)av.findViewById(R.id.tv_source_message);
				tvMessage.setText(StrUtil.getResourceText(ct, R.string.kankan_deleted));
			}
			else
			{
				LinearLayout llytAttach = (LinearLayout)av.findViewById(R.id.llyt_source_attach);
				TextView tvMessage = (TextView)av.findViewById(R.id.tv_source_message);
				//转发评论数
				if(forward.getCommentCount()>0||forward.getForwardCount()>0)
				{
					LinearLayout llytCf = (LinearLayout)av.findViewById(R.id.llyt_source_cf); 
					TextView tvCf = (TextView) av.findViewById(R.id.tv_source_cfNum);
					StringBuffer bfCf = new StringBuffer();
					// The counts line shows whichever counts are above zero. For example, 2
					// forwards and 3 comments give "转发 (2) |评论 (3)", while 2 forwards and no
					// comments give "转发 (2)". The whole line is hidden unless at least one count
					// is positive.
					if(forward.getForwardCount()>0&&forward.getCommentCount()>0)
					{
						bfCf.append("<font color='#a0a0a0'>转发 ("+forward.getForwardCount()+") |评论 ("+forward.getCommentCount()+")</font>");
					}
					else if(forward.getForwardCount()>0)
					{
						bfCf.append("<font color='#a0a0a0'>转发 ("+forward.getForwardCount()+")</font>");
					}
					else
					{
						bfCf.append("<font color='#a0a0a0'>评论 ("+forward.getCommentCount()+")</font>");
					}
					tvCf.setText(StrUtil.fromHtmlWithImage(bfCf.toString(), getResources(), this));
					tvCf.setMovementMethod(LinkMovementMethod.getInstance());
					llytCf.setVisibility(View.VISIBLE);
				}
				
				StringBuffer bfSource = new StringBuffer();
				
				// The author link uses a "$%$" prefix and the range links use "$$". Unlike the
				// main message, the range list here has no ":" after its last group, because ": "
				// is appended once after the whole list.
				bfSource.append("<a href=\"$%$"+forward.getUserID()+"\">").append(forward.getUserName()).append("</a>");
				
				if(forward.getUsers()!=null&&forward.getUsers().size()>0)
				{
					List<KankanUser> users = forward.getUsers();
					bfSource.append("<img src='[published_range]2130837793'/> ");
					if(forward.isShared())
					{
						bfSource.append("<a href=\"$$"+ct.getResources().getText(R.string.pub_group_name).toString()+"\">").append(StrUtil.bSubstring(ct.getResources().getText(R.string.pub_group_name).toString(),15)).append("</a>,");
					}
					
					for(int i=0;i<users.size();i++)
					{
						KankanUser u = users.get(i);
						if(i==users.size()-1)
						{
							bfSource.append("<a href=\"$$"+u.getGroupName()+"\">").append(StrUtil.bSubstring(u.getGroupName(),15)).append("</a>");
						}
						else
						{
							bfSource.append("<a href=\"$$"+u.getGroupName()+"\">").append(StrUtil.bSubstring(u.getGroupName(),15)).append("</a>,");
						}
					}
				}
				bfSource.append(": ");
				
				bfSource.append(CommunityEntityUtil.parseMessage(forward.getMessage()));
				tvMessage.setText(StrUtil.fromHtmlWithImage(
						bfSource.toString(), getResources(), this));
				tvMessage.setMaxLines(1000);
				tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
				
				if(forward.getAttachment()!=null && forward.getAttachment().size()>0)
				{
					List<KankanAttachEntity> attaches = forward.getAttachment();
					final String kankanId = forward.getID();
					// Calling initAttachViews again overwrites the scratch fields. That is only
					// possible because the main post's picture rows and file views were already
					// added to the layout above.
					initAttachViews(attaches, kankanId);
					if(!sources.equals("")){
						imgs=imgs.substring(0, imgs.length()-1);
						sources=sources.substring(0, sources.length()-1);
						for(int i=0;i<imgSize;i++){
							int row = i/3;
							int column = (i%3)+1;
							View pv = picViews.get(row);
							ImageView ivIcon = null;
							switch(column){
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
							final String fIndex = ""+i;
							final String fImgs = imgs;
							final String fSources = sources;
							ivIcon.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent localIntent = new Intent(CommunityKankanDetail.this,ComponentGallery.class);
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
							if(column==3||i==imgSize-1){
								View dv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_divider, null);
								llytAttach.addView(dv);
								llytAttach.addView(pv);
							}
						}
					}
					for(int i=0;i<attachViews.size();i++)
					{
						View dv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_divider, null);
						llytAttach.addView(dv);
						llytAttach.addView(attachViews.get(i));
					}
				}
			}
			llytSource.setVisibility(View.VISIBLE);
			llytSource.addView(av);
		}
	}
	
	/**
	 * 方法: buildComment <br>
	 * 功能描述：生成评论信息
	 */
	@SuppressLint("InflateParams")
	private void buildComment()
	{
		//刷新资讯基本信息
		CommonResult<KankanEntity> kr = CommunityDataHandler.getKankan(account, passport, entity.getID());
		// Every rebuild fetches the post again on the calling thread. On success, entity is
		// replaced and both count labels are updated, so the footer check below compares against
		// the server's latest comment count.
		if(kr.isResult())
		{
			entity = kr.getEntity();
			setForwardNum(entity.getForwardCount());
			setCommentNum(entity.getCommentCount());
		}
		
		// A rebuild removes every row and inflates one per entity, so the tab always reflects the
		// whole list and never a partial append.
		if(commentEntityList!=null&&commentEntityList.size()>0)
		{
			llytTabComment.removeAllViews();
			for(final KankanEntity e : commentEntityList)
			{
				View rv = LayoutInflater.from(ct).inflate(R.layout.kankan_detail_comment_item, null);
				final ImageView touxiang = (ImageView)rv.findViewById(R.id.kankan_comment_item_touxiang_iv);
				ImageManager
						.asyncGetRemoteImage(
								MyApplication.getServerIP() + "/HTTPAPI/file/head/4/"
										+ e.getUserID(),
								MobileConstant.ROOT_External + "/heads/"
										+ e.getUserID() + ".jpg",
								new ImageCallback() {
									@Override
									public void imageLoaded(Bitmap bmp) {
										touxiang.setImageBitmap(bmp);
									}
								});
				final ImageView btnComment = (ImageView)rv.findViewById(R.id.kankan_comment_item_btn_comment_iv);
				
				TextView author = (TextView)rv.findViewById(R.id.kankan_comment_item_author_tv);
				author.setText(e.getUserName());
				TextView time = (TextView)rv.findViewById(R.id.kankan_comment_item_time);
				time.setText(MicroMailUtil.dateToString(DateUtil
						.format(e.getCreateTime(), "yyyy/MM/dd HH:mm:ss"),serverTime));
				
				TextView message = (TextView)rv.findViewById(R.id.kankan_comment_item_message_tv);
				
				StringBuffer bf = new StringBuffer();
				// kankanUserStr joins the range ids with commas. A shared post starts with the
				// fixed all-zero id, and a comment with no ranges gets only that id. The result
				// becomes field 1 of the row's info string.
				String kankanUserStr = "";
				if(e.getUsers()!=null&&e.getUsers().size()>0)
				{
					List<KankanUser> users = e.getUsers();
					bf.append("<img src='[published_range]2130837793'/> ");
					if(e.isShared())
					{
						bf.append("<font color='#176da9'>").append(StrUtil.bSubstring(ct.getResources().getText(R.string.pub_group_name).toString(),15)).append("</font>,");
						kankanUserStr = kankanUserStr+"00000000-0000-0000-0000-000000000000,";
					}
					for(int i=0;i<users.size();i++)
					{
						KankanUser u = users.get(i);
						if(i==users.size()-1)
						{
							bf.append("<font color='#176da9'>").append(StrUtil.bSubstring(u.getGroupName(),15)).append("</font>:");
							kankanUserStr = kankanUserStr+u.getEntityID();
						}
						else
						{
							bf.append("<font color='#176da9'>").append(StrUtil.bSubstring(u.getGroupName(),15)).append("</font>,");
							kankanUserStr = kankanUserStr+u.getEntityID()+",";
						}
						if(!u.getGroupName().equals(MyApplication.groupNames.get(u.getEntityID())))
							MyApplication.groupNames.put(u.getEntityID(), u.getGroupName());
					}
				}
				else
				{
					kankanUserStr = "00000000-0000-0000-0000-000000000000";
				}
				
				bf.append(CommunityEntityUtil.parseMessage(e.getMessage()));
				
				message.setText(StrUtil.fromHtmlWithImage(
						bf.toString(), getResources(), this));
				message.setMovementMethod(LinkMovementMethod.getInstance());
				
				// A comment that answers another comment shows that comment in an embedded source
				// item. State 1 shows only the deleted notice, and otherwise the quoted text and
				// attachments are rendered as for a forward source.
				LinearLayout source = (LinearLayout)rv.findViewById(R.id.kankan_comment_item_source_llyt);
				if(e.getCommentBehavior()!=null)
				{
					CommentBehaviorEntity comment = e.getCommentBehavior();
					View av = LayoutInflater.from(ct).inflate(R.layout.kankan_list_item_source, null);
					if(comment.getState()==1)
					{
						TextView tvMessage = (TextView)av.findViewById(R.id.tv_source_message);
						tvMessage.setText(StrUtil.getResourceText(ct, R.string.kankan_deleted));
					}
					else
					{
						LinearLayout llytAttach = (LinearLayout)av.findViewById(R.id.llyt_source_attach);
						TextView tvMessage = (TextView)av.findViewById(R.id.tv_source_message);
						StringBuffer bfSource = new StringBuffer();
						
						bfSource.append("<font color='#176da9'>").append(comment.getUserName()).append("</font>").append(" 的评论");
						
						if(comment.getUsers()!=null&&comment.getUsers().size()>0)
						{
							List<KankanUser> users = comment.getUsers();
							bfSource.append("<img src='[published_range]2130837793'/> ");
							if(comment.isShared())
							{
								bfSource.append("<font color='#176da9'>").append(StrUtil.bSubstring(ct.getResources().getText(R.string.pub_group_name).toString(),15)).append("</font>,");
							}
							for(int i=0;i<users.size();i++)
							{
								KankanUser u = users.get(i);
								if(i==users.size()-1)
								{
									bfSource.append("<font color='#176da9'>").append(StrUtil.bSubstring(u.getGroupName(),15)).append("</font>");
								}
								else
								{
									bfSource.append("<font color='#176da9'>").append(StrUtil.bSubstring(u.getGroupName(),15)).append("</font>,");
								}
							}
						}
						bfSource.append(": ");
						
						bfSource.append(CommunityEntityUtil.parseMessage(comment.getMessage()));
						tvMessage.setText(StrUtil.fromHtmlWithImage(
								bfSource.toString(), getResources(), this));
						tvMessage.setMaxLines(1000);
						tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
						
						if(comment.getAttachment()!=null && comment.getAttachment().size()>0)
						{
							List<KankanAttachEntity> attaches = comment.getAttachment();
							final String kankanId = comment.getID();
							// This overwrites the scratch fields again. It is safe within the loop
							// because each row's previous attachments were added to their own
							// source view before the next row is built.
							initAttachViews(attaches, kankanId);
							if(!sources.equals("")){
								imgs=imgs.substring(0, imgs.length()-1);
								sources=sources.substring(0, sources.length()-1);
								for(int i=0;i<imgSize;i++){
									int row = i/3;
									int column = (i%3)+1;
									View pv = picViews.get(row);
									ImageView ivIcon = null;
									switch(column){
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
									final String fIndex = ""+i;
									final String fImgs = imgs;
									final String fSources = sources;
									ivIcon.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent localIntent = new Intent(CommunityKankanDetail.this,ComponentGallery.class);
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
									if(column==3||i==imgSize-1){
										View dv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_divider, null);
										llytAttach.addView(dv);
										llytAttach.addView(pv);
									}
								}
							}
							for(int i=0;i<attachViews.size();i++)
							{
								View dv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_divider, null);
								llytAttach.addView(dv);
								llytAttach.addView(attachViews.get(i));
							}
						}
					}
					source.setVisibility(View.VISIBLE);
					source.addView(av);
				}
				
				//回复
				final String operInfo = e.getID()+";"+kankanUserStr+";"+(e.getForwardBehavior()!=null)+";回复"+e.getUserName();
				
				btnComment.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) 
					{
						Intent i = new Intent(CommunityKankanDetail.this, CommunityCommentKankan.class);
						i.putExtra(CommunityCommentKankan.PARAM_INFOSTR, operInfo);
						startActivity(i);
					}
				});
				
				//删除评论
				rv.setOnLongClickListener(new OnLongClickListener() {
					
					public boolean onLongClick(View v) 
					{
						// The author of a comment is offered cancel, delete and reply, while
						// others get only cancel and reply. Returning true consumes the long
						// press, so no ordinary click follows it.
						if(e.getUserID().equals(passport))
						{
							int[] opers = new int[]{CommunityOperDialog.OPER_CANCLE,CommunityOperDialog.OPER_DELETE,CommunityOperDialog.OPER_COMMENT};
							String[] opersDesc = new String[]{StrUtil.getResourceText(ct, R.string.cancel),StrUtil.getResourceText(ct, R.string.kankan_oper_delete_comment),StrUtil.getResourceText(ct, R.string.kankan_oper_reply_comment)};
							CommunityOperDialog dialog = new CommunityOperDialog(CommunityKankanDetail.this,operDialogHandler, operInfo,opers,opersDesc);
							dialog.show();
						}
						else
						{
							int[] opers = new int[]{CommunityOperDialog.OPER_CANCLE,CommunityOperDialog.OPER_COMMENT};
							String[] opersDesc = new String[]{StrUtil.getResourceText(ct, R.string.cancel),StrUtil.getResourceText(ct, R.string.kankan_oper_reply_comment)};
							CommunityOperDialog dialog = new CommunityOperDialog(CommunityKankanDetail.this,operDialogHandler, operInfo,opers,opersDesc);
							dialog.show();
						}
						return true;
					}
				});
				
				llytTabComment.addView(rv);
			}
			// The footer appears while fewer comments are loaded than the post's count. For
			// example, with 10 loaded and a count of 23, a tap hides "more", shows the loader,
			// raises commentPageIndex by one in the background, fetches that page and posts
			// MORE_COMMENT. progressBar always points at the newest footer's GIF, which onDestroy
			// releases.
			if(commentEntityList.size()<entity.getCommentCount())
			{
				View rv = LayoutInflater.from(ct).inflate(R.layout.kankan_item_footer, null);
				final RelativeLayout rlytMore = (RelativeLayout) rv.findViewById(R.id.footer_more);
				final LinearLayout rlytLoadding = (LinearLayout) rv.findViewById(R.id.footer_loading);
				progressBar = (GifView) rlytLoadding.findViewById(R.id.gif);
				progressBar.setGifImage(R.drawable.loading);
				Resources r = getResources();
				progressBar.setShowDimension(r.getDimensionPixelSize(R.dimen.listview_head_gif_width),
						r.getDimensionPixelSize(R.dimen.listview_head_gif_height));
				
				rlytMore.setVisibility(View.VISIBLE);
				rlytMore.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) 
					{
						rlytMore.setVisibility(View.GONE);
						rlytLoadding.setVisibility(View.VISIBLE);
						new android.os.AsyncTask<Object, Object, Object>() {
							
							@Override
							protected Object doInBackground(Object... params) 
							{
								commentPageIndex=commentPageIndex+1;
								commentResult = CommunityDataHandler.getKankanFC(account, passport, entity.getID(), "ct",commentPageIndex, entity.getCommentCount());
								return null;
							}
							
							protected void onPostExecute(Object result) 
							{
								Message m = handler.obtainMessage(MSG_WHAT_MORE_COMMENT, null);
								handler.sendMessage(m);
							};
						}.execute();
					}
				});
				llytTabComment.addView(rv);
			}
		}
		else
		{
			// With no entries, the tab holds only the footer with its "no comment" tip.
			llytTabComment.removeAllViews();
			View rv = LayoutInflater.from(ct).inflate(R.layout.kankan_item_footer, null);
			RelativeLayout rlyt = (RelativeLayout) rv.findViewById(R.id.footer_tips);
			TextView tv = (TextView) rv.findViewById(R.id.footer_tipsmsg);
			tv.setText(StrUtil.getResourceText(ct, R.string.kankan_detail_nocomment));
			rlyt.setVisibility(View.VISIBLE);
			llytTabComment.addView(rv);
		}
	}
	
	/**
	 * 方法: buildForward <br>
	 * 功能描述：生成转发信息
	 */
	@SuppressLint("InflateParams")
	private void buildForward()
	{
		//刷新资讯基本信息
		CommonResult<KankanEntity> kr = CommunityDataHandler.getKankan(account, passport, entity.getID());
		// As in buildComment, the post is fetched again, and entity and both count labels are
		// refreshed before rows are drawn.
		if(kr.isResult())
		{
			entity = kr.getEntity();
			setForwardNum(entity.getForwardCount());
			setCommentNum(entity.getCommentCount());
		}
		
		if(forwardEntityList!=null&&forwardEntityList.size()>0)
		{
			llytTabForward.removeAllViews();
			for(final KankanEntity e : forwardEntityList)
			{
				View rv = LayoutInflater.from(ct).inflate(R.layout.kankan_detail_forward_item, null);
				final ImageView touxiang = (ImageView)rv.findViewById(R.id.kankan_forward_item_touxiang_iv);
				ImageManager
						.asyncGetRemoteImage(
								MyApplication.getServerIP() + "/HTTPAPI/file/head/4/"
										+ e.getUserID(),
								MobileConstant.ROOT_External + "/heads/"
										+ e.getUserID() + ".jpg",
								new ImageCallback() {
									@Override
									public void imageLoaded(Bitmap bmp) {
										touxiang.setImageBitmap(bmp);
									}
								});
				TextView author = (TextView)rv.findViewById(R.id.kankan_forward_item_author_tv);
				author.setText(e.getUserName());
				TextView time = (TextView)rv.findViewById(R.id.kankan_forward_item_time);
				time.setText(MicroMailUtil.dateToString(DateUtil
						.format(e.getCreateTime(), "yyyy/MM/dd HH:mm:ss"),serverTime));
				
				TextView message = (TextView)rv.findViewById(R.id.kankan_forward_item_message_tv);
				
				StringBuffer bf = new StringBuffer();
				String kankanUserStr = "";
				if(e.getUsers()!=null&&e.getUsers().size()>0)
				{
					List<KankanUser> users = e.getUsers();
					bf.append("<img src='[published_range]2130837793'/> ");
					if(e.isShared())
					{
						bf.append("<font color='#176da9'>").append(StrUtil.bSubstring(ct.getResources().getText(R.string.pub_group_name).toString(),15)).append("</font>,");
						kankanUserStr = kankanUserStr+"00000000-0000-0000-0000-000000000000,";
					}
					for(int i=0;i<users.size();i++)
					{
						KankanUser u = users.get(i);
						if(i==users.size()-1)
						{
							bf.append("<font color='#176da9'>").append(StrUtil.bSubstring(u.getGroupName(),15)).append("</font>:");
							kankanUserStr = kankanUserStr+u.getEntityID();
						}
						else
						{
							bf.append("<font color='#176da9'>").append(StrUtil.bSubstring(u.getGroupName(),15)).append("</font>,");
							kankanUserStr = kankanUserStr+u.getEntityID()+",";
						}
						if(!u.getGroupName().equals(MyApplication.groupNames.get(u.getEntityID())))
							MyApplication.groupNames.put(u.getEntityID(), u.getGroupName());
					}
				}
				else
				{
					// A forward row without ranges gets only the fixed all-zero id as its range
					// field, matching comment rows.
					kankanUserStr = "00000000-0000-0000-0000-000000000000";
				}
				bf.append(CommunityEntityUtil.parseMessage(e.getMessage()));
				
				message.setText(StrUtil.fromHtmlWithImage(
						bf.toString(), getResources(), this));
				message.setMovementMethod(LinkMovementMethod.getInstance());
				// Before "&%&" come the row's id, the range ids and "true". After it comes forward
				// text that names the row's author with the row's message. operDialogHandler
				// splits the text at "&%&".
				final String operInfo = e.getID()+";"+kankanUserStr+";true&%&//$%$"+e.getUserName()+","+e.getUserID()+"$%$: "+e.getMessage();
				rv.setOnLongClickListener(new OnLongClickListener() 
				{
					
					public boolean onLongClick(View v) 
					{
						// Forward rows offer only cancel and forward. The forward branch of
						// operDialogHandler splits this row's info string at "&%&".
						CommunityOperDialog dialog = new CommunityOperDialog(CommunityKankanDetail.this,operDialogHandler, operInfo,new int[]{CommunityOperDialog.OPER_CANCLE,CommunityOperDialog.OPER_FORWARD});
						dialog.show();
						return true;
					}
				});
				llytTabForward.addView(rv);
			}
			// The forward footer works like the comment footer. It shows while fewer forwards are
			// loaded than the count, and a tap advances forwardPageIndex and posts MORE_FORWARD.
			if(forwardEntityList.size()<entity.getForwardCount())
			{
				View rv = LayoutInflater.from(ct).inflate(R.layout.kankan_item_footer, null);
				final RelativeLayout rlytMore = (RelativeLayout) rv.findViewById(R.id.footer_more);
				final LinearLayout rlytLoadding = (LinearLayout) rv.findViewById(R.id.footer_loading);
				progressBar = (GifView) rlytLoadding.findViewById(R.id.gif);
				progressBar.setGifImage(R.drawable.loading);
				Resources r = getResources();
				progressBar.setShowDimension(r.getDimensionPixelSize(R.dimen.listview_head_gif_width),
						r.getDimensionPixelSize(R.dimen.listview_head_gif_height));
				
				rlytMore.setVisibility(View.VISIBLE);
				rlytMore.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) 
					{
						rlytMore.setVisibility(View.GONE);
						rlytLoadding.setVisibility(View.VISIBLE);
						new android.os.AsyncTask<Object, Object, Object>() {
							
							@Override
							protected Object doInBackground(Object... params) 
							{
								forwardPageIndex=forwardPageIndex+1;
								forwardResult = CommunityDataHandler.getKankanFC(account, passport, entity.getID(), "fw",forwardPageIndex, entity.getForwardCount());
								return null;
							}
							
							protected void onPostExecute(Object result) 
							{
								Message m = handler.obtainMessage(MSG_WHAT_MORE_FORWARD, null);
								handler.sendMessage(m);
							};
						}.execute();
					}
				});
				llytTabForward.addView(rv);
			}
		}
		else
		{
			llytTabForward.removeAllViews();
			View rv = LayoutInflater.from(ct).inflate(R.layout.kankan_item_footer, null);
			RelativeLayout rlyt = (RelativeLayout) rv.findViewById(R.id.footer_tips);
			TextView tv = (TextView) rv.findViewById(R.id.footer_tipsmsg);
			tv.setText(StrUtil.getResourceText(ct, R.string.kankan_detail_noforward));
			rlyt.setVisibility(View.VISIBLE);
			llytTabForward.addView(rv);
		}
	}
	
	/**
	 * The indicators switch between VISIBLE and INVISIBLE, so the tab bar keeps its layout. The
	 * list containers switch to GONE, so only the selected list takes space.
	 */
	private void setFC()
	{
		switch(cfType)
		{
			case CFTYPE_COMMENT : 
				vComment.setVisibility(View.VISIBLE);
				vForward.setVisibility(View.INVISIBLE);
				llytTabComment.setVisibility(View.VISIBLE);
				llytTabForward.setVisibility(View.GONE);
				break;
			case CFTYPE_FORWARD : 
				vComment.setVisibility(View.INVISIBLE);
				vForward.setVisibility(View.VISIBLE);
				llytTabComment.setVisibility(View.GONE);
				llytTabForward.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * Only the button image changes here. The flag itself is changed by the favorite click after
	 * the server call succeeds.
	 */
	private void setFavorite()
	{
		if(favorite)
		{
			btnFavorite.setBackgroundResource(R.drawable.shouchang_on);
		}
		else
		{
			btnFavorite.setBackgroundResource(R.drawable.shouchang_off);
		}
	}
	
	/**
	 * Resets the scratch fields and then sorts each attachment by extension through
	 * FileUtil.getFileType. "pic" files join the three-per-row grid and the comma lists, and every
	 * other file becomes a tappable row in attachViews. The extension is the text after the last
	 * dot, so "a.b.jpg" gives "jpg", while a name without a dot is used whole, and a null name
	 * stays null.
	 */
	@SuppressLint("InflateParams")
	private void initAttachViews(List<KankanAttachEntity> attches,
			final String kankanId) {
		picViews = new LinkedList<View>();
		attachViews = new LinkedList<View>();
		index = "0";
		 imgs = "";
		 sources = "";
		 imgSize = 0;
		for (int i = 0; i < attches.size(); i++) {
			KankanAttachEntity att = attches.get(i);
			String fileType;
			if (att.getFileName()!=null&&att.getFileName().indexOf(".") >= 0) {
				fileType = att.getFileName().substring(
						att.getFileName().lastIndexOf(".") + 1,
						att.getFileName().length());
			} else {
				fileType = att.getFileName();
			}
			if ("pic".equals(FileUtil.getFileType(fileType))) {
				// The gallery preview list prefers the middle image, then the small one, then the
				// file path. The thumbnail below prefers small, then middle. sources always uses
				// the full file path.
				if(!StrUtil.isNull(att.getImageMiddle())){
					imgs+=MyApplication.getServerIP()+att.getImageMiddle()+",";
				}else if(!StrUtil.isNull(att.getImageSmall())){
					imgs+=MyApplication.getServerIP()+att.getImageSmall()+",";
				}else{
					imgs+=MyApplication.getServerIP()+att.getFilePath()+",";
				}
				sources+=MyApplication.getServerIP()+att.getFilePath()+",";
				imgSize++;
				// A new row is inflated for the 1st, 4th, 7th and later such pictures, where
				// (imgSize-1)%3 is 0. Other pictures fill column 2 or 3 of row (imgSize-1)/3. For
				// example, the 5th picture gives imgSize 5, which means row 1, column 2.
				if((imgSize-1)%3==0){
					View pv = LayoutInflater.from(ct).inflate(R.layout.kankan_list_item_attach_pic, null);
					final RelativeLayout rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic1);
					final ImageView ivIcon = (ImageView) pv.findViewById(R.id.attach_icon1);
					rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
					// The touch listener swaps the frame background on down, up and cancel. It
					// returns false so the click listener set later still receives the tap.
					ivIcon.setOnTouchListener(new View.OnTouchListener()
					  {
					    public boolean onTouch(View v, MotionEvent event)
					    {
						    if (event.getAction() == MotionEvent.ACTION_DOWN)
						    	rlyt.setBackgroundResource(R.drawable.fujian_on);
						    else if (event.getAction() == MotionEvent.ACTION_UP)
						    	rlyt.setBackgroundResource(R.drawable.fujian_normal);
						    else if (event.getAction() == MotionEvent.ACTION_CANCEL)
						    	rlyt.setBackgroundResource(R.drawable.fujian_normal);
						       return false;
					    }
					  });
					String picUrl = null;
					if(!StrUtil.isNull(att.getImageSmall())){
						picUrl = MyApplication.getServerIP() + att.getImageSmall();
					}else if(!StrUtil.isNull(att.getImageMiddle())){
						picUrl = MyApplication.getServerIP() + att.getImageMiddle();
					}else{
						picUrl = MyApplication.getServerIP() + att.getFilePath();
					}
					ImageManager
					.asyncGetRemoteImage(
							picUrl,
							new ImageCallback() {
								@Override
								public void imageLoaded(Bitmap bmp) {
									ivIcon.setImageBitmap(bmp);
								}
							});
					picViews.add(pv);
				}else{
					int row = (imgSize-1)/3;
					int column = ((imgSize-1)%3)+1;
					View pv = picViews.get(row);
					RelativeLayout rlyt = null;
					ImageView ivIcon = null;
					switch(column){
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
					final RelativeLayout rlytF = rlyt;
					ivIcon.setOnTouchListener(new View.OnTouchListener()
					  {
					    public boolean onTouch(View v, MotionEvent event)
					    {
						    if (event.getAction() == MotionEvent.ACTION_DOWN)
						    	rlytF.setBackgroundResource(R.drawable.fujian_on);
						    else if (event.getAction() == MotionEvent.ACTION_UP)
						    	rlytF.setBackgroundResource(R.drawable.fujian_normal);
						    else if (event.getAction() == MotionEvent.ACTION_CANCEL)
						    	rlytF.setBackgroundResource(R.drawable.fujian_normal);
						       return false;
					    }
					  });
					String picUrl = null;
					if(!StrUtil.isNull(att.getImageSmall())){
						picUrl = MyApplication.getServerIP() + att.getImageSmall();
					}else if(!StrUtil.isNull(att.getImageMiddle())){
						picUrl = MyApplication.getServerIP() + att.getImageMiddle();
					}else{
						picUrl = MyApplication.getServerIP() + att.getFilePath();
					}
					final ImageView ivIconF = ivIcon;
					ImageManager
					.asyncGetRemoteImage(
							picUrl,
							new ImageCallback() {
								@Override
								public void imageLoaded(Bitmap bmp) {
									ivIconF.setImageBitmap(bmp);
								}
							});
					// The row being filled is always the newest one, at the last index. Removing
					// it and adding it back therefore leaves the list order unchanged.
					picViews.remove(row);
					picViews.add(pv);
				}
			}
			else
			{
				View av = LayoutInflater.from(ct).inflate(R.layout.common_attach_item, null);
				ImageView ivIcon = (ImageView) av.findViewById(R.id.attach_icon);
				TextView tvTitle = (TextView) av.findViewById(R.id.attach_title);
				TextView tvSize = (TextView) av.findViewById(R.id.attach_size);
				String t = FileUtil.getFileType(fileType);
				if("excel".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.xls));
				}else if("pdf".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.pdf));
				}else if("ppt".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.ppt));
				}else if("txt".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.txt));
				}else if("word".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.doc));
				}else{
					ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.other));
				}
				tvTitle.setText(att.getFileName());
				tvSize.setText(FileUtil.getFileSize(att.getFileSize()));
				final String s = fileType;
				av.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each file downloads to
						// ROOT_External/download/kankan<postId>/<attachmentId>.<ext> from the
						// server IP plus its file path. PARAM_OVERRIDE is set to false.
						String path = MobileConstant.ROOT_External+"/download/kankan" + kankanId
								+ "/" + att.getID() + "." + s;
						Intent localIntent = new Intent(CommunityKankanDetail.this,ComponentAttachDownload.class);
						Bundle b = new Bundle();
						b.putString(ComponentAttachDownload.PARAM_TYPE, ComponentAttachDownload.TYPE_DOC);
						b.putString(ComponentAttachDownload.PARAM_URL, MyApplication.getServerIP()+att.getFilePath());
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
	 * Each broadcast it receives calls checkMsgQueue, so the lists reload when a queued message
	 * has succeeded.
	 */
	public class MessageQueueReceiver extends BroadcastReceiver
	{  
		public void onReceive(Context context, Intent intent)
		{
			checkMsgQueue();
		}
	}
	
	private MessageQueueReceiver mMsgReceiver;
	
	/**
	 * The receiver is registered with priority 1000 while the screen is in the foreground. Any
	 * exception from registering is swallowed. checkMsgQueue also runs once here to catch messages
	 * that finished while the screen was paused. MobclickAgent records the page start and the
	 * session.
	 */
	public void onResume()
	{
		try
		{
				IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_MESSAGE_QUEUE");
				mFilterNotify.setPriority(1000);
	   			mMsgReceiver = new MessageQueueReceiver();
				registerReceiver(mMsgReceiver, mFilterNotify);
		}
		catch(Exception e)
		{
			
		}
		checkMsgQueue();
		super.onResume();
		MobclickAgent.onPageStart("侃侃详情");  //统计页面
		MobclickAgent.onResume(this);//统计时长
	}
	
	protected void onPause()
	{
		// This unregisters the receiver that onResume registered, so the pair keeps the receiver
		// active only between resume and pause.
		unregisterReceiver(mMsgReceiver);
		super.onPause();
		MobclickAgent.onPageEnd("侃侃详情"); 
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy(){
		// reCircle is called on the newest footer's GIF before the reference is cleared. Only the
		// last footer built is held in progressBar.
		if(progressBar!=null){
			progressBar.reCircle();
			progressBar = null;
		}
		super.onDestroy();
	}
	
	private void checkMsgQueue()
	{

		// A non-null success message starts a full reload. Both page indexes are reset and both
		// first pages are fetched whatever the counts are, and then LOADDATAS replaces the lists,
		// just as refresh does.
		MessageEntity me = MyApplication.getSuccessMessage();
		if(me != null)
		{
			commentPageIndex = 0;
			forwardPageIndex = 0;
			new android.os.AsyncTask<Object, Object, Object>() {
				
				@Override
				protected Object doInBackground(Object... params) 
				{
					commentResult = CommunityDataHandler.getKankanFC(account, passport, entity.getID(), "ct",commentPageIndex, entity.getCommentCount());
					forwardResult = CommunityDataHandler.getKankanFC(account, passport, entity.getID(), "fw",forwardPageIndex, entity.getForwardCount());
					return null;
				}
				
				protected void onPostExecute(Object result) 
				{
					Message m = handler.obtainMessage(MSG_WHAT_LOADDATAS, me.getType());
					handler.sendMessage(m);
				};
			}.execute();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		// Only the first back event, where the repeat count is 0, returns the result and finishes.
		// Held-key repeats and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getRepeatCount() == 0)
		{
			Bundle bundle = new Bundle();
			bundle.putString(PARAM_KANKANID, entity.getID());
			bundle.putBoolean(PARAM_ISDELETE, false);
			bundle.putBoolean(PARAM_ISFAVORITECHANGED, favorite != initialFavorite);
			bundle.putInt(PARAM_COMMENTNUM, entity.getCommentCount());
			bundle.putInt(PARAM_FORWARDNUM, entity.getForwardCount());
			Intent i = new Intent();
			i.putExtras(bundle);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * Keeps entity's count and its label in step. The footers and the result bundle read the count
	 * from entity.
	 */
	private void setForwardNum(int num)
	{
		entity.setForwardCount(num);
		tvForwardNum.setText(num+"");
	}
	
	/**
	 * Like setForwardNum, this updates the entity field and the label together, so the comment
	 * footer check and the returned PARAM_COMMENTNUM use the refreshed value.
	 */
	private void setCommentNum(int num)
	{
		entity.setCommentCount(num);
		tvCommentNum.setText(num+"");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case 0 :
				
				break;
		}
	}
}
