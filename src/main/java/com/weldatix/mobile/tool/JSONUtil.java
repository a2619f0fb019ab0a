/*
 * Escapes a string as a JSON string literal, with its quotes kept.
 */
package com.weldatix.mobile.tool;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    // 借助 JSONObject 转义字符串，再去掉 {"a": 与结尾的 }
    public static String jsonToString(String value) {
        String v = "";
        try {
            JSONObject object = new JSONObject();
            object.put("a", value.toString());
            v = object.toString();
            // Index 5 skips {"a": so {"a":"ab"} yields "ab"; a JSONException yields "".
            v = v.substring(5, v.length() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }
}
