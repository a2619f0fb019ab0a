/*
 * Shows a scrolling list of posts (KankanEntity rows), each with author, formatted message, time
 * and client source, plus an optional quoted post with its pictures and file attachments. onCreate
 * builds the adapter with this activity as row provider, wires the list's load-more and
 * pull-to-refresh listeners in initViews, then starts a background thread through loadData. Later
 * pages come from onLoadMore, which starts another thread through loadPage with lastId. getView
 * fills recycled rows from a cached holder and hands the quoted post's files to bindAttachments,
 * which picks picture and file slots by count. onActivityResult applies deletions or favorite
 * changes reported back under request code 1.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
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
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.common.constant.ImageRoundType;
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
import java.util.List;

/**
 * The activity supplies the row views for commentAdapter through getView, and answers the list's
 * load-more callback through onLoadMore; most click handling is delegated to small listener
 * objects built with a reference to this activity.
 */
public class CommunityAtmeCommentActivity extends BaseActivity implements ItemViewProvider<KankanEntity>, LoadMoreListener {

    private final int ROW_ONE = 1;
    private final int ROW_TWO = 2;
    private final int ROW_THREE = 3;
    private final int MAX_ROW_ITEMS = 9;
    private final int MAX_PICS = 10;
    private RelativeLayout relCommentReturn;
    private LayoutInflater inflater;
    private TextView titleText;
    private final int startPage = 1;
    /**
     * Reference time that getView parses with the pattern yyyy-MM-dd HH:mm:ss and passes to
     * DateUtil.formatTime together with each row's creation time.
     */
    String serverTime = "";
    /**
     * Read once in onCreate; getView compares it with the quoted post's author ID to decide
     * whether the quote header shows the author's name or a first-person label.
     */
    String currentUserId;
    String currentUserName;
    /**
     * Position handed to loadPage by onLoadMore, described in loadPage's own comment as the last
     * loaded position.
     */
    String lastId;
    // 看看结果集
    CommonResult<KankanList> kankanResult = null;
    MyListView commentListView;
    ListAdapter<KankanEntity> commentAdapter;
    /**
     * Holds only the most recently shown copy popup; each showCopyPopup call replaces it with a
     * new PopupWindow.
     */
    PopupWindow copyPopup;

    /**
     * onActivityResult searches this list by post ID, removes or edits the matching entry, and
     * then calls notifyDataSetChanged on commentAdapter.
     */
    List<KankanEntity> kankanEntities = new ArrayList<KankanEntity>();

    String searchKey = "";

    Handler handler = new CommentHandler(this);

    /**
     * Builds a small copy popup for a long-pressed text view and places it centered above that
     * view; the click on the popup is handled by a CopyClickListener that keeps the target text
     * view.
     */
    private void showCopyPopup(TextView contentView) {
        View popupView = inflater.inflate(R.layout.im_copy_content_dialog, null);

        popupView.setOnClickListener(new CopyClickListener(this, contentView));

        // The popup is dp(50) wide and dp(40) tall, the same two values the position math below
        // relies on to center it and lift it clear of the text.
        copyPopup = new PopupWindow(popupView, MyApplication.getInstance().dp(50.0F), MyApplication.getInstance().dp(40.0F));
        // A non-null background together with setFocusable(true) lets the popup take focus so it
        // can be dismissed by the back key or a touch outside it.
        copyPopup.setBackgroundDrawable(new BitmapDrawable());
        copyPopup.setFocusable(true);
        int[] loc = new int[2];
        int[] finalLoc = new int[2];
        contentView.getLocationOnScreen(loc);
        // Horizontal position is the view's left edge plus half its width minus half the popup
        // width, dp(25). Example at density 2: left 100, width 300 gives 100 + 150 - 50 = 200, so
        // the popup's middle sits over the view's middle.
        finalLoc[0] = loc[0] + (contentView.getWidth() / 2) - MyApplication.getInstance().dp(25.0F);
        // Vertical position is the view's top minus the popup height, so the popup's bottom edge
        // touches the top of the text; a top of 500 at density 2 gives 500 - 80 = 420.
        finalLoc[1] = loc[1] - MyApplication.getInstance().dp(40.0F);

        // TOP|LEFT gravity makes the two offsets count from the top-left corner of the screen,
        // matching the coordinates returned by getLocationOnScreen.
        copyPopup.showAtLocation(contentView, Gravity.TOP | Gravity.LEFT, finalLoc[0], finalLoc[1]);
    }

    /**
     * 加载页面
     * 
     * @param id 上次加载的位置
     */
    private void loadPage(String id) {
        // Each call starts a new thread running LoadPageTask with this activity and the given
        // position.
        new Thread(new LoadPageTask(this, id)).start();
    }

    /**
     * 看看附件文件下载，并打开
     * 
     * @param serverPath
     * @param fileName
     */
    private void openDocument(String serverPath, String fileName) {
        // Opens the download screen for a non-picture attachment; the server path is turned into a
        // full URL, and fileName travels under the key path.
        Intent intent = new Intent(this, ComponentAttachDownload.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "doc"); // 下载类型
        String serverUrl = MyApplication.getInstance().getFullUrl(serverPath);
        bundle.putString("url", serverUrl);
        bundle.putString("path", fileName);
        // The override flag is passed as false.
        bundle.putBoolean("override", false);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * 图片大图查看
     * 
     * @param kankanId
     * @param index
     * @param localPaths
     * @param originPaths
     */
    private void openImageGallery(String kankanId, String index, String localPaths, String originPaths) {
        // On SDK 16 and above the pager viewer gets an array of full-size URLs and an integer
        // start index; below that ComponentGallery gets the raw comma-joined strings plus the post
        // ID.
        if (MyApplication.getSdkVersion() >= 16) {
            // The URL strings built in bindAttachments end with a comma, but String.split drops
            // trailing empty entries, so "a,b," yields the two-element array [a, b].
            String[] temp = originPaths.split(",");
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("image_urls", temp);
            // index must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException otherwise.
            intent.putExtra("image_index", Integer.parseInt(index));
            startActivity(intent);
        }
        else {
            // Only this branch uses localPaths; the newer viewer above works from originPaths
            // alone.
            Intent intent = new Intent(this, ComponentGallery.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "kankan");
            bundle.putString("kankanId", kankanId);
            bundle.putString("index", index);
            bundle.putString("imgs", localPaths);
            bundle.putString("sources", originPaths);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * 绑定附件显示
     * 
     * @param files
     * @param imageViews
     * @param tfLayouts
     * @param ivFileIcons
     * @param tvUploads
     * @param tvFilesizes
     * @param imageFileLayouts
     * @param kankanId
     */
    private void bindAttachments(List<KankanAttachEntity> files, List<ImageView> imageViews,
                                 List<View> tfLayouts, List<ImageView> ivFileIcons,
                                 List<TextView> tvUploads, List<TextView> tvFilesizes,
                                 List<View> imageFileLayouts, final String kankanId) {

        // The single large-picture container starts hidden; only the one-picture case at the end
        // makes it visible again.
        imageFileLayouts.get(0).setVisibility(View.GONE);

        int imgCounter = 0;
        int fileCounter = 0;

        String imgUrls = "";
        String sourceUrls = "";

        // The first pass counts pictures before any are placed, because placement depends on the
        // total: one picture uses the large slot, and four pictures skip grid slot 2.
        int totalCnt = 0;
        final List<KankanAttachEntity> fileList = new ArrayList<KankanAttachEntity>();

        for (int i = 0; i < files.size(); i++) {
            KankanAttachEntity fileEntity = files.get(i);
            FileType fileType = FileTypeUtil.getFileType(fileEntity.getExtension());

            if (FileType.TYPE_PIC.equals(fileType))
                totalCnt++;
        }

        for (int j = 0; j < files.size(); j++) {
            KankanAttachEntity fileEntity = files.get(j);
            FileType fileType = FileTypeUtil.getFileType(fileEntity.getExtension());

            // Pictures add both a full-size URL (file path) and a middle-size URL to
            // comma-terminated strings; these strings are later handed to every image click
            // listener.
            if (FileType.TYPE_PIC.equals(fileType)) {
                imgCounter++;
                sourceUrls += MyApplication.getInstance().getFullUrl(fileEntity.getFilePath()) + ",";
                imgUrls += MyApplication.getInstance().getFullUrl(fileEntity.getImageMiddle()) + ",";
                // Resolution is expected as width*height; for example "640*480" gives width 640
                // and height 480.
                int iIndex = fileEntity.getResolution().indexOf("*");
                String width = fileEntity.getResolution().substring(0, iIndex);
                String height = fileEntity.getResolution().substring(iIndex + 1);
                int imgSize = MyApplication.getInstance().dp(80.0F);
                // Thumbnail size is dp(80) when both sides reach dp(80), else the smaller side in
                // raw pixels. At density 2 dp(80) is 160, so 640*480 gives 160 while 100*150 gives
                // 100.
                if (Integer.parseInt(width) >= MyApplication.getInstance().dp(80.0F)
                                && Integer.parseInt(height) >= MyApplication.getInstance().dp(80.0F))
                    imgSize = MyApplication.getInstance().dp(80.0F);
                else {
                    if (Integer.parseInt(width) > Integer.parseInt(height))
                        imgSize = Integer.parseInt(height);
                    else
                        imgSize = Integer.parseInt(width);
                }
                // A lone picture goes into slot 5, the large view, decoded at dp(200) square with
                // no rounding. The placeholder is set first so a recycled view does not keep the
                // previous row's picture while the new one is displayed.
                if (totalCnt == 1) {
                    imageViews.get(5).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageLoader.display(imageViews.get(5), MyApplication.getInstance()
                                    .getFullUrl(fileEntity.getImageMiddle()), MyApplication
                                    .getInstance().dp(200.0F), MyApplication.getInstance().dp(200.0F),
                                    ImageRoundType.ROUND_NONE);
                }
                else if (totalCnt == 4 && imgCounter == 3 || totalCnt == 4 && imgCounter == 4) {
                    // With exactly four pictures the third and fourth go to slots 3 and 4 instead
                    // of 2 and 3, leaving slot 2 empty so the pictures form two rows of two; the
                    // layout section later makes slot 2 invisible.
                    imageViews.get(imgCounter).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageLoader.display(imageViews.get(imgCounter), MyApplication.getInstance()
                                    .getFullUrl(fileEntity.getImageMiddle()), imgSize, imgSize,
                                    ImageRoundType.ROUND_SQUARE);
                }
                else {
                    // In every other case picture number n goes into grid slot n-1, so the first
                    // picture fills slot 0.
                    imageViews.get(imgCounter - 1).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageLoader.display(imageViews.get(imgCounter - 1), MyApplication.getInstance()
                                    .getFullUrl(fileEntity.getImageMiddle()), imgSize, imgSize,
                                    ImageRoundType.ROUND_SQUARE);
                }
            }
            else {
                // Non-picture files are kept in fileList in arrival order; the file click
                // listeners receive this list, so slot k matches fileList index k.
                fileCounter++;
                fileList.add(fileEntity);
                // The icon falls back to the default drawable for any file type not matched below,
                // and is replaced for Excel, PDF, PowerPoint, text and Word types.
                int attachImageRes = R.drawable.community_default;
                if (FileType.TYPE_EXCEL.equals(fileType)) {
                    attachImageRes = R.drawable.community_xlsx;
                }
                else if (FileType.TYPE_PDF.equals(fileType)) {
                    attachImageRes = R.drawable.community_pdf;
                }
                else if (FileType.TYPE_PPT.equals(fileType)) {
                    attachImageRes = R.drawable.community_ppt;
                }
                else if (FileType.TYPE_TXT.equals(fileType)) {
                    attachImageRes = R.drawable.community_txt;
                }
                else if (FileType.TYPE_WORD.equals(fileType)) {
                    attachImageRes = R.drawable.community_doc;
                }

                // Slot fileCounter-1 receives the icon, file name and formatted size, so the first
                // file fills slot 0; there are five slots.
                ivFileIcons.get(fileCounter - 1).setImageResource(attachImageRes);
                tvUploads.get(fileCounter - 1).setText(fileEntity.getFileName());
                tvFilesizes.get(fileCounter - 1).setText(
                                FileTypeUtil.formatFileSize(fileEntity.getFileSize()));
            }
        }

        // 文件显示布局
        if (fileCounter == 1) {
            // Exactly the first fileCounter file rows are shown and the remaining ones hidden;
            // each visible row gets its own listener built from the same fileList. For example
            // three files show rows 0 to 2 and hide rows 3 and 4.
            tfLayouts.get(0).setVisibility(View.VISIBLE);
            tfLayouts.get(1).setVisibility(View.GONE);
            tfLayouts.get(2).setVisibility(View.GONE);
            tfLayouts.get(3).setVisibility(View.GONE);
            tfLayouts.get(4).setVisibility(View.GONE);
            tfLayouts.get(0).setOnClickListener(new FileClickListener1(this, fileList));
        }
        else if (fileCounter == 2) {
            tfLayouts.get(0).setVisibility(View.VISIBLE);
            tfLayouts.get(1).setVisibility(View.VISIBLE);
            tfLayouts.get(2).setVisibility(View.GONE);
            tfLayouts.get(3).setVisibility(View.GONE);
            tfLayouts.get(4).setVisibility(View.GONE);
            tfLayouts.get(0).setOnClickListener(new FileClickListener2(this, fileList));
            tfLayouts.get(1).setOnClickListener(new FileClickListener3(this, fileList));
        }
        else if (fileCounter == 3) {
            tfLayouts.get(0).setVisibility(View.VISIBLE);
            tfLayouts.get(1).setVisibility(View.VISIBLE);
            tfLayouts.get(2).setVisibility(View.VISIBLE);
            tfLayouts.get(3).setVisibility(View.GONE);
            tfLayouts.get(4).setVisibility(View.GONE);
            tfLayouts.get(0).setOnClickListener(new FileClickListener4(this, fileList));
            tfLayouts.get(1).setOnClickListener(new FileClickListener5(this, fileList));
            tfLayouts.get(2).setOnClickListener(new FileClickListener6(this, fileList));
        }
        else if (fileCounter == 4) {
            tfLayouts.get(0).setVisibility(View.VISIBLE);
            tfLayouts.get(1).setVisibility(View.VISIBLE);
            tfLayouts.get(2).setVisibility(View.VISIBLE);
            tfLayouts.get(3).setVisibility(View.VISIBLE);
            tfLayouts.get(4).setVisibility(View.GONE);
            tfLayouts.get(0).setOnClickListener(new FileClickListener7(this, fileList));
            tfLayouts.get(1).setOnClickListener(new FileClickListener8(this, fileList));
            tfLayouts.get(2).setOnClickListener(new FileClickListener9(this, fileList));
            tfLayouts.get(3).setOnClickListener(new FileClickListener10(this, fileList));
        }
        else if (fileCounter == 5) {
            tfLayouts.get(0).setVisibility(View.VISIBLE);
            tfLayouts.get(1).setVisibility(View.VISIBLE);
            tfLayouts.get(2).setVisibility(View.VISIBLE);
            tfLayouts.get(3).setVisibility(View.VISIBLE);
            tfLayouts.get(4).setVisibility(View.VISIBLE);
            tfLayouts.get(0).setOnClickListener(new FileClickListener11(this, fileList));
            tfLayouts.get(1).setOnClickListener(new FileClickListener12(this, fileList));
            tfLayouts.get(2).setOnClickListener(new FileClickListener13(this, fileList));
            tfLayouts.get(3).setOnClickListener(new FileClickListener14(this, fileList));
            tfLayouts.get(4).setOnClickListener(new FileClickListener15(this, fileList));
        }
        else {
            // Reached when no non-picture files were found, so all five file rows are hidden.
            tfLayouts.get(0).setVisibility(View.GONE);
            tfLayouts.get(1).setVisibility(View.GONE);
            tfLayouts.get(2).setVisibility(View.GONE);
            tfLayouts.get(3).setVisibility(View.GONE);
            tfLayouts.get(4).setVisibility(View.GONE);
        }

        // 图片显示布局
        if (imgCounter == 1) {
            // One picture: only the large view and its container are shown and the two grid
            // containers are hidden.
            imageViews.get(5).setVisibility(View.VISIBLE);
            imageViews.get(0).setVisibility(View.GONE);
            imageViews.get(1).setVisibility(View.GONE);
            imageViews.get(2).setVisibility(View.GONE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            imageFileLayouts.get(0).setVisibility(View.VISIBLE);
            imageFileLayouts.get(1).setVisibility(View.GONE);
            imageFileLayouts.get(2).setVisibility(View.GONE);
            // Grid bitmaps are cleared because views are recycled between rows, and a slot left
            // alone could keep showing a picture from an earlier post.
            imageViews.get(0).setImageBitmap(null);
            imageViews.get(1).setImageBitmap(null);
            imageViews.get(2).setImageBitmap(null);
            imageViews.get(3).setImageBitmap(null);
            imageViews.get(4).setImageBitmap(null);
            imageViews.get(5).setOnClickListener(new ImageClickListener1(this, kankanId, imgUrls, sourceUrls));
        }
        else if (imgCounter == 2) {
            // Two pictures: slot 2 is INVISIBLE rather than GONE so it still takes up its space,
            // keeping the two pictures the same width as in a row of three.
            imageViews.get(0).setVisibility(View.VISIBLE);
            imageViews.get(1).setVisibility(View.VISIBLE);
            imageViews.get(2).setVisibility(View.INVISIBLE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            imageViews.get(2).setImageBitmap(null);
            imageViews.get(3).setImageBitmap(null);
            imageViews.get(4).setImageBitmap(null);
            imageViews.get(5).setImageBitmap(null);
            imageFileLayouts.get(0).setVisibility(View.GONE);
            imageFileLayouts.get(1).setVisibility(View.VISIBLE);
            imageFileLayouts.get(2).setVisibility(View.GONE);
            imageViews.get(0).setOnClickListener(new ImageClickListener2(this, kankanId, imgUrls, sourceUrls));
            imageViews.get(1).setOnClickListener(new ImageClickListener3(this, kankanId, imgUrls, sourceUrls));
        }
        else if (imgCounter == 3) {
            imageViews.get(0).setVisibility(View.VISIBLE);
            imageViews.get(1).setVisibility(View.VISIBLE);
            imageViews.get(2).setVisibility(View.VISIBLE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            imageViews.get(3).setImageBitmap(null);
            imageViews.get(4).setImageBitmap(null);
            imageViews.get(5).setImageBitmap(null);
            imageFileLayouts.get(0).setVisibility(View.GONE);
            imageFileLayouts.get(1).setVisibility(View.VISIBLE);
            imageFileLayouts.get(2).setVisibility(View.GONE);
            imageViews.get(0).setOnClickListener(new ImageClickListener4(this, kankanId, imgUrls, sourceUrls));
            imageViews.get(1).setOnClickListener(new ImageClickListener5(this, kankanId, imgUrls, sourceUrls));
            imageViews.get(2).setOnClickListener(new ImageClickListener6(this, kankanId, imgUrls, sourceUrls));
        }
        else if (imgCounter == 4) {
            // Four pictures: slots 0, 1, 3 and 4 are shown with slot 2 invisible, matching the
            // placement above, and the second row container is made visible for slots 3 and 4.
            imageViews.get(0).setVisibility(View.VISIBLE);
            imageViews.get(1).setVisibility(View.VISIBLE);
            imageViews.get(2).setVisibility(View.INVISIBLE);
            imageViews.get(3).setVisibility(View.VISIBLE);
            imageViews.get(4).setVisibility(View.VISIBLE);
            imageViews.get(2).setImageBitmap(null);
            imageViews.get(5).setImageBitmap(null);
            imageFileLayouts.get(0).setVisibility(View.GONE);
            imageFileLayouts.get(1).setVisibility(View.VISIBLE);
            imageFileLayouts.get(2).setVisibility(View.VISIBLE);
            imageViews.get(0).setOnClickListener(new ImageClickListener7(this, kankanId, imgUrls, sourceUrls));
            imageViews.get(1).setOnClickListener(new ImageClickListener8(this, kankanId, imgUrls, sourceUrls));
            imageViews.get(3).setOnClickListener(new ImageClickListener9(this, kankanId, imgUrls, sourceUrls));
            imageViews.get(4).setOnClickListener(new ImageClickListener10(this, kankanId, imgUrls, sourceUrls));
        }
        else if (imgCounter == 5) {
            // Five pictures fill the first row with slots 0 to 2 and the second row with slots 3
            // and 4.
            imageViews.get(0).setVisibility(View.VISIBLE);
            imageViews.get(1).setVisibility(View.VISIBLE);
            imageViews.get(2).setVisibility(View.VISIBLE);
            imageViews.get(3).setVisibility(View.VISIBLE);
            imageViews.get(4).setVisibility(View.VISIBLE);
            imageViews.get(5).setImageBitmap(null);
            imageFileLayouts.get(0).setVisibility(View.GONE);
            imageFileLayouts.get(1).setVisibility(View.VISIBLE);
            imageFileLayouts.get(2).setVisibility(View.VISIBLE);
            imageViews.get(0).setOnClickListener(new ImageClickListener11(this, kankanId, imgUrls, sourceUrls));
            imageViews.get(1).setOnClickListener(new ImageClickListener12(this, kankanId, imgUrls, sourceUrls));
            imageViews.get(2).setOnClickListener(new ImageClickListener13(this, kankanId, imgUrls, sourceUrls));
            imageViews.get(3).setOnClickListener(new ImageClickListener14(this, kankanId, imgUrls, sourceUrls));
            imageViews.get(4).setOnClickListener(new ImageClickListener15(this, kankanId, imgUrls, sourceUrls));
        }
        else {
            // With no pictures all three picture containers are hidden and every slot, including
            // the large view, is cleared.
            imageFileLayouts.get(0).setVisibility(View.GONE);
            imageFileLayouts.get(1).setVisibility(View.GONE);
            imageFileLayouts.get(2).setVisibility(View.GONE);
            imageViews.get(0).setImageBitmap(null);
            imageViews.get(1).setImageBitmap(null);
            imageViews.get(2).setImageBitmap(null);
            imageViews.get(3).setImageBitmap(null);
            imageViews.get(4).setImageBitmap(null);
            imageViews.get(5).setImageBitmap(null);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 标题
        titleText = (TextView) findViewById(R.id.text_community_comment_name);
        // The title is set from a string resource.
        titleText.setText(R.string.mycomment);

        // 返回
        relCommentReturn = (RelativeLayout) findViewById(R.id.rel_community_comment_return);
        // The back area's click is handled by ReturnClickListener, which holds this activity.
        relCommentReturn.setOnClickListener(new ReturnClickListener(this));

        // 列表
        commentListView = (MyListView) findViewById(R.id.community_comment_listview);
        // 上拉加载
        commentListView.setOnLoadingMoreListener(this);
        // 下拉刷新
        RefreshListener refreshListener = new RefreshListener(this);
        // Pull-to-refresh is handled by a separate RefreshListener object, while load-more comes
        // back to this activity's onLoadMore.
        commentListView.setonRefreshListener(refreshListener);

    }

    /**
     * 数据加载
     */
    private void loadData() {
        // Starts the first load on a background thread with LoadCommentsTask; onCreate calls it
        // after initViews so the list view already exists.
        new Thread(new LoadCommentsTask(this)).start();
    }

    /**
     * 视图设定
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent,
                        final KankanEntity kankan) {
        // Holder pattern: the child views are looked up once per inflated row and cached in the
        // tag, so scrolling reuses them without repeated findViewById calls.
        CommentViewHolder holder;

        // A new row is inflated only when the list has no recycled view to offer; inflating with
        // parent and false picks up the parent's layout params without attaching the row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.community_list_item, parent, false);

            holder = new CommentViewHolder(this);

            holder.portraitView = (ImageView) convertView.findViewById(R.id.image_community_portraits);
            holder.nameView = (TextView) convertView.findViewById(R.id.text_community_name);
            holder.sourceView = (TextView) convertView.findViewById(R.id.text_community_source);
            holder.frView = (TextView) convertView.findViewById(R.id.text_community_fr);

            holder.contentView = (TextView) convertView.findViewById(R.id.text_community_content);
            holder.commentImageView = (ImageView) convertView.findViewById(R.id.iamge_community_comment);

            holder.image1Layout = (RelativeLayout) convertView.findViewById(R.id.rel_community_image1);
            holder.image2Layout = (RelativeLayout) convertView.findViewById(R.id.rel_community_image2);
            holder.image1View = (ImageView) convertView.findViewById(R.id.image_community_image1_1);
            holder.image2View1 = (ImageView) convertView.findViewById(R.id.image_community_image2_1);
            holder.image2View2 = (ImageView) convertView.findViewById(R.id.image_community_image2_2);
            holder.image2View3 = (ImageView) convertView.findViewById(R.id.image_community_image2_3);
            holder.image2View4 = (ImageView) convertView.findViewById(R.id.image_community_image2_4);
            holder.image2View5 = (ImageView) convertView.findViewById(R.id.image_community_image2_5);
            holder.image2Container = (LinearLayout) convertView.findViewById(R.id.lly_community_image2);

            // 数据来源设定
            holder.txtSourceView = (TextView) convertView.findViewById(R.id.txt_community_source);

            holder.weiziLayout = (RelativeLayout) convertView.findViewById(R.id.rel_community_weizi);
            holder.attachmentLayout1 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment1);
            holder.attachmentLayout2 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment2);
            holder.attachmentLayout3 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment3);
            holder.attachmentLayout4 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment4);
            holder.attachmentLayout5 = (RelativeLayout) convertView.findViewById(R.id.rel_community_attachment5);
            holder.attachmentIcon1 = (ImageView) convertView
                            .findViewById(R.id.image_community_attachment_icon1);
            holder.attachmentIcon2 = (ImageView) convertView
                            .findViewById(R.id.image_community_attachment_icon2);
            holder.attachmentIcon3 = (ImageView) convertView
                            .findViewById(R.id.image_community_attachment_icon3);
            holder.attachmentIcon4 = (ImageView) convertView
                            .findViewById(R.id.image_community_attachment_icon4);
            holder.attachmentIcon5 = (ImageView) convertView
                            .findViewById(R.id.image_community_attachment_icon5);
            holder.attachmentSize1 = (TextView) convertView.findViewById(R.id.text_community_size1);
            holder.attachmentSize2 = (TextView) convertView.findViewById(R.id.text_community_size2);
            holder.attachmentSize3 = (TextView) convertView.findViewById(R.id.text_community_size3);
            holder.attachmentSize4 = (TextView) convertView.findViewById(R.id.text_community_size4);
            holder.attachmentSize5 = (TextView) convertView.findViewById(R.id.text_community_size5);
            holder.attachmentTitle1 = (TextView) convertView
                            .findViewById(R.id.text_community_title1);
            holder.attachmentTitle2 = (TextView) convertView
                            .findViewById(R.id.text_community_title2);
            holder.attachmentTitle3 = (TextView) convertView
                            .findViewById(R.id.text_community_title3);
            holder.attachmentTitle4 = (TextView) convertView
                            .findViewById(R.id.text_community_title4);
            holder.attachmentTitle5 = (TextView) convertView
                            .findViewById(R.id.text_community_title5);

            holder.commentDivLayout = (LinearLayout) convertView
                            .findViewById(R.id.lly_community_comment_div);

            holder.imageAttachmentLayout = (RelativeLayout) convertView
                            .findViewById(R.id.rel_community_image_attachment);
            holder.zfContentView = (TextView) convertView.findViewById(R.id.text_community_zf_content);

            // 背景改变
            holder.listItemLayout = (RelativeLayout) convertView
                            .findViewById(R.id.rel_community_list_item);
            // The item background is set once when the row is created, since it is the same for
            // every post.
            holder.listItemLayout.setBackgroundResource(R.drawable.btn_work_item);

            holder.dateView = (TextView) convertView.findViewById(R.id.text_kankan_date);
            holder.deleteView = (TextView) convertView.findViewById(R.id.text_kankan_delete);

            // Storing the holder as the tag is what lets the else branch recover it from a
            // recycled view.
            convertView.setTag(holder);
        }
        else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Everything from here on is rebound on every call, because a recycled row still carries
        // the previous post's values and listeners.
        ImageLoader.displayAvatar(holder.portraitView, kankan.getUserID());
        holder.portraitView.setOnClickListener(new AvatarClickListener(this, kankan));

        // 姓名
        holder.nameView.setText(kankan.getUserName());

        // 内容
        String message = HtmlUtils.formatMessage(kankan.getMessage());
        // The message first goes through HtmlUtils.formatMessage, then becomes styled text through
        // StringUtils.toSpanned using this activity's resources.
        Spanned spanned = StringUtils.toSpanned(message, getResources());
        holder.contentView.setText(spanned);
        holder.contentView.setOnLongClickListener(new ContentLongClickListener(this, holder));

        // The post's creation time is formatted relative to serverTime, which is parsed here with
        // the same pattern each time.
        holder.dateView.setText(DateUtil.formatTime(kankan.getCreateTime(), DateUtil.getDateFormat(
                        serverTime, "yyyy-MM-dd HH:mm:ss")));

        // The delete action is hidden on every row of this list.
        holder.deleteView.setVisibility(View.GONE);

        // Client source "1" shows the Android label and "2" the iOS label; any other value, and an
        // empty one, shows the PC label.
        if (!StringUtils.isEmpty(kankan.getClientSource())) {
            if (kankan.getClientSource().equals("1")) {
                holder.txtSourceView.setText(StringUtils.getString(context, R.string.clientsource_android));
            }
            else if (kankan.getClientSource().equals("2")) {
                holder.txtSourceView.setText(StringUtils.getString(context, R.string.clientsource_ios));
            }
            else {
                holder.txtSourceView.setText(StringUtils.getString(context, R.string.clientsource_pc));
            }
        }
        else {
            holder.txtSourceView.setText(StringUtils.getString(context, R.string.clientsource_pc));
        }

        // These five elements are hidden for every row, whatever the post contains.
        holder.weiziLayout.setVisibility(View.GONE);
        holder.commentDivLayout.setVisibility(View.GONE);
        holder.sourceView.setVisibility(View.GONE);
        holder.commentImageView.setVisibility(View.GONE);
        holder.frView.setVisibility(View.GONE);

        // A non-null comment behavior means the row quotes another post, which is shown in the
        // attachment area with its own background.
        CommentBehaviorEntity cEntity = kankan.getCommentBehavior();
        if (cEntity != null) {
            holder.zfContentView.setVisibility(View.VISIBLE);
            holder.imageAttachmentLayout.setBackgroundResource(R.drawable.community_image_att_bg);
            holder.imageAttachmentLayout.setVisibility(View.VISIBLE);

            // State 1 shows the deletion notice text and hides all picture and file areas of the
            // quote.
            if (cEntity.getState() == 1) {
                // 删除的提示
                holder.zfContentView.setText("已经不存在");
                holder.image1Layout.setVisibility(View.GONE);
                holder.image2Layout.setVisibility(View.GONE);
                holder.attachmentLayout1.setVisibility(View.GONE);
                holder.attachmentLayout2.setVisibility(View.GONE);
                holder.attachmentLayout3.setVisibility(View.GONE);
                holder.attachmentLayout4.setVisibility(View.GONE);
                holder.attachmentLayout5.setVisibility(View.GONE);
            }
            else {
                // The quote header puts the quoted author's name in a colored font tag ahead of
                // the quoted message, so both are rendered together as one styled text.
                String zfMessage = "<font color='#47c7ea'>" + cEntity.getUserName()
                                + "</font>的侃侃: ";

                // When the quoted author is the current user, the name is replaced by a
                // first-person label in the same color.
                if (cEntity.getUserID().equals(currentUserId))
                    zfMessage = "<font color='#47c7ea'>我</font>的侃侃: ";

                String message2 = HtmlUtils.formatMessage(cEntity.getMessage());

                Spanned spanned2 = StringUtils.toSpanned(zfMessage + message2, getResources());
                holder.zfContentView.setText(spanned2);

                // The quoted text gets a separate long-press listener from the main content, and
                // both receive the row's holder.
                holder.zfContentView.setOnLongClickListener(new QuoteLongClickListener(this, holder));

                List<KankanAttachEntity> files = cEntity.getFiles();
                // 看看附件
                if (files != null && files.size() > 0) {
                    // The order of this list matters: indexes 0 to 4 are the grid slots and index
                    // 5 is the large single view, which is what bindAttachments relies on.
                    List<ImageView> imageViews = new ArrayList<ImageView>();
                    imageViews.add(holder.image2View1);
                    imageViews.add(holder.image2View2);
                    imageViews.add(holder.image2View3);
                    imageViews.add(holder.image2View4);
                    imageViews.add(holder.image2View5);
                    imageViews.add(holder.image1View);

                    List<View> attachmentViews = new ArrayList<View>();
                    attachmentViews.add(holder.attachmentLayout1);
                    attachmentViews.add(holder.attachmentLayout2);
                    attachmentViews.add(holder.attachmentLayout3);
                    attachmentViews.add(holder.attachmentLayout4);
                    attachmentViews.add(holder.attachmentLayout5);

                    List<ImageView> attachmentFileIcons = new ArrayList<ImageView>();
                    attachmentFileIcons.add(holder.attachmentIcon1);
                    attachmentFileIcons.add(holder.attachmentIcon2);
                    attachmentFileIcons.add(holder.attachmentIcon3);
                    attachmentFileIcons.add(holder.attachmentIcon4);
                    attachmentFileIcons.add(holder.attachmentIcon5);

                    List<TextView> attachmentTitles = new ArrayList<TextView>();
                    attachmentTitles.add(holder.attachmentTitle1);
                    attachmentTitles.add(holder.attachmentTitle2);
                    attachmentTitles.add(holder.attachmentTitle3);
                    attachmentTitles.add(holder.attachmentTitle4);
                    attachmentTitles.add(holder.attachmentTitle5);

                    List<TextView> attachmentSizes = new ArrayList<TextView>();
                    attachmentSizes.add(holder.attachmentSize1);
                    attachmentSizes.add(holder.attachmentSize2);
                    attachmentSizes.add(holder.attachmentSize3);
                    attachmentSizes.add(holder.attachmentSize4);
                    attachmentSizes.add(holder.attachmentSize5);

                    // Containers are passed in the order large view, first grid row, second grid
                    // row; bindAttachments addresses them by these indexes.
                    List<View> imgAttachmentViews = new ArrayList<View>();
                    imgAttachmentViews.add(holder.image1Layout);
                    imgAttachmentViews.add(holder.image2Layout);
                    imgAttachmentViews.add(holder.image2Container);

                    // The row's own post ID is passed, not the quoted post's ID, so image clicks
                    // open the gallery under the outer post.
                    bindAttachments(files, imageViews, attachmentViews, attachmentFileIcons,
                                    attachmentTitles, attachmentSizes, imgAttachmentViews,
                                    kankan.getID());
                }
                else {
                    // A quote without files hides every picture and file area and clears all six
                    // picture slots so recycled rows show nothing stale.
                    holder.image1Layout.setVisibility(View.GONE);
                    holder.image2Layout.setVisibility(View.GONE);
                    holder.attachmentLayout1.setVisibility(View.GONE);
                    holder.attachmentLayout2.setVisibility(View.GONE);
                    holder.attachmentLayout3.setVisibility(View.GONE);
                    holder.attachmentLayout4.setVisibility(View.GONE);
                    holder.attachmentLayout5.setVisibility(View.GONE);
                    holder.image2View1.setImageBitmap(null);
                    holder.image2View2.setImageBitmap(null);
                    holder.image2View3.setImageBitmap(null);
                    holder.image2View4.setImageBitmap(null);
                    holder.image2View5.setImageBitmap(null);
                    holder.image1View.setImageBitmap(null);
                }
            }
        }
        else {
            // Without a quote the whole attachment area is hidden and the five grid slots are
            // cleared.
            holder.imageAttachmentLayout.setVisibility(View.GONE);
            holder.image2View1.setImageBitmap(null);
            holder.image2View2.setImageBitmap(null);
            holder.image2View3.setImageBitmap(null);
            holder.image2View4.setImageBitmap(null);
            holder.image2View5.setImageBitmap(null);
        }

        // 展开情况
        String id = "";
        // The row click gets an ID chosen from the quote: its own ID when its parent ID equals the
        // fixed literal, otherwise its root ID, falling back to its own ID when the root equals
        // that literal. Rows without a quote pass an empty string.
        if (cEntity != null) {
            if ("00000000-0000-0000-0000-000000000000".equals(cEntity.getCommentParentID()))
                id = cEntity.getID();
            else
                id = cEntity.getRootID().equals("00000000-0000-0000-0000-000000000000")
                                ? cEntity.getID() : cEntity.getRootID();
        }

        // A new ItemClickListener is set on every bind so a recycled row never keeps the previous
        // post's ID.
        convertView.setOnClickListener(new ItemClickListener(this, id));

        return convertView;
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Continues from lastId, the same position field the loaded pages are read from.
        loadPage(lastId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled; other results are ignored.
        switch (requestCode) {
            case 1:
                // 返回成功
                if (resultCode == Activity.RESULT_OK) {
                    String kankanId = data.getExtras().getString("kankanId");
                    boolean delete = data.getExtras().getBoolean("isDelete");
                    boolean isFavoriteChanged = data.getExtras().getBoolean("isFavoriteChanged");
                    // The list is searched only when the result reports a deletion or a favorite
                    // change.
                    if (delete || isFavoriteChanged) {
                        for (KankanEntity kankanEntity : kankanEntities) {
                            if (kankanEntity.getID().equals(kankanId)) {
                                // The break right after the matching entry is handled is required:
                                // carrying on a for-each loop over an ArrayList after remove would
                                // throw ConcurrentModificationException.
                                if (delete)
                                    kankanEntities.remove(kankanEntity);
                                if (isFavoriteChanged)
                                    kankanEntity.setFavorite(!kankanEntity.isFavorite());
                                commentAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }

                break;
        }
    }

    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.community_my_comment);

        // The inflater must exist before any row is built, because both getView and showCopyPopup
        // use it.
        inflater = LayoutInflater.from(this);

        // The adapter is given this activity twice, as context and as the ItemViewProvider whose
        // getView builds each row.
        commentAdapter = new ListAdapter<KankanEntity>(this, this);

        currentUserId = MyApplication.getInstance().getUserId();
        currentUserName = MyApplication.getInstance().getUserName();

        // initViews runs before loadData so the list view and its listeners are in place before
        // the background load starts.
        initViews();

        loadData();
    }

    @Override
    public void onDestroy() {
        // The list view is released and the field set to null before super.onDestroy, and the null
        // check keeps a second call harmless.
        if (commentListView != null) {
            commentListView.release();
            commentListView = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page label must match the one passed to onPageStart in onResume so the two calls
        // pair up.
        MobclickAgent.onPageEnd("@我的评论");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts on every resume and ends on every pause, using the same label.
        MobclickAgent.onPageStart("@我的评论");
        MobclickAgent.onResume(this);
    }

}
