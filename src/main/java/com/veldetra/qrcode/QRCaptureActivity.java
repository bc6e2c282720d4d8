package com.veldetra.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.shikealarm.activity.ezviz.SeriesNumSearchActivity;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code with the camera. Each preview frame (NV21, whose first width*height bytes are the
 * luminance) is decoded with ZXing, one frame at a time off the main thread; the first text found
 * goes back to the caller as result code 199 with the extra "result". With the extra
 * ShowRightButton the title bar's right button opens the manual input of an EZ serial
 * (SeriesNumSearchActivity); this screen stays under it until the add chain finishes it.
 */
public class QRCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final int RESULT_CODE_QR_SCAN = 199;
	public static final String INTENT_EXTRA_KEY_QR_SCAN = "result";

	@ViewInject(R.id.sv_qr_preview)
	private SurfaceView sv_qr_preview;
	@ViewInject(R.id.tv_qr_right)
	private TextView tv_qr_right;
	@ViewInject(R.id.tv_qr_hint)
	private TextView tv_qr_hint;

	private Camera camera;
	private boolean hasSurface;
	private boolean decoding;
	private boolean delivered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcapture_scan);
		ViewUtils.inject(this);
		tv_qr_right.setVisibility(getIntent().getBooleanExtra("ShowRightButton", false) ? View.VISIBLE : View.GONE);
		sv_qr_preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera opens only once the surface exists, here or in surfaceCreated, whichever
		// comes later.
		if (hasSurface) {
			openCamera(sv_qr_preview.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// The camera is released on pause so other apps can open it.
		closeCamera();
		super.onPause();
	}

	@OnClick({ R.id.btn_finish, R.id.tv_qr_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			finish();
			break;
		case R.id.tv_qr_right:
			Intent intent = new Intent(this, SeriesNumSearchActivity.class);
			// SINGLE_TOP keeps repeated taps from stacking a second input screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	private void openCamera(SurfaceHolder holder) {
		// Both onResume and surfaceCreated may call this; the camera is opened only once.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open returns null when the device has no back-facing camera.
			if (camera == null) {
				tv_qr_hint.setText("未找到可用的相机");
				return;
			}
			camera.setPreviewDisplay(holder);
			// This turns only the on-screen preview; frames given to onPreviewFrame are not
			// rotated.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// This releases a camera that was opened but failed to start.
			closeCamera();
			tv_qr_hint.setText("无法打开相机，请检查相机权限");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed first, so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Only one decode runs at a time; frames that arrive meanwhile are dropped, and none are
		// decoded after a result.
		if (decoding || delivered || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		decoding = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The flag is reset on the main thread, the same thread onPreviewFrame
						// checks it on.
						decoding = false;
						if (text != null) {
							deliver(text);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Decodes one camera frame (luminance bytes first, as in NV21) and, when it holds a QR code,
	 * returns its text to the caller and closes this screen.
	 */
	public boolean decodeFrame(byte[] luminance, int width, int height) {
		// This decodes on the calling thread.
		String text = decode(luminance, width, height);
		if (text == null) {
			return false;
		}
		deliver(text);
		return true;
	}

	private static String decode(byte[] luminance, int width, int height) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER is slower, which is acceptable because decoding runs off the main thread.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		// The whole unrotated frame is decoded from its luminance plane alone. QR codes are found
		// in any orientation, so the 90° display turn needs no matching turn here.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height,
				false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void deliver(String text) {
		// Only the first result is returned, even when a preview decode and decodeFrame both
		// succeed.
		if (delivered) {
			return;
		}
		delivered = true;
		// The camera is closed before finishing, so no further frames start a decode.
		closeCamera();
		Intent data = new Intent();
		data.putExtra(INTENT_EXTRA_KEY_QR_SCAN, text);
		setResult(RESULT_CODE_QR_SCAN, data);
		finish();
	}
}
