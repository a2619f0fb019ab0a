/*
 * Keeps a local contact table, reached through MobileProvider.CONTACT_URI and scoped by accountId
 * plus belongId (the passport), in step with the server's contact services, and answers lookups
 * from it. Credentials come from default SharedPreferences. Each remote helper builds a
 * WrapRequest, signs it with an MD5 ticket over account, session, parameter JSON and client key,
 * configures an ApiProcess and calls it. updateTongxunlu picks a full reload from the bundled raw
 * contacts resource or an incremental server refresh, guided by stored success date and app
 * version. Read paths trigger that sync, or a single-person server fetch, when local rows are
 * missing.
 */
package com.weldatix.mobile.datahandler;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.CoderUtil;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.PERSON_FENSI;
import com.weldatix.mobile.common.sdk.PersonFullInfo;
import com.weldatix.mobile.common.sdk.PersonFullList;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.common.sdk.SdkConstant;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.common.sdk.ServicePrefix;
import com.weldatix.mobile.common.sdk.WrapRequest;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.PingYinUtil;
import com.weldatix.mobile.tool.StrUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and the class has no fields; shared state lives in SharedPreferences, the
 * contact provider, the config store behind CommonDataHandler and MyApplication statics.
 */
public class CommonContacts {
	/**
	 * Returns true only when the call succeeds and the first element of the response's "List"
	 * array has RType 2 or 3. For example, a body whose first List entry has RType 3 gives true,
	 * RType 1 gives false. Call failure, an empty list or any parse error all give false.
	 */
	public static boolean queryAttentionState(Context context,String id) {
		boolean isSuccess = false;
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};

			// Missing preference keys fall back to empty strings, and the request is still sent
			// with them.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String account = sp.getString("account", "");
			String session = sp.getString("session", "");
			String passport = sp.getString("passport", "");

			WrapRequest request = new WrapRequest("YOUR_API_CLIENT_ID", account,
					session);

			// Each value is wrapped in literal double quotes before being put, so the serialized
			// JSON carries escaped quotes inside the string values. The ticket below is computed
			// over this exact serialized text, so any parameter change must happen before it.
			JSONObject json = new JSONObject();
			json.put("PassportID", "\"" + passport + "\"");
			json.put("AccountID", "\"" + account + "\"");
			json.put("Plist", "\"" + id + "\"");
			request.setParamsJsonString(json.toString());

			// The ticket must be derived from the same json.toString() that was set as the
			// parameter string; adding a field after this line would leave the signature computed
			// over different text.
			String ticket = CoderUtil.encryptMd5(account + session + json.toString()
					+ "YOUR_API_CLIENT_KEY");
			request.setTicket(ticket);

			process.setRequest(request);

			process.setServicePrefix(ServicePrefix.HTTPAPI);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.BeHaviorServiceHttp);
			process.setMethod(Method.GetUserRelation);
			process.setVersion(SdkConstant.Version.V1);

			// call() returns the result directly, so this method blocks until the remote call
			// completes.
			IResult<String> result = process.call();
			
			if (result.isResult()) {
				try {
					String s=result.getReturnObjectJson();
					JSONObject jsonObject=new JSONObject(s);
					JSONArray js=jsonObject.getJSONArray("List");
					// A body with no "List" key makes getJSONArray throw rather than return null;
					// the inner catch logs it and the method returns false.
					if(js!=null&&js.length()>0){
						JSONObject jo=js.getJSONObject(0);
						int state=jo.getInt("RType");
						if(state==2||state==3){
							isSuccess=true;
						}
					}
				} catch (Exception e) {
					LogUtil.w("根据id查询此联系人是否已经关注 接口 json转换错误 : "+e.getMessage());
				}
			}
		} catch (Exception e) {
			LogUtil.w("根据id查询此联系人是否已经关注 接口 错误 : "+e.getMessage());
		}
		return isSuccess;
	}
	
	/**
	 * Sends the target id as toUser and the new relation type as rType, both as quoted strings.
	 * Success reflects only result.isResult(); the response body is not read, and any exception is
	 * swallowed and reported as false.
	 */
	public static boolean updateAttentionState(Context context,int state,String id) {
		boolean isSuccess = false;
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String account = sp.getString("account", "");
			String session = sp.getString("session", "");
			String passport = sp.getString("passport", "");

			WrapRequest request = new WrapRequest("YOUR_API_CLIENT_ID", account,
					session);

			JSONObject json = new JSONObject();
			json.put("PassportID", "\"" + passport + "\"");
			json.put("AccountID", "\"" + account + "\"");
			json.put("toUser", "\"" + id + "\"");
			json.put("rType", "\"" + state + "\"");
			request.setParamsJsonString(json.toString());

			String ticket = CoderUtil.encryptMd5(account + session + json.toString()
					+ "YOUR_API_CLIENT_KEY");
			request.setTicket(ticket);

			process.setRequest(request);

			process.setServicePrefix(ServicePrefix.HTTPAPI);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.BeHaviorServiceHttp);
			process.setMethod(Method.ChangeAttention);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			
			if (result.isResult()) {
				isSuccess=true;
			}
		} catch (Exception e) {}
		return isSuccess;
	}

	/**
	 * Creates a contract for the given id on the contract service and logs the returned body. Only
	 * the server is changed; the local xihuan flag is updated separately through updateCommon.
	 */
	public static boolean setChangyong(Context context, String id) {
		boolean isSuccess = false;
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String account = sp.getString("account", "");
			String session = sp.getString("session", "");
			String passport = sp.getString("passport", "");

			WrapRequest request = new WrapRequest("YOUR_API_CLIENT_ID", account,
					session);

			JSONObject json = new JSONObject();
			json.put("PassportID", "\"" + passport + "\"");
			json.put("AccountID", "\"" + account + "\"");
			json.put("ContractID", "\"" + id + "\"");
			request.setParamsJsonString(json.toString());

			String ticket = CoderUtil.encryptMd5(account + session + json.toString()
					+ "YOUR_API_CLIENT_KEY");
			request.setTicket(ticket);

			process.setRequest(request);

			process.setServicePrefix(ServicePrefix.HTTPAPI);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.ContractServiceHttp);
			process.setMethod(Method.CreateContract);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			
			if (result.isResult()) {
				String s=result.getReturnObjectJson();
				LogUtil.w(s);
				isSuccess=true;
			}
		} catch (Exception e) {}
		return isSuccess;
	}
	
	/**
	 * Same request shape as setChangyong but calls CancelContractByID; true means only that the
	 * call reported success.
	 */
	public static boolean deleteChangyong(Context context, String id) {
		boolean isSuccess = false;
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String account = sp.getString("account", "");
			String session = sp.getString("session", "");
			String passport = sp.getString("passport", "");

			WrapRequest request = new WrapRequest("YOUR_API_CLIENT_ID", account,
					session);

			JSONObject json = new JSONObject();
			json.put("PassportID", "\"" + passport + "\"");
			json.put("AccountID", "\"" + account + "\"");
			json.put("ContractID", "\"" + id + "\"");
			request.setParamsJsonString(json.toString());

			String ticket = CoderUtil.encryptMd5(account + session + json.toString()
					+ "YOUR_API_CLIENT_KEY");
			request.setTicket(ticket);

			process.setRequest(request);

			process.setServicePrefix(ServicePrefix.HTTPAPI);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.ContractServiceHttp);
			process.setMethod(Method.CancelContractByID);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			if (result.isResult()) {
				String s=result.getReturnObjectJson();
				LogUtil.w(s);
				isSuccess=true;
			}
		} catch (Exception e) {}
		return isSuccess;
	}

	/**
	 * Posts the same ContractID payload to GetMyRelation. The returned value is result.isResult()
	 * alone; the body is not inspected. querySimpleContactByUserId and queryFullContactByUserId
	 * use it to decide whether a fetched person is stored with xihuan "1".
	 */
	public static boolean isChangyong(Context context, String id) {
		boolean isSuccess = false;
		try {
			ApiProcess<String> process = new ApiProcess<String>() {
			};

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String account = sp.getString("account", "");
			String session = sp.getString("session", "");
			String passport = sp.getString("passport", "");

			WrapRequest request = new WrapRequest("YOUR_API_CLIENT_ID", account,
					session);

			JSONObject json = new JSONObject();
			json.put("PassportID", "\"" + passport + "\"");
			json.put("AccountID", "\"" + account + "\"");
			json.put("ContractID", "\"" + id + "\"");
			request.setParamsJsonString(json.toString());

			String ticket = CoderUtil.encryptMd5(account + session + json.toString()
					+ "YOUR_API_CLIENT_KEY");
			request.setTicket(ticket);

			process.setRequest(request);

			process.setServicePrefix(ServicePrefix.HTTPAPI);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.ContractServiceHttp);
			process.setMethod(Method.GetMyRelation);
			process.setVersion(SdkConstant.Version.V1);

			IResult<String> result = process.call();
			
			if (result.isResult()) {
				isSuccess=true;
			}
		} catch (Exception e) {}
		return isSuccess;
	}
	
	/**
	 * Counts rows for one account and passport; with onlyWorking it also requires status "0". A
	 * null cursor counts as 0, and the cursor is closed before returning.
	 */
	public static int queryContactCount(Context context,String account,String loginPassportId, boolean onlyWorking) {
		Cursor cs;
		if (onlyWorking) {
			cs = context.getContentResolver().query(MobileProvider.CONTACT_URI, null,
					"accountId=? and belongId=? and status=?",
					new String[] { account, loginPassportId, "0" }, null);
		} else {
			cs = context.getContentResolver().query(MobileProvider.CONTACT_URI, null,
					"accountId=? and belongId=?",
					new String[] { account, loginPassportId }, null);
		}
		int count = cs != null ? cs.getCount() : 0;
		if (cs != null) {
			cs.close();
		}
		return count;
	}

	/**
	 * If the table has no rows for the current account and passport, runs a full updateTongxunlu
	 * on this thread and counts again. Reads always use onlyWorking=true, so a non-zero count can
	 * still give an empty list when every row has a status other than "0". queryContact returns
	 * null for a null cursor, and that null is passed back to the caller.
	 */
	public static ArrayList<PersonFullInfo> getFullTongxunlu2(Context ct) {
		ArrayList<PersonFullInfo> infos;
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ct);
			String accountId = sp.getString("account", "");
			String passport = sp.getString("passport", "");

			int count = queryContactCount(ct,accountId,passport,false);

			if (count == 0) {
				updateTongxunlu(ct);

				if (queryContactCount(ct,accountId,passport,false) == 0) {
					infos = new ArrayList<PersonFullInfo>();
				} else {
					infos = queryContact(accountId,passport,true);
				}
			} else {
				infos = queryContact(accountId,passport,true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			infos=new ArrayList<PersonFullInfo>();
		}

		return infos;
	}

	/**
	 * Same flow as getFullTongxunlu2 but builds PersonSimpleInfo items, which querySimpleContact
	 * collapses to one per contact_id.
	 */
	public static ArrayList<PersonSimpleInfo> getSimpleTongxunlu(Context ct) {
		ArrayList<PersonSimpleInfo> infos;
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ct);
			String accountId = sp.getString("account", "");
			String passport = sp.getString("passport", "");

			int count = queryContactCount(ct,accountId,passport,false);

			if (count == 0) {
				updateTongxunlu(ct);

				if (queryContactCount(ct,accountId,passport,false) == 0) {
					infos = new ArrayList<PersonSimpleInfo>();
				} else {
					infos = querySimpleContact(accountId,passport,true);
				}
			} else {
				infos = querySimpleContact(accountId,passport,true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			infos=new ArrayList<PersonSimpleInfo>();
		}

		return infos;
	}

	/**
	 * Uses the application-wide resolver, not a passed Context, and orders by first_letter. The
	 * status filter runs in Java, so the cursor still walks every row for the account and
	 * passport.
	 */
	public static ArrayList<PersonFullInfo> queryContact(String account, String passportId, boolean onlyWorking) {
		ContentResolver cr = MyApplication.nowApplication.getContentResolver();
		ArrayList<PersonFullInfo> data = new ArrayList<PersonFullInfo>();

		Cursor mCursor = cr.query(MobileProvider.CONTACT_URI, null,
				"accountId=? and belongId=?",
				new String[] { account, passportId }, "first_letter");
		if (mCursor == null) {
			return null;
		}

		while (mCursor.moveToNext()) {
			// A null status is also skipped, because "0".equals(null) is false.
			if (onlyWorking) {
				if (!"0".equals(mCursor.getString(mCursor
						.getColumnIndex("status")))) {
					continue;
				}
			}

			PersonFullInfo map = new PersonFullInfo();
			map.setBelongId(mCursor.getString(mCursor.getColumnIndex("belongId")));
			map.setID(mCursor.getString(mCursor.getColumnIndex("contact_id")));
			map.setBiaoxing(mCursor.getString(mCursor.getColumnIndex("xihuan")));
			map.setCnName(mCursor.getString(mCursor.getColumnIndex("name")));
			map.setImageID(mCursor.getString(mCursor.getColumnIndex("touxiang")));
			map.setPostion(mCursor.getString(mCursor.getColumnIndex("zhiwei")));
			map.setOrgName(mCursor.getString(mCursor.getColumnIndex("bumen")));
			map.setPassport(mCursor.getString(mCursor.getColumnIndex("passport")));
			map.setMPhone(mCursor.getString(mCursor.getColumnIndex("mphone")));
			map.setMainDomain(mCursor.getString(mCursor.getColumnIndex("maindomain")));
			map.setQq(mCursor.getString(mCursor.getColumnIndex("qq")));
			map.setTel(mCursor.getString(mCursor.getColumnIndex("tel")));
			
			// The pinyin-derived fields are assigned directly, as written by the insert paths from
			// PingYinUtil.getPy.
			map.firstLetter = mCursor.getString(mCursor
					.getColumnIndex("first_letter"));

			map.allfirstname = mCursor.getString(mCursor
					.getColumnIndex("allfirstnames"));

			map.pinyin = mCursor.getString(mCursor.getColumnIndex("pingyin"));

			data.add(map);
		}

		mCursor.close();

		return data;
	}

	/**
	 * Like queryContact but keeps only the first row seen for each contact_id, in first_letter
	 * order. Rows with a null contact_id are never deduplicated: put(null, null) stores a null
	 * value, so get(null) keeps returning null and every such row is added.
	 */
	public static ArrayList<PersonSimpleInfo> querySimpleContact(String account, String passportId, boolean onlyWorking) {
		ContentResolver cr = MyApplication.nowApplication.getContentResolver();
		ArrayList<PersonSimpleInfo> data = new ArrayList<PersonSimpleInfo>();

		Cursor mCursor = cr.query(MobileProvider.CONTACT_URI, null,
				"accountId=? and belongId=?",
				new String[] { account, passportId }, "first_letter");
		if (mCursor == null) {
			return null;
		}
		// Used only as a set of contact_ids already emitted; the value repeats the key.
		Map<String, String> existKeys = new HashMap<String, String>();
		while (mCursor.moveToNext()) {
			if (onlyWorking
					&& !"0".equals(mCursor.getString(mCursor
							.getColumnIndex("status")))) {
				continue;
			}

			String key = mCursor.getString(mCursor
					.getColumnIndex("contact_id"));
			if (existKeys.get(key) == null) {
				PersonSimpleInfo map = new PersonSimpleInfo();
				map.setId(key);
				map.setCnName(mCursor.getString(mCursor.getColumnIndex("name")));
				map.setOrgName(mCursor.getString(mCursor.getColumnIndex("bumen")));
				map.setPassport(mCursor.getString(mCursor
						.getColumnIndex("passport")));
				map.setBiaoxing(mCursor.getString(mCursor
						.getColumnIndex("xihuan")));
				map.setFirstLetter(mCursor.getString(mCursor
						.getColumnIndex("first_letter")));
				map.setAllfirstname(mCursor.getString(mCursor
						.getColumnIndex("allfirstnames")));
				map.setPinyin(mCursor.getString(mCursor.getColumnIndex("pingyin")));
				data.add(map);
				existKeys.put(key, key);
			}
		}

		mCursor.close();

		return data;
	}

	/**
	 * static synchronized locks on CommonContacts.class, so concurrent syncs run one at a time and
	 * getPersonCnName's synchronized block waits for a running sync.
	 */
	public synchronized static boolean updateTongxunlu(Context ct) {
		boolean rb = false;
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ct);
			String accountId = sp.getString("account", "");
			String session = sp.getString("session", "");
			String passport = sp.getString("passport", "");
			// Stays empty, so the full reload below stores xihuan "0" for every bundled row.
			ArrayList<String> isCommon = new ArrayList<String>();

			String dateStr = DateUtil.format(new Date(),
					"yyyy/MM/dd HH:mm:ss");

			// Records the attempt time before any work, so it is written even when the sync later
			// fails.
			CommonDataHandler.addConfig("lastUpdateContactDate", accountId,
					passport, "", dateStr);

			boolean updateAll = false;

			// The success entries are read keyed by MyApplication.mAccountId and mContactId, not
			// by the preference values used for the writes further down.
			ArrayList<String> args = CommonDataHandler.queryConfig(
					"lastUpdateContactSuccessDate", MyApplication.mAccountId,
					MyApplication.mContactId, "");
			if (args != null && args.size() > 0) {
				ArrayList<String> version = CommonDataHandler.queryConfig(
						"lastUpdateContactSuccessVersion",
						MyApplication.mAccountId, MyApplication.mContactId, "");
				// Decision table: no stored success date means full reload; a date but no version
				// also means full; a version equal to the current app version means incremental. A
				// different version compares the bundled file's header time with the stored
				// success time, and a newer header forces a full reload.
				if (version != null && version.size() > 0) {
					if (!version.get(0).equals(CommonDataHandler.getVersion(ct)
							+ "")) {
						String lastDate = args.get(0);
						InputStream is = null;
						BufferedReader br = null;
						try {
							is = MyApplication.nowApplication
									.getResources().openRawResource(
											R.raw.contacts);
							br = new BufferedReader(new InputStreamReader(is));
							// The first line of the raw contacts resource is a "yyyy/MM/dd
							// HH:mm:ss" timestamp of the bundled snapshot; the remaining lines are
							// records.
							String date = br.readLine();

							Date ld = DateUtil.parse(lastDate,
									"yyyy/MM/dd HH:mm:ss");

							Date d = DateUtil.parse(date,
									"yyyy/MM/dd HH:mm:ss");

							// If either date fails to parse, the catch below swallows it and
							// updateAll stays false, so that case falls through to the incremental
							// path.
							if (ld.before(d)) {
								updateAll = true;
							}
							br.close();
							is.close();
						} catch (Exception e) {
						} finally {
							try {
								br.close();
								is.close();
							} catch (Exception ee) {
							}
						}
					}
				} else {
					updateAll = true;
				}
			} else {
				updateAll = true;
			}

			// An empty local table forces a full reload whatever the stored date and version say.
			int count = queryContactCount(ct,accountId,passport,false);
			
			if (count <= 0) {
				updateAll = true;
			}

			// The full path deletes every row for the current account and passport, then loads the
			// bundled list. If loading throws, the delete is repeated so no partly loaded table
			// remains.
			if (updateAll) {
				try {
					deleteAllContact();
					long start = System.currentTimeMillis();
					// This call also stores the bundled header time as the success date, so the
					// next incremental refresh asks the server for changes since that snapshot.
					insertPersonSimpleList(isCommon, accountId, passport);
					long end = System.currentTimeMillis();
					LogUtil.v("cost: " + (end - start) + " ms");
				} catch (Exception e) {
					deleteAllContact();
					LogUtil.e("全量更新通讯录出错: " + e.getMessage());
				}
			} else {
				try {
					// args is non-empty here, because each branch that found no stored success
					// date set updateAll.
					String lastSucTime = args.get(0);
					// The ids of common contacts are fetched first so the inserted rows get the
					// right xihuan value.
					ArrayList<String> isCommon1 = getCommonContact(accountId,
							session, passport);
					long start = System.currentTimeMillis();
					// Asks for changes since the last success with takeCount 1000; only this one
					// request is made per run.
					CommonResult<PersonFullList> result = getPersonListRefresh(lastSucTime, 1000);
					long end = System.currentTimeMillis();
					LogUtil.v("call cost: " + (end - start) + " ms");

					if (result.isResult()) {
						PersonFullList personList = result.getEntity();
						start = System.currentTimeMillis();
						// Changed ids are deleted before insertion; inserting first would leave
						// two rows for each changed contact.
						deletePersonList(personList.getList(), accountId, passport);
						end = System.currentTimeMillis();
						LogUtil.v("delete cost: " + (end - start) + " ms");
						
						insertPersonFullList(personList.getList(), isCommon1,accountId, passport);
						end = System.currentTimeMillis();
						LogUtil.v("all cost: " + (end - start) + " ms");

					// The success date and version are stored only when the refresh call
					// succeeded, using device time after the insert. A failed refresh therefore
					// retries from the same time on the next run.
					CommonDataHandler.addConfig("lastUpdateContactSuccessDate",
							accountId, passport, "", DateUtil.format(new Date(),
									"yyyy/MM/dd HH:mm:ss"));

					CommonDataHandler.addConfig(
							"lastUpdateContactSuccessVersion", accountId,
							passport, "", CommonDataHandler.getVersion(ct) + "");
					}
				} catch (Exception e) {
					LogUtil.e("增量更新通讯录出错: "+e.getMessage());
				}
			}
		} catch (Exception e) {
		}
		return rb;
	}
	
	/**
	 * Deletes the given ids in chunks of up to 500, each chunk one "delete ... in (?,...)"
	 * statement with account and passport prepended. This keeps every statement at 502 bound
	 * parameters or fewer, under SQLite's default limit of 999. An empty array deletes nothing.
	 * Ids are lowercased to match how the insert paths store contact_id.
	 */
	private static void deletePersonList(PersonFullInfo[] personFullInfos, String account, String passport) {
		String s = "delete from mycontact where accountId=? and belongId=? and contact_id in (";
		StringBuffer sqlDelete = new StringBuffer();
		List<List<Object>> paramsDelete = new ArrayList<List<Object>>();
		List<Object> paramDelete = new ArrayList<Object>();

		for (int i = 0; i < personFullInfos.length; i++) {
			// Index 0 of each chunk opens the statement. Trace with 3 ids: i=0 writes "(?" with
			// account, passport and id0; i=1 appends ",?"; i=2 is last and appends ",?)", then
			// runs with 5 parameters. With one id, i=0 is also last, so it closes with ")"
			// immediately.
			if (i % 500 == 0) {
				paramDelete.add(account);
				paramDelete.add(passport);
				sqlDelete.append(s);
				sqlDelete.append("?");
				paramDelete.add(personFullInfos[i].getID().toLowerCase());
				if (i == personFullInfos.length - 1) {
					sqlDelete.append(")");
					paramsDelete.add(paramDelete);
					MobileProvider.batchDelete(sqlDelete.toString(), paramsDelete);
					paramDelete.clear();
					paramsDelete.clear();
					sqlDelete = new StringBuffer();
				}
			} else {
				// A chunk closes at offset 499, so 500 ids make one statement; a 501st id starts a
				// new chunk and, being last, closes it at once.
				if ((i % 500 == 499) || (i == personFullInfos.length - 1)) {
					sqlDelete.append(",?)");
					paramDelete.add(personFullInfos[i].getID().toLowerCase());
					// batchDelete receives a list holding one parameter list; both lists and the
					// buffer are reset afterwards for the next chunk.
					paramsDelete.add(paramDelete);
					MobileProvider.batchDelete(sqlDelete.toString(), paramsDelete);
					paramDelete.clear();
					paramsDelete.clear();
					sqlDelete = new StringBuffer();
				} else {
					sqlDelete.append(",?");
					paramDelete.add(personFullInfos[i].getID().toLowerCase());
				}
			}
		}
	}

	/**
	 * Parses the bundled contacts resource into rows for the current account and passport and
	 * inserts them in one batch. Any read or parse error is rethrown as a RuntimeException, which
	 * updateTongxunlu catches and answers by clearing the table.
	 */
	private static void insertPersonSimpleList(ArrayList<String> isCommon,
			String account, String passport) throws IOException {
		String sql = "insert into mycontact(accountId,belongId,contact_id,name,bumen,xihuan,passport,pingyin,first_letter,allfirstnames,qq,status) values(?,?,?,?,?,?,?,?,?,?,?,?)";
		List<List<Object>> params=new ArrayList<List<Object>>();

		long start = System.currentTimeMillis();
		InputStream is = null;
		BufferedReader br = null;
		String date;
		try {
			is = MyApplication.nowApplication.getResources()
					.openRawResource(R.raw.contacts);
			br = new BufferedReader(new InputStreamReader(is));
			date = br.readLine();
			String line = null;
			while ((line = br.readLine()) != null) {
				// Records are split on '$' and need at least five fields: id, name, department,
				// passport and status. A shorter line throws ArrayIndexOutOfBoundsException and
				// aborts the whole load.
				String[] info = line.split("\\$");

				// getPy's array supplies the pingyin, first_letter and allfirstnames columns in
				// that order, as the parameter list below shows.
				String[] py = PingYinUtil.getPy(info[1]);

				// Names that yield no first letter are stored under "#" so they still get a
				// first_letter group.
				if (py[1].equals("")) {
					py[1] = "#";
				}
				
				List<Object> param = new ArrayList<Object>();
				param.add(account);
				param.add(passport);
				param.add(info[0].toLowerCase());
				param.add(info[1]);
				param.add(info[2]);
				// Here the common flag is matched against the passport field info[3];
				// insertPersonFullList matches against the contact id.
				if (isCommon.indexOf(info[3]) != -1) {
					param.add("1");
				} else {
					param.add("0");
				}
				param.add(info[3]);
				param.add(py[0]);
				param.add(py[1]);
				param.add(py[2]);
				// qq is set to "-1" for every bundled row; queryFullContactByUserId treats that
				// value as a sign that full details still need fetching.
				param.add("-1");
				param.add(info[4]);
				params.add(param);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				br.close();
				is.close();
			} catch (Exception ee) {}
		}
		
		long end = System.currentTimeMillis();
		LogUtil.v("cost1: " + (end - start) + " ms");
		// All rows are held in memory and written in a single batchInsert after the file is read.
		if (params != null && params.size() > 0) {
			start = System.currentTimeMillis();
			MobileProvider.batchInsert(sql, params);
			end = System.currentTimeMillis();
			LogUtil.v("insert "+params.size()+"cost2: " + (end - start) + " ms");
		}
		
		// The success date is the bundled file's header time, not the current time, and these
		// entries use MyApplication.mAccountId as the account key.
		CommonDataHandler.addConfig("lastUpdateContactSuccessDate",
				MyApplication.mAccountId, passport, "", date);

		CommonDataHandler.addConfig("lastUpdateContactSuccessVersion",
				MyApplication.mAccountId, passport, "",
				CommonDataHandler.getVersion(MyApplication.nowApplication) + "");
	}

	/**
	 * Inserts server rows without deleting first, so callers must remove existing rows for these
	 * ids beforehand, as updateTongxunlu does. This mutates each entry's belongId. Ids are stored
	 * lowercased, and xihuan is "1" only when the id is in isCommon.
	 */
	private static void insertPersonFullList(PersonFullInfo[] personFullInfos, ArrayList<String> isCommon, String account, String passport) {
		// The parameter list must follow this column order exactly, 18 values per row. qq takes
		// the server value, which replaces the "-1" marker, and status is stored as a string so
		// "0" matches the onlyWorking filters.
		String sql = "insert into mycontact(accountId,belongId,contact_id,name,bumen,xihuan,passport,pingyin,first_letter,allfirstnames,zhiwei,mphone,other,maindomain,tel,type,qq,status) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		List<List<Object>> params=new ArrayList<List<Object>>();
		
		for (int i = 0; i < personFullInfos.length; i++) {
			PersonFullInfo p = personFullInfos[i];

			p.belongId = passport;

			String[] py = PingYinUtil.getPy(p.getCnName());

			if (py[1].equals("")) {
				py[1] = "#";
			}

			List<Object> param = new ArrayList<Object>();
			param.add(account);
			param.add(passport);
			param.add(p.getID().toLowerCase());
			param.add(p.getCnName());
			param.add(p.getOrgName());
			// The common-id lookup uses the id as received, while the stored contact_id is
			// lowercased.
			if (isCommon.indexOf(p.getID()) != -1) {
				param.add("1");
			} else {
				param.add("0");
			}

			param.add(p.getPassport());
			param.add(py[0]);
			param.add(py[1]);
			param.add(py[2]);
			param.add(p.getPostion());
			param.add(p.getMPhone());
			param.add(p.getComment());
			param.add(p.getMainDomain());
			param.add(p.getTel());
			param.add(p.getType());
			param.add(p.getQq());
			param.add(p.getStatus()+"");
			params.add(param);
		}
		
		if (params != null && params.size() > 0) {
			MobileProvider.batchInsert(sql, params);
		}
	}
	
	/**
	 * Upserts one row at a time through the ContentResolver, deleting any existing row with the
	 * same lowercased id for this account and passport before inserting. It also writes the pinyin
	 * fields and xihuan back onto the passed objects. Unlike the batch insert, it stores touxiang.
	 */
	private static void insertOrUpdatePersonList(Context ct, PersonFullInfo[] personFullInfos, ArrayList<String> isCommon, String account, String passport) {
		ContentResolver cc = ct.getContentResolver();

		for (int i = 0; i < personFullInfos.length; i++) {
			PersonFullInfo p = personFullInfos[i];

			p.belongId = passport;

			String[] py = PingYinUtil.getPy(p.getCnName());

			if (py[1].equals("")) {
				py[1] = "#";
			}

			ContentValues mNewValues = new ContentValues();
			mNewValues.put("accountId", account);
			mNewValues.put("contact_id", p.getID().toLowerCase());
			mNewValues.put("name", p.getCnName());
			mNewValues.put("belongId", passport);
			mNewValues.put("zhiwei", p.getPostion());
			mNewValues.put("bumen", p.getOrgName());

			if (isCommon.indexOf(p.getID()) != -1) {
				mNewValues.put("xihuan", "1");
				p.biaoxing = "1";
			} else {
				mNewValues.put("xihuan", "0");
				p.biaoxing = "0";
			}

			mNewValues.put("passport", p.getPassport());

			mNewValues.put("mphone", p.getMPhone());

			mNewValues.put("other", p.getComment());

			mNewValues.put("maindomain", p.getMainDomain());

			mNewValues.put("touxiang", p.getImageID());

			mNewValues.put("qq", p.getQq());

			mNewValues.put("tel", p.getTel());

			mNewValues.put("type", p.getType());

			mNewValues.put("allfirstnames", py[2]);

			mNewValues.put("pingyin", py[0]);

			mNewValues.put("first_letter", py[1]);
			
			mNewValues.put("status", p.getStatus()+"");

			p.allfirstname = py[2];
			p.firstLetter = py[1];
			p.pinyin = py[0];

			// Delete then insert keeps at most one row per contact_id for the account and
			// passport, even if this is called repeatedly for the same person.
			cc.delete(MobileProvider.CONTACT_URI,
					"accountId=? and belongId=? and contact_id=?",
					new String[] { account, passport, p.getID().toLowerCase() });

			cc.insert(MobileProvider.CONTACT_URI, mNewValues);
		}
	}
	
	/**
	 * Requests one page of account contacts from the V2 GetAccountContract method with empty
	 * startChar and searchWord. The body is parsed without checking isResult; any failure,
	 * including a parse error, returns null and shows a no-network toast only when the device is
	 * offline.
	 */
	public static PersonFullList getPersonFullList(String accountId,String session,String passport,int pageIndex,int pageSize) {
		PersonFullList pfl = null;
		try {
			ApiProcess<PersonFullInfo> process = new ApiProcess<PersonFullInfo>() {
			};

			WrapRequest request = new WrapRequest("YOUR_API_CLIENT_ID", accountId,
					session);

			JSONObject json = new JSONObject();
			json.put("accountID", "\"" + accountId + "\"");
			json.put("startChar", "\"\"");
			json.put("pageIndex", "\"" + pageIndex + "\"");
			json.put("pageSize", "\"" + pageSize + "\"");
			json.put("searchWord", "\"\"");
			request.setParamsJsonString(json.toString());

			String ticket = CoderUtil.encryptMd5(accountId + session
					+ json.toString() + "YOUR_API_CLIENT_KEY");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.PBIHttpService);
			process.setMethod(Method.GetAccountContract);
			process.setVersion(SdkConstant.Version.V2);

			IResult<PersonFullInfo> result = process.call();
			pfl = JsonUtil.jsonToJava(result
					.getReturnObjectJson(), PersonFullList.class);
		} catch (Exception e) {
			if (!NetUtil.isNetworkAvailable(MyApplication.nowApplication)) {
				MyApplication
						.toastMiddle(MobileConstant.MSG_NO_NETWORK);
			}
		}
		return pfl;
	}

	/**
	 * Fetches contacts changed since lastUpdateTime. Success yields the parsed PersonFullList; a
	 * server failure carries its code and description; an exception yields code 100 with the
	 * exception message.
	 */
	public static CommonResult<PersonFullList> getPersonListRefresh(String lastUpdateTime,int count) {
		long start = System.currentTimeMillis();
		
		CommonResult<PersonFullList> res = new CommonResult<PersonFullList>();
		try {
			PersonFullList rl = new PersonFullList();
			// The -1 count only marks the placeholder list, which is replaced when the call
			// succeeds.
			rl.setCount(-1);

			ApiProcess<PersonFullInfo> process = new ApiProcess<PersonFullInfo>() {
			};

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String account = sp.getString("account", "");
			String session = sp.getString("session", "");

			WrapRequest request = new WrapRequest("YOUR_API_CLIENT_ID", account,
					session);

			// Built by concatenation, not through JSONObject, so the values get no extra escaped
			// quotes: a count of 1000 serializes as "takeCount":"1000". The ticket is computed
			// over this same text.
			StringBuilder json = new StringBuilder();
			json.append("{\"lastUpdateTime\":\"" + lastUpdateTime + "\",");
			json.append("\"takeCount\":\"" + count + "\"}");
			request.setParamsJsonString(json.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ json.toString() + "YOUR_API_CLIENT_KEY");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.PBIHttpService);
			process.setMethod(Method.UpdateAccountContract);
			process.setVersion(SdkConstant.Version.V1);

			IResult<PersonFullInfo> result = process.call();
			
			long end = System.currentTimeMillis();
			LogUtil.v("getPersonListRefresh call cost: " + (end - start) + " ms");
			
			if (result.isResult()) {
				rl = JsonUtil.jsonToJava(result
						.getReturnObjectJson(), PersonFullList.class);
				
				LogUtil.v("getPersonListRefresh size:" + rl.getCount());

				res.setResult(true);
				res.setEntity(rl);
			} else {
				res.setResult(false);
				res.setCode(result.getCode());
				res.setDescription(result.getDescription());
			}
		} catch (Exception e) {
			res.setResult(false);
			res.setCode(100);
			res.setDescription(e.getMessage());
		}
		return res;
	}

	/**
	 * Collects the ContractID of each object in the response, which must be a top-level JSON
	 * array. Any failure returns the ids gathered so far, usually an empty list. updateTongxunlu
	 * uses these ids to set xihuan "1".
	 */
	public static ArrayList<String> getCommonContact(String accountId,
			String session, String passport) {
		ArrayList<String> ss=new ArrayList<String>();
		try {
			ApiProcess<PersonFullInfo> process = new ApiProcess<PersonFullInfo>() {
			};

			WrapRequest request = new WrapRequest("YOUR_API_CLIENT_ID",
					accountId, session);

			JSONObject json = new JSONObject();
			json.put("AccountID", "\"" + accountId + "\"");
			json.put("PassportID", "\"" + passport + "\"");
			request.setParamsJsonString(json.toString());

			String ticket = CoderUtil.encryptMd5(accountId + session
					+ json.toString() + "YOUR_API_CLIENT_KEY");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.ContractServiceHttp);
			process.setMethod(Method.GetContractList);
			process.setVersion(SdkConstant.Version.V1);

			IResult<PersonFullInfo> result = process.call();

			if (result.isResult()) {
				String json2 = result.getReturnObjectJson();

				JSONArray jsonArray = new JSONArray(json2);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id = jsonObject.getString("ContractID");
					ss.add(id);
				}
			}
		} catch (Exception e) {e.printStackTrace();}
		return ss;
	}
	
	/**
	 * Asks the person-info service for relations of the current passport and deserializes the body
	 * with Gson into a PERSON_FENSI list. Any exception gives an empty list.
	 */
	public static ArrayList<PERSON_FENSI> getFensi(Context context) {
		ArrayList<PERSON_FENSI> data;
		try {
			ApiProcess<PERSON_FENSI> process = new ApiProcess<PERSON_FENSI>() {
			};

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String account = sp.getString("account", "");
			String session = sp.getString("session", "");
			String passport = sp.getString("passport", "");

			WrapRequest request = new WrapRequest("YOUR_API_CLIENT_ID",
					account, session);

			JSONArray arr=new JSONArray();
			arr.put(passport);
			JSONObject json = new JSONObject();
			json.put("accountID", "\"" + account + "\"");
			// The passport list is sent as a single quoted string, not as a JSON array.
			json.put("passportIDList", "\"" + passport + "\"");
			request.setParamsJsonString(json.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ json.toString() + "YOUR_API_CLIENT_KEY");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.PersonInfoServiceHttp);
			process.setMethod(Method.GetUserRelation);
			process.setVersion(SdkConstant.Version.V1);

			IResult<PERSON_FENSI> result = process.call();
			
			data = (ArrayList<PERSON_FENSI>) JsonUtil.jsonToComplexJava(result.getReturnObjectJson(), new TypeToken<List<PERSON_FENSI>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			data = new ArrayList<PERSON_FENSI>();
		}
		return data;
	}

	/**
	 * Removes only the rows of the account and passport currently in preferences, and returns the
	 * number of rows deleted.
	 */
	public static int deleteAllContact() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
		int i = MyApplication.nowApplication.getContentResolver().delete(
				MobileProvider.CONTACT_URI,
				"accountId=? and belongId=?",
				new String[] { sp.getString("account", ""),
						sp.getString("passport", "") });
		return i;
	}
	
	/**
	 * Changes only the local xihuan flag; the server side is handled by setChangyong or
	 * deleteChangyong. The insert paths store contact_id lowercased, so userId should be passed in
	 * that form to match.
	 */
	public static void updateCommon(Context context,String userId,String commonValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		ContentValues value = new ContentValues();
		value.put("xihuan", commonValue);
		context.getContentResolver().update(
				MobileProvider.CONTACT_URI,
				value,
				"accountId=? and belongId=? and contact_id=?",
				new String[] { sp.getString("account", ""),
						sp.getString("passport", ""), userId });
	}
	
	/**
	 * Map keys are used directly as column names. The filter omits belongId, so every copy of the
	 * contact under that account is updated. A null or empty map does nothing.
	 */
	public static void updatePeopleInfo(Context context, String userId, HashMap<String, String> updateValue, String accountId) {
		if(updateValue != null && updateValue.size() > 0){
			ContentValues value = new ContentValues();
			for(Map.Entry<String, String> m : updateValue.entrySet()){
				value.put(m.getKey(), m.getValue());
			}
			context.getContentResolver().update(
					MobileProvider.CONTACT_URI,
					value,
					"contact_id=? and accountId = ?",
					new String[] { userId, accountId });
		}
	}

	/**
	 * Looks up one contact locally. On a miss it fetches the person from the server, checks the
	 * common flag, upserts the row and reads it back. It returns null only when a query returns a
	 * null cursor; if the server call fails or the re-read finds nothing, an empty
	 * PersonSimpleInfo is returned.
	 */
	public static PersonSimpleInfo querySimpleContactByUserId(Context context, String userId, String accountId, String passportId) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = MobileProvider.CONTACT_URI;
		
		Cursor mCursor = cr.query(uri, null,
				"contact_id=? and accountId=? and belongId=?", new String[] {
						userId, accountId, passportId }, null);
		PersonSimpleInfo map = new PersonSimpleInfo();
		if (mCursor == null) {
			map = null;
		} else {
			if (mCursor.moveToNext()) {
				map.setId(mCursor
						.getString(mCursor.getColumnIndex("contact_id")));
				map.setCnName(mCursor.getString(mCursor
						.getColumnIndex("name")));
				map.setOrgName(mCursor.getString(mCursor
						.getColumnIndex("bumen")));
				map.setPassport(mCursor.getString(mCursor
						.getColumnIndex("passport")));
				map.setBiaoxing(mCursor.getString(mCursor
						.getColumnIndex("xihuan")));

				map.setFirstLetter(mCursor.getString(mCursor
						.getColumnIndex("first_letter")));

				map.setAllfirstname(mCursor.getString(mCursor
						.getColumnIndex("allfirstnames")));

				map.setPinyin(mCursor.getString(mCursor.getColumnIndex("pingyin")));
			} else {
				CommonResult<PersonFullInfo> result = getPersonInfoByUserId(userId);
				if (result.isResult()) {
					PersonFullInfo personInfo = result.getEntity();

					PersonFullInfo[] infos = { personInfo };

					ArrayList<String> isCommon = new ArrayList<String>();

					if(isChangyong(context, userId)){
						isCommon.add(userId);
					}
					
					insertOrUpdatePersonList(context,infos, isCommon, accountId, passportId);
					// The first cursor is closed before the variable is reassigned; the close at
					// the end handles whichever cursor is current.
					mCursor.close();

					mCursor = cr.query(uri, null,
							"contact_id=? and accountId=? and belongId=?",
							new String[] { userId, accountId, passportId }, null);
					if (mCursor == null) {
						map = null;
					} else {
						if (mCursor.moveToNext()) {
							map.setId(mCursor.getString(mCursor
									.getColumnIndex("contact_id")));
							map.setCnName(mCursor.getString(mCursor
									.getColumnIndex("name")));
							map.setOrgName(mCursor.getString(mCursor
									.getColumnIndex("bumen")));
							map.setPassport(mCursor.getString(mCursor
									.getColumnIndex("passport")));
							map.setBiaoxing(mCursor.getString(mCursor
									.getColumnIndex("xihuan")));

							map.setFirstLetter(mCursor.getString(mCursor
									.getColumnIndex("first_letter")));

							map.setAllfirstname(mCursor.getString(mCursor
									.getColumnIndex("allfirstnames")));

							map.setPinyin(mCursor.getString(mCursor
									.getColumnIndex("pingyin")));
						}
					}
				}
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}

		return map;
	}
	
	/**
	 * A row marked with qq "-1", or a missing row, is fetched from the server, upserted and read
	 * again. If the server call fails, an empty PersonFullInfo is returned.
	 */
	public static PersonFullInfo queryFullContactByUserId(Context context, String userId, String accountId, String passportId) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = MobileProvider.CONTACT_URI;
		
		Cursor mCursor = cr.query(uri, null,
				"contact_id=? and accountId=? and belongId=?", new String[] {
						userId, accountId, passportId }, null);
		// map becomes null only when the first query returns a null cursor; otherwise an object is
		// always returned, filled or not.
		PersonFullInfo map = new PersonFullInfo();
		// Starts true and flips to false when no row exists or the row is still a bundled
		// placeholder; either case triggers a server fetch.
		boolean hasFull=true;
		if (mCursor == null) {
			map = null;
		} else {
			if (mCursor.moveToNext()) {
				// "-1" in the qq column marks a row imported from the bundled simple list
				if("-1".equals(mCursor.getString(mCursor.getColumnIndex("qq")))) {
					hasFull=false;
				} else {
					map.setID(mCursor
							.getString(mCursor.getColumnIndex("contact_id")));
					map.setCnName(mCursor.getString(mCursor
							.getColumnIndex("name")));
					map.setPostion(mCursor.getString(mCursor
							.getColumnIndex("zhiwei")));
					map.setOrgName(mCursor.getString(mCursor
							.getColumnIndex("bumen")));
					map.setPassport(mCursor.getString(mCursor
							.getColumnIndex("passport")));
					map.setBiaoxing(mCursor.getString(mCursor
							.getColumnIndex("xihuan")));
					
					map.setMPhone(mCursor.getString(mCursor.getColumnIndex("mphone")));
					map.setMainDomain(mCursor.getString(mCursor.getColumnIndex("maindomain")));
					map.setComment(mCursor.getString(mCursor.getColumnIndex("other")));
					map.setQq(mCursor.getString(mCursor.getColumnIndex("qq")));
					map.setTel(mCursor.getString(mCursor.getColumnIndex("tel")));
					
					map.firstLetter = mCursor.getString(mCursor
							.getColumnIndex("first_letter"));

					map.allfirstname = mCursor.getString(mCursor
							.getColumnIndex("allfirstnames"));

					map.pinyin = mCursor
							.getString(mCursor.getColumnIndex("pingyin"));
				}
			} else {
				hasFull=false;
			}
			
			if(!hasFull) {
				CommonResult<PersonFullInfo> result = getPersonInfoByUserId(userId);
				if (result.isResult()) {
					PersonFullInfo personInfo = result.getEntity();

					PersonFullInfo[] infos = { personInfo };

					ArrayList<String> isCommon = new ArrayList<String>();

					if(isChangyong(context, userId)){
						isCommon.add(userId);
					}
					
					insertOrUpdatePersonList(context, infos, isCommon, accountId, passportId);
					// The re-query picks up the row just written, whose qq now comes from the
					// server rather than the "-1" marker.
					mCursor.close();

					mCursor = cr.query(uri, null,
							"contact_id=? and accountId=? and belongId=?",
							new String[] { userId, accountId, passportId }, null);
					if (mCursor == null) {
						map = null;
					} else {
						if (mCursor.moveToNext()) {
							map.setID(mCursor
									.getString(mCursor
											.getColumnIndex("contact_id")));
							map.setCnName(mCursor.getString(mCursor
									.getColumnIndex("name")));
							map.setPostion(mCursor.getString(mCursor
									.getColumnIndex("zhiwei")));
							map.setOrgName(mCursor.getString(mCursor
									.getColumnIndex("bumen")));
							map.setPassport(mCursor.getString(mCursor
									.getColumnIndex("passport")));
							map.setBiaoxing(mCursor.getString(mCursor
									.getColumnIndex("xihuan")));
							
							map.setMPhone(mCursor.getString(mCursor.getColumnIndex("mphone")));
							map.setMainDomain(mCursor.getString(mCursor.getColumnIndex("maindomain")));
							map.setComment(mCursor.getString(mCursor.getColumnIndex("other")));
							map.setQq(mCursor.getString(mCursor.getColumnIndex("qq")));
							map.setTel(mCursor.getString(mCursor.getColumnIndex("tel")));

							map.firstLetter = mCursor.getString(mCursor
									.getColumnIndex("first_letter"));

							map.allfirstname = mCursor.getString(mCursor
									.getColumnIndex("allfirstnames"));

							map.pinyin = mCursor.getString(mCursor
									.getColumnIndex("pingyin"));
						}
					}
				}
			}
		}
		if (mCursor != null) {
			mCursor.close();
		}

		return map;
	}
	
	/**
	 * Fetches a single person by id, sent as passportID, and passes the entity through unchanged
	 * on success. Failure codes follow getPersonListRefresh, with 100 for exceptions.
	 */
	public static CommonResult<PersonFullInfo> getPersonInfoByUserId(
			String userId) {
		CommonResult<PersonFullInfo> res = new CommonResult<PersonFullInfo>();
		try {
			ApiProcess<PersonFullInfo> process = new ApiProcess<PersonFullInfo>() {
			};

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
			String account = sp.getString("account", "");
			String session = sp.getString("session", "");

			WrapRequest request = new WrapRequest("YOUR_API_CLIENT_ID",
					account, session);

			StringBuilder json = new StringBuilder();
			json.append("{\"passportID\":\"" + userId + "\"}");
			request.setParamsJsonString(json.toString());

			String ticket = CoderUtil.encryptMd5(account + session
					+ json.toString() + "YOUR_API_CLIENT_KEY");
			request.setTicket(ticket);

			process.setRequest(request);
			process.setDataType(SdkConstant.DataType.JSON);
			process.setUrlType(SdkConstant.UrlType.POST);
			process.setService(Service.PBIHttpService);
			process.setMethod(Method.GetPersonContract);
			process.setVersion(SdkConstant.Version.V1);

			IResult<PersonFullInfo> result = process.call();

			if (result.isResult()) {
				res.setResult(true);
				res.setEntity(result.getEntity());
			} else {
				res.setResult(false);
				res.setCode(result.getCode());
				res.setDescription(result.getDescription());
			}
		} catch (Exception e) {
			res.setResult(false);
			res.setCode(100);
			res.setDescription(e.getMessage());
		}
		return res;
	}
	
	/**
	 * Reads from the MyApplication.peopleCnNames cache first. On a miss it looks the person up
	 * under the class lock, which may hit the network and wait for a running updateTongxunlu. Only
	 * non-empty names are cached; the fixed fallback name is returned uncached, so a later call
	 * tries again.
	 */
	public static String getPersonCnName(Context context,String userId, String accountId, String passportId) {
		String cnName = MyApplication.peopleCnNames.get(userId);
		if (cnName == null) {
			synchronized (CommonContacts.class) {
				PersonSimpleInfo personInfo = querySimpleContactByUserId(
						context,userId, accountId, passportId);
				if (personInfo != null && !StrUtil.isNull(personInfo.getCnName())) {
					cnName = personInfo.getCnName();
					MyApplication.peopleCnNames.put(userId, cnName);
				} else {
					cnName = "未知用户";
				}
			}
		}
		
		return cnName;
	}
}
