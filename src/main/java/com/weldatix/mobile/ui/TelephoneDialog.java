/*
 * Offers a single direct call to a stored number, alongside a cancel button. The constructor
 * inflates the layout and wires both buttons; show() creates the Dialog on its first call and
 * reuses it afterwards. The call button starts an ACTION_CALL intent and closes the dialog, while
 * cancel or the back key only closes it.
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

public class TelephoneDialog {
    private Dialog mDialog;
    private Button mBtn_call;
    private Button mBtn_cancel;
    private LayoutInflater mInflater;
    private View mView;
    private Context mContext;
    /**
     * Concatenated unchanged after tel:, so 12345 becomes tel:12345.
     */
    private String mPhoneNum;
    /**
     * @param context
     * @Description 初始化
     */
    public TelephoneDialog(Context context, String phoneNum) {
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
        mView = mInflater.inflate(R.layout.telephonedialog, null);
        if (mView != null) {
            mBtn_call = (Button) mView.findViewById(R.id.phone_call);
            mBtn_cancel = (Button) mView.findViewById(R.id.phone_cancel);
            // 打电话
            mBtn_call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call without showing the dialer screen; Android
                    // permits it only when the app holds CALL_PHONE.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + mPhoneNum));
                    mContext.startActivity(intent);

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
        // Created once and reused; the call listener's dismiss relies on this having run, which it
        // has by the time the button can be tapped.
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
