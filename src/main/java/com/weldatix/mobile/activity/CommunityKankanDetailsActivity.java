/*
 * Shows one kankan post in detail and lets the user comment on it or reply to it. The detail view
 * covers the author, the formatted text, the source platform, the time, the location label,
 * picture and file attachments, an optional forwarded post and the comment list. onCreate lays out
 * the screen, initViews finds the views and builds the emoji pager, and loadData starts a
 * background load for the kankanId extra. bindData fills the views from the kankan field, calling
 * loadAttachments for the post and bindForward for a forwarded post. sendComment and sendReply
 * check the input box before starting background runnables, and the two handlers receive messages
 * posted by this activity and its helpers.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.weldatix.mobile.adapters.FaceAdapter;
import com.weldatix.mobile.adapters.ViewPagerAdapter;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constants.FileType;
import com.weldatix.mobile.common.constants.ImageRoundType;
import com.weldatix.mobile.common.sdk.JsonUtil;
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
import com.weldatix.mobile.log.LogUtil;
import com.weldatix.mobile.tool.CustomLinkMovementMethod;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FaceUtil;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.SpanMovementMethod;
import com.weldatix.mobile.tool.StringUtil;
import com.weldatix.mobile.tool.TextFormatUtil;
import com.weldatix.mobile.tool.UserNameSpan;
import com.weldatix.mobile.ui.MyTextView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Every listener and runnable built here receives this activity, so they share its fields (kankan,
 * editText, imageIndex, userIds and the others) instead of getting values passed in.
 */
public class CommunityKankanDetailsActivity extends BaseActivity {
	private LayoutInflater inflater;

	private ImageView  commentIcon;
	private TextView usernameView, sourceView, timeView, locationView;
	private LinearLayout commentLayout,picLayout,fileLayout;
	LinearLayout kankanDialog;
	RelativeLayout dialogBg;
	private RelativeLayout returnLayout,locationLayout;
	private LinearLayout transmitLayout,docommentLayout;

	private TextView deleteView;
	
	/**
	 * Not read anywhere in the methods of this class.
	 */
	boolean flag=false;

	/** 个人转发的需要*/
	private LinearLayout forwardLayout,forwardPicLayout,forwardFileLayout;//转发
	private RelativeLayout forwardLocationLayout;
	private TextView forwardContent,forwardLocation;//转发正文、转发位置
	/**
	 * Set by bindForward, and read by loadAttachments when its source is 1, so bindForward must
	 * run before any such call.
	 */
	private ForwardBehaviorEntity forwardBehavior;
	
	
	/**
	 * Parsed location data of the post. bindData shows the location row only when its label has
	 * non-blank text.
	 */
	SigninEntity formatEntity;
	SigninEntity forwardFormatEntity;
	/**
	 * Pictures found by the latest loadAttachments call, in attachment order. Position i matches
	 * the i-th entry of imageSmalls and imageUrls, which is how openImage pairs an ID with a URL.
	 */
	private List<KankanAttachEntity> imageAttachs;
	
	//评论发布相关参数
	public ImageView headImage;//人图显示
	MyTextView contentView;
	RelativeLayout facePanel;//表情panel
	public Button sendButton;//发送
	public Button atButton;//@按钮
	public Button iconButton;//表情按钮
	EditText editText;
	String commentText;
	ViewPager viewPager;
	boolean forwarded;
	String blogId;
	String kankanId;//指定查看的看看id
	/**
	 * Pairs of [id, name] chosen in the mention picker. onActivityResult adds a pair only when no
	 * equal pair is already stored.
	 */
	ArrayList<String[]> atPeople;
	ArrayList<String[]> pairs;
	/**
	 * sendComment appends one owner ID per pass, in the same order as groupEntities. Neither list
	 * is cleared in this class.
	 */
	private ArrayList<String> userIdList;
	private ArrayList<GroupEntity> groupEntities;
	KankanEntity kankan;
	CommonResult<KankanList> listResult;
	CommonResult<KankanEntity> detailResult;
	private ArrayList<View> pages;
	ArrayList<ImageView> dots;
	private KankanEntity updatedEntity;
	private LinearLayout faceDotLayout;
	List<FaceAdapter> faceAdapters;
	Context context;
	private KankanDetailsClickListener clickListener;
	
	PopupWindow popupWindow; //点击出现复制PopupWindow
	
	/**
	 * The constants below are compared by value, so equal numbers are interchangeable. codeTwo is
	 * both the picker request code in onActivityResult and a replyMode value, and codeFour and
	 * codeMinusOne are the inputMode values that handleBack acts on.
	 */
	public final int typeFour = 1;
	public final int typeFive = 2;
	public final int typeOne = 3;
	public int typeTwo = 1;
    public final int typeThree = 1;
    public final int typeNine = 2;  
    public final int typeTen = 4;
	private final int msgTen = 10;
	private final int msgEleven = 11;
	private final int msgTwelve = 12;
	private final int msgThirteen = 13;
	private final int msgFourteen= 14;
	private final int codeTwenty = 20;
	private final int codeMinusOne = -1;
	private final int codeFour = 4;
	private final int codeZero = 0;
	/**
	 * handleBack only reacts when this is codeFour (4) or codeMinusOne (-1), and it sets the value
	 * back to 0 afterwards.
	 */
	int inputMode = 0;
	private final int codeZeroB = 0;
	private final int codeOne = 1;
	private final int codeOneB = 1;
	private final int codeTwo = 2;
	boolean pending = false;
	/**
	 * Last page index reported by the emoji pager. setupPager sets it to 0 even though it opens
	 * the pager on page 1.
	 */
	int pageIndex=0;
	boolean favorite=true;
	/**
	 * handleBack turns the value codeTwo (2) back into codeOneB (1).
	 */
	int replyMode = 1;
	
	/**
	 * Comma-separated publish-range IDs built by bindData. sendComment splits it back into owners.
	 */
	private String userIds = "";
	/**
	 * Comma-terminated full URLs of the thumbnails. openImage strips the final comma, so the
	 * string must hold at least one entry when openImage runs.
	 */
	private String imageSmalls = "";
	private String imageUrls = "";
	/**
	 * Position in imageAttachs that openImage opens. It is passed on both as the index extra and
	 * to look up the picture ID.
	 */
	int imageIndex = 0;

	/**
	 * Both handlers hold this activity. addComment posts msgThirteen to the first one, and
	 * onReceive posts msgEleven or msgTwelve to it.
	 */
	Handler handler = new KankanDetailsHandler(this);
	Handler auxHandler = new KankanDetailsAuxHandler(this);
	View.OnTouchListener editTouchListener = new KankanDetailsEditTouchListener(this);
	AdapterView.OnItemClickListener itemClickListener = new KankanDetailsFaceItemClickListener(this);
	View.OnTouchListener touchListener = new KankanDetailsItemTouchListener(this);
	
	/**
	 * When the post has users, the result starts with the community group if the post is shared,
	 * followed by each user whose entity type is not 0. A null or empty user list yields only the
	 * community entry. Example: shared, with users of types 0 and 2, gives two entries: the
	 * community group and the type-2 user.
	 */
	private ArrayList<GroupEntity> buildGroups(KankanEntity entity){
		ArrayList<GroupEntity> result = new ArrayList<GroupEntity>();
		if(entity.getUsers() != null && entity.getUsers().size() > 0){
			if(entity.isShared() == true){
				GroupEntity gEntity = new GroupEntity();
				gEntity.setGType(0);
				gEntity.setID("00000000-0000-0000-0000-000000000000");//全员
				gEntity.setName("企业社区");
				result.add(gEntity);
			}
			List<KankanUser> users = entity.getUsers();
			for(int i = 0; i < users.size() ; i++){
				KankanUser user = users.get(i);
				if(user.getEntityType() != 0){
					GroupEntity gEntity = new GroupEntity();
					gEntity.setGType(user.getEntityType());
					gEntity.setID(user.getEntityID());
					gEntity.setName(user.getEntityName());
					result.add(gEntity);
				}
			}
		}else{
			GroupEntity gEntity = new GroupEntity();
			gEntity.setGType(0);
			gEntity.setID("00000000-0000-0000-0000-000000000000");//全员
			gEntity.setName("企业社区");
			result.add(gEntity);
		}
		return result;
	}
	
	/**
	 * Builds a 50 by 40 dp popup whose click listener gets the tapped text view, then places it
	 * just above that view. Each call replaces the popupWindow field.
	 */
	private void showCopyPopup(final TextView contentView){
		View dropView = inflater.inflate(R.layout.im_copy_content_dialog, null);
		dropView.setOnClickListener(new KankanDetailsCopyClickListener(this, contentView));
		popupWindow = new PopupWindow(dropView,MyApplication.getInstance().dip2px(50.0F),MyApplication.getInstance().dip2px(40.0F));
        // A background drawable is set because, on older platform versions, a PopupWindow needs
        // one to be dismissed by a touch outside it or by the back key.
        Drawable dw = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        int[] location = new int[2];
        int[] p = new int[2];
        contentView.getLocationOnScreen(location);
        // 弹窗水平居中于文本上方
        p[0] = location[0] + contentView.getWidth()/2 - MyApplication.getInstance().dip2px(25.0F);
        p[1] = location[1] - MyApplication.getInstance().dip2px(40.0F);
        popupWindow.showAtLocation(contentView,  Gravity.TOP|Gravity.LEFT, p[0], p[1]);
	}
	
	/**
	 * Precondition: the comment's commentBehavior must be non-null, because getID is called on it
	 * directly.
	 */
	private void addComment(KankanCommentBlogEntity comment){
		// A comment aimed at the kankan itself loses its commentBehavior, so renderComments prints
		// it as a plain "name: message" line rather than as a reply.
		if(comment.getCommentBehavior().getID().equals(kankan.getID())){
			comment.setCommentBehavior(null);
		}
		// The newest comment goes at index 0, so it is listed first. A kankan with no comments yet
		// has no list.
		if(kankan.getCommentBlogs() == null){
			kankan.setCommentBlogs(new ArrayList<KankanCommentBlogEntity>());
		}
		kankan.getCommentBlogs().add(0, comment);
		// The keyboard is hidden after the message is posted. The rebuild of the list is left to
		// the handler.
		this.handler.sendEmptyMessage(msgThirteen);
		hideSoftKeyboard();
	}
	
	/**
	 * Call order matters here. context must be assigned before buildFacePages and buildDots, which
	 * create views with it. buildFacePages must fill pages before buildDots, which makes one dot
	 * per page. viewPager must be found before setupPager attaches the adapter.
	 */
	public void initViews() {
		clickListener = new KankanDetailsClickListener(this);

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		returnLayout = (RelativeLayout)this.findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(clickListener);
		
		commentIcon = (ImageView)this.findViewById(R.id.iv_comment);
		commentIcon.setOnClickListener(clickListener);
		usernameView = (TextView) this.findViewById(R.id.tv_username);
		contentView = (MyTextView) this.findViewById(R.id.tv_content);
		sourceView = (TextView) this.findViewById(R.id.tv_sourse);
		timeView = (TextView) this.findViewById(R.id.tv_time);
		commentLayout = (LinearLayout) this.findViewById(R.id.ll_comment);
		kankanDialog = (LinearLayout) this.findViewById(R.id.ll_kankan_dialog);
		dialogBg = (RelativeLayout) this.findViewById(R.id.rll_dialog_bg);
		
		transmitLayout = (LinearLayout)findViewById(R.id.ll_transmit);
		transmitLayout.setOnClickListener(clickListener);
		
		picLayout = (LinearLayout)this.findViewById(R.id.ll_kankan_pic);
		docommentLayout = (LinearLayout)this.findViewById(R.id.ll_docomment);
		docommentLayout.setOnClickListener(clickListener);
		deleteView = (TextView)this.findViewById(R.id.tv_delete);
		deleteView.setOnClickListener(clickListener);
		fileLayout = (LinearLayout)this.findViewById(R.id.ll_kankan_file);
		locationLayout = (RelativeLayout)this.findViewById(R.id.ll_kankan_location);
		locationLayout.setOnClickListener(clickListener);
		
		locationView = (TextView)this.findViewById(R.id.tv_location);
		
		headImage=(ImageView)this.findViewById(R.id.iv_head);
		headImage.setOnClickListener(clickListener);
		// Starts empty here. No method of this class fills it.
		listResult = new CommonResult<KankanList>();
		
		
		forwardLayout = (LinearLayout)this.findViewById(R.id.rl_fc_liear);//转发布局
		forwardPicLayout = (LinearLayout)this.findViewById(R.id.ll_fc_attch_pic);//转发图片布局
		forwardFileLayout = (LinearLayout)this.findViewById(R.id.ll_fc_attch_attch);//转发附件布局
		forwardLocationLayout = (RelativeLayout)this.findViewById(R.id.ll_fc_location);//转发位置
		forwardContent = (TextView)this.findViewById(R.id.tv_fc_kankancontent);//转发看看内容
		forwardLocation = (TextView)this.findViewById(R.id.tv_fc_location);
		
		
		
		sendButton = (Button)findViewById(R.id.send_img);
		sendButton.setOnClickListener(clickListener);
		faceDotLayout = (LinearLayout)findViewById(R.id.llytFaceImage);
		// The application context is used for the emoji pages, dots and resource lookups in
		// bindData. The popup and layout inflation use the activity instead.
		context = CommunityKankanDetailsActivity.this.getApplicationContext();
		// Placeholder entity so that fields read before loading finishes are not null. The real
		// data is filled into this field later.
		kankan = new KankanEntity();
		atPeople = new ArrayList<String[]>();
		pairs = new ArrayList<String[]>();
		userIdList = new ArrayList<String>();
		groupEntities= new ArrayList<GroupEntity>();
		
		editText = (EditText) findViewById(R.id.report_kankan_edit);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.requestFocusFromTouch();
		editText.setOnTouchListener(editTouchListener);
		facePanel = (RelativeLayout) findViewById(R.id.rlytFacechoose);
		atButton = (Button) findViewById(R.id.report_atpeople_img);
		atButton.setOnClickListener(clickListener);
		iconButton= (Button) findViewById(R.id.report_icon_img);
		iconButton.setOnClickListener(clickListener);
		viewPager= (ViewPager) findViewById(R.id.vpFaceContains);
		viewPager.setOnClickListener(clickListener);
		// May be null when the intent has no extra. loadData checks for null or blank and closes
		// the screen in that case.
		kankanId = getIntent().getStringExtra("kankanId");
		buildFacePages();
		buildDots();
		setupPager();
	}
	
	
	private void insertText(String text) {
		int i = editText.getSelectionStart();
		StringBuilder sb = new StringBuilder(editText.getText());
		sb.insert(i, text);
		editText.setText(TextFormatUtil.toFaceText(sb.toString(), this));
		editText.setSelection(sb.length());
	}

	/**
	 * Deletes a whole emoji code when the text before the caret ends with one, and otherwise
	 * deletes one character. With the caret at 0, nothing changes.
	 */
	final void deleteLast() {
		int i = editText.getSelectionStart();
		if (i > 0) {
			SpannableStringBuilder edit = new SpannableStringBuilder(editText.getText());
			StringBuilder sb = new StringBuilder(editText.getText().subSequence(0, i));
			int start = sb.lastIndexOf("[");
			// 末尾为表情代码时整体删除
			if (sb.lastIndexOf("]") == sb.length() - 1 && start >= 0 && FaceUtil.findFace(sb.substring(start)) != null) {
				edit.delete(start, i);
			} else {
				edit.delete(i - 1, i);
				start = i - 1;
			}
			editText.setText(edit);
			editText.setSelection(start);
		}
	}

	
	/**
	 * Makes one dot per page, including the two blank edge pages. The dots for those edge pages
	 * are hidden, so only the grid pages show a dot. Dot 1 starts lit because setupPager opens
	 * page 1.
	 */
	private void buildDots() {
		dots = new ArrayList<ImageView>();
		for (int i = 0; i < pages.size(); i++) {
			ImageView imageView = new ImageView(this.context);
			imageView.setBackgroundResource(R.drawable.off_butten);
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(-2, -2));
			layoutParams1.leftMargin = 10;
			layoutParams1.rightMargin = 10;
			// The width, height and margins are raw pixels. They are not converted from dp.
			layoutParams1.width = 8;
			layoutParams1.height = 8;
			faceDotLayout.addView(imageView, layoutParams1);
			if(i == 0 || i == pages.size() - 1){
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.on_butten);
			}
			dots.add(imageView);
		}
	}

	/**
	 * Layout is a blank view, then one 8-column grid per FaceUtil page, then another blank view.
	 * pages.size() is therefore getPageCount() + 2, and grid k sits at pager index k+1.
	 * faceAdapters holds the adapters in page order.
	 */
	private void buildFacePages() {
		pages = new ArrayList<View>();
		View view = new View(this.context);
		view.setBackgroundColor(Color.TRANSPARENT);
		pages.add(view);
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < FaceUtil.getPageCount(); i++) {
			GridView gridView = new GridView(context);
			FaceAdapter adapterSmile = new FaceAdapter(this, FaceUtil.getPageFaces(i));
			gridView.setAdapter(adapterSmile);
			faceAdapters.add(adapterSmile);
			// All grids share one item-click listener, so that listener has to work out which page
			// an item came from by itself.
			gridView.setOnItemClickListener(this.itemClickListener);
			gridView.setNumColumns(8);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			gridView.setGravity(Gravity.CENTER);
			pages.add(gridView);
		}
		View view1 = new View(this.context);
		view1.setBackgroundColor(Color.TRANSPARENT);
		pages.add(view1);
	}

	private void setupPager() {
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		// Opens on the first emoji grid rather than on the blank page at index 0.
		viewPager.setCurrentItem(1);
		pageIndex =0;
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// On the blank edge pages the dots are left as they were, so the dot of the
				// neighbouring grid stays lit.
				pageIndex = arg0;
				if (pageIndex == 0) {

				} else if (pageIndex == pages.size() - 1) {

				} else {
					updateDots(arg0);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Source 0 reads the post's files and source 1 reads forwardBehavior's files. Any other value
	 * leaves the list empty, so nothing is added. Each call rebuilds imageAttachs and both URL
	 * strings, so they describe only the most recent source.
	 */
	public void loadAttachments(int source){
		imageAttachs = new ArrayList<KankanAttachEntity>();
		// The URL strings start again with the list, so their positions match imageAttachs.
		imageSmalls = "";
		imageUrls = "";
		List<KankanAttachEntity> fileAttachs = new ArrayList<KankanAttachEntity>();
		List<KankanAttachEntity> attachs = new ArrayList<KankanAttachEntity>();
		if(source == 0){
			attachs = kankan.getFiles();
		}else if(source == 1){
			attachs = forwardBehavior.getFiles();
		}
		for(int i = 0; i < attachs.size(); i++){
			KankanAttachEntity kankanAttach = attachs.get(i);
			String ext = "";
			// The extension is the text after the last dot, so "plan.v2.pdf" gives "pdf". A name
			// without a dot is passed as a whole, and a null name is passed as null.
			if (kankanAttach.getFileName() != null && kankanAttach.getFileName().indexOf(".") >= 0) {
				ext = kankanAttach.getFileName().substring(kankanAttach.getFileName().lastIndexOf(".")+1, 
						kankanAttach.getFileName().length());
			} else  {
				ext =  kankanAttach.getFileName();
			}
			FileType fileType = FileTypeUtil.getFileType(ext);
			if (FileType.TYPE_PIC.equals(fileType)){
				imageAttachs.add(kankanAttach);
				// The thumbnail URL prefers the small image, then the middle one, then the large
				// one. The full-size URL always comes from the file path.
				if(!StringUtil.isEmpty(kankanAttach.getImageSmall())){
					imageSmalls += MyApplication.getInstance().getFullUrl(kankanAttach.getImageSmall()) + ",";
				}else if(!StringUtil.isEmpty(kankanAttach.getImageMiddle())){
					imageSmalls += MyApplication.getInstance().getFullUrl(kankanAttach.getImageMiddle()) + ",";
				}else{
					imageSmalls += MyApplication.getInstance().getFullUrl(kankanAttach.getImageLarge()) + ",";
				}
				imageUrls += MyApplication.getInstance().getFullUrl(kankanAttach.getFilePath()) + ",";
			}else{
				fileAttachs.add(kankanAttach);
			}
		}
		
		// A container is made visible when its group has items.
		if(source == 0&&imageAttachs.size() > 0){
			picLayout.setVisibility(View.VISIBLE);
		}else if(source == 0&&imageAttachs.size() < 0){
			picLayout.setVisibility(View.GONE);
		}
		if(source == 1&&imageAttachs.size() > 0){
			forwardPicLayout.setVisibility(View.VISIBLE);
		}else if(source == 1&&imageAttachs.size() < 0){
			forwardPicLayout.setVisibility(View.GONE);
		}
		
		if(source == 0&&fileAttachs.size() > 0){
			fileLayout.setVisibility(View.VISIBLE);
		}else if(source == 0&&fileAttachs.size() < 0){
			fileLayout.setVisibility(View.GONE);
		}
		if(source == 1&&fileAttachs.size() > 0){
			forwardFileLayout.setVisibility(View.VISIBLE);
		}else if(source == 1&&fileAttachs.size() < 0){
			forwardFileLayout.setVisibility(View.GONE);
		}
		
		// Each non-picture attachment gets its own row, labelled with its type. Types outside the
		// five listed ones show the unknown-file text.
		for(int i = 0; i < fileAttachs.size(); i++){
			final KankanAttachEntity kankanAttach = fileAttachs.get(i);
			View item = layoutInflater.inflate(R.layout.report_attch_nopic_item, null);
			TextView fileTypeView = (TextView)item.findViewById(R.id.filetype);
			TextView nameView = (TextView)item.findViewById(R.id.attch_name);
			TextView sizeView = (TextView)item.findViewById(R.id.filesize);
			TextView timeView = (TextView)item.findViewById(R.id.filetime);
			String ext;
			if (kankanAttach.getFileName() != null && kankanAttach.getFileName().indexOf(".") >= 0) {
				ext = kankanAttach.getFileName().substring(kankanAttach.getFileName().lastIndexOf(".")+1, 
						kankanAttach.getFileName().length());
			} else  {
				ext =  kankanAttach.getFileName();
			}
			FileType fileType = FileTypeUtil.getFileType(ext);
			if (FileType.TYPE_EXCEL.equals(fileType)){
				fileTypeView.setText(FileType.TYPE_EXCEL.getTypeName());
			}else if (FileType.TYPE_PDF.equals(fileType)){
				fileTypeView.setText(FileType.TYPE_PDF.getTypeName());
			}else if (FileType.TYPE_PPT.equals(fileType)){
				fileTypeView.setText(FileType.TYPE_PPT.getTypeName());
			}else if (FileType.TYPE_TXT.equals(fileType)){
				fileTypeView.setText(FileType.TYPE_TXT.getTypeName());
			}else if (FileType.TYPE_WORD.equals(fileType)){
				fileTypeView.setText(FileType.TYPE_WORD.getTypeName());
			}else{
				fileTypeView.setText("未知文件");
			}
			nameView.setText(kankanAttach.getFileName());
			long length = kankanAttach.getLength();
			// Sizes over 1024*1024 are divided down with integer division. Example: 3,500,000
			// shows "3M". Smaller values are divided by 1024, followed by "KB".
			if(length > 1024 * 1024){
				sizeView.setText((length/1024/1024) + "M");
			}else{
				sizeView.setText((length/1024) + "KB");
			}
			timeView.setText(DateUtil.format(kankanAttach.getCreateTime(), "yyyy-MM-dd HH:mm"));
			// The listener receives the extension computed here along with the attachment.
			item.setOnClickListener(new KankanDetailsAttachmentClickListener(this, ext, kankanAttach));
			if(source == 0){
				fileLayout.addView(item);
			}else{
				forwardFileLayout.addView(item);
			}
		}
		
		// Exactly one of the five layouts is shown, chosen by the picture count. With six or more
		// pictures all five stay hidden, but the empty view is still added.
		if (imageAttachs != null && imageAttachs.size() > 0){
			View imageView = layoutInflater.inflate(R.layout.kankandetals_image_attch, null);
			RelativeLayout oneImageLayout = (RelativeLayout) imageView.findViewById(R.id.ll_image_one);
			LinearLayout twoImageLayout = (LinearLayout) imageView.findViewById(R.id.ll_image_two);
			LinearLayout threeImageLayout = (LinearLayout) imageView.findViewById(R.id.ll_image_three);
			LinearLayout fourImageLayout = (LinearLayout) imageView.findViewById(R.id.ll_image_four);
			LinearLayout fiveImageLayout = (LinearLayout) imageView.findViewById(R.id.ll_image_five);
			oneImageLayout.setVisibility(View.GONE);
			 twoImageLayout.setVisibility(View.GONE);
			threeImageLayout.setVisibility(View.GONE);
			fourImageLayout.setVisibility(View.GONE);
			fiveImageLayout.setVisibility(View.GONE);
			if (imageAttachs.size() == 1) {
				oneImageLayout.setVisibility(View.VISIBLE);
				twoImageLayout.setVisibility(View.GONE);
				threeImageLayout.setVisibility(View.GONE);
				fourImageLayout.setVisibility(View.GONE);
				fiveImageLayout.setVisibility(View.GONE);
				ImageView image = (ImageView) imageView.findViewById(R.id.iv_image_one);
				image.setImageResource(R.drawable.friends_sends_pictures_no);
				String width;
				String height;
				// The resolution must be "width*height". Without a "*", indexOf returns -1 and
				// substring throws StringIndexOutOfBoundsException. Here the parsed values are not
				// used: the single picture always loads at 200 by 200 dp.
				String resolution = imageAttachs.get(0).getResolution();
				int x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				// Only the single-picture layout loads with ROUND_NONE. The grid layouts all use
				// ROUND_SQUARE.
				int viewWidth = MyApplication.getInstance().dip2px(200.0F) ;
				int viewHeight = MyApplication.getInstance().dip2px(200.0F) ;
				ImageLoader.loadImage(image,
						MyApplication.getInstance().getFullUrl(imageAttachs.get(0).getImageMiddle()),
						viewWidth, viewHeight, ImageRoundType.ROUND_NONE);
				
				image.setOnClickListener(new KankanDetailsSingleImageClickListener(this));
				
			}else if(imageAttachs.size() == 2){
				oneImageLayout.setVisibility(View.GONE);
				twoImageLayout.setVisibility(View.VISIBLE);
				threeImageLayout.setVisibility(View.GONE);
				fourImageLayout.setVisibility(View.GONE);
				fiveImageLayout.setVisibility(View.GONE);
				ImageView iv_two_one = (ImageView)imageView.findViewById(R.id.iv_image_two_one);
				ImageView iv_two_two = (ImageView)imageView.findViewById(R.id.iv_image_two_two);
				String width;
				String height;
				int viewWidth = 0;
				int viewHeight = 0;
				int x ;
				// Each grid picture loads as a square, by default 80 dp on a side.
				// Integer.parseInt throws NumberFormatException when either part of the resolution
				// is not an integer.
				String resolution = imageAttachs.get(0).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				// If either side is below 80 dp in pixels, the smaller side becomes the square's
				// size. Example, with dip2px(80)=160: "120*300" loads at 120 by 120, and "400*90"
				// loads at 90 by 90.
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_two_one, MyApplication.getInstance().getFullUrl(imageAttachs.get(0).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				// The size is reset to the default before each picture, so a small earlier picture
				// does not shrink the next one. The same reset-then-check pattern repeats for
				// every position below.
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				resolution = imageAttachs.get(1).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_two_two, MyApplication.getInstance().getFullUrl(imageAttachs.get(1).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				// Each position has its own listener class, one per slot.
				iv_two_one.setOnClickListener(new KankanDetailsTwoImagesFirstClickListener(this));
				iv_two_two.setOnClickListener(new KankanDetailsTwoImagesSecondClickListener(this));
			}else if(imageAttachs.size() == 3){
				oneImageLayout.setVisibility(View.GONE);
				twoImageLayout.setVisibility(View.GONE);
				threeImageLayout.setVisibility(View.VISIBLE);
				fourImageLayout.setVisibility(View.GONE);
				fiveImageLayout.setVisibility(View.GONE);
				ImageView iv_three_one = (ImageView)imageView.findViewById(R.id.iv_image_three_one);
				ImageView iv_three_two = (ImageView)imageView.findViewById(R.id.iv_image_three_two);
				ImageView iv_three_three = (ImageView)imageView.findViewById(R.id.iv_image_three_three);
				String width;
				String height;
				int viewWidth = 0;
				int viewHeight = 0;
				int x ;
				String resolution = imageAttachs.get(0).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_three_one, MyApplication.getInstance().getFullUrl(imageAttachs.get(0).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				resolution = imageAttachs.get(1).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_three_two, MyApplication.getInstance().getFullUrl(imageAttachs.get(1).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				resolution = imageAttachs.get(2).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_three_three, MyApplication.getInstance().getFullUrl(imageAttachs.get(2).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				iv_three_one.setOnClickListener(new KankanDetailsThreeImagesFirstClickListener(this));
				iv_three_two.setOnClickListener(new KankanDetailsThreeImagesSecondClickListener(this));
				iv_three_three.setOnClickListener(new KankanDetailsThreeImagesThirdClickListener(this));
			}else if(imageAttachs.size() == 4){
				oneImageLayout.setVisibility(View.GONE);
				twoImageLayout.setVisibility(View.GONE);
				threeImageLayout.setVisibility(View.GONE);
				fourImageLayout.setVisibility(View.VISIBLE);
				fiveImageLayout.setVisibility(View.GONE);
				ImageView iv_four_one = (ImageView)imageView.findViewById(R.id.iv_image_four_one);
				ImageView iv_four_two = (ImageView)imageView.findViewById(R.id.iv_image_four_two);
				ImageView iv_four_three = (ImageView)imageView.findViewById(R.id.iv_image_four_three);
				ImageView iv_four_four = (ImageView)imageView.findViewById(R.id.iv_image_four_four);
				String width;
				String height;
				int viewWidth = 0;
				int viewHeight = 0;
				int x ;
				String resolution = imageAttachs.get(0).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_four_one, MyApplication.getInstance().getFullUrl(imageAttachs.get(0).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				resolution = imageAttachs.get(1).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_four_two, MyApplication.getInstance().getFullUrl(imageAttachs.get(1).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				resolution = imageAttachs.get(2).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_four_three, MyApplication.getInstance().getFullUrl(imageAttachs.get(2).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				resolution = imageAttachs.get(3).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_four_four, MyApplication.getInstance().getFullUrl(imageAttachs.get(3).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				iv_four_one.setOnClickListener(new KankanDetailsFourImagesFirstClickListener(this));
				iv_four_two.setOnClickListener(new KankanDetailsFourImagesSecondClickListener(this));
				iv_four_three.setOnClickListener(new KankanDetailsFourImagesThirdClickListener(this));
				iv_four_four.setOnClickListener(new KankanDetailsFourImagesFourthClickListener(this));
			}else if(imageAttachs.size() == 5){
				oneImageLayout.setVisibility(View.GONE);
				twoImageLayout.setVisibility(View.GONE);
				threeImageLayout.setVisibility(View.GONE);
				fourImageLayout.setVisibility(View.GONE);
				fiveImageLayout.setVisibility(View.VISIBLE);
				ImageView iv_five_one = (ImageView)imageView.findViewById(R.id.iv_image_five_one);
				ImageView iv_five_two = (ImageView)imageView.findViewById(R.id.iv_image_five_two);
				ImageView iv_five_three = (ImageView)imageView.findViewById(R.id.iv_image_five_three);
				ImageView iv_five_four = (ImageView)imageView.findViewById(R.id.iv_image_five_four);
				ImageView iv_five_five = (ImageView)imageView.findViewById(R.id.iv_image_five_five);
				String width;
				String height;
				int viewWidth = 0;
				int viewHeight = 0;
				int x ;
				String resolution = imageAttachs.get(0).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_five_one, MyApplication.getInstance().getFullUrl(imageAttachs.get(0).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				resolution = imageAttachs.get(1).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_five_two, MyApplication.getInstance().getFullUrl(imageAttachs.get(1).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				resolution = imageAttachs.get(2).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_five_three, MyApplication.getInstance().getFullUrl(imageAttachs.get(2).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				resolution = imageAttachs.get(3).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_five_four, MyApplication.getInstance().getFullUrl(imageAttachs.get(3).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				viewWidth = MyApplication.getInstance().dip2px(80.0F) ;
				viewHeight = MyApplication.getInstance().dip2px(80.0F) ;
				resolution = imageAttachs.get(4).getResolution();
				x = resolution.indexOf("*");
				width = resolution.substring(0, x);
				height = resolution.substring(x + 1);
				if(Integer.parseInt(width) < MyApplication.getInstance().dip2px(80.0F) || Integer.parseInt(height) < MyApplication.getInstance().dip2px(80.0F)){
					if(Integer.parseInt(width) > Integer.parseInt(height)){
						viewWidth = Integer.parseInt(height);
						viewHeight = Integer.parseInt(height);
						
					}else{
						viewWidth = Integer.parseInt(width);
						viewHeight = Integer.parseInt(width);
					}
				}
				ImageLoader.loadImage(iv_five_five, MyApplication.getInstance().getFullUrl(imageAttachs.get(4).getImageMiddle()), viewWidth, viewHeight,
						ImageRoundType.ROUND_SQUARE);
				iv_five_one.setOnClickListener(new KankanDetailsFiveImagesFirstClickListener(this));
				iv_five_two.setOnClickListener(new KankanDetailsFiveImagesSecondClickListener(this));
				iv_five_three.setOnClickListener(new KankanDetailsFiveImagesThirdClickListener(this));
				iv_five_four.setOnClickListener(new KankanDetailsFiveImagesFourthClickListener(this));
				iv_five_five.setOnClickListener(new KankanDetailsFiveImagesFifthClickListener(this));
			}
			// Source 0 puts the grid in the post's picture container. Any other source puts it in
			// the forwarded one.
			if(source == 0){
				picLayout.addView(imageView);
			}else{
				forwardPicLayout.addView(imageView);
			}
		}
	}

	/**
	 * Starts at 1 so that the blank first page's dot is never lit. Example: pos 2 lights dot 2 and
	 * turns off all the others, including the hidden last dot.
	 */
	public void updateDots(int pos) {
		for (int i = 1; i < dots.size(); i++) {
			if(pos == i){
				dots.get(i).setBackgroundResource(R.drawable.on_butten);
			}else{
				dots.get(i).setBackgroundResource(R.drawable.off_butten);
			}
		}
	}

	/**
	 * Returns true only when it closed an input state, meaning mode -1 or 4. It hides the emoji
	 * panel, clears the text, hides the keyboard and restores the comment hint. Any other mode
	 * returns false with nothing changed.
	 */
	public boolean handleBack() {
		boolean handled = false;
		if (inputMode == codeFour) {
			inputMode = codeZeroB;
			facePanel.setVisibility(View.GONE);
			if (replyMode == this.codeTwo)
				replyMode = this.codeOneB;
			editText.setText("");
			hideSoftKeyboard();
			editText.setHint(R.string.report_send_pinglun);
			handled = true;
		} else if (inputMode == this.codeMinusOne) {
			inputMode = codeZeroB;
			facePanel.setVisibility(View.GONE);
			// In this branch replyMode is always set to codeOneB here, so the check just below it
			// no longer changes anything.
			replyMode = this.codeOneB;
			editText.setText("");
			if (replyMode == this.codeTwo)
				replyMode = this.codeOneB;
			hideSoftKeyboard();
			editText.setHint(R.string.report_send_pinglun);
			handled = true;
		}
		return handled;
	}

	/**
	 * Only the "typeMessageQueueSended" type is handled. A non-null payload sends msgEleven and a
	 * null payload sends msgTwelve. Any exception thrown while parsing is logged and nothing more.
	 */
	@Override
	public void onReceive(Intent intent) {
		if (intent.hasExtra("type")) {
			String type = intent.getStringExtra("type");
			LogUtil.debug(getLocalClassName() + " onReceive PARAM_TYPE: " + type);
			if ("typeMessageQueueSended".equals(type)) {
				try {
					MessageEntity me = (MessageEntity) intent.getSerializableExtra("data");
					Message message = new Message();
					if (me != null) {
						message.what = msgEleven;
						// The message takes updatedEntity as it was before this broadcast. The
						// kankanComment payload is parsed into the field only after the message
						// has been sent.
						message.obj = this.updatedEntity;
						handler.sendMessage(message);
						if ("kankanComment".equals(me.getType())) {
							this.updatedEntity = (KankanEntity) JsonUtil.fromJson(me.getMsg().toString(),
									KankanEntity.class);
							// Format data arrives URL-encoded JSON. It is decoded and parsed into
							// a SigninEntity for the entity itself, its forward behavior and its
							// comment behavior, and each one is skipped when absent or empty.
							if (!StringUtil.isEmpty(updatedEntity.getFormatMsg())) {
								SigninEntity formatMsgEntity = (SigninEntity) JsonUtil.fromJson(
										URLDecoder.decode(updatedEntity.getFormatMsg()),
										SigninEntity.class);
								updatedEntity.setFormatMsgEntity(formatMsgEntity);
							}
							if (updatedEntity.getForwardBehavior() != null && !StringUtil.isEmpty(updatedEntity.getForwardBehavior().getFormatMsg())) {
								SigninEntity formatMsgEntity = (SigninEntity) JsonUtil.fromJson(
										URLDecoder.decode(updatedEntity.getForwardBehavior().getFormatMsg()),
										SigninEntity.class);
								updatedEntity.getForwardBehavior().setFormatMsgEntity(formatMsgEntity);
							}
							if (updatedEntity.getCommentBehavior() != null && !StringUtil.isEmpty(updatedEntity.getCommentBehavior().getFormatMsg())) {
								SigninEntity formatMsgEntity = (SigninEntity) JsonUtil.fromJson(
										URLDecoder.decode(updatedEntity.getCommentBehavior().getFormatMsg()),
										SigninEntity.class);
								updatedEntity.getCommentBehavior().setFormatMsgEntity(formatMsgEntity);
							}
						}
					}else{
						message.what = msgTwelve;
						handler.sendMessage(message);
					}
				} catch (Exception e2) {
					LogUtil.error(getLocalClassName() + " receiveBroadcast error: " + e2.getMessage());
				}
			}
		}
	}
	
	/**
	 * Starts the load on a new thread with the given ID, not the kankanId field. Nothing waits for
	 * the thread to finish.
	 */
	public void loadKankanAsync(String kankanId){
		new Thread(new KankanDetailsLoadKankanRunnable(this, kankanId)).start();
	}
	
	/**
	 * Arrays.equals compares element by element, so a newly built [id, name] pair matches a stored
	 * one with the same contents. The search is a linear scan.
	 */
	private boolean containsPerson(ArrayList<String[]> list, String[] person) {
		for (String[] p : list) {
			if (Arrays.equals(p, person)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the mention picker's request code, codeTwo (2), is handled, and only when the
		// result is OK.
		case codeTwo:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				ArrayList<String> _array = bundle.getStringArrayList("result");
				String eText = "";
				for (Iterator<String> it = _array.iterator(); it.hasNext();) {
					String _value = it.next();
					// Each entry is split on ";", and fields 0 and 2 become the ID and the name.
					// Example: "u1;x;Li" gives ["u1", "Li"] and appends "@Li ". An entry with
					// fewer than three fields throws ArrayIndexOutOfBoundsException.
					String[] _people = { _value.split(";")[0], _value.split(";")[2] };
					eText += ("@" + _people[1]) + " ";
					if (!containsPerson(atPeople, _people)) {
						atPeople.add(_people);
					}
				}
				// All the names picked are inserted in one call, at the caret.
				insertText(eText);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which finds every view in it. initViews must
		// run before loadData, which reads the kankanId that initViews sets.
		setContentView(R.layout.kankan_details);
		
		initViews();
		loadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The same page name is used in onResume, so each analytics page start has a matching end.
		MobclickAgent.onPageEnd("侃侃详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("侃侃详情");
		MobclickAgent.onResume(this);
	}
	
	public void loadData() {
		// The loading dialog is shown before the ID is checked.
		showLoadingDialog(1, true);
		if(kankanId == null || kankanId.trim().length() == 0){
			MyApplication.getInstance().showMessage(getResources().getString(R.string.kankan_isdelete_cannot_look));
			finish();
		}else{
			// A blank or missing ID closes the screen with a message. Otherwise the load runs on a
			// background thread.
			new Thread(new KankanDetailsLoadRunnable(this)).start();
		}
	}
	
	/**
	 * Fills every view from kankan, so the entity must already be loaded. The delete action is
	 * shown only when the author's ID equals the current user's.
	 */
	public void bindData() {
		usernameView.setText(kankan.getUserName());
		String contentString = TextFormatUtil.formatMessage(kankan.getMessage());
		ImageLoader.loadAvatar(headImage, kankan.getUserID());//人图显示
		contentView.setText(StringUtil.formatHtml(contentString, getResources()));
		contentView.setOnLongClickListener(new KankanDetailsContentLongClickListener(this));
		contentView.setMovementMethod(new CustomLinkMovementMethod());
		if (!kankan.getUserID().equals(MyApplication.getInstance().getUserId())) {
			deleteView.setVisibility(View.GONE);
		} else {
			deleteView.setVisibility(View.VISIBLE);
		}
		favorite = kankan.isFavorite();
		//是哪个平台
		String clientSource = "";
		// Client source "1" maps to Android and "2" to iOS. Any other value, and an empty one,
		// maps to PC.
		if(!StringUtil.isEmpty(kankan.getClientSource())){
			if(kankan.getClientSource().equals("1")){
				clientSource += StringUtil.getString(this, R.string.clientsource_android);
			}else if(kankan.getClientSource().equals("2")){
				clientSource += StringUtil.getString(this, R.string.clientsource_ios);
			}else{
				clientSource += StringUtil.getString(this, R.string.clientsource_pc);
			}
		}else{
			clientSource += StringUtil.getString(this, R.string.clientsource_pc);
		}
		sourceView.setText(clientSource);
		StringBuffer scourceText = new StringBuffer();
		// Users with entity type 0 are skipped.
		if (kankan.getUsers() != null && kankan.getUsers().size() > 0) {
			List<KankanUser> users = new ArrayList<KankanUser>();
			for (int i = 0; i < kankan.getUsers().size(); i++) {
				KankanUser _user = kankan.getUsers().get(i);
				if (_user.getEntityType() != 0) {
					users.add(_user);
				}
			}
			scourceText.append("<img src='[published_range]2130837977'/> ");			
			if (kankan.isShared()) {
				scourceText.append("<a href=\"$$" + context.getResources().getText(R.string.pub_group_name).toString() + "\">"
						+ StringUtil.ellipsize(context.getResources().getText(R.string.pub_group_name).toString(), 15) + "</a>,");
				// userIds is extended with +=, so it is built on top of whatever it already holds.
				// Example: a shared post with users A and B adds the community ID, then "idA,idB",
				// with no comma after the last entry.
				userIds += "00000000-0000-0000-0000-000000000000,";
			}
			
			for (int i = 0; i < users.size(); i++) {
				KankanUser _user = (KankanUser) users.get(i);
				if (i == users.size()-1) {
					scourceText.append("<a href=\"$$" + _user.getEntityName() + "\">"
							+ StringUtil.ellipsize(_user.getEntityName(), 15) + "</a>" + ":");
					userIds += _user.getEntityID();
				} else {
					scourceText.append("<a href=\"$$" + _user.getEntityName() + "\">"
							+ StringUtil.ellipsize(_user.getEntityName(), 15) + "</a>" + ",");
					userIds += _user.getEntityID() + ",";
				}
				// A user is added to the application-wide map only when its ID is not there yet,
				// so the first entry stored for an ID is kept.
				if (MyApplication.getInstance().getKankanUserMap().get(_user.getEntityID()) == null) {
					MyApplication.getInstance().getKankanUserMap().put(_user.getEntityID(), _user);
				}
			}
		}else{
			// With no users, the post's range is only the community ID.
			userIds = "00000000-0000-0000-0000-000000000000";
		}
		//发布时间
		String time = DateUtil.format(kankan.getCreateTime(), "yyyy-MM-dd HH:mm");
		timeView.setText(time);
		if (kankan.getFiles() != null) {
			// Source 0 builds the post's own attachments. A null file list hides both containers.
			loadAttachments(0);
		} else {
			picLayout.setVisibility(View.GONE);
			fileLayout.setVisibility(View.GONE);
		}
		
		if(kankan.getForwardBehavior() != null){
			forwardLayout.setVisibility(View.VISIBLE);
			// This runs after the post's attachments. Because loadAttachments rebuilds
			// imageAttachs and the URL strings, after a forward they hold the forwarded post's
			// pictures.
			bindForward();
		}else{
			forwardLayout.setVisibility(View.GONE);
		}
		
		//评论数
		if(kankan.getCommentCount()>0){
			commentLayout.setVisibility(View.VISIBLE);
			bindComments();
		}else{
			commentLayout.setVisibility(View.GONE);
		}
		formatEntity = kankan.getFormatMsgEntity();
		if(formatEntity != null && formatEntity.getLabel() != null && formatEntity.getLabel().trim().length() > 0){
			locationLayout.setVisibility(View.VISIBLE);
			locationView.setText(formatEntity.getLabel());
		}else{
			locationLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The text is "name:message", with a UserNameSpan covering just the name. Example: name "Li"
	 * and message "hi" give "Li:hi", with the span over characters 0 to 2.
	 */
	public void bindForward(){
		forwardBehavior = kankan.getForwardBehavior();
		String content = forwardBehavior.getUserName() + ":" + forwardBehavior.getMessage();
		SpannableString span = new SpannableString(content);
	    span.setSpan(new UserNameSpan(this, 
	    		forwardBehavior.getUserID(), handler, codeZeroB),
	    		0, forwardBehavior.getUserName().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		forwardContent.setText(span);
		forwardContent.setMovementMethod(SpanMovementMethod.getInstance());
		if (forwardBehavior.getFiles() != null) {
			// Source 1 puts the forwarded post's pictures and files into the forward containers.
			loadAttachments(1);
		} else {
			forwardFileLayout.setVisibility(View.GONE);
			forwardPicLayout.setVisibility(View.GONE);
		}
		
		forwardFormatEntity = forwardBehavior.getFormatMsgEntity();
		if(forwardFormatEntity != null && forwardFormatEntity.getLabel() != null && forwardFormatEntity.getLabel().trim().length() > 0){
			forwardLocationLayout.setVisibility(View.VISIBLE);
			forwardLocation.setText(forwardFormatEntity.getLabel());
		}else{
			forwardLocationLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Only delegates, so both entry points build the list the same way.
	 */
	public void bindComments(){
		renderComments();
	}
	/**
	 * Needs at least one picture. With empty strings, substring(0, -1) throws
	 * StringIndexOutOfBoundsException. imgId stays null when imageIndex falls outside
	 * imageAttachs.
	 */
	public void openImage() {
		String imgs = imageSmalls;
		String imgUrls = imageUrls;
		String index = "" + imageIndex;
		String imgId= null;
		
		for(int i=0;i<imageAttachs.size();i++){
			if(i==imageIndex){
				imgId=imageAttachs.get(i).getID();
			}
		}

		// 去掉末尾的逗号
		imgs = imgs.substring(0,imgs.length()-1);
		imgUrls = imgUrls.substring(0,imgUrls.length()-1);
		// From SDK level 16 the pager gets an array of full URLs and an int index. Older levels
		// get a gallery with comma-joined strings, the picture ID and the index as text.
		if(MyApplication.getSdkVersion() >= 16){
			Intent intent = new Intent(this,ImagePagerActivity.class);
			String[] imageUrls = imgUrls.split(",");
			intent.putExtra("image_urls",imageUrls);
			intent.putExtra("image_index", Integer.parseInt(index));
			startActivity(intent);
		}
		else{
			Intent intent = new Intent(this, ComponentGallery.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "kankan");
			bundle.putString("reportDetails", imgId);
			bundle.putString("index", index);
			bundle.putString("imgs", imgs);
			bundle.putString("sources", imgUrls);
		    intent.putExtras(bundle);
		    startActivity(intent);
		}
	}
	
	/**
	 * Clears the container and rebuilds every row, so calling it again after addComment does not
	 * duplicate rows. An empty list leaves any existing rows in place.
	 */
	public void renderComments(){
		if(kankan.getCommentBlogs().size() > 0){
			commentLayout.removeAllViews();
			List<KankanCommentBlogEntity> comments = kankan.getCommentBlogs();
			for(int i = 0; i < comments.size(); i++){
				final KankanCommentBlogEntity commentBlog = comments.get(i);
				
					View commentView = layoutInflater.inflate(R.layout.kankan_bigsize_comment, null);
					
					
					TextView contentView = (TextView)commentView.findViewById(R.id.comment_content);
					
					String textContent;
					// Plain comments use the "$%$name,id$%$:message" markup. Replies add the
					// target's name, from NameFormatter, and its ID between the same markers
					// before the message.
					if(commentBlog.getCommentBehavior() == null){
						String content = "$%$" + commentBlog.getUserName() + ","
								+commentBlog.getUserID() + "$%$:"
								+commentBlog.getMessage();
						textContent = TextFormatUtil.formatMessage(content);
					}else{
						String content = "$%$" + commentBlog.getUserName() +","
								+ commentBlog.getUserID() + "$%$回复$%$"
								+ NameFormatter.getUserName(commentBlog.getCommentBehavior().getUserID(),false)+ ","
								+ commentBlog.getCommentBehavior().getUserID() + "$%$:" + commentBlog.getMessage();
						textContent = TextFormatUtil.formatMessage(content);
					}
					contentView.setText(StringUtil.formatHtml(textContent, getResources()));
					
					// Every row can be tapped, but only rows written by the current user get the
					// long-click listener.
					commentView.setOnClickListener(new KankanDetailsCommentClickListener(this, commentBlog));
						
						if(commentBlog.getUserID().equals(MyApplication.getInstance().getUserId()))
						{
							commentView.setOnLongClickListener(new KankanDetailsCommentLongClickListener(this, commentBlog));
						}
					
				commentLayout.addView(commentView);
			}
		}
	}
	
	//发送回复
	public void sendReply() {
		commentText = editText.getText().toString();
		if (commentText == null || commentText.trim().length() <= 0) {
			MyApplication.getInstance().showMessage("回复不能为空！");
		}else{
			if (!StringUtil.isEmpty(commentText) && (commentText.length() >= 500)) {
				MyApplication.getInstance().showLongMessage(StringUtil.getString(activityContext, R.string.community_content_outrange));
			}else{
				new Thread(new KankanDetailsSendReplyRunnable(this)).start();
			}
		}
		
	}
	
	//发送评论
	public void sendComment(){
		commentText = editText.getText().toString();
		if (commentText == null || commentText.trim().length() <= 0) {
			MyApplication.getInstance().showMessage("评论不能为空！");
		}else{
			if (!StringUtil.isEmpty(commentText) && (commentText.length() >= 500)) {
				MyApplication.getInstance().showLongMessage(StringUtil.getString(activityContext, R.string.community_content_outrange));
			}else{
				
				// Example: ID "K1", userIds "g1,g2", no forward and name "Li" give
				// "K1;g1,g2;false;回复Li". After the split, index 0 is the blog ID, index 1 the
				// owners and index 2 the forward flag.
				String destinationUser = kankan.getID() + ";"
				+ userIds + ";"
				+ (kankan.getForwardBehavior() != null) + ";回复" + kankan.getUserName();
				String[] responseData = destinationUser.split(";");
				//看看的id
				blogId = responseData[0];
						String owners = responseData[1];
						for (String owner : owners.split(",")) {
							// The community ID is added only while the public group is enabled.
							// Every other owner is always added. Each entry gets type 0 and a name
							// from the group-name map, which is null when the ID is not in the
							// map.
							if ("00000000-0000-0000-0000-000000000000".equals(owner)) {
								if (!MyApplication.getInstance().isPublicGroupDisabled()) {
									String[] response = new String[2];
									response[0] = owner;
									response[1] = (String) MyApplication.getInstance().getGroupNameMap().get(owner);
									userIdList.add(response[0]);
									GroupEntity group = new GroupEntity();
									group.setGType(0);
									group.setID(owner);
									group.setName((String) MyApplication.getInstance().getGroupNameMap().get(owner));
									groupEntities.add(group);
								}
							} else {
								String[] response = new String[2];
								response[0] = owner;
								response[1] = (String) MyApplication.getInstance().getGroupNameMap().get(owner);
								userIdList.add(response[0]);
								GroupEntity group = new GroupEntity();
								group.setGType(0);
								group.setID(owner);
								group.setName((String) MyApplication.getInstance().getGroupNameMap().get(owner));
								groupEntities.add(group);
							}
						}
						//是否为转发
						forwarded = Boolean.parseBoolean(responseData[2]);
				new Thread(new KankanDetailsSendCommentRunnable(this)).start();
			}
		}
	}
}
