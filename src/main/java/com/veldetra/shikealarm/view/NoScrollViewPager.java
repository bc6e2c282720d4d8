package com.veldetra.shikealarm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager whose swiping can be switched off with setNoScroll(true); pages then change only
 * through setCurrentItem. It also takes several page listeners through addOnPageChangeListener
 * (this ViewPager holds only one, so one internal listener passes each event on to all of them).
 */
public class NoScrollViewPager extends ViewPager {
	private boolean noScroll = false;
	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();

	public NoScrollViewPager(Context context) {
		super(context);
		init();
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Calls super directly because the override below only adds to the list. This one
		// dispatching listener is what makes several listeners possible.
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Loops over a copy, so a listener may add another during the callback without a
				// ConcurrentModificationException.
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		// Null and repeated listeners are ignored, so each listener gets each event once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Kept as one more listener beside the added ones, so it does not replace them.
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		addOnPageChangeListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (noScroll) {
			// Not consuming the event lets it pass up to the parent.
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (noScroll) {
			// Never intercepting leaves touches with the children, so they still get clicks while
			// swiping is off.
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
}
