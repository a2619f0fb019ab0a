/*
 * Defines a local SQLite schema of nine tables and creates or migrates it through Android's
 * SQLiteOpenHelper. Every table has an autoincrement integer _id key followed only by text
 * columns, whose names come from MobileColumn, so numbers and flags are stored as strings. The
 * framework opens the file lazily: on the first getReadableDatabase or getWritableDatabase call it
 * runs onCreate if the file is new, or onUpgrade if the stored version is below DATABASE_VERSION,
 * and then records that version.
 */
package com.weldatix.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The CREATE strings are shared by onCreate and onUpgrade, so editing one changes both fresh
 * installs and rebuilt tables. Installed databases keep their old layout until DATABASE_VERSION is
 * raised and onUpgrade rebuilds that table.
 */
public class DBHelper extends SQLiteOpenHelper {

	//数据库文件名称
	public final static String DATABASE_NAME = "weldatix.mobile.db";
	
	//数据库版本
	public final static int DATABASE_VERSION = 6;
	
	//联系人表名
	public final static String CONTACT_TABLE = "mycontact"; 
	
	//机构表名
	public final static String ORG_TABLE = "myorg";
	
	//参数表名
	public final static String ARGUMENT_TABLE = "myargument";
	
	//配置信息的表名
	public final static String CONFIG_TABLE = "myconfig";
	
	//最后一次登陆的表名
	public final static String LAST_DATA_TABLE = "mylastdata";
	
	//IM聊天记录
	public final static String MESSAGE_TABLE = "mymessage";
	
	//IM历史联系人聊天记录
	public final static String HISTORY_CONTACT_TABLE = "myhistorycontact";
	
	//存储群的表
	public final static String GROUPENTITY_TABLE = "mygroupentity";
	
	//IM提示表名
	public final static String IM_TIPS_TABLE = "myimtips";

	//维护机构表语句
	private static final String ORG_CREATE = "CREATE TABLE " + ORG_TABLE + " ("
							+ MobileColumn.ORG_PK + " integer primary key autoincrement,"
                            + MobileColumn.ORG_ACCOUNT + " text,"
                            + MobileColumn.ORG_PASSPORT + " text,"
                            + MobileColumn.ORG_ID + " text,"
                            + MobileColumn.ORG_ORGNAME + " text,"
                            + MobileColumn.ORG_MANAGERID + " text,"
                            + MobileColumn.ORG_PARENTORGID + " text,"
                            + MobileColumn.ORG_ROOTORGID + " text,"
                            + MobileColumn.ORG_TYPE + " text,"
                            + MobileColumn.ORG_ORGTYPE + " text,"
                            + MobileColumn.ORG_CREATEBY + " text,"
                            + MobileColumn.ORG_DEEPTH + " text,"
                            + MobileColumn.ORG_ACCOUNTID + " text,"
                            + MobileColumn.ORG_CREATETIME + " text,"
                            + MobileColumn.ORG_LASTUPDATETIME + " text,"
                            + MobileColumn.ORG_VKEY + " text,"
                            + MobileColumn.ORG_MEMBERS + " text,"
                            + MobileColumn.ORG_COUNT + " text,"
                            + MobileColumn.ORG_TOTAL + " text,"
                            + MobileColumn.ORG_IMAGEURL + " text);";
	
	//维护联系人表语句
	private static final String CONTACT_CREATE = "CREATE TABLE " + CONTACT_TABLE + " ("
							+ MobileColumn.CONTACT_ID + " integer primary key autoincrement,"
                            + MobileColumn.CONTACT_ACCOUNT_ID + " text,"
                            + MobileColumn.CONTACT_BELONG_ID + " text,"
                            + MobileColumn.CONTACT_NAME + " text,"
                            + MobileColumn.CONTACT_TOUXIANG + " text,"
                            + MobileColumn.CONTACT_ZHIWEI + " text,"
                            + MobileColumn.CONTACT_CONTACT_ID + " text,"
                            + MobileColumn.CONTACT_PASSPORT + " text,"
                            + MobileColumn.CONTACT_MAINDOMAIN + " text,"
                            + MobileColumn.CONTACT_BUMEN + " text,"
                            + MobileColumn.CONTACT_MPHONE + " text,"
                            + MobileColumn.CONTACT_QQ + " text,"
                            + MobileColumn.CONTACT_PINGYIN + " text,"
                            + MobileColumn.CONTACT_ALLFIRSTNAME + " text,"
                            + MobileColumn.CONTACT_TEL + " text,"
                            + MobileColumn.CONTACT_TYPE + " text,"
                            + MobileColumn.CONTACT_STATUS + " text,"
                            + MobileColumn.CONTACT_BIAOXING + " text,"
                            + MobileColumn.COLUMN_FIRST_LETTER + " text,"
                            + MobileColumn.CONTACT_OTHER + " text);";
	
	//维护参数表语句
	private static final String ARGUMENT_CREATE = "CREATE TABLE " + ARGUMENT_TABLE + " ("
							+ MobileColumn.ARG_ID + " integer primary key autoincrement,"
							+ MobileColumn.ARG_KEY + " text,"
							+ MobileColumn.ARG_OTHER + " text,"
                            + MobileColumn.ARG_VALUE + " text);";
	
	//维护配置文件表语句
	private static final String CONFIG_CREATE = "CREATE TABLE " + CONFIG_TABLE + " ("
							+ MobileColumn.CONFIG_ID + " integer primary key autoincrement,"
							+ MobileColumn.CONFIG_ACCOUNT + " text,"
							+ MobileColumn.CONFIG_PASSPORT + " text,"
							+ MobileColumn.CONFIG_KEY + " text,"
                            + MobileColumn.CONFIG_VALUE + " text,"
                            + MobileColumn.CONFIG_TYPE + " text);";
	
	//维护最后一次登陆的数据表语句
	private static final String LAST_DATA_CREATE = "CREATE TABLE " + LAST_DATA_TABLE + " ("
						+ MobileColumn.LAST_DATA_ID + " integer primary key autoincrement,"
						+ MobileColumn.LAST_DATA_ACCOUNT + " text,"
						+ MobileColumn.LAST_DATA_PASSPORT + " text,"
						+ MobileColumn.LAST_DATA_TYPE + " text,"
						+ MobileColumn.LAST_DATA_VALUE + " text," 
						+ MobileColumn.LAST_DATA_VALUE2 + " text);";
	
	//聊天记录表语句
	private static final String MESSAGE_CREATE = "CREATE TABLE " + MESSAGE_TABLE + " ("
						+ MobileColumn.MESSAGE_ID + " integer primary key autoincrement,"
						+ MobileColumn.MESSAGE_ACCOUNT_ID + " text,"
						+ MobileColumn.MESSAGE_PASSOIRT_ID + " text,"
						+ MobileColumn.MESSAGE_MID + " text,"
						+ MobileColumn.MESSAGE_SENDER_ID + " text," 
						+ MobileColumn.MESSAGE_RECEIVER_ID + " text,"
						+ MobileColumn.MESSAGE_TYPE + " text,"
						+ MobileColumn.MESSAGE_ATTACHMENT + " text,"
						+ MobileColumn.MESSAGE_CONTENT + " text," 
						+ MobileColumn.MESSAGE_SENDER_DATE + " text,"
						+ MobileColumn.MESSAGE_LASTUPDATE_DATE + " text,"
						+ MobileColumn.MESSAGE_READED + " text,"
						+ MobileColumn.MESSAGE_SUCCESS + " text);";
	
	//历史联系人聊天记录表语句
	private static final String HISTORY_CONTACT_CREATE = "CREATE TABLE " + HISTORY_CONTACT_TABLE + " ("
						+ MobileColumn.HISTORY_CONTACT_ID + " integer primary key autoincrement,"
						+ MobileColumn.HISTORY_CONTACT_ACCOUNT_ID + " text,"
						+ MobileColumn.HISTORY_CONTACT_PASSPORT_ID + " text,"
						+ MobileColumn.HISTORY_CONTACT_REFER_ID + " text,"
						+ MobileColumn.HISTORY_CONTACT_TYPE + " text," 
						+ MobileColumn.HISTORY_CONTACT_UNREADNUM + " text,"
						+ MobileColumn.HISTORY_CONTACT_LASTMESSAGE + " text,"
						+ MobileColumn.HISTORY_CONTACT_LASTUPDATE + " text,"
						+ MobileColumn.HISTORY_CONTACT_GROUPNAME + " text);";
	
	//维护群的表
	private static final String GROUPENTITY_CREATE = "CREATE TABLE " + GROUPENTITY_TABLE + " ("
		+ MobileColumn.GROUPENTITY_ID + " integer primary key autoincrement,"
		+ MobileColumn.GROUPENTITY_ACCOUNT_ID + " text,"
		+ MobileColumn.GROUPENTITY_PASSPORT_ID + " text,"
		+ MobileColumn.GROUPENTITY_NAME + " text,"
		+ MobileColumn.GROUPENTITY_ADMIN_ID + " text," 
		+ MobileColumn.GROUPENTITY_REFERID + " text,"
		+ MobileColumn.GROUPENTITY_CREATETIME + " text,"
		+ MobileColumn.GROUPENTITY_LASTUPDATETIME + " text,"
		+ MobileColumn.GROUPENTITY_TYPE + " text," 
		+ MobileColumn.GROUPENTITY_SUBMIT + " text,"
		+ MobileColumn.GROUPENTITY_MEMBER_IDS + " text);";
	
	//维护IM提示表
	private static final String IM_TIPS_CREATE = "CREATE TABLE " + IM_TIPS_TABLE + " ("
		+ MobileColumn.IM_TIPS_ID + " integer primary key autoincrement,"
		+ MobileColumn.IM_TIPS_ACCOUNT_ID + " text,"
		+ MobileColumn.IM_TIPS_PASSPORT_ID + " text,"
		+ MobileColumn.IM_TIPS_MID + " text,"
		+ MobileColumn.IM_TIPS_STATE + " text);";
	
	/**
	 * Only names the file and version; nothing is opened here. The null factory makes queries
	 * return the default cursor type, and the file is kept in the app's private databases
	 * directory.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null , DATABASE_VERSION);
	}

	/**
	 * Runs once, when the database file does not yet exist, and builds all nine tables at version
	 * 6 in one step, so a fresh install never passes through onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No table declares a foreign key or any constraint besides its primary key, so the order
		// of these statements has no effect.
		db.execSQL(CONTACT_CREATE);
		db.execSQL(ORG_CREATE);
		db.execSQL(ARGUMENT_CREATE);
		db.execSQL(CONFIG_CREATE);
		db.execSQL(LAST_DATA_CREATE);
		db.execSQL(MESSAGE_CREATE);
		db.execSQL(HISTORY_CONTACT_CREATE);
		db.execSQL(GROUPENTITY_CREATE);
		db.execSQL(IM_TIPS_CREATE);
	}

	/**
	 * Each branch matches one exact pair of old and new version, and only pairs with newVersion 6
	 * are handled. Any other pair, including an old version of 0 or a future DATABASE_VERSION of
	 * 7, changes nothing. A DROP TABLE discards every row of that table, which comes back empty.
	 * SQLiteOpenHelper runs this inside a transaction, so an exception here rolls back the changes
	 * and leaves the stored version as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// From version 1, the three dropped tables are rebuilt. The org, message, history-contact,
		// group and IM-tips tables are created without a prior drop, so they must be absent at
		// that version, since CREATE TABLE fails on an existing table. The argument table is left
		// untouched.
		if(oldVersion == 1 && newVersion == 6){
			db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + CONFIG_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + LAST_DATA_TABLE);
			// Recreated with the same statements onCreate uses, so after this branch these tables
			// match a fresh install.
			db.execSQL( CONTACT_CREATE);
			db.execSQL( CONFIG_CREATE);
			db.execSQL( LAST_DATA_CREATE);
			db.execSQL(ORG_CREATE);
			db.execSQL(MESSAGE_CREATE);
			db.execSQL(HISTORY_CONTACT_CREATE);
			db.execSQL(GROUPENTITY_CREATE);
			db.execSQL(IM_TIPS_CREATE);
		}
		
		// Same steps as the version 1 branch, with the same need for the five created tables to be
		// absent.
		if(oldVersion == 2 && newVersion == 6){
			db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + CONFIG_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + LAST_DATA_TABLE);
			db.execSQL( CONTACT_CREATE);
			db.execSQL( CONFIG_CREATE);
			db.execSQL( LAST_DATA_CREATE);
			db.execSQL(ORG_CREATE);
			db.execSQL(MESSAGE_CREATE);
			db.execSQL(HISTORY_CONTACT_CREATE);
			db.execSQL(GROUPENTITY_CREATE);
			db.execSQL(IM_TIPS_CREATE);
		}
		// From version 3, rebuilds the contact, config and last-data tables and adds only the
		// IM-tips table. The org, message, history-contact, group and argument tables keep their
		// rows.
		if(oldVersion == 3 && newVersion == 6){
			db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + CONFIG_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + LAST_DATA_TABLE);
			db.execSQL( CONTACT_CREATE);
			db.execSQL( CONFIG_CREATE);
			db.execSQL( LAST_DATA_CREATE);
			db.execSQL(IM_TIPS_CREATE);
		}
		// From version 4, only the same three tables are rebuilt, and the other six keep their
		// rows and layout.
		if(oldVersion == 4 && newVersion == 6){
			db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + CONFIG_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + LAST_DATA_TABLE);
			db.execSQL( CONTACT_CREATE);
			db.execSQL( CONFIG_CREATE);
			db.execSQL( LAST_DATA_CREATE);
		}
		// From version 5, only the contact table is dropped and rebuilt, so every stored contact
		// is lost while the other eight tables keep their rows.
		if(oldVersion == 5 && newVersion == 6){
			db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
			db.execSQL( CONTACT_CREATE);
		}
	}

}
