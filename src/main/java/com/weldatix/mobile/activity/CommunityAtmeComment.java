/*
 * Shows a pull-to-refresh list of comment entries returned by CommunityDataHandler.getAtmeList
 * with the "comment" type, and lets the user act on each one. onCreate displays the result of
 * getLastDatas through an MSG_WHAT_INIT message. The pull-to-refresh listener and the list footer
 * run background tasks whose results reach the same handler as MSG_WHAT_REFRESH or MSG_WHAT_MORE,
 * and that handler rebuilds the parallel kankanIds and kankanInsts lists and redraws the adapter.
 * The adapter draws each entry's author line, time, client source, message, attachments and the
 * entry it comments on; for attachments it calls initAttachViews, which passes its output through
 * shared fields that must be read right after each call. A long press opens CommunityOperDialog,
 * whose choices come back to operDialogHandler; the detail screen reports deletions or favorite
 * changes through onActivityResult, and two broadcast receivers registered in onResume keep a
 * notification badge current.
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
import android.text.Html;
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
import com.weldatix.mobile.entity.CommentBehaviorEntity;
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
import com.weldatix.mobile.ui.CommunityOperDialog;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CommunityAtmeComment extends CommonBaseActivity {

    /**
     * Views looked up in onCreate. onDestroy sets lvContent to null, and the handler checks it so
     * that results arriving after that are dropped.
     */
    android.widget.RelativeLayout rlytContent;
    android.widget.Button btnBack;
    android.widget.TextView tvNotify;
    com.weldatix.mobile.ui.MyListView lvContent;

    /**
     * Read from preferences in onCreate and passed to every data-handler call. passport is also
     * compared with user IDs so that the current user's own entries show 我 instead of a name.
     */
    private String account;
    private String passport;
    private BaseAdapter adapter;
    /**
     * kankanInsts and kankanIds are parallel: index n of both describes the same entry. kankanIds
     * may also end with a "more" marker that has no entity, so the adapter count can be one more
     * than kankanInsts.
     */
    List<KankanEntity> kankanInsts;
    List<String> kankanIds;
    /**
     * The result the handler works on. It is replaced only when a message carries a non-null obj.
     */
    CommonResult<KankanList> kankanResult;
    /**
     * Entity of the latest successful result. getView reads its count and server time, and the
     * detail launch reads its server time.
     */
    KankanList kankanList;
    /**
     * Paging cursor: the time base of the last loaded entry, passed to getAtmeList by the footer's
     * load-more task.
     */
    private String lastDate;
    private String firstDate;
    /**
     * Loading animation inside the footer, kept so that onDestroy can call reCircle on it.
     */
    GifView progressBar = null;

    /**
     * Handler what codes for the initial load, footer load-more and pull-to-refresh.
     */
    private static final int MSG_WHAT_INIT = 1;
    private static final int MSG_WHAT_MORE = 2;
    private static final int MSG_WHAT_REFRESH = 3;

    private MainServiceReceiver mReceiver;
    private MessageQueueReceiver mMsgReceiver;

    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    private static final int CASE_DETAIL = 1;
    /**
     * Scratch state written by initAttachViews and read right afterwards in getView. Each call
     * resets it, so the values only describe the attachment list passed last.
     */
    String index;
    String imgs;
    String sources;
    int imgSize;
    List<View> picViews;
    List<View> attachViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the no-title feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.kankan_atme_comment_list);

        this.account = sp.getString("account", "");
        this.passport = sp.getString("passport", "");
        // Both cursors start empty; the handler fills them from the entries it loads.
        this.lastDate = "";
        this.firstDate = "";

        rlytContent = (RelativeLayout) this.findViewById(R.id.kankan_atme_comment_main_rlyt);
        btnBack = (Button) this.findViewById(R.id.kankan_atme_comment_btn_back);
        // Index 0 maps to finish() in onBtnClick.
        btnBack.setOnClickListener(onBtnClick(0));

        tvNotify = (TextView) this.findViewById(R.id.kankan_atme_comment_count_tv);

        this.kankanIds = new ArrayList<String>();
        this.kankanInsts = new ArrayList<KankanEntity>();

        lvContent = (MyListView) this.findViewById(R.id.kankan_atme_comment_listview);
        lvContent.setDividerHeight(0);
        // The count follows kankanIds, so a trailing marker string produces a footer or hint row.
        // getItem and getItemId carry no data, and getView reads entities straight from
        // kankanInsts by position, which works because markers only ever sit after the entries.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return CommunityAtmeComment.this.kankanIds.size();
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
            public View getView(int position, View convertView, ViewGroup parent) {
                // Marker rows: "more" gives the footer, while "nodata" and "retry" give hint
                // layouts. A view is reused only when its plain tag names the same row kind,
                // because each kind inflates a different layout.
                if (CommunityAtmeComment.this.kankanIds.get(position).equals("more")) {
                    if (convertView == null || !"more".equals(convertView.getTag())) {
                        convertView = lif.inflate(R.layout.workflow_listview_footer, null, false);
                    }
                    // The footer has three states. With more than 180 entries loaded it shows the
                    // more-data text and has no click handler. When the last response's count is 1
                    // or less it shows the no-more-data text. Otherwise it is a clickable
                    // load-more button.
                    if (CommunityAtmeComment.this.kankanInsts.size() > 180) {
                        RelativeLayout rlytMore = (RelativeLayout) convertView.findViewById(R.id.footer_more);
                        rlytMore.setOnClickListener(null);
                        rlytMore.setVisibility(View.VISIBLE);
                        LinearLayout rlytLoadding = (LinearLayout) convertView.findViewById(R.id.footer_loading);
                        rlytLoadding.setVisibility(View.GONE);
                        TextView tvMore = (TextView) convertView.findViewById(R.id.tv_footer_more);
                        tvMore.setText(StrUtil.getResourceText(ct, R.string.msg_wf_more_data));
                    } else if (kankanList.getCount() <= 1) {
                        RelativeLayout rlytMore = (RelativeLayout) convertView.findViewById(R.id.footer_more);
                        rlytMore.setOnClickListener(null);
                        rlytMore.setVisibility(View.VISIBLE);
                        LinearLayout rlytLoadding = (LinearLayout) convertView.findViewById(R.id.footer_loading);
                        rlytLoadding.setVisibility(View.GONE);
                        TextView tvMore = (TextView) convertView.findViewById(R.id.tv_footer_more);
                        tvMore.setText(StrUtil.getResourceText(ct, R.string.msg_wf_no_more_data));
                    } else {
                        final RelativeLayout rlytMore = (RelativeLayout) convertView.findViewById(R.id.footer_more);
                        final LinearLayout rlytLoadding = (LinearLayout) convertView.findViewById(R.id.footer_loading);
                        // The loading panel stays hidden until the footer is tapped. The GIF is
                        // sized from the two dimension resources.
                        rlytLoadding.setVisibility(View.GONE);
                        progressBar = (GifView) rlytLoadding.findViewById(R.id.gif);
                        progressBar.setGifImage(R.drawable.loading);

                        Resources r = CommunityAtmeComment.this.getResources();
                        progressBar.setShowDimension(r.getDimensionPixelSize(R.dimen.listview_head_gif_width),
                                r.getDimensionPixelSize(R.dimen.listview_head_gif_height));
                        rlytMore.setVisibility(View.VISIBLE);
                        rlytMore.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A tap swaps the button for the loading panel and fetches the
                                // page after lastDate in the background.
                                rlytMore.setVisibility(View.GONE);
                                rlytLoadding.setVisibility(View.VISIBLE);
                                new AsyncTask<Object, Void, Object>() {
                                    @Override
                                    protected Object doInBackground(Object... arg0) {
                                        // Runs off the UI thread. onPostExecute hands the result
                                        // to the handler with MSG_WHAT_MORE.
                                        return CommunityDataHandler.getAtmeList(CommunityAtmeComment.this.account, CommunityAtmeComment.this.passport, "comment", lastDate);
                                    }

                                    @Override
                                    protected void onPostExecute(Object result) {
                                        // The raw result goes to the handler as obj; MSG_WHAT_MORE
                                        // then appends its entries and puts the footer marker
                                        // back.
                                        Message message = handler.obtainMessage(MSG_WHAT_MORE, result);
                                        handler.sendMessage(message);
                                    }

                                }.execute((Object) null);
                            }
                        });
                        TextView tvMore = (TextView) convertView.findViewById(R.id.tv_footer_more);
                        tvMore.setText(StrUtil.getResourceText(ct, R.string.fullscreen_listitem_more));
                    }
                    convertView.setTag("more");
                } else if (CommunityAtmeComment.this.kankanIds.get(position).equals("nodata")) {
                    if (convertView == null || !"nodata".equals(convertView.getTag())) {
                        convertView = lif.inflate(R.layout.tishi_nodata, null, false);
                    }
                    // Hint rows switch the container background. The handler resets it to the
                    // normal background on every message.
                    rlytContent.setBackgroundResource(R.drawable.bg_tishi);
                    convertView.setTag("nodata");
                } else if (CommunityAtmeComment.this.kankanIds.get(position).equals("retry")) {
                    if (convertView == null || !"retry".equals(convertView.getTag())) {
                        convertView = lif.inflate(R.layout.tishi_server_error, null, false);
                    }
                    rlytContent.setBackgroundResource(R.drawable.bg_tishi);
                    convertView.setTag("retry");
                } else {
                    ViewHolder holder;

                    // A data row keeps its ViewHolder under a keyed tag, so the plain tag stays
                    // free for the row-kind marker set at the end of getView.
                    if (convertView == null || !"data".equals(convertView.getTag())) {
                        convertView = lif.inflate(R.layout.kankan_list_item, parent, false);
                        holder = new ViewHolder();
                        holder.touxiang = (ImageView) convertView.findViewById(R.id.iv_kankan_content_touxiang);
                        holder.author = (TextView) convertView.findViewById(R.id.tv_kankan_author);
                        holder.time = (TextView) convertView.findViewById(R.id.tv_kankan_time);
                        holder.message = (TextView) convertView.findViewById(R.id.tv_kankan_message);
                        holder.kankanFrom = (TextView) convertView.findViewById(R.id.tv_kankan_from);
                        holder.commentNum = (TextView) convertView.findViewById(R.id.tv_kankan_comment_num);
                        holder.attach = (LinearLayout) convertView.findViewById(R.id.llyt_main_center_content_attach);
                        holder.source = (LinearLayout) convertView.findViewById(R.id.llyt_main_center_content_source);
                        convertView.setTag(R.id.iv_kankan_content_touxiang, holder);
                    } else {
                        // A recycled data row still holds the previous entry's attachment and
                        // source views, so these are cleared before refilling.
                        holder = (ViewHolder) convertView.getTag(R.id.iv_kankan_content_touxiang);
                        holder.attach.removeAllViews();
                        holder.source.setVisibility(View.GONE);
                        holder.source.removeAllViews();
                    }

                    final KankanEntity entity = CommunityAtmeComment.this.kankanInsts.get(position);
                    final ViewHolder holder1 = holder;
                    // The avatar view is tagged with this entity. The async callback sets the
                    // bitmap only if the tag is still the same entity, so a row recycled for
                    // another entry while the image loads keeps the right avatar.
                    holder1.touxiang.setTag(entity);

                    // The avatar URL is the server address plus /HTTPAPI/file/head/4/ and the user
                    // ID; the local copy is a file under ROOT_External/heads named after the user
                    // ID.
                    ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + entity.getUserID(), MobileConstant.ROOT_External + "/heads/" + entity.getUserID() + ".jpg", new ImageManager.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bmp) {
                            if (holder1.touxiang.getTag() == entity) {
                                holder1.touxiang.setImageBitmap(bmp);
                            }
                        }
                    });

                    String userName;
                    // Header text: when the comment behavior's parent ID equals the all-zero ID
                    // string, it reads "<author>的评论"; otherwise it reads "<author>回复<target>".
                    // Either name becomes 我 when its user ID matches passport. Names are wrapped
                    // in a colored font tag and rendered with Html.fromHtml.
                    if (entity.getCommentBehavior().getCommentParentID().equals("00000000-0000-0000-0000-000000000000")) {
                        if (entity.getUserID().equals(CommunityAtmeComment.this.passport)) {
                            userName = "我";
                        } else {
                            userName = entity.getUserName();
                        }
                        holder.author.setText(Html.fromHtml("<font color='#176da9'>" + userName + "</font>的评论"));
                    } else {
                        String replyName;
                        if (entity.getUserID().equals(CommunityAtmeComment.this.passport)) {
                            replyName = "我";
                        } else {
                            replyName = entity.getUserName();
                        }
                        if (entity.getCommentBehavior().getUserID().equals(CommunityAtmeComment.this.passport)) {
                            userName = "我";
                        } else {
                            userName = entity.getCommentBehavior().getUserName();
                        }
                        holder.author.setText(Html.fromHtml("<font color='#176da9'>" + replyName + "</font>回复<font color='#176da9'>" + userName + "</font>"));
                    }

                    // The creation time is formatted with the pattern yyyy/MM/dd HH:mm:ss and
                    // passed to MicroMailUtil.dateToString together with the server time of the
                    // last list response.
                    holder.time.setText(MicroMailUtil.dateToString(DateUtil.format(entity.getCreateTime(), "yyyy/MM/dd HH:mm:ss"), kankanList.getServerTime()));

                    // Client source mapping: null gives the PC label, "1" gives Android, "2" gives
                    // iOS, and any other value gives PC.
                    if (StrUtil.isNull(entity.getClientSource())) {
                        holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_pc));
                    } else {
                        if (entity.getClientSource().equals("1")) {
                            holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_android));
                        } else if (entity.getClientSource().equals("2")) {
                            holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_ios));
                        } else {
                            holder.kankanFrom.setText(StrUtil.getResourceText(ct, R.string.clientsource_pc));
                        }
                    }

                    // The label is empty when both counts are zero or less; see getCommentNum.
                    holder.commentNum.setText(getCommentNum(ct.getResources(), entity.getForwardCount(), entity.getCommentCount()));
                    // 消息内容
                    StringBuffer bf = new StringBuffer();
                    // kankanUserStr joins the users' entity IDs with commas. It is prefixed with
                    // the all-zero ID when the entry is shared, and is just the all-zero ID when
                    // there are no users. Example: a shared entry with users a and b gives the
                    // all-zero ID, then a, then b. The string becomes field 3 of operInfo.
                    String kankanUserStr = "";
                    if (entity.getUsers() != null && entity.getUsers().size() > 0) {
                        List<KankanUser> users = entity.getUsers();

                        if (entity.isShared()) {
                            kankanUserStr += "00000000-0000-0000-0000-000000000000" + ",";
                        }

                        for (int i = 0; i < users.size(); i++) {
                            KankanUser u = users.get(i);
                            if (i == users.size() - 1) {
                                kankanUserStr += u.getEntityID();
                            } else {
                                kankanUserStr += u.getEntityID() + ",";
                            }
                            // Side effect: each user's group name is written into the
                            // application-wide groupNames map when it differs from the stored
                            // value.
                            if (!u.getGroupName().equals(MyApplication.groupNames.get(u.getEntityID()))) {
                                MyApplication.groupNames.put(u.getEntityID(), u.getGroupName());
                            }
                        }
                    } else {
                        kankanUserStr = "00000000-0000-0000-0000-000000000000";
                    }

                    // CommunityEntityUtil parses the message, which is then rendered as HTML with
                    // embedded images.
                    bf.append(CommunityEntityUtil.parseMessage(entity.getMessage()));
                    Spanned spa = StrUtil.fromHtmlWithImage(bf.toString(), getResources());
                    holder.message.setText(spa);

                    // 附件信息
                    if (entity.getFiles() != null && entity.getFiles().size() > 0) {
                        // initAttachViews fills the shared imgs, sources, imgSize, picViews and
                        // attachViews fields. They are used right here, before the source-comment
                        // block below calls initAttachViews again and overwrites them.
                        List<KankanAttachEntity> attaches = entity.getFiles();
                        final String kankanId = entity.getID();

                        initAttachViews(attaches, kankanId);

                        // sources is non-empty only when at least one picture was found. The
                        // trailing comma left by each append is trimmed, so "u1,u2," becomes
                        // "u1,u2" for the gallery.
                        if (!CommunityAtmeComment.this.sources.equals("")) {
                            CommunityAtmeComment.this.imgs = CommunityAtmeComment.this.imgs.substring(0, CommunityAtmeComment.this.imgs.length() - 1);
                            CommunityAtmeComment.this.sources = CommunityAtmeComment.this.sources.substring(0, CommunityAtmeComment.this.sources.length() - 1);

                            // Image i sits in row i/3, column i%3+1 of the three-slot row views.
                            // Each row is added once, after a divider, at its last filled slot:
                            // with imgSize 4, row 0 is added at i=2 and row 1 at i=3.
                            for (int i = 0; i < CommunityAtmeComment.this.imgSize; i++) {
                                int row = i / 3;
                                int column = i % 3 + 1;
                                View pv = CommunityAtmeComment.this.picViews.get(row);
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
                                // Copies for the click closure, since later initAttachViews calls
                                // overwrite the fields.
                                final String fIndex = "" + i;
                                final String fImgs = CommunityAtmeComment.this.imgs;
                                final String fSources = CommunityAtmeComment.this.sources;
                                ivIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // Opens the gallery at this image's index, passing the
                                        // full comma-joined preview and source URL lists.
                                        Intent localIntent = new Intent(CommunityAtmeComment.this, ComponentGallery.class);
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

                                if (column == 3 || i == CommunityAtmeComment.this.imgSize - 1) {
                                    View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
                                    holder.attach.addView(dv);
                                    holder.attach.addView(pv);
                                }
                            }
                        }

                        // Non-picture attachments follow the picture rows, each after its own
                        // divider.
                        for (int i = 0; i < CommunityAtmeComment.this.attachViews.size(); i++) {
                            View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
                            holder.attach.addView(dv);
                            holder.attach.addView(CommunityAtmeComment.this.attachViews.get(i));
                        }
                    }

                    //评论对应的原侃侃
                    if (entity.getCommentBehavior() != null) {
                        CommentBehaviorEntity comment = entity.getCommentBehavior();

                        // The commented-on entry is rendered into a separate source view that is
                        // added to holder.source.
                        View av = lif.inflate(R.layout.kankan_list_item_source, null, false);
                        // State 1 shows the deleted text in place of the message and attachments.
                        if (comment.getState() == 1) {
                            TextView tvMessage = (TextView) av.findViewById(R.id.tv_source_message);
                            tvMessage.setText(StrUtil.getResourceText(ct, R.string.kankan_deleted));
                        } else {
                            LinearLayout llytAttach = (LinearLayout) av.findViewById(R.id.llyt_source_attach);
                            TextView tvMessage = (TextView) av.findViewById(R.id.tv_source_message);

                            StringBuffer bfSource = new StringBuffer();
                            String userName1;
                            if (comment.getUserID().equals(CommunityAtmeComment.this.passport)) {
                                userName1 = "我";
                            } else {
                                userName1 = comment.getUserName();
                            }
                            // The prefix is "<name>的侃侃" when the parent ID equals the all-zero ID
                            // string and "<name>的评论" otherwise. A colon and the parsed message
                            // follow.
                            if (comment.getCommentParentID().equals("00000000-0000-0000-0000-000000000000")) {
                                bfSource.append("<font color='#176da9'>" + userName1 + "</font>")
                                        .append("的侃侃");
                            } else {
                                bfSource.append("<font color='#176da9'>" + userName1 + "</font>")
                                        .append("的评论");
                            }
                            bfSource.append(": ");
                            bfSource.append(CommunityEntityUtil.parseMessage(comment.getMessage()));

                            Spanned spa1 = StrUtil.fromHtmlWithImage(bfSource.toString(), getResources());
                            tvMessage.setText(spa1);

                            if (comment.getAttachment() != null && comment.getAttachment().size() > 0) {
                                List<KankanAttachEntity> attaches = comment.getAttachment();
                                final String kankanId = comment.getID();

                                // Same steps as the entry's own attachments above, but using the
                                // source comment's ID for the gallery and downloads and adding
                                // rows to the source view's container.
                                initAttachViews(attaches, kankanId);

                                if (!CommunityAtmeComment.this.sources.equals("")) {
                                    CommunityAtmeComment.this.imgs = CommunityAtmeComment.this.imgs.substring(0, CommunityAtmeComment.this.imgs.length() - 1);
                                    CommunityAtmeComment.this.sources = CommunityAtmeComment.this.sources.substring(0, CommunityAtmeComment.this.sources.length() - 1);

                                    for (int i = 0; i < CommunityAtmeComment.this.imgSize; i++) {
                                        int row = i / 3;
                                        int column = i % 3 + 1;
                                        View pv = CommunityAtmeComment.this.picViews.get(row);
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
                                        final String fIndex = "" + i;
                                        final String fImgs = CommunityAtmeComment.this.imgs;
                                        final String fSources = CommunityAtmeComment.this.sources;
                                        ivIcon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                Intent localIntent = new Intent(CommunityAtmeComment.this, ComponentGallery.class);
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

                                        if (column == 3 || i == CommunityAtmeComment.this.imgSize - 1) {
                                            View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
                                            llytAttach.addView(dv);
                                            llytAttach.addView(pv);
                                        }
                                    }
                                }

                                for (int i = 0; i < CommunityAtmeComment.this.attachViews.size(); i++) {
                                    View dv = lif.inflate(R.layout.workflow_detail_divider, null, false);
                                    llytAttach.addView(dv);
                                    llytAttach.addView(CommunityAtmeComment.this.attachViews.get(i));
                                }
                            }
                        }

                        holder.source.setVisibility(View.VISIBLE);
                        holder.source.addView(av);
                    }

                    //长按事件

                    CommentBehaviorEntity comment = entity.getCommentBehavior();
                    // rootId is the comment's own ID when its parent ID or its root ID equals the
                    // all-zero ID string, and its root ID otherwise. It becomes field 1 of
                    // operInfo, which the visit-original action loads.
                    String rootId;
                    if (comment.getCommentParentID().equals("00000000-0000-0000-0000-000000000000")) {
                        rootId = comment.getID();
                    } else if (comment.getRootID().equals("00000000-0000-0000-0000-000000000000")) {
                        rootId = comment.getID();
                    } else {
                        rootId = comment.getRootID();
                    }

                    // operInfo packs six fields separated by semicolons: [0] author user ID, [1]
                    // rootId, [2] this entry's ID, [3] kankanUserStr, [4] true, and [5] 回复 plus
                    // the author name. kankanUserStr uses commas, so it stays a single field.
                    // operDialogHandler splits on ';' and reads these indices.
                    final String operInfo = entity.getUserID() + ";" + rootId + ";" + entity.getID()
                            + ";" + kankanUserStr + ";true;回复" + entity.getUserName();

                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            CommunityOperDialog dialog;
                            // Delete is offered only when the entity reports it can be deleted.
                            // The other four options are the same in both arrays.
                            if (entity.isCanDelete()) {
                                dialog = new CommunityOperDialog(CommunityAtmeComment.this,
                                        operDialogHandler, operInfo, new int[]{CommunityOperDialog.OPER_CANCLE, CommunityOperDialog.OPER_REPLY_COMMENT, CommunityOperDialog.OPER_DELETE_COMMENT, CommunityOperDialog.OPER_VISIT_COMMENTOR, CommunityOperDialog.OPER_VISIT_PARENT_KANKAN});
                                dialog.show();
                            } else {
                                dialog = new CommunityOperDialog(CommunityAtmeComment.this,
                                        operDialogHandler, operInfo, new int[]{CommunityOperDialog.OPER_CANCLE, CommunityOperDialog.OPER_REPLY_COMMENT, CommunityOperDialog.OPER_VISIT_COMMENTOR, CommunityOperDialog.OPER_VISIT_PARENT_KANKAN});
                                dialog.show();
                            }
                            // Returning true consumes the long press so that no click follows it.
                            return true;
                        }
                    });

                    // Marks the row kind for the reuse checks; the holder stays under its keyed
                    // tag.
                    convertView.setTag("data");
                }

                return convertView;
            }
        };

        // Pull-to-refresh fetches the first page in the background and posts it as
        // MSG_WHAT_REFRESH.
        refreshLsn = new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, CommonResult<KankanList>>() {
                    @Override
                    protected CommonResult<KankanList> doInBackground(Void... params) {
                        try {
                            // Waits one second before the fetch. An interruption is only printed,
                            // and the fetch still runs.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Passes an empty date rather than the lastDate cursor, unlike the footer
                        // task.
                        return CommunityDataHandler.getAtmeList(CommunityAtmeComment.this.account, CommunityAtmeComment.this.passport, "comment", "");
                    }

                    @Override
                    protected void onPostExecute(CommonResult<KankanList> result) {
                        Message message = handler.obtainMessage(MSG_WHAT_REFRESH, result);
                        handler.sendMessage(message);
                    }
                }.execute();
            }
        };
        lvContent.setAdapter(adapter);
        lvContent.setonRefreshListener(refreshLsn);

        // The initial content comes from getLastDatas with the key kankanAtmeComment, called on
        // the UI thread and stored in kankanResult. The INIT message carries a null obj, so the
        // handler uses this stored result.
        kankanResult = CommunityDataHandler.getLastDatas(account, passport, "kankanAtmeComment");
        Message message = handler.obtainMessage(MSG_WHAT_INIT, null);
        handler.sendMessage(message);
    }

    @Override
    public void onResume() {
        try {
            // Both receivers are created new and registered with priority 1000 on every resume; a
            // registration error is swallowed. onPause unregisters both, so this pairing must
            // hold.
            IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_NOTIFY");
            mFilterNotify.setPriority(1000);
            this.mReceiver = new MainServiceReceiver();
            this.registerReceiver(this.mReceiver, mFilterNotify);
        } catch (Exception e) {

        }

        try {
            IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_MESSAGE_QUEUE");
            mFilterNotify.setPriority(1000);
            this.mMsgReceiver = new MessageQueueReceiver();
            this.registerReceiver(this.mMsgReceiver, mFilterNotify);
        } catch (Exception e) {

        }

        // Updates the badge and the message queue at once, because broadcasts sent while paused
        // were not received.
        this.setNotify();
        this.checkMsgQueue();

        super.onResume();
        // Analytics page tracking, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("@我的评论");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver instances that the matching onResume created.
        this.unregisterReceiver(this.mReceiver);
        this.unregisterReceiver(this.mMsgReceiver);
        super.onPause();
        MobclickAgent.onPageEnd("@我的评论");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Releasing the list and setting lvContent to null makes the handler ignore any task
        // result that arrives later.
        if (lvContent != null) {
            lvContent.reCircle();
            lvContent = null;
        }

        // The footer GIF is released only if a footer was drawn.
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
     * Builds the counts label from resource texts. Forward 2 and comment 3 give "<forward> (2) |
     * <comment> (3)". Comment 3 alone gives "<comment> (3)", and forward 2 alone gives "<forward>
     * (2)". Zero or negative values for both give an empty string.
     */
    private String getCommentNum(Resources resource, int forward, int comment) {
        String result = "";

        if (comment > 0 && forward > 0) {
            result = resource.getText(R.string.forward) + " (" + forward + ") | "
                    + resource.getText(R.string.comment) + " (" + comment + ")";
        } else if (comment > 0 && forward <= 0) {
            result = resource.getText(R.string.comment) + " (" + comment + ")";
        } else if (comment <= 0 && forward > 0) {
            result = resource.getText(R.string.forward) + " (" + forward + ")";
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the activity and consumes the key. Repeated back events
        // and all other keys go to the superclass.
        boolean reVal = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            CommunityAtmeComment.this.finish();
            reVal = true;
        } else {
            reVal = super.onKeyDown(keyCode, event);
        }
        return reVal;
    }

    /**
     * Returns a listener bound to the given index: 0 finishes the activity, and any other index
     * does nothing.
     */
    private View.OnClickListener onBtnClick(final int i) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                switch (i) {
                    case 0:
                        CommunityAtmeComment.this.finish();
                        break;
                }
            }
        };
    }

    /**
     * 显示通知数字
     */
    private void setNotify() {
        // Reads the notification entry under a fixed key. A positive count is shown as text;
        // otherwise the badge is hidden, including when there is no entry.
        NotifyBean rb = MyApplication.notifyMap.get("78b9e6e7-d9d3-430c-8acb-bd934feee940");
        if (rb != null && rb.getCountInt() > 0) {
            tvNotify.setText(rb.getCountInt() + "");
            tvNotify.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.GONE);
        }
    }

    /**
     * 接收通知广播
     */
    public class MainServiceReceiver extends BroadcastReceiver {
        /**
         * Any ACTION_NOTIFY broadcast simply redraws the badge.
         */
        public void onReceive(Context paramContext, Intent paramIntent) {
            CommunityAtmeComment.this.setNotify();
        }
    }

    /**
     * 接收消息队列发来的广播
     */
    public class MessageQueueReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            // Any ACTION_MESSAGE_QUEUE broadcast triggers the same queue check as onResume.
            CommunityAtmeComment.this.checkMsgQueue();
        }
    }

    /**
     * Calls MyApplication.getSuccessMessage and ignores its return value.
     */
    private void checkMsgQueue() {
        MyApplication.getSuccessMessage();
    }

    /**
     * Runs on the main thread. A non-null obj replaces kankanResult; the INIT message sends null
     * and relies on the result stored in onCreate.
     */
    private android.os.Handler handler = new android.os.Handler() {
        public void handleMessage(final android.os.Message param) {
            if (param.obj != null) {
                kankanResult = (CommonResult<KankanList>) param.obj;
            }
            // lvContent is null after onDestroy, so late messages do nothing. The background is
            // reset every time because hint rows may have switched it.
            if (lvContent != null) {
                rlytContent.setBackgroundResource(R.drawable.bg);

                switch (param.what) {
                    case MSG_WHAT_INIT:
                        // Init: a successful result posts a clear of the fixed-key notification.
                        // If there are entries, it rebuilds both lists in server order and takes
                        // the cursors from the last and first entries. No "more" marker is added
                        // here.
                        if (kankanResult.isResult()) {
                            kankanList = kankanResult.getEntity();
                            if (kankanList != null && kankanList.getList() != null && kankanList.getList().size() >= 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonMessage.clearNotify("78b9e6e7-d9d3-430c-8acb-bd934feee940");
                                    }
                                });

                                if (kankanList.getList().size() > 0) {
                                    kankanIds = new ArrayList<String>();
                                    kankanInsts = new ArrayList<KankanEntity>();

                                    if (kankanList.getList() != null) {
                                        for (KankanEntity entity : kankanList.getList()) {
                                            kankanIds.add(entity.getID());
                                            kankanInsts.add(entity);
                                        }
                                    }

                                    // Fills a cursor only when StrUtil.isNull reports it unset, so
                                    // an existing cursor is kept.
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
                        // Called regardless of whether the init result succeeded or had entries.
                        lvContent.onRefreshing();
                        break;
                    case MSG_WHAT_MORE:
                        // Load more: drops the trailing "more" marker, which must be the last
                        // element. It then appends entries whose IDs are not already present,
                        // moves lastDate to the new last entry and adds the marker back. Example:
                        // [a,b,"more"] plus a response [b,c] gives [a,b,c,"more"], with lastDate
                        // taken from c. The footer re-checks the 180 and count limits when it is
                        // drawn.
                        if (kankanResult.isResult()) {
                            kankanList = kankanResult.getEntity();
                            if (kankanList != null && kankanList.getList() != null && kankanList.getList().size() > 0) {
                                if (kankanList.getList() != null && kankanList.getList().size() > 0) {
                                    kankanIds.remove(kankanIds.size() - 1);
                                    for (KankanEntity entity : kankanList.getList()) {
                                        if (!kankanIds.contains(entity.getID())) {
                                            kankanIds.add(entity.getID());
                                            kankanInsts.add(entity);
                                        }
                                    }

                                    lastDate = kankanInsts.get(kankanInsts.size() - 1).getTimeBase();

                                    if (StrUtil.isNull(firstDate)) {
                                        firstDate = kankanInsts.get(0).getTimeBase();
                                    }

                                    kankanIds.add("more");
                                }
                                adapter.notifyDataSetChanged();
                                lvContent.onRefreshComplete();
                            } else {
                                // An empty or missing list only redraws. Redrawing turns the
                                // footer from its loading panel back into its button.
                                adapter.notifyDataSetChanged();
                                lvContent.onRefreshComplete();
                                break;
                            }
                        } else if (kankanResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION) {
                            // Failures show a toast chosen by error code: no connection, timeout,
                            // or any other code treated as a busy server. Each path redraws so
                            // that the footer leaves its loading state.
                            MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
                            adapter.notifyDataSetChanged();
                            lvContent.onRefreshComplete();
                            break;
                        } else if (kankanResult.getCode() == MobileConstant.ERROR_CODE_TIMEOUT) {
                            MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
                            adapter.notifyDataSetChanged();
                            lvContent.onRefreshComplete();
                            break;
                        } else {
                            MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
                            adapter.notifyDataSetChanged();
                            lvContent.onRefreshComplete();
                        }
                        break;
                    case MSG_WHAT_REFRESH:
                        // Refresh replaces both lists with the response instead of appending to
                        // them.
                        if (kankanResult.isResult()) {
                            kankanList = kankanResult.getEntity();
                            if (kankanList != null && kankanList.getList() != null && kankanList.getList().size() >= 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonMessage.clearNotify("78b9e6e7-d9d3-430c-8acb-bd934feee940");
                                    }
                                });
                                // An empty list ends the refresh state and keeps the current
                                // entries.
                                if (kankanList.getList().size() == 0) {
                                    lvContent.onRefreshComplete();
                                    break;
                                } else {
                                    kankanIds.clear();
                                    kankanInsts.clear();

                                    if (kankanList.getList() != null) {
                                        // Walks the response from last to first and inserts at the
                                        // front, so a newest-first response keeps its order. An
                                        // entry is kept only if its ID is new and its creation
                                        // time is after the current head's. Example: times
                                        // [10,3,5] keep 5, skip 3 because it is not after 5, then
                                        // keep 10, giving [10,5].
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

                                    // The cursors come from the rebuilt list. The footer marker is
                                    // added only while 180 or fewer entries are loaded and the
                                    // response count is above 1.
                                    lastDate = kankanInsts.get(kankanInsts.size() - 1).getTimeBase();
                                    firstDate = kankanInsts.get(0).getTimeBase();
                                    if (kankanInsts.size() <= 180 && kankanList.getCount() > 1) {
                                        kankanIds.add("more");
                                    }
                                    adapter.notifyDataSetChanged();
                                    lvContent.onRefreshComplete();
                                }
                            } else {
                                lvContent.onRefreshComplete();
                                break;
                            }
                        } else if (kankanResult.getCode() == MobileConstant.ERROR_CODE_NOCONNECTION) {
                            // Error toasts match the load-more path, but no redraw is needed
                            // because the list contents did not change.
                            MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
                            lvContent.onRefreshComplete();
                            break;
                        } else if (kankanResult.getCode() == MobileConstant.ERROR_CODE_TIMEOUT) {
                            MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
                            lvContent.onRefreshComplete();
                            break;
                        } else {
                            MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
                            lvContent.onRefreshComplete();
                        }
                        break;
                }
            }
        }
    };

    private MyListView.OnRefreshListener refreshLsn;

    /**
     * Cached child views of a kankan_list_item row, stored under the avatar view's ID as a keyed
     * tag.
     */
    private final class ViewHolder {
        public TextView author;
        public TextView time;
        public TextView message;
        public TextView kankanFrom;
        public TextView commentNum;
        public ImageView touxiang;
        public LinearLayout attach;
        public LinearLayout source;
    }

    /**
     * Receives the option chosen in CommunityOperDialog, with the row's operInfo string as obj
     * split on ';'.
     */
    private Handler operDialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CommunityOperDialog.OPER_REPLY_COMMENT:
                    String[] infoStrs = msg.obj.toString().split(";");
                    Intent i = new Intent(CommunityAtmeComment.this, CommunityCommentKankan.class);
                    // Reply passes fields 2 to 5: the entry ID, the user list, the true flag and
                    // the reply label.
                    i.putExtra(CommunityCommentKankan.PARAM_INFOSTR, infoStrs[2] + ";" + infoStrs[3] + ";" + infoStrs[4] + ";" + infoStrs[5]);
                    startActivity(i);
                    break;
                case CommunityOperDialog.OPER_DELETE_COMMENT://删除评论
                    String[] infoS = msg.obj.toString().split(";");
                    // Deletes by entry ID with a synchronous data-handler call on this handler's
                    // thread, and on success removes the entry from both lists. The loop breaks
                    // right after the removal, because continuing a for-each over a list that was
                    // just changed would throw ConcurrentModificationException.
                    boolean result = CommunityDataHandler.deleteKankan(account, passport, infoS[2]);
                    if (result) {
                        MyApplication.toastMiddleShort("成功删除评论！");
                        for (KankanEntity entity : kankanInsts) {
                            if (infoS[2].equals(entity.getID())) {
                                kankanInsts.remove(entity);
                                kankanIds.remove(entity.getID());
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        MyApplication.toastMiddle("删除评论失败，请稍后再试!");
                    }
                    break;
                case CommunityOperDialog.OPER_VISIT_COMMENTOR:
                    String infoStr = msg.obj.toString();
                    Intent intent = new Intent(CommunityAtmeComment.this, ContactDetailActivity.class);
                    // Field 0, the author's user ID, identifies the contact to open.
                    intent.putExtra("id", infoStr.split(";")[0]);
                    startActivity(intent);
                    break;
                case CommunityOperDialog.OPER_VISIT_PARENT_KANKAN://原侃侃
                    String[] infoStr1 = msg.obj.toString().split(";");
                    Intent intent1 = new Intent(CommunityAtmeComment.this, CommunityKankanDetail.class);
                    // Field 1, rootId, is fetched synchronously with getKankan. The detail screen
                    // receives the entity, the last list's server time and fields 2 to 4, and is
                    // started with CASE_DETAIL so that its changes come back to onActivityResult.
                    String kankanId = infoStr1[1];
                    CommonResult<KankanEntity> kr = CommunityDataHandler.getKankan(account, passport, kankanId);
                    if (kr.isResult()) {
                        KankanEntity entity = kr.getEntity();
                        intent1.putExtra(CommunityKankanDetail.PARAM_ENTITY, entity);
                        intent1.putExtra(CommunityKankanDetail.PARAM_SERVERTIME, kankanList.getServerTime());
                        intent1.putExtra(CommunityKankanDetail.PARAM_INFOSTR, infoStr1[2] + ";" + infoStr1[3] + ";" + infoStr1[4]);
                        startActivityForResult(intent1, CASE_DETAIL);
                    } else {
                        MyApplication.toastMiddle("获取原侃侃数据失败，请稍后再试！");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies the detail screen's outcome: the matching entry is removed from both lists when
        // it was deleted, or its favorite flag is toggled when that changed. The loop stops at the
        // first match, which also avoids iterating a list that was just changed.
        switch (requestCode) {
            case CASE_DETAIL:
                if (resultCode == RESULT_OK) {
                    String kankanId = data.getExtras().getString(CommunityKankanDetail.PARAM_KANKANID);
                    boolean isDelete = data.getExtras().getBoolean(CommunityKankanDetail.PARAM_ISDELETE);
                    boolean isFavoriteChanged = data.getExtras().getBoolean(CommunityKankanDetail.PARAM_ISFAVORITECHANGED);
                    if (isDelete || isFavoriteChanged) {
                        for (KankanEntity e : kankanInsts) {
                            if (e.getID().equals(kankanId)) {
                                if (isDelete) {
                                    kankanInsts.remove(e);
                                    kankanIds.remove(e.getID());
                                }
                                if (isFavoriteChanged) {
                                    e.setFavorite(!e.isFavorite());
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Resets the shared fields and sorts the attachments. Pictures extend the comma-terminated
     * imgs and sources lists and are laid out three to a row view in picViews, while each other
     * file gets its own row in attachViews. Nothing is added to the screen here; getView attaches
     * the views and sets the picture clicks.
     */
    private void initAttachViews(List<KankanAttachEntity> attaches, String kankanId) {
        picViews = new LinkedList<View>();
        attachViews = new LinkedList<View>();

        this.index = "0";
        this.imgs = "";
        this.sources = "";
        this.imgSize = 0;

        for (int i = 0; i < attaches.size(); i++) {
            final KankanAttachEntity att = attaches.get(i);
            String fileType;
            // The file type is the text after the last dot, or the whole name when there is no dot
            // or the name is null: "plan.v2.pdf" gives "pdf", and "README" gives "README".
            if (att.getFileName() == null || att.getFileName().indexOf(".") < 0) {
                fileType = att.getFileName();
            } else {
                fileType = att.getFileName().substring(att.getFileName().lastIndexOf(".") + 1, att.getFileName().length());
            }

            final String s = fileType;
            final String kn = kankanId;
            // imgs prefers the middle image, then the small one, then the file path; sources
            // always uses the file path. Each append ends with a comma, which getView trims.
            if ("pic".equals(FileUtil.getFileType(fileType))) {
                if (!StrUtil.isNull(att.getImageMiddle())) {
                    this.imgs += MyApplication.getServerIP() + att.getImageMiddle() + ",";
                } else if (!StrUtil.isNull(att.getImageSmall())) {
                    this.imgs += MyApplication.getServerIP() + att.getImageSmall() + ",";
                } else {
                    this.imgs += MyApplication.getServerIP() + att.getFilePath() + ",";
                }
                this.sources += MyApplication.getServerIP() + att.getFilePath() + ",";

                // imgSize counts the pictures so far. (imgSize-1)%3 == 0 means this picture opens
                // a new row in slot 1, as the 1st, 4th and 7th pictures do.
                imgSize++;

                if ((imgSize - 1) % 3 == 0) {
                    View pv = lif.inflate(R.layout.kankan_list_item_attach_pic, null, false);
                    final RelativeLayout rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic1);
                    ImageView ivIcon = (ImageView) pv.findViewById(R.id.attach_icon1);

                    rlyt.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.fujian_normal));

                    // The touch listener only swaps the slot background for pressed feedback and
                    // returns false, so the click listener that getView sets still fires.
                    ivIcon.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                rlyt.setBackgroundResource(R.drawable.fujian_on);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                rlyt.setBackgroundResource(R.drawable.fujian_normal);
                            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                rlyt.setBackgroundResource(R.drawable.fujian_normal);
                            }
                            return false;
                        }
                    });

                    // The thumbnail URL prefers the small image, then the middle one, then the
                    // file path, which is the opposite order to imgs.
                    String picUrl;
                    if (!StrUtil.isNull(att.getImageSmall())) {
                        picUrl = MyApplication.getServerIP() + att.getImageSmall();
                    } else if (!StrUtil.isNull(att.getImageMiddle())) {
                        picUrl = MyApplication.getServerIP() + att.getImageMiddle();
                    } else {
                        picUrl = MyApplication.getServerIP() + att.getFilePath();
                    }
                    final ImageView ivIconF = ivIcon;
                    ImageManager.asyncGetRemoteImage(picUrl, new ImageManager.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bmp) {
                            ivIconF.setImageBitmap(bmp);
                        }
                    });
                    this.picViews.add(pv);
                } else {
                    // Other pictures fill slot 2 or 3 of the current row. The 5th picture has
                    // imgSize 5, giving row (5-1)/3 = 1 and column (5-1)%3+1 = 2.
                    int row = (imgSize - 1) / 3;
                    int column = (imgSize - 1) % 3 + 1;
                    View pv = this.picViews.get(row);
                    RelativeLayout rlyt = null;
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
                    }

                    rlyt.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.fujian_normal));

                    final RelativeLayout rlytF = rlyt;
                    ivIcon.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                rlytF.setBackgroundResource(R.drawable.fujian_on);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                rlytF.setBackgroundResource(R.drawable.fujian_normal);
                            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                rlytF.setBackgroundResource(R.drawable.fujian_normal);
                            }
                            return false;
                        }
                    });

                    String picUrl;
                    if (!StrUtil.isNull(att.getImageSmall())) {
                        picUrl = MyApplication.getServerIP() + att.getImageSmall();
                    } else if (!StrUtil.isNull(att.getImageMiddle())) {
                        picUrl = MyApplication.getServerIP() + att.getImageMiddle();
                    } else {
                        picUrl = MyApplication.getServerIP() + att.getFilePath();
                    }
                    final ImageView ivIconF = ivIcon;
                    ImageManager.asyncGetRemoteImage(picUrl, new ImageManager.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bmp) {
                            ivIconF.setImageBitmap(bmp);
                        }
                    });

                    // The row index here is always the last row, so removing it and adding it back
                    // keeps picViews in the same order.
                    this.picViews.remove(row);
                    this.picViews.add(pv);
                }

            } else {
                // A non-picture file gets an icon by its FileUtil type, falling back to a generic
                // one, plus its name and formatted size.
                View av = lif.inflate(R.layout.common_attach_item, null, false);
                ImageView ivIcon = (ImageView) av.findViewById(R.id.attach_icon);
                TextView tvTitle = (TextView) av.findViewById(R.id.attach_title);
                TextView tvSize = (TextView) av.findViewById(R.id.attach_size);

                String t = FileUtil.getFileType(fileType);
                if ("excel".equals(t)) {
                    ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.xls));
                } else if ("pdf".equals(t)) {
                    ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.pdf));
                } else if ("ppt".equals(t)) {
                    ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.ppt));
                } else if ("txt".equals(t)) {
                    ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.txt));
                } else if ("word".equals(t)) {
                    ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.doc));
                } else {
                    ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.other));
                }
                tvTitle.setText(att.getFileName());
                tvSize.setText(FileUtil.getFileSize(att.getFileSize()));

                av.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The download target is ROOT_External/download/kankan followed by the
                        // entry ID, then a folder level holding the attachment ID with the file
                        // type as its extension. ComponentAttachDownload receives the server URL,
                        // this path and override set to false.
                        String path = MobileConstant.ROOT_External + "/download/kankan" + kn + "/" + att.getID() + "." + s;

                        Intent localIntent = new Intent(CommunityAtmeComment.this, ComponentAttachDownload.class);
                        Bundle b = new Bundle();
                        b.putString(ComponentAttachDownload.PARAM_TYPE, ComponentAttachDownload.TYPE_DOC);
                        b.putString(ComponentAttachDownload.PARAM_URL, MyApplication.getServerIP() + att.getFilePath());
                        b.putString(ComponentAttachDownload.PARAM_PATH, path);
                        b.putBoolean(ComponentAttachDownload.PARAM_OVERRIDE, false);
                        localIntent.putExtras(b);
                        startActivity(localIntent);
                    }
                });
                this.attachViews.add(av);
            }
        }
    }
}
