/*
 * Prepares user text for HTML display. Mention markers are rewritten, the text is HTML-escaped,
 * and bracketed emoticon codes are swapped for image markup before StrUtil renders it with
 * pictures.
 */
package com.weldatix.mobile.tool;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字与html：转义，以及把表情代码（如[微笑]）换成表情图片
 */
public class HtmlUtils {
	/**
	 * Matches one bracketed token with no brackets inside: in "[a[b]]" only "[b]" matches.
	 */
	private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** 转义；看看的@标记（$%$名字,ID$%$）显示成@名字 */
	public static String escape(String text) {
		return TextUtils.htmlEncode(CommunityEntityUtil.getMessage(text));
	}

	/** 转义后把表情代码换成图片的html串，再显示成带图片的文字 */
	public static Spanned convertFaces(String text, Context context) {
		// Escaping runs first, so the image markup inserted below is not escaped itself.
		Matcher m = FACE.matcher(escape(text));
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String img = FaceConversionUtil.getFaceStr(m.group());
			// Unknown codes are put back unchanged; quoteReplacement keeps any $ or \ in the
			// markup from being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(img != null ? img : m.group()));
		}
		m.appendTail(sb);
		return StrUtil.fromHtmlWithImage(sb.toString(), context.getResources(), context);
	}
}
