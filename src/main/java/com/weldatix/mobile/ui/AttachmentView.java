package com.weldatix.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.tool.ActivityResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件：选图片（最多max个），显示其名字，提交其路径
 */
public class AttachmentView extends LinearLayout implements View.OnClickListener, ActivityResultHandler {
	static final int REQUEST_PICTURE = 35;

	private final BaseActivity host;
	private final int max;
	private final LinearLayout files;
	private final List<CommonPicUploadVO> pictures = new ArrayList<CommonPicUploadVO>();

	public AttachmentView(Context context, BaseActivity host, int max) {
		super(context);
		this.host = host;
		this.max = max;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		TextView title = new TextView(context);
		title.setText("附件");
		title.setTextSize(15);
		title.setTextColor(Color.parseColor("#333333"));
		addView(title);
		files = new LinearLayout(context);
		files.setOrientation(VERTICAL);
		addView(files);
		Button add = new Button(context);
		add.setText("添加附件");
		add.setOnClickListener(this);
		addView(add);
	}

	public void onClick(View v) {
		if (pictures.size() >= max) {
			MyApplication.getInstance().showToast("最多" + max + "个附件");
			return;
		}
		host.setActivityResultHandler(this);
		host.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			return;
		Uri uri = data.getData();
		CommonPicUploadVO picture = new CommonPicUploadVO();
		picture.setPath(uri.toString());
		picture.setSendOriginal(false);
		pictures.add(picture);
		TextView name = new TextView(getContext());
		name.setText(uri.getLastPathSegment());
		files.addView(name);
	}

	public List<CommonPicUploadVO> getImageVO() {
		return new ArrayList<CommonPicUploadVO>(pictures);
	}
}
