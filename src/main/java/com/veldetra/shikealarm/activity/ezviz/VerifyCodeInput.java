package com.veldetra.shikealarm.activity.ezviz;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.veldetra.shikealarm.R;

/**
 * Dialog asking for a camera's verification code (the code printed on the device). OK hands the
 * typed text to VerifyCodeInputListener.onInputVerifyCode and closes; every way of closing it ends
 * in onDismiss.
 */
public class VerifyCodeInput {

	public interface VerifyCodeInputListener {
		void onInputVerifyCode(String verifyCode);

		void onDismiss();
	}

	/**
	 * @return the dialog, not yet shown
	 */
	@SuppressWarnings("deprecation")
	public static Dialog VerifyCodeInputDialog(Activity activity, final VerifyCodeInputListener listener) {
		// The view is inflated without a parent; setContentView gives it one.
		View view = LayoutInflater.from(activity).inflate(R.layout.verify_code_input_dialog, null);
		LinearLayout lLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		final EditText etCode = (EditText) view.findViewById(R.id.et_verify_code);
		Button btnNo = (Button) view.findViewById(R.id.btn_neg);
		Button btnOk = (Button) view.findViewById(R.id.btn_pos);

		final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The panel is 85% of the display width, truncated: 918 px on a 1080 px screen.
		lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed first, so its onDismiss comes before any answer to the code handed on.
				dialog.dismiss();
				if (listener != null) {
					// The text goes on untrimmed, and checking it is left to the listener.
					listener.onInputVerifyCode(etCode.getText().toString());
				}
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// OK, Cancel and every other way of closing go through dismiss, so this runs once per
		// close. The listener may be null.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
		return dialog;
	}
}
