/*
 * Offers a stored phone number for a direct call or a text message, each started through a system
 * intent. The constructor stores the number, inflates the layout and wires its buttons; show()
 * creates the Dialog on its first call and reuses it. Each action button starts its intent with
 * the stored number and then closes the dialog, while cancel and the back key only close it.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.R;
import com.weldatix.mobile.logutil.LogUtil;

public class PhoneDialog {
    private Dialog mDialog;
    private Button mBtn_call;
    private Button mBtn_send;
    private Button mBtn_cancel;
    private LayoutInflater mInflater;
    private View mView;
    private Context mContext;
    /**
     * Appended as given to the tel: and smsto: URIs, with no formatting or checks.
     */
    private String mPhoneNum;

    /**
     * @param context
     * @Description 初始化
     */
    public PhoneDialog(Context context, String phoneNum) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mPhoneNum = phoneNum;
        // 初始化
        initView();
    }

    /**
     * @Description 初始化控件和事件
     */
    private void initView() {
        mView = mInflater.inflate(R.layout.phonedialog, null);
        // Button lookup and listener wiring run only when inflation returned a view.
        if (mView != null) {
            mBtn_call = (Button) mView.findViewById(R.id.phone_call);
            mBtn_send = (Button) mView.findViewById(R.id.phone_sendMSM);
            mBtn_cancel = (Button) mView.findViewById(R.id.phone_cancel);
            // 打电话
            mBtn_call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call directly instead of opening the dialer, which
                    // Android allows only when the app holds the CALL_PHONE permission. For the
                    // number 12345 the URI becomes tel:12345.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + mPhoneNum));
                    mContext.startActivity(intent);

                    mDialog.dismiss();
                }
            });

            // 发送短信
            mBtn_send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // ACTION_SENDTO with an smsto: URI opens a messaging app with the recipient
                    // filled in and no body text.
                    Uri smsToUri = Uri.parse("smsto:" + mPhoneNum);

                    Intent mIntent = new Intent(
                            android.content.Intent.ACTION_SENDTO, smsToUri);
                    mContext.startActivity(mIntent);

                    mDialog.dismiss();
                }
            });

            // 取消
            mBtn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
    }

    public void show() {
        // Created on the first show and reused later; the button listeners depend on this field
        // being set, which holds because the buttons can only be pressed once the dialog is shown.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.Theme_dialog);
            mDialog.setContentView(mView);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LogUtil.w("TAG", "点击返回按钮");
                }
            });
        }
        mDialog.show();
    }
}
