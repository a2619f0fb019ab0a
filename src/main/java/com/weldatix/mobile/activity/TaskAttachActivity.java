/*
 * Shows the attachments of one task and lets the user add more. initViews reads the task from the
 * intent and builds the upload dialog. refreshAttachments splits the task's attachment and result
 * lists into a four-per-row picture grid and a file list. Chosen pictures or files come back
 * through onActivityResult and go onto the app's message queue as signed upload jobs. When the
 * queue broadcasts that a job for this task was sent, onBroadcastReceived prepends the new
 * attachment and posts MSG_REFRESH, which makes AttachHandler rebuild the views on the main
 * thread.
 */
package com.weldatix.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.imgcache.MainImageActivity;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.common.constant.ImageRoundType;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.SignUtils;
import com.weldatix.mobile.log.Logger;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.TaskAttachmentEntity;
import com.weldatix.mobile.entity.TaskDetailEntity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.mobile.tool.AttachDirUtil;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 任务附件页面
 * 
 */
public class TaskAttachActivity extends BaseActivity {

	private RelativeLayout returnLayout;
	private Button returnButton;
	private Button submitButton;
	private LinearLayout noDataLayout;
	private RelativeLayout attachRootLayout;
	private LinearLayout picContainer;
	private LinearLayout fileContainer;
	/**
	 * Task read from the launching intent; broadcasts add to its attachment list, and the back key
	 * returns it to the caller.
	 */
	TaskDetailEntity taskDetail;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * REQUEST_SINGLE_PIC is only handled there, never started from this class.
	 */
	private final int REQUEST_SINGLE_PIC = 1;// 单图处理
	private final int REQUEST_MULTI_PIC = 2;// 多图处理;
	private final int REQUEST_FILE = 0;// 文件处理
	/**
	 * Message codes that AttachHandler switches on; the upload-related ones only raise toasts, and
	 * MSG_REFRESH rebuilds the views.
	 */
	private final int MSG_UPLOAD_FAIL = 11;
	private final int MSG_UPLOAD_DONE = 12;
	private final int MSG_REFRESH = 13;
	private final int MSG_PIC_ERROR = 14;
	/**
	 * Filled by refreshAttachments. Picture entries keep the same order as the entries in
	 * imageUrls and imageSources.
	 */
	List<TaskAttachmentEntity> imageAttachments;
	List<TaskAttachmentEntity> fileAttachments;
	/**
	 * Left holding the index of the last picture row built.
	 */
	int picRowIndex;
	/**
	 * Cursor from the most recent file pick, kept so onDestroy can close it.
	 */
	private Cursor cursor;

	/**
	 * Comma-terminated URL lists, one entry per picture in imageAttachments order, so entry i of
	 * the split list is the i-th picture.
	 */
	private String imageUrls = "";
	private String imageSources = "";
	/**
	 * Position of the picture that openImageViewer opens first and looks up the ID for.
	 */
	int imageIndex = 0;
	/**
	 * Goes up by one for each attachment on every refresh and is not reset between refreshes.
	 */
	int attachCount = 0;

	/**
	 * Upload callbacks and broadcasts post their results here, so toasts and view rebuilding
	 * happen on the thread that owns the handler.
	 */
	Handler handler = new AttachHandler(this);

	/**
	 * handler进行消息事件的处理
	 */
	final class AttachHandler extends Handler {
		/**
		 * The activity is held weakly, so a queued message does not keep it reachable on its own.
		 */
		WeakReference<TaskAttachActivity> activityReferrence;
		public AttachHandler(TaskAttachActivity activity)
		{ activityReferrence = new WeakReference<TaskAttachActivity>(activity);}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been collected, the message is dropped without effect.
			TaskAttachActivity activity = activityReferrence.get();
			if (activity != null) {
				switch (msg.what) {
				// 上传文件失败
				case MSG_UPLOAD_FAIL:
					MyApplication.getInstance().showToast( StringUtils.getString(activity.context, R.string.add_comment_upload_fail));
					break;
				// 上传文件成功
				case MSG_UPLOAD_DONE:
					MyApplication.getInstance().showToast(StringUtils.getString(activity.context, R.string.upload_file_success));
					break;
				// 发送的更新通知
				case MSG_REFRESH:
					// Rebuilds both containers from taskDetail; used after a broadcast has added
					// an attachment.
					activity.refreshAttachments();
					break;
				//图片上传异常
				case MSG_PIC_ERROR:
					MyApplication.getInstance().showToast(StringUtils.getString(activity.context, R.string.taskattach_local_pic_error));
					break;
				default:
					break;
				}
			}

		}
	};


	/**
	 * 初始化UI
	 */
	private void initViews() {
		// Every view lookup runs before the intent check. The two attachment lists must exist
		// before refreshAttachments runs.
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata);
		imageAttachments = new ArrayList<TaskAttachmentEntity>();
		fileAttachments = new ArrayList<TaskAttachmentEntity>();
		attachRootLayout = (RelativeLayout) findViewById(R.id.rlyt_task_attch);
		picContainer = (LinearLayout) findViewById(R.id.task_attch_pic);
		fileContainer = (LinearLayout) findViewById(R.id.llyt_task_attach);
		Intent intent = getIntent();
		// Without the serialized task there is nothing to show, so the else branch shows a toast
		// and closes the page.
		if (intent.hasExtra("taskDetail")) {
			taskDetail = (TaskDetailEntity) intent.getSerializableExtra("taskDetail");
			returnLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The return layout and button close the page without setting a result; only
					// the back key in onKeyDown hands taskDetail back.
					finish();
				}
			});
			returnButton = (Button) findViewById(R.id.btn_return);
			returnButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			submitButton = (Button) findViewById(R.id.btn_submit);
			submitButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The dialog item order matters: index 0 is the local picture picker and index
					// 1 is the file chooser, matching the which checks below.
					String[] choices = new String[] { StringUtils.getString(context,
							R.string.add_comment_local_picture), StringUtils.getString(context, R.string.add_comment_select_file) };

					AlertDialog dialog = new AlertDialog.Builder(context)
							.setItems(choices, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									int position = which;
									if (position == 0) {
										if (AttachDirUtil.isSdCardAvailable()) {
											// 调用相册
											Intent pictureIntent = new Intent(context, MainImageActivity.class);
											// The picker limits come from app settings. The count
											// is parsed as an int, so a missing or non-numeric
											// setting throws here; quality and size limits are
											// passed on as strings.
											pictureIntent.putExtra("maxNum", Integer
													.parseInt(MyApplication.getInstance().getSettings().get("common_pic_upload_count")));
											pictureIntent.putExtra("quality", MyApplication.getInstance().getSettings().get("common_pic_quality"));
											pictureIntent.putExtra("longth", MyApplication.getInstance().getSettings().get("common_pic_longth"));
											pictureIntent.putExtra("wide", MyApplication.getInstance().getSettings().get("common_pic_wide"));
											startActivityForResult(pictureIntent, REQUEST_MULTI_PIC);
										} else {
											MyApplication.getInstance().showToast( StringUtils.getString(context, R.string.task_attach_upload_empty_sdcard));
										}
									} else if (position == 1) {
										Intent intents = new Intent(Intent.ACTION_GET_CONTENT);
										intents.setType("*/*");
										intents.addCategory(Intent.CATEGORY_OPENABLE);
										try {
											startActivityForResult(Intent.createChooser(intents, "Select a File to Upload"), REQUEST_FILE);
										} catch (android.content.ActivityNotFoundException ex) {
											Toast.makeText(context, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
										}
									}

								}
							}).setTitle(R.string.select_dialog_title).show();
					// The list selector is changed on the dialog that show() returned.
					dialog.getListView().setSelector(R.drawable.selector_list_item);
				}
			});
			// The first render happens only after taskDetail is set.
			refreshAttachments();
		} else {
			MyApplication.getInstance().showToast(StringUtils.getString(context, R.string.subtasks_data_loading_fail));
			finish();
		}

	}

	/**
	 * 打开图片浏览器
	 */
	final void openImageViewer() {
		// Works on local copies so the comma-terminated fields stay ready for the next refresh.
		String imgs = imageUrls;
		String sources = imageSources;
		String index = imageIndex + "";
		String imgID = null;
		// Scans for the picture at imageIndex to get its ID; if imageIndex is out of range, imgID
		// stays null.
		for (int j = 0; j < imageAttachments.size(); j++) {
			if (j == imageIndex) {
				imgID = imageAttachments.get(j).getID();
			}
		}
		// Drops the trailing comma that refreshAttachments appends, e.g. "a,b," becomes "a,b" and
		// then splits into two URLs.
		imgs = imgs.substring(0, imgs.length() - 1);
		sources = sources.substring(0, sources.length() - 1);
		// 系统版本不低于16时调用高版本的大图浏览器
		if (MyApplication.getSdkVersion() >= 16) {
			// The newer viewer gets only the original-file URLs and the start index.
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("image_urls", sources.split(","));
			intent.putExtra("image_index", Integer.parseInt(index));
			startActivity(intent);
		} else {
			// The older gallery gets both URL lists as strings, the index as a string and the
			// picture's ID, under a "reportdetails" type.
			Intent intent = new Intent(this, ComponentGallery.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "reportdetails");
			bundle.putString("reportDetails", imgID);
			bundle.putString("index", index);
			bundle.putString("imgs", imgs);
			bundle.putString("sources", sources);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	/**
	 * 刷新附件列表
	 */
	final void refreshAttachments() {
		// Both containers are emptied first, so repeated refreshes do not stack duplicate rows.
		picContainer.removeAllViews();
		fileContainer.removeAllViews();

		// Attachments come before results, and the same order carries into the picture grid and
		// the file list.
		List<TaskAttachmentEntity> attachList = new LinkedList<TaskAttachmentEntity>();

		// Null or empty lists, or a null task, add nothing, so the no-data branch handles each of
		// these cases.
		if (taskDetail != null && taskDetail.getAttachment() != null && taskDetail.getAttachment().size() > 0) {
			attachList.addAll(taskDetail.getAttachment());
		}
		if (taskDetail != null && taskDetail.getResult() != null && taskDetail.getResult().size() > 0) {
			attachList.addAll(taskDetail.getResult());
		}

		if (attachList.size() <= 0) {
			noDataLayout.setVisibility(View.VISIBLE);
			// A view inflated without a parent may have no layout params. The resize to the root's
			// height is tried inside a try, and a failure leaves the view at its own size.
			View noDataView = layoutInflater.inflate(R.layout.common_msg_nodata, null, false);
			try {
				noDataView.getLayoutParams().height = attachRootLayout.getHeight();
				noDataView.requestLayout();
			} catch (Exception e1) {
	
			}
			noDataLayout.addView(noDataView);
		} else {
			noDataLayout.setVisibility(View.GONE);
			// Lists and URL strings are reset before classification, so each refresh rebuilds them
			// from the current taskDetail alone.
			imageAttachments.clear();
			fileAttachments.clear();
			imageUrls = "";
			imageSources = "";

			for (int i = 0; i < attachList.size(); i++) {
				attachCount++;
				String extension;
				// The extension is the text after the last dot, e.g. "site.report.jpg" gives
				// "jpg". A name with no dot, or a null name, is passed to FileTypeUtil unchanged.
				if (attachList.get(i).getFileName() != null && attachList.get(i).getFileName().indexOf(".") >= 0) {
					extension = attachList.get(i).getFileName().substring(attachList.get(i).getFileName().lastIndexOf(".") + 1,
							attachList.get(i).getFileName().length());
				} else
					extension = attachList.get(i).getFileName();
				FileType fileType = FileTypeUtil.getFileType(extension);
				if (FileType.TYPE_PIC.equals(fileType)) {
					imageAttachments.add(attachList.get(i));
					// The preview URL prefers the middle image, then the large one, then the file
					// path. The source list always uses the file path, so the viewer can open the
					// full file.
					if (!StringUtils.isEmpty(attachList.get(i).getImageMiddle())) {
						imageUrls += MyApplication.getInstance().getFullUrl(attachList.get(i).getImageMiddle()) + ",";
					} else if (!StringUtils.isEmpty(attachList.get(i).getImageLarge())) {
						imageUrls += MyApplication.getInstance().getFullUrl(attachList.get(i).getImageLarge()) + ",";
					} else {
						imageUrls += MyApplication.getInstance().getFullUrl(attachList.get(i).getFilePath()) + ",";
					}
					imageSources += MyApplication.getInstance().getFullUrl(attachList.get(i).getFilePath()) + ",";
				} else {
					fileAttachments.add(attachList.get(i));
				}
			}
			// 每行显示四张图片
			int pics = imageAttachments.size();
			// Rows round up to fit four pictures each: 9 pictures give 9/4 = 2 with remainder 1,
			// so 3 rows.
			int rows = pics / 4;
			if (pics % 4 != 0) {
				rows += 1;
			}
			for (int i = 0; i < rows; i++) {
				View contentView = layoutInflater.inflate(R.layout.task_attch_pic_item, null);
				ImageView pic1 = (ImageView) contentView.findViewById(R.id.attch_img1);
				ImageView pic2 = (ImageView) contentView.findViewById(R.id.attch_img2);
				ImageView pic3 = (ImageView) contentView.findViewById(R.id.attch_img3);
				ImageView pic4 = (ImageView) contentView.findViewById(R.id.attch_img4);
				pic1.setVisibility(View.GONE);
				pic2.setVisibility(View.GONE);
				pic3.setVisibility(View.GONE);
				pic4.setVisibility(View.GONE);
				// picIndex is the first picture in this row. The switch uses how many pictures
				// remain from there.
				int picIndex = (i) * 4;
				picRowIndex = i;
				// With 9 pictures, rows 0 and 1 have 9 and 5 remaining and take the default case
				// with four cells. Row 2 has 1 remaining, so it shows one cell.
				switch (pics - picIndex) {
				case 1:
					pic1.setVisibility(View.VISIBLE);
					// Each visible cell gets a listener made with this activity and the row count;
					// the listener class depends on how many cells the row shows and the cell's
					// place in it.
					pic1.setOnClickListener(new PicClickListener(this, rows));
					TaskAttachmentEntity entity1 = imageAttachments.get(picIndex);
					// Grid thumbnails always load the middle image URL, even when the viewer list
					// fell back to the large image or file path.
					ImageLoader.displayImage(pic1, MyApplication.getInstance().getFullUrl(entity1.getImageMiddle()), ImageRoundType.ROUND_NONE);
					break;
				case 2:
					pic1.setVisibility(View.VISIBLE);
					pic1.setOnClickListener(new PicPairClickListener(this, rows));
					pic2.setVisibility(View.VISIBLE);
					pic2.setOnClickListener(new PicPairSecondClickListener(this, rows));
					TaskAttachmentEntity entity2 = imageAttachments.get(picIndex);
					TaskAttachmentEntity entity22 = imageAttachments.get(picIndex + 1);
					ImageLoader.displayImage(pic1, MyApplication.getInstance().getFullUrl(entity2.getImageMiddle()), ImageRoundType.ROUND_NONE);
					ImageLoader.displayImage(pic2, MyApplication.getInstance().getFullUrl(entity22.getImageMiddle()), ImageRoundType.ROUND_NONE);
					break;
				case 3:
					pic1.setVisibility(View.VISIBLE);
					pic2.setVisibility(View.VISIBLE);
					pic3.setVisibility(View.VISIBLE);
					pic1.setOnClickListener(new PicTripleClickListener(this, rows));
					pic2.setOnClickListener(new PicTripleSecondClickListener(this, rows));
					pic3.setOnClickListener(new PicTripleThirdClickListener(this, rows));
					TaskAttachmentEntity entity3 = imageAttachments.get(picIndex);
					TaskAttachmentEntity entity33 = imageAttachments.get(picIndex + 1);
					TaskAttachmentEntity entity333 = imageAttachments.get(picIndex + 2);
					ImageLoader.displayImage(pic1, MyApplication.getInstance().getFullUrl(entity3.getImageMiddle()), ImageRoundType.ROUND_NONE);
					ImageLoader.displayImage(pic2, MyApplication.getInstance().getFullUrl(entity33.getImageMiddle()), ImageRoundType.ROUND_NONE);
					ImageLoader.displayImage(pic3, MyApplication.getInstance().getFullUrl(entity333.getImageMiddle()), ImageRoundType.ROUND_NONE);
					break;
				default:
					pic1.setVisibility(View.VISIBLE);
					pic2.setVisibility(View.VISIBLE);
					pic3.setVisibility(View.VISIBLE);
					pic4.setVisibility(View.VISIBLE);
					pic1.setOnClickListener(new PicQuadClickListener(this, rows));
					pic2.setOnClickListener(new PicQuadSecondClickListener(this, rows));
					pic3.setOnClickListener(new PicQuadThirdClickListener(this, rows));
					pic4.setOnClickListener(new PicQuadFourthClickListener(this, rows));
					TaskAttachmentEntity entity4 = imageAttachments.get(picIndex);
					TaskAttachmentEntity entity44 = imageAttachments.get(picIndex + 1);
					TaskAttachmentEntity entity444 = imageAttachments.get(picIndex + 2);
					TaskAttachmentEntity entity4444 = imageAttachments.get(picIndex + 3);
					ImageLoader.displayImage(pic1, MyApplication.getInstance().getFullUrl(entity4.getImageMiddle()), ImageRoundType.ROUND_NONE);
					ImageLoader.displayImage(pic2, MyApplication.getInstance().getFullUrl(entity44.getImageMiddle()), ImageRoundType.ROUND_NONE);
					ImageLoader.displayImage(pic3, MyApplication.getInstance().getFullUrl(entity444.getImageMiddle()), ImageRoundType.ROUND_NONE);
					ImageLoader.displayImage(pic4, MyApplication.getInstance().getFullUrl(entity4444.getImageMiddle()), ImageRoundType.ROUND_NONE);
					break;
				}
				picContainer.addView(contentView);
			}

			// Anything not typed as a picture becomes one row here, with its type label, name,
			// time and size.
			for (int i = 0; i < fileAttachments.size(); i++) {
				View contentView = layoutInflater.inflate(R.layout.task_attch_file, null);
				TextView fileType = (TextView) contentView.findViewById(R.id.filetype);
				TextView fileName = (TextView) contentView.findViewById(R.id.attch_name);
				TextView fileDate = (TextView) contentView.findViewById(R.id.filetime);
				TextView fileSize = (TextView) contentView.findViewById(R.id.filesize);

				TaskAttachmentEntity entity = fileAttachments.get(i);
				String extension;
				if (entity.getFileName() != null && entity.getFileName().indexOf(".") >= 0) {
					extension = entity.getFileName().substring(entity.getFileName().lastIndexOf(".") + 1, entity.getFileName().length());
				} else
					extension = entity.getFileName();
				// Only the excel, pdf, ppt, txt and word types get their own label; every other
				// type shows a fixed unknown-file label.
				FileType extensionType = FileTypeUtil.getFileType(extension);
				if (FileType.TYPE_EXCEL.equals(extensionType)) {
					fileType.setText(FileType.TYPE_EXCEL.getLabel());
				} else if (FileType.TYPE_PDF.equals(extensionType)) {
					fileType.setText(FileType.TYPE_PDF.getLabel());
				} else if (FileType.TYPE_PPT.equals(extensionType)) {
					fileType.setText(FileType.TYPE_PPT.getLabel());
				} else if (FileType.TYPE_TXT.equals(extensionType)) {
					fileType.setText(FileType.TYPE_TXT.getLabel());
				} else if (FileType.TYPE_WORD.equals(extensionType)) {
					fileType.setText(FileType.TYPE_WORD.getLabel());
				} else {
					fileType.setText("未知文件");
				}
				fileName.setText(entity.getFileName());
				// The creation time is expected in "yyyy-MM-dd HH:mm:ss" form and is shown without
				// seconds.
				fileDate.setText(DateUtil
						.format(DateUtil.parse(entity.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));
				// The length is scaled by powers of 1024 with up to two decimals. 1536 bytes shows
				// "1.5KB", 2048 shows "2KB", and anything from 1073741824 bytes up shows a
				// too-large label.
				long fsize = entity.getLength();
				DecimalFormat fnum = new DecimalFormat("##.##");
				if (fsize < 1024) {
					fileSize.setText(fsize + "bytes");
				} else if (fsize < 1048576) {
					fileSize.setText(fnum.format((double) fsize / 1024.0) + "KB");
				} else if (fsize < 1073741824) {
					fileSize.setText(fnum.format((double) fsize / 1024.0 / 1024.0) + "MB");
				} else {
					fileSize.setText("文件过大");
				}
				// The listener receives the type, entity and extension worked out above for this
				// row.
				contentView.setOnClickListener(new FileItemClickListener(this, extensionType, entity, extension));
				fileContainer.addView(contentView);
			}
		}
	}

	@Override
	public void onBroadcastReceived(Intent intent) {
		// Only broadcasts with a "type" extra are looked at, and only the queue's message-sent
		// type leads to any work.
		if (intent.hasExtra("type")) {
			String type = intent.getStringExtra("type");
			Logger.d(getLocalClassName() + "  onReceive PARAM_TYPE: " + type);
			if ("typeMessageQueueSended".equals(type)) {
				try {
					MessageEntity processEntity = (MessageEntity) intent.getSerializableExtra("data");
					// Upload jobs from this page are queued with the "taskUploadImg" type, so a
					// match means one of them has been sent.
					if (processEntity != null && "taskUploadImg".equals(processEntity.getType())) {
						JSONObject extra = processEntity.getExtra();
						String taskID = extra.getString("taskId");
						// The job's taskId must equal this task's ID; uploads for other tasks open
						// in other screens are ignored.
						if (taskDetail.getTask().getID().equals(taskID)) {
							// The sent message body is parsed as an AttachmentEntity. Its URL
							// fills both the middle image and the file path, so the new picture's
							// thumbnail and full view use the same file.
							AttachmentEntity entity = (AttachmentEntity) JsonUtil.fromJson(processEntity.getMsg().toString(),
									AttachmentEntity.class);
							TaskAttachmentEntity attachment = new TaskAttachmentEntity();
							attachment.setID(entity.getFileId());
							attachment.setImageMiddle(entity.getUrl());
							attachment.setFilePath(entity.getUrl());
							attachment.setFileName(entity.getName());
							attachment.setFileSize(entity.getSize());
							if (taskDetail != null && taskDetail.getAttachment() != null
									&& taskDetail.getAttachment().size() > 0) {
								List<TaskAttachmentEntity> attachments = taskDetail.getAttachment();
								// The new attachment goes to index 0, so it is placed first when
								// the views are rebuilt.
								attachments.add(0, attachment);
								taskDetail.setAttachment(attachments);
							} else {
								List<TaskAttachmentEntity> attachments = new ArrayList<TaskAttachmentEntity>();
								attachments.add(0, attachment);
								taskDetail.setAttachment(attachments);
							}
							// The rebuild goes through the handler instead of being called
							// directly, so the view changes run on the handler's thread.
							handler.sendEmptyMessage(MSG_REFRESH);
						}

					}
				} catch (Exception e) {
					// Any parsing or lookup failure is logged and the broadcast is dropped,
					// leaving the current views as they are.
					Logger.e(getLocalClassName() + " receiveBroadcast error: " + e.getMessage());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 上传文件处理: the chooser's content URI gives the file's path in its DATA column, and the
		// file then goes up as a single picture does, falling through to that case.
		case REQUEST_FILE:
			if (resultCode == RESULT_OK) {
				// Only the DATA column is asked for; its first row's value becomes the upload
				// path.
				cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					CommonPicUploadVO file = new CommonPicUploadVO();
					file.setPath(cursor.getString(0));
					data.putExtra("imagepath", new ArrayList<CommonPicUploadVO>(Arrays.asList(file)));
				}
			}
		// 上传单图处理
		case REQUEST_SINGLE_PIC:
			// The first picked image is queued for upload; an empty or missing
			// list shows the upload-failed toast.
			if (resultCode == RESULT_OK) {
				List<CommonPicUploadVO> imagePathList = (List<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
				if (imagePathList != null && imagePathList.size() > 0) {
					CommonPicUploadVO uploadVO = imagePathList.get(0);
					try {

						// The params object carries the upload type and a fresh UUID file ID. The
						// ID is also copied into the job, which links the queued job to this
						// upload.
						JSONObject o = new JSONObject();
						o.put("uploadtype", 0);
						String fileid = UUID.randomUUID().toString();
						o.put("fileid", fileid);
						JSONObject o1 = new JSONObject();
						// The request envelope holds the app ID, account ID, session ID and the
						// params serialized as a string.
						o1.put("AppID", "YOUR_APP_ID");
						o1.put("AccountID", MyApplication.getInstance().getAccountId());
						String sessionid = MyApplication.getInstance().getSessionId();
						o1.put("SessionID", sessionid);
						o1.put("ParamsJsonString", o.toString());
						// 用账号、会话、参数和应用密钥生成签名
						String sign = MyApplication.getInstance().getAccountId() + sessionid + o.toString() + "YOUR_APP_SECRET";
						// The Ticket is SignUtils.sign over the account ID, session ID, params
						// string and an app constant joined in that order; changing any field
						// after signing would make it stale.
						o1.put("Ticket", SignUtils.sign(sign));
						// The whole envelope is passed as the jsonData query value of the upload
						// URL, made absolute by getFullUrl.
						String postUrl = MyApplication.getInstance().getFullUrl("/upload.aspx?jsonData=" + o1.toString());
						MessageEntity processEntity = new MessageEntity();
						processEntity.setType("taskUploadImg");
						JSONObject json = new JSONObject();
						json.put("uri", uploadVO.getPath());
						json.put("sendOriginal", uploadVO.isSendOriginal());
						json.put("fileid", o.get("fileid"));
						json.put("postUrl", postUrl);
						json.put("taskId", taskDetail.getTask().getID());
						processEntity.setMsg(json);
						// The queue performs the actual upload and later broadcasts the result
						// that onBroadcastReceived handles.
						MyApplication.getInstance().addToMessageQueue(context, processEntity);
					} catch (Exception e) {
						Logger.e("获取图片异常:  " + e);
						// A failure while building the job shows the picture-error toast; nothing
						// is queued for that pick.
						handler.sendEmptyMessage(MSG_PIC_ERROR);
					}
				}
				else {
					handler.sendEmptyMessage(MSG_UPLOAD_FAIL);
				}
			}
			break;

		// 上传多图处理
		case REQUEST_MULTI_PIC:
			if (resultCode == RESULT_OK) {
				// Each picked picture becomes its own signed upload job, so one broadcast and one
				// refresh follow for each successful upload.
				List<CommonPicUploadVO> fileList = (List<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
				if (fileList != null && fileList.size() > 0) {
					for (int m = 0; m < fileList.size(); m++) {
						CommonPicUploadVO uploadVO = fileList.get(m);
						String imagePath = uploadVO.getPath();
						// Entries with a null path are skipped without a message.
						if (imagePath != null) {
							Logger.d("获取的图片地址是: " + imagePath);
							try {
								// The picture is first copied to a new path from AttachDirUtil,
								// and that copy's path is what the job uploads.
								String filePath = AttachDirUtil.createFilePath(FileType.TYPE_PIC);
								FileTypeUtil.copyFile(imagePath, filePath);

								JSONObject o = new JSONObject();
								o.put("uploadtype", 0);
								String fileid = UUID.randomUUID().toString();
								o.put("fileid", fileid);
								JSONObject o1 = new JSONObject();
								o1.put("AppID", "YOUR_APP_ID");
								o1.put("AccountID", MyApplication.getInstance().getAccountId());
								String sessionid = MyApplication.getInstance().getSessionId();
								o1.put("SessionID", sessionid);
								o1.put("ParamsJsonString", o.toString());

								String sign = MyApplication.getInstance().getAccountId() + sessionid + o.toString()
										+ "YOUR_APP_SECRET";
								o1.put("Ticket", SignUtils.sign(sign));
								String postUrl = MyApplication.getInstance().getFullUrl("/upload.aspx?jsonData=" + o1.toString());
								MessageEntity processEntity = new MessageEntity();
								processEntity.setType("taskUploadImg");
								JSONObject json = new JSONObject();
								// The job points at the copied file, not at the picker's original
								// path.
								json.put("uri", filePath);
								json.put("sendOriginal", uploadVO.isSendOriginal());
								json.put("fileid", o.getString("fileid"));
								json.put("postUrl", postUrl);
								json.put("taskId", taskDetail.getTask().getID());
								processEntity.setMsg(json);
								MyApplication.getInstance().addToMessageQueue(context, processEntity);
							} catch (Exception e) {
								Logger.e("本地获取图片异常:  " + e);
								// The user is told, and the loop goes on with the pictures after
								// the one that failed.
								handler.sendEmptyMessage(MSG_PIC_ERROR);
								continue;
							}
						}
					}
				}
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_attach);
		// The layout must be set before initViews looks up its views.
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Closes the cursor from the last file pick; a failure to close is logged and destruction
		// continues.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				Logger.e("close cursor error: " + e.getMessage());
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs = false;
		// Only the first back press is handled. Repeats of a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			// The possibly updated task is returned under "attachNum" with RESULT_OK, so the
			// caller can see attachments added here.
			intent.putExtra("attachNum", taskDetail);// 返回任务详情到详情界面
			setResult(RESULT_OK, intent);
			finish();
			rs = true;
		} else
			rs = super.onKeyDown(keyCode, event);
		return rs;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking uses the same page name in onPause and onResume, so each visit opens and
		// closes one tracked page.
		MobclickAgent.onPageEnd("任务-附件列表");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("任务-附件列表");
		MobclickAgent.onResume(this);
	}

}
