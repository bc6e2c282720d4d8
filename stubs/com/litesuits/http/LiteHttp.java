// Stand-in for lite-http (com.litesuits.http), which no registry serves: runs requests over
// HttpURLConnection on a worker thread and calls the listener on the main thread.
package com.litesuits.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.response.Response;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiteHttp {

	private static final String TAG = "LiteHttp";
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final HttpConfig config;

	private LiteHttp(HttpConfig config) {
		this.config = config;
	}

	/**
	 * This stub sends requests through HttpURLConnection, although the name says Apache; lite-http
	 * builds the client this method returns on Apache HttpClient.
	 */
	public static LiteHttp newApacheHttpClient(HttpConfig config) {
		return new LiteHttp(config);
	}

	public <T> void executeAsync(final AbstractRequest<T> request) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final HttpListener<T> listener = request.getHttpListener();
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart(request);
				}
			});
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Response<T> response = execute(request);
				if (listener == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (request.isCancelled()) {
							listener.onCancel(response.getResult(), response);
						} else if (response.getException() != null) {
							listener.onFailure(response.getException(), response);
						} else {
							listener.onSuccess(response.getResult(), response);
						}
						listener.onEnd(response);
					}
				});
			}
		});
	}

	/**
	 * Each request runs once in this stub, and a network failure goes straight to the listener;
	 * lite-http can retry a failed request up to a count set in its config.
	 */
	private <T> Response<T> execute(AbstractRequest<T> request) {
		Response<T> response = new Response<T>(request);
		long start = System.currentTimeMillis();
		try {
			if (request.isCancelled()) {
				return response;
			}
			if (request.getUrl() == null || request.getUrl().isEmpty()) {
				throw new HttpClientException(ClientException.UrlIsNull, null);
			}
			if (config.detectNetwork) {
				detectNetwork();
			}
			connect(request, response);
		} catch (HttpException e) {
			response.setException(e);
		} catch (SecurityException e) {
			response.setException(new HttpClientException(ClientException.PermissionDenied, e));
		} catch (MalformedURLException e) {
			response.setException(new HttpClientException(ClientException.SomeOtherException, e));
		} catch (IOException e) {
			response.setException(new HttpNetException(NetException.NetworkUnstable, e));
		} catch (RuntimeException e) {
			response.setException(new HttpClientException(ClientException.SomeOtherException, e));
		}
		if (config.doStatistics) {
			response.setUseTime(System.currentTimeMillis() - start);
		}
		if (config.debugged) {
			Log.d(TAG, request.getMethod().getMethodName() + " " + request.getFullUri() + " -> "
					+ (response.getException() != null ? response.getException() : response.getHttpStatus())
					+ (config.doStatistics ? " in " + response.getUseTime() + " ms" : ""));
		}
		return response;
	}

	private void detectNetwork() throws HttpException {
		Context context = config.context;
		if (context == null) {
			throw new HttpClientException(ClientException.ContextNeeded, null);
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null) {
			throw new HttpNetException(NetException.NetworkNotAvilable, null);
		}
		if (!info.isConnected()) {
			throw new HttpNetException(NetException.NetworkDisabled, null);
		}
	}

	private <T> void connect(AbstractRequest<T> request, Response<T> response) throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getFullUri()).openConnection();
		try {
			conn.setConnectTimeout(config.connectTimeout);
			conn.setReadTimeout(config.socketTimeout);
			conn.setRequestMethod(request.getMethod().getMethodName());
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			HttpBody body = request.getHttpBody();
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", body.getContentType());
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes());
				out.close();
			}
			HttpStatus status = new HttpStatus(conn.getResponseCode(), conn.getResponseMessage());
			response.setHttpStatus(status);
			if (status.getCode() >= 400) {
				throw new HttpServerException(status);
			}
			String text = read(conn);
			response.setResult(request.createResult(text));
		} finally {
			conn.disconnect();
		}
	}

	/** The body as text in the charset its content type names (UTF-8 when it names none). */
	private static String read(HttpURLConnection conn) throws IOException {
		String type = conn.getContentType();
		return EntityUtils.toString(new InputStreamEntity(conn.getInputStream(),
				type == null ? null : ContentType.parse(type)), StandardCharsets.UTF_8);
	}
}
