// Stand-in for lite-http (com.litesuits.http), which no registry serves: a network failure.
package com.litesuits.http.exception;

public class HttpNetException extends HttpException {

	private static final long serialVersionUID = 1L;

	private final NetException exceptionType;

	public HttpNetException(NetException exceptionType, Throwable cause) {
		super(exceptionType.name(), cause);
		this.exceptionType = exceptionType;
	}

	public NetException getExceptionType() {
		return exceptionType;
	}
}
