/*
 * Builds a new group from a member grid, a group name and a privacy setting. memberItems backs the
 * grid; each member is stored as "id;id;name", and the list is kept ending with an add-button
 * marker string. Members come from the member picker result, from a chosen department (loadMembers
 * in the background, with collectMembers walking orgList recursively), or from the intent when the
 * activity is opened for a department. createGroup turns the checkbox and radio buttons into
 * secretType, checks the name and starts GroupCreateRunnable. submitMembers joins member ids with
 * ";" and starts GroupSubmitRunnable.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;
import com.weldatix.mobile.entity.OrgTreeEntity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建群组
 *
 */
public class GroupNewActivity extends BaseActivity implements ItemViewProvider<String> {

	private RelativeLayout returnLayout;
	private RelativeLayout secretGroupLayout;
	private RelativeLayout groupNameLayout;
	private RelativeLayout secretLayout;
	private RelativeLayout allSecretLayout;
	LinearLayout hideItems;
	/** 下一步 */
	 Button nextButton;
	private EditText descriptionEdit;

	private GroupNewClickListener clickListener;

	/** 群组名称 */
	TextView groupNameView;
	RadioButton secretRadio;
	RadioButton allSecretRadio;
	private CheckBox secretCheckBox;
	ListAdapter<String> adapter;
	OrgTreeEntity selectedDept;
	Map<String,Button> buttonMap;
	/** 成员项，格式为 "id;id;名称"，最后一项为添加按钮标记 */
	ArrayList<String> memberItems;
	/**
	 * Scratch copy of memberItems that submitMembers trims and parses.
	 */
	List<String> memberIdList;
	List<OrgTreeEntity> orgList ;
	CommonResult<GroupManageEntity> result;
	CommonResult orgResult;
	GroupManageEntity groupEntity;
	MyGridView gridView;
	/**
	 * Member ids joined with ";", built by submitMembers before its worker thread starts.
	 */
	String memberIds;
	/**
	 * "0" when the secret checkbox is off, "1" for all-secret and "2" for secret, as set in
	 * createGroup.
	 */
	String secretType = "0";
	String groupName;
	String description;
	/**
	 * Request codes checked in onActivityResult: name entry, department choice (REQUEST_DEPT) and
	 * member picking.
	 */
	final int REQUEST_NAME = 100;
	private final int TYPE_SECRET=1;
	private final int TYPE_ALL_SECRET=2;
	private final int TYPE_NORMAL=3;
	private final int TYPE_OPEN=4;
	
	public final String orgListKey="org_list";
	/**
	 * Read from the intent in onCreate; together with a non-null selectedDept it makes initViews
	 * seed the members from that department.
	 */
	boolean createByOrg=false;
	/**
	 * Whole-string value that marks the add cell; getView compares items to it, and submitMembers
	 * drops the last entry on the assumption that it is this marker.
	 */
	private final String addNameMarker="group_add_name";
	private final int REQUEST_DEPT=101;
	final int REQUEST_MEMBERS=10;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			String item) {
		
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_momber_gridview_item, null);
		}
	
		// Clears any row-level click listener a recycled view may still carry.
		convertView.setOnClickListener(null);
		
		ImageView iconView=(ImageView) convertView.findViewById(R.id.img_head);
		TextView name=(TextView) convertView.findViewById(R.id.tv_name);
		Button deleteView=(Button) convertView.findViewById(R.id.btn_delete);
		
		// The string is read from memberItems by position, which is the adapter's data list.
		String obj=memberItems.get(position);
		// For "u1;u1;Ann" this gives [u1, u1, Ann]: index 1 is passed to displayAvatar and index 2
		// is shown as the name. The marker splits to a single element, so the array is only
		// indexed in the member branch.
		String[] strs=obj.split(";");
		
		if (obj.equals(addNameMarker)) {
			// Add cell: the bitmap is cleared so the add icon set as background is not covered by
			// a recycled avatar, and the name and delete button are hidden.
			iconView.setImageBitmap(null);
			
			name.setVisibility(View.GONE);
			deleteView.setVisibility(View.GONE);
			deleteView.setOnClickListener(null);
			iconView.setBackgroundResource(R.drawable.common_addperson_icon);
			
			iconView.setOnClickListener(new AddMemberClickListener(this));
			
		}else {
			
			name.setVisibility(View.VISIBLE);
			deleteView.setVisibility(View.VISIBLE);
			ImageLoader.displayAvatar(iconView, strs[1]);
			name.setText(strs[2]);
			
			iconView.setOnClickListener(null);
			// The delete listener receives the full encoded string of this member, and the icon's
			// add listener is cleared for recycled views.
			deleteView.setOnClickListener(new DeleteMemberClickListener(this,obj));
		}
		return convertView;
	}

	Handler handler = new GroupNewHandler(this);

	public void initViews() {
		clickListener = new GroupNewClickListener(this);

		gridView =(MyGridView) this.findViewById(R.id.gv_people);
		
		returnLayout=(RelativeLayout) this.findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(clickListener);

		secretGroupLayout = (RelativeLayout) this.findViewById(R.id.rl_setscert_group);
		secretGroupLayout.setOnClickListener(clickListener);

		groupNameLayout = (RelativeLayout) this.findViewById(R.id.rl_groupname);
		groupNameLayout.setOnClickListener(clickListener);

		nextButton=(Button) this.findViewById(R.id.btn_nextstep);
		nextButton.setOnClickListener(clickListener);

		descriptionEdit=(EditText) this.findViewById(R.id.ed_descrption);

		groupNameView=(TextView) this.findViewById(R.id.tv_groupname);

		secretLayout = (RelativeLayout) this.findViewById(R.id.rl_secret);
		secretLayout.setOnClickListener(clickListener);

		allSecretLayout = (RelativeLayout) this.findViewById(R.id.rl_all_secret);
		allSecretLayout.setOnClickListener(clickListener);
		
		

		allSecretRadio = (RadioButton) this.findViewById(R.id.rb_all_secret);
		// The secret option starts selected and the all-secret option unselected.
		allSecretRadio.setChecked(false);

		buttonMap=new HashMap<String, Button>();
		
		memberItems=new ArrayList<String>();

		orgList = new ArrayList<OrgTreeEntity>();
		memberIdList = new ArrayList<String>();
		secretRadio = (RadioButton) this.findViewById(R.id.rb_secret);
		secretRadio.setChecked(true);
		secretRadio.setOnCheckedChangeListener(new SecretCheckedListener2(this));
		allSecretRadio.setOnCheckedChangeListener(new AllSecretCheckedListener(this));

		secretCheckBox = (CheckBox) this.findViewById(R.id.cb_secret);
		hideItems = (LinearLayout) this.findViewById(R.id.ll_hideitem);
		// The extra options follow the checkbox's initial state here, and HideItemCheckedListener
		// handles later changes.
		if (secretCheckBox.isChecked()) {
			hideItems.setVisibility(View.VISIBLE);
		}else{
			hideItems.setVisibility(View.GONE);
		}
		secretCheckBox.setOnCheckedChangeListener(new HideItemCheckedListener(this));
		
		// By default the grid holds only the add cell.
		memberItems.add(addNameMarker);
		
		// Opened for a department: the name comes from it, and the members become its direct
		// persons followed by the marker. Sub-departments are not included here, unlike in
		// collectMembers.
		if (createByOrg && selectedDept!=null) {
			
			memberItems.clear();
			groupNameView.setText(selectedDept.getOrgName());
			List<String> directPersonIds=selectedDept.getDirectPersonsIDList();
			for (int i = 0; i < directPersonIds.size(); i++) {
				String str=directPersonIds.get(i)+";"+directPersonIds.get(i)+";"+
						NameFormatter.format(directPersonIds.get(i), false);
				memberItems.add(str);
			}
			memberItems.add(addNameMarker);
		}
		
		//移除自己
		String str=MyApplication.getInstance().getCurrentUserId()+";"+MyApplication.getInstance().getCurrentUserId()+";"+
				NameFormatter.format(MyApplication.getInstance().getCurrentUserId(), false);
		if (memberItems.contains(str)) {
			memberItems.remove(str);
		}
		refreshAdapter();
	}
	
	
	/**
	 * The department is handed to OrgMembersRunnable on a new thread.
	 */
	public void loadMembers(OrgTreeEntity entity){
		Thread thread=new Thread(new OrgMembersRunnable(this, entity));
		thread.start();
	}

	/**
	 * Same pattern as elsewhere: the first call binds memberItems to gridView, and later calls
	 * only notify.
	 */
	public void refreshAdapter(){
		if (adapter==null) {
			adapter=new ListAdapter<String>(context, this);
			adapter.setData(memberItems);
			gridView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	// 递归收集部门及其下级部门的成员（不含自己）
	public void collectMembers(OrgTreeEntity entity){
		if (entity.getDirectPersonsIDList()!=null && entity.getDirectPersonsIDList().size()>0) {

			List<String> directPersonIds=entity.getDirectPersonsIDList();
			for (int i = 0; i < directPersonIds.size(); i++) {
				if (!directPersonIds.get(i).equals(MyApplication.getInstance().getCurrentUserId())) {
					String str=directPersonIds.get(i)+";"+directPersonIds.get(i)+";"+
							NameFormatter.format(directPersonIds.get(i), false);
					memberItems.add(str);
				}
			}
			
		}
		
		if (entity.getDirectLowerOrgID()!=null && entity.getDirectLowerOrgID().size()>0) {
			for (int i = 0; i < orgList.size(); i++) {
				if (entity.getID().equals(orgList.get(i).getParentOrgID())&& orgList.get(i).getDeepth()==entity.getDeepth()+1) {
					collectMembers(orgList.get(i));
				}
			}
		}
	}
	
	/**
	 * memberItems must be non-empty and end with the marker, since the last entry is removed
	 * without checking. Example: ["a;a;A", "b;b;B", marker] gives memberIds "a;b", and a list
	 * holding only the marker gives "".
	 */
	public void submitMembers(){
		memberIds="";
		memberIdList.clear();
		memberIdList.addAll(memberItems);
		
		// 去掉末尾的添加按钮标记
		memberIdList.remove(memberIdList.size()-1);
		for (int i = 0; i < memberIdList.size(); i++) {
			String[] ids=memberIdList.get(i).split(";");
			if (i==memberIdList.size()-1) {
				memberIds+=ids[1];
			}else{
				memberIds+=ids[1]+";";
			}
			
		}
		
		Thread thread = new Thread(new GroupSubmitRunnable(this));
		thread.start();
	}
	public void createGroup(){

		// With the checkbox on and neither radio checked, secretType keeps its previous value.
		if (secretCheckBox.isChecked()) {
			if (allSecretRadio.isChecked()) {
				secretType = "1";
			}else  if (secretRadio.isChecked()) {
				secretType = "2";
			}
		}else{
			secretType="0";
		}
		groupName = groupNameView.getText().toString();
		description = descriptionEdit.getText().toString();

		// A name that is only whitespace counts as empty: a toast is shown and no thread starts.
		if (groupName != null && groupName.trim().length() > 0) {

			Thread thread = new Thread(new GroupCreateRunnable(this));
			thread.start();
		} else {

			MyApplication.getInstance().showToast("群组名称不能为空！");

			nextButton.setEnabled(true);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_NAME:
			if (Activity.RESULT_OK == resultCode) {
				// This local variable shadows the groupName field, so only the TextView changes;
				// createGroup reads the name back from that view.
				String groupName = data.getStringExtra("groupName");
				groupNameView.setText(groupName);
				
			}

			break;
		case REQUEST_DEPT:
			if (Activity.RESULT_OK == resultCode) {
				// The chosen department sets the name and replaces orgList, and the members are
				// cleared and reloaded in the background.
				selectedDept=(OrgTreeEntity) data.getSerializableExtra("department");
				groupNameView.setText(selectedDept.getOrgName());
				orgList=( List<OrgTreeEntity>) data.getSerializableExtra("departments");
				
				memberItems.clear();
				loadMembers(selectedDept);
			}
			// 继续执行下面的分支
			
		case REQUEST_MEMBERS:
			if (resultCode == RESULT_OK) {
				
				String user_ids = "";
				// Each returned id is added in the "id;id;name" form, after the entries already in
				// the list.
				ArrayList<String> result = data.getExtras().getStringArrayList("result");
				if (result != null && result.size() > 0) {
					for ( int i = 0; i < result.size(); i++ ) {
						user_ids += result.get(i) + ",";
						
						String str=result.get(i)+";"+result.get(i)+";"+
								NameFormatter.format(result.get(i), false);
						memberItems.add(str);
					
					}
					
					
				}
				// The marker is appended in both branches, so the add cell comes back even when
				// the picker is cancelled; the refresh is posted through the handler as
				// MSG_REFRESH.
				memberItems.add(addNameMarker);
				handler.sendEmptyMessage(GroupNewHandler.MSG_REFRESH);
			} else {
				memberItems.add(addNameMarker);
				handler.sendEmptyMessage(GroupNewHandler.MSG_REFRESH);
			}
			break;
		default:
			break;
		}

	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.group_creategroup);
		
		// These extras are read before initViews, which uses createByOrg, selectedDept and
		// orgList.
		createByOrg=getIntent().getBooleanExtra("CREATE_BY_ORG", false);
		orgList=( List<OrgTreeEntity>) getIntent().getSerializableExtra(orgListKey);
		selectedDept=(OrgTreeEntity) getIntent().getSerializableExtra("ORG_OBJECT");
		
		initViews();

	}
}
