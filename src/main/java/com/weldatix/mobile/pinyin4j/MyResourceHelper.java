/*
 * Wraps the class-relative resource stream for the given file name in a BufferedInputStream.
 */
package com.weldatix.mobile.pinyin4j;

import java.io.BufferedInputStream;

public class MyResourceHelper {
	static BufferedInputStream getResourceInputStream(String fileName) {
		return new BufferedInputStream(
				MyResourceHelper.class.getResourceAsStream(fileName));
	}
}
