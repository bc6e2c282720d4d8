/*
 * Turns encoded image bytes into a Bitmap through BitmapFactory.decodeByteArray, using the whole
 * array.
 */
package com.veldetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class QrImageUtil {

	/**
	 * 图片字节（PNG、JPEG等）转为Bitmap，空数据或无法解码时返回null
	 */
	public static Bitmap bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
