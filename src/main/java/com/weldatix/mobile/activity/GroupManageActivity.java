/*
 * Shows the user's groups in one list with two sections: groups the user manages (join value 0 or
 * 2) and groups the user has joined (join value 1), each section led by a header row. onCreate
 * runs initViews and then loadData, which shows a loading dialog and starts a GroupLoadRunnable
 * thread. filterGroups splits groupList into managerList and joinedList and rebuilds allItems, the
 * adapter's backing list, with a marker entity before each section. getView draws the markers as
 * section headers and every other item as a clickable group row. onActivityResult reloads
 * everything for requestRefresh, or patches or removes a single group for requestEdit and then
 * refreshes the adapter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.common.constant.ImageRoundType;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;
import com.weldatix.mobile.entity.GroupManageListEntity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.ui.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组管理
 *
 */
public class GroupManageActivity extends BaseActivity implements ItemViewProvider<GroupManageEntity> {

    private LayoutInflater inflater;
    private MyListView listView;
    private RelativeLayout returnLayout;
    private RelativeLayout addGroupLayout;
    RelativeLayout newSelectDialogLayout;
    private RelativeLayout newCommonLayout;
    private RelativeLayout newOrgLayout;
    LinearLayout dialogLayout;
    private ListAdapter<GroupManageEntity> adapter;
    /**
     * Backing list handed to the adapter the first time refreshAdapter runs; filterGroups clears
     * and refills this same instance, so a notifyDataSetChanged call is enough to show new
     * contents.
     */
    List<GroupManageEntity> allItems;
    /**
     * Real groups of each section in groupList order; getView reads the size to hide an empty
     * section's header, and the first element to hide that section's top divider.
     */
    List<GroupManageEntity> managerList;
    List<GroupManageEntity> joinedList;
    /**
     * Full list of group entities that filterGroups splits into sections; opType 2 and 3 results
     * remove entries from it.
     */
    List<GroupManageEntity> groupList;

    private final int defaultType = 1;
    /**
     * IDs given to the two marker entities that filterGroups inserts; getView compares each item's
     * ID to these to decide whether to draw a header row.
     */
    private final String managerTag = "MANAGER_IS_ME";
    private final String joinTag = "JOIN_IS_ME";
    /**
     * Request codes checked in onActivityResult: requestRefresh triggers a full reload, and
     * requestEdit applies an edited or removed group returned in the result intent.
     */
    final int requestRefresh = 100;
    final int requestEdit = 101;


    private GroupManageClickListener clickListener;
    CommonResult<GroupManageListEntity> result;
    boolean loaded = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent, GroupManageEntity item) {

        GroupItemHolder holder = null;

        // A new view gets a holder stored under the key R.id.ll_item_main; a recycled view takes
        // its holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_list_item, null);
            holder = new GroupItemHolder(this);

            convertView.setTag(R.id.ll_item_main, holder);
        } else {
            holder = (GroupItemHolder) convertView.getTag(R.id.ll_item_main);
        }
        // The subviews are looked up again on every bind, so the holder's fields always point into
        // the current convertView.
        holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content);
        holder.manageLayout = (LinearLayout) convertView.findViewById(R.id.ll_mymanage);
        holder.joinLayout = (LinearLayout) convertView.findViewById(R.id.myjoin);
        View topLine = convertView.findViewById(R.id.v_topline);
        // A recycled view may carry a group's listener; header rows must not keep it.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);

        // Marker row for the managed section: its header is shown only when managerList has
        // entries, and the content and join parts of the shared row layout are hidden.
        if (item.getID().equals(managerTag)) {
            if (managerList.size() <= 0) {
                holder.manageLayout.setVisibility(View.GONE);
            } else {
                holder.manageLayout.setVisibility(View.VISIBLE);
            }

            holder.contentLayout.setVisibility(View.GONE);
            holder.joinLayout.setVisibility(View.GONE);
        } else if (item.getID().equals(joinTag)) {
            if (joinedList.size() <= 0) {
                holder.joinLayout.setVisibility(View.GONE);
            } else {
                holder.joinLayout.setVisibility(View.VISIBLE);
            }

            holder.contentLayout.setVisibility(View.GONE);
            holder.manageLayout.setVisibility(View.GONE);
        } else {
            // 每个分组的第一项不显示顶部分隔线
            if (item.getJoin() == 0 || item.getJoin() == 2) {
                // The first group of each section has no divider above it, right under its header;
                // for example, with managerList [A, B], row A hides the line and row B shows it.
                if (managerList.get(0).getID().equals(item.getID())) {
                    topLine.setVisibility(View.GONE);
                } else {
                    topLine.setVisibility(View.VISIBLE);
                }
            } else {
                // Items with any join value other than 0 or 2 are matched against the head of
                // joinedList instead.
                if (joinedList.get(0).getID().equals(item.getID())) {
                    topLine.setVisibility(View.GONE);
                } else{
                    topLine.setVisibility(View.VISIBLE);
                }
            }
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.joinLayout.setVisibility(View.GONE);
            holder.manageLayout.setVisibility(View.GONE);

            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_group_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.lockView = (ImageView) convertView.findViewById(R.id.iv_lock_img);


            holder.nameView.setText(item.getName());
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            // The member count is shown with the suffix "人" appended directly, e.g. 12 becomes
            // "12人".
            holder.countView.setText(item.getMenberCount() + "人");
            ImageLoader.displayImage(holder.iconView, MyApplication.getInstance().getIconUrl(item.getIcon()), ImageRoundType.ROUND_NONE);
            // A GType of "0" hides the lock icon; any other value shows it.
            if (item.getGType().equals("0")) {
                holder.lockView.setVisibility(View.GONE);
            } else {
                holder.lockView.setVisibility(View.VISIBLE);
            }

            // A new listener is attached on every bind so the click acts on the item this row now
            // shows, not on the one a recycled view showed before.
            convertView.setOnClickListener(new GroupItemClickListener(this, item));
        }

        return convertView;
    }

    Handler handler = new GroupManageHandler(this);

    /**
     * The first call creates the adapter over allItems and attaches it to listView; later calls
     * only notify, which relies on allItems being the same list instance.
     */
    public void refreshAdapter() {
        if (adapter == null) {
            adapter = new ListAdapter<>(context, this);
            adapter.setData(allItems);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run before loadData and refreshAdapter, because it creates listView and the four lists
     * they use; a single click listener serves every clickable layout here.
     */
    public void initViews() {
        clickListener = new GroupManageClickListener(this);

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        dialogLayout = (LinearLayout) this.findViewById(R.id.ll_dialog);

        returnLayout = (RelativeLayout) this.findViewById(R.id.rl_return);
        returnLayout.setOnClickListener(this.clickListener);

        newSelectDialogLayout = (RelativeLayout) this.findViewById(R.id.rl_new_select_dialog);
        newSelectDialogLayout.setOnClickListener(this.clickListener);

        newCommonLayout = (RelativeLayout) this.findViewById(R.id.rl_new_common);
        newCommonLayout.setOnClickListener(this.clickListener);

        newOrgLayout = (RelativeLayout) this.findViewById(R.id.rl_new_org);
        newOrgLayout.setOnClickListener(this.clickListener);

        //初始化新建群组按钮
        addGroupLayout = (RelativeLayout) this.findViewById(R.id.rl_add_group);
        addGroupLayout.setOnClickListener(this.clickListener);

        listView = (MyListView) this.findViewById(R.id.lv_group_list);

        allItems = new ArrayList<>();
        managerList = new ArrayList<>();
        joinedList = new ArrayList<>();
        groupList = new ArrayList<>();
    }

    public void loadData() {
        // The loading dialog is shown before the worker thread starts, and GroupLoadRunnable
        // receives this activity.
        showLoadingDialog(0, true);
        Thread thread = new Thread(new GroupLoadRunnable(this));
        thread.start();
    }

    /**
     * Example: groupList [A(join 0), B(join 1), C(join 2)] gives allItems [managerMarker, A, C,
     * joinMarker, B], managerList [A, C] and joinedList [B]. Both markers are added even when
     * their section is empty; getView then hides them. A group whose join value is not 0, 1 or 2
     * goes into neither section.
     */
    public void filterGroups() {
        managerList.clear();
        allItems.clear();
        joinedList.clear();

        GroupManageEntity managerEntity = new GroupManageEntity();
        managerEntity.setID(managerTag);
        allItems.add(managerEntity);

        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).getJoin() == 0 || groupList.get(i).getJoin() == 2) {
                allItems.add(groupList.get(i));
                managerList.add(groupList.get(i));
            }
        }

        GroupManageEntity joinEntity = new GroupManageEntity();
        joinEntity.setID(joinTag);
        allItems.add(joinEntity);
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).getJoin() == 1) {
                allItems.add(groupList.get(i));
                joinedList.add(groupList.get(i));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case requestRefresh:
                loadData();
                break;
            case requestEdit:
                if (Activity.RESULT_OK == resultCode) {
                    // An opType missing from the result defaults to 0, which matches no branch,
                    // but refreshAdapter still runs.
                    GroupManageEntity entity = (GroupManageEntity) data.getSerializableExtra("GroupManageEntity");
                    int opType = data.getIntExtra("opType", 0);

                    //opType：1 更新群组信息，2、3 从列表中移除该群组
                    if (opType == 1) {
                        // allItems holds the same object references as groupList, so patching the
                        // matching item here also updates groupList before filterGroups rebuilds
                        // the sections.
                        for (int i = 0; i < allItems.size(); i++) {
                            if (allItems.get(i).getID().equals(entity.getID())) {

                                allItems.get(i).setCreator(entity.getCreator());
                                allItems.get(i).setDescription(entity.getDescription());
                                allItems.get(i).setGmembers(entity.getGmembers());
                                allItems.get(i).setGType(entity.getGType());
                                allItems.get(i).setID(entity.getID());
                                allItems.get(i).setJoin(entity.getJoin());
                                allItems.get(i).setMenberCount(entity.getMenberCount());
                                allItems.get(i).setName(entity.getName());
                                allItems.get(i).setInviteIds(entity.getInviteIds());
                            }
                        }
                        // The join value may have moved the group to the other section.
                        filterGroups();
                    } else if (opType == 2) {
                        // opType 2 and 3 do the same thing: drop the matching group from groupList
                        // and rebuild allItems and both section lists from it.
                        for (int i = 0; i < groupList.size(); i++) {
                            if (groupList.get(i).getID().equals(entity.getID())) {
                                groupList.remove(groupList.get(i));
                                filterGroups();
                            }

                        }
                    } else if (opType == 3) {
                        for (int i = 0; i < groupList.size(); i++) {
                            if (groupList.get(i).getID().equals(entity.getID())) {
                                groupList.remove(groupList.get(i));
                                filterGroups();
                            }
                        }
                    }

                    // Reached only for a RESULT_OK edit result; a refresh request reloads through
                    // loadData instead.
                    refreshAdapter();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.groupmanage);

        // initViews has to come first, since loadData's follow-up work uses the lists and views it
        // creates.
        initViews();
        loadData();
    }

    @Override
    public void onDestroy() {
          // The list view is released and the field is cleared before the superclass teardown, and
          // only when it was set.
          if (listView != null){
            listView.release();
            listView = null;
        }
        super.onDestroy();
    }
}
