/*
 * Shows a QR code that lets another user take over the currently selected device by scanning it.
 * On create, it checks that the device has a serial of at least five characters and fills the name
 * and serial labels. It then prepares the image path in the share folder, deletes any old image at
 * that path, and builds the code on a worker thread. The worker thread encrypts the share text,
 * writes the image to that path, and shows it on the UI thread. The screen also listens for push
 * and logout notices and passes them through HandleUtil. On destroy, it stops listening and clears
 * the share folder.
 */
package com.veldetra.shikealarm.activity.operation;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.global.Constant;
import com.veldetra.qrcode.qrdecoding.CreateQRCode;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.vo.http.DeviceVo;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.EncryptionUtil;
import com.veldetra.util.FileUtil;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrToastUtil;

import java.io.File;

/**
 * 设备信息：二维码扫描分享
 * 
 */
public class DeviceShareActivity extends BaseActivity implements
		IPushObserver, IPushLogoutObserver {
	@ViewInject(R.id.ll_qrcode)
	private LinearLayout ll_qrcode;
	@ViewInject(R.id.qr_image)
	private ImageView qr_image;
	@ViewInject(R.id.tv_deviceName)
	private TextView tv_deviceName;
	@ViewInject(R.id.tv_sn)
	private TextView tv_sn;
	/**
	 * This activity itself, used as the context for toasts, the progress dialog, HandleUtil and
	 * the expiry services.
	 */
	private Activity context;
	private DeviceVo deviceVo;
	private DisplayMetrics dMetrics;
	private int screenWidth;
	private int screenHeight;
	private int codeSide;// 二维码边长
	/**
	 * Only verifySD sets this, so it stays null when no usable SD card is found.
	 */
	private String filePath;// 二维码本地保存路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final Window window = getWindow();
			if (window != null) {
				window.setFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
		setContentView(R.layout.activity_device_share);
		ViewUtils.inject(this);// 注入view和事件
		initViews();
	}

	private void initViews() {
		PushObserverSubject.getInstance().addObserver(this);
		PushLogoutObserver.getInstance().addObserver(this);
		// The device comes from the shared static Constant.selectDevice. When it is null, only a
		// toast is shown and the views are left empty.
		deviceVo = Constant.selectDevice;
		if (deviceVo == null) {
			QrToastUtil.showToast(context, "数据初始化失败");
		} else {
			dMetrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay()
					.getMetrics(dMetrics);
			// For example, a 1080x1920 portrait screen gives codeSide 1080.
			screenWidth = dMetrics.widthPixels;
			screenHeight = dMetrics.heightPixels;
			// 二维码边长取短边
			codeSide = (screenHeight > screenWidth ? screenWidth : screenHeight);
			// The QR block stays hidden until the worker's UI callback finds the image was
			// written.
			ll_qrcode.setVisibility(View.GONE);
			// The five-character minimum matches the substring(0, 5) split done in the worker
			// thread.
			if (deviceVo.getSn() == null || deviceVo.getSn().length() < 5) {
				QrToastUtil.showToast(context, "二维码生成失败");
				finish();
			} else {
				// A null or blank name falls back to the serial, so a device named "  " shows its
				// serial instead.
				tv_deviceName.setText("设备名："
						+ ((deviceVo.getDeviceName() == null || deviceVo
								.getDeviceName().trim().isEmpty()) ? deviceVo
								.getSn() : deviceVo.getDeviceName()));
				tv_sn.setText("序列号：" + deviceVo.getSn());
				// This must run before deleteFile and the worker thread, because it sets the
				// filePath that both of them read.
				verifySD();
				MyProgressDialog.showProgressDialog(context, "生成中，请稍候...",
						false);
				// Only a leftover file whose path equals filePath is removed, so an image from an
				// earlier share of the same serial is not decoded by mistake.
				deleteFile(new File(Constant.QRCODE_SHARE_SAVE_PATH));
				createQRCodeThread();
			}
		}
	}

	/**
	 * 开启线程生成二维码
	 */
	private void createQRCodeThread() {
		// Encoding and writing the file happen off the UI thread. The progress dialog shown just
		// before stays up until the UI-thread callback removes it.
		new Thread() {
			@Override
			public void run() {
				// The encoded text is "device.share." + first 5 characters of the serial +
				// "com.veldetra.shikesweet" + the rest of the serial. For example, serial
				// "ABCDE12345" gives "device.share.ABCDEcom.veldetra.shikesweet12345" before
				// encryption. The serial must have at least 5 characters, or substring throws on
				// this thread.
				String content = "device.share."
						+ deviceVo.getSn().substring(0, 5)
						+ "com.veldetra.shikesweet"
						+ deviceVo.getSn().substring(5,
								deviceVo.getSn().length());
				// The QR code holds the EncryptionUtil output, not the plain share text.
				content = EncryptionUtil.encrypt(content);
				// The image side is codeSide pixels and the result is written to filePath. The
				// returned flag alone decides between showing the image and closing the screen.
				final boolean success = CreateQRCode.createQRImage(content,
						codeSide, null, filePath);
				// View updates and the dialog removal are posted back to the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyProgressDialog.removeProgressDialog();
						if (success) {
							qr_image.setImageBitmap(BitmapFactory
									.decodeFile(filePath));
							ll_qrcode.setVisibility(View.VISIBLE);
						} else {
							QrToastUtil.showToast(context, "二维码生成失败");
							finish();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 检测SD卡
	 */
	private void verifySD() {
		if (getFileRoot() != null) {
			// 生成二维码路径创建
			FileUtil.createDirectory(Constant.QRCODE_SHARE_SAVE_PATH);
			filePath = Constant.QRCODE_SHARE_SAVE_PATH + deviceVo.getSn()
					+ ".jpg";
		} else {
			QrToastUtil.showToast(context, "SD卡未找到");
			finish();
		}
	}

	/**
	 * 获取文件存储根目录
	 */
	private String getFileRoot() {
		// Returns null when FileUtil reports the SD card unusable; verifySD only checks for null.
		return FileUtil.isCanUseSD() ? Environment
				.getExternalStorageDirectory().getPath() : null;
	}

	/**
	 * 删除目录下与当前二维码路径相同的文件
	 */
	private void deleteFile(File fileInfo) {
		if (FileUtil.isCanUseSD()) {
			File[] files = fileInfo.listFiles();
			if (files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					// The match is on the exact full path string, so files for other serials in
					// the folder are kept.
					if (filePath.equals(files[i].getPath())) {
						if (files[i].isFile()) {
							files[i].delete();
						}
					}

				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
		// Removing both observers before deleting the share folder files keeps notices from
		// reaching this screen while it is being torn down.
		FileUtil.deleteFolderFile(Constant.QRCODE_SHARE_SAVE_PATH, true);
		super.onDestroy();
	}

	// ================事件监听===============
	/**
	 * 按钮点击监听
	 */
	@OnClick({ R.id.btn_finish, 2131165362 })
	private void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_finish:
			finish();
			break;
		}
	}

	@Override
	public void updatePush(String operateAction,
			ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		// Only the expiring-soon notice is handled here; every other action is ignored.
		if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING"
				.equals(operateAction)) {
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING",
					responseDeviceShiKeVo);
		}
	}

	@Override
	public void notifyLogout(ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		updateTask(true, null, responseDeviceShiKeVo);
	}

	private void updateTask(final boolean isLogout,
			final String pushAction,
			final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		HandleItem item = new HandleItem();
		// Get is left empty; all the work is done in Upadte.
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Get() {
			}

			@Override
			public void Upadte() {
				if (isLogout) {
					OtherLoginService.getInstance(context, responseDeviceShiKeVo);
				} else {
					if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING"
							.equals(pushAction)) {
						// The reminder is built from the response's data object and serial, with
						// false passed as the last flag.
						AttentionDeviceExpireService.showRemindDialog(context,
								responseDeviceShiKeVo.getDataVo(),
								responseDeviceShiKeVo.getSn(), false);
					}
				}
			}
		};
		// The item is handed to HandleUtil instead of running the callback directly here.
		HandleUtil.getInstance(context).executeHandleItem(item);
	}
}
