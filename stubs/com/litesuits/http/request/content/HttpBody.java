// Stand-in for lite-http (com.litesuits.http), which no registry serves: a request body.
package com.litesuits.http.request.content;

public abstract class HttpBody {

	public abstract String getContentType();

	public abstract byte[] getBytes();
}
