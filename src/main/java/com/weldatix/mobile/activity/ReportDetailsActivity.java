/*
 * Shows one day or week report with its summary, next plan, share users and attachments, plus a
 * list of comments, and lets the user post comments and replies on it. onCreate reads the report
 * id, builds the views, then starts loading in the background. Results and send requests come back
 * through the two Handlers, and renderComments rebuilds the comment area from kankanEntities and
 * footerTypes. A message-queue broadcast inserts a local copy of each sent comment or reply into
 * kankanEntities and asks for a redraw; an edit broadcast reloads the whole report. When the
 * report was changed, the back key returns a ReportsEntity summary to the caller.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.KankanService;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.common.constant.ImageRoundType;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.log.Logger;
import com.weldatix.mobile.entity.CommentBehaviorEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.KankanCommentBlogEntity;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.entity.KankanUser;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.ReportAttchEntity;
import com.weldatix.mobile.entity.ReportContentEntity;
import com.weldatix.mobile.entity.ReportEntity;
import com.weldatix.mobile.entity.ReportsEntity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.HtmlUtils;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.MyInputDialogView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.ui.SendListener;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as the input view's send listener in initViews, so pressing send there ends in
 * sendComment.
 */
public class ReportDetailsActivity extends BaseActivity implements SendListener {
	
	private LinearLayout addAttachLayout,attachLayout,noPicAttachLayout,contentLayout,sharePeopleLayout;
	ScrollViewCustom attachScrollView;
	private ScrollView scrollView;
	private RelativeLayout attachRelativeLayout,sharePeopleRelative,returnLayout;
	RelativeLayout pageLayout;
	private TextView reportNameText,reportTimeText,summaryText,nextPlanText;
	private Button confirmButton,returnButton;
	
	List<GroupEntity> shareGroupList;
	private Context appContext;
	/**
	 * The @ contacts sent with each comment; sendComment refills it from the input view.
	 */
	private ArrayList<String[]> atContactList;
	
	/**
	 * MODE_ZERO, MODE_ONE and MODE_TWO are the sendMode values that sendComment maps to
	 * MSG_SEND_COMMENT, MSG_SEND_KANKAN_COMMENT and MSG_SEND_REPLY. MODE_ONE is also the input
	 * view status set when a reply is started.
	 */
	private final int MODE_ONE = 1;
	private final int MODE_TWO = 2;
	private final int MODE_THREE = 3;
	private final int MODE_FOUR = 4;
	
	/**
	 * Sent to messageHandler after a broadcast has put a local comment into kankanEntities, so the
	 * list is redrawn.
	 */
	final int MSG_REFRESH_LIST = 7;

	private final int MODE_FIVE = 5;
	private final int MODE_SIX = 6;
	/**
	 * Request code matched in onActivityResult. RESULT_REPORT_DELETED below is the result code
	 * that branch accepts besides RESULT_OK.
	 */
	final int REQUEST_REPORT_EDIT = 10;
	/**
	 * Carries, as msg.obj, the id returned with RESULT_REPORT_DELETED.
	 */
	private final int MSG_RELOAD_REPORT = 11;
	private final int RESULT_REPORT_DELETED = 12;
	
	/**
	 * What codes that sendComment puts on the message carrying the typed text; sendMode decides
	 * which one is used.
	 */
	private final int MSG_SEND_COMMENT = 23;
	private final int MSG_SEND_KANKAN_COMMENT = 24;
	private final int MSG_SEND_REPLY = 22;
	
	private final int MODE_SEVEN = 20;
	private final int MODE_EIGHT = 25;
	
	private GifView footerGifView;
	
	/**
	 * Selects the kind of send in sendComment, starting at 0 for a comment on the report itself.
	 * Each of the three send methods sets it back to 0 on success, and any key press while the
	 * soft input mode is unspecified also resets it.
	 */
	int sendMode = 0;
	/**
	 * Holds {id, id, display name} arrays built from the report's share users.
	 */
	private List<String[]> shareUserList;
	/**
	 * Set by showReplyInput. Both reply senders build their recipients and refer id from it, so it
	 * must be set before either of them runs.
	 */
	KankanEntity replyEntity;//被回复人或评论本身
	String replyUserId;
	String replyTargetName;
	MyInputDialogView inputView;
	ReportEntity reportEntity;
	private List<GroupEntity> groupList;
	
	/**
	 * Set by a saved or deleted edit in onActivityResult. The back key sends a result to the
	 * caller only while it is true.
	 */
	boolean reportChanged = false;
	/**
	 * Copied into the ReportsEntity returned on back.
	 */
	int commentCount = 0;
	CommonResult<ReportEntity> reportResult;
	String reportId;
	private final int NO_INDEX = -1;
	/**
	 * Id of the entity whose comment count sendReplyComment raises.
	 */
	String replyToId;
	private final int MODE_NINE = 4;
	
	private final int MODE_ZERO = 0;
	int pendingCount = 0;
	boolean needReload = false;
	
	private ReportDetailsHelper detailsHelper;
	
	/**
	 * Receives the send, refresh and reload messages built in this class, and also runs the
	 * delayed share-heads task.
	 */
	Handler messageHandler = new CommentMessageHandler(this);
	CommonResult<KankanList> kankanResult;
	KankanList kankanList;
	/**
	 * Id of the entity whose comment count sendKankanComment raises.
	 */
	String kankanId;
	List<KankanEntity> kankanEntities;
	/**
	 * Runs parallel to kankanEntities. For every entry that is not "more", "nodata" or "retry",
	 * renderComments reads kankanEntities at the same index, so comment entries must sit at the
	 * same positions in both lists.
	 */
	List<String> footerTypes;
	Handler refreshHandler = new ReportLoadHandler(this);

	int commentPage;
	private LayoutInflater inflater;
	
	private Runnable listRefreshTask = new ListRefreshTask(this);
	private Runnable shareHeadsTask = new ShareHeadsRefresher(this);
	
	/**
	 * Attached to the main scroll view in initViews.
	 */
	View.OnTouchListener touchListener = new HideKeyboardTouchListener(this);

	/**
	 * Builds the comma-separated recipient id list for a reply from the entity's users. It keeps
	 * the users whose entity type is not 0 and puts the zero id first when the entity is shared.
	 * Each kept user's name goes into the application name map, which toGroupEntities later reads,
	 * and a last-element check avoids a trailing comma. Example: shared, with users of types 0, 1
	 * (id A) and 2 (id B), gives "zero id,A,B". With no users at all, the zero id alone is
	 * returned.
	 */
	private String buildEntityIds(KankanEntity entity) {
		String toId = "";
		if(entity.getUsers() != null && entity.getUsers().size() > 0){
			List<KankanUser> users = entity.getUsers();
			List<KankanUser> reduceList = new ArrayList<KankanUser>();
			for(int i = 0; i<users.size();i++){
				KankanUser u = users.get(i);
				if(u.getEntityType() != 0)
					reduceList.add(u);
			}
			// If every user has type 0 but the entity is shared, the result keeps a trailing
			// comma. String.split drops the trailing empty piece, so one id still reaches
			// toGroupEntities.
			if(entity.isShared()){
				toId = toId + "00000000-0000-0000-0000-000000000000,";
			}
			for(int i =0;i<reduceList.size();i++){
				KankanUser u = reduceList.get(i);
				if(i == reduceList.size() - 1){
					toId = toId + u.getEntityID();
				}else{
					toId = toId + u.getEntityID() +",";
				}
				MyApplication.getInstance().putName(u.getEntityID(),u.getEntityName());
			}
		}else{
			toId = "00000000-0000-0000-0000-000000000000";
		}
		return toId;
	}
	/**
	 * Turns the split ids into groups of type 0, each named from the application name map. The
	 * zero id is left out whenever isPublicHidden returns true.
	 */
	private ArrayList<GroupEntity> toGroupEntities(String[] toIdArray) {
		ArrayList<GroupEntity> gList = new ArrayList<GroupEntity>();
		for(String id : toIdArray){
			if("00000000-0000-0000-0000-000000000000".equals(id)){
				if(!MyApplication.getInstance().isPublicHidden()){
					GroupEntity g = new GroupEntity();
					g.setGType(0);
					g.setID(id);
					g.setName(MyApplication.getInstance().getNameMap().get(id));
					gList.add(g);
				}
			}else{
				GroupEntity g = new GroupEntity();
				g.setGType(0);
				g.setID(id);
				g.setName(MyApplication.getInstance().getNameMap().get(id));
				gList.add(g);
			}
		}
		return gList;
	}
	/**
	 * Runs CommentLoadTask2 with the given parameter on a new thread, off the UI thread.
	 */
	private void loadKankanAsync(String param) {
		new Thread(new CommentLoadTask2(this,param)).start();
	}
	
	/**
	 * Prepares the input box for a reply: a null hint gives the plain comment hint, and anything
	 * else is prefixed as a reply target. The entity and user id are kept for the next reply send;
	 * sendMode is not touched here.
	 */
	final void showReplyInput(String hint,final KankanEntity entity, String userId) {
		//显示回复输入框
		showSoftInput();
		if(hint == null) {
			inputView.setEditHint("评论");
		} else {
			inputView.setEditHint("回复:" + hint);
		}
		inputView.setStatus(MODE_ONE);
		replyEntity = entity;
		replyUserId = userId;
	}

	/**
	 * Sends a reply to the stored replyEntity. Text of 500 characters or more is refused with a
	 * toast before anything is sent, so 499 is the longest accepted; empty text skips the length
	 * check. Recipients come from buildEntityIds and then toGroupEntities, and the refer id of
	 * replyEntity becomes the target. The message type string is the one onBroadcastReceived later
	 * matches to show the reply locally.
	 */
	final void sendReplyComment(String input) {
		if(!StringUtils.isEmpty(input)) {
			if(input.length() >= 500) {
				MyApplication.getInstance().showToast(StringUtils.getString(context, R.string.community_content_outrange));
				return;
			}
		}
		String idArray = buildEntityIds(replyEntity);
		boolean result = KankanService.sendCommentReply(MyApplication.getInstance().getAccountId(), MyApplication.getInstance().getCurrentUserId(), input, 
				replyUserId, true, false, atContactList, toGroupEntities(idArray.split(",")),
				replyEntity.getReferID(), "568d9564-09e0-40e6-945b-db2bd86854dd", "send_report_comment_comment");//发送评论回复
		// The matching entity's comment count goes up before the result is checked, so it also
		// rises when the send fails.
		for(int i = 0; i < kankanEntities.size(); i++) {
			if(kankanEntities.get(i).getID().equals(replyToId)) {
				int cc = kankanEntities.get(i).getCommentCount() + 1;
				kankanEntities.get(i).setCommentCount(cc);
			}
		}
		// On success the input box goes back to the new-comment state: mode 0, empty text and the
		// default hint.
		if(result) {
			MyApplication.getInstance().showToast(StringUtils.getString(appContext, R.string.community_add_queque_success));
			sendMode = 0;
			inputView.setStatus(0);
			inputView.setEdStr("");
			inputView.setEditHint("发评论");
		} else {
			MyApplication.getInstance().showErrorToast(StringUtils.getString(appContext, R.string.community_send_fail));
		}
	}
	/**
	 * Same flow as sendReplyComment, but the message is tagged as a comment on a listed item and
	 * counted against the entity whose id equals kankanId.
	 */
	final void sendKankanComment(String input) {
		if(!StringUtils.isEmpty(input)) {
			if(input.length() >= 500) {
				MyApplication.getInstance().showToast(StringUtils.getString(context, R.string.community_content_outrange));
				return;
			}
		}
		String idArray = buildEntityIds(replyEntity);
		boolean result = KankanService.sendCommentReply(MyApplication.getInstance().getAccountId(), MyApplication.getInstance().getCurrentUserId(), input, 
				replyUserId, true, false, atContactList, toGroupEntities(idArray.split(",")),
				replyEntity.getReferID(), "568d9564-09e0-40e6-945b-db2bd86854dd", "send_report_kankan_comment");//发送评论
		for(int i = 0; i < kankanEntities.size(); i++) {
			if(kankanEntities.get(i).getID().equals(kankanId)) {
				int cc = kankanEntities.get(i).getCommentCount() + 1;
				kankanEntities.get(i).setCommentCount(cc);
			}
		}
		if(result) {
			MyApplication.getInstance().showToast(StringUtils.getString(appContext, R.string.community_add_queque_success));
			sendMode = 0;
			inputView.setStatus(0);
			inputView.setEdStr("");
			inputView.setEditHint("发评论");
		} else {
			MyApplication.getInstance().showErrorToast(StringUtils.getString(appContext, R.string.community_send_fail));
		}
	}
	/**
	 * Sends a top-level comment on the report with a 2000-character limit; 2000 or more is
	 * refused. Recipients are groupList, which initViews fills with the report's own group, and
	 * the report id is the target. Nothing is added to kankanEntities here: the comment appears
	 * when the queue broadcast for this type arrives and inserts it at the top.
	 */
	final void sendReport(String input) {
		if(!StringUtils.isEmpty(input)) {
			if(input.length() >= 2000) {
				MyApplication.getInstance().showToast(StringUtils.getString(context, R.string.community_content_outrange));
				return;
			}
		}
		boolean result = KankanService.sendComment(MyApplication.getInstance().getAccountId(), MyApplication.getInstance().getCurrentUserId(), input, 
				null, atContactList, groupList, null, 
				reportEntity.getId(),//目标ID为日报单ID 
				"568d9564-09e0-40e6-945b-db2bd86854dd", "send_report_comment");//发送周报的评论
		if(result) {
			MyApplication.getInstance().showToast(StringUtils.getString(appContext, R.string.community_add_queque_success));
			sendMode = 0;
			inputView.setStatus(0);
			inputView.setEdStr("");
			inputView.setEditHint("发评论");
		} else {
			MyApplication.getInstance().showErrorToast(StringUtils.getString(appContext, R.string.community_send_fail));
		}
	}
	
	
	/**
	 * Rebuilds the comment area from nothing on each call, one view per footerTypes entry, in
	 * order. "more", "nodata" and "retry" give footer views; any other entry is drawn from
	 * kankanEntities at the same index.
	 */
	final void renderComments() {
		contentLayout.removeAllViews();
		if(footerTypes != null && footerTypes.size() > 0) {
			LayoutInflater listInflater = LayoutInflater.from(context);
			for(int i = 0; i < footerTypes.size(); i++) {
				String t = footerTypes.get(i);
				if(t.equals("more")) {
					View v = listInflater.inflate(R.layout.workflow_listview_footer,null,false);
					
					// Chooses the footer. Over 180 loaded comments shows a plain more-data note
					// with no click action. Otherwise, if the server count is not above the loaded
					// count, the footer says there are no more; else it becomes a load-more
					// button. Example: count 50 with 20 loaded gives the button, 50 with 50 gives
					// the no-more note, and 200 loaded gives the more-data note whatever the
					// count.
					if(kankanEntities.size() > 180){
							RelativeLayout r1 = (RelativeLayout) v.findViewById(R.id.footer_more);
							r1.setVisibility(View.VISIBLE);
							LinearLayout l = (LinearLayout) v.findViewById(R.id.footer_loading);
							l.setVisibility(View.GONE);
							TextView tv = (TextView) v.findViewById(R.id.tv_footer_more);
							r1.setBackgroundColor(getResources().getColor(R.color.white));
							tv.setText(StringUtils.getString(context,R.string.msg_wf_more_data));
						}else{
							if(kankanList.getCount() <= kankanEntities.size()) {
								RelativeLayout r1 = (RelativeLayout) v.findViewById(R.id.footer_more);
								r1.setVisibility(View.VISIBLE);
								LinearLayout l = (LinearLayout) v.findViewById(R.id.footer_loading);
								l.setVisibility(View.GONE);
								TextView tv1 = (TextView) v.findViewById(R.id.tv_footer_more);
								tv1.setText(StringUtils.getString(context, R.string.comment_nomorecomment));
								r1.setBackgroundColor(getResources().getColor(R.color.white));
								v.setBackgroundColor(getResources().getColor(R.color.white));
							} else{
								RelativeLayout r1 = (RelativeLayout) v.findViewById(R.id.footer_more);
								final LinearLayout l = (LinearLayout) v.findViewById(R.id.footer_loading);
								l.setVisibility(View.GONE);
								// Kept in a field so onDestroy can release it.
								footerGifView = (GifView) l.findViewById(R.id.gif);
								footerGifView.setGifImage(R.drawable.loading);
								footerGifView.setShowDimension(getResources().getDimensionPixelSize(R.dimen.listview_head_gif_width), getResources().getDimensionPixelSize(R.dimen.listview_head_gif_height));
								r1.setVisibility(View.VISIBLE);
								// The loading area starts hidden and is handed, together with the
								// button, to the click listener.
								r1.setOnClickListener(new LoadMoreClickListener(this,r1,l));
								TextView tw1 = (TextView) v.findViewById(R.id.tv_footer_more);
								tw1.setText(StringUtils.getString(context, R.string.fullscreen_listitem_more));
							}
						}
				contentLayout.addView(v);
				} else if(t.equals("nodata")) {
					final View v = listInflater.inflate(R.layout.task_kankan_footer,null,false);
					TextView tw = (TextView) v.findViewById(R.id.tv_footer_more);
					v.setBackgroundColor(getResources().getColor(R.color.white));
					tw.setText(StringUtils.getString(context, R.string.comment_nocomment));
					contentLayout.addView(v);
				} else if(t.equals("retry")) {
					final View v = listInflater.inflate(R.layout.common_msg_server_error,null,false);
					contentLayout.addView(v);
				}else {
					final View v = listInflater.inflate(R.layout.common_comment_item,null,false);
					CommentViewHolder3 holder = new CommentViewHolder3(this);
					
					holder.headIcon = (ImageView) v.findViewById(R.id.iv_head);
					holder.nameText = (TextView) v.findViewById(R.id.tv_name);
					holder.timeText = (TextView) v.findViewById(R.id.tv_time);
					holder.contentText = (TextView) v.findViewById(R.id.tv_comment_content);
					holder.sourceText = (TextView) v.findViewById(R.id.tv_resourse);
					holder.commentCountText = (TextView) v.findViewById(R.id.iv_comment_nums);
					holder.commentContainer = (LinearLayout) v.findViewById(R.id.ll_comment_comment);
				
					holder.deleteButton = (TextView) v.findViewById(R.id.tv_delete_kankan);
					
					KankanEntity entity = kankanEntities.get(i);
					// Only entities with message type "001" from "app_report" get their fields
					// filled. Others are still added below, with the inflated layout left as is,
					// and still get the item click listener.
					if("001".equals(entity.getMessageType()) && "app_report".equals(entity.getAppKey())){
						// Delete is shown only when the author is the current user.
						if(entity.getUserID().equals(MyApplication.getInstance().getCurrentUserId()))
							holder.deleteButton.setVisibility(View.VISIBLE);
						else
							holder.deleteButton.setVisibility(View.GONE);
						ImageLoader.loadHead(holder.headIcon, entity.getUserID());
						holder.nameText.setText(entity.getUserName());
						String time = DateUtil.format(entity.getCreateTime(), "MM-dd HH:mm");
						holder.timeText.setText(time);
						String content = entity.getMessage();
						Spanned temp = StringUtils.toSpanned(new StringBuffer().append(HtmlUtils.escape(content)).toString(), getResources());
						holder.contentText.setText(temp);
						
						// Client source "1" and "2" pick their own labels; any other value, or
						// none, shows the PC label.
						if(!StringUtils.isEmpty(entity.getClientSource()))
						{
							if(entity.getClientSource().equals("1"))
							holder.sourceText.setText(StringUtils.getString(context, R.string.clientsource_android));
							else if(entity.getClientSource().equals("2"))
								holder.sourceText.setText(StringUtils.getString(context, R.string.clientsource_ios));
							else
								holder.sourceText.setText(StringUtils.getString(context, R.string.clientsource_pc));
						}
						else
							holder.sourceText.setText(StringUtils.getString(context, R.string.clientsource_pc));
						
						holder.deleteButton.setOnClickListener(new DeleteKankanClickListener(this,entity));
							
						holder.commentCountText.setText(entity.getCommentCount() + "");
						String fromId = entity.getID();
						// Inner comments are shown only when the count is positive and a comment
						// list is present. A positive count with no list hides the container.
						if(entity.getCommentCount() > 0) {
							holder.commentContainer.setVisibility(View.VISIBLE);
							if(entity.getCommentBlogs() != null && entity.getCommentBlogs().size() > 0) {
								List<KankanCommentBlogEntity> comments = entity.getCommentBlogs();
								KankanCommentBlogEntity comment = null;
								// Walks the list from its end, so the last element is drawn first.
								// The local copies that onBroadcastReceived inserts at index 0
								// therefore appear at the bottom. Example: the list [new, old] is
								// shown as old, then new.
								for(int j = comments.size() -1; j > -1; j--) {
									final View vc = layoutInflater.inflate(R.layout.comment_text,null);
									comment = comments.get(j);
									String message = comment.getMessage();
									TextView contentView = (TextView) vc.findViewById(R.id.comment_content);
									
									StringBuffer builder = new StringBuffer();
									CommentBehaviorEntity behaviorEntity = comment.getCommentBehavior();
									// A behaviour with a non-empty user name marks a reply, shown
									// as "name回复target: text". With an empty name, or with no
									// behaviour, it reads "name: text". Names are wrapped in
									// colour tags before the message is appended.
									if(behaviorEntity != null) {
										String cbTargetName = behaviorEntity.getUserName();
										if(cbTargetName != null && !"".equals(cbTargetName)) {
											// 回复
											builder.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>");
											builder.append("回复").append("<font color='#47c7ea'>" + cbTargetName + "</font>").append(": ");
										} else {
											builder.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>").append(": ");
										}
									} else {
										// 评论
										builder.append("<font color='#47c7ea'>" + comment.getUserName() + "</font>").append(": ");
									}
									builder.append(HtmlUtils.escape(message));
									contentView.setText(StringUtils.toSpannedInContext(builder.toString(), getResources(), this));
									
									vc.setOnClickListener(new CommentBlogClickListener(this,fromId,entity,comment));
									
									if(comment.getUserID().equals(MyApplication.getInstance().getCurrentUserId())) {
										vc.setOnLongClickListener(new CommentBlogLongClickListener(this,comment));//判断本人才能长按弹出菜单
									}
									holder.commentContainer.addView(vc);
								}
							} else {
								holder.commentContainer.setVisibility(View.GONE);
							}
						} else {
							holder.commentContainer.setVisibility(View.GONE);
						}
					}
					
					String shareUserId = "";
					if (entity.isShared()) {
						shareUserId = shareUserId + "00000000-0000-0000-0000-000000000000,";
					}
					boolean isForward = entity.getForwardBehavior() != null;
					String showStr = entity.getID() + ";" + shareUserId + ";" + isForward + ";回复" + entity.getUserName();
					v.setOnClickListener(new KankanItemClickListener(this,entity));
					
					contentLayout.addView(v);
				}
			}
		}
	}
	
	/**
	 * Binds the views and sets up send state. It must run after setContentView and after reportId
	 * is read, because groupList's one entry, the recipient group for sendReport, takes reportId
	 * as its id with type 2. reportEntity starts empty and is replaced once a report is loaded or
	 * an edit returns.
	 */
	public void initViews(){
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		
		groupList = new ArrayList<GroupEntity>();
		shareGroupList = new ArrayList<GroupEntity>();
		
		GroupEntity group = new GroupEntity();
		group.setGType(2);
		group.setID(reportId);
		group.setName(MyApplication.getInstance().getNameMap().get(reportId));
		groupList.add(group);
		
		detailsHelper = new ReportDetailsHelper(this);
		
		this.inputView = (MyInputDialogView) findViewById(R.id.myview_input);
		// The input view gets this activity both as its context and as the object it reports to.
		this.inputView.init(this, this);
		this.inputView.setSendButtonListener(this);
		this.inputView.setEditHint("发评论");
		
		scrollView = (ScrollView) findViewById(R.id.myscroll);
		scrollView.setOnTouchListener(touchListener );
		
		//发布需要用的变量
		appContext = this.getApplicationContext();
		atContactList = new ArrayList<String[]>();
		noPicAttachLayout = (LinearLayout) findViewById(R.id.attch_not_pic);
		attachLayout = (LinearLayout) findViewById(R.id.attch_linear);
		sharePeopleRelative = (RelativeLayout) findViewById(R.id.sharepeople_all_linear);
		shareUserList = new ArrayList<String[]>();
		pageLayout = (RelativeLayout) findViewById(R.id.pagelinear);
		reportNameText = (TextView) findViewById(R.id.report_name_title);
		reportTimeText = (TextView) findViewById(R.id.report_time);
		summaryText = (TextView) findViewById(R.id.nowsurmmary);
		nextPlanText = (TextView) findViewById(R.id.nextplan);
		returnButton = (Button) findViewById(R.id.btn_return);
		attachScrollView = (ScrollViewCustom) findViewById(R.id.svc_report_attch);
		addAttachLayout = (LinearLayout) findViewById(R.id.report_add_attch_linear);
		sharePeopleLayout = (LinearLayout) findViewById(R.id.report_sharepeople_linear);
		
		attachRelativeLayout = (RelativeLayout) findViewById(R.id.report_attch_linear);
		// The comment area that renderComments clears and refills.
		contentLayout = (LinearLayout) findViewById(R.id.task_detail_content_kankan_llyt);
		returnLayout.setOnClickListener(new BackClickListener3(this));
		returnButton.setOnClickListener(new ReturnButtonListener2(this));
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(new ConfirmButtonListener(this));
		reportResult = new CommonResult<ReportEntity>();
		reportEntity = new ReportEntity();
	}
	
	/**
	 * Handles only broadcasts whose type is "typeMessageQueueSended". The "data" extra carries the
	 * queued message, whose JSON body is parsed into the KankanEntity that was sent. Any
	 * exception, such as a missing key in the extra JSON, is logged and the rest of the broadcast
	 * is ignored.
	 */
	@Override
	public void onBroadcastReceived(android.content.Intent intent) {
		if (intent.hasExtra("type")) {
			String type = intent.getStringExtra("type");
			Logger.debug(getLocalClassName()+"  onReceive PARAM_TYPE: "+type);
			
			if("typeMessageQueueSended".equals(type)){
				try {
					MessageEntity msg = (MessageEntity) intent.getSerializableExtra("data");
					
					if(msg!=null){
						KankanEntity entity = (KankanEntity) JsonUtil.fromJson(msg.getMsg().toString(), KankanEntity.class);
						if(msg.getType().equals("send_report_comment")) {
							// A new top-level comment goes to index 0, so it is listed first.
							kankanEntities.add(0, entity);
							messageHandler.sendEmptyMessage(MSG_REFRESH_LIST);
						} else if(msg.getType().equals("send_report_kankan_comment") 
								|| msg.getType().equals("send_report_comment_comment")) {//评论或回复
							// The extra JSON names the target with "id" and repeats the sent text
							// as "commentcontent".
							JSONObject json = msg.getExtra();
							String cc = json.getString("commentcontent");
							String toId = json.getString("id");
							
							CommentBehaviorEntity ce = null;
							// The first entity whose own id is the target, or which holds an inner
							// comment with that id, receives the local copy, and then the method
							// returns. A match on the entity itself leaves ce null, so the copy
							// shows as a plain comment. A match on an inner comment copies that
							// comment's id, text, name and user id into ce, so the copy shows as a
							// reply to it.
							for(int i = 0; i < kankanEntities.size(); i++) {
								KankanEntity kk = kankanEntities.get(i);
								boolean found = false;
								if(kk.getID().equals(toId)) {//主题
									found = true;
								}else if(kk.getCommentBlogs() != null && kk.getCommentBlogs().size() > 0) {//找到被回复的评论
									List<KankanCommentBlogEntity> comments =  kk.getCommentBlogs();
									for(KankanCommentBlogEntity ff : comments){
										if(toId.equals(ff.getID())) {
											found = true;
											// 被回复人
											ce = new CommentBehaviorEntity();
											ce.setID(ff.getID());
											ce.setMessage(ff.getMessage());
											ce.setUserName(ff.getUserName());
											ce.setUserID(ff.getUserID());
											break;//无需继续查找被回复人
										}
									}
								}
								if(found) {
									// The local copy takes the id and user id of the sent entity,
									// the text from the extra and the current user's display name.
									KankanCommentBlogEntity b = new KankanCommentBlogEntity();
									b.setMessage(cc);
									String ttid = entity.getID();
									
									b.setID(ttid);
									b.setUserID(entity.getUserID());
									b.setUserName(NameFormatter.getUserName(MyApplication.getInstance().getCurrentUserId(), false));
									b.setCommentBehavior(ce);
									
									// Inserted at index 0, which renderComments draws last.
									if(kankanEntities.get(i).getCommentBlogs() == null) {//新
										List<KankanCommentBlogEntity> list = new ArrayList<KankanCommentBlogEntity>();
										list.add(b);
										kankanEntities.get(i).setCommentBlogs(list);
									} else {//插入本地模拟发表
										kankanEntities.get(i).getCommentBlogs().add(0,b);
									}
									messageHandler.sendEmptyMessage(MSG_REFRESH_LIST);
									return;
								}
							}
						} else if(msg.getType().equals("report_edit_attch") || msg.getType().equals("report_edit")) {
							// Edits to the report or its attachments reload the whole report.
							loadReport();
						}
					}
				} catch (Exception e) {
					Logger.error(getLocalClassName()+" receiveBroadcast error: "+e.getMessage());
				}
			}
		}
	}
	
	
	/**
	 * 渲染附件
	 * @param listAttch
	 */
	public void renderAttachments(List<ReportAttchEntity> listAttch){
		
		// Makes two passes over the attachments. The first collects two comma-separated URL lists
		// for images only: a preview list preferring middle, then large, then the original file,
		// and a list of originals. It also numbers the images 0, 1, 2 in order through setPicid.
		// The second pass builds one view per attachment: images go to the horizontal strip, other
		// files to the text list.
		String filePaths = "", _filePaths = "", imgeSmall = "";
		int imageCount = 0;
		// The image strip is hidden first and shown again only when at least one image is found.
		attachScrollView.setVisibility(View.GONE);
		addAttachLayout.setVisibility(View.GONE);
		if (listAttch.size() >= 0) {
			addAttachLayout.removeAllViews();
		}
		
		for (int i = 0; i < listAttch.size(); i++) {
			ReportAttchEntity attchEntity = listAttch.get(i);
			// An image is an attachment whose extension, with its dot, is .png, .jpeg, .bmp or
			// .jpg in any letter case. Example: [a.jpg, b.pdf, c.PNG] gives picids 0 and 1 to a
			// and c, and b stays out of both URL lists.
			if (".png".equalsIgnoreCase(attchEntity.getExtension())
					|| ".jpeg".equalsIgnoreCase(attchEntity.getExtension())
					|| ".bmp".equalsIgnoreCase(attchEntity.getExtension())
					|| ".jpg".equalsIgnoreCase(attchEntity.getExtension())) {//判断是否是图片
				
				if (!StringUtils.isEmpty(attchEntity.getImageMiddle())) {
					_filePaths = _filePaths + MyApplication.getInstance().getFileUrl(attchEntity.getImageMiddle()) + ",";
				} else if (!StringUtils.isEmpty(attchEntity.getImageLarge())) {
					_filePaths = _filePaths + MyApplication.getInstance().getFileUrl(attchEntity.getImageLarge()) + ",";
				} else {
					_filePaths = _filePaths + MyApplication.getInstance().getFileUrl(attchEntity.getFilePath()) + ",";
				}

				filePaths = filePaths + MyApplication.getInstance().getFileUrl(attchEntity.getFilePath()) + ",";
				listAttch.get(i).setPicid(imageCount);
				imageCount = imageCount + 1;
				
				addAttachLayout.setVisibility(View.VISIBLE);
				attachScrollView.setVisibility(View.VISIBLE);
			}
		}

		int picid = 0;//标识
		for (int i = 0; i < listAttch.size(); i++) {//循环每个附件
			
			ReportAttchEntity attchEntity = listAttch.get(i);
			View attchView = layoutInflater.inflate(R.layout.report_attch_item, null,false);
			ImageView imageView = (ImageView) attchView.findViewById(R.id.attach_icon1);
			RelativeLayout relativeLayout = (RelativeLayout) attchView.findViewById(R.id.attach_pic1);
			if (".png".equalsIgnoreCase(attchEntity.getExtension())
					|| ".jpeg".equalsIgnoreCase(attchEntity.getExtension())
					|| ".bmp".equalsIgnoreCase(attchEntity.getExtension())
					|| ".jpg".equalsIgnoreCase(attchEntity.getExtension())) {
				
				RelativeLayout delLayout = (RelativeLayout) attchView.findViewById(R.id.rlyt_close1);
				delLayout.setVisibility(View.INVISIBLE);
				imageView.setOnTouchListener(new AttachTouchListener(this,relativeLayout));
				
				relativeLayout.setBackgroundResource(R.drawable.fujian_normal);
				
				picid = attchEntity.getPicid();
				
				// Loads the first non-blank path in the order small, middle, large, original.
				List<String> listImgSize = new ArrayList<String>();
				listImgSize.add(attchEntity.getImageSmall());
				listImgSize.add(attchEntity.getImageMiddle());
				listImgSize.add(attchEntity.getImageLarge());
				listImgSize.add(attchEntity.getFilePath());
				
				for (int j = 0; j < listImgSize.size(); j++) {
					if (listImgSize.get(j) != null
							&& listImgSize.get(j).trim().length() > 0) {
						ImageLoader.loadImage(imageView, MyApplication.getInstance().getFileUrl(listImgSize.get(j)), ImageRoundType.ROUND_NONE);
						break;
					}
				}
				
				addAttachLayout.addView(attchView);
			}else {
				noPicAttachLayout.setVisibility(View.VISIBLE);
				View cView= layoutInflater.inflate(R.layout.report_attch_nopic_item, null);
				
				TextView fileType = (TextView) cView.findViewById(R.id.filetype);
				TextView fileName = (TextView) cView.findViewById(R.id.attch_name);
				TextView fileSize = (TextView) cView.findViewById(R.id.filesize);
				TextView filetime = (TextView) cView.findViewById(R.id.filetime);
				
				String extension = "";
				// The type label comes from the file name after its last dot, not from
				// getExtension; a name without a dot is passed whole. Example: "plan.v2.xlsx"
				// gives "xlsx".
				if(attchEntity.getFileName() != null && attchEntity.getFileName().indexOf(".")>=0){
					extension = attchEntity.getFileName().substring(attchEntity.getFileName().lastIndexOf(".")+1,attchEntity.getFileName().length());
				}else{
					extension = attchEntity.getFileName();
				}
				FileType f = FileTypeUtil.getFileType(extension);
				
				// Five known types show their own name; anything else shows the unknown-file text.
				if (FileType.TYPE_EXCEL.equals(f)) {
					fileType.setText(FileType.TYPE_EXCEL.toString());
				} else if (FileType.TYPE_PDF.equals(f)) {
					fileType.setText(FileType.TYPE_PDF.toString());
				} else if (FileType.TYPE_PPT.equals(f)) {
					fileType.setText(FileType.TYPE_PPT.toString());
				} else if (FileType.TYPE_TXT.equals(f)) {
					fileType.setText(FileType.TYPE_TXT.toString());
				} else if (FileType.TYPE_WORD.equals(f)) {
					fileType.setText(FileType.TYPE_WORD.toString());
				} else {
					fileType.setText("未知文件");
				}
				
				fileName.setText(attchEntity.getFileName());
				long size = attchEntity.getLength();
				DecimalFormat df = new DecimalFormat("##.##");
				
				// Uses binary units with at most two decimals. 512 gives "512bytes", 1536 gives
				// 1536/1024 = 1.5, shown as "1.5KB", and 1024³ bytes or more shows a too-large
				// note.
				if (size < 1024) {
					fileSize.setText(size + "bytes");
				} else if (size < 1024 * 1024) {
					fileSize.setText(df.format((double) size / (1024)) +"KB");
				} else if (size < 1024 * 1024 * 1024) {
					fileSize.setText(df.format((double) size / (1024 * 1024)) + "MB");
				} else {
					fileSize.setText("文件过大");
				}
				
				// The create time is parsed with seconds and shown without them.
				String fileTime = DateUtil.format(DateUtil.parse(attchEntity.getCreateTime(),"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
				filetime.setText(fileTime);
				cView.setOnClickListener(new NoPicAttachClickListener(this,f,attchEntity,extension));
				
				noPicAttachLayout.addView(cView);
			}
			// The image index goes to the click listener as text, together with both URL lists and
			// the attachment.
			imgeSmall = picid + "";
			imageView.setOnClickListener(new PicAttachClickListener(this,_filePaths,filePaths,imgeSmall,attchEntity));
			
		}
	}
	
	/**
	 * 填充周报内容
	 */
	public void fillReportData() {
		
		// Fills the header and body from reportEntity, which must already hold the loaded or
		// edited report. Report type 0 uses the day label and one date; any other type uses the
		// week label and a start-end range.
		String userName = NameFormatter.getUserName(reportEntity.getUserId(), false);
		if (reportEntity.getReportType() == 0) {
			reportNameText.setText(userName + getResources().getString(R.string.report_type_day));
		} else {
			reportNameText.setText(userName + getResources().getString(R.string.report_type_week));
		}
		
		String startTime = DateUtil.format(reportEntity.getStartTime(), "MM月dd日");
		String endTime = DateUtil.format(reportEntity.getEndTime(), "MM月dd日");
		if (reportEntity.getReportType() == 0) {
			reportTimeText.setText(startTime);
		} else {
			reportTimeText.setText(startTime + "-" + endTime);
		}
		
		// Each summary and plan line is followed by a newline, so the text ends with one.
		String nowSurmmary = "";
		List<ReportContentEntity> nowList = reportEntity.getNowSumaray();
		for (int i = 0; i < nowList.size(); i++) {
			nowSurmmary = nowSurmmary + (nowList.get(i).getContent()) + "\n";
		}
		summaryText.setText(nowSurmmary);
		
		String nextPlan = "";
		List<ReportContentEntity> nextList = reportEntity.getNextPlan();
		for (int i = 0; i < nextList.size(); i++) {
			nextPlan = nextPlan + (nextList.get(i).getContent()) + "\n";
		}
		
		nextPlanText.setText(nextPlan);
		
		// The confirm button is shown only to the report's author.
		if(MyApplication.getInstance().getCurrentUserId().equals(reportEntity.getUserId())) {
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			confirmButton.setVisibility(View.GONE);
		}
		//渲染分享人
		if(!StringUtils.isEmpty(reportEntity.getShareUsers())){
			sharePeopleRelative.setVisibility(View.VISIBLE);
			shareUserList.clear();
			String[] temp = reportEntity.getShareUsers().split(",");
			for(int i=0;i<temp.length;i++){
				String[] result = { temp[i], temp[i], NameFormatter.getUserName(temp[i], false) };
				shareUserList.add(result);
			}
		}else {
			sharePeopleRelative.setVisibility(View.GONE);
		}
		
		// Cleared here because renderAttachments only appends to this list, while it clears the
		// image strip itself.
		noPicAttachLayout.setVisibility(View.GONE);
		noPicAttachLayout.removeAllViews();
		
		if (reportEntity.getAttchs() != null && reportEntity.getAttchs().size() > 0) {
			attachRelativeLayout.setVisibility(View.VISIBLE);
			attachLayout.setVisibility(View.VISIBLE);
			renderAttachments(reportEntity.getAttchs());
		} else {
			attachRelativeLayout.setVisibility(View.GONE);
			attachLayout.setVisibility(View.GONE);
		}
	
		renderShareHeads();
	}
	
	/**
	 * 渲染分享人头像
	 */
	public void renderShareHeads(){
		
		// Rebuilds the share heads from shareUserList, one head view per entry. The delayed task
		// is posted 100 ms later on messageHandler, and only when there is at least one user.
		sharePeopleLayout.removeAllViews();
		
		if(shareUserList != null && shareUserList.size() > 0){
			for(String[] user : shareUserList){
				LayoutInflater inflater = LayoutInflater.from(context);
				View view = inflater.inflate(R.layout.common_parts_heads_nodelete_item,sharePeopleLayout,false);
				ImageView iamgeView = (ImageView) view.findViewById(R.id.iv_touxiang);
				ImageLoader.loadHead(iamgeView, user[1]);
				TextView nameText = (TextView) view.findViewById(R.id.tv_name);
				nameText.setText(user[2]);
				
				sharePeopleLayout.addView(view);
			}
			messageHandler.postDelayed(shareHeadsTask, 100);
		}
	}
	

	/**
	 * 加载日报详情
	 */
	public void loadReport() {
		// Shows the loading state, then runs ReportLoader on a new thread. It is also called when
		// an edit broadcast arrives.
		showLoading(0, true);
		
		new Thread(new ReportLoader(this)).start();
	}
	
	/**
	 * Called by the input view's send button. Blank text gives a toast; otherwise the text goes to
	 * messageHandler under the code picked from sendMode, and a sendMode outside 0 to 2 leaves the
	 * code at 0. The @ contacts replace atContactList only when the input view returns some, so an
	 * empty pick keeps the previous list.
	 */
	@Override
	public void sendComment() {
		String content = this.inputView.getEdStr();
		if(content.trim().length() > 0 && content != null) {
			Message msg = new Message();
			msg.obj = content;
			if(sendMode == MODE_ZERO) {//发评论
				msg.what = MSG_SEND_COMMENT;
				
			}else if(sendMode == MODE_ONE) {//发看盘
				msg.what = MSG_SEND_KANKAN_COMMENT;
			} else if(sendMode == MODE_TWO) {//回复某条内容
				msg.what = MSG_SEND_REPLY;
			}
			
			List<String[]> d = this.inputView.getAtContacts();
			if(d != null && d.size() > 0) {
				atContactList.clear();
				atContactList.addAll(d);
			}
			messageHandler.sendMessage(msg);
		} else {
			MyApplication.getInstance().showToast(StringUtils.getString(this.appContext, R.string.community_please_input_content));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The shared result handler sees the result only when it carries data.
		if(data!=null)
		this.resultHandler.handleActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_REPORT_EDIT:
			// RESULT_OK carries the edited entity, so it is shown without a reload.
			// RESULT_REPORT_DELETED carries only an id, so the report is reloaded through the
			// handler.
			if (resultCode == RESULT_OK) {
				reportChanged = true;
				reportEntity = (ReportEntity) data.getSerializableExtra("reportEntity");
				fillReportData();
			} else if (resultCode == RESULT_REPORT_DELETED) {
				reportChanged = true;
				String reportId = data.getStringExtra("id");
				Message msg = new Message();
				msg.what = MSG_RELOAD_REPORT;
				msg.obj = reportId;
				messageHandler.sendMessage(msg);
			} else {
				// Any other result, such as a cancel, clears the flag, even one set by an earlier
				// saved edit.
				reportChanged = false;
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_details);
		reportId = this.getIntent().getStringExtra("id");
		initViews();
		loadReport();
		new InitTask(this).execute();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Releases the footer loading image if one was created.
		if(footerGifView != null){
			footerGifView.reCircle();
			footerGifView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// While the soft input mode is unspecified, any key first resets the send mode and hides
		// the keyboard; back then leaves as in any other mode.
		int softMode = getWindow().getAttributes().softInputMode;
		if (softMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
			if (sendMode != 0) {
				sendMode = 0;
			}
			hideSoftInput();
		}
		// With a changed report, back returns a ReportsEntity built from the current reportEntity.
		// It holds the ids, the comment count, times formatted as "yyyy-MM-dd HH:mm:ss", empty
		// create and update times, and the summary and plan lines copied one by one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(reportChanged) {
				Intent intent = new Intent();
				ReportsEntity entity = new ReportsEntity();
				entity.setID(reportEntity.getId());
				entity.setUserID(reportEntity.getUserId());
				entity.setAccountID(reportEntity.getAccountID());
				entity.setCommentCount(commentCount);
				entity.setStartTime(DateUtil.format(reportEntity.getStartTime(),"yyyy-MM-dd HH:mm:ss"));
				entity.setEndTime(DateUtil.format(reportEntity.getEndTime(),"yyyy-MM-dd HH:mm:ss"));
				entity.setFileCount(reportEntity.getFileCount());
				entity.setLastUpdateTime("");
				entity.setCreateTime("");
				entity.setRpType(reportEntity.getReportType());
				entity.setShareUsers(reportEntity.getShareUsers());
				
				List<ReportsEntity.SummarizeEntity> nowList = new ArrayList<ReportsEntity.SummarizeEntity>();
				for(int i = 0; i < reportEntity.getNowSumaray().size(); i++) {
					// SummarizeEntity and NextPlanEntity are inner classes, so each instance is
					// created through the outer entity.
					ReportsEntity.SummarizeEntity e = entity.new SummarizeEntity();
					String content = reportEntity.getNowSumaray().get(i).getContent();
					e.setContent(content);
					nowList.add(e);
				}
				
				List<ReportsEntity.NextPlanEntity> nextList = new ArrayList<ReportsEntity.NextPlanEntity>();
				for(int i = 0; i < reportEntity.getNextPlan().size(); i++) {
					ReportsEntity.NextPlanEntity e = entity.new NextPlanEntity();
					String content = reportEntity.getNextPlan().get(i).getContent();
					e.setContent(content);
					nextList.add(e);
				}
				
				entity.setNextPlan(nextList);
				entity.setSummarize(nowList);
				
				intent.putExtra("ReportsEntity", entity);
				setResult(RESULT_OK,intent);
				finish();
			} else {
				finish();
			}
		}
		// super.onKeyDown still runs after finish has been called.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// The page name matches the one in onResume, so the analytics start and end calls pair up.
		MobclickAgent.onPageEnd("周报日报-详情");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("周报日报-详情");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	
}
