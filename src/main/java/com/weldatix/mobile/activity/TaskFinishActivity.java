/*
 * Shows a finish form for the task passed as the "taskDetail" extra: an opinion field, a hint when
 * subtasks are still open, and a submit button handled by TaskFinishSubmitListener. If the extra
 * or its task is missing, it shows a failure toast and sends MSG_FINISH_ACTIVITY to its
 * TaskFinishHandler 3000 ms later. The return area, the return button and the first Back press all
 * close the screen. They set RESULT_OK with an empty Intent only when isChanged is true; otherwise
 * the caller gets the default canceled result.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.TaskDetailEntity;
import com.weldatix.mobile.entity.TaskModelEntity;
import com.weldatix.mobile.tool.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class TaskFinishActivity extends BaseActivity
{

    EditText hiddenEdit;

    EditText opinionEdit;

    Button returnButton;
    Button submitButton;

    LinearLayout tipsLayout;

    private TaskDetailEntity taskDetail;// 日程详细
    TaskModelEntity task;

    /**
     * When true, each way out of the screen reports RESULT_OK to the caller.
     */
    boolean isChanged;// 数据是否改变

    private RelativeLayout returnLayout;

    private final int requestFinish = 1;
    private final int requestCancel = 2;

    /**
     * Receives the delayed MSG_FINISH_ACTIVITY posted when loading fails.
     */
    Handler handler = new TaskFinishHandler(this);

    // 加载视图
    private void initViews()
    {
        // 接收参数
        Intent intent = getIntent();
        if (intent.hasExtra("taskDetail"))
        {
            taskDetail = (TaskDetailEntity) intent.getSerializableExtra("taskDetail");

            if (taskDetail != null)
            {
                task = taskDetail.getTask();
            }

            // Covers both a null entity and an entity with no task; no view is bound in that case.
            if (task == null)
            {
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
            else
            {
                hiddenEdit = (EditText) findViewById(R.id.et_task_hidden);
                // TYPE_NULL keeps the soft keyboard from opening for this field.
                hiddenEdit.setInputType(InputType.TYPE_NULL);
                opinionEdit = (EditText) findViewById(R.id.et_task_finish_opinion);

                returnButton = (Button) findViewById(R.id.btn_return);
                submitButton = (Button) findViewById(R.id.btn_submit);

                tipsLayout = (LinearLayout) findViewById(R.id.llyt_task_finish_tips);

                // Shown when fewer subtasks are finished than exist, such as 2 of 5. With equal
                // counts, 0 of 0 included, the tips keep the visibility set in the layout.
                if (task.getFinishNum() < task.getChildNum())
                {
                    // 子任务未完成
                    tipsLayout.setVisibility(View.VISIBLE);
                }

                // 返回按钮
                returnLayout = (RelativeLayout) findViewById(R.id.rlyt_Imgroup_return);
                returnLayout.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Without a setResult call, the caller sees the default RESULT_CANCELED.
                        if (isChanged)
                        {
                            // 数据已修改，返回-1
                            setResult(Activity.RESULT_OK, new Intent());
                            finish();
                        }
                        else
                        {
                            finish();// 直接返回
                        }
                    }
                });

                // Follows the same isChanged rule as the return area above.
                returnButton.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        if (isChanged)
                        {
                            // 数据已修改，返回-1
                            setResult(Activity.RESULT_OK, new Intent());
                            finish();
                        }
                        else
                        {
                            finish();// 直接返回
                        }
                    }
                });

                // 更新
                submitButton.setOnClickListener(new TaskFinishSubmitListener(this));

            }
        }
        else
        {
            // 数据为空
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.task_finish);

        initViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Handles only the first Back press and consumes it. The result follows the same isChanged
        // rule as the return controls.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // 键退拦截
            if (isChanged == true)
            {
                // 数据已修改，返回-1
                setResult(Activity.RESULT_OK, new Intent());
                // 完成后返回
                finish();// 结束并返回
            }
            else
            {
                // 数据未修改，直接返回
                finish();// 直接返回
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The page name passed to onPageEnd must match the one passed to onPageStart in onResume.
        MobclickAgent.onPageEnd("任务-完成任务");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("任务-完成任务");
        MobclickAgent.onResume(this);
    }

}
