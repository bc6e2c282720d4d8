// Stand-in for lite-http (com.litesuits.http), which no registry serves: request callbacks, called
// on the main thread: onStart, then onSuccess, onFailure or onCancel, then onEnd.
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

public abstract class HttpListener<T> {

	public void onStart(AbstractRequest<T> request) {
	}

	public void onSuccess(T data, Response<T> response) {
	}

	public void onFailure(HttpException e, Response<T> response) {
	}

	public void onCancel(T data, Response<T> response) {
	}

	public void onEnd(Response<T> response) {
	}
}
