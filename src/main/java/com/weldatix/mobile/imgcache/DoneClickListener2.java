/*
 * Returns the photo held in CameraImageActivity.imagePath as the camera screen's result, with
 * RESULT_OK, then closes that screen. The original-size flag is read from the checkbox at click
 * time.
 */
package com.weldatix.mobile.imgcache;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weldatix.mobile.entity.CommonPicUploadVO;

import java.util.ArrayList;

/**
 * 拍照界面的完成：拍下的图片（带"原图"的勾选）作为"imagepath"交回
 */
class DoneClickListener2 implements View.OnClickListener {

	private final CameraImageActivity activity;

	DoneClickListener2(CameraImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CommonPicUploadVO picture = new CommonPicUploadVO();
		picture.setPath(activity.imagePath);
		picture.setSendOriginal(activity.originalCheckBox.isChecked());
		// The photo goes back as a one-element list under the same "imagepath" key, so callers
		// read both screens' results the same way.
		ArrayList<CommonPicUploadVO> pictures = new ArrayList<CommonPicUploadVO>();
		pictures.add(picture);
		Intent data = new Intent();
		data.putExtra("imagepath", pictures);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
