package com.veldetra.shikealarm.view.materialdialoglibrary1;

import android.view.Gravity;

/**
 * Horizontal alignment of a MaterialDialog text, as a platform Gravity value.
 */
public enum GravityEnum {
	/**
	 * START and END follow the layout direction, not fixed left and right.
	 */
	START(Gravity.START), CENTER(Gravity.CENTER_HORIZONTAL), END(Gravity.END);

	private final int gravity;

	GravityEnum(int gravity) {
		this.gravity = gravity;
	}

	public int getGravityInt() {
		return gravity;
	}
}
