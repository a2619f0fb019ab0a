/*
 * Shows a refreshable, load-more list of Kankan entries and lets the user comment, reply,
 * @-mention users and insert faces from a paged face picker. onCreate wires the views, starts a
 * background load, then builds the face pages, their dot indicator and the pager, in that order
 * because each step reads lists the step before filled. Rows are built by getItemView, which the
 * ListAdapter calls back into; forwarded entries' attachments are laid out by bindAttachments.
 * Listener and runnable objects all receive this activity and work through its shared fields
 * (entities, replyTarget, pendingView, selectedAtUsers), while other screens report back through
 * onActivityResult and sent-message broadcasts through onReceive.
 */
package com.weldatix.mobile.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.FaceGridAdapter;
import com.weldatix.mobile.adapters.FacePagerAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.common.types.FileType;
import com.weldatix.mobile.common.types.ImageRoundType;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ForwardBehaviorEntity;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.KankanAttachEntity;
import com.weldatix.mobile.entity.KankanCommentBlogEntity;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.KankanUser;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.mobile.log.Logger;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FaceUtil;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.HtmlUtils;
import com.weldatix.mobile.tool.LoadMoreListener;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as both the row builder for its own ListAdapter, through getItemView, and the list view's
 * load-more callback, through onLoadMore, so the adapter and MyListView both call back into this
 * instance.
 */
public class CommunityAtmeActivity extends BaseActivity implements ItemViewProvider<KankanEntity>, LoadMoreListener {

	private final int ITEM_TYPE_TEXT = 1;
	private final int ITEM_TYPE_IMAGE = 2;
	private final int ITEM_TYPE_ATTACH = 3;
	/**
	 * Number of columns in every face grid page built by initGridPages.
	 */
	private final int GRID_COLUMNS = 8;
	private final int PAGE_SIZE_SMALL = 9;
	private final int PAGE_SIZE = 10;
	private final int PAGE_SIZE_LARGE = 20;
	private RelativeLayout returnLayout;
	private LayoutInflater inflater;
	/**
	 * Created in onCreate with this activity as its item provider; notified after onActivityResult
	 * changes entities in place.
	 */
	ListAdapter<KankanEntity> adapter;
	private TextView titleText;
	MyListView listView;
	private RelativeLayout commentBar;
	EditText commentInput;
	private Button sendButton;
	Button emojiButton;
	private Button atButton;//@按钮
	ViewPager facePager;
	LinearLayout dotContainer;
	RelativeLayout facePanel;
	/**
	 * Face pages padded with one blank view at each end, which initViewPager uses to wrap swiping
	 * around; with three face pages the list is blank, page0, page1, page2, blank.
	 */
	private ArrayList<View> pageViews;
	List<FaceGridAdapter> gridAdapters;
	/**
	 * One dot per entry of pageViews, at the same indexes; the dots for the two blank ends stay
	 * hidden.
	 */
	ArrayList<ImageView> pageIndicators;
	/**
	 * Zero-based index of the face page in view, that is the pager position minus one.
	 */
	int currentPageIndex;
	PopupWindow copyPopup;
	/**
	 * View that hideCurrentView slides away; null when nothing is pending.
	 */
	View pendingView;
	/**
	 * Set together with replyTargetId by showReplyBox; both keep their values until the next call
	 * replaces them.
	 */
	KankanEntity replyTarget;
	String replyTargetId;
	/**
	 * Backing list for the adapter; addCommentToEntity and onActivityResult change it in place.
	 */
	List<KankanEntity> entities = new ArrayList<KankanEntity>();//看看实体
	String ownerId;
	String userId;//登录用户ID
	CommonResult<KankanList> kankanResult;
	/**
	 * Passed unchanged to loadMore each time the list asks for more.
	 */
	String loadingId;
	String keyword = "";
	private final int initialPage = 1;
	int selectedIndex =-1;
	/**
	 * Reference time string for row dates, parsed in getItemView with the pattern yyyy-MM-dd
	 * HH:mm:ss.
	 */
	String dateSource ="";
	boolean flag = false;
	/**
	 * Each element is a two-item array holding the first and third fields of a picked user string;
	 * onActivityResult adds a pair only if no equal pair is already present.
	 */
	ArrayList<String[]> selectedAtUsers = new ArrayList<String[]>();

	/**
	 * Built with this activity; addCommentToEntity sends it message 2 after changing a comment
	 * list.
	 */
	Handler handler = new AtmeHandler(this);

	/**
	 * One listener shared by every face grid page.
	 */
	AdapterView.OnItemClickListener gridItemClickListener = new AtmeFaceItemClickListener(this);

	/**
	 * Offsets are fractions of the animated view's own size, over 400 ms; hideCurrentView passes
	 * 0, -2, 0, 0 to move a view left by twice its width.
	 */
	private TranslateAnimation createTranslateAnimation(float x1, float x2, float y1, float y2) {
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, x1, 
				TranslateAnimation.RELATIVE_TO_SELF, x2, 
				TranslateAnimation.RELATIVE_TO_SELF, y1,
				TranslateAnimation.RELATIVE_TO_SELF, y2);
		translateAnimation.setDuration(400);
		return translateAnimation;
    }

	/**
	 * Builds a comma-separated id list from an entry's users, skipping users with entity type 0.
	 * For users A (type 1), B (type 0) and C (type 2) on a shared entry the result is the zero id,
	 * A and C joined by commas; with a null or empty user list the result is the zero id alone.
	 */
	private String buildUserIds(KankanEntity data) {
    	String userIds = "";
		if (data.getUsers() != null && data.getUsers().size() > 0) {
	    	List<KankanUser> users = data.getUsers();
	    	List<KankanUser> ns = new ArrayList<KankanUser>();
			for (int i = 0; i < users.size(); i++) {
				KankanUser user = users.get(i);
				if (user.getEntityType() != 0) {
					ns.add(user);
				}
			}
	    	if (data.isShared()) {
	    		userIds = "00000000-0000-0000-0000-000000000000,";
	    	}
	    	// The last id gets no trailing comma, so the list never ends with a separator.
	    	for(int i = 0; i < ns.size(); i++) {
	        	KankanUser userItem = ns.get(i);
	        	if (i == ns.size() - 1) {
	        		userIds += userItem.getEntityID();
	        	}
	        	else {
	        		userIds += userItem.getEntityID() + ",";
	        	}
	    	}
		}
		else {
			userIds = "00000000-0000-0000-0000-000000000000";
		}
		return userIds;
    }

	/**
	 * Turns ids into group entries of type 0 named from the application's name map. The zero id is
	 * dropped when the application's share-to-all switch is off; every other id is kept,
	 * duplicates included.
	 */
	private ArrayList<GroupEntity> buildGroupEntities(String[] userIds) {
		ArrayList<GroupEntity> usersArr = new ArrayList<GroupEntity>();
		for (String userId:userIds) {
			if ("00000000-0000-0000-0000-000000000000".equals(userId)) {
				if (!MyApplication.getInstance().isShareToAllDisabled()) {
					GroupEntity entity = new GroupEntity();
					entity.setGType(0);
					entity.setID(userId);
					entity.setName(MyApplication.getInstance().getNameMap().get(userId));
					usersArr.add(entity);
				}
			} else {
				GroupEntity entity = new GroupEntity();
				entity.setGType(0);
				entity.setID(userId);
				entity.setName(MyApplication.getInstance().getNameMap().get(userId));
				usersArr.add(entity);
			}
		}
		return usersArr;
	}

	/**
	 * 选中的底部dot
	 * @param positon
	 */
	private void selectDot(int positon) {
		// Starts at 1 because dot 0 belongs to the leading blank page and stays hidden; the pager
		// position is passed in directly, since positions and dot indexes match.
		for(int i=1;i<pageIndicators.size();i++){
			if (positon == i) {
				pageIndicators.get(i).setBackgroundResource(
						R.drawable.on_butten);
			} else {
				pageIndicators.get(i).setBackgroundResource(
						R.drawable.off_butten);
			}
		}
	}

	/**
	 * 展示copy dialog
	 * @param view
	 */
	private void showCopyPopup(TextView view){

		// The whole popup layout is the tap target: a tap copies the long-pressed view's text to
		// the clipboard and closes the popup.
		View popupLayout = inflater
				.inflate(R.layout.im_copy_content_dialog, null);

		popupLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboardManager = (ClipboardManager) CommunityAtmeActivity.this
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(view.getText());
				copyPopup.dismiss();
			}
		});
		// 创建一个PopupWindow对象
		copyPopup = new PopupWindow(popupLayout, MyApplication.getInstance().dipToPx(50),
				MyApplication.getInstance().dipToPx(40));

		// 使其聚集
		copyPopup.setFocusable(true);
		copyPopup.setBackgroundDrawable(new BitmapDrawable());
		// 获取点击View的坐标
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int[] location0 = new int[2];
		// Centres the 50 dp wide popup over the view and puts it one popup height, 40 dp, above
		// the view's top edge. With the view at screen point (100, 500), width 200 and 2 px per
		// dp: x = 100 + 100 - 50 = 150 and y = 500 - 80 = 420.
		location0[0] = location[0] + view.getWidth() / 2
				- MyApplication.getInstance().dipToPx(25);
		location0[1] = location[1] - MyApplication.getInstance().dipToPx(40);
		copyPopup.showAtLocation(view, Gravity.LEFT | Gravity.TOP,
				location0[0], location0[1]);
	}

	private void addCommentToEntity(KankanCommentBlogEntity commentBlog) {
		// The new comment's behavior id is matched first against entry ids, meaning a comment on
		// the entry itself, and then against the ids of each entry's existing comments, meaning a
		// reply to a comment; the first hit wins and the scan stops.
		String commentbBehaviorId = commentBlog.getCommentBehavior().getID();
		boolean addFlag = false;
		int addCommentIndex = 0;
		for (int i = 0; i < entities.size(); i++) {
			if (entities.get(i).getID().equals(commentbBehaviorId)) {
				addCommentIndex = i;
				addFlag = true;
				// A direct comment has its behavior cleared, so getItemView renders it as name and
				// text rather than as a reply.
				commentBlog.setCommentBehavior(null);
				break;
			} else {
				if (entities.get(i).getCommentBlogs() != null && entities.get(i).getCommentBlogs().size() > 0) {
					for (int j = 0; j < entities.get(i).getCommentBlogs().size(); j++) {
						KankanCommentBlogEntity commentBlog0 = entities.get(i).getCommentBlogs().get(j);
						if (commentbBehaviorId.equals(commentBlog0.getID())) {
							addCommentIndex = i;
							addFlag = true;
							break;
						}
					}
					if (addFlag) {
						break;
					}
				}
			}
		}
		if (addFlag) {
			// A post with no comments yet has no list to add to.
			if (entities.get(addCommentIndex).getCommentBlogs() == null) {
				entities.get(addCommentIndex).setCommentBlogs(new ArrayList<KankanCommentBlogEntity>());
			}
			// Index 0 is drawn last, at the bottom, because getItemView draws comments from the
			// end of the list to the start. When neither an entry nor a comment matches, nothing
			// is added.
			entities.get(addCommentIndex).getCommentBlogs().add(0, commentBlog);
			handler.sendEmptyMessage(2);
		}
	}

	private void insertMentionText(String text) {
		// The text is inserted at the cursor, then face parsing runs over the whole text so face
		// codes become images again. The cursor then goes to the end of the text, not just after
		// the insert: with the cursor after "hi " in "hi there" and "@Ann " inserted, the text is
		// "hi @Ann there" with the cursor after "there".
		int index = commentInput.getSelectionStart();// 获取光标所在位置
		StringBuilder sb = new StringBuilder(commentInput.getText());
		sb.insert(index, text);
		commentInput.setText(HtmlUtils.parseFaces(sb.toString(), this));
		// 光标定位在末尾
		commentInput.setSelection(sb.length());
	}

	/**
	 * 展示键盘
	 */
	final void showReplyBox(String replyToName, KankanEntity replyData, String compositeId) {
		// Opens the comment bar with the keyboard and hides the face panel; a null name gives the
		// plain comment hint, any other name the reply hint followed by the name.
		commentBar.setVisibility(View.VISIBLE);
		//显示软键
		showSoftInput();
		if (replyToName == null) {
			commentInput.setHint("评论");
		}
		else {
			commentInput.setHint("回复" + replyToName);
		}
		commentInput.setFocusable(true);
		commentInput.setFocusableInTouchMode(true);
		commentInput.requestFocus();

		facePanel.setVisibility(View.GONE);

		// 设置要回复的看看
		replyTarget = replyData;
		replyTargetId = compositeId;
	}

	private void openDocument(String url, String fileName) {
		// The document goes to ComponentAttachDownload as type doc, with its URL made absolute and
		// override set to false.
		Intent intent = new Intent(this, ComponentAttachDownload.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "doc");
		bundle.putString("url", MyApplication.getInstance().getFullUrl(url));
		bundle.putString("path", fileName);
		bundle.putBoolean("override", false);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	private void openImageGallery(String kankanId, String index, String imgs, String names) {
		// From SDK 16 on, ImagePagerActivity gets the full-size URLs and the tapped index; older
		// versions get ComponentGallery with both comma strings and the entry id passed through
		// unsplit.
		if (MyApplication.getSdkVersion() >= 16) {
			Intent intent = new Intent(this, ImagePagerActivity.class);
			// The URL list ends in a comma, but String.split drops trailing empty strings, so
			// "a,b," yields two URLs.
			intent.putExtra("image_urls", names.split(","));
			// The only callers are the listeners in bindAttachments, which pass the literal
			// strings "0" to "4".
			intent.putExtra("image_index", Integer.parseInt(index));
			this.startActivity(intent);
		}
		else {
			Intent intent = new Intent(this, ComponentGallery.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "kankan");
			bundle.putString("kankanId", kankanId);
			bundle.putString("index", index);
			bundle.putString("imgs", imgs);
			bundle.putString("sources", names);
			intent.putExtras(bundle);
			this.startActivity(intent);
		}
	}

	private void bindAttachments(List<KankanAttachEntity> files, List<ImageView> imgs, List<View> docs, List<ImageView> icons,
			List<TextView> titles, List<TextView> sizes, List<View> divs, String kankanId) {
		// Lays out a forwarded entry's attachments into fixed slots: imgs holds five grid views
		// followed by the large single view at index 5, docs, icons, titles and sizes hold five
		// document rows, and divs holds the single-image block, the grid block and the second grid
		// row. Unused image slots are cleared as well as hidden, since a recycled row would
		// otherwise keep the previous entry's pictures.
		divs.get(0).setVisibility(View.GONE);
		int imgIndex = 0, docIndex = 0;
		String names = "", imgs0 = "";
		List<KankanAttachEntity> attachItems = new ArrayList<KankanAttachEntity>();
		int imgCount = 0;

		// Images are counted first because the slot of each image depends on the total: one image
		// uses the large view, and four use a two-by-two layout.
		for(int i = 0; i < files.size(); i++) {
			KankanAttachEntity attachItem = files.get(i);
			FileType fileType = FileTypeUtil.getFileType(attachItem.getExtension());
			if (FileType.TYPE_PIC.equals(fileType)) {// 图片文件
				imgCount++;
			}
		}

		for(int i = 0; i < files.size(); i++) {
			KankanAttachEntity attachItem = files.get(i);
			FileType fileType = FileTypeUtil.getFileType(attachItem.getExtension());
			if (FileType.TYPE_PIC.equals(fileType)) {// 图片文件
				imgIndex ++;
				names += MyApplication.getInstance().getFullUrl(attachItem.getFilePath()) + ",";
				imgs0 += MyApplication.getInstance().getFullUrl(attachItem.getImageMiddle()) + ",";
				// Resolution is read as width, an asterisk, then height.
				int x = attachItem.getResolution().indexOf("*");
				String width = attachItem.getResolution().substring(0, x);
				String height = attachItem.getResolution().substring(x+1);
				// Grid thumbnails are 80 dp square unless the source is smaller than that on
				// either side, in which case its smaller side is used. At 2 px per dp (160 px) a
				// resolution of 60*120 gives len 60; 300*400 keeps 160.
				int len = MyApplication.getInstance().dipToPx(80);
				if (Integer.parseInt(width) < MyApplication.getInstance().dipToPx(80) || Integer.parseInt(height) < MyApplication.getInstance().dipToPx(80)) {
					if (Integer.parseInt(width) > Integer.parseInt(height)) {
						len = Integer.parseInt(height);
					}
					else {
						len = Integer.parseInt(width);
					}
				}

				// A single image is loaded unrounded at 200 dp square into the large view at index
				// 5.
				if (imgCount == 1) {//一张图片时
					imgs.get(5).setImageResource(R.drawable.friends_sends_pictures_no);
					ImageLoader.loadImage(imgs.get(5), MyApplication.getInstance().getFullUrl(attachItem.getImageMiddle()), MyApplication.getInstance().dipToPx(200), MyApplication.getInstance().dipToPx(200), ImageRoundType.ROUND_NONE);
				}
				else if ((imgCount == 4 && imgIndex == 3) || (imgCount == 4 && imgIndex == 4)) {//四张图片的特殊性
					// With four images, the third and fourth skip slot 2: images go to slots 0, 1,
					// 3 and 4, giving two per row, and slot 2 is later left invisible and empty.
					imgs.get(imgIndex).setImageResource(R.drawable.friends_sends_pictures_no);
					ImageLoader.loadImage(imgs.get(imgIndex), MyApplication.getInstance().getFullUrl(attachItem.getImageMiddle()), len, len, ImageRoundType.ROUND_SQUARE);
				}
				else {
					// In all other cases image n goes to slot n - 1.
					imgs.get(imgIndex - 1).setImageResource(R.drawable.friends_sends_pictures_no);
					ImageLoader.loadImage(imgs.get(imgIndex - 1), MyApplication.getInstance().getFullUrl(attachItem.getImageMiddle()), len, len, ImageRoundType.ROUND_SQUARE);
				}
			}
			else {// 文档文件
				// Documents fill rows 0 to 4 in order; the icon follows the file type, with a
				// default icon for any type not listed.
				docIndex ++;
				attachItems.add(attachItem);
				int resId =
						FileType.TYPE_EXCEL.equals(fileType) ? R.drawable.community_xlsx:
						FileType.TYPE_PDF.equals(fileType) ? R.drawable.community_pdf:
						FileType.TYPE_PPT.equals(fileType) ? R.drawable.community_ppt:
						FileType.TYPE_TXT.equals(fileType) ? R.drawable.community_txt:
						FileType.TYPE_WORD.equals(fileType) ? R.drawable.community_doc:
							R.drawable.community_default;
				icons.get(docIndex - 1).setImageResource(resId);
				titles.get(docIndex - 1).setText(attachItem.getFileName());
				sizes.get(docIndex - 1).setText(FileTypeUtil.formatFileSize(attachItem.getFileSize()));
			}
		}

		// Each branch shows the first docIndex rows, hides the rest and binds each shown row to
		// the matching element of attachItems; with no documents all five rows are hidden.
		if (docIndex == 1) {
			docs.get(0).setVisibility(View.VISIBLE);
			docs.get(1).setVisibility(View.GONE);
			docs.get(2).setVisibility(View.GONE);
			docs.get(3).setVisibility(View.GONE);
			docs.get(4).setVisibility(View.GONE);

			docs.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(0);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
		}
		else if (docIndex == 2) {
			docs.get(0).setVisibility(View.VISIBLE);
			docs.get(1).setVisibility(View.VISIBLE);
			docs.get(2).setVisibility(View.GONE);
			docs.get(3).setVisibility(View.GONE);
			docs.get(4).setVisibility(View.GONE);

			docs.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(0);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
			docs.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(1);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
		}
		else if (docIndex == 3) {
			docs.get(0).setVisibility(View.VISIBLE);
			docs.get(1).setVisibility(View.VISIBLE);
			docs.get(2).setVisibility(View.VISIBLE);
			docs.get(3).setVisibility(View.GONE);
			docs.get(4).setVisibility(View.GONE);

			docs.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(0);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
			docs.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(1);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
			docs.get(2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(2);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
		}
		else if (docIndex == 4) {
			docs.get(0).setVisibility(View.VISIBLE);
			docs.get(1).setVisibility(View.VISIBLE);
			docs.get(2).setVisibility(View.VISIBLE);
			docs.get(3).setVisibility(View.VISIBLE);
			docs.get(4).setVisibility(View.GONE);

			docs.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(0);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
			docs.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(1);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
			docs.get(2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(2);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
			docs.get(3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(3);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
		}
		else if (docIndex == 5) {
			docs.get(0).setVisibility(View.VISIBLE);
			docs.get(1).setVisibility(View.VISIBLE);
			docs.get(2).setVisibility(View.VISIBLE);
			docs.get(3).setVisibility(View.VISIBLE);
			docs.get(4).setVisibility(View.VISIBLE);

			docs.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(0);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
			docs.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(1);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
			docs.get(2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(2);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
			docs.get(3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(3);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
			docs.get(4).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					KankanAttachEntity attachItem = attachItems.get(4);
					openDocument(attachItem.getFilePath(), attachItem.getFileName());
				}
			});
		}
		else {
			docs.get(0).setVisibility(View.GONE);
			docs.get(1).setVisibility(View.GONE);
			docs.get(2).setVisibility(View.GONE);
			docs.get(3).setVisibility(View.GONE);
			docs.get(4).setVisibility(View.GONE);
		}

		// 图片点击时使用的地址列表
		final String sources = names;
		// Copied into final locals because names and imgs0 were reassigned and so cannot be
		// captured by the click listeners below.
		final String middles = imgs0;

		// One image: only the large view and the single-image block show, and a tap opens the
		// gallery at index 0.
		if (imgIndex == 1) {
			imgs.get(5).setVisibility(View.VISIBLE);
			imgs.get(0).setVisibility(View.GONE);
			imgs.get(1).setVisibility(View.GONE);
			imgs.get(2).setVisibility(View.GONE);
			imgs.get(3).setVisibility(View.GONE);
			imgs.get(4).setVisibility(View.GONE);

			divs.get(0).setVisibility(View.VISIBLE);
			divs.get(1).setVisibility(View.GONE);
			divs.get(2).setVisibility(View.GONE);

			imgs.get(0).setImageBitmap(null);
			imgs.get(1).setImageBitmap(null);
			imgs.get(2).setImageBitmap(null);
			imgs.get(3).setImageBitmap(null);
			imgs.get(4).setImageBitmap(null);

			imgs.get(5).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "0", middles, sources);
				}
			});
		}
		else if (imgIndex == 2) {
			// Two images: slots 0 and 1 in the grid block, slot 2 invisible but keeping its space,
			// and the second row hidden.
			imgs.get(0).setVisibility(View.VISIBLE);
			imgs.get(1).setVisibility(View.VISIBLE);
			imgs.get(2).setVisibility(View.INVISIBLE);
			imgs.get(3).setVisibility(View.GONE);
			imgs.get(4).setVisibility(View.GONE);

			imgs.get(2).setImageBitmap(null);
			imgs.get(3).setImageBitmap(null);
			imgs.get(4).setImageBitmap(null);
			imgs.get(5).setImageBitmap(null);

			divs.get(0).setVisibility(View.GONE);
			divs.get(1).setVisibility(View.VISIBLE);
			divs.get(2).setVisibility(View.GONE);

			imgs.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "0", middles, sources);
				}
			});
			imgs.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "1", middles, sources);
				}
			});
		}
		else if (imgIndex == 3) {
			// Three images fill the first grid row; the second row stays hidden.
			imgs.get(0).setVisibility(View.VISIBLE);
			imgs.get(1).setVisibility(View.VISIBLE);
			imgs.get(2).setVisibility(View.VISIBLE);
			imgs.get(3).setVisibility(View.GONE);
			imgs.get(4).setVisibility(View.GONE);

			imgs.get(3).setImageBitmap(null);
			imgs.get(4).setImageBitmap(null);
			imgs.get(5).setImageBitmap(null);

			divs.get(0).setVisibility(View.GONE);
			divs.get(1).setVisibility(View.VISIBLE);
			divs.get(2).setVisibility(View.GONE);

			imgs.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "0", middles, sources);
				}
			});
			imgs.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "1", middles, sources);
				}
			});
			imgs.get(2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "2", middles, sources);
				}
			});
		}
		else if (imgIndex == 4) {
			// Four images: the two-by-two layout with slot 2 holding its space but empty; gallery
			// indexes follow image order, so slots 3 and 4 open at 2 and 3.
			imgs.get(0).setVisibility(View.VISIBLE);
			imgs.get(1).setVisibility(View.VISIBLE);
			imgs.get(2).setVisibility(View.INVISIBLE);
			imgs.get(3).setVisibility(View.VISIBLE);
			imgs.get(4).setVisibility(View.VISIBLE);

			imgs.get(2).setImageBitmap(null);
			imgs.get(5).setImageBitmap(null);

			divs.get(0).setVisibility(View.GONE);
			divs.get(1).setVisibility(View.VISIBLE);
			divs.get(2).setVisibility(View.VISIBLE);

			imgs.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "0", middles, sources);
				}
			});
			imgs.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "1", middles, sources);
				}
			});
			imgs.get(3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "2", middles, sources);
				}
			});
			imgs.get(4).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "3", middles, sources);
				}
			});
		}
		else if (imgIndex == 5) {
			// Five images: three on the first row and two on the second, each opening the gallery
			// at its own slot index.
			imgs.get(0).setVisibility(View.VISIBLE);
			imgs.get(1).setVisibility(View.VISIBLE);
			imgs.get(2).setVisibility(View.VISIBLE);
			imgs.get(3).setVisibility(View.VISIBLE);
			imgs.get(4).setVisibility(View.VISIBLE);

			imgs.get(5).setImageBitmap(null);

			divs.get(0).setVisibility(View.GONE);
			divs.get(1).setVisibility(View.VISIBLE);
			divs.get(2).setVisibility(View.VISIBLE);

			imgs.get(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "0", middles, sources);
				}
			});
			imgs.get(1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "1", middles, sources);
				}
			});
			imgs.get(2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "2", middles, sources);
				}
			});
			imgs.get(3).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "3", middles, sources);
				}
			});
			imgs.get(4).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openImageGallery(kankanId, "4", middles, sources);
				}
			});
		}
		else {
			// No images: only the three image blocks are hidden, and all six slots are cleared.
			divs.get(0).setVisibility(View.GONE);
			divs.get(1).setVisibility(View.GONE);
			divs.get(2).setVisibility(View.GONE);

			imgs.get(0).setImageBitmap(null);
			imgs.get(1).setImageBitmap(null);
			imgs.get(2).setImageBitmap(null);
			imgs.get(3).setImageBitmap(null);
			imgs.get(4).setImageBitmap(null);
			imgs.get(5).setImageBitmap(null);
		}
	}

	final void refreshList(final String keyword) {
		// Each call starts a new thread with a runnable that holds this activity and the keyword.
		new Thread(new AtmeRefreshRunnable(this, keyword)).start();
	}

	final void loadMore(final String keywo) {
		// Same pattern as refreshList, called from onLoadMore with loadingId.
		new Thread(new AtmeLoadMoreRunnable(this, keywo)).start();
	}

	/**
	 * 初始化表情布局
	 */
	private void initGridPages(){
		// Page 0 and the last page are transparent blank views around one GridView per face page
		// from FaceUtil; initViewPager depends on that padding.
		pageViews = new ArrayList<View>();
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		gridAdapters = new ArrayList<FaceGridAdapter>();

		for(int i=0;i< FaceUtil.getPageCount();++i){
			GridView view = new GridView(context);
			FaceGridAdapter adapter = new FaceGridAdapter(this, FaceUtil.getPageFaces(i));
			view.setAdapter(adapter);
			gridAdapters.add(adapter);
			view.setOnItemClickListener(gridItemClickListener);
			// Every grid uses the shared gridItemClickListener and fills its pager page with 8
			// equal-width columns.
			view.setNumColumns(GRID_COLUMNS);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));

			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		View nullView2 = new View(context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * 初始化圆点
	 */
	private void initDotIndicator() {
		pageIndicators = new ArrayList<ImageView>();
		// Dot sizes and margins are raw pixels, 8 px square with 10 px on each side, not dp.
		for(int i=0;i<pageViews.size();i++){
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.off_butten);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			dotContainer.addView(imageView, layoutParams);
			// Dots for the two blank pages are hidden, and dot 1 starts lit to match the pager
			// starting at position 1.
			if(i==0||i==pageViews.size()-1){
				imageView.setVisibility(View.GONE);
			}
			if(i==1){
				imageView.setBackgroundResource(R.drawable.on_butten);
			}
			pageIndicators.add(imageView);
		}
	}

	/**
	 * 初始化翻页滑动条
	 */
	private void initViewPager() {
		facePager.setAdapter(new FacePagerAdapter(pageViews));
		// Starts on position 1, the first real face page, whose zero-based index is 0.
		facePager.setCurrentItem(1);
		currentPageIndex = 0;
		facePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Landing on a blank end jumps to the real page at the other end, so swiping
				// wraps. With five pages (blank, p0, p1, p2, blank), position 0 jumps to 3 (p2)
				// and position 4 jumps to 1 (p0); the jump selects that page in turn, which then
				// sets the index and the dot.
				if (arg0 == 0) {
					facePager.setCurrentItem(pageViews.size() - 2);
				} else if (arg0 == pageViews.size() - 1) {
					facePager.setCurrentItem(1);
				} else {
					currentPageIndex = arg0 - 1;
					selectDot(arg0);
				}
			}
		});
	}

	/**
	 * 取消表情,删除字符
	 */
	final void deleteLastFaceOrChar() {
		// Does nothing when the cursor is at the start. The rebuilt text keeps its existing spans,
		// and afterwards the cursor goes to the end rather than to where the deletion happened.
		if (commentInput.getSelectionStart() > 0) {
			int last_position = commentInput.getSelectionStart();
			SpannableStringBuilder ssb = new SpannableStringBuilder(commentInput
					.getText());
			StringBuilder text = new StringBuilder(commentInput.getText());
			// If the text before the cursor ends with a known face code, the whole code is
			// removed; for example "ab[xx]" becomes "ab" when "[xx]" is a face. If it ends in "]"
			// but that tail is not a face, only the "]" is deleted. This check looks at the
			// cursor.
			if (text.lastIndexOf("]", last_position - 1) == (last_position - 1)) {
				// start is the last opening bracket at or before the character just before the
				// cursor; the text from it to the cursor must be a known face to be removed whole.
				int start = text.lastIndexOf("[", last_position - 1);

				if (start >= 0 && FaceUtil.getFace(text.substring(start, last_position)) != null) {
					ssb.delete(start, last_position);
				} else {
					ssb.delete(last_position - 1, last_position);
				}
			}else{
				ssb.delete(last_position - 1, last_position);
			}
			commentInput.setText(ssb);
			commentInput.setSelection(ssb.length());
		}
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.text_community_comment_name);
		titleText.setText(R.string.mykankan);

		returnLayout = (RelativeLayout) findViewById(R.id.rel_community_comment_return);

		// The comment bar and face panel start hidden; showReplyBox opens the bar.
		commentBar = (RelativeLayout) findViewById(R.id.rel_community_comment_bottom);
		commentBar.setVisibility(View.GONE);
		commentInput = (EditText) findViewById(R.id.edit_community_comment);

		//表情界面
		facePager = (ViewPager) findViewById(R.id.vpFaceContains);
		dotContainer = (LinearLayout) findViewById(R.id.llytFaceImage);
		facePanel = (RelativeLayout) findViewById(R.id.rlytFacechoose);
		facePanel.setVisibility(View.GONE);

		emojiButton = (Button) findViewById(R.id.btn_community_biaoqing);
		atButton = (Button) findViewById(R.id.btn_community_at);
		sendButton = (Button) findViewById(R.id.btn_community_comment_send);
		// Send, face and @ buttons get listener objects that receive this activity.
		sendButton.setOnClickListener(new AtmeSendClickListener(this));

		emojiButton.setOnClickListener(new AtmeFaceButtonClickListener(this));

		atButton.setOnClickListener(new AtmeAtButtonClickListener(this));

		returnLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The tab bar is shown again before the activity finishes, as hideCommentBar also
				// does.
				MainActivity.setTabBarVisible(true);
				CommunityAtmeActivity.this.finish();
			}
		});

		//listview
		listView = (MyListView) findViewById(R.id.community_comment_listview);
		listView.setOnLoadingMoreListener(this);

		AtmeRefreshListener refreshListener = new AtmeRefreshListener(this); // 下啦刷新
		listView.setonRefreshListener(refreshListener);
		// Any touch on the list closes the keyboard, the comment bar and the pending view;
		// returning false lets the list still scroll and handle item clicks.
		listView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				CommunityAtmeActivity.this.hideCommentBar();
				hideCurrentView();
				return false;
			}
		});
	}

	private void loadKankanList() {
		// The initial load runs on a new thread with a runnable that receives this activity.
		new Thread(new AtmeLoadRunnable(this)).start();
	}

	final void hideCurrentView() {
		if (pendingView != null) {
			// Slides the view left by twice its width, sets it GONE and clears the field, so a
			// second call does nothing.
			pendingView.startAnimation(createTranslateAnimation(0, -2, 0, 0));
			pendingView.setVisibility(View.GONE);
			pendingView = null;
		}
	}

	final void hideCommentBar() {
		// Shows the tab bar again and clears the hint that showReplyBox set.
		MainActivity.setTabBarVisible(true);
		commentBar.setVisibility(View.GONE);
		hideSoftInput();
		commentInput.setHint("");
	}

	/**
	 * A new row inflates the layout and caches its child views in a ViewHolder tag; a recycled row
	 * reuses them, so every branch below has to set or reset each view it touches, or the row
	 * shows data from its previous entry.
	 */
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent, final KankanEntity data){

		final ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.community_list_item, parent, false);

			holder = new ViewHolder(this);
			holder.portraitImage = (ImageView) convertView.findViewById(R.id.image_community_portraits);//头像
			holder.nameText = (TextView) convertView.findViewById(R.id.text_community_name);//名字
			holder.sourceText = (TextView) convertView.findViewById(R.id.text_community_source);
			holder.frText =  (TextView) convertView.findViewById(R.id.text_community_fr);
			holder.contentText = (TextView) convertView.findViewById(R.id.text_community_content);//文字

			holder.commentLayer = convertView.findViewById(R.id.rel_community_comment_layer);//点赞评论浮层
			holder.commentButton = (ImageView) convertView.findViewById(R.id.iamge_community_comment);//点赞评论按钮位置
			holder.forwardLayout =(RelativeLayout) convertView.findViewById(R.id.rel_community_zhuanfa);//转发
			holder.commentLayout =(RelativeLayout) convertView.findViewById(R.id.rel_community_pl);//评论

			holder.imageLayout1 =(RelativeLayout) convertView.findViewById(R.id.rel_community_image1);//图片布局1
			holder.imageLayout2 = (RelativeLayout) convertView.findViewById(R.id.rel_community_image2);//图片布局2
			holder.singleImage = (ImageView) convertView.findViewById(R.id.image_community_image1_1);//图片1
			holder.gridImage1 = (ImageView) convertView.findViewById(R.id.image_community_image2_1);//图片2
			holder.gridImage2 = (ImageView) convertView.findViewById(R.id.image_community_image2_2);//图片3
			holder.gridImage3 = (ImageView) convertView.findViewById(R.id.image_community_image2_3);//图片4
			holder.gridImage4 = (ImageView) convertView.findViewById(R.id.image_community_image2_4);//图片5
			holder.gridImage5 = (ImageView) convertView.findViewById(R.id.image_community_image2_5);//图片6
			holder.imageRowLayout = (LinearLayout) convertView.findViewById(R.id.lly_community_image2);

			holder.clientSourceText = (TextView) convertView.findViewById(R.id.txt_community_source);//客户端来源
			holder.locationLayout = (RelativeLayout) convertView.findViewById(R.id.rel_community_weizi);//位置布局
			holder.locationText = (TextView) convertView.findViewById(R.id.text_community_weizi);//位置文字内容

			holder.attachmentLayout1 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment1);//附件1
			holder.attachmentLayout2 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment2);//附件2
			holder.attachmentLayout3 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment3);//附件3
			holder.attachmentLayout4 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment4);//附件4
			holder.attachmentLayout5 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment5);//附件5

			holder.attachmentIcon1 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon1);//附件1图标
			holder.attachmentIcon2 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon2);//附件2图标
			holder.attachmentIcon3 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon3);//附件3图标
			holder.attachmentIcon4 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon4);//附件4图标
			holder.attachmentIcon5 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon5);//附件5图标

			holder.attachmentSize1 = (TextView) convertView.findViewById(R.id.text_community_size1);//附件1size
			holder.attachmentSize2 = (TextView) convertView.findViewById(R.id.text_community_size2);
			holder.attachmentSize3 = (TextView) convertView.findViewById(R.id.text_community_size3);
			holder.attachmentSize4 = (TextView) convertView.findViewById(R.id.text_community_size4);
			holder.attachmentSize5 = (TextView) convertView.findViewById(R.id.text_community_size5);

			holder.attachmentTitle1 = (TextView) convertView.findViewById(R.id.text_community_title1);//附件1内容
			holder.attachmentTitle2 = (TextView) convertView.findViewById(R.id.text_community_title2);
			holder.attachmentTitle3 = (TextView) convertView.findViewById(R.id.text_community_title3);
			holder.attachmentTitle4 = (TextView) convertView.findViewById(R.id.text_community_title4);
			holder.attachmentTitle5 = (TextView) convertView.findViewById(R.id.text_community_title5);

			holder.commentContainer = (LinearLayout) convertView.findViewById(R.id.lly_community_comment_div);//评论列表
			holder.forwardAttachLayout = (RelativeLayout) convertView.findViewById(R.id.rel_community_image_attachment);//转发图片
			holder.forwardContentText = (TextView) convertView.findViewById(R.id.text_community_zf_content);//转发内容
			holder.dateText = (TextView) convertView.findViewById(R.id.text_kankan_date);
			holder.deleteText = (TextView) convertView.findViewById(R.id.text_kankan_delete);//删除
			holder.locationText = (TextView) convertView.findViewById(R.id.text_community_weizi);//位置文字内容

			convertView.setTag(holder);
		}else {

			holder = (ViewHolder) convertView.getTag();
		}

		// 点看看人员的头像
		ImageLoader.loadAvatar(holder.portraitImage, data.getUserID());
		// A new listener is attached on every bind so it always refers to the current entry.
		holder.portraitImage.setOnClickListener(new AtmeAvatarClickListener(this, data));

		holder.nameText.setText(data.getUserName()); //姓名

		// 展示看看内容
		Spanned content = StringUtils.toSpanned(HtmlUtils.formatMessage(data.getMessage()), getResources());
		// Long-pressing the text opens the copy popup; returning false leaves the long press
		// unconsumed.
		holder.contentText.setText(content);
		holder.contentText.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showCopyPopup((TextView) v);
				return false;
			}
		});

		// Times are formatted against dateSource as the reference time.
		holder.dateText.setText(DateUtil.formatTime(data.getCreateTime(), DateUtil.parse(dateSource, "yyyy-MM-dd HH:mm:ss")));
		holder.deleteText.setVisibility(View.GONE);

		//客户端来源
		if (StringUtils.isEmpty(data.getClientSource())) {
			// Client source "1" shows the Android label, "2" the iOS label, and empty or any other
			// value the PC label.
			holder.clientSourceText.setText(StringUtils.getString(context, R.string.clientsource_pc));
		} else if (data.getClientSource().equals("1")) {
			holder.clientSourceText.setText(StringUtils.getString(context, R.string.clientsource_android));
		} else if (data.getClientSource().equals("2")) {
			holder.clientSourceText.setText(StringUtils.getString(context, R.string.clientsource_ios));
		} else {
			holder.clientSourceText.setText(StringUtils.getString(context, R.string.clientsource_pc));
		}

		// 位置显示
		if (data.getFormatMsgEntity() != null) {
			// The location block shows only when the entry has format data; it displays the label,
			// and a tap hands that data to AtmeLocationClickListener.
			holder.locationLayout.setVisibility(View.VISIBLE);
			holder.locationText.setText(data.getFormatMsgEntity().getLabel());

			SigninEntity formatMsgEntity = data.getFormatMsgEntity();
			holder.locationLayout.setOnClickListener(new AtmeLocationClickListener(this, formatMsgEntity));
		} else {
			holder.locationLayout.setVisibility(View.GONE);
		}

		holder.sourceText.setVisibility(View.GONE);
		holder.frText.setVisibility(View.GONE);

		// 展示评论内容
		if (data.getCommentBlogs() != null && data.getCommentBlogs().size() > 0) {
			// Comment rows are rebuilt on each bind: old children are removed, then one freshly
			// inflated comment_item is added per comment.
			holder.commentContainer.setVisibility(View.VISIBLE);
			holder.commentContainer.removeAllViews();
			List<KankanCommentBlogEntity> kankcommentsList = data.getCommentBlogs();

			int count = kankcommentsList.size();//评论个数

			// Comments are drawn from the last list element to the first, so element 0, where
			// addCommentToEntity inserts, appears at the bottom.
			for(int i= count-1 ;i>-1;i--)
			{
				View item = inflater.inflate(R.layout.comment_item, null);//评论布局
				KankanCommentBlogEntity commentEntity = kankcommentsList.get(i);//评论数据实体
				String content0 = commentEntity.getMessage();//评论内容

				TextView contentTextView = ((TextView)item.findViewById(R.id.text_comment_content));
	            StringBuffer htmlContent = new StringBuffer();

				// 判断是否是对某个人的回复
				if (commentEntity.getCommentBehavior() != null) {
					// A comment whose behavior carries a non-empty user name is a reply and
					// renders as author, 回复, target, then the text; otherwise it renders as author
					// and text. Names use the highlight colour.
					String userName0 = commentEntity.getCommentBehavior().getUserName();
					if (userName0 != null && !"".equals(userName0)) {
						htmlContent.append("<font color='#47c7ea'>" + commentEntity.getUserName() + "</font>").append("回复")
						.append("<font color='#47c7ea'>" + userName0 + "</font>").append(": ");
					}
					else {
						htmlContent.append("<font color='#47c7ea'>" + commentEntity.getUserName() + "</font>").append(": ");
					}
				}
				else {
					htmlContent.append("<font color='#47c7ea'>" + commentEntity.getUserName() + "</font>").append(": ");
				}

		        htmlContent.append(HtmlUtils.formatMessage(content0));
		        contentTextView.setText(StringUtils.toSpanned(htmlContent.toString(), getResources(), this));

		        //评论回复
		        item.setOnClickListener(new AtmeCommentItemClickListener(this, item, holder, position, commentEntity, data));
		        //如果用户ID是自己的ID或者看看的userID是自己的userID，可长按删除
				if (commentEntity.getUserID().equals(MyApplication.getInstance().getUserId())||data.getUserID().equals(MyApplication.getInstance().getUserId())) {
			        // The long-press listener is attached only when the current user wrote the
			        // comment or owns the entry; no stale listener can remain, because each
			        // comment view is freshly inflated.
			        item.setOnLongClickListener(new AtmeCommentLongClickListener(this, commentEntity));
				}

				holder.commentContainer.addView(item);
			}

		} else {
			holder.commentContainer.setVisibility(View.GONE);
		}

		//展示之前看看的内容
		if (data.getForwardBehavior() == null) {//之前看看实体为空
			// With no forwarded entry the forward block is hidden and the five grid images are
			// cleared.
			holder.forwardAttachLayout.setVisibility(View.GONE);
			holder.gridImage1.setImageBitmap(null);
			holder.gridImage2.setImageBitmap(null);
			holder.gridImage3.setImageBitmap(null);
			holder.gridImage4.setImageBitmap(null);
			holder.gridImage5.setImageBitmap(null);
		} else {
			holder.forwardContentText.setVisibility(View.VISIBLE);
			holder.forwardAttachLayout.setBackgroundResource(R.drawable.community_image_att_bg);
			holder.forwardAttachLayout.setVisibility(View.VISIBLE);
			ForwardBehaviorEntity forwardBehavior = data.getForwardBehavior();

			// State 1 shows a fixed "no longer exists" text with all image blocks and document
			// rows hidden.
			if(forwardBehavior.getState()== 1) { //该看看被删除了

			    holder.forwardContentText.setText("已经不存在");
			    holder.imageLayout1.setVisibility(View.GONE);
			    holder.imageLayout2.setVisibility(View.GONE);
			    holder.attachmentLayout1.setVisibility(View.GONE);
			    holder.attachmentLayout2.setVisibility(View.GONE);
			    holder.attachmentLayout3.setVisibility(View.GONE);
			    holder.attachmentLayout4.setVisibility(View.GONE);
			    holder.attachmentLayout5.setVisibility(View.GONE);
			} else {

				// Forwarded text is the highlighted name, a colon and the formatted message,
				// copyable by long press like the main text.
				String htmlText = "<font color='#47c7ea'>" + forwardBehavior.getUserName() + "</font>: ";
			    Spanned spanned = StringUtils.toSpanned(htmlText + HtmlUtils.formatMessage(forwardBehavior.getMessage()), getResources());
			    holder.forwardContentText.setText(spanned);
			    holder.forwardContentText.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showCopyPopup((TextView) v);
						return false;
					}
				});

			    // Holder views are collected into lists in the slot order bindAttachments expects:
			    // grid slots 0 to 4 then the single view at 5, five document rows, and the three
			    // image blocks.
			    List<KankanAttachEntity> files = forwardBehavior.getFiles();
			    if (files != null && files.size() > 0) {//有附件
			    	List<ImageView> imgs = new ArrayList<ImageView>();
			    	imgs.add(holder.gridImage1);
			    	imgs.add(holder.gridImage2);
			    	imgs.add(holder.gridImage3);
			    	imgs.add(holder.gridImage4);
			    	imgs.add(holder.gridImage5);
			    	imgs.add(holder.singleImage);

			    	List<View> docs = new ArrayList<View>();
			    	docs.add(holder.attachmentLayout1);
			    	docs.add(holder.attachmentLayout2);
			    	docs.add(holder.attachmentLayout3);
			    	docs.add(holder.attachmentLayout4);
			    	docs.add(holder.attachmentLayout5);

			    	List<ImageView> icons = new ArrayList<ImageView>();
			    	icons.add(holder.attachmentIcon1);
			    	icons.add(holder.attachmentIcon2);
			    	icons.add(holder.attachmentIcon3);
			    	icons.add(holder.attachmentIcon4);
			    	icons.add(holder.attachmentIcon5);

			    	List<TextView> titles = new ArrayList<TextView>();
			    	titles.add(holder.attachmentTitle1);
			    	titles.add(holder.attachmentTitle2);
			    	titles.add(holder.attachmentTitle3);
			    	titles.add(holder.attachmentTitle4);
			    	titles.add(holder.attachmentTitle5);

			    	List<TextView> sizes = new ArrayList<TextView>();
			    	sizes.add(holder.attachmentSize1);
			    	sizes.add(holder.attachmentSize2);
			    	sizes.add(holder.attachmentSize3);
			    	sizes.add(holder.attachmentSize4);
			    	sizes.add(holder.attachmentSize5);

			    	List<View> divs = new ArrayList<View>();
			    	divs.add(holder.imageLayout1);
			    	divs.add(holder.imageLayout2);
			    	divs .add(holder.imageRowLayout);

			    	bindAttachments(files, imgs, docs, icons, titles, sizes, divs, data.getID());
			    } else {//无附件

			    	// No attachments: every block and document row is hidden and all six image
			    	// slots are cleared.
			    	holder.imageLayout1.setVisibility(View.GONE);
				    holder.imageLayout2.setVisibility(View.GONE);
				    holder.attachmentLayout1.setVisibility(View.GONE);
			        holder.attachmentLayout2.setVisibility(View.GONE);
			        holder.attachmentLayout3.setVisibility(View.GONE);
			        holder.attachmentLayout4.setVisibility(View.GONE);
			        holder.attachmentLayout5.setVisibility(View.GONE);
			        holder.gridImage1.setImageBitmap(null);
			        holder.gridImage2.setImageBitmap(null);
			        holder.gridImage3.setImageBitmap(null);
			        holder.gridImage4.setImageBitmap(null);
					holder.gridImage5.setImageBitmap(null);
			        holder.singleImage.setImageBitmap(null);
			    }
			}
		}

		// Depends on the row height at bind time: 215 dp minus the height plus 32 dp. A freshly
		// inflated row has not been laid out and reports height 0, so at 2 px per dp it gets 430 +
		// 64 = 494, while a recycled row 300 px tall gets 194.
		final int width = MyApplication.getInstance().dipToPx(215)- convertView.getHeight() + MyApplication.getInstance().dipToPx(32);

		holder.commentLayout.setOnClickListener(new AtmeCommentClickListener(this, position, width, data)); //回复

		holder.forwardLayout.setOnClickListener(new AtmeForwardClickListener(this, data));//转发

		// The layer's touch listener consumes nothing, and the layer is hidden on every bind so a
		// recycled row never shows it open.
		holder.commentLayer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		holder.commentLayer.setVisibility(View.GONE);
		final View layer = holder.commentLayer;
		// The like button gets the row position and this row's layer view.
		holder.commentButton.setOnClickListener(new AtmeFavoriteClickListener(this, position, layer));//点赞

		return convertView;
	}

	@Override
	public void onReceive(Intent intent) {
		// Broadcasts without a type extra are ignored.
		if(!intent.hasExtra("type"))
			return;

		String type = intent.getStringExtra("type");
		Logger.i(getLocalClassName() + "  onReceive PARAM_TYPE: " + type);
		// When a queued message of type kankan or kankanForward has been sent, the list scrolls to
		// the top and refreshes. A failure while reading the extra, such as one of another
		// serialized type, is logged rather than thrown.
		if("typeMessageQueueSended".equals(type)){//消息队列发送成功

			try {
				MessageEntity newEntity = (MessageEntity)intent.getSerializableExtra("data");
				if(newEntity != null && ("kankan".equals(newEntity.getType()) || "kankanForward".equals(newEntity.getType()))){
					listView.setSelection(0);
					listView.refresh();
				}
			} catch (Exception e) {
				Logger.e(getLocalClassName() + " receiveBroadcast error: " + e.getMessage());
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Called by the list view when more rows are wanted; passes the current loadingId.
		loadMore(loadingId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 1: the first entry with the returned id is removed, has its favourite flag
		// flipped, or both, and the adapter is notified; the loop stops right after, so a removal
		// is never followed by another iteration step.
		case 1:
			if (resultCode == RESULT_OK) {
				String id = data.getExtras().getString("kankanId");
				boolean isDelete = data.getExtras().getBoolean("isDelete");
				boolean isFavoriteChanged = data.getExtras().getBoolean("isFavoriteChanged");
				if (isDelete || isFavoriteChanged) {
					for (KankanEntity entity : entities) {
						if (entity.getID().equals(id)) {
							if (isDelete) {
								entities.remove(entity);
							}

							if (isFavoriteChanged) {
								entity.setFavorite(entity.isFavorite() ? false : true);
							}
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			break;
		// Request 2: each picked user string is split on semicolons and fields 0 and 2 are kept.
		// For "u1;x;Ann" the pair is u1 and Ann and "@Ann " is appended; a pair already in
		// selectedAtUsers is not stored again, but its mention text is still added.
		case 2:
			if (resultCode == RESULT_OK) {
				String text = "";
				ArrayList<String> users = data.getExtras().getStringArrayList("result");
				for (String u:users) {
					String[] e = new String[]{ u.split(";")[0], u.split(";")[2] };
					text += "@" + e[1] + " ";
					boolean exists = false;
					for (String[] s : selectedAtUsers) {
						if (Arrays.equals(s, e)) {
							exists = true;
							break;
						}
					}
					if (!exists) {
						selectedAtUsers.add(e);
					}
				}
				// All mentions are inserted at the cursor in one step, then the keyboard is shown
				// again.
				insertMentionText(text);
				showSoftInput();
			}
			break;
		default:

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.community_my_comment);
		inflater = LayoutInflater.from(this);

		// The adapter exists before the load thread starts.
		this.adapter = new ListAdapter<KankanEntity>(this, this);

		// Owner and user ids are read once here and kept for the life of the activity.
		ownerId = MyApplication.getInstance().getOwnerId();
		userId = MyApplication.getInstance().getUserId();

		// initViews has to run first: initGridPages and initDotIndicator use facePager and
		// dotContainer, initDotIndicator reads pageViews, and initViewPager needs both pageViews
		// and pageIndicators.
		initViews();
		// 加载看看数据
		loadKankanList();

		//初始化表情布局，底部dot，dot滑条
		initGridPages();
		initDotIndicator();
		initViewPager();
	}

	@Override
	public void onDestroy(){
		// Releases the list view and drops the reference before the base class tears down.
		if(listView != null) {
			listView.release();
			listView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name matches the one in onResume, so each page start is paired with an end.
		MobclickAgent.onPageEnd("@我的侃侃");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("@我的侃侃");
		MobclickAgent.onResume(this);
	}
}
