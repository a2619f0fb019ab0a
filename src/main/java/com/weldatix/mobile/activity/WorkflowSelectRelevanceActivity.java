/*
 * Lets the user pick related workflow entries from a paged, searchable list and hands the picks
 * back to the calling screen. onCreate lays out the screen, runs initViews, then starts the first
 * load; searches and scroll-to-end trigger further loads through loadData, which runs LoadTask on
 * a new thread. refreshAdapter shows allItems, and getView draws each row's check state from
 * selectedItems. Confirm returns selectedItems under "result_data" with RESULT_OK, or shows a
 * toast and stays open when nothing is selected.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.WFProcNameListEntity;
import com.weldatix.mobile.entity.WorkflowReleanceEntity;
import com.weldatix.mobile.tool.LoadMoreListener;
import com.weldatix.mobile.ui.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkflowSelectRelevanceActivity extends BaseActivity implements View.OnClickListener, ItemViewProvider<WorkflowReleanceEntity>,
		LoadMoreListener {

	private RelativeLayout returnLayout;
	private RelativeLayout confirmLayout;
	private EditText searchEdit;
	private ImageView deleteSearchImage;

	private TextView searchText;

	MyListView listView;
	CommonResult<WFProcNameListEntity> result;// 接口中的通用数据

	private LayoutInflater inflater;
	private ListAdapter<WorkflowReleanceEntity> adapter;
	List<WorkflowReleanceEntity> allItems;
	List<WorkflowReleanceEntity> selectedItems;
	/**
	 * Stays null when the intent carries no "from_data" extra.
	 */
	List<WorkflowReleanceEntity> fromData;// 原来已经选择的数据
	/**
	 * Created only when fromData has at least one entry, so it stays null for a missing or empty
	 * list.
	 */
	List<Integer> procInstIds;// 原来选择数据中procInstId数据

	String searchKeyword = "";
	/**
	 * Paging state: starts at 1, is set back to 1 by each search and goes up by one on each
	 * load-more; pageSize is not changed in this code.
	 */
	int pageIndex = 1;
	int pageSize = 20;

	private final int typeOne = 1;
	private final int typeTwo = 2;

	int mode = 0;

	/**
	 * The handler is given this activity.
	 */
	Handler handler = new MessageHandler(this);

	/**
	 * Must run after setContentView, because every findViewById here needs the inflated layout. It
	 * also creates the two empty selection lists that getView and onClick read.
	 */
	private void initViews() {

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = (MyListView) findViewById(R.id.listview_workflow_list);
		listView.setOnLoadingMoreListener(this);

		confirmLayout = (RelativeLayout) findViewById(R.id.rl_confrim);
		confirmLayout.setOnClickListener(this);
		returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
		returnLayout.setOnClickListener(this);

		searchEdit = (EditText) findViewById(R.id.et_work_search);
		deleteSearchImage = (ImageView) findViewById(R.id.image_delete_search);
		deleteSearchImage.setOnClickListener(this);
		searchText = (TextView) findViewById(R.id.tv_search);
		searchText.setOnClickListener(this);

		selectedItems = new ArrayList<WorkflowReleanceEntity>();
		allItems = new ArrayList<WorkflowReleanceEntity>();
		// Unchecked cast of the serialized extra; it is null when the caller passed nothing.
		fromData = (List<WorkflowReleanceEntity>) getIntent().getSerializableExtra("from_data");
		if (fromData != null && fromData.size() > 0) {
			procInstIds = new ArrayList<Integer>();
			for (int i = 0; i < fromData.size(); i++) {
				procInstIds.add(fromData.get(i).getProcInstId());
			}
		}

	}

	/**
	 * The adapter is created and attached on the first call only; later calls rebind allItems and
	 * call notifyDataSetChanged, which Android requires on the UI thread.
	 */
	final void refreshAdapter() {
		if (adapter == null) {
			adapter = new ListAdapter<WorkflowReleanceEntity>(this, this);
			adapter.setData(allItems);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(allItems);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns at once; the page request runs on a fresh thread for each call, using the current
	 * searchKeyword and pageIndex.
	 */
	private void loadData() {
		Thread thread = new Thread(new LoadTask(this));
		thread.start();
	}

	/**
	 * Row views are reused: a new view gets a ViewHolder stored as a tag under the key
	 * R.id.rl_content, and a recycled view reads it back from that key.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent, WorkflowReleanceEntity entity) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.workflowselectreleanceitem, null);

			viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.topLine = convertView.findViewById(R.id.v_toplinear);
			viewHolder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cb);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_cheked);
			convertView.setTag(R.id.rl_content, viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.rl_content);
		}
		
		// A null or whitespace-only title is shown as an empty string. Setting it in both branches
		// keeps a reused row from showing the previous row's text.
		if (entity.getTitle()!=null&&entity.getTitle().trim().length()>0) {
			viewHolder.contentText.setText(entity.getTitle());
		}else{
			viewHolder.contentText.setText("");
		}
		
		// Membership uses the entity's equals. The box is set either way, because a recycled row
		// may still carry the old check state.
		if (selectedItems.contains(entity)) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		// New listeners are attached on every bind, so each one holds the entity now shown in this
		// row, not the one the view was first made for.
		viewHolder.checkBox.setOnClickListener(new CheckBoxClickListener(WorkflowSelectRelevanceActivity.this, entity, viewHolder));
		viewHolder.checkLayout.setOnClickListener(new DeleteClickListener(WorkflowSelectRelevanceActivity.this, entity, viewHolder));
		viewHolder.contentLayout.setOnClickListener(new ItemClickListener(WorkflowSelectRelevanceActivity.this, entity, viewHolder));
		return convertView;
	}

	// 列表加载更多数据
	@Override
	public void onLoadMore() {
		// Moves to the next page before loading, e.g. from page 1 to 2, so the request asks for
		// the following pageSize entries.
		pageIndex++;
		loadData();
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.image_delete_search:// 删除搜索框文本
			searchEdit.setText("");
			break;
		case R.id.rl_confrim:
			// Confirming with nothing selected only shows a toast; the screen stays open and no
			// result is set.
			if (selectedItems.size() == 0) {
				MyApplication.getInstance().showToast("请选择一个关联流程!");
			} else {
				 Intent intent = new Intent();
		            // The list is passed as Serializable; the ArrayList created in initViews
		            // implements it.
		            intent.putExtra("result_data", (Serializable) selectedItems);
		            this.setResult( Activity.RESULT_OK, intent ); 
		            finish();
			}
			break;
		case R.id.tv_search:// 查询
			// Input is trimmed, so whitespace-only text clears the keyword, the same as an empty
			// box.
			String condition = searchEdit.getText().toString().trim();
			if (condition != null && condition.length() != 0)
				searchKeyword = condition;
			else
				searchKeyword = "";

			// A new search starts again at the first page, so later load-more calls count on from
			// 1.
			pageIndex = 1;
			showLoading("正在加载", true);
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflowselectrelevance);

		// initViews must come first, because it creates the lists and views that the load and
		// refreshAdapter use.
		initViews();
		loadData();// 第一次请求加载数据

	}

}
