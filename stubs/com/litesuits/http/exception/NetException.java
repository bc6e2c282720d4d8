// Stand-in for lite-http (com.litesuits.http), which no registry serves: why a request failed in
// the network.
package com.litesuits.http.exception;

public enum NetException {
	/** No active network. */
	NetworkNotAvilable,
	/** The connection failed or broke off (refused, timed out, reset). */
	NetworkUnstable,
	/** A network is there but not connected. */
	NetworkDisabled
}
