// Stand-in for lite-http (com.litesuits.http), which no registry serves: an error status from the
// server.
package com.litesuits.http.exception;

import com.litesuits.http.data.HttpStatus;

public class HttpServerException extends HttpException {

	private static final long serialVersionUID = 1L;

	private final ServerException exceptionType;
	private final HttpStatus httpStatus;

	public HttpServerException(HttpStatus httpStatus) {
		super(httpStatus.toString(), null);
		this.exceptionType = httpStatus.getCode() >= 500 ? ServerException.ServerInnerError : ServerException.ServerRejectClient;
		this.httpStatus = httpStatus;
	}

	public ServerException getExceptionType() {
		return exceptionType;
	}

	public HttpStatus getHttpStatus() {
		return httpStatus;
	}
}
