/*
 * Holds app-wide state in static fields and wraps it in helpers used across the screens. onCreate
 * reads the saved passport and account from the default shared preferences, starts the
 * message-queue thread and publishes the instance through nowApplication, which the toast and
 * upload helpers later use as their Context. The chat history list is reached only through the
 * synchronized operateImHisList dispatcher, which reloads it from the server after
 * clearTenantDatas sets it to null. Bitmaps go first into a 4 MB LRU cache whose removed entries
 * drop into a 40-entry soft-reference map. The server and IM addresses are resolved on first use
 * and then cached.
 */
package com.weldatix.mobile.common;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.sdk.CoderUtil;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.LoginProcess;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.IMDataHandler;
import com.weldatix.mobile.datahandler.WorkFlowDataHandler;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.IMHistoryEntity;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.NotificationEntity;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.service.MessageQueueFileTransfer;
import com.weldatix.mobile.service.MessageQueueHandler;
import com.weldatix.mobile.service.MessageQueueThread;
import com.weldatix.mobile.signala.hubs.HubConnection;
import com.weldatix.mobile.signala.hubs.IHubProxy;
import com.weldatix.mobile.tool.StrUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is static so activities and worker threads share it without holding the instance; the
 * instance methods further down are thin wrappers over that static state.
 */
public class MyApplication extends Application {

	/**
	 * Loaded from the "account" preference in onCreate; passed to the history and notice-type
	 * queries and matched against joined account IDs in getLoginInfo.
	 */
	public static String mAccountId = null;
	/**
	 * Loaded from the "passport" preference in onCreate; returned by getCurrentUserId and its
	 * aliases.
	 */
	public static String mContactId = null;

	// 当前应用程序
	public static MyApplication nowApplication = null;

	/**
	 * Operation codes for operateImHisList: QUERY_SINGLE takes a refer ID, GET a position,
	 * QUERY_ALL nothing, and ADD, DELETE, UPDATE, SET and MOVE_TO_FIRST a list of entities.
	 */
	public static final int IM_OPER_ADD = 1;
	public static final int IM_OPER_DELETE = 2;
	public static final int IM_OPER_UPDATE = 3;
	public static final int IM_OPER_QUERY_SINGLE = 4;
	public static final int IM_OPER_QUERY_ALL = 5;
	public static final int IM_OPER_SET = 6;
	public static final int IM_OPER_GET = 7;
	public static final int IM_OPER_MOVE_TO_FIRST = 8;

	public static boolean networkIsOk = true;

	public static String callBackId;

	public static boolean assetInited = false;
	public static boolean getNotify = false;
	public static String sessionId;
	public static boolean isOpenNewImg = true;

	// 消息队列线程
	public static MessageQueueThread messageThread;
	// 消息队列
	private static ArrayBlockingQueue<MessageEntity> messageSuccessQueue;

	/**
	 * Null until initData creates it, so getExceptionMsgById must not be called before initData.
	 */
	private Map<String, String> exceptionConfigPropertyMap;

	/**
	 * All four metrics are filled together by the Activity overloads of getScreenWidth and
	 * getScreenHeight; until then they stay 0 and the no-argument getters return 0.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private static float density;
	private static int densityDpi;

	/**
	 * Cached by getServerIP; setServerIP can replace it, and any value StrUtil.isNull accepts
	 * makes the next getServerIP resolve it again.
	 */
	private static String serverIP = null;
	// 获取IMURL
	private static String serverIMUrl = null;

	private static final String TAG = "MyApplication";

	/**
	 * 更新版本的url连接(流文件)
	 */
	public static String apkUrl = null;

	/**
	 * 手机机型
	 */
	public static String phoneType;
	/**
	 * 手机操作系统类型
	 */
	public static String phoneOS;
	/**
	 * 手机分辨率
	 */
	public static String phoneRes;

	public static String region;

	public static int mainCheckedIndex = -1;

	/** 是否登录的开关 **/
	public static boolean isLogin = true;

	/** 同事信息map **/
	public static Map<String, String> peopleCnNames = new HashMap<String, String>();

	/** 公司社区的map集合（供公告用） **/
	public static Map<String, String> groupNames = new HashMap<String, String>();

	/**
	 * Keyed by notice ID; getNotificationMap holds this map's monitor while it iterates the
	 * values.
	 */
	public static Map<String, NotifyBean> notifyMap = new HashMap<String, NotifyBean>();

	/* 存放接受通知的 */
	public static ArrayList<String> acceptNotify = new ArrayList<String>();

	public static ArrayList<String> noticeTypes = new ArrayList<String>();

	/** 累计通知数量 */
	public static int notifyTotal = 0;

	/** 待办流程定义 **/
	public static List<WFProcNameEntity> procNameList = new ArrayList<WFProcNameEntity>();

	/** 自定义删除的数组 **/
	public static ArrayList<String> workFlowRemovedList = new ArrayList<String>();
	
	/** 是否在免验证白名单内标志 **/
	public static boolean isNotInWhiteList = true;

	/** 聊天对象  **/
	public static IHubProxy imHub = null;
	
	public static HubConnection imCon = null;

	public static String imTicket = null;

	public static String imNewGroup = null;

	public static String imTalkingGroupId = null;
	
	public static boolean usingLongPolling = false;

	/**
	 * Starts as an empty list, so the server load in operateImHisList only happens after
	 * clearTenantDatas sets it to null. Every change assigns a new list instead of editing in
	 * place, while QUERY_ALL hands out the current list itself.
	 */
	private static List<IMHistoryEntity> imHisList = new ArrayList<IMHistoryEntity>();

	/** 保存Activity的List **/
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();

	// 硬引用上限
	private final static int hardCacheSize = 1024 * 1024 * 4;

	// 硬引用缓存
	public static LruCache<String, Bitmap> hardBitmapCache = new LruCache<String, Bitmap>(hardCacheSize) {

		// Sizes entries in bytes, which turns the 4 MB limit into a byte budget: a 720x1280
		// ARGB_8888 bitmap has 2880 row bytes times 1280 rows, 3,686,400 bytes, so about one such
		// bitmap fits.
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}

		// LruCache calls this on eviction and also on explicit removal or replacement by put, so
		// in each case the old bitmap is demoted to the soft cache under the same key.
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			// 当硬引用缓存容量不够放到软引用缓存中
			LogUtil.v(TAG, "hard cache 满了，将值放到软缓存中");
			softBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
		};
	};

	// 软引用缓存上限
	private final static int SOFT_CAPACITY = 40;
	// 软引用缓存
	public static LinkedHashMap<String, SoftReference<Bitmap>> softBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CAPACITY,
			0.75f, true) {
		public SoftReference<Bitmap> put(String key, SoftReference<Bitmap> value) {
			return super.put(key, value);
		};

		// LinkedHashMap calls this after every insertion; the access-order flag passed to the
		// constructor makes the eldest entry the one read or written longest ago, so the 41st
		// distinct key drops it.
		protected boolean removeEldestEntry(java.util.Map.Entry<String, SoftReference<Bitmap>> eldest) {
			// 当软引用容量满的时候删除一个
			if (this.size() > SOFT_CAPACITY) {
				LogUtil.v(TAG, "软引用极限到了，删除一个!");
				return true;
			}
			return false;
		};
	};
	
	/**
	 * 聊天历史列表的统一操作入口，列表为空时先从服务端加载
	 */
	public static synchronized Object operateImHisList(int oper, Object param)
	{
		// Stays null for every mutating operation and for a lookup that finds nothing; only
		// QUERY_ALL, GET and a matching QUERY_SINGLE set it.
		Object result = null;
		try
		{
			// A failed or empty server answer still leaves an empty list, so the server is not
			// asked again; only an exception from the query leaves null and retries on the next
			// call.
			if (imHisList == null)
			{
				CommonResult<List<IMHistoryEntity>> hisResult = IMDataHandler.queryHistoryContacts(mAccountId, mContactId);
				if (hisResult.isResult() && hisResult.getEntity() != null) imHisList = hisResult.getEntity();
				else imHisList = new ArrayList<IMHistoryEntity>();
			}

			switch (oper)
			{
				// Removes old entries that share a refer ID with the argument, then inserts each
				// new entry at index 0, so the argument lands reversed at the head: adding [A,B]
				// to [C,A] gives [B,A,C].
				case IM_OPER_ADD:
					List<IMHistoryEntity> newList = (List<IMHistoryEntity>) param;
					List<String> newIds = new ArrayList<String>();
					for (int i = 0; i < newList.size(); i++)
					{
						IMHistoryEntity entity = newList.get(i);
						newIds.add(entity.getReferID());
					}

					List<IMHistoryEntity> tl = new ArrayList<IMHistoryEntity>();
					for (int i = 0; i < imHisList.size(); i++)
					{
						IMHistoryEntity entity = imHisList.get(i);
						if (!newIds.contains(entity.getReferID()))
						{
							tl.add(entity);
						}

					}

					for (int i = 0; i < newList.size(); i++)
					{
						IMHistoryEntity entity = newList.get(i);
						tl.add(0, entity);
					}
					imHisList = tl;
					break;

				// Keeps the remaining order and removes every entry whose refer ID is in the
				// argument; IDs not in the list are ignored.
				case IM_OPER_DELETE:
					newList = (List<IMHistoryEntity>) param;
					newIds = new ArrayList<String>();
					for (int i = 0; i < newList.size(); i++)
					{
						IMHistoryEntity entity = newList.get(i);
						newIds.add(entity.getReferID());
					}
					
					tl = new ArrayList<IMHistoryEntity>();
					
					for (int i = 0; i < imHisList.size(); i++)
					{
						IMHistoryEntity entity = imHisList.get(i);
						if (!newIds.contains(entity.getReferID()))
						{
							tl.add(entity);
						}

					}
			
					imHisList = tl;
			
					break;
			
				// Swaps each matching entry for its new version at the same position; argument
				// entries whose ID is not already listed are not added, and two argument entries
				// with one ID are both inserted.
				case IM_OPER_UPDATE:
					newList = (List<IMHistoryEntity>) param;
					newIds = new ArrayList<String>();
					for (int i = 0; i < newList.size(); i++)
					{
						IMHistoryEntity entity = newList.get(i);
						newIds.add(entity.getReferID());
					}
			
					tl = new ArrayList<IMHistoryEntity>();
					
					for (int i = 0; i < imHisList.size(); i++)
					{
						IMHistoryEntity entity = imHisList.get(i);
						if (!newIds.contains(entity.getReferID()))
						{
							tl.add(entity);
						}
						else
						{
							for (int j = 0; j < newList.size(); j++)
							{
								IMHistoryEntity newEntity = newList.get(j);
								if (newEntity.getReferID().equals(entity.getReferID()))
								{
									tl.add(newEntity);
								}
							}
						}
					}
		
					imHisList = tl;
			
					break;
			
				// Keeps only the first entry for each refer ID in the given order, e.g. [A1,B,A2]
				// becomes [A1,B]; the argument list itself is left as passed.
				case IM_OPER_SET:
					imHisList = (List<IMHistoryEntity>) param;
							
					List<IMHistoryEntity> el = new ArrayList<IMHistoryEntity>();
					List<String> il = new ArrayList<String>();
					for (IMHistoryEntity e : imHisList)
					{
						if (!il.contains(e.getReferID()))
						{
							il.add(e.getReferID());
							el.add(e);
						}
					}
					
					imHisList = el;
					
					break;
			
				// Each matching entry is replaced by its new version and pushed to index 0 while
				// the old order is scanned, so moving B and D in [A,B,C,D] gives [D,B,A,C];
				// unlisted IDs are ignored.
				case IM_OPER_MOVE_TO_FIRST:
					newList = (List<IMHistoryEntity>) param;
					newIds = new ArrayList<String>();
					for (int i = 0; i < newList.size(); i++)
					{
						IMHistoryEntity entity = newList.get(i);
						newIds.add(entity.getReferID());
					}
			
					tl = new ArrayList<IMHistoryEntity>();
					
					for (int i = 0; i < imHisList.size(); i++)
					{
						IMHistoryEntity entity = imHisList.get(i);
						if (!newIds.contains(entity.getReferID()))
						{
							tl.add(entity);
						}
						else
						{
							for (int j = 0; j < newList.size(); j++)
							{
								IMHistoryEntity newEntity = newList.get(j);
								if (newEntity.getReferID().equals(entity.getReferID()))
								{
									tl.add(0, newEntity);
								}
							}
						}
					}
			
					imHisList = tl;
			
					break;
			
				case IM_OPER_QUERY_ALL:
					result = imHisList;
					break;
			
				// Any param whose toString parses as an int works; a bad or out-of-range position
				// throws and the catch below turns it into a null result.
				case IM_OPER_GET:
					int position = Integer.parseInt(param.toString());
					result = imHisList.get(position);
					break;
			
				// Returns the first entry with this refer ID; a null ID throws, which the catch
				// also turns into null.
				case IM_OPER_QUERY_SINGLE:
					String referID = (String) param;
					
					for (int i = 0; i < imHisList.size(); i++)
					{
						IMHistoryEntity entity = imHisList.get(i);
						if (referID.equals(entity.getReferID()))
						{
							result = entity;
							break;
						}
					}
					break;
			}
		}
		catch (Exception ex) {
			// Each mutation assigns the new list only at its end, so an exception midway, such as
			// a ClassCastException from a wrongly typed param, leaves imHisList unchanged and is
			// only logged.
			LogUtil.w("MyApplication --> operateImHisList() error : " + ex.getMessage());
		}
		
		return result;
	}
	
	public static List<IMHistoryEntity> getImHisList()
	{
		return (List<IMHistoryEntity>) operateImHisList(IM_OPER_QUERY_ALL, null);
	}
	
	public static void setImHisList(List<IMHistoryEntity> l)
	{
		operateImHisList(IM_OPER_SET, l);
	}
	
	/**
	 * The int is boxed here and parsed back from its text in the GET branch.
	 */
	public static IMHistoryEntity getImHisEntity(int position)
	{
		return (IMHistoryEntity) operateImHisList(IM_OPER_GET, position);
	}

	/**
	 * Fetches again whenever the cached list is null or empty, so an empty server answer is
	 * requested again on every call.
	 */
	public static List<WFProcNameEntity> getProcNameList() {
		if (procNameList == null || procNameList.size() <= 0) {
			procNameList = WorkFlowDataHandler.getWFProcNameList();
		}
		return procNameList;
	}

	/**
	 * Resets the per-company caches; imHisList is set to null rather than cleared so the next
	 * operateImHisList call reloads history for the current ids. messageSuccessQueue must already
	 * exist, which needs onCreate to have run.
	 */
	public static void clearTenantDatas() {
		messageSuccessQueue.clear();
		peopleCnNames.clear();
		groupNames.clear();
		// Puts back the same group entry onCreate adds, so a reset never leaves groupNames without
		// it.
		groupNames.put("00000000-0000-0000-0000-000000000000", "企业社区");
		notifyMap.clear();
		acceptNotify.clear();
		noticeTypes.clear();
		notifyTotal = 0;
		procNameList.clear();
		workFlowRemovedList.clear();
		imHisList = null;
	}

	/**
	 * Posts the notification under notificationRef, replacing any earlier one with that ref;
	 * clearNotify with the same ref removes it. A count of 0 or less leaves the badge number
	 * unset, and without launchIntent the expanded title and text are never set.
	 */
	public static void addBoardcast(Context ct, int notificationRef, String msg, int count, PendingIntent launchIntent) {
		// 声明通知对象
		Notification notification = new Notification(R.drawable.icon, msg, System.currentTimeMillis());
		String expandedTitle = "来自示例协同平台的通知";
		if (count > 0) {
			notification.number = count;
		}

		if (launchIntent != null) {
			notification.setLatestEventInfo(ct, expandedTitle, msg, launchIntent);
		}

		// Uses the system default sound, vibration and lights for every notification posted here.
		notification.defaults = Notification.DEFAULT_ALL;
		notification.audioStreamType = Notification.STREAM_DEFAULT;

		// 获得通知管理器
		NotificationManager manager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notificationRef, notification);
	}

	/**
	 * Same as the overload above except the expanded view shows msg2 while msg stays the ticker
	 * text.
	 */
	public static void addBoardcast(Context ct, int notificationRef, String msg, String msg2, int count, PendingIntent launchIntent) {
		// 声明通知对象
		Notification notification = new Notification(R.drawable.icon, msg, System.currentTimeMillis());
		String expandedTitle = "来自示例协同平台的通知";
		if (count > 0) {
			notification.number = count;
		}

		if (launchIntent != null) {
			notification.setLatestEventInfo(ct, expandedTitle, msg2, launchIntent);
		}

		notification.defaults = Notification.DEFAULT_ALL;
		notification.audioStreamType = Notification.STREAM_DEFAULT;

		// 获得通知管理器
		NotificationManager manager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notificationRef, notification);

	}

	public static void clearNotify(Context ct, int notificationRef) {
		// 获得通知管理器
		NotificationManager manager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
		// 把上面发的通知取消掉
		manager.cancel(notificationRef);
	}

	@Override
	public void onCreate() {
		// Order matters: the saved ids are loaded first, initMessageQueue must run before
		// addMessage, addSuccessMessage or clearTenantDatas is used, and nowApplication is only
		// set after the queue thread has started.
		super.onCreate();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String passport1 = sp.getString("passport", "");
		String account1 = sp.getString("account", "");
		mContactId = passport1;
		mAccountId = account1;
		initMessageQueue();
		nowApplication = this;
		groupNames.put("00000000-0000-0000-0000-000000000000", "企业社区");
	}

	/**
	 * 初始化全局数据
	 */
	public void initData() {
		exceptionConfigPropertyMap = new HashMap<String, String>();
	}

	/**
	 * 更新通知分类
	 * @param passport
	 */
	public static void updateNoticeTypes(String passport) {
		// Clearing first keeps repeated calls from duplicating types; afterwards each workflow
		// type found gets its companion type added and the IM type is always appended.
		noticeTypes.clear();
		noticeTypes.addAll(CommonDataHandler.queryNoticeType(mAccountId, passport));
		if (noticeTypes.contains(MobileConfig.NOTICE_WFAPPROVE)) {
			noticeTypes.add(MobileConfig.NOTICE_WFAPPROVE_AD);
		}
		if (noticeTypes.contains(MobileConfig.NOTICE_WFRECEIVE)) {
			noticeTypes.add(MobileConfig.NOTICE_WFRECEIVE_AD);
		}
		noticeTypes.add(MobileConfig.NOTICE_IM);
	}

	/**
	 * 定义消息队列，并启动处理线程
	 */
	public void initMessageQueue() {
		// 创建事件队列
		messageThread = new MessageQueueThread();
		messageThread.setName("Message Thread");
		messageThread.setNotify(new MessageQueueHandler());
		// The work queue holds at most 1000 messages and is handed to the thread before it starts.
		ArrayBlockingQueue<MessageEntity> messageQueue = new ArrayBlockingQueue<MessageEntity>(1000);
		messageThread.setMessageQueue(messageQueue);

		messageSuccessQueue = new ArrayBlockingQueue<MessageEntity>(1000);
		// Started last, after its handler and queue are set, so the thread sees both from its
		// first run.
		messageThread.start();
	}

	/**
	 * Every value is read through getString, so non-string values arrive as text; a key whose read
	 * throws is printed and skipped, and the rest are still copied.
	 */
	public static Map<String, String> toMap(JSONObject jsonObject) {
		Map<String, String> result = new HashMap<String, String>();
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				String value = jsonObject.getString(key);
				result.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Hands the message and context to the queue thread, then marks the thread active so it
	 * processes them.
	 */
	public static void addMessage(Context ct, MessageEntity message) {
		messageThread.offer(message, ct);
		messageThread.setActive(true);
	}

	public static void addSuccessMessage(MessageEntity message) {
		// Never blocks: once 1000 messages are waiting, offer returns false and the message is
		// lost.
		messageSuccessQueue.offer(message);
	}

	public static MessageEntity getSuccessMessage() {
		// Returns null when the queue is empty; each message is handed out once.
		return messageSuccessQueue.poll();
	}

	/**
	 * Posts to the main looper so worker threads can call it; the toast uses nowApplication, which
	 * onCreate sets.
	 */
	public static void toastMiddle(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(MyApplication.nowApplication, msg, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public static void toastMiddleShort(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Built with the long duration, then setDuration makes it short before it is
				// shown.
				Toast toast = Toast.makeText(MyApplication.nowApplication, msg, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	/**
	 * Builds the upload request from a params JSON with the type and a random file id, a ticket
	 * that is the MD5 of account, session, params JSON and a fixed suffix, and a wrapper JSON
	 * appended unencoded as the jsonData query value. Any exception is logged and yields null.
	 */
	public static AttachmentEntity upLoadFile(Context context, String uri, int uploadtype) {
		MessageQueueFileTransfer msgHandler = new MessageQueueFileTransfer();
		AttachmentEntity messageEntity = null;
		try {
			SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(nowApplication);
			String session1 = sp1.getString("session", "");
			String account1 = sp1.getString("account", "");
			JSONObject json1 = new JSONObject();
			JSONObject json2 = new JSONObject();
			json1.put("uploadtype", uploadtype);
			String uuid = UUID.randomUUID().toString();
			LogUtil.v("上传附件时生成的uuid : " + uuid);
			json1.put("fileid", uuid);
			// json1 is serialized once for this hash and again for ParamsJsonString, so it must
			// not change between the two or the texts differ.
			String ticket = CoderUtil.encryptMd5(account1 + session1 + json1.toString() + "YOUR_TICKET_SALT");
			json2.put("AppID", "YOUR_APP_ID");
			json2.put("AccountID", account1);
			json2.put("SessionID", session1);
			json2.put("ParamsJsonString", json1.toString());
			json2.put("Ticket", ticket);
			String postUrl = MyApplication.getServerIP() + "/upload.aspx?jsonData=" + json2.toString();

			Map<String, String> params = new HashMap<String, String>();
			params.put("fileKey", "file");
			// Text after the last '/'; with no '/' lastIndexOf returns -1 and the whole uri is
			// used.
			params.put("fileName", uri.substring(uri.lastIndexOf('/') + 1));
			LogUtil.w("上传的图片路径是 : " + uri);
			// The MIME type is image/jpeg whatever the file is.
			params.put("mimeType", "image/jpeg");
			messageEntity = msgHandler.upload(uri, postUrl, params, context);
		} catch (Exception e) {
			LogUtil.w("MyApplication --> upLoadFile() error : " + e.getMessage());
		}

		return messageEntity;
	}

	/**
	 * Same request as upLoadFile, except the caller supplies the file id instead of a random one.
	 */
	public static AttachmentEntity upLoadFiles(Context context, String uri, int uploadtype,String uuid) {
		MessageQueueFileTransfer msgHandler = new MessageQueueFileTransfer();
		AttachmentEntity messageEntity = null;
		try {
			SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(nowApplication);
			String session1 = sp1.getString("session", "");
			String account1 = sp1.getString("account", "");
			JSONObject json1 = new JSONObject();
			JSONObject json2 = new JSONObject();
			json1.put("uploadtype", uploadtype);
			LogUtil.v("上传附件时生成的uuid : " + uuid);
			json1.put("fileid", uuid);
			String ticket = CoderUtil.encryptMd5(account1 + session1 + json1.toString() + "YOUR_TICKET_SALT");
			json2.put("AppID", "YOUR_APP_ID");
			json2.put("AccountID", account1);
			json2.put("SessionID", session1);
			json2.put("ParamsJsonString", json1.toString());
			json2.put("Ticket", ticket);
			String postUrl = MyApplication.getServerIP() + "/upload.aspx?jsonData=" + json2.toString();

			Map<String, String> params = new HashMap<String, String>();
			params.put("fileKey", "file");
			params.put("fileName", uri.substring(uri.lastIndexOf('/') + 1));
			LogUtil.w("上传的图片路径是 : " + uri);
			params.put("mimeType", "image/jpeg");
			messageEntity = msgHandler.upload(uri, postUrl, params, context);
		} catch (Exception e) {
			LogUtil.w("MyApplication --> upLoadFile() error : " + e.getMessage());
		}

		return messageEntity;
	}
	
	/**
	 * 显示message
	 * @param id
	 * @return
	 */
	public String getExceptionMsgById(String id) {
		return exceptionConfigPropertyMap.get(id);
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Measures only while the width is still 0 or less and fills all four metrics at once, so a
	 * later getScreenHeight(activity) returns without measuring; an exception leaves the values
	 * unchanged and the next call tries again.
	 */
	public static int getScreenWidth(Activity activity) {
		if (screenWidth <= 0)
			try {
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				setDensity(dm.density);
				setDensityDpi(dm.densityDpi);
				setScreenWidth(dm.widthPixels);
				setScreenHeight(dm.heightPixels);
			} catch (Exception e) {

			}
		return screenWidth;
	}

	public static void setScreenWidth(int screenWidth) {
		MyApplication.screenWidth = screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Same lazy measurement as getScreenWidth(Activity), keyed on the height instead.
	 */
	public static int getScreenHeight(Activity activity) {
		if (screenHeight <= 0)
			try {
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				setDensity(dm.density);
				setDensityDpi(dm.densityDpi);
				setScreenWidth(dm.widthPixels);
				setScreenHeight(dm.heightPixels);
			} catch (Exception e) {

			}
		return screenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		MyApplication.screenHeight = screenHeight;
	}

	public static float getDensity() {
		return density;
	}

	public static void setDensity(float density) {
		MyApplication.density = density;
	}

	public static int getDensityDpi() {
		return densityDpi;
	}

	public static void setDensityDpi(int densityDpi) {
		MyApplication.densityDpi = densityDpi;
	}

	/**
	 * Resolution order: a value set through setServerIP, then the first "serverIp" argument from
	 * CommonDataHandler, then a built-in default; whichever wins is cached.
	 */
	public static String getServerIP() {
		if (StrUtil.isNull(serverIP)) {
			String ips[] = CommonDataHandler.getArg("serverIp");
			if (ips != null && ips.length > 0) {
				serverIP = ips[0];
			} else {
				serverIP = "http://oa.example:8123";
			}
		}
		return serverIP;
	}

	public static void setServerIP(String serverIP) {
		MyApplication.serverIP = serverIP;
	}

	/**
	 * Asks the login process once; a null or failed result, or an address StrUtil.isNull accepts,
	 * falls back to the built-in default, which is then cached so no retry happens.
	 */
	public static String getServerIMUrl() {
		if (StrUtil.isNull(serverIMUrl)) {
			LoginProcess lp = new LoginProcess();
			IResult<String> result = lp.getIMUrl();
			if (result != null && result.isResult()) {
				if (!StrUtil.isNull(result.getEntity())) {
					serverIMUrl = result.getEntity();
				} else {
					serverIMUrl = "http://oa.example/signalr/hubs";
				}
			} else {
				serverIMUrl = "http://oa.example/signalr/hubs";
			}
		}
		return serverIMUrl;
	}

	public static void setServerIMUrl(String serverIMUrl) {
		MyApplication.serverIMUrl = serverIMUrl;
	}

	/** 新版界面取得当前应用程序 */
	public static MyApplication getInstance() {
		return nowApplication;
	}

	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/** 登录时保存的同事ID(passport)；getUserId()是Context已有的方法，新版界面用这个名字 */
	public String getCurrentUserId() {
		return mContactId;
	}

	/**
	 * getPassportId, getPassportID and getUserAccount all return the same passport value as
	 * getCurrentUserId.
	 */
	public String getPassportId() {
		return getCurrentUserId();
	}

	public String getPassportID() {
		return getCurrentUserId();
	}

	public String getUserAccount() {
		return getCurrentUserId();
	}

	/** 登录时保存的公司ID */
	public String getAccountId() {
		return mAccountId;
	}

	public String getEnterpriseId() {
		return getAccountId();
	}

	public String getSessionId() {
		// Read from preferences on every call; an empty string when no session was saved.
		return PreferenceManager.getDefaultSharedPreferences(this).getString("session", "");
	}

	/** 当前公司：登录的session所加入的公司中ID为当前公司的那个 */
	public LoginAccount getLoginInfo() {
		// Queries the server on every call and returns the joined account whose ID equals
		// mAccountId, or null when the list is null or nothing matches.
		List<LoginAccount> accounts = CommconLoginandRegister.GetJoinedAccountList(getSessionId(),
				"00000000-0000-0000-0000-000000000000");
		if (accounts != null) {
			for (LoginAccount account : accounts) {
				if (account != null && account.getID() != null && account.getID().equals(mAccountId)) {
					return account;
				}
			}
		}
		return null;
	}

	public LoginAccount getAccount() {
		return getLoginInfo();
	}

	public String getTimeZone() {
		// Null until something assigns the static region field.
		return region;
	}

	/** 服务器上的路径加上服务器地址 */
	public String getFullUrl(String path) {
		// Plain concatenation with no separator added, so path needs its own leading '/' when the
		// server address has no trailing one.
		return getServerIP() + path;
	}

	public String getFileUrl(String path) {
		return getFullUrl(path);
	}

	public String buildFileUrl(String path) {
		return getFullUrl(path);
	}

	public String getIconUrl(String icon) {
		return getFullUrl(icon);
	}

	public Map<String, String> getNameMap() {
		// Returns the shared map itself, so putName and direct changes through this map affect the
		// same data.
		return peopleCnNames;
	}

	/** 不能在企业社区(全0的ID)发言的人不列出它 */
	public boolean isPublicHidden() {
		// Returns isNotInWhiteList unchanged.
		return isNotInWhiteList;
	}

	public void putName(String id, String name) {
		peopleCnNames.put(id, name);
	}

	/**
	 * 新版界面的通知：notifyMap里每类通知按其ID给出条数（Tips）与标题；流程一项（新版的流程ID）的条数为
	 * 待审批与收文之和，TipsDetail为"待审批;收文"，两者各是两类通知之和（同WorkFlowListApprove的角标）
	 */
	public Map<String, NotificationEntity> getNotificationMap() {
		// Copies each NotifyBean into an entity keyed by its notice ID, then adds one merged
		// workflow entry last, overwriting any copied entry with the same ID. With approve counts
		// 2 and 1 and receive counts 0 and 4, Tips is 7 and TipsDetail is "3;4".
		Map<String, NotificationEntity> notifications = new HashMap<String, NotificationEntity>();
		synchronized (notifyMap) {
			for (NotifyBean bean : notifyMap.values()) {
				NotificationEntity entity = new NotificationEntity();
				entity.setID(bean.getNoticeID());
				entity.setContent(bean.getTitle());
				entity.setTips(bean.getCountInt());
				notifications.put(bean.getNoticeID(), entity);
			}
		}
		int approve = noticeCount(MobileConfig.NOTICE_WFAPPROVE) + noticeCount(MobileConfig.NOTICE_WFAPPROVE_AD);
		int receive = noticeCount(MobileConfig.NOTICE_WFRECEIVE) + noticeCount(MobileConfig.NOTICE_WFRECEIVE_AD);
		NotificationEntity workflow = new NotificationEntity();
		workflow.setID("4b1e7570-15dd-4a4f-88ca-af4c9cc87f99");
		workflow.setTips(approve + receive);
		workflow.setTipsDetail(approve + ";" + receive);
		notifications.put(workflow.getID(), workflow);
		return notifications;
	}

	private static int noticeCount(String noticeId) {
		NotifyBean bean = notifyMap.get(noticeId);
		// A notice type missing from notifyMap counts as 0.
		return bean == null ? 0 : bean.getCountInt();
	}

	/** 选图上传的设置(张数、质量、长、宽)，新版界面按这些键读取 */
	public Map<String, String> getSettings() {
		// A fresh map of fixed values on every call, so callers may change it freely.
		Map<String, String> settings = new HashMap<String, String>();
		settings.put("common_pic_upload_count", "9");
		settings.put("common_pic_quality", "80");
		settings.put("common_pic_longth", "1280");
		settings.put("common_pic_wide", "720");
		return settings;
	}

	public void addToMessageQueue(Context ct, MessageEntity message) {
		addMessage(ct, message);
	}

	/** 在主线程显示提示 */
	public void showToast(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Uses this instance as the Context rather than nowApplication, and always shows a
				// short toast.
				Toast.makeText(MyApplication.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showMessage(String msg) {
		showToast(msg);
	}

	public void showErrorToast(String msg) {
		showToast(msg);
	}
}
