// Stand-in for lite-http (com.litesuits.http), which no registry serves: the settings a LiteHttp
// client runs with.
package com.litesuits.http;

import android.content.Context;

public class HttpConfig {

	Context context;
	boolean debugged;
	boolean detectNetwork;
	boolean doStatistics;
	int connectTimeout = 20000;
	int socketTimeout = 20000;

	public HttpConfig(Context context) {
		this.context = context == null ? null : context.getApplicationContext();
	}

	/** Logs each request and how it ended. */
	public HttpConfig setDebugged(boolean debugged) {
		this.debugged = debugged;
		return this;
	}

	/** Checks for a connected network before sending; needs the context. */
	public HttpConfig setDetectNetwork(boolean detectNetwork) {
		this.detectNetwork = detectNetwork;
		return this;
	}

	/** Measures each request's time into Response.getUseTime. */
	public HttpConfig setDoStatistics(boolean doStatistics) {
		this.doStatistics = doStatistics;
		return this;
	}

	/** Both in milliseconds. */
	public HttpConfig setTimeOut(int connectTimeout, int socketTimeout) {
		this.connectTimeout = connectTimeout;
		this.socketTimeout = socketTimeout;
		return this;
	}
}
