/*
 * Loads the task passed in the launching Intent into an edit screen, fills title, description,
 * start and end date and time and the person in charge, and wires pickers and buttons to shared
 * fields. The twelve date and time ints are the single source for the shown dates: each picker
 * listener writes them and calls refreshDateTime to redraw the four views. Choosing a new person
 * in charge goes out to ContactListCheckable and comes back through onActivityResult, which
 * rewrites personInCharge and redraws the participant row. Leaving by the return area, the return
 * button or the Back key goes through finishWithResult, which returns the isDeleted and isChanged
 * flags unless an update is pending.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.TaskDetailEntity;
import com.weldatix.mobile.entity.TaskModelEntity;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.ui.CustomDatePicker;
import com.weldatix.mobile.ui.CustomTimePicker;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

public class TaskEditActivity extends BaseActivity {

    /**
     * Its input type is set to TYPE_NULL in loadTaskDetail, so focusing it brings up no soft
     * keyboard.
     */
    EditText hiddenEdit;
    EditText nameEdit;
    EditText detailEdit;

    TextView startDateView;
    TextView endDateView;
    TextView startTimeView;
    TextView endTimeView;

    ScrollViewCustom participantsScroll;
    LinearLayout participantsLayout;

    Button returnButton;
    Button submitButton;

    LinearLayout deleteLayout;
    Button deleteButton;

    CustomDatePicker startDatePicker;
    CustomDatePicker endDatePicker;

    CustomTimePicker startTimePicker;
    CustomTimePicker endTimePicker;

    /**
     * Months are kept 1-based (1 to 12) here, while the picker dialogs take and give 0-based
     * months, so conversion happens when the pickers are built and in the date listeners.
     */
    int startYear;
    int startMonth;
    int startDay;

    int endYear;
    int endMonth;
    int endDay;

    /**
     * Hours come from Date.getHours or the time dialogs, so they run 0 to 23.
     */
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;

    /**
     * Three slots: [0] and [1] hold the owner account and [2] the display name.
     * refreshParticipants loads the avatar from [1] and shows [2], and null means no one is shown.
     */
    String[] personInCharge;/*负责人*/

    private TaskDetailEntity taskDetail;// 日程详细

    /**
     * Sent back to the caller by finishWithResult as the "isChanged" and "isDeleted" extras.
     */
    boolean isChanged;// 数据是否改变
    boolean isDeleted;// 是否删除
    /**
     * While true, finishWithResult does not close the screen and only shows a wait message.
     */
    boolean isPending;// 是否更新挂起

    private ImageView personInChargeEdit;

    /**
     * Request code for the single-choice contact picker, matched in onActivityResult.
     */
    private final int requestSelectPerson = 1;
    private final int requestSelectPersonEnd = 2;

    private RelativeLayout returnLayout;

    /**
     * Built on the main thread along with the activity, so messages run on the UI thread.
     * MSG_FINISH_ACTIVITY closes the screen, including the delayed one from showLoadError, and
     * MSG_PROCESS_COMPLETE is accepted but does nothing.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MessageConstants.MSG_FINISH_ACTIVITY:
                    // 加载失败
                    finish();
                    break;

                case MessageConstants.MSG_PROCESS_COMPLETE:
                    // 操作结束

                    break;
                default:
                    break;
            }
        }
    };

    // 加载视图
    private void loadTaskDetail()
    {
        // 接收参数
        Intent intent = getIntent();
        // Needs the "mTaskDetail" extra holding a task. When the extra, the entity or its task is
        // missing, showLoadError runs and no view is bound or listener set.
        if (intent.hasExtra("mTaskDetail"))
        {
            taskDetail = (TaskDetailEntity) intent.getSerializableExtra("mTaskDetail");
            if (taskDetail != null && taskDetail.getTask() != null)
            {
                // 负责人
                personInCharge = new String[3];
                TaskModelEntity task = taskDetail.getTask();
                // The owner account fills both slots 0 and 1, and slot 2 gets the name formatted
                // from that same account.
                personInCharge = new String[] {task.getOwner(), task.getOwner(), NameFormatter.format(task.getOwner(), false)};

                hiddenEdit = (EditText) findViewById(R.id.et_task_hidden);
                hiddenEdit.setInputType(InputType.TYPE_NULL);

                // 标题
                nameEdit = (EditText) findViewById(R.id.et_task_name);
                // 详细
                detailEdit = (EditText) findViewById(R.id.et_task_detailinfo);

                returnButton = (Button) findViewById(R.id.btn_return);
                submitButton = (Button) findViewById(R.id.btn_submit);

                deleteLayout = (LinearLayout) findViewById(R.id.llyt_task_delete);
                deleteButton = (Button) findViewById(R.id.btn_delete);
                // Only the task's creator gets the delete area. The delete button itself is hidden
                // in both branches, so deletion is reached through deleteLayout's listener.
                if (MyApplication.getInstance().getUserAccount().equals(task.getCreater()))
                {
                    // 创建者
                    deleteButton.setVisibility(View.GONE);
                    deleteLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    deleteButton.setVisibility(View.GONE);
                    deleteLayout.setVisibility(View.GONE);
                }

                startDateView = (TextView) findViewById(R.id.tv_task_start_date);
                endDateView = (TextView) findViewById(R.id.tv_task_end_date);
                startTimeView = (TextView) findViewById(R.id.tv_task_start_time);
                endTimeView = (TextView) findViewById(R.id.tv_task_end_time);

                personInChargeEdit = (ImageView) findViewById(R.id.iv_task_personincharge_edit);
                personInChargeEdit.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // 选择负责人
                        Intent intent = new Intent(TaskEditActivity.this, ContactListCheckable.class);
                        // Single-choice mode; the picked contact comes back to onActivityResult
                        // under requestSelectPerson.
                        intent.putExtra(ContactListCheckable.PARAM_SINGLE, true);
                        startActivityForResult(intent, requestSelectPerson);
                        overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_left);
                    }
                });

                participantsLayout = (LinearLayout) findViewById(R.id.llyt_task_participants_content);
                participantsScroll = (ScrollViewCustom) findViewById(R.id.svc_task_participants);

                // 标题
                if (!StringUtils.isEmpty(task.getName()))
                {
                    nameEdit.setText(task.getName());
                }

                // 时间
                if (!StringUtils.isEmpty(task.getBeginTime()) && !StringUtils.isEmpty(task.getEndTime()))
                {
                    // Reached only when both times are non-empty. Otherwise the twelve fields keep
                    // their default of 0 and the four views are not redrawn here.
                    Date startDate = DateUtil.parse(task.getBeginTime(), "yyyy-MM-dd HH:mm:ss");
                    Date endDate = DateUtil.parse(task.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                    // Year, month and day are cut out by formatting to text and parsing back,
                    // which gives a 1-based month: a begin time in March makes startMonth 3.
                    startYear = Integer.parseInt(DateUtil.format(startDate, "yyyy"));
                    startMonth = Integer.parseInt(DateUtil.format(startDate, "MM"));
                    startDay = Integer.parseInt(DateUtil.format(startDate, "dd"));
                    endYear = Integer.parseInt(DateUtil.format(endDate, "yyyy"));
                    endMonth = Integer.parseInt(DateUtil.format(endDate, "MM"));
                    endDay = Integer.parseInt(DateUtil.format(endDate, "dd"));

                    startHour = startDate.getHours();
                    startMinute = startDate.getMinutes();
                    endHour = endDate.getHours();
                    endMinute = endDate.getMinutes();

                    // The four views were bound above, so refreshDateTime can write to them now.
                    refreshDateTime();
                }

                // 详细
                if (!StringUtils.isEmpty(task.getDescription()))
                {
                    detailEdit.setText(task.getDescription());
                }

                // The dialogs expect 0-based months, so 1 is taken off: a stored month 3 opens the
                // dialog on March.
                startDatePicker = new CustomDatePicker(TaskEditActivity.this, startDateListener, startYear, startMonth - 1, startDay);
                endDatePicker = new CustomDatePicker(TaskEditActivity.this, endDateListener, endYear, endMonth - 1, endDay);

                // Built once from the loaded values and only shown when a time view is clicked.
                startTimePicker = new CustomTimePicker(TaskEditActivity.this, startTimeListener, startHour, startMinute, true);
                endTimePicker = new CustomTimePicker(TaskEditActivity.this, endTimeListener, endHour, endMinute, true);

                startDateView.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        startDatePicker.show();
                    }
                });
                endDateView.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        endDatePicker.show();
                    }
                });

                startTimeView.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        startTimePicker.show();
                    }
                });

                endTimeView.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        endTimePicker.show();
                    }
                });

                // The delete listeners and the submit listener below all receive this activity and
                // the loaded task.
                deleteLayout.setOnClickListener(new TaskEditDeleteLayoutListener(this, task));

                deleteButton.setOnClickListener(new TaskEditDeleteButtonListener(this, task));

                returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
                returnLayout.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // The return area, the return button and the Back key all end in
                        // finishWithResult.
                        finishWithResult();
                    }
                });

                returnButton.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        finishWithResult();
                    }
                });

                // 更新
                submitButton.setOnClickListener(new TaskEditSubmitListener(this, task));

                // 刷新负责人和参与人
                refreshParticipants();

            }
            else
            {
                // 数据为空
                showLoadError();
            }
        }
        else
        {
            // 数据为空
            showLoadError();
        }
    }

    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth)
        {
            // The dialog gives a 0-based month, so 1 is added before storing (11 becomes 12), then
            // the views are redrawn.
            startYear = year;
            startMonth = month + 1;
            startDay = dayOfMonth;
            refreshDateTime();
        }
    };

    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth)
        {
            endYear = year;
            endMonth = month + 1;
            endDay = dayOfMonth;
            refreshDateTime();
        }
    };

    TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener()
    {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            // Hour and minute are stored as given, then the views are redrawn.
            startHour = hourOfDay;
            startMinute = minute;
            refreshDateTime();
        }
    };

    TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener()
    {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            endHour = hourOfDay;
            endMinute = minute;
            refreshDateTime();
        }
    };

    /**
     * Builds a "y-M-d H:m" text from the twelve ints, with no zero padding (month 3 gives "-3-"),
     * parses it with DateUtil, and writes date text as yyyy/MM/dd and time text as HH:mm. It
     * writes to the four views, so it must not run before loadTaskDetail has bound them.
     */
    final void refreshDateTime()
    {
        Date startDate = DateUtil.parse(startYear + "-" + startMonth + "-" + startDay + " " + startHour + ":" + startMinute, "yyyy-MM-dd HH:mm");
        Date endDate = DateUtil.parse(endYear + "-" + endMonth + "-" + endDay + " " + endHour + ":" + endMinute, "yyyy-MM-dd HH:mm");
        String startDateStr = DateUtil.format(startDate, "yyyy/MM/dd");
        String endDateStr = DateUtil.format(endDate, "yyyy/MM/dd");

        startDateView.setText(startDateStr);
        endDateView.setText(endDateStr);

        startTimeView.setText(DateUtil.format(startDate, "HH:mm"));
        endTimeView.setText(DateUtil.format(endDate, "HH:mm"));
    }

    // 刷新参与人
    private void refreshParticipants()
    {
        // Clearing first keeps at most one head in the row, however often this runs.
        participantsLayout.removeAllViews();

        // A null array, as set when the picker returns an empty selection, leaves the row empty.
        if (personInCharge != null && personInCharge.length > 0)
        {
            // 负责人
            View personItem = LayoutInflater.from(context).inflate(R.layout.common_parts_heads_nodelete_item, participantsLayout, false);
            // The avatar key is slot 1 and the label is slot 2, both holding what the last load or
            // selection put there.
            ImageLoader.display((ImageView) personItem.findViewById(R.id.iv_touxiang), personInCharge[1]);
            ((TextView) personItem.findViewById(R.id.tv_name)).setText(personInCharge[2]);
            participantsLayout.addView(personItem);

        }

    }

    // 完成后返回
    final void finishWithResult()
    {
        // A pending operation blocks leaving: the toast is shown and the screen stays open.
        if (isPending)
        {
            MyApplication.getInstance().showToast(StringUtils.getString(context, R.string.task_wait_operation));
        }
        else
        {
            // 删除或更新返回-1
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDeleted", isDeleted);
            bundle.putBoolean("isChanged", isChanged);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // The result code is RESULT_OK here in every case; the caller tells delete from update
            // only by the two boolean extras.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void showLoadError()
    {
        // Shows the failure text at once. After 3000 ms it sends MSG_FINISH_ACTIVITY, so the
        // handler above closes the screen.
        MyApplication.getInstance().showToast(StringUtils.getString(context, R.string.task_loaddata_fail));
        // 延迟3秒关闭
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                handler.sendEmptyMessage(MessageConstants.MSG_FINISH_ACTIVITY);
            }
        }, 3000L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case requestSelectPerson:
                if (resultCode == Activity.RESULT_OK)
                {
                    // A result other than RESULT_OK, or one with no extras, leaves the current
                    // person in charge unchanged.
                    if (data != null && data.getExtras() != null)
                    {
                        // 选中联系人
                        ArrayList<String> selectPerson = data.getExtras().getStringArrayList("result");
                        if (selectPerson != null && selectPerson.size() > 0)
                        {
                            // 选中联系人
                            String[] info = selectPerson.get(0).split(";");
                            personInCharge = new String[3];
                            personInCharge[0] = info[0];
                            personInCharge[1] = info[0];
                            personInCharge[2] = info[2];

                            refreshParticipants();
                        }
                        else
                        {
                            // 选择空
                            personInCharge = null;
                            refreshParticipants();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before loadTaskDetail, which looks up every view by id.
        setContentView(R.layout.task_edit);

        // 显示日程信息
        loadTaskDetail();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first Back press (repeat count 0) is handled and consumed. Repeats from a held
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            finishWithResult();// 结束并返回
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Analytics page timing: the page name given to onPageEnd must match the one given to
        // onPageStart in onResume.
        MobclickAgent.onPageEnd("日程日历-编辑日程");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("日程日历-编辑日程");
        MobclickAgent.onResume(this);
    }

}
