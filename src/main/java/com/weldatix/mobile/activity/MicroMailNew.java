/*
 * Composes a new micro-mail from recipients, a title, body text, up to five photo attachments and
 * one voice recording, then queues it through MyApplication.addMessage and closes. Recipients come
 * from the launching intent and can be re-picked in ContactEditActivity. Photos come back from the
 * camera or the gallery as activity results, are copied into a folder on external storage, and are
 * shown in five thumbnail slots that shift when one is removed. A press-and-hold button drives a
 * MediaRecorder that overwrites a single .amr file, which a MediaPlayer plays back. Toolbar
 * buttons swap one shared edit panel between the image strip and the recorder using several
 * boolean flags, and mHandler brings dialog choices, toasts and a delayed hint back onto the UI
 * thread.
 */
package com.weldatix.mobile.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonFileUtil;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.MicroMailImageInfo;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.ui.PhotoDialog;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建微邮界面.
 */
public class MicroMailNew extends CommonBaseActivity {

    /**
     * 消息提示.
     */
    private static final int MSG_CONTACTS_NULL = 11; // 收文人为空
    /**
     * Message codes for mHandler. They stay apart from 3 and 4, which mHandler treats as the
     * gallery and camera requests.
     */
    private static final int MSG_DATA_NULL = 10; // 数据为空
    private static final int MSG_IMAGE_NULL = 12; // 图片不存在
    /**
     * Sent from a background thread one second after a too-short recording, so the "not recorded"
     * icon hides itself again.
     */
    private static final int MSG_MIC_TIP = 13; // 隐藏录音太短提示

    /**
     * Only ever set to "luying", right after playback starts. playRecord checks it so that a tap
     * during playback only stops playback.
     */
    private String isPlayid; // 当前播放标识
    private ImageView mAddbutView1, mAddbutView2, mAddbutView3, mAddbutView4, mAddbutView5; // 5个图片
    private ImageView mDeleteImg1, mDeleteImg2, mDeleteImg3, mDeleteImg4, mDeleteImg5; // 图片删除
    private View mRel_image1, mRel_image2, mRel_image3, mRel_image4, mRel_image5; // 5个图片布局控件
    private Button mBtn_send; // 发送
    private Button mBtn_cancel; // 返回
    private Button mRecord; // 录音
    private Button mBtn_record_cancel; // 录音取消
    private Button mPlay_record; // 播放录音
    private GifView mMic_recording; // 录音中动画
    private EditText mTitelEdit; // 标题
    private ImageView mMic_image; // 语音未接成功图标
    private Button mBtn_contact, mBtn_camera, mBtn_mic;
    private EditText mContentEdit; // 正文
    private TextView mImageNum; // 附件图片个数(3/5)
    private View mPlay_cancel, mInfoEditView, mBtnEdit_record, mBtnEdit_image; // 播放录音取消区域, 编辑布局
    /**
     * Kept equal to microMailImageInfos.size() by every add and delete below, and capped at 5 by
     * onActivityResult. The listeners use it as the number of filled slots, so slot mImageIndex+1
     * is the plus button; with 2 images, slots 1-2 show pictures and slot 3 is the plus.
     */
    private int mImageIndex = 0; // 图片张数
    /**
     * List order matches slot order. Each entry pairs the path of the copied file with its
     * downsampled preview bitmap.
     */
    private List<MicroMailImageInfo> microMailImageInfos = new ArrayList<MicroMailImageInfo>(); // 附件图片信息
    /**
     * Appended to the external storage root. This folder holds the copied photos, the camera's
     * output file and the recorder subfolder.
     */
    private final String mPathTemp = "/com.weldatix.mobile/newMail"; // 微邮编辑图片保存路径
    private final String mPathWeldatix = "/weldatix.jpg"; // 微邮编辑图片名称
    private MediaPlayer mPlayer; // 播放录音
    /**
     * True while in voice mode; the mic button then shows the keyboard icon and the next tap
     * brings the keyboard back.
     */
    private boolean mIsyuyin; // 点击语音输入按钮标志
    /**
     * Parallel to mCnNames, so index i of both lists is the same recipient. onCreate drops
     * repeated ids and onActivityResult replaces both lists whole. The size is the count shown on
     * the contact button and checked by sendMicroMail.
     */
    private ArrayList<String> mIds; // 收文人 contactId
    private ArrayList<String> mCnNames; // 收文人 cnName
    /**
     * Set after each image result to whether images are attached, and cleared by loadImage when
     * the list empties. It decides whether the camera button opens the panel or the photo dialog.
     */
    private boolean mIsimage; // 图片编辑
    /**
     * True when the camera button shows the keyboard icon, so its next tap closes the panel
     * instead of offering photos. Image results set it; the mic button and an empty loadImage
     * clear it.
     */
    private boolean mIsmicorjianpan; // 第一个按钮是否是照相, 切换成键盘 (true 键盘)
    /**
     * True only after a recording of at least one second was kept. When it is false, entering
     * voice mode also resets the record label and hides the playback row.
     */
    private boolean mIsrecord; // 录音标志 (true 录音成功)
    private MediaRecorder mRecorder; // 录音
    /**
     * Null until the first press of the record button. startRecording briefly points it at the
     * recorder folder and then at the .amr file. sendMicroMail attaches it only while the file
     * exists, so a discarded recording goes out as an empty voice field.
     */
    private File mFile; // 微邮录音保存路径
    /**
     * Whole seconds as a string, e.g. 2700 ms gives "2". Null when no recording is kept, and then
     * sent as "".
     */
    private String mSize; // 录音时间

    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.micromail_new);

        // 前一个界面传过来的收文人信息
        mIds = new ArrayList<String>(); // 收文人
        mCnNames = new ArrayList<String>(); // 收文人
        // Each entry is split on ';' and used only when it has exactly three fields: the first is
        // the id, the third the name, the middle is ignored. "a;b;c" gives id "a", name "c", while
        // "a;c" is skipped. A repeated id keeps its first name, so the two lists stay aligned.
        ArrayList<String> temp = getIntent().getExtras().getStringArrayList("result");
        for(String s : temp){
            String[] ss = s.split(";");
            if(ss != null && ss.length == 3){
                String id = ss[0];
                String name = ss[2];
                if(!mIds.contains(id)){ // 不含
                    mIds.add(id);
                    mCnNames.add(name); // 收文人
                }
            }
        }

        // Must run before the label update below, because mBtn_contact is only assigned inside
        // initView.
        initView(); // 初始化布局
        if(mIds != null && mIds.size() > 0){
            mBtn_contact.setText("收文人("+mIds.size()+")");
        }
    }

    private void initView() {

        mBtn_cancel = (Button) findViewById(R.id.btn_cancel); // 返回
        mBtn_contact = (Button) findViewById(R.id.btn_contacts); // 收文人
        mTitelEdit = (EditText) findViewById(R.id.titel_edit); // 标题
        mContentEdit = (EditText) findViewById(R.id.content); // 正文
        mMic_image = (ImageView) findViewById(R.id.yuyingimg); // 语音未接成功图标
        mMic_recording = (GifView) findViewById(R.id.mic_recording); // 录音
        mImageNum = (TextView) findViewById(R.id.imageNum); // 附件图片个数(3/5)
        mPlay_cancel = findViewById(R.id.play_cancel); // 录音播放区域
        mInfoEditView = findViewById(R.id.info_edit); // 附件编辑布局
        mBtnEdit_image = findViewById(R.id.btn_edit_image); // 附件图片编辑
        mBtnEdit_record = findViewById(R.id.btn_edit_record); // 录音编辑

        mAddbutView1 = (ImageView) findViewById(R.id.img1); // 第1个图片
        mAddbutView2 = (ImageView) findViewById(R.id.img2); // 第2个图片
        mAddbutView3 = (ImageView) findViewById(R.id.img3); // 第3个图片
        mAddbutView4 = (ImageView) findViewById(R.id.img4); // 第4个图片
        mAddbutView5 = (ImageView) findViewById(R.id.img5); // 第5个图片
        mRel_image1 = findViewById(R.id.rel_img1); // 5个图片布局控件
        mRel_image2 = findViewById(R.id.rel_img2); // 5个图片布局控件
        mRel_image3 = findViewById(R.id.rel_img3); // 5个图片布局控件
        mRel_image4 = findViewById(R.id.rel_img4); // 5个图片布局控件
        mRel_image5 = findViewById(R.id.rel_img5); // 5个图片布局控件
        mDeleteImg1 = (ImageView) findViewById(R.id.deleteimg1); // 图片删除
        mDeleteImg2 = (ImageView) findViewById(R.id.deleteimg2); // 图片删除
        mDeleteImg3 = (ImageView) findViewById(R.id.deleteimg3); // 图片删除
        mDeleteImg4 = (ImageView) findViewById(R.id.deleteimg4); // 图片删除
        mDeleteImg5 = (ImageView) findViewById(R.id.deleteimg5); // 图片删除

        mBtn_mic = (Button) findViewById(R.id.btn_yuyin); // 语音
        mBtn_camera = (Button) findViewById(R.id.btn_zhaoxiang); // 拍照
        mBtn_send = (Button) findViewById(R.id.btn_send); // 发送

        mRecord = (Button) findViewById(R.id.record); // 录音
        mBtn_record_cancel = (Button) findViewById(R.id.record_cancel); // 录音取消
        mPlay_record = (Button) findViewById(R.id.play_record); // 播放录音

        // Initial state: the panel is hidden and all five slots are invisible until the first
        // image result reveals slot 1 and the plus in slot 2.
        mInfoEditView.setVisibility(View.GONE); // 编辑布局
        mMic_image.setVisibility(View.INVISIBLE); // 语音未接成功提示
        mMic_recording.setGifImage(R.drawable.mic_recording); // 录音
        mMic_recording.setVisibility(View.INVISIBLE); // 录音
        mRel_image1.setVisibility(View.INVISIBLE); // 5个图片布局控件
        mRel_image2.setVisibility(View.INVISIBLE); // 5个图片布局控件
        mRel_image3.setVisibility(View.INVISIBLE); // 5个图片布局控件
        mRel_image4.setVisibility(View.INVISIBLE); // 5个图片布局控件
        mRel_image5.setVisibility(View.INVISIBLE); // 5个图片布局控件
        mAddbutView1.setVisibility(View.INVISIBLE); // 5个图片
        mAddbutView2.setVisibility(View.INVISIBLE); // 5个图片
        mAddbutView3.setVisibility(View.INVISIBLE); // 5个图片
        mAddbutView4.setVisibility(View.INVISIBLE); // 5个图片
        mAddbutView5.setVisibility(View.INVISIBLE); // 5个图片

        // Shared by the title and body fields. Lifting the finger leaves voice mode and hides the
        // panel, and returning false lets the EditText still handle the touch itself.
        View.OnTouchListener onTouchListener = new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){ // 抬起手指
                    mIsyuyin = false;
                    mBtn_mic.setBackgroundResource(R.drawable.btn_tool_mic); // 切换成语音
                    mInfoEditView.setVisibility(View.GONE); // 编辑布局
                }
                return false;
            }
        };
        mContentEdit.setOnTouchListener(onTouchListener); // 内容
        mTitelEdit.setOnTouchListener(onTouchListener); // 标题

        mBtn_send.setOnClickListener(new View.OnClickListener(){ // 发送
            @Override
            public void onClick(View v) {
                sendMicroMail();
            }
        });
        // 照相
        mBtn_camera.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Two states of the same button. With the camera icon, it either opens the
                // existing image strip (when images are attached) or offers the photo dialog. With
                // the keyboard icon, it only closes the panel and restores the camera icon.
                if(!mIsmicorjianpan){ // 照相
                    mIsyuyin = false; // 语音键盘切换
                    mBtn_mic.setBackgroundResource(R.drawable.btn_tool_mic); // 语音
                    if(mIsimage){
                        // Hides the soft keyboard so the edit panel is not covered.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
                        mInfoEditView.setVisibility(View.VISIBLE); // 编辑布局
                        mBtnEdit_image.setVisibility(View.VISIBLE); // 附件图片编辑
                        mBtnEdit_record.setVisibility(View.GONE); // 录音编辑
                        mBtn_camera.setBackgroundResource(R.drawable.btn_tool_jianpan); // 切换成键盘
                        mIsmicorjianpan = true; // 键盘切换标志
                    }else{
                        mInfoEditView.setVisibility(View.GONE);
                        // The dialog receives mHandler, whose case 4 starts the camera and case 3
                        // the gallery. Their results come back through onActivityResult.
                        PhotoDialog photoDialog = new PhotoDialog(MicroMailNew.this,mHandler);
                        photoDialog.show();
                    }
                }else{ // 是键盘
                    mIsmicorjianpan = false; // 键盘切换标志
                    mBtn_camera.setBackgroundResource(R.drawable.btn_tool_camera); // 切换成照相
                    mInfoEditView.setVisibility(View.GONE);
                }

            }
        });

        // 图片---- 添加,删除
        View.OnClickListener addView = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoDialog photoDialog = new PhotoDialog(MicroMailNew.this,mHandler);
                // Stays true only when no image was removed, which is what lets the add branch
                // below run.
                boolean isDelete = true;
                // 删除图片
                if(v == mAddbutView1 && mImageIndex > 0){
                    LogUtil.w("点击了删除第一张图片");
                    microMailImageInfos.remove(0); // 删除数据
                    mImageIndex--;
                    loadImage();
                    isDelete = false; // 不执行下面
                } else if (v == mAddbutView2 && mImageIndex > 1) {
                    LogUtil.w("点击了删除第二张图片");
                    microMailImageInfos.remove(1); // 删除数据
                    mImageIndex--;
                    loadImage();
                    isDelete = false; // 不执行下面
                } else if (v == mAddbutView3 && mImageIndex > 2) {
                    LogUtil.w("点击了删除第三张图片");
                    microMailImageInfos.remove(2); // 删除数据
                    mImageIndex--;
                    loadImage();
                    isDelete = false; // 不执行下面
                } else if (v == mAddbutView4 && mImageIndex > 3) {
                    LogUtil.w("点击了删除第四张图片");
                    microMailImageInfos.remove(3); // 删除数据
                    mImageIndex--;
                    loadImage();
                    isDelete = false; // 不执行下面
                } else if (v == mAddbutView5 && mImageIndex > 4) {
                    LogUtil.w("点击了删除第五张图片");
                    microMailImageInfos.remove(4); // 删除数据
                    mImageIndex--;
                    loadImage();
                    isDelete = false; // 不执行下面
                }
                // Only the slot at position mImageIndex+1 opens the dialog. With 3 images, a tap
                // on slot 4 opens it and a tap on slot 5 is ignored. With 5 images every slot is
                // filled, so taps only delete.
                if (isDelete) {
                    // 点击加号按钮时添加图片
                    switch (mImageIndex) {
                        case 0:
                            if (v == mAddbutView1) {
                                photoDialog.show();
                            }
                            break;
                        case 1:
                            if (v == mAddbutView2) {
                                photoDialog.show();
                            }
                            break;
                        case 2:
                            if (v == mAddbutView3) {
                                photoDialog.show();
                            }
                            break;
                        case 3:
                            if (v == mAddbutView4) {
                                photoDialog.show();
                            }
                            break;
                        case 4:
                            if (v == mAddbutView5) {
                                photoDialog.show();
                            }
                            break;
                    }
                }
            }
        };
        mAddbutView1.setOnClickListener(addView);
        mAddbutView2.setOnClickListener(addView);
        mAddbutView3.setOnClickListener(addView);
        mAddbutView4.setOnClickListener(addView);
        mAddbutView5.setOnClickListener(addView);

        // 放弃录音
        mBtn_record_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w("放弃录音");
                stopPlaying(); // 停播放
                mFile.delete(); // 删文件
                mPlay_record.setText("");
                mPlay_record.setEnabled(false);
                mIsrecord = false; // 录音标志
                mPlay_cancel.setVisibility(View.GONE);
                mSize = null; // 语音时间
            }
        });

        // 录音
        mRecord.setOnTouchListener(new View.OnTouchListener() {
            // Press time of the current gesture, stored in the listener instance so the lift event
            // can compute the duration.
            long longTime = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){ // 抬起手指
                    mMic_recording.setVisibility(View.INVISIBLE);
                    long recordTime = System.currentTimeMillis()-longTime; // 录音时长
                    // Under one second the recording is thrown away. For 800 ms the file is
                    // deleted, the label returns to "按住说话" and the warning icon appears for one
                    // second.
                    if(recordTime < 1000){
                        LogUtil.w("您录音时间太短了,请重新录制.");
                        stopRecording(); // 停录音
                        mFile.delete();
                        mRecord.setText("按住说话"); // 录音键
                        mPlay_record.setText("");
                        mPlay_record.setEnabled(false);
                        mIsrecord = false; // 录音标志
                        mPlay_cancel.setVisibility(View.GONE);
                        mSize = null; // 语音时间
                        mMic_image.setVisibility(View.VISIBLE);
                        // Sleeps off the main thread and then posts MSG_MIC_TIP, so the icon is
                        // hidden by the handler on the UI thread without blocking input.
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

                    }else{ // 时间正常
                        LogUtil.w("手松开");
                        stopRecording(); // 停录音
                        mRecord.setText("重新录音");
                        mPlay_cancel.setVisibility(View.VISIBLE);
                        // Integer division truncates, so 2700 ms shows as 2 seconds. Since this
                        // branch needs at least 1000 ms, the shortest label is 1 second.
                        mPlay_record.setText((recordTime/1000) + "''"); // 语音播放按钮
                        mPlay_record.setEnabled(true); // 可点击
                        mIsrecord = true; // 录音成功标记
                        mSize = (recordTime/1000)+""; // 语音时间
                    }
                }else if(event.getAction() == MotionEvent.ACTION_DOWN){ // 手按下
                    LogUtil.w("手按下");
                    longTime = System.currentTimeMillis();
                    startRecording(); // 开始录音
                    mMic_recording.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the event to the button's own touch handling.
                return false;
            }
        });

        // 播放录音
        mPlay_record.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                LogUtil.w("播放录音......");
                playRecord(); // 播放录音
            }
        });

        // 点击语音图标
        mBtn_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsyuyin) { // 是语音, 切换键盘
                    mIsyuyin = false;
                    LogUtil.w("点击键盘按钮.");
                    mBtn_mic.setBackgroundResource(R.drawable.btn_tool_mic); // 语音
                    mInfoEditView.setVisibility(View.GONE); // 编辑布局
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 弹键盘
                } else { // 切换到语音
                    // The recording is written to external storage, so voice mode opens only when
                    // it is mounted; otherwise the tap just logs.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // SD卡存在
                        mIsmicorjianpan = false; // 照相键盘
                        mBtn_camera.setBackgroundResource(R.drawable.btn_tool_camera); // 照相
                        mIsyuyin = true;
                        LogUtil.w("点击语言按钮.");
                        mBtn_mic.setBackgroundResource(R.drawable.btn_tool_jianpan);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                        // Both branches show the recorder panel. Without a kept recording, the
                        // label is reset and the playback row is hidden so no stale duration or
                        // "重新录音" label remains.
                        if (mIsrecord) { // 录音成功
                            mInfoEditView.setVisibility(View.VISIBLE);
                            mBtnEdit_image.setVisibility(View.GONE); // 照相控件区域
                            mBtnEdit_record.setVisibility(View.VISIBLE);
                        } else { // 没录音
                            mRecord.setText("按住说话"); // 录音键
                            mPlay_cancel.setVisibility(View.GONE);
                            mInfoEditView.setVisibility(View.VISIBLE);
                            mBtnEdit_image.setVisibility(View.GONE);
                            mBtnEdit_record.setVisibility(View.VISIBLE);
                        }
                    } else {
                        LogUtil.w("SD卡 不存在.");
                    }
                }
            }
        });

        // 取消
        mBtn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
                finish();
            }
        });

        // Uses request code 2, the same code as the camera capture. onActivityResult therefore
        // tells a contact result apart by its two name lists, not by the code. contactType gets
        // one entry of 2 per recipient, as long as mIds.
        mBtn_contact.setOnClickListener(new View.OnClickListener(){ // 收文人
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MicroMailNew.this, ContactEditActivity.class); // 选人
                intent.putStringArrayListExtra("contactId", mIds);
                intent.putStringArrayListExtra("cnName", mCnNames);
                intent.putIntegerArrayListExtra("contactType", new ArrayList<Integer>(Collections.nCopies(mIds.size(), 2)));
                startActivityForResult(intent, 2);
        }});
    }

    /**
     * 发送微邮.
     */
    private void sendMicroMail() {
        // A recipient is required first. Only then does at least one of title, body, an image or
        // an existing voice file have to be present.
        if(mIds.size() == 0){ // 没填收文人
            mHandler.sendEmptyMessage(MSG_CONTACTS_NULL);
        }else{
            String titel = mTitelEdit.getText().toString().trim(); // 微邮标题
            String content = mContentEdit.getText().toString().trim(); // 微邮正文
            if((titel == null || "".equals(titel)) && (content == null || "".equals(content))
                    && (microMailImageInfos == null || microMailImageInfos.size() <= 0)
                    && (mFile == null || !mFile.exists())){ // mFile 语音
                mHandler.sendEmptyMessage(MSG_DATA_NULL);
            }else{
                // 发送消息
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("images", microMailImageInfos); // 图片附件
                    if(mFile != null && mFile.exists()){ // 有语音
                        jsonObject.put("voice", mFile.getAbsolutePath()); // 语音附件
                    }else{
                        jsonObject.put("voice", ""); // 语音附件
                    }
                    jsonObject.put("titel", titel); // 微邮标题
                    jsonObject.put("content", content); // 微邮正文
                    jsonObject.put("contacts", mIds); // 收文人信息
                    if(mSize == null){
                        jsonObject.put("size", ""); // 语音时间
                    }else{
                        jsonObject.put("size", mSize); // 语音时间
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The message is queued and the screen closes at once; this activity does not wait
                // for any send result.
                MessageEntity me = new MessageEntity(); // 创建一个消息对象
                me.setType("sendmicromail");
                me.setExtra(jsonObject);
                MyApplication.addMessage(this,me);
                finish();
            }
        }
    }

    /**
     * 启动录音.
     */
    private void startRecording() {
        // A new recorder is built for each press. Source, format and encoder are set before the
        // output file and prepare(), as MediaRecorder's call order requires.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        String saveDir = Environment.getExternalStorageDirectory()+"" + mPathTemp +"/recorder";
        LogUtil.w("saveDir : " + saveDir);
        mFile = new File(saveDir);
        // If the folder is missing and cannot be created, nothing is prepared or started, and
        // stopRecording then only logs and releases.
        if(mFile.exists() || mFile.mkdirs()){
            try {
                // Deleting and recreating the fixed file name means each recording replaces the
                // previous one, so there is at most one voice attachment.
                mFile = new File(saveDir, "weldatixRecord.amr");
                mFile.delete();
                if(!mFile.exists()){
                    mFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtil.w("录音文件路径: " + mFile.getAbsolutePath());
            mRecorder.setOutputFile(mFile.getAbsolutePath()); // 录音文件 路径+名

            // A failed prepare is only logged; the recorder stays unstarted and stopRecording's
            // catch absorbs the failing stop().
            try {
                mRecorder.prepare();
                mRecorder.start(); // 开始录音
            } catch (IOException e) {
                LogUtil.w("startRecording() -- >  prepare() failed ");
                LogUtil.w("error : " + e.getMessage());
            }
        }
    }

    /**
     * 停止录音.
     */
    private void stopRecording() {
        // stop() throws a RuntimeException when nothing valid was recorded or the recorder never
        // started. Catching it guarantees release() still runs. Requires that startRecording ran
        // earlier in the same gesture.
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            LogUtil.w("stopRecording() -- >  stop() failed ");
        }
        mRecorder.release();
        // Nulled so that the next press builds a fresh recorder in startRecording.
        mRecorder = null;
    }

    /**
     * 播放录音.
     */
    private void playRecord() {
        // Acts as a toggle. A tap while playing stops and releases the player and returns, because
        // isPlayid is always "luying" once playback has started; the next tap starts again from
        // the beginning.
        if (mPlayer != null && mPlayer.isPlaying()) { // 当前有播放
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            // 正在播放录音时再次点击, 只停止播放
            if (isPlayid != null && isPlayid.equals("luying")){
                return;
            }
        }
        // A player that has finished playing is released before it is replaced.
        if (mPlayer != null) { // 已播放结束
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            // If the file is gone, the new player stays idle and nothing plays.
            if(mFile.exists()){ // mFile == 录音文件
                mPlayer.setDataSource(mFile.getAbsolutePath()); // 录音文件路径
                mPlayer.prepare();
                mPlayer.start();
                isPlayid = "luying"; // 录音播放
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放录音.
     */
    private void stopPlaying() {
        // Releases only while playing. A finished player is kept until the next playRecord or
        // onDestroy.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stops playback on the first Back press only (repeat count 0), then lets the default
        // handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if(mPlayer != null && mPlayer.isPlaying()){
                mPlayer.stop(); // 停止播放
                mPlayer.release();
                mPlayer = null;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载图片.
     */
    private void loadImage(){
        // Called only after a deletion, to redraw the strip from the list. It rewrites every
        // filled slot so the remaining images shift left into the gap.
        int imageNum = microMailImageInfos.size(); // 个数
        mImageNum.setText("(" + imageNum +"/5)"); // 图片个数(3/5)
        // For n images (1 to 4), slots 1..n get the list bitmaps, slot n+1 becomes a transparent
        // plus button, and later slots and delete icons are hidden. Going from 3 to 2 images puts
        // the plus in slot 3 and hides slots 4 and 5. A count of 5 never reaches this point,
        // because a deletion leaves at most 4.
        if (imageNum > 0){
            if (imageNum == 1){
                mAddbutView1.setImageBitmap(microMailImageInfos.get(0).getBitmap()); // 加载显示
                mAddbutView2.setImageResource(R.drawable.addbut); // 加号按钮
                mRel_image2.setBackgroundColor(Color.parseColor("#00ffffff")); // 透明
                mRel_image3.setVisibility(View.INVISIBLE);
                mRel_image4.setVisibility(View.INVISIBLE);
                mRel_image5.setVisibility(View.INVISIBLE);

                mDeleteImg2.setVisibility(View.GONE); // 第2到第5个删除按钮
                mDeleteImg3.setVisibility(View.GONE);
                mDeleteImg4.setVisibility(View.GONE);
                mDeleteImg5.setVisibility(View.GONE);
            }else if(imageNum == 2){
                mAddbutView1.setImageBitmap(microMailImageInfos.get(0).getBitmap()); // 加载显示
                mAddbutView2.setImageBitmap(microMailImageInfos.get(1).getBitmap());
                mAddbutView3.setImageResource(R.drawable.addbut); // 第3按钮
                mRel_image3.setBackgroundColor(Color.parseColor("#00ffffff")); // 透明
                mRel_image4.setVisibility(View.INVISIBLE);
                mRel_image5.setVisibility(View.INVISIBLE);

                mDeleteImg3.setVisibility(View.GONE); // 第3到第5个删除按钮
                mDeleteImg4.setVisibility(View.GONE);
                mDeleteImg5.setVisibility(View.GONE);
            }else if(imageNum == 3){
                mAddbutView1.setImageBitmap(microMailImageInfos.get(0).getBitmap()); // 加载显示
                mAddbutView2.setImageBitmap(microMailImageInfos.get(1).getBitmap());
                mAddbutView3.setImageBitmap(microMailImageInfos.get(2).getBitmap());
                mAddbutView4.setImageResource(R.drawable.addbut); // 第4按钮
                mRel_image4.setBackgroundColor(Color.parseColor("#00ffffff")); // 透明
                mRel_image5.setVisibility(View.INVISIBLE);

                mDeleteImg4.setVisibility(View.GONE); // 第4到第5个删除按钮
                mDeleteImg5.setVisibility(View.GONE);
            }else if(imageNum == 4){
                mAddbutView1.setImageBitmap(microMailImageInfos.get(0).getBitmap()); // 加载显示
                mAddbutView2.setImageBitmap(microMailImageInfos.get(1).getBitmap());
                mAddbutView3.setImageBitmap(microMailImageInfos.get(2).getBitmap());
                mAddbutView4.setImageBitmap(microMailImageInfos.get(3).getBitmap());
                mAddbutView5.setImageResource(R.drawable.addbut); // 第5按钮
                mRel_image5.setBackgroundColor(Color.parseColor("#00ffffff")); // 透明

                mDeleteImg5.setVisibility(View.GONE); // 第5个删除按钮
            }
        }else{ // 隐藏照相区域
            mImageIndex = 0;
            mInfoEditView.setVisibility(View.GONE); // 编辑布局
            mIsimage = false;
            mIsmicorjianpan = false;
            mBtn_camera.setBackgroundResource(R.drawable.btn_tool_camera); // 切换成拍照
        }
    }

    /**
     * 返回结果: 选择的收文人, 或拍照/相册取得的图片.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; cancelled pickers or captures change nothing.
        if (resultCode == RESULT_OK) {
            ArrayList<String> temp = null;
            ArrayList<String> temp1 = null;
            // Extras are read for every result, so the keyboard toggle also happens after an image
            // result that carries extras.
            if(data != null && data.getExtras() != null){
                temp = data.getExtras().getStringArrayList("contactsId"); // 返回结果 id
                temp1 = data.getExtras().getStringArrayList("cnNames");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Contact results are recognised by both lists being present, because the contact
            // picker and the camera share request code 2.
            if(temp != null && temp1 != null){
                mIds.clear();
                mIds.addAll(temp);
                mCnNames.clear();
                mCnNames.addAll(temp1);
                if(mIds != null && mIds.size() > 0){
                    mBtn_contact.setText("收文人("+mIds.size()+")"); // 收文人
                }
            }else{
                // 拍照 / 相册
                Bitmap bitmap = null;
                // The capture intent writes every shot to the same file, weldatix.jpg, so each new
                // shot overwrites the last one and has to be copied out before the next.
                if (requestCode == 2) { // 拍照返回数据
                    // At the cap of 5, a capture result adds nothing.
                    if (mImageIndex < 5){
                        File dir = new File(Environment.getExternalStorageDirectory()
                                + mPathTemp + mPathWeldatix);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // Decodes a downsampled bitmap for the thumbnail only; the full-size copy
                        // is what the entry's path points to.
                        opts.inSampleSize = 5;
                        bitmap = BitmapFactory.decodeFile(dir.getAbsolutePath(), opts);
                        // The copy is named after the current time, so it never reuses the file of
                        // an image still attached. The list entry keeps this path, while the bitmap
                        // is only a preview.
                        String path = Environment.getExternalStorageDirectory() + mPathTemp + "/" + System.currentTimeMillis() + ".jpg";
                        CommonFileUtil.copyFile(dir.getAbsolutePath() ,path);
                        mImageIndex ++;
                        MicroMailImageInfo imageInfo = new MicroMailImageInfo(path, bitmap);
                        microMailImageInfos.add(imageInfo); // 加载图片
                        mBtn_camera.setBackgroundResource(R.drawable.btn_tool_jianpan); // 编辑区键盘按钮
                        mIsmicorjianpan = true; // 键盘编辑区控制
                    }
                }else{
                    // Gallery result from request 1. The content Uri is resolved to a file path
                    // through MediaStore's DATA column, and the file is copied under mPathTemp. It
                    // is only added if decoding succeeded and fewer than 5 images are attached.
                    Uri uri = data.getData();
                    if(uri != null){
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String path = cursor.getString(column_index); // 文件路径
                            if(path != null){
                                try {
                                    BitmapFactory.Options opts = new BitmapFactory.Options();
                                    opts.inSampleSize = 5;
                                    bitmap = BitmapFactory.decodeFile(path, opts);
                                    String newpath = Environment.getExternalStorageDirectory() + mPathTemp + "/"+ System.currentTimeMillis() + ".jpg";
                                    File file = new File(newpath);
                                    if(file.exists()){
                                        file.mkdirs();
                                    }
                                    CommonFileUtil.copyFile(path,newpath);
                                    if (bitmap != null && mImageIndex < 5) {
                                        mImageIndex ++;
                                        MicroMailImageInfo imageInfo = new MicroMailImageInfo(newpath, bitmap);
                                        microMailImageInfos.add(imageInfo);
                                        mBtn_camera.setBackgroundResource(R.drawable.btn_tool_jianpan);
                                        mIsmicorjianpan = true;
                                    }
                                } catch (Exception e) {
                                    LogUtil.e("本地获取图片异常:  " + e.getMessage());
                                    return;
                                }
                            }
                        }
                    }
                }
                // After any image result that leaves at least one image, the panel shows the image
                // strip and the count, e.g. "(3/5)".
                if(mImageIndex > 0){
                    mInfoEditView.setVisibility(View.VISIBLE); // 布局
                    mBtnEdit_image.setVisibility(View.VISIBLE); // 照相区域
                    mBtnEdit_record.setVisibility(View.GONE);
                    mImageNum.setText("(" + mImageIndex +"/5)");
                }
                LogUtil.w("mImageIndex : " + mImageIndex);

                // Draws only the newest slot, which relies on the new image being last in the
                // list. After a third image, slot 3 shows it, slot 4 becomes the plus and delete
                // icon 3 appears.
                switch(mImageIndex){
                case 1:
                    mAddbutView1.setImageBitmap(bitmap); // 显示
                    mAddbutView1.setVisibility(View.VISIBLE);
                    // Case 1 also makes slot 1 and its frame visible, because they start invisible
                    // in initView.
                    mAddbutView2.setVisibility(View.VISIBLE); // 加号按钮
                    mRel_image1.setVisibility(View.VISIBLE); // 5个图片布局控件
                    mRel_image2.setVisibility(View.VISIBLE); // 5个图片布局控件

                    mDeleteImg1.setVisibility(View.VISIBLE); // 图片删除
                    mDeleteImg2.setVisibility(View.GONE); // 图片删除
                    mDeleteImg3.setVisibility(View.GONE); // 图片删除
                    mDeleteImg4.setVisibility(View.GONE); // 图片删除
                    mDeleteImg5.setVisibility(View.GONE); // 图片删除

                    mRel_image1.setBackgroundResource(R.drawable.fujian_normal); // 图片部分的背景
                    mRel_image2.setBackgroundColor(Color.parseColor("#00ffffff")); // 透明色
                    break;
                case 2:
                    mAddbutView2.setImageBitmap(bitmap);
                    mAddbutView3.setVisibility(View.VISIBLE); // 加号按钮
                    mRel_image3.setVisibility(View.VISIBLE); // 5个图片布局控件

                    mDeleteImg2.setVisibility(View.VISIBLE); // 图片删除
                    mDeleteImg3.setVisibility(View.GONE); // 图片删除
                    mDeleteImg4.setVisibility(View.GONE); // 图片删除
                    mDeleteImg5.setVisibility(View.GONE); // 图片删除

                    mRel_image2.setBackgroundResource(R.drawable.fujian_normal); // 图片部分的背景
                    mRel_image3.setBackgroundColor(Color.parseColor("#00ffffff")); // 透明色
                    break;
                case 3:
                    mAddbutView3.setImageBitmap(bitmap);
                    mAddbutView4.setVisibility(View.VISIBLE);
                    mRel_image4.setVisibility(View.VISIBLE);

                    mDeleteImg3.setVisibility(View.VISIBLE); // 图片删除
                    mDeleteImg4.setVisibility(View.GONE); // 图片删除
                    mDeleteImg5.setVisibility(View.GONE); // 图片删除

                    mRel_image3.setBackgroundResource(R.drawable.fujian_normal); // 图片部分的背景
                    mRel_image4.setBackgroundColor(Color.parseColor("#00ffffff")); // 透明色
                    break;
                case 4:
                    mAddbutView4.setImageBitmap(bitmap);
                    mAddbutView5.setVisibility(View.VISIBLE); // 加号按钮

                    mRel_image5.setVisibility(View.VISIBLE); // 5个图片布局控件
                    mDeleteImg4.setVisibility(View.VISIBLE); // 图片删除
                    mDeleteImg5.setVisibility(View.GONE); // 图片删除

                    mRel_image4.setBackgroundResource(R.drawable.fujian_normal); // 图片部分的背景
                    mRel_image5.setBackgroundColor(Color.parseColor("#00ffffff")); // 透明色
                    break;
                // Five is the last slot, so no plus button is revealed after it.
                case 5:
                    mAddbutView5.setImageBitmap(bitmap);
                    mRel_image5.setBackgroundResource(R.drawable.fujian_normal); // 图片部分的背景
                    mDeleteImg5.setVisibility(View.VISIBLE); // 图片删除
                    break;
                }
                mIsimage = mImageIndex > 0; // 是否有图片, 控制切换功能
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the recording animation through its reCircle and drops the reference, then
        // releases the player whether it is playing or finished.
        if(mMic_recording!=null){
            mMic_recording.reCircle();
            mMic_recording = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 消息提示.
     */
    private Handler mHandler = new Handler() {
        // Created during construction on the main thread, so every case, including the one posted
        // from the background sleep thread, runs on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The directory is created first because the camera app writes the full-size photo
                // straight to mPathTemp + mPathWeldatix on external storage. The result arrives with
                // request code 2.
                case 4: // 拍照
                    LogUtil.w("调用系统的拍照功能.");
                    try {
                        File dir = new File(Environment.getExternalStorageDirectory() + mPathTemp);
                        if(!dir.exists()){
                            dir.mkdirs();
                        }
                        Intent ii = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File f = new File(dir, mPathWeldatix);
                        Uri u = Uri.fromFile(f);
                        ii.putExtra("orientation", 0);
                        ii.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(ii, 2);
                    } catch (ActivityNotFoundException e) {
                    }
                    break;
                // Gallery pick with request code 1; its result goes to the non-2 branch of
                // onActivityResult, which reads data.getData().
                case 3: // 本地相册
                    LogUtil.w("从本地相册取图片");
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, 1);
                    break;
                // Validation feedback sent by sendMicroMail when there is no content or no
                // recipient.
                case MSG_DATA_NULL:
                    Toast.makeText(MicroMailNew.this, "您的新建微邮中,没有任何数据!", 2000).show();
                    break;
                case MSG_CONTACTS_NULL:
                    Toast.makeText(MicroMailNew.this, "收文人,不能为空!", 2000).show();
                    break;
                case MSG_IMAGE_NULL:
                    Toast.makeText(MicroMailNew.this, "图片不存在!", 1000).show();
                    break;
                // Second half of the too-short-recording hint that is shown in the record touch
                // listener.
                case MSG_MIC_TIP:
                    mMic_image.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing for this screen, paired with onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("新建微邮");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新建微邮");
        MobclickAgent.onPause(this);
    }
}
