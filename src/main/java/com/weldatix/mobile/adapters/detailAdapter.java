/*
 * Pages a list into an adapter, delegating every row to the callback without any placeholder or
 * footer rows. setInitData seeds the list and advances mStart. loadNextPage asks the callback for
 * the page at mStart on ServerThreadPool. handleNextPage appends that page and updates mStart and
 * mHasLeft.
 */
package com.weldatix.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.sdk.ServerThreadPool;
import com.weldatix.mobile.logutil.LogUtil;

import java.util.List;

public class detailAdapter<T> extends BaseAdapter {

	public static final int VIEWTYPE_ID_DATA = 0;

	public static final int VIEWTYPE_ID_LOAD = 1;

	public static final int VIEWTYPE_ID_MORE = 2;

	public static final int VIEWTYPE_ID_COUNT = 3;

	private final int mPageSize;

	private boolean mHasLeft = true;
	private List<T> mResult = null;
	private Context mContext = null;
	/**
	 * Page counter passed to nextPage; it starts at 1, and reSetDataStart sets it to 0.
	 */
	private int mStart = 1;

	private LayoutInflater mInflater;
	private List<T> tmps;
	private IdetailAdapter<T> mCallback;

	private int mRes;
	private int mLoadingBlackRes;
	private boolean mIsFailLoad;
	private boolean isLoadingBlackData = false;

	private View.OnClickListener mMoreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isLoadingBlackData) {
				isLoadingBlackData = true;
				mIsFailLoad = false;
				loadNextPage();
				notifyDataSetChanged();
			}
		}

	};

	public detailAdapter(Context context, IdetailAdapter<T> callback,
			int pageSize, int res, int loadingRes) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mCallback = callback;
		mPageSize = pageSize;
		mRes = res;
		mLoadingBlackRes = loadingRes;
		mHasLeft = true;
	}

	public interface IdetailAdapter<T> {

		View getView(int pos, View convertView, ViewGroup parent, T t);

		List<T> nextPage(int start, int pageSize);
	}

	public List<T> getResult() {
		return mResult;
	}

	/**
	 * Increments without resetting, so a new adapter asks next for page 2, or for page 1 after
	 * reSetDataStart. mHasLeft is cleared when fewer than mPageSize rows arrive: with size 10, 3
	 * rows end paging.
	 */
	public void setInitData(List<T> iniData) {
		mResult = iniData;
		mStart++;
		if (mResult.size() < mPageSize) {
			mHasLeft = false;
		} else {
			mHasLeft = true;
		}
	}

	public void reSetDataStart() {
		mStart = 0;
	}

	/**
	 * Counts only data rows, so the list shows no extra footer or empty-state row.
	 */
	public int getCount() {
		return mResult == null ? 0 : mResult.size();
	}

	protected int getDataCount() {
		return mResult == null ? 0 : mResult.size();
	}

	@Override
	public int getViewTypeCount() {
		return VIEWTYPE_ID_COUNT;
	}

	public int getItemViewType(int position) {
		int res = -1;
		if (position >= getDataCount()) {
			if (mIsFailLoad) {
				res = VIEWTYPE_ID_MORE;
			} else {
				res = VIEWTYPE_ID_LOAD;
			}
		} else {
			res = VIEWTYPE_ID_DATA;
		}
		return res;
	}

	public Object getItem(int position) {
		return mResult.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates mRes only when no view is recycled; the callback fills or replaces the view for
		// each row.
		if (convertView == null && mRes != 0) {
			convertView = mInflater.inflate(mRes, parent, false);
		}
		return mCallback.getView(position, convertView, parent,
				mResult.get(position));

	}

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

	/**
	 * The pool task fetches the page and passes it straight to handleNextPage inside the same
	 * task.
	 */
	private void loadNextPage() {
		ServerThreadPool.getInstance().add(new Runnable() {
			@Override
			public void run() {
				tmps = mCallback.nextPage(mStart, mPageSize);
				handleNextPage(tmps);
			}
		}, 19);
	}

	private void handleNextPage(List<T> tmps) {
		LogUtil.w("调用 : handleNextPage()");
		if (tmps == null) { // 表示网络异常，或数据已全部加载结束
			mHasLeft = false;
			mIsFailLoad = false;
			Toast.makeText(mContext, R.string.toast_network_exception,
					Toast.LENGTH_LONG).show();
		} else if (mPageSize > tmps.size()) { // 已经加载全部，不清楚数据已经被加载完，需要在点击一次
			mIsFailLoad = false;
			mResult.addAll(tmps);
			mStart++;
			mHasLeft = false;
		} else { // 必须再加载一次，来检测是否数据已全部加载结束
			mHasLeft = true;
			mResult.addAll(tmps);
			mStart++;
		}
		// Releases the guard that the click listener sets, allowing another load.
		isLoadingBlackData = false;
		notifyDataSetChanged();
	}

}
