/*
 * Shows the details of one received workflow process instance, identified by the process id,
 * access flag and form URL passed in the launching intent. onCreate finds the views and starts a
 * DataLoader task, which fetches the process data with WorkFlowDataHandler.wFReadReceive on a
 * worker thread and stores it in the receiveInfo field. When the task finishes it posts a message
 * to the handler. On the main thread the handler copies the parts of receiveInfo into fields and
 * calls setContent. setContent appends views for the header, receivers, comments, form fields and
 * attachments. The back button and back key close the screen; the detail button opens the full
 * form page and is wired only once the data has loaded.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.WFEnums;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.CommonOrgs;
import com.weldatix.mobile.datahandler.WorkFlowDataHandler;
import com.weldatix.mobile.entity.OrgEntity;
import com.weldatix.mobile.entity.WFAttachmentDetailEntity;
import com.weldatix.mobile.entity.WFAttachmentEntity;
import com.weldatix.mobile.entity.WFCommentEntity;
import com.weldatix.mobile.entity.WFDataFieldAuthEntity;
import com.weldatix.mobile.entity.WFFormElement;
import com.weldatix.mobile.entity.WFInstanceEntity;
import com.weldatix.mobile.entity.WFReceiveInfo;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.imgcache.ImageManager.ImageCallback;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.FileUtil;
import com.weldatix.mobile.tool.MicroMailUtil;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.tool.XmlUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Screen for one received workflow instance; the fields hold the intent parameters, the stored
 * login and the data unpacked from receiveInfo that setContent reads.
 */
@SuppressWarnings("ALL")
public class WorkFlowReceiveDetail extends CommonBaseActivity {

	/**
	 * Default shared preferences, read once in onCreate to get the login values below.
	 */
	private SharedPreferences sp;
	/**
	 * Account and passport come from preferences, or an empty string if the key is missing; they
	 * are passed to the data handler and to contact-name lookups.
	 */
	private String account;
	private String passport;

	Button btnBack;

	TextView tvAapplier;
	TextView tvFolio;
	TextView tvApplydate;
	LinearLayout llytForm;
	LinearLayout llytComment;
	LinearLayout llytAttach;

	/**
	 * Filled by the handler from receiveInfo just before setContent, so these stay null until a
	 * load succeeds.
	 */
	private WFInstanceEntity instanceData;
	private List<WFCommentEntity> comments;
	private String xmlFormData;
	private List<WFAttachmentEntity> attachments;
	private List<WFAttachmentDetailEntity> attachmentDetails;
	/**
	 * Written by DataLoader on its worker thread and read on the main thread only after the
	 * handler message, so the handler sees the finished result.
	 */
	private WFReceiveInfo receiveInfo;

	/**
	 * Intent flag (false when absent) passed unchanged to wFReadReceive.
	 */
	private boolean receiveAccess;

	/**
	 * Process instance id parsed from the PARAM_PROCID string extra.
	 */
	private long procInstId;
	/**
	 * Application context used for inflating rows and for contact lookups.
	 */
	private Context ct;

	Button mBtnDetail;
	/**
	 * Form page URL from the intent; the detail button opens it with "&fromrecv=recv" removed.
	 */
	private String formUrl;
	RelativeLayout rlytReceiver;
	RelativeLayout rlytNocomment;

	/**
	 * Message code the loader posts to the handler when the fetch step is done.
	 */
	private static final int MSG_WHAT_LOADPROCDATA=0;
	
	/**
	 * Intent extra keys; the process id must be sent as a decimal string, because onCreate parses
	 * it with Long.parseLong.
	 */
	public static final String PARAM_PROCID = "procId";
	public static final String PARAM_URL = "url";
	public static final String PARAM_RECEIVEACCESS = "receiveAccess";

	public static final int MENUTYPE_RECEIVE_DETAIL = 99;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workflow_receive_detail);

		// Long.parseLong throws NumberFormatException if the extra is missing or not numeric, so
		// the screen cannot open without a valid id string.
		procInstId = Long.parseLong(this.getIntent().getStringExtra(PARAM_PROCID));
		receiveAccess = getIntent().getBooleanExtra(PARAM_RECEIVEACCESS, false);
		formUrl = getIntent().getStringExtra(PARAM_URL);
		ct = this.getApplicationContext();
		// Reads the same default preferences where the login account and passport are stored.
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");

		llytForm = (LinearLayout) findViewById(R.id.receive_detail_content_form);
		llytComment = (LinearLayout) findViewById(R.id.receive_detail_content_comment);
		llytAttach = (LinearLayout) findViewById(R.id.receive_detail_content_attach);
		rlytReceiver = (RelativeLayout) findViewById(R.id.receive_detail_content_receiver);
		rlytNocomment = (RelativeLayout) findViewById(R.id.receive_detail_nocomment);
		tvAapplier = (TextView) findViewById(R.id.receive_detail_content_applier);
		tvFolio = (TextView) findViewById(R.id.receive_detail_content_folio);
		tvApplydate = (TextView) findViewById(R.id.receive_detail_content_applydate);

		btnBack = (Button) findViewById(R.id.receive_detail_btn_back);
		// Index 0 in onBtnClick finishes the activity.
		btnBack.setOnClickListener(onBtnClick(0));

		// Started last so every view looked up above exists when the result arrives; the string
		// argument is never read by doInBackground.
		new DataLoader().execute("");
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_WHAT_LOADPROCDATA:
					// A skipped or failed load leaves receiveInfo null, so the getters throw; the
					// catch logs the error and shows a toast instead of rendering.
					try {
						instanceData = receiveInfo.getInstanceData();
						xmlFormData = receiveInfo.getXmlFormData();
						attachments = receiveInfo.getAttachments();
						attachmentDetails = receiveInfo.getAttachmentDetails();
						comments = receiveInfo.getComments();
						setContent();
					} catch (Exception e) {
						LogUtil.e("WorkFlowApproveDetail", e);
						MyApplication.toastMiddle("加载流程数据出错！");
					}
					break;
			}
		}
	};


	/**
	 * Builds the screen in a fixed order: header, receivers, comments, form, then attachments.
	 * Every view is appended with addView, so calling this twice would add each row again.
	 */
	private void setContent() {
		OrgEntity org;

		// The detail button is wired here rather than in onCreate, so its click handler can rely
		// on instanceData already being loaded.
		mBtnDetail = (Button) findViewById(R.id.receive_detail_btn_viewdetail);
		mBtnDetail.setOnClickListener(onBtnClick(1));

		TextView procName = (TextView) findViewById(R.id.receive_detail_proc_name);
		procName.setText(instanceData.getProcName());

		TextView procTitle = (TextView) findViewById(R.id.form_title);
		procTitle.setText(instanceData.getProcTitle());

		TextView procReceiver = (TextView) findViewById(R.id.form_receiver);
		// Receivers are user ids separated by ';'. For example, "u1;u2" becomes two display names
		// joined by a space; a null or blank value hides the receiver row.
		String receiverIds = instanceData.getReceivers();
		if(receiverIds != null && !receiverIds.trim().equals("")){
			String cnNames = "";
			String[] userIds = receiverIds.split(";");
			for (String userId : userIds) {
				// Each id is resolved to a display name through CommonContacts with the stored
				// login; the trailing space is removed by the trim that follows.
				cnNames += CommonContacts.getPersonCnName(ct, userId, account, passport) + " ";
			}
			cnNames = cnNames.trim();
			procReceiver.setText(cnNames);
		}else{
			rlytReceiver.setVisibility(View.GONE);
		}

		tvAapplier.setText(instanceData.getOriginatorName());
		tvFolio.setText(instanceData.getFolio());
		tvApplydate.setText(instanceData.getCreateTime());

		// Inflates one comment row per entry, in list order; when the list is null or empty, the
		// "no comment" placeholder is shown instead.
		if (comments != null && comments.size() > 0) {
			for(int i = 0; i < comments.size(); i++){
				WFCommentEntity comment = comments.get(i);

				View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_comment_item, null);
				// Final so that the image callback of this iteration updates this row's avatar and
				// not a later row's.
				final ImageView ivTouxiang = (ImageView)cv.findViewById(R.id.comment_touxiang);
				TextView tvOper = (TextView)cv.findViewById(R.id.comment_oper);
				TextView tvTime = (TextView)cv.findViewById(R.id.comment_time);
				TextView tvContent = (TextView)cv.findViewById(R.id.comment_content);

				// The avatar URL is the server address plus a fixed path and the approver id; the
				// second path is where ImageManager keeps the downloaded file, named after the
				// approver id.
				String remoteImgAddress = MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + comment.getApproverID();
				String savedFileName = MobileConstant.ROOT_External + "/heads/" + comment.getApproverID() + ".jpg";

				ImageManager.asyncGetRemoteImage(remoteImgAddress, savedFileName, new ImageManager.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bmp) {
						ivTouxiang.setImageBitmap(bmp);
					}
				});

				// A null action or the action "退回" is rendered in #e96840, and a null action
				// becomes empty text. Any other action is rendered in #78b819. Either way the line
				// reads approver, action, description.
				if(comment.getAction() == null || comment.getAction().equals("退回")){
					tvOper.setText(Html.fromHtml(comment.getApprover() + " <font color='#e96840'>" + (comment.getAction() == null ? "" : comment.getAction()) + "</font> " + comment.getActionDesc()));
				}else{
					tvOper.setText(Html.fromHtml(comment.getApprover() + " <font color='#78b819'>" + comment.getAction() + "</font> " + comment.getActionDesc()));
				}

				// Passes the server time from the same response together with the comment time to
				// the formatter.
				tvTime.setText(MicroMailUtil.dateToString(comment.getTime(),receiveInfo.getServerTime()));
				tvContent.setText(comment.getComment());
				llytComment.addView(cv);
			}
		} else {
			rlytNocomment.setVisibility(View.VISIBLE);
		}

		/**********************加载表单内容开始**********************/

		List<WFFormElement> formEle = XmlUtil.parseWfForm(receiveInfo.getXmlFormData());

		// Maps each parsed form element by tag; the map is used only to find auth-config fields
		// the form lacks.
		Map<String, WFFormElement> formEleMap = new HashMap<String, WFFormElement>();
		if(formEle!=null&&formEle.size()>0){
			for(WFFormElement entity: formEle){
				formEleMap.put(entity.getTag(), entity);
			}
		}

		//补充表单中缺少的数据域权限字段，以空文本显示
		List<WFDataFieldAuthEntity> authList = receiveInfo.getDataFieldAuthConfig();
		// Each configured field whose id is not a form tag is appended to the end of the list as
		// an empty Text element, so it shows after the parsed fields.
		if(authList!=null&&authList.size()>0){
			for(WFDataFieldAuthEntity entity: authList){
				if(formEleMap.get(entity.getFieldID()) == null){
					WFFormElement el = new WFFormElement();
					el.setTag(entity.getFieldID());
					el.setTitle(entity.getFieldName());
					el.setControl(WFEnums.FormControl.Text.toString());
					el.setContent("");
					formEle.add(el);
				}
			}
		}

		// Picks a layout by control type, ignoring case: List, Grid and VacationSummaryComponent
		// render as tables, userinfocomponent renders as a three-row card, and any other type
		// joins a card of consecutive plain fields.
		if (formEle !=null && formEle.size() > 0) {
			for(int i = 0; i < formEle.size(); i++){
				WFFormElement ele = formEle.get(i);

				if(ele.getControl().toLowerCase().equals(WFEnums.FormControl.List.toString().toLowerCase())
						||ele.getControl().toLowerCase().equals(WFEnums.FormControl.Grid.toString().toLowerCase())
						||ele.getControl().toLowerCase().equals(WFEnums.FormControl.VacationSummaryComponent.toString().toLowerCase())){

					// Columns are the header titles; each row is a list of cell values aligned
					// with them by index.
					List<String> columns = ele.getColumns();
					List<List<String>> rows = ele.getRows();

					// The section title row is added only when the title is non-empty.
					if(ele.getTitle() != null && !ele.getTitle().equals("")){
						View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_label, null);
						TextView tvLabel = (TextView)cv.findViewById(R.id.form_label);
						tvLabel.setText(ele.getTitle());
						llytForm.addView(cv);
					}

					for(int j = 0; j < rows.size(); j++){

						List<String> row = rows.get(j);
						// A one-cell row becomes a single card titled with the first column
						// header.
						if(row.size() == 1){
							String title = columns.get(0);
							String value = row.get(0);

							View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_single, null);
							TextView tvTitle = (TextView)cv.findViewById(R.id.form_title);
							TextView tvValue = (TextView)cv.findViewById(R.id.form_value);
							tvTitle.setText(title);
							tvValue.setText(value);
							llytForm.addView(cv);
						}else if(row.size() >= 2){
							for(int y = 0; y < row.size(); y++){
								String title = "";
								if(y >= columns.size())	title = "";
								else 					title = columns.get(y);
								String value = row.get(y);

								View cv;
								if( y == 0 ){
									cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_top, null);
								}else if(y == row.size()-1) {
									cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_bottom, null);
								}else{
									cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_center, null);
								}
								TextView tvTitle = (TextView)cv.findViewById(R.id.form_title);
								TextView tvValue = (TextView)cv.findViewById(R.id.form_value);
								tvTitle.setText(title);
								tvValue.setText(value);
								llytForm.addView(cv);
							}
						}
					}

					// The total is split on commas. For example, "Total,120" sets the title to
					// Total and the value to 120. Without a comma only the value is set, and the
					// title keeps the layout's default.
					if(ele.getTotalCount() != null && !ele.getTotalCount().equals("")){
						String[] tc = ele.getTotalCount().split(",");

						View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_single, null);
						TextView tvTitle = (TextView)cv.findViewById(R.id.form_title);
						TextView tvValue = (TextView)cv.findViewById(R.id.form_value);
						if(tc.length>1){
							tvTitle.setText(tc[0]);
							tvValue.setText(tc[1]);
						}else{
							tvValue.setText(tc[0]);
						}
						llytForm.addView(cv);
					}
				}else if(ele.getControl().toLowerCase().equals(WFEnums.FormControl.userinfocomponent.toString().toLowerCase())){
					if(ele.getTitle() != null && !ele.getTitle().equals("")){
						View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_label, null);
						TextView tvLabel = (TextView)cv.findViewById(R.id.form_label);
						tvLabel.setText(ele.getTitle());
						llytForm.addView(cv);
					}
					// Reads the keys userid, departmentid and division; each missing or blank one
					// shows as empty text in its top, center or bottom row.
					Map<String,String> userinfo = ele.getUserinfos();

					View applierView = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_top, null);
					TextView applierTitle = (TextView)applierView.findViewById(R.id.form_title);
					TextView applierValue = (TextView)applierView.findViewById(R.id.form_value);
					applierTitle.setText("申请人");
					if(StrUtil.isNull(userinfo.get("userid"))){
						applierValue.setText("");
					}else{
						// This lookup passes MyApplication.mAccountId and mContactId rather than
						// the account and passport read from preferences.
						String cnName = CommonContacts.getPersonCnName(ct, userinfo.get("userid"), MyApplication.mAccountId, MyApplication.mContactId);
						applierValue.setText(cnName);
					}
					llytForm.addView(applierView);

					View deptView = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_center, null);
					TextView deptTitle = (TextView)deptView.findViewById(R.id.form_title);
					TextView deptValue = (TextView)deptView.findViewById(R.id.form_value);
					deptTitle.setText("部门");
					if(StrUtil.isNull(userinfo.get("departmentid"))){
						deptValue.setText("");
					}else{
						// The department is looked up by org id; an unknown id leaves the value
						// empty.
						org = CommonOrgs.queryOrgByOrgId(userinfo.get("departmentid"));
						if(org != null){
							deptValue.setText(org.getOrgName());
						}else{
							deptValue.setText("");
						}
					}
					llytForm.addView(deptView);

					View divisionView = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_bottom, null);
					TextView divisionTitle = (TextView)divisionView.findViewById(R.id.form_title);
					TextView divisionValue = (TextView)divisionView.findViewById(R.id.form_value);
					divisionTitle.setText("事业部");
					if(StrUtil.isNull(userinfo.get("division"))){
						divisionValue.setText("");
					}else{
						divisionValue.setText(userinfo.get("division"));
					}
					llytForm.addView(divisionView);
				}else{
					// Counts the consecutive plain elements starting at i and moves i forward to
					// the last one, so the outer loop resumes after the group. For example, with
					// [Text, Text, Grid, Text]: at i=0, count is 2 and i becomes 1, giving a
					// two-row card; then i=2 is the Grid and i=3 is a single card.
					int count = 1;
					for (int j = i + 1; j < formEle.size(); j++) {
						WFFormElement e = formEle.get(j);
						if (e.getControl().toLowerCase().equals(WFEnums.FormControl.List.toString().toLowerCase())||
								e.getControl().toLowerCase().equals(WFEnums.FormControl.Grid.toString().toLowerCase())||
								e.getControl().toLowerCase().equals(WFEnums.FormControl.VacationSummaryComponent.toString().toLowerCase())||
								e.getControl().toLowerCase().equals(WFEnums.FormControl.userinfocomponent.toString().toLowerCase())){
							break;
						}else{
							count++;
							i++;
						}
					}

					// A plain element with no plain neighbour after it gets the standalone single
					// layout.
					if (count == 1) {
						View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_single, null);
						TextView tvTitle = (TextView) cv.findViewById(R.id.form_title);
						TextView tvValue = (TextView) cv.findViewById(R.id.form_value);
						tvTitle.setText(ele.getTitle());
						// UserKey content is user ids separated by ';'; blank ids are skipped. If
						// the content is null or blank, the value text is never set.
						if (ele.getControl().toLowerCase().equals(WFEnums.FormControl.UserKey.toString().toLowerCase())) {
							if(ele.getContent() != null && !ele.getContent().trim().equals("")){
								String[] userIds = ele.getContent().split(";");
								String cnNames = "";
								for (String userId : userIds) {
									if(userId != null && !userId.trim().equals("")){
										cnNames += CommonContacts.getPersonCnName(ct, userId, account, passport) + " ";
									}
								}
								cnNames = cnNames.trim();
								tvValue.setText(cnNames);
							}
						} else if (ele.getControl().toLowerCase().equals(WFEnums.FormControl.orgKey.toString().toLowerCase())) {
							if(ele.getContent() != null && !ele.getContent().trim().equals("")){
								String[] orgIds = ele.getContent().split(";");
								String orgNames = "";
								for (String orgId : orgIds) {
									if(orgId != null && !orgId.trim().equals("")){
										org = CommonOrgs.queryOrgByOrgId(orgId);
										if(org != null){
											orgNames += org.getOrgName() + " ";
										}
									}
								}
								orgNames = orgNames.trim();
								tvValue.setText(orgNames);
							}
						} else {
							// Values longer than 30 characters are left-aligned; shorter values
							// keep the layout's gravity.
							if (ele.getContent().length() > 30) {
								tvValue.setGravity(Gravity.LEFT);
							}
							tvValue.setText(ele.getContent());
						}
						llytForm.addView(cv);
					} else{
						// Renders the group from its first index, i-count+1, to its last index, i.
						// Since count is at least 2 here, the first row uses the top layout, the
						// last uses the bottom layout, and any between use the center layout.
						for (int j = i - count + 1; j <= i; j++) {
							WFFormElement e = formEle.get(j);

							View cv;
							if (j == i - count + 1) {
								cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_top, null);
							} else if (j == i) {
								cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_bottom, null);
							} else {
								cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_center, null);
							}

							TextView tvTitle = (TextView) cv.findViewById(R.id.form_title);
							TextView tvValue = (TextView) cv.findViewById(R.id.form_value);
							tvTitle.setText(e.getTitle());
							if (e.getControl().toLowerCase().equals(WFEnums.FormControl.UserKey.toString().toLowerCase())) {
								if(e.getContent() != null && !e.getContent().trim().equals("")){
									String[] userIds = e.getContent().split(";");
									String cnNames = "";
									for (String userId : userIds) {
										if(userId != null && !userId.trim().equals("")){
											cnNames += CommonContacts.getPersonCnName(ct, userId, account, passport) + " ";
										}
									}
									cnNames = cnNames.trim();
									tvValue.setText(cnNames);
								}
							} else if (e.getControl().toLowerCase().equals(WFEnums.FormControl.orgKey.toString().toLowerCase())) {
								if(e.getContent() != null && !e.getContent().trim().equals("")){
									String[] orgIds = e.getContent().split(";");
									String orgNames = "";
									for (String orgId : orgIds) {
										if(orgId != null && !orgId.trim().equals("")){
											org = CommonOrgs.queryOrgByOrgId(orgId);
											if(org != null){
												orgNames += org.getOrgName() + " ";
											}
										}
									}
									orgNames = orgNames.trim();
									tvValue.setText(orgNames);
								}
							} else {
								if (e.getContent().length() > 30) {
									tvValue.setGravity(Gravity.LEFT);
								}
								tvValue.setText(e.getContent());
							}
							llytForm.addView(cv);
						}
					}
				}
			}
		}

		/**********************加载表单内容结束**********************/


		/**********************加载附件开始************************/

		if(attachmentDetails!=null && attachmentDetails.size()>0){
			// Pictures are gathered into row views of four slots, and other files into list rows;
			// all picture rows are added to the container before the file rows.
			List<View> picViews = new LinkedList<>();
			List<View> attachViews = new LinkedList<>();

			// This local shadows the field and is taken from the loaded instance; both the
			// download path and the gallery extras use it.
			final String procInstId = "" + instanceData.getProcInstID();
			// Comma-joined full URLs of the pictures in display order; both strings get the same
			// URLs and are handed to the gallery.
			String imgs = "";
			String sources = "";
			int imgSize = 0;

			for(int i = 0; i < attachmentDetails.size(); i++){
				final WFAttachmentDetailEntity att = attachmentDetails.get(i);

				String fileType = att.getExtension();
				// Strips a leading dot, so ".jpg" becomes "jpg" before FileUtil classifies it.
				if(fileType != null && fileType.startsWith(".")){
					fileType = fileType.substring(1,fileType.length());
				}

				if("pic".equals(FileUtil.getFileType(fileType))){
					imgs += MyApplication.getServerIP() + att.getFilePath() + ",";
					sources += MyApplication.getServerIP() + att.getFilePath() + ",";
					imgSize++;
					// imgSize counts the pictures so far, so the 1st, 5th, 9th picture and so on
					// starts a new row view in slot 1.
					if((imgSize-1)%4 == 0){
						View pv = LayoutInflater.from(ct).inflate(R.layout.common_attach_item_pic, null);
						final RelativeLayout rlyt = (RelativeLayout)pv.findViewById(R.id.attach_pic1);
						final ImageView ivIcon = (ImageView)pv.findViewById(R.id.attach_icon1);

						rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));

						final RelativeLayout rlytF = rlyt;

						// Swaps the pressed and normal backgrounds; returning false leaves the
						// event unconsumed, so the click listener set later still fires.
						ivIcon.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction() == MotionEvent.ACTION_DOWN){
									rlytF.setBackgroundResource(R.drawable.fujian_on);
								}else if(event.getAction() == MotionEvent.ACTION_UP){
									rlytF.setBackgroundResource(R.drawable.fujian_normal);
								}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
									rlytF.setBackgroundResource(R.drawable.fujian_normal);
								}

								return false;
							}
						});

						try {
							String picUrl = MyApplication.getServerIP() + att.getFilePath();

							ImageManager.asyncGetRemoteImage(picUrl, new ImageCallback() {
								@Override
								public void imageLoaded(Bitmap bmp) {
									ivIcon.setImageBitmap(bmp);
								}
							});
						} catch (Exception ex) {
							LogUtil.i("报错信息"+ex.getMessage());
						}

						picViews.add(pv);
					}else {
						// Finds the slot in an existing row. For example, the 6th picture gives
						// row (6-1)/4 = 1 and column (6-1)%4+1 = 2, so it fills attach_pic2 of the
						// second row view.
						int row = (imgSize - 1) / 4;
						int column = (imgSize - 1) % 4 + 1;

						View pv = picViews.get(row);
						RelativeLayout rlyt = null;
						ImageView ivIcon = null;

						switch (column) {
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
							default:
								break;
						}

						rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));

						final RelativeLayout rlytF = rlyt;

						ivIcon.setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction() == MotionEvent.ACTION_DOWN){
									rlytF.setBackgroundResource(R.drawable.fujian_on);
								}else if(event.getAction() == MotionEvent.ACTION_UP){
									rlytF.setBackgroundResource(R.drawable.fujian_normal);
								}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
									rlytF.setBackgroundResource(R.drawable.fujian_normal);
								}

								return false;
							}
						});

						try {
							String picUrl = MyApplication.getServerIP() + att.getFilePath();

							final ImageView ivIconF = ivIcon;

							ImageManager.asyncGetRemoteImage(picUrl, new ImageCallback() {
								@Override
								public void imageLoaded(Bitmap bmp) {
									ivIconF.setImageBitmap(bmp);
								}
							});
						} catch (Exception ex) {

						}

						// The row being filled is always the last one created, so removing it and
						// adding it back keeps the list order unchanged.
						picViews.remove(row);
						picViews.add(pv);
					}
				}else{
					// For a non-picture file, picks an icon by file category, then shows the title
					// and formatted size; a click opens the downloader.
					View av = LayoutInflater.from(ct).inflate(R.layout.common_attach_item, null);

					ImageView ivIcon = (ImageView)av.findViewById(R.id.attach_icon);
					TextView tvTitle = (TextView)av.findViewById(R.id.attach_title);
					TextView tvSize = (TextView)av.findViewById(R.id.attach_size);

					String t = FileUtil.getFileType(fileType);
					if("excel".equals(t)){
						ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.xls));
					}else if("pdf".equals(t)){
						ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.pdf));
					}else if("ppt".equals(t)){
						ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.ppt));
					}else if("txt".equals(t)){
						ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.txt));
					}else if("word".equals(t)){
						ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.doc));
					}else if("rar".equals(t)){
						ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.rar));
					}else{
						ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.other));
					}

					tvTitle.setText(att.getTitle());
					tvSize.setText(FileUtil.getFileSize(att.getLength()));

					av.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The local target is download/workflow/proc<id>/<docID><extension>
							// under the external root, and override=false is passed to the
							// downloader.
							String path = MobileConstant.ROOT_External + "/download/workflow/proc" + procInstId + "/" + att.getDocID() + att.getExtension();

							Intent localIntent = new Intent(WorkFlowReceiveDetail.this, ComponentAttachDownload.class);
							Bundle b = new Bundle();
							b.putString("type", "doc");
							b.putString("url", MyApplication.getServerIP() + att.getFilePath());
							b.putString("path", path);
							b.putBoolean("override", false);
							localIntent.putExtras(b);
							startActivity(localIntent);
						}
					});

					attachViews.add(av);
				}
			}

			// sources is non-empty only when at least one picture was seen; the trailing comma is
			// cut, so "a,b," becomes "a,b".
			if(!sources.equals("")){
				imgs = imgs.substring(0, imgs.length()-1);
				sources = sources.substring(0, sources.length()-1);

				// Second pass over the pictures: it recomputes the same row and slot as the first
				// pass and wires a gallery click that carries the picture's index.
				for(int i = 0; i < imgSize; i++){
					int row = i/4;
					int column = (i%4)+1;

					View pv = picViews.get(row);
					ImageView ivIcon = null;

					switch(column){
						case 1:
							ivIcon = (ImageView)pv.findViewById(R.id.attach_icon1);
							break;
						case 2:
							ivIcon = (ImageView)pv.findViewById(R.id.attach_icon2);
							break;
						case 3:
							ivIcon = (ImageView)pv.findViewById(R.id.attach_icon3);
							break;
						case 4:
							ivIcon = (ImageView)pv.findViewById(R.id.attach_icon4);
							break;
						default:
							break;
					}

					final String fIndex = "" + i;
					final String fImgs = imgs;
					final String fSources = sources;
					ivIcon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent localIntent = new Intent(WorkFlowReceiveDetail.this, ComponentGallery.class);
							Bundle b = new Bundle();
							b.putString("type", "workflow");
							b.putString("procInstId", procInstId);
							b.putString("index", fIndex);
							b.putString("imgs", fImgs);
							b.putString("sources", fSources);

							localIntent.putExtras(b);
							startActivity(localIntent);
						}
					});

					// A row view is added after its 4th picture or after the last picture,
					// followed by a divider, so each row is added exactly once. For example, with
					// 6 pictures row 0 is added at i=3 and row 1 at i=5.
					if(column == 4 || i == (imgSize-1)){
						llytAttach.addView(pv);
						View dv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_divider, null);
						llytAttach.addView(dv);
					}
				}
			}

			// File rows follow the picture rows, each with its own divider.
			for(int i = 0; i < attachViews.size(); i++){
				llytAttach.addView(attachViews.get(i));
				View dv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_divider, null);
				llytAttach.addView(dv);
			}
		}

		/**********************加载附件结束**********************/
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first press of the back key finishes the activity; repeats from a held key go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Index 0 closes the screen and 1 opens the form page. Index 1 reads formUrl and instanceData,
	 * so it needs both the intent URL and a completed load.
	 */
	private OnClickListener onBtnClick(final int index){
		return new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch(index){
					case 0:
						finish();
						break;
					case 1:
						Intent localIntent = new Intent(WorkFlowReceiveDetail.this, WorkFlowFormView.class);
						// replaceAll treats its first argument as a regex, but this pattern has no
						// special characters, so it removes each literal occurrence.
						localIntent.putExtra("formUrl", formUrl.replaceAll("&fromrecv=recv", ""));
						localIntent.putExtra("procName", instanceData.getProcName());
						startActivity(localIntent);
						break;
				}
			}
		};
	}

	/**
	 * Results from started activities are ignored.
	 */
	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same label, so each visible
		// period is counted as one page view.
		MobclickAgent.onPageStart("流程收文详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("流程收文详情");
		MobclickAgent.onPause(this);
	}

	/**
	 * doInBackground runs on a worker thread; onPostExecute runs on the main thread and always
	 * posts the load message, even when the fetch was skipped.
	 */
	private class DataLoader extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		public String doInBackground(String... params) {
			// With no network, it shows a toast and returns without fetching, so receiveInfo stays
			// null and the handler's catch handles the failure.
			if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
				MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
				return null;
			}

			// The result is stored in the shared field rather than returned; the returned value is
			// never read.
			receiveInfo = WorkFlowDataHandler.wFReadReceive(account, passport, procInstId, receiveAccess);

			return "";
		}

		@Override
		public void onPostExecute(String result) {
			// The message carries no object; the handler reads the result from receiveInfo.
			Message message = handler.obtainMessage(MSG_WHAT_LOADPROCDATA, null);
			handler.sendMessage(message);
		}
	}
}
