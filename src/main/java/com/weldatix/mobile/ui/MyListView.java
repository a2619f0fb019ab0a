/*
 * Turns a ListView into a pull-to-refresh list with a hidden header row and a small state machine:
 * DONE, then PULL_TO_REFRESH or RELEASE_TO_REFRESH while dragging, then REFRESHING, and back to
 * DONE. onScroll keeps firstItemIndex current. onTouchEvent uses it to start measuring a pull only
 * while the first row is at the top. The header is revealed by changing its top padding. A refresh
 * ends only when the caller calls onRefreshComplete, init or reCircle. Separately, a scroll that
 * comes to rest on the last row asks the LoadMoreListener for more.
 */
package com.weldatix.mobile.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.tool.LoadMoreListener;

/**
 * 下拉刷新列表。
 * The list has one header row (the pull indicator), so adapter item n sits at list position n + 1.
 * Pulling down at the top past the header's height and letting go calls OnRefreshListener.onRefresh;
 * the caller ends it with onRefreshComplete. Vertical finger moves are also reported to an
 * OnWfFilterListener (true = finger moving down, i.e. back toward the top of the list).
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnWfFilterListener {
		public void onTouchEvent(boolean up);
	}

	/**
	 * Only REFRESHING blocks gesture updates; the other states are recomputed on every move.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部下拉距离之比
	private static final int RATIO = 3;

	protected String textPull = "下拉刷新";
	protected String textRelease = "松开刷新";
	protected String textRefreshing = "正在刷新...";
	protected boolean showUpdateTime = true;

	private View headView;
	private View progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in init; a top padding of minus this value hides the header completely.
	 */
	private int headContentHeight;

	private int state = DONE;
	/**
	 * Set once a drag is being measured from startY, which happens only while the first row is
	 * visible; cleared on up or cancel.
	 */
	private boolean isRecored;
	private int startY;
	/**
	 * Baseline for the filter listener; it moves only when that listener fires, so each report
	 * covers more than touchSlop pixels.
	 */
	private int lastY;
	/**
	 * Updated by onScroll; 0 means the header row is the first visible row.
	 */
	private int firstItemIndex;
	private int touchSlop;

	private OnRefreshListener refreshListener;
	private OnWfFilterListener filterListener;
	private LoadMoreListener loadMoreListener;
	private boolean footerRefreshEnabled = true;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = LayoutInflater.from(context).inflate(R.layout.workflow_listview_head, null);
		progressBar = headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// UNSPECIFIED specs give the header's natural height before any layout pass.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// The header is not selectable, and adapter positions in the list are shifted by one.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
		changeHeaderView();
	}

	/** Puts the header back in its resting state. */
	public void init() {
		state = DONE;
		changeHeaderView();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	/** Scrolling that stops on the last row asks the load-more listener for the next page. */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount and getLastVisiblePosition both count the header row, so they compare list
		// positions consistently.
		if (scrollState == SCROLL_STATE_IDLE && footerRefreshEnabled && loadMoreListener != null
				&& getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			loadMoreListener.onLoadMore();
		}
	}

	public void setOnLoadingMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setEnableFooterRefresh(boolean enabled) {
		footerRefreshEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			// A pull is only measured from a touch that starts while the list is at the top.
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (filterListener != null && Math.abs(y - lastY) > touchSlop) {
				// y greater than lastY means the finger moved down the screen.
				filterListener.onTouchEvent(y > lastY);
				lastY = y;
			}
			// A drag that began mid-list starts being measured once scrolling reaches the top, so
			// the pull distance counts from there.
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = y;
			}
			if (isRecored && state != REFRESHING && refreshListener != null) {
				// Trace with headContentHeight 60: 150px down gives 50, PULL_TO_REFRESH, padding
				// -10; 200px gives 66, RELEASE_TO_REFRESH, padding +6.
				int pulled = (y - startY) / RATIO;
				int old = state;
				if (pulled <= 0) {
					state = DONE;
				} else if (pulled >= headContentHeight) {
					state = RELEASE_TO_REFRESH;
				} else {
					state = PULL_TO_REFRESH;
				}
				if (state != DONE) {
					// Keeps the header pinned at the top while its padding grows.
					setSelection(0);
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
				}
				// The texts are reset only on a state change; a return to DONE also collapses the
				// header's padding there.
				if (old != state) {
					changeHeaderView();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the full header height starts a refresh; a shorter pull just
			// collapses.
			if (state == RELEASE_TO_REFRESH) {
				onRefreshing();
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderView();
			}
			isRecored = false;
			break;
		}
		// The event is always passed on, so normal scrolling still happens during a pull.
		return super.onTouchEvent(event);
	}

	protected void changeHeaderView() {
		switch (state) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(textPull);
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(textRelease);
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(textRefreshing);
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(textPull);
			break;
		}
		// The update time appears only after onRefreshComplete has set its text, and only when
		// showUpdateTime is on.
		lastUpdatedTextView.setVisibility(showUpdateTime && lastUpdatedTextView.length() > 0 ? View.VISIBLE : View.GONE);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnWfFilterListener(OnWfFilterListener filterListener) {
		this.filterListener = filterListener;
	}

	/** Shows the header in its refreshing state and starts a refresh through the listener. */
	public void onRefreshing() {
		onRefreshings();
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** Shows the header in its refreshing state only; the caller loads by itself. */
	public void onRefreshings() {
		// While REFRESHING, onTouchEvent ignores pulls until onRefreshComplete, init or reCircle
		// resets the state.
		state = REFRESHING;
		changeHeaderView();
	}

	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderView();
	}

	public void startRefresh() {
		onRefreshing();
	}

	/** Drops the listeners so results that arrive after the screen closed start nothing. */
	public void reCircle() {
		refreshListener = null;
		filterListener = null;
		loadMoreListener = null;
		// Also collapses a header left in the refreshing state.
		state = DONE;
		changeHeaderView();
	}

	public void release() {
		reCircle();
	}
}
