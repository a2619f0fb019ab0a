/*
 * Lets the user pick departments from an organization tree, starting from orgs passed in as
 * preselected. onCreate reads the source and single-choice flags, initViews turns the preselected
 * orgs into preselectedIds, and loadOrgTree shows a cached copy of the tree first, when one
 * exists, before refreshing from the server. Opening an org through onItemClicked updates the
 * selectedOrgPath breadcrumb, rebuilds orgPartList from the org's sorted children, and sends
 * MSG_PERSON_LOADED through handler. getView draws each org row from preselectedIds, giving orgs
 * that have lower orgs an expand listener and leaf orgs a select listener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.common.compare.OrgComparator;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.OrgPartEntity;
import com.weldatix.mobile.entity.OrgTreeEntity;
import com.weldatix.mobile.entity.OrgTreeListEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.codec.ConfigReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**  
 * 选择组织树
 *
 */
public class OrganizationSelectDepartmentActivity extends BaseActivity implements ItemViewProvider<OrgPartEntity>{

	private LayoutInflater inflater;
	private RelativeLayout rlReturn; //取消
	private MyListView orgListView; //组织列表
	ScrollViewCustom orgScrollView; //组织树视图
	private RelativeLayout scOrgLayout; //组织路径区域
	private LinearLayout headOrgLinear; //已选组织头像控件
	private LinearLayout selectedLayout; //已选组织名称
	/**
	 * Reused by onItemClicked to collect and sort the opened org's child orgs.
	 */
	private List<OrgTreeEntity> subOrgItems; //当前组织的下级组织
	/**
	 * Breadcrumb path, root first; its size sets which depth of child orgs is listed.
	 */
	private List<OrgTreeEntity> selectedOrgPath; //已选组织
	private OrgTreeEntity rootOrg; //根组织
	RelativeLayout rlytConfirm; //确定按钮
	/**
	 * Comes from the is_from_data extra; if it is null or empty, nothing starts checked.
	 */
	private List<OrgTreeEntity> preselectedOrgs; //预选组织
	
	CommonResult<OrgTreeListEntity> orgResult;
	List<OrgTreeEntity> allOrgs; //所有组织
	/**
	 * These ids set the check states in getView and decide whether the confirm button shows.
	 */
	List<String> preselectedIds; //预选组织ids
	
	List<OrgPartEntity> orgPartList; //组织列表
	/**
	 * The list that refreshAdapter binds; getView uses its size to find the last row.
	 */
	List<OrgPartEntity> subPartList; //显示列表
	/**   
	 * 选择组织是否为单选
	 */
	boolean isSingleSelect = false;
	
	//来源
	int fromSource = 0;
	
	ListAdapter<OrgPartEntity> listAdapter;
	final private int MSG_INIT = 1, MSG_ORG_LOADED = 2;
	final private int MSG_PERSON_LOADED = 3, MSG_DONE = 4;
	final private int TYPE_ORG = 0, TYPE_PERSON = 1;
	/**
	 * Read from the is_single extra in onCreate.
	 */
	boolean isSingle = false;

	/*
	 * 刷新已选组织界面
	 */
	final void refreshSelectedOrgs() {
		// Every org is compared with every preselected id, so matches keep allOrgs order rather
		// than the order the ids were passed in. Example: ids [X, Y] with Y before X in allOrgs
		// show Y first.
		List<OrgTreeEntity> selectedPersons = new ArrayList<OrgTreeEntity>();
		for (int i = 0; i < allOrgs.size(); i++) {
			OrgTreeEntity mperson = allOrgs.get(i);
			for (int j = 0; j < preselectedIds.size(); j++) {
				if (mperson.getID().equals(preselectedIds.get(j))) {
					selectedPersons.add(mperson);
				}
			}
		}
		
		// When nothing matches, the existing name views stay, because removeAllViews runs only
		// when at least one org matched.
		if (selectedPersons.size() > 0 && selectedPersons != null) {
			selectedLayout.removeAllViews();
			for (int i = 0; i < selectedPersons.size(); i++) {
				OrgTreeEntity mPerson = selectedPersons.get(i);
				View view = inflater.inflate(R.layout.orgselectitem, null);
				TextView name = (TextView) view.findViewById(R.id.tv_name);
				name.setText(mPerson.getOrgName());
				selectedLayout.addView(view);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.organizationselectdepartment);
		// If the extras are absent, is_from defaults to 0 and is_single to false.
		fromSource = getIntent().getIntExtra("is_from", 0);
		isSingle = getIntent().getBooleanExtra("is_single", false);
		initViews();
		loadOrgTree();
	}
	
	@Override
	public void onDestroy() {
		// Released before super.onDestroy, then nulled.
		if (orgListView != null) {
			orgListView.release();
			orgListView = null;
		}
		super.onDestroy();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup, OrgPartEntity itemData) {

		DepartmentItemHolder itemHolder = null;
		if (convertView == null) {
			itemHolder = new DepartmentItemHolder(this);
			convertView = inflater.inflate(R.layout.organization_selectdepartment_item, null);
			itemHolder.departmentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_select_department);
			itemHolder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.rl_select_img);
			itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.rb_secret);
			// The checkbox ignores taps itself; toggling goes through the checkLayout listener set
			// below.
			itemHolder.checkBox.setClickable(false);
			itemHolder.orgName = (TextView) convertView.findViewById(R.id.tv_orgname);
			itemHolder.topLine = convertView.findViewById(R.id.v_orgtopliner);
			itemHolder.bottomLine = convertView.findViewById(R.id.view_buttomliner);
			itemHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(R.id.item_view, itemHolder);
		} else {
			itemHolder = (DepartmentItemHolder) convertView.getTag(R.id.item_view);
		}
		
		//设置为第一项时取消绿线
		if (position == 0) {
			// The first row hides its top divider, and other rows show it again after recycling.
			itemHolder.topLine.setVisibility(View.GONE);
		} else {
			itemHolder.topLine.setVisibility(View.VISIBLE);
		}
		
		// Only the last row of subPartList shows the bottom divider.
		if (position == subPartList.size() -1) {
			itemHolder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			itemHolder.bottomLine.setVisibility(View.GONE);
		}
		
		if (itemData.getType() == TYPE_PERSON) {
			PersonSimpleInfo mPerson = (PersonSimpleInfo) itemData.getTypeObj();
		} else if (itemData.getType() == TYPE_ORG) {
			OrgTreeEntity OrgTreeEntity = (OrgTreeEntity) itemData.getTypeObj();
			itemHolder.orgName.setText(OrgTreeEntity.getOrgName());
			// Confirm button visibility is rechecked on every bind: it shows while any org is
			// preselected and hides once preselectedIds is empty.
			if (preselectedIds.size() != 0) {
				rlytConfirm.setVisibility(View.VISIBLE);
				if (preselectedIds.contains(OrgTreeEntity.getID())) {
					itemHolder.checkBox.setChecked(true);
				} else {
					itemHolder.checkBox.setChecked(false);
				}
			} else {
				rlytConfirm.setVisibility(View.GONE);
				itemHolder.checkBox.setChecked(false);
			}
			
			//点击勾选
			itemHolder.checkLayout.setOnClickListener(new SelectCheckClickListener(this, OrgTreeEntity, itemHolder));
			
			// Orgs with lower orgs show an arrow and expand when the row is tapped. Leaf orgs hide
			// the arrow, INVISIBLE keeping its space, and a row tap selects them.
			if (OrgTreeEntity.getDirectLowerOrgID() != null && OrgTreeEntity.getDirectLowerOrgID().size() > 0) {
				itemHolder.arrow.setVisibility(View.VISIBLE);
				itemHolder.departmentLayout.setOnClickListener(new ExpandOrgClickListener(this, itemHolder, OrgTreeEntity));
			} else {
				itemHolder.arrow.setVisibility(View.INVISIBLE);
				itemHolder.departmentLayout.setOnClickListener(new SelectOrgClickListener(this, OrgTreeEntity, itemHolder));
			}
		}
		
		return convertView;
	}
	
	/**
	 * Field initializer, so it exists before onCreate calls loadOrgTree, which may post to it
	 * straight away.
	 */
	Handler handler = new DepartmentMessageHandler(this);
	
	public void initViews() {
		
		allOrgs = new ArrayList<OrgTreeEntity>();
		orgPartList = new ArrayList<OrgPartEntity>();
		selectedOrgPath = new ArrayList<OrgTreeEntity>();
		subPartList = new ArrayList<OrgPartEntity>();
		subOrgItems = new ArrayList<OrgTreeEntity>();
		preselectedIds = new ArrayList<String>();
		preselectedOrgs = (List<OrgTreeEntity>) getIntent().getSerializableExtra("is_from_data");
		if (preselectedOrgs != null && preselectedOrgs.size() != 0) {
			for (int i = 0; i < preselectedOrgs.size(); i++) {
				preselectedIds.add(preselectedOrgs.get(i).getID());
			}
		}
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rlytConfirm = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		orgScrollView = (ScrollViewCustom) findViewById(R.id.svc_org);
		rlReturn = (RelativeLayout) findViewById(R.id.rl_return);
		orgListView = (MyListView) findViewById(R.id.lv_org);
		headOrgLinear = (LinearLayout) findViewById(R.id.ll_sc_org_linear);
		scOrgLayout = (RelativeLayout) findViewById(R.id.ll_sc_linear);
		// The breadcrumb area stays hidden until an org is opened.
		scOrgLayout.setVisibility(View.GONE);
		selectedLayout = (LinearLayout) findViewById(R.id.ll_showselect);
		rlReturn.setOnClickListener(new DepartmentReturnClickListener(this));
		rlytConfirm.setOnClickListener(new DepartmentConfirmClickListener(this));
	}
	
	public void onItemClicked(Object itemData, int type) {
		
		//若点击跳转到联系人详情
		if (type == TYPE_PERSON) {
			PersonSimpleInfo mPerson = (PersonSimpleInfo) itemData;
			Intent personIntent = new Intent(this, ContactDetailActivity.class);
			personIntent.putExtra("id", mPerson.getId());
			startActivity(personIntent);
		} else if (type == TYPE_ORG) {
			//若点击组织跳转到下一层
			scOrgLayout.setVisibility(View.VISIBLE);
			OrgTreeEntity organization = (OrgTreeEntity) itemData;
			//若不为根组织为单选
			if (!organization.getParentOrgID().equals("00000000-0000-0000-0000-000000000000")) {
				isSingleSelect = true;
			}
			// As in the breadcrumb rule: with path [A, B, C], clicking A gives index 0, so B and C
			// are removed and [A] remains.
			if (selectedOrgPath.contains(organization)) {
				//若此组织在已选组织中则将自己为父节点的子组织都删除
				List<OrgTreeEntity> toBeRemoved = new ArrayList<OrgTreeEntity>();
				toBeRemoved.addAll(selectedOrgPath);
				int index = selectedOrgPath.indexOf(organization);
				for (int i = 0; i < toBeRemoved.size(); i++) {
					if (i > index) {
						OrgTreeEntity orgm = toBeRemoved.get(i);
						selectedOrgPath.remove(orgm);
					}
				}
			} else {
				//若此组织不在已选组织中则添加此组织
				selectedOrgPath.add(organization);
			}
			refreshHeadOrgs();
			orgPartList.clear();
			subOrgItems.clear();
			//把此组织下的组织都添加到列表中
			if (organization.getDirectLowerOrgID() != null && organization.getDirectLowerOrgID().size() > 0) {
				for (int i = 0; i < allOrgs.size(); i++) {
					// A child is kept only if its depth equals the updated path length, e.g. depth
					// 2 when the path is [root, child].
					if (organization.getID().equals(allOrgs.get(i).getParentOrgID()) && allOrgs.get(i).getDeepth() == selectedOrgPath.size()) {
						subOrgItems.add(allOrgs.get(i));
					}
				}
			}
			
			// Child orgs are sorted with OrgComparator before they are wrapped as TYPE_ORG items.
			Collections.sort(subOrgItems, new OrgComparator());
			
			for (int i = 0; i < subOrgItems.size(); i++) {
				OrgPartEntity orgPartEntity = new OrgPartEntity();
				orgPartEntity.setType(TYPE_ORG);
				orgPartEntity.setTypeObj(subOrgItems.get(i));
				orgPartList.add(orgPartEntity);
			}
		}
		
		// Sent for both item types, after an org click has rebuilt the lists.
		handler.sendEmptyMessage(MSG_PERSON_LOADED);
	}
	
	public void refreshAdapter() {
		
		// Built once with this activity as its ItemViewProvider; after that, subPartList is set
		// again, a layout is requested and the adapter is notified.
		if (listAdapter == null) {
			listAdapter = new ListAdapter<OrgPartEntity>(context, this);
			listAdapter.setData(subPartList);
			orgListView.setAdapter(listAdapter);
		} else {
			listAdapter.setData(subPartList);
			orgListView.requestLayout();
			listAdapter.notifyDataSetChanged();
		}
	}
	
	public void loadOrgTree() {
		
		//判断是否已经请求过数据
		String isFristRequestOrg = "is_frist_request_org" + MyApplication.getInstance().getCurrentUserId() + MyApplication.getInstance().getTimeZone();
		String[] firstRequest = ConfigReader.readStringArray(isFristRequestOrg);
			
		// A non-empty flag array means the tree has been requested before; only then is the cached
		// JSON tried.
		if (firstRequest != null && firstRequest.length > 0) {
			//本地读取数据显示数据
			String orgListStr = "org_json_string" + MyApplication.getInstance().getCurrentUserId() + MyApplication.getInstance().getTimeZone();
			String[] orgListJson = ConfigReader.readStringArray(orgListStr);
			// The cached tree is parsed and posted as MSG_ORG_LOADED first so the list can show at
			// once, then a server load still runs to refresh it.
			if (orgListJson != null && orgListJson[0] != null) {
				OrgTreeListEntity orgTreeList = (OrgTreeListEntity) JsonUtil.fromJson(orgListJson[0], OrgTreeListEntity.class);
				//发送本地数据
				Message msg = new Message();
				msg.what = MSG_ORG_LOADED;
				msg.obj = orgTreeList;
				handler.sendMessage(msg);
				//网络获取数据刷新
				loadOrgTreeFromServer();
			} else {
				// Without a usable cached entry, the background load is used instead.
				loadOrgTreeInBackground();
			}
		} else {
			loadOrgTreeInBackground();
		}
	}
	
	/*
	 * 后台获取组织树
	 */
	public void loadOrgTreeInBackground() {
		// Each call starts a new thread.
		new Thread(new DepartmentLoadOrgTreeTask(this)).start();
	}
	
	/*
	 * 服务器获取组织树
	 */
	public void loadOrgTreeFromServer() {
		new Thread(new DepartmentLoadOrgTreeFromServerTask(this)).start();
	}
	
	/*
	 * 选择根节点
	 */
	public void selectRootOrg() {
		
		orgPartList.clear();
		for (int i = 0; i < allOrgs.size(); i++) {
			// Orgs whose parent id equals the fixed constant are roots. Each root is added to the
			// path before onItemClicked runs, which then finds it and keeps it rather than adding
			// it a second time.
			if (allOrgs.get(i).getParentOrgID().equals("00000000-0000-0000-0000-000000000000")) {
				rootOrg = allOrgs.get(i);
				selectedOrgPath.add(rootOrg);
				scOrgLayout.setVisibility(View.VISIBLE);
				onItemClicked(rootOrg, TYPE_ORG);
			}
		}
	}
	
	/*
	 * 顶部组织顺序视图
	 */
	public void refreshHeadOrgs() {
		
		headOrgLinear.removeAllViews();
		for (int i = 0; i < selectedOrgPath.size(); i++) {
			View orgHeadView = inflater.inflate(R.layout.organization_headorg_item, null);
			TextView orgName = (TextView) orgHeadView.findViewById(R.id.tv_orgname);
			ImageView arrow = (ImageView) orgHeadView.findViewById(R.id.iv_arrow);
			
			//最后一项按是否根组织设置文字颜色
			if (i == selectedOrgPath.size() - 1) {
				if (selectedOrgPath.get(i).getParentOrgID().equals("00000000-0000-0000-0000-000000000000")) {
					orgName.setTextColor(getResources().getColor(R.color.commom_textcolor));
				} else {
					orgName.setTextColor(getResources().getColor(R.color.black));
					orgHeadView.setEnabled(true);
				}
			}
			
			final OrgTreeEntity organization = selectedOrgPath.get(i);
			orgName.setText(organization.getOrgName());
			
			// The first entry hides its arrow, so arrows appear only between entries.
			if (i == 0) {
				arrow.setVisibility(View.GONE);
			}
			//顶部添加点击事件
			orgHeadView.setOnClickListener(new DepartmentHeadOrgClickListener(this, organization));
			headOrgLinear.addView(orgHeadView);
			// Posted inside the loop, so a path of n entries queues headsRunnable n times and an
			// empty path queues none.
			handler.postDelayed(headsRunnable, 1);
		}
	}
	
	/**
	 * Field initializer, so it exists before refreshHeadOrgs first posts it.
	 */
	private Runnable headsRunnable = new DepartmentHeadsRunnable(this);
}
