/*
 * Full-screen image gallery that pages through a comma-separated list of picture addresses from
 * the launching intent, one page at a time in a view flipper, with a row of position dots under
 * each page. For the workflow and kankan types, a background PicLoader first downloads and loads
 * every picture into a per-key folder. It reports progress to the handler in two passes, and only
 * then are the starting page shown and the source button enabled. Other types show the page at
 * once. Horizontal or vertical flings call moveNext or moveBefore, which build the new page
 * through setView.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.DownloadUtil;
import com.weldatix.mobile.ui.MyViewFlipper;
import com.weldatix.mobile.view.GifView;
import com.weldatix.mobile.view.MutilTouchImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图片浏览
 */
public class ComponentGallery extends CommonBaseActivity implements GestureDetector.OnGestureListener {
	/**
	 * 日志记录
	 */
	private static final String TAG = "ComponentGallery";
	/**
	 * Value of the type extra: TYPE_WORKFLOW and TYPE_KANKAN start the download-first flow, and
	 * any other value or none shows pages straight away.
	 */
	public static final String PARAM_TYPE = "type";
	public static final String TYPE_WORKFLOW = "workflow";
	public static final String TYPE_KANKAN = "kankan";
	private MyViewFlipper vf;
	private RelativeLayout rlytJindu;
	private RelativeLayout rlytYixiazai;
	private Button closeBtn;
	private Button sourceBtn;
	/**
	 * Display size captured in onCreate and passed to ImageManager as the target size when
	 * decoding files; static, so shared by every instance of this activity.
	 */
	private static int width = 0;
	private static int height = 0;
	/**
	 * Index of the page on show; setView sets it after clamping, and the source button and
	 * PicLoader's load order read it.
	 */
	private int mCurrPos = 0;
	private MutilTouchImageView iv;
	private GifView gifView;
	/**
	 * Thumbnail and original addresses split from the imgs and sources extras; entries are matched
	 * by position, and count is the length of imgAddress.
	 */
	private String[] imgAddress;
	private String[] sourceAddress;
	private int count;
	private GestureDetector mGestureDetctor;
	private LayoutInflater layoutInflater;
	private static final int MSG_WHAT_LOADING = 0;  // 正在加载
	private static final int MSG_WHAT_LOADED = 1;   // 加载完毕
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Pixel size of the progress track, read from dimension resources in onCreate; the handler
	 * divides its width into steps.
	 */
	public static int jindutiaoWidth;
	public static int jindutiaoHeight;
	private String type;
	/**
	 * procInstId or kankanId extra, used to name the download folder; only set for the workflow
	 * and kankan types.
	 */
	private String key;
	private Resources resource;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //设置无标题   
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery_new); 
		Intent i = getIntent();
		// getExtras must return a bundle, and imgs and sources must be present in every branch,
		// since they are split without a check.
		Bundle b = i.getExtras();
		type = b.getString(PARAM_TYPE);
		rlytJindu = (RelativeLayout)findViewById(R.id.gallery_rlyt_jindu);
		rlytYixiazai = (RelativeLayout)findViewById(R.id.gallery_rlyt_yixiazai);
		resource = getResources();
		jindutiaoWidth = resource.getDimensionPixelSize(R.dimen.gallery_jindutiao_width);
		jindutiaoHeight = resource.getDimensionPixelSize(R.dimen.gallery_jindutiao_height);
		// The three branches repeat the same setup and differ in which id goes into key and in
		// whether pages wait for PicLoader or appear at once.
		if (null != type && type.equals(TYPE_WORKFLOW)) {
			key = b.getString("procInstId");
			String index = b.getString("index");
			String imgs = b.getString("imgs");
			String sources = b.getString("sources");
			screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
			vf = (MyViewFlipper)findViewById(R.id.details);
			closeBtn = (Button)findViewById(R.id.closeBtn);
			sourceBtn = (Button)findViewById(R.id.sourceBtn);
			layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			Display display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ComponentGallery.this.finish();
				}
			});
			mGestureDetctor = new GestureDetector(this);
			// Example: imgs "a.jpg,b.gif,c.jpg" gives count 3, and sources lists the originals in
			// the same order.
			imgAddress = imgs.split(",");
			sourceAddress = sources.split(",");
			count = imgAddress.length;
			// A missing or non-numeric index falls back to the first page; an out-of-range number
			// is clamped later by setView.
			try {
				mCurrPos = Integer.parseInt(index);
			} catch(Exception e) {
				e.printStackTrace();
				mCurrPos = 0;
			}
			// The params are not read; the task decides from type and key, and the handler shows
			// the first page and attaches the source button when it finishes.
			PicLoader loader = new PicLoader();
			loader.execute(new String[] { null, null, null });
		} else if (null != type && type.equals(TYPE_KANKAN)) {
			key = b.getString("kankanId");
			String index = b.getString("index");
			String imgs = b.getString("imgs");
			String sources = b.getString("sources");
			screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
			vf = (MyViewFlipper)findViewById(R.id.details);
			closeBtn = (Button)findViewById(R.id.closeBtn);
			sourceBtn = (Button)findViewById(R.id.sourceBtn);
			layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			Display display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ComponentGallery.this.finish();
				}
			});
			mGestureDetctor = new GestureDetector(this);
			imgAddress = imgs.split(",");
			sourceAddress = sources.split(",");
			count = imgAddress.length;
			try {
				mCurrPos = Integer.parseInt(index);
			} catch(Exception e) {
				e.printStackTrace();
				mCurrPos = 0;
			}
			PicLoader loader = new PicLoader();
			loader.execute(new String[] { null, null, null });
		} else {
			String index = b.getString("index");
			String imgs = b.getString("imgs");
			String sources = b.getString("sources");
			screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
			vf = (MyViewFlipper)findViewById(R.id.details);
			closeBtn = (Button)findViewById(R.id.closeBtn);
			sourceBtn = (Button)findViewById(R.id.sourceBtn);
			layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			Display display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ComponentGallery.this.finish();
				}
			});
			// In this branch the source button works immediately; in the other two it is attached
			// only once loading ends.
			sourceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If proc<key>/sourceIndex<mCurrPos>.jpg is not on external storage yet,
					// ComponentAttachDownload fetches the original into that path without
					// overwriting; otherwise ComponentImage opens the saved file.
					String path = MobileConstant.ROOT_External + "/download/workflow/proc" + key + "/sourceIndex" + mCurrPos + ".jpg";
					File f = new File(path);
					if (null == f || !f.exists()) {
						Intent localIntent = new Intent(ComponentGallery.this, ComponentAttachDownload.class);
						Bundle b = new Bundle();
						String type = ComponentAttachDownload.TYPE_PIC;
						b.putString(ComponentAttachDownload.PARAM_TYPE, type);
						b.putString(ComponentAttachDownload.PARAM_URL, sourceAddress[mCurrPos]);
						b.putString(ComponentAttachDownload.PARAM_URL_SMALL, imgAddress[mCurrPos]);
						b.putString(ComponentAttachDownload.PARAM_PATH,  path);
						b.putBoolean(ComponentAttachDownload.PARAM_OVERRIDE, false);
						localIntent.putExtras(b);
						ComponentGallery.this.startActivity(localIntent);
					} else {
						Intent i = new Intent(ComponentGallery.this, ComponentImage.class);
						i.putExtra(ComponentImage.PARAM_URL, sourceAddress[mCurrPos]);
						i.putExtra(ComponentImage.PARAM_LOCALADDRESS, path);
						ComponentGallery.this.startActivity(i);
					}
				}
			});
			mGestureDetctor = new GestureDetector(this);
			imgAddress = imgs.split(",");
			sourceAddress = sources.split(",");
			count = imgAddress.length;
			try {
				mCurrPos = Integer.parseInt(index);
			} catch(Exception e) {
				e.printStackTrace();
				mCurrPos = 0;
			}
			// Both arguments are the starting index; setView clamps it and adds the first page.
			setView(mCurrPos, mCurrPos);
		}
	}
	
	/**
	 * Created on the UI thread, so PicLoader's background work reaches the views only through
	 * messages posted here.
	 */
	private Handler handler = new Handler() {  
	     public void handleMessage(Message msg) {   
	          switch (msg.what) {  
	          case MSG_WHAT_LOADING:  
	        	  int index = Integer.parseInt(msg.obj.toString());
	        	  // Progress has 2 × n steps: 0..n-1 from the download pass and n..2n-1 from the
	        	  // load pass. Example: a 320 px track with 3 pictures gives wd = 320 / 6 = 53, so
	        	  // step 2 draws 159 px. The last step, 5, is set to the full 320 rather than 318,
	        	  // covering the rounding loss.
	        	  int wd = jindutiaoWidth / (imgAddress.length * 2);
	        	  if (index != imgAddress.length * 2 - 1) {
		        	  rlytYixiazai.setLayoutParams(new RelativeLayout.LayoutParams((index + 1) * wd, jindutiaoHeight));
	        	  } else {
	        		  rlytYixiazai.setLayoutParams(new RelativeLayout.LayoutParams(jindutiaoWidth, jindutiaoHeight));
	        	  }
	        	  break;
	          // Sent once by onPostExecute: hides the progress layout, enables the source button
	          // with the same behaviour as onCreate's default branch, and shows the starting page.
	          case MSG_WHAT_LOADED:  
	        	  rlytJindu.setVisibility(View.GONE);
	        	  sourceBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String path = MobileConstant.ROOT_External + "/download/workflow/proc" + key + "/sourceIndex" + mCurrPos + ".jpg";
							File f = new File(path);
							if (null == f || !f.exists()) {
								Intent localIntent = new Intent(ComponentGallery.this, ComponentAttachDownload.class);
								Bundle b = new Bundle();
								String type = ComponentAttachDownload.TYPE_PIC;
								b.putString(ComponentAttachDownload.PARAM_TYPE, type);
								b.putString(ComponentAttachDownload.PARAM_URL, sourceAddress[mCurrPos]);
								b.putString(ComponentAttachDownload.PARAM_URL_SMALL, imgAddress[mCurrPos]);
								b.putString(ComponentAttachDownload.PARAM_PATH,  path);
								b.putBoolean(ComponentAttachDownload.PARAM_OVERRIDE, false);
								localIntent.putExtras(b);
								ComponentGallery.this.startActivity(localIntent);
							} else {
								Intent i = new Intent(ComponentGallery.this, ComponentImage.class);
								i.putExtra(ComponentImage.PARAM_URL, sourceAddress[mCurrPos]);
								i.putExtra(ComponentImage.PARAM_LOCALADDRESS, path);
								ComponentGallery.this.startActivity(i);
							}
						}
					});
	        	  setView(mCurrPos, mCurrPos);
	              break;  
	          }   
	     } 
	};
	
	/**
	 * Inflates a fresh page for position next, fills its dot bar and picture, and appends it to
	 * the flipper. The flipper holds at most two pages: when it already has two, the oldest is
	 * removed before appending, so the caller's showNext always lands on the new page.
	 */
	private void setView(int cur, int next) {
		View v = 
			layoutInflater.inflate(R.layout.flipper_item, null);
		iv = (MutilTouchImageView)v.findViewById(R.id.imgView);
		LinearLayout bottomBar = (LinearLayout)v.findViewById(R.id.bottomBar); 
		RelativeLayout rlytGif = (RelativeLayout)v.findViewById(R.id.rlytGif);
		LinearLayout llytImg = (LinearLayout)v.findViewById(R.id.llytImg);
		LinearLayout.LayoutParams lp =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		lp.setMargins(10, 0, 0, 0);
		// Clamps next into 0..count-1; for example, next 5 with count 3 becomes 2.
		if (next > count - 1) {
			next = count - 1;
		} else if (next < 0) {
			next = 0;
		}
		// One dot per picture, with the dot at next drawn selected.
		for (int i = 0; i < count; i++) {
			if (next == i) {
				ImageView imageView = getImageView(v.getContext(), true);
				imageView.setLayoutParams(lp);
				bottomBar.addView(imageView);
			} else {
				ImageView imageView = getImageView(v.getContext(), false);
				imageView.setLayoutParams(lp);
				bottomBar.addView(imageView);
			}
		}
		// GIF addresses play in the GifView, after any previous GifView is released through
		// reCircle. The local file is tried first and is stored under the same index<n>.jpg name
		// as other pictures.
		if (imgAddress[next].toLowerCase().endsWith(".gif")) {
			if (null != gifView) {
				gifView.reCircle();
				gifView = null;
			}
			gifView = (GifView) v.findViewById(R.id.gifView);
			try {
				currentFile = 
					rootDir + "/index" + next + ".jpg";
				FileInputStream fis = new FileInputStream(currentFile);
				gifView.setDrawInCenter(true);
	            gifView.setGifImage(fis);
	            llytImg.setVisibility(View.GONE);
		        rlytGif.setVisibility(View.VISIBLE);
				// Same page bookkeeping as at the end of the method; returning here skips the
				// bitmap path.
				mCurrPos = next;
				if (vf.getChildCount() > 1) {
					vf.removeViewAt(0);
				}
				vf.addView(v, vf.getChildCount());
				return;
			} catch(Exception e) {
				// If the local file can't be played, the GIF is streamed from its address instead;
				// if that fails too, control falls through to the bitmap path below.
				LogUtil.e("播放本地gif出错: " + e);
				InputStream is = null;
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(imgAddress[next]);		
					HttpResponse response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						is = response.getEntity().getContent();
					}
					gifView.setDrawInCenter(true);
		            gifView.setGifImage(is);
		            llytImg.setVisibility(View.GONE);
			        rlytGif.setVisibility(View.VISIBLE);
					mCurrPos = next;
					if (vf.getChildCount() > 1) {
						vf.removeViewAt(0);
					}
					vf.addView(v, vf.getChildCount());
					return;
				} catch(Exception e2) {
					LogUtil.e("播放网络gif出错: " + e2);
				}
			}
		}
		// Lookup order is memory, then the saved file decoded to the display size, then an
		// asynchronous download. The page is added at once in every case.
		Bitmap img = ImageManager.getRemoteImageFromCache(imgAddress[next]);
		if (null == img) {
			try {
				currentFile = 
					rootDir + "/index" + next + ".jpg";
				// Decode errors are swallowed so that the download below is still tried.
				img = ImageManager.getRemoteImageFromSdcard(imgAddress[next], currentFile, width, height);
			} catch(Exception e) {
			}
			if (null == img) {
				// The download runs off the UI thread; the page gets the picture, or the
				// placeholder, when it ends.
				final MutilTouchImageView page = iv;
				ImageManager.asyncGetRemoteImages(imgAddress[next], new ImageManager.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap downloaded) {
						if (null == downloaded) {
							page.setImageBitmap(ImageManager.getResourceImage(MyApplication.nowApplication, R.drawable.nodata));
						} else {
							page.setImageBitmap(downloaded);
						}
					}
				});
			} else {
				iv.setImageBitmap(img);
			}
		} else {
			iv.setImageBitmap(img);
		}
		mCurrPos = next;
		if (vf.getChildCount() > 1) {
			vf.removeViewAt(0);
		}
		vf.addView(v, vf.getChildCount());
	}

	/**
	 * Path of the file most recently tried, written both by setView on the UI thread and by
	 * PicLoader's background loop.
	 */
	private String currentFile = "";
	
	/**
	 * Builds one position dot, selected or plain.
	 */
	private ImageView getImageView(Context c, boolean checked) {
		ImageView imgView = new ImageView(c);
		if (checked) {
			imgView.setImageResource(R.drawable.ratio_selected);
		} else {
			imgView.setImageResource(R.drawable.ratio);
		}
		return imgView;
	}
	
	/**
	 * Does nothing with a single picture. At the last page it only pins mCurrPos to count - 1;
	 * otherwise it appends the next page and shows it with the push-left animation pair.
	 */
	private void moveNext() {
		if (count > 1) {
			int _mCurrPos = mCurrPos + 1;
			if (_mCurrPos < count) {
				setView(mCurrPos, _mCurrPos);
				vf.setInAnimation(this, R.anim.push_left_in);
				vf.setOutAnimation(this, R.anim.push_left_out);
				vf.showNext();
			} else {
				mCurrPos = count - 1;
			}
		}
	}
	
	/**
	 * Mirror of moveNext. It also calls showNext, because setView always appends the new page
	 * after the current one, so only the animation pair sets the direction.
	 */
	private void moveBefore() {
		if (count > 1) {
			int _mCurrPos = mCurrPos - 1;
			if (_mCurrPos >= 0) {
				setView(mCurrPos, _mCurrPos);
				vf.setInAnimation(this, R.anim.push_right_in);
				vf.setOutAnimation(this, R.anim.push_right_out);
				vf.showNext();
			} else {
				mCurrPos = 0;
			}
		}
	}

	/**
	 * Clears the isOpenNewImg flag, removes every gallery address from ImageManager and releases
	 * the GIF view.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.isOpenNewImg = false;
		for (int i = 0; i < count; i++) {
			ImageManager.remove(imgAddress[i]);
		}
		if (null != gifView) {
			gifView.reCircle();
			gifView = null;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Clearing the flag here too makes it false as soon as the gallery leaves the screen, not
		// only when it is destroyed.
		MyApplication.isOpenNewImg = false;
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing; the start here and the end in onPause must stay paired.
		MobclickAgent.onPageStart("图片浏览");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("图片浏览");
		MobclickAgent.onPause(this);
	}
	    
	/**
	 * All touches go to the gesture detector, and of its callbacks only onFling acts; the others
	 * return false or do nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetctor.onTouchEvent(event);
    }

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {		
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {		
	}

	/**
	 * A fling counts once one axis moves more than 100 px, and the vertical axis is checked first.
	 * Up or right goes back; down or left goes forward. Example: from (200, 500) to (50, 300), dx
	 * = 150 would mean forward, but dy = 200 is checked first, so moveBefore runs.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean ret = false;
		if (e1.getY() - e2.getY() > 100) {
			ret = true;
			moveBefore();
		} else if (e1.getY() - e2.getY() < -100) {
			ret = true;
			moveNext();
		} else if (e1.getX() - e2.getX() > 100) {
			ret = true;
			moveNext();
		} else if (e1.getX() - e2.getX() < -100) {
			ret = true;
			moveBefore();
		}
		return ret;
	}
	
	/**
	 * Loads every picture off the UI thread for the workflow and kankan types. onPreExecute shows
	 * the progress layout, doInBackground downloads and then loads each picture while posting
	 * steps, and onPostExecute posts MSG_WHAT_LOADED.
	 */
	private class PicLoader extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			rlytJindu.setVisibility(View.VISIBLE);
		}
		
		@Override
		public String doInBackground(String... params) {
	    	// First pass: thumbnail j is saved to index<j>.jpg in the type's folder, and step j is
	    	// posted after each one.
	    	if (null != type && type.equals(TYPE_WORKFLOW)) {
		    	for(int j = 0; j < imgAddress.length; j++) {
					DownloadUtil.downFile(imgAddress[j], MobileConstant.ROOT_External + "/download/workflow/proc" + key + "/index" + j + ".jpg");
					Message message = handler.obtainMessage(MSG_WHAT_LOADING, j);  
					handler.sendMessage(message);  
		    	}
		    	// rootDir is set before MSG_WHAT_LOADED can be posted, and setView builds its file
		    	// paths from it.
		    	rootDir =  
		    		new File(MobileConstant.ROOT_External + "/download/workflow/proc" + key);
	    	} else if (null != type && type.equals(TYPE_KANKAN)) {
	    		for(int j = 0; j < imgAddress.length; j++) {
					DownloadUtil.downFile(imgAddress[j], MobileConstant.ROOT_External + "/download/kankan" + key + "/index" + j + ".jpg");
					Message message = handler.obtainMessage(MSG_WHAT_LOADING, j);  
					handler.sendMessage(message);  
		    	}
	    		rootDir =  
		    		new File(MobileConstant.ROOT_External + "/download/kankan" + key);
	    	} else {
	    		rootDir =  
	    			new File(MobileConstant.ROOT_External + "/download/kankan" + key);
	    	}
	    	for(int j = 0; j < imgAddress.length; j++) {
	    		// swap the current image with the last one in the loading order
	    		int p = j;
	    		// Example: with four pictures and mCurrPos 1, j = 0, 1, 2, 3 visits p = 0, 3, 2,
	    		// 1. When mCurrPos is already the last index, the order is unchanged.
	    		if (p == mCurrPos) {
	    			p = imgAddress.length - 1;
	    		} else if (p == imgAddress.length - 1) {
	    			p = mCurrPos;
	    		}
	    		// Tries memory, then the saved file decoded to the display size, then a blocking
	    		// fetch; each failure is logged and the next source is tried.
	    		Bitmap img = ImageManager.getRemoteImageFromCache(imgAddress[p]);
				if (null == img) {
					try {
						currentFile = 
							rootDir + "/index" + p + ".jpg";
						img = ImageManager.getRemoteImageFromSdcard(imgAddress[p], currentFile, width, height);
					} catch(Exception e) {
						LogUtil.e(TAG, e);
					}
					if (null == img) {
						try {
							img = ImageManager.getRemoteImage(imgAddress[p]);
						} catch (Exception e) {
							LogUtil.e(TAG, e);
						}
						if (null == img) {
							ImageManager.getResourceImage(MyApplication.nowApplication, R.drawable.nodata);
						}
					}
				}
	    		// Second pass posts steps n..2n-1 (with 3 pictures, steps 3, 4, 5) whatever the
	    		// lookups returned.
	    		Message message = handler.obtainMessage(MSG_WHAT_LOADING, imgAddress.length + j);  
				handler.sendMessage(message);
	    	}
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			// Runs on the UI thread after every step message has been queued, so the bar reaches
			// full width before the handler hides it.
			Message message = handler.obtainMessage(MSG_WHAT_LOADED, null);  
			handler.sendMessage(message);
		}
	}

	/**
	 * Folder holding the index<n>.jpg files; assigned on PicLoader's background thread and read by
	 * setView.
	 */
	private File rootDir;
}
