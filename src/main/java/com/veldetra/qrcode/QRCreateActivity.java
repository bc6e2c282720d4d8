/*
 * Builds and shows a QR code image for the content passed in the intent extras, labelled with the
 * passed SSID. initViews sizes the code to the shorter screen side, picks a logo from
 * Constant.APP_VERSION, resolves an external-storage folder and file path, and deletes any old
 * image at that path. It then starts a worker thread that writes the image through
 * CreateQRCode.createQRImage, and hands back to the UI thread to display the file or to toast an
 * error and finish. The activity also listens to the push and logout subjects and routes their
 * callbacks through HandleUtil to show dialogs.
 */
package com.veldetra.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.qrcode.qrdecoding.CreateQRCode;
import com.veldetra.shikealarm.IPushLogoutObserver;
import com.veldetra.shikealarm.IPushObserver;
import com.veldetra.shikealarm.PushLogoutObserver;
import com.veldetra.shikealarm.PushObserverSubject;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.activity.BaseActivity;
import com.veldetra.shikealarm.service.AttentionDeviceExpireService;
import com.veldetra.shikealarm.service.NotificationBarService;
import com.veldetra.shikealarm.service.OtherLoginService;
import com.veldetra.shikealarm.view.MyProgressDialog;
import com.veldetra.shikealarm.vo.http.ResponseDeviceShiKeVo;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;
import com.veldetra.util.QrFileUtil;
import com.veldetra.util.QrToastUtil;

import java.io.File;

/**
 * 二维码生成界面
 */
public class QRCreateActivity extends BaseActivity implements View.OnClickListener,IPushObserver,IPushLogoutObserver {
	private ImageView btnFinish,qr_image;//返回按钮和二维码图片
	private TextView tv_ssid,tv_hint;//二维码生成界面SSID值和提示信息
	private int screenWidth,screenHeight;//屏幕宽、高信息
	private int codeSide;//二维码边长
	private DisplayMetrics dMetrics;
	private String contentMsg = "",ssid = "";//要生成的二维码内容和SSID
	private String sdDir = "";//SD卡路径
	private boolean isFirstEnter = true;
	private Context context;
	private Bitmap logoBitmap = null;
	private String filePath = null;//二维码图片路径
	private static final String NOT_FOUND_SD = "未找到SD卡，请确认";//没有找到SD卡提示信息
	private static final String ERROR_MSG = "二维码生成失败，请重试";//二维码生成出错信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_create);
		initViews();
	}
	
	private void initViews() {
		context = this;
		//计算屏幕参数和生成的二维码边长
		dMetrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);  
		screenWidth = dMetrics.widthPixels;  
		screenHeight = dMetrics.heightPixels;
		// The code is square, so its side is the smaller screen dimension: on a 1080x1920 screen
		// codeSide is 1080, and it fits in either orientation.
		codeSide = screenHeight > screenWidth ? screenWidth : screenHeight;
		//获取要生成的二维码
		contentMsg = getIntent().getExtras().getString("QR_URL_KEY");
		ssid = getIntent().getExtras().getString("QR_SSID_KEY");
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) {
			logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qrcode_logo);
		} else {
			logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qrcode_logo_bao);
		}
		//校验SD卡
		verifySD();
		btnFinish = (ImageView) findViewById(R.id.btn_finish);
		qr_image = (ImageView) findViewById(R.id.qr_image);
		tv_ssid = (TextView) findViewById(R.id.tv_ssid);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		// The SSID label keeps its layout text when no SSID was passed.
		if (ssid != null && !ssid.isEmpty()) {
			tv_ssid.setText(ssid);
		}
		// The hint stays hidden until an image has been written and displayed in the worker's
		// success branch.
		tv_hint.setVisibility(View.GONE);
		btnFinish.setOnClickListener(this);
		if (contentMsg != null && !contentMsg.isEmpty()) {
			// The dialog is removed on the UI thread after generation, whether it succeeded or
			// failed.
			MyProgressDialog.showProgressDialog(context, "生成中");
			//二维码生成之前，删除二维码文件夹中之前的二维码SSID文件
			deleteFile(new File(sdDir));
			//二维码生成线程
			createQRCodeThread();
		} else {
			QrToastUtil.showToast(context, ERROR_MSG);
			finish();
		}
	}
	
	//创建生成二维码线程
	private void createQRCodeThread() {
		// Encoding and writing the file run off the main thread; the result is applied through
		// runOnUiThread, because views may only be touched on the UI thread.
		final Thread thread = new Thread() {
			@Override
			public void run() {
				// filePath was set by verifySD, and the logo bitmap was decoded in initViews
				// before this thread starts.
				final boolean success = CreateQRCode.createQRImage(contentMsg, codeSide, logoBitmap, filePath);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyProgressDialog.removeProgressDialog();
						if (success) {
							// The image is read back from the file just written rather than kept
							// in memory from the encoder.
							qr_image.setImageBitmap(BitmapFactory.decodeFile(filePath));
							tv_hint.setVisibility(View.VISIBLE);
						} else {
							QrToastUtil.showToast(context, ERROR_MSG);
							finish();
						}
					}
				});
			}
		};
		thread.start();
	}
	
	//判断SD卡是否可读写
	private void verifySD() {
		if (getFileRoot() != null) {
			// Gives <external root>/veldetra/<package>/qrcode_images/, ending with a separator so
			// the file name can be appended directly.
			sdDir = getFileRoot() + File.separator + "veldetra" + File.separator + this.getPackageName() + File.separator + "qrcode_images" + File.separator;
			File dir = new File(sdDir);
			if (!dir.exists() && !dir.isDirectory()) {
				dir.mkdirs();
			}
			// For example, root /storage/emulated/0 and SSID Home give
			// /storage/emulated/0/veldetra/<package>/qrcode_images/Home.jpg, so each SSID has one
			// image file.
			filePath = sdDir + ssid + ".jpg";
		} else {
			QrToastUtil.showToast(context, NOT_FOUND_SD);
			finish();
		}
	}
	
	//获取sdCard文件夹路径
	private String getFileRoot() {
		// Returns the external storage path only when QrFileUtil.isCanUseSD passes; verifySD
		// treats null as "no SD card".
		if (QrFileUtil.isCanUseSD()) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return null;
		}
	}
	
	//每次重新生成新的二维码之前清除以前二维码
	private void deleteFile(File file) {
		if(QrFileUtil.isCanUseSD()) {
			File dir = file;
			// listFiles returns null when the folder does not exist or is not a directory, and the
			// method then does nothing.
			File[] files = dir.listFiles();
			if(files != null && files.length > 0) {  // 文件夹中有文件时，删除同名的旧二维码图片
				for(int i = 0 ; i < files.length ; i++) {
					// Only the regular file whose full path equals filePath is deleted; images for
					// other SSIDs in the same folder are kept.
					if(filePath.equals(files[i].getPath()) && files[i].isFile()) {
						files[i].delete();
					}
				}
			}else {
				return;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The push observer is normally already removed in onPause; ArrayList.remove just returns
		// false when the item is absent.
		PushObserverSubject.getInstance().removeObserver(this);
		PushLogoutObserver.getInstance().removeObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationBarService.sendBroadcast(context);
		// The push observer is added on every resume and removed on every pause, so it is
		// registered only while the screen is in the foreground.
		PushObserverSubject.getInstance().addObserver(this);
		// The logout observer is not removed in onPause, so this flag adds it only once and avoids
		// duplicate entries; it stays registered until onDestroy.
		if (isFirstEnter) {
			isFirstEnter = false;
			PushLogoutObserver.getInstance().addObserver(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PushObserverSubject.getInstance().removeObserver(this);
	}

	//收到关注设备即将到期的推送时提示用户
	@Override
	public void updatePush(String operateAction,ResponseDeviceShiKeVo protocolShiKeRes) {
		// Any other push action is ignored on this screen.
		if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(operateAction)) {
			updateTask(false, "NOTIFY_DEV_ATTE_EXPIRED_BECOMING", protocolShiKeRes);
		}
	}
	
	@Override
	public void notifyLogout(ResponseDeviceShiKeVo protocolShiKeRes) {
		updateTask(true, null, protocolShiKeRes);
	}
	
	/**
	 * The UI work is wrapped in a HandleItem whose Upadte callback HandleUtil executes; Get is
	 * left empty.
	 */
	private void updateTask(final boolean isLogout,final String pushAction,final ResponseDeviceShiKeVo responseDeviceShiKeVo) {
		HandleItem item = new HandleItem();
		item.handleCallBack = new HandleItem.HandleCallBack() {
			@Override
			public void Upadte() {
				if (isLogout) {
					//提示重新登陆
					OtherLoginService.getInstance(context, responseDeviceShiKeVo);
				} else if ("NOTIFY_DEV_ATTE_EXPIRED_BECOMING".equals(pushAction)) {
					AttentionDeviceExpireService.showRemindDialog(context, responseDeviceShiKeVo.getDataVo(), responseDeviceShiKeVo.getSn(), false);
				}
			}
			@Override
			public void Get() {}
		};
		HandleUtil.getInstance(context).executeHandleItem(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			finish();
			break;
		default:
			break;
		}
	}
}
