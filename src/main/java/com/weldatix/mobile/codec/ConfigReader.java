/*
 * Thin wrapper over CommonDataHandler's argument store. save removes and then adds, so each key
 * keeps a single entry, and both read methods return the same stored pair.
 */
package com.weldatix.mobile.codec;

import com.weldatix.mobile.datahandler.CommonDataHandler;

/**
 * 本地配置项（myargument表）的读写：每个key一项，值为 {value, other}
 */
public class ConfigReader {

	/** 保存配置项，已有的同key项被替换 */
	public static void save(String key, String value, String other) {
		CommonDataHandler.removeArg(key);
		CommonDataHandler.addArg(key, value, other);
	}

	/** 配置项的 {value, other}，没有时为null */
	public static String[] readValues(String key) {
		return CommonDataHandler.getArg(key);
	}

	public static String[] readStringArray(String key) {
		return readValues(key);
	}
}
