package com.dratelor.base;

/**
 * A screen that takes the JV device's events, which MyApplication forwards to the current one.
 */
public interface IHandlerLikeNotify {
	/**
	 * The arguments arrive as the SDK gave them; "what" is a message code such as the 161 and 162
	 * named in PlayUtil.
	 */
	void onNotify(int what, int arg1, int arg2, Object obj);
}
