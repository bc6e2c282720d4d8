/*
 * Shows or hides the soft keyboard through the system InputMethodManager, using an EditText or the
 * activity's focused view to find the window.
 */
package com.veldetra.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘操作类,用于弹出，隐藏等操作
 */
public class KeyBoardUtil {

	public static void showKeybord(EditText mEditText){
		InputMethodManager imm = (InputMethodManager) mEditText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		// toggleSoftInput flips the keyboard between shown and hidden, so its effect depends on
		// the state the showSoftInput call above left.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	public static void hideKeybord(EditText mEditText) {
		InputMethodManager imm = (InputMethodManager) mEditText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

	}
	public static void hideSoftKeyBoard(Activity activity){
		// The focused view supplies the window token; HIDE_NOT_ALWAYS leaves a keyboard that was
		// shown with SHOW_FORCED in place.
		View focus = activity.getCurrentFocus();
		// 没有获得焦点的控件时无需隐藏
		if (focus == null) {
			return;
		}
		((InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
