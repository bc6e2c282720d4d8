// Stand-in for the alarm cloud server (which can't be had): the login captcha, a 4-digit code drawn
// into a PNG with a built-in pixel font (no system fonts needed).
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

public class Captcha {

	/** 5x7 digits, one string of 7 rows of 5 pixels each. */
	private static final String[] DIGITS = {
			"01110100011001110101110011000101110", // 0
			"00100011000010000100001000010001110", // 1
			"01110100010000100010001000100011111", // 2
			"11111000100010000010000011000101110", // 3
			"00010001100101010010111110001000010", // 4
			"11111100001111000001000011000101110", // 5
			"00110010001000011110100011000101110", // 6
			"11111000010001000100010000100001000", // 7
			"01110100011000101110100011000101110", // 8
			"01110100011000101111000010001001100", // 9
	};
	private static final int SCALE = 4;

	private static final SecureRandom RANDOM = new SecureRandom();

	public static String newCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		}
		return sb.toString();
	}

	/** The code as a PNG image. */
	public static byte[] png(String code) throws IOException {
		int cell = 6 * SCALE;
		int w = code.length() * cell + 2 * SCALE;
		int h = 9 * SCALE;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, 0xF0F0E0);
			}
		}
		for (int i = 0; i < code.length(); i++) {
			String glyph = DIGITS[code.charAt(i) - '0'];
			int ox = SCALE + i * cell + (RANDOM.nextInt(3) - 1);
			int oy = SCALE + (RANDOM.nextInt(3) - 1);
			for (int gy = 0; gy < 7; gy++) {
				for (int gx = 0; gx < 5; gx++) {
					if (glyph.charAt(gy * 5 + gx) == '1') {
						fill(img, ox + gx * SCALE, oy + gy * SCALE, 0x203080);
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The image bytes as the app reads them: signed decimal bytes joined by commas. */
	public static String toCsv(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(bytes[i]);
		}
		return sb.toString();
	}

	private static void fill(BufferedImage img, int x0, int y0, int rgb) {
		for (int y = y0; y < y0 + SCALE; y++) {
			for (int x = x0; x < x0 + SCALE; x++) {
				if (x >= 0 && y >= 0 && x < img.getWidth() && y < img.getHeight()) {
					img.setRGB(x, y, rgb);
				}
			}
		}
	}
}
