package com.veldetra.shikealarm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

/**
 * Builder-style notice with a title, a message and one button; builder() must run before any
 * setter. The button runs its listener and then closes the dialog, and every way of closing it
 * ends in the dismiss listener, which is where callers put what happens next.
 */
public class LogoutDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayoutBg;
	private TextView txtTitle;
	private TextView txtMsg;
	private Button btnPos;
	private Display display;

	public LogoutDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public LogoutDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.logout_dialog, null);

		lLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtMsg = (TextView) view.findViewById(R.id.txt_msg);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		// The label and close handler are in place before any setter, so the dialog can be shown
		// with no setPositiveButton call.
		btnPos.setText("确定");
		// Without a listener of its own the button still closes the dialog.
		btnPos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing runs the dismiss listener, if one is set.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// Dialog width is 85% of the display width; the height wraps the content.
		lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public LogoutDialog setTitle(String title) {
		txtTitle.setText(title);
		return this;
	}

	public LogoutDialog setMsg(String msg) {
		txtMsg.setText(msg);
		return this;
	}

	public LogoutDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * The Dialog keeps one dismiss listener, so a later call replaces an earlier one.
	 */
	public LogoutDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
		return this;
	}

	public LogoutDialog setPositiveButton(String text, final OnClickListener listener) {
		// Replaces the default close handler; this one closes the dialog too.
		btnPos.setText(text == null || text.isEmpty() ? "确定" : text);
		btnPos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Runs after the listener, so the dismiss listener always fires after the button's
				// own listener.
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
