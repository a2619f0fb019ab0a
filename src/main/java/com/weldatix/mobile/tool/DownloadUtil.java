/*
 * Copies a URL's content into a file on external storage, creating the parent directory first. The
 * two-argument form logs and delegates without override, so an existing file is left alone; with
 * override it is overwritten. Failures are only logged.
 */
package com.weldatix.mobile.tool;

import com.weldatix.mobile.logutil.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {

    /**
     * 下载文件
     * @param httpUrl
     * @param path
     */
	
    public static void downFile(String  httpUrl, String path) {
    	LogUtil.v("DownloadUtil "+httpUrl+"   "+path);
    	downFile(httpUrl,path,false);
    }
    public static void downFile(String  httpUrl, String path, boolean override) {

        InputStream is = null;
        FileOutputStream fos = null;
        boolean complete = false;
        
        try {
        	
	        // The parent directory is everything before the last /; a path with no / throws here,
	        // and the error is only logged.
	        String dir =path.substring(0, path.lastIndexOf("/"));
            // Without an SD card the method returns without downloading.
            if (SDUtil.existSDCard()) {
            	if(!override)
            		if (SDUtil.isFileExist(path))
            			return;
                if (!(SDUtil.isFileExist(dir))) {
                    SDUtil.createSDDir(dir);
                }
            } else
                return;
	        
	        URL myURL = new URL(httpUrl);
	        URLConnection conn = myURL.openConnection();
	        conn.connect();
            is = conn.getInputStream();
            int fileSize = conn.getContentLength();
            
            // A zero or unknown length aborts before the output file is opened, so nothing is
            // written.
            if (fileSize <= 0) throw new RuntimeException("无法获知文件大小 ");   
            
            if (is == null) throw new RuntimeException("stream is null");
            fos = new FileOutputStream(path);
            byte[] buf = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while (true) {
                int numread = is.read(buf);
                if (numread == -1) {
                    break;
                }
                fos.write(buf, 0, numread);
            }
            // Set only after the copy reaches end of stream; the finally block checks it.
            complete = true;
            
        }catch (Exception e) {
        	LogUtil.e("DownloadUtil", e.getMessage());
        }finally {

            // If a read or write fails mid-copy, the partial file is removed from path.
            if (fos != null) {
                try {
                	fos.close();
                } catch (IOException e) {
                	LogUtil.e("DownloadUtil", e.getMessage());
                }
                if (!complete) {
                    new File(path).delete();
                }
            }
            
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.e("DownloadUtil", e.getMessage());
                }
            }
        }

    }

}
