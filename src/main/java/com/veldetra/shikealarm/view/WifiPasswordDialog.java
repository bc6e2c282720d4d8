/*
 * Builder-style dialog that collects a Wi-Fi password together with either DHCP or static IP
 * settings and passes them to an OK listener. builder() must run before the setters and show(),
 * since it inflates the layout, wires the DHCP checkbox and creates the Dialog. Checking the DHCP
 * box hides the static-address fields. When OK is pressed with DHCP checked, the listener gets the
 * three address constants instead of the field contents. Tapping the row around the checkbox
 * toggles the box through onClick.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;
import com.veldetra.util.QrToastUtil;

public class WifiPasswordDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayoutBg;
	private TextView txtTitle;
	private EditText et_password;
	private LinearLayout ll_cb_dhcp;
	private CheckBox cb_dhcp;
	private ScrollView sv_dhcp;
	private EditText et_ip;
	private EditText et_netmask;
	private EditText et_gtway;
	private Button btnNo;
	private Button btnOk;
	private Display display;
	private InputMethodManager imm;

	/**
	 * These three values go to the listener as ip, netmask and gateway only when DHCP is checked;
	 * the typed static fields are then ignored.
	 */
	public static final String GATEWAY = "192.168.100.1";
	public static final String IP_ADDRESS = "192.168.100.87";
	public static final String NET_MASK = "255.255.255.0";

	public WifiPasswordDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public WifiPasswordDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_wifi_password, null);

		// 获取自定义Dialog布局中的控件
		lLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		btnNo = (Button) view.findViewById(R.id.btn_no);

		btnNo.setVisibility(View.VISIBLE);

		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setVisibility(View.VISIBLE);

		et_password = (EditText) view.findViewById(R.id.et_password);

		// 获取自定义Dialog布局中的控件
		ll_cb_dhcp = (LinearLayout) view.findViewById(R.id.ll_cb_dhcp);
		cb_dhcp = (CheckBox) view.findViewById(R.id.cb_dhcp);
		sv_dhcp = (ScrollView) view.findViewById(R.id.sv_dhcp);

		// 获取自定义Dialog布局中的控件
		et_ip = (EditText) view.findViewById(R.id.et_ip);
		et_netmask = (EditText) view.findViewById(R.id.et_netmask);
		et_gtway = (EditText) view.findViewById(R.id.et_gtway);

		if ("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)) { // 小卫士版本
			btnOk.setBackgroundResource(R.drawable.button_blue_selector);
		} else {
			btnOk.setBackgroundResource(R.drawable.button_gray_white_selector);
		}

		// The password field takes focus when the dialog opens, so typing starts there.
		et_password.setFocusable(true);
		et_password.setFocusableInTouchMode(true);
		et_password.requestFocus();

		// 定义Dialog布局和参数

		ll_cb_dhcp.setOnClickListener(this);
		// Checked hides the static-address scroll view and unchecked shows it; the visibility
		// before the first change comes from the layout.
		cb_dhcp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
					sv_dhcp.setVisibility(View.GONE);
				else
					sv_dhcp.setVisibility(View.VISIBLE);
			}
		});

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// After the content view is set, the background is sized to 85% of the display width; for
		// example, a 720 px display gives (int)(720 * 0.85) = 612 px.
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public WifiPasswordDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public WifiPasswordDialog setHint(String str) {
		et_password.setHint(str);
		return this;
	}

	public WifiPasswordDialog setTitle(String str) {
		txtTitle.setText(str);
		return this;
	}

	@SuppressWarnings("deprecation")
	public WifiPasswordDialog setIcon(int reourse) {
		Drawable bmp = context.getResources().getDrawable(reourse); // 选择图片
		bmp.setBounds(0, 0, bmp.getIntrinsicWidth(), bmp.getIntrinsicHeight());
		et_password.setCompoundDrawablesWithIntrinsicBounds(bmp, null, null,
				null);
		return this;
	}

	public WifiPasswordDialog setPositiveButton(final OnOkClickListener listener) {
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String password = et_password.getText().toString().trim();
				// Length is checked after trimming, so "  1234567 " becomes 7 characters and is
				// rejected; an empty field is rejected the same way.
				if (password.length() < 8) {
					QrToastUtil.showToast(context, "密码至少八位");
				} else {
					// With a null listener, a password that passes the length check does nothing:
					// the keyboard stays up and the dialog stays open.
					if (listener != null) {
						if (cb_dhcp.isChecked()) {
							listener.onClick(v, cb_dhcp.isChecked(), password, IP_ADDRESS,
									NET_MASK, GATEWAY);
						} else {
							// The static fields are passed trimmed but otherwise unchecked, so
							// they may be empty or not be valid addresses.
							String ip = et_ip.getText().toString().trim();
							String netmask = et_netmask.getText().toString().trim();
							String gtway = et_gtway.getText().toString().trim();
							listener.onClick(v, cb_dhcp.isChecked(), password, ip,
									netmask, gtway);
						}

						// The keyboard is hidden before dismiss, while the password field still
						// has a window token.
						hiddenSoftKey(et_password);
						dialog.dismiss();
					}
				}
			}
		});
		return this;
	}

	public WifiPasswordDialog setNegativeButton(final OnNoClickListener listener) {
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is called without a null check, so setNegativeButton must get a
				// non-null listener before the button is tapped.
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
	 * 
	 * @param editview
	 *            输入的EditText
	 */
	private void hiddenSoftKey(EditText editview) {
		// Uses the InputMethodManager cached in the constructor; HIDE_NOT_ALWAYS leaves a keyboard
		// open that the user forced open explicitly.
		imm.hideSoftInputFromWindow(editview.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		// Only the DHCP row is handled. Toggling the box here also fires the checked listener,
		// which shows or hides the static fields.
		switch (v.getId()) {
		case R.id.ll_cb_dhcp:
			if (cb_dhcp.isChecked()) {
				cb_dhcp.setChecked(false);
			} else {
				cb_dhcp.setChecked(true);
			}
			break;
		}
	}

	public interface OnOkClickListener {
		public void onClick(View v, boolean isDhcp, String pwd, String ip,
				String netmask, String gtway);
	}

	public interface OnNoClickListener {
		public void onClick(View v);
	}
}
