/*
 * Browses an organization tree together with a contact list passed in the intent. A
 * LoadContactsRunnable on a new thread starts loading, and progress comes back as ContactsHandler
 * messages. orgPath holds the chain of selected units from the top down, and refreshHeader renders
 * it as a breadcrumb. onItemSelected either opens a person's details or, for a unit, extends or
 * trims orgPath and rebuilds items from that unit's child units and direct members. getView
 * renders each OrgPartEntity as either a unit row or a person row with call actions.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.api.DateFormatter;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.common.comparator.OrgComparator;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.OrgPartEntity;
import com.weldatix.mobile.entity.OrgTreeEntity;
import com.weldatix.mobile.entity.OrgTreeListEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScrollViewCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class OrganizationContactsActivity extends BaseActivity implements ItemViewProvider<OrgPartEntity> {

	CommonResult<OrgTreeListEntity> orgResult;
	List<OrgTreeEntity> allOrgs;
	List<OrgTreeEntity> orgPath;
	List<OrgTreeEntity> childOrgs;
	OrgTreeEntity currentOrg;

	LinearLayout orgLinear;
	LinearLayout headOrgLinear;

	LayoutInflater inflater;

	List<PersonSimpleInfo> persons;
	List<OrgPartEntity> items;

	List<OrgPartEntity> displayItems;

	ListAdapter<OrgPartEntity> adapter;

	private RelativeLayout returnLayout;

	private MyListView orgListView;

	ScrollViewCustom scrollView;

	private RelativeLayout searchLayout;

	List<String> personIds;

	/**
	 * Message codes sent to handler: requestOrgTree sends 1, onItemSelected sends 3 and
	 * requestOrgTreeRefresh sends 4.
	 */
	private final int msgOrgTree = 1;
	private final int msgTopLevel = 2;
	private final int msgRefreshList = 3;
	private final int msgOrgTreeRefresh = 4;

	/**
	 * Values compared with OrgPartEntity.getType() to decide whether a row holds a unit or a
	 * person.
	 */
	private final int typeOrg = 0;
	private final int typePerson = 1;

	Handler handler = new ContactsHandler(this);

	/**
	 * Posted by refreshHeader after each breadcrumb item is added.
	 */
	private Runnable scrollRunnable = new ScrollRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_contacts);
		// persons comes from the mPersons extra. onItemSelected indexes into it by the position of
		// an ID in personIds, so the two lists must line up index by index.
		persons = (List<PersonSimpleInfo>) getIntent().getSerializableExtra("mPersons");
		initViews();
		loadData();
	}

	@Override
	public void onDestroy() {
		// The list view is released and the field cleared before super.onDestroy runs.
		if (orgListView != null) {
			orgListView.release();
			orgListView = null;
		}

		super.onDestroy();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, OrgPartEntity item) {
		ContactViewHolder holder;
		// Views are looked up once and kept in a holder stored under the item_view tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ContactViewHolder(this);
			convertView = inflater.inflate(R.layout.organization_item, null);
			holder.orgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_org);
			holder.contactLayout = (RelativeLayout) convertView.findViewById(R.id.rl_contacts);
			holder.phoneLayout = (LinearLayout) convertView.findViewById(R.id.ll_phone);
			holder.orgNameView = (TextView) convertView.findViewById(R.id.tv_orgname);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			holder.contactNameView = (TextView) convertView.findViewById(R.id.tv_contacts_name);
			holder.contactNumberView = (TextView) convertView.findViewById(R.id.tv_contact_number);
			holder.phoneIcon = (ImageView) convertView.findViewById(R.id.iv_phone);
			holder.orgTopLine = convertView.findViewById(R.id.v_orgtopliner);
			holder.contactTopLine = convertView.findViewById(R.id.v_contacttopliner);
			convertView.setTag(R.id.item_view, holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag(R.id.item_view);
		}
		// Only the first row hides its top separator lines; recycled rows reset both lines every
		// time.
		if (position == 0) {
			holder.orgTopLine.setVisibility(View.GONE);
			holder.contactTopLine.setVisibility(View.GONE);
		} else {
			holder.orgTopLine.setVisibility(View.VISIBLE);
			holder.contactTopLine.setVisibility(View.VISIBLE);
		}
		try {
			if (item.getType() == typePerson) {
				PersonSimpleInfo person = (PersonSimpleInfo) item.getTypeObj();
				holder.contactLayout.setVisibility(View.VISIBLE);
				holder.orgLayout.setVisibility(View.GONE);
				ImageLoader.display(holder.avatarView, person.getId());
				final String tel = person.getTel();
				String number = person.getmPhone();
				// With neither number, the row shows no number and an invisible icon. A mobile
				// number is preferred over tel and gets the call icon; otherwise tel is shown with
				// the telephone icon.
				if (StringUtils.isEmpty(tel) && StringUtils.isEmpty(number)) {
					holder.contactNumberView.setText("");
					holder.contactNumberView.setOnClickListener(new PhoneEmptyClickListener(this));
					holder.phoneIcon.setVisibility(View.INVISIBLE);
					holder.phoneIcon.setOnClickListener(new PhoneEmptyIconClickListener(this));
				} else {
					holder.phoneIcon.setVisibility(View.VISIBLE);
					if (!StringUtils.isEmpty(number)) {
						holder.phoneIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_call));
						holder.contactNumberView.setText(number);
						holder.contactNumberView.setOnClickListener(new CallClickListener(this, number));
						holder.phoneIcon.setOnClickListener(new CallIconClickListener(this, number));
					} else {
						holder.phoneIcon.setImageDrawable(resources.getDrawable(R.drawable.contacts_telephone));
						holder.contactNumberView.setText(tel);
						holder.contactNumberView.setOnClickListener(new TelClickListener(this, tel));
						holder.phoneIcon.setOnClickListener(new TelIconClickListener(this, tel));
					}
				}

				holder.contactNameView.setText(person.getCnName() != null ? person.getCnName() : "");

				holder.contactLayout.setOnClickListener(new PersonClickListener(this, person));
				// The phone row is shown only if the displayed number is non-empty once spaces are
				// removed, so a number made only of spaces hides it.
				String num = holder.contactNumberView.getText().toString().replace(" ", "");
				if (num != null && num.length() > 0) {
					holder.phoneLayout.setVisibility(View.VISIBLE);
				} else {
					holder.phoneLayout.setVisibility(View.GONE);
				}
			} else if (item.getType() == typeOrg) {
				OrgTreeEntity org = (OrgTreeEntity) item.getTypeObj();
				// Unit rows show the name followed by the person count, for example "Sales(12)".
				holder.orgNameView.setText(org.getOrgName() + "(" + org.getPersonsNumber() + ")");
				holder.contactLayout.setVisibility(View.GONE);
				holder.orgLayout.setVisibility(View.VISIBLE);
				holder.orgLayout.setOnClickListener(new OrgClickListener(this, org));
			}
		} catch (Exception e) {
		}

		return convertView;

	}

	public void initViews() {
		allOrgs = new ArrayList<OrgTreeEntity>();
		items = new ArrayList<OrgPartEntity>();
		orgPath = new ArrayList<OrgTreeEntity>();
		displayItems = new ArrayList<OrgPartEntity>();
		childOrgs = new ArrayList<OrgTreeEntity>();
		personIds = new ArrayList<String>();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		scrollView = (ScrollViewCustom) findViewById(R.id.svc_org);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		orgLinear = (LinearLayout) findViewById(R.id.ll_org_linear);
		orgListView = (MyListView) findViewById(R.id.lv_org);
		headOrgLinear = (LinearLayout) findViewById(R.id.ll_sc_org_linear);
		searchLayout = (RelativeLayout) findViewById(R.id.ll_sc_linear);
		searchLayout.setVisibility(View.GONE);
		returnLayout.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * Opens ContactDetailActivity for a person. For a unit, it updates orgPath, rebuilds items
	 * from the unit's children and direct members, and asks handler to refresh the list.
	 */
	public void onItemSelected(Object ooo, int type) {
		if (type == typePerson) {
			PersonSimpleInfo person = (PersonSimpleInfo) ooo;
			Intent i = new Intent(this, ContactDetailActivity.class);
			i.putExtra("id", person.getId());
			this.startActivity(i);
		} else if (type == typeOrg) {
			searchLayout.setVisibility(View.VISIBLE);
			OrgTreeEntity org = (OrgTreeEntity) ooo;
			if (orgPath.contains(org)) {
				// Going back up the path: drop every level below the selected one
				List<OrgTreeEntity> temEntities = new ArrayList<OrgTreeEntity>();
				// The loop walks a copy because entries are removed from orgPath during the pass.
				// With path A, B, C and A selected, pos is 0, so B and C are dropped.
				temEntities.addAll(orgPath);
				int pos = orgPath.indexOf(org);
				for (int i = 0; i < temEntities.size(); i++) {
					if (i > pos) {
						OrgTreeEntity o = temEntities.get(i);
						orgPath.remove(o);
					}
				}
			} else {
				// A unit not already on the path is appended as the next level down.
				orgPath.add(org);
			}
			refreshHeader();
			items.clear();
			childOrgs.clear();
			// Children are gathered only when the unit lists direct lower IDs. They must be
			// entries in allOrgs whose parent ID is this unit's ID and whose depth equals the new
			// path length; after a top unit is chosen the path has size 1, so depth-1 children
			// qualify.
			if (org.getDirectLowerOrgID() != null && org.getDirectLowerOrgID().size() > 0) {
				for (int i = 0; i < allOrgs.size(); i++) {
					if (org.getID().equals(allOrgs.get(i).getParentOrgID()) && allOrgs.get(i).getDeepth() == orgPath.size()) {
						childOrgs.add(allOrgs.get(i));
					}
				}
			}
			// Units are sorted with OrgComparator and placed before people, who keep the order of
			// the unit's direct person ID list.
			Collections.sort(childOrgs, new OrgComparator());

			for (int i = 0; i < childOrgs.size(); i++) {
				OrgPartEntity temp = new OrgPartEntity();
				temp.setType(typeOrg);
				temp.setTypeObj(childOrgs.get(i));
				items.add(temp);
			}
			if (org.getDirectPersonsIDList() != null && org.getDirectPersonsIDList().size() > 0) {
				List<String> personsIDList = org.getDirectPersonsIDList();
				for (int i = 0; i < personsIDList.size(); i++) {
					// IDs that are not in personIds are skipped.
					if (personIds.contains(personsIDList.get(i))) {
						PersonSimpleInfo tempPsi = persons.get(personIds.indexOf(personsIDList.get(i)));
						OrgPartEntity temp = new OrgPartEntity();
						temp.setType(typePerson);
						temp.setTypeObj(tempPsi);
						items.add(temp);
					}
				}
			}
			// The list is refreshed through a handler message rather than directly here.
			handler.sendEmptyMessage(msgRefreshList);
		}

		// Runs for both persons and units.
		orgLinear.removeAllViews();
	}

	public void refreshList() {
		// The first call creates the adapter; later calls pass displayItems again and notify it.
		// The adapter always shows displayItems, not items.
		if (adapter == null) {
			adapter = new ListAdapter<OrgPartEntity>(this.context, this);
			adapter.setData(displayItems);
			orgListView.setAdapter(adapter);
		} else {
			adapter.setData(displayItems);
			orgListView.requestLayout();
			adapter.notifyDataSetChanged();
		}
	}

	public void loadData() {
		// Work in LoadContactsRunnable runs off the UI thread.
		new Thread(new LoadContactsRunnable(this)).start();
	}

	public void requestOrgTree() {
		// Both request methods fill orgResult the same way and differ only in the message code
		// they send to handler.
		orgResult = DateFormatter.format(new Date(0));
		handler.sendEmptyMessage(msgOrgTree);
	}

	public void requestOrgTreeRefresh() {
		orgResult = DateFormatter.format(new Date(0));
		handler.sendEmptyMessage(msgOrgTreeRefresh);
	}

	/**
	 * Each unit whose parent ID equals the constant is added to orgPath and then selected. Because
	 * it is already on the path, onItemSelected takes the trimming branch rather than appending it
	 * a second time.
	 */
	public void setTopLevelOrgs() {
		items.clear();
		for (int i = 0; i < allOrgs.size(); i++) {
			// Top-level organizations have an all-zero parent ID
			if (allOrgs.get(i).getParentOrgID().equals("00000000-0000-0000-0000-000000000000")) {
				currentOrg = allOrgs.get(i);
				orgPath.add(currentOrg);
				this.onItemSelected(currentOrg, typeOrg);
			}
		}
	}

	public void refreshHeader() {
		// Rebuilds the breadcrumb from scratch with one item per path level, top first, and hides
		// the arrow on the first item.
		headOrgLinear.removeAllViews();
		for (int i = 0; i < orgPath.size(); i++) {
			View v = inflater.inflate(R.layout.organization_headorg_item, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_orgname);
			ImageView iv = (ImageView) v.findViewById(R.id.iv_arrow);
			OrgTreeEntity org = orgPath.get(i);
			tv.setText(org.getOrgName() + "(" + org.getPersonsNumber() + ")");
			if (i == 0) {
				iv.setVisibility(View.GONE);
			}
			v.setOnClickListener(new HeadOrgClickListener(this, org));
			headOrgLinear.addView(v);
			// A scroll is posted with a 1 ms delay after each breadcrumb item is added, so it runs
			// after this method returns rather than inside it.
			handler.postDelayed(scrollRunnable, 1);
		}
	}
}
