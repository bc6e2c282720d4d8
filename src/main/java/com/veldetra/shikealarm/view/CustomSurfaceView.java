package com.veldetra.shikealarm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * SurfaceView that hands its touch events to an ITouchListener. setFatherW_H gives the top and
 * bottom of the parent window; while known, a gesture that starts outside that window's height is
 * ignored, so only touches on the visible part of the video count.
 */
public class CustomSurfaceView extends SurfaceView {
	private ITouchListener mITouchListener;
	private int fatherTop;
	private int fatherBottom;
	private boolean tracking;

	public CustomSurfaceView(Context context) {
		super(context);
	}

	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setITouchListener(ITouchListener listener) {
		this.mITouchListener = listener;
	}

	/**
	 * @param top    the parent window's top, in its own parent's coordinates
	 * @param bottom the parent window's bottom, in the same coordinates
	 */
	public void setFatherW_H(int top, int bottom) {
		this.fatherTop = top;
		this.fatherBottom = bottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The decision is made once, at the first finger down, and holds for the whole gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			tracking = isInsideFather(event);
		}
		if (!tracking) {
			// Returning false on the down event means this view gets no further events of that
			// gesture.
			return false;
		}
		if (mITouchListener != null) {
			mITouchListener.onTouch(event);
		}
		return true;
	}

	private boolean isInsideFather(MotionEvent event) {
		int height = fatherBottom - fatherTop;
		// Until setFatherW_H gives a positive height, every touch counts.
		if (height <= 0) {
			return true;
		}
		// The surface is a child of the parent window, so its top plus the touch y is the
		// position inside that window.
		float y = getTop() + event.getY();
		// Ends are inclusive. Example: top -200, window height 800, touch y 100 gives -100, so the
		// gesture is ignored.
		return y >= 0 && y <= height;
	}

	public interface ITouchListener {
		void onTouch(MotionEvent event);
	}
}
