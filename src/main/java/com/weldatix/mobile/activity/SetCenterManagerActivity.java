/*
 * Collects the people to set as managers in a grid and submits their IDs with an editable message
 * on a worker thread. memberList holds one "ID;avatar key;display name" string per person,
 * followed by the ADD_CONTACTS_TAG entry that draws the add tile. submitManagers relies on that
 * tile being last. Picks come back from the contacts screen in onActivityResult and are appended
 * before a new tile, then MSG_REFRESH_LIST goes to the handler. Submitting with nobody chosen
 * offers to skip the step instead.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.weldatix.mobile.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class SetCenterManagerActivity extends BaseActivity implements View.OnClickListener, ItemViewProvider<String> {
	
	private MyGridView gridView;
	private ListAdapter<String> adapter;
	/**
	 * Entries split on ';' into ID, avatar key and name; the add-tile tag is always appended last.
	 */
	List<String> memberList;
	private RelativeLayout confirmLayout;
	private LayoutInflater inflater;
	CommonResult<String> result;
	private final String ADD_CONTACTS_TAG = "add_contacts";
	final int REQUEST_CODE_CONTACTS = 10;
	private final int MSG_REFRESH_LIST = 1;
	private final int MSG_SUBMIT_RESULT = 2;
	private RelativeLayout returnLayout;
	private EditText messageEdit;
	
	Handler handler = new ManagerHandler(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setcentermanager);
		bindViews();
	}
	
	private void bindViews() {
		gridView = (MyGridView) findViewById(R.id.mgv_contacts);
		confirmLayout = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		messageEdit = (EditText) findViewById(R.id.ed_message);
		returnLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		memberList = new ArrayList<String>();
		memberList.add(ADD_CONTACTS_TAG);
		
		// Prefills the message with the current user's display name followed by the default text
		// resource.
		String message = NameFormatter.getDisplayName(MyApplication.getInstance().getCurrentUserId(), false)
				+ MyApplication.getInstance().getString(R.string.manager_message_default_text);
		messageEdit.setText(message);
		refreshAdapter();
	}

	final void refreshAdapter() {
		if (adapter == null) {
			new CommonResult<String>();
			adapter = new ListAdapter<String>(context, this);
			adapter.setData(memberList);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent,
			final String entity) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.group_momber_gridview_item, null);
		}
		ImageView img_head = (ImageView) convertView.findViewById(R.id.img_head);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		Button btn_delete = (Button) convertView.findViewById(R.id.btn_delete);

		// The tag entry shows the add icon with no name or delete button. Listeners are cleared or
		// replaced on each bind because a recycled cell can switch between tile and member.
		if (entity.equals(ADD_CONTACTS_TAG)) {
			img_head.setImageBitmap(null);
			tv_name.setVisibility(View.GONE);
			btn_delete.setVisibility(View.GONE);
			btn_delete.setOnClickListener(null);
			img_head.setBackgroundResource(R.drawable.common_addperson_icon);
			img_head.setOnClickListener(new AddContactsClickListener(this));
		} else {
			String[] entityArray = entity.split(";");
			tv_name.setVisibility(View.VISIBLE);
			img_head.setOnClickListener(null);
			// One member plus the add tile gives size 2, so no delete button shows and the last
			// member stays. From size 3 upward every member shows it.
			if (memberList.size() < 3) {
				btn_delete.setVisibility(View.GONE);
			} else {
				btn_delete.setVisibility(View.VISIBLE);
			}
			// Index 1 feeds the avatar and index 2 the label, so each entry needs at least three
			// ';'-separated parts.
			ImageLoader.loadAvatar(img_head, entityArray[1]);
			tv_name.setText(entityArray[2]);
			btn_delete.setOnClickListener(new RemoveMemberClickListener(this, entity));
		}

		return convertView;
	}

	/**
	 * Works on a copy so removing the trailing add tile leaves the grid's data intact. Example:
	 * [a;a;Ann, b;b;Bob, tag] gives members {a, b}, taken from the first field of each entry.
	 */
	public void submitManagers() {
		List<String> memberListT = new ArrayList<String>();
		memberListT.addAll(memberList);
		// Size 1 means only the add tile is present.
		if (memberListT.size() - 1 > 0) {
			String[] members = new String[memberListT.size() - 1];
			memberListT.remove(memberListT.size() - 1);
			for (int i = 0; i < memberListT.size(); i++) {
				String[] members_temp = memberListT.get(i).split(";");
				members[i] = members_temp[0];
			}
			String message = messageEdit.getText().toString();
			Thread thread = new Thread(new SubmitRunnable(this, members, message));
			thread.start();
		} else {
			final ConfirmDialog confirmDialog = new ConfirmDialog(this);
			confirmDialog.setMessage("您没有选中任何人员，是否跳过此步骤？");
			confirmDialog.showDialog();
			confirmDialog.setCancelListener(new SkipManagerCancelListener(this, confirmDialog));
			confirmDialog.setConfirmListener(new SkipManagerConfirmListener(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CONTACTS:
			if (resultCode == RESULT_OK) {
				String userIdsStr = "";
				Bundle bundle = data.getExtras();
				ArrayList<String> userIdsTemp = bundle.getStringArrayList("result");
				if (userIdsTemp != null && userIdsTemp.size() > 0) {
					for (int i = 0; i < userIdsTemp.size(); i++) {
						userIdsStr = userIdsStr + userIdsTemp.get(i) + ",";
						// Each pick becomes id;id;name, the ID doubling as the avatar key read at
						// index 1.
						String member = userIdsTemp.get(i) + ";" + userIdsTemp.get(i) + ";" +NameFormatter.getDisplayName(userIdsTemp.get(i),false);
						memberList.add(member);
					}
				}
				// Every branch appends the add tile again, as the add listener took it out
				// before the pick.
				memberList.add(ADD_CONTACTS_TAG);
			}else{
				memberList.add(ADD_CONTACTS_TAG);
			}
			// Refreshes through the handler for both results, after the tile has been restored.
			handler.sendEmptyMessage(MSG_REFRESH_LIST);
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.rlyt_contactchecked_confirm:
			submitManagers();
			break;
		default:
			break;
		}

	}
}
