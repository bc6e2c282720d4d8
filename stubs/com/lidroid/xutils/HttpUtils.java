// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: HttpUtils over
// HttpURLConnection on a worker thread, with the callbacks posted to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final int timeout;

	/**
	 * @param connTimeout connect and read timeout in milliseconds
	 */
	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * For GET the body parameters go into the query string; for POST the body entity, or else the
	 * body parameters as an urlencoded form, is the request body.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// This stub returns nothing to the caller. xUtils 2 send returns an HttpHandler through
		// which the request can be cancelled.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = request(method, url, params);
					// The length counts characters of the decoded text, not bytes, and onLoading
					// runs once after the whole body is read. xUtils 2 reports byte progress while
					// the body downloads.
					final long length = result.length();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(length, length, false);
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		});
	}

	private String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
		HttpURLConnection conn = null;
		try {
			HttpEntity entity = null;
			if (params != null && method == HttpRequest.HttpMethod.GET) {
				String query = params.toString();
				if (!query.isEmpty()) {
					url += (url.contains("?") ? "&" : "?") + query;
				}
			} else if (params != null) {
				entity = params.getEntity();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (params != null) {
				for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
				String contentType = params.getContentType();
				if (contentType == null && entity != null && entity.getContentType() != null) {
					contentType = entity.getContentType().getValue();
				}
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
			}
			if (entity != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status >= 300) {
				throw new HttpException(status, conn.getResponseMessage());
			}
			return read(conn);
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The body as text in the charset its content type names (UTF-8 when it names none). */
	private static String read(HttpURLConnection conn) throws IOException {
		String type = conn.getContentType();
		return EntityUtils.toString(new InputStreamEntity(conn.getInputStream(),
				type == null ? null : ContentType.parse(type)), StandardCharsets.UTF_8);
	}
}
