/*
 * Translates LiteHttp failures into a single callback carrying an int code and a message string.
 * The library calls one of the three overridden hooks according to the kind of failure. Client and
 * network faults map to the negative codes of HttpExceptionCode, while server faults pass the HTTP
 * status through with text from HttpCode. The Context given at construction is used only to load
 * those texts, and nothing is reported until a listener is set.
 */
package com.qr.litehttp.utils;

import android.content.Context;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.exception.handler.HttpExceptionHandler;
import com.qr.litehttp.code.HttpCode;
import com.qr.litehttp.code.HttpExceptionCode;

public class LiteHttpExceptHandler extends HttpExceptionHandler {

    private Context context;

    /**
     * Null until setOnHttpExceptionListener is called; while it is null, every hook returns
     * without reporting.
     */
    private OnHttpExceptionListener mOnHttpExceptionListener = null;

    public LiteHttpExceptHandler(Context context) {
        this.context = context;
    }

    /**
     * Replaces any earlier listener; passing null stops reporting again.
     */
    public void setOnHttpExceptionListener(OnHttpExceptionListener onHttpExceptionListener){
        this.mOnHttpExceptionListener = onHttpExceptionListener;
    }

    @Override
    protected void onClientException(HttpClientException e,ClientException type) {
        if(mOnHttpExceptionListener !=null){
            // Branches on the type carried by the exception itself rather than on the type
            // argument.
            switch (e.getExceptionType()){
                //地址为null
                case UrlIsNull:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.REQUEST_ADDRESS_NO_NULL,
                            HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.REQUEST_ADDRESS_NO_NULL));
                    break;
                //无Context
                case ContextNeeded:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.CONTEXT_EXCEPTION,
                            HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.CONTEXT_EXCEPTION));
                    break;
                //无网络权限
                case PermissionDenied:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.NO_NET_PERMISSION,
                            HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.NO_NET_PERMISSION));
                    break;
                //其他未知错误
                case SomeOtherException:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.OTHER_EXCEPTION,
                            HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.OTHER_EXCEPTION));
                    break;
                // Unlisted client types get the same code as SomeOtherException, so the listener
                // always receives one of the four client codes.
                default:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.OTHER_EXCEPTION,
                            HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.OTHER_EXCEPTION));
                    break;
            }
        }
    }

    @Override
    protected void onNetException(HttpNetException e, NetException type) {
        if(mOnHttpExceptionListener != null){
            // NetworkUnstable is reported as SERVER_CLOSE (-2011), and every type not named here
            // as NET_EXCEPTION (-2013).
            switch (e.getExceptionType()){
                //无网络
                case NetworkNotAvilable:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.NET_ON_CONNECT,
                            HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.NET_ON_CONNECT));
                    break;
                //服务器连接失败
                case NetworkUnstable:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.SERVER_CLOSE,
                            HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.SERVER_CLOSE));
                    break;
                //网络不可用
                case NetworkDisabled:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.CURRENT_NET_UNACTIVE,
                            HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.CURRENT_NET_UNACTIVE));
                    break;
                default:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.NET_EXCEPTION,
                            HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.NET_EXCEPTION));
                    break;
            }
        }
    }

    @Override
    protected void onServerException(HttpServerException e, ServerException type,HttpStatus httpStatus) {
        if(mOnHttpExceptionListener != null){
            // With a status, the code sent is the raw HTTP status. A 404 arrives with the HttpCode
            // text, while a 503 has no entry and arrives with the exception type's name instead.
            if(httpStatus != null){
                String msg = HttpCode.getMsg(context, httpStatus.getCode());
                if(msg != null){
                    mOnHttpExceptionListener.onHttpException(httpStatus.getCode(),msg);
                }else{
                    mOnHttpExceptionListener.onHttpException(httpStatus.getCode(),e.getExceptionType().toString());
                }
            }else{
                // Without a status there is no HTTP code to forward, so the fixed value -29 is
                // sent with the type name.
                mOnHttpExceptionListener.onHttpException(-29,e.getExceptionType().toString());
            }
        }
    }


    /**
     * type is a negative HttpExceptionCode value, -29, or a positive HTTP status; info is a
     * localized text or an exception type name.
     */
    public interface OnHttpExceptionListener{

        void onHttpException(int type, String info);

    }

}
