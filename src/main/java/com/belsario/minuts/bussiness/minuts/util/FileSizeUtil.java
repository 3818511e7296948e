/*
 * Returns a file's length divided by 1024 once per unit step above bytes.
 */
package com.belsario.minuts.bussiness.minuts.util;

import java.io.File;

/**
 * 文件大小
 */
public class FileSizeUtil {

	/**
	 * path所指文件的大小，sizeType为单位：1 B，2 KB，3 MB，4 GB
	 */
	public static double getFileSize(String path, int sizeType) {
		double size = new File(path).length();
		// sizeType 3 divides twice, so 3145728 bytes gives 3.0; a sizeType of 1 or less leaves
		// bytes, and a missing file gives 0.
		for (int i = 1; i < sizeType; i++) {
			size /= 1024;
		}
		return size;
	}
}
