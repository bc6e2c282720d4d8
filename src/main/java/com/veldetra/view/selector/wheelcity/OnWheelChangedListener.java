package com.veldetra.view.selector.wheelcity;

/**
 * Told when the selected row of a WheelViewCity changes.
 */
public interface OnWheelChangedListener {
	/**
	 * These are row indices before and after the change. They always differ, and getCurrentItem()
	 * already returns newValue.
	 */
	void onChanged(WheelViewCity wheel, int oldValue, int newValue);
}
