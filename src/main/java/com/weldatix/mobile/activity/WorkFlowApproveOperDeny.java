/*
 * Lets the user reject a workflow item with an optional comment and sends that rejection to the
 * server off the main thread. The process instance and work item ids come from the launching
 * Intent, and the account and passport come from default shared preferences. Pressing send runs a
 * DataSender task: onPreExecute shows a blocking loading dialog, doInBackground makes the network
 * call, and onPostExecute passes the outcome to the handler as a Message. The handler toasts the
 * outcome and, on success, returns RESULT_OK to the caller after a delay.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.WFParamEnums;
import com.weldatix.mobile.datahandler.WorkFlowDataHandler;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.LoadingBlack;
import com.umeng.analytics.MobclickAgent;

public class WorkFlowApproveOperDeny extends CommonBaseActivity {

    private SharedPreferences sp;
    private String account, passport;

    /**
     * Intent extra keys a caller must set. Both are read with getLongExtra, so a missing extra
     * becomes -1, and that value is passed to the approve call unchanged.
     */
    public static final String PARAM_PROCID = "procId";
    public static final String PARAM_WORKITEMID = "workItemId";
    private long procInstId;
    private long workItemId;
    private Dialog dialog;
    /**
     * Used both as the dialog id for showDialog and removeDialog and as the Message.what the
     * handler switches on, so it must stay equal to case 0 in onCreateDialog and to the handler's
     * case label.
     */
    private static final int MSG_WHAT_SEND = 0;

    Button btnSend;
    Button btnBack;
    EditText comment;
    RelativeLayout main;

    /**
     * Builds the non-cancelable loading dialog for id 0 and returns null for any other id.
     * DataSender calls removeDialog after each send, so every submission creates a fresh dialog
     * here.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                dialog = new LoadingBlack(this, R.style.DialogBlack, "审批意见正在提交");
                dialog.setCancelable(false);
                return dialog;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.workflow_oper_deny);

        procInstId = getIntent().getLongExtra(PARAM_PROCID, -1);
        workItemId = getIntent().getLongExtra(PARAM_WORKITEMID, -1);
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Empty strings are the fallback when no credentials are stored, and they are sent to the
        // server as they are.
        account = sp.getString("account", "");
        passport = sp.getString("passport", "");

        main = (RelativeLayout) findViewById(R.id.operate_deny_content);
        comment = (EditText) findViewById(R.id.operate_deny_comment);
        comment.requestFocus();
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.showSoftInput(main, 0);

        btnBack = (Button) findViewById(R.id.operate_deny_btn_back);
        btnBack.setOnClickListener(onBtnClick(0));

        btnSend = (Button) findViewById(R.id.operate_deny_btn_send);
        btnSend.setOnClickListener(onBtnClick(1));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for repeat count 0 makes a held key finish the
        // activity only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Maps a button index to an action: 0 closes the screen without setting a result, and 1 starts
     * a new send task. Any other index gives a listener that does nothing.
     */
    private View.OnClickListener onBtnClick(final int which) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                switch (which) {
                    case 0:
                        WorkFlowApproveOperDeny.this.finish();
                        break;
                    case 1:
                        new DataSender(MSG_WHAT_SEND).execute("");
                        break;
                }
            }
        };
    }

    /**
     * Carries the outcome from doInBackground to onPostExecute through its own fields. result
     * starts false and msg starts empty, so the network-down branch reports failure with the
     * connectivity message.
     */
    private class DataSender extends AsyncTask<String, String, String> {
        private boolean result = false;
        private String msg = "";
        private int type;

        public DataSender(int _type) {
            type = _type;
        }

        @Override
        public String doInBackground(String... params) {
            if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
                msg = "哎呀，网络太不给力了，请检查网络连接！";
            } else {
                String jdstr = comment.getText().toString();
                // An empty comment is replaced by the field's hint text, so the rejection still
                // carries some opinion text.
                if (StrUtil.isNull(jdstr)) {
                    jdstr = comment.getHint().toString();
                }
                // Submits the item with the Back action. The boolean result then picks the success
                // or the retry message.
                result = WorkFlowDataHandler.wFApprove(account, passport, WFParamEnums.ApproveAction.Back, procInstId, workItemId, "", jdstr, "", "");
                if (result) {
                    msg = "操作成功，您的审批操作:拒绝！";
                } else {
                    msg = "审批失败，请重试!";
                }
            }
            // The return value is unused, because onPostExecute reads the task's fields instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            showDialog(type);
        }

        @Override
        public void onPostExecute(String result) {
            // Dismisses and discards the loading dialog before the outcome is posted, so the next
            // send rebuilds it through onCreateDialog.
            removeDialog(type);
            // Element 0 is the Boolean outcome and element 1 the message text. The handler casts
            // them in exactly this order.
            Object[] arr = {this.result, msg};
            Message localMessage = handler.obtainMessage(type, arr);
            handler.sendMessage(localMessage);
        }
    }

    /**
     * Created on the main thread, so handleMessage and the delayed Runnable both run there and may
     * touch views and finish the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_SEND: {
                    Object[] arr = (Object[]) msg.obj;
                    final boolean result = (Boolean) arr[0];
                    String msgStr = (String) arr[1];
                    if (result) {
                        MyApplication.toastMiddleShort(msgStr);
                        // Disabling send stops a second submission during the 3000 ms wait before
                        // the screen closes.
                        btnSend.setEnabled(false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("result", result);
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                // The caller gets RESULT_OK with a "result" extra that is always
                                // true here, because this Runnable is posted only on success.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, 3000);
                    } else {
                        // On failure the send button stays enabled, so the user can retry.
                        MyApplication.toastMiddle(msgStr);
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause use the same page name, so the analytics agent can pair the page
        // start with its end.
        MobclickAgent.onPageStart("流程审批拒绝"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("流程审批拒绝");
        MobclickAgent.onPause(this);
    }
}
