package com.weldatix.mobile.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.PersonSimpleInfo;

import java.util.List;

/**
 * 通讯录邀请页的消息：手机联系人已读取、已加入的号码已读取（两者都有后生成列表）、邀请结果
 */
class ContactsHandler extends Handler {
	/**
	 * The first two codes are separate loads, and the list is built only after both have arrived,
	 * in either order; the third reports invite results.
	 */
	static final int MSG_CONTACTS = 1, MSG_STATUS = 2, MSG_INVITED = 3;
	private final InvitationByContactsActivity activity;

	ContactsHandler(InvitationByContactsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CONTACTS:
			// isInitialized marks phone contacts as loaded; show runs now only if the status load
			// has already cleared isLoading.
			activity.phoneContacts = (List<PersonSimpleInfo>) msg.obj;
			activity.isInitialized = true;
			if (!activity.isLoading) {
				show();
			}
			break;
		case MSG_STATUS:
			// Status arriving second triggers show; arriving first only stores the list until the
			// contacts follow.
			activity.isLoading = false;
			activity.uniqueContacts = (List<PersonSimpleInfo>) msg.obj;
			if (activity.isInitialized) {
				show();
			}
			break;
		case MSG_INVITED:
			MyApplication.getInstance().showToast(InviteTask.describe(activity.inviteResult));
			if (InviteTask.anyInvited(activity.inviteResult)) {
				// A successful invite drops the entry last stored as currentEntity from the
				// selection before both redraws.
				activity.selectedContacts.remove(activity.currentEntity);
				activity.refreshInviteList();
				activity.refreshAdapter();
			}
			break;
		default:
			break;
		}
	}

	private void show() {
		activity.processContacts();
		activity.refreshInviteList();
	}
}
