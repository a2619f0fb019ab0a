/*
 * Shows a workflow form as a web page inside the app. onCreate builds the page address from the
 * server address, the form path from the Intent, the stored session as suid and, when no a
 * parameter is present, the account as a. It then loads that address in a JavaScript-enabled
 * WebView. Link clicks load in the same WebView, and a progress bar tracks loading until it
 * reaches 100.
 */
package com.weldatix.mobile.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.umeng.analytics.MobclickAgent;

public class WorkFlowFormView extends CommonBaseActivity {

    public static final String PARAM_FORM_URL = "formUrl";
    public static final String PARAM_PROCNAME = "procName";

    private WebView mWvContent;
    private String mProcName;
    private String mFormUrl;

    private Button mBtnBack;
    private TextView mTvTitle;
    private ProgressBar mPb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.workflow_form_view);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ct);
        String session = sp.getString("session", "");
        String account = sp.getString("account", "");
        String ip = MyApplication.getServerIP();
        try {
            if (ip.startsWith("http://")) {
                ip = ip.substring(ip.indexOf(":") + 3, ip.length() - 1);
                ip = "http://" + ip.substring(0, ip.indexOf(":"));
            } else {
                ip = ip.substring(ip.indexOf(":") + 3, ip.length() - 1);
                ip = "https://" + ip.substring(0, ip.indexOf(":"));
            }
        } catch (Exception e) {
            ip = MyApplication.getServerIP();
        }
        // The session is joined with '&', not '?', so the form path from the Intent needs to carry
        // its own query string already.
        mFormUrl = ip + getIntent().getStringExtra(PARAM_FORM_URL) + "&suid=" + session;
        // The account is added only when the URL has no a parameter yet, so an a already set by
        // the form path is kept.
        if (!mFormUrl.contains("&a=") && !mFormUrl.contains("?a=")) {
            mFormUrl += "&a=" + account;
        }
        mProcName = getIntent().getStringExtra(PARAM_PROCNAME);

        mBtnBack = (Button) findViewById(R.id.form_view_btn_back);
        mBtnBack.setOnClickListener(onBtnClick(0));

        mTvTitle = (TextView) findViewById(R.id.form_view_proc_name);
        mTvTitle.setText(mProcName);

        mPb = (ProgressBar) findViewById(R.id.form_view_pb);

        mWvContent = (WebView) findViewById(R.id.form_view_wv);
        mWvContent.getSettings().setJavaScriptEnabled(true);
        mWvContent.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                mPb.setProgress(newProgress);
                // Once loading reaches 100 the bar is hidden, and nothing in this activity shows
                // it again for later page loads.
                if (newProgress == 100) {
                    mPb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        //WebView加载web资源
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWvContent.loadUrl(mFormUrl);
    }

    /**
     * Back closes the activity at once rather than stepping back through the WebView's page
     * history.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only index 0 is handled: it closes the form screen. Any other index gives a listener that
     * does nothing.
     */
    private View.OnClickListener onBtnClick(final int which) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                switch (which) {
                    case 0:
                        WorkFlowFormView.this.finish();
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is used in onResume and onPause, so the analytics agent can pair
        // start and end.
        MobclickAgent.onPageStart("流程表单查看"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("流程表单查看");
        MobclickAgent.onPause(this);
    }
}
