// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: headers and body of an
// HttpUtils request; body parameters go as an urlencoded form unless a body entity is set.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RequestParams {

	private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private HttpEntity bodyEntity;
	private String contentType;

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}

	public LinkedHashMap<String, String> getHeaders() {
		return headers;
	}

	/** The content type set with setContentType, or null. */
	public String getContentType() {
		return contentType;
	}

	/** The body entity if one was set, else the body parameters as a form, else null. */
	public HttpEntity getEntity() {
		if (bodyEntity != null) {
			return bodyEntity;
		}
		if (!bodyParams.isEmpty()) {
			return new UrlEncodedFormEntity(bodyParams, StandardCharsets.UTF_8);
		}
		return null;
	}

	@Override
	public String toString() {
		return URLEncodedUtils.format(bodyParams, StandardCharsets.UTF_8);
	}
}
