/*
 * Caches each name's pinyin array from PingYinUtil after stripping tone digits and uppercasing.
 * Both methods lock the class, so the cache map is never read and changed at the same moment.
 */
package com.weldatix.mobile.tool;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 中文名的拼音（见PingYinUtil）：{全拼, 首字母, 各字首字母}，大写、不带声调，一批查询之间缓存，clear()清空
 */
public class SpellUtil {
	private static Map<String, String[]> spellCache = new HashMap<String, String[]>();

	public static synchronized String[] getAllSpell(String name) {
		String[] spell = spellCache.get(name);
		if (spell == null) {
			spell = PingYinUtil.getPy(name);
			// For example, zhang1 becomes ZHANG. The array from getPy is changed in place and then
			// cached.
			for (int i = 0; i < spell.length; i++) {
				spell[i] = spell[i].replaceAll("[0-9]", "").toUpperCase(Locale.US);
			}
			spellCache.put(name, spell);
		}
		return spell;
	}

	public static synchronized void clear() {
		spellCache.clear();
	}
}
