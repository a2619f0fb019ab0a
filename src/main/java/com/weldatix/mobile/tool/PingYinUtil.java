/*
 * Converts a string to pinyin with pinyin4j and returns three strings: the readings of all
 * characters joined, the initial of the first character, and the initials of every character
 * joined. Results per character are memoised in a static map shared by all calls.
 */
package com.weldatix.mobile.tool;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.HashMap;

public class PingYinUtil {
    private static HashMap<Character,String[]> pinyinCache = new HashMap<Character, String[]>();
    public static String[] getPy(String inputString) {

        String[] pair = null;
        StringBuilder output = new StringBuilder();
        String firstName = "";
        StringBuilder allLetters = new StringBuilder();
        int i;
        char[] chars = null;
        try {

            chars = inputString.toCharArray();
            String[] pinyins;
            for (i = 0; i < chars.length; i++) {
                pair = pinyinCache.get(chars[i]);
                if(pair == null){
                    pair = new String[2];
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i]);

                    // A character with a pinyin reading uses the first one returned and that
                    // reading's first letter. Any other character is upper-cased and used as both
                    // reading and initial, so "ab" gives {"AB", "A", "AB"}.
                    if (pinyins != null && pinyins.length > 0) {
                        pair[0] = pinyins[0];
                        pair[1] = pinyins[0].substring(0, 1);
                    } else {
                        pair[0] = Character.toString(chars[i]).toUpperCase();
                        pair[1] = pair[0];
                    }
                    pinyinCache.put(chars[i],pair);
                }

                output.append(pair[0]);
                if(i == 0){
                    firstName = pair[1];//取首字母
                }
                allLetters.append(pair[1]);
            }
        } catch (Exception e) {
            // A null input or any conversion error yields three empty strings; an empty input
            // reaches the same result through the normal path.
            String[] result = { "", "", "" };
            return result;
        }
        String[] result = { output.toString(), firstName, allLetters.toString() };
        return result;
    }
}
