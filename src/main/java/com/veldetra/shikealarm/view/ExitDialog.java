/*
 * Wraps a platform Dialog around the exit_dialog layout. The constructor keeps the default
 * display, builder() inflates the layout and finds its views, the setters fill them in, and show()
 * sets the dividers from the visible buttons before opening. Calling builder() again replaces the
 * views and the Dialog, so later setters act on the new one.
 */
package com.veldetra.shikealarm.view;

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
 * Builder-style dialog with up to three buttons (negative, centre, positive from left to right);
 * builder() must run before any setter. Each button runs its listener and then closes the dialog.
 */
public class ExitDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayoutBg;
	private TextView txtTitle;
	private TextView txtMsg;
	private Button btnNeg;
	private Button btnCenter;
	private Button btnPos;
	private View imgLine;
	private View imgLine2;
	private Display display;

	/**
	 * The display is taken here so builder() can size the dialog from its width.
	 */
	public ExitDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public ExitDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.exit_dialog, null);

		lLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtMsg = (TextView) view.findViewById(R.id.txt_msg);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnCenter = (Button) view.findViewById(R.id.btn_center);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		imgLine = view.findViewById(R.id.img_line);
		imgLine2 = view.findViewById(R.id.img_line2);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// The card is 85% of the display width, e.g. 1080 px gives 918; its height follows the
		// content.
		lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public ExitDialog setTitle(String title) {
		txtTitle.setText(title);
		return this;
	}

	public ExitDialog setMsg(String msg) {
		txtMsg.setText(msg);
		return this;
	}

	public ExitDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ExitDialog setPosBackgroundResource(int resId) {
		btnPos.setBackgroundResource(resId);
		return this;
	}

	public ExitDialog setPositiveButton(String text, OnClickListener listener) {
		bind(btnPos, text, "确定", listener);
		return this;
	}

	public ExitDialog setCenterButton(String text, OnClickListener listener) {
		bind(btnCenter, text, "确定", listener);
		return this;
	}

	public ExitDialog setNegativeButton(String text, OnClickListener listener) {
		bind(btnNeg, text, "取消", listener);
		return this;
	}

	/**
	 * Each call replaces the button's earlier listener, and the dialog closes after the listener
	 * runs even when none is given; null or empty text falls back to defText.
	 */
	private void bind(Button button, String text, String defText, final OnClickListener listener) {
		button.setVisibility(View.VISIBLE);
		button.setText(text == null || text.isEmpty() ? defText : text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		// A divider sits between each pair of neighbouring visible buttons.
		boolean neg = btnNeg.getVisibility() == View.VISIBLE;
		boolean center = btnCenter.getVisibility() == View.VISIBLE;
		boolean pos = btnPos.getVisibility() == View.VISIBLE;
		// With negative and positive only, imgLine shows and imgLine2 stays gone; with centre and
		// positive only, it is the reverse.
		imgLine.setVisibility(neg && (center || pos) ? View.VISIBLE : View.GONE);
		imgLine2.setVisibility(center && pos ? View.VISIBLE : View.GONE);
		// With no button shown, a default positive one is added so the dialog can still be closed;
		// the dividers were already set above, so none of them shows.
		if (!neg && !center && !pos) {
			setPositiveButton("确定", null);
		}
		dialog.show();
	}
}
