package com.veldetra.view.wheeldate;

import android.content.Context;

import com.veldetra.view.selector.dialog.MyAlertDialog;

/**
 * Builder-style dialog around a date picker view (see selector.wheeldate.WheelMain) with a title
 * and one or two buttons: the same dialog as MyAlertDialog under the name the playback screen uses.
 */
public class WheelDialog extends MyAlertDialog {

	public WheelDialog(Context context) {
		super(context);
	}

	/**
	 * Overridden only to narrow the return type, so chained builder calls keep WheelDialog.
	 */
	@Override
	public WheelDialog builder() {
		super.builder();
		return this;
	}
}
