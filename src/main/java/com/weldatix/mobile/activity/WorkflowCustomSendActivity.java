/*
 * Builds and submits a form for starting a workflow process, with two setup paths chosen in
 * onCreate. For the fixed custom-process name, buildDetailForm lays out a fixed detail/reason form
 * with an approval chain and sets procType to PersonalDesign. For any other process, a background
 * ProcDetailLoader is started and buildFormFields later turns the loaded field list into one view
 * per supported control type. Both paths append views in order to one container and register input
 * views in fieldViews. On submit, submitProc first runs validateForm and then collectFieldVOs,
 * which read fieldViews in that order. It then hands a filled WFProcessSubmitVO to a
 * ProcSubmitTask thread.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.LoadingUtil;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constant.AuthType;
import com.weldatix.mobile.common.constant.ControlType;
import com.weldatix.mobile.common.constant.ProcType;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CustomApproveEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.entity.ValidationEntity;
import com.weldatix.mobile.entity.WFAgent;
import com.weldatix.mobile.entity.WFAgentSubmitVO;
import com.weldatix.mobile.entity.WFDataSourceValue;
import com.weldatix.mobile.entity.WFFieldsConfigEntity;
import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.entity.WFProcessCreateDetail;
import com.weldatix.mobile.entity.WFProcessSubmitVO;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.AgentSelectView;
import com.weldatix.mobile.ui.ApproveChainView;
import com.weldatix.mobile.ui.AttachmentView;
import com.weldatix.mobile.ui.CalendarFieldView;
import com.weldatix.mobile.ui.CheckBoxFieldView;
import com.weldatix.mobile.ui.ChooserView;
import com.weldatix.mobile.ui.DescriptionView;
import com.weldatix.mobile.ui.DividerView;
import com.weldatix.mobile.ui.DropdownFieldView;
import com.weldatix.mobile.ui.FormFieldView;
import com.weldatix.mobile.ui.GridFieldView;
import com.weldatix.mobile.ui.SubSetFieldView;
import com.weldatix.mobile.ui.TextAreaFieldView;
import com.weldatix.mobile.ui.TextFieldView;
import com.weldatix.mobile.ui.UserInfoFieldView;
import com.weldatix.mobile.ui.UserSelectView;
import com.weldatix.mobile.ui.VacationSummaryFieldView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Most state is package-private, so other classes in this package (the click listeners, loader,
 * callbacks and handler constructed with this activity) can read and set it.
 */
public class WorkflowCustomSendActivity extends BaseActivity{
    /**
     * Receives every generated view in the order the build methods add them, so that order is the
     * on-screen order.
     */
    private LinearLayout fieldContainer;
    private RelativeLayout returnButton;
    RelativeLayout confirmButton;
    private TextView procNameView;
    
    /**
     * procInfo comes from the launching Intent. The methods here only read detailResult,
     * procDetail and formFields, so those must be set before buildFormFields or buildAgentData
     * runs.
     */
    WFProcNameEntity procInfo;
    CommonResult<WFProcessCreateDetail> detailResult;
    WFProcessCreateDetail procDetail;
    List<WFFieldsEntity> formFields;
    /**
     * Compared by submitProc and validateForm against ProcType values. Here it is assigned only on
     * the custom-process path; any other value makes submitProc return false.
     */
    int procType;
    
    private EditText titleEdit;
    private ImageView creatorIcon;
    TextView creatorView;
    /**
     * May be null, in which case the creator label stays unset and buildAgentData adds no self
     * entry.
     */
    private PersonSimpleInfo currentUser;
    private AttachmentView attachmentView;  
    private UserSelectView recipientView;
    private ChooserView relationView;
    private ApproveChainView approveView;
    private AgentSelectView agentView;
    /**
     * Read only by submitProc: when it is empty, no agent is attached to the submission; otherwise
     * it becomes the agent ID.
     */
    String agentId;
    /**
     * Every input view that takes part in validation and submission, in form order. Grid sum views
     * are appended right after their grid.
     */
    private List<FormFieldView> fieldViews = new ArrayList<FormFieldView>();
    /**
     * Filled by collectRequiredField, and by the dropdown branch of buildFormFields, which adds
     * any parameter dropdown whatever its auth.
     */
    List<FormFieldView> requiredFieldViews = new ArrayList<FormFieldView>(); //作为流程参数的字段
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run after setContentView, because it looks views up by ID in the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workflowcustomsend);     
        initViews();
        // The process to start arrives as a serializable extra under this key. Without it, no form
        // is built and the progress indicator shown next is not hidden here.
        procInfo = (WFProcNameEntity)this.getIntent().getSerializableExtra("WorkflowReleanceEntity");
        showProgress("正在加载", true);
      
        if(procInfo != null){
            // Any full name other than the fixed custom-process literal is treated as a designed
            // process whose field definitions must be fetched before the form can be built.
            if(!"自定义流程".equals(procInfo.getProcFullName())){
                loadProcDetail();
            }else{
                // The custom path needs no remote data, so the type is fixed, the form is built
                // synchronously and progress is hidden right away.
                procType = ProcType.PersonalDesign.getValue();
                buildDetailForm();
                hideProgress();
            }
        }
    }
    
    /**
     * Decides whether a parameter field's view joins requiredFieldViews. Non-parameter fields
     * never do. Editable ones always do. Hidden or read-only ones join only with a non-empty
     * default: a hidden param with default "3" is added, while one with a null or "" default is
     * not. Any other auth value is skipped.
     */
    private void collectRequiredField(FormFieldView fieldView,WFFieldsEntity field){
        if(field.isIsParam()){
            if(AuthType.Hide.getValue() == field.getAuth() ||
                    AuthType.Show.getValue() == field.getAuth()){ //隐藏或只读的参数字段仅在有默认值时收集
                if(field.getDefaultValue() != null && !field.getDefaultValue().equals("")){
                    requiredFieldViews.add(fieldView);
                }
            }else if(AuthType.Edit.getValue() == field.getAuth()){
                requiredFieldViews.add(fieldView);
            }
        }
    }
    
    /**
     * Pushes the ID into the agent view only. The agentId field that submitProc reads is left
     * untouched. The null check matters because agentView exists only for IndependentDesign forms
     * built by buildFormFields.
     */
    private void setAgentId(String agentId){
        if(agentView != null){
            agentView.setAgentID(agentId);
        }
    }
    
    /**
     * Binds layout views, shows the creator as "name(org)" and wires the return, confirm and
     * creator-icon clicks to listener objects that hold this activity.
     */
    private void initViews(){
        procNameView = (TextView) findViewById(R.id.tv_proc_name);
        fieldContainer = (LinearLayout) findViewById(R.id.ll_views);
        returnButton = (RelativeLayout) findViewById(R.id.rl_return);
        confirmButton = (RelativeLayout) findViewById(R.id.rl_confrim);
        titleEdit = (EditText) findViewById(R.id.et_title);
        
        creatorView = (TextView) findViewById(R.id.tv_creator);
        creatorIcon = (ImageView) findViewById(R.id.iv_creator);
        
        // The current user ID is passed as both the first and third argument, with the account ID
        // between them.
        currentUser = NameFormatter.getPersonInfo(
                MyApplication.getInstance().getCurrentUserId(), MyApplication.getInstance().getAccountId(), MyApplication.getInstance().getCurrentUserId());
        if(currentUser != null){
            creatorView.setText(currentUser.getCnName()+"("+currentUser.getOrgName()+")");
        }
        
        returnButton.setOnClickListener(new ReturnClickListener(this));
        
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        
        creatorIcon.setOnClickListener(new CreatorClickListener(this));
    }
    
    /**
     * Prepares the choices for starting the process as the user or as an agent. With agents A (org
     * X) and B (org Y) and user U (org Z), it yields "U(Z)"→null, "A(X)"→A's ID, "B(Y)"→B's ID.
     * The creator icon is shown only when at least one agent exists. Entries are appended without
     * clearing, so a second call adds a second set.
     */
    final void buildAgentData(){
        List<WFAgent> list = procDetail.getAgent();
        if(list != null && list.size() > 0){
            creatorIcon.setVisibility(View.VISIBLE);
            if(currentUser != null){
                WFDataSourceValue val = new WFDataSourceValue();
                val.setText(currentUser.getCnName()+"("+currentUser.getOrgName()+")");
                // A null value marks the "submit as myself" choice, in contrast to the agent
                // entries, which carry an agent ID.
                val.setValue(null);
                dataSourceValues.add(val);
            }

            for(int i=0; i<list.size(); i++){
                WFDataSourceValue val = new WFDataSourceValue();
                val.setText(list.get(i).getAgentName()+"("+list.get(i).getOrgName()+")");
                val.setValue(list.get(i).getAgentID());
                dataSourceValues.add(val);
            }
        }
    }
    
    /**
     * The loader runs on a plain background thread. Android allows view changes only on the main
     * thread, so form building triggered by the load must not touch the views from this thread.
     */
    private void loadProcDetail(){
        new Thread(new ProcDetailLoader(this)).start();
    }
    
    Dialog loadingDialog = null;
    /**
     * Creator-or-agent choices built by buildAgentData; empty until that method finds at least one
     * agent.
     */
    List<WFDataSourceValue> dataSourceValues = new ArrayList<WFDataSourceValue>();
    /**
     * Created during activity construction, holding a reference to this activity.
     */
    Handler handler = new MessageHandler3(this);
    
    /**
     * Must run on the main thread, after procDetail and formFields are set. It reads procDetail's
     * data-source maps, default recipients and process type, and procInfo's name and version.
     */
    final void buildFormFields(){
        LoadingUtil.hide();
        procNameView.setText(procInfo.getProcName());
        
        // Each field is matched against the control types in turn. A type with no branch, or with
        // an empty branch (split line, custom object/table/group, budget components), produces no
        // view and is left out of validation and submission.
        for(int i=0; i<formFields.size(); i++){
            FormFieldView fieldView = null;
            WFFieldsEntity field = formFields.get(i);
            
            //TextBox
            if(ControlType.fromValue(field.getFieldType()+"").equals(ControlType.TextBox)){
                // Hidden fields get no separator line, so an invisible field does not leave a
                // stray divider.
                if(field.getAuth() != AuthType.Hide.getValue()){
                    DividerView divider = new DividerView(this);
                    fieldContainer.addView(divider);
                }
                
                WFFieldsConfigEntity config = field.getConfig();
                fieldView = new TextFieldView(this, field);
                ((TextFieldView)fieldView).setEditTextTitle(field.getFieldName());
                ((TextFieldView)fieldView).setDividers(true, true, 0, 0);
                fieldContainer.addView(fieldView);
                fieldViews.add(fieldView);
                collectRequiredField(fieldView, field);
            }else if(ControlType.fromValue(field.getFieldType()+"").equals(ControlType.TextArea)){
                fieldView = new TextAreaFieldView(this,field);
                fieldContainer.addView(fieldView);
                fieldViews.add(fieldView);
                collectRequiredField(fieldView, field);
            }else if(ControlType.fromValue(field.getFieldType()+"").equals(ControlType.Hidden)){
                // Hidden fields reuse the text-area view, and collectFieldVOs later maps their
                // submitted type to text.
                fieldView = new TextAreaFieldView(this,field);
                fieldContainer.addView(fieldView);
                fieldViews.add(fieldView);
                collectRequiredField(fieldView, field);
            }//Dropdown
            else if(ControlType.fromValue(field.getFieldType()+"").equals(ControlType.DropdownList)){
                if(field.getAuth() != AuthType.Hide.getValue()){
                    DividerView divider = new DividerView(this);
                    fieldContainer.addView(divider);
                }
                
                // Unlike the other branches, a parameter dropdown is added to requiredFieldViews
                // whatever its auth, without the default-value rule in collectRequiredField.
                fieldView = new DropdownFieldView(this,field,procDetail.getDataSourceMap());
                ((DropdownFieldView)fieldView).setDividers(true, false, true,R.color.common_fengexian,0,R.color.common_fengexian);
                fieldViews.add(fieldView);
                fieldContainer.addView(fieldView);
                if(field.isIsParam()){
                    requiredFieldViews.add(fieldView);
                }
            }//RadioView
            else if(ControlType.fromValue(field.getFieldType()+"").equals(ControlType.Radio)){
                if(field.getAuth() != AuthType.Hide.getValue()){
                    DividerView divider = new DividerView(this);
                    fieldContainer.addView(divider);
                }
                   
                // Radio fields are drawn with the dropdown view, but they go through the normal
                // parameter rules.
                fieldView = new DropdownFieldView(this,field,procDetail.getDataSourceMap());
                ((DropdownFieldView)fieldView).setDividers(true, false, true,R.color.common_fengexian,0,R.color.common_fengexian);
                fieldViews.add(fieldView);
                fieldContainer.addView(fieldView);
                collectRequiredField(fieldView, field);
            }//CheckBoxView
            else if(ControlType.fromValue(field.getFieldType()+"").equals(ControlType.CheckBox)){
                if(field.getAuth() != AuthType.Hide.getValue()){
                    DividerView divider = new DividerView(this);
                    fieldContainer.addView(divider);
                }
                
                fieldView = new CheckBoxFieldView(this,field,procDetail.getDataSourceMap(), true);
                ((CheckBoxFieldView)fieldView).setDividers(true, false, true,R.color.common_fengexian,R.color.common_fengexian,R.color.common_fengexian);
                fieldViews.add(fieldView);
                fieldContainer.addView(fieldView);
                collectRequiredField(fieldView, field);
            }//UserKeyView
            else if(ControlType.fromValue(field.getFieldType()+"").equals(ControlType.UserKey)){
                if(field.getAuth() != AuthType.Hide.getValue()){
                    DividerView divider = new DividerView(this);
                    fieldContainer.addView(divider);
                }

                fieldView = new UserSelectView(field,this,this, true,false);
                ((UserSelectView)fieldView).setDividers(true, true,false, 0,0,0);
                ((UserSelectView)fieldView).setRecipientMode(false);
                fieldContainer.addView(fieldView);
                fieldViews.add(fieldView);
                
                collectRequiredField(fieldView, field);
            }//OrgKeyView
            else if(ControlType.fromValue(field.getFieldType()+"").equals(ControlType.DepartmentKey)){
                if(field.getAuth() != AuthType.Hide.getValue()){
                    DividerView divider = new DividerView(this);
                    fieldContainer.addView(divider);
                }

                // Same view class as user keys, but with the first flag false, editable default
                // contacts and the department-key field passed in.
                fieldView = new UserSelectView(field,this,this, false,false);
                ((UserSelectView)fieldView).setDividers(true, true,false, 0,0,0);
                ((UserSelectView)fieldView).setCanEditDefaultContacts(true);
                ((UserSelectView)fieldView).setRecipientMode(false);
                fieldContainer.addView(fieldView);
                fieldViews.add(fieldView);
                
                collectRequiredField(fieldView, field);
            }//CalendarView
            else if(ControlType.fromValue(field.getFieldType()+"").equals(ControlType.Calendar)){
                if(field.getAuth() != AuthType.Hide.getValue()){
                    DividerView divider = new DividerView(this);
                    fieldContainer.addView(divider);
                }

                fieldView = new CalendarFieldView(this,field);
                ((CalendarFieldView)fieldView).setTitle(field.getFieldName());
                ((CalendarFieldView)fieldView).setDividers(true, true,0,0);
                fieldContainer.addView(fieldView);
                // Calendar, user-info and vacation-summary fields are validated and submitted but
                // never added to requiredFieldViews.
                fieldViews.add(fieldView);                    
            }//RichTextView
            else if(ControlType.fromValue(field.getFieldType()+"").equals(ControlType.RichTextBox)){
                fieldView = new TextAreaFieldView(this,field);
                fieldContainer.addView(fieldView);
                fieldViews.add(fieldView);
                collectRequiredField(fieldView, field);
            }//GridView
            else if(ControlType.fromValue(field.getFieldType()+"").equals(ControlType.Grid)){
                // A grid always gets a divider, even when hidden, and is never checked for
                // parameter status.
                DividerView divider = new DividerView(this);
                fieldContainer.addView(divider);
                
                GridViewListener listener = new GridViewListener(this);
                fieldView = new GridFieldView(this, field, procDetail.getDataSourceMap(), procDetail.getAppInitDataMap(),
                        this, false, listener);
                fieldViews.add(fieldView);
                
                // Sum views exposed by the grid are registered after it, so their own validation
                // and submit data follow the grid's in fieldViews.
                List<FormFieldView> sumList = ((GridFieldView)fieldView).getSumList();
                if(sumList != null && sumList.size() > 0){
                    fieldViews.addAll(sumList);
                }
                
                fieldContainer.addView(fieldView);                    
            }//MoneyboxView
            else if(ControlType.fromValue(field.getFieldType()+"").equals(ControlType.MoneyBox)){
                if(field.getAuth() != AuthType.Hide.getValue()){
                    DividerView divider = new DividerView(this);
                    fieldContainer.addView(divider);
                }
                
                WFFieldsConfigEntity config = field.getConfig();
                fieldView = new TextFieldView(this, field);
                ((TextFieldView)fieldView).setDividers(true, true,0,0);
                fieldContainer.addView(fieldView);
                fieldViews.add(fieldView);
                collectRequiredField(fieldView, field);
            }
            else if(ControlType.fromValue(field.getFieldType() + "").
                    equals(ControlType.UserInfoComponent)){
                //userinfocomponent 填写人信息组件
                fieldView = new UserInfoFieldView(this, field, this, null);
                // Added without a divider and without parameter collection.
                fieldViews.add(fieldView);
                fieldContainer.addView(fieldView);
            }
            else if(ControlType.fromValue(field.getFieldType()+"").
                    equals(ControlType.SubSet)){
                if(field.getAuth() != AuthType.Hide.getValue()){
                    DividerView divider = new DividerView(this);
                    fieldContainer.addView(divider);
                }

                fieldView = new SubSetFieldView(this,field,procDetail.getDataSourceMap());
                ((SubSetFieldView)fieldView).setDividers(true, false, true,R.color.common_fengexian,0,R.color.common_fengexian);
                fieldViews.add(fieldView);
                fieldContainer.addView(fieldView);
                collectRequiredField(fieldView, field);
            }//文字描述
            else if(ControlType.fromValue(field.getFieldType() + "").
                    equals(ControlType.TextDescription)){
                // Plain text is shown only when the configured content is non-empty. The colour
                // defaults to "#000000" when unset. It is not an input, so it stays out of
                // fieldViews.
                DescriptionView  descView = new DescriptionView(this);
                String showContent = field.getConfig().getContent();
                if(showContent != null && !"".equals(showContent)){
                    descView.setContent(showContent);
                    String color = field.getConfig().getFontColor();
                    descView.setContentColor(color==null?"#000000":color);
                    fieldContainer.addView(descView);
                }
                
            }// SplitLineBar，分割线
            else if(ControlType.fromValue(field.getFieldType() + "").
                    equals(ControlType.SplitLineBar)){
            }
            
            // 对象组件、表格组件、分组组件不显示
            else if(ControlType.fromValue(field.getFieldType() + "").
                    equals(ControlType.CustomObjectComponent) 
                    || ControlType.fromValue(field.getFieldType() + "").
                    equals(ControlType.CustomTableCompoent) 
                    || ControlType.fromValue(field.getFieldType() + "").
                    equals(ControlType.CustomGroupComponent)){ 
            } 
           
            else if(ControlType.fromValue(field.getFieldType() + "").
                    equals(ControlType.VacationSummaryComponent)){
                //VacationSummaryComponent  休假汇总组件
                fieldView = new VacationSummaryFieldView(this, field, 
                        procDetail.getDataSourceMap(), procDetail.getAppInitDataMap(), this);
                fieldViews.add(fieldView);
                fieldContainer.addView(fieldView);
            }
            else if(ControlType.fromValue(field.getFieldType() + "").
                    equals(ControlType.BudgetApplicationComponent)){
                //budgetapplicationcomponent 预算申请组件
            }
            else if(ControlType.fromValue(field.getFieldType() + "").
                    equals(ControlType.BudgetVerifyComponent)){
                //budgetverifycomponent  预算执行组件
            }
            else if(ControlType.fromValue(field.getFieldType() + "").
                    equals(ControlType.BudgetUsedComponent)){
                //budgetusedcomponent  预算占用组件
            }
            else if(ControlType.fromValue(field.getFieldType() + "").
                    equals(ControlType.BudgetAdjustComponent)){
                //budgetadjustcomponent  预算调整
            }
        }

        // After the designed fields come the fixed recipient, attachment and related-process
        // sections. These are kept out of fieldViews and read directly by submitProc.
        DividerView divider = new DividerView(this);
        fieldContainer.addView(divider);
        //收文人设置
        WFFieldsEntity recipientField = new WFFieldsEntity();
        // Synthetic multi-select user-key field for recipients. It is optional and editable. Not
        // being in fieldViews, it is not checked by validateForm.
        recipientField.setFieldID("收文人");
        recipientField.setFieldName("收文人");
        recipientField.setFieldType(Integer.parseInt(ControlType.UserKey.getValue()));
        recipientField.setRequire(false); 
        recipientField.setAuth(AuthType.Edit.getValue());
        WFFieldsConfigEntity config = new WFFieldsConfigEntity();
        config.setMultiSelect(true);
        recipientField.setConfig(config);
        
        // Default recipients are joined with ";", e.g. ["u1","u2","u3"] gives "u1;u2;u3", and a
        // single ID gives "u1". With none, no default is set.
        List<String> defaultRecipients = procDetail.getDefaultRecvs();
        if(defaultRecipients != null && defaultRecipients.size() > 0){
            String userIds = "";
            for(int i = 0; i < defaultRecipients.size(); i++){
                if(i== 0){
                    userIds += defaultRecipients.get(i);
                }else{
                    userIds += ";"+defaultRecipients.get(i);
                }
            }
            recipientField.setDefaultValue(userIds);
        }
        recipientView = new UserSelectView(recipientField,context,this,false,false);
        recipientView.setDividers(true, true,false, 0,0,0);
        recipientView.setRecipientMode(true);
        fieldContainer.addView(recipientView);
        
        DividerView divider2 = new DividerView(this);
        fieldContainer.addView(divider2);
        //附件        
        attachmentView = new AttachmentView(context,this, 5);
        fieldContainer.addView(attachmentView);
        
        DividerView divider3 = new DividerView(this);
        fieldContainer.addView(divider3);
        //关联流程
        relationView = new ChooserView(context,this);
        fieldContainer.addView(relationView);
        // Chooses the extra section from procDetail's type, while submitProc later branches on
        // procType. approveView is created here only for PersonalSetActivity, and submitProc and
        // validateForm read it for that type, so the two type values must agree.
        if(procDetail.getProcType() == ProcType.IndependentDesign.getValue()){
            DividerView divider4 = new DividerView(this);
            fieldContainer.addView(divider4);
            //设置委托 转办人
            AgentCallback agentListener = new AgentCallback(this);
            // Only IndependentDesign forms get an agent view; a choice made in it is reported back
            // through AgentCallback.
            agentView = new AgentSelectView(this, 0l, procInfo.getProcFullName(), procInfo.getVersion(), 
                    agentListener);
            fieldContainer.addView(agentView);
        }else if(procDetail.getProcType() == ProcType.Develop.getValue()){
        }else if(procDetail.getProcType() == ProcType.PersonalSetActivity.getValue()){
            //审批人设置
            DividerView divider5 = new DividerView(this);
            fieldContainer.addView(divider5);
            approveView = new ApproveChainView(this,this);
            fieldContainer.addView(approveView);
        }
    }
    /**
     * Fixed layout for the custom process: a required rich-text detail field and a text reason
     * field, both in fieldViews, then recipients (no defaults), attachments, related processes and
     * an approval chain. No agent view is made here, so agentView stays null on this path.
     */
    private void buildDetailForm(){
        procNameView.setText(procInfo.getProcName());
        
        //详细内容        
        DescriptionView descView = new DescriptionView(this);
        descView.setContent("详细内容");
        fieldContainer.addView(descView);
        
        // Synthetic field IDs like "textDetail" and "textReason" identify these inputs in the
        // submitted field list, since no server field definitions exist for this form.
        WFFieldsEntity detailField = new WFFieldsEntity();
        detailField.setFieldID("textDetail");
        detailField.setFieldName("详细内容");
        detailField.setFieldType(Integer.parseInt(ControlType.kdeditor.getValue()));
        detailField.setRequire(true); 
        detailField.setAuth(AuthType.Edit.getValue());
        WFFieldsConfigEntity config1 = new WFFieldsConfigEntity();
        detailField.setConfig(config1);
        
        TextFieldView detailInput = new TextFieldView(this,detailField);
        detailInput.setEditTextTitle("");
        fieldContainer.addView(detailInput);
        fieldViews.add(detailInput);
        
        //申请原因
        DescriptionView descView2 = new DescriptionView(this);
        descView2.setContent("申请原因");
        fieldContainer.addView(descView2);
        
        WFFieldsEntity reasonField = new WFFieldsEntity();
        reasonField.setFieldID("textReason");
        reasonField.setFieldName("申请原因");
        reasonField.setFieldType(Integer.parseInt(ControlType.text.getValue()));
        reasonField.setConfig(new WFFieldsConfigEntity());
        reasonField.setAuth(AuthType.Edit.getValue());
        
        TextFieldView reasonInput = new TextFieldView(this,reasonField);
        reasonInput.setEditTextTitle("");
        fieldContainer.addView(reasonInput);
        fieldViews.add(reasonInput);
        
        DividerView divider = new DividerView(this);
        fieldContainer.addView(divider);
        //收文人设置
        WFFieldsEntity recipientField = new WFFieldsEntity();
        recipientField.setFieldID("收文人");
        recipientField.setFieldName("收文人");
        recipientField.setFieldType(Integer.parseInt(ControlType.UserKey.getValue()));
        recipientField.setRequire(false); 
        recipientField.setAuth(AuthType.Edit.getValue());
        WFFieldsConfigEntity config = new WFFieldsConfigEntity();
        config.setMultiSelect(true);
        recipientField.setConfig(config);
        
    
        recipientView = new UserSelectView(recipientField,context,this,false,false);
        recipientView.setRecipientMode(true);
        recipientView.setDividers(true, true,false, 0,0,0);
        fieldContainer.addView(recipientView);
        
        DividerView divider2 = new DividerView(this);
        fieldContainer.addView(divider2);
        //附件        
        attachmentView = new AttachmentView(context,this, 5);
        fieldContainer.addView(attachmentView);
        
        DividerView divider3 = new DividerView(this);
        fieldContainer.addView(divider3);
        //关联流程
        relationView = new ChooserView(context,this);
        fieldContainer.addView(relationView);
        //审批人设置
        DividerView divider5 = new DividerView(this);
        fieldContainer.addView(divider5);
        // Always created on this path. That matters because validateForm and submitProc require a
        // non-empty approval chain for PersonalDesign.
        approveView = new ApproveChainView(this,this);
        fieldContainer.addView(approveView);
        
    }
    
    /**
     * Returns true only when validation passed and the submit thread was started; the outcome of
     * the submission itself is not known here. Develop and unknown types return false without
     * validating. The three handled branches differ only in the type name sent and in
     * IndependentDesign sending no approvers.
     */
    final boolean submitProc(){
        boolean success = false;
        // Declared final because it is handed to the ProcSubmitTask that runs on another thread.
        final WFProcessSubmitVO subVO = new WFProcessSubmitVO();
        if(procType == ProcType.PersonalDesign.getValue()){
            // Validation runs before anything is collected, so a failing form shows a toast and
            // builds nothing.
            if(!validateForm())return success;
            subVO.setProcType(ProcType.PersonalDesign.name()); //流程类型
            subVO.setProcFullName(procInfo.getProcFullName());
            // The version string must parse as an int; a non-numeric version makes
            // Integer.parseInt throw NumberFormatException before the thread starts.
            subVO.setVersion(Integer.parseInt(procInfo.getVersion()));
            subVO.setProcTitle(titleEdit.getText().toString());//流程标题
            subVO.setFields(collectFieldVOs());//表单字段
            
            // The receiver is set only when the recipient view produced a non-empty value;
            // otherwise it is left at its default.
            WFFieldsSubmitVO receiverVO = recipientView.getSubmitVO();
            if(receiverVO != null && !StringUtils.isEmpty(receiverVO.getControlValue())){
                subVO.setReceiver(receiverVO.getControlValue());//收文人
            }
            subVO.setAttachVOs(attachmentView.getImageVO());//附件
            // When agentId is empty the agent is explicitly cleared to null; otherwise an agent of
            // type 0 is built from it.
            if(!StringUtils.isEmpty(agentId)){//转办人信息
                WFAgentSubmitVO agentVO = new WFAgentSubmitVO();
                agentVO.setAgentID(agentId);
                agentVO.setAgentType(0);
                subVO.setAgent(agentVO);
            }else{
                subVO.setAgent(null);
            }
            // Requires approveView to exist, which holds only on the custom form or a
            // PersonalSetActivity form.
            subVO.setApprovers(approveView.getCustomApproveData());//审批链
            subVO.setReferID("");
            subVO.setRelationProcInstId(relationView.getRelationProcIds());//关联流程
        }else if(procType == ProcType.PersonalSetActivity.getValue()){
            if(!validateForm())return success;
            subVO.setProcType(ProcType.PersonalSetActivity.name()); //流程类型
            subVO.setProcFullName(procInfo.getProcFullName());
            subVO.setVersion(Integer.parseInt(procInfo.getVersion()));
            subVO.setProcTitle(titleEdit.getText().toString());//流程标题
            subVO.setFields(collectFieldVOs());//表单字段
            
            WFFieldsSubmitVO receiverVO = recipientView.getSubmitVO();
            if(receiverVO != null && !StringUtils.isEmpty(receiverVO.getControlValue())){
                subVO.setReceiver(receiverVO.getControlValue());//收文人
            }
            subVO.setAttachVOs(attachmentView.getImageVO());//附件
            if(!StringUtils.isEmpty(agentId)){//转办人信息
                WFAgentSubmitVO agentVO = new WFAgentSubmitVO();
                agentVO.setAgentID(agentId);
                agentVO.setAgentType(0);
                subVO.setAgent(agentVO);
            }else{
                subVO.setAgent(null);
            }
            subVO.setApprovers(approveView.getCustomApproveData());//审批链
            subVO.setReferID("");
            subVO.setRelationProcInstId(relationView.getRelationProcIds());//关联流程
        }else if(procType == ProcType.IndependentDesign.getValue()){
            if(!validateForm())return success;
            subVO.setProcType(ProcType.IndependentDesign.name()); //流程类型
            subVO.setProcFullName(procInfo.getProcFullName());
            subVO.setVersion(Integer.parseInt(procInfo.getVersion()));
            subVO.setProcTitle(titleEdit.getText().toString());//流程标题
            subVO.setFields(collectFieldVOs());//表单字段
            
            WFFieldsSubmitVO receiverVO = recipientView.getSubmitVO();
            if(receiverVO != null && !StringUtils.isEmpty(receiverVO.getControlValue())){
                subVO.setReceiver(receiverVO.getControlValue());//收文人
            }
            subVO.setAttachVOs(attachmentView.getImageVO());//附件
            if(!StringUtils.isEmpty(agentId)){//转办人信息
                WFAgentSubmitVO agentVO = new WFAgentSubmitVO();
                agentVO.setAgentID(agentId);
                agentVO.setAgentType(0);
                subVO.setAgent(agentVO);
            }else{
                subVO.setAgent(null);
            }
            // IndependentDesign submissions carry no approval chain; its form has no approval
            // view.
            subVO.setApprovers(null);//审批链
            subVO.setReferID("");
            subVO.setRelationProcInstId(relationView.getRelationProcIds());//关联流程
        }else if(procType == ProcType.Develop.getValue()){
            return success;
        }else{
            return success;
        }
        
        // Submission work runs off the main thread, on a new thread per call.
        new Thread(new ProcSubmitTask(this, subVO)).start();
        return true;
    }
    
    /**
     * Gathers submit data from fieldViews in form order and rewrites each control type to the name
     * sent to the server. Views returning null are skipped, and types with no mapping keep their
     * original name. A MoneyBox value, for example, is sent as ControlType.text's name.
     */
    private List<WFFieldsSubmitVO> collectFieldVOs(){
        List<WFFieldsSubmitVO> vos = new LinkedList<WFFieldsSubmitVO>();
        
        if(fieldViews != null && fieldViews.size() > 0){
            for(int i=0; i< fieldViews.size(); i++){
                WFFieldsSubmitVO vo = fieldViews.get(i).getSubmitVO();
                if(vo != null){
                    
                    // Five different inputs (text box, text area, hidden, calendar, money box)
                    // collapse to the same "text" type on submission.
                    if(ControlType.TextBox.name().equals(vo.getControlType())
                            || ControlType.TextArea.name().equals(vo.getControlType())
                            || ControlType.Hidden.name().equals(vo.getControlType())
                            || ControlType.Calendar.name().equals(vo.getControlType())
                            || ControlType.MoneyBox.name().equals(vo.getControlType())){
                        vo.setControlType(ControlType.text.name());
                    }else if(ControlType.DropdownList.name().equals(vo.getControlType())){
                        vo.setControlType("select");
                    }else if(ControlType.Radio.name().equals(vo.getControlType())){
                        vo.setControlType("radio");
                    }else if(ControlType.UserKey.name().equals(vo.getControlType())){
                        vo.setControlType("userKey");
                    }else if(ControlType.DepartmentKey.name().equals(vo.getControlType())){
                        vo.setControlType("orgKey");
                    }else if(ControlType.CheckBox.name().equals(vo.getControlType())){
                        vo.setControlType("checkbox");
                    }else if(ControlType.RichTextBox.name().equals(vo.getControlType())){
                        vo.setControlType("kdeditor");
                    }else if(ControlType.Grid.name().equals(vo.getControlType())){
                        vo.setControlType("grid");
                    }else if(ControlType.UserInfoComponent.name().equals(vo.getControlType())){
                        vo.setControlType("userinfocomponent");
                    }else if(ControlType.SubSet.name().equals(vo.getControlType())){
                        vo.setControlType("subset");
                    }else if(ControlType.VacationSummaryComponent.name().equals(vo.getControlType())){
                        vo.setControlType("VacationSummaryComponent");
                    }
                    vos.add(vo);
                }
            }
        }
        
        return vos;
    }
    /**
     * Checks the title first, then each field view in order, then the approval chain for the two
     * types that use one. Only the first failure is reported, as a toast, and it returns false.
     */
    private boolean validateForm(){
        boolean success = false;
        
        // An empty title blocks submission and moves focus to the title box.
        if(StringUtils.isEmpty(titleEdit.getText().toString())){
            MyApplication.getInstance().showToast("请输入流程主题!");
            titleEdit.requestFocus();
            return success; 
        }else if(fieldViews != null && fieldViews.size() > 0){
            for(int i=0; i< fieldViews.size(); i++){
                // A null result counts as valid; only a result whose isSpecification() is false
                // stops validation, and its description becomes the toast text.
                ValidationEntity vali = fieldViews.get(i).validate();
                if(vali != null && !vali.isSpecification()){
                    MyApplication.getInstance().showToast(vali.getDescribe());
                    return success;
                }
            }
        }
        // PersonalDesign and PersonalSetActivity need at least one approver. A null or empty chain
        // fails, and focus returns to the title box.
        if(procType == ProcType.PersonalDesign.getValue()){
            List<CustomApproveEntity> entities = approveView.getCustomApproveData();
            if( entities == null || entities.size() <=0 ){
                MyApplication.getInstance().showToast("请设置审批链!");
                titleEdit.requestFocus();
                return success;
            }
        }else if(procType == ProcType.PersonalSetActivity.getValue()){
            List<CustomApproveEntity> entities = approveView.getCustomApproveData();
            if( entities == null || entities.size() <=0 ){
                MyApplication.getInstance().showToast("请设置审批链!");
                titleEdit.requestFocus();
                return success;
            }
        }
        
        return true;
    }
    
    final void closeActivity(){
        finish();
    }

    /**
     * Results are passed to the registered result handler before the superclass handles them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        resultHandler.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
