/*
 * Static string helpers for the newer screens. Each one is a one-line check or a forward to
 * Android or StrUtil, and the only shared state is the compiled phone pattern.
 */
package com.weldatix.mobile.tool;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 新版界面的字符串工具（带表情的html见StrUtil）
 */
public class StringUtils {

	/**
	 * Mobile numbers are 11 digits with a listed prefix, e.g. 13812345678. Landlines are 0, then
	 * two area digits, a dash and 8 digits (010-12345678), or 0, then three area digits, a dash
	 * and 7 digits (0755-1234567).
	 */
	private static final Pattern PHONE = Pattern.compile(
			"^(((13[0-9])|(15([0-3]|[5-9]))|(18[0,5-9])|177|182|170)\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$");

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isBlank(String value) {
		// Whitespace-only text counts as blank, unlike isEmpty.
		return value == null || value.trim().length() == 0;
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	public static String getResourceString(Context context, int resId) {
		return getString(context, resId);
	}

	/** 超过length个字符时截断并加“...” */
	public static String truncate(String value, int length) {
		if (value == null || value.length() <= length) {
			return value;
		}
		// The result can be length+3 characters long: truncate("abcdef", 4) gives "abcd...". A
		// negative length makes substring throw.
		return value.substring(0, length) + "...";
	}

	/** 四舍五入保留scale位小数 */
	public static String formatDecimal(double value, int scale) {
		// valueOf uses the double's shortest decimal text, so 2.675 at scale 2 rounds to 2.68.
		// toPlainString avoids exponent form.
		return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static Spanned fromHtml(String html, Context context) {
		// context is not used; this is plain Html.fromHtml with no image getter.
		return Html.fromHtml(html);
	}

	/** 手机号或带区号的固定电话 */
	public static boolean isPhoneNumber(String number) {
		// null gives false instead of throwing.
		return number != null && PHONE.matcher(number).matches();
	}

	/** 含表情图片的html */
	public static Spanned toSpanned(String html, Resources res) {
		return StrUtil.fromHtmlWithImage(html, res);
	}

	/** 含表情图片的html，链接在context中打开 */
	public static Spanned toSpannedInContext(String html, Resources res, Context context) {
		return StrUtil.fromHtmlWithImage(html, res, context);
	}
}
