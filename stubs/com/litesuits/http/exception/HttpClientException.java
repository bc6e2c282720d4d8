// Stand-in for lite-http (com.litesuits.http), which no registry serves: a failure on this side.
package com.litesuits.http.exception;

public class HttpClientException extends HttpException {

	private static final long serialVersionUID = 1L;

	private final ClientException exceptionType;

	public HttpClientException(ClientException exceptionType, Throwable cause) {
		super(exceptionType.name(), cause);
		this.exceptionType = exceptionType;
	}

	public ClientException getExceptionType() {
		return exceptionType;
	}
}
