/*
 * Shows at most one modal waiting dialog per instance, with a spinning image and a hint line.
 * Every showProgressDialog overload calls initProgress, which first closes any dialog held in the
 * single dialog field, then builds and shows a new one. Cancelling the dialog calls dismiss first
 * and then the optional listener. dismiss always sets the field to null, so isShowing returns
 * false afterwards even when the window was left open because its activity was finishing.
 */
package com.veldetra.shikealarm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.shikealarm.R;

/**
 * 加载进度条
 */
public class NewProgressDialog  {

	private Dialog dialog;

	
	public void showProgressDialog(final Activity activity, String str){
		initProgress(activity, str, true,null);
	}
	
	public void showProgressDialog(final Activity activity, String str,
			boolean is){
		initProgress(activity, str, is,null);
	}
	
	public void showProgressDialog(final Activity activity, String str,
			OnCancelDialogListener mCancelDialogListener){
		initProgress(activity, str, true,mCancelDialogListener);
	}
	
	/**
	 * 描述： 初始化进度条窗口
	 * @param activity
	 * @param str 提示语
	 */
	private void initProgress(final Activity activity, String str,
			boolean is,final OnCancelDialogListener mCancelDialogListener) {
		// Closing the previous dialog first keeps only one dialog per instance; without it, the
		// old window would stay on screen with no reference left to close it.
		dismiss();
		dialog = new Dialog(activity,R.style.NewProgressDialogStyle);
		dialog.setOwnerActivity(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_waiting, null);
		final ImageView iv_progress=(ImageView) view.findViewById(R.id.iv_progress);
		TextView tv_hint=(TextView) view.findViewById(R.id.tv_hint);
		iv_progress.setImageResource(R.drawable.ic_loading_waiting);
		// str is used as a format pattern with one empty argument, so a %s in it becomes an empty
		// string and str must be a valid Java format string.
		tv_hint.setText(String.format(str, ""));
		// The rotation is posted to the image view's message queue, so it starts on the UI thread
		// after this setup has finished.
		iv_progress.post(new Runnable() {
			
			@Override
			public void run() {
				Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.rotating);
				operatingAnim.setInterpolator(new LinearInterpolator());
				iv_progress.startAnimation(operatingAnim);
			}
		});
		// The is flag decides only whether the back key can cancel the dialog; a touch outside it
		// never cancels.
		dialog.setCancelable(is);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
				if (mCancelDialogListener!=null) {
					mCancelDialogListener.onCancel();
				}
			}
		});
		dialog.show();
	}
	
	public boolean isShowing(){
		return dialog==null?false:dialog.isShowing();
	}
	
	public void dismiss(){
		if (dialog!=null) {
			Activity activity= dialog.getOwnerActivity();
			// The window is dismissed only while the owner activity is still alive and not
			// finishing; otherwise the reference is simply dropped.
			if (activity!=null&&!activity.isFinishing()) {
				dialog.dismiss();
			}
		}
		dialog =null;
	}

	public interface OnCancelDialogListener{
		public void onCancel();
	}
}
