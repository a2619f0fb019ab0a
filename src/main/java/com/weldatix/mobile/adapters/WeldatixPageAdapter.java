/*
 * Pages a list into an adapter. Rows come from a callback, and a trailing footer row, when tapped,
 * fetches the next page. setInitData seeds the first page. A footer click calls loadNextPage,
 * which runs the callback's nextPage on ServerThreadPool and posts handleNextPage back to
 * mHandler. handleNextPage appends the rows, advances the mStart page counter and updates
 * mHasLeft, which decides whether the footer row exists. MSG_DONE then swaps the footer back from
 * its spinner. Row views also receive mHandler so they can request removal or a refresh.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.sdk.ServerThreadPool;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.view.GifView;

import java.util.List;

public class WeldatixPageAdapter<T> extends BaseAdapter {

	public static final int VIEWTYPE_ID_DATA = 0;

	public static final int VIEWTYPE_ID_LOAD = 1;
	public static final int VIEWTYPE_ID_MORE = 2;
	public static final int VIEWTYPE_ID_COUNT = 3;

	public static final int DEFAULT_PAGE_SIZE = 10;
	private final int mPageSize;
	/**
	 * Holds the page fetched on the pool thread until handleNextPage runs on the handler thread.
	 */
	private List<T> tmps;
	private boolean mHasLeft = true;
	private List<T> mResult = null;
	private Context mContext = null;
	/**
	 * 1-based page counter passed to nextPage; it is advanced after each page that is accepted.
	 */
	private int mStart = 1;
	public static final int MSG_DELETE_MICROMAIL = 1;
	public static final int MSG_MARKREAD = 2;
	public static final int MSG_DONE = 3;
	private LayoutInflater mInflater;
	
	private IWeldatixPageAdapter<T> mCallback;

	private int mRes;
	private int mLoadingBlackRes;
	private boolean mIsFailLoad;
	/**
	 * True while a page request is in flight, so repeated footer taps start only one request.
	 */
	private boolean isLoadingBlackData = false;
	private View mNoDataView;
	
	/**
	 * The footer views below are captured when the footer row is inflated in getView; the click
	 * listener and MSG_DONE act on them.
	 */
	private GifView mProgressBar;
	private RelativeLayout mRlytMore;
	private LinearLayout mRlytLoadding;

	/**
	 * Bound to the thread that constructs the adapter, so every list change made through messages
	 * happens on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by row views with arg1 as the index of the row to drop; when the list becomes
			// empty, the external no-data view is shown.
			case MSG_DELETE_MICROMAIL:
				if ( mResult != null && mResult.size() > 0 ) {
					LogUtil.w("从列表中移除: " + msg.arg1);
					mResult.remove(msg.arg1);
				}
				if ( mResult.size() < 1) {
					mNoDataView.setVisibility(View.VISIBLE);
				}
				notifyDataSetChanged();
				break;
			case MSG_MARKREAD:
				LogUtil.w("WeldatixPageAdapter --> MSG_MARKREAD");
				notifyDataSetChanged();
				break;
			// Restores the footer from its loading state to the tappable "more" state once a page
			// has been handled or initial data has been set.
			case MSG_DONE:
				if (mProgressBar != null && mRlytLoadding != null && mRlytMore != null) {
					mProgressBar.setVisibility(View.GONE);
					mRlytMore.setVisibility(View.VISIBLE);
					mRlytLoadding.setVisibility(View.GONE);
				}
				break;
			
			}
		}
	};
	
	private View.OnClickListener mMoreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Switches the footer to the animated loading view before the request starts, and sets
			// the guard flag so later taps are ignored.
			if ( ! isLoadingBlackData ) {
				mRlytMore.setVisibility(View.GONE);
				mRlytLoadding.setVisibility(View.VISIBLE);
				
				mProgressBar = (GifView) mRlytLoadding.findViewById(R.id.gif);
				mProgressBar.setGifImage(R.drawable.loading);
				mProgressBar.setVisibility(View.VISIBLE);
				Resources r = mContext.getResources();
				mProgressBar.setShowDimension(
						r.getDimensionPixelOffset(R.dimen.listview_head_gif_width),
						r.getDimensionPixelOffset(R.dimen.listview_head_gif_height));
				isLoadingBlackData = true;
				mIsFailLoad = false;
				loadNextPage();
				notifyDataSetChanged();
			}
		}

	};

	public WeldatixPageAdapter(Context context, IWeldatixPageAdapter<T> callback, int pageSize, int res, int loadingRes, View noDateView) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mCallback = callback;
		mPageSize = pageSize;
		mRes = res;
		mLoadingBlackRes = loadingRes;
		mNoDataView = noDateView;
		mHasLeft = true;
	}

	public interface IWeldatixPageAdapter<T> {

		View getView(int pos, View convertView, ViewGroup parent, T t, Handler handler);

		List<T> nextPage(int start, int pageSize);
	}

	public List<T> getResult() {
		return mResult;
	}
	
	/**
	 * Resets the counter to 1 and then increments it, so the first nextPage request asks for page
	 * 2. With page size 10, 7 initial rows clear mHasLeft (no footer), while 10 rows keep it.
	 */
	public void setInitData(List<T> iniData) {
		reSetDataStart();
		mResult = iniData;
		mStart++;
		if (mResult != null && mResult.size() < mPageSize) {
			mHasLeft = false;
		} else {
			mHasLeft = true;
		}
		mHandler.sendEmptyMessage(MSG_DONE);
	}
	
	public void reSetDataStart() {
		mStart = 1;
	}

	/**
	 * Null or empty data still yields one row, for the placeholder. Otherwise one extra footer row
	 * is added while more pages may remain; 10 rows with mHasLeft give 11.
	 */
	public int getCount() {
		if ( mResult == null || mResult.size() == 0)
			return 1;
		else 
			return ( mHasLeft?  mResult.size() + 1 : mResult.size() );
	}

	protected int getDataCount() {
		return mResult == null ? 0 : mResult.size();
	}

	@Override
	public int getViewTypeCount() {
		return VIEWTYPE_ID_COUNT;
	}

	public int getItemViewType(int position) {
		int res = VIEWTYPE_ID_DATA;
		// Any position at or past the data rows is the footer; its type depends on whether the
		// last load failed.
		if (position >= getDataCount()) {
			if (mIsFailLoad) {
				res = VIEWTYPE_ID_MORE;
			} else {
				res = VIEWTYPE_ID_LOAD;
			}
		}
		return res;
	}

	public Object getItem(int position) {
		if ( position < mResult.size() )
			return mResult.get(position);
		else return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mResult == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nodata1, parent, false);
		} else if (mResult.size() == 0) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nodata, parent, false);
		} else {
			// A fresh footer layout is inflated when the recycled view is not a footer, because
			// recycled data rows lack the footer_more view.
			if ( convertView == null || (position == getDataCount()
					&& convertView.findViewById(R.id.footer_more) == null) ) {
				if ( position == getDataCount() ) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_other, parent, false);
					mRlytMore = (RelativeLayout) convertView.findViewById(R.id.footer_more);
					mRlytLoadding = (LinearLayout) convertView.findViewById(R.id.footer_loading);
					mRlytMore.setVisibility(View.VISIBLE);
					mRlytLoadding.setVisibility(View.GONE);
				} else if (convertView == null && mRes != 0) {
					convertView = LayoutInflater.from(mContext).inflate(mRes, parent, false);
				}
			}
			if (position == getDataCount()) {
				// footer row: tapping it loads the next page
				convertView.setOnClickListener(mMoreClickListener);
			} else {
				convertView = mCallback.getView(position, convertView, parent,
						mResult.get(position), mHandler);
			}
		}
		return convertView;
	}

	/**
	 * The footer is not a selectable list item; it responds only through its own click listener.
	 */
	public boolean isEnabled(int position) {
		if (position == getDataCount()) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	protected boolean hasNextPage() {
		return mHasLeft;
	}

	private void loadNextPage() {
		ServerThreadPool.getInstance().add(
				new Runnable() {
					
					@Override
					public void run() {
						// Runs on the pool thread. The result passes through the tmps field to the
						// posted runnable, so the list is changed only on the handler thread.
						tmps = mCallback.nextPage(mStart, mPageSize);
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								handleNextPage(tmps);
							}
						});
					}
				},
				19);
	}

	private void handleNextPage(List<T> tmps) {
		// Null ends paging. A page shorter than mPageSize is appended and also ends paging: with
		// size 10, 4 rows are added and the footer goes away. A full page keeps the footer, so
		// only the next request can show there is nothing left.
		if ( tmps == null) { // 表示网络异常，或数据已全部加载结束
			mHasLeft = false;
			mIsFailLoad = false;
			Toast.makeText(mContext, R.string.toast_network_exception, Toast.LENGTH_LONG).show();
		} else if ( mPageSize > tmps.size() ) { // 已经加载全部，不清楚数据已经被加载完，需要在点击一次
			mIsFailLoad = false;
		    mResult.addAll(tmps);
			mStart++;
			mHasLeft = false;
		} else { // 必须再加载一次，来检测是否数据已全部加载结束
			mHasLeft = true;
			mResult.addAll(tmps);
			mStart++;
		}
		// Clears the guard before refreshing, so the next footer tap can load again.
		isLoadingBlackData = false;
		notifyDataSetChanged();
		mHandler.sendEmptyMessage(MSG_DONE);
	}
	
}
