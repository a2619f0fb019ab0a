/*
 * Shows the company feed of posts as a pull-to-refresh list with load-more paging, and lets the
 * user comment, reply, mention people and pick faces from a paged grid. Network work runs on new
 * threads through task objects such as RefreshTask, LoadKankanTask, LoadGroupsTask and
 * DeleteEntityTask, while the CommunityHandler built in the constructor receives what-codes like
 * commentType and hintWhat. getView fills each recycled row through a CommunityHolder and passes
 * attachments to bindAttachments, which chooses image and file layouts by count. Shared state
 * includes kankanEntities, the selected post and reply target, and mentionedUsers. onCreate must
 * look up views before it builds the face pages, the indicator dots and then the pager, because
 * each step uses the one before it.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.FaceGridAdapter;
import com.weldatix.mobile.adapters.FacePagerAdapter;
import com.weldatix.mobile.codec.ConfigReader;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.common.constant.ImageRoundType;
import com.weldatix.mobile.log.Logger;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ForwardBehaviorEntity;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.KankanAttachEntity;
import com.weldatix.mobile.entity.KankanCommentBlogEntity;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.KankanUser;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.NotificationEntity;
import com.weldatix.mobile.entity.SigninEntity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.imgcache.ImagePagerActivity;
import com.weldatix.mobile.tool.AnimationUtil;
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
 * Serves as its own row provider, since onCreate passes this as both arguments of the ListAdapter.
 * It is also the list view's load-more listener, registered in initViews, so reaching the end of
 * the list calls onLoadMore.
 */
public class CommunityActivity extends BaseActivity implements ItemViewProvider<KankanEntity>, LoadMoreListener
{
    /**
     * companyId and currentUserId are copied from MyApplication in onCreate. companyGroupId is set
     * there to the same fixed ID that buildGroupList and buildUserIds use for their shared entry.
     */
    String companyId;
    String currentUserId;
    String companyGroupId;
    
    RelativeLayout listBarLayout;
    RelativeLayout dialogLayout;
    LinearLayout dialogView;
    LinearLayout dialogGroupView;
    LinearLayout groupListView;
    ScrollView groupScrollView;
    ImageView arrowImage;
    private RelativeLayout groupLayout;
    RelativeLayout middleLayout;
    
    RelativeLayout sendKankanLayout;
    RelativeLayout commentLayout;
    RelativeLayout myKankanLayout;
    RelativeLayout myCommentLayout;
    
    /**
     * What-codes for messages to the handler. insertComment sends commentType and showCommentBox
     * sends hintWhat on the same Handler, so each code must stay distinct from the others,
     * hintWhat included, or the handler cannot tell them apart.
     */
    private final int noneType = 0;
    private final int refreshType = 9;
    private final int commentType = 2;
    private final int replyType = 3;
    private final int deleteType = 4;
    private final int forwardType = 5;
    private final int likeType = 6;
    private final int attachType = 7;
    private final int shareType = 8;
    /**
     * hideLoadingAnimation animates this view, then hides it and sets the field back to null, so a
     * second call does nothing until something else assigns it again.
     */
    View animatedView;
    
    private final int pageSize = 20;
    private final int hintWhat = 10;
    private final String extraIdKey = "id";
    private final String extraIdsKey = "ids";
    /**
     * getView parses this text with the pattern "yyyy-MM-dd HH:mm:ss" and uses it as the reference
     * time for each row's date, so any value stored here must match that pattern.
     */
    String timeFormatText = "";
    /**
     * Cursor for paging: onLoadMore passes it to requestKankan as the entity ID for the next page.
     */
    String lastKankanId;
    String keyword = "";
    
    int selectedIndex = -1;
    /**
     * selectedEntity and replyTargetId are set together by showCommentBox each time the comment
     * box opens, so they always describe the most recent comment or reply target.
     */
    KankanEntity selectedEntity = null;
    String replyTargetId;
    
    /**
     * The feed rows. insertComment searches this list to attach a new comment, and refreshList
     * checks it before scrolling to the top.
     */
    List<KankanEntity> kankanEntities = new ArrayList<KankanEntity>();
    List<GroupEntity> groupEntities = new ArrayList<GroupEntity>();
    CommonResult<KankanList> kankanListResult;
    CommonResult<List<GroupEntity>> groupListResult;
    
    MyListView listView;
    TextView nameText;
    ListAdapter<KankanEntity> loader;
    LayoutInflater inflater;
    private TextView tipsText;
    RelativeLayout menuLayout;
    int pageIndex = 0;
    
    private RelativeLayout commentBottomLayout;
    
    EditText commentEdit;
    ViewPager faceViewPager;
    LinearLayout faceIndicatorLayout;
    RelativeLayout faceChooseLayout;
    /**
     * Each entry is a two-string pair taken from a contact-picker result: the first and third
     * semicolon fields. isMentioned compares pairs by content so the same person is not added
     * twice.
     */
    ArrayList<String[]> mentionedUsers = new ArrayList<String[]>();
    
    Button faceButton;
    private Button atButton;
    private Button sendButton;
    
    RelativeLayout shadeLayout;
    
    boolean commentMode = false;
    
    private RelativeLayout tipsLayout;
    private RelativeLayout myCommentTipsLayout;
    private RelativeLayout myKankanTipsLayout;
    private RelativeLayout commentTipsLayout;
    
    private TextView myCommentTipsText;
    private TextView myKankanTipsText;
    private TextView commentTipsText;
    
    /**
     * pageViews holds a blank page at each end with the face grids between them. pageDots runs
     * parallel to it, one dot per page, and faceAdapters holds one adapter per face grid.
     */
    private ArrayList<View> pageViews;
    ArrayList<ImageView> pageDots;
    List<FaceGridAdapter> faceAdapters;
    PopupWindow copyPopup;
    
    boolean refreshing = false;
    boolean destroyed = false;
    boolean loading = false;
    
    /**
     * Both are created in the constructor, before onCreate runs, so itemClickListener already
     * exists when initGridPages attaches it to every face grid.
     */
    Handler handler;
    AdapterView.OnItemClickListener itemClickListener;
    
    public CommunityActivity()
    {
        handler = new CommunityHandler(this);
        itemClickListener = new ItemClickListener(this);
    }
    
    /**
     * Starts a DeleteEntityTask on a new thread with the comment ID. deleteKankan uses the same
     * task class, so within this class only the ID passed in tells the two calls apart.
     */
    final void deleteComment(final String commentId)
    {
        new Thread(new DeleteEntityTask(this, commentId)).start();
    }
    
    private void deleteKankan(final String id)
    {
        new Thread(new DeleteEntityTask(this, id)).start();
    }
    
    /**
     * Starts a RefreshTask on a new thread. onResume and refreshList both call this, and nothing
     * here stops one refresh from starting while another is still running.
     */
    private void loadKankans()
    {
        new Thread(new RefreshTask(this)).start();
    }
    /**
     * Must run after setContentView, since every lookup searches the inflated layout. It hides the
     * comment bar, face chooser and group dialog at first and wires the click, touch and refresh
     * listeners. It ends with refreshTips, which writes to the tip views found here.
     */
    private void initViews()
    {
        listView = (MyListView)findViewById(R.id.community_listview);
        
        listView.setOnLoadingMoreListener(this);
        
        commentBottomLayout = (RelativeLayout)findViewById(R.id.rel_community_comment_bottom);
        commentBottomLayout.setVisibility(View.GONE);
        
        commentEdit = (EditText)findViewById(R.id.edit_community_comment);
        
        faceViewPager = (ViewPager)findViewById(R.id.vpFaceContains);
        faceIndicatorLayout = (LinearLayout)findViewById(R.id.llytFaceImage);
        faceChooseLayout = (RelativeLayout)findViewById(R.id.rlytFacechoose);
        faceChooseLayout.setVisibility(View.GONE);
        faceButton = (Button)findViewById(R.id.btn_community_biaoqing);
        atButton = (Button)findViewById(R.id.btn_community_at);
        
        shadeLayout = (RelativeLayout)findViewById(R.id.rll_shade);
        
        myCommentTipsLayout = (RelativeLayout)findViewById(R.id.rel_mycomment_tips);
        myCommentTipsText = (TextView)findViewById(R.id.text_mycomment_tips);
        myKankanTipsLayout = (RelativeLayout)findViewById(R.id.rel_mykankan_tips);
        myKankanTipsText = (TextView)findViewById(R.id.text_mykankan_tips);
        commentTipsLayout = (RelativeLayout)findViewById(R.id.rel_comment_tips);
        commentTipsText = (TextView)findViewById(R.id.text_comment_tips);
        
        groupLayout = (RelativeLayout)findViewById(R.id.rel_community_zu2);
        groupLayout.setOnClickListener(new GroupLayoutClickListener(this));
        sendButton = (Button)findViewById(R.id.btn_community_comment_send);
        sendButton.setOnClickListener(new SendCommentListener(this));
        faceButton.setOnClickListener(new EmojiButtonListener(this));
        atButton.setOnClickListener(new AtButtonListener(this));
        menuLayout = (RelativeLayout)findViewById(R.id.rel_community_menu);
        nameText = (TextView)findViewById(R.id.text_community_name);
        // The configured community name replaces the layout's title only when the first configured
        // value exists and is not empty; otherwise the title text from the layout stays.
        String[] communityNames = ConfigReader.getValues("communityname");
        if(communityNames!=null && communityNames.length > 0){
            if(communityNames[0]!= null && !"".equals(communityNames[0])){
                nameText.setText(communityNames[0]);
            }
        }
        tipsLayout = (RelativeLayout)findViewById(R.id.community_rlyt_tips);
        tipsText = (TextView)findViewById(R.id.community_tv_tips);
        middleLayout = (RelativeLayout)findViewById(R.id.rel_zhongjian);
        listBarLayout = (RelativeLayout)findViewById(R.id.community_list_bar);
        dialogLayout = (RelativeLayout)findViewById(R.id.rel_community_dialog);
        dialogLayout.setVisibility(View.GONE);
        dialogView = (LinearLayout)findViewById(R.id.llt_community_dialog_view);
        dialogGroupView = (LinearLayout)findViewById(R.id.lly_community_dialog_zu_view);
        groupListView = (LinearLayout)findViewById(R.id.lly_community_group_list);
        groupScrollView = (ScrollView)findViewById(R.id.scroll_community_group_list);
        arrowImage = (ImageView)findViewById(R.id.image_community_jiantou);
        
        // The list gets both a touch listener and a pull-to-refresh listener; each is given this
        // activity so it can call back into it.
        listView.setOnTouchListener(new ListTouchListener(this));
        RefreshListener refreshListener = new RefreshListener(this);
        listView.setonRefreshListener(refreshListener);
        
        shadeLayout.setOnClickListener(new ShadeClickListener(this));
        
        sendKankanLayout = (RelativeLayout)findViewById(R.id.rel_community_sendkankan);
        commentLayout = (RelativeLayout)findViewById(R.id.rel_community_comment);
        myKankanLayout = (RelativeLayout)findViewById(R.id.rel_community_mykankan);
        myCommentLayout = (RelativeLayout)findViewById(R.id.rel_community_mycomment);
        // One NavigationClickListener instance handles seven different views, so it must decide
        // what to do from the view it is given.
        NavigationClickListener navigationListener=new NavigationClickListener(this);
        sendKankanLayout.setOnClickListener(navigationListener);
        commentLayout.setOnClickListener(navigationListener);
        myKankanLayout.setOnClickListener(navigationListener);
        myCommentLayout.setOnClickListener(navigationListener);
        
        listBarLayout.setOnClickListener(navigationListener);
        middleLayout.setOnClickListener(navigationListener);
        menuLayout.setOnClickListener(navigationListener);
        // Called last because it writes to the tip layouts and texts looked up above; calling it
        // earlier would hit null fields.
        refreshTips();
    }
    
    private void loadGroups()
    {
        new Thread(new LoadGroupsTask(this)).start();
    }
    
    /**
     * All four values are fractions of the view's own size, not pixels. For example, fromy 1.0 and
     * toy 0 slide a view up by one of its own heights over 400 ms.
     */
    private TranslateAnimation createTranslateAnimation(float fromx, float tox, float fromy, float toy)
    {
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromx, Animation.RELATIVE_TO_SELF,
                tox, Animation.RELATIVE_TO_SELF, fromy, Animation.RELATIVE_TO_SELF, toy);
        ta.setDuration(400);
        return ta;
    }
    
    /**
     * The view is hidden in the same call that starts its animation, and the field is cleared so
     * later calls are no-ops until animatedView is set again.
     */
    final void hideLoadingAnimation()
    {
        if (animatedView != null)
        {
            Animation aa = AnimationUtil.createScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, 200, false, false);
            animatedView.startAnimation(aa);
            animatedView.setVisibility(View.GONE);
            animatedView = null;
        }
        
    }
    
    /**
     * Undoes showCommentBox: shows the tab bar again through MainActivity, hides the comment bar
     * and keyboard, and clears the reply hint so the next open starts fresh.
     */
    final void resetCommentBox()
    {
        MainActivity.setTabBarVisible(true);
        commentBottomLayout.setVisibility(View.GONE);
        hideSoftInput();
        commentEdit.setHint("");
    }
    
    /**
     * Scrolls to the top only when there are rows, puts the list into its refreshing state, and
     * then starts the background reload.
     */
    public void refreshList()
    {
        if (kankanEntities != null && kankanEntities.size() > 0)
        {
            listView.setSelection(0);
        }
        listView.refresh();
        loadKankans();
    }
    
    /**
     * Reads the notification stored under a fixed key in the application's notification map and
     * shows its total on the main tip badge. Detail slot 0 goes to the comment badge, slot 1 to
     * the my-posts badge and slot 2 to the my-comments badge, and missing slots count as 0. For
     * example, details {3} give counts 3, 0, 0. Any exception, such as a failed cast, is
     * swallowed, and the views stay as they were.
     */
    private void refreshTips()
    {
        try
        {
            NotificationEntity kankanNotice=(NotificationEntity)MyApplication.getInstance().getNotifications()
                    .get("00000000-0000-0000-0000-000000000002");
            if(kankanNotice!=null && kankanNotice.getTips()>0){
                tipsText.setText(""+kankanNotice.getTips());
                tipsText.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.VISIBLE);
                int[] tipDetails = kankanNotice.getTipsDetail();
                int replyNum = (tipDetails!=null && tipDetails.length >= 2) ? tipDetails[1] : 0;
                int commentNum = (tipDetails!=null && tipDetails.length >= 1) ? tipDetails[0] : 0;
                int myCommentNum = (tipDetails!=null && tipDetails.length >= 3) ? tipDetails[2] : 0;
                updateTipsCounts(commentNum, replyNum, myCommentNum);
            }else{
                tipsLayout.setVisibility(View.GONE);
                updateTipsCounts(0, 0, 0);
            }
        }catch (Exception e){
        }
    }
    
    /**
     * Rows are recycled, so every branch below sets visibility and content both ways; a branch
     * that only shows something would leave stale state from an earlier post. The holder is
     * created once per inflated view and kept in its tag. The steps are: avatar, text, date,
     * delete link, client source, location, comments, then either the post's own attachments or
     * the forwarded post, then the group tag and row listeners.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent, final KankanEntity entity)
    {
        CommunityHolder holder;
        if (view == null)
        {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it; the list adds it itself.
            view = inflater.inflate(R.layout.community_list_item, parent, false);
            holder = new CommunityHolder(this);
            holder.portraitImage = (ImageView)view.findViewById(R.id.image_community_portraits);
            holder.nameText = (TextView)view.findViewById(R.id.text_community_name);
            holder.sourceText = (TextView)view.findViewById(R.id.text_community_source);
            holder.fromText = (TextView)view.findViewById(R.id.text_community_fr);
            holder.contentText = (com.weldatix.mobile.ui.MyTextView)view.findViewById(R.id.text_community_content);
            holder.commentLayer = view.findViewById(R.id.rel_community_comment_layer);
            holder.commentImage = (ImageView)view.findViewById(R.id.iamge_community_comment);
            holder.forwardLayout = (RelativeLayout)view.findViewById(R.id.rel_community_zhuanfa);
            holder.commentButtonLayout = (RelativeLayout)view.findViewById(R.id.rel_community_pl);
            holder.singleImageLayout = (RelativeLayout)view.findViewById(R.id.rel_community_image1);
            holder.multiImageLayout = (RelativeLayout)view.findViewById(R.id.rel_community_image2);
            holder.singleImage = (ImageView)view.findViewById(R.id.image_community_image1_1);
            holder.image1 = (ImageView)view.findViewById(R.id.image_community_image2_1);
            holder.image2 = (ImageView)view.findViewById(R.id.image_community_image2_2);
            holder.image3 = (ImageView)view.findViewById(R.id.image_community_image2_3);
            holder.image4 = (ImageView)view.findViewById(R.id.image_community_image2_4);
            holder.image5 = (ImageView)view.findViewById(R.id.image_community_image2_5);
            holder.secondRowLayout = (LinearLayout)view.findViewById(R.id.lly_community_image2);
            holder.clientSourceText = (TextView)view.findViewById(R.id.txt_community_source);
            holder.dateText = (TextView)view.findViewById(R.id.text_kankan_date);
            holder.deleteText = (TextView)view.findViewById(R.id.text_kankan_delete);
            holder.locationLayout = (RelativeLayout)view.findViewById(R.id.rel_community_weizi);
            holder.locationText = (TextView)view.findViewById(R.id.text_community_weizi);
            holder.attachmentLayout1 = (RelativeLayout)view.findViewById(R.id.rel_community_attachment1);
            holder.attachmentLayout2 = (RelativeLayout)view.findViewById(R.id.rel_community_attachment2);
            holder.attachmentLayout3 = (RelativeLayout)view.findViewById(R.id.rel_community_attachment3);
            holder.attachmentLayout4 = (RelativeLayout)view.findViewById(R.id.rel_community_attachment4);
            holder.attachmentLayout5 = (RelativeLayout)view.findViewById(R.id.rel_community_attachment5);
            holder.attachmentIcon1 = (ImageView)view.findViewById(R.id.image_community_attachment_icon1);
            holder.attachmentIcon2 = (ImageView)view.findViewById(R.id.image_community_attachment_icon2);
            holder.attachmentIcon3 = (ImageView)view.findViewById(R.id.image_community_attachment_icon3);
            holder.attachmentIcon4 = (ImageView)view.findViewById(R.id.image_community_attachment_icon4);
            holder.attachmentIcon5 = (ImageView)view.findViewById(R.id.image_community_attachment_icon5);
            holder.attachmentSize1 = (TextView)view.findViewById(R.id.text_community_size1);
            holder.attachmentSize2 = (TextView)view.findViewById(R.id.text_community_size2);
            holder.attachmentSize3 = (TextView)view.findViewById(R.id.text_community_size3);
            holder.attachmentSize4 = (TextView)view.findViewById(R.id.text_community_size4);
            holder.attachmentSize5 = (TextView)view.findViewById(R.id.text_community_size5);
            holder.attachmentTitle1 = (TextView)view.findViewById(R.id.text_community_title1);
            holder.attachmentTitle2 = (TextView)view.findViewById(R.id.text_community_title2);
            holder.attachmentTitle3 = (TextView)view.findViewById(R.id.text_community_title3);
            holder.attachmentTitle4 = (TextView)view.findViewById(R.id.text_community_title4);
            holder.attachmentTitle5 = (TextView)view.findViewById(R.id.text_community_title5);
            holder.commentContainer = (LinearLayout)view.findViewById(R.id.lly_community_comment_div);
            holder.imageAttachmentLayout = (RelativeLayout)view.findViewById(R.id.rel_community_image_attachment);
            holder.forwardContentText = (com.weldatix.mobile.ui.MyTextView)view.findViewById(R.id.text_community_zf_content);
            view.setTag(holder);
        }
        else
        {
            holder = (CommunityHolder)view.getTag();
        }
        ImageLoader.loadAvatar(holder.portraitImage, entity.getUserID());
        holder.portraitImage.setOnClickListener(new AvatarClickListener(this,entity));
        
        holder.nameText.setText(entity.getUserName());
        
        // The message is formatted by HtmlUtils, then turned into spans by StringUtils.fromHtml; a
        // long press on the text goes to ContentLongClickListener with this holder.
        Spanned span = StringUtils.fromHtml(HtmlUtils.formatMessage(entity.getMessage()), getResources());
        holder.contentText.setText(span);
        holder.contentText.setOnLongClickListener(new ContentLongClickListener(this,holder));
        
        // Formats the creation time against the reference time parsed from timeFormatText.
        holder.dateText.setText(DateUtil.formatTime(entity.getCreateTime(),
                DateUtil.parse(timeFormatText, "yyyy-MM-dd HH:mm:ss")));
        
        // The delete link appears only when the post's user ID equals the signed-in user's ID;
        // otherwise it is hidden so a recycled row does not keep it.
        if (entity.getUserID().equals(MyApplication.getInstance().getUserId()))
        {
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.deleteText.setOnClickListener(new DeleteClickListener(this,entity));
        }
        else
        {
            holder.deleteText.setVisibility(View.GONE);
        }
        
        // Client source "1" shows the Android label and "2" the iOS label; any other value, and an
        // empty or missing one, shows the PC label.
        if (!StringUtils.isEmpty(entity.getClientSource()))
        {
            if (entity.getClientSource().equals("1"))
            {
                holder.clientSourceText.setText(StringUtils.getString(context, R.string.clientsource_android));
            }
            else if (entity.getClientSource().equals("2"))
            {
                holder.clientSourceText.setText(StringUtils.getString(context, R.string.clientsource_ios));
            }
            else
            {
                holder.clientSourceText.setText(StringUtils.getString(context, R.string.clientsource_pc));
            }
        }
        else
        {
            holder.clientSourceText.setText(StringUtils.getString(context, R.string.clientsource_pc));
        }
        
        // A location entity shows its label and makes the location row clickable; without one the
        // row is hidden.
        if (entity.getFormatMsgEntity() != null)
        {
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.locationText.setText(entity.getFormatMsgEntity().getLabel());
            final SigninEntity signInEntity = entity.getFormatMsgEntity();
            holder.locationLayout.setOnClickListener(new LabelClickListener(this,signInEntity));
        }
        else
        {
            holder.locationLayout.setVisibility(View.GONE);
        }
        // removeAllViews is needed because a recycled row may still hold comment views from the
        // post it showed before.
        if (entity.getCommentBlogs() != null && entity.getCommentBlogs().size() > 0)
        {
            holder.commentContainer.setVisibility(View.VISIBLE);
            holder.commentContainer.removeAllViews();
            
            List<KankanCommentBlogEntity> comments = entity.getCommentBlogs();
            // Walks comments from last to first, so index 0 is added last and drawn at the bottom.
            // For example, comments [c, b, a] show a, b, c from top to bottom.
            for (int i = comments.size() - 1; i > -1; i--)
            {
                View commentLayout = inflater.inflate(R.layout.comment_item, null);
                KankanCommentBlogEntity comment = comments.get(i);
                String cContent = comment.getMessage();
                TextView cText = (TextView)commentLayout.findViewById(R.id.text_comment_content);
                StringBuffer sBuffer = new StringBuffer();
                // A comment with a behavior whose user name is not empty renders as "author" +
                // reply marker + "target: "; all other comments render as "author: ". Names are
                // colored through font tags before fromHtml converts them.
                if (comment.getCommentBehavior() != null)
                {
                    String commentBehaviorUserName = comment.getCommentBehavior().getUserName();
                    if (commentBehaviorUserName == null || "".equals(commentBehaviorUserName))
                    {
                        sBuffer.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>").append(": ");
                    }
                    else
                    {
                        sBuffer.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>")
                                .append("回复")
                                .append("<font color='#47c7ea'>" + commentBehaviorUserName + "</font>")
                                .append(": ");
                    }
                }
                else
                {
                    sBuffer.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>").append(": ");
                }
                sBuffer.append(HtmlUtils.formatMessage(cContent));
                cText.setText(StringUtils.fromHtml(sBuffer.toString(),getResources(),this));
                commentLayout.setOnClickListener(new CommentClickListener(this,commentLayout,holder,position,comment,entity));
                
                // A long press is offered only to the comment's author or the post's owner; other
                // users get no long-press listener on that comment.
                if(comment.getUserID().equals(MyApplication.getInstance().getUserId()) || entity.getUserID().equals(MyApplication.getInstance().getUserId())){
                    commentLayout.setOnLongClickListener(new CommentLongClickListener(this,comment));
                }
                holder.commentContainer.addView(commentLayout);
            }
        }
        else
        {
            holder.commentContainer.setVisibility(View.GONE);
        }
        
        // A plain post gets a white background and a negative left padding of 4dp, and its own
        // files fill the attachment area.
        if (entity.getForwardBehavior() == null)
        {
            holder.forwardContentText.setVisibility(View.GONE);
            holder.imageAttachmentLayout.setBackgroundColor(Color.WHITE);
            holder.imageAttachmentLayout.setVisibility(View.VISIBLE);
            holder.imageAttachmentLayout.setPadding(MyApplication.getInstance().dip2px(-4), 0, 0, 0);
            
            // These lists must keep this order: bindAttachments uses image index 5 as the single
            // large image, indexes 0 to 4 as the grid, and imageLayouts as single, grid, second
            // row.
            List<KankanAttachEntity> files = entity.getFiles();
            if (files != null && files.size() > 0)
            {
                List<ImageView> imageViews = new ArrayList<ImageView>();
                imageViews.add(holder.image1);
                imageViews.add(holder.image2);
                imageViews.add(holder.image3);
                imageViews.add(holder.image4);
                imageViews.add(holder.image5);
                imageViews.add(holder.singleImage);
                
                List<View> fileLayouts = new ArrayList<View>();
                fileLayouts.add(holder.attachmentLayout1);
                fileLayouts.add(holder.attachmentLayout2);
                fileLayouts.add(holder.attachmentLayout3);
                fileLayouts.add(holder.attachmentLayout4);
                fileLayouts.add(holder.attachmentLayout5);
                
                List<ImageView> fileIcons = new ArrayList<ImageView>();
                fileIcons.add(holder.attachmentIcon1);
                fileIcons.add(holder.attachmentIcon2);
                fileIcons.add(holder.attachmentIcon3);
                fileIcons.add(holder.attachmentIcon4);
                fileIcons.add(holder.attachmentIcon5);
                
                List<TextView> fileTitles = new ArrayList<TextView>();
                fileTitles.add(holder.attachmentTitle1);
                fileTitles.add(holder.attachmentTitle2);
                fileTitles.add(holder.attachmentTitle3);
                fileTitles.add(holder.attachmentTitle4);
                fileTitles.add(holder.attachmentTitle5);
                
                List<TextView> fileSizes = new ArrayList<TextView>();
                fileSizes.add(holder.attachmentSize1);
                fileSizes.add(holder.attachmentSize2);
                fileSizes.add(holder.attachmentSize3);
                fileSizes.add(holder.attachmentSize4);
                fileSizes.add(holder.attachmentSize5);
                
                List<View> imageLayouts = new ArrayList<View>();
                imageLayouts.add(holder.singleImageLayout);
                imageLayouts.add(holder.multiImageLayout);
                imageLayouts.add(holder.secondRowLayout);
                bindAttachments(files, imageViews, fileLayouts, fileIcons, fileTitles, fileSizes, imageLayouts,entity.getID());
            }
            else
            {
                // With no files the whole attachment area is hidden and every bitmap is cleared,
                // so a recycled row cannot flash a picture from another post.
                holder.imageAttachmentLayout.setVisibility(View.GONE);
                holder.image1.setImageBitmap(null);
                holder.image2.setImageBitmap(null);
                holder.image3.setImageBitmap(null);
                holder.image4.setImageBitmap(null);
                holder.image5.setImageBitmap(null);
                holder.singleImage.setImageBitmap(null);
            }
        }
        else
        {
            // A forward is drawn inside a bordered background with padding, and the forwarded
            // post's text and files fill it.
            holder.forwardContentText.setVisibility(View.VISIBLE);
            holder.imageAttachmentLayout.setBackgroundResource(R.drawable.community_image_att_bg);
            holder.imageAttachmentLayout.setVisibility(View.VISIBLE);
            holder.imageAttachmentLayout.setPadding(MyApplication.getInstance().dip2px(5), MyApplication.getInstance().dip2px(10), MyApplication.getInstance().dip2px(5),
                    MyApplication.getInstance().dip2px(5));
            
            ForwardBehaviorEntity forward = entity.getForwardBehavior();
            // State 1 shows a fixed "no longer exists" text and hides the image layouts and all
            // five file rows.
            if (forward.getState() == 1)
            {
                holder.forwardContentText.setText("已经不存在");
                holder.singleImageLayout.setVisibility(View.GONE);
                holder.multiImageLayout.setVisibility(View.GONE);
                holder.attachmentLayout1.setVisibility(View.GONE);
                holder.attachmentLayout2.setVisibility(View.GONE);
                holder.attachmentLayout3.setVisibility(View.GONE);
                holder.attachmentLayout4.setVisibility(View.GONE);
                holder.attachmentLayout5.setVisibility(View.GONE);
            }
            else
            {
                // The forwarded text reads "original author: message", with the author name
                // colored, and long-pressing it goes to ForwardLongClickListener.
                String content = "<font color='#47c7ea'>" + forward.getUserName() + "</font>: ";
                Spanned spans = StringUtils.fromHtml(content
                        + HtmlUtils.formatMessage(forward.getMessage()), getResources());
                holder.forwardContentText.setText(spans);
                holder.forwardContentText.setOnLongClickListener(new ForwardLongClickListener(this, holder));
                List<KankanAttachEntity> files = forward.getFiles();
                if (files != null && files.size() > 0)
                {
                    List<ImageView> imageViews = new ArrayList<ImageView>();
                    imageViews.add(holder.image1);
                    imageViews.add(holder.image2);
                    imageViews.add(holder.image3);
                    imageViews.add(holder.image4);
                    imageViews.add(holder.image5);
                    imageViews.add(holder.singleImage);
                    
                    List<View> fileLayouts = new ArrayList<View>();
                    fileLayouts.add(holder.attachmentLayout1);
                    fileLayouts.add(holder.attachmentLayout2);
                    fileLayouts.add(holder.attachmentLayout3);
                    fileLayouts.add(holder.attachmentLayout4);
                    fileLayouts.add(holder.attachmentLayout5);
                    
                    List<ImageView> fileIcons = new ArrayList<ImageView>();
                    fileIcons.add(holder.attachmentIcon1);
                    fileIcons.add(holder.attachmentIcon2);
                    fileIcons.add(holder.attachmentIcon3);
                    fileIcons.add(holder.attachmentIcon4);
                    fileIcons.add(holder.attachmentIcon5);
                    
                    List<TextView> fileTitles = new ArrayList<TextView>();
                    fileTitles.add(holder.attachmentTitle1);
                    fileTitles.add(holder.attachmentTitle2);
                    fileTitles.add(holder.attachmentTitle3);
                    fileTitles.add(holder.attachmentTitle4);
                    fileTitles.add(holder.attachmentTitle5);
                    
                    List<TextView> fileSizes = new ArrayList<TextView>();
                    fileSizes.add(holder.attachmentSize1);
                    fileSizes.add(holder.attachmentSize2);
                    fileSizes.add(holder.attachmentSize3);
                    fileSizes.add(holder.attachmentSize4);
                    fileSizes.add(holder.attachmentSize5);
                    
                    List<View> imageLayouts = new ArrayList<View>();
                    imageLayouts.add(holder.singleImageLayout);
                    imageLayouts.add(holder.multiImageLayout);
                    imageLayouts.add(holder.secondRowLayout);
                    // The forwarded post's files are bound, but the ID passed to the image
                    // listeners is the outer post's ID, entity.getID().
                    bindAttachments(files, imageViews, fileLayouts, fileIcons, fileTitles, fileSizes, imageLayouts,entity.getID());
                }
                else
                {
                    holder.singleImageLayout.setVisibility(View.GONE);
                    holder.multiImageLayout.setVisibility(View.GONE);
                    holder.attachmentLayout1.setVisibility(View.GONE);
                    holder.attachmentLayout2.setVisibility(View.GONE);
                    holder.attachmentLayout3.setVisibility(View.GONE);
                    holder.attachmentLayout4.setVisibility(View.GONE);
                    holder.attachmentLayout5.setVisibility(View.GONE);
                    
                    holder.image1.setImageBitmap(null);
                    holder.image2.setImageBitmap(null);
                    holder.image3.setImageBitmap(null);
                    holder.image4.setImageBitmap(null);
                    holder.image5.setImageBitmap(null);
                    holder.singleImage.setImageBitmap(null);
                    
                }
                
            }
            
        }
        
        // The group list is built only when the post has users, because of short-circuit
        // evaluation; an empty result hides the tag just like having no users.
        List<GroupEntity> currentGroups = null;
        
        if (entity.getUsers() == null || entity.getUsers().size() == 0
                || (currentGroups = buildGroupList(entity)).isEmpty())
        {
            holder.sourceText.setVisibility(View.GONE);
            holder.fromText.setVisibility(View.GONE);
        }
        else
        {
            holder.sourceText.setVisibility(View.VISIBLE);
            holder.fromText.setVisibility(View.VISIBLE);
            // The default label is the group prefix plus the first group's name. With exactly one
            // group, the app key can replace it with a workflow, report, schedule or task prefix.
            holder.sourceText.setText("群组:" + currentGroups.get(0).getName());
            if (currentGroups.size() == 1)
            {
                if (entity.getAppKey().equals("app_workflow"))
                {
                    holder.sourceText.setText("流程:" + currentGroups.get(0).getName());
                }
                if (entity.getAppKey().equals("app_report"))
                {
                    String rName = currentGroups.get(0).getName();
                    // Names starting with either report prefix lose their first three characters.
                    // For example, a name of two prefix characters, a colon and then "Mon" becomes
                    // "Mon".
                    if (rName.startsWith("日报") || rName.startsWith("周报"))
                    {
                        rName = rName.substring(3);
                    }
                    holder.sourceText.setText("周日报:" + rName);
                }
                if (entity.getAppKey().equals("app_schedule"))
                {
                    holder.sourceText.setText("日程:" + currentGroups.get(0).getName());
                }
                if (entity.getAppKey().equals("app_task"))
                {
                    holder.sourceText.setText("任务:" + currentGroups.get(0).getName());
                }
            }
            
            holder.sourceText.setOnClickListener(new GroupTagClickListener(this,currentGroups,entity, holder));
            
        }
        
        // Measured from the current row height, which is 0 for a freshly inflated row that has not
        // been laid out. At density 2 a new row gives 430 - 0 + 64 = 494px, and a reused 300px row
        // gives 430 - 300 + 64 = 194px.
        final int height = MyApplication.getInstance().dip2px(215) - view.getHeight() + MyApplication.getInstance().dip2px(32);
        holder.commentButtonLayout.setOnClickListener(new ReplyButtonListener(this,position,height,entity));
        
        holder.forwardLayout.setOnClickListener(new ForwardButtonListener(this,entity));
        
        // The comment layer is hidden on every bind, so a layer opened on one post does not stay
        // open when the row is reused; the comment image toggles it through
        // CommentLayerClickListener.
        holder.commentLayer.setOnTouchListener(new ItemTouchListener(this));
        
        holder.commentLayer.setVisibility(View.GONE);
        
        final View comment_lay = holder.commentLayer;
        holder.commentImage.setOnClickListener(new CommentLayerClickListener(this,position,comment_lay));
        return view;
    }
    /**
     * Works in two passes. The first counts pictures so the layout is known before any image is
     * placed. The second sends each picture to a slot and each other file to the next file row.
     * Picture URLs are collected as comma-terminated lists: full URLs in imgs and middle-size URLs
     * in sources. The counts then choose which rows and slots are visible and which listener
     * classes are attached.
     */
    private void bindAttachments(final List<KankanAttachEntity> attachments, final List<ImageView> imageViews,
            final List<View> fileLayouts, final List<ImageView> fileIcons, final List<TextView> fileTitles,
            final List<TextView> fileSizes, final List<View> imageLayouts,final String aId)
    {
        // The single-image layout starts hidden and is shown again only when exactly one picture
        // is found.
        imageLayouts.get(0).setVisibility(View.GONE);
        int fileCount = 0;
        int imageCount = 0;
        String imgs = "";
        String sources = "";
        final List<KankanAttachEntity> files = new ArrayList<KankanAttachEntity>();

        int imageNum = 0;
        for (int i = 0; i < attachments.size(); i++)
        {
            final KankanAttachEntity file = attachments.get(i);
            FileType fileType = FileTypeUtil.getFileType(file.getExtension());
            
            if (FileType.TYPE_PIC.equals(fileType)){
                imageNum++;
            }
        }
        for (int i = 0; i < attachments.size(); i++)
        {
            final KankanAttachEntity file = attachments.get(i);
            FileType fileType = FileTypeUtil.getFileType(file.getExtension());
            
            if (FileType.TYPE_PIC.equals(fileType))
            {
                imageCount++;
                imgs += MyApplication.getInstance().getFullUrl(file.getFilePath()) + ",";
                sources += MyApplication.getInstance().getFullUrl(file.getImageMiddle()) + ",";
                
                // resolution is given as "width*height"
                String width = file.getResolution().substring(0, file.getResolution().indexOf("*"));
                String hight = file.getResolution().substring(file.getResolution().indexOf("*") + 1);
                // The thumbnail size is 80dp unless either side of the picture is smaller, in
                // which case the smaller side is used. At density 2, "400*300" keeps 160px, while
                // "120*300" gives 120px.
                int max = MyApplication.getInstance().dip2px(80);
                if(Integer.parseInt(width)<MyApplication.getInstance().dip2px(80) || Integer.parseInt(hight) < MyApplication.getInstance().dip2px(80)){
                    
                    if(Integer.parseInt(width) > Integer.parseInt(hight)){
                       max = Integer.parseInt(hight);
                    }else{
                        max = Integer.parseInt(width);
                    }
                }
                
                // A lone picture goes to index 5, the single large view, and is loaded at 200dp
                // without rounding.
                if (imageNum == 1){
                    imageViews.get(5).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageLoader.loadImage(imageViews.get(5), MyApplication.getInstance()
                            .getFullUrl(file.getImageMiddle()), MyApplication.getInstance().dip2px(200), MyApplication.getInstance()
                            .dip2px(200),ImageRoundType.ROUND_NONE);
                }
                else if(imageNum == 4 && imageCount == 3 || imageNum == 4 && imageCount == 4)
                {
                    // with four images the third slot stays empty, giving a 2x2 layout
                    imageViews.get(imageCount).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageLoader.loadImage(imageViews.get(imageCount), MyApplication.getInstance()
                            .getFullUrl(file.getImageMiddle()), max, max,ImageRoundType.ROUND_SQUARE);
                } 
                else
                {
                    // The placeholder is set before loading starts, so a reused view shows it
                    // instead of an older bitmap while the new image arrives.
                    imageViews.get(imageCount-1).setImageResource(R.drawable.friends_sends_pictures_no);
                    ImageLoader.loadImage(imageViews.get(imageCount-1), MyApplication.getInstance()
                            .getFullUrl(file.getImageMiddle()), max, max,ImageRoundType.ROUND_SQUARE);
                }
                
            }
            else
            {
                fileCount++;
                files.add(file);

                // Each non-picture gets an icon by file type, falling back to the default icon;
                // its title and formatted size fill the row at index fileCount - 1.
                int fimg = R.drawable.community_default;
                if (FileType.TYPE_PDF.equals(fileType)){
                    fimg = R.drawable.community_pdf;
                } else if (FileType.TYPE_EXCEL.equals(fileType)){
                    fimg = R.drawable.community_xlsx;
                } else if (FileType.TYPE_PPT.equals(fileType)){
                    fimg = R.drawable.community_ppt;
                } else if (FileType.TYPE_WORD.equals(fileType)){
                    fimg = R.drawable.community_doc;
                } else if (FileType.TYPE_TXT.equals(fileType)){
                    fimg = R.drawable.community_txt;
                }

                fileIcons.get(fileCount - 1).setImageResource(fimg);
                fileTitles.get(fileCount - 1).setText(file.getFileName());
                fileSizes.get(fileCount - 1).setText(FileTypeUtil.formatFileSize(file.getFileSize()));
            }
        }
        
        // attachs is the same list as files; every file-row listener below receives this one
        // shared list.
        List<KankanAttachEntity> attachs = files;
        
        // One to five files show that many rows, each with a listener class for its position; any
        // other count, including zero, hides all five rows.
        if (fileCount == 1)
        {
            fileLayouts.get(0).setVisibility(View.VISIBLE);
            fileLayouts.get(1).setVisibility(View.GONE);
            fileLayouts.get(2).setVisibility(View.GONE);
            fileLayouts.get(3).setVisibility(View.GONE);
            fileLayouts.get(4).setVisibility(View.GONE);
            
            fileLayouts.get(0).setOnClickListener(new SingleAttachmentListener(this,attachs));
        }
        else if (fileCount == 2)
        {
            fileLayouts.get(0).setVisibility(View.VISIBLE);
            fileLayouts.get(1).setVisibility(View.VISIBLE);
            fileLayouts.get(2).setVisibility(View.GONE);
            fileLayouts.get(3).setVisibility(View.GONE);
            fileLayouts.get(4).setVisibility(View.GONE);
            
            fileLayouts.get(0).setOnClickListener(new FirstAttachmentListener(this,attachs));
            fileLayouts.get(1).setOnClickListener(new SecondAttachmentListener(this,attachs));
        }
        else if (fileCount == 3)
        {
            fileLayouts.get(0).setVisibility(View.VISIBLE);
            fileLayouts.get(1).setVisibility(View.VISIBLE);
            fileLayouts.get(2).setVisibility(View.VISIBLE);
            fileLayouts.get(3).setVisibility(View.GONE);
            fileLayouts.get(4).setVisibility(View.GONE);
            
            fileLayouts.get(0).setOnClickListener(new TripleAttachmentListener1(this,attachs));
            fileLayouts.get(1).setOnClickListener(new TripleAttachmentListener2(this,attachs));
            fileLayouts.get(2).setOnClickListener(new TripleAttachmentListener3(this,attachs));            
        }
        else if (fileCount == 4)
        {
            fileLayouts.get(0).setVisibility(View.VISIBLE);
            fileLayouts.get(1).setVisibility(View.VISIBLE);
            fileLayouts.get(2).setVisibility(View.VISIBLE);
            fileLayouts.get(3).setVisibility(View.VISIBLE);
            fileLayouts.get(4).setVisibility(View.GONE);
            
            fileLayouts.get(0).setOnClickListener(new QuadAttachmentListener1(this,attachs));
            fileLayouts.get(1).setOnClickListener(new QuadAttachmentListener2(this,attachs));
            fileLayouts.get(2).setOnClickListener(new QuadAttachmentListener3(this,attachs));
            fileLayouts.get(3).setOnClickListener(new QuadAttachmentListener4(this,attachs));
        }
        else if (fileCount == 5)
        {
            fileLayouts.get(0).setVisibility(View.VISIBLE);
            fileLayouts.get(1).setVisibility(View.VISIBLE);
            fileLayouts.get(2).setVisibility(View.VISIBLE);
            fileLayouts.get(3).setVisibility(View.VISIBLE);
            fileLayouts.get(4).setVisibility(View.VISIBLE);
            
            fileLayouts.get(0).setOnClickListener(new FiveAttachmentListener1(this,attachs));
            fileLayouts.get(1).setOnClickListener(new FiveAttachmentListener2(this,attachs));
            fileLayouts.get(2).setOnClickListener(new FiveAttachmentListener3(this,attachs));
            fileLayouts.get(3).setOnClickListener(new FiveAttachmentListener4(this,attachs));
            fileLayouts.get(4).setOnClickListener(new FiveAttachmentListener5(this,attachs));
        }
        else
        {
            fileLayouts.get(0).setVisibility(View.GONE);
            fileLayouts.get(1).setVisibility(View.GONE);
            fileLayouts.get(2).setVisibility(View.GONE);
            fileLayouts.get(3).setVisibility(View.GONE);
            fileLayouts.get(4).setVisibility(View.GONE);
        }
        
        // One picture shows only the large view and clears the grid bitmaps so stale images cannot
        // reappear.
        if (imageCount == 1)
        {
            imageViews.get(5).setVisibility(View.VISIBLE);
            imageViews.get(0).setVisibility(View.GONE);
            imageViews.get(1).setVisibility(View.GONE);
            imageViews.get(2).setVisibility(View.GONE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            
            imageLayouts.get(0).setVisibility(View.VISIBLE);
            imageLayouts.get(1).setVisibility(View.GONE);
            imageLayouts.get(2).setVisibility(View.GONE);
            
            imageViews.get(0).setImageBitmap(null);
            imageViews.get(1).setImageBitmap(null);
            imageViews.get(2).setImageBitmap(null);
            imageViews.get(3).setImageBitmap(null);
            imageViews.get(4).setImageBitmap(null);
            
            imageViews.get(5).setOnClickListener(new SingleImageListener(this,aId,sources,imgs));
            
        }
        else if (imageCount == 2)
        {
            imageViews.get(0).setVisibility(View.VISIBLE);
            imageViews.get(1).setVisibility(View.VISIBLE);
            // Slot 2 is INVISIBLE rather than GONE, so it keeps its space and the two pictures
            // stay the same size as in the three-picture row.
            imageViews.get(2).setVisibility(View.INVISIBLE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            
            imageViews.get(2).setImageBitmap(null);
            imageViews.get(3).setImageBitmap(null);
            imageViews.get(4).setImageBitmap(null);
            imageViews.get(5).setImageBitmap(null);
            
            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.GONE);
            
            imageViews.get(0).setOnClickListener(new TwoImageListener1(this,aId,sources,imgs));
            imageViews.get(1).setOnClickListener(new TwoImageListener2(this,aId,sources,imgs));
            
        }
        else if (imageCount == 3)
        {
            imageViews.get(0).setVisibility(View.VISIBLE);
            imageViews.get(1).setVisibility(View.VISIBLE);
            imageViews.get(2).setVisibility(View.VISIBLE);
            imageViews.get(3).setVisibility(View.GONE);
            imageViews.get(4).setVisibility(View.GONE);
            
            imageViews.get(3).setImageBitmap(null);
            imageViews.get(4).setImageBitmap(null);
            imageViews.get(5).setImageBitmap(null);
            
            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.GONE);
            
            imageViews.get(0).setOnClickListener(new ThreeImageListener1(this,aId,sources,imgs));
            imageViews.get(1).setOnClickListener(new ThreeImageListener2(this,aId,sources,imgs));
            imageViews.get(2).setOnClickListener(new ThreeImageListener3(this,aId,sources,imgs));
        }
        else if (imageCount == 4)
        {
            imageViews.get(0).setVisibility(View.VISIBLE);
            imageViews.get(1).setVisibility(View.VISIBLE);
            // Four pictures leave slot 2 invisible and show the second row, which gives the 2x2
            // grid filled in the binding loop.
            imageViews.get(2).setVisibility(View.INVISIBLE);
            imageViews.get(3).setVisibility(View.VISIBLE);
            imageViews.get(4).setVisibility(View.VISIBLE);
            
            imageViews.get(2).setImageBitmap(null);
            imageViews.get(5).setImageBitmap(null);
            
            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.VISIBLE);
            
            imageViews.get(0).setOnClickListener(new FourImageListener1(this,aId,sources,imgs));
            imageViews.get(1).setOnClickListener(new FourImageListener2(this,aId,sources,imgs));
            imageViews.get(3).setOnClickListener(new FourImageListener3(this,aId,sources,imgs));
            imageViews.get(4).setOnClickListener(new FourImageListener4(this,aId,sources,imgs));
            
        }
        else if (imageCount == 5)
        {
            imageViews.get(0).setVisibility(View.VISIBLE);
            imageViews.get(1).setVisibility(View.VISIBLE);
            imageViews.get(2).setVisibility(View.VISIBLE);
            imageViews.get(3).setVisibility(View.VISIBLE);
            imageViews.get(4).setVisibility(View.VISIBLE);
            imageViews.get(5).setImageBitmap(null);
            
            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.VISIBLE);
            imageLayouts.get(2).setVisibility(View.VISIBLE);
            
            imageViews.get(0).setOnClickListener(new FiveImageListener1(this,aId,sources,imgs));
            imageViews.get(1).setOnClickListener(new FiveImageListener2(this,aId,sources,imgs));
            imageViews.get(2).setOnClickListener(new FiveImageListener3(this,aId,sources,imgs));
            imageViews.get(3).setOnClickListener(new FiveImageListener4(this,aId,sources,imgs));
            imageViews.get(4).setOnClickListener(new FiveImageListener5(this,aId,sources,imgs));
        }
        else
        {
            // With no pictures, for example a post with only documents, every image layout is
            // hidden and all six bitmaps are cleared.
            imageLayouts.get(0).setVisibility(View.GONE);
            imageLayouts.get(1).setVisibility(View.GONE);
            imageLayouts.get(2).setVisibility(View.GONE);
            
            imageViews.get(0).setImageBitmap(null);
            imageViews.get(1).setImageBitmap(null);
            imageViews.get(2).setImageBitmap(null);
            imageViews.get(3).setImageBitmap(null);
            imageViews.get(4).setImageBitmap(null);
            imageViews.get(5).setImageBitmap(null);
        }
        
    }
    
    /**
     * With no users the list holds one entry with the fixed ID. Otherwise a shared post starts
     * with that fixed entry, followed by one entry per user whose entity type is not 0, in order.
     * For example, a shared post with user types [0, 2, 1] gives three entries. A post that is not
     * shared and whose users all have type 0 gives an empty list, which getView treats as having
     * no tag.
     */
    private ArrayList<GroupEntity> buildGroupList(KankanEntity conv)
    {
        ArrayList<GroupEntity> list = new ArrayList<GroupEntity>();
        if (conv.getUsers() == null || conv.getUsers().size() <= 0)
        {
            GroupEntity e = new GroupEntity();
            e.setGType(0);
            e.setID("00000000-0000-0000-0000-000000000000");
            e.setName("企业社区");
            list.add(e);
            return list;
        }
        else
        {
            if (conv.isShared())
            {
                GroupEntity e = new GroupEntity();
                e.setGType(0);
                e.setID("00000000-0000-0000-0000-000000000000");
                e.setName("企业社区");
                list.add(e);
            }
            
            List<KankanUser> users = conv.getUsers();
            for (int i = 0; i < users.size(); i++)
            {
                KankanUser user = users.get(i);
                if (user.getEntityType() != 0)
                {
                    GroupEntity e = new GroupEntity();
                    e.setGType(user.getEntityType());
                    e.setID(user.getEntityID());
                    e.setName(user.getEntityName());
                    list.add(e);
                }
            }
        }
        return list;
    }
    
    /**
     * Builds a comma-joined ID string. With no users it returns the fixed ID alone. Otherwise a
     * shared post starts with "fixed," and user IDs of non-zero type follow, with no comma after
     * the last one. For example, shared with IDs A and B gives "fixed,A,B", and not shared with A
     * alone gives "A".
     */
    private String buildUserIds(KankanEntity conv)
    {
        String ids = "00000000-0000-0000-0000-000000000000";
        if (conv.getUsers() == null || conv.getUsers().size() <= 0) { return ids; }
        
        List<KankanUser> users = conv.getUsers();
        List<KankanUser> u = new ArrayList<KankanUser>();
        for (int i = 0; i < users.size(); i++)
        {
            KankanUser user = users.get(i);
            if (user.getEntityType() != 0)
            {
                u.add(user);
            }
        }
        
        ids = "";
        if (conv.isShared()) ids += "00000000-0000-0000-0000-000000000000" + ",";
        for (int i = 0; i < u.size(); i++)
        {
            KankanUser user = u.get(i);
            ids = i == u.size() - 1 ? ids + user.getEntityID() : ids + user.getEntityID() + ",";
        }
        
        return ids;
    }
    
    /**
     * Starts at dot 1 because dot 0 belongs to the leading blank page and stays hidden; pager
     * positions match dot indexes, so page i lights dot i.
     */
    private void highlightPage(int page)
    {
        for (int i = 1; i < pageDots.size(); i++)
        {
            if (page == i)
                pageDots.get(i).setBackgroundResource(R.drawable.on_butten);
            else
                pageDots.get(i).setBackgroundResource(R.drawable.off_butten);
        }
    }
    
    /**
     * Each count above zero shows its badge with the number, and zero or a negative count hides
     * it. The second argument feeds the my-posts badge.
     */
    private void updateTipsCounts(int commentNum, int kankanNum, int myCommentNum)
    {
        if (commentNum > 0)
        {
            commentTipsLayout.setVisibility(View.VISIBLE);
            commentTipsText.setText("" + commentNum);
        }
        else
        {
            commentTipsLayout.setVisibility(View.GONE);
        }
        
        if (kankanNum > 0)
        {
            myKankanTipsLayout.setVisibility(View.VISIBLE);
            myKankanTipsText.setText("" + kankanNum);
        }
        else
        {
            myKankanTipsLayout.setVisibility(View.GONE);
        }
        
        if (myCommentNum > 0)
        {
            myCommentTipsLayout.setVisibility(View.VISIBLE);
            myCommentTipsText.setText("" + myCommentNum);
        }
        else
        {
            myCommentTipsLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Opens a 50x40dp popup centered above the pressed text. Half the width, 25dp, is subtracted
     * from the text's center x, and the full height, 40dp, from its top. At density 2, text at
     * (100, 500) that is 300px wide gives (200, 420). A background drawable is set so the
     * focusable popup can be dismissed by touching outside it or pressing back.
     */
    private void showCopyPopup(TextView text)
    { 
        View v = inflater.inflate(R.layout.im_copy_content_dialog, null);
        v.setOnClickListener(new CopyClickListener(this,text));
        copyPopup = new PopupWindow(v, MyApplication.getInstance().dip2px(50), MyApplication.getInstance().dip2px(40));
        copyPopup.setBackgroundDrawable(new BitmapDrawable());
        copyPopup.setFocusable(true);
        int[] location = new int[2];
        int[] x = new int[2] ;
        text.getLocationOnScreen(location);
        x[0] = location[0] + text.getWidth() / 2 - MyApplication.getInstance().dip2px(25);
        x[1] = location[1] - MyApplication.getInstance().dip2px(40);
        
        copyPopup.showAtLocation(text, Gravity.TOP | Gravity.LEFT, x[0], x[1]);
    }
    /**
     * On Jelly Bean and later, the pager viewer gets the middle-size URLs. String.split drops
     * trailing empty strings, so "u1,u2," gives two URLs. index must parse as an integer there.
     * Older systems get ComponentGallery with every value passed as a string.
     */
    private void openImageViewer(String kankanId,String index, String imgs, String sources)
    {
        if (MyApplication.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN)
        {
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("image_urls", sources.split(","));
            intent.putExtra("image_index", Integer.parseInt(index));
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(this, ComponentGallery.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "kankan");
            bundle.putString("kankanId", kankanId);
            bundle.putString("index", index);
            bundle.putString("imgs", imgs);
            bundle.putString("sources", sources);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    
    /**
     * Starts the download screen with the full URL. The "path" extra carries the extension
     * argument as given, and "override" is always false from here.
     */
    final void openAttachmentDownload(String source, String extension)
    {
        Intent i = new Intent(this, ComponentAttachDownload.class);
        Bundle b = new Bundle();
        b.putString("type", "doc");
        b.putString("url", MyApplication.getInstance().getFullUrl(source));
        b.putString("path", extension);
        b.putBoolean("override", false);
        i.putExtras(b);
        startActivity(i);
    }
    
    /**
     * Adds a transparent blank page before and after the face grids, so the face pages sit at
     * pager positions 1 to N. Each grid has 8 columns and its own adapter kept in faceAdapters,
     * and all grids share itemClickListener.
     */
    private void initGridPages()
    {
        pageViews = new ArrayList<View>();
        
        View nullPage = new View(context);
        nullPage.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullPage);
        
        faceAdapters = new ArrayList<FaceGridAdapter>();
        for (int i = 0; i < FaceUtil.getPageCount(); i++)
        {
            GridView view = new GridView(context);
            FaceGridAdapter adapter = new FaceGridAdapter(this, FaceUtil.getPageFaces(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(itemClickListener);
            view.setNumColumns(8);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        
        View nullPage2 = new View(context);
        nullPage2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullPage2);
    }
    
    /**
     * Needs pageViews filled first, since it makes one dot per page. The dots for the two blank
     * pages are hidden, and dot 1 starts lit to match the pager's first position. Size and margins
     * are raw pixels, not dp.
     */
    private void initDots()
    {
        pageDots = new ArrayList<ImageView>();
        
        for (int i = 0; i < pageViews.size(); i++)
        {
            ImageView pointImage = new ImageView(context);
            pointImage.setBackgroundResource(R.drawable.off_butten);
            
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            lp.width = 8;
            lp.height = 8;
            faceIndicatorLayout.addView(pointImage, lp);
            
            if (i == 0 || i == pageViews.size() - 1)
                pointImage.setVisibility(View.GONE);
            
            if (i == 1)
                pointImage.setBackgroundResource(R.drawable.on_butten);
            
            pageDots.add(pointImage);
        }
    }
    
    private void insertTextAtCursor(String text)
    {
        int selection = commentEdit.getSelectionStart();
        StringBuilder sb = new StringBuilder(commentEdit.getText());
        sb.insert(selection, text);
        commentEdit.setText(HtmlUtils.toFaceText(sb.toString(),this));
        commentEdit.setSelection(sb.length());
    }
    
    /**
     * A null name gives the plain comment hint; otherwise the hint is the reply marker plus the
     * name. The face chooser is closed so the keyboard and chooser are not both open. The target
     * post and target ID are stored for the send, and the hintWhat message is posted to the
     * handler.
     */
    private void showCommentBox(String replyName, KankanEntity entity, String targetId)
    {
        commentBottomLayout.setVisibility(View.VISIBLE);
        showSoftInput();
        if (replyName == null)
        {
            commentEdit.setHint("评论");
        }
        else
        {
            commentEdit.setHint("回复" + replyName);
        }
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        faceChooseLayout.setVisibility(View.GONE);
        selectedEntity = entity;
        replyTargetId = targetId;
        handler.sendEmptyMessage(hintWhat);
    }
    
    /**
     * Looks at the end of the text, not the caret. When the text ends in "]" and the part from the
     * last "[" is a known face, the whole face is removed; for example "hi[x]" becomes "hi" if
     * "[x]" is a face. Otherwise one character before the caret is removed. After either case the
     * caret moves to the end.
     */
    final void deleteFaceOrChar()
    {
        
        int index = commentEdit.getSelectionStart();
        
        if (index > 0)
        {
            
            SpannableStringBuilder sp_b = new SpannableStringBuilder(commentEdit.getText());
            
            StringBuilder sb = new StringBuilder(commentEdit.getText());
            
            int ques = sb.lastIndexOf("]");
            
            if (ques == sb.length() - 1)
            {
                // a trailing "[name]" is removed as a whole face
                int qu_start = sb.lastIndexOf("[");
                
                if (qu_start >= 0 && FaceUtil.getFace(sb.substring(qu_start)) != null)
                    
                    sp_b.delete(qu_start, sp_b.length());
                
            }
            else
            {
                
                sp_b.delete(index - 1, index);
                
            }
            
            commentEdit.setText(sp_b);
            
            commentEdit.setSelection(sp_b.length());
            
        }
        
    }
    
    /**
     * The comment's behavior ID is matched first against each post's ID. If it matches, the
     * behavior is cleared so the comment renders as a plain comment. If not, it is matched against
     * the IDs of that post's comments, which keeps the behavior so the comment renders as a reply.
     * The first matching post gets the comment and a commentType message; with no match, nothing
     * changes.
     */
    private void insertComment(KankanCommentBlogEntity comment)
    {
        String fID = comment.getCommentBehavior().getID();
        int index = 0;
        for (int i = 0; i < kankanEntities.size(); i++)
        {
            KankanEntity conv = kankanEntities.get(i);
            
            boolean cc = conv.getID().equals(fID);
            if (cc)
            {
                index = i;
                comment.setCommentBehavior(null);
            }
            else if (conv.getCommentBlogs() == null || conv.getCommentBlogs().size() <= 0)
            {
                cc = false;
            }
            else
            {
                cc = false;
                for (KankanCommentBlogEntity blog : conv.getCommentBlogs())
                {
                    if (fID.equals(blog.getID()))
                    {
                        cc = true;
                        break;
                    }
                }
            }
            
            if (cc)
            {
                index = i;
                // The new comment goes to index 0. getView walks comments from the end, so index 0
                // is drawn last, at the bottom of the row. A post with no comments yet has no list.
                if (kankanEntities.get(index).getCommentBlogs() == null)
                {
                    kankanEntities.get(index).setCommentBlogs(new ArrayList<KankanCommentBlogEntity>());
                }
                kankanEntities.get(index).getCommentBlogs().add(0, comment);
                handler.sendEmptyMessage(commentType);
                return;
            }
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        case 2:
            if (resultCode == RESULT_OK)
            {
                ArrayList<String> arrList = data.getExtras().getStringArrayList("result");
                String content = "";
                String[] pair;
                for (String item : arrList)
                {
                    pair = new String[] {item.split(";")[0], item.split(";")[2] };
                    content += "@" + pair[1] + " ";
                    if (!isMentioned(pair))
                    {
                        mentionedUsers.add(pair);
                    }
                }

                insertTextAtCursor(content);
                showSoftInput();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * requestWindowFeature must come before setContentView, as Android requires. The inflater and
     * adapter are created before initViews, and the face setup runs in the order grid pages, then
     * dots, then pager, because each step reads what the one before built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.community_list);

        MyApplication.getInstance().addActivity(this);
        inflater = LayoutInflater.from(this);
        loader = new ListAdapter<KankanEntity>(this,this);
        
        companyId = MyApplication.getInstance().getCompanyId();
        currentUserId = MyApplication.getInstance().getUserId();
        companyGroupId = "00000000-0000-0000-0000-000000000000";
        initViews();
        
        loadGroups();
        initGridPages();
        initDots();
        initViewPager();
    }
    
    /**
     * Releases the custom list view before the superclass teardown and drops the reference.
     */
    @Override
    public void onDestroy()
    {
        if (listView != null)
        {
            listView.release();
            listView = null;
        }
        super.onDestroy();
    }
    
    /**
     * The first back press opens the home screen instead of finishing this activity, so the
     * activity stays in its task; repeat events and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * The page-end and pause calls pair with the page-start and resume calls in onResume, using
     * the same page name.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("社区首页");
        MobclickAgent.onPause(this);
    }
    
    /**
     * Every resume starts a new feed reload, including the first one after onCreate.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("社区首页");
        MobclickAgent.onResume(this);
        loadKankans();
    }
    
    /**
     * Asks for the page after the last loaded post, with no search text.
     */
    @Override
    public void onLoadMore()
    {
        requestKankan(lastKankanId, null);
    }
    /**
     * Arrays.equals compares contents, so a new pair with the same two strings counts as a
     * duplicate even though it is a different array.
     */
    private boolean isMentioned(String[] pair)
    {
        for (String[] m : mentionedUsers)
        {
            if (Arrays.equals(m, pair)) return true;
        }
        return false;
    }
    
    /**
     * Starts at position 1, the first face page, because position 0 is the leading blank page; the
     * initial dot state in initDots matches this.
     */
    private void initViewPager()
    {
        FacePagerAdapter pagerAdapter = new FacePagerAdapter(pageViews);
        
        faceViewPager.setAdapter(pagerAdapter);
        faceViewPager.setCurrentItem(1);
        pageIndex = 0;
        faceViewPager.setOnPageChangeListener(new PageChangeListener(this));
    }
    
	/**
	 * A sent-message notice refreshes the list only for a MessageEntity of type "kankan" or
	 * "kankanForward"; it scrolls to the top and calls the list's refresh without calling
	 * loadKankans. Exceptions in that path are logged, and a "typeTips" notice re-reads the tip
	 * counts.
	 */
	@Override
	public void receiveBroadcast(Intent intent) {
		if (intent.hasExtra("type")) {
			String type = intent.getStringExtra("type");
			Logger.info(getLocalClassName() + "  onReceive PARAM_TYPE: "
					+ type);
			if ("typeMessageQueueSended".equals(type)) {
				try {
					MessageEntity sendedMsg = (MessageEntity) intent
							.getSerializableExtra("data");
					if (sendedMsg == null) {
						return;
					}
					if ("kankan".equals(sendedMsg.getType())
							|| "kankanForward".equals(sendedMsg.getType())) {
						listView.setSelection(0);
						listView.refresh();
					}
				} catch (Exception e) {
					Logger.e(getLocalClassName() + " receiveBroadcast error: "
							+ e.getMessage());
				}
			} else if ("typeTips".equals(type)) {
				refreshTips();
			}
		}
	}

    /**
     * Starts a LoadKankanTask on a new thread with the cursor ID and search text; onLoadMore
     * passes null for the search.
     */
    private void requestKankan(String entityID, String search)
    {
        new Thread(new LoadKankanTask(this, entityID, search)).start();
    }

}
