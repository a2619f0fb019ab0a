/*
 * Lets the user pick contacts by walking an organization tree, then hands the picked contact ids
 * back to the calling screen. onCreate reads the person list and the preselected ids from the
 * intent, builds the views, and starts a background load of the tree. selectRootOrg opens each
 * root org by calling onItemClicked, which rebuilds the breadcrumb in selectedOrgPath and fills
 * displayItems with the opened org's child orgs and direct persons. getView draws rows from that
 * shared state, and checkedContactIds is the working selection behind both the checkboxes and the
 * head strip built by refreshCheckedHeads.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.common.compare.OrgComparator;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.OrgPartEntity;
import com.weldatix.mobile.entity.OrgTreeEntity;
import com.weldatix.mobile.entity.OrgTreeListEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.mobile.util.NameFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**  
 * 组织树可选择人员
 *
 */
public class OrganizationContactsCheckableActivity extends BaseActivity implements ItemViewProvider<OrgPartEntity>{

	private LayoutInflater inflater;
	private RelativeLayout rlytConfirm; //确认
	private RelativeLayout rlReturn;//返回
	private MyListView orgListView; //组织树中子类
	private LinearLayout orgLinear; //组织树父类
	ScrollViewCustom orgScrollView; //组织树
	private TextView confirmButtonText; //已选人个数
	private RelativeLayout scOrgLayout; //组织路径区域
	private LinearLayout orgHeadContainer; //组织路径
	private LinearLayout checkedHeadsLayout; //选择人信息布局
	/**
	 * Read from the intent extra keyed "2"; when true, initViews hides the footer bar.
	 */
	boolean isFromFootBarHidden; //是否隐藏底部条
	private RelativeLayout footBar; //底部条
	ScrollViewCustom checkedScrollView; //选择人头像主视图
	
	CommonResult<OrgTreeListEntity> orgResult;
	List<PersonSimpleInfo> personList; //所有人员列表
	List<OrgTreeEntity> allOrgs; //所有组织结构列表
	/**
	 * Looked up by index in onItemClicked, so each position must hold the id of the person at the
	 * same position in personList.
	 */
	List<String> allPersonIds; //所有人员id
	/**
	 * Breadcrumb of opened orgs, root first; its size is the depth used to choose which child orgs
	 * are listed.
	 */
	List<OrgTreeEntity> selectedOrgPath; //已选择组织
	/**
	 * Scratch list reused by onItemClicked to collect and sort the opened org's child orgs before
	 * they are wrapped as list items.
	 */
	private List<OrgTreeEntity> checkedOrgList;
	List<OrgPartEntity> displayItems; //当前组织下所有项
	OrgTreeEntity rootOrg; //根组织
	/**
	 * The list that refreshAdapter binds to listAdapter.
	 */
	List<OrgPartEntity> subOrgItems; //列表显示项
	/**
	 * Rebuilt by refreshCheckedHeads as checkedContactIds followed by one trailing ORG_SELECT_TAG
	 * entry.
	 */
	private List<String> headIds; //头像id
	/**
	 * initialContactIds is the list received in the intent; checkedContactIds starts with its
	 * contents and is the list that gets edited and returned.
	 */
	ArrayList<String> checkedContactIds, initialContactIds; //已选人员id
	ListAdapter<OrgPartEntity> listAdapter;
	/**
	 * TYPE_PERSON_ORG and TYPE_PERSON share the value 1, so person rows that onItemClicked builds
	 * with TYPE_PERSON_ORG pass getView's TYPE_PERSON check.
	 */
	final private int TYPE_ORG = 0, TYPE_PERSON_ORG = 1, TYPE_PERSON = 1;
	final private int MSG_ORG_LOADED = 2, MSG_PERSON_LOADED = 3, MSG_DONE = 4;
	final private String CONFIRM_EXTRA = "org_click_comfirm";
	/**
	 * Returned under CONFIRM_EXTRA by finishWithResult; it starts false, so a plain back press
	 * reports no confirmation.
	 */
	boolean isConfirmed = false;
	final private String CONTACTS_ID_KEY = "contactsId";
	/**
	 * Marker put in headIds so that refreshCheckedHeads draws a final icon-only tile instead of a
	 * contact.
	 */
	final private String ORG_SELECT_TAG = "org_select";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.organization_contacts_checkable);
		// Unchecked cast; if the extra is missing, personList is null.
		personList = (List<PersonSimpleInfo>) getIntent().getSerializableExtra("mPersons");
		isFromFootBarHidden = getIntent().getBooleanExtra("2", false);
		// initViews must run before the load starts, because it creates the lists and views that
		// the rest of the class writes into.
		initViews();
		
		loadOrgTreeInBackground();
	}
	
	@Override
	public void onDestroy() {
		if (orgListView != null) {
			// Released before super.onDestroy, then nulled so the field no longer refers to it.
			orgListView.release();
			orgListView = null;
		}
		super.onDestroy();
	}
	
	/*
	 * 重写返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back press returns the current selection through finishWithResult, before the default
		// key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup, OrgPartEntity itemData) {
		
		// Holder reuse: a new row is inflated and its child views are cached under the
		// R.id.item_view tag; a recycled row gets its holder back from that tag.
		CheckedItemHolder itemHolder = null;
		if (convertView == null) {
			itemHolder = new CheckedItemHolder(this);
			convertView = inflater.inflate(R.layout.organization_checked_item, null);
			itemHolder.orgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_org);
			itemHolder.contactLayout = (RelativeLayout) convertView.findViewById(R.id.rl_contacts);
			itemHolder.orgName = (TextView) convertView.findViewById(R.id.tv_orgname);
			itemHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			itemHolder.contactName = (TextView) convertView.findViewById(R.id.tv_contacts_name);
			itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.rb_secret);
			itemHolder.orgTopLine = (View) convertView.findViewById(R.id.v_orgtopliner);
			itemHolder.contactTopLine = (View) convertView.findViewById(R.id.v_contacttopliner);
			convertView.setTag(R.id.item_view, itemHolder);
		} else {
			itemHolder = (CheckedItemHolder) convertView.getTag(R.id.item_view);
		}
		
		//第一项不显示顶部分隔线
		if (position == 0) {
			// Position 0 hides both divider lines and every other row shows them, so a recycled
			// row that had them hidden shows them again.
			itemHolder.orgTopLine.setVisibility(View.GONE);
			itemHolder.contactTopLine.setVisibility(View.GONE);
		} else {
			itemHolder.orgTopLine.setVisibility(View.VISIBLE);
			itemHolder.contactTopLine.setVisibility(View.VISIBLE);
		}
		
		if (itemData.getType() == TYPE_PERSON) {
			PersonSimpleInfo mPerson = (PersonSimpleInfo) itemData.getTypeObj();
			itemHolder.contactLayout.setVisibility(View.VISIBLE);
			itemHolder.orgLayout.setVisibility(View.GONE);
			ImageLoader.display(itemHolder.avatar, mPerson.getId());
			itemHolder.contactName.setText(mPerson.getCnName());
			
			// The check state is set on every bind from checkedContactIds, because a recycled row
			// still carries the previous person's state.
			if (checkedContactIds.contains(mPerson.getId())) {
				itemHolder.checkBox.setChecked(true);
			} else {
				itemHolder.checkBox.setChecked(false);
			}
			
			// A new listener on each bind ties the click to this row's current person and holder.
			itemHolder.contactLayout.setOnClickListener(new PersonClickListener(this, mPerson, itemHolder));
		} else if (itemData.getType() == TYPE_ORG) {
			OrgTreeEntity organization = (OrgTreeEntity) itemData.getTypeObj();
			// Org rows show the name followed by the person count in brackets, e.g. a count of 12
			// gives "name(12)".
			itemHolder.orgName.setText(organization.getOrgName() + "(" + organization.getPersonsNumber() + ")");
			itemHolder.contactLayout.setVisibility(View.GONE);
			itemHolder.orgLayout.setVisibility(View.VISIBLE);
			itemHolder.orgLayout.setOnClickListener(new OrgClickListener(this, organization));
		}
		return convertView;
	}
	
	/**
	 * Set by a field initializer, so it exists before onCreate calls any method that posts to it.
	 */
	Handler handler = new MessageHandler(this);
	
	/*
	 * 初始化
	 */
	public void initViews() {
		
		// Every working list is created here, so onItemClicked, getView and refreshCheckedHeads
		// depend on initViews having run.
		checkedContactIds = new ArrayList<String>(); //选中人员
		allOrgs = new ArrayList<OrgTreeEntity>(); //所有组织
		displayItems = new ArrayList<OrgPartEntity>(); //当前选中组织下所有项
		selectedOrgPath = new ArrayList<OrgTreeEntity>(); //已选中组织
		subOrgItems = new ArrayList<OrgPartEntity>(); //已选中组织下面的项
		checkedOrgList = new ArrayList<OrgTreeEntity>();
		allPersonIds = new ArrayList<String>(); //所有人员id
		headIds = new ArrayList<String>(); //头像id
		footBar = (RelativeLayout) findViewById(R.id.rl_foot_bar);
		if (isFromFootBarHidden) {
			footBar.setVisibility(View.GONE);
		} else {
			footBar.setVisibility(View.VISIBLE);
		}
		orgScrollView = (ScrollViewCustom) findViewById(R.id.svc_org);
		checkedScrollView = (ScrollViewCustom) findViewById(R.id.sv_contactchecked);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		confirmButtonText = (TextView) findViewById(R.id.tv_contactchecked_confirm);
		orgLinear = (LinearLayout) findViewById(R.id.ll_org_linear);
		orgListView = (MyListView) findViewById(R.id.lv_org);
		orgHeadContainer = (LinearLayout) findViewById(R.id.ll_sc_org_linear);
		scOrgLayout = (RelativeLayout) findViewById(R.id.ll_sc_linear);
		// The breadcrumb area stays hidden until onItemClicked first opens an org.
		scOrgLayout.setVisibility(View.GONE);
		checkedHeadsLayout = (LinearLayout) findViewById(R.id.ll_checked_conlletion);
		rlytConfirm = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
		rlytConfirm.setOnClickListener(new ConfirmClickListener(this));
		
		rlReturn = (RelativeLayout) findViewById(R.id.rl_return);
		rlReturn.setOnClickListener(new ReturnClickListener(this));
		
		initialContactIds = getIntent().getStringArrayListExtra(CONTACTS_ID_KEY);
		// The caller must pass the contactsId extra, because addAll needs a non-null list.
		checkedContactIds.addAll(initialContactIds);
		// Draws the preselected heads and the confirm count before the tree has loaded.
		refreshCheckedHeads();
	}
	
	/*
	 * 点击事件
	 */
	public void onItemClicked(Object itemData, int type) {
		
		// Clicking a person opens the contact detail screen and leaves the selection unchanged.
		if (type == TYPE_PERSON) {
			PersonSimpleInfo mPerson = (PersonSimpleInfo) itemData;
			Intent personIntent = new Intent(this, ContactDetailActivity.class);
			personIntent.putExtra("id", mPerson.getId());
			startActivity(personIntent);
		} else if (type == TYPE_ORG) {
			scOrgLayout.setVisibility(View.VISIBLE);
			OrgTreeEntity organization = (OrgTreeEntity) itemData;
			
			// Clicking an org already in the path cuts the path after it. Example: with path [A,
			// B, C, D], a click on B gives index 1, so C and D are removed and [A, B] remains. The
			// copy keeps the loop bounds fixed while selectedOrgPath shrinks.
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
			
			// The breadcrumb is redrawn from the updated path before the item lists are rebuilt.
			refreshHeadOrgs();
			displayItems.clear();
			
			checkedOrgList.clear();
			
			//把此组织下的组织都添加到列表中
			if (organization.getDirectLowerOrgID() != null && organization.getDirectLowerOrgID().size() > 0) {
				for (int i = 0; i < allOrgs.size(); i++) {
					// A child is listed only if its parent id matches and its depth equals the
					// path length after the update. Opening the first root leaves a path of size
					// 1, so only its depth-1 children appear.
					if (organization.getID().equals(allOrgs.get(i).getParentOrgID()) && allOrgs.get(i).getDeepth() == selectedOrgPath.size()) {
						checkedOrgList.add(allOrgs.get(i));
					}
				}
			}
			
			// Child orgs are sorted with OrgComparator and added before persons are appended, so
			// orgs come first in displayItems.
			Collections.sort(checkedOrgList, new OrgComparator());
			
			for (int i = 0; i < checkedOrgList.size(); i++) {
				OrgPartEntity orgPartEntity = new OrgPartEntity();
				orgPartEntity.setType(TYPE_ORG);
				orgPartEntity.setTypeObj(checkedOrgList.get(i));
				displayItems.add(orgPartEntity);
			}
			
			//把此组织下的人员都添加到列表中
			if (organization.getDirectPersonsIDList() != null && organization.getDirectPersonsIDList().size() > 0) {
				List<String> directPersonIds = organization.getDirectPersonsIDList();
				for (int i = 0; i < directPersonIds.size(); i++) {
					// Ids missing from allPersonIds are skipped; a found id maps to the personList
					// entry at the same index.
					if (allPersonIds.contains(directPersonIds.get(i))) {
						PersonSimpleInfo mperson = (PersonSimpleInfo) personList.get(allPersonIds.indexOf(directPersonIds.get(i)));
						OrgPartEntity orgPartEntity = new OrgPartEntity();
						orgPartEntity.setType(TYPE_PERSON_ORG);
						orgPartEntity.setTypeObj(mperson);
						displayItems.add(orgPartEntity);
					}
				}
			}
			// Only org clicks send MSG_PERSON_LOADED here.
			handler.sendEmptyMessage(MSG_PERSON_LOADED);
		}
		// Both branches queue layoutRunnable on handler about 1 ms later, and orgLinear is cleared
		// at once.
		handler.postDelayed(layoutRunnable, 1);
		orgLinear.removeAllViews();
	}
	
	/*
	 * 更新适配器
	 */
	public void refreshAdapter() {
		
		// The adapter is built once, with this activity as its ItemViewProvider; later calls only
		// set subOrgItems again and notify.
		if (listAdapter == null) {
			listAdapter = new ListAdapter<OrgPartEntity>(context, this);
			listAdapter.setData(subOrgItems);
			orgListView.setAdapter(listAdapter);
			orgListView.setBackgroundDrawable(null);
		} else {
			listAdapter.setData(subOrgItems);
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/*
	 * 后台获取组织树
	 */
	public void loadOrgTreeInBackground() {
		// Each call starts a new thread.
		new Thread(new LoadOrgTreeTask(this)).start();
	}
	
	/*
	 * 后台获取人员列表
	 */
	public void loadPersonsInBackground() {
		new Thread(new LoadPersonsTask(this)).start();
	}
	
	public void loadOrgTreeFromServer() {
		new Thread(new LoadOrgTreeFromServerTask(this)).start();
	}
	
	/*
	 * 选择根节点
	 */
	public void selectRootOrg() {
		
		// Each org whose parent id equals the fixed constant is treated as a root. The root is
		// added to the path before onItemClicked runs, so onItemClicked finds it already there and
		// cuts after it instead of adding it again. For the first root this keeps the path at size
		// 1.
		displayItems.clear();
		for (int i = 0; i < allOrgs.size(); i++) {
			if (allOrgs.get(i).getParentOrgID().equals("00000000-0000-0000-0000-000000000000")) {
				rootOrg = allOrgs.get(i);
				selectedOrgPath.add(rootOrg);
				onItemClicked(rootOrg, TYPE_ORG);
			}
		}
	}
	
	/*
	 * 顶部组织顺序控件
	 */
	public void refreshHeadOrgs() {
		
		// The breadcrumb is rebuilt from selectedOrgPath each time; the first entry hides its
		// arrow, so arrows appear only between entries.
		orgHeadContainer.removeAllViews();
		for (int i = 0; i < selectedOrgPath.size(); i++) {
			View orgHeadView = inflater.inflate(R.layout.organization_headorg_item, null);
			TextView orgName = (TextView) orgHeadView.findViewById(R.id.tv_orgname);
			ImageView arrow = (ImageView) orgHeadView.findViewById(R.id.iv_arrow);
			
			final OrgTreeEntity organization = selectedOrgPath.get(i);
			orgName.setText(organization.getOrgName() + "(" + organization.getPersonsNumber() + ")");
			if (i == 0) {
				arrow.setVisibility(View.GONE);
			}
			
			orgHeadView.setOnClickListener(new HeadOrgClickListener(this, organization));
			orgHeadContainer.addView(orgHeadView);
		}
		// Queues layoutRunnable after the new breadcrumb views have been added.
		handler.postDelayed(layoutRunnable, 1);
	}
	
	/*
	 * 刷新已选人员头像
	 */
	public void refreshCheckedHeads() {
		
		checkedHeadsLayout.removeAllViews();
		// Example: two checked ids give three tiles, the last being the ORG_SELECT_TAG tile. The
		// button still reads 确定(2) because it counts only checkedContactIds.
		headIds.clear();
		headIds.addAll(checkedContactIds);
		headIds.add(ORG_SELECT_TAG);
		for (int i = 0; i < headIds.size(); i++) {
			final String headContactId = headIds.get(i);
			// Inflated against the parent without attaching it, so the layout params come from
			// checkedHeadsLayout before addView.
			View headView = inflater.inflate(R.layout.common_parts_heads_item, checkedHeadsLayout, false);
			ImageView headIv = (ImageView) headView.findViewById(R.id.iv_touxiang);
			TextView headInfo = (TextView) headView.findViewById(R.id.tv_name);
			Button headBtn = (Button) headView.findViewById(R.id.btn_delete);
			
			if (headContactId.equals(ORG_SELECT_TAG)) {
				headInfo.setVisibility(View.INVISIBLE);
				headIv.setBackgroundResource(R.drawable.icon_selected);
				headBtn.setVisibility(View.INVISIBLE);
			} else {
				headBtn.setVisibility(View.VISIBLE);
				headInfo.setVisibility(View.VISIBLE);
				ImageLoader.display(headIv, headContactId);
				headInfo.setText(NameFormatter.format(headContactId, false));
				// Only contact tiles get a click listener; the marker tile has none and hides its
				// delete button.
				headView.setOnClickListener(new HeadContactClickListener(this, headContactId));
			}
			checkedHeadsLayout.addView(headView);
		}
		handler.postDelayed(headsRunnable, 1);
		confirmButtonText.setText("确定(" + checkedContactIds.size() + ")");
	}
	
	/**
	 * Field initializers, so these runnables are ready before the first postDelayed in initViews.
	 */
	private Runnable refreshRunnable = new RefreshRunnable(this);
	private Runnable layoutRunnable = new LayoutRunnable(this);
	private Runnable headsRunnable = new HeadsRunnable(this);
	
	/*
	 * 传选择人Id到上个界面
	 */
	public void finishWithResult() {
		
		// The result code is RESULT_OK on both confirm and back, so callers must read
		// CONFIRM_EXTRA to tell them apart.
		Intent abcIntent = new Intent();
		abcIntent.putStringArrayListExtra(CONTACTS_ID_KEY, checkedContactIds);
		if (isConfirmed) {
			abcIntent.putExtra(CONFIRM_EXTRA, true);
		} else {
			abcIntent.putExtra(CONFIRM_EXTRA, false);
		}
		
		setResult(RESULT_OK, abcIntent);
		finish();
	}
	
}
