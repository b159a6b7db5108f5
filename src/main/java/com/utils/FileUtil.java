package com.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * The size of a file or of everything inside a folder, as text in B, KB, MB or GB.
	 */
	public static String getAutoFileOrFilesSize(String path) {
		// A path that does not exist has length 0, so it reads "0B".
		long size = getSize(new File(path));
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			// For example, 1536 bytes gives "1.50KB".
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		}
		return df.format((double) size / 1073741824) + "GB";
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles gives null for a folder that cannot be read, which then adds nothing.
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	/**
	 * Deletes everything inside the folder, keeping the folder itself.
	 */
	public static void delAllFile(String path) {
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// Emptied first, because delete fails on a folder that still has entries.
					delAllFile(child.getPath());
				}
				child.delete();
			}
		}
	}
}
