/*
 * File helpers: an SD card check handed to GlobalUtil, directory creation, and a recursive delete
 * that empties a tree depth first and can also remove its root.
 */
package com.veldetra.util;

import java.io.File;

/**
 * 文件与目录操作
 */
public class FileUtil {

	/**
	 * SD卡是否可用
	 */
	public static boolean isCanUseSD() {
		return GlobalUtil.isCanUseSD();
	}

	/**
	 * 创建目录（含上级目录），已存在时不做处理
	 */
	public static void createDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs also creates every missing parent directory.
			dir.mkdirs();
		}
	}

	/**
	 * 删除目录下的全部文件和子目录
	 * @param path 目录或文件
	 * @param deleteThisPath true：连同path本身一起删除
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		if (path == null || path.isEmpty()) {
			return;
		}
		deleteFile(new File(path), deleteThisPath);
	}

	private static void deleteFile(File file, boolean deleteThis) {
		// A directory can be deleted only once it is empty, so its children go first, each with
		// deleteThis true. For a plain file with deleteThis false nothing happens.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles gives null on an I/O error, and that is treated as having no children.
			if (files != null) {
				for (File child : files) {
					deleteFile(child, true);
				}
			}
		}
		if (deleteThis) {
			file.delete();
		}
	}
}
