package com.veldetra.view.observablescrollview;

/**
 * Direction of the last drag when the finger is lifted: STOP when it did not move vertically.
 */
public enum ScrollState {
	/**
	 * UP means scrollY grew during the drag, DOWN that it shrank.
	 */
	STOP, UP, DOWN
}
