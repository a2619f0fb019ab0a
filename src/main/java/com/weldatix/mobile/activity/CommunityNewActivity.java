/*
 * Lets the user compose a post made of text with face codes and @mentions, up to five image
 * thumbnails, an optional location and a group scope. onCreate reads the launching intent and
 * seeds the default scope, then builds the views, the face pages, the indicator dots and the pager
 * in that order. Pickers started with startActivityForResult report back through onActivityResult,
 * which fills selectedImages, atUsers, signinEntity and selectedGroups. Face clicks, image slot
 * clicks, face page changes and sending go through separate listener and handler classes that are
 * constructed with this activity.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.FaceGridAdapter;
import com.weldatix.mobile.adapters.FacePagerAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.entity.CommonImageInfo;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.tool.AttachDirUtil;
import com.weldatix.mobile.tool.BitmapUtils;
import com.weldatix.mobile.tool.FaceUtil;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.HtmlUtils;
import com.weldatix.mobile.tool.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 功能描述：版面发帖
 */
public class CommunityNewActivity extends BaseActivity {

	private RelativeLayout returnButton;
	private RelativeLayout sendButton;

	private TextView titleText;

	private RelativeLayout addImageTip;
	private LinearLayout imageContainer;
	View personHolder1, personHolder2, personHolder3,
			personHolder4, personHolder5;
	private ImageView deleteButton1, deleteButton2, deleteButton3,
			deleteButton4, deleteButton5;
	private ImageView avatarImage1, avatarImage2, avatarImage3, avatarImage4,
			avatarImage5;

	private ImageView addImageButton;
	private RelativeLayout scopeLayout;
	private TextView scopeText;
	private TextView selectedGroupName;
	private RelativeLayout locatingLayout;
	private TextView locationText;
	ImageView faceButton;
	private ImageView aitaButton;
	RelativeLayout rootLayout;
	private String fromSource;
	String appId;
	String referId;
	String userId;

	/**
	 * Request codes for startActivityForResult are 1 for the image picker, 2 for the @ picker, 3
	 * for location and 5 for group scope, and onActivityResult switches on the same numbers.
	 */
	private final int pickImageRequest = 1;// 选择发图回传请求码
	private final int maxGroupScope = 5;
	private final int gridColumns = 3;
	private final int gridRows = 4;
	/**
	 * This is the length limit handed to StringUtils.truncate for the scope summary text.
	 */
	private final int maxTextLength = 12;
	/**
	 * Counts the images accepted by addImage, which stops appending once this count reaches 6.
	 */
	int imageCount = 0;

	boolean sendOriginal = false;

	EditText contentEdit;

	String currentUserId;
	String currentUserName;
	List<GroupEntity> selectedGroups;
	/**
	 * Each entry is a split mention record, and containsAtUser compares element 0 of each record
	 * to reject duplicates.
	 */
	ArrayList<String[]> atUsers;
	SigninEntity signinEntity;
	/**
	 * Images are kept in the order they were picked, and positions 0 to 4 map onto the five
	 * thumbnail slots in refreshImageGrid.
	 */
	List<CommonImageInfo> selectedImages = new ArrayList<CommonImageInfo>();

	ViewPager facePager;
	ArrayList<ImageView> indicatorViews;
	List<FaceGridAdapter> gridAdapters;
	int pageIndex = 0;
	private ArrayList<View> pageViews;
	LinearLayout indicatorLayout;

	boolean pendingSend = false;

	Handler handler = new CommunityNewHandler(this);

	/**
	 * Turns on the dot at position and turns off the others. Index 0 is skipped because it belongs
	 * to the leading empty page, whose dot initIndicators hides.
	 */
	private void highlightIndicator(int position) {
		for (int i = 1; i < indicatorViews.size(); i++) {
			if (position == i) {
				indicatorViews.get(i).setBackgroundResource(
						R.drawable.on_butten);
			} else {
				indicatorViews.get(i).setBackgroundResource(
						R.drawable.off_butten);
			}
		}
	}

	/**
	 * A single listener instance is shared by every face grid built in initPages.
	 */
	AdapterView.OnItemClickListener itemClickListener = new CommunityFaceItemClickListener(this);

	/**
	 * Compresses the picked file to a bitmap bounded by 256 by 256 and appends it with a new
	 * random id, its path and the send-original flag from the picker, then redraws the slots. A
	 * null bitmap, or a count already at 6, skips the append but still redraws. An exception from
	 * compression skips both steps.
	 */
	private void addImage(CommonPicUploadVO uploadVO) {

		try {
			Bitmap bitmap = BitmapUtils.compressImage(uploadVO.getPath(), 256, 256);// 图片压缩

			if (bitmap != null && imageCount < 6) {
				imageCount++;

				CommonImageInfo info = new CommonImageInfo(UUID.randomUUID()
						.toString(), uploadVO.getPath(),
						uploadVO.isSendOriginal(), bitmap);
				selectedImages.add(info);
			}
			refreshImageGrid();

		} catch (Exception e) {
		}
	}

	/**
	 * Binds every view and attaches the click handlers. This method reads fromSource and appId, so
	 * onCreate has to set both before calling it.
	 */
	private void initViews() {
		returnButton = (RelativeLayout) findViewById(R.id.rel_community_return);
		sendButton = (RelativeLayout) findViewById(R.id.rel_community_send);
		titleText = (TextView) findViewById(R.id.text_community_name);
		faceButton = (ImageView) findViewById(R.id.image_community_face);
		aitaButton = (ImageView) findViewById(R.id.image_community_aita);
		addImageTip = (RelativeLayout) findViewById(R.id.rel_people_addimage_tip);
		imageContainer = (LinearLayout) findViewById(R.id.rel_community_image);
		addImageButton = (ImageView) findViewById(R.id.image_add);
		scopeLayout = (RelativeLayout) findViewById(R.id.rel_community_scope);
		selectedGroupName = (TextView) findViewById(R.id.text_select_community_name);
		selectedGroupName.setVisibility(View.GONE);
		if (!"fromApp".equals(fromSource)) {
			scopeLayout.setVisibility(View.GONE);
		}

		// Whether appId equals this fixed id decides both the scope row and the title: a match
		// hides the row and uses the report_send_pinglun title, and any other value shows the row
		// with the report_send_kankan title. onCreate defaults appId to an empty string, so equals
		// is never called on null here.
		if (appId.equals("568d9564-09e0-40e6-945b-db2bd86854dd")) {
			scopeLayout.setVisibility(View.GONE);
			titleText.setText(getString(R.string.report_send_pinglun));
		} else {
			scopeLayout.setVisibility(View.VISIBLE);
			titleText.setText(getString(R.string.report_send_kankan));
		}

		scopeText = (TextView) findViewById(R.id.text_community_scope);
		locatingLayout = (RelativeLayout) findViewById(R.id.rel_community_locating);
		locationText = (TextView) findViewById(R.id.text_community_locat);
		personHolder1 = findViewById(R.id.rel_people_holder1);
		personHolder2 = findViewById(R.id.rel_people_holder2);
		personHolder3 = findViewById(R.id.rel_people_holder3);
		personHolder4 = findViewById(R.id.rel_people_holder4);
		personHolder5 = findViewById(R.id.rel_people_holder5);

		deleteButton1 = (ImageView) findViewById(R.id.people_delete1);
		deleteButton2 = (ImageView) findViewById(R.id.people_delete2);
		deleteButton3 = (ImageView) findViewById(R.id.people_delete3);
		deleteButton4 = (ImageView) findViewById(R.id.people_delete4);
		deleteButton5 = (ImageView) findViewById(R.id.people_delete5);

		avatarImage1 = (ImageView) findViewById(R.id.people_touxiang1);
		avatarImage2 = (ImageView) findViewById(R.id.people_touxiang2);
		avatarImage3 = (ImageView) findViewById(R.id.people_touxiang3);
		avatarImage4 = (ImageView) findViewById(R.id.people_touxiang4);
		avatarImage5 = (ImageView) findViewById(R.id.people_touxiang5);

		facePager = (ViewPager) findViewById(R.id.vpFaceContains);
		indicatorLayout = (LinearLayout) findViewById(R.id.llytFaceImage);

		rootLayout = (RelativeLayout) findViewById(R.id.rel_all);
		// Returning false lets the touch carry on to other handlers after the keyboard is hidden.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				return false;
			}
		});

		addImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hideSoftInput();

				Intent intent = new Intent(CommunityNewActivity.this,
						DiscussImageActivity.class);
				intent.putExtra("addhead", true);

				startActivityForResult(intent, pickImageRequest);
			}
		});

		faceButton.setOnClickListener(new CommunityFaceClickListener(this));

		aitaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommunityNewActivity.this,
						AitaActivity.class);
				// Uses request code 2, and onActivityResult parses the result into @mentions.
				startActivityForResult(intent, 2);
			}
		});

		// All five image slots share one click listener instance, which is built with this
		// activity.
		CommunityImageClickListener personClickListener = new CommunityImageClickListener(this);
		personHolder1.setOnClickListener(personClickListener);
		personHolder2.setOnClickListener(personClickListener);
		personHolder3.setOnClickListener(personClickListener);
		personHolder4.setOnClickListener(personClickListener);
		personHolder5.setOnClickListener(personClickListener);

		locatingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				Intent locIntent = new Intent(CommunityNewActivity.this,
						LocatingActivity.class);
				// Uses request code 3, and the returned location label is shown in locationText.
				startActivityForResult(locIntent, 3);

			}
		});

		scopeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 先隐藏键盘
				hideSoftInput();
				Intent intent = new Intent(CommunityNewActivity.this,
						CommunityPlantformActivity.class);
				intent.putExtra("fromNew", true);
				intent.putExtra("maxGroupScope", maxGroupScope);
				intent.putExtra("doFlag", "discussZone");
				// Starts as an empty string and is replaced by the id of the first selected group,
				// so only that one id is sent even when several groups are selected.
				intent.putExtra("selectedIds", "");
				if (selectedGroups != null && !selectedGroups.isEmpty()) {
					intent.putExtra("selectedIds", selectedGroups.get(0)
							.getID());
				}
				startActivityForResult(intent, 5);
			}
		});

		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sendButton.setOnClickListener(new CommunitySendClickListener(this));
	}

	// 插入文本
	final void insertText(String text, boolean isFace) {
		// 先返回光标位置
		int index = contentEdit.getSelectionStart();

		// Inserts text at the cursor, then renders the whole content again through
		// HtmlUtils.parseFace, and moves the cursor to the end of the text. The keyboard is opened
		// only for inserts that are not faces, such as @mentions. For example, content "ab" with
		// the cursor at 1 and text "@c " gives "a@c b" with the cursor at 5.
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();

		if (!isFace) {
			showSoftInput();
		}
		StringBuilder sb = new StringBuilder(contentEdit.getText());
		sb.insert(index, text);
		CharSequence sb1 = HtmlUtils.parseFace(sb.toString(), this);
		contentEdit.setText(sb1);
		contentEdit.setSelection(sb.length());
	}

	/**
	 * Shows n = selectedImages.size() thumbnails in five fixed slots. For n from 1 to 4, slots 1
	 * to n get bitmaps and delete buttons, slot n+1 is cleared and shows the add icon with no
	 * delete button, and later slots are INVISIBLE so they keep their space. For example, n = 2
	 * fills slots 1 and 2, shows the add icon in slot 3 and hides slots 4 and 5. Five or more
	 * images fill every slot from the first five, which leaves no add slot.
	 */
	final void refreshImageGrid() {
		// 图片的总个数
		int visibleTotalCount = selectedImages.size();
		if (visibleTotalCount > 0) {
			addImageTip.setVisibility(View.GONE);
			imageContainer.setVisibility(View.VISIBLE);
			if (visibleTotalCount == 1) {
				avatarImage1.setImageBitmap(selectedImages.get(0).getBitmap());
				avatarImage2.setImageBitmap(null);
				avatarImage2
						.setBackgroundResource(R.drawable.community_add_icon);
				deleteButton1.setVisibility(View.VISIBLE);
				deleteButton2.setVisibility(View.GONE);
				personHolder1.setVisibility(View.VISIBLE);
				personHolder2.setVisibility(View.VISIBLE);
				personHolder3.setVisibility(View.INVISIBLE);
				personHolder4.setVisibility(View.INVISIBLE);
				personHolder5.setVisibility(View.INVISIBLE);
			} else if (visibleTotalCount == 2) {
				avatarImage1.setImageBitmap(selectedImages.get(0).getBitmap());
				avatarImage2.setImageBitmap(selectedImages.get(1).getBitmap());
				avatarImage3.setImageBitmap(null);
				avatarImage3
						.setBackgroundResource(R.drawable.community_add_icon);
				deleteButton1.setVisibility(View.VISIBLE);
				deleteButton2.setVisibility(View.VISIBLE);
				deleteButton3.setVisibility(View.GONE);
				personHolder1.setVisibility(View.VISIBLE);
				personHolder2.setVisibility(View.VISIBLE);
				personHolder3.setVisibility(View.VISIBLE);
				personHolder4.setVisibility(View.INVISIBLE);
				personHolder5.setVisibility(View.INVISIBLE);
			} else if (visibleTotalCount == 3) {
				avatarImage1.setImageBitmap(selectedImages.get(0).getBitmap());
				avatarImage2.setImageBitmap(selectedImages.get(1).getBitmap());
				avatarImage3.setImageBitmap(selectedImages.get(2).getBitmap());
				avatarImage4.setImageBitmap(null);
				avatarImage4
						.setBackgroundResource(R.drawable.community_add_icon);
				deleteButton1.setVisibility(View.VISIBLE);
				deleteButton2.setVisibility(View.VISIBLE);
				deleteButton3.setVisibility(View.VISIBLE);
				deleteButton4.setVisibility(View.GONE);
				personHolder1.setVisibility(View.VISIBLE);
				personHolder2.setVisibility(View.VISIBLE);
				personHolder3.setVisibility(View.VISIBLE);
				personHolder4.setVisibility(View.VISIBLE);
				personHolder5.setVisibility(View.INVISIBLE);
			} else if (visibleTotalCount == 4) {
				avatarImage1.setImageBitmap(selectedImages.get(0).getBitmap());
				avatarImage2.setImageBitmap(selectedImages.get(1).getBitmap());
				avatarImage3.setImageBitmap(selectedImages.get(2).getBitmap());
				avatarImage4.setImageBitmap(selectedImages.get(3).getBitmap());
				avatarImage5.setImageBitmap(null);
				avatarImage5
						.setBackgroundResource(R.drawable.community_add_icon);
				deleteButton1.setVisibility(View.VISIBLE);
				deleteButton2.setVisibility(View.VISIBLE);
				deleteButton3.setVisibility(View.VISIBLE);
				deleteButton4.setVisibility(View.VISIBLE);
				deleteButton5.setVisibility(View.GONE);
				personHolder1.setVisibility(View.VISIBLE);
				personHolder2.setVisibility(View.VISIBLE);
				personHolder3.setVisibility(View.VISIBLE);
				personHolder4.setVisibility(View.VISIBLE);
				personHolder5.setVisibility(View.VISIBLE);
			} else {
				avatarImage1.setImageBitmap(selectedImages.get(0).getBitmap());
				avatarImage2.setImageBitmap(selectedImages.get(1).getBitmap());
				avatarImage3.setImageBitmap(selectedImages.get(2).getBitmap());
				avatarImage4.setImageBitmap(selectedImages.get(3).getBitmap());
				avatarImage5.setImageBitmap(selectedImages.get(4).getBitmap());
				deleteButton1.setVisibility(View.VISIBLE);
				deleteButton2.setVisibility(View.VISIBLE);
				deleteButton3.setVisibility(View.VISIBLE);
				deleteButton4.setVisibility(View.VISIBLE);
				deleteButton5.setVisibility(View.VISIBLE);
				personHolder1.setVisibility(View.VISIBLE);
				personHolder2.setVisibility(View.VISIBLE);
				personHolder3.setVisibility(View.VISIBLE);
				personHolder4.setVisibility(View.VISIBLE);
				personHolder5.setVisibility(View.VISIBLE);
			}
		} else {
			avatarImage1.setImageBitmap(null);
			avatarImage2.setImageBitmap(null);
			avatarImage3.setImageBitmap(null);
			avatarImage4.setImageBitmap(null);
			avatarImage5.setImageBitmap(null);

			avatarImage1
					.setBackgroundResource(R.drawable.community_add_icon);
			deleteButton1.setVisibility(View.GONE);
			deleteButton2.setVisibility(View.GONE);
			deleteButton3.setVisibility(View.GONE);
			deleteButton4.setVisibility(View.GONE);
			deleteButton5.setVisibility(View.GONE);
			personHolder1.setVisibility(View.VISIBLE);
			personHolder2.setVisibility(View.INVISIBLE);
			personHolder3.setVisibility(View.INVISIBLE);
			personHolder4.setVisibility(View.INVISIBLE);
			personHolder5.setVisibility(View.INVISIBLE);
			addImageTip.setVisibility(View.VISIBLE);
			imageContainer.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Builds the face pages: a transparent empty page, then one 8-column grid for each FaceUtil
	 * page, then a second empty page, so pageViews holds FaceUtil.getPageCount() + 2 entries. Each
	 * grid's adapter is kept in gridAdapters in page order.
	 */
	private void initPages() {
		pageViews = new ArrayList<View>();

		View emptyView = new View(context);
		emptyView.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(emptyView);

		gridAdapters = new ArrayList<FaceGridAdapter>();

		for (int i = 0; i < FaceUtil.getPageCount(); i++) {
			GridView view = new GridView(context);
			FaceGridAdapter adapter = new FaceGridAdapter(this,
					FaceUtil.getPageFaces(i));
			view.setAdapter(adapter);
			gridAdapters.add(adapter);
			view.setOnItemClickListener(itemClickListener);
			view.setNumColumns(8);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			view.setGravity(Gravity.CENTER);

			pageViews.add(view);
		}
		View emptyView2 = new View(context);
		emptyView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(emptyView2);
	}

	/**
	 * Creates one dot for each entry in pageViews, so this method must run after initPages. The
	 * dots for the two empty pages are GONE, and dot 1 starts in the on state. For example, 3 face
	 * pages give 5 dots, of which indices 1 to 3 are visible.
	 */
	private void initIndicators() {
		indicatorViews = new ArrayList<ImageView>();
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imgView = new ImageView(context);

			imgView.setBackgroundResource(R.drawable.off_butten);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 10;
			params.rightMargin = 10;
			// Width and height are fixed at 8 pixels, replacing the wrap_content values the params
			// were built with.
			params.width = 8;
			params.height = 8;
			indicatorLayout.addView(imgView, params);

			if (i == 0 || i == pageViews.size() - 1) {
				imgView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imgView.setBackgroundResource(R.drawable.on_butten);
			}

			indicatorViews.add(imgView);
		}
	}

	private void initPager() {
		facePager.setAdapter(new FacePagerAdapter(pageViews));
		// The pager opens on position 1, the first face grid, which skips the leading empty page,
		// while pageIndex starts at 0.
		facePager.setCurrentItem(1);
		pageIndex = 0;
		facePager.setOnPageChangeListener(new CommunityFacePageChangeListener(this));
	}

	// 删除文本
	final void deleteLastChar() {
		// Deletes text before the cursor, but only when the cursor is past the start. If the whole
		// content ends with ']', the text from the last '[' to the end is removed only when
		// FaceUtil.findFace recognises it, and nothing is removed when it does not. Otherwise the
		// single character before the cursor is removed. For example, "ab[xy]" with a recognised
		// "[xy]" becomes "ab". The cursor is then moved to the end.
		int index = contentEdit.getSelectionStart();
		if (index > 0) {
			SpannableStringBuilder sb = new SpannableStringBuilder(
					contentEdit.getText());
			// This plain copy is used only to search for brackets, and the edits go to the
			// spannable builder.
			StringBuilder sb1 = new StringBuilder(contentEdit.getText());
			if (sb1.lastIndexOf("]") == sb1.length() - 1) {
				// 最后一个字符为"]"
				int pIndex = sb1.lastIndexOf("[");
				if (pIndex >= 0 && FaceUtil.findFace(sb1.substring(pIndex)) != null) {
					sb.delete(pIndex, sb.length());
				}

			} else {
				sb.delete(index - 1, index);

			}
			contentEdit.setText(sb);
			contentEdit.setSelection(sb.length());
		}
	}

	/**
	 * Dispatches on the request code of the picker that finished, and every case acts only when
	 * resultCode is RESULT_OK.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:
			if (resultCode == RESULT_OK) {
				ArrayList<CommonPicUploadVO> paths = (ArrayList<CommonPicUploadVO>) data
						.getSerializableExtra("imagepath");
				if (paths != null && paths.size() > 0) {
					for (CommonPicUploadVO uploadVO : paths) {
						// Each picked file is copied to a new path from AttachDirUtil, with its
						// parent directory created if missing. The record is then pointed at the
						// copy before addImage compresses it, and entries with a null path are
						// skipped.
						if (uploadVO.getPath() != null) {
							String smallPath = AttachDirUtil.createFilePath(FileType.TYPE_PIC);
							File dir = new File(smallPath).getParentFile();
							if (dir != null && !dir.exists()) {
								dir.mkdirs();
							}
							FileTypeUtil.copyFile(uploadVO.getPath(), smallPath);
							uploadVO.setPath(smallPath);
							addImage(uploadVO);
						}
					}
				}
			}
			break;

		case 2:
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				ArrayList<String> checkUsers = extras
						.getStringArrayList("result");
				String checkUserName = "";
				// Each entry is split on ';', with element 0 kept as the key and element 2 as the
				// name shown. For example, "a;b;c" adds {"a","c"} to atUsers unless a record keyed
				// "a" is already there, and it adds "@c " to the text even when it is a duplicate.
				// All the names go in with a single insertText call.
				for (String checkUser : checkUsers) {
					String[] userInfo = { checkUser.split(";")[0],
							checkUser.split(";")[2] };
					checkUserName += "@" + userInfo[1] + " ";
					if (!containsAtUser(userInfo)) {
						atUsers.add(userInfo);
					}

				}
				insertText(checkUserName, false);
			}
			break;

		case 3:
			if (resultCode == RESULT_OK) {
				// The label is shown only when it is non-null and non-empty, while signinEntity is
				// stored in every case.
				signinEntity = (SigninEntity) data.getExtras().get("signin");
				if (signinEntity != null
						&& signinEntity.getLabel() != null
						&& !signinEntity.getLabel().equals("")) {
					locationText.setText(signinEntity.getLabel());
				}
			}
			break;

		case 4:
			if (resultCode == RESULT_OK) {
				ArrayList<CommonPicUploadVO> paths = (ArrayList<CommonPicUploadVO>) data
						.getSerializableExtra("imagepath");

				// Only the first returned image is added here.
				if (paths != null && paths.size() > 0) {
					addImage(paths.get(0));
				}

			}

			break;

		case 5:
			if (resultCode == RESULT_OK) {
				ArrayList<GroupEntity> selectGroupList = (ArrayList<GroupEntity>) data
						.getSerializableExtra("result");

				String defScope = "";
				// The previous scope is replaced by the returned groups, not merged with them.
				selectedGroups.clear();
				for (GroupEntity group : selectGroupList) {
					selectedGroups.add(group);
					defScope += group.getName() + "\u3001";
				}

				// Drops the trailing separator added after the last name. When no groups came
				// back, the kankan_range string is used instead.
				defScope = (defScope.length() > 0) ? defScope.substring(0,
						defScope.length() - 1) : getResources().getText(
						R.string.kankan_range).toString();

				if (selectedGroups != null && selectedGroups.size() > 0) {
					// A single group shows its name in selectedGroupName. Several groups show a
					// count summary truncated to maxTextLength (12) and hide that name.
					if (selectedGroups.size() == 1) {
						scopeText.setText(getString(R.string.community_select_scope));
						selectedGroupName.setText(selectedGroups.get(0)
								.getName());
						selectedGroupName.setVisibility(View.VISIBLE);
					} else {
						scopeText
								.setText(StringUtils.truncate("\u5df2\u9009" + selectedGroups.size()
										+ "\u9879", maxTextLength));
						selectedGroupName.setVisibility(View.GONE);
					}
				} else {
					scopeText
							.setText(StringUtils.truncate(defScope, maxTextLength));
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs a linear search that compares element 0 only, and skips empty records rather than
	 * indexing them.
	 */
	private boolean containsAtUser(String[] userInfo) {
		for (String[] user : atUsers) {
			if (user.length > 0 && userInfo[0].equals(user[0])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Order matters here. The no-title feature must be requested before setContentView, and
	 * selectedGroups and atUsers must exist before anything adds to them. contentEdit must be
	 * bound before the atId mention is inserted, and fromSource and appId must be set before
	 * initViews reads them. initPages must run before initIndicators and initPager, which both use
	 * pageViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.community_new);

		selectedGroups = new ArrayList<GroupEntity>();
		atUsers = new ArrayList<String[]>();

		Intent intent = getIntent();

		String selectedId = intent.getStringExtra("groupId");
		GroupEntity group = new GroupEntity();

		currentUserId = MyApplication.getInstance().getCurrentUserId();
		currentUserName = MyApplication.getInstance().getCurrentUserName();

		if (intent.hasExtra("groupType")) {
			group.setGType(intent.getIntExtra("groupType", 0));
		} else {
			group.setGType(0);
		}

		if (intent.hasExtra("from")) {
			fromSource = intent.getStringExtra("from");
		} else {
			fromSource = "";
		}

		if (intent.hasExtra("appId")) {
			appId = intent.getStringExtra("appId");
		} else {
			appId = "";
		}

		if (intent.hasExtra("referID")) {
			referId = intent.getStringExtra("referID");
		} else {
			referId = "";
		}

		if (intent.hasExtra("userId")) {
			userId = intent.getStringExtra("userId");
		} else {
			userId = "";
		}

		contentEdit = (EditText) findViewById(R.id.edit_community_content);
		if (intent.hasExtra("atId")) {
			// The atId extra is split on ';' and element 1 is shown after '@', while the whole
			// array is stored so that containsAtUser can match on its element 0.
			String[] atIds = intent.getStringExtra("atId").split(";");
			String atPerson = "@" + atIds[1] + " ";
			atUsers.add(atIds);
			insertText(atPerson, false);
		}

		// 设置基本信息
		group.setID(selectedId);
		group.setName((String) MyApplication.getInstance().getGroupNames().get(selectedId));

		// For the fixed id compared here, the group becomes the default scope only when
		// isLeftCompany() is false, and for any other id it is always added.
		if ("00000000-0000-0000-0000-000000000000".equals(selectedId)) {
			// 非离职下，设置范围
			if (!MyApplication.getInstance().isLeftCompany()) {
				selectedGroups.add(group);// 设置默认范围为当前选择的小组
			}
		} else {
			selectedGroups.add(group);// 设置默认范围为当前选择的小组
		}

		initViews();
		initPages();
		initIndicators();
		initPager();

	}

	/**
	 * A first back press hides the keyboard and finishes the activity, returning true to consume
	 * the event. Repeated back events and all other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			hideSoftInput();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u53d1\u4f83\u4f83");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("\u53d1\u4f83\u4f83"); // 统计页面
		MobclickAgent.onResume(this);
	}

}
