/*
 * Shows the organization's departments as a checkable list and turns the picked ones into group
 * creation. Department data comes either from a cached JSON copy in ConfigReader, keyed by
 * enterprise and current user ID, or from a fetch on a worker thread. The cached copy is posted to
 * the handler as MSG_ORG_LOADED. refreshOrgAdapter builds the list once and afterwards only
 * refreshes it. Row check state is always redrawn from selectedIds, and the add-group button
 * resolves those IDs back to entities in list order. The intent flags decide whether one
 * department goes to GroupNewActivity or, in the registration flow, groups are created in the
 * background for every pick.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.ConfigReader;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;
import com.weldatix.mobile.entity.OrgTreeEntity;
import com.weldatix.mobile.entity.OrgTreeListEntity;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.weldatix.mobile.ui.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SelectAllDepartmentActivity extends BaseActivity implements View.OnClickListener, ItemViewProvider<OrgTreeEntity> {

	private MyListView listView;
	private RelativeLayout addGroupLayout;
	private LayoutInflater inflater;
	private ListAdapter<OrgTreeEntity> adapter;
	CommonResult<OrgTreeListEntity> orgResult;
	List<OrgTreeEntity> orgList;
	/**
	 * Rebuilt from scratch on each add-group click by matching orgList against selectedIds.
	 */
	List<OrgTreeEntity> selectedOrgs;
	/**
	 * IDs of checked departments; every bind sets the row check box from this list, so state
	 * survives view recycling.
	 */
	List<String> selectedIds;
	private RelativeLayout returnLayout;
	private final int MSG_ORG_LOADED_CACHE = 1;
	private final int MSG_ORG_LOADED = 2;
	private final int MSG_GROUP_CREATED = 4;
	private final int MSG_GROUP_FAILED = 5;
	private final int MSG_GROUP_DONE = 6;
	
	private final int REQUEST_CODE_GROUP_NEW = 100;
	
	/**
	 * Allocated only in the registration flow and null otherwise.
	 */
	List<CommonResult<GroupManageEntity>> groupResults;
	List<CommonResult> results;
	
	
	private boolean isFromRegister = false;
	
	/**
	 * Defaults to true when the intent carries no "is_single" flag; the registration flow forces
	 * it to false.
	 */
	boolean isSingle = true;
	private boolean isSelectAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectalldepartment);
		initViews();
		loadOrgData();
	}
	
	private void initViews() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isSingle = getIntent().getBooleanExtra("is_single", true);
		isSelectAll = getIntent().getBooleanExtra("is_select_all", false);
		isFromRegister = getIntent().getBooleanExtra("is_from_register", false);
		// Registration always runs in multi-select mode and allocates the two result lists used
		// only in that flow.
		if(isFromRegister){
			isSingle = false;
			groupResults = new ArrayList<CommonResult<GroupManageEntity>>();
			results = new ArrayList<CommonResult>();
		}
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(this);
		listView = (MyListView) findViewById(R.id.my_department_list);
		addGroupLayout = (RelativeLayout) findViewById(R.id.rl_add_group);
		addGroupLayout.setOnClickListener(this);
		orgList = new ArrayList<OrgTreeEntity>();
		selectedIds = new ArrayList<String>();
		selectedOrgs = new ArrayList<OrgTreeEntity>();

	}
	Handler handler = new OrgHandler(this);
	
	private void loadOrgData() {
		// Only a non-empty value under this per-enterprise, per-user key leads to the cached JSON
		// being tried.
		String str[] = ConfigReader.readValues("is_frist_request_org"+MyApplication.getInstance().getEnterpriseId()+MyApplication.getInstance().getCurrentUserId());
		if(str != null && str.length > 0){
			String str3[] = ConfigReader.readValues("org_json_string"+MyApplication.getInstance().getEnterpriseId()+MyApplication.getInstance().getCurrentUserId());
			// With a cached copy the list is shown at once via MSG_ORG_LOADED and a cache fetch
			// thread still starts; without one, the network fetch runs instead.
			if(str3 != null && str3[0] != null){
				OrgTreeListEntity cachedOrgTreeListEntity = (OrgTreeListEntity) JsonUtil.fromJson(str3[0], OrgTreeListEntity.class);
				Message message = new Message();
				message.what = MSG_ORG_LOADED;
				message.obj = cachedOrgTreeListEntity;
				handler.sendMessage(message);
				fetchOrgFromCache();
			}else{					
				fetchOrgFromNetwork();
			}
		}else{
			fetchOrgFromNetwork();
		}
	}

	/**
	 * Builds the adapter on the first call only, so the entry removal and the registration
	 * preselection happen once; later calls just notify. Example: four departments, one with the
	 * fixed parent ID, in the registration flow give three rows, all checked.
	 */
	final void refreshOrgAdapter() {
		if (adapter == null) {
			if (orgList != null && orgList.size() > 0) {
				boolean hasRoot = false;
				OrgTreeEntity rootEntity = null;
				for (int i = 0; i < orgList.size(); i++) {
					// Only the first entry whose parent ID equals this fixed ID is removed; later
					// ones stay.
					if (orgList.get(i).getParentOrgID()
							.equals("00000000-0000-0000-0000-000000000000")) {
						hasRoot = true;
						rootEntity = orgList.get(i);
						break;
					}
				}
				if (hasRoot) {
					orgList.remove(rootEntity);
				}
				if (isFromRegister) {
					for (int i = 0; i < orgList.size(); i++) {
						selectedIds.add(orgList.get(i).getID());
					}
				}
			}
			adapter = new ListAdapter<OrgTreeEntity>(context, this);
			adapter.setData(orgList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			final OrgTreeEntity entity) {
		OrgItemHolder holder;
		// Views are looked up once per new row and kept in a holder under the R.id.item_view tag
		// key for reuse.
		if (convertView == null) {
			holder = new OrgItemHolder(this);
			convertView = inflater
					.inflate(R.layout.organization_selectdepartment_item, null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.rb_secret);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_orgname);
			holder.selectImgLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_select_img);
			holder.selectDepartmentLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_select_department);
			holder.bottomLine = convertView
					.findViewById(R.id.view_buttomliner);
			holder.topLine=convertView.findViewById(R.id.v_orgtopliner);
			convertView.setTag(R.id.item_view, holder);
		} else {
			holder = (OrgItemHolder) convertView
					.getTag(R.id.item_view);
		}
		holder.bottomLine.setVisibility(View.GONE);
		holder.nameText.setText(entity.getOrgName());
		// The else branch matters because a recycled view may have been row 0 with its top line
		// hidden.
		if (position==0) {
			holder.topLine.setVisibility(View.INVISIBLE);
		}else{
			holder.topLine.setVisibility(View.VISIBLE);
		}
		// 回显
		if (selectedIds.contains(entity.getID())) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		// New listeners are attached on every bind so they act on this row's entity and holder,
		// not a recycled row's old ones.
		holder.selectImgLayout.setOnClickListener(new DeptImgClickListener(this, entity, holder));
		holder.selectDepartmentLayout.setOnClickListener(new DeptSelectClickListener(this, entity, holder));

		return convertView;
	}
	
	public void openSetCenterManager() {
		Intent intent = new Intent(this, SetCenterManagerActivity.class);
    	startActivity(intent);
	}
	
	public void fetchOrgFromNetwork() {
		Thread thread = new Thread(new FetchOrgNetworkRunnable(this));
		thread.start();
	}
	
	public void fetchOrgFromCache() {
		Thread thread = new Thread(new FetchOrgCacheRunnable(this));
		thread.start();
	}

	public void createGroup(){
		showProgressDialog("正在创建群组!", true);
		Thread thread = new Thread(new CreateGroupRunnable(this));
		thread.start();
	}

	public void startFollowUpTask() {
		Thread thread = new Thread(new FollowUpTaskRunnable(this));
		thread.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Matches REQUEST_CODE_GROUP_NEW; a result code of 100 closes this screen too, and any
		// other result leaves it open.
		case 100:
			if (resultCode == 100) {
				finish();
			}
			break;
	
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.rl_add_group:
			// In single mode this list order makes the first checked row in list order the one
			// passed on; with nothing checked no ORG_OBJECT extra is sent.
			selectedOrgs.clear();
			for (int i = 0; i < orgList.size(); i++) {
				if (selectedIds.contains(orgList.get(i).getID())) {
					selectedOrgs.add(orgList.get(i));
				}
			}
			if (isSingle) {
				Intent intent = new Intent(this, GroupNewActivity.class);
				intent.putExtra("CREATE_BY_ORG", true);
				if (selectedOrgs != null && selectedOrgs.size() > 0) {
					intent.putExtra("ORG_OBJECT", selectedOrgs.get(0));
				}
				startActivityForResult(intent, REQUEST_CODE_GROUP_NEW);
			}else{
				// In multi-select mode outside the registration flow this button does nothing.
				if (isFromRegister) {
					// One or more picks start group creation behind a progress dialog; none asks
					// whether to skip the step.
					if (selectedOrgs != null && selectedOrgs.size() > 0) {
						createGroup();
					} else {
						final ConfirmDialog confirmDialog = new ConfirmDialog(
								this);
						confirmDialog.setMessage("您没有选中任何部门，是否跳过次步骤？");
						confirmDialog.showDialog();
						confirmDialog.setConfirmListener(new SkipDepartmentConfirmListener(this, confirmDialog));
						confirmDialog.setCancelListener(new SkipDepartmentCancelListener(this, confirmDialog));
					}
				}
			}
			break;
		default:
			break;
		}

	}
}
