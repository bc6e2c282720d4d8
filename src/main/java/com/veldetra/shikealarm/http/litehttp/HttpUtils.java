/*
 * Builds and sends the app's REST calls to the alarm backend. Each public method appends a path to
 * Constant.HTTP_PROTOCOL_ADDRESS, sets the HTTP method, adds the Access-Token header where the
 * endpoint is account-scoped, fills parameters into a map or a JSON body, and passes the request
 * to LiteHttpUtils for asynchronous execution. Methods return at once, and results or errors reach
 * the caller only through the listener it passes in. Several methods read global state from
 * Constant (the token and the selected device), so that state must be set before they are called.
 */
package com.veldetra.shikealarm.http.litehttp;

import android.content.Context;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.content.JsonBody;
import com.litesuits.http.request.param.HttpMethods;
import com.qr.litehttp.utils.LiteHttpUtils;
import com.veldetra.global.Constant;
import com.veldetra.shikealarm.activity.operation.ReqPartitionArm;
import com.veldetra.shikealarm.activity.operation.ReqZoneArm;
import com.veldetra.shikealarm.activity.operation.RespAccountInfo;
import com.veldetra.shikealarm.activity.operation.RespZoneListVo;
import com.veldetra.shikealarm.activity.operation.RespZoneNum;
import com.veldetra.shikealarm.http.protocol.RespBaseInfo;
import com.veldetra.shikealarm.vo.http.RespAppInfo;
import com.veldetra.shikealarm.vo.http.RespNotice;
import com.veldetra.util.QrJsonUtil;

import java.util.LinkedHashMap;

public class HttpUtils {

	/**
	 * Lazily created shared instance; only the context passed on the first getInstance call is
	 * used to build it.
	 */
	private static HttpUtils httpUtils = null;
	private LiteHttpUtils liteHttpUtils = null;

	/**
	 * Public, so callers can also build separate wrappers outside the cached instance, each around
	 * whatever LiteHttpUtils.getInstance returns for its context.
	 */
	public HttpUtils(Context context) {
		liteHttpUtils = LiteHttpUtils.getInstance(context);
	}

	public static HttpUtils getInstance(Context ctx) {
		// Check-then-create: once the field is set, later contexts passed in are ignored.
		if (httpUtils == null) {
			httpUtils = new HttpUtils(ctx);
		}
		return httpUtils;
	}

	/**
	 * Serializes any request object to JSON text and wraps it as the request body; armOperation
	 * uses this instead of form parameters.
	 */
	private HttpBody toJSONString(Object obj) {
		return new JsonBody(QrJsonUtil.toJson(obj));
	}

	/***
	 * 获取通知公告
	 *
	 * @param httpListener
	 */
	public void getNotice(LiteHttpListener<RespNotice> httpListener) {
		// Sends no Access-Token header and no parameters, unlike the account endpoints below.
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/ad/notice-v1";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		// Returns immediately; the listener receives the start, success, failure and end
		// callbacks.
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 获取APP信息
	 *
	 * @param httpListener
	 */
	public void getAppInfo(LiteHttpListener<RespAppInfo> httpListener) {
		// Also sent without a token or parameters.
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/other/app-info-v1";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 人工录入
	 *
	 * @param values
	 *            [0] alias
	 *
	 *            [1] sn
	 * @param httpListener
	 */
	public void ManualAddDevice(String[] values, LiteHttpListener<RespBaseInfo> httpListener) {
		// values must hold at least two elements (alias, then sn), otherwise reading values[1]
		// throws ArrayIndexOutOfBoundsException before any request is sent.
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/acct-op-dev/hand-bind-v1";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		// The token is read at call time, so a token replaced later applies to every request built
		// afterwards.
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		// LinkedHashMap keeps insertion order, so parameters are sent in the order they are put.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("deviceAlias", values[0]);
		map.put("sn", values[1]);
		request.setParamMap(map);
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 总部设置接口
	 *
	 * @param httpListener
	 */
	public void setServer2(LiteHttpListener<RespBaseInfo> httpListener) {
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/guard/set-server2";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Constant.selectDevice must be non-null here, or a NullPointerException is thrown before
		// the request is dispatched.
		map.put("sn", Constant.selectDevice.getSn());
		// The host and port are fixed literals, not caller input; changing where the device
		// reports requires editing these two lines.
		map.put("ip", "www.alarm-server.example");
		map.put("port", "30010");
		request.setParamMap(map);
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 清除总部接口
	 *
	 * @param httpListener
	 */
	public void clearServer2(LiteHttpListener<RespBaseInfo> httpListener) {
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/guard/clear-server";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Clearing needs only the selected device's sn, so the same non-null selectDevice
		// precondition applies.
		map.put("sn", Constant.selectDevice.getSn());
		request.setParamMap(map);
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 获取有线防区路数
	 *
	 * @param httpListener
	 */
	public void getNumber(LiteHttpListener<RespZoneNum> httpListener) {
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/guard/wire-num";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Wired count is keyed by the selected device's type, whereas getZoneNum takes the device
		// type from the caller.
		map.put("deviceType", Constant.selectDevice.getDeviceType());
		request.setParamMap(map);
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 布撤防
	 *
	 * @param type
	 *            0:防区布撤防,1:分区布撤防
	 * @param httpListener
	 */
	public void armOperation(int type, ReqZoneArm reqZoneArm, ReqPartitionArm arm, LiteHttpListener<RespBaseInfo> httpListener) {
		// type 0 targets the zone endpoint and sends reqZoneArm as the body; type 1 targets the
		// partition endpoint and sends arm; for each type the other request object is ignored.
		String url = Constant.HTTP_PROTOCOL_ADDRESS;
		if (type == 0) {
			url += "/api-v1/account/guard/zone-arm";
		} else if (type == 1) {
			url += "/api-v1/account/guard/partition-arm";
		}
		// No setMethod call here: POST is set together with the JSON body by setHttpBody below.
		StringRequest request = new StringRequest(url);
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		if (type == 0) {
			request.setHttpBody(toJSONString(reqZoneArm), HttpMethods.Post);
		} else if (type == 1) {
			request.setHttpBody(toJSONString(arm), HttpMethods.Post);
		}
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 获取防区信息
	 *
	 * @param device
	 *            设备编号
	 * @param httpListener
	 */
	public void getZoneList(String device, LiteHttpListener<RespZoneListVo> httpListener) {
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/guard/zone-info-list";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("sn", device);
		request.setParamMap(map);
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 获取无线路数
	 *
	 * @param deviceType
	 * @param httpListener
	 */
	public void getZoneNum(String deviceType, LiteHttpListener<RespZoneNum> httpListener) {
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/guard/wireless-num";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("deviceType", deviceType);
		request.setParamMap(map);
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 新增/修改防区信息接口
	 *
	 * @param sn
	 *            sn
	 *
	 *            index：位置
	 *
	 *            name：防区名称
	 *
	 *            isWire：是否有线 true：有线 false：无线
	 *
	 *            type：防区类型
	 * @param httpListener
	 */
	public void addOrEditZone(String sn, int index, String name, boolean isWire, String type, LiteHttpListener<RespBaseInfo> httpListener) {
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/guard/save-zone-info";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("sn", sn);
		// Numbers and booleans become strings by concatenation, e.g. index 5 becomes "5" and
		// isWire true becomes "true".
		map.put("index", index + "");
		map.put("name", name);
		map.put("isWire", isWire + "");
		map.put("type", type);
		request.setParamMap(map);
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 删除防区
	 *
	 * @param sn
	 *            设备编号
	 *
	 * @param index
	 *            位置号
	 *
	 * @param httpListener
	 */
	public void deleteZone(String sn, int index, LiteHttpListener<RespBaseInfo> httpListener) {
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/guard/delete-zone-info";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("sn", sn);
		// The zone is identified by the pair of device sn and position index.
		map.put("index", index + "");
		request.setParamMap(map);
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 一键报警求助接口
	 *
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param httpListener
	 */
	public void oneKeySOS(double lat, double lng, HttpListener<String> httpListener) {
		// Takes a plain HttpListener<String>, so there is no progress dialog and no JSON decoding:
		// the caller gets the raw response string.
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/device/8604/one-key-sos";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Double-to-string conversion follows Double.toString, e.g. 31.2304 becomes "31.2304",
		// while 0.0001 becomes "1.0E-4".
		map.put("lat", lat + "");
		map.put("lng", lng + "");
		request.setParamMap(map);
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 修改个人信息
	 *
	 * @param phone
	 *            电话
	 * @param email
	 *            邮箱
	 * @param httpListener
	 */
	public void editMineInfo(String account, String phone, String email, LiteHttpListener<RespBaseInfo> httpListener) {
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/modify-account-info-v1";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// The phone number is sent under the key "telphone", as the server-side parameter name.
		map.put("account", account);
		map.put("email", email);
		map.put("telphone", phone);
		request.setParamMap(map);
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 获取用户信息
	 *
	 * @param account
	 * @param httpListener
	 */
	public void getAccountInfo(String account, LiteHttpListener<RespAccountInfo> httpListener) {
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/account/get-account-info-v1";
		// The only GET request here; its parameters are still supplied through the param map.
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Get);
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("account", account);
		request.setParamMap(map);
		liteHttpUtils.executeAsync(request, httpListener);
	}

	/***
	 * 838绑定设备
	 *
	 * @param deviceName
	 *            设备名称
	 *
	 * @param sn
	 *            设备编号
	 * @param httpListener
	 */
	public void addSK838Device(String deviceName, String sn, LiteHttpListener<RespBaseInfo> httpListener) {
		String url = Constant.HTTP_PROTOCOL_ADDRESS + "/api-v1/acct-op-dev/add-838";
		StringRequest request = new StringRequest(url).setMethod(HttpMethods.Post);
		request.addHeader("Access-Token", Constant.ACCESS_TOKEN);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("name", deviceName);
		map.put("sn", sn);
		// The 838 binding sends the device name under "name", while ManualAddDevice uses
		// "deviceAlias".
		request.setParamMap(map);
		liteHttpUtils.executeAsync(request, httpListener);
	}
}
