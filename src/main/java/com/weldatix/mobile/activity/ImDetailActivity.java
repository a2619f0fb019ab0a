/*
 * Shows one instant-messaging conversation, chosen by the id extra, as a scrolling list, and lets
 * the user send text, emoji, voice clips and photos into it. Messages are first read from the
 * local database and then replaced by the newest server page, fetched through IMSignalAHandler;
 * older pages are fetched on pull-to-refresh and put in front. Most list changes go through
 * setImmessageEntitys; the adapter is then handed the list and mHandler is told to refresh, so
 * view work runs on the main thread. Outgoing messages start in a sending state and become sent or
 * failed through handler messages keyed on the message id, which also keep the conversation
 * history entry up to date. Separator rows of SYSTEMTYPE mark gaps of more than half an hour
 * between neighbouring messages.
 */
package com.weldatix.mobile.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.FaceAdapter;
import com.weldatix.mobile.adapters.ImDetailAdapter;
import com.weldatix.mobile.adapters.ViewPagerAdapter;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.common.sdk.WrapResult;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.CommonFileUtil;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.IMDataHandler;
import com.weldatix.mobile.datahandler.IMSignalAHandler;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.IMGroupEntity;
import com.weldatix.mobile.entity.IMHistoryEntity;
import com.weldatix.mobile.entity.IMMessageEntity;
import com.weldatix.mobile.entity.WFAttachmentDetailEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.intent.DocumentIntent;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.signala.hubs.HubInvokeCallback;
import com.weldatix.mobile.tool.CommunityEntityUtil;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.DownloadUtil;
import com.weldatix.mobile.tool.FaceConversionUtil;
import com.weldatix.mobile.tool.FileUtil;
import com.weldatix.mobile.tool.IMEntityUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.MyListViewMore;
import com.weldatix.mobile.ui.PhotoDialog;
import com.weldatix.mobile.ui.RecordButton;
import com.weldatix.mobile.ui.SampleGuest;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's callback interface, and the adapter is built with this activity, so row
 * layout and row click handling live in getView below rather than in the adapter.
 */
public class ImDetailActivity extends CommonBaseActivity implements ImDetailAdapter.IsessionDetailAdapter<IMMessageEntity> {

    /**
     * Intent extra keys read in onCreate: KEY_ID is the conversation id, KEY_TITLE the header text
     * and KEY_TYPE the conversation type, which defaults to 0 and is also sent as the Type field
     * of each outgoing message.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TYPE = "type";
    /**
     * Result extra written by finishActivity; it is true once a message was confirmed sent or a
     * new one arrived for this conversation while the screen was open.
     */
    public static final String PARAM_LASTMSG_CHANGED = "lastMsgChanged";
    /**
     * Handler what-codes switched on in mHandler; the values only have to differ from each other.
     * MSG_RETRY_SEND is public and its obj must be an IMMessageEntity, because sendRetry casts it.
     */
    private static final int MSG_MIC_TIP = 5;
    private static final int MSG_SEND_SUCCESS = 6;
    private static final int MSG_SEND_FAIL = 7;
    public static final int MSG_RETRY_SEND = 8;
    private static final int MSG_MOVE_BOTTOM = 9;
    private static final int MSG_IMAGE_NATIVE = 3;
    private static final int MSG_IMAGE_PIC = 4;
    private GestureDetector mGestureDetector;
    private static final int MSG_LOADDONE = 1;
    private static final int MSG_NETWORKLOADDONE = 2;
    private static final int MSG_NEXTPAGEDONE = 10;
    private static final int MSG_SENDING = 11;
    private static final int MSG_NOTOPEN = 12;
    /**
     * Conversation id. It is the receiver id of every send, the key for local message and history
     * queries, and the value incoming broadcasts are matched against.
     */
    private String mId;
    /**
     * Header text from the intent. When a history entry has to be created, everything from the
     * first '(' on is cut off, so 'Team(5)' is stored as group name 'Team'.
     */
    private String mTitleName;
    private MyListViewMore mListView;
    private ImDetailAdapter<IMMessageEntity> mAdapter;
    private LayoutInflater mInflater;
    /**
     * Rows shown by the list, oldest first, separator rows included. loadData and onActivityResult
     * reassign the field from the database; the other updates change it in place through
     * setImmessageEntitys.
     */
    private List<IMMessageEntity> mImmessageEntitys = new ArrayList<IMMessageEntity>();

    private RelativeLayout mRel_facechoose;
    private RelativeLayout mRel_add;
    private Button mBtn_send;
    private Button mBtn_yuyin;
    private Button mBtn_add;
    private EditText mEdit_content;
    private RecordButton mBtn_shuohua;
    private TextView mTxt_titlename;
    private ImageView mImage_r;
    private ImageView mImage_yuying;
    private GifView mGif_yuyin;
    private GifView mGif_yuying;
    private ImageView mImage_biaoqing;
    private ImageView mImage_tupian;
    private ImageView mImg_add;
    private Button mBtn_return;

    /**
     * Conversation type from the intent; sent as Type with each message and stored on new history
     * entries as text, e.g. 1 becomes "1".
     */
    private int mType = 0;
    /**
     * 图片类型
     */
    private final int IMAGETYPE = 1;
    /**
     * 语音类型
     */
    private final int AUDIOTYPE = 2;

    /**
     * Created by startRecording and released by stopRecording; mFile ends up as the .amr clip that
     * the record button either uploads or deletes.
     */
    private MediaRecorder mRecorder;
    private File mFile;

    /**
     * True while the attachment panel is open; mBtn_add toggles on it and the list, emoji and
     * voice controls reset it to false.
     */
    private boolean isAdd;
    /**
     * Length of the last voice clip in whole seconds as text; set by the record button before
     * upLoad and read by upLoad for the Size and voiceRuntime fields.
     */
    private String mSize;
    /**
     * Local path of the clip playing now, or null. Tapping the row whose path equals it stops
     * playback instead of starting it again.
     */
    private String isPlayid;
    /**
     * Number of rows put in front by the last older-page fetch. MSG_NEXTPAGEDONE selects this
     * index so the row that was on top before the fetch stays in view; -1 until a page has
     * arrived.
     */
    private int mSelect = -1;
    /**
     * One player shared by all voice rows; starting a clip first stops and releases any clip still
     * playing, so at most one plays at a time.
     */
    private MediaPlayer mPlayer;
    private IMSessionReceiver mReceiver;
    /**
     * True while the input bar is in voice mode, with the hold-to-talk button shown and the text
     * field and send button hidden.
     */
    private boolean isYuyin;
    /**
     * Reported to the caller through finishActivity; set on a confirmed send and on an incoming
     * message for this conversation.
     */
    private boolean lastMsgChanged = false;

    /**
     * Number of older messages asked for per pull-to-refresh page; the first load in loadData
     * passes the literal 10 instead.
     */
    private final int IMPAGESIZE = 10;
    /**
     * Folder under external storage that holds recorded clips, camera photos, gallery copies and
     * downloaded attachments; getAttachmentPath checks paths against it.
     */
    private final String mPathTemp = "/com.weldatix.mobile/weixin/";
    /**
     * Absolute path the camera was told to write to. It is kept in the saved instance state, so
     * the handler for request code 2 can still upload the photo if the activity was recreated
     * while the camera app ran.
     */
    private String mPathWeldatix = "";
    /**
     * Every GifView bound by getView, sending indicators included, so onDestroy can call reCircle
     * on each. Entries are appended each time a row is bound, so a recycled view can be listed
     * more than once.
     */
    private List<GifView> gifViewList = new ArrayList<GifView>();

    /**
     * One adapter per emoji page; entry i backs pager position i + 1, because position 0 is a
     * blank spacer page.
     */
    private List<FaceAdapter> faceAdapters;
    /**
     * Pager pages in order: a blank spacer, one grid per emoji page, then another blank spacer.
     */
    private ArrayList<View> pageViews;
    ViewPager vpFace;
    LinearLayout llytFaceImage;
    /**
     * Page indicator dots, one per entry of pageViews; the dots of the two blank pages are hidden.
     */
    private ArrayList<ImageView> pointViews;
    /**
     * Index into faceAdapters of the emoji page on screen, i.e. pager position minus one;
     * onItemClickListener reads faces from this adapter.
     */
    private int current = 0;
    /**
     * 半小时
     */
    private final int DATEINTERVAL = 1000 * 60 * 30;
    /**
     * Type value that marks a separator row. getView shows such rows in the centre layout with
     * their content, which checkDateInterval and addTimeShow fill with a formatted time when two
     * neighbours are more than DATEINTERVAL, 1000 × 60 × 30 = 1,800,000 ms, apart; a gap of
     * exactly 30 minutes gets none.
     */
    private String SYSTEMTYPE = "3";

    /**
     * Order matters here: mId and mTitleName must be set before initView (title text) and loadData
     * (queries), and Init_viewPager must run before Init_Point, which makes one dot per page, and
     * before Init_Data, which hands the pages to the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brings back the camera output path written by onSaveInstanceState, so a photo taken
        // while the activity was recreated can still be uploaded.
        if (savedInstanceState != null && savedInstanceState.getString("mPathWeldatix") != null) {
            mPathWeldatix = savedInstanceState.getString("mPathWeldatix");
        }
        setContentView(R.layout.imdetail);
        Intent i = getIntent();
        mId = i.getStringExtra(KEY_ID);
        // Publishes the open conversation id in a static field on MyApplication.
        MyApplication.imTalkingGroupId = mId;
        IMHistoryEntity his = IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, mId);
        // No history entry means the conversation is new here; imNewGroup is set, and while it is
        // non-empty onActivityResult closes this screen after the group editor returns.
        if(his == null){
            MyApplication.imNewGroup = mId;
        }
        SampleGuest guest = new SampleGuest();
        mGestureDetector = new GestureDetector(guest);
        mTitleName = i.getStringExtra(KEY_TITLE);
        mType = i.getIntExtra(KEY_TYPE, 0);
        mInflater = LayoutInflater.from(this);
        initView();
        loadData();
        // 初始化ViewPager
        Init_viewPager();
        // 初始化底部小圆点
        Init_Point();
        // 初始化表情
        Init_Data();
        // Keeps the soft keyboard hidden when the window gains focus, so the conversation opens
        // with the list in full view until the text field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public ImDetailActivity() {
        super();
    }

    /**
     * Main-thread handler. Worker threads and hub callbacks post to it so that list and view
     * changes run on the UI thread; for the send-state codes msg.obj is the message id as text.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // First display: the adapter is created on loadData's worker thread, so attaching
                // it to the list waits for this message.
                case MSG_LOADDONE:
                    mListView.setAdapter(mAdapter);
                    break;
                // Used after rows change: refresh, then scroll to the end once moveBottom's 500 ms
                // delay has passed.
                case MSG_NETWORKLOADDONE:
                    mAdapter.notifyDataSetChanged();
                    moveBottom();
                    break;
                // An older page was put in front: refresh, then select mSelect, the first row that
                // was on top before the fetch.
                case MSG_NEXTPAGEDONE:
                    mAdapter.notifyDataSetChanged();

                    if (mListView != null && mImmessageEntitys != null && mSelect != -1) {
                        mListView.setSelection(mSelect);
                    }
                    break;
                // Marks a retried message as sending, state 2, so its row shows the sending
                // animation; unlike success and failure, this state is not written to the
                // database.
                case MSG_SENDING:
                    String mm = msg.obj.toString();
                    for (int i = 0; i < mImmessageEntitys.size(); i++) {
                        IMMessageEntity en = mImmessageEntitys.get(i);
                        if (en.getMessageID().equals(mm)) {
                            en.setSuccessState(2);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                // Hides the short-recording tip image one second after the record button showed
                // it.
                case MSG_MIC_TIP:
                    mImage_r.setVisibility(View.GONE);
                    break;
                // Gallery pick with request code 1; onActivityResult handles it in its last
                // branch, which takes any other request code with RESULT_OK.
                case MSG_IMAGE_NATIVE:
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, 1);
                    break;
                // Camera capture: a new UUID-named .jpg under mPathTemp is passed as EXTRA_OUTPUT
                // and its path stored in mPathWeldatix before launch, because the upload for
                // request code 2 reads the path from there. With no camera app the exception is
                // caught and nothing happens.
                case MSG_IMAGE_PIC:
                    try {
                        File dir = new File(Environment.getExternalStorageDirectory() + mPathTemp);
                        if (!dir.exists()) {
                            dir.mkdirs(); // create folders where write files
                        }
                        Intent captureIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        File imageFile = new File(dir, createName());
                        mPathWeldatix = imageFile.getAbsolutePath();
                        Uri imageUri = Uri.fromFile(imageFile);
                        captureIntent.putExtra("orientation", 0);
                        captureIntent
                                .putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(captureIntent, 2);
                    } catch (ActivityNotFoundException e) {

                    }
                    break;
                // Send confirmed: the matching row becomes state 0 in memory and in the database,
                // and the conversation history entry is pointed at this message with zero unread.
                case MSG_SEND_SUCCESS:
                    String id = msg.obj.toString();
                    lastMsgChanged = true;
                    for (int i = 0; i < mImmessageEntitys.size(); i++) {
                        IMMessageEntity en = mImmessageEntitys.get(i);
                        if (en.getMessageID().equals(id)) {
                            en.setSuccessState(0);
                            IMDataHandler.updateImMessageEntity(id, 0);

                            // An existing entry is deleted and added again rather than updated,
                            // then read back and passed to MyApplication.operateImHisList with
                            // code 8.
                            IMHistoryEntity his = IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, mId);
                            if (his != null) {
                                his.setUnreadNum(0);
                                his.setLastMessageId(en.getMessageID());
                                his.setLastMessageTime(en.getLastUpdateTime());
                                IMDataHandler.deleteHistoryContact(his.getAccountID(), his.getPassportID(), his.getReferID());
                                IMDataHandler.addHistoryContact(his);
                                his = IMDataHandler.queryHistoryContactById(his.getAccountID(), his.getPassportID(), his.getReferID());
                                ArrayList<IMHistoryEntity> pl = new ArrayList<IMHistoryEntity>();
                                pl.add(his);
                                MyApplication.operateImHisList(8, pl);
                            } else {
                                IMHistoryEntity entity = new IMHistoryEntity();
                                entity.setAccountID(en.getAccountID());
                                entity.setPassportID(en.getPassportID());
                                if (mTitleName.indexOf("(") >= 0) {
                                    entity.setGroupName(mTitleName.substring(0, mTitleName.indexOf("(")));
                                } else {
                                    entity.setGroupName(mTitleName);
                                }
                                entity.setReferID(mId);
                                entity.setType(mType + "");
                                entity.setUnreadNum(0);
                                entity.setLastMessageId(en.getMessageID());
                                entity.setLastMessageTime(en.getLastUpdateTime());
                                IMDataHandler.addHistoryContact(entity);

                                ArrayList<IMHistoryEntity> pl = new ArrayList<IMHistoryEntity>();
                                pl.add(IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, entity.getReferID()));
                                MyApplication.operateImHisList(1, pl);

                                MyApplication.imNewGroup = mId;
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                // obj must be the IMMessageEntity to send again.
                case MSG_RETRY_SEND:
                    sendRetry(msg.obj);
                    break;
                // Send failed: state 1 in memory and in the database, which makes getView show the
                // failed icon and the retry click on that row.
                case MSG_SEND_FAIL:
                    String messageid = msg.obj.toString();
                    for (int i = 0; i < mImmessageEntitys.size(); i++) {
                        IMMessageEntity en = mImmessageEntitys.get(i);
                        if (en.getMessageID().equals(messageid)) {
                            en.setSuccessState(1);
                            IMDataHandler.updateImMessageEntity(messageid, 1);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                // Selecting index size, one past the last row, scrolls the list to its end.
                case MSG_MOVE_BOTTOM:
                    if (mListView != null && mImmessageEntitys != null) {
                        mListView.setSelection(mImmessageEntitys.size());
                    }
                    break;
                // Posted by the file-attachment click handlers when opening a file throws.
                case MSG_NOTOPEN:
                    MyApplication.toastMiddleShort("没有打开文件的工具!");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Point for changing the row list: append en when isadd is true, otherwise replace the
     * contents with ens. The list object itself is kept, and the method locks on the activity, so
     * it only orders callers that also go through it; ens is not read when isadd is true.
     */
    private synchronized void setImmessageEntitys(List<IMMessageEntity> ens, IMMessageEntity en, boolean isadd) {
        if (isadd) {
            mImmessageEntitys.add(en);
        } else {
            mImmessageEntitys.clear();
            mImmessageEntitys.addAll(ens);
        }
    }

    /**
     * On a new thread, shows the locally stored messages first, then asks the hub for the newest
     * 10 and, when the answer parses as success, makes it the new local copy. The hub callbacks
     * may run off the main thread, so view updates go through mHandler.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Created off the main thread and only attached to the list when MSG_LOADDONE
                // runs.
                mAdapter = new ImDetailAdapter<IMMessageEntity>(ImDetailActivity.this);
                mImmessageEntitys = IMDataHandler.queryImMessageEntity(mId);
                // checkDateInterval returns null for zero or one message; the queried list is then
                // used as it is, with no separators.
                List<IMMessageEntity> ens = checkDateInterval(mImmessageEntitys);
                if(ens != null){
                    setImmessageEntitys(ens, null, false);
                }
                mAdapter.setInitData(mImmessageEntitys);

                mHandler.sendEmptyMessage(MSG_LOADDONE);

                HubInvokeCallback callback = new HubInvokeCallback() {
                    @Override
                    public void OnResult(boolean succeeded, String response) {

                        // 解析结果
                        WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
                        // Only a successful result replaces the local rows; a failed result or
                        // OnError leaves the locally loaded rows on screen.
                        if (wrapResult.isResult()) {
                            // 解析消息列表
                            CommonResult<List<IMMessageEntity>> entitys = IMEntityUtil.parsingImMessage(response);

                            // The server list becomes the row list, without separators for now;
                            // they come back after the database round trip below.
                            setImmessageEntitys(entitys.getEntity(), null, false);

                            // 更新历史到本地
                            boolean b = IMDataHandler.deleteImMessageEntity(mId);
                            if (b) {
                                for (int i = 0; i < mImmessageEntitys.size(); i++) {
                                    IMMessageEntity entity = mImmessageEntitys.get(i);
                                    entity.setSuccessState(0);
                                    IMDataHandler.insertImMessageEntity(entity);

                                    // 保持最后一条与面板最后一条同步
                                    if (i == mImmessageEntitys.size() - 1) {
                                        // The history lookup for the last row uses that row's
                                        // receiver id, while a new entry is created with mId; both
                                        // branches finish with operateImHisList code 3.
                                        IMHistoryEntity his = IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, entity.getReceiverID());
                                        if (his != null) {
                                            his.setUnreadNum(0);
                                            his.setLastMessageId(entity.getMessageID());
                                            his.setLastMessageTime(entity.getLastUpdateTime());
                                            IMDataHandler.updateHistoryContact(his);

                                            ArrayList<IMHistoryEntity> pl = new ArrayList<IMHistoryEntity>();
                                            pl.add(his);
                                            MyApplication.operateImHisList(3, pl);
                                        } else {
                                            IMHistoryEntity en = new IMHistoryEntity();
                                            en.setAccountID(entity.getAccountID());
                                            en.setPassportID(entity.getPassportID());
                                            if (mTitleName.indexOf("(") >= 0) {
                                                en.setGroupName(mTitleName.substring(0, mTitleName.indexOf("(")));
                                            } else {
                                                en.setGroupName(mTitleName);
                                            }
                                            en.setReferID(mId);
                                            en.setType(mType + "");
                                            en.setUnreadNum(0);
                                            en.setLastMessageId(entity.getMessageID());
                                            en.setLastMessageTime(entity.getLastUpdateTime());
                                            IMDataHandler.addHistoryContact(en);

                                            MyApplication.imNewGroup = mId;

                                            ArrayList<IMHistoryEntity> pl = new ArrayList<IMHistoryEntity>();
                                            pl.add(IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, en.getReferID()));
                                            MyApplication.operateImHisList(3, pl);
                                        }
                                    }
                                }
                                // Reading back from the database gives the rows in the order the
                                // query returns them, and the separators are computed again for
                                // display.
                                mImmessageEntitys = IMDataHandler.queryImMessageEntity(mId);
                                List<IMMessageEntity> ens = checkDateInterval(mImmessageEntitys);
                                if(ens != null){
                                    setImmessageEntitys(ens, null, false);
                                }
                                mAdapter.setInitData(mImmessageEntitys);
                                mHandler.sendEmptyMessage(MSG_NETWORKLOADDONE);
                            }

                            // 标识为已读
                            HubInvokeCallback cb = new HubInvokeCallback() {

                                @Override
                                public void OnResult(boolean succeeded, String response) {
                                    // 解析结果
                                    IMEntityUtil.parseIMResult(response);
                                }

                                @Override
                                public void OnError(Exception e) {

                                }
                            };
                            // Tells the hub this conversation has been read; the answer is parsed
                            // and then ignored, and errors are dropped.
                            ArrayList<Object> args = new ArrayList<Object>();
                            args.add(mId);
                            IMSignalAHandler.readMessage(cb, args);
                            // 清空未读
                            clearReadNum();

                        }
                    }

                    @Override
                    public void OnError(Exception e) {

                    }

                };

                // Arguments: conversation id, an empty string as the starting marker for the first
                // page, and a count of 10. imsendMessage passes the oldest row's time in place of
                // the empty string.
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(mId);
                // 首次获取消息传入空字符串
                params.add("");
                // 表示需要几个条信息
                params.add(10);
                IMSignalAHandler.getRecentMessage(params, callback);

            }
        }).start();
    }


    /**
     * Copies messages in order into a new list and, after each message whose successor is more
     * than DATEINTERVAL later, inserts a separator whose text is the successor's time. Example:
     * messages at 10:00, 10:20 and 11:00 give 10:00, 10:20, separator 11:00, 11:00, since 40
     * minutes is over 30 and 20 is not. Returns null for fewer than two messages, so callers keep
     * their own list then.
     */
    private List<IMMessageEntity> checkDateInterval(List<IMMessageEntity> messages){
        List<IMMessageEntity> list = null;
        if(messages.size() > 1){
            list = new ArrayList<IMMessageEntity>();
            for(int i = 0; i < messages.size(); i++){
                Date date1 = messages.get(i).getMessageDate();
                Date date2 = null;

                // The last message has no successor, so it is copied without a separator.
                if(i + 1 < messages.size()){
                    date2 =  messages.get(i + 1).getMessageDate();
                }

                if(date2 != null){
                    long time1 = date1.getTime();
                    long time2 = date2.getTime();
                    if(time2 - time1 > DATEINTERVAL){
                        String dateText = DateUtil.getCheckTime(date2);
                        // The separator's own dates are its creation time; only its content
                        // carries the formatted time, which getView shows.
                        IMMessageEntity en = new IMMessageEntity("", "", "", "", "", SYSTEMTYPE, "",dateText,
                                new Date(), new Date(), true,1);
                        list.add(messages.get(i));
                        list.add(en);
                    }else{
                        list.add(messages.get(i));
                    }
                }else{
                    list.add(messages.get(i));
                }
            }
        }
        return list;
    }

    /**
     * 清除未读消息
     */
    private void clearReadNum() {
        // Changes only an existing history entry, and only when there are rows: unread becomes 0,
        // the last message id and time come from the final row, and the entry is stored and passed
        // to operateImHisList with code 3.
        IMHistoryEntity his = IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, mId);
        if (his != null) {
            if(mImmessageEntitys != null && mImmessageEntitys.size() > 0){
                his.setUnreadNum(0);
                IMMessageEntity messageEntity = mImmessageEntitys.get(mImmessageEntitys.size() - 1);
                his.setLastMessageId(messageEntity.getMessageID());
                his.setLastMessageTime(messageEntity.getMessageDate());
                IMDataHandler.updateHistoryContact(his);

                ArrayList<IMHistoryEntity> pl = new ArrayList<IMHistoryEntity>();
                pl.add(his);
                MyApplication.operateImHisList(3, pl);
            }
        }
    }

    /**
     * Looks up the views and wires the input controls. Each handler that shows the emoji panel or
     * the attachment panel hides the other, so at most one of them is open.
     */
    private void initView() {
        mBtn_return = (Button) findViewById(R.id.btn_return);
        mImg_add = (ImageView) findViewById(R.id.img_add);
        mTxt_titlename = (TextView) findViewById(R.id.txt_titlename);

        mListView = (MyListViewMore) findViewById(R.id.list_imdetail);

        mBtn_send = (Button) findViewById(R.id.btn_send);
        mBtn_yuyin = (Button) findViewById(R.id.btn_yuyin);
        mBtn_add = (Button) findViewById(R.id.btn_add);

        mEdit_content = (EditText) findViewById(R.id.edit_wenzi);
        mBtn_shuohua = (RecordButton) findViewById(R.id.btn_shuohua);
        mImage_r = (ImageView) findViewById(R.id.yuyingimg);
        mGif_yuyin = (GifView) findViewById(R.id.mic_recording);

        // The recording animation starts invisible and is shown only while the talk button is held
        // down.
        mGif_yuyin.setGifImage(R.drawable.mic_recording);
        mGif_yuyin.setVisibility(View.INVISIBLE);

        mTxt_titlename.setText(mTitleName);
        mRel_facechoose = (RelativeLayout) findViewById(R.id.rlytFacechoose);
        mRel_facechoose.setVisibility(View.GONE);

        vpFace = (ViewPager) this.findViewById(R.id.vpFaceContains);

        llytFaceImage = (LinearLayout) this.findViewById(R.id.llytFaceImage);

        mRel_add = (RelativeLayout) findViewById(R.id.rel_add);
        mRel_add.setVisibility(View.GONE);

        mImage_biaoqing = (ImageView) findViewById(R.id.im_image_biaoqing);
        mImage_tupian = (ImageView) findViewById(R.id.im_image_tupian);

        // Lifting a finger on the list closes the keyboard and both panels; returning false leaves
        // scrolling and item touches to the list.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    mRel_add.setVisibility(View.GONE);
                    mRel_facechoose.setVisibility(View.GONE);
                    isAdd = false;
                }
                return false;
            }
        });

        // Closes both panels when the finger lifts and scrolls to the bottom on every touch event;
        // returning false lets the field take focus and place its cursor as usual.
        mEdit_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mRel_add.setVisibility(View.GONE);
                    mRel_facechoose.setVisibility(View.GONE);
                }

                moveBottom();
                return false;
            }
        });
        // Opening the emoji panel also switches back to text mode, because faces are inserted into
        // the text field.
        mImage_biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRel_add.setVisibility(View.GONE);
                mRel_facechoose.setVisibility(View.VISIBLE);
                isAdd = false;
                mBtn_yuyin.setBackgroundResource(R.drawable.btn_tool_mic);
                isYuyin = false;
                mBtn_shuohua.setVisibility(View.GONE);
                mEdit_content.setVisibility(View.VISIBLE);
                mBtn_send.setVisibility(View.VISIBLE);
                moveBottom();
            }
        });
        // PhotoDialog is given mHandler; the handler's MSG_IMAGE_NATIVE and MSG_IMAGE_PIC cases
        // start the gallery and the camera.
        mImage_tupian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoDialog photoDialog = new PhotoDialog(ImDetailActivity.this, mHandler);
                photoDialog.show();
            }
        });
        // Hold to talk: pressing starts a new recording; lifting or a cancel stops it. A clip
        // under 1000 ms is deleted and the tip image shows for one second; a longer one is
        // uploaded with its whole-second length, e.g. 2,700 ms gives mSize "2".
        mBtn_shuohua.setOnTouchListener(new View.OnTouchListener() {
            // Time of the current press in milliseconds, compared on release to get the clip
            // length.
            private long longTime;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    mGif_yuyin.setVisibility(View.GONE);
                    long recordTime = System.currentTimeMillis() - longTime;
                    if (recordTime < 1000) {
                        LogUtil.w("您录音时间太短了,请重新录制.");
                        stopRecording();
                        mFile.delete();
                        mImage_r.setVisibility(View.VISIBLE);
                        // A sleeping thread serves as a one-second timer; MSG_MIC_TIP then hides
                        // the tip on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mHandler.sendEmptyMessage(MSG_MIC_TIP);
                            }
                        }).start();
                    } else {
                        stopRecording();
                        mSize = recordTime / 1000 + "";
                        upLoad(mFile.getAbsolutePath(), AUDIOTYPE, null);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtil.w("手按下");
                    longTime = System.currentTimeMillis();
                    startRecording();
                    mGif_yuyin.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // Text send: the message gets a random UUID id, is stored locally and appended in state 2
        // before the hub call, so the later success or failure message can find the row by that
        // id.
        mBtn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String con = mEdit_content.getText().toString();
                if (!(con == null || con.equals(""))) {
                    final String id = UUID.randomUUID().toString();
                    long nowTime = System.currentTimeMillis();
                    // The attachment field is the text "null", which getView treats as no
                    // attachment and renders as a text row.
                    IMMessageEntity en = new IMMessageEntity(id, MyApplication.mContactId, MyApplication.mAccountId, MyApplication.mContactId, mId, mType + "", "null",
                            con, new Date(nowTime), new Date(nowTime), true, 2);
                    IMDataHandler.insertImMessageEntity(en);

                    // Puts a separator in first when the previous row is more than 30 minutes
                    // older than this message.
                    addTimeShow(en);

                    setImmessageEntitys(null, en, true);
                    mAdapter.setInitData(mImmessageEntitys);
                    mHandler.sendEmptyMessage(MSG_NETWORKLOADDONE);

                    // 调用发送过程
                    ArrayList<Object> args = new ArrayList<Object>();
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("ReceiverID", mId);
                        jo.put("Type", mType);
                        jo.put("Content", con);
                    } catch (JSONException e) {
                    }
                    args.add(jo);

                    // 回调方法
                    HubInvokeCallback callback = new HubInvokeCallback() {

                        @Override
                        public void OnResult(boolean succeeded, String response) {
                            WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
                            if (wrapResult.isResult()) {
                                Message message = new Message();
                                message.obj = id;
                                message.what = MSG_SEND_SUCCESS;
                                mHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.obj = id;
                                message.what = MSG_SEND_FAIL;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void OnError(Exception e) {
                            Message message = new Message();
                            message.obj = id;
                            message.what = MSG_SEND_FAIL;
                            mHandler.sendMessage(message);
                        }

                    };
                    // Both the returned result and the callback are checked; a false returned
                    // result marks the row failed at once.
                    WrapResult wr = IMSignalAHandler.sendMessage(callback, args);

                    if (!wr.isResult()) {
                        Message message = new Message();
                        message.obj = id;
                        message.what = MSG_SEND_FAIL;
                        mHandler.sendMessage(message);
                    }
                    mEdit_content.setText("");
                }
            }
        });
        // Toggles the attachment panel; opening it hides the keyboard and the emoji panel.
        mBtn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAdd){
                    mRel_add.setVisibility(View.GONE);
                    mRel_facechoose.setVisibility(View.GONE);
                    isAdd = false;
                }else{
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mRel_add.setVisibility(View.VISIBLE);
                    mRel_facechoose.setVisibility(View.GONE);
                    isAdd = true;
                }
            }
        });
        // Switches between voice mode (keyboard hidden, talk button shown) and text mode (field
        // and send button shown, keyboard toggled, focus on the field, list scrolled to the end).
        // Either way both panels are closed afterwards.
        mBtn_yuyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isYuyin) {
                    mBtn_yuyin.setBackgroundResource(R.drawable.btn_tool_jianpan);
                    isYuyin = true;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mBtn_shuohua.setVisibility(View.VISIBLE);
                    mEdit_content.setVisibility(View.GONE);
                    mBtn_send.setVisibility(View.GONE);
                } else {

                    mBtn_yuyin.setBackgroundResource(R.drawable.btn_tool_mic);
                    isYuyin = false;
                    mBtn_shuohua.setVisibility(View.GONE);
                    mEdit_content.setVisibility(View.VISIBLE);
                    mBtn_send.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mEdit_content.requestFocus();
                    moveBottom();
                }
                mRel_add.setVisibility(View.GONE);
                mRel_facechoose.setVisibility(View.GONE);
                isAdd = false;
            }

        });

        // Stops any playing clip, sets unread to zero and closes with the lastMsgChanged result,
        // the same steps as the back key in onKeyDown.
        mBtn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }

                clearReadNum();
                finishActivity();
            }
        });
        // Opens the group editor with request code 5; onActivityResult handles its answer.
        mImg_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ImDetailActivity.this, IMGroupEdit.class);
                i.putExtra(IMGroupEdit.PARAM_GROUPID, mId);
                startActivityForResult(i, 5);
            }
        });

        // Pull to refresh: only when isNextpage allows it, an AsyncTask waits one second in the
        // background and then calls imsendMessage on the main thread. Otherwise the refresh
        // indicator is stopped at once.
        mListView.setonRefreshListener(new MyListViewMore.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isNextpage()) {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            imsendMessage();
                        }
                    }.execute((Void) null);
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Waits 500 ms on a new thread before MSG_MOVE_BOTTOM scrolls, giving the list time to lay out
     * rows added just before the call.
     */
    private void moveBottom(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(MSG_MOVE_BOTTOM);
            }
        }).start();
    }

    /**
     * Asks for IMPAGESIZE messages older than the first row and puts them in front. Example: with
     * 12 rows on screen and 10 returned containing one long gap, the page becomes 11 rows, mSelect
     * is 11, the list grows to 23 rows and MSG_NEXTPAGEDONE selects index 11, the row that was on
     * top before.
     */
    private void imsendMessage() {
        // 回调方法
        HubInvokeCallback callback = new HubInvokeCallback() {

            @Override
            public void OnResult(boolean succeeded, String response) {
                WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
                if (wrapResult.isResult()) {
                    mListView.onRefreshComplete();
                    // 解析消息列表
                    CommonResult<List<IMMessageEntity>> entitys = IMEntityUtil.parsingImMessage(response);
                    List<IMMessageEntity> mm = entitys.getEntity();

                    // With two or more messages the page is replaced in place by its copy with
                    // separators.
                    List<IMMessageEntity> ens = checkDateInterval(mm);
                    if(ens != null){
                        mm.clear();
                        mm.addAll(ens);
                    }
                    // Counted before the current rows are appended, so it is the index of the old
                    // first row in the combined list.
                    mSelect = mm.size();
                    mm.addAll(mImmessageEntitys);
                    setImmessageEntitys(mm, null, false);
                    mAdapter.setInitData(mImmessageEntitys);
                    mHandler.sendEmptyMessage(MSG_NEXTPAGEDONE);
                }
            }

            @Override
            public void OnError(Exception e) {
                mListView.onRefreshComplete();
            }

        };

        ArrayList<Object> params = new ArrayList<Object>();
        params.add(mId);
        // The oldest row's date, as text with milliseconds, is the paging marker. The list must
        // not be empty here, which isNextpage ensures whenever it returns true.
        String sendDate = DateUtil.format(mImmessageEntitys.get(0).getMessageDate(), "yyyy-MM-dd HH:mm:ss.SSS");
        params.add(sendDate);
        params.add(IMPAGESIZE);

        IMSignalAHandler.getRecentMessage(params, callback);
    }

    /**
     * 是否需要滚动获取下轮的数据
     *
     * @return boolean
     */
    private boolean isNextpage() {
        boolean b = false;
        if (mImmessageEntitys == null || mImmessageEntitys.size() == 0) {
            return b;
        }

        // More than nine rows, i.e. at least ten counting separators, is taken to mean older
        // messages may exist; a conversation with five rows never pages.
        if (mImmessageEntitys.size() > 9) {
            b = true;
        }
        return b;
    }

    /**
     * Saves the camera output path; onCreate reads it back under the same key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mPathWeldatix", mPathWeldatix);
    }

    /**
     * 停止录制
     */
    private void stopRecording() {
        // stop() throws a RuntimeException when nothing usable was recorded, such as after a very
        // short press; the recorder is still released and cleared so the next press builds a new
        // one.
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            LogUtil.w("stopRecording() -- >  stop() failed ");
        }
        mRecorder.release();
        mRecorder = null;
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        // MediaRecorder requires this order: source, output format, encoder, output file, then
        // prepare and start.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // 检查文件夹
        String saveDir = Environment.getExternalStorageDirectory() + mPathTemp;
        mFile = new File(saveDir);
        if (mFile.exists()) {

        } else {
            // If the folder cannot be made, the method returns before setOutputFile, with mFile
            // still naming the folder and the recorder unprepared.
            if (!mFile.mkdirs()) {
                return;
            }
        }

        try {
            // A new UUID name for each clip; deleting and creating ensure an empty file exists at
            // that path before recording.
            mFile = new File(saveDir, UUID.randomUUID().toString() + ".amr");

            mFile.delete();
            if (!mFile.exists()) {
                mFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mRecorder.setOutputFile(mFile.getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            LogUtil.w("startRecording() -- >  prepare() failed ");
            LogUtil.w("error : " + e.getMessage());
        }
    }

    /**
     * On a new thread: for a new message (m_id null or empty) builds the attachment description,
     * stores the row in state 2 and shows it; for a retry it reuses m_id. It then uploads the file
     * and, only if the upload reports state 200, sends the message through the hub; the failure
     * paths post MSG_SEND_FAIL with the message id.
     */
    private void upLoad(final String path, final int type, final String m_id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                String filename = file.getName();
                // Drops the four-character extension, so 'abc.amr' gives 'abc'; the rest becomes
                // the attachment id, which is a UUID for files named by startRecording or
                // createName.
                filename = filename.substring(0, filename.length() - 4);
                final String id = filename;
                String midString = "";
                // 兼容重新发送
                if (m_id == null || m_id.equals("")) {
                    // 构建消息
                    JSONObject jObject = new JSONObject();
                    try {
                        if (type == AUDIOTYPE) {
                            jObject.put("Extension", ".amr");
                            jObject.put("Size", mSize);
                        } else {
                            jObject.put("Size", "0");
                            jObject.put("Extension", ".jpg");
                        }
                        jObject.put("ID", id);
                        jObject.put("FilePath", path);
                        jObject.put("ImageSmall", path);
                        jObject.put("ImageMiddle", path);
                        jObject.put("ImageLarge", path);
                        jObject.put("Title", "");
                        jObject.put("FileSize", file.length());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    long nowTime = System.currentTimeMillis();
                    // The message id is a new UUID, separate from the attachment id taken from the
                    // file name.
                    midString = UUID.randomUUID().toString();
                    final IMMessageEntity en = new IMMessageEntity(midString, MyApplication.mContactId, MyApplication.mAccountId, MyApplication.mContactId, mId, mType + "",
                            jObject.toString(), "", new Date(nowTime), new Date(nowTime), true, 2);
                    IMDataHandler.insertImMessageEntity(en);

                    // The adapter reads this list while the list view draws, so it changes on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addTimeShow(en);

                            setImmessageEntitys(null, en, true);
                            mAdapter.setInitData(mImmessageEntitys);
                            mHandler.sendEmptyMessage(MSG_NETWORKLOADDONE);
                        }
                    });
                } else {
                    midString = m_id;
                }
                final String messageid = midString;

                // 上传文件
                AttachmentEntity attachmentEntity = MyApplication.upLoadFiles(ct, path, 0, id);

                // 解析上传文件
                if (attachmentEntity != null) {
                    // Only state 200 counts as uploaded; any other state, or no result at all,
                    // fails the message without calling the hub.
                    int state = attachmentEntity.getState();
                    if (state == 200) {

                    } else {
                        // 给出不能上传文件的提示
                        Message message = new Message();
                        message.obj = messageid;
                        message.what = MSG_SEND_FAIL;
                        mHandler.sendMessage(message);
                        return;
                    }
                } else {
                    // 给出不能上传文件的提示
                    Message message = new Message();
                    message.obj = midString;
                    message.what = MSG_SEND_FAIL;
                    mHandler.sendMessage(message);
                    return;
                }

                // 调用发送过程
                ArrayList<Object> args = new ArrayList<Object>();
                // The hub payload holds the upload result's server-side id, path and name as a
                // JSON string under Attachment, plus the message id so the server and the local
                // row share it; voice clips also send their length.
                JSONObject jo = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                try {
                    jo.put("guid", attachmentEntity.getIds());
                    jo.put("serverfile", attachmentEntity.getFilepath());
                    jo.put("filename", attachmentEntity.getFilename());

                    if (type == AUDIOTYPE) {
                        jo.put("voiceRuntime", mSize);
                    }

                    jsonObject.put("ID", messageid);
                    jsonObject.put("ReceiverID", mId);
                    jsonObject.put("Type", mType);

                    jsonObject.put("Attachment", jo.toString());

                } catch (JSONException e) {
                }
                args.add(jsonObject);

                // 回调方法
                HubInvokeCallback callback = new HubInvokeCallback() {

                    @Override
                    public void OnResult(boolean succeeded, String response) {
                        WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
                        if (wrapResult.isResult()) {
                            Message message = new Message();
                            message.obj = messageid;
                            message.what = MSG_SEND_SUCCESS;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.obj = messageid;
                            message.what = MSG_SEND_FAIL;
                            mHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void OnError(Exception e) {
                        Message message = new Message();
                        message.obj = messageid;
                        message.what = MSG_SEND_FAIL;
                        mHandler.sendMessage(message);
                    }

                };

                // As with text, both the returned result and the callback can mark the row failed.
                WrapResult wr = IMSignalAHandler.sendMessage(callback, args);

                if (!wr.isResult()) {
                    Message message = new Message();
                    message.obj = messageid;
                    message.what = MSG_SEND_FAIL;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Releases the GIF animations and the list's resources before the activity goes away, then
     * clears the recording gif and list fields.
     */
    @Override
    protected void onDestroy() {

        if (mGif_yuyin != null) {
            mGif_yuyin.reCircle();
            mGif_yuyin = null;
        }
        if (gifViewList != null && gifViewList.size() > 0) {
            for (GifView v : gifViewList) {
                v.reCircle();
            }
        }
        if (mListView != null) {
            mListView.reCircle();
            mListView = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null; older pages come from imsendMessage through the pull-to-refresh listener.
     */
    @Override
    public List<IMMessageEntity> nextPage(int page, int size) {
        return null;
    }

    /**
     * Binds one row. SYSTEMTYPE rows use the centre layout; rows whose sender is the current
     * contact use the right layout with send state and retry; the rest use the left layout with
     * the sender's name. The attachment JSON chooses voice, image or file display, and no
     * attachment means text with inline faces. Views are reused, so each branch sets the
     * visibility of the parts it uses.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent, final IMMessageEntity value) {
        View v = convertView;
        final String pid = value.getSenderID();
        String type = value.getType();

        // A reused convertView keeps one layout holding all three row kinds; the branches switch
        // the centre, right and left parts on and off instead of inflating different layouts.
        if (v == null) {
            v = mInflater.inflate(R.layout.session_item_all, parent, false);
        }
        RelativeLayout rlLayout_left = (RelativeLayout) v.findViewById(R.id.item_left);
        RelativeLayout rlLayout_right = (RelativeLayout) v.findViewById(R.id.item_right);
        RelativeLayout rlLayout_centre = (RelativeLayout) v.findViewById(R.id.item_centre);
        TextView txtName = null;
        ImageView imagestate = null;

        // 系统信息
        if (type != null && type.equals(SYSTEMTYPE)) {

            rlLayout_left.setVisibility(View.GONE);
            rlLayout_right.setVisibility(View.GONE);
            rlLayout_centre.setVisibility(View.VISIBLE);

            TextView systemInfo = (TextView) v.findViewById(R.id.im_systeminfo);
            systemInfo.setText(value.getContent());
        } else if (pid.equals(MyApplication.mContactId)) { // 自己发送的消息
            rlLayout_left.setVisibility(View.GONE);
            rlLayout_right.setVisibility(View.VISIBLE);
            rlLayout_centre.setVisibility(View.GONE);
            final RelativeLayout rlLayout = (RelativeLayout) v.findViewById(R.id.rel_left_session_right);
            final RelativeLayout rlstateLayout = (RelativeLayout) v.findViewById(R.id.rel_left_state_right);
            final TextView txtContent = (TextView) v.findViewById(R.id.session_content_right);
            final TextView txtLong = (TextView) v.findViewById(R.id.txt_long_right);
            final RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rel_attachment_right);
            final ImageView imageIcon = (ImageView) v.findViewById(R.id.image_attachment_icon_right);
            final TextView txtattname = (TextView) v.findViewById(R.id.txt_attachment_name_right);
            final TextView txtattsize = (TextView) v.findViewById(R.id.txt_attachment_size_right);
            imagestate = (ImageView) v.findViewById(R.id.image_send_state_right);
            final GifView gifstate = (GifView) v.findViewById(R.id.gif_sending_right);
            final ImageView imagetx = (ImageView) v.findViewById(R.id.image_touxiang_right);
            final ImageView imageYuyin = (ImageView) v.findViewById(R.id.image_yuying_right);
            final GifView gifView = (GifView) v.findViewById(R.id.gif_yuying_right);
            final ImageView imageattachment = (ImageView) v.findViewById(R.id.image_attachment_tupian_right);
            gifView.setGifImage(R.drawable.im_icon2);
            gifViewList.add(gifView);
            gifstate.setGifImage(R.drawable.fig_sending);
            gifViewList.add(gifstate);

            // Text messages store the text "null" for no attachment, so it is treated like null.
            final String att = value.getAttachment();
            if (att != null && !att.equals("null")) {
                try{
                    // Parse errors here, a non-numeric size and path errors further down all land
                    // in the outer catch, which logs and leaves the row partly bound.
                    final WFAttachmentDetailEntity attEntity = IMEntityUtil.getatt(att);
                    if (attEntity != null) {
                        String extension = attEntity.getExtension();
                        String fileType = FileUtil.getFileType(extension);
                        if (fileType.equals("amr")) {
                            // Clip length in seconds, 1 if missing. The bubble text starts at two
                            // characters and gains one for each second over three, so it widens
                            // with length: size 6 gives longz 3 and five characters, size 2 the
                            // two-character minimum. It is INVISIBLE, not GONE, so it still sets
                            // the bubble's width.
                            int size = 1;
                            if (attEntity.getSize() != null && !attEntity.getSize().equals("")) {
                                size = Integer.parseInt(attEntity.getSize());
                            }
                            int longz = size - 3;
                            txtContent.setVisibility(View.INVISIBLE);
                            imageYuyin.setVisibility(View.VISIBLE);
                            gifView.setVisibility(View.GONE);
                            imageattachment.setVisibility(View.GONE);
                            rl.setVisibility(View.GONE);
                            // The seconds label shows only on sent clips, state 0.
                            if (value.getSuccessState() == 0) {
                                txtLong.setVisibility(View.VISIBLE);
                            } else {
                                txtLong.setVisibility(View.GONE);
                            }
                            txtLong.setText(size + "''");
                            if (longz > 0) {
                                String aa = "长长";
                                for (int i = 0; i < longz; i++) {
                                    aa = aa + "长";
                                }
                                txtContent.setText(aa);
                            } else {
                                txtContent.setText("长长");
                            }

                            // Tap to play or stop: the file is downloaded first if no local copy
                            // exists, and any clip playing is stopped. Tapping the clip that was
                            // playing just stops it; otherwise the previously playing row gets its
                            // still icon back, this clip starts, and this row's icon and gif are
                            // kept for the next switch.
                            rlLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String path;
                                    try {
                                        // A path that would resolve outside the attachment folder
                                        // makes the tap do nothing.
                                        path = getAttachmentPath(attEntity);
                                    } catch (IOException e) {
                                        return;
                                    }
                                    File file = new File(path);
                                    if (!file.exists()) {
                                        // Fetches server address plus FilePath into the local
                                        // path; the existence check below decides whether playback
                                        // starts.
                                        DownloadUtil.downFile(MyApplication.getServerIP() + attEntity.getFilePath(), path);
                                    }

                                    if (mPlayer != null && mPlayer.isPlaying()) {
                                        mPlayer.stop();
                                        mPlayer.release();
                                        mPlayer = null;

                                        if (isPlayid != null) {
                                            if (isPlayid.equals(path)) {
                                                imageYuyin.setVisibility(View.VISIBLE);
                                                gifView.setVisibility(View.GONE);
                                                isPlayid = null;
                                                return;
                                            } else {
                                                if (mImage_yuying != null && mGif_yuying != null) {
                                                    mImage_yuying.setVisibility(View.VISIBLE);
                                                    mGif_yuying.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                    // Errors while preparing or starting are caught and dropped;
                                    // the row then keeps its still icon.
                                    mPlayer = new MediaPlayer();
                                    try {
                                        File f = new File(path);
                                        if (f != null && f.exists()) {
                                            mPlayer.setDataSource(path);
                                            mPlayer.prepare();
                                            mPlayer.start();
                                            // When a clip ends by itself the row goes back to its
                                            // still icon and isPlayid is cleared, so the next tap
                                            // plays it again.
                                            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mediaPlayer) {
                                                    imageYuyin.setVisibility(View.VISIBLE);
                                                    gifView.setVisibility(View.GONE);
                                                    isPlayid = null;
                                                }
                                            });
                                            isPlayid = path;
                                            imageYuyin.setVisibility(View.GONE);
                                            gifView.setVisibility(View.VISIBLE);
                                            mImage_yuying = imageYuyin;
                                            mGif_yuying = gifView;
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } else if (fileType.equals("pic")) {
                            // Image rows show a placeholder first, then a downscaled local copy
                            // when one exists, else the middle-size image loaded from the server.
                            final String imagepath = getAttachmentPath(attEntity);
                            txtLong.setVisibility(View.GONE);
                            txtContent.setVisibility(View.GONE);
                            imageYuyin.setVisibility(View.GONE);
                            gifView.setVisibility(View.GONE);
                            rl.setVisibility(View.GONE);
                            imageattachment.setVisibility(View.VISIBLE);
                            imageattachment.setImageResource(R.drawable.touxiang4);
                            File f = new File(imagepath);
                            if (f.exists()) {
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                // The decoder rounds inSampleSize 5 down to 4, so a 2000x1600
                                // photo decodes at 500x400, a sixteenth of its pixels.
                                opts.inSampleSize = 5;
                                Bitmap bitmap = BitmapFactory.decodeFile(imagepath, opts);
                                imageattachment.setImageBitmap(bitmap);
                            } else {
                                ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + attEntity.getImageMiddle(), new ImageManager.ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp) {
                                        imageattachment.setImageBitmap(bmp);
                                    }
                                });
                            }

                            // Opens the local file in ComponentImage, or ComponentAttachDownload
                            // with the server URLs and target path when no local copy exists yet.
                            rlLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    File file = new File(imagepath);
                                    if (file.exists()) {
                                        Intent i = new Intent(ImDetailActivity.this, ComponentImage.class);
                                        i.putExtra("url", imagepath);
                                        i.putExtra("localAddress", imagepath);
                                        startActivity(i);
                                    } else {
                                        Intent localIntent = new Intent(ImDetailActivity.this, ComponentAttachDownload.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("type", "pic");
                                        bundle.putString("url", MyApplication.getServerIP() + attEntity.getImageMiddle());
                                        bundle.putString("urlSmall", MyApplication.getServerIP() + attEntity.getImageSmall());
                                        bundle.putString("path", imagepath);
                                        bundle.putBoolean("override", false);
                                        localIntent.putExtras(bundle);
                                        startActivity(localIntent);
                                    }

                                }
                            });
                        } else {
                            // Any other type is shown as a file box with title and length.
                            txtContent.setVisibility(View.GONE);
                            imageYuyin.setVisibility(View.GONE);
                            gifView.setVisibility(View.GONE);
                            rl.setVisibility(View.VISIBLE);
                            imageattachment.setVisibility(View.GONE);

                            txtattname.setText(attEntity.getTitle());
                            txtattsize.setText(attEntity.getLength() + "");

                            // Types other than these six keep the icon the view already had.
                            if (fileType.equals("txt")) {
                                imageIcon.setImageResource(R.drawable.txt);
                            } else if (fileType.equals("pdf")) {
                                imageIcon.setImageResource(R.drawable.pdf);
                            } else if (fileType.equals("word")) {
                                imageIcon.setImageResource(R.drawable.doc);
                            } else if (fileType.equals("excel")) {
                                imageIcon.setImageResource(R.drawable.xls);
                            } else if (fileType.equals("ppt")) {
                                imageIcon.setImageResource(R.drawable.ppt);
                            } else if (fileType.equals("rar")) {
                                imageIcon.setImageResource(R.drawable.rar);
                            }
                            // Tap downloads the file if there is no local copy and opens it
                            // through DocumentIntent; a missing viewer app shows a toast, and any
                            // other exception posts MSG_NOTOPEN.
                            rlLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        String path = getAttachmentPath(attEntity);
                                        File file = new File(path);
                                        if (!file.exists()) {
                                            DownloadUtil.downFile(MyApplication.getServerIP() + attEntity.getFilePath(), path);
                                        }
                                        try {
                                            Intent i = DocumentIntent.getFileIntent(path);
                                            startActivity(i);
                                        } catch (ActivityNotFoundException e) {
                                            MyApplication.toastMiddle("打开文件失败，请安装对应的文件阅读软件！");
                                        }

                                    } catch (Exception e) {
                                        mHandler.sendEmptyMessage(MSG_NOTOPEN);
                                    }
                                }
                            });
                        }
                    }  else {
                        LogUtil.e("附件内容为空!!");
                    }
                }catch (Exception e){
                    LogUtil.e("附件信息有异常.....");
                    e.printStackTrace();
                }
            } else {
                // Text rows are passed through CommunityEntityUtil.parseImMessage and then
                // StrUtil.fromHtmlWithImage so faces show as images; null or "null" content gives
                // an empty bubble.
                txtContent.setVisibility(View.VISIBLE);
                imageYuyin.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                imageattachment.setVisibility(View.GONE);
                rl.setVisibility(View.GONE);
                txtLong.setVisibility(View.GONE);
                String content = value.getContent();
                if (content == null || content.equals("null")) {
                    txtContent.setText("");
                } else {
                    txtContent.setText(StrUtil.fromHtmlWithImage(CommunityEntityUtil.parseImMessage(content), getResources()));
                }
            }

            // Avatar lookup goes from the memory cache to the SD card copy at heads/<pid>.jpg, and
            // then to an async download into that file; the callback sets the ImageView this row
            // holds at that time.
            Bitmap bitmap = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + pid);
            if (bitmap == null) {
                bitmap = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + pid, MobileConstant.ROOT_External + "/heads/" + pid + ".jpg");
                if (bitmap == null) {
                    ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + pid, MobileConstant.ROOT_External + "/heads/" + pid + ".jpg", new ImageManager.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bmp) {
                            imagetx.setImageBitmap(bmp);
                        }
                    });
                } else {
                    imagetx.setImageBitmap(bitmap);
                }
            } else {
                imagetx.setImageBitmap(bitmap);
            }

            // Send state: 2 shows the sending gif, 0 hides both indicators, and any other value (1
            // after a failure) shows the failed icon and makes the state area resend this row.
            if (value.getSuccessState() == 2) {
                gifstate.setVisibility(View.VISIBLE);
                if (imagestate != null) {
                    imagestate.setVisibility(View.GONE);
                }
            } else if (value.getSuccessState() == 0) {
                gifstate.setVisibility(View.GONE);
                if (imagestate != null) {
                    imagestate.setVisibility(View.GONE);
                }
            } else {
                if (imagestate != null) {
                    imagestate.setVisibility(View.VISIBLE);
                }
                gifstate.setVisibility(View.GONE);
                rlstateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendRetry(value);
                    }
                });
            }
        } else { // 他人发送的消息
            // Other senders: the same bindings on the left side, plus the sender's display name;
            // there is no send-state indicator or retry on this side.
            rlLayout_left.setVisibility(View.VISIBLE);
            rlLayout_right.setVisibility(View.GONE);
            rlLayout_centre.setVisibility(View.GONE);
            txtName = (TextView) v.findViewById(R.id.txt_name_left);
            final RelativeLayout rlLayout = (RelativeLayout) v.findViewById(R.id.rel_left_session_left);
            final RelativeLayout rlstateLayout = (RelativeLayout) v.findViewById(R.id.rel_left_state_left);
            final TextView txtContent = (TextView) v.findViewById(R.id.session_content_left);
            final TextView txtLong = (TextView) v.findViewById(R.id.txt_long_left);
            final RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rel_attachment_left);
            final ImageView imageIcon = (ImageView) v.findViewById(R.id.image_attachment_icon_left);
            final TextView txtattname = (TextView) v.findViewById(R.id.txt_attachment_name_left);
            final TextView txtattsize = (TextView) v.findViewById(R.id.txt_attachment_size_left);
            final GifView gifstate = (GifView) v.findViewById(R.id.gif_sending_left);
            final ImageView imagetx = (ImageView) v.findViewById(R.id.image_touxiang_left);
            final ImageView imageYuyin = (ImageView) v.findViewById(R.id.image_yuying_left);
            final GifView gifView = (GifView) v.findViewById(R.id.gif_yuying_left);
            final ImageView imageattachment = (ImageView) v.findViewById(R.id.image_attachment_tupian_left);
            gifView.setGifImage(R.drawable.im_icon1);
            gifViewList.add(gifView);
            gifstate.setGifImage(R.drawable.fig_sending);
            gifViewList.add(gifstate);

            // txtName was just looked up, so this only skips the name if the layout has no such
            // view.
            if (txtName != null) {
                String info = CommonContacts.getPersonCnName(this, pid, MyApplication.mAccountId, MyApplication.mContactId);
                txtName.setText(info);
            }

            final String att = value.getAttachment();
            if (att != null && !att.equals("null")) {
                try{
                    final WFAttachmentDetailEntity attEntity = IMEntityUtil.getatt(att);
                    if (attEntity != null) {
                        String extension = attEntity.getExtension();
                        String fileType = FileUtil.getFileType(extension);
                        // Same voice handling as on the right side, using the left-side views.
                        if (fileType.equals("amr")) {
                            int size = 1;
                            if (attEntity.getSize() != null && !attEntity.getSize().equals("")) {
                                size = Integer.parseInt(attEntity.getSize());
                            }
                            int longz = size - 3;

                            txtContent.setVisibility(View.INVISIBLE);
                            imageYuyin.setVisibility(View.VISIBLE);
                            gifView.setVisibility(View.GONE);
                            imageattachment.setVisibility(View.GONE);
                            rl.setVisibility(View.GONE);
                            if (value.getSuccessState() == 0) {
                                txtLong.setVisibility(View.VISIBLE);
                            } else {
                                txtLong.setVisibility(View.GONE);
                            }
                            txtLong.setText(size + "''");
                            if (longz > 0) {
                                String aa = "长长";
                                for (int i = 0; i < longz; i++) {
                                    aa = aa + "长";
                                }
                                txtContent.setText(aa);
                            } else {
                                txtContent.setText("长长");
                            }

                            // Same play and stop handling as on the right side.
                            rlLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String path;
                                    try {
                                        path = getAttachmentPath(attEntity);
                                    } catch (IOException e) {
                                        return;
                                    }
                                    File file = new File(path);
                                    if (!file.exists()) {
                                        DownloadUtil.downFile(MyApplication.getServerIP() + attEntity.getFilePath(), path);
                                    }
                                    if (mPlayer != null && mPlayer.isPlaying()) {
                                        mPlayer.stop();
                                        mPlayer.release();
                                        mPlayer = null;

                                        if (isPlayid != null) {
                                            if (isPlayid.equals(path)) {
                                                imageYuyin.setVisibility(View.VISIBLE);
                                                gifView.setVisibility(View.GONE);
                                                isPlayid = null;
                                                return;
                                            } else {
                                                if (mImage_yuying != null && mGif_yuying != null) {
                                                    mImage_yuying.setVisibility(View.VISIBLE);
                                                    mGif_yuying.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                    mPlayer = new MediaPlayer();
                                    try {
                                        File f = new File(path);
                                        if (f != null && f.exists()) {
                                            mPlayer.setDataSource(path);
                                            mPlayer.prepare();
                                            mPlayer.start();
                                            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mediaPlayer) {
                                                    imageYuyin.setVisibility(View.VISIBLE);
                                                    gifView.setVisibility(View.GONE);
                                                    isPlayid = null;
                                                }
                                            });
                                            isPlayid = path;
                                            imageYuyin.setVisibility(View.GONE);
                                            gifView.setVisibility(View.VISIBLE);
                                            mImage_yuying = imageYuyin;
                                            mGif_yuying = gifView;
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } else if (fileType.equals("pic")) {
                            // Same image handling as on the right side.
                            final String imagepath = getAttachmentPath(attEntity);

                            txtLong.setVisibility(View.GONE);
                            txtContent.setVisibility(View.GONE);
                            imageYuyin.setVisibility(View.GONE);
                            gifView.setVisibility(View.GONE);
                            rl.setVisibility(View.GONE);
                            imageattachment.setVisibility(View.VISIBLE);
                            imageattachment.setImageResource(R.drawable.touxiang4);
                            File f = new File(imagepath);
                            if (f.exists()) {
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                opts.inSampleSize = 5;
                                Bitmap bitmap = BitmapFactory.decodeFile(imagepath, opts);
                                imageattachment.setImageBitmap(bitmap);
                            } else {
                                ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + attEntity.getImageMiddle(), new ImageManager.ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp) {
                                        imageattachment.setImageBitmap(bmp);
                                    }
                                });

                            }
                            // Same open-or-download handling as on the right side.
                            rlLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    File file = new File(imagepath);
                                    if (file.exists()) {
                                        Intent i = new Intent(ImDetailActivity.this, ComponentImage.class);
                                        i.putExtra("url", imagepath);
                                        i.putExtra("localAddress", imagepath);
                                        startActivity(i);
                                    } else {
                                        // 去网络下载
                                        Intent localIntent = new Intent(ImDetailActivity.this, ComponentAttachDownload.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("type", "pic");
                                        bundle.putString("url", MyApplication.getServerIP() + attEntity.getImageMiddle());
                                        bundle.putString("urlSmall", MyApplication.getServerIP() + attEntity.getImageSmall());
                                        bundle.putString("path", imagepath);
                                        bundle.putBoolean("override", false);
                                        localIntent.putExtras(bundle);
                                        startActivity(localIntent);
                                    }

                                }
                            });
                        } else {
                            txtContent.setVisibility(View.GONE);
                            imageYuyin.setVisibility(View.GONE);
                            gifView.setVisibility(View.GONE);
                            rl.setVisibility(View.VISIBLE);
                            imageattachment.setVisibility(View.GONE);

                            txtattname.setText(attEntity.getTitle());
                            txtattsize.setText(attEntity.getLength() + "");

                            if (fileType.equals("txt")) {
                                imageIcon.setImageResource(R.drawable.txt);
                            } else if (fileType.equals("pdf")) {
                                imageIcon.setImageResource(R.drawable.pdf);
                            } else if (fileType.equals("word")) {
                                imageIcon.setImageResource(R.drawable.doc);
                            } else if (fileType.equals("excel")) {
                                imageIcon.setImageResource(R.drawable.xls);
                            } else if (fileType.equals("ppt")) {
                                imageIcon.setImageResource(R.drawable.ppt);
                            } else if (fileType.equals("rar")) {
                                imageIcon.setImageResource(R.drawable.rar);
                            }
                            // Same file opening as on the right side.
                            rlLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        String path = getAttachmentPath(attEntity);
                                        File file = new File(path);
                                        if (!file.exists()) {
                                            DownloadUtil.downFile(MyApplication.getServerIP() + attEntity.getFilePath(), path);
                                        }
                                        try {
                                            Intent i = DocumentIntent.getFileIntent(path);
                                            startActivity(i);
                                        } catch (ActivityNotFoundException e) {
                                            MyApplication.toastMiddle("打开文件失败，请安装对应的文件阅读软件！");
                                        }

                                    } catch (Exception e) {
                                        mHandler.sendEmptyMessage(MSG_NOTOPEN);
                                    }
                                }
                            });
                        }
                    } else {
                        LogUtil.e("附件内容为空!!");
                    }
                }catch (Exception e){
                    LogUtil.e("附件信息有异常.....");
                    e.printStackTrace();
                }

            } else {
                txtContent.setVisibility(View.VISIBLE);
                imageYuyin.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                imageattachment.setVisibility(View.GONE);
                rl.setVisibility(View.GONE);
                txtLong.setVisibility(View.GONE);
                String content = value.getContent();
                if (content == null || content.equals("null")) {
                    txtContent.setText("");
                } else {
                    txtContent.setText(StrUtil.fromHtmlWithImage(CommunityEntityUtil.parseImMessage(content), getResources()));
                }
            }
            // Same avatar lookup order as on the right side.
            Bitmap bitmap = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + pid);
            if (bitmap == null) {
                bitmap = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + pid, MobileConstant.ROOT_External + "/heads/" + pid + ".jpg");
                if (bitmap == null) {
                    ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + pid, MobileConstant.ROOT_External + "/heads/" + pid + ".jpg", new ImageManager.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap bmp) {
                            imagetx.setImageBitmap(bmp);
                        }
                    });
                } else {
                    imagetx.setImageBitmap(bitmap);
                }
            } else {
                imagetx.setImageBitmap(bitmap);
            }
        }
        return v;
    }

    /**
     * Three cases: request code 2 is the camera, 5 the group editor, and any other RESULT_OK
     * answer, the gallery pick on code 1 included, is treated as a chosen image. super runs last
     * in all cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The camera wrote to the path chosen before launch, so that file is uploaded and
                // data is not read.
                if (mPathWeldatix != null && !mPathWeldatix.equals("")) {
                    upLoad(mPathWeldatix, IMAGETYPE, null);
                }
            }
        } else if (requestCode == 5) {
            if(resultCode == RESULT_OK){
                // A conversation that had no history when it was opened is closed after the editor
                // returns, as is one the editor reports with PARAM_EXSIT.
                if(!StrUtil.isNull(MyApplication.imNewGroup)){
                    finishActivity();
                }

                // getExtras is read directly, so the editor must return extras with RESULT_OK.
                Boolean exsit = data.getExtras().getBoolean(IMGroupEdit.PARAM_EXSIT);
                if (exsit) {
                    finishActivity();
                }

                // The rows are reloaded from the database with separators, since the editor may
                // have changed the conversation.
                mImmessageEntitys = IMDataHandler.queryImMessageEntity(mId);
                List<IMMessageEntity> ens = checkDateInterval(mImmessageEntitys);
                if(ens != null){
                    setImmessageEntitys(ens, null, false);
                }
                mAdapter.setInitData(mImmessageEntitys);
                mHandler.sendEmptyMessage(MSG_LOADDONE);

                Boolean changed = data.getExtras().getBoolean(IMGroupEdit.PARAM_CHANGED);
                if (changed) {
                    //修改了人员或者名称
                    IMGroupEntity groupEntity = IMDataHandler.queryGroupById(MyApplication.mAccountId, MyApplication.mContactId, mId);
                    if (groupEntity != null) {
                        // Member ids are stored with separators, e.g. ';a;b;c': dropping the first
                        // ';' and splitting gives three ids, so a named group is titled 'Name(3)'.
                        String[] mIds = groupEntity.getMemberIds().replaceFirst(";", "").split(";");
                        String title = "";
                        // Type "1" is titled from the group name, or a default label, with the
                        // member count; any other type takes the name of a member other than the
                        // current contact, the last such member if there are several.
                        if (groupEntity.getType().equals("1")) {
                            if (mIds != null && mIds.length > 0) {
                                if (!StrUtil.isNull(groupEntity.getName())) {
                                    title = groupEntity.getName() + "(" + mIds.length + ")";
                                } else {
                                    title = "群聊(" + mIds.length + ")";
                                }
                            } else {
                                if (!StrUtil.isNull(groupEntity.getName())) {
                                    title = groupEntity.getName();
                                } else {
                                    title = "群聊";
                                }
                            }
                        } else {
                            if (mIds != null && mIds.length > 0) {
                                for (String userId : mIds) {
                                    if (!userId.equals(MyApplication.mContactId)) {
                                        String name = CommonContacts.getPersonCnName(MyApplication.nowApplication,
                                                userId, MyApplication.mAccountId, MyApplication.mContactId);
                                        title = name;
                                    }
                                }
                            } else {
                                title = "两人对话";
                            }
                        }
                        mTxt_titlename.setText(title);
                    } else {
                        MyApplication.toastMiddle("数据还未加载完成！");
                    }
                }
            }else{
                // On cancel the editor's answer is not read, but a conversation that started
                // without history is still closed.
                if(!StrUtil.isNull(MyApplication.imNewGroup)){
                    finishActivity();
                }
            }
        } else if (resultCode == RESULT_OK) {
            // Gallery result: the content URI is turned into a file path through the DATA column,
            // the file is copied to a new UUID .jpg under mPathTemp, and the copy is uploaded, so
            // its name gives a UUID attachment id.
            Uri uri = data.getData();
            if (uri != null) {
                String[] proj = {MediaStore.Images.Media.DATA};
                // 查询所选图片在多媒体数据库中的路径
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                if (cursor != null && cursor.moveToFirst()) {
                    // 获得图片路径所在列的索引
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(column_index);
                    if (path != null) {
                        String newpath = Environment.getExternalStorageDirectory() + mPathTemp + createName();
                        File file = new File(newpath);
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                        }
                        CommonFileUtil.copyFile(path, newpath);
                        upLoad(newpath, IMAGETYPE, null);
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Random UUID plus ".jpg"; upLoad relies on this four-character extension when it cuts the
     * name down to the attachment id.
     */
    private String createName() {
        return UUID.randomUUID() + ".jpg";
    }

    /**
     * Local file for an attachment: folder plus ID plus extension. Both paths are made canonical
     * and the result must lie inside the folder, so an ID such as '../x' that climbs out makes the
     * method throw IOException instead of returning a path.
     */
    private String getAttachmentPath(WFAttachmentDetailEntity attEntity) throws IOException {
        String dir = Environment.getExternalStorageDirectory() + mPathTemp;
        String path = dir + attEntity.getID() + attEntity.getExtension();
        String base = new File(dir).getCanonicalPath() + File.separator;
        if (!new File(path).getCanonicalPath().startsWith(base)) {
            throw new IOException("Attachment path outside of " + dir + ": " + path);
        }
        return path;
    }

    /**
     * 初始化ViewPage
     */
    private void Init_viewPager() {
        // Pages are a blank View, one 8-column GridView per emoji page and another blank View; the
        // blanks let onPageSelected notice a swipe past either end and jump back. Every grid
        // shares onItemClickListener.
        pageViews = new ArrayList<View>();
        // 左侧添加空页
        View nullView1 = new View(ct);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);

        // 中间添加表情页
        faceAdapters = new ArrayList<FaceAdapter>();

        for (int i = 0; i < FaceConversionUtil.getFacePageCount(); i++) {
            GridView view = new GridView(ct);
            FaceAdapter adapter = new FaceAdapter(this, FaceConversionUtil.getFacePage(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(onItemClickListener);
            // With eight columns, position 23 is the last cell of the third row, which
            // onItemClickListener treats as the delete key.
            view.setNumColumns(8);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }

        // 右侧添加空页面
        View nullView2 = new View(ct);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * 初始化游标
     */
    private void Init_Point() {

        // One 8-pixel dot with 10-pixel margins per page; the dots of the two blank pages are
        // hidden and dot 1 starts lit, matching setCurrentItem(1) in Init_Data.
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(ct);
            imageView.setBackgroundResource(R.drawable.off_butten);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            llytFaceImage.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                // 默认选中第一张图片
                imageView.setBackgroundResource(R.drawable.on_butten);
            }
            pointViews.add(imageView);
        }
    }

    /**
     * 填充数据
     */
    private void Init_Data() {
        // Opens on position 1, the first emoji page, with current 0 to match.
        vpFace.setAdapter(new ViewPagerAdapter(pageViews));

        vpFace.setCurrentItem(1);
        current = 0;
        vpFace.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {

                // current is the position's adapter index; with three emoji pages (positions 0 to
                // 4), selecting 3 gives current 2. Landing on a blank edge, 0 or 4, jumps back to
                // 1 or 3 and lights that dot.
                current = arg0 - 1;
                draw_Point(arg0);

                // 设置滑到最后或最前的时候跳回中间
                if (arg0 == pointViews.size() - 1 || arg0 == 0) {
                    if (arg0 == 0) {
                        vpFace.setCurrentItem(arg0 + 1);// 第一页
                        pointViews.get(1).setBackgroundResource(R.drawable.on_butten);

                    } else {
                        vpFace.setCurrentItem(arg0 - 1);// 最后一页
                        pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.on_butten);
                    }
                }
            }
        });
    }

    /**
     * 绘制游标背景
     */
    public void draw_Point(int index) {
        // Lights the dot at index and dims the others from 1 upward; dot 0 belongs to the hidden
        // blank page and is left alone.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.on_butten);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.off_butten);
            }
        }
    }

    /**
     * 表情选择监听
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Cell 23 is the delete key on every page; any other cell inserts the face text from
            // the adapter of the page on screen.
            if (position == 23) {
                deleteInto();
            } else {
                String face = (String) faceAdapters.get(current).getItem(position);
                insertInto(face);
            }
        }
    };

    /*
     * 删除光标前的一个字符
     */
    private void deleteInto() {
        // Removes the one character before the cursor, or nothing at position 0, then puts the
        // cursor at the end. If a face was inserted as several characters, one press removes only
        // the last of them.
        int start = mEdit_content.getSelectionStart();
        StringBuilder text = new StringBuilder(mEdit_content.getText());
        if (start > 0) {
            text.delete(start - 1, start);
        }
        mEdit_content.setText(text);
        mEdit_content.setSelection(text.length());
    }

    /*
     * 在光标处插入表情 toAppend：表情标签
     */
    private void insertInto(String toAppend) {
        // Inserts at the cursor and puts the cursor at the end, then forces text mode so the
        // inserted text is visible.
        int start = mEdit_content.getSelectionStart();
        StringBuilder text = new StringBuilder(mEdit_content.getText());
        text.insert(start, toAppend);

        mEdit_content.setText(text);
        mEdit_content.setSelection(text.length());

        mBtn_yuyin.setBackgroundResource(R.drawable.btn_tool_mic);
        isYuyin = false;
        mBtn_shuohua.setVisibility(View.GONE);
        mEdit_content.setVisibility(View.VISIBLE);
        mBtn_send.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the row sending through MSG_SENDING, then resends. Rows with content go to the hub as
     * text again, and the callbacks report against the row's existing id. Rows without content are
     * taken as attachments and uploaded again from the FilePath in their stored attachment JSON.
     */
    private void sendRetry(final Object object) {
        LogUtil.d("send retry");
        final IMMessageEntity imEntity = (IMMessageEntity) object;
        Message m = new Message();
        m.obj = imEntity.getMessageID();
        m.what = MSG_SENDING;
        mHandler.sendMessage(m);
        final String con = imEntity.getContent();
        if (!(con == null || con.equals(""))) {
            ArrayList<Object> args = new ArrayList<Object>();
            JSONObject jo = new JSONObject();
            try {
                jo.put("ReceiverID", mId);
                jo.put("Type", mType);
                jo.put("Content", con);
            } catch (JSONException e) {
            }
            args.add(jo);

            // 回调方法
            HubInvokeCallback callback = new HubInvokeCallback() {

                @Override
                public void OnResult(boolean succeeded, String response) {
                    WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
                    if (wrapResult.isResult()) {
                        Message message = new Message();
                        message.obj = imEntity.getMessageID();
                        message.what = MSG_SEND_SUCCESS;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.obj = imEntity.getMessageID();
                        message.what = MSG_SEND_FAIL;
                        mHandler.sendMessage(message);
                    }
                }

                @Override
                public void OnError(Exception e) {
                    Message message = new Message();
                    message.obj = imEntity.getMessageID();
                    message.what = MSG_SEND_FAIL;
                    mHandler.sendMessage(message);
                }
            };
            WrapResult wr = IMSignalAHandler.sendMessage(callback, args);
            if (!wr.isResult()) {
                Message ms = new Message();
                ms.obj = imEntity.getMessageID();
                ms.what = MSG_SEND_FAIL;
                mHandler.sendMessage(ms);
            }
            mEdit_content.setText("");
        } else {
            String attachment = imEntity.getAttachment();
            try {
                JSONObject json = new JSONObject(attachment);
                String filePath = json.getString("FilePath");
                // Passing the row's message id makes upLoad skip creating a new row and reuse this
                // one.
                upLoad(filePath, AUDIOTYPE, imEntity.getMessageID());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Appends a separator when en is more than DATEINTERVAL later than the last row: last row
     * 09:00 and en 09:45 give 2,700,000 ms, more than 1,800,000, so a separator with en's time
     * goes in. Nothing happens on an empty list, and callers append en themselves afterwards.
     */
    private void addTimeShow(IMMessageEntity en) {
        if(mImmessageEntitys.size() > 0){
            long time1 = mImmessageEntitys.get(mImmessageEntitys.size() - 1).getMessageDate().getTime();
            long time2 = en.getMessageDate().getTime();

            if(time2 - time1 > DATEINTERVAL){
                String dateText = DateUtil.getCheckTime(en.getMessageDate());
                IMMessageEntity entity = new IMMessageEntity("", "", "", "", "", SYSTEMTYPE, "",dateText,
                        new Date(), new Date(), true,1);
                setImmessageEntitys(null, entity, true);
            }
        }
    }

    /**
     * Only the first back press, repeat count 0, closes the screen, after stopping playback and
     * setting unread to zero, so the result reaches the caller; other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }

            clearReadNum();

            finishActivity();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onResume() {
        try{
            // Listens for the app's im broadcast at high priority while the screen is resumed;
            // onPause unregisters it, so new messages are only added live while the screen is in
            // front.
            IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_IM");

            mFilterNotify.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

            mReceiver = new IMSessionReceiver();
            registerReceiver(mReceiver, mFilterNotify);
        }catch (Exception e){

        }

        IMDataHandler.readImTips();

        // Removes this notification entry from the shared map and subtracts its count from
        // notifyTotal; since the entry is gone afterwards, a later onResume does not subtract it
        // twice.
        NotifyBean nbIm = MyApplication.notifyMap.get("983e10db-975d-40ea-acd7-064d7b33cba1");
        if (nbIm != null) {
            MyApplication.notifyMap.remove("983e10db-975d-40ea-acd7-064d7b33cba1");
            MyApplication.notifyTotal = MyApplication.notifyTotal - nbIm.getCountInt();
        }
        super.onResume();
        // Analytics page tracking; onPageStart here pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart("对话详情");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(mReceiver);
        super.onPause();
        MobclickAgent.onPageEnd("对话详情");
        MobclickAgent.onPause(this);
    }

    /**
     * Closes with RESULT_OK and lastMsgChanged in the extras, so the caller can tell whether this
     * conversation's last message changed.
     */
    private void finishActivity(){
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_LASTMSG_CHANGED, lastMsgChanged);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Handles the im broadcast: a typeNewMessage whose receiver id is this conversation is
     * appended as sent (state 0), after a separator if needed, and lastMsgChanged is set. The
     * group change types do nothing here.
     */
    public class IMSessionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.hasExtra("type")) {
                String type = intent.getStringExtra("type");
                if ("typeNewMessage".equals(type)) {
                    IMMessageEntity entity = (IMMessageEntity) intent.getSerializableExtra("data");
                    // The data extra may be missing; only messages addressed to mId are shown, the
                    // rest are ignored.
                    if (entity != null && entity.getReceiverID().equals(mId)) {
                        lastMsgChanged = true;
                        entity.setSuccessState(0);
                        addTimeShow(entity);
                        setImmessageEntitys(null, entity, true);
                        mAdapter.setInitData(mImmessageEntitys);
                        mHandler.sendEmptyMessage(MSG_NETWORKLOADDONE);
                    }
                } else if ("groupNameChanged".equals(type)) {

                } else if ("inviteToGroup".equals(type)) {

                } else if ("removeFromGroup".equals(type)) {

                }
            }
        }
    }
}
