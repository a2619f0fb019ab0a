/*
 * Keeps a list of related workflow instances the user has chosen. The list is seeded from the
 * launching intent and extended with picks returned from a selection screen. The selection lives
 * in selectedWorkflows, and refreshView shows or hides both bars by its size and redraws the
 * adapter. Picking opens the selector with request code 100 and the current selection;
 * onActivityResult then appends only returned items whose process instance id is not already
 * present. Both the return button and the back key hand the whole list back as the "data_return"
 * extra.
 */
package com.weldatix.mobile.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;
import com.weldatix.mobile.view.MyScrollListview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkflowRelevanceListActivity extends BaseActivity implements View.OnClickListener{
	private MyScrollListview listView;//list of related workflow instances
	private RelativeLayout selectWorkflowButton;
	private RelativeLayout returnButton;
	List<WorkflowReleanceEntity> selectedWorkflows;//selected instances
	private List<Integer> existingProcInstIds;//process instance ids already selected
	private RelevanceAdapter adapter;
	LayoutInflater inflater;
	private RelativeLayout bottomBar;
	private RelativeLayout topBottomBar;
	/**
	 * Must run after setContentView. The lists are created before the intent's selection is copied
	 * in, and bottomBar is looked up before refreshView reads it.
	 */
	private void initViews() {
		listView=(MyScrollListview)findViewById(R.id.ml_listview);
		
		selectWorkflowButton=(RelativeLayout)findViewById(R.id.rl_select_workflow);
		selectWorkflowButton.setOnClickListener(this);
		returnButton=(RelativeLayout)findViewById(R.id.rl_return);
		returnButton.setOnClickListener(this);
		selectedWorkflows = new ArrayList<WorkflowReleanceEntity>();
		existingProcInstIds = new ArrayList<Integer>();
		topBottomBar = (RelativeLayout)findViewById(R.id.rl_top_bottom);
		inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		@SuppressWarnings("unchecked")
		List<WorkflowReleanceEntity> data_from = (List<WorkflowReleanceEntity>) getIntent().getSerializableExtra("data_from_myrelevance");
		if(data_from!=null && data_from.size()> 0){
			selectedWorkflows.addAll(data_from);
		}
		bottomBar=(RelativeLayout)findViewById(R.id.rl_buttom);
		if(selectedWorkflows.size() > 0){
			bottomBar.setVisibility(View.VISIBLE);
			topBottomBar.setVisibility(View.VISIBLE);
		}else{
			topBottomBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
		refreshView();
		
	}
	/**
	 * The adapter is created and attached on the first call and only notified afterwards, so later
	 * changes to selectedWorkflows show without rebuilding it.
	 */
	final void refreshView(){
		if(selectedWorkflows.size() > 0){
			bottomBar.setVisibility(View.VISIBLE);
			topBottomBar.setVisibility(View.VISIBLE);
		}else{
			topBottomBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
		if(adapter == null){
			adapter = new RelevanceAdapter(this);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	public void finishWithResult() {//return the selected instances to the caller
		Intent data = new Intent();
		// The cast holds because selectedWorkflows is the ArrayList created in initViews.
		data.putExtra("data_return", (Serializable) selectedWorkflows);
		setResult(RESULT_OK, data);
		finish();
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100:
				if (resultCode == RESULT_OK) {
					List<WorkflowReleanceEntity> dataBack = (List<WorkflowReleanceEntity>) data.getSerializableExtra("result_data");
					// Ids are rebuilt from the current selection each time, then returned items
					// that are new are appended in order. With selected ids {5, 7} and returned
					// {7, 9}, only 9 is added.
					existingProcInstIds.clear();
					for(int i=0;i<selectedWorkflows.size();i++){
						existingProcInstIds.add(selectedWorkflows.get(i).getProcInstId());
					}
					for(int i=0;i<dataBack.size();i++){
						if(!existingProcInstIds.contains(dataBack.get(i).getProcInstId())){
							selectedWorkflows.add(dataBack.get(i));
						}
					}
					refreshView();
				}
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rl_select_workflow:
				Intent intent = new Intent(this,WorkflowSelectRelevanceActivity.class);
				intent.putExtra("from_data", (Serializable)selectedWorkflows);
				startActivityForResult(intent, 100);
				break;
			case R.id.rl_return:
				finishWithResult();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relevancelist);
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the selection the same way as the return button, before the base class
		// handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}
}
