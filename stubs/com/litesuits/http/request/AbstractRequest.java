// Stand-in for lite-http (com.litesuits.http), which no registry serves: a request LiteHttp runs.
// The param map is urlencoded into the query string for every method; the body is the HttpBody.
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.param.HttpMethods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractRequest<T> {

	private final String url;
	private HttpMethods method = HttpMethods.Get;
	private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> paramMap;
	private HttpBody httpBody;
	private HttpListener<T> httpListener;
	private volatile boolean cancelled;

	protected AbstractRequest(String url) {
		this.url = url;
	}

	/** Turns the answer's text into the result type. */
	public abstract T createResult(String body);

	@SuppressWarnings("unchecked")
	public <S extends AbstractRequest<T>> S setMethod(HttpMethods method) {
		this.method = method;
		return (S) this;
	}

	@SuppressWarnings("unchecked")
	public <S extends AbstractRequest<T>> S addHeader(String name, String value) {
		headers.put(name, value);
		return (S) this;
	}

	@SuppressWarnings("unchecked")
	public <S extends AbstractRequest<T>> S setParamMap(LinkedHashMap<String, String> paramMap) {
		this.paramMap = paramMap;
		return (S) this;
	}

	@SuppressWarnings("unchecked")
	public <S extends AbstractRequest<T>> S setHttpBody(HttpBody httpBody, HttpMethods method) {
		this.httpBody = httpBody;
		this.method = method;
		return (S) this;
	}

	@SuppressWarnings("unchecked")
	public <S extends AbstractRequest<T>> S setHttpListener(HttpListener<T> httpListener) {
		this.httpListener = httpListener;
		return (S) this;
	}

	/** The listener then gets onCancel instead of onSuccess or onFailure. */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public String getUrl() {
		return url;
	}

	public HttpMethods getMethod() {
		return method;
	}

	public LinkedHashMap<String, String> getHeaders() {
		return headers;
	}

	public HttpBody getHttpBody() {
		return httpBody;
	}

	public HttpListener<T> getHttpListener() {
		return httpListener;
	}

	/** The url with the param map appended as an urlencoded query string. */
	public String getFullUri() {
		if (paramMap == null || paramMap.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
		try {
			boolean first = true;
			for (Map.Entry<String, String> e : paramMap.entrySet()) {
				if (!first) {
					sb.append('&');
				}
				first = false;
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				if (e.getValue() != null) {
					sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
