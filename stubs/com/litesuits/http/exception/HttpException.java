// Stand-in for lite-http (com.litesuits.http), which no registry serves: base of the client,
// network and server failures LiteHttp reports to HttpListener.onFailure.
package com.litesuits.http.exception;

public abstract class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	protected HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
