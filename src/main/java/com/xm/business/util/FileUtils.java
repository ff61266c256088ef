/*
 * File helpers for existence checks, MD5 digests, directory lookup and deletion. Errors are caught
 * and printed, and surface as null, false or a skipped delete rather than as exceptions.
 */
package com.xm.business.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class FileUtils {


	/**
	 * 检查文件是否存在
	 * 返回Boolean的两个成员值的意义为:
	 * ret[0]:文件操作成功或失败
	 * ret[1]:文件存在或不存在
	 */
	public static boolean[] checkFileExists(File file) {
		// A null file counts as a successful check that found nothing, {true, false}; an exception
		// from exists gives {false, false}.
		boolean[] ret = new boolean[2];
		if ((file == null)) {
			ret[0] = true;
			ret[1] = false;
		} else {
			try {
				ret[1] = file.exists();
				ret[0] = true;
			} catch (Exception e) {
				ret[0] = false;
				ret[1] = false;
			}
		}
		return ret;
	}

	public static String getFileMd5(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		MessageDigest digest;
		FileInputStream in;
		// Reads 1024-byte chunks so the file is never held in memory whole; the result is 32
		// lowercase hex characters, or null for a non-file or a read error.
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bytesToHex(digest.digest());
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuilder md5str = new StringBuilder();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];

			// Java bytes are signed, so -1 becomes 255 and prints as ff; values below 16 get a
			// leading 0, so 10 prints as 0a and every byte takes two characters.
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append(0);
			}
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString();
	}


	/**
	 * 通过{@link Context#getExternalFilesDir(String)}获取apk私有的外部文件目录.
	 *
	 * <p>如果系统在Android 4.4之前，外部存储未挂载时返回null。
	 *
	 * @param context 上下文对象。
	 */
	public static File getExternalFilesDirCompat(Context context, String path) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return isExternalStorageMounted() ? context.getExternalFilesDir(path) : null;
		} else {
			return context.getExternalFilesDir(path);
		}
	}

	/**
	 * 获取Android根目录
	 */
	public static File getRootDirectory() {
		// Returns null, not the system root, whenever external storage is not mounted.
		return isExternalStorageMounted() ? Environment.getRootDirectory() : null;
	}

	/**
	 * 判断外部存储设备是否可用
	 */
	public static boolean isExternalStorageMounted() {
		try {
			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * 删除文件
	 */
	public static void deleteFile(File file) {
		try {
			if (file != null && file.isFile()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 删除文件夹内的所有文件（子文件夹本身保留）
	 */
	public static void deleteDirectory(File dir) {
		try {
			if (dir == null || !dir.exists() || !dir.isDirectory()){
				return;
			}
			// 删除所有文件
			for (File file : dir.listFiles()) {
				if (file.isDirectory()) {
					deleteDirectory(file);
				} else {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
