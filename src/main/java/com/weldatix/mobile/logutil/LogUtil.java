/*
 * Sends log messages to up to three places: Android's log, a text file per day and per level under
 * LOG_PATH, and, for errors only, a per-day queue file of JSON records that sendRemmote later
 * uploads. Each level method writes to a destination when that destination's threshold is at or
 * below the message level; with the values here every level reaches the system log and the files,
 * and only e() reaches the queue. The file writers create the folder, purge old files when a new
 * file is started, and restart a file that has grown past 1 MiB. writeLineToFile and sendRemmote
 * are static synchronized and so share the class lock.
 */
package com.weldatix.mobile.logutil;

import android.util.Log;

import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonDataHandler;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.NetUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUtil {
	//是否操作读取文件是否马上写入到Android日志系统中
	private static final int LOG_LEVEL = 1;	
	/**
	 * Levels run from 1 for verbose to 5 for error; a message goes to a destination when that
	 * destination's threshold is less than or equal to the message level.
	 */
	private static final int LOG_LEVEL_V = 1;	
	private static final int LOG_LEVEL_D = 2;
	private static final int LOG_LEVEL_I = 3;
	private static final int LOG_LEVEL_W = 4;
	private static final int LOG_LEVEL_E = 5;
	
	//是否操作读取文件是否马上写入到本地Sdcard文件中
	private static final int FILE_LEVEL = 1;	
	private static final int FILE_LEVEL_V = 1;	
	private static final int FILE_LEVEL_D = 2;
	private static final int FILE_LEVEL_I = 3;
	private static final int FILE_LEVEL_W = 4;
	private static final int FILE_LEVEL_E = 5;
	
	//是否马上发给服务端
	private static final int SEND_LEVEL = 5;	
	/**
	 * With SEND_LEVEL at 5, only the error methods queue records for the server.
	 */
	private static final int SEND_LEVEL_V = 1;	
	private static final int SEND_LEVEL_D = 2;
	private static final int SEND_LEVEL_I = 3;
	private static final int SEND_LEVEL_W = 4;
	private static final int SEND_LEVEL_E = 5;
	
	private static final String LOG_TAG = "WELDATIX";
	
	
	/**
	 * Once a file is larger than this, the next write truncates it instead of appending.
	 */
	private static final int FILE_SIZE = (1024 * 1024);			//日志文件大小1M 
	/**
	 * Read by getDateBefore to set the cutoff for deleting old log files.
	 */
	private static int SDCARD_LOG_FILE_SAVE_DAYS = 3;

	/** sdcard日志文件路径 */
	public static final String LOG_PATH = MobileConstant.ROOT_External +"/log/";
	/**
	 * Maps a level number, as a string, to a file-name suffix; a day's error file is the date
	 * followed by "_error.txt", and the queue file puts "_remote" before that suffix.
	 */
	public static Map<String, String> logFileName = new HashMap<String, String>();
	static
	{
		logFileName.put(""+LOG_LEVEL_V, "_verbose.txt");
		logFileName.put(""+LOG_LEVEL_D, "_debug.txt");
		logFileName.put(""+LOG_LEVEL_I, "_info.txt");
		logFileName.put(""+LOG_LEVEL_W, "_warn.txt");
		logFileName.put(""+LOG_LEVEL_E, "_error.txt");
	}
	
   public static void v(String string) {
	   v(LOG_TAG, string);
   }
   
   /**
    * A null message is written as the text "null", so every destination gets a string.
    */
   public static void v(String tag, String string) {
	   if(string ==null) string="null";
	   if(LOG_LEVEL <= LOG_LEVEL_V)Log.v(tag, string);
	   if(FILE_LEVEL <= FILE_LEVEL_V)logToFile(tag, string, LogUtil.LOG_LEVEL_V);
   }

    
   public static void v(String string,Throwable tr) {
	   v(LOG_TAG, string,tr);
   }
   
   public static void v(String tag,String string,Throwable tr) {
	   if(string ==null) string="null";
	   if(LOG_LEVEL <= LOG_LEVEL_V)Log.v(tag, string,tr);
	   if(FILE_LEVEL <= FILE_LEVEL_V)logToFile(tag, string, tr, LogUtil.LOG_LEVEL_V);
   }

   public static void d(String string) {
	   d(LOG_TAG, string);
   }
   
   public static void d(String tag, String string) {
	   if(string ==null) string="null";
	   if(LOG_LEVEL <= LOG_LEVEL_D)Log.d(tag, string);
	   if(FILE_LEVEL <= FILE_LEVEL_D)logToFile(tag, string, LogUtil.LOG_LEVEL_D);
   }

   public static void d(String string,Throwable tr) {
	   d(LOG_TAG, string,tr);
   }
   
   public static void d(String tag,String string,Throwable tr) {
	   if(string ==null) string="null";
	   if(LOG_LEVEL <= LOG_LEVEL_D)Log.d(tag, string,tr);
	   if(FILE_LEVEL <= FILE_LEVEL_D)logToFile(tag, string, tr, LogUtil.LOG_LEVEL_D);
   }

   public static void i(String string) {
	   i(LOG_TAG, string);
   }
   
   public static void i(String tag,String string) {
	   if(string ==null) string="null";
	   if(LOG_LEVEL <= LOG_LEVEL_I)Log.i(tag, string);
	   if(FILE_LEVEL <= FILE_LEVEL_I)logToFile(tag, string, LogUtil.LOG_LEVEL_I);
   }

   public static void i(String string,Throwable tr) {
	   i(LOG_TAG, string,tr);
   }
   
   public static void i(String tag,String string,Throwable tr) {	   
	   if(string ==null) string="null";
	   if(LOG_LEVEL <= LOG_LEVEL_I)Log.i(tag, string,tr);
	   if(FILE_LEVEL <= FILE_LEVEL_I)logToFile(tag, string, tr, LogUtil.LOG_LEVEL_I);
   }
   
   public static void w(String string) {
	   w(LOG_TAG, string);
   }
   
   public static void w(String tag,String string) {
	   if(string ==null) string="null";
	   if(LOG_LEVEL <= LOG_LEVEL_W)Log.w(tag, string);
	   if(FILE_LEVEL <= FILE_LEVEL_W)logToFile(tag, string, LogUtil.LOG_LEVEL_W);
   }

   public static void w(String string,Throwable tr) {
	   w(LOG_TAG, string,tr);
   }
   
   public static void w(String tag,String string,Throwable tr) {
	   if(string ==null) string="null";
	   if(LOG_LEVEL <= LOG_LEVEL_W)Log.w(tag, string,tr);
	   if(FILE_LEVEL <= FILE_LEVEL_W)logToFile(tag, string, tr, LogUtil.LOG_LEVEL_W);
   }
   
   public static void e(String string) {
	   e(LOG_TAG, string);
   }
   
   /**
    * Only the error methods also queue a JSON record; nothing is uploaded at this point.
    */
   public static void e(String tag,String string) {
	   if(string ==null) string="null";
	   if(LOG_LEVEL <= LOG_LEVEL_E)Log.e(tag, string);
	   if(FILE_LEVEL <= FILE_LEVEL_E)logToFile(tag, string, LogUtil.LOG_LEVEL_E);
	   if(SEND_LEVEL <= SEND_LEVEL_E)sendToRemote(tag,string,LogUtil.LOG_LEVEL_E);
   }

   public static void e(String string,Throwable tr) {
	   e(LOG_TAG, string,tr);
   }
   
   public static void e(String tag,String string,Throwable tr) {
	   if(string ==null) string="null";
	   if(LOG_LEVEL <= LOG_LEVEL_E)Log.e(tag, string,tr);
	   if(FILE_LEVEL <= FILE_LEVEL_E)logToFile(tag, string, tr, LogUtil.LOG_LEVEL_E);
	   if(SEND_LEVEL <= SEND_LEVEL_E)sendToRemote(tag, string, tr, LOG_LEVEL_E);
   }

   /**
    * The path is LOG_PATH, then today's date as yyyy-MM-dd, then the level suffix; each line
    * starts with HH:mm:ss and the tag.
    */
   private static void logToFile(String tag, String string, int level) {
		String filePath =LOG_PATH+DateUtil.format(new Date(), "yyyy-MM-dd")
									+LogUtil.logFileName.get(""+level);
		String data = DateUtil.format(new Date(),"HH:mm:ss")+"-> "+tag+": "+string;
		writeLineToFile(filePath, data);
   }
   
   /**
    * A null throwable appears in the line as "stackTrace: null".
    */
   private static void logToFile(String tag, String string, Throwable tr, int level) {
		String filePath =LOG_PATH+DateUtil.format(new Date(),"yyyy-MM-dd")
									+LogUtil.logFileName.get(""+level);
		String data = DateUtil.format(new Date(),"HH:mm:ss")+"-> "+tag+": "+string +" stackTrace: " +parseException(tr);
		writeLineToFile(filePath, data);
   }
   
   /**
	* 写数据到本地文件
	*/
	private static synchronized void writeLineToFile(String filePath, String string) {
		// A file that does not exist yet first triggers a purge of old logs, so cleanup runs once
		// per new file rather than on every write. All exceptions are swallowed, so logging never
		// throws to the caller.
		OutputStream fos = null;		
		try 
		 {
			 File sdrencai = new File(LOG_PATH);     
			 if(!sdrencai.exists()){//如果文件夹不存在
			   sdrencai.mkdirs();//创建文件夹
			  }
			  
			 File file = new File(filePath);
			 if(!file.exists())
			   {
				delFile();	//删除无效日志文件
			   }
			 boolean append = true;			 
			 // A file over 1 MiB is reopened without append, which drops its earlier lines.
			 if(file.exists()&& file.length()>FILE_SIZE)
			 {
				 append = false;
			 }
			 fos = new FileOutputStream(filePath, append);
			 fos.write((string+"\n").getBytes("utf-8"));
			 fos.flush();
		 } catch (Exception e) {
		 }
		 finally
		 {
		    if(fos != null)
		     {
		    	try 
		    	 {
					fos.close();
				 } catch (IOException e) {
				 }
		     }
		 }	
	}
    
  /** 
   * 删除无效(3天前的日志文件)的日志文件
   */
  public static void delFile() {
	  	// A file's date is the part of its name before the first underscore. A name that does not
	  	// parse as yyyy-MM-dd throws, is printed and skipped. A file is deleted when that date,
	  	// taken as midnight, is before the cutoff.
	  	Date d = getDateBefore();
	    File file = new File(LogUtil.LOG_PATH);
	    if (file.exists()) {
	      File[] logs = file.listFiles();
	      for(int i=0; i < logs.length; i++) {
	    	   String s = logs[i].getName().split("_")[0];
	    	   try {
				Date logDate = DateUtil.parse(s,"yyyy-MM-dd");
				if (logDate.before(d))
					logs[i].delete();
	    	   } catch (Exception e) {
					e.printStackTrace();
	    	   }
	       }
	    }
  }

 /** 
  * 获取相对于当前时间的前几天的时间(SDCARD_LOG_FILE_SAVE_DAYS代表天数)
  * 
  * @return Date 时间
  */
	private static Date getDateBefore() {
		// Moves back SDCARD_LOG_FILE_SAVE_DAYS - 1 days and keeps the current time of day. With 3
		// and a current time of day D at 10:00, the cutoff is D-2 at 10:00: the file for D-2
		// (midnight) is deleted, while the files for D-1 and D stay.
		Date nowtime = new Date();
		Calendar now = Calendar.getInstance();
		now.setTime(nowtime);
		now.set(Calendar.DATE, now.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS + 1);
		return now.getTime();
	}

   	private static void sendToRemote(String string, String string1, int level) {
	   	String data = string+": "+string1;
	   	appendRemoteFile("error",data);
   	}
   	
   	private static void sendToRemote(String tag, String string, Throwable tr, int level) {
	   	String data = tag+": "+string +" stackTrace: " +parseException(tr);
	   	appendRemoteFile("error",data);
   	}
   	
   	private static void appendRemoteFile(String type, String data) {
	   	String filePath =LOG_PATH+DateUtil.format(new Date(), "yyyy-MM-dd")
								+"_remote"
								+LogUtil.logFileName.get(""+LOG_LEVEL_E);
	   	// Each record takes device and account values from MyApplication, the current network type
	   	// and a new random ID.
	   	JSONObject jo = new JSONObject();
	   	try {
				jo.put("PhoneType", MyApplication.phoneType); //设备类型
				jo.put("PhoneOS", MyApplication.phoneOS); //操作系统
				jo.put("PhoneRes", MyApplication.phoneRes); //设备分辨率
				jo.put("PhoneNet", NetUtil.getNetworkType()); //网络类型
				jo.put("Region", MyApplication.region); //地区
				jo.put("UserID", MyApplication.mContactId); //联系人id
				jo.put("ID", UUID.randomUUID().toString());
				
				String formatTime = DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss");
				// The pattern gives 19 characters; keeping the first 17, up to the minute and its
				// colon, and adding "00" sets the seconds to zero.
				jo.put("BreakTime", formatTime.substring(0,17)+"00");	//错误出现时间，秒数置为00
				jo.put("ErrorType", type);
				// For example "a[0]={x}" is stored as "a(0)=(x)".
				jo.put("ErrorInfo", data.replaceAll("\\{", "(").replaceAll("\\}", ")").replaceAll("\\[", "(").replaceAll("\\]", ")") ); //错误内容
				jo.put("AccountID", MyApplication.mAccountId); //账号
				jo.put("VKey", null);
	        } catch (JSONException e) {
				e.printStackTrace();
	        }
	   	// Each record is written as one line ending in a comma; sendRemmote depends on that comma
	   	// when it rebuilds a JSON array.
	   	LogUtil.sendRemmote(filePath, jo.toString()+",", false);
   	}
    	
	public static void sendRemmote() {
		sendRemmote(null, null, true);
	}   	
	/**
	 * With isRead false, data is appended to filePath. With isRead true, today's queue file is
	 * read, its lines are joined, the last trailing comma is removed and the result is wrapped in
	 * brackets to parse as a JSON array. The records are sent and the file emptied only on Wi-Fi;
	 * otherwise they stay queued. An exception while reading, parsing or sending is swallowed and
	 * leaves the file as it was.
	 */
	public synchronized static void sendRemmote(String filePath, String data, boolean isRead) {
		if(isRead) {
			FileReader filereader = null;
			BufferedReader br = null;
			try {
				StringBuffer bf = new StringBuffer();
				String path = LOG_PATH + DateUtil.format(new Date(), "yyyy-MM-dd") 
											+"_remote"+LogUtil.logFileName.get(""+LOG_LEVEL_E);
				filereader = new FileReader(path); 
				br = new BufferedReader(filereader); 
				String str = "";
				while((str = br.readLine()) != null)
				{   
					bf.append(str);
				}
				// An emptied file holds only a newline, which reads back as one empty line, so bf
				// stays empty and nothing is sent again.
				if(bf.length() > 0){
						// 去掉末尾的逗号
						bf.delete(bf.length()-1, bf.length());
						JSONArray ja = new JSONArray("["+bf.toString()+"]");
						if(ja != null && NetUtil.isWifi(MyApplication.nowApplication)){
							CommonDataHandler.sendLog(ja);
							// Rewrites the file without append, clearing the records just sent.
							writeLineToRemoteFile(path, "", false);
						}
				}
			} catch (Exception e) {
			}
			finally
			{
				if(filereader != null)
				{
					try
					{
						filereader.close();
					}catch (Exception e2)
					{
					}
				}
				if(br!=null)
				{
					try
					{
						br.close();
					}catch (Exception e2)
					{
					}
				}
			}
		} else {
			writeLineToRemoteFile(filePath, data, true);
		}
	}
   	
	/**
	 * 写数据到本地文件
	 */
	private static void writeLineToRemoteFile(String filePath, String data, boolean isAppend) {
		// Same folder, purge and 1 MiB rules as writeLineToFile, except that the caller chooses
		// whether to append; it has no lock of its own and is called only from the synchronized
		// sendRemmote.
		OutputStream os = null;		
		try 
		{
			File sdrencai = new File(LOG_PATH);     
			if(!sdrencai.exists()){//如果文件夹不存在
				sdrencai.mkdirs();//创建文件夹
			}
		
			File file = new File(filePath);
			if(!file.exists())
			{
				delFile();	//删除无效日志文件
			}
			boolean append = isAppend;			 
			if(file.exists()&& file.length()>FILE_SIZE)
			{
				append = false;
			}
			os = new FileOutputStream(filePath, append);
			os.write((data+"\n").getBytes("utf-8"));
			os.flush();
		} catch (Exception e) {
		
		}
		finally
		{
			if(os != null)
			{
				try 
				{
					os.close();
				} catch (IOException e1) {
				}
			}
		}	
	}
	
	/**
	 * Captures the printStackTrace output as a string; returns null for a null throwable and
	 * "parseException error" if the capture fails.
	 */
	private static String parseException(Throwable t) {
		if(t == null){
			return null;
		}
		String result = "parseException error";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				t.printStackTrace(new PrintStream(baos));
			} finally {
				baos.close();
			}
			result = baos.toString();
		} catch (Exception e) {
		}
		return result;
	}
}
