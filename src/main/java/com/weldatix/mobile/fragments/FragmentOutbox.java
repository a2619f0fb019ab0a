/*
 * Builds the outbox list from one shared list, mInfos, that four paths rewrite: the cached
 * response and the base-class load when the view is first created, pull-to-refresh on an
 * AsyncTask, nextPage for older mail, and fetchNewer, whose worker thread hands its result to
 * mHandler. After each change the adapter is pointed at mInfos again. The broadcast receiver is
 * registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
 * Requests use a time cursor with mode "1" for mail newer than the cursor and "2" for mail older
 * than it.
 */
package com.weldatix.mobile.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.MicroDetailsActivity;
import com.weldatix.mobile.adapters.WeldatixPageAdapter;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.datahandler.CommonMicroMail;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.entity.MicroMailInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.tool.MicroMailUtil;
import com.weldatix.mobile.ui.DeleteDialog;
import com.weldatix.mobile.ui.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 微邮发件箱。先显示缓存("mail_send"),首页经 FragmentBase 加载;更早的经 nextPage() 分页,
 * 发信/回复成功(消息队列广播)后取回比第一条更新的微邮合并到前面。
 */
public class FragmentOutbox extends FragmentBase implements WeldatixPageAdapter.IWeldatixPageAdapter<MicroMailInfo> {
    /**
     * A fixed early cursor: with mode "1" it asks for the newest page, so the first load, the
     * refresh and fetchNewer on an empty list all get the same first page.
     */
    private static final String FIRST_TIME = "2012-05-20 00:30:20";
    /**
     * The what code that mHandler accepts; any other message is ignored.
     */
    private final int MSG_SHUAXIN = 0x03;

    /**
     * Set either by the constructor or, after recreation, by onCreate from the host activity.
     */
    private Context mContext;
    /**
     * Starts empty, so nextPage returns null and fetchNewer falls back to FIRST_TIME until the
     * first data arrives.
     */
    private List<MicroMailInfo> mInfos = new ArrayList<MicroMailInfo>();
    private View mView;
    private MyListView mOutboxListView;
    private WeldatixPageAdapter<MicroMailInfo> mAdapter;
    private MessageQueueReceiver mMsgReceiver;
    /**
     * Becomes true once the cache parses, so a failed network load keeps the cached rows instead
     * of clearing the list.
     */
    private boolean isData;

    /**
     * The framework recreates fragments through a public no-argument constructor; in that case
     * mContext stays null until onCreate sets it.
     */
    public FragmentOutbox() {
    }

    public FragmentOutbox(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the framework used the no-argument constructor.
        if (mContext == null) {
            mContext = getActivity();
        }
        IntentFilter filter = new IntentFilter(MobileConstant.ACTION_MESSAGE_QUEUE);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        mMsgReceiver = new MessageQueueReceiver();
        // Registered once for the fragment's whole life, not per view, so it keeps working when
        // the view is rebuilt.
        mContext.registerReceiver(mMsgReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; on later calls it is detached from its old parent,
        // because a View that still has a parent cannot be added to another.
        if (mView == null) {
            mView = inflater.inflate(R.layout.layout_inboxlist, null);
            mOutboxListView = (MyListView) mView.findViewById(R.id.inboxList);
            // 删除最后一条时显示 nodata_view
            mAdapter = new WeldatixPageAdapter<MicroMailInfo>(mContext, this, 10, R.layout.item_micromail,
                    R.layout.loading_item, mView.findViewById(R.id.nodata_view));
            // The adapter starts on the empty list, so the screen has content before the cache or
            // the network answers.
            mAdapter.setInitData(mInfos);
            mOutboxListView.setAdapter(mAdapter);
            mOutboxListView.onRefreshings();
            // 缓存为: 返回内容 + "systemdate:" + 服务器日期
            String res = CommonDataHandler.queryLastData(MyApplication.mAccountId, MyApplication.mContactId, "mail_send");
            // i is -1 when there is no cache or no marker; for "X" + "systemdate:" + "D", i is 1,
            // the body is "X" and substring(12) is "D", because the marker is 11 characters long.
            int i = res == null ? -1 : res.indexOf("systemdate:");
            if (i >= 0) {
                List<MicroMailInfo> cached = MicroMailUtil.parsingMicroMailOutbox(res.substring(0, i), res.substring(i + 11));
                // If the cache fails to parse, the empty list stays in place and isData stays
                // false.
                if (cached != null) {
                    isData = true;
                    mInfos = cached;
                    mAdapter.setInitData(mInfos);
                    mOutboxListView.setAdapter(mAdapter);
                }
            }
            // Always reloads from the network after the cache is shown; onDataArrived then
            // replaces the cached rows.
            loadData();
        } else {
            ViewGroup parentView = (ViewGroup) mView.getParent();
            if (parentView != null) {
                parentView.removeView(mView);
            }
        }
        // Set on every onCreateView, including when the view is reused, so the listener always
        // refers to this fragment.
        mOutboxListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, List<MicroMailInfo>>() {
                    @Override
                    protected List<MicroMailInfo> doInBackground(Void... params) {
                        CommonResult<List<MicroMailInfo>> data = CommonMicroMail.getMicroMailOutbox(1, 10, FIRST_TIME, "1");
                        // Null marks a failed request; a successful request can also yield a null
                        // entity.
                        return data.isResult() ? data.getEntity() : null;
                    }

                    @Override
                    protected void onPostExecute(List<MicroMailInfo> m) {
                        // onDestroy sets the list to null, so a refresh that finishes after
                        // destruction stops here.
                        if (mOutboxListView == null) {
                            return;
                        }
                        // On failure the current rows stay, but the refresh indicator below still
                        // completes.
                        if (m != null) {
                            mInfos = m;
                            mAdapter.setInitData(mInfos);
                            mAdapter.notifyDataSetChanged();
                        }
                        mOutboxListView.onRefreshComplete();
                    }
                }.execute();
            }
        });
        return mView;
    }

    @Override
    public void onDestroy() {
        if (mOutboxListView != null) {
            mOutboxListView.reCircle();
            // Cleared so that async callbacks finishing after this point see null and return
            // early.
            mOutboxListView = null;
        }
        // Undoes the registration made in onCreate; leaving it out would leak a receiver that
        // still holds this fragment.
        mContext.unregisterReceiver(mMsgReceiver);
        super.onDestroy();
    }

    @Override
    protected Object onLoadData() {
        // The same first-page request as pull-to-refresh; its result is passed to onDataArrived as
        // an Object.
        return CommonMicroMail.getMicroMailOutbox(1, 10, FIRST_TIME, "1");
    }

    @Override
    protected void onDataArrived(Object data) {
        // The unchecked cast depends on onLoadData returning exactly this result type.
        CommonResult<List<MicroMailInfo>> result = (CommonResult<List<MicroMailInfo>>) data;
        if (mOutboxListView == null) {
            return;
        }
        // Completes the refresh state whatever the result is.
        mOutboxListView.onRefreshComplete();
        // 失败时,若已显示缓存则保留
        if (result.isResult() && result.getEntity() != null) {
            mInfos = result.getEntity();
            mAdapter.setInitData(mInfos);
            mOutboxListView.setAdapter(mAdapter);
        } else if (!isData) {
            // With no cache to keep, the adapter gets null instead of keeping the startup list.
            mAdapter.setInitData(null);
            mOutboxListView.setAdapter(mAdapter);
        }
    }

    /**
     * 取最后一条之前的微邮(忽略 start 与 size),去掉已显示的。失败返回 null。
     */
    @Override
    public List<MicroMailInfo> nextPage(int start, int size) {
        // An empty list has no last item to use as a cursor.
        if (mInfos.isEmpty()) {
            return null;
        }
        // Uses the last row's server time with mode "2" to ask for up to 10 older mails.
        CommonResult<List<MicroMailInfo>> res = CommonMicroMail.getMicroMailOutbox(1, 10, mInfos.get(mInfos.size() - 1).getOriginalDate(), "2");
        if (!res.isResult() || res.getEntity() == null) {
            return null;
        }
        List<MicroMailInfo> mailInfos = res.getEntity();
        // Walks backwards so remove(i) only shifts rows already checked; removing index 3 of 5
        // leaves indices 0 to 2 in place.
        for (int i = mailInfos.size() - 1; i >= 0; i--) {
            // Drops threads already on screen, so a thread is never listed twice.
            if (indexOf(mInfos, mailInfos.get(i).gettId()) >= 0) {
                mailInfos.remove(i);
            }
        }
        return mailInfos;
    }

    /**
     * A linear scan by tId that returns the first match or -1; a null tId never matches.
     */
    private static int indexOf(List<MicroMailInfo> list, String tId) {
        for (int j = 0; j < list.size(); j++) {
            if (tId != null && tId.equals(list.get(j).gettId())) {
                return j;
            }
        }
        return -1;
    }

    /**
     * 取比第一条更新的微邮放到最前面,同一主题的旧条目移除;满一页则整体替换。列表为空时取第一页。
     */
    private void fetchNewer() {
        // The cursor is read here on the calling thread, before the worker starts, so the worker
        // never touches mInfos.
        final String since = mInfos.isEmpty() ? FIRST_TIME : mInfos.get(0).getOriginalDate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonResult<List<MicroMailInfo>> data = CommonMicroMail.getMicroMailOutbox(1, 10, since, "1");
                // A failed or empty answer posts nothing and leaves the list unchanged.
                if (data.isResult() && data.getEntity() != null && !data.getEntity().isEmpty()) {
                    // The result goes through mHandler because views can only be changed on the
                    // main thread.
                    Message msg = mHandler.obtainMessage(MSG_SHUAXIN, data.getEntity());
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 详情页返回 RESULT_OK 和 id 时,清除该条的未读数
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            // Looked up by tId, the value this fragment put under "id" when it opened the details
            // page.
            int i = indexOf(mInfos, data.getExtras().getString("id"));
            if (i >= 0) {
                // A count of 0 makes the row's unread text blank.
                mInfos.get(i).setNum(0);
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View getView(final int position, final View view, ViewGroup parent,
                        final MicroMailInfo t, final Handler handler) {
        // Final, so the image callback can set the avatar after the load finishes.
        final ImageView senderImage = (ImageView) view.findViewById(R.id.senderImage);
        TextView title = (TextView) view.findViewById(R.id.micromail_title);
        TextView senderName = (TextView) view.findViewById(R.id.senderName);
        TextView sendDate = (TextView) view.findViewById(R.id.sendDate);
        TextView num = (TextView) view.findViewById(R.id.num);
        num.setTextColor(Color.parseColor("#e96840"));
        title.setText(t.getTitle());
        sendDate.setText(t.getDate());
        senderName.setText("收件人: " + t.getSender());
        // For example, num 3 shows "3条未读" and 0 shows nothing.
        num.setText(t.getNum() > 0 ? t.getNum() + "条未读" : "");
        ImageManager.asyncGetRemoteImage(t.getPicUrl(), new ImageManager.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bmp) {
                senderImage.setImageBitmap(bmp);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MicroDetailsActivity.class);
                // Request code 2; the returned "id" is handled in onActivityResult.
                intent.putExtra("id", t.gettId());
                intent.putExtra("theme", t.getTitle());
                startActivityForResult(intent, 2);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletion uses the message id, not the thread tId, together with the row position
                // and the adapter's handler.
                new DeleteDialog(mContext, position, t.getId(), handler).show();
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visit is counted as one analytics page view.
        MobclickAgent.onPageStart("微邮发件箱");
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("微邮发件箱");
        MobclickAgent.onPause(mContext);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Before the first onCreateView there is no adapter to update, so the message is
            // dropped.
            if (msg.what != MSG_SHUAXIN || mAdapter == null) {
                return;
            }
            List<MicroMailInfo> m = (List<MicroMailInfo>) msg.obj;
            // A full page of 10 newer mails may not reach the old rows, so the list is replaced
            // instead of leaving a gap.
            if (m.size() >= 10) {
                mInfos.clear();
            } else {
                // With fewer than 10, older rows of the same threads are removed first; two new
                // mails, one from a thread already at index 4, remove that row before both are
                // added at the front.
                for (MicroMailInfo info : m) {
                    int j = indexOf(mInfos, info.gettId());
                    if (j >= 0) {
                        mInfos.remove(j);
                    }
                }
            }
            // Inserted at the front in the order the server returned them.
            mInfos.addAll(0, m);
            mAdapter.setInitData(mInfos);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 发信或回复成功后 MessageQueueHandler 发出此广播。不从成功队列取消息(收件箱会取),直接向服务器取新的。
     */
    public class MessageQueueReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast of this action starts its own fetchNewer request.
            fetchNewer();
        }
    }
}
