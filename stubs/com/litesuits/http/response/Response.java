// Stand-in for lite-http (com.litesuits.http), which no registry serves: what a request ended with,
// handed to every HttpListener callback after onStart.
package com.litesuits.http.response;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;

public class Response<T> {

	private final AbstractRequest<T> request;
	private HttpStatus httpStatus;
	private T result;
	private HttpException exception;
	private long useTime;

	public Response(AbstractRequest<T> request) {
		this.request = request;
	}

	public AbstractRequest<T> getRequest() {
		return request;
	}

	/** Null when no answer came. */
	public HttpStatus getHttpStatus() {
		return httpStatus;
	}

	public void setHttpStatus(HttpStatus httpStatus) {
		this.httpStatus = httpStatus;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public HttpException getException() {
		return exception;
	}

	public void setException(HttpException exception) {
		this.exception = exception;
	}

	/** Milliseconds the request took, when the config does statistics. */
	public long getUseTime() {
		return useTime;
	}

	public void setUseTime(long useTime) {
		this.useTime = useTime;
	}
}
