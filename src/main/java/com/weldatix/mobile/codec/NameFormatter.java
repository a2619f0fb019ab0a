/*
 * Resolves a colleague's user id to a display name through CommonContacts, using the app's current
 * account and contact ids. getUserName, getName and format all delegate to getDisplayName.
 */
package com.weldatix.mobile.codec;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.entity.PersonSimpleInfo;

/**
 * 同事ID到显示名：名字表、本地通讯录，再到服务端（CommonContacts）
 */
public class NameFormatter {

	/**
	 * 同事的中文名，查不到时为“未知用户”；withOrg时名字后面括上部门
	 */
	public static String getDisplayName(String userId, boolean withOrg) {
		// With withOrg, a found name is shown as name(org), such as Wang(Sales); when no info or
		// no name is found, it falls back to the plain name lookup.
		if (withOrg) {
			PersonSimpleInfo info = getPersonInfo(userId, MyApplication.mAccountId, MyApplication.mContactId);
			if (info != null && info.getCnName() != null) {
				return info.getCnName() + "(" + info.getOrgName() + ")";
			}
		}
		return CommonContacts.getPersonCnName(MyApplication.nowApplication, userId, MyApplication.mAccountId,
				MyApplication.mContactId);
	}

	public static String getUserName(String userId, boolean withOrg) {
		return getDisplayName(userId, withOrg);
	}

	public static String getName(String userId, boolean withOrg) {
		return getDisplayName(userId, withOrg);
	}

	public static String format(String userId, boolean withOrg) {
		return getDisplayName(userId, withOrg);
	}

	/** 同事的通讯录信息（本地没有时从服务端取） */
	public static PersonSimpleInfo getPersonInfo(String userId, String accountId, String passportId) {
		return CommonContacts.querySimpleContactByUserId(MyApplication.nowApplication, userId, accountId, passportId);
	}
}
