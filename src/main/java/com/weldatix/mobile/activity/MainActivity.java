/*
 * Hosts a bottom toolbar grid and a ViewFlipper that shows one embedded child activity at a time,
 * each started through the LocalActivityManager. Toolbar taps reach MainMenuListener, which stores
 * its checkedIndex argument in the static field, marks the tapped index in the adapter and calls
 * showView. showView compares the requested index with that static field to decide whether to
 * rebuild the page. onResume can also switch tabs from MyApplication.mainCheckedIndex, and it
 * registers two receivers that onPause unregisters; their broadcasts reach a Handler that shows an
 * update prompt or logs out.
 */
package com.weldatix.mobile.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.GridAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.service.UpdateThread;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.weldatix.mobile.ui.inviteDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class MainActivity extends ActivityGroup
{
	private MainServiceReceiver mReceiver;
	private SystemReceiver mSystemReceiver;
	private String TAG = MainActivity.class.getSimpleName();
	private ViewFlipper m_ViewFlipper;
	// 选项卡索引
	public static int checkedIndex;

	private GridAdapter adpter;
	private GridView gvToolbar;
	private MainMenuListener menuListener;
	private LocalActivityManager m_ActivityManager;
	// 对话框
	public static final int CHECKED_INDEX_DIALOG = 2;
	public static final String CHECKED_INDEX = "checkedIndex";

	private static final int MSG_WHAT_NEWVERSION = 1;
	private static final int MSG_WHAT_SESSION_EXPIRE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		MobclickAgent.openActivityDurationTrack(false);
		MyApplication.activityList.add(this);
		Intent intent2 = getIntent();
		final String path = intent2.getStringExtra("path");
		String type = intent2.getStringExtra("type");
		// A non-empty path is uploaded on a background thread so the network call stays off the UI
		// thread; only a result with state 200 is logged, and other outcomes are dropped silently.
		if (path != null && !"".equals(path))
		{
			new Thread(new Runnable() {
				public void run()
				{
					AttachmentEntity attachmentEntity = MyApplication
							.upLoadFile(MainActivity.this, path, 2);
					if (attachmentEntity != null && attachmentEntity.getState() == 200)
					{
						LogUtil.v("头像上传成功!");
					}
				}
			}).start();
		}
		if (type != null && !"".equals(type))
		{
			if (type.equals("invite"))
			{

				final inviteDialog invite = new inviteDialog(this);
				invite.show();

			}
		}
		m_ViewFlipper = (ViewFlipper) findViewById(R.id.main_vf);
		m_ActivityManager = getLocalActivityManager();

		menuListener = new MainMenuListener() {
			public void onMenuClick(int index, int checkedIndex)
			{
				setCheckedIndex(checkedIndex);// 选中项
				adpter.setCheckedIndex(index);
				showView(index);
				adpter.notifyDataSetChanged();
			}
		};
		gvToolbar = (GridView) findViewById(R.id.main_toolbar_gv);
		adpter = new GridAdapter(this, 0, menuListener);
		gvToolbar.setAdapter(adpter);
		// 选项卡索引,初始值为未选中状态
		checkedIndex = -1;
		// 展示第一个页面
		showView(0);
		m_ViewFlipper.setLongClickable(true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LogUtil.v(TAG, "onResume");
		try
		{
			IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_NOTIFY");
			// Priority only orders receivers of the same action when it is sent as an ordered
			// broadcast; the two filters here use different actions.
			mFilterNotify.setPriority(1000);
			mReceiver = new MainServiceReceiver();
			registerAppReceiver(mReceiver, mFilterNotify);
		}
		catch (Exception e)
		{
			// 注册失败时忽略
		}

		try
		{
			IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_SYSTEM");
			mFilterNotify.setPriority(999);
			mSystemReceiver = new SystemReceiver();
			registerAppReceiver(mSystemReceiver, mFilterNotify);
		}
		catch (Exception e)
		{
			// 注册失败时忽略
		}

		adpter.notifyDataSetChanged();

		// Another screen can ask for a tab by setting mainCheckedIndex; clearing checkedIndex to
		// -1 first keeps showView from skipping the rebuild. For example, index 3 gives 3 != -1
		// and ApplicationActivity is loaded, while index 2 takes Community's else branch.
		int index = MyApplication.mainCheckedIndex;
		if (index != -1)
		{
			setCheckedIndex(-1);
			adpter.setCheckedIndex(index);
			showView(index);
			adpter.notifyDataSetChanged();
		}
		// Cleared so a later resume does not repeat the same tab switch.
		MyApplication.mainCheckedIndex = -1;
	}

	/**
	 * From API 33 (TIRAMISU) the receiver is registered as not exported, so broadcasts sent by
	 * other apps are not delivered to it; older versions have no such flag and use the plain
	 * overload.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LogUtil.v(TAG, "onPause");
		// Pairs with the registration in onResume, so both receivers only get broadcasts while
		// this activity is in the foreground.
		unregisterReceiver(mReceiver);
		unregisterReceiver(mSystemReceiver);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		MyApplication.activityList.remove(this);
	}

	/**
	 * Each case empties the flipper, starts the tab's activity and adds its decor view as the only
	 * child at position 0. An index outside 0–4 changes nothing.
	 */
	public void showView(int index)
	{
		switch (index)
		{
		case 0:

			if (index != checkedIndex)
			{
				m_ViewFlipper.removeAllViews();
				m_ViewFlipper.addView(m_ActivityManager.startActivity("",
						new Intent(this, MyMessage.class)).getDecorView(), 0);
				m_ViewFlipper.setDisplayedChild(0); // 只显示index = 0的view
			}
			break;
		case 1:
			if (index != checkedIndex)
			{
				m_ViewFlipper.removeAllViews();
				// Only this tab also destroys all embedded activities before starting its own.
				m_ActivityManager.removeAllActivities();
				m_ViewFlipper.addView(m_ActivityManager.startActivity("",
						new Intent(this, IMDialogList.class)).getDecorView(), 0);
				m_ViewFlipper.setDisplayedChild(0); // 只显示index = 0的view
			}
			break;
		case 2:
			// The Community tab reverses the test. A repeat tap, where index equals checkedIndex,
			// starts it under ACTIVITYID_COMMUNITY so the instance can be fetched by that id and
			// scrolled back with onBackTop. A first tap starts it under the empty id.
			if (index == checkedIndex)
			{
				m_ViewFlipper.removeAllViews();
				m_ViewFlipper
						.addView(
								m_ActivityManager.startActivity(
										ACTIVITYID_COMMUNITY,
										new Intent(this, Community.class))
										.getDecorView(), 0);
				m_ViewFlipper.setDisplayedChild(0); // 只显示index = 0的view
				Community c = (Community) m_ActivityManager
						.getActivity(ACTIVITYID_COMMUNITY);
				c.onBackTop();
			}
			else
			{
				m_ViewFlipper.removeAllViews();
				m_ViewFlipper.addView(m_ActivityManager.startActivity("",
						new Intent(this, Community.class)).getDecorView(), 0);
				m_ViewFlipper.setDisplayedChild(0); // 只显示index = 0的view
			}
			break;
		case 3:
			if (index != checkedIndex)
			{
				m_ViewFlipper.removeAllViews();
				m_ViewFlipper.addView(m_ActivityManager.startActivity("",
						new Intent(this, ApplicationActivity.class))
						.getDecorView(), 0);
				m_ViewFlipper.setDisplayedChild(0); // 只显示index = 0的view
			}
			break;
		case 4:
			if (index != checkedIndex)
			{
				m_ViewFlipper.removeAllViews();
				m_ViewFlipper.addView(m_ActivityManager.startActivity("",
						new Intent(this, More.class)).getDecorView(), 0);
				m_ViewFlipper.setDisplayedChild(0); // 只显示index = 0的view
			}
			break;
		}
	}

	public void setCheckedIndex(int checkedIndex)
	{
		MainActivity.checkedIndex = checkedIndex;
	}

	/**
	 * 菜单切换监听器
	 */
	public interface MainMenuListener
	{
		public void onMenuClick(int index, int checkedIndex);
	}

	/**
	 * A "typeNewVersion" broadcast hands its "data" extra to the handler as msg.obj. Any other
	 * broadcast on this action only redraws the toolbar adapter.
	 */
	public class MainServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			LogUtil.v("Mainactivity onReceive");
			if (intent.hasExtra("type")
					&& "typeNewVersion".equals(intent.getStringExtra("type")))
			{
				Message message = handler.obtainMessage(
						MSG_WHAT_NEWVERSION, intent.getStringExtra("data"));
				handler.sendMessage(message);
			}
			else
			{
				adpter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only the "typeSessionExpire" type does anything; broadcasts without a type or with another
	 * type are ignored.
	 */
	protected class SystemReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.hasExtra("type"))
			{
				String type = intent.getStringExtra("type");
				if ("typeSessionExpire".equals(type))
				{
					Message message = handler.obtainMessage(
							MSG_WHAT_SESSION_EXPIRE, null);
					handler.sendMessage(message);
				}
			}
		}
	}

	private final String ACTIVITYID_COMMUNITY = "activityid_community";
	private final String ACTIVITYID_IM = "activityid_im";

	/**
	 * Created in a field initialiser while the activity is constructed on the main thread, so the
	 * dialog and navigation work below runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_WHAT_NEWVERSION:
				try
				{
					// 自动提示安装更新只在wifi环境下
					if (NetUtil.isWifi(MyApplication.nowApplication))
					{
						// msg.obj is the "data" extra that MainServiceReceiver passed with the
						// new-version message.
						String newFeature = msg.obj.toString();

						// The five entries are passed to ConfirmDialog by position. The second
						// entry defaults to the generic newer-version text and is replaced by the
						// feature text when that text is not empty.
						String[] texts = new String[5];
						texts[0] = StrUtil
								.getResourceText(MyApplication.nowApplication,
										R.string.tip_new_version);
						texts[1] = StrUtil
								.getResourceText(MyApplication.nowApplication,
										R.string.tip_more_version_hasNewer);
						texts[2] = "hidden";
						texts[3] = StrUtil
								.getResourceText(MyApplication.nowApplication,
										R.string.update_now);
						texts[4] = StrUtil
								.getResourceText(MyApplication.nowApplication,
										R.string.update_later);

						if (!StrUtil.isNull(newFeature))
						{
							texts[1] = newFeature;
						}

						ConfirmDialog dialog = new ConfirmDialog(
								MainActivity.this, null, texts,
								confirmDialogHandler);
						dialog.show();
						// Records when the prompt was shown, as text in the given pattern.
						CommonDataHandler.addArg("lastVersionNotifyDate",
								DateUtil.format(new Date(),
										"yyyy/MM/dd HH:mm:ss"), "");
					}
				}
				catch (Exception e)
				{
					LogUtil.e("提示版本更新时出错", e);
				}
				break;
			case MSG_WHAT_SESSION_EXPIRE:
				try
				{
					// 会话过期,登出并返回登录页
					CommconLoginandRegister.doLogout(MainActivity.this);
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					intent.putExtra("logout", "true");
					intent.putExtra("typeSessionExpire", "true");
					// Finishing first removes MainActivity, so Back on the login screen does not
					// return to it.
					finish();
					startActivity(intent);
				}
				catch (Exception e)
				{
					LogUtil.e("自动登出时出错:", e);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only OPER_CONFIRM does anything: it downloads MyApplication.apkUrl on a new thread. "Update
	 * later" and other results are ignored.
	 */
	private Handler confirmDialogHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case ConfirmDialog.OPER_CONFIRM:
				// wifi情况下,开始下载安装最新版本.
				UpdateThread uthread = new UpdateThread(MyApplication.apkUrl,
						MainActivity.this);
				Thread thread = new Thread(uthread);
				thread.start();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A first Back press opens the home screen and consumes the key, so the activity is kept
		// in the background instead of finished. Repeated presses from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			this.startActivity(i);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
