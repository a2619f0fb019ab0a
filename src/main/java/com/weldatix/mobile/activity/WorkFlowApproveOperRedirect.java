/*
 * Lets the user hand a workflow item to another person, chosen from a contact picker, together
 * with an optional comment. The pick is held in pickedPerson as one ';'-separated string: part 0
 * is sent as the target user and used to preselect the picker, part 1 builds the avatar URL and
 * cache file name, and part 2 is shown as the name. buildTable redraws the pick area from
 * pickedPerson and runs after every change: at start, when the picker returns, and on deletion.
 * Sending runs a DataSender task that checks the network and the pick and calls the redirect API.
 * It then passes the outcome to a main-thread handler that toasts it and, on success, returns
 * RESULT_OK after a delay.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.WorkFlowDataHandler;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.tool.NetUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.LoadingBlack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkFlowApproveOperRedirect extends CommonBaseActivity {

    private SharedPreferences sp;
    private String account, passport;

    /**
     * Intent extra keys. A missing extra is read as -1 and passed to the redirect call unchanged.
     */
    public static final String PARAM_PROCID = "procId";
    public static final String PARAM_WORKITEMID = "workItemId";
    private long procInstId;
    private long workItemId;
    /**
     * Caches avatars keyed by the full pickedPerson string, so rebuilding the table for the same person
     * skips the download.
     */
    Map<String, Bitmap> bitmaps;
    /**
     * Application context, used by buildTable for drawables and by the avatar loader.
     */
    private Context ct;

    private Dialog dialog;
    /**
     * Doubles as the loading dialog id and the handler's Message.what, so it must match case 0 in
     * onCreateDialog and the handler's case label.
     */
    private static final int MSG_WHAT_SEND = 0;

    ImageView leftIcon1, centerIcon1, ivDelete;
    TextView leftText1, centerText1;
    TableLayout table;

    /**
     * An empty string means nobody is picked. Any other value must have at least three ';' parts,
     * because buildTable and DataSender index into its split.
     */
    String pickedPerson;

    Button btnSend;
    Button btnBack;
    EditText comment;
    RelativeLayout main;

    /**
     * Creates the non-cancelable loading dialog for id 0 and returns null otherwise. It is rebuilt
     * on each send, because DataSender removes it afterwards.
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

        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.workflow_oper_redirect);

        procInstId = getIntent().getLongExtra(PARAM_PROCID, -1);
        workItemId = getIntent().getLongExtra(PARAM_WORKITEMID, -1);
        ct = getApplicationContext();
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        account = sp.getString("account", "");
        passport = sp.getString("passport", "");

        // pickedPerson and the cache must be set before buildTable runs at the end of onCreate,
        // because it reads both.
        pickedPerson = "";
        bitmaps = new HashMap();
        main = (RelativeLayout) findViewById(R.id.operate_redirect_content);
        comment = (EditText) findViewById(R.id.operate_redirect_comment);
        comment.requestFocus();
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.showSoftInput(main, 0);

        btnBack = (Button) findViewById(R.id.operate_redirect_btn_back);
        btnBack.setOnClickListener(onBtnClick(0));

        btnSend = (Button) findViewById(R.id.operate_redirect_btn_send);
        btnSend.setOnClickListener(onBtnClick(1));

        ivDelete = (ImageView) findViewById(R.id.operate_redirect_people_delete1);
        // The delete icon uses pick action 1, which clears the pick and redraws.
        ivDelete.setOnClickListener(onBtnPick(1));

        leftIcon1 = (ImageView) findViewById(R.id.operate_redirect_left_image);
        centerIcon1 = (ImageView) findViewById(R.id.operate_redirect_center_image1);
        leftText1 = (TextView) findViewById(R.id.operate_redirect_left_text);
        centerText1 = (TextView) findViewById(R.id.operate_redirect_center_text1);
        table = (TableLayout) findViewById(R.id.operate_redirect_people_table);
        // The first build always takes the empty branch, because pickedPerson was just set to "".
        buildTable();
    }

    /**
     * 构建表格
     */
    private void buildTable() {

        if (pickedPerson == null || pickedPerson.equals(""))//选择转签人
        {
            leftIcon1.setImageDrawable(ct.getResources().getDrawable(R.drawable.reply_b));
            leftText1.setTextColor(Color.parseColor("#aaaaaa"));
            centerIcon1.setImageDrawable(ct.getResources().getDrawable(R.drawable.addbut));
            centerIcon1.setOnClickListener(onBtnPick(0));
            ivDelete.setVisibility(View.INVISIBLE);
            centerText1.setText("");
        } else {
            // From here on, pickedPerson must have at least three ';' parts, or s[1] and s[2] throw.
            String[] s = pickedPerson.split(";");
            leftIcon1.setImageDrawable(ct.getResources().getDrawable(R.drawable.reply_p));
            leftText1.setTextColor(Color.BLACK);
            //图片单独处理
            if (bitmaps.get(pickedPerson) != null) {
                centerIcon1.setImageBitmap(bitmaps.get(pickedPerson));
            } else {
                // Shows a placeholder at once while the avatar loads. For example, a pick
                // "u1;7;Ann" requests server + "/HTTPAPI/file/head/4/7" and stores the file as
                // heads/7.jpg under the external root.
                centerIcon1.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.touxiang4));
                // key fixes which pick this request belongs to, so a download that finishes after
                // the pick changed is cached under the old pick and does not overwrite the avatar
                // now shown.
                final String key = pickedPerson;
                ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + s[1],
                        MobileConstant.ROOT_External + "/heads/" + s[1] + ".jpg",
                        new ImageManager.ImageCallback() {
                            @Override
                            public void imageLoaded(Bitmap bmp) {
                                bitmaps.put(key, bmp);
                                if (key.equals(pickedPerson)) {
                                    centerIcon1.setImageBitmap(bmp);
                                }
                            }
                        });
            }

            centerIcon1.setOnClickListener(onBtnPick(0));
            // Part 2 of the pick is shown as the person's name.
            centerText1.setText(s[2]);
            ivDelete.setVisibility(View.VISIBLE);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Index 0 closes the screen without setting a result, and index 1 starts a new send task.
     */
    private View.OnClickListener onBtnClick(final int which) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                switch (which) {
                    case 0:
                        WorkFlowApproveOperRedirect.this.finish();
                        break;
                    case 1:
                        new DataSender(MSG_WHAT_SEND).execute("");
                        break;
                }
            }
        };
    }

    /**
     * Index 0 opens the single-choice contact picker, preselecting the current pick by its part 0.
     * Index 1 clears the pick and redraws. Cached avatars survive a clear, so picking the same
     * person again reuses the bitmap.
     */
    private View.OnClickListener onBtnPick(final int which) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                switch (which) {
                    case 0:
                        Intent localIntent = new Intent(WorkFlowApproveOperRedirect.this, ContactListCheckable.class);
                        localIntent.putExtra("1", 2);//选择人员
                        localIntent.putExtra("2", true);//单选
                        ArrayList<String> list = new ArrayList();//选中的值
                        if (!StrUtil.isNull(pickedPerson)) {
                            list.add(pickedPerson.split(";")[0]);
                        }
                        localIntent.putExtra("3", list);
                        // Request code 2 must match the case handled in onActivityResult.
                        startActivityForResult(localIntent, 2);
                        break;
                    case 1://删除转签人
                        pickedPerson = "";
                        buildTable();
                        break;
                }
            }
        };
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2://选择人员
                // A cancelled picker leaves the current pick and table unchanged.
                if (resultCode == RESULT_OK) {
                    // Only the first returned entry is used, since the picker runs in
                    // single-choice mode. It must have the same ';' format as pickedPerson, because
                    // buildTable splits it.
                    pickedPerson = data.getExtras().getStringArrayList("result").get(0);
                    buildTable();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the outcome to onPostExecute through its fields. result stays false on every path
     * except a successful API call, so no network, no pick and exceptions all end in the failure
     * toast.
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
                try {
                    // With no pick, nothing is sent and the prompt to choose a person becomes the
                    // failure message.
                    if (pickedPerson != null && !pickedPerson.equals("")) {
                        // Parts 0 and 2 are the target user sent to the server and the name quoted
                        // in the success message.
                        String toUser = pickedPerson.split(";")[0];
                        String cnNames = pickedPerson.split(";")[2];
                        String jdstr = comment.getText().toString();
                        if (StrUtil.isNull(jdstr)) {
                            // An empty comment falls back to the field's hint text.
                            jdstr = comment.getHint().toString();
                        }
                        result = WorkFlowDataHandler.wFApproveRedirect(account, passport, procInstId, workItemId, jdstr, toUser, "");
                        if (result) {
                            msg = "操作成功，您已将流程转签给:" + cnNames + "！";
                        } else {
                            msg = "转签失败，请重试!";
                        }
                    } else {
                        msg = "请选择转签人！";
                    }

                } catch (Exception e) {
                    msg = e.getMessage();//调用接口异常
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            showDialog(type);
        }

        @Override
        public void onPostExecute(String result) {
            // Dismisses and discards the loading dialog before the outcome is handed to the
            // handler.
            removeDialog(type);
            // Element 0 is the Boolean outcome and element 1 the text, in the order the handler
            // casts them.
            Object[] arr = {this.result, msg};
            Message localMessage = handler.obtainMessage(type, arr);
            handler.sendMessage(localMessage);
        }
    }

    /**
     * Bound to the main thread's looper, so the toast, the button change and the delayed finish
     * all run on the UI thread.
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
                        // Disabling send blocks a second redirect during the 3000 ms before the
                        // screen closes.
                        btnSend.setEnabled(false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("result", result);
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                // The caller gets RESULT_OK with "result" set to true, because
                                // this path runs only after a successful redirect.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, 3000);
                    } else {
                        // On failure the button stays enabled, and the user can change the pick or
                        // comment and send again.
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
        // The same page name in onResume and onPause lets the analytics agent pair start and end.
        MobclickAgent.onPageStart("流程审批转签"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("流程审批转签");
        MobclickAgent.onPause(this);
    }
}
