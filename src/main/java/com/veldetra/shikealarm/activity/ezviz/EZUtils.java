/*
 * Static helpers for EZ devices: a bounds-checked lookup of one camera by its position in the
 * device's camera list, and saving a captured Bitmap as a JPEG at quality 90.
 */
package com.veldetra.shikealarm.activity.ezviz;

import android.graphics.Bitmap;

import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 萤石设备的工具方法
 */
public class EZUtils {

	/**
	 * 取设备的第cameraIndex个通道
	 *
	 * @return 设备为空、没有通道或序号越界时为null
	 */
	public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int cameraIndex) {
		if (deviceInfo == null) {
			return null;
		}
		List<EZCameraInfo> cameras = deviceInfo.getCameraInfoList();
		// A null list, a negative index or one past the end returns null rather than throwing.
		if (cameras == null || cameraIndex < 0 || cameraIndex >= cameras.size()) {
			return null;
		}
		return cameras.get(cameraIndex);
	}

	/**
	 * 保存抓拍图片（JPEG）
	 */
	public static void saveCapturePictrue(String filePath, Bitmap bitmap) throws InnerException {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// A file that cannot be opened becomes an InnerException with code 0, and finally
			// still closes any stream that was opened.
			throw new InnerException("抓拍图片保存失败：" + e.getMessage(), 0);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
