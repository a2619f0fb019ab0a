/*
 * Shows one workflow process instance read-only: its header, proxy receivers, attachments, related
 * subprocesses, approval comments and form fields, plus a list of comment posts with an input bar
 * for posting new ones. onCreate binds the views, starts DetailLoadTask and a KankanLoadTask
 * thread, and builds the emoticon pager. refreshDetailView and every fill method it calls read
 * processDetail, so that field must be set before they run; showKankanList redraws posts from
 * kankanResult. The send methods post messages 3 and 4 to messageHandler around clearing the
 * input. Most listeners are separate classes built with this activity, and they can reach its
 * package-visible fields.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.FaceGridAdapter;
import com.weldatix.mobile.adapters.FacePagerAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constants.ActionType;
import com.weldatix.mobile.common.constants.AuthType;
import com.weldatix.mobile.common.constants.ControlType;
import com.weldatix.mobile.common.constants.ControlType2;
import com.weldatix.mobile.common.constants.FileType;
import com.weldatix.mobile.common.constants.FormKey;
import com.weldatix.mobile.common.constants.ImageRoundType;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.KankanCommentBlogEntity;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.KankanUser;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.WFAttachmentEntity;
import com.weldatix.mobile.entity.WFCommentEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFormsEntity;
import com.weldatix.mobile.entity.WFProcessDetail;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.log.Logger;
import com.weldatix.mobile.service.KankanService;
import com.weldatix.mobile.service.NameFormatter;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FaceUtil;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.HtmlUtils;
import com.weldatix.mobile.tool.MoneyUtil;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.tool.ViewFactory;
import com.weldatix.mobile.ui.DescriptionView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.UserInfoFieldView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkFlowViewDetail extends BaseActivity
{
  private ScrollView scrollView;

  private TextView procNameView; // 流程名称
  private TextView procTitleView; // 流程标题
  private TextView applierView; // 申请人
  private TextView folioView; // 编号
  private TextView applyDateView; // 申请时间

  private RelativeLayout returnButton; // 重回流程

  private LinearLayout receiverContainer; // 代入
  private LinearLayout receiverLayout; // 显示代入

  private LinearLayout attachLayout; // 附件显示
  private LinearLayout attachPicContainer; // 附件下第一行 图片容器
  private LinearLayout attachFileContainer; // 附件下 文件容器
  private ScrollViewCustom attachPicScroll;

  private LinearLayout relationLayout; // 关联子流程布局
  private LinearLayout relationClickArea; // 关联子流程查看
  private TextView relationCountView; // 子流程个数

  private RelativeLayout approvalBar; // 审批意见条
  View approvalDivider; // 审批意见下划线
  TextView approvalLabel; // 审批意见标签
  TextView approvalCount; // 审批意见数量
  private RelativeLayout commentBar; // 评论条
  View commentDivider; // 评论下划线
  TextView commentLabel; // 评论标签
  TextView commentCount; // 评论数量

  LinearLayout commentContainer; // 审批列表
  LinearLayout kankanContainer; // 流程列表

  private LinearLayout formContainer;// 表单

  /**
   * Static, so it is shared by every instance; set in onCreate, and used by view construction and
   * string lookups, so those steps must run after onCreate has assigned it.
   */
  protected static Context appContext;

  /**
   * Read from the "ProcInstID" extra with a default of 0; sendGroupComment passes it as a string
   * reference id when queuing a post.
   */
  long procInstId; // 主键
  /**
   * Read from the "RelativeProcInstID" extra, defaulting to 0 when the extra is absent.
   */
  long relativeProcInstId; // 子流程主键

  boolean isReceive;

  int tabIndex = 0;

  /**
   * showKankanList draws only when this result reports success and its entity is non-null;
   * otherwise the post list is left as it was.
   */
  CommonResult<KankanList> kankanResult;
  WFProcessDetail processDetail;
  CommonResult<WFProcessDetail> processResult;
  List<WFCommentEntity> otherComments;
  List<WFCommentEntity> normalComments;

  // 評論輸入部分
  RelativeLayout commentBottomBar; // 底部評論區
  EditText commentEditor; // 評論輸入框
  private final int noIndex = -1;
  private final int firstIndex = 0;
  /**
   * Filled with the plain user ids returned by the contact picker (request code 3), cleared on
   * each new pick.
   */
  ArrayList<String> selectedNames = new ArrayList<String>();// 选择人员返回的ID
  private final int actionNormal = 1;
  private final int actionSign = actionNormal;
  private final int actionSecond = 2;
  private final int actionThird = 3;
  private final int actionFourth = 4;

  // 表情
  private ArrayList<View> facePages; // GridView作为一个View组合成ViewPager的Views
  /**
   * One dot per entry in facePages, including the blank edge pages, so index i of a dot matches
   * pager index i.
   */
  ArrayList<ImageView> pageDots; // ViewPager下面的小圆点集合
  List<FaceGridAdapter> faceAdapters; // 添加全部表情的List
  /**
   * Reset to 0 by setupFacePager each time the pager is set up.
   */
  int currentFaceTab = 0; // 当前位置
  RelativeLayout faceChooser; // 表情View
  Button faceButton; // 表情按钮
  Button atButton; // at按钮
  private Button sendButton; // 发送
  ViewPager facePager; // 表情盒子
  LinearLayout faceDotsContainer; // 表情选择器下面的点容器

  int currentPage;

  /**
   * Passed to KankanService.replyComment as the reference of the post being replied to.
   */
  String referenceKey; // 评论标志
  /**
   * Replaced on each contact pick and deduplicated by id in sendGroupComment; it must hold at
   * least one group before a group post is sent.
   */
  List<GroupEntity> selectedGroups = new ArrayList<GroupEntity>(); // 选择人员的集合
  int sendMode = 1; // 发送模式
  private final int maxSelectCount = 3;
  boolean isSending = false; // 是否在发送
  boolean isLoading = false;

  private final int maxTextLength = 100;

  /**
   * Each entry is {userId, displayName}; containsPair keeps entries unique by content, and both
   * send paths pass this list to KankanService.
   */
  private ArrayList<String[]> mentionPairs = new ArrayList<String[]>();

  /**
   * sendComment dereferences this for buildGroups, getReferID and getAppID, so it must be non-null
   * before a reply is sent.
   */
  KankanEntity kankanEntry;

  /**
   * 获取@范围所需要的群组集合
   * 
   * @param entity
   * @return
   */
  private ArrayList<GroupEntity> buildGroups(KankanEntity entity)
  {
    // Builds the mention scope for a reply. If the entry has users, the all-zero community group
    // is added only when the entry is shared, then one group per user whose entity type is
    // non-zero, copying type, id and name. With no users the community group is the sole result.
    // Example: a shared entry with users of types 0 and 2 yields the community group plus one
    // type-2 group. The entity itself must be non-null.
    ArrayList<GroupEntity> groups = new ArrayList<GroupEntity>();

    if(entity.getUsers() != null && entity.getUsers().size() > 0)
    {
      if(entity.isShared())
      {
        GroupEntity group = new GroupEntity();
        group.setGType(0);
        group.setID("00000000-0000-0000-0000-000000000000");
        group.setName("企业社区");
        groups.add(group);
      }

      List<KankanUser> users = entity.getUsers();
      for(int i = 0; i < users.size(); i++)
      {
        KankanUser user = users.get(i);
        if(user.getEntityType() != 0)
        {
          GroupEntity group = new GroupEntity();
          group.setGType(user.getEntityType());
          group.setID(user.getEntityID());
          group.setName(user.getEntityName());
          groups.add(group);
        }
      }
    }
    else
    {
      // 添加企业社区
      GroupEntity group = new GroupEntity();
      group.setGType(0);
      group.setID("00000000-0000-0000-0000-000000000000");
      group.setName("企业社区");
      groups.add(group);
    }

    return groups;
  }

  /**
   * 当切换到其他页卡时，让圆点改变状态
   * 
   * @param position
   */
  private void highlightDot(final int position)
  {
    // Starts at 1 because dot 0 belongs to the leading blank page and stays hidden; position is
    // the pager index, so position 1 lights the dot of the first emoticon grid.
    for(int i = 1; i < pageDots.size(); i++)
    {
      if(position == i)
      {
        pageDots.get(i).setBackgroundResource(R.drawable.on_butten);
      }
      else
      {
        pageDots.get(i).setBackgroundResource(R.drawable.off_butten);
      }
    }
  }

  /**
   * 刷新评论区域视图
   */
  private void refreshComments(final boolean isExtend)
  {
    // Splits comments by action: entries whose action equals ActionType.Normal are treated as
    // still pending (and dropped when their activity name contains "收文"); all others are finished
    // actions. Both lists are sorted by the entity's natural ordering.
    List<WFCommentEntity> nowOtherComments = new ArrayList<WFCommentEntity>();
    List<WFCommentEntity> nowNormalComments = new ArrayList<WFCommentEntity>();
    // 划分评论
    for(WFCommentEntity entity : processDetail.getInstance().getComments())
    {
      if(ActionType.Normal.toString().equals(entity.getAction()))
      {
        if(entity.getActName() != null && entity.getActName().contains("收文"))
        {
          continue;
        }
        nowNormalComments.add(entity);
      }
      else
      {
        nowOtherComments.add(entity);
      }
    }
    Collections.sort(nowOtherComments);
    Collections.sort(nowNormalComments);

    // Cleared first so that repeated calls from the fold and expand buttons rebuild the list
    // instead of appending to it.
    commentContainer.removeAllViews();
    if((nowOtherComments != null && nowOtherComments.size() > 0)
        || (nowNormalComments != null && nowNormalComments.size() > 0))
    {
      commentContainer.setVisibility(View.VISIBLE);
      if(nowOtherComments != null && nowOtherComments.size() > 0)
      {
        // Finished actions are always listed in full, each with avatar, approver, action, relative
        // time and comment text.
        for(int i = 0; i < nowOtherComments.size(); i++)
        {
          final WFCommentEntity entity = nowOtherComments.get(i);
          View view = layoutInflater.inflate(R.layout.workflow_detail_comment_item, null);
          ImageView imageView = (ImageView) view.findViewById(R.id.comment_touxiang);
          TextView commentNameView = (TextView) view.findViewById(R.id.comment_author);
          TextView commentStatusView = (TextView) view.findViewById(R.id.comment_oper);
          TextView commentTimeView = (TextView) view.findViewById(R.id.comment_time);
          TextView commentContentView = (TextView) view.findViewById(R.id.comment_content);

          ImageLoader.loadAvatar(imageView, entity.getApproverID());
          commentNameView.setText(entity.getApprover());
          // When actionDesc is set it is shown as the delegate, e.g. action "A" with desc "B"
          // becomes "A( 代理 B )".
          if(StringUtils.isEmpty(entity.getActionDesc()))
          {
            commentStatusView.setText(entity.getAction());
          }
          else
          {
            commentStatusView.setText(entity.getAction() + "( 代理 " + entity.getActionDesc() + " )");
          }
          // Both times are parsed with "yyyy-MM-dd HH:mm:ss" and the comment time is shown
          // relative to the server time, not the device clock.
          commentTimeView.setText(DateUtil.getFriendlyTime(DateUtil.parse(entity.getTime(), "yyyy-MM-dd HH:mm:ss"),
              DateUtil.parse(processDetail.getServerTime(), "yyyy-MM-dd HH:mm:ss")));
          commentContentView.setText(entity.getComment());
          commentContainer.addView(view);
        }
      }
      if(nowNormalComments != null && nowNormalComments.size() > 0)
      {
        // Expanded mode lists each pending approver labelled "未审批" and ends with a fold button (up
        // arrow); collapsed mode shows only an expand button. refreshDetailView calls this with
        // false, so pending approvers start hidden.
        if(isExtend)
        {
          for(int i = 0; i < nowNormalComments.size(); i++)
          {
            final WFCommentEntity entity = nowNormalComments.get(i);
            View view = layoutInflater.inflate(R.layout.workflow_detail_comment_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.comment_touxiang);
            TextView commentNameView = (TextView) view.findViewById(R.id.comment_author);
            TextView commentStatusView = (TextView) view.findViewById(R.id.comment_oper);

            ImageLoader.loadAvatar(imageView, entity.getApproverID());
            commentNameView.setText(entity.getApprover());
            commentStatusView.setText("未审批");

            commentContainer.addView(view);
          }
          View view = layoutInflater.inflate(R.layout.workflow_detail_comment_button, null);

          ImageView imageView = (ImageView) view.findViewById(R.id.comment_arrow);
          imageView.setImageResource(R.drawable.common_item_arrows_up);
          TextView commentContentView = (TextView) view.findViewById(R.id.comment_desc);
          commentContentView.setText(R.string.workflow_detail_fold);
          view.setOnClickListener(new FoldClickListener(this));
          commentContainer.addView(view);
        }
        else
        {
          View view = layoutInflater.inflate(R.layout.workflow_detail_comment_button, null);
          view.setOnClickListener(new ExpandClickListener(this));
          commentContainer.addView(view);
        }
      }
    }
    else
    {
      // With no comments of either kind the whole section is hidden.
      commentContainer.setVisibility(View.GONE);
    }
  }

  /**
   * 创建导航监听器
   * 
   * @param position
   * @return
   */
  private View.OnClickListener createPageClickListener(final int position)
  {
    // bindViews wires the return button with position 1 through this helper.
    return new PageButtonListener(this, position);
  }

  /**
   * 初始化表情选择器
   */
  private void initFacePages()
  {
    // 表情页面
    facePages = new ArrayList<View>();

    // The pager pages are: one blank view, one grid per FaceUtil page, one blank view;
    // setupFacePager opens at index 1 so the first grid shows and the blanks pad both ends.
    View nullView1 = new View(appContext);
    // 设置透明背景
    nullView1.setBackgroundColor(Color.TRANSPARENT);
    facePages.add(nullView1);

    // 添加表情页
    faceAdapters = new ArrayList<FaceGridAdapter>();

    for(int i = 0; i < FaceUtil.getPageCount(); i++)
    {
      GridView view = new GridView(appContext);

      FaceGridAdapter adapter = new FaceGridAdapter(this, FaceUtil.getPageFaces(i));
      view.setAdapter(adapter);
      faceAdapters.add(adapter);
      // faceItemListener is assigned in its field initializer, which runs at construction before
      // onCreate, so it is non-null here.
      view.setOnItemClickListener(faceItemListener);
      // 设置属性
      view.setNumColumns(8);
      view.setBackgroundColor(Color.TRANSPARENT);
      view.setHorizontalSpacing(1);
      view.setVerticalSpacing(1);
      view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
      view.setCacheColorHint(0);
      // A transparent selector and cache color hint keep the grid from drawing a highlight or a
      // colored background while scrolling.
      view.setSelector(new ColorDrawable(Color.TRANSPARENT));
      view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
          RelativeLayout.LayoutParams.FILL_PARENT));
      view.setGravity(Gravity.CENTER);
      facePages.add(view);
    }

    View nullView2 = new View(appContext);
    // 设置透明背景
    nullView2.setBackgroundColor(Color.TRANSPARENT);
    facePages.add(nullView2);
  }

  /**
   * 添加表情选择页按钮
   */
  private void initDots()
  {
    // Reads facePages, so initFacePages must run first; onCreate calls them in that order.
    pageDots = new ArrayList<ImageView>();

    for(int i = 0; i < facePages.size(); i++)
    {
      ImageView dot = new ImageView(appContext);
      dot.setBackgroundResource(R.drawable.off_butten);

      LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      // Margins and size are set in raw pixels: each dot is 8x8 with 10 pixels on either side.
      mLayoutParams.leftMargin = 10;
      mLayoutParams.rightMargin = 10;
      mLayoutParams.width = 8;
      mLayoutParams.height = 8;

      faceDotsContainer.addView(dot, mLayoutParams);

      // The dots for the two blank padding pages are hidden, so only emoticon pages show a dot.
      if(i == 0 || i == facePages.size() - 1)
      {
        dot.setVisibility(View.GONE);
      }
      // Dot 1 starts lit to match setupFacePager's initial page of 1.
      if(i == 1)
      {
        dot.setBackgroundResource(R.drawable.on_butten);
      }

      pageDots.add(dot);
    }
  }

  /**
   * 在光标处插入文字内容
   * 
   * @param text
   */
  final void insertText(final String text)
  {
    // Inserts at the selection start, then re-renders the whole text through HtmlUtils.parseFaces
    // so face codes become images, and moves the cursor to the end rather than just after the
    // insertion. Example: text "ab" with the cursor at 1 and "@x " inserted gives "a@x b" with the
    // cursor at 5.
    int start = commentEditor.getSelectionStart();

    // 转换
    StringBuilder builder = new StringBuilder(commentEditor.getText());
    // 转换
    builder.insert(start, text);

    commentEditor.setText(HtmlUtils.parseFaces(builder.toString(), this));
    // 设置设置新光标所在的位置mSelectionStart
    commentEditor.setSelection(builder.length());
  }

  /**
   * 表情页改变时，dots效果也要跟着改变
   */
  private void setupFacePager()
  {
    // Uses facePages, so initFacePages must have run; starts on index 1, the first emoticon grid
    // after the blank page.
    facePager.setAdapter(new FacePagerAdapter(facePages));
    facePager.setCurrentItem(1);
    currentFaceTab = 0;

    facePager.setOnPageChangeListener(new PageChangeListener(this));
  }

  /**
   * 删除当前光标静止前的一个文字或一个表情
   */
  final void deleteLastChar()
  {
    // Does nothing when the cursor is at position 0.
    int selection = commentEditor.getSelectionStart();

    if(selection > 0)
    {
      SpannableStringBuilder builder = new SpannableStringBuilder(commentEditor.getText());
      StringBuilder builderWithoutSpecify = new StringBuilder(commentEditor.getText().subSequence(0, selection));

      // The face check looks at the text before the cursor. If it ends in a known face code such
      // as "[xx]", everything from its "[" up to the cursor is removed. Otherwise one
      // character before the cursor is deleted.
      if(builderWithoutSpecify.lastIndexOf("]") == builderWithoutSpecify.length() - 1)
      {
        int i = builderWithoutSpecify.lastIndexOf("[");
        if(i >= 0)
        {
          String ss = builderWithoutSpecify.substring(i);
          Integer integer = FaceUtil.getFaceResId(ss);
          if(integer != null)
          {
            // Example: text "hi[ab]" with the cursor at 6; "[" is at index 2, "[ab]" is looked up,
            // and if FaceUtil knows it the range 2..6 is removed in one step.
            builder.delete(i, selection);
          }
          else
          {
            builder.delete(selection - 1, selection);
          }
        }
        else
        {
          builder.delete(selection - 1, selection);
        }
      }
      else
      {
        builder.delete(selection - 1, selection);
      }
      // The cursor is then placed at the end of the text, not at the deletion point.
      commentEditor.setText(builder);
      commentEditor.setSelection(builder.length());
    }
  }

  /**
   * 异步加载评论
   */
  private void loadKankan()
  {
    // 异步加载
    new Thread(new KankanLoadTask(this)).start();
  }

  /**
   * Refresh the KanKan List
   */
  final void showKankanList()
  {
    if(kankanResult != null && kankanResult.isResult())
    {
      KankanList kankanList = (KankanList) kankanResult.getEntity();

      if(kankanList != null)
      {
        List<KankanEntity> kankans = kankanList.getList();

        LayoutInflater inflater = LayoutInflater.from(appContext);

        // Rebuilt from scratch on each call so reloads after sending do not duplicate posts.
        kankanContainer.removeAllViews();

        if(kankans != null && kankans.size() > 0)
        {
          // The count goes on the comment tab in parentheses, e.g. three posts show "(3)"; with no
          // posts the previous count text is kept.
          commentCount.setText("(" + kankans.size() + ")");
          for(int i = 0; i < kankans.size(); i++)
          {
            final KankanEntity entity = kankans.get(i);
            View view = inflater.inflate(R.layout.common_comment_item, null, false);
            CommentViewHolder holder = new CommentViewHolder(this);
            holder.headView = (ImageView) view.findViewById(R.id.iv_head);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.contentView = (TextView) view.findViewById(R.id.tv_comment_content);
            holder.contentView.setBackgroundResource(R.color.white);
            holder.sourceView = (TextView) view.findViewById(R.id.tv_resourse); // 来源
            holder.commentCountView = (TextView) view.findViewById(R.id.iv_comment_nums);//参与数量
            holder.commentLayout = (LinearLayout) view.findViewById(R.id.ll_comment_comment);

            ImageLoader.loadAvatar(holder.headView, entity.getUserID());
            holder.nameView.setText(entity.getUserName());

            // Creation time is shown as "MM-dd HH:mm", without the year.
            String now = DateUtil.formatTime(entity.getCreateTime(), "MM-dd HH:mm");
            holder.timeView.setText(now);
            String content = entity.getMessage();
            // The message is formatted by HtmlUtils and then turned into a Spanned so markup
            // renders in the text view.
            StringBuffer sb = new StringBuffer();
            sb.append(HtmlUtils.formatMessage(content));
            Spanned span = StringUtils.toSpanned(sb.toString(), getResources());
            holder.contentView.setText(span);

            // 来源，默认是PC客户端
            if(StringUtils.isEmpty(entity.getClientSource()))
            {
              holder.sourceView.setText(StringUtils.getResString(appContext, R.string.clientsource_pc));
            }
            else
            {
              if(entity.getClientSource().equals("1"))
              {
                holder.sourceView.setText(StringUtils.getResString(appContext, R.string.clientsource_android));
              }
              else if(entity.getClientSource().equals("2"))
              {
                holder.sourceView.setText(StringUtils.getResString(appContext, R.string.clientsource_ios));
              }
              else
              {
                holder.sourceView.setText(StringUtils.getResString(appContext, R.string.clientsource_pc));
              }
            }

            // 整条点击事件
            view.setOnClickListener(new CommentClickListener(this, entity));

            // 评论部分
            holder.commentCountView.setText("" + entity.getCommentCount());
            // Replies are drawn only when the count is positive and reply entries were actually
            // delivered; otherwise the reply area is hidden.
            if(entity.getCommentCount() > 0)
            {
              if(entity.getCommentBlogs() != null && entity.getCommentBlogs().size() > 0)
              {
                holder.commentLayout.setVisibility(View.VISIBLE);
                List<KankanCommentBlogEntity> blogs = entity.getCommentBlogs();
                // 楼层变换
                for(int m = blogs.size() - 1; m > -1; m--)
                {
                  View commentText = layoutInflater.inflate(R.layout.comment_text, null);
                  KankanCommentBlogEntity blog = blogs.get(m);
                  String text = blog.getMessage();
                  TextView top = (TextView) commentText.findViewById(R.id.comment_content);
                  StringBuffer sb2 = new StringBuffer();
                  // Each line is the poster's name in color, then "回复" and the replied-to name
                  // when the behavior carries a non-empty user name, then ": " and the message.
                  // Example: poster A replying to B gives "A回复B: text".
                  if(blog.getCommentBehavior() != null)
                  {
                    String replyer = blog.getCommentBehavior().getUserName();
                    if(replyer == null || "".equals(replyer))
                    {
                      sb2.append("<font color='#47c7ea'>" + blog.getUserName() + "</font>").append(": ");
                    }
                    else
                    {
                      sb2.append("<font color='#47c7ea'>" + blog.getUserName() + "</font>").append("回复")
                          .append("<font color='#47c7ea'>" + replyer + "</font>").append(": ");
                    }
                  }
                  else
                  {
                    sb2.append("<font color='#47c7ea'>" + blog.getUserName() + "</font>").append(": ");
                  }
                  sb2.append(HtmlUtils.formatMessage(text));
                  String spanned = sb2.toString();
                  // Uses clickable spans, with this activity passed as the context for the
                  // clickable parts.
                  top.setText(StringUtils.toClickableSpanned(spanned, WorkFlowViewDetail.this.getResources(),
                      WorkFlowViewDetail.this));

                  // Tapping a reply line hands both the parent post and that reply to
                  // ReplyClickListener.
                  commentText.setOnClickListener(new ReplyClickListener(this, entity, blog));
                  holder.commentLayout.addView(commentText);
                }
              }
              else
              {
                holder.commentLayout.setVisibility(View.GONE);
              }
            }
            else
            {
              holder.commentLayout.setVisibility(View.GONE);
            }

            kankanContainer.addView(view);
          }
        }
        else
        {
          // 添加数据为空时，也需要显示一条内容
          View footerView = inflater.inflate(R.layout.task_kankan_footer, null, false);
          TextView tv_more = (TextView) footerView.findViewById(R.id.tv_footer_more);
          footerView.setBackgroundColor(getResources().getColor(R.color.white));
          // 发表评论
          tv_more.setText(StringUtils.getResString(appContext, R.string.comment_liuyan));
          kankanContainer.addView(footerView);
        }
      }
    }
  }

  /** 绑定控件 */
  private void bindViews()
  {
    // Must run after setContentView, since every lookup reads the inflated layout.
    scrollView = (ScrollView) findViewById(R.id.sv_workflow_detail);

    procNameView = (TextView) findViewById(R.id.tv_workflow_detail_procname);
    procTitleView = (TextView) findViewById(R.id.tv_workflow_detail_proctitle);
    applierView = (TextView) findViewById(R.id.tv_workflow_detail_applier);
    folioView = (TextView) findViewById(R.id.tv_workflow_detail_folio);
    applyDateView = (TextView) findViewById(R.id.tv_workflow_detail_applydate);

    returnButton = (RelativeLayout) findViewById(R.id.rlyt_workflow_detail_return);
    // The return button uses PageButtonListener with position 1.
    returnButton.setOnClickListener(createPageClickListener(1));

    receiverLayout = (LinearLayout) findViewById(R.id.llyt_workflow_detail_receiver);
    receiverContainer = (LinearLayout) findViewById(R.id.llyt_workflow_detail_receiver_content);

    relationLayout = (LinearLayout) findViewById(R.id.llyt_workflow_detail_relative);
    relationClickArea = (LinearLayout) findViewById(R.id.llyt_workflow_detail_relative_click);
    relationCountView = (TextView) findViewById(R.id.tv_workflow_detail_relative);

    commentContainer = (LinearLayout) findViewById(R.id.llyt_workflow_detail_comment);
    kankanContainer = (LinearLayout) findViewById(R.id.llyt_workflow_detail_pl);

    formContainer = (LinearLayout) findViewById(R.id.llyt_workflow_detail_form);

    attachLayout = (LinearLayout) findViewById(R.id.llyt_workflow_detail_attach);
    attachPicScroll = (ScrollViewCustom) findViewById(R.id.svc_workflow_detail_attach_pic);
    attachPicContainer = (LinearLayout) findViewById(R.id.llyt_workflow_detail_attach_pic);
    attachFileContainer = (LinearLayout) findViewById(R.id.llyt_workflow_detail_attach_file);

    approvalBar = (RelativeLayout) findViewById(R.id.rel_shenpiyijian);
    commentBar = (RelativeLayout) findViewById(R.id.rel_pinglun);
    approvalDivider = (View) findViewById(R.id.view_sp);
    // The approval tab starts selected: its divider is shown and the comment tab's divider hidden.
    approvalDivider.setVisibility(View.VISIBLE);
    commentDivider = (View) findViewById(R.id.view_pl);
    commentDivider.setVisibility(View.GONE);
    approvalLabel = (TextView) findViewById(R.id.text_shenpi);
    approvalCount = (TextView) findViewById(R.id.text_shenpi_num);
    approvalCount.setVisibility(View.GONE); // 审批意见数量取消
    commentLabel = (TextView) findViewById(R.id.text_pl);
    commentCount = (TextView) findViewById(R.id.text_pl_num);
    approvalBar.setOnClickListener(new ApprovalClickListener(this));
    commentBar.setOnClickListener(new CommentBarClickListener(this));

    // 评论部分
    commentBottomBar = (RelativeLayout) findViewById(R.id.rel_community_comment_bottom);
    commentEditor = (EditText) findViewById(R.id.edit_community_comment);
    commentEditor.setHint("流程留言");

    // Resets sending state to the plain-comment mode and the first page.
    sendMode = 1;
    currentPage = 0;
    facePager = (ViewPager) findViewById(R.id.vpFaceContains);
    faceDotsContainer = (LinearLayout) findViewById(R.id.llytFaceImage);
    faceChooser = (RelativeLayout) findViewById(R.id.rlytFacechoose);
    faceChooser.setVisibility(View.GONE);
    faceButton = (Button) findViewById(R.id.btn_community_biaoqing);
    atButton = (Button) findViewById(R.id.btn_community_at);
    atButton.setBackgroundResource(R.drawable.btn_community_comment_fw);
    sendButton = (Button) findViewById(R.id.btn_community_comment_send);
    faceButton.setOnClickListener(new FaceToggleListener(this));
    atButton.setOnClickListener(new AtClickListener(this));
    sendButton.setOnClickListener(new SendClickListener(this));
  }

  /**
   * 刷新流程详情展示
   */
  final void refreshDetailView()
  {
    // 显示内容
    scrollView.setVisibility(View.VISIBLE);

    // 初始化标题
    fillHeader();

    // 初始化代入
    fillReceivers();

    // 添加文件内容
    fillAttachments();

    // 添加关联子流程
    fillRelations();

    // 填充评论
    refreshComments(false);

    // 表单填充
    fillFormFields();
  }

  /**
   * 填充页面主题
   */
  private void fillHeader()
  {
    // 主题部分
    procNameView.setText(processDetail.getProcName());
    // getInstance() and getCreator() must be non-null here; each line dereferences them directly.
    procTitleView.setText(processDetail.getInstance().getProcTitle());
    applierView.setText(processDetail.getCreator().getName());
    folioView.setText(processDetail.getInstance().getProcFolio());
    applyDateView.setText(processDetail.getInstance().getCreateTime());
  }

  /**
   * 填充代入人员
   */
  private void fillReceivers()
  {
    // Receivers are a ';'-separated list of user ids, e.g. "a;b" yields two head items; an empty
    // or blank string leaves the section hidden.
    String receiveID = processDetail.getInstance().getReceivers();
    if(null != receiveID && !receiveID.trim().equals(""))
    {
      String[] receivers = receiveID.split(";");
      for(String receiver : receivers)
      {
        View receiverView = LayoutInflater.from(appContext).inflate(
            R.layout.common_parts_heads_nodelete_item, receiverContainer, false);
        ImageView imageView = (ImageView) receiverView.findViewById(R.id.iv_touxiang);
        ImageLoader.loadAvatar(imageView, receiver);
        TextView textView = (TextView) receiverView.findViewById(R.id.tv_name);

        // Shows whatever getUserNameAsync returns now, and hands the text view to UserNameCallback
        // for the async result.
        textView.setText(NameFormatter.getUserNameAsync(receiver, true, new UserNameCallback(this, textView)));

        receiverContainer.addView(receiverView);
      }
      receiverLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 填充附件内容
   */
  private void fillAttachments()
  {
    // Two passes: the first renders non-picture files immediately and collects pictures; the
    // second adds picture thumbnails to the horizontal strip.
    List<WFAttachmentEntity> files = processDetail.getInstance().getAttachments();
    if(null != files && files.size() > 0)
    {
      attachLayout.setVisibility(View.VISIBLE);
      attachPicContainer.removeAllViews();
      attachFileContainer.removeAllViews();
      // 图片需要两个list储存
      String miniPics = "", bigPics = "";
      List<WFAttachmentEntity> picList = new ArrayList<WFAttachmentEntity>();
      for(int i = 0; i < files.size(); i++)
      {
        WFAttachmentEntity file = files.get(i);
        // 添加文件内容，图片单独处理
        String extension = file.getExtension();
        // A leading dot is dropped before type lookup, so ".jpg" and "jpg" are treated alike.
        if(extension != null && extension.startsWith("."))
        {
          extension = extension.substring(1, extension.length());
        }
        if(FileType.TYPE_PIC.equals(FileTypeUtil.getFileType(extension)))
        {
          String filePath = "";
          try
          {
            // The small-list URL prefers the middle image, then the small one, then the full file,
            // moving on only when getFileUrl throws.
            filePath = MyApplication.getInstance().getFileUrl(file.getImageMiddle());
          }
          catch(Exception e)
          {
            try
            {
              filePath = MyApplication.getInstance().getFileUrl(file.getImageSmall());
            }
            catch(Exception fe)
            {
              filePath = MyApplication.getInstance().getFileUrl(file.getFilePath());
            }
          }
          // 图片需要两个list
          miniPics = miniPics + filePath + ",";
          bigPics = bigPics + MyApplication.getInstance().getFileUrl(file.getFilePath()) + ",";
          picList.add(file);
        }
        else
        {
          View progressItem = LayoutInflater.from(appContext).inflate(R.layout.common_attach_item,
              attachFileContainer, false);
          ImageView imageView = (ImageView) progressItem.findViewById(R.id.iv_icon);
          // Icon chosen by file type: Excel, PDF, PPT, text and Word each have their own drawable;
          // anything else gets the default icon.
          if(FileType.TYPE_EXCEL.equals(FileTypeUtil.getFileType(extension)))
          {
            imageView.setImageResource(R.drawable.community_xlsx);
          }
          else if(FileType.TYPE_PDF.equals(FileTypeUtil.getFileType(extension)))
          {
            imageView.setImageResource(R.drawable.community_pdf);
          }
          else if(FileType.TYPE_PPT.equals(FileTypeUtil.getFileType(extension)))
          {
            imageView.setImageResource(R.drawable.community_ppt);
          }
          else if(FileType.TYPE_TXT.equals(FileTypeUtil.getFileType(extension)))
          {
            imageView.setImageResource(R.drawable.community_txt);
          }
          else if(FileType.TYPE_WORD.equals(FileTypeUtil.getFileType(extension)))
          {
            imageView.setImageResource(R.drawable.community_doc);
          }
          else
          {
            imageView.setImageResource(R.drawable.community_default);
          }

          TextView titleTextView = (TextView) progressItem.findViewById(R.id.tv_title);
          titleTextView.setText(file.getFileName());
          TextView fileSizeTextView = (TextView) progressItem.findViewById(R.id.tv_size);
          fileSizeTextView.setText(FileTypeUtil.formatFileSize(file.getFileSize()));
          progressItem.setOnClickListener(new AttachFileClickListener(this, file));
          // The file container is made visible just before its first item is added.
          if(attachFileContainer.getChildCount() <= 0)
          {
            attachFileContainer.setVisibility(View.VISIBLE);
          }
          attachFileContainer.addView(progressItem);
        }
      }

      // 最后添加图片
      for(int i = 0; i < picList.size(); i++)
      {
        // The picture strip is shown only once at least one picture exists.
        if(i == 0)
        {
          attachPicScroll.setVisibility(View.VISIBLE);
        }
        WFAttachmentEntity file = picList.get(i);
        String filePath = "";
        String extension = file.getExtension();
        if(extension != null && extension.startsWith("."))
        {
          extension = extension.substring(1, extension.length());
        }
        if(FileType.TYPE_PIC.equals(FileTypeUtil.getFileType(extension)))
        {
          try
          {
            // Thumbnails try the small image first, then the middle one, then the full file, each
            // fallback used only when the previous getFileUrl call throws.
            filePath = MyApplication.getInstance().getFileUrl(file.getImageSmall());
          }
          catch(Exception e)
          {
            try
            {
              filePath = MyApplication.getInstance().getFileUrl(file.getImageMiddle());
            }
            catch(Exception fe)
            {
              filePath = MyApplication.getInstance().getFileUrl(file.getFilePath());
            }
          }

          View progressItem = LayoutInflater.from(appContext).inflate(R.layout.common_attach_item_pic,
              attachPicContainer, false);
          ImageView attachIcon = (ImageView) progressItem.findViewById(R.id.attach_icon);
          ImageLoader.loadImage(attachIcon, filePath, ImageRoundType.ROUND_NONE);

          // The index is passed as a string and matches the position in miniPics and bigPics,
          // since both were built in the same picture order.
          progressItem.setOnClickListener(new AttachPicClickListener(this, "" + i, miniPics, bigPics));
          attachPicContainer.addView(progressItem);
        }
      }
    }
    else
    {
      // 隐藏图片文件布局
      attachLayout.setVisibility(View.GONE);
    }
  }

  /**
   * 填充关联子流程
   */
  private void fillRelations()
  {
    // 子流程取得
    final List relations = processDetail.getInstance().getInstRelations();
    // With no relations the section keeps its layout default visibility; otherwise the count is
    // shown and the list goes to RelationClickListener.
    if(null != relations && relations.size() > 0)
    {
      relationCountView.setText("" + relations.size());
      relationLayout.setVisibility(View.VISIBLE);
      // 填充需要检测个数的监听事件
      relationClickArea.setOnClickListener(new RelationClickListener(this, relations));
    }
  }

  private void fillFormFields()
  {
    // With field definitions present, values come from form data keyed by eKey and are drawn per
    // definition; without definitions the raw form data entries are drawn directly.
    List<WFFieldsEntity> fieldsEntities = processDetail.getFields();
    if(null != fieldsEntities && fieldsEntities.size() > 0)
    {
      // Sorted in place by the field entity's natural ordering, which sets display order.
      Collections.sort(fieldsEntities);

      Map<String, Object> fieldValueMap = new HashMap<String, Object>();
      List<WFFormsEntity> formEntities = processDetail.getInstance().getFormData();
      if(null != formEntities && formEntities.size() > 0)
      {
        for(WFFormsEntity formEntity : formEntities)
        {
          // SimpleTextBox entries are skipped; control names are compared in lowercase with
          // Locale.US so case differences do not matter.
          if(ControlType2.SimpleTextBox.toString().toLowerCase(Locale.US)
              .equals(formEntity.getControl().toLowerCase(Locale.US)))
          {
            continue;
          }
          if(!fieldValueMap.containsKey(formEntity.geteKey()))
          {
            fieldValueMap.put(formEntity.geteKey(), formEntity.getValue());
          }
          else
          {
            // 已有值为空时用新值覆盖
            if(fieldValueMap.get(formEntity.geteKey()) == null
                || fieldValueMap.get(formEntity.geteKey()).equals("0")
                || fieldValueMap.get(formEntity.geteKey()).equals(""))
            {
              fieldValueMap.put(formEntity.geteKey(), formEntity.getValue());
            }
          }
        }
      }

      View formView = null;
      for(WFFieldsEntity wfFieldEntity : fieldsEntities)
      {
        // Only fields whose auth is Show or Edit are drawn; field types are matched by comparing
        // the enum name with the field type's string form.
        if(wfFieldEntity.getAuth() == AuthType.Show.ordinal() || wfFieldEntity.getAuth() == AuthType.Edit.ordinal())
        {
          if(ControlType.SplitLineBar.toString().equals("" + wfFieldEntity.getFieldType()))
          {// 暂不支持分割线
            continue;
          }
          Object fieldValue = fieldValueMap.get(wfFieldEntity.getFieldID());
          if(ControlType.MoneyBox.toString().equals("" + wfFieldEntity.getFieldType()))
          {// 人民币显示格式
            // Shows the value followed by MoneyUtil's Chinese uppercase form in parentheses when
            // the field has no config or its money type is "人民币"; other currencies and null values
            // show the value alone.
            if(fieldValue != null
                && (wfFieldEntity.getConfig() == null || "人民币".equals(wfFieldEntity.getConfig().getMoneyType())))
            {
              String MoneyUpcase = MoneyUtil.toChineseUppercase(fieldValue.toString());
              formView = ViewFactory.createTextView(layoutInflater, wfFieldEntity.getFieldName(), fieldValue + "("
                  + MoneyUpcase + ")");
            }
            else
            {// 其他转换格式
              formView = ViewFactory.createTextView(layoutInflater, wfFieldEntity.getFieldName(), fieldValue);
            }
          }
          if(ControlType.TextDescription.toString().equals("" + wfFieldEntity.getFieldType()))
          {// 补充说明
            // Requires a non-null config, since content and font color are read from it.
            formView = new DescriptionView(this);
            ((DescriptionView) formView).setContent(wfFieldEntity.getConfig().getContent());
            ((DescriptionView) formView).setContentColor(wfFieldEntity.getConfig().getFontColor());
          }
          if(ControlType.TextArea.toString().equals("" + wfFieldEntity.getFieldType())
              || ControlType.Hidden.toString().equals("" + wfFieldEntity.getFieldType())
              || ControlType.RichTextBox.toString().equals("" + wfFieldEntity.getFieldType()))
          {
            formView = ViewFactory.createTextAreaView(layoutInflater, wfFieldEntity.getFieldName(),
                fieldValueMap.get(wfFieldEntity.getFieldID()));
          }
          if(ControlType.UserKey.toString().equals("" + wfFieldEntity.getFieldType()))
          {// 人员
            formView = ViewFactory.createUserView(layoutInflater, wfFieldEntity.getFieldName(),
                fieldValueMap.get(wfFieldEntity.getFieldID()));
          }
          if(ControlType.DepartmentKey.toString().equals("" + wfFieldEntity.getFieldType()))
          {// 部门
            formView = ViewFactory.createDepartmentView(layoutInflater, wfFieldEntity.getFieldName(),
                fieldValueMap.get(wfFieldEntity.getFieldID()));
          }
          if(ControlType.UserInfoComponent.toString().equals("" + wfFieldEntity.getFieldType()))
          {// 控件
            // The value must be a Map carrying the user id key; when that id is null or empty the
            // process creator's id is used instead.
            String userID = (String) ((Map<String, Object>) fieldValueMap.get(wfFieldEntity.getFieldID()))
                .get(FormKey.WF_FORMKEY_USERID.toString());
            if(userID == null || userID.equals(""))
            {
              userID = processDetail.getCreator().getID();
            }
            formView = new UserInfoFieldView(this, wfFieldEntity, this, userID);
          }
          if(ControlType.SplitLineBar.toString().equals("" + wfFieldEntity.getFieldType()))
          {// 暂不支持 分割线
            formView = null;
          }
          if(ControlType.Grid.toString().equals("" + wfFieldEntity.getFieldType()))
          {// 明细
            formView = ViewFactory.createDetailGridView(layoutInflater, wfFieldEntity.getFieldName(),
                fieldValueMap.get(wfFieldEntity.getFieldID()));
          }
          if(ControlType.SubSet.toString().equals("" + wfFieldEntity.getFieldType()))
          {// 子集显示
            // The value is read as JSON with FirstValue and SecondValue joined by two spaces, e.g.
            // {"FirstValue":"A","SecondValue":"B"} becomes "A  B"; on a parse error the raw string
            // is shown.
            String value = fieldValueMap.get(wfFieldEntity.getFieldID()).toString();
            try
            {
              JSONObject jsonObject;
              jsonObject = new JSONObject(value);
              String firstValue = jsonObject.getString("FirstValue");
              String secondValue = jsonObject.getString("SecondValue");

              value = firstValue + "  " + secondValue;
            }
            catch(JSONException e)
            {
              e.printStackTrace();
            }
            formView = ViewFactory.createTextView(layoutInflater, wfFieldEntity.getFieldName(), value);
          }
          if(ControlType.VacationSummaryComponent.toString().equals("" + wfFieldEntity.getFieldType()))
          {// 请假控件

            // The vacation view also receives the detail's app init data map and this activity.
            formView = ViewFactory.createVacationView(layoutInflater, wfFieldEntity.getFieldName(),
                fieldValueMap.get(wfFieldEntity.getFieldID()), processDetail.getAppInitDataMap(), this);
          }
          // Any type not matched above falls back to a plain label and value row.
          if(formView == null)
          {
            formView = ViewFactory.createTextView(layoutInflater, wfFieldEntity.getFieldName(), fieldValue);
          }
          if(formView != null)
          {
            formContainer.addView(formView);
            // Reset after each add so the next field starts with no view.
            formView = null;
          }
        }
      }
    }
    else
    {
      // 使用formdata表单字段
      List<WFFormsEntity> formEntities = processDetail.getInstance().getFormData();
      if(null != formEntities && formEntities.size() > 0)
      {
        View formView = null;
        for(WFFormsEntity formEntity : formEntities)
        {
          // 表单类型为文本
          if(ControlType2.Text.toString().toLowerCase(Locale.US)
              .equals(formEntity.getControl().toLowerCase(Locale.US)))
          {
            // Text controls become label-value rows and Kdeditor controls text areas; any other
            // control is skipped because formView stays null.
            formView = ViewFactory.createTextView(layoutInflater, formEntity.getTitle(), formEntity.getValue());
          }
          // 表单类型为kdeditor
          if(ControlType2.Kdeditor.toString().toLowerCase(Locale.US)
              .equals(formEntity.getControl().toLowerCase(Locale.US)))
          {
            formView = ViewFactory.createTextAreaView(layoutInflater, formEntity.getTitle(), formEntity.getValue());
          }
          // 如果没有初始化，因不属于以上类型
          if(formView != null)
          {
            formContainer.addView(formView);
            formView = null;
          }
        }
      }
    }
  }

  @Override
  public void handleIntent(final Intent intent)
  {
    // Reloads the post list only when the intent type is "typeMessageQueueSended" and the message
    // type is "kankan"; any exception, such as a failed cast, is ignored.
    if(intent.hasExtra("type"))
    {
      if("typeMessageQueueSended".equals(intent.getStringExtra("type")))
      {
        // 消息提供的消息
        try
        {
          MessageEntity message = (MessageEntity) intent.getSerializableExtra("data");
          if(message != null && message.getType().equals("kankan"))
          {
            // 刷新评论
            loadKankan();
          }
        }
        catch(Exception e)
        {
          // Do nothing
        }
      }
    }
  }

  /**
   * 发送评论
   */
  public void sendComment(String commentText)
  {
    // 判断文本输入内容是否超出500个字符
    if(!StringUtils.isEmpty(commentText) && commentText.length() >= 500)
    {
      MyApplication.getInstance().showToast(StringUtils.getResString(appContext, R.string.community_content_outrange));
    }
    else
    {
      KankanEntity ke = KankanService.replyComment(MyApplication.getInstance().getAccountId(),
          MyApplication.getInstance().getUserId(), commentText, referenceKey, true, false, mentionPairs,
          buildGroups(this.kankanEntry), kankanEntry.getReferID(), kankanEntry.getAppID());
      // On success posts message 3, clears the input, reloads the post list, then posts message 4;
      // a null result only shows an error toast.
      if(ke != null)
      {
        messageHandler.sendEmptyMessage(3);
        // 清空输入框中表情
        clearCommentInput();
        // 刷新评论
        loadKankan();
        messageHandler.sendEmptyMessage(4);
      }
      else
      {
        MyApplication.getInstance().showErrorToast(StringUtils.getResString(appContext, R.string.community_send_fail));
      }
    }
  }

  /**
   * Receives what=3 and what=4 from both send methods around clearing the input.
   */
  Handler messageHandler = new MessageHandler(this);

  AdapterView.OnItemClickListener faceItemListener = new FaceItemClickListener(this); // 表情点击事件

  /**
   * 发送拉群评论
   */
  public void sendGroupComment(String commentText)
  {
    // 判断文本输入内容是否超出2000个字符
    if(!StringUtils.isEmpty(commentText) && commentText.length() >= 2000)
    {
      MyApplication.getInstance().showToast(StringUtils.getResString(appContext, R.string.community_content_outrange));
    }
    else
    {
      if(selectedGroups == null || selectedGroups.size() < 1)
      {
        MyApplication.getInstance().showToast("请选中发布范围!");
      }
      else
      {
        // Mentions from earlier @ picks are discarded, so only the selected groups end up
        // mentioned.
        mentionPairs.clear();
        List<String> tempArray = new ArrayList<String>();
        for(int i = 0; i < selectedGroups.size(); i++)
        {
          Logger.e("人物: " + selectedGroups.get(i).getName());
          // Removes duplicate ids in place; i-- rechecks the element that shifts into the freed
          // slot. Example: ids a, b, a become a, b.
          if(tempArray.contains(selectedGroups.get(i).getID()))
          {
            selectedGroups.remove(i);
            i--;
          }
          else
          {
            tempArray.add(selectedGroups.get(i).getID());
          }
        }

        String finalComment = commentText;
        String ss = null;
        for(int i = 0; i < selectedGroups.size(); i++)
        {
          // Each selected id other than the current user is appended as "@name " and recorded as a
          // pair, e.g. "hi" with one other user N gives "hi@N ".
          if(!selectedGroups.get(i).getID().equals(MyApplication.getInstance().getUserId()))
          {
            ss = NameFormatter.getUserName(selectedGroups.get(i).getID(), false);
            finalComment += "@" + ss + " ";
            String[] array = new String[] { selectedGroups.get(i).getID(), ss };
            if(!containsPair(array))
            {
              mentionPairs.add(array);
            }
          }
        }

        // Queues the post rather than sending it, using the process instance id as the reference;
        // unlike sendComment, the post list is not reloaded here.
        if(KankanService.enqueueComment(MyApplication.getInstance().getAccountId(),
            MyApplication.getInstance().getUserId(), finalComment, null, mentionPairs, selectedGroups, null,
            procInstId + "", "4b1e7570-15dd-4a4f-88ca-af4c9cc87f99", "kankan"))
        {
          MyApplication.getInstance().showToast(
              StringUtils.getResString(appContext, R.string.community_add_queque_success));
          messageHandler.sendEmptyMessage(3);
          // 清空输入框中表情
          clearCommentInput();
          messageHandler.sendEmptyMessage(4);
        }
        else
        {
          MyApplication.getInstance().showErrorToast(
              StringUtils.getResString(appContext, R.string.community_send_fail));
        }
      }
    }
  }

  /**
   * Arrays.equals compares element by element, so a new array with the same id and name counts as
   * already present.
   */
  private boolean containsPair(final String[] pair)
  {
    for(String[] item : mentionPairs)
    {
      if(Arrays.equals(item, pair))
      {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch(requestCode)
    {
      // Request 2 is the @ picker: each result is a ';'-separated string whose fields 0 and 2 are
      // taken as id and name, e.g. "u1;x;N1" inserts "@N1 " at the cursor.
      case 2:
        if(resultCode == Activity.RESULT_OK)
        {
          Bundle bundle = data.getExtras();
          ArrayList<String> receivers = (ArrayList<String>) bundle.getStringArrayList("result");

          String message = "";
          for(String receiver : receivers)
          {
            String grid[] = new String[] { receiver.split(";")[0], receiver.split(";")[2] };
            message += "@" + grid[1] + " ";
            if(!containsPair(grid))
            {
              mentionPairs.add(grid);
            }
          }
          insertText(message);
          updateSendMode();
        }
        break;
      // Request 3 replaces the group selection with one type-2 group per picked id, and adds the
      // current user when not among them.
      case 3:// 选择联系人返回
        if(data != null && data.getExtras() != null)
        {
          Bundle bundle = data.getExtras();
          ArrayList<String> receivers = (ArrayList<String>) bundle.getStringArrayList("result");

          selectedNames.clear();
          selectedGroups.clear();

          boolean flag = false;
          for(String receiver : receivers)
          {
            String[] grid = new String[] { receiver.split(";")[0], receiver.split(";")[2] };

            GroupEntity group = new GroupEntity();
            group.setGType(2);// 人员群组
            group.setID(grid[0]);
            selectedGroups.add(group);
            selectedNames.add(grid[0]);
            if(grid[0].equals(MyApplication.getInstance().getUserId()))
            {
              flag = true;// 包括自己
            }
          }

          if(!flag)
          {
            boolean myselfSearch = false;
            for(int i = 0; i < selectedGroups.size(); i++)
            {
              if(selectedGroups.get(i).getID().equals(MyApplication.getInstance().getUserId()))
              {
                myselfSearch = true;// 包括自己
                break;
              }
            }
            if(!myselfSearch)
            {// 不包括自己
              GroupEntity group = new GroupEntity();
              group.setGType(2);// 人员群组
              group.setID(MyApplication.getInstance().getUserId());
              selectedGroups.add(group);
            }
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Must come after super.onCreate and before setContentView, as Android requires window
    // features to be requested before content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.workflow_view_detail);
    // Set before bindViews and initFacePages, which use it to build views.
    appContext = getApplicationContext();
    // 获取参数
    procInstId = getIntent().getLongExtra("ProcInstID", 0);
    relativeProcInstId = getIntent().getLongExtra("RelativeProcInstID", 0);
    isReceive = getIntent().getBooleanExtra("isReceive", false);

    // 绑定控件
    bindViews();

    // 加载流程详情
    new DetailLoadTask(this).execute("");

    // 加载评论
    loadKankan();

    // 初始化表情选择器
    initFacePages();
    initDots();
    setupFacePager();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {

    // Only the first back press finishes; repeats from a held key go to the default handling.
    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
    {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // The page name matches the one in onResume so the analytics page timing pairs up.
    MobclickAgent.onPageEnd("流程详情展示页");
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart("流程详情展示页");
    MobclickAgent.onResume(this);
  }
}
