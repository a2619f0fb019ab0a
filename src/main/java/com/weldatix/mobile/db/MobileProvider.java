package com.weldatix.mobile.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class MobileProvider extends ContentProvider {

	/**
	 * Every *_URI constant repeats this authority literally, and the matcher registers paths under
	 * it, so the string here and in those URIs must stay identical or incoming URIs will not
	 * match.
	 */
	public static final String AUTHORITY = "com.weldatix.mobile.db.MobileProvider";

	private DBHelper dbHelper;

	// 1.contact表
	// 联系人基本表
	private static final String TBL_CONTACT = "mycontact";

	/**
	 * Code pattern used for every table: the odd code is the whole-table URI and the next even
	 * code is the single-row URI, from 1/2 for contacts up to 17/18 for the tips table.
	 */
	public final static int CONTACTS = 1;

	public final static int CONTACT_ID = 2;

	public static final Uri CONTACT_URI = Uri
			.parse("content://com.weldatix.mobile.db.MobileProvider/mycontact");

	// 2. 全局属性表
	private static final String TBL_ARG = "myargument";

	public final static int ARGS = 3;

	public final static int ARG_ID = 4;

	public static final Uri ARG_URI = Uri
			.parse("content://com.weldatix.mobile.db.MobileProvider/myargument");

	// 3.全局配置表
	private static final String TBL_CONFIG = "myconfig";

	public final static int CONFIGS = 5;

	public final static int CONFIG_ID = 6;

	public static final Uri CONFIG_URI = Uri
			.parse("content://com.weldatix.mobile.db.MobileProvider/myconfig");
	
	//4.lastData表
	private static final String MYLASTDATA = "mylastdata";

	public final static int LASTDATAS = 7;

	public final static int LASTDATA_ID = 8;

	public static final Uri LAST_DATA_URI = Uri
			.parse("content://com.weldatix.mobile.db.MobileProvider/mylastdata");
	
	//5.通知系统消息
	
	private static final String TBL_MESSAGE = "mymessage";

	public final static int MESSAGE = 9;

	public final static int MESSAGE_ID = 10;

	public static final Uri MESSAGE_URI = Uri
			.parse("content://com.weldatix.mobile.db.MobileProvider/mymessage");
	
	//6.本地最近操作表
	private static final String TBL_HISTORY_CONTACT = "myhistorycontact";

	public final static int HISTORY_CONTACT = 11;

	public final static int HISTORY_CONTACT_ID = 12;

	public static final Uri HISTORY_CONTACT_URI = Uri
			.parse("content://com.weldatix.mobile.db.MobileProvider/myhistorycontact");
	
	//7.讨论组表
	private static final String TBL_GROUPENTITY = "mygroupentity";

	public final static int GROUPENTITY = 13;

	public final static int GROUPENTITY_ID = 14;

	public static final Uri GROUPENTITY_URI = Uri
			.parse("content://com.weldatix.mobile.db.MobileProvider/mygroupentity");

	//8.组织架构表
	
	private static final String TBL_ORG = "myorg";

	public final static int ORGS = 15;

	public final static int ORGS_ID = 16;

	public static final Uri ORG_URI = Uri
			.parse("content://com.weldatix.mobile.db.MobileProvider/myorg");
	
	//9.存储imTips表
	private static final String TBL_IMTIPS = "myimtips";

	public final static int IMTIPS = 17;

	public final static int IMTIPS_ID = 18;

	public static final Uri IM_TIPS_URI = Uri
			.parse("content://com.weldatix.mobile.db.MobileProvider/myimtips");
	
	/**
	 * Built once in the static block below; the "/#" entries match only a numeric last segment, so
	 * a row code guarantees that path segment 1 is a number when it is pasted into an "_id="
	 * clause.
	 */
	private static final UriMatcher uriMatcher;

	static {
		// 根据传入的URI判断到哪张表处理数据
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		
		uriMatcher.addURI(AUTHORITY, TBL_ARG, ARGS);
		uriMatcher.addURI(AUTHORITY, TBL_ARG + "/#", ARG_ID);

		uriMatcher.addURI(AUTHORITY, TBL_CONTACT, CONTACTS);
		uriMatcher.addURI(AUTHORITY, TBL_CONTACT + "/#", CONTACT_ID);

		uriMatcher.addURI(AUTHORITY, TBL_CONFIG, CONFIGS);
		uriMatcher.addURI(AUTHORITY, TBL_CONFIG + "/#", CONFIG_ID);
		
		uriMatcher.addURI(AUTHORITY, MYLASTDATA, LASTDATAS);
		uriMatcher.addURI(AUTHORITY, MYLASTDATA + "/#", LASTDATA_ID);
		
		uriMatcher.addURI(AUTHORITY, TBL_MESSAGE, MESSAGE);
		uriMatcher.addURI(AUTHORITY, TBL_MESSAGE + "/#", MESSAGE_ID);
		
		uriMatcher.addURI(AUTHORITY, TBL_HISTORY_CONTACT, HISTORY_CONTACT);
		uriMatcher.addURI(AUTHORITY, TBL_HISTORY_CONTACT + "/#", HISTORY_CONTACT_ID);
		
		uriMatcher.addURI(AUTHORITY, TBL_GROUPENTITY, GROUPENTITY);
		uriMatcher.addURI(AUTHORITY, TBL_GROUPENTITY + "/#", GROUPENTITY_ID);
		
		uriMatcher.addURI(AUTHORITY, TBL_ORG, ORGS);
		uriMatcher.addURI(AUTHORITY, TBL_ORG + "/#", ORGS_ID);
		
		uriMatcher.addURI(AUTHORITY, TBL_IMTIPS, IMTIPS);
		uriMatcher.addURI(AUTHORITY, TBL_IMTIPS + "/#", IMTIPS_ID);
	}

	/**
	 * Static so the static batch helpers can reach it; it is assigned only in onCreate, so calling
	 * those helpers before the provider is created leaves it null.
	 */
	private static SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());

		// Opens the database once and keeps the handle for the provider's lifetime; every CRUD
		// method below uses this shared handle rather than asking the helper again.
		db = dbHelper.getWritableDatabase();

		// Reports success to the framework only when a database handle was obtained.
		return (db == null) ? false : true;
	}
	
	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		int count;

		// Table-wide codes pass the caller's where clause straight through; row codes prepend the
		// id from the path and keep the caller's clause as an extra AND condition.
		switch (uriMatcher.match(uri)) {
		case CONTACTS:
			count = db.delete(TBL_CONTACT, where, selectionArgs);
			break;
		case CONTACT_ID:
			String contactID = uri.getPathSegments().get(1);
			count = db
					.delete(
							TBL_CONTACT,
							"_id"
									+ "="
									+ contactID
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), selectionArgs);
			break;
		case ARGS:
			count = db.delete(TBL_ARG, where, selectionArgs);
			break;
		case ARG_ID:
			String argId = uri.getPathSegments().get(1);
			count = db.delete(TBL_ARG,
					"_id"
							+ "="
							+ argId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), selectionArgs);
			break;
		case CONFIGS:
			count = db.delete(TBL_CONFIG, where, selectionArgs);
			break;
		case CONFIG_ID:
			String configId = uri.getPathSegments().get(1);
			count = db.delete(TBL_CONFIG,
					"_id"
					+ "="
					+ configId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), selectionArgs);
			break;
		case LASTDATAS:
			count = db.delete(MYLASTDATA, where, selectionArgs);
			break;
		case LASTDATA_ID:
			String lastDataId = uri.getPathSegments().get(1);
			count = db.delete(MYLASTDATA,
					"_id"
					+ "="
					+ lastDataId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), selectionArgs);
			break;
		case MESSAGE:
			count = db.delete(TBL_MESSAGE, where, selectionArgs);
			break;
		case MESSAGE_ID:
			count = db.delete(TBL_MESSAGE, where, selectionArgs);
			break;
		case HISTORY_CONTACT:
			count = db.delete(TBL_HISTORY_CONTACT, where, selectionArgs);
			break;
		case HISTORY_CONTACT_ID:
			String historyContactId = uri.getPathSegments().get(1);
			count = db.delete(TBL_HISTORY_CONTACT,
					"_id"
					+ "="
					+ historyContactId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), selectionArgs);
			break;
		case GROUPENTITY:
			count = db.delete(TBL_GROUPENTITY, where, selectionArgs);
			break;
		case GROUPENTITY_ID:
			String groupId = uri.getPathSegments().get(1);
			count = db.delete(TBL_GROUPENTITY,
					"_id"
					+ "="
					+ groupId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), selectionArgs);
			break;
		case ORGS:
			count = db.delete(TBL_ORG, where, selectionArgs);
			break;
		case ORGS_ID:
			String orgPK = uri.getPathSegments().get(1);
			count = db.delete(TBL_ORG,
					"_id"
					+ "="
					+ orgPK
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), selectionArgs);
			break;
		case IMTIPS:
			count = db.delete(TBL_IMTIPS, where, selectionArgs);
			break;
		case IMTIPS_ID:
			String imTipsId = uri.getPathSegments().get(1);
			count = db.delete(TBL_IMTIPS,
					"_id"
					+ "="
					+ imTipsId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Observers of the given URI are told about the change even when count is 0, and an
		// unmatched URI has already thrown before reaching this point.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	/**批量删除，在一个事务中对每组参数执行一次sql
	 */
	public static boolean batchDelete(String sql, List<List<Object>> params) {
		// Runs one compiled SQL statement once per parameter list inside a single transaction,
		// returning true only if every execution succeeded; any exception is absorbed and reported
		// as false.
		boolean result = false;
		SQLiteStatement stat = null;
		try {
			// The statement is compiled before the transaction begins, so a compile failure leaves
			// no transaction open, which is why the finally block checks inTransaction before
			// ending one.
			stat = db.compileStatement(sql);
			db.beginTransaction();
			for (List<Object> param : params) {
				// SQLite parameter indexes start at 1, so list position i binds to placeholder i +
				// 1; for [ "a", 3, 2.5 ] this binds string "a" to 1, long 3 to 2 and double 2.5 to
				// 3.
				for(int i = 0; i < param.size(); i ++){
					Object p = param.get(i);
					
					if (p instanceof String) {
						stat.bindString(i + 1, p.toString());
					}
					if (p instanceof Integer) {
						// Integer and Long values are both bound as SQLite integers via their
						// decimal text; values of other types are not bound by this loop.
						stat.bindLong(i + 1, Long.parseLong(p.toString()));
					}
					if (p instanceof Long) {
						stat.bindLong(i + 1, Long.parseLong(p.toString()));
					}
					if (p instanceof Double) {
						stat.bindDouble(i + 1, Double.parseDouble(p.toString()));
					}
				}
				stat.execute();
			}
			// Marking success is what makes endTransaction commit; if any execute throws, this
			// line is skipped and endTransaction rolls back every row of the batch.
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
		} finally {
			// Ends the transaction on both success and failure paths so the shared connection is
			// not left inside an open transaction.
			if (db.inTransaction()) {
				db.endTransaction();
			}
			if (stat != null) {
				stat.close();
			}
		}
		return result;	
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values;
		long rowId = -1;
		// Only whole-table URIs are accepted for insert; a row URI such as .../mycontact/5 or an
		// unknown path throws, with the matcher's code appended to the message.
		if (uriMatcher.match(uri) != CONTACTS && uriMatcher.match(uri) != ARGS
				&& uriMatcher.match(uri) != CONFIGS
				&& uriMatcher.match(uri) != ORGS
				&& uriMatcher.match(uri) != LASTDATAS
				&& uriMatcher.match(uri) != MESSAGE
				&& uriMatcher.match(uri) != HISTORY_CONTACT
				&& uriMatcher.match(uri) != GROUPENTITY
				&& uriMatcher.match(uri) != IMTIPS)
			throw new IllegalArgumentException(" URI " + uri + "非法"
					+ uriMatcher.match(uri));
		// Works on a copy so defaults added below never appear in the caller's ContentValues; a
		// null argument becomes an empty set, which then fails the required-column checks for
		// every table except messages.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		
		// 根据不同类型校验参数、补默认值后插入
		if (getTypeNum(uri) == CONTACTS) {
			// Contacts require account, owner and name columns; a missing one throws an error
			// instead of inserting a partial row.
			if (!values.containsKey("accountId")) {
				throw new IllegalAccessError("必须有所属帐套ID！");
			}

			if (!values.containsKey("belongId")) {
				throw new IllegalAccessError("必须有所属账户ID！");
			}
			if (!values.containsKey("name")) {
				throw new IllegalAccessError("联系人必须有名字！");
			}

			// Optional contact columns are filled so stored rows never lack them: text fields
			// default to "", status and xihuan to "0", and other to the empty JSON object "{}".
			if (!values.containsKey("touxiang")) {
				values.put("touxiang", "");
			}
			if (!values.containsKey("zhiwei")) {
				values.put("zhiwei", "");
			}
			if (!values.containsKey("pingyin")) {
				values.put("pingyin", "");
			}
			if (!values.containsKey("first_letter")) {
				values.put("first_letter", "");
			}
			if (!values.containsKey("bumen")) {
				values.put("bumen", "");
			}
			if (!values.containsKey("status")) {
				values.put("status", "0");
			}
			if (!values.containsKey("xihuan")) {
				values.put("xihuan", "0");
			}
			if (!values.containsKey("other")) {
				values.put("other", "{}");
			}
			rowId = db.insert(TBL_CONTACT, null, values);
		} else if (getTypeNum(uri) == ORGS) {
			// 入参验证
			if (!values.containsKey("account")) {
				// Organization rows have no defaults; all seven listed columns must be supplied or
				// the insert is refused.
				throw new IllegalAccessError("参数必须有account！");
			}
			if (!values.containsKey("passport")) {
				throw new IllegalAccessError("参数必须有passport！");
			}
			if (!values.containsKey("id")) {
				throw new IllegalAccessError("参数必须有组织机构代码！");
			}
			if (!values.containsKey("orgname")) {
				throw new IllegalAccessError("参数必须有组织机构名称！");
			}
			if (!values.containsKey("managerid")) {
				throw new IllegalAccessError("参数必须有管理员ID！");
			}
			if (!values.containsKey("parentorgid")) {
				throw new IllegalAccessError("参数必须有上级机构代码！");
			}
			if (!values.containsKey("members")) {
				throw new IllegalAccessError("参数必须有机构内成员名单！");
			}
			rowId = db.insert(TBL_ORG, null, values);
		} else if (getTypeNum(uri) == CONFIGS) {
			// Config entries are plain key/value pairs and both parts are mandatory.
			if (!values.containsKey("key")) {
				throw new IllegalAccessError("参数必须有key！");
			}
			if (!values.containsKey("value")) {
				throw new IllegalAccessError("参数必须有velue！");
			}
			rowId = db.insert(TBL_CONFIG, null, values);
		}
		else if (getTypeNum(uri) == LASTDATAS) {
			// Last-data rows need the owning account, user, a type and a value.
			if (!values.containsKey("account")) {
				throw new IllegalAccessError("参数必须有所属帐套！");
			}
			if (!values.containsKey("passport")) {
				throw new IllegalAccessError("参数必须有所属用户！");
			}
			if (!values.containsKey("type")) {
				throw new IllegalAccessError("参数必须有type！");
			}
			if (!values.containsKey("value")) {
				throw new IllegalAccessError("参数必须有velue！");
			}
			rowId = db.insert(MYLASTDATA, null, values);
		} else if (getTypeNum(uri) == ARGS) {
			// Argument rows need key and value, and like contacts get "{}" in other when it is
			// absent.
			if (!values.containsKey("key")) {
				throw new IllegalAccessError("参数必须有key！");
			}
			if (!values.containsKey("value")) {
				throw new IllegalAccessError("参数必须有velue！");
			}
			if (!values.containsKey("other")) {
				values.put("other", "{}");
			}
			rowId = db.insert(TBL_ARG, null, values);
		} else if (getTypeNum(uri) == MESSAGE) {
			// Message rows are inserted as given, with no required columns or defaults.
			rowId = db.insert(TBL_MESSAGE, null, values);
		}
		else if (getTypeNum(uri) == HISTORY_CONTACT) {
			// Recent-contact rows need account id, passport id, the referenced id and its type.
			if (!values.containsKey("accountid")) {
				throw new IllegalAccessError("参数必须有帐套id！");
			}
			if (!values.containsKey("passportid")) {
				throw new IllegalAccessError("参数必须有账号id！");
			}
			if (!values.containsKey("referid")) {
				throw new IllegalAccessError("参数必须有群组id！");
			}
			if (!values.containsKey("type")) {
				throw new IllegalAccessError("参数必须有群组类型！");
			}
			rowId = db.insert(TBL_HISTORY_CONTACT, null, values);
		}
		else if (getTypeNum(uri) == GROUPENTITY) {
			// Group rows need the same three ids as recent contacts but no type.
			if (!values.containsKey("accountid")) {
				throw new IllegalAccessError("参数必须有帐套id！");
			}
			if (!values.containsKey("passportid")) {
				throw new IllegalAccessError("参数必须有账号id！");
			}
			if (!values.containsKey("referid")) {
				throw new IllegalAccessError("参数必须有群组id！");
			}
			rowId = db.insert(TBL_GROUPENTITY, null, values);
		}
		else if (getTypeNum(uri) == IMTIPS) {
			// Tip rows need their account, passport and message id columns.
			if (!values.containsKey("imtipsaccount")) {
				throw new IllegalAccessError("参数必须有帐套id！");
			}
			if (!values.containsKey("imtipspassport")) {
				throw new IllegalAccessError("参数必须有账号id！");
			}
			if (!values.containsKey("imtipsmid")) {
				throw new IllegalAccessError("参数必须有消息id！");
			}
			rowId = db.insert(TBL_IMTIPS, null, values);
		}
		
		// 如果最后数据不正常的话抛出异常
		if (rowId > 0) {
			// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
			// success; for row id 7 inserted via .../mycontact the returned and notified URI is
			// .../mycontact/7.
			Uri noteUri = ContentUris
					.withAppendedId(uri, rowId);

			getContext().getContentResolver().notifyChange(noteUri, null);

			return noteUri;
		}
		// Reached when the database insert failed, so callers get an exception rather than a null
		// URI.
		throw new SQLException("Failed to insert row into " + uri);
		
	}
	
	/**
	 * Same transaction pattern as batchDelete, but uses executeInsert for each parameter list and
	 * clears bindings first; returns false and keeps nothing when any row fails.
	 */
	public static boolean batchInsert(String sql, List<List<Object>> params) {
		boolean result = false;
		SQLiteStatement stat = null;
		try {
			stat = db.compileStatement(sql);
			db.beginTransaction();
			for (List<Object> param : params) {
				// Resets every placeholder to NULL before binding the next row, so a value of an
				// unhandled type, including null, is stored as NULL rather than repeating the
				// previous row's value.
				stat.clearBindings();
				for(int i = 0; i < param.size(); i ++){
					Object p = param.get(i);
					
					if (p instanceof String) {
						stat.bindString(i + 1, p.toString());
					}
					if (p instanceof Integer) {
						stat.bindLong(i + 1, Long.parseLong(p.toString()));
					}
					if (p instanceof Long) {
						stat.bindLong(i + 1, Long.parseLong(p.toString()));
					}
					if (p instanceof Double) {
						stat.bindDouble(i + 1, Double.parseDouble(p.toString()));
					}
				}
				stat.executeInsert();
			}
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
		} finally {
			if (db.inTransaction()) {
				db.endTransaction();
			}
			if (stat != null) {
				stat.close();
			}
		}
		return result;	
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// Strict mode makes the builder check the caller's selection on its own, so it cannot
		// reach outside the parentheses around it and undo the id restriction added below.
		qb.setStrict(true);
		
		// First pass picks the table; row and table URIs of the same table share it, and any
		// unmatched URI throws here.
		switch (uriMatcher.match(uri)) {
		case CONTACTS:
		case CONTACT_ID:
			qb.setTables(TBL_CONTACT);
			break;
		case ARGS:
		case ARG_ID:
			qb.setTables(TBL_ARG);
			break;
		case CONFIGS:
		case CONFIG_ID:
			qb.setTables(TBL_CONFIG);
			break;
		case LASTDATAS:
		case LASTDATA_ID:
			qb.setTables(MYLASTDATA);
			break;
		case MESSAGE:
		case MESSAGE_ID:
			qb.setTables(TBL_MESSAGE);
			break;
		case HISTORY_CONTACT:
		case HISTORY_CONTACT_ID:
			qb.setTables(TBL_HISTORY_CONTACT);
			break;
		case GROUPENTITY:
		case GROUPENTITY_ID:
			qb.setTables(TBL_GROUPENTITY);
			break;
		case IMTIPS:
		case IMTIPS_ID:
			qb.setTables(TBL_IMTIPS);
			break;
		case ORGS:
		case ORGS_ID:
			qb.setTables(TBL_ORG);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// Second pass adds an id restriction for row URIs; codes with no case here fall through
		// the switch and query the whole table, filtered only by the caller's selection.
		switch (uriMatcher.match(uri)) {
		case CONTACTS:
			break;
		// 特定id
		case CONTACT_ID:
			// The appended "_id=5" for .../mycontact/5 is combined by the builder with any caller
			// selection as an AND, so both must hold.
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case ARGS:
			break;
		case ARG_ID:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case CONFIG_ID:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case LASTDATA_ID:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case MESSAGE_ID:
			break;
		case HISTORY_CONTACT_ID:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case GROUPENTITY_ID:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case IMTIPS_ID:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case ORGS_ID:
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		}

		// 如果不需要特别处理，使用默认id_排序
		String orderBy;
		// Without a caller sort the rows come back in _id order, which keeps results stable
		// between calls.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "_id";
		} else {
			orderBy = sortOrder;
		}

		// No grouping or having clauses are supported; projection, selection and arguments pass
		// through unchanged.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// register to watch a content URI for changes
		// 为了检测改变用，观察用
		if (c != null) {
			// Ties the cursor to the queried URI so the notifyChange calls in insert, update and
			// delete let observers know to requery.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		int count;

		// Mirrors delete: table codes use the caller's where as is, and row codes prefix
		// "_id=<segment 1>" and wrap the caller's where in parentheses after AND.
		switch (uriMatcher.match(uri)) {
		case CONTACTS:
			count = db.update(TBL_CONTACT, values, where, selectionArgs);
			break;
		case CONTACT_ID:
			// For .../mycontact/12 with where "name=?" the update touches only rows matching
			// "_id=12 AND (name=?)", so count is 0 or 1.
			String contactID = uri.getPathSegments().get(1);
			count = db
					.update(
							TBL_CONTACT,
							values,
							"_id"
									+ "="
									+ contactID
									+ (!TextUtils.isEmpty(where) ? " AND ("
											+ where + ')' : ""), selectionArgs);
			break;
		case ARGS:
			count = db.update(TBL_ARG, values, where, selectionArgs);
			break;
		case ARG_ID:
			String argid = uri.getPathSegments().get(1);
			count = db.update(TBL_ARG, values,
					"_id"
							+ "="
							+ argid
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), selectionArgs);
			break;
		case CONFIGS:
			count = db.update(TBL_CONFIG, values, where, selectionArgs);
			break;
		case CONFIG_ID:
			String configId = uri.getPathSegments().get(1);
			count = db.update(TBL_CONFIG,values,
					"_id"
					+ "="
					+ configId
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), selectionArgs);
			break;
		case LASTDATAS:
			count = db.update(MYLASTDATA, values, where, selectionArgs);
			break;
		case LASTDATA_ID:
			String lastdataid = uri.getPathSegments().get(1);
			count = db.update(MYLASTDATA,values,
					"_id"
					+ "="
					+ lastdataid
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), selectionArgs);
			break;
		case MESSAGE:
			count = db.update(TBL_MESSAGE, values, where, selectionArgs);
			break;
		case MESSAGE_ID:
			count = db.update(TBL_MESSAGE, values, where, selectionArgs);
			break;
		case HISTORY_CONTACT:
			count = db.update(TBL_HISTORY_CONTACT, values, where, selectionArgs);
			break;
		case HISTORY_CONTACT_ID:
			String hiscontactid = uri.getPathSegments().get(1);
			count = db.update(TBL_HISTORY_CONTACT,values,
					"_id"
					+ "="
					+ hiscontactid
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), selectionArgs);
			break;
		case GROUPENTITY:
			count = db.update(TBL_GROUPENTITY, values, where, selectionArgs);
			break;
		case GROUPENTITY_ID:
			String groupid = uri.getPathSegments().get(1);
			count = db.update(TBL_GROUPENTITY,values,
					"_id"
					+ "="
					+ groupid
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), selectionArgs);
			break;
		case IMTIPS:
			count = db.update(TBL_IMTIPS, values, where, selectionArgs);
			break;
		case IMTIPS_ID:
			String tipsid = uri.getPathSegments().get(1);
			count = db.update(TBL_IMTIPS,values,
					"_id"
					+ "="
					+ tipsid
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), selectionArgs);
			break;
		case ORGS:
			count = db.update(TBL_ORG, values, where, selectionArgs);
			break;
		case ORGS_ID:
			String orgsID = uri.getPathSegments().get(1);
			count = db.update(TBL_ORG,values,
					"_id"
					+ "="
					+ orgsID
					+ (!TextUtils.isEmpty(where) ? " AND (" + where
							+ ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// Notifies on the URI that was updated, whether or not any row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Returns the dir MIME type for whole-table URIs and the item type for row URIs, following
		// the Android vnd.android.cursor convention; unmatched URIs throw instead of returning
		// null.
		String type = null;
		switch (uriMatcher.match(uri)) {
		case CONTACTS:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.contact";
			break;
		case CONTACT_ID:
			type = "vnd.android.cursor.item/vnd.weldatix.android.contact";
			break;
		case ARGS:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.argument";
			break;
		case ARG_ID:
			type = "vnd.android.cursor.item/vnd.weldatix.android.argument";
			break;
		case CONFIGS:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.config";
			break;
		case CONFIG_ID:
			type = "vnd.android.cursor.item/vnd.weldatix.android.config";
			break;
		case LASTDATAS:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.lastdata";
			break;
		case LASTDATA_ID:
			type = "vnd.android.cursor.item/vnd.weldatix.android.lastdata";
			break;
		case MESSAGE:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.message";
			break;
		case MESSAGE_ID:
			type = "vnd.android.cursor.item/vnd.weldatix.android.message";
			break;
		case HISTORY_CONTACT:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.historycontact";
			break;
		case HISTORY_CONTACT_ID:
			type = "vnd.android.cursor.item/vnd.weldatix.android.historycontact";
			break;
		case GROUPENTITY:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.groupentity";
			break;
		case GROUPENTITY_ID:
			type = "vnd.android.cursor.item/vnd.weldatix.android.groupentity";
			break;
		case IMTIPS:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.imtips";
			break;
		case IMTIPS_ID:
			type = "vnd.android.cursor.item/vnd.weldatix.android.imtips";
			break;
		case ORGS:
			type = "vnd.android.cursor.dir/vnd.weldatix.android.org";
			break;
		case ORGS_ID:
			type = "vnd.android.cursor.item/vnd.weldatix.android.org";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return type;
	}
	
	/**
	 * Converts a URI to its matcher code, returning the same value as uriMatcher.match for
	 * registered paths but throwing for unmatched ones instead of returning NO_MATCH; insert uses
	 * it after its own check to pick the table branch.
	 */
	public static int getTypeNum(Uri uri) {
		int type = 0;
		switch (uriMatcher.match(uri)) {
		case CONTACTS:
			type = CONTACTS;
			break;
		case CONTACT_ID:
			type = CONTACT_ID;
			break;
		case ARGS:
			type = ARGS;
			break;
		case ARG_ID:
			type = ARG_ID;
			break;
		case CONFIGS:
			type = CONFIGS;
			break;
		case CONFIG_ID:
			type = CONFIG_ID;
			break;
		case LASTDATAS:
			type = LASTDATAS;
			break;
		case LASTDATA_ID:
			type = LASTDATA_ID;
			break;
		case MESSAGE:
			type = MESSAGE;
			break;
		case MESSAGE_ID:
			type = MESSAGE_ID;
			break;
		case HISTORY_CONTACT:
			type = HISTORY_CONTACT;
			break;
		case HISTORY_CONTACT_ID:
			type = HISTORY_CONTACT_ID;
			break;
		case GROUPENTITY:
			type = GROUPENTITY;
			break;
		case GROUPENTITY_ID:
			type = GROUPENTITY_ID;
			break;
		case IMTIPS:
			type = IMTIPS;
			break;
		case IMTIPS_ID:
			type = IMTIPS_ID;
			break;
		case ORGS:
			type = ORGS;
			break;
		case ORGS_ID:
			type = ORGS_ID;
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return type;
	}
}
