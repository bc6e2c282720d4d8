/*
 * Holds one shared LiteHttp client and sends string requests through it asynchronously.
 * getInstance stores the Context before the first construction, and the constructor reads it to
 * build the config. The latest request is kept so that the static cancel can stop it.
 */
package com.qr.litehttp.utils;

import android.content.Context;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;

public class LiteHttpUtils {

    private static Context context = null;

    private LiteHttp liteHttp = null;

    private static StringRequest stringRequest = null;

    private static LiteHttpUtils liteHttpUtils = null;


    public LiteHttpUtils(){
        if(liteHttp == null){
            // Debug output, network detection and statistics are on, and both timeouts are 10 000
            // ms.
            HttpConfig config = new HttpConfig(context)
                    .setDebugged(true)
                    .setDetectNetwork(true)
                    .setDoStatistics(true)
                    .setTimeOut(10 * 1000, 10 * 1000);
            liteHttp = LiteHttp.newApacheHttpClient(config);
        }
    }

    public static LiteHttpUtils getInstance(Context mContext) {
        // Overwritten on every call, but the client is built only once, from the context present
        // at the first call.
        LiteHttpUtils.context = mContext;
        if(liteHttpUtils == null){
            liteHttpUtils = new LiteHttpUtils();
        }
        return liteHttpUtils;
    }

    public void executeAsync(StringRequest mStringRequest,HttpListener<String> mLiteHttpListener){
        // Replaces the previous request, so cancel reaches only the latest one.
        LiteHttpUtils.stringRequest = mStringRequest;
        liteHttp.executeAsync(LiteHttpUtils.stringRequest.setHttpListener(mLiteHttpListener));
    }

    public static void cancel(){
        if(stringRequest != null){
            stringRequest.cancel();
        }
    }

    public LiteHttp getLiteHttp(){
        return liteHttp;
    }

}
