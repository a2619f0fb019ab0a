/*
 * Lets the user edit a recipient list handed in through intent extras as three index-aligned lists
 * of names, ids and types. buildTable draws the list as table rows of five slots, with an add slot
 * right after the last contact. The add slot opens ContactListCheckable for multi-select, and the
 * picks come back through onActivityResult and are merged in. Tapping a contact's picture or its
 * delete button removes that contact from all three lists and from the bitmap cache, then rebuilds
 * the table. The back key and the return button hand the lists back as the result, or show a toast
 * when the list is empty.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.ui.DeleteAllContacts;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 联系人编辑  页面
 */
public class ContactEditActivity extends CommonBaseActivity {

	private Button mBtnreturn;
	private Button mBtncancelall;
	/**
	 * Parallel to mContactIds and mTypes: entry k of each list describes the same contact, so
	 * every add or remove must touch all three.
	 */
	private ArrayList<String> mCnNames;
    /**
     * Head pictures already downloaded, keyed by contact id, so a table rebuild reuses them
     * instead of fetching them again.
     */
    private Map<String,Bitmap> bitmaps;
	private ArrayList<String> mContactIds;
	private ArrayList<Integer> mTypes;
	private TableLayout mTable;
	public static final int MSG_DELETEALL = 1;
	public static final int MSG_NOCONTACTS = 2;
	/**
	 * Handles MSG_DELETEALL by emptying the three lists and the picture cache and then redrawing,
	 * and MSG_NOCONTACTS by showing the empty-recipient toast; the clear-all dialog is given this
	 * handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DELETEALL: {
				mCnNames.clear();
				mContactIds.clear();
				mTypes.clear();
				bitmaps.clear();
				buildTable(mTable);
			}
				break;
			case MSG_NOCONTACTS: {
				Toast.makeText(ContactEditActivity.this, "收文人,不能为空!", 2000)
						.show();
			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_edit);

		Intent intent = getIntent();
		// Expects the launching intent to carry extras with all three lists, and the lists must be
		// of equal length.
		mCnNames = intent.getExtras().getStringArrayList("cnName");
		mContactIds = intent.getExtras().getStringArrayList("contactId");
		mTypes = intent.getExtras().getIntegerArrayList("contactType");
        bitmaps = new HashMap<String,Bitmap>();
		initView();

		buildTable(mTable);
	}

	/**
	 * Discards every row and rebuilds the grid from the current lists, so callers only change the
	 * lists and then call this again. The item layout depends on screen width: a width of 480 to
	 * 539 pixels uses contacts_edit_item1, and any other width uses contacts_edit_item.
	 */
	private void buildTable(TableLayout table) {
		table.removeAllViews();
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  

		View v;
		// With no contacts, one row is shown: its first slot is the add button and its other four
		// holders are hidden.
		if (mContactIds.size() <= 0) {
			TableRow row = new TableRow(this);
			if(480<=dm.widthPixels && dm.widthPixels<540){
					v = LayoutInflater.from(this).inflate(
							R.layout.contacts_edit_item1, null);
				}else{
					v = LayoutInflater.from(this).inflate(
							R.layout.contacts_edit_item, null);
				}
			
			row.addView(v);
			table.addView(row);
			ImageView image1 = (ImageView) v.findViewById(R.id.people_touxiang1);
			TextView name1 = (TextView) v.findViewById(R.id.people_name1);
			Button shanchu = (Button) v.findViewById(R.id.people_delete1);
			
			image1.setImageDrawable(getResources().getDrawable(
					R.drawable.addbut));
			// INVISIBLE: hidden slots still keep their space in the row.
			name1.setVisibility(View.INVISIBLE);
			shanchu.setVisibility(View.INVISIBLE);
			image1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent localIntent = new Intent(ContactEditActivity.this,
							ContactListCheckable.class);
					localIntent.putExtra(ContactListCheckable.PARAM_PICKTYPE,
							ContactListCheckable.PICKTYPE_WF);
					localIntent.putExtra(ContactListCheckable.PARAM_SINGLE,
							false);
					localIntent.putStringArrayListExtra(
							ContactListCheckable.PARAM_SELECTED, mContactIds);
					// Request code 2 is the one onActivityResult merges; the current ids go along
					// as PARAM_SELECTED so the picker receives the existing selection.
					startActivityForResult(localIntent, 2);
				}
			});
			RelativeLayout rv = (RelativeLayout) v.findViewById(R.id.people_holder2);
			rv.setVisibility(View.INVISIBLE);
			RelativeLayout rv1 = (RelativeLayout) v.findViewById(R.id.people_holder3);
			rv1.setVisibility(View.INVISIBLE);
			RelativeLayout rv2 = (RelativeLayout) v.findViewById(R.id.people_holder4);
			rv2.setVisibility(View.INVISIBLE);
			RelativeLayout rv3 = (RelativeLayout) v.findViewById(R.id.people_holder5);
			rv3.setVisibility(View.INVISIBLE);

		} else {
			// 只有一行
			// 有两行
			// 有多行
			/* * * * * =
			 * * * * * =
			 * * * * * =
			 * * * * * =
			 * * * * *
			 */
			final int[] imageIds = new int[] { R.id.people_touxiang1,
					R.id.people_touxiang2, R.id.people_touxiang3,
					R.id.people_touxiang4, R.id.people_touxiang5 };
			final int[] names = new int[] { R.id.people_name1,
					R.id.people_name2, R.id.people_name3, R.id.people_name4,
					R.id.people_name5 };
			final int[] deletes = new int[] { R.id.people_delete1,
					R.id.people_delete2, R.id.people_delete3,
					R.id.people_delete4, R.id.people_delete5 };
			final int[] holders = new int[]{R.id.people_holder1,
					R.id.people_holder2, R.id.people_holder3,
					R.id.people_holder4, R.id.people_holder5
			};
			// The row count is (n + 1) / 5 + 1 for n contacts, which leaves room for the add slot.
			// For n = 3 this gives 1 row: slots 0-2 hold contacts, slot 3 is add and slot 4 is
			// hidden. For n = 5 it gives 2 rows, with the add button first in the second row.
			for (int i = 0; i < (mContactIds.size() + 2 - 1) / 5 + 1; i++) {
				TableRow row = new TableRow(this);
				if(480<=dm.widthPixels && dm.widthPixels<540){
					 v = LayoutInflater.from(this).inflate(
							R.layout.contacts_edit_item1, null);
				}else{
					v = LayoutInflater.from(this).inflate(
							R.layout.contacts_edit_item, null);
				}
				row.addView(v);
				
					table.addView(row);
				
				for (int j = 0; j < 5; j++) {
					// Slot k = i * 5 + j holds a contact while k < n, holds the add button when k
					// == n, and is a hidden holder beyond that.
					if (i * 5 + j < mContactIds.size()) {
						final String contactId = mContactIds.get(i * 5 + j);
						// Captures the position at build time; it stays correct because every
						// removal rebuilds the table and captures positions afresh.
						final int typeIndex = i * 5 + j;
						String cnName = mCnNames.get(i * 5 + j);

						final ImageView image = (ImageView) v
								.findViewById(imageIds[j]);
						TextView name = (TextView) v.findViewById(names[j]);
						Button delete = (Button) v.findViewById(deletes[j]);
						// Uses the cached picture when present. Otherwise it shows the default
						// head at once and loads the remote one from the server path
						// /HTTPAPI/file/head/4/<id>, with a local copy at heads/<id>.jpg; the
						// callback shows that picture and caches it for later rebuilds.
						if(bitmaps.containsKey(contactId)){
							image.setImageBitmap(bitmaps.get(contactId));
						}else{	
							image.setImageBitmap(ImageManager.getResourceImage(this, R.drawable.touxiang4));
							ImageManager.asyncGetRemoteImage(
									MyApplication.getServerIP()+"/HTTPAPI/file/head/4/"+contactId,
									MobileConstant.ROOT_External+"/heads/"+contactId+".jpg",new ImageManager.ImageCallback(){

										@Override
										public void imageLoaded(Bitmap bmp) {
											image.setImageBitmap(bmp);
											bitmaps.put(contactId,bmp);
										}
								
							});
						
						}
						name.setText(cnName);
						
						// 头像图片删除
						image.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 删除增加的内容
								mCnNames.remove(mContactIds.indexOf(contactId));
								// This runs after the name removal above, because that lookup used
								// indexOf and needed the id still in the list.
								mContactIds.remove(contactId);
								// typeIndex is an int, so this removes by position, not by Integer
								// value.
								mTypes.remove(typeIndex);
								bitmaps.remove(contactId);
								buildTable(table);
							}
						});
						// 删除按钮删除
						delete.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 删除增加的内容
								mCnNames.remove(mContactIds.indexOf(contactId));
								mContactIds.remove(contactId);
								mTypes.remove(typeIndex);
								bitmaps.remove(contactId);
								buildTable(table);
							}
						});
					} else if (i * 5 + j == mContactIds.size()) {
						ImageView image = (ImageView) v
								.findViewById(imageIds[j]);
						TextView name = (TextView) v.findViewById(names[j]);
						Button delete = (Button) v.findViewById(deletes[j]);
						// The add slot reuses a contact slot: it shows the add picture and hides
						// the name and delete button.
						image.setImageDrawable(getResources().getDrawable(
								R.drawable.addbut));
						name.setVisibility(View.INVISIBLE);
						delete.setVisibility(View.INVISIBLE);
						image.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent localIntent = new Intent(
										ContactEditActivity.this,
										ContactListCheckable.class);
								localIntent
										.putExtra(
												ContactListCheckable.PARAM_PICKTYPE,
												ContactListCheckable.PICKTYPE_WF);
								localIntent.putExtra(
										ContactListCheckable.PARAM_SINGLE,
										false);
								localIntent
										.putStringArrayListExtra(
												ContactListCheckable.PARAM_SELECTED,
												mContactIds);
								startActivityForResult(localIntent, 2);
							}
						});
					}else if(i * 5 + j > mContactIds.size()){
						// Hides the unused tail of the last row.
						RelativeLayout rv = (RelativeLayout) v.findViewById(holders[j]);
						rv.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with a non-empty list returns the edited lists as RESULT_OK; the result keys
		// (contactsId, cnNames, types) differ from the keys read in onCreate.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (mContactIds != null && mContactIds.size() > 0) {

				Bundle bundle = new Bundle();
				bundle.putStringArrayList("contactsId", mContactIds);
				bundle.putStringArrayList("cnNames", mCnNames);
				bundle.putIntegerArrayList("types", mTypes);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// With an empty list it toasts and returns false without calling super, so the
				// base class's back handling is skipped here.
				mHandler.sendEmptyMessage(MSG_NOCONTACTS);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		mBtnreturn = (Button) this.findViewById(R.id.btn_return);
		mBtncancelall = (Button) this.findViewById(R.id.btn_cancelall);
		mTable = (TableLayout) this.findViewById(R.id.operate_add_people_table);
		// Clear-all opens the confirm dialog only when there is something to clear.
		mBtncancelall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mContactIds != null && mContactIds.size() > 0) {
					LogUtil.w("点击了 清空按钮.");
					DeleteAllContacts dialog = new DeleteAllContacts(ContactEditActivity.this, mHandler);
					dialog.show();
				}
			}
		});
		mBtnreturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				returnContacts();
			}
		});
	}

	/**
	 * 结束当前activity
	 */
	private void returnContacts() {
		// Gives the same result as the back-key path.
		if (mContactIds != null && mContactIds.size() > 0) {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("contactsId", mContactIds);
			bundle.putStringArrayList("cnNames", mCnNames);
			bundle.putIntegerArrayList("types", mTypes);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			mHandler.sendEmptyMessage(MSG_NOCONTACTS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2: {
			if (resultCode == RESULT_OK) {
				ArrayList<String> temp = data.getExtras().getStringArrayList("result");
				for (String s : temp) {
					String[] ss = s.split(";");
					// Each picked entry is split on ';' and used only when it has exactly three
					// parts: part 0 is the id, part 2 the name, and part 1 is ignored. For 'a;b;c'
					// the id is 'a' and the name is 'c'.
					if (ss != null && ss.length == 3) {
						String id = ss[0];
						String name = ss[2];
						LogUtil.w("id : " + id);
						LogUtil.w("name : " + name);
						// Ids already in the list are skipped, so picks are never duplicated; each
						// new contact gets type 2.
						if(!mContactIds.contains(id)){
							mContactIds.add(id);
							mTypes.add(2);
							mCnNames.add(name);
						}
					}
				}

				buildTable(mTable);
			}
			break;
		}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page start here pairs with the page end in onPause under the same page
		// name.
		MobclickAgent.onPageStart("编辑联系人");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("编辑联系人");
		MobclickAgent.onPause(this);
	}

}
