/*
 * Builds a dialog with a title, a message line, a text field, an alarm-type row with a type label,
 * and two buttons, sized to 85% of the screen width. builder() must run first because it creates
 * every view and the Dialog that the setters, getters and show use. The OK button only forwards
 * clicks, so the caller closes the dialog through getDialog(). The cancel button forwards the
 * click, hides the soft keyboard from the text field, then dismisses. getEditText and getAlarmType
 * let the caller read the input while handling the OK click.
 */
package com.veldetra.shikealarm.view;

import android.app.Dialog;
import android.content.Context;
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
import com.veldetra.shikealarm.R;

public class EditZoneDescriptionDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayoutBg;
	private TextView txtTitle;
	private Button btnNo;
	private Button btnOk;
	private EditText etContent;
	private Display display;
	/**
	 * Row holding txt_type; builder hides it until setVisibleEditLayout or setAlarmTypeVisible
	 * shows it.
	 */
	private LinearLayout ll_alarm_type;
	private TextView txt_type;
	private TextView txt_msg;

	public EditZoneDescriptionDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Clears the title, message and hint and resets the type label to its default text, so each
	 * call starts from a blank dialog with the title shown and the type row hidden.
	 */
	public EditZoneDescriptionDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_edit_zone_description, null);

		// 获取自定义Dialog布局中的控件
		lLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		ll_alarm_type =(LinearLayout)view.findViewById(R.id.ll_alarm_type);
		txt_type=(TextView)view.findViewById(R.id.txt_type);
		
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btnNo = (Button) view.findViewById(R.id.btn_no);
		btnNo.setVisibility(View.VISIBLE);
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setVisibility(View.VISIBLE);
		etContent = (EditText) view.findViewById(R.id.et_content);
		// The same version check as the plain edit dialog picks the OK button background, and a
		// null APP_VERSION takes the gray branch.
		if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
			btnOk.setBackgroundResource(R.drawable.button_blue_selector);
		} else {
			btnOk.setBackgroundResource(R.drawable.button_gray_white_selector);
		}
		txtTitle.setText("");
		txt_msg.setText("");
		etContent.setHint("");
		txt_type.setText("盗警");

		txtTitle.setVisibility(View.VISIBLE);
		ll_alarm_type.setVisibility(View.GONE);
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public EditZoneDescriptionDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	public EditZoneDescriptionDialog setTitle(String str){
		txtTitle.setText(str);
		return this;
	}
	public EditZoneDescriptionDialog setMsg(String msg){
		txt_msg.setText(msg);
		return this;
	}
	public EditZoneDescriptionDialog setHint(String str){
		etContent.setHint(str);
		return this;
	}
	/**
	 * Same effect as setAlarmTypeVisible; both switch ll_alarm_type between VISIBLE and GONE.
	 */
	public EditZoneDescriptionDialog setVisibleEditLayout(boolean showLayout){
		ll_alarm_type.setVisibility(showLayout?View.VISIBLE:View.GONE);
		return this;
	}
	
	/**
	 * Not chainable, unlike the setters; the text set here is what getAlarmType later returns, for
	 * example after the caller picks a type in a handler installed with setAlarmTypeButton.
	 */
	public void setAlarmType(String alarmType){
		txt_type.setText(alarmType);
	}
	public String getAlarmType(){
		return txt_type.getText().toString();
	}
	public EditText getEditText(){
		return etContent;
	}
	
	public Dialog getDialog(){
		return dialog;
	}
	public EditZoneDescriptionDialog setTitleVisible(boolean visible){
		if(visible){
			txtTitle.setVisibility(View.VISIBLE);
		}else{
			txtTitle.setVisibility(View.GONE);
		}
		return this;
	}
	public EditZoneDescriptionDialog setAlarmTypeVisible(boolean visible){
		if(visible){
			ll_alarm_type.setVisibility(View.VISIBLE);
		}else{
			ll_alarm_type.setVisibility(View.GONE);
		}
		return this;
	}
	public EditZoneDescriptionDialog setPositiveButton(String text,final OnOkClickListener listener) {
		// Only an exactly empty string selects the built-in label; any other text, whitespace
		// included, is shown as given.
		if("".equals(text))
			btnOk.setText("确定");
		else
			btnOk.setText(text);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open here; the listener must close it through getDialog() once
				// the input is accepted.
				listener.onClick(v);
			}
		});
		return this;
	}

	public EditZoneDescriptionDialog setNegativeButton(String text,
			final OnNoClickListener listener) {
		if("".equals(text))
			btnNo.setText("取消");
		else
			btnNo.setText(text);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				// Uses the text field's window token, so it runs before the dialog is dismissed.
				hideSystemKeyBoard(etContent);
				dialog.dismiss();
			}
		});
		return this;
	}
	public EditZoneDescriptionDialog setAlarmTypeButton(final View.OnClickListener listener){
		// The caller's listener is installed on the whole type row, so a tap anywhere on the row
		// reaches it.
		ll_alarm_type.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				listener.onClick(v);
			}
		});
		return this;
		
	}
	/**
	 * A flags value of 0 asks the input method to hide unconditionally for the window that owns
	 * the given view.
	 */
	public void hideSystemKeyBoard(EditText v) {//隐藏键盘
	    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
	    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

	}  
	
	public void show() {
		dialog.show();
	}
	public interface OnNoClickListener{
		public void onClick(View v);
	}
	public interface OnOkClickListener{
		public void onClick(View v);
	}
	
}
