/*
 * Turns the grid's selection into the picker's result. Each selected position becomes a
 * CommonPicUploadVO holding its path from activity.imagePaths and the single "original" checkbox
 * state. The list goes back as "imagepath" with RESULT_OK, and ShowImageActivity closes. With
 * nothing selected, a toast shows and the screen stays open.
 */
package com.weldatix.mobile.imgcache;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.entity.CommonPicUploadVO;

import java.util.ArrayList;

/**
 * 选图界面的完成：选中的图片（按选中的先后，带"原图"的勾选）作为"imagepath"交回；一张没选时只提示
 */
class DoneClickListener implements View.OnClickListener {

	private final ShowImageActivity activity;

	DoneClickListener(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<CommonPicUploadVO> pictures = new ArrayList<CommonPicUploadVO>();
		// getSelectedItems hands back a copy in click order, so the result keeps the order the
		// user picked in, e.g. tapping 5 then 2 gives paths[5], paths[2].
		for (Integer index : activity.adapter.getSelectedItems()) {
			CommonPicUploadVO picture = new CommonPicUploadVO();
			picture.setPath(activity.imagePaths.get(index));
			// A single checkbox covers the whole screen, so every entry in one result carries the
			// same flag.
			picture.setSendOriginal(activity.originalCheckBox.isChecked());
			pictures.add(picture);
		}
		if (pictures.isEmpty()) {
			Toast.makeText(activity, R.string.select_image_none, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("imagepath", pictures);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
