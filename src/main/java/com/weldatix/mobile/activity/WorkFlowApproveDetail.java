/*
 * Shows one pending workflow approval item and lets the approver act on it. onCreate reads the
 * process instance and work item ids from the launching intent, and then DataLoader fetches the
 * work item off the main thread. The handler receives that result, copies its parts into fields
 * and calls setContent, which builds the screen: the header, the CC list, the comment history, the
 * form split into read-only and editable sections by field permission, and an attachment area with
 * a four-per-row image grid followed by file rows. The action buttons open separate agree, deny,
 * add and redirect screens, and onActivityResult closes this screen with RESULT_OK once one of
 * them reports success.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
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
import com.weldatix.mobile.entity.WFWorkItemEntity;
import com.weldatix.mobile.entity.WFWorkItemInfo;
import com.weldatix.mobile.imgcache.ImageManager;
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
 * 审批-待办审核-详情
 *
 */
public class WorkFlowApproveDetail extends CommonBaseActivity {
    /**
     * Containers that setContent fills by appending views: llytForm takes read-only form fields,
     * llytFormEdit the editable ones, llytComment one row per comment and llytAttach the image
     * rows and file rows.
     */
    LinearLayout llytForm;
    LinearLayout llytFormEdit;
    LinearLayout llytFormDivider;
    LinearLayout llytReceiverDivider;
    LinearLayout llytComment;
    LinearLayout llytAttach;
    LinearLayout llytFooter;
    /**
     * setContent makes llytReadOnlyFooter visible and hides llytFooter only when the work item
     * allows data-field editing; otherwise both keep the visibility set in the layout.
     */
    LinearLayout llytReadOnlyFooter;
    RelativeLayout rlytReceiver;
    RelativeLayout rlytNocomment;
    Button btnBack;
    TextView tvAapplier;
    TextView tvFolio;
    TextView tvApplydate;
    /**
     * The four action buttons are looked up and given listeners only in setContent, so they do
     * nothing until the work item has loaded.
     */
    RelativeLayout btnAgree;
    RelativeLayout btnDeny;
    RelativeLayout btnAdd;
    RelativeLayout btnRedirect;
    Button mBtnDetail;
    /**
     * Intent extra keys. onCreate reads both as strings and parses them, while this screen's
     * action buttons put them on child intents as long values.
     */
    public static final String PARAM_PROCID = "procId";
    public static final String PARAM_WORKITEMID = "workItemId";
    public static final int MENUTYPE_APPROVE_DETAIL = 99;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide
     * whether this screen closes.
     */
    public static final int MENUTYPE_AGREE = 1;
    public static final int MENUTYPE_DENY = 2;
    public static final int MENUTYPE_ADD = 3;
    public static final int MENUTYPE_REDIRECT = 4;
    /**
     * Application context, used for inflating rows and for contact lookups so that no view keeps a
     * reference to the activity.
     */
    private Context ct;
    /**
     * Parsed once in onCreate and then sent to the server load and to every action screen.
     */
    private long procInstId;
    private long workItemId;
    private String xmlFormData;
    private WFInstanceEntity instanceData;
    /**
     * Filled from workItem by the handler just before setContent runs; all of these are null until
     * the load finishes, so nothing may read them earlier.
     */
    private WFWorkItemEntity currentWorkItem;
    /**
     * Attachment details drive the attachment area; comments drive the comment history. Both are
     * null-checked in setContent, so a work item without them just shows the empty states.
     */
    private List<WFAttachmentDetailEntity> attachmentDetails;
    private List<WFCommentEntity> comments;
    /**
     * Login credentials read from default shared preferences in onCreate, with an empty string
     * when absent; they are passed to the server call and to CommonContacts name lookups.
     */
    private String account;
    private String passport;
    private SharedPreferences sp;
    /**
     * Written on the worker thread by DataLoader and read on the main thread by the handler; it
     * stays null when the network check fails.
     */
    private WFWorkItemInfo workItem;
    /**
     * Message code that the handler switches on to render the loaded work item.
     */
    private static final int MSG_WHAT_LOADPROCDATA = 98;
    private List<WFAttachmentEntity> attachments;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // feature requests once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.workflow_approve_detail);
        //获取 procinstid workitemid
        procInstId = Long.parseLong(this.getIntent().getStringExtra(PARAM_PROCID));
        workItemId = Long.parseLong(this.getIntent().getStringExtra(PARAM_WORKITEMID));
        ct = getApplicationContext();
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Missing preferences yield empty credentials rather than null, so later calls always get
        // a string.
        account = sp.getString("account", "");
        passport = sp.getString("passport", "");
        
        btnBack = (Button) findViewById(R.id.approve_detail_btn_back);
        // Index 0 in onBtnClick simply finishes the screen without setting a result.
        btnBack.setOnClickListener(onBtnClick(0));
        llytForm = (LinearLayout) findViewById(R.id.approve_detail_content_form);
        llytFormEdit = (LinearLayout) findViewById(R.id.approve_detail_content_form_edit);
        llytFormDivider = (LinearLayout) findViewById(R.id.approve_detail_content_form_edit_divider);
        llytReceiverDivider = (LinearLayout) findViewById(R.id.approve_detail_content_receiver_divider);
        llytComment = (LinearLayout) findViewById(R.id.approve_detail_content_comment);
        llytAttach = (LinearLayout) findViewById(R.id.approve_detail_content_attach);
        llytFooter = (LinearLayout) findViewById(R.id.approve_detail_footbar1);
        llytReadOnlyFooter = (LinearLayout) findViewById(R.id.approve_detail_footbar2);
        rlytReceiver = (RelativeLayout) findViewById(R.id.approve_detail_content_receiver);
        rlytNocomment = (RelativeLayout) findViewById(R.id.approve_detail_nocomment);
        tvAapplier = (TextView) findViewById(R.id.approve_detail_content_applier);
        tvFolio = (TextView) findViewById(R.id.approve_detail_content_folio);
        tvApplydate = (TextView) findViewById(R.id.approve_detail_content_applydate);
        // Starts the background load. The views found above must already be bound, because
        // setContent, reached from the load's result, writes into them; the string argument is
        // never read by doInBackground.
        new DataLoader().execute("");

    }

    /**
     * Builds every data-driven part of the screen from the fields set by the handler. It must run
     * on the main thread, and only after workItem and instanceData are non-null. It appends views
     * rather than replacing them, so a second call would duplicate every row.
     */
    private void setContent() {
        mBtnDetail = (Button) findViewById(R.id.approve_detail_btn_viewdetail);
        // The index given to onBtnClick selects the action: 5 opens the form view, 1 agree, 2
        // deny, 3 add, 4 redirect.
        mBtnDetail.setOnClickListener(onBtnClick(5));
        btnAgree = (RelativeLayout) findViewById(R.id.approve_oper_agree);
        btnAgree.setOnClickListener(onBtnClick(1));
        btnDeny = (RelativeLayout) findViewById(R.id.approve_oper_deny);
        btnDeny.setOnClickListener(onBtnClick(2));
        btnAdd = (RelativeLayout) findViewById(R.id.approve_oper_add);
        btnAdd.setOnClickListener(onBtnClick(3));
        btnRedirect = (RelativeLayout) findViewById(R.id.approve_oper_redirect);
        btnRedirect.setOnClickListener(onBtnClick(4));
        // With data-field edit rights, the editable form section and both dividers become visible
        // and the footer switches to llytReadOnlyFooter; without them these views keep their
        // layout defaults.
        if(workItem.isDataFieldEdit()) {
            llytReadOnlyFooter.setVisibility(LinearLayout.VISIBLE);
            llytFooter.setVisibility(LinearLayout.GONE);
            llytFormDivider.setVisibility(LinearLayout.VISIBLE);
            llytFormEdit.setVisibility(LinearLayout.VISIBLE);
            llytReceiverDivider.setVisibility(LinearLayout.VISIBLE);
        }
        //设置流程名称
        TextView procName = (TextView) findViewById(R.id.approve_detail_proc_name);
        // Process name and title come straight from instanceData, with no null handling here.
        procName.setText(instanceData.getProcName());
        //流水标题（备注）
        TextView procTitle = (TextView) findViewById(R.id.form_title);
        procTitle.setText(instanceData.getProcTitle());
        //抄送人
        TextView procReceiver = (TextView) findViewById(R.id.form_receiver);
        String receiverIds = instanceData.getReceivers();
        // Receivers is a semicolon-separated list of user ids; each id is turned into a display
        // name and the names are joined with single spaces, so "u1;u2" becomes "NameA NameB". A
        // null or blank list hides the whole receiver row instead.
        if(receiverIds!=null&&!receiverIds.trim().equals("")) {
            String cnNames = "";
            String[] userIds = receiverIds.split(";");
            for(String originatorId : userIds){
                String originatorName = CommonContacts.getPersonCnName(ct, originatorId, account, passport);
                cnNames += originatorName + " ";
            }
            // Removes the trailing space left by the join loop.
            cnNames = cnNames.trim();
            procReceiver.setText(cnNames);
        }else {
            rlytReceiver.setVisibility(LinearLayout.GONE);
        }
        //流转意见
        if(comments!=null&&comments.size()>0) {
            for(int i = 0; i<comments.size(); i++) {
                // Row views are captured as final so that the asynchronous image callback can
                // reach this row's ImageView after the loop has moved on.
                final WFCommentEntity com = comments.get(i);
                View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_comment_item, null);
                final ImageView ivTouxiang = (ImageView) cv.findViewById(R.id.comment_touxiang);
                TextView tvOper = (TextView) cv.findViewById(R.id.comment_oper);
                TextView tvTime = (TextView) cv.findViewById(R.id.comment_time);
                TextView tvContent = (TextView) cv.findViewById(R.id.comment_content);
                //获取头像图片
                //从网络获取图片
                ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + com.getApproverID(), MobileConstant.ROOT_External+"/heads/"+com.getApproverID()+".jpg"
                        , new ImageManager.ImageCallback() {
                            @Override
                            public void imageLoaded(Bitmap bmp) {
                                ivTouxiang.setImageBitmap(bmp);
                            }
                        });
                //流程意见
                //退回或为 null 时显示为橙色，其余显示为绿色
                if(com.getAction()!=null && !com.getAction().equals("退回")) {
                    // Html.fromHtml renders the font tag, so only the action word is coloured; the
                    // approver name and action description stay plain text.
                    tvOper.setText(Html.fromHtml(com.getApprover() + " <font color='#78b819'>" + com.getAction() + "</font> " + com.getActionDesc()));
                }else {
                    // A null action is replaced by an empty string here, so the coloured span is
                    // empty rather than showing the word null.
                    tvOper.setText(Html.fromHtml(com.getApprover() + " <font color='#e96840'>" + (com.getAction() == null ? "" : com.getAction()) + "</font> " + com.getActionDesc()));
                }
                // The time text comes from MicroMailUtil.dateToString, given both the comment time
                // and the server time that the work item carries.
                tvTime.setText(MicroMailUtil.dateToString(com.getTime(),workItem.getServerTime()));
                tvContent.setText(com.getComment());
                llytComment.addView(cv);
            }
        }else {
            rlytNocomment.setVisibility(LinearLayout.VISIBLE);
        }



        //------------------------------------------表单------------------------------------------//
        //获取表单XML中的表单元素值
        List<WFFormElement> formEle = XmlUtil.parseWfForm(workItem.getXmlFormData());
        //映射Map，用于将流程实例的数据与表单的配置数据做映射
        Map<String, WFFormElement> formEleMap = new HashMap<String, WFFormElement>();
        if(formEle!=null&&formEle.size()>0) {
            for(WFFormElement entity : formEle) {
                // Elements are keyed by tag; if two elements share a tag, the later one wins the
                // map entry, though both stay in formEle.
                formEleMap.put(entity.getTag(), entity);
            }
        }
        //表单字段权限映射Map
        Map<String, String> formAuthMap = new HashMap<String, String>();
        List<WFDataFieldAuthEntity> authList = workItem.getDataFieldAuthConfig();
        if(authList!=null&&authList.size()>0) {
            for(WFDataFieldAuthEntity entity : authList) {
                // The auth type is stored as a string so it can be compared with "0" and "2"
                // further down.
                formAuthMap.put(entity.getFieldID(), entity.getAuthType()+"");
                //如果对应的数据字段在formEleMap中没有的，那么新建WFFormElement.
                if(formEleMap.get(entity.getFieldID())==null){
                    WFFormElement el = new WFFormElement();
                    el.setTag(entity.getFieldID());
                    el.setTitle(entity.getFieldName());
                    el.setControl(WFEnums.FormControl.Text.toString());
                    el.setContent("");
                    formEle.add(el);
                }
            }
        }
        // Rendering starts only if at least one element exists after the permission pass.
        if(formEle!=null&&formEle.size()>0) {
            //只读字段列表
            List<WFFormElement> formEleShow = new LinkedList<WFFormElement>();
            //可编辑字段列表
            List<WFFormElement> formEleEdit = new LinkedList<WFFormElement>();
            // Only auth types 0 and 2 are placed. Any other type, and any element whose tag has no
            // permission entry, is left out of both sections. Example: permissions {a:0, b:2, c:1}
            // over elements a, b, c and d show a read-only, b editable, and hide c and d.
            if(authList!=null&&authList.size()>0) {
                for(int i = 0; i<formEle.size(); i++) {
                    WFFormElement ele = formEle.get(i);
                    //如果只读，则放入到formEleShow中
                    if ("0".equals(formAuthMap.get(ele.getTag()))) {
                        formEleShow.add(ele);
                    }
                    //可编辑，则放入到formEleEdit中
                    else if("2".equals(formAuthMap.get(ele.getTag()))) {
                        formEleEdit.add(ele);
                    }
                }
            }else {
                //如果没有权限数据，那么就显示所有表单配置的字段
                formEleShow = formEle;
            }
            // The loop index i is also advanced inside the plain-control branch, so elements
            // grouped there are not visited again by this loop.
            for(int i = 0; i<formEleShow.size(); i++) {
                WFFormElement ele = formEleShow.get(i);
                //如果是列表,则单独解析
                if(ele.getControl().toLowerCase().equals(WFEnums.FormControl.List.toString().toLowerCase())||
                        ele.getControl().toLowerCase().equals(WFEnums.FormControl.Grid.toString().toLowerCase())||
                        ele.getControl().toLowerCase().equals(WFEnums.FormControl.VacationSummaryComponent.toString().toLowerCase())) {
                    List<String> columns = ele.getColumns();
                    List<List<String>> rows = ele.getRows();
                    if(ele.getTitle()!=null && !ele.getTitle().equals("")) {
                        //添加列表标题
                        View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_label, null);
                        TextView tvLabel = (TextView) cv.findViewById(R.id.form_label);
                        tvLabel.setText(ele.getTitle());
                        llytForm.addView(cv);
                    }
                    // Each row is laid out by its cell count. A one-cell row becomes a single item
                    // titled by the first column name, and a row of two or more cells becomes a
                    // stacked block of top, center and bottom items. An empty row adds nothing.
                    for(int j = 0; j<rows.size(); j++) {
                        List<String> row = rows.get(j);
                        if(row.size()==1) {
                            // A one-cell row needs at least one column name, since the first
                            // column is read without a size check.
                            String title = columns.get(0);
                            String value = row.get(0);
                            View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_single, null);
                            TextView tvTitle = (TextView) cv.findViewById(R.id.form_title);
                            TextView tvValue = (TextView) cv.findViewById(R.id.form_value);
                            tvTitle.setText(title);
                            tvValue.setText(value);
                            llytForm.addView(cv);
                        }else if(row.size()>=2) {
                            for(int y = 0; y<row.size(); y++) {
                                String title = "";
                                // Cells beyond the column list get a blank title instead of
                                // failing. Example: columns [Date, Hours] and the row [d, 8, note]
                                // give Date/d as top, Hours/8 as center and blank/note as bottom.
                                if(y>=columns.size()) {
                                    title = "";
                                }else {
                                    title = columns.get(y);
                                }
                                String value = row.get(y);
                                View cv = null;
                                // The first cell uses the top layout and the last cell the bottom
                                // layout, so a two-cell row has no center item.
                                if(y==0) {
                                    cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_top, null);
                                }else if(y==row.size()-1) {
                                    cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_bottom, null);
                                }else {
                                    cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_center, null);
                                }
                                TextView tvTitle = (TextView) cv.findViewById(R.id.form_title);
                                TextView tvValue = (TextView) cv.findViewById(R.id.form_value);
                                tvTitle.setText(title);
                                tvValue.setText(value);
                                llytForm.addView(cv);
                            }
                        }
                    }
                    //添加合计栏(没有就不显示)
                    if(ele.getTotalCount()!=null && !ele.getTotalCount().equals("")) {
                        String[] tc = ele.getTotalCount().split(",");
                        View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_single, null);
                        TextView tvTitle = (TextView) cv.findViewById(R.id.form_title);
                        TextView tvValue = (TextView) cv.findViewById(R.id.form_value);
                        if(tc.length>1) {
                            tvTitle.setText(tc[0]);
                            tvValue.setText(tc[1]);

                        }else {
                            tvValue.setText(tc[0]);
                        }
                        llytForm.addView(cv);
                    }

                }else if(ele.getControl().toLowerCase().equals(WFEnums.FormControl.userinfocomponent.toString().toLowerCase())) {
                    //显示控件标题 差旅申请填写人 加班申请填写人
                    if(ele.getTitle()!=null&&!ele.getTitle().equals("")) {
                        View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_label, null);
                        TextView tvLabel = (TextView) cv.findViewById(R.id.form_label);
                        tvLabel.setText(ele.getTitle());
                        llytForm.addView(cv);
                    }
                    //格式化数据，包含 userid、departmentid、division
                    Map<String, String> userinfo = ele.getUserinfos();
                    //申请人
                    View cv1 = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_top, null);
                    TextView tvTitle1 = (TextView) cv1.findViewById(R.id.form_title);
                    TextView tvValue1 = (TextView) cv1.findViewById(R.id.form_value);
                    tvTitle1.setText("申请人");
                    if(StrUtil.isNull(userinfo.get("userid"))) {
                        tvValue1.setText("");
                    }else {
                        // This name lookup uses MyApplication.mAccountId and mContactId, not the
                        // account and passport fields that the other lookups on this screen use.
                        String cnName = CommonContacts.getPersonCnName(ct, userinfo.get("userid"), MyApplication.mAccountId, MyApplication.mContactId);
                        tvValue1.setText(cnName);
                    }
                    llytForm.addView(cv1);
                    //申请人部门
                    View cv2 = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_center, null);
                    TextView tvTitle2 = (TextView) cv2.findViewById(R.id.form_title);
                    TextView tvValue2 = (TextView) cv2.findViewById(R.id.form_value);
                    tvTitle2.setText("部门");
                    if(StrUtil.isNull(userinfo.get("departmentid"))) {
                        tvValue2.setText("");
                    }else {
                        // A department id that CommonOrgs cannot resolve yields a blank value
                        // rather than an error.
                        OrgEntity org = CommonOrgs.queryOrgByOrgId(userinfo.get("departmentid"));
                        if(org!=null) {
                            tvValue2.setText(org.getOrgName());
                        }else {
                            tvValue2.setText("");
                        }
                    }
                    llytForm.addView(cv2);
                    //事业部
                    View cv3 = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_bottom, null);
                    TextView tvTitle3 = (TextView) cv3.findViewById(R.id.form_title);
                    TextView tvValue3 = (TextView) cv3.findViewById(R.id.form_value);
                    tvTitle3.setText("事业部");
                    if(StrUtil.isNull(userinfo.get("division"))) {
                        tvValue3.setText("");
                    }else {
                        // The division value is shown as stored, with no lookup.
                        tvValue3.setText(userinfo.get("division"));
                    }
                    llytForm.addView(cv3);
                }
                else {
                    //处理普通控件
                    //先获取有多少个普通控件连着排列，占有多少行，通常来说是一个
                    int count = 1;
                    for(int j = i+1; j<formEleShow.size(); j++) {
                        WFFormElement e = formEleShow.get(j);
                        if(e.getControl().toLowerCase().equals(WFEnums.FormControl.List.toString().toLowerCase())
                                || e.getControl().toLowerCase().equals(WFEnums.FormControl.Grid.toString().toLowerCase())
                                || e.getControl().toLowerCase().equals(WFEnums.FormControl.VacationSummaryComponent.toString().toLowerCase())
                                || e.getControl().toLowerCase().equals(WFEnums.FormControl.userinfocomponent.toString().toLowerCase())) {
                            break;
                        }else {
                            count++;
                            i++;
                        }
                    }
                    //如果只有一行，那么显示样式为只是一行
                    if(count==1) {
                        View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_single, null);
                        TextView tvTitle = (TextView) cv.findViewById(R.id.form_title);
                        TextView tvValue = (TextView) cv.findViewById(R.id.form_value);
                        // A lone plain control uses the single layout; in this branch ele is the
                        // element at the unchanged i.
                        tvTitle.setText(ele.getTitle());
                        //如果是类型为人员控件
                        if(ele.getControl().toLowerCase().equals(WFEnums.FormControl.UserKey.toString().toLowerCase())) {
                            if(ele.getContent()!=null&&!ele.getContent().trim().equals("")) {
                                String[] userIds = ele.getContent().split(";");
                                String cnNames = "";
                                for(String userId : userIds) {
                                    if(userId!=null && !userId.trim().equals("")) {
                                        String userKeyname = CommonContacts.getPersonCnName(ct, userId, account, passport);
                                        cnNames += userKeyname + " ";
                                    }
                                }
                                cnNames = cnNames.trim();
                                tvValue.setText(cnNames);
                            }
                            //如果是部门控件
                        }else if(ele.getControl().toLowerCase().equals(WFEnums.FormControl.orgKey.toString().toLowerCase())) {
                            if(ele.getContent()!=null&&!ele.getContent().trim().equals("")) {
                                String[] orgIds = ele.getContent().split(";");
                                String orgNames = "";
                                for(String orgId : orgIds) {
                                    if(orgId!=null&&!orgId.trim().equals("")) {
                                        OrgEntity org = CommonOrgs.queryOrgByOrgId(orgId);
                                        if(org!=null) {
                                            orgNames += org.getOrgName() + " ";
                                        }
                                    }
                                }
                                orgNames = orgNames.trim();
                                tvValue.setText(orgNames);
                            }
                            //如果是其他的类型控件
                        }else {
                            // Values longer than 30 characters switch the value view to left
                            // gravity, while shorter ones keep the layout's alignment; getContent
                            // has to be non-null on this path.
                            if(ele.getContent().length() > 30) {
                                tvValue.setGravity(Gravity.LEFT);
                            }
                            tvValue.setText(ele.getContent());
                        }
                        llytForm.addView(cv);
                    }else {
                        //显示第多行数据 j为当前行，从i - count +1 -  i 一共count行。
                        for(int j = i-count+1; j<=i; j++) {
                            WFFormElement e = formEleShow.get(j);
                            View cv = null;
                            if(j==i-count+1) {
                                cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_top, null);
                            }else if(j==i) {
                                cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_bottom, null);
                            }else {
                                cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_center, null);
                            }
                            TextView tvTitle = (TextView) cv.findViewById(R.id.form_title);
                            TextView tvValue = (TextView) cv.findViewById(R.id.form_value);
                            // Title and value come from e, the element at j, not from ele, which
                            // is only the first element of the block.
                            tvTitle.setText(e.getTitle());
                            //设置值
                            //如果是类型为人员控件
                            if(e.getControl().toLowerCase().equals(WFEnums.FormControl.UserKey.toString().toLowerCase())) {
                                if(e.getContent()!=null&&!e.getContent().trim().equals("")) {
                                    String[] userIds = e.getContent().split(";");
                                    String cnNames = "";
                                    for(String userId : userIds) {
                                        if(userId!=null && !userId.trim().equals("")) {
                                            String userKeyname = CommonContacts.getPersonCnName(ct, userId, account, passport);
                                            cnNames += userKeyname + " ";
                                        }
                                    }
                                    cnNames = cnNames.trim();
                                    tvValue.setText(cnNames);
                                }
                                //如果是部门控件
                            }else if(e.getControl().toLowerCase().equals(WFEnums.FormControl.orgKey.toString().toLowerCase())) {
                                if(e.getContent()!=null&&!e.getContent().trim().equals("")) {
                                    String[] orgIds = e.getContent().split(";");
                                    String orgNames = "";
                                    for(String orgId : orgIds) {
                                        if(orgId!=null&&!orgId.trim().equals("")) {
                                            OrgEntity org = CommonOrgs.queryOrgByOrgId(orgId);
                                            if(org!=null) {
                                                orgNames += org.getOrgName() + " ";
                                            }
                                        }
                                    }
                                    orgNames = orgNames.trim();
                                    tvValue.setText(orgNames);
                                }
                                //如果是其他的类型控件
                            }else {
                                if(e.getContent().length() > 30) {
                                    tvValue.setGravity(Gravity.LEFT);
                                }
                                tvValue.setText(e.getContent());
                            }
                            // Each element of the block becomes its own view, appended in order,
                            // and the top/center/bottom layouts make them read as one group.
                            llytForm.addView(cv);
                        }
                    }
                }
            }

            //可编辑字段
            for(int i = 0; i<formEleEdit.size(); i++) {
                WFFormElement ele = formEleEdit.get(i);
                //如果是列表,则单独解析
                if(ele.getControl().toLowerCase().equals(WFEnums.FormControl.List.toString().toLowerCase())||
                        ele.getControl().toLowerCase().equals(WFEnums.FormControl.Grid.toString().toLowerCase())||
                        ele.getControl().toLowerCase().equals(WFEnums.FormControl.VacationSummaryComponent.toString().toLowerCase())) {
                    List<String> columns = ele.getColumns();
                    List<List<String>> rows = ele.getRows();
                    if(ele.getTitle()!=null && !ele.getTitle().equals("")) {
                        //添加列表标题
                        View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_label, null);
                        TextView tvLabel = (TextView) cv.findViewById(R.id.form_label);
                        tvLabel.setText(ele.getTitle());
                        llytFormEdit.addView(cv);
                    }
                    // Same row rules as the read-only section: a one-cell row becomes a single
                    // item, wider rows become a stacked block, and empty rows are skipped.
                    for(int j = 0; j<rows.size(); j++) {
                        List<String> row = rows.get(j);
                        if(row.size()==1) {
                            String title = columns.get(0);
                            String value = row.get(0);
                            View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_single, null);
                            TextView tvTitle = (TextView) cv.findViewById(R.id.form_title);
                            TextView tvValue = (TextView) cv.findViewById(R.id.form_value);
                            tvTitle.setText(title);
                            tvValue.setText(value);
                            llytFormEdit.addView(cv);
                        }else if(row.size()>=2) {
                            for(int y = 0; y<row.size(); y++) {
                                String title = "";
                                if(y>=columns.size()) {
                                    title = "";
                                }else {
                                    title = columns.get(y);
                                }
                                String value = row.get(y);
                                View cv = null;
                                if(y==0) {
                                    cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_top, null);
                                }else if(y==row.size()-1) {
                                    cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_bottom, null);
                                }else {
                                    cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_center, null);
                                }
                                TextView tvTitle = (TextView) cv.findViewById(R.id.form_title);
                                TextView tvValue = (TextView) cv.findViewById(R.id.form_value);
                                tvTitle.setText(title);
                                tvValue.setText(value);
                                llytFormEdit.addView(cv);
                            }
                        }
                    }
                    //添加合计栏(没有就不显示)
                    if(ele.getTotalCount()!=null && !ele.getTotalCount().equals("")) {
                        String[] tc = ele.getTotalCount().split(",");
                        View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_single, null);
                        TextView tvTitle = (TextView) cv.findViewById(R.id.form_title);
                        TextView tvValue = (TextView) cv.findViewById(R.id.form_value);
                        if(tc.length>1) {
                            tvTitle.setText(tc[0]);
                            tvValue.setText(tc[1]);

                        }else {
                            tvValue.setText(tc[0]);
                        }
                        llytFormEdit.addView(cv);
                    }

                }else if(ele.getControl().toLowerCase().equals(WFEnums.FormControl.userinfocomponent.toString().toLowerCase())) {
                    //显示控件标题 差旅申请填写人 加班申请填写人
                    if(ele.getTitle()!=null&&!ele.getTitle().equals("")) {
                        View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_label, null);
                        TextView tvLabel = (TextView) cv.findViewById(R.id.form_label);
                        tvLabel.setText(ele.getTitle());
                        llytFormEdit.addView(cv);
                    }
                    //格式化数据，包含 userid、departmentid、division
                    Map<String, String> userinfo = ele.getUserinfos();
                    //申请人
                    View cv1 = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_top, null);
                    TextView tvTitle1 = (TextView) cv1.findViewById(R.id.form_title);
                    TextView tvValue1 = (TextView) cv1.findViewById(R.id.form_value);
                    tvTitle1.setText("申请人");
                    if(StrUtil.isNull(userinfo.get("userid"))) {
                        tvValue1.setText("");
                    }else {
                        String cnName = CommonContacts.getPersonCnName(ct, userinfo.get("userid"), MyApplication.mAccountId, MyApplication.mContactId);
                        tvValue1.setText(cnName);
                    }
                    llytFormEdit.addView(cv1);
                    //申请人部门
                    View cv2 = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_center, null);
                    TextView tvTitle2 = (TextView) cv2.findViewById(R.id.form_title);
                    TextView tvValue2 = (TextView) cv2.findViewById(R.id.form_value);
                    tvTitle2.setText("部门");
                    if(StrUtil.isNull(userinfo.get("departmentid"))) {
                        tvValue2.setText("");
                    }else {
                        OrgEntity org = CommonOrgs.queryOrgByOrgId(userinfo.get("departmentid"));
                        if(org!=null) {
                            tvValue2.setText(org.getOrgName());
                        }else {
                            tvValue2.setText("");
                        }
                    }
                    llytFormEdit.addView(cv2);
                    //事业部
                    View cv3 = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_bottom, null);
                    TextView tvTitle3 = (TextView) cv3.findViewById(R.id.form_title);
                    TextView tvValue3 = (TextView) cv3.findViewById(R.id.form_value);
                    tvTitle3.setText("事业部");
                    if(StrUtil.isNull(userinfo.get("division"))) {
                        tvValue3.setText("");
                    }else {
                        tvValue3.setText(userinfo.get("division"));
                    }
                    llytFormEdit.addView(cv3);
                }
                else {
                    //处理普通控件
                    //先获取有多少个普通控件连着排列，占有多少行，通常来说是一个
                    int count = 1;
                    // Same grouping scan over formEleEdit; i moves past the merged elements so the
                    // outer loop skips them.
                    for(int j = i+1; j<formEleEdit.size(); j++) {
                        WFFormElement e = formEleEdit.get(j);
                        if(e.getControl().toLowerCase().equals(WFEnums.FormControl.List.toString().toLowerCase())
                                || e.getControl().toLowerCase().equals(WFEnums.FormControl.Grid.toString().toLowerCase())
                                || e.getControl().toLowerCase().equals(WFEnums.FormControl.VacationSummaryComponent.toString().toLowerCase())
                                || e.getControl().toLowerCase().equals(WFEnums.FormControl.userinfocomponent.toString().toLowerCase())) {
                            break;
                        }else {
                            count++;
                            i++;
                        }
                    }
                    //如果只有一行，那么显示样式为只是一行
                    if(count==1) {
                        View cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_single, null);
                        TextView tvTitle = (TextView) cv.findViewById(R.id.form_title);
                        TextView tvValue = (TextView) cv.findViewById(R.id.form_value);
                        tvTitle.setText(ele.getTitle());
                        if(ele.getControl().toLowerCase().equals(WFEnums.FormControl.UserKey.toString().toLowerCase())) {
                            if(ele.getContent()!=null&&!ele.getContent().trim().equals("")) {
                                String[] userIds = ele.getContent().split(";");
                                String cnNames = "";
                                for(String userId : userIds) {
                                    if(userId!=null && !userId.trim().equals("")) {
                                        String userKeyname = CommonContacts.getPersonCnName(ct, userId, account, passport);
                                        cnNames += userKeyname + " ";
                                    }
                                }
                                cnNames = cnNames.trim();
                                tvValue.setText(cnNames);
                            }
                            //如果是部门控件
                        }else if(ele.getControl().toLowerCase().equals(WFEnums.FormControl.orgKey.toString().toLowerCase())) {
                            if(ele.getContent()!=null&&!ele.getContent().trim().equals("")) {
                                String[] orgIds = ele.getContent().split(";");
                                String orgNames = "";
                                for(String orgId : orgIds) {
                                    if(orgId!=null&&!orgId.trim().equals("")) {
                                        OrgEntity org = CommonOrgs.queryOrgByOrgId(orgId);
                                        if(org!=null) {
                                            orgNames += org.getOrgName() + " ";
                                        }
                                    }
                                }
                                orgNames = orgNames.trim();
                                tvValue.setText(orgNames);
                            }
                        }else {
                            if(ele.getContent().length() > 30) {
                                tvValue.setGravity(Gravity.LEFT);
                            }
                            tvValue.setText(ele.getContent());
                        }
                        llytFormEdit.addView(cv);
                    }else {
                        //显示第多行数据 j为当前行，从i - count +1 -  i 一共count行。
                        for(int j = i-count+1; j<=i; j++) {
                            WFFormElement e = formEleEdit.get(j);
                            View cv = null;
                            if(j==i-count+1) {
                                cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_top, null);
                            }else if(j==i) {
                                cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_bottom, null);
                            }else {
                                cv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_form_item_center, null);
                            }
                            TextView tvTitle = (TextView) cv.findViewById(R.id.form_title);
                            TextView tvValue = (TextView) cv.findViewById(R.id.form_value);
                            tvTitle.setText(e.getTitle());
                            //设置值
                            //如果是类型为人员控件
                            if(e.getControl().toLowerCase().equals(WFEnums.FormControl.UserKey.toString().toLowerCase())) {
                                if(e.getContent()!=null&&!e.getContent().trim().equals("")) {
                                    String[] userIds = e.getContent().split(";");
                                    String cnNames = "";
                                    for(String userId : userIds) {
                                        if(userId!=null && !userId.trim().equals("")) {
                                            String userKeyname = CommonContacts.getPersonCnName(ct, userId, account, passport);
                                            cnNames += userKeyname + " ";
                                        }
                                    }
                                    cnNames = cnNames.trim();
                                    tvValue.setText(cnNames);
                                }
                                //如果是部门控件
                            }else if(e.getControl().toLowerCase().equals(WFEnums.FormControl.orgKey.toString().toLowerCase())) {
                                if(e.getContent()!=null&&!e.getContent().trim().equals("")) {
                                    String[] orgIds = e.getContent().split(";");
                                    String orgNames = "";
                                    for(String orgId : orgIds) {
                                        if(orgId!=null&&!orgId.trim().equals("")) {
                                            OrgEntity org = CommonOrgs.queryOrgByOrgId(orgId);
                                            if(org!=null) {
                                                orgNames += org.getOrgName() + " ";
                                            }
                                        }
                                    }
                                    orgNames = orgNames.trim();
                                    tvValue.setText(orgNames);
                                }
                                //如果是其他的类型控件
                            }else {
                                if(e.getContent().length() > 30) {
                                    tvValue.setGravity(Gravity.LEFT);
                                }
                                tvValue.setText(e.getContent());
                            }
                            llytFormEdit.addView(cv);
                        }
                    }
                }
            }
        }


        //------------------------------------------附件------------------------------------------//
        //创建每一行是四个图片的View (假设每行四个图片)
        if(attachmentDetails!=null&&attachmentDetails.size()>0) {
            //图片一行一行的展示
            List<View> picViews = new LinkedList<View>();
            // Images are gathered into row views of four in picViews, and non-image files into
            // attachViews. Both go into llytAttach only after the loop, images first, so file rows
            // always sit below every image, whatever the original order.
            List<View> attachViews = new LinkedList<View>();
            // This local string shadows the procInstId field. It feeds the download path and
            // gallery extras, and it is taken from instanceData rather than from the launching
            // intent.
            String procInstId = instanceData.getProcInstID() + "";
            // imgs and sources build the same comma-terminated list of full image URLs (server
            // address plus file path) in image order; imgSize counts the images seen so far.
            String imgs = "";
            String sources = "";
            int imgSize = 0;
             //附件详情列表
            for(int i = 0; i<attachmentDetails.size(); i++) {
                final WFAttachmentDetailEntity att = attachmentDetails.get(i);
                String fileType  = att.getExtension();
                // A leading dot is stripped before classification, so ".jpg" and "jpg" are treated
                // alike; the download path below still uses the original extension with its dot.
                if(fileType!=null&&fileType.startsWith(".")) {
                    fileType = fileType.substring(1, fileType.length());
                }
                //如果是图片类型，拼接图片地址
                if("pic".equals(FileUtil.getFileType(fileType))) {
                    //imgs使用逗号进行分割
                    imgs += MyApplication.getServerIP() + att.getFilePath() + ",";
                    sources += MyApplication.getServerIP() + att.getFilePath() + ",";
                    imgSize ++;
                    //如果是每行的第一张图片，那么就添加一个新的view，然后填充
                    if((imgSize-1)%4==0) {
                        // Each row layout has four slots, and the first image of a row inflates a
                        // new row and fills slot 1. Example: images 1, 5 and 9 start rows 0, 1 and
                        // 2.
                        View pv = LayoutInflater.from(ct).inflate(R.layout.common_attach_item_pic, null);
                        RelativeLayout rlyt = (RelativeLayout) pv.findViewById(R.id.attach_pic1);
                        final ImageView ivIcon = (ImageView) pv.findViewById(R.id.attach_icon1);
                        rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
                        final RelativeLayout rlytF = rlyt;
                        // The touch listener only swaps the slot background between the pressed
                        // and normal drawables. Returning false lets the event continue, so the
                        // click listener attached later still fires.
                        ivIcon.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                                    rlytF.setBackgroundResource(R.drawable.fujian_on);
                                }else if(event.getAction()==MotionEvent.ACTION_UP) {
                                    rlytF.setBackgroundResource(R.drawable.fujian_normal);
                                }else if(event.getAction()==MotionEvent.ACTION_CANCEL) {
                                    rlytF.setBackgroundResource(R.drawable.fujian_normal);
                                }
                                return false;
                            }
                        });
                        // Any exception thrown while starting the thumbnail request is logged, so
                        // one bad image does not stop the rest of the attachment list.
                        try{
                            String picUrl = MyApplication.getServerIP() + att.getFilePath();
                            ImageManager.asyncGetRemoteImage(picUrl, new ImageManager.ImageCallback() {
                                @Override
                                public void imageLoaded(Bitmap bmp) {
                                    ivIcon.setImageBitmap(bmp);
                                }
                            });
                        } catch (Exception e){
                            LogUtil.i("报错信息" + e.getMessage());
                        }
                        picViews.add(pv);
                    }else{
                        // Every later image goes to slot column = (imgSize-1)%4+1 of row
                        // (imgSize-1)/4, so column here is always 2 to 4. Example: the sixth image
                        // gives imgSize 6, which means row 1 and column 2.
                        int row = (imgSize-1)/4;
                        int column = (imgSize-1)%4 + 1;
                        View pv = picViews.get(row);
                        RelativeLayout rlyt = null;
                        ImageView ivIcon = null;
                        switch(column){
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
                        }
                        rlyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.fujian_normal));
                        final RelativeLayout rlytF = rlyt;
                        ivIcon.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                                    rlytF.setBackgroundResource(R.drawable.fujian_on);
                                }else if(event.getAction()==MotionEvent.ACTION_UP) {
                                    rlytF.setBackgroundResource(R.drawable.fujian_normal);
                                }else if(event.getAction()==MotionEvent.ACTION_CANCEL) {
                                    rlytF.setBackgroundResource(R.drawable.fujian_normal);
                                }
                                return false;
                            }
                        });
                        try{
                            String picUrl = MyApplication.getServerIP() + att.getFilePath();
                            // The slot view is copied to a final local so that the asynchronous
                            // callback can set this slot's bitmap.
                            final ImageView ivIconF = ivIcon;
                            ImageManager.asyncGetRemoteImage(picUrl, new ImageManager.ImageCallback() {
                                @Override
                                public void imageLoaded(Bitmap bmp) {
                                    ivIconF.setImageBitmap(bmp);
                                }
                            });
                        } catch (Exception e){

                        }
                        // Removing and re-adding the row keeps the order intact, because the row
                        // being filled is always the last one in picViews: a new row is created
                        // only when an image starts one.
                        picViews.remove(row);
                        picViews.add(pv);
                    }
                }
                //不是图片,添加附件，点击下载
                else {
                    View av = LayoutInflater.from(ct).inflate(R.layout.common_attach_item, null);
                    ImageView ivIcon = (ImageView) av.findViewById(R.id.attach_icon);
                    TextView tvTitle = (TextView) av.findViewById(R.id.attach_title);
                    TextView tvSize = (TextView) av.findViewById(R.id.attach_size);
                    //设置图片
                    String t = FileUtil.getFileType(fileType);
                    if("excel".equals(t)) {
                        ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.xls));
                    }else if("pdf".equals(t)) {
                        ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.pdf));
                    }else if("ppt".equals(t)) {
                        ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.ppt));
                    }else if("txt".equals(t)) {
                        ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.txt));
                    }else if("word".equals(t)) {
                        ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.doc));
                    }else if("rar".equals(t)) {
                        ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.rar));
                    }else {
                        ivIcon.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.other));
                    }
                    tvTitle.setText(att.getTitle());
                    // The size text is FileUtil's formatting of the attachment length.
                    tvSize.setText(FileUtil.getFileSize(att.getLength()));
                    av.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The local target path is
                            // ROOT_External/download/workflow/proc<procInstId>/<docID><extension>.
                            // Example: procInstId 345, docID 12 and extension ".pdf" give
                            // .../download/workflow/proc345/12.pdf.
                            String path = MobileConstant.ROOT_External + "/download/workflow/proc" + procInstId +"/"+att.getDocID()+att.getExtension();
                            //跳转到附件下载界面
                            Intent localIntent = new Intent(WorkFlowApproveDetail.this, ComponentAttachDownload.class);
                            Bundle b = new Bundle();
                            b.putString("type", "doc");
                            b.putString("url",MyApplication.getServerIP() + att.getFilePath());
                            b.putString("path", path);
                            b.putBoolean("override", false);
                            localIntent.putExtras(b);
                            startActivity(localIntent);
                        }
                    });
                    attachViews.add(av);
                }
            }
            // Runs only if at least one image was seen: the trailing comma is cut from both lists,
            // so "a,b," becomes "a,b".
            if(!sources.equals("")) {
                imgs = imgs.substring(0, imgs.length()-1);
                sources = sources.substring(0, sources.length()-1);
                // A second pass over the images, made once the full URL lists are known, gives
                // each icon a click that opens the gallery at its own index. The index counts only
                // images, not all attachments.
                for(int i = 0; i<imgSize; i++) {
                    int row = i/4;
                    int column = i%4 + 1;
                    View pv = picViews.get(row);
                    ImageView ivIcon = null;
                    switch(column){
                        case 1 :
                            ivIcon = (ImageView) pv.findViewById(R.id.attach_icon1);
                            break;
                        case 2:
                            ivIcon = (ImageView) pv.findViewById(R.id.attach_icon2);
                            break;
                        case 3:
                            ivIcon = (ImageView) pv.findViewById(R.id.attach_icon3);
                            break;
                        case 4:
                            ivIcon = (ImageView) pv.findViewById(R.id.attach_icon4);
                            break;
                    }
                    // Index and lists are copied to finals so that each click listener keeps the
                    // values from its own iteration.
                    final String fIndex = i +"";
                    final String fImgs = imgs;
                    final String fSources = sources;
                    //每一个图片有个相应的Index
                    ivIcon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent localIntent = new Intent(WorkFlowApproveDetail.this, ComponentGallery.class);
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

                    // A row is added once it is full (column 4) or when the last image is reached,
                    // each followed by a divider. Example: 6 images add row 0 at i=3 and row 1 at
                    // i=5.
                    if(column==4||i==imgSize-1) {
                        llytAttach.addView(pv);
                        View dv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_divider, null);
                        llytAttach.addView(dv);
                    }
                }
            }
            // File rows follow all image rows, each with its own divider.
            for(int i = 0; i<attachViews.size(); i++) {
                llytAttach.addView(attachViews.get(i));
                View dv = LayoutInflater.from(ct).inflate(R.layout.workflow_detail_divider, null);
                llytAttach.addView(dv);
            }
        }

        // Header fields are filled last, so an exception earlier in setContent leaves them unset
        // while earlier rows stay on screen.
        tvAapplier.setText(instanceData.getOriginatorName());
        tvFolio.setText(instanceData.getFolio());
        tvApplydate.setText(instanceData.getCreateTime());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back key event finishes the screen, with no result set. Returning true
        // consumes it so the default back handling does not run as well; repeats and other keys go
        // to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns a listener bound to one action index, captured when the listener is created, so a
     * single method serves every button on the screen.
     */
    private OnClickListener onBtnClick(final int i) {
        return new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                switch (i) {
                    case 0 : {
                        WorkFlowApproveDetail.this.finish();
                        break;
                    }
                    //agree
                    case 1 : {
                        // The agree, deny, add and redirect screens each get both ids as long
                        // extras and report back through onActivityResult.
                        Intent localIntent = new Intent(WorkFlowApproveDetail.this, WorkFlowApproveOperAgree.class);
                        localIntent.putExtra(PARAM_PROCID,procInstId);
                        localIntent.putExtra(PARAM_WORKITEMID,workItemId);
                        startActivityForResult(localIntent, MENUTYPE_AGREE);
                        break;
                    }
                    //deny
                    case 2 : {
                        Intent localIntent = new Intent(WorkFlowApproveDetail.this, WorkFlowApproveOperDeny.class);
                        localIntent.putExtra(PARAM_PROCID,procInstId);
                        localIntent.putExtra(PARAM_WORKITEMID,workItemId);
                        // The deny screen is started with request code MENUTYPE_AGREE, so its
                        // result is handled by that branch of onActivityResult.
                        startActivityForResult(localIntent, MENUTYPE_AGREE);
                        break;
                    }
                    //add
                    case 3 : {
                        Intent localIntent = new Intent(WorkFlowApproveDetail.this, WorkFlowApproveOperAdd.class);
                        localIntent.putExtra(PARAM_PROCID,procInstId);
                        localIntent.putExtra(PARAM_WORKITEMID,workItemId);
                        startActivityForResult(localIntent, MENUTYPE_ADD);
                        break;
                    }
                    //redirect
                    case 4 : {
                        Intent localIntent = new Intent(WorkFlowApproveDetail.this, WorkFlowApproveOperRedirect.class);
                        localIntent.putExtra(PARAM_PROCID,procInstId);
                        localIntent.putExtra(PARAM_WORKITEMID,workItemId);
                        startActivityForResult(localIntent, MENUTYPE_REDIRECT);
                        break;
                    }
                    case 5:{
                        //查看表单详情
                        Intent localIntent = new Intent(WorkFlowApproveDetail.this, WorkFlowFormView.class);
                        // The "&workItemId=<id>" part is removed from the form URL before it is
                        // shown. Example: with workItemId 7, "...?procInstId=1&workItemId=7"
                        // becomes "...?procInstId=1". replaceAll reads the text as a regex, which
                        // matches literally here because it holds only letters, digits, & and =.
                        localIntent.putExtra("formUrl",currentWorkItem.getFormUrl().replaceAll("&workItemId=" + workItemId, ""));
                        localIntent.putExtra("procName",instanceData.getProcName());
                        startActivity(localIntent);
                        break;
                    }

                    default : {
                        break;
                    }
                }
            }
        };
    }

    /**
     * Each child screen reports success through a boolean extra named "result". Only RESULT_OK
     * together with a true result closes this screen and passes RESULT_OK to whichever screen
     * started it; any other outcome leaves the user here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //如果成功,就关闭本页面，返回之前的界面
        switch (requestCode) {
            //同意
            case MENUTYPE_AGREE : {
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK the child must return an intent carrying extras, since
                    // getExtras() is dereferenced directly.
                    boolean result = data.getExtras().getBoolean("result");
                    if (result) {
                        //成功则返回状态码
                        Intent intent = new Intent();
                        // The returned intent carries no data; only the result code tells the
                        // caller that the action succeeded.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            }
            //拒绝
            case MENUTYPE_DENY : {
                if (resultCode == Activity.RESULT_OK) {
                    boolean result = data.getExtras().getBoolean("result");
                    if (result) {
                        //成功则返回状态码
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            }
            //加签
            case MENUTYPE_ADD : {
                // The add and redirect results follow the same close-on-success rule as agree.
                if (resultCode == Activity.RESULT_OK) {
                    boolean result = data.getExtras().getBoolean("result");
                    if (result) {
                        //成功则返回状态码
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            }
            //转发
            case MENUTYPE_REDIRECT : {
                if (resultCode == Activity.RESULT_OK) {
                    boolean result = data.getExtras().getBoolean("result");
                    if (result) {
                        //成功则返回状态码
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            }
            default : {
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one given to onPageEnd in onPause, so
        // the analytics session for this page is paired.
        MobclickAgent.onPageStart("流程审批详情");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page session opened in onResume, using the same name.
        MobclickAgent.onPageEnd("流程审批详情");
        MobclickAgent.onPause(this);
    }

    /**
     * Loads the work item off the main thread. onPostExecute always posts MSG_WHAT_LOADPROCDATA,
     * whether or not the load ran.
     */
    private class DataLoader extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {


        }

        @Override
        public String doInBackground(String... params) {
            // Without a network the task returns null and workItem stays null. The handler's first
            // getter then throws, the catch logs the error, and the load-error toast appears in
            // addition to this one.
            if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
                MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
                return null;
            }
            // The server result goes into a field for the handler to read on the main thread; the
            // returned empty string is not read by onPostExecute.
            workItem = WorkFlowDataHandler.wFOpenWorkItem(account,passport,procInstId,workItemId);
            return "";
        }

        @Override
        public void onPostExecute(String Re) {
            // onPostExecute already runs on the main thread; posting a message defers setContent
            // to a later pass of the main looper.
            Message message = handler.obtainMessage(MSG_WHAT_LOADPROCDATA, null);
            handler.sendMessage(message);
        }

    }
    /**
     * Created while the activity is constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_LOADPROCDATA: {
                    try {
                        // Copies the loaded parts into fields before setContent, which reads
                        // instanceData, comments and attachmentDetails from them. Any exception
                        // during copying or rendering is caught, logged and reported with a toast,
                        // and views added before the failure stay on screen.
                        instanceData = workItem.getInstanceData();
                        currentWorkItem = workItem.getCurrentWorkItem();
                        xmlFormData = workItem.getXmlFormData();
                        attachments = workItem.getAttachments();
                        attachmentDetails = workItem.getAttachmentDetails();
                        comments = workItem.getComments();
                        setContent();
                    }catch(Exception e) {
                        LogUtil.e("WorkFlowApproveDetail", e);
                        MyApplication.toastMiddle("加载流程数据出错！");
                    }
                    break;
                }
            }
        }
    };

}
