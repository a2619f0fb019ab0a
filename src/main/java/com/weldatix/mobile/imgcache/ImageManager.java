/*
 * Loads bitmaps by URL through three sources: an in-memory cache held in MyApplication, an
 * optional local file, and an HTTP GET. Every bitmap found is stored back into the memory cache.
 * The async methods run that lookup on a new thread and pass the result to the callback through a
 * Handler, so the callback runs on the calling thread. getBitmap reads a strong cache first and
 * then a map of soft references, while putBitmap writes only to the strong cache; each locks the
 * cache object it touches.
 */
package com.weldatix.mobile.imgcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.logutil.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageManager {
	private static final String TAG = "ImageManager";
	/**
	 * Receives the result on the thread whose Looper the Handler was created with.
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap);
	}

	public static void asyncGetRemoteImage(String imageUrl, final ImageCallback imageCallback) {
		asyncGetRemoteImage(imageUrl, null, imageCallback);
	}

	public static void asyncGetRemoteImages(String imageUrl, final ImageCallback imageCallback) {
		asyncGetRemoteImages(imageUrl, null, imageCallback);
	}

	/**
	 * The Handler is created on the calling thread, so this must be called from a thread with a
	 * Looper. Lookup order is memory cache, then localPath if given, then network; a network hit
	 * is also saved to localPath as JPEG. If every source misses, no message is sent and
	 * imageLoaded is never called.
	 */
	public static void asyncGetRemoteImage(String imageUrl, final String localPath, final ImageCallback imageCallback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = getRemoteImageFromCache(imageUrl);
				if (bitmap == null){
					if(localPath != null) {
						try {
							// A failed file read is ignored so the network is tried next.
							bitmap = getRemoteImageFromSdcard(imageUrl, localPath);
						} catch(Exception e) {
						}
					}
					if (bitmap == null) {
						bitmap = getRemoteImage(imageUrl);
						if (bitmap != null && localPath != null)
							saveRemoteImageToSdcard(bitmap, localPath);
					}
				}
				if (bitmap != null) {
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Same lookup as asyncGetRemoteImage, but the message is sent even when every source misses,
	 * so imageLoaded can receive null.
	 */
	public static void asyncGetRemoteImages(String imageUrl,final String localPath, final ImageCallback imageCallback) {
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = getRemoteImageFromCache(imageUrl);
				if (bitmap == null){
					if(localPath != null) {
						try {
							bitmap = getRemoteImageFromSdcard(imageUrl, localPath);
						} catch(Exception e) {
						}
					}
					if (bitmap == null) {
						bitmap = getRemoteImage(imageUrl);
						if (bitmap != null && localPath != null)
							saveRemoteImageToSdcard(bitmap, localPath);
					}
				}
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Returns the cached bitmap if present; otherwise downloads and decodes it, caching only a
	 * successful decode. A status other than 200, a failed decode or an exception gives null
	 * rather than a throw.
	 */
	public static Bitmap getRemoteImage(String remoteUrl) {
		Bitmap bitmap = getBitmap(remoteUrl);
		if (bitmap == null) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(remoteUrl);
			try {
				HttpResponse response = httpClient.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == 200) {
					InputStream inputStream = response.getEntity().getContent();
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// RGB_565 stores 2 bytes per pixel and keeps no alpha channel.
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					opt.inPurgeable = true;
					opt.inInputShareable = true;
					try {
						bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
					} finally {
						inputStream.close();
					}
					if (bitmap != null) {
						putBitmap(remoteUrl, bitmap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and failure alike, releasing the connections of the client
				// created for this call.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return bitmap;
	}
	
	public static Bitmap getRemoteImageFromCache(String remoteUrl) {
		return getBitmap(remoteUrl);
	}

	/**
	 * Caches the decoded file under the remote URL, so a later getRemoteImageFromCache(remoteUrl)
	 * hits memory without reading the file.
	 */
	public static Bitmap getRemoteImageFromSdcard(String remoteUrl, String localFilePath) {
		Bitmap bitmap = null;
		bitmap = getSdImage(localFilePath);
		if (bitmap != null) {
			putBitmap(remoteUrl, bitmap);
		} else {
			bitmap = null;
		}
		return bitmap;
	}
	public static Bitmap getRemoteImageFromSdcard(String remoteUrl, String localFilePath, int dispalyWidth, int displayHeight) {
		Bitmap bitmap = null;
		bitmap = getSdImage(localFilePath, dispalyWidth, displayHeight);
		if (bitmap != null) {
			putBitmap(remoteUrl, bitmap);
		} else {
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * 根据文件路径读取本地图片，RGB_565
	 * 
	 * @param imagePath
	 *            文件路径
	 * @return Bitmap
	 */
	public static Bitmap getSdImage(String imagePath) {
		// A missing or unreadable file gives null; the exceptions are swallowed.
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options bitopt = new BitmapFactory.Options();
			bitopt.inJustDecodeBounds = false;
			bitopt.inPreferredConfig = Bitmap.Config.RGB_565;
			FileInputStream fs = new FileInputStream(imagePath);
			try {
				bitmap = BitmapFactory.decodeStream(fs, null, bitopt);
			} finally {
				fs.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return bitmap;
	}
	
	/**
	 * Two-pass decode: the first pass reads only the bounds, and the second decodes with a sample
	 * size taken from the larger of the width and height ratios, applied only when both ratios
	 * exceed 1. Example: a 1000x800 file for a 300x300 display gives ceil(3.33)=4 and
	 * ceil(2.67)=3, so inSampleSize is 4; for 200x1000 the ratios are 5 and 1, so the image
	 * decodes at full size.
	 */
	public static Bitmap getSdImage(String imagePath, int dispalyWidth, int displayHeight) {
		Bitmap bitmap = null;
		BitmapFactory.Options bitopt = new BitmapFactory.Options();
		bitopt.inJustDecodeBounds = true;
		bitopt.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(imagePath, bitopt);
		// 按宽高比例计算缩放倍数
		int todowidth = (int) FloatMath.ceil((float)bitopt.outWidth / dispalyWidth);
		int toodowhegight = (int) FloatMath.ceil((float)bitopt.outHeight / displayHeight);
		if (todowidth > 1 && toodowhegight > 1) {
			if (todowidth > toodowhegight) {
				bitopt.inSampleSize = todowidth;
			} else {
				bitopt.inSampleSize = toodowhegight;
			}
		}
		// Reset so the second pass produces pixels and not only outWidth and outHeight.
		bitopt.inJustDecodeBounds = false;
		FileInputStream fs;
		try {
			fs = new FileInputStream(imagePath);
			try {
				bitmap = BitmapFactory.decodeStream(fs, null, bitopt);
			} finally {
				fs.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * The stream is closed even if decoding throws; a failure to close is ignored.
	 */
	public static Bitmap getResourceImage(Context ctx, int resourceId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = ctx.getResources().openRawResource(resourceId);
		Bitmap m;
		try {
			m = BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return m;
	}
	
	/**
	 * Replaces any existing file with a JPEG at quality 90; errors are swallowed, so the caller
	 * gets no signal of a failed save.
	 */
	public static void saveRemoteImageToSdcard(Bitmap bitmap, String localFilePath) {
		try {
			File file = new File(localFilePath);
			//覆盖式文件
			if(file.exists()){
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
		}
	}
	
    /**
     * Removes the entry from the strong cache only; the soft-reference map keeps its entry.
     */
    public static void remove(String key) {
    	synchronized (MyApplication.hardBitmapCache) {
        	Bitmap bmp = MyApplication.hardBitmapCache.get(key);
        	MyApplication.hardBitmapCache.remove(key);
        	if (bmp != null) {
        		if (bmp.isRecycled()) {
        			bmp.recycle();
        		}
	        }
    	}
    }
    
    public static void clearBitmap() {
    	synchronized (MyApplication.hardBitmapCache) {
    		MyApplication.hardBitmapCache.evictAll();
    	}
    	synchronized (MyApplication.softBitmapCache) {
    		MyApplication.softBitmapCache.clear();
    	}
    }
    
    /**
     * A null bitmap is not stored and false is returned.
     */
    private static boolean putBitmap(String key, Bitmap bitmap) {
    	boolean flag = bitmap != null;
    	if (flag) {
    		synchronized (MyApplication.hardBitmapCache) {
    			MyApplication.hardBitmapCache.put(key, bitmap);
    		}
        }
        return flag;
    }
    
    /**
     * A hit in the strong cache returns at once; the soft map is read only on a miss. A soft entry
     * whose bitmap has been collected is removed, and null is returned.
     */
    private static Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        synchronized (MyApplication.hardBitmapCache) {
            bitmap = MyApplication.hardBitmapCache.get(key);
            if (bitmap != null) {
                return bitmap;
            }
        }
        synchronized (MyApplication.softBitmapCache) {
            SoftReference<Bitmap> ref = MyApplication.softBitmapCache.get(key);
            if (ref != null) {
                bitmap = ref.get();
                //软引用还在，但图片已被回收（内存不够的时候）
                if (bitmap == null) {
                	LogUtil.v(TAG, "软引用中的已经被回收了!");
                	MyApplication.softBitmapCache.remove(key);
                }
            }
        }
        return bitmap;
    }
	
}
