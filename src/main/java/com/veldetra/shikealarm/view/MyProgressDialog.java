/*
 * Shows one app-wide loading dialog, held in a static field, with a spinning progress image, a
 * logo and a message. A show call builds and shows a dialog only when none exists, so calls made
 * while one is up change nothing, not even the message. removeProgressDialog dismisses the dialog
 * and clears the field, and cancelling the dialog does the same, so the next show builds a fresh
 * one.
 */
package com.veldetra.shikealarm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.global.Constant;
import com.veldetra.shikealarm.R;

public class MyProgressDialog {
	public static Dialog loadingDialog;
	/**
	 * Sticky across calls: the two-argument showProgressDialog reuses the last value set. For
	 * example, after showProgressDialog(ctx, "a", false) and its removal, showProgressDialog(ctx,
	 * "b") is still not cancelable.
	 */
	private static boolean isCancelable = true;

	/** 开始Loading Dialog */
	public static void showProgressDialog(Context context,
			String msg) {
		initProgress(context, msg);
	}

	/** 开始Loading Dialog */
	public static void showProgressDialog(Context context,
			String msg, boolean isCancelable) {
		MyProgressDialog.isCancelable = isCancelable;
		initProgress(context, msg);
	}

	private static void initProgress(Context context, String msg) {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(context, R.style.ProgressDialogStyle);
			View v = LayoutInflater.from(context).inflate(
					R.layout.view_progress_dialog, null);
			RelativeLayout layout = (RelativeLayout) v
					.findViewById(R.id.dialog_view);
			TextView tipTextView = (TextView) v.findViewById(R.id.progress_txt);
			ImageView progress_logo = (ImageView) v.findViewById(R.id.progress_logo);
			ImageView mProgressBar = (ImageView) v.findViewById(R.id.mProgressBar);
			//根据版本选择图标
			if("VERSION_XIAOWEISHI".equals(Constant.APP_VERSION)){
				progress_logo.setImageResource(R.drawable.progress_logo);
				mProgressBar.setImageResource(R.drawable.dialog_progress_quan);
			}else {
				progress_logo.setImageResource(R.drawable.progress_logo_bao);
				mProgressBar.setImageResource(R.drawable.dialog_progress_quan_bao);
			}
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.progress_anim);
			// 使用ImageView显示动画
			animation.setInterpolator(new LinearInterpolator());
			mProgressBar.startAnimation(animation);
			tipTextView.setText(msg);
			loadingDialog.setCancelable(isCancelable);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			// Clearing the static field on cancel lets the next show build a new dialog instead of
			// finding a dismissed one and doing nothing.
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					removeProgressDialog();
				}
			});

			loadingDialog.show();
		}
	}

	public static void removeProgressDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
