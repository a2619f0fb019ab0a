/*
 * Lets the user judge the task passed as the "taskDetail" extra with an opinion, a finished or
 * unfinished choice, and a score slider. Moving the slider shows progress divided by 10 as the
 * score, and releasing it stores the raw progress in score and judgeScore. Every exit runs through
 * onKeyDown, because the return controls hide the keyboard and send it a built Back press. When
 * neither isJudging nor isRestart is set, the screen just closes; otherwise it returns RESULT_OK
 * with an "operate" extra and judgeScore. A missing task shows a failure toast and sends
 * MSG_FINISH_ACTIVITY to TaskJudgeHandler after 3000 ms.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.TaskDetailEntity;
import com.weldatix.mobile.entity.TaskModelEntity;
import com.weldatix.mobile.tool.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 任务评审
 */
public class TaskJudgeActivity extends BaseActivity
{

    EditText hiddenEdit;

    EditText opinionEdit;
    TextView scoreText;
    /**
     * Starts at 8 in initViews and is replaced by the raw slider progress (0 to 100) when a drag
     * ends.
     */
    double score;

    SeekBar scoreBar;

    RadioButton finishedRadio;
    RadioButton unfinishedRadio;

    Button returnButton;
    Button submitButton;

    RelativeLayout returnLayout;

    private TaskDetailEntity taskDetail;// 日程详细
    TaskModelEntity task;

    /**
     * Set by the finished radio and cleared by the unfinished one. In onKeyDown it picks
     * "operateJudge" over "operateRestart".
     */
    boolean isJudging;// 操作是否结束
    /**
     * Sent back as the "judgeScore" double extra with either operation.
     */
    double judgeScore;// 评审得分
    /**
     * Read in onKeyDown together with isJudging; when both are false, no result is set.
     */
    boolean isRestart;// 是否拒绝

    private final int requestJudge = 1;
    private final int requestRestart = 2;
    private final int requestFinish = 3;
    private final int requestCancel = 4;

    Handler handler = new TaskJudgeHandler(this);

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

            // Covers both a null entity and a missing task; no view is bound in that case.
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
                hiddenEdit.setInputType(InputType.TYPE_NULL);

                returnLayout = (RelativeLayout) findViewById(R.id.rlyt_Imgroup_return);

                opinionEdit = (EditText) findViewById(R.id.et_task_judge_opinion);

                scoreText = (TextView) findViewById(R.id.tv_task_judge_score);

                score = 8;

                finishedRadio = (RadioButton) findViewById(R.id.rb_task_judge_finished);
                unfinishedRadio = (RadioButton) findViewById(R.id.rb_task_judge_unfinished);
                finishedRadio.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Copies the current score, so the value sent is the one in score at this
                        // click unless the slider is released again afterwards.
                        isJudging = true;
                        judgeScore = score;
                    }
                });
                unfinishedRadio.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // Only clears isJudging; judgeScore keeps its last value.
                        isJudging = false;
                    }
                });

                returnButton = (Button) findViewById(R.id.btn_return);
                submitButton = (Button) findViewById(R.id.btn_submit);

                returnLayout.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // The keyboard is hidden first. Then a built Back key-down, whose repeat
                        // count is 0, runs onKeyDown, so this control follows the same exit rules
                        // as the Back key.
                        imm.hideSoftInputFromWindow(opinionEdit.getWindowToken(), 0);
                        // 强制隐藏键盘
                        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    }
                });

                returnButton.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Same path as the return area: hide the keyboard, then run the Back
                        // handling.
                        imm.hideSoftInputFromWindow(opinionEdit.getWindowToken(), 0);
                        // 强制隐藏键盘
                        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    }
                });

                // 更新
                submitButton.setOnClickListener(new TaskJudgeSubmitListener(this));

                scoreBar = (SeekBar) findViewById(R.id.skb_task_judge_score);
                // A range of 0 to 100 gives one-decimal scores from 0.0 to 10.0, where progress 80
                // stands for 8.0. The progress is set before the listener, so this start value
                // does not update scoreText.
                scoreBar.setMax(100);
                scoreBar.setProgress(80);
                scoreBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
                {

                    // Each change shows progress divided by 10, so 75 shows "7.5". The stored
                    // score changes only when tracking stops.
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // 根据拖动的进度显示分数
                        scoreText.setText(String.valueOf(progress / 10.0));

                    }

                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        // Stores the raw progress, such as 75, in score and judgeScore while the
                        // text shows 7.5.
                        score = seekBar.getProgress();
                        judgeScore = score;
                        scoreText.setText(String.valueOf(score / 10.0));
                    }
                });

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

    int defaultProgress = 80;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.task_judge);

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
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // No result is set when neither flag is true, so the caller sees the default
            // RESULT_CANCELED.
            if (isJudging == false && isRestart == false)
            {
                // 数据未修改，直接返回
                finish();// 直接返回
            }
            else
            {
                // 数据已修改，返回-1
                Intent intent = new Intent();
                // isJudging takes priority: "operateJudge" when it is set, otherwise
                // "operateRestart", which this branch reaches only with isRestart true.
                if (isJudging)
                {
                    intent.putExtra("operate", "operateJudge");
                }
                else
                {
                    intent.putExtra("operate", "operateRestart");
                }
                // Sent with both operations as a double.
                intent.putExtra("judgeScore", judgeScore);

                setResult(Activity.RESULT_OK, intent);

                // 完成后返回
                finish();// 结束并返回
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
        MobclickAgent.onPageEnd("任务-评审任务");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("任务-评审任务");
        MobclickAgent.onResume(this);
    }

}
