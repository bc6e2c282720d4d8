/*
 * Turns an HTTP status code into a localized message for display.
 */
package com.qr.litehttp.code;

import android.content.Context;

import com.veldetra.shikealarm.R;

import java.util.HashMap;

public class HttpCode {
	
	private static HashMap<Integer, String> exceptions = new HashMap<Integer, String>();
	
	/**
	 * 状态码描述
	 */
	public static String getMsg(Context context,Integer code){
		// The map is filled once from the first caller's resources and reused after that, so only
		// 400, 404 and 500 have text; any other code returns null.
		if(exceptions.isEmpty()){
			exceptions.put(400, context.getResources().getString(R.string.http_code_error_request));
			exceptions.put(404, context.getResources().getString(R.string.http_code_error_cannot_find_request_url));
			exceptions.put(500, context.getResources().getString(R.string.http_code_error_servers_fault));
		}
		String msg = exceptions.get(code);
		return msg;
	}
	
	
	
	
}
