/*
 * Login screen that can skip straight to the main screen when a stored session exists, checks for
 * app updates, and otherwise signs the user in on a background thread. onCreate wires the views
 * and runs checkVersion. If no forced update is pending and a session value is stored, it rebuilds
 * global state, starts MainService and MainActivity, and finishes. The login button shows the
 * loading dialog and starts run() on a new thread. run() calls LoginProcess.callLoginEx and then
 * either starts the next activity itself or posts codes to handler, which dismisses the dialog and
 * shows alerts or token screens on the UI thread. mLres, mUserName and dialog are the state shared
 * between that thread and handler.
 */
package com.weldatix.mobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.LoginProcess;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.entity.InvitationEntity;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.LoginSession;
import com.weldatix.mobile.entity.VersionEntity;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.service.MainService;
import com.weldatix.mobile.service.UpdateThread;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.SDUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.AuthenticationDialog;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.weldatix.mobile.ui.LoadingBlack;
import com.weldatix.mobile.ui.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

/**
 * 
 *	功能名称：登录
 *
 */
public class LoginActivity extends CommonBaseActivity implements Runnable{

	private EditText name;
	private EditText pass;
	private Button login;
	private Dialog dialog;
	/**
	 * Records which field the user last touched, FOCUS_NAME or FOCUS_PASSWORD, so the layout
	 * listener can give focus back to it. It starts at 0, so the name field is chosen until the
	 * password field is touched.
	 */
	private int focus;
	private MyScrollView mScrollView;
	private View mServerConfig;
	/**
	 * Result of the last successful login call, written by the login thread before it posts
	 * MSG_BINDING or MSG_UNBINDING so handler can pass it on.
	 */
	private LoginResult mLres;
	/**
	 * Token serial number of the account, set on the login thread just before MSG_BINDING is
	 * posted.
	 */
	private String mUserName;
	private DisplayMetrics mDisplayMetrics;
	private LinearLayout llytEditText;
	private LinearLayout llytLogin;
	/**
	 * Set once the status bar height has been taken off the login block's minimum height, so that
	 * adjustment happens a single time.
	 */
	private boolean removeStatusBarHeight=false;
	/**
	 * Id of the managed loading dialog built in onCreateDialog.
	 */
	private static final int DIALOG_KEY = 0;
	/**
	 * This code carries every alert text the login thread sends, including errors; handler
	 * dismisses the loading dialog and shows msg.obj.
	 */
	private static final int SUCCESS = 1;
	private static final int FOCUS_NAME = 0;
	private static final int FOCUS_PASSWORD = 1;
	private static final int MSG_BINDING=2;
	private static final int MSG_UNBINDING=3;
	private static final int MSG_DIALOG_DISMISS=4;
	
	/**
	 * Created while the activity is constructed on the UI thread, so messages sent from the login
	 * thread are handled there, where dialogs can be shown.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_DIALOG_DISMISS:
				
				// Guarded because the dialog may already be gone, for example after onDestroy
				// dismissed and cleared it.
				try{
					if(dialog!=null){
						dialog.dismiss();
					}
				}catch(Exception e){
					
				}
				break;
			case SUCCESS:
				try{
					dialog.dismiss();
		        }catch(Exception e){
		        	
		        }
				new AlertDialog.Builder(LoginActivity.this).setTitle("提示信息")
				.setMessage(msg.obj.toString())
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// nothing
							}
						}).show();
				break;
			case MSG_BINDING:
				// Shows the token authentication dialog for an account already bound to a token,
				// using the serial number stored in mUserName.
				AuthenticationDialog authDialog=new AuthenticationDialog(LoginActivity.this,mUserName,
						MyApplication.mContactId, mDisplayMetrics,mLres);
				authDialog.show();
				break;
			case MSG_UNBINDING:
				// The account requires a token but none is bound, so the binding screen opens with
				// the login result and contact id.
				Intent i = new Intent(LoginActivity.this,
						BindingTokenActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("data", mLres);
				i.putExtras(b);
				i.putExtra("id", MyApplication.mContactId);
				startActivity(i);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Receives the user's choice from the update ConfirmDialogs built in checkVersion.
	 */
	private Handler confirmDialogHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){  
            case ConfirmDialog.OPER_CONFIRM:
	            	// The download runs on a new thread so the UI thread is not blocked.
	            	UpdateThread uthread = new UpdateThread(MyApplication.apkUrl,LoginActivity.this);
	    			Thread thread = new Thread(uthread);
	    			thread.start();
                break;
            case ConfirmDialog.OPER_CANCLE:
            	// Only a cancel that carries a non-empty obj leads to the delayed exit; any other
            	// cancel just leaves the prompt closed.
            	if(msg.obj!=null && !StrUtil.isNull(msg.obj.toString())){
	            	MyApplication.toastMiddle(StrUtil.getResourceText(ct, R.string.tip_more_version_hasNewer_forceup));
	            	//强制更新被取消，延时后退出程序
	            	confirmDialogHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							//清除数据
							CommconLoginandRegister.doLogout(MyApplication.nowApplication);
							//结束所有activity
							CommonDataHandler.finishAllActivity();
							System.exit(0);
						}
					}, 3000);
            	}
                break;
			}
	    }; 
	};
	
	
	/**
	 * One-button alert titled with the app name, used here for the no-network case.
	 */
	private void alert(String message) {
		new AlertDialog.Builder(LoginActivity.this).setTitle(
				R.string.app_name).setMessage(message).setPositiveButton(
				R.string.makeSure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// nothing
					}
				}).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the loading dialog's window from leaking when the activity goes
		// away while a login is still running.
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
	}
	/**
	 * 清除按钮点击事件
	 * @param view
	 */
	public void clearEdittext1(View view) {
		if (view instanceof ImageView) {
			name.setText("");
		}
	}

	/**
	 * 清除按钮点击事件
	 * @param view
	 */
	public void clearEdittext2(View view) {
		if (view instanceof ImageView) {
			pass.setText("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("LoginActivity onResume");
		// Automatic activity tracking is off, so the page is reported by name: onPageStart and
		// onResume here pair with onPageEnd and onPause below.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.onPageStart( "登录" );
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "登录" );
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		// Only DIALOG_KEY is handled; any other id returns null. The dialog is kept in the field
		// so handler and onDestroy can dismiss it, and it cannot be cancelled, so only the login
		// flow closes it.
		switch (id) {
		case DIALOG_KEY:
			
			dialog = new LoadingBlack(this,R.style.DialogBlack,"正在登录中...");
			
			dialog.setCancelable(false);

			result = dialog;
			break;
		}

		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("LoginActivity onCreate");
		MobclickAgent.openActivityDurationTrack(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		mScrollView=(MyScrollView) findViewById(R.id.scroll);
		// The listener keeps the input block scrolled into view whenever the scroll view is laid
		// out again, for example when the keyboard resizes it.
		mScrollView.setOnLayoutListener(onLayoutListener);
		llytLogin=(LinearLayout) findViewById(R.id.llyt_login);
		llytEditText=(LinearLayout) findViewById(R.id.llyt_edittext);
		// The login block fills at least the whole screen; the layout listener later reduces the
		// height by the status bar.
		llytLogin.setMinimumHeight(MyApplication.getScreenHeight(LoginActivity.this));
		llytLogin.setMinimumWidth(MyApplication.getScreenWidth(LoginActivity.this));
		name = (EditText) findViewById(R.id.usertext);
		// Returning false lets the field handle the touch normally; the listener only records
		// which field was used.
		name.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focus = FOCUS_NAME;
				return false;
			}
		});
		pass = (EditText) findViewById(R.id.passtext);
		pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pass.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focus = FOCUS_PASSWORD;
				return false;
			}
		});
		login = (Button) findViewById(R.id.loginbtn);
		mServerConfig=findViewById(R.id.rlyt_serverconfig2);
        Intent intent = getIntent();
        String logout = intent.getStringExtra("logout");
        // When the activity is started with a logout extra, a non-empty typeSessionExpire extra
        // means the previous login expired, and a toast says so.
        if(logout!=null){
        	getApplication();
        	//sessionExpire非空表示登录已过期
        	String sessionExpire = intent.getStringExtra("typeSessionExpire");
        	if(!StrUtil.isNull(sessionExpire)){
        		MyApplication.toastMiddle("您的上次登录已经过期,请重新登录!");
        	}
        }
        
        // Prefills the account name with the last stored login id, if there is one.
        String[] lastIds = CommonDataHandler.getArg("lastLoginId");
        if(lastIds!=null){name.setText(lastIds[0]);}
		
        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(this);
        sp2.getBoolean("asset_inited",false);
        //资源文件总是重新初始化
        boolean inited = false;
        // Since inited starts false, SDUtil.initSdCard runs on every start, and its result decides
        // whether MobileConstant.ROOT points at the copied files.
        if(!inited){
        	String sdcardDir = "com.weldatix.mobile";
        	
        	inited=SDUtil.initSdCard(sdcardDir,getAssets());
        	SharedPreferences.Editor editor=sp2.edit();
        	editor.putBoolean("asset_inited", inited);
        }
        MyApplication.assetInited = inited;
        if(inited){
        	MobileConstant.ROOT = "file:///mnt/sdcard/com.weldatix.mobile/";
        }
        
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The network is checked first. After that the loading dialog is shown and run()
				// performs the login on a new thread, so the server call does not block the UI
				// thread.
				if (!NetUtil.isNetworkAvailable(LoginActivity.this)) {
					alert("抱歉，无网络连接！");
				} else {
					
					showDialog(DIALOG_KEY);
					
					Thread thread = new Thread(LoginActivity.this);
					thread.start();
					
				}
			}
		});
		
		mServerConfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LoginActivity.this,
						ServerConfigActivity.class);
				startActivity(i);
			}
			
		});
		// A forced update disables login and skips the stored-session shortcut, which leaves the
		// user on the update prompt.
		boolean isDownLoad = checkVersion();
		if(isDownLoad){
			login.setEnabled(false);
		}else{
			String[] sessions = CommonDataHandler.getArg("session");
			// A stored session whose first value is non-empty skips the login form. Global state
			// is rebuilt from preferences and device info, then MainService and MainActivity start
			// and this screen finishes.
			if(sessions!=null && sessions.length>0&&!"".equals(sessions[0])){
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
				String passport = sp.getString("passport", "");
		        String account = sp.getString("account", "");
		        //login全局变量设置
		        MyApplication.mContactId = passport;
				MyApplication.mAccountId = account;
				//获取屏幕信息
				DisplayMetrics dm = new DisplayMetrics();    
		        getWindowManager().getDefaultDisplay().getMetrics(dm); 
		        MyApplication.setDensity(dm.density);
				MyApplication.setDensityDpi(dm.densityDpi);
		        MyApplication.setScreenWidth(dm.widthPixels);
		    	MyApplication.setScreenHeight(dm.heightPixels);
				//手机、区域等信息初始化
		        MyApplication.phoneRes = dm.heightPixels+"*"+dm.widthPixels+"*"+dm.density+"*"+dm.densityDpi;
				MyApplication.region = "";
				MyApplication.phoneType = Build.MODEL;
				MyApplication.phoneOS = Build.VERSION.RELEASE;
				//清空IM相关信息
				MyApplication.imTicket=null;
				MyApplication.imCon=null;
				MyApplication.imHub=null;
				MyApplication.imNewGroup=null;
				//白名单
				String kankanWhiteListCache = CommonDataHandler.queryLastData(account, passport, "kankanWhiteList");
				if(!StrUtil.isNull(kankanWhiteListCache)){
					MyApplication.isNotInWhiteList = Boolean.parseBoolean(kankanWhiteListCache);
				}else{
					MyApplication.isNotInWhiteList = CommunityDataHandler.isNotInWhiteList();
				}
				//service启动
				Intent si = new Intent(this, MainService.class);
		        startService(si);
		        //activity启动
		        Intent ai= new Intent(this,MainActivity.class);
		        startActivity(ai);
		        this.finish();
			}
		}
	}
	
	/**
	 * Compares the server's version number with the installed one. A newer forced version shows
	 * the forceUp dialog and returns true. A newer optional version may show a prompt but returns
	 * false, and a failed or empty check also returns false.
	 */
	private boolean checkVersion(){
		//检查版本
		boolean isForceDown = false;
		CommonResult<VersionEntity> version = CommonDataHandler.checkVersion();
		if(version!=null&&version.isResult()&&version.getEntity()!=null){
			if(version.getEntity().getV() > CommonDataHandler.getVersion(ct)){//版本升级
				if(version.getEntity().isForce()){//强制更新
					// The tips array holds, in order: title, message, description slot, confirm
					// text and cancel text. The "hidden" placeholder is replaced by the server
					// description when there is one.
					String[] tips = new String[]{StrUtil.getResourceText(ct, R.string.tip_new_version_forceup),
												 StrUtil.getResourceText(ct, R.string.tip_more_version_hasNewer_forceup),
												 "hidden",
												 StrUtil.getResourceText(ct, R.string.update_now),
												 StrUtil.getResourceText(ct, R.string.update_later)};
					if(version.isResult()&&version.getEntity()!=null&&version.getEntity().getDescription()!=null){
						tips[2]=version.getEntity().getDescription();
					}
					ConfirmDialog dialog = new ConfirmDialog(LoginActivity.this,"forceUp",tips,confirmDialogHandler);
		       		dialog.show();
		       		
		       		isForceDown = true;
				}else{//非强制更新
					boolean up = false;
					Date now = new Date();//当前系统时间
					String[] dateStr = CommonDataHandler.getArg("lastVersionNotifyDate");
					if(dateStr!=null&&dateStr.length>0&&!StrUtil.isNull(dateStr[0])){
						Date lastDate = DateUtil.parse(dateStr[0], "yyyy/MM/dd HH:mm:ss");
						// getDay() gives 0 for Sunday up to 6 for Saturday, so (day+6)%7 counts
						// back to Monday: on Wednesday (3) it subtracts 2 days, and on Sunday (0)
						// it subtracts 6. Cutting the time to 00:00:00 makes weekStart the start
						// of this Monday.
						Date weekStart = DateUtil.minusDay(now, (now.getDay()+7-1)%7);
						weekStart = DateUtil.parse(DateUtil.format(weekStart, "yyyy/MM/dd")+" 00:00:00", "yyyy/MM/dd HH:mm:ss");
						// The optional prompt appears at most once per Monday-based week: only
						// when the last notice came before this week's start, or when none was
						// ever stored.
						if(lastDate.before(weekStart)){
							up = true;
						}
					}else{
						up = true;
					}
					
					// With a saved session this screen moves on at once, and MainService's weekly
					// check prompts in MainActivity instead.
					String[] saved = CommonDataHandler.getArg("session");
					if(up && (saved==null || saved.length==0 || "".equals(saved[0]))){
						String[] tips = new String[]{StrUtil.getResourceText(ct, R.string.tip_new_version),
								StrUtil.getResourceText(ct, R.string.tip_more_version_hasNewer),
								"hidden",
								StrUtil.getResourceText(ct, R.string.update_now),
								StrUtil.getResourceText(ct, R.string.update_later)};
						if(version.isResult()&&version.getEntity()!=null&&version.getEntity().getDescription()!=null){
							// For the optional prompt, the server description replaces the message
							// entry at index 1 rather than the placeholder.
							tips[1]=version.getEntity().getDescription();
						}
						ConfirmDialog dialog = new ConfirmDialog(LoginActivity.this,null,tips,confirmDialogHandler);
			       		dialog.show();
			       		
			       		// An optional prompt returns false, so login stays enabled and the
			       		// saved-session jump below still runs.
			       		isForceDown = false;
			       		
			       		// Removing before adding keeps a single stored notify date, which becomes
			       		// the current time.
			       		CommonDataHandler.removeArg("lastVersionNotifyDate");
			       		CommonDataHandler.addArg("lastVersionNotifyDate",DateUtil.format(new Date(), "yyyy/MM/dd HH:mm:ss"),"");
					}
				}
			}
		}
		return isForceDown;
	}

	/**
	 * Runs on the thread started by the login button. A blank account or password, after trimming,
	 * sends an alert without calling the server. Otherwise the result picks the next step in this
	 * order: a non-empty account list, decided by key; a single account with a session, handled by
	 * token rules; pending invitations; and finally the create-enterprise screen.
	 */
	public void run() {		

		LoginProcess login = new LoginProcess();

		String username = name.getText().toString();
		String password = pass.getText().toString();
		if("".equals(username.trim())){
			Message mes = new Message();
			mes.what = SUCCESS;
			mes.obj = "帐号、密码不能为空！" ;
			handler.sendMessage(mes);
		}else if("".equals(password.trim())){
			Message mes = new Message();
			mes.what = SUCCESS;
			mes.obj = "帐号、密码不能为空！" ;
			handler.sendMessage(mes);
		}else{
			
			CommonResult<LoginResult> res = login.callLoginEx(username, password);
			// The loading dialog is dismissed before any branch runs, so each outcome below only
			// has to navigate or alert.
			handler.sendEmptyMessage(MSG_DIALOG_DISMISS);
			
			try {
				if(res.isResult()&&res.getEntity()!=null){
					mLres = res.getEntity();
					String key=mLres.getKey();
					List<LoginAccount> aList=mLres.getAccountList();
					List<InvitationEntity> inviteList=mLres.getInvitationList();
					LoginAccount loginAccount=mLres.getAccount();
					LoginSession loginSession=mLres.getSession();
					// The typed account name is stored in the session, so later screens that
					// receive mLres have it.
					loginSession.setLoginID(username);
					mLres.setSession(loginSession);
					MyApplication.mContactId = mLres.getSession().getPassportID();
					//多个企业
					if(aList!=null&&aList.size()>0){
						if("joinAccount".equals(key)){//邀请成员界面
							Intent localIntent = new Intent(LoginActivity.this, AddcommunityActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("data", mLres);
							localIntent.putExtras(b);
							startActivity(localIntent);
						}else if("setDefaultAccount".equals(key)){//设置默认界面
							Intent localIntent = new Intent(LoginActivity.this, SelectDefaultCommunityActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("data", mLres);
							localIntent.putExtras(b);
							startActivity(localIntent);
						}else{
							Message mes = new Message();
							mes.what = SUCCESS;
							int code = res.getCode();
							// For codes 1015 and 1004 the server's own description is shown; any
							// other code gets the generic account-problem message.
							if(code==1015||code==1004){//MobileCode1015...RestCode1004...showMessage
								mes.obj = res.getDescription();
							}else{
								mes.obj = "抱歉，账号存在异常！请从pc端登录检查异常原因！";
							}
							handler.sendMessage(mes);
						}
					}else if(loginAccount!=null&&loginSession!=null){
						MyApplication.mAccountId = loginAccount.getID();
						// An account without the token flag goes to the personal info editor when
						// its base info is flagged. Otherwise it goes straight to MainActivity,
						// and doLogin stores the session id, user name, account id and passport
						// id.
						if(!loginAccount.isTokenSNFlag()){
							if(loginAccount.isBaseInfoFlag()){
								//修改基础信息
								Intent localIntent = new Intent(LoginActivity.this, EditPersonalInfoActivity.class);
								Bundle b = new Bundle();
								b.putSerializable("data", mLres);
								localIntent.putExtras(b);
								startActivity(localIntent);
							}else{
								//普通用户，直接跳转至首页
								Intent mainIntent = new Intent(LoginActivity.this,MainActivity.class);
								startActivity(mainIntent);
								CommconLoginandRegister.doLogin(LoginActivity.this,loginSession.getID(),username,mLres.getAccount().getID(),loginSession.getPassportID());
							}
						}else{
							//根据token绑定状态处理
							if(StrUtil.isNull(loginAccount.getTokenSN())){
								//未绑定
								LogUtil.e("登录 --> 未绑定");
								handler.sendEmptyMessage(MSG_UNBINDING);
							}else{
								//已绑定
								LogUtil.e("登录 --> 已绑定");
								mUserName=loginAccount.getTokenSN();
								handler.sendEmptyMessage(MSG_BINDING);
							}
						}
					}else if(inviteList!=null&&inviteList.size()>0){
						Intent localIntent = new Intent(LoginActivity.this, CheckInvitationActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("data", mLres);
						localIntent.putExtras(b);
						startActivity(localIntent);
					}else{
						//创建企业界面
						Intent localIntent = new Intent(LoginActivity.this, CreatecommunityActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("data", mLres);
						localIntent.putExtras(b);
						startActivity(localIntent);
					}
				}else{
					loginFail(res);
				}
			} catch (Exception e) {
				Message mes = new Message();
				mes.what = SUCCESS;
				mes.obj = "抱歉，账号存在异常！请从pc端登录检查异常原因！";
				handler.sendMessage(mes);
			}
		}
	}
	
	/**
	 * Uses the same code rule as the account-list branch: the server description for 1015 and
	 * 1004, the generic text otherwise.
	 */
	private void loginFail(CommonResult<LoginResult> res){
		Message mes = new Message();
		mes.what = SUCCESS;
		int code = res.getCode();
		if(code==1015||code==1004){//MobileCode1015...RestCode1004...showMessage
			mes.obj = res.getDescription();
		}else{
			mes.obj = "抱歉，账号存在异常！请从pc端登录检查异常原因！";
		}
		handler.sendMessage(mes);
	}
	
	/**
	 * Runs on every layout pass of the scroll view, keeping the input block in view and the last
	 * touched field focused.
	 */
	private MyScrollView.OnLayoutListener onLayoutListener = new MyScrollView.OnLayoutListener(){
		@Override
		public void onLayout(boolean changed, int l, int t, int r, int b) {
			int height=llytEditText.getHeight();
			// Before the block has been measured its height is 0, so the view is simply scrolled
			// to 20 px above the block's top.
			if(height<=0){
				mScrollView.scrollTo(0, llytEditText.getTop()-20);
			}else{
				// When the visible height b-t fits the block, 80% of the spare space is left above
				// it. With b-t 800, height 300 and top 500, it scrolls to 500-400 = 100. Otherwise
				// the block's top is scrolled to the top edge.
				if((b-t)>=height){
					mScrollView.scrollTo(0, llytEditText.getTop()-((b-t-height)*8/10));
				}else{
					mScrollView.scrollTo(0, llytEditText.getTop());
				}
			}
			if(!removeStatusBarHeight){
				//减去状态栏高度
				Rect rectgle= new Rect();
				Window window= getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
				// The top of the visible display frame is the status bar height. The flag is set
				// only once that height is known (greater than 0), so earlier passes try again.
				int statusBarHeight= rectgle.top;
				if(statusBarHeight>0){
					llytLogin.setMinimumHeight(MyApplication.getScreenHeight(LoginActivity.this)-statusBarHeight);
					llytLogin.setMinimumWidth(MyApplication.getScreenWidth(LoginActivity.this));
					removeStatusBarHeight=true;
				}
			}
			// Focus is requested again after each layout, so the last touched field keeps it.
			switch(focus){
				case FOCUS_NAME:name.requestFocus();break;
				case FOCUS_PASSWORD:pass.requestFocus();break;
			}
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The first back press, with no repeat, finishes every activity and exits the process
		// instead of returning to a previous screen; other keys get the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			CommonDataHandler.finishAllActivity();
			System.exit(0);
		} else {
			handled = super.onKeyDown(keyCode,event );
		}
		return handled;
	}

}
