/*
 * Lets the user pick groups as a publishing scope and hands them back as the "result" extra with
 * RESULT_OK. The caller passes the already selected IDs. When it also names a "from" source, it
 * passes the originally selected IDs, which can limit the rows that may be changed. Groups are
 * reloaded on a worker thread behind a loading dialog on every onResume. checkScopePermission
 * decides whether the limit applies.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.LoadingDialog;
import com.weldatix.mobile.ui.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectCommunityScopeActivity extends BaseActivity implements ItemViewProvider<GroupEntity> {

	MyListView listView;
	Dialog loadingDialog;
	ListAdapter<GroupEntity> adapter;
	String enterpriseId, userId;
	List<GroupEntity> groups = new ArrayList<GroupEntity>();
	private RelativeLayout returnLayout, newCreateLayout;
	private final int MSG_GROUPS_LOADED = 1;
	/**
	 * Sent back by returnSelection and cleared at the start of every load.
	 */
	ArrayList<GroupEntity> selectedGroups = new ArrayList<GroupEntity>();
	private LayoutInflater inflater;
	CommonResult<List<GroupEntity>> result;
	private ArrayList<String> selectedIds;
	/**
	 * Read only when a non-empty source is given; when null, every row stays enabled.
	 */
	private ArrayList<String> originalSelectedIds;
	private String fromSource;
	private boolean isScopeAllowed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_community_scope);
		
		Intent intent = getIntent();
        enterpriseId = MyApplication.getInstance().getEnterpriseId();
        userId = MyApplication.getInstance().getUserId();
        selectedIds = intent.getStringArrayListExtra("selected");
        fromSource = intent.getStringExtra("from");
        if(!StringUtils.isEmpty(fromSource)){
        	originalSelectedIds = intent.getStringArrayListExtra("originalSelected");
        }
        inflater = LayoutInflater.from(this);
        adapter = new ListAdapter<GroupEntity>(this, this);
        bindViews();
        
	}// end of onCreate
	
	private void bindViews() {
		returnLayout = (RelativeLayout) findViewById(R.id.rlyt_community_return);
		listView = (MyListView) findViewById(R.id.select_community_listview);
		newCreateLayout = (RelativeLayout) findViewById(R.id.rel_newcreate);
		newCreateLayout.setOnClickListener(new NewCreateClickListener(this));
		returnLayout.setOnClickListener(new ReturnClickListener(this));
	}

	Handler handler = new ScopeHandler(this);
	

	
	final void returnSelection() {
		Intent intent = new Intent();
		intent.putExtra("result", selectedGroups);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Changes are free when no source or originals were passed. Otherwise they are free only if
	 * some loaded, originally selected group has GType 0 or this fixed ID. Example: originals {A},
	 * with A loaded as GType 2, grant nothing, so unselected rows stay disabled. This method never
	 * sets the flag back to false.
	 */
	final void checkScopePermission() {
		if(StringUtils.isEmpty(fromSource) || originalSelectedIds == null){
			isScopeAllowed = true;
			return;
		}
		
		for(int i = 0; i < groups.size(); i++){
			GroupEntity entity = groups.get(i);
			if(originalSelectedIds.contains(entity.getID()) && (entity.getGType() == 0 || entity.getID().equals("00000000-0000-0000-0000-000000000000"))){
				isScopeAllowed = true;
				break;
			}
		}
	}
	
	private void loadGroups() {
		// Cleared before reloading so the returned list holds no entities from an earlier load.
		selectedGroups.clear();
		loadingDialog = new LoadingDialog(this, R.style.DialogBlack, "正在加载中...");
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		Thread thread = new Thread(new LoadGroupsRunnable(this));
		thread.start();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			final GroupEntity entity) {
		CommunityScopeHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.select_community_scope_item, parent, false);
			viewHolder = new CommunityScopeHolder(this);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_community_scope);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.text_community_scope);
			viewHolder.lockImage = (ImageView) convertView.findViewById(R.id.image_community_lock);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (CommunityScopeHolder) convertView.getTag();
		}
		// The listener is attached before the check state is restored. Restoring therefore fires
		// it for this entity whenever the recycled box's state differs.
		viewHolder.checkBox.setOnCheckedChangeListener(new ScopeCheckedListener(this, entity));

		// A row is locked only when the limit applies and its group was not originally selected;
		// other rows are re-enabled, which recycled views need.
		if(!isScopeAllowed && originalSelectedIds != null && !originalSelectedIds.contains(entity.getID())){
			viewHolder.checkBox.setClickable(false);
			viewHolder.checkBox.setEnabled(false);
		}else{
			viewHolder.checkBox.setClickable(true);
			viewHolder.checkBox.setEnabled(true);
		}
		
		// 回显
		if(selectedIds.contains(entity.getID())){
			viewHolder.checkBox.setChecked(true);
		}else{
			viewHolder.checkBox.setChecked(false);
		}

		viewHolder.nameText.setText(entity.getName());
		// GType 1 and 2 show the lock icon.
		if (entity.getGType() == 2 || entity.getGType() == 1) {
			viewHolder.lockImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.lockImage.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new ScopeItemClickListener(this, viewHolder));
		return convertView;
	}
	@Override
	public void onDestroy() {
		// Released and nulled before the superclass teardown.
		if(listView != null){
			listView.release();
			listView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the current selection rather than just closing. Other keys are passed on to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnSelection();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("选择发布范围");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择发布范围");
		MobclickAgent.onResume(this);
		loadGroups();
	};
}
