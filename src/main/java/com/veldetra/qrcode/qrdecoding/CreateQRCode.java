/*
 * Turns a string into a QR code image saved as a JPEG: ZXing encodes it to a module matrix, the
 * matrix becomes black and white pixels, addLogo optionally stamps a logo over the centre on a
 * copy, and the bitmap is compressed to the file. Bad arguments, encoding errors and file errors
 * all end in false.
 */
package com.veldetra.qrcode.qrdecoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class CreateQRCode {

	/**
	 * 生成二维码并保存为JPEG文件
	 * @param content 二维码内容
	 * @param sidePx 图片边长（像素）
	 * @param logoBm 中间的logo，null时不加
	 * @param filePath 保存的文件路径
	 * @return 是否生成成功
	 */
	public static boolean createQRImage(String content, int sidePx, Bitmap logoBm, String filePath) {
		// Null or empty content, a side of zero or less, or a null path returns false before any
		// work is done; a null logo is allowed.
		if (content == null || content.isEmpty() || sidePx <= 0 || filePath == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// high error correction, so the logo in the middle does not stop decoding
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 2);
			BitMatrix bitMatrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, sidePx, sidePx, hints);
			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major: column x, row y lands at index y * width + x; a set module
					// becomes opaque black, any other opaque white.
					pixels[y * width + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logoBm != null) {
				bitmap = addLogo(bitmap, logoBm);
			}
			out = new FileOutputStream(filePath);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 在二维码中间画logo，logo边长为二维码的1/5
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		if (logo.getWidth() == 0 || logo.getHeight() == 0) {
			return src;
		}
		// A fifth of the shorter side, centred: a 500 x 500 code gives logoSide 100 and left = top
		// = 200, so the logo covers 200 to 300 on both axes.
		int logoSide = Math.min(srcWidth, srcHeight) / 5;
		int left = (srcWidth - logoSide) / 2;
		int top = (srcHeight - logoSide) / 2;
		Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		// With a null source rectangle the whole logo is scaled into that square, stretching a
		// logo that is not square.
		canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSide, top + logoSide), null);
		return result;
	}
}
