/*
 * Shows the signed-in user's community comments in a pull-to-refresh list that loads more pages on
 * scroll, with each row drawing the commented post, its pictures and its file attachments.
 * onCreate builds the inflater and the adapter, wires the list in initViews, then starts
 * LoadCommentsTask on a new thread; onLoadMore starts DownloadTask with nextPageKey. The adapter
 * calls getView for every row, and getView hands picture and file lists to bindAttachments, which
 * lays out up to five pictures and five files and attaches click listeners that open a viewer or a
 * download screen. onActivityResult keeps the comments list in step after a detail screen deletes
 * or re-favorites an entry.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.common.enums.FileType;
import com.weldatix.mobile.common.enums.ImageRoundType;
import com.weldatix.mobile.entity.CommentBehaviorEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.KankanAttachEntity;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.HtmlUtils;
import com.weldatix.mobile.tool.LoadMoreListener;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommunityMyCommentActivity extends BaseActivity implements ItemViewProvider<KankanEntity>, LoadMoreListener {

	private RelativeLayout returnLayout;
	MyListView listView;
	ListAdapter<KankanEntity> adapter;
	private LayoutInflater inflater;
	String userId;
	String currentUserId;
	CommonResult<KankanList> kankanResult;
	/**
	 * Paging key passed unchanged to DownloadTask whenever the list asks for more rows.
	 */
	String nextPageKey;
	/**
	 * Holds the most recent copy popup only; each long press builds a new one and overwrites this
	 * reference.
	 */
	PopupWindow copyPopup;
	private final int MODE_NORMAL = 1;
	private final int MODE_EDIT = 2;
	private final int MODE_SEARCH = 3;
	private final int MODE_LIMIT = 9;
	private final int MODE_MAX = 10;
	/**
	 * Entries searched by onActivityResult when a detail screen reports a deletion or a favorite
	 * change.
	 */
	List<KankanEntity> comments = new ArrayList<KankanEntity>();
	String keyword = "";
	private final int pageStart = 1;
	String timeZone = "";
	Handler handler = new UiHandler(this);

	/**
	 * 弹出复制popup
	 */
	private void showCopyPopup(TextView textView) {
		// The popup view is inflated fresh on every call, and its click listener gets the pressed
		// TextView so it can act on that view's text.
		View v = inflater.inflate(R.layout.im_copy_content_dialog, null);
		v.setOnClickListener(new CopyPopupClickListener(this, textView));
		copyPopup = new PopupWindow(v, MyApplication.getInstance().dip2px(50f), MyApplication.getInstance().dip2px(40f));
		// A background drawable set together with focusable lets the popup close on a touch
		// outside it or on the back key.
		copyPopup.setBackgroundDrawable(new BitmapDrawable());
		copyPopup.setFocusable(true);

		int[] frompos = new int[2];
		int[] topos = new int[2];
		textView.getLocationOnScreen(frompos);
		// Centres the 50dp-wide popup over the text and puts it one popup height (40dp) above it;
		// for example, with a density of 2, a view at x=100 that is 200px wide gives 100 + 100 -
		// 50 = 150.
		topos[0] = frompos[0] + (textView.getWidth() / 2) - MyApplication.getInstance().dip2px(25f);
		topos[1] = frompos[1] - MyApplication.getInstance().dip2px(40f);

		copyPopup.showAtLocation(textView, Gravity.TOP | Gravity.LEFT, topos[0], topos[1]);
	}

	/**
	 * Static forwarders that let other classes in the package reach the private popup, paging,
	 * document and gallery methods of a given activity instance.
	 */
	static void access$1000(CommunityMyCommentActivity activity, TextView textView) {
		activity.showCopyPopup(textView);
	}

	static void access$1100(CommunityMyCommentActivity activity, String nextPageKey) {
		activity.downloadInBackground(nextPageKey);
	}

	static void access$1200(CommunityMyCommentActivity activity, String linkName, String localName) {
		activity.openDocument(linkName, localName);
	}

	static void access$1300(CommunityMyCommentActivity activity, String kankanId, String index, String types, String imgSource) {
		activity.openGallery(kankanId, index, types, imgSource);
	}

	/**
	 * Must run after setContentView, since every view is looked up from the inflated
	 * community_my_comment layout.
	 */
	private void initViews() {
		// 返回按钮
		returnLayout = (RelativeLayout) findViewById(R.id.rel_community_comment_return);
		returnLayout.setOnClickListener(new ReturnClickListener5(this));
		// 列表
		listView = (MyListView) findViewById(R.id.community_comment_listview);
		// The activity is its own load-more listener, so scrolling to the end triggers onLoadMore
		// and the next page download.
		listView.setOnLoadingMoreListener(this);
		// 监听回弹刷新操作
		onRefreshListener3 onrefreshListener3 = new onRefreshListener3(this);
		// The pull-to-refresh callback gets this activity so it can reload the list.
		listView.setonRefreshListener(onrefreshListener3);
	}

	/**
	 * 加载评论
	 */
	private void loadComments() {
		// Loading runs on a plain background thread, so any view updates from LoadCommentsTask
		// have to be posted back to the UI thread.
		new Thread(new LoadCommentsTask(this)).start();
	}

	/**
	 * Binds one row and returns it. Because rows are recycled, every optional area is explicitly
	 * set to visible or gone and unused image slots are cleared, so no leftover state from an
	 * earlier row shows through.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent, KankanEntity model) {
		ViewHolder holder = null;
		// New rows look up every child view once and keep them in a ViewHolder stored as the tag;
		// recycled rows take the holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.community_list_item, parent, false);
			holder = new ViewHolder(this);
			holder.portraitView = (ImageView) convertView.findViewById(R.id.image_community_portraits);
			holder.nameView = (TextView) convertView.findViewById(R.id.text_community_name);
			holder.sourceView = (TextView) convertView.findViewById(R.id.text_community_source);
			holder.frView = (TextView) convertView.findViewById(R.id.text_community_fr);
			holder.contentView = (TextView) convertView.findViewById(R.id.text_community_content);
			holder.commentImageView = (ImageView) convertView.findViewById(R.id.iamge_community_comment);
			holder.image1Layout = (RelativeLayout) convertView.findViewById(R.id.rel_community_image1);
			holder.image2Layout = (RelativeLayout) convertView.findViewById(R.id.rel_community_image2);
			holder.image1View = (ImageView) convertView.findViewById(R.id.image_community_image1_1);
			holder.image2_1View = (ImageView) convertView.findViewById(R.id.image_community_image2_1);
			holder.image2_2View = (ImageView) convertView.findViewById(R.id.image_community_image2_2);
			holder.image2_3View = (ImageView) convertView.findViewById(R.id.image_community_image2_3);
			holder.image2_4View = (ImageView) convertView.findViewById(R.id.image_community_image2_4);
			holder.image2_5View = (ImageView) convertView.findViewById(R.id.image_community_image2_5);
			holder.image2Container = (LinearLayout) convertView.findViewById(R.id.lly_community_image2);
			holder.sourceTextView = (TextView) convertView.findViewById(R.id.txt_community_source);
			holder.locationLayout = (RelativeLayout) convertView.findViewById(R.id.rel_community_weizi);
			holder.attachment1Layout = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment1);
			holder.attachment2Layout = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment2);
			holder.attachment3Layout = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment3);
			holder.attachment4Layout = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment4);
			holder.attachment5Layout = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment5);
			holder.attachmentIcon1 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon1);
			holder.attachmentIcon2 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon2);
			holder.attachmentIcon3 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon3);
			holder.attachmentIcon4 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon4);
			holder.attachmentIcon5 = (ImageView) convertView.findViewById(R.id.image_community_attachment_icon5);
			holder.sizeView1 = (TextView) convertView.findViewById(R.id.text_community_size1);
			holder.sizeView2 = (TextView) convertView.findViewById(R.id.text_community_size2);
			holder.sizeView3 = (TextView) convertView.findViewById(R.id.text_community_size3);
			holder.sizeView4 = (TextView) convertView.findViewById(R.id.text_community_size4);
			holder.sizeView5 = (TextView) convertView.findViewById(R.id.text_community_size5);
			holder.titleView1 = (TextView) convertView.findViewById(R.id.text_community_title1);
			holder.titleView2 = (TextView) convertView.findViewById(R.id.text_community_title2);
			holder.titleView3 = (TextView) convertView.findViewById(R.id.text_community_title3);
			holder.titleView4 = (TextView) convertView.findViewById(R.id.text_community_title4);
			holder.titleView5 = (TextView) convertView.findViewById(R.id.text_community_title5);
			holder.commentDivLayout = (LinearLayout) convertView.findViewById(R.id.lly_community_comment_div);
			holder.imageAttachmentLayout = (RelativeLayout) convertView.findViewById(R.id.rel_community_image_attachment);
			holder.zfContentView = (TextView) convertView.findViewById(R.id.text_community_zf_content);
			holder.listItemLayout = (RelativeLayout) convertView.findViewById(R.id.rel_community_list_item);
			// The pressed-state background is set only when a row is created, since recycled rows
			// already carry it.
			holder.listItemLayout.setBackgroundResource(R.drawable.btn_work_item);
			holder.dateView = (TextView) convertView.findViewById(R.id.text_kankan_date);
			holder.deleteView = (TextView) convertView.findViewById(R.id.text_kankan_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 头像
		ImageLoader.loadPortrait(holder.portraitView, model.getUserID());
		// Each bind attaches a new listener holding this row's model, so a recycled row never
		// opens the previous user's profile.
		holder.portraitView.setOnClickListener(new PortraitClickListener(this, model));
		// 姓名
		holder.nameView.setText(model.getUserName());
		// 内容
		String message = HtmlUtils.filterHtml(model.getMessage());
		// HTML is stripped first, then emotion codes become spans, so the emotion images survive
		// into the displayed text.
		Spanned em = StringUtils.parseEmotion(message, getResources());
		holder.contentView.setText(em);
		holder.contentView.setOnLongClickListener(new ItemLongClickListener(this, holder));
		// 发布日期
		String date = DateUtil.formatTime(model.getCreateTime(), DateUtil.parseDate(timeZone, "yyyy-MM-dd HH:mm:ss"));
		// The creation time is formatted with a pattern built from the timeZone field.
		holder.dateView.setText(date);
		// 删除按钮
		holder.deleteView.setVisibility(View.GONE);
		// 客户端来源
		if (!StringUtils.isEmpty(model.getClientSource())) {
			// Client source "1" shows the Android label and "2" the iOS label; any other value,
			// including an empty one, shows the PC label.
			if (model.getClientSource().equals("1")) {
				holder.sourceTextView.setText(StringUtils.getString(context, R.string.clientsource_android));
			} else if (model.getClientSource().equals("2")) {
				holder.sourceTextView.setText(StringUtils.getString(context, R.string.clientsource_ios));
			} else {
				holder.sourceTextView.setText(StringUtils.getString(context, R.string.clientsource_pc));
			}
		} else {
			holder.sourceTextView.setText(StringUtils.getString(context, R.string.clientsource_pc));
		}
		// 隐藏不需要的区域
		holder.locationLayout.setVisibility(View.GONE);
		// These areas never appear on this screen, so they are hidden on every bind, recycled or
		// not.
		holder.commentDivLayout.setVisibility(View.GONE);
		holder.sourceView.setVisibility(View.GONE);
		holder.commentImageView.setVisibility(View.GONE);
		holder.frView.setVisibility(View.GONE);
		// 处理评论
		CommentBehaviorEntity comment = model.getCommentBehavior();
		// Only rows that carry a comment behavior show the quoted post box; the other rows hide it
		// entirely.
		if (comment != null) {
			// 评论区域显示
			holder.zfContentView.setVisibility(View.VISIBLE);
			holder.imageAttachmentLayout.setBackgroundResource(R.drawable.community_image_att_bg);
			holder.imageAttachmentLayout.setVisibility(View.VISIBLE);
			// State 1 replaces the quote with a fixed "no longer exists" text and hides every
			// picture and attachment slot, so no media from a recycled row is left showing.
			if (comment.getState() == 1) { // 评论已删除
				holder.zfContentView.setText("已经不存在");
				holder.image1Layout.setVisibility(View.GONE);
				holder.image2Layout.setVisibility(View.GONE);
				holder.attachment1Layout.setVisibility(View.GONE);
				holder.attachment2Layout.setVisibility(View.GONE);
				holder.attachment3Layout.setVisibility(View.GONE);
				holder.attachment4Layout.setVisibility(View.GONE);
				holder.attachment5Layout.setVisibility(View.GONE);
			} else {
				String myName;
				// Builds a colored name prefix: the commenter's name for other users, 我 for the
				// signed-in user. The equals call requires a non-null user ID.
				if (!comment.getUserID().equals(currentUserId)) { // 不是自己的评论
					myName = "<font color='#47c7ea'>" + comment.getUserName() + "</font>的";
				} else {
					myName = "<font color='#47c7ea'>我</font>的";
				}
				String subMessage;
				if (comment.getUserID().equals(currentUserId)) { // 是自己的评论
					// For the user's own item, a parent ID equal to the fixed GUID constant gives
					// the 侃侃 label; any other parent ID gives 评论, and so does every other user's
					// item.
					if (comment.getCommentParentID().equals("00000000-0000-0000-0000-000000000000")) {
						subMessage = myName + "侃侃";
					} else {
						subMessage = myName + "评论";
					}
				} else {
					subMessage = myName + "评论";
				}
				// The prefix and the filtered message are joined before emotion parsing, so the
				// font markup and any emotion codes in the prefix are handled in the same pass.
				subMessage += ": ";
				subMessage += HtmlUtils.filterHtml(comment.getMessage());
				Spanned emText = StringUtils.parseEmotion(subMessage, getResources());
				holder.zfContentView.setText(emText);
				holder.zfContentView.setOnLongClickListener(new TextLongClickListener(this, holder));
				// 处理图片
				List<KankanAttachEntity> attchs = comment.getFiles();
				if (attchs != null && attchs.size() > 0) {
					// Slots 0 to 4 are the small grid cells and slot 5 is the single large image;
					// bindAttachments relies on this order.
					List<ImageView> imageViews = new ArrayList<ImageView>();
					imageViews.add(holder.image2_1View);
					imageViews.add(holder.image2_2View);
					imageViews.add(holder.image2_3View);
					imageViews.add(holder.image2_4View);
					imageViews.add(holder.image2_5View);
					imageViews.add(holder.image1View);
					List<View> attachmentLayouts = new ArrayList<View>();
					attachmentLayouts.add(holder.attachment1Layout);
					attachmentLayouts.add(holder.attachment2Layout);
					attachmentLayouts.add(holder.attachment3Layout);
					attachmentLayouts.add(holder.attachment4Layout);
					attachmentLayouts.add(holder.attachment5Layout);
					List<ImageView> attachmentIcons = new ArrayList<ImageView>();
					attachmentIcons.add(holder.attachmentIcon1);
					attachmentIcons.add(holder.attachmentIcon2);
					attachmentIcons.add(holder.attachmentIcon3);
					attachmentIcons.add(holder.attachmentIcon4);
					attachmentIcons.add(holder.attachmentIcon5);
					List<TextView> attachmentTitles = new ArrayList<TextView>();
					attachmentTitles.add(holder.titleView1);
					attachmentTitles.add(holder.titleView2);
					attachmentTitles.add(holder.titleView3);
					attachmentTitles.add(holder.titleView4);
					attachmentTitles.add(holder.titleView5);
					List<TextView> attachmentSizes = new ArrayList<TextView>();
					attachmentSizes.add(holder.sizeView1);
					attachmentSizes.add(holder.sizeView2);
					attachmentSizes.add(holder.sizeView3);
					attachmentSizes.add(holder.sizeView4);
					attachmentSizes.add(holder.sizeView5);
					// Order matters: 0 is the single-image area, 1 the first grid row and 2 the
					// second grid row.
					List<View> imageLayouts = new ArrayList<View>();
					imageLayouts.add(holder.image1Layout);
					imageLayouts.add(holder.image2Layout);
					imageLayouts.add(holder.image2Container);
					bindAttachments(attchs, imageViews, attachmentLayouts, attachmentIcons, attachmentTitles, attachmentSizes, imageLayouts, model.getID());
				} else {
					// Hides every media area and clears all bitmaps so a recycled row drops the
					// images it showed before.
					holder.image1Layout.setVisibility(View.GONE);
					holder.image2Layout.setVisibility(View.GONE);
					holder.attachment1Layout.setVisibility(View.GONE);
					holder.attachment2Layout.setVisibility(View.GONE);
					holder.attachment3Layout.setVisibility(View.GONE);
					holder.attachment4Layout.setVisibility(View.GONE);
					holder.attachment5Layout.setVisibility(View.GONE);
					holder.image2_1View.setImageBitmap(null);
					holder.image2_2View.setImageBitmap(null);
					holder.image2_3View.setImageBitmap(null);
					holder.image2_4View.setImageBitmap(null);
					holder.image2_5View.setImageBitmap(null);
					holder.image1View.setImageBitmap(null);
				}
			}
		} else {
			// With no comment behavior, the whole quote box goes, along with all the media inside
			// it.
			holder.imageAttachmentLayout.setVisibility(View.GONE);
		}
		// The click target is the comment's own ID when either its parent ID or its root ID equals
		// the fixed GUID constant; otherwise it is the root ID. It stays empty when the row has no
		// comment behavior.
		String entityId = "";
		if(comment != null){
			if("00000000-0000-0000-0000-000000000000".equals(comment.getCommentParentID())){
				entityId = comment.getID();
			}else{
				if(comment.getRootID().equals("00000000-0000-0000-0000-000000000000")){
					entityId = comment.getID();
				}else{
					entityId = comment.getRootID();
				}
			}
		}
		// Every row gets a new click listener, so the row opens the target worked out for its
		// current model.
		convertView.setOnClickListener(new ItemClickListener2(this, entityId));
		return convertView;
	}

	/**
	 * Each call starts its own thread, so two quick load-more events can leave two downloads
	 * running at once.
	 */
	private void downloadInBackground(String nextPageKey) {
		new Thread(new DownloadTask(this, nextPageKey)).start();
	}

	@Override
	public void onLoadMore() {
		// Requests the page named by the current nextPageKey.
		downloadInBackground(nextPageKey);
	}

	private void openDocument(String linkName, String localName) {
		Intent intent = new Intent(this, ComponentAttachDownload.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "doc");
		// The stored link is turned into a full URL before it is handed to the download screen,
		// and override is false.
		linkName = MyApplication.getInstance().getFullUrl(linkName);
		bundle.putString("url", linkName);
		bundle.putString("path", localName);
		bundle.putBoolean("override", false);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void openGallery(String kankanId, String index, String types, String imgSource) {
		// On SDK 16 and above, the pager receives the sources as an array plus an int index, so
		// index must parse as an integer. Older SDKs get the raw strings, including the
		// middle-size image list.
		if (MyApplication.getSdkVersion() >= 16) {
			Intent intent = new Intent(this, ImagePagerActivity.class);
			// split drops trailing empty strings, so the trailing comma that bindAttachments adds
			// does not create an empty URL.
			intent.putExtra("image_urls", imgSource.split(","));
			intent.putExtra("image_index", Integer.parseInt(index));
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ComponentGallery.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "kankan");
			bundle.putString("kankanId", kankanId);
			bundle.putString("index", index);
			bundle.putString("imgs", types);
			bundle.putString("sources", imgSource);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Lays out one post's pictures and files. The first pass counts the pictures, because the slot
	 * a picture goes in depends on the total; the second pass places the pictures and the files
	 * and builds comma-joined URL lists; the final blocks set visibility and click listeners
	 * according to the counts.
	 */
	private void bindAttachments(List<KankanAttachEntity> attachs, List<ImageView> images, List<View> atts, List<ImageView> attImgs, List<TextView> attNames,
			List<TextView> attSizes, List<View> imageLayouts, String messageId) {
		// The single-image area starts hidden and is shown again only when there is exactly one
		// picture.
		imageLayouts.get(0).setVisibility(View.GONE);
		int imgIndex = 0; // 图片文件的下标
		int attIndex = 0; // 附件文件的下标
		String picTypes = ""; // 中图的地址
		String picSources = ""; // 图片的地址
		List<KankanAttachEntity> files = new ArrayList<KankanAttachEntity>();

		int cPicAttachs = 0; // 图片的数量
		// Counts the pictures before placing any of them, so the one-picture and four-picture
		// layouts are known when the first picture is placed.
		for (int i = 0; i < attachs.size(); i++) {
			KankanAttachEntity fileAtt1 = attachs.get(i);
			FileType fType = FileTypeUtil.getFileType(fileAtt1.getExtension());
			if (FileType.TYPE_PIC.equals(fType)) {
				cPicAttachs = cPicAttachs + 1;
			}
		}
		for (int i = 0; i < attachs.size(); i++) {
			KankanAttachEntity fileAtt = attachs.get(i);
			FileType fileType = FileTypeUtil.getFileType(fileAtt.getExtension());
			if (FileType.TYPE_PIC.equals(fileType)) {
				imgIndex = imgIndex + 1;
				// Each URL ends with a comma, so picSources and picTypes keep the same order as
				// the pictures.
				picSources = picSources + MyApplication.getInstance().getFullUrl(fileAtt.getFilePath()) + ",";
				String orgImg = MyApplication.getInstance().getFullUrl(fileAtt.getImageMiddle());
				picTypes = picTypes + orgImg + ",";
				// The resolution must have the form width*height with integer parts, for example
				// "120*60"; it is split at the first asterisk.
				String re = fileAtt.getResolution();
				int jin = re.indexOf("*");
				String x = re.substring(0, jin);
				String y = re.substring(jin + 1);
				// Grid thumbnails are 80dp square unless either side is smaller, in which case the
				// smaller side is used. For example, with dip2px(80f) = 160, "120*60" fails the
				// both-sides test and, since 120 > 60, gives wx = 60.
				int wx = MyApplication.getInstance().dip2px(80f);
				// 如果图小于80则显示原始大小
				if (Integer.parseInt(x) >= MyApplication.getInstance().dip2px(80f) && Integer.parseInt(y) >= MyApplication.getInstance().dip2px(80f)) {
					wx = MyApplication.getInstance().dip2px(80f);
				} else {
					if (Integer.parseInt(x) > Integer.parseInt(y)) {
						wx = Integer.parseInt(y);
					} else {
						wx = Integer.parseInt(x);
					}
				}
				ImageView imgView = null;
				// 如果是一张图的话，直接放到最后一个控件位（这样可以显示大一点）
				if (cPicAttachs == 1) {
					// A lone picture goes into the large slot 5 and loads at 200dp with no corner
					// rounding.
					imgView = images.get(5);
					imgView.setImageResource(R.drawable.friends_sends_pictures_no);
					ImageLoader.loadImage(imgView, orgImg, MyApplication.getInstance().dip2px(200f), MyApplication.getInstance().dip2px(200f), ImageRoundType.ROUND_NONE);
				} else if ((cPicAttachs == 4 && imgIndex == 3) || (cPicAttachs == 4 && imgIndex == 4)) { // 四张图则直接存放到指定位置
					// With four pictures, the third and fourth go to slots 3 and 4 rather than 2
					// and 3, so the mapping is 0, 1, 3, 4 and the pictures form two rows of two
					// with the middle cell of the first row empty.
					imgView = images.get(imgIndex);
					imgView.setImageResource(R.drawable.friends_sends_pictures_no);
					ImageLoader.loadImage(imgView, orgImg, wx, wx, ImageRoundType.ROUND_SQUARE);
				} else {
					// The other counts fill the grid slots in order: the nth picture goes to slot
					// n - 1.
					imgView = images.get(imgIndex - 1);
					imgView.setImageResource(R.drawable.friends_sends_pictures_no);
					ImageLoader.loadImage(imgView, orgImg, wx, wx, ImageRoundType.ROUND_SQUARE);
				}
			} else {
				// Every file that is not a picture takes the next of five attachment slots, and
				// the files list keeps the same order for the open listeners.
				attIndex = attIndex + 1;
				files.add(fileAtt);
				// Excel, PDF, PPT, TXT and Word files get their own icons; every other type keeps
				// the default icon.
				int icon = R.drawable.community_default;
				if (FileType.TYPE_EXCEL.equals(fileType)) {
					icon = R.drawable.community_xlsx;
				}
				else if (FileType.TYPE_PDF.equals(fileType)) {
					icon = R.drawable.community_pdf;
				}
				else if (FileType.TYPE_PPT.equals(fileType)) {
					icon = R.drawable.community_ppt;
				}
				else if (FileType.TYPE_TXT.equals(fileType)) {
					icon = R.drawable.community_txt;
				}
				else if (FileType.TYPE_WORD.equals(fileType)) {
					icon = R.drawable.community_doc;
				} 
				// attIndex is one-based, so the nth file fills slot n - 1.
				ImageView attImg = attImgs.get(attIndex - 1);
				attImg.setImageResource(icon);
				TextView attName = attNames.get(attIndex - 1);
				attName.setText(fileAtt.getFileName());
				TextView attSize = attSizes.get(attIndex - 1);
				attSize.setText(FileTypeUtil.formatFileSize(fileAtt.getFileSize()));
			}
		}
		// 处理附件
		if (attIndex == 1) {
			// Shows exactly as many attachment rows as there are files (one to five) and gives
			// each visible row a listener holding the files list; any other count hides all five
			// rows.
			atts.get(0).setVisibility(View.VISIBLE);
			atts.get(1).setVisibility(View.GONE);
			atts.get(2).setVisibility(View.GONE);
			atts.get(3).setVisibility(View.GONE);
			atts.get(4).setVisibility(View.GONE);
			atts.get(0).setOnClickListener(new OpenFile1Listener(this, files));
		} else if (attIndex == 2) {
			atts.get(0).setVisibility(View.VISIBLE);
			atts.get(1).setVisibility(View.VISIBLE);
			atts.get(2).setVisibility(View.GONE);
			atts.get(3).setVisibility(View.GONE);
			atts.get(4).setVisibility(View.GONE);
			atts.get(0).setOnClickListener(new OpenFile2aListener(this, files));
			atts.get(1).setOnClickListener(new OpenFile2bListener(this, files));
		} else if (attIndex == 3) {
			atts.get(0).setVisibility(View.VISIBLE);
			atts.get(1).setVisibility(View.VISIBLE);
			atts.get(2).setVisibility(View.VISIBLE);
			atts.get(3).setVisibility(View.GONE);
			atts.get(4).setVisibility(View.GONE);
			atts.get(0).setOnClickListener(new OpenFile3aListener(this, files));
			atts.get(1).setOnClickListener(new OpenFile3bListener(this, files));
			atts.get(2).setOnClickListener(new OpenFile3cListener(this, files));
		} else if (attIndex == 4) {
			atts.get(0).setVisibility(View.VISIBLE);
			atts.get(1).setVisibility(View.VISIBLE);
			atts.get(2).setVisibility(View.VISIBLE);
			atts.get(3).setVisibility(View.VISIBLE);
			atts.get(4).setVisibility(View.GONE);
			atts.get(0).setOnClickListener(new OpenFile4aListener(this, files));
			atts.get(1).setOnClickListener(new OpenFile4bListener(this, files));
			atts.get(2).setOnClickListener(new OpenFile4cListener(this, files));
			atts.get(3).setOnClickListener(new OpenFile4dListener(this, files));
		} else if (attIndex == 5) {
			atts.get(0).setVisibility(View.VISIBLE);
			atts.get(1).setVisibility(View.VISIBLE);
			atts.get(2).setVisibility(View.VISIBLE);
			atts.get(3).setVisibility(View.VISIBLE);
			atts.get(4).setVisibility(View.VISIBLE);
			atts.get(0).setOnClickListener(new OpenFile5aListener(this, files));
			atts.get(1).setOnClickListener(new OpenFile5bListener(this, files));
			atts.get(2).setOnClickListener(new OpenFile5cListener(this, files));
			atts.get(3).setOnClickListener(new OpenFile5dListener(this, files));
			atts.get(4).setOnClickListener(new OpenFile5eListener(this, files));
		} else {
			// Zero files, or a count the branches above do not handle, leaves every attachment row
			// hidden.
			atts.get(0).setVisibility(View.GONE);
			atts.get(1).setVisibility(View.GONE);
			atts.get(2).setVisibility(View.GONE);
			atts.get(3).setVisibility(View.GONE);
			atts.get(4).setVisibility(View.GONE);
		}
		// 处理图片
		if (imgIndex == 1) {
			// One picture shows only the large single-image area and clears the five grid cells.
			images.get(5).setVisibility(View.VISIBLE);
			images.get(0).setVisibility(View.GONE);
			images.get(1).setVisibility(View.GONE);
			images.get(2).setVisibility(View.GONE);
			images.get(3).setVisibility(View.GONE);
			images.get(4).setVisibility(View.GONE);
			imageLayouts.get(0).setVisibility(View.VISIBLE);
			imageLayouts.get(1).setVisibility(View.GONE);
			imageLayouts.get(2).setVisibility(View.GONE);
			images.get(0).setImageBitmap(null);
			images.get(1).setImageBitmap(null);
			images.get(2).setImageBitmap(null);
			images.get(3).setImageBitmap(null);
			images.get(4).setImageBitmap(null);
			images.get(5).setOnClickListener(new OpenImage1Listener(this, messageId, picTypes, picSources));
		} else if (imgIndex == 2) {
			images.get(0).setVisibility(View.VISIBLE);
			images.get(1).setVisibility(View.VISIBLE);
			// The third cell is INVISIBLE rather than GONE, so it keeps its space and the two
			// pictures keep the same size and position as in a full row.
			images.get(2).setVisibility(View.INVISIBLE);
			images.get(3).setVisibility(View.GONE);
			images.get(4).setVisibility(View.GONE);
			images.get(2).setImageBitmap(null);
			images.get(3).setImageBitmap(null);
			images.get(4).setImageBitmap(null);
			images.get(5).setImageBitmap(null);
			imageLayouts.get(0).setVisibility(View.GONE);
			imageLayouts.get(1).setVisibility(View.VISIBLE);
			imageLayouts.get(2).setVisibility(View.GONE);
			images.get(0).setOnClickListener(new OpenImage2aListener(this, messageId, picTypes, picSources));
			images.get(1).setOnClickListener(new OpenImage2bListener(this, messageId, picTypes, picSources));
		} else if (imgIndex == 3) {
			images.get(0).setVisibility(View.VISIBLE);
			images.get(1).setVisibility(View.VISIBLE);
			images.get(2).setVisibility(View.VISIBLE);
			images.get(3).setVisibility(View.GONE);
			images.get(4).setVisibility(View.GONE);
			images.get(3).setImageBitmap(null);
			images.get(4).setImageBitmap(null);
			images.get(5).setImageBitmap(null);
			imageLayouts.get(0).setVisibility(View.GONE);
			imageLayouts.get(1).setVisibility(View.VISIBLE);
			imageLayouts.get(2).setVisibility(View.GONE);
			images.get(0).setOnClickListener(new OpenImage3aListener(this, messageId, picTypes, picSources));
			images.get(1).setOnClickListener(new OpenImage3bListener(this, messageId, picTypes, picSources));
			images.get(2).setOnClickListener(new OpenImage3cListener(this, messageId, picTypes, picSources));
		} else if (imgIndex == 4) {
			images.get(0).setVisibility(View.VISIBLE);
			images.get(1).setVisibility(View.VISIBLE);
			// As with two pictures, the empty middle cell of the first row stays INVISIBLE so the
			// layout matches the 0, 1, 3, 4 placement above.
			images.get(2).setVisibility(View.INVISIBLE);
			images.get(3).setVisibility(View.VISIBLE);
			images.get(4).setVisibility(View.VISIBLE);
			images.get(2).setImageBitmap(null);
			images.get(5).setImageBitmap(null);
			imageLayouts.get(0).setVisibility(View.GONE);
			imageLayouts.get(1).setVisibility(View.VISIBLE);
			imageLayouts.get(2).setVisibility(View.VISIBLE);
			images.get(0).setOnClickListener(new OpenImage4aListener(this, messageId, picTypes, picSources));
			images.get(1).setOnClickListener(new OpenImage4bListener(this, messageId, picTypes, picSources));
			images.get(3).setOnClickListener(new OpenImage4cListener(this, messageId, picTypes, picSources));
			images.get(4).setOnClickListener(new OpenImage4dListener(this, messageId, picTypes, picSources));
		} else if (imgIndex == 5) {
			images.get(0).setVisibility(View.VISIBLE);
			images.get(1).setVisibility(View.VISIBLE);
			images.get(2).setVisibility(View.VISIBLE);
			images.get(3).setVisibility(View.VISIBLE);
			images.get(4).setVisibility(View.VISIBLE);
			images.get(5).setImageBitmap(null);
			imageLayouts.get(0).setVisibility(View.GONE);
			imageLayouts.get(1).setVisibility(View.VISIBLE);
			imageLayouts.get(2).setVisibility(View.VISIBLE);
			images.get(0).setOnClickListener(new OpenImage5aListener(this, messageId, picTypes, picSources));
			images.get(1).setOnClickListener(new OpenImage5bListener(this, messageId, picTypes, picSources));
			images.get(2).setOnClickListener(new OpenImage5cListener(this, messageId, picTypes, picSources));
			images.get(3).setOnClickListener(new OpenImage5dListener(this, messageId, picTypes, picSources));
			images.get(4).setOnClickListener(new OpenImage5eListener(this, messageId, picTypes, picSources));
		} else {
			// Zero pictures, or a count the branches above do not handle, hides all three image
			// areas and clears every slot.
			imageLayouts.get(0).setVisibility(View.GONE);
			imageLayouts.get(1).setVisibility(View.GONE);
			imageLayouts.get(2).setVisibility(View.GONE);
			images.get(0).setImageBitmap(null);
			images.get(1).setImageBitmap(null);
			images.get(2).setImageBitmap(null);
			images.get(3).setImageBitmap(null);
			images.get(4).setImageBitmap(null);
			images.get(5).setImageBitmap(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled, and only a RESULT_OK reply, which must carry the
		// kankanId, isDelete and isFavoriteChanged extras.
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					String kankanId = data.getExtras().getString("kankanId");
					boolean isDelete = data.getExtras().getBoolean("isDelete");
					boolean isFavoriteChanged = data.getExtras().getBoolean("isFavoriteChanged");
					if (isDelete || isFavoriteChanged) {
						// Stops at the first entry whose ID matches, so later duplicates are left
						// unchanged.
						Iterator<KankanEntity> it = comments.iterator();
						while (it.hasNext()) {
							KankanEntity c = it.next();
							if (c.getID().equals(kankanId)) {
								if (isDelete) {
									// Removing through the list rather than the iterator is only
									// safe here because the loop breaks right after, before the
									// iterator moves again.
									comments.remove(c);
								}
								if (isFavoriteChanged) {
									c.setFavorite(!c.isFavorite());
								}
								// The adapter is refreshed only when a match is found.
								adapter.notifyDataSetChanged();
								break;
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
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.community_my_comment);
		// The inflater and the adapter must exist before initViews and loadComments, because
		// getView inflates rows with this inflater.
		inflater = LayoutInflater.from(this);
		adapter = new ListAdapter<KankanEntity>(this, this);
		userId = MyApplication.getInstance().getUserId();
		currentUserId = MyApplication.getInstance().getCurrentUserId();
		initViews();
		loadComments();
	}

	@Override
	public void onDestroy() {
		// Releases the list view's resources and clears the field; the null check keeps a second
		// call from failing.
		if (listView != null) {
			listView.release();
			listView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the analytics
		// library can pair the start and end events.
		MobclickAgent.onPageEnd("我的评论");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics page timer that onPause ends.
		MobclickAgent.onPageStart("我的评论");
		MobclickAgent.onResume(this);
	}

}
