/*
 * Takes one photo with the system camera into a new attachment file, then previews it with its
 * size. onCreate either restores a saved path or builds a file path and starts the capture intent
 * with that file as output; onActivityResult shows the image on success and closes the screen
 * otherwise. showImage decodes the file, falls back to a placeholder bitmap, and reveals the
 * original-size checkbox and label. The checkbox's visibility is what onSaveInstanceState records
 * as whether the image was shown, and imagePath is the state every step shares.
 */
package com.weldatix.mobile.imgcache;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.tool.AttachDirUtil;
import com.weldatix.mobile.tool.BitmapUtils;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.view.MutilTouchImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class CameraImageActivity extends BaseActivity{

	private RelativeLayout returnLayout;
	private Button doneButton;


	private MutilTouchImageView imageView ;
	CheckBox originalCheckBox;
	private TextView originalSizeText;
	/**
	 * Empty until onCreate sets it from saved state or from the newly created file; showImage and
	 * computeFileSize both read it.
	 */
	String imagePath = "";
	/**
	 * Set by computeFileSize; it is 0 when the file is missing or its length cannot be read.
	 */
	long fileSize;
	private final int REQUEST_CODE_CAMERA = 1;
	private String fileSizeText;

	private void initViews(){
		returnLayout = (RelativeLayout)findViewById(R.id.rlyt_select_image_return);
		doneButton = (Button)findViewById(R.id.select_done);
		originalCheckBox = (CheckBox)findViewById(R.id.cbx_original);
		// Hidden until a photo is shown, so the saved imageShown flag stays false while the camera
		// is still open.
		originalCheckBox.setVisibility(View.GONE);
		originalSizeText = (TextView)findViewById(R.id.tv_originalsize);
		originalSizeText.setVisibility(View.GONE);
		imageView = (MutilTouchImageView) findViewById(R.id.newImage);
		
		originalCheckBox.setOnCheckedChangeListener(new OriginalCheckedChangeListener(CameraImageActivity.this));
		returnLayout.setOnClickListener(new ReturnClickListener(CameraImageActivity.this));
		doneButton.setOnClickListener(new DoneClickListener2(CameraImageActivity.this));
	}

	private void showImage(){
		originalCheckBox.setVisibility(View.GONE);
		originalSizeText.setVisibility(View.GONE);

        // A null result, for example when nothing was written to the file, leads to the
        // placeholder below instead of an empty view.
        Bitmap photo=BitmapUtils.decodeFile(imagePath);   

        if(photo == null){        	    		 
        	Bitmap photo1 = BitmapUtils.decodeResource(context, R.drawable.icon_nodata);
        	imageView.setBitmap(photo1, true, true);
        }else{
        	imageView.setBitmap(photo, true, true);
        }
		
		String size = computeFileSize();
		originalSizeText.setText(StringUtils.getResourceString(context,R.string.select_image_original)+"( "+size+" )");
		originalCheckBox.setVisibility(View.VISIBLE);
		originalSizeText.setVisibility(View.VISIBLE);

	}

	private String computeFileSize(){

		try{
			// File.length returns 0 for a file that does not exist, so a missing capture shows as
			// a zero size instead of throwing.
			fileSize = new File(imagePath).length();
		}catch (Exception e) {
			fileSize= 0;
		}
		fileSizeText = FileTypeUtil.formatFileSize(fileSize);
		return fileSizeText;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera request is handled here; every result still reaches the superclass
		// below.
		if (requestCode==REQUEST_CODE_CAMERA){
			if (resultCode==RESULT_OK)
				showImage();
			else
				finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_image_from_camera);
		initViews();
		// When the activity is recreated, for example after rotation or while the camera app was
		// in front, the saved path is reused and the camera is not started again; the image is
		// drawn again only if it had already been shown.
		if(savedInstanceState != null && savedInstanceState.containsKey("imagePath")){
			imagePath = savedInstanceState.getString("imagePath");
			if(savedInstanceState.getBoolean("imageShown"))
				showImage();
			return;
		}
		try{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		 

			// The camera app writes its full-size output to this file through EXTRA_OUTPUT, so
			// imagePath must be set before the intent starts for onActivityResult to find the
			// photo.
			File file = new File(AttachDirUtil.createFilePath(FileType.TYPE_PIC));		
			imagePath = file.getAbsolutePath();
			Uri imageUri = Uri.fromFile(file);		
			intent.putExtra("orientation",0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);		 
			startActivityForResult(intent, REQUEST_CODE_CAMERA);			
		}catch (Exception e) {
			MyApplication.getInstance().showMessage("打开相机失败!");
			finish();
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imagePath", imagePath);
		outState.putBoolean("imageShown", originalCheckBox != null && originalCheckBox.getVisibility() == View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the image view and drops the reference, so a later call skips it.
		if(imageView!=null){
			imageView.release();
			imageView =null;
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// The page end is logged before the session pause, the reverse of the start order in
		// onResume.
		MobclickAgent.onPageEnd("拍照");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("拍照");
		MobclickAgent.onResume(this);
	}
}
