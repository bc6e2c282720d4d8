/*
 * Reports scroll offsets and the start and end of each drag to one callbacks object. A down event
 * seen in onInterceptTouchEvent starts a drag and records the current offset. onScrollChanged
 * passes every new offset with the first-scroll and dragging flags. On up or cancel, onTouchEvent
 * compares the last offset with the recorded one to give the direction. No events are sent while
 * no callbacks object is set.
 */
package com.veldetra.view.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position and the down/up of each drag to an
 * ObservableScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView {
	private ObservableScrollViewCallbacks mCallbacks;
	/**
	 * Last scroll offset, updated even without callbacks, so a down always records the current
	 * position.
	 */
	private int mPrevScrollY;
	private int mDownScrollY;
	private boolean mFirstScroll;
	private boolean mDragging;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
		mCallbacks = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks != null) {
			mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
			// Only the first offset change after a down is reported with firstScroll true.
			if (mFirstScroll) {
				mFirstScroll = false;
			}
		}
		mPrevScrollY = t;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down is read here, where the ScrollView sees it before any child handles it.
		if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mFirstScroll = mDragging = true;
			mDownScrollY = mPrevScrollY;
			mCallbacks.onDownMotionEvent();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCallbacks != null) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mDragging = false;
					ScrollState state;
					// Example: pressed at offset 100 and lifted at 250 gives UP, lifted at 40
					// gives DOWN, lifted at 100 gives STOP.
					if (mPrevScrollY > mDownScrollY) {
						state = ScrollState.UP;
					} else if (mPrevScrollY < mDownScrollY) {
						state = ScrollState.DOWN;
					} else {
						state = ScrollState.STOP;
					}
					mCallbacks.onUpOrCancelMotionEvent(state);
					break;
				default:
					break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
