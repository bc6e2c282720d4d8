package com.veldetra.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 请求签名
 * Signature = QrMd5.MD5 of "k1=v1&k2=v2&...&key=<key>", the parameters sorted by name; a
 * parameter with a null value is left out.
 */
public class SignUtil {

	/**
	 * Example: {b=2, a=1, c=null} with key k signs "a=1&b=2&key=k". Names sort case-sensitively,
	 * so "B" comes before "a".
	 */
	public static String getSignature(HashMap<String, String> params, String key) {
		List<String> names = new ArrayList<String>(params.keySet());
		Collections.sort(names);
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			String value = params.get(name);
			if (value != null) {
				sb.append(name).append('=').append(value).append('&');
			}
		}
		sb.append("key=").append(key);
		return QrMd5.MD5(sb.toString());
	}
}
