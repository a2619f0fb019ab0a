/*
 * Holds the column names of the nine tables built in DBHelper, plus one projection array per table
 * for queries. The CREATE statements and any query code read these same constants, so each column
 * name lives in one place. Changing a value renames the column only in tables created afterwards;
 * existing databases keep the old name until a version bump rebuilds that table. The same string,
 * such as type, passport or _id, recurs across tables and is kept apart only by the table it is
 * used in.
 */
package com.weldatix.mobile.db;

import android.provider.BaseColumns;

/**
 * Every table key is the string _id, the same value as the BaseColumns._ID inherited here, and
 * each projection lists its key first. Cursors built from these projections can therefore back
 * Android's CursorAdapter, which requires a column named _id. The inherited _COUNT name is not a
 * column in any table here.
 */
public class MobileColumn implements BaseColumns{

	// 联系人的主健ID
	public static final String CONTACT_ID = "_id";

	/**
	 * Stored as text like every non-key column. SQLite compares column names case-insensitively,
	 * so accountId here and accountid in other tables differ only in how they are written.
	 */
	public static final String CONTACT_ACCOUNT_ID = "accountId";

	/**
	 * Listed last in PROJECTION_CONTACT, right after accountId, although it is the third column in
	 * the contact table's CREATE order. Cursors follow projection order, not table order.
	 */
	public static final String CONTACT_BELONG_ID = "belongId";

	// 联系姓名
	public static final String CONTACT_NAME = "name";

	// 联系人头像
	public static final String CONTACT_TOUXIANG = "touxiang";

	// 联系人职位
	public static final String CONTACT_ZHIWEI = "zhiwei";

	// 联系的ID
	public static final String CONTACT_CONTACT_ID = "contact_id";

	// 护照ID
	public static final String CONTACT_PASSPORT = "passport";

	// 域名
	public static final String CONTACT_MAINDOMAIN = "maindomain";

	// 部门
	public static final String CONTACT_BUMEN = "bumen";

	// 手机号码
	public static final String CONTACT_MPHONE = "mphone";

	// qq
	public static final String CONTACT_QQ = "qq";

	// 姓名全拼
	public static final String CONTACT_PINGYIN = "pingyin";

	// 姓名首字母
	public static final String CONTACT_ALLFIRSTNAME = "allfirstnames";

	// 电话
	public static final String CONTACT_TEL = "tel";

	// 联系人类型
	public static final String CONTACT_TYPE = "type";

	// 联系人状态
	public static final String CONTACT_STATUS = "status";

	// 联系人标星
	public static final String CONTACT_BIAOXING = "xihuan";

	// 特殊联系人备注
	public static final String CONTACT_OTHER = "other";
	
	// 联系人首字母
	public static final String COLUMN_FIRST_LETTER = "first_letter";

	// 机构的主健ID
	public static final String ORG_PK = "_id";

	// 机构的ACCOUNT
	public static final String ORG_ACCOUNT = "account";

	// 机构的PASSPORT
	public static final String ORG_PASSPORT = "passport";

	// 机构的ID
	public static final String ORG_ID = "id";

	// 机构的名称
	public static final String ORG_ORGNAME = "orgname";

	// 机构的管理员的ID
	public static final String ORG_MANAGERID = "managerid";

	// 机构的上级机构的ID
	public static final String ORG_PARENTORGID = "parentorgid";

	// 机构的根机构ID
	public static final String ORG_ROOTORGID = "rootorgid";

	// 机构的TYPE
	public static final String ORG_TYPE = "type";

	// 机构的ORGTYPE
	public static final String ORG_ORGTYPE = "orgtype";

	// 机构的创建人
	public static final String ORG_CREATEBY = "createby";

	// 机构的DEEPTH
	public static final String ORG_DEEPTH = "deepth";

	// 机构的ACCOUNTID
	public static final String ORG_ACCOUNTID = "accountid";

	// 机构的创建时间
	public static final String ORG_CREATETIME = "createtime";
	
	//机构最后一次更新时间
	public static final String ORG_LASTUPDATETIME = "lastupdatetime";

	// 机构的VKEY
	public static final String ORG_VKEY = "vkey";

	// 成员字符串
	public static final String ORG_MEMBERS = "members";

	// 机构的COUNT
	public static final String ORG_COUNT = "count";

	// 机构的TOTAL
	public static final String ORG_TOTAL = "total";

	// 头像地址
	public static final String ORG_IMAGEURL = "imageurl";

	// 参数的主健ID
	public static final String ARG_ID = "_id";

	// 参数的KEY
	public static final String ARG_KEY = "key";

	// 参数的OTHER
	public static final String ARG_OTHER = "other";

	// 参数的VALUE
	public static final String ARG_VALUE = "value";
	
	// 配置文件的主健ID
	public static final String CONFIG_ID = "_id";
	
	// 配置文件中机构ID
	public static final String CONFIG_ACCOUNT = "account";
	
	// 配置文件中的护照ID
	public static final String CONFIG_PASSPORT = "passport";

	// 配置文件的KEY
	public static final String CONFIG_KEY = "key";

	// 配置文件的VALUE
	public static final String CONFIG_VALUE = "value";
	
	// 配置文件类型
	public static final String CONFIG_TYPE = "type";
	
	//最后一次登录的主健ID
	public static final String LAST_DATA_ID = "_id";
	
	//最后一次登录的机构Account
	public static final String LAST_DATA_ACCOUNT = "account";
	
	//最后一次登陆的护照ID
	public static final String LAST_DATA_PASSPORT = "passport";
	
	//最后一次登陆的类型
	public static final String LAST_DATA_TYPE = "type";
	
	//最后一次登陆的数据
	public static final String LAST_DATA_VALUE = "value";
	
	//最后一次登陆的数据
	public static final String LAST_DATA_VALUE2 = "value2";
		
	//消息记录的主健ID
	public static final String MESSAGE_ID = "_id";
	
	//消息记录MESSAGE_ID
	public static final String MESSAGE_MID = "message_id";
	
	//消息护照ID
	public static final String MESSAGE_PASSOIRT_ID = "passport_id";
	
	//消息机构ID
	public static final String MESSAGE_ACCOUNT_ID = "accountid";
	
	//消息的出发用户
	public static final String MESSAGE_SENDER_ID = "senderid";
	
	//消息的接受用户
	public static final String MESSAGE_RECEIVER_ID = "receiverid";
	
	//消息的类型
	public static final String MESSAGE_TYPE = "type";
	
	//消息的附件
	public static final String MESSAGE_ATTACHMENT = "attachment";
	
	//消息的内容
	public static final String MESSAGE_CONTENT = "content";
	
	//消息发送的时间
	public static final String MESSAGE_SENDER_DATE = "messageDate";
	
	//消息最后更新时间
	public static final String MESSAGE_LASTUPDATE_DATE = "lastUpdateTime";
	
	//消息是否已读
	public static final String MESSAGE_READED = "isreaded";
	
	//消息是否成功发送给服务器
	public static final String MESSAGE_SUCCESS = "issuccess";
	
	//历史联系人的主键ID
	public static final String HISTORY_CONTACT_ID = "_id";
	
	//历史联系人的机构ID
	public static final String HISTORY_CONTACT_ACCOUNT_ID = "accountid";
	
	//历史联系人的护照ID
	public static final String HISTORY_CONTACT_PASSPORT_ID = "passportid";

	//历史联系人的ID（群ID、人ID等）
	public static final String HISTORY_CONTACT_REFER_ID = "referid";
	
	//历史联系人的类型
	public static final String HISTORY_CONTACT_TYPE = "type";
	
	//历史联系人未读信息条数
	public static final String HISTORY_CONTACT_UNREADNUM = "unreadnum";
	
	//历史联系人最后一条信息内容
	public static final String HISTORY_CONTACT_LASTMESSAGE = "lastmessage";
	
	//历史联系人最后一条信息更新时间
	public static final String HISTORY_CONTACT_LASTUPDATE = "lastupdate";
	
	//历史联系人群名称
	public static final String HISTORY_CONTACT_GROUPNAME = "groupname";
	
	//群的ID
	public static final String GROUPENTITY_ID = "_id";

	//群的accountId
	public static final String GROUPENTITY_ACCOUNT_ID = "accountid";

	//群的passpotId
	public static final String GROUPENTITY_PASSPORT_ID = "passportid";

	//群的内部名称
	public static final String GROUPENTITY_NAME = "name";
	
	//群的管理员
	public static final String GROUPENTITY_ADMIN_ID = "adminid";
	
	//群的RefeID
	public static final String GROUPENTITY_REFERID = "referid";
	
	//群的创建时间
	public static final String GROUPENTITY_CREATETIME = "createtime";
	
	//群的更新时间
	public static final String GROUPENTITY_LASTUPDATETIME = "lastupdatetime";
	
	//群的类型	
	public static final String GROUPENTITY_TYPE = "type";
	
	//群的是否成功在服务器上创建	
	public static final String GROUPENTITY_SUBMIT = "issubmit";
	
	//群成员
	public static final String GROUPENTITY_MEMBER_IDS = "memberids";
	
	//IM提示表主键
	public static final String IM_TIPS_ID = "_id";
	
	//IM提示表 机构ID
	public static final String IM_TIPS_ACCOUNT_ID = "imtipsaccount";
	
	//IM提示表 护照ID
	public static final String IM_TIPS_PASSPORT_ID = "imtipspassport";
	
	//IM提示表 MID
	public static final String IM_TIPS_MID = "imtipsmid";
	
	//IM提示表 STATE
	public static final String IM_TIPS_STATE = "imtipsstate";
	
	//定义联系人表所有字段的查询
	public static final String[] PROJECTION_CONTACT = new String[] { CONTACT_ID,
			CONTACT_CONTACT_ID, CONTACT_NAME, CONTACT_TOUXIANG,
			CONTACT_ZHIWEI, CONTACT_BUMEN, CONTACT_PASSPORT,
			CONTACT_MAINDOMAIN, CONTACT_BIAOXING,CONTACT_ALLFIRSTNAME,
			COLUMN_FIRST_LETTER,
			CONTACT_MPHONE, CONTACT_OTHER,CONTACT_TEL,CONTACT_TYPE,CONTACT_STATUS,CONTACT_QQ,CONTACT_PINGYIN,
			CONTACT_ACCOUNT_ID,CONTACT_BELONG_ID};

	// 定义机构表所有字段的查询
	public static final String[] PROJECTION_ORG = new String[] { ORG_PK,
			ORG_ACCOUNT, ORG_PASSPORT, ORG_ID, ORG_ORGNAME, ORG_MANAGERID,
			ORG_PARENTORGID, ORG_ROOTORGID, ORG_TYPE, ORG_ORGTYPE,
			ORG_CREATEBY, ORG_DEEPTH, ORG_ACCOUNTID, ORG_CREATETIME,
			ORG_LASTUPDATETIME,ORG_VKEY, ORG_MEMBERS, ORG_COUNT, ORG_TOTAL, ORG_IMAGEURL };
	
	/**
	 * A cursor's column indexes follow this array, not the CREATE order. The argument table stores
	 * _id, key, other, value, but with this projection getString(2) returns value and getString(3)
	 * returns other. Reading by getColumnIndex avoids depending on either order. The last-data
	 * projection above leaves out value2, so getColumnIndex for value2 returns -1 on cursors built
	 * from it, and that column must be requested by name.
	 */
	public static final String[] PROJECTION_ARG = new String[]{ARG_ID,ARG_KEY,ARG_VALUE,ARG_OTHER};
	
	//定义配置文件表所有字段的查询
	public static final String[] PROJECTION_CONFIG = new String[]{CONFIG_ID,CONFIG_KEY,CONFIG_ACCOUNT,CONFIG_PASSPORT,CONFIG_VALUE,CONFIG_TYPE};
	
	//定义最后一次登陆的表的查询字段
	public static final String[] PROJECTION_LAST_DATA = new String[]{LAST_DATA_ID,LAST_DATA_ACCOUNT,LAST_DATA_PASSPORT,LAST_DATA_TYPE,LAST_DATA_VALUE};
	
	//定义消息表所有字段的查询
	public static final String[] PROJECTION_MESSAGE = new String[]{MESSAGE_ID,MESSAGE_MID,MESSAGE_PASSOIRT_ID,MESSAGE_ACCOUNT_ID,MESSAGE_SENDER_ID,
		MESSAGE_RECEIVER_ID,MESSAGE_TYPE,MESSAGE_ATTACHMENT,MESSAGE_CONTENT,MESSAGE_SENDER_DATE,MESSAGE_LASTUPDATE_DATE,MESSAGE_READED,MESSAGE_SUCCESS};
	
	//历史联系人的查询字段
	public static final String[] PROJECTION_HISTORY_CONTACT = new String[]{HISTORY_CONTACT_ID,HISTORY_CONTACT_ACCOUNT_ID,HISTORY_CONTACT_PASSPORT_ID,
		HISTORY_CONTACT_REFER_ID,HISTORY_CONTACT_TYPE,HISTORY_CONTACT_UNREADNUM,HISTORY_CONTACT_LASTMESSAGE,HISTORY_CONTACT_GROUPNAME,HISTORY_CONTACT_LASTUPDATE};
	//群表的查询字段
	public static final String[] PROJECTION_GROUPENTITY = new String[] { GROUPENTITY_ID,
			GROUPENTITY_ACCOUNT_ID, GROUPENTITY_PASSPORT_ID, GROUPENTITY_NAME, GROUPENTITY_ADMIN_ID,
			GROUPENTITY_REFERID, GROUPENTITY_CREATETIME, GROUPENTITY_LASTUPDATETIME,
			GROUPENTITY_TYPE, GROUPENTITY_SUBMIT, GROUPENTITY_MEMBER_IDS};
	/**
	 * Lists all five IM-tips columns in CREATE order, so for this table a cursor's index 4 is the
	 * state column, the same position it has in the table. Unlike the other tables, its column
	 * names carry an imtips prefix, so queries must use these constants rather than generic names
	 * such as account or passport.
	 */
	public static final String[] PROJECTION_IM_TIPS = new String[] {IM_TIPS_ID,IM_TIPS_ACCOUNT_ID,
		IM_TIPS_PASSPORT_ID,IM_TIPS_MID,IM_TIPS_STATE};
	
}
