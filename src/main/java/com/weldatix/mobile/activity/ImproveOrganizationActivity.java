/*
 * Lets the user pick one department from an organization tree, optionally marking the second
 * checkbox, and then either hands the choice back to the caller or starts a background update for
 * an existing contact. The tree is fetched on a worker thread while a loading dialog shows.
 * populateList reads the orgTree field, so that field must be set before it runs. It builds one
 * row per distinct department name and records each row's widgets in selectedItems.
 * confirmSelection then reads the checkbox states back from that list. The prior selection comes
 * in through intent extras and decides which rows start checked.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.ContactDepartmentEntity;
import com.weldatix.mobile.entity.DepartmentEntity;
import com.weldatix.mobile.entity.OrgTreeEntity;
import com.weldatix.mobile.entity.SelectDepartmentEntity;
import com.weldatix.mobile.ui.LoadingBlack;

import java.util.ArrayList;
import java.util.List;

public class ImproveOrganizationActivity extends BaseActivity{
	
	private RelativeLayout returnLayout,confirmLayout;
	private LinearLayout listLayout;
	private LayoutInflater inflater;
	CommonResult<List<OrgTreeEntity>> orgTree;
	String orgTreeMessage;
	Dialog loadingDialog;
	List<DepartmentEntity> positions;
	private String selectedNames;
	RelativeLayout addDepartmentLayout;
	/**
	 * Only requestSelect is read in this class; it must equal the request code whose OK result
	 * should reload the tree in onActivityResult.
	 */
	private final int stepOne = 1,stepTwo = 2,stepThree = 3,stepFour = 4,requestSelect = 5;
	private DepartmentEntity selectedDepartment = null;
	/**
	 * When non-null, this overrides the row check states set from selectedDepartment in
	 * populateList, and it makes confirmSelection run the background update instead of returning a
	 * result.
	 */
	private ContactDepartmentEntity selectedContact = null;  //已经完善过组织,但又添加部门
	/**
	 * Holds one entry per rendered row, in row order, and is cleared on each rebuild, so indexes
	 * stay in step with the rows shown.
	 */
	List<SelectDepartmentEntity> selectedItems = new ArrayList<SelectDepartmentEntity>();
	private boolean isLoaded = false;
	Handler handler = new OrgTreeHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.improverorganization);
		inflater=LayoutInflater.from(this);
		// Each extra is null when the caller did not pass it; the list cast for positions is
		// unchecked.
		selectedDepartment = (DepartmentEntity) getIntent().getSerializableExtra("selectData");
		selectedContact = (ContactDepartmentEntity) getIntent().getSerializableExtra("selectData_contacts");
		positions = (List<DepartmentEntity>) getIntent().getSerializableExtra("select_position");
		initViews();
		loadOrgTree();
		
	}
	
	private void loadOrgTree(){
		// A new dialog is created on every load, including reloads from onActivityResult, and the
		// user may dismiss it.
		loadingDialog = new LoadingBlack(this,R.style.DialogBlack,"正在加载中...");
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		new Thread(new OrgTreeLoadTask(this)).start();
	}
	
	//在新线程中更新联系人部门
	private void updateDepartment(String contactId,String depId,boolean isMgr){
		new Thread(new DepartmentUpdateTask(this, contactId, depId, isMgr)).start();
	}
	
	
	private void initViews(){
		returnLayout=(RelativeLayout)findViewById(R.id.rel_return);
		confirmLayout = (RelativeLayout)findViewById(R.id.rel_common_confirm);
		addDepartmentLayout = (RelativeLayout)findViewById(R.id.rel_add_department);
		
		confirmLayout.setOnClickListener(new ConfirmClickListener4(ImproveOrganizationActivity.this));		
		addDepartmentLayout.setOnClickListener(new AddDepartmentClickListener2(ImproveOrganizationActivity.this));
		returnLayout.setOnClickListener(new ReturnClickListener7(ImproveOrganizationActivity.this));
		listLayout = (LinearLayout)findViewById(R.id.lly_lists);
	}
	
	/**
	 * 读取组织树，生成部门选项
	 */
	final void populateList(){
		// Reset on each rebuild so the duplicate-name check starts empty.
		selectedNames="";
		// On a missing tree or entity, the method shows a toast and returns before clearing, so
		// rows from an earlier load stay on screen.
		if(orgTree == null || orgTree.getEntity() == null) {
			MyApplication.getInstance().showToast("服务器繁忙,请重试!");
			return;
		}
		List<OrgTreeEntity> orgList = orgTree.getEntity();
		selectedItems.clear();
		//先清空listview
		listLayout.removeAllViews();
		for(int i=0;i<orgList.size();i++){ 
			String departmentName =  orgList.get(i).getOrgName();
			final String departmentId=orgList.get(i).getID();
			String principal=orgList.get(i).getPrincipalName();
			// Skips a department whose name exactly matches one of the names listed so far.
			// Names are kept ";"-terminated so only whole names are compared.
			if(departmentName!=null&&!"".equals(departmentName)&&(selectedNames==null||"".equals(selectedNames)||(";"+selectedNames).indexOf(";"+departmentName+";")==-1)){   //去除名称重复的部门
				// Depth 2 gives a prefix of four tab characters; this padded name is stored in the
				// entity and trimmed again in confirmSelection.
				for(int j=0;j<orgList.get(i).getDeepth();j++){    //所在层级,加入tab缩进
					departmentName="\t\t"+departmentName;
				}
				View convertView=inflater.inflate(R.layout.improverorganization_item, null);
				TextView textView=(TextView)convertView.findViewById(R.id.text_name);
				RelativeLayout rl_cb=(RelativeLayout)convertView.findViewById(R.id.rel_cb);
				RelativeLayout rl_dname=(RelativeLayout)convertView.findViewById(R.id.rel_department_name);
				ImageView image_Fh=(ImageView)convertView.findViewById(R.id.image_fh);
				CheckBox checkBox=(CheckBox)convertView.findViewById(R.id.cb_cheked);
				CheckBox checkFzr = (CheckBox)convertView.findViewById(R.id.check_fzr);
				RelativeLayout rl_seting = (RelativeLayout)convertView.findViewById(R.id.rel_seting);
				TextView text_fzr = (TextView)convertView.findViewById(R.id.text_fzr);
				
				if(orgList.get(i).getDeepth()==0){
					text_fzr.setText("是否为公司负责人");
				}
				//如果客户端已存有用户选中的部门信息
				if(selectedDepartment != null&&selectedDepartment.getId().equals(departmentId)){
					checkBox.setChecked(true);
					rl_seting.setVisibility(RelativeLayout.VISIBLE);
				}else{
					checkBox.setChecked(false);
					rl_seting.setVisibility(RelativeLayout.GONE);
				}
				
				//已经完善过组织,但又添加部门的标记
				if(selectedDepartment != null && selectedDepartment.getId().equals(departmentId) && selectedDepartment.isPrincipal()){
					checkFzr.setChecked(true);
				}
				
				//已经完善过组织,但又添加部门的标记
				if(selectedContact != null && selectedContact.getContactDepartment().equals( orgList.get(i).getOrgName())){
					checkBox.setChecked(true);
					rl_seting.setVisibility(RelativeLayout.VISIBLE);
				}else if(selectedContact != null){
					checkBox.setChecked(false);
					rl_seting.setVisibility(RelativeLayout.GONE);
				}
				//已经完善过组织,但又添加部门的标记
				if(selectedContact != null && orgList.get(i).getManagerID().equals(selectedContact.getContactId())){
					checkFzr.setChecked(true);
				}else if(principal!=null && !"".equals(principal)){
					text_fzr.setText("已有负责人 ("+principal+")");
					checkFzr.setEnabled(false);   //已有负责人的部门不允许再选负责人
					ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.common_work_time);
					if (csl != null) {  
						text_fzr.setTextColor(csl);
					}
				}
				checkBox.setOnCheckedChangeListener(new DepartmentCheckListener(ImproveOrganizationActivity.this, checkBox));
				
				SelectDepartmentEntity selectDepartmentEntity = new SelectDepartmentEntity();
				selectDepartmentEntity.setRel(rl_seting);
				selectDepartmentEntity.setCheckBox_department(checkBox);
				selectDepartmentEntity.setCheckBox_fzr(checkFzr);
				selectDepartmentEntity.setDepartmentId(departmentId);
				selectDepartmentEntity.setDepartmentName(departmentName);
				selectedItems.add(selectDepartmentEntity);
				
				textView.setText(departmentName);
				// The unpadded name is appended with a ";" terminator, so later rows with the same
				// name are skipped.
				if(i==0){
					selectedNames=selectedNames+orgList.get(i).getOrgName()+";";
				}else{
					selectedNames=selectedNames+orgList.get(i).getOrgName()+";";
				}
				
				// One listener instance is shared by the checkbox area and the name area, so
				// tapping either acts on the same checkbox.
				ItemClickListener3 clickListener3 = new ItemClickListener3(ImproveOrganizationActivity.this,checkBox);
				rl_cb.setOnClickListener(clickListener3);
				rl_dname.setOnClickListener(clickListener3);
				image_Fh.setOnClickListener(new ParentClickListener(ImproveOrganizationActivity.this,departmentId,departmentName));
				
				listLayout.addView(convertView);
				
			}
		}
	}
	
	final void confirmSelection(){
		boolean isSelected = false;
		// The first checked row in list order wins; any later checked rows are ignored because of
		// the break.
		for(int i=0;i<selectedItems.size();i++){
			//有选中的
			if(selectedItems.get(i).getCheckBox_department().isChecked()){
				if(selectedDepartment == null){
					 selectedDepartment = new DepartmentEntity();
				}
				selectedDepartment.setId(selectedItems.get(i).getDepartmentId());
				// trim strips the depth tabs added in populateList, so the returned name has no
				// indentation.
				selectedDepartment.setName(selectedItems.get(i).getDepartmentName() != null ?selectedItems.get(i).getDepartmentName().trim():"");
				//负责人选中
				if(selectedItems.get(i).getCheckBox_fzr().isChecked()){
					selectedDepartment.setPrincipal(true);
				}else{
					selectedDepartment.setPrincipal(false);
				}
				isSelected = true;
				break;
			}
		}
		if(isSelected){
			// With a contact present, the update runs on a worker thread and this method does not
			// call returnResult itself.
			if(selectedContact != null ){  //已完善过组织,追加部门
				updateDepartment(selectedContact.getContactId(),selectedDepartment.getId(),selectedDepartment.isPrincipal());
			}else{
				returnResult();
			}
		}else{
			MyApplication.getInstance().showToast("没有选择部门!");
		}
	}

	final void returnResult(){
		Intent intent=new Intent();
		// This uses the same key that onCreate reads, so a caller can pass the result back in to
		// preselect it next time.
		intent.putExtra("selectData", selectedDepartment);
		setResult(RESULT_OK, intent); 
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a reload, rows are re-checked from selectedDepartment and selectedContact, not
		// from the checkbox states shown before.
		switch (requestCode)
		{
		//返回结果后刷新组织树
		case requestSelect:
			if(resultCode == RESULT_OK){
				loadOrgTree();
			}
			break;
		}
	}
	
}
