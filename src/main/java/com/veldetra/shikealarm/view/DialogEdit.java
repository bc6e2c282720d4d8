/*
 * Wraps an Android Dialog holding one text field with an icon, a title and two buttons, sized to
 * 85% of the screen width. The constructor only captures the default display, and builder()
 * inflates the layout and creates the dialog. setCancelable, setHint, the button setters and show
 * must therefore come after builder(), since they use the views and dialog it assigns. The OK
 * callback decides whether the dialog closes by returning true, while the cancel callback always
 * closes it afterwards.
 */
package com.veldetra.shikealarm.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;

public class DialogEdit {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayoutBg;
	private TextView txtTitle;
	private Button btnNo;
	private Button btnOk;
	private EditText etContent;
	/**
	 * Read only in builder to derive the dialog width.
	 */
	private Display display;

	public DialogEdit(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Returns this for chaining; each call inflates a fresh layout and replaces every view and the
	 * dialog held in the fields. contentIconResId must name a drawable, since it is loaded
	 * unconditionally and placed at the left of the text field.
	 */
	public DialogEdit builder(String titleName, int contentIconResId, String tipMsg) {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_edit, null);

		// 获取自定义Dialog布局中的控件
		lLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		btnNo = (Button) view.findViewById(R.id.btn_no);
		btnNo.setVisibility(View.VISIBLE);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setVisibility(View.VISIBLE);
		etContent = (EditText) view.findViewById(R.id.et_content);
		// With the literal on the left, a null APP_VERSION falls to the gray selector instead of
		// throwing.
		if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
			btnOk.setBackgroundResource(R.drawable.button_blue_selector);
		} else {
			btnOk.setBackgroundResource(R.drawable.button_gray_white_selector);
		}
		txtTitle.setText(titleName);
		etContent.setHint(tipMsg);
		
		Drawable d = context.getResources().getDrawable(contentIconResId);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		etContent.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);


		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public DialogEdit setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	public DialogEdit setHint(String str){
		etContent.setHint(str);
		return this;
	}

	public DialogEdit setPositiveButton(
			final OnOkClickListener listener) {
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener gets the current text, and returning false keeps the dialog
					// open so the caller can reject the input.
					boolean isOk = listener.onClick(v,etContent.getText().toString());
					if(isOk) {
						dialog.dismiss();
					}
				}
			});
		return this;
	}

	public DialogEdit setNegativeButton(
			final OnNoClickListener listener) {
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs first, and the dialog is then dismissed whatever the callback
				// did.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
	public interface OnNoClickListener{
		public void onClick(View v);
	}
	public interface OnOkClickListener{
		public boolean onClick(View v,String content);
	}
}
