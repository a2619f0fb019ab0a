/*
 * Shows three counts: the total of a workflow approve list, the total of a workflow receive list
 * and the number in the micro-mail inbox. Each item opens its own list activity when tapped.
 * onCreateView inflates the layout once, caches it in mView, rebinds the click listeners and
 * starts loadData on every call. loadData runs on a new plain thread: it reads the stored account
 * and passport, makes the three requests one after another, keeps the results in fields and then
 * sends MSG_LOADDONE. mHandler receives that message and writes each count into its TextView.
 */
package com.weldatix.mobile.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.MicroMailActivity;
import com.weldatix.mobile.activity.WorkFlowListApprove;
import com.weldatix.mobile.activity.WorkFlowListReceive;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.WFParamEnums;
import com.weldatix.mobile.datahandler.CommonMicroMail;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.WorkFlowDataHandler;
import com.weldatix.mobile.entity.MicroMails;
import com.weldatix.mobile.entity.WFApproveList;
import com.weldatix.mobile.entity.WFReceiveList;

public class FragmentCommission extends Fragment {

    /**
     * Sent once by the loader thread, after all three requests have returned.
     */
    private static final int MSG_LOADDONE = 0x01;

    private Context mContext;
    private View mView;
    /**
     * Keeps the last inbox entity; only mHandler sets it, and only when the request succeeded.
     */
    private MicroMails microMailInfos;
    private TextView mTxtNum1;
    private TextView mTxtNum2;
    private TextView mTxtNum3;
    private View mMessageitem1;
    private View mMessageitem2;
    private View mMessageitem3;

    private WFApproveList wfApproveList;
    private WFReceiveList wfReceiveList;
    /**
     * The loader thread writes these three fields before it sends MSG_LOADDONE, so the handler
     * reads the results of one complete run.
     */
    private CommonResult<WFApproveList> mResult;
    private CommonResult<WFReceiveList> mResult2;
    private CommonResult<MicroMails> mResult3;

    /**
     * Uses the looper of the thread that constructs the fragment. A failed request leaves its
     * counter's previous text in place.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOADDONE:
                    if (mResult.isResult()) {
                        wfApproveList = mResult.getEntity();
                        if (wfApproveList != null) {
                            // Joining the count to an empty string gives setText a CharSequence,
                            // so the number cannot be taken as a string resource id.
                            mTxtNum1.setText("" + wfApproveList.getTotalNum());
                        }
                    }

                    if (mResult2.isResult()) {
                        wfReceiveList = mResult2.getEntity();
                        if (wfReceiveList != null) {
                            mTxtNum2.setText("" + wfReceiveList.getTotalNum());
                        }
                    }

                    if (mResult3.isResult()) {
                        microMailInfos = mResult3.getEntity();
                        if (microMailInfos != null) {
                            mTxtNum3.setText("" + microMailInfos.getNum());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used as the Context for the Intents that the item click listeners start.
        mContext = getActivity();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView outlives view re-creation, so inflation and view lookups happen once, while the
        // listeners and the data load are repeated on every call.
        if (mView == null) {
            // Inflated with no parent, so the root's layout parameters from the XML are not
            // applied.
            mView = inflater.inflate(R.layout.commission, null);
            mTxtNum1 = (TextView) mView.findViewById(R.id.message_num1);
            mTxtNum2 = (TextView) mView.findViewById(R.id.message_num2);
            mTxtNum3 = (TextView) mView.findViewById(R.id.message_num3);
            mMessageitem1 = mView.findViewById(R.id.message1);
            mMessageitem2 = mView.findViewById(R.id.message2);
            mMessageitem3 = mView.findViewById(R.id.message3);

        }
        initView();
        // Starts a new loader thread each time the view is requested, so the counts are fetched
        // again whenever the fragment's view is re-created.
        loadData();

        return mView;
    }


    private void initView() {
        // Each item starts its list activity with no extras and no request for a result.
        mMessageitem1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WorkFlowListApprove.class);
                startActivity(intent);
            }
        });

        mMessageitem2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WorkFlowListReceive.class);
                startActivity(intent);
            }
        });

        mMessageitem3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MicroMailActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The credentials come from the application-wide default preferences. A missing
                // key gives an empty string, which is still sent.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
                String account = sp.getString("account", "");
                String passport = sp.getString("passport", "");

                // The three calls block this background thread in turn. The combined message waits
                // until the slowest of them has returned.
                mResult = WorkFlowDataHandler.getWFApproveList(account, passport, 1, 1, "", WFParamEnums.SortField.LastUpdateDate, WFParamEnums.OrderBy.Desc);
                mResult2 = WorkFlowDataHandler.getWFReceiveList(account, passport, 1, 1, "", WFParamEnums.WorkItemStatus.Active, WFParamEnums.SortField.LastUpdateDate, WFParamEnums.OrderBy.Desc);
                mResult3 = CommonMicroMail.getMicroMailInbox(1, 1);
                // Sent whether or not the requests succeeded; the handler checks isResult() for
                // each one.
                mHandler.sendEmptyMessage(MSG_LOADDONE);
            }
        }).start();
    }
}
