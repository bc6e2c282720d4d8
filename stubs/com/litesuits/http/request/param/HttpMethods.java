// Stand-in for lite-http (com.litesuits.http), which no registry serves: request methods.
package com.litesuits.http.request.param;

public enum HttpMethods {
	/**
	 * Only GET and POST exist in this stub; lite-http also has Put, Delete, Head, Options, Trace
	 * and Patch.
	 */
	Get("GET"), Post("POST");

	private final String methodName;

	HttpMethods(String methodName) {
		this.methodName = methodName;
	}

	public String getMethodName() {
		return methodName;
	}
}
