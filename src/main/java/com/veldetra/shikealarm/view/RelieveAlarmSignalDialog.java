/*
 * Builder-style dialog that asks for the login password before an alarm signal is relieved. The
 * constructor keeps the application object and the default display; builder() must run before any
 * setter or show(), because it inflates the layout and creates the Dialog that those calls use.
 * The OK handler compares the trimmed input with the decrypted stored password. Only on a match
 * does it hide the keyboard, call the listener and dismiss the dialog; any other input shows a
 * toast and leaves the dialog open for another try.
 */
package com.veldetra.shikealarm.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.service.ShikeHttpService;
import com.veldetra.util.EncryptionUtil;
import com.veldetra.util.QrToastUtil;

public class RelieveAlarmSignalDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayoutBg;
	private TextView txtTitle;
	private EditText et_password;
	private Button btnNo;
	private Button btnOk;
	private Display display;
	private int passwordInputCount=3;
	
	private MyApplication application;
	private ShikeHttpService httpService;

	public RelieveAlarmSignalDialog(Context context) {
		this.context = context;
		application = (MyApplication) context.getApplicationContext();
		httpService = new ShikeHttpService(context);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public RelieveAlarmSignalDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_relieve_alarm_signal, null);

		// 获取自定义Dialog布局中的控件
		lLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		btnNo = (Button) view.findViewById(R.id.btn_no);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		et_password=(EditText) view.findViewById(R.id.et_password);
		
		// The OK button background depends on the build-variant constant; every other value of
		// APP_VERSION gets the gray-white selector.
		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) { // 小卫士版本
			btnOk.setBackgroundResource(R.drawable.button_blue_selector);
		} else {
			btnOk.setBackgroundResource(R.drawable.button_gray_white_selector);
		}

		// 定义Dialog布局和参数
		
		btnNo.setVisibility(View.VISIBLE);
		btnOk.setVisibility(View.VISIBLE);
		btnNo.setText("取消");
		btnOk.setText("确定");
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// After the content view is set, the background is sized to 85% of the display width with
		// wrap-content height; for example, a 1080 px wide display gives (int)(1080 * 0.85) = 918
		// px.
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public RelieveAlarmSignalDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public RelieveAlarmSignalDialog setHint(String str) {
		et_password.setHint(str);
		return this;
	}
	
	public RelieveAlarmSignalDialog setTitle(String str) {
		txtTitle.setText(str);
		return this;
	}
	
	@SuppressWarnings("deprecation")
	public RelieveAlarmSignalDialog setIcon(int reourse) {
		Drawable bmp=context.getResources().getDrawable(reourse);  //选择图片
		// Bounds are set to the drawable's intrinsic size, and the call below places it to the
		// left of the password text and clears the other three sides.
		bmp.setBounds(0, 0, bmp.getIntrinsicWidth(), bmp.getIntrinsicHeight());
		et_password.setCompoundDrawablesWithIntrinsicBounds(bmp, null, null, null);
		return this;
	}
	
	public RelieveAlarmSignalDialog setPositiveButton(
			final OnOkClickListener listener) {
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				passwordInputCount--;
				String password=et_password.getText().toString().trim();
				// A blank entry, including one made only of spaces, is stopped here with a prompt
				// and never reaches the comparison.
				if (password!=null&&!password.isEmpty()) {
					// The stored password in the application object is decrypted on every press
					// and compared with equals, so the match must be exact and case-sensitive.
					String base64Password=EncryptionUtil.decrypt(application.password);
					if (base64Password.equals(password)) {
						// The keyboard is hidden before dismiss while the field still has a window
						// token; the listener runs before the dialog closes.
						hiddenSoftKey(et_password);
						listener.onClick(v);
						dialog.dismiss();
					}else {
						QrToastUtil.showToast(context, "密码输入错误，请重试");
					}
				}else {
					QrToastUtil.showToast(context, "请输入登录密码");
				}
			}
		});
		return this;
	}

	public RelieveAlarmSignalDialog setNegativeButton(
			final OnNoClickListener listener) {
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The cancel path runs the listener without a null check and does not look at the
				// input, so setNegativeButton must get a non-null listener.
				listener.onClick(v);
				hiddenSoftKey(et_password);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * 描述： 隐藏软键盘
	 * @param editview 输入的EditText
	 */
	private void hiddenSoftKey(EditText editview){
		// The InputMethodManager is looked up on each call rather than cached; HIDE_NOT_ALWAYS
		// leaves a keyboard open that the user forced open explicitly.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(editview.getWindowToken(), 
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public interface OnOkClickListener {
		public void onClick(View v);
	}

	public interface OnNoClickListener {
		public void onClick(View v);
	}
}
