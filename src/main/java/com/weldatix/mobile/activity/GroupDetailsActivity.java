/*
 * Shows one group and lets the user edit it. The group is passed in as a serialized
 * GroupManageEntity under the 'GroupManageEntity' extra. onCreate loads the entity, then initViews
 * finds the views and creates the lists, then bindGroupData fills them; each step reads what the
 * one before it set. The entity's join value decides the controls. Values 0 and 2 get the send
 * button, the secret checkbox and delete buttons, and any other value gets read-only views.
 * Removing members, adding members, saving the description and closing the group each run as a
 * task class on a new thread. Leaving through back or finishWithResult can return the entity and a
 * pending operation code to the caller.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.GroupManageEntity;
import com.weldatix.mobile.entity.GroupMember;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailsActivity extends BaseActivity {
    private RelativeLayout returnLayout;
    private TextView titleText;
    private CheckBox secretCheck;
    private TextView jurisdictionTitle;
    private TextView jurisdictionText;
    private EditText descriptionEdit;
    LinearLayout hideItemsLayout;
    private RelativeLayout secretLayout;
    private RelativeLayout allSecretLayout;
    RadioButton secretRadio;
    RadioButton allSecretRadio;
    TableLayout peopleTable;
    MyGridView peopleGrid;
    private Button sendButton;
    private TextView actionText;
    private GroupClickListener clickListener;
    private RelativeLayout secretGroupLayout;
    private RelativeLayout closeGroupLayout;
    LinearLayout inviteNoJoinLayout;

    /**
     * Request code handled in onActivityResult. That result carries the chosen ids in its 'result'
     * list.
     */
    final int requestAddMembers = 10;
    GroupManageEntity groupEntity;
    private MemberGridAdapter adapter;
    /**
     * Each entry reads 'id;id;name' as built by reloadMembers. renderMembers takes the id from
     * index 1 and the name from index 2.
     */
    ArrayList<String> memberInfos;//群成员列表
    ArrayList<String> inviteIds;
    List<GroupMember> members;
    ArrayList<String> newMemberIds;
    /**
     * finishWithResult compares this with opTypeExit, opTypeBackout and opTypeClose. Any other
     * value, including the starting 0, finishes without a result.
     */
    public int pendingOp = 0;// 需要执行的操作
    public int initialFlag = 0;
    public int opTypeExit = 1;
    public int opTypeBackout = 2;// 撤销群组管理员
    public int opTypeClose = 3;// 关闭群组
    CommonResult inviteResult;
    CommonResult joinResult;
    CommonResult quitResult;
    CommonResult closeResult;
    CommonResult secretResult;

    String defaultGroupType = "0";
    /**
     * Built with a reference to this activity, like the listener and task classes used below.
     */
    Handler handler = new GroupDetailsHandler(this);

    /**
     * Lays out members in rows of five slots. The row count is size / 5 + 1, so there is always a
     * slot for the add icon right after the last member. With 7 members there are 2 rows: slots 0
     * to 6 show members, slot 7 shows the add icon, and slots 8 and 9 are hidden. With exactly 5
     * members, the second row holds only the add icon.
     */
    private void renderMembers(TableLayout table) {
        // The table is cleared first so that repeated calls do not pile up rows.
        table.removeAllViews();

        // With no members, one row shows only the add-person icon. Slot 1's name and delete button
        // are made invisible, and holders 2 to 5 are hidden.
        if (GroupDetailsActivity.this.memberInfos.size() <= 0) {
            TableRow firstRow = new TableRow(GroupDetailsActivity.this);
            View firstRowView = LayoutInflater.from(context).inflate(R.layout.group_member_item, null);
            Resources resources = context.getResources();
            // Each row is given a minimum width of the screen width minus the divider size, so the
            // five slots spread across the screen.
            firstRowView.setMinimumWidth(MyApplication.getInstance().getScreenWidth(this) - resources.getDimensionPixelSize(R.dimen.im_people_select_divider));
            firstRow.addView(firstRowView);
            table.addView(firstRow);

            ImageView touxiang1 = (ImageView) firstRowView.findViewById(R.id.people_touxiang1);
            TextView pName1 = (TextView) firstRowView.findViewById(R.id.people_name1);
            Button delete1 = (Button) firstRowView.findViewById(R.id.people_delete1);
            touxiang1.setImageDrawable(context.getResources().getDrawable(R.drawable.common_addperson_icon));
            pName1.setVisibility(View.INVISIBLE);
            delete1.setVisibility(View.INVISIBLE);
            RelativeLayout holder2 = (RelativeLayout) firstRowView.findViewById(R.id.people_holder2);
            holder2.setVisibility(View.INVISIBLE);
            RelativeLayout holder3 = (RelativeLayout) firstRowView.findViewById(R.id.people_holder3);
            holder3.setVisibility(View.INVISIBLE);
            RelativeLayout holder4 = (RelativeLayout) firstRowView.findViewById(R.id.people_holder4);
            holder4.setVisibility(View.INVISIBLE);
            RelativeLayout holder5 = (RelativeLayout) firstRowView.findViewById(R.id.people_holder5);
            holder5.setVisibility(View.INVISIBLE);
        } else {
            Resources resources = context.getResources();
            // These are parallel arrays: index j picks the views of slot j inside one inflated
            // row.
            int[] pTouXiangs = new int[]{R.id.people_touxiang1, R.id.people_touxiang2, R.id.people_touxiang3, R.id.people_touxiang4, R.id.people_touxiang5};
            int[] pNames = new int[]{R.id.people_name1, R.id.people_name2, R.id.people_name3, R.id.people_name4, R.id.people_name5};
            int[] pDeletes = new int[]{R.id.people_delete1, R.id.people_delete2, R.id.people_delete3, R.id.people_delete4, R.id.people_delete5};
            int[] pHolders = new int[]{R.id.people_holder1, R.id.people_holder2, R.id.people_holder3, R.id.people_holder4, R.id.people_holder5};
            for (int i = 0; i < memberInfos.size() / 5 + 1; i++) {
                TableRow row = new TableRow(GroupDetailsActivity.this);
                View view = LayoutInflater.from(context).inflate(R.layout.group_member_item, null);
                view.setMinimumWidth(MyApplication.getInstance().getScreenWidth(this) - resources.getDimensionPixelSize(R.dimen.im_people_select_divider));
                row.addView(view);
                table.addView(row);
                for (int j = 0; j < 5; j++) {
                    // The index i * 5 + j maps row i, slot j to its entry in memberInfos.
                    if (i * 5 + j < memberInfos.size()) {
                        String[] members = memberInfos.get(i * 5 + j).split(";");
                        ImageView touxiang = (ImageView) view.findViewById(pTouXiangs[j]);
                        TextView pName = (TextView) view.findViewById(pNames[j]);
                        Button delete = (Button) view.findViewById(pDeletes[j]);
                        ImageLoader.loadAvatar(touxiang, members[1]);
                        pName.setText(members[2]);
                        final String memberId = members[1];
                        // A working delete button appears only for join values 0 and 2. It is
                        // never shown on the current user's own slot, so users cannot remove
                        // themselves from this grid.
                        if (groupEntity.getJoin() == 0 || groupEntity.getJoin() == 2) {
                            if (!MyApplication.getInstance().getCurrentUserId().equals(members[1])) {
                                delete.setOnClickListener(new RemoveMemberListener(this, memberId));
                            } else {
                                delete.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            delete.setVisibility(View.INVISIBLE);
                        }
                    } else if (i * 5 + j == memberInfos.size()) {
                        ImageView touxiang = (ImageView) view.findViewById(pTouXiangs[j]);
                        TextView pName = (TextView) view.findViewById(pNames[j]);
                        Button delete = (Button) view.findViewById(pDeletes[j]);
                        touxiang.setImageDrawable(context.getResources().getDrawable(R.drawable.common_addperson_icon));
                        touxiang.setOnClickListener(new AddMemberListener(this));
                        pName.setVisibility(View.INVISIBLE);
                        delete.setVisibility(View.INVISIBLE);
                    } else if (i * 5 + j >= memberInfos.size() + 1) {
                        RelativeLayout holder = (RelativeLayout) view.findViewById(pHolders[j]);
                        holder.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds memberInfos from the entity's members in reverse order, so the last member in the
     * entity's list is shown first. Each entry repeats the user id twice and then adds the display
     * name from NameFormatter. members and memberInfos are created in initViews, so that must run
     * before this, because both are cleared here.
     */
    final void reloadMembers() {
        members.clear();
        members = groupEntity.getGmembers();
        memberInfos.clear();
        for (int i = members.size() - 1; i >= 0; i--) {
            GroupMember member = members.get(i);
            String smallMemberInfo = member.getUserID() + ";" + member.getUserID() + ";" + NameFormatter.getUserName(member.getUserID(), false);
            memberInfos.add(smallMemberInfo);
        }
    }

    /**
     * Must run before initViews and bindGroupData, because both read groupEntity.
     */
    public void loadGroupEntity() {
        // 获得Intent
        Intent intent = getIntent();
        // 获得Intent中携带的Entity
        groupEntity = (GroupManageEntity) intent.getSerializableExtra("GroupManageEntity");
    }

    /**
     * Shows managed dialog 2 and then starts RemoveMemberTask on a new thread, so the removal runs
     * off the main thread.
     */
    public void removeMember(final String memberId) {
        // 移除群成员
        this.showDialog(2);
        new Thread(new RemoveMemberTask(this, memberId)).start();
    }

    /**
     * The adapter is made on the first call and only notified after that, so the grid keeps one
     * adapter across refreshes.
     */
    public void refreshMemberGrid() {
        if (adapter == null) {
            adapter = new MemberGridAdapter(this);
            peopleGrid.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * memberIds is the ';'-joined id string built in onActivityResult.
     */
    public void addMembers(final String memberIds) {
        new Thread(new AddMembersTask(this, memberIds)).start();
    }

    public void initViews() {
        clickListener = new GroupClickListener(this);
        inviteNoJoinLayout = (LinearLayout) findViewById(R.id.ll_invite_nojoin);

        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnLayout.setOnClickListener(clickListener);
        sendButton = (Button) findViewById(R.id.btn_send);
        peopleGrid = (MyGridView) findViewById(R.id.gv_people);
        // Join values 0 and 2 get a working send button and, below, a working secret checkbox. For
        // any other join value, both are hidden.
        if (groupEntity.getJoin() == 0 || groupEntity.getJoin() == 2) {
            sendButton.setOnClickListener(clickListener);
        } else {
            sendButton.setVisibility(View.INVISIBLE);
        }
        secretGroupLayout = (RelativeLayout) findViewById(R.id.rl_set_secret_group);
        secretGroupLayout.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.tv_title);
        secretCheck = (CheckBox) findViewById(R.id.cb_secret);
        if (groupEntity.getJoin() == 0 || groupEntity.getJoin() == 2) {
            secretCheck.setOnClickListener(clickListener);
        } else {
            secretCheck.setVisibility(View.INVISIBLE);
        }
        jurisdictionTitle = (TextView) findViewById(R.id.tv_group_jurisdiction);
        jurisdictionText = (TextView) findViewById(R.id.tv_jurisdiction_text);
        descriptionEdit = (EditText) findViewById(R.id.ed_description);

        hideItemsLayout = (LinearLayout) findViewById(R.id.ll_hideitem);
        secretLayout = (RelativeLayout) findViewById(R.id.rl_secret);
        secretLayout.setOnClickListener(clickListener);
        allSecretLayout = (RelativeLayout) findViewById(R.id.rl_all_secret);
        allSecretLayout.setOnClickListener(clickListener);
        secretRadio = (RadioButton) findViewById(R.id.rb_secret);
        peopleTable = (TableLayout) findViewById(R.id.im_groupedit_people_table);
        allSecretRadio = (RadioButton) findViewById(R.id.rb_all_secret);
        actionText = (TextView) findViewById(R.id.tv_edit);
        // Not focusable, so touching it does not move input focus away from the description field.
        actionText.setFocusableInTouchMode(false);
        actionText.setFocusable(false);

        closeGroupLayout = (RelativeLayout) findViewById(R.id.rl_close_group);
        closeGroupLayout.setOnClickListener(clickListener);

        // The lists are created here, so reloadMembers and onActivityResult depend on initViews
        // having run first.
        memberInfos = new ArrayList<>();
        members = new ArrayList<>();
        inviteIds = new ArrayList<>();
        newMemberIds = new ArrayList<>();
    }

    public void bindGroupData() {
        titleText.setText(groupEntity.getName());

        // Join values 0 and 2 get the editable jurisdiction controls. Type '0' unchecks the box
        // and hides the options, '1' checks allSecretRadio, and '2' checks secretRadio. For any
        // other join value, the description is disabled and the options are hidden, and the title
        // is chosen by type.
        if (groupEntity.getJoin() == 0 || groupEntity.getJoin() == 2) {
            jurisdictionText.setText(getResources().getString(R.string.group_jurisdiction));
            if (groupEntity.getGType().equals("0")) {
                secretCheck.setChecked(false);
                hideItemsLayout.setVisibility(View.GONE);
            } else if (groupEntity.getGType().equals("1")) {
                secretCheck.setChecked(true);
                allSecretRadio.setChecked(true);
                secretRadio.setChecked(false);
            } else if (groupEntity.getGType().equals("2")) {
                secretCheck.setChecked(true);
                allSecretRadio.setChecked(false);
                secretRadio.setChecked(true);
            }
        } else {
            descriptionEdit.setEnabled(false);
            jurisdictionText.setText(getResources().getString(R.string.group_jurisdiction_txt));
            if (groupEntity.getGType().equals("0")) {
                hideItemsLayout.setVisibility(View.GONE);
                jurisdictionTitle.setText(getResources().getString(R.string.group_common));
            } else if (groupEntity.getGType().equals("1")) {
                hideItemsLayout.setVisibility(View.GONE);
                jurisdictionTitle.setText(getResources().getString(R.string.group_set_secret_group_full_secret));
            } else if (groupEntity.getGType().equals("2")) {
                hideItemsLayout.setVisibility(View.GONE);
                jurisdictionTitle.setText(getResources().getString(R.string.group_set_secret_group_only_name));
            }
        }
        descriptionEdit.setText(groupEntity.getDescription());

        // Members are loaded into memberInfos before renderMembers reads them.
        reloadMembers();
        renderMembers(peopleTable);

        // The cast needs getInviteIds to return an ArrayList at runtime; any other List type
        // throws ClassCastException.
        inviteIds = (ArrayList<String>) groupEntity.getInviteIds();
        this.refreshMemberGrid();
        // inviteNoJoinLayout is shown only when the entity has at least one invite id.
        if (groupEntity.getInviteIds().size() > 0) {
            inviteNoJoinLayout.setVisibility(View.VISIBLE);
        } else {
            inviteNoJoinLayout.setVisibility(View.GONE);
        }
        // The listener is attached after the setChecked calls above, so setting the starting state
        // does not fire it.
        secretCheck.setOnCheckedChangeListener(new SecretCheckedListener(this));
        // The action label follows the join value: 0 shows close, 1 shows exit, and 2 shows step
        // down as manager. Any other value leaves the label as it is in the layout.
        if (groupEntity.getJoin() == 0) {// 群主
            actionText.setText(getResources().getString(R.string.groupmanage_close));
        } else if (groupEntity.getJoin() == 1) {// 群成员
            actionText.setText(getResources().getString(R.string.groupmanage_exit));

        } else if (groupEntity.getJoin() == 2) {// 群管理员
            actionText.setText(getResources().getString(R.string.groupmanage_backout_manager));
        }

    }

    /**
     * Joins every member id with ',' and cuts the trailing comma, so ids u1 and u2 give 'u1,u2'.
     * At least one member is needed, because an empty buffer makes substring(0, -1) throw. The
     * entity's description is changed locally before SaveDescriptionTask starts, so it holds the
     * new text whatever the request returns.
     */
    public void saveDescription() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < groupEntity.getGmembers().size(); i++) {
            buf.append(groupEntity.getGmembers().get(i).getUserID() + ",");
        }
        final String userIds = buf.substring(0, buf.length() - 1);
        final String description = descriptionEdit.getText().toString();
        // 更新数据
        groupEntity.setDescription(descriptionEdit.getText().toString());
        // 提交修改描述请求
        new Thread(new SaveDescriptionTask(this, description, userIds)).start();
    }

    /**
     * 关闭群组
     */
    public void closeGroupRequest() {

        // Runs CloseGroupTask on a new thread, off the main thread.
        new Thread(new CloseGroupTask(this)).start();
    }

    /**
     * 带结果退出
     */
    public void finishWithResult() {
        // 需要执行退出操作
        if (pendingOp == opTypeExit) {
            // Each pending operation returns the same entity plus its own code under 'opType', so
            // the caller can tell which action to apply.
            Intent data = new Intent();
            data.putExtra("GroupManageEntity", groupEntity);
            data.putExtra("opType", opTypeExit);
            setResult(Activity.RESULT_OK, data);
            this.finish();

            // 需要执行撤销群组管理员操作
        } else if (pendingOp == opTypeBackout) {
            Intent data = new Intent();
            data.putExtra("GroupManageEntity", groupEntity);
            data.putExtra("opType", opTypeBackout);
            setResult(Activity.RESULT_OK, data);
            this.finish();

        } else if (pendingOp == opTypeClose) {
            Intent data = new Intent();
            data.putExtra("GroupManageEntity", groupEntity);
            data.putExtra("opType", opTypeClose);
            setResult(Activity.RESULT_OK, data);
            this.finish();
        } else {
            // With no pending operation, no result is set, so the caller receives RESULT_CANCELED.
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestAddMembers:
                if (resultCode == Activity.RESULT_OK) {
                    String personId = "";
                    // getExtras must be non-null here. The list itself may be null or empty, and
                    // then nothing is sent.
                    ArrayList<String> personInfoIds = data.getExtras().getStringArrayList("result");
                    if (personInfoIds != null && personInfoIds.size() > 0) {
                        for (int i = 0; i < personInfoIds.size(); i++) {
                            // Ids are joined with ";" and the trailing one is cut before
                            // addMembers, e.g. [a, b] gives "a;b". At least one id is needed,
                            // because with none substring(0, -1) throws.
                            // The picker hands back "id;avatar;name" entries; only the id is sent.
                            personId += personInfoIds.get(i).split(";")[0] + ";";
                            String memberInfo = personInfoIds.get(i) + ";" + personInfoIds.get(i) + ";" + NameFormatter.getUserName(personInfoIds.get(i), false);
                            // Ids already in the entity's invite list are left out, so
                            // newMemberIds collects only ids that were not invited before.
                            if (!groupEntity.getInviteIds().contains(personInfoIds.get(i).split(";")[0])) {
                                newMemberIds.add(personInfoIds.get(i).split(";")[0]);
                            }
                        }
                        // 添加成员
                        this.addMembers(personId.substring(0, personId.length() - 1));
                    }
                }
                break;
        }
    }

    /**
     * The order matters: the entity must be loaded before initViews reads its join value, and the
     * views and lists must exist before bindGroupData fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_details);
        // 加载群组实体
        loadGroupEntity();
        // 初始化控件
        initViews();
        // 绑定数据
        bindGroupData();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back goes through finishWithResult, so any pending operation is reported to the caller
        // before the screen closes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 带结果退出
                finishWithResult();
                break;
        }
        return super.onKeyDown(keyCode, msg);
    }
}
