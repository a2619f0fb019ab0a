/*
 * Wraps local settings storage and a few app and system queries behind static helpers, plus two
 * signed HTTP calls (log upload and version check). Settings live in three content-provider
 * tables: a key/value/other argument table, a config table keyed by key, account, passport and
 * type, and a last-data table keyed by account, passport and type. Each write helper first queries
 * for a matching row and then updates or inserts, so one row is kept per key combination. Both
 * network methods return a CommonResult instead of throwing; any exception becomes result false
 * with code 100.
 */
package com.weldatix.mobile.datahandler;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.CoderUtil;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.IllegalException;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.SdkConstant;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.common.sdk.ServicePrefix;
import com.weldatix.mobile.common.sdk.WrapRequest;
import com.weldatix.mobile.db.MobileColumn;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.entity.VersionEntity;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonDataHandler {

	// appid
	private final static String appID = "YOUR_APP_ID";
	// 密钥
	private final static String key = "YOUR_APP_KEY";
    
	/**
	 * 发送日志
	 */
	public static CommonResult<String> sendLog(JSONArray logJA) {
		CommonResult<String> res = new CommonResult<String>();
		try {
			ApiProcess<String> apiProcess = new ApiProcess<String>() {
			};
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String session = sp.getString("session", "");
			String account = sp.getString("account", "");
			
			WrapRequest request = new WrapRequest(appID, account, session);

			// The array is first stored as a string inside a temporary object so JSONObject
			// escapes it. The substring then cuts from the first "[" to the last "]", and the
			// result is wrapped in quotes. For [{"a":1}] this gives the quoted text of
			// [{\"a\":1}], which json.put escapes once more.
			JSONObject jsonTemp = new JSONObject();
			jsonTemp.put("", logJA.toString());
			
			JSONObject json = new JSONObject();
			json.put("log",
					"\""
							+ jsonTemp
									.toString()
									.substring(
											jsonTemp.toString().indexOf("["),
											jsonTemp.toString().lastIndexOf(
													"]") + 1) + "\"");
			
			request.setParamsJsonString(json.toString());

			// The ticket is the MD5 of account + session + params JSON + key in that order. It is
			// hashed over the same serialized params that setParamsJsonString sends, so both must
			// be built from json after its last put.
			String ticket = CoderUtil.encryptMd5(account + session
					+ json.toString() + key);
			request.setTicket(ticket);
			
			apiProcess.setRequest(request);
			apiProcess.setServicePrefix(ServicePrefix.HTTPAPI);
			apiProcess.setDataType(SdkConstant.DataType.JSON);
			apiProcess.setUrlType(SdkConstant.UrlType.POST);
			apiProcess.setService(Service.LogServiceHttp);
			apiProcess.setMethod(Method.UploadLog);
			apiProcess.setVersion(SdkConstant.Version.V1);

			IResult<String> result = apiProcess.call();
			if (result.isResult()) {
				res.setResult(true);
				res.setEntity("");
			} else {
				res.setResult(false);
				res.setCode(result.getCode());
				res.setDescription(result.getDescription());
			}
		} catch (Exception ex) {
			res.setResult(false);
			// Code 100 marks a local exception rather than a server error; the message may be
			// null.
			res.setCode(100);
			res.setDescription(ex.getMessage());
		}
		return res;
	}

	/**
	 * 判断某个项是否存在，根据key和value
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean existsArg(Context context, String key, String value) {
		Cursor cursor = context.getContentResolver().query(
				MobileProvider.ARG_URI, new String[] { "_id" },
				"key=? and value=?", new String[] { key, value }, null);
		if (cursor != null) {
			boolean exists = cursor.getCount() > 0;
			cursor.close();
			return exists;
		} else
			return false;
	}
	
	/**
	 * 删除所有配置项
	 * @param context
	 */
	public static void deleteAllArg(Context context){
		context.getContentResolver().delete(
				MobileProvider.ARG_URI, null, null);
	}
	
	/**
	 * 新增单项配置项
	 * @param key
	 * @param value
	 * @param other
	 */
	public static void addArg(String key, String value, String other) {
		ContentValues mNewValues = new ContentValues();
		if (key == null || key.trim().equals("")) {
			throw new IllegalException("key不得为空！");
		}
		mNewValues.put("key", key);
		mNewValues.put("value", value);
		mNewValues.put("other", other);
		MyApplication.nowApplication.getContentResolver().insert(MobileProvider.ARG_URI, mNewValues);
	}
	
	/**
	 * 新增或更新配置信息
	 * @param key
	 * @param account
	 * @param passport
	 * @param configType
	 * @param val
	 */
	public static void addConfig(String key, String account, String passport, String configType, String val) {
		ContentValues mNewValues = new ContentValues();
		mNewValues.put("key", key);
		mNewValues.put("account", account);
		mNewValues.put("passport", passport);
		mNewValues.put("value", val);
		mNewValues.put("type", configType);
		
		//如果存在，则更新；否则则插入
		Cursor c = MyApplication.nowApplication.getContentResolver().query(MobileProvider.CONFIG_URI,
				MobileColumn.PROJECTION_CONFIG, "key=? and account=? and passport=? and type=?", new String[]{key, account, passport, configType}, null);
		// A null cursor takes the insert branch, the same as no match.
		if(c != null && c.getCount() > 0){
			MyApplication.nowApplication.getContentResolver()
				.update(MobileProvider.CONFIG_URI, mNewValues, "key=? and account=? and passport=? and type=?", new String[]{key, account, passport, configType});
		}else{
			MyApplication.nowApplication.getContentResolver().insert(MobileProvider.CONFIG_URI, mNewValues);
		}
		if(c !=null)
			c.close();
	}	
	
	/**
	 * 新增通知类型
	 * @param noticeType
	 * @param account
	 * @param passport
	 * @param checked
	 */
	public static void addNoticeType(String noticeType, String account, String passport, String checked) {
		if (noticeType == null || noticeType.trim().equals("")) {
			throw new IllegalException("key不得为空！");
		}
		if (passport == null || passport.trim().equals("")) {
			throw new IllegalException("passport不得为空！");
		}
		if (account == null || account.trim().equals("")) {
			throw new IllegalException("account不得为空！");
		}
		addConfig(noticeType, account, passport, "notice_type", checked);
		// Called after addConfig, so anything it reads from the config table already includes the
		// new value.
		MyApplication.updateNoticeTypes(passport);
	}
	
	/**
	 * 根据key查询配置（list）
	 * @param key
	 * @param account
	 * @param passport
	 * @param configType
	 * @return
	 */
	public static ArrayList<String> queryConfig(String key, String account, String passport, String configType) {
		ArrayList<String> ans = new ArrayList<String>();
		Cursor c = MyApplication.nowApplication.getContentResolver().query(MobileProvider.CONFIG_URI,
				MobileColumn.PROJECTION_CONFIG, 
				"account=? and passport=? and key=? and type=?", new String[]{account, passport, key, configType}, null);
		if(c != null && c.getCount() > 0){
			while(c.moveToNext()){
				ans.add(c.getString(c.getColumnIndex("value")));
			}
		}
		if(c !=null)
			c.close();
		return ans;
	}
	
	/**
	 * 查询已选中的通知类型
	 * @param account
	 * @param passportId
	 * @return
	 */
	public static ArrayList<String> queryNoticeType(String account, String passportId) {
		ArrayList<String> ans = new ArrayList<String>();
		Cursor c = MyApplication.nowApplication.getContentResolver().query(MobileProvider.CONFIG_URI,
				MobileColumn.PROJECTION_CONFIG, 
				"account=? and passport=? and value=? and type=?", new String[]{account, passportId, "true","notice_type"}, null);
		if(c != null && c.getCount() > 0){
			while(c.moveToNext()){
				ans.add(c.getString(c.getColumnIndex("key")));
			}
		}
		if(c !=null)
			c.close();
		return ans;
	}
	
	/**
	 * 查询已设置项
	 */
	public static void queryArg() {
		Cursor c = MyApplication.nowApplication.getContentResolver().query(
				MobileProvider.ARG_URI, null, null, null, null);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				System.out.println(
						c.getString(c.getColumnIndex("key")) + "," + 
								c.getString(c.getColumnIndex("value")) + "," + 
								c.getString(c.getColumnIndex("other"))
						);
			}
		}
		if (c != null)
			c.close();
	}

	/**
	 * 根据key,删除已设置项
	 * @param key
	 * @return
	 */
	public static int removeArg(String key) {
		return MyApplication.nowApplication.getContentResolver().delete(
				MobileProvider.ARG_URI, "key=?", new String[] { key });
	}

	/**
	 * 根据key和值, 删除已设置项
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static int removeArg(String key, String value) {
		return MyApplication.nowApplication
				.getContentResolver().delete(MobileProvider.ARG_URI,
						"key=? and value=?", new String[] { key, value });
	}

	/**
	 * 获取已设定项
	 * @param key
	 * @return
	 */
	public static String[] getArg(String key) {
		Cursor cursor = MyApplication.nowApplication.getContentResolver().query(MobileProvider.ARG_URI, null,
				"key=? ", new String[] { key }, null);

		if (cursor != null) {
			String[] values = new String[2];
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				values[0] = cursor.getString(cursor.getColumnIndex("value"));
				values[1] = cursor.getString(cursor.getColumnIndex("other"));
				cursor.close();
				return values;
			}
			cursor.close();
		}
		return null;
	}
	
	/**
	 * 保存最后一次的通信数据
	 * @param account
	 * @param passport
	 * @param dataType
	 * @param dataValue
	 */
	public static synchronized void saveLastData(String account, String passport, String dataType, String dataValue) {
		if(StrUtil.isNull(account)){
			LogUtil.e("必须输入account！");
		}else if(StrUtil.isNull(passport)){
			LogUtil.e("必须输入passport！");
		}else if(StrUtil.isNull(dataType)){
			LogUtil.e("必须输入dataType！");
		}else if(StrUtil.isNull(dataValue)){
			LogUtil.e("必须输入dataValue！");
		}else{
			ContentValues mNewValues = new ContentValues();
			mNewValues.put("account", account);
			mNewValues.put("passport", passport);
			mNewValues.put("type", dataType);
			mNewValues.put("value", dataValue);
			mNewValues.put("value2", "");
			//如果最后一次数据存在则更新，否则则新增
			String exist = queryLastData(account, passport, dataType);
			// Existence is decided by the stored value, not the row count: when queryLastData
			// returns a value that StrUtil.isNull accepts, a new row is inserted.
			if(StrUtil.isNull(exist))
				MyApplication.nowApplication.getContentResolver().insert(MobileProvider.LAST_DATA_URI, mNewValues);
			else
				MyApplication.nowApplication.getContentResolver().update(MobileProvider.LAST_DATA_URI, mNewValues, 
						"account=? and passport=? and type=?", new String[]{account, passport, dataType});
		}
	}
	
	/**
	 * 读取最后一次的通信数据
	 * @param account
	 * @param passport
	 * @param dataType
	 */
	public static String queryLastData(String account, String passport, String dataType) {
		String resultStr = null;
		if(StrUtil.isNull(account)){
			LogUtil.e("必须输入account！");
		}else if(StrUtil.isNull(passport)){
			LogUtil.e("必须输入passport！");
		}else if(StrUtil.isNull(dataType)){
			LogUtil.e("必须输入dataType！");
		}else{
			Cursor c = MyApplication.nowApplication.getContentResolver().query(MobileProvider.LAST_DATA_URI, MobileColumn.PROJECTION_LAST_DATA, 
					"account=? and passport=? and type=?", new String[]{account, passport,dataType}, null);
			if(c != null && c.getCount() > 0){
				c.moveToNext();
				resultStr = c.getString(c.getColumnIndex("value"));
			}	
			if(c !=null)
				c.close();
		}
		return resultStr;
	}
	
	/**
	 * 是否处于锁屏状态
	 * @return
	 */
	public static boolean isKeyLock() {

		boolean flag = false;
		try {
			KeyguardManager mKeyguardManager = (KeyguardManager) MyApplication.nowApplication
					.getSystemService(Context.KEYGUARD_SERVICE);
			if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
				flag = true;

			}
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * 程序是否在前台运行
	 */
	public static boolean isRunning() {
		boolean flag = false;
		try {
			String packageName = MyApplication.nowApplication.getPackageName();
			ActivityManager activityManager = (ActivityManager) MyApplication.nowApplication
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
					.getRunningTasks(1);
			if (tasksInfo != null && tasksInfo.size() > 0) {
				if (packageName
						.equals(tasksInfo.get(0).topActivity.getPackageName())) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}

		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * 获取最上层的Activity
	 * 
	 * @return
	 */
	public static String getTopActivity() {
		String topActivity = "";
		try {
			String packageName = MyApplication.nowApplication.getPackageName();
			ActivityManager activityManager = (ActivityManager) MyApplication.nowApplication
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
					.getRunningTasks(1);
			if (tasksInfo != null && tasksInfo.size() > 0) {
				if (packageName
						.equals(tasksInfo.get(0).topActivity.getPackageName())) {
					topActivity = tasksInfo.get(0).topActivity.getShortClassName();
					return topActivity;
				} else {
					return topActivity;
				}
			} else {
				return topActivity;
			}

		} catch (Exception e) {

		}
		return topActivity;
	}

	/**
	 * 获取当前程序的版本名
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionStr(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 获取当前程序的版本
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersion(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			return packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 检查是否有新的版本
	 * 
	 * @return
	 */
	public static CommonResult<VersionEntity> checkVersion() {
		CommonResult<VersionEntity> res = new CommonResult<VersionEntity>();
		try {
			int currentVersion = getVersion(MyApplication.nowApplication);
			// The version number is concatenated as text before the key: versionCode 12 hashes
			// "12" + key. The hash is lowercased when it is put into the parameters.
			String ticket = CoderUtil.encryptMd5(currentVersion + key);
			HashMap<String, Object> arg = new HashMap<String, Object>();
			arg.put("appID", appID);
			arg.put("currentVersion", currentVersion);
			arg.put("ticket", ticket.toLowerCase());
			ApiProcess<String> apiProcess = new ApiProcess<String>() {
			};
			apiProcess.setDataType(SdkConstant.DataType.JSON);
			apiProcess.setUrlType(SdkConstant.UrlType.POST);
			// The URL is built directly from the prefix and method name with a trailing slash,
			// instead of the service and method setters used in sendLog.
			apiProcess.setPostUrl(ServicePrefix.HTTPAPI + ""
					+ Method.CheckVersion + "/");
			apiProcess.setPostParams(arg);

			IResult<String> result = apiProcess.call();
			if (result.isResult()) {
				res.setResult(true);
				VersionEntity entity = JsonUtil.jsonToJava(
						result.getReturnObjectJson(), VersionEntity.class);
				// The server separates description lines with "#$", and each such pair is replaced
				// by a newline.
				if (!StrUtil.isNull(entity.getDescription()))
					entity.setDescription(entity.getDescription().replaceAll(
							"\\#\\$", "\n"));
				res.setEntity(entity);
				MyApplication.apkUrl = entity.getUrl();
			} else {
				res.setResult(false);
				res.setCode(result.getCode());
				res.setDescription(result.getDescription());
			}
		} catch (Exception ex) {
			res.setResult(false);
			res.setCode(100);
			res.setDescription(ex.getMessage());
		}
		return res;
	}
	
	/**
	 * 结束所有Activity
	 */
	public static void finishAllActivity(){
		if(MyApplication.activityList != null && MyApplication.activityList.size() > 0){
			for(Activity act : MyApplication.activityList){
				try{
					act.finish();
				}catch(Exception e){}
			}
			MyApplication.activityList.clear();
		}
	}
}
