/*
 * Lists the accounts the user has joined and lets them switch to another one. onCreate builds the
 * views. loadData then fetches the list on a background thread, using the session and account
 * stored in default SharedPreferences, and posts MSG_LOAD_DONE to mHandler, which hands the list
 * to the adapter. The activity is also the adapter's row callback: getView draws each row. Tapping
 * an account that is not the current one logs out, logs in with that account and records it as
 * MyApplication.mAccountId. It then routes to token binding or authentication through mHandler, or
 * opens personal info editing. mLr and mUserName are shared between the click listener and
 * mHandler.
 */
package com.weldatix.mobile.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.adapters.communityAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommconLoginandRegister;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.LoginSession;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.AuthenticationDialog;
import com.weldatix.mobile.ui.LoadingBlack;

import java.util.List;

/**
 * 切换社区
 */
public class SwitchcommunityActivity extends CommonBaseActivity implements
        communityAdapter.CommunityAdapter<LoginAccount> {

    /**
     * Message codes dispatched by mHandler.
     */
    private final int MSG_SUCCESS = 1;
    private final int MSG_LOAD_DONE = 3;
    private final int MSG_BINDING = 4;
    private final int MSG_UNBINDING = 5;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the loading dialog.
     */
    private static final int DIALOG_KEY = 0;
    private Dialog dialog;
    /**
     * Filled by the loading thread and read by mHandler on MSG_LOAD_DONE; a null or empty list
     * leaves the ListView without an adapter.
     */
    private List<LoginAccount> mCommunityEntity;
    private LayoutInflater mInflater;
    private communityAdapter<LoginAccount> mAdapter;
    private ListView mListview;
    private Button mBtn_return;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Token serial of the chosen account, set before MSG_BINDING is posted and passed to
     * AuthenticationDialog.
     */
    private String mUserName;
    /**
     * Login result rebuilt on each switch from the stored session values and the chosen account;
     * read by mHandler for binding and by the personal info screen.
     */
    private LoginResult mLr;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DIALOG_KEY produces a dialog, and any other id returns null. The instance is kept
        // in the dialog field so that MSG_SUCCESS can dismiss it.
        switch (id) {
            case DIALOG_KEY:
                dialog = new LoadingBlack(this, R.style.DialogBlack, "正在登录中...");
                dialog.setCancelable(true);
                return dialog;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switchcommunity);
        // The inflater must exist before the adapter calls getView, so it is set before loadData
        // starts.
        mInflater = LayoutInflater.from(this);
        initView();
        loadData();
    }

    private void initView() {
        mListview = (ListView) findViewById(R.id.list_community);
        mBtn_return = (Button) findViewById(R.id.btn_return);
        mBtn_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData() {
        // The list is fetched off the UI thread, and the result reaches the views only through
        // mHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The adapter is created here with this activity as its row callback, but it is
                // attached to the ListView only on the UI thread.
                mAdapter = new communityAdapter<LoginAccount>(SwitchcommunityActivity.this);
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(MyApplication.nowApplication);
                // Missing keys read as empty strings and are passed on as they are.
                String session = sp.getString("session", "");
                String account = sp.getString("account", "");
                mCommunityEntity = CommconLoginandRegister.GetJoinedAccountList(session, account);
                mHandler.sendEmptyMessage(MSG_LOAD_DONE);
            }
        }).start();
    }

    // mHandler负责刷新UI显示
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_DONE:
                    if (mCommunityEntity != null && mCommunityEntity.size() > 0) {
                        mAdapter.setInitData(mCommunityEntity);
                        mListview.setAdapter(mAdapter);
                    }
                    break;
                case MSG_SUCCESS:
                    // dismiss is wrapped so that a dialog that was never created or is already
                    // gone does not throw.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    MyApplication.toastMiddleShort("切换成功!");
                    // Redraws the rows so the check image follows MyApplication.mAccountId. The
                    // row click updates that field right after posting this message, and the
                    // message is handled only after the click returns.
                    mAdapter.notifyDataSetChanged();

                    break;
                case MSG_BINDING:

                    // Uses mUserName and mLr as left by the row click that posted MSG_BINDING.
                    AuthenticationDialog d = new AuthenticationDialog(SwitchcommunityActivity.this,
                            mUserName, MyApplication.mContactId, mDisplayMetrics, mLr);
                    d.show();
                    break;
                case MSG_UNBINDING:
                    // Passes the contact id and the serialized login result to the token binding
                    // screen.
                    Intent i = new Intent(SwitchcommunityActivity.this, BindingTokenActivity.class);
                    i.putExtra("id", MyApplication.mContactId);
                    Bundle b = new Bundle();
                    b.putSerializable("data", mLr);
                    i.putExtras(b);
                    startActivity(i);
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public List<LoginAccount> nextPage(int nextPage, int count) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, final LoginAccount value) {
        // Reuses a recycled row view when the list supplies one, and inflates a new row only when
        // none exists.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.switchcommunityitem, parent, false);
        }
        TextView name = (TextView)convertView.findViewById(R.id.community_name);
        name.setText(value.getName());
        ImageView img = (ImageView)convertView.findViewById(R.id.community_image);
        // The check image marks the row whose ID equals the account currently in use.
        if (MyApplication.mAccountId.equals(value.getID())) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the account already in use does nothing.
                if (!MyApplication.mAccountId.equals(value.getID())) {
                    showDialog(DIALOG_KEY);
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(MyApplication.nowApplication);
                    String sessionID = sp.getString("session", "");
                    String loginID = sp.getString("loginid", "");
                    String passportID = MyApplication.mContactId;
                    // 登出
                    CommconLoginandRegister.doLogout(SwitchcommunityActivity.this);
                    // 登录
                    CommconLoginandRegister.doLogin(SwitchcommunityActivity.this, sessionID,
                            loginID, value.getID(), passportID);
                    // This listener runs on the UI thread, so the message is handled only after
                    // the mAccountId assignment below, and the refresh sees the new account.
                    mHandler.sendEmptyMessage(MSG_SUCCESS);
                    MyApplication.mAccountId = value.getID();

                    mLr = new LoginResult();
                    LoginSession logsSession = new LoginSession();
                    // The session object gets the stored session string as both its ID and its
                    // session ID.
                    logsSession.setID(sessionID);
                    logsSession.setSessionID(sessionID);
                    logsSession.setPassportID(passportID);
                    logsSession.setLoginID(loginID);
                    mLr.setSession(logsSession);
                    mLr.setAccount(value);
                    // Token-flagged accounts are routed by whether a token serial exists: without
                    // one they go to the binding screen, with one to the authentication dialog.
                    // Otherwise a base-info flag opens personal info editing with the same login
                    // result.
                    if (value != null && value.isTokenSNFlag()) {
                        if (StrUtil.isNull(value.getTokenSN())) {
                            LogUtil.e("登录 --> 未绑定");
                            mHandler.sendEmptyMessage(MSG_UNBINDING);
                        } else {
                            LogUtil.e("登录 --> 已绑定");
                            mUserName = value.getTokenSN();
                            mHandler.sendEmptyMessage(MSG_BINDING);
                        }
                    } else if (value.isBaseInfoFlag()) {
                        Intent localIntent = new Intent(SwitchcommunityActivity.this,
                                EditPersonalInfoActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("data", mLr);
                        localIntent.putExtras(b);
                        startActivity(localIntent);
                    }
                }
            }
        });
        return convertView;
    }
}
