// Stand-in for lite-http (com.litesuits.http), which no registry serves: a request whose result is
// the answer's text.
package com.litesuits.http.request;

public class StringRequest extends AbstractRequest<String> {

	public StringRequest(String url) {
		super(url);
	}

	@Override
	public String createResult(String body) {
		return body;
	}
}
