/*
 * Sends feedback text typed by the user through CommonSeting.feedback on a worker thread and
 * reports the result with toasts. The send button rejects empty input, and the worker posts
 * success or failure codes to mHandler, which shows string resources on the main thread. The
 * screen stays open after sending, and the return button closes it.
 */
package com.weldatix.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonSeting;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends CommonBaseActivity {

	private Button mBtn_return, mBtn_send;
	private EditText mEditText;
	private final int MSG_INFO_NULL = 1;
	private final int MSG_SUCCESS = 2;
	private final int MSG_FAIL = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		setContentView(R.layout.feedback);
 		initView();
	}
	
	private void initView() {
		mBtn_return = (Button)findViewById(R.id.btn_return);
		mBtn_send = (Button)findViewById(R.id.btn_send);
		mEditText = (EditText)findViewById(R.id.feedback_content);
		
		mBtn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mBtn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final String info = mEditText.getText().toString();
				// Empty text posts MSG_INFO_NULL and nothing is sent; text made only of spaces is
				// still sent.
				if (info==null||"".equals(info)) {
					mHandler.sendEmptyMessage(MSG_INFO_NULL);
					return;
				}
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The text is the second argument, and the third argument is passed as an
						// empty string.
						boolean isSuccess = CommonSeting.feedback(
								FeedbackActivity.this, info,"");
						// Success does not close the screen or clear the text box, so another tap
						// sends the same text again.
						if (isSuccess) {
							mHandler.sendEmptyMessage(MSG_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(MSG_FAIL);
						}
					}
				}).start();

			}
		});		
	}

	/**
	 * Created on the main thread, so these toasts show safely even though the worker thread posts
	 * the codes.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_INFO_NULL:
				MyApplication.toastMiddleShort(getString(R.string.feedback_null));
				break;
			case MSG_SUCCESS:
				MyApplication.toastMiddleShort(getString(R.string.feedback_success));
				break;
			case MSG_FAIL:
				MyApplication.toastMiddleShort(getString(R.string.feedback_fail));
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
		MobclickAgent.onPageStart("反馈与建议");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
		MobclickAgent.onPageEnd("反馈与建议");
        MobclickAgent.onPause(this);
	}
}
