/*
 * Lets the user edit the subtasks of a parent task and hands the subtask ids back to the caller.
 * initViews reads the parent id, owner passport and a semicolon-joined id string from the intent,
 * splits that string into subtaskIds, and shows the owner as the person in charge. A person-picker
 * result (personPickRequest) replaces the person shown. returnSubtasks joins subtaskIds again and
 * returns them with RESULT_OK under TaskSubtasksActivity.subtaskJoinsKey. The listeners and
 * TaskHandler2 are constructed with this activity.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

public class TaskAddSubtasksActivity extends BaseActivity {
    /**
     * Request code for the person picker, matched in onActivityResult.
     */
    final int personPickRequest = 10;
    private final int limitOne = 1;

    /**
     * EXTRA传值KEY
     */
    public static String parentIdExtra = "parentid";
    /**
     * Intent extra key for the passport id placed in the first person-in-charge slot.
     */
    public static String ownerPassportExtra = "owner_pasport";

    // 子任务返回标志
    public static String subtaskJoinsExtra = "subtask_joins";

    private Button returnButton;

    Button saveButton;

    private RelativeLayout returnLayout;

    String parentId;
    // 当前返回的字符串
    private String subtaskJoins;

    // 用于保存子任务id
    List<String> subtaskIds;

    private String ownerPassport;
    private ImageView personEditView;
    // 项目的子任务负责人
    String[] personInCharge;
    /**
     * 存放负责人的LinearLayout,动态添加Child
     */
    private LinearLayout personContainer;
    EditText subtasksEdit;
    

    Handler handler = new TaskHandler2(this);

    /**
     * 将子任务id以分号拼接后返回上个页面
     */
    final void returnSubtasks() {
        subtaskJoins = "";
        // For example, ids [a, b, c] give "a;b;c". The last id gets no trailing separator.
        for (int i = 0; i < subtaskIds.size(); i++) {
            if (i == subtaskIds.size() - 1) {
                subtaskJoins += subtaskIds.get(i);
            } else {
                subtaskJoins += subtaskIds.get(i) + ";";
            }
        }
        // The save button is re-enabled before the result is set and the screen finishes.
        saveButton.setEnabled(true);
        Intent intent = new Intent();
        intent.putExtra(TaskSubtasksActivity.subtaskJoinsKey, subtaskJoins);
        this.setResult(RESULT_OK, intent);
        this.finish();

    }

    private void initViews() {
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);

        parentId = this.getIntent().getStringExtra(parentIdExtra);
        ownerPassport = this.getIntent().getStringExtra(ownerPassportExtra);

        // The caller must supply this extra, because it is split immediately below.
        subtaskJoins = this.getIntent().getStringExtra(subtaskJoinsExtra);

        subtaskIds = new ArrayList<String>();
        // For example, "a;b;c" yields three ids. String.split drops trailing empty parts, so
        // "a;b;" yields only a and b.
        String[] subTaskArray = subtaskJoins.split(";");
        for (int i = 0; i < subTaskArray.length; i++) {
            subtaskIds.add(subTaskArray[i]);
        }
        
        // Three slots, of which refreshPersonView displays only slot 0.
        this.personInCharge = new String[3];

        returnButton = (Button) findViewById(R.id.btn_return);
        saveButton = (Button) findViewById(R.id.task_save);
        // 编辑子任务负责人
        this.personEditView = (ImageView) findViewById(R.id.iv_task_personincharge_edit);
        this.personContainer = (LinearLayout) findViewById(R.id.llyt_task_personincharge_content);
        // The owner is placed in slot 0 before the first refresh, so the row starts out showing
        // the owner.
        this.personInCharge[0] = ownerPassport;
        refreshPersonView();

        subtasksEdit = (EditText) findViewById(R.id.subtasks_edits);

        ReturnClickListener2 listener = new ReturnClickListener2(
                this);
        returnLayout.setOnClickListener(listener);
        ReturnButtonListener listener1 = new ReturnButtonListener(this);
        returnButton.setOnClickListener(listener1);

        PersonEditListener editListener = new PersonEditListener(this);
        this.personEditView.setOnClickListener(editListener);

        // 保存任务
        SaveClickListener saveListener = new SaveClickListener(this);
        saveButton.setOnClickListener(saveListener);
    }

    /**
     * Clears the container and then inflates a single head-and-name row for slot 0. Because
     * initViews always allocates three slots, a row is always added.
     */
    private void refreshPersonView() {
        this.personContainer.removeAllViews();
        View view;

        if (personInCharge != null && personInCharge.length > 0) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.common_parts_heads_nodelete_item, this.personContainer, false);
            ImageView headView = (ImageView) view.findViewById(R.id.iv_touxiang);
            ImageLoader.loadHead(headView, personInCharge[0]);
            TextView nameView = (TextView) view.findViewById(R.id.tv_name);
            nameView.setText(NameFormatter.getName(personInCharge[0], false));
            this.personContainer.addView(view);
        }
    }
    

    @Override
    protected void initData() {
        super.initData();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 启动联系人选择页面
            case personPickRequest:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {

                    // Only the first entry of "result" is used. Its ';'-separated parts must
                    // number at least three, because index 2 is read. Slot 0 takes part 0, which
                    // is what refreshPersonView then shows.
                    ArrayList<String> resultList = data.getExtras().getStringArrayList(
                            "result");

                    String[] temps = resultList.get(0).split(";");

                    this.personInCharge[0] = temps[0];
                    this.personInCharge[1] = temps[0];
                    this.personInCharge[2] = temps[2];
                    refreshPersonView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addsubtasksdetail);
        // initViews must run first, since it reads the intent extras and binds the views.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

}
