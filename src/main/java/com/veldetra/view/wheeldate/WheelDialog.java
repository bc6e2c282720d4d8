package com.veldetra.view.wheeldate;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

/**
 * Builder-style dialog around a date picker view (see selector.wheeldate.WheelMain) with a title
 * and one or two buttons; builder() must run before any setter. Each button runs its listener (null
 * is allowed) and then closes the dialog.
 */
public class WheelDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayoutBg;
	private TextView txtTitle;
	private FrameLayout dialogGroup;
	private Button btnNeg;
	private Button btnPos;
	private View imgLine;
	private Display display;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public WheelDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public WheelDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.wheel_dialog, null);

		lLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		dialogGroup = (FrameLayout) view.findViewById(R.id.wheel_dialog_group);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		imgLine = view.findViewById(R.id.img_line);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public WheelDialog setTitle(String title) {
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(title);
		return this;
	}

	/**
	 * Puts view in the middle of the dialog, taking it from any parent it had.
	 */
	public WheelDialog setView(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		dialogGroup.removeAllViews();
		dialogGroup.addView(view);
		return this;
	}

	public WheelDialog setPositiveButton(String text, final OnClickListener listener) {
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

	public WheelDialog setNegativeButton(String text, final OnClickListener listener) {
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

	public void show() {
		if (!showPosBtn && !showNegBtn) {
			setPositiveButton("确定", null);
		}
		btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		imgLine.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}
