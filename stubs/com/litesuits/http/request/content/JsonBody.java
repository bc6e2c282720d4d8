// Stand-in for lite-http (com.litesuits.http), which no registry serves: a JSON text body in UTF-8.
package com.litesuits.http.request.content;

import java.nio.charset.StandardCharsets;

public class JsonBody extends HttpBody {

	private final String json;

	public JsonBody(String json) {
		this.json = json;
	}

	@Override
	public String getContentType() {
		return "application/json; charset=UTF-8";
	}

	@Override
	public byte[] getBytes() {
		return json.getBytes(StandardCharsets.UTF_8);
	}
}
