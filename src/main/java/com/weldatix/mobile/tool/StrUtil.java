/*
 * String helpers. They measure width by counting characters in the CHINESE range as two units and
 * all others as one, and cut strings to such a width with an ellipsis. They also test for blank
 * values and look up resource text. The HTML converter resolves img tags to local drawables and
 * swaps URL spans for NoLineClickSpan, so links route inside the app.
 */
package com.weldatix.mobile.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;

import com.weldatix.mobile.R;
import com.weldatix.mobile.logutil.LogUtil;

/**
 * 字符串的辅助类
 */
public class StrUtil {

    /**
     * Single-character regex; the range runs from U+0391 to U+FFE5, which includes Greek, CJK and
     * full-width forms.
     */
    final static private String CHINESE = "[\u0391-\uFFE5]";        //按2个字节计算的字符范围

    /**
     * 超出bitSize则截取，并且用...代替
     *
     * @param bitSize 要截取的字节有多少
     */
    public static String bSubstring(String str, int bitSize) {
        // Any exception in here, including the one thrown below for a too-small width, is logged
        // and the input comes back unchanged.
        try {
            if (str == null) {
                return str;
            }
            
            if (bitSize <= 1) {
                throw new RuntimeException("指定的长度必须大于1，因为一个汉字是2个字节");
            }

            // 字符串的当前的长度
            int strLength = length(str);
            if (strLength > bitSize) { // 要截取

                // 是否截取后加...
                boolean isDot = bitSize > 4 ? true : false;
                // 预留的总计长度
                int reserveLength = 0;
                // 还需要的预留，默认是3个点 ...
                if (isDot) {
                    // Above width 4, three units are kept back for "...", so the result never
                    // exceeds bitSize. Example: "你好世界abc" is 11 units; at width 10 it reserves 7,
                    // and after 你=2, 好=4, 世=6 the next 界 would reach 8 > 7, giving "你好世..." at 9
                    // units.
                    reserveLength = bitSize - 3;
                } else {
                    // At widths 2 to 4 no dots are added, so "abcd" at width 3 becomes "abc".
                    reserveLength = bitSize;
                }
                int currentNum = 0; // 当前的总个数

                StringBuffer strBuff = new StringBuffer();

                // 遍历字符串
                for (int i = 0; i < str.length(); i++) {
                    String temp = str.substring(i, i + 1);
                    if (temp.matches(CHINESE)) {
                        currentNum += 2;
                    } else {
                        ++currentNum;
                    }

                    // A wide character that would cross the limit is dropped whole rather than
                    // split.
                    if (currentNum > reserveLength) {
                        break;
                    }

                    strBuff.append(temp);
                }
                
                //是否要加 ...
                if (isDot) {
                    str = strBuff.toString() + "...";
                } else {
                    str = strBuff.toString();
                }

            }
        } catch (Exception e) {
            LogUtil.e("StringUtil: " + e.getMessage());
        }
        
        return str;

    }

    /**
     * 获取字符串的字节长度
     */
    public static int length(String value) {
        int valueLength = 0;
        // A null value throws here, so callers must pass a string.
        for (int i = 0; i < value.length(); i++) {
            /* 获取一个字符 */
            String temp = value.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(CHINESE)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength;
    }

    
    /**
     *  判断字符串是否 为空
     */
    public static boolean isNull(String value){
        // Whitespace-only strings and the literal text "null", after trimming, both count as null.
        if(value == null || value.trim().equals("") || value.trim().equals("null")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取资源文件中的text
     */
    public static String getResourceText(Context ct, int string) {
        Resources resources = ct.getResources();
        return resources.getString(string);
    }
    public static Spanned fromHtmlWithImage(String html,final Resources rs) {
        // Without a Context, links in the result are styled but clicking them does nothing.
        return fromHtmlWithImage(html,rs,null);
    }
    /**
     * 扩展Html.fromHtml()方法,自定义支持<img src="id">标记,仅能从本地的R.java中查找资源.
     */
    public static Spanned fromHtmlWithImage(String html,final Resources rs,Context ct) {
        
        if (html == null)
            html = "";

        Spannable spannable = (Spannable) Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id;
                Drawable d = null;
                // The img src takes one of three forms, each ending in a drawable resource id.
                // "[face]<id>" and "[published_range]<id>" are sized from dimension resources, and
                // a bare "<id>" is drawn at its intrinsic size. A src that is not an integer after
                // the prefix is removed throws NumberFormatException.
                if(source.startsWith("[face]")){
                    id = Integer.parseInt(source.replace("[face]",""));
                    d = rs.getDrawable(id);
                    d.setBounds(0, 0, rs.getDimensionPixelSize(R.dimen.kankan_face_width), rs.getDimensionPixelSize(R.dimen.kankan_face_height));
                }else if(source.startsWith("[published_range]")){
                    id = Integer.parseInt(source.replace("[published_range]",""));
                    d = rs.getDrawable(id);
                    d.setBounds(0, 0, rs.getDimensionPixelSize(R.dimen.kankan_range_width), rs.getDimensionPixelSize(R.dimen.kankan_range_height));
                }else{
                    id = Integer.parseInt(source);
                    d = rs.getDrawable(id);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                }
                return d;
            }
        }, null);

        // Each URL span is replaced, over the same range, by a NoLineClickSpan carrying its URL,
        // which drops the underline and routes clicks by that URL's prefix.
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(),
                URLSpan.class);
        for (URLSpan span : urlSpans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);

            ClickableSpan clickSpan = new NoLineClickSpan(span.getURL(),ct);

            spannable.setSpan(clickSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

}
