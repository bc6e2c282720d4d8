// Stand-in for lite-http (com.litesuits.http), which no registry serves: why the server's answer
// counts as a failure.
package com.litesuits.http.exception;

public enum ServerException {
	/** A 4xx status. */
	ServerRejectClient,
	/** A 5xx status. */
	ServerInnerError
}
