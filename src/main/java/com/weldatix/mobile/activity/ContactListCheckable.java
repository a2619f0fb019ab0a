/*
 * Shows the contact list as a checkable picker and returns the picks in a form chosen by the
 * caller's pick type. MyListLoader reads contacts from the local store, optionally refreshing them
 * from the network first, drops the ids passed in as removed, and sorts the rest with starred
 * contacts first. Row taps and taps on the horizontal strip of picked contacts keep three things
 * in step: the adapter's id-to-checked map, checkedList (picks plus at most one "default"
 * placeholder) and the count on the confirm button. The confirm button then returns
 * "id;avatar;name" strings, opens a new micro-mail with them, or creates an IM conversation on the
 * server, stores it locally and opens its chat screen. The adapter exists only after a load that
 * found contacts, so the strip, row and search handlers rely on that load having finished.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.CheckedImgAdapter;
import com.weldatix.mobile.adapters.ContactAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.common.sdk.WrapResult;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.IMDataHandler;
import com.weldatix.mobile.datahandler.IMSignalAHandler;
import com.weldatix.mobile.entity.IMGroupEntity;
import com.weldatix.mobile.entity.IMGroupVO;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.signala.hubs.HubInvokeCallback;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.IMEntityUtil;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.ImgcheckedLayout;
import com.weldatix.mobile.ui.LoadingBlack;
import com.weldatix.mobile.ui.ResizeLayout;
import com.weldatix.mobile.ui.ResizeLayout.OnResizeListener;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.SideBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 这个类是通讯录
 * */
public class ContactListCheckable extends CommonBaseActivity implements OnItemClickListener,Runnable{
	/**
	 * What the Handler's SUCCESS message carries: msg.obj holds the text shown in the alert.
	 */
	private static final int SUCCESS = 1;
	/**
	 * Keys for the intent extras read in onCreate; the values are only the key names, not
	 * defaults.
	 */
	public static final String PARAM_PICKTYPE = "1";//回调类型
	public static final String PARAM_SINGLE = "2" ;//是否单选
	public static final String PARAM_SELECTED = "3" ;//原来的选中项
	public static final String PARAM_NEW = "4" ;//值为new时跳转到新建微邮
	public static final String PARAM_REMOVED = "5" ;//删除项
	/**
	 * Also the pick type used when the caller passes none, because onCreate reads the extra with
	 * this default.
	 */
	public static final int PICKTYPE_WF = 2; //流程选人
	/**
	 * Sent to mHandler on a layout resize, with BIGGER or SMALLER in arg1.
	 */
	private static final int MSG_RESIZE = 1; //软键盘变化
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	public static final int PICKTYPE_IM_CREATE = 3; //创建多人会话
	public static final int PICKTYPE_IM_EDIT = 4; //修改多人会话
	/**
	 * Ids passed to showDialog and removeDialog by MyListLoader and built by onCreateDialog.
	 */
	private static final int DIALOG_KEY = 0;
	private static final int DIALOG_KEY_REFRESH = 1;
	private boolean singleCheck;
	private String account;
	private String passport;
	private ListView lvContact;
	private SideBar indexBar;
	private LinearLayout footbar;
	private StringBuffer result;
	private Button refreshButton;
	private Button backButton;
	private Button makesureBtn;
	/**
	 * Ids to preselect after loading; null when the caller passed none.
	 */
	private ArrayList<String> selected;
	/**
	 * Ids left out of the loaded list; null when the caller passed none.
	 */
	private ArrayList<String> removed;
	/**
	 * Filtered and sorted contacts from the last load. datamap gets the same entries in the same
	 * order and is the list handed to the adapter.
	 */
	private ArrayList<PersonSimpleInfo> data;
	private ContactAdapter adapter;
	private MyApplication app;
	private ArrayList<PersonSimpleInfo> datamap;
	private ImgcheckedLayout checkedContack;  //已选择联系人列表
	private CheckedImgAdapter checkedAdapter;  //已选择联系人列表adapter
	/**
	 * Picks in the order they were made, plus at most one placeholder whose id and name are both
	 * "default".
	 */
	private ArrayList<CheckedImg> checkedList;	//已经选择人的列表数据结构
	/**
	 * Multi-select count shown on the confirm button. Single-select mode never changes it and
	 * writes fixed labels instead.
	 */
	private int countChecked=0;	//已经选择人的数量
	/**
	 * Replaced in onCreate with a value worked out from the screen width.
	 */
	private int maxCount=6;	// 默认六个,根据屏幕尺寸自己变化
	private int pickType = 1;		//返回方式（流程选人回调-2，IM创建会话-3，IM修改会话-4）
	/**
	 * Loading dialog from onCreateDialog, kept so onPause and onDestroy can dismiss it.
	 */
	private Dialog dialog;
	private EditText search;
	private ProgressDialog myDialog=null;
	private FrameLayout flytTopbar;
	private String mNew;
	/**
	 * Floating letter label added as its own window. It is removed in onPause and added again in
	 * onResume.
	 */
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private ScrollViewCustom scrollView;
	private TextView text;
	/**Handler:显示提示信息*/
	private Handler handler = new Handler(){
		// On SUCCESS, closes the progress dialog and shows msg.obj in an alert whose only button
		// does nothing beyond closing it.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case SUCCESS: 
            	myDialog.dismiss();
				AlertDialog.Builder alertDialog =  new AlertDialog.Builder(ContactListCheckable.this)
            	.setTitle("提示信息")
                .setMessage(msg.obj.toString())
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                	@Override
                	public void onClick(DialogInterface dialog, int which) {
                		
                	}
                });
				alertDialog.show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Dismisses both dialogs and takes the letter overlay off the window manager when the screen
	 * leaves the foreground.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("选人控件");
		MobclickAgent.onPause(this);
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
		if(myDialog!=null){
			myDialog.dismiss();
			myDialog = null;
		}
		// removeView throws if the overlay is not attached. The catch ignores that, and onResume
		// adds the overlay back when it has no parent.
		try {
			mWindowManager.removeView(mDialogText);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 初始化"已选择联系人列表"
	 */
	private void initCheckedList(){
		/*初始化一个填充空位置的image*/
		CheckedImg img = new CheckedImg();
		// The placeholder's id and name are both "default". Later lookups recognise it by either
		// field.
		img.id="default";
		img.name="default";
		img.touxiang="xuxian";
		checkedList.add(img);
	}
	
	/**
	 * Removes the entry with this name whose id has just been unchecked, so two contacts sharing
	 * a name are told apart. When a full list drops to maxCount-1 entries, the placeholder is added again. With
	 * maxCount 6 and six picks, removing one leaves five picks plus the placeholder.
	 */
	private void removeByName(String _name){
		//移除需要去掉的联系人
		checkedList.remove(findUncheckedPositionByName(_name));
		//如果刚好去除一个填满的联系人,需要补占位符
		if(checkedList.size()==maxCount-1 && findCheckedPositionByName("default")==-1){
			// Same placeholder values as initCheckedList.
			CheckedImg img = new CheckedImg();
			img.id="default";
			img.name="default";
			img.touxiang="xuxian";
			checkedList.add(img);
		}
		//计数处理
		if(singleCheck){
			// Single-select mode holds at most one pick, so the label is set directly rather than
			// from countChecked.
			makesureBtn.setText("确定(0)");
		}else{
			makesureBtn.setText("确定("+(--countChecked)+")");
		}
	}
	
	/**
	 * Appends the pick and keeps the placeholder rule. With maxCount 6 and three picks plus the
	 * placeholder (size 4), the pick goes in at index 3 and the placeholder stays last. With five
	 * picks plus the placeholder (size 6), the pick is appended, the size reaches 7 and the
	 * placeholder is dropped, leaving six picks.
	 */
	private void addToCheckedList(String _name,String _id,String _touxiang){
		CheckedImg newImg = new CheckedImg();
		newImg.name=_name;
		newImg.id=_id;
		newImg.touxiang=_touxiang;
		if(singleCheck){
			//单选情况
			if(checkedList.size()<=0){
				//未选中任何东西
				checkedList.add(newImg);
			}else{
				//已经有选中项,把原来的删掉
				CheckedImg oldImg = checkedList.get(0);
				// On the first pick the old entry is the placeholder. Setting its id to false lets
				// removeByName find it by name in either case, and clear then leaves only the new
				// pick.
				adapter.getCheckedMap().put(oldImg.id, false);
				removeByName(oldImg.name);
				checkedList.clear();
				checkedList.add(newImg);
			}
			makesureBtn.setText("确定(1)");
		}else{
			//多选的情况
			if(checkedList.size()<maxCount){
				//没有到边界,插在占位符之前
				checkedList.add(checkedList.size()-1,newImg);
			}else{
				//已经填满,放在末尾
				checkedList.add(newImg);
			}
			//超出应有的个数,需要把默认占位去掉
			if(checkedList.size()==maxCount+1){
				//去掉默认占位即可
				if(findCheckedPositionByName("default")!=-1){
					checkedList.remove(findCheckedPositionByName("default"));
				}
			}else if(checkedList.size()==maxCount-1 && findCheckedPositionByName("default")==-1){
				//当没有default时候成立,需要添加一个default
				CheckedImg img = new CheckedImg();
				// Restores the placeholder when the list is one short of maxCount and has none.
				img.id="default";
				img.name="default";
				img.touxiang="xuxian";
				checkedList.add(img);
			}
			//计数处理
			makesureBtn.setText("确定("+(++countChecked)+")");
		}
	}
	/**
	 * 定义Dialog提示
	 */
	protected Dialog onCreateDialog(int id) 
	{
		// Both ids build a LoadingBlack that cannot be cancelled and differ only in the message.
		// Any other id returns null.
		Dialog dialog = null;
		switch(id) 
		{
		case DIALOG_KEY:
            this.dialog = new LoadingBlack(this,R.style.DialogBlack,"正在加载中...");
            this.dialog.setCancelable(false);
            dialog = this.dialog;
            break;
		case DIALOG_KEY_REFRESH:
            this.dialog = new LoadingBlack(this,R.style.DialogBlack,"正在更新中...");
            this.dialog.setCancelable(false);
            dialog = this.dialog;
            break;
		}
		return dialog;
	}
	/**
	 * 参数:
	 * 1.返回方式（流程选人回调-2，IM创建会话-3，IM修改会话-4）
	 * 2.是否单选
	 * 3.原来的选择   list 存id
	 * 4.是否新建微邮
	 * 5.删掉的联系人 list 存id
	 */
	
	public void onCreate(Bundle savedInstanceState) {
		// The window title must be removed before setContentView.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口标题        
		setContentView(R.layout.contactlist_checked);
		
		/*处理传入参数,用于回调*/
		singleCheck = getIntent().getBooleanExtra(PARAM_SINGLE, false);
		// Calls without this extra behave as workflow picks.
		pickType = getIntent().getIntExtra(PARAM_PICKTYPE,PICKTYPE_WF);
		selected = getIntent().getStringArrayListExtra(PARAM_SELECTED);
		removed = getIntent().getStringArrayListExtra(PARAM_REMOVED);
		mNew = getIntent().getStringExtra(PARAM_NEW);
		lvContact = (ListView)this.findViewById(R.id.ListView_catalog);
		datamap = new ArrayList<PersonSimpleInfo>();
		scrollView = (ScrollViewCustom) findViewById(R.id.scrollView);
		flytTopbar = (FrameLayout) findViewById(R.id.contact_checked_topbar_flyt);
		text = (TextView) findViewById(R.id.text_notuse);
		// The text view takes focus at start-up instead of the search box.
		text.requestFocus();
		// account and passport are empty strings when not stored. passport is also appended as a
		// member id when a conversation is created.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		account=sp.getString("account", "");
		passport=sp.getString("passport", "");
		app = (MyApplication)ContactListCheckable.this.getApplication();
		result = new StringBuffer(256);
		search = (EditText) findViewById(R.id.searchText);
		refreshButton = (Button)findViewById(R.id.refreshButton);
		backButton = (Button)findViewById(R.id.backButton);
		footbar = (LinearLayout)findViewById(R.id.contact_checked_footbar);
		//搜索框监听-------------------------------------------------------------------------------
		search.addTextChangedListener(searchWatcher);
		//焦点改变监听-------------------------------------------------------------------------------
		search.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Clears the box when it still holds the hint text; that change runs searchWatcher
				// with an empty filter.
				if(search.getText().toString().trim().equals(getText(R.string.search_hint).toString())){
					search.setText("");
				}
			}
		});
		// First load reads only the local store and shows the "loading" dialog. The adapter stays
		// null until onPostExecute runs with a non-empty list.
		new MyListLoader(false,true,DIALOG_KEY).execute("");
		
		// Conversation creation hides the top bar.
		if(pickType == PICKTYPE_IM_CREATE){
			flytTopbar.setVisibility(View.GONE);
		}
		//刷新按钮----------------------------------------------------------------------------
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh pulls contacts from the network before reading them, behind the
				// "updating" dialog.
				new MyListLoader(true,true,DIALOG_KEY_REFRESH).execute("");
			}});
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//自定义一个返回的选择
				switch(pickType){
				// Every pick type just finishes here, without setting a result.
				case PICKTYPE_WF:
					finish();
					break;
				case PICKTYPE_IM_CREATE:
					finish();
					break;
				case PICKTYPE_IM_EDIT:
					finish();
					break;
				default:
					finish();
					break;
				}}});
		
		lvContact.setOnScrollListener(new OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		

		/*放入已经选择的数量*/
		checkedContack = (ImgcheckedLayout) findViewById(R.id.imgList);
		// The strip starts with only the placeholder, before any load adds preselected ids.
		checkedList = new ArrayList<CheckedImg>();
		initCheckedList();
		checkedAdapter = new CheckedImgAdapter(this,checkedList,app);
		makesureBtn = (Button) findViewById(R.id.makesureBtn);
		checkedContack.setAdapter(checkedAdapter);
		checkedContack.setFadingEdgeLength(0);
		makesureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(pickType){
				case PICKTYPE_WF:
					ArrayList<String> ret = new ArrayList<String>();
					// Each pick becomes "id;avatar;name" and the placeholder is skipped. A pick
					// with id 42 taken from a row gives "42;42;" followed by the name, because
					// rows store the id as the avatar.
					for(CheckedImg img: checkedList){
						if("default".equals(img.id))continue;
						LogUtil.v("img.id : "+img.id);
						String s = "";
						s+=img.id + ";";//添加人员id
						s+=img.touxiang + ";";//该人员头像
						s+=img.name;//该人员姓名
						ret.add(s);
					}
					try {
						// "new" forwards the picks to MicroMailNew instead of returning them to
						// the caller.
						if (mNew != null && mNew.equals("new")) {
							Bundle bundle = new Bundle();
			 				bundle.putStringArrayList("result", ret);
			 				Intent intent=new Intent(ContactListCheckable.this,MicroMailNew.class);
			 				intent.putExtras(bundle);
			 				startActivity(intent);
			 				finish();
						} else {
							Bundle bundle = new Bundle();
			 				bundle.putStringArrayList("result", ret);
			 				Intent intent=new Intent();
			 				intent.putExtras(bundle);
			 				setResult(Activity.RESULT_OK, intent);
			 				finish();
						}
					} catch (Exception e) {
						finish();
					}
					break;
				case PICKTYPE_IM_CREATE:
					try {
						// The server call gets two parameters: "1" or "0" for multi-person or
						// two-person, then a JSON array of the picked ids.
						ArrayList<Object> params = new ArrayList<Object>();
						JSONArray ja = new JSONArray();
						// memberIds starts with ";" and ends each id with ";", with the current
						// user's passport last. Picks a and b with passport P give ";a;b;P;".
						String ids = ";";
						for(CheckedImg img: checkedList){
							if("default".equals(img.id))continue;
							ja.put(img.id);
							ids+=img.id + ";";//添加人员id
						}
						ids += passport + ";";
						final String memberIds = ids;
						// More than one picked id makes a multi-person conversation; one or none
						// makes a two-person one.
						if(ja!=null && ja.length()>1){
							//增加多人会话
							params.add("1");
						}else{
							//增加双人会话
							params.add("0");
						}
						params.add(ja);
						
						// Runs when the server answers: it stores the conversation locally, builds
						// a title and opens the chat screen. Any exception ends in the same
						// "server busy" toast.
						HubInvokeCallback callback = new HubInvokeCallback(){
							//回调结束
							@Override
							public void OnResult(boolean succeeded, String response) {
								try {
									LogUtil.e("IMLongPolling: createGroup success: " + response);
									WrapResult ret = IMEntityUtil.parseIMResult(response);
									if(ret.isResult()){
										//1.新增或修改本地数据库
										IMGroupVO vo = JsonUtil.jsonToJava(JsonUtil.javaToJson(ret.getReturnObject()), IMGroupVO.class);
										//1.1查询是否已存在该群
										IMGroupEntity groupEntity = IMDataHandler.queryGroupById(account, passport, vo.getID());
										if(groupEntity == null){
											IMGroupEntity groupEntity_v = new IMGroupEntity();
											groupEntity_v.setAccountID(account);
											groupEntity_v.setPassportID(passport);
											groupEntity_v.setReferID(vo.getID());
											groupEntity_v.setAdminID(vo.getPassportID());
											// Server timestamps are expected with milliseconds, in
											// the pattern given.
											groupEntity_v.setCreateTime(DateUtil.parse(vo.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
											groupEntity_v.setLastUpdateTime(DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
									    	groupEntity_v.setMemberIds(memberIds);
									    	groupEntity_v.setName(vo.getName());
									    	groupEntity_v.setSubmit(true);
									    	// Only the first character of the server type is
									    	// stored.
									    	groupEntity_v.setType(vo.getType().substring(0, 1));//只取一位
									    	IMDataHandler.addGroup(groupEntity_v);
									    }else{
									    	groupEntity.setAccountID(account);
									    	groupEntity.setPassportID(passport);
									    	groupEntity.setReferID(vo.getID());
									    	groupEntity.setAdminID(vo.getPassportID());
									    	groupEntity.setCreateTime(DateUtil.parse(vo.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
									    	groupEntity.setLastUpdateTime(DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
									    	groupEntity.setMemberIds(memberIds);
									    	groupEntity.setName(vo.getName());
									    	groupEntity.setSubmit(true);
									    	groupEntity.setType(vo.getType().substring(0, 1));
									    	IMDataHandler.updateGroup(groupEntity);
									    }
										
										//2.跳页
										String title = "";
										
										// Drops the leading ";" and splits. ";a;b;P;" becomes [a,
										// b, P]; split drops the trailing empty piece, and the
										// current user is counted.
										String[] mIds = memberIds.replaceFirst(";", "").split(";");
										// Three or more members give the name or "群聊" followed by
										// the member count, for example "群聊(3)".
										if(mIds.length > 2){
											if(mIds==null || mIds.length<=0){
												if(!StrUtil.isNull(vo.getName())){
													title = vo.getName()+"(读取中)";
												}else{
													title = "群聊(读取中)";
												}
											}else{
												if(!StrUtil.isNull(vo.getName())){
													title = vo.getName()+"("+mIds.length+")";
												}else{
													title = "群聊("+mIds.length+")";
												}
											}
										}else{
											if(mIds==null || mIds.length<=0){
												title = "两人对话";
											}else{
												// For two members the title is the Chinese name of
												// the member who is not the current user.
												for(String userId:mIds){
													if(!userId.equals(passport)){
														title = CommonContacts.getPersonCnName(MyApplication.nowApplication, userId, account, passport);
													}
												}
											}
										}
										
										Intent intent = new Intent(ContactListCheckable.this,ImDetailActivity.class);
										intent.putExtra("id", vo.getID());
										intent.putExtra("title", title);
										// The type's first character is parsed as an int. A
										// non-digit throws and ends in the catch's toast.
										int type = Integer.parseInt(vo.getType().substring(0, 1));
										intent.putExtra("type", type);
										startActivity(intent);
										finish();
									}else{
										MyApplication.toastMiddleShort("抱歉，服务器正忙，请稍后再试！");
									}
								} catch (Exception e) {
									MyApplication.toastMiddleShort("抱歉，服务器正忙，请稍后再试！");
								}
							}
							
							//发送失败回调
							@Override
							public void OnError(Exception ex) {
								LogUtil.e("IMLongPolling createGroup error: " + ex.getMessage());
								MyApplication.toastMiddleShort("抱歉，服务器正忙，请稍后再试！");
							}
						};
						
						//发送
						WrapResult result = IMSignalAHandler.createGroup(params, callback);
						if(!result.isResult()){
							MyApplication.toastMiddleShort("抱歉，服务器正忙，请稍后再试！");
						}
					} catch (Exception e1) {
						MyApplication.toastMiddleShort("抱歉，服务器正忙，请稍后再试！");
					}
					break;
				case PICKTYPE_IM_EDIT:
					// Editing a conversation returns picks in the same format and paths as a
					// workflow pick.
					ArrayList<String> ret3 = new ArrayList<String>();
					for(CheckedImg img: checkedList){
						if("default".equals(img.id))continue;
						LogUtil.v("img.id : "+img.id);
						String s = "";
						s+=img.id + ";";//添加人员id
						s+=img.touxiang + ";";//该人员头像
						s+=img.name;//该人员姓名
						ret3.add(s);
					}
					try {
						if (mNew != null && mNew.equals("new")) {
							Bundle bundle = new Bundle();
			 				bundle.putStringArrayList("result", ret3);
			 				Intent intent=new Intent(ContactListCheckable.this,MicroMailNew.class);
			 				intent.putExtras(bundle);
			 				startActivity(intent);
			 				finish();
						} else {
							Bundle bundle = new Bundle();
			 				bundle.putStringArrayList("result", ret3);
			 				Intent intent=new Intent();
			 				intent.putExtras(bundle);
			 				setResult(Activity.RESULT_OK, intent);
			 				finish();
						}
					} catch (Exception e) {
						finish();
					}
					break;
				default:
					finish();
					break;
				}
			}
		});
		
		// Tapping a picked contact in the strip unchecks it in the list and removes it. A tap on
		// the placeholder only rebuilds the strip.
		checkedContack.setItemClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//移除已经选择的元素
				CheckedImgAdapter.ViewHolder viewholder = (CheckedImgAdapter.ViewHolder)v.getTag();
				// The avatar view's tag holds the CheckedImg that the strip item shows.
				CheckedImg img = (CheckedImg)viewholder.touxiang.getTag();
				Map<String,Boolean> checkedMap = adapter.getCheckedMap(); 
				
				if(!img.id.equals("default")){
					// The id must be false in the map before removeByName, whose lookup skips
					// entries still marked checked.
					checkedMap.put(img.id, false);
					adapter.notifyDataSetChanged();
					//把选中的联系人删掉
					removeByName(img.name);
				}
				// A new strip adapter is built over the same checkedList, and changeList scrolls
				// the strip 100 ms later.
				checkedAdapter = new CheckedImgAdapter(ContactListCheckable.this,checkedList,app); 
				checkedContack.setAdapter(checkedAdapter);
				handler.postDelayed(changeList, 100);
			}
		});
		
		/*sidebar*/
		indexBar = (SideBar)findViewById(R.id.sideBar);
		// The letter overlay is its own window that cannot take focus or touches; SideBar writes
		// the current index letter into it.
		mWindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        
        // 显示当前索引字母的浮层
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams params = makesureBtn.getLayoutParams();
        
        // Sets how many picks fit before the placeholder is dropped: 5 up to 320 px wide, 6 from
        // 520 px. In between, with a 100 px confirm button and 480 px width, (480 - 100 - 20) / 60
        // = 6.
        if(dm.widthPixels<=320){
        	maxCount = 5;
        }else if(dm.widthPixels>=520){
        	maxCount = 6;
        }else{
        	maxCount = (dm.widthPixels - params.width - 20) / 60;
        }
        
        ResizeLayout layout =(ResizeLayout)findViewById(R.id.contactlist_checked_content);
        // A shrinking height counts as the keyboard opening and any other resize as it closing.
        // The result goes to mHandler.
        layout.setOnResizeListener(new OnResizeListener(){

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change  = BIGGER; 
				if(h<oldh){
					change = SMALLER; 
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}});
	}
	
	// 设置键盘弹出变化
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message m) {
			// Hides the footer while the content is smaller and shows it again once it grows.
			switch (m.what) {
			
			case MSG_RESIZE:
				if (m.arg1 == BIGGER) { // 键盘收回后的处理
					if (footbar.getVisibility() == View.GONE) {
						footbar.setVisibility(View.VISIBLE);//设置可见
					}
					
				} else { // 键盘弹出后的处理
					if (footbar.getVisibility() == View.VISIBLE) {
						footbar.setVisibility(View.GONE);//设置不可见
					}
				}

				break;
			}
			super.handleMessage(m);
		}
	};
	
	@Override
	public void onDestroy() {
		// Dismisses the loading dialog if it is still open and drops the overlay reference.
		super.onDestroy();
		if(mDialogText!=null){
			mDialogText=null;
		}
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选人控件");
		MobclickAgent.onResume(this);
		// Adds the overlay back only when it is detached, reusing the layout params it kept from
		// the first addView.
		if(mDialogText!=null && mDialogText.getParent()==null){
			mWindowManager.addView(mDialogText, mDialogText.getLayoutParams());
		}
	}
	
	/**
	 * Finds the first entry with this name whose id is not TRUE in the adapter's map, so that of
	 * two contacts named alike, the one just unchecked is found. The placeholder's id is not in
	 * the map, so it matches by name. Returns -1 when nothing matches, and needs a loaded adapter.
	 */
	private int findUncheckedPositionByName(String name){
		Map<String,Boolean> checkedMap = adapter.getCheckedMap();
		for(int i=0;i<checkedList.size();i++){
			CheckedImg checked = checkedList.get(i);
			if(name.equals(checked.name) && !Boolean.TRUE.equals(checkedMap.get(checked.id))){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Matches on name only and ignores the checked map. It is used to find the placeholder.
	 */
	private int findCheckedPositionByName(String name){
		int i = -1;
		for(CheckedImg checked :checkedList){
			i++;
			if(name.equals(checked.name)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Once a load has built the adapter, each edit filters it by the trimmed text and sets it on
	 * the list again. Before that, edits do nothing.
	 */
	private TextWatcher searchWatcher = new TextWatcher(){
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(adapter!=null){
				if(s!=null){
					adapter.search(s.toString().trim());
				}else{
					adapter.search("");
				}
				lvContact.setAdapter(adapter);
			}
		}
	};
	
	/**
	 * Loads contacts off the main thread and rebuilds the list adapter on it. The dialog flags
	 * decide whether a wait dialog is shown and which one.
	 */
	private class MyListLoader extends AsyncTask<String, String, String>{
		//是否需要刷新本地通讯录
		private boolean needRefresh;
		private boolean showWaitting;
		private int dialogKey;
		public MyListLoader(boolean needRefresh,
				boolean showWaitting,int dialogKey) {
			super();
			this.needRefresh = needRefresh;
			this.showWaitting = showWaitting;
			this.dialogKey = dialogKey;
		}
		@Override
		public String doInBackground(String... params) {

			// Both lists are replaced at the start of every run. A refresh with no network leaves
			// them empty and returns null.
			datamap = new ArrayList<PersonSimpleInfo>();
			data = new ArrayList<PersonSimpleInfo>();
			String ret = "";
			if(needRefresh&&!NetUtil.isNetworkAvailable(getApplicationContext())){
				ret = null;
				MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
			}else{
				if(needRefresh){
					CommonContacts.updateTongxunlu(ct);
				}
				//数据库读取
				data = CommonContacts.getSimpleTongxunlu(ct);
				// Copies the read list, then refills it without the ids in removed.
				ArrayList<PersonSimpleInfo> temp = new ArrayList<PersonSimpleInfo>();
				temp.addAll(data);
				data.clear();
				for(PersonSimpleInfo info:temp){
					if(removed != null && removed.contains(info.getId()))continue;
					data.add(info);
				}
				
				// datamap is filled after sorting, so the adapter sees the sorted order.
				Collections.sort(data, new Mycomparator());
				datamap.addAll(data);
				ret = "";
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			if(showWaitting)showDialog(dialogKey);
		}
		
		@Override
		public void onPostExecute(String result) {
			// An empty result keeps the adapter already set. A new adapter has a new checked map,
			// so existing picks are marked checked in it again before preselection.
			if(data.size()!=0){
				adapter = new ContactAdapter(ContactListCheckable.this,true,datamap,app);//实例化ContactAdapter
				lvContact.setAdapter(adapter);
				lvContact.setOnItemClickListener(ContactListCheckable.this);
				//字母表的监听器
				indexBar.setListView(lvContact,adapter.getAllFirstLetters());
				//检查原来选择的
				Map<String,Boolean> checkedMap = adapter.getCheckedMap(); 
				for(CheckedImg img: checkedList){
					if(!"default".equals(img.id))checkedMap.put(img.id, true);
				}
				for(PersonSimpleInfo info: data){
					// Preselected ids are checked and added in sorted list order, once: a refresh
					// finds them already in the row. The id also serves as the avatar value, the
					// same as in onItemClick.
					if(selected != null && selected.contains(info.getId())
							&& !Boolean.TRUE.equals(checkedMap.get(info.getId()))){
						checkedMap.put(info.getId(), true);
						//已经选中的,加入已选择列表
						addToCheckedList(info.getCnName(),info.getId(),info.getId());
					}
				}
				// Rebuilds the strip after preselection and scrolls it to the end.
				checkedAdapter = new CheckedImgAdapter(ContactListCheckable.this,checkedList,app);
				checkedContack.setAdapter(checkedAdapter);
				handler.postDelayed(changeList, 100);
				adapter.notifyDataSetChanged();
			}
			// The wait dialog is removed even when nothing was loaded.
			if(showWaitting)removeDialog(dialogKey);
		}
	}
	/**
	 * Only an ImageView clears the search box; the change resets the filter through searchWatcher.
	 */
	public void clearEdittext(View view) {
		if (view instanceof ImageView) {
			search.setText(""); // 清空文本编辑框内容
		}
	}

	/**
	  * 比较器，标星的排在前面，其余比较首字母和名字
	  *
	  */
	public class Mycomparator implements Comparator<PersonSimpleInfo>{
		public Mycomparator(){
		}
		@Override
		public int compare(PersonSimpleInfo c1, PersonSimpleInfo c2) { 
			int r  =-1;
			if("1".equals(c1.getBiaoxing())&&!"1".equals(c2.getBiaoxing())){
				r =-1;
			}else if("1".equals(c2.getBiaoxing())&&!"1".equals(c1.getBiaoxing())){
				r =1;
			}else if(c1.getFirstLetter()!=null){
				if(c2.getFirstLetter()==null){
					r = 1;
				}else{
					r = c1.getFirstLetter().compareTo(c2.getFirstLetter());
					if(r==0){
						r = c1.getCnName().compareTo(c2.getCnName());
					}
				}
			}else if(c2.getFirstLetter()==null){
				r = 0;
			}
			return r ; 
		} 
	}
	
	/**
	 * 已选中联系人的图片封装
	 */
	public static class CheckedImg{
		public String name;	//名字
		public String id;		//id
		public String touxiang;		//头像
	}

	/**
	 * Treats the row checkbox's current state as the state before the tap: checked rows are
	 * unchecked and removed, unchecked rows are checked and added. The checkbox is the first child
	 * of the row's inner layout. Because of the string concatenation, null fields become the text
	 * "null".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<PersonSimpleInfo> list = adapter.getData();
		Map<String,Boolean> checkedMap = adapter.getCheckedMap(); 
		PersonSimpleInfo info = list.get(position);
		RelativeLayout layout1 = (RelativeLayout)view;
		RelativeLayout layout2 = (RelativeLayout)layout1.findViewById(R.id.contactitem_layout2);
		String _id = info.getId()+"";
		String _name = info.getCnName()+"";
		String _touxiang = info.getId()+"";
		CheckBox ckb = (CheckBox)layout2.getChildAt(0);//得到checkbox
		if(ckb.isChecked()){
			checkedMap.put(_id, false);
			removeByName(_name);
		}else{
			checkedMap.put(_id, true);
			addToCheckedList(_name,_id,_touxiang);
		}
		checkedAdapter = new CheckedImgAdapter(this,checkedList,app);
		checkedContack.setAdapter(checkedAdapter);
		handler.postDelayed(changeList, 100);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Waits one second, then sends SUCCESS with the completion text. The finally block sends it
	 * even when the sleep is interrupted.
	 */
	@Override
	public void run() {
		String result = "更新通讯录完毕!";
        try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally{
			Message mes = new Message();
            mes.what = SUCCESS;
            mes.obj = result;
            handler.sendMessage(mes);
		}
	}
	
	private Runnable changeList = new Runnable(){
		@Override
	    public void run() { 
			// Adds up the widths of the strip's direct children and scrolls to that total minus
			// the visible width, which shows the last picks.
			int count = scrollView.getChildCount();
			int sumCount = 0;
			for(int i=0;i<count;i++){
				sumCount+=scrollView.getChildAt(i).getWidth();
			}
			scrollView.scrollTo(sumCount-scrollView.getMeasuredWidth(), 0);
	    } 
	};
	
}
