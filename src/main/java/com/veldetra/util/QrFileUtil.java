/*
 * Offers the same SD card check as FileUtil by handing it to GlobalUtil.
 */
package com.veldetra.util;

/**
 * 文件工具
 */
public class QrFileUtil {

	/**
	 * SD卡是否可用
	 */
	public static boolean isCanUseSD() {
		return GlobalUtil.isCanUseSD();
	}
}
