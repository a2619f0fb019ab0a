/*
 * Lets the user browse image folders in a grid. loadImages checks for external storage, asks the
 * system to rescan it, shows a progress dialog and starts an ImageScanTask on a new thread.
 * handler is a MainHandler bound to this activity, and the folder maps and list below are the
 * state these helpers share with it. buildFolders turns a folder-to-paths map into folder
 * summaries. When a preview started with REQUEST_CODE_PREVIEW returns RESULT_OK, its imagepath
 * extra becomes this screen's result and the screen closes.
 */
package com.weldatix.mobile.imgcache;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.tool.AttachDirUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainImageActivity extends Activity{

	ProgressDialog progressDialog;
	ImageFolderAdapter folderAdapter;
	GridView gridView;
	private RelativeLayout titleLayout;

	HashMap<String,List<String>> folderImagePaths = new HashMap<String,List<String>>();
	HashMap<String,List<Integer>> folderImageIds = new HashMap<String,List<Integer>>();
	List<ImageFolder> folders = new ArrayList<ImageFolder>();
	private final int MODE_SINGLE = 1;

	static final int REQUEST_CODE_PREVIEW = 10;

	int selectedCount = 0;



	/**
	 * Returns null, not an empty list, when the map is empty, so callers must check for null. Each
	 * folder gets its path, image count and first path; for {"/a": ["/a/1.jpg", "/a/2.jpg"]} the
	 * result is one folder with count 2 and first image "/a/1.jpg". Every list must hold at least
	 * one path because get(0) throws on an empty list, and folder order follows HashMap iteration,
	 * which is unspecified.
	 */
	final List<ImageFolder> buildFolders(HashMap<String,List<String>> folders){
		List<ImageFolder> folderList = null;
		if(folders.size() == 0){
			folderList = null;
		}else{
			folderList = new ArrayList<ImageFolder>();
			String folderPath;
			List<String> imagePaths;
			for(Map.Entry<String,List<String>> entry : folders.entrySet()){
				ImageFolder folder = new ImageFolder();
				folderPath = entry.getKey();
				imagePaths = entry.getValue();
				folder.setFolderPath(folderPath);
				folder.setImageCount(imagePaths.size());
				folder.setFirstImagePath(imagePaths.get(0));
				folderList.add(folder);
			}
		}
		return folderList;
	}



	private void loadImages(){

		// 判断是否拥有SD卡
		if(!AttachDirUtil.hasExternalStorage()){
			Toast.makeText(MainImageActivity.this, "暂无外部存储", Toast.LENGTH_SHORT).show();
		}else{

			try{
				// Broadcasting ACTION_MEDIA_MOUNTED for the storage root asks the media scanner to
				// pick up new files; any failure is ignored and loading continues.
				Intent scanner = new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" +AttachDirUtil.getExternalStoragePath()));
				sendBroadcast(scanner);
			}catch (Exception e) {
			}
			// The dialog is shown before the scan thread starts, so it is already on screen while
			// the scan runs.
			progressDialog = ProgressDialog.show(MainImageActivity.this, null, "正在加载...");
			new Thread(new ImageScanTask(MainImageActivity.this)).start();
		}
	}

	Handler handler = new MainHandler(MainImageActivity.this);

	private void toImageDetail(Intent data){


		Bundle bundle = data.getExtras();


		// Passed on unchanged under the same key; its concrete type is whatever the preview screen
		// stored there.
		Serializable serializable = bundle.getSerializable("imagepath");

		Bundle bundle1 = new Bundle();
		bundle1.putSerializable("imagepath", serializable);
		Intent intent = new Intent();
		intent.putExtras(bundle1);
		setResult(RESULT_OK, intent);
		finish();



	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled previews and other request codes are ignored, and this screen stays open.
		if(requestCode == REQUEST_CODE_PREVIEW && resultCode == RESULT_OK){
			toImageDetail(data);


		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mains);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			// Defaults to 0 when the extra is missing, because Bundle.getInt returns 0 for an
			// absent key.
			selectedCount = bundle.getInt("imagenum");
		}
		gridView = (GridView)findViewById(R.id.main_grid);
		titleLayout = (RelativeLayout)findViewById(R.id.rlyt_select_image_return);
		titleLayout.setOnClickListener(new BackClickListener(MainImageActivity.this));
		loadImages();
		gridView.setOnItemClickListener(new ImageItemClickListener(MainImageActivity.this));
	}





}
