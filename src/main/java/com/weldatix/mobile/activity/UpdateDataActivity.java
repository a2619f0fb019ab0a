/*
 * Edits one field of the user's personal info. The field is chosen by the intent extra "type"
 * (name, department, position, telephone or phone), and the edit starts from the current value in
 * the extra "value". The confirm button reads the text on the UI thread, then validates and saves
 * it on a worker thread. CommonSeting.saveInfo receives the one non-null field; on success,
 * CommonContacts.updatePeopleInfo gets the same change under its own keys. Every outcome comes
 * back to mHandler as a message: it shows a toast and, on success, returns type and value with
 * RESULT_OK and finishes.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.CommonSeting;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 修改个人信息
 */
public class UpdateDataActivity extends CommonBaseActivity {

    /**
     * Message codes the worker thread sends to mHandler.
     */
    private final int MSG_ERROR_LENG = 1;
    private final int MSG_ERROR_NULL = 2;
    private final int MSG_SAVEDONE = 3;
    private final int MSG_SAVEFAIL = 4;
    private EditText mEdit_content;
    private Button mBtn_return;
    private Button mBtn_confirm;
    /**
     * Initial value from the intent; inside the save thread, a local of the same name shadows it.
     */
    private String mValue;
    /**
     * Selects the labels, input type, validation and which saveInfo argument is filled; read from
     * both the UI thread and the worker thread.
     */
    private String mType;

    private TextView mTxt_title;
    private TextView mTxt_prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatedata);
        mType = getIntent().getStringExtra("type");
        mValue = getIntent().getStringExtra("value");
        initView();
    }

    private void initView() {
        mBtn_confirm = (Button) findViewById(R.id.btn_confirm);
        mBtn_return = (Button) findViewById(R.id.btn_return);

        mTxt_prompt = (TextView) findViewById(R.id.updatedata_txt);
        mEdit_content = (EditText) findViewById(R.id.updatedata_edit);
        mTxt_title = (TextView) findViewById(R.id.txt_name);
        // An unknown type keeps the layout's default title, prompt and hint. A null or empty type
        // also skips prefilling the value.
        if (mType != null && !"".equals(mType)) {
            if (mType.equals("name")) {
                mTxt_title.setText(getString(R.string.updatedata_title1));
                mTxt_prompt.setText(getString(R.string.updatedata_prompt1));
                mEdit_content.setHint(R.string.updatedata_hint1);
            } else if (mType.equals("department")) {
                mTxt_title.setText(getString(R.string.updatedata_title2));
                mTxt_prompt.setText(getString(R.string.updatedata_prompt2));
                mEdit_content.setHint(R.string.updatedata_hint2);
            } else if (mType.equals("position")) {
                mTxt_title.setText(getString(R.string.updatedata_title3));
                mTxt_prompt.setText(getString(R.string.updatedata_prompt3));
                mEdit_content.setHint(R.string.updatedata_hint3);
            } else if (mType.equals("telephone")) {
                // Telephone and phone switch the keyboard to phone input; the other types keep the
                // layout's input type.
                mEdit_content.setInputType(InputType.TYPE_CLASS_PHONE);
                mTxt_title.setText(getString(R.string.updatedata_title4));
                mTxt_prompt.setText(getString(R.string.updatedata_prompt4));
                mEdit_content.setHint(R.string.updatedata_hint4);
            } else if (mType.equals("phone")) {
                mEdit_content.setInputType(InputType.TYPE_CLASS_PHONE);
                mTxt_title.setText(getString(R.string.updatedata_title5));
                mTxt_prompt.setText(getString(R.string.updatedata_prompt5));
                mEdit_content.setHint(R.string.updatedata_hint5);
            }
            if (mValue != null && !"".equals(mValue)) {
                mEdit_content.setText(mValue);
            }
        }

        mBtn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is captured on the UI thread before the worker starts, so the worker
                // never reads the view.
                final String content = mEdit_content.getText().toString();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Each field stays null unless it is the one being edited, so a known type
                        // sends exactly one non-null value to saveInfo.
                        String name = null;
                        String department = null;
                        String position = null;
                        String tel = null;
                        String myphone = null;
                        // A null or empty type skips validation, and saveInfo is then called with
                        // all five values null. An unknown type passes the empty check and also
                        // saves all nulls.
                        if (mType != null && !"".equals(mType)) {
                            // Local copy of the typed text, shadowing the field.
                            String mValue = content;
                            // Empty input is rejected for every known type before any length
                            // check.
                            if (mValue == null || "".equals(mValue)) {
                                mHandler.sendEmptyMessage(MSG_ERROR_NULL);
                                return;
                            }
                            if (mType.equals("name")) {
                                // Name, department and position must be 2 to 15 characters long,
                                // counted by String.length: "A" fails, "AB" passes and a
                                // 16-character string fails.
                                if (mValue.length() < 2 || mValue.length() > 15) {
                                    mHandler.sendEmptyMessage(MSG_ERROR_LENG);
                                    return;
                                }
                                name = mValue;
                            } else if (mType.equals("department")) {
                                if (mValue.length() < 2 || mValue.length() > 15) {
                                    mHandler.sendEmptyMessage(MSG_ERROR_LENG);
                                    return;
                                }
                                department = mValue;
                            } else if (mType.equals("position")) {
                                if (mValue.length() < 2 || mValue.length() > 15) {
                                    mHandler.sendEmptyMessage(MSG_ERROR_LENG);
                                    return;
                                }
                                position = mValue;
                            } else if (mType.equals("telephone")) {
                                // Telephone and phone values only need to be non-empty; no length
                                // or format check applies.
                                tel = mValue;
                            } else if (mType.equals("phone")) {
                                myphone = mValue;
                            }
                        }

                        // Reached only by input that passed validation, or by a null, empty or
                        // unknown type.
                        boolean saved = CommonSeting.saveInfo(UpdateDataActivity.this, name,
                                department, position, tel, myphone);
                        if (saved) {
                            // The passport id comes from default SharedPreferences and defaults to
                            // an empty string.
                            String passport = PreferenceManager.getDefaultSharedPreferences(
                                    UpdateDataActivity.this).getString("passport", "");
                            // Only the changed field goes into the map, under the keys passed to
                            // updatePeopleInfo.
                            HashMap<String, String> updateValue = new HashMap<String, String>();
                            if (name != null) {
                                updateValue.put("name", name);
                            }
                            if (department != null) {
                                updateValue.put("bumen", department);
                            }
                            if (position != null) {
                                updateValue.put("zhiwei", position);
                            }
                            if (tel != null) {
                                updateValue.put("tel", tel);
                            }
                            if (myphone != null) {
                                updateValue.put("mphone", myphone);
                            }
                            // Success is signalled from saveInfo's result alone; this call's
                            // outcome does not change which message is sent.
                            CommonContacts.updatePeopleInfo(UpdateDataActivity.this, passport,
                                    updateValue, MyApplication.mAccountId);
                            // 成功
                            mHandler.sendEmptyMessage(MSG_SAVEDONE);
                        } else {
                            // 失败
                            mHandler.sendEmptyMessage(MSG_SAVEFAIL);
                        }
                    }
                }).start();
            }
        });
        mBtn_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // mHandler负责刷新UI显示
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ERROR_LENG:
                    MyApplication.toastMiddleShort("长度只能在2-15个字符之间!");
                    break;
                case MSG_ERROR_NULL:
                    MyApplication.toastMiddleShort("不能为空!");
                    break;
                case MSG_SAVEDONE:
                    // Returns the type and the edit box's current text to the caller as the
                    // activity result.
                    Bundle bundle = new Bundle();
                    bundle.putString("type", mType);
                    bundle.putString("value", mEdit_content.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    MyApplication.toastMiddleShort(getString(R.string.personalinfo_success));
                    finish();
                    break;
                // On failure the screen stays open with the entered text still in place.
                case MSG_SAVEFAIL:
                    MyApplication.toastMiddleShort(getString(R.string.personalinfo_fail));
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and duration tracking through MobclickAgent; onPause ends both.
        MobclickAgent.onPageStart("修改个人信息"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改个人信息");
        MobclickAgent.onPause(this);
    }
}
