/*
 * Lists inbox micro-mails in a paged, pull-to-refresh list. onCreate registers a receiver for the
 * message-queue broadcast. The first onCreateView builds the adapter, shows the stored last
 * response if one exists, and starts the FragmentBase load, whose result reaches onDataArrived on
 * the main thread. Pull-to-refresh fetches the first page again in an AsyncTask, and the adapter
 * calls nextPage to append pages and getView to bind each row. A broadcast makes checkMsgQueue
 * merge newer mails into the top of the list, and returning from a detail screen clears that
 * mail's unread count.
 */
package com.weldatix.mobile.fragments;

import android.app.Activity;
import android.app.Dialog;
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
import com.weldatix.mobile.datahandler.CommonMessage;
import com.weldatix.mobile.datahandler.CommonMicroMail;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.MicroMailInfo;
import com.weldatix.mobile.entity.MicroMails;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.tool.MicroMailUtil;
import com.weldatix.mobile.ui.DeleteDialog;
import com.weldatix.mobile.ui.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FragmentInbox extends FragmentBase implements WeldatixPageAdapter.IWeldatixPageAdapter<MicroMailInfo> {
    private final int MSG_DATADONE = 0x02;
    private final int MSG_SHUAXIN = 0x03;
    /**
     * The id passed to CommonMessage.clearNotify each time inbox content is put on screen.
     */
    private final String NoticeId = "8e56b06b-404b-4ee2-ad1b-ae06a2d46ef0";

    private Dialog mDialog;

    private Context mContext;

    /**
     * The list given to the adapter. Refresh and the queue merge refill it in place; onDataArrived
     * and the stored-response path replace it with a new list.
     */
    private List<MicroMailInfo> mInfos;

    private View mView;
    private CommonResult<MicroMails> mResult;
    private MyListView mInboxListView;
    private WeldatixPageAdapter<MicroMailInfo> mAdapter;
    private View mNoDataView;
    private MessageQueueReceiver mMsgReceiver;
    /**
     * Set when stored content was shown in onCreateView. A later failed network load then keeps
     * that content instead of showing an empty list.
     */
    private boolean isData;

    /**
     * The context is set here, or from the host activity in onCreate() when re-created. The
     * adapter, the receiver and analytics use it.
     */
    public FragmentInbox(Context context) {
        mContext = context;
    }

    /**
     * A public no-argument constructor lets the system re-create the fragment; onCreate then takes
     * the context from the activity.
     */
    public FragmentInbox() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
        }

        IntentFilter mFilterNotify;
        mFilterNotify = new IntentFilter(MobileConstant.ACTION_MESSAGE_QUEUE);
        // At this priority the receiver comes first for ordered broadcasts of this action.
        // onDestroy unregisters it, and those two calls must stay paired.
        mFilterNotify.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        mMsgReceiver = new MessageQueueReceiver();
        mContext.registerReceiver(mMsgReceiver, mFilterNotify);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept. Later calls detach it from its old parent, because a
        // view can have only one parent, and they do not start a new load.
        if (mView == null) {
            mView = inflater.inflate(R.layout.layout_inboxlist, null);
            mInboxListView = (MyListView) mView.findViewById(R.id.inboxList);
            mNoDataView = mView.findViewById(R.id.nodata_view);
            // The adapter shows mNoDataView once the last mail is deleted. It uses a page size of 10.
            mAdapter = new WeldatixPageAdapter<MicroMailInfo>(mContext, this, 10, R.layout.item_micromail, R.layout.loading_item, mNoDataView);
            mAdapter.setInitData(new ArrayList<MicroMailInfo>());
            mInboxListView.setAdapter(mAdapter);
            mInboxListView.onRefreshings();
            // The stored last response for this account and contact under the key "mail_receive".
            // Null or empty means there is nothing to show yet.
            String res = CommonDataHandler.queryLastData(MyApplication.mAccountId, MyApplication.mContactId, "mail_receive");
            if (res != null && !res.equals("")) {
                isData = true;
                // The stored text is the mail payload followed by the marker "systemdate:" and a
                // date. The marker is 11 characters long, so "DATAsystemdate:T" splits into the
                // content "DATA" and the date "T".
                int i = res.indexOf("systemdate:");
                String date = res.substring(i + 11);
                String content = res.substring(0, i);
                MicroMails inboxInfos = MicroMailUtil.parsingMicroMailInbox(content, date);
                mInfos = inboxInfos.getMailInfos();
                mAdapter.setInitData(mInfos);
                mInboxListView.setAdapter(mAdapter);
                CommonMessage.clearNotify(NoticeId); //清除新微邮通知
            }
            // Starts the FragmentBase load. Its result arrives in onDataArrived, which also ends
            // the list's refresh state.
            loadData();
        } else {
            ViewGroup parentView = (ViewGroup) mView.getParent();
            if (parentView != null) {
                parentView.removeView(mView);
            }
        }
        // Set on every onCreateView call, including calls that reuse the kept view.
        mInboxListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, List<MicroMailInfo>>() {

                    @Override
                    protected List<MicroMailInfo> doInBackground(Void... params) {
                        // Pull-to-refresh waits one second, then loads the first page off the
                        // main thread. mInfos is reloaded, the list is notified and the indicator
                        // is closed in onPostExecute on the main thread.
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        CommonResult<MicroMails> data = new CommonResult<MicroMails>();
                        // Makes the same first-page request as onLoadData.
                        data = CommonMicroMail.getMicroMailInbox(1, 10, "2012-05-20 00:30:20", "1");
                        if (data.isResult()) {
                            MicroMails mails = data.getEntity();
                            return mails.getMailInfos();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(List<MicroMailInfo> m) {
                        // A null result (a failed refresh) keeps the current list, but the adapter
                        // is still notified and the refresh indicator is closed.
                        if (m != null) {
                            if (mInfos == null) {
                                mInfos = new ArrayList<MicroMailInfo>();
                            }
                            // Cleared and refilled in place rather than replaced, so every holder
                            // of this list reference sees the new page.
                            mInfos.clear();
                            mInfos.addAll(m);

                            if (mAdapter != null) {
                                mAdapter.setInitData(mInfos);
                            }
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if (mInboxListView != null) {
                            mInboxListView.onRefreshComplete();
                        }
                    }

                }.execute();

            }
        });
        return mView;
    }

    @Override
    public void onDestroy() {
        // Dropping the reference makes onDataArrived and the refresh task skip their UI work if
        // they finish after the fragment is destroyed.
        if (mInboxListView != null) {
            mInboxListView.reCircle();
            mInboxListView = null;
        }
        // Undoes the registerReceiver call made in onCreate.
        mContext.unregisterReceiver(mMsgReceiver);
        super.onDestroy();
    }

    @Override
    protected Object onLoadData() {
        // Runs on the FragmentBase pool thread and returns the CommonResult itself, which
        // onDataArrived casts back.
        return CommonMicroMail.getMicroMailInbox(1, 10, "2012-05-20 00:30:20", "1");
    }

    @Override
    protected void onDataArrived(Object data) {
        mResult = (CommonResult<MicroMails>) data;
        // The list view has already been released, so there is nothing to update.
        if (mInboxListView == null) {
            return;
        }
        mInboxListView.onRefreshComplete();
        // On success the fetched list replaces mInfos and the adapter is set on the list again. On
        // failure an empty adapter is shown only when no stored content was displayed.
        if (mResult.isResult()) {
            MicroMails mails = mResult.getEntity();
            mInfos = mails.getMailInfos();
            mAdapter.setInitData(mInfos);
            mInboxListView.setAdapter(mAdapter);
            CommonMessage.clearNotify(NoticeId); //清除新微邮通知
        } else {
            if (!isData) {
                mAdapter.setInitData(null);
                mInboxListView.setAdapter(mAdapter);
                CommonMessage.clearNotify(NoticeId); //清除新微邮通知
            }
        }
    }

    @Override
    public List<MicroMailInfo> nextPage(int start, int size) {
        // The page boundary comes from the original date of the last mail in mInfos, so mInfos
        // must be non-empty when the adapter asks for more.
        CommonResult<MicroMails> res = CommonMicroMail.getMicroMailInbox(1, 10, mInfos.get(mInfos.size() - 1).getOriginalDate(), "2");
        if (res.isResult()) {
            MicroMails mails = res.getEntity();
            List<MicroMailInfo> mailInfos = mails.getMailInfos();
            String id = "";
            String oid = "";
            // 去掉已经显示过的微邮
            for (int i = 0; i < mailInfos.size(); i++) {
                id = mailInfos.get(i).gettId();
                for (int j = 0; j < mInfos.size(); j++) {
                    oid = mInfos.get(j).gettId();
                    if (id.equals(oid)) {
                        mailInfos.remove(i);
                        i--;
                        break;
                    }
                }
            }
            // The list may be empty if every fetched mail was a duplicate. The method returns null
            // when the request fails.
            return mailInfos;
        }
        return null;
    }


    private void checkMsgQueue() {
        // Acts only when the queued success message has the type "replymicromail".
        MessageEntity me = MyApplication.getSuccessMessage();
        if (me != null) {
            String type = me.getType();
            if (type != null && type.equals("replymicromail")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The request is anchored on the newest shown mail, mInfos.get(0). Nothing
                        // is fetched while the list is empty.
                        if (mInfos != null && mInfos.size() > 0) {
                            CommonResult<MicroMails> data = CommonMicroMail.getMicroMailInbox(1, 10, mInfos.get(0).getOriginalDate(), "1");
                            if (data.isResult()) {
                                MicroMails mails = data.getEntity();
                                final List<MicroMailInfo> m = mails.getMailInfos();
                                final int rcount = mails.getRcount();
                                if (m == null) {
                                    return;
                                }
                                // The merge is posted so it runs on mHandler's thread rather than
                                // on this network thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mInfos == null) {
                                            mInfos = new ArrayList<MicroMailInfo>();
                                        }
                                        // If rcount is more than 10, the fetched mails replace the
                                        // list. Otherwise the fetched mails go first and older
                                        // entries with the same tId are dropped. Example: mInfos
                                        // [A,B,C] and fetched [B',D]; B is removed, giving
                                        // [B',D,A,C].
                                        if (rcount > 10) {
                                            mInfos.clear();
                                            mInfos.addAll(m);
                                        } else {
                                            String id = "";
                                            String oid = "";
                                            for (int i = 0; i < m.size(); i++) {
                                                id = m.get(i).gettId();
                                                for (int j = 0; j < mInfos.size(); j++) {
                                                    oid = mInfos.get(j).gettId();
                                                    if (id.equals(oid)) {
                                                        mInfos.remove(j);
                                                        break;
                                                    }
                                                }
                                            }
                                            m.addAll(mInfos);
                                            mInfos.clear();
                                            mInfos.addAll(m);
                                        }

                                        if (mAdapter != null) {
                                            // The adapter data changes and is notified on the
                                            // main thread through mHandler.
                                            mAdapter.setInitData(mInfos);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any OK result that carries an "id" extra resets the matching mail's unread count to 0,
        // so its row shows no unread text after the adapter is notified.
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            String id = data.getExtras().getString("id");
            if (mInfos != null) {
                for (int i = 0; i < mInfos.size(); i++) {
                    if (id.equals(mInfos.get(i).gettId())) {
                        mInfos.get(i).setNum(0);
                        break;
                    }
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View getView(final int position, final View view, ViewGroup parent,
                        final MicroMailInfo t, final Handler handler) {
        // The adapter calls this for each row and may pass a reused view, so every text field and
        // listener is set again for the current position and item.
        final ImageView senderImage = (ImageView) view.findViewById(R.id.senderImage);    //发送者头像
        TextView title = (TextView) view.findViewById(R.id.micromail_title);                    //标题
        TextView senderName = (TextView) view.findViewById(R.id.senderName);    //发送者名字
        TextView sendDate = (TextView) view.findViewById(R.id.sendDate);        //发送日期
        final TextView num = (TextView) view.findViewById(R.id.num);                //未读数量
        num.setTextColor(Color.parseColor("#e96840"));
        title.setText(t.getTitle());
        sendDate.setText(t.getDate());

        senderName.setText("发件人: " + t.getSender());

        // A count of 0 or less clears the text, so a reused row shows no count left over from
        // another mail.
        if (t.getNum() > 0) {
            num.setText(t.getNum() + "条未读");
        } else {
            num.setText("");
        }


        // The bitmap is set on the ImageView captured here when the asynchronous load calls back.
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
                intent.putExtra("id", t.gettId());
                intent.putExtra("theme", t.getTitle());
                // Request code 2. The detail screen's result comes back through onActivityResult.
                startActivityForResult(intent, 2);
            }
        });


        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog receives the row position, the item's getId() value (not tId) and the
                // handler that the adapter supplied. Returning true consumes the long press so no
                // click follows.
                DeleteDialog d = new DeleteDialog(mContext, position, t.getId(), handler);
                d.show();
                return true;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking starts here and ends in onPause, using the same page name.
        MobclickAgent.onPageStart("微邮收件箱"); //统计页面
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("微邮收件箱"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(mContext);
    }


    /**
     * Bound to the thread that creates the fragment. MSG_SHUAXIN refreshes the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATADONE:
                    mDialog.dismiss();
                    break;
                case MSG_SHUAXIN:
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * A non-static inner class, so it can call checkMsgQueue on this fragment. onReceive runs on
     * the main thread, and checkMsgQueue starts its own thread for the network request.
     */
    public class MessageQueueReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkMsgQueue();
        }

    }

}
