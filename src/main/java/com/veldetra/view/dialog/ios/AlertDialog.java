/*
 * Inflates the ios_alert_dialog layout in builder() and hides the title, message, both buttons and
 * the divider. The setters only store text and listeners and raise the show flags. show() runs
 * setLayout, which reveals the parts whose flags are set, then displays the dialog. Calling a
 * button setter twice replaces that button's text and click handler.
 */
package com.veldetra.view.dialog.ios;

import android.app.Dialog;
import android.content.Context;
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
 * Builder-style confirm dialog with a title, a message and one or two buttons; builder() must run
 * before any setter. Each button runs its listener first and then closes the dialog.
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayoutBg;
	private TextView txtTitle;
	private TextView txtMsg;
	private Button btnNeg;
	private Button btnPos;
	private View imgLine;
	private Display display;
	/**
	 * These four flags link the setters to setLayout, which shows only the parts whose flag is
	 * true.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.ios_alert_dialog, null);

		// Panel whose width is set below, for example 918 px on a 1080 px display.
		lLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtTitle.setVisibility(View.GONE);
		txtMsg = (TextView) view.findViewById(R.id.txt_msg);
		txtMsg.setVisibility(View.GONE);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnNeg.setVisibility(View.GONE);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		btnPos.setVisibility(View.GONE);
		imgLine = view.findViewById(R.id.img_line);
		imgLine.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// The panel takes 85% of the display width.
		lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	/**
	 * Only stores the text; the title becomes visible when show() runs setLayout.
	 */
	public AlertDialog setTitle(String title) {
		showTitle = true;
		txtTitle.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		showMsg = true;
		txtMsg.setText(msg);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPosBackgroundResource(int resId) {
		btnPos.setBackgroundResource(resId);
		return this;
	}

	/**
	 * Null or empty text falls back to "确定". The handler runs the caller's listener, if any, and
	 * then closes the dialog.
	 */
	public AlertDialog setPositiveButton(String text, final OnClickListener listener) {
		showPosBtn = true;
		btnPos.setText(text == null || text.isEmpty() ? "确定" : text);
		btnPos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Null or empty text falls back to "取消"; clicks behave as for the positive button.
	 */
	public AlertDialog setNegativeButton(String text, final OnClickListener listener) {
		showNegBtn = true;
		btnNeg.setText(text == null || text.isEmpty() ? "取消" : text);
		btnNeg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Shows only the parts that were set; with no button set, a single "确定" closes the dialog.
	 */
	private void setLayout() {
		// With neither title nor message, the title shows "提示" so the dialog is never blank.
		if (!showTitle && !showMsg) {
			txtTitle.setText("提示");
			txtTitle.setVisibility(View.VISIBLE);
		}
		if (showTitle) {
			txtTitle.setVisibility(View.VISIBLE);
		}
		if (showMsg) {
			txtMsg.setVisibility(View.VISIBLE);
		}
		// With no button set, the positive button gets "确定" and a handler that only closes the
		// dialog.
		if (!showPosBtn && !showNegBtn) {
			btnPos.setText("确定");
			btnPos.setVisibility(View.VISIBLE);
			btnPos.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		if (showPosBtn) {
			btnPos.setVisibility(View.VISIBLE);
		}
		if (showNegBtn) {
			btnNeg.setVisibility(View.VISIBLE);
		}
		// The divider appears only when both buttons are visible.
		if (showPosBtn && showNegBtn) {
			imgLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Visibility is decided only here, so a part set after show() appears only on a later show().
	 */
	public void show() {
		setLayout();
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
