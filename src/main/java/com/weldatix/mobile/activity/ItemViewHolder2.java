/*
 * Caches the views of one row in the contacts invite list, which can be the joined header, the
 * not-joined header or one contact; each section has its own name and number views.
 */
package com.weldatix.mobile.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 通讯录邀请页的一行：“已加入”“未加入”标题或一个联系人
 */
class ItemViewHolder2 {
	TextView joinNameView;
	TextView noJoinNameView;
	TextView joinNumberView;
	TextView noJoinNumberView;
	CheckBox checkBox;
	LinearLayout alreadyJoinItem;
	LinearLayout noJoinItem;
	LinearLayout alreadyJoinBar;
	LinearLayout noJoinBar;
	View noJoinLinear;
	View joinLinear;
	RelativeLayout inviteContent;

	ItemViewHolder2(InvitationByContactsActivity activity) {
	}
}
