/*
 * Custom ViewGroup that holds the side panel listing the user's groups. InitTheView inflates
 * kankan_slide as the only child and sizes the main panel from the screen width minus the door
 * width. It sets up the "all" entry and starts an AsyncTask that fetches groups through
 * CommunityDataHandler.getMyGroup. The result is stored in a field and handed to an inner Handler.
 * The Handler either adds one row per group or shows a no-network toast. Taps on rows report the
 * group id and name to the MySlideViewOnClick listener.
 */
package com.weldatix.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.StrUtil;

import java.util.List;

public class MySlidingDrawer extends ViewGroup {
	/**
	 * Id of the "all" entry. It is compared with selectedId to decide which "all" view is shown
	 * and which listener it gets.
	 */
	public final static String ID_ALL = "all";

	private static final int MSG_WHAT_INIT = 1;

	private Context ct;

	/**
	 * Pixel width of the door strip, read from the sliding_drawer_door_width dimen.
	 */
	private int handleWith;
	private int screenWidth;
	/**
	 * Screen width minus door width, worked out once at construction. Later changes in screen
	 * width are not picked up.
	 */
	private int slideWith;

	private View contentView;
	private String account;
	private String passport;
	private String selectedId;

	private RelativeLayout rlytMain;

	private LinearLayout llytGroup;
	private RelativeLayout rlytItemAll;
	private RelativeLayout rlytItemAllOn;

	private CommonResult<List<GroupEntity>> groupResult;

	/**
	 * Reference to the most recently started fetch. onPostExecute compares itself against it,
	 * which drops results from earlier InitTheView calls.
	 */
	private AsyncTask groupTask;

	private List<GroupEntity> groupList;

	private MySlideViewOnClick listener;

	public MySlidingDrawer(Context context) {
		super(context);

		ct = context;
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();

		// 从res下的dimens获取门的宽度
		handleWith = getResources().getDimensionPixelSize(R.dimen.sliding_drawer_door_width);
		// 获取当前窗口的宽度
		screenWidth = dm.widthPixels;
		// Example: a 480 px screen with an 80 px door gives slideWith 400.
		slideWith = screenWidth - handleWith;
	}

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);

		ct = context;
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		handleWith = getResources().getDimensionPixelSize(R.dimen.sliding_drawer_door_width);
		screenWidth = dm.widthPixels;
		slideWith = screenWidth - handleWith;

	}

	/**
	 * Builds a click listener that captures the id and name. The stored listener field is read
	 * only at click time, and InitTheView sets it before any of these listeners are attached.
	 */
	private OnClickListener onItemClick(final String groupId, final String groupName) {
		return new View.OnClickListener() {
			public void onClick(View paramView) {
				listener.onItemOnClick(groupId, groupName);
			}
		};
	}

	// 初始化视图
	public void InitTheView(MySlideViewOnClick liste, String acco, String passp, String id) {
		LogUtil.w(screenWidth + "  " + handleWith + "  " + slideWith);
		// Each call inflates a new layout and replaces the previous child. Group rows from an
		// earlier call disappear together with the old view.
		contentView = LayoutInflater.from(ct).inflate(R.layout.kankan_slide, null);
		removeAllViews();
		addView(contentView);
		listener = liste;
		account = acco;
		passport = passp;
		selectedId = id;

		// 获取view
		rlytMain = (RelativeLayout) contentView.findViewById(R.id.kankan_sliding_main);
		// Width is slideWith minus 100 px and height -1, which means MATCH_PARENT. Example: with
		// slideWith 400 the panel is 300 px wide.
		rlytMain.setLayoutParams(new RelativeLayout.LayoutParams(slideWith - 100, -1));
		rlytItemAll = (RelativeLayout) contentView.findViewById(R.id.rlyt_kankan_item_all);
		rlytItemAllOn = (RelativeLayout) contentView.findViewById(R.id.rlyt_kankan_item_all_on);
		llytGroup = (LinearLayout) contentView.findViewById(R.id.llyt_kankan_group);
		// Drops any pending MSG_WHAT_INIT from an earlier call. Otherwise that message could build
		// rows into the views just inflated.
		handler.removeMessages(MSG_WHAT_INIT);

		// 异步请求并绘制群组列表
		groupTask = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				// Runs off the UI thread and only returns the result. groupResult is set on the
				// main thread and read later in the handler.
				return CommunityDataHandler.getMyGroup(account, passport);
			}

			@SuppressWarnings("unchecked")
			protected void onPostExecute(Object result) {
				// If InitTheView has run again since this task started, groupTask now points to a
				// newer task, and this stale result is ignored.
				if (this != groupTask) {
					return;
				}
				// This is an unchecked cast; it relies on getMyGroup returning
				// CommonResult<List<GroupEntity>>.
				groupResult = (CommonResult<List<GroupEntity>>) result;
				// Sending a message puts row building on a later pass of the handler's looper
				// instead of running it inside onPostExecute.
				Message message = handler.obtainMessage(MSG_WHAT_INIT, null);
				handler.sendMessage(message);
			}
		}.execute();

		// Runs right away on the calling thread, so the "all" entry is set up before any group
		// rows can be added.
		prepareListener();
	}

	public void onDestroy() {
	}

	// 侧滑显示的时候
	public void slideViewStartOpen() {
	}

	// 侧滑结束关闭的时候
	public void slideViewEndClose() {
	}

	private void prepareListener() {
		// When "all" is the selection, the plain entry is hidden and the highlighted one is shown.
		// The highlighted one still gets a listener, so tapping it reports "all" again. Selected
		// group rows get no listener at all.
		if (ID_ALL.equals(selectedId)) {
			rlytItemAll.setVisibility(View.GONE);
			rlytItemAllOn.setVisibility(View.VISIBLE);
			rlytItemAllOn.setOnClickListener(onItemClick(ID_ALL, "所有动态"));
		} else {
			rlytItemAll.setOnClickListener(onItemClick(ID_ALL, "所有动态"));
		}
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the view, and messages are
	 * handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_INIT: {
				// On success, a null or empty list adds no rows and leaves the group container's
				// visibility unchanged. On failure, only the no-connection code produces a toast;
				// every other error is silent.
				if (groupResult.isResult()) {
					groupList = groupResult.getEntity();
					if (null != groupList && groupList.size() > 0) {
						buildGroup(groupList);
					}
				} else {
					if (groupResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION) {
						MyApplication.toastMiddle(MobileConstant.MSG_NO_NETWORK);
					}
				}
				break;
			}
			}
		}
	};

	/**
	 * Rows are appended to llytGroup without clearing it first. Each row's icon URL is the server
	 * address followed by the entity's icon path, and the bitmap is set in the async callback on
	 * that row's own ImageView.
	 */
	private void buildGroup(List<GroupEntity> list) {
		for (int i = 0; i < list.size(); i++) {
			final GroupEntity en = list.get(i);
			View pv = null;
			// getID() must not be null, since equals is called on it. The selected group gets the
			// highlighted layout and no click listener.
			if (en.getID().equals(selectedId)) {
				pv = LayoutInflater.from(ct).inflate(R.layout.kankan_slide_item_on, null);
			} else {
				pv = LayoutInflater.from(ct).inflate(R.layout.kankan_slide_item, null);
				pv.setOnClickListener(onItemClick(en.getID(), en.getName()));
			}
			TextView tvName = (TextView) pv.findViewById(R.id.tv_group_name);
			final ImageView ivIcon = (ImageView) pv.findViewById(R.id.iv_icon_group);
			tvName.setText(en.getName());
			if (!StrUtil.isNull(en.getIcon())) {
				ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + en.getIcon(),
						new ImageManager.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bmp) {
								ivIcon.setImageBitmap(bmp);
							}
						});
			}
			llytGroup.addView(pv);
		}
		// The container becomes visible only after every row has been added.
		llytGroup.setVisibility(View.VISIBLE);
	}

	/**
	 * 负责设置子控件的测量模式和大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 为所有子控件设置大小,测量模式
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured with the drawer's own specs, so a child can take up the full size
		// of the drawer.
		int count = getChildCount();// 子控件个数
		for (int i = 0; i < count; i++) {
			View chlidView = getChildAt(i);
			chlidView.measure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	/**
	 * 负责设置子控件的布局
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 获取子控件的个数
		int count = getChildCount();
		// Children are placed side by side from x 0 at their measured sizes, top-aligned. GONE
		// children take no space. Example: widths 300 and 100 give spans 0-300 and 300-400.
		int left = 0;// 子控件左上角x的位置
		for (int i = 0; i < count; i++) {
			// 1：得到一个子控件
			View childView = getChildAt(i);
			// 跳过不可见的子控件
			if (childView.getVisibility() == View.GONE) {
				continue;
			}

			// 2:得到子控件的宽高
			int childMeasuredWidth = childView.getMeasuredWidth();
			int childMeasuredHeight = childView.getMeasuredHeight();
			// 调用控件的layout方法指定一个矩形
			// 得到放置子控件的矩形区域
			Rect rect = new Rect();
			rect.set(left, 0, left + childMeasuredWidth, childMeasuredHeight);
			childView.layout(rect.left, rect.top, rect.right, rect.bottom);
			left = left + childMeasuredWidth;

		}

	}

	/**
	 * Receives the id and display name of the tapped entry. For the "all" entry the id is ID_ALL
	 * and the name is "所有动态".
	 */
	public interface MySlideViewOnClick {
		void onItemOnClick(String selectedId, String key);
	}

}
