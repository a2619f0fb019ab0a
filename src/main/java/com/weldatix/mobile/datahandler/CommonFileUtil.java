/*
 * Copies a file byte for byte, reporting success as a boolean instead of throwing.
 */
package com.weldatix.mobile.datahandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonFileUtil {

	/**
	 * 复制文件，目标目录不存在时创建
	 */
	public static boolean copyFile(String src, String dst) {
		try {
			File to = new File(dst);
			if (to.getParentFile() != null)
				to.getParentFile().mkdirs();
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				int n;
				// Copies in 8192-byte chunks until read reports the end of the file.
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			// Any failure, such as a missing source or unwritable target, returns false.
			return false;
		}
	}
}
