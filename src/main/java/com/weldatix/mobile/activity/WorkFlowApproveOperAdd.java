/*
 * Activity that lets the user pick extra people for one workflow item, shows them in a grid of
 * five slots per row, and submits them with a comment. onCreate reads the process and work item
 * ids and the stored account and passport, then draws the grid. The add slot opens a contact
 * picker, and onActivityResult replaces the picked list and redraws. Send runs DataSender, which
 * shows a blocking dialog, calls WorkFlowDataHandler.wFApproveAdd off the UI thread and passes
 * (result, message) to the handler. On success the handler returns RESULT_OK after 3000 ms.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.WorkFlowDataHandler;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.LoadingBlack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 流程加签
 * 
 */
public class WorkFlowApproveOperAdd extends CommonBaseActivity {

	/**
	 * Keys for the intent extras read in onCreate; a missing extra becomes -1, which is passed
	 * unchanged to the server call.
	 */
	public static final String PARAM_PROCID = "procId";
	public static final String PARAM_WORKITEMID = "workItemId";
	
	private long procInstId;
	private long workItemId;
	RelativeLayout main;
	EditText comment;
	Button btnSend, btnBack;
	TableLayout table;
	
	private Context ct;
	private String account, passport;
	private SharedPreferences sp;
	/**
	 * Each entry is a semicolon-separated record: field 0 is the id sent to the server and to the
	 * picker, field 1 builds the avatar URL and cache file path, field 2 is the displayed name;
	 * the picker result replaces the whole list.
	 */
	ArrayList<String> pickedPeople;	
	/**
	 * Avatar cache keyed by the full record string, filled by async image callbacks so redrawing
	 * the grid reuses loaded images; an entry is dropped when its person is removed.
	 */
	Map<String, Bitmap> bitmaps;
	/**
	 * Maps each shown record to its delete button; cleared and refilled on every non-empty redraw.
	 */
	Map<String, Button> buttons;
	
	/**
	 * Serves as both the dialog id and the handler message what, so DataSender's type links
	 * showDialog, removeDialog and handleMessage.
	 */
	private static final int MSG_WHAT_SEND = 0;
	
	/**
	 * Called through showDialog in onPreExecute; the dialog can't be cancelled, so it stays up
	 * until onPostExecute calls removeDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case MSG_WHAT_SEND:
				this.dialog = new LoadingBlack(this, R.style.DialogBlack, "审批意见正在提交");
				this.dialog.setCancelable(false);
				dialog = this.dialog;
				break;
			default:
				dialog = null;
		}
		return dialog;
	}
	
	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workflow_oper_add);
		procInstId = getIntent().getLongExtra(PARAM_PROCID, -1);
		workItemId = getIntent().getLongExtra(PARAM_WORKITEMID, -1);
		
		this.ct = this.getApplicationContext();
		this.sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		this.account = sp.getString("account", "");
		this.passport = sp.getString("passport", "");
		this.pickedPeople = new ArrayList<String>();
		this.bitmaps = new HashMap<String, Bitmap>();
		this.buttons = new HashMap<String, Button>();
		this.main=(RelativeLayout)findViewById(R.id.operate_add_content);
		this.comment = (EditText) findViewById(R.id.operate_add_comment);
		// Focus the comment field and ask for the soft keyboard as soon as the screen opens.
		this.comment.requestFocus();
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(main, 0);
		this.btnBack = (Button) findViewById(R.id.operate_add_btn_back);
		this.btnBack.setOnClickListener(onBtnClick(0));
		this.btnSend = (Button) findViewById(R.id.operate_add_btn_send);
		this.btnSend.setOnClickListener(onBtnClick(1));
		this.table = (TableLayout)findViewById(R.id.operate_add_people_table);
		buildTable(table);
	}
	
	/**
	 * Rebuilds the whole grid from pickedPeople on each call; the slot right after the last person
	 * is the add button. Rows = (size+1)/5+1: size 3 gives 1 row (3 people, add, 1 hidden); size 4
	 * gives 2 rows (4 people and add, then 5 hidden slots); size 5 gives 2 rows (5 people, then
	 * add in the first slot of row two).
	 */
	@SuppressWarnings("deprecation")
	private void buildTable(TableLayout table) {
		table.removeAllViews();
		// Empty list: one row whose first slot is the add button, with its name and delete hidden
		// and the other four holders hidden.
		if(pickedPeople.size() <= 0) {
			TableRow row = new TableRow(this);
			View v = LayoutInflater.from(ct).inflate(R.layout.workflow_oper_add_item_pickpeople, null);
			
			Resources r = ct.getResources();
			// Minimum row width is the screen width less the add_width dimension.
			v.setMinimumWidth(MyApplication.getScreenWidth(this) - r.getDimensionPixelSize(R.dimen.add_width));
			
			row.addView(v);
			table.addView(row);
			ImageView image1 = (ImageView) v.findViewById(R.id.people_touxiang1);
			TextView name1 = (TextView) v.findViewById(R.id.people_name1);
			Button delete1 = (Button) v.findViewById(R.id.people_delete1);
			image1.setImageDrawable(ct.getResources().getDrawable(R.drawable.addbut));
			name1.setVisibility(View.INVISIBLE);//名字隐藏
			delete1.setVisibility(View.INVISIBLE);
			image1.setOnClickListener(onBtnPick(0));//添加按钮事件
			
			RelativeLayout rv = (RelativeLayout) v.findViewById(R.id.people_holder2);
			rv.setVisibility(View.INVISIBLE);
			RelativeLayout rv1 = (RelativeLayout) v.findViewById(R.id.people_holder3);
			rv1.setVisibility(View.INVISIBLE);
			RelativeLayout rv2 = (RelativeLayout) v.findViewById(R.id.people_holder4);
			rv2.setVisibility(View.INVISIBLE);
			RelativeLayout rv3 = (RelativeLayout) v.findViewById(R.id.people_holder5);
			rv3.setVisibility(View.INVISIBLE);
			return;
		}
		
		int[] imageIds = {R.id.people_touxiang1, R.id.people_touxiang2, R.id.people_touxiang3, R.id.people_touxiang4, R.id.people_touxiang5 };
		int[] nameIds = new int[]{R.id.people_name1, R.id.people_name2, R.id.people_name3, R.id.people_name4, R.id.people_name5 };
		int[] deleteIds = {R.id.people_delete1, R.id.people_delete2, R.id.people_delete3, R.id.people_delete4, R.id.people_delete5, };
		int[] holderIds = {R.id.people_holder1, R.id.people_holder2, R.id.people_holder3, R.id.people_holder4, R.id.people_holder5, };
		buttons.clear();
		for(int i = 0; i < (pickedPeople.size() + 1) / 5 + 1; i++) {
			TableRow row = new TableRow(this);
			View v = LayoutInflater.from(ct).inflate(R.layout.workflow_oper_add_item_pickpeople, null);
			
			Resources r = ct.getResources();
			v.setMinimumWidth(MyApplication.getScreenWidth(this) - r.getDimensionPixelSize(R.dimen.add_width));
			
			row.addView(v);
			table.addView(row);
			for(int j = 0; j < 5; j++) {
				// The row's left label is set once per row: the first row gets the icon and black
				// text, later rows hide it.
				if(j == 0) {
					if(i == 0) {
						ImageView image = (ImageView) v.findViewById(R.id.people_image);
						image.setImageDrawable(ct.getResources().getDrawable(R.drawable.adddicn_p));
						TextView text = (TextView) v.findViewById(R.id.people_text);
						text.setTextColor(Color.BLACK);
					} else {
						LinearLayout ll = (LinearLayout) v.findViewById(R.id.people_left);
						ll.setVisibility(View.INVISIBLE);
					}
				}
				if(i * 5 + j < pickedPeople.size()) {
					final String personInfo = pickedPeople.get(i * 5 + j);
					String[] parts = personInfo.split(";");
					final ImageView image = (ImageView)v.findViewById(imageIds[j]);
					TextView name = (TextView)v.findViewById(nameIds[j]);
					Button delete = (Button) v.findViewById(deleteIds[j]);
					// A cached bitmap is shown directly; otherwise a placeholder shows while the
					// head image loads async from the server, and the callback sets the image and
					// caches it under the record.
					if(bitmaps.containsKey(personInfo))
						image.setImageBitmap(bitmaps.get(personInfo));
					else {	
						image.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.touxiang4));
						ImageManager.asyncGetRemoteImage(
								MyApplication.getServerIP() +"/HTTPAPI/file/head/4/" + parts[1],
								MobileConstant.ROOT_External + "/heads/" + parts[1] +".jpg", 
								new ImageManager.ImageCallback() {								
									public void imageLoaded(Bitmap bmp) {
										image.setImageBitmap(bmp);
										bitmaps.put(personInfo, bmp);										
									}
								});
					}
					if(bitmaps.containsKey(personInfo))
						image.setImageBitmap(bitmaps.get(personInfo));
					name.setText(parts[2]);					
					delete.setVisibility(View.VISIBLE);
					buttons.put(personInfo, delete);
					
					// Tapping the avatar or its delete button removes this person and their cached
					// bitmap, then redraws the grid.
					image.setOnClickListener(new View.OnClickListener() {						
						public void onClick(View v) {
							pickedPeople.remove(personInfo);
							bitmaps.remove(personInfo);
							buildTable(table);
				            
						}
					});
					delete.setOnClickListener(new View.OnClickListener() {						
						public void onClick(View v) {
							pickedPeople.remove(personInfo);
							bitmaps.remove(personInfo);
							buildTable(table);
				            
						}
					});
				}else if (i * 5 + j == pickedPeople.size()) {
					
					ImageView image = (ImageView)v.findViewById(imageIds[j]);
					TextView name = (TextView)v.findViewById(nameIds[j]);
					Button delete = (Button)v.findViewById(deleteIds[j]);
					image.setImageDrawable(ct.getResources().getDrawable(R.drawable.addbut));
					name.setVisibility(View.INVISIBLE);
					delete.setVisibility(View.INVISIBLE);
					image.setOnClickListener(onBtnPick(0));
				}
				else if(i * 5 + j >= pickedPeople.size() + 1) {
					RelativeLayout rv = (RelativeLayout) v.findViewById(holderIds[j]);
					rv.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Back on its first press (no repeat) finishes without setting a result and consumes the key;
	 * repeats fall through to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_SEND:					
					Object[] values = (Object[])msg.obj;
					final boolean result = (Boolean)values[0];
					String msgStr = (String)values[1];
					if (result == true) {
						MyApplication.toastMiddleShort(msgStr);
						btnSend.setEnabled(false);
						handler.postDelayed(new Runnable() {							
							@Override
							public void run() {
								Bundle bundle = new Bundle();
								bundle.putBoolean("result", result);
								Intent intent = new Intent();
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);								
								finish();
							}
						}, 3000);
					}
					else {
						MyApplication.toastMiddle(msgStr);
					}						
				break;

			}
		}
	};
	
	/**
	 * Index 0 (back button) finishes; index 1 (send) starts a new DataSender on every click.
	 */
	private View.OnClickListener onBtnClick(final int index) {
		return new View.OnClickListener() {
			public void onClick(View view) {
				switch (index) {
				case 0:
					finish();
					break;
				case 1:
					new DataSender(MSG_WHAT_SEND).execute("");
					break;
				
				}
			}
		};
	}
	
	/**
	 * Index 0 opens ContactListCheckable with request code 2, passing the field-0 ids of people
	 * already picked under extra "3"; index 1 makes each shown delete button visible through the
	 * buttons map.
	 */
	private View.OnClickListener onBtnPick(final int index) {
		return new View.OnClickListener() {
			public void onClick(View view) {
				switch (index) {
				case 0:
					Intent localIntent = new Intent(WorkFlowApproveOperAdd.this, ContactListCheckable.class);
					localIntent.putExtra("1", 2);
		            localIntent.putExtra("2", false);
		            ArrayList<String> checked = new ArrayList<String>();
		            for (String s : pickedPeople)
		            	checked.add(s.split(";")[0]);
		            localIntent.putStringArrayListExtra("3", checked);
		            startActivityForResult(localIntent, 2);
					break;					
				case 1:
					for(String s : pickedPeople) {
						Button b = buttons.get(s);
						b.setVisibility(View.VISIBLE);
					}
					break;
				
				}
			}
		};
	}
	
	/**
	 * Request 2 with RESULT_OK replaces pickedPeople with the picker's "result" list; cached
	 * bitmaps stay usable for records that come back unchanged. Any other result leaves the grid
	 * as it was.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
    	case 2:
    		if (resultCode == RESULT_OK) {
                pickedPeople = data.getExtras().getStringArrayList("result");
                buildTable(table);
    		}
    		break;    		
    	}
    }
	
	/**
	 * doInBackground returns null, so the outcome reaches onPostExecute only through the result
	 * and msg fields.
	 */
	private class DataSender extends AsyncTask<String, String, String> {
		
		private boolean result = false;
		private String msg = "";
		private int type;

		public DataSender(int type) {
			this.type = type;
		}

		@Override
		public String doInBackground(String... params) {
			// No network: no server call, result stays false and msg holds the network warning.
			if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
				msg = "哎呀，网络太不给力了，请检查网络连接！";
			}
			else {
				String addUsers = "", cnNames = "";
				
				try {
					if (pickedPeople != null && pickedPeople.size() > 0) {
						// Joins ids with ';' and names with '、', then drops the trailing
						// separator: records "a;1;Li" and "b;2;Wang" give addUsers "a;b" and
						// cnNames "Li、Wang".
						for(String s : pickedPeople) {
							addUsers += s.split(";")[0] + ";";
							cnNames += s.split(";")[2] + "、";
						}
						addUsers = addUsers.substring(0, addUsers.length() - 1);
						cnNames =cnNames.substring(0, cnNames.length() - 1);
						String message = comment.getText().toString();
						// An empty comment falls back to the field's hint text.
						if (StrUtil.isNull(message))
							message = comment.getHint().toString();
						result = WorkFlowDataHandler.wFApproveAdd(account, passport, procInstId, workItemId, 
								message, addUsers, "");
						if (result == true){
							msg = "操作成功，您已将流程加签给:" + cnNames + "！";
						}
						
						else {
							msg = "加签失败，请重试!";
						}
					} else {
						msg = "请选择加签人！";
					}
				} catch (Exception e) {
					msg = e.getMessage();
				}
			}
			return null;
		}

		protected void onPreExecute() {
			showDialog(type);
		}

		@Override
		public void onPostExecute(String value) {
			// Closes the loading dialog, then boxes result and msg into an Object[] that
			// handleMessage unpacks by index.
			removeDialog(type);
			Object[] values = new Object[] { result, msg };
			Message msg = handler.obtainMessage(type, values);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Page start and resume here pair with page end and pause in onPause under the same page name
	 * for the analytics agent.
	 */
	@Override
	protected void onResume() {		
		super.onResume();
		MobclickAgent.onPageStart("流程审批加签");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("流程审批加签");
		MobclickAgent.onPause(this);
	}
}
