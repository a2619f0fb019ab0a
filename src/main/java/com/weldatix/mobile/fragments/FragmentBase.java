/*
 * Base fragment that loads its data once, off the main thread, the first time it is switched to
 * and resumed. onSwitchTo either loads at once or sets a flag that onResume uses later. The public
 * loadData() goes through the private loadData(boolean): onPreLoadData runs on the caller's
 * thread, onLoadData runs on ServerThreadPool, and onDataArrived and onPostLoadData run on the
 * shared main Handler. Two flags keep one fetch running at a time and stop reloads after a
 * non-null result. An optional retry view is hidden before each fetch, shown after a failed one,
 * and starts a new load when clicked.
 */
package com.weldatix.mobile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.BaseActivity;
import com.weldatix.mobile.common.sdk.ServerThreadPool;
import com.weldatix.mobile.logutil.LogUtil;

/**
 * Fragment的基类
 *
 */
public abstract class FragmentBase extends Fragment implements IAutoLoadData {

    /**
     * 是否已经被切换到了
     */
    private boolean mSwitched = false;
    /**
     * 是否正在加载数据
     */
    private boolean mFetchingData;
    /**
     * 是否已经加载完数据
     */
    private boolean mDateArrived;
    /**
     * 是否onResumed()被调用之后加载数据
     */
    private boolean mToLoadOnResumed;
    /**
     * 网络异常时显示的View
     */
    private View mRetryView;
    /**
     * 主线程的Handler
     */
    private static Handler sMainHandler;

    /**
     * 告之本Fragement被切换回来了
     */
    protected void onSwitchTo() {
        mSwitched = true;
        //有可能此时还没有显示，onResume()没有被调用
        if (!isResumed()) {
            // The deferred load runs in onResume, which also clears this flag.
            mToLoadOnResumed = true;
        } else {
            //如果是自动加载，那么就加载数据
            if (isAutoLoad()) {
                loadData();
            }
        }
    }

    /**
     * 是否已经被切换过了
     */
    public boolean hasSwitched() {
        return mSwitched;
    }

    @Override
    public int loadData() {
        // Goes through the same gate as every other load, so switch-backs and retry clicks start
        // at most one fetch. The return value is always 0.
        loadData(false);
        return 0;
    }

    @Override
    public boolean isAutoLoad() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is the view from onCreateView. A layout without network_exception_view gets no
        // retry handling.
        mRetryView = getView().findViewById(R.id.network_exception_view);
        if (mRetryView != null) {
            mRetryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared even when auto-load is off, so one deferral is acted on at most
        // once.
        if (mToLoadOnResumed) {
            if (isAutoLoad()) {
                loadData();
            }
            mToLoadOnResumed = false;
        }
    }

    /**
     * 加载数据
     */
    private void loadData(boolean isForce) {
        // mFetchingData is set here and cleared only in the main-thread post, so a call made
        // during a fetch does nothing. A non-null result sets mDateArrived, which blocks later
        // calls until setDataArrived(false).
        if (!mDateArrived && !mFetchingData) {
            mFetchingData = true;
            onPreLoadData();
            ServerThreadPool.getInstance().add(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread. A null return counts as failure and leaves
                    // mDateArrived false.
                    final Object data = onLoadData();
                    if (data != null) {
                        mDateArrived = true;
                    }
                    // The result is delivered only through the shared main Handler, which is
                    // created from the activity's main looper.
                    Handler handler = getMainHandler();
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The fetch flag is cleared before the callbacks run.
                                // onDataArrived is skipped on failure, but onPostLoadData always
                                // runs.
                                mFetchingData = false;
                                if (mDateArrived)
                                    onDataArrived(data);
                                onPostLoadData(mDateArrived);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 加载数据之前，在主线程上调用
     */
    protected void onPreLoadData() {
        // Hidden before each fetch; onPostLoadData shows it again only when the fetch failed.
        if (mRetryView != null) {
            mRetryView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据
     *
     * @return 返回加载结果，如果不为空，则表示设置 {@link #mDateArrived} 为true
     */
    protected Object onLoadData() {
        return null;
    }

    /**
     * 数据已经加载好，在主线程上调用
     */
    protected void onDataArrived(Object data) {
    }

    /**
     * 加载结束后，在主线程上调用
     *
     * @param isDateArrived 获取的数据不为null时，为true; 否则为false
     */
    protected void onPostLoadData(boolean isDateArrived) {
        // isDateArrived is the fragment's arrival flag, so the retry view appears only when no
        // load has succeeded yet.
        if (mRetryView != null && !isDateArrived) {
            LogUtil.e("网络通信不正常.提示用户操作");
            mRetryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置数据是否已经到达
     *
     * @param arrived
     * @return true 设置成功; false 设置失败
     */
    protected boolean setDataArrived(boolean arrived) {
        // Always returns true. Setting false lets the next loadData call fetch again.
        mDateArrived = arrived;
        return true;
    }

    /**
     * 数据是否已经到达
     *
     * @return true 已经加载全部数据; false 还没有加载完
     */
    public boolean isDataArrived() {
        return mDateArrived;
    }

    /**
     * 返回主线程的Handler，所有UI对象都是在主线程进行编辑和访问的
     *
     * @return Handler
     */
    protected Handler getMainHandler() {
        // Lazily creates one Handler that every FragmentBase instance shares, using double-checked
        // locking on BaseActivity.class. It returns null while none exists and the fragment has no
        // activity.
        if (sMainHandler == null) {
            synchronized (BaseActivity.class) {
                if (sMainHandler == null) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        sMainHandler = new Handler(activity.getMainLooper());
                    }
                }
            }
        }
        return sMainHandler;
    }

}
