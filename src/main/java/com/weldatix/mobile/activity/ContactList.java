/*
 * Shows the address book as a sorted, searchable list with a letter side bar. MyListLoader reads
 * contacts from CommonContacts in the background, optionally running an update first, sorts them
 * with Mycomparator and installs a new ContactAdapter on the UI thread. A 'peopleChanged'
 * broadcast only sets needFresh; the reload with update happens on the next onResume, while the
 * refresh button reloads at once. Tapping a row paints it gray and opens ContactDetailActivity,
 * and onResume clears the selection afterwards.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.ContactAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.CommonMessage;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.ui.LoadingBlack;
import com.weldatix.mobile.ui.SideBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录列表
 */
public class ContactList extends CommonBaseActivity {
	private static final String TAG = "ContactList";
	private String passport;
	private SideBar indexBar;
	private WindowManager mWindowManager;

	private TextView mDialogText;
	private boolean longClick;
	private TextView text;
	private Button mBtn_yaoqing;
	private MyApplication app;
	private EditText search;
	private ContactAdapter adapter;
	private List<PersonSimpleInfo> datamap;
	/**
	 * Set by the broadcast receiver, checked in onResume, and cleared when a load finishes, even a
	 * load that found nothing.
	 */
	private boolean needFresh = false;

	private Dialog dialog;
	/**
	 * Dialog ids, passed to MyListLoader as dialogKey: 0 shows the loading text and 1 the updating
	 * text.
	 */
	private static final int DIALOG_KEY = 0;
	private static final int DIALOG_KEY_REFRESH = 1;
	private View refreshButton;
	/**
	 * Position of the row last tapped, or -1 when no selection is waiting to be cleared.
	 */
	private int selectIndex = -1;

	private AdapterView.OnItemClickListener click = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Paints the tapped row gray and takes the contact from the adapter's current data at
			// the tapped position.
			ContactAdapter.ViewHolder viewHolder = (ContactAdapter.ViewHolder) arg1.getTag();
			viewHolder.content.setBackgroundColor(getResources().getColor(
					R.color.gray));
			PersonSimpleInfo map = adapter.getData().get(arg2);
			Intent i = new Intent(ContactList.this, ContactDetailActivity.class);
			i.putExtra("id",
					map
							.getId());
			startActivity(i);
			selectIndex = arg2;
		}
	};
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			needFresh = true;// 需要刷新
		}
	};
	private ListView lvContact;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_KEY:
			dialog = new LoadingBlack(this, R.style.DialogBlack, "正在加载中...");
			dialog.setCancelable(false);
			return dialog;
		case DIALOG_KEY_REFRESH:
			dialog = new LoadingBlack(this, R.style.DialogBlack, "正在更新中...");
			dialog.setCancelable(false);
			return dialog;
		}

		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("通讯录");
		MobclickAgent.onResume(this);
		// A pending change reloads with an update and the loading dialog.
		if (needFresh) {
			new MyListLoader(true, true, 0).execute("");
		}
		// Resets the adapter's selected position after the user returns from the detail screen.
		if (selectIndex != -1) {
			adapter.setSelectedPosition(-1);
			adapter.notifyDataSetChanged();
			selectIndex = -1;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("通讯录");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The letter overlay was added to the WindowManager directly, so it is removed by hand
		// when the activity is destroyed.
		unregisterReceiver(receiver);
		if (mDialogText != null) {
			mWindowManager.removeView(mDialogText);
			mDialogText = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back finishes the activity at once and consumes the key.
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.contactlist_common);
		CommonContacts.getFensi(this);
		Intent intent = this.getIntent();
		String fromNotify = intent.getStringExtra("fromNotify");
		String notifyId = intent.getStringExtra("notifyId");

		// When opened from a notification, it also cancels that notification by its numeric id;
		// notifyId must then parse as an int, or parseInt throws.
		if (fromNotify != null) {
			CommonMessage
					.clearNotify("3c711986-2ac0-4734-af9b-2b0b3ac15434");
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.cancel(Integer.parseInt(notifyId));
		} else {
			CommonMessage.clearNotify("3c711986-2ac0-4734-af9b-2b0b3ac15434");
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		passport = settings.getString("passport", "");
		lvContact = (ListView) findViewById(R.id.ListView_catalog);
		refreshButton = findViewById(R.id.refreshButton1);
		datamap = new ArrayList<PersonSimpleInfo>();

		indexBar = (SideBar) findViewById(R.id.sideBar);
		text = (TextView) findViewById(R.id.text_notuse);
		mBtn_yaoqing = (Button) findViewById(R.id.btn_yaoqing);
		// Focus goes to this spare text view, so the search box does not start focused.
		text.requestFocus();

		app = (MyApplication) getApplication();
		// The first load reads stored data without an update and shows the loading dialog.
		new MyListLoader(false, true, 0).execute("");
		search = (EditText) findViewById(R.id.searchText);
		// Builds the letter overlay: a translucent view that takes no touch or focus, added over
		// the window and handed to the side bar.
		if (mDialogText == null) {
			mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			mDialogText = (TextView) LayoutInflater.from(this).inflate(
					R.layout.list_position, null);
			mDialogText.setVisibility(View.INVISIBLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);

			mWindowManager.addView(mDialogText, lp);
			indexBar.setTextView(mDialogText);
		}

		mBtn_yaoqing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				
				// An smsto URI with no number opens an SMS composer filled with the invite text
				// and leaves the recipient to the user.
				Uri uri = Uri.parse("smsto:");
				Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
				mIntent.putExtra("sms_body", getString(R.string.sms_download));
				startActivity(mIntent);
			}
		});

		refreshButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A manual refresh runs the update and uses dialog 1, the updating message.
				new MyListLoader(true, true, 1).execute("");
			}
		});

		longClick = false;
		search.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long click to the default handling.
				longClick = true;
				return false;
			}
		});
		search.addTextChangedListener(searchWatcher);
		search.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// If the field holds the hint text itself, that text is cleared on any focus
				// change.
				String searchContent = search.getText().toString().trim();
				String searchHint = ContactList.this.getText(R.string.search_hint).toString();
				if (searchContent.equals(searchHint)) {
					search.setText("");
				}
			}
		});
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// Priority 1000 places this receiver early when the broadcast is sent as ordered.
		IntentFilter mFilter = new IntentFilter("peopleChanged");
		mFilter.setPriority(1000);
		registerReceiver(receiver, mFilter);
	}

	/**
	 * needRefresh runs CommonContacts.updateTongxunlu before the list is read; showWaitting wraps
	 * the task in the dialog chosen by dialogKey.
	 */
	private class MyListLoader extends AsyncTask<String, String, String> {
		private boolean needRefresh = false;
		private boolean showWaitting = true;
		private int dialogKey;

		public MyListLoader(boolean needRefresh, boolean showWaitting,
				int dialogKey) {
			this.needRefresh = needRefresh;
			this.showWaitting = showWaitting;
			this.dialogKey = dialogKey;
		}

		@Override
		public String doInBackground(String... urls) {
			String ret = "";
			// Starts from a fresh list on each run, so results never pile up across loads.
			datamap = new ArrayList<PersonSimpleInfo>();
			if (needRefresh) {
				if (!NetUtil.isNetworkAvailable(ContactList.this.getApplicationContext())) {
					MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
					// With no network during a refresh, the task ends with datamap empty, so
					// onPostExecute keeps the previous adapter.
					return null;
				}
			}
			if (needRefresh) {
				CommonContacts.updateTongxunlu(ct);
			}
			 ArrayList<PersonSimpleInfo> tempData =
			 CommonContacts.getSimpleTongxunlu(ct);
			 // Sorting happens in the background, so the UI thread only installs the ready list.
			 Collections.sort(tempData, new Mycomparator());
			 datamap.addAll(tempData);
			return ret;
		}

		@Override
		protected void onPreExecute() {
			if (showWaitting) {
				showDialog(dialogKey);
			}
		}

		@Override
		public void onPostExecute(String result) {
			// An empty result leaves the current adapter in place. Otherwise a new adapter
			// replaces it, and the click listener and side bar letters are set again for it.
			if (datamap != null && datamap.size() > 0) {
				adapter = new ContactAdapter(ContactList.this, false, datamap, app);
				lvContact.setAdapter(adapter);
				lvContact.setOnItemClickListener(click);
				indexBar.setListView(lvContact, adapter.getAllFirstLetters());
			}

			needFresh = false;
			if (showWaitting) {
				removeDialog(dialogKey);
			}
		}
	}

	/**
	 * search this data change
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Searches the adapter with the trimmed text, or with empty text when s is null, then sets
		// the adapter on the list again.
		public void afterTextChanged(Editable s) {
			if (adapter != null) {
				if (s != null) {
					adapter.search(s.toString().trim());
				} else {
					adapter.search("");
				}
				lvContact.setAdapter(adapter);
			}
		}
	};

	/**
	 * Clears the search only when the view passed in is an ImageView; the setText call also
	 * re-runs the search through searchWatcher.
	 */
	public void clearEdittext(View view) {
		if (view instanceof ImageView) {
			search.setText("");
		}
	}
	
	/**
	 * Puts starred contacts (biaoxing "1") before the rest. Within each group, letter entries
	 * ascend by first letter and then by name, '#' entries follow ordered by name, and null first
	 * letters come last. For example, a starred 'Z' sorts before an unstarred 'A'.
	 */
	public class Mycomparator implements Comparator<PersonSimpleInfo>{
		//compare the person
		public int compare(PersonSimpleInfo c1, PersonSimpleInfo c2){
			int r = -1;
			if("1".equals(c1.getBiaoxing())&&!"1".equals(c2.getBiaoxing())){
				r = -1;
			}else if(!"1".equals(c1.getBiaoxing())&&"1".equals(c2.getBiaoxing())){
				r = 1;
			}else if(c1.getFirstLetter()==null){
				r = c2.getFirstLetter() == null ? 0 : 1;
			}else if(c2.getFirstLetter() == null){
				r = -1;
			}else if(c1.getFirstLetter().equals("#") ){
				// two "#" entries are ordered by name so the ordering stays consistent
				r = c2.getFirstLetter().equals("#") ? c1.getCnName().compareTo(c2.getCnName()) : 1;
			}else if(c2.getFirstLetter().equals("#")){
				r = -1;
			}else{
				r = (c1.getFirstLetter().compareTo(c2.getFirstLetter()) );
				if(r == 0)
					r = (c1.getCnName().compareTo(c2.getCnName()));
			}
			
			return r;
		}
	}
}
