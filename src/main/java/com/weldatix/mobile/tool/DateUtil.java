/*
 * Parses, formats and shifts dates, and builds short display labels for message times, using the
 * SimpleDateFormat patterns declared as constants. Most methods catch every exception and return
 * null or an empty string instead, so callers must check results. The label methods compare the
 * given date with the current clock through format and minusDay.
 */
package com.weldatix.mobile.tool;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * Pattern strings passed as sourceFormat, targetFormat or format to the methods below.
	 */
	public static final String SOURCEFORMAT1 = "yyyy/MM/dd HH:mm:ss";	
	public static final String SOURCEFORMAT2 = "MM/dd HH:mm";
	public static final String SOURCEFORMAT3 = "yyyy-MM-dd HH:mm:ss";
	public static final String SOURCEFORMAT4 = "yyyy/MM/dd";
	public static final String SOURCEFORMAT5 = "MM-dd HH:mm";
	public static final String SOURCEFORMAT6 = "yyyy-MM-dd";
	public static final String SOURCEFORMAT7 = "HH:mm:ss";
	public static final String SOURCEFORMAT8 = "yyyy-MM-dd HH:mm:ss.SSS";
	public static final String SOURCEFORMAT9 = "HH:mm";
	public static final String SOURCEFORMAT10 = "yyyy-MM-dd HH:mm";


	
	/**
	 * 转换日期格式
	 * @param source
	 *            源日期
	 * @param sourceFormat
	 *            源日期的时间格式
	 * @param targetFormat
	 *            目标日期的时间格式
	 * @return 目标字符串
	 */
	public static String parseAndFormat(String source, String sourceFormat,
			String targetFormat) {
		// Formatters are created on each call rather than kept in fields; any parse failure,
		// including null input, gives null.
		DateFormat sf = new SimpleDateFormat(sourceFormat);
		DateFormat tf = new SimpleDateFormat(targetFormat);
		String s = null;
		try {
			s = tf.format(sf.parse(source));
		} catch (Exception ex) {
			s = null;
		}
		return s;
	}

	/**
	 * 将源时间字符串转换成时间对象
	 * @param source
	 * @param format
	 * @return Date
	 */
	public static Date parse(String source, String format) {
		DateFormat df = new SimpleDateFormat(format);
		Date date;
		try {
			date = df.parse(source);
		} catch (Exception ex) {
			try {
				// When the pattern does not match, this falls back to the Date(String)
				// constructor, and to null if that also fails.
				date = new Date(source);
			} catch (Exception ex2){
				date = null;
			}
		}
		return date;
	}

	/**
	 * 转换日期格式
	 * @param date
	 * @param format
	 * @return String
	 */
	public static String format(Date date, String format) {
		DateFormat sf = new SimpleDateFormat(format);
		String s = "";
		try {
			// A null date makes format throw, which yields "" instead.
			s = sf.format(date);
		} catch (Exception ex) {
			s = "";
		}
		return s;
	}
	
	/**
	 * 增加天数
	 * @param date
	 * @param day
	 * @return Date
	 */
	public static Date addDay(Date date, int day) {
		Date date1 = null;
		try {
			Calendar calendar = Calendar.getInstance();
			// A null date counts from the current time.
			calendar.setTime(date != null ? date : new Date());
			// Calendar is lenient by default, so a day of month past the end rolls into the next
			// month: day 30 plus 5 in a 31-day month lands on day 4 of the next.
			calendar.set(Calendar.DAY_OF_MONTH,
					calendar.get(Calendar.DAY_OF_MONTH) + day);
			date1 = calendar.getTime();
		} catch (Exception e) {
			date1 = null;
		}
		return date1;
	}

	/**
	 * 减少天数
	 * @param date
	 * @param day
	 * @return Date
	 */
	public static Date minusDay(Date date, int day) {
		Date date1 = null;
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date != null ? date : new Date());
			// Same roll-over in the other direction: day 2 minus 3 lands on the second-to-last day
			// of the previous month.
			calendar.set(Calendar.DAY_OF_MONTH,
					calendar.get(Calendar.DAY_OF_MONTH) - day);
			date1 = calendar.getTime();
		} catch (Exception e) {
			date1 = null;
		}
		return date1;
	}
	
	/**
	 * 将"yyyy-MM-dd HH:mm:ss.毫秒"格式的字符串转换成以100纳秒为单位的本地时间刻度
	 * @param source
	 * @return
	 */
	public static String getTimeInMillis(String source){
		String s="";
		try {
			// Splits at the first dot into the seconds part and the fraction; with no dot,
			// substring throws and the empty string is returned.
			String dstr = source.substring(0,source.indexOf("."));
			String mstr = source.substring(source.indexOf(".")+1);
			
			Date d = DateUtil.parse(dstr, "yyyy-MM-dd HH:mm:ss");
			// The leading 1 keeps leading zeros of the fraction, so "045" gives 1045 - 1000 = 45
			// ms; this reads the fraction as exactly three digits.
			long m= Long.parseLong("1"+mstr)-1000;
			long r = d.getTime()+m;			
			// Adds the local offset in effect at that date, then multiplies by 10000 to turn
			// milliseconds into 100 ns ticks. Any failure returns an empty string.
			r=(r+TimeZone.getDefault().getOffset(r))*10000;
			s = ""+r;
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * 取得规定的时间格式
	 * @param date
	 * @return String
	 */
	public static String getIMTimeStr(Date date){
		String s = "";
		try {
			Date now = new Date();
			// Compares calendar days as yyyy-MM-dd strings: today gives HH:mm, yesterday gives 昨天,
			// and anything else gives date plus minutes.
			if(DateUtil.format(now, DateUtil.SOURCEFORMAT6).equals(DateUtil.format(date, DateUtil.SOURCEFORMAT6))){
				s = DateUtil.format(date, DateUtil.SOURCEFORMAT9);
			}else if(DateUtil.format(DateUtil.minusDay(now,1), DateUtil.SOURCEFORMAT6).equals(DateUtil.format(date, DateUtil.SOURCEFORMAT6))){
				s = "昨天";
			}else{
				s = DateUtil.format(date, DateUtil.SOURCEFORMAT10);
			}
		}catch (Exception ex) {
			s = "";
		}
		return s;
	}
	
	/**
	 * 时间展示：今天显示时分，昨天、前天加前缀，其余显示月日时分
	 * @param date1
	 * @return String
	 */
	public static String getCheckTime(Date date1){
		String d="";
		if(date1!=null){
			d = DateUtil.format(date1, "HH:mm");			
			Date date2 = new Date(System.currentTimeMillis());
			// Only dates in the same year and month get relative labels. A day difference of 1 or
			// 2 adds a prefix, more than 2 gives MM-dd HH:mm, and 0 or a later day keeps bare
			// HH:mm. For example, today on day 15 and date1 on day 13 gives 前天 plus the time,
			// while yesterday in the previous month falls to MM-dd HH:mm.
			if(Integer.parseInt(DateUtil.format(date1, "yyyy"))==Integer.parseInt(DateUtil.format(date2, "yyyy"))
					&& Integer.parseInt(DateUtil.format(date1, "MM"))==Integer.parseInt(DateUtil.format(date2, "MM"))){
				if(Integer.parseInt(DateUtil.format(date2,"dd"))-Integer.parseInt(DateUtil.format(date1,"dd"))==1){
					d="昨天"+d;
				}else if(Integer.parseInt(DateUtil.format(date2,"dd"))-Integer.parseInt(DateUtil.format(date1,"dd"))==2){
					d="前天"+d;
				}else if(Integer.parseInt(DateUtil.format(date2,"dd"))-Integer.parseInt(DateUtil.format(date1,"dd"))>2){					
					d = DateUtil.format(date1, "MM-dd HH:mm");
				}
			}else{				
				d = DateUtil.format(date1, "MM-dd HH:mm");
			}
		}
		return d;
	}
	

	public static Date addDays(Date date, int days) {
		return addDay(date, days);
	}

	/** 按sourceFormat解析，再按targetFormat输出；不符合时为null */
	public static String convert(String source, String sourceFormat, String targetFormat) {
		return parseAndFormat(source, sourceFormat, targetFormat);
	}

	/** 两个时间是否同一天 */
	public static boolean isSameDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return false;
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		// Both calendars use the default time zone of Calendar.getInstance.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/** 日期的星期，如“星期三” */
	public static String formatDayLabel(Date date) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes the array starting at 星期日.
		return weekDays[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
