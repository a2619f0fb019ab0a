/*
 * Shows the signed-in account's list of community posts. The list is first filled from a locally
 * stored copy, then from the server on pull-to-refresh and on taps on the footer row. Each server
 * reply comes back from an AsyncTask to one Handler on the main thread. The Handler merges the
 * reply into two parallel lists, kankanIds for row keys and kankanInsts for posts, and redraws the
 * adapter. The adapter builds each post row with its recipient groups, picture grid, document
 * attachments and any forwarded post, using scratch fields that initAttachViews fills. Tapping a
 * row opens a detail screen, and its result can drop a post or flip its favorite flag. Receivers
 * registered in onResume and removed in onPause keep a count badge current.
 */
package com.weldatix.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.datahandler.CommonMessage;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.CommunityDataHandler;
import com.weldatix.mobile.entity.ForwardBehaviorEntity;
import com.weldatix.mobile.entity.KankanAttachEntity;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.KankanUser;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.tool.CommunityEntityUtil;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FileUtil;
import com.weldatix.mobile.tool.MicroMailUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * All fields are read and written on the main thread. Background tasks only return a reply, and
 * onPostExecute hands that reply to the handler as a Message, so the lists and cursors are never
 * touched from a worker thread.
 */
public class CommunityAtme extends CommonBaseActivity {
    MyListView lvContent;
    RelativeLayout rlytContent;
    /**
     * Holds the most recent list the handler accepted. Rows use its getServerTime() for their
     * timestamps, and the footer row uses its getCount() to choose its text.
     */
    KankanList kankanList;
    /**
     * The reply being processed. The INIT message carries no object and reads the value onCreate
     * stored here; the other messages overwrite it with their msg.obj first.
     */
    CommonResult<KankanList> kankanResult;
    TextView tvNotify;
    Button btnBack;
    /**
     * The post objects, in display order. A data row at position n shows kankanInsts.get(n), so
     * post entries must occupy the front of kankanIds in the same order, with any marker entries
     * after them.
     */
    List<KankanEntity> kankanInsts;
    /**
     * Row keys that drive the adapter: a post ID per post, plus the marker strings "more" or
     * "nodata". getCount() is this list's size, so it can be one longer than kankanInsts.
     */
    List<String> kankanIds;
    private MyListView.OnRefreshListener refreshLsn;
    /**
     * Paging cursor. It holds the time base of the last post in the list and is sent with each
     * footer load-more request. It is set again after every page that adds posts.
     */
    private String lastDate;
    /**
     * Time base of the first post in the list. It is set from the head of kankanInsts when data
     * first arrives and again after every refresh.
     */
    private String firstDate;
    private MainServiceReceiver mReceiver;
    private MessageQueueReceiver mMsgReceiver;
    /**
     * Scratch output of initAttachViews: rows of up to three picture slots. Each call replaces it,
     * so getView must use it before calling initAttachViews again.
     */
    List<View> picViews;
    /**
     * Scratch output of initAttachViews: one view per non-picture attachment, added to the row in
     * order below the picture grid.
     */
    List<View> attachViews;
    String index;
    /**
     * Number of pictures found by the last initAttachViews call, which is also the number of slots
     * used across picViews.
     */
    int imgSize;
    /**
     * Comma-separated display URLs of the pictures, built with a trailing comma that getView trims
     * before passing the list to the gallery.
     */
    String imgs;
    /**
     * Comma-separated full-file URLs, one per picture, in the same order as imgs. It is empty
     * exactly when the attachments held no picture, and getView tests that to decide whether to
     * draw a grid.
     */
    String sources;
    /**
     * The last loading spinner set up by the footer row. It is kept here so onDestroy can release
     * it.
     */
    GifView progressBar = null;
    /**
     * What codes for handler messages: INIT applies the stored copy, MORE appends a page after
     * lastDate, and REFRESH replaces the list with the first page.
     */
    private static final int MSG_WHAT_INIT = 1;
    private static final int MSG_WHAT_MORE = 2;
    private static final int MSG_WHAT_REFRESH = 3;
    /**
     * Request code for the detail screen; onActivityResult matches on it.
     */
    private static final int CASE_DETAIL = 1;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to that
     * thread's looper and handleMessage always runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets lvContent to null, so any reply that arrives after the screen is
            // destroyed is dropped here before it can touch views.
            if (lvContent == null)
                return;
            // INIT is sent with a null object because onCreate has already stored the cached reply
            // in kankanResult, and overwriting it would lose that reply.
            if (msg.what != MSG_WHAT_INIT)
                kankanResult = (CommonResult<KankanList>) msg.obj;
            // The empty-state and error rows switch the whole screen to a different background, so
            // each message restores the normal one before the rows are redrawn.
            rlytContent.setBackgroundResource(R.drawable.bg);
            switch (msg.what) {
                case MSG_WHAT_MORE:
                    // Load more: a successful page is appended to the end of the current list.
                    if (kankanResult.isResult()) {
                        kankanList = kankanResult.getEntity();
                        if (kankanList != null && kankanList.getList() != null && kankanList.getList().size() > 0) {
                            // Drops the trailing "more" key, which must be last because this path
                            // starts only from a tap on the footer row. The key is added back at
                            // the end so the footer stays below the new posts.
                            kankanIds.remove(kankanIds.size() - 1);
                            if (kankanList.getList() != null) {
                                for (KankanEntity entity : kankanList.getList()) {
                                    // Pages can overlap at the cursor, so posts already listed are
                                    // skipped. Example: ids [a, b, more] and a page [b, c] give
                                    // ids [a, b, c, more] and posts [A, B, C].
                                    if (!kankanIds.contains(entity.getID())) {
                                        kankanIds.add(entity.getID());
                                        kankanInsts.add(entity);
                                    }
                                }
                            }
                            // Moves the cursor to the new last post, so the next footer tap asks
                            // for the page after it.
                            lastDate = kankanInsts.get(kankanInsts.size() - 1).getTimeBase();
                            if (StrUtil.isNull(firstDate)) {
                                firstDate = kankanInsts.get(0).getTimeBase();
                            }
                            kankanIds.add("more");
                            adapter.notifyDataSetChanged();
                            lvContent.onRefreshComplete();
                        } else {
                            adapter.notifyDataSetChanged();
                            lvContent.onRefreshComplete();
                        }
                    } else {
                        // Failed load-more: the row data stays as it was and one toast names the
                        // cause, either no connection, a timeout or a server error. The redraw and
                        // onRefreshComplete still run in every case so the footer and list leave
                        // their loading state.
                        if (kankanResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION) {
                            MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
                            adapter.notifyDataSetChanged();
                            lvContent.onRefreshComplete();
                            return;
                        } else if (kankanResult.getCode() == MobileConstant.ERROR_CODE_TIMEOUT) {
                            MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
                            adapter.notifyDataSetChanged();
                            lvContent.onRefreshComplete();
                            return;
                        }
                        MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
                        adapter.notifyDataSetChanged();
                        lvContent.onRefreshComplete();
                    }
                    break;
                // Startup: shows the locally stored copy read in onCreate.
                case MSG_WHAT_INIT:
                    if (kankanResult.isResult()) {
                        kankanList = kankanResult.getEntity();
                        if (kankanList != null && kankanList.getList() != null && kankanList.getList().size() >= 0) {
                            // Posted rather than called, so the notification count is cleared
                            // after this message has finished being handled.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CommonMessage.clearNotify("a04bf0a9-488a-439d-b723-01f4ebd2848d");
                                }
                            });
                            // A stored copy with no posts leaves the empty lists from onCreate
                            // unchanged. No "more" key is added here; the refresh that follows
                            // decides whether there is a footer.
                            if (kankanList.getList().size() > 0) {
                                kankanIds = new ArrayList<String>();
                                kankanInsts = new ArrayList<KankanEntity>();
                                if (kankanList.getList() != null) {
                                    for (KankanEntity entity : kankanList.getList()) {
                                        kankanIds.add(entity.getID());
                                        kankanInsts.add(entity);
                                    }
                                }
                                // The cursors are filled only while unset. They start as "" in
                                // onCreate, so on startup they take the first and last cached
                                // posts.
                                if (StrUtil.isNull(lastDate)) {
                                    lastDate = kankanInsts.get(kankanInsts.size() - 1).getTimeBase();
                                }
                                if (StrUtil.isNull(firstDate)) {
                                    firstDate = kankanInsts.get(0).getTimeBase();
                                }
                                adapter.notifyDataSetChanged();
                                lvContent.onRefreshComplete();
                            }
                        }
                    }
                    // Runs on every INIT, whether or not a stored copy was shown, after any cached
                    // rows are on screen.
                    lvContent.onRefreshing();
                    break;
                // Pull-to-refresh: the first page from the server replaces everything shown.
                case MSG_WHAT_REFRESH:
                    if (kankanResult.isResult()) {
                        kankanList = kankanResult.getEntity();
                        if (kankanList != null && kankanList.getList() != null && kankanList.getList().size() >= 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CommonMessage.clearNotify("a04bf0a9-488a-439d-b723-01f4ebd2848d");
                                }
                            });
                            // A successful but empty page turns the list into a single "nodata"
                            // key, which the adapter draws as the empty-state layout.
                            if (kankanList.getList().size() == 0) {
                                kankanIds.clear();
                                kankanInsts.clear();
                                kankanIds.add("nodata");
                                adapter.notifyDataSetChanged();
                                lvContent.onRefreshComplete();
                            } else {
                                kankanIds.clear();
                                kankanInsts.clear();
                                if (kankanList.getList() != null) {
                                    // Walks the page from its last entry to its first, inserting
                                    // each at the front, so the final order matches the page. An
                                    // entry is kept only if its createTime is strictly later than
                                    // the current head's. Example: page [P3 10:03, P2 10:02, P1
                                    // 10:01] becomes [P3, P2, P1]. A page [X 10:02, Y 10:05] keeps
                                    // only Y, because X is not later than Y.
                                    for (int i = kankanList.getList().size() - 1; i >= 0; i--) {
                                        KankanEntity entity = kankanList.getList().get(i);
                                        if (!kankanIds.contains(entity.getID())) {
                                            if (kankanInsts.size() > 0) {
                                                KankanEntity fe = kankanInsts.get(0);
                                                if (fe.getCreateTime().before(entity.getCreateTime())) {
                                                    kankanIds.add(0, entity.getID());
                                                    kankanInsts.add(0, entity);
                                                }
                                            } else {
                                                kankanIds.add(0, entity.getID());
                                                kankanInsts.add(0, entity);
                                            }
                                        }
                                    }
                                }
                                // Both cursors are reset from the new list's tail and head, so the
                                // next load-more continues from this page.
                                lastDate = kankanInsts.get(kankanInsts.size() - 1).getTimeBase();
                                firstDate = kankanInsts.get(0).getTimeBase();
                                // The footer key is added only while the list holds at most 180
                                // posts and the reply's getCount() is above 1. Otherwise the list
                                // ends at the last post with no footer row.
                                if (kankanInsts.size() <= 180) {
                                    if (kankanList.getCount() > 1)
                                        kankanIds.add("more");
                                }
                                adapter.notifyDataSetChanged();
                                lvContent.onRefreshComplete();
                            }
                        } else {
                            // A successful reply without a list is treated like an empty page,
                            // shown as the single "nodata" row.
                            kankanIds.clear();
                            kankanInsts.clear();
                            kankanIds.add("nodata");
                            adapter.notifyDataSetChanged();
                            lvContent.onRefreshComplete();
                        }
                    } else {
                        // Failed refresh: the rows already shown are left untouched and only the
                        // refresh state is closed, after one toast naming the cause.
                        if (kankanResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION) {
                            MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
                            lvContent.onRefreshComplete();
                            return;
                        } else if (kankanResult.getCode() == MobileConstant.ERROR_CODE_TIMEOUT) {
                            MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
                            lvContent.onRefreshComplete();
                            return;
                        }
                        MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
                        lvContent.onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Built in onCreate. Its rows are driven entirely by kankanIds and kankanInsts.
     */
    private BaseAdapter adapter;
    /**
     * account and passport are read from stored preferences in onCreate and sent with every list
     * request. They default to "" if missing.
     */
    private String account;
    private String passport;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // cannot move below it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kankan_atme_list);

        account = sp.getString("account", "");
        passport = sp.getString("passport", "");
        // Both cursors start as empty strings, so the handler's StrUtil.isNull checks decide when
        // they are first filled.
        lastDate = "";
        firstDate = "";
        rlytContent = (RelativeLayout) findViewById(R.id.kankan_atme_main_rlyt);
        btnBack = (Button) findViewById(R.id.kankan_atme_btn_back);
        btnBack.setOnClickListener(onBtnClick(0));
        tvNotify = (TextView) findViewById(R.id.kankan_atme_count_tv);
        // Empty lists exist before any data arrives, so the adapter's getCount() works as soon as
        // it is attached. The INIT and REFRESH branches replace or clear them later.
        kankanIds = new ArrayList<String>();
        kankanInsts = new ArrayList<KankanEntity>();
        lvContent = (MyListView) findViewById(R.id.kankan_atme_listview);
        lvContent.setDividerHeight(0);
        // getItem and getItemId return fixed values. Rows are told apart only by position, through
        // kankanIds and kankanInsts.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return kankanIds.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Marker keys get their own layouts. A recycled view is reused only if its string
                // tag names the same marker; otherwise the matching layout is inflated fresh.
                if (kankanIds.get(position).equals("more")) {
                    if (convertView == null || !"more".equals(convertView.getTag()))
                        convertView = lif.inflate(R.layout.workflow_listview_footer, null, false);
                    // The footer has three states. Above 180 posts it shows the msg_wf_more_data2
                    // text and is not clickable. When getCount() of the last list is 1 or less it
                    // shows the no-more text. Otherwise it becomes a clickable load-more button.
                    if (kankanInsts.size() > 180) {
                        final RelativeLayout rlytMore = (RelativeLayout) convertView
                                .findViewById(R.id.footer_more);
                        rlytMore.setVisibility(View.VISIBLE);
                        final LinearLayout rlytLoadding = (LinearLayout) convertView
                                .findViewById(R.id.footer_loading);
                        rlytLoadding.setVisibility(View.GONE);
                        TextView tvMore = (TextView) convertView
                                .findViewById(R.id.tv_footer_more);
                        tvMore.setText(StrUtil.getResourceText(ct, R.string.msg_wf_more_data2));
                        rlytMore.setOnClickListener(null);
                    } else if (kankanList.getCount() <= 1) {
                        RelativeLayout rlytMore = (RelativeLayout) convertView.findViewById(R.id.footer_more);
                        rlytMore.setVisibility(View.VISIBLE);
                        LinearLayout rlytLoadding = (LinearLayout) convertView
                                .findViewById(R.id.footer_loading);
                        rlytLoadding.setVisibility(View.GONE);
                        TextView tvMore = (TextView) convertView.findViewById(R.id.tv_footer_more);
                        tvMore.setText(StrUtil.getResourceText(ct, R.string.msg_wf_no_more_data2));
                        rlytMore.setOnClickListener(null);
                    } else {
                        final RelativeLayout rlytMore = (RelativeLayout) convertView
                                .findViewById(R.id.footer_more);
                        final LinearLayout rlytLoadding = (LinearLayout) convertView
                                .findViewById(R.id.footer_loading);
                        rlytLoadding.setVisibility(View.GONE);
                        // The spinner is kept in a field so onDestroy can release it. Only the
                        // most recently drawn footer's spinner is held.
                        progressBar = (GifView) rlytLoadding.findViewById(R.id.gif);
                        progressBar.setGifImage(R.drawable.loading);
                        Resources r = CommunityAtme.this.getResources();
                        progressBar.setShowDimension(r.getDimensionPixelSize(R.dimen.listview_head_gif_width), r
                                .getDimensionPixelSize(R.dimen.listview_head_gif_height));
                        rlytMore.setVisibility(View.VISIBLE);
                        // On tap, the button is hidden and the spinner shown, and the page after
                        // lastDate is fetched off the main thread. Each branch above hides the
                        // spinner again when the handler's redraw rebuilds this row.
                        rlytMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlytMore.setVisibility(View.GONE);
                                rlytLoadding.setVisibility(View.VISIBLE);
                                // doInBackground runs on a worker thread and onPostExecute on the
                                // main thread. The reply goes to the handler as a MORE message.
                                new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object... params) {
                                        // The reply is returned to onPostExecute, which passes it
                                        // to the handler in the message, and the handler stores it
                                        // in kankanResult on the main thread.
                                        return CommunityDataHandler.getAtmeList(account,
                                                passport, "kk", lastDate);
                                    }

                                    protected void onPostExecute(Object result) {
                                        Message message = handler.obtainMessage(MSG_WHAT_MORE,
                                                result);
                                        handler.sendMessage(message);
                                    }
                                }.execute();
                            }
                        });
                    }
                    // This tag is what the reuse check for "more" rows reads.
                    convertView.setTag("more");
                } else if (kankanIds.get(position).equals("nodata")) {
                    if (convertView == null || !"nodata".equals(convertView.getTag()))
                        convertView = lif.inflate(R.layout.tishi_nodata, null, false);
                    // The empty-state row also swaps the screen background. The handler sets it
                    // back to the normal one on its next message.
                    rlytContent.setBackgroundResource(R.drawable.bg_tishi);
                    convertView.setTag("nodata");
                } else if (kankanIds.get(position).equals("retry")) {
                    if (convertView == null || !"retry".equals(convertView.getTag()))
                        convertView = lif.inflate(R.layout.tishi_server_error, null, false);
                    rlytContent.setBackgroundResource(R.drawable.bg_tishi);
                    convertView.setTag("retry");
                } else {
                    ViewHolder holder = null;
                    // Only views tagged "data" are recycled as post rows. Their attachment and
                    // forward containers gain child views for each post, so they are emptied here;
                    // otherwise a reused row would keep the previous post's attachments.
                    if (convertView != null && "data".equals(convertView.getTag())) {
                        holder = (ViewHolder) convertView
                                .getTag(R.id.iv_kankan_content_touxiang);
                        holder.attach.removeAllViews();
                        holder.source.setVisibility(View.GONE);
                        holder.source.removeAllViews();
                    } else {
                        convertView = lif.inflate(R.layout.kankan_list_item, parent,
                                false);
                        holder = new ViewHolder();
                        holder.touxiang = (ImageView) convertView
                                .findViewById(R.id.iv_kankan_content_touxiang);
                        holder.author = (TextView) convertView
                                .findViewById(R.id.tv_kankan_author);
                        holder.time = (TextView) convertView.findViewById(R.id.tv_kankan_time);
                        holder.message = (TextView) convertView
                                .findViewById(R.id.tv_kankan_message);
                        holder.kankanFrom = (TextView) convertView
                                .findViewById(R.id.tv_kankan_from);
                        holder.commentNum = (TextView) convertView
                                .findViewById(R.id.tv_kankan_comment_num);
                        holder.attach = (LinearLayout) convertView
                                .findViewById(R.id.llyt_main_center_content_attach);
                        holder.source = (LinearLayout) convertView
                                .findViewById(R.id.llyt_main_center_content_source);
                        // The holder goes in the keyed tag slot, using a resource ID as the key as
                        // Android requires. The plain tag stays free for the "data" marker set at
                        // the end.
                        convertView.setTag(R.id.iv_kankan_content_touxiang, holder);
                    }
                    // Valid because post keys come before any marker in kankanIds, so a data row's
                    // position is also its index in kankanInsts.
                    final KankanEntity entity = kankanInsts.get(position);
                    final ViewHolder holder1 = holder;
                    // The avatar view is tagged with this post, so the image callback can check by
                    // reference that the recycled row still shows the same post before setting the
                    // bitmap.
                    holder.touxiang.setTag(entity);
                    // The avatar is requested by user ID and set on this row's holder when it
                    // arrives, if the row still shows this entity. The second argument is the
                    // local file under ROOT_External/heads.
                    ImageManager.asyncGetRemoteImage(MyApplication.getServerIP()
                            + "/HTTPAPI/file/head/4/" + entity.getUserID(),
                            MobileConstant.ROOT_External + "/heads/"
                                    + entity.getUserID() + ".jpg",
                            new ImageManager.ImageCallback() {
                                @Override
                                public void imageLoaded(Bitmap bmp) {
                                    if (holder1.touxiang.getTag() == entity)
                                        holder1.touxiang.setImageBitmap(bmp);
                                }
                            });
                    holder.author.setText(entity.getUserName());
                    // The creation time is formatted as "yyyy/MM/dd HH:mm:ss" and handed to
                    // MicroMailUtil.dateToString together with the server time of the last list.
                    holder.time.setText(MicroMailUtil.dateToString(
                            DateUtil.format(entity.getCreateTime(), "yyyy/MM/dd HH:mm:ss"),
                            kankanList.getServerTime()));
                    // Source label: "1" gives the Android label, "2" the iOS label, and any other
                    // or empty value the PC label.
                    if (!StrUtil.isNull(entity.getClientSource())) {
                        if (entity.getClientSource().equals("1"))
                            holder.kankanFrom.setText(StrUtil.getResourceText(ct,
                                    R.string.clientsource_android));
                        else if (entity.getClientSource().equals("2"))
                            holder.kankanFrom.setText(StrUtil.getResourceText(ct,
                                    R.string.clientsource_ios));
                        else
                            holder.kankanFrom.setText(StrUtil.getResourceText(ct,
                                    R.string.clientsource_pc));
                    } else
                        holder.kankanFrom.setText(StrUtil.getResourceText(ct,
                                R.string.clientsource_pc));
                    // Builds the forward and comment counts line; see getCommentNum.
                    holder.commentNum.setText(CommunityAtme.this.getCommentNum(ct.getResources(),
                            entity.getForwardCount(), entity.getCommentCount()));
                    // bf becomes HTML for the message: a leading image tag, the recipient group
                    // names in blue separated by commas, a colon after the last name, then the
                    // parsed message. kankanUserStr collects the matching entity IDs,
                    // comma-separated, for the detail screen.
                    StringBuffer bf = new StringBuffer();
                    String kankanUserStr = "";
                    if (entity.getUsers() != null && entity.getUsers().size() > 0) {
                        List<KankanUser> users = entity.getUsers();
                        bf.append("<img src='[published_range]2130837793'/> ");
                        if (entity.isShared()) {
                            // A shared post puts the public group name first, and the fixed
                            // all-zero ID first in kankanUserStr. Example: shared with groups A
                            // and B gives names "public, A, B:" and IDs "<all-zero>,idA,idB".
                            bf.append("<font color='#176da9'>"
                                    + StrUtil.bSubstring(ct.getResources()
                                    .getText(R.string.pub_group_name).toString(), 15)
                                    + "</font>,");
                            kankanUserStr += "00000000-0000-0000-0000-000000000000,";
                        }
                        // Each group name is passed through StrUtil.bSubstring with a limit of 15.
                        // The last name ends with ":" and the others with ",", and the ID list has
                        // no trailing comma.
                        for (int i = 0; i < users.size(); i++) {
                            KankanUser u = users.get(i);
                            if (i == users.size() - 1) {
                                bf.append("<font color='#176da9'>"
                                        + StrUtil.bSubstring(u.getGroupName(), 15) + "</font>:");
                                kankanUserStr += u.getEntityID();
                            } else {
                                bf.append("<font color='#176da9'>"
                                        + StrUtil.bSubstring(u.getGroupName(), 15) + "</font>,");
                                kankanUserStr += u.getEntityID() + ",";
                            }
                            // Keeps the application-wide groupNames map in step with the names
                            // this reply carries, writing only when the stored name differs.
                            if (!u.getGroupName().equals(MyApplication.groupNames.get(u.getEntityID())))
                                MyApplication.groupNames.put(u.getEntityID(), u.getGroupName());
                        }
                    } else {
                        // With no recipients, no names or image are shown and the ID list is just
                        // the fixed all-zero ID.
                        kankanUserStr = "00000000-0000-0000-0000-000000000000";
                    }
                    bf.append(CommunityEntityUtil.parseMessage(entity.getMessage()));
                    // The markup is turned into a Spanned, with image tags resolved against this
                    // activity's resources.
                    Spanned spa = StrUtil.fromHtmlWithImage(bf.toString(), getResources());
                    holder.message.setText(spa);
                    if (entity.getFiles() != null && entity.getFiles().size() > 0) {
                        List<KankanAttachEntity> attaches = entity.getFiles();
                        final String kankanId = entity.getID();
                        // Fills the shared scratch fields picViews, attachViews, imgs, sources and
                        // imgSize. They are read right below, before the forwarded post's call can
                        // overwrite them.
                        CommunityAtme.this.initAttachViews(attaches, kankanId);

                        // 有图片附件，循环加入
                        if (!sources.equals("")) {
                            // Trims the trailing comma, for example "u1,u2," becomes "u1,u2".
                            // These trimmed strings are what the gallery receives.
                            imgs = imgs.substring(0, imgs.length() - 1);
                            sources = sources.substring(0, sources.length() - 1);
                            // Picture i goes to row i / 3 and column i % 3 + 1. Example with 5
                            // pictures: i = 0 to 2 fill row 0, and i = 3 and 4 fill columns 1 and
                            // 2 of row 1. Rows are added at i = 2 and i = 4.
                            for (int i = 0; i < imgSize; i++) {
                                int row = i / 3;
                                int column = i % 3 + 1;
                                View pv = picViews.get(row);
                                ImageView ivIcon = null;
                                switch (column) {
                                    case 1:
                                        ivIcon = (ImageView) pv.findViewById(R.id.attach_icon1);
                                        break;
                                    case 2:
                                        ivIcon = (ImageView) pv.findViewById(R.id.attach_icon2);
                                        break;
                                    case 3:
                                        ivIcon = (ImageView) pv.findViewById(R.id.attach_icon3);
                                        break;
                                }

                                // Copied into finals so each thumbnail's click listener opens the
                                // gallery at its own index with the full URL lists of this post.
                                final String fIndex = "" + i;
                                final String fImgs = imgs;
                                final String fSources = sources;
                                ivIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Intent localIntent = new Intent(CommunityAtme.this,
                                                ComponentGallery.class);
                                        Bundle b = new Bundle();
                                        b.putString(ComponentGallery.PARAM_TYPE, ComponentGallery.TYPE_KANKAN);
                                        b.putString("kankanId", kankanId);
                                        b.putString("index", fIndex);
                                        b.putString("imgs", fImgs);
                                        b.putString("sources", fSources);
                                        localIntent.putExtras(b);
                                        startActivity(localIntent);
                                    }
                                });

                                // 一行排满三张或已是最后一张图片时，加入该行
                                if (column == 3 || (i == imgSize - 1)) {
                                    // A divider goes before each picture row, and before each
                                    // document row below.
                                    View dv = lif.inflate(
                                            R.layout.workflow_detail_divider, null, false);
                                    holder.attach.addView(dv);
                                    holder.attach.addView(pv);
                                }
                            }
                        }
                        // 其他文档类型
                        for (int i = 0; i < attachViews.size(); i++) {
                            View dv = lif.inflate(R.layout.workflow_detail_divider,
                                    null, false);
                            holder.attach.addView(dv);
                            holder.attach.addView(attachViews.get(i));
                        }
                    }

                    // A forwarded post is drawn in a nested layout placed in the row's source
                    // container.
                    if (entity.getForwardBehavior() != null) {
                        ForwardBehaviorEntity forward = entity.getForwardBehavior();
                        View av = lif.inflate(R.layout.kankan_list_item_source, null, false);
                        // A forward whose state is 1 shows only the deleted-post text, with no
                        // author, recipients or attachments.
                        if (forward.getState() == 1) {
                            TextView tvMessage = (TextView) av.findViewById(R.id.tv_source_message);
                            tvMessage.setText(StrUtil.getResourceText(ct, R.string.kankan_deleted));
                        } else {
                            LinearLayout llytAttach = (LinearLayout) av
                                    .findViewById(R.id.llyt_source_attach);
                            TextView tvMessage = (TextView) av.findViewById(R.id.tv_source_message);
                            StringBuffer bfSource = new StringBuffer();
                            // Unlike the main message, this text starts with the forwarded
                            // author's name. The group names that follow have no trailing colon,
                            // and ": " is added once before the message.
                            bfSource.append("<font color='#176da9'>" + forward.getUserName()
                                    + "</font>");
                            if (forward.getUsers() != null && forward.getUsers().size() > 0) {
                                List<KankanUser> users = forward.getUsers();
                                bfSource.append("<img src='[published_range]2130837793'/> ");
                                if (forward.isShared()) {
                                    bfSource.append("<font color='#176da9'>"
                                            + StrUtil.bSubstring(ct.getResources()
                                            .getText(R.string.pub_group_name).toString(), 15)
                                            + "</font>,");
                                }
                                for (int i = 0; i < users.size(); i++) {
                                    KankanUser u = users.get(i);
                                    if (i == users.size() - 1) {
                                        bfSource.append("<font color='#176da9'>"
                                                + StrUtil.bSubstring(u.getGroupName(), 15)
                                                + "</font>");
                                    } else {
                                        bfSource.append("<font color='#176da9'>"
                                                + StrUtil.bSubstring(u.getGroupName(), 15)
                                                + "</font>,");
                                    }
                                }
                            }
                            bfSource.append(": ");
                            bfSource.append(CommunityEntityUtil.parseMessage(forward.getMessage()));
                            spa = StrUtil.fromHtmlWithImage(bfSource.toString(), getResources());
                            tvMessage.setText(spa);

                            if (forward.getAttachment() != null
                                    && forward.getAttachment().size() > 0) {
                                List<KankanAttachEntity> attaches = forward.getAttachment();
                                final String kankanId = forward.getID();
                                // Replaces the scratch fields the main post used. Those views are
                                // already attached to the row, so reusing the fields here is safe
                                // for the main post.
                                CommunityAtme.this.initAttachViews(attaches, kankanId);

                                // 有图片附件，循环加入
                                if (!sources.equals("")) {
                                    imgs = imgs.substring(0, imgs.length() - 1);
                                    sources = sources.substring(0, sources.length() - 1);
                                    for (int i = 0; i < imgSize; i++) {
                                        int row = i / 3;
                                        int column = i % 3 + 1;
                                        View pv = picViews.get(row);
                                        ImageView ivIcon = null;
                                        switch (column) {
                                            case 1:
                                                ivIcon = (ImageView) pv
                                                        .findViewById(R.id.attach_icon1);
                                                break;
                                            case 2:
                                                ivIcon = (ImageView) pv
                                                        .findViewById(R.id.attach_icon2);
                                                break;
                                            case 3:
                                                ivIcon = (ImageView) pv
                                                        .findViewById(R.id.attach_icon3);
                                                break;
                                        }

                                        final String fIndex = "" + i;
                                        final String fImgs = imgs;
                                        final String fSources = sources;
                                        ivIcon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                Intent localIntent = new Intent(
                                                        CommunityAtme.this,
                                                        ComponentGallery.class);
                                                Bundle b = new Bundle();
                                                b.putString(ComponentGallery.PARAM_TYPE, ComponentGallery.TYPE_KANKAN);
                                                b.putString("kankanId", kankanId);
                                                b.putString("index", fIndex);
                                                b.putString("imgs", fImgs);
                                                b.putString("sources", fSources);
                                                localIntent.putExtras(b);
                                                startActivity(localIntent);
                                            }
                                        });

                                        // 一行排满三张或已是最后一张图片时，加入该行
                                        if (column == 3 || (i == imgSize - 1)) {
                                            View dv = lif.inflate(
                                                    R.layout.workflow_detail_divider, null,
                                                    false);
                                            llytAttach.addView(dv);
                                            llytAttach.addView(pv);
                                        }
                                    }
                                }
                                // 其他文档类型
                                for (int i = 0; i < attachViews.size(); i++) {
                                    View dv = lif.inflate(R.layout.workflow_detail_divider,
                                            null, false);
                                    llytAttach.addView(dv);
                                    llytAttach.addView(attachViews.get(i));
                                }
                            }
                        }
                        // The source container is shown only for posts with a forward. On reuse it
                        // is hidden and emptied again before the next post is drawn.
                        holder.source.setVisibility(View.VISIBLE);
                        holder.source.addView(av);
                    }

                    // Detail-screen info in the form "postId;recipientIds;hasForward", for example
                    // "p1;idA,idB;false".
                    final String operInfo = entity.getID() + ";" + kankanUserStr + ";"
                            + (entity.getForwardBehavior() != null);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(CommunityAtme.this, CommunityKankanDetail.class);
                            i.putExtra(CommunityKankanDetail.PARAM_ENTITY, entity);
                            i.putExtra(CommunityKankanDetail.PARAM_SERVERTIME, kankanList.getServerTime());
                            i.putExtra(CommunityKankanDetail.PARAM_INFOSTR, operInfo);
                            // Started for a result so delete or favorite changes made in the
                            // detail screen come back to onActivityResult.
                            startActivityForResult(i, CASE_DETAIL);
                        }
                    });
                    // Marks the view as a post row so the reuse check can recycle it for the next
                    // post.
                    convertView.setTag("data");
                }
                return convertView;
            }
        };
        // Each pull fetches the first page (empty cursor) in the background and sends the reply to
        // the handler as a REFRESH message.
        refreshLsn = new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, CommonResult<KankanList>>() {
                    @Override
                    protected CommonResult<KankanList> doInBackground(Void... params) {
                        try {
                            // Waits one second on the worker thread before the request. An
                            // interrupt is only printed, and the request still runs.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return CommunityDataHandler.getAtmeList(account, passport, "kk",
                                "");
                    }

                    protected void onPostExecute(CommonResult<KankanList> result) {
                        Message message = handler.obtainMessage(MSG_WHAT_REFRESH, result);
                        handler.sendMessage(message);
                    }

                }.execute();
            }
        };
        lvContent.setAdapter(adapter);
        lvContent.setonRefreshListener(refreshLsn);

        // The stored copy is read synchronously on the main thread. The INIT message is queued, so
        // it is handled after onCreate returns, once the list and adapter are in place.
        kankanResult = CommunityDataHandler.getLastDatas(account, passport, "kankanAtme");
        Message message = handler.obtainMessage(MSG_WHAT_INIT, null);
        handler.sendMessage(message);
    }

    @Override
    public void onResume() {
        try {
            // Both receivers use priority 1000. New receiver objects are made on each resume to
            // pair with the unregister calls in onPause, and registration failures are ignored.
            IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_NOTIFY");
            mFilterNotify.setPriority(1000);
            mReceiver = new MainServiceReceiver();
            this.registerReceiver(mReceiver, mFilterNotify);
        } catch (Exception ex) {

        }
        try {
            IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_MESSAGE_QUEUE");
            mFilterNotify.setPriority(1000);
            mMsgReceiver = new MessageQueueReceiver();
            this.registerReceiver(mMsgReceiver, mFilterNotify);
        } catch (Exception ex) {

        }
        // Broadcasts sent while the screen was paused were not received, so the badge and message
        // queue are brought up to date directly on resume.
        setNotify();
        checkMsgQueue();
        super.onResume();
        // Analytics page tracking starts here and ends in onPause, under the same page name.
        MobclickAgent.onPageStart("@我的侃侃");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Removes the two receivers registered in onResume, so they only run while the screen is
        // in the foreground.
        unregisterReceiver(mReceiver);
        unregisterReceiver(mMsgReceiver);
        super.onPause();
        MobclickAgent.onPageEnd("@我的侃侃");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Releases the list's and the spinner's resources. Setting lvContent to null makes the
        // handler ignore any reply that arrives later.
        if (lvContent != null) {
            lvContent.reCircle();
            lvContent = null;
        }
        if (progressBar != null) {
            progressBar.reCircle();
            progressBar = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Caches one post row's child views. It is stored in the row's keyed tag so recycled rows skip
     * findViewById.
     */
    private final class ViewHolder {
        public ImageView touxiang;
        public TextView author;
        public TextView time;
        public TextView message;
        public TextView kankanFrom;
        public TextView commentNum;
        public LinearLayout attach;
        public LinearLayout source;
    }

    // 评论/转发
    private String getCommentNum(Resources resource, int forward, int comment) {
        // Builds the counts line from localized labels. Example: forward 2 and comment 3 give
        // "<forward> (2) | <comment> (3)"; only one positive count shows just that part; both zero
        // or negative give "".
        if (comment > 0 && forward > 0)
            return resource.getText(R.string.forward) + " (" + forward + ") | "
                    + resource.getText(R.string.comment) + " (" + comment + ")";
        else if (comment > 0 && forward <= 0)
            return resource.getText(R.string.comment) + " (" + comment + ")";
        else if (comment <= 0 && forward > 0)
            return resource.getText(R.string.forward) + " (" + forward + ")";
        else
            return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the screen. Repeat events from a held key go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes click listeners keyed by an int. Only 0, used by the back button, does anything, which
     * is finishing the screen.
     */
    private View.OnClickListener onBtnClick(final int i) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                switch (i) {
                    // 返回
                    case 0:
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * Runs on each notify broadcast while the screen is resumed and refreshes the count badge.
     */
    public class MainServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNotify();
        }
    }

    /**
     * Runs on each message-queue broadcast while the screen is resumed and passes the work to
     * checkMsgQueue.
     */
    public class MessageQueueReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkMsgQueue();
        }
    }

    private void setNotify() {
        // Reads the count stored under a fixed key in the application-wide notifyMap. The badge
        // shows the number when it is positive and is hidden when there is no entry or the count
        // is zero.
        NotifyBean rb = MyApplication.notifyMap.get("a04bf0a9-488a-439d-b723-01f4ebd2848d");
        if (rb != null && rb.getCountInt() > 0) {
            tvNotify.setText("" + rb.getCountInt());
            tvNotify.setVisibility(View.VISIBLE);
        } else
            tvNotify.setVisibility(View.GONE);
    }

    private void checkMsgQueue() {
        MyApplication.getSuccessMessage();
    }

    /**
     * Sorts a post's attachments into picture rows of up to three slots and document rows, and
     * builds the picture URL lists. Every call starts by resetting all scratch fields, so only the
     * latest post's attachments are ever held.
     */
    private void initAttachViews(List<KankanAttachEntity> attaches, String kankanId) {
        picViews = new LinkedList<View>();
        attachViews = new LinkedList<View>();
        index = "0";
        imgs = "";
        sources = "";
        imgSize = 0;
        for (int i = 0; i < attaches.size(); i++) {
            KankanAttachEntity att = attaches.get(i);
            String fileType;
            // The type is the text after the last dot, for example "plan.v2.pdf" gives "pdf". A
            // name without a dot is used whole, and a null name stays null when passed to
            // FileUtil.getFileType.
            if (att.getFileName() != null
                    && (att.getFileName().indexOf(".") >= 0))
                fileType = att.getFileName()
                        .substring(att.getFileName().lastIndexOf(".") + 1,
                                att.getFileName().length());
            else
                fileType = att.getFileName();
            if ("pic".equals(FileUtil.getFileType(fileType))) {
                // Gallery URLs prefer the middle image, then the small one, then the file itself.
                // The thumbnail below prefers the small image first.
                if (!StrUtil.isNull(att.getImageMiddle()))
                    imgs += MyApplication.getServerIP() + att.getImageMiddle() + ",";
                else if (!StrUtil.isNull(att.getImageSmall()))
                    imgs += MyApplication.getServerIP() + att.getImageSmall() + ",";
                else
                    imgs += MyApplication.getServerIP() + att.getFilePath() + ",";
                sources += MyApplication.getServerIP() + att.getFilePath() + ",";
                imgSize++;
                // The 1st, 4th, 7th and later pictures start a new row in slot 1. The others fill
                // slot 2 or 3 of row (imgSize - 1) / 3. Example: the 4th picture opens row 1, and
                // the 5th lands in row 1, column 2.
                if ((imgSize - 1) % 3 == 0) {
                    View pv = lif.inflate(R.layout.kankan_list_item_attach_pic, null, false);
                    RelativeLayout rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic1);
                    final ImageView ivIcon = (ImageView) pv.findViewById(R.id.attach_icon1);
                    rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
                    // Swaps the slot background between pressed and normal. It returns false so
                    // the click listener set in getView still fires.
                    ivIcon.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                                rlyt.setBackgroundResource(R.drawable.fujian_on);
                            else if (event.getAction() == MotionEvent.ACTION_UP)
                                rlyt.setBackgroundResource(R.drawable.fujian_normal);
                            else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                                rlyt.setBackgroundResource(R.drawable.fujian_normal);
                            return false;
                        }
                    });
                    String picUrl;
                    if (!StrUtil.isNull(att.getImageSmall()))
                        picUrl = MyApplication.getServerIP() + att.getImageSmall();
                    else if (!StrUtil.isNull(att.getImageMiddle()))
                        picUrl = MyApplication.getServerIP() + att.getImageMiddle();
                    else
                        picUrl = MyApplication.getServerIP() + att.getFilePath();
                    // The views here are new for each call, so the bitmap is set when it arrives
                    // without checking whether the row has changed.
                    ImageManager.asyncGetRemoteImage(picUrl, new ImageManager.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bmp) {
                            ivIcon.setImageBitmap(bmp);
                        }
                    });
                    picViews.add(pv);
                } else {
                    // The row found here is always the last one in picViews, because only the
                    // newest row can have free slots.
                    int row = (imgSize - 1) / 3;
                    int column = (imgSize - 1) % 3 + 1;
                    View pv = picViews.get(row);
                    final RelativeLayout rlyt;
                    ImageView ivIcon = null;
                    switch (column) {
                        case 2:
                            rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic2);
                            ivIcon = (ImageView) pv.findViewById(R.id.attach_icon2);
                            break;
                        case 3:
                            rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic3);
                            ivIcon = (ImageView) pv.findViewById(R.id.attach_icon3);
                            break;
                        default:
                            rlyt = null;
                            break;
                    }
                    rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
                    ivIcon.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                                rlyt.setBackgroundResource(R.drawable.fujian_on);
                            else if (event.getAction() == MotionEvent.ACTION_UP)
                                rlyt.setBackgroundResource(R.drawable.fujian_normal);
                            else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                                rlyt.setBackgroundResource(R.drawable.fujian_normal);
                            return false;
                        }
                    });
                    String picUrl;
                    if (!StrUtil.isNull(att.getImageSmall()))
                        picUrl = MyApplication.getServerIP() + att.getImageSmall();
                    else if (!StrUtil.isNull(att.getImageMiddle()))
                        picUrl = MyApplication.getServerIP() + att.getImageMiddle();
                    else
                        picUrl = MyApplication.getServerIP() + att.getFilePath();
                    final ImageView ivIconF = ivIcon;
                    ImageManager.asyncGetRemoteImage(picUrl, new ImageManager.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bmp) {
                            ivIconF.setImageBitmap(bmp);
                        }
                    });
                    // Removing and re-adding the last row leaves picViews in the same order.
                    picViews.remove(row);
                    picViews.add(pv);
                }
            } else {
                // Each document attachment gets a type icon (spreadsheet, pdf, slides, text, word,
                // or a generic one), its file name and its size.
                View av = lif.inflate(R.layout.common_attach_item, null, false);
                ImageView ivIcon = (ImageView) av.findViewById(R.id.attach_icon);
                TextView tvTitle = (TextView) av.findViewById(R.id.attach_title);
                TextView tvSize = (TextView) av.findViewById(R.id.attach_size);
                String t = FileUtil.getFileType(fileType);
                if ("excel".equals(t))
                    ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.xls));
                else if ("pdf".equals(t))
                    ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.pdf));
                else if ("ppt".equals(t))
                    ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.ppt));
                else if ("txt".equals(t))
                    ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.txt));
                else if ("word".equals(t))
                    ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.doc));
                else
                    ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.other));
                tvTitle.setText(att.getFileName());
                tvSize.setText(FileUtil.getFileSize(att.getFileSize()));

                final String s = fileType;
                // A tap opens the download screen for the server file, with the local path
                // ROOT_External/download/kankan<postId>/<attachmentId>.<type> and overwriting
                // turned off.
                av.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String path = MobileConstant.ROOT_External + "/download/" + "kankan"
                                + kankanId + "/" + att.getID() + "." + s;
                        Intent localIntent = new Intent(CommunityAtme.this,
                                ComponentAttachDownload.class);
                        Bundle b = new Bundle();
                        b.putString(ComponentAttachDownload.PARAM_TYPE, ComponentAttachDownload.TYPE_DOC);
                        b.putString(ComponentAttachDownload.PARAM_URL, MyApplication.getServerIP() + att.getFilePath());
                        b.putString(ComponentAttachDownload.PARAM_PATH, path);
                        b.putBoolean(ComponentAttachDownload.PARAM_OVERRIDE, false);
                        localIntent.putExtras(b);
                        startActivity(localIntent);
                    }
                });
                attachViews.add(av);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CASE_DETAIL:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK reply is expected to carry extras with the post ID and the two
                    // change flags.
                    String kankanId = data.getExtras().getString(CommunityKankanDetail.PARAM_KANKANID);
                    boolean isDelete = data.getExtras().getBoolean(CommunityKankanDetail.PARAM_ISDELETE);
                    boolean isFavoriteChanged = data.getExtras().getBoolean(CommunityKankanDetail.PARAM_ISFAVORITECHANGED);
                    // Finds the post by ID. A delete removes it from both lists, and a favorite
                    // change flips its flag locally without a new request. Returning right after
                    // the first match redraws once and stops the for-each loop from going on over
                    // a list it just changed.
                    if (isDelete || isFavoriteChanged) {
                        for (KankanEntity e : kankanInsts) {
                            if (e.getID().equals(kankanId)) {
                                if (isDelete) {
                                    kankanInsts.remove(e);
                                    kankanIds.remove(kankanId);
                                }
                                if (isFavoriteChanged)
                                    e.setFavorite(!e.isFavorite());
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }
}
