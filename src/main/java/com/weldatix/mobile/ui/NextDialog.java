/*
 * Shows a confirmation dialog built from the deletion layout, with both tip texts replaced by the
 * community deletion strings. The constructor inflates the content view and wires the buttons at
 * once, while show() creates the Dialog itself only on its first call and reuses it afterwards.
 * The confirm button forwards CheckInvitationActivity.MSG_NULLNEXT to the caller's Handler and
 * closes the dialog; cancel or the back key only closes it.
 */
package com.weldatix.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.CheckInvitationActivity;
import com.weldatix.mobile.logutil.LogUtil;

public class NextDialog {
    /**
     * 对话框
     */
    private Dialog mDialog;
    /**
     * 填充器
     */
    private LayoutInflater mInflater;
    /**
     * 将要填充的界面
     */
    private View mView;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Receives the confirm message; what happens next is decided by whoever owns this handler.
     */
    private Handler mHandler;

    /**
     * @param context
     * @Description 初始化
     */
    public NextDialog(Context context, Handler handler) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mHandler = handler;
        // 初始化
        initView();
    }

    /**
     * @Description 初始化控件和事件
     */
    private void initView() {
        // Inflated without a parent, so the view has no layout params until setContentView
        // attaches it in show().
        mView = mInflater.inflate(R.layout.deletedialog, null);
        Button btnNext = (Button) mView.findViewById(R.id.btn_retry);
        Button btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
        TextView tip1 = (TextView) mView.findViewById(R.id.tip1);
        TextView tip2 = (TextView) mView.findViewById(R.id.tip2);
        tip1.setText(R.string.community_deleteTip1);
        tip2.setText(R.string.community_deleteTip2);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is sent before dismissing, so the handler is told even though the
                // dialog closes at once. mDialog is set by now because the button can only be
                // pressed after show() has created it.
                mHandler.sendEmptyMessage(CheckInvitationActivity.MSG_NULLNEXT);
                mDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.w("TAG", "点击取消");
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        // Lazy creation: later calls reuse the same Dialog and content view, so the view is never
        // attached to a second window.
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
