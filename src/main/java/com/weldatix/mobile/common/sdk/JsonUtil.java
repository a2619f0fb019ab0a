/*
 * Converts between JSON text and Java objects through one shared Gson instance; all four read
 * methods parse the same way.
 */
package com.weldatix.mobile.common.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.Type;

/**
 * JSON与Java对象互转，JSON的键即Java字段名
 */
public class JsonUtil {

	/**
	 * serializeNulls writes null fields as null; numbers read into untyped slots become Long when
	 * integral, else Double, so 5 becomes Long 5 and 5.5 becomes Double 5.5.
	 */
	private static final Gson gson = new GsonBuilder().serializeNulls()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	public static <T> T jsonToJava(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	public static Object fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static Object jsonToComplexJava(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static Object parseObject(String json, Class<?> cls) {
		return gson.fromJson(json, cls);
	}

	public static String javaToJson(Object obj) {
		return gson.toJson(obj);
	}
}
