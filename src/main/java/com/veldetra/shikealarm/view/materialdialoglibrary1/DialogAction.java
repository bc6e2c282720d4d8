package com.veldetra.shikealarm.view.materialdialoglibrary1;

/**
 * The three buttons of a MaterialDialog, passed to SingleButtonCallback to tell which was pressed.
 */
public enum DialogAction {
	/**
	 * Tells a shared SingleButtonCallback which button it was called for.
	 */
	POSITIVE, NEUTRAL, NEGATIVE
}
