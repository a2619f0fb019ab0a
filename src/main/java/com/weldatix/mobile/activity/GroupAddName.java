/*
 * Lets the user type a group name, prefilled from the 'GroupName' extra, and checks it when the
 * send button is pressed. A valid name is returned to the caller under 'groupName' with RESULT_OK.
 * The return button leaves through a listener class that takes this activity.
 */
package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class GroupAddName extends BaseActivity {

    private RelativeLayout returnLayout;
    private Button sendButton;
    private EditText nameEdit;
    private String groupName;
    /**
     * Set to 1 only after a name passes the checks in confirm. While it stays 0, finishWithResult
     * closes the screen without setting a result.
     */
    int hasResult = 0;//返回状态

    public void confirm() {
        groupName = nameEdit.getText().toString();
        // The blank check uses the trimmed text, so input made only of spaces is rejected.
        if (groupName == null || groupName.trim().length() <= 0) {
            MyApplication.getInstance().showToast("群组名称不能为空");
        } else if (groupName.length() > 20) {
            MyApplication.getInstance().showToast("长度大于20个字符");
        } else {
            hasResult = 1;
            finishWithResult();
        }

    }

    /**
     * A name is returned only when confirm has set hasResult. Otherwise the caller gets the
     * default canceled result.
     */
    public void finishWithResult() {
        if (hasResult == 0) {
            this.finish();
        } else {
            Intent data = new Intent();
            data.putExtra("groupName", groupName);
            setResult(Activity.RESULT_OK, data);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_addname);

        // The name is read under 'GroupName' to fill the field, while the result is sent back
        // under 'groupName'.
        groupName = getIntent().getStringExtra("GroupName");
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        sendButton = (Button) findViewById(R.id.btn_send);

        nameEdit = (EditText) findViewById(R.id.ed_groupname);
        nameEdit.setText(groupName);

        // 返回
        returnLayout.setOnClickListener(new ReturnClickListener6(this));
        // 完成
        sendButton.setOnClickListener(new SendClickListener2(this));

    }

    /**
     * Umeng page timing: the page name matches the one passed to onPageStart in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 事件统计
        MobclickAgent.onPageEnd("添加群组名称");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 事件统计
        MobclickAgent.onPageStart("添加群组名称");
        MobclickAgent.onResume(this);
    }

}
