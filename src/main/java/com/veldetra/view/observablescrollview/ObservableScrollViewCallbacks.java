package com.veldetra.view.observablescrollview;

/**
 * Scroll and touch events of an ObservableScrollView.
 */
public interface ObservableScrollViewCallbacks {
	/**
	 * @param scrollY     new vertical scroll position in pixels
	 * @param firstScroll true for the first scroll of a drag
	 * @param dragging    true while the finger is down
	 */
	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	/**
	 * Called on every finger down, before any scroll of that drag.
	 */
	void onDownMotionEvent();

	/**
	 * Called when the finger lifts or the gesture is cancelled; dragging is false from then on.
	 */
	void onUpOrCancelMotionEvent(ScrollState scrollState);
}
