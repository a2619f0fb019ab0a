package com.weldatix.mobile.tool;

import java.util.HashMap;
import java.util.Map;

/**
 * 中文名的全拼（拼音见PingYinUtil），一批查询之间缓存，clear()清空
 */
public class SpellUtil {
	private static Map<String, String> spellCache = new HashMap<String, String>();

	public static synchronized String getAllSpell(String name) {
		String spell = spellCache.get(name);
		if (spell == null) {
			spell = PingYinUtil.getPy(name)[0];
			spellCache.put(name, spell);
		}
		return spell;
	}

	public static synchronized void clear() {
		spellCache.clear();
	}
}
