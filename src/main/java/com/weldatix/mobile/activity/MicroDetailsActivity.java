/*
 * Shows one micro-mail thread and lets the user reply with text, up to five images, one voice
 * recording and an editable list of recipients. onCreate reads the thread id and title, and
 * loadData fetches page 1 of ten entries on a worker thread. mHandler's MSG_LOADDONE then attaches
 * a detailAdapter that holds this activity as its IdetailAdapter, which supplies getView and
 * nextPage; pull-to-refresh puts older pages above the current ones. The draft is kept in
 * microMailImageInfos with mImageIndex, in mFile with mSize, and in the parallel lists mIds,
 * mIdTypes and mCnNames, until replyMicroMail queues it through MyApplication.addMessage and
 * finishes. One MediaPlayer, mPlayer, is shared by the own recording and the voice attachments,
 * and isPlayid tells which of them is playing.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.detailAdapter;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonFileUtil;
import com.weldatix.mobile.datahandler.CommonMicroMail;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.entity.ContactsInfo;
import com.weldatix.mobile.entity.DetailsEntity;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.MicroMailDetail;
import com.weldatix.mobile.entity.MicroMailImageInfo;
import com.weldatix.mobile.entity.WFAttachmentDetailEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.imgcache.ImageManager.ImageCallback;
import com.weldatix.mobile.intent.DocumentIntent;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.DownloadUtil;
import com.weldatix.mobile.tool.FileUtil;
import com.weldatix.mobile.ui.LoadingBlack;
import com.weldatix.mobile.ui.MyListViewMore;
import com.weldatix.mobile.ui.MyListViewMore.OnRefreshListener;
import com.weldatix.mobile.ui.PhotoDialog;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to detailAdapter as its IdetailAdapter, supplying getView for entry rows and nextPage for
 * older pages.
 */
public class MicroDetailsActivity extends BaseActivity implements detailAdapter.IdetailAdapter<MicroMailDetail>{
	/**
	 * mImage_yuying and mGif_yuying hold the icon and the animation of the voice attachment
	 * started last, so a stop elsewhere can swap them back.
	 */
	private ImageView mImage_yuying;
	private MediaPlayer mPlayer;
	/**
	 * Each voice-attachment GifView created in setAttachmentDetail is kept here so onDestroy can
	 * call reCircle on it.
	 */
	private List<GifView> gifViewList = new ArrayList<GifView>();
	private GifView  mGif_yuying;
	/**
	 * Tells what mPlayer is playing: "luying" for the own recording, an attachment ID for a voice
	 * attachment, or null after an attachment finishes or is stopped by a second tap.
	 */
	private String isPlayid;
	/**
	 * Points at the attachment container of the row bound last by getView; setAttachmentDetail
	 * adds its views there, so getView must set it before that call.
	 */
	private LinearLayout mLlytAttach;
	private Context mContext;
	private ImageView mAddbutView1,mAddbutView2, mAddbutView3,mAddbutView4, mAddbutView5;
	private ImageView mDeleteImg1, mDeleteImg2, mDeleteImg3, mDeleteImg4, mDeleteImg5;
	private View mRel_image5,mRel_image4,mRel_image3,mRel_image2,mRel_image1;
	/**
	 * Images chosen for the reply, in slot order: slot n on screen shows element n-1. Kept in step
	 * with mImageIndex and capped at five.
	 */
	private List<MicroMailImageInfo> microMailImageInfos = new ArrayList<MicroMailImageInfo>();
	/**
	 * Count of attached images, 0 to 5, shown as "(n/5)"; it also decides which slot acts as the
	 * add button.
	 */
	private int mImageIndex = 0;
	private TextView mImageNum;
	/**
	 * True while the image panel is open and the camera button shows the keyboard icon; the next
	 * tap on the camera button returns to text input.
	 */
	private boolean mIsmicorjianpan;
	/**
	 * True when at least one image is attached; decides whether the camera button opens the panel
	 * or the photo picker dialog.
	 */
	private boolean mIsimage;
	private View  mPlay_cancel, mInfoEditView, mBtnEdit_image, mBtnEdit_record;
	/**
	 * True while voice mode is active and the mic button shows the keyboard icon.
	 */
	private boolean mIsyuyin;
	/**
	 * True once a recording of at least one second is kept, so reopening voice mode keeps its
	 * playback controls.
	 */
	private boolean mIsrecord;
	private ImageView mMic_image;
	private GifView mMic_recording;
	private EditText mEditText;
	
	/**
	 * Toggles the theme title between a single line and the full text.
	 */
	private boolean mIstheme;
	private Button mBtn_return,mBtn_reply,mBtn_mic,mBtn_users,mBtn_camera,mBtn_send, mRecord,   mBtn_cancel, mPlay_record;
	
	private MyListViewMore mListView;
	/**
	 * Set once the reply controls are opened; onActivityResult then toggles the soft keyboard when
	 * a result with extras comes back.
	 */
	private boolean mIsreply;
	/**
	 * Directory under external storage that holds the camera output, the copied images and the
	 * recorder folder.
	 */
	private final String mPathTemp = "/com.weldatix.mobile/assets";
	private final String mPathWeldatix = "/weldatix.jpg";
	private MediaRecorder mRecorder;
	/**
	 * The recording file once startRecording has run; replyMicroMail sends its path when it
	 * exists, and the cancel button deletes it.
	 */
	private File mFile;
	
	/**
	 * Message codes handled by mHandler; MSG_WHAT_INIT is also the id of the loading dialog.
	 */
	private static final int MSG_LOADDONE = 1;
	private static final int MSG_HUIFU = 2;
	/**
	 * Public, unlike the other codes; mHandler answers these two by opening the gallery or the
	 * camera, and each PhotoDialog is given mHandler.
	 */
	public static final int MSG_IMAGE_NATIVE = 3;
	public static final int MSG_IMAGE_PIC = 4;
	private static final int MSG_DATA_NULL = 5;
	private static final int MSG_CONTACTS_NULL = 6;
	private static final int MSG_IMAGE_NULL = 7;
	private static final int MSG_MIC_TIP = 8;
	private static final int MSG_NEXTPAGE_DONE = 9;
	private static final int MSG_WHAT_INIT = 10;
	private static final int MSG_NOTOPEN = 11;
	private static final int MSG_SENDDONE = 12;
	
	private String mId;
	private String mTheme; 
	
	private CommonResult<DetailsEntity> mResult;
	private DetailsEntity mDetailsEntity;
	private List<MicroMailDetail> mListDetails;
	private detailAdapter<MicroMailDetail> mAdapter;
	private TextView mTextView, mTextTip;
	
	/**
	 * Three parallel lists in which index i holds the id, type and display name of the same
	 * recipient; a contact-editor result replaces all three together.
	 */
	private ArrayList<String> mIds;
	private ArrayList<Integer> mIdTypes;
	private ArrayList<String> mCnNames;
	/**
	 * Set after the contact editor returns, so MSG_LOADDONE does not seed recipients from the
	 * thread's contacts.
	 */
	private boolean mEditContacts;
	private Dialog mDialog;
	/**
	 * Set when the first page is shown; only then does returnState report a result.
	 */
	private boolean isLoadDone;
	/**
	 * Next page number for nextPage; it starts at 2 because loadData fetches page 1. nextPage
	 * increments it, and a null page undoes that increment.
	 */
	private int mStart = 2;
	/**
	 * Position to scroll to after older entries are put on top: the size of the fetched page, or
	 * -1 while no older page has been loaded.
	 */
	private int mSelect = -1;
	/**
	 * Result of the last nextPage call; it is written on the refresh worker thread and read in
	 * onPostExecute.
	 */
	private List<MicroMailDetail> mMdetail;
	/**
	 * Recording length in whole seconds as text, or null when no recording is kept; it is sent
	 * under the key "size".
	 */
	private String mSize;
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	/**
	 * Handles three kinds of result: recipient lists from the contact editor, a camera photo under
	 * request code 2 and a gallery pick under request code 1. Each image added is copied to a
	 * time-stamped file and shown in the next thumbnail slot.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Canceled results change nothing and go straight to the super call.
		if(resultCode==RESULT_OK){
			ArrayList<String> temp = null;
			ArrayList<String> temp1 = null;
			ArrayList<Integer> temp2 = null;
			// Contact-editor results carry their lists as extras. Image results are recognised by
			// the absence of these lists, not by request code, since the contact editor also uses
			// request code 2.
			if(data!=null&&data.getExtras()!=null){
				temp = data.getExtras().getStringArrayList("contactsId");
				temp1 = data.getExtras().getStringArrayList("cnNames");
				temp2 = data.getExtras().getIntegerArrayList("types");
				if(mIsreply){
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			// Both the id list and the name list must be present to take the contacts branch; a
			// result missing either one is handled as an image.
			if(temp==null||temp1==null){
				Bitmap bitmap = null;
				// The camera writes to the fixed weldatix.jpg passed as EXTRA_OUTPUT, and data is
				// not read here. The file is copied to a new time-stamped .jpg so the next
				// capture cannot overwrite an image already attached.
				if(requestCode==2){
					// With five images already attached, a further camera result adds nothing.
					if(mImageIndex < 5){
						File dir = new File(Environment.getExternalStorageDirectory() + "/com.weldatix.mobile/assets/weldatix.jpg");
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Only the thumbnail preview is decoded downsampled; the full file is the
						// one copied and later sent.
						opts.inSampleSize = 5;
						bitmap = BitmapFactory.decodeFile(dir.getAbsolutePath(), opts);
						String path = Environment.getExternalStorageDirectory()+ "/com.weldatix.mobile/assets/"+System.currentTimeMillis()+".jpg";
						CommonFileUtil.copyFile(dir.getAbsolutePath(), path);
						mImageIndex++;
						MicroMailImageInfo imageInfo = new MicroMailImageInfo(path,bitmap);
						microMailImageInfos.add(imageInfo);
						mBtn_camera.setBackgroundResource(R.drawable.btn_tool_jianpan);
						mIsmicorjianpan = true;
					}
				}else{
					// Gallery result (request code 1). The content URI is resolved to a file path
					// through MediaStore's DATA column, and the image is copied to a new
					// time-stamped file.
					Uri uri = data.getData();
					if (uri != null) {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(uri, proj, null, null, null);
						if (cursor != null&& cursor.moveToFirst()) {
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							String path = cursor.getString(column_index);
							if (path != null) {
								BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inSampleSize = 5;
								bitmap = BitmapFactory.decodeFile(path, opts);
								
								String newpath = Environment.getExternalStorageDirectory() + "/com.weldatix.mobile/assets/"+System.currentTimeMillis()+".jpg" ;
								File file = new File(newpath);
								if (file.exists()) {  
								    file.mkdirs();  
								} 
								CommonFileUtil.copyFile(path, newpath);
								// Unlike the camera path, this path attaches no image that fails
								// to decode, even though the file copy has already been made.
								if(bitmap!=null&& mImageIndex < 5){
									mImageIndex ++;
									MicroMailImageInfo imageInfo = new MicroMailImageInfo(newpath,bitmap);
									microMailImageInfos.add(imageInfo);
									mBtn_camera.setBackgroundResource(R.drawable.btn_tool_jianpan);
									mIsmicorjianpan = true;
								}
							}
						}
					}
				}
				// Opens the image panel and shows the counter, for example "(3/5)" after the third
				// image.
				if(mImageIndex>0){
					mInfoEditView.setVisibility(View.VISIBLE);
					mBtnEdit_image.setVisibility(View.VISIBLE);
					mBtnEdit_record.setVisibility(View.GONE);
					mImageNum.setText("("+mImageIndex+"/5)");
				}
				// Only the slot that matches the new count gets the new bitmap, and the slot after
				// it is revealed as the add button on a transparent background. Example: a count
				// of 2 fills slot 2 and shows slot 3 with its delete icon hidden.
				switch (mImageIndex) {
				case 1:
					mAddbutView1.setImageBitmap(bitmap);
					mAddbutView1.setVisibility(View.VISIBLE);
					mAddbutView2.setVisibility(View.VISIBLE);
					mRel_image1.setVisibility(View.VISIBLE);
					mRel_image2.setVisibility(View.VISIBLE);
					mDeleteImg1.setVisibility(View.VISIBLE);
					mDeleteImg2.setVisibility(View.GONE);
					mDeleteImg3.setVisibility(View.GONE);
					mDeleteImg4.setVisibility(View.GONE);
					mDeleteImg5.setVisibility(View.GONE);
					// Filled slots get the attachment frame, and only filled slots show a delete
					// icon.
					mRel_image1.setBackgroundResource(R.drawable.fujian_normal);
					mRel_image2.setBackgroundColor(Color.parseColor("#00ffffff"));
					break;
				case 2:
					mAddbutView2.setImageBitmap(bitmap);
					mAddbutView3.setVisibility(View.VISIBLE);
					mRel_image3.setVisibility(View.VISIBLE);
					mDeleteImg2.setVisibility(View.VISIBLE);
					mDeleteImg3.setVisibility(View.GONE);
					mDeleteImg4.setVisibility(View.GONE);
					mDeleteImg5.setVisibility(View.GONE);
					mRel_image2.setBackgroundResource(R.drawable.fujian_normal);
					mRel_image3.setBackgroundColor(Color.parseColor("#00ffffff"));
					break;
				case 3:
					mAddbutView3.setImageBitmap(bitmap);
					mAddbutView4.setVisibility(View.VISIBLE);
					mRel_image4.setVisibility(View.VISIBLE);
					mDeleteImg3.setVisibility(View.VISIBLE);
					mDeleteImg4.setVisibility(View.GONE);
					mDeleteImg5.setVisibility(View.GONE);
					mRel_image3.setBackgroundResource(R.drawable.fujian_normal);
					mRel_image4.setBackgroundColor(Color.parseColor("#00ffffff"));
					break;
				case 4:
					mAddbutView4.setImageBitmap(bitmap);
					mAddbutView5.setVisibility(View.VISIBLE);
					mRel_image5.setVisibility(View.VISIBLE);
					mDeleteImg4.setVisibility(View.VISIBLE);
					mDeleteImg5.setVisibility(View.GONE);
					mRel_image4.setBackgroundResource(R.drawable.fujian_normal);
					mRel_image5.setBackgroundColor(Color.parseColor("#00ffffff"));
					break;
				// The fifth image fills the last slot, so no further add button appears.
				case 5:
					mAddbutView5.setImageBitmap(bitmap);
					mRel_image5.setBackgroundResource(R.drawable.fujian_normal);
					mDeleteImg5.setVisibility(View.VISIBLE);
					break;
				}
				mIsimage = mImageIndex > 0;
			}else{
				// The editor's lists replace the current recipients entirely and keep the editor's
				// order.
				mIds.clear();mIds.addAll(temp);
				mIdTypes.clear();mIdTypes.addAll(temp2);
				mCnNames.clear(); mCnNames.addAll(temp1);
				mEditContacts = true;
				if(mIds!=null&&mIds.size()>0){
					mBtn_users.setText("收文人("+mIds.size()+")");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Checks the draft, queues it and closes the screen. At least one recipient is required, and
	 * then at least one of text, an image or an existing recording; otherwise a toast is posted
	 * through mHandler. Sending is not done here: a MessageEntity of type "replymicromail"
	 * carrying the JSON is handed to MyApplication.addMessage, and the activity finishes without
	 * waiting for a result.
	 */
	private void replyMicroMail(){
		if(mIds.size()==0){
    		mHandler.sendEmptyMessage(MSG_CONTACTS_NULL);
    	}else{
			String content = mEditText.getText().toString().trim();
			if ((content != null && !"".equals(content))
					|| (microMailImageInfos != null&& microMailImageInfos.size() > 0)||(mFile!=null&&mFile.exists())){
				JSONObject jsonObject = new JSONObject();
				try {
					// images holds the MicroMailImageInfo list with each copied path and bitmap;
					// voice holds the recording path or an empty string.
					jsonObject.put("images", microMailImageInfos);
					if(mFile!=null&&mFile.exists()){
						String voicePathString = mFile.getAbsolutePath();			
						jsonObject.put("voice", voicePathString);
					}else{
						jsonObject.put("voice", "");
					}
					// titelid is the thread id from the starting intent; contacts and contactTypes
					// are the parallel recipient lists.
					jsonObject.put("titelid", mId);
					jsonObject.put("content", content);
					jsonObject.put("contacts", mIds);
					jsonObject.put("contactTypes", mIdTypes);
					// size is the recording length in seconds, for example "3" for a 3.5 s hold,
					// or empty when there is no recording.
					if(this.mSize==null){
						jsonObject.put("size", "");
					}else{
						jsonObject.put("size", this.mSize);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MessageEntity me = new MessageEntity();
				me.setType("replymicromail");
				me.setExtra(jsonObject);
				MyApplication.addMessage(this,me);
				((InputMethodManager)(getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The result is set before finish so the starting activity receives the thread id.
				returnState();
				// Playback is stopped and released before finish so audio does not go on after the
				// screen closes.
				if(mPlayer!=null&&mPlayer.isPlaying()){
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
				}
				MicroDetailsActivity.this.finish();
			}else{
				mHandler.sendEmptyMessage(MSG_DATA_NULL);
			}
    	}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Only the first back event sets the result and stops playback; the super call then
        // carries out the default back handling.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
        	returnState();
        	if(mPlayer!=null&&mPlayer.isPlaying()){
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
        }    
        return super.onKeyDown(keyCode,event);  
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.detailmicro);
		
		// The starting intent must carry extras with the thread id and the theme title; both feed
		// loading and the header.
		Intent intent = this.getIntent();
		this.mId = intent.getExtras().getString("id");
		this.mTheme = intent.getExtras().getString("theme");
		this.mPlayer = new  MediaPlayer();
		this.mIds = new ArrayList<String>();
		this.mIdTypes = new ArrayList<Integer>();
		this.mCnNames = new ArrayList<String>();
		this.mContext = this;
		// initView must run before loadData, because the load's completion message uses the list
		// view and the buttons.
		this.initView();
		this.loadData();
		// The loading dialog stays until MSG_LOADDONE or a failed load removes it.
		this.showDialog(MSG_WHAT_INIT);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only MSG_WHAT_INIT produces a dialog; any other id returns null.
		Dialog dialog = null;
		switch(id){
			case MSG_WHAT_INIT:
				this.mDialog = new LoadingBlack(this,R.style.DialogBlack, "正在加载中...");
				dialog = mDialog;
				break;
		}
		return dialog;
	}
	/**
	 * Redraws the thumbnails from the remaining list after a deletion, moving later images
	 * forward. It is called only right after a removal, so at most four images remain and a count
	 * of 5 needs no branch. The slot after the last image becomes the add button and the slots
	 * beyond it are hidden. Example: deleting image 1 of 3 shows the old images 2 and 3 in slots 1
	 * and 2, slot 3 as the add button, and slots 4 and 5 hidden.
	 */
	private void loadImage() {
		int imageNum = microMailImageInfos.size();
		mImageNum.setText("("+imageNum+"/5)");
		if(imageNum>0){
			if(imageNum==1){
				mAddbutView1.setImageBitmap(microMailImageInfos.get(0).getBitmap());
				mAddbutView2.setImageResource(R.drawable.addbut);

				mRel_image2.setBackgroundColor(Color.parseColor("#00ffffff"));
				mRel_image3.setVisibility(View.INVISIBLE);
				mRel_image4.setVisibility(View.INVISIBLE);
				mRel_image5.setVisibility(View.INVISIBLE);
				mDeleteImg2.setVisibility(View.GONE);
				mDeleteImg3.setVisibility(View.GONE);
				mDeleteImg4.setVisibility(View.GONE);
				mDeleteImg5.setVisibility(View.GONE);
			}else if(imageNum ==2){
				mAddbutView1.setImageBitmap(microMailImageInfos.get(0).getBitmap());
				mAddbutView2.setImageBitmap(microMailImageInfos.get(1).getBitmap());
				mAddbutView3.setImageResource(R.drawable.addbut);

				mRel_image3.setBackgroundColor(Color.parseColor("#00ffffff"));
				mRel_image4.setVisibility(View.INVISIBLE);
				mRel_image5.setVisibility(View.INVISIBLE);
				mDeleteImg3.setVisibility(View.GONE);
				mDeleteImg4.setVisibility(View.GONE);
				mDeleteImg5.setVisibility(View.GONE);
			}else if(imageNum ==3){
				mAddbutView1.setImageBitmap(microMailImageInfos.get(0).getBitmap());
				mAddbutView2.setImageBitmap(microMailImageInfos.get(1).getBitmap());
				mAddbutView3.setImageBitmap(microMailImageInfos.get(2).getBitmap());
				mAddbutView4.setImageResource(R.drawable.addbut);

				mRel_image4.setBackgroundColor(Color.parseColor("#00ffffff"));
				mRel_image5.setVisibility(View.INVISIBLE);
				mDeleteImg4.setVisibility(View.GONE);
				mDeleteImg5.setVisibility(View.GONE);
			}else if(imageNum ==4){
				mAddbutView1.setImageBitmap(microMailImageInfos.get(0).getBitmap());
				mAddbutView2.setImageBitmap(microMailImageInfos.get(1).getBitmap());
				mAddbutView3.setImageBitmap(microMailImageInfos.get(2).getBitmap());
				mAddbutView4.setImageBitmap(microMailImageInfos.get(3).getBitmap());
				mAddbutView5.setImageResource(R.drawable.addbut);
				mRel_image5.setBackgroundColor(Color.parseColor("#00ffffff"));
				mDeleteImg5.setVisibility(View.GONE);
			}

		}else{
			// The caller has already decremented mImageIndex; it is set to 0 here to match the
			// empty list, and image mode is closed.
			mImageIndex = 0;
			mInfoEditView.setVisibility(View.GONE);
			mIsimage = false;
			mIsmicorjianpan = false;
			mBtn_camera.setBackgroundResource(R.drawable.btn_tool_camera);
		}
		
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		this.mListView =(MyListViewMore)this.findViewById(R.id.detailList);
		this.mTextView = (TextView)this.findViewById(R.id.theme1);
		
		this.mTextTip = (TextView)this.findViewById(R.id.detail_tip);
		
		this.mImageNum = (TextView)this.findViewById(R.id.imageNum);
		this.mPlay_cancel = this.findViewById(R.id.play_cancel);
		this.mInfoEditView = this.findViewById(R.id.info_edit);
		this.mBtnEdit_image = this.findViewById(R.id.btn_edit_image);
		this.mBtnEdit_record = this.findViewById(R.id.btn_edit_record);
		
		
		this.mBtn_return = (Button)this.findViewById(R.id.btn_return);
		
		this.mMic_image = (ImageView)this.findViewById(R.id.yuyingimg);
		this.mMic_recording = (GifView)this.findViewById(R.id.mic_recording);
		
		this.mAddbutView1 = (ImageView)this.findViewById(R.id.img1);
		this.mAddbutView2 = (ImageView)this.findViewById(R.id.img2);
		this.mAddbutView3 = (ImageView)this.findViewById(R.id.img3);
		this.mAddbutView4 = (ImageView)this.findViewById(R.id.img4);
		this.mAddbutView5 = (ImageView)this.findViewById(R.id.img5);

		this.mRel_image1 = this.findViewById(R.id.rel_img1);
		this.mRel_image2 = this.findViewById(R.id.rel_img2);
		this.mRel_image3 = this.findViewById(R.id.rel_img3);
		this.mRel_image4 = this.findViewById(R.id.rel_img4);
		this.mRel_image5 = this.findViewById(R.id.rel_img5);

		this.mDeleteImg1= (ImageView)this.findViewById(R.id.deleteimg1);
		this.mDeleteImg2 = (ImageView)this.findViewById(R.id.deleteimg2);
		this.mDeleteImg3 = (ImageView)this.findViewById(R.id.deleteimg3);
		this.mDeleteImg4 = (ImageView)this.findViewById(R.id.deleteimg4);
		this.mDeleteImg5 = (ImageView)this.findViewById(R.id.deleteimg5);
		
		this.mBtn_reply = (Button)this.findViewById(R.id.btn_huifu);
		this.mBtn_mic = (Button)this.findViewById(R.id.btn_yuyin);
		this.mBtn_users = (Button)this.findViewById(R.id.btn_lianxiren);
		this.mBtn_camera = (Button)this.findViewById(R.id.btn_zhaoxiang);
		this.mBtn_send = (Button)this.findViewById(R.id.btn_send);
		this.mRecord = (Button)this.findViewById(R.id.record);
		this.mBtn_cancel = (Button)this.findViewById(R.id.record_cancel);
		this.mPlay_record = (Button)this.findViewById(R.id.play_record);
		this.mTextView.setText(this.mTheme);
		this.mEditText  = (EditText)this.findViewById(R.id.txt_xinxi);
		// The text field stays hidden until MSG_HUIFU shows the reply controls.
		this.mEditText.setVisibility(View.GONE);
		
		this.mInfoEditView.setVisibility(View.GONE);
		this.mMic_image.setVisibility(View.INVISIBLE);
		this.mMic_recording.setGifImage(R.drawable.mic_recording);
		this.mMic_recording.setVisibility(View.INVISIBLE);
		this.mRel_image1.setVisibility(View.INVISIBLE);
		this.mRel_image2.setVisibility(View.INVISIBLE);
		this.mRel_image3.setVisibility(View.INVISIBLE);
		this.mRel_image4.setVisibility(View.INVISIBLE);
		this.mRel_image5.setVisibility(View.INVISIBLE);
		this.mAddbutView1.setVisibility(View.INVISIBLE);
		this.mAddbutView2.setVisibility(View.INVISIBLE);
		this.mAddbutView3.setVisibility(View.INVISIBLE);
		this.mAddbutView4.setVisibility(View.INVISIBLE);
		this.mAddbutView5.setVisibility(View.INVISIBLE);
		
		
		// Pull-to-refresh loads older entries and places them above the ones already shown.
		this.mListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A non-empty list whose size is a multiple of 10 may have more pages; for
				// example, 23 entries means the last page was partial, so the refresh just ends.
				if(isNextpage()){
					new AsyncTask<Void, Void, Void>(){
						@Override
						protected Void doInBackground(Void... params) {
							try { 
								Thread.sleep(1000); 
							} catch (Exception e) { 
								e.printStackTrace(); 
							} 
							// nextPage increments mStart; a null result undoes the increment so
							// the same page is requested next time. Example: the first refresh
							// asks for page 2 and leaves mStart at 3.
							mMdetail = nextPage(mStart, 10);
							if(mMdetail==null){
								mStart--;
							}
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
							if(mMdetail!=null){
								// The fetched page goes first and the current entries follow it,
								// and mSelect keeps the position of the first entry shown before.
								// Example: 10 shown plus 10 fetched gives 20 entries, with the
								// selection at position 10.
								mSelect = mMdetail.size();
								mMdetail.addAll(mListDetails);
								mListDetails.clear();
								mListDetails.addAll(mMdetail);
								mAdapter.setInitData(mListDetails);
							}
							// An empty page leaves the list as it was and only ends the refresh
							// animation.
							if(mMdetail!=null&&mMdetail.size()>0){
								mAdapter.notifyDataSetChanged();
								mListView.onRefreshComplete();
								mHandler.sendEmptyMessage(MSG_NEXTPAGE_DONE);
							}else{
								mListView.onRefreshComplete();
							}
						
						}
					}.execute();
				}else{
					mListView.onRefreshComplete();
				}
			}
		});
	 
		// One listener serves all five slots. Tapping a filled slot, one whose index is below
		// mImageIndex, deletes that image; tapping the slot right after the last image opens the
		// photo picker; any other tap does nothing. Example with two images: slot 1 removes the
		// first image and moves the second into slot 1, slot 3 opens PhotoDialog, and slots 4 and
		// 5 are ignored.
		OnClickListener addView = new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoDialog photoDialog = new PhotoDialog(MicroDetailsActivity.this,mHandler);
				boolean isDelete = true;
				if(v==mAddbutView1&&mImageIndex>0){
					LogUtil.w("点击了删除第一张图片");
					microMailImageInfos.remove(0);
					mImageIndex --;
					loadImage();
					isDelete = false;
				}else if(v==mAddbutView2&&mImageIndex>1){
					LogUtil.w("点击了删除第二张图片");
					microMailImageInfos.remove(1);
					mImageIndex --;
					loadImage();
					isDelete = false;
				}else if(v==mAddbutView3&&mImageIndex>2){
					LogUtil.w("点击了删除第三张图片");
					microMailImageInfos.remove(2);
					mImageIndex --;
					loadImage();
					isDelete = false;
				}else if(v==mAddbutView4&&mImageIndex>3){
					LogUtil.w("点击了删除第四张图片");
					microMailImageInfos.remove(3);
					mImageIndex --;
					loadImage();
					isDelete = false;
				}else if(v==mAddbutView5&&mImageIndex>4){
					LogUtil.w("点击了删除第五张图片");
					microMailImageInfos.remove(4);
					mImageIndex --;
					loadImage();
					isDelete = false;
				}
				// isDelete still true means no image was removed; the switch then checks whether
				// the tapped slot is the add button.
				if(isDelete){
					switch (mImageIndex) {
					case 0:
						if(v==mAddbutView1){
							photoDialog.show();
						}
						break;
					case 1:	
						if(v==mAddbutView2){
							photoDialog.show();
						}
						break;
					case 2:	
						if(v==mAddbutView3){
							photoDialog.show();
						}
						break;
					case 3:	
						if(v==mAddbutView4){
							photoDialog.show();
						}
						break;
					case 4:	
						if(v==mAddbutView5){
							photoDialog.show();
						}
						break;

					default:
						break;
					}
				}
			}
		};
		this.mAddbutView1.setOnClickListener(addView);
		this.mAddbutView2.setOnClickListener(addView);
		this.mAddbutView3.setOnClickListener(addView);
		this.mAddbutView4.setOnClickListener(addView);
		this.mAddbutView5.setOnClickListener(addView);

		// Opens the contact editor with the current recipient lists; its result comes back under
		// request code 2 with different extra keys, and onActivityResult handles it.
		this.mBtn_users.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MicroDetailsActivity.this,ContactEditActivity.class);
				intent.putStringArrayListExtra("contactId", mIds);
				intent.putIntegerArrayListExtra("contactType", mIdTypes);
				intent.putStringArrayListExtra("cnName", mCnNames);
				startActivityForResult(intent, 2);
			}
		});
		
		this.mBtn_send.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				replyMicroMail();
				
			}
		});
		// After voice mode and the panel are closed, returning false lets the text field handle
		// the touch as usual.
		this.mEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					mIsyuyin = false;
					mBtn_mic.setBackgroundResource(R.drawable.btn_tool_mic);
					mInfoEditView.setVisibility(View.GONE);
					listviewend();
				}
				return false;
			}
		});
		// Toggles between the image panel and text input. With images attached the panel opens;
		// without images the photo picker dialog opens and the toggle flag stays false.
		this.mBtn_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsyuyin = false;
				mBtn_mic.setBackgroundResource(R.drawable.btn_tool_mic);
				if(!mIsmicorjianpan){
					if(mIsimage){
						((InputMethodManager)(getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						mInfoEditView.setVisibility(View.VISIBLE);
						mBtnEdit_image.setVisibility(View.VISIBLE);
						mBtnEdit_record.setVisibility(View.GONE);
						mBtn_camera.setBackgroundResource(R.drawable.btn_tool_jianpan);
						mIsmicorjianpan = true;
					}else{
						mInfoEditView.setVisibility(View.GONE);
						PhotoDialog photoDialog = new PhotoDialog(MicroDetailsActivity.this,mHandler);
						photoDialog.show();
					}
				}else{
					mIsmicorjianpan = false;
					mBtn_camera.setBackgroundResource(R.drawable.btn_tool_camera);
					mInfoEditView.setVisibility(View.GONE);
					mEditText.requestFocus();

				}
			}
		});
		// Deletes the kept recording and resets the playback button, the duration label and mSize;
		// it relies on mFile having been set by startRecording.
		this.mBtn_cancel .setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w("放弃录音");
				//先要关闭正在播放的录音
				stopPlaying();
				mFile.delete();
				mPlay_record.setText("");
				mPlay_record.setEnabled(false);
				mIsrecord = false;
				mPlay_cancel.setVisibility(View.GONE);
				mSize = null;
			}
		});
		// Press-and-hold recording: ACTION_DOWN stores the start time and starts the recorder, and
		// ACTION_UP or ACTION_CANCEL stops it. A hold shorter than one second is discarded; a
		// longer one is kept with its length in whole seconds. Example: a 3.5 s hold shows 3'' and
		// sets mSize to "3", while a 0.8 s hold deletes the file.
		this.mRecord.setOnTouchListener(new OnTouchListener() {
			private long longTime;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					mMic_recording.setVisibility(View.INVISIBLE);
					long recordTime = System.currentTimeMillis() - longTime;
					if (recordTime < 1000) {
						LogUtil.w("您录音时间太短了,请重新录制.");
						stopRecording();
						mFile.delete();
						mRecord.setText("按住说话");
						mPlay_record.setText("");
						mPlay_record.setEnabled(false);
						mIsrecord = false;
						mPlay_cancel.setVisibility(View.GONE);
						mSize = null;
						mMic_image.setVisibility(View.VISIBLE);
						// Shows the mic hint image for about one second; MSG_MIC_TIP then hides it
						// on the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mHandler.sendEmptyMessage(MicroDetailsActivity.MSG_MIC_TIP);
							}
						}).start();
					} else {
						LogUtil.w("手松开");
						stopRecording();
						mRecord.setText("重新录音");
						mPlay_cancel.setVisibility(View.VISIBLE);
						mPlay_record.setText(recordTime/ 1000 + "''");
						
						mPlay_record.setEnabled(true);
						mIsrecord = true;
						mSize = (recordTime / 1000+"");
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					LogUtil.w("手按下");
					longTime = System.currentTimeMillis();
					startRecording();
					mMic_recording.setVisibility(View.VISIBLE);
				}
				// Returning false leaves the button's own touch handling in place.
				return false;
			}
		});
		this.mPlay_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w("播放录音......");
				playRecord();
			}
		});
		
		// Switches between voice mode and keyboard input. Voice mode needs mounted external
		// storage, because recordings are written there; otherwise only a log line is written.
		// Entering voice mode closes image mode and hides the keyboard.
		this.mBtn_mic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mIsyuyin){
					mIsyuyin = false;
					LogUtil.w("点击键盘按钮.");
					mBtn_mic.setBackgroundResource(R.drawable.btn_tool_mic);
					mInfoEditView.setVisibility(View.GONE);
					((InputMethodManager)(getSystemService(Context.INPUT_METHOD_SERVICE))).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					mEditText.requestFocus();
				}else{
					
					if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
						mIsmicorjianpan = false;
						mBtn_camera.setBackgroundResource(R.drawable.btn_tool_camera);
						
						mIsyuyin = true;
						LogUtil.w("点击语言按钮.");
						mBtn_mic.setBackgroundResource(R.drawable.btn_tool_jianpan);
						((InputMethodManager)(getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// A kept recording keeps its playback controls; otherwise the record
						// button label is reset and the playback row is hidden.
						if(mIsrecord){
							mInfoEditView.setVisibility(View.VISIBLE);
							mBtnEdit_image.setVisibility(View.GONE);
							mBtnEdit_record.setVisibility(View.VISIBLE);
						}else{
							mRecord.setText("按住说话");
							mPlay_cancel.setVisibility(View.GONE);
							mInfoEditView.setVisibility(View.VISIBLE);
							mBtnEdit_image.setVisibility(View.GONE);
							mBtnEdit_record.setVisibility(View.VISIBLE);
						}
					}else{
						LogUtil.w("SD卡 不存在.");
					}
					
				}
				
			}
		});
		
		// The reply controls are shown through the handler as MSG_HUIFU.
		this.mBtn_reply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsreply = true;
				mHandler.sendEmptyMessage(MSG_HUIFU);
			}
		});
		// Does what the back key does: sets the result, stops playback and finishes.
		this.mBtn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w("点击了 微邮详情界面的 返回按钮."); 
				returnState();
				if(mPlayer!=null&&mPlayer.isPlaying()){
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
				}
				MicroDetailsActivity.this.finish();
			}
		});
		this.mTextTip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.w("点击了 详情 按钮 查看完整主题.");
				if(mIstheme){
					mIstheme = false;
					mTextView.setSingleLine(true);
				}else{
					mIstheme = true;
					mTextView.setSingleLine(false);
				}
			}
		});
		
	}
	/**
	 * Scrolls the list to its end after a 300 ms pause: a worker thread sleeps, then MSG_SENDDONE
	 * makes the handler call setSelection on the UI thread.
	 */
	private void listviewend(){
		new  Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(MicroDetailsActivity.MSG_SENDDONE);
				
			}
			
		}).start();
	}
	/**
	 * True only for a non-empty list whose size is a multiple of the page size 10; for example, 20
	 * gives true, and 0 or 15 give false.
	 */
	private boolean isNextpage(){
		if(mListDetails==null||mListDetails.size()==0){
			return false;
		}
		if(mListDetails.size()%10==0){
			return true;
		}
		return false;
	}
	/**
	 * Applies on the UI thread the changes posted by the worker threads, the timers and the
	 * dialogs that are given this handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case MSG_LOADDONE:
					{	
						// From this point returnState reports a result.
						isLoadDone = true;
						mListView.setAdapter(mAdapter);	
						removeDialog(MSG_WHAT_INIT);
						mBtn_reply.setEnabled(true);
						mBtn_users.setEnabled(true);
						// Recipients are seeded from the thread's contacts only on first load and
						// before any contact edit, skipping the contact whose id equals
						// MyApplication.mContactId. Example: contacts A, B and the own id give two
						// recipients.
						if(!mEditContacts&&mDetailsEntity!=null){
							List<ContactsInfo> contactsInfos = mDetailsEntity.getContactsInfos();
							for(int i = 0 ; i< contactsInfos.size() ; i++){
								ContactsInfo coninfo = contactsInfos.get(i);
								String id = coninfo.getId();
								if(!id.equals(MyApplication.mContactId)){//排除自己的微邮
									mIds.add(coninfo.getId());
									mIdTypes.add(coninfo.getuType());
									mCnNames.add(coninfo.getCnName());	
								}
							}
							// On first load the list jumps to its end.
							if(mSelect==-1){
								mListView.setSelection(mListDetails.size());
							}else{
								mListView.setSelection(mSelect);
							}
						}
						// Send is enabled once data is shown; an empty recipient list is then
						// rejected by replyMicroMail.
						mBtn_send.setEnabled(true);
						if(mIds!=null&&mIds.size()>0){mBtn_users.setText("收文人("+mIds.size()+")");}
					}
					break;
				case MSG_HUIFU:
					LogUtil.w("点击了回复微邮 按钮.");
					// Replaces the reply button with the compose controls and focuses the text
					// field.
					mBtn_reply.setVisibility(View.GONE);
					mBtn_mic.setVisibility(View.VISIBLE);
					mBtn_camera.setVisibility(View.VISIBLE);
					mBtn_send.setVisibility(View.VISIBLE);
					mEditText.setVisibility(View.VISIBLE);
					mEditText.requestFocus();
					((InputMethodManager)(getSystemService(Context.INPUT_METHOD_SERVICE))).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					listviewend();
					break;
				case MSG_IMAGE_NATIVE:
					LogUtil.w("从本地相册取图片");
					// Opens any app that can pick an image; its result arrives under request code
					// 1.
					Intent intent = new Intent();    
					intent.setType("image/*");    
					intent.setAction(Intent.ACTION_GET_CONTENT);  
					startActivityForResult(intent, 1); 
					
					break;
				// EXTRA_OUTPUT makes the camera write the full image to weldatix.jpg, which
				// onActivityResult reads under request code 2. If no camera app exists, nothing
				// happens.
				case MSG_IMAGE_PIC:
					LogUtil.w("调用系统的拍照功能.");
					try{
						File dir = new File(Environment.getExternalStorageDirectory()+mPathTemp);
						if(!dir.exists()){
							dir.mkdirs();
						}
						Intent ii = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);  
						File f = new File(dir, mPathWeldatix); 
						Uri u = Uri.fromFile(f);  
						ii.putExtra("orientation", 0);   
						ii.putExtra(MediaStore.EXTRA_OUTPUT, u); 
						startActivityForResult(ii, 2); 
					}catch(android.content.ActivityNotFoundException ex){
					
					}
					break;
				case MSG_DATA_NULL:
					Toast toast  =Toast.makeText(MicroDetailsActivity.this, "您的新建微邮中,没有任何数据!", 2000);
					toast.show();
					break;
				case MSG_MIC_TIP:
					mMic_image.setVisibility(View.INVISIBLE);		
					break;
				case MSG_CONTACTS_NULL:
					
					Toast toast1  =Toast.makeText(MicroDetailsActivity.this, "收文人,不能为空!", 2000);
					toast1.show();

					break;
				case MSG_IMAGE_NULL:
					
					Toast toast2  =Toast.makeText(MicroDetailsActivity.this, "图片不存在!", 1000);
					toast2.show();

					break;
				// Keeps the list at the boundary between the older entries put on top and the
				// entries shown before.
				case MSG_NEXTPAGE_DONE:
					if(mSelect!=-1){
						mListView.setSelection(mSelect);
					}
					break;
				case MSG_NOTOPEN:
					
					Toast toast3  =Toast.makeText(MicroDetailsActivity.this, "没有打开文件的工具!", 1000);
					toast3.show();

					break;
				// Scrolls past the last entry; this needs mListDetails to have been set by a
				// successful load.
				case MSG_SENDDONE:
					mListView.setSelection(mListDetails.size());
					LogUtil.w("回复微邮成功!!");
					break;
			}
		}
	};
	/**
	 * Reports RESULT_OK with the thread id to the starting activity, but only after the first page
	 * has loaded; an earlier exit leaves the default result.
	 */
	private void returnState(){
		if(isLoadDone){
			Bundle bundle = new Bundle();
			bundle.putString("id", mId);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult( RESULT_OK, intent );
		}
	}
	
	/**
	 * Every recording reuses the fixed file recorder/weldatixRecord.amr, deleting it first, so only
	 * the latest recording exists. If the directory cannot be created, the method returns before
	 * the recorder is prepared.
	 */
	private void startRecording(){
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		String saveDir = Environment.getExternalStorageDirectory() + "/com.weldatix.mobile/assets/recorder";
		LogUtil.w("saveDir : "+saveDir);
		mFile = new File(saveDir);
		if(mFile.exists()||mFile.mkdirs()){
		}else{
			return;
		}
		try {
			mFile = new File(saveDir,"weldatixRecord.amr");
			mFile.delete();
			if(!mFile.exists()){
				mFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.w("录音文件路径: "+mFile.getAbsolutePath());
		mRecorder.setOutputFile(mFile.getAbsolutePath());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			LogUtil.w("startRecording() -- >  prepare() failed ");
			LogUtil.w("error : "+e.getMessage());
		}
	}
	/**
	 * Stops and releases the recorder created by startRecording, which must have run first. stop
	 * can throw a RuntimeException, for example after a very short recording; it is logged, the
	 * recorder is still released, and mRecorder is cleared.
	 */
	private void stopRecording(){
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			LogUtil.w("stopRecording() -- >  stop() failed ");
		}
		mRecorder.release();
		mRecorder = null;
		}
	/**
	 * Toggles playback of the own recording on the shared mPlayer. Anything that is playing is
	 * stopped and released; if that was the own recording the method returns, so a second tap
	 * stops it. If a voice attachment was playing, its icon is restored and the own recording
	 * starts instead. Media player errors are printed, and playback then does not start.
	 */
	private void playRecord(){
		try {
			if(mPlayer!=null&&mPlayer.isPlaying()){
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				if(isPlayid!=null){
					if(mImage_yuying!=null&&mGif_yuying!=null){
						mImage_yuying.setVisibility(View.VISIBLE);
						mGif_yuying.setVisibility(View.GONE);
					}

					if(isPlayid.equals("luying")){
						return;
					}
				}
			}
			// A player that exists but is not playing is released here before a new one replaces
			// it.
			if(mPlayer!=null){
				mPlayer.release();
			}
			mPlayer =  new MediaPlayer();
			// Without a recording file nothing plays, and isPlayid is left unchanged.
			if(mFile.exists()){
				mPlayer.setDataSource(mFile.getAbsolutePath());
				mPlayer.prepare();
				mPlayer.start();
				isPlayid = "luying";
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
	 * Only stops playback; unlike playRecord it never starts anything. If a voice attachment was
	 * playing, its icon is restored.
	 */
	private void stopPlaying(){
		if(mPlayer!=null&&mPlayer.isPlaying()){
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			if(isPlayid!=null){
				if(mImage_yuying!=null&&mGif_yuying!=null){
					mImage_yuying.setVisibility(View.VISIBLE);
					mGif_yuying.setVisibility(View.GONE);
				}
			}
		}
	}
	/**
	 * Loads page 1 (10 entries) off the UI thread. Any list received, even an empty one, posts MSG_LOADDONE.
	 */
	private void loadData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				mResult = CommonMicroMail.getDetailMicro(mId, 1, 10);
				// A failed request removes the loading dialog and posts no MSG_LOADDONE, so
				// isLoadDone stays false.
				if(mResult.isResult()){	
					mDetailsEntity = mResult.getEntity();
					if(mDetailsEntity!=null){
						mListDetails = mDetailsEntity.getMicroMailDetails();
						if(mListDetails!=null){
							if(mListDetails.size()==0){
								LogUtil.w("此主题里,没有数据.");
							}
							// The adapter gets this activity as its callback, a page size of 10,
							// and the row and loading-row layouts. It is built on this worker
							// thread but attached to the list only by MSG_LOADDONE on the UI
							// thread.
							mAdapter = new detailAdapter<MicroMailDetail>(MicroDetailsActivity.this,MicroDetailsActivity.this,10,R.layout.item_micromail_detail,R.layout.loading_item);
							mAdapter.setInitData(mListDetails);
							mHandler.sendEmptyMessage(MSG_LOADDONE);
						}else{
							LogUtil.e("网络通信异常!!");
							removeDialog(MSG_WHAT_INIT);
						}
					}

				}else{
					removeDialog(MSG_WHAT_INIT);
				}
			}
		}).start();
	}
	/**
	 * Called from the refresh worker thread with mStart and 10. It increments mStart before the
	 * network call so that the following call asks for the next page, and it returns the entries
	 * of page start.
	 */
	@Override
	public List<MicroMailDetail> nextPage(int start, int size) {
		this.mStart ++;
		return CommonMicroMail.getDetailMicro2(this.mId, start, size).getMicroMailDetails();
	}

	/**
	 * Fills one entry row: the avatar is loaded asynchronously, then the sender name, the HTML
	 * content and the time are set, and the attachment area is rebuilt. Because convertView can be
	 * a reused row, the container is emptied before setAttachmentDetail adds views to it.
	 */
	@Override
	public View getView( int position, View convertView, ViewGroup parent,final MicroMailDetail value) {
		final ImageView  img = (ImageView)convertView.findViewById(R.id.image_detail);
		TextView title =  (TextView) convertView.findViewById(R.id.micromail_name);
		TextView txt = (TextView) convertView.findViewById(R.id.txt);
		TextView date = (TextView) convertView.findViewById(R.id.sendDate);
		ImageManager.asyncGetRemoteImage(value.getPicUrl(),new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bmp) {
				img.setImageBitmap(bmp);
			}
		});
		title.setText(value.getCnName());
		txt.setText(Html.fromHtml(value.getContent()));
		date.setText(value.getCreateTime());
		mLlytAttach = (LinearLayout) convertView.findViewById(R.id.attachment_detail);
		mLlytAttach.removeAllViews();
		this.setAttachmentDetail(value);
		
		return convertView;
	}
	/**
	 * Renders one entry's attachments into mLlytAttach: pictures first in rows of four, then one
	 * row for each other attachment, each followed by a divider. Picture rows are collected in
	 * picViews and get their click handlers after the loop, once the full URL lists are known;
	 * other attachments are collected in attachViews. Voice attachments play through the shared
	 * mPlayer, and documents are downloaded and opened in an external app.
	 */
	private void setAttachmentDetail(MicroMailDetail value){
		List<WFAttachmentDetailEntity> atts = value.getAttachments();
		if(null == atts || atts.size() < 1){
			return;
		}
		
		String imgs = "";
		String sources = "";
		int imgSize = 0;
		
		List<View> picViews = new LinkedList<View>();
		List<View> attachViews = new LinkedList<View>();
		
		// 用于唯一标识一次流程的数据
		final String procInstId = "mail" + mId + System.currentTimeMillis();
		
		for(int i = 0; i < atts.size(); i++){
			final WFAttachmentDetailEntity att = atts.get(i);
			String fileType = att.getExtension();
			boolean isyuying = false;
			// The type lookup uses the extension without its leading dot, so ".pdf" becomes "pdf";
			// download paths still use the extension as stored.
			if(null != fileType && fileType.startsWith(".")){
				fileType = fileType.substring(1, fileType.length());
			}
			if("pic".equals(FileUtil.getFileType(fileType))){
				try {
					// imgs collects the 600x450 preview URLs for the gallery, falling back to the
					// file path when that key is missing; sources collects the full-file URLs.
					// Both are comma-joined in picture order.
					imgs += MyApplication.getServerIP() + att.getExtFile().getString("KankanImage600x450") + ",";
				} catch (JSONException e) {
					imgs += MyApplication.getServerIP() + att.getFilePath() + ",";
				}
				sources += MyApplication.getServerIP() + att.getFilePath() + ",";
				
				imgSize++;
				
				// Every fourth picture starts a new row view. Example with six pictures: pictures
				// 1 and 5 inflate rows, and picture 6 goes to row 1, column 2.
				if((imgSize-1)%4 == 0){
					View pv = LayoutInflater.from(mContext).inflate(R.layout.workflow_att_image, null);
					RelativeLayout rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic1);
					final ImageView ivIcon = (ImageView) pv.findViewById(R.id.attach_icon1);
					
					rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
					final RelativeLayout rlytF = rlyt;
					ivIcon.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_DOWN){
								rlytF.setBackgroundResource(R.drawable.fujian_on);
							}else if(event.getAction()==MotionEvent.ACTION_UP){
								rlytF.setBackgroundResource(R.drawable.fujian_normal);
							}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
								rlytF.setBackgroundResource(R.drawable.fujian_normal);
							}
							return false;
						}
					});
					
					// The thumbnail URL falls back from the 80x60 version to the 600x450 version
					// and then to the file itself.
					String picUrl;
					try {
						picUrl = MyApplication.getServerIP() + att.getExtFile().getString("KankanImage80x60");
					} catch (JSONException e2) {
						try {
							picUrl = MyApplication.getServerIP() + att.getExtFile().getString("KankanImage600x450");
						} catch (JSONException e) {
							picUrl = MyApplication.getServerIP() + att.getFilePath();
						}
					}
					ImageManager.asyncGetRemoteImage(picUrl, new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bmp) {
							ivIcon.setImageBitmap(bmp);
						}
					});
					
					picViews.add(pv);
				}else{
					// row always indexes the newest row, because rows are created in order; column
					// is 2 to 4 here, because column 1 starts a row in the branch above.
					int row = (imgSize - 1) / 4;
					int column = (imgSize - 1) % 4 + 1;
					
					View pv = picViews.get(row);
					RelativeLayout rlyt = null;
					ImageView ivIcon = null;
					switch (column) {
						case 1:
							break;
						case 2:
							rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic2);
							ivIcon = (ImageView) pv.findViewById(R.id.attach_icon2);
							break;
						case 3:
							rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic3);
							ivIcon = (ImageView) pv.findViewById(R.id.attach_icon3);
							break;
						case 4:
							rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic4);
							ivIcon = (ImageView) pv.findViewById(R.id.attach_icon4);
							break;
					}
					
					rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
					final RelativeLayout rlytF = rlyt;
					ivIcon.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_DOWN){
								rlytF.setBackgroundResource(R.drawable.fujian_on);
							}else if(event.getAction()==MotionEvent.ACTION_UP){
								rlytF.setBackgroundResource(R.drawable.fujian_normal);
							}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
								rlytF.setBackgroundResource(R.drawable.fujian_normal);
							}
							return false;
						}
					});
					
					String picUrl;
					try {
						picUrl = MyApplication.getServerIP() + att.getExtFile().getString("KankanImage80x60");
					} catch (JSONException e2) {
						try {
							picUrl = MyApplication.getServerIP() + att.getExtFile().getString("KankanImage600x450");
						} catch (JSONException e) {
							picUrl = MyApplication.getServerIP() + att.getFilePath();
						}
					}
					final ImageView ivIconF = ivIcon;
					ImageManager.asyncGetRemoteImage(picUrl, new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bmp) {
							ivIconF.setImageBitmap(bmp);
						}
					});
					
					// Removing and re-adding the last row keeps picViews in the same order.
					picViews.remove(row);
					picViews.add(pv);
				}
			}else{
				View av = LayoutInflater.from(mContext).inflate(R.layout.common_attach_item, null);
				ImageView ivIcon  = (ImageView) av.findViewById(R.id.attach_icon);
				TextView tvTitle  = (TextView) av.findViewById(R.id.attach_title);
				TextView tvSize = (TextView) av.findViewById(R.id.attach_size);
				boolean isgeshi = false;
				String t = FileUtil.getFileType(fileType);
				if("excel".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(mContext, R.drawable.xls));
				}else if("pdf".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(mContext, R.drawable.pdf));
				}else if("ppt".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(mContext, R.drawable.ppt));
				}else if("txt".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(mContext, R.drawable.txt));
				}else if("word".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(mContext, R.drawable.doc));
				}else if("rar".equals(t)){
					ivIcon.setImageBitmap(ImageManager.getResourceImage(mContext, R.drawable.rar));
				}else if("amr".equals(t)){
					// A voice attachment replaces the generic item with a player layout; the icon
					// and labels looked up above are not used for it.
					av = LayoutInflater.from(mContext).inflate(R.layout.common_yuying, null);
					isyuying =true;
				}else{
					ivIcon.setImageBitmap(ImageManager.getResourceImage(mContext, R.drawable.weizhi));
					isgeshi = true;
				}
				if(isyuying){
					ImageView yy= (ImageView) av.findViewById(R.id.common_image);
					TextView textView = (TextView) av.findViewById(R.id.common_time);
					final ImageView yuyingicon= (ImageView) av.findViewById(R.id.common_image_yuyingicon);
					final GifView gifView= (GifView) av.findViewById(R.id.common_playing);
					// Shows the attachment size followed by '' as the duration label.
					textView.setText(att.getSize()+ "\''" );
					gifViewList.add(gifView);
					gifView.setGifImage(R.drawable.yuyingdongtai);
					yuyingicon.setVisibility(View.VISIBLE);
					gifView.setVisibility(View.GONE);
					yy.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The clip is downloaded into this bind's folder; a path that resolves
							// outside that folder is dropped without feedback.
							String folder = MobileConstant.ROOT_External + "download/workflow/proc" + procInstId;
							String path = folder + "/" + att.getDocID() + att.getExtension();
							if(!isInsideFolder(folder, path)){
								return;
							}
							DownloadUtil.downFile(	MyApplication.getServerIP() + att.getFilePath(), path);
							// A second tap on the playing attachment stops it and returns. A tap
							// on a different attachment stops the current clip, restores that
							// clip's icon, and starts the new one.
							if(mPlayer!=null&&mPlayer.isPlaying()){
								mPlayer.stop();
								mPlayer.release();
								mPlayer = null;
								if(isPlayid!=null){
									if(isPlayid.equals(att.getID())){
										yuyingicon.setVisibility(View.VISIBLE);
										gifView.setVisibility(View.GONE);
										isPlayid = null;
										return;
									}else{
										if(mImage_yuying!=null&&mGif_yuying!=null){
											mImage_yuying.setVisibility(View.VISIBLE);
											mGif_yuying.setVisibility(View.GONE);
										}
									}
								}
							}
							if(mPlayer!=null){
								mPlayer.release();
							}
							mPlayer =  new MediaPlayer();
								try {
									File f = new File(path);
									// Only a file that exists after the download is played; any
									// failure is swallowed and leaves the icon unchanged.
									if(f != null && f.exists()){
										mPlayer.setDataSource(path);
										mPlayer.prepare();
										mPlayer.start();
										mPlayer.setOnCompletionListener(new OnCompletionListener(){
											@Override
											public void onCompletion(MediaPlayer mp) {
												yuyingicon.setVisibility(View.VISIBLE);
												gifView.setVisibility(View.GONE);
												isPlayid =null;
											}
											
										});	
										// Storing this icon and animation lets playRecord,
										// stopPlaying and the next tap restore them.
										isPlayid = att.getID();
										yuyingicon.setVisibility(View.GONE);
										gifView.setVisibility(View.VISIBLE);
										mImage_yuying = yuyingicon;
										mGif_yuying = gifView;
									}
								} catch (Exception e) {
								} 
						}
					});
		
					
				}else{
					tvTitle.setText(att.getTitle());
					
					tvSize.setText(FileUtil.getFileSize (att.getLength()));
					
					// Unknown types show an unsupported-format label instead of the size and get
					// no click handler.
					if(isgeshi){
						tvSize.setText(getString(R.string.unsupportedformat));
					}else{
						av.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								
								try {
									// The document is downloaded and then handed to an app through
									// DocumentIntent. A missing viewer app shows a toast, and any
									// other failure posts MSG_NOTOPEN.
									String folder = MobileConstant.ROOT_External + "download/workflow/proc" + procInstId;
									String path = folder + "/" + att.getDocID() + att.getExtension();
									if(!isInsideFolder(folder, path)){
										mHandler.sendEmptyMessage(MicroDetailsActivity.MSG_NOTOPEN);
										return;
									}
									DownloadUtil.downFile(	MyApplication.getServerIP() + att.getFilePath(), path);
									try {
										Intent i = DocumentIntent.getFileIntent(path);
										mContext.startActivity(i);
									} catch (ActivityNotFoundException e) {
										MyApplication.toastMiddle("打开文件失败，请安装对应的文件阅读软件！");
									}
								} catch (Exception e) {
									mHandler.sendEmptyMessage(MicroDetailsActivity.MSG_NOTOPEN);
								}
							}
						});
					}
				}
				attachViews.add(av);
			}
			
		}
		
		// When pictures exist, the trailing commas are cut off and each thumbnail gets a click
		// handler that opens ComponentGallery at its own index.
		if(!imgs.equals("")){
			imgs = imgs.substring(0, imgs.length() - 1);
			sources = sources.substring(0, sources.length() - 1);
			for(int i = 0; i < imgSize; i++){
				int row = i / 4;
				int column = i % 4 + 1;
				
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
					case 4:
						ivIcon = (ImageView) pv.findViewById(R.id.attach_icon4);
						break;
				}
				final String fIndex = "" + i;
				final String fImgs = imgs;
				final String fSources = sources;
				ivIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 显示大图
						Intent localIntent = new Intent(mContext, ComponentGallery.class);
						Bundle b = new Bundle();
						b.putString("type", "workflow");
						b.putString("procInstId", procInstId);
						b.putString("index", fIndex);
						b.putString("imgs", fImgs);
						b.putString("sources", fSources);
						localIntent.putExtras(b);
						mContext.startActivity(localIntent);
					}
				});
				
				// A row is added once it is full or when it holds the last picture. Example with
				// six pictures: row 0 is added at i = 3 and row 1 at i = 5.
				if(column == 4 || i == imgSize - 1){
					mLlytAttach.addView(pv);
					
					View dv = LayoutInflater.from(mContext).inflate(R.layout.workflow_detail_divider, null);
					mLlytAttach.addView(dv);
				}
			}
		}
		
		// Non-picture attachments follow the pictures in their original order, each with a
		// divider.
		for(int i = 0; i < attachViews.size(); i++){
			mLlytAttach.addView(attachViews.get(i));
			
			View dv = LayoutInflater.from(mContext).inflate(R.layout.workflow_detail_divider, null);
			mLlytAttach.addView(dv);
		}
	}
	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
	 * separator is appended so that a sibling such as /d/proc10/x does not match the folder
	 * /d/proc1; the folder itself does not count as inside. An IOException yields false.
	 */
	private static boolean isInsideFolder(String folder, String path){
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Calls reCircle on every GifView and on the list view, then releases the shared player, which
	 * may already be null after a send or a back press.
	 */
	@Override
	protected void onDestroy() {
		if(mMic_recording!=null){
			mMic_recording.reCircle();
			mMic_recording = null;
		}
		if(mGif_yuying!=null){
			mGif_yuying.reCircle();
			mGif_yuying = null;
		}
		if(gifViewList!=null&&gifViewList.size()>0){
			for(GifView v : gifViewList){
				v.reCircle();
			}
		}
		if(mListView!=null){
			mListView.reCircle();
			mListView = null;
		}
		if(mPlayer!=null){
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
	/**
	 * MobclickAgent page and session timing start here and end in onPause under the same page
	 * name.
	 */
	@ Override
	public void onResume ( ) {
		super .onResume();
		MobclickAgent.onPageStart("微邮详情"); //统计页面
		MobclickAgent.onResume(this); //统计时长
	}
	@Override
	public void onPause ( ) {
		super .onPause();
		MobclickAgent.onPageEnd("微邮详情");
		MobclickAgent.onPause(this); 
	}
}
