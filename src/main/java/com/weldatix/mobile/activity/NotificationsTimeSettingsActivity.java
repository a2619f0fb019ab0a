/*
 * Lets the user pick one of four notification intervals and stores the choice through
 * CommonDataHandler.addConfig under config "interval", key "interval". The four radio buttons are
 * kept mutually exclusive by their own listeners rather than by a group, and every selection
 * writes its value "1", "2", "5" or "-1". On creation the screen reads the stored value with
 * queryConfig and checks the matching button, which runs that button's listener as well.
 */
package com.weldatix.mobile.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.weldatix.mobile.R;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NotificationsTimeSettingsActivity extends CommonBaseActivity {

    private Button mBtn_return;
    private View mViewMessage1, mViewMessage2, mViewMessage3, mViewMessage4;
    /**
     * mRad_one, mRad_two, mRad_five and mRad_never stand for the stored values "1", "2", "5" and
     * "-1", and each is paired with the row mViewMessage1 to mViewMessage4 in that order.
     */
    private RadioButton mRad_one, mRad_two, mRad_five, mRad_never;
    private SharedPreferences mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notificationstimesettings);
        // mSp must be ready before initView and loadData, and initView must run first so loadData
        // can check buttons that already have listeners.
        mSp = PreferenceManager.getDefaultSharedPreferences(this);
        initView();
        loadData();
    }

    /**
     * Only the first returned value counts, and it is trimmed first: a stored " 5 " becomes "5",
     * checks mRad_five, and that listener clears the other three and writes "5" again. A value
     * matching none of the four leaves every button unchecked. A null or empty result checks
     * mRad_one, whose listener then stores "1" as the default.
     */
    private void loadData() {
        ArrayList<String> values = CommonDataHandler.queryConfig("interval", mSp.getString("account", ""), mSp.getString("passport", ""), "interval");
        if (values != null && values.size() > 0) {
            String time = values.get(0).trim();
            if (time != null && !"".equals(time)) {
                if (time.equals("1")) {
                    mRad_one.setChecked(true);
                } else if (time.equals("2")) {
                    mRad_two.setChecked(true);
                } else if (time.equals("5")) {
                    mRad_five.setChecked(true);
                } else if (time.equals("-1")) {
                    mRad_never.setChecked(true);
                }
            }
        } else {
            mRad_one.setChecked(true);
        }
    }

    private void initView() {
        mBtn_return = (Button) findViewById(R.id.btn_return);
        mRad_one = (RadioButton) findViewById(R.id.notification_radiobutton1);
        mRad_two = (RadioButton) findViewById(R.id.notification_radiobutton2);
        mRad_five = (RadioButton) findViewById(R.id.notification_radiobutton3);
        mRad_never = (RadioButton) findViewById(R.id.notification_radiobutton4);
        mViewMessage1 = findViewById(R.id.message1);
        mViewMessage2 = findViewById(R.id.message2);
        mViewMessage3 = findViewById(R.id.message3);
        mViewMessage4 = findViewById(R.id.message4);

        // Rows only check their button and never uncheck it, so tapping the selected row does
        // nothing and some option stays selected. The other three rows work the same way.
        mViewMessage1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mRad_one.isChecked()) {
                    mRad_one.setChecked(true);
                }
            }
        });

        mViewMessage2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mRad_two.isChecked()) {
                    mRad_two.setChecked(true);
                }
            }
        });

        mViewMessage3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mRad_five.isChecked()) {
                    mRad_five.setChecked(true);
                }
            }
        });

        mViewMessage4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mRad_never.isChecked()) {
                    mRad_never.setChecked(true);
                }
            }
        });

        // When this button becomes checked, the listener clears the other three by hand. Their
        // listeners then see isChecked false and do nothing, so each selection makes exactly one
        // addConfig call. The other three listeners follow the same pattern with their own values.
        mRad_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRad_two.setChecked(false);
                    mRad_five.setChecked(false);
                    mRad_never.setChecked(false);
                    CommonDataHandler.addConfig("interval", mSp.getString("account", ""), mSp.getString("passport", ""), "interval", "1");
                }
            }
        });

        mRad_two.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRad_one.setChecked(false);
                    mRad_five.setChecked(false);
                    mRad_never.setChecked(false);
                    CommonDataHandler.addConfig("interval", mSp.getString("account", ""), mSp.getString("passport", ""), "interval", "2");
                }
            }
        });

        mRad_five.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRad_two.setChecked(false);
                    mRad_one.setChecked(false);
                    mRad_never.setChecked(false);
                    CommonDataHandler.addConfig("interval", mSp.getString("account", ""), mSp.getString("passport", ""), "interval", "5");
                }
            }
        });

        mRad_never.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRad_two.setChecked(false);
                    mRad_five.setChecked(false);
                    mRad_one.setChecked(false);
                    CommonDataHandler.addConfig("interval", mSp.getString("account", ""), mSp.getString("passport", ""), "interval", "-1");
                }
            }
        });


        // Closes the screen, and the caller's screen reappears; the chosen interval was already
        // stored when it was selected.
        mBtn_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NotificationsTimeSettingsActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page name must equal the one passed to onPageEnd in onPause so that the analytics
        // library pairs the start and end of the visit.
        MobclickAgent.onPageStart("时间间隔设置");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("时间间隔设置");
        MobclickAgent.onPause(this);
    }
}
