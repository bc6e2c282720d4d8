/*
 * Sends alarm-host, device and account requests to one HTTP endpoint. Each public method turns its
 * request object into JSON and posts it as a form body, together with an action code that names
 * the operation. Every method follows the same path: QrJsonUtil.toJson builds the
 * HTTP_REQUEST_BASE text, a fresh RequestParams holds the body fields, and the shared QrHttpUtils
 * posts them to the current url. The outcome goes to the caller's callback rather than being
 * returned. The url and httpUtils fields are the only state shared between calls, and url is read
 * again on every post, so it can be replaced between requests.
 */
package com.veldetra.shikealarm.service;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.qr.xutils.http.QrHttpRequestCallBack;
import com.qr.xutils.http.QrHttpUtils;
import com.veldetra.global.Constant;
import com.veldetra.http.vo.RequestBaseVo;
import com.veldetra.shikealarm.vo.http.AccountPameraVo;
import com.veldetra.shikealarm.vo.http.ChangePwdPameraVo;
import com.veldetra.shikealarm.vo.http.DeviceRegistPameraVo;
import com.veldetra.shikealarm.vo.http.HistotyPameraVo;
import com.veldetra.shikealarm.vo.http.LoginPameraVo;
import com.veldetra.shikealarm.vo.http.RequestDeviceShiKeVo;
import com.veldetra.shikealarm.vo.http.UpdatePwdPameraVo;
import com.veldetra.util.QrJsonUtil;
import com.veldetra.util.SignUtil;

import java.util.HashMap;

/**
 * 小微事HTTP服务类
 */
public class ShikeHttpService {

	/**
	 * 网络协议提交地址
	 */
	private String url = Constant.HTTP_ADDRESS;

	/**
	 * One client instance, created by whichever constructor runs and reused for every request this
	 * service sends.
	 */
	private QrHttpUtils httpUtils;

	/**
	 * Keeps the endpoint that the field initialiser took from Constant.HTTP_ADDRESS.
	 */
	public ShikeHttpService(Context context) {
		httpUtils = new QrHttpUtils();
	}

	/**
	 * The field initialiser runs before this body, so the given url replaces Constant.HTTP_ADDRESS
	 * before any request can be sent.
	 */
	public ShikeHttpService(Context context, String url) {
		this.url = url;
		httpUtils = new QrHttpUtils();
	}

	/**
	 * Affects only later calls, because each method reads url at the moment it calls post.
	 */
	public void setURL(String url) {
		this.url = url;
	}

	/**
	 * 添加用户子账号
	 * 
	 * @param protocolReq
	 *            请求合同
	 * @param qrHttpRequestCallBack
	 *            请求内容CALL
	 */
	public void addUserChild(RequestBaseVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// The whole request object becomes one JSON string sent as the HTTP_REQUEST_BASE field.
		// The action string on the next line names the operation and is the only thing that
		// differs between most methods here, so a new method copied from this one needs that
		// string changed.
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "USER_CHILD_ADD");
		// Nothing is returned; success or failure reaches the caller only through
		// qrHttpRequestCallBack.
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 删除用户子账号请求协议
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void deleteUserChild(RequestBaseVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// Same RequestBaseVo body as adding a sub-account; only the USER_CHILD_DELETE action
		// differs.
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "USER_CHILD_DELETE");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 获取用户子账号列表请求协议
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void userChildList(RequestBaseVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "USER_CHILD_LIST");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 解绑设备
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void unbindDeviceAccount(RequestBaseVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// Unbinding and binding below take the same RequestBaseVo shape, so one filled request
		// object can be passed to either, and the action alone selects the direction.
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DEVICE_ACCOUNT_UN_BIND");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 绑定新设备
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void bindDeviceAccount(RequestBaseVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DEVICE_ACCOUNT_BIND");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 获取设备账号列表
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void deviceAccountList(RequestBaseVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DEVICE_ACCOUNT_LIST");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 历史报警记录
	 * 
	 * @param histotySearchVo
	 * @param qrHttpRequestCallBack
	 */
	public void getDeviceHistory(HistotyPameraVo histotySearchVo, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// The only request built from a HistotyPameraVo, so the JSON body carries that type's
		// fields in place of a RequestBaseVo.
		String paramsStr = QrJsonUtil.toJson(histotySearchVo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DEVICE_HISTORY");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 获取设备列表
	 * 
	 * @param protocolInfo
	 * @param qrHttpRequestCallBack
	 */
	public void getDeviceList(RequestBaseVo protocolInfo, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// Device list and device deletion share the RequestBaseVo payload and differ only by
		// DEVICE_LIST versus DEVICE_DELETE.
		String paramsStr = QrJsonUtil.toJson(protocolInfo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DEVICE_LIST");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 删除设备
	 * 
	 * @param protocolInfo
	 * @param qrHttpRequestCallBack
	 */
	public void deleteDevice(RequestBaseVo protocolInfo, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(protocolInfo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DEVICE_DELETE");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 旁路布防
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void setSeniorArm(RequestDeviceShiKeVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// From here the device commands take a RequestDeviceShiKeVo, so their JSON carries that
		// type's fields rather than those of RequestBaseVo.
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "SENIOR_ARM");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 设置布防
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void setDefence(RequestDeviceShiKeVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// SET_DEFENCE, SET_UN_DEFENCE and SET_HOME_DEFENCE are sent with the same payload type, so
		// one RequestDeviceShiKeVo can be reused across the three, and only the action changes
		// what is asked.
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "SET_DEFENCE");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 设置撤防
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void unDefence(RequestDeviceShiKeVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "SET_UN_DEFENCE");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 查询报警主机布撤防服务状态
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void searchStatus(RequestDeviceShiKeVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// A status query goes through the same post path as the commands; reading the returned
		// state is left entirely to the callback.
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "SEARCH_STATUS");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 设置居家布防
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void homeDefence(RequestDeviceShiKeVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "SET_HOME_DEFENCE");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 设置消音
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void setRecoverAlarm(RequestDeviceShiKeVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// Silencing and relay control below are built exactly like the arming commands, differing
		// only in SET_RECOVER_ALARM and SET_RELAY.
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "SET_RECOVER_ALARM");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 电器控制
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void setRelay(RequestDeviceShiKeVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "SET_RELAY");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 获取广告
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void getAD(RequestDeviceShiKeVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// Advert retrieval also takes a RequestDeviceShiKeVo, although it is not a device command.
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "AD_LIST");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 详细设备防区状态
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void getDetailDevZoneStatus(RequestDeviceShiKeVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DETAIL_DEV_ZONE_STATUS");
		// This method, getZoneTelecontrolList and deviceDetails add a third field,
		// HTTP_REQUEST_SIG, with a fixed value rather than one computed from the request.
		// userVerify is the only method that computes it.
		params.addBodyParameter("HTTP_REQUEST_SIG", "");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 注册一个设备
	 * 
	 * @param deviceRegistPameraVo
	 * @param qrHttpRequestCallBack
	 */
	public void registerNewDevice(DeviceRegistPameraVo deviceRegistPameraVo,
			QrHttpRequestCallBack qrHttpRequestCallBack) {
		// Registration wraps the DeviceRegistPameraVo fields in the same way as every other call.
		String paramsStr = QrJsonUtil.toJson(deviceRegistPameraVo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DEVICE_REGIST_NEW");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 用户退出
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void userLogout(RequestBaseVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// Logout reuses the RequestBaseVo payload of the list requests, with USER_LOGIN_OUT as its
		// action.
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "USER_LOGIN_OUT");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 修改用户密码
	 * 
	 * @param updatePwdPameraVo
	 * @param qrHttpRequestCallBack
	 */
	public void updateUserPwd(UpdatePwdPameraVo updatePwdPameraVo, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// Password change, login, registration and password recovery each take their own parameter
		// type, and so send different JSON bodies, while the form layout stays the same.
		String paramsStr = QrJsonUtil.toJson(updatePwdPameraVo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "USER_CHANGE_PWD");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 用户登陆
	 * 
	 * @param loginPameraVo
	 * @param qrHttpRequestCallBack
	 */
	public void userLogin(LoginPameraVo loginPameraVo, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(loginPameraVo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "USER_LOGIN");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 用户注册
	 * 
	 * @param accountPameraVo
	 * @param qrHttpRequestCallBack
	 */
	public void userRegister(AccountPameraVo accountPameraVo, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(accountPameraVo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "USER_REGIST");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 应用找回密码
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void userFindPwd(ChangePwdPameraVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "USER_FORGET_PWD");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 用户验证
	 */
	public void userVerify(RequestBaseVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		// The signature input repeats both body fields in a map, so SignUtil.getSignature covers
		// exactly the values that are posted. Changing one without the other would make the
		// signature cover different data from what the request carries.
		HashMap<String, String> sigParams = new HashMap<String, String>();
		sigParams.put("HTTP_REQUEST_BASE", paramsStr);
		sigParams.put("HTTP_REQUEST_ACTION", "USER_VERIFY");
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "USER_VERIFY");
		// The same key string is passed on every call, so the signature depends only on paramsStr
		// and the USER_VERIFY action.
		params.addBodyParameter("HTTP_REQUEST_SIG",
				SignUtil.getSignature(sigParams, "YOUR_SIGN_KEY"));
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 自定义动作请求
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 * @param code
	 *            请求动作
	 */
	public void getCustom(RequestDeviceShiKeVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack, String code) {
		// The caller supplies the action code, so an operation without a named method here can
		// still be sent with a RequestDeviceShiKeVo body. code is not checked before it is posted.
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", code);
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 获取设备详细信息请求协议
	 * 
	 * @param infoParameter
	 * @param qrHttpRequestCallBack
	 */
	public void deviceDetails(RequestDeviceShiKeVo infoParameter, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(infoParameter);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		// Here the signature field is added before the action field, the reverse of the order in
		// the other two methods that send HTTP_REQUEST_SIG.
		params.addBodyParameter("HTTP_REQUEST_SIG", "");
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DETAIL_DEV_BASE_INFO");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 设备实时的防区状态
	 */
	public void detailDevRealtimeStatus(RequestDeviceShiKeVo infoParameter, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(infoParameter);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		// Real-time zone status uses its own action and, unlike DETAIL_DEV_ZONE_STATUS, sends no
		// HTTP_REQUEST_SIG field.
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DETAIL_DEV_REALTIME_STATUS");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 设置设备参数
	 * 
	 * @param requestShiKeVo
	 *            请求参数
	 * @param qrHttpRequestCallBack
	 *            回调
	 */
	public void setDeviceParam(RequestDeviceShiKeVo requestShiKeVo, QrHttpRequestCallBack qrHttpRequestCallBack) {
		// Setting and reading device parameters share the payload type and differ only in
		// SET_DEV_PARAM versus GET_DEV_PARAM.
		String paramsStr = QrJsonUtil.toJson(requestShiKeVo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "SET_DEV_PARAM");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 获取设备参数
	 * 
	 * @param requestShiKeVo
	 *            请求参数
	 * @param qrHttpRequestCallBack
	 *            回调
	 */
	public void getDeviceParam(RequestDeviceShiKeVo requestShiKeVo, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(requestShiKeVo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		params.addBodyParameter("HTTP_REQUEST_ACTION", "GET_DEV_PARAM");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 无线编码式 添加编码防区
	 * 
	 * @param requestShiKeVo
	 *            请求参数
	 * @param qrHttpRequestCallBack
	 *            回调
	 */
	public void addCodeZone(RequestDeviceShiKeVo requestShiKeVo, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(requestShiKeVo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		// Four methods send this same DEV_CODE action: adding coded zones, adding remote zones,
		// deleting coded zones and deleting remote zones. The action therefore does not tell them
		// apart, and whatever distinguishes them must be in the RequestDeviceShiKeVo the caller
		// fills in.
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DEV_CODE");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 添加遥控器编码防区
	 * 
	 * @param requestShiKeVo
	 *            请求参数
	 * @param qrHttpRequestCallBack
	 *            回调
	 */
	public void addTelecontrolZone(RequestDeviceShiKeVo requestShiKeVo, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(requestShiKeVo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		// Identical to addCodeZone down to the DEV_CODE action; only the caller's payload differs.
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DEV_CODE");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 删除编码防区
	 * 
	 * @param requestShiKeVo
	 *            请求参数
	 * @param qrHttpRequestCallBack
	 *            回调
	 */
	public void deleteCodeZone(RequestDeviceShiKeVo requestShiKeVo, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(requestShiKeVo);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		// A delete is posted with the same DEV_CODE action as an add, so the payload alone carries
		// the difference.
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DEV_CODE");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 遥控器防区列表
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void getZoneTelecontrolList(RequestDeviceShiKeVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		// Listing remote zones has its own action, unlike adding or deleting them, which both go
		// through DEV_CODE.
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DETAIL_REMOTE_ZONE_STATUS");
		params.addBodyParameter("HTTP_REQUEST_SIG", "");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}

	/**
	 * 删除遥控器防区
	 * 
	 * @param protocolReq
	 * @param qrHttpRequestCallBack
	 */
	public void deleteTelecontrolZone(RequestDeviceShiKeVo protocolReq, QrHttpRequestCallBack qrHttpRequestCallBack) {
		String paramsStr = QrJsonUtil.toJson(protocolReq);
		RequestParams params = new RequestParams();
		params.addBodyParameter("HTTP_REQUEST_BASE", paramsStr);
		// Same DEV_CODE action as the other three zone-coding methods, so this one is
		// indistinguishable from them apart from the payload.
		params.addBodyParameter("HTTP_REQUEST_ACTION", "DEV_CODE");
		httpUtils.post(url, params, qrHttpRequestCallBack);
	}
}
