/*
 * Lets the user keep a personal list of "uses" workflows, chosen from all available workflows, and
 * open a workflow to start it. Two worker threads fill the lists at start, and SelectUsesHandler
 * receives the activity to redraw the screen. In edit mode, add and reduce buttons call
 * selectEntity and deselectEntity, which move entities between several shared lists; leaving edit
 * mode starts a save on another thread. A search box filters all workflows by name or spelling and
 * shows matches in a separate panel. The lists are created in initViews, so it must run before any
 * loading or selection code.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.ui.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WorkFlowSelectUsesActivity extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        ItemViewProvider<WFProcNameEntity> {

    /**
     * Codes handed to the handler and runnables; only the handler's RESHOW code is sent in this
     * class.
     */
    private final int stateLoadAll = 1, stateLoadUses = 2, stateUpdate = 3;
    private final String loadAllKey = "loadall_one", loadUsesKey = "loaduses_two";
    /**
     * Doubles as the ID of the "uses" section header row and as the type of each entity in that
     * section; getView and onItemClick tell headers from items this way.
     */
    private final String typeUsesKey = "type_uses_workflow";
    /**
     * Same dual role for the header and the entries of the "other" section.
     */
    private final String typeOtherKey = "type_other_workflow";

    private EditText      searchEdit;
    private ImageView deleteSearch;
    private LinearLayout searchLayout;

    private LinearLayout displayLayout;

    private ListAdapter<WFProcNameEntity> adapter;
    private MyListView    usesListView;
    private LayoutInflater   inflater;
    private RelativeLayout   returnLayout;
    RelativeLayout           confirmLayout;
    private TextView         editButton;

    RelativeLayout screenBg;
    boolean loading = false;
    boolean changed = false;
    private boolean editMode = false;
    boolean         searchActive = false;

    List<WFProcNameEntity> allEntities;
    List<WFProcNameEntity> searchResults;
    List<WFProcNameEntity> savedUses;
    List<WFProcNameEntity> listData;
    private List<WFProcNameEntity> otherPending;
    List<WFProcNameEntity> selectedUses;
    List<WFProcNameEntity> usesPending;
    List<WFProcNameEntity> usesSelected;

    Handler                   handler = new SelectUsesHandler(this);

    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    // general entity ops -----------------------------------------------
    final void selectEntity(WFProcNameEntity Entity) {
        // move from usesSelected back to usesPending
        if (usesSelected.contains(Entity)) {
            usesSelected.remove(Entity);
            usesPending.add(0, Entity);
        }

        // add to uses list
        if (!this.selectedUses.contains(Entity) && !this.allEntities.contains(Entity)) {
            selectedUses.add(Entity);
        }

        // remove from otherPending
        if (otherPending.contains(Entity))
            otherPending.remove(Entity);

        // reshow list
        refreshListAsync();
    }

    private void initViews() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        displayLayout = (LinearLayout) findViewById(R.id.ll_data_display);

        screenBg = (RelativeLayout) findViewById(R.id.rl_screah_bg);
        screenBg.setOnClickListener(this);

        usesListView = (MyListView) findViewById(R.id.listview_workflow_list);
        usesListView.setOnItemClickListener(this);

        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnLayout.setOnClickListener(this);

        confirmLayout = (RelativeLayout) findViewById(R.id.rl_confrim);
        confirmLayout.setOnClickListener(this);


        searchEdit = (EditText) findViewById(R.id.et_work_search);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnFocusChangeListener(this);

        deleteSearch = (ImageView) findViewById(R.id.image_delete_search);
        deleteSearch.setOnClickListener(this);

        searchLayout = (LinearLayout) findViewById(R.id.ll_screach);

        editButton = (TextView) findViewById(R.id.tv_editorconfirm);

        // Every list starts empty here; the loading threads started by onCreate fill them later.
        allEntities = new ArrayList<WFProcNameEntity>();
        savedUses = new ArrayList<WFProcNameEntity>();
        listData = new ArrayList<WFProcNameEntity>();
        otherPending = new ArrayList<WFProcNameEntity>();
        selectedUses = new ArrayList<WFProcNameEntity>();
        usesPending = new ArrayList<WFProcNameEntity>();
        usesSelected = new ArrayList<WFProcNameEntity>();
        searchResults = new ArrayList<WFProcNameEntity>();

    }

    // ------------------------------------------------------------------
    final void deselectEntity(WFProcNameEntity Entity) {
        // move from usesPending to usesSelected
        if (usesPending.contains(Entity)) {
            usesSelected.add(0, Entity);
            usesPending.remove(Entity);
        }

        // remove from selectedUses List
        if (selectedUses.contains(Entity)) {
            selectedUses.remove(Entity);
        }

        // add to pending if not already there and not already in saved list
        if (!otherPending.contains(Entity) && !savedUses.contains(Entity)) {
            otherPending.add(Entity);
        }

        refreshListAsync();
    }

    // ------------------------------------------------------------------
    final void showList() {
        // Only the first call gives listData to the adapter and binds it to the list view; later
        // calls only notify it, so listData must not be replaced by another list object.
        if (adapter == null) {
            adapter = new ListAdapter<WFProcNameEntity>(this, this);
            adapter.setData(listData);
            usesListView.setAdapter(this.adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    // ------------------------------------------------------------------
    final void syncSelection() {
        // check for deleted entities
        if (this.savedUses != null && this.savedUses.size() > 0) {
            String entityName;
            List<String> allEntitiesName = new ArrayList<String>();
            for(int i=0;i<this.allEntities.size();i++){
                entityName = this.allEntities.get(i).getProcFullName();
                allEntitiesName.add(entityName);
            }
            for(int i=0;i<this.usesSelected.size();i++){
                entityName = this.usesSelected.get(i).getProcFullName();
                if(!allEntitiesName.contains(entityName)){
                    this.savedUses.remove(this.usesSelected.get(i));
                }
            }
            this.usesSelected.clear();
            this.usesSelected.addAll(this.savedUses);
        }

        // add all uses entities to pending list
        if (this.allEntities != null && this.allEntities.size() > 0) {
            // Appends to whatever usesPending already holds; it is not cleared first.
            this.usesPending.addAll(this.allEntities);
        }

        // check for deleted entities again
        String entityName;
        List<String> allEntitiesName = new ArrayList<String>();
        for(int i=0;i<this.allEntities.size();i++){
            entityName = this.allEntities.get(i).getProcFullName();
            allEntitiesName.add(entityName);
        }
        for(int i=0;i<this.usesSelected.size();i++){
            entityName = this.usesSelected.get(i).getProcFullName();
            if(!allEntitiesName.contains(entityName)){
                this.savedUses.remove(this.usesSelected.get(i));
            }
        }
        this.usesSelected.clear();
        this.usesSelected.addAll(this.savedUses);

        // remove already selected uses entities of the pending list
        // so it does not show them
        List<String> usesSelectedName = new ArrayList<String>();
        for(int i=0;i<this.usesSelected.size();i++){
            entityName = this.usesSelected.get(i).getProcFullName();
            usesSelectedName.add(entityName);
        }
        for (int i=0;i<this.allEntities.size();i++) {
            entityName = this.allEntities.get(i).getProcFullName();
            if(usesSelectedName.contains(entityName)){
                this.usesPending.remove(this.allEntities.get(i));
            }
        }
        // Redraw happens on a new thread after the lists are settled.
        this.refreshListAsync();
    }

    // ------------------------------------------------------------------
    private void refreshListAsync() {
        Thread thread = new Thread(new RefreshListRunnable(this));
        thread.start();

    }

    // ------------------------------------------------------------------
    private void loadUsesAsync() {
        Thread thread = new Thread(new LoadUsesRunnable(this));
        thread.start();

    }

    // ------------------------------------------------------------------
    private void loadAllAsync() {
        Thread thread = new Thread(new LoadAllRunnable(this));
        thread.start();

    }

    // ------------------------------------------------------------------
    private void saveUsesAsync() {
        Thread thread = new Thread(new SaveUsesRunnable(this));
        thread.start();

    }

    // ------------------------------------------------------------------
    // shows the search results below the search box
    final void showSearchResults() {
        // The panel is rebuilt from scratch on each call, so an empty searchResults just clears
        // it.
        displayLayout.removeAllViews();

        for (int i = 0; i < searchResults.size(); i++) {
            View view = inflater.inflate(
                    R.layout.workflow_select_search_item, null);
            WFProcNameEntity homeOptions = searchResults.get(i);

            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            View v_v = view.findViewById(R.id.v_linear);

            // The separator line is hidden under the last match only. Example: with three matches,
            // rows 0 and 1 show it and row 2 does not.
            if (i == searchResults.size() - 1) {
                v_v.setVisibility(View.GONE);
            } else {
                v_v.setVisibility(View.VISIBLE);
            }

            tv_name.setText(homeOptions.getProcName());
            // Each row gets its own listener holding the matched entity, so a tap refers to that
            // entity.
            view.setOnClickListener(new SearchResultClickListener(this,
                    homeOptions));

            displayLayout.addView(view);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent,
                        WFProcNameEntity item) {
        // Standard holder reuse: new rows are inflated once and their holder is stored under the
        // tag key R.id.ll_select_workflow, then read back from recycled rows.
        UsesViewHolder holder = null;
        if (convertView == null) {
            holder = new UsesViewHolder(this);
            convertView = inflater.inflate(R.layout.workflow_selectuses_item,
                    null);
            holder.usesTitle = (RelativeLayout) convertView
                    .findViewById(R.id.rl_uses_title);
            holder.usesList = (RelativeLayout) convertView
                    .findViewById(R.id.rl_uses_list);
            holder.otherTitle = (RelativeLayout) convertView
                    .findViewById(R.id.rl_other_title);
            holder.otherList = (RelativeLayout) convertView
                    .findViewById(R.id.rl_other_list);
            holder.reduceIcon = (ImageView) convertView
                    .findViewById(R.id.iv_reduce);
            holder.addButton = (ImageButton) convertView
                    .findViewById(R.id.ivbtn_add);
            holder.otherName = (TextView) convertView
                    .findViewById(R.id.tv_other_name);
            holder.usesName = (TextView) convertView
                    .findViewById(R.id.tv_uses_name);
            convertView.setTag(R.id.ll_select_workflow, holder);
        } else {
            holder = (UsesViewHolder) convertView
                    .getTag(R.id.ll_select_workflow);
        }

        // Header rows are found by ID and item rows by type; each branch shows exactly one of the
        // four sections of the row layout.
        if (item.getID().equals(typeUsesKey)) {
            holder.usesTitle.setVisibility(View.VISIBLE);
            holder.usesList.setVisibility(View.GONE);
            holder.otherTitle.setVisibility(View.GONE);
            holder.otherList.setVisibility(View.GONE);
        } else if (item.getID().equals(typeOtherKey)) {
            holder.usesTitle.setVisibility(View.GONE);
            holder.usesList.setVisibility(View.GONE);
            holder.otherTitle.setVisibility(View.VISIBLE);
            holder.otherList.setVisibility(View.GONE);
        } else {
            if (item.getType().equals(typeUsesKey)) {
                holder.usesTitle.setVisibility(View.GONE);
                holder.usesList.setVisibility(View.VISIBLE);
                holder.otherTitle.setVisibility(View.GONE);
                holder.otherList.setVisibility(View.GONE);
                holder.usesName.setText(item.getProcName());

                // The reduce icon is visible only in edit mode; its listener is set on every bind
                // so a recycled row acts on the current item.
                if (editMode) {
                    holder.reduceIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.reduceIcon.setVisibility(View.GONE);
                }
                holder.reduceIcon.setOnClickListener(new ReduceClickListener(this, item));
            } else if (item.getType().equals(typeOtherKey)) {
                holder.usesTitle.setVisibility(View.GONE);
                holder.usesList.setVisibility(View.GONE);
                holder.otherTitle.setVisibility(View.GONE);
                holder.otherList.setVisibility(View.VISIBLE);
                holder.otherName.setText(item.getProcName());
                item.getProcFullName();
                // The add button follows the same edit-mode rule as the reduce icon.
                if (editMode) {
                    holder.addButton.setVisibility(View.VISIBLE);
                } else {
                    holder.addButton.setVisibility(View.GONE);
                }
                holder.addButton
                        .setOnClickListener(new AddClickListener(this, item));
            }
        }
        return convertView;
    }

    public void filterBySearch(String searchString) {
        try {
            // Results are cleared before the blank check, so a null or blank search leaves the
            // results empty.
            searchResults.clear();
            if (searchString == null || searchString.trim().equals("")) {
                return;
            }

            // Locale.US keeps the upper-casing independent of the device language.
            String searchUpper = searchString.toUpperCase(Locale.US);
            // search allEntities and put matching entities in searchResults
            for(int i=0;i<this.allEntities.size();i++){
                WFProcNameEntity entity = this.allEntities.get(i);
                boolean contains = false;
                String fullName = entity.getProcName();
                if (fullName != null){
                    contains = fullName.toString().contains(searchString);
                }

                if (! contains) {
                    String spellAccurate = entity.getAllNameSpell()[2];
                    if (spellAccurate != null)
                        contains = spellAccurate.toString().contains(searchUpper);
                }

                if (! contains) {
                    String spellShort = entity.getAllNameSpell()[0];
                    if (spellShort != null)
                        contains = spellShort.toString().contains(searchUpper);
                }
                if (contains)
                    searchResults.add(entity);
            }
        } catch (Exception e) {
            // Any exception stops the scan, and searchResults keeps the matches found so far.
            e.printStackTrace();
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_return:
                finish();
                break;
            case R.id.image_delete_search:
                // Clearing the search acts only while searchActive is set.
                if(searchActive){
                    searchEdit.setText("");
                    searchResults.clear();
                    showSearchResults();
                }
                break;
            case R.id.rl_confrim:
                // Leaving edit mode starts the save. Both directions redraw the list through the
                // handler.
                if(editMode){
                    editMode = false;
                    editButton.setText(getResources().getString(R.string.common_edit));
                    searchLayout.setVisibility(View.VISIBLE);
                    saveUsesAsync();
                }else{
                    editMode = true;
                    editButton.setText(getResources().getString(R.string.common_finish));
                    searchLayout.setVisibility(View.GONE);
                }
                // Sent in both directions so the rows redraw with or without their add and reduce
                // controls.
                handler.sendEmptyMessage(SelectUsesHandler.RESHOW);
                break;
            case R.id.rl_screah_bg:
                // Closes search: clears text and overlay, shows the confirm row again, and moves
                // focus to the edit button so the search field loses it.
                hideKeyboard();
                searchEdit.setText("");
                screenBg.setVisibility(View.GONE);
                searchActive = false;
                confirmLayout.setVisibility(View.VISIBLE);
                editButton.setFocusable(true);
                editButton.setFocusableInTouchMode(true);
                editButton.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workflow_selectuses);
        // The views and lists must exist before the loading threads start.
        initViews();
        showLoading("正在加载", true);
        loadUsesAsync();
        loadAllAsync();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_work_search:
                // The overlay is shown exactly while the search field has focus; tapping it ends
                // the search through onClick.
                if (hasFocus) {
                    screenBg.setVisibility(View.VISIBLE);

                } else {
                    screenBg.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps open a workflow only outside edit mode.
        if (!editMode) {
            // The row id is used as the index into listData.
            WFProcNameEntity item = listData.get((int) id);
            // Header rows are skipped; only real entities open WorkflowCustomSendActivity, with
            // the entity sent as an intent extra.
            if (!item.getID().equals(typeOtherKey)
                    && !item.getID().equals(typeUsesKey)) {
                Intent intent = new Intent(this,
                        WorkflowCustomSendActivity.class);
                intent.putExtra("WorkflowReleanceEntity", item);
                startActivity(intent);
            }
        }
    }

}
