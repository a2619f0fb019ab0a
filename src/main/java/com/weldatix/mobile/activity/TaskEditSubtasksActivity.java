/*
 * Edits one subtask whose id, name, owner and finished flag arrive as Intent extras under keys
 * defined by TaskSubtasksActivity. onCreate reads all extras before initViews, because initViews
 * fills the name field and uses the finished flag to show either the complete or the restart
 * control; the person in charge is set up after that. Complete, delete, restart and save are
 * handed to listener classes that receive this activity. redoSubtask and finishSubtask show a
 * progress dialog and then run their work on a new thread. Leaving through the return area sends
 * isChanged back under TaskSubtasksActivity.isEditKey.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.imgcache.ImageLoader;

import java.util.List;

/**
 * 编辑子任务
 */
public class TaskEditSubtasksActivity extends BaseActivity
{
    EditText subtaskEdit;
    Button saveButton;

    private ImageView personInChargeEdit;
    private LinearLayout personInChargeLayout;
    private RelativeLayout returnLayout;

    // 子任务详情
    String subtaskId;
    String subtaskTitle;
    String subtaskName;
    /**
     * Account of the subtask owner, copied into personInCharge in onCreate.
     */
    String ownerAccount;
    private String ownerDisplayName;
    /**
     * Compared with the text "true"; any other value, null included, counts as not finished.
     */
    private String finishedFlag;

    // 完成/恢复子任务
    private RelativeLayout completeLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout restartLayout;

    /**
     * Request code for the single-choice contact picker, matched in onActivityResult.
     */
    private final int requestPersonChange = 8;

    private final String redoAction = "redo";
    private final String finishAction = "finish";
    private final int requestComplete = 1;
    private final int requestDelete = 3;
    private final int requestRestart = 4;
    private final int requestSave = 5;

    /**
     * Slots [0] and [1] hold an account and [2] a display name; refreshPersonInCharge reads only
     * slot 0.
     */
    String[] personInCharge;/* 负责人 */
    boolean isChanged = false;// 数据是否改变
    boolean isRestartAction = false;

    // 完成后返回
    final void finishWithResult()
    {
        // 删除或更新返回-1
        Intent intent = new Intent();
        // The result code is RESULT_OK in every case; whether anything changed travels only in
        // this boolean extra.
        intent.putExtra(TaskSubtasksActivity.isEditKey, isChanged);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    Handler handler = new SubtaskEditHandler(this);

    private void initViews()
    {
        returnLayout = (RelativeLayout) findViewById(R.id.rel_return);
        completeLayout = (RelativeLayout) findViewById(R.id.rl_subtaskcomplete_linear);// 完成

        restartLayout = (RelativeLayout) findViewById(R.id.rl_subtaskrestart_linear);
        deleteLayout = (RelativeLayout) findViewById(R.id.rl_subtaskdelete_linear);

        saveButton = (Button) findViewById(R.id.task_save);
        personInChargeEdit = (ImageView) findViewById(R.id.iv_task_personincharge_edit);
        personInChargeLayout = (LinearLayout) findViewById(R.id.llyt_task_personincharge_content);// 显示负责人

        subtaskEdit = (EditText) findViewById(R.id.subtasks_edits);// 显示子任务名称
        // subtaskName must already be read from the Intent, which is why onCreate calls this
        // method only after reading the extras.
        subtaskEdit.setText(subtaskName);

        // A finished subtask shows the restart control in place of the complete control.
        if ("true".equals(finishedFlag))// 已经完成的子任务
        {
            completeLayout.setVisibility(View.GONE);
            restartLayout.setVisibility(View.VISIBLE);
        }
        else
        // 子任务未完成
        {
            completeLayout.setVisibility(View.VISIBLE);
            restartLayout.setVisibility(View.GONE);
        }

        // 完成子任务
        completeLayout.setOnClickListener(new SubtaskCompleteListener(this));

        // 删除子任务
        deleteLayout.setOnClickListener(new SubtaskDeleteListener(this));
        // 恢复子任务
        restartLayout.setOnClickListener(new SubtaskRestartListener(this));

        returnLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finishWithResult();
            }
        });

        personInChargeEdit.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 选择负责人
                Intent intent = new Intent(context, ContactListCheckable.class);
                intent.putExtra(ContactListCheckable.PARAM_SINGLE, true);
                // The picked contact comes back to onActivityResult under requestPersonChange (8).
                startActivityForResult(intent, requestPersonChange);
            }
        });

        // 子任务编辑界面点保存按钮
        saveButton.setOnClickListener(new SubtaskSaveListener(this));
    }

    private void refreshPersonInCharge()
    {
        // Cleared first so at most one head is shown.
        personInChargeLayout.removeAllViews();

        if (personInCharge != null && personInCharge.length > 0)
        {
            // 负责人
            View personItem = LayoutInflater.from(context).inflate(R.layout.common_parts_heads_nodelete_item, personInChargeLayout, false);
            // Slot 0 supplies both the avatar and, through NameFormatter, the label. Slot 2 is not
            // shown here.
            ImageLoader.display((ImageView) personItem.findViewById(R.id.iv_touxiang), personInCharge[0]);
            ((TextView) personItem.findViewById(R.id.tv_name)).setText(NameFormatter.format(personInCharge[0], false));

            personInChargeLayout.addView(personItem);
        }
    }

    /* 恢复子任务 */
    public void redoSubtask()
    {
        // 显示等待对话框
        showProgressDialog("执行中...", true);

        // The progress dialog opens before the worker thread starts, and the runnable receives
        // this activity.
        new Thread(new SubtaskRedoTask(this)).start();
    }

    /* 完成子任务 */
    public void finishSubtask()
    {
        // 显示等待对话框
        showProgressDialog("执行中...", true);

        new Thread(new SubtaskFinishTask(this)).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // 选择负责人
            case requestPersonChange:
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data != null && data.getExtras() != null)
                    {
                        List<String> selectPerson = data.getExtras().getStringArrayList("result");
                        // 选中联系人
                        String info = selectPerson.get(0);
                        String[] infoList = info.split(";");
                        personInCharge[0] = infoList[0];
                        personInCharge[1] = infoList[0];
                        personInCharge[2] = infoList[2];
                        refreshPersonInCharge();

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

        setContentView(R.layout.edittasksdetail);
        // 子任务列表用
        subtaskId = getIntent().getStringExtra(TaskSubtasksActivity.subtaskIdKey);
        subtaskTitle = getIntent().getStringExtra(TaskSubtasksActivity.subtaskNameKey);
        // The title and the name are both read from subtaskNameKey, so they start equal.
        subtaskName = getIntent().getStringExtra(TaskSubtasksActivity.subtaskNameKey);
        ownerAccount = getIntent().getStringExtra(TaskSubtasksActivity.ownerIdKey);
        ownerDisplayName = getIntent().getStringExtra(TaskSubtasksActivity.ownerNameKey);
        finishedFlag = getIntent().getStringExtra(TaskSubtasksActivity.subtaskCompleteKey);

        initViews();

        // Built after initViews and then drawn: slots 0 and 1 get the owner account and slot 2 the
        // owner name from the Intent.
        personInCharge = new String[3];
        personInCharge[0] = ownerAccount; // 负责人
        personInCharge[1] = ownerAccount;
        personInCharge[2] = ownerDisplayName;
        refreshPersonInCharge();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
