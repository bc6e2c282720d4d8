/*
 * Lists the application status codes from 3000 to 3201 and turns each into a fixed Chinese
 * message. Unlike the other code tables it needs no Context, because the texts are literals.
 */
package com.qr.litehttp.code;

import java.util.HashMap;

public class StatusCode {

    /**
     * 3000 is success, the 31xx values are request and login faults, and the 32xx values are
     * server-side failures, following how the constants are grouped.
     */
    public final static int
            SC_SUCCESS 				= 3000,//正常的处理请求

            SC_UNAUTHORIZED 		= 3100,//请先登录
            SC_NO_AUTHORITY 		= 3101,//您当前无权进行此操作
            SC_REQ_VER_NO_SUPPORT	= 3102,//请求版本不支持
            SC_REQ_PARAM_INVALID	= 3103,//请求参数有误
            SC_REQ_PARAM_REPEAT		= 3104,//不允许重复请求
            SC_REQ_RES_NO_EXIST		= 3105,//请求资源不存在
            SC_REQ_RESOURCE_OCCUPY	= 3106,//该账号已被注册
            SC_LOGIN_ACCT_PWD_INVALID = 3107,//账号或密码错误
            SC_LOGIN_ACCT_INVALID		= 3108,//账号或密码错误
            SC_LOGIN_PWD_INVALID		= 3109,//账号或密码错误
            SC_VERIFY_CODE_INVALID		= 3110,//验证码输入错误

            SC_SERVER_ERROR 		= 3200,//服务器内部发生错误
            SC_UNKNOW_FAILED 		= 3201;//操作失败
    private static HashMap<Integer, String> statusCode = new HashMap<Integer, String>();

    /**
     * 状态码描述
     */
    public static String getMsg(Integer code){
        // The map is filled on the first call. 3107, 3108 and 3109 share one message, so the text
        // alone can't show which login check failed.
        if(statusCode.isEmpty()){
            statusCode.put(SC_SUCCESS, "正常的处理请求");
            statusCode.put(SC_UNAUTHORIZED, "请先登录");
            statusCode.put(SC_NO_AUTHORITY, "您当前无权进行此操作");
            statusCode.put(SC_REQ_VER_NO_SUPPORT, "请求版本不支持");
            statusCode.put(SC_REQ_PARAM_INVALID, "请求参数有误");
            statusCode.put(SC_REQ_PARAM_REPEAT, "不允许重复请求");
            statusCode.put(SC_REQ_RES_NO_EXIST, "请求资源不存在");
            statusCode.put(SC_REQ_RESOURCE_OCCUPY, "该账号已被注册");
            statusCode.put(SC_LOGIN_ACCT_PWD_INVALID, "账号或密码错误");
            statusCode.put(SC_LOGIN_ACCT_INVALID, "账号或密码错误");
            statusCode.put(SC_LOGIN_PWD_INVALID, "账号或密码错误");
            statusCode.put(SC_VERIFY_CODE_INVALID, "验证码输入错误");
            statusCode.put(SC_SERVER_ERROR, "服务器内部发生错误");
            statusCode.put(SC_UNKNOW_FAILED, "操作失败");
        }
        // Any code outside the fourteen constants, including an HTTP status, returns null.
        String msg = statusCode.get(code);
        return msg;
    }



}
