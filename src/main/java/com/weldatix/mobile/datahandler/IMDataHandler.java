/*
 * Stores and reads the app's instant-messaging data through the ContentResolver of
 * MyApplication.nowApplication, using MobileProvider URIs for four tables: history contacts,
 * groups, messages and message tips. History and group rows are addressed by the triple accountid,
 * passportid and referid. Message and tip methods take the account and passport from
 * MyApplication.mAccountId and MyApplication.mContactId, so those fields must be set before these
 * methods are called. Dates are written and parsed as text in the pattern yyyy-MM-dd HH:mm:ss.SSS,
 * and group members are kept in one string that starts with a semicolon and puts a semicolon after
 * each id. addMessageFromTips links the tables: it stores notified unread messages, then updates
 * or creates the matching history contact and group, partly through asynchronous hub calls.
 */
package com.weldatix.mobile.datahandler;

import android.content.ContentValues;
import android.database.Cursor;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.common.sdk.WrapResult;
import com.weldatix.mobile.db.MobileColumn;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.entity.IMGroupEntity;
import com.weldatix.mobile.entity.IMGroupVO;
import com.weldatix.mobile.entity.IMHistoryEntity;
import com.weldatix.mobile.entity.IMMessageEntity;
import com.weldatix.mobile.entity.IMMessageVO;
import com.weldatix.mobile.entity.IMNotifyEntity;
import com.weldatix.mobile.entity.IMTipsEntity;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.signala.hubs.HubInvokeCallback;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.IMEntityUtil;
import com.weldatix.mobile.tool.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every member is static and the class keeps no state of its own; the only shared state it reads
 * is the static fields of MyApplication.
 */
public class IMDataHandler {
	
	/*******************IMHistoryContacts表数据管理************************/
	
	//添加IMHistory contact
	public static void addHistoryContact(IMHistoryEntity entity)
	{
		// Each key check logs and returns without writing, so the log is the caller's only sign
		// that the insert was skipped.
		if(StrUtil.isNull(entity.getAccountID()))
		{
			LogUtil.e("必须输入accountid！");
			return;
		}
		if(StrUtil.isNull(entity.getPassportID()))
		{
			LogUtil.e("必须输入passport！");
			return;
		}
		if(StrUtil.isNull(entity.getReferID()))
		{
			LogUtil.e("必须输入referid！");
			return;
		}
		ContentValues mNewValues = new ContentValues();
		// The three key columns written here are the same triple that deleteHistoryContact,
		// updateHistoryContact and queryHistoryContactById match on.
		mNewValues.put("accountid", entity.getAccountID());
		mNewValues.put("passportid", entity.getPassportID());
		mNewValues.put("groupname", entity.getGroupName());
		mNewValues.put("lastmessage", entity.getLastMessageId());
		// The time is stored as text; because the pattern is year-first and zero-padded, text
		// order equals time order, so an hour of 09 sorts before 10 on the same day.
		mNewValues.put("lastupdate", DateUtil.format(entity.getLastMessageTime(),"yyyy-MM-dd HH:mm:ss.SSS"));
		mNewValues.put("referid", entity.getReferID());
		mNewValues.put("type", entity.getType());
		// The unread count is stored as a string and read back with Integer.parseInt by the query
		// methods, so it must stay a plain decimal number.
		mNewValues.put("unreadnum", entity.getUnreadNum()+"");
		MyApplication.nowApplication.getContentResolver().insert(MobileProvider.HISTORY_CONTACT_URI, mNewValues);
	}
	
	//删除IMHistoryContact根据accountid，passportid与referid
	public static void deleteHistoryContact(String accountId,String passportId,String referID)
	{
		if(StrUtil.isNull(accountId))
		{
			LogUtil.e("必须输入accountid！");
			return;
		}
		if(StrUtil.isNull(passportId))
		{
			LogUtil.e("必须输入passport！");
			return;
		}
		if(StrUtil.isNull(referID))
		{
			LogUtil.e("必须输入referid！");
			return;
		}
		// Removes only the contact row that matches all three keys; deleteIMDatas pairs this call
		// with deleteGroup.
		MyApplication.nowApplication.getContentResolver().delete(MobileProvider.HISTORY_CONTACT_URI,
				"accountid=? and passportid=? and referid=?", new String[]{accountId,passportId,referID});
	
	}
	
	//删除IMHistoryContact根据accountid与passportid
	public static void deleteAllHistoryContact(String accountId,String passportId)
	{
		if(StrUtil.isNull(passportId))
		{
			LogUtil.e("必须输入passport！");
			return;
		}
		if(StrUtil.isNull(accountId))
		{
			LogUtil.e("必须输入accountid！");
			return;
		}
		// Removes every history contact of this account and passport pair; rows of other pairs
		// stay.
		MyApplication.nowApplication.getContentResolver().delete(MobileProvider.HISTORY_CONTACT_URI, "accountid=? and passportid=?", new String[]{accountId,passportId});
	}
	
	//更新IMHistoryContact
	public static void updateHistoryContact(IMHistoryEntity entity)
	{
		if(StrUtil.isNull(entity.getPassportID()))
		{
			LogUtil.e("必须输入passport！");
			return;
		}
		if(StrUtil.isNull(entity.getAccountID()))
		{
			LogUtil.e("必须输入accountid！");
			return;
		}
		if(StrUtil.isNull(entity.getReferID()))
		{
			LogUtil.e("必须输入referid！");
			return;
		}
		
		// Every column, including the three keys, is rewritten from the entity, so a null group
		// name or last message id in the entity replaces the stored value.
		ContentValues mNewValues = new ContentValues();
		mNewValues.put("accountid", entity.getAccountID());
		mNewValues.put("passportid", entity.getPassportID());
		mNewValues.put("groupname", entity.getGroupName());
		mNewValues.put("lastmessage", entity.getLastMessageId());
		mNewValues.put("lastupdate", DateUtil.format(entity.getLastMessageTime(),"yyyy-MM-dd HH:mm:ss.SSS"));
		mNewValues.put("referid", entity.getReferID());
		mNewValues.put("type", entity.getType());
		mNewValues.put("unreadnum", entity.getUnreadNum()+"");
		MyApplication.nowApplication.getContentResolver().update(MobileProvider.HISTORY_CONTACT_URI, mNewValues, 
		"accountid=? and passportid=? and referid=?", new String[]{entity.getAccountID(),entity.getPassportID(),entity.getReferID()});
	}
	//根据accountid，passportid与referid查询IMHistoryContact
	public static IMHistoryEntity queryHistoryContactById(String accountId,String passportId,String referID)
	{
		// Null is returned both when a key is missing and when no row matches, and
		// addMessageFromTips reads null as no contact.
		IMHistoryEntity his = null;
		if(StrUtil.isNull(accountId))
		{
			LogUtil.e("必须输入accountId！");
			return his;
		}
		if(StrUtil.isNull(passportId))
		{
			LogUtil.e("必须输入passportId！");
			return his;
		}
		if(StrUtil.isNull(referID))
		{
			LogUtil.e("必须输入referID！");
			return his;
		}
		String where = "accountid = ? and passportid = ? and referid = ? ";
		Cursor c = MyApplication.nowApplication.getContentResolver().query(MobileProvider.HISTORY_CONTACT_URI, MobileColumn.PROJECTION_HISTORY_CONTACT, where, new String[]{accountId,passportId,referID}, null);
		// If several rows share the triple, each pass replaces his, so the last row read is the
		// one returned.
		if (c != null && c.moveToFirst()) {
			do { 
				String _id = c.getString(c.getColumnIndex("_id"));
				String type = c.getString(c.getColumnIndex("type"));
				String groupName = c.getString(c.getColumnIndex("groupname"));
				String lastMessageId = c.getString(c.getColumnIndex("lastmessage"));
				String lastMessageTime = c.getString(c.getColumnIndex("lastupdate"));
				String unreadNum = c.getString(c.getColumnIndex("unreadnum"));
				
				his = new IMHistoryEntity();
				his.setID(_id);
				his.setAccountID((accountId));
				his.setPassportID(passportId);
				his.setReferID(referID);
				his.setType(type);
				his.setGroupName(groupName);
				his.setLastMessageId(lastMessageId);
				try
				{
					// A lastupdate that does not parse leaves the time null instead of failing the
					// whole lookup.
					his.setLastMessageTime(DateUtil.parse(lastMessageTime, "yyyy-MM-dd HH:mm:ss.SSS"));
				}
				catch(Exception ex)
				{
					his.setLastMessageTime(null);
				}
				// The unread count has no such guard: a null or non-numeric unreadnum throws
				// NumberFormatException out of this method.
				his.setUnreadNum(Integer.parseInt(unreadNum));
				
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}	
		return his;
	}
	
	//查询所有IMHistoryContact
	public static CommonResult<List<IMHistoryEntity>> queryHistoryContacts(String account,String passport)
	{
		// Failures are reported in the result rather than thrown: result false, code 100 and the
		// exception message, with no entity set.
		CommonResult<List<IMHistoryEntity>> res = new CommonResult<List<IMHistoryEntity>>();
		try
		{
			List<IMHistoryEntity> el = new ArrayList<IMHistoryEntity>();
			String where = "accountid = ? and passportid = ?" ;
			Cursor c = MyApplication.nowApplication.getContentResolver().query(MobileProvider.HISTORY_CONTACT_URI, MobileColumn.PROJECTION_HISTORY_CONTACT, where, new String[]{account,passport}, null);
			// One entity is built per matching row; an empty cursor still gives result true with
			// an empty list.
			if (c != null && c.moveToFirst()) {
				do { 
					String _id = c.getString(c.getColumnIndex("_id"));
					String accountId = c.getString(c.getColumnIndex("accountid"));
					String passportId = c.getString(c.getColumnIndex("passportid"));
					String referID = c.getString(c.getColumnIndex("referid"));
					String type = c.getString(c.getColumnIndex("type"));
					String groupName = c.getString(c.getColumnIndex("groupname"));
					String lastMessageId = c.getString(c.getColumnIndex("lastmessage"));
					String lastMessageTime = c.getString(c.getColumnIndex("lastupdate"));
					String unreadNum = c.getString(c.getColumnIndex("unreadnum"));
					
					IMHistoryEntity his = new IMHistoryEntity();
					his.setID(_id);
					// The keys come from the row itself, so they hold what was stored rather than
					// the arguments.
					his.setAccountID((accountId));
					his.setPassportID(passportId);
					his.setReferID(referID);
					his.setType(type);
					his.setGroupName(groupName);
					his.setLastMessageId(lastMessageId);
					try
					{
						his.setLastMessageTime(DateUtil.parse(lastMessageTime, "yyyy-MM-dd HH:mm:ss.SSS"));
					}
					catch(Exception ex)
					{
						his.setLastMessageTime(null);
					}
					// A bad unreadnum throws here, and the outer catch turns it into a failed
					// result, dropping the rows already read.
					his.setUnreadNum(Integer.parseInt(unreadNum));
					
					el.add(his);
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}	
			res.setResult(true);
			res.setEntity(el);
		}
		catch(Exception ex)
		{
			res.setResult(false);
			res.setCode(100);
			res.setDescription(ex.getMessage());
		}
		return res;
	}
	
	/*******************IMGroupEntity表数据管理************************/
	
	//添加IMGroupEntity
	public static void addGroup(IMGroupEntity entity)
	{
		if(StrUtil.isNull(entity.getAccountID()))
		{
			LogUtil.e("必须输入accountid！");
			return;
		}
		if(StrUtil.isNull(entity.getPassportID()))
		{
			LogUtil.e("必须输入passport！");
			return;
		}
		if(StrUtil.isNull(entity.getReferID()))
		{
			LogUtil.e("必须输入referid！");
			return;
		}
		ContentValues mNewValues = new ContentValues();
		mNewValues.put("accountid", entity.getAccountID());
		mNewValues.put("passportid", entity.getPassportID());
		mNewValues.put("name", entity.getName());
		mNewValues.put("adminid", entity.getAdminID());
		mNewValues.put("referid", entity.getReferID());
		mNewValues.put("createtime", DateUtil.format(entity.getCreateTime(),"yyyy-MM-dd HH:mm:ss.SSS"));
		mNewValues.put("lastupdatetime", DateUtil.format(entity.getLastUpdateTime(),"yyyy-MM-dd HH:mm:ss.SSS"));
		mNewValues.put("type", entity.getType());
		// issubmit is stored as the text true or false, which queryGroupById and queryGroups read
		// back with Boolean.parseBoolean.
		mNewValues.put("issubmit", entity.isSubmit()+"");
		// memberids is stored exactly as given; addGroupMember, deleteGroupMember and
		// queryGroupMemberById expect the form ;id;id;.
		mNewValues.put("memberids", entity.getMemberIds());
		MyApplication.nowApplication.getContentResolver().insert(MobileProvider.GROUPENTITY_URI, mNewValues);
	}
	
	//添加IMGroupEntity成员根据accountid，passportid与referid
	public static void addGroupMember(String accountId,String passportId,String referID,String[] memberIds)
	{
		if(StrUtil.isNull(accountId))
		{
			LogUtil.e("必须输入accountid！");
			return;
		}
		if(StrUtil.isNull(passportId))
		{
			LogUtil.e("必须输入passport！");
			return;
		}
		if(StrUtil.isNull(referID))
		{
			LogUtil.e("必须输入referid！");
			return;
		}
		// A null or empty member list stops the method before any read, so nothing is merged.
		if(memberIds==null||memberIds.length<=0)
		{
			LogUtil.e("必须输入referid！");
			return;
		}
		// Reads the stored members of the group row; null when the row is missing or holds no ids,
		// and then the merge starts from an empty list.
		String[] existIds = queryGroupMemberById(accountId,passportId,referID);
		// The list is rebuilt with a leading semicolon and a semicolon after every id, so each id
		// is framed by semicolons on both sides.
		String mIds = ";";
		if(existIds!=null && existIds.length>0)
		{
			for(String id:existIds)
			{
				if(!StrUtil.isNull(id))
				{
					mIds = mIds + id + ";";
				}
			}
		}
		for(String id:memberIds)
		{
			// Matching ;id; instead of id stops a new id from counting as present when it is only
			// part of another id, so adding 12 to ;123; still appends it. Each added id joins mIds
			// at once, so an id repeated in memberIds is added once. Worked case: stored ;a;b;
			// plus {b, c} gives ;a;b;c;.
			if(!mIds.contains(";" + id + ";"))
			{
				mIds = mIds + id + ";";
			}
		}
		
		ContentValues mNewValues = new ContentValues();
		mNewValues.put("memberids", mIds);
		// Only memberids is written; if no group row matches the triple, the update matches
		// nothing and the merged list is not stored.
		MyApplication.nowApplication.getContentResolver().update(MobileProvider.GROUPENTITY_URI, mNewValues, 
		"accountid=? and passportid=? and referid=?", new String[]{accountId,passportId,referID});
	}
	
	//删除IMGroupEntity根据accountid，passportid与referid
	public static void deleteGroup(String accountId,String passportId,String referID)
	{
		if(StrUtil.isNull(accountId))
		{
			LogUtil.e("必须输入accountid！");
			return;
		}
		if(StrUtil.isNull(passportId))
		{
			LogUtil.e("必须输入passport！");
			return;
		}
		if(StrUtil.isNull(referID))
		{
			LogUtil.e("必须输入referid！");
			return;
		}
		MyApplication.nowApplication.getContentResolver().delete(MobileProvider.GROUPENTITY_URI,
				"accountid=? and passportid=? and referid=?", new String[]{accountId,passportId,referID});
	}
	
	//删除IMGroupEntity成员根据accountid，passportid与referid
	public static void deleteGroupMember(String accountId,String passportId,String referID,String[] memberIds)
	{
		if(StrUtil.isNull(accountId))
		{
			LogUtil.e("必须输入accountid！");
			return;
		}
		if(StrUtil.isNull(passportId))
		{
			LogUtil.e("必须输入passport！");
			return;
		}
		if(StrUtil.isNull(referID))
		{
			LogUtil.e("必须输入referid！");
			return;
		}
		if(memberIds==null||memberIds.length<=0)
		{
			LogUtil.e("必须输入referid！");
			return;
		}
		
		// Rebuilds the stored list in the same framed form as addGroupMember, so the removal below
		// can match whole ids.
		String[] existIds = queryGroupMemberById(accountId,passportId,referID);
		String mIds = ";";
		if(existIds!=null && existIds.length>0)
		{
			for(String id:existIds)
			{
				if(!StrUtil.isNull(id))
				{
					mIds = mIds + id + ";";
				}
			}
		}
		for(String id:memberIds)
		{
			if(mIds.contains(";" + id + ";"))
			{
				// replace removes every ;id; and leaves one separator in its place, so ;a;b;c;
				// without b becomes ;a;c;. Ids that are not stored are skipped.
				mIds=mIds.replace(";" + id + ";", ";");
			}
		}
		
		ContentValues mNewValues = new ContentValues();
		mNewValues.put("memberids", mIds);
		MyApplication.nowApplication.getContentResolver().update(MobileProvider.GROUPENTITY_URI, mNewValues, 
		"accountid=? and passportid=? and referid=?", new String[]{accountId,passportId,referID});
	}
	
	//更新IMGroupEntity
	public static void updateGroup(IMGroupEntity entity)
	{
		if(StrUtil.isNull(entity.getAccountID()))
		{
			LogUtil.e("必须输入accountid！");
			return;
		}
		if(StrUtil.isNull(entity.getPassportID()))
		{
			LogUtil.e("必须输入passport！");
			return;
		}
		if(StrUtil.isNull(entity.getReferID()))
		{
			LogUtil.e("必须输入referid！");
			return;
		}
		
		ContentValues mNewValues = new ContentValues();
		mNewValues.put("accountid", entity.getAccountID());
		mNewValues.put("passportid", entity.getPassportID());
		mNewValues.put("name", entity.getName());
		mNewValues.put("adminid", entity.getAdminID());
		mNewValues.put("referid", entity.getReferID());
		mNewValues.put("createtime", DateUtil.format(entity.getCreateTime(),"yyyy-MM-dd HH:mm:ss.SSS"));
		mNewValues.put("lastupdatetime", DateUtil.format(entity.getLastUpdateTime(),"yyyy-MM-dd HH:mm:ss.SSS"));
		mNewValues.put("type", entity.getType());
		mNewValues.put("issubmit", entity.isSubmit()+"");
		// As in updateHistoryContact, every column is overwritten, including memberids, so members
		// merged through addGroupMember are replaced by whatever the entity holds.
		mNewValues.put("memberids", entity.getMemberIds());
		MyApplication.nowApplication.getContentResolver().update(MobileProvider.GROUPENTITY_URI, mNewValues, 
		"accountid=? and passportid=? and referid=?", new String[]{entity.getAccountID(),entity.getPassportID(),entity.getReferID()});
	}
	
	//更新IMGroupEntity成员
	public static void updateGroupMember(String accountId,String passportId,String referID,String[] memberIds)
	{
		if(StrUtil.isNull(accountId))
		{
			LogUtil.e("必须输入accountid！");
			return;
		}
		if(StrUtil.isNull(passportId))
		{
			LogUtil.e("必须输入passport！");
			return;
		}
		if(StrUtil.isNull(referID))
		{
			LogUtil.e("必须输入referid！");
			return;
		}
		if(memberIds==null||memberIds.length<=0)
		{
			LogUtil.e("必须输入referid！");
			return;
		}
		// Unlike addGroupMember, this replaces the stored list outright without removing
		// duplicates, so {x, y, x} becomes ;x;y;x;.
		String mIds = ";";
		for(String id:memberIds)
		{
			mIds = mIds + id + ";";
		}
		ContentValues mNewValues = new ContentValues();
		mNewValues.put("memberids", mIds);
		MyApplication.nowApplication.getContentResolver().update(MobileProvider.GROUPENTITY_URI, mNewValues, 
		"accountid=? and passportid=? and referid=?", new String[]{accountId,passportId,referID});
	}
	
	//根据IMGroupEntity的accountid，passportid与referid查询IMGroupEntity
	public static IMGroupEntity queryGroupById(String accountId,String passportId,String referID)
	{
		IMGroupEntity ge = null;
		if(StrUtil.isNull(accountId))
		{
			LogUtil.e("必须输入accountid！");
			return ge;
		}
		if(StrUtil.isNull(passportId))
		{
			LogUtil.e("必须输入passport！");
			return ge;
		}
		if(StrUtil.isNull(referID))
		{
			LogUtil.e("必须输入referid！");
			return ge;
		}

		String where = "accountid = ? and passportid = ? and referid = ? ";
		Cursor c = MyApplication.nowApplication.getContentResolver().query(MobileProvider.GROUPENTITY_URI, MobileColumn.PROJECTION_GROUPENTITY, where, new String[]{accountId,passportId,referID}, null);
		// As with history contacts, the last matching row wins when several share the triple, and
		// null is returned when none matches.
		if (c != null && c.moveToFirst()) {
			do { 
				String _id = c.getString(c.getColumnIndex("_id"));
				String type = c.getString(c.getColumnIndex("type"));
				String groupName = c.getString(c.getColumnIndex("name"));
				String adminID = c.getString(c.getColumnIndex("adminid"));
				String createTime = c.getString(c.getColumnIndex("createtime"));
				String lastUpdateTime = c.getString(c.getColumnIndex("lastupdatetime"));
				String isSubmit = c.getString(c.getColumnIndex("issubmit"));
				String memberIds = c.getString(c.getColumnIndex("memberids"));
				
				ge = new IMGroupEntity();
				ge.setId(_id);
				ge.setAccountID((accountId));
				ge.setPassportID(passportId);
				ge.setReferID(referID);
				ge.setType(type);
				ge.setName(groupName);
				ge.setAdminID(adminID);
				try
				{
					// Create and update times that do not parse become null rather than failing
					// the lookup.
					ge.setCreateTime(DateUtil.parse(createTime, "yyyy-MM-dd HH:mm:ss.SSS"));
				}
				catch(Exception ex)
				{
					ge.setCreateTime(null);
				}
				try
				{
					ge.setLastUpdateTime(DateUtil.parse(lastUpdateTime, "yyyy-MM-dd HH:mm:ss.SSS"));
				}
				catch(Exception ex)
				{
					ge.setLastUpdateTime(null);
				}
				
				// Boolean.parseBoolean gives true only for the text true in any letter case; null
				// or any other text gives false.
				ge.setSubmit(Boolean.parseBoolean(isSubmit));
				ge.setMemberIds(memberIds);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}	
		
		return ge;
	}
	
	//根据accountid，passportid与referid查询IMGroupEntity的成员id
	public static String[] queryGroupMemberById(String accountId,String passportId,String referID)
	{
		String[] ss = null;
		if(StrUtil.isNull(accountId))
		{
			LogUtil.e("必须输入accountid！");
			return ss;
		}
		if(StrUtil.isNull(passportId))
		{
			LogUtil.e("必须输入passport！");
			return ss;
		}
		if(StrUtil.isNull(referID))
		{
			LogUtil.e("必须输入referid！");
			return ss;
		}
		IMGroupEntity exist = queryGroupById(accountId,passportId,referID) ;
		if(exist!=null && !StrUtil.isNull(exist.getMemberIds()))
		{
			// replaceFirst drops the leading semicolon so that split yields no empty first
			// element, and String.split drops trailing empty strings. For example, ;a;b; becomes
			// a;b; and then {a, b}.
			String existIds = exist.getMemberIds().replaceFirst(";", "");
			ss = existIds.split(";");
		}
		
		return ss;
	}
	
	//查询所有IMGroupEntity
	public static CommonResult<List<IMGroupEntity>> queryGroups(String accountId,String passportId)
	{
		CommonResult<List<IMGroupEntity>> res = new CommonResult<List<IMGroupEntity>>();
		try
		{
			List<IMGroupEntity> el = new ArrayList<IMGroupEntity>();

			String where = "accountid = ? and passportid = ? " ;
			// The two keys go to the query unchecked, and an empty cursor gives result true with
			// an empty list.
			Cursor c = MyApplication.nowApplication.getContentResolver().query(MobileProvider.GROUPENTITY_URI, MobileColumn.PROJECTION_GROUPENTITY, where, new String[]{accountId,passportId}, null);
			if (c != null && c.moveToFirst()) {
				do { 
					String _id = c.getString(c.getColumnIndex("_id"));
					String referID = c.getString(c.getColumnIndex("referid"));
					String type = c.getString(c.getColumnIndex("type"));
					String groupName = c.getString(c.getColumnIndex("name"));
					String adminID = c.getString(c.getColumnIndex("adminid"));
					String createTime = c.getString(c.getColumnIndex("createtime"));
					String lastUpdateTime = c.getString(c.getColumnIndex("lastupdatetime"));
					String isSubmit = c.getString(c.getColumnIndex("issubmit"));
					String memberIds = c.getString(c.getColumnIndex("memberids"));
					
					IMGroupEntity ge = new IMGroupEntity();
					ge.setId(_id);
					// accountid and passportid come from the arguments rather than the row, since
					// the where clause already fixes them.
					ge.setAccountID((accountId));
					ge.setPassportID(passportId);
					ge.setReferID(referID);
					ge.setType(type);
					ge.setName(groupName);
					ge.setAdminID(adminID);
					try
					{
						ge.setCreateTime(DateUtil.parse(createTime, "yyyy-MM-dd HH:mm:ss.SSS"));
					}
					catch(Exception ex)
					{
						ge.setCreateTime(null);
					}
					try
					{
						ge.setLastUpdateTime(DateUtil.parse(lastUpdateTime, "yyyy-MM-dd HH:mm:ss.SSS"));
					}
					catch(Exception ex)
					{
						ge.setLastUpdateTime(null);
					}
					
					ge.setSubmit(Boolean.parseBoolean(isSubmit));
					ge.setMemberIds(memberIds);
					
					el.add(ge);
				} while (c.moveToNext());
			}
			if (c != null) {
				c.close();
			}	
			// Failures, including one from the cursor, give result false, code 100 and the
			// exception message, as in queryHistoryContacts.
			res.setResult(true);
			res.setEntity(el);
		}
		catch(Exception ex)
		{
			res.setResult(false);
			res.setCode(100);
			res.setDescription(ex.getMessage());
		}
		return res;
	}
	
	/*******************IMMessage表数据管理************************/
	
	public static List<IMMessageEntity> queryImMessageEntity(String id){
		List<IMMessageEntity> immessageentitys = new ArrayList<IMMessageEntity>();
		// Selects the current account and passport's messages for one receiver, oldest first;
		// sorting on the messageDate text works because the stored pattern sorts in time order.
		Cursor c = MyApplication.nowApplication.getContentResolver().query(MobileProvider.MESSAGE_URI, MobileColumn.PROJECTION_MESSAGE, "receiverid = ? and accountid = ? and passport_id = ?", new String[]{id,MyApplication.mAccountId,MyApplication.mContactId}, "messageDate asc");
		if (c != null && c.moveToFirst()) {
			do {
				String _id = c.getString(c.getColumnIndex("_id"));
				String message_id = c.getString(c.getColumnIndex("message_id"));
				String accountid = c.getString(c.getColumnIndex("accountid"));
				String senderid = c.getString(c.getColumnIndex("senderid"));
				String receiverid = c.getString(c.getColumnIndex("receiverid"));
				String type = c.getString(c.getColumnIndex("type"));
				String attachment = c.getString(c.getColumnIndex("attachment"));
				String content = c.getString(c.getColumnIndex("content"));
				String messageDate = c.getString(c.getColumnIndex("messageDate"));
				String lastUpdateTime = c.getString(c.getColumnIndex("lastUpdateTime"));
				String readed = c.getString(c.getColumnIndex("isreaded"));
				String success = c.getString(c.getColumnIndex("issuccess"));
				// A stored send state of 2 is reported as 1, and other values pass through;
				// Integer.parseInt throws on a null or non-numeric issuccess, which ends the
				// method.
				if(Integer.parseInt(success)==2){
					success = "1";
				}
				boolean isreaded ;
				// Only the exact text true counts as read, which matches the two values
				// insertImMessageEntity writes.
				if(readed!=null&&readed.equals("true")){
					isreaded = true;
				}else{
					isreaded = false;
				}
				Date sendDate = DateUtil.parse(messageDate, "yyyy-MM-dd HH:mm:ss.SSS");
				Date lastDate = DateUtil.parse(lastUpdateTime, "yyyy-MM-dd HH:mm:ss.SSS");
			    // The entity's passport is set from MyApplication.mContactId, which the where
			    // clause already required of the row.
			    IMMessageEntity immessageentity = new IMMessageEntity(_id, message_id, MyApplication.mContactId,accountid, senderid, receiverid,type, attachment, content, sendDate,lastDate,isreaded,Integer.parseInt(success));
				immessageentitys.add(immessageentity);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return immessageentitys;
	}
	
	/**
	 * Looks up a message by message_id within the current account and passport. It returns null
	 * when none matches and the last row read when several do, and unlike queryImMessageEntity it
	 * keeps a stored state of 2 as it is.
	 */
	public static IMMessageEntity queryImMessageEntityByMid(String mId){
		IMMessageEntity entity = null;
		Cursor c = MyApplication.nowApplication.getContentResolver().query(MobileProvider.MESSAGE_URI, MobileColumn.PROJECTION_MESSAGE, "message_id = ? and accountid = ? and passport_id = ?", new String[]{mId,MyApplication.mAccountId,MyApplication.mContactId}, null);
		if (c != null && c.moveToFirst()) {
			do {
				String _id = c.getString(c.getColumnIndex("_id"));
				String message_id = c.getString(c.getColumnIndex("message_id"));
				String accountid = c.getString(c.getColumnIndex("accountid"));
				String senderid = c.getString(c.getColumnIndex("senderid"));
				String receiverid = c.getString(c.getColumnIndex("receiverid"));
				String type = c.getString(c.getColumnIndex("type"));
				String attachment = c.getString(c.getColumnIndex("attachment"));
				String content = c.getString(c.getColumnIndex("content"));
				String messageDate = c.getString(c.getColumnIndex("messageDate"));
				String lastUpdateTime = c.getString(c.getColumnIndex("lastUpdateTime"));
				String readed = c.getString(c.getColumnIndex("isreaded"));
				String success = c.getString(c.getColumnIndex("issuccess"));
				boolean isreaded ;
				if(readed!=null&&readed.equals("true")){
					isreaded = true;
				}else{
					isreaded = false;
				}
				Date sendDate = DateUtil.parse(messageDate, "yyyy-MM-dd HH:mm:ss.SSS");
				Date lastDate = DateUtil.parse(lastUpdateTime, "yyyy-MM-dd HH:mm:ss.SSS");
			    entity = new IMMessageEntity(_id, message_id, MyApplication.mContactId,accountid, senderid, receiverid,type, attachment, content, sendDate,lastDate,isreaded,Integer.parseInt(success));
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return entity;
	}
	
	/**
	 * Writes one new message row without checking whether message_id is already stored;
	 * addMessageFromTips does that check before calling this method.
	 */
	public static void insertImMessageEntity(IMMessageEntity en){
		ContentValues mNewValues = new ContentValues();
		mNewValues.put("message_id", en.getMessageID());
		mNewValues.put("accountid", en.getAccountID());
		mNewValues.put("passport_id",en.getPassportID());
		mNewValues.put("senderid", en.getSenderID());
		mNewValues.put("receiverid", en.getReceiverID());
		mNewValues.put("type", en.getType());
		mNewValues.put("attachment", en.getAttachment());
		mNewValues.put("content", en.getContent());
		mNewValues.put("messageDate", DateUtil.format(en.getMessageDate(),"yyyy-MM-dd HH:mm:ss.SSS"));
		mNewValues.put("lastUpdateTime", DateUtil.format(en.getLastUpdateTime(),"yyyy-MM-dd HH:mm:ss.SSS"));
		// Read status is stored as the text true or false, which both message queries compare
		// against.
		if(en.isReaded()){
			mNewValues.put("isreaded", "true");
		}else{
			mNewValues.put("isreaded", "false");
		}
		// A message whose sender is not the current passport always gets state 0, whatever the
		// entity holds; only the user's own messages keep their send state. A null sender id
		// throws here.
		if(!en.getSenderID().equals(MyApplication.mContactId))//别人发来的消息状态置为0
			mNewValues.put("issuccess", 0);
		else
			mNewValues.put("issuccess", en.getSuccessState());
		MyApplication.nowApplication.getContentResolver().insert(MobileProvider.MESSAGE_URI, mNewValues);
	}
	
	/**
	 * Changes the send state of one message, and only of a message the current user sent, since
	 * senderid must equal MyApplication.mContactId.
	 */
	public static boolean updateImMessageEntity(String mid,int sendState){
		    ContentValues mNewValues = new ContentValues();
	        mNewValues.put("issuccess", sendState);
	        int i = MyApplication.nowApplication.getContentResolver().update(MobileProvider.MESSAGE_URI, mNewValues, 
					"message_id =? and accountid =? and passport_id = ? and senderid = ?"
					, new String[] {mid,MyApplication.mAccountId,MyApplication.mContactId,MyApplication.mContactId});
	        // An update count is zero or more, so this returns true even when no row matched.
	        return i>-1?true:false;
	}
	
	/**
	 * Deletes the current account and passport's messages for one receiver, except those whose
	 * issuccess is 1; like the other deletes, it returns true for any row count, including zero.
	 */
	public static boolean deleteImMessageEntity(String gid){
		 int i = MyApplication.nowApplication.getContentResolver().delete(MobileProvider.MESSAGE_URI,
				 "receiverid =? and accountid =? and passport_id = ? and issuccess<> ?",
				 new String[]{gid,MyApplication.mAccountId,MyApplication.mContactId,"1"});
		 
		 return i>-1?true:false;
	}
	
	/**
	 * Deletes one message by message_id within the current account and passport, whatever its
	 * state.
	 */
	public static boolean deleteImMessageById(String mId){
		 int i = MyApplication.nowApplication.getContentResolver().delete(MobileProvider.MESSAGE_URI,
				 "message_id =? and accountid =? and passport_id = ?",
				 new String[]{mId,MyApplication.mAccountId,MyApplication.mContactId});
		 
		 return i>-1?true:false;
	}
	
	//根据accountid，passportid与referid删除历史联系人与群组
	public static void deleteIMDatas(String accountId,String passportId,String referID)
	{
		// The history contact is deleted first, then the group; each call checks the keys itself,
		// so a missing key makes both return after logging.
		deleteHistoryContact(accountId,passportId,referID);
		deleteGroup(accountId,passportId,referID);
	}
	
	public static void updateIMDatas()
	{
	}
	
	
	/*---------------  IMTipsEntity 关于消息tips的方法  -----------------*/
	//根据messageid查询消息tips 
	public static IMTipsEntity queryImTipsEntityByMid(String mId){
		IMTipsEntity entity = null;
		// Returns null when the message has no tip for the current account and passport, and the
		// last row read when it has several.
		Cursor c = MyApplication.nowApplication.getContentResolver().query(MobileProvider.IM_TIPS_URI, MobileColumn.PROJECTION_IM_TIPS, "imtipsmid = ? and imtipsaccount = ? and imtipspassport = ?", new String[]{mId,MyApplication.mAccountId,MyApplication.mContactId}, null);
		if (c != null && c.moveToFirst()) {
			do {
				String id = c.getString(c.getColumnIndex("_id"));
				String accountId = c.getString(c.getColumnIndex("imtipsaccount"));
				String passportId = c.getString(c.getColumnIndex("imtipspassport"));
				String messageId = c.getString(c.getColumnIndex("imtipsmid"));
				String state = c.getString(c.getColumnIndex("imtipsstate"));
				
				entity = new IMTipsEntity();
				entity.setId(id);
				entity.setAccountId(accountId);
				entity.setPassportId(passportId);
				entity.setMessageId(messageId);
				entity.setState(state);
			}while (c.moveToNext());
		}
		
		if (c != null) {
			c.close();
		}
		return entity;
	}
	//将IM_tips插入
	public static void insertImTipsEntity(IMTipsEntity en){
		ContentValues mNewValues = new ContentValues();
		mNewValues.put("imtipsaccount", en.getAccountId());
		mNewValues.put("imtipspassport",en.getPassportId());
		mNewValues.put("imtipsmid", en.getMessageId());
		mNewValues.put("imtipsstate", en.getState());
		// Nothing here checks for an existing tip, so repeated calls for one message id add more
		// than one row.
		MyApplication.nowApplication.getContentResolver().insert(MobileProvider.IM_TIPS_URI, mNewValues);
	}
	//更新IM_tips消息状态
	public static boolean updateImTipsEntity(String mid,String state){
	    ContentValues mNewValues = new ContentValues();
        mNewValues.put("imtipsstate", state);
        // Changes the state of the tips of one message; like the other writes, it returns true
        // even when no row matched.
        int i = MyApplication.nowApplication.getContentResolver().update(MobileProvider.IM_TIPS_URI, mNewValues, 
				"imtipsmid =? and imtipsaccount =? and imtipspassport = ?"
				, new String[] {mid,MyApplication.mAccountId,MyApplication.mContactId});
        return i>-1?true:false;
	}
	//将当前账号所有消息tips设置为已读状态
	public static boolean readImTips(){
	    ContentValues mNewValues = new ContentValues();
        mNewValues.put("imtipsstate", "1");
        // Sets every tip of the current account and passport to state 1 in one update, whatever
        // its message.
        int i = MyApplication.nowApplication.getContentResolver().update(MobileProvider.IM_TIPS_URI, mNewValues, 
				"imtipsaccount = ? and imtipspassport = ?"
				, new String[] {MyApplication.mAccountId,MyApplication.mContactId});
        return i>-1?true:false;
	}
	//根据imtips中的消息信息来删除
	public static boolean deleteImTipsEntity(String mid){
		 // Removes the tips of one message for the current account and passport.
		 int i = MyApplication.nowApplication.getContentResolver().delete(MobileProvider.IM_TIPS_URI,
				 "imtipsmid =? and imtipsaccount =? and imtipspassport = ?"
				 ,new String[]{mid,MyApplication.mAccountId,MyApplication.mContactId});
		 return i>-1?true:false;
	}
	
	/*------------------- notify由tips转储到数据库 -----------------------*/
	public static void addMessageFromTips(NotifyBean nb){//将tips转存到消息
		// An exception in one entry of nb.getIM() skips only that entry, and the remaining entries
		// are still processed; the error is only logged.
		try{
			// A null list from nb.getIM() makes the loop throw, and only the outer catch logs it.
			List<IMNotifyEntity> ims = nb.getIM();
			for(IMNotifyEntity im:ims){
				try{
				List<IMMessageVO> messages = im.getUnReadMessages();
				// Entries with a null or empty unread list change nothing.
				if(messages!=null&&messages.size()>0){
					boolean hasHis = false;
					IMMessageEntity tempMessage=null;
					int tempUnread = 0;
					// The entry's group id is the referid of its history contact; whether a
					// contact exists decides between a local update and a hub call.
					IMHistoryEntity his = queryHistoryContactById(MyApplication.mAccountId,MyApplication.mContactId,im.getGroupID());
					if(his!=null){
						hasHis = true;
					}
					for(IMMessageVO vo : messages){
						// Messages already stored are not inserted again, but they still count as
						// unread and can become the last message.
						IMMessageEntity entity = queryImMessageEntityByMid(vo.getID());
						if(entity==null){
							// New rows get an empty local id, are unread and have state 1;
							// insertImMessageEntity turns the state to 0 when someone else sent
							// the message.
							entity = new IMMessageEntity("",vo.getID(),
									MyApplication.mContactId,
									vo.getAccountID(),
									vo.getSenderID(),
									vo.getReceiverID(),
									vo.getType(),
									vo.getAttachment(),
									vo.getContent(),
									DateUtil.parse(vo.getCreateTimeString(),"yyyy-MM-dd HH:mm:ss.SSS"),
									DateUtil.parse(vo.getLastUpdateTimeString(),"yyyy-MM-dd HH:mm:ss.SSS"),
									false,
									1);
							IMDataHandler.insertImMessageEntity(entity);
						}
						// The count covers only this notification and is not added to the stored
						// count, so a contact that had 3 unread and now receives 2 messages is set
						// to 2.
						tempUnread++;
						tempMessage = entity;
					}
					// Final copies are needed because the anonymous callback below reads them
					// after this loop ends.
					final IMMessageEntity lastMessage = tempMessage;
					final int unRead = tempUnread;
					if(hasHis){
						// The last message is the last one in list order, and its lastUpdateTime
						// becomes the contact's time.
						his.setUnreadNum(unRead);
						his.setLastMessageId(lastMessage.getMessageID());
						his.setLastMessageTime(lastMessage.getLastUpdateTime());
						updateHistoryContact(his);
						ArrayList<IMHistoryEntity> pl = new ArrayList<IMHistoryEntity>();
						pl.add(his);
						// The existing-contact branch passes 8 to operateImHisList along with the
						// updated row.
						MyApplication.operateImHisList(8,pl);
					}else{
						HubInvokeCallback callback = new HubInvokeCallback()
						{
							@Override
							public void OnResult(boolean succeeded, String response) {
								WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
								if (wrapResult.isResult()) {
									// The returned object is turned into JSON and back to map it
									// onto IMGroupVO.
									final IMGroupVO vo = JsonUtil.jsonToJava(JsonUtil.javaToJson(wrapResult.getReturnObject()), IMGroupVO.class);	
									// The contact is looked up again by the id the hub returned,
									// since this callback runs later and does not reuse the
									// earlier lookup.
									IMHistoryEntity entity = queryHistoryContactById(MyApplication.mAccountId,MyApplication.mContactId, vo.getID());
									if (entity != null) {
										entity.setGroupName(vo.getName());
										entity.setUnreadNum(unRead);
										// Only the first character of the group type is kept, here
										// and for new contacts and groups below.
										entity.setType(vo.getType().substring(0, 1));
										entity.setLastMessageId(lastMessage.getMessageID());
										entity.setLastMessageTime(lastMessage.getLastUpdateTime());
										// Delete then add, instead of update, gives the row a new
										// _id, so the contact is read back before it is passed on.
										deleteHistoryContact(entity.getAccountID(), entity.getPassportID(), entity.getReferID());
										addHistoryContact(entity);
										
										entity = queryHistoryContactById(entity.getAccountID(), entity.getPassportID(), entity.getReferID());
										ArrayList<IMHistoryEntity> pl = new ArrayList<IMHistoryEntity>();
										pl.add(entity);
										MyApplication.operateImHisList(8,pl);
									} else {
										IMHistoryEntity newEntity = new IMHistoryEntity();
										newEntity.setAccountID(MyApplication.mAccountId);
										newEntity.setPassportID(MyApplication.mContactId);
										newEntity.setReferID(vo.getID());
										newEntity.setType(vo.getType().substring(0, 1));
										newEntity.setGroupName(vo.getName());
										newEntity.setLastMessageId(lastMessage.getMessageID());
										newEntity.setLastMessageTime(lastMessage.getLastUpdateTime());
										newEntity.setUnreadNum(unRead);
										addHistoryContact(newEntity);
										
										ArrayList<IMHistoryEntity> pl = new ArrayList<IMHistoryEntity>();
										pl.add(queryHistoryContactById(MyApplication.mAccountId,MyApplication.mContactId, newEntity.getReferID()));
										// The new-contact branch passes 1 to operateImHisList,
										// with the row read back so it carries its stored _id.
										MyApplication.operateImHisList(1,pl);
									}
	
									// A local group row is created only when none exists for this
									// group id; an existing row is left untouched.
									IMGroupEntity groupEntity = queryGroupById(MyApplication.mAccountId,MyApplication.mContactId,vo.getID());
									if(groupEntity==null){
										groupEntity = new IMGroupEntity();
										groupEntity.setAccountID(MyApplication.mAccountId);
										groupEntity.setPassportID(MyApplication.mContactId);
										groupEntity.setReferID(vo.getID());
										groupEntity.setAdminID(vo.getPassportID());
										groupEntity.setCreateTime(DateUtil.parse(vo.getCreateTimeString(),"yyyy-MM-dd HH:mm:ss.SSS"));
										groupEntity.setLastUpdateTime(DateUtil.parse(vo.getLastUpdateTimeString(),"yyyy-MM-dd HH:mm:ss.SSS"));
										// Members start empty and are filled in by the member call
										// below through addGroupMember, which merges into the row
										// addGroup has just inserted.
										groupEntity.setMemberIds("");
										groupEntity.setName(vo.getName());
										groupEntity.setSubmit(true);
										groupEntity.setType(vo.getType().substring(0, 1));
										addGroup(groupEntity);
										
										HubInvokeCallback callback = new HubInvokeCallback()
										{
											@Override
											public void OnResult(boolean succeeded, String response) {
												LogUtil.d(response);
												WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
												if (wrapResult.isResult()) {
													String[] memberIds = IMEntityUtil.getIMGroupMembers(JsonUtil.javaToJson(wrapResult.getReturnObject()));
													IMDataHandler.addGroupMember(MyApplication.mAccountId,MyApplication.mContactId, vo.getID(), memberIds);
												}
											}
											@Override
											public void OnError(Exception ex) {
												LogUtil.e("IMDataHandler getGroupMember error: " + ex.getMessage());
											}
										};
			
										ArrayList<Object> param = new ArrayList<Object>();
										param.add(vo.getID());
										// The member fetch is asynchronous; if it fails, the error
										// is only logged and the group keeps no members.
										IMSignalAHandler.getGroupMember(param, callback);
									}
								}
							}
							@Override
							public void OnError(Exception ex) {
								LogUtil.e("IMDataHandler getGroupInfo error: " + ex.getMessage());
							}
						};
						List<String> param = new ArrayList<String>();
						param.add(im.getGroupID());
						// The group info call returns asynchronously, so the contact and group for
						// this entry are written after this method has returned.
						IMSignalAHandler.getGroupInfo(callback,param);
					}
				}
				}catch(Exception e){
					// Stack trace and log hold the whole notification, not the failing entry.
					e.printStackTrace();
					LogUtil.e("IMDataHandler addMessageFromTips error: " + nb.toString());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.e("IMDataHandler addMessageFromTips error: " + nb.toString());
		}
	}
}
