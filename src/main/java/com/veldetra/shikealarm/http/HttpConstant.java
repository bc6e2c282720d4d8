/*
 * Holds the string keys the request code puts on the wire: two header names, form-body field
 * names, and field names for account, device and zone data.
 */
package com.veldetra.shikealarm.http;

public class HttpConstant {
    /**
     * Header carrying the NewShikeHttpService counter, which is set only on requests that have a
     * JSON body.
     */
    public static final String HEADER_REQUEST_ID = "Request-Id";
    /**
     * Header for the login token; every NewShikeHttpService call except userRegister sets it.
     */
    public static final String HEAD_ACCESS_TOKEN = "Access-Token";
    public static final String BODY_DEV_SN = "sn";
    /**
     * Form field for the number of seconds to extend attention, sent as decimal text.
     */
    public static final String BODY_DEV_SEC = "sec";

    // ===========修改防区名称/安防防区操作========================
    /** 传输修改的设备昵称 */
    public static final String UPDATE_DEVICE_NAME = "nickname";

    public static final String ACCOUNT = "account";
    public static final String EMAIL = "email"; // 邮箱
    public static final String TELPHONE = "telphone"; // 手机号

    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_ALIAS = "deviceAlias";
    public static final String TYPE = "type";
    public static final String IP = "ip";
    public static final String PORT = "port";
    public static final String LNG = "lng";

    public static final String LAT = "lat";

    public static final String IS_WIRE = "isWire"; // 防区是否是有线

    public static final String NAME = "name"; // 防区名称
    public static final String INDEX = "index"; // 防区索引
}
