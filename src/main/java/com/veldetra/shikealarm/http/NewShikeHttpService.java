/*
 * Builds and posts the app's device, account and alarm API requests through QrHttpUtils, passing
 * each response to the caller's callback. Each URL is Constant.HTTP_PROTOCOL_ADDRESS followed by a
 * URLMapping path. Object arguments are serialized with Gson into a JSON body through
 * getRequestParams, which also stamps a Request-Id header. Single values go out as form body
 * fields without a Request-Id. Every call except userRegister attaches Constant.ACCESS_TOKEN, so
 * the token must be set before those calls are made.
 */
package com.veldetra.shikealarm.http;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qr.xutils.http.QrHttpUtils;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.http.newvo.ReqRegister;
import com.veldetra.shikealarm.http.protocol.Pageable;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.sk8208.entity.ReqAlarmBell;

import org.apache.http.entity.ByteArrayEntity;

public class NewShikeHttpService {
	/**
	 * The counter is static and shared by all instances, so ids rise across every service object,
	 * not per object.
	 */
	public static long requestId = 0;

	private QrHttpUtils httpUtils;
	private Gson gson;

	public NewShikeHttpService(Context context) {
		httpUtils = new QrHttpUtils();
		gson = new Gson();
	}

	/**
	 * 指定网络连接超时时间
	 * 
	 * @param context
	 * @param timeOut
	 */
	public NewShikeHttpService(Context context, int timeOut) {
		httpUtils = new QrHttpUtils(timeOut);
		gson = new Gson();
	}

	private RequestParams getRequestParams(String body) {
		RequestParams rq = new RequestParams();
		rq.setContentType("application/json");
		// The post-increment sends the current value and then advances it: the first JSON request
		// carries "0", the next "1".
		rq.setHeader(HttpConstant.HEADER_REQUEST_ID, requestId++ + "");
		// getBytes uses the platform default charset, which is UTF-8 on Android, so Chinese text
		// in the JSON is encoded as UTF-8.
		rq.setBodyEntity(new ByteArrayEntity(body.getBytes()));
		return rq;
	}

	// ======================新的安防公共接口================================================

	/**
	 * 获取所有关注/不关注设备列表
	 * 
	 * @param page
	 * @param requestCallBack
	 */
	public void getAttentionAllDevList(Pageable page,RequestCallBack<String> requestCallBack) {
		// The path already ends in ?version=1, so the full URL is the base, the path and that
		// query.
		String urls = Constant.HTTP_PROTOCOL_ADDRESS + URLMapping.GET_ATT_DEV_LIST;

		// Gson serializes the whole Pageable object; the JSON field names come from that class.
		String json = gson.toJson(page);
		RequestParams rp = getRequestParams(json);
		// The token is added after getRequestParams, so this JSON request carries both Request-Id
		// and Access-Token.
		rp.setHeader(HttpConstant.HEAD_ACCESS_TOKEN, Constant.ACCESS_TOKEN);

		httpUtils.post(urls, rp, requestCallBack);
	}

	/**
	 * 查看关注/不关注的单个设备
	 * 
	 * @param sn
	 * @param requestCallBack
	 */
	public void getAttentionDevDetail(String sn, RequestCallBack<String> requestCallBack) {
		String urls = Constant.HTTP_PROTOCOL_ADDRESS + URLMapping.GET_ATT_DEV_DETAIL;
		// This is a form-style request: a fresh RequestParams with sn as a body field, no JSON
		// content type and no Request-Id.
		RequestParams rp = new RequestParams();
		rp.setHeader(HttpConstant.HEAD_ACCESS_TOKEN, Constant.ACCESS_TOKEN);
		rp.addBodyParameter(HttpConstant.BODY_DEV_SN, sn); // 设备序列号

		httpUtils.post(urls, rp, requestCallBack);
	}

	/**
	 * (临时)关注设备
	 * 
	 * @param sn
	 * @param requestCallBack
	 */
	public void tempAttentionDev(String sn, RequestCallBack<String> requestCallBack) {
		String urls = Constant.HTTP_PROTOCOL_ADDRESS + URLMapping.TEMP_ATTENTION_DEV;
		RequestParams rp = new RequestParams();
		rp.setHeader(HttpConstant.HEAD_ACCESS_TOKEN, Constant.ACCESS_TOKEN);
		rp.addBodyParameter(HttpConstant.BODY_DEV_SN, sn); // 设备序列号

		httpUtils.post(urls, rp, requestCallBack);
	}

	/**
	 * 取消设备关注
	 * 
	 * @param sn
	 * @param requestCallBack
	 */
	public void cancelTempAttentionDev(String sn, RequestCallBack<String> requestCallBack) {
		String urls = Constant.HTTP_PROTOCOL_ADDRESS + URLMapping.CANCEL_TEMP_ATTENTION_DEV;
		RequestParams rp = new RequestParams();
		rp.setHeader(HttpConstant.HEAD_ACCESS_TOKEN, Constant.ACCESS_TOKEN);
		rp.addBodyParameter(HttpConstant.BODY_DEV_SN, sn); // 设备序列号

		httpUtils.post(urls, rp, requestCallBack);
	}

	/**
	 * 延时设备关注时间
	 * 
	 * @param sn
	 * @param sec
	 * @param requestCallBack
	 */
	public void delayedDeviceAttentionTime(String sn, Long sec, RequestCallBack<String> requestCallBack) {
		String urls = Constant.HTTP_PROTOCOL_ADDRESS + URLMapping.DELAYED_DEV_ATTENTION_DTIME;
		RequestParams rp = new RequestParams();
		rp.setHeader(HttpConstant.HEAD_ACCESS_TOKEN, Constant.ACCESS_TOKEN);
		rp.addBodyParameter(HttpConstant.BODY_DEV_SN, sn); // 设备序列号
		// String concatenation turns the boxed Long into text, so 60 is sent as "60" and a null
		// argument as "null".
		rp.addBodyParameter(HttpConstant.BODY_DEV_SEC, sec + ""); // 延长的秒数

		httpUtils.post(urls, rp, requestCallBack);
	}

	/**
	 * 8208设置报警铃声(前置条件：必须要关注设备)
	 * 
	 * @param reqAlarmBell
	 * @param requestCallBack
	 */
	public void setAlarmBell(ReqAlarmBell reqAlarmBell, RequestCallBack<String> requestCallBack) {
		String urls = Constant.HTTP_PROTOCOL_ADDRESS + URLMapping.SET_ALARM_BELL;
		// This code does not check the attention precondition in the Javadoc; the request is sent
		// as is.
		String json = gson.toJson(reqAlarmBell);
		RequestParams rp = getRequestParams(json);
		rp.setHeader(HttpConstant.HEAD_ACCESS_TOKEN, Constant.ACCESS_TOKEN);
		httpUtils.post(urls, rp, requestCallBack);
	}

	/**
	 * 获取防区状态(前置条件：必须要关注设备)
	 * 
	 * @param sn
	 * @param requestCallBack
	 */
	public void getZoneStatus(String sn, RequestCallBack<String> requestCallBack) {
		String urls = Constant.HTTP_PROTOCOL_ADDRESS + URLMapping.GET_DEV_ZONE_STATUS;

		RequestParams rp = new RequestParams();
		rp.setHeader(HttpConstant.HEAD_ACCESS_TOKEN, Constant.ACCESS_TOKEN);
		rp.addBodyParameter(HttpConstant.BODY_DEV_SN, sn); // 设备序列号
		httpUtils.post(urls, rp, requestCallBack);
	}

	/**
	 * 获取遥控器防区状态(前置条件：必须要关注设备)
	 * 
	 * @param sn
	 * @param requestCallBack
	 */
	public void getTelecontrolZoneStatus(String sn, RequestCallBack<String> requestCallBack) {
		String urls = Constant.HTTP_PROTOCOL_ADDRESS + URLMapping.GET_TELECONTROL_ZONE_STATUS;

		RequestParams rp = new RequestParams();
		rp.setHeader(HttpConstant.HEAD_ACCESS_TOKEN, Constant.ACCESS_TOKEN);
		rp.addBodyParameter(HttpConstant.BODY_DEV_SN, sn); // 设备序列号
		httpUtils.post(urls, rp, requestCallBack);
	}

	/**
	 * 注册接口
	 * 
	 * @param reqRegister
	 * @param requestCallBack
	 */
	public void userRegister(ReqRegister reqRegister, RequestCallBack<String> requestCallBack) {
		String urls = Constant.HTTP_PROTOCOL_ADDRESS + URLMapping.USER_REGISTER;

		// Registration sends only the JSON body and Request-Id, with no Access-Token.
		String json = gson.toJson(reqRegister);
		RequestParams rp = getRequestParams(json);
		httpUtils.post(urls, rp, requestCallBack);
	}

	/**
	 * 修改设备昵称/安防区域名称
	 * @param sn
	 * @param content 新的昵称
	 * @param requestCallBack
	 */
	public void updateDeviceName(String sn,String content,HttpRequestCallBack<RespBaseInfo> requestCallBack) {
		String urls = Constant.HTTP_PROTOCOL_ADDRESS + URLMapping.UPDATE_DEVICE_NAME;

		RequestParams rp = new RequestParams();
		rp.setHeader(HttpConstant.HEAD_ACCESS_TOKEN, Constant.ACCESS_TOKEN);
		rp.addBodyParameter(HttpConstant.BODY_DEV_SN, sn); // 设备序列号
		rp.addBodyParameter(HttpConstant.UPDATE_DEVICE_NAME, content); // 修改昵称
		// The typed HttpRequestCallBack<RespBaseInfo> means the reply goes through that class's
		// status handling and is parsed only into the base fields.
		httpUtils.post(urls, rp, requestCallBack);
	}
}
