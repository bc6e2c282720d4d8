/*
 * Translates an HTTP-layer failure code into a Chinese message for the user, filling its table on
 * the first call; codes not in the table return null.
 */
package com.veldetra.shikealarm.http;

import java.util.HashMap;

public class HttpCode {

    private static HashMap<Integer, String> exceptions = new HashMap<Integer, String>();

    public static String getMsg(Integer code) {
        if (exceptions.isEmpty()) {
            exceptions.put(400, "错误的请求");
            exceptions.put(404, "找不到所请求的地址");
            exceptions.put(500, "服务器内部错误");

            exceptions.put(0, "网络连接异常");
        }
        String msg = exceptions.get(code);
        return msg;
    }
}
