/*
 * Shows one picture full screen, taken from the url and localAddress extras, and zooms it with two
 * buttons in fixed steps; the return button closes the screen.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.view.MutilTouchImageView;
import com.umeng.analytics.MobclickAgent;

/** 
 * 查看图片
 */
public class ComponentImage extends CommonBaseActivity {
	public static final String PARAM_URL = "url";
	public static final String PARAM_LOCALADDRESS = "localAddress";
	private Button returnBtn;
	private Button bigger;
	private Button smaller;
	/**
	 * Zoom factor last applied by the buttons, kept between 1 and the view's maxZoom().
	 */
	private float times = 1;
	private float zoomStep = 0.4f;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_image_view);
		Intent intent = getIntent();
		String url = intent.getStringExtra(PARAM_URL);
		String path = intent.getStringExtra(PARAM_LOCALADDRESS);
		final MutilTouchImageView view = (MutilTouchImageView)findViewById(R.id.newImage);
		bigger = (Button)findViewById(R.id.bigger);
		smaller = (Button)findViewById(R.id.smaller);
		returnBtn = (Button)findViewById(R.id.returnBtn);
		// Falls back from memory cache to the local file, then shows the nodata placeholder
		// while the network download runs off the UI thread; a downloaded image replaces it.
		Bitmap bm = ImageManager.getRemoteImageFromCache(url);
	    if (bm == null) {
	    	try {
	    		bm = ImageManager.getRemoteImageFromSdcard(url, path);
	        } catch(Exception e) {
	        	LogUtil.e("ComponentImage", e);
	        }
	        if (bm == null) {
	        	ImageManager.asyncGetRemoteImage(url, new ImageManager.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap downloaded) {
						// Can arrive after the placeholder is shown; whatever the download yields
						// is handed to the view as is.
						view.setImageRotateBitmapResetBase(downloaded, true, true);
					}
				});
	            bm = ImageManager.getResourceImage(MyApplication.nowApplication, R.drawable.nodata);
	        }
	    }
	    view.setImageRotateBitmapResetBase(bm, true, true);
	    returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ComponentImage.this.finish();
			}
		});
	    bigger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: 1, then 1.4, then 1.8; with maxZoom() at 2, the next press gives 2.2,
				// which is clamped to 2.
				times += zoomStep;
				if (times >= view.maxZoom()) {
					times = view.maxZoom();
				}
				view.zoomTo(times);
			}
		});
	    smaller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A press at 1 gives 0.6, which is clamped back to 1.
				times -= zoomStep;
				if (times <= 1) {
					times = 1;
				}
				view.zoomTo(times);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing; must stay paired with the end call in onPause.
		MobclickAgent.onPageStart("查看原图");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("查看原图");
		MobclickAgent.onPause(this);
	}
}
