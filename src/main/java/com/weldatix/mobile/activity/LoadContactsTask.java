/*
 * Reads the display name and number of every phone entry from the contacts provider and posts the
 * list as MSG_CONTACTS. A contact with two numbers yields two entries. Errors are logged, and
 * whatever was read before the error is still posted, so the handler always receives a list,
 * possibly empty.
 */
package com.weldatix.mobile.activity;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.weldatix.mobile.entity.PersonSimpleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录中的联系人（姓名、号码）
 */
class LoadContactsTask implements Runnable {
	private final InvitationByContactsActivity activity;

	LoadContactsTask(InvitationByContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<PersonSimpleInfo> contacts = new ArrayList<PersonSimpleInfo>();
		Cursor cursor = null;
		try {
			// Columns are requested as name then number, which is why getString reads indexes 0
			// and 1.
			cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			// query may return null; the null check then ends the loop at once, leaving the list
			// empty.
			while (cursor != null && cursor.moveToNext()) {
				PersonSimpleInfo person = new PersonSimpleInfo();
				person.setCnName(cursor.getString(0));
				person.setmPhone(cursor.getString(1));
				contacts.add(person);
			}
		} catch (Exception e) {
			com.weldatix.mobile.log.Logger.error("读取手机通讯录出错", e);
		} finally {
			// Closing in finally releases the cursor even when reading fails part way through.
			if (cursor != null) {
				cursor.close();
			}
		}
		activity.handler.obtainMessage(ContactsHandler.MSG_CONTACTS, contacts).sendToTarget();
	}
}
