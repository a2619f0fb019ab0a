/*
 * Shows a paged list of tasks with tabbed filter panels for role, stage, completion state,
 * deadline and sort order, and builds each row itself as the adapter's ItemViewProvider. initViews
 * binds every widget, sets the starting ticks, wires shared click and touch listeners, attaches
 * the adapter to MyListView and starts the first refresh. Loading goes through loadTasks, which
 * starts LoadTasksTask on a new thread and posts to TaskHandler; onLoadMore advances pageNumber
 * first. Three label methods redraw the same tab texts and tick images from three separate sets of
 * filter fields, so the one called last decides what is shown. onActivityResult patches or removes
 * rows after the detail screen and reloads after a create or filter result.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.TaskDetailEntity;
import com.weldatix.mobile.entity.TaskEntiy;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.LoadMoreListener;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.MyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 任务列表页面
 */
public class TaskActivity extends BaseActivity implements ItemViewProvider<TaskEntiy>, LoadMoreListener {


    //我的 全部任务 参与的  待办
    TextView myTypeText, completionText,deadlineText, refreshTimeText, stageText, roleText, stage2Text;
    //角色--2个全部任务
    RelativeLayout roleItemAllLayout, roleItemShenpingLayout;
    //筛选--到期
    private RelativeLayout deadlineFilterLayout;
    //筛选--排序
    private RelativeLayout sortFilterLayout;
    //筛选--角色、阶段
    private RelativeLayout roleFilterLayout, stageFilterLayout;
    /**
     * 第三个界面中角色选项的筛选项
     */
    private RelativeLayout roleSearchLayout, stageStatusLayout;
    /**
     * 我的任务选项卡是否打开标识
     * true---》打开，false---》关闭
     */
    Boolean firstPanelOpen = false;
    /**
     * Same meaning as firstPanelOpen for the second and third tabs. The arrow code in the label
     * methods and resetTabStyles picks one of the three flags by currentTab, treating any value
     * other than 1 or 2 as the third tab.
     */
    Boolean secondPanelOpen = false;
    Boolean thirdPanelOpen = false;

//    是否可以加载更多标识
    boolean loading = false;
    //标识当前的页面
    int currentTab = 1;
    //第一个选项卡
    private final int modeFirst = 1;
    //第二个选项卡
    private final int modeSecond = 2;
    //第三个选项卡
    private final int modeThird = 3;
    //请求跳转到详情的请求码
    final int requestDetail = 15;
    /**
     * Request code whose RESULT_OK makes onActivityResult put the saved stage, deadline and sort
     * fields back to their defaults and post MSG_RELOAD.
     */
    private final int requestFilter = 16;
    //记录分页加载
    int pageNumber = 1;
    //后台分页的一页显示的记录个数
    private final int pageSize = 20;
    //任务的完成状态，默认为0（未完成），完成1，全部2
    int completionState = 0;
    //第一个选项卡的角色、到期、排序筛选状态
    int roleFilterMode = -1, deadlineFilterMode = -1, refreshSortMode = 1;

    /*
    == === === 重新布局按钮相关=== ====
     */
    //当前 选中的筛选-阶段状态标识 ，默认显示全部
    String savedStageFilter = "-1", currentStageFilter = "-1";
    //当前做选中的筛选-到期标识，默认显示全部
    int savedDeadlineFilter = -1, currentDeadlineFilter = -1;
    //当前已选中的筛选-排序状态标识，默认按更新时间排序
    int savedSortMode = 1, currentSortMode = 1;
    // 选中的角色标识
    int roleFilter = -1;
//    加载更多id
    private final String nextPageId = "nextpage";
    /**
     * onActivityResult answers RESULT_OK for this code by going back to page 1 and restarting the
     * list refresh.
     */
    final int requestCodeCreate = 30;
    private final int requestCodeEdit = 31;

    /**
     * Extra key under which onActivityResult reads the serialized TaskDetailEntity returned with a
     * requestDetail result.
     */
    private final String taskDetailKey = "taskdetail";
    boolean refreshing = false;

    private final int filterCodeFour = 4;
    private final int filterCodeSix = 6;
    private final int filterCodeSeven = 7;
    private final int filterCodeFive = 5;

    /**
     * Builds one list row, reusing convertView when one is given. A row whose ID equals nextPageId
     * is a paging sentinel: both its task layout and next-page layout are hidden, so only the
     * split bar can show. For a real task it fills five text views, picks a deadline colour from
     * the status and the elapsed share of the task span, colours the status text, and attaches a
     * click listener bound to this row's data.
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent, TaskEntiy data) {
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // applied; a recycled convertView skips this and keeps whatever the previous bind left
            // on it.
            convertView = inflater.inflate(R.layout.task_new_item, null);
        }

        // These two fields are overwritten on every call, so after a bind they refer to the most
        // recently bound row only.
        this.itemNextPageLayout = (RelativeLayout) convertView
                .findViewById(R.id.task_nextpage);
        this.taskItemLayout = (LinearLayout) convertView
                .findViewById(R.id.task_item);
        LinearLayout llySplitBar = (LinearLayout) convertView.findViewById(R.id.llyt_split_bar);
        // Only row 0 hides its split bar; every later row shows it, so the first item has no
        // separator before it.
        if (index == 0) {
            llySplitBar.setVisibility(View.GONE);
        } else {
            llySplitBar.setVisibility(View.VISIBLE);
        }
        // getID() is called without a null check, so every item needs an ID; an equal match with
        // nextPageId marks the sentinel row.
        if (data.getID().equals(nextPageId)) {
            itemNextPageLayout.setVisibility(View.GONE);
            taskItemLayout.setVisibility(View.GONE);
        } else {
            itemNextPageLayout.setVisibility(View.GONE);
            taskItemLayout.setVisibility(View.VISIBLE);
            TextView textView1 = (TextView) taskItemLayout
                    .findViewById(R.id.tv_task_name);
            TextView textView2 = (TextView) taskItemLayout
                    .findViewById(R.id.tv_myrole);
            TextView textView3 = (TextView) taskItemLayout
                    .findViewById(R.id.tv_responible);
            TextView textView4 = (TextView) taskItemLayout
                    .findViewById(R.id.tv_time);
            TextView textView5 = (TextView) taskItemLayout
                    .findViewById(R.id.tv_state);
            // 第一排是任务名，第二排是我的角色
            textView1.setText(data.getName());
            // The role is appended as-is, so a null role would print the literal text null after
            // the prefix.
            textView2.setText("我是" + data.getTaskRole());
            // 第三排是负责人姓名
            if (data.getOwnerName() == null || data.getOwnerName().trim().length() <= 0) {
                textView3.setText("负责人：" + NameFormatter.format(data.getOwner(),
                        false));
            } else {
                textView3.setText("负责人：" + data.getOwnerName());
            }
            // 第四行时间
            Date endTime = DateUtil.parse(data.getEndTime(),
                    "yyyy-MM-dd HH:mm:ss");
            String time = DateUtil.format(endTime, "MM-dd HH:mm");
            // This first setText is what a row keeps for any status other than 1, including 2;
            // status 3 writes the same markup again below.
            textView4.setText(StringUtils.fromHtml("<font color='#f8b62d'>"
                    + time + "</font> <font color='#54544e'>到期</font>", context));
            if (data.getStatus() == 3) { // 已关闭
                textView4.setText(StringUtils.fromHtml("<font color='#f8b62d'>"
                        + time + "</font> <font color='#54544e'>到期</font>", context));
            } else if (data.getStatus() == 1) { // 执行中
                // Only status 1 reads the begin time, and it must parse with the same pattern as
                // the end time for the subtraction below.
                Date beginTime = DateUtil.parse(data.getBeginTime(),
                        "yyyy-MM-dd HH:mm:ss");
                Date todayTime = new Date(System.currentTimeMillis());
                // 剩余时间占总时长的比例
                double progress = (endTime.getTime() - todayTime
                        .getTime())
                        / (double) (endTime.getTime() - beginTime
                        .getTime());
                if (todayTime.before(endTime)) {// 未超过有效期
                    // The test is strict, so a progress of exactly 0.1 still takes the #78b819
                    // branch; only the last tenth of the span switches to #eab31e.
                    if (progress < 0.1) {
                        textView4
                                .setText(StringUtils
                                        .fromHtml("<font color='#eab31e'>"
                                                + time
                                                + "</font> <font color='#54544e'>到期</font>",
                                                context));
                    } else {
                        textView4
                                .setText(StringUtils
                                        .fromHtml("<font color='#78b819'>"
                                                + time
                                                + "</font> <font color='#54544e'>到期</font>",
                                                context));
                    }
                } else {
                    textView4.setText(StringUtils.fromHtml(
                            "<font color='#e96840'>" + time
                                    + "</font> <font color='#54544e'>到期</font>",
                            context));
                }
            }
            // 第五排是任务状态
            if (data.getStatus() == 3) { // 已关闭
                // Status 3 text turns black, statuses 1 and 2 use commom_textcolor, and any other
                // status keeps whatever colour the recycled view had.
                textView5.setTextColor(getResources().getColor(R.color.black));
            } else if (data.getStatus() == 1) {
                textView5.setTextColor(getResources().getColor(
                        R.color.commom_textcolor));
            } else if (data.getStatus() == 2) {
                textView5.setTextColor(getResources().getColor(
                        R.color.commom_textcolor));
            }
            // The label is the entity's own status text; only its colour comes from the numeric
            // status above.
            textView5.setText(data.getTaskStatus());
            // A new listener is created on every bind because convertView is recycled; setting it
            // here keeps a click tied to this row's current data.
            convertView.setOnClickListener(new TaskItemClickListener(this,data));
        }
        return convertView;

    }

    /**
     * Hides all six filter panels and resets the seven tab labels to commom_textcolor. The three
     * arrow checks run one after another and each overwrites refreshImage, so the arrow ends up
     * following secondPanelOpen alone; e.g. thirdPanelOpen true with secondPanelOpen false ends on
     * the down arrow. resetTabStyles does the same hiding but picks the arrow by currentTab and
     * also clears the open flags and tab backgrounds.
     */
    public void resetFilterPanels() {
        rolePanel.setVisibility(View.GONE);
        stagePanel.setVisibility(View.GONE);
        deadlinePanel.setVisibility(View.GONE);
        sortPanel.setVisibility(View.GONE);
        stageContentPanel.setVisibility(View.GONE);
        roleContentPanel.setVisibility(View.GONE);
        if (thirdPanelOpen) {
            refreshImage
                    .setBackgroundResource(R.drawable.common_blue_arrows_up);
        } else {
            refreshImage
                    .setBackgroundResource(R.drawable.common_blue_arrows_down);
        }
        if (firstPanelOpen) {
            refreshImage
                    .setBackgroundResource(R.drawable.common_blue_arrows_up);
        } else {
            refreshImage
                    .setBackgroundResource(R.drawable.common_blue_arrows_down);
        }
        if (secondPanelOpen) {
            refreshImage
                    .setBackgroundResource(R.drawable.common_blue_arrows_up);
        } else {
            refreshImage
                    .setBackgroundResource(R.drawable.common_blue_arrows_down);
        }
        // All seven tab labels go back to the same unselected colour, whichever tab was
        // highlighted.
        myTypeText.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        completionText.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        deadlineText.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        refreshTimeText.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        stageText.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        roleText.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        stage2Text.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
    }

    /*
加载更多
 */
    @Override
    public void onLoadMore() {
//        点击了加载更多 因此将 pageNumber 加1  才是下一页的内容
        pageNumber++;
        // Because pageNumber was advanced just before, the load started here runs after the new
        // value is set. The loading flag is not read in this method, so two calls starting from
        // page 1 leave pageNumber at 3.
        loadTasks();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // One FilterClickListener instance is shared by the arrow, the confirm button, the title
        // row and the three select rows, so it receives clicks from all of them.
        filterClickListener = new FilterClickListener(this);
        typeArrowImage = (ImageView) findViewById(R.id.type_arrow);
        typeArrowImage
                .setBackgroundResource(R.drawable.common_pull_down_arrows);
        typeArrowImage.setOnClickListener(this.filterClickListener);

        // The down arrow matches all three panel-open flags starting false.
        refreshImage = (ImageView) findViewById(R.id.iv_refresh_img);
        refreshImage
                .setBackgroundResource(R.drawable.common_blue_arrows_down);

        confirmButton = (ImageButton) findViewById(R.id.btn_confirm);
        backLayout = (RelativeLayout) findViewById(R.id.rl_retrun);
        backLayout.setOnClickListener(new BackClickListener2(this));

        this.deadlineFilterItem = ((LinearLayout) findViewById(R.id.task_daoqi_item));
        this.roleFilterItem = ((LinearLayout) findViewById(R.id.task_jiaose_item));
        this.stageFilterItem = ((LinearLayout) findViewById(R.id.task_jieduan_item));
        this.sortFilterItem = ((LinearLayout) findViewById(R.id.task_paixu_item));
        statusLinear = ((LinearLayout) findViewById(R.id.ll_task_statue_linear));
        roleLinear = ((LinearLayout) findViewById(R.id.ll_task_role));
        // The inflater is assigned here, before the adapter is attached at the end of this method,
        // so getView already has it on the first row.
        inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.confirmButton.setOnClickListener(this.filterClickListener);
        titleText = (TextView) findViewById(R.id.report_page_title);
        selectLayout = (LinearLayout) findViewById(R.id.ll_selectlinear);
        selectLayout.setOnClickListener(this.filterClickListener);
        myJoinLayout = (LinearLayout) findViewById(R.id.ll_myjoin);
        myJoinLayout.setOnClickListener(this.filterClickListener);
        myTodoLayout = (LinearLayout) findViewById(R.id.ll_mydaiban);
        myTodoLayout.setOnClickListener(this.filterClickListener);
        myCreateLayout = (LinearLayout) findViewById(R.id.ll_mycreate);
        myCreateLayout.setOnClickListener(this.filterClickListener);
        threeSelectLayout = (LinearLayout) findViewById(R.id.rl_three_select);
        threeSelectLayout.setOnClickListener(this.filterClickListener);
        // FOCUS_BLOCK_DESCENDANTS stops children of this layout from taking focus, so the layout's
        // own click listener gets the touches.
        threeSelectLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        titleLayout = (LinearLayout) findViewById(R.id.titlelinear);
        titleLayout.setOnClickListener(this.filterClickListener);
        /*
        角色赛选相关的控件
         */
        this.roleItemPingshenLayout = ((RelativeLayout) findViewById(R.id.rel_task_jiaose1));
        this.roleItemFuzheLayout = ((RelativeLayout) findViewById(R.id.rel_task_jiaose2));
        this.roleItemAllLayout = ((RelativeLayout) findViewById(R.id.rel_task_jiaose5));
        this.roleItemShenpingLayout = ((RelativeLayout) findViewById(R.id.rel_task_jiaose6));
        this.roleItemPingshenImage = ((ImageView) findViewById(R.id.task_jiaose_item_pingshen_image));
        this.roleItemFuzheImage = ((ImageView) findViewById(R.id.task_jiaose_item_fuzhe_image));
        this.roleItemAllImage = ((ImageView) findViewById(R.id.task_jiaose_item_all_image));
        this.roleItemShenpingImage = ((ImageView) findViewById(R.id.task_jiaose_shenping_image));
        // Only the Shenping tick starts visible. That
        // matches roleFilterMode's default of -1, which updateAllFilterLabels sends to its final
        // else branch showing the same tick.
        this.roleItemPingshenImage.setVisibility(View.GONE);
        this.roleItemFuzheImage.setVisibility(View.GONE);
        this.roleItemAllImage.setVisibility(View.GONE);
        this.roleItemShenpingImage.setVisibility(View.VISIBLE);
        /*
        阶段 筛选item相关控件
         */
        this.stageItem2Layout = ((RelativeLayout) findViewById(R.id.rel_task_jieduan2));
        this.stageItem1Layout = ((RelativeLayout) findViewById(R.id.rel_task_jieduan1));
        this.stageItem3Layout = ((RelativeLayout) findViewById(R.id.rel_task_jieduan3));
        this.statusAllImage = ((ImageView) findViewById(R.id.iv_taskstatu_all));
        this.statusNoCompleteImage = ((ImageView) findViewById(R.id.iv_taskstatu_nocomplete));
        this.statusCompleteImage = ((ImageView) findViewById(R.id.iv_taskstatu_complete));
        // The status group starts with the all tick, while completionState defaults to 0;
        // updateAllFilterLabels moves the tick to statusNoCompleteImage when it runs.
        this.statusAllImage.setVisibility(View.VISIBLE);
        this.statusNoCompleteImage.setVisibility(View.GONE);
        this.statusCompleteImage.setVisibility(View.GONE);
        /*
        到期 筛选 item 相关控件
         */
        this.deadlineItem1Layout = ((RelativeLayout) findViewById(R.id.rel_task_daoqi1));
        this.deadlineItem2Layout = ((RelativeLayout) findViewById(R.id.rel_task_daoqi2));
        this.deadlineItem3Layout = ((RelativeLayout) findViewById(R.id.rel_task_daoqi3));
        this.deadlineItem4Layout = ((RelativeLayout) findViewById(R.id.rel_task_daoqi4));
        this.deadlineItem5Layout = ((RelativeLayout) findViewById(R.id.rel_task_daoqi5));
        this.deadlineAllImage = ((ImageView) findViewById(R.id.iv_tasktime_all));
        this.deadlineEndedImage = ((ImageView) findViewById(R.id.iv_tasktime_alreadyend));
        this.deadlineBeforeWeekImage = ((ImageView) findViewById(R.id.iv_tasktime_endbeforeThisweek));
        this.deadlineBeforeNextWeekImage = ((ImageView) findViewById(R.id.iv_tasktime_endbeforeNextweek));
        this.deadlineBeforeMonthImage = ((ImageView) findViewById(R.id.iv_tasktime_endbeforeThisMonth));

        // The all tick matches deadlineFilterMode, currentDeadlineFilter and savedDeadlineFilter
        // all starting at -1.
        this.deadlineAllImage.setVisibility(View.VISIBLE);
        this.deadlineEndedImage.setVisibility(View.GONE);
        this.deadlineBeforeWeekImage.setVisibility(View.GONE);
        this.deadlineBeforeNextWeekImage.setVisibility(View.GONE);
        this.deadlineBeforeMonthImage.setVisibility(View.GONE);
        /*
        排序 筛选item 控件
         */
        this.sortItem1Layout = ((RelativeLayout) findViewById(R.id.rel_paixu1));
        this.sortItem2Layout = ((RelativeLayout) findViewById(R.id.rel_paixu2));
        this.sortItem3Layout = ((RelativeLayout) findViewById(R.id.rel_paixu3));
        this.sortItem4Layout = ((RelativeLayout) findViewById(R.id.rel_paixu4));
        this.sortItem5Layout = ((RelativeLayout) findViewById(R.id.rel_paixu5));
        this.sortItem6Layout = ((RelativeLayout) findViewById(R.id.rel_paixu6));

        // The six sort images pair up per sort key. In the label methods modes 1 and 2 pick
        // sortUpdateImage and sortUpdateAltImage, 3 and 4 pick sortDeadlineImage and
        // sortDeadlineAltImage, 5 picks sortStartImage, and any other value picks
        // sortStartAltImage.
        this.sortUpdateImage = ((ImageView) findViewById(R.id.task_paixu_item_gxjiang_image));
        this.sortUpdateAltImage = ((ImageView) findViewById(R.id.task_paixu_item_gxsheng_image));
        this.sortDeadlineImage = ((ImageView) findViewById(R.id.task_paixu_item_dqjiang_image));
        this.sortDeadlineAltImage = ((ImageView) findViewById(R.id.task_paixu_item_dqsheng_image));
        this.sortStartAltImage = ((ImageView) findViewById(R.id.task_paixu_item_rwjiang_image));
        this.sortStartImage = ((ImageView) findViewById(R.id.task_paixu_item_rwsheng_image));
        // sortUpdateImage visible matches the default value 1 in refreshSortMode, currentSortMode
        // and savedSortMode.
        this.sortUpdateImage.setVisibility(View.VISIBLE);
        this.sortUpdateAltImage.setVisibility(View.GONE);
        this.sortDeadlineImage.setVisibility(View.GONE);
        this.sortDeadlineAltImage.setVisibility(View.GONE);
        this.sortStartAltImage.setVisibility(View.GONE);
        this.sortStartImage.setVisibility(View.GONE);
        /*
        我的type 相关的控件
         */
        this.joinOnlyLayout = (RelativeLayout) findViewById(R.id.rel_task_ionly_join);
        this.roleSubtaskLayout = (RelativeLayout) findViewById(R.id.rel_task_role_havesubtask);
        this.roleAllLayout = (RelativeLayout) findViewById(R.id.rel_task_role_allrole);
        this.joinOnlyImage = (ImageView) findViewById(R.id.iv_task_ionly_join);
        this.roleSubtaskImage = (ImageView) findViewById(R.id.iv_task_role_havesubtask);
        this.roleAllImage = (ImageView) findViewById(R.id.iv_task_role_allrole);
        // The all tick here matches roleFilter's default of -1, which updateCurrentFilterLabels
        // maps to roleAllImage.
        this.joinOnlyImage.setVisibility(View.GONE);
        this.roleSubtaskImage.setVisibility(View.GONE);
        this.roleAllImage.setVisibility(View.VISIBLE);
        /*
        阶段 相关控件
         */
        this.stageAllLayout = ((RelativeLayout) findViewById(R.id.rl_task_all_stage));
        this.stageInProgressLayout = ((RelativeLayout) findViewById(R.id.rel_task_carray_out));
        this.stageReviewLayout = ((RelativeLayout) findViewById(R.id.rel_task_wait_review));
        this.stageClosedLayout = ((RelativeLayout) findViewById(R.id.rel_task_closed));
        this.stageAllImage = ((ImageView) findViewById(R.id.iv_task_all_stage));
        this.stageInProgressImage = ((ImageView) findViewById(R.id.iv_task_carray_out));
        this.stageReviewImage = ((ImageView) findViewById(R.id.iv_task_wait_review));
        this.stageClosedImage = ((ImageView) findViewById(R.id.iv_task_closed));
        // Matches the default stage filter string "-1" in both currentStageFilter and
        // savedStageFilter.
        this.stageAllImage.setVisibility(View.VISIBLE);
        this.stageInProgressImage.setVisibility(View.GONE);
        this.stageReviewImage.setVisibility(View.GONE);
        this.stageClosedImage.setVisibility(View.GONE);
        /*
        阶段筛选的监听 ----- 所有筛选项共用一个监听
          */
        StageFilterClickListener stageFilterListener = new StageFilterClickListener(this);
        this.stageAllLayout.setOnClickListener(stageFilterListener);
        this.stageInProgressLayout.setOnClickListener(stageFilterListener);
        this.stageReviewLayout.setOnClickListener(stageFilterListener);
        this.stageClosedLayout.setOnClickListener(stageFilterListener);

        /*
        其他筛选项的监听
         */

        this.joinOnlyLayout.setOnClickListener(stageFilterListener);
        this.roleSubtaskLayout.setOnClickListener(stageFilterListener);
        this.roleAllLayout.setOnClickListener(stageFilterListener);
        this.sortItem2Layout.setOnClickListener(stageFilterListener);
        this.sortItem1Layout.setOnClickListener(stageFilterListener);
        this.sortItem3Layout.setOnClickListener(stageFilterListener);
        this.sortItem4Layout.setOnClickListener(stageFilterListener);
        this.sortItem6Layout.setOnClickListener(stageFilterListener);
        this.sortItem5Layout.setOnClickListener(stageFilterListener);
        this.roleItemPingshenLayout.setOnClickListener(stageFilterListener);
        this.roleItemFuzheLayout.setOnClickListener(stageFilterListener);
        this.roleItemAllLayout.setOnClickListener(stageFilterListener);
        this.roleItemShenpingLayout.setOnClickListener(stageFilterListener);
        this.stageItem2Layout.setOnClickListener(stageFilterListener);
        this.stageItem1Layout.setOnClickListener(stageFilterListener);
        this.stageItem3Layout.setOnClickListener(stageFilterListener);
        this.deadlineItem1Layout.setOnClickListener(stageFilterListener);
        this.deadlineItem2Layout.setOnClickListener(stageFilterListener);
        this.deadlineItem3Layout.setOnClickListener(stageFilterListener);
        this.deadlineItem4Layout.setOnClickListener(stageFilterListener);
        this.deadlineItem5Layout.setOnClickListener(stageFilterListener);
        /*
        选择卡 相关控件
         */
        this.typeTab = ((RelativeLayout) findViewById(R.id.rl_mytype));
        this.statusTab = ((RelativeLayout) findViewById(R.id.rl_task_statu));
        this.timeTab = ((RelativeLayout) findViewById(R.id.rl_time));
        this.refreshTab = ((RelativeLayout) findViewById(R.id.rl_refresh));
        this.stageTab = ((RelativeLayout) findViewById(R.id.rl_task_stage));
        this.roleTab = ((RelativeLayout) findViewById(R.id.rl_task_role));
        this.stage2Tab = ((RelativeLayout) findViewById(R.id.rl_task_stage2));
        this.myTypeText = ((TextView) findViewById(R.id.tv_mytype));
        this.completionText= ((TextView) findViewById(R.id.task_type));
        this.deadlineText = ((TextView) findViewById(R.id.task_time));
        this.refreshTimeText = ((TextView) findViewById(R.id.tv_refresh_time));
        this.stageText = ((TextView) findViewById(R.id.tv_task_stage));
        this.roleText = ((TextView) findViewById(R.id.tv_task_role));
        this.stage2Text = ((TextView) findViewById(R.id.tv_task_stage2));
        this.rolePanel = ((RelativeLayout) findViewById(R.id.rel_task_jiaose));
        this.stagePanel = ((RelativeLayout) findViewById(R.id.rel_task_jieduan));
        this.deadlinePanel = ((RelativeLayout) findViewById(R.id.rel_task_daoqi));
        this.sortPanel = ((RelativeLayout) findViewById(R.id.rel_task_paixu));
        this.stageContentPanel = ((RelativeLayout) findViewById(R.id.rl_task_stage_content));
        this.roleContentPanel = ((RelativeLayout) findViewById(R.id.rl_task_role_content));
        // Only the four option panels are hidden here; stageContentPanel and roleContentPanel keep
        // their layout visibility until resetFilterPanels or resetTabStyles hides them.
        this.rolePanel.setVisibility(View.GONE);
        this.stagePanel.setVisibility(View.GONE);
        this.deadlinePanel.setVisibility(View.GONE);
        this.sortPanel.setVisibility(View.GONE);

        /*
        第三个按钮点击后显示的筛选条件的相关控件
         */
        this.deadlineFilterLayout = ((RelativeLayout) findViewById(R.id.rel_task_zhao_daoqi));
        this.roleFilterLayout = ((RelativeLayout) findViewById(R.id.rel_task_zhao_jiaose));
        this.stageFilterLayout = ((RelativeLayout) findViewById(R.id.rel_task_zhao_jieduan));
        this.sortFilterLayout = ((RelativeLayout) findViewById(R.id.rel_task_zhao_paixu));
        this.stageStatusLayout = ((RelativeLayout) findViewById(R.id.rel_task_stage_statue));
        this.roleSearchLayout = ((RelativeLayout) findViewById(R.id.rel_task_role_zhao));

        // Each of the six filter rows on the third screen gets its own listener instance, unlike
        // the option rows above.
        this.roleSearchLayout.setOnClickListener(new RoleSearchClickListener(this));
        this.roleFilterLayout.setOnClickListener(new RoleFilterClickListener(this));
        this.stageFilterLayout.setOnClickListener(new StageClickListener(this));
        this.deadlineFilterLayout.setOnClickListener(new DeadlineClickListener(this));
        this.sortFilterLayout.setOnClickListener(new SortClickListener(this));
        this.stageStatusLayout.setOnClickListener(new StageStatusClickListener(this));


        // The seven tabs take touch listeners rather than click listeners, so each one receives
        // raw touch events.
        this.stage2Tab.setOnTouchListener(new Stage2TouchListener(this));
        this.roleTab.setOnTouchListener(new RoleTouchListener(this));
        this.typeTab.setOnTouchListener(new TypeTouchListener(this));
        this.statusTab.setOnTouchListener(new StatusTouchListener(this));
        this.timeTab.setOnTouchListener(new TimeTouchListener(this));
        this.refreshTab.setOnTouchListener(new RefreshTouchListener(this));
        this.stageTab.setOnTouchListener(new StageTouchListener(this));
        // The adapter is built with this activity as provider, so every row comes from getView.
        taskAdapter = new ListAdapter<TaskEntiy>(this.context, this);
        // tasks starts empty; onActivityResult walks and edits this list.
        tasks = new ArrayList<TaskEntiy>();
        taskListView = (MyListView) findViewById(R.id.task_list);
        taskListView.setOnLoadingMoreListener(this);
        taskListView.setAdapter(taskAdapter);
        taskListView.setonRefreshListener(new RefreshListener(this));
        // The refresh starts last, after the adapter, the load-more listener and the refresh
        // listener are in place, so the first refresh finds the list fully wired.
        taskListView.startRefresh();
    }



/*
选择卡相关
 */

    /**
     * 更新当前选中选项卡 筛选按钮的标记位
     */
    public void updateCurrentFilterLabels() {

        // Redraws labels and ticks from currentStageFilter, currentSortMode, roleFilter and
        // currentDeadlineFilter. The arrow follows the open flag of the tab named by currentTab,
        // with any value other than 1 or 2 counted as the third tab.
        if (currentTab == modeFirst) {
            if (firstPanelOpen) {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_up);
            } else {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_down);
            }
        } else if (currentTab == modeSecond) {
            if (secondPanelOpen) {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_up);
            } else {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_down);
            }
        } else {
            if (thirdPanelOpen) {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_up);
            } else {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_down);
            }
        }

        // Stage values are compared as strings; a value outside "-1", "1", "2" and "3", e.g. "4",
        // matches no branch and leaves the stage text and ticks as they were.
        if ("-1".equals(currentStageFilter)) {
            stageText.setText("所有阶段");
            stageAllImage.setVisibility(View.VISIBLE);
            stageInProgressImage.setVisibility(View.GONE);
            stageReviewImage.setVisibility(View.GONE);
            stageClosedImage.setVisibility(View.GONE);
        } else if ("1".equals(currentStageFilter)) {
            stageText.setText("执行中");
            stageAllImage.setVisibility(View.GONE);
            stageInProgressImage.setVisibility(View.VISIBLE);
            stageReviewImage.setVisibility(View.GONE);
            stageClosedImage.setVisibility(View.GONE);
        } else if ("2".equals(currentStageFilter)) {
            stageText.setText("待评审");
            stageAllImage.setVisibility(View.GONE);
            stageInProgressImage.setVisibility(View.GONE);
            stageReviewImage.setVisibility(View.VISIBLE);
            stageClosedImage.setVisibility(View.GONE);
        } else if ("3".equals(currentStageFilter)) {
            stageText.setText("已关闭");
            stageAllImage.setVisibility(View.GONE);
            stageInProgressImage.setVisibility(View.GONE);
            stageReviewImage.setVisibility(View.GONE);
            stageClosedImage.setVisibility(View.VISIBLE);
        }

        // Sort modes map in pairs to three labels: 1 and 2 show 更新时间, 3 and 4 show 到期时间, 5 and
        // anything else show 发起时间; e.g. 0 falls to the last branch and shows sortStartAltImage.
        if (currentSortMode == 1) {
            refreshTimeText.setText("更新时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.VISIBLE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.GONE);
        } else if (currentSortMode == 2) {
            refreshTimeText.setText("更新时间");
            sortUpdateAltImage.setVisibility(View.VISIBLE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.GONE);
        } else if (currentSortMode == 3) {
            refreshTimeText.setText("到期时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.VISIBLE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.GONE);
        } else if (currentSortMode == 4) {
            refreshTimeText.setText("到期时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.VISIBLE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.GONE);
        } else if (currentSortMode == 5) {
            refreshTimeText.setText("发起时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.VISIBLE);
            sortStartAltImage.setVisibility(View.GONE);
        } else {
            refreshTimeText.setText("发起时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.VISIBLE);
        }

        // Only 1, 2 and -1 are handled; any other roleFilter keeps the previous text and ticks.
        // updateSavedFilterLabels has no matching role group.
        if (roleFilter == 1) {
            roleText.setText("仅参与");
            this.joinOnlyImage.setVisibility(View.VISIBLE);
            this.roleSubtaskImage.setVisibility(View.GONE);
            this.roleAllImage.setVisibility(View.GONE);
        } else if (roleFilter == 2) {
            roleText.setText("子任务");
            this.joinOnlyImage.setVisibility(View.GONE);
            this.roleSubtaskImage.setVisibility(View.VISIBLE);
            this.roleAllImage.setVisibility(View.GONE);
        } else if (roleFilter == -1) {
            roleText.setText("所有类型");
            this.joinOnlyImage.setVisibility(View.GONE);
            this.roleSubtaskImage.setVisibility(View.GONE);
            this.roleAllImage.setVisibility(View.VISIBLE);
        }

        // Deadline codes are not in label order: -1 is 全部, 1 is 本周末前, 2 is 已到期, 3 is 下周末前, and
        // every other value, e.g. 4 or 7, lands on 本月底前.
        if (currentDeadlineFilter == -1) {
            deadlineText.setText("全部");
            deadlineAllImage.setVisibility(View.VISIBLE);
            deadlineEndedImage.setVisibility(View.GONE);
            deadlineBeforeWeekImage.setVisibility(View.GONE);
            deadlineBeforeNextWeekImage.setVisibility(View.GONE);
            deadlineBeforeMonthImage.setVisibility(View.GONE);
        } else if (currentDeadlineFilter == 1) {
            deadlineText.setText("本周末前");
            deadlineAllImage.setVisibility(View.GONE);
            deadlineEndedImage.setVisibility(View.GONE);
            deadlineBeforeWeekImage.setVisibility(View.VISIBLE);
            deadlineBeforeNextWeekImage.setVisibility(View.GONE);
            deadlineBeforeMonthImage.setVisibility(View.GONE);
        } else if (currentDeadlineFilter == 2) {
            deadlineText.setText("已到期");
            deadlineAllImage.setVisibility(View.GONE);
            deadlineEndedImage.setVisibility(View.VISIBLE);
            deadlineBeforeWeekImage.setVisibility(View.GONE);
            deadlineBeforeNextWeekImage.setVisibility(View.GONE);
            deadlineBeforeMonthImage.setVisibility(View.GONE);
        } else if (currentDeadlineFilter == 3) {
            deadlineText.setText("下周末前");
            deadlineAllImage.setVisibility(View.GONE);
            deadlineEndedImage.setVisibility(View.GONE);
            deadlineBeforeWeekImage.setVisibility(View.GONE);
            deadlineBeforeNextWeekImage.setVisibility(View.VISIBLE);
            deadlineBeforeMonthImage.setVisibility(View.GONE);
        } else {
            deadlineText.setText("本月底前");
            deadlineAllImage.setVisibility(View.GONE);
            deadlineEndedImage.setVisibility(View.GONE);
            deadlineBeforeWeekImage.setVisibility(View.GONE);
            deadlineBeforeNextWeekImage.setVisibility(View.GONE);
            deadlineBeforeMonthImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新所筛选任务页面的筛选按钮标记
     */
    public void updateSavedFilterLabels() {
        // Same arrow, stage, sort and deadline redraw as updateCurrentFilterLabels, but read from
        // the saved fields, and the role-type text is left alone. Both write the same widgets, so
        // whichever runs second replaces the other's result. onActivityResult puts the saved
        // fields back to "-1", -1 and 1 on a filter result.
        if (currentTab == modeFirst) {
            if (firstPanelOpen) {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_up);
            } else {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_down);
            }
        } else if (currentTab == modeSecond) {
            if (secondPanelOpen) {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_up);
            } else {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_down);
            }
        } else {
            if (thirdPanelOpen) {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_up);
            } else {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_down);
            }
        }

        // Unknown stage strings leave the stage labels unchanged here as well.
        if ("-1".equals(savedStageFilter)) {
            stageText.setText("所有阶段");
            stageAllImage.setVisibility(View.VISIBLE);
            stageInProgressImage.setVisibility(View.GONE);
            stageReviewImage.setVisibility(View.GONE);
            stageClosedImage.setVisibility(View.GONE);
        } else if ("1".equals(savedStageFilter)) {
            stageText.setText("执行中");
            stageAllImage.setVisibility(View.GONE);
            stageInProgressImage.setVisibility(View.VISIBLE);
            stageReviewImage.setVisibility(View.GONE);
            stageClosedImage.setVisibility(View.GONE);

        } else if ("2".equals(savedStageFilter)) {
            stageText.setText("待评审");
            stageAllImage.setVisibility(View.GONE);
            stageInProgressImage.setVisibility(View.GONE);
            stageReviewImage.setVisibility(View.VISIBLE);
            stageClosedImage.setVisibility(View.GONE);
        } else if ("3".equals(savedStageFilter)) {
            stageText.setText("已关闭");
            stageAllImage.setVisibility(View.GONE);
            stageInProgressImage.setVisibility(View.GONE);
            stageReviewImage.setVisibility(View.GONE);
            stageClosedImage.setVisibility(View.VISIBLE);
        }

        if (savedSortMode == 1) {
            refreshTimeText.setText("更新时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.VISIBLE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.GONE);
        } else if (savedSortMode == 2) {
            refreshTimeText.setText("更新时间");
            sortUpdateAltImage.setVisibility(View.VISIBLE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.GONE);
        } else if (savedSortMode == 3) {
            refreshTimeText.setText("到期时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.VISIBLE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.GONE);
        } else if (savedSortMode == 4) {
            refreshTimeText.setText("到期时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.VISIBLE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.GONE);
        } else if (savedSortMode == 5) {
            refreshTimeText.setText("发起时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.VISIBLE);
            sortStartAltImage.setVisibility(View.GONE);
        } else {
            refreshTimeText.setText("发起时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.VISIBLE);
        }

        // -1 and the final else bound the codes, so a savedDeadlineFilter of 0 shows 本月底前.
        if (savedDeadlineFilter == -1) {
            deadlineText.setText("全部");
            deadlineAllImage.setVisibility(View.VISIBLE);
            deadlineEndedImage.setVisibility(View.GONE);
            deadlineBeforeWeekImage.setVisibility(View.GONE);
            deadlineBeforeNextWeekImage.setVisibility(View.GONE);
            deadlineBeforeMonthImage.setVisibility(View.GONE);
        } else if (savedDeadlineFilter == 1) {
            deadlineText.setText("本周末前");
            deadlineAllImage.setVisibility(View.GONE);
            deadlineEndedImage.setVisibility(View.GONE);
            deadlineBeforeWeekImage.setVisibility(View.VISIBLE);
            deadlineBeforeNextWeekImage.setVisibility(View.GONE);
            deadlineBeforeMonthImage.setVisibility(View.GONE);
        } else if (savedDeadlineFilter == 2) {
            deadlineText.setText("已到期");
            deadlineAllImage.setVisibility(View.GONE);
            deadlineEndedImage.setVisibility(View.VISIBLE);
            deadlineBeforeWeekImage.setVisibility(View.GONE);
            deadlineBeforeNextWeekImage.setVisibility(View.GONE);
            deadlineBeforeMonthImage.setVisibility(View.GONE);
        } else if (savedDeadlineFilter == 3) {
            deadlineText.setText("下周末前");
            deadlineAllImage.setVisibility(View.GONE);
            deadlineEndedImage.setVisibility(View.GONE);
            deadlineBeforeWeekImage.setVisibility(View.GONE);
            deadlineBeforeNextWeekImage.setVisibility(View.VISIBLE);
            deadlineBeforeMonthImage.setVisibility(View.GONE);
        } else {
            deadlineText.setText("本月底前");
            deadlineAllImage.setVisibility(View.GONE);
            deadlineEndedImage.setVisibility(View.GONE);
            deadlineBeforeWeekImage.setVisibility(View.GONE);
            deadlineBeforeNextWeekImage.setVisibility(View.GONE);
            deadlineBeforeMonthImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新第一个选项卡所筛选任务页面的筛选按钮标记
     */
    public void updateAllFilterLabels() {
        // Redraws from roleFilterMode, deadlineFilterMode, refreshSortMode and completionState.
        // Unlike the other two label methods it sets myTypeText and the completion label, and it
        // does not touch stageText or roleText.
        if (currentTab == modeFirst) {
            if (firstPanelOpen) {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_up);
            } else {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_down);
            }
        } else if (currentTab == modeSecond) {
            if (secondPanelOpen) {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_up);
            } else {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_down);
            }
        } else {
            if (thirdPanelOpen) {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_up);
            } else {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_down);
            }
        }

        // roleFilterMode picks one of four role ticks: 1 and 2 take their text from string
        // resources, 3 shows the literal 子任务, and everything else, including the default -1, uses
        // task_jiaose5 with the Shenping tick.
        if (roleFilterMode == 1) {
            myTypeText.setText(this.getResources().getString(
                    R.string.task_jiaose6));
            roleItemPingshenImage.setVisibility(View.VISIBLE);
            roleItemFuzheImage.setVisibility(View.GONE);
            roleItemAllImage.setVisibility(View.GONE);
            roleItemShenpingImage.setVisibility(View.GONE);
        } else if (roleFilterMode == 2) {

            roleItemPingshenImage.setVisibility(View.GONE);
            roleItemFuzheImage.setVisibility(View.VISIBLE);
            roleItemAllImage.setVisibility(View.GONE);
            roleItemShenpingImage.setVisibility(View.GONE);
            myTypeText.setText(this.getResources().getString(
                    R.string.task_jiaose7));
        } else if (roleFilterMode == 3) {

            roleItemPingshenImage.setVisibility(View.GONE);
            roleItemFuzheImage.setVisibility(View.GONE);
            roleItemAllImage.setVisibility(View.VISIBLE);
            roleItemShenpingImage.setVisibility(View.GONE);
            myTypeText.setText("子任务");
        } else {
            roleItemPingshenImage.setVisibility(View.GONE);
            roleItemFuzheImage.setVisibility(View.GONE);
            roleItemAllImage.setVisibility(View.GONE);
            roleItemShenpingImage.setVisibility(View.VISIBLE);
            myTypeText.setText(this.getResources().getString(
                    R.string.task_jiaose5));
        }

        // Same deadline codes as the other two methods, read from deadlineFilterMode.
        if (deadlineFilterMode == -1) {
            deadlineText.setText("全部");
            deadlineAllImage.setVisibility(View.VISIBLE);
            deadlineEndedImage.setVisibility(View.GONE);
            deadlineBeforeWeekImage.setVisibility(View.GONE);
            deadlineBeforeNextWeekImage.setVisibility(View.GONE);
            deadlineBeforeMonthImage.setVisibility(View.GONE);
        } else if (deadlineFilterMode == 1) {
            deadlineText.setText("本周末前");
            deadlineAllImage.setVisibility(View.GONE);
            deadlineEndedImage.setVisibility(View.GONE);
            deadlineBeforeWeekImage.setVisibility(View.VISIBLE);
            deadlineBeforeNextWeekImage.setVisibility(View.GONE);
            deadlineBeforeMonthImage.setVisibility(View.GONE);
        } else if (deadlineFilterMode == 2) {
            deadlineText.setText("已到期");
            deadlineAllImage.setVisibility(View.GONE);
            deadlineEndedImage.setVisibility(View.VISIBLE);
            deadlineBeforeWeekImage.setVisibility(View.GONE);
            deadlineBeforeNextWeekImage.setVisibility(View.GONE);
            deadlineBeforeMonthImage.setVisibility(View.GONE);
        } else if (deadlineFilterMode == 3) {
            deadlineText.setText("下周末前");
            deadlineAllImage.setVisibility(View.GONE);
            deadlineEndedImage.setVisibility(View.GONE);
            deadlineBeforeWeekImage.setVisibility(View.GONE);
            deadlineBeforeNextWeekImage.setVisibility(View.VISIBLE);
            deadlineBeforeMonthImage.setVisibility(View.GONE);
        } else {
            deadlineText.setText("本月底前");
            deadlineAllImage.setVisibility(View.GONE);
            deadlineEndedImage.setVisibility(View.GONE);
            deadlineBeforeWeekImage.setVisibility(View.GONE);
            deadlineBeforeNextWeekImage.setVisibility(View.GONE);
            deadlineBeforeMonthImage.setVisibility(View.VISIBLE);
        }

        // Same sort mapping as the other two methods, read from refreshSortMode.
        if (refreshSortMode == 1) {
            refreshTimeText.setText("更新时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.VISIBLE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.GONE);
        } else if (refreshSortMode == 2) {
            refreshTimeText.setText("更新时间");
            sortUpdateAltImage.setVisibility(View.VISIBLE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.GONE);
        } else if (refreshSortMode == 3) {
            refreshTimeText.setText("到期时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.VISIBLE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.GONE);
        } else if (refreshSortMode == 4) {
            refreshTimeText.setText("到期时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.VISIBLE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.GONE);
        } else if (refreshSortMode == 5) {
            refreshTimeText.setText("发起时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.VISIBLE);
            sortStartAltImage.setVisibility(View.GONE);
        } else {
            refreshTimeText.setText("发起时间");
            sortUpdateAltImage.setVisibility(View.GONE);
            sortUpdateImage.setVisibility(View.GONE);
            sortDeadlineImage.setVisibility(View.GONE);
            sortDeadlineAltImage.setVisibility(View.GONE);
            sortStartImage.setVisibility(View.GONE);
            sortStartAltImage.setVisibility(View.VISIBLE);
        }

        // completionState 0, 1 and 2 map to the not-completed, completed and all ticks; any other
        // value leaves the ticks and text as they were.
        if (completionState == 0) {
            statusAllImage.setVisibility(View.GONE);
            statusNoCompleteImage.setVisibility(View.VISIBLE);
            statusCompleteImage.setVisibility(View.GONE);
            completionText.setText(this.getResources().getString(
                    R.string.task_wancheng1));

        } else if (completionState == 1) {
            statusAllImage.setVisibility(View.GONE);
            statusNoCompleteImage.setVisibility(View.GONE);
            statusCompleteImage.setVisibility(View.VISIBLE);
            completionText.setText(this.getResources().getString(
                    R.string.task_wancheng2));
            completionState = 1;
        } else if (completionState == 2) {
            statusAllImage.setVisibility(View.VISIBLE);
            statusNoCompleteImage.setVisibility(View.GONE);
            statusCompleteImage.setVisibility(View.GONE);
            completionText.setText(this.getResources().getString(
                    R.string.task_wancheng3));
        }
    }

    // 其余角色选项卡的标识位状态设置为未选中状态,阶段筛选选项卡中的标识位，默认隐藏
    public void resetTabStyles() {
        // Clears the six panel-open flags and hides the six panels in the same call, so flags and
        // visibility agree afterwards. The arrow is then chosen by currentTab, and all seven tab
        // labels return to commom_textcolor.
        rolePanelOpen = false;
        stagePanelOpen = false;
        deadlinePanelOpen = false;
        sortPanelOpen = false;
        stageStatusOpen = false;
        roleSearchOpen = false;
        rolePanel.setVisibility(View.GONE);
        stagePanel.setVisibility(View.GONE);
        deadlinePanel.setVisibility(View.GONE);
        sortPanel.setVisibility(View.GONE);
        stageContentPanel.setVisibility(View.GONE);
        roleContentPanel.setVisibility(View.GONE);
        if (currentTab == modeFirst) {
            if (firstPanelOpen) {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_up);
            } else {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_down);
            }
        } else if (currentTab == modeSecond) {
            if (secondPanelOpen) {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_up);
            } else {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_down);
            }
        } else {
            if (thirdPanelOpen) {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_up);
            } else {
                refreshImage
                        .setBackgroundResource(R.drawable.common_blue_arrows_down);
            }
        }
        myTypeText.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        completionText.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        deadlineText.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        refreshTimeText.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        stageText.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        roleText.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        stage2Text.setTextColor(getResources().getColor(
                R.color.commom_textcolor));
        // Each tab gets its unselected shape: left for typeTab, stage2Tab and roleTab, right for
        // refreshTab, centre for statusTab, timeTab and stageTab.
        typeTab.setBackgroundResource(R.drawable.commom_left_unselected_shape);
        statusTab.setBackgroundResource(R.drawable.commom_center_unselected_shape);
        timeTab.setBackgroundResource(R.drawable.commom_center_unselected_shape);
        refreshTab
                .setBackgroundResource(R.drawable.commom_right_unselected_shape);
        stageTab
                .setBackgroundResource(R.drawable.commom_center_unselected_shape);
        this.stage2Tab
                .setBackgroundResource(R.drawable.commom_left_unselected_shape);
        this.roleTab
                .setBackgroundResource(R.drawable.commom_left_unselected_shape);
    }


    /*
    请求 加载数据的相关
     */
    public void loadTasks() {
        // The load runs on a new plain thread. MSG_LOADING goes to the handler at once, not when the
        // thread finishes, so whatever MSG_LOADING triggers runs while the load may still be in
        // progress.
        new Thread(new LoadTasksTask(this)).start();
        handler.sendEmptyMessage(TaskHandler.MSG_LOADING);
    }


    /**
     * 进入任务详情及筛选页面的返回
     * <p>
     * 参数列表有:
     * taskdetail->返回的任务详情
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes are handled, each only on RESULT_OK; other codes and results go
        // straight to the superclass call after the switch. The detail branch edits tasks in place
        // and redraws without a reload, while the create and filter branches start fresh loads.
        switch (requestCode) {
            case requestDetail:
                if (resultCode == RESULT_OK) {
                    // A missing isDeleted extra counts as false, so the result is then treated as
                    // an update.
                    boolean delete = data.getBooleanExtra("isDeleted", false);
                    // The entity read under taskDetailKey must be present and carry a task, since
                    // both branches call getTask().getID() on it.
                    TaskDetailEntity taskDetail = (TaskDetailEntity) data
                            .getSerializableExtra(this.taskDetailKey);
                    if (delete) {
                        // Matching uses endsWith, so any row whose ID ends with the returned ID
                        // counts; several rows can match, and each match is removed.
                        for (int i = 0; i < tasks.size(); i++) {
                            if (tasks.get(i).getID().endsWith(taskDetail.getTask().getID())) {
                                tasks.remove(tasks.get(i));
                                // Stepping i back after a removal keeps the element that slid into
                                // slot i from being skipped; e.g. removing index 2 of 5 means the
                                // old index 3 is checked next at index 2.
                                i--;
                            }
                        }
                    } else {
                        for (int i = 0; i < tasks.size(); i++) {
                            if (tasks.get(i).getID().endsWith(taskDetail.getTask().getID())) {
                                tasks.get(i).setCreater(taskDetail.getTask().getCreater());
                                tasks.get(i).setBeginTime(taskDetail.getTask().getBeginTime());
                                tasks.get(i).setEndTime(taskDetail.getTask().getEndTime());
                                tasks.get(i).setName(taskDetail.getTask().getName());
                                tasks.get(i).setNoReadNum(taskDetail.getTask().getNoReadNum());
                                tasks.get(i).setOwner(taskDetail.getTask().getOwner());
                                tasks.get(i).setOwnerName(taskDetail.getTask().getOwnerName());
                                // Numeric status maps to stage strings: 1 to task_jieduan2, 2 to
                                // task_jieduan1, 3 to task_jieduan3; any other value keeps the
                                // row's old status text.
                                if (taskDetail.getTask().getStatus() == 1) {
                                    tasks.get(i).setTaskStatus(this.getString(R.string.task_jieduan2));
                                } else if (taskDetail.getTask().getStatus() == 2) {
                                    tasks.get(i).setTaskStatus(this.getString(R.string.task_jieduan1));
                                } else if (taskDetail.getTask().getStatus() == 3) {
                                    tasks.get(i).setTaskStatus(this.getString(R.string.task_jieduan3));
                                }

                                // The four role checks run in order and each match overwrites the
                                // last, so participant wins over owner, owner over reviewer, and
                                // reviewer over creator; with no match the row keeps its previous
                                // role. Creator, reviewer, owner and participant are all
                                // dereferenced directly, so each must be non-null.
                                if (taskDetail.getTask().getCreater().equals(MyApplication.getInstance().getCurrentUserId())) {
                                    tasks.get(i).setTaskRole(this.getString(R.string.task_item_cjr));
                                }

                                if (taskDetail.getTask().getReviewer().equals(MyApplication.getInstance().getCurrentUserId())) {
                                    tasks.get(i).setTaskRole(this.getString(R.string.task_item_psr));
                                }

                                if (taskDetail.getTask().getOwner().equals(MyApplication.getInstance().getCurrentUserId())) {
                                    tasks.get(i).setTaskRole(this.getString(R.string.task_item_fzr));
                                }

                                // Participant membership is a substring search with indexOf on the
                                // participant value, not an exact comparison.
                                if (taskDetail.getTask().getParticipant().indexOf(MyApplication.getInstance().getCurrentUserId()) != -1) {
                                    tasks.get(i).setTaskRole(this.getString(R.string.task_item_cyr));
                                }
                                // This replaces the count copied from the detail a few lines
                                // above, so every updated row ends with a no-read count of 1.
                                tasks.get(i).setNoReadNum(1);
                            }
                        }
                    }
                    // One notify after the loops redraws every changed or removed row at once.
                    taskAdapter.notifyDataSetChanged();
                }
                break;
            case requestCodeCreate:
                // A task created from this list shows after a reload from the first page.
                if (resultCode == RESULT_OK) {
                    pageNumber = 1;
                    taskListView.startRefresh();
                }
                break;
            case requestFilter:
                if (resultCode == RESULT_OK) {
                    // A confirmed filter result puts the saved stage, deadline and sort values
                    // back to the same defaults as the field initializers. This happens before
                    // MSG_RELOAD is posted, so whatever MSG_RELOAD triggers sees the reset values.
                    savedStageFilter = "-1";
                    savedDeadlineFilter = -1;
                    savedSortMode = 1;
                    handler.sendEmptyMessage(TaskHandler.MSG_RELOAD);
                }
                break;
        }

        // Runs after the switch for every request code, including the three handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before initViews, since every findViewById there looks up
        // views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_all_list);
        initViews();
    }

    @Override
    public void onDestroy() {
        // Releasing and nulling the list before super.onDestroy leaves taskListView null for any
        // code that runs later; the check keeps a second call from failing.
        if (taskListView != null) {
            taskListView.release();
            taskListView = null;
        }
        super.onDestroy();
    }

   /*
   下面是控件和状态
 */

    /**
     * 筛选条目的布局
     */
    LinearLayout deadlineFilterItem, roleFilterItem, stageFilterItem, sortFilterItem,statusLinear,roleLinear;
    /**
     * Shares filterClickListener with the title, select and arrow views.
     */
    private ImageButton confirmButton;
    private RelativeLayout backLayout;
    /**
     * Set to common_pull_down_arrows in initViews and wired to filterClickListener.
     */
    ImageView typeArrowImage;
    /**
     * Created in initViews with this activity as its ItemViewProvider, so each row is produced by
     * getView.
     */
    ListAdapter<TaskEntiy> taskAdapter;
    /**
     * Null after onDestroy; onActivityResult calls startRefresh on it for a create result.
     */
    MyListView taskListView;
    /**
     * Row data edited in place by onActivityResult before notifyDataSetChanged.
     */
    List<TaskEntiy> tasks;
    //记录到服务器请求后的任务列表
    CommonResult<List<TaskEntiy>> pageResult;
    /**
     * Set in initViews from the layout inflater service and used by getView to inflate
     * task_new_item, so getView depends on initViews having run.
     */
    LayoutInflater inflater;
    /**
     * Rebound by each getView call, so it refers to the row bound most recently, not to any one
     * row.
     */
    private LinearLayout taskItemLayout;
    private RelativeLayout itemNextPageLayout;
    /*
    选项卡按钮们  我的-任务状态-发起时间/到期时间#阶段-角色
     */
    RelativeLayout typeTab, statusTab, timeTab, refreshTab, stageTab, roleTab, stage2Tab;
    /**
     * 角色那里的四个条目
     * -待自己评审的  负责的   所有的  我评审的
     */
    RelativeLayout roleItemPingshenLayout, roleItemFuzheLayout;
    /**
     * Four role ticks; updateAllFilterLabels shows exactly one of them for any roleFilterMode
     * value.
     */
    ImageView roleItemPingshenImage, roleItemFuzheImage, roleItemAllImage, roleItemShenpingImage;
    /**
     * 参与的选项,子任务，，所有任务
     */
    RelativeLayout joinOnlyLayout, roleSubtaskLayout, roleAllLayout;
    /**
     * Three role-type ticks; updateCurrentFilterLabels shows one of them for roleFilter values 1,
     * 2 and -1.
     */
    ImageView joinOnlyImage, roleSubtaskImage, roleAllImage;
    /**
     * 选择阶段的四个按钮--所有，执行中，待评审，已关闭
     */
    RelativeLayout stageAllLayout, stageInProgressLayout, stageReviewLayout, stageClosedLayout;
    /**
     * Four stage ticks driven by the stage filter strings "-1", "1", "2" and "3".
     */
    ImageView stageAllImage, stageInProgressImage, stageReviewImage, stageClosedImage;
    /**
     * 标题处的三个view
     */
    LinearLayout threeSelectLayout, selectLayout;

    TextView titleText;
    private LinearLayout titleLayout;

    /**
     * The three title rows share filterClickListener with the title and select layouts.
     */
    private LinearLayout myJoinLayout, myTodoLayout, myCreateLayout;
    RelativeLayout stageItem2Layout, stageItem1Layout, stageItem3Layout;
    /**
     * Completion ticks for completionState 2, 0 and 1 in that order.
     */
    ImageView statusAllImage, statusNoCompleteImage, statusCompleteImage;
    RelativeLayout deadlineItem1Layout, deadlineItem2Layout, deadlineItem3Layout, deadlineItem4Layout, deadlineItem5Layout;
    /**
     * Five deadline ticks, matching codes -1, 2, 1, 3 and the else case in the label methods.
     */
    ImageView deadlineAllImage, deadlineEndedImage, deadlineBeforeWeekImage, deadlineBeforeNextWeekImage, deadlineBeforeMonthImage;
    /**
     * 排序的条目有，，，
     * 更新时间，，到期时间，，发起时间，
     */
    RelativeLayout sortItem3Layout, sortItem4Layout, sortItem2Layout, sortItem1Layout, sortItem6Layout, sortItem5Layout;
    /**
     * Six sort ticks; each label method leaves exactly one visible, since its final else covers
     * every mode not matched before.
     */
    ImageView sortUpdateImage, sortUpdateAltImage, sortDeadlineImage, sortDeadlineAltImage, sortStartImage, sortStartAltImage;
    /*
    选项卡的pannel
     */
    RelativeLayout rolePanel, stagePanel;
    /**
     * resetFilterPanels and resetTabStyles hide these together with the two content panels.
     */
    RelativeLayout deadlinePanel, sortPanel;
    RelativeLayout stageContentPanel, roleContentPanel;
//筛选点击的处理
    private FilterClickListener filterClickListener;

    //各筛选面板是否打开的标记
    boolean rolePanelOpen = false, stagePanelOpen = false;
    /**
     * resetTabStyles clears these six flags together while hiding the panels.
     */
    boolean deadlinePanelOpen = false, sortPanelOpen = false;
    boolean roleSearchOpen = false, stageStatusOpen = false;

    /**
     * 筛选面板开关的箭头
     * 默认是下箭头（有一对用于切换的上下箭头）
     */
    ImageView refreshImage;

    /**
     * The handler is created in a field initializer, before onCreate runs. It receives MSG_RELOAD
     * and MSG_LOADING from this class.
     */
    Handler handler = new TaskHandler(this);

}
